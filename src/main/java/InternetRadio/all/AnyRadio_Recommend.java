/*
 * An activity screen that shows three swipeable fragment pages, kept in step with a TabHost and
 * three image buttons, under a title bar with login and search buttons. A tab change, a page swipe
 * or a button click each writes the shared static AnyRadioApplication.curRS (1, 2 or 3) and,
 * except for the tab callback, re-skins the buttons. Most state lives in static
 * AnyRadioApplication fields, and the activity registers itself there as pAnyRadio_Recommend. A
 * one-second Timer posts CHECK_UPDATE messages to a Handler that may open the update screen, a
 * timed overlay shows help on early resumes, and a custom grid dialog replaces the options menu.
 * onDestroy cancels the timer and unregisters the battery receiver.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The activity is its own tab-change listener, page listener and tab content factory, so the
 * TabHost and ViewPager report back to the callbacks defined below.
 */
public class AnyRadio_Recommend extends FragmentActivity 
								implements OnTabChangeListener,OnPageChangeListener,TabContentFactory {
	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * This is the nested PagerAdapter class declared further down, which serves a fixed list of
	 * fragments by index.
	 */
	private PagerAdapter mPagerAdapter;
	/**
	 * These are the three tab buttons; their images switch between the select and unselect
	 * drawables to mark the current page.
	 */
	private ImageButton  prChannels,chRecommend,fpChannels;
	
	/**
	 * This is the help overlay, which initHelp shows on resume and pHandler hides after delayTIME.
	 */
	private RelativeLayout helpLayout;
	/**
	 * These are the values stored in AnyRadioApplication.curRS: page index 0 maps to 1, index 1
	 * maps to 2 and index 2 maps to 3.
	 */
	private final static int RECOMMEND = 1;
	private final static int PROGRAMME  =2;
	private final static int HOTSHOW   =3;
	/**
	 * The timer is static, so RunTimeTimer and onDestroy can cancel a schedule started by an
	 * earlier instance of this activity.
	 */
	private static Timer PublicMessageTimer;
	/**
	 * This has the same value as CHECK_UPDATE, but the two are posted to different handlers, so
	 * they never meet.
	 */
	private final static int HIDE_CONTROLER = 1;
	AlertDialog menuDialog;					
	GridView menuGrid;						
	View menuView;	
	
	BatteryReceiver barry;
	
	ImageButton LoginButton,SearchButton;
	TextView title;
	
	/**
	 * Time in milliseconds before the help overlay hides: 6000 ms is six seconds.
	 */
	private static final int delayTIME=6000;
	
	/**
	 * A named reference to this activity, used as the Context inside anonymous listeners and
	 * handlers.
	 */
	AnyRadio_Recommend pList = this;
	
	private int  MaxItem=2;
	
	private static final int CHECK_UPDATE		= 1;                   //检测版本

	/**
	 * Mirrors the checkbox in the carrier-network prompt and is read when Continue is pressed; it
	 * starts false to match the unchecked box.
	 */
	private boolean checkBoxState=false;
	
	AnyRadioApplication app;
	
	/**
	 * Hides the help overlay when the delayed HIDE_CONTROLER message arrives, and turns help mode
	 * off for good once it has been shown twice.
	 */
	Handler pHandler=new Handler()
    {
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case HIDE_CONTROLER:
				hideHelp();
				// Example: on the first resume initHelp raises the count from 0 to 1, and 1 < 2
				// keeps help mode on. On the second resume the count becomes 2, so this hide
				// clears the flag and persists "recommend_help_mode=0".
				if(AnyRadioApplication.RecommendHelpCount>=2 )
				{
					AnyRadioApplication.isRecommendHelpMode=false;
					AnyRadioApplication.ENABLE_RECOMMEND_HELP_MODE="recommend_help_mode=0";
					AnyRadio_CommonFuncs.Save_Setting_Mark();
				}
				break;
			}
			super.handleMessage(msg);
		}  	
    };
	
    /**
     * This Handler is built as the activity is constructed, so its messages run on that thread.
     * The timer thread only posts CHECK_UPDATE here, and the screen change happens on the
     * handler's thread.
     */
    Handler MessageProcessing = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case CHECK_UPDATE:    //接收定时器发过来的版本检测消息
                    
					if(AnyRadioApplication.isCheckUpdate)
					{					
					   // The update screen opens only when both flags equal 1.
					   if(AnyRadioApplication.gGetApk==1 && AnyRadioApplication.runUpdateAPK ==1)
					   {
						   // runUpdateAPK is cleared before the launch so that later timer ticks,
						   // which keep arriving every second, do not open the update screen
						   // again.
						   AnyRadioApplication.runUpdateAPK =0;
						   startActivity(new Intent(pList,UpDateVersion.class));				   
					   }
					}
				break;
			}
			super.handleMessage(msg);
		}
	};
		
	
	/**
	 * Set by CreateMenu from checkRadio. When true, menu item 1 removes the default radio; when
	 * false, it adds one.
	 */
	private boolean checkFlag = false;                    //检查菜单中第二项应该显示 加入 或  去除 默认电台
	
/////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call in the init methods below.
		setContentView(R.layout.view_recommend);
		
		app = (AnyRadioApplication) this.getApplicationContext();
		
		FlurryAgent.logEvent("AnyRadio_Main onCreate", true);
	
		// Publishes this instance statically; StopService and StopRecordService check it and use
		// it as their Context.
		AnyRadioApplication.pAnyRadio_Recommend = this;
		
		AnyRadioApplication.curRS = RECOMMEND;
		
		// The tab host and the three buttons are set up before the pager, because the pager's
		// onPageSelected callback uses mTabHost and those buttons.
		initTabHost(savedInstanceState);
		 
		// initButton must run before onResume, whose FlushLoginState reads LoginButton.
		initViewPager();
		 
		//获取标题栏
		initTitle();
		//获取主实现登陆的ImageButton
		initButton();
		 
		//初始化语言.
		initLanguage();
		
		// The update-check timer runs only when versionCheck is set.
		if(AnyRadioApplication.versionCheck)
		{  
	 	    RunTimeTimer();
		}
		//首先电台节目更新
		 if(AnyRadioApplication.pAnyRadio_Main != null)
		 {
			 // Asks the main activity to update its connection state, but only if it has
			 // registered itself.
			 AnyRadioApplication.pAnyRadio_Main.connectState();
		 }
		//是否为运营商网络提示框
		wifiCheckDialog();	 
		barry = new BatteryReceiver();
		// ACTION_BATTERY_CHANGED delivers the battery level and scale that BatteryReceiver uses to
		// compute a percentage.
		registerReceiver(barry, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	 //运营商网络提示框
	private void wifiCheckDialog() 
	{
		AnyRadioApplication.DebugLog("app.gWifi: " + AnyRadioApplication.gWifi);
		AnyRadioApplication.DebugLog("app.isServiceProvider: " + AnyRadioApplication.isServiceProvider);
		// The prompt appears only on a carrier network (gWifi 0) with the provider warning
		// enabled, and only while showNoWifiPrompt is 0. Setting it to 1 first means later calls
		// skip the prompt.
		if(AnyRadioApplication.gWifi == 0 && AnyRadioApplication.isServiceProvider && AnyRadioApplication.showNoWifiPrompt == 0)
		{
			AnyRadioApplication.showNoWifiPrompt = 1;
			LayoutInflater factory = LayoutInflater.from(pList);
			final View textEntryView = factory.inflate(R.layout.wifi_prompt, null);
			CheckBox checkBox = (CheckBox)textEntryView.findViewById(R.id.checkBox1);
			// The guard above requires isServiceProvider to be true, so the box always starts
			// unchecked here.
			checkBox.setChecked(AnyRadioApplication.isServiceProvider? false:true);
			checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
           {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				checkBoxState = isChecked;
			}
           });
			AlertDialog.Builder build = new AlertDialog.Builder(pList);
			build.setView(textEntryView)
			.setIcon(R.drawable.alert_dialog_icon)
		    .setTitle(R.string.Warn_Title)
		    .setMessage(R.string.Warn_Message)
			.setPositiveButton(R.string.Warn_Continue, new DialogInterface.OnClickListener() 
			{
				 public void onClick(DialogInterface dialog, int whichButton) 
				 {
					 // A checked box stores "service_provider=0" and clears isServiceProvider,
					 // which makes the guard in this method false on later calls. An unchecked box
					 // keeps the warning on.
					 if(checkBoxState)
					 {
						 AnyRadioApplication.ENABLE_SERVICE_PROVIDER = "service_provider=0";
						 AnyRadioApplication.isServiceProvider = false;
					 }
					 else
					 {
						 AnyRadioApplication.ENABLE_SERVICE_PROVIDER = "service_provider=1";
						 AnyRadioApplication.isServiceProvider = true;
					 }
					 AnyRadio_CommonFuncs.Save_Setting_Mark();
				 }
			})
			.setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) {
					// Declining carrier use shuts the app down and closes this screen.
					AnyRadio_CommonFuncs.ExitAnyRadio();
					AnyRadio_Recommend.this.finish();
				}
			})
			.show();
		}
	}
	
	
	//获取标题栏
	private void initTitle(){
		title       =	(TextView)findViewById(R.id.title);
		title.setText(this.getString(R.string.Tap_host_recommoend));
	}
	
	//获取主实现登陆的ImageButton
    private void initButton(){
    	LoginButton       =(ImageButton)findViewById(R.id.BtnLogin);
    	SearchButton      =(ImageButton)findViewById(R.id.BtnSearch);
    	
    	// This listener only gives press feedback: the background changes on ACTION_DOWN and is
    	// restored on ACTION_UP. It returns false so the click listeners below still receive the
    	// tap.
    	OnTouchListener LogListener = new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.BtnSearch:
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						//向下.
						v.setBackgroundResource(R.drawable.playbutton_ground);
					} 
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						//向上.
					    v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.BtnLogin:
					if (event.getAction() ==MotionEvent.ACTION_DOWN)
					{
						//向下.
						v.setBackgroundResource(R.drawable.playbutton_ground);
					} 
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						//向上.
					    v.setBackgroundResource(R.drawable.background);
					}
					break;
				}
				return false;
			}
    	};
    	LoginButton.setOnTouchListener(LogListener);
     	SearchButton.setOnTouchListener(LogListener);
     	
     	LoginButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// LoginState 0 means no user is logged in. A logged-in user gets the info and
				// logout dialog instead of the login screen.
				if(AnyRadioApplication.LoginState == 0)
				{
					//没有登陆时跳转到登陆界面.
					startActivity(new Intent(pList,AnyRadio_Login.class));
				}else{
					//已经登陆时显示用户信息.
					User_information();
				}
			}
    	});
    	SearchButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// Search needs a logged-in user. Otherwise LoginDialog offers to go to the login
				// screen.
				if(AnyRadioApplication.LoginState == 0)
				{
					//没有登陆时弹出警告框,提示用户到登陆界面进行登陆.
					LoginDialog();
				}else{ 
					//如果已经登陆跳转到搜索界面.
					startActivity(new Intent(pList,AnyRadio_Search.class));
				}
			}
    	});
    }
    
    /**
     * Offers the login screen; the negative button does nothing beyond closing the dialog.
     */
    private void LoginDialog(){
    	new AlertDialog.Builder(this).
    	setTitle(R.string.Warn_Title).
    	setMessage(R.string.login_warnning).
    	setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int whichButton) {
    		     startActivity(new Intent(AnyRadio_Recommend.this, AnyRadio_Login.class));
            }
    	}). 
        setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() { 
        public void onClick(DialogInterface dialog, int whichButton) { 
              
      } 
      }).show();
    }
		
	private void initViewPager(){
	
		// The order here fixes the page indices 0, 1 and 2. Those indices must match the tab order
		// in initTabHost and the position-to-curRS mapping in the callbacks.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, chTabFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, prTabFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, hsTabFragment.class.getName()));
		
		// The nested adapter keeps this list and returns its entries by position.
		this.mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
		 
		mViewPager = (ViewPager)super.findViewById(R.id.viewpage);
		mViewPager.setAdapter(this.mPagerAdapter);
		// Page changes call back into onPageScrolled and onPageSelected, which keep the tab host
		// and buttons in step.
		mViewPager.setOnPageChangeListener(this);
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	
	private void initTabHost(Bundle args) {
	
		chRecommend  		=  (ImageButton)findViewById(R.id.chButton);
		fpChannels	 		=  (ImageButton)findViewById( R.id.hsButton);
		prChannels     		=  (ImageButton)findViewById(R.id.prButton);
		
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup();
		
		// Tabs are added in the same order as the pager's fragments, so a tab index doubles as a
		// page index.
		AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab1").setIndicator(getString(R.string.ch_recommend)));
		AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab2").setIndicator(getString(R.string.pr_thehit)));
		AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab3").setIndicator(getString(R.string.pr_programme)));
		
		// The listener is attached only after all three tabs exist.
		mTabHost.setOnTabChangedListener(this);
		
		chRecommend.setImageResource(R.drawable.ch_select);
		
		// 初始化按钮监听
		ButtonListener();
	
	}
	//添加tab.
	private void AddTab(AnyRadio_Recommend activity, TabHost tabHost, TabHost.TabSpec tabSpec) 
	{
		// Each tab's content comes from createTabContent, an empty view; the visible content is
		// the ViewPager.
		tabSpec.setContent(this);
		tabHost.addTab(tabSpec);
	}
    //tab的改变事件
	@Override
	public void onTabChanged(String tag) 
	{
		// Moves the pager to the selected tab. The pager's onPageSelected then calls setCurrentTab
		// with the same index, which leaves the already-current tab alone, so the pair does not
		// loop.
		int pos = this.mTabHost.getCurrentTab();
		 
		this.mViewPager.setCurrentItem(pos);
		if(pos == 0)
		{
			AnyRadioApplication.curRS = RECOMMEND;	
		}
		else if(pos == 1)
		{
			AnyRadioApplication.curRS = PROGRAMME;	
		}
		else if(pos == 2)
		{
			AnyRadioApplication.curRS = HOTSHOW;	
		}
	}
	
	/**
	 * 监听切换tab的事件.
	 * 
	 */
	private void ButtonListener()
	{
		// These are the same three buttons that initTabHost already looked up, fetched again here.
		chRecommend  		=  (ImageButton)findViewById( R.id.chButton);
		fpChannels	 		=  (ImageButton)findViewById(R.id.hsButton);
		prChannels     		=  (ImageButton)findViewById(R.id.prButton);
		
		 chRecommend.setOnClickListener(new OnClickListener()
		 {
			@Override
			public void onClick(View view)
			{
				// Each button click sets curRS, logs an analytics event and swaps the three
				// images. Its setCurrentTab call then triggers onTabChanged, which moves the
				// pager.
				AnyRadioApplication.curRS = RECOMMEND;	
				FlurryAgent.logEvent("recommend channels");
				//更新视图.
				chRecommend.setImageResource(R.drawable.ch_select);
			    fpChannels .setImageResource(R.drawable.hs_unselect);
			    prChannels   .setImageResource(R.drawable.pr_unselect);
			    mTabHost.setCurrentTab(0); 
			}
		});
		 
		 prChannels.setOnClickListener(new  OnClickListener()
		 {
			@Override
			public void onClick(View view)
			{
				AnyRadioApplication.curRS = PROGRAMME;	
				FlurryAgent.logEvent("hostshow channels");
				chRecommend.setImageResource(R.drawable.ch_unselect);
				prChannels .setImageResource(R.drawable.pr_selected);
				fpChannels   .setImageResource(R.drawable.hs_unselect);
				 mTabHost.setCurrentTab(1); 
			}
		 });
		 
		 fpChannels.setOnClickListener(new  OnClickListener()
		 {
			@Override
			public void onClick(View view) 
			{
				AnyRadioApplication.curRS = HOTSHOW;	
				FlurryAgent.logEvent("hostshow channels");
				chRecommend.setImageResource(R.drawable.ch_unselect);
				prChannels .setImageResource(R.drawable.pr_unselect);
				fpChannels   .setImageResource(R.drawable.hs_select);
				 mTabHost.setCurrentTab(2);
			}
		 });
	}
	
	/**
	 * 监听切换ViewPage的事件.
	 * 
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			                   int positionOffsetPixels) {
		// During a drag, position is the leftmost visible page, so curRS follows that page until
		// the swipe settles and onPageSelected fixes it.
		if(position == 0)
		{
		  AnyRadioApplication.curRS = RECOMMEND;	
		}
		else if(position == 1)
		{
		  AnyRadioApplication.curRS = PROGRAMME;	
		}
		else if(position == 2)
		{
		  AnyRadioApplication.curRS = HOTSHOW;	
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) 
	{
		
	}
	
	@Override
	public void onPageSelected(int position) 
	{
		// When the user swipes, this keeps the tab host on the same index and gives the buttons
		// the same images their click handlers would set.
		this.mTabHost.setCurrentTab(position);
		if(position == 0)
		{
			AnyRadioApplication.curRS = RECOMMEND;
			chRecommend.setImageResource(R.drawable.ch_select);
		    fpChannels .setImageResource(R.drawable.hs_unselect);
		    prChannels   .setImageResource(R.drawable.pr_unselect);
		}
		else if(position == 1)
		{
			AnyRadioApplication.curRS = PROGRAMME;	
			chRecommend.setImageResource(R.drawable.ch_unselect);
			prChannels .setImageResource(R.drawable.pr_selected);
			fpChannels   .setImageResource(R.drawable.hs_unselect);
		}
		else if(position == 2)
		{
			AnyRadioApplication.curRS = HOTSHOW;	
			chRecommend.setImageResource(R.drawable.ch_unselect);
			prChannels .setImageResource(R.drawable.pr_unselect);
			fpChannels   .setImageResource(R.drawable.hs_select);
		}
	}
	
	/**
	 * 创建tab的内容视图.
	 * return View
	 * 
	 */
	@Override
	public View createTabContent(String tag) 
	{
		// A zero-size placeholder, since each tab needs some content view while the pager shows
		// the real page.
		View v = new View(this);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
	/**
	 * PagerAdapter的类.
	 * 
	 */
	public class PagerAdapter extends FragmentPagerAdapter 
	{ 
		/**
		 * Holds the fragments made up front in initViewPager; valid positions run from 0 to size
		 * minus one.
		 */
		private List<Fragment> fragments;
		
		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) 
		{
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public Fragment getItem(int position) 
		{
			return fragments.get(position);
		}
		@Override
		public int getCount() 
		{
			return fragments.size();
		}
		
	}
	
/**
 * User_information().
 * 查看个人信息.
 * 
 */
	private void User_information(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.UserINFO));
		// Shows the stored user name with every space removed.
		builder.setMessage(AnyRadioApplication.userName.replace(" ",""))
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
			} 
		}).setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int whichButton) { 
		    // Logout deletes the saved login file, named from gMyFilePath, gIntSysID and
		    // "_reguser.dat" (gIntSysID 5 gives "...5_reguser.dat"). It then clears LoginState and
		    // shows a toast only if the user was logged in, and always calls FlushViewState.
		    String myfilePath = AnyRadio_ConValues.gMyFilePath  + AnyRadio_ConValues.gIntSysID + "_" + "reguser.dat";
		    File userFilePath = new File(myfilePath);
		    if(userFilePath.exists())
			  userFilePath.delete();			            
		    if(AnyRadioApplication.LoginState == 1)
		    {
			  AnyRadioApplication.LoginState = 0; 
			  myToast(AnyRadio_Recommend.this.getString(R.string.logoutUser));
		    }
		    AnyRadio_CommonFuncs.FlushViewState();
	    } 
		}).show();
	}
	
	/**
	 * myToast(String temp).
	 *  
	 *  消息自定义.
	 *  Warn：参数为要提示的String类型值.
	 * 
	 */
	 private void myToast (String temp)
	{
		// Builds a long-duration toast from the custom mymessage layout, with its text in the
		// message view, and places it with NO_GRAVITY at offset 0,0.
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.mymessage,null);
        TextView tv=(TextView)view1.findViewById(R.id.message);
        tv.setText(temp);                 		  
        Toast toast = new Toast(pList);                     
        toast.setView(view1);                   
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
	}
	private void initHelp(){
		helpLayout           = (RelativeLayout)findViewById(R.id.RelativeLayoutHelp );
		AnyRadioApplication.DebugLog("app.isRecommendHelpMode:" + AnyRadioApplication.isRecommendHelpMode);
		AnyRadioApplication.DebugLog("app.RecommendHelpCount:" + AnyRadioApplication.RecommendHelpCount);
		// The count rises before the overlay shows, so while the static count persists the overlay
		// appears on at most two resumes, each followed by a delayed hide.
		if(AnyRadioApplication.isRecommendHelpMode && AnyRadioApplication.RecommendHelpCount <2 )
		{
			AnyRadioApplication.RecommendHelpCount++;
			VisibleHelp();
			pControllerDelay();
		}else{
			hideHelp();
		}
	}
	@Override
	protected void onResume()
	{
		// The login icon is refreshed on every resume, so it is correct after returning from the
		// login screen or after a logout.
		FlushLoginState();
		initHelp();
	     super.onResume();
	}
	
	private void pControllerDelay()
	{
		// Posts the hide message to pHandler so the overlay disappears after delayTIME
		// milliseconds.
		pHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, delayTIME);
	}
	private void pcancelDelayHide() {
		pHandler.removeMessages(HIDE_CONTROLER);
	}
	private void hideHelp(){
		helpLayout.setVisibility(View.GONE);	
	}
	private void VisibleHelp (){
		helpLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * public void FlushLoginState()
	 * 刷新登陆用户的状态.
	 */
	public void FlushLoginState()
	{
		// Shows the unlogin icon when LoginState is 0 and the logined icon otherwise.
		if(AnyRadioApplication.LoginState == 0)
			LoginButton.setImageResource(R.drawable.unlogin);  
		else 
			LoginButton.setImageResource(R.drawable.logined); 
		
	}

	public void RunTimeTimer()
	{
		// The task runs on the Timer's own thread, so it only posts a message and leaves the UI
		// work to MessageProcessing.
		TimerTask tasktime = new TimerTask() {  
	        public void run() {  
	        	//发送全局消息       	    
	        	Message message = new Message();  
	               message.what = CHECK_UPDATE; 
	        	AnyRadio_Recommend.this.MessageProcessing.sendMessage(message);  
	        }  
	    };  
		
	    // Any earlier schedule, including one from a previous instance, is cancelled before a new
	    // Timer is made.
	    if (PublicMessageTimer != null)
		{
			PublicMessageTimer.cancel();
			PublicMessageTimer = null;
		}
	    if (PublicMessageTimer == null) 
		{
			PublicMessageTimer = new Timer();
			// The first tick comes after 1000 ms, then one every 1000 ms, until onDestroy cancels
			// the timer.
			PublicMessageTimer.schedule(tasktime, 1000, 1000);
		}
	}
	
	private void initLanguage()
	{
		String Local = this.getResources().getConfiguration().locale.getDisplayName();
		AnyRadioApplication.DebugLog("Local = " + Local);
		// The check does not depend on letter case: a display name such as "English (United
		// States)" gives ZhorEn 0, and any name without "ENGLISH" gives 1.
		if( Local.toUpperCase().indexOf("ENGLISH") >= 0 )
		{
			AnyRadioApplication.ZhorEn = 0;
		}
		else
		{
			AnyRadioApplication.ZhorEn = 1;
		}
	}

	public void StopService()
	{
		if(AnyRadioApplication.pAnyRadio_Recommend != null)
		{
			// The registered static instance is used as the Intent's Context, and nothing happens
			// if it is null.
			stopService(new Intent(AnyRadioApplication.pAnyRadio_Recommend, LocalServer.class)); 
		}
	}
	
	public void StopRecordService()
	{
		if(AnyRadioApplication.pAnyRadio_Recommend != null)
		{
			stopService(new Intent(AnyRadioApplication.pAnyRadio_Recommend, Record_Server.class)); 
		}
	}
	
	public void RunLocalServer()
	{
		// Nothing starts without a playing item. ZhorEn 1 takes the channel's ChannelName and 0
		// takes its ChannelEnName before LocalServer starts.
		if (AnyRadioApplication.gPlayingItem != null) 
		{
			if(AnyRadioApplication.ZhorEn == 1)
			{
				AnyRadioApplication.iPlayingChannelName = AnyRadioApplication.gPlayingItem.ChannelName;  			
				startService(new Intent(this, LocalServer.class)); 
			}
			else
			{
				AnyRadioApplication.iPlayingChannelName = AnyRadioApplication.gPlayingItem.ChannelEnName;  			
				startService(new Intent(this, LocalServer.class)); 
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The shared timer is stopped here so CHECK_UPDATE messages do not keep reaching this
		// destroyed activity.
		if (PublicMessageTimer != null)
		{
			PublicMessageTimer.cancel();
			PublicMessageTimer = null;
		}
		
		try
		{
			// unregisterReceiver throws if the receiver is not registered; the empty catch lets
			// destruction go on.
			unregisterReceiver(barry);
		}catch(Exception e){}
		
		FlurryAgent.endTimedEvent("AnyRadio_Main onDestroy");
		
		super.onDestroy();
	}
	
	   //处理返回键
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
       switch (keyCode)
       {
           case KeyEvent.KEYCODE_BACK:
    	      // Only the first back press is handled; auto-repeats fall through and are consumed.
    	      // When all four thread-finish flags are 1, the exit dialog appears; otherwise this
    	      // activity just finishes.
    	      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
    	      {
    			if (AnyRadioApplication.dataThreadFinish == 1 && AnyRadioApplication.PlayThreadFinish == 1 
    					&& AnyRadioApplication.DecodeThreadFinish == 1 && AnyRadioApplication.PlayRecordPCMThreadFinish == 1)
    			{
    				ExitProgram();
    			}
    			else
    				{
    				   finish();
    				}
    		 }
    	      break;
           case KeyEvent.KEYCODE_VOLUME_UP:
        	   // The volume and menu keys go to the default handling. Every other key, including
        	   // back, returns true and is consumed here.
        	   return super.onKeyDown(keyCode, event);
           case KeyEvent.KEYCODE_VOLUME_DOWN:
        	   return super.onKeyDown(keyCode, event);
           case KeyEvent.KEYCODE_MENU:
        	   return super.onKeyDown(keyCode, event);
       }
       return 	true;
    }
    
    private void CreateMenu()
    {
    	//判断当前电台是否已设为默认电台，决定菜单第二项的内容
    	checkFlag = AnyRadio_CommonFuncs.checkRadio();
		// A new view and dialog are built on every menu open, so checkFlag and the item labels
		// reflect the current default-radio state.
		menuView  = View.inflate(this, R.layout.gridview_menu, null);
        //创建AlertDialog
    	menuDialog = new AlertDialog.Builder(this).create();
        menuDialog.setView(menuView);
        // Touching outside the dialog dismisses it.
        menuDialog.setCanceledOnTouchOutside(true);//点击dialog以外的地方关闭菜单
        menuDialog.setOnKeyListener(new OnKeyListener()
        {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				// The menu key closes the open dialog; returning false still lets the key go to
				// the default handling.
				if(keyCode == KeyEvent.KEYCODE_MENU)
				{
					dialog.dismiss();
				}
				return false;
			}
        });
        //gridView中添加条目
        menuGrid = (GridView) menuView.findViewById(R.id.gridview);
        //功能项名称
        String[] menu_name_array_add =new String[]
        {
        	getString(R.string.share_send), 
        	getString(R.string.set_default_radio),
        	getString(R.string.Warn_Title4)
        };	 
        String[] menu_name_array_del =new String[]
        {
        	getString(R.string.share_send), 
        	getString(R.string.del_default_radio),
        	getString(R.string.Warn_Title4)
        };	 
        //功能项图标
        int[] menu_image_array_add =new int[]
        {
        	R.drawable.ic_menu_share_holo_dark,
        	R.drawable.user_radio, 
        	R.drawable.exit_icon
        };
        int[] menu_image_array_del =new int[]
        {
        	R.drawable.ic_menu_share_holo_dark,
        	R.drawable.del_user_radio, 
        	R.drawable.exit_icon
        };
        String[] menu_name_array;
        int[]    menu_image_array;

        // The name array and the image array are parallel: index i of one must describe the same
        // item as index i of the other.
        if(!checkFlag)
        {
        	menu_name_array = menu_name_array_add;
        	menu_image_array = menu_image_array_add;
        }
        else
        {
        	menu_name_array = menu_name_array_del;
        	menu_image_array = menu_image_array_del;
        }
        menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
        //添加菜单对话框条目的单击事件
        menuGrid.setOnItemClickListener(new OnItemClickListener()
           {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 shares, position 1 adds or removes the default radio, and position 2
				// asks to exit. Every branch dismisses the dialog.
				switch(position)
				{
					case 0:
						
						//添加onclick实现方法
						onClickShare(view);
						if(menuDialog != null)
						{
							menuDialog.dismiss();
						}
					break;
					case 1:
						
						if(checkFlag)
						{
							DeleteRadio();
							if(menuDialog != null)
							{
								menuDialog.dismiss();
							}
						}
						else
						{
							// Only a playing item whose ChannelCheck is "CHANNEL" can become the
							// default; otherwise the no_radio_default toast appears.
							if(AnyRadioApplication.gPlayingItem != null
									&& AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL"))
							{
								AddedRadioToDefault();
								if(menuDialog != null)
								{
									menuDialog.dismiss();
								}	
							}
							else
							{
							  myToast(AnyRadio_Recommend.this.getString(R.string.no_radio_default));
							  if(menuDialog != null)
							  {
								menuDialog.dismiss();
							  }	
							}
						}
					break;
					case 2:
						ExitProgram();
						if(menuDialog != null)
						{
							menuDialog.dismiss();
						}
					break;
				}
			}
        });
    }
    
    private void DeleteRadio()
    {
    	// The user radio file path joins gFilePath, the system id, "_" and gUserRadioFile. The
    	// same cancel toast appears whether the file is missing or CancelRadioToFile runs.
    	String pFilePath = AnyRadio_ConValues.gFilePath + new Integer(AnyRadio_ConValues.gIntSysID).toString() + "_" + AnyRadio_ConValues.gUserRadioFile;
    	File    pFile     = new File(pFilePath);
    	if(!pFile.exists())
		{
			 myToast(getString(R.string.radio_default_cancel));
		}
		else
		{
			AnyRadio_CommonFuncs.CancelRadioToFile();
			myToast(getString(R.string.radio_default_cancel));
		}
    }
    
    private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray)
    {
    	//数据源 arraylist
    	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		// The loop runs over menuNameArray, so imageResourceArray must be at least as long. Each
		// entry becomes a map whose "itemImage" and "itemText" keys bind to item_image and
		// item_text in item_menu.
		for (int i = 0; i < menuNameArray.length; i++) 
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map); 
		}
    	//适配器
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu, 
														new String[] {"itemImage", "itemText"}, 
														new int[] {R.id.item_image,R.id.item_text});
		return simperAdapter;
    }
    
    //重写menu方法 
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// 添加  一个对应项，菜单项被显示 menu 
		menu.add("menu");
		// The single item added above gives the system something to open, which is what makes
		// onMenuOpened run.
		return super.onCreateOptionsMenu(menu);
	}
    
	//打开菜单时显示自定义的菜单对话框
	@Override
	public boolean onMenuOpened(int featureId,Menu menu) 
	{
		// CreateMenu always assigns menuDialog, so the else branch shows it. Returning false keeps
		// the system's own menu from appearing.
		CreateMenu();
		if(menuDialog == null)
		{
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		}
		else
		{
			menuDialog.show();
		}
		return false; 	
	}

    private void AddedRadioToDefault() 
    {
		// A negative result from SetRadioToFile gives an error toast; otherwise the channel name
		// and a confirmation appear on two lines.
		if(AnyRadio_CommonFuncs.SetRadioToFile() < 0)
		{
			myToast(getString(R.string.to_error));
		}
		else
		{
			myToast(AnyRadioApplication.gPlayingItem.ChannelName + "\n" + getString(R.string.radio_default));
		}
	}
    
	//添加分享的onclick事件实现方法
	public void onClickShare(View view)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));

		// The share text is added only for a "CHANNEL" item; otherwise the intent carries just the
		// subject.
		if(AnyRadioApplication.gPlayingItem != null 
				&& AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL"))
		{
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + AnyRadioApplication.gPlayingItem.ChannelName + getString(R.string.share_content1));
		}
		
		//设置该标志位，在新的任务中启动
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser is titled with this activity's title, and the NEW_TASK flag set above starts
		// the picked app in a new task.
		startActivity(Intent.createChooser(intent, getTitle()));
	}
   
    
	private void ExitProgram()
	{
		new AlertDialog.Builder(this).
	    setTitle(R.string.Warn_Title4).
	    setMessage(R.string.Warn_Message5).
	    setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener(){
	    public void onClick(DialogInterface dialog, int whichButton) {
    		 // Confirming shuts the app down through ExitAnyRadio and then closes this screen; the
    		 // negative button only closes the dialog.
    		 AnyRadio_CommonFuncs.ExitAnyRadio();
    		 finish();
            }
		}). 
		setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) { 
				  
	      } 
	    }).show();
	}
	
	private class BatteryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int current = intent.getExtras().getInt("level");	//获得当前电量  
			int total = intent.getExtras().getInt("scale");		//获取总电量
			
			// Integer math truncates: level 3 with scale 100 gives 3, and level 0 gives 0, which
			// stops playback through AnyRadio_CommonFuncs.Stop.
			int percent = current*100/total;
			if(percent == 0)
			{
				AnyRadio_CommonFuncs.Stop();
			}
		}
	}
	
}

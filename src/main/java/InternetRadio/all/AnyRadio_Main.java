/*
 * Hosts the app's five-tab main screen and a bottom status bar that shows what is playing, and
 * starts first-time data loading and default playback when it is created. onCreate runs setup in a
 * fixed order: player object, play state, data-loading thread, tabs, status button, then default
 * radio. While the screen is resumed, two java.util.Timer tasks post messages to a main-thread
 * Handler. Every 500 ms the status text is refreshed, and every second mobile-data traffic limits
 * are checked and may show warning dialogs. Almost all state lives in static fields of
 * AnyRadioApplication, which other screens read and write too. Tab selection moves a highlight bar
 * with a short animation and recolors the tab icons and labels.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AnyRadio_Main extends TabActivity implements TabHost.OnTabChangeListener{

	/**
	 * Message codes for MessageProcessing; each timer posts one of them every time it fires.
	 */
	private static final int TABHOST_PLAY_STATE = 1;    //时间监测上层状态
	private static final int TABHOST_TRAFFIC_STATE = 2; //时间监测上层状态
	/**
	 * Last play state written to the status bar. It is static, and -1 means nothing has been shown
	 * yet, so the next refresh always redraws.
	 */
	private static int CurrentPlayState = -1;            //当前上层显示的播放状态
	/**
	 * ID of the last recording named in the status bar; an empty string forces the next record
	 * refresh to redraw unless the playing ID is itself empty.
	 */
	private static String CurrentRecordID = "";          //当前上层显示的录播ID
	/**
	 * Dialog id that onCreateDialog turns into a cancelable wait spinner.
	 */
	private static final int OPEN_LIST_DIALOG = 4;
	/**
	 * Both timers are static and replaced on every resume; onStop cancels them and sets them to
	 * null.
	 */
	public static Timer TabHostPlayStateTimer = null;//播放状态标签页计时器
	public static Timer TabHostTrafficCheckTimer = null;//流量检测计时器
	//头部移动动画所用
	private ImageView mImageView;
	private TranslateAnimation mTranslateAnimation;
	
	private TextView tv;//图标名称
	
	//选择状态
	private final int INIT_SELECT = 0;
	/**
	 * Delay in milliseconds before the first highlight-bar move, giving the tab views time to be
	 * laid out so their width is no longer 0.
	 */
	private final int DELAY_TIME = 300;
	
	//存储图片与文字
	public List<ImageView> imageList = new ArrayList<ImageView>();
	/**
	 * Filled by composeLayout in tab order, so index 0 to 4 matches tab_1 to tab_5; onTabChanged
	 * relies on that order.
	 */
	public List<TextView> textList = new ArrayList<TextView>();
	
	//当前主界面
	private AnyRadio_Main pList = this;
	
	private CustomTabHost mTabHost;//自定义tabhost
	
	ImageButton PlayStateButton = null;        //播放窗口标致
	TextView TabhostStateSwitch = null;        //播放窗口标致
	AnyRadioApplication app = null;
	
	/**
	 * Created on the main thread, so timer threads can post here and the UI work runs on the main
	 * thread instead of in TimerTask.run.
	 */
	Handler MessageProcessing = new Handler()   //计时器执行节点
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case TABHOST_PLAY_STATE://时间监测上层状态
				{
					FlushPlayState();
					break;
				}
				case TABHOST_TRAFFIC_STATE://时间监测上层状态
				{
					CheckTrafficOverflow();
					break;
				}
			}
			// Codes other than the two handled above fall through with no effect.
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Layout must be set before initTabHost and initButton look up their views.
		setContentView(R.layout.view_tabhost);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		app = (AnyRadioApplication) getApplicationContext();
		AnyRadioApplication.DebugLog("tabhost onCreate app.isNoData:"+AnyRadioApplication.isNoData);
		
		// Publishes this activity so other code can reach it; onDestroy clears the reference
		// again.
		AnyRadioApplication.pAnyRadio_Main = AnyRadio_Main.this;
		initMediaPlayer();//初始化播放器参数
		AnyRadio_CommonFuncs.InitPlayState(this);    //停止上一次播放的状态
		initRadioData();//初始化电台数据 
		initTabHost();      //初始化标签页
		initButton();       //初始化播放标致按钮，文字说明按钮
		// Runs last, so tabs and status views exist before playback can start.
		initDefaultRadio();//开始播放默认电台
	}

	/**
	 * Handles only INIT_SELECT, which moves the highlight bar under the first tab after the
	 * delayed post from initCurSelectTab.
	 */
	private Handler initSelectTabHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INIT_SELECT:
					moveTabhost(0);
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * MediaPlayer相关初始化
	 */
	private void initMediaPlayer(){
		// Reuses the shared player if one exists, so recreating the activity does not replace a
		// player that may be playing.
		if(AnyRadioApplication.mMediaPlayer == null){
			AnyRadioApplication.mMediaPlayer = new MediaPlayer();
		}
	}
	
	/**
	 * 初始化电台数据
	 */
	private void initRadioData(){
		// isNoData works as a done flag here: data is loaded only while it is false, then it is
		// set to true so later onCreate calls skip loading.
		if(!AnyRadioApplication.isNoData){
			InitData();
			AnyRadioApplication.isNoData = true;
		}
	}
	
	
	/**
	 * 初始化playTabFragment 后，调用播放默认电台
	 */
	private void initDefaultRadio(){
		//当更新线程完成且播放录播线程完成时
		if(AnyRadioApplication.dataThreadFinish == 1 && AnyRadioApplication.PlayRecordPCMThreadFinish == 1 && AnyRadioApplication.isPlayCustom == 1){
			AnyRadioApplication.isPlayCustom = 0;//确定不是定制
			if(AnyRadio_ConValues.dataanalyse != null){
				AnyRadio_ConValues.dataanalyse.PlayingDefaultRadio();
				AnyRadioApplication.DebugLog("Playing Default Radio");
			}
		}
	}
	
	//初始化数据
	private void InitData()
	{
		// Storage is checked and config variables are read before the background update thread
		// starts, since the thread runs AnyRadio_CommonFuncs.initData.
		AnyRadio_CommonFuncs.checkSDCard(this); //检测手机挂载
		AnyRadio_CommonFuncs.initVariable(this);//配置参数文件读取
		initDataThread();  //初始化更新数据进程
	}
	
	public void initDataThread()
	{
		UpDateThread upDateThread = new UpDateThread();
		upDateThread.setName("initData");
		upDateThread.start();//启动新的线程
	}

    private class UpDateThread extends Thread//新建立刷新线程
    {

		public void run()
		{
			// Runs on its own thread named "initData", so the update work stays off the UI thread
			// and onCreate returns without waiting.
			AnyRadio_CommonFuncs.initData();//更新数据函数入口  
		}
	}

    //初始化底部播放状态标致的内容
    private void initButton(){
    	PlayStateButton = (ImageButton)findViewById(R.id.PlayState_id);
    	TabhostStateSwitch = (TextView)findViewById(R.id.channel_text_id); 
    	
    	// Tapping the status icon opens the player screen that matches the current item.
    	PlayStateButton.setOnClickListener(
                new View.OnClickListener(){//对于按钮的监听    
                    public void onClick(View v) {
                    	ToPlayView();
                    }   
            }); 
    }
    /**
     * Opens AnyRadio_Play for a "CHANNEL" item and AnyRadio_RecordPlay for a "RECORD" item.
     * Nothing happens when no item is playing or when ChannelCheck holds any other value.
     */
    private void ToPlayView()
    {
    	if(AnyRadioApplication.gPlayingItem != null)
    	{
	    	if(AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL"))
	    	{
	    		startActivity(new Intent(pList, AnyRadio_Play.class));//启动播放界面
	    	}
	    	if(AnyRadioApplication.gPlayingItem.ChannelCheck.equals("RECORD"))
	    	{
	    		startActivity(new Intent(pList, AnyRadio_RecordPlay.class));//启动录播播放界面  
	    	}
    	}
	}
    
    /**
     * Called every 500 ms and on resume. Items that are not "CHANNEL" go to the record refresh,
     * which itself acts only on "RECORD".
     */
    private void FlushPlayState() {
    	if(AnyRadioApplication.gPlayingItem != null)
    	{
	    	if(AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL"))
	    	{
	    		FlushChannelPlayState();
	    	}
	    	else
	    	{
	    		FlushRecordPlayState();
	    	}
    	}
	}
    
	/**
	 * Any existing timer is cancelled first, so at most one play-state timer posts messages. The
	 * new one first fires after 500 ms and then every 500 ms.
	 */
	public void RunTimeTimer()//告知计时器需要执行的内容
	{
		TimerTask tasktime = new TimerTask(){
			public void run()
			{
			    Message message = new Message();
			    message.what = TABHOST_PLAY_STATE;//转上层的状态监测
			    MessageProcessing.sendMessage(message);//执行进程
			}
		};
		if(TabHostPlayStateTimer != null)//如果Timer不为空
		{
			TabHostPlayStateTimer.cancel();//计时器取消
			TabHostPlayStateTimer = null; //计时器为空
		}
		// Always true here, because the block above has just set the field to null.
		if(TabHostPlayStateTimer == null)
		{
			TabHostPlayStateTimer = new Timer();//新建计时器
			TabHostPlayStateTimer.schedule(tasktime, 500, 500);//计时器的定时计划
		}
	}

	/**
	 * Same cancel-and-replace pattern as RunTimeTimer, with a 1000 ms delay and period.
	 */
	public void RunTrafficTimer()//告知计时器需要执行的内容
	{
		TimerTask tasktime = new TimerTask(){
			public void run()
			{
			    Message message = new Message();
			    message.what = TABHOST_TRAFFIC_STATE;//转上层的状态监测
			    MessageProcessing.sendMessage(message);//执行进程
			}
		};
		if(TabHostTrafficCheckTimer != null)//如果Timer不为空
		{
			TabHostTrafficCheckTimer.cancel();//计时器取消
			TabHostTrafficCheckTimer = null; //计时器为空
		}
		if(TabHostTrafficCheckTimer == null)
		{
			TabHostTrafficCheckTimer = new Timer();//新建计时器
			TabHostTrafficCheckTimer.schedule(tasktime, 1000, 1000);//计时器的定时计划
		}
	}
	/**
	 * Acts only while gWifi is 0, meaning not on wifi, and traffic control is on. The near-limit
	 * warning appears when WarningFlag is 1 and the user has not chosen to keep playing.
	 * WarningFlag is then reset to 0, so the next tick does not show it again.
	 */
	private void CheckTrafficOverflow()
	{
		if(AnyRadioApplication.gWifi == 0)
    	{
    		if(AnyRadioApplication.WarningFlag == 1 && AnyRadioApplication.isTrafficControl)
    		{
    			if(AnyRadioApplication.TrafficWarningPrompt == 0)
    			{
    				TrafficWarningDialog();
    				AnyRadioApplication.WarningFlag = 0;
    			}
    		}
    		if(AnyRadioApplication.isCheckOverflow && AnyRadioApplication.isTrafficControl)
    		{
    			// The stop flag is cleared before the dialog is shown, so the once-a-second check
    			// shows the stop notice only once per flag set.
    			if(AnyRadioApplication.traffic_overflow_stop == 1)
    			{
    				AnyRadioApplication.traffic_overflow_stop = 0;//取消流量用光后的停止标记
    				TrafficWarningDialogPormpt();
    	        }
    		}
    	}
	}
	
	/**
	 * Information only: the button's handler is empty and pressing it just dismisses the dialog.
	 */
	private void TrafficWarningDialogPormpt()//流量用光后停止播放的提示对话框
	{
		 new AlertDialog.Builder(AnyRadio_Main.this)
		 .setTitle(R.string.set_Warning)
		 .setMessage(R.string.traffic_overflow_stop)
		 .setNegativeButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {  
				  
			  }
          })
		 
		 .show();
	}
	
	private void TrafficWarningDialog()//警告流量快要用完的对话框
	{
		 new AlertDialog.Builder(AnyRadio_Main.this)
		 .setTitle(R.string.set_Warning)
		 .setMessage(R.string.traffic_overflow)
		 .setPositiveButton(R.string.to_playing, new DialogInterface.OnClickListener() {

             public void onClick(DialogInterface dialog, int whichButton) {  
            	 // Setting TrafficWarningPrompt to 1 keeps CheckTrafficOverflow from showing this
            	 // warning again.
            	 AnyRadioApplication.TrafficWarningPrompt = 1;//确认不提示
             }
         })
		 
		 .setNegativeButton(R.string.to_stop, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {  
				  // Stops playback, then lets the play screen re-check its thread timer if that
				  // screen exists.
				  AnyRadio_CommonFuncs.Stop();//停止播放
				  
				  if(AnyRadioApplication.pAnyRadio_play != null)
				  {
					  AnyRadioApplication.pAnyRadio_play.CheckThreadTimer();
				  }
			  }
          })
		 
		 .show();
	}
	
	
	/**
	 * 初始化主界面的TabHost
	 */
	private void initTabHost(){
		// The five addTab calls must stay in this order, because each composeLayout call appends
		// to imageList and textList, and those indices are used as tab positions.
		mTabHost = (CustomTabHost)findViewById(android.R.id.tabhost);
		/** 推荐**/
		mTabHost.addTab(mTabHost.newTabSpec("tab_1")  
				.setIndicator(composeLayout(  
						getString(R.string.Tap_host_recommoend),  
						R.drawable.recommend_icon_s))
				.setContent(new Intent(this, AnyRadio_Recommend.class)));
		/** 列表 **/  
		mTabHost.addTab(mTabHost.newTabSpec("tab_2")  
				.setIndicator(composeLayout(  
						getString(R.string.List),
						R.drawable.list_icon))
						.setContent(new Intent(this, AnyRadio_Classify.class)));
		/** 喜爱**/  
		mTabHost.addTab(mTabHost.newTabSpec("tab_3")  
				.setIndicator(composeLayout(  
						getString(R.string.Favorate),
						R.drawable.favorate_icon))
						.setContent(new Intent(this, AnyRadio_NewFavorate.class)));
		/**　讨论**/  
		mTabHost.addTab(mTabHost.newTabSpec("tab_4")  
				.setIndicator(composeLayout(  
						getString(R.string.Discuss),
						R.drawable.talk_icon))
						.setContent(new Intent(this, AnyRadio_Discuss.class)));
		/** 我**/  
		mTabHost.addTab(mTabHost.newTabSpec("tab_5")  
				.setIndicator(composeLayout(  
						getString(R.string.Tap_host_set),
						R.drawable.set_icon))
			.setContent(new Intent(this, AnyRadio_Setting.class)));
		/** 默认选中推荐标签，设置其文字颜色 **/  
		textList.get(0).setTextColor(Color.rgb(0xff, 0x90, 0x00));
		// The first tab's label is colored by hand above, and the listener is attached before
		// setCurrentTab.
		mTabHost.setOnTabChangedListener(this);
		/** 默认内容为推荐的内容**/
		mTabHost.setCurrentTab(0);
		// The bar is moved later through a delayed message instead of right away, since tab widths
		// can still be 0 at this point.
		initCurSelectTab();
	}
	
	/**
	 * 主界面选择初始化设置
	 */
	public void initCurSelectTab(){
		Message msg = new Message();
		msg.what = INIT_SELECT;
		// Drops any pending INIT_SELECT first, so repeated calls leave only one queued move.
		initSelectTabHandle.removeMessages(INIT_SELECT);
		initSelectTabHandle.sendMessageDelayed(msg, DELAY_TIME);
	}

	/**
	 * tabhost的点击事件，对于点击状态的设置
	 */
	@Override
	public void onTabChanged(String tabId) {
		//设置所有的图片为未选中状态
		imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.recommend_icon));
		imageList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.list_icon));
		imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.favorate_icon));
		imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.talk_icon));
		imageList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.set_icon));
		
		if(tabId.equalsIgnoreCase("tab_1")){
			imageList.get(0).setImageDrawable(getResources().getDrawable(R.drawable.recommend_icon_s));
			textList.get(0).setTextColor(Color.rgb(0xff, 0x90, 0x00));
			textList.get(1).setTextColor(Color.WHITE);
			textList.get(2).setTextColor(Color.WHITE);
			textList.get(3).setTextColor(Color.WHITE);
			textList.get(4).setTextColor(Color.WHITE);
			//移动
			moveTabhost(0);
		}else if(tabId.equalsIgnoreCase("tab_2")){
			imageList.get(1).setImageDrawable(getResources().getDrawable(R.drawable.list_icon_s));
			textList.get(1).setTextColor(Color.rgb(0xff, 0x90, 0x00));
			textList.get(0).setTextColor(Color.WHITE);
			textList.get(2).setTextColor(Color.WHITE);
			textList.get(3).setTextColor(Color.WHITE);
			textList.get(4).setTextColor(Color.WHITE);
			//移动
			moveTabhost(1);
			
		}else if(tabId.equalsIgnoreCase("tab_3")){
			imageList.get(2).setImageDrawable(getResources().getDrawable(R.drawable.favorate_icon_s));
			textList.get(2).setTextColor(Color.rgb(0xff, 0x90, 0x00));
			textList.get(1).setTextColor(Color.WHITE);
			textList.get(0).setTextColor(Color.WHITE);
			textList.get(3).setTextColor(Color.WHITE);
			textList.get(4).setTextColor(Color.WHITE);
			moveTabhost(2);
			
			// Opening the favorites tab refreshes its list if that screen has registered itself.
			if(AnyRadioApplication.pfavorateTabFragment != null){
				AnyRadioApplication.pfavorateTabFragment.UpdateList();
			}
			
		}else if(tabId.equalsIgnoreCase("tab_4")){
			imageList.get(3).setImageDrawable(getResources().getDrawable(R.drawable.talk_icon_s));
			textList.get(3).setTextColor(Color.rgb(0xff, 0x90, 0x00));
			textList.get(1).setTextColor(Color.WHITE);
			textList.get(2).setTextColor(Color.WHITE);
			textList.get(0).setTextColor(Color.WHITE);
			textList.get(4).setTextColor(Color.WHITE);
			moveTabhost(3);
			if(AnyRadioApplication.pAnyRadio_discuss != null)
			{
				// The discussion page is reloaded only once its address is the server's (no "default").
				if(AnyRadioApplication.iUrlDiscussAddress.indexOf("default") < 0 )
				{
					AnyRadioApplication.pAnyRadio_discuss.LoadWebView();
					AnyRadioApplication.pAnyRadio_discuss.FlushLoginState();
				}
			}
		}else if(tabId.equalsIgnoreCase("tab_5")){
			imageList.get(4).setImageDrawable(getResources().getDrawable(R.drawable.set_icon_s));
			textList.get(4).setTextColor(Color.rgb(0xff, 0x90, 0x00));
			textList.get(1).setTextColor(Color.WHITE);
			textList.get(2).setTextColor(Color.WHITE);
			textList.get(3).setTextColor(Color.WHITE);
			textList.get(0).setTextColor(Color.WHITE);
			moveTabhost(4);
		}
	}
	
	private int mTabSpecWidth = 0;
	private int startX = 0;
	private int endX = 0;
	
	/**
	 * 移动上方tabhost的中的移动小白条
	 * @param select
	 */
	private void moveTabhost(int select){
		// The bar's target offset is measured from the middle tab. endX = width × (select − 2), so
		// with 96-pixel tabs select 0 gives −192 and select 4 gives 192.
		mImageView = (ImageView)findViewById(R.id.tab_top_select);
		mTabSpecWidth = mTabHost.getCurrentTabView().getWidth();
		endX = mTabSpecWidth * (select - 2); //相对中间条目的偏移：本条目宽度 × (本条目ID值 - 2)
		// startX holds the previous end, so each animation slides from where the last one stopped.
		// Fill-after keeps the bar at the end position once the 200 ms animation finishes.
		mTranslateAnimation = new TranslateAnimation(startX, endX, 0, 0);//移动
		mTranslateAnimation.setDuration(200);
		mTranslateAnimation.setFillEnabled(true);
		mTranslateAnimation.setFillAfter(true);
		mImageView.startAnimation(mTranslateAnimation);
		// Saving endX only moves the starting point; the view itself is never moved, only its
		// animation.
		startX = endX;
	}
	
	
    /**
     * Builds one tab indicator: an icon with 10/5 pixel margins above a single-line, centered,
     * white 12-size label. Both views are added to the lists, so calling this outside initTabHost
     * would shift the index-to-tab mapping.
     */
    public View composeLayout(String text, int iconRes) {//图片与文字的布局
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(this);
		//存储图片
		imageList.add(iv);
		//初始设置
		iv.setImageResource(iconRes);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 5, 10, 5);
		layout.addView(iv, lp);
		
		tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
        tv.setText(text); 
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        textList.add(tv);
		layout.addView(tv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	
		return layout;
	}
    
	private void FlushRecordPlayState()
	{
		// Redraws only when the playing recording's ID differs from the one last shown, so the 500
		// ms ticks do not reset the text when nothing has changed.
		if(AnyRadioApplication.gPlayingItem.ChannelCheck.equals("RECORD") && !CurrentRecordID.equals(AnyRadioApplication.gPlayingItem.channelID))
		{
			CurrentRecordID = AnyRadioApplication.gPlayingItem.channelID;
			// ZhorEn equal to 1 selects showName; any other value selects showEnName.
			if(AnyRadioApplication.ZhorEn == 1)
			{
				TabhostStateSwitch.setText(getString(R.string.Playing_record) + AnyRadioApplication.gPlayingItem.showName);
			}
			else
			{
				TabhostStateSwitch.setText(getString(R.string.Playing_record) + AnyRadioApplication.gPlayingItem.showEnName);
			}
		}
	}
	
	private void FlushChannelPlayState() 
	{
		if(AnyRadioApplication.gPlayingItem != null)
		{
			// Redraws only when PlayState changes. PlayState is also used as an index into
			// stateString, so it has to be in range for that array.
			if(CurrentPlayState != AnyRadioApplication.PlayState)
		    {
				CurrentPlayState = AnyRadioApplication.PlayState;
				if(AnyRadioApplication.ZhorEn == 1)
				{
					TabhostStateSwitch.setText(AnyRadioApplication.gPlayingItem.ChannelName + AnyRadioApplication.gPlayingItem.FMChannelName +" : "+ AnyRadioApplication.stateString[AnyRadioApplication.PlayState]);
				}
				else
				{
					TabhostStateSwitch.setText(AnyRadioApplication.gPlayingItem.ChannelEnName + AnyRadioApplication.gPlayingItem.FMChannelName +" : "+ AnyRadioApplication.stateString[AnyRadioApplication.PlayState]);
				}
		    }
		}
		
	}

	
	/**
	 *一些列的对话框
	 *
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only OPEN_LIST_DIALOG yields a dialog; any other id returns null.
		Dialog dlgWait = null;
		ProgressDialog dialog = null;
    	switch(id) 
    	{
    	case OPEN_LIST_DIALOG:
    		dialog = new ProgressDialog(this); 
    		dialog.setMessage(getString(R.string.please_wait));
    		dialog.setIndeterminate(true); 
    		dialog.setCancelable(true); 
    		dialog.setCanceledOnTouchOutside(true);
    		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){ 
    			public void onCancel(DialogInterface dialog) { 
    	            // Sets a shared flag when the user cancels the spinner by back or by touching
    	            // outside, so other code that polls CancelDialog can react.
    	            AnyRadioApplication.CancelDialog = 1;
    			} 
    		}); 
    		// The dialog is also stored in the application so other code can dismiss it.
    		AnyRadioApplication.dlgWait = dialog;
    		dlgWait = AnyRadioApplication.dlgWait; 
    		break;
    	}
		return dlgWait;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnyRadioApplication.DebugLog("tabhost onPause");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		AnyRadioApplication.DebugLog("tabhost onRestart");
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		AnyRadioApplication.tm = (TelephonyManager) this.getSystemService("phone");
		
		// The ANDROID_ID setting is the user id; the telephony device ID is used only when that
		// setting is null. The id is passed to the analytics agent before its session starts.
		AnyRadioApplication.gUid = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
		AnyRadioApplication.DebugLog("app.gUid = "+AnyRadioApplication.gUid);
		if(AnyRadioApplication.gUid == null)
		{
			AnyRadioApplication.gUid = AnyRadioApplication.tm.getDeviceId();
		}
		FlurryAgent.setUserId(AnyRadioApplication.gUid);//定义用户id
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");//第三方统计的id标记
		AnyRadioApplication.DebugLog("tabhost onStart");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		AnyRadioApplication.DebugLog("tabhost onResume");
		
		// Both caches are reset so the refresh below redraws the status bar even if nothing
		// changed while paused. The timers are then restarted, because onStop cancelled them.
		CurrentPlayState = -1;
		CurrentRecordID = "";
		FlushPlayState();
		RunTimeTimer();
		RunTrafficTimer();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		AnyRadioApplication.DebugLog("tabhost onStop");
		// Both timers are cancelled when the screen is no longer visible, so no status or traffic
		// checks run in the background.
		if(TabHostPlayStateTimer != null)//播放状态标签页计时器销毁
		{
			TabHostPlayStateTimer.cancel();
			TabHostPlayStateTimer = null;
		}
		if(TabHostTrafficCheckTimer != null)//流量检测计时器销毁
		{
			TabHostTrafficCheckTimer.cancel();
			TabHostTrafficCheckTimer = null;
		}
		
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnyRadioApplication.DebugLog("tabhost onDestroy ");
		
		if(AnyRadioApplication.pAnyRadio_Main != null)
		{
			AnyRadioApplication.pAnyRadio_Main = null;
		}
		if(TabHostPlayStateTimer != null)//播放状态标签页计时器销毁
		{
			TabHostPlayStateTimer.cancel();
			TabHostPlayStateTimer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume and menu keys go to the default handling. Back with a repeat count of 0 opens the
		// exit confirmation and returns true, so the activity does not close on its own. Held back
		// repeats and all other keys also return true and are consumed.
		boolean bol = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			bol = super.onKeyDown(keyCode, event);
			return bol;
		case KeyEvent.KEYCODE_VOLUME_UP:
			bol = super.onKeyDown(keyCode, event);
			return bol;
		case KeyEvent.KEYCODE_MENU:
			bol = super.onKeyDown(keyCode, event);
			return bol;
		case KeyEvent.KEYCODE_BACK:
	        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) 
	        { 
	        	ExitProgram();//确认后再退出
	        }
		}
		return bol;
	}

	
	/**
	 * Records the active network's type name. On wifi it sets gWifi to 1 and gNetType to 9999. On
	 * mobile it sets gWifi to 0 and picks simType and needProxy from the APN's extra info.
	 * connectState is only ever set to 0 here, when no network is active or the active one is
	 * unavailable.
	 */
	public void connectState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo != null)
		{	
			AnyRadioApplication.connectNetType = activeNetInfo.getTypeName();
			AnyRadioApplication.DebugLog("activeNetInfo.getTypeName() :" + activeNetInfo.getTypeName());
			if(!activeNetInfo.isAvailable())
			{
				AnyRadioApplication.connectState = 0;
			}
			// The partial wake lock is created and acquired only when WifiPowerLock is on and none
			// is held yet, so repeated calls do not stack wake locks.
			if(AnyRadioApplication.WifiPowerLock && AnyRadioApplication.wakeLock == null)
			{
				AnyRadioApplication.wakeLock = ((PowerManager) getApplicationContext().getSystemService(
					Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Service");
				
				AnyRadioApplication.wakeLock.acquire();
			}
			// The type name is upper-cased before comparing, so "wifi" and "WIFI" both match.
			if(activeNetInfo.getTypeName().toUpperCase().equals("WIFI"))
			{	
				AnyRadioApplication.gNetType = 9999;
				AnyRadioApplication.simType = "wifi";
				if(AnyRadioApplication.WifiPowerLock)
				{
					// The wifi lock is reference counted, so each acquire needs its own release
					// before the lock is freed.
					AnyRadioApplication.mWifiLock =  ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock("test_wifi");
					AnyRadioApplication.mWifiLock.setReferenceCounted(true);
					AnyRadioApplication.mWifiLock.acquire();
				}
				AnyRadioApplication.gWifi = 1;
				return;
			}
			else//判断是移动网络还是wap网络
			{
				AnyRadioApplication.gWifi = 0;
				NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(mobNetInfo != null && mobNetInfo.getExtraInfo() != null)
				{
					AnyRadioApplication.DebugLog("Mobile Network Type:" + mobNetInfo.getExtraInfo());
					// The APN extra info is matched by substring. Names containing "wap" set
					// needProxy to 1, and "net" names set it to 0. If nothing matches, or there is
					// no extra info, needProxy and simType keep their old values.
					if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("cmnet") >= 0)//移动
					{
						AnyRadioApplication.needProxy = 0;
						AnyRadioApplication.simType = "cmnet";
						return;
					}
					else if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("cmwap") >= 0)
					{
						AnyRadioApplication.needProxy = 1;
						AnyRadioApplication.simType = "cmwap";
						return;
					}
					else if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("uninet") >= 0)//联通
					{
						AnyRadioApplication.needProxy = 0;
						AnyRadioApplication.simType = "uninet";
						return;
					}
					else if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("uniwap") >= 0)
					{
						AnyRadioApplication.needProxy = 1;
						AnyRadioApplication.simType = "uniwap";
						return;
					}
					else if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("3gnet") >= 0)//联通
					{
						AnyRadioApplication.needProxy = 0;
						AnyRadioApplication.simType = "3gnet";
						return;
					}
					else if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("3gwap") >= 0)
					{
						AnyRadioApplication.needProxy = 1;
						AnyRadioApplication.simType = "3gwap";
						return;
					}
					else if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("ctnet") >= 0)//电信
					{
						AnyRadioApplication.needProxy = 0;
						AnyRadioApplication.simType = "ctnet";
						return;
					}
					else if(mobNetInfo.getExtraInfo().toLowerCase().indexOf("ctwap") >= 0)
					{
						AnyRadioApplication.needProxy = 1;
						AnyRadioApplication.simType = "ctwap";
						return;
					}
				}
			}
		}
		else
		{
			AnyRadioApplication.connectState = 0;
			AnyRadioApplication.gWifi = 0;
		}
		// Reached only when no return ran earlier: no active network, or mobile with an unmatched
		// or missing APN name.
		AnyRadioApplication.DebugLog("app.connectState: " + AnyRadioApplication.connectState);		
	}

	//退出确认对话框
	private void ExitProgram()		
	{
		 new AlertDialog.Builder(this)
		 .setTitle(R.string.Warn_Title4)
		 .setMessage(R.string.Warn_Message5)
		 .setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) { 
            	 // Confirming runs the app-wide exit routine, then closes this activity. The
            	 // negative button's handler is empty, so it only dismisses the dialog.
            	 AnyRadio_CommonFuncs.ExitAnyRadio();
            	 finish();
             }
         })
		 .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
            	 
             }
         })
         .show();
	}
}

/*
 * Runs the now-playing screen of an internet radio app: it starts and stops playback through
 * shared application state, toggles recording and favourites, shows monthly Wi-Fi and mobile
 * traffic, and pages through web views whose addresses are downloaded from a server. onCreate
 * binds views and buttons before initPlayState starts or restarts playback, and onResume refreshes
 * the URL list, labels and help overlays and restarts a one-second timer. Two static timers only
 * post messages to the MessageProcessing handler: PLAY_STATE ticks refresh traffic and status
 * every second, and STOP_PLAY ticks poll every 300 ms until the data, play and decode threads all
 * report finished. Most state lives in static fields of AnyRadioApplication that other screens
 * share.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.support.v4.view.PagerAdapter;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AnyRadio_Play extends BaseActivity{
	/**
	 * Delay in milliseconds (3 s) before the page-dot strip and the volume popup are hidden again
	 * after being shown.
	 */
	private final static int  GUIDE_DELAY_TIME=3000;
	/**
	 * Message codes: GUIDE_HIDE_CONTROLER is handled by pHandler, PLAY_STATE and STOP_PLAY by
	 * MessageProcessing, so each only has to be distinct within its own handler.
	 */
	private static final int GUIDE_HIDE_CONTROLER=2;
	private static final int PLAY_STATE=3;
	private static final int STOP_PLAY=10;
	private final static int TIME=3000;
	private final static int delayTIME=6000;
	
	/**
	 * Last play state written to the labels. FlushPlayState skips the rewrite while
	 * AnyRadioApplication.PlayState still equals it, so setting -1 forces the next refresh to
	 * redraw. Being static, it outlives any one instance of this screen.
	 */
	private static int CurrentPlayState=-1;
	//播放中转一次
	private static int needTwicePlay=0;
	
	/**
	 * Both timers are static, so a new instance cancels the timer left by an earlier one before
	 * scheduling its own. Each timer only posts a message, and the handler does the view work on
	 * the UI thread.
	 */
	private static Timer PlayCheckThreadTimer=null;			//播放线程状态的定时器
	private static Timer PublicMessageTimer=null;			//公用的user interface的流量显示计时器
	
	/**
	 * Alias of this, used as the Context inside anonymous listeners where this would mean the
	 * listener.
	 */
	AnyRadio_Play pList=this;
	
	//设置硬件音量键控制
	private AudioManager mAudioManager = null;  
	private static int screenWidth=0;
	private PopupWindow controler=null;
	private PopupWindow extralWindow=null;
	private boolean isFullScreen = false;
	private int maxVolume = 0;
	private int currentVolume= 0;
	private boolean isSilent = false;
	
	View menuView;
	GridView menuGrid;
	AlertDialog menuDialog;
	private boolean checkFlag=false;
	
	/**
	 * Application object, passed to the favourite-file helpers when a channel is added or removed.
	 */
	AnyRadioApplication app=null;
	
	private ViewGroup main,group;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ArrayList<WebView> webViews;
	private ArrayList<Integer> webViewIsLoads;
	private RelativeLayout guideLayout;
	
	ImageButton ToSaveButton,HomeButton,TimingButton,PlayButton,RecordButton,SaveButton,BackButton,VolumeButton;
	TextView stateswitch,SetTimerTime,WifiCapcity,NoWifiCapcity,PlayState,showTextPre,showTextNext;
	TimePickerDialog dialog;
	
	/**
	 * The order in onCreate matters: initButton must run before initVariable and initPlayState,
	 * because those call ToggleButton and DisplayRecordButton and write SetTimerTime, which
	 * initButton looks up. CheckEnorZh sets the language flag that later label and URL building
	 * reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnyRadioApplication.DebugLog("AnyRadio_Play onCreate!!!");
		setContentView(R.layout.new_view_play);
		
		app=(AnyRadioApplication)this.getApplicationContext();
		// Publishes this instance statically so other code can reach the play screen;
		// StopLocalServer also uses it as the Context.
		AnyRadioApplication.pAnyRadio_play=this;
		
		initView();
		
		CheckEnorZh();

		initButton();
		
		initVariable();
		
		initPlayState();
		
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	private ImageView help_box_record;
	private ImageView help_box_save;
	private RelativeLayout helpLayout;
	/**
	 * Shows the page-dot strip; pHandler hides it again GUIDE_DELAY_TIME after each show.
	 */
	private void GuideVISIBLE(){
		guideLayout.setVisibility(View.VISIBLE);
	}
	private void GuideGONE(){
		guideLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Binds the help overlay and the two traffic labels; initButton looks the traffic labels up
	 * again later.
	 */
	private void initView(){
		helpLayout=(RelativeLayout)findViewById(R.id.RelativeLayoutHelp);
		guideLayout=(RelativeLayout)findViewById(R.id.viewGroupLayout);
		
		help_box_record=(ImageView)findViewById(R.id.BtnRecordView);
		help_box_save=(ImageView)findViewById(R.id.BtnSaveView);
		
		WifiCapcity=(TextView)findViewById(R.id.wifi_text);
		NoWifiCapcity=(TextView)findViewById(R.id.no_wifi_text);
	}
	
	
	/**
	 * Builds one pager page per entry of urlItems, each a LinearLayout wrapping a new WebView with
	 * a load flag of 0, or a single empty page when the list is null. It runs again after every
	 * successful download, so it replaces all three lists and clears the dot group first, which
	 * keeps dots from piling up. Only page 0 is loaded here; the other pages load when they are
	 * selected.
	 */
	private void InitViewPager(){
		pageViews=new ArrayList<View>();
		//添加ViewPager视图项
		webViews=new ArrayList<WebView>();
		webViewIsLoads=new ArrayList<Integer>();
		
		AnyRadioApplication.DebugLog("app.urlItems.size():"+AnyRadioApplication.urlItems.size());
		if(AnyRadioApplication.urlItems!=null){
			for(int i=0;i<AnyRadioApplication.urlItems.size();i++){
				LinearLayout l=new LinearLayout(this);
				WebView w=myload(GetUrlAddress(AnyRadioApplication.urlItems.get(i).url));
				webViews.add(w);
				webViewIsLoads.add(0);
				l.addView(w, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				pageViews.add(l);
			}
		}else{
			LinearLayout l=new LinearLayout(this);
			l.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			pageViews.add(l);
		}

		  //滑动底部点状图片
		  imageViews=new ImageView[pageViews.size()];
		  group=(ViewGroup)findViewById(R.id.viewGroup);
		  viewPager=(ViewPager)findViewById(R.id.guidePages);
		    if(group!=null){
		    	group.removeAllViews();
		    }
		    // One 25x25 dot per page; the first is drawn focused because the pager starts on page
		    // 0.
		    for(int i=0;i<pageViews.size();i++){
		    	imageView=new ImageView(pList);
		    	imageView.setLayoutParams(new LayoutParams(25,25));
		    	imageView.setPadding(20, 0, 20, 0);
		    	imageViews[i]=imageView;
		    	if(i==0){
		    		//默认选中第一张图片
		    		imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
		    	}else{
		    		imageViews[i].setBackgroundResource(R.drawable.page_indicator);
		    	}
		    	group.addView(imageViews[i]);
		    }
		    
		  //设置ViewPager的适配器和监听事件
		    viewPager.setAdapter(new GuidePageAdapter());
		    viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		    // The empty fallback page holds no WebView, so focusing and loading happen only when
		    // at least one web view exists.
		    if (webViews.size()>0) {
		    	webViews.get(0).requestFocus(View.FOCUS_DOWN);
		    	LoadUrl(0);
		    }
	}
	
	/**
	 * Creates the WebView without loading anything; the address is loaded later by LoadUrl, when
	 * the page is first shown.
	 */
	private WebView myload(String url){
		WebView webview=null;
		webview=initWebView();
		
		return webview;
	}
	
	/**
	 * Loads a page only while its flag in webViewIsLoads is 0 and then sets it to 1, so each page
	 * is fetched at most once per pager build. The address is rebuilt at that moment, so a page
	 * opened later carries the current channel and login. The index must be valid for both
	 * webViews and urlItems.
	 */
	private void LoadUrl(int index){
		if(webViewIsLoads.get(index)==0 && AnyRadioApplication.urlItems!=null){
			if(AnyRadioApplication.urlItems.size()>0){
				webViews.get(index).loadUrl(GetUrlAddress(AnyRadioApplication.urlItems.get(index).url));
				webViewIsLoads.set(index, 1);
			}
		}
	}
	
	private WebView initWebView(){
		WebView webview=new WebView(this);
		// JavaScript is on and both scrollbars are off. The background colour is set to 0
		// (transparent) before the drawable is applied.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setBackgroundColor(0);
		webview.setBackgroundResource(R.drawable.centerweb_bg);
		webview.setVerticalScrollBarEnabled(false);
		
		// clearCache works as a one-shot request: the first WebView created after it is set clears
		// the cache and resets the flag, so the views created after it do not clear again.
		if(AnyRadioApplication.clearCache==1){
			AnyRadioApplication.clearCache=0;
			webview.clearCache(true);
		}			
		webview.setWebViewClient(new MyWebViewClient());			
		return webview;
	}
	
	/**
	 * Appends query parameters after "?": c is the playing channel ID, e is the user name with
	 * spaces removed (added only when LoginState is 1), g, h and i come from AnyRadio_ConValues,
	 * and j is the area code. Non-Chinese mode adds d=en after c. For example, with no login in
	 * English mode the result is url + "?&c=" + ChannelID + "&d=en&g=...&j=" + AreaCode.
	 * gPlayingItem must not be null.
	 */
	private String GetUrlAddress(String url){
		String address=null;
		if(AnyRadioApplication.ZhorEn==1){
				address=url+"?";
				if(AnyRadioApplication.LoginState==1){
					address+="&c="+AnyRadioApplication.gPlayingItem.ChannelID+"&e="+AnyRadioApplication.userName.replace(" ", "")+
					"&g="+AnyRadio_ConValues.gIntSysID+"&h="+AnyRadio_ConValues.gIntVersionID+"&i="+
					AnyRadio_ConValues.gIntChannelID+"&j="+AnyRadioApplication.AreaCode;
				}else{
					address+="&c="+AnyRadioApplication.gPlayingItem.ChannelID+"&g="+AnyRadio_ConValues.gIntSysID+"&h="+AnyRadio_ConValues.gIntVersionID+"&i="+
					AnyRadio_ConValues.gIntChannelID+"&j="+AnyRadioApplication.AreaCode;
				}
		}else{
			address=url+"?";
			if(AnyRadioApplication.LoginState==1){
				address+="&c="+AnyRadioApplication.gPlayingItem.ChannelID+"&d=en"+"&e="+AnyRadioApplication.userName.replace(" ", "")+
				"&g="+AnyRadio_ConValues.gIntSysID+"&h="+AnyRadio_ConValues.gIntVersionID+"&i="+
				AnyRadio_ConValues.gIntChannelID+"&j="+AnyRadioApplication.AreaCode;
			}else{
				address+="&c="+AnyRadioApplication.gPlayingItem.ChannelID+"&d=en"+"&g="+AnyRadio_ConValues.gIntSysID+"&h="+AnyRadio_ConValues.gIntVersionID+"&i="+
				AnyRadio_ConValues.gIntChannelID+"&j="+AnyRadioApplication.AreaCode;
			}
		}
		
		return address;
	}
	
	/**
	 * WebView自动进行更新
	 */
	public void DownLoadUrl(){
		// Downloads and parses the URL list off the UI thread. urlItems is replaced and the pager
		// rebuilt on the UI thread only when at least one URL was read; a null or empty result
		// leaves the current pages as they are.
		new AsyncTask<Void, Void, Vector<AnyRadio_UrlItemBean>>(){
			// GetUrl does network and file I/O, so it runs on the background thread.
			@Override
			protected Vector<AnyRadio_UrlItemBean> doInBackground(Void... params) {
				return GetUrl();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Vector<AnyRadio_UrlItemBean> result) {
				// onPostExecute runs on the UI thread, which is why InitViewPager can rebuild the
				// views from here.
				if(result!=null){
					if(result.size()>0){
						AnyRadioApplication.urlItems=result;
						InitViewPager();
					}
				}
				super.onPostExecute(result);
			}				
		}.execute();
		
	}	
	
	/**
	 * Asks dataanalyse to fetch the online URL list (argument 0); a negative result or an I/O
	 * exception returns null. When dataanalyse is null the fetch is skipped and the list file
	 * already on disk is parsed as it is.
	 */
	private Vector<AnyRadio_UrlItemBean> GetUrl(){
		Vector<AnyRadio_UrlItemBean> vector=null;
		try{
			if(AnyRadio_ConValues.dataanalyse!=null){
				int RetResult=AnyRadio_ConValues.dataanalyse.GetOnlineUrl(0);
				AnyRadioApplication.DebugLog("GetUrl RetResult:"+RetResult);
				if(RetResult<0){
					return vector;
				}
			}
		}catch(UnknownHostException e){
			e.printStackTrace();
			return vector;
		}catch(IOException e){
			e.printStackTrace();
			return vector;
		}
		
		vector=AnalyesFileToVector();
		return vector;
	}
	/**
	 * 从保存文档中读取新的url
	 * @return
	 */
	private Vector<AnyRadio_UrlItemBean> AnalyesFileToVector(){
		Vector<AnyRadio_UrlItemBean> vector=null;
		String PromgrmfilePath=AnyRadio_ConValues.gFilePath+(new Integer(AnyRadio_ConValues.gIntSysID)).toString()+AnyRadio_ConValues.gWebviewUrl;
		String[] pValues=null;
		File Promgrm =new File(PromgrmfilePath);
		if(!Promgrm.exists()){
			AnyRadioApplication.DebugLog("No url file");
			return vector;
		}else{
			Vector<AnyRadio_UrlItemBean> items=new Vector<AnyRadio_UrlItemBean>();
			try {			
				InputStreamReader read = new InputStreamReader(new FileInputStream(Promgrm),"gbk");
			    BufferedReader reader=new BufferedReader(read);
			    String tempString=null;
			    while((tempString=reader.readLine())!=null){
			    	pValues=tempString.split("\\=");
			    	AnyRadio_UrlItemBean tmpItem=new AnyRadio_UrlItemBean();
			    	if(pValues.length>=2){
			    		if(pValues[0].trim().equals("time")){
			    			AnyRadioApplication.wvInterval=(System.currentTimeMillis()/1000)+Long.parseLong(pValues[1]);
			    		}	
			    		if(pValues[0].trim().equals("url")){
			    			tmpItem.url=pValues[1];
			    			items.addElement(tmpItem);
			    		}						    		
			    	}
			    }
			    reader.close();
			    read.close();
			    read=null;
			} catch (Exception e) {
				e.printStackTrace();
				return vector;
			}
			vector=items;
		}
		return vector;
	}
	
	
	/**
	 * Shows the help overlay while help mode is on and it has been shown fewer than TIMES (2)
	 * times, counting each show, and schedules it to hide after 6 s. Trace: a count of 0 shows it
	 * and becomes 1, a count of 1 shows it and becomes 2, and the next resume hides it directly.
	 */
	private void initHelp(){
		AnyRadioApplication.DebugLog("app.isChannelsHelpMode " + AnyRadioApplication.isChannelsHelpMode);
		if (AnyRadioApplication.isChannelsHelpMode && AnyRadioApplication.ChannelsHelpCount<TIMES) {
			AnyRadioApplication.ChannelsHelpCount++;
			VisibleHelp();
			pControllerDelay();
		}else{
			hideHelp();
		}
	}
	
	@Override
	protected void onResume() {
		AnyRadioApplication.DebugLog("play view onResume");
		
		// A record-playback screen that is still open is closed when this screen comes back to the
		// front.
		if(AnyRadioApplication.pAnyRadio_record_play!=null){
			AnyRadioApplication.pAnyRadio_record_play.finish();
			AnyRadioApplication.pAnyRadio_record_play=null;
		}
		
		// pushPlayChannel requests one playback re-initialisation; it is cleared before
		// initPlayState runs, so the request is handled only once.
		if(AnyRadioApplication.pushPlayChannel==1){
			AnyRadioApplication.pushPlayChannel=0;
			initPlayState();
		}
		// Reset so that FlushPlayState below rewrites the channel and status labels even when the
		// state has not changed.
		CurrentPlayState=-1;
		DownLoadUrl();
		FlushPlayState();
		initSaveButton();		
		DisplayRecordButton();
		initHelp();
		GuideVISIBLE();
		gControllerDelay();
		// Restarts the one-second refresh timer, replacing any earlier one.
		RunTimeTimer();
		super.onResume();
	}
	
	/**
	 * Recomputes Save_Success from the favourites file first, so the icon chosen next matches the
	 * file.
	 */
	private void initSaveButton(){
		CheckFavorate();
		SetSaveFlag();
	}
	
	private void SetSaveFlag(){
		if(AnyRadioApplication.Save_Success==1){
			SaveButton.setImageResource(R.drawable.save_button_ok);
		}else{
			SaveButton.setImageResource(R.drawable.save_button);
		}
	}
	
	/**
	 * Sets Save_Success to 1 only when the playing channel's ID equals the ChannelID of some
	 * favourites entry. A null or empty list, no playing item, or no match all give 0.
	 */
	private void CheckFavorate(){
		ReadFavoratesForCheck();	
		if(AnyRadioApplication.gFavorateCheckListItems!=null){
			if(AnyRadioApplication.gFavorateCheckListItems.size()==0){
				AnyRadioApplication.Save_Success=0;
				return;
			}
		}else{
			AnyRadioApplication.Save_Success=0;
			return;
		}
		if(AnyRadioApplication.gPlayingItem!=null){
			for(int i=0;i<AnyRadioApplication.gFavorateCheckListItems.size();i++){
				if(AnyRadioApplication.gPlayingItem.ChannelID.equals(AnyRadioApplication.gFavorateCheckListItems.get(i).ChannelID)){
					AnyRadioApplication.Save_Success=1;											
					return;
				}
			}
			AnyRadioApplication.Save_Success=0;														
		}else{
			AnyRadioApplication.Save_Success=0;
		}										
	}
	
	private void initVariable(){
		AnyRadioApplication.adpater_record=new AnyRadio_Adapter_Record(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); //设置音量控制键控制多媒体音量	
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);	
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
	    currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 	
	    // Reset so that the first refresh after start-up writes the labels.
	    CurrentPlayState=-1;	
		//检测当前播放状态
		AnyRadio_CommonFuncs.InitPlayState(this);
		
	 	// When a stop timer is active, the icon is restored at 45x45 together with its stop time,
	 	// because SetTimerICON hides the icon by shrinking it to zero size.
	 	if(AnyRadioApplication.isCheckStopTimer){
	 		if(AnyRadioApplication.TimerIcon!=null){
				ViewGroup.LayoutParams para=AnyRadioApplication.TimerIcon.getLayoutParams();
				para.height=45;
				para.width=45;
				AnyRadioApplication.TimerIcon.setLayoutParams(para);
	 			AnyRadioApplication.TimerIcon.setImageResource(R.drawable.set_timer_icon);
	 			SetTimerTime.setText(AnyRadioApplication.timer_stop_time);
	 		}
	 	}
	 	
	 	DisplayRecordButton();
	 	ToggleButton();
	 	FlushFlow();
	}
	
	/**
	 * StatisticsMonthFlow recomputes the monthly totals; each total is then formatted from bytes
	 * into a unit string by Transformation.
	 */
	private void FlushFlow(){
		AnyRadioApplication.StatisticsMonthFlow();
		WifiCapcity.setText(Transformation(AnyRadioApplication.gStatisticsWifiFlow));
		NoWifiCapcity.setText(Transformation(AnyRadioApplication.gStatisticsGprsFlow));
	}
	/**
	 * 显示流量的函数
	 */
	public void RunTimeTimer(){
		// A TimerTask runs on the Timer's background thread, so it only posts PLAY_STATE, and
		// MessageProcessing updates the views on the UI thread.
		TimerTask tasktime=new TimerTask(){
			public void run(){
				Message message=new Message();
				message.what=PLAY_STATE;				//发送一个信号
				MessageProcessing.sendMessage(message);
			}
		};
		
		// Cancels any running timer first, so only one one-second tick feeds the handler.
		if(PublicMessageTimer!=null){
			PublicMessageTimer.cancel();
			PublicMessageTimer=null;
		}
		if(PublicMessageTimer==null){
			PublicMessageTimer=new Timer();
			// First tick after 1 s, then one tick every second until the timer is cancelled here
			// or in onDestroy.
			PublicMessageTimer.schedule(tasktime, 1000,1000);
		}
	}

	private void initButton(){
		HomeButton=(ImageButton)findViewById(R.id.home_button_id);
		BackButton=(ImageButton)findViewById(R.id.BtnBack);
		AnyRadioApplication.TimerIcon=(ImageView)findViewById(R.id.timer_stop_icon);
		stateswitch=(TextView)findViewById(R.id.TextName);
		PlayState=(TextView)findViewById(R.id.TextStatus);
		WifiCapcity=(TextView)findViewById(R.id.wifi_text);
		NoWifiCapcity=(TextView)findViewById(R.id.no_wifi_text);
		SetTimerTime=(TextView)findViewById(R.id.timer_time);
		
		SaveButton=(ImageButton)findViewById(R.id.BtnSave);
		PlayButton=(ImageButton)findViewById(R.id.BtnPlay);
		RecordButton=(ImageButton)findViewById(R.id.BtnRecord);
		TimingButton=(ImageButton)findViewById(R.id.BtnTimingStop);
		ToSaveButton=(ImageButton)findViewById(R.id.BtnShare);
		VolumeButton=(ImageButton)findViewById(R.id.Btnvol);
		
		// The sound popup wraps an AnyRadio_SoundView and is stored statically, so the hide logic
		// and onDestroy can reach it.
		controler=new PopupWindow(this);
		AnyRadioApplication.mSoundView=new AnyRadio_SoundView(this);
		AnyRadioApplication.mSoundWindow=new PopupWindow(AnyRadioApplication.mSoundView);
		
		AnyRadioApplication.myAudioManager =(AudioManager)getSystemService(AUDIO_SERVICE);
		maxVolume=AnyRadioApplication.myAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume=AnyRadioApplication.myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// While the user drags the volume, the pending auto-hide is cancelled and then re-armed,
		// so the popup stays up for 3 s after the last change.
		AnyRadioApplication.mSoundView.setOnVolumeChangeListener(new AnyRadio_SoundView.OnVolumeChangedListener(){
			@Override
			public void setYourVolume(int index) {
				cancelDelayHide();
				updateVolume(index);
				hideControllerDelay();
			}	
		});
		
		// Swaps the background on press and release as visual feedback, and returns false so the
		// view's click listener still receives the event. Views with no case here, such as the
		// traffic labels and the channel name, fall into default and keep their look.
		OnTouchListener listener=new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(v.getId()){
				case R.id.BtnBack:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.home_button_id:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.BtnSave:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.BtnPlay:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.BtnRecord:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.BtnTimingStop:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.BtnShare:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.Btnvol:
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				default:
					break;
				}
				return false;
			}
		};
		
		HomeButton.setOnTouchListener(listener);
		VolumeButton.setOnTouchListener(listener);
		BackButton.setOnTouchListener(listener);
		SaveButton.setOnTouchListener(listener);
		PlayButton.setOnTouchListener(listener);
		RecordButton.setOnTouchListener(listener);
		TimingButton.setOnTouchListener(listener);
		ToSaveButton.setOnTouchListener(listener);
		
		WifiCapcity.setOnTouchListener(listener);			//flow flush
		NoWifiCapcity.setOnTouchListener(listener);			//flow flush
		stateswitch.setOnTouchListener(listener);
		
		stateswitch.setOnClickListener(new OnClickListener(){				
			@Override
			public void onClick(View v) {
			}
		});
		
		BackButton.setOnClickListener(new OnClickListener(){				//返回上一级
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WifiCapcity.setOnClickListener(new OnClickListener(){				//checked the traffic
			@Override
			public void onClick(View v) {
				startActivity(new Intent(pList,AnyRadio_Traffic.class));
			}
		});
		
		NoWifiCapcity.setOnClickListener(new OnClickListener(){				//checked the traffic
			@Override
			public void onClick(View v) {
				startActivity(new Intent(pList,AnyRadio_Traffic.class));
			}
		});
		
		// Finishes all open screens through AnyRadio_CommonFuncs before opening the main screen.
		HomeButton.setOnClickListener(new OnClickListener(){				//返回主界面
			@Override
			public void onClick(View v) {
				AnyRadio_CommonFuncs.FinishAllView();
				startActivity(new Intent(AnyRadio_Play.this,AnyRadio_Main.class));
			}
		});
		// isSoundShow decides the action: when it is set, the popup is dismissed; when it is
		// clear, the popup is sized to 44x163 and, unless it is already showing, anchored
		// bottom-right at 30,85 inside RelativeLayoutPlay. The flag is then flipped and a 3 s
		// auto-hide is scheduled.
		VolumeButton.setOnClickListener(new OnClickListener(){//显示音量				
			@Override
			public void onClick(View v) {
				cancelDelayHide();

				if(AnyRadioApplication.isSoundShow){
					AnyRadioApplication.mSoundWindow.dismiss();
				}else{
					if(AnyRadioApplication.mSoundWindow.isShowing()){
						AnyRadioApplication.mSoundWindow.update(15, 0, 44,163);
					}else{
						AnyRadioApplication.mSoundWindow.update(15, 0, 44, 163);
						AnyRadioApplication.mSoundWindow.showAtLocation((View) pList.findViewById(R.id.RelativeLayoutPlay), Gravity.BOTTOM| Gravity.RIGHT, 30,85);	
					}
				}
				AnyRadioApplication.isSoundShow=!AnyRadioApplication.isSoundShow?true:false;
				hideControllerDelay();
			}
		});
				
		//收藏接口
		SaveButton.setOnClickListener( new OnClickListener(){				
			// Users who are not logged in get a login prompt; otherwise Save_Success chooses
			// between the remove and the add dialog.
			@Override
			public void onClick(View v) {
				if (AnyRadioApplication.LoginState==0) {
					LoginDialog();
				}else{
					FlurryAgent.logEvent("Added favorate button");  
					if(AnyRadioApplication.Save_Success==1){
						DeleteFavorateDialog();
					}else{
						AddedToFavorateDialog();
					}
				}
			}
		});
		
		//播放、暂停按钮接口
		PlayButton.setOnClickListener( new OnClickListener(){				
			// When all three threads report finished, nothing is playing, so a press starts
			// playback. Otherwise the press only stops: needTwicePlay is 0, so the STOP_PLAY
			// handler will not restart; reconnectCount is set to 100 before stopping; and the
			// button stays disabled until the poll sees every thread finished.
			@Override
			public void onClick(View v) {
				CurrentPlayState=-1;
				AnyRadioApplication.reconnectCount=0;
				if(AnyRadioApplication.dataThreadFinish==1&&AnyRadioApplication.PlayThreadFinish==1&&AnyRadioApplication.DecodeThreadFinish==1){
					StartPlay();
				}else{
					AnyRadioApplication.reconnectCount=100;
					needTwicePlay=0;
					DisablePlayButton();
					StopPlay();
					CheckThreadTimer();
				}
			}
		});
		
		//录音按钮接口
		RecordButton.setOnClickListener( new OnClickListener(){				
			// A login is required only when starting a recording (gRecordFlag 0), so a recording
			// already running can always be stopped. Starting or stopping also needs a network
			// connection and mounted external storage.
			@Override
			public void onClick(View v) {
				
				if (AnyRadioApplication.LoginState==0 &&AnyRadioApplication.gRecordFlag==0) {
					LoginDialog();
				}else{
					FlurryAgent.logEvent("Record Button");  
					if(connectState()<0){
						myToast(getString(R.string.NoNet_Record));
					}else if(!checkSDCard()){
						NoSDCard();
					}else{
						// Free space is available blocks times block size, which fileSizeSdcard
						// turns into a value and a unit.
						File path=Environment.getExternalStorageDirectory();
						StatFs statFs=new StatFs(path.getPath());
						long availableBlocks=statFs.getAvailableBlocks();
						long blockSize=statFs.getBlockSize();
						
						String[] available=fileSizeSdcard(availableBlocks*blockSize);
						
						AnyRadioApplication.DebugLog("sdcard:"+available[0]+available[1]);
						// A "KB" unit means less than 1 MB is free. For example {"10","MB"} is
						// refused because 10 < 15, while {"2","GB"} passes. SDCardExist is set to
						// 0 whenever the space is refused.
						if(available[1].equals("KB")){
							AnyRadioApplication.SDCardExist=0;
							NoSDCard();
						}else if(Integer.parseInt(available[0])<15&&(available[1].equals("MB"))){
							AnyRadioApplication.SDCardExist=0;
							NoSDCard();
						}else{
							// Toggles recording: stopping closes the file through
							// FinishRecordFile, and both directions reset durationTime.
							if(AnyRadioApplication.gRecordFlag==1){
								AnyRadioApplication.gRecordFlag=0;
								DisplayRecordButton();
								AnyRadio_ConValues.dataanalyse.FinishRecordFile();
								AnyRadioApplication.durationTime=0;
							}else{
								AnyRadioApplication.durationTime=0;
								AnyRadioApplication.gRecordFlag=1;
								DisplayRecordButton();									
							}
						}
					}
				}
			}
		});

		TimingButton.setOnClickListener( new OnClickListener(){				
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Timing Stop Button");  
				startActivity(new Intent(pList,AnyRadio_PlayStop.class));
			}
		});
		
		ToSaveButton.setOnClickListener( new OnClickListener(){				
			@Override
			public void onClick(View v) {
				startActivity(new Intent(pList,AnyRadio_Favorate_Activity.class));
			}
		});
		
	}
	
	/**
	 * On Yes, opens the login screen; No only closes the dialog.
	 */
	private void LoginDialog(){
		new AlertDialog.Builder(this).setTitle(R.string.Warn_Title)
		 	.setMessage(R.string.login_warnning)
		 	.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton){
		    	 startActivity(new Intent(AnyRadio_Play.this,AnyRadio_Login.class));
		     }
		  })
		  .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){
		  }}).show();		
	}
	
	/**
	 * Informational only; neither button does anything beyond closing the dialog.
	 */
	private void NoSDCard(){
		new AlertDialog.Builder(this).setMessage(R.string.no_sdcard_or_size)
		 	.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton){
		     }
		  })
		  .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){
		  }}).show();		
	}
	
    /**
     * The message depends on the login state. On Yes, the playing channel is written to the
     * favourites file: a negative result shows a failure toast; channelExist 0 means a new entry,
     * so the icon flips and the shared list is refreshed; any other value means the channel was
     * already saved. Exceptions are only printed.
     */
    private void AddedToFavorateDialog(){
    	String temp;
    	if(AnyRadioApplication.LoginState==1){
    		temp=getString(R.string.add_current_channel);
    	}else{
    		temp=getString(R.string.current_unlogin);
    	}

		new AlertDialog.Builder(this).setMessage(temp)
		 	.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton){
		    	 try{	    			
	 				int ret=AnyRadio_CommonFuncs.AddChanneltoFavorateFile(AnyRadioApplication.gPlayingItem,app);
	 				if(ret<0){
	 					myToast(getString(R.string.Select_Save_Failed));
	 				}else{
	 					if(AnyRadioApplication.channelExist==0){
	 						myToast(getString(R.string.Select_Save_Succeed));
	 						DisplaySaveSucceed();
	 						AnyRadio_CommonFuncs.FlushFavorateList();
	 					}else{
	 						myToast(getString(R.string.Select_Save_Exist));
	 					}
	 				}
	 			}catch(Exception e){
	 				e.printStackTrace();
	 			}	    			
		     }
		  })
		  .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){
		  }}).show();		
	}
    
    /**
     * Only a result of exactly 1 counts as removed, which flips the icon and refreshes the list;
     * any other result leaves everything unchanged and shows no message.
     */
    private void DeleteFavorateDialog(){
    	String temp;
    	if(AnyRadioApplication.LoginState==1){
    		temp=getString(R.string.delete_favorate);
    	}else{
    		temp=getString(R.string.current_unlogin_del);
    	}
		new AlertDialog.Builder(this).setMessage(temp)
		 	.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton){
		    	 if(AnyRadio_CommonFuncs.RemoveChannelfromFavorateFile(AnyRadioApplication.gPlayingItem,app)==1){
		    		myToast(getString(R.string.Select_Del_Success));
		    		DisplaySave();
		    		AnyRadio_CommonFuncs.FlushFavorateList();
					//更新列表
		    	 }								    	 
		     }
		  })
		  .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){
		  }}).show();		
	}
	
	/**
	 * There are three paths. A network drop flag (consumed here) either resumes buffered audio
	 * directly, or stops and then restarts through needTwicePlay once the poll sees the threads
	 * finished. With all threads finished, a fresh start resets reconnectCount. With threads still
	 * running, a different channel from iPlayingID is stopped and restarted, while the same
	 * channel keeps playing and only the label cache is reset.
	 */
	private void initPlayState(){
		if(AnyRadioApplication.netDisconnect==1){			
			AnyRadioApplication.netDisconnect=0;
			if(AnyRadioApplication.TimingBufferAudio==1){
				StartPlay();
			}else{
				needTwicePlay=1;
				DisablePlayButton();
				StopPlay();
				CheckThreadTimer();
			}										
		}else{
			if(AnyRadioApplication.dataThreadFinish==1&&AnyRadioApplication.PlayThreadFinish==1&&AnyRadioApplication.DecodeThreadFinish==1){
				AnyRadioApplication.DebugLog("StartPlay");
				AnyRadioApplication.reconnectCount=0;
				StartPlay();
			}else{
				if(!AnyRadioApplication.iPlayingID.equals(AnyRadioApplication.gPlayingItem.ChannelID)){
					AnyRadioApplication.DebugLog("end play and StartPlay");
					needTwicePlay=1;
					DisablePlayButton();
					StopPlay();
					CheckThreadTimer();
				}else{
					CurrentPlayState=-1;
				}
			}
		}
	}
		
	/**
	 * The icon reflects stopFlag at the moment of the call, before PlayAddress runs.
	 */
	private void StartPlay(){
		ToggleButton();
		AnyRadio_CommonFuncs.PlayAddress();
	}
	
	public void StopPlay(){
		ToggleButton();
		AnyRadio_CommonFuncs.Stop();
		DisplayRecordButton();
	}
	
	/**
	 * Disabled while the threads wind down, so presses cannot interleave a start and a stop; the
	 * STOP_PLAY handler re-enables it.
	 */
	private void DisablePlayButton(){		//enable false
		PlayButton.setEnabled(false);
	}
	
	private void EnablePlayButton(){
		PlayButton.setEnabled(true);
	}
	
	/**
	 * stopFlag 1 shows the play icon; any other value shows the stop icon.
	 */
	public void ToggleButton(){			//switched the button
		if(AnyRadioApplication.stopFlag==1){			//get the stopflag
			PlayButton.setImageResource(R.drawable.play_button);
		}else{
			PlayButton.setImageResource(R.drawable.stopbutton);
		}
	}
	
	private void DisplayRecordButton(){					//switched the record button
		if(AnyRadioApplication.gRecordFlag==1){		//get the recordflag;
			RecordButton.setImageResource(R.drawable.record_start);
		}else{
			RecordButton.setImageResource(R.drawable.record_stop);
		}
	}
	
	/**
	 * Shows the stop-timer icon and the shared stop time; SetTimerTime is null-checked because the
	 * call can arrive before the views are bound.
	 */
	public void DisplayTimerStop(){
		SetTimerICON(true);
		if(SetTimerTime!=null){
			SetTimerTime.setText(AnyRadioApplication.timer_stop_time);
		}
	}
		
	/**
	 * Clears the shared stop time as well, so a later initVariable shows no stale time.
	 */
	public void CancelTimerStop(){
		SetTimerICON(false);
		AnyRadioApplication.timer_stop_time="";
		if(SetTimerTime!=null){
			SetTimerTime.setText(AnyRadioApplication.timer_stop_time);
		}
	}	
		
	/**
	 * The icon is hidden by setting its width and height to 0 instead of changing its visibility,
	 * so it takes no room; showing it restores 45x45 and the timer drawable.
	 */
	private void SetTimerICON(boolean check){
		if(check){
			if(AnyRadioApplication.TimerIcon!=null){
				ViewGroup.LayoutParams para=AnyRadioApplication.TimerIcon.getLayoutParams();
				para.height=45;
				para.width=45;
				AnyRadioApplication.TimerIcon.setLayoutParams(para);
				AnyRadioApplication.TimerIcon.setImageResource(R.drawable.set_timer_icon);
			}
		}else{
			if(AnyRadioApplication.TimerIcon!=null){
				ViewGroup.LayoutParams para=AnyRadioApplication.TimerIcon.getLayoutParams();
				para.height=0;
				para.width=0;
				AnyRadioApplication.TimerIcon.setLayoutParams(para);
			}
		}
	}
	
	/**
	 * Stops the LocalServer service using the published play screen as the Context; nothing
	 * happens when no play screen is registered.
	 */
	@Override
	public void StopLocalServer(){
		if(AnyRadioApplication.pAnyRadio_play!=null){
			stopService(new Intent(AnyRadioApplication.pAnyRadio_play,LocalServer.class));
		}	
	}
	
	/**
	 * Keeps the icon and Save_Success in step, so a later Save press picks the remove dialog.
	 */
	private void DisplaySaveSucceed(){
		SaveButton.setImageResource(R.drawable.save_button_ok);
		AnyRadioApplication.Save_Success=1;
	}
	
	private void DisplaySave(){
		SaveButton.setImageResource(R.drawable.save_button);
		AnyRadioApplication.Save_Success=0;
	}

    /**  
     * convert capcity  
     * @param size 
     * @return  
     */   
    private String Transformation(double size){   
    	// Picks the largest unit whose threshold the byte count is under, divides, and formats
    	// with at most two decimals. For example 1536 gives "1.5KB", 3145728 gives "3MB" and 500
    	// gives "0.49KB".
    	String tmp=null;
        DecimalFormat df = new DecimalFormat("###.##");   
        float f;
        
        if (size < 1024*1024) {
            f=(float)(size/1024);			//set to KB
            tmp=String.valueOf(df.format(new Float(f).doubleValue()));
            return tmp+"KB";
        }   
        if (size < 1024*1024*1024) {   
            f=(float)(size/(1024*1024));		//set to MB
            tmp=String.valueOf(df.format(new Float(f).doubleValue()));
            return tmp+"MB";
        }   
        // The 1024L makes this long arithmetic, because 1024^4 does not fit in an int.
        if (size < 1024L*1024*1024*1024) {   
            f=(float)(size/(1024*1024*1024));	//set to G
            tmp=String.valueOf(df.format(new Float(f).doubleValue()));
            return tmp+"GB";
        }   
        f=(float)(size/(1024L*1024*1024*1024));   
        tmp=String.valueOf(df.format(new Float(f).doubleValue()));
        return tmp+"TB";   
    }
    
    private void CheckTrafficOverflow(){
    	// Only checked while gWifi is 0. The warning shows once per setting of WarningFlag, and
    	// only while traffic control is on and the user has not chosen to keep playing. The
    	// overflow-stop notice consumes its own flag, so it also shows once.
    	if(AnyRadioApplication.gWifi==0){
    		if(AnyRadioApplication.WarningFlag==1&&AnyRadioApplication.isTrafficControl&&
    				AnyRadioApplication.TrafficWarningPrompt==0){
    			TrafficWarningDialog();
    			AnyRadioApplication.WarningFlag=0;
    		}
    		
    		if(AnyRadioApplication.isCheckOverflow&&AnyRadioApplication.isTrafficControl&&
    				AnyRadioApplication.traffic_overflow_stop==1){
    			AnyRadioApplication.traffic_overflow_stop=0;
    			TrafficWarningDialogPormpt();
    		}
    	}
    }
    
	  /**
     * 刷新view的信息
     */
    Handler MessageProcessing= new Handler(){
    	
		@Override
		public void handleMessage(Message msg){		
			switch (msg.what)
			{
				// Sent once a second by PublicMessageTimer: refreshes traffic, checks the traffic
				// limits, then updates icons and labels.
				case PLAY_STATE:
					FlushFlow();
					CheckTrafficOverflow();
					FlushPlayState();
					break;
				// Sent every 300 ms by PlayCheckThreadTimer. It does nothing until all three
				// thread flags are 1; then it stops polling, re-enables Play, frees the decoder if
				// one was set up, and zeroes the elapsed-time counters.
				case STOP_PLAY:
					if(AnyRadioApplication.dataThreadFinish==1&&AnyRadioApplication.PlayThreadFinish==1&&AnyRadioApplication.DecodeThreadFinish==1){
						CurrentPlayState=-1;
						if(PlayCheckThreadTimer!=null){
							PlayCheckThreadTimer.cancel();
							PlayCheckThreadTimer=null;
						}
						
						EnablePlayButton();
						if(AnyRadioApplication.iInitWmaDec==1){
							AnyRadioApplication.DebugLog("begin audecDelete");
							AnyRadio_ConValues.dataanalyse.audecDelete();
							AnyRadioApplication.iInitWmaDec=0;
							AnyRadioApplication.DebugLog("audecDelete end");
						}
						AnyRadioApplication.DebugLog("begin cancel timer self");
						
						AnyRadioApplication.hour=0;
						AnyRadioApplication.min=0;
						AnyRadioApplication.sec=0;
						AnyRadioApplication.mintmp=0;
						
						// One-shot restart, used when a channel switch or reconnect had to stop
						// the old stream first; it is cleared before StartPlay, so it fires once.
						if(needTwicePlay==1){
							AnyRadioApplication.DebugLog(" needTwicePlay "+needTwicePlay);
							needTwicePlay=0;			
							StartPlay();
						}
					}
					break;
				default:
					break;
			}
			
			super.handleMessage(msg);
		}		
    };
    
    /**
     * Replaces any running poll timer with a new one that fires after 300 ms and then every 300
     * ms. It runs until the STOP_PLAY handler sees every thread finished and cancels it.
     */
    public void CheckThreadTimer(){
		/**
		 * 
		 * Timer task.
		 */
    	TimerTask taskUse=new TimerTask(){
			public void run(){
				Message message=new Message();
				message.what=STOP_PLAY;
				MessageProcessing.sendMessage(message);				
			}
		};
		if(PlayCheckThreadTimer!=null){
			PlayCheckThreadTimer.cancel();
			PlayCheckThreadTimer=null;
		}
		
		PlayCheckThreadTimer=new Timer();
		PlayCheckThreadTimer.schedule(taskUse, 300,300);
	}
    
    private void FlushPlayState(){   	
    	// The icons are refreshed on every call; the labels only when PlayState differs from the
    	// cached value.
    	ToggleButton();
    	DisplayRecordButton();
    	
    	if(AnyRadioApplication.gPlayingItem!=null){
    		if(CurrentPlayState==AnyRadioApplication.PlayState){
        		return;
        	}else{
        		CurrentPlayState=AnyRadioApplication.PlayState;
        	}
    	}else{
    		return;
    	}
    	
		// ZhorEn 1 uses ChannelName, otherwise ChannelEnName, with FMChannelName appended unless
		// it is "0". For example a name "X" with frequency "FM101" shows "XFM101". stateString is
		// indexed by PlayState, so PlayState must be a valid index into it.
		if(AnyRadioApplication.ZhorEn==1){
			if(AnyRadioApplication.gPlayingItem.FMChannelName.equals("0")){
				stateswitch.setText(AnyRadioApplication.gPlayingItem.ChannelName);
			}else{
				stateswitch.setText(AnyRadioApplication.gPlayingItem.ChannelName+AnyRadioApplication.gPlayingItem.FMChannelName);
			}
		}else{
			if(AnyRadioApplication.gPlayingItem.FMChannelName.equals("0")){
				stateswitch.setText(AnyRadioApplication.gPlayingItem.ChannelEnName);
			}else{
				stateswitch.setText(AnyRadioApplication.gPlayingItem.ChannelEnName+AnyRadioApplication.gPlayingItem.FMChannelName);
			}
    	}
		PlayState.setText(AnyRadioApplication.stateString[AnyRadioApplication.PlayState]);
    }
    
	private boolean checkSDCard(){
		boolean state=false;
		//判断是否存在SD卡
		String sdcardExist=Environment.getExternalStorageState();
		// Only the mounted state counts; read-only or absent storage returns false.
		if(sdcardExist.equals(Environment.MEDIA_MOUNTED)){
			state=true;
		}else{
			state=false;
		}
		return state;
	}
	
	/**
	 * to change the format of file size.
	 * @param blocks
	 * @return
	 */
	private String[] fileSizeSdcard(long blocks){
		// Integer division steps through KB, MB and GB and returns {value, unit}. For example
		// 20971520 bytes gives 20480 KB and then {"20","MB"}; 15.9 MB truncates to "15". Under
		// 1024 bytes the unit stays "".
		long temp=blocks;
		String flag="";
		if(temp>=1024){
			flag="KB";
			temp=temp/1024;		//KB
			if(temp>=1024){
				flag="MB";
				temp=temp/1024;		//MB
			}
			if(temp>=1024){
				flag="GB";
				temp=temp/1024;		//GB
			}
		}
		
		String[] result={temp+"",flag};
		
		return result;
	}

	/**
	 * Shows a long toast built from the custom mymessage layout instead of the default toast view.
	 */
	private void myToast(String temp){
		View view;
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.mymessage, null);
		//提示内容
		TextView message = (TextView)view.findViewById(R.id.message);
		message.setText(temp);
		
		Toast msg=new Toast(pList);
		msg.setView(view);
		msg.setGravity(Gravity.NO_GRAVITY, 0, 0);
		msg.setDuration(Toast.LENGTH_LONG);
		msg.show();
	}
	
	/**
	 * On Yes, zeroes the Wi-Fi capacity and rewrites the capacity file as "wifi|gprs", overwriting
	 * what was there.
	 */
	private void WifiEmptyDialog(){
		new AlertDialog.Builder(this).setMessage(R.string.GPRS_Message)
		 	.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton){	
		    	 AnyRadioApplication.gWifiCapacity=0;
		 		try { 
		 			String filePath=AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+"_capacity.dat";
		 			File myFilePath=new File(filePath); 
		 			if(!myFilePath.exists()){
		 				myFilePath.createNewFile();
		 			}
		 			
		 		  	FileOutputStream fos=new FileOutputStream(myFilePath,false); 
		 			String InParam=AnyRadioApplication.gWifiCapacity+"|"+AnyRadioApplication.gGprsCapacity ; 
		 			fos.write(InParam.getBytes()); 
		 			fos.close(); 
		 		} catch (IOException e) {  
		 			e.printStackTrace(); 
		 		} 
		     }
		  })
		  .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){
		  }}).show();	
	}
	
	/**
	 * Same as WifiEmptyDialog, but zeroes the mobile capacity before rewriting the "wifi|gprs"
	 * file.
	 */
	private void NoWifiEmptyDialog(){
		new AlertDialog.Builder(this).setMessage(R.string.GPRS_Message)
		 	.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton){	
		    	 
		    	 AnyRadioApplication.gGprsCapacity=0;
		 		try { 
		 			String filePath=AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+"_capacity.dat";
		 			File myFilePath=new File(filePath); 
		 			if(!myFilePath.exists()){
		 				myFilePath.createNewFile();
		 			}
		 			
		 		  	FileOutputStream fos=new FileOutputStream(myFilePath,false); 
		 			String InParam=AnyRadioApplication.gWifiCapacity+"|"+AnyRadioApplication.gGprsCapacity ; 
		 			fos.write(InParam.getBytes()); 
		 			fos.close(); 
		 		} catch (IOException e) {  
		 			e.printStackTrace(); 
		 		} 
		     }
		  })
		  .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){
		  }}).show();	
	}
	
	/**
	 * Encodes str as GBK bytes and decodes those bytes as UTF-8. Any exception, including one from
	 * a null str, is swallowed and null is returned.
	 */
	public static String GBKtoUTF_8(String str){
		String result = null;
		try
		{
		result=new String(str.getBytes("GBK"),"UTF-8");
		}
		catch(Exception e)
		{
			
		}
		return result;
	}
	
	/**
	 * test is Url correct.
	 * @param pInput
	 * @return
	 */
	public static boolean isUrl(String pInput){
		// True only when the string parses as a java.net.URL; null or malformed input gives false.
		URL aURL;
		if (pInput == null)
			return false;
		try {
			aURL = new URL(pInput);
			if (aURL.getProtocol() == null || aURL.getHost() == null)
				return false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns 1 only when there is an active network and it reports available, otherwise -1; the
	 * active network's type name is recorded whenever one exists.
	 */
	private int connectState(){
		int state=-1;
		
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();	
		if (activeNetInfo != null ){
			AnyRadioApplication.connectNetType=activeNetInfo.getTypeName();
			AnyRadioApplication.DebugLog("activeNetInfo.getTypeName() :"+activeNetInfo.getTypeName());
			if(activeNetInfo.isAvailable()){
				state=1;
			}else{
				state=-1;
			}
		}
		
		return state;
	}
	
	/**
	 * Returns -1 and leaves gFavorateCheckListItems untouched when the favourites file is missing;
	 * otherwise it replaces the list with the parsed file and returns 1.
	 */
	public int ReadFavoratesForCheck(){	
		int result=0;
		String pFilePath=AnyRadio_ConValues.gFilePath+(new Integer(AnyRadio_ConValues.gIntSysID)).toString()+AnyRadio_ConValues.gFavorateFile;
		File myFilePath=new File(pFilePath);
		if(!myFilePath.exists()){
			AnyRadioApplication.DebugLog("play view: no favorate file "+(new Integer(AnyRadio_ConValues.gIntSysID)).toString()+AnyRadio_ConValues.gFavorateFile);
			result=-1;
		}else{
			AnyRadioApplication.gFavorateCheckListItems=new Vector<>();
			AnyRadioApplication.gFavorateCheckListItems=AnyRadio_CommonFuncs.ReadFileToVector(pFilePath);
			result=1;
		}		
		return result;
	}
	
	private void TrafficWarningDialogPormpt(){
		new AlertDialog.Builder(this).setTitle(R.string.set_Warning)
    	.setMessage(R.string.traffic_overflow_stop)
    	.setNegativeButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton){
    	}}).show();			
	}
	
	/**
	 * "Keep playing" sets TrafficWarningPrompt to 1, which stops CheckTrafficOverflow from warning
	 * again; "stop" stops playback and polls until the threads finish.
	 */
	private void TrafficWarningDialog(){
		new AlertDialog.Builder(this).setTitle(R.string.set_Warning)
        .setMessage(R.string.traffic_overflow)
        .setPositiveButton(R.string.to_playing, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
            	AnyRadioApplication.TrafficWarningPrompt=1;
            }})
        .setNegativeButton(R.string.to_stop, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
            	StopPlay();
				CheckThreadTimer();
            }}).show();					
	}
	
	/**
	 * Cancels the refresh timer so its ticks no longer drive this screen's views, and dismisses
	 * the shared sound popup, resetting its flag so the next Volume press starts from hidden.
	 */
	protected void onDestroy(){
		super.onDestroy();
		AnyRadioApplication.DebugLog("play view onDestroy ");
		if(PublicMessageTimer!=null){
			PublicMessageTimer.cancel();
			PublicMessageTimer=null;
		}
		
		if((AnyRadioApplication.mSoundWindow!=null)&&(AnyRadioApplication.mSoundWindow.isShowing())){
			AnyRadioApplication.mSoundWindow.dismiss();
			AnyRadioApplication.isSoundShow = false;
		}
	}
	
	/**
	 * 由于控制键的操作
	 * 
	 */
	
    private final static int HIDE_CONTROLER = 1; 
    /**
     * Uses myHandler, separate from pHandler, so HIDE_CONTROLER (1) does not clash with HIDE_HELP,
     * which also has the value 1.
     */
    private void hideControllerDelay(){
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,GUIDE_DELAY_TIME);
	}
    
    /**
     * Removes a pending hide, so a new delay can start fresh.
     */
    private void cancelDelayHide(){
		myHandler.removeMessages(HIDE_CONTROLER);
	}
    /**
	 * 隐藏控制条
	 */
	private void hideController(){
		// The controller popup is shrunk to zero size through update instead of being dismissed.
		// The sound popup is dismissed and its flag cleared, so the next Volume press shows it
		// again.
		if(controler.isShowing()){
			controler.update(0, 0, 0, 0);
			extralWindow.update(0, 0, screenWidth, 0);
			AnyRadioApplication.isControllerShow = false;
		}
		if(AnyRadioApplication.mSoundWindow.isShowing()){
			AnyRadioApplication.mSoundWindow.dismiss();
			AnyRadioApplication.isSoundShow = false;
		}	
	}
	
	/**
	 * 更新音量进度条
	 */
	private void updateVolume(int index) {
		// Sets the music stream without system UI (flag 0) to the index, or to 0 while isSilent is
		// set; currentVolume records the requested index either way.
		if (AnyRadioApplication.myAudioManager != null) { 
			if (isSilent) {
				AnyRadioApplication.myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); 
				}else {
				AnyRadioApplication.myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);  
			}
			currentVolume = index;
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Volume and menu keys go to the superclass, so the system adjusts the music stream chosen
    	// by setVolumeControlStream and opens the menu. Back finishes the screen only on its
    	// first, non-repeated press. Every other key returns true and is consumed without any
    	// action.
    	boolean flag = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:
			flag = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			flag = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:
			if(keyCode  == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){  
	            this.finish(); 
	        }
			break;
		case KeyEvent.KEYCODE_MENU:
			flag = super.onKeyDown(keyCode, event);
			break;
		default:
			break;
		}
		return flag;		
	}
    
     Handler myHandler = new Handler(){  
         @Override  
         public void handleMessage(Message msg){  
        	 switch (msg.what){
        	 	case HIDE_CONTROLER:
        	 		hideController();
        	 		break;
        	 	default:
        	 		break;
        	 }
        	 super.handleMessage(msg);
         }  
     };  
     
     /**
      * The menu dialog is rebuilt on each opening. checkFlag from checkRadio picks "set default"
      * or "remove default" for slot 1; slot 0 shares and slot 2 exits. The dialog closes on an
      * outside touch or the menu key.
      */
     private void CreateMenu(){
		checkFlag=AnyRadio_CommonFuncs.checkRadio();
			
		menuView=View.inflate(this, R.layout.gridview_menu, null);
		//创建AlertDialog对话框
		menuDialog=new AlertDialog.Builder(this).create();
        //添加选择一个列表
		menuDialog.setView(menuView);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false lets the key event continue after the dialog is closed.
				if(keyCode==KeyEvent.KEYCODE_MENU){
					dialog.dismiss();
				}	
				return false;
			}
		});
   
   	menuGrid=(GridView)menuView.findViewById(R.id.gridview);
	
	
	String[] menu_name_array_add = { getString(R.string.share_send) , getString(R.string.set_default_radio),getString(R.string.Warn_Title4)};
	String[] menu_name_array_del = { getString(R.string.share_send), getString(R.string.del_default_radio),getString(R.string.Warn_Title4)};
		
	int[]    menu_image_array_add = { R.drawable.ic_menu_share_holo_dark, R.drawable.user_radio ,R.drawable.exit_icon};
	int[]	 menu_image_array_del = { R.drawable.ic_menu_share_holo_dark, R.drawable.del_user_radio ,R.drawable.exit_icon};
		
	String[] menu_name_array; 
	int[]    menu_image_array; 
		
		
	if(!checkFlag){
		menu_name_array=menu_name_array_add;
		menu_image_array=menu_image_array_add;
	}else{
		menu_name_array=menu_name_array_del;
		menu_image_array=menu_image_array_del;
	}
		
   	menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
   	//监听menu选项  
   	menuGrid.setOnItemClickListener(new OnItemClickListener(){
   		@Override  
   		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
   			switch (position) { 
   				case 0:
   					onClickShare(view);
   					if(menuDialog!=null){
   						menuDialog.dismiss();
   					}
   					break;
   				case 1:
   					if(checkFlag){			//delete the radio
   						DeleteRadio();
   						if(menuDialog!=null){
   							menuDialog.dismiss();
   						}
   					}else{
   						// Only entries whose ChannelCheck is "CHANNEL" can become the default
   						// radio; any other entry gets an explanatory toast.
   						if(AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL")){
   							AddedRadioToDefault();
   							if(menuDialog!=null){
   								menuDialog.dismiss();
   							}
   						}else{
   							myToast(getString(R.string.no_radio_default));
   							if(menuDialog!=null){
   								menuDialog.dismiss();
   							}
   						}
   					}						
   					break;
   				case 2:
   					ExitProgram();
   					if(menuDialog!=null){
   						menuDialog.dismiss();
   					}
   					break;	
   				default :
   					break;
   				}  
   			}  
   		});		
	}
     
    /**
     * The file name is gFilePath + system ID + "_" + gUserRadioFile; the default is cancelled only
     * when that file exists, but both paths show the same toast.
     */
    private void DeleteRadio(){
    	String pFilePath = AnyRadio_ConValues.gFilePath + (new Integer(AnyRadio_ConValues.gIntSysID)).toString() + "_" +
				AnyRadio_ConValues.gUserRadioFile;// 文件名称 
		File pFile = new File(pFilePath);
		if(!pFile.exists()){
			myToast(getString(R.string.radio_default_cancel));
			return;
		}else{
			AnyRadio_CommonFuncs.CancelRadioToFile();
			myToast(getString(R.string.radio_default_cancel));
			return;
		}		
    }
     
    /**
     * One row per menu name, paired with the image at the same index, so the image array must be
     * at least as long as the name array. The map keys are bound to item_image and item_text in
     * item_menu.
     */
    private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
   	 
   	        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();  
   	        for(int i = 0; i < menuNameArray.length; i++) {  
   	            HashMap<String, Object> map = new HashMap<String, Object>();  
   	            map.put("itemImage", imageResourceArray[i]);  
   	            map.put("itemText", menuNameArray[i]);  
   	            data.add(map);  
   	        }  
   	        SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu,  
   	                new String[] {"itemImage", "itemText"}, new int[] {R.id.item_image,R.id.item_text});  
   	        return simperAdapter;  
   	 }  
   	 

      
   	/**
   	 * 
   	 * 创建菜单项
   	 */
   	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  
    	// A single placeholder item gives the menu something to open, so pressing the menu key
    	// reaches onMenuOpened.
    	menu.add("menu");  
	    return super.onCreateOptionsMenu(menu);  
	}
   	
   	/**
   	 * 菜单项被弹出时调用
   	 */
    @Override  
    public boolean onMenuOpened(int featureId, Menu menu) {  
    	CreateMenu();
    	if(menuDialog==null){
    		menuDialog=new AlertDialog.Builder(this).setView(menuView).show();
    	}else{
    		menuDialog.show();
    	}
        // Returning false keeps the system options panel from appearing, so only the custom grid
        // dialog is shown.
        return false;  
    } 
     
    private void AddedRadioToDefault(){
     	// A negative result from SetRadioToFile shows an error; any other result confirms with the
     	// channel's name.
     	if(AnyRadio_CommonFuncs.SetRadioToFile()<0){
     		myToast(getString(R.string.to_error));
     		return;
     	}else{
     		myToast(AnyRadioApplication.gPlayingItem.ChannelName+"\n"+getString(R.string.radio_default));
     		return;
     	}
     }

     /**
      * Shares plain text through a chooser titled with the activity title. The body text is added
      * only for "CHANNEL" entries, and the new-task flag is set on the intent.
      */
     public void onClickShare(View view) {   
         Intent intent=new Intent(Intent.ACTION_SEND);   
         intent.setType("text/plain");   
         intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));   
         if(AnyRadioApplication.gPlayingItem !=null){
        	 if(AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL")){
        		 intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content)+AnyRadioApplication.gPlayingItem.ChannelName+getString(R.string.share_content1));  
        	 }
         }
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivity(Intent.createChooser(intent, getTitle()));   
     } 

	/**
	 * The program exits only after the user confirms.
	 */
	private void ExitProgram(){
		new AlertDialog.Builder(this).setTitle(R.string.Warn_Title4)
        .setMessage(R.string.Warn_Message5)
        .setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
            	TimerExitProgram();
            }})
        .setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
        }}).show();
	}
	
	private void TimerExitProgram(){
		AnyRadio_CommonFuncs.ExitAnyRadio();
		finish();
	}

    private void CheckEnorZh(){
    	String Local=getResources().getConfiguration().locale.getDisplayName();
    	// A locale display name containing "ENGLISH" in any case, such as "English (United
    	// States)", selects English (0); every other locale selects Chinese (1).
    	if(Local.toUpperCase().indexOf("ENGLISH")>=0){
    		AnyRadioApplication.ZhorEn=0;
    	}else{
    		AnyRadioApplication.ZhorEn=1;
    	}
    }

    /**
     * Serves the views in pageViews, using each view itself as the page key. destroyItem checks
     * the position because InitViewPager can replace pageViews with a shorter list. saveState
     * returns null, so nothing is restored.
     */
    class GuidePageAdapter extends PagerAdapter{  
    	  
    		public int getCount() {
    			return pageViews.size();
    		}
    	   
    		public boolean isViewFromObject(View view, Object object) {
    			return view == object;
    		}
    	   
    		@Override
    		public int getItemPosition(Object object) {
    			return super.getItemPosition(object);
    		}
    	   
    		@Override
    		public void destroyItem(View container, int position, Object object) {
    			if(position<pageViews.size()){
    				((ViewPager)container).removeView(pageViews.get(position));
    			}
    		}
    	   @Override
    	   public Object instantiateItem(View container, int position) {

    		   	((ViewPager)container).addView(pageViews.get(position));
    		   	return pageViews.get(position);
    	  }
    	   
    	   @Override
    	   public void restoreState(Parcelable state, ClassLoader loader) {
    	   }
    	   
    	   @Override
    	   public Parcelable saveState() {
    	    return null;
    	   }
    	   
    	   @Override
    	   public void startUpdate(View container) {
    	   }
    	   
    	   @Override
    	   public void finishUpdate(View container) {
    	   }  
    	} 
    
    

	class GuidePageChangeListener implements OnPageChangeListener{  
   	  
	    public void onPageScrollStateChanged(int state) {  
	    }  
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
	    }  
	   
	    /**
	     * Shows the dot strip and restarts its 3 s hide, marks the selected dot, then focuses that
	     * page and loads it if it has not been loaded yet.
	     */
	    public void onPageSelected(int position) {

	    	GuideVISIBLE();
	    	gCancelDelayHide();
	    	gControllerDelay();
	    	
	    	for(int i=0;i<imageViews.length;i++){
	    		imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
	    	  if(position!=i){
	    		imageViews[i].setBackgroundResource(R.drawable.page_indicator);
	    	  }
	    	}
	    	
	    	
	    	webViews.get(position).requestFocus(View.FOCUS_DOWN);
	    	
	    	LoadUrl(position);
	    }  
	}
	
	final class MyWebViewClient extends WebViewClient{


		/**
		 * Loads every followed link in the same WebView and returns true to tell WebView the
		 * navigation is handled here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AnyRadioApplication.DebugLog("onPageStarted:"+url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		
	}
	
	/**
	 * 
	 * 帮助页面的相关代码
	 */
	private final static int TIMES=2;
	
	/**
	 * Hides the page-dot strip GUIDE_DELAY_TIME (3 s) later through pHandler.
	 */
	private void gControllerDelay(){
		pHandler.sendEmptyMessageDelayed(GUIDE_HIDE_CONTROLER,GUIDE_DELAY_TIME);
	}
    
    private void gCancelDelayHide(){
    	pHandler.removeMessages(GUIDE_HIDE_CONTROLER);
	}
    
    /*
     * 帮助界面
     */
	private final static int HELP_DELAY_TIME=3000*2;
	
	private final static int HIDE_HELP=1;							//更改状态

	/**
	 * Hides the help overlay HELP_DELAY_TIME (6 s) later.
	 */
	private void pControllerDelay(){
		pHandler.sendEmptyMessageDelayed(HIDE_HELP,HELP_DELAY_TIME);
	}
    
    private void pcancelDelayHide(){
    	pHandler.removeMessages(HIDE_HELP);
	}
    
    //handler更改状态
    Handler pHandler=new Handler(){
    	@Override  
        public void handleMessage(Message msg){  
       	 switch (msg.what){
       	 	// After the help has been shown TIMES times, help mode is switched off and the setting
       	 	// string is saved through Save_Setting_Mark, so the overlay stops appearing.
       	 	case HIDE_HELP:
       	 		hideHelp();
       	 		if(AnyRadioApplication.ChannelsHelpCount>=TIMES){
       	 			AnyRadioApplication.isChannelsHelpMode=false;
       	 			AnyRadioApplication.ENABLE_CHANNELS_HELP_MODE="channels_help_mode=0";
       	 			AnyRadio_CommonFuncs.Save_Setting_Mark();
       	 		}
       	 		break;
       	 	case GUIDE_HIDE_CONTROLER:
       	 		GuideGONE();
       	 		break;
       	 	default:
       	 		break;
       	 }
       	 super.handleMessage(msg);
        }  
    };  
    
	/**
	 * Hides the help backdrop and both pointer images together; VisibleHelp shows the same three
	 * views.
	 */
	private void hideHelp(){
		helpLayout.setVisibility(View.GONE);
		help_box_record.setVisibility(View.GONE);
		help_box_save.setVisibility(View.GONE);
	}
	
    private void VisibleHelp(){
    	helpLayout.setVisibility(View.VISIBLE);
		help_box_record.setVisibility(View.VISIBLE);
		help_box_save.setVisibility(View.VISIBLE);
    }
}

/*
 * Runs the app's settings screen in one activity. Sub-pages are swapped into the same layout
 * rather than opened as new activities: traffic monitoring, the traffic warning editor, update
 * checking, version info and help. Navigation depth lives in the shared counter
 * AnyRadioApplication.isSetBackDesktop: 0 is the settings list, 1 a sub-page and 2 the warning
 * editor; the title-bar back button and the hardware back key both decrement it and redraw the
 * matching page. Settings are held as static flags plus matching "key=value" strings on
 * AnyRadioApplication and stored with AnyRadio_CommonFuncs.Save_Setting_Mark. Two static timers
 * post messages to the MessageProcessing handler, one refreshing traffic figures every two seconds
 * and one polling a manual update check every second, so every view update runs on the main
 * thread.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Single activity whose content is rebuilt by initList and the page methods; from onCreate on,
 * AnyRadioApplication.pAnyRadio_Setting points at the live instance.
 */
@SuppressWarnings("deprecation")
public class AnyRadio_Setting  extends BaseActivity{
	
	
	/**
	 * Message codes for MessageProcessing: TRAFFIC_MESSAGE triggers FlushFlowValume and
	 * CHECK_UPDATE polls the update result. CHECK_UPDATE shares the value 4 with
	 * CHECK_UPDATE_DIALOG, but one is a message code and the other a dialog id, so they never
	 * meet.
	 */
	private static final int TRAFFIC_MESSAGE = 2;
	private static final int CHECK_UPDATE=4;
	    /**
	     * Alias of this activity for use inside anonymous listeners, where this would mean the
	     * listener object.
	     */
	    AnyRadio_Setting pList=this;	
	    /**
	     * Both timers are static, so they belong to the class rather than one instance. Every path
	     * that schedules one first cancels and nulls the previous one, so at most one of each
	     * runs.
	     */
	    private static Timer timeShowPro = null;      //检测版本定时器
	    private  static  Timer FlushSetTrafficTimer=null;  //定时设定时器
	    private ListView list=null;
	    ImageButton BackButton=null;
	    TextView title;
		ImageView SplitLine=null;
		/**
		 * Wait dialog created in onCreateDialog for CHECK_UPDATE_DIALOG; the handler cancels it
		 * once polling reaches a result. cancelDialog becomes 1 when the user cancels that dialog.
		 */
		Dialog dlgWait=null;
		int cancelDialog = 0;
		int RunDialog=0;
		
		/**
		 * Dialog id passed to showDialog; onCreateDialog builds the ProgressDialog for it.
		 */
		private final int CHECK_UPDATE_DIALOG = 4;

		TextView HaveUsed;
		TextView Surplus;		
		TextView Warning;
		TextView AvailableAll;
		TextView Today2G3G;
		TextView TodayWifi;
		TextView Yesterday2G3G;
		TextView YesterdayWifi;
		TextView CurrentMonth2G3G;
		TextView CurrentMonthWifi;
		TextView PreviousMonth2G3G;
		TextView PreviousMonthWifi;
		TextView AvailableTraffic;
		
		Button TodayButton;
		Button YesterdayButton;
		Button CurrentMonthButton;
		Button PreMonthButton;
		Button EmptyFlow;
		Button TrafficWarning;
		ImageView WarningPosition;
		ImageView TrafficOnOff;
		ImageView CheckOverflowOnOff;
		
		//标记控件
		ImageView WarningProgress;
		private ProgressBar progressbarHorizontal;
		
    	/**
    	 * Views of the buffer dialog, rebound each time SetBufferTime runs.
    	 */
    	private EditText buffertime;
    	private TextView prompt;

		//channel标记控件
		RadioGroup radiogroup, ISPradiogroup;
		/**
		 * radiogroup, radio1 and radio2 are shared by Available_Channels and Data_Synchronization,
		 * each rebinding them to the views of its own dialog.
		 */
		RadioButton radio1, radio2, ISPradio1, ISPradio2;
		
		//设置流量警报变量
		SeekBar TrafficSeekBar = null;             //滑动条
		/**
		 * Controls of the traffic warning editor, bound in ListenerTrafficWarningButton after
		 * LoadTrafficLayout has inflated them.
		 */
		EditText TrafficNumber = null;			   //预设流量输入框
		Button TrafficOKButton = null;			   //确定按钮
		Button TrafficCancelButton = null;		   //取消按钮
		
		/**
		 * Grid menu dialog built anew by CreateMenu and shown by onMenuOpened.
		 */
		AlertDialog menuDialog;					   // menu菜单Dialog
	 	GridView menuGrid;
	 	View menuView;
	 	
	 	
	 	//帮助相关
	    WebView HelpWebView = null;
		
	    /**
	     * Application object cast in onCreate; most shared state is still read through
	     * AnyRadioApplication statics.
	     */
	    AnyRadioApplication app = null;
	    
	    /**
	     * Totals in the unit Transformation expects (bytes), filled by getYesterdayFlow,
	     * getCurMonthFlow and getPreMonthFlow right before FlushFlowValume formats them.
	     */
	    private double gprs=0;
		private double wifi=0;
		private double curMonthGprs=0;
		private double curMonthWifi=0;
		private double preMonthGprs=0;
		private double preMonthWifi=0;
		
		/**
		 * buf holds the last text read from the buffer dialog. checkFlag holds checkRadio's result
		 * from the latest CreateMenu, so the menu click knows whether item 1 sets or removes the
		 * default radio.
		 */
		private String buf = "";
		private boolean checkFlag = false;
		
	    @Override
		public void onCreate(Bundle savedInstanceState) 
		{
	    	super.onCreate(savedInstanceState);
	    	app=(AnyRadioApplication)getApplicationContext();
	    	AnyRadioApplication.pAnyRadio_Setting = this;
	    	// Logs a timed Flurry event, then records whether the named package is installed. That
	    	// flag must be set before initList, which picks the list rows and the click mapping
	    	// from it.
	    	FlurryAgent.logEvent("AnyRadio_Setting onCreate",true);
	    	//判断手机是否有应用市场
	    	AnyRadioApplication.isNeedMark = AnyRadio_CommonFuncs.isPackagePresent("com.android.vending",getPackageManager());
	    	//打开初始化列表视图
	    	initList();
		
		}
	    /**
	     * Starts the traffic refresh. The timer thread only posts TRAFFIC_MESSAGE;
	     * MessageProcessing then runs FlushFlowValume on the main thread, because Android views
	     * must not be touched from the timer thread. The first tick comes after 1000 ms, then
	     * every 2000 ms.
	     */
	    public void RunTimeTimer()
	    {
	    	// 流量显示计时器
			TimerTask tasktime = new TimerTask() 
			{
				@Override
				public void run() 
				{
					Message message = new Message();
					message.what = TRAFFIC_MESSAGE;
					MessageProcessing.sendMessage(message);
				}
			};
			// An earlier timer is cancelled first, so re-entering the traffic page does not stack
			// two refresh loops.
			if (FlushSetTrafficTimer != null) {
				FlushSetTrafficTimer.cancel();
				FlushSetTrafficTimer = null;
			}
					
			// Always true after the block above. A cancelled java.util.Timer cannot be
			// rescheduled, so a fresh one is created each time.
			if (FlushSetTrafficTimer == null) {
				FlushSetTrafficTimer = new Timer();
							
				FlushSetTrafficTimer.schedule(tasktime, 1000, 2000);
			}
	    }
		/**
		 * Binds the title-bar back button and split line. It must run after every setContentView,
		 * since the old view objects go away with the replaced layout. It must also run before
		 * CloseBackButton or OpenBackButton, which use the fields set here.
		 */
		private void initButton()
		{	
			 
			BackButton=(ImageButton) findViewById(R.id.BtnBack);
			SplitLine=(ImageView) findViewById(R.id.SplitLine);
	    	View.OnTouchListener listener=new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// Swaps the background while pressed and restores it on release. Returning
					// false leaves the event unconsumed, so the click listener below still fires.
					switch (v.getId()) 
				    {
						case R.id.BtnBack:
							if(event.getAction()==MotionEvent.ACTION_DOWN)
							{
								v.setBackgroundResource(R.drawable.playbutton_ground);
							}
							else if(event.getAction()==MotionEvent.ACTION_UP)
							{
								v.setBackgroundResource(R.drawable.background);
							}
						break;
				    }
					return false;
				}
			};
			
			BackButton.setOnTouchListener(listener);
			
			BackButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0) 
				{
					// Steps one level up. From 2 (warning editor) to 1 it redraws the traffic
					// page; from 1 to 0 it rebuilds the settings list and stops the traffic
					// refresh timer. Example: on the traffic page the counter is 1, a press makes
					// it 0 and initList runs.
					if(AnyRadioApplication.isSetBackDesktop>0)
						AnyRadioApplication.isSetBackDesktop--;
					if(AnyRadioApplication.isSetBackDesktop==0)
					{
						initList();
						initButton();
						if(FlushSetTrafficTimer!=null)
						{
							FlushSetTrafficTimer.cancel();
							FlushSetTrafficTimer=null;
						}
					}
					else if(AnyRadioApplication.isSetBackDesktop==1)
					{
						TrafficMonitoring();
					}
				}
			});	
			
		}		
		/**
		 * Rebuilds the whole settings page: stops any traffic refresh, reloads the layout and the
		 * settings file, then fills the adapter with one item per row. Row order is the contract
		 * with the click switch below, because clicks are dispatched by position, not by
		 * ChannelID.
		 */
		public void initList() 
		{	
			if(FlushSetTrafficTimer!=null)
			{
				FlushSetTrafficTimer.cancel();
				FlushSetTrafficTimer=null;
			}
			setContentView(R.layout.view_set);
			// Runs before the rows are built, since their subtitles read flags such as
			// isAvailableChannel, isServiceProvider and isCheckUpdate.
			AnyRadio_CommonFuncs.ReadSetFile();
			initButton();
			// initButton must come before CloseBackButton, which hides the button it has just
			// bound; the list page shows no back button.
			CloseBackButton();
			title=(TextView) findViewById(R.id.title);
			title.setText(getString(R.string.set_page));
			list=(ListView)findViewById(R.id.ListChannels);
			AnyRadioApplication.adpater_set =new AnyRadio_Adapter_Set(this);
			Vector<AnyRadio_ItemBean> gLiveItems=new Vector<AnyRadio_ItemBean>();
			AnyRadio_ItemBean tmpItem=new AnyRadio_ItemBean();
			// With isNeedMark true the list has twelve rows, including the rating row at position
			// 8. Otherwise it has eleven, and version, help and exit move up one position each.
			if(AnyRadioApplication.isNeedMark)
			{
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="0";
				tmpItem.ChannelName=getString(R.string.Traffic_monitoring);
				tmpItem.ChannelEnName=getString(R.string.Traffic_monitoring);
				tmpItem.ChannelSubName=getString(R.string.Traffic_monitoring_sub);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="1";
				tmpItem.ChannelName=getString(R.string.set_timing_play);
				tmpItem.ChannelEnName=getString(R.string.set_timing_play);
				tmpItem.ChannelSubName=getString(R.string.set_timer_play_sub);
				gLiveItems.addElement(tmpItem);	
				
				//增加登陆页面
				if(AnyRadioApplication.LoginState ==0)
				{
					tmpItem=new AnyRadio_ItemBean();			
					tmpItem.ChannelID="2";
					tmpItem.ChannelName=getString(R.string.set_login);
					tmpItem.ChannelEnName=getString(R.string.set_login);
					tmpItem.ChannelSubName=getString(R.string.no_login);

					gLiveItems.addElement(tmpItem);	
				}
			else
			{
	           tmpItem=new AnyRadio_ItemBean();			
	           tmpItem.ChannelID="2";
	           tmpItem.ChannelName=getString(R.string.UserINFO);
	           tmpItem.ChannelEnName=getString(R.string.UserINFO);
	           tmpItem.ChannelSubName=AnyRadioApplication.userName.replace(" ", "")+"："+getString(R.string.User_logined);
	           gLiveItems.addElement(tmpItem);	
			}
				//缓冲池时间为第四项
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="3";
				tmpItem.ChannelName=getString(R.string.buffer_title);
				tmpItem.ChannelEnName=getString(R.string.buffer_title);
				tmpItem.ChannelSubName=getString(R.string.buffer_title_sub);
				gLiveItems.addElement(tmpItem);
				
				//可用的电台
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="4";
				tmpItem.ChannelName=getString(R.string.set_channels);
				tmpItem.ChannelEnName=getString(R.string.set_channels);
				if(AnyRadioApplication.isAvailableChannel)
				{
						tmpItem.ChannelSubName=getString(R.string.display_all_channel_ok);
				}
				else
					tmpItem.ChannelSubName=getString(R.string.display_all_channel_no);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="5";
				tmpItem.ChannelName=getString(R.string.to_help);
				tmpItem.ChannelEnName=getString(R.string.to_help);
				tmpItem.ChannelSubName=getString(R.string.to_help_sub);
				gLiveItems.addElement(tmpItem);		
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="6";
				tmpItem.ChannelName=getString(R.string.no_wifi_prompt);
				tmpItem.ChannelEnName=getString(R.string.no_wifi_prompt);
				if(AnyRadioApplication.isServiceProvider)
				                     tmpItem.ChannelSubName=getString(R.string.isp_open);
				else
					tmpItem.ChannelSubName=getString(R.string.isp_close);
						gLiveItems.addElement(tmpItem);	

				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="7";
				tmpItem.ChannelName=getString(R.string.set_update);
				tmpItem.ChannelEnName=getString(R.string.set_update);
				if(AnyRadioApplication.isCheckUpdate)
				{
						tmpItem.ChannelSubName=getString(R.string.auto_update_open);
				}
				else
					tmpItem.ChannelSubName=getString(R.string.auto_update_close);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="8";
				tmpItem.ChannelName=getString(R.string.score_to_anyradio);
				tmpItem.ChannelEnName=getString(R.string.score_to_anyradio);
				tmpItem.ChannelSubName=getString(R.string.score_to_anyradio_sub);
				gLiveItems.addElement(tmpItem);	
				

				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="9";
				tmpItem.ChannelName=getString(R.string.set_version);
				tmpItem.ChannelEnName=getString(R.string.set_version);
				tmpItem.ChannelSubName=getString(R.string.set_version_sub);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="10";
				tmpItem.ChannelName=getString(R.string.set_help);
				tmpItem.ChannelEnName=getString(R.string.set_help);
				tmpItem.ChannelSubName=getString(R.string.set_help_sub);
				gLiveItems.addElement(tmpItem);

				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="11";
				tmpItem.ChannelName=getString(R.string.set_exit);
				tmpItem.ChannelEnName=getString(R.string.set_exit);
				tmpItem.ChannelSubName=getString(R.string.set_exit_sub);
				gLiveItems.addElement(tmpItem);	
				
			}
			else
			{
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="0";
				tmpItem.ChannelName=getString(R.string.Traffic_monitoring);
				tmpItem.ChannelEnName=getString(R.string.Traffic_monitoring);
				tmpItem.ChannelSubName=getString(R.string.Traffic_monitoring_sub);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="1";
				tmpItem.ChannelName=getString(R.string.set_timing_play);
				tmpItem.ChannelEnName=getString(R.string.set_timing_play);
				tmpItem.ChannelSubName=getString(R.string.set_timer_play_sub);
				gLiveItems.addElement(tmpItem);	
				
				//增加登陆页面
				if(AnyRadioApplication.LoginState ==0)
				{
					tmpItem=new AnyRadio_ItemBean();			
					tmpItem.ChannelID="2";
					tmpItem.ChannelName=getString(R.string.set_login);
					tmpItem.ChannelEnName=getString(R.string.set_login);
					tmpItem.ChannelSubName=getString(R.string.no_login);

					gLiveItems.addElement(tmpItem);	
				}
			else
			{
	           tmpItem=new AnyRadio_ItemBean();			
	           tmpItem.ChannelID="2";
	           tmpItem.ChannelName=getString(R.string.UserINFO);
	           tmpItem.ChannelEnName=getString(R.string.UserINFO);
	           tmpItem.ChannelSubName=AnyRadioApplication.userName.replace(" ", "")+"："+getString(R.string.User_logined);
	           gLiveItems.addElement(tmpItem);	
			}
				//缓冲池时间为第四项
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="3";
				tmpItem.ChannelName=getString(R.string.buffer_title);
				tmpItem.ChannelEnName=getString(R.string.buffer_title);
				tmpItem.ChannelSubName=getString(R.string.buffer_title_sub);
				gLiveItems.addElement(tmpItem);
				
				//可用的电台
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="4";
				tmpItem.ChannelName=getString(R.string.set_channels);
				tmpItem.ChannelEnName=getString(R.string.set_channels);
				if(AnyRadioApplication.isAvailableChannel)
				{
						tmpItem.ChannelSubName=getString(R.string.display_all_channel_ok);
				}
				else
					tmpItem.ChannelSubName=getString(R.string.display_all_channel_no);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="5";
				tmpItem.ChannelName=getString(R.string.to_help);
				tmpItem.ChannelEnName=getString(R.string.to_help);
				tmpItem.ChannelSubName=getString(R.string.to_help_sub);
				gLiveItems.addElement(tmpItem);		
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="6";
				tmpItem.ChannelName=getString(R.string.no_wifi_prompt);
				tmpItem.ChannelEnName=getString(R.string.no_wifi_prompt);
				if(AnyRadioApplication.isServiceProvider)
				                     tmpItem.ChannelSubName=getString(R.string.isp_open);
				else
					tmpItem.ChannelSubName=getString(R.string.isp_close);
						gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="7";
				tmpItem.ChannelName=getString(R.string.set_update);
				tmpItem.ChannelEnName=getString(R.string.set_update);
				if(AnyRadioApplication.isCheckUpdate)
				{
						tmpItem.ChannelSubName=getString(R.string.auto_update_open);
				}
				else
					tmpItem.ChannelSubName=getString(R.string.auto_update_close);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="8";
				tmpItem.ChannelName=getString(R.string.set_version);
				tmpItem.ChannelEnName=getString(R.string.set_version);
				tmpItem.ChannelSubName=getString(R.string.set_version_sub);
				gLiveItems.addElement(tmpItem);	
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="9";
				tmpItem.ChannelName=getString(R.string.set_help);
				tmpItem.ChannelEnName=getString(R.string.set_help);
				tmpItem.ChannelSubName=getString(R.string.set_help_sub);
				gLiveItems.addElement(tmpItem);
				
				tmpItem=new AnyRadio_ItemBean();			
				tmpItem.ChannelID="10";
				tmpItem.ChannelName=getString(R.string.set_exit);
				tmpItem.ChannelEnName=getString(R.string.set_exit);
				tmpItem.ChannelSubName=getString(R.string.set_exit_sub);
				gLiveItems.addElement(tmpItem);	
				
			}
			
			
			
			// The adapter lives in an AnyRadioApplication static and is replaced on every rebuild.
			AnyRadioApplication.adpater_set.setData(gLiveItems);
			
			list.setAdapter(AnyRadioApplication.adpater_set);
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) 
				{
					// Positions here must match the rows added above for the same isNeedMark
					// value. Adding a row means changing both the row list and this switch.
					if(AnyRadioApplication.isNeedMark)
					{
						switch(position)
						{
							case 0:	
								// Depth 1 marks a sub-page, so a back press returns to this list.
								AnyRadioApplication.isSetBackDesktop = 1;//view=流量监测的那个view
								TrafficMonitoring();
								break;
							case 1:
								// Timed play needs a login; without one, LoginDialog offers to
								// open the login screen.
								if(AnyRadioApplication.LoginState ==0)
								{
									LoginDialog();
								}
								else
								{
									startActivity(new Intent(pList,AnyRadioClockPlay.class));
								}
								break;
							case 2:	
								if(AnyRadioApplication.LoginState ==0)
								{
									startActivity(new Intent(pList,AnyRadio_Login.class));
								}
								else
								{
									User_information();
								}
								break;
							case 3:
								SetBufferTime();
								break;
							case 4:
								//可用电台启停
								Available_Channels();
								break;
							case 5:
								// Resets all four help counters and turns every help mode back on,
								// both the flags and their stored strings, then saves.
								AnyRadioApplication.ChannelsHelpCount=0;
								AnyRadioApplication.RecordHelpCount=0;
								AnyRadioApplication.AddedRadioHelpCount=0;
								AnyRadioApplication.RecommendHelpCount=0;
								AnyRadioApplication.isChannelsHelpMode = true;
								AnyRadioApplication.ENABLE_CHANNELS_HELP_MODE = "channels_help_mode=1";
								AnyRadioApplication.isRecommendHelpMode = true;
								AnyRadioApplication.ENABLE_RECOMMEND_HELP_MODE = "recommend_help_mode=1";
								AnyRadioApplication.isRecordHelpMode = true;
								AnyRadioApplication.ENABLE_RECORD_HELP_MODE = "record_help_mode=1";
								AnyRadioApplication.isAddedRadioHelpMode = true;
								AnyRadioApplication.ENABLE_ADDED_HELP_MODE = "added_help_mode=1";
								myToast(getString(R.string.to_help_open));
								AnyRadio_CommonFuncs.Save_Setting_Mark();
								break;
							case 6:
								
								ISPSet();
								break;
							case 7:
								// Update page at depth 1; CheckUpdate swaps the list area for the
								// update list.
								AnyRadioApplication.isSetBackDesktop = 1;
								CheckUpdate();
								break;
							case 8:
								if(AnyRadioApplication.isNeedMark)
								{
									// Opens a VIEW intent on the market: URI for this package.
									// This row exists only when isNeedMark is true.
									Uri uri = Uri.parse("market://details?id=InternetRadio.all");   
								   Intent it = new Intent(Intent.ACTION_VIEW,uri);   
								   startActivity(it); 
								}
								break;
							case 9:
								AnyRadioApplication.isSetBackDesktop = 1;
								VersionInfo();
								break;
							case 10:
								AnyRadioApplication.isSetBackDesktop = 1;
								UserHelp();
								break;
							case 11:
								ExitProgram();
								break;
						}
					}
					else
					{
						// Same mapping without the rating row: version, help and exit sit at
						// positions 8, 9 and 10.
						switch(position)
						{
							case 0:	
								AnyRadioApplication.isSetBackDesktop = 1;//view=流量监测的那个view
								TrafficMonitoring();
								break;
							case 1:
								if(AnyRadioApplication.LoginState ==0)
								{
									LoginDialog();
								}
								else
								{
									startActivity(new Intent(pList,AnyRadioClockPlay.class));
								}
								break;
							case 2:	
								if(AnyRadioApplication.LoginState ==0)
								{
									startActivity(new Intent(pList,AnyRadio_Login.class));
								}
								else
								{
									User_information();
								}
								break;
							case 3:
								SetBufferTime();
								break;
							case 4:
								//可用电台启停
								Available_Channels();
								break;
							case 5:
								AnyRadioApplication.ChannelsHelpCount=0;
								AnyRadioApplication.RecordHelpCount=0;
								AnyRadioApplication.AddedRadioHelpCount=0;
								AnyRadioApplication.RecommendHelpCount=0;
								AnyRadioApplication.isChannelsHelpMode = true;
								AnyRadioApplication.ENABLE_CHANNELS_HELP_MODE = "channels_help_mode=1";
								AnyRadioApplication.isRecommendHelpMode = true;
								AnyRadioApplication.ENABLE_RECOMMEND_HELP_MODE = "recommend_help_mode=1";
								AnyRadioApplication.isRecordHelpMode = true;
								AnyRadioApplication.ENABLE_RECORD_HELP_MODE = "record_help_mode=1";
								AnyRadioApplication.isAddedRadioHelpMode = true;
								AnyRadioApplication.ENABLE_ADDED_HELP_MODE = "added_help_mode=1";
								myToast(getString(R.string.to_help_open));
								AnyRadio_CommonFuncs.Save_Setting_Mark();
								break;
							case 6:
								ISPSet();
								break;
		
							case 7:
								AnyRadioApplication.isSetBackDesktop = 1;
								CheckUpdate();
								break;
							case 8:
								AnyRadioApplication.isSetBackDesktop = 1;
								VersionInfo();
								break;
							case 9:
								AnyRadioApplication.isSetBackDesktop = 1;
								UserHelp();
								break;
							case 10:
								ExitProgram();
								break;	
						}
					}
			}});}
		/**
		 * Asks the user to log in. Yes opens AnyRadio_Login and No just closes the dialog.
		 */
		private void LoginDialog()
		{
			new AlertDialog.Builder(this)		
			.setTitle(R.string.Warn_Title)					
			.setMessage(R.string.login_warnning) 	
			.setPositiveButton(R.string.Warn_Yes, 
			new DialogInterface.OnClickListener()
			{										
			public void onClick(DialogInterface dialog, int whichButton) 
			{		
				
				startActivity(new Intent(AnyRadio_Setting.this,AnyRadio_Login.class));
			}		
			})
			.setNegativeButton(R.string.Warn_No1,  
				 		new DialogInterface.OnClickListener()
				 		{										
			public void onClick(DialogInterface dialog, int whichButton) 
			{										
			}		
			})		
			.show();			
		}
		/**
		 * Shows the disable_timer notice; its OK button only closes the dialog.
		 */
		private void RecordDisableTimer()
		{
			new AlertDialog.Builder(this)							
			.setMessage(R.string.disable_timer) 	
			.setPositiveButton(R.string.Warn_Yes, 
			new DialogInterface.OnClickListener()
			{										
			public void onClick(DialogInterface dialog, int whichButton) 
			{		
				
			}		
			})
			.show();
			
			
		}
		/**
		 * Shows the traffic page in place of the list, and the order of steps matters. LoadLayout
		 * inflates the views that initTrafficButton and DisplayTraffic look up. DisplayTraffic
		 * uses TrafficOnOff and CheckOverflowOnOff, which initTrafficButton sets. Only then may
		 * RunTimeTimer start refreshes that write into these views.
		 */
		private void TrafficMonitoring()
		{
			title=(TextView) findViewById(R.id.title);
			title.setText(getString(R.string.Traffic_monitoring));
			OpenBackButton();
			LoadLayout();
			initTrafficButton();
			DisplayTraffic();
			RunTimeTimer();
		}
		/**
		 * Finds the traffic page's controls and wires the two on/off switches, the reset button
		 * and the button that opens the warning editor.
		 */
		private void initTrafficButton()
		{
			 AvailableTraffic=(TextView) findViewById(R.id.Traffic_number);
			 TodayButton=(Button) findViewById(R.id.button_today);
			 YesterdayButton=(Button) findViewById(R.id.button_yesterday);
			 CurrentMonthButton=(Button) findViewById(R.id.button_cur_month);
			 PreMonthButton=(Button) findViewById(R.id.button_cur_month);
			 EmptyFlow=(Button) findViewById(R.id.flow_empty);
			 TrafficWarning=(Button) findViewById(R.id.button_available_max);
			 TrafficOnOff=(ImageView) findViewById(R.id.TrafficMonitoringOnOff);
			 CheckOverflowOnOff=(ImageView) findViewById(R.id.TrafficOnOff);
			 
			 // Returns false, so touches pass through to click handling unchanged.
			 View.OnTouchListener listener=new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						return false;
					}
				};
				
				TrafficOnOff.setOnTouchListener(listener);
				CheckOverflowOnOff.setOnTouchListener(listener);
				TrafficWarning.setOnTouchListener(listener);
				TodayButton.setOnTouchListener(listener);
				YesterdayButton.setOnTouchListener(listener);
				CurrentMonthButton.setOnTouchListener(listener);
				PreMonthButton.setOnTouchListener(listener);
				EmptyFlow.setOnTouchListener(listener);
				
				TodayButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
		
					}
				});
				
				YesterdayButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
				{
						
					}
				});
	
				CurrentMonthButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
				{
					}
				});
				
				PreMonthButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						
					}
				});	
				
				// Reset asks for confirmation first through EmptyTrafficDialog.
				EmptyFlow.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
				{
						EmptyTrafficDialog();
					}
				});
				
				//点击设置按钮，跳转到设置页面
				TrafficWarning.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
				{
						// Raises depth from 1 to 2, so back from the warning editor lands on the
						// traffic page again.
						AnyRadioApplication.isSetBackDesktop++;
						SetWarningTraffic();
					}
				});
				
				TrafficOnOff.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
				{
						// Each switch flips its flag, keeps the matching "key=0" or "key=1" string
						// in step, updates the icon and saves at once.
						if (AnyRadioApplication.isTrafficControl) 
						{
							AnyRadioApplication.ENABLE_TRAFFIC_CONTROL = "traffic_control=0";
							AnyRadioApplication.isTrafficControl = false;
							TrafficOnOff.setImageResource(R.drawable.traffic_off);
						} 
						else 
						{
							AnyRadioApplication.ENABLE_TRAFFIC_CONTROL = "traffic_control=1";
							AnyRadioApplication.isTrafficControl = true;
							TrafficOnOff.setImageResource(R.drawable.traffic_on);
						}
						AnyRadio_CommonFuncs.Save_Setting_Mark();
					}
				});
				
				CheckOverflowOnOff.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
				{
						if (AnyRadioApplication.isCheckOverflow) 
						{
							AnyRadioApplication.ENABLE_CHECK_OVERFLOW = "check_overflow=0";
							AnyRadioApplication.isCheckOverflow = false;
							CheckOverflowOnOff.setImageResource(R.drawable.traffic_off);
						}
						else 
						{
							AnyRadioApplication.ENABLE_CHECK_OVERFLOW = "check_overflow=1";
							AnyRadioApplication.isCheckOverflow = true;
							CheckOverflowOnOff.setImageResource(R.drawable.traffic_on);
						}
						AnyRadio_CommonFuncs.Save_Setting_Mark();
					}
				});
		}
		/**
		 * Shows the warning editor inside the container found in the current view hierarchy. The
		 * title-bar back button is hidden here, so leaving goes through OK, Cancel or the back
		 * key.
		 */
		private void SetWarningTraffic()
		{
			title=(TextView) findViewById(R.id.title);
			title.setText(getString(R.string.traffic_warning));
			CloseBackButton();
			LoadTrafficLayout();
			ListenerTrafficWarningButton();
		}
		private void ListenerTrafficWarningButton()
		{
			//监听确定和取消按钮
			TrafficOKButton = (Button)findViewById(R.id.Button_OK);
			TrafficCancelButton = (Button)findViewById(R.id.Button_Cancel);
			TrafficSeekBar=(SeekBar) findViewById(R.id.traffic_seekbar);
			TrafficNumber = (EditText)findViewById(R.id.traffic_key_id);
	
			// The field starts at the current limit in MB and the bar at its saved position.
			TrafficNumber.setText(String.valueOf(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER));
			TrafficSeekBar.setMax(AnyRadioApplication.SEEKBAR_MAX_NUMBER);
			TrafficSeekBar.setProgress(AnyRadioApplication.Warning_Tune_Seekbar);
			
			TrafficSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener ()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser) 
				{
				}
		
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) 
				{	
				}
		
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
				
					// The warning ratio spans 0.5 to 1.0. Example: with SEEKBAR_MAX_NUMBER 100 and
					// the bar at 40, temp1 is 0.4 and temp is 0.4*0.5+0.5 = 0.7. currentProgress
					// is a float, so the division is not integer division. The globals change when
					// the thumb is released; Save_Setting_Mark runs only on OK.
					float currentProgress=TrafficSeekBar.getProgress();
					AnyRadioApplication.Warning_Tune_Seekbar=TrafficSeekBar.getProgress();
					float temp1=currentProgress/AnyRadioApplication.SEEKBAR_MAX_NUMBER;
					// 警戒比例在50%到100%之间
					double temp=temp1*0.5+0.5;
					AnyRadioApplication.Percentage=temp;
					AnyRadioApplication.ENABLE_TUNE_PERCENTAGE="traffic_percentage="+Float.toString((float)temp);		
					
				}
			});
	
			
			
			
			View.OnTouchListener listener=new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					return false;
				}
			};
			
			TrafficOKButton.setOnTouchListener(listener);
			TrafficCancelButton.setOnTouchListener(listener);
		
		
		
			TrafficOKButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// An empty field or a number past int stays on the editor.
					try
					{
						AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER= Integer.parseInt(TrafficNumber.getText().toString());
					}
					catch(NumberFormatException e)
					{
						return;
					}
					// The warning threshold is the limit times the ratio, truncated to whole MB.
					// Example: 300 MB at 0.7 gives 210; 99 MB at 0.75 gives 74.25, stored as 74.
					AnyRadioApplication.ENABLE_WARNING_NUMBER= "warning_number="+ (int)(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER * AnyRadioApplication.Percentage);	
					AnyRadioApplication.ENABLE_MAX_NUMBER = "max_number=" + AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER;
					AnyRadioApplication.ENABLE_WARNING_TUNE_SEEKBAR="warning_tune_seekbar="+AnyRadioApplication.Warning_Tune_Seekbar;
					AnyRadioApplication.TRAFFIC_WARNING_NUMBER = (int)(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER * AnyRadioApplication.Percentage);
					AnyRadio_CommonFuncs.Save_Setting_Mark();
					// Clears the warning prompt state after the threshold changes, then sets depth
					// straight to 1 and redraws the traffic page.
					AnyRadioApplication.TrafficWarningPrompt = 0;
					AnyRadioApplication.WarningFlag = 0;
					AnyRadioApplication.isSetBackDesktop = 1;
					TrafficMonitoring();
				}
			});
			
			TrafficCancelButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// Returns to the traffic page at depth 1 without saving; values the seek bar
					// already wrote stay in memory.
					AnyRadioApplication.isSetBackDesktop = 1;
					TrafficMonitoring();
				}
			});
		}
		
		/**
		 * Binds the figure views and sets the bar. Max is the limit in MB, secondary progress is
		 * the warning threshold in MB, and progress is the used mobile data converted from bytes
		 * to whole MB by integer division. Example: 157286400 bytes gives 150.
		 */
		private void DisplayTraffic()
		{

			Today2G3G=(TextView) findViewById(R.id.today_flush_23G);
			TodayWifi=(TextView) findViewById(R.id.today_flush_wifi);
			Yesterday2G3G=(TextView) findViewById(R.id.yesterday_flush_23g);
			YesterdayWifi=(TextView) findViewById(R.id.yesterday_flush_wifi);
			CurrentMonth2G3G=(TextView) findViewById(R.id.cur_month_flush_23g);
			CurrentMonthWifi=(TextView) findViewById(R.id.cur_month_flush_wifi);
			PreviousMonth2G3G=(TextView) findViewById(R.id.pre_month_flush_23g);
			PreviousMonthWifi=(TextView) findViewById(R.id.pre_month_flush_wifi);
			AvailableAll=(TextView) findViewById(R.id.Traffic_number);
			
			HaveUsed=(TextView) findViewById(R.id.use_id);
			Surplus=(TextView) findViewById(R.id.Surplus_id);	
			Warning=(TextView) findViewById(R.id.Warning_id);
			WarningPosition=(ImageView) findViewById(R.id.warning_icon);
			
			progressbarHorizontal = (ProgressBar) findViewById(R.id.progressBarHorizontal);
			progressbarHorizontal.setMax(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER);
			progressbarHorizontal.setProgress(((int)AnyRadioApplication.gStatisticsGprsFlow)/1024/1024);
			progressbarHorizontal.setSecondaryProgress(AnyRadioApplication.TRAFFIC_WARNING_NUMBER);

			if(AnyRadioApplication.isTrafficControl)
			{
				TrafficOnOff.setImageResource(R.drawable.traffic_on);
			}
			else
			{
				TrafficOnOff.setImageResource(R.drawable.traffic_off);
			}
			
				
			if(AnyRadioApplication.isCheckOverflow)
			{	
				CheckOverflowOnOff.setImageResource(R.drawable.traffic_on);
			}
			
			else
			{	
				CheckOverflowOnOff.setImageResource(R.drawable.traffic_off);
			}

			//获取并更新数据流量值
			FlushFlowValume();
		}
		//定时刷新数据
		@SuppressWarnings("deprecation")
		private void FlushFlowValume()
		{
			//获取并更新数据流量值
			
			
			AnyRadioApplication.StatisticsMonthFlow();

			// Runs from DisplayTraffic and on every TRAFFIC_MESSAGE. StatisticsMonthFlow runs
			// first, so gStatisticsGprsFlow is current before the bar and labels read it.
			progressbarHorizontal.setProgress(((int) AnyRadioApplication.gStatisticsGprsFlow) / 1024 / 1024);
			
			HaveUsed.setText(getString(R.string.Have_used)+Transformation(AnyRadioApplication.gStatisticsGprsFlow));
			// Remaining equals the limit in MB minus used bytes scaled to MB. Example: a limit of
			// 300 and 104857600 bytes used (100 MB) shows 200MB. Usage past the limit gives a
			// negative value, which stays in the MB branch of TransformationMB.
			Surplus.setText(getString(R.string.Have_Surplus) + TransformationMB(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER - AnyRadioApplication.gStatisticsGprsFlow / 1024 / 1024));
			// Today's figures come from the gFlowListItems entry at DayIndex.
			Today2G3G.setText(Transformation(AnyRadioApplication.gFlowListItems.get(AnyRadioApplication.DayIndex).G23));
			TodayWifi.setText(Transformation(AnyRadioApplication.gFlowListItems.get(AnyRadioApplication.DayIndex).Wifi));
			getYesterdayFlow();
			Yesterday2G3G.setText(Transformation(gprs));
			YesterdayWifi.setText(Transformation(wifi));
			getCurMonthFlow();
			CurrentMonthWifi.setText(Transformation(curMonthWifi));
			// Current-month mobile usage in MB. Past the limit the text turns red and gains a
			// percentage; example: 450 MB against 300 shows (150%).
			double a=curMonthGprs / 1024.0 / 1024.0;
			if (a> AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER){
				CurrentMonth2G3G.setText(Transformation(curMonthGprs)+"("+Percent(a , AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER)+")");
				CurrentMonth2G3G.setTextColor(Color.RED);
			}else {
				CurrentMonth2G3G.setText(Transformation(curMonthGprs));
				CurrentMonth2G3G.setTextColor(Color.BLACK);
			}
			getPreMonthFlow();
			PreviousMonth2G3G.setText(Transformation(preMonthGprs));
			PreviousMonthWifi.setText(Transformation(preMonthWifi));
			
			// Limits of 0 or 1 MB go through the byte formatter instead: 1 becomes 1048576 bytes,
			// which prints as 1MB, and 0 prints as 0KB. The warning label below follows the same
			// rule.
			if (AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER <= 1)
				AvailableAll.setText(Transformation(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER * 1024 * 1024));
			else
				AvailableAll.setText(TransformationMB(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER));
			if (AnyRadioApplication.TRAFFIC_WARNING_NUMBER<= 1)
				Warning.setText(getString(R.string.Have_warning)+ Transformation(AnyRadioApplication.TRAFFIC_WARNING_NUMBER *1024 *1024));
			else
				Warning.setText(getString(R.string.Have_warning)+ TransformationMB(AnyRadioApplication.TRAFFIC_WARNING_NUMBER ));
		}
		private void getYesterdayFlow(){
			// Yesterday's date formats as yyyy-MM-dd, so split yields year, month and day, each
			// zero-padded. Flow entries are compared field by field in the same form.
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");//获取格式化的系统日期
			Calendar yesterday=Calendar.getInstance();
			yesterday.add(Calendar.DATE, -1);
			String[] pValues=format1.format(yesterday.getTime()).split("\\-");
			// Reset before searching, so a day with no entry shows 0; the first matching entry
			// wins because of the break.
			gprs=0;
			wifi=0;
			for(int i=0;i<AnyRadioApplication.gFlowListItems.size();i++){
				String[] pValues1 = AnyRadioApplication.gFlowListItems.get(i).Date.split("\\-");
				if(pValues.length>=3 && pValues1.length>=3){
					int day=Integer.parseInt(pValues[2]);
					String day1=String.valueOf(day);
					// Re-pads the number so it matches the two-digit field in the stored dates.
					// Example: the 9th looks for "09".
					if(day1.length()<2){
						day1="0"+day1;
					}
					if(day1.equals(pValues1[2]) && pValues[1].equals(pValues1[1]) && pValues[0].equals(pValues1[0])){
						gprs=AnyRadioApplication.gFlowListItems.get(i).G23;
						wifi=AnyRadioApplication.gFlowListItems.get(i).Wifi;
						break;
					}
				}
				}
		}
		/**
		 * Sums every entry whose month field equals today's zero-padded month. Only the month
		 * field is compared here; getPreMonthFlow also matches the year.
		 */
		private void getCurMonthFlow(){
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");//获取格式化的系统日期
			String[] pValues=format1.format(new Date()).split("\\-");
			curMonthGprs=0;
			curMonthWifi=0;
			for(int i=0;i<AnyRadioApplication.gFlowListItems.size();i++){
				String[] pValues1 = AnyRadioApplication.gFlowListItems.get(i).Date.split("\\-");
				if(pValues.length>=3 && pValues1.length>=3){
					// Parsing and re-padding gives back the same two-digit text, for example 03 to
					// 3 to 03, in the form stored in the flow entries.
					int Month=Integer.parseInt(pValues[1]);
					String Month1=String.valueOf(Month);
					if(Month1.length()<2){
						Month1="0"+Month1;
					}
					if(Month1.equals(pValues1[1])){
						curMonthGprs+=AnyRadioApplication.gFlowListItems.get(i).G23;
						curMonthWifi+=AnyRadioApplication.gFlowListItems.get(i).Wifi;
					}
				}
				}
		}
		/**
		 * Calendar.add rolls across the year boundary, so in January the target is December of the
		 * previous year. Both year and month fields must match an entry for it to be summed.
		 */
		private void getPreMonthFlow(){
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");//获取格式化的系统日期
			Calendar preMonth=Calendar.getInstance();
			preMonth.add(Calendar.MONTH, -1);
			String[] pValues=format1.format(preMonth.getTime()).split("\\-");
			preMonthGprs=0;
			preMonthWifi=0;
			for(int i=0;i<AnyRadioApplication.gFlowListItems.size();i++){
				String[] pValues1 = AnyRadioApplication.gFlowListItems.get(i).Date.split("\\-");
				if (pValues.length >= 3 && pValues1.length >= 3) {
					int Month = Integer.parseInt(pValues[1]);
					String Month1 = String.valueOf(Month);
					if (Month1.length() < 2) {
						Month1 = "0" + Month1;
					}
					if (Month1.equals(pValues1[1]) && pValues[0].equals(pValues1[0])) {
						preMonthGprs += AnyRadioApplication.gFlowListItems.get(i).G23;
						preMonthWifi += AnyRadioApplication.gFlowListItems.get(i).Wifi;
					}
				}
			}
		}
		/**
		 * Formats the ratio p1/p2 as a whole-number percentage in the default locale's style.
		 * Example: 450 and 300 give 1.5, shown as 150%.
		 */
		private String Percent(double p1, double p2)
	    {
		    String str;
		    double p3 = p1 / p2;
		    NumberFormat nf = NumberFormat.getPercentInstance();
		    nf.setMaximumFractionDigits(0);
		    str = nf.format(p3);
		    return str;
	    }
		
		/**
		 * Formats a byte count with binary units and at most two decimals: below 1 MiB in KB,
		 * below 1 GiB in MB, below 1 TiB in GB, else TB. Example: 1536 gives 1.5KB and 5242880
		 * gives 5MB. The TB bound uses 1024L because 1024^4 does not fit in an int, while 1024^3
		 * does.
		 */
		private String Transformation(double size)
		{
			DecimalFormat df = new DecimalFormat("###.##");

			float f = 0;
			String s = "";
			

			if (size < 1024 * 1024) 
			{
				//xxx  kb   
				f=(float)(size / 1024.0); 
				s = String.valueOf(df.format(f)) + "KB"; 
			} 
		    else if (size < 1024 * 1024 *1024) 
		    {
				//xxx.x MB
				f=(float)(size / (1024 * 1024)); 
				s = String.valueOf(df.format(f)) + "MB";  
			} 
		    else if (size < 1024L * 1024 *1024*1024) 
		    {
				//xxx.xx GB
				f=(float)(size / (1024 * 1024 *1024)); 
				s = String.valueOf(df.format(f)) + "GB";  
			} 
		    else
		    {
				//xx.xxx TB
				f=(float)(size / (1024L * 1024 *1024*1024)); 
				s = String.valueOf(df.format(f)) + "TB"; 
			} 
			
			return s;
		}
		
		/**
		 * Same formatting for a value already in MB: below 1024 as MB, below 1024*1024 as GB, else
		 * TB. Example: 2048 gives 2GB and 1536 gives 1.5GB.
		 */
		private String TransformationMB(double size)
		{
			DecimalFormat df = new DecimalFormat("###.##");
			float f = 0;
			String s = "";
			
			if(size <  1024)
		    {
				//xxx.x MB
				f = (float) size;
				s = String.valueOf(df.format(f)) + "MB";
			} 
		    else if (size < 1024 * 1024)
		    {
				//xxx.xx GB
				f=(float)(size / 1024); 
				s = String.valueOf(df.format(f)) + "GB";  
			} 
		    else
		    {
				//xx.xxx TB
				f=(float)(size / (1024 * 1024)); 
				s = String.valueOf(df.format(f)) + "TB"; 
			} 
			
			return s;
		}
		
		/**
		 * Replaces the children of TrafficWarningLayout with the editor layout and keeps that
		 * container in AnyRadioApplication.LayoutTrafficWarning. The new views join the activity's
		 * hierarchy, so later findViewById calls reach them.
		 */
		private void LoadTrafficLayout()
		{
			RelativeLayout lin = (RelativeLayout)findViewById(R.id.TrafficWarningLayout);
			AnyRadioApplication.LayoutTrafficWarning = lin;
			RelativeLayout Traffic_Warning_Layout = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.traffic_monitoring_warning, null);
			AnyRadioApplication.LayoutTrafficWarning.removeAllViews(); 
			AnyRadioApplication.LayoutTrafficWarning.addView(Traffic_Warning_Layout);
		}
		
		/**
		 * Replaces the content of RelativeLayoutForListView with the traffic layout and keeps the
		 * container in AnyRadioApplication.LayoutTraffic.
		 */
		private void LoadLayout()
		{
			RelativeLayout lin = (RelativeLayout)findViewById(R.id.RelativeLayoutForListView);
			AnyRadioApplication.LayoutTraffic = lin;
			RelativeLayout Traffic_layout = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.traffic_monitoring, null);
			AnyRadioApplication.LayoutTraffic.removeAllViews(); 
			AnyRadioApplication.LayoutTraffic.addView(Traffic_layout);
		}
		
		/**
		 * Confirms before quitting: Yes calls ExitAnyRadio and then finishes this activity, No
		 * just closes the dialog.
		 */
		private void ExitProgram()
		{
			new AlertDialog.Builder(this)		
			.setTitle(R.string.Warn_Title4)					
			.setMessage(R.string.Warn_Message5) 	
			.setPositiveButton(R.string.Warn_Yes, 
			new DialogInterface.OnClickListener()
			{										
			public void onClick(DialogInterface dialog, int whichButton) 
			{		
				AnyRadio_CommonFuncs.ExitAnyRadio();
				pList.finish();
			}		
			})
			.setNegativeButton(R.string.Warn_No1,  
					 		new DialogInterface.OnClickListener()
					 		{										
				public void onClick(DialogInterface dialog, int whichButton) 
				{										
				}		
				})		
				.show();
			
		}

		/**
		 * Version, help and update pages share one pattern: set the title, show the back button,
		 * then replace the list area.
		 */
		private void VersionInfo()
		{
			title=(TextView) findViewById(R.id.title);
			title.setText(getString(R.string.Warn_Title2));
			OpenBackButton();
			LoadVersionLayout();
			
		}
		//获得User操作说明信息
		private void UserHelp()
		{
			title = (TextView) findViewById(R.id.title);
			title.setText(getString(R.string.set_help));
			OpenBackButton();
			LoadHelpLayout();
		}
		
		//获得检测更新的信息
		private void CheckUpdate()
		{
			// Also called after the auto-check toggle, so the page and its two-row list are
			// rebuilt after the change.
			title=(TextView) findViewById(R.id.title);
			title.setText(getString(R.string.UpdateVersion));
			OpenBackButton();

			LoadCheckUpdateLayout();
			initCheckUpdateList();
			
		}
		//初始化检测更新的界面
		private void initCheckUpdateList()
		{
			
			// Two-row list on the update page: row 0 toggles automatic checking and row 1 starts a
			// manual check.
			AnyRadioApplication.adpater_update_set = new AnyRadio_Adapter_Update(AnyRadio_Setting.this);
			Vector<AnyRadio_ItemBean> gLiveItems = new Vector<AnyRadio_ItemBean>();
			list = (ListView)findViewById(R.id.ListChannels);
			AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
	
			tmpItem = new AnyRadio_ItemBean();
			tmpItem.ChannelID = "0";
			tmpItem.ChannelName = getString(R.string.auto_update);
			tmpItem.ChannelEnName = getString(R.string.auto_update);
			tmpItem.ChannelSubName = getString(R.string.auto_update_sub);
			gLiveItems.addElement(tmpItem);
			
			tmpItem = new AnyRadio_ItemBean();
			tmpItem.ChannelID = "1";
			tmpItem.ChannelName = getString(R.string.start_update);
			tmpItem.ChannelEnName = getString(R.string.start_update);
			tmpItem.ChannelSubName = getString(R.string.start_update_sub);
			gLiveItems.addElement(tmpItem);
		
			AnyRadioApplication.adpater_update_set.setData(gLiveItems);
			list.setAdapter(AnyRadioApplication.adpater_update_set);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick (AdapterView<?> arg0, View arg1, int position, long arg3)
				{
					
					switch (position)
					{
						case 0:
							if (AnyRadioApplication.isCheckUpdate)
							{
								AnyRadioApplication.ENABLE_CHECK_UPDATE = "check_update=0";
								AnyRadioApplication.isCheckUpdate = false;
									
							}
							else
							{
								AnyRadioApplication.ENABLE_CHECK_UPDATE = "check_update=1";
								AnyRadioApplication.isCheckUpdate = true;
							}
							AnyRadio_CommonFuncs.Save_Setting_Mark();
							CheckUpdate();
							break;
						case 1:
							// Shows the wait dialog and marks that a found update should open
							// UpDateVersion. When dataanalyse exists, the result flags are
							// cleared, CheckForUpdate starts and CHECK_UPDATE is posted every
							// second (first after 100 ms) until the handler sees a result.
							showDialog(CHECK_UPDATE_DIALOG);
							AnyRadioApplication.runUpdateAPK = 1;
							if (AnyRadio_ConValues.dataanalyse != null)
							{
								
								AnyRadioApplication.iNeedShowUpdate = 0;						
								AnyRadioApplication.iUpdateFinish=0;
								AnyRadioApplication.gGetApk=0;
							
								AnyRadio_ConValues.dataanalyse.CheckForUpdate();
								
								
								TimerTask tasktimepro = new TimerTask()
								{

									@Override
									public void run()
									{

										Message message = new Message();
										message.what = CHECK_UPDATE;
										MessageProcessing.sendMessage(message);
									}							
								};
								
								// Cancels any poll still running from an earlier press.
								if (timeShowPro != null)
								{
									timeShowPro.cancel();
									timeShowPro = null;
								}
								
								timeShowPro = new Timer();
									
								timeShowPro.schedule(tasktimepro, 100, 1000);
							}
							break;
					}
				}
				});
		}
		
		private void LoadCheckUpdateLayout()
		{
			RelativeLayout lin = (RelativeLayout)findViewById(R.id.RelativeLayoutForListView);
			RelativeLayout Version_layout = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.view_check_update, null);
			lin.removeAllViews(); 
			lin.addView(Version_layout);
		}
		
		/**
		 * Shows the about layout with the package's versionName and
		 * AnyRadio_ConValues.gVersionTime. A missing package info only prints the stack trace and
		 * leaves the texts as inflated.
		 */
		private void LoadVersionLayout()
		{
			RelativeLayout lin = (RelativeLayout)findViewById(R.id.RelativeLayoutForListView);
			RelativeLayout Version_layout = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.view_setting_about, null);
			lin.removeAllViews(); 
			lin.addView(Version_layout);
			PackageManager manager = this.getPackageManager(); 
			PackageInfo info;
			try 
			{	

					info = manager.getPackageInfo(this.getPackageName(), 0); 
					String appVersion = info.versionName; // 版本名 
				
					TextView text = (TextView)findViewById(R.id.version_id);
					TextView time = (TextView)findViewById(R.id.update_time_id);
					text.setText(getString(R.string.current_version) +appVersion);
					time.setText(getString(R.string.update_time) +AnyRadio_ConValues.gVersionTime);
				
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
					e.printStackTrace(); 
			}
		}
		
		/**
		 * HelpWeb needs RelativeLayoutAdView from the layout inflated here, so the inflate must
		 * come first.
		 */
		private void LoadHelpLayout()
		{
			RelativeLayout lin = (RelativeLayout)findViewById(R.id.RelativeLayoutForListView);
			RelativeLayout Version_layout = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.view_help, null);
			lin.removeAllViews(); 
			lin.addView(Version_layout);
			HelpWeb();
					
	  }
		
		/**
		 * Builds a new WebView on each call with JavaScript on, no scroll bars and a transparent
		 * background. It loads iUrlHelpAddress and adds the view full size to
		 * RelativeLayoutAdView. The cache is cleared once per clearCache flag, because the flag is
		 * reset to 0 before clearing.
		 */
		public void HelpWeb()
		{
			HelpWebView = new WebView(this);

		 	HelpWebView.getSettings().setJavaScriptEnabled(true); 
		 	HelpWebView.setHorizontalScrollBarEnabled(false);   //设置WebView不出现横向滚动条  
		 	HelpWebView.setBackgroundColor(0);   //设置WebView背景透明  

		 	HelpWebView.setVerticalScrollBarEnabled(false);  
		 	if(AnyRadioApplication.clearCache == 1)
		 	{
		 		AnyRadioApplication.clearCache = 0;
		 		HelpWebView.clearCache(true);
		 	}
		 	HelpWebView.requestFocusFromTouch(); 
		 	HelpWebView.loadUrl(AnyRadioApplication.iUrlHelpAddress);
		 	RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.RelativeLayoutAdView);
		 	adlayout.addView(HelpWebView, new WindowManager.LayoutParams(
		 					WindowManager.LayoutParams.FILL_PARENT,
		 					WindowManager.LayoutParams.FILL_PARENT));
		}
		
		/**
		 * Activity.showDialog calls this the first time an id is shown, then reuses that dialog.
		 * The wait dialog is kept in dlgWait so the handler can cancel it.
		 */
		@Override
		protected Dialog onCreateDialog(int id) 
		{
			Dialog dialog;

			switch (id)
			{		
			case CHECK_UPDATE_DIALOG:	
				ProgressDialog WaitDialog = new ProgressDialog(this);
				WaitDialog.setMessage(getString(R.string.check_update_prompt));
				WaitDialog.setIndeterminate(true);
				WaitDialog.setCancelable(true);
				WaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						cancelDialog = 1;
					}
				});
				dialog = WaitDialog;
				dlgWait = WaitDialog;
				break;
			default:
				dialog = null;
				break;
			}
			return dialog;
		}
		/**
		 * Shows the user name. OK only lowers the depth. Log out also lowers it, deletes this
		 * system id's reguser.dat, switches LoginState from 1 to 0 with a toast, calls
		 * FlushViewState and rebuilds the list so row 2 becomes the login entry.
		 */
		private void User_information()//登陆信息
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.UserINFO));
			//去除用户名中间的空格
			builder.setMessage(AnyRadioApplication.userName.replace(" ", ""))
					.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (AnyRadioApplication.isSetBackDesktop > 0)
								AnyRadioApplication.isSetBackDesktop--;
						}
					})
					.setNegativeButton(R.string.logout,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							if (AnyRadioApplication.isSetBackDesktop > 0)
								AnyRadioApplication.isSetBackDesktop--;
							String myfilePath = AnyRadio_ConValues.gMyFilePath
									+ AnyRadio_ConValues.gIntSysID + "_"
									+ "reguser.dat";
							File userFilePath = new File(myfilePath);
							if(userFilePath.exists())
								userFilePath.delete();
							if(AnyRadioApplication.LoginState ==1){
								AnyRadioApplication.LoginState = 0;
								myToast(getString(R.string.logoutUser));
							}
							AnyRadio_CommonFuncs.FlushViewState();
							initList();
                        }
                    }).show();
		}
		@Override
		protected void onResume() 
		{
			super.onResume();
		}
		@Override
		protected void onDestroy() 
		{
			// Stops the static traffic timer, which would otherwise keep posting to this
			// activity's handler after the activity is gone.
			AnyRadioApplication.DebugLog("set view onDestroy");
			if(FlushSetTrafficTimer!=null)
			{
				FlushSetTrafficTimer.cancel();
				FlushSetTrafficTimer=null;
			}
			FlurryAgent.endTimedEvent("AnyRadio_Setting onDestroy");
			super.onDestroy();
		}
		
		/**
		 * Resets traffic statistics after confirmation. The capacity file for this system id is
		 * deleted when present, and InitReadFlowFromFile runs in both cases.
		 */
		private void EmptyTrafficDialog()
		{
			new AlertDialog.Builder(this)							
			.setMessage(R.string.GPRS_Message) 	
			.setPositiveButton(R.string.Warn_Yes, 
			new DialogInterface.OnClickListener()
			{										
			public void onClick(DialogInterface dialog, int whichButton) 
			{		
				
				
				String filePath = AnyRadio_ConValues.gFilePath
						+ AnyRadio_ConValues.gIntSysID
						+ "_capacity.dat";
				File myFilePath = new File(filePath);
				if (!myFilePath.exists())
				{
					
					//第一次使用的时候，需要初始化流量
					AnyRadio_CommonFuncs.InitReadFlowFromFile();
				}
				else
				{
					
					myFilePath.delete();
					AnyRadio_CommonFuncs.InitReadFlowFromFile();
				}
			}		
			})
			.setNegativeButton(R.string.Warn_No1,  
		 		new DialogInterface.OnClickListener()
		 		{										
			public void onClick(DialogInterface dialog, int whichButton) 
			{										
			}		
			})		
			.show();	
			
		}
		/**
		 * Long toast using the mymessage layout, placed with NO_GRAVITY and zero offsets.
		 */
		public void myToast(String temp)
		{
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			View view = inflater.inflate(R.layout.mymessage,null);
			TextView tv = (TextView)view.findViewById(R.id.message);
			tv.setText(temp);
			Toast toast = new Toast(pList);
			toast.setView(view);
			toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
		
		/**
		 * Both methods need initButton to have run on the current layout; otherwise the fields
		 * point at views from a replaced layout.
		 */
		private void CloseBackButton()
		{
			BackButton.setVisibility(View.GONE);
			SplitLine.setVisibility(View.GONE);
		}
		private void OpenBackButton()
		{
			BackButton.setVisibility(View.VISIBLE);
			SplitLine.setVisibility(View.VISIBLE);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent msg)
		{
			// Volume and menu keys get the default handling and back is handled here; every other
			// key returns true and is consumed.
			boolean bool=true;
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_VOLUME_UP:
				bool=super.onKeyDown(keyCode, msg);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				bool=super.onKeyDown(keyCode, msg);
				break;
			case KeyEvent.KEYCODE_BACK:
				// Only the first back event counts, so holding the key does not walk up several
				// levels.
				if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0)
				{
					//读取用户是否有新的标记
					AnyRadio_CommonFuncs.ReadSetFile();
					// At the top level, the exit dialog is offered when all four thread-finished
					// flags are 1; otherwise the activity just finishes. Deeper levels step up
					// exactly as the title-bar back button does.
					if(AnyRadioApplication.isSetBackDesktop==0)
					{
						if (AnyRadioApplication.dataThreadFinish == 1 
								&& AnyRadioApplication.PlayThreadFinish == 1 
								&& AnyRadioApplication.DecodeThreadFinish == 1 
								&& AnyRadioApplication.PlayRecordPCMThreadFinish == 1)
						{
							ExitProgram();
						}
						else
						{			
							finish();
						}
					}	
					else
					{
						if(AnyRadioApplication.isSetBackDesktop>0)
							AnyRadioApplication.isSetBackDesktop--;
						if(AnyRadioApplication.isSetBackDesktop==0)
						{
							initList();
							initButton();
							if(FlushSetTrafficTimer!=null)
							{
								FlushSetTrafficTimer.cancel();
								FlushSetTrafficTimer=null;
							}
						}
						else if(AnyRadioApplication.isSetBackDesktop==1)
						{			
							//返回流量监测页面
							TrafficMonitoring();
						}
						
					}
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				bool=super.onKeyDown(keyCode, msg);
				break;
				
			}
			return bool;
		}
		/**
		 * Builds the grid menu dialog anew on every menu open. checkRadio decides whether item 1
		 * sets or removes the default radio. Both arrays hold three entries in the order share,
		 * default radio, exit, matching the positions in the click switch.
		 */
		private void CreateMenu()
		{
			checkFlag=AnyRadio_CommonFuncs.checkRadio();
			String[] menu_name_array_add = { getString(R.string.share_send), getString(R.string.set_default_radio),getString(R.string.Warn_Title4)};
			String[] menu_name_array_del = { getString(R.string.share_send), getString(R.string.del_default_radio),getString(R.string.Warn_Title4)};
			int[] menu_image_array_add = { R.drawable.ic_menu_share_holo_dark, R.drawable.user_radio,R.drawable.exit_icon};
			int[] menu_image_array_del = { R.drawable.ic_menu_share_holo_dark, R.drawable.del_user_radio,R.drawable.exit_icon};
			String[] menu_name_array;
			int[] menu_image_array;
			menuView =View.inflate(this, R.layout.gridview_menu, null);
			menuDialog = new AlertDialog.Builder(this).create();
			menuDialog.setView(menuView);
			menuDialog.setCanceledOnTouchOutside(true);
			// Pressing menu again while the grid is shown closes it; returning false leaves other
			// keys to the dialog.
			menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_MENU){
						dialog.dismiss();
					}
					return false;
				}});


			
			menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		    if(!checkFlag){
		    	menu_name_array = menu_name_array_add;
		    	menu_image_array = menu_image_array_add;
		    }else{
		    	menu_name_array = menu_name_array_del;
		    	menu_image_array = menu_image_array_del;
		    }
		    
		    //设置GridView的adapter
			menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
			//监听菜单项
			menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) 
				{
					 switch(position){
				      case 0:
				    	  onClickShare(view);
				    	  if(menuDialog != null){
				    		  menuDialog.dismiss();
				    	  }
				      	break;
				      case 1:
				    	  if(checkFlag){        //当前电台已是默认电台时，该项为删除
				    		  DeleteRadio();
				    		  if(menuDialog != null){
				        		  menuDialog.dismiss();
				        	  }
				    	  }else if(AnyRadioApplication.gPlayingItem == null || !AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL")){
				                myToast(getString(R.string.no_radio_default));
				                if(menuDialog != null){
				        		  menuDialog.dismiss();
				        	  	}
				            }else{
				                AddedRadioToDefault();
				                if(menuDialog != null){
				        		  menuDialog.dismiss();
				        	  	}
				            }
				          break;
				      case 2:
				    	  ExitProgram();
				    	  if(menuDialog != null){
			        		  menuDialog.dismiss();
			        	  }
				    	  break;
					 }
				}});
		}
		//删除默认电台
		private void DeleteRadio() {
			// 找到此文件删除
			String pFilePath = AnyRadio_ConValues.gFilePath+ new Integer(
					AnyRadio_ConValues.gIntSysID).toString()+"_"
					+ AnyRadio_ConValues.gUserRadioFile;
			// The toast is the same either way; CancelRadioToFile runs only when the default-radio
			// file for this system id exists.
			File pFile = new File(pFilePath);
			if (!pFile.exists()) {
				myToast(getString(R.string.radio_default_cancel));
			} else {
				AnyRadio_CommonFuncs.CancelRadioToFile();
				myToast(getString(R.string.radio_default_cancel));
			}
		}
		//添加默认电台
		private void AddedRadioToDefault()
		{
			// A negative return from SetRadioToFile means failure; otherwise the toast names the
			// playing channel.
			if(AnyRadio_CommonFuncs.SetRadioToFile() < 0)
			{
				
				myToast(getString(R.string.to_error));
			}
			else
			{
				myToast(AnyRadioApplication.gPlayingItem.ChannelName + "\n" + getString(R.string.radio_default));
			}
		}
        /**
         * Pairs names and images by index into maps keyed itemImage and itemText, which
         * SimpleAdapter binds to item_image and item_text. The image array must be at least as
         * long as the name array.
         */
        private SimpleAdapter getMenuAdapter(String[] menuNameArray, 
                int[] imageResourceArray) {          

            ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
            for(int i=0;i<menuNameArray.length;i++){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("itemImage", imageResourceArray[i]);
                map.put("itemText", menuNameArray[i]);
                data.add(map);
            }
            
            SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu,
                    new String[]{"itemImage","itemText"}, new int[]{R.id.item_image,R.id.item_text});
            return simperAdapter;
        } 
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		  
		  // The placeholder item lets the options menu open at all, which is what makes
		  // onMenuOpened get called.
		  menu.add("menu");// 必须创建一项
		  return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) 
	{
			// Shows the grid dialog in place of the system menu; returning false keeps the system
			// menu from appearing.
			CreateMenu();
			if(menuDialog==null)
			{
				menuDialog=new AlertDialog.Builder(this).setView(menuView).show();
			}
			else
			{
				menuDialog.show();
			}
			return false;
	}
	 public void onClickShare(View view) 
	 { 
		    // Shares plain text through a chooser. Body text is added only when the playing item
		    // is a RECORD; otherwise only the subject is set.
		    Intent intent = new Intent(Intent.ACTION_SEND); 
			   
		    intent.setType("text/plain"); // 纯文本 
			    
		    intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share_title));
			    
		    if(AnyRadioApplication.gPlayingItem!=null && AnyRadioApplication.gPlayingItem.ChannelCheck.equals("RECORD"))
		    {
		    	intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_content)+AnyRadioApplication.gPlayingItem.ChannelName+getString(R.string.share_content1));
		    }
			    
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(Intent.createChooser(intent, getTitle())); 

	 } 
	 public void Available_Channels()
	 {
		// Radio buttons update isAvailableChannel and its stored string as soon as the choice
		// changes. Yes saves and rebuilds the list so the row 4 subtitle follows; the neutral
		// button calls ReadSetFile instead of saving.
		View DialogView = LayoutInflater.from(pList).inflate(R.layout.available_channels, null);
		radiogroup=(RadioGroup) DialogView.findViewById(R.id.radiogroup1);
		radio1=(RadioButton) DialogView.findViewById(R.id.radiobutton1);
		
		radio2=(RadioButton) DialogView.findViewById(R.id.radiobutton2);
		AnyRadioApplication.DebugLog(" "+AnyRadioApplication.isAvailableChannel);
		if(AnyRadioApplication.isAvailableChannel)
		{
			radio1.setChecked(true);
			radio2.setChecked(false);
		}
		else
		{
			radio1.setChecked(false);
			radio2.setChecked(true);
		}
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
				@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
					if(checkedId==radio1.getId())
						 {
							 AnyRadioApplication.ENABLE_AVAILABLE_CHANNEL = "available_channels=1";
							 AnyRadioApplication.isAvailableChannel = true;
						 }
					 else
						 {
						 	 AnyRadioApplication.ENABLE_AVAILABLE_CHANNEL = "available_channels=0";
						 	 AnyRadioApplication.isAvailableChannel = false;
						 }
			}
		});
		
		AlertDialog dlg = new AlertDialog.Builder(pList) 
		.setTitle(getString(R.string.set_channels)) 
		.setView(DialogView) 
		.setPositiveButton(getString(R.string.Warn_Yes), new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				AnyRadio_CommonFuncs.Save_Setting_Mark();
				initList();
			} 
		}) 
		.setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) 
			{ 
					AnyRadio_CommonFuncs.ReadSetFile();
			} 
		}) 
		.create(); 
		dlg.setCanceledOnTouchOutside(true);
		dlg.show(); 
		
	 }  
	 public void ISPSet()
	 {
		// Same dialog flow for the row 6 service-provider prompt, using isServiceProvider and
		// ENABLE_SERVICE_PROVIDER.
		View DialogView = LayoutInflater.from(pList).inflate(R.layout.isp_layout, null);
		ISPradiogroup=(RadioGroup) DialogView.findViewById(R.id.radiogroup1);
		ISPradio1=(RadioButton) DialogView.findViewById(R.id.radiobutton1);
		
		ISPradio2=(RadioButton) DialogView.findViewById(R.id.radiobutton2);
		AnyRadioApplication.DebugLog(" "+AnyRadioApplication.isServiceProvider);
		if(AnyRadioApplication.isServiceProvider)
		{
			ISPradio1.setChecked(true);
		}
		else
		{
			ISPradio2.setChecked(true);
		}
		ISPradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
				@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
					if(checkedId==ISPradio1.getId())
						 {
							AnyRadioApplication.ENABLE_SERVICE_PROVIDER= "service_provider=1";
							AnyRadioApplication.isServiceProvider = true;
						 }
					 else
						 {
						 	 AnyRadioApplication.ENABLE_SERVICE_PROVIDER = "service_provider=0";
						 	 AnyRadioApplication.isServiceProvider = false;
						 }
			}
		});
		
		AlertDialog dlg = new AlertDialog.Builder(pList) 
		.setTitle(getString(R.string.no_wifi_prompt)) 
		.setView(DialogView) 
		.setPositiveButton(getString(R.string.Warn_Yes), new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				AnyRadio_CommonFuncs.Save_Setting_Mark();
				initList();
			} 
		}) 
		.setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) 
			{ 
					AnyRadio_CommonFuncs.ReadSetFile();
			} 
		}) 
		.create(); 
		dlg.setCanceledOnTouchOutside(true);
		dlg.show(); 
		
	 }  
		public void SetBufferTime()
	 {
		 // Edits the playback buffer in seconds; the prompt shows the current gLimitTime.
		 View DialogView = LayoutInflater.from(pList).inflate(R.layout.buffer_dialog, null);
		    buffertime = (EditText)DialogView.findViewById(R.id.buffer_id);


		    prompt = (TextView)DialogView.findViewById(R.id.prompt_id);
		    prompt.setText(getString(R.string.Warn_Title)+"!"
		    +"\n"+getString(R.string.current_buffer_valume)+AnyRadioApplication.gLimitTime+getString(R.string.Seconds)+","+getString(R.string.buffer_prompt));
		    
		    AlertDialog dlg = new AlertDialog.Builder(pList) 
		    .setTitle(getString(R.string.buffer_title)+"(1-30"+getString(R.string.Seconds)+")") 
		    .setView(DialogView) 
		    .setPositiveButton(getString(R.string.Warn_Yes), new DialogInterface.OnClickListener() { 
		    	@Override 
		    	public void onClick(DialogInterface dialog, int whichButton) 
		    	{
		    		
		    		buf = buffertime.getText().toString();
		    		// Accepts only whole seconds from 1 to 30. The empty, single-space and digits
		    		// checks come first, so the short-circuit keeps anything else away from parseInt.
		    		if(buf.equals("") || buf.equals(" ") || !buf.matches("\\d{1,9}") || Integer.parseInt(buf) < 1 || Integer.parseInt(buf)>30)
		    		{
		    			
		    			// On bad input a toast asks again. The dialog's private mShowing field is
		    			// then set through reflection before dismiss(), and any failure there is
		    			// ignored.
		    			myToast(getString(R.string.input_buffer_valume));
		    			try
		    		    {
		    		         Field field = dialog.getClass().getSuperclass()
		    		             .getDeclaredField( "mShowing" );
		    		         field.setAccessible( true );
		    		         // 将mShowing变量设为false，表示对话框已关闭
		    		         field.set(dialog, false);
		    		         dialog.dismiss();
		    		    }
		    		    catch(Exception e)
		    		    {
		    		    }
		    		}
		    		else
		    		{
		    			// Example: 12 sets gLimitTime to 12 and stores play_buffer=12.
		    			AnyRadioApplication.gLimitTime = Integer.parseInt(buf);
		    		    AnyRadioApplication.ENABLE_PLAY_BUFFER= "play_buffer="+buf;	
		    		    AnyRadio_CommonFuncs.Save_Setting_Mark();
		    		
		    		    try
		    		    {
		    		         Field field = dialog.getClass().getSuperclass()
		    		             .getDeclaredField( "mShowing" );
		    		         field.setAccessible( true );
		    		         // 将mShowing变量设为true，表示对话框已打开
		    		         field.set(dialog, true );
		    		         dialog.dismiss();
		    		    }
		    		    catch(Exception e)
		    		    {
		    		    }
		    		}
		    		
		    	} 
		    }) 
		    .setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener() { 
		    	@Override 
		    	public void onClick(DialogInterface dialog, int whichButton) 
		    	{ 
		    		try
		    		  {
		    		         Field field = dialog.getClass().getSuperclass()
		    		             .getDeclaredField( "mShowing" );
		    		         field.setAccessible( true );
		    		         // 将mShowing变量设为true，表示对话框已打开
		    		         field.set(dialog, true );
		    		         dialog.dismiss();
		    		  }
		    		  catch(Exception e)
		    		  {
		    		  }
		    		
		    	} 
		    }) 
		    .create(); 
		    
		    dlg.setCanceledOnTouchOutside(true);
		    dlg.show(); 
		}
	 public void Data_Synchronization()
	 {
		// Same radio-dialog pattern for isDataSynchronization: Yes saves and rebuilds the list,
		// and the neutral button does nothing.
		View DialogView = LayoutInflater.from(pList).inflate(R.layout.data_synchronization, null);  
		radiogroup=(RadioGroup) DialogView.findViewById(R.id.radiogroup1);
		radio1=(RadioButton) DialogView.findViewById(R.id.radiobutton1);
		radio2=(RadioButton) DialogView.findViewById(R.id.radiobutton2);
		if(AnyRadioApplication.isDataSynchronization)
			radio1.setChecked(true);
		else
			radio2.setChecked(true);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
				@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
					if(checkedId==radio1.getId())
						 {
							 AnyRadioApplication.ENABLE_DATA_SYNCHRONIZATION = "data_synchronization=1";
							 AnyRadioApplication.isDataSynchronization = true;
						 }
					 else
						 {
						 	 AnyRadioApplication.ENABLE_DATA_SYNCHRONIZATION = "data_synchronization=0";
						 	 AnyRadioApplication.isDataSynchronization = false;
						 }
			}
		});
		
		AlertDialog dlg = new AlertDialog.Builder(pList) 
		.setTitle(getString(R.string.set_data)) 
		.setView(DialogView) 
		.setPositiveButton(getString(R.string.Warn_Yes), new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				AnyRadio_CommonFuncs.Save_Setting_Mark();
				initList();
			} 
		}) 
		.setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) 
			{ 
					
			} 
		}) 
		.create(); 
		dlg.setCanceledOnTouchOutside(true);
		dlg.show(); 
		
	 }
	 
	 void showlastVersion()
	 {
			// Toast shown when the check finds no newer package, that is when gGetApk is not 1.
			myToast(getString(R.string.UpVersion));
	 }

	 //处理流量刷新和版本检测消息的Handler
		Handler MessageProcessing = new Handler()
		{
			// Runs on the thread that created the activity, so timer ticks become main-thread
			// work. TRAFFIC_MESSAGE redraws the traffic figures.
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case TRAFFIC_MESSAGE: 										
						FlushFlowValume();		
						break;
					 case CHECK_UPDATE:

							// Polling: iReadUpdateProcessFinish is 1 on success and negative on
							// failure. Any other value leaves the timer and dialog running for the
							// next tick, and nothing happens while versionCheck is false.
							if (AnyRadioApplication.versionCheck)
							{
								if (AnyRadioApplication.iReadUpdateProcessFinish == 1) //检查更新成功
								{
									AnyRadioApplication.iReadUpdateProcessFinish = 0;

									if (timeShowPro != null)
									{
										timeShowPro.cancel();
										timeShowPro = null;
									}

									if (dlgWait != null)
									{
										dlgWait.cancel();
									}

									// gGetApk 1 means a package is available. runUpdateAPK is
									// cleared before UpDateVersion starts, so one check opens it
									// once.
									if (AnyRadioApplication.gGetApk != 1)
									{
										//就是最新版本
										showlastVersion();
									}
									else if (AnyRadioApplication.gGetApk == 1 && AnyRadioApplication.runUpdateAPK == 1)
									{
										//提供了新版本
										AnyRadioApplication.runUpdateAPK = 0;
										startActivity(new Intent(pList, UpDateVersion.class));
									}

								}
								
								// On failure the result is reset, a short toast is shown and both
								// the poll and the wait dialog are stopped.
								if (AnyRadioApplication.iReadUpdateProcessFinish < 0) //检查更新失败
								{

									AnyRadioApplication.iReadUpdateProcessFinish = 0;
									Toast.makeText(pList, getString(R.string.UpFailed), Toast.LENGTH_SHORT).show();
									if (timeShowPro != null)
									{
										timeShowPro.cancel();
										timeShowPro = null;
									}

									if (dlgWait != null)
									{
										dlgWait.cancel();				
									}
								}
							}
							break; 
				}
				super.handleMessage(msg);
			}
		};
}

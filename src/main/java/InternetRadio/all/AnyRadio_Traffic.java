/*
 * Shows network traffic statistics and lets the user set a monthly traffic limit and a warning
 * threshold. onCreate builds the main page through StartTraffic, which binds the views and fills
 * them through DisplayTraffic. It then starts a Timer whose task posts TRAFFIC_MESSAGE every two
 * seconds, so FlushFlowValume recomputes the totals on the handler's thread. All figures come from
 * static state in AnyRadioApplication (gStatisticsGprsFlow, the dated gFlowListItems list and the
 * limit fields), and the warning page writes the limit fields back. The static isSetBackDesktop
 * counter tracks page depth: the warning page raises it, back lowers it, and zero finishes the
 * activity. A custom grid dialog replaces the options menu.
 */
package InternetRadio.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AnyRadio_Traffic extends Activity {

	// 变量声明
	AnyRadio_Traffic pList = AnyRadio_Traffic.this;
	ImageButton BackButton = null;
	ImageView SplitLine = null;
	Timer timeShowPro = null;
	Timer timeShowChannel = null;
	
	private static final int LOGIN_MESSAGE = 1;
	private static final int TRAFFIC_MESSAGE = 2;
	private static final int PLAY_STATE = 3;
	private static final int CHECK_UPDATE = 4;
	private static final int TIMER_PLAY = 5;
	private static final int TIMER_PLAY_CHECK = 6;
	private static final int TIMER_STOP_STOP = 8;
	
	private static Timer	timer_Use_Menu = null;
	private static Timer	timer_Stop = null;
	private static Timer	timer_Use_Picker = null;
	private static Timer	timer_StopPicker = null;
	
	Timer FlushTrafficTimer = null ;
	Dialog dlgWait = null;
	Button EmptyFlow;
	int cancelDialog = 0;
	int RunDialog = 0;
	
	TextView title;
	
	// 主界面上控件声明
	ImageView TrafficOnOff;
	ImageView CheckOverflowOnOff;
	ImageView WarningProgress;
	Button TrafficWarning;
	TextView Today2G3G;
	TextView TodayWifi;
	TextView Yesterday2G3G;
	TextView YesterdayWifi;
	TextView CurrentMonth2G3G;
	TextView CurrentMonthWifi;
	TextView PreviousMonth2G3G;
	TextView PreviousMonthWifi;
	ImageView WarningPosition;
	TextView AvailableTraffic;
	TextView HaveUsed;
	TextView Surplus;
	TextView Warning;
	TextView AvailableAll;
	TextView UseHelp;
	
	// 今天按钮声明
	Button TodayButton;
	// 昨天按钮声明
	Button YesterdayButton;
	// 当月按钮声明
	Button CurrentMonthButton;
	// 前一个月按钮声明
	Button PreMonthButton;
	
	// 流量监控布局上控件声明
	SeekBar TrafficSeekBar;
	EditText TrafficNumber;
	Button TrafficOKButton;
	Button TrafficCancelButton;
	
	
 
	// 登录注册用的对话框上控件声明
	Button LoginButton;
	Button LoginCancelButton;
	Button RegisteredButton;
	AnyRadioApplication app = null; 
	private final int LOGIN_DIALOG = 1;
	private final int REGISTER_DIALOG = 2;
	private final int TIMER_PLAY_DIALOG = 3;
	private final int CHECK_UPDATE_DIALOG = 4;
	private String curChannel = "";
	private int gSetCancel = 0;	
	protected static final String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
	protected static final String SCREEN_BRIGHTNESS = "screen_brightness";
	private ProgressBar progressbarHorizontal;
	private int gSetTime = 0;
	private String Timetitle = "";
	private int mHour;
	private int mHourPicker;
	private int mMinute;
	private int mMinutePicker;
	GridView menuGrid;
	View  menuView;
	AlertDialog menuDialog;
	
	
		/**
		 * Yesterday's totals, written by getYesterdayFlow and reset to 0 on each call, so a day
		 * with no entry shows 0.
		 */
		private double gprs = 0;
		private double wifi = 0;
		/**
		 * Running sums rebuilt from zero by getCurMonthFlow and getPreMonthFlow on every refresh,
		 * so repeated ticks never double-count.
		 */
		private double curMonthGprs =0;
		private double curMonthWifi=0;
		private double preMonthGprs=0;
		private double preMonthWifi=0;
		
	
	/**
	 * The Handler is created while the activity is constructed, so handleMessage runs on that
	 * thread rather than the Timer thread; FlushFlowValume can therefore touch views. Only
	 * TRAFFIC_MESSAGE does anything.
	 */
	Handler MessageProcessing = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			
			case TRAFFIC_MESSAGE:
				FlushFlowValume();
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Set in CreateMenu from checkRadio; true makes the first grid item a "delete default station"
	 * action, false an "add" action.
	 */
	private boolean checkFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app =(AnyRadioApplication)getApplicationContext();
		// Publishes this instance through a static field on the application class.
		AnyRadioApplication.pAnyRadio_traffic=this;
		// Views must be bound before RunTimeTimer's first tick calls FlushFlowValume, so this
		// order matters.
		StartTraffic();
		RunTimeTimer();

	}
	
		
	

	/**
	 * 流量主界面初始化 
	 */
	private void StartTraffic(){
		// Resets the page-depth counter: the main page always counts as depth 1, whether it is
		// built fresh or rebuilt from the warning page.
		AnyRadioApplication.isSetBackDesktop=1;
		// setContentView creates new view objects, so every field that holds a view must be looked
		// up again, which TrafficMonitoring does.
		setContentView(R.layout.traffic_activity_monitoring);
		TrafficMonitoring();
	}
	
	/**
	 * 启动定时器定时显示流量访问情况
	 */
	public void RunTimeTimer(){	
		// TimerTask.run executes on the Timer's own thread, so it only posts a message and leaves
		// the view updates to MessageProcessing.
		TimerTask tasktime = new TimerTask() {
		
			@Override
			public void run() {
					Message message = new Message();
					message.what = TRAFFIC_MESSAGE;
					MessageProcessing.sendMessage(message);	
			} 
		};
		
		// Cancels any earlier timer first, so repeated calls never leave two timers refreshing at
		// once.
		if(FlushTrafficTimer != null){
			FlushTrafficTimer.cancel();
			FlushTrafficTimer = null ;
			}
		if(FlushTrafficTimer == null){
			FlushTrafficTimer = new Timer();
			// First refresh after 1000 ms, then every 2000 ms until onDestroy cancels the timer.
			FlushTrafficTimer.schedule(tasktime, 1000, 2000);
			}
		
	}
	
	
	/**
	 * 流量主界面初始化以后需要进行的操作
	 */
	
	
	private void TrafficMonitoring(){
		title=(TextView)findViewById(R.id.title);
		title.setText(getString(R.string.Traffic_monitoring));
		
		
		initTrafficButton(); 
		// DisplayTraffic ends with FlushFlowValume, so figures appear at once instead of waiting
		// for the first timer tick.
		DisplayTraffic();
	}
		 
	private void initTrafficButton(){
		BackButton = (ImageButton) findViewById(R.id.BtnBack);
		AvailableTraffic = (TextView)findViewById(R.id.Traffic_number);
		TodayButton = (Button)findViewById(R.id.button_today);
		YesterdayButton = (Button)findViewById(R.id.button_yesterday);
		CurrentMonthButton = (Button)findViewById(R.id.button_cur_month);
		PreMonthButton = (Button)findViewById(R.id.button_cur_month);
		EmptyFlow = (Button)findViewById(R.id.flow_empty);
		
		TrafficWarning = (Button)findViewById(R.id.button_available_max);
		TrafficOnOff = (ImageView)findViewById(R.id.TrafficMonitoringOnOff);
		// The field names and layout ids cross here: CheckOverflowOnOff is bound to the view with
		// id TrafficOnOff, and TrafficOnOff to TrafficMonitoringOnOff.
		CheckOverflowOnOff=(ImageView)findViewById(R.id.TrafficOnOff);
		
		
		// 返回按钮按下、抬起时切换背景
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the back button swaps its background on press and release. Every view
				// returns false, so the touch is not consumed and click listeners still fire.
				switch (v.getId()) {
				case R.id.BtnBack:
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.playbutton_ground);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				}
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
		BackButton.setOnTouchListener(listener);
		
		// 处理"返回"按钮的事件
		BackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				// Depth counter: 1 on the main page and 2 on the warning page. Going from 1 to 0
				// finishes the activity; going from 2 to 1 rebuilds the main page, which sets it
				// to 1 again.
				if(AnyRadioApplication.isSetBackDesktop>0){
				AnyRadioApplication.isSetBackDesktop--;
				}
					if (AnyRadioApplication.isSetBackDesktop==0){
						finish();
					}else{
						StartTraffic();
					}
				}
		});
		
		TodayButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
			}
		});
		
		YesterdayButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		CurrentMonthButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				}
		});
		
		PreMonthButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				}
		});
		
		EmptyFlow.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				EmptyTrafficDialog();
				}
		});
		
		// Raises the depth so that back from the warning page returns to the main page instead of
		// finishing.
		TrafficWarning.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {	
				AnyRadioApplication.isSetBackDesktop++;  
				SetWarningTraffic();
				}
		});
		
		TrafficOnOff.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The flag, the "key=value" setting string and the icon are flipped together
				// before Save_Setting_Mark is called, so all three stay in step.
				if (AnyRadioApplication.isTrafficControl) { 
					AnyRadioApplication.ENABLE_TRAFFIC_CONTROL = "traffic_control=0";
					AnyRadioApplication.isTrafficControl = false;
					TrafficOnOff.setImageResource(R.drawable.traffic_off);
				} else {
					AnyRadioApplication.ENABLE_TRAFFIC_CONTROL = "traffic_control=1";
					AnyRadioApplication.isTrafficControl = true;
					TrafficOnOff.setImageResource(R.drawable.traffic_on);
				}
				AnyRadio_CommonFuncs.Save_Setting_Mark();
			}
			
		});
		
		CheckOverflowOnOff.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (AnyRadioApplication.isCheckOverflow) { 
					AnyRadioApplication.ENABLE_CHECK_OVERFLOW = "check_overflow=0";
					AnyRadioApplication.isCheckOverflow = false;
					CheckOverflowOnOff.setImageResource(R.drawable.traffic_off);
				} else {
					AnyRadioApplication.ENABLE_CHECK_OVERFLOW = "check_overflow=1";
					AnyRadioApplication.isCheckOverflow = true;
					CheckOverflowOnOff.setImageResource(R.drawable.traffic_on);
				}
				AnyRadio_CommonFuncs.Save_Setting_Mark();
			}
			
		});
	}
	
	/**
	 * 流量告警设置
	 */	
	
	private void SetWarningTraffic(){
		title=(TextView)findViewById(R.id.title);
		title.setText(getString(R.string.traffic_warning));
		
		// The warning layout must be inflated before ListenerTrafficWarningButton looks up its
		// buttons, which exist only inside it.
		LoadTrafficLayout();		
		ListenerTrafficWarningButton();
		}
	
    /**
	 * 初始化流量告警设置页面的控件和事件
	 */
	
	private void ListenerTrafficWarningButton(){
		TrafficOKButton = (Button)findViewById(R.id.Button_OK);
		TrafficCancelButton = (Button)findViewById(R.id.Button_Cancel);
		TrafficSeekBar = (SeekBar)findViewById(R.id.traffic_seekbar);
		TrafficNumber = (EditText)findViewById(R.id.traffic_key_id);
		// Prefills the field with the current limit, which FlushFlowValume treats as megabytes.
		TrafficNumber.setText(String.valueOf(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER));
		
	        TrafficSeekBar.setMax(AnyRadioApplication.SEEKBAR_MAX_NUMBER);
			TrafficSeekBar.setProgress(AnyRadioApplication.Warning_Tune_Seekbar);
			
	        TrafficSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
	        	@Override
	        	public void onStopTrackingTouch(SeekBar seekBar) {
	        		// Percentage changes only when a drag ends; if the slider is never touched, OK
	        		// uses the previously stored percentage.
	        		float currentProgress = TrafficSeekBar.getProgress();
	        		AnyRadioApplication.Warning_Tune_Seekbar =TrafficSeekBar.getProgress();
	        		// currentProgress is a float, so this division is not truncated to an integer.
	        		float temp1 = currentProgress / AnyRadioApplication.SEEKBAR_MAX_NUMBER ;
	        		// Maps the slider onto a warning fraction from 0.5 to 1.0. With a maximum of
	        		// 100 and progress 40: 40/100 = 0.4, so 0.5·0.4+0.5 = 0.7, stored as
	        		// "traffic_percentage=0.7".
	        		double temp = 0.5* temp1 +0.5 ;	       		
	        		AnyRadioApplication.Percentage = temp ;
	        		AnyRadioApplication.ENABLE_TUNE_PERCENTAGE ="traffic_percentage="+ Float.toString((float) temp);
	        	}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						 boolean fromUser) {
				}
			});
	        
	        View.OnTouchListener listener = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (v.getId()) {
					
					case R.id.Button_OK:
						break;
					case R.id.Button_Cancel:
						break;
					
					}
					return false;
				}
			};
			
			TrafficOKButton.setOnTouchListener(listener);
			TrafficCancelButton.setOnTouchListener(listener);
			
		
			TrafficOKButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Integer.parseInt throws NumberFormatException if the field is empty or not
					// an integer; the warning page then stays.
					try {
						// The limit is written only after a successful parse, so bad input leaves
						// every setting unchanged.
						AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER = Integer.parseInt(TrafficNumber.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					// The warning threshold is the limit times the fraction, truncated to an int.
					// A limit of 30 and a fraction of 0.7 give 21, stored as "warning_number=21"
					// and in TRAFFIC_WARNING_NUMBER below.
					AnyRadioApplication.ENABLE_WARNING_NUMBER ="warning_number="+ (int)(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER *AnyRadioApplication.Percentage);
					AnyRadioApplication.ENABLE_MAX_NUMBER ="max_number="+ AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER ;
					AnyRadioApplication.ENABLE_WARNING_TUNE_SEEKBAR="warning_tune_seekbar="+AnyRadioApplication.Warning_Tune_Seekbar ;
					AnyRadioApplication.TRAFFIC_WARNING_NUMBER = (int)(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER*AnyRadioApplication.Percentage) ;
					AnyRadio_CommonFuncs.Save_Setting_Mark() ;	
					// Returns to the main page; StartTraffic also resets the depth counter to 1.
					StartTraffic();
					}
			});
			
			TrafficCancelButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Discards edits to the field, but a slider drag has already updated
					// Percentage and Warning_Tune_Seekbar.
					StartTraffic();
					}
			});
	}
	private void DisplayTraffic(){
		
		Today2G3G=(TextView)findViewById(R.id.today_flush_23G);
		TodayWifi=(TextView)findViewById(R.id.today_flush_wifi);
		Yesterday2G3G=(TextView)findViewById(R.id.yesterday_flush_23g);
		YesterdayWifi=(TextView)findViewById(R.id.yesterday_flush_wifi);
		CurrentMonth2G3G=(TextView)findViewById(R.id.cur_month_flush_23g);
		CurrentMonthWifi=(TextView)findViewById(R.id.cur_month_flush_wifi);
		PreviousMonth2G3G=(TextView)findViewById(R.id.pre_month_flush_23g);
		PreviousMonthWifi=(TextView)findViewById(R.id.pre_month_flush_wifi);
		
		AvailableAll=(TextView)findViewById(R.id.Traffic_number);
		HaveUsed=(TextView)findViewById(R.id.use_id);
		Surplus=(TextView)findViewById(R.id.Surplus_id);
		Warning=(TextView)findViewById(R.id.Warning_id);
		WarningPosition=(ImageView)findViewById(R.id.warning_icon);
		
		progressbarHorizontal = (ProgressBar) findViewById(R.id.progressBarHorizontal);
		// The bar's scale is the limit in megabytes; the secondary progress marks the warning
		// threshold on the same scale.
		progressbarHorizontal.setMax(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER);
		// The cast binds before the divisions, so the used byte count becomes an int and is then
		// reduced to whole megabytes.
		progressbarHorizontal.setProgress((int) AnyRadioApplication.gStatisticsGprsFlow/1024/1024);
		progressbarHorizontal.setSecondaryProgress(AnyRadioApplication.TRAFFIC_WARNING_NUMBER);
		
		
		// Sets the switch icons from the stored flags, so the page matches the settings each time
		// it is rebuilt.
		if (AnyRadioApplication.isTrafficControl) { 
			TrafficOnOff.setImageResource(R.drawable.traffic_on);
		} else {
			TrafficOnOff.setImageResource(R.drawable.traffic_off);
		}
		
		if (AnyRadioApplication.isCheckOverflow) { 
			CheckOverflowOnOff.setImageResource(R.drawable.traffic_on);
		} else {
			CheckOverflowOnOff.setImageResource(R.drawable.traffic_off);
		}
		FlushFlowValume();
	}
	
	private void FlushFlowValume(){
		// Recomputes the statistics on the application before any of them are read, so every label
		// shows the same snapshot.
		AnyRadioApplication.StatisticsMonthFlow();
		progressbarHorizontal.setProgress((int) AnyRadioApplication.gStatisticsGprsFlow/1024/1024);
		HaveUsed.setText(getString(R.string.Have_used)+Transformation(AnyRadioApplication.gStatisticsGprsFlow));
		// Remainder in MB: the limit minus used bytes converted to megabytes. A limit of 30 with
		// 10 MB used shows "20MB"; a negative remainder stays in the MB branch.
		Surplus.setText(getString(R.string.Have_Surplus)+TransformationMB(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER-AnyRadioApplication.gStatisticsGprsFlow/1024.0/1024.0));
		
		// Precondition: DayIndex must be a valid index into gFlowListItems, or get throws.
		Today2G3G.setText(Transformation(AnyRadioApplication.gFlowListItems.get(AnyRadioApplication.DayIndex).G23));
		TodayWifi.setText(Transformation(AnyRadioApplication.gFlowListItems.get(AnyRadioApplication.DayIndex).Wifi));
		
		getYesterdayFlow();
		Yesterday2G3G.setText(Transformation(gprs));
		YesterdayWifi.setText(Transformation(wifi));
	
		getCurMonthFlow();
		CurrentMonthWifi.setText(Transformation(curMonthWifi));
		// Converts this month's bytes to megabytes so they can be compared with the limit. For
		// example, 45 MB against a limit of 30 shows "45MB(150%)" in red.
		double a = curMonthGprs/1024.0/1024.0;
		if(a>AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER){
		CurrentMonth2G3G.setText(Transformation(curMonthGprs)+"("+Percent(a, AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER)+")");
		CurrentMonth2G3G.setTextColor(Color.RED);
		}else{
			CurrentMonth2G3G.setText(Transformation(curMonthGprs));	
			// Both branches set the colour explicitly, because the same TextView is reused on
			// every tick and would otherwise keep red after going back under the limit.
			CurrentMonth2G3G.setTextColor(Color.BLACK);
		}
		
		getPreMonthFlow();
		PreviousMonth2G3G.setText(Transformation(preMonthGprs));
		PreviousMonthWifi.setText(Transformation(preMonthWifi));
	
		// Limits of 1 MB or less go through the byte formatter instead. A limit of 1 becomes
		// 1048576 bytes, which shows as "1MB", and 0 shows as "0KB".
		if(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER<=1){
			AvailableAll.setText(Transformation(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER*1024*1024));
		}else{
			AvailableAll.setText(TransformationMB(AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER));
		}
		if(AnyRadioApplication.TRAFFIC_WARNING_NUMBER<=1){
			Warning.setText(getString(R.string.Have_warning)+Transformation(AnyRadioApplication.TRAFFIC_WARNING_NUMBER*1024*1024));
		}else{
			Warning.setText(getString(R.string.Have_warning)+TransformationMB(AnyRadioApplication.TRAFFIC_WARNING_NUMBER));
		}
	}
	
	/**
	 * Matches on yesterday's year, month and day, the day padded to two digits (day 9 → "09"),
	 * and the first matching entry wins.
	 */
	private void getYesterdayFlow(){
		 java.text.DateFormat format1 = new java.text.SimpleDateFormat("yyyy-MM-dd");
		 java.util.Calendar yesterday = java.util.Calendar.getInstance();
		 // Calendar arithmetic rolls over month and year, so on the first of a month this yields
		 // the last day of the previous month.
		 yesterday.add(java.util.Calendar.DATE, -1);
		 String date = format1.format(yesterday.getTime());
		 //截取当前时间  格式：yyyy-MM-dd	 
		 String[] pValues = date.split("\\-");
		 gprs = 0;
		 wifi = 0;
		 for(int i=0;i<AnyRadioApplication.gFlowListItems.size();i++){	
			 String[] pValues1 = AnyRadioApplication.gFlowListItems.get(i).Date.split("\\-");
			// 时间以 - 为间隔 截取存放到 缓冲区
			  if ((pValues.length >= 3) && (pValues1.length >= 3)) {
				   int day =Integer.parseInt(pValues[2]) ;  //获取昨天
				    String day1 = String.valueOf(day);
				    if(day1.length()<2){
				    day1 = "0"+day1;
				    }
				    if(day1.equals(pValues1[2]) && pValues[1].equals(pValues1[1]) && pValues[0].equals(pValues1[0])){
				    	gprs =  AnyRadioApplication.gFlowListItems.get(i).G23;
				    	wifi = AnyRadioApplication.gFlowListItems.get(i).Wifi;
				    	break;
				    }
			   } 
		 }		
	}	
	
	private void getCurMonthFlow(){
		 java.text.DateFormat format1 = new java.text.SimpleDateFormat("yyyy-MM-dd");
		 // The current date split as yyyy, MM, dd; only the month part is used in the match below.
		 String date = format1.format(new java.util.Date());
		 //截取当前时间  格式：yyyy-MM-dd	 
		 String[] pValues = date.split("\\-");
		 curMonthGprs = 0;
		 curMonthWifi = 0;
		 for(int i=0;i<AnyRadioApplication.gFlowListItems.size();i++){	
			 String[] pValues1 = AnyRadioApplication.gFlowListItems.get(i).Date.split("\\-");
			// 时间以 - 为间隔 截取存放到 缓冲区
			  if ((pValues.length >= 3) && (pValues1.length >= 3)) {
				    // Parsing and repadding gives back the two-digit month that "MM" already
				    // produced, for example "03".
				    int Month =Integer.parseInt(pValues[1])  ; 
				    String Month1 = String.valueOf(Month);
				    if(Month1.length()<2){
				    Month1 = "0"+Month1;
				    }
				    // Sums every entry whose month part equals the current month's.
				    if(Month1.equals(pValues1[1])){
				    	curMonthGprs =curMonthGprs+ AnyRadioApplication.gFlowListItems.get(i).G23;
				    	curMonthWifi =curMonthWifi+ AnyRadioApplication.gFlowListItems.get(i).Wifi;
				    }
			   } 
		 }		
	}	
	
	/**
	 * Same as getCurMonthFlow but for the month before, its year compared as well.
	 */
	private void getPreMonthFlow(){
		java.text.DateFormat format1 = new java.text.SimpleDateFormat("yyyy-MM-dd");
		 java.util.Calendar preMonth = java.util.Calendar.getInstance();
		 // Calendar rolls the year back in January, giving December of the previous year; the year
		 // comparison below keeps that month distinct.
		 preMonth.add(java.util.Calendar.MONTH, -1);
		 String date = format1.format(preMonth.getTime());
		 //截取当前时间  格式：yyyy-MM-dd	 
		 String[] pValues = date.split("\\-");
		 preMonthGprs = 0;
		 preMonthWifi = 0;
		 for(int i=0;i<AnyRadioApplication.gFlowListItems.size();i++){	
			 String[] pValues1 = AnyRadioApplication.gFlowListItems.get(i).Date.split("\\-");
			// 时间以 - 为间隔 截取存放到 缓冲区
			  if ((pValues.length >= 3) && (pValues1.length >= 3)) {
				    int Month =Integer.parseInt(pValues[1])  ; 
				    String Month1 = String.valueOf(Month);
				    if(Month1.length()<2){
				    Month1 = "0"+Month1;
				    }
				    if(Month1.equals(pValues1[1]) && pValues[0].equals(pValues1[0])){
				    	preMonthGprs =preMonthGprs+ AnyRadioApplication.gFlowListItems.get(i).G23;
				    	preMonthWifi =preMonthWifi+ AnyRadioApplication.gFlowListItems.get(i).Wifi;
				    }
			   } 
		 }	
	}
	
	private String  Percent(double p1, double p2) {
		String str;
		// Ratio p1/p2 as a whole percentage in the default locale's format; 45 over 30 gives 1.5,
		// shown as "150%".
		double p3=p1/p2;
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(0);
		str = nf.format(p3);
		return str;
	}
	
	/**
	 * Input is in megabytes and is divided by 1024 per step: 500 shows "500MB" and 1536 shows
	 * "1.5GB". The "###.##" pattern keeps at most two decimals and drops trailing zeros.
	 */
	private String TransformationMB(double size) {
		String str;
		DecimalFormat df = new DecimalFormat("###.##");
		if (size < 1024) {
			float f = (float) size;
			str = String.valueOf(df.format(new Float(f).doubleValue()))+ "MB";
		} else if (size < 1024 * 1024) {
			float f = (float) size / 1024;
			str = String.valueOf(df.format(new Float(f).doubleValue()))+ "GB";
		} else {
			float f = (float) size / (1024 * 1024);
			str = String.valueOf(df.format(new Float(f).doubleValue()))+ "TB";
		}
		return str;
	}
	
	/**
	 * Input is in bytes: 1572864 shows "1.5MB" and 512 shows "0.5KB". The last two thresholds use
	 * long arithmetic because 1024^4 does not fit in an int.
	 */
	private String Transformation(double size) {
		String str;
		DecimalFormat df = new DecimalFormat("###.##");
		if (size < 1024 * 1024) {
			float f = (float) size / 1024;
			str = String.valueOf(df.format(new Float(f).doubleValue()))+ "KB";
		} else if (size < 1024 * 1024 * 1024) {
			float f = (float) size / (1024 * 1024);
			str = String.valueOf(df.format(new Float(f).doubleValue()))+ "MB";
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			float f = (float) size / (1024 * 1024 * 1024);
			str = String.valueOf(df.format(new Float(f).doubleValue()))+ "GB";
		} else {
			float f = (float) size / (1024L * 1024 * 1024 * 1024);
			str = String.valueOf(df.format(new Float(f).doubleValue()))+ "TB";
		}
		return str;
	}
	/**
	 * 设置主界面布局
	 */	
	private void LoadTrafficLayout() {
		// 从主界面获取-- 设置层控件
		RelativeLayout lin = (RelativeLayout) findViewById(R.id.TrafficWarningLayout);
		// Keeps the container in a static field on the application class; its old children are
		// removed, so the warning page replaces whatever was shown there.
		AnyRadioApplication.LayoutTrafficWarning = lin;
		// 获取 XML 文件
		RelativeLayout Traffic_Warning_Layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.traffic_monitoring_warning, null);
		// 首先清除组件原有的布局
		AnyRadioApplication.LayoutTrafficWarning.removeAllViews();
		// 将 XML 文件放入布局中
		AnyRadioApplication.LayoutTrafficWarning.addView(Traffic_Warning_Layout);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnyRadioApplication.DebugLog("set view onDestroy");
		// Stops the refresh task so it no longer posts messages that update this activity's views
		// after it is destroyed.
		if(FlushTrafficTimer != null){
			FlushTrafficTimer.cancel();
			FlushTrafficTimer = null ;
		}
	}
	/*
	 * 清空流量
	 */
	private void EmptyTrafficDialog(){
		new AlertDialog.Builder(AnyRadio_Traffic.this)
		.setMessage(R.string.GPRS_Message)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int whichButton) {
						// Per-system capacity file built from the configured directory and system
						// id.
						String filePath = AnyRadio_ConValues.gFilePath
								+ AnyRadio_ConValues.gIntSysID + "_capacity.dat";
						File myFilePath = new File(filePath);
						// InitReadFlowFromFile runs in both branches; the file is deleted first
						// only when it exists.
						if (!myFilePath.exists()) {
							AnyRadio_CommonFuncs.InitReadFlowFromFile();
						}else {
							myFilePath.delete();
							AnyRadio_CommonFuncs.InitReadFlowFromFile();
						}	
					}
		})
		.setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int whichButton) {
					}
		}).show();	
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_MENU:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of 0 means only the first key-down acts, so holding back cannot pop
			// several pages at once.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (AnyRadioApplication.isSetBackDesktop > 0) {
					AnyRadioApplication.isSetBackDesktop--;
				}
				if (AnyRadioApplication.isSetBackDesktop == 0) {
					finish();
				} else {
					StartTraffic();
				}
			}
			break;
			}
		// Every key except MENU and volume is consumed here, including back.
		return true;
	}
	/**
	 * 功能：添加自定义菜单
	 */
	private void CreateMenu() {
		 // Re-read each time the menu opens, so the first item reflects whether a default station
		 // is saved at that moment.
		 checkFlag=AnyRadio_CommonFuncs.checkRadio();
		//自定义的菜单布局文件。
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		// A new dialog is built on every call and replaces the previous one held in menuDialog.
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		menuDialog.setCanceledOnTouchOutside(true);
		
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				// MENU closes the open grid. Returning false leaves the key unconsumed.
				if(keyCode == KeyEvent.KEYCODE_MENU){
					dialog.dismiss();
				}
				return false;
			}
		});
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);

		// Both arrays pair with their image arrays below by index, and getMenuAdapter needs each
		// name array and its image array to be the same length.
		String[] menu_name_array_add={ getString(R.string.set_default_radio),getString(R.string.Warn_Title4) };
		String[] menu_name_array_del={ getString(R.string.del_default_radio),getString(R.string.Warn_Title4) };
		int[] menu_image_array_add = {R.drawable.user_radio, R.drawable.exit_icon};
		int[] menu_image_array_del = {R.drawable.del_user_radio, R.drawable.exit_icon};
		String[] menu_name_array;
		int[] menu_image_array;
		
		if(!checkFlag){
			menu_name_array = menu_name_array_add;
			menu_image_array = menu_image_array_add;
		}
		else{
			menu_name_array = menu_name_array_del;
			menu_image_array = menu_image_array_del;
		}

		// 数组名字数和图片数一致
		  SimpleAdapter simperAdapter = getMenuAdapter(menu_name_array,
				menu_image_array);
		menuGrid.setAdapter(simperAdapter);
		//添加事件Item事件监听
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				switch (position) {
				case 0:
					// Position 0 clears the saved default when one exists, and otherwise saves the
					// currently playing station.
					if(checkFlag)
					{
						DeleteRadio();
						if(menuDialog != null)
							menuDialog.dismiss();
					}
					else {
						// Only an item whose ChannelCheck is "CHANNEL" can be saved as the
						// default; with nothing played yet there is none.
						if(AnyRadioApplication.gPlayingItem == null || !AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL")){
							myToast(getString(R.string.no_radio_default));
							if(menuDialog != null)
								menuDialog.dismiss();
						}
						else {
							AddedRadioToDefault();
							if(menuDialog != null)
								menuDialog.dismiss();
						}
					}
					break;
				case 1:				
					// Exit asks for confirmation in its own dialog; the grid is dismissed right
					// away either way.
					ExitProgram();
					if(menuDialog != null)		
						menuDialog.dismiss();			
					break;
				}

			}
		});
		
	}

	private void DeleteRadio() {
		// 定义文件名
		String pFilePath = AnyRadio_ConValues.gFilePath
				+ new Integer(AnyRadio_ConValues.gIntSysID).toString()
				+ "_"
				+ AnyRadio_ConValues.gUserRadioFile;
		// 文件路径
		File pFile = new File(pFilePath);
		// The same toast shows in both branches; CancelRadioToFile runs only when the user station
		// file exists.
		if (!pFile.exists()) {
			myToast(getString(R.string.radio_default_cancel));
		} else {		
			AnyRadio_CommonFuncs.CancelRadioToFile();
			myToast(getString(R.string.radio_default_cancel));
		}
	}
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		// One map per item; SimpleAdapter binds the "itemImage" key to item_image and "itemText"
		// to item_text. An image array shorter than the name array throws
		// ArrayIndexOutOfBoundsException.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		//遍历菜单数据。
		for (int i = 0; i < menuNameArray.length; i++) {
			//定义临时数据结构
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			//放置当前项的信息
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			//添加到该列表中。
			data.add(map);
		}
		//实例化适配器
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}


	/**
	 * 功能：添加系统菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item gives the system menu something to open, so onMenuOpened is reached
		// when MENU is pressed.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 功能：自定义菜单代码
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// 创建菜单Dialog
		CreateMenu();
		if(menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}
		// Returning false keeps the system options panel from opening, so only the custom grid
		// dialog appears.
		return false;
	}
	
	/**
	 * 功能：将当前播放的电台保存到默认收藏中
	 */
	private void AddedRadioToDefault() {
		// 判断是否成功设置默认收藏
		if (AnyRadio_CommonFuncs.SetRadioToFile() < 0) {
			myToast(getString(R.string.to_error));
		} else {
			myToast(AnyRadioApplication.gPlayingItem.ChannelName + "\n"
					+ getString(R.string.radio_default)
					);
		}
	}
	
	// 显示自定义Toast方法
	public void myToast(String temp) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.mymessage, null);
		TextView tv = (TextView) view1.findViewById(R.id.message);
		tv.setText(temp);
		// Built from the activity itself; the custom layout replaces the standard toast view and
		// shows for the long duration.
		Toast toast = new Toast(pList);
		toast.setView(view1);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * 功能：退出全民电台
	 */

	private void ExitProgram(){
		new AlertDialog.Builder(AnyRadio_Traffic.this)
		.setTitle(R.string.Warn_Title4)
		.setMessage(R.string.Warn_Message5)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int whichButton) {
						
						// ExitAnyRadio runs before finish, and only after the user confirms.
						AnyRadio_CommonFuncs.ExitAnyRadio();
						finish();
					}
				})
		.setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int whichButton) {
					}
				}).show();
	}
	
}

/*
 * Holds the radio app's process-wide state as public static fields on the Application subclass:
 * station lists, adapters, open-screen references, playback and recording flags, protocol fallback
 * state, traffic counters and configuration defaults. onCreate only installs the crash handler;
 * everything else is driven by static helpers and Handler/Timer pairs. gBackgroundhandler ticks
 * the play clock and, after a disconnect, picks the next stream URL and calls StopProtocol.
 * StopProtocol cancels gBackgroundTimer and polls every 300 ms until the data thread reports
 * finished, then restarts through RunProtocol. Other helpers play a random audio clip from the
 * audio pack folder, append log lines or channel lines to files, total monthly traffic, and run
 * the traffic-limit and delayed-upload timers.
 */
package InternetRadio.all;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Every field is static, so any activity, fragment or worker thread that touches this class reads
 * and writes the same values for the life of the process. Many int fields act as 0/1 flags rather
 * than counts.
 */
public class AnyRadioApplication extends Application{

		public static TelephonyManager tm=null;
		public static int Cid;
		public static int Lac;
		public static double Latitude;
		public static double Longitude;
		public static int Mcc;
		public static int Mnc;
		public static int SDCardExist;
		public static Key key;
		
		//area
    	public static Vector<AnyRadio_ItemBean> gAreaListItems = null;
    	
    	//type
    	public static Vector<AnyRadio_ItemBean> gTypeItems = null;
		public static ListView clistView=null;
    	
    	//local
    	public static Vector<AnyRadio_ItemBean> gLocalRadioItems = null;
    	
    	//defaultradio
		public static Vector<AnyRadio_ItemBean> gDefaultRadioListItems = null;
    	
    	//live
		public static Vector<AnyRadio_ItemBean> gLiveItems = null;
		
		//favorate
		public static Vector<AnyRadio_ItemBean> gListDefine = null;
		public static Vector<AnyRadio_ItemBean> gListItemsTmp = null;
		public static Vector<AnyRadio_ItemBean> gAreaItems = null;
		public static Vector<AnyRadio_ItemBean> gAreaItemsBack = null;
		public static Vector<AnyRadio_ItemBean> gCityItems = null;
		
		public static Vector<AnyRadio_ItemBean> gRecommendListItems = null;
		public static Vector<AnyRadio_ItemBean> gHotShowListItems = null;
		public static Vector<AnyRadio_ItemBean> gProgrammeListItems = null;
		
		public static Vector<AnyRadio_ItemBean> gFavorateCheckListItems = null;
		public static Vector<AnyRadio_ItemBean> gFavorateListItems = null;
		public static Vector<AnyRadio_ItemBean> gFavorateListItemsOL = null;
		public static Vector<AnyRadio_ItemBean> gAreaAllItems = null;
		public static Vector<AnyRadio_ItemBean> gListRecordItems = null;
		
		//seekbar
		public static Vector<AnyRadio_ItemBean> gAudioBufferItems = null;
		
		public static Vector<AnyRadio_ItemBean> vSubListName = null;
		public static Vector<AnyRadio_ItemBean> AvailableListName = null;
		public static Vector<String> gRecordIndexItems = null;
		public static Vector<AnyRadio_ItemBean> gHotKeyItems = null;
		public static Vector<AnyRadio_ItemBean> gHistoryKeyItems = null;
		public static Vector<AnyRadio_ItemBean> gSearchAvailableItems = null;
		/**
		 * Created eagerly, like icurrentlive further down, so code reading it before any station
		 * is chosen gets an empty bean instead of null.
		 */
		public static AnyRadio_ItemBean icurrentlive1=new AnyRadio_ItemBean();
		public static AnyRadio_ItemBean TimingItemBean=new AnyRadio_ItemBean();
		public static boolean isNoData=false;
		public static Vector<AnyRadio_ItemBean> gSearchItems = null;
		public static boolean AreaLeafFlag = false;
		public static boolean TypeLeafFlag = false;
		public static boolean LocalLeafFlag = false;
		public static String iRecordSubName = "";
		public static String iRecordSubName2 = "";
		public static String gApkFilePath = "";
    	
    	//recommand
        public static AnyRadio_Adapter_NewRecommend cAdpater=null;
        public static ListView plistView=null;
        
        //programme
        public static AnyRadio_Adapter_Programme pAdpater=null;
        
        //hostshow
        public static AnyRadio_Adapter_NewHotShow hAdpater=null;
        
        public static ListView hlistView=null;
        
        public static AnyRadio_Adapter_Type adpater_area;
        public static AnyRadio_Adapter_Define adpater_define;
        public static AnyRadio_Adapter_Recommend adpater_recommend;
        public static AnyRadio_Adapter_Record adpater_record;
        public static AnyRadio_Adapter_Set adpater_set;
        public static AnyRadio_Adapter_Update adpater_update_set;
        
    	public static Vector<AnyRadio_FlowItemBean> gFlowListItems = null;
    	public static Vector<AnyRadio_UrlItemBean> urlItems = null;
        public static Vector<AnyRadio_UrlItemBean> rurlItems = null;
    	
    	//programme info
    	public static Vector<AnyRadio_ItemBean> gProgrammeInfoItems = null;
	   	public static long PlayRecordPosotion = 0;	
	   	public static long maxFileSize = 0;
	   	public static int checkState = 0; // 切换到新版本统计流量显示checkbox字体样式的标识
	   	public static int helpGuideIndex = 0;
	   	public static int FavorateLogin = 0;
	   	public static int DiscussLogin = 0;
	    public static int curRS = 1;  // 控制是否显示录音按钮的标志
	    public static int curClassify = 1; // 控制是否显示分类按钮的标志
	    public static int curFavorate = 1; // 控制是否可以收藏的标志
	    
	    public static int onItemClick = 0;
	    public static int isPlayCustom = 0;
	    public static int SystemBrightness = 0;
	    public static long wvInterval=0;
	    public static long rwvInterval=0;
	
		/**
		 * References to the currently open screens, left null until those screens store themselves
		 * here. The handlers below test pAnyRadio_play and pAnyRadio_record_play for null before
		 * using them.
		 */
		public static AnyRadio_Main pAnyRadio_Main=null;
		public static AnyRadio_FavorateEdit pAnyRadio_favorate_edit=null;
		public static AnyRadio_Setting pAnyRadio_Setting=null;
		public static AnyRadio_Play pAnyRadio_play=null;
		public static AnyRadio_RecordPlay pAnyRadio_record_play=null;
		public static AnyRadio_Discuss pAnyRadio_discuss=null;
		public static AnyRadio_Traffic pAnyRadio_traffic=null;
		public static AnyRadio_Favorate_Activity pAnyRadio_Favorate_Activity=null;
		public static AnyRadio_Login pAnyRadio_Login=null;
		public static AnyRadio_Register pAnyRadio_Register=null;
		public static AnyRadioClockPlay pAnyRadioClockPlay =null;
		public static Welcome pWelcome = null;
		public static AnyRadio_Search pAnyRadio_Search = null;
		public static AnyRadio_SearchResult pAnyRadio_SearchResult = null;
		public static AnyRadio_Recommend pAnyRadio_Recommend = null;
		public static SetAlarm pSetAlarm = null;
		public static BaseActivity pBaseActivity = null;
		public static AlarmAlertFullScreen pAlarmAlertFullScreen=null;
		public static AnyRadio_Programme_Info pAnyRadio_Programme_Info =null;
		public static AnyRadio_Classify pAnyRadio_Classify = null;
		public static areaTabFragment pareaTabFragment = null;
		public static typeTabFragment ptypeTabFragment = null;
		public static localTabFragment plocalTabFragment = null;
		public static customTabFragment pcustomTabFragment = null;
		public static recordTabFragment precordTabFragment = null;
		public static int showNoWifiPrompt = 0;
		public static AnyRadio_NewFavorate pAnyRadio_NewFavorate = null;
		public static favorateTabFragment pfavorateTabFragment = null;
		public static TextView title=null;
		
		public static int FromWhareCome = 0; // 刷新栏目列表时的标识符
		public static int InChannelLisView = 0; // 刷新首播男声列表时的标识符
		public static int InTypeChannelLisView = 0; // 刷新类型男声列表时的标识符
		public static int InCityLisView = 0; // 刷新本地男声列表时的标识符
		public static int gListener = 0; // 在调用setOnLastItemVisibleListener标志
		public static int merge = 0; // 异步加载成功合并数据时的标识符
		public static RelativeLayout LayoutSearch =null;
		public static RelativeLayout LayoutTraffic =null;
		public static RelativeLayout LayoutTrafficWarning =null;
		public static int runDataInteract = 0;
		public static int runUpdateAPK = 0;
		public static int clearCache = 0;
		public static int traffic_overflow_stop = 0;
		public static int durationTime = 0;
		public static int Save_Success = 0;
		public static int DefineRadioIndex = 0;
		
		public static int FromListItemIn = 0;
		
		//点击Home的标识
		public static int isBackDesktop = 0;
		public static int isAreaBackDesktop = 0;
		public static int isLocalBackDesktop = 0;
		public static int isTypeBackDesktop = 0;
		public static int isSetBackDesktop = 0;
		public static boolean SyncOK = false;
		public static long FlushRecommendTime = 0;
		public static long FlushProgrammeTime = 0;
		public static long FlushHotshowTime = 0;
		/**
		 * 5*60*1000 = 300000, five minutes expressed in milliseconds.
		 */
		public static long FlushInterval=5*60*1000;
		public static boolean hasLoadData=false;
		public static long maxTime = 7200000;
		public static boolean isNeedMark=true;//true为需要弹出提示添加已播电台标志
		
		//播放（Play）
		public static int CURRENT_SELECT = 1;// 赋记录序号的变量
		public static int AvailableMark = 0; // 有效标识
		 public static String SaveRecordFileEN="";
		 public static int alarm_id  = -1;
		 /**
		  * Used as msg.what for MessageProcessing so the one-shot upload timer can share that
		  * handler with the traffic check, which sends what = 0.
		  */
		 private static final int UPLOAD_MESSAGE = 1;
		 /** 向服务器上传数据的定时器 */
		 private static Timer UploadMessageTimer = null;
		 
		 //提示信息变量
		 public static String wifi = "";
		 public static String nowifi = "";
		 
		 public static int DayIndex = 0;
		 		public static String oldFlow = "0.0|0.0";
		public static String timer_stop_time = "";
		public static String timer_play_time = "";
		public static String TRAFFIC_WARNING = "TRAFFIC_OVERFLOW";
		public static Intent intentam = null;
		public static PendingIntent pi = null;
		public static AlarmManager am = null;
		public static int[] alarmflag;
		public static int[] saveflag;


		/**
		 * Index into gM3uUrlItems that gBackgroundhandler advances on each reconnect, wrapping
		 * back to 0 after the last entry.
		 */
		public static int shoutcastUrlIndex = 0;
    	public static int iInitMp3Decoder = 0;
    	/**
    	 * gBackgroundhandler checks for the values 1 and 3: 1 rotates through the m3u URL list,
    	 * and 3 rebuilds an http URL from currentAddress.
    	 */
    	public static  int AudioMode = 0;
    	public static  Vector<AnyRadio_M3u8List> gM3uUrlItems = null;
		/**
		 * Grown by one on each record-clock tick while a recording is being played back.
		 */
		public static int mSeekbarMax = 0;
		public static int gTouchSeekbar = 0;
		public static int noWiftCancel = 0;
		public static int CancelDialog = 0;//点击对话框取消键后的标识符
		public static ProgressDialog dlgWait=null;//进度框
		public  static WifiManager.WifiLock mWifiLock=null;//wifi锁
		public static PowerManager.WakeLock wakeLock=null;//屏幕锁
		
		public static String gUid="";
		public static String gSerid="";		
		public static  int stopFlag=0;
		
		public static String model="";
		public static String lineNumber="";
		public static String sdk="";
		public static  String titleName="";
		public static String gServerName="";
		public static RelativeLayout adlayout=null;
		public static int gNetType = 0; // 用来标识网络连接类型  0为wifi连接 1为2/3g连接
		public static String programmeID = "";
		public static int pIndex=0;
		public static String pInfo="";
		public static boolean mDimmed=false;
		//声音界面
		public static AnyRadio_SoundView mSoundView=null;
		public static PopupWindow mSoundWindow=null;
		public static final String kAndroidMarketPackageName = "com.android.vending";
		public static AudioManager myAudioManager=null;
		public  static boolean isControllerShow = true;
		public  static boolean isSoundShow = false;
		public static int gMinBufSize = 0;
		
		//dsp设置
		public  static int gMaxpackets = 10;
		public  static int gMaxPcmNums = 3;
		public  static int gMinBufNums = 15;
		public  static int gLimitTime = 3;
		public  static long gBufferTime = 0;
		
		public  static int gMaxPacketNum = 10;    //缓冲数据大小缓冲区最大 
		public  static int gminPacketNum = 1;    //缓冲数据大小缓冲区最小
		public  static int gMaxPcmRecordNums =3;  // 解码后的缓冲区最大
		public  static int gRecordFlag = 0;
		/**计算时间*/
    	public  static int gSetTime = 0;
		public  static int gSetCancel = 0;
    	public  static int  gHour=-1;
		public  static int  gMinute=-1;
		public  static int mHourPicker;
		public  static int mMinutePicker;
		
    	//播放声音
		public  static AudioTrack audio=null;
		public  static byte[] pcmBuf;
		//原始数据
		public static Vector<AnyRadio_ItemPayload> iPayBufs = new Vector<AnyRadio_ItemPayload>();
		public static Vector<AnyRadio_ItemPayload> iFlvBufs = new Vector<AnyRadio_ItemPayload>();
		//PCM缓冲区
		public  static Vector<AnyRadio_PcmBlock> iPcmBufs = new Vector<AnyRadio_PcmBlock>(gMaxPcmNums,1);
		public  static Vector<AnyRadio_PcmBlock> iPcmBufsTmp = new Vector<AnyRadio_PcmBlock>(gMaxPcmNums,1);
		// 音频广告文件名
		public static Vector<String> gAudioName = new Vector<String>();
    	/**
    	 * Index into gAudioName chosen by RandomNumber() and read right afterwards by AudioBuffer.
    	 */
    	public static int RandomNumber = 0;
    	
    	public static int AudioPlaying = 0;
    	public static MediaPlayer mMediaPlayer = null;
    	public static String gAudioPack = null;
    	public static String gTimingAudioPack = null;
    	public static String audioID = "";
    	public static String DefaultChannel = null;
    	
    	//录音回放
		public  static int RecordPlayRandomNumber = 0;
		public  static int RecordPlayMode = 0;
		public static int gRecordIndex = 0;// 最后播放的录音文件位置
		
		//推送信息
		public static String pushURL = "";
		public static int pushDuration = 300;
		public static int getPushMsgSucceed = -1;
		public static int pushPlayChannel = 0;
		
		//帮助功能
		public static int ChannelsHelpCount = 0;
		public static int RecommendHelpCount = 0;
		public static int RecordHelpCount = 0;
		public static int AddedRadioHelpCount = 0;
		
		//配置文件默认值
		public static String ENABLE_AVAILABLE_CHANNEL="available_channels=0";
		public static String ENABLE_DATA_SYNCHRONIZATION="data_synchronization=1";
		public static String ENABLE_CHECK_UPDATE="check_update=1";
		public static String ENABLE_TRAFFIC_CONTROL="traffic_control=1";
		public static String ENABLE_CHECK_OVERFLOW="check_overflow=0";
    	public static String ENABLE_SERVICE_PROVIDER="service_provider=1";
    	public static String ENABLE_HELP_GUIDE="help_guide=1";
    	public static String ENABLE_AUTO_LOGIN="auto_login=1";
    	public static String ENABLE_TUNE_PERCENTAGE="traffic_percentage=0.88";
    	public static String ENABLE_WARNING_NUMBER="warning_number=26";
    	public static String ENABLE_MAX_NUMBER="max_number=30";
    	public static String ENABLE_WARNING_TUNE_SEEKBAR = "warning_tune_seekbar=39";
    	public static String ENABLE_RECORD_PLAY_MODE = "record_play_mode=0";
    	public static String ENABLE_CHANNELS_HELP_MODE = "channels_help_mode=1";
    	public static String ENABLE_RECORD_HELP_MODE = "record_help_mode=1";
    	
    	public static String ENABLE_ADDED_HELP_MODE = "added_help_mode=1";
    	public static String ENABLE_RECOMMEND_HELP_MODE = "recommend_help_mode=1";
    	public static String ENABLE_PLAY_BUFFER = "play_buffer=3";
    	
    	
    	
		/**
		 * 调试开关 0 关闭调试 1 打开调试
		 */
		public static String LOG_TAG = "AnyRadio";
		/**
		 * DebugLog prints only when this is 1, so the default 0 silences every DebugLog call in
		 * this class.
		 */
		public static int DEBUG = 0;
		
		/** proxy 用户登录成功则上传 */
		public static int  UploadOK = 0;
		public static int  LoginOK = 0;
		public static int  ClickStop = 0;
			
		public static boolean WifiPowerLock = true;
		public static boolean versionCheck = true;
		public static int CURRENT_BACKLIGHT = 0;
		
		// 配置文件开关
		public static boolean isAutoLogin = true;
		public static boolean isAvailableChannel = false;
		public static boolean isDataSynchronization = true;
		public static boolean isCheckUpdate = true;
		public static boolean isTrafficControl = true;
		public static boolean isCheckOverflow = false;
		public static boolean isTrafficWarning = false;
		public static boolean isServiceProvider = true;
		public static boolean isGuide = true;
		public static boolean isChannelsHelpMode = true;
		public static boolean isRecordHelpMode = true;
		public static boolean isAddedRadioHelpMode = true;
		public static boolean isRecommendHelpMode = true;
		
		public static boolean isCheckTimer = false;//控制首页时间显示的布尔值
		public static boolean isCheckStopTimer = false;
		
		// 设置页面点击checkbox
		public static int setClickIndex = 0;
		
		// 流量预警最大个数
		public static int MAX_FLAG_NUMBER = 6;
		// 流量预警数为26M时的个数
		public static int TRAFFIC_WARNING_NUMBER = 26;
		// 流量包预警最大个数 默认为30M
		public static int Available_TRAFFIC_MAX_NUMBER = 30;
		// 流量预警时设置进度为最大50M
		public static int SEEKBAR_MAX_NUMBER = 50;
		// 流量设置超限时的进度条
		public static int Warning_Tune_Seekbar = 39;
		// 系数
		public static double Percentage = 0.88;
		public static  ImageView TimerIcon=null;
		public static  ImageView RecordViewTimerIcon = null;
		public static int checkFavorate = 0;
		public static int HaveDefineRadio = 0;
		public static int LocalORServer = 0; // 用来标识本地还是远程加载
		public static int downloadSucess = 0; // 用来标识配置文件下载是否成功
		public static int WarningFlag = 0; // 使用总量达到预警值的标志
		public static int TrafficWarningPrompt = 0; // 控制不同网络类型首次提示的标识符
		public static int TimingBufferAudio = 0; //使用倒计时或同时预约两种处理方案的标识符
    	public static int RecordParaFlag = 0;//控制电台录音采样率 0 立体声 1 单声道 en
    	
    	//User
		public static String userName = null;
		public static String userPwd = null; 
		public static String confirmPassword = "";  			//注册确认密码
		public static String email = "";   					//注册邮箱
		public static String  passworddisplay = "";			//显示密码标志	
		public static String[] stateString = {"","","","","","","",""};  //错误码的描述
		public static String CHANNEL_PLAY ="CHANNEL";
		public static String updateContext="";  //更新内容描述
		public static int LoginState = 0;	 // 登陆成功标志
		
		/** 从地址字符串生成网络地址的类*/
		public static InetAddress serverAddr=null;
		
		//流量监控
		public static double gWifiCapacity = 0.0; //WIFI连接后资料使用流量
		/**
		 * Running byte totals. StatisticsMonthFlow rebuilds the two gStatistics fields below from
		 * gFlowListItems, and MessageProcessing converts the GPRS one to megabytes.
		 */
		public static double gGprsCapacity = 0.0; //2/3g连接后资料使用流量
		public static double gStatisticsGprsFlow = 0.0;
		public static double gStatisticsWifiFlow = 0.0;
		public static int gWifi = 0;
		
		// 定时任务
		public static int gFixedTime_playNew = 0;
		public static int gFixedTime_stopNew = 0;
		
    	// 播放、录音
    	public static AnyRadio_ItemBean curPlayingItem=null;
    	public static AnyRadio_ItemBean gPlayingItem=null;
    	public static String iPlayingID=null;
    	
    	//城市当前位置
    	public static String gLocalArea = "";
    	public static String curCity  = "";
    	public static String FileCity = "";
		public static String AreaCode="";
    	
		public static String iRecordPlayingID=null;
		public static String iRecordPlayingFileName=null;
    	public static long locationTime = 0;
    	
    	public static int saveCityFlag = 0;
    	
		// 录音线程
		public static int PlayRecordThreadFinish = 1;
		public static int PlayRecordPCMThreadFinish = 1;
		public static int DecodeRecordThreadFinish = 1;
		public static String iPlayingChannelName=null;
		public static String iUrlAddress="file:///android_asset/default.html";
		public static String iUrlShareAddress="file:///android_asset/default.html";
    	public static String iUrlDiscussAddress="file:///android_asset/default.html";
    	public static String iUrlErrorAddress="file:///android_asset/default.html";
    	public static String iUrlHelpAddress="file:///android_asset/help.html";
    	
    	public static String shareDefault = "http://www.station-portal.example/webView/share.jsp";
    	public static String discussDefault = "http://www.station-portal.example/bbs/forum/webView/discuss.jsp";
    	
    	/**
    	 * handlerStateCheck sets this to 4 once the data, play and decode threads all report
    	 * finished.
    	 */
    	public static int PlayState = 7;
		public static int CurrentPlayState = -1;
		public static int VoiceInt=10;
		
		/**
		 * Play clock shown through time. gBackgroundhandler advances it and handlerStopProtocol
		 * zeroes it before each restart.
		 */
		public static int hour = 0; 
		public static int min = 0;
		public static int mintmp = 0;
		public static int sec=0;
		public static int CheckForLocalRadio = 0;
		public static int TimingStopReason = 0;
		/**
		 * Bound to the Looper of the thread that first initialises this class. Each what = 0
		 * message first formats the clock into time, so time shows the value before this tick,
		 * then advances one second. If netDisconnect is 1, it also decides how to reconnect.
		 */
		public static Handler gBackgroundhandler =new Handler(){
			public void handleMessage(Message msg) {
			    switch (msg.what)
			      {
			      case 0:
			          	String hour_h=String.valueOf(hour);
			        	String min_m=String.valueOf(min);
			        	String sec_s=String.valueOf(sec);
			        	if(hour != 0)
						{
			        		// For example, hour 1, min 5, sec 9 gives "01 : 05 : 09". With hour 0
			        		// the hour part is dropped, giving "05 : 09".
			        		time=getDoubleTime(hour_h)+" : "+getDoubleTime(min_m)+" : "+getDoubleTime(sec_s);
						}
			        	else
						{
			        		time=getDoubleTime(min_m)+" : "+getDoubleTime(sec_s);
						}
			        
			        	//计时
						sec++;
			        	if(sec == 60)
			        	{
				        	min++;
				        	sec=0;
			        	}
			        	if(min == 60)
			        	{
			        		hour++;
			        		min = 0;
			        	}
			        	if(hour == 24)
			        	{
				        	hour = 0;
			        	}
			        	
			        	// Cleared first so one disconnect is handled only once. The branches are
			        	// tried in this order: rtmp flag, AudioMode 1, raDecode, AudioMode 3, and
			        	// then the rtsp/http/mms fallback chain.
			        	if(netDisconnect == 1)
			        	{
			        		netDisconnect = 0;
			        		if(rtmpProtocol == 1)
			    			{
			        			// Each retry branch has a budget of 25 when TimingBufferAudio is 1
			        			// and 3 otherwise. Below the budget, StopProtocol restarts with
			        			// the new URL. At the budget, the count resets and playback stops.
			        			// With a budget of 3, the first two disconnects restart (count 1,
			        			// then 2) and the third stops (count 3).
			        			currentUrl = "rtmp://" + currentAddress;
			    				reconnectCount++;
			    				if(TimingBufferAudio == 1)
			    				{
			    					if(reconnectCount < 25)
			    					{
			    						StopProtocol();

			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;
			    						AnyRadio_CommonFuncs.Stop();	
			    						return;
			    					}		
			    				}
			    				else
			    				{
			    					if(reconnectCount < 3)
			    					{
				    					StopProtocol();
			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;
			    						AnyRadio_CommonFuncs.Stop();	
			    						return;
			    					}
			    				}
			    			}
			        		else if(AudioMode == 1)
							{
			        			if(gM3uUrlItems!=null)
								{
			        				// With three m3u entries the index goes 0, 1, 2 and then back
			        				// to 0, because 3 is greater than size - 1 = 2.
			        				shoutcastUrlIndex ++;
									if(shoutcastUrlIndex > (gM3uUrlItems.size() -1))
									{
										shoutcastUrlIndex=0;
									}
									currentUrl = gM3uUrlItems.get(shoutcastUrlIndex).ShoucastURL;
									
									DebugLog("currentUrl = "+currentUrl);
								}
								else
								{
									// Without an m3u list, the same channel address is retried
									// each time.
									currentUrl = gPlayingItem.ChannelAddress;
								}
								reconnectCount++;
			        			DebugLog("currentUrl"+currentUrl);
								// A URL with no ':' after its first character stops playback at
								// once. reconnectCount keeps the increment already made above.
								int icount = currentUrl.indexOf(":");
								if(icount<=0)
								{
									AnyRadio_CommonFuncs.Stop();	
									return;
								}
								if(TimingBufferAudio == 1)
								{
			    					if(reconnectCount < 25)
			    					{
			    						StopProtocol();

			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;
			    						AnyRadio_CommonFuncs.Stop();	
			    						return;
			    					}		
			    				}
								else
								{
									if(reconnectCount < 3)
									{
										StopProtocol();
										return;
									}
									else
									{
										reconnectCount = 0;
										AnyRadio_CommonFuncs.Stop();	
										return;
									}
								}
							}
			        		else if(raDecode == 1)
			    			{
			        			// Same budget logic as the rtmp branch, but the URL is rebuilt
			        			// with the rtsp scheme.
			        			currentUrl = "rtsp://" + currentAddress;
			    				reconnectCount++;
			    				if(TimingBufferAudio == 1)
			    				{
			    					if(reconnectCount < 25)
			    					{
			    						StopProtocol();

			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;
			    						AnyRadio_CommonFuncs.Stop();	
			    						return;
			    					}		
			    				}
								else
			    				{
			    					if(reconnectCount < 3)
			    					{
			    						StopProtocol();
			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;
			    						AnyRadio_CommonFuncs.Stop();	
			    						return;
			    					}
			    				}
			    			}
			        		else if(AudioMode == 3)
							{
			        			// Same budget logic again, with the http scheme.
			        			currentUrl = "http://" + currentAddress;
			    				reconnectCount++;
			    				if(TimingBufferAudio == 1)
			    				{
			    					if(reconnectCount < 25)
			    					{
			    						StopProtocol();

			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;
			    						AnyRadio_CommonFuncs.Stop();	
			    						return;
			    					}		
			    				}
								else
			    				{
			    					if(reconnectCount < 3)
			    					{
			    						StopProtocol();
			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;
			    						AnyRadio_CommonFuncs.Stop();	
			    						return;
			    					}
			    				}
			        		}
			        		else
					       {
			        			DebugLog("Vars.reconnectCount:" + reconnectCount);
			        			DebugLog("rtspProtocol:= " + rtspProtocol);
			        			DebugLog("httpProtocol:=" + httpProtocol);
			        			DebugLog("mmsProtocol:=" + mmsProtocol);
			        			// Picks the first of rtsp, http, mms whose flag is still 0. These
			        			// protocol switches return without counting against
			        			// reconnectCount. The flags themselves are set by the protocol
			        			// code, not here.
			        			if(rtspProtocol == 0)   // rtsp不成功， 连接 rtsp
			        			{
			        				currentUrl = "rtsp://" + currentAddress;
			        				StopProtocol();
									return;
			        			}
			        			else if(httpProtocol == 0) // http不成功， 连接 http
			    				{
			        				currentUrl = "http://" + currentAddress;
			        				StopProtocol();
									return;
			    				}
			        			else if(mmsProtocol == 0) // mms不成功， 连接 mms
		        				{
			        				currentUrl = "mms://" + currentAddress;
			        				StopProtocol();
									return;
		        				}
			        			else if((rtspProtocol==1) && (mmsProtocol==1) &&(httpProtocol==1))
			        			{
			        				rtspProtocol = 0;
									mmsProtocol = 0;
									httpProtocol = 0;
									reconnectCount++;
			        			}
			        			// rtsp、http、mms都成功时
								if(TimingBufferAudio == 1)
			    				{
			    					if(reconnectCount < 25)
			    					{
			    						StopProtocol();
			    						
			    						return;
			    					}
			    					else
			    					{
			    						reconnectCount = 0;

			    						AnyRadio_CommonFuncs.Stop();	
			    						// Unlike the return statements elsewhere, this break still
			    						// reaches super.handleMessage. Either way nothing further
			    						// happens in this call.
			    						break;
			    					}
			    				}
								else
								{
									if(reconnectCount < 3)
				        			{
										StopProtocol();
										return;
				        			}
				        			else
				        			{
				        				reconnectCount = 0;
				        				AnyRadio_CommonFuncs.Stop();
				        				break;
				        			}
								}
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
		 * Advances the recording playback clock by one second per what = 0 message, only while the
		 * elapsed seconds stay below gPlayingItem.durationSec. For example, 0 h 2 min 5 s is 125,
		 * so with durationSec 125 the clock stops there. Unlike the play clock, mHour has no wrap
		 * at 24.
		 */
		public static Handler gBackgroundRecordhandler =new Handler(){
			public void handleMessage(Message msg) {
			    switch (msg.what)
			      {
			      case 0:
			    	
			        	int begintime = mHour*3600+mMinute*60+mSecond;
			        	if(gPlayingItem.durationSec > begintime)
			        	{
			        		mSecond++;
			        	
			        		if(mSecond == 60)
			        		{
				        		mMinute++;
				        		mSecond = 0;
			        		}
			        		if(mMinute == 60)
			        		{
			        			mHour++;
			        			mMinute = 0;
			        		}
			        	
			        		if(pAnyRadio_record_play != null && gPlayingItem != null)
			        		{
			        			mSeekbarMax ++ ;
			        		}
			        	}
			        
			      break;
			      default:
			          break;
			      }
			      super.handleMessage(msg);
			}
		};

		public static int iInitAudioFinish = 0;
		public static int iInitAACDecoder = 0;
    	public static int iInitAudioRecordFinish = 0;
    	public static int iInitWmaDec = 0;
    	public static int gPhoneCallDis = 0;
    	public static int gPhoneCalling;
    	/**
    	 * Shared by every reconnect branch of gBackgroundhandler. In this class it resets to 0
    	 * only when a branch's retry budget runs out.
    	 */
    	public static int reconnectCount = 0;
    	public static String simType = "unknown";
    	public static int needProxy = 0;
    	public static String connectNetType = "";
    	public static int slowNetFlag = 0;
    	public static int connectState = 1; 
    	
    	/**
    	 * Cancelled and nulled by StopProtocol so no clock ticks or reconnect decisions fire while
    	 * a restart is pending.
    	 */
    	public static Timer gBackgroundTimer = null;
    	public static Timer gBackgroundRecordTimer = null;
    	
    	public static String setPlayHour = "";
    	public static String setPlayMin = "";
    	public static String time="00 : 00";
    	public static String gAreaListPath = "";
    	public static String gCityListPath = "";
    	
    	public static String grecommendPath="";
    	public static String ghotshowPath="";
    	public static String ghotsearchPath="";
    	public static String gchannelPath="";
    	public static String gLogoPath="";
    	public static String gCtFilePath = "";
		public static String gWelcomePath = "";
    	
 		//录音相关
 		public static int mHour = 0;
 		public static int mMinute = 0;
 		public static int mSecond = 0;
 		public static long pTime=0;
 		public static long pInterval=0;
 		public static long TimeMillis = 0;
 		public static String recordbegintime;
 		public static String recordendtime;
    	//协议连接地址
		public static String currentUrl="";
		public static int httpProtocol = 0;
	    public static int mmsProtocol = 0;
	    public static int rtspProtocol = 0;
	    public static int rtmpProtocol = 0;
		public static String currentAddress = ""; 
		public static String currentPath = "";
		
		//stop handler
		public static Timer timer_StopProtocol=null;
		public static Timer timer_CheckState = null;
	    public static Timer TrafficCheckTimer=null; // 流量超限定时器
	    public static Timer PlayTimer=null;
	    
		public static final int PUSHFIRSTTIME = 60;
		public static final int PUSHTIME = 300;
		
		
		//初始化
		public static int iUpdateFinish=0;
		public static String iUpdateFileName=null;
		public static ProgressDialog progressDialog=null;
		
		@Override  
		public void onCreate() {  
			super.onCreate();
			
			ExceptionHandler ExcHandler = ExceptionHandler.getInstance();
			ExcHandler.init(getApplicationContext());
			
		}  
		
		public static int gForce = 0;
		public static int gGetApk = 0; // 判断软件是否已经下载好
		public static int gDownFileFailed = 0; // 判断软件下载是否失败
		
		public static boolean isChecked = false;
		
		public static int iReadUpdateProcessFinish = 0;   // 判断用户是否手动检查更新 0手动检查更新 1自动检查更新
		public static int iNeedShowUpdate = 0;
    	public static int iCutUpdate = 0;
    	
    	public static TextSwitcher mSwitcherTime = null;
		
		public static int CurrentUseState = -1;
		public static int ZhorEn = 1;  //1 为en 6为zh
		/**
		 * These flags default to 1, which the poll handlers treat as the go-ahead value. A restart
		 * or state check made before any worker has run therefore proceeds on the first poll.
		 */
		public static int dataThreadFinish = 1;
		public static int PlayThreadFinish  = 1;
		public static int recordThreadFinish  = 1;
		public static int initThreadFinish = 1;
		public static int DecodeThreadFinish = 1;
		/**
		 * Consumed and reset to 0 by the next what = 0 tick of gBackgroundhandler.
		 */
		public static int netDisconnect = 0;
		public static int channelExist = 0;
		public static int raDecode = 0;
		public static int AllchannelDownLoad = 0;
		public static AnyRadio_ItemBean icurrentlive=new AnyRadio_ItemBean();
		public static int iParent = 0;
		public static int iUpdate = 0;
		
		public static int 	widthPixels = 0;
		public static int heightPixels = 0;
		
		/**
		 * Left-pads a one-character string with "0": "7" gives "07", while "12" or "" come back
		 * unchanged. A null argument throws NullPointerException on length().
		 */
		public static String getDoubleTime(String s)
		{
			
			if(s.length() == 1)
			{
				return ("0"+s);
			}
			else
			{
				return s;
			}
		}
		
		public static void ProtocolError()
		{
			AnyRadio_CommonFuncs.Stop();	
		}
		
		/**
		 * Cancelling the clock timer first keeps gBackgroundhandler from making another reconnect
		 * decision while the restart waits for the data thread.
		 */
		public static void StopProtocol()
		{
			if (gBackgroundTimer != null)
			{
				gBackgroundTimer.cancel();
				gBackgroundTimer = null;
			}
			RunStopProtocolTimer();
		}
		
		/**
		 * The TimerTask runs on the Timer's own thread, so it only posts what = 1 to
		 * handlerStopProtocol, which runs on that handler's Looper thread. Any earlier poll timer
		 * is cancelled first, so only one poll runs at a time. The first poll comes after 300 ms,
		 * then every 300 ms.
		 */
		public static void RunStopProtocolTimer()
		{
			TimerTask taskUse = new TimerTask() 
			{       
				public void run() 
				{
					Message message = new Message();      
					message.what = 1;      
					handlerStopProtocol.sendMessage(message);
				}
			};
			if (timer_StopProtocol != null) 
			{
				timer_StopProtocol.cancel();
				timer_StopProtocol = null;
			}		
			timer_StopProtocol = new Timer();      
			timer_StopProtocol.schedule(taskUse,300,300);
		}
		
		
		/**
		 * Keeps polling until dataThreadFinish is 1. It then cancels its own timer, zeroes the
		 * play clock and starts the protocol again. If the flag never reaches 1, polling continues
		 * indefinitely.
		 */
		private static Handler handlerStopProtocol = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
					case 1:
					{
						DebugLog("main handlerStopProtocol dataThreadFinish :" + dataThreadFinish);
						if(dataThreadFinish == 1)
						{
							if (timer_StopProtocol != null) 
							{
								timer_StopProtocol.cancel();
								timer_StopProtocol = null;
							}
							hour=0;
					    	min=0;
					    	sec=0;
					    	mintmp = 0;
					    	AnyRadio_CommonFuncs.RunProtocol();
						}
						break;	
					}
				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Same pattern as RunStopProtocolTimer: any existing timer is replaced and what = 1 is
		 * posted every 300 ms, after a 300 ms delay, to handlerStateCheck.
		 */
		public static void RunStateCheckTimer()
		{
			TimerTask taskUse = new TimerTask() 
			{       
				public void run() 
				{
					Message message = new Message();      
					message.what = 1;      
					handlerStateCheck.sendMessage(message);
				}
			};
			if (timer_CheckState != null) 
			{
				timer_CheckState.cancel();
				timer_CheckState = null;
			}		
			timer_CheckState = new Timer();      
			timer_CheckState.schedule(taskUse,300,300);
		}
		
		private static Handler handlerStateCheck = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
					case 1:
					{
						// Requires all three worker flags at 1 at once. Until then, each poll
						// changes nothing.
						if(dataThreadFinish == 1 && PlayThreadFinish == 1 && DecodeThreadFinish == 1)
						{
							PlayState = 4;
							if (timer_CheckState != null) 
							{
								timer_CheckState.cancel();
								timer_CheckState = null;
							}
						}

						break;	
					}
				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Stops any clip that is currently playing and then starts another. With TimingBufferAudio
		 * at 1 it plays the fixed timing clip; otherwise it plays a random file from the audio
		 * pack folder. mMediaPlayer must already exist, because playMusic calls reset on it.
		 */
		public static void AudioBuffer()
		{
			try {
				if(mMediaPlayer!=null && mMediaPlayer.isPlaying())
				{
					DebugLog("AudioBuffer StopMedia");
					mMediaPlayer.stop();
				}
				if(TimingBufferAudio == 1)
				{
					playMusic(AnyRadio_ConValues.gFilePath + "timingAudio");
				}
				else
				{
					// Without mounted external storage, audioID is cleared and no clip is started.
					if (!checkSDCard())  // 无SD卡时
					{
						audioID = "";
					}
					else
					{
						LoadToAudioItems();
						if(gAudioName.size() != 0)
						{
							RandomNumber();
							// The clip id is the second '_' part of the file name. For example,
							// "a_42_b.mp3" gives audioID "42". Names added by LoadToAudioItems
							// already have at least two parts.
							String[] pValues = gAudioName.get(RandomNumber).split("\\_");
							if(pValues.length >= 2)
							{
								audioID = pValues[1];
								playMusic(AnyRadio_ConValues.gFileFolderAudioPack + "/" + gAudioName.get(RandomNumber));
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Picks a uniform index in [0, size). Random.nextInt throws IllegalArgumentException for
		 * 0, so callers must check that gAudioName is non-empty, as AudioBuffer does.
		 */
		public static void RandomNumber()
		{
	    	Random rnd = new Random();
	    	RandomNumber = rnd.nextInt(gAudioName.size());
		}
		/**
		 * reset puts the player back in its idle state, which setDataSource requires. prepare then
		 * loads the source synchronously on the calling thread before start. An IOException is
		 * swallowed here, so a bad path just leaves the player silent.
		 */
		private static void playMusic(String path) throws IOException{ 
			try
			{
				mMediaPlayer.reset();           
				mMediaPlayer.setDataSource(path);            
				mMediaPlayer.prepare();                     
				mMediaPlayer.start();
			}
			catch(IOException e)
			{
			
			}
		}
		/**
		 * Rebuilds gAudioName from the audio pack folder, keeping only names that contain '_'.
		 * listFiles returns null when the folder is missing or unreadable, which leaves the list
		 * empty. The order of entries follows listFiles, which has no guaranteed order.
		 */
		public static void LoadToAudioItems()
		{
			gAudioName = null;
			gAudioName = new Vector<String>();
		    String filePath = null;
			filePath = AnyRadio_ConValues.gFileFolderAudioPack + "/";
			DebugLog(filePath);
			File f = new File(filePath);
			File[] files = f.listFiles();
			if(files != null )
			{
				int count = files.length;
				for (int i = 0; i < count; i++) 
				{
					File file = files[i];
					String[] pValues = file.getName().split("\\_");
					if(pValues.length >= 2)
					{
						gAudioName.addElement(file.getName());
					}
				}
			}
		}
		/**
		 * Only MEDIA_MOUNTED counts as present. A read-only mount or any other state returns
		 * false.
		 */
		private static boolean checkSDCard()
		{
		    String state = Environment.getExternalStorageState();
		    if(state.equals(Environment.MEDIA_MOUNTED))
		    {
		    	return true;
		    }
		    else
		    {
		    	return false;
		    }
		}
		public static void DebugLog(String src)
		{
			if(DEBUG == 1)
				System.out.println(src);

		}
		/**
		 * Appends the text plus a newline to a file named from gFilePath and the system id,
		 * creating the file if needed. An IOException is only printed.
		 */
		public static void WriteLog(String temp)
		{
			try 
			{
				String myfilePath = "";
				myfilePath = (AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + "loginfo");
				File userFilePath = new File(myfilePath);
				if (!userFilePath.exists())
				{
					userFilePath.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(userFilePath, true);
				fos.write(temp.getBytes());
				fos.write("\n".getBytes());
				fos.close();
			} catch (IOException e1) 
			{
				e1.printStackTrace();
			}

	    }
		
		/**
		 * Appends one line by reading the whole GBK file into memory and rewriting it with a
		 * truncating stream, then adding pChannelItem at the end. Duplicates are not checked. If
		 * reading fails partway, only the lines read so far are written back. The method returns
		 * -1 only when the file is absent and cannot be created, and 1 otherwise, including when
		 * writing throws.
		 */
		public static int AddChanneltoFileIndexB(String pChannelItem) throws IOException{
			String pFilePath = "";
			pFilePath = AnyRadio_ConValues.gFilePath + new Integer(AnyRadio_ConValues.gIntSysID).toString() + AnyRadio_ConValues.gUpdateFileList;
			File myFilePath = new File(pFilePath);
			if(!myFilePath.exists())
			{
				myFilePath.createNewFile();
			}
	
			Vector<String> fvrtItems = new Vector<String>();
			try
			{
				InputStreamReader read = new InputStreamReader(new FileInputStream(pFilePath), "gbk");
				BufferedReader reader = new BufferedReader(read);
				String tempString = null;
				while ((tempString = reader.readLine()) != null) 
				{
					fvrtItems.addElement(tempString);
				}
	            reader.close();
	            read.close();
			}catch (Exception e)
			{
	            e.printStackTrace();
			}
			try
			{
				File fWrite = new File(pFilePath);
				if(!fWrite.exists())
				{
					if(!fWrite.createNewFile())
					{
						DebugLog("Create New file"+pFilePath);
						return -1;
					}
					else
					{
						DebugLog(pFilePath+" existed");
					}
				}
				// false opens the file for overwrite, which is why every old line is written back
				// before the new one.
				OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(pFilePath, false),"gbk");
				BufferedWriter output = new BufferedWriter(write);
				String tmp = null;
				if(fvrtItems.size() != 0)
				{
					for(int i=0;i<fvrtItems.size();i++)
					{
						tmp = fvrtItems.get(i) + "\n";
						output.write(tmp);
					}
				}
				String str = pChannelItem + "\n";
				output.write(str);
				output.close();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			return 1;
		}
		
		/**
		 * Posts what = 0 to MessageProcessing every second after a one-second delay, replacing any
		 * earlier traffic timer.
		 */
		public static void RunTrafficCheckTimer() 
		{
			TimerTask tasktime = new TimerTask() 
			{
			      public void run()
			      {
			            Message message = new Message();
			            message.what = 0;
			            MessageProcessing.sendMessage(message);
			      }
			};
		    
		    if (TrafficCheckTimer != null) 
		    {
		          TrafficCheckTimer.cancel();
		          TrafficCheckTimer = null;
		    }
		    TrafficCheckTimer = new Timer();
		    TrafficCheckTimer.schedule(tasktime, 1000, 1000);
	   }
		
		
		/**
		 * Totals the G23 and Wifi values of the gFlowListItems entries whose month field, index 1
		 * of the dash-split date, matches today's month. Only the month is compared, not the year.
		 * Entries that split into fewer than three parts are skipped. If gFlowListItems is null,
		 * the previous totals are left unchanged.
		 */
		public static void StatisticsMonthFlow()
		{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");  
	    	String nowTime = sDateFormat.format(new java.util.Date()); 
	    	String[] pValues = nowTime.split("\\-");
	     	if(gFlowListItems!=null)
	     	{
		    		gStatisticsGprsFlow = 0;
		    		gStatisticsWifiFlow = 0;
		    		for(int i=0;i<gFlowListItems.size();i++)
		    		{
		    			String[] pValues1 = gFlowListItems.get(i).Date.split("\\-");
		    			if(pValues1.length>=3)
		    			{
		    				if(pValues[1].equals(pValues1[1]))
		    				{
				    			gStatisticsGprsFlow += gFlowListItems.get(i).G23;
				    			gStatisticsWifiFlow += gFlowListItems.get(i).Wifi;
		    				}
		    			}

		    		}	    	
	     	}
		}
		
		/**
		 * One-shot: posts UPLOAD_MESSAGE once, ten seconds after the call. Calling it again
		 * restarts the ten-second wait.
		 */
		public static void RunUploadTimer() 
		{
			TimerTask tasktime = new TimerTask() 
			{
			      public void run()
			      {
			            Message message = new Message();
			            message.what = UPLOAD_MESSAGE;
			            MessageProcessing.sendMessage(message);
			      }
			};
		      
			if (UploadMessageTimer != null) 
			{
				UploadMessageTimer.cancel();
				UploadMessageTimer = null;
			}
			
			if(UploadMessageTimer == null)
			{
				UploadMessageTimer = new Timer();       	
				UploadMessageTimer.schedule(tasktime, 10000);
	    	}
		}
		/**
		 * Handles traffic ticks (what = 0) and the delayed upload (what = UPLOAD_MESSAGE) on the
		 * Looper this class was initialised on.
		 */
		private static Handler MessageProcessing = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 0: 
					{
						// 达到流量预警值
						if(isCheckOverflow && isTrafficControl)
						{
							// The cast applies to the flow before both integer divisions. For
							// example, 27262976 bytes gives 26. A total beyond the int range is
							// clamped to Integer.MAX_VALUE, which is 2047. With overflow checking
							// on, reaching the limit stops the timer, sets traffic_overflow_stop,
							// stops playback and stops LocalServer if the play screen exists.
							if((int)gStatisticsGprsFlow/1024/1024 >= Available_TRAFFIC_MAX_NUMBER && Available_TRAFFIC_MAX_NUMBER != 0)
							{
								if (TrafficCheckTimer != null) 
							    {
									TrafficCheckTimer.cancel();
									TrafficCheckTimer = null;
							    }	
								traffic_overflow_stop = 1;
								DebugLog("traffic_overflow_stop In Timer = "+traffic_overflow_stop);
								AnyRadio_CommonFuncs.Stop();		
								if(pAnyRadio_play != null)
								{
									pAnyRadio_play.stopService(new Intent(pAnyRadio_play, LocalServer.class));
								}
							}
						}
						else if(isTrafficControl)
						{
							
							// With only traffic control on, reaching TRAFFIC_WARNING_NUMBER
							// megabytes sets WarningFlag and stops the timer. The warning
							// therefore fires once until RunTrafficCheckTimer is called again.
							if((int)gStatisticsGprsFlow/1024/1024 >= TRAFFIC_WARNING_NUMBER && TRAFFIC_WARNING_NUMBER != 0)
							{
								if (TrafficCheckTimer != null) 
							    {
									TrafficCheckTimer.cancel();
									TrafficCheckTimer = null;
							    }
								WarningFlag = 1; // 流量预警标识符置1
							}
						}
						break;
					}
					case UPLOAD_MESSAGE:
					{
						 // The timer is cleared whether or not the user is logged in. The upload
						 // thread starts only when LoginState is 1.
						 if(UploadMessageTimer != null) 
						 {
							 UploadMessageTimer.cancel();
							 UploadMessageTimer = null;
						 }
						 if(LoginState==1)
						 {
							 DebugLog("upload ...");
							 AnyRadio_CommonFuncs.RunUploadThread();
	        			 }
					}
				}	
				super.handleMessage(msg);
			}
		};
		
}

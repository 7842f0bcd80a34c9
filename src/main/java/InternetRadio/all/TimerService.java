/*
 * Background service that, on each start, records device identifiers, picks a storage directory,
 * loads the native library and starts polling for push configuration. onStart asks
 * DataAnalyse.GetPushConf once right away, then schedules a java.util.Timer whose ticks post
 * what=0 to MessageProcessing. That handler runs on the main thread and either stops the timer,
 * once AnyRadioApplication.getPushMsgSucceed is 1, or retries up to three more times. The static
 * queryPushMsg only works after onCreate has stored mContext, and it arms a one-shot alarm
 * broadcast to push_alarmreceiver. The static checkSDCard fills the shared path fields in
 * AnyRadio_ConValues and the SDCardExist flag.
 */
package InternetRadio.all;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service{
	
	/**
	 * True from onCreate until onDestroy; it is public static so any code can test whether the
	 * service instance is alive.
	 */
	public static boolean mRunning = false;
	/**
	 * Static so the timer outlives a single onStart; every cancel also nulls it, which keeps at
	 * most one polling timer running across repeated starts.
	 */
	private static Timer PushGetConfTimer = null;
	/**
	 * Set in onCreate; while it is null, queryPushMsg does nothing.
	 */
	public static Context mContext = null; 
	static AnyRadioApplication app = null;
	public static String PUSHACTION = "android.intent.action.SHOW_PUSH";	
	/**
	 * Counts the retries made by MessageProcessing; each onStart resets it, so every start gets a
	 * fresh budget of three retries.
	 */
	private int pushGetCount = 0;
	@Override
    public void onCreate() {
        super.onCreate();
        Log.d("anyradio","TimerService onCreate");
        setForeground(true);
        mContext = this;
        mRunning = true;
    }	
	
	@Override
	public void onDestroy() {  
		mRunning = false;
		Log.d("anyradio","TimerService onDestroy");
		super.onDestroy();
	}
	
	@Override
    public IBinder onBind(Intent intent){
        return null;
    }	
	
	@Override 
    public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		Log.d("anyradio","TimerService onStart");
		app = ((AnyRadioApplication)getApplicationContext());
		// Read from the start intent's extras and used only for the log line below.
		boolean BootFlag = false;
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			BootFlag = bundle.getBoolean("BootedStart");
		}
		Log.d("anyradio","TimerService BootedStart " + BootFlag);
				
		if(AnyRadio_ConValues.dataanalyse == null)
		{
			AnyRadio_ConValues.dataanalyse = new DataAnalyse();
		}
	
		AnyRadioApplication.tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		//获取设备的唯一标识ID
		AnyRadioApplication.gUid = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		AnyRadioApplication.DebugLog("app.gUid = " + AnyRadioApplication.gUid);
		// Falls back to the telephony device ID when the ANDROID_ID lookup returns null.
		if( AnyRadioApplication.gUid == null)
			AnyRadioApplication.gUid = AnyRadioApplication.tm.getDeviceId();
		AnyRadioApplication.gSerid = AnyRadioApplication.tm.getSimSerialNumber();	
		checkSDCard(this);
		System.loadLibrary("internetradio-jni");
	
		// A second onStart would otherwise leave the earlier timer running, and two timers would
		// post ticks and use up the retry budget twice as fast.
		if(PushGetConfTimer != null)
		{
			PushGetConfTimer.cancel();
			PushGetConfTimer = null;
		}	
		TimerTask tasktime = new TimerTask() {			
			@Override
			public void run() {
				Message message = new Message();
		        message.what=0;
		        MessageProcessing.sendMessage(message);				
			}
		};
	    pushGetCount = 0;
		if(PushGetConfTimer == null)
		{
			PushGetConfTimer = new Timer();
			PushGetConfTimer.schedule(tasktime,60000,300000);  //延迟1分钟，再5分钟
		}		
		// First request goes out at once; the timer ticks only check the result and retry.
		AnyRadio_ConValues.dataanalyse.GetPushConf();
	}
	

    /**
     * Built with the service, on the main thread, so messages sent from the Timer thread are
     * handled there. Trace when getPushMsgSucceed never becomes 1: the first request happens at
     * start, retries come at 1, 6 and 11 minutes (count 0 to 3), and the tick at 16 minutes
     * cancels the timer.
     */
    Handler MessageProcessing = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {  
        	switch (msg.what) 
            {  
            case 0:   
					AnyRadioApplication.DebugLog("app.getPushMsgSucceed= " + AnyRadioApplication.getPushMsgSucceed);
            	    if(AnyRadioApplication.getPushMsgSucceed == 1)
            	    {
						if(PushGetConfTimer != null)
						{
							PushGetConfTimer.cancel();
							PushGetConfTimer = null;
						}
            	    }
					else
					{
						if(pushGetCount < 3)
						{
							AnyRadio_ConValues.dataanalyse.GetPushConf();
							pushGetCount++;
						}
						else
						{
							if(PushGetConfTimer != null)
							{
								PushGetConfTimer.cancel();
								PushGetConfTimer = null;
							}
						}
					}		
        		    break;                                                      
            }            
        }    
    }; 

	/**
	 * Always returns 0; it does nothing unless onCreate has run and pushURL is non-empty.
	 */
	public static int queryPushMsg() {   
		if(mContext != null && !AnyRadioApplication.pushURL.equals(""))
		{
			// Clamps the interval to a floor of PUSHTIME. For example, a pushDuration below
			// PUSHTIME is raised to PUSHTIME before the alarm is set.
			if(AnyRadioApplication.pushDuration < AnyRadioApplication.PUSHTIME)
				AnyRadioApplication.pushDuration = AnyRadioApplication.PUSHTIME;
			AnyRadioApplication.DebugLog("queryPushMsg app.pushDuration = " + AnyRadioApplication.pushDuration);
			//定时调用消息拉取且只调用一次，间隔为AnyRadioApplication.pushDuration
			Intent intentam = new Intent(mContext.getApplicationContext(), push_alarmreceiver.class);
			intentam.setAction(PUSHACTION);
	        // Same action, target and request code 0 on every call, so the same PendingIntent
	        // comes back each time. am.set then replaces any pending alarm instead of adding a
	        // second one.
	        PendingIntent pi =  PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, intentam, 0);
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(System.currentTimeMillis());
	        // pushDuration is in seconds; the alarm fires once, at the current time plus that many
	        // seconds, and wakes the device.
	        calendar.add(Calendar.SECOND,AnyRadioApplication.pushDuration);
	        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE); 
	        am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pi);	        
		}
        return 0;
	}
	
	private void addShortcut()  
	{  
		// Broadcast to the launcher asking for a home-screen shortcut that carries the app name
		// and icon and launches the Welcome component of this package.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		//快捷方式名称  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); //不允许重复创建  
		//指定当前的Activity为快捷方式启动的对象
		ComponentName comp = new ComponentName(this.getPackageName(), ".Welcome");  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));  
		//快捷方式的图标  
		Parcelable iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);  
		sendBroadcast(shortcut);  
	}  
	//删除桌面上的快捷方式。  
	private void delShortcut()  
	{  
		// Removal broadcast with the same shortcut name as addShortcut, launching MAIN on the
		// Welcome class of this package.
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");  
		//应用的名字  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		String appClass = this.getPackageName() + "." + "Welcome"; 
		AnyRadioApplication.DebugLog("appclass="+appClass);
		ComponentName comp = new ComponentName(this.getPackageName(),appClass);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));  
	//发送广播  
		sendBroadcast(shortcut);
	}  
	
	/**
	 * 检查sd卡读写情况，如不可以，另外选择存储地址
	 */
	static void checkSDCard(Context base){
		StatFs stat;
		long availableSize;
		String availableSizeStr = "";
		// These folder paths always point at external storage, even when gFilePath falls back
		// below; gMyFilePath is always the internal files directory.
		AnyRadio_ConValues.gFileFolder 	 = Environment.getExternalStorageDirectory() + "/AnyRadio";
		AnyRadio_ConValues.gFileFolderAudio = Environment.getExternalStorageDirectory() + "/AnyRadio/audio";
		AnyRadio_ConValues.gFileFolderAudioPack = Environment.getExternalStorageDirectory() + "/AnyRadio/audiopack";
		AnyRadio_ConValues.gFileFolderRecommend = Environment.getExternalStorageDirectory() + "/AnyRadio/recommend";

		AnyRadio_ConValues.gMyFilePath = base.getFilesDir().getPath()+"/";
		
		AnyRadioApplication.DebugLog("---sd card---");
		AnyRadioApplication.DebugLog(""+Environment.getExternalStorageDirectory());
		AnyRadioApplication.DebugLog(AnyRadio_ConValues.gFileFolder);
		AnyRadioApplication.DebugLog(AnyRadio_ConValues.gFileFolderAudio);
		AnyRadioApplication.DebugLog(AnyRadio_ConValues.gFileFolderAudioPack);
		
		// Storage goes internal when the card is not mounted or has under 15 MB free; otherwise it
		// goes to /AnyRadio on the card, and the folders are created.
		boolean bSDexist = checkSDCardOK();
		//如果sd卡不存在，设置SDCardExist为0
		if (bSDexist == false)
		{
			AnyRadioApplication.SDCardExist = 0;
			AnyRadio_ConValues.gFilePath = base.getFilesDir().getPath()+"/";
			AnyRadioApplication.DebugLog("memory path " + AnyRadio_ConValues.gFilePath);
		}
		else
		{
			File path = Environment.getExternalStorageDirectory();
			stat = new StatFs(path.getPath());		      
			// The cast to long happens before the multiply, so a large block count times block
			// size does not overflow int.
			availableSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();		    	  
			String [] str = fileSize(availableSize);	    
		    availableSizeStr = str[0] + str[1];
		    AnyRadioApplication.DebugLog("sdcard:"+availableSizeStr);
		    
			//若内存不足15M不存储到sd卡中
			 if (str[1].equals("KB") )
			 {	
				// A "KB" unit from fileSize means under 1 MB free, which is too small for the
				// card.
				AnyRadioApplication.SDCardExist = 0;
				AnyRadio_ConValues.gFilePath = base.getFilesDir().getPath()+"/";
				AnyRadioApplication.DebugLog(AnyRadio_ConValues.gFilePath);
			 }
			 else if (Integer.parseInt(str[0])<15 && str[1].equals("MB") )
			 {
				 	// For example, 10 MB free gives {"10","MB"}, and 10 < 15 keeps storage
				 	// internal.
				 	AnyRadioApplication.SDCardExist = 0;
					AnyRadio_ConValues.gFilePath = base.getFilesDir().getPath()+"/";    
			 }
			 else
			 {
				 	// Reached for 15 MB or more, or for a "GB" or "TB" unit. For example,
				 	// 20,000,000 bytes becomes 19 MB, and 19 >= 15 selects the card.
				 	AnyRadioApplication.SDCardExist = 1;
					AnyRadio_ConValues.gFilePath = Environment.getExternalStorageDirectory()+"/AnyRadio/";		
							
					//创建目录
					newFolder(AnyRadio_ConValues.gFileFolder);
					newFolder(AnyRadio_ConValues.gFileFolderAudio);
					newFolder(AnyRadio_ConValues.gFileFolderAudioPack);
					newFolder(AnyRadio_ConValues.gFileFolderRecommend);
			 }			 
		}
	}
	/**
	 * 在SD卡上创建文件夹
	 */        
    private static void newFolder(String folderPath) 
    {     
        try {     
	        String filePath = folderPath;
            filePath = filePath.toString();     
            File myFilePath = new File(filePath);     
            // mkdirs also creates missing parents, so the four calls above do not depend on their
            // order; failures are only printed.
            if (!myFilePath.exists()) {    
                myFilePath.mkdirs();     
            }      
        }      
        catch (Exception e) {     
            e.printStackTrace();     
        }     
    } 
	/**
	 * 监测sdcard存在与否，和读写情况
	 */        
    private static boolean checkSDCardOK(){
	    // True only for a read-write mount; a read-only card does not count.
	    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
    /**
     * 根据sd卡上的空闲数据，得出单位
     */
    private static String[] fileSize(long size){
    	// Divides by 1024 until the value is under 1024 or the unit reaches TB, and returns the
    	// whole number and the unit. Trace: 20,000,000 becomes 19531 "KB", then 19 "MB".
    	// Remainders are dropped, and inputs under 1024 get an empty unit.
    	String str = "";
    	if (size >= 1024){
    		str = "KB";
    		size /= 1024;
    		if (size >= 1024){
    			str = "MB";
    			size /= 1024;
    		}
    		if (size >= 1024){
    			str = "GB";
    			size /= 1024;
    		}
    		if (size >= 1024){
    			str = "TB";
    			size /= 1024;
    		}
    	}
    	String [] str1 = {""+size,str};
    	return str1;
    }
	
}

/*
 * Acts as the app's launch screen and decides where to go next. onCreate first hands the
 * application object to the helper classes, starts the timer service and, on first run, replaces
 * the launcher shortcut. It then routes: straight to AnyRadio_RecordPlay or AnyRadio_Play when the
 * playback flags say so, otherwise it shows the splash image, may start a data-loading thread, and
 * schedules a one-shot 4-second TimerTask. That task posts message 1 to handlerUse, which opens
 * AnyRadio_Main and finishes. The first-run flag read in onCreate is persisted as false in onStop.
 */
package InternetRadio.all;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Welcome  extends BaseActivity
{
	/**
	 * Holds the FIRST_RUN preference read in onCreate; onStop writes false back only when this is
	 * true, so later launches skip the shortcut steps.
	 */
	private boolean first;
	   public static final String PREFS_NAME = "MyPrefsFile";
	   public static final String FIRST_RUN = "first";
	   public static Context mcontext = null;
	   public final String MYACTION = "android.intent.action.STARTMYAP";
	   protected void onCreate(Bundle savedInstanceState)
	   {
			super.onCreate(savedInstanceState);
			// Published through a static field; StopRecordServer uses it as the Intent context and
			// does nothing while it is null.
			AnyRadioApplication.pWelcome = this;
			
			// The application object is handed to the helper classes here, before InitData or
			// CheckWelcome call into them.
			app = (AnyRadioApplication)this.getApplicationContext();
			AnyRadio_CommonFuncs.setApp(this.app);
			ImageDownloader.setApp(this.app);
			DataAnalyse.setApp(this.app);
	
			TimerReceiver.startTimerService(Welcome.this);
			
			 // Mode 0 means private preferences; the default of true makes a missing key count as
			 // a first run.
			 SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		        first = settings.getBoolean(FIRST_RUN, true);
		        AnyRadioApplication.DebugLog("first = " + first);
		        if (first)
		        {
		        	// The uninstall broadcast goes out before the install one, and both carry the
		        	// app name, so an existing shortcut with that name is removed before a new one
		        	// is requested.
		        	delShortcut();
		        	addShortcut();
		        }

			AnyRadio_CommonFuncs.DestroyAllView();
		      FlurryAgent.logEvent("welcome onCreate", true);
		      // The record-playback flag is checked first and wins over the data-thread check. In
		      // both early branches the activity finishes without showing the splash or scheduling
		      // the timer.
		      if(AnyRadioApplication.PlayRecordPCMThreadFinish == 0)
		      {
					Intent intent = new Intent(Welcome.this, AnyRadio_RecordPlay.class);
					startActivity(intent);
					Welcome.this.finish();
		      }				
			else			if(AnyRadioApplication.dataThreadFinish == 0 || AnyRadioApplication.netDisconnect == 1)
			{
					Intent intent = new Intent(Welcome.this, AnyRadio_Play.class);
					startActivity(intent);
					Welcome.this.finish();
			}
			else
			{
					// The two services are stopped only when both flags equal 1.
					if(AnyRadioApplication.dataThreadFinish == 1 && AnyRadioApplication.PlayRecordPCMThreadFinish == 1)
					{
		      			StopLocalServer();	// 停止本地服务
		      			StopRecordServer();
					}
					// hasLoadData keeps a second initData thread from starting when data is
					// already loaded.
					if(!AnyRadioApplication.hasLoadData)
						InitData();
					CheckWelcome();

					// The task runs on the Timer's own thread, so it does not touch views. It only
					// posts message 1 to handlerUse, which runs on the main thread where this
					// activity was created.
					TimerTask tasktime = new TimerTask()
					{
						@Override
						public void run()
						{
							Message message = new Message();
							message.what = 1;
							handlerUse.sendMessage(message);
						}			
					};
					// Single-shot delay of 4000 ms, so the splash stays up about four seconds
					// before AnyRadio_Main opens.
					timer_time.schedule(tasktime, 4000);
			}	
	   }
	   
	    /**
	     * Gives the anonymous Handler a reference to the activity, because inside handleMessage
	     * `this` is the Handler.
	     */
	    Welcome pWelcome = this;
	    /**
	     * Runs on the main thread. The SD card check and variable setup finish before the
	     * background data thread starts, and CheckWelcome then runs while that thread may still be
	     * working.
	     */
	    private void InitData(){
	            	AnyRadio_CommonFuncs.checkSDCard(Welcome.this);
	            	AnyRadio_CommonFuncs.initVariable(Welcome.this);// 初始化参数
	            	initDataThread();
	    }
	    
		public void StopRecordServer()
		{
			if(AnyRadioApplication.pWelcome != null)
			{
				Intent iRecord = new Intent(AnyRadioApplication.pWelcome, Record_Server.class);
				stopService(iRecord);
			}
		}
	    
		/**
		 * Nothing joins the thread named "initData", so onCreate continues at once.
		 */
		public void initDataThread(){
			UpDateThread iUpDateThread = new UpDateThread();
			iUpDateThread.setName("initData");
			iUpDateThread.start();	    
		}
		private class UpDateThread extends Thread{
	        @Override
	        public void run() {
	        	
	        	AnyRadio_CommonFuncs.initData();
	        }

	    }
		
	    Timer timer_time = new Timer();
		    
		/**
		 * Starts at 100, and Login returns it unchanged when auto-login is off or there is no user
		 * name, so 100 shows no attempt was made. Because it is a field, a later call that makes
		 * no attempt returns the previous result.
		 */
		private int loginRet =100;
		/**
		 * Returns 1 after a successful login, once the download thread has started; returns -1
		 * when User_Login gives anything but 1 or throws IOException.
		 */
		public int Login() {
			try {
			    if (AnyRadioApplication.isAutoLogin && AnyRadioApplication.userName != null)
			    {
			        loginRet = AnyRadio_ConValues.dataanalyse.User_Login();
			        if (loginRet != 1)
			        {
			        	AnyRadioApplication.DebugLog("Login faild : " + loginRet);
			            return -1;
			        }
			        else
			        {
			        	AnyRadioApplication.DebugLog("Login sucess: " + loginRet);
			            
			        	AnyRadio_CommonFuncs.RunDownloadThread();
			        }
				
			    }
			} 
		    catch (IOException e)
		    {
				e.printStackTrace();
				return -1;
			}
			return loginRet;
	}
		
		/**
		 * Login runs off the main thread; its return value is dropped, so the outcome is only
		 * logged and kept in loginRet.
		 */
		public void RunLoginThread()
		{
			 LoginThread iLoginThread = new LoginThread();
			 iLoginThread.setName("Login");
			 iLoginThread.start();	    
		}
		private class LoginThread extends Thread{
	        @Override
	        public void run() {
	        	Login();
	        }
		}
	    
	    
	    AnyRadioApplication app = null;
	    
	    
	    /**
	     * 欢迎界面对应的处理程序
	     */
	    Handler handlerUse = new Handler()
	    {
	    	@Override
	        public void handleMessage(Message msg)
	        {
	            switch (msg.what){
	            case 1:
	            {
	            	// Cancelling releases the Timer's thread; setting it to null keeps onDestroy
	            	// from cancelling it again.
	            	if(timer_time!=null)
	            	{
	            		timer_time.cancel();
	            		timer_time = null;
	            	}
	            	
	            	// Both branches start AnyRadio_Main.
	            	if(AnyRadioApplication.isGuide)
	            	{
	            		startActivity(new Intent(pWelcome, AnyRadio_Main.class));
	            	}
	            	else
	            	{
		            	startActivity(new Intent(pWelcome, AnyRadio_Main.class));
	            	}
	            	Welcome.this.finish();
					
	            	break;
	            }
	            default:
	            	break;
	            }
	            super.handleMessage(msg);
	        }
	    };
	    
	    /**
	     * 显示欢迎界面图片，并设置欢迎界面的值
	     */
	    private ImageView imageView;
	    /**
	     * With an SD card, the welcome image is copied from assets to gFilePath the first time,
	     * then decoded at reduced size. Without one, the bundled drawable is shown. The second
	     * view shows one of two version images chosen by versionFlag.
	     */
	    private void CheckWelcome() {
	        setContentView(R.layout.welcome);
	        imageView = (ImageView)findViewById(R.id.ImageView01);
	        ImageView imageView1 = (ImageView)findViewById(R.id.ImageView02);
	        Bitmap iWhitepicture = null;
	        if(AnyRadioApplication.SDCardExist == 1)
	        {
		        String dstPicture = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gWelcomeFile;
		        File dstPictureFile = new File(dstPicture);
		        if (!dstPictureFile.exists()){
		        	copyPicture(dstPictureFile);
		        }
            	try {
            		// On FileNotFoundException the image view keeps whatever the layout gave it.
            		iWhitepicture = getBitmapByPath( dstPicture, 2);
            		imageView.setImageBitmap(iWhitepicture);
            	} catch (FileNotFoundException e) {
        		e.printStackTrace();
            	}
	        }
	        else
	        {
		        	imageView.setImageResource(R.drawable.welcome);
	        }
	        
	        if(!AnyRadio_ConValues.versionFlag){
	        	imageView1.setImageResource(R.drawable.android_version);
	        }else{
	        	imageView1.setImageResource(R.drawable.anyradio_version);
	        }
	    }
	    
	    /**
	     * An inSampleSize of 2 halves each dimension, so a 800x1280 image decodes to 400x640,
	     * about a quarter of the pixels. inJustDecodeBounds false means the pixels are actually
	     * decoded, not just the size.
	     */
	    private Bitmap getBitmapByPath(String pathName, int rate) throws FileNotFoundException
	    {
	        // 创建文件输入流  
	        FileInputStream fis= new FileInputStream(pathName);    
            // 创建解码选项    
            BitmapFactory.Options options = new BitmapFactory.Options();    
            options.inJustDecodeBounds = false;    
            // 设置位图缩放比例    
            options.inSampleSize = rate;    
            // 生成位图    
            return BitmapFactory.decodeStream(fis, null, options);    
	    }
	    
	    /**
	     * 从Asset复制图片到sdcard
	     * @param dstPictureFile
	     */
	    private void copyPicture(File dstPictureFile){
	    	String assetspicture=AnyRadio_ConValues.gWelcomeFile;
	    	// Checks again for the file, so a direct call cannot overwrite an existing image.
	    	if(!dstPictureFile.exists())
	    	{
	            try {  
			    //sdcard中没有图片，从assets复制到sdcard
	            	AnyRadioApplication.DebugLog("copy welcome jpg to sdcard");
	            	dstPictureFile.createNewFile();  
	                InputStream inReadFile = this.getAssets().open(assetspicture);  
	                // available() is taken as the whole asset size, and the buffer is filled with
	                // one read call.
	                int length = inReadFile.available(); 
	                AnyRadioApplication.DebugLog("welcome.jpg size: "+length);
	                byte[] buffer = new byte[length];  
	                inReadFile.read(buffer);  
	    
	                // false opens the file to overwrite it rather than append.
	                FileOutputStream outStream = new FileOutputStream(dstPictureFile, false);  
	                outStream.write(buffer);  
	                outStream.close();  
	                inReadFile.close();  
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	    	}
	    }
		protected void onDestroy()
		{
			super.onDestroy();
			
		      // Closes the timed event opened by logEvent in onCreate.
		      FlurryAgent.endTimedEvent("welcome onDestroy");
		      // A splash left early opens no main screen later, and its timer thread ends.
		      if(timer_time!=null)
		      {
		    	  timer_time.cancel();
		    	  timer_time = null;
		      }
		 
		}
		protected void onStop()
		{
			super.onStop();
		      // commit writes synchronously; when first is false, nothing is put and the commit
		      // changes nothing.
		      SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		      SharedPreferences.Editor editor = settings.edit();
		      if (first)
		      {
		              editor.putBoolean(FIRST_RUN, false);
		      }
		      editor.commit();
		}
		
		
		  /**
		   * Asks the launcher to install an icon that relaunches Welcome as a MAIN/LAUNCHER intent
		   * in a new or reset task. duplicate=false asks the launcher not to add a second icon
		   * with the same name.
		   */
		  private void addShortcut()
		  {
		    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		    shortcut.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
		    Intent shortcutIntent = new Intent(this, Welcome.class);
		    shortcutIntent.setAction("android.intent.action.MAIN");
		    shortcutIntent.addCategory("android.intent.category.LAUNCHER");
		    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    shortcut.putExtra("duplicate", false);
		    shortcut.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
		    Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.icon);
		    shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
		    sendBroadcast(shortcut);
		  }

		  private void delShortcut()
		  {
		    Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		    shortcut.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
		    // The target component is the package name plus ".Welcome"; for package p it is
		    // p.Welcome. The MAIN intent built from it goes out with the name to identify the
		    // shortcut to remove.
		    String appClass = getPackageName() + "." + "Welcome";
		    AnyRadioApplication.DebugLog("appclass=" + appClass);
		    ComponentName comp = new ComponentName(getPackageName(), appClass);
		    shortcut.putExtra("android.intent.extra.shortcut.INTENT", new Intent("android.intent.action.MAIN").setComponent(comp));
		    sendBroadcast(shortcut);
		  }

}

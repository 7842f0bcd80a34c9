/*
 * Activity that offers an app update and then tracks its download. onCreate shows either a
 * cancellable dialog or a forced one, depending on AnyRadioApplication.gForce. Accepting starts
 * DataAnalyse.RunDownLoadNewApp and UpdateApplication, which shows a shared progress dialog and a
 * timer that posts what=0 to handlerdown once a second. handlerdown watches the global flags
 * gDownFileFailed and iUpdateFinish, then either reports failure or launches the package installer
 * on the downloaded file. Separately, StopTimer polls handlerStop every 300 ms until three
 * worker-thread finish flags are set, then releases the decoder and clears the play-time counters.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class UpDateVersion extends  BaseActivity{

	AlertDialog dialog;
	/**
	 * Polling timer for download progress; it is cancelled on completion, on failure, on Back, and
	 * before a new one is made.
	 */
	Timer timeShowPro =  null;
	/**
	 * Polling timer started by StopTimer; it stays running until handlerStop sees all three finish
	 * flags.
	 */
	public Timer timer_Stop = null;
	UpDateVersion pList = this;
	/**
	 * Set to 1 when the user accepts the update. The dismiss listeners check it, because clicking
	 * the button also dismisses the dialog, and they must not close the activity then.
	 */
	int fromUpdate = 0;
	AnyRadioApplication app = null;
	@Override 	
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);   
		app = ((AnyRadioApplication)getApplicationContext());
	    // Clears the cancel and failure flags left by an earlier attempt, so handlerdown does not
	    // act on stale values.
	    AnyRadioApplication.iCutUpdate = 0;
		AnyRadioApplication.gDownFileFailed = 0;
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);//音量键控制多媒体音量
	    if(AnyRadioApplication.gForce == 0)
	    	//安装提示，可取消
	    	ShowInstallDialog();
	    else
	    	//强制安装提示
	    	ShowForceInstallDialog();
	}   	
    
	/**
	 * Exits the whole app through AnyRadio_CommonFuncs and then closes this activity.
	 */
	public void ExitUt()
    {
    	AnyRadio_CommonFuncs.ExitAnyRadio();
    	finish();
    }	
	
	public void ShowForceInstallDialog()
	{
		getString(R.string.Install_msg);
		// The forced dialog has only an OK button; dismissing it any other way leaves fromUpdate
		// at 0, and the listener below exits the app.
		dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.Install_msg) + "\n\n" + SplitUpdateString()).setTitle(R.string.Install_title).setPositiveButton(R.string.Install_OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//安装 
						fromUpdate = 1;
	       				if(AnyRadio_ConValues.dataanalyse != null)
	       				{
	       					AnyRadio_ConValues.dataanalyse.RunDownLoadNewApp();
	       					UpdateApplication();
	       				}
					}
				}).show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
		     if(fromUpdate == 0)
		     {
		     	finish();
		     	ExitUt();
		     }
		  }});		 
	}
	
	/**
	 * Turns the '|'-separated update notes into lines; the pipe is escaped because split takes a
	 * regex. For example, "a|b" gives "a\nb\n". A null updateContext gives "".
	 */
	private String SplitUpdateString()
	{
		String[]  pValues;
		String SplitStr ="";
		if(AnyRadioApplication.updateContext != null)
		{
			pValues = AnyRadioApplication.updateContext.split("\\|");
			for(int i=0;i<pValues.length;i++)
			{
				SplitStr += pValues[i] + "\n";
			}
			return SplitStr;
		}
		else
			return SplitStr;
		
	}	
	
	 /**
	  * Launches the package installer only if the file exists; NEW_TASK lets the install screen
	  * outlive this activity, which finishes right after.
	  */
	 public  void InstallApk(String apkFile){
		 File myFilePath = new File(apkFile);  
		 AnyRadioApplication.DebugLog("apkFile = " + apkFile);
		 if(myFilePath.exists()){   		   
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(myFilePath),"application/vnd.android.package-archive");
			startActivity(intent);
		 }
	 }
	 
	 public void ShowInstallDialog()
	    {	
	    	LayoutInflater factory = LayoutInflater.from(this);
	    	final View DialogView = factory.inflate(R.layout.update, null);
	    	TextView textview = (TextView)DialogView.findViewById(R.id.textView1);
	    	textview.setText(getString(R.string.Install_msg) + "\n\n" + SplitUpdateString());
	    	CheckBox checkBox = (CheckBox) DialogView.findViewById(R.id.checkBox1);
	    	// The checkbox has the opposite meaning to isCheckUpdate: checked means stop checking
	    	// for updates.
	    	if(AnyRadioApplication.isCheckUpdate)
	    		checkBox.setChecked(false);
	    	else
	    		checkBox.setChecked(true);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Every toggle updates both the flag and the setting string, then saves them
					// at once.
					if(isChecked)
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
				}			 
			});	    	
			AlertDialog.Builder  build = new AlertDialog.Builder(this);
			build.setView(DialogView).setTitle(R.string.Install_title).setPositiveButton(R.string.Install_OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							fromUpdate = 1;
		       				if(AnyRadio_ConValues.dataanalyse != null)
		       				{
		       					AnyRadio_ConValues.dataanalyse.RunDownLoadNewApp();
		       					UpdateApplication();
		       				}
						}
				}).setNegativeButton(R.string.Install_Cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel closes only this activity; unlike the forced dialog, the app
						// keeps running.
						fromUpdate = 0;
						finish();
					}
			});
			dialog = build.show();			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
	             if(fromUpdate == 0)
	             {
	             	finish();
	             }
	          }});
	    }	 
	 

	
	/**
	 * Runs on the main thread for each tick from timeShowPro. A negative gDownFileFailed wins over
	 * completion, and with neither set, the tick does nothing and polling continues.
	 */
	Handler handlerdown  = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {  
            switch (msg.what) 
            {  
	            case 0: 
	            	if(AnyRadioApplication.gDownFileFailed < 0)
	            	{
	            		timeShowPro.cancel();
	            		timeShowPro = null;
	            		if(AnyRadioApplication.progressDialog != null)
	            		{
			            	AnyRadioApplication.progressDialog.cancel();
			            	AnyRadioApplication.progressDialog = null;	
	            		}
	            		Toast.makeText(pList, getString(R.string.UpFailed), Toast.LENGTH_SHORT).show();
	            		finish();
	            	}	
	            	else if(AnyRadioApplication.iUpdateFinish == 1)
	            	{
			            // Resets the finish flag first, so a later update run does not see it as
			            // already done.
			            AnyRadioApplication.iUpdateFinish = 0;
        				timeShowPro.cancel();
        				timeShowPro = null;
        				// The download is expected at gFilePath + gIntSysID + "_" +
        				// gApplicationName, the same place chosen by TimerService.checkSDCard.
        				String filePath = AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+"_"+AnyRadio_ConValues.gApplicationName;        				
        				InstallApk(filePath);
        				finish();
	            	}	            	
	            break;
	            
            }
            super.handleMessage(msg); 
        }        
    };  
	
	private void 	SaveUpdateFile(String SetFlag)
	{
		String UpdateFilePath = "";
		try
		{		
	    	// Path is gFilePath + gIntSysID + UpdateFile; the file is opened without append, so
	    	// each call replaces its contents with SetFlag in the platform default charset.
	    	UpdateFilePath = AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+AnyRadio_ConValues.UpdateFile;
			File myFilePath = new File(UpdateFilePath);
		    if(!myFilePath.exists()){		  	
		    	myFilePath.createNewFile();
		    }		
		    FileOutputStream fos = new FileOutputStream(myFilePath, false);
		    byte[] bytes = SetFlag.getBytes();
			fos.write(bytes);
			fos.close();
		}
		catch(UnknownHostException ex)
		{
			ex.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}			
	}
    
	/**
	 * The progress dialog is stored in the shared static field, so both handlerdown and
	 * backListener can close it.
	 */
	public void UpdateApplication()
	{
			AnyRadioApplication.progressDialog = new ProgressDialog(this);  
	        AnyRadioApplication.progressDialog.setTitle(getString(R.string.UpdateTitle));   
	        AnyRadioApplication.progressDialog.setMessage(getString(R.string.UpdateContext));
	        AnyRadioApplication.progressDialog.setIndeterminate(false);
	        AnyRadioApplication.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        AnyRadioApplication.progressDialog.show();
	        AnyRadioApplication.progressDialog.setOnKeyListener(new backListener());
        	TimerTask tasktimepro = new TimerTask() {			
    			@Override
    			public void run() {
    				Message message = new Message();
    		        message.what=0;
    		        handlerdown.sendMessage(message);				
    			}
    		};
    		AnyRadioApplication.DebugLog("List_Channels new timer");
        	// Cancels any earlier poll, so a repeated call does not leave two timers driving
        	// handlerdown.
        	if(timeShowPro != null)
        	{
        		timeShowPro.cancel();
        		timeShowPro = null;
        	}
    		timeShowPro = new Timer();
        	// First tick after 100 ms, then one every 1000 ms, until handlerdown cancels it.
        	timeShowPro.schedule(tasktimepro, 100,1000);			
	}
	
    class backListener implements DialogInterface.OnKeyListener
    {
    	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    	{
			boolean bExit = false;
			// Back or Home on the progress dialog sets iCutUpdate to 1, closes the dialog and the
			// activity, and also exits the app when the update is forced. Returning true consumes
			// the key.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
			{
				AnyRadioApplication.iCutUpdate = 1;
				AnyRadioApplication.DebugLog("backListener implements OnKeyListener");
				if(AnyRadioApplication.progressDialog != null)
					AnyRadioApplication.progressDialog.dismiss();
				bExit = true;
				finish();
				if(AnyRadioApplication.gForce == 1)
				{
					ExitUt();
				}
			}	
			return bExit;
    	}
    }  

	
    @Override 
   	public boolean onKeyDown(int keyCode, KeyEvent event) { 	
        switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:		 
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	// Stops progress polling before the key reaches super, so no tick lands after the
	        	// activity starts closing.
	        	if (timeShowPro != null)
        		{
            		timeShowPro.cancel();
            		timeShowPro = null;
        		}
	        	
	            if (AnyRadioApplication.progressDialog !=  null)
	            	AnyRadioApplication.progressDialog.dismiss();
	        }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }	
    
    Handler handlerStop  = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {  
            switch (msg.what) 
            {  
            case 1:
	        	 // The decoder is deleted only after the data, play and decode threads all report
	        	 // finished; until then, each 300 ms tick does nothing and polling continues.
	        	 if(AnyRadioApplication.dataThreadFinish == 1 && AnyRadioApplication.PlayThreadFinish == 1 && AnyRadioApplication.DecodeThreadFinish == 1)
	       		 {
	        		 if(timer_Stop != null)
		             {
	        			 timer_Stop.cancel();
	        			 timer_Stop = null;
	        		 }
	        		 // iInitWmaDec guards audecDelete, so the decoder is released at most once,
	        		 // and the flag is cleared after the call.
	        		 if(AnyRadioApplication.iInitWmaDec == 1)
	        		 {
	        			 AnyRadioApplication.DebugLog("begin audecDelete");
	        			 AnyRadio_ConValues.dataanalyse.audecDelete();
	        			 AnyRadioApplication.iInitWmaDec = 0;
	        			 AnyRadioApplication.DebugLog("audecDelete end");
	        		 }
	        		 AnyRadioApplication.DebugLog("begin cancel timer self");
	        		 AnyRadioApplication.hour = 0;
					 AnyRadioApplication.min = 0;
					 AnyRadioApplication.sec = 0;
					 AnyRadioApplication.mintmp = 0;
	        		
	       		 }

            	break;
            }
            super.handleMessage(msg); 
        }        
    };  
    
    /**
     * Replaces any earlier stop timer, then checks every 300 ms (first after 300 ms) through
     * handlerStop.
     */
    public void StopTimer()
	{
    	TimerTask taskUse = new TimerTask() {    			
			@Override
			public void run() {
				Message message = new Message();
	            message.what=1;
	            handlerStop.sendMessage(message);
			}
		};
		if(timer_Stop != null)  
	     {  
	        timer_Stop.cancel();  
	        timer_Stop = null;  
	     }  
	     timer_Stop = new Timer();
	     timer_Stop.schedule(taskUse,300,300);	
	}		
}

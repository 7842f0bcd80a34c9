/*
 * Starts the radio when an alarm fires. The alarm comes from the intent extra and is reloaded by
 * its id. Recording, the local server service and current playback are stopped, and the alarm's
 * '|'-separated item string becomes the global playing item. A 300 ms poll then waits until the
 * data, play and decode threads all report finished, releases the WMA decoder if it was
 * initialized, opens the play screen and finishes this activity. If the alarm has an interval
 * stop, a 1 s check stops playback at the stored hour and minute while the alarm channel is still
 * playing. Both timers are static and post to the Handler, so their work runs on the thread that
 * created the activity.
 */
package InternetRadio.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmAlertFullScreen extends Activity
{
    /**
     * Shared by all instances: each picker cancels the running timer of its kind before
     * scheduling, so at most one of each ticks at a time.
     */
    private static Timer timer_StopPicker = null;
    private static Timer timer_IntervalPicker = null;
    private static Timer PlayCheckThreadTimer = null;
	
	protected Alarm mAlarm;
    private int       mHour;
    private int       mMinutes;
    
    /**
     * Used as the Context for Intents built inside the anonymous Handler.
     */
    AlarmAlertFullScreen pList = this;
    
    /**
     * Message codes for the Handler: StopTimerPicker posts TIMER_PLAY_CHECK and
     * IntervalTimerPicker posts TIMER_STOP_CHECK.
     */
    private final int TIMER_PLAY_CHECK  = 1;
    private final int TIMER_STOP_CHECK  = 2;
    private final int START_PLAY_ADDRESS  = 3;
    
    AnyRadioApplication app = null;
    /**
     * Set by initPlayItem only when the record has at least 6 fields, otherwise it stays "". The
     * stop check compares it with the channel then playing.
     */
    private String chID = "";
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Get the alarm from the intent
        app = (AnyRadioApplication)getApplicationContext();
        app.pAlarmAlertFullScreen = this;
        // The static context is set just while the parcelable extra is read and is cleared
        // straight after, the same bracketing AlarmReceiver uses around Alarm.CREATOR.
        Alarm.m_context = this;
        mAlarm = getIntent().getParcelableExtra(
                "intent.extra.alarm");
        Alarm.m_context = null;
        
        // Replaces the parcelled copy with the alarm Alarms.getAlarm returns for the same id. The
        // interval fields read later come from that result.
        mAlarm = Alarms.getAlarm(getContentResolver(), mAlarm.id );
        AnyRadioApplication.DebugLog("AlarmAlertFullScreen mAlarm.id:" + mAlarm.id);
        AnyRadioApplication.DebugLog("AlarmAlertFullScreen mAlarm.label:" + mAlarm.label);
        AnyRadioApplication.DebugLog("AlarmAlertFullScreen mAlarm.item:" + mAlarm.item);
        updateLayout();        
    }

    /**
     * Stops the local server service, stops an active record file (PlayRecordPCMThreadFinish is 0)
     * and closes the record-play screen before starting alarm playback.
     */
    private void updateLayout() {
    	
    	Intent tkSer = new Intent(pList, LocalServer.class);
    	stopService(tkSer);
    	
        if (AnyRadioApplication.PlayRecordPCMThreadFinish == 0) {
            AnyRadio_CommonFuncs.StopRecordFile();
    	}
    	
    	if (app.pAnyRadio_record_play != null) {
        	app.pAnyRadio_record_play.finish();
        	app.pAnyRadio_record_play = null;
    	}
    	
        ToPlay();
    }
    
    /**
     * Stops current playback first. The 300 ms poll then waits for the playback threads to report
     * finished before the alarm channel is started.
     */
    private void ToPlay()
    {
    	AnyRadio_CommonFuncs.Stop();	
        // set play item	
    	AnyRadioApplication.gPlayingItem = initPlayItem(mAlarm.item); 
    	
    	if(AnyRadioApplication.gPlayingItem != null)
    	{
    		AnyRadioApplication.iPlayingID  = AnyRadioApplication.gPlayingItem.ChannelID;
        	
    		CheckIntervalTimer();
    		StopTimerPicker();
    	}    	
    }
    
    /**
     * The TimerTask runs on the Timer's own thread, so it only posts a message. The first tick
     * comes after 300 ms and ticks repeat every 300 ms until the Handler cancels the timer.
     */
    public void StopTimerPicker() {
    	TimerTask taskUse = new TimerTask() {
    		public void run() {
    			Message message = new Message();
    			message.what = TIMER_PLAY_CHECK;
    			MessageProcessing.sendMessage(message);
    		}
    	};
    	
    	if (timer_StopPicker != null) {
    		timer_StopPicker.cancel();
    		timer_StopPicker = null;
    	}
    	
    	timer_StopPicker = new Timer();
    	timer_StopPicker.schedule(taskUse, 300, 300);
    }
    
    /**
     * Ticks every 1000 ms after a 1000 ms delay and keeps going until CancelTimer, even after this
     * activity has finished.
     */
    public void IntervalTimerPicker() {
    	TimerTask taskUse = new TimerTask() {
    		public void run() {
    			Message message = new Message();
    			message.what = TIMER_STOP_CHECK;
    			MessageProcessing.sendMessage(message);
    		}
    	};
    	
    	if (timer_IntervalPicker != null) {
    		timer_IntervalPicker.cancel();
    		timer_IntervalPicker = null;
    	}
    	
    	timer_IntervalPicker = new Timer();
    	timer_IntervalPicker.schedule(taskUse, 1000, 1000);
    }
    
    Handler MessageProcessing = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		  case TIMER_PLAY_CHECK:
    		  {			  
    			  // Wait until the previous playback threads have all finished
    			  if (AnyRadioApplication.dataThreadFinish == 1 && 
    					  AnyRadioApplication.PlayThreadFinish == 1 &&
    					  AnyRadioApplication.DecodeThreadFinish == 1)
    			  {
    				  // Polling stops here so that launching the play screen is driven by a single
    				  // successful check.
    				  if (timer_StopPicker != null) {
    					  timer_StopPicker.cancel();
    					  timer_StopPicker = null;
    				  }
    				  
    				  // Deletes the decoder only if it was initialized, and resets the flag to 0
    				  // so it can be set up again for the new stream.
    				  if (AnyRadioApplication.iInitWmaDec == 1) {
    					  if (AnyRadio_ConValues.dataanalyse != null)
    					  {
    						  AnyRadio_ConValues.dataanalyse.audecDelete();
    					  }
    					  AnyRadioApplication.iInitWmaDec = 0;
    				  }
    				  
    				  AnyRadioApplication.DebugLog("to play view");
    				  AnyRadioApplication.TimingBufferAudio = 1;
    				  Playing();
    				  finish();
    				  
    			  }
    		     break;
    			  
    		  }
    		  
    		  case  TIMER_STOP_CHECK: 
    		  {
    			  	// Only hour and minute are compared. With 1 s ticks, a 07:30 stop matches
    			  	// every tick from 07:30:00 to 07:30:59 until the first match cancels the
    			  	// timer.
    			  	Calendar c = Calendar.getInstance();
    				int curHour = c.get(Calendar.HOUR_OF_DAY);
    				int curMinutes = c.get(Calendar.MINUTE);
    			  	
    			  	AnyRadioApplication.DebugLog("chID:" + chID);
	    			AnyRadioApplication.DebugLog("app.gPlayingItem.ChannelID :" + AnyRadioApplication.gPlayingItem.ChannelID);
    			  	
    			  	// Stop playback at the configured stop time if the alarm channel is still playing
    			  	if (mHour == curHour && mMinutes == curMinutes) {              		
    			  		// Playback is stopped only if the alarm's channel is still playing; after
    			  		// a channel change the check just keeps ticking.
    			  		if (chID.equals(AnyRadioApplication.gPlayingItem.ChannelID)) {
    			  			
    		    			CancelTimer();
    		    			Intent tkSer = new Intent(pList, LocalServer.class);
    		    			stopService(tkSer);
    		    			
    		    			AnyRadio_CommonFuncs.Stop();
            		    }
            		}
    		  		break;
    		  	}
    		  
    		}
      
    	    super.handleMessage(msg);
    }  

      };
    
    /**
     * Calls PlayAddress only when a play activity already exists, then always starts
     * AnyRadio_Play. It needs NEW_TASK because this activity finishes right after.
     */
    private void Playing() { 	
        if (AnyRadioApplication.pAnyRadio_play != null) {
        	AnyRadio_CommonFuncs.PlayAddress();
        }
        
		Intent intent_play_view = new Intent(AlarmAlertFullScreen.this, AnyRadio_Play.class);
		intent_play_view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent_play_view);
		AnyRadioApplication.DebugLog("timing startactivity to  AnyRadio_Play");
    }
    
	/**
	 * Parses a '|'-separated channel record. With 8 or more fields all values are set, and fields
	 * 9 to 13 default when absent. With 6 or 7 fields only the first six are set, chID among them.
	 * With fewer than 6, an empty item is returned. Example: "a|b|c|d|e|f|g|h" gives
	 * sample rate "0", bit rate "0", available "1" and FM name "". split drops trailing empty
	 * fields, so those count as absent.
	 */
	private AnyRadio_ItemBean initPlayItem(String tempString){
		
		AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
		String[] pValues = tempString.split("\\|");
		
		if(pValues.length>= 8)
		{
			tmpItem.ChannelID       = pValues[0];
			chID                      = tmpItem.ChannelID;
			tmpItem.ChannelName     = pValues[1];
			tmpItem.ChannelEnName   = pValues[2];
			tmpItem.ChannelContent  = pValues[3];
			tmpItem.ChannelAreas    = pValues[4];
			tmpItem.ChannelAddress  = pValues[5];
			tmpItem.ChannelType     = pValues[6];
			tmpItem.ChannelHeat     = pValues[7];
			if (pValues.length >= 9)
				tmpItem.ChannelSampleRate   = pValues[8];
			else
				tmpItem.ChannelSampleRate = "0";
			if (pValues.length >= 10)
				tmpItem.ChannelBitRate = pValues[9];
			else
				tmpItem.ChannelBitRate = "0";
			if (pValues.length >= 11)
				tmpItem.ChannelAreasNew = pValues[10];
			else
				tmpItem.ChannelAreasNew = "0";
			if (pValues.length >= 12)
				tmpItem.ChannelAvailable = pValues[11];
			else
				tmpItem.ChannelAvailable = "1";
			if (pValues.length >= 13)
				tmpItem.FMChannelName = pValues[12];
			else
				tmpItem.FMChannelName = "";
		}
		else if(pValues.length >= 6)
		{
			tmpItem.ChannelID       = pValues[0];
			chID                      = tmpItem.ChannelID;
			tmpItem.ChannelName     = pValues[1];
			tmpItem.ChannelEnName   = pValues[2];
			tmpItem.ChannelContent  = pValues[3];
			tmpItem.ChannelAreas    = pValues[4];
			tmpItem.ChannelAddress  = pValues[5];
		}		
		return tmpItem;
	}
	
	/**
	 * If isCheckStopTimer is set, it only clears and saves the interval flag. Otherwise an enabled
	 * interval copies the stop hour and minute, clears and saves the flag so it acts once, and
	 * starts the 1 s check. A disabled interval cancels any stop check left running.
	 */
	private void CheckIntervalTimer(){
		AnyRadioApplication.DebugLog("app.isCheckStopTimer:" + AnyRadioApplication.isCheckStopTimer);
		if (AnyRadioApplication.isCheckStopTimer){
			FlushInterval();

		} else {
			if (mAlarm.enabledinterval) {
				mHour = mAlarm.ihour;
				mMinutes = mAlarm.iminutes;
				FlushInterval();
				IntervalTimerPicker();
			} else {
				CancelTimer();
			}
		}
	}
	
	/**
	 * Persists the cleared flag through Alarms.setAlarm, so the stored alarm no longer has the
	 * interval enabled.
	 */
	private void FlushInterval()
    {
		mAlarm.enabledinterval = false;
		Alarms.setAlarm(this, mAlarm);
    }
	
	/**
	 * Cancels only the interval stop check; the 300 ms play poll has its own timer.
	 */
	public void CancelTimer( )
    {
    	if (timer_IntervalPicker != null)
    	{
    		timer_IntervalPicker.cancel();
    		timer_IntervalPicker = null;
    	}
    }
}

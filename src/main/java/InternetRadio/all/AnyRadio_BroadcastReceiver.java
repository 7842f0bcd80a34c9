/*
 * Pauses and resumes radio playback around phone calls. Each broadcast unregisters the previous
 * call-state listener held in the static field and registers a new one. When
 * AnyRadio_ConValues.gVersion is 1, ringing or off-hook stops playback if audio is playing, and it
 * sets gPhoneCallDis to 1 so the stop happens only once. Idle then clears that flag and starts a
 * 300 ms polling timer. The timer's messages reach handlerUse, which waits until the data, play
 * and decode threads all report finished, then frees the decoder, zeroes the play clock and
 * restarts playback. For every gVersion, gPhoneCalling is 1 during a call and 0 when idle.
 */
package InternetRadio.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Timer;
import java.util.TimerTask;

public class AnyRadio_BroadcastReceiver extends BroadcastReceiver {
	public Timer timer_Use = null;
	/**
	 * Static, so a later onReceive can still reach and unregister the listener registered by an
	 * earlier broadcast.
	 */
	static CustomPhoneStateListener customPhoneListener = null;
	AnyRadioApplication app = null;
	
	@Override
    public void onReceive(Context context, Intent intent) {
		    app = (AnyRadioApplication)context.getApplicationContext();
		    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		    // Unregistering with LISTEN_NONE first keeps a single listener active; otherwise every
		    // broadcast would add another and each call event would be handled several times.
		    if (customPhoneListener != null)
		    	telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
		    customPhoneListener = new CustomPhoneStateListener();
		    // Every broadcast replaces the listener registered by the one before.
		    telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			
		    // The incoming_number extra is read only to be logged.
		    String phoneNr = intent.getExtras().getString("incoming_number");
		    AnyRadioApplication.DebugLog("phoneNr: " + phoneNr);
    }	

	public class CustomPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
		   switch (state) {
		       case TelephonyManager.CALL_STATE_RINGING:
							AnyRadioApplication.DebugLog("CALL_STATE_RINGING Version: " + AnyRadio_ConValues.gVersion);
							// The empty branch is the skip case: no analyser, nothing playing, or
							// already stopped. Ringing followed by off-hook reaches here twice,
							// but only the first sees gPhoneCallDis at 0 and calls Stop.
							if(AnyRadio_ConValues.gVersion == 1) {
								if(AnyRadio_ConValues.dataanalyse == null ||
									AnyRadioApplication.AudioPlaying == 0 || AnyRadioApplication.gPhoneCallDis == 1) {
								} else {
									AnyRadioApplication.gPhoneCallDis = 1;
									AnyRadio_CommonFuncs.Stop();
								}
								AnyRadioApplication.gPhoneCalling = 1;
							} else {
								AnyRadioApplication.gPhoneCalling = 1;
							}
							break;
		       case TelephonyManager.CALL_STATE_OFFHOOK:
		       				AnyRadioApplication.DebugLog("CALL_STATE_OFFHOOK Version: " + AnyRadio_ConValues.gVersion);
		       				// Same logic as ringing, so a call that goes off-hook without ringing
		       				// first (for example, an outgoing call) also stops playback.
		       				if(AnyRadio_ConValues.gVersion == 1) {
								if(AnyRadio_ConValues.dataanalyse == null ||
									AnyRadioApplication.AudioPlaying == 0 || AnyRadioApplication.gPhoneCallDis == 1) {
								} else {
									AnyRadioApplication.gPhoneCallDis = 1;
									AnyRadio_CommonFuncs.Stop();
								}
								AnyRadioApplication.gPhoneCalling = 1;
		       				} else {
		       					AnyRadioApplication.gPhoneCalling = 1;
		       				} 
					       	break;
		       case TelephonyManager.CALL_STATE_IDLE:
		    	   			AnyRadioApplication.DebugLog("CALL_STATE_IDLE Version: " + AnyRadio_ConValues.gVersion);
		    	   			if(AnyRadio_ConValues.gVersion == 1) {
								// Playback resumes only if this call stopped it. If AudioPlaying
								// was 0 when the phone rang, gPhoneCallDis stayed 0 and idle does
								// not restart anything.
								if(AnyRadioApplication.gPhoneCallDis == 1) {
									AnyRadioApplication.gPhoneCallDis = 0;
									RunTestTimer();
								}
								AnyRadioApplication.gPhoneCalling = 0;
		    	   			} else {
		    	   				AnyRadioApplication.gPhoneCalling = 0;
		    	   			}
		    	   			
				       		break;
		   }
		 } 
	}
	
	/**
	 * Any existing timer is cancelled before a new one is made, so repeated idle events never
	 * leave two pollers running. The task first runs after 300 ms and then every 300 ms.
	 */
	private void RunTestTimer() {
	    TimerTask taskUse = new TimerTask(){
			public void run() {
				// The TimerTask runs on the Timer's own thread. Sending a message moves the
				// restart work onto the thread the Handler was created on.
				Message message = new Message();
				message.what = 1;
				handlerUse.sendMessage(message);
				} 
			};  
		if (timer_Use != null) {
			timer_Use.cancel();
			timer_Use = null;
		}
		timer_Use = new Timer();
	    timer_Use.schedule(taskUse, 300, 300);
	}
	
	private Handler handlerUse = new Handler() {
		@Override  
        public void handleMessage(Message msg) {   
            switch (msg.what) {   
            	case 1:   
            		// All three finish flags must equal 1. For example, if PlayThreadFinish is
            		// still 0, this tick does nothing and the check repeats 300 ms later.
            		if(AnyRadioApplication.dataThreadFinish==1 && AnyRadioApplication.PlayThreadFinish==1 && AnyRadioApplication.DecodeThreadFinish==1) {
	            		if (timer_Use != null) {
							timer_Use.cancel();
							timer_Use = null;
						}
						// The decoder is deleted only if iInitWmaDec shows it was initialised.
						// Resetting the flag to 0 keeps it from being deleted a second time.
						if(AnyRadioApplication.iInitWmaDec==1) {
							AnyRadio_ConValues.dataanalyse.audecDelete();
							AnyRadioApplication.iInitWmaDec=0;
						}
						// The hour, minute and second counters are cleared before PlayAddress
						// starts playback again, so the elapsed time restarts from zero.
						AnyRadioApplication.hour = 0;
						AnyRadioApplication.min = 0;
						AnyRadioApplication.sec = 0;
						AnyRadioApplication.mintmp = 0;
	            		AnyRadio_CommonFuncs.PlayAddress(); 
					}
            		break;
            	default:     
                    break;   
            }   
            super.handleMessage(msg);   
		}};
}

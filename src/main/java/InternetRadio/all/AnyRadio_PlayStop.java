/*
 * Lets the user pick a clock time at which playback and recording stop and the app exits. A
 * 24-hour picker is preset to the current time, and a one-row list toggles the shared
 * AnyRadioApplication.isCheckStopTimer flag; OK either arms the chosen time or cancels it,
 * depending on that flag. Arming starts a one-second Timer whose task posts TIMER_STOP_CHECK to
 * MessageProcessing. Once the time passes, services are stopped and a 300 ms timer posts
 * TIMER_STOP_STOP until all three playback threads report finished. Both timers live in static
 * fields, so a later instance of this activity replaces or cancels the timers an earlier instance
 * armed.
 */
package InternetRadio.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AnyRadio_PlayStop extends BaseActivity {
	TextView title;
	private ListView  list = null;
	/**
	 * Self reference used from the anonymous handler and toast code, where "this" would be the
	 * inner object.
	 */
	AnyRadio_PlayStop pList = this;
	public String MYACTION = "android.intent.action.STARTMYAP";
	AnyRadioApplication app = null;
	
	private static TimePicker timePicker;
	/**
	 * Written only by GetTimerTime; inittimePicker and CancelTimerTime declare locals with the
	 * same names instead.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Absolute stop moment in epoch milliseconds, compared against System.currentTimeMillis on
	 * each check tick.
	 */
	private long pInterval;
	
	private Button ButtonOK = null;
    private Button ButtonCancel = null;
    
    private static Timer timer_Use_Menu = null;
    private static Timer timer_Stop = null;
    
    AnyRadio_Adapter_Stop_Timer adpater_timer_set;
    
    /**
     * Message codes for MessageProcessing: the once-a-second deadline check and the 300 ms wait
     * for playback threads to end.
     */
    private static final int TIMER_STOP_CHECK = 0;
    private static final int TIMER_STOP_STOP = 1;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Transparent);
        
        setContentView(R.layout.playstop);
        app = (AnyRadioApplication) this.getApplicationContext();  
        FlurryAgent.logEvent("AnyRadio_PlayStop onCreate", true);
        
        this.initTitle();
        this.inittimePicker();
        this.initButton();
        
        this.initTimerList();
    }
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
		FlurryAgent.endTimedEvent("AnyRadio_PlayStop onDestroy");
	}
    
    /* event handler for timer */
    Handler MessageProcessing=new Handler()
    {
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case TIMER_STOP_CHECK:
					// The flag is read on every tick, so turning the timer off in the list
					// silences the check; OK then cancels the Timer.
					if (AnyRadioApplication.isCheckStopTimer)
					{
						// Nothing happens until the current time is past pInterval; the check
						// timer keeps firing until then.
						if (pInterval < System.currentTimeMillis())
						{
							if (timer_Use_Menu != null)
							{
								timer_Use_Menu.cancel();
								timer_Use_Menu = null;
							}
							AnyRadioApplication.isCheckStopTimer = false;
							// The playback stop runs only when all three finish flags are 0 and a
							// play screen exists; TIMER_STOP_STOP treats all three at 1 as
							// finished.
							if ( (AnyRadioApplication.dataThreadFinish == 0) && 
								(AnyRadioApplication.PlayThreadFinish == 0) &&
								(AnyRadioApplication.DecodeThreadFinish == 0) &&
								AnyRadioApplication.pAnyRadio_play != null )
							{
								stopService(new Intent (AnyRadioApplication.pAnyRadio_play,LocalServer.class));
								AnyRadio_CommonFuncs.Stop();
								
								// Starts the 300 ms poll that finishes cleanup once the threads
								// have ended.
								pList.StopTimer();
							}
							if ( (AnyRadioApplication.PlayRecordPCMThreadFinish == 0) &&
								AnyRadioApplication.pAnyRadio_record_play != null )
							{
								stopService(new Intent (AnyRadioApplication.pAnyRadio_record_play,Record_Server.class));
								AnyRadio_CommonFuncs.StopRecordFile();
							}
							// Runs whether or not playback or recording was active, and also
							// finishes this activity.
							TimerExitProgram();
						}
					}
					break;
				case TIMER_STOP_STOP:
					// Until all three flags read 1 this case does nothing and timer_Stop keeps
					// firing every 300 ms.
					if ( AnyRadioApplication.dataThreadFinish == 1 
							&& AnyRadioApplication.PlayThreadFinish == 1
							&& AnyRadioApplication.DecodeThreadFinish == 1 )
					{
						if (timer_Stop != null)
						{
							timer_Stop.cancel();
							timer_Stop = null;
						}
						
						// The decoder is released only if it was initialised, and the flag is
						// reset so it is not released twice.
						if (AnyRadioApplication.iInitWmaDec == 1)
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
						
						// Records that the stop came from the timer before unlocking.
						AnyRadioApplication.TimingStopReason = 1;
						AnyRadio_CommonFuncs.unLock();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
   };
   
   private void initTitle(){
	   title = (TextView) findViewById(R.id.title);
	    // ZhorEn == 1 picks ChannelName, otherwise ChannelEnName; with nothing playing the title
	    // keeps its layout text.
	    if ( AnyRadioApplication.ZhorEn == 1 )
	    {
	    	if(AnyRadioApplication.gPlayingItem!=null)
			{
				title.setText(AnyRadioApplication.gPlayingItem.ChannelName);
			}
	    }else{
	    	if(AnyRadioApplication.gPlayingItem!=null)
			{
				title.setText(AnyRadioApplication.gPlayingItem.ChannelEnName);
			}
	    }
   }

    private void inittimePicker() {
		Calendar c = Calendar.getInstance();
		timePicker = (TimePicker) findViewById(R.id.timePicker1);

		timePicker.setIs24HourView(true);

		// Locals, so the mHour and mMinute fields stay untouched here.
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinute);
	}
    
    private void DisplayTimerChannels()
    {
    	String message = getString(R.string.Warn_Title3) + getString(R.string.Warn_Title7);
    	
    	this.myToast(message);
    }
    
    /* get timer string from elements */
    public String getDoubleTime(String s) {
    	// Pads single-digit parts for display, e.g. "7" becomes "07" while "12" is returned as is.
    	return  (s.length()==1)? ("0"+s): s;
    }
    
    public void myToast(String temp) {

    	// Shows text through the custom mymessage layout as a long toast.
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View v = inflater.inflate(R.layout.mymessage, null);
    	TextView tv = (TextView) v.findViewById(R.id.message);
    	tv.setText(temp);
    	Toast toast=new Toast(pList);
    	toast.setView(v);
    	toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.show();
    	
    }
    
    /* init buttons */
    private void initButton()
    {
    	ButtonOK = (Button) findViewById(R.id.Button_OK);
    	ButtonCancel = (Button) findViewById(R.id.Button_Cancel);
    	
    	View.OnTouchListener mtouchl = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listeners below still
				// fire.
				int id = v.getId();
				switch (id) {
				case R.id.Button_OK:
				case R.id.Button_Cancel:
					break;
				}
				return false;
			}
		};
    	
    	ButtonOK.setOnTouchListener(mtouchl);
    	ButtonCancel.setOnTouchListener(mtouchl);
    	
    	ButtonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// The flag comes from the list row: true arms the picked time, false cancels any
				// armed timer; either way the activity closes.
				if (AnyRadioApplication.isCheckStopTimer)
				{
					SaveTimerSet();
				}else
				{
					CancelTimerTime();
				}
				
				finish();
			}
		});
    	
    	ButtonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }
    
    private void CancelTimerTime()
    {
    	// Read only to echo the picked time in the cancel toast.
    	int mHour = timePicker.getCurrentHour();
		int mMinute = timePicker.getCurrentMinute();
		
    	String message = getString(R.string.Warn_FixedTimeMessage2)+getDoubleTime(""+mHour)+":"+getDoubleTime(""+mMinute);
    	
    	this.myToast(message);
    	
    	// A timer armed earlier stops checking, so turning the row on later arms nothing by itself.
    	if (timer_Use_Menu != null) {
    		timer_Use_Menu.cancel();
    		timer_Use_Menu = null;
    	}
    	UpdateTimerUI(false);
    }
    
    private void SaveTimerSet()
    {
    	GetTimerTime();
    }
    
    private void GetTimerTime()
    {
    	// Clearing focus commits any value still being typed into the picker before it is read.
    	timePicker.clearFocus();
		mHour = timePicker.getCurrentHour();
		mMinute = timePicker.getCurrentMinute();
		Calendar c1 = Calendar.getInstance();
		long curTime = c1.getTime().getTime();
		
		AnyRadioApplication.DebugLog("curTime "+curTime);
		
		// Date.getYear and getMonth are offset, so 1900 and 1 are added to get the calendar year
		// and 1-based month.
		int curYear = c1.getTime().getYear() + 1900;
		int curMonth = c1.getTime().getMonth() + 1;
		int curDay = c1.get(Calendar.DAY_OF_MONTH);
		
		// Rebuilds today's date with the picked hour and minute and zero seconds, then parses it
		// back to milliseconds.
		String pickTime = curYear+"-"+(curMonth)
				+"-"+curDay+" "+mHour+":"+mMinute+":00";
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// If parsing fails this stays 0, which the comparison below treats as a time already
		// passed.
		long ipickTime = 0;
		try {
			ipickTime = sdf.parse(pickTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* a time already passed today means the same time tomorrow */
		if (ipickTime >= curTime)
		{
			pInterval = ipickTime;
		}else
		{
			// Adds 86,400,000 ms: at 22:30, picking 07:15 gives today's 07:15, which is earlier,
			// so the stop lands at 07:15 tomorrow.
			pInterval = ipickTime + 24*3600*1000;
		}
		
		// Replaces any check timer already running, so only the newest stop time is watched.
		RunTestTimerStop();
				
		String message = getString(R.string.Warn_FixedTimeMessage1)+getDoubleTime(""+mHour)+":"+getDoubleTime(""+mMinute);
				
		this.myToast(message);
		
		// Stored as "HH:mm" in shared state for other screens to read.
		AnyRadioApplication.timer_stop_time = getDoubleTime(""+mHour) +":"+getDoubleTime(""+mMinute);
		
		UpdateTimerUI(true);
    }
    
    
    /**
     * true tells each existing play and record screen to show the timer; false tells them to clear
     * it.
     */
    private void UpdateTimerUI(boolean isTrue)
    {
    	if (isTrue)
		{
			if (AnyRadioApplication.pAnyRadio_play != null)
			{
				AnyRadioApplication.pAnyRadio_play.DisplayTimerStop();
			}
			if (AnyRadioApplication.pAnyRadio_record_play != null)
			{
				AnyRadioApplication.pAnyRadio_record_play.DisplayTimerStop();
			}
		}else
		{
			if (AnyRadioApplication.pAnyRadio_play != null)
			{
				AnyRadioApplication.pAnyRadio_play.CancelTimerStop();
			}
			if (AnyRadioApplication.pAnyRadio_record_play != null)
			{
				AnyRadioApplication.pAnyRadio_record_play.CancelTimerStop();
			}
		}
    }
    
    public void RunTestTimerStop() {
        /** check every second whether the stop time has been reached **/
        TimerTask taskUse = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = TIMER_STOP_CHECK;
                MessageProcessing.sendMessage(message);

            }
        };
        if (timer_Use_Menu != null) {
        	timer_Use_Menu.cancel();
        	timer_Use_Menu = null;
        }

        timer_Use_Menu = new Timer();
        // First check after one second, then every second.
        timer_Use_Menu.schedule(taskUse, 1000, 1000);
 
    }
    
    public void StopTimer()
    {
    	TimerTask taskUse = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = TIMER_STOP_STOP;
                MessageProcessing.sendMessage(message);
            }
        };
        
        if (timer_Stop != null) {
        	timer_Stop.cancel();
        	timer_Stop = null;
        }

        timer_Stop = new Timer();
        // First poll after 300 ms, then every 300 ms until the handler cancels it.
        timer_Stop.schedule(taskUse, 300, 300);
    }
    
    private void TimerExitProgram()
    {
    	// Shuts the app down through the common helpers, then closes this screen.
    	AnyRadio_CommonFuncs.ExitAnyRadio();
    	finish();
    }
    
    /**
     * Builds a one-row list whose subtitle reflects the current flag; it is rebuilt after each
     * toggle to refresh that text.
     */
    private void initTimerList()
	{
    	adpater_timer_set = new AnyRadio_Adapter_Stop_Timer(this);
		
		Vector<AnyRadio_ItemBean> gLiveItems = new Vector<AnyRadio_ItemBean>();
		list = (ListView) findViewById(R.id.ListChannels);
		
		AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
		tmpItem.ChannelID = "0";
		tmpItem.ChannelName = getString(R.string.Warn_Title3);
		tmpItem.ChannelEnName = getString(R.string.Warn_Title3);
		if (AnyRadioApplication.isCheckStopTimer)
		{
			tmpItem.ChannelSubName = getString(R.string.timer_stop_open);
		}else
		{
			tmpItem.ChannelSubName = getString(R.string.timer_stop_close);
		}
		gLiveItems.addElement(tmpItem);
		
		adpater_timer_set.setData(gLiveItems);
        list.setAdapter(adpater_timer_set);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				switch(position)
				{
				case 0:
					if (AnyRadioApplication.isCheckStopTimer)
					{
						// The click only flips the flag; no timer starts or stops until OK is
						// pressed.
						AnyRadioApplication.isCheckStopTimer = false;
					}else
					{
						AnyRadioApplication.isCheckStopTimer = true;
					}
					initTimerList();
					break;
				default:
					break;
				}
			}
		}
		);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_MENU:
			break;
		
		case KeyEvent.KEYCODE_BACK:
			// Only the first press finishes, not auto-repeats, and the key is still passed to the
			// superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows a programme's introduction and a list of related items for one channel, and lets the user
 * play that channel or set or cancel a timed alarm for its start time. The channel comes from one
 * of two sources chosen by AnyRadioApplication.pushPlayChannel: with 0 it is the entry at pIndex
 * in gProgrammeListItems, and with 1 it is gPlayingItem. onCreate calls initViews, which binds the
 * views, labels the timing button from checkAlarm, starts the background load and wires the
 * listeners. An alarm counts as this channel's when the first '|' field of its stored item equals
 * the channel ID and its zero-padded "HH:MM" time equals the programme start time. Nearly all
 * state is read from or written to static fields of AnyRadioApplication, so those must be set
 * before this screen opens.
 */
package InternetRadio.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class AnyRadio_Programme_Info extends Activity
{
	/**
	 * getTime fills hour and minutes from the programme start time, and saveAlarm copies them into
	 * the new alarm; both keep their previous values when the start time has fewer than two
	 * ':'-separated parts.
	 */
	private int hour = 0;
	private int minutes = 0;
	
	private TextView title;
	private ListView listView;
	private Button  SetCancelTiming;
	private Button  PlayChannels;
	private ImageButton BackButton;
	private ImageButton HomeButton;	
	private TextView ProgrammeIntroduction;
	private AnyRadio_Adapter_Programme_Info adpater_programme;
	private AnyRadio_Programme_Info pList;
	
	AnyRadioApplication app = null;
	/**
	 * This is the loading overlay, and clicking it calls LoadingData again, which is how the retry
	 * text shown by LoadFaild is acted on.
	 */
	private RelativeLayout LoadButton;
	private ProgressBar    progressBar;
	private TextView	   loadText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_programme_info);
		app = (AnyRadioApplication) getApplicationContext();
		
		// Stores this activity in a static field of the application class, where code outside this
		// class can reach it; the reference stays there until it is overwritten.
		AnyRadioApplication.pAnyRadio_Programme_Info = this;
		initViews();
	}
	
	private void initViews()
	{
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.programme_info_view));
		
		listView = (ListView) findViewById(R.id.ListChannels);
		
		ProgrammeIntroduction = (TextView) findViewById(R.id.programme_info);
		PlayChannels = (Button) findViewById(R.id.play_button);
		SetCancelTiming = (Button) findViewById(R.id.timer_play_cancel);
	
		BackButton = (ImageButton) findViewById(R.id.BtnBack);
		HomeButton = (ImageButton) findViewById(R.id.home_button_id);
		
		adpater_programme = new AnyRadio_Adapter_Programme_Info(this);
		
		// initLoadDialog must run before LoadingData, because onPreExecute calls LoadStart on
		// LoadButton, progressBar and loadText; ButtonListeners also needs LoadButton to be found
		// first.
		initLoadDialog();
		initTimingButton();
		LoadingData();
	    ButtonListeners();
	}
	
	private void initLoadDialog(){
		LoadButton = (RelativeLayout)findViewById(R.id.RelativeLayoutForLoad);
		progressBar = (ProgressBar) findViewById(R.id.DownloadProgress);
		loadText = (TextView) findViewById(R.id.loading_text);
	}
	
	private void LoadStart(){
		LoadButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		loadText.setText(getString(R.string.discuss_loading));
	}
	
	/**
	 * Hides only the spinner and leaves the overlay visible, so the retry text and its clickable
	 * area stay on screen; LoadOK hides both.
	 */
	private void LoadFaild(){
		progressBar.setVisibility(View.GONE);
		loadText.setText(getString(R.string.click_screen_retry));
	}
	
	private void LoadOK(){
		progressBar.setVisibility(View.GONE);
		LoadButton.setVisibility(View.GONE);
	}
	
	/**
	 * checkAlarm returns -1 when no matching alarm exists and the alarm id when one does, so -1
	 * gives the set label and a positive id gives the cancel label. When pushPlayChannel is
	 * neither 0 nor 1, id stays 0 and the layout's own text remains.
	 */
	private void initTimingButton()
	{
		int id = 0;
		if(AnyRadioApplication.pushPlayChannel == 0){
			id = checkAlarm(AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelID, 
							AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ProgrammeStartTime);
		}else if(AnyRadioApplication.pushPlayChannel == 1){
			id = checkAlarm(AnyRadioApplication.gPlayingItem.ChannelID, 
					        AnyRadioApplication.gPlayingItem.ProgrammeStartTime);			
		}
		
		if(id == -1){
			SetCancelTiming.setText(getString(R.string.Warn_Title5));
		}else if(id > 0){
			SetCancelTiming.setText(getString(R.string.timing_set_cancel));
		}
	}
	
	/**
	 * The background call fills the global gProgrammeInfoItems. onPostExecute runs on the UI
	 * thread and replaces it, then redraws; a failed load shows the retry text instead.
	 */
	private void LoadingData()
	{
		new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>() {
			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) {
				return AnyRadio_CommonFuncs.ProgrammeInfoToVector();
			}
			@Override
			protected void onPreExecute(){
				LoadStart();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {
				if(result == null){
					LoadFaild();
					return;
				}
				LoadOK();
				// The global list is replaced only on a non-null result, so a failed retry keeps
				// whatever data was loaded before.
				AnyRadioApplication.gProgrammeInfoItems = result;
				FlushPrgrammeInfo();
				super.onPostExecute(result);
			}

		}.execute();	
	}
	
	private void myToast(String temp)
	{
		// The custom layout is inflated with no parent and shown briefly with default gravity and
		// zero offsets.
		LayoutInflater myinflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myToastView = myinflater.inflate(R.layout.mymessage,null);
		//获取布局中的TextView控件并赋值
		TextView tv =(TextView)myToastView.findViewById(R.id.message);
		tv.setText(temp);
		//初始化并设置MyToast的属性
		Toast toast =new Toast(this);
		toast.setView(myToastView);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);//位置相对, 水平偏移, 垂直偏移
		toast.setDuration(Toast.LENGTH_SHORT); 
		toast.show();
	}
	
	private void FlushPrgrammeInfo()
	{
		// An introduction of length 0 or 1 counts as empty, so a one-character pInfo such as "-"
		// shows the no_pr_info text instead.
		if(AnyRadioApplication.pInfo != null && AnyRadioApplication.pInfo.length() > 1){
			ProgrammeIntroduction.setText(AnyRadioApplication.pInfo);
		}else{
			ProgrammeIntroduction.setText(getString(R.string.no_pr_info));
		}
		// The adapter is rebound on every successful load, so a retry redraws the list from the
		// newly stored global vector.
		adpater_programme.setData(AnyRadioApplication.gProgrammeInfoItems);
		listView.setAdapter(adpater_programme);
		adpater_programme.notifyDataSetChanged();
	}
	
	private void ButtonListeners(){
		// Swaps the background on press and release to show feedback; returning false lets the
		// event go on, so the click listeners below still fire.
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(v.getId()){
				case R.id.BtnBack:
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.playbutton_ground);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.background);
					}
					break;
				case R.id.home_button_id:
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
		
		HomeButton.setOnTouchListener(listener);
		BackButton.setOnTouchListener(listener);
		
		BackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		HomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the open screens through FinishAllView, then starts the main screen.
				AnyRadio_CommonFuncs.FinishAllView();
				startActivity(new Intent(AnyRadio_Programme_Info.this, AnyRadio_Main.class));
			}
		});
		
		PlayChannels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In mode 0 the selected list entry becomes gPlayingItem and the list reference is
				// copied into gListItemsTmp before the play screen opens; mode 1 relies on
				// gPlayingItem already being set.
				if(AnyRadioApplication.pushPlayChannel == 0)
				{
					AnyRadioApplication.gPlayingItem = AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex);
					AnyRadioApplication.gListItemsTmp = AnyRadioApplication.gProgrammeListItems;
					startActivity(new Intent(AnyRadio_Programme_Info.this, AnyRadio_Play.class));
				}else if(AnyRadioApplication.pushPlayChannel == 1){
					startActivity(new Intent(AnyRadio_Programme_Info.this, AnyRadio_Play.class));
				}
			}
		});
		
		SetCancelTiming.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// LoginState 0 prompts for login instead of toggling. Otherwise, a result of -1
				// saves a new alarm and switches to the cancel label, and a positive id deletes
				// that alarm and switches back. The two branches differ only in where the channel
				// ID and start time come from.
				if(AnyRadioApplication.LoginState == 0)
				{
					LoginDialog();
				}else{
					int id = 0;
					if(AnyRadioApplication.pushPlayChannel == 0)
					{
						id = checkAlarm(AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelID, 
				        		        AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ProgrammeStartTime);
						if(id == -1){
							SetCancelTiming.setText(getString(R.string.timing_set_cancel));
							saveAlarm();
						}else if(id > 0){
							SetCancelTiming.setText(getString(R.string.Warn_Title5));
							Alarms.deleteAlarm(AnyRadio_Programme_Info.this, id);
							myToast(getString(R.string.cancel_programme_timing));
						}
					}else if(AnyRadioApplication.pushPlayChannel == 1){
						id = checkAlarm(AnyRadioApplication.gPlayingItem.ChannelID, 
								AnyRadioApplication.gPlayingItem.ProgrammeStartTime);
						if(id == -1){
							SetCancelTiming.setText(getString(R.string.timing_set_cancel));
							saveAlarm();
						}else if(id > 0){
							SetCancelTiming.setText(getString(R.string.Warn_Title5));
							Alarms.deleteAlarm(AnyRadio_Programme_Info.this, id);
							myToast(getString(R.string.cancel_programme_timing));
						}
					}
				}
				// The adapter held in AnyRadioApplication.pAdpater, if one is set, is refreshed
				// after every click, including when the login dialog was shown.
				if(AnyRadioApplication.pAdpater != null){
					AnyRadioApplication.pAdpater.notifyDataSetChanged();
				}	
			}
		});
		LoadButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				LoadingData();
			}
		});
	}
	
	/**
	 * Walks the rows of the filtered alarm cursor and stops at the first row whose match id is
	 * positive. It returns -1 for a null cursor, an empty cursor or no match; for example, rows
	 * whose ids are 3 and 5, with only 5 matching, return 5. A non-null cursor is closed before
	 * returning.
	 */
	private int checkAlarm(String chid, String time)
	{
		Cursor cur =  Alarms.getFilteredAlarmsCursor(getContentResolver()); 
        int ret = -1;
        if(cur != null){
	       if(cur.moveToFirst()){
	            do{
	            	ret = SearchAlarm(cur, chid, time);
	            	if(ret > 0){ break; }
	            }while(cur.moveToNext());
	        }
	       cur.close();
        }
		return ret;
	}
	
	/**
	 * An Alarm is built from the current cursor row. Both strings must be exactly equal, so the
	 * start time has to be written zero-padded: an alarm at 8:05 becomes "08:05" and does not
	 * match a start time of "8:05". chid must be non-null because equals is called on it.
	 */
	private int SearchAlarm(Cursor cur, String chid, String time)
	{
    	Alarm alarm = new Alarm(cur);   
    	String alarm_ch_id = GetId(alarm.item);
    	String alarm_time = GetTime(alarm.hour, alarm.minutes);
    	AnyRadioApplication.DebugLog("chid:" + chid);
		AnyRadioApplication.DebugLog("time:" + time);
		AnyRadioApplication.DebugLog("alarm_ch_id:" + alarm_ch_id);
		AnyRadioApplication.DebugLog("alarm_time:" + alarm_time);
    	if(chid.equals(alarm_ch_id) && time.equals(alarm_time)){
    		return alarm.id;
    	}
    	return -1;
	}
	
	/**
	 * Only items with at least 8 '|'-separated fields give an ID; getItem writes 13 fields, so its
	 * items qualify. Shorter items return "", which matches only an empty channel ID.
	 */
	private String GetId(String item)
	{
		  String[] pValues = item.split("\\|");
		  if(pValues.length >= 8){
		      return pValues[0];
		  }else{
			  return "";
		  }                                              
	}
	
	private String GetTime(int h, int m)
	{
	    return (getDoubleTime(Integer.toString(h)) + ":" +
		                getDoubleTime(Integer.toString(m)));
	}
	
	/**
	 * Pads one-character strings with a leading zero, so "7" becomes "07" and "12" is returned
	 * unchanged.
	 */
	public String getDoubleTime(String s)
	{
	     if (s.length() == 1) {
	         return "0" + s;
	     }
	     return s;
	}
	
	/**
	 * The start time must be parsed first, because the alarm copies hour and minutes. The id is
	 * pIndex + 1, so index 0 gives id 1; this keeps the id positive, which checkAlarm needs to
	 * treat it as a match. pIndex is used for the id in both modes.
	 */
	private void saveAlarm()
	{
			getTime();
			Alarm alarm = new Alarm();
			alarm.id = AnyRadioApplication.pIndex+1;
			alarm.enabled = true;
			alarm.hour = hour;
			alarm.minutes = minutes;
			alarm.daysOfWeek = new Alarm.DaysOfWeek(0);
			alarm.label = getLabel();
			alarm.item = getItem();
			alarm.ihour = 0;
			alarm.iminutes = 0;
			alarm.enabledinterval = false;
			Alarms.addAlarm(this, alarm);
			myToast(getString(R.string.programme_timing));
			AnyRadioApplication.DebugLog("alarm.id:" + alarm.id);
			AnyRadioApplication.DebugLog("alarm.hour:" + alarm.hour);
			AnyRadioApplication.DebugLog("alarm.minutes:" + alarm.minutes);
			AnyRadioApplication.DebugLog("alarm.label:" + alarm.label);
			AnyRadioApplication.DebugLog("alarm.item:" + alarm.item);	
	}
	
	private String getLabel()
	{
    	// Returns "" when pushPlayChannel is neither 0 nor 1.
    	String chName = "";
      	if(AnyRadioApplication.pushPlayChannel == 0)
       	{
      		chName =  AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelName;
       	}else if(AnyRadioApplication.pushPlayChannel == 1){
       		chName = AnyRadioApplication.gPlayingItem.ChannelName;
       	}
      	return chName;
	}
	
	// Channel fields joined with '|', ending in a newline
	private String getItem()
	{
		// The 13 fields follow a fixed order with ChannelID first, because GetId reads field 0
		// back when matching. A null field is concatenated as the text "null", and any value that
		// itself holds '|' shifts the later fields.
		String item = "";
		if(AnyRadioApplication.pushPlayChannel == 0)
      	{
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelID;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelName;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelEnName;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelContent;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAreas;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAddress;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelType;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelHeat;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelSampleRate;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelBitRate;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAreasNew;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAvailable;
			item += "|";
			item += AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).FMChannelName;
		    item += "\n";
      	}else if(AnyRadioApplication.pushPlayChannel == 1){
      		item += AnyRadioApplication.gPlayingItem.ChannelID;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelName;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelEnName;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelContent;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelAreas;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelAddress;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelType;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelHeat;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelSampleRate;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelBitRate;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelAreasNew;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.ChannelAvailable;
			item += "|";
			item += AnyRadioApplication.gPlayingItem.FMChannelName;
		    item += "\n";
      	}
		return item;
	}
	
	private void getTime()
    {
    	// A start time like "08:30" sets hour to 8 and minutes to 30. A non-numeric part makes
    	// Integer.parseInt throw NumberFormatException. When pushPlayChannel is neither 0 nor 1,
    	// the two empty strings are parsed and throw.
    	String[] pValues = {"", ""};
    	if(AnyRadioApplication.pushPlayChannel == 0)
       	{
    		pValues = AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ProgrammeStartTime.split("\\:");  
    	}else if(AnyRadioApplication.pushPlayChannel == 1){
    		pValues = AnyRadioApplication.gPlayingItem.ProgrammeStartTime.split("\\:");
    	}
    	if(pValues.length >= 2)
    	{
    		hour = Integer.parseInt(pValues[0]);
    		minutes = Integer.parseInt(pValues[1]);  
    	}  
    }
	
	private void LoginDialog()
	{
		// Yes opens the login screen; No has an empty handler, so the dialog just closes.
		new AlertDialog.Builder(this).setTitle(R.string.Warn_Title).setMessage(R.string.login_warnning).setPositiveButton
		(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				startActivity(new Intent(AnyRadio_Programme_Info.this, AnyRadio_Login.class));
			}
			}).setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			}).show();
	}
	
	// 按下返回键时关闭本界面，音量键和菜单键交给系统处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and volume keys go to the default handling. Back finishes only on its first,
        // non-repeated press, then falls through to default. Back and every other key return true,
        // so they are consumed here.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
        	return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_VOLUME_UP:
        	return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_BACK:
        	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
			{
				finish();
			}                   
        default:
        	return true;
        }
	}
}

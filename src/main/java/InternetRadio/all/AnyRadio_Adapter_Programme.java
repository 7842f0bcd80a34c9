/*
 * Lists programmes with a per-row alarm toggle and keeps each row's icon in step with the alarms
 * stored through Alarms. getView stores the row position as the arrow view's id, and checkAlarm
 * reports whether a saved alarm matches the row's channel id and start time. A click copies that
 * id into AnyRadioApplication.pIndex. saveAlarm, getLabel, getItem and getTime all read the
 * programme at pIndex from gProgrammeListItems, so pIndex must be set before any of them runs.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

/**
 * Programme list item adapter with an alarm toggle per item
 * 
 */
public class AnyRadio_Adapter_Programme extends AnyRadio_BaseUIAdapter {
	private Context mcontext;
	private static AnyRadioApplication app = null;
	/**
	 * getTime fills these from the selected programme's start time and saveAlarm reads them. Being
	 * static, they are shared by all instances.
	 */
	private static int hour = 0;
	private static int minutes = 0;
	private final int alarmadd = R.drawable.circle_arrow;
	private final int alarmdel = R.drawable.del_alarm_normal;
	public AnyRadio_Adapter_Programme(Context context) {
		super(context);
		mcontext = context;
		app = (AnyRadioApplication)context.getApplicationContext();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_programme, null);
			holder = new ViewHolder();
			holder.channels_name = (TextView) convertView.findViewById(R.id.channels_name);
			holder.programme_starttime = (TextView) convertView.findViewById(R.id.programme_starttime);
			holder.programme_endtime = (TextView) convertView.findViewById(R.id.programme_endtime);
			holder.programme_content = (TextView) convertView.findViewById(R.id.programme_name);
			holder.ArrowButton = (ImageView) convertView.findViewById(R.id.radio_decorate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(AnyRadioApplication.ZhorEn==1){
			holder.channels_name.setText(data.elementAt(position).ChannelName+data.elementAt(position).FMChannelName + " "+ data.elementAt(position).DJ);
		}else{
			holder.channels_name.setText(data.elementAt(position).ChannelEnName+data.elementAt(position).FMChannelName + " "+ data.elementAt(position).DJ);
		}
		holder.programme_starttime.setText(data.elementAt(position).ProgrammeStartTime);
		holder.programme_endtime.setText(mcontext.getString(R.string.split_to)+data.elementAt(position).ProgrammeEndTime);
		holder.programme_content.setText(data.elementAt(position).ProgrammeName);
		
		// The position is kept as the view's id so that the click listener can recover the tapped
		// row through v.getId().
		holder.ArrowButton.setId(position);
		// A result of -1 means there is no matching alarm and shows the add icon, while a positive
		// alarm id shows the delete icon.
		int id = checkAlarm(data.elementAt(position).ChannelID,data.elementAt(position).ProgrammeStartTime);
		if (id == -1 && position == holder.ArrowButton.getId()) {
			holder.ArrowButton.setImageResource(alarmadd);
		}else if(id > 0 && position == holder.ArrowButton.getId()) {
			holder.ArrowButton.setImageResource(alarmdel);
		}
		holder.ArrowButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(AnyRadioApplication.LoginState==0){
					LoginDialog();
				}else{
					AnyRadioApplication.pIndex = v.getId();
					// The alarm state is queried again at click time instead of reusing the value
					// from binding. The row is looked up in gProgrammeListItems, so adapter
					// positions must match that list's indices.
					int idok = checkAlarm(AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelID, AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ProgrammeStartTime);
					AnyRadioApplication.DebugLog("alarm set flag:" + idok);
					AnyRadioApplication.DebugLog("click view id:" + AnyRadioApplication.pIndex);
					if (idok == -1) {
						// set alarm
						saveAlarm();
					} else if (idok > 0) {
						// cancel alarm
						Alarms.deleteAlarm(mcontext, idok);
						myToast(mcontext.getString(R.string.cancel_programme_timing));
					}
				}
				// This runs after either branch, so the list redraws and getView recomputes the
				// icon of each visible row.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView channels_name;
		TextView fm_name;
		TextView programme_starttime;
		TextView programme_endtime;
		TextView programme_dj;
		TextView channels_bitrate;
		TextView programme_content;
		ImageView ArrowButton;
	}

	/**
	 * Walks the filtered alarm cursor from its first row and stops at the first alarm whose
	 * channel id and time both match, returning that alarm's id. A null cursor, an empty cursor or
	 * no match yields -1, and the cursor is closed before returning.
	 */
	private int checkAlarm(String chid, String time) {
		int ret = -1;
		Cursor cur = Alarms.getFilteredAlarmsCursor(mcontext.getContentResolver());
		if (cur != null) {
			if (cur.moveToFirst()) {
				while(true) {
					ret = SearchAlarm(cur, chid, time);
					if (ret > 0) {
						break;
					}
					if (!cur.moveToNext()) {
						break;
					}
				}
			}
			cur.close();
		}
		return ret;
	}

	/**
	 * Compares one cursor row. The channel id comes from the first field of the alarm's item
	 * record, and the time is rebuilt as HH:mm. A start of "07:05" matches hour 7 and minute 5,
	 * but "7:05" would not.
	 */
	private int SearchAlarm(Cursor cur, String chid, String time) {
		Alarm alarm = new Alarm(cur);
		String alarm_ch_id = GetId(alarm.item);
		String alarm_time = GetTime(alarm.hour, alarm.minutes);
		AnyRadioApplication.DebugLog("chid:" + chid);
		AnyRadioApplication.DebugLog("time:" + time);
		AnyRadioApplication.DebugLog("alarm_ch_id:" + alarm_ch_id);
		AnyRadioApplication.DebugLog("alarm_time:" + alarm_time);
		if(chid.equals(alarm_ch_id)){
			if(time.equals(alarm_time)){
				return alarm.id;
			}
		}
		return -1;
	}

	/**
	 * A record with fewer than eight fields gives an empty string. A record written by getItem,
	 * such as "123|Name|...", gives "123".
	 */
	private String GetId(String item) {
		// item is a '|' separated record starting with the channel id
		String pValues[] = item.split("\\|");
		if (pValues.length >= 8) {
			return pValues[0];
		}
		return "";
	}

	private String GetTime(int h, int m) {
		return this.getDoubleTime(Integer.toString(h)) + ":" + this.getDoubleTime(Integer.toString(m));
	}
	
	/**
	 * Pads only one-character strings, so 9 and 5 give "09:05" in GetTime, and "12" is left
	 * unchanged.
	 */
	public String getDoubleTime(String s) {
		return s.length() == 1 ? "0" + s : s;
    }
	
	/**
	 * The positive button opens AnyRadio_Login, and the negative button only closes the dialog.
	 */
	private void LoginDialog(){
		new AlertDialog.Builder(mcontext)
		.setTitle(R.string.Warn_Title)
		.setMessage(R.string.login_warnning)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(mcontext,
						AnyRadio_Login.class);
				mcontext.startActivity(intent);
				}
			})
		.setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	/**
	 * getTime must run first so that hour and minutes hold this programme's start time. The alarm
	 * has no weekdays and no repeat interval, and its id is pIndex plus one, so row 0 gives id 1.
	 */
	private void saveAlarm() {
		getTime();
		Alarm alarm = new Alarm();
		alarm.id = AnyRadioApplication.pIndex + 1;
		alarm.enabled = true;
		alarm.hour = hour;
		alarm.minutes = minutes;
		alarm.daysOfWeek = new Alarm.DaysOfWeek(0);
		alarm.label = getLabel();
		alarm.item = getItem();
		alarm.ihour = 0;
		alarm.iminutes = 0;
		alarm.enabledinterval = false;
		Alarms.addAlarm(mcontext, alarm);
		myToast(mcontext.getString(R.string.programme_timing));
	}

	private String getLabel() {
		return AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelName;
	}

	/**
	 * Joins thirteen channel fields with '|' and ends the record with a newline. The channel id
	 * comes first because GetId reads field 0.
	 */
	private String getItem() {
		return AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelID + "|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelName + 
				"|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelEnName + "|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelContent +
				"|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAreas + "|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAddress +
				"|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelType + "|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelHeat +
				"|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelSampleRate + 
        		"|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelBitRate + "|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAreasNew + "|" + 
				AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ChannelAvailable + "|" + AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).FMChannelName + "\n";
	}

	/**
	 * Splitting on ':' turns "08:30" into hour 8 and minutes 30. With fewer than two parts nothing
	 * changes. A part that fails to parse keeps its value, and any value after it, from the
	 * previous call.
	 */
	private static void getTime() {
		String pValues[] = AnyRadioApplication.gProgrammeListItems.get(AnyRadioApplication.pIndex).ProgrammeStartTime.split("\\:");
		if (pValues.length >= 2) {
			try {
				hour = Integer.parseInt(pValues[0]);
				minutes = Integer.parseInt(pValues[1]);
			} catch (Exception e) {
				AnyRadioApplication.DebugLog("Data format error!");
			}
		}
	}

	/**
	 * Shows the text in the custom mymessage layout as a long toast with no gravity and zero
	 * offsets.
	 */
	private void myToast(String temp) {
		LayoutInflater inflater1 = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflater1.inflate(R.layout.mymessage, null);
		TextView tv = (TextView) view1.findViewById(R.id.message);
		tv.setText(temp);
		Toast toast = new Toast(mcontext);
		toast.setView(view1);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}

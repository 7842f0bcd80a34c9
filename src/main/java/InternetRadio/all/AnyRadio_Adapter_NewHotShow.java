/*
 * Lists hot-show channels, with each row showing the FM name, channel name, current programme and
 * bit rate. Rows come from new_item_recommend, and a ViewHolder in the view tag avoids repeated
 * lookups. The programme and bit-rate fields switch to placeholder strings when the item has no
 * data for them.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Vector;

/**
 * Hot-show channels with the current programme, FM name and bit rate.
 */
public class AnyRadio_Adapter_NewHotShow extends AnyRadio_BaseUIAdapter
{
	private final int YELLOW = 0xff9000;
	AnyRadioApplication app = null;
	private Context mcontext;
	public AnyRadio_Adapter_NewHotShow(Context context) {
		
		super(context);
		app = (AnyRadioApplication)context.getApplicationContext();
		mcontext = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Vector<AnyRadio_ItemBean> data = datas;
		
		ViewHolder viewHolder = null;
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.new_item_recommend,null);
			viewHolder = new ViewHolder();
			
			viewHolder.channels_name = (TextView) convertView.findViewById(R.id.channels_name);
			viewHolder.fm_name = (TextView) convertView.findViewById(R.id.fm_text);
			viewHolder.programme_starttime = (TextView) convertView.findViewById(R.id.programme_starttime);
			viewHolder.channels_bitrate = (TextView) convertView.findViewById(R.id.bitrate_text);
			// The programme name is shown in the view with id programme_dj.
			viewHolder.programme_content = (TextView) convertView.findViewById(R.id.programme_dj);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.fm_name.setText(data.elementAt(position).FMChannelName);
		
		// ProgrammeName must not be null. An empty name shows the no_pr_info string instead of a
		// time range such as "08:00-09:00".
		if(data.elementAt(position).ProgrammeName.length()>0)
		{
			viewHolder.programme_starttime.setText(data.elementAt(position).ProgrammeStartTime+"-"+ data.elementAt(position).ProgrammeEndTime);
			viewHolder.programme_content.setText(data.elementAt(position).ProgrammeName);
		}
		else
		{
			viewHolder.programme_starttime.setText(mcontext.getString(R.string.no_pr_info));
			// Cleared because a recycled row would otherwise keep the previous row's programme
			// name.
			viewHolder.programme_content.setText("");
		}

		if(AnyRadioApplication.ZhorEn == 1){
			viewHolder.channels_name.setText(data.elementAt(position).ChannelName); 
		}else{
			viewHolder.channels_name.setText(data.elementAt(position).ChannelEnName); 
		}
		
		// A bit rate of "0" shows the bit_rate string instead of a number; any other value gets a
		// suffix, so "128" shows as "128K".
		if (data.elementAt(position).ChannelBitRate.equals("0"))
		{
			viewHolder.channels_bitrate.setText(mcontext.getString(R.string.bit_rate)); 
			viewHolder.channels_bitrate.setTextColor(Color.rgb(255, 144, 0));
		} 
		else 
		{
			viewHolder.channels_bitrate.setText(data.elementAt(position).ChannelBitRate + "K"); 
			viewHolder.channels_bitrate.setTextColor(Color.rgb(255, 144, 0));
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		TextView channels_name;
		TextView channels_bitrate;
		TextView programme_dj;
		TextView programme_starttime;
		TextView programme_endtime;
		TextView fm_name;
		TextView programme_content;
	}
}

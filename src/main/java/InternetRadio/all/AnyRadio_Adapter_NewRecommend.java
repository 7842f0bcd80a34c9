/*
 * Binds each AnyRadio_ItemBean in the inherited datas vector to a recommended-channel row that
 * shows the FM name, channel name, programme time span and title, and bitrate. getView inflates
 * new_item_recommend only when no recycled view is supplied, and it keeps the row's TextViews in a
 * ViewHolder stored as the view tag so a reused row skips the lookups.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_NewRecommend extends AnyRadio_BaseUIAdapter {
	private final int YELLOW = 0xff9000;
	AnyRadioApplication app = null;
	private Context mcontext;
	
	public AnyRadio_Adapter_NewRecommend(Context context) {
		super(context);
		app = (AnyRadioApplication)context.getApplicationContext();
		mcontext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.new_item_recommend, null);
			holder = new ViewHolder();
			holder.channels_name = (TextView) convertView.findViewById(R.id.channels_name);
			holder.fm_name = (TextView) convertView.findViewById(R.id.fm_text);
			holder.programme_starttime = (TextView) convertView.findViewById(R.id.programme_starttime);
			holder.channels_bitrate = (TextView) convertView.findViewById(R.id.bitrate_text);
			holder.programme_content = (TextView) convertView.findViewById(R.id.programme_dj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fm_name.setText(data.elementAt(position).FMChannelName);
		// An empty ProgrammeName means there is no schedule, so the time slot shows the no_pr_info
		// string and the title is cleared, which stops a recycled row from keeping the previous
		// item's title. Otherwise a start of 08:00 and an end of 09:00 read "08:00-09:00".
		if(data.elementAt(position).ProgrammeName.length()>0){
			holder.programme_starttime.setText(data.elementAt(position).ProgrammeStartTime + "-" + data.elementAt(position).ProgrammeEndTime);
			holder.programme_content.setText(data.elementAt(position).ProgrammeName);
		}else{
			holder.programme_starttime.setText(mcontext.getString(R.string.no_pr_info));
			holder.programme_content.setText("");
		}
		
		// ZhorEn equal to 1 picks ChannelName; any other value picks ChannelEnName.
		if(AnyRadioApplication.ZhorEn==1){
			holder.channels_name.setText(data.elementAt(position).ChannelName);
		}else{
			holder.channels_name.setText(data.elementAt(position).ChannelEnName);
		}
		// A bitrate of "0" shows the bit_rate string instead of a number, and any other value gets
		// a suffix, so "128" becomes "128K". Both branches use the same orange, rgb(255,144,0).
		if(data.elementAt(position).ChannelBitRate.equals("0")){
			holder.channels_bitrate.setText(mcontext.getString(R.string.bit_rate));
			holder.channels_bitrate.setTextColor(Color.rgb(255, 144, 0));
		}else{
			holder.channels_bitrate.setText(data.elementAt(position).ChannelBitRate+"K");
			holder.channels_bitrate.setTextColor(Color.rgb(255, 144, 0));
		}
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
	}

}

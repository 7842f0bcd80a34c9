/*
 * Settings-list adapter that builds one row per item in the inherited datas vector. Each row shows
 * a name, a sub-name and an icon chosen by parsing the item's ChannelID as an integer. Row views
 * come from item_set and are recycled through a ViewHolder stored as the view's tag.
 * AnyRadioApplication.ZhorEn picks the name field, and AnyRadioApplication.isNeedMark picks one of
 * two ID-to-icon tables. The two tables agree on IDs 0–7; with the flag set, ID 8 is the score
 * icon and 9–11 follow, while without it 8–10 take the last three icons and 11 gets none.
 */
package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Set extends AnyRadio_BaseUIAdapter {
	AnyRadioApplication app = null;

	public AnyRadio_Adapter_Set(Context context) {
		super(context);
		app = (AnyRadioApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Local alias of the inherited item vector. position must be below its size, because
		// elementAt here sits outside any try block and throws on a bad index.
		Vector<AnyRadio_ItemBean> data = datas;
		// A null convertView means no recycled row exists, so the layout is inflated and its three
		// child views are looked up once and cached in the tag. A recycled row reuses the cached
		// holder and skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_title_icon);
			holder.name = (TextView) convertView.findViewById(R.id.list_live_name);
			holder.subname = (TextView) convertView.findViewById(R.id.list_sub_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// ChannelName is shown when ZhorEn is 1, and ChannelEnName for any other value.
		if(AnyRadioApplication.ZhorEn==1) {
			holder.name.setText(data.elementAt(position).ChannelName);
		} else {
			holder.name.setText(data.elementAt(position).ChannelEnName);
		}	
		holder.subname.setText(data.elementAt(position).ChannelSubName);
		
		// The mark table has one more entry than the other table. For example, ChannelID "8" gets
		// the score icon here but version_info in the else branch, and "11" gets exit_program here
		// but no icon there.
		if(AnyRadioApplication.isNeedMark){
			try {
				// A non-numeric ChannelID makes parseInt throw, which is caught below. That row,
				// like one whose ID falls to default, keeps whatever icon the recycled view last
				// showed.
				switch(Integer.parseInt(data.elementAt(position).ChannelID)) {
				case 0:
					holder.icon.setImageResource(R.drawable.traffic_icon);
					break;
				case 1:
					holder.icon.setImageResource(R.drawable.set_timing_play);
					break;
				case 2:
					holder.icon.setImageResource(R.drawable.login_register);
					break;
				case 3:
					holder.icon.setImageResource(R.drawable.buffer_icon);
					break;
				case 4:
					holder.icon.setImageResource(R.drawable.channel_no);
					break;
				case 5:
					holder.icon.setImageResource(R.drawable.help_guide);
					break;
				case 6:
					holder.icon.setImageResource(R.drawable.isp_icon);
					break;
				case 7:
					holder.icon.setImageResource(R.drawable.check_update);
					break;
				case 8:
					holder.icon.setImageResource(R.drawable.score);
					break;
				case 9:
					holder.icon.setImageResource(R.drawable.version_info);
					break;
				case 10:
					holder.icon.setImageResource(R.drawable.help);
					break;
				case 11:
					holder.icon.setImageResource(R.drawable.exit_program);
					break;
				default:
					break;
				}
			} catch(Exception e) { 
				AnyRadioApplication.DebugLog("Data format error!");
			}
		} else {
			try {
				switch(Integer.parseInt(data.elementAt(position).ChannelID)) {
				case 0:
					holder.icon.setImageResource(R.drawable.traffic_icon);
					break;
				case 1:
					holder.icon.setImageResource(R.drawable.set_timing_play);
					break;
				case 2:
					holder.icon.setImageResource(R.drawable.login_register);
					break;
				case 3:
					holder.icon.setImageResource(R.drawable.buffer_icon);
					break;
				case 4:
					holder.icon.setImageResource(R.drawable.channel_no);
					break;
				case 5:
					holder.icon.setImageResource(R.drawable.help_guide);
					break;
				case 6:
					holder.icon.setImageResource(R.drawable.isp_icon);
					break;
				case 7:
					holder.icon.setImageResource(R.drawable.check_update);
					break;
				case 8:
					holder.icon.setImageResource(R.drawable.version_info);
					break;
				case 9:
					holder.icon.setImageResource(R.drawable.help);
					break;
				case 10:
					holder.icon.setImageResource(R.drawable.exit_program);
					break;
				default:
					break;
				}
			} catch(Exception e) { 
				AnyRadioApplication.DebugLog("Data format error!");
			}
		}
		
		return convertView;
	}

	/**
	 * Cached child views of one row, attached to the row view with setTag so recycled rows skip
	 * the lookups.
	 */
	class ViewHolder {
		/** 图标 */
		ImageView icon;
		/** ItemName */
		TextView name;
		/** ItemSubName */
		TextView subname;
	}
}

/*
 * Adapter for the timer option list, using the same item_set_timer row layout and the same
 * ViewHolder recycling as the stop-timer list. The only per-item state shown is the switch icon on
 * the row whose ChannelID parses to 0, which reflects AnyRadioApplication.isCheckTimer. Names
 * follow the ZhorEn flag like the other setting adapters.
 */
package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Timer extends AnyRadio_BaseUIAdapter {
	AnyRadioApplication app = null;

	public AnyRadio_Adapter_Timer(Context context) {
		super(context);
		app = (AnyRadioApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set_timer, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.list_live_name);
			holder.subname = (TextView) convertView.findViewById(R.id.list_sub_name);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.arrow_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(AnyRadioApplication.ZhorEn==1) {
			holder.name.setText(data.elementAt(position).ChannelName);
		} else {
			holder.name.setText(data.elementAt(position).ChannelEnName);
		}
		holder.subname.setText(data.elementAt(position).ChannelSubName);
		
		// If parseInt throws, the exception is caught and logged. Rows with a nonzero ID never
		// touch icon1, so they show the layout's icon or whatever icon the recycled view last
		// held.
		try {
			if(Integer.parseInt(data.elementAt(position).ChannelID)==0) {
				// For example, with isCheckTimer false, row 0 shows traffic_off, and after the
				// flag turns true it shows traffic_on only once the list redraws.
				if (AnyRadioApplication.isCheckTimer == false) {
					holder.icon1.setImageResource(R.drawable.traffic_off);
				} else {
					holder.icon1.setImageResource(R.drawable.traffic_on);
				}
			}
		} catch(Exception e) { 
			AnyRadioApplication.DebugLog("Data format error!");
		}
		return convertView;
	}

	class ViewHolder {
		/** ItemName */
		TextView name;
		/** ItemSubName */
		TextView subname;
		/** 图标1 */
		ImageView icon1;
	}
}

/*
 * Adapter for the update-settings list, using the item_set_update layout, whose rows carry a
 * leading icon and a trailing switch icon. The leading icon is chosen by ChannelID: 0 gets the
 * auto-check icon and 1 gets the check-update icon. Only row 0 also gets the switch icon, which
 * reflects AnyRadioApplication.isCheckUpdate.
 */
package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Update extends AnyRadio_BaseUIAdapter {
	AnyRadioApplication app = null;

	public AnyRadio_Adapter_Update(Context context) {
		super(context);
		app = (AnyRadioApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set_update, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_title_icon);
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
		// ChannelSubName is shown as stored, with no choice by ZhorEn.
		holder.subname.setText(data.elementAt(position).ChannelSubName);
		
		// IDs other than 0 and 1 leave the leading icon unchanged. A non-numeric ID is logged here
		// and then parsed and logged again by the second try block.
		try {
			switch(Integer.parseInt(data.elementAt(position).ChannelID)) {
			case 0:
				holder.icon.setImageResource(R.drawable.set_auto_check);
				break;
			case 1:
				holder.icon.setImageResource(R.drawable.check_update);
				break;
			default:
				break;
			}
		} catch(Exception e) { 
			AnyRadioApplication.DebugLog("Data format error!");
		}
		
		// ChannelID is parsed a second time, separately from the block above, so a failure here
		// does not undo the leading icon already set.
		try {
			if(Integer.parseInt(data.elementAt(position).ChannelID)==0) {
				if (AnyRadioApplication.isCheckUpdate == false) {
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

	/**
	 * Cached child views of one row; icon is the leading image and icon1 is the switch image.
	 */
	class ViewHolder {
		/** 图标 */
		ImageView icon;
		/** ItemName */
		TextView name;
		/** ItemSubName */
		TextView subname;
		/** 图标1 */
		ImageView icon1;
	}
}

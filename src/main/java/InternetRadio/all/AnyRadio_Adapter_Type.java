package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Vector;

/**
 * Area, type and city rows of the classify pages: the name and, below it, the sub name.
 */
public class AnyRadio_Adapter_Type extends AnyRadio_BaseUIAdapter {

	public AnyRadio_Adapter_Type(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.list_live_name);
			holder.subname = (TextView) convertView.findViewById(R.id.list_sub_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (AnyRadioApplication.ZhorEn == 1) {
			holder.name.setText(data.elementAt(position).ChannelName);
		} else {
			holder.name.setText(data.elementAt(position).ChannelEnName);
		}
		holder.subname.setText(data.elementAt(position).ChannelSubName);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView subname;
	}
}

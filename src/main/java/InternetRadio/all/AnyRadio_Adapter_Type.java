/*
 * List adapter that inflates item_set rows and keeps their two text views in a ViewHolder set as
 * the row's tag. It fills the row through bind, which subclasses override to show other fields of
 * the same item.
 */
package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
		// A recycled row reuses its tagged holder, so findViewById runs only once per inflated
		// row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.list_live_name);
			holder.subname = (TextView) convertView.findViewById(R.id.list_sub_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// datas is not null here, because getCount reports 0 rows when it is null.
		bind(holder, datas.elementAt(position));
		return convertView;
	}

	void bind(ViewHolder holder, AnyRadio_ItemBean item) {
		if (AnyRadioApplication.ZhorEn == 1) {
			holder.name.setText(item.ChannelName);
		} else {
			holder.name.setText(item.ChannelEnName);
		}
		holder.subname.setText(item.ChannelSubName);
	}

	class ViewHolder {
		TextView name;
		TextView subname;
	}
}

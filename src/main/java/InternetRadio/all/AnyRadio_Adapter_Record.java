package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Vector;

/**
 * Rows of the records page: the recording's name and, below it, its start time and duration
 * after the labels the page keeps in iRecordSubName and iRecordSubName2.
 */
public class AnyRadio_Adapter_Record extends AnyRadio_BaseUIAdapter {

	public AnyRadio_Adapter_Record(Context context) {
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
		AnyRadio_ItemBean item = data.elementAt(position);
		if (AnyRadioApplication.ZhorEn == 1) {
			holder.name.setText(item.showName);
		} else {
			holder.name.setText(item.showEnName);
		}
		holder.subname.setText(AnyRadioApplication.iRecordSubName + item.startTime + "  "
				+ AnyRadioApplication.iRecordSubName2 + item.durationSeconds);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView subname;
	}
}

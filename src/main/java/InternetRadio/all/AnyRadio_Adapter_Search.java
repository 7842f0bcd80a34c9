/*
 * Fills item_search_key rows with each item's channel name, and reuses recycled views through a
 * ViewHolder kept in the view tag.
 */
package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Search extends AnyRadio_BaseUIAdapter {
	private final int YELLOW = 0xff9000;
	AnyRadioApplication app = null;
	private Context mcontext;
	
	public AnyRadio_Adapter_Search(Context context) {
		super(context);
		app = (AnyRadioApplication)context.getApplicationContext();
		mcontext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_key, null);
			holder = new ViewHolder();
			holder.radio_name_text = (TextView) convertView.findViewById(R.id.radio_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Always uses ChannelName. This adapter does not consult ZhorEn, so it never shows
		// ChannelEnName.
		holder.radio_name_text.setText(data.elementAt(position).ChannelName);
		
		return convertView;
	}

	class ViewHolder {
		TextView radio_name_text;
		TextView radio_state_text;
	}

}

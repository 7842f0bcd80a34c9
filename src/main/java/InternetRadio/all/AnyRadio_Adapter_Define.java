/*
 * Shows one channel name per row from the inherited datas vector: ChannelName when ZhorEn is 1,
 * ChannelEnName otherwise. Rows come from item_define_radio, with a ViewHolder kept in each view's
 * tag.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Define extends AnyRadio_BaseUIAdapter{
	
	private final static Bitmap Bitmap = null;
	
	AnyRadioApplication app = null;
	
	public AnyRadio_Adapter_Define(Context context) {
		
		super(context);
		app = (AnyRadioApplication)context.getApplicationContext();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		Vector<AnyRadio_ItemBean> data = datas;
		
		// Recycled rows reuse the holder from the tag, so findViewById runs only when a row is
		// inflated.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_define_radio,
					null);
			viewHolder = new ViewHolder();
			viewHolder.radio_name_text = (TextView) convertView
					.findViewById(R.id.radio_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(AnyRadioApplication.ZhorEn == 1){
			viewHolder.radio_name_text.setText(data.elementAt(position).ChannelName);
		}else{
			viewHolder.radio_name_text.setText(data.elementAt(position).ChannelEnName);
		}  
		
		return convertView;
	}
	
	class ViewHolder
	{
		TextView radio_name_text; 

	}
}

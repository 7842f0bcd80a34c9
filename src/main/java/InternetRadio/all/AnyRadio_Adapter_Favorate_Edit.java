/*
 * Lists channels for editing. Each row shows the name chosen by ZhorEn with FMChannelName
 * appended, plus a selected or unselected image from AnyRadioApplication.saveflag. saveflag is
 * indexed by the same position as datas, so it must be at least as long as the list.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Favorate_Edit extends AnyRadio_BaseUIAdapter{
	
	private final static Bitmap Bitmap = null;
	
	AnyRadioApplication app = null;
	
	public AnyRadio_Adapter_Favorate_Edit(Context context) {
		super(context);
		app = (AnyRadioApplication)context.getApplicationContext();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		Vector<AnyRadio_ItemBean> data = datas;
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_favorate_edit,
					null);
			viewHolder = new ViewHolder();
			viewHolder.radio_name_text = (TextView) convertView
					.findViewById(R.id.radio_name);
			viewHolder.radio_select = (ImageView) convertView.findViewById(R.id.radio_select_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(AnyRadioApplication.ZhorEn == 1){
			viewHolder.radio_name_text.setText(data.elementAt(position).ChannelName+data.elementAt(position).FMChannelName);
		}else{
			viewHolder.radio_name_text.setText(data.elementAt(position).ChannelEnName+data.elementAt(position).FMChannelName);
		}
		// Both branches set the image because a recycled row still shows the previous row's image.
		if(AnyRadioApplication.saveflag[position] == 1){
			viewHolder.radio_select.setImageResource(R.drawable.selected);
		}else{
			viewHolder.radio_select.setImageResource(R.drawable.no_select);
		}
		return convertView;
	}
	
	class ViewHolder
	{
		TextView radio_name_text; 
		ImageView radio_select;

	}
}

/*
 * Binds channels into item_recommend rows that show the FM name, channel name and bitrate. The
 * bitrate colour depends on the global isAvailableChannel flag and on each channel's
 * ChannelAvailable value. Views are reused through a ViewHolder stored as the row's tag.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Recommend extends AnyRadio_BaseUIAdapter {
	private final int YELLOW = 0xff9000;
	AnyRadioApplication app = null;
	private Context mcontext;
	
	public AnyRadio_Adapter_Recommend(Context context) {
		super(context);
		app = (AnyRadioApplication)context.getApplicationContext();
		mcontext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend, null);
			holder = new ViewHolder();
			holder.radio_fm = (TextView) convertView.findViewById(R.id.fm_text);
			holder.radio_name_text = (TextView) convertView.findViewById(R.id.radio_name);
			holder.radio_state_text = (TextView) convertView.findViewById(R.id.bitrate_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An FM name of "0" is shown as blank text, and any other value is shown as is.
		if(data.elementAt(position).FMChannelName.equals("0")){
			holder.radio_fm.setText("");
		}else{
			holder.radio_fm.setText(data.elementAt(position).FMChannelName);
		}
		// When isAvailableChannel is true, every row's bitrate is orange whatever its
		// ChannelAvailable value. In both branches, ZhorEn equal to 1 picks ChannelName and any
		// other value picks ChannelEnName.
		if (AnyRadioApplication.isAvailableChannel) {
			if(AnyRadioApplication.ZhorEn==1){
				holder.radio_name_text.setText(data.elementAt(position).ChannelName);
			}else{
				holder.radio_name_text.setText(data.elementAt(position).ChannelEnName);
			}
			// A bitrate of "0" shows the bit_rate string, and any other value gets a "K" suffix,
			// so "64" gives "64K".
			if(data.elementAt(position).ChannelBitRate.equals("0")){
				holder.radio_state_text.setText(mcontext.getString(R.string.bit_rate));
			}else{
				holder.radio_state_text.setText(data.elementAt(position).ChannelBitRate+"K");
			}
			holder.radio_state_text.setTextColor(Color.rgb(255, 144, 0));
		} else {
			if(AnyRadioApplication.ZhorEn==1){
				holder.radio_name_text.setText(data.elementAt(position).ChannelName);
			}else{
				holder.radio_name_text.setText(data.elementAt(position).ChannelEnName);
			}
			// Here availability decides the colour. ChannelAvailable "0" turns the bitrate gray,
			// while "1" and any other value keep it orange. The bitrate text follows the same rule
			// in every branch, so "0" with bitrate "64" shows "64K" in gray.
			if (data.elementAt(position).ChannelAvailable.equals("1") || data.elementAt(position).ChannelAvailable.equals("0")) {
				if (data.elementAt(position).ChannelAvailable.equals("1")) {
					if(data.elementAt(position).ChannelBitRate.equals("0")){
						holder.radio_state_text.setText(mcontext.getString(R.string.bit_rate));
					}else{
						holder.radio_state_text.setText(data.elementAt(position).ChannelBitRate+"K");
					}
					holder.radio_state_text.setTextColor(Color.rgb(255, 144, 0));
				} else if (data.elementAt(position).ChannelAvailable.equals("0")) {
					if(data.elementAt(position).ChannelBitRate.equals("0")){
						holder.radio_state_text.setText(mcontext.getString(R.string.bit_rate));
					}else{
						holder.radio_state_text.setText(data.elementAt(position).ChannelBitRate+"K");
					}
					holder.radio_state_text.setTextColor(Color.GRAY);
				}
			} else {
				if(data.elementAt(position).ChannelBitRate.equals("0")){
					holder.radio_state_text.setText(mcontext.getString(R.string.bit_rate));
				}else{
					holder.radio_state_text.setText(data.elementAt(position).ChannelBitRate+"K");
				}
				holder.radio_state_text.setTextColor(Color.rgb(255, 144, 0));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView radio_name_text;
		TextView radio_fm;
		TextView radio_state_text;
	}

}

/*
 * Binds each item's DJ name, introduction and profile picture into an item_programme_info row, and
 * reuses recycled views through a ViewHolder kept in the view tag. A single ImageDownloader serves
 * every row and is handed each item's DJProfileURL together with that row's header ImageView.
 */
package InternetRadio.all;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class AnyRadio_Adapter_Programme_Info extends AnyRadio_BaseUIAdapter {
	private final ImageDownloader imageDownloader = new ImageDownloader();
	private Context mcontext;
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public AnyRadio_Adapter_Programme_Info(Context context) {
		super(context);
		mcontext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Vector<AnyRadio_ItemBean> data = datas;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_programme_info, null);
			holder = new ViewHolder();
			holder.dj_header = (ImageView) convertView.findViewById(R.id.dj_header);
			holder.dj_name = (TextView) convertView.findViewById(R.id.dj_name);
			holder.dj_intro = (TextView) convertView.findViewById(R.id.dj_introduction);
			holder.current_dj = (TextView) convertView.findViewById(R.id.current_dj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dj_name.setText(data.elementAt(position).DJ);
		holder.dj_intro.setText(data.elementAt(position).Introduction);

		// The download is requested on every bind, recycled views included, with the current
		// item's URL and the row's header view.
		imageDownloader.download(data.elementAt(position).DJProfileURL, holder.dj_header);
		return convertView;
	}

	/**
	 * Exposes to callers the same downloader instance that getView uses for every row.
	 */
	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}

	class ViewHolder {
		ImageView dj_header;
		TextView dj_name;
		TextView dj_intro;
		TextView current_dj;
	}

}

/*
 * Shared row storage for the list adapters: a Vector set from outside, with count and item lookups
 * that treat a null Vector as an empty list.
 */
package InternetRadio.all;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Vector;

/**
 * Base of the list adapters: holds the rows, subclasses implement getView. The callers call
 * notifyDataSetChanged themselves after setData.
 */
public abstract class AnyRadio_BaseUIAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Vector<AnyRadio_ItemBean> datas;

	public AnyRadio_BaseUIAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	// data may be null; the list is then empty.
	public void setData(Vector<AnyRadio_ItemBean> data) {
		// The Vector is held, not copied. Later changes to it show once notifyDataSetChanged is
		// called.
		datas = data;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.elementAt(position);
	}

	// The context menus use the id as the list index.
	@Override
	public long getItemId(int position) {
		return position;
	}
}

package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Area, type and city rows of the classify pages.
 */
public class AnyRadio_Adapter_Type extends AnyRadio_BaseUIAdapter {

	public AnyRadio_Adapter_Type(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("AnyRadio_Adapter_Type.getView: not implemented yet");
	}
}

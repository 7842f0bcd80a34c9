package InternetRadio.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Recorded-file rows.
 */
public class AnyRadio_Adapter_Record extends AnyRadio_BaseUIAdapter {

	public AnyRadio_Adapter_Record(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("AnyRadio_Adapter_Record.getView: not implemented yet");
	}
}

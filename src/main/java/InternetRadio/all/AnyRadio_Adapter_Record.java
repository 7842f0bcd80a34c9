/*
 * Reuses the type adapter's row layout and view holder, and changes only what bind writes into the
 * two text views.
 */
package InternetRadio.all;

import android.content.Context;

/**
 * Rows of the records page: the recording's name and, below it, its start time and duration
 * after the labels the page keeps in iRecordSubName and iRecordSubName2.
 */
public class AnyRadio_Adapter_Record extends AnyRadio_Adapter_Type {

	public AnyRadio_Adapter_Record(Context context) {
		super(context);
	}

	@Override
	void bind(ViewHolder holder, AnyRadio_ItemBean item) {
		if (AnyRadioApplication.ZhorEn == 1) {
			holder.name.setText(item.showName);
		} else {
			holder.name.setText(item.showEnName);
		}
		// The start time and duration are appended exactly as stored in the item, with no
		// formatting here.
		holder.subname.setText(AnyRadioApplication.iRecordSubName + item.startTime + "  "
				+ AnyRadioApplication.iRecordSubName2 + item.durationSeconds);
	}
}

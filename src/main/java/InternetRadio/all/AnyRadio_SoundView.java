package InternetRadio.all;

import android.content.Context;
import android.view.View;

/**
 * Volume bar shown in a PopupWindow on the play screen.
 */
public class AnyRadio_SoundView extends View {
	private OnVolumeChangedListener mOnVolumeChangedListener;

	public interface OnVolumeChangedListener {
		void setYourVolume(int index);
	}

	public AnyRadio_SoundView(Context context) {
		super(context);
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener l) {
		mOnVolumeChangedListener = l;
	}
}

/*
 * Draws a vertical volume bar and turns touches on it into a music-stream volume step. The step is
 * kept in mIndex: it is read from AudioManager when the view is built, replaced on each touch, and
 * drawn in onDraw as an orange fill that rises from the bottom over a dark-grey background.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * Volume bar shown in a PopupWindow on the play screen: a vertical bar filled up to the music
 * volume. Touching it sets the level at the finger and reports it, in STREAM_MUSIC steps, to the
 * listener.
 */
public class AnyRadio_SoundView extends View {
	private OnVolumeChangedListener mOnVolumeChangedListener;
	private final AudioManager mAudioManager;
	private final Paint mPaint = new Paint();
	/**
	 * The step the bar shows, from 0 to the stream's maximum; only a touch changes it after
	 * construction.
	 */
	private int mIndex;

	public interface OnVolumeChangedListener {
		void setYourVolume(int index);
	}

	public AnyRadio_SoundView(Context context) {
		super(context);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener l) {
		mOnVolumeChangedListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Height is measured from the bottom and scaled to steps. On a 300-pixel bar with max 15,
		// a touch at y=100 gives round(200*15/300)=10. The clamp below keeps touches above or
		// below the view within 0..max.
		int index = Math.round((getHeight() - event.getY()) * max / getHeight());
		mIndex = Math.max(0, Math.min(max, index));
		if (mOnVolumeChangedListener != null) {
			mOnVolumeChangedListener.setYourVolume(mIndex);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(Color.rgb(0xff, 0x90, 0x00));
		// The fill top is in integer pixels. With height 300, index 10 and max 15, the fill starts
		// at 300-3000/15=100.
		canvas.drawRect(0, getHeight() - getHeight() * mIndex / max, getWidth(), getHeight(), mPaint);
	}
}

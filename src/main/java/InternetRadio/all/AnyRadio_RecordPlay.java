/*
 * Plays a recording by first stopping whatever plays. It then waits until every live and record
 * thread flag reads finished, and only then starts the record read, decode and PCM play threads.
 * RestartRecordPlay disables the play button and starts a 300 ms poll. The poll's STOP_PLAY
 * message re-enables the button and calls StartRecordPlay with the saved startSecond. A separate
 * one-second timer redraws the display. All playback state lives in AnyRadioApplication statics,
 * which are shared with Record_Server and other screens.
 */
package InternetRadio.all;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 录音回放: plays the recording in gPlayingItem (a row of the records page, ChannelCheck "RECORD")
 * through DataAnalyse's record threads: play/stop, a seek bar, the time played of the whole, the
 * name and the timed-stop icon. Playback goes on when the screen is left, with Record_Server
 * running.
 */
public class AnyRadio_RecordPlay extends BaseActivity {
	private static final int PLAY_STATE = 0;
	private static final int STOP_PLAY = 1;

	private ImageButton PlayButton;
	private TextView NameText, TimeText, SetTimerTime;
	private SeekBar RecordSeekBar;
	/**
	 * The timers are static, so they outlive one activity instance. RunTimeTimer and
	 * CheckThreadTimer cancel an older timer before replacing it.
	 */
	private static Timer PublicMessageTimer = null;
	/**
	 * While this is non-null, a start is pending. CheckPlayMode reads that to ignore a second end
	 * report.
	 */
	private static Timer RecordCheckThreadTimer = null;
	// where the recording starts once the threads of what played before have ended
	private int startSecond = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_record_play);
		AnyRadioApplication.pAnyRadio_record_play = this;

		NameText = (TextView) findViewById(R.id.TextName);
		TimeText = (TextView) findViewById(R.id.TextTime);
		SetTimerTime = (TextView) findViewById(R.id.timer_time);
		RecordSeekBar = (SeekBar) findViewById(R.id.record_seekbar);
		PlayButton = (ImageButton) findViewById(R.id.BtnPlay);
		AnyRadioApplication.RecordViewTimerIcon = (ImageView) findViewById(R.id.timer_stop_icon);
		// If a timed stop was already set before this screen opened, its icon and time are shown
		// at once.
		if (AnyRadioApplication.isCheckStopTimer) {
			DisplayTimerStop();
		}

		PlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play after a stop always restarts the recording from second 0.
				if (IsPlaying()) {
					StopRecordPlay();
				} else {
					RestartRecordPlay(0);
				}
			}
		});
		RecordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The position is taken only when the drag ends. Progress is in seconds, because
				// the bar's max is durationSec.
				RestartRecordPlay(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// The recording that already plays is only shown; any other starts.
		if (!IsPlaying() || !AnyRadioApplication.gPlayingItem.fileName.equals(AnyRadioApplication.iRecordPlayingFileName)) {
			RestartRecordPlay(0);
		}
		// The display is drawn at once instead of waiting for the first timer tick.
		FlushPlayState();
		RunTimeTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the display timer is cancelled. The thread poll and gBackgroundRecordTimer keep
		// running, so a pending start still happens and playback goes on after the screen closes.
		if (PublicMessageTimer != null) {
			PublicMessageTimer.cancel();
			PublicMessageTimer = null;
		}
	}

	private static boolean IsPlaying() {
		// Both conditions are needed: stop was not requested, and the PCM play thread has not
		// finished.
		return AnyRadio_ConValues.dataanalyse.stopRecordFlag == 0 && AnyRadioApplication.PlayRecordPCMThreadFinish == 0;
	}

	/**
	 * Stops the live station and the recording that play, then starts gPlayingItem at the given
	 * second once all their threads have ended.
	 */
	private void RestartRecordPlay(int second) {
		startSecond = second;
		// The record threads are always told to stop. The live station is stopped only if one of
		// its three threads still reads 0.
		AnyRadio_CommonFuncs.StopRecordFile();
		if (AnyRadioApplication.dataThreadFinish == 0 || AnyRadioApplication.PlayThreadFinish == 0
				|| AnyRadioApplication.DecodeThreadFinish == 0) {
			AnyRadio_CommonFuncs.Stop();
		}
		// The button stays disabled until the poll sees every thread finished, so a second restart
		// cannot overlap this one.
		PlayButton.setEnabled(false);
		CheckThreadTimer();
	}

	private void StartRecordPlay(int second) {
		AnyRadio_ItemBean item = AnyRadioApplication.gPlayingItem;
		DataAnalyse data = AnyRadio_ConValues.dataanalyse;
		// onCreate compares against this name to tell whether the opened item is the one already
		// playing.
		AnyRadioApplication.iRecordPlayingFileName = item.fileName;
		item.mp3CurTime = second;
		item.aacCurTime = second;
		item.raCurTime = second;
		// ReadRecordFile starts at the first frame when the position is 0, else at the CurTime.
		AnyRadioApplication.PlayRecordPosotion = second;
		// For example, second 3725 gives mHour 1, mMinute 3725 % 3600 / 60 = 2 and mSecond 5, so
		// 01:02:05 is shown, and the seek bar starts at 3725.
		AnyRadioApplication.mHour = second / 3600;
		AnyRadioApplication.mMinute = second % 3600 / 60;
		AnyRadioApplication.mSecond = second % 60;
		AnyRadioApplication.mSeekbarMax = second;
		// Both queues are emptied before the threads start, so no data left from earlier playback
		// reaches the decoder or the AudioTrack.
		AnyRadioApplication.iPcmBufs.clear();
		AnyRadioApplication.iPayBufs.clear();

		// The flags are set to 0 before the threads start, so IsPlaying is true at once. The poll
		// in MessageProcessing later waits for them to read 1 again.
		data.stopRecordFlag = 0;
		AnyRadioApplication.PlayRecordThreadFinish = 0;
		AnyRadioApplication.DecodeRecordThreadFinish = 0;
		AnyRadioApplication.PlayRecordPCMThreadFinish = 0;
		// nBlockAlign is the payload size of a WMA recording, as the records page takes it.
		data.PlayRecord(item.fileName, item.nBlockAlign == null ? 0 : Integer.parseInt(item.nBlockAlign));
		data.DecodeRecordPayload();
		data.PlayRePCM();

		AnyRadioApplication.gBackgroundRecordTimer = new Timer();
		// This sends gBackgroundRecordhandler one empty message a second, with the first one
		// second after the start.
		AnyRadioApplication.gBackgroundRecordTimer.schedule(new TimerTask() {
			public void run() {
				AnyRadioApplication.gBackgroundRecordhandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
		// Record_Server runs while a recording plays, and StopRecordPlay stops it.
		startService(new Intent(this, Record_Server.class));
		FlushPlayState();
	}

	/**
	 * Called when the recording has played to its end, and by the stop button.
	 */
	public void StopRecordPlay() {
		stopService(new Intent(this, Record_Server.class));
		AnyRadio_CommonFuncs.StopRecordFile();
		FlushPlayState();
	}

	/**
	 * After the end of a recording, by RecordPlayMode as ReadSetFile left it: 0 stays stopped, 1
	 * plays it again, 2 plays the next of the records list, 3 a random one of it.
	 */
	public void CheckPlayMode() {
		Vector<AnyRadio_ItemBean> items = AnyRadioApplication.gListRecordItems;
		// The end is reported by the read and by the play thread; the first report starts the next.
		if (AnyRadioApplication.RecordPlayMode == 0 || RecordCheckThreadTimer != null) {
			return;
		}
		// In mode 1, or with an empty or null list, gPlayingItem stays the same, so the same
		// recording plays again.
		if (AnyRadioApplication.RecordPlayMode > 1 && items != null && items.size() > 0) {
			if (AnyRadioApplication.RecordPlayMode == 2) {
				// For example, with 5 items and index 4, (4 + 1) % 5 = 0, so the next pick wraps
				// to the first.
				AnyRadioApplication.gRecordIndex = (AnyRadioApplication.gRecordIndex + 1) % items.size();
			} else {
				// nextInt(size) returns 0 to size - 1, so the same recording may be picked again.
				AnyRadioApplication.RecordPlayRandomNumber = new Random().nextInt(items.size());
				AnyRadioApplication.gRecordIndex = AnyRadioApplication.RecordPlayRandomNumber;
			}
			AnyRadioApplication.gPlayingItem = items.get(AnyRadioApplication.gRecordIndex);
			AnyRadioApplication.gPlayingItem.ChannelCheck = "RECORD";
		}
		RestartRecordPlay(0);
	}

	public void DisplayTimerStop() {
		SetTimerICON(true);
		SetTimerTime.setText(AnyRadioApplication.timer_stop_time);
	}

	public void CancelTimerStop() {
		SetTimerICON(false);
		AnyRadioApplication.timer_stop_time = "";
		SetTimerTime.setText(AnyRadioApplication.timer_stop_time);
	}

	// As on the player: the icon is shown at 45x45 and hidden at 0x0.
	private void SetTimerICON(boolean check) {
		ViewGroup.LayoutParams para = AnyRadioApplication.RecordViewTimerIcon.getLayoutParams();
		// The width copies the height, so the icon is either square at 45 or collapsed to 0.
		para.height = check ? 45 : 0;
		para.width = para.height;
		AnyRadioApplication.RecordViewTimerIcon.setLayoutParams(para);
	}

	/**
	 * Name, play/stop icon, seek bar and "played / whole" time, from the record clock that
	 * gBackgroundRecordhandler counts. Nothing is shown while gPlayingItem is null.
	 */
	private void FlushPlayState() {
		AnyRadio_ItemBean item = AnyRadioApplication.gPlayingItem;
		if (item == null) {
			return;
		}
		NameText.setText(AnyRadioApplication.ZhorEn == 1 ? item.showName : item.showEnName);
		PlayButton.setImageResource(IsPlaying() ? R.drawable.stopbutton : R.drawable.play_button);
		// Max and progress are both in seconds, so the thumb sits at mSeekbarMax out of
		// durationSec.
		RecordSeekBar.setMax(item.durationSec);
		RecordSeekBar.setProgress(AnyRadioApplication.mSeekbarMax);
		// Hours, minutes and seconds each pass through getDoubleTime, followed by " / " and the
		// item's durationSeconds text.
		TimeText.setText(AnyRadioApplication.getDoubleTime("" + AnyRadioApplication.mHour) + ":"
				+ AnyRadioApplication.getDoubleTime("" + AnyRadioApplication.mMinute) + ":"
				+ AnyRadioApplication.getDoubleTime("" + AnyRadioApplication.mSecond) + " / " + item.durationSeconds);
	}

	private void RunTimeTimer() {
		if (PublicMessageTimer != null) {
			PublicMessageTimer.cancel();
		}
		PublicMessageTimer = new Timer();
		PublicMessageTimer.schedule(new TimerTask() {
			public void run() {
				// The first tick comes after one second, and one follows every second after that.
				MessageProcessing.sendEmptyMessage(PLAY_STATE);
			}
		}, 1000, 1000);
	}

	// Polls every 300 ms until the live and the record threads have all ended.
	private void CheckThreadTimer() {
		if (RecordCheckThreadTimer != null) {
			RecordCheckThreadTimer.cancel();
		}
		RecordCheckThreadTimer = new Timer();
		RecordCheckThreadTimer.schedule(new TimerTask() {
			public void run() {
				MessageProcessing.sendEmptyMessage(STOP_PLAY);
			}
		}, 300, 300);
	}

	Handler MessageProcessing = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_STATE:
				FlushPlayState();
				break;
			case STOP_PLAY:
				// The non-null check drops ticks that were queued before the timer was cancelled.
				// Without it, a late tick could start the recording a second time.
				if (RecordCheckThreadTimer != null && AnyRadioApplication.dataThreadFinish == 1
						&& AnyRadioApplication.PlayThreadFinish == 1 && AnyRadioApplication.DecodeThreadFinish == 1
						&& AnyRadioApplication.PlayRecordThreadFinish == 1 && AnyRadioApplication.DecodeRecordThreadFinish == 1
						&& AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
					RecordCheckThreadTimer.cancel();
					RecordCheckThreadTimer = null;
					PlayButton.setEnabled(true);
					// startSecond is the value of the latest RestartRecordPlay, so a seek made
					// while waiting replaces the earlier position.
					StartRecordPlay(startSecond);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}

package InternetRadio.all;

/**
 * Plays recorded files.
 */
public class AnyRadio_RecordPlay extends BaseActivity {

	public void StopRecordPlay() {
		throw new UnsupportedOperationException("AnyRadio_RecordPlay.StopRecordPlay: not implemented yet");
	}

	public void CheckPlayMode() {
		throw new UnsupportedOperationException("AnyRadio_RecordPlay.CheckPlayMode: not implemented yet");
	}

	public void DisplayTimerStop() {
		throw new UnsupportedOperationException("AnyRadio_RecordPlay.DisplayTimerStop: not implemented yet");
	}

	public void CancelTimerStop() {
		throw new UnsupportedOperationException("AnyRadio_RecordPlay.CancelTimerStop: not implemented yet");
	}
}

/*
 * Changes only LocalServer's two hooks, so it shares LocalServer's notification id and foreground
 * handling.
 */
package InternetRadio.all;

/**
 * Runs while a recording plays (AnyRadio_RecordPlay starts it): LocalServer's ongoing
 * notification, with the name of the recording (iRecordPlayingFileName), opening the record player.
 */
public class Record_Server extends LocalServer {

	@Override
	protected Class<?> Screen() {
		return AnyRadio_RecordPlay.class;
	}

	@Override
	protected String Name() {
		return AnyRadioApplication.iRecordPlayingFileName;
	}
}

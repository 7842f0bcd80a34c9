package InternetRadio.all;

/**
 * One stream URL read from a playlist.
 */
public class AnyRadio_M3u8List {
	public String ShoucastURL;
}

package InternetRadio.all;

/**
 * One block of decoded PCM waiting for the AudioTrack.
 */
public class AnyRadio_PcmBlock {
	public byte[] PcmBuf;
	public int PcmLength;
}

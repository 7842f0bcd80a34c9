/*
 * Pairs a byte buffer with a length, as plain public fields.
 */
package InternetRadio.all;

/**
 * One compressed audio payload waiting for the decoder.
 */
public class AnyRadio_ItemPayload {
	public byte[] payloadBuf;
	public int payloadlen;
}

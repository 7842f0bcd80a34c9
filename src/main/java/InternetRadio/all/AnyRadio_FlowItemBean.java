/*
 * Holds one day's traffic totals, split by network kind, as plain public fields.
 */
package InternetRadio.all;

/**
 * Traffic used on one day ("yyyy-MM-dd"), in bytes, over 2G/3G and over Wi-Fi.
 */
public class AnyRadio_FlowItemBean {
	public String Date;
	public double G23;
	public double Wifi;
}

/*
 * Holds one URL string and nothing else; it has no behaviour.
 */
package InternetRadio.all;

/**
 * One WebView URL from the online URL list.
 */
public class AnyRadio_UrlItemBean {
	public String url;
}

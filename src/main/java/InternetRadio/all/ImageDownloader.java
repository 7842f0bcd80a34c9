package InternetRadio.all;

import android.widget.ImageView;

/**
 * Loads images from URLs into ImageViews.
 */
public class ImageDownloader {
	private static AnyRadioApplication app = null;

	public ImageDownloader() {
	}

	public static void setApp(AnyRadioApplication application) {
		app = application;
	}

	public void download(String url, ImageView imageView) {
		throw new UnsupportedOperationException("ImageDownloader.download: not implemented yet");
	}
}

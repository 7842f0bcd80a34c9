/*
 * download records in a weak map the URL each view should show and serves a cached bitmap at once.
 * Otherwise it clears the view and fetches through DataAnalyse.getHttpData on the thread pool. The
 * fetched bitmap is cached, and it is set only if the view still wants that URL.
 */
package InternetRadio.all;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews: downloaded in the background, kept in memory by URL.
 * A view that is given another URL before its download ends (a recycled list row) gets only the
 * image of the URL it was given last.
 */
public class ImageDownloader {
	private static AnyRadioApplication app = null;
	/**
	 * Holds at most 32 bitmaps, counted by entry rather than by size; the least recently used one
	 * is evicted first.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
	/** The URL each view is to show. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public ImageDownloader() {
	}

	public static void setApp(AnyRadioApplication application) {
		app = application;
	}

	public void download(final String url, final ImageView imageView) {
		// The URL is recorded before anything else, even a null or empty one, so an earlier
		// download still in flight for this view finds itself stale.
		wanted.put(imageView, url);
		Bitmap bitmap = url == null || url.length() == 0 ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(null);
		if (url == null || url.length() == 0)
			return;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				byte[] data = DataAnalyse.getHttpData(url);
				return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result == null)
					return;
				cache.put(url, result);
				if (url.equals(wanted.get(imageView)))
					imageView.setImageBitmap(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

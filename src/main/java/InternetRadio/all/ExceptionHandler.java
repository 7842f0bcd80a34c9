/*
 * Logs crashes for the whole process. init installs the single instance as the default
 * uncaught-exception handler and keeps the previous default. uncaughtException writes the thread
 * name and stack trace through AnyRadioApplication.WriteLog, then passes the same exception on to
 * that previous handler.
 */
package InternetRadio.all;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the log file, then passes it on to the handler that was the
 * default before init.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final ExceptionHandler INSTANCE = new ExceptionHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private ExceptionHandler() {
	}

	public static ExceptionHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own successor.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("Uncaught exception in thread " + thread.getName());
			ex.printStackTrace(pw);
			pw.flush();
			AnyRadioApplication.WriteLog(sw.toString());
		} finally {
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}

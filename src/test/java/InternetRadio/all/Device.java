package InternetRadio.all;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubs.ControlServer;

import java.util.function.BooleanSupplier;

/**
 * The phone the tests run the app on: a Wi-Fi network, the app started from its launcher
 * activity, and waits that run the main looper while the app's own threads work.
 */
public final class Device {
	private Device() {
	}

	/** Connects the phone to a Wi-Fi network. */
	public static void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Mounts an SD card with 1 GB free. */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}

	/** Runs the main looper until the condition holds; false when it times out. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}

	/**
	 * Starts the app as the launcher does: the splash screen and the service it starts, then the
	 * main screen once the splash runs out.
	 */
	public static AnyRadio_Main launch() throws Exception {
		ControlServer.start();
		wifi();
		sdCard();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent service = shadowOf(welcome).getNextStartedService();
		Robolectric.buildService(TimerService.class, service).create().startCommand(0, 0);
		final Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = shadowOf(welcome).getNextStartedActivity()) != null, 10000);
		return Robolectric.buildActivity(AnyRadio_Main.class, main[0]).setup().get();
	}
}

/*
 * Test harness that runs the app under Robolectric. launch first puts the app's static fields back
 * to their recorded values. It then starts the stub servers and sets the network, SD card, media
 * durations, phone permission and device id. Next it walks the splash screen and TimerService
 * through to the main screen and waits for start-up threads to end. Speaker collects every
 * AudioTrack write. waitFor is the loop every wait uses, and clockAt shifts the clock through the
 * default time zone.
 */
package InternetRadio.all;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubs.ControlServer;
import stubs.StreamServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.Timer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The phone the tests run the app on: a Wi-Fi network, the app started from its launcher
 * activity, and waits that run the main looper while the app's own threads work.
 */
public final class Device {
	private Device() {
	}

	/**
	 * Maps each app static field to the value it held after class initialisation; the first reset
	 * records it, and it is null until then.
	 */
	private static Map<Field, Object> initial;

	/**
	 * The app keeps its state in static fields, which outlive a test in Robolectric's sandbox.
	 * The first call records their values as the app starts; later calls put them back, so that
	 * every test starts the app afresh. Timers left running are cancelled.
	 */
	public static void reset() throws Exception {
		if (initial == null) {
			initial = new HashMap<Field, Object>();
			for (Field f : appStatics())
				initial.put(f, f.get(null));
			return;
		}
		// Raising the stop flags asks the app's worker threads to end. The loop below then waits
		// up to 10 s for every thread's finish flag to become non-zero.
		AnyRadioApplication.stopFlag = 1;
		if (AnyRadio_ConValues.dataanalyse != null)
			AnyRadio_ConValues.dataanalyse.stopRecordFlag = 1;
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && (AnyRadioApplication.dataThreadFinish == 0 || AnyRadioApplication.PlayThreadFinish == 0
				|| AnyRadioApplication.DecodeThreadFinish == 0 || AnyRadioApplication.initThreadFinish == 0
				|| AnyRadioApplication.PlayRecordThreadFinish == 0 || AnyRadioApplication.PlayRecordPCMThreadFinish == 0))
			Thread.sleep(50);
		// The screens' downloads (AsyncTasks, run one after another) end and deliver their
		// results before the state they write is put back.
		asyncTasksRan();
		shadowOf(Looper.getMainLooper()).idle();
		for (Map.Entry<Field, Object> e : initial.entrySet()) {
			Field f = e.getKey();
			Object now = f.get(null);
			Object value = e.getValue();
			// A Timer still held in a field is cancelled before the field is replaced, so its task
			// stops firing into the next test.
			if (now instanceof Timer)
				((Timer) now).cancel();
			// Mutable starting values are not shared. Vectors and item beans are replaced with new
			// empty ones, and arrays with a shallow copy of the recorded array. Fields of any
			// other type keep their current value.
			if (value instanceof Vector)
				f.set(null, new Vector<Object>());
			else if (value instanceof AnyRadio_ItemBean)
				f.set(null, new AnyRadio_ItemBean());
			else if (value instanceof Object[])
				f.set(null, ((Object[]) value).clone());
			else if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
				f.set(null, value);
		}
	}

	/**
	 * Lists the compiled-class files, loads and initialises each class, and keeps its static
	 * non-final, non-synthetic fields, made accessible. Nested classes are included, since their
	 * files sit in the same directory.
	 */
	private static List<Field> appStatics() throws Exception {
		List<Field> fields = new ArrayList<Field>();
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		File[] classes = new File("target/classes/InternetRadio/all").listFiles();
		for (File c : classes) {
			if (!c.getName().endsWith(".class"))
				continue;
			Class<?> cls = Class.forName("InternetRadio.all." + c.getName().replace(".class", ""), true,
					Device.class.getClassLoader());
			for (Field f : cls.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/** Connects the phone to a Wi-Fi network. */
	public static void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// getTypeName reads mTypeName, so this is the name the app sees.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Puts the phone on the operator's mobile network (APN cmnet) instead of Wi-Fi. */
	public static void mobile() {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		// getExtraInfo reads mExtraInfo, so the app sees cmnet as the access point name.
		ReflectionHelpers.setField(mobile, "mExtraInfo", "cmnet");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
	}

	/** Mounts an SD card with 1 GB free. */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total, free and available block counts are equal, so the whole card reads as free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}

	/** The phone's speaker: the PCM the app has written to its AudioTracks since it was launched. */
	public static final Speaker speaker = new Speaker();

	public static final class Speaker implements ShadowAudioTrack.OnAudioDataWrittenListener {
		private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		/**
		 * Null until the first write and after clear.
		 */
		private AudioFormat format;

		@Override
		public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat written) {
			pcm.write(data, 0, data.length);
			format = written;
		}

		public synchronized int bytes() {
			return pcm.size();
		}

		/** The format of the last write. */
		public synchronized AudioFormat format() {
			return format;
		}

		/** The root mean square of the 16-bit samples written so far. */
		public synchronized double rms() {
			byte[] b = pcm.toByteArray();
			double sum = 0;
			for (int i = 0; i + 1 < b.length; i += 2) {
				// Samples are little-endian: the low byte is masked to 0..255 and the high byte
				// keeps its sign, so bytes 0x34, 0x12 give 4660. A trailing odd byte is ignored.
				int v = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
				sum += (double) v * v;
			}
			// With no bytes written, this divides 0 by 0 and returns NaN.
			return Math.sqrt(sum / (b.length / 2));
		}

		synchronized void clear() {
			pcm.reset();
			format = null;
		}
	}

	/** Whether the player comes to show that it plays while more sound reaches the speaker. */
	public static boolean playing(AnyRadio_Play player) throws InterruptedException {
		TextView status = (TextView) player.findViewById(R.id.TextStatus);
		int before = speaker.bytes();
		// Both must hold at the same check: the status shows the playing text, and more than 20000
		// bytes have arrived since the call.
		return waitFor(() -> status.getText().toString().equals("正在播放") && speaker.bytes() > before + 20000, 20000);
	}

	/** The user is logged in, as the login gates of recording, reminders and search need. */
	public static void login() {
		AnyRadioApplication.userName = "tester";
		AnyRadioApplication.userPwd = "secret";
		AnyRadioApplication.LoginState = 1;
	}

	/**
	 * Sets the phone's clock, through its time zone, to the given second of the current minute,
	 * for the app's timers that go by the minute. TimeZone.setDefault(null) puts it back.
	 */
	public static void clockAt(int second) {
		// The offset makes local seconds read the given value. If UTC time is at 37.250 s of its
		// minute and second is 5, then (5000-37250) mod 60000 = 27750 ms, and 37.250+27.750 = 65.0
		// s, which is second 5. floorMod keeps the offset within 0..59999.
		long offset = Math.floorMod(second * 1000L - System.currentTimeMillis(), 60000L);
		// Only the default zone changes. currentTimeMillis stays as it was, so code reading local
		// calendar fields sees the shift and elapsed-time code does not.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
	}

	/**
	 * Runs the main looper until the condition holds; false when it times out. The looper's clock
	 * moves on with real time, as a phone's does, so delayed messages (a media player's end, for
	 * one) come due while the app's own threads work.
	 */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		// The looper is idled once before the first check, so a condition that posted work already
		// met returns true without sleeping.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			long before = System.currentTimeMillis();
			Thread.sleep(50);
			// The paused looper's clock moves by the measured sleep, not the nominal 50 ms, so it
			// keeps pace with the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
		}
		return true;
	}


	/**
	 * Starts the app as the launcher does: the splash screen and the service it starts, then the
	 * main screen once the splash runs out.
	 */
	public static AnyRadio_Main launch() throws Exception {
		return launch(Device::wifi);
	}

	/** The same launch with the phone on the network that the given step connects. */
	public static AnyRadio_Main launch(Runnable network) throws Exception {
		// Reset comes first, so the previous test's threads have stopped before the servers and
		// shadows are set up again.
		reset();
		speaker.clear();
		ShadowAudioTrack.addAudioDataListener(speaker);
		ControlServer.start();
		StreamServer.start();
		network.run();
		sdCard();
		// Every media source reports a 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The service the splash screen started is built by hand, because Robolectric does not run
		// started services on its own.
		Intent service = shadowOf(welcome).getNextStartedService();
		Robolectric.buildService(TimerService.class, service).create().startCommand(0, 0);
		final Intent[] main = new Intent[1];
		// The array lets the lambda keep the intent it found. The wait ends when the splash starts
		// its next activity, or after 10 s.
		waitFor(() -> (main[0] = shadowOf(welcome).getNextStartedActivity()) != null, 10000);
		AnyRadio_Main mainScreen = Robolectric.buildActivity(AnyRadio_Main.class, main[0]).setup().get();
		startUpEnded();
		return mainScreen;
	}

	/**
	 * Waits for the threads that download the lists (the splash screen and the main screen each
	 * start one), log in and fetch the cloud favourites, and for the AsyncTasks of the recommend
	 * tab, so that none of it runs on into the next test.
	 */
	/**
	 * Waits, without running the main looper, until the AsyncTasks queued so far have done their
	 * background step; their results are still to be delivered. False after 10 s.
	 */
	static boolean asyncTasksRan() throws InterruptedException {
		CountDownLatch drained = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task after another, so this marker runs only after every task
		// queued before it has finished its background step.
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		return drained.await(10, TimeUnit.SECONDS);
	}

	public static void startUpEnded() throws InterruptedException {
		// Start-up work is recognised by thread name. The wait ends when no live thread carries
		// one of these names, or after 20 s.
		List<String> startUp = List.of("initData", "Init", "Login", "Download");
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> startUp.contains(t.getName())), 20000);
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		// Uses the same serial-executor marker as asyncTasksRan, but waits for it with the main
		// looper running, for up to 20 s.
		waitFor(() -> drained.getCount() == 0, 20000);
	}
}

/*
 * Checks what start-up fetches and stores: every file on disk must match, byte for byte, its copy
 * in the stub data folder. It also checks that a splash closed early starts nothing.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartUpFilesTest {
	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private static byte[] served(String name) throws Exception {
		// The stub data folder comes from the stubs.data system property, or the relative path
		// stubs/data when it is unset.
		return read(System.getProperty("stubs.data", "stubs/data") + "/" + name);
	}


	@Test
	public void aSplashLeftEarlyOpensNoMainScreen() throws Exception {
		Device.launch();
		ActivityController<Welcome> splash = Robolectric.buildActivity(Welcome.class).setup();
		// Takes the splash through pause, stop and destroy at once, then waits 5 s with a
		// never-true condition. Any delayed start of the main screen would then show up as a
		// started activity.
		splash.pause().stop().destroy();
		Device.waitFor(() -> false, 5000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void startUpFetchesTheAudioPackTheAlarmJingleAndTheWelcomePictureShownNextTime() throws Exception {
		Device.launch();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
		String pack = AnyRadio_ConValues.gFileFolderAudioPack + "/";
		assertArrayEquals(served("audiopack/1.mp3"), read(pack + "audio_1"));
		assertArrayEquals(served("audiopack/2.mp3"), read(pack + "audio_2"));
		// The pack folder must hold exactly the two audio files and nothing else.
		assertEquals(2, new File(pack).list().length);
		assertArrayEquals(served("timingaudio.mp3"), read(AnyRadio_ConValues.gFilePath + "timingAudio"));
		assertArrayEquals(served("welcome.jpg"), read(AnyRadio_ConValues.gFilePath + "welcome.jpg"));

		// A new splash must now show the welcome picture fetched above; the bitmap's width is
		// checked as 320 / 2.
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ImageView splash = (ImageView) welcome.findViewById(R.id.ImageView01);
		assertEquals(320 / 2, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
	}
}

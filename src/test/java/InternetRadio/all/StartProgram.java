/*
 * Runs the app in a fixed zh-rCN 360x640 dp configuration with native graphics and waits three
 * seconds. It then lays the main window out at 720 by 1280 pixels, prints the texts visible on it,
 * and draws it to a PNG file.
 */
package InternetRadio.all;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app from its launcher activity, lets the splash run
 * out, then prints the texts the main screen shows and saves a picture of it in
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class StartProgram {
	@Test
	public void start() throws Exception {
		AnyRadio_Main main = Device.launch();
		// The condition is never true, so this always waits the full 3 s.
		Device.waitFor(() -> false, 3000);
		View screen = main.getWindow().getDecorView();
		// Measures and lays out the window by hand at an exact size, so the bitmap drawn next has
		// a fixed 720 by 1280 frame to fill.
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		System.out.println("=== Main screen ===");
		printTexts(screen);
		Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// Drawing into a Canvas renders real pixels here because the class runs in GraphicsMode
		// NATIVE.
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so a target folder must exist there for
		// the file to open.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== Picture: target/main-screen.png ===");
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole; empty texts are not printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}

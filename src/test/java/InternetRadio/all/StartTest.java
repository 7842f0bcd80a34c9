package InternetRadio.all;

import static org.junit.Assert.*;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensMainScreen() throws Exception {
		AnyRadio_Main main = Device.launch();
		assertTrue(AnyRadioApplication.pWelcome.isFinishing());
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertSame(AnyRadioApplication.pAnyRadio_Recommend.getWindow().getDecorView(), tabs.getCurrentView());
		assertNotNull(AnyRadioApplication.pAnyRadio_Recommend);
	}
}

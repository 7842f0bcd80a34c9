package InternetRadio.all;

import static org.junit.Assert.*;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ControlServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startUpRegistersTheDeviceAndFillsTheLists() throws Exception {
		AnyRadio_Main main = Device.launch();
		assertTrue(AnyRadioApplication.pWelcome.isFinishing());
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertSame(AnyRadioApplication.pAnyRadio_Recommend.getWindow().getDecorView(), tabs.getCurrentView());

		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
		assertEquals(1, AnyRadioApplication.AllchannelDownLoad);
		String key = new String(java.nio.file.Files.readAllBytes(
				new File(AnyRadio_ConValues.gFilePath + "8006_idpwd.key").toPath())).trim();
		assertTrue(key, key.matches("\\d+\\|\\d+\\|7043\\|6012\\|0"));
		assertTrue(ControlServer.start().requestsTo("/getConf.jsp").get(0).contains("imei=860000000000001"));
		assertEquals(10, AnyRadioApplication.AvailableListName.size());
		assertEquals(4, AnyRadioApplication.gAreaItemsBack.size());
	}
}

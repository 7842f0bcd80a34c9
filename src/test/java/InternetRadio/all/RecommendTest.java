/*
 * Robolectric tests of the recommend screen's lists (recommended, schedule and hot shows) and of
 * the programme details they open. startUp waits for init and for the recommend activity to exist.
 * The helpers read channel names from adapters, click rows, switch the screen's inner tabs and
 * return the class of the next activity started from the recommend activity. The DJ-photo tests
 * check that photos load asynchronously into rows, that a recycled row keeps the photo of its new
 * position, and that photos already loaded are not downloaded again.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.ControlServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	@Before
	public void startUp() throws Exception {
		Device.launch();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1
				&& AnyRadioApplication.pAnyRadio_Recommend != null, 20000));
	}


	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A null adapter gives an empty list rather than an exception.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((AnyRadio_ItemBean) list.getAdapter().getItem(i)).ChannelName);
		return names;
	}

	private static void click(ListView list, int position) throws InterruptedException {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Device.waitFor(() -> true, 0);
	}

	private static String started() {
		Intent next = shadowOf(AnyRadioApplication.pAnyRadio_Recommend).getNextStartedActivity();
		// Throws if no activity was started, which fails the test.
		return next.getComponent().getClassName();
	}

	private static void showPage(int tab) throws InterruptedException {
		((TabHost) AnyRadioApplication.pAnyRadio_Recommend.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		Device.waitFor(() -> true, 0);
	}

	@Test
	public void recommendedAndHotShowListsFillFromTheServerAndPlay() throws Exception {
		ListView recommend = AnyRadioApplication.clistView;
		// FlushRecommendTime above 0 marks the list as fetched; the stub server supplies 9 rows.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.FlushRecommendTime > 0, 10000));
		assertEquals(9, names(recommend).size());
		assertEquals(List.of("北京音乐广播", "北京交通广播", "北京新闻广播"), names(recommend).subList(0, 3));
		click(recommend, 1);
		assertEquals(AnyRadio_Play.class.getName(), started());
		// Row 1 is the second station, and tapping it stores that station in gPlayingItem.
		assertEquals("102", AnyRadioApplication.gPlayingItem.ChannelID);

		showPage(2);
		ListView hot = AnyRadioApplication.hlistView;
		assertTrue(Device.waitFor(() -> AnyRadioApplication.FlushHotshowTime > 0, 10000));
		assertEquals(5, names(hot).size());
		assertEquals("深圳音乐频率", names(hot).get(4));
		click(hot, 4);
		assertEquals(AnyRadio_Play.class.getName(), started());
		assertEquals("http://127.0.0.1:8000/shenzhen.mp3", AnyRadioApplication.gPlayingItem.ChannelAddress);

		// A download has put a shorter list in place before the screen shows it: saving the last
		// row offers nothing, as a tap on it plays nothing.
		AnyRadioApplication.gHotShowListItems = new Vector<AnyRadio_ItemBean>(AnyRadioApplication.gHotShowListItems.subList(0, 2));
		// Index 4 lies past the two items left in the shortened list.
		FavouritesTest.contextMenu(AnyRadioApplication.pAnyRadio_Recommend, 0, 4);
	}

	private static String firstName(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.channels_name)).getText().toString();
	}

	@Test
	public void inEnglishTheListsShowEnglishNames() throws Exception {
		assertTrue(Device.waitFor(() -> AnyRadioApplication.FlushRecommendTime > 0, 10000));
		// Set after the list has loaded; rows built afterwards show English names.
		AnyRadioApplication.ZhorEn = 0;
		assertEquals("Beijing Music Radio", firstName(AnyRadioApplication.clistView));
		showPage(2);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.FlushHotshowTime > 0, 10000));
		// Any Han character in the first hot-show name fails the check.
		assertFalse(firstName(AnyRadioApplication.hlistView).matches(".*\\p{IsHan}.*"));
	}

	@Test
	public void aFailedProgrammeLoadOffersARetry() throws Exception {
		AnyRadioApplication.pushPlayChannel = 2;
		// Nothing listens on port 1 of localhost, so the programme load fails.
		AnyRadioApplication.gServerName = "127.0.0.1:1";
		AnyRadio_Programme_Info info = Robolectric.buildActivity(AnyRadio_Programme_Info.class).setup().get();
		TextView load = (TextView) info.findViewById(R.id.loading_text);
		// The loading text must become the retry prompt while the loading layout stays visible.
		assertTrue(Device.waitFor(() -> load.getText().toString().equals(info.getString(R.string.click_screen_retry)), 10000));
		assertEquals(View.VISIBLE, info.findViewById(R.id.RelativeLayoutForLoad).getVisibility());
	}

	/**
	 * Opens the details of the schedule's first programme (清晨音乐, 小明 and 李华). A screen not
	 * shown lays out no rows, so that the test binds them itself.
	 */
	private static AnyRadio_Programme_Info openFirstProgramme(boolean shown) throws Exception {
		showPage(1);
		ListView schedule = AnyRadioApplication.plistView;
		// The stub's schedule holds 17 programmes.
		assertTrue(Device.waitFor(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 17, 10000));
		click(schedule, 0);
		Intent details = shadowOf(AnyRadioApplication.pAnyRadio_Recommend).getNextStartedActivity();
		assertEquals(AnyRadio_Programme_Info.class.getName(), details.getComponent().getClassName());
		assertEquals("1001", AnyRadioApplication.programmeID);
		ActivityController<AnyRadio_Programme_Info> screen = Robolectric.buildActivity(AnyRadio_Programme_Info.class, details);
		AnyRadio_Programme_Info info = (shown ? screen.setup() : screen.create().start().resume()).get();
		ListView djs = (ListView) info.findViewById(R.id.ListChannels);
		assertTrue(Device.waitFor(() -> djs.getAdapter() != null && djs.getAdapter().getCount() == 2, 10000));
		return info;
	}

	private static int photoWidth(View row) {
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) row.findViewById(R.id.dj_header)).getDrawable();
		// Returns 0 while no drawable is set, so waits can poll before the photo arrives; widths
		// 40 and 48 tell the two photos apart.
		return photo == null ? 0 : photo.getBitmap().getWidth();
	}

	@Test
	public void scheduleOpensProgrammeDetailsWithDjPhotos() throws Exception {
		AnyRadio_Programme_Info info = openFirstProgramme(true);
		assertTrue(((TextView) info.findViewById(R.id.programme_info)).getText().toString().startsWith("清晨的第一段旋律"));
		ListView djs = (ListView) info.findViewById(R.id.ListChannels);
		View first = djs.getAdapter().getView(0, null, djs);
		View second = djs.getAdapter().getView(1, null, djs);
		assertEquals("小明", ((TextView) first.findViewById(R.id.dj_name)).getText().toString());
		assertEquals("资深音乐编辑，擅长华语流行与经典老歌。", ((TextView) second.findViewById(R.id.dj_introduction)).getText().toString());
		assertTrue(Device.waitFor(() -> photoWidth(first) == 40 && photoWidth(second) == 48, 10000));
	}

	@Test
	public void recycledRowKeepsItsNewDjPhotoAndLoadedPhotosComeFromMemory() throws Exception {
		ControlServer server = ControlServer.start();
		// Downloads are counted from here, so only this test's photo requests are compared.
		int before = server.requestsTo("/dj.png").size();
		AnyRadio_Programme_Info info = openFirstProgramme(false);
		ListView djs = (ListView) info.findViewById(R.id.ListChannels);
		View other = djs.getAdapter().getView(1, null, djs);
		assertTrue(Device.waitFor(() -> photoWidth(other) == 48, 10000));

		View row = djs.getAdapter().getView(0, null, djs);
		// Rebinds row 0's view to position 1; the photo already in memory for position 1 must show
		// at once.
		djs.getAdapter().getView(1, row, djs);
		assertEquals(48, photoWidth(row));
		// Two downloads in all, one per DJ; for a further second, the reused row must not switch
		// to the late photo of position 0.
		assertTrue(Device.waitFor(() -> server.requestsTo("/dj.png").size() == before + 2, 10000));
		assertFalse(Device.waitFor(() -> photoWidth(row) != 48, 1000));

		// A fresh row 0 gets its 40-wide photo at once and triggers no further download.
		assertEquals(40, photoWidth(djs.getAdapter().getView(0, null, djs)));
		assertEquals(before + 2, server.requestsTo("/dj.png").size());
	}
}

/*
 * Robolectric tests of start-up registration, the area and type station lists, and station search.
 * Each test launches the main screen and waits up to 20 seconds for initThreadFinish to become 1,
 * so the lists held in AnyRadioApplication's static fields are filled before they are read. Some
 * tests inspect the requests that ControlServer recorded. The static helpers names and click are
 * also used by FavouritesTest.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ControlServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAndSearchTest {
	private AnyRadio_Main main;

	@Before
	public void startUp() throws Exception {
		main = Device.launch();
		// Start-up fills the lists these tests read, so each test waits for this flag first.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
	}

	/**
	 * Collects every adapter item's ChannelName in order; a missing adapter gives an empty list,
	 * and an item that is not an AnyRadio_ItemBean throws ClassCastException.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((AnyRadio_ItemBean) list.getAdapter().getItem(i)).ChannelName);
		return names;
	}

	static void click(AdapterView<?> list, int position) throws InterruptedException {
		// Builds the row view from the adapter and passes the position as both position and id,
		// reaching the item click listener the way a tap would; the waitFor after it returns at
		// once.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Device.waitFor(() -> true, 0);
	}

	private AnyRadio_Classify openListTab() throws InterruptedException {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pareaTabFragment != null
				&& AnyRadioApplication.pareaTabFragment.getView() != null, 5000));
		return AnyRadioApplication.pAnyRadio_Classify;
	}

	@Test
	public void startUpRegistersTheDeviceAndFillsTheLists() throws Exception {
		assertEquals(1, AnyRadioApplication.AllchannelDownLoad);
		// The key file must hold five fields separated by |: an id starting with 100, a number,
		// then 7043, 6012 and 0.
		String key = new String(java.nio.file.Files.readAllBytes(
				new File(AnyRadio_ConValues.gFilePath + "8006_idpwd.key").toPath())).trim();
		assertTrue(key, key.matches("100\\d+\\|\\d+\\|7043\\|6012\\|0"));
		assertTrue(ControlServer.start().requestsTo("/getConf.jsp").stream().anyMatch(r -> r.contains("imei=860000000000001")));
		// The test expects 17 stations with 北京音乐广播 first, and four areas.
		assertEquals(17, AnyRadioApplication.AvailableListName.size());
		assertEquals("北京音乐广播", AnyRadioApplication.AvailableListName.get(0).ChannelName);
		assertEquals(4, AnyRadioApplication.gAreaItemsBack.size());
		assertTrue(new File(AnyRadio_ConValues.gFilePath + "8006_citylist.dat").exists());
	}

	@Test
	public void browseByAreaDownToStationsAndBack() throws Exception {
		AnyRadio_Classify classify = openListTab();
		ListView list = (ListView) AnyRadioApplication.pareaTabFragment.getView().findViewById(R.id.ListChannels);
		assertEquals(List.of("北京", "上海", "浙江", "广东"), names(list));

		// Row 2 is 浙江; the test waits for its cities to appear, but checks the stations of 杭州
		// right after the click.
		click(list, 2);
		assertTrue(Device.waitFor(() -> names(list).equals(List.of("杭州", "宁波")), 5000));
		click(list, 0);
		assertEquals(List.of("杭州交通经济", "浙江体育广播"), names(list));
		assertTrue(AnyRadioApplication.AreaLeafFlag);

		// Clicking a station makes it the playing item and starts AnyRadio_Play; Robolectric
		// records the intent without launching it.
		click(list, 1);
		assertEquals("浙江体育广播", AnyRadioApplication.gPlayingItem.ChannelName);
		assertEquals(AnyRadio_Play.class.getName(), shadowOf(classify).getNextStartedActivity().getComponent().getClassName());

		// Each back key goes up one level, from stations to cities to provinces; at the top,
		// isAreaBackDesktop is checked to be 0.
		classify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Device.waitFor(() -> names(list).equals(List.of("杭州", "宁波")), 5000));
		classify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Device.waitFor(() -> names(list).equals(List.of("北京", "上海", "浙江", "广东")), 5000));
		assertEquals(0, AnyRadioApplication.isAreaBackDesktop);
	}

	@Test
	public void browseByTypeAndBack() throws Exception {
		AnyRadio_Classify classify = openListTab();
		((TabHost) classify.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.ptypeTabFragment != null
				&& AnyRadioApplication.ptypeTabFragment.getView() != null, 5000));
		ListView list = (ListView) AnyRadioApplication.ptypeTabFragment.getView().findViewById(R.id.ListChannels);
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7, 5000));
		// ChannelSubName of the first type joins its stations with a comma and a space.
		assertEquals("北京音乐广播, 上海流行音乐, 深圳音乐频率", ((AnyRadio_ItemBean) list.getAdapter().getItem(0)).ChannelSubName);

		click(list, 1);
		assertEquals(List.of("北京交通广播", "杭州交通经济"), names(list));
		// The test sets isLocalBackDesktop to 1 itself before pressing back, and then expects the
		// seven types again.
		AnyRadioApplication.isLocalBackDesktop = 1;
		classify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 7, 5000));
	}

	private AnyRadio_Search openSearch() {
		// The search screen is built directly rather than through the main screen; setup takes it
		// through create, start and resume.
		return Robolectric.buildActivity(AnyRadio_Search.class).setup().get();
	}

	@Test
	public void searchWithHitsWithNoneAndWithEmptyKeyword() throws Exception {
		AnyRadio_Search search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.search_key_id);
		TextView title = (TextView) search.findViewById(R.id.title);
		ListView results = (ListView) search.findViewById(R.id.ListChannels);

		// Results are checked with no wait after setText; 音乐 and music match the same three
		// stations.
		box.setText("音乐");
		assertEquals("电台搜索(共3)", title.getText().toString());
		assertEquals(List.of("北京音乐广播", "上海流行音乐", "深圳音乐频率"), names(results));
		box.setText("music");
		assertEquals(List.of("北京音乐广播", "上海流行音乐", "深圳音乐频率"), names(results));

		box.setText("没有这个");
		assertEquals("未找到相关电台", title.getText().toString());
		assertEquals(0, results.getAdapter().getCount());

		// A blank keyword hides the result area and shows phoneSearch instead.
		box.setText(" ");
		assertEquals(View.GONE, search.findViewById(R.id.RelativeLayoutForListView).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.phoneSearch).getVisibility());
	}

	@Test
	public void searchAsksTheServerWhileTheStationListIsMissing() throws Exception {
		// With the station list cleared, the search goes to channelSearchH.jsp, and the newest
		// such request must carry the keyword.
		AnyRadioApplication.AvailableListName = null;
		AnyRadio_Search search = openSearch();
		((EditText) search.findViewById(R.id.search_key_id)).setText("News");
		assertEquals(List.of("北京新闻广播", "宁波新闻综合"), names((ListView) search.findViewById(R.id.ListChannels)));
		List<String> searches = ControlServer.start().requestsTo("/channelSearchH.jsp");
		assertTrue(searches.get(searches.size() - 1).contains("keyword=News"));
	}

	@Test
	public void hotKeywordsHistoryAndClearing() throws Exception {
		AnyRadio_Search search = openSearch();
		GridView hot = (GridView) search.findViewById(R.id.phoneSearchHot);
		assertEquals("音乐", ((AnyRadio_ItemBean) hot.getAdapter().getItem(0)).ChannelName);
		assertEquals(4, hot.getAdapter().getCount());
		// Hot item 2 is 新闻; clicking it fills the box and searches, which gives two results.
		click(hot, 2);
		assertEquals("新闻", ((EditText) search.findViewById(R.id.search_key_id)).getText().toString());
		assertEquals(2, ((ListView) search.findViewById(R.id.ListChannels)).getAdapter().getCount());

		// Leaving and reopening the search shows the last keyword, now stored as history.
		search.findViewById(R.id.BtnBack).performClick();
		search = openSearch();
		GridView history = (GridView) search.findViewById(R.id.phoneSearchLocal);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("新闻", ((AnyRadio_ItemBean) history.getAdapter().getItem(0)).ChannelName);

		search.findViewById(R.id.phoneSearchLocalClear).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> true, 0);
		assertEquals(0, history.getAdapter().getCount());
	}
}

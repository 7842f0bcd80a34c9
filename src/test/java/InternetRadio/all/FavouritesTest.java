/*
 * Robolectric tests of the favourites features: saving stations from the list tab, reordering and
 * removing them, adding custom stations, setting a default station and syncing with the cloud.
 * Each test starts from the main screen that startUp launches. The helpers click rows, choose
 * context-menu entries by id and press dialog buttons, then poll the static fields on
 * AnyRadioApplication with Device.waitFor. Helpers that read a fragment from a static field only
 * work once that tab has been shown. sync, choose and synced must run in that order, because each
 * one reads the dialog or timer that the previous one left.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static InternetRadio.all.ListAndSearchTest.click;
import static InternetRadio.all.ListAndSearchTest.names;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * Main screen of the current test; startUp replaces it before each test.
	 */
	private AnyRadio_Main main;

	@Before
	public void startUp() throws Exception {
		main = Device.launch();
	}

	/** Chooses an entry of a list row's context menu. */
	static void contextMenu(Activity screen, int entry, int row) throws InterruptedException {
		// Builds the info that a long-press on the row would carry: the row number as both
		// position and id, and no target view.
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, row);
		// Overrides getMenuInfo so the selected item reports that row; entry becomes the item id
		// the activity receives.
		MenuItem item = new RoboMenuItem(entry) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		// Delivers the item through the same method Android calls when a context-menu entry is
		// chosen.
		screen.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
		Device.waitFor(() -> true, 0);
	}

	/**
	 * Presses a DialogInterface.BUTTON_* button on the most recent dialog; if no dialog exists, or
	 * the latest one is not an AlertDialog, this throws instead of pressing anything.
	 */
	private static void answer(int button) throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Device.waitFor(() -> true, 0);
	}

	/** The stations of 杭州 on the list tab: 杭州交通经济, 浙江体育广播. */
	private AnyRadio_Classify hangzhouStations() throws InterruptedException {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The area fragment and its view appear only after the tab switch, so the helper waits up
		// to five seconds before reading the list.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pareaTabFragment != null
				&& AnyRadioApplication.pareaTabFragment.getView() != null, 5000));
		ListView list = (ListView) AnyRadioApplication.pareaTabFragment.getView().findViewById(R.id.ListChannels);
		// Row 2 of the provinces is 浙江, which replaces the rows with its cities; row 0 of those is
		// 杭州.
		click(list, 2);
		assertTrue(Device.waitFor(() -> names(list).equals(List.of("杭州", "宁波")), 5000));
		click(list, 0);
		// The stations appear in the same ListView, and the activity that owns it is read from the
		// application's static field.
		return AnyRadioApplication.pAnyRadio_Classify;
	}

	/** Saves stations of 杭州 as favourites from the list tab's context menu. */
	private void addFavourites(int... rows) throws InterruptedException {
		AnyRadio_Classify classify = hangzhouStations();
		for (int row : rows) {
			// Entry 0 of the row's context menu asks to save the station, and the positive button
			// confirms it.
			contextMenu(classify, 0, row);
			answer(DialogInterface.BUTTON_POSITIVE);
		}
	}

	private static ListView favouriteList() {
		// Reads the fragment from a static field, so it only works after the favourites tab has
		// been opened.
		return (ListView) AnyRadioApplication.pfavorateTabFragment.getView().findViewById(R.id.ListChannels);
	}

	/**
	 * Waits up to five seconds for exactly these names in this order; with no names it waits for
	 * an empty list or a list without an adapter.
	 */
	private static boolean shows(ListView list, String... names) throws InterruptedException {
		return Device.waitFor(() -> names(list).equals(List.of(names)), 5000);
	}

	/** Opens the edit screen from a favourite's context menu and removes the row marked there. */
	private static AnyRadio_FavorateEdit removeOnTheEditScreen(AnyRadio_NewFavorate favourites, int row) throws InterruptedException {
		// Entry 0 on row 0 opens the edit screen; Robolectric only records the started intent, so
		// the activity is built from that intent by hand.
		contextMenu(favourites, 0, 0);
		AnyRadio_FavorateEdit edit = Robolectric.buildActivity(AnyRadio_FavorateEdit.class,
				shadowOf(favourites).getNextStartedActivity()).setup().get();
		// Clicking a row marks it, and OK applies the removal; the callers then check that the
		// screen finishes or that the list shrinks.
		click((ListView) edit.findViewById(R.id.ListChannels), row);
		edit.findViewById(R.id.Button_OK).performClick();
		return edit;
	}

	@Test
	public void addMoveAndRemoveFavourites() throws Exception {
		// Saves rows 0 and 1, then row 0 again to get the duplicate toast; the station saved
		// second, 浙江体育广播, is listed first.
		addFavourites(0, 1, 0);
		assertEquals("该电台已在收藏中", AccountTest.toast());
		AnyRadio_NewFavorate favourites = AccountTest.openFavouritesTab(main);
		ListView list = favouriteList();
		assertTrue(shows(list, "浙江体育广播", "杭州交通经济"));

		// In a two-row list each move is a swap: entries 2 and 4 on row 0 move it below, and
		// entries 3 and 1 on row 1 move it above. Entry 3 on row 0 is refused with a toast because
		// nothing is above it.
		contextMenu(favourites, 2, 0);
		assertTrue(shows(list, "杭州交通经济", "浙江体育广播"));
		contextMenu(favourites, 3, 0);
		assertTrue(ShadowToast.showedToast("已经到头了"));
		assertTrue(shows(list, "杭州交通经济", "浙江体育广播"));
		contextMenu(favourites, 4, 0);
		assertTrue(shows(list, "浙江体育广播", "杭州交通经济"));
		contextMenu(favourites, 3, 1);
		assertTrue(shows(list, "杭州交通经济", "浙江体育广播"));
		contextMenu(favourites, 1, 1);
		assertTrue(shows(list, "浙江体育广播", "杭州交通经济"));

		// Removing row 0 (浙江体育广播) leaves only 杭州交通经济.
		assertTrue(removeOnTheEditScreen(favourites, 0).isFinishing());
		assertTrue(shows(list, "杭州交通经济"));
	}

	@Test
	public void aReadEndingAfterTheFavouritesPageIsGoneBreaksNothing() throws Exception {
		AnyRadio_NewFavorate favourites = AccountTest.openFavouritesTab(main);
		favorateTabFragment page = AnyRadioApplication.pfavorateTabFragment;
		// The view is kept now, because getView returns null once the fragment's view is destroyed
		// by its removal.
		TextView empty = (TextView) page.getView().findViewById(R.id.no_list);
		// The reload is left running while the fragment is removed; after startUpEnded the
		// detached view must still get the empty-list text, and nothing may throw.
		page.UpdateList();
		favourites.getSupportFragmentManager().beginTransaction().remove(page).commit();
		favourites.getSupportFragmentManager().executePendingTransactions();
		Device.startUpEnded();
		assertEquals("收藏列表为空", empty.getText().toString());
	}

	private static ListView customList() {
		return (ListView) AnyRadioApplication.pcustomTabFragment.getView().findViewById(R.id.ListChannels);
	}

	/** Opens the page of added stations and its dialog to add one. */
	private static void openAddStationDialog(AnyRadio_NewFavorate favourites) throws InterruptedException {
		// hsButton switches to the page of added stations; add_radio_id is pressed only once that
		// page's view exists.
		favourites.findViewById(R.id.hsButton).performClick();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pcustomTabFragment != null
				&& AnyRadioApplication.pcustomTabFragment.getView() != null, 5000));
		favourites.findViewById(R.id.add_radio_id).performClick();
	}

	/** Fills the name and address of the open add or edit dialog and presses OK. */
	private static AlertDialog enterStation(String name, String address) throws InterruptedException {
		// The dialog is taken before OK is pressed, so the caller can check whether this same
		// dialog is still showing afterwards.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.radioname_id)).setText(name);
		((EditText) dialog.findViewById(R.id.radioaddress_id)).setText(address);
		answer(DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	@Test
	public void addEditPlaySaveAndDeleteACustomStation() throws Exception {
		AccountTest.registeredAndLoggedIn("li");
		AnyRadio_NewFavorate favourites = AccountTest.openFavouritesTab(main);
		openAddStationDialog(favourites);
		// An address that fails the format check keeps the dialog open and shows a toast; a valid
		// http address closes the dialog and adds the row.
		assertTrue(enterStation("我的电台", "no address").isShowing());
		assertEquals("电台地址格式不正确", AccountTest.toast());
		assertFalse(enterStation("我的电台", "http://127.0.0.1:8000/pop.mp3").isShowing());
		ListView list = customList();
		assertTrue(shows(list, "我的电台"));

		// Entry 0 on the row opens the edit dialog, which enterStation fills in the same way as
		// the add dialog.
		contextMenu(favourites, 0, 0);
		enterStation("新的电台", "http://127.0.0.1:8000/pop.mp3");
		assertTrue(shows(list, "新的电台"));

		// Clicking the row sets the playing item and starts the play screen; that screen is built
		// from the recorded intent so that playback can run, and the test waits up to 20 seconds
		// for PlayState.
		click(list, 0);
		assertEquals("http://127.0.0.1:8000/pop.mp3", AnyRadioApplication.gPlayingItem.ChannelAddress);
		Robolectric.buildActivity(AnyRadio_Play.class, shadowOf(favourites).getNextStartedActivity()).setup();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayState == 3, 20000));

		// Entry 2, confirmed, copies the station into the favourites, which are read back from
		// storage; entry 1, confirmed, deletes it, leaving the list empty.
		contextMenu(favourites, 2, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("新的电台", AnyRadio_CommonFuncs.ReadFavorates().get(0).ChannelName);

		contextMenu(favourites, 1, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shows(list));
	}

	@Test
	public void aDefaultStationIsSetCancelledAndPlayedAtStart() throws Exception {
		hangzhouStations();
		// Row 1 of 杭州's stations is 浙江体育广播; clicking it makes it the playing item.
		click((ListView) AnyRadioApplication.pareaTabFragment.getView().findViewById(R.id.ListChannels), 1);
		assertEquals("浙江体育广播", AnyRadioApplication.gPlayingItem.ChannelName);
		AnyRadio_NewFavorate favourites = AccountTest.openFavouritesTab(main);
		// The options menu is reopened before each click on item 1, whose text follows the state:
		// the clicks set the default, cancel it, then set it again before the relaunch.
		favourites.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		click(favourites.menuGrid, 1);
		assertTrue(AnyRadio_CommonFuncs.checkRadio());
		favourites.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		assertEquals("取消默认电台", ((java.util.Map<?, ?>) favourites.menuGrid.getAdapter().getItem(1)).get("itemText"));
		click(favourites.menuGrid, 1);
		assertFalse(AnyRadio_CommonFuncs.checkRadio());
		favourites.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		click(favourites.menuGrid, 1);

		// The main screen plays the default station as it starts.
		Device.launch();
		// The relaunch plays the saved default without any click, and both its name and its id are
		// checked.
		assertEquals("浙江体育广播", AnyRadioApplication.gPlayingItem.ChannelName);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayState == 3, 20000));
		assertEquals("312", AnyRadioApplication.iPlayingID);
	}

	@Test
	public void theCloudPageOffersNoDefaultBeforeAnythingPlayedAndStopsPollingWhenLeft() throws Exception {
		AccountTest.registeredAndLoggedIn("wu");
		// The cloud favourites activity is built on its own; with nothing played yet, item 1 of
		// its menu shows a toast instead of setting a default.
		ActivityController<AnyRadio_Favorate_Activity> cloud = Robolectric.buildActivity(AnyRadio_Favorate_Activity.class).setup();
		cloud.get().onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		click(cloud.get().menuGrid, 1);
		assertEquals("当前没有正在播放的电台", AccountTest.toast());
		// Sync is started and the activity is then taken through pause, stop and destroy; after a
		// 2.5 second wait whose condition never holds, the timer and the static activity reference
		// must both be null.
		cloud.get().findViewById(R.id.SyncButton).performClick();
		cloud.pause().stop().destroy();
		Device.waitFor(() -> false, 2500);
		assertNull(AnyRadio_Favorate_Activity.Favorate_Open_Timer);
		assertNull(AnyRadioApplication.pAnyRadio_Favorate_Activity);
	}

	/**
	 * Presses the sync button of the favourites page and waits for the download; true when the
	 * lists differ and the choice dialog is up.
	 */
	private static boolean sync(AnyRadio_NewFavorate favourites) throws InterruptedException {
		// Recorded toasts are cleared so that a later toast check sees only what this sync
		// produced.
		ShadowToast.reset();
		favourites.findViewById(R.id.SyncButton).performClick();
		// The open timer becomes null when the download ends; the helper waits up to 10 seconds
		// for that.
		assertTrue(Device.waitFor(() -> AnyRadio_NewFavorate.Favorate_Open_Timer == null, 10000));
		// The helper looks for the sync-way radio group in the latest dialog; null means the
		// dialog shown is not the choice dialog.
		return ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup1) != null;
	}

	/** Chooses a way to sync in the open dialog. */
	private static void choose(int radioButton) throws InterruptedException {
		// A radio button is clicked to pick the way before OK is pressed; one test calls this
		// twice in a row to answer two dialogs in turn.
		ShadowDialog.getLatestDialog().findViewById(radioButton).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	private static String synced() throws InterruptedException {
		// The sync timer becomes null when the sync ends, after which the latest toast holds the
		// result.
		assertTrue(Device.waitFor(() -> AnyRadio_NewFavorate.Favorate_Sync_Timer == null, 15000));
		return AccountTest.toast();
	}

	@Test
	public void uploadChangeDownloadAndMergeCloudFavourites() throws Exception {
		AccountTest.registeredAndLoggedIn("zhou");
		addFavourites(0, 1);
		AnyRadio_NewFavorate favourites = AccountTest.openFavouritesTab(main);
		// The first sync finds the local and cloud lists different, so the choice dialog appears;
		// radiobutton3 is the way this test uses to merge.
		assertTrue(sync(favourites));
		choose(R.id.radiobutton3);
		assertEquals("同步成功", synced());
		// Straight after a sync both sides match, so no dialog appears and the toast reports that
		// the favourites are up to date.
		assertFalse(sync(favourites));
		assertEquals("收藏已是最新", AccountTest.toast());

		// removed here, still in the cloud: the merge brings it back
		removeOnTheEditScreen(favourites, 0);
		assertTrue(shows(favouriteList(), "杭州交通经济"));
		assertTrue(sync(favourites));
		choose(R.id.radiobutton3);
		assertEquals("同步成功", synced());
		// The merge keeps the local 杭州交通经济 first and brings 浙江体育广播 back from the cloud.
		assertTrue(shows(favouriteList(), "杭州交通经济", "浙江体育广播"));
	}

	@Test
	public void addedStationsGoToTheCloudAndComeBackByMergeOrByTakingTheCloudCopy() throws Exception {
		AccountTest.registeredAndLoggedIn("sun");
		AnyRadio_NewFavorate favourites = AccountTest.openFavouritesTab(main);
		openAddStationDialog(favourites);
		enterStation("我的电台", "http://127.0.0.1:8000/pop.mp3");
		// chButton leaves the added-stations page before the sync.
		favourites.findViewById(R.id.chButton).performClick();
		assertTrue(sync(favourites));
		choose(R.id.radiobutton3);
		assertEquals("同步成功", synced());

		// Two rounds: one chooses radiobutton3 and then radiobutton2, the other chooses
		// radiobutton1 alone. Each round deletes the custom station locally and checks that the
		// sync restores it.
		int[][] ways = {{R.id.radiobutton3, R.id.radiobutton2}, {R.id.radiobutton1}};
		for (int[] way : ways) {
			favourites.findViewById(R.id.hsButton).performClick();
			contextMenu(favourites, 1, 0);
			answer(DialogInterface.BUTTON_POSITIVE);
			assertTrue(shows(customList()));
			favourites.findViewById(R.id.chButton).performClick();
			assertTrue(sync(favourites));
			for (int radioButton : way)
				choose(radioButton);
			assertEquals("同步成功", synced());
			// Restoration is checked in the stored custom-station file, not in the list on screen.
			assertEquals("我的电台", AnyRadio_CommonFuncs.ReadDefineRadioFile().get(0).ChannelName);
		}
	}
}

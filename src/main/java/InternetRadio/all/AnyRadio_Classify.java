/*
 * Keeps a TabHost, a ViewPager of three fragments and three buttons in step. A button selects its
 * tab, a tab change moves the pager, and a page change selects the tab, recolours the buttons and
 * records curClassify. Back presses go to the current page's fragment while that page's counter in
 * AnyRadioApplication is above zero. Each press lowers the counter by one; at zero the exit dialog
 * appears.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import java.util.List;
import java.util.Vector;

/**
 * 列表: the List tab of the main screen. Three pages, stations by area, by type and nearby; the
 * three buttons act as the tabs. Back steps up one level in the current page, and at the top
 * asks to exit.
 */
public class AnyRadio_Classify extends FragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, TabHost.TabContentFactory {

	/**
	 * Each value is the page index plus one, matching what onPageSelected stores in curClassify.
	 */
	private static final int AREA = 1;
	private static final int TYPE = 2;
	private static final int LOCAL = 3;

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private Button[] buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_classify);
		AnyRadioApplication.pAnyRadio_Classify = this;
		// The area page is the first one shown, so it is current until a page change says
		// otherwise.
		AnyRadioApplication.curClassify = AREA;
		buttons = new Button[] {(Button) findViewById(R.id.areaButton), (Button) findViewById(R.id.typeButton),
				(Button) findViewById(R.id.localButton)};

		// setup() must come before addTab when the TabHost is not inside a TabActivity.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("Tab1").setIndicator(getString(R.string.classify_area)).setContent(this));
		mTabHost.addTab(mTabHost.newTabSpec("Tab2").setIndicator(getString(R.string.classify_type)).setContent(this));
		mTabHost.addTab(mTabHost.newTabSpec("Tab3").setIndicator(getString(R.string.classify_local)).setContent(this));
		mTabHost.setOnTabChangedListener(this);

		// The fragment order must match the tab order and the buttons array, because all three are
		// matched by index.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, areaTabFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, typeTabFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, localTabFragment.class.getName()));
		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
		mViewPager.setOnPageChangeListener(this);

		for (int i = 0; i < buttons.length; i++) {
			// A final copy of the index, for the click listener to capture.
			final int page = i;
			buttons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This starts the chain: onTabChanged moves the pager, and onPageSelected then
					// recolours the buttons.
					mTabHost.setCurrentTab(page);
				}
			});
		}
		// onPageSelected is not called for the first page at start, so its button is coloured
		// here.
		FlushButtons(0);
	}

	//为Tab提供空的内容视图，实际内容由ViewPager显示
	public View createTabContent(String tag) {
		return new View(this);
	}

	public void onTabChanged(String tag) {
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * The page's classification becomes current; the local page starts its location lookup.
	 */
	public void onPageSelected(int position) {
		// When the page was swiped, this selects the matching tab. Setting the tab it already
		// shows causes no new tab change, which ends the tab/pager chain.
		mTabHost.setCurrentTab(position);
		AnyRadioApplication.curClassify = position + 1;
		FlushButtons(position);
		// The local page refreshes its data each time it is shown. The fragment pointer is null
		// until that fragment has registered itself.
		if (position + 1 == LOCAL && AnyRadioApplication.plocalTabFragment != null) {
			AnyRadioApplication.plocalTabFragment.GetLocalData();
		}
	}

	private void FlushButtons(int selected) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setTextColor(i == selected ? Color.rgb(0xff, 0x90, 0x00) : Color.WHITE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and back events repeated while the key is held, get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
			return super.onKeyDown(keyCode, event);
		}
		// For example, with the area page two levels down (counter 2), two presses step up and the
		// third asks to exit.
		if (AnyRadioApplication.curClassify == AREA && AnyRadioApplication.isAreaBackDesktop > 0) {
			AnyRadioApplication.isAreaBackDesktop--;
			AnyRadioApplication.pareaTabFragment.BackButtonProcess();
		} else if (AnyRadioApplication.curClassify == TYPE && AnyRadioApplication.isTypeBackDesktop > 0) {
			AnyRadioApplication.isTypeBackDesktop--;
			AnyRadioApplication.ptypeTabFragment.BackProcess();
		} else if (AnyRadioApplication.curClassify == LOCAL && AnyRadioApplication.isLocalBackDesktop > 0) {
			AnyRadioApplication.isLocalBackDesktop--;
			AnyRadioApplication.plocalTabFragment.BackProcess();
		} else {
			ExitProgram();
		}
		// Consumed on every path, so back never closes this activity directly.
		return true;
	}

	//退出确认对话框
	private void ExitProgram() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.Warn_Title4)
		.setMessage(R.string.Warn_Message5)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				AnyRadio_CommonFuncs.ExitAnyRadio();
				// ExitAnyRadio stops playback and closes the app's other screens; finish then
				// closes this one.
				finish();
			}
		})
		.setNegativeButton(R.string.Warn_No1, null)
		.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that other code does not call into a destroyed activity.
		AnyRadioApplication.pAnyRadio_Classify = null;
	}

	public class PagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}

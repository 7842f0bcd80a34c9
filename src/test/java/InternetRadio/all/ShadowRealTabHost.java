/*
 * Lets tabbed screens build their content under Robolectric. TabHost runs its own code, and the
 * LocalActivityManager it calls is shadowed so that each tab's activity is built once by
 * Robolectric, kept by tab id, and handed back as the tab's window.
 */
package InternetRadio.all;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and never runs TabHost's code, so no tab
 * content is made. This shadow implements nothing: TabHost and TabSpec run the framework's own
 * code, as on a device. The tab activities that TabHost asks LocalActivityManager for are built
 * by Robolectric, since Robolectric's ActivityThread cannot launch embedded activities.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class ShadowTabActivities {
		/**
		 * Maps tab ids to their activities. An entry lives as long as this manager, so returning
		 * to a tab reuses its activity.
		 */
		private final Map<String, Activity> activities = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A known id only makes its activity current again, and the intent is then unused. A
			// new id builds the activity from the intent's component class and takes it up to
			// resumed.
			current = activities.get(id);
			if (current == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
				activities.put(id, current);
			}
			// TabHost places this window's decor view in the tab content area.
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Returns null for an id that was never started.
			return activities.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}

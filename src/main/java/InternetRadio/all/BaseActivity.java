/*
 * Stores the activity in front in the static AnyRadioApplication.pBaseActivity on both create and
 * resume, so the field follows whichever screen was shown last. It also starts and stops the
 * LocalServer notification service.
 */
package InternetRadio.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's activities. The activity in front is kept in AnyRadioApplication.pBaseActivity,
 * through which DataAnalyse starts the local server.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnyRadioApplication.pBaseActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnyRadioApplication.pBaseActivity = this;
	}

	public void RunLocalServer()
	{
		// Without a playing item there is no name to show, so nothing starts. ZhorEn equal to 1
		// picks ChannelName and any other value picks ChannelEnName; this must be set before the
		// start because LocalServer reads iPlayingChannelName for its notification.
		if (AnyRadioApplication.gPlayingItem != null)
		{
			if (AnyRadioApplication.ZhorEn == 1)
			{
				AnyRadioApplication.iPlayingChannelName = AnyRadioApplication.gPlayingItem.ChannelName;
			}
			else
			{
				AnyRadioApplication.iPlayingChannelName = AnyRadioApplication.gPlayingItem.ChannelEnName;
			}
			startService(new Intent(this, LocalServer.class));
		}
	}

	// 停止本地服务
	public void StopLocalServer()
	{
		stopService(new Intent(this, LocalServer.class));
	}
}

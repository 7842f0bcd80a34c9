/*
 * Broadcast receiver that reacts to ACTION_BATTERY_CHANGED by launching the package's Welcome
 * activity in a new task. Before launching, it checks that the package manager resolves an
 * activity for that explicit class name. The context is stored in the static mcontext in
 * onReceive, and checkApp reads it from there, so checkApp only works after onReceive has run.
 */
package InternetRadio.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AnyRadio_BatteryReceiver extends BroadcastReceiver {
    public static Context mcontext = null;
    AnyRadioApplication app = null;
 
    @Override
        public void onReceive(Context context, Intent intent)
        {
            // Written before checkApp is called, because checkApp uses this static field rather
            // than a parameter.
            mcontext = context;
            app = (AnyRadioApplication)context.getApplicationContext(); 
            String action = intent.getAction();
            AnyRadioApplication.DebugLog("ACTION_BATTERY_CHANGED:" + action);
            // Every other action is logged and ignored.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
 		boolean ret = checkApp();
 		AnyRadioApplication.DebugLog("checkApp = " + ret);
 		if (ret == true) {
 		    // 启动欢迎界面
                    Intent myintent = new Intent();
                    myintent.setClassName("InternetRadio.all", "InternetRadio.all.Welcome");
                    myintent.setAction(Intent.ACTION_MAIN);
                    // A broadcast receiver's context is not an activity, so starting an activity
                    // from it requires FLAG_ACTIVITY_NEW_TASK.
                    myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(myintent);
 		}
            }
        }

    /**
     * Returns true when at least one installed activity matches the explicit Welcome component. An
     * empty result from queryIntentActivities means no launch takes place.
     */
    private boolean checkApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("InternetRadio.all", "InternetRadio.all.Welcome");
        List<ResolveInfo> acts = mcontext.getPackageManager().queryIntentActivities(intent, 0);
        return acts.size() > 0;
    }
}

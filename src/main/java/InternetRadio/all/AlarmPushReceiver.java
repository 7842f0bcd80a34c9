/*
 * Takes its payload from the static push_alarmreceiver.pushdata, not from the broadcast's extras.
 * The action string only picks the target: a URL view, the play screen or the programme page. The
 * channel and programme branches store the pushed item as the global playing item before openUrl
 * posts a notification whose tap opens that target. Nothing is posted when pushdata or the needed
 * part of it is null.
 */
package InternetRadio.all;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Turns push broadcasts into notifications that open a web page,
 * the play screen or a programme page.
 */
public class AlarmPushReceiver extends BroadcastReceiver
{
    /**
     * Action strings matched against the incoming broadcast; any other action posts nothing.
     */
    public static String PUSHURL = "android.intent.action.URL_PUSH";
    public static String PUSHCHANNEL = "android.intent.action.CHANNEL_PUSH";
    public static String PUSHPROGRAMME = "android.intent.action.PROGRAMME_PUSH";
    private NotificationManager notificationManager;
    AnyRadioApplication app = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if( intent == null)
	    { 
	        return;
	    }
		
		AnyRadioApplication.DebugLog("AlarmPushReceiver onReceive " + intent.getAction());
		app = (AnyRadioApplication)context.getApplicationContext();
		
		if(push_alarmreceiver.pushdata == null)
		{
			return;
		}
		
		if(  intent != null && intent.getAction().equals(PUSHURL)){
			if(push_alarmreceiver.pushdata.open_url != null)
			{
				Uri uriaddress = Uri.parse(push_alarmreceiver.pushdata.open_url);

	            Intent intentWebView = new Intent(Intent.ACTION_VIEW, uriaddress);
	             
				openUrl(context, push_alarmreceiver.pushdata, intentWebView);
			}
		}
		else if(  intent != null && intent.getAction().equals(PUSHCHANNEL))
        {
			if(push_alarmreceiver.pushdata.channelInfo != null)
			{
				app.gPlayingItem = push_alarmreceiver.pushdata.channelInfo;
				
				app.iPlayingID  = "";
				app.pushPlayChannel = 1;
				
				Intent intentPlay = new Intent(context, AnyRadio_Play.class);
				openUrl(context, push_alarmreceiver.pushdata, intentPlay);
			}
        }
		else if(  intent != null && intent.getAction().equals(PUSHPROGRAMME))
        {
			// Unlike the channel branch, these flags are set even when programmeInfo is null and
			// no notification follows.
			app.iPlayingID  = "";
			app.pushPlayChannel = 1;
			
			if(push_alarmreceiver.pushdata.programmeInfo != null)
			{
				app.gPlayingItem = push_alarmreceiver.pushdata.programmeInfo;
				app.programmeID = push_alarmreceiver.pushdata.programmeInfo.ProgrammeID;
				Intent intentProgramme = new Intent(context, AnyRadio_Programme_Info.class);
				openUrl(context, push_alarmreceiver.pushdata, intentProgramme);
			}
        }

	}
	/**
	 * Builds a legacy Notification with default lights, vibration and sound that cancels itself
	 * when tapped. The title and subtitle come from the push data.
	 */
	@SuppressWarnings("deprecation")
	void openUrl(Context context, AnyRadio_PushMsgData pushdata, Intent intent)
	{
		Notification notification = new Notification();
		notification.icon = R.drawable.notification;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = pushdata.subTitle;

		

		// setFlags replaces any flags already on the intent, and the later flags are added to
		// that. NEW_TASK is needed because the activity is started from outside an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, pushes aimed at an equal intent share one
		// PendingIntent that carries the latest extras.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, pushdata.Title,
				pushdata.subTitle, pIntent);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// pushID is the notification id, so a later push with the same id replaces the earlier
		// notification.
		notificationManager.notify(pushdata.pushID, notification);
	}
}

/*
 * Receives the TimerService.PUSHACTION broadcast and polls a push-message service on a background
 * thread. The thread reads a stored "user|password" line, requests the push URL, saves the XML
 * reply to the _dataMsg file and parses it into the static pushdata. It then updates pushDuration
 * and calls TimerService.queryPushMsg. A message that is not past end_time and whose ID differs
 * from the one saved in _LastDataMsg is recorded. It is then either posted at once as a
 * notification through openUrl (run_time 0) or scheduled as an RTC_WAKEUP alarm to
 * AlarmPushReceiver. Action 1 opens a web URL, 2 plays a channel and 3 shows programme info. The
 * receiver's context and intent are kept in fields so the thread can use them.
 */
package InternetRadio.all;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class push_alarmreceiver extends BroadcastReceiver  {

	/**
	 * Public and static, so the latest parsed message stays reachable after this receiver instance
	 * is gone; replaced on every successful fetch.
	 */
	public static AnyRadio_PushMsgData pushdata = null;
	private Context contextthis;
	private Intent intentthis;
	AnyRadioApplication app = null;
	private NotificationManager notificationManager;// 声明Notification管理器
	@Override
	public void onReceive(Context context, Intent intent) {
		AnyRadioApplication.DebugLog("alarmreceiver onReceive "+intent.getAction());
		// Broadcasts with any other action are ignored.
		if(intent.getAction().equals(TimerService.PUSHACTION))
		{
			app = ((AnyRadioApplication) context.getApplicationContext());
			contextthis = context;
			intentthis = intent;
			ShowPush();
			
		}
	}
	public void ShowPush()
	{
		// Network and file work runs on this thread instead of the thread onReceive is called on.
		ShowPushThread iThread = new ShowPushThread();
		iThread.setName("showpush");
		iThread.start();
	}
	 private class ShowPushThread extends Thread {
	        public void run() {
	        	String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_idpwd.key";
	    		File myFilePath = new File(filePath);
	    		if (myFilePath.exists()) {
	    			BufferedReader br = null;
	    			String tempString = null;
	    			try {
	    				br = new BufferedReader(new FileReader(filePath));
	    				tempString = br.readLine();
	    				
	    				// The first line is split on a literal '|' (escaped because split takes a
	    				// regex): "123|abc" gives UserID "123" and Pwd "abc". An empty file or a
	    				// line without a separator skips the request, and then queryPushMsg is not
	    				// called either.
	    				String[] pValues = tempString == null ? new String[0] : tempString.split("\\|");
	    				if (pValues.length >= 2) {
	    					String UserID = pValues[0];
	    					String Pwd = pValues[1];
	    					String url = AnyRadioApplication.pushURL
	    					+ "?sysid=" + AnyRadio_ConValues.gIntSysID
	    					+ "&version=" + AnyRadio_ConValues.gIntVersionID
	    					+ "&channelid=" + AnyRadio_ConValues.gIntChannelID
	    					+ "&userID=" + UserID
	    					+ "&password=" + Pwd;
	    					// 日志中不输出密码
	    					AnyRadioApplication.DebugLog("url = "+url.substring(0, url.lastIndexOf("&password=")));
	    					byte[] data = DataAnalyse.getHttpData(url);
	    					// A failed fetch still calls queryPushMsg, the same as a successful
	    					// one.
	    					if (data == null) {
	    						AnyRadioApplication.DebugLog("data:= null");
	    						TimerService.queryPushMsg();
	    					}
	    					else
	    					{
	    						AnyRadioApplication.DebugLog(new String(data));
	    						filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_dataMsg";
	    						myFilePath = new File(filePath);
	    						if (!myFilePath.exists()) {
	    							myFilePath.createNewFile();
	    						}
	    						// Opened with append false, so each reply overwrites the previous
	    						// one.
	    						FileOutputStream fos = new FileOutputStream(myFilePath, false);
	    						fos.write(data);
	    						fos.close();
	    						pushdata = new AnyRadio_PushMsgData();
	    						AnyRadioApplication.DebugLog("begin AnalyseXMLFile filePath="+filePath);
	    						AnalyseXMLFile(filePath,pushdata);
	    						// pushDuration is set before queryPushMsg is called; a missing
	    						// push_interval_time tag parses as 0.
	    						AnyRadioApplication.pushDuration = pushdata.push_interval_time;
	    						AnyRadioApplication.DebugLog("app.pushDuration="+AnyRadioApplication.pushDuration);
	    						TimerService.queryPushMsg();
	    						long curtime = System.currentTimeMillis();
	    						AnyRadioApplication.DebugLog("curtime "+curtime +" pushdata.end_time "+pushdata.end_time);
	    						// end_time is compared in epoch milliseconds; a missing end_time
	    						// parses as 0, so such a message is always treated as expired.
	    						if(curtime<=pushdata.end_time)
	    						{
	    							filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_LastDataMsg";
	    							myFilePath = new File(filePath);
	    							if (myFilePath.exists()) {
	    								AnyRadio_PushMsgData pushdatalast = new AnyRadio_PushMsgData();
	    								AnalyseXMLFile(filePath,pushdatalast);
	    								AnyRadioApplication.DebugLog("pushdatalast.pushID "+pushdatalast.pushID +"pushdata.pushID"+pushdata.pushID);
	    								// Deduplication by pushID: a repeat returns without
	    								// notifying or scheduling. A new ID overwrites
	    								// _LastDataMsg before acting, so each message is handled
	    								// at most once.
	    								if(pushdatalast.pushID == pushdata.pushID)
	    								{
	    									return;
	    								}
	    								else
	    								{
	    									fos = new FileOutputStream(myFilePath, false);
	    									fos.write(data);
	    									fos.close();
	    								}
	    							}
	    							else
	    							{
	    								myFilePath.createNewFile();
	    								fos = new FileOutputStream(myFilePath, false);
										fos.write(data);
										fos.close();
	    							}
	    							AnyRadioApplication.DebugLog("pushdata.run_time "+pushdata.run_time);
	    							AnyRadioApplication.DebugLog("pushdata.urlAction "+pushdata.urlAction);
	    							// run_time 0 means act now; any other value is an absolute
	    							// epoch-millisecond time for an RTC_WAKEUP alarm, which wakes
	    							// the device.
	    							if(pushdata.urlAction == 1)
	    							{
	    								if(pushdata.run_time == 0)
		    							{
		    								Uri uriaddress = Uri.parse(pushdata.open_url ); 
		    								intentthis = new Intent (Intent.ACTION_VIEW,uriaddress); 
		    								 
		    								openUrl(contextthis,pushdata , intentthis);
		    							}
		    							else
		    							{
		    					            AlarmManager am = (AlarmManager)contextthis.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		    					    		Intent intentam = new Intent(contextthis.getApplicationContext(), AlarmPushReceiver.class);
		    					    		intentam.setAction(AlarmPushReceiver.PUSHURL);
		    					            // Request code 0 with the same action yields a
		    					            // matching PendingIntent, so AlarmManager.set replaces
		    					            // a pending alarm of the same type instead of adding a
		    					            // second one.
		    					            PendingIntent pi = PendingIntent.getBroadcast(contextthis.getApplicationContext(), 0, intentam, 0);
		    					            am.set(AlarmManager.RTC_WAKEUP, pushdata.run_time, pi);
		    							}
	    							}
	    							else if(pushdata.urlAction == 2)
	    							{
	    								if(pushdata.run_time == 0)
		    							{
	    									// Playback statics are set when the notification is
	    									// posted, not when it is tapped.
	    									AnyRadioApplication.gPlayingItem  = pushdata.channelInfo;
	    		        					AnyRadioApplication.iPlayingID = "";
	    		        					AnyRadioApplication.pushPlayChannel = 1;
	    									intentthis = new Intent(contextthis,
		        		                            AnyRadio_Play.class);
		    								openUrl(contextthis,pushdata , intentthis);
		    							}
		    							else
		    							{
		    								 AlarmManager am = (AlarmManager)contextthis.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				    						 Intent intentam = new Intent(contextthis.getApplicationContext(), AlarmPushReceiver.class);
				    						 intentam.setAction(AlarmPushReceiver.PUSHCHANNEL);
				    						 PendingIntent pi = PendingIntent.getBroadcast(contextthis.getApplicationContext(), 0, intentam, 0);
				    						 am.set(AlarmManager.RTC_WAKEUP, pushdata.run_time, pi);
		    							}
	    							}
	    							else if(pushdata.urlAction == 3)
	    							{
	    								if(pushdata.run_time == 0)
		    							{
	    									AnyRadioApplication.gPlayingItem  = pushdata.programmeInfo;
	    		        					AnyRadioApplication.iPlayingID = "";
	    		        					AnyRadioApplication.pushPlayChannel = 1;
	    		        					// The programme ID is copied into the static
	    		        					// programmeID alongside the playing item.
	    		        					AnyRadioApplication.programmeID= pushdata.programmeInfo.ProgrammeID;
	    									intentthis = new Intent(contextthis, AnyRadio_Programme_Info.class);
		    								openUrl(contextthis,pushdata , intentthis);
		    							}
		    							else
		    							{
		    								AlarmManager am = (AlarmManager)contextthis.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		    								Intent intentam = new Intent(contextthis.getApplicationContext(), AlarmPushReceiver.class);
		    								intentam.setAction(AlarmPushReceiver.PUSHPROGRAMME);
		    								PendingIntent pi = PendingIntent.getBroadcast(contextthis.getApplicationContext(), 0, intentam, 0);
		    								am.set(AlarmManager.RTC_WAKEUP, pushdata.run_time, pi);
		    							}
	    							}
	    							else
	    							{
	    								AnyRadioApplication.DebugLog("not support type: "+pushdata.urlAction);
	    							}
	    						}
	    					}
	    				}
	    			} catch (FileNotFoundException e) {
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    		}
	            
	            
	        }
	    }

	/**
	 * Posts a notification with default lights, vibration and sound that clears itself when
	 * tapped; tapping launches the given intent. The notification ID is pushID, so a message with
	 * the same ID replaces the earlier notification.
	 */
	void openUrl(Context context, AnyRadio_PushMsgData pushdata, Intent intent) {
		Notification notification = new Notification();
    	notification.icon = R.drawable.notification;  
        notification.defaults = Notification.DEFAULT_LIGHTS;  // 使用默认灯光效果  
        notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认震动效果  
        notification.defaults |= Notification.DEFAULT_SOUND; // 使用默认提示音效果  
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  // 设置自动删除效果  
        notification.when = System.currentTimeMillis();  
        
        notification.tickerText = pushdata.subTitle;

        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from outside an
        // activity; the other flags keep the opened screen out of recents and history.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 makes all pushes share one PendingIntent for matching intents;
		// FLAG_UPDATE_CURRENT keeps the newest intent's contents.
		PendingIntent contentIntent = PendingIntent.getActivity( context, 0,  intent , PendingIntent.FLAG_UPDATE_CURRENT );
		 
		notification.setLatestEventInfo(context, pushdata.Title,  pushdata.subTitle , contentIntent);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(pushdata.pushID , notification);
	}
	/**
	 * Fills the given object in place. A missing file or a parse error leaves its fields as they
	 * were, and missing numeric tags become 0 through convert2int and convert2long.
	 */
	private void AnalyseXMLFile(String FilePath,AnyRadio_PushMsgData PushMsgData) {

		File XMLFile = new File(FilePath);
		if (!XMLFile.exists()) {
			AnyRadioApplication.DebugLog("!XMLFile.exists()");
		} else {
			SAXBuilder sb = new SAXBuilder();
			// 不解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try {
				Document doc = sb.build(XMLFile);
				Element root = doc.getRootElement();
				PushMsgData.pushID = convert2int(root.getChildTextTrim("id"));
				PushMsgData.Title = root.getChildTextTrim("title");
				PushMsgData.subTitle = root.getChildTextTrim("subtitle");
				PushMsgData.urlAction = convert2int(root.getChildTextTrim("action"));
				PushMsgData.run_time = convert2long(root.getChildTextTrim("run_time"));
				PushMsgData.end_time = convert2long(root.getChildTextTrim("end_time"));
				PushMsgData.push_interval_time = convert2int(root.getChildTextTrim("push_interval_time"));
				AnyRadioApplication.DebugLog("push_interval_time " +"PushMsgData.push_interval_time="
						+ PushMsgData.push_interval_time);
				Element emp;
				// Only the block matching the action is read: open_url for 1, channel_info for 2,
				// programme_info for 3.
				if(PushMsgData.urlAction == 1)
				{
					PushMsgData.open_url = root.getChildTextTrim("open_url");
				}
				else if(PushMsgData.urlAction == 2)
				{
					emp = (Element) root.getChildren("channel_info").get(0);
					PushMsgData.channelInfo = new AnyRadio_ItemBean();
					PushMsgData.channelInfo.ChannelID = emp.getChildTextTrim("id");
					PushMsgData.channelInfo.ChannelName = emp.getChildTextTrim("name");
					PushMsgData.channelInfo.ChannelEnName = emp.getChildTextTrim("name_en");
					PushMsgData.channelInfo.ChannelContent= emp.getChildTextTrim("type");
					PushMsgData.channelInfo.ChannelAreasNew = emp.getChildTextTrim("area");
					PushMsgData.channelInfo.ChannelAddress = emp.getChildTextTrim("url");
					PushMsgData.channelInfo.ChannelSampleRate = emp.getChildTextTrim("code_rate");
					PushMsgData.channelInfo.ChannelAvailable = emp.getChildTextTrim("status");
					
				}
				else if(PushMsgData.urlAction == 3)
				{
					emp = (Element) root.getChildren("programme_info").get(0);
					PushMsgData.programmeInfo = new AnyRadio_ItemBean();
					PushMsgData.programmeInfo.ChannelID = emp.getChildTextTrim("channel_id");
					PushMsgData.programmeInfo.ChannelName = emp.getChildTextTrim("channel_name");
					PushMsgData.programmeInfo.ChannelEnName = emp.getChildTextTrim("channel_name_en");
					PushMsgData.programmeInfo.ChannelContent= emp.getChildTextTrim("channel_type");
					PushMsgData.programmeInfo.ChannelAreasNew = emp.getChildTextTrim("channel_area");
					PushMsgData.programmeInfo.ChannelAddress = emp.getChildTextTrim("channel_url");
					PushMsgData.programmeInfo.ChannelBitRate = emp
							.getChildTextTrim("code_rate");
					PushMsgData.programmeInfo.ChannelAvailable = emp.getChildTextTrim("channel_status");
					PushMsgData.programmeInfo.FMChannelName = emp.getChildTextTrim("channel_fm");
					PushMsgData.programmeInfo.ProgrammeID = emp
							.getChildTextTrim("id");
					PushMsgData.programmeInfo.ProgrammeName = emp
							.getChildTextTrim("name");
					// The English programme name is a copy of the name; no separate element is
					// read for it.
					PushMsgData.programmeInfo.ProgrammeEname = PushMsgData.programmeInfo.ProgrammeName;
					PushMsgData.programmeInfo.ProgrammeStartTime = emp
							.getChildTextTrim("starttime");
					PushMsgData.programmeInfo.ProgrammeEndTime = emp
							.getChildTextTrim("endtime");
					
					// A missing or empty djnames becomes "", so DJ is never null after this block.
					if (emp.getChildTextTrim("djnames") != null
							&& emp.getChildTextTrim("djnames").length() > 0) {
						PushMsgData.programmeInfo.DJ = emp.getChildTextTrim("djnames");
					} else {
						PushMsgData.programmeInfo.DJ = "";
					}
				}
			} catch (JDOMException e) {
				AnyRadioApplication.DebugLog("JDOMException()");
				e.printStackTrace();
			} catch (IOException e) {
				AnyRadioApplication.DebugLog("IOException()");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns 0 for null or non-numeric text: "12" gives 12, "12a" gives 0, so a bad value cannot
	 * be told apart from an explicit 0.
	 */
	public static int convert2int(String value)
	{
		int ret = 0;
		if(value != null)
		{
			try {
				ret = Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}
	/**
	 * Same rule for longs; a run_time of "0", an absent run_time and an unparsable one all mean
	 * act immediately.
	 */
	public static long convert2long(String value)
	{
		long ret = 0;
		if(value != null)
		{
			try {
				ret = Long.parseLong(value);
			} catch (NumberFormatException e) {
			}
		}
		return ret;
	}

}

/*
 * Static helpers shared by the whole app: start-up, playing, screens, cloud favourites, station
 * files, the area tree, feeds, search, location and traffic counters. Nearly all state sits in
 * static fields of AnyRadioApplication and AnyRadio_ConValues, so the order of calls matters.
 * setApp must come before ExitAnyRadio, and initVariable, which can create the shared DataAnalyse,
 * before initData or any playing. Station files are GBK text with one "|"-separated record per
 * line. LinesToVector and ItemToLine read and write that format. Every list edit reads the whole
 * file, changes the Vector and writes it all back.
 */
package InternetRadio.all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 公共函数类: the app-wide logic that the screens, receivers and DataAnalyse call statically.
 * It reads and writes the globals of AnyRadioApplication and the files that AnyRadio_ConValues
 * names.
 */
public class AnyRadio_CommonFuncs {

	/**
	 * Set through setApp. ExitAnyRadio uses it to stop the services, so it must be set before
	 * then.
	 */
	static AnyRadioApplication app = null;

	public static void setApp(AnyRadioApplication appTmp)
	{
		app = appTmp;
	}

	/*******************************启 动 ********************************/

	/**
	 * 检查sd卡读写情况: the same check TimerService runs when it starts.
	 */
	public static void checkSDCard(Activity activity)
	{
		TimerService.checkSDCard(activity);
	}

	/**
	 * 初始化参数: device values, the play state texts, the settings file and, once per run, the
	 * traffic counters, so that playing counts on from the saved totals and the traffic pages
	 * have today's entry. The one DataAnalyse is created here when TimerService has not made it
	 * yet, since initData needs it.
	 */
	public static void initVariable(Activity activity)
	{
		// Kept globally. getLine1Number may give null or an empty number, depending on the SIM.
		AnyRadioApplication.tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		AnyRadioApplication.model = Build.MODEL;
		AnyRadioApplication.sdk = Build.VERSION.SDK;
		AnyRadioApplication.lineNumber = AnyRadioApplication.tm.getLine1Number();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		AnyRadioApplication.widthPixels = dm.widthPixels;
		AnyRadioApplication.heightPixels = dm.heightPixels;
		AnyRadioApplication.stateString = activity.getResources().getStringArray(R.array.play_state);
		// Settings are read before the traffic counters and before DataAnalyse is created.
		ReadSetFile();
		// gFlowListItems is null only until the first call in a process, so the counters are read
		// once and later calls keep the running totals.
		if(AnyRadioApplication.gFlowListItems == null)
			InitReadFlowFromFile();
		// the main screen plays the default station once it has started (AnyRadio_Main.initDefaultRadio)
		AnyRadioApplication.isPlayCustom = 1;
		if(AnyRadio_ConValues.dataanalyse == null)
		{
			AnyRadio_ConValues.dataanalyse = new DataAnalyse();
		}
	}

	/**
	 * 更新数据: the lists saved by the last run first, then the download from the server.
	 * Runs on its own thread.
	 */
	public static void initData()
	{
		// Marked before any list is read.
		AnyRadioApplication.hasLoadData = true;
		// The lists saved by the last run are read before RunInitChannel starts the download that
		// may replace them.
		InitRadioListData();
		// Reset to 0 before the download starts.
		AnyRadioApplication.initThreadFinish = 0;
		AnyRadio_ConValues.dataanalyse.RunInitChannel();
	}

	/**
	 * Turns the downloaded lists into the in-memory lists: every station of list.zip, the area
	 * tree of arealist.dat with its top level, and the city list (the areas that hold stations).
	 */
	public static void InitRadioListData()
	{
		// Every file of the lists shares this prefix, e.g. gFilePath + gIntSysID + "_list.zip".
		String pBase = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_";
		File zip = new File(pBase + "list.zip");
		// Without a zip, a list.dat already unpacked earlier is still read below.
		if(zip.exists())
		{
			try {
				ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
				ZipEntry entry;
				while((entry = zin.getNextEntry()) != null)
				{
					// Only the entry list.dat is unpacked, replacing the previous copy; other
					// entries are skipped.
					if(entry.getName().equals("list.dat"))
					{
						FileOutputStream fos = new FileOutputStream(pBase + "list.dat", false);
						byte[] buf = new byte[8192];
						int n;
						// read gives -1 at the end of the entry, which ends the copy.
						while((n = zin.read(buf)) > 0)
						{
							fos.write(buf, 0, n);
						}
						fos.close();
					}
				}
				zin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Vector<AnyRadio_ItemBean> channels = ReadFileToVector(pBase + "list.dat");
		Vector<AnyRadio_ItemBean> areas = new Vector<AnyRadio_ItemBean>();
		// Each line of arealist.dat is "id|name|English name|parent id". The parent id goes to
		// ChannelContent, which GetSameAreaList and CheckNode compare. Lines with fewer than 4
		// fields are skipped.
		for(String line : ReadLines(pBase + "arealist.dat"))
		{
			String[] pValues = line.split("\\|");
			if(pValues.length >= 4)
			{
				AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
				tmpItem.ChannelID = pValues[0];
				tmpItem.ChannelName = pValues[1];
				tmpItem.ChannelEnName = pValues[2];
				tmpItem.ChannelContent = pValues[3];
				areas.addElement(tmpItem);
			}
		}
		// Both globals are replaced only after both files have been read.
		AnyRadioApplication.AvailableListName = channels;
		AnyRadioApplication.gAreaAllItems = areas;
		// Builds the top level (parent 0), which also sets gAreaItems for the area page.
		AnyRadioApplication.gAreaItemsBack = GetSameAreaList(0);
		StringBuilder cities = new StringBuilder();
		for(AnyRadio_ItemBean area : areas)
		{
			// Only leaf areas, those no other area names as parent, become cities.
			if(CheckNode(Integer.parseInt(area.ChannelID)) == 0)
			{
				// Each city line has the area-file form with parent 0, e.g. "12|name|English
				// name|0".
				cities.append(area.ChannelID + "|" + area.ChannelName + "|" + area.ChannelEnName + "|0\n");
			}
		}
		WriteFile(pBase + "citylist.dat", cities.toString());
	}

	/**
	 * The settings file holds the ENABLE_* lines ("key=value"). Each line read replaces its
	 * ENABLE_* string; the switches and numbers are then taken from those strings, so a missing
	 * file leaves the defaults.
	 */
	public static void ReadSetFile()
	{
		// ReadLines gives no lines for a missing file and skips blank ones.
		for(String line : ReadLines(SetFilePath()))
		{
			// The key is the text before the first '='. Lines with unknown keys are ignored.
			String key = line.split("=")[0];
			// The whole line is kept, not just its value, so Save_Setting_Mark writes it back
			// unchanged.
			if(key.equals("available_channels")) AnyRadioApplication.ENABLE_AVAILABLE_CHANNEL = line;
			else if(key.equals("data_synchronization")) AnyRadioApplication.ENABLE_DATA_SYNCHRONIZATION = line;
			else if(key.equals("check_update")) AnyRadioApplication.ENABLE_CHECK_UPDATE = line;
			else if(key.equals("traffic_control")) AnyRadioApplication.ENABLE_TRAFFIC_CONTROL = line;
			else if(key.equals("check_overflow")) AnyRadioApplication.ENABLE_CHECK_OVERFLOW = line;
			else if(key.equals("service_provider")) AnyRadioApplication.ENABLE_SERVICE_PROVIDER = line;
			else if(key.equals("help_guide")) AnyRadioApplication.ENABLE_HELP_GUIDE = line;
			else if(key.equals("auto_login")) AnyRadioApplication.ENABLE_AUTO_LOGIN = line;
			else if(key.equals("traffic_percentage")) AnyRadioApplication.ENABLE_TUNE_PERCENTAGE = line;
			else if(key.equals("warning_number")) AnyRadioApplication.ENABLE_WARNING_NUMBER = line;
			else if(key.equals("max_number")) AnyRadioApplication.ENABLE_MAX_NUMBER = line;
			else if(key.equals("warning_tune_seekbar")) AnyRadioApplication.ENABLE_WARNING_TUNE_SEEKBAR = line;
			else if(key.equals("record_play_mode")) AnyRadioApplication.ENABLE_RECORD_PLAY_MODE = line;
			else if(key.equals("channels_help_mode")) AnyRadioApplication.ENABLE_CHANNELS_HELP_MODE = line;
			else if(key.equals("record_help_mode")) AnyRadioApplication.ENABLE_RECORD_HELP_MODE = line;
			else if(key.equals("added_help_mode")) AnyRadioApplication.ENABLE_ADDED_HELP_MODE = line;
			else if(key.equals("recommend_help_mode")) AnyRadioApplication.ENABLE_RECOMMEND_HELP_MODE = line;
			else if(key.equals("play_buffer")) AnyRadioApplication.ENABLE_PLAY_BUFFER = line;
		}
		// SettingOn is true only for a value that is exactly "1" after trimming.
		AnyRadioApplication.isAvailableChannel = SettingOn(AnyRadioApplication.ENABLE_AVAILABLE_CHANNEL);
		AnyRadioApplication.isDataSynchronization = SettingOn(AnyRadioApplication.ENABLE_DATA_SYNCHRONIZATION);
		AnyRadioApplication.isCheckUpdate = SettingOn(AnyRadioApplication.ENABLE_CHECK_UPDATE);
		AnyRadioApplication.isTrafficControl = SettingOn(AnyRadioApplication.ENABLE_TRAFFIC_CONTROL);
		AnyRadioApplication.isCheckOverflow = SettingOn(AnyRadioApplication.ENABLE_CHECK_OVERFLOW);
		AnyRadioApplication.isServiceProvider = SettingOn(AnyRadioApplication.ENABLE_SERVICE_PROVIDER);
		AnyRadioApplication.isGuide = SettingOn(AnyRadioApplication.ENABLE_HELP_GUIDE);
		AnyRadioApplication.isAutoLogin = SettingOn(AnyRadioApplication.ENABLE_AUTO_LOGIN);
		// The numeric settings are parsed as they stand. A value that is not a number throws
		// NumberFormatException here.
		AnyRadioApplication.Percentage = Double.parseDouble(SettingValue(AnyRadioApplication.ENABLE_TUNE_PERCENTAGE));
		AnyRadioApplication.TRAFFIC_WARNING_NUMBER = Integer.parseInt(SettingValue(AnyRadioApplication.ENABLE_WARNING_NUMBER));
		AnyRadioApplication.Available_TRAFFIC_MAX_NUMBER = Integer.parseInt(SettingValue(AnyRadioApplication.ENABLE_MAX_NUMBER));
		AnyRadioApplication.Warning_Tune_Seekbar = Integer.parseInt(SettingValue(AnyRadioApplication.ENABLE_WARNING_TUNE_SEEKBAR));
		AnyRadioApplication.RecordPlayMode = Integer.parseInt(SettingValue(AnyRadioApplication.ENABLE_RECORD_PLAY_MODE));
		AnyRadioApplication.isChannelsHelpMode = SettingOn(AnyRadioApplication.ENABLE_CHANNELS_HELP_MODE);
		AnyRadioApplication.isRecordHelpMode = SettingOn(AnyRadioApplication.ENABLE_RECORD_HELP_MODE);
		AnyRadioApplication.isAddedRadioHelpMode = SettingOn(AnyRadioApplication.ENABLE_ADDED_HELP_MODE);
		AnyRadioApplication.isRecommendHelpMode = SettingOn(AnyRadioApplication.ENABLE_RECOMMEND_HELP_MODE);
		AnyRadioApplication.gLimitTime = Integer.parseInt(SettingValue(AnyRadioApplication.ENABLE_PLAY_BUFFER));
	}

	/**
	 * 保存设置: writes every ENABLE_* line to the settings file.
	 */
	public static void Save_Setting_Mark()
	{
		// Reading matches lines by key, not by position, so this order only fixes the file's
		// layout.
		String[] lines = {AnyRadioApplication.ENABLE_AVAILABLE_CHANNEL, AnyRadioApplication.ENABLE_DATA_SYNCHRONIZATION,
				AnyRadioApplication.ENABLE_CHECK_UPDATE, AnyRadioApplication.ENABLE_TRAFFIC_CONTROL,
				AnyRadioApplication.ENABLE_CHECK_OVERFLOW, AnyRadioApplication.ENABLE_SERVICE_PROVIDER,
				AnyRadioApplication.ENABLE_HELP_GUIDE, AnyRadioApplication.ENABLE_AUTO_LOGIN,
				AnyRadioApplication.ENABLE_TUNE_PERCENTAGE, AnyRadioApplication.ENABLE_WARNING_NUMBER,
				AnyRadioApplication.ENABLE_MAX_NUMBER, AnyRadioApplication.ENABLE_WARNING_TUNE_SEEKBAR,
				AnyRadioApplication.ENABLE_RECORD_PLAY_MODE, AnyRadioApplication.ENABLE_CHANNELS_HELP_MODE,
				AnyRadioApplication.ENABLE_RECORD_HELP_MODE, AnyRadioApplication.ENABLE_ADDED_HELP_MODE,
				AnyRadioApplication.ENABLE_RECOMMEND_HELP_MODE, AnyRadioApplication.ENABLE_PLAY_BUFFER};
		StringBuilder sb = new StringBuilder();
		for(String line : lines)
		{
			sb.append(line + "\n");
		}
		// The whole file is rewritten each time.
		WriteFile(SetFilePath(), sb.toString());
	}

	private static String SetFilePath()
	{
		return AnyRadio_ConValues.gMyFilePath + AnyRadio_ConValues.gIntSysID + "_" + AnyRadio_ConValues.BackgroundFile;
	}

	private static String SettingValue(String setting)
	{
		// For example, "play_buffer=5 " gives "5". Without '=', indexOf gives -1 and the whole
		// trimmed string is returned.
		return setting.substring(setting.indexOf("=") + 1).trim();
	}

	private static boolean SettingOn(String setting)
	{
		return SettingValue(setting).equals("1");
	}

	/**
	 * 读取用户信息: the user saved by the last login (gMyFilePath + "8006_reguser.dat").
	 */
	public static void ReadUserInfo()
	{
		// An IOException from ReadRegisterINFO is only logged, and the caller gets no sign of it.
		try {
			AnyRadio_ConValues.dataanalyse.ReadRegisterINFO();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isPackagePresent(String packageName, PackageManager pm)
	{
		try {
			// NameNotFoundException is how the package manager reports a package that is not
			// installed.
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/*******************************播 放 ********************************/

	/**
	 * 播放电台: starts gPlayingItem from scratch (the first address of the station, every scheme
	 * untried), reports the listen, plays the ad clip while connecting, runs the 1 s play clock,
	 * whose handler also reconnects, and has the recommend tab start the local server.
	 */
	public static void PlayAddress()
	{
		// With no station chosen, nothing is changed or started.
		if(AnyRadioApplication.gPlayingItem == null)
			return;
		AnyRadioApplication.iPlayingID = AnyRadioApplication.gPlayingItem.ChannelID;
		// The address is trimmed here, and RunProtocol parses this trimmed text.
		AnyRadioApplication.currentUrl = AnyRadioApplication.gPlayingItem.ChannelAddress.trim();
		AnyRadioApplication.gM3uUrlItems = null;
		AnyRadioApplication.shoutcastUrlIndex = 0;
		AnyRadioApplication.httpProtocol = 0;
		AnyRadioApplication.mmsProtocol = 0;
		AnyRadioApplication.rtspProtocol = 0;
		AnyRadioApplication.rtmpProtocol = 0;
		AnyRadioApplication.netDisconnect = 0;
		// The play clock starts again from 0:00:00 for every new station.
		AnyRadioApplication.hour = 0;
		AnyRadioApplication.min = 0;
		AnyRadioApplication.sec = 0;
		// While an alarm is playing (TimingBufferAudio 1), the listen is reported with the address
		// too.
		if(AnyRadioApplication.TimingBufferAudio == 1)
			AnyRadio_ConValues.dataanalyse.RecordUserTimingChannel(AnyRadioApplication.iPlayingID, AnyRadioApplication.currentUrl);
		else
			AnyRadio_ConValues.dataanalyse.RecordUserChannel(AnyRadioApplication.iPlayingID);
		AnyRadioApplication.AudioBuffer();
		// The connection is started before the traffic check timer.
		RunProtocol();
		AnyRadioApplication.RunTrafficCheckTimer();
		if(AnyRadioApplication.pAnyRadio_Recommend != null)
			AnyRadioApplication.pAnyRadio_Recommend.RunLocalServer();
	}

	/**
	 * Connects to currentUrl by its scheme (http, mms, rtsp, rtmp), marking that scheme as
	 * tried, and starts the decode and play threads and the play clock.
	 */
	public static void RunProtocol()
	{
		String url = AnyRadioApplication.currentUrl;
		int icount = url.indexOf("://");
		// A URL with no "://", or one that starts with it, is a protocol error, and no thread is
		// started.
		if(icount <= 0)
		{
			AnyRadioApplication.ProtocolError();
			return;
		}
		String scheme = url.substring(0, icount).toLowerCase();
		AnyRadioApplication.currentAddress = url.substring(icount + 3);
		int slash = AnyRadioApplication.currentAddress.indexOf("/");
		String hostPort = slash >= 0 ? AnyRadioApplication.currentAddress.substring(0, slash) : AnyRadioApplication.currentAddress;
		AnyRadioApplication.currentPath = slash >= 0 ? AnyRadioApplication.currentAddress.substring(slash + 1) : "";
		String host = hostPort;
		int port;
		// These are the default ports when the URL names none. Every other scheme, unknown ones
		// included, falls through to port 80 and the http branch below.
		if(scheme.equals("mms"))
			port = 1755;
		else if(scheme.equals("rtsp"))
			port = 554;
		else if(scheme.equals("rtmp"))
			port = 1935;
		else
			port = 80;
		// An explicit port overrides the default. A port that is not a number throws
		// NumberFormatException.
		int colon = hostPort.indexOf(":");
		if(colon >= 0)
		{
			host = hostPort.substring(0, colon);
			port = Integer.parseInt(hostPort.substring(colon + 1));
		}

		// Cleared before any thread starts; otherwise the new loops would see the stop flag and
		// end at once.
		AnyRadioApplication.stopFlag = 0;
		// The previous audio track is released before the new connection produces data.
		if(AnyRadioApplication.audio != null)
			AnyRadioApplication.audio.release();
		AnyRadioApplication.iInitAudioFinish = 0;
		AnyRadioApplication.AudioMode = 0;
		AnyRadioApplication.raDecode = 0;
		// The three queues are emptied so that data of the previous stream is not decoded or
		// played after the switch.
		AnyRadioApplication.iPayBufs.clear();
		AnyRadioApplication.iFlvBufs.clear();
		AnyRadioApplication.iPcmBufs.clear();
		// 0 marks the connection's thread as running, so InitPlayState does not treat the session
		// as ended.
		AnyRadioApplication.dataThreadFinish = 0;
		DataAnalyse data = AnyRadio_ConValues.dataanalyse;
		if(scheme.equals("mms"))
		{
			AnyRadioApplication.mmsProtocol = 1;
			data.RunMmsProtocol(host, AnyRadioApplication.currentPath, port, hostPort);
		}
		else if(scheme.equals("rtsp"))
		{
			AnyRadioApplication.rtspProtocol = 1;
			data.RunRtspProtocol(host, AnyRadioApplication.currentPath, port, hostPort);
		}
		else if(scheme.equals("rtmp"))
		{
			// rtmp://host[:port]/app/playpath
			AnyRadioApplication.rtmpProtocol = 1;
			String path = AnyRadioApplication.currentPath;
			int appEnd = path.indexOf("/");
			String appPath = appEnd >= 0 ? path.substring(0, appEnd) : path;
			String playPara = appEnd >= 0 ? path.substring(appEnd + 1) : "";
			data.RunRtmpProtocol(host, path, port, "rtmp://" + hostPort + "/" + appPath, appPath, playPara);
		}
		else
		{
			AnyRadioApplication.httpProtocol = 1;
			data.RunHttpProtocol(host, AnyRadioApplication.currentPath, port, hostPort);
		}
		// After a reconnect the decode and play threads of the last connection go on serving the
		// queues; they are started only when they have ended.
		if(AnyRadioApplication.DecodeThreadFinish == 1)
		{
			AnyRadioApplication.DecodeThreadFinish = 0;
			data.DecodePayload();
		}
		if(AnyRadioApplication.PlayThreadFinish == 1)
		{
			AnyRadioApplication.PlayThreadFinish = 0;
			data.PlayPCM();
		}

		// The old clock is cancelled first, so only one one-second clock runs.
		if(AnyRadioApplication.gBackgroundTimer != null)
			AnyRadioApplication.gBackgroundTimer.cancel();
		AnyRadioApplication.gBackgroundTimer = new Timer();
		AnyRadioApplication.gBackgroundTimer.schedule(new TimerTask() {
			public void run() {
				// The timer only posts message 0 to gBackgroundhandler, so the clock's work runs
				// on that handler's thread, not the Timer's.
				AnyRadioApplication.gBackgroundhandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/**
	 * 停止播放: every protocol, decode and play loop ends on stopFlag; a recording in progress is
	 * finished, the stop is reported, the local server stops, an alarm's playing (TimingBufferAudio)
	 * ends, and PlayState becomes 4 once the threads are gone.
	 */
	public static void Stop()
	{
		// Set first, so the loops begin to end while the timers, recording and audio are torn down
		// below.
		AnyRadioApplication.stopFlag = 1;
		if(AnyRadioApplication.gBackgroundTimer != null)
		{
			AnyRadioApplication.gBackgroundTimer.cancel();
			AnyRadioApplication.gBackgroundTimer = null;
		}
		if(AnyRadioApplication.TrafficCheckTimer != null)
		{
			AnyRadioApplication.TrafficCheckTimer.cancel();
			AnyRadioApplication.TrafficCheckTimer = null;
		}
		// The flag is cleared before FinishRecordFile, so the recording stops taking data while
		// its file is finished.
		if(AnyRadioApplication.gRecordFlag == 1)
		{
			AnyRadioApplication.gRecordFlag = 0;
			AnyRadio_ConValues.dataanalyse.FinishRecordFile();
		}
		// Only a player that is playing is stopped.
		if(AnyRadioApplication.mMediaPlayer != null && AnyRadioApplication.mMediaPlayer.isPlaying())
			AnyRadioApplication.mMediaPlayer.stop();
		if(AnyRadioApplication.audio != null)
			AnyRadioApplication.audio.release();
		AnyRadioApplication.iInitAudioFinish = 0;
		// Cleared so that the next PlayAddress reports an ordinary listen.
		AnyRadioApplication.TimingBufferAudio = 0;
		// iPlayingID is null until a station has been played, and then no stop is reported.
		if(AnyRadioApplication.iPlayingID != null)
			AnyRadio_ConValues.dataanalyse.StopRecordUserChannel(AnyRadioApplication.iPlayingID);
		if(AnyRadioApplication.pAnyRadio_Recommend != null)
			AnyRadioApplication.pAnyRadio_Recommend.StopService();
		AnyRadioApplication.RunStateCheckTimer();
	}

	/**
	 * 停止录音回放: every record read, decode and play loop ends on stopRecordFlag, the record
	 * clock stops and the audio track is released. The record threads call it too, so it leaves
	 * the views alone.
	 */
	public static void StopRecordFile()
	{
		// The flag lives on the shared DataAnalyse instance that the record threads read.
		AnyRadio_ConValues.dataanalyse.stopRecordFlag = 1;
		if(AnyRadioApplication.gBackgroundRecordTimer != null)
		{
			AnyRadioApplication.gBackgroundRecordTimer.cancel();
			AnyRadioApplication.gBackgroundRecordTimer = null;
		}
		// The same audio track field serves live playing, so it is released here as well.
		if(AnyRadioApplication.audio != null)
			AnyRadioApplication.audio.release();
	}

	/**
	 * Releases the wake and Wi-Fi locks that the main screen takes while playing.
	 */
	public static void unLock()
	{
		if(AnyRadioApplication.wakeLock != null)
		{
			// isHeld is checked first because releasing a WakeLock that is not held throws.
			if(AnyRadioApplication.wakeLock.isHeld())
				AnyRadioApplication.wakeLock.release();
			// Cleared so that the next play takes new locks.
			AnyRadioApplication.wakeLock = null;
		}
		if(AnyRadioApplication.mWifiLock != null)
		{
			if(AnyRadioApplication.mWifiLock.isHeld())
				AnyRadioApplication.mWifiLock.release();
			AnyRadioApplication.mWifiLock = null;
		}
	}

	/**
	 * 停止上一次播放的状态: a play state left from a session whose threads have all ended reads
	 * as stopped.
	 */
	public static void InitPlayState(Activity activity)
	{
		// A state below 4 is kept while any of the three threads still runs. Only when all three
		// finish flags are 1 is it set to stopped.
		if(AnyRadioApplication.PlayState < 4 && AnyRadioApplication.dataThreadFinish == 1
				&& AnyRadioApplication.PlayThreadFinish == 1 && AnyRadioApplication.DecodeThreadFinish == 1)
		{
			AnyRadioApplication.PlayState = 4;
		}
	}

	/*******************************界 面 ********************************/

	/**
	 * Finishes every open screen, the main screen with its tabs included.
	 */
	public static void DestroyAllView()
	{
		// The screens over the main screen close first, then the main screen with its tabs.
		FinishAllView();
		if(AnyRadioApplication.pAnyRadio_Main != null)
		{
			AnyRadioApplication.pAnyRadio_Main.finish();
		}
	}

	/**
	 * Finishes the screens opened over the main screen.
	 */
	public static void FinishAllView()
	{
		Activity[] views = {AnyRadioApplication.pAnyRadio_play, AnyRadioApplication.pAnyRadio_record_play,
				AnyRadioApplication.pAnyRadio_Search, AnyRadioApplication.pAnyRadio_SearchResult,
				AnyRadioApplication.pAnyRadio_Programme_Info, AnyRadioApplication.pAnyRadio_traffic,
				AnyRadioApplication.pAnyRadio_Favorate_Activity, AnyRadioApplication.pAnyRadio_favorate_edit,
				AnyRadioApplication.pAnyRadio_Login, AnyRadioApplication.pAnyRadio_Register,
				AnyRadioApplication.pAnyRadioClockPlay, AnyRadioApplication.pSetAlarm};
		// Screens that are not open are null and skipped.
		for(Activity view : views)
		{
			if(view != null)
			{
				view.finish();
			}
		}
	}

	/**
	 * 退出程序: stops playing and playing back, reports the exit, keeps the settings, releases
	 * the locks and services and closes every screen.
	 */
	public static void ExitAnyRadio()
	{
		// Stop runs first, so the live threads are ending before the record playback and the
		// services are shut down.
		Stop();
		// 0 means the record playback thread is still running, so it is stopped too.
		if(AnyRadioApplication.PlayRecordPCMThreadFinish == 0)
			StopRecordFile();
		AnyRadio_ConValues.dataanalyse.ExitRecord();
		// The settings are saved on every exit, so changes made during the run stand next time.
		Save_Setting_Mark();
		unLock();
		// Needs app to have been set through setApp.
		app.stopService(new Intent(app, LocalServer.class));
		app.stopService(new Intent(app, Record_Server.class));
		DestroyAllView();
	}

	/**
	 * Shows the login state (logged in or out) on every screen that has a login button or title,
	 * and in the settings list's login row.
	 */
	public static void FlushViewState()
	{
		if(AnyRadioApplication.pAnyRadio_Recommend != null)
			AnyRadioApplication.pAnyRadio_Recommend.FlushLoginState();
		if(AnyRadioApplication.pAnyRadio_NewFavorate != null)
			AnyRadioApplication.pAnyRadio_NewFavorate.FlushLoginState();
		if(AnyRadioApplication.pAnyRadio_discuss != null)
			AnyRadioApplication.pAnyRadio_discuss.FlushLoginState();
		if(AnyRadioApplication.pAnyRadio_Favorate_Activity != null)
			AnyRadioApplication.pAnyRadio_Favorate_Activity.FlushLoginState();
		if(AnyRadioApplication.pAnyRadio_Setting != null)
			AnyRadioApplication.pAnyRadio_Setting.initList();
	}

	/*******************************用 户 ********************************/

	/**
	 * 自动登录: the login thread of the splash screen.
	 */
	public static void RunLoginThread()
	{
		if(AnyRadioApplication.pWelcome != null)
		{
			AnyRadioApplication.pWelcome.RunLoginThread();
		}
	}

	/**
	 * 下载云收藏: the user's favourites and added stations kept by the server become the online
	 * copies (fvrtol.dat, defineradiool.dat). downloadSucess = 1 once both are saved;
	 * HaveDefineRadio = 1 when the server holds added stations.
	 */
	public static void RunDownloadThread()
	{
		new Thread("Download") {
			public void run()
			{
				String favorates = CloudRequest("favDown.jsp", "fvrt", null);
				String defines = CloudRequest("favDown.jsp", "define", null);
				// downloadSucess is set only when both requests returned a list and both files
				// were written. Otherwise it keeps its earlier value.
				if(favorates != null && defines != null && WriteFile(FavorateFileOLPath(), favorates)
						&& WriteFile(DefineRadioFileOLPath(), defines))
				{
					// A reply holding only blanks counts as no added stations.
					AnyRadioApplication.HaveDefineRadio = defines.trim().length() > 0 ? 1 : 0;
					AnyRadioApplication.downloadSucess = 1;
				}
			}
		}.start();
	}

	/**
	 * 上传云收藏: the server keeps the local favourites and added stations as the user's; UploadOK
	 * = 1 once it has both.
	 */
	public static void RunUploadThread()
	{
		new Thread("Upload") {
			public void run()
			{
				// The added stations are sent only after the favourites were accepted, because &&
				// stops at the first null.
				if(CloudRequest("favUp.jsp", "fvrt", FileText(FavorateFilePath())) != null
						&& CloudRequest("favUp.jsp", "define", FileText(DefineRadioFilePath())) != null)
				{
					AnyRadioApplication.UploadOK = 1;
				}
			}
		}.start();
	}

	/**
	 * One request for a list the server keeps for the logged-in user, on gServerURL like the
	 * login: list is "fvrt" (favourites) or "define" (added stations); data, when given, is the
	 * list to keep (GBK, URL-encoded). The reply body, or null when the request fails or the
	 * server answers an error word.
	 */
	private static String CloudRequest(String page, String list, String data)
	{
		try {
			// Blanks are removed from the name and password. The list data is URL-encoded from GBK
			// bytes, the charset the reply is read in.
			String url = "http://" + AnyRadio_ConValues.gServerURL + "/" + page
					+ "?userName=" + AnyRadioApplication.userName.replace(" ", "")
					+ "&userPwd=" + AnyRadioApplication.userPwd.replace(" ", "")
					+ "&list=" + list
					+ (data != null ? "&data=" + URLEncoder.encode(data, "GBK") : "")
					+ "&sysid=" + AnyRadio_ConValues.gIntSysID
					+ "&version=" + AnyRadio_ConValues.gIntVersionID
					+ "&channelid=" + AnyRadio_ConValues.gIntChannelID;
			byte[] body = DataAnalyse.getHttpData(url);
			if(body == null)
				return null;
			String text = new String(body, "gbk");
			// The whole body is compared, so only a reply consisting of exactly one of these words
			// counts as an error.
			if(text.equals("Fail") || text.equals("Parameter_Error") || text.equals("NoActiv"))
				return null;
			return text;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/*******************************收 藏 ********************************/

	/**
	 * The favourites (gFilePath + "8006fvrt.dat", the file AnyRadio_Play checks), also left in
	 * gFavorateListItems.
	 */
	public static Vector<AnyRadio_ItemBean> ReadFavorates()
	{
		AnyRadioApplication.gFavorateListItems = ReadFileToVector(FavorateFilePath());
		return AnyRadioApplication.gFavorateListItems;
	}

	private static String FavorateFilePath()
	{
		// No "_" separates the system id from the file name here, unlike the other paths.
		return AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + AnyRadio_ConValues.gFavorateFile;
	}

	private static String FavorateFileOLPath()
	{
		return AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + AnyRadio_ConValues.gFavorateFileOL;
	}

	/**
	 * Reads a station file (GBK, one 13-field "|" record per line) into a list; lines with fewer
	 * than 6 fields are skipped and missing fields take the defaults of DataAnalyse.checkUserRadio.
	 */
	public static Vector<AnyRadio_ItemBean> ReadFileToVector(String pFilePath)
	{
		return LinesToVector(ReadLines(pFilePath));
	}

	private static Vector<AnyRadio_ItemBean> LinesToVector(List<String> lines)
	{
		Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
		for(String line : lines)
		{
			// split drops trailing empty strings, so a record ending in empty fields counts as
			// shorter. For example, "1|a|b|c|d|url||" has 6 fields, and the rest take the defaults
			// below.
			String[] pValues = line.split("\\|");
			if(pValues.length < 6)
				continue;
			AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
			tmpItem.ChannelID = pValues[0];
			tmpItem.ChannelName = pValues[1];
			tmpItem.ChannelEnName = pValues[2];
			tmpItem.ChannelContent = pValues[3];
			tmpItem.ChannelAreas = pValues[4];
			tmpItem.ChannelAddress = pValues[5];
			// Missing fields default to "" for type, heat and FM name, "0" for rates and area, and
			// "1" for available.
			tmpItem.ChannelType = pValues.length >= 7 ? pValues[6] : "";
			tmpItem.ChannelHeat = pValues.length >= 8 ? pValues[7] : "";
			tmpItem.ChannelSampleRate = pValues.length >= 9 ? pValues[8] : "0";
			tmpItem.ChannelBitRate = pValues.length >= 10 ? pValues[9] : "0";
			tmpItem.ChannelAreasNew = pValues.length >= 11 ? pValues[10] : "0";
			tmpItem.ChannelAvailable = pValues.length >= 12 ? pValues[11] : "1";
			tmpItem.FMChannelName = pValues.length >= 13 ? pValues[12] : "";
			items.addElement(tmpItem);
		}
		return items;
	}

	/**
	 * 添加收藏: the station goes to the top. channelExist = 1, and nothing changes, when it is a
	 * favourite already. A change is uploaded while a user is logged in (RunUploadTimer).
	 */
	public static int AddChanneltoFavorateFile(AnyRadio_ItemBean item, AnyRadioApplication app)
	{
		Vector<AnyRadio_ItemBean> items = ReadFileToVector(FavorateFilePath());
		// Two records are the same station when their ChannelIDs match; no other field is
		// compared.
		AnyRadioApplication.channelExist = IndexOf(items, item) >= 0 ? 1 : 0;
		if(AnyRadioApplication.channelExist == 1)
			return 1;
		items.insertElementAt(item, 0);
		return SaveFavorates(items);
	}

	/**
	 * 删除收藏: 1 when the station was a favourite and is removed.
	 */
	public static int RemoveChannelfromFavorateFile(AnyRadio_ItemBean item, AnyRadioApplication app)
	{
		Vector<AnyRadio_ItemBean> items = ReadFileToVector(FavorateFilePath());
		int index = IndexOf(items, item);
		// A station that is not a favourite leaves the file as it is.
		if(index < 0)
			return -1;
		items.removeElementAt(index);
		return SaveFavorates(items);
	}

	public static int AddChanneltoBottom(AnyRadio_ItemBean item, AnyRadioApplication app)
	{
		return MoveFavorate(item, BOTTOM);
	}

	/**
	 * One place up; -1 when the station is at the top already.
	 */
	public static int UPfromFavorateFile(AnyRadio_ItemBean item, AnyRadioApplication app)
	{
		return MoveFavorate(item, -1);
	}

	/**
	 * One place down; -1 when the station is the last already.
	 */
	public static int DownfromFavorateFile(AnyRadio_ItemBean item)
	{
		return MoveFavorate(item, 1);
	}

	/**
	 * A marker for moving to the end. MoveFavorate handles it separately, since from +
	 * Integer.MAX_VALUE would overflow.
	 */
	private static final int BOTTOM = Integer.MAX_VALUE;

	/**
	 * Moves a favourite by step places, or to the end (BOTTOM); -1 when it is no favourite or
	 * the place is outside the list.
	 */
	private static int MoveFavorate(AnyRadio_ItemBean item, int step)
	{
		Vector<AnyRadio_ItemBean> items = ReadFileToVector(FavorateFilePath());
		int from = IndexOf(items, item);
		// For example, in a list of 5 the item at 0 moved by -1 gives -1, and BOTTOM gives 4. An
		// item not in the list has from -1 and is refused below.
		int to = step == BOTTOM ? items.size() - 1 : from + step;
		if(from < 0 || to < 0 || to >= items.size())
			return -1;
		// Removing first shifts the later items. For example, [A,B,C] with B from 1 to 2 becomes
		// [A,C] and then [A,C,B].
		items.insertElementAt(items.remove(from), to);
		return SaveFavorates(items);
	}

	private static int SaveFavorates(Vector<AnyRadio_ItemBean> items)
	{
		if(WriteItems(FavorateFilePath(), items) < 0)
			return -1;
		// The upload timer starts only after the file was written.
		AnyRadioApplication.RunUploadTimer();
		return 1;
	}

	/**
	 * The place of the station (by ChannelID) in the list, or -1.
	 */
	private static int IndexOf(Vector<AnyRadio_ItemBean> items, AnyRadio_ItemBean item)
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(items.get(i).ChannelID.equals(item.ChannelID))
				return i;
		}
		return -1;
	}

	/**
	 * Shows the favourites file again on the favourites tab and screen.
	 */
	public static void FlushFavorateList()
	{
		if(AnyRadioApplication.pfavorateTabFragment != null)
			AnyRadioApplication.pfavorateTabFragment.UpdateList();
		if(AnyRadioApplication.pAnyRadio_Favorate_Activity != null)
			AnyRadioApplication.pAnyRadio_Favorate_Activity.UpdateList();
	}

	/**
	 * checkFavorate = 1 when the downloaded copies differ from the local favourites or added
	 * stations.
	 */
	public static void CompareFavorate()
	{
		// Line lists are compared after blank lines are dropped. A missing file equals an empty
		// one.
		boolean same = ReadLines(FavorateFilePath()).equals(ReadLines(FavorateFileOLPath()))
				&& ReadLines(DefineRadioFilePath()).equals(ReadLines(DefineRadioFileOLPath()));
		AnyRadioApplication.checkFavorate = same ? 0 : 1;
	}

	/**
	 * 合并收藏: the local favourites keep their order and the online ones they lack follow; the
	 * added stations become the server's when LocalORServer is 1 and it holds some. The result is
	 * uploaded.
	 */
	public static void MergeFavorate()
	{
		Vector<AnyRadio_ItemBean> items = ReadFileToVector(FavorateFilePath());
		// Online favourites the local list lacks, matched by ChannelID, are appended in their
		// online order.
		for(AnyRadio_ItemBean online : ReadFileToVector(FavorateFileOLPath()))
		{
			if(IndexOf(items, online) < 0)
				items.addElement(online);
		}
		WriteItems(FavorateFilePath(), items);
		Vector<AnyRadio_ItemBean> defines = ReadFileToVector(DefineRadioFileOLPath());
		// LocalORServer 1 takes the server's added stations, but only when it holds some.
		// Otherwise the local ones stay.
		if(AnyRadioApplication.LocalORServer == 1 && defines.size() > 0)
			WriteItems(DefineRadioFilePath(), defines);
		FlushFavorateList();
		// The merged lists are uploaded, so the server then holds the same as the phone.
		RunUploadThread();
	}

	/**
	 * 使用云端收藏: the downloaded copies replace the local favourites and added stations; there
	 * is nothing left to upload, so the sync counts as done (UploadOK = 1).
	 */
	public static void RenameFavorate()
	{
		// The downloaded copies are moved, not copied, so they are gone afterwards. The second
		// rename runs only when the first succeeded.
		if(new File(FavorateFileOLPath()).renameTo(new File(FavorateFilePath()))
				&& new File(DefineRadioFileOLPath()).renameTo(new File(DefineRadioFilePath())))
		{
			AnyRadioApplication.UploadOK = 1;
		}
		FlushFavorateList();
	}

	/*******************************默 认 电 台 ********************************/

	/**
	 * True when a default station is set (the file DataAnalyse.checkUserRadio plays at start).
	 */
	public static boolean checkRadio()
	{
		// Only the file's existence is checked, not its content.
		return new File(UserRadioFilePath()).exists();
	}

	/**
	 * 设为默认电台: the station playing now.
	 */
	public static int SetRadioToFile()
	{
		// Writes one line in station-file form, the same form ReadFileToVector reads back.
		return WriteFile(UserRadioFilePath(), ItemToLine(AnyRadioApplication.gPlayingItem)) ? 1 : -1;
	}

	public static void CancelRadioToFile()
	{
		new File(UserRadioFilePath()).delete();
	}

	private static String UserRadioFilePath()
	{
		return AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + AnyRadio_ConValues.gUserRadioFile;
	}

	/*******************************自 定 义 电 台 ********************************/

	/**
	 * The stations the user added by address, also left in gListDefine.
	 */
	public static Vector<AnyRadio_ItemBean> ReadDefineRadioFile()
	{
		AnyRadioApplication.gListDefine = ReadFileToVector(DefineRadioFilePath());
		return AnyRadioApplication.gListDefine;
	}

	/**
	 * Adds the station at the end. channelExist = 1, and nothing changes, when a station with
	 * this address is there already.
	 */
	public static int SaveRadioInfoToFile(AnyRadio_ItemBean item)
	{
		Vector<AnyRadio_ItemBean> items = ReadFileToVector(DefineRadioFilePath());
		AnyRadioApplication.channelExist = 0;
		for(AnyRadio_ItemBean added : items)
		{
			// Stations are compared by their exact address text. The ChannelID plays no part here.
			if(added.ChannelAddress.equals(item.ChannelAddress))
			{
				AnyRadioApplication.channelExist = 1;
				return 1;
			}
		}
		items.addElement(item);
		return WriteItems(DefineRadioFilePath(), items);
	}

	/**
	 * Replaces the station that has the same ChannelID; -1 when there is none.
	 */
	public static int ModifyRadioInfoToFile(AnyRadio_ItemBean item)
	{
		Vector<AnyRadio_ItemBean> items = ReadFileToVector(DefineRadioFilePath());
		int index = IndexOf(items, item);
		AnyRadioApplication.channelExist = 0;
		if(index < 0)
			return -1;
		items.setElementAt(item, index);
		return WriteItems(DefineRadioFilePath(), items);
	}

	/**
	 * 1 when the station was there and is removed.
	 */
	public static int RemoveChannelfromDefineRadio(AnyRadio_ItemBean item)
	{
		Vector<AnyRadio_ItemBean> items = ReadFileToVector(DefineRadioFilePath());
		int index = IndexOf(items, item);
		if(index < 0)
			return -1;
		items.removeElementAt(index);
		return WriteItems(DefineRadioFilePath(), items);
	}

	private static String DefineRadioFilePath()
	{
		return AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + AnyRadio_ConValues.gDefineRadioFile;
	}

	private static String DefineRadioFileOLPath()
	{
		return AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + AnyRadio_ConValues.gDefineRadioFileOL;
	}

	/*******************************地 区 与 类 型 ********************************/

	/**
	 * The stations of one area (their ChannelAreasNew).
	 */
	public static Vector<AnyRadio_ItemBean> GetChannelListToItem(long areaId)
	{
		Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
		if(AnyRadioApplication.AvailableListName != null)
		{
			for(AnyRadio_ItemBean item : AnyRadioApplication.AvailableListName)
			{
				// The id is compared as decimal text, so 12 matches "12" but not "012".
				if(item.ChannelAreasNew.equals(String.valueOf(areaId)))
					items.addElement(item);
			}
		}
		return items;
	}

	/**
	 * The stations of one type, 1 to 7 (their ChannelContent).
	 */
	public static Vector<AnyRadio_ItemBean> GetTypeChannelListToItem(long type)
	{
		Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
		if(AnyRadioApplication.AvailableListName != null)
		{
			for(AnyRadio_ItemBean item : AnyRadioApplication.AvailableListName)
			{
				// The type is compared as decimal text against ChannelContent.
				if(item.ChannelContent.equals(String.valueOf(type)))
					items.addElement(item);
			}
		}
		return items;
	}

	/**
	 * The areas under parent (0 = the top level), each with the names below it as sub name; they
	 * also become gAreaItems, the list the area page shows.
	 */
	public static Vector<AnyRadio_ItemBean> GetSameAreaList(int parent)
	{
		Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
		if(AnyRadioApplication.gAreaAllItems != null)
		{
			for(AnyRadio_ItemBean area : AnyRadioApplication.gAreaAllItems)
			{
				if(area.ChannelContent.equals(String.valueOf(parent)))
				{
					// The sub name is set on the shared objects of gAreaAllItems, so those objects
					// keep it afterwards.
					area.ChannelSubName = GetAreaSubName(area.ChannelID);
					items.addElement(area);
				}
			}
		}
		// gAreaItems is replaced on every call, the start-up call in InitRadioListData included.
		AnyRadioApplication.gAreaItems = items;
		return items;
	}

	/**
	 * The area whose id is given, or null.
	 */
	public static AnyRadio_ItemBean GetParentNode(int id)
	{
		if(AnyRadioApplication.gAreaAllItems != null)
		{
			for(AnyRadio_ItemBean area : AnyRadioApplication.gAreaAllItems)
			{
				if(area.ChannelID.equals(String.valueOf(id)))
					return area;
			}
		}
		return null;
	}

	/**
	 * 1 when the area has areas under it, 0 when it is a leaf that lists stations.
	 */
	public static int CheckNode(int id)
	{
		if(AnyRadioApplication.gAreaAllItems != null)
		{
			// An area has children when any area names its id as parent in ChannelContent.
			for(AnyRadio_ItemBean area : AnyRadioApplication.gAreaAllItems)
			{
				if(area.ChannelContent.equals(String.valueOf(id)))
					return 1;
			}
		}
		return 0;
	}

	/**
	 * 1 when id is an area, so that there is a level above its children to go back to; 0 for
	 * the top level.
	 */
	public static int CheckRoot(int id)
	{
		// 0 is never an area's id in the tree, so the top level gives 0.
		return GetParentNode(id) != null ? 1 : 0;
	}

	/**
	 * The sub name of a type row: the first station names of that type.
	 */
	public static String GetLiveSubName(int type)
	{
		return SubName(GetTypeChannelListToItem(type));
	}

	/**
	 * The sub name of an area row: the first names of the areas under it, or of its stations.
	 */
	public static String GetAreaSubName(String areaId)
	{
		// An id that is not a number throws NumberFormatException.
		int id = Integer.parseInt(areaId);
		Vector<AnyRadio_ItemBean> below = new Vector<AnyRadio_ItemBean>();
		if(CheckNode(id) == 1)
		{
			// gAreaAllItems is not null here, since CheckNode gives 1 only when it has scanned
			// that list.
			for(AnyRadio_ItemBean area : AnyRadioApplication.gAreaAllItems)
			{
				if(area.ChannelContent.equals(areaId))
					below.addElement(area);
			}
		}
		else
		{
			// A leaf area lists its stations instead of child areas.
			below = GetChannelListToItem(id);
		}
		return SubName(below);
	}

	private static String SubName(Vector<AnyRadio_ItemBean> items)
	{
		StringBuilder sb = new StringBuilder();
		// At most three names, joined by ", ", e.g. "A, B, C". An empty list gives "".
		for(int i = 0; i < items.size() && i < 3; i++)
		{
			if(i > 0)
				sb.append(", ");
			sb.append(AnyRadioApplication.ZhorEn == 1 ? items.get(i).ChannelName : items.get(i).ChannelEnName);
		}
		return sb.toString();
	}

	/*******************************推 荐 与 节 目 ********************************/

	/**
	 * The stored recommendations: the last refresh, else the list downloaded at start-up.
	 */
	public static Vector<AnyRadio_ItemBean> ReadRecommend()
	{
		// The refreshed copy in the recommend folder is preferred; otherwise the start-up file is
		// read. Null when neither exists.
		AnyRadioApplication.gRecommendListItems = ReadFeed(AnyRadio_ConValues.gRecommend, "recommend.dat");
		return AnyRadioApplication.gRecommendListItems;
	}

	public static Vector<AnyRadio_ItemBean> RecommendDataToVector()
	{
		Vector<AnyRadio_ItemBean> items = DownloadFeed(AnyRadioApplication.grecommendPath, AnyRadio_ConValues.gRecommend);
		// On failure the previous list stays and null is returned.
		if(items != null)
			AnyRadioApplication.gRecommendListItems = items;
		return items;
	}

	public static Vector<AnyRadio_ItemBean> ReadHotShow()
	{
		AnyRadioApplication.gHotShowListItems = ReadFeed(AnyRadio_ConValues.gHotshow, "hotshow.dat");
		return AnyRadioApplication.gHotShowListItems;
	}

	public static Vector<AnyRadio_ItemBean> HotDataToVector()
	{
		Vector<AnyRadio_ItemBean> items = DownloadFeed(AnyRadioApplication.ghotshowPath, AnyRadio_ConValues.gHotshow);
		if(items != null)
			AnyRadioApplication.gHotShowListItems = items;
		return items;
	}

	/**
	 * 节目单: downloads programme.xml from the app server; null when that fails.
	 */
	public static Vector<AnyRadio_ItemBean> ProgrammeToVector()
	{
		// The server path also serves as the cache file name.
		Vector<AnyRadio_ItemBean> items = DownloadFeed(AnyRadio_ConValues.gProgramme, AnyRadio_ConValues.gProgramme);
		if(items != null)
			AnyRadioApplication.gProgrammeListItems = items;
		return items;
	}

	/**
	 * 节目详情: downloads programmeinfo.xml of the programme programmeID names. Its root holds
	 * the programme's introduction, which becomes pInfo, and one dj element per DJ (name,
	 * introduction, photo URL), which become the rows. Null when that fails; pInfo is then empty.
	 */
	public static Vector<AnyRadio_ItemBean> ProgrammeInfoToVector()
	{
		AnyRadioApplication.pInfo = "";
		// The id is sent as a query parameter. The copy is cached under gProgrammeInfo alone, so
		// each programme overwrites the last.
		byte[] data = FetchFeed(AnyRadio_ConValues.gProgrammeInfo + "?id=" + AnyRadioApplication.programmeID, AnyRadio_ConValues.gProgrammeInfo);
		if(data == null)
			return null;
		try {
			Element root = new SAXBuilder().build(new ByteArrayInputStream(data)).getRootElement();
			Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
			// JDOM returns an untyped list here, hence the cast of each child.
			for(Object child : root.getChildren("dj"))
			{
				Element e = (Element) child;
				AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
				tmpItem.ProgrammeID = AnyRadioApplication.programmeID;
				tmpItem.DJ = e.getChildTextTrim("name");
				tmpItem.Introduction = e.getChildTextTrim("introduction");
				tmpItem.DJProfileURL = e.getChildTextTrim("photo");
				items.addElement(tmpItem);
			}
			// pInfo is set only after all rows were read, so a parse error leaves it "".
			AnyRadioApplication.pInfo = root.getChildTextTrim("introduction");
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Vector<AnyRadio_ItemBean> ReadFeed(String cacheName, String startName)
	{
		File cache = new File(AnyRadio_ConValues.gFileFolderRecommend + "/" + cacheName);
		// The refreshed copy wins over the start-up file.
		if(!cache.exists())
			cache = new File(AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + startName);
		if(!cache.exists())
			return null;
		try {
			// ParseFeed closes the stream once the document is built.
			return ParseFeed(new FileInputStream(cache));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fetches a feed from the app server, keeps it in the recommend folder and parses it.
	 */
	private static Vector<AnyRadio_ItemBean> DownloadFeed(String path, String cacheName)
	{
		byte[] data = FetchFeed(path, cacheName);
		return data == null ? null : ParseFeed(new ByteArrayInputStream(data));
	}

	/**
	 * A file of the app server, also kept in the recommend folder; null when it cannot be had.
	 */
	private static byte[] FetchFeed(String path, String cacheName)
	{
		// With no server name or path, no request is made.
		if(AnyRadioApplication.gServerName.length() == 0 || path.length() == 0)
			return null;
		byte[] data = DataAnalyse.getHttpData("http://" + AnyRadioApplication.gServerName + "/" + path);
		if(data == null)
			return null;
		try {
			// Each fetch overwrites the cached copy.
			FileOutputStream fos = new FileOutputStream(AnyRadio_ConValues.gFileFolderRecommend + "/" + cacheName, false);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			// without a card the feed is shown but not kept
		}
		return data;
	}

	/**
	 * A feed is XML: a root holding one programme_info element per row, with the children the
	 * push messages use (channel_id, channel_name, channel_name_en, channel_url, code_rate,
	 * channel_status, channel_fm, id, name, starttime, endtime, djnames). Null when it cannot be
	 * read.
	 */
	private static Vector<AnyRadio_ItemBean> ParseFeed(InputStream feed)
	{
		try {
			Document doc = new SAXBuilder().build(feed);
			feed.close();
			Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
			for(Object child : doc.getRootElement().getChildren("programme_info"))
			{
				Element e = (Element) child;
				AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
				// getChildTextTrim gives null for a missing child, so absent elements leave null
				// fields, not "".
				tmpItem.ChannelID = e.getChildTextTrim("channel_id");
				tmpItem.ChannelName = e.getChildTextTrim("channel_name");
				tmpItem.ChannelEnName = e.getChildTextTrim("channel_name_en");
				tmpItem.ChannelType = e.getChildTextTrim("channel_type");
				tmpItem.ChannelAreasNew = e.getChildTextTrim("channel_area");
				tmpItem.ChannelAddress = e.getChildTextTrim("channel_url");
				tmpItem.ChannelBitRate = e.getChildTextTrim("code_rate");
				tmpItem.ChannelAvailable = e.getChildTextTrim("channel_status");
				tmpItem.FMChannelName = e.getChildTextTrim("channel_fm");
				tmpItem.ProgrammeID = e.getChildTextTrim("id");
				tmpItem.ProgrammeName = e.getChildTextTrim("name");
				tmpItem.ProgrammeStartTime = e.getChildTextTrim("starttime");
				tmpItem.ProgrammeEndTime = e.getChildTextTrim("endtime");
				tmpItem.DJ = e.getChildTextTrim("djnames");
				items.addElement(tmpItem);
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/*******************************搜 索 ********************************/

	/**
	 * The stations whose name, English name or FM name holds the key, ignoring case: searched in
	 * the station list, or asked of the app server (channelSearchH.jsp) while that list has not
	 * been downloaded. The result is also left in gSearchItems.
	 */
	public static Vector<AnyRadio_ItemBean> getResult(String key)
	{
		Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
		// The key is lower-cased once and compared with each lower-cased name.
		String lowKey = key.toLowerCase();
		// An empty station list is treated like one not yet downloaded, so the server is asked.
		if(AnyRadioApplication.AvailableListName != null && AnyRadioApplication.AvailableListName.size() > 0)
		{
			for(AnyRadio_ItemBean item : AnyRadioApplication.AvailableListName)
			{
				if(item.ChannelName.toLowerCase().contains(lowKey) || item.ChannelEnName.toLowerCase().contains(lowKey)
						|| item.FMChannelName.toLowerCase().contains(lowKey))
					items.addElement(item);
			}
		}
		else
		{
			try {
				// The reply is read as station-file lines, so the same defaults for missing fields
				// apply.
				String result = AnyRadio_ConValues.dataanalyse.ChannelSearch(key, AnyRadioApplication.ZhorEn);
				if(result != null)
					items = LinesToVector(Arrays.asList(result.split("\r?\n")));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AnyRadioApplication.gSearchItems = items;
		return items;
	}

	/**
	 * The hot keywords downloaded at start-up, one per line; also left in gHotKeyItems.
	 */
	public static Vector<AnyRadio_ItemBean> ReadHotKey()
	{
		AnyRadioApplication.gHotKeyItems = ReadKeys(AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + "hotsearch.dat");
		return AnyRadioApplication.gHotKeyItems;
	}

	/**
	 * The keywords searched before, oldest first; also left in gHistoryKeyItems.
	 */
	public static Vector<AnyRadio_ItemBean> ReadHistoryKey()
	{
		AnyRadioApplication.gHistoryKeyItems = ReadKeys(SearchKeyPath());
		return AnyRadioApplication.gHistoryKeyItems;
	}

	public static void SaveSearchKey(String key)
	{
		StringBuilder sb = new StringBuilder();
		// The key is appended after the old ones, so the oldest come first. A repeated key is
		// stored again.
		for(String line : ReadLines(SearchKeyPath()))
		{
			sb.append(line + "\n");
		}
		WriteFile(SearchKeyPath(), sb.append(key + "\n").toString());
	}

	private static String SearchKeyPath()
	{
		return AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + "SearchKey.dat";
	}

	private static Vector<AnyRadio_ItemBean> ReadKeys(String pFilePath)
	{
		Vector<AnyRadio_ItemBean> keys = new Vector<AnyRadio_ItemBean>();
		for(String line : ReadLines(pFilePath))
		{
			AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
			// Lines are trimmed here, so stray blanks do not enter the shown keys.
			tmpItem.ChannelName = line.trim();
			tmpItem.ChannelEnName = tmpItem.ChannelName;
			keys.addElement(tmpItem);
		}
		return keys;
	}

	/**
	 * The search text without leading and trailing blanks (full-width spaces too).
	 */
	public static String TrimString(String str)
	{
		// U+3000 is the ideographic space. It becomes a normal space so that trim removes it.
		return str.replace('\u3000', ' ').trim();
	}

	/*******************************位 置 与 流 量 ********************************/

	/** How long a stored city stands before the local page looks for the phone again: a day. */
	private static final long LocationValidTime = 24 * 60 * 60 * 1000L;

	/**
	 * 读取位置: the city stored last ("city|area code|expiry in ms"), into FileCity, AreaCode and
	 * locationTime. -1 when there is none.
	 */
	public static int ReadLocationFromFile()
	{
		Vector<String> lines = ReadLines(LocationFilePath());
		// A missing or empty file, or a first line with fewer than 3 fields, gives -1 and leaves
		// the globals unchanged. A third field that is not a number throws.
		if(lines.size() == 0)
			return -1;
		String[] pValues = lines.get(0).split("\\|");
		if(pValues.length < 3)
			return -1;
		AnyRadioApplication.FileCity = pValues[0];
		AnyRadioApplication.AreaCode = pValues[1];
		// This is the expiry time written by LocationToFile, not the time the city was saved.
		AnyRadioApplication.locationTime = Long.parseLong(pValues[2]);
		return 1;
	}

	/**
	 * 保存位置: stores the city and its area code, standing for LocationValidTime from now.
	 */
	public static void LocationToFile(String cityName, String areaCode)
	{
		// For example, saved at t, the city stands until t + 86,400,000.
		WriteFile(LocationFilePath(), cityName + "|" + areaCode + "|" + (System.currentTimeMillis() + LocationValidTime) + "\n");
	}

	private static String LocationFilePath()
	{
		return AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + AnyRadio_ConValues.gLocalArea;
	}

	/**
	 * Reads the traffic counters of the capacity file written by DataAnalyse.FlushFlow: the totals
	 * ("wifi|gprs") into gWifiCapacity and gGprsCapacity, the days ("yyyy-MM-dd|2G3G|wifi") into
	 * gFlowListItems, with today's entry (added when missing) at DayIndex.
	 */
	public static void InitReadFlowFromFile()
	{
		Vector<String> lines = ReadLines(AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_capacity.dat");
		AnyRadioApplication.gFlowListItems = new Vector<AnyRadio_FlowItemBean>();
		AnyRadioApplication.gWifiCapacity = 0;
		AnyRadioApplication.gGprsCapacity = 0;
		for(int i = 0; i < lines.size(); i++)
		{
			String[] pValues = lines.get(i).split("\\|");
			if(i == 0 && pValues.length >= 2)
			{
				AnyRadioApplication.gWifiCapacity = Double.parseDouble(pValues[0]);
				AnyRadioApplication.gGprsCapacity = Double.parseDouble(pValues[1]);
			}
			else if(pValues.length >= 3)
			{
				AnyRadio_FlowItemBean item = new AnyRadio_FlowItemBean();
				item.Date = pValues[0];
				item.G23 = Double.parseDouble(pValues[1]);
				item.Wifi = Double.parseDouble(pValues[2]);
				AnyRadioApplication.gFlowListItems.addElement(item);
			}
		}
		// A snapshot of the totals as read, in the "wifi|gprs" form of the file's first line.
		AnyRadioApplication.oldFlow = AnyRadioApplication.gWifiCapacity + "|" + AnyRadioApplication.gGprsCapacity;
		// Today is taken in the device's local time zone.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for(int i = 0; i < AnyRadioApplication.gFlowListItems.size(); i++)
		{
			if(AnyRadioApplication.gFlowListItems.get(i).Date.equals(today))
			{
				AnyRadioApplication.DayIndex = i;
				return;
			}
		}
		// Today's entry starts with only its date set.
		AnyRadio_FlowItemBean item = new AnyRadio_FlowItemBean();
		item.Date = today;
		AnyRadioApplication.gFlowListItems.addElement(item);
		AnyRadioApplication.DayIndex = AnyRadioApplication.gFlowListItems.size() - 1;
	}

	/*******************************文 件 ********************************/

	/**
	 * The lines of a GBK text file; none when it does not exist.
	 */
	static Vector<String> ReadLines(String pFilePath)
	{
		Vector<String> lines = new Vector<String>();
		File file = new File(pFilePath);
		if(!file.exists())
			return lines;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "gbk"));
			String tempString;
			while((tempString = reader.readLine()) != null)
			{
				// Blank lines, whitespace-only ones included, are skipped, so callers never see
				// them. Kept lines are not trimmed.
				if(tempString.trim().length() > 0)
					lines.addElement(tempString);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Replaces a file with the text, in GBK; false when it cannot be written.
	 */
	static boolean WriteFile(String pFilePath, String text)
	{
		try {
			// false opens the file for overwriting, so the old content is replaced, not appended
			// to.
			OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(pFilePath, false), "gbk");
			write.write(text);
			write.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The lines of a GBK text file as one text, each ending in a line break.
	 */
	private static String FileText(String pFilePath)
	{
		StringBuilder sb = new StringBuilder();
		for(String line : ReadLines(pFilePath))
		{
			// Blank lines are dropped and every line ends in "\n", so the uploaded text matches
			// what ReadLines and CompareFavorate see.
			sb.append(line + "\n");
		}
		return sb.toString();
	}

	/**
	 * Replaces a station file with the stations; 1, or -1 when it cannot be written.
	 */
	private static int WriteItems(String pFilePath, Vector<AnyRadio_ItemBean> items)
	{
		StringBuilder sb = new StringBuilder();
		for(AnyRadio_ItemBean item : items)
		{
			sb.append(ItemToLine(item));
		}
		// One record per line, each already ending in "\n", so the written file reads back with
		// ReadFileToVector.
		return WriteFile(pFilePath, sb.toString()) ? 1 : -1;
	}

	/**
	 * A station as a line of a station file: its 13-field record, the form ReadFileToVector reads.
	 */
	private static String ItemToLine(AnyRadio_ItemBean item)
	{
		// A null field is written as the text "null". ReadFileToVector reads that back as "null",
		// not as a default.
		return item.ChannelID + "|" + item.ChannelName + "|" + item.ChannelEnName + "|" + item.ChannelContent
				+ "|" + item.ChannelAreas + "|" + item.ChannelAddress + "|" + item.ChannelType + "|" + item.ChannelHeat
				+ "|" + item.ChannelSampleRate + "|" + item.ChannelBitRate + "|" + item.ChannelAreasNew
				+ "|" + item.ChannelAvailable + "|" + item.FMChannelName + "\n";
	}
}

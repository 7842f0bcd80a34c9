package InternetRadio.all;
import java.io.IOException;

/**
 * Worker threads that run the channel, recording, playback, protocol and update tasks,
 * and the fields those threads read.
 */
public class DataAnalyse  {
	/**
	 * The threads read these fields when they run, not when they are created, so set them before
	 * start.
	 */
	String Domin;
	String pathName;
	int    port;
	// 记录相关
	String  recordfilepath;
	int     pay_len;
	String TimingchannelID;
	String Timingurl;
	String ServerName;
	String ChannelID;
	private class InitChannelThread extends Thread {

		public void run() {
			try {
				InitChannel_Run();
				// noWiftCancel is cleared on both paths, but initThreadFinish is set only when
				// channel init and the list load both finish without an IOException.
				AnyRadioApplication.noWiftCancel = 0;
				AnyRadio_CommonFuncs.InitRadioListData();
				AnyRadioApplication.initThreadFinish = 1;
			} catch (IOException e) {
				AnyRadioApplication.noWiftCancel = 0;
				e.printStackTrace();
			}
		}
	}

	private class HttpThread extends Thread {

		@Override
		public void run() {
			try {
				Http_Protocol(Domin, pathName, port);
				// The finish flag is set on both success and IOException, so anything waiting on
				// it is released either way. PlayState becomes 4 only on success.
				AnyRadioApplication.dataThreadFinish = 1;// 每结束一个就把他置为1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---HttpThread Run End" + AnyRadioApplication.dataThreadFinish);
			} catch (IOException e) {
				System.out.printf("HttpThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}

	}

	private class MMsThread extends Thread {

		@Override
		public void run() {
			try {
				AnyRadioApplication.DebugLog(Domin);
				AnyRadioApplication.DebugLog(pathName);
				Mms_Protocol(Domin, pathName, port);
				AnyRadioApplication.dataThreadFinish = 1;// 每结束一个就把他置为1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---MMsThread Run End = " + AnyRadioApplication.dataThreadFinish);
			} catch (IOException e) {
				System.out.printf("MMsThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}
	}

	private class RtspThread extends Thread {

		@Override
		public void run() {
			try {
				AnyRadioApplication.DebugLog(Domin);
				AnyRadioApplication.DebugLog(pathName);
				Rtsp_Protocol(Domin, pathName, port);
				AnyRadioApplication.dataThreadFinish = 1;// 每结束一个就把他置为1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---RtspThread Run End" + AnyRadioApplication.dataThreadFinish);
			} catch (IOException e) {
				System.out.printf("RtspThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}

	}

	private class RtmpThread extends Thread {

		@Override
		public void run() {
			try {
				Rtmp_Protocol(Domin, pathName, port);
				AnyRadioApplication.dataThreadFinish = 1;// 每结束一个就把他置为1;
				AnyRadioApplication.PlayState = 4;
			} catch (IOException e) {
				System.out.printf("HttpThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}

	}

	private class ExitRecordThread extends Thread {

		@Override
		public void run() {
			try {
				AnyRadioApplication.DebugLog(" ExitRecordThread");
				exit_record();
				AnyRadioApplication.DebugLog(" ExitRecordThread End");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class StopRecordThread extends Thread {

		@Override
		public void run() {
			try {
				stoprecord_user_channel(ChannelID);
				AnyRadioApplication.DebugLog(" stop RecordThread End");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class RecordUserTimingThread extends Thread {

		@Override
		public void run() {
			try {
				record_user_timing_channel(TimingchannelID, Timingurl);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class RecordThread extends Thread {

		@Override
		public void run() {
			try {
				record_user_channel(ChannelID);
				AnyRadioApplication.recordThreadFinish = 1;
				AnyRadioApplication.DebugLog("RecordThread End");
			} catch (IOException e) {
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}
	}

	private class UpDateThread extends Thread {

		public void run() {
			int ret;
			ret = UpDate();
			AnyRadioApplication.DebugLog("ret = UpDate():" + ret);
			AnyRadioApplication.DebugLog("app.iReadUpdateProcessFinish = "
					+ AnyRadioApplication.iReadUpdateProcessFinish);
			// A negative result maps to -1 and anything else to 1. UpDate throws no checked
			// exception here.
			if (ret < 0)
				AnyRadioApplication.iReadUpdateProcessFinish = -1;
			else {
				AnyRadioApplication.iReadUpdateProcessFinish = 1;
			}
		}
	}

	private class DownLoadNewAppThread extends Thread {

		public void run() {
			try {
				// On IOException gDownFileFailed is not assigned and keeps its previous value.
				AnyRadioApplication.gDownFileFailed = DownLoadNewApp();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class PlayThread extends Thread {

		@Override
		public void run() {
			DecodePCM();
			// This is set only when DecodePCM returns normally.
			AnyRadioApplication.PlayThreadFinish = 1;
			AnyRadioApplication.DebugLog("PlayThread Run End");
		}
	}

	private class PlayRecordPCMThread extends Thread {

		@Override
		public void run() {
			DecodeRecordPCM();
			AnyRadioApplication.PlayRecordPCMThreadFinish = 1;
			AnyRadioApplication.DebugLog("PlayPCM End app.PlayRecordPCMThreadFinish:= " + AnyRadioApplication.PlayRecordPCMThreadFinish);
		}
	}

	// 播放录音文件线程
	private class PlayRecordThread extends Thread {

		@Override
		public void run() {
			ReadRecordFile(recordfilepath, pay_len);
			AnyRadioApplication.PlayRecordThreadFinish = 1;
		}

	}

	private class UpVersionThread extends Thread {

		public void run() {
			try {
				UpdateVersion_Run();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class RegisterConfThread extends Thread {

		public void run() {
			try {
				boolean found = false;
				// Reset to -1 first, so an IOException or a negative result from either call
				// leaves the flag at -1. It becomes 1 only when getAppServer and ReadKey both
				// return 0 or more.
				AnyRadioApplication.getPushMsgSucceed = -1;
				int ret = getAppServer();
				if (0 <= ret) {
					// commonData is read only after getAppServer returns 0 or more.
					ServerName = commonData;
					AnyRadioApplication.DebugLog("ServerName" + ServerName);
					ret = ReadKey();
					if (0 <= ret) {
						found = true;
					}
				}

				if (found) {
					AnyRadioApplication.getPushMsgSucceed = 1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetPushConfThread extends Thread {

		public void run() {
			try {
				boolean found = false;
				// Same reset as in RegisterConfThread, so a failed attempt never keeps an earlier
				// 1.
				AnyRadioApplication.getPushMsgSucceed = -1;
				int ret = getAppServer();
				if (0 <= ret) {
					ServerName = commonData;
					ret = ReadKey();
					if (0 <= ret) {
						found = true;
					}
				}

				if (found) {
					AnyRadioApplication.getPushMsgSucceed = 1;

					// Push messages are queried only after the flag has been set to 1.
					TimerService.queryPushMsg();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	String commonData;
}

package InternetRadio.all;
import android.os.Handler;
import android.os.Message;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class DataAnalyse {
	String Host;
	int port;
	String Domin;
	String pathName;
	int ulNumStreams;
	String recordfilepath;
	int pay_len;

	int nChannels;
	int nSamplesPerSec;
	int nAvgBytesPerSec;
	int nBlockAlign;
	int wBitsPerSample;
	int wFormatTag;
	int cbSize;
	String ChannelID;
	static AnyRadioApplication app = null;
	Socket socketChannel;
	OutputStream outputStreamChannel;
	DataInputStream inputStreamChannel;
	PlayRecordThread playrecordthread; // 播放文件线程
	RecordThread recordthread; // 录音中线程
	ExitRecordThread exitrecordthread; // 停止录音线程
	DecodeThread decodethread;
	HttpThread httpthread;
	RtspThread rtspthread;
	RtmpThread rtmpthread;
	MMsThread mmsthread;
	PlayThread playthread;
	DecodeRecordThread decoderecordthread;
	PlayRecordPCMThread playrecordpcm;
	InitChannelThread iInitChannelThread;
	StopRecordThread stoprecordthread; // 停止录音线程
	String KeyInfo;
	String UserID;
	String Pwd;
	String Version;
	String channelId;
	String centerNum;
	String ServerName;
	String commonData;
	byte[] comData;
	String TimingchannelID;
	String Timingurl;
	int RtspHeaderLen;
	int aacSample_Index;
	int challenge2Len;
	int challengeLen;
	int checksumLen;
	int encoudOptPara;
	String myRecordFilePath;
	int packetLen;
	int payloadLen;
	int pcmLen;
	int timeStamp = -1;
	long AACTimeStamp = 0L;
	long AACTimeLastStamp = 0L;
	int PCMLen = 0;
	int IsBuffering = 1;
	int stopRecordFlag = 1;
	int IsPcmBuffering = 1;
	int frameCount = 0;
	public String raAsfHeader = "";
	public int raAsfHeaderLength = 0;
	int rtmpBodySize = 0;
	int mp3Mtaint = 0;
	FileOutputStream fosRecord = null;
	private String para = "";
	private String userID = "";
	private String pwd = "";
	
	public static void setApp(AnyRadioApplication appTmp) {
		app = appTmp;
	}

	public void RunInitChannel() {
		iInitChannelThread = new InitChannelThread();
		iInitChannelThread.setName("Init");
		iInitChannelThread.start();
	}

	public void RegisterConf() {
		RegisterConfThread iThread = new RegisterConfThread();
		iThread.setName("conf");
		iThread.start();
	}

	public void GetPushConf() {
		GetPushConfThread iThread = new GetPushConfThread();
		iThread.setName("pushconf");
		iThread.start();
	}

	public void RunDownLoadNewApp() {
		DownLoadNewAppThread idownThread = new DownLoadNewAppThread();
		idownThread.setName("DownLoadNewApp");
		idownThread.start();
	}

	int putdownFlag;

	private int DownLoadNewApp() throws IOException {
		InetAddress serverAddr = InetAddress.getByName("www.radio-update.example");
		Socket socket = new Socket();
		InetSocketAddress isa = new InetSocketAddress(
				serverAddr.getHostAddress(), 80);
		socket.connect(isa, 10000);
		String sendM = "GET /" + AnyRadioApplication.gApkFilePath
				+ " HTTP/1.1\r\n"
				+ "Accept: */*\r\n"
				+ "Accept-Language: zh-cn\r\n"
				+ "Accept-Encoding: gzip, deflate\r\n"
				+ "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n"
				+ "Host: " + serverAddr.getHostAddress() + ":80" + "\r\n"
				+ "Connection: Keep-Alive" + "\r\n" + "\r\n";
		AnyRadioApplication.DebugLog(sendM);

		// 建立输出流
		OutputStream outputStream = socket.getOutputStream();

		// 建立输入流
		DataInputStream inputStream = new DataInputStream(
				socket.getInputStream());

		outputStream.write(sendM.getBytes());
		byte[] buffer = new byte[1];
		StringBuffer response = new StringBuffer(1024);
		int linend = 0;
		while (inputStream.read(buffer) >= 0) {
			String vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) {
				inputStream.read(buffer);
				String vc_reader1 = new String(buffer);
				response.append(vc_reader1);
				AnyRadioApplication.DebugLog(response.toString());
				break;
			}
			if (vc_reader.equals("\n")) {
				linend = 1;
			} else {
				linend = 0;
			}
		}

		if (response.indexOf("200") < 0) {
			socket.close();
			inputStream.close();
			outputStream.close();
			return -1;
		}

		int len = GetContentLengthJNI(response.toString().getBytes());
		int maxlen = len;
		if (len <= 0) {
			socket.close();
			inputStream.close();
			outputStream.close();
			return -1;
		}
		String filePath = AnyRadio_ConValues.gFilePath
				+ AnyRadio_ConValues.gIntSysID + "_"
				+ AnyRadio_ConValues.gApplicationName;
		File myFilePath = new File(filePath);

		if (!myFilePath.exists()) {
			myFilePath.createNewFile();
		}

		FileOutputStream fos = new FileOutputStream(myFilePath, false);

		if (AnyRadioApplication.progressDialog != null) {
			AnyRadioApplication.progressDialog.setMax(100);
		}
		while (AnyRadioApplication.iCutUpdate != 1) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (len > 0) {
				byte[] data;
				if (len >= 5000) {
					data = new byte[5000];
				} else {
					data = new byte[len];
				}
				inputStream.readFully(data);
				String tmp = new String(data);
				if (tmp.equals("IDerror") || tmp.equals("passwordError")
						|| tmp.equals("SeqError") || tmp.equals("AreaError")
						|| tmp.equals("TypeError") || tmp.equals("LanErrror")
						|| tmp.equals("NoRecord") || tmp.equals("NoRights")
						|| tmp.equals("channelError")
						|| tmp.equals("locationError")
						|| tmp.equals("nameError")
						|| tmp.equals("nameEnError") || tmp.equals("UrlError")
						|| tmp.equals("IdError") || tmp.equals("sysIdError")
						|| tmp.equals("resultError") || tmp.equals("idsError")
						|| tmp.equals("NoImg") || tmp.equals("albumIDError")) {
					socket.close();
					inputStream.close();
					outputStream.close();
					fos.close();
					return -1;
				}

				fos.write(data);
				len -= 5000;
				float tmp2 = (float) ((float) len / maxlen * 100);
				if (AnyRadioApplication.progressDialog != null) {
					AnyRadioApplication.progressDialog
							.setProgress((int) (100 - tmp2));
				}
			} else // 中止读取
			{
				if (AnyRadioApplication.progressDialog != null) {
					AnyRadioApplication.progressDialog.cancel();
					AnyRadioApplication.progressDialog = null;
				}
				fos.close();
				socket.close();
				inputStream.close();
				outputStream.close();
				AnyRadioApplication.iUpdateFinish = 1;
				return 1;
			}
		}

		socket.close();
		inputStream.close();
		outputStream.close();
		fos.close();

		if (AnyRadioApplication.progressDialog != null) {
			AnyRadioApplication.progressDialog.cancel();
			AnyRadioApplication.progressDialog = null;
		}

		return -1;
	}

	public void CheckForUpdate() {
		UpDateThread iUpDateThread = new UpDateThread();
		iUpDateThread.setName("UpdateVersion");
		iUpDateThread.start();
	}

	private int UpDate() {
		try {
			// 创建InetAddress对象
			InetAddress serverAddr = InetAddress.getByName(ServerName);

			// 创建Socket对象
			socketChannel = new Socket();
			InetSocketAddress isa = new InetSocketAddress(
					serverAddr.getHostAddress(), 80);
			socketChannel.connect(isa);

			// 建立输出流
			outputStreamChannel = socketChannel.getOutputStream();

			// 建立输入流
			inputStreamChannel = new DataInputStream(
					socketChannel.getInputStream());

			int ret = ReadKey();
			if (ret < 0) {
				return -1;
			}

			inputStreamChannel.close();
			outputStreamChannel.close();

			return 0;

		} catch (UnknownHostException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void RunUpVersion() {
		UpVersionThread iUpVersionThread = new UpVersionThread();
		iUpVersionThread.setName("Update");
		iUpVersionThread.start();
	}

	private int UpdateVersion_Run() throws IOException {
		try {
			// 读文件
			String filePath = AnyRadio_ConValues.gFilePath
					+ AnyRadio_ConValues.gIntSysID + "_idpwd.key";
			File myFilePath = new File(filePath);
			if (!myFilePath.exists()) {
				return -1;
			}

			String tempString = null;
			BufferedReader reader = null;
			reader = new BufferedReader(new FileReader(filePath));
			tempString = reader.readLine();
			if (tempString == null) {
				return -1;
			}
			String userID = null;
			String pwd = null;
			if (tempString.indexOf("|") < 0) {
				return -1;
			} else {
				String[] pValues = tempString.split("\\|");
				userID = pValues[0];
				pwd = pValues[1];
			}

			// 创建InetAddress对象
			InetAddress serverAddr = InetAddress
					.getByName(AnyRadio_ConValues.gServerURL);

			// 创建Socket对象
			Socket socket = new Socket();
			InetSocketAddress isa = new InetSocketAddress(
					serverAddr.getHostAddress(), 80);
			socket.connect(isa, 10000);

			String sendM = "GET /upByAd.jsp?userID=" + userID + "&password="
					+ pwd + "&umid=" + "UMID_PLACEHOLDER"
					+ "&sysid=" + AnyRadio_ConValues.gIntSysID + "&version="
					+ AnyRadio_ConValues.gIntVersionID + "&channelid="
					+ AnyRadio_ConValues.gIntChannelID + " HTTP/1.1\r\n"
					+ "Accept: */*\r\n" + "Accept-Language: zh-cn\r\n"
					+ "Accept-Encoding: gzip, deflate\r\n"
					+ "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n"
					+ "Host: " + serverAddr.getHostAddress() + ":80" + "\r\n"
					+ "Connection: Keep-Alive" + "\r\n" + "\r\n";
			// 建立输出流
			OutputStream outputStream = socket.getOutputStream();

			// 建立输入流
			DataInputStream inputStream = new DataInputStream(
					socket.getInputStream());

			outputStream.write(sendM.getBytes());
			byte[] buffer = new byte[1];
			StringBuffer response = new StringBuffer(1024);
			int linend = 0;
			while (inputStream.read(buffer) >= 0) {
				String vc_reader = new String(buffer);
				response.append(vc_reader);
				if (linend == 1 && vc_reader.equals("\r")) {
					inputStream.read(buffer);
					String vc_reader1 = new String(buffer);
					response.append(vc_reader1);
					break;
				}
				if (vc_reader.equals("\n")) {
					linend = 1;
				} else {
					linend = 0;
				}

			}

			if (response.indexOf("200") < 0) {
				socket.close();
				inputStream.close();
				outputStream.close();
				return 1;
			}

			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len <= 0) {
				AnyRadioApplication.iUpdate = 0;
				socket.close();
				inputStream.close();
				outputStream.close();
				return -1;
			}

			byte[] data = new byte[len];

			inputStream.readFully(data);
			String tmpdata = new String(data);
			if (tmpdata.indexOf("|") < 0) {
				AnyRadioApplication.iUpdate = 0;
			} else {
				String[] pValues_t = tmpdata.split("\\|");
				if (pValues_t[0].equals("1")) {
					AnyRadioApplication.iUpdate = 1;
					AnyRadioApplication.iUpdateFileName = pValues_t[1];
				} else {
					AnyRadioApplication.iUpdate = 0;
				}
			}

			socket.close();
			inputStream.close();
			outputStream.close();

			return 1;

		} catch (UnknownHostException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	private int InitChannel_Run() throws IOException {
		try {
			// default: all channel list is not ready
			AnyRadioApplication.AllchannelDownLoad = 0;
			AnyRadioApplication.gGetApk = 0;
			AnyRadioApplication.gLocalArea = null;

			int ret = getAppServer();
			if (ret < 0) {
				return -1;
			}
			ServerName = commonData;
			AnyRadioApplication.DebugLog("ServerName" + ServerName);
			ret = ReadKey();
			AnyRadioApplication.DebugLog("ret" + ret);
			if (ret < 0) {
				return -1;
			}

			// 创建InetAddress对象
			InetAddress serverAddr = InetAddress.getByName(ServerName);

			// 创建Socket对象
			socketChannel = new Socket();
			InetSocketAddress isa = new InetSocketAddress(
					serverAddr.getHostAddress(), 80);
			socketChannel.connect(isa);

			// 建立输出流
			outputStreamChannel = socketChannel.getOutputStream();

			// 建立输入流
			inputStreamChannel = new DataInputStream(
					socketChannel.getInputStream());
			AnyRadioApplication.DebugLog("KeyInfo = " + KeyInfo);
			// 读取
			if (KeyInfo.indexOf("|") >= 0) {
				String[] pValues = KeyInfo.split("\\|");
				if (pValues.length >= 5) {
					UserID = pValues[0];
					Pwd = pValues[1];
					Version = pValues[2];
					channelId = pValues[3];
					centerNum = pValues[4];
					String aa = "userid=" + UserID + "pwd=" + Pwd + "Version"
							+ Version + "channelId" + channelId + "centerNum="
							+ centerNum;
					AnyRadioApplication.gServerName = ServerName;
					AnyRadioApplication.DebugLog(aa);
					if (AnyRadio_ConValues.gIntVersionID != Integer
							.parseInt(Version)
							|| AnyRadio_ConValues.gIntChannelID != Integer
									.parseInt(channelId)
							|| AnyRadio_ConValues.gIntSMSCenterID != Integer
									.parseInt(centerNum)) {
						ret = UpdateVer(AnyRadio_ConValues.gIntSysID,
								AnyRadio_ConValues.gIntVersionID,
								AnyRadio_ConValues.gIntChannelID,
								AnyRadio_ConValues.gIntSMSCenterID);
						if (ret > 0) {
							String keyInfo = UserID + "|" + Pwd + "|"
									+ AnyRadio_ConValues.gIntVersionID + "|"
									+ AnyRadio_ConValues.gIntChannelID + "|"
									+ AnyRadio_ConValues.gIntSMSCenterID;

							ret = WriteKey(keyInfo);
							KeyInfo = keyInfo;
							if (ret < 0) {
								return -1;
							}
						}
					}

					AnyRadioApplication
							.DebugLog("app.isDataSynchronization0="
									+ AnyRadioApplication.isDataSynchronization
									+ "");
					if (AnyRadioApplication.isDataSynchronization) {
						ret = GetAreaListFile();
					}
					AnyRadioApplication.DebugLog("GetAreaListFile");
					if (AnyRadio_ConValues.gVersion == 2) {
						ret = GetCTList();
					}

					ret = GetRecommendList();
					AnyRadioApplication.DebugLog("GetRecommendList");
					ret = GetHotShowList();
					AnyRadioApplication.DebugLog("ret=" + ret);

					AnyRadioApplication.DebugLog("GetHotShowList");
					ret = GetHotSearchList();
					AnyRadioApplication.DebugLog("GetHotSearchList ret = " + ret);
					AnyRadioApplication.DebugLog("app.isDataSynchronization="
							+ AnyRadioApplication.isDataSynchronization);
					if (AnyRadioApplication.isDataSynchronization) {
						ret = GetALLChannelList();
					}
					AnyRadioApplication.AllchannelDownLoad = 1;

					if (AnyRadioApplication.SDCardExist != 0) {
						initLogin();
						HttpGetAudioPack();
						HttpGetTimingAudioPack();
						GetWelcomePicture();
						// 关闭
						inputStreamChannel.close();
						outputStreamChannel.close();
						return 1;
					}
				}
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	private class InitChannelThread extends Thread {
		@Override
		public void run() {
			try {
				InitChannel_Run();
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
				AnyRadioApplication.dataThreadFinish = 1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---HttpThread Run End"
						+ AnyRadioApplication.dataThreadFinish + "");
			} catch (IOException e) {
				System.out.printf("HttpThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}
	}

	private class DecodeThread extends Thread {

		@Override
		public void run() {

			Decode();
			AnyRadioApplication.DecodeThreadFinish = 1;
		}

	}

	private class RtmpThread extends Thread {
		@Override
		public void run() {
			try {
				Rtmp_Protocol(Domin, pathName, port);
				AnyRadioApplication.dataThreadFinish = 1;
				AnyRadioApplication.PlayState = 4;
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
				AnyRadioApplication.dataThreadFinish = 1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---MMsThread Run End = "
						+ AnyRadioApplication.dataThreadFinish);
			} catch (IOException e) {
				System.out.printf("MMsThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}

	}
	int mHourBegin;
	int mMinuteBegin;
	int mSecBegin;
	int mHourlast;
	int mMinutelast;
	int mSeclast;
	public Handler ProcessMessage = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			{
				if (AnyRadioApplication.pAnyRadio_record_play != null) {
					AnyRadioApplication.pAnyRadio_record_play.StopRecordPlay();
					AnyRadio_CommonFuncs.ReadSetFile();
					AnyRadioApplication.pAnyRadio_record_play.CheckPlayMode();
				}

			}
				break;
			case 1:
			{
				FlushFlow();
			}
				break;
			case 2:
				if (AnyRadioApplication.dataThreadFinish == 1
						&& AnyRadioApplication.PlayThreadFinish == 1) {
					AnyRadio_CommonFuncs.PlayAddress();
					if (AnyRadioApplication.pBaseActivity != null) {
						AnyRadioApplication.pBaseActivity.RunLocalServer();
					}

				}
				break;
			default:
				break;
			}

		}
	};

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

	private class PlayThread extends Thread {

		@Override
		public void run() {
			DecodePCM();
			AnyRadioApplication.PlayThreadFinish = 1;
			AnyRadioApplication.DebugLog("PlayThread Run End");
		}

	}

	private class PlayRecordThread extends Thread {

		@Override
		public void run() {

			ReadRecordFile(recordfilepath, pay_len);
			AnyRadioApplication.PlayRecordThreadFinish = 1;
		}

	}

	private class DecodeRecordThread extends Thread {

		@Override
		public void run() {

			DecodeRecord();
			AnyRadioApplication.DecodeRecordThreadFinish = 1;
		}

	}

	private class PlayRecordPCMThread extends Thread {

		@Override
		public void run() {

			DecodeRecordPCM();
			AnyRadioApplication.PlayRecordPCMThreadFinish = 1;
			AnyRadioApplication.DebugLog("PlayPCM End app.PlayRecordPCMThreadFinish:= "
					+ AnyRadioApplication.PlayRecordPCMThreadFinish);
		}

	}

	String rtmpTcUrl;
	String rtmpAppPath;
	String rtmpPlayPara;
}

package InternetRadio.all;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Vector;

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
		InetAddress serverAddr = InetAddress.getByName(System.getProperty("internetradio.update", "www.radio-update.example"));
		Socket socket = new Socket();
		InetSocketAddress isa = new InetSocketAddress(
				serverAddr.getHostAddress(), 80);
		socket.connect(isa, 10000);
		String sendM = "GET /" + AnyRadioApplication.gApkFilePath
				+ " HTTP/1.1\r\n"
				+ "Accept: */*\r\n"
				+ "Accept-Language: zh-cn\r\n"
				+ "Accept-Encoding: identity\r\n"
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
				float tmp2 = (float) len / maxlen * 100;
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
					+ "Accept-Encoding: identity\r\n"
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
			// An update offered at start opens through AnyRadio_Recommend's check, as the manual
			// check's does.
			if (AnyRadioApplication.gGetApk == 1) {
				AnyRadioApplication.runUpdateAPK = 1;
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
				AnyRadioApplication.recordThreadFinish = 1;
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

	//初始化登录信息
	private void initLogin()
	{
		AnyRadio_CommonFuncs.ReadUserInfo();
		if(AnyRadioApplication.userName != null && AnyRadioApplication.userName.length() > 0)
		{
			AnyRadio_CommonFuncs.RunLoginThread();
		}
	}

	//按声明的长度读取数据体，内存随实际收到的数据增长
	private byte[] readBody(int len) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0)
		{
			int n = inputStreamChannel.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private int GetAreaListFile() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.gAreaListPath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: identity\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";

		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			if(AnyRadioApplication.noWiftCancel == 1)
			{
				//取消数据请求
				AnyRadioApplication.DebugLog("cancel data thread");
				return -1;
			}
			
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）
		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }
		
		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get AreaList error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "arealist.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}

	private int GetCTList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.gCtFilePath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: identity\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";

		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）


		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }

		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get ctlist error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "ctlist.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}

	private int GetRecommendList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.grecommendPath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: identity\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";

		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			if(AnyRadioApplication.noWiftCancel == 1)
			{
				//取消数据请求
				AnyRadioApplication.DebugLog("cancel data thread");
				return -1;
			}
			
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）
		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }
		
		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get recommend list error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "recommend.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}

	private int GetHotShowList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.ghotshowPath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: identity\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";
		AnyRadioApplication.DebugLog(sendM);
		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			if(AnyRadioApplication.noWiftCancel == 1)
			{
				//取消数据请求
				AnyRadioApplication.DebugLog("cancel data thread");
				return -1;
			}
			
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）
		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }
		
		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		AnyRadioApplication.DebugLog(response.toString());
		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		AnyRadioApplication.DebugLog("GetHotShowList len = " + len);
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get recommend list error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "hotshow.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}

	private int GetHotSearchList() throws IOException
	{
		AnyRadioApplication.DebugLog("app.ghotsearchPath:" + AnyRadioApplication.ghotsearchPath);
		if(AnyRadioApplication.ghotsearchPath == null || AnyRadioApplication.ghotsearchPath.length() <= 0)
		{
			return -1;
		}
		
		byte[] data = getHttpData(AnyRadioApplication.ghotsearchPath);
		if(data == null)
		{
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "hotsearch.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}

	private int GetALLChannelList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		String address = "http://" + serverAddr.getHostAddress() + "/" + AnyRadioApplication.gchannelPath;
		AnyRadioApplication.DebugLog("GetALLChannelList:" + address);
		
		byte[] data = getHttpData(address);
		if(data == null)
		{
			return -1;
		}

		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get all channel list error: " + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "list.zip";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		AnyRadioApplication.DebugLog("write list file:" + filePath);
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}

	//记录用户当前收听的电台
	public int record_user_channel(String channelID) throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
				          + "&channelID=" + channelID
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		AnyRadioApplication.DebugLog("record_user_channel = " + channelID);
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		AnyRadioApplication.DebugLog("playRecord.jsp?" + InputParam.replace("&password=" + Pwd, "&password=***"));
		int i = GetServiceDataApp(hostAddress, "playRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}

	//定时记录用户当前收听的电台
	public int record_user_timing_channel(String channelID, String url) throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
				          + "&channelID=" + channelID
				          + "&url=" + url
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		AnyRadioApplication.DebugLog("InputParam = " + InputParam.replace("&password=" + Pwd, "&password=***"));
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		int i = GetServiceDataApp(hostAddress, "playTRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}

	//停止记录播放
	public int stoprecord_user_channel(String channelID) throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
				          + "&channelID=" + channelID
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		AnyRadioApplication.DebugLog("record_user_channel = " + channelID);
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		int i = GetServiceDataApp(hostAddress, "stopRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}

	//记录退出
	public int exit_record() throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		int i = GetServiceDataApp(hostAddress, "exitRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}

	//获取url的数据，返回字节数组，失败时返回null
	public static byte[] getHttpData(String urlString) 
    { 	      
        byte[] result = null;
        byte[] content = null;
        
		try 
		{ 
			URL url = new URL(urlString); 
			HttpURLConnection hc = (HttpURLConnection) url.openConnection(); 
			hc.setDoInput(true);
			hc.setConnectTimeout(30000);
			hc.setReadTimeout(30000);
			hc.setInstanceFollowRedirects(true);

			int code = hc.getResponseCode();
			AnyRadioApplication.DebugLog("---get---" + code);
			
			if (code == 200) 
			{ 
				InputStream is = hc.getInputStream();
				content = inputStreamToBytes(is, false);
				is.close();
			}
			
			hc.disconnect();
			result = content;
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
		} 
		
	      return result; 
    } 


    public static byte[] inputStreamToBytes(InputStream is, boolean isFile) {
        try {
            if (!isFile) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (true) {
                    int ch = is.read();
                    if (ch == -1) {
                        byte[] result = baos.toByteArray();
                        baos.close();
                        return result;
                    }
                    baos.write(ch);
                }
            }
            int size = is.available();
            byte[] result = new byte[size];
            is.read(result, 0, size);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String ChannelSearch(String KeyWord, int m) throws IOException {
        String SearchResult;
        String InParam = null;
        String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_idpwd.key";
        File myFilePath = new File(filePath);
        if (!myFilePath.exists()) {
            return null;
        }
        BufferedReader input = new BufferedReader(new FileReader(filePath));
        String tempString = input.readLine();
        int ret = tempString.indexOf("|");
        if (ret < 0) {
            return null;
        }
        String[] pValues = tempString.split("\\|");
        String UserID = pValues[0];
        String Pwd = pValues[1];
        if (this.ServerName == null) {
            this.ServerName = AnyRadio_ConValues.gServerURL;
        }
        InetAddress serverAddr = InetAddress.getByName(this.ServerName);
        String encodedKeyWord = URLEncoder.encode(KeyWord, "GBK");
        if (AnyRadioApplication.ZhorEn == 1) {
            InParam = "http://" + serverAddr.getHostAddress() + "/channelSearchH.jsp?userID=" + UserID + "&password=" + Pwd + "&keyword=" + encodedKeyWord + "&sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID;
            AnyRadioApplication.DebugLog("channel search: keyword=" + encodedKeyWord);
        } else {
            InParam = "http://" + serverAddr.getHostAddress() + "/channelSearchH.jsp?userID=" + UserID + "&password=" + Pwd + "&keyword=" + encodedKeyWord + "&lan=en&sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID;
        }
        byte[] data = getHttpData(InParam);
        SearchResult = "";
        if (data != null) {
            SearchResult = new String(data, "gbk");
        }
        return SearchResult;
    }

    private int UpdateVer(int sysid, int verid, int channelid, int smschannel) throws IOException {
        String InputParam = "userID=" + this.UserID + "&password=" + this.Pwd + "&sysid=" + sysid + "&version=" + verid + "&channelid=" + channelid + "&smscid=" + smschannel;
        InetAddress serverAddr = InetAddress.getByName(this.ServerName);
        int ret = GetServiceData("channelServ/updateV.jsp", InputParam, serverAddr.getHostAddress());
        if (ret < 0) {
            return -1;
        }
        return 1;
    }

    private int ReadKey() throws IOException {
        try {
            String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_idpwd.key";
            File myFilePath = new File(filePath);
            if (!myFilePath.exists()) {
                AnyRadioApplication.DebugLog(myFilePath.toString());
                int ret = GetKey();
                if (ret < 0) {
                    return -1;
                }
            } else {
                BufferedReader input = new BufferedReader(new FileReader(filePath));
                String tempString = input.readLine();
                int ret2 = tempString.indexOf("|");
                AnyRadioApplication.DebugLog("contian ret = " + ret2);
                if (ret2 >= 0) {
                    InetAddress serverAddr = InetAddress.getByName(this.ServerName);
                    this.KeyInfo = tempString;
                    String[] pValues = this.KeyInfo.split("\\|");
                    if (pValues.length >= 2) {
                        this.UserID = pValues[0];
                        this.Pwd = pValues[1];
                        String InParam = "http://" + serverAddr.getHostAddress() + "/getConf.jsp?sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID + "&userID=" + this.UserID + "&password=" + this.Pwd;
                        byte[] data = getHttpData(InParam);
                        if (data == null) {
                            return -1;
                        }
                        String SearchResult = new String(data, "gbk");
                        AnyRadioApplication.DebugLog(SearchResult);
                        boolean needDelAudioTrack = true;
                        boolean needDelTimingAudioTrack = true;
                        boolean needDelDefaultRadio = true;
                        String sclient = "";
                        String scollection = "";
                        String sdiscuss = "";
                        AnyRadioApplication.pushURL = "";
                        InputStream inputStream = new ByteArrayInputStream(SearchResult.getBytes());
                        InputStreamReader read = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(read);
                        while (true) {
                            String tempString2 = reader.readLine();
                            if (tempString2 == null) {
                                break;
                            } else if (AnyRadioApplication.noWiftCancel == 1) {
                                AnyRadioApplication.DebugLog("cancel data thread");
                                return -1;
                            } else {
                                int ret3 = tempString2.indexOf("=");
                                if (ret3 >= 0) {
                                    String[] pValues2 = tempString2.split("\\=");
                                    if (pValues2.length >= 2) {
                                        if (pValues2[0].equals("area")) {
                                            AnyRadioApplication.gAreaListPath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("recommend")) {
                                            AnyRadioApplication.grecommendPath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("hotshow")) {
                                            AnyRadioApplication.ghotshowPath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("hotsearch")) {
                                            AnyRadioApplication.ghotsearchPath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("channel")) {
                                            AnyRadioApplication.gchannelPath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("welcome")) {
                                            AnyRadioApplication.gWelcomePath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("url")) {
                                            sclient = pValues2[1];
                                        }
                                        if (pValues2[0].equals("shareurl")) {
                                            scollection = pValues2[1];
                                        }
                                        if (pValues2[0].equals("discussurl")) {
                                            sdiscuss = pValues2[1];
                                        }
                                        if (pValues2[0].equals("channelCT")) {
                                            AnyRadioApplication.gCtFilePath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("localarea")) {
                                            AnyRadioApplication.gLocalArea = pValues2[1];
                                        }
                                        if (pValues2[0].equals("audiopack")) {
                                            AnyRadioApplication.gAudioPack = pValues2[1];
                                            if (AnyRadioApplication.gAudioPack != null) {
                                                needDelAudioTrack = false;
                                            }
                                        }
                                        if (pValues2[0].equals("timingaudio")) {
                                            AnyRadioApplication.gTimingAudioPack = pValues2[1];
                                            if (AnyRadioApplication.gTimingAudioPack != null) {
                                                needDelTimingAudioTrack = false;
                                            }
                                        }
                                        if (pValues2[0].equals("defaultradio")) {
                                            AnyRadioApplication.DefaultChannel = pValues2[1];
                                            if (AnyRadioApplication.DefaultChannel != null) {
                                                needDelDefaultRadio = false;
                                            }
                                            WriteDefaultRadioFile();
                                        }
                                        if (pValues2[0].equals("pushurl")) {
                                            AnyRadioApplication.pushURL = pValues2[1];
                                            AnyRadioApplication.DebugLog("app.pushURL =" + AnyRadioApplication.pushURL);
                                        }
                                        if (pValues2[0].equals("pushinterval")) {
                                            try {
                                                AnyRadioApplication.pushDuration = Integer.parseInt(pValues2[1]);
                                                AnyRadioApplication.DebugLog("app.pushDuration =" + AnyRadioApplication.pushDuration);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                        if (pValues2[0].equals("apk")) {
                                            AnyRadioApplication.gGetApk = 1;
                                            AnyRadioApplication.gApkFilePath = pValues2[1];
                                        }
                                        if (pValues2[0].equals("force")) {
                                            AnyRadioApplication.gForce = Integer.parseInt(pValues2[1]);
                                            if (AnyRadioApplication.gForce == 1) {
                                                AnyRadioApplication.iNeedShowUpdate = 0;
                                            }
                                        }
                                        if (pValues2[0].equals("updatestr")) {
                                            AnyRadioApplication.updateContext = pValues2[1];
                                        }
                                    }
                                }
                            }
                        }
                        if (needDelAudioTrack) {
                            DeleteAudioPack();
                        }
                        if (needDelTimingAudioTrack) {
                            DeleteTimingAudioPack();
                        }
                        if (needDelDefaultRadio) {
                            String fileRadioPath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + "radiolist.dat";
                            File RadioFilePath = new File(fileRadioPath);
                            if (RadioFilePath.exists()) {
                                RadioFilePath.delete();
                            }
                        }
                        String InputParam = "a=" + this.UserID + "&b=" + this.Pwd;
                        AnyRadioApplication.iUrlAddress = sclient + "?" + InputParam;
                        AnyRadioApplication.iUrlShareAddress = scollection + "?" + InputParam;
                        AnyRadioApplication.iUrlDiscussAddress = sdiscuss + "?" + InputParam;
                        AnyRadioApplication.DebugLog("app.gGetApk = " + AnyRadioApplication.gGetApk);
                        AnyRadioApplication.DebugLog("app.gApkFilePath = " + AnyRadioApplication.gApkFilePath);
                    } else {
                        return -1;
                    }
                } else {
                    AnyRadioApplication.DebugLog("no contian SOFTVER");
                    int ret4 = GetKey();
                    if (ret4 < 0) {
                        return -1;
                    }
                }
            }
            return 1;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int GetKey() throws IOException {
        if (AnyRadioApplication.noWiftCancel == 1) {
            AnyRadioApplication.DebugLog("cancel data thread");
            return -1;
        }
        try {
            InetAddress serverAddr = InetAddress.getByName(this.ServerName);
            String InParam = "http://" + serverAddr.getHostAddress() + "/getConf.jsp?sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID + "&smscid=" + AnyRadio_ConValues.gIntSMSCenterID + "&clmod=" + URLEncoder.encode(Build.MODEL, "UTF-8") + "&imei=" + AnyRadioApplication.tm.getDeviceId() + "&tel=" + AnyRadioApplication.tm.getLine1Number() + "&sim=" + AnyRadioApplication.tm.getSimSerialNumber() + "&imsi=" + AnyRadioApplication.tm.getSubscriberId() + "&nettype=" + AnyRadioApplication.gNetType;
            AnyRadioApplication.DebugLog(InParam);
            byte[] data = getHttpData(InParam);
            if (data != null) {
                String SearchResult = new String(data, "gbk");
                String userid = "";
                String passwd = "";
                String sclient = "";
                String scollection = "";
                String sdiscuss = "";
                InputStream inputStream = new ByteArrayInputStream(SearchResult.getBytes());
                InputStreamReader read = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(read);
                boolean needDelAudioTrack = true;
                boolean needDelTimingAudioTrack = true;
                boolean needDelDefaultRadio = true;
                while (true) {
                    String tempString = reader.readLine();
                    if (tempString == null) {
                        break;
                    } else if (AnyRadioApplication.noWiftCancel == 1) {
                        AnyRadioApplication.DebugLog("cancel data thread");
                        return -1;
                    } else {
                        int ret = tempString.indexOf("=");
                        if (ret >= 0) {
                            String[] pValues = tempString.split("\\=");
                            if (pValues.length >= 2) {
                                if (pValues[0].equals("userid")) {
                                    userid = pValues[1];
                                }
                                if (pValues[0].equals("passwd")) {
                                    passwd = pValues[1];
                                }
                                if (pValues[0].equals("area")) {
                                    AnyRadioApplication.gAreaListPath = pValues[1];
                                }
                                if (pValues[0].equals("recommend")) {
                                    AnyRadioApplication.grecommendPath = pValues[1];
                                }
                                if (pValues[0].equals("hotshow")) {
                                    AnyRadioApplication.ghotshowPath = pValues[1];
                                }
                                if (pValues[0].equals("hotsearch")) {
                                    AnyRadioApplication.ghotsearchPath = pValues[1];
                                }
                                if (pValues[0].equals("welcome")) {
                                    AnyRadioApplication.gWelcomePath = pValues[1];
                                }
                                if (pValues[0].equals("channel")) {
                                    AnyRadioApplication.gchannelPath = pValues[1];
                                }
                                if (pValues[0].equals("url")) {
                                    sclient = pValues[1];
                                }
                                if (pValues[0].equals("shareurl")) {
                                    scollection = pValues[1];
                                }
                                if (pValues[0].equals("discussurl")) {
                                    sdiscuss = pValues[1];
                                }
                                if (pValues[0].equals("channelCT")) {
                                    AnyRadioApplication.gCtFilePath = pValues[1];
                                }
                                if (pValues[0].equals("audiopack")) {
                                    AnyRadioApplication.gAudioPack = pValues[1];
                                    if (AnyRadioApplication.gAudioPack != null) {
                                        needDelAudioTrack = false;
                                    }
                                }
                                if (pValues[0].equals("timingaudio")) {
                                    AnyRadioApplication.gTimingAudioPack = pValues[1];
                                    if (AnyRadioApplication.gTimingAudioPack != null) {
                                        needDelTimingAudioTrack = false;
                                    }
                                }
                                if (pValues[0].equals("defaultradio")) {
                                    AnyRadioApplication.DefaultChannel = pValues[1];
                                    if (AnyRadioApplication.DefaultChannel != null) {
                                        needDelDefaultRadio = false;
                                    }
                                    WriteDefaultRadioFile();
                                }
                                if (pValues[0].equals("pushurl")) {
                                    AnyRadioApplication.pushURL = pValues[1];
                                    AnyRadioApplication.DebugLog("app.pushURL =" + AnyRadioApplication.pushURL);
                                }
                                if (pValues[0].equals("pushinterval")) {
                                    try {
                                        AnyRadioApplication.pushDuration = Integer.parseInt(pValues[1]);
                                        AnyRadioApplication.DebugLog("app.pushDuration =" + AnyRadioApplication.pushDuration);
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                if (pValues[0].equals("apk")) {
                                    AnyRadioApplication.gGetApk = 1;
                                    AnyRadioApplication.gApkFilePath = pValues[1];
                                }
                                if (pValues[0].equals("force")) {
                                    AnyRadioApplication.gForce = Integer.parseInt(pValues[1]);
                                    if (AnyRadioApplication.gForce == 1) {
                                        AnyRadioApplication.iNeedShowUpdate = 0;
                                    }
                                }
                                if (pValues[0].equals("updatestr")) {
                                    AnyRadioApplication.updateContext = pValues[1];
                                }
                            }
                        }
                    }
                }
                if (needDelAudioTrack) {
                    DeleteAudioPack();
                }
                if (needDelTimingAudioTrack) {
                    DeleteTimingAudioPack();
                }
                if (needDelDefaultRadio) {
                    String fileRadioPath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + "radiolist.dat";
                    File RadioFilePath = new File(fileRadioPath);
                    if (RadioFilePath.exists()) {
                        RadioFilePath.delete();
                    }
                }
                AnyRadioApplication.DebugLog("app.gAudioPack = " + AnyRadioApplication.gAudioPack);
                String InputParam = "a=" + userid + "&b=" + passwd;
                AnyRadioApplication.iUrlAddress = sclient + "?" + InputParam;
                AnyRadioApplication.iUrlShareAddress = scollection + "?" + InputParam;
                AnyRadioApplication.iUrlDiscussAddress = sdiscuss + "?" + InputParam;
                String keyInfo = userid + "|" + passwd + "|" + AnyRadio_ConValues.gIntVersionID + "|" + AnyRadio_ConValues.gIntChannelID + "|" + AnyRadio_ConValues.gIntSMSCenterID;
                this.KeyInfo = keyInfo;
                int ret2 = WriteKey(keyInfo);
                if (ret2 < 0) {
                    return -1;
                }
                return 1;
            }
            return -1;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void DeleteAudioPack() {
        String filePath = AnyRadio_ConValues.gFileFolderAudioPack + "/";
        File f = new File(filePath);
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private void DeleteTimingAudioPack() {
        String filePath = AnyRadio_ConValues.gFilePath + "timingAudio.mp3";
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
    }

    private int WriteKey(String InParam) throws IOException {
        try {
            String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_idpwd.key";
            File myFilePath = new File(filePath);
            if (!myFilePath.exists()) {
                myFilePath.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(myFilePath, false);
            int ret = InParam.indexOf("IDerror");
            AnyRadioApplication.DebugLog("write key");
            // Server error markers in the key mean there is nothing valid to store, so no key
            // file is left
            if (ret >= 0) {
                fos.close();
                myFilePath.delete();
                return -1;
            } else if (InParam.indexOf("passwordError") >= 0) {
                fos.close();
                myFilePath.delete();
                return -1;
            } else {
                fos.write(InParam.getBytes());
                fos.close();
                return 1;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e1) {
            e1.printStackTrace();
            return -1;
        }
    }


	private class DecodeMp3Thread extends Thread {
		public void run() {
			
			DecodeMp3();
			AnyRadioApplication.DecodeThreadFinish = 1;
		}
	}

	private class RecordUserTimingThread extends Thread {
		public void run() {
			try {
				
				record_user_timing_channel(TimingchannelID,Timingurl);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class RtspThread extends Thread {
		public void run() {
			try {
				AnyRadioApplication.DebugLog(Domin);
				AnyRadioApplication.DebugLog(pathName);
				Rtsp_Protocol(Domin, pathName, port);
				// Same finish handling as the HTTP thread: the flag is set on both paths, and
				// PlayState only on success.
				AnyRadioApplication.dataThreadFinish = 1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---RtspThread Run End"
						+ AnyRadioApplication.dataThreadFinish);
			} catch (IOException e) {
				System.out.printf("RtspThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills comData and commonData with the server reply. Returns 1 on success and -1 otherwise.
	 * IOExceptions are caught here and only printed.
	 */
	private int getAppServer() throws IOException{
		int returnValue = -1;
		try
		{
			if ( AnyRadioApplication.needProxy == 1 )//需要代理
			{
				String InParam = "sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID
				+ "&smscid=" + AnyRadio_ConValues.gIntSMSCenterID;
				
				// On the proxy path the request goes to a fixed address, and the real server name
				// travels in the X-Online-Host header.
				URL url = new URL("http://" + System.getProperty("internetradio.proxy", "10.0.0.172") + "/getAppServer.jsp?" + InParam);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("X-Online-Host", AnyRadio_ConValues.gServerURL);
				conn.setDoInput(true);
				
				// Checked before getResponseCode, because that call is what sends the request.
				if ( AnyRadioApplication.noWiftCancel == 1 )//没网络了
				{
					AnyRadioApplication.DebugLog("cancel data thread");
					return returnValue;
				}
				
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					
		          
					byte[] bs = inputStreamToBytes(is, false);
					comData = bs;
					commonData = new String(bs);
					is.close();
					conn.disconnect();

					returnValue = 1;
				}
			}
			else
			{
				
				if ( AnyRadioApplication.noWiftCancel == 1 )//没网络了
				{
					AnyRadioApplication.DebugLog("cancel data thread");
					return returnValue;
				}
				InetAddress serverAddr = InetAddress.getByName(AnyRadio_ConValues.gServerURL);
				AnyRadioApplication.DebugLog("host address " + serverAddr.getHostAddress());
				
				String ServerIP = serverAddr.getHostAddress();
				String InParam = "sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID
				+ "&smscid=" + AnyRadio_ConValues.gIntSMSCenterID;
				AnyRadioApplication.DebugLog(InParam);
				int ret = this.GetServiceDataApp(ServerIP,"getAppServer.jsp",InParam);
				if ( ret < 0 )
				{
					return returnValue;
				}
				returnValue = 1;
			}
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return returnValue;
	}

	/**
	 * Uses its own socket to port 80 with a 10 s connect timeout and closes it once the reply is
	 * read. GetServiceData instead reuses the open channel streams and leaves them open.
	 */
	private int GetServiceDataApp(String hostAddress,String ServiceName, String InputParam) throws IOException 
	{
		int returnvalue = -1;
		try {
			Socket socket = new Socket();
			InetSocketAddress isa = new InetSocketAddress(hostAddress,80);
			socket.connect(isa,10000);
			String sendM = "GET /" + ServiceName + "?" + InputParam + 
					" HTTP/1.1\r\n" +
					 "Accept: */*\r\n" +
					 "Accept-Language: zh-cn\r\n" +
					 "Accept-Encoding: identity\r\n" +
					 "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n" +
					 "Host: " + hostAddress + ":80\r\n" +
					 "Connection: Keep-Alive\r\n\r\n";
			OutputStream outputStream = socket.getOutputStream();
	        DataInputStream inputStream = new DataInputStream(socket.getInputStream());
			outputStream.write(sendM.getBytes());
			int ret = GetHttpHeader(inputStream);
			if ( ret < 0 )//取数据失败
			{
				socket.close();
				inputStream.close();
				outputStream.close();
				return returnvalue;
			}
			socket.close();
			inputStream.close();
			outputStream.close();
			returnvalue = 1;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnvalue;
	}

	private int GetServiceData(String ServiceName, String InputParam ,String ServerIp ) throws IOException 
	{   
		int returnvalue = -1;
		try {
			String sendM = "GET /" + ServiceName + "?" + InputParam + 
					" HTTP/1.1\r\n" +
					 "Accept: */*\r\n" +
					 "Accept-Language: zh-cn\r\n" +
					 "Accept-Encoding: GBK\r\n" +
					 "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n" +
					 "Host: " + ServerIp + ":80\r\n" +
					 "Connection: Keep-Alive\r\n\r\n";
			AnyRadioApplication.DebugLog(sendM);
			
			outputStreamChannel.write(sendM.getBytes());
	        
	        int ret = GetHttpHeader(inputStreamChannel);
			if ( ret < 0 )//取数据失败
			{
				return returnvalue;
			}
			returnvalue = 1;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnvalue;
	}

	/**
	 * Reads the reply one byte at a time so nothing past the headers is consumed. linend is 1 only
	 * right after a "\n", so a "\r" seen then marks the blank line ending the headers. Returns 1
	 * only for a 200 reply with a non-empty body that is not one of the server's error words. EOF
	 * before the blank line, any other status, a zero length or a caught IOException all give -1.
	 */
	private int GetHttpHeader(DataInputStream inputStream) throws IOException {
		int returnValue = -1;
		try{
		byte[] buffer = new byte[1];
		StringBuffer response = new StringBuffer(512);
		String vc_reader;  
		
		int linend = 0;

		  // Read the server's response in a loop
		while(inputStream.read(buffer) >= 0){
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if ( linend == 1 && vc_reader.equals("\r") )//结束
			{
				// Consumes the "\n" of the final "\r\n\r\n" so the stream is left at the first
				// body byte.
				inputStream.read(buffer);
				vc_reader = new String(buffer);
				response.append(vc_reader);
				AnyRadioApplication.DebugLog(response.toString());
				// Any "200" anywhere in the header text counts as success, not only in the status
				// line.
				if ( response.indexOf("200") >= 0 )
				{
					int len = GetContentLengthJNI(response.toString().getBytes());
					
					if ( len > 0 )//有返回结果
					{
						byte[] data = readBody(inputStream, len);
					
						comData = data;
						commonData = new String(data);
						AnyRadioApplication.DebugLog("commonData = " + commonData);
						// The server reports failures as a plain-text body, so these exact strings
						// turn a 200 reply into -1. comData and commonData still hold the error
						// text.
						if (commonData.equals("IDerror")
								|| commonData.equals("passwordError")
								|| commonData.equals("SeqError")
								|| commonData.equals("AreaError")
								|| commonData.equals("TypeError")
								|| commonData.equals("LanErrror")
								|| commonData.equals("NoRecord")
								|| commonData.equals("NoRights")
								|| commonData.equals("channelError")
								|| commonData.equals("locationError")
								|| commonData.equals("nameError")
								|| commonData.equals("nameEnError")
								|| commonData.equals("UrlError")
								|| commonData.equals("IdError")
								|| commonData.equals("sysIdError")
								|| commonData.equals("resultError")
								|| commonData.equals("idsError")
								|| commonData.equals("NoImg")
								|| commonData.equals("albumIDError") )
						{
							AnyRadioApplication.DebugLog("GetHttpHeader:" + commonData);
							return returnValue;
						}
						returnValue = 1;
					}
				}
				
				break;
			}
			
			if (vc_reader.equals("\n"))
			{
				linend = 1;
				
			}
			else
			{
				linend = 0;
			}
		}
	    } catch (UnknownHostException e) {
			e.printStackTrace();
	    } catch (IOException e) {
			e.printStackTrace();
	    }
		
		
		return returnValue;
	}

	/**
	 * Blocks until exactly len bytes have arrived, or throws EOFException if the stream ends
	 * first. Each read is capped at 8192 bytes, so len 20000 arrives in reads of at most 8192,
	 * 8192 and 3616.
	 */
	private static byte[] readBody(DataInputStream in, int len) throws IOException {
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, chunk.length));
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private class DecodeFlvThread extends Thread {
		public void run() {
			DecodeFlvData();
			AnyRadioApplication.DecodeThreadFinish = 1;

		}
	}

	private int reRunProtocol(String realUrl,String Domin) throws IOException
	{
		String path = "";
		int port = 80;
		int icount = realUrl.indexOf(":");
		realUrl.substring(0, icount);
		String urladderss = realUrl.substring(icount + 3, realUrl.length());
		icount = urladderss.indexOf("/");
		String address;
		if ( icount >= 0 )
		{
			address = urladderss.substring(0, icount);
			int pcount = address.indexOf(":");
			if ( pcount >= 0 )//找到地址
			{
				port = Integer.parseInt(address.substring(pcount + 1,address.length()));
				address = address.substring(0,pcount);
				path = urladderss.substring(icount + 1,urladderss.length());
			}
			else//没找到端口号
			{
				address = urladderss.substring(0, icount);
				path = urladderss.substring(icount + 1,urladderss.length());
			}
		}
		else//没找到"/"
		{
			icount = urladderss.indexOf(":");
			if ( icount >= 0 )//找到地址和端口号
			{
				address = urladderss.substring(0, icount);
				String urladderss1 = urladderss.substring(icount + 1, urladderss.length());
				icount = urladderss1.indexOf("/");
				if ( icount >= 0 )//有/
				{
					port = Integer.parseInt(urladderss1.substring(0,icount));
					path = urladderss1.substring(icount + 1,urladderss1.length());
				}
				else
				{
					AnyRadioApplication.DebugLog("urladderss1:" + urladderss1);
					port = Integer.parseInt(urladderss1);
				}
			}
			else//没找到任何/ 、:就是地址
			{
				address = urladderss.substring(0, urladderss.length());
			}
		}
		
		AnyRadioApplication.DebugLog("address:" + address);
		// A "localhost" target is replaced by the domain of the current stream.
		if ( address.toLowerCase().equals("localhost") )
		{
			address = Domin;
		}
		
		AnyRadioApplication.DebugLog("path:" + path);
		AnyRadioApplication.DebugLog("port:" + port);
		
		Http_Protocol(address, path, port);
		return 1;
	}

	/**
	 * Polls every 10 ms until stopFlag is 1. It decodes nothing while IsBuffering is 1, and it
	 * stops pulling input while the PCM queue holds gMaxPcmNums blocks.
	 */
	private int DecodeFlvData() {
	    
	   
		while (AnyRadioApplication.stopFlag!=1) {
			
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if ( IsBuffering == 1 )//正在缓冲
			{
				continue;
			}
			
			// An empty input queue resets gBufferTime and puts playback back into buffering.
			if ( AnyRadioApplication.iFlvBufs.size() == 0 )//数据缓冲结束
			{
				AnyRadioApplication.gBufferTime = 0;
				IsBuffering = 1;
				continue;
			}
			
			if ( AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmNums )
			{
				continue;
			}
			
			if ( AnyRadioApplication.AudioMode == 1 )//mp3
			{
				if ( AnyRadioApplication.iFlvBufs != null && AnyRadioApplication.iFlvBufs.size() > 0 )
				{
					// Takes the oldest payload first, so frames are decoded in arrival order.
					AnyRadio_ItemPayload itemPay_t = AnyRadioApplication.iFlvBufs.get(0);
					AnyRadioApplication.iFlvBufs.remove(0);
					AnyRadioApplication.pcmBuf = DecodeRecordMp3File(itemPay_t.payloadBuf,itemPay_t.payloadlen,this.pcmLen, this.nChannels);
					if (AnyRadioApplication.pcmBuf != null)//有数据
					{
						if ( AnyRadioApplication.stopFlag == 1 )
						{
							return 1;
						}
						
						AnyRadio_PcmBlock itemPcm = new AnyRadio_PcmBlock();
						itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
						itemPcm.PcmLength = this.PCMLen;
						AnyRadioApplication.iPcmBufs.addElement(itemPcm);
						// A full PCM queue clears IsPcmBuffering.
						if ( AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmNums )
						{
							IsPcmBuffering = 0;
						}
					}
					// Drops the reference to the compressed bytes once they are decoded.
					itemPay_t.payloadBuf = null;
					
				}
				
				
				if ( AnyRadioApplication.stopFlag == 1 )
				{
					return 1;
				}
			}
			
			if ( AnyRadioApplication.AudioMode == 3 )//aac
			{
				if ( AnyRadioApplication.iFlvBufs != null && AnyRadioApplication.iFlvBufs.size() > 0 )
				{
					AnyRadio_ItemPayload itemPay_t = AnyRadioApplication.iFlvBufs.get(0);
					AnyRadioApplication.iFlvBufs.remove(0);
					AnyRadioApplication.pcmBuf = this.AnalyseAAcFrame(itemPay_t.payloadBuf, itemPay_t.payloadlen, this.pcmLen);
					if (AnyRadioApplication.pcmBuf != null)//有数据
					{
						if ( AnyRadioApplication.stopFlag == 1 )
						{
							return 1;
						}
						
						AnyRadio_PcmBlock itemPcm = new AnyRadio_PcmBlock();
						itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
						itemPcm.PcmLength = this.PCMLen;
						AnyRadioApplication.iPcmBufs.addElement(itemPcm);
						if ( AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmNums )
						{
							IsPcmBuffering = 0;
						}
					}
					itemPay_t.payloadBuf = null;
				}
					
			}
			
		}
		// Leftover payloads are discarded, so a later run does not start with stale audio.
		if (AnyRadioApplication.iFlvBufs.size() != 0 )
		{
			AnyRadioApplication.iFlvBufs.clear();
		}
		return 1;
	}

	/**
	 * Loops until stopFlag or netDisconnect is set, decoding one MP3 frame per pass into pcmBuf.
	 * While gRecordFlag is 1 it also appends the raw frame to the record file.
	 */
	public int DecodeMp3() {
		 
		while (AnyRadioApplication.stopFlag!=1  && AnyRadioApplication.netDisconnect!=1) {
		    
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
					
			AnyRadioApplication.pcmBuf = AnalyseMp3Frame( this.mp3Mtaint, this.pcmLen,AnyRadioApplication.gRecordFlag, AnyRadioApplication.gLimitTime);
				
			if ( GetErrorPara() == 1)//需要重连
			{
				// netDisconnect is left unset when reconnectCount is 100. The loop still ends
				// either way.
				if ( AnyRadioApplication.reconnectCount != 100 )
				{
					AnyRadioApplication.netDisconnect = 1;
				}
				
				break;
			}
			
			
			
			if ( AnyRadioApplication.gRecordFlag == 1 )//需要录制
			{
				
				if ( AnyRadioApplication.stopFlag == 1 )
				{
					return 1;
				}
				
				RecordFile();
				//先保存文件
				if ( fosRecord != null )
				{
					if ( FindFrame() == 1 )//找到帧
					{
						byte[] frameBuf = GetFrameData();
						int frameLen = GetFrameLength();
						
						// Each frame is stored as a text length line followed by the raw bytes. A
						// 417-byte frame is written as "MFL=417\n" and then 417 bytes.
						String FilePara = "MFL=" + frameLen + "\n";
						try {
							fosRecord.write(FilePara.getBytes());
							fosRecord.write(frameBuf);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			
			if (AnyRadioApplication.pcmBuf != null)//有数据
			{
				if ( AnyRadioApplication.stopFlag == 1 || AnyRadioApplication.netDisconnect == 1 )
				{
					break;
				}
				
				AnyRadio_PcmBlock itemPcm = new AnyRadio_PcmBlock();
				itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;//每一块PCM
				itemPcm.PcmLength = this.PCMLen;//长度
				// An empty PCM queue means playback drained it, so buffering and MP3 timing
				// restart before the new block is queued.
				if ( AnyRadioApplication.iPcmBufs.size() == 0 )//清空，重新接受
				{
					IsPcmBuffering = 1;
					ResetMp3Time();//时间重新计算
				}
				
				AnyRadioApplication.iPcmBufs.addElement(itemPcm);
			}
		}//end while
		return 1;
	}

	public void DecodeFlvFun()
	{
		DecodeFlvThread decodethread = new DecodeFlvThread();
		decodethread.setName("decodeflv");
		decodethread.start();
	}

	public void  DecodeMp3Data()
	{
		DecodeMp3Thread decodethread = new DecodeMp3Thread();
		decodethread.setName("decodemp3");
		decodethread.start();
	}

	/**
	 * ChannelID is shared with StopRecordUserChannel, so a later call overwrites it.
	 */
	public void RecordUserChannel(String ChannelID_t)
	{
		ChannelID = ChannelID_t;
	    AnyRadioApplication.DebugLog("" + ChannelID);
		
		recordthread = new RecordThread();
		recordthread.setName("record");
		recordthread.start();
	}

	public void RecordUserTimingChannel(String ChannelID_t,String Url_t)
	{
		this.TimingchannelID = ChannelID_t;
		this.Timingurl = Url_t;
		
		RecordUserTimingThread recordusertiming = new RecordUserTimingThread();
		recordusertiming.setName("recordusertiming");
		recordusertiming.start();
	}

	public void StopRecordUserChannel(String ChannelID_t)
	{
		ChannelID = ChannelID_t;
		stoprecordthread = new StopRecordThread();
		stoprecordthread.setName("stoprecord");
		stoprecordthread.start();
	}

	public void ExitRecord()
	{
		exitrecordthread = new ExitRecordThread();
		exitrecordthread.setName("exitrecord");
		exitrecordthread.start();
	
	}

	/**
	 * Fields are written before start() because the thread reads them when it runs. They are
	 * shared by every protocol thread of this instance.
	 */
	public void RunRtmpProtocol(String Domin_t, String path, int port_t, String tcUrl, String appPath, String playPara)
	{
		Domin = Domin_t;
		pathName = path;
		port = port_t;
		rtmpTcUrl = tcUrl;
		rtmpAppPath = appPath;
		rtmpPlayPara = playPara;
		rtmpthread = new RtmpThread();
		rtmpthread.setName("rtmp");
		rtmpthread.start();
	}

	/**
	 * Domin, pathName, port and Host must all be set before start(), because HttpThread reads them
	 * from the fields.
	 */
	public void RunHttpProtocol(String Domin_t,String path,int port_t,String host)
	{
		Domin = Domin_t;
		pathName = path;
		port = port_t;
		Host = host;
		httpthread = new HttpThread();
		httpthread.setName("http");
		httpthread.start();
	}

	public void RunMmsProtocol(String Domin_t,String path,int port_t,String host)
	{
		Domin = Domin_t;
		pathName = path;
		port = port_t;
		Host = host;
		mmsthread = new MMsThread();
		mmsthread.setName("mms");
		mmsthread.start();
	}

	public void RunRtspProtocol(String Domin_t,String path,int port_t,String host)
	 {
		 Domin = Domin_t;
		 pathName = path;
		 port = port_t;
		 Host = host;
		 rtspthread = new RtspThread();
		 rtspthread.setName("rtsp");
		 rtspthread.start();
	 }


	// RTMP session: connects, performs the handshake and AMF exchange, then
	// reads incoming audio frames and queues them for decoding.
	private void Rtmp_Protocol(String Domin, String pathName, int rtmpport) throws IOException {
		Socket socket = new Socket();
		try {
			IsPcmBuffering = 1;
			AnyRadioApplication.PlayState = 0;
			AnyRadioApplication.iPcmBufs.setSize(0);
			InetAddress serverAddr;
			serverAddr = InetAddress.getByName(Domin);

			if (AnyRadioApplication.stopFlag != 1) {
				InetSocketAddress isa = new InetSocketAddress(
						serverAddr.getHostAddress(), rtmpport);
				socket.connect(isa, 5000);
				socket.setSoTimeout(10000);
				socket.setKeepAlive(true);
				AnyRadioApplication.DebugLog("connect succeed!");
				OutputStream outputStream = null;
				outputStream = socket.getOutputStream();
				DataInputStream inputStream = new DataInputStream(
						socket.getInputStream());

				if (AnyRadioApplication.stopFlag != 1) {
					byte[] send0 = GetHandShakeMsg();
					outputStream.write(send0);

					int b = inputStream.read();
					AnyRadioApplication.DebugLog(" b: " + b);

					byte[] recv0 = new byte[1536];
					inputStream.readFully(recv0);

					byte[] recv1 = new byte[1536];
					inputStream.readFully(recv1);

					AnyRadioApplication.PlayState = 1;

					byte[] connect = GetAMFConnection(rtmpTcUrl, rtmpAppPath);
					GetHandShakeServerData(recv0, recv1);
					outputStream.write(recv0);

					byte[] sendHeader = GetSendConnectionHeader();
					outputStream.write(sendHeader);

					while (AnyRadioApplication.stopFlag != 1) {
						byte[] connect1 = GetAMFConPart(connect);

						outputStream.write(connect1);
						
						AnyRadioApplication.DebugLog("rtmpBodySize = " + rtmpBodySize);
						if (rtmpBodySize == 0) {

							while (AnyRadioApplication.stopFlag != 1) {
								byte[] buffer0 = new byte[1024];
								int ret = inputStream.read(buffer0);

								AnyRadioApplication.DebugLog("connect ret = " + ret);
								if (ret < 1024) {

									if (AnyRadioApplication.stopFlag == 1) {
										socket.close();
										inputStream.close();
										outputStream.close();
										return;
									}

									byte[] sendServerBW = GetSendServerBW();
									byte[] sendServerBWHeader = GetSendServerBWHeader();
									outputStream.write(sendServerBWHeader);
									outputStream.write(sendServerBW);

									byte[] createStream = GetAMFCreateStream();
									byte[] crestreamHeader = GetSendStreamHeader();
									outputStream.write(crestreamHeader);
									outputStream.write(createStream);

									byte[] sendPing = GetSendPing();
									byte[] sendPingHeader = GetSendPingHeader();
									outputStream.write(sendPingHeader);
									outputStream.write(sendPing);

									int wholeAmf = 0;

									if (AnyRadioApplication.stopFlag == 1) {
										socket.close();
										inputStream.close();
										outputStream.close();
										return;
									}

									int b1 = inputStream.read();
									AnyRadioApplication.DebugLog("b = " + b1);
									String Header_Type = Integer.toBinaryString(b1);
									if (Header_Type.length() < 8) {
										int loop = 0;
										for (loop = 0; loop <= 8 - Header_Type.length(); loop++) {
											Header_Type = "0" + Header_Type;
										}
									}
									String headercount = Header_Type.substring(
											0, 2);
									AnyRadioApplication.DebugLog("headerCount = " + headercount);
									if (headercount.equals("00"))
										wholeAmf = 5;
									if (headercount.equals("01"))
										wholeAmf = 1;

									byte[] buffer = new byte[3];
									inputStream.readFully(buffer);

									String hexb0 = Integer.toHexString(inputStream.read());
									if (hexb0.length() < 2) {
										int loop = 0;
										for (loop = 0; loop <= 2 - hexb0.length(); loop++) {
											hexb0 = "0" + hexb0;
										}
									}

									String hexb1 = Integer.toHexString(inputStream.read());
									if (hexb1.length() < 2) {
										int loop = 0;
										for (loop = 0; loop <= 2 - hexb1.length(); loop++) {
											hexb1 = "0" + hexb1;
										}
									}

									String hexb2 = Integer.toHexString(inputStream.read());
									if (hexb2.length() < 2) {
										int loop = 0;
										for (loop = 0; loop <= 2 - hexb2.length(); loop++) {
											hexb2 = "0" + hexb2;
										}
									}
									String hexb = hexb0 + hexb1 + hexb2;
									AnyRadioApplication.DebugLog("hexb = " + hexb);
									int metaLen = Integer.valueOf(hexb, 16);
									AnyRadioApplication.DebugLog("metaLen = " + metaLen);
									buffer = new byte[wholeAmf];
									inputStream.readFully(buffer);

									buffer = new byte[metaLen];
									inputStream.readFully(buffer);

									byte[] sendPlay = GetSendPlay(rtmpPlayPara);
									byte[] send_play_header = GetSendPlayHeader();
									byte[] send_play_header2 = GetSendPlayHeader2();
									outputStream.write(send_play_header);
									outputStream.write(sendPlay);
									outputStream
											.write(send_play_header2);
									byte[] recv_amf_header = new byte[3];

									int no_Frame_Length = 0;
									int headNum = 0;
									int lastAmfSize = 0;

									AnyRadioApplication.gBufferTime = 0;
									while (AnyRadioApplication.stopFlag != 1) {
										no_Frame_Length = 0;
										b1 = inputStream.read();
										AnyRadioApplication.DebugLog("begin Data =" + b1);
										Header_Type = Integer.toBinaryString(b1);
										if (Header_Type.length() < 8) {
											int loop = 0;
											for (loop = 0; loop <= 8 - Header_Type
													.length(); loop++) {
												Header_Type = "0"
														+ Header_Type;
											}
										}

										String headerCount = Header_Type
												.substring(0, 2);

										if (headerCount.equals("00"))
											headNum = 4;

										if (headerCount.equals("01"))
											headNum = 0;

										if (headerCount.equals("10")) {
											no_Frame_Length = 1;
											inputStream.readFully(recv_amf_header);
											b1 = 8;
										}

										if (headerCount.equals("11")) {
											no_Frame_Length = 1;
											b1 = 8;
										}

										if (no_Frame_Length == 0) {
											inputStream.readFully(recv_amf_header);

											hexb0 = Integer.toHexString(inputStream.read());
											if (hexb0.length() < 2) {
												int loop = 0;
												for (loop = 0; loop <= 2 - hexb0.length(); loop++) {
													hexb0 = "0" + hexb0;
												}
											}

											hexb1 = Integer.toHexString(inputStream.read());
											if (hexb1.length() < 2) {
												int loop = 0;
												for (loop = 0; loop <= 2 - hexb1.length(); loop++) {
													hexb1 = "0" + hexb1;
												}
											}

											hexb2 = Integer.toHexString(inputStream.read());
											if (hexb2.length() < 2) {
												int loop = 0;
												for (loop = 0; loop <= 2 - hexb2.length(); loop++) {
													hexb2 = "0" + hexb2;
												}
											}
											hexb = hexb0 + hexb1 + hexb2;
											metaLen = Integer.valueOf(hexb, 16);
											AnyRadioApplication.DebugLog("metaLen=" + metaLen);
											b1 = inputStream.read();
										}

										AnyRadioApplication.DebugLog("audio b=" + b1);
										if (b1 == 8) {
											if (no_Frame_Length == 0) {

												if (headNum > 0) {
													byte[] head = new byte[headNum];
													inputStream.readFully(head);
												}
											} else {
												metaLen = lastAmfSize;
											}

											if (metaLen == 0)
												continue;

											if (metaLen > 50000) {
												AnyRadioApplication.ProtocolError();
												break;
											}

											b1 = inputStream.read();

											if (AnyRadioApplication.stopFlag != 1) {
												if (AnyRadioApplication.iInitAudioFinish == 0) {

													AnyRadioApplication.DebugLog("b = " + b1);
													String re = Integer.toBinaryString(b1);
													AnyRadioApplication.DebugLog("para = " + re);
													if (re.length() < 8) {
														int loop = 0;
														for (loop = 0; loop <= 8 - re.length(); loop++) {
															re = "0" + re;
														}
													}
													String flvtype = re.substring(0, 4);
													AnyRadioApplication.DebugLog("flvtype = " + flvtype);

													if (!flvtype.equals("0010")) {
														AnyRadioApplication.ProtocolError();

														break;
													}
													
													if (flvtype.equals("0010")) {
														AnyRadioApplication.AudioMode = 1;
													}
													if (flvtype.equals("1010")) {
														AnyRadioApplication.AudioMode = 3;
													}

													if (AnyRadioApplication.AudioMode == 1) {
														FreeDecoder();
														if (AnyRadioApplication.iInitMp3Decoder == 0) {
															mp3Mtaint = 16000;
															InitMp3Decoder(mp3Mtaint);
															AnyRadioApplication.iInitMp3Decoder = 1;
														}
													}

													DecodeFlvFun();

													switch (Integer
															.parseInt(re.substring(
																	4, 6))) {
													case 0: {
														nSamplesPerSec = 5500;
														break;
													}
													case 1: {
														nSamplesPerSec = 11025;
														break;
													}
													case 10: {
														nSamplesPerSec = 22050;
														break;
													}
													case 11: {
														nSamplesPerSec = 44100;
														break;
													}
													}

													if (Integer
															.parseInt(re.substring(
																	6, 7)) == 0){
														wBitsPerSample = 8;
													}else{
														wBitsPerSample = 16;
													}

													if (Integer
															.parseInt(re.substring(
																	7, 8)) == 0){
														nChannels = 1;
													}else{
														nChannels = 2;
													}
													
													
													if (AnyRadioApplication.AudioMode == 1) {

														InitAudio();
														AnyRadioApplication.iInitAudioFinish = 1;
													}

													if (AnyRadioApplication.AudioMode == 3) {
														freeAACDecoder();
														if (AnyRadioApplication.iInitAACDecoder == 0) {
															
															String aacSeq0 = Integer.toBinaryString(inputStream.read());
															AnyRadioApplication.DebugLog("aacSeq0 : " + aacSeq0);
															 
															String aacSeq1 = Integer.toBinaryString(inputStream.read());
															AnyRadioApplication.DebugLog("aacSeq1 : " + aacSeq1);
															if (aacSeq1.length() < 8) {
																while (aacSeq1.length() < 8) {
																	aacSeq1 = "0" + aacSeq1;
																}
															}
															AnyRadioApplication.DebugLog("aacSeq1 : " + aacSeq1);
															
															String aacSeq2 = Integer.toBinaryString(inputStream.read());
															AnyRadioApplication.DebugLog("aacSeq2 : " + aacSeq2);
															if (aacSeq2.length() < 8) {
																while (aacSeq2.length() < 8) {
																	aacSeq2 = "0" + aacSeq2;
																}
															}
															AnyRadioApplication.DebugLog("aacSeq2 : " + aacSeq2);
															
															String aacSeq = aacSeq1+ aacSeq2;
															AnyRadioApplication.DebugLog("aacSeq : " + aacSeq);
															
															String sample_index = aacSeq.substring(5, 9);
															AnyRadioApplication.DebugLog("sample_index : " + sample_index);
															int intsample_index = Integer.valueOf(sample_index, 2);
															AnyRadioApplication.DebugLog("intsample_index : " + intsample_index);
															
															String aacchannel = aacSeq.substring(9, 13);
															AnyRadioApplication.DebugLog("aacchannel : " + aacchannel);
															nChannels = Integer.valueOf(aacchannel, 2);	
															AnyRadioApplication.DebugLog("nChannels : " + nChannels);
															
															aacSample_Index = intsample_index;
															int res = InitAAcFile(
																	intsample_index,
																	nChannels);
															AnyRadioApplication.iInitAACDecoder = 1;
															AnyRadioApplication.DebugLog("aac res : " + res);

															if (res < 0) {
																AnyRadioApplication.ProtocolError();
																break;
															}
															AnyRadioApplication.DebugLog("nSamplesPerSec : " + nSamplesPerSec);
															AnyRadioApplication.DebugLog("nChannels : " + nChannels);
															AnyRadioApplication.DebugLog("wBitsPerSample : " + wBitsPerSample);
															InitAudio();
															AnyRadioApplication.iInitAudioFinish = 1;
															
															AnyRadioApplication.DebugLog("metaLen : " + metaLen);
															if(metaLen-4>0){
																byte[] aactmp = new byte[metaLen-4];
																inputStream.readFully(aactmp);
															}
															continue;
														}
													}
												}

												if (metaLen - 1 <= 0) {
													AnyRadioApplication.ProtocolError();
													break;
												} else {
													if (AnyRadioApplication.stopFlag != 1) {
														lastAmfSize = metaLen;
														byte[] Payload = new byte[metaLen - 1];
														inputStream.readFully(Payload);

														AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
														itemPay.payloadBuf = Payload;
														itemPay.payloadlen = metaLen - 1;
														
														if (AnyRadioApplication.gWifi == 1) {
															AnyRadioApplication.gWifiCapacity += metaLen;
														} else {
															AnyRadioApplication.gGprsCapacity += metaLen;
														}
														FlushFlowMessage();

														if (AnyRadioApplication.gRecordFlag == 1) {
															if (AnyRadioApplication.stopFlag == 1)
																break;
															RecordFile();
															if (fosRecord != null) {
																
																if (AnyRadioApplication.AudioMode == 1) {
																	String temp = "MFL="
																			+ itemPay.payloadlen + '\n';
																	try {
																		fosRecord
																				.write(temp
																						.getBytes());
																		fosRecord
																				.write(itemPay.payloadBuf);
																		frameCount++;
																		
																	} catch (IOException e) {
																		e.printStackTrace();
																	}
																}
																if (AnyRadioApplication.AudioMode == 3) {
																	if (timeStamp >= 0) {
																		String temp = "ATL="
																				+ timeStamp + "|"
																				+ itemPay.payloadlen
																				+ '\n';
																		fosRecord
																				.write(temp
																						.getBytes());
																		fosRecord
																				.write(itemPay.payloadBuf);
																		AnyRadioApplication.durationTime = AnyRadioApplication.durationTime
																				+ timeStamp;
																	}
																}
															}
														}

														AnyRadioApplication.iFlvBufs.addElement(itemPay);

														if (AnyRadioApplication.AudioMode == 1) {
															AnyRadioApplication.gBufferTime += 26;

															if (AnyRadioApplication.gBufferTime / 1000 >= AnyRadioApplication.gLimitTime) {
																IsBuffering = 0;
															}
														}
														if (AnyRadioApplication.stopFlag == 1)
															break;
													}

												}
											} else {
												break;
											}
										} else {

											if (AnyRadioApplication.stopFlag == 1) {
												break;
											}
											if (headNum > 0) {
												byte[] head = new byte[headNum];
												inputStream.readFully(head);
											}

											if (metaLen == 0) {
												continue;
											}

											if (metaLen > 50000) {
												AnyRadioApplication.ProtocolError();
												return;
											}
												
											if (AnyRadioApplication.stopFlag != 1) {
												byte[] Payload = new byte[metaLen];
												inputStream.readFully(Payload);
											} else {
												break;
											}
										}
									}
									break;
								}
							}
							socket.close();
							inputStream.close();
							outputStream.close();
							return;
						} else {
							byte[] head_type1 = GetAMFConPartHeader();
							outputStream.write(head_type1);
						}
					}
					socket.close();
					inputStream.close();
					outputStream.close();
				} else {
					socket.close();
					inputStream.close();
					outputStream.close();
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (AnyRadioApplication.reconnectCount != 100) {
				AnyRadioApplication.netDisconnect = 1;
			}
			AnyRadioApplication.DebugLog("UnknownHostException app.netDisconnect =" + AnyRadioApplication.netDisconnect);
		} catch (IOException e) {
			e.printStackTrace();
			socket.close();
			if (AnyRadioApplication.reconnectCount != 100) {
				AnyRadioApplication.netDisconnect = 1;
			}
			AnyRadioApplication.DebugLog("IOException app.netDisconnect =" + AnyRadioApplication.netDisconnect);
		}
	}


	  //HTTP协议处理
	    private void Http_Protocol(String Domin,String pathName,int httpport) throws IOException
	    {
		    //创建套接字
		    Socket socket = new Socket();
		    try {
			    IsPcmBuffering = 1;
			    AnyRadioApplication.PlayState = 0;
			    AnyRadioApplication.iPcmBufs.setSize(0);
			    
				//服务器地址
				InetAddress serverAddr = InetAddress.getByName(Domin);
    			if(AnyRadioApplication.stopFlag == 1)
    				return;
				InetSocketAddress isa = new InetSocketAddress(serverAddr.getHostAddress(),httpport);
				//连接服务器
				socket.connect(isa,5000);
				//设置套接字属性
				socket.setSoTimeout(10000);
				socket.setKeepAlive(true);

				//给服务器发请求
				String sendM = "GET /" + pathName + " HTTP/1.1\r\n" +
				"Accept: */*\r\n" +
				"User-Agent: NSPlayer/4.1.0.3937\r\n" +
				"Host: " + Host + "\r\n" +
				"Referer: http://bfq.cnr.cn/bfq2010/zgzs.html\r\n" +
				"Pragma: no-cache,rate=1.000000,stream-time=0,stream-offset=4294967295:4294967295,request-context=2,max-duration=0\r\n" +
				"Pragma: xPlayStrm=1\r\n" +
				"Pragma: xClientGUID={3300AD50-2C39-46c0-AE0A-EB8774A38239}\r\n" +
				"icy-metadata:1\r\n" +
				"Connection:Keep-Alive\r\n" +
				"Pragma: stream-switch-count=1\r\n" +
				"Pragma: stream-switch-entry=ffff:1:0 \r\n\r\n";

				
				AnyRadioApplication.DebugLog(sendM);
				OutputStream outputStream = socket.getOutputStream();
				
				DataInputStream inputStream = new DataInputStream(socket.getInputStream());

				if(AnyRadioApplication.stopFlag == 1){
    	    		socket.close();
    	    		inputStream.close();
    	    		outputStream.close();
    	    		return;
    	    	}
				
					outputStream.write(sendM.getBytes());
					
					if(AnyRadioApplication.stopFlag == 1){
	    	    		socket.close();
	    	    		inputStream.close();
	    	    		outputStream.close();
	    	    		return;
	    	    	}			
					
					//逐字节读取
					byte[] buffer = new byte[1];
					int linend = 0;
					StringBuffer response = new StringBuffer(1024);
					String vc_reader = null;
					AnyRadioApplication.PlayState = 1;
					
					//第一波数据
					while(true){
						if(AnyRadioApplication.stopFlag == 1)
						{
							socket.close();
							inputStream.close();
							outputStream.close();
							return;
						}
						//如果本次读取一个字节
						if (inputStream.read(buffer) < 0) { // -1
							AnyRadioApplication.DebugLog("receive one data failed");
							if(AnyRadioApplication.reconnectCount != 100)
							{
								AnyRadioApplication.netDisconnect = 1;
							}
							socket.close();
							inputStream.close();
							outputStream.close();
							return;
						}
						//添加数据char值存buffer
						vc_reader = new String(buffer);
						response.append(vc_reader);
						//判断\n\r\n\r作为结尾
						if(linend == 1 && vc_reader.equals("\r"))
						{
							inputStream.read(buffer);
							vc_reader = new String(buffer);
							response.append(vc_reader);
							break;
						}
						if(vc_reader.equals("\n")){
							linend = 1;
						}
						else{
							linend = 0;
						}
					}
					AnyRadioApplication.DebugLog(response.toString());
					
					if((response.indexOf("200")<0) && (response.toString().toUpperCase().indexOf("LOCATION")<0))
					{
						if(AnyRadioApplication.reconnectCount != 100)
						{
							AnyRadioApplication.netDisconnect = 1;
						}
						socket.close();
						inputStream.close();
						outputStream.close();
						return;
					}

					if(response.toString().toUpperCase().indexOf("LOCATION")>=0)
					{
						//有location播放列表
						AnyRadioApplication.AudioMode = 1;
						//取到播放的地址
						int locationIndex = response.toString().toUpperCase().indexOf("LOCATION");
						String subAddress1 = response.toString().substring(locationIndex, response.toString().length());
						int endIndex = subAddress1.indexOf("\r");
						String subAddress = subAddress1.substring(10, endIndex);
						if(subAddress.toLowerCase().indexOf("http://") < 0)
						{
							//重大错误，退出
							if(AnyRadioApplication.reconnectCount != 100)
							{
								AnyRadioApplication.netDisconnect = 1;
							}
							socket.close();
							inputStream.close();
							outputStream.close();
							return;
						}
						reRunProtocol(subAddress, Domin);
						return;
					}
					
					if(response.toString().toLowerCase().indexOf("content-type")>=0)
					{
						//程序处理
						InputStream inputStreamParaContent = new ByteArrayInputStream(response.toString().getBytes());
						//读取稳健内容返回的字符
						InputStreamReader readContent = new InputStreamReader(inputStreamParaContent);
						//构造字符数据流读取
						BufferedReader readContent1 = new BufferedReader(readContent);
						//响应字符内容
						String tempString2 = null;
						String audioType1 = "";
						String audioTypeTrim1 = "";
						while ((tempString2 = readContent1.readLine()) != null)
						{
							if(tempString2.indexOf(":")>=0)
							{
								String[] pValues1 = tempString2.split("\\:");
								if((pValues1.length>=2))
								{
									if((pValues1[0].toLowerCase().equals("content-type")))
									{
										audioType1 = pValues1[1];
									}
								}
							}
						}
						
						audioTypeTrim1 = audioType1.replaceAll(" ", "");
						if(audioTypeTrim1.toLowerCase().indexOf("audio/x-mpegurl")>=0)
						{
							
							//mp3直播
							AnyRadioApplication.AudioMode = 1;
							AnyRadioApplication.DebugLog("audioType = "+ audioType1+"\n ");
							//读取消息内容
							String url_Content = null;
							if(response.toString().toUpperCase().indexOf("CONTENT-LENGTH")>=0)
							{
								//http头中有长度
								int url_len = GetContentLengthJNI(response.toString().getBytes());
								if(url_len < 0)
								{
									//重大错误，退出
									if(AnyRadioApplication.reconnectCount != 100)
									{
										AnyRadioApplication.netDisconnect = 1;
									}
									socket.close();
									inputStream.close();
									outputStream.close();
									return;
								}
								AnyRadioApplication.DebugLog("url_len = " +url_len+"\n " );
								byte[] urlContent = new byte[url_len];
								inputStream.readFully(urlContent);
								url_Content = new String(urlContent);
								AnyRadioApplication.DebugLog(" have length url_Content = " +url_Content+"\n " );
							}
							else
							{
								int readcount = 0;
								StringBuffer url_Content1 = new StringBuffer(1024) ;
								while(true)
								{
									if(AnyRadioApplication.stopFlag == 1)
									{
										socket.close();
										inputStream.close();
										outputStream.close();
										return;
									}
									if (inputStream.read(buffer) < 0) { // -1
										if(readcount == 0)
										{
											AnyRadioApplication.DebugLog("receive one data failed");
											if(AnyRadioApplication.reconnectCount != 100)
											{
												AnyRadioApplication.netDisconnect = 1;
											}
											socket.close();
											inputStream.close();
											outputStream.close();
											return;
										}
										else
										{
											break;
										}
									}
									//添加数据char值存buffer
									vc_reader = new String(buffer);
									readcount++;
									//遇到\r或\n结束
									if(vc_reader.equals("\r"))
									{	
										break;
									}
									if(vc_reader.equals("\n")){
										//结尾符号也不加
										break;
									}
									else{
										url_Content1.append(vc_reader);
									}
								}
								url_Content = url_Content1.toString();
								if(response.toString().toLowerCase().indexOf("chunked")>=0)
								{
									//分段读取长度数据
									url_Content = url_Content.replaceAll(" ", "");  
								    int datalen = Integer.parseInt(url_Content, 16); 
								    AnyRadioApplication.DebugLog("chunked datelen = " + datalen);
								    if(datalen <= 0)
								    {
								    	//错误数据，协议处理错误
								    	if(AnyRadioApplication.reconnectCount != 100)
								    	{
								    		AnyRadioApplication.netDisconnect = 1;
								    	}
								    	socket.close();
								    	inputStream.close();
								    	outputStream.close();
								    	return;
								    }
								    byte[] urlContent = new byte[datalen];
									inputStream.readFully(urlContent);
									url_Content = new String(urlContent);
								}
							}
							
							String realUrl = "";
							InputStream inputStreamParaContent1 = new ByteArrayInputStream(url_Content.getBytes());
							//读取稳健内容返回的字符
							InputStreamReader readContent2 = new InputStreamReader(inputStreamParaContent1);
							//构造字符数据流读取
							BufferedReader readContent11 = new BufferedReader(readContent2);
							
							AnyRadioApplication.gM3uUrlItems = new Vector<AnyRadio_M3u8List>();
							while ((tempString2 = readContent11.readLine()) != null)
							{
								//当前行是否有#号
								if(tempString2.indexOf("#")>=0)
								{
									//不需要处理
								}
								else
								{
									if(tempString2.toLowerCase().indexOf("http://")>=0)
									{
										//需要处理
										AnyRadioApplication.shoutcastUrlIndex = 0;
										AnyRadio_M3u8List tmpItem = new AnyRadio_M3u8List();
										tmpItem.ShoucastURL = tempString2;
										//放入列表参数值
										AnyRadioApplication.gM3uUrlItems.addElement(tmpItem);
									}
								}
							}

							AnyRadioApplication.DebugLog(" app.gM3uUrlItems.size() = " + AnyRadioApplication.gM3uUrlItems.size());
							AnyRadioApplication.DebugLog("  app.shoutcastUrlIndex= " + AnyRadioApplication.shoutcastUrlIndex);
								
							if(AnyRadioApplication.gM3uUrlItems.size() >= 1)
							{
								realUrl = AnyRadioApplication.gM3uUrlItems.get(AnyRadioApplication.shoutcastUrlIndex).ShoucastURL;
							}
							
							//关闭
							socket.close();
							inputStream.close();
							outputStream.close();
							
							if(realUrl.toLowerCase().indexOf("http://")>=0)
		      		    	{
								//取得播放地址
								reRunProtocol(realUrl, Domin);
							    return;
		      		    	}
							else
							{
								if(AnyRadioApplication.reconnectCount != 100)
								{
									AnyRadioApplication.netDisconnect = 1;
								}
								socket.close();
								inputStream.close();
								outputStream.close();
								return;
							}
							
						}
					}
				
					
					InputStream inputStreamPara = new ByteArrayInputStream(response.toString().getBytes());
					//读取稳健内容返回的字符
					InputStreamReader read1 = new InputStreamReader(inputStreamPara);
					//构造字符数据流读取
					BufferedReader reader1 = new BufferedReader(read1);
					//响应字符内容
					String tempString1 = null;
					String audioType = "";
					String metaintLength = "";
					int getMetaintLen = 0;
					while ((tempString1 = reader1.readLine()) != null)
					{
						if(tempString1.indexOf(":")>=0)
						{
							String[] pValues1 = tempString1.split("\\:");
							if((pValues1.length>=2))
							{
								if((pValues1[0].toLowerCase().equals("content-type")))
								{
									audioType = pValues1[1];
								}
								if((pValues1[0].toLowerCase().equals("icy-metaint")))
								{
									getMetaintLen = 1;
									metaintLength = pValues1[1];
								}
								if((pValues1[0].toLowerCase().equals("icy-br")))
								{
									String icybr = pValues1[1];
								}
								
							}
						}
					}

					
					String audioTypeTrim = audioType.replaceAll(" ", "");//去空
					AnyRadioApplication.DebugLog("audioTypeTrim = "+ audioTypeTrim);
    				AnyRadioApplication.DebugLog("app.stopFlag = "+ AnyRadioApplication.stopFlag);
					if ((audioTypeTrim.toLowerCase().indexOf("audio/mpeg") >= 0) || (audioTypeTrim.toLowerCase().indexOf("audio/mp3") >= 0) || (response.toString().toLowerCase().indexOf("icy")>=0))
					{
						
						//是mp3消息
						int mtaint = 48000; //默认48000
						if(getMetaintLen == 1)
						{ 
							String metaintTrim = metaintLength.replaceAll(" ", "");  
							mtaint = Integer.parseInt(metaintTrim);
						}
						mp3Mtaint = mtaint;
						
						AnyRadioApplication.AudioMode = 1;

						//释放解码器
						FreeDecoder();
		    			if(AnyRadioApplication.iInitMp3Decoder == 0)
		    			{
		    				AnyRadioApplication.DebugLog("InitMp3Decoder();");
		    				InitMp3Decoder(mtaint);
		    				AnyRadioApplication.iInitMp3Decoder = 1;
		    			}
		    			
		    			//底层缓冲
						DecodeMp3Data();
						
						while(true)
						{
		    				if(AnyRadioApplication.stopFlag == 1)
		    					break;
		    				
		    				//错误状态
		    				int error = GetErrorPara();
		    				if(error == 1)
		    				{
		    					if(AnyRadioApplication.reconnectCount != 100)
		    					{
		    						AnyRadioApplication.netDisconnect = 1;
		    					}
		    					socket.close();
		    					inputStream.close();
		    					outputStream.close();
		    					return;
		    				}
		    				
		    				//统计流量
		    				if(AnyRadioApplication.gWifi == 1)
		    				{
		    					AnyRadioApplication.gWifiCapacity += mtaint;
		    				}
		    				else
		    				{
		    					AnyRadioApplication.gGprsCapacity += mtaint;
		    				}
		    				FlushFlowMessage();
		            		
		            		
		    				//读取mp3一帧数据
			    			byte[] frame = new byte[mtaint];
			    			inputStream.readFully(frame);
			    			
			    			if(AnyRadioApplication.stopFlag == 1)
			    				break;
			    			
			    			if(AnyRadioApplication.iInitAudioFinish == 0)
			    			{
			    				ResyncMp3Frame(frame, mtaint);
			    				wBitsPerSample = 16;
			    				AnyRadioApplication.DebugLog("nSamplesPerSec : " + nSamplesPerSec);
			    				InitAudio();
			    				//audio finish
			    				AnyRadioApplication.iInitAudioFinish = 1;
			    			}
			    			if(AnyRadioApplication.stopFlag == 1)
			    				break;
			    			
			    			Bufferingframe(frame, mtaint);
			    			
			    			//无icy-metaint时流中没有元数据
			    			if(getMetaintLen == 1)
			    			{
			    				byte[] metaLen = new byte[1];
			    				inputStream.read(metaLen);
			    				int metalen = GetMetaLen(metaLen);
			    				
			    				byte[] metaData = new byte[metalen];
			    				inputStream.readFully(metaData);
			    			}
				    		
				    		IsBuffering = 0;
				    		
						}
					}

					if(audioTypeTrim.toLowerCase().indexOf("flv")>=0)
					{
						//是flv消息
						int flvRecvEnd = 0;
						AACTimeLastStamp = 0;
						AnyRadioApplication.gBufferTime = 0;
					    
				    	while(true)
				    	{
				    		if(AnyRadioApplication.stopFlag == 1)
				    			break;
				    		//查找FLV文件头标志
				    		if (inputStream.read(buffer) < 0) { // -1
								AnyRadioApplication.DebugLog("receive one data failed");
								if(AnyRadioApplication.reconnectCount != 100)
								{
									AnyRadioApplication.netDisconnect = 1;
								}
								socket.close();
								inputStream.close();
								outputStream.close();
								return;
							}
				    		String vc_reader1 = new String(buffer);
							if(vc_reader1.equals("V"))
							{
								if(flvRecvEnd == 2)
								{
									break;
								}
								
							}
							if(vc_reader1.equals("L"))
							{
								if(flvRecvEnd == 1)
								{
									flvRecvEnd = 2;
								}
							}
							if(vc_reader1.equals("F"))
							{
								flvRecvEnd = 1;
							}
				    	}
				    	//读掉一个字节
				    	inputStream.read();
				    	
				    	int hasvideo = 0;
				    	
				    	//track type enable
						int tracktvtype = 0;
						tracktvtype = inputStream.read();
						if(tracktvtype == 4)
						{
							hasvideo = 0;
						}
						if(tracktvtype == 5)
						{
							hasvideo = 1;
						}
						//读取tag data前9个字节
						byte[] header = new byte[9];
						inputStream.readFully(header);
						
						String tmp = new String(header);
						AnyRadioApplication.DebugLog("tmp = " + tmp);
						
						String hexb0 = Integer.toHexString(inputStream.read());
						if (hexb0.length() < 2) {
							for(int loop= 0; loop <= 2 - hexb0.length(); loop++)
							{
								hexb0 = "0" + hexb0;
							}
						}
						
						String hexb1 = Integer.toHexString(inputStream.read());
						if (hexb1.length() < 2) {
							for(int loop= 0; loop <= 2 - hexb1.length(); loop++)
							{
								hexb1 = "0" + hexb1;
							}
						}
						
						String hexb2 = Integer.toHexString(inputStream.read());
						if (hexb2.length() < 2) {
							for(int loop= 0; loop <= 2 - hexb2.length(); loop++)
							{
								hexb2 = "0" + hexb2;
							}
						}
						
						String hexb = hexb0 + hexb1 + hexb2;
						int metaLen = Integer.valueOf(hexb, 16);
						
						if((7 + metaLen + 4) <= 0)
				    	{
				    		AnyRadioApplication.ProtocolError();
				    		return;
				    	}
						
						byte[] header1 = new byte[7 + metaLen + 4];
						inputStream.readFully(header1);
				    	
				    	int tagtype = 0;
				    	
						while(true)
				    	{
							if(AnyRadioApplication.stopFlag == 1)
				    			break;
							
							tagtype = inputStream.read();
							if(tagtype < 0)
								throw new EOFException();
							
							if((hasvideo == 1) && (tagtype == 9))
							{
								//视频数据，根据tag data长度跳过
								hexb0 = Integer.toHexString(inputStream.read());
								if (hexb0.length() < 2) {
									for(int loop= 0; loop <= 2 - hexb0.length(); loop++)
									{
										hexb0 = "0" + hexb0;
									}
								}
								
								hexb1 = Integer.toHexString(inputStream.read());
								if (hexb1.length() < 2) {
									for(int loop= 0; loop <= 2 - hexb1.length(); loop++)
									{
										hexb1 = "0" + hexb1;
									}
								}
								
								hexb2 = Integer.toHexString(inputStream.read());
								if (hexb2.length() < 2) {
									for(int loop= 0; loop <= 2 - hexb2.length(); loop++)
									{
										hexb2 = "0" + hexb2;
									}
								}
								
								hexb = hexb0 + hexb1 + hexb2;
								metaLen = Integer.valueOf(hexb, 16);
								
								if((7 + metaLen + 4) <= 0)
						    	{
						    		AnyRadioApplication.ProtocolError();
						    		break;
						    	}
								
								byte[] header2 = new byte[7 + metaLen + 4];
								inputStream.readFully(header2);
				
							}
							
							//是音频数据
							if(tagtype != 8)
							{
								continue;
							}
							//读取tag data长度
							hexb0 = Integer.toHexString(inputStream.read());
							if (hexb0.length() < 2) {
								for(int loop= 0; loop <= 2 - hexb0.length(); loop++)
								{
									hexb0 = "0" + hexb0;
								}
							}
							
							hexb1 = Integer.toHexString(inputStream.read());
							if (hexb1.length() < 2) {
								for(int loop= 0; loop <= 2 - hexb1.length(); loop++)
								{
									hexb1 = "0" + hexb1;
								}
							}
							
							hexb2 = Integer.toHexString(inputStream.read());
							if (hexb2.length() < 2) {
								for(int loop= 0; loop <= 2 - hexb2.length(); loop++)
								{
									hexb2 = "0" + hexb2;
								}
							}
							
							hexb = hexb0 + hexb1 + hexb2;
							metaLen = Integer.valueOf(hexb, 16);

							if(AnyRadioApplication.AudioMode == 3)
							{
								//时间戳字节
								String hexb3 = Integer.toHexString(inputStream.read());
								if (hexb3.length() < 2) {
									for(int loop= 0; loop <= 2 - hexb3.length(); loop++)
									{
										hexb3 = "0" + hexb3;
									}
								}
								
								String hexb4 = Integer.toHexString(inputStream.read());
								if (hexb4.length() < 2) {
									for(int loop= 0; loop <= 2 - hexb4.length(); loop++)
									{
										hexb4 = "0" + hexb4;
									}
								}
								
								String hexb5 = Integer.toHexString(inputStream.read());
								if (hexb5.length() < 2) {
									for(int loop= 0; loop <= 2 - hexb5.length(); loop++)
									{
										hexb5 = "0" + hexb5;
									}
								}
								
								String hexb6 = Integer.toHexString(inputStream.read());
								if (hexb6.length() < 2) {
									for(int loop= 0; loop <= 2 - hexb6.length(); loop++)
									{
										hexb6 = "0" + hexb6;
									}
								}
								
								hexb = hexb6 + hexb3 + hexb4 + hexb5;
								AACTimeStamp = Long.valueOf(hexb, 16);			
								
								if(AACTimeLastStamp == 0)
								{
									AACTimeLastStamp = AACTimeStamp;
									AACTimeStamp = 0;
								}
								else
								{
									timeStamp = (int) (AACTimeStamp - AACTimeLastStamp);
									AACTimeLastStamp = AACTimeStamp;
								}
								//data Id 3 字节	
								byte[] header2 = new byte[3];
								inputStream.readFully(header2);
							}
							else
							{
								byte[] header2 = new byte[7];
								inputStream.readFully(header2);
							}
			
							
							if(metaLen == 0)
							{
								continue;
							}
				    		
				    		//帧数据
				    		int b = inputStream.read();
				    		
				    		if(AnyRadioApplication.stopFlag == 1)
				    			break;
				    		
				    		if(AnyRadioApplication.iInitAudioFinish == 0)
				    		{
				    			AnyRadioApplication.DebugLog("b = " + b);
				    			String para = Integer.toBinaryString(b);
				    			AnyRadioApplication.DebugLog("para = " + para);
				    			if(para.length()<8)
				    			{
					    			for(int loop= 0; loop <= 8 - para.length(); loop++)
					    			{
					    				para = "0" + para;
					    			}
				    			}
				    			String flvtype = para.substring(0, 4);
				    			AnyRadioApplication.DebugLog("flvtype = " + flvtype);
				    			if(!(flvtype.equals("0010") || (flvtype.equals("1010"))))
				    			{
				    				AnyRadioApplication.ProtocolError();
				    				break;
				    			}
				    			if(flvtype.equals("0010"))
				    			{
				    				AnyRadioApplication.AudioMode = 1;
				    			}
				    			if(flvtype.equals("1010"))
				    			{
				    				AnyRadioApplication.AudioMode = 3;
				    			}
				    			
				    			//第一次释放解码器
				    			if(AnyRadioApplication.AudioMode == 1)
				    			{
									FreeDecoder();
									if(AnyRadioApplication.iInitMp3Decoder == 0)
									{
										mp3Mtaint = 16000;
										//底层缓冲
				    					InitMp3Decoder(mp3Mtaint);
				    					AnyRadioApplication.iInitMp3Decoder = 1;
									}
				    			}
				    			
				    			//底层缓冲
								DecodeFlvFun();
				    			
				    			//采样率位按二进制字符串解析
				    			switch (Integer.parseInt(para.substring(4, 6))) {
								case 0:
									nSamplesPerSec = 5500;
									break;
								case 1:
									nSamplesPerSec = 11025;
									break;
								case 10:
									nSamplesPerSec = 22050;
									break;
								case 11:
									nSamplesPerSec = 44100;
									break;
								}
				    			
				    			if (Integer.parseInt(para.substring(6, 7)) == 0) {
									wBitsPerSample = 8;
								} else {
									wBitsPerSample = 16;
								}

				    			if (Integer.parseInt(para.substring(7, 8)) == 0) {
									nChannels = 1;
								} else {
									nChannels = 2;
								}
				    			if(AnyRadioApplication.AudioMode == 1)
				    			{
				    				InitAudio();
				    				//audio finish
				    				AnyRadioApplication.iInitAudioFinish = 1;

				    			}
				    			if(AnyRadioApplication.AudioMode == 3)
				    			{
					    			//第一次释放解码器
				    				freeAACDecoder();
					    			if(AnyRadioApplication.iInitAACDecoder == 0)
					    			{

					    				//AACDecoderSpecificInfo
					    				String aacSeq0 = Integer.toBinaryString(inputStream.read());
					    				AnyRadioApplication.DebugLog("aacSeq0 : " + aacSeq0);
					    				
					    				String aacSeq1 = Integer.toBinaryString(inputStream.read());

					    				AnyRadioApplication.DebugLog("aacSeq1 : " + aacSeq1);
					    				if(aacSeq1.length()<8)
								    	{
						    				while (aacSeq1.length() < 8)
						    				{
						    					aacSeq1 = "0" + aacSeq1;
						    				}
								    	}

					    				AnyRadioApplication.DebugLog("aacSeq1 : " + aacSeq1);
					    				String aacSeq2 = Integer.toBinaryString(inputStream.read());
					    				AnyRadioApplication.DebugLog("aacSeq2 : " + aacSeq2);
					    				if(aacSeq2.length()<8)
								    	{
						    				while (aacSeq2.length() < 8)
						    				{
						    					aacSeq2 = "0" + aacSeq2;
						    				}
								    	}
					    				
					    				AnyRadioApplication.DebugLog("aacSeq2 : " + aacSeq2);
					    				String aacSeq = aacSeq1 + aacSeq2;
					    				AnyRadioApplication.DebugLog("aacSeq : " + aacSeq);
					    				String sample_index = aacSeq.substring(5, 9);
					    				AnyRadioApplication.DebugLog("sample_index : " + sample_index);
					    				int intsample_index = Integer.valueOf(sample_index, 2);
					    				AnyRadioApplication.DebugLog("intsample_index : " + intsample_index);
					    				String aacchannel = aacSeq.substring(9, 13);
					    				AnyRadioApplication.DebugLog("aacchannel : " + aacchannel);
					    				nChannels = Integer.valueOf(aacchannel, 2);
					    				AnyRadioApplication.DebugLog("nChannels : " + nChannels);
					    				aacSample_Index = intsample_index;
					    				//底层缓冲
						    			int res = InitAAcFile(intsample_index, nChannels);
					        		
					        			AnyRadioApplication.iInitAACDecoder = 1;
					
					        			AnyRadioApplication.DebugLog("aac res : " + res);
					        			if(res < 0)
					    				{
					    					AnyRadioApplication.ProtocolError();
					    					break;
					    				}
					    				
					        			AnyRadioApplication.DebugLog("nSamplesPerSec : " + nSamplesPerSec);
					        			AnyRadioApplication.DebugLog("nChannels : " + nChannels);
					        			AnyRadioApplication.DebugLog("wBitsPerSample : " + wBitsPerSample);
					    			
					        			InitAudio();
					    				//audio finish
					    				AnyRadioApplication.iInitAudioFinish = 1;
					    				
					        			AnyRadioApplication.DebugLog("metaLen : " + metaLen);
	
										if(metaLen-4>0)
										{
											byte[] aactmp = new byte[metaLen-4];
											inputStream.readFully(aactmp);
										}

					        			byte[] header2 = new byte[4];
					        			inputStream.readFully(header2);
					        			
										continue;
					    			}
				    			}
				    			
				    		}
				    		
				    		if(metaLen - 1 <= 0)
				    		{
				    			AnyRadioApplication.ProtocolError();
				    			break;
				    		}
				    		if(metaLen > 50000)
				    		{
				    			//已经不是协议的数据，直接退出
				    			AnyRadioApplication.ProtocolError();
				    			return;
				    		}
				    		
			    			if(AnyRadioApplication.stopFlag == 1)
			    				break;
			    			
				    		byte[] frame = new byte[metaLen - 1];
				    		inputStream.readFully(frame);

				    		AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
				    		//包装缓冲池数据
				    		itemPay.payloadBuf = frame;
				    		itemPay.payloadlen = metaLen - 1;
				    		
				    		if(AnyRadioApplication.gWifi == 1)
				    		{
				    			AnyRadioApplication.gWifiCapacity = AnyRadioApplication.gWifiCapacity + metaLen ;
				    		}
				    		else
				    		{
				    			AnyRadioApplication.gGprsCapacity = AnyRadioApplication.gGprsCapacity + metaLen;
				    		}
				    		FlushFlowMessage();
				    		
			    			if(AnyRadioApplication.gRecordFlag == 1)
				    		{
			    				if(AnyRadioApplication.stopFlag == 1)
				    				break;
				    			//录音
				    			RecordFile();
      	    					if(fosRecord != null)
      	    					{
      	    						//录音
      	    						if(AnyRadioApplication.AudioMode == 1)
			    					{
	        	    					String filePara = "MFL=" + itemPay.payloadlen + "\n";
	          		    	 			try {
	          		    	 				fosRecord.write(filePara.getBytes());
	          		    	 				fosRecord.write(itemPay.payloadBuf);
		          		    	 			frameCount++;
					    	        	} catch (IOException e) {
					    	        			e.printStackTrace();
					    	        	}
			    					}
      	    						if((AnyRadioApplication.AudioMode == 3) && (timeStamp >= 0))
	    		    				{
		    		    				String filePara = "ATL=" + timeStamp + "|" + itemPay.payloadlen + "\n";
	          		    	 			fosRecord.write(filePara.getBytes());
	          		    	 			fosRecord.write(itemPay.payloadBuf);

	          		    	 			AnyRadioApplication.durationTime += timeStamp;
	    		    				}
      	    					}
				    		}
				    		
				    		//帧数据放入缓冲池
				    		AnyRadioApplication.iFlvBufs.addElement(itemPay);
				    		
				    		if(AnyRadioApplication.AudioMode == 1)
				    		{
				    			AnyRadioApplication.gBufferTime += 26; //自定义数据
				    			if( (AnyRadioApplication.gBufferTime/1000) >= AnyRadioApplication.gLimitTime)
				    			{
				    				//缓冲足够后再开始播放
				    				IsBuffering = 0;
				    			}
				    		}
				    		
				    		if((AnyRadioApplication.AudioMode == 3) && (timeStamp >= 0))
				    		{
				    			//累加时间戳
								AnyRadioApplication.gBufferTime += timeStamp;
								
								//积累时间大于最小缓冲时间
								if((AnyRadioApplication.gBufferTime/1000) >= AnyRadioApplication.gLimitTime)
								{
									//缓冲足够后再开始播放
									IsBuffering = 0;
								}
				    		}

			    			if(AnyRadioApplication.stopFlag == 1)
			    				break;

			    			//读掉4个字节
		        			byte[] header2 = new byte[4];
		        			inputStream.readFully(header2);
		        			
				    	}
						
						AnyRadioApplication.DebugLog("end while" + AnyRadioApplication.stopFlag);
					}
					

					//处理音频数据，wma音频数据
					if(audioTypeTrim.toLowerCase().indexOf("text/html")>=0)
					{
						//不支持
		      			if(AnyRadioApplication.reconnectCount != 100)
		      			{
		      				AnyRadioApplication.netDisconnect = 1;
		      			}
		      			
		  				// 断开连接
		    			socket.close();
						inputStream.close();
						outputStream.close();
						
						return;
					}
					if(audioTypeTrim.toLowerCase().indexOf("video/x-ms-asf")>=0)
					{
						//不支持
						AnyRadioApplication.ProtocolError();
					}
					if(audioTypeTrim.toLowerCase().indexOf("audio/x-scpls")>=0)
					{
						//不支持
						AnyRadioApplication.ProtocolError();
					}
					else
					{
						//wma音频
			    		byte[] header = new byte[20000];
			    		int recvEnd = 0; //归0
			    		int j = 0;
			    		
			    		while(true)
			    		{
			    			if(AnyRadioApplication.stopFlag == 1)
			    			{
			    				// 断开连接
				    			socket.close();
								inputStream.close();
								outputStream.close();
			    				return;
			    			}

			    			//第一个$
			    			if (inputStream.read(buffer) < 0) { // -1
								AnyRadioApplication.DebugLog("receive one data failed");
								if(AnyRadioApplication.reconnectCount != 100)
								{
									AnyRadioApplication.netDisconnect = 1;
								}
								socket.close();
								inputStream.close();
								outputStream.close();
			    				return;
							}
			    			
			    			if(buffer.length <= 0)
			    			{
			    				AnyRadioApplication.DebugLog("receive one data failed");
			    				if(AnyRadioApplication.reconnectCount != 100)
			    				{
			    					AnyRadioApplication.netDisconnect = 1;
			    				}
			    				socket.close();
			    				inputStream.close();
			    				outputStream.close();
			    				return;
			    			}
			    			
			    			if(j >= header.length)
			    			{
			    				AnyRadioApplication.DebugLog("wma header too long");
			    				if(AnyRadioApplication.reconnectCount != 100)
			    				{
			    					AnyRadioApplication.netDisconnect = 1;
			    				}
			    				socket.close();
			    				inputStream.close();
			    				outputStream.close();
			    				return;
			    			}
			    			
			    			header[j] = buffer[0];
			    			vc_reader = new String(buffer);
			    			
			    			if((recvEnd == 1) && vc_reader.equals("D"))
			    			{
			    				//表示连续两个字符是"$D"，是个包头标志
		    					//终止循环
			    				break;
			    			}
			    			if(vc_reader.equals("$"))
			    			{
			    				recvEnd = 1;
			    			}
			    			else
			    			{
			    				recvEnd = 0;
			    			}
			    			
			    			j++;
			    		}
			
			    		if(AnyRadioApplication.stopFlag == 1)
			    		{
    			    		// 断开连接
			    			socket.close();
			    			inputStream.close();
			    			outputStream.close();
    			    		return;
			    		}
			    		
			    		audecNew();
			    		AnyRadioApplication.iInitWmaDec = 1;

			    		if(AnyRadioApplication.stopFlag == 1)
			    		{
    			    		// 断开连接
			    			socket.close();
			    			inputStream.close();
			    			outputStream.close();
			    			return;
			    		}
			    		
    					if(AnalyseFromHeaderJNI(header, j, 1) < 0)
    					{
    						AnyRadioApplication.DebugLog("AnalyseFromHeaderJNI failed");

			    			if(AnyRadioApplication.reconnectCount != 100)
			    			{
			    				AnyRadioApplication.netDisconnect = 1;
			    			}
			    			
			    			// 断开连接
			    			socket.close();
			    			inputStream.close();
			    			outputStream.close();
			    			return;
    					}
    					
			    		if(AnyRadioApplication.stopFlag == 1)
			    		{
    			    		// 断开连接
			    			socket.close();
			    			inputStream.close();
			    			outputStream.close();
			    			return;
			    		}
    					
	    				AnyRadioApplication.DebugLog(wFormatTag+"");
	    				AnyRadioApplication.DebugLog(nChannels+"");
	    				AnyRadioApplication.DebugLog(nSamplesPerSec+"");
	    				AnyRadioApplication.DebugLog(nAvgBytesPerSec+"");
	    				AnyRadioApplication.DebugLog(nBlockAlign+"");
	    				AnyRadioApplication.DebugLog(wBitsPerSample+"");
	    				AnyRadioApplication.DebugLog(cbSize+"");
	    				AnyRadioApplication.DebugLog(encoudOptPara+"");
	    				AnyRadioApplication.DebugLog(packetLen+"");
	    				
			    		if(AnyRadioApplication.stopFlag == 1)
			    		{
    			    		// 断开连接
			    			socket.close();
			    			inputStream.close();
			    			outputStream.close();
			    			return;
			    		}
			    		
    					int initdec = audecInit();
    					if(initdec != 0)
    					{
    						AnyRadioApplication.DebugLog("init failed");

			    			if(AnyRadioApplication.reconnectCount != 100)
			    			{
			    				AnyRadioApplication.netDisconnect = 1;
			    			}
			    			
			    			// 断开连接
			    			socket.close();
			    			inputStream.close();
			    			outputStream.close();
			    			return;
    					}
    					
			    		if(AnyRadioApplication.stopFlag == 1)
			    		{
    			    		// 断开连接
			    			socket.close();
			    			inputStream.close();
			    			outputStream.close();
			    			return;
			    		}

		    			if(AnyRadioApplication.iInitAudioFinish == 0)
		    			{
		    				InitAudio();
		    				//audio finish
		    				AnyRadioApplication.iInitAudioFinish = 1;
		    			}
			    		
	    				//打印配置数据，数据已经OK
	    				byte[] packet = new byte[packetLen - 3];
	    				AnyRadioApplication.DebugLog("begin receive  data\r\n");
	    				AnyRadioApplication.durationTime = 0;
	    				AnyRadioApplication.gBufferTime = 0;
	    				while(true)
	    				{
	    					int b = inputStream.read();
	    					if(b < 0)
	    					{
	    						AnyRadioApplication.DebugLog("receive one data failed");

		    					if(AnyRadioApplication.reconnectCount != 100)
				    			{
				    				AnyRadioApplication.netDisconnect = 1;
				    			}
		    					
		    					// 断开连接
		    					socket.close();
		    					inputStream.close();
		    					outputStream.close();
    			    			return;
	    					}	
	    					
	    					if(IsBuffering == 1)
	    					{
	    						AnyRadioApplication.PlayState = 2;
	    					}
		    				
		    				if(AnyRadioApplication.stopFlag == 1)
		    					break;
		    				
	    					if(b == 130)
		    				{
		    					b = inputStream.read();
		    					if(b < 0)
		    					{
		    						AnyRadioApplication.DebugLog("receive one data failed");
			    					if(AnyRadioApplication.reconnectCount != 100)
					    			{
					    				AnyRadioApplication.netDisconnect = 1;
					    			}
		    						
			    					// 断开连接
			    					socket.close();
			    					inputStream.close();
			    					outputStream.close();
	    			    			return;
		    					}	
		    					if(b == 0)
		    					{
			    					b = inputStream.read();
			    					if(b < 0)
			    					{
			    						AnyRadioApplication.DebugLog("receive one data failed");
				    					if(AnyRadioApplication.reconnectCount != 100)
						    			{
						    				AnyRadioApplication.netDisconnect = 1;
						    			}
				    					
				    					// 断开连接
				    					socket.close();
				    					inputStream.close();
				    					outputStream.close();
		    			    			return;
			    					}	
			    					
			    					if(b == 0)
			    					{
	    			    				//统计流量
					            		if(AnyRadioApplication.gWifi == 1)
					            		{
					            			AnyRadioApplication.gWifiCapacity = AnyRadioApplication.gWifiCapacity + packetLen ;
					            		}
					            		else
					            		{
					            			AnyRadioApplication.gGprsCapacity = AnyRadioApplication.gGprsCapacity + packetLen ;
					            		}
					            		FlushFlowMessage();			            		
					            		
			    						inputStream.readFully(packet);
			    		        		byte[] payloadBuf = AnalysePayloadJNI(packet, packetLen, 1);
			    		        		if(payloadLen == 0)
			    		        		{
			    		        			continue;
			    		        		}
			    		        		
		    		        			AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
		    		        			
		    		        			itemPay.payloadBuf = payloadBuf;
		    		        			itemPay.payloadlen = payloadLen;
		    		        		
					    				if(AnyRadioApplication.gRecordFlag == 1)
					    				{
			    	    					//录音
			    	    					RecordFile();
			    	    					if(fosRecord != null)
			    	    					{
			    	    						String filePara = "TS=" + timeStamp + "\n";
	 	    	    					 		fosRecord.write(filePara.getBytes());
	 	    	    					 		fosRecord.write(payloadBuf);
	 	    	    					 		
	 	    	    					 		AnyRadioApplication.durationTime += timeStamp;
			    	    					}
					    				}
			    						
			    		        		if((AnyRadioApplication.stopFlag == 1))
						    				break;
			    		        		
		    		        			AnyRadioApplication.iPayBufs.addElement(itemPay);
		    		        			//累加时间戳
		    							AnyRadioApplication.gBufferTime += timeStamp;
		    							
		    							//积累时间大于最小缓冲时间
		    							if((AnyRadioApplication.gBufferTime/1000) >= AnyRadioApplication.gLimitTime)
		    							{
		    								//缓冲足够后再开始播放
		    								IsBuffering = 0;
		    							}
				            			
		    			    			if(AnyRadioApplication.stopFlag == 1)
		    			    				break;
			    					}
		    					}
		    				}
	    				}
					}
					
					AnyRadioApplication.DebugLog("http protocol Finish");
					socket.close();
					inputStream.close();
					outputStream.close();
		    	}catch (UnknownHostException e) {
		    		e.printStackTrace();      		    		
		      			if(AnyRadioApplication.reconnectCount != 100)
		      			{
		      				AnyRadioApplication.netDisconnect = 1;
		      			}
		      			AnyRadioApplication.DebugLog("app.netDisconnect ="+AnyRadioApplication.netDisconnect);
		    	}catch (IOException e) {
		    		e.printStackTrace();
		    		socket.close();
	      			if(AnyRadioApplication.reconnectCount != 100)
	      			{
	      				AnyRadioApplication.netDisconnect = 1;
	      			}
	      			AnyRadioApplication.DebugLog("app.netDisconnect ="+AnyRadioApplication.netDisconnect);
		    	}
	    }


	//释放AAC解码器
	public void freeAACDecoder(){
		// The decoder flag makes the free call run at most once per initialisation. It is cleared
		// afterwards so a second call does nothing.
		if(AnyRadioApplication.iInitAACDecoder==1){
			AnyRadioApplication.DebugLog("FreeAACDecoder()");
			FreeAAcDecoder();
			AnyRadioApplication.iInitAACDecoder=0;
		}
	}

	//释放MP3解码器
	public void FreeDecoder(){
		// The MP3 decoder follows the same once-per-initialisation rule through iInitMp3Decoder.
		if(AnyRadioApplication.iInitMp3Decoder==1){
			AnyRadioApplication.DebugLog("FreeMp3Decoder()");
			FreeMp3Decoder();	
			AnyRadioApplication.iInitMp3Decoder=0;
		}
	}

		private void RecordFile(){
			// RecordParaFlag makes the parameter block be written once per recording, and not
			// again until FinishRecordFile resets it. Nothing is written while stopFlag is 1.
			if((AnyRadioApplication.stopFlag != 1)&&(AnyRadioApplication.RecordParaFlag == 0 )){
				AnyRadioApplication.RecordParaFlag = 1;
				// AudioMode 3 is tested before raDecode, so the RA branch only runs when AudioMode
				// is not 3. The AudioMode 1 branch only runs when raDecode is not 1.
				if (AnyRadioApplication.AudioMode == 3) { 
			            Calendar c = Calendar.getInstance();
			 			mHourBegin = c.get(Calendar.HOUR_OF_DAY); // 获取当前小时
			 			mMinuteBegin = c.get(Calendar.MINUTE); // 获取当前分钟
			 			mSecBegin = c.get(Calendar.SECOND); // 获取秒
			 			String recordStartTime;
			 			// Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
			 			int month=c.get(Calendar.MONTH)+1;
			 			recordStartTime=c.get(Calendar.YEAR)+"."+month+"."+
			 					c.get(Calendar.DATE)+" "+AnyRadioApplication.getDoubleTime(""+mHourBegin)+":"+AnyRadioApplication.getDoubleTime(""+mMinuteBegin)+
			 							":"+AnyRadioApplication.getDoubleTime(""+mSecBegin);
			 			String tmp;
			 			
			 			tmp="nSamplesPerSec="+nSamplesPerSec+"\n"+
			 				"nChannels="+nChannels+"\n"+
			 				"startTime="+recordStartTime+"\n"+
			 				"aacSample_Index="+aacSample_Index+"\n"+
			 				"channelName="+AnyRadioApplication.gPlayingItem.ChannelName+"\n"+
			 				"channelEnName="+AnyRadioApplication.gPlayingItem.ChannelEnName+"\n"+
			 				"ID="+AnyRadioApplication.gPlayingItem.ChannelID+"\n";
			 			AnyRadioApplication.DebugLog(tmp);
			 			
			 			// The temporary file is named after the channel, using the Chinese name
			 			// when ZhorEn is 1 and the English name otherwise.
			 			if( AnyRadioApplication.ZhorEn==1 ){
				             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" +AnyRadioApplication.gPlayingItem.ChannelName ;
			 			}else{	
				             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" + AnyRadioApplication.gPlayingItem.ChannelEnName ;
			 			}
				            try {
				                // The file is opened in append mode, so any bytes already at this
				                // path stay ahead of the new parameter block. fosRecord stays open
				                // for the rest of the recording until FinishRecordFile closes it.
				                fosRecord = new FileOutputStream(myRecordFilePath,true);
				                try {
									fosRecord.write(tmp.getBytes());
								} catch (IOException e) {
									e.printStackTrace();
								}
				            } catch (FileNotFoundException e) {
								e.printStackTrace();
							}
				            
				        }else if(AnyRadioApplication.raDecode == 1){
				        	Calendar c = Calendar.getInstance();
				 			mHourBegin = c.get(Calendar.HOUR_OF_DAY); // 获取当前小时
				 			mMinuteBegin = c.get(Calendar.MINUTE); // 获取当前分钟
				 			mSecBegin = c.get(Calendar.SECOND); // 获取秒
				 			String recordStartTime;
				 			int month=c.get(Calendar.MONTH)+1;
				 			recordStartTime=c.get(Calendar.YEAR)+"."+month+"."+
				 					c.get(Calendar.DATE)+" "+AnyRadioApplication.getDoubleTime(""+mHourBegin)+":"+AnyRadioApplication.getDoubleTime(""+mMinuteBegin)+
				 							":"+AnyRadioApplication.getDoubleTime(""+mSecBegin);
				 			String tmp;
				 			
				 			{
				 			tmp="nSamplesPerSec="+nSamplesPerSec+"\n"+
				 				"nChannels="+nChannels+"\n"+
				 				"startTime="+recordStartTime+"\n"+
				 				"channelName="+AnyRadioApplication.gPlayingItem.ChannelName+"\n"+
				 				"channelEnName="+AnyRadioApplication.gPlayingItem.ChannelEnName+"\n"+
				 				"ID="+AnyRadioApplication.gPlayingItem.ChannelID+"\n";
				 			}	
				 			AnyRadioApplication.DebugLog(tmp);
				 			if( AnyRadioApplication.ZhorEn==1 ){
					             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" +AnyRadioApplication.gPlayingItem.ChannelName ;
				 			}else{
					             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" + AnyRadioApplication.gPlayingItem.ChannelEnName ;
				 			}
					            try {
					                fosRecord = new FileOutputStream(myRecordFilePath,true);
					                try {
										fosRecord.write(tmp.getBytes());
										// Only the RA recording also stores the header length and
										// the header text after its parameters.
										tmp = "HeaderLen="+raAsfHeaderLength+"\n"+raAsfHeader+"\n";
										fosRecord.write(tmp.getBytes());
									} catch (IOException e) {
										e.printStackTrace();
									}
					            } catch (FileNotFoundException e) {
									e.printStackTrace();
								}
				        }
				        else if (AnyRadioApplication.AudioMode == 1) { 
				            Calendar c = Calendar.getInstance();
				 			mHourBegin = c.get(Calendar.HOUR_OF_DAY); // 获取当前小时
				 			mMinuteBegin = c.get(Calendar.MINUTE); // 获取当前分钟
				 			mSecBegin = c.get(Calendar.SECOND); // 获取秒
				 			String recordStartTime;
				 			int month=c.get(Calendar.MONTH)+1;
				 			recordStartTime=c.get(Calendar.YEAR)+"."+month+"."+
				 					c.get(Calendar.DATE)+" "+AnyRadioApplication.getDoubleTime(""+mHourBegin)+":"+AnyRadioApplication.getDoubleTime(""+mMinuteBegin)+
				 							":"+AnyRadioApplication.getDoubleTime(""+mSecBegin);
				 			String tmp;
				 			
				 			{
				 				tmp="nSamplesPerSec="+nSamplesPerSec+"\n"+
				 				"nChannels="+nChannels+"\n"+
				 				"wBitsPerSample="+wBitsPerSample+"\n"+
				 				"startTime="+recordStartTime+"\n"+
				 				"channelName="+AnyRadioApplication.gPlayingItem.ChannelName+"\n"+
				 				"channelEnName="+AnyRadioApplication.gPlayingItem.ChannelEnName+"\n"+
				 				"mp3Mtaint="+mp3Mtaint+"\n"+
				 				"ID="+AnyRadioApplication.gPlayingItem.ChannelID+"\n";
				 			}
				 			AnyRadioApplication.DebugLog(tmp);
				 			
				 			if( AnyRadioApplication.ZhorEn==1 ){
					             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" +AnyRadioApplication.gPlayingItem.ChannelName ;
				 			}else{	
					             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" + AnyRadioApplication.gPlayingItem.ChannelEnName ;
				 				
				 			}
					            try {
					                fosRecord = new FileOutputStream(myRecordFilePath,true);
					                try {
										fosRecord.write(tmp.getBytes());
									} catch (IOException e) {
										e.printStackTrace();
									}
					            } catch (FileNotFoundException e) {
									e.printStackTrace();
								}
					            
					            
					        }else {
					        	   	
					             Calendar c = Calendar.getInstance();
					 			mHourBegin = c.get(Calendar.HOUR_OF_DAY); // 获取当前小时
					 			mMinuteBegin = c.get(Calendar.MINUTE); // 获取当前分钟
					 			mSecBegin = c.get(Calendar.SECOND); // 获取秒
					 			String recordStartTime;
					 			int month=c.get(Calendar.MONTH)+1;
					 			recordStartTime=c.get(Calendar.YEAR)+"."+month+"."+
					 					c.get(Calendar.DATE)+" "+AnyRadioApplication.getDoubleTime(""+mHourBegin)+":"+AnyRadioApplication.getDoubleTime(""+mMinuteBegin)+
					 							":"+AnyRadioApplication.getDoubleTime(""+mSecBegin);
					 			String tmp;
					 			
					 			{
					 			// This is the fallback format. It writes every stored format
					 			// field, because no codec marker is added to the .ama file for it.
					 			tmp="wFormatTag="+wFormatTag+"\n"+
					 				"nChannels="+nChannels+"\n"+
					 				"nSamplesPerSec="+nSamplesPerSec+"\n"+
					 				"nAvgBytesPerSec="+nAvgBytesPerSec+"\n"+
					 				"nBlockAlign="+nBlockAlign+"\n"+
					 				"wBitsPerSample="+wBitsPerSample+"\n"+
					 				"cbSize="+cbSize+"\n"+
					 				"encoudOptPara="+encoudOptPara+"\n"+
					 				"startTime="+recordStartTime+"\n"+
					 				"channelName="+AnyRadioApplication.gPlayingItem.ChannelName+"\n"+
					 				"channelEnName="+AnyRadioApplication.gPlayingItem.ChannelEnName+"\n"+
					 				"ID="+AnyRadioApplication.gPlayingItem.ChannelID+"\n";
					 			}	
					 			AnyRadioApplication.DebugLog(tmp);
					 			if( AnyRadioApplication.ZhorEn==1 ){
						             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" +AnyRadioApplication.gPlayingItem.ChannelName ;
					 			}else{	
						             myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio + "/" + AnyRadioApplication.gPlayingItem.ChannelEnName ;
					 				
					 			}
						            try {
						                fosRecord = new FileOutputStream(myRecordFilePath,true);
						                try {
											fosRecord.write(tmp.getBytes());
										} catch (IOException e) {
											e.printStackTrace();
										}
						            } catch (FileNotFoundException e) {
										e.printStackTrace();
									}
					            
					        }
			}
		}

		public void FinishRecordFile(){ 
			// This only runs after RecordFile has set RecordParaFlag to 1. Every branch clears the
			// flag so that RecordFile can write parameters again for the next recording.
			if(AnyRadioApplication.RecordParaFlag == 1){
				// The branch order matches RecordFile, AudioMode 3 first and then raDecode, so the
				// marker written here matches the parameters written there.
				if (AnyRadioApplication.AudioMode == 3) {
					
					try {
						// If the temporary file was never opened, the flag is cleared and no .ama
						// file is produced.
						if(fosRecord== null){
							AnyRadioApplication.RecordParaFlag = 0;
							return;
						}
						fosRecord.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					AnyRadioApplication.RecordParaFlag = 0;
					 File recordFile = new File(myRecordFilePath); 
					 // The final file is the temporary path plus "_", the current milliseconds and
					 // ".ama". Each finished recording therefore gets its own name, and the
					 // temporary path can be reused by the next recording.
					 String recordFileName = myRecordFilePath+"_"+System.currentTimeMillis()+".ama";
					 try {
						FileInputStream fis = new FileInputStream(recordFile);
						DataInputStream din = new DataInputStream(fis);
						FileOutputStream recordput = new FileOutputStream(recordFileName,true);
						// The .ama file starts with a codec marker line and a duration line. The
						// parameter text written by RecordFile and the recorded body follow,
						// copied from the temporary file.
						String dur="AAC=1\nduration="+AnyRadioApplication.durationTime+"\n";
						recordput.write(dur.getBytes()) ;
			            
			            byte[] buf;
			            long fileLen = recordFile.length();
			            // This copies the temporary file in 1024-byte chunks and finishes with one
			            // shorter chunk. For example, 2500 bytes are copied as 1024, 1024 and then
			            // 452. If the length is an exact multiple of 1024, the last pass reads and
			            // writes an empty buffer.
			            while (true) {
			            	if (fileLen < 1024){
			            		// The cast cannot overflow because fileLen is below 1024 on this
			            		// branch.
			            		buf = new byte[(int) fileLen]; 
			            		din.read(buf);
			            		recordput.write(buf);
			            		break;
			            	}
			            	buf = new byte[1024];
			            	fileLen -= 1024;
			                if (din.read(buf) == -1) {
				                break;
				            }
			                recordput.write(buf); 
			            }
			            din.close();
			            recordput.close();
			            // The temporary file is deleted only after a full copy. If any exception
			            // is thrown above, control skips this and the temporary file remains.
			            if (recordFile.exists()) {
			            	recordFile.delete();
			            }
			            return;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
	           	 
				}else if(AnyRadioApplication.raDecode == 1){
					try {
						if(fosRecord== null){
							AnyRadioApplication.RecordParaFlag = 0;
							return;
						}
						fosRecord.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					AnyRadioApplication.RecordParaFlag = 0;
					 File recordFile = new File(myRecordFilePath); 
					 String recordFileName = myRecordFilePath+"_"+System.currentTimeMillis()+".ama";
					 try {
						FileInputStream fis = new FileInputStream(recordFile);
						DataInputStream din = new DataInputStream(fis);
						FileOutputStream recordput = new FileOutputStream(recordFileName,true);
						String dur="RA=1\nduration="+AnyRadioApplication.durationTime+"\n";
						recordput.write(dur.getBytes()) ;
			            
			            byte[] buf;
			            long fileLen = recordFile.length();
			            while (true) {
			            	if (fileLen < 1024){
			            		buf = new byte[(int) fileLen]; 
			            		din.read(buf);
			            		recordput.write(buf);
			            		break;
			            	}
			            	buf = new byte[1024];
			            	fileLen -= 1024;
			                if (din.read(buf) == -1) {
				                break;
				            }
			                recordput.write(buf); 
			            }
			            din.close();
			            recordput.close();
			            if (recordFile.exists()) {
			            	recordFile.delete();
			            }
			            return;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				else if (AnyRadioApplication.AudioMode == 1) {
					
				int frameCountTmp = CloseRecordMp3File();
				// A zero from CloseRecordMp3File keeps the frameCount already held in this object;
				// any other value replaces it.
				if(frameCountTmp!=0){
					frameCount=frameCountTmp;
				}
				//计算时长
				AnyRadioApplication.durationTime = frameCount * 26;
	        	// frameCount is cleared here so the next recording starts counting from zero.
	        	frameCount = 0;
				
				AnyRadioApplication.DebugLog("app.durationTime = "+AnyRadioApplication.durationTime);
					try {
						if(fosRecord== null){
							AnyRadioApplication.RecordParaFlag = 0;
							return;
						}
						fosRecord.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					AnyRadioApplication.RecordParaFlag = 0;
					 File recordFile = new File(myRecordFilePath); 
					 String recordFileName = myRecordFilePath+"_"+System.currentTimeMillis()+".ama";
					 try {
						FileInputStream fis = new FileInputStream(recordFile);
						DataInputStream din = new DataInputStream(fis);
						FileOutputStream recordput = new FileOutputStream(recordFileName,true);
						String dur="MP3=1\nduration="+AnyRadioApplication.durationTime+"\n";
						recordput.write(dur.getBytes()) ;
			            
			            byte[] buf;
			            long fileLen = recordFile.length();
			            while (true) {
			            	if (fileLen < 1024){
			            		buf = new byte[(int) fileLen]; 
			            		din.read(buf);
			            		recordput.write(buf);
			            		break;
			            	}
			            	buf = new byte[1024];
			            	fileLen -= 1024;
			                if (din.read(buf) == -1) {
				                break;
				            }
			                recordput.write(buf); 
			            }
			            din.close();
			            recordput.close();
			            if (recordFile.exists()) {
			            	recordFile.delete();
			            }
			            return;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
				
				else {
					try {
						if(fosRecord== null){
							AnyRadioApplication.RecordParaFlag = 0;
							return;
						}
						fosRecord.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					AnyRadioApplication.RecordParaFlag = 0;
					 File recordFile = new File(myRecordFilePath); 
					 String recordFileName = myRecordFilePath+"_"+System.currentTimeMillis()+".ama";
					 try {
						FileInputStream fis = new FileInputStream(recordFile);
						DataInputStream din = new DataInputStream(fis);
						FileOutputStream recordput = new FileOutputStream(recordFileName,true);
						String dur="duration="+AnyRadioApplication.durationTime+"\n";
						recordput.write(dur.getBytes()) ;
			            
			            byte[] buf;
			            long fileLen = recordFile.length();
			            while (true) {
			            	if (fileLen < 1024){
			            		buf = new byte[(int) fileLen]; 
			            		din.read(buf);
			            		recordput.write(buf);
			            		break;
			            	}
			            	buf = new byte[1024];
			            	fileLen -= 1024;
			                if (din.read(buf) == -1) {
				                break;
				            }
			                recordput.write(buf); 
			            }
			            din.close();
			            recordput.close();
			            if (recordFile.exists()) {
			            	recordFile.delete();
			            }
			            return;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
           	 
				}
				
			}
		}

		//////////////////////////////////PlayRecordFile//////////////////////
		public void PlayRecord(String filepath,int paylen){
			// The path and length are kept in fields because the thread reads them when it runs. A
			// second call overwrites them and the reference to the earlier thread.
			recordfilepath=filepath;
			pay_len=paylen;
			playrecordthread = new PlayRecordThread();
			playrecordthread.setName("playrecord");
			playrecordthread.start();
		}


    /**
     * Reads a recording from the audio folder and feeds each frame to DecodeRaData. Returns 1 on a
     * normal end, on a stop request, or after a caught I/O error. Returns -1 when the file is
     * missing, the header is rejected, a length does not parse, or decoding fails.
     */
    private int initRaDecoderForRecordFile(String name) {
        File pListFile = new File(AnyRadio_ConValues.gFileFolderAudio + "/" + name);
        if (pListFile.exists()) {
            FileInputStream inputStream;
            AnyRadioApplication.maxFileSize = pListFile.length();
            // nChannels and nSamplesPerSec must be decimal strings. They are parsed outside any
            // try block, so a bad value throws NumberFormatException to the caller.
            this.nChannels = Integer.parseInt(AnyRadioApplication.gPlayingItem.nChannels);
            this.nSamplesPerSec = Integer.parseInt(AnyRadioApplication.gPlayingItem.nSamplesPerSec);
            // Audio output is set up before any file data is read, so it exists even if the header
            // is later rejected.
            InitAudio();
            AnyRadioApplication.iInitAudioRecordFinish = 1;
            AnyRadioApplication.DebugLog("ra app.PlayRecordPosotion = " + AnyRadioApplication.PlayRecordPosotion);
            if (AnyRadioApplication.PlayRecordPosotion == 0) {
                try {
                    inputStream = new FileInputStream(pListFile);
                    DataInputStream pListReader = new DataInputStream(inputStream);
                    StringBuffer strHeaderBuf = new StringBuffer();
                    while (true) {
                        // This is checked before every line read, so a stop request ends header
                        // parsing with a return of 1.
                        if (this.stopRecordFlag == 1) {
                            inputStream.close();
                            pListReader.close();
                            return 1;
                        }
                        String tmpStr = pListReader.readLine();
                        // Header lines count one extra byte for the newline that readLine strips.
                        // Marker lines read after a frame are added without it.
                        AnyRadioApplication.PlayRecordPosotion += tmpStr.length() + 1;
                        // The file holds text header lines, then a marker line with
                        // "timestamp|length" after "=", then that many raw frame bytes, then the
                        // next marker line, and so on. Everything before the first marker is the
                        // header passed to GetpHdr.
                        if (tmpStr.indexOf("RTL=") >= 0) {
                            String tmpStr2 = strHeaderBuf.toString();
                            AnyRadioApplication.DebugLog("header.toString()=" + tmpStr2);
                            AnyRadioApplication.DebugLog("tmpStr=" + tmpStr);
                            if (GetpHdr(tmpStr2.getBytes()) < 0) {
                                return -1;
                            }
                            // Split on "=" and then "|". A marker like "RTL=40|512" gives
                            // timestamp 40 and frame length 512.
                            String timeandlen = tmpStr.split("\\=")[1];
                            String[] pValues = timeandlen.split("\\|");
                            int vRtpPayloadLen;
                            try {
                                vRtpPayloadLen = Integer.parseInt(pValues[1]);
                            } catch (NumberFormatException e) {
                                return -1;
                            }
                            AnyRadioApplication.DebugLog("vRtpPayloadLen = " + vRtpPayloadLen);
                            // Stored as text, three times the first frame length. A first length
                            // of 400 gives "1200".
                            AnyRadioApplication.gPlayingItem.nBlockAlign = vRtpPayloadLen * 3 + "";
                            while (this.stopRecordFlag != 1) {
                                // At most five decoded blocks wait in iPcmBufs, as on the MP3
                                // path. The reader polls every 50 ms until the consumer takes one,
                                // so reading keeps pace with playback instead of filling memory.
                                if (AnyRadioApplication.iPcmBufs.size() >= 5) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    continue;
                                }
                                // Checked before allocating, so a negative or oversized length
                                // from a damaged marker line returns -1 instead of creating an
                                // array of that size.
                                if (!isFrameLengthValid(vRtpPayloadLen, pListFile)) {
                                    inputStream.close();
                                    pListReader.close();
                                    return -1;
                                }
                                byte[] frameBuf = new byte[vRtpPayloadLen];
                                if (pListReader.read(frameBuf) == -1) {
                                    AnyRadioApplication.DebugLog("read end");
                                    // The streams are closed here only when
                                    // PlayRecordPCMThreadFinish is 1. Either way ProcessDataOver
                                    // runs and the loop ends.
                                    if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                        AnyRadio_CommonFuncs.StopRecordFile();
                                        inputStream.close();
                                        pListReader.close();
                                    }
                                    RaRecordDataOver();
                                    break;
                                }
                                if (this.stopRecordFlag == 1) {
                                    break;
                                }
                                // A stop request seen after this call takes precedence over the
                                // result. A negative result stops the recording file and returns
                                // -1.
                                int res = DecodeRaData(frameBuf, vRtpPayloadLen, this.stopRecordFlag);
                                if (this.stopRecordFlag == 1) {
                                    break;
                                }
                                if (res < 0) {
                                    AnyRadio_CommonFuncs.StopRecordFile();
                                    inputStream.close();
                                    pListReader.close();
                                    return -1;
                                }
                                // The position advances only after a frame is decoded, so it
                                // counts bytes actually consumed.
                                AnyRadioApplication.PlayRecordPosotion += vRtpPayloadLen;
                                tmpStr2 = pListReader.readLine();
                                if (tmpStr2 == null) {
                                    RaRecordDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += tmpStr2.length();
                                // The next marker line follows the frame bytes directly and
                                // carries the length of the following frame.
                                pValues = tmpStr2.split("\\=")[1].split("\\|");
                                if (this.stopRecordFlag == 1) {
                                    break;
                                }
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e) {
                                    return -1;
                                }
                            }
                            inputStream.close();
                            pListReader.close();
                            break;
                        }
                        strHeaderBuf.append(tmpStr);
                        strHeaderBuf.append("\n");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A nonzero position means playback resumes. The position is reset and rebuilt
                // from the bytes read or skipped below. The seek target comes from the stored
                // time, not from this byte count.
                AnyRadioApplication.PlayRecordPosotion = 0;
                int curDuration = AnyRadioApplication.gPlayingItem.raCurTime;
                StringBuffer strHeaderBuf2 = new StringBuffer();
                try {
                    inputStream = new FileInputStream(pListFile);
                    DataInputStream pListReader2 = new DataInputStream(inputStream);
                    headerLoop:
                    while (true) {
                        if (this.stopRecordFlag == 1) {
                            inputStream.close();
                            pListReader2.close();
                            return 1;
                        }
                        String tmpStr2 = pListReader2.readLine();
                        // A file that ends before any marker line leaves the loop, and the method
                        // returns 1 at the bottom.
                        if (tmpStr2 == null) {
                            inputStream.close();
                            pListReader2.close();
                            break;
                        }
                        AnyRadioApplication.PlayRecordPosotion += tmpStr2.length() + 1;
                        if (tmpStr2.indexOf("RTL=") >= 0) {
                            if (GetpHdr(strHeaderBuf2.toString().getBytes()) < 0) {
                                return -1;
                            }
                            String[] strings = tmpStr2.split("\\=");
                            AnyRadioApplication.DebugLog("tmpStr = " + tmpStr2 + "curDuration = " + curDuration);
                            String timeandlen = strings[1];
                            String[] pValues2 = timeandlen.split("\\|");
                            int len;
                            int timestampNum;
                            try {
                                // The first marker's timestamp is parsed only so a malformed value
                                // fails with -1. It is not added to timestampNum, which starts at
                                // zero.
                                Integer.parseInt(pValues2[0]);
                                len = Integer.parseInt(pValues2[1]);
                                timestampNum = 0;
                            } catch (NumberFormatException e) {
                                return -1;
                            }
                            // Each pass skips the frame bytes named by the last marker, then reads
                            // the next marker and adds its timestamp. The sum is divided by 1000
                            // before comparing with curDuration. Example: with curDuration 5 and
                            // every marker carrying 40, the sum reaches 5000 after 125 added
                            // timestamps. Then 5000 / 1000 is no longer below 5, and decoding
                            // starts.
                            while (this.stopRecordFlag != 1) {
                                // The frame after the first marker is always skipped in this
                                // branch, even when curDuration is 0.
                                pListReader2.skip(len);
                                AnyRadioApplication.PlayRecordPosotion += len;
                                String response;
                                // Skip frames until the stored playback position is reached
                                if (curDuration != 0 && timestampNum / 1000 < curDuration) {
                                    response = pListReader2.readLine();
                                    if (response != null) {
                                        AnyRadioApplication.PlayRecordPosotion += response.length();
                                        timeandlen = response.split("\\=")[1];
                                        pValues2 = timeandlen.split("\\|");
                                        try {
                                            int timestamp = Integer.parseInt(pValues2[0]);
                                            len = Integer.parseInt(pValues2[1]);
                                            timestampNum += timestamp;
                                            continue;
                                        } catch (NumberFormatException e) {
                                            return -1;
                                        }
                                    }
                                }
                                response = pListReader2.readLine();
                                AnyRadioApplication.DebugLog("response = " + response);
                                // A null here also covers reaching the end of the file while
                                // skipping toward the stored time, so seeking past the end returns
                                // -1.
                                if (response == null) {
                                    return -1;
                                }
                                AnyRadioApplication.PlayRecordPosotion += response.length();
                                timeandlen = response.split("\\=")[1];
                                String[] pValues = timeandlen.split("\\|");
                                int vRtpPayloadLen;
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e) {
                                    return -1;
                                }
                                while (true) {
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag1 = " + this.stopRecordFlag);
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    // Same back-pressure as the fresh-start branch.
                                    if (AnyRadioApplication.iPcmBufs.size() >= 5) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        continue;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag2 = " + this.stopRecordFlag);
                                    // Same length check as the fresh-start branch: a negative or
                                    // oversized length returns -1 before allocation.
                                    if (!isFrameLengthValid(vRtpPayloadLen, pListFile)) {
                                        inputStream.close();
                                        pListReader2.close();
                                        return -1;
                                    }
                                    byte[] frameBuf2 = new byte[vRtpPayloadLen];
                                    if (pListReader2.read(frameBuf2) == -1) {
                                        AnyRadioApplication.DebugLog("read end");
                                        if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                            AnyRadio_CommonFuncs.StopRecordFile();
                                            inputStream.close();
                                            pListReader2.close();
                                        }
                                        RaRecordDataOver();
                                        break;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag3 = " + this.stopRecordFlag);
                                    int res = DecodeRaData(frameBuf2, vRtpPayloadLen, this.stopRecordFlag);
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag4 = " + this.stopRecordFlag + "result = " + res);
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    // A stop request seen after DecodeRaData takes precedence. A
                                    // negative result stops the recording file and returns -1.
                                    if (res < 0) {
                                        AnyRadio_CommonFuncs.StopRecordFile();
                                        inputStream.close();
                                        pListReader2.close();
                                        return -1;
                                    }
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag5 = " + this.stopRecordFlag);
                                    AnyRadioApplication.PlayRecordPosotion += vRtpPayloadLen;
                                    tmpStr2 = pListReader2.readLine();
                                    if (tmpStr2 == null) {
                                        RaRecordDataOver();
                                        break;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag6 = " + this.stopRecordFlag);
                                    AnyRadioApplication.PlayRecordPosotion += tmpStr2.length();
                                    timeandlen = tmpStr2.split("\\=")[1];
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    pValues = timeandlen.split("\\|");
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag7 = " + this.stopRecordFlag);
                                    try {
                                        vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                    } catch (NumberFormatException e) {
                                        return -1;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag8 = " + this.stopRecordFlag);
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                }
                                // Once the decode loop ends, for whatever reason, the stream is
                                // closed and the outer header loop is left.
                                inputStream.close();
                                pListReader2.close();
                                break headerLoop;
                            }
                            // Reached only when a stop request ends the seek loop before decoding
                            // starts.
                            inputStream.close();
                            pListReader2.close();
                            return 1;
                        }
                        strHeaderBuf2.append(tmpStr2);
                        strHeaderBuf2.append("\n");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Also reached after a caught exception, so callers get 1 even when an I/O error ended
            // playback early.
            return 1;
        }
        AnyRadioApplication.DebugLog("file not exist");
        return -1;
    }

    /**
     * Same file layout and flow as initRaDecoderForRecordFile, but frames follow "ATL=" markers
     * and the header is collected without being checked. Each buffer from AnalyseAAcFrame is
     * queued here as an AnyRadio_PcmBlock. Returns 0 instead of 1 after a normal end or a caught
     * I/O error. A stop request still returns 1.
     */
    private int initAACDecoderForRecordFile(String name) {
        File pListFile = new File(AnyRadio_ConValues.gFileFolderAudio + "/" + name);
        if (pListFile.exists()) {
            FileInputStream inputStream;
            AnyRadioApplication.maxFileSize = pListFile.length();
            this.nChannels = Integer.parseInt(AnyRadioApplication.gPlayingItem.nChannels);
            this.nSamplesPerSec = Integer.parseInt(AnyRadioApplication.gPlayingItem.nSamplesPerSec);
            InitAudio();
            AnyRadioApplication.iInitAudioRecordFinish = 1;
            // The decoder is freed before iInitAACDecoder is checked. InitAAcFile runs only when
            // that flag is 0, and the flag is set to 1 even if initialization then fails.
            freeAACDecoder();
            if (AnyRadioApplication.iInitAACDecoder == 0) {
                int res = InitAAcFile(AnyRadioApplication.gPlayingItem.aacSample_Index, this.nChannels);
                AnyRadioApplication.iInitAACDecoder = 1;
                AnyRadioApplication.DebugLog("aac res : " + res);
                if (res < 0) {
                    return -1;
                }
            }
            AnyRadioApplication.DebugLog("ra app.PlayRecordPosotion = " + AnyRadioApplication.PlayRecordPosotion);
            if (AnyRadioApplication.PlayRecordPosotion == 0) {
                try {
                    inputStream = new FileInputStream(pListFile);
                    DataInputStream pListReader = new DataInputStream(inputStream);
                    StringBuffer strHeaderBuf = new StringBuffer();
                    while (true) {
                        if (this.stopRecordFlag == 1) {
                            inputStream.close();
                            pListReader.close();
                            return 1;
                        }
                        String tmpStr = pListReader.readLine();
                        AnyRadioApplication.PlayRecordPosotion += tmpStr.length() + 1;
                        if (tmpStr.indexOf("ATL=") >= 0) {
                            String tmpStr2 = strHeaderBuf.toString();
                            AnyRadioApplication.DebugLog("header.toString()=" + tmpStr2);
                            AnyRadioApplication.DebugLog("tmpStr=" + tmpStr);
                            String timeandlen = tmpStr.split("\\=")[1];
                            String[] pValues = timeandlen.split("\\|");
                            int vRtpPayloadLen;
                            try {
                                vRtpPayloadLen = Integer.parseInt(pValues[1]);
                            } catch (NumberFormatException e) {
                                return -1;
                            }
                            AnyRadioApplication.DebugLog("vRtpPayloadLen = " + vRtpPayloadLen);
                            AnyRadioApplication.gPlayingItem.nBlockAlign = vRtpPayloadLen * 3 + "";
                            while (this.stopRecordFlag != 1) {
                                // At most five blocks (one frame each) wait in iPcmBufs, as on the
                                // MP3 path. The reader polls every 50 ms until the consumer takes one.
                                if (AnyRadioApplication.iPcmBufs.size() >= 5) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    continue;
                                }
                                // A negative or oversized length returns -1 before any buffer is
                                // allocated.
                                if (!isFrameLengthValid(vRtpPayloadLen, pListFile)) {
                                    inputStream.close();
                                    pListReader.close();
                                    return -1;
                                }
                                byte[] frameBuf = new byte[vRtpPayloadLen];
                                if (pListReader.read(frameBuf) == -1) {
                                    AnyRadioApplication.DebugLog("read end");
                                    if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                        AnyRadio_CommonFuncs.StopRecordFile();
                                        inputStream.close();
                                        pListReader.close();
                                    }
                                    ProcessDataOver();
                                    break;
                                }
                                if (this.stopRecordFlag == 1) {
                                    break;
                                }
                                AnyRadioApplication.pcmBuf = AnalyseAAcFrame(frameBuf, vRtpPayloadLen, this.pcmLen);
                                // A null buffer means the frame produced no output. The frame is
                                // still counted in the position, and the next marker is read.
                                if (AnyRadioApplication.pcmBuf != null) {
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadio_PcmBlock itemPcm = new AnyRadio_PcmBlock();
                                    itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
                                    itemPcm.PcmLength = this.PCMLen;
                                    AnyRadioApplication.iPcmBufs.addElement(itemPcm);
                                    // The block was just added, so the queue holds at least one
                                    // element and this runs for every decoded frame.
                                    if (AnyRadioApplication.iPcmBufs.size() >= 1) {
                                        this.IsPcmBuffering = 0;
                                    }
                                }
                                AnyRadioApplication.PlayRecordPosotion += vRtpPayloadLen;
                                tmpStr2 = pListReader.readLine();
                                if (tmpStr2 == null) {
                                    ProcessDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += tmpStr2.length();
                                pValues = tmpStr2.split("\\=")[1].split("\\|");
                                if (this.stopRecordFlag == 1) {
                                    break;
                                }
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e) {
                                    return -1;
                                }
                            }
                            inputStream.close();
                            pListReader.close();
                            break;
                        }
                        strHeaderBuf.append(tmpStr);
                        strHeaderBuf.append("\n");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A nonzero position means playback resumes. The position is rebuilt from the
                // bytes read or skipped below.
                AnyRadioApplication.PlayRecordPosotion = 0;
                // aacCurTime plays the same role here as raCurTime does for the other format.
                int curDuration = AnyRadioApplication.gPlayingItem.aacCurTime;
                StringBuffer strHeaderBuf2 = new StringBuffer();
                try {
                    inputStream = new FileInputStream(pListFile);
                    DataInputStream pListReader2 = new DataInputStream(inputStream);
                    headerLoop:
                    while (true) {
                        if (this.stopRecordFlag == 1) {
                            inputStream.close();
                            pListReader2.close();
                            return 1;
                        }
                        String tmpStr2 = pListReader2.readLine();
                        if (tmpStr2 == null) {
                            inputStream.close();
                            pListReader2.close();
                            break;
                        }
                        AnyRadioApplication.PlayRecordPosotion += tmpStr2.length() + 1;
                        if (tmpStr2.indexOf("ATL=") >= 0) {
                            String[] strings = tmpStr2.split("\\=");
                            AnyRadioApplication.DebugLog("tmpStr = " + tmpStr2 + "curDuration = " + curDuration);
                            String timeandlen = strings[1];
                            String[] pValues2 = timeandlen.split("\\|");
                            int len;
                            int timestampNum;
                            try {
                                Integer.parseInt(pValues2[0]);
                                len = Integer.parseInt(pValues2[1]);
                                timestampNum = 0;
                            } catch (NumberFormatException e) {
                                return -1;
                            }
                            while (this.stopRecordFlag != 1) {
                                // As in the other format, the frame after the first marker is
                                // skipped even when aacCurTime is 0.
                                pListReader2.skip(len);
                                AnyRadioApplication.PlayRecordPosotion += len;
                                String response;
                                // Skip frames until the stored playback position is reached
                                if (curDuration != 0 && timestampNum / 1000 < curDuration) {
                                    response = pListReader2.readLine();
                                    if (response != null) {
                                        AnyRadioApplication.PlayRecordPosotion += response.length();
                                        timeandlen = response.split("\\=")[1];
                                        String[] pValues3 = timeandlen.split("\\|");
                                        try {
                                            int timestamp = Integer.parseInt(pValues3[0]);
                                            len = Integer.parseInt(pValues3[1]);
                                            timestampNum += timestamp;
                                            continue;
                                        } catch (NumberFormatException e) {
                                            return -1;
                                        }
                                    }
                                }
                                response = pListReader2.readLine();
                                AnyRadioApplication.DebugLog("response = " + response);
                                // A null here also covers running off the end of the file while
                                // seeking, so seeking past the end returns -1.
                                if (response == null) {
                                    return -1;
                                }
                                AnyRadioApplication.PlayRecordPosotion += response.length();
                                timeandlen = response.split("\\=")[1];
                                String[] pValues = timeandlen.split("\\|");
                                int vRtpPayloadLen;
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e) {
                                    return -1;
                                }
                                while (this.stopRecordFlag != 1) {
                                    if (AnyRadioApplication.iPcmBufs.size() >= 5) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        continue;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    // Same length check as the fresh-start branch.
                                    if (!isFrameLengthValid(vRtpPayloadLen, pListFile)) {
                                        inputStream.close();
                                        pListReader2.close();
                                        return -1;
                                    }
                                    byte[] frameBuf2 = new byte[vRtpPayloadLen];
                                    if (pListReader2.read(frameBuf2) == -1) {
                                        AnyRadioApplication.DebugLog("read end");
                                        if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                            AnyRadio_CommonFuncs.StopRecordFile();
                                            inputStream.close();
                                            pListReader2.close();
                                        }
                                        ProcessDataOver();
                                        break;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    // A null return means no output for this frame. Only non-null
                                    // buffers are queued.
                                    AnyRadioApplication.pcmBuf = AnalyseAAcFrame(frameBuf2, vRtpPayloadLen, this.pcmLen);
                                    if (AnyRadioApplication.pcmBuf != null) {
                                        if (this.stopRecordFlag == 1) {
                                            break;
                                        }
                                        AnyRadio_PcmBlock itemPcm2 = new AnyRadio_PcmBlock();
                                        itemPcm2.PcmBuf = AnyRadioApplication.pcmBuf;
                                        itemPcm2.PcmLength = this.PCMLen;
                                        AnyRadioApplication.iPcmBufs.addElement(itemPcm2);
                                        if (AnyRadioApplication.iPcmBufs.size() >= 1) {
                                            this.IsPcmBuffering = 0;
                                        }
                                    }
                                    AnyRadioApplication.PlayRecordPosotion += vRtpPayloadLen;
                                    tmpStr2 = pListReader2.readLine();
                                    if (tmpStr2 == null) {
                                        ProcessDataOver();
                                        break;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadioApplication.PlayRecordPosotion += tmpStr2.length();
                                    timeandlen = tmpStr2.split("\\=")[1];
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    pValues = timeandlen.split("\\|");
                                    try {
                                        vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                    } catch (NumberFormatException e) {
                                        return -1;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                }
                                inputStream.close();
                                pListReader2.close();
                                break headerLoop;
                            }
                            // Reached only when a stop request ends the seek loop before decoding
                            // starts.
                            inputStream.close();
                            pListReader2.close();
                            return 1;
                        }
                        strHeaderBuf2.append(tmpStr2);
                        strHeaderBuf2.append("\n");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Also reached after a caught exception.
            return 0;
        }
        AnyRadioApplication.DebugLog("file not exist");
        return -1;
    }

    /**
     * Rejects a negative length and any length larger than the whole file. Example: for a
     * 10,000-byte file, 20,000 fails and 10,000 passes.
     */
    private boolean isFrameLengthValid(int frameLen, File recordFile) {
        return frameLen >= 0 && frameLen <= recordFile.length();
    }


    /**
     * Returns -1 when the file is missing, when the RA or AAC init result is negative, or when
     * audecInit returns non-zero; otherwise 1. I/O errors inside the read loops are printed, not
     * returned. paylen is the fixed payload size used only by the generic path.
     */
    private int ReadRecordFile(String fileName, int paylen) {
        String fname = AnyRadio_ConValues.gFileFolderAudio + "/" + fileName;
        File pListFile = new File(fname);
        if (!pListFile.exists()) {
            AnyRadioApplication.DebugLog("file not exist");
            return -1;
        } else {
            // Reset so a flag left by an earlier RA file does not carry over. Only the RA branch
            // sets it back to 1.
            AnyRadioApplication.raDecode = 0;
            AnyRadioApplication.maxFileSize = pListFile.length();
            AnyRadioApplication.DebugLog("app.PlayRecordPosotion = " + AnyRadioApplication.PlayRecordPosotion);
            int mp3Flag = 0;
            int raFlag = 0;
            int aacFlag = 0;
            // Only the first line is inspected. If it cannot be read, all three flags stay 0 and
            // the file takes the generic payload path.
            try {
                InputStreamReader readfile = new InputStreamReader(new FileInputStream(fname));
                BufferedReader reader = new BufferedReader(readfile);
                String tempString = reader.readLine();
                reader.close();
                if (tempString != null) {
                    if (tempString.indexOf("MP3=1") >= 0) {
                        mp3Flag = 1;
                    }
                    if (tempString.indexOf("RA=1") >= 0) {
                        raFlag = 1;
                    }
                    if (tempString.indexOf("AAC=1") >= 0) {
                        aacFlag = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnyRadioApplication.DebugLog("mp3Flag = " + mp3Flag);
            AnyRadioApplication.DebugLog("app.gPlayingItem.mp3Mtaint = " + AnyRadioApplication.gPlayingItem.mp3Mtaint);
            // RA wins over AAC, and AAC over MP3, when the first line carries more than one flag.
            if (raFlag == 1) {
                AnyRadioApplication.raDecode = 1;
                int res = initRaDecoderForRecordFile(fileName);
                AnyRadioApplication.DebugLog("initRaDecoderForRecordFile over = " + AnyRadioApplication.DecodeRecordThreadFinish);
                // Raised right after init whatever its result, since no read loop runs here for
                // RA.
                AnyRadioApplication.DecodeRecordThreadFinish = 1;
                if (res < 0) {
                    return -1;
                }
            } else if (aacFlag == 1) {
                AnyRadioApplication.AudioMode = 3;
                int res = initAACDecoderForRecordFile(fileName);
                AnyRadioApplication.DecodeRecordThreadFinish = 1;
                if (res < 0) {
                    return -1;
                }
            } else {
                if (mp3Flag == 1) {
                    // These item fields are strings; a non-numeric value throws
                    // NumberFormatException out of this method.
                    nChannels = Integer.parseInt(AnyRadioApplication.gPlayingItem.nChannels);
                    nSamplesPerSec = Integer.parseInt(AnyRadioApplication.gPlayingItem.nSamplesPerSec);
                    wBitsPerSample = Integer.parseInt(AnyRadioApplication.gPlayingItem.wBitsPerSample);
                    InitAudio();
                    FreeDecoder();
                    // The guard keeps the MP3 decoder from being initialised twice. It is released
                    // and the guard cleared once playback below ends.
                    if (AnyRadioApplication.iInitMp3Decoder == 0) {
                        InitMp3Decoder(AnyRadioApplication.gPlayingItem.mp3Mtaint);
                        AnyRadioApplication.iInitMp3Decoder = 1;
                    }
                    AnyRadioApplication.iInitAudioRecordFinish = 1;
                    int length = 0;
                    // Position 0 means play from the first frame. Any other value means seek to
                    // mp3CurTime by stepping through frames.
                    if (AnyRadioApplication.PlayRecordPosotion == 0) {
                        try {
                            InputStreamReader read = new InputStreamReader(new FileInputStream(fname));
                            BufferedReader reader = new BufferedReader(read);
                            String tempString = null;
                            // The header size is summed in bytes so the binary stream can skip it.
                            // Each line counts its encoded bytes plus 1 for a single '\n', e.g.
                            // lines "MP3=1" and "MFL=417" give 6 + 8 = 14. The header must contain
                            // a line with "MFL"; otherwise tempString is null and the split below
                            // throws.
                            while ((tempString = reader.readLine()) != null) {
                                length += tempString.getBytes().length + 1;
                                if (tempString.indexOf("MFL") >= 0) {
                                    break;
                                }
                            }
                            // Takes the text between the first and second '=' as the first frame's
                            // length.
                            int frameLen = Integer.parseInt(tempString.split("\\=")[1]);
                            // Stored as text, three times the frame length, e.g. 417 gives "1251".
                            AnyRadioApplication.gPlayingItem.nBlockAlign = "" + (frameLen * 3);
                            reader.close();
                            read.close();
                            AnyRadioApplication.DebugLog("length = " + length);
                            AnyRadioApplication.DebugLog("frameLen = " + frameLen);
                            FileInputStream fis = null;
                            DataInputStream din = null;
                            fis = new FileInputStream(pListFile);
                            din = new DataInputStream(fis);
                            AnyRadioApplication.PlayRecordPosotion += length;
                            // The new stream starts at byte 0, so skipping the header lands on the
                            // first frame.
                            din.skip(length);
                            // Layout after the header: a frame of frameLen bytes, then a line
                            // whose value after '=' is the next frame's length, repeated to the
                            // end of the file.
                            while (true) {
                                if (stopRecordFlag == 1) {
                                    break;
                                }
                                // At most 5 decoded blocks wait in the queue. The reader polls
                                // every 50 ms, still checking stopRecordFlag, until the consumer
                                // drains one.
                                if (AnyRadioApplication.iPcmBufs.size() >= 5) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    continue;
                                }
                                byte[] frameBuf = new byte[frameLen];
                                if (din.read(frameBuf) == -1) {
                                    AnyRadioApplication.DebugLog("read end");
                                    // StopRecordFile and the closes run here only when
                                    // PlayRecordPCMThreadFinish is 1. ProcessDataOver runs at
                                    // every end of file.
                                    if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                        AnyRadio_CommonFuncs.StopRecordFile();
                                        fis.close();
                                        din.close();
                                    }
                                    ProcessDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += frameLen;
                                AnyRadioApplication.pcmBuf = DecodeRecordMp3File(frameBuf, frameLen, pcmLen, nChannels);
                                if (AnyRadioApplication.pcmBuf != null) {
                                    // Checked again after decoding, so a stop requested during
                                    // DecodeRecordMp3File does not queue another block.
                                    if (stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadio_PcmBlock itemPcm = new AnyRadio_PcmBlock();
                                    itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
                                    itemPcm.PcmLength = PCMLen;
                                    AnyRadioApplication.iPcmBufs.addElement(itemPcm);
                                }
                                String response = din.readLine();
                                if (response == null) {
                                    ProcessDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += response.length();
                                // Lines without '=' are passed over until a length line is found.
                                if (response.indexOf("=") < 0) {
                                    do {
                                        response = din.readLine();
                                        if (response == null) {
                                            ProcessDataOver();
                                            break;
                                        }
                                    } while (response.indexOf("=") < 0);
                                }
                                frameLen = Integer.parseInt(response.split("\\=")[1]);
                            }
                            // Closing an already closed FileInputStream has no effect, so reaching
                            // here after the end-of-file close does not throw.
                            fis.close();
                            din.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reset, then rebuilt from the header and from each skipped frame and
                        // line, so it ends at the seek target.
                        AnyRadioApplication.PlayRecordPosotion = 0;
                        int timestampNum = 0;
                        // Compared below with whole seconds of elapsed frame time.
                        int curDuration = AnyRadioApplication.gPlayingItem.mp3CurTime;
                        try {
                            InputStreamReader read = new InputStreamReader(new FileInputStream(fname));
                            BufferedReader reader = new BufferedReader(read);
                            String tempString = null;
                            while ((tempString = reader.readLine()) != null) {
                                length += tempString.getBytes().length + 1;
                                if (tempString.indexOf("MFL") >= 0) {
                                    break;
                                }
                            }
                            reader.close();
                            read.close();
                            int frameLen = Integer.parseInt(tempString.split("\\=")[1]);
                            AnyRadioApplication.gPlayingItem.nBlockAlign = "" + (frameLen * 3);
                            FileInputStream fis = null;
                            DataInputStream din = null;
                            fis = new FileInputStream(pListFile);
                            din = new DataInputStream(fis);
                            AnyRadioApplication.PlayRecordPosotion += length;
                            AnyRadioApplication.DebugLog("SeekRecordFilePos length = " + length);
                            din.skip(length);
                            // skip frames (26 ms each) until the saved play time is reached
                            while (true) {
                                din.skip(frameLen);
                                AnyRadioApplication.PlayRecordPosotion += frameLen;
                                timestampNum += 26;
                                // Integer division gives whole seconds. With curDuration 3 the
                                // loop stops after 116 frames, at 3016 ms, since 3016 / 1000 is no
                                // longer below 3. At least one frame is always skipped, even when
                                // curDuration is 0.
                                if ((timestampNum / 1000) < curDuration) {
                                    String response = din.readLine();
                                    if (response == null) {
                                        AnyRadioApplication.DebugLog("response == null");
                                        break;
                                    }
                                    AnyRadioApplication.PlayRecordPosotion += response.length();
                                    if (response.indexOf("=") < 0) {
                                        do {
                                            response = din.readLine();
                                            if (response == null) {
                                                AnyRadioApplication.DebugLog("response == null");
                                                break;
                                            }
                                        } while (response.indexOf("=") < 0);
                                    }
                                    // The play loop below reads the end again and reports it.
                                    if (response == null) {
                                        break;
                                    }
                                    frameLen = Integer.parseInt(response.split("\\=")[1]);
                                } else {
                                    // The loop leaves right after a skipped frame, so the next
                                    // bytes are a length line. That is why the play loop below
                                    // reads the line before the frame, the reverse of the
                                    // fresh-start loop.
                                    break;
                                }
                            }
                            while (true) {
                                if (stopRecordFlag == 1) {
                                    break;
                                }
                                if (AnyRadioApplication.iPcmBufs.size() >= 5) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    continue;
                                }
                                String response = din.readLine();
                                if (response == null) {
                                    ProcessDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += response.length();
                                if (response.indexOf("=") < 0) {
                                    do {
                                        response = din.readLine();
                                        if (response == null) {
                                            ProcessDataOver();
                                            break;
                                        }
                                    } while (response.indexOf("=") < 0);
                                }
                                if (response == null) {
                                    break;
                                }
                                String[] pValues = response.split("\\=");
                                // A line such as "MFL=" with nothing after '=' splits into one
                                // element. It is ignored and the next line is read.
                                if (pValues.length < 2) {
                                    continue;
                                }
                                frameLen = Integer.parseInt(pValues[1]);
                                byte[] frameBuf = new byte[frameLen];
                                if (din.read(frameBuf) == -1) {
                                    AnyRadioApplication.DebugLog("read end");
                                    if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                        AnyRadio_CommonFuncs.StopRecordFile();
                                        fis.close();
                                        din.close();
                                    }
                                    ProcessDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += frameLen;
                                AnyRadioApplication.pcmBuf = DecodeRecordMp3File(frameBuf, frameLen, pcmLen, nChannels);
                                if (AnyRadioApplication.pcmBuf != null) {
                                    if (stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadio_PcmBlock itemPcm = new AnyRadio_PcmBlock();
                                    itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
                                    itemPcm.PcmLength = PCMLen;
                                    AnyRadioApplication.iPcmBufs.addElement(itemPcm);
                                }

                            }
                            fis.close();
                            din.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            AnyRadioApplication.DebugLog("" + e);
                            e.printStackTrace();
                        }

                    }
                    AnyRadioApplication.DebugLog("Play mp3 record File END!!!!!");
                    // Set for both MP3 start modes once reading stops, before the decoder is
                    // freed.
                    AnyRadioApplication.DecodeRecordThreadFinish = 1;
                    if (AnyRadioApplication.iInitMp3Decoder == 1) {
                        FreeMp3Decoder();
                        AnyRadioApplication.iInitMp3Decoder = 0;
                    }
                } else {

                    // The generic decoder is set up from the playing item's format fields. A
                    // non-zero audecInit result returns -1 before audio output is initialised.
                    audecNew();
                    recordAudecInit(Integer.parseInt(AnyRadioApplication.gPlayingItem.nChannels),
                            Integer.parseInt(AnyRadioApplication.gPlayingItem.nAvgBytesPerSec),
                            Integer.parseInt(AnyRadioApplication.gPlayingItem.nBlockAlign),
                            Integer.parseInt(AnyRadioApplication.gPlayingItem.nSamplesPerSec), Integer
                            .parseInt(AnyRadioApplication.gPlayingItem.wBitsPerSample), Integer
                            .parseInt(AnyRadioApplication.gPlayingItem.encoudOptPara), Integer
                            .parseInt(AnyRadioApplication.gPlayingItem.wFormatTag));

                    int res = audecInit();
                    AnyRadioApplication.DebugLog("Initres::" + res);
                    if (res != 0) {
                        return -1;
                    }
                    nChannels = Integer.parseInt(AnyRadioApplication.gPlayingItem.nChannels);
                    nSamplesPerSec = Integer.parseInt(AnyRadioApplication.gPlayingItem.nSamplesPerSec);
                    InitAudio();
                    AnyRadioApplication.iInitAudioRecordFinish = 1;
                    if (AnyRadioApplication.gPlayingItem != null) {
                        AnyRadioApplication.DebugLog("app.PlayRecordPosotion = " + AnyRadioApplication.PlayRecordPosotion);
                        AnyRadioApplication.maxFileSize = pListFile.length();
                        // With timestamps, each payload of paylen bytes is followed by a text
                        // line. Without them, payloads follow one another with no separators.
                        if (AnyRadioApplication.gPlayingItem.haveTimeStamp == 1) {
                            int length = 0;
                            if (AnyRadioApplication.PlayRecordPosotion == 0) {
                                try {
                                    InputStreamReader read = new InputStreamReader(new FileInputStream(fname));
                                    BufferedReader reader = new BufferedReader(read);
                                    String tempString = null;
                                    // Same byte count as in the MP3 path, but the header ends at
                                    // the first line containing "TS". Its size is kept in
                                    // gPlayingItem.size.
                                    while ((tempString = reader.readLine()) != null) {
                                        length += tempString.getBytes().length + 1;
                                        if (tempString.indexOf("TS") >= 0) {
                                            break;
                                        }
                                    }
                                    reader.close();
                                    read.close();
                                    FileInputStream fis = null;
                                    DataInputStream din = null;
                                    fis = new FileInputStream(pListFile);
                                    din = new DataInputStream(fis);
                                    AnyRadioApplication.gPlayingItem.size = length;
                                    AnyRadioApplication.PlayRecordPosotion += length;
                                    din.skip(length);
                                    while (true) {
                                        if (stopRecordFlag == 1) {
                                            break;
                                        }
                                        // Only one payload is kept queued. The reader polls every
                                        // 100 ms until the consumer takes it.
                                        if (AnyRadioApplication.iPayBufs.size() >= 1) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            continue;
                                        }
                                        byte[] payload = new byte[paylen];
                                        if (din.read(payload) == -1) {
                                            AnyRadioApplication.DebugLog("read end");
                                            if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                                AnyRadio_CommonFuncs.StopRecordFile();
                                                fis.close();
                                                din.close();
                                            }
                                            ProcessDataOver();
                                            break;
                                        }
                                        AnyRadioApplication.PlayRecordPosotion += paylen;
                                        AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
                                        itemPay.payloadBuf = payload;
                                        itemPay.payloadlen = paylen;
                                        AnyRadioApplication.iPayBufs.addElement(itemPay);
                                        String response = din.readLine();
                                        if (response == null) {
                                            break;
                                        }
                                        AnyRadioApplication.PlayRecordPosotion += response.length() + 1;
                                    }
                                    fis.close();
                                    din.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Resuming skips straight to the saved byte position. That
                                // position is expected to be at a text line followed by a payload,
                                // so the line is read first here.
                                long tempPosition = AnyRadioApplication.PlayRecordPosotion;
                                try {
                                    FileInputStream fis = null;
                                    DataInputStream din = null;
                                    fis = new FileInputStream(pListFile);
                                    din = new DataInputStream(fis);
                                    din.skip(tempPosition);
                                    while (true) {
                                        if (stopRecordFlag == 1) {
                                            break;
                                        }
                                        if (AnyRadioApplication.iPayBufs.size() >= 1) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            continue;
                                        }
                                        String response = din.readLine();
                                        if (response == null) {
                                            break;
                                        }
                                        AnyRadioApplication.PlayRecordPosotion += response.length();
                                        byte[] payload = new byte[paylen];
                                        try {
                                            if (din.read(payload) == -1) {
                                                AnyRadioApplication.DebugLog("read end 2");
                                                if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                                    AnyRadio_CommonFuncs.StopRecordFile();
                                                    fis.close();
                                                    din.close();
                                                }
                                                ProcessDataOver();
                                                break;
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        AnyRadioApplication.PlayRecordPosotion += paylen;
                                        AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
                                        itemPay.payloadBuf = payload;
                                        itemPay.payloadlen = paylen;
                                        AnyRadioApplication.iPayBufs.addElement(itemPay);
                                    }
                                    fis.close();
                                    din.close();
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (AnyRadioApplication.PlayRecordPosotion == 0) {
                                int length = 0;
                                try {
                                    InputStreamReader read = new InputStreamReader(new FileInputStream(fname));
                                    BufferedReader reader = new BufferedReader(read);
                                    String tempString = null;
                                    while ((tempString = reader.readLine()) != null) {
                                        length += tempString.getBytes().length + 1;
                                        // The header ends at the first line containing "ID".
                                        if (tempString.indexOf("ID") >= 0) {
                                            break;
                                        }
                                    }
                                    FileInputStream fis = null;
                                    fis = new FileInputStream(pListFile);
                                    AnyRadioApplication.DebugLog("length = " + length);
                                    AnyRadioApplication.gPlayingItem.size = length;
                                    AnyRadioApplication.PlayRecordPosotion += length;
                                    // This local array shadows the para field; reading it only
                                    // moves fis past the header.
                                    byte[] para = new byte[length];
                                    int resultlen = fis.read(para);
                                    AnyRadioApplication.DebugLog("resultlen = " + resultlen);
                                    while (true) {
                                        if (stopRecordFlag == 1) {
                                            break;
                                        }
                                        if (AnyRadioApplication.iPayBufs.size() >= 1) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            continue;
                                        }
                                        byte[] payload = new byte[paylen];
                                        // No line sits between payloads here, so each read takes
                                        // the next paylen bytes.
                                        if (fis.read(payload) == -1) {
                                            if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                                AnyRadio_CommonFuncs.StopRecordFile();
                                                fis.close();
                                            }
                                            ProcessDataOver();
                                            break;
                                        }
                                        AnyRadioApplication.PlayRecordPosotion += paylen;
                                        AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
                                        itemPay.payloadBuf = payload;
                                        itemPay.payloadlen = paylen;
                                        AnyRadioApplication.iPayBufs.addElement(itemPay);
                                        if (AnyRadioApplication.iPayBufs.size() >= AnyRadioApplication.gminPacketNum) {
                                            IsBuffering = 0;// enough packets buffered
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Resume without timestamps skips to the saved position, then
                                // reads fixed-size payloads back to back.
                                long tempPosition = AnyRadioApplication.PlayRecordPosotion;
                                try {
                                    FileInputStream fis = null;
                                    BufferedInputStream bis = null;
                                    fis = new FileInputStream(pListFile);
                                    bis = new BufferedInputStream(fis);
                                    bis.skip(tempPosition);
                                    while (true) {
                                        if (stopRecordFlag == 1) {
                                            break;
                                        }
                                        if (AnyRadioApplication.iPayBufs.size() >= 1) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            continue;
                                        }

                                        byte[] payload = new byte[paylen];
                                        try {
                                            if (bis.read(payload) == -1) {
                                                if (AnyRadioApplication.PlayRecordPCMThreadFinish == 1) {
                                                    AnyRadio_CommonFuncs.StopRecordFile();
                                                    fis.close();
                                                }
                                                ProcessDataOver();
                                                break;
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        AnyRadioApplication.PlayRecordPosotion += paylen;
                                        AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
                                        itemPay.payloadBuf = payload;
                                        itemPay.payloadlen = paylen;
                                        AnyRadioApplication.iPayBufs.addElement(itemPay);
                                    }
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            }
        }
        return 1;
    }

    /**
     * Starts a new decode thread on every call; the field keeps only the latest one.
     */
    public void DecodeRecordPayload() {
        decoderecordthread = new DecodeRecordThread();
        decoderecordthread.setName("decoderecord");
        decoderecordthread.start();
    }


	public void InitAudio()
	{
		int channelConfiguration;
		
		if(nChannels == 1)
		{
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		}
		else
		{
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		
		int audioEncoding;
		
		if (wBitsPerSample == 8)
		{
			audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
		}
		else
		{
			audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		}
		int intSize=AudioTrack.getMinBufferSize(	nSamplesPerSec, channelConfiguration,audioEncoding);//这里需要根据音频参数计算播放需要的最小缓冲大小		

		int minBufNums = AnyRadioApplication.gMinBufNums;
		int minBufSize = intSize * minBufNums;
		
		AnyRadioApplication.DebugLog("minBufSize : " + minBufSize);
		
		// 计算出来的播放最小缓冲如果太大  这里逐步减少缓冲个数
		while(minBufSize > 200000)
		{
			// Reduces the buffer count two at a time until the total is at most 200000 bytes. For
			// intSize 40000 and 8 buffers: 320000, then 240000, then 160000 with 4 buffers.
			minBufNums -= 2;
            minBufSize = intSize * minBufNums;
		}		
		AnyRadioApplication.gMinBufSize = minBufSize;

		AnyRadioApplication.audio = new AudioTrack(AudioManager.STREAM_MUSIC, 		// 创建AudioTrack对象
				nSamplesPerSec, 
				channelConfiguration, 
				audioEncoding, 
				minBufSize, 
				AudioTrack.MODE_STREAM);
		// Each PCM request to the decoder is the same size as the AudioTrack buffer.
		pcmLen = AnyRadioApplication.gMinBufSize;
		AnyRadioApplication.DebugLog("pcmLen = " + pcmLen);
		AnyRadioApplication.audio.play();	// 开始播放
	}

	//the way to play the recorded PCM
	public void PlayRePCM() {
		playrecordpcm = new PlayRecordPCMThread();
		playrecordpcm.setName("playrecordpcm");
		playrecordpcm.start();
	}

	public void DecodePayload() {
        
	// start a new thread for decode which will carry out native functions	
        decodethread = new DecodeThread();
        decodethread.setName("decode");
        decodethread.start();
	}	

	/**
	 * Decodes payloads into iPcmBufs while stopRecordFlag is 0. The flag starts at 1, so the loop
	 * ends at once unless it is cleared first.
	 */
	private int DecodeRecord()
	{
		AnyRadio_ItemPayload	itemPay_t;
		AnyRadio_PcmBlock itemPcm;
		
		while(true){
			if(stopRecordFlag == 1){
				break;
			}
			
			try {
				Thread.sleep(100);
			} catch (Exception e){
				e.printStackTrace();
			}
			
			if(AnyRadioApplication.raDecode == 1)
			{
				AnyRadioApplication.pcmBuf = GetRaPCM();
				if(AnyRadioApplication.pcmBuf != null){

					itemPcm = new AnyRadio_PcmBlock();
					itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
					itemPcm.PcmLength = PCMLen;
					AnyRadioApplication.iPcmBufs.addElement(itemPcm);
					
					// enough PCM data buffered
					if(AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmNums)
					{
						IsPcmBuffering = 0;
					}
				}
			}else{
				// Stops taking payloads once the recorded PCM queue reaches gMaxPcmRecordNums.
				if((AnyRadioApplication.iPayBufs != null && AnyRadioApplication.iPayBufs.size() == 0) || (AnyRadioApplication.iPayBufs != null && AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmRecordNums))
				{
					continue;
				}
				
				// get payload data from queue 
				 itemPay_t = AnyRadioApplication.iPayBufs.get(0);
				
				AnyRadioApplication.iPayBufs.remove(0);//delete item after get data from queue
								
				// Stays on one payload until the decoder asks for input again after a decode or a
				// PCM fetch. Only then is the payload dropped and the next one taken.
				while(true){
					if(stopRecordFlag == 1){
						AnyRadioApplication.DebugLog("app.iPayBufs size = "+AnyRadioApplication.iPayBufs.size());
						if(AnyRadioApplication.iPayBufs.size() != 0)
						{
							AnyRadioApplication.iPayBufs.clear(); // empty the payload buffer queue
						}
						return 1;
					}
					
					if(GetaudecState() == 1){ //need input data
						audecInput(itemPay_t.payloadBuf, itemPay_t.payloadlen);
						continue;
					}else if(GetaudecState() == 2){ //need decode or output data
						
						audecDecode();//实现语音解码
	
						if(GetaudecState() != 1){//获取解码内部状态
							continue; //can get PCM
						}
					}else if (GetaudecState() == 3){
						
						AnyRadioApplication.pcmBuf = audecGetPCM(pcmLen);
						if(AnyRadioApplication.pcmBuf != null){

							itemPcm = new AnyRadio_PcmBlock();
							itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
							itemPcm.PcmLength = PCMLen;
							AnyRadioApplication.iPcmBufs.addElement(itemPcm);
						}

						// keep getting PCM data until the decoder needs input data
						if (GetaudecState() != 1){
							continue;
						}
					}else{
						continue;
					}
					// the payload has been consumed
					itemPay_t.payloadBuf = null;
					break;
				}
			}			
		}
		
		AnyRadioApplication.DebugLog("app.iPayBufs size = "+AnyRadioApplication.iPayBufs.size());
		if(AnyRadioApplication.iPayBufs.size() != 0)
		{
			AnyRadioApplication.iPayBufs.clear(); // empty the payload buffer queue
		}
		return 1;
	}

	//play the recorded PCM data
	 private int DecodeRecordPCM() {
		 // Plays recorded PCM until stopRecordFlag is set or the end of the recorded file is
		 // reached.
		 AnyRadio_PcmBlock	itemPcm;
		 AnyRadio_PcmBlock	itemPcmTmp;
		 int ret = 0;
		 
		 while(true){

			 if(stopRecordFlag == 1){
					break;
				}
				ret = AnyRadioApplication.iPcmBufs.size();

				if(ret != 0)
				{
					itemPcm = AnyRadioApplication.iPcmBufs.get(0);
					AnyRadioApplication.iPcmBufs.remove(0);

					if(AnyRadioApplication.iPcmBufsTmp.size() > 1){
						itemPcmTmp = AnyRadioApplication.iPcmBufsTmp.get(0);
						AnyRadioApplication.iPcmBufsTmp.remove(0);
						itemPcmTmp.PcmBuf = null;
					}

					AnyRadioApplication.iPcmBufsTmp.addElement(itemPcm);

					if(AnyRadioApplication.gPhoneCalling == 1){
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}
						continue;
					}

						if(AnyRadioApplication.audio != null){
							AnyRadioApplication.audio.write(itemPcm.PcmBuf,0,itemPcm.PcmLength);
						}

					} else {

						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}

                        // Only runs when the queue is empty. Integer.parseInt throws if
                        // nBlockAlign is not numeric.
                        if((AnyRadioApplication.gPlayingItem.nBlockAlign!=null)&&(AnyRadioApplication.PlayRecordPosotion+Integer.parseInt(AnyRadioApplication.gPlayingItem.nBlockAlign) >= AnyRadioApplication.maxFileSize))
						{
							AnyRadioApplication.PlayRecordPosotion = 0;
							// The play position is reset before the end of the data is reported.
							ProcessDataOver();
							return 0;
						}
					}
		 }
		 
		if(AnyRadioApplication.iPcmBufs.size() != 0)
		{
			AnyRadioApplication.iPcmBufs.clear(); // empty the pcm data buffer queue
		}
		return 0;
	 }

	/**
	 * Live decode loop. Until stopFlag is set, it moves payloads from iPayBufs into PCM blocks in
	 * iPcmBufs.
	 */
	private int Decode() {
		AnyRadio_ItemPayload	itemPay_t;
		AnyRadio_PcmBlock itemPcm;
		
		while(true){
			if(AnyRadioApplication.stopFlag == 1){
				break;
			}
			
			try {
				Thread.sleep(10);
			} catch (Exception e){
				e.printStackTrace();
			}
			
			// Nothing is decoded while buffering or while AudioMode is 1 or 3.
			if(IsBuffering == 1 || AnyRadioApplication.AudioMode == 1 || AnyRadioApplication.AudioMode == 3){
					continue;
			}
			else{
			
			if(AnyRadioApplication.raDecode == 1)
			{
				AnyRadioApplication.pcmBuf = GetRaPCM();
				if(AnyRadioApplication.pcmBuf != null){

					itemPcm = new AnyRadio_PcmBlock();
					itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
					itemPcm.PcmLength = PCMLen;
					AnyRadioApplication.iPcmBufs.addElement(itemPcm);
					
					// enough PCM data buffered
					if(AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmNums)
					{
						IsPcmBuffering = 0;
					}
				}
			}else{
				// An empty payload queue puts both threads back into buffering: DecodePCM also
				// waits on IsBuffering.
				if(AnyRadioApplication.iPayBufs.size() == 0)
				{
					AnyRadioApplication.gBufferTime = 0;
					IsBuffering = 1;
					continue;
				}
				// Holds payloads in their queue once the PCM queue is full, which bounds memory.
				if(AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmNums)
				{
					continue;
				}
				
				// while Buffering is over, get payload data from queue 
				 itemPay_t = AnyRadioApplication.iPayBufs.get(0);
				AnyRadioApplication.iPayBufs.remove(0);//delete item after get data from queue
								
				while(true){
					if(AnyRadioApplication.stopFlag == 1){
						AnyRadioApplication.DebugLog("app.iPayBufs size = "+AnyRadioApplication.iPayBufs.size());
						if(AnyRadioApplication.iPayBufs.size() != 0)
						{
							AnyRadioApplication.iPayBufs.clear(); // empty the payload buffer queue
						}
						return 1;
					}
					
					// States 1, 2 and 3 are handled in turn, and the state is read again on every
					// pass. Any other state just loops.
					if(GetaudecState() == 1){ //need input data
						audecInput(itemPay_t.payloadBuf, itemPay_t.payloadlen);
						continue;
					}else if(GetaudecState() == 2){ //need decode or output data
						
						audecDecode();//实现语音解码
	
						if(GetaudecState() != 1){//获取解码内部状态
							continue; //can get PCM
						}
					}else if (GetaudecState() == 3){
						
						AnyRadioApplication.pcmBuf = audecGetPCM(pcmLen);
						if(AnyRadioApplication.pcmBuf != null){

							itemPcm = new AnyRadio_PcmBlock();
							itemPcm.PcmBuf = AnyRadioApplication.pcmBuf;
							itemPcm.PcmLength = PCMLen;
							AnyRadioApplication.iPcmBufs.addElement(itemPcm);
							
							// enough PCM data buffered
							if(AnyRadioApplication.iPcmBufs.size() >= AnyRadioApplication.gMaxPcmNums)
							{
								IsPcmBuffering = 0;
							}
						}

						// keep getting PCM data until the decoder needs input data
						if (GetaudecState() != 1){
							continue;
						}
					}else{
						continue;
					}
					// the payload has been consumed
					itemPay_t.payloadBuf = null;
					break;
				}
			}
		}
	}
		
		AnyRadioApplication.DebugLog("app.iPayBufs size = "+AnyRadioApplication.iPayBufs.size());
		if(AnyRadioApplication.iPayBufs.size() != 0)
		{
			AnyRadioApplication.iPayBufs.clear(); // empty the payload buffer queue
		}
		return 1;
	}

	 /**
	  * Playback loop. It takes PCM blocks in order and writes them to the AudioTrack.
	  */
	 private int DecodePCM() {
		
		AnyRadio_PcmBlock	itemPcm;
		AnyRadio_PcmBlock	itemPcmTmp;
		int ret = 0;
		
		 while(true){
			 
			 if(AnyRadioApplication.stopFlag == 1){
					break;
				}
			
			if(IsBuffering == 1){
				try {
					Thread.sleep(100);
				} catch(Exception e){
					e.printStackTrace();
				}
				continue;
			}
			else if(IsPcmBuffering == 1){
				try {
					Thread.sleep(100);
				} catch(Exception e){
					e.printStackTrace();
				}
				AnyRadioApplication.PlayState = 2;
				continue;
			}
	 	    
			ret = AnyRadioApplication.iPcmBufs.size();

			if(ret == 0){

					try {
						Thread.sleep(10);
					} catch (Exception e) {
						e.printStackTrace();
					}
					AnyRadioApplication.PlayState = 2;
			}
			else{
			itemPcm = AnyRadioApplication.iPcmBufs.get(0);
			AnyRadioApplication.iPcmBufs.remove(0);
			
			// iPcmBufsTmp keeps at most the two most recent blocks; the oldest one is released
			// before a new one is added.
			if(AnyRadioApplication.iPcmBufsTmp.size() > 1){
				itemPcmTmp = AnyRadioApplication.iPcmBufsTmp.get(0);
				AnyRadioApplication.iPcmBufsTmp.remove(0);
				itemPcmTmp.PcmBuf = null;
			}

			AnyRadioApplication.iPcmBufsTmp.addElement(itemPcm);
			
			// During a call the block has already been dequeued, so it is skipped, not delayed.
			// When gVersion is 1 the thread ends here instead.
			if(AnyRadioApplication.gPhoneCalling == 1){
				if(AnyRadio_ConValues.gVersion == 1)
				{
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					AnyRadioApplication.PlayThreadFinish = 1;
					return 0;
				}else{
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}				
			}
			// While the MediaPlayer is playing, PCM blocks are thrown away unwritten. With
			// TimingBufferAudio set to 1, the MediaPlayer is stopped first.
			if(AnyRadioApplication.TimingBufferAudio == 1)
			{
				 if ((AnyRadioApplication.mMediaPlayer!=null)&&(AnyRadioApplication.mMediaPlayer.isPlaying())){
							AnyRadioApplication.DebugLog("DecodePCM StopMedia");
							AnyRadioApplication.mMediaPlayer.stop();
						AnyRadioApplication.PlayState = 2;
						continue;
					}
			}
			else{
				 if ((AnyRadioApplication.mMediaPlayer!=null)&&(AnyRadioApplication.mMediaPlayer.isPlaying())){
					 	AnyRadioApplication.PlayState = 2;
						continue;
					}
			}
			if(AnyRadioApplication.audio != null){
				AnyRadioApplication.audio.write(itemPcm.PcmBuf,0,itemPcm.PcmLength);
			}
			
			// PlayState is 2 while waiting or skipping and 3 after a block is written.
			AnyRadioApplication.PlayState = 3;

			}
		 }
		 
		AnyRadioApplication.PlayThreadFinish = 1;
		AnyRadioApplication.DebugLog("iPcmBufs size = "+AnyRadioApplication.iPcmBufs.size());
		if(AnyRadioApplication.iPcmBufs.size() != 0)
		{
			AnyRadioApplication.iPcmBufs.clear(); // empty the pcm data buffer queue
		}
		return 0;
	 }

	 public void PlayPCM() {
		
	 // start a new thread for playing the PCM data
		 playthread = new PlayThread();
		 playthread.setName("play");
		 playthread.start();
	 }

	/**
	 * Each source byte becomes a two-byte unit, low byte first with a zero high byte, followed by
	 * a two-byte zero terminator. For pLen 3, bytes land at 0, 2 and 4 and the terminator at 6 and
	 * 7 of a 200-byte array.
	 */
	byte[] stringutf16(byte[] pSrc, int pLen) {
		
		
		AnyRadioApplication.DebugLog("len = " + pLen);
		// Sized from the uncapped pLen, so the capped copy and its terminator always fit.
		byte[] pDest = new byte[Math.max(200, pLen * 2 + 2)];
		
		if (pLen > 499){
			pLen = 499;
		}
		
		int i;
		for(i=0; i<pLen; i++){
			pDest[2*i] = pSrc[i];
			pDest[2*i+1] = 0;
		}
		pDest[2*i] = 0;
		pDest[2*i+1] = 0;

		return pDest;
	}


	private void Mms_Protocol(String Domin, String pathName, int port) throws IOException
	{
		Socket socket =  new Socket();
		try
		{
			AnyRadioApplication.DebugLog("Mms_Protocol 1 app.stopFlag ="+AnyRadioApplication.stopFlag);
			AnyRadioApplication.PlayState =0;
			if (AnyRadioApplication.stopFlag==1) return;
			int SeqNumber = 0;
			InetAddress serverAddr = InetAddress.getByName(Domin);
			if (AnyRadioApplication.stopFlag==1) return;
			InetSocketAddress isa=new InetSocketAddress(serverAddr.getHostAddress(), port);
			socket.connect(isa,5000);
			socket.setSoTimeout(10000);
			socket.setKeepAlive(true);
			AnyRadioApplication.DebugLog("Mms_Protocol 2 app.stopFlag ="+AnyRadioApplication.stopFlag);
			if (AnyRadioApplication.stopFlag==1) return;

			AnyRadioApplication.PlayState =1;

			OutputStream outputStream = socket.getOutputStream();
			DataInputStream inputStream = new DataInputStream(socket.getInputStream());

			String sendM="\u001C\u0003NSPlayer/7.0.0.1956; {33715801-BAB3-9D85-24E9-03B90328270A}; Host: "+Host;
			AnyRadioApplication.DebugLog(sendM);
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] send034 = stringutf16(sendM.getBytes(), sendM.length());
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}

			byte[] sendReal = SendCommand(send034,SeqNumber,0x01,0,0x0004000B,sendM.length()*2+2);
			SeqNumber++;
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			outputStream.write(sendReal);
			AnyRadioApplication.DebugLog("Mms_Protocol write end");
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}

			AnyRadioApplication.DebugLog("003NS recv begin");
			byte[] buffer = new byte[255];
			int ret = inputStream.read(buffer,0,255);
			if (ret < 0) {if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;	socket.close();inputStream.close();outputStream.close();return;}
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] send2 = stringutf16("\u0002\0\\\\192.168.0.1\\TCP\\1037".getBytes(),24);
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] send3 = stringutf16f8(buffer,ret,send2,send2.length);
			AnyRadioApplication.DebugLog("stringutf16f8 ok");
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] sendReal1 = SendCommand(send3,SeqNumber,0x02,0,0,58);
			AnyRadioApplication.DebugLog("SendCommand ok");
			SeqNumber++;

			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			outputStream.write(sendReal1);
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] buffer96 = new byte[255];
			ret = inputStream.read(buffer96,0,255);
			if (ret < 0) {if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;	socket.close();inputStream.close();outputStream.close();return;}
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] send4 = stringutf16(pathName.getBytes(),pathName.length());
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] send5 = stringutf16f8(buffer96,ret,send4,send4.length);

			byte[] sendReal2 = SendCommand(send5,SeqNumber,0x05,0,0,pathName.length()*2+10);
			SeqNumber++;
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			outputStream.write(sendReal2);
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] buffer2 = new byte[255];
			ret = inputStream.read(buffer2,0,255);
			if (ret < 0) {if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;	socket.close();inputStream.close();outputStream.close();return;}
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] StrSend15 = Get15SendString(send5,send5.length);

			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			byte[] sendReal3 = SendCommand(StrSend15,SeqNumber,0x15,0x01,0,40);
			SeqNumber++;
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			outputStream.write(sendReal3);
			if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
			int headerLen = 0;
			int StreamIdsNum = 0;
			while (AnyRadioApplication.stopFlag!=1)
			{
				byte[] preheader = new byte[8];
				inputStream.readFully(preheader);
				// 0x02: part of the ASF header
				if ( preheader [4] == 0x02)
				{
					if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
					int packetlen = GetPacketLen(preheader);
					AnyRadioApplication.DebugLog("packetlen = "+packetlen);
					if (packetlen<0)
					{
						if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;
						socket.close();inputStream.close();outputStream.close();return;
					}
					byte[] AsfHeaderTemp = new byte[packetlen];

					if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
					inputStream.readFully(AsfHeaderTemp);
					if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
					DealMMSHeader(AsfHeaderTemp,packetlen,headerLen);
					headerLen += packetlen;
					byte[] strAsfHeaderTmp=GetMMSASFHeader(headerLen);
					if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
					// header is complete when it ends with 1,1
					if (strAsfHeaderTmp[headerLen-1]==1&&strAsfHeaderTmp[headerLen-2]==1)
					{
						if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
						byte[] strAsfHeader=GetMMSASFHeader(headerLen);
						if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
						interpheader(strAsfHeader,headerLen,StreamIdsNum);
						StreamIdsNum=1;
						if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
						int stream_ids0 = Getstreamids();
						if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
						byte[] StrSend33 = Get33SendString(sendReal3,sendReal3.length);
						byte[] sendReal4 = SendCommand(StrSend33,SeqNumber,0x33,StreamIdsNum,0xFFFF|(stream_ids0<<16),2);
						SeqNumber++;
						if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
						outputStream.write(sendReal4);
						if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
						audecNew();
						AnyRadioApplication.iInitWmaDec=1;
						if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
						if (AnalyseFromHeaderJNI(strAsfHeader,headerLen,0)>=0)
						{
							if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
							AnyRadioApplication.DebugLog(wFormatTag+"");
							AnyRadioApplication.DebugLog(nChannels+"");
							AnyRadioApplication.DebugLog(nSamplesPerSec+"");
							AnyRadioApplication.DebugLog(nAvgBytesPerSec+"");
							AnyRadioApplication.DebugLog(nBlockAlign+"");
							AnyRadioApplication.DebugLog(wBitsPerSample+"");
							AnyRadioApplication.DebugLog(cbSize+"");
							AnyRadioApplication.DebugLog(encoudOptPara+"");
							if(audecInit()!=0)
							{
								AnyRadioApplication.DebugLog("init failed");
								if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;
								socket.close();inputStream.close();outputStream.close();return;
							}
							if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
							if (AnyRadioApplication.iInitAudioFinish==0)
							{
								InitAudio();
								AnyRadioApplication.iInitAudioFinish=1;
							}
							if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}

							byte[] Buf48 = new byte[255];
							int rett = inputStream.read(Buf48,0,255);
							if (rett < 0) {if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;	socket.close();inputStream.close();outputStream.close();return;}
							if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
							byte[] send48 = Get48SendString(sendReal4,sendReal4.length);
							int stream_ids01 = Getstreamids();
							if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
							byte[] sendReal5 = SendCommand(send48,SeqNumber,0x07,1,
								0xFFFF|(stream_ids01<<16),24);
							SeqNumber++;
							if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
							outputStream.write(sendReal5);
							if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
							byte[] packet = null;
							AnyRadioApplication.durationTime = 0;
							AnyRadioApplication.gBufferTime = 0L;
							while (true)
							{
								if (IsBuffering==1) AnyRadioApplication.PlayState =2;
								if (AnyRadioApplication.stopFlag==1) break;
								preheader=new byte[8];
								inputStream.readFully(preheader);
								// 0x04: media data packet
								if ( preheader [4] == 0x04)
								{
									int packet_len = GetPacketLen(preheader);
									if (packet_len<0)
									{
										if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;
										socket.close();inputStream.close();outputStream.close();return;
									}
									if (AnyRadioApplication.gWifi==1)
										AnyRadioApplication.gWifiCapacity += packet_len;
									else
										AnyRadioApplication.gGprsCapacity += packet_len;
									FlushFlowMessage();
									if (packet==null) packet=new byte[packet_len];
									inputStream.readFully(packet);
									byte[] payloadBuf = AnalysePayloadJNI(packet,packet_len,0);
									if (payloadLen==0) continue;
									AnyRadio_ItemPayload itemPay = new AnyRadio_ItemPayload();
									itemPay.payloadBuf=payloadBuf;
									itemPay.payloadlen=payloadLen;
									if (AnyRadioApplication.gRecordFlag==1)
									{
										RecordFile();
										if (fosRecord!=null)
										{
											String filePara = "TS="+timeStamp+"\n";
											fosRecord.write(filePara.getBytes());
											fosRecord.write(payloadBuf);
											AnyRadioApplication.durationTime += timeStamp;
										}
									}
									if (AnyRadioApplication.stopFlag==1) break;
									AnyRadioApplication.iPayBufs.addElement(itemPay);
									if (AnyRadioApplication.stopFlag==1) break;
									AnyRadioApplication.gBufferTime += timeStamp;
									if (AnyRadioApplication.gBufferTime/1000L >= AnyRadioApplication.gLimitTime) IsBuffering=0;
									if (AnyRadioApplication.stopFlag==1) break;
									continue;
								}
								if (AnyRadioApplication.stopFlag==1) break;
								byte[] BufPacket = new byte[4];
								if (AnyRadioApplication.stopFlag==1) break;
								inputStream.readFully(BufPacket);

								int vPacketLen = get_32(BufPacket,0)+4;
								if (vPacketLen<0)
								{
									if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;
									socket.close();inputStream.close();outputStream.close();return;
								}
								byte[] BufPacket1=new byte[vPacketLen];
								if (AnyRadioApplication.stopFlag==1) break;
								inputStream.readFully(BufPacket1);
								int vCommand = get_32(BufPacket1,24)&0x0000FFFF;
								// answer server command 0x1B
								if (vCommand == 0x001B)
								{
									sendReal3 = SendCommand(BufPacket1,SeqNumber,0x1B,0,0,0);
									SeqNumber++;
									outputStream.write(sendReal3);
								}
							}
							socket.close();inputStream.close();outputStream.close();
							return;
						}
						return;
					}
				} else {
					if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
					byte[] BufPacket =new byte[4];
					inputStream.readFully(BufPacket);
					if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
					int vPacketLen = get_32(BufPacket,0)+4;
					if (vPacketLen<0)
					{
						if (AnyRadioApplication.reconnectCount!=100) AnyRadioApplication.netDisconnect=1;
						socket.close();inputStream.close();outputStream.close();return;
					}
					byte[] BufPacket1=new byte[vPacketLen];
					if (AnyRadioApplication.stopFlag==1) {socket.close();inputStream.close();outputStream.close();return;}
					inputStream.readFully(BufPacket1);
				}
			}
			socket.close();inputStream.close();outputStream.close();
		}catch(UnknownHostException e)
		{
			e.printStackTrace();
			AnyRadioApplication.DebugLog(e.toString());
			if (AnyRadioApplication.reconnectCount!=100) {
				AnyRadioApplication.netDisconnect = 1;
			}
			AnyRadioApplication.DebugLog("app.netDisconnect ="+AnyRadioApplication.netDisconnect);
		}catch(IOException e)
		{
			e.printStackTrace();
			socket.close();
			AnyRadioApplication.DebugLog(e.toString());
			if (AnyRadioApplication.reconnectCount!=100) {
				AnyRadioApplication.netDisconnect = 1;
			}
			AnyRadioApplication.DebugLog("app.netDisconnect ="+AnyRadioApplication.netDisconnect);
		}
	}


	// little-endian 32-bit value
	private int get_32(byte[] pCmd, int pOffset)
	{
		int ret = pCmd[pOffset] & 0xFF;
		ret |= (pCmd[pOffset + 1] & 0xFF) << 8;
		ret |= (pCmd[pOffset + 2] & 0xFF) << 16;
		return ret | (pCmd[pOffset + 3] & 0xFF) << 24;
	}

	private String GetResponse(DataInputStream inputStream) throws IOException   //get the RTSP response
	{
		byte[] buffer = new byte[1];
		int rbyte = 0;
		int linend = 0;

		StringBuffer response = new StringBuffer(512);
		if(AnyRadioApplication.stopFlag==1) return "NoResponse";

		while(AnyRadioApplication.stopFlag!=1)
		{			
			rbyte = inputStream.read(buffer);
			if(rbyte<0)
				return "NoResponse";
			String vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")){
				rbyte = inputStream.read(buffer);//skip \n;
				vc_reader = new String(buffer);
				response.append(vc_reader);
				break;
			}
			else if(vc_reader.equals("\n")) linend = 1;
			else linend = 0;
		}
		
		return response.toString();
	}

	private void Rtsp_Protocol(String Domin, String pathName, int port) throws IOException {
		Socket sock = new Socket();
		try {
			AnyRadioApplication.PlayState=0;
			if(AnyRadioApplication.stopFlag==1) return ;
			InetAddress serverAddr = InetAddress.getByName(Domin);
			if(AnyRadioApplication.stopFlag==1) return ;
			InetSocketAddress tmpAddre = new InetSocketAddress(serverAddr.getHostAddress(),
					port );
			sock.connect(tmpAddre, 5000);
			sock.setSoTimeout(10000);
			sock.setKeepAlive(true);
			if(AnyRadioApplication.stopFlag==1) return ;
			OutputStream toServer = sock.getOutputStream();
			DataInputStream inputStream = new DataInputStream(sock
					.getInputStream());
			AnyRadioApplication.PlayState=1;
			String sendM = "OPTIONS rtsp://"+Host+"/"+pathName+" RTSP/1.0\r\n" +
							"CSeq: 1\r\n" +
							"ClientChallenge: 9e26d33f2984236010ef6253fb1887f7\r\n" +
							"PlayerStarttime: [28/03/2003:22:50:23 00:00]\r\n" +
							"CompanyID: KnKV4M4I/B2FjJ1TToLycw==\r\n"+
							"GUID: 00000000-0000-0000-0000-000000000000\r\n\r\n";
			AnyRadioApplication.DebugLog(sendM);
			toServer.write(sendM.getBytes());
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			String response = GetResponse(inputStream);
			if (response.indexOf("200") < 0) {
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			AnyRadioApplication.DebugLog(response);
	 		
			String tag = "RealChallenge1:";
			if(response.indexOf(tag)>=0)  // RealAudio stream
			{	
				AnyRadioApplication.raDecode=1;
				byte[] challenge1 = new byte[64];
				getStrV(response.getBytes(), challenge1, tag.getBytes());
				AnyRadioApplication.DebugLog("ra Channel: len =" + challengeLen);
				String tmp = new String(challenge1, 0, challengeLen);
				AnyRadioApplication.DebugLog("challenge1:" + tmp);
				sendM = "DESCRIBE rtsp://"+Domin+"/"+pathName+" RTSP/1.0\r\n" +
						"CSeq: 2\r\n" +
						"Accept: application/sdp\r\n\r\n";
				AnyRadioApplication.DebugLog(sendM);
				if(AnyRadioApplication.stopFlag==1) 
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return ;
				}
				toServer.write(sendM.getBytes());
				response = GetResponse(inputStream);
				AnyRadioApplication.DebugLog(response);
				if (response.indexOf("200") < 0) {
					if (AnyRadioApplication.reconnectCount!=100)
						AnyRadioApplication.netDisconnect = 1;
					sock.close();
					inputStream.close();
					toServer.close();
					return;
				}
				if(AnyRadioApplication.stopFlag==1) 
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return ;
				}
				int len = GetContentLengthJNI(response.getBytes()); // get the Content-Length
				AnyRadioApplication.DebugLog("len :" + len);
				if(len <0)
				{
					if (AnyRadioApplication.reconnectCount!=100)
						AnyRadioApplication.netDisconnect = 1;
					sock.close();
					inputStream.close();
					toServer.close();
					return;				
				}
				byte[] asfheader64 = readBody(inputStream, len);
				raAsfHeaderLength = len;
				raAsfHeader = new String(asfheader64);
				AnyRadioApplication.DebugLog("asf :" + raAsfHeader);
				if(AnyRadioApplication.stopFlag==1)
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return;
				}
				AnyRadioApplication.DebugLog("begin GetpHdr");
				int res = GetpHdr(asfheader64);
				AnyRadioApplication.DebugLog("end GetpHdr");
				byte[] setT = GetSetT(asfheader64);
				byte[] setT2 = GetSetT2(asfheader64);
				AnyRadioApplication.DebugLog("GetpHdr res :" + res);
				AnyRadioApplication.DebugLog("nChannels :" + nChannels);
				AnyRadioApplication.DebugLog("nSamplesPerSec :" + nSamplesPerSec);
				AnyRadioApplication.DebugLog("ulNumStreams :" + ulNumStreams);
				if (res < 0) {
					if (AnyRadioApplication.reconnectCount!=100)
						AnyRadioApplication.netDisconnect = 1;
					sock.close();
					inputStream.close();
					toServer.close();
					return;
				}
				String SetT = new String(setT);
				AnyRadioApplication.DebugLog("SetT :" + SetT);
				if(AnyRadioApplication.iInitAudioFinish == 0){
					InitAudio();
					AnyRadioApplication.iInitAudioFinish=1;
				}
				byte[] challenge2 = new byte[64];
				byte[] checksum = new byte[34];
				realChecksum(challenge2, checksum, challenge1);
				String schallenge2 = new String(challenge2, 0, challenge2Len);
				String schecksum = new String(checksum, 0, checksumLen);
				AnyRadioApplication.DebugLog("schallenge2:" + schallenge2 + "schecksum:" + schecksum);
				String sendSetup = "SETUP rtsp://" + Domin + "/" + pathName + "/" + SetT
						+ " RTSP/1.0\r\nCSeq: 3\r\nRealChallenge2: " + schallenge2
						+ ", sd=" + schecksum
						+ "\r\nTransport: x-pn-tng/tcp;mode=play,rtp/avp/tcp;unicast;mode=play\r\n\r\n";
				AnyRadioApplication.DebugLog(sendSetup);
				if(AnyRadioApplication.stopFlag==1)
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return ;
				}
				toServer.write(sendSetup.getBytes());
				response = GetResponse(inputStream);
				AnyRadioApplication.DebugLog(response);
				if (response.indexOf("200") < 0) {
					if (AnyRadioApplication.reconnectCount!=100)
						AnyRadioApplication.netDisconnect = 1;
					sock.close();
					inputStream.close();
					toServer.close();
					return;
				}
				if(AnyRadioApplication.stopFlag==1)
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return ;
				}
				byte[] sessionid = GetSessionID(response.getBytes());   //get the rtsp SessionID;
				String session = new String(sessionid);
				AnyRadioApplication.DebugLog("session = "+session);
				if(AnyRadioApplication.stopFlag==1)
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return ;
				}
				if(setT2!=null)
				{
					String SetT2 = new String(setT2);
					AnyRadioApplication.DebugLog("SetT2 :" + SetT2);
					if(!SetT2.equals(SetT))
					{
						sendSetup = "SETUP rtsp://" + Domin + "/" + pathName + "/" + SetT2
								+ " RTSP/1.0\r\nCSeq: 4\r\nTransport: x-pn-tng/tcp;mode=play\r\nSession: "
								+ session + "\r\n\r\n";
						AnyRadioApplication.DebugLog(sendSetup);
						toServer.write(sendSetup.getBytes());
						response = GetResponse(inputStream);
						AnyRadioApplication.DebugLog(response);
						if (response.indexOf("200") < 0) {
							if (AnyRadioApplication.reconnectCount!=100)
								AnyRadioApplication.netDisconnect = 1;
							sock.close();
							inputStream.close();
							toServer.close();
							return;
						}
						if(AnyRadioApplication.stopFlag==1)
						{
							sock.close();
							inputStream.close();
							toServer.close();
							return ;
						}
					}
				}
				String sendPARA0 = "SET_PARAMETER rtsp://" + Domin + "/" + pathName + " RTSP/1.0\r\nCSeq: 5\r\n"
						+ "Subscribe: stream=0;rule=0,stream=0;rule=1,stream=1;rule=0,stream=1;rule=1\r\n"
						+ "Session: " + session + "\r\n\r\n";
				AnyRadioApplication.DebugLog(sendPARA0);
				toServer.write(sendPARA0.getBytes());
				response = GetResponse(inputStream);
				AnyRadioApplication.DebugLog("response play =" + response);
				if (response.indexOf("200") < 0) {
					if (AnyRadioApplication.reconnectCount!=100)
						AnyRadioApplication.netDisconnect = 1;
					sock.close();
					inputStream.close();
					toServer.close();
					return;
				}
				String sendPlay = "PLAY rtsp://" + Domin + "/" + pathName + " RTSP/1.0\r\nCSeq: 6\r\n"
						+ "User-Agent: RealMedia Player HelixDNAClient/15.0.2.72 (win32)\r\n"
						+ "Session: " + session + "\r\nRange: npt=0-\r\n\r\n";
				AnyRadioApplication.DebugLog(sendPlay);
				if(AnyRadioApplication.stopFlag==1) 
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return ;
				}
				toServer.write(sendPlay.getBytes());
				response = GetResponse(inputStream);
				AnyRadioApplication.DebugLog("response play =" + response);
				if (response.indexOf("200") < 0) {
					if (AnyRadioApplication.reconnectCount!=100)
						AnyRadioApplication.netDisconnect = 1;
					sock.close();
					inputStream.close();
					toServer.close();
					return;
				}
				if(AnyRadioApplication.stopFlag==1) 
				{
					sock.close();
					inputStream.close();
					toServer.close();
					return ;
				}
				int firsttime=0;
				long currenttime=0;
				int CSeq = 7;
				byte[] buffer = new byte[1];
				while (true) {
					if(IsBuffering==1)
						AnyRadioApplication.PlayState=2;
					if(AnyRadioApplication.stopFlag==1) break;
					byte[] pre = new byte[4];
					inputStream.readFully(pre);
					if(AnyRadioApplication.stopFlag==1) break;
					// interleaved frame ('$') on channel 0
					if(pre[0]==0x24 && pre[1]==0)
					{
						if(AnyRadioApplication.stopFlag==1) break;
						int vRtpPayloadLen = get16M(pre, 2);
						byte[] pay = new byte[vRtpPayloadLen];
						if(AnyRadioApplication.stopFlag==1) break;
						inputStream.readFully(pay);
						if(AnyRadioApplication.stopFlag==1) break;
						byte[] payloadBuf = GetRaPacketData(pay, vRtpPayloadLen);
						if(pay[0]!=0x40)
							vRtpPayloadLen-=9;
						if(AnyRadioApplication.gWifi==1)
							AnyRadioApplication.gWifiCapacity+=vRtpPayloadLen;
						else
							AnyRadioApplication.gGprsCapacity+=vRtpPayloadLen;
						FlushFlowMessage();
						if(AnyRadioApplication.gRecordFlag==1)
						{
							RecordFile();
							if(fosRecord!=null)
							{
								String filePara="RTL="+timeStamp+"|"+vRtpPayloadLen+"\n";
								fosRecord.write(filePara.getBytes());
								fosRecord.write(payloadBuf);
								AnyRadioApplication.durationTime+=timeStamp;
							}
						}
						if(DecodeRaData(payloadBuf, vRtpPayloadLen, AnyRadioApplication.stopFlag)<0)
						{
							if (AnyRadioApplication.reconnectCount!=100)
								AnyRadioApplication.netDisconnect = 1;
							return;
						}
						IsBuffering=0;
						if(AnyRadioApplication.stopFlag==1) break;
						if(firsttime==0)
						{
							firsttime=1;
							currenttime=System.currentTimeMillis()/1000;
						}
						long interval=System.currentTimeMillis()/1000-currenttime;
						if(interval>30){	// keep-alive
							firsttime=0;
							String sendPARA = "SET_PARAMETER * RTSP/1.0\r\nCSeq: " + CSeq
									+ "\r\nPing: Pong\r\nSession: " + session + "\r\n\r\n";
							AnyRadioApplication.DebugLog(sendPARA);
							toServer.write(sendPARA.getBytes());
							CSeq++;
						}
						continue;
					}
					if(AnyRadioApplication.stopFlag==1) break;
					int linend=0;
					while(true)  //skip a text response
					{
						if(AnyRadioApplication.stopFlag==1) break;
						int rbyte=inputStream.read(buffer);
						if(rbyte<0) break;
						String vc_reader = new String(buffer);
						if (linend == 1 && vc_reader.equals("\r")){
							rbyte = inputStream.read(buffer);//skip \n;
							break;
						}
						else if(vc_reader.equals("\n")) linend = 1;
						else linend = 0;
					}
				}
				AnyRadioApplication.DebugLog("RTsp protocol Finish");
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			sendM = "DESCRIBE rtsp://"+Domin+"/"+pathName+" RTSP/1.0\r\n" +
					"Accept: application/sdp\r\n" +
					"CSeq: 2\r\n\r\n";
			AnyRadioApplication.DebugLog(sendM);
			if(AnyRadioApplication.stopFlag==1) 
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
			toServer.write(sendM.getBytes());
			response = GetResponse(inputStream);
			AnyRadioApplication.DebugLog(response);
			if (response.indexOf("200") < 0) {
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			if(response.equals(null)) return ;
			if(AnyRadioApplication.stopFlag==1) 
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
		
			int len = GetContentLengthJNI(response.getBytes()); // get the Content-Length
			if(len <0)
			{
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;				
			}
			byte[] asfheader64 = readBody(inputStream, len);
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			byte[] asfHeader = Base64Decode(asfheader64);

			audecNew();
			AnyRadioApplication.iInitWmaDec=1;
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			if(AnalyseFromHeaderJNI(asfHeader, RtspHeaderLen, 0)<0)
			{
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;				
			}
			AnyRadioApplication.DebugLog(""+wFormatTag);
			AnyRadioApplication.DebugLog(""+nChannels);
			AnyRadioApplication.DebugLog(""+nSamplesPerSec);
			AnyRadioApplication.DebugLog(""+nAvgBytesPerSec);
			AnyRadioApplication.DebugLog(""+nBlockAlign);
			AnyRadioApplication.DebugLog(""+wBitsPerSample);
			AnyRadioApplication.DebugLog(""+cbSize);
			AnyRadioApplication.DebugLog(""+encoudOptPara);
			if(audecInit()!=0)
			{
				AnyRadioApplication.DebugLog("init failed");
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;				
			}
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			if(AnyRadioApplication.iInitAudioFinish == 0){
				InitAudio();
				AnyRadioApplication.iInitAudioFinish=1;
			}

			if(AnyRadioApplication.stopFlag == 1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
			byte control0[] = GetControl0(asfheader64);
			byte control[] = GetControl(asfheader64); // name of track
			String Scontrol = new String(control);
			AnyRadioApplication.DebugLog("Scontrol = "+Scontrol);
			String Scontrol0 = new String(control0);
			AnyRadioApplication.DebugLog("Scontrol0 = "+Scontrol0);
			String sendPARAMETER = "GET_PARAMETER " + Scontrol0 
					+ " RTSP/1.0\r\nCSeq: 3\r\n\r\n";	
			
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
			toServer.write(sendPARAMETER.getBytes());
			response = GetResponse(inputStream);
			if (response.indexOf("200") < 0) {
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}

			String sendSetup = "SETUP " + Scontrol0 + "/"+ Scontrol 
			+ " RTSP/1.0\r\nCSeq: 4\r\nTransport: RTP/AVP/TCP;unicast;interleaved=0-1;ssrc=183ad6d6;mode=PLAY\r\n\r\n";
			AnyRadioApplication.DebugLog(sendSetup);
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
			toServer.write(sendSetup.getBytes());
			response = GetResponse(inputStream);
			if (response.indexOf("200") < 0) {
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
			byte[] sessionid = GetSessionID(response.getBytes());   //get the rtsp SessionID;
			String session = new String(sessionid);
			AnyRadioApplication.DebugLog("session = "+session);
			if(AnyRadioApplication.stopFlag==1)
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
			String sendPlay = "PLAY " + Scontrol0 + " RTSP/1.0\r\nSession: "
					+ session + "\r\nCSeq: 5\r\nRange: npt=0.000-\r\n\r\n";
			AnyRadioApplication.DebugLog(sendPlay);
			if(AnyRadioApplication.stopFlag==1) 
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
			toServer.write(sendPlay.getBytes());
			response = GetResponse(inputStream);
			if (response.indexOf("200") < 0) {
				if (AnyRadioApplication.reconnectCount!=100)
					AnyRadioApplication.netDisconnect = 1;
				sock.close();
				inputStream.close();
				toServer.close();
				return;
			}
			if(AnyRadioApplication.stopFlag==1) 
			{
				sock.close();
				inputStream.close();
				toServer.close();
				return ;
			}
		    AnyRadioApplication.DebugLog(response);
			int SeqNumber = 6;
			int firsttime=0;		
			long currenttime=0;
			byte[] buffer = new byte[1];
			byte[] pre;
			int vRtpPayloadLen = 0;
			byte[] pay;
			int rbyte = 0;
			int linend=0;
			int vAsfPacketLen = 0;
			AnyRadioApplication.durationTime=0;
			AnyRadioApplication.gBufferTime=0;
			while (true) {
				if(IsBuffering==1)
					AnyRadioApplication.PlayState=2;
				if(AnyRadioApplication.stopFlag==1) break;
				if(firsttime==0)
				{
					firsttime=1;
					currenttime=System.currentTimeMillis()/1000;
				}
				long interval=System.currentTimeMillis()/1000-currenttime;
				if(interval>30){	// keep-alive
					firsttime=0;
					String sendPARA = null;
					if(Scontrol0==null){
						sendPARA = "GET_PARAMETER rtsp://" + Domin + "/" +pathName
						+ " RTSP/1.0\r\nAccept-Charset: UTF-8, *;q=0.1\r\nX-Accept-Authentication: Negotiate, NTLM, Digest, Basic\r\nAccept-Language: zh-cn, *;q=0.1\r\nSession: "
								+ session + "\r\nCSeq: " + SeqNumber + "\r\n\r\n";			
					}else{
						sendPARA = "GET_PARAMETER " + Scontrol0
						+ " RTSP/1.0\r\nAccept-Charset: UTF-8, *;q=0.1\r\nX-Accept-Authentication: Negotiate, NTLM, Digest, Basic\r\nAccept-Language: zh-cn, *;q=0.1\r\nSession: "
						+ session + "\r\nCSeq: " + SeqNumber + "\r\n\r\n";							
					}
					AnyRadioApplication.DebugLog(sendPARA);
					toServer.write(sendPARA.getBytes());
					SeqNumber++;
				}
				pre = new byte[4];
				inputStream.readFully(pre);
				if(AnyRadioApplication.stopFlag==1) break;
				// not an interleaved frame ('$'): a text response follows
				if(pre[0]!=0x24)
				{
					if(AnyRadioApplication.stopFlag!=1)
					{
						rbyte=0;
						linend=0;
						while(true)  //skip a text response
						{
							if(AnyRadioApplication.stopFlag==1) break;
							rbyte=inputStream.read(buffer);
							if(rbyte<0) break;
							String vc_reader = new String(buffer);
							if (linend == 1 && vc_reader.equals("\r")){
								rbyte = inputStream.read(buffer);//skip \n;
								break;
							}
							else if(vc_reader.equals("\n")) linend = 1;
							else linend = 0;
						}
						continue;
					}
					else
						break;
				}
				vRtpPayloadLen = get16M(pre, 2);
				if(AnyRadioApplication.stopFlag==1) break;
				if (vRtpPayloadLen <0)
				{
					if (AnyRadioApplication.reconnectCount!=100)
						AnyRadioApplication.netDisconnect = 1;
					sock.close();
					inputStream.close();
					toServer.close();
					return;
				}
				if(AnyRadioApplication.gWifi==1)
					AnyRadioApplication.gWifiCapacity+=vRtpPayloadLen;
				else
					AnyRadioApplication.gGprsCapacity+=vRtpPayloadLen;
				FlushFlowMessage();
				pay = new byte[vRtpPayloadLen];
				if(AnyRadioApplication.stopFlag==1) break;
				inputStream.readFully(pay);
				if(AnyRadioApplication.stopFlag==1) break;
				vAsfPacketLen = get16M(pay, 14)-4;
				byte[] packet = GetRtspPacket(pay, vAsfPacketLen);
				if(AnyRadioApplication.stopFlag==1) break;
				byte[] payloadBuf = AnalysePayloadJNI(packet, vAsfPacketLen, 0);
				
				if(payloadLen!=0)
				{
					AnyRadio_ItemPayload itemPay=new AnyRadio_ItemPayload();
					itemPay.payloadBuf=payloadBuf;
					itemPay.payloadlen=payloadLen;
					if(AnyRadioApplication.gRecordFlag==1)
					{
						RecordFile();
						if(fosRecord!=null)
						{
							String filePara="TS="+timeStamp+"\n";
							fosRecord.write(filePara.getBytes());
							fosRecord.write(payloadBuf);
							AnyRadioApplication.durationTime+=timeStamp;
						}
					}

				    AnyRadioApplication.iPayBufs.addElement(itemPay);
					if(AnyRadioApplication.stopFlag==1) break;	
					AnyRadioApplication.gBufferTime+=timeStamp;
					if(AnyRadioApplication.gBufferTime/1000>=AnyRadioApplication.gLimitTime)
						IsBuffering=0;
					if(AnyRadioApplication.stopFlag==1) break;
				}															
			}
			AnyRadioApplication.DebugLog("RTsp protocol Finish");
			sock.close();
			inputStream.close();
			toServer.close();

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			if (AnyRadioApplication.reconnectCount!=100)
				AnyRadioApplication.netDisconnect = 1;
			AnyRadioApplication.DebugLog("app.netDisconnect =" + AnyRadioApplication.netDisconnect);
		} catch (IOException e1) {
			e1.printStackTrace();
			sock.close();
			if (AnyRadioApplication.reconnectCount!=100)
				AnyRadioApplication.netDisconnect = 1;
			AnyRadioApplication.DebugLog("app.netDisconnect =" + AnyRadioApplication.netDisconnect);
		}

	}


	public int User_Login() throws IOException{
		int n_ret = -1;
		try {
			String filePath=AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+"_idpwd"+".key";
			File myFilePath=new File(filePath);
	        if(myFilePath.exists()){
				Reader reader=new FileReader(filePath);
				BufferedReader buffer=new BufferedReader(reader);
				String tempstring=buffer.readLine();
				if(tempstring!=null && tempstring.indexOf("|")>=0){
					String[] pValues = tempstring.split("\\|");
					String userID = pValues[0];
					String pwd = pValues[1];
					InetAddress serverAddr = InetAddress.getByName(AnyRadio_ConValues.gServerURL);
					Socket socket = new Socket();
					InetSocketAddress isa    =new InetSocketAddress(serverAddr.getHostAddress(), 80);
					socket.connect(isa,10000);
					String sendtohost = "GET /userLogin.jsp?userID=" + userID + "&password=" + pwd
							+ "&userName=" + AnyRadioApplication.userName.replace(" ", "")
							+ "&userPwd=" + AnyRadioApplication.userPwd.replace(" ", "")
							+ "&sysid=" + AnyRadio_ConValues.gIntSysID 
							+ "&version=" + AnyRadio_ConValues.gIntVersionID
							+ "&channelid=" + AnyRadio_ConValues.gIntChannelID
							+ " HTTP/1.1\r\n"
							+ "Accept: */*\r\n"
							+ "Accept-Language: zh-cn\r\n"
							+ "Accept-Encoding: identity\r\n"
							+ "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n"
							+ "Host: "+serverAddr.getHostAddress()+":80\r\n" + "Connection: Keep-Alive\r\n\r\n";
					OutputStream outputStream = socket.getOutputStream();
					DataInputStream inputStream = new DataInputStream(socket.getInputStream());
					outputStream.write(sendtohost.getBytes());
					String vc_reader = "";
					byte[] b=new byte[1];
					int len = -1;
					StringBuffer response = new StringBuffer(1024);
					int linend = 0;
					//逐字节读取响应头，直到空行
					while((len = inputStream.read(b))>=0) {
						vc_reader = new String(b);
						response.append(vc_reader);
						if(linend==1 && vc_reader.equals("\r")){
							len = inputStream.read(b);vc_reader = new String(b);response.append(vc_reader);
							break;
						}
						if(!vc_reader.equals("\n")) linend=0;else linend=1;
					}
					if(response.indexOf("200")>=0) {
						len = GetContentLengthJNI(response.toString().getBytes());
						byte[] data;
						if(len<=0) {				
							socket.close();
							inputStream.close();
							outputStream.close();
							n_ret = -2;
						}
						else {
							data = new byte[len];
							inputStream.readFully(data);
							String tmpdata = new String(data);
							AnyRadioApplication.DebugLog("data:= "+tmpdata);
							if(tmpdata.equals("Fail")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -3;
							}
							else if(tmpdata.equals("Parameter_Error")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -4;
							}
							else if(tmpdata.equals("NoActiv")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -5;
							}
							else{
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = 1;
								AnyRadioApplication.LoginState = 1;
							}
						}
					}
					else {
						socket.close();
						inputStream.close();
						outputStream.close();
						n_ret = -2;
					}
		    	}
	        }
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}catch (IOException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}
		return n_ret;
	}

	public int User_Register() throws IOException{
		int n_ret = -1;
		try {
			String filePath=AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+"_idpwd"+".key";
			File myFilePath=new File(filePath);
	        if(myFilePath.exists()){
				Reader reader=new FileReader(filePath);
				BufferedReader buffer=new BufferedReader(reader);
				String tempstring=buffer.readLine();
				if(tempstring!=null && tempstring.indexOf("|")>=0){
					String[] pValues = tempstring.split("\\|");
					String userID = pValues[0];
					String pwd = pValues[1];
					InetAddress serverAddr = InetAddress.getByName(AnyRadio_ConValues.gRegesterUrl);
					Socket socket = new Socket();
					InetSocketAddress isa    =new InetSocketAddress(serverAddr.getHostAddress(), 80);
					socket.connect(isa,10000);
					String sendtohost = "GET /" + AnyRadio_ConValues.gRegesterPath + "?"
							+ "userID=" + userID + "&password=" + pwd
							+ "&userName=" + AnyRadioApplication.userName.replace(" ", "")
							+ "&userPwd=" + AnyRadioApplication.userPwd.replace(" ", "")
							+ "&email=" + AnyRadioApplication.email.replace(" ", "")
							+ "&sysid=" + AnyRadio_ConValues.gIntSysID 
							+ "&version=" + AnyRadio_ConValues.gIntVersionID
							+ "&channelid=" + AnyRadio_ConValues.gIntChannelID
							+ " HTTP/1.1\r\n"
							+ "Accept: */*\r\n"
							+ "Accept-Language: zh-cn\r\n"
							+ "Accept-Encoding: identity\r\n"
							+ "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n"
							+ "Host: "+serverAddr.getHostAddress()+":80\r\n" + "Connection: Keep-Alive\r\n\r\n";
					OutputStream outputStream = socket.getOutputStream();
					DataInputStream inputStream = new DataInputStream(socket.getInputStream());
					outputStream.write(sendtohost.getBytes());
					String vc_reader = "";
					byte[] b=new byte[1];
					int len = -1;
					StringBuffer response = new StringBuffer(1024);
					int linend = 0;
					//逐字节读取响应头，直到空行
					while((len = inputStream.read(b))>=0) {
						vc_reader = new String(b);
						response.append(vc_reader);
						if(linend==1 && vc_reader.equals("\r")){
							len = inputStream.read(b);vc_reader = new String(b);response.append(vc_reader);
							break;
						}
						if(!vc_reader.equals("\n")) linend=0;else linend=1;
					}
		    		AnyRadioApplication.DebugLog(response.toString());
					if(response.indexOf("200")>=0) {
						len = GetContentLengthJNI(response.toString().getBytes());
						AnyRadioApplication.DebugLog("data length= "+len);
						byte[] data;
						if(len<=0) {				
							socket.close();
							inputStream.close();
							outputStream.close();
							n_ret = -2;
						}
						else {
							data = new byte[len];
							inputStream.readFully(data);
							String tmpdata = new String(data);
							AnyRadioApplication.DebugLog("data:= "+tmpdata);
							if(tmpdata.equals("DupUserName")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -3;
							}
							else if(tmpdata.equals("Parameter_Error")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -4;
							}
							else if(tmpdata.equals("Fail")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -5;
							}
							else if(tmpdata.equals("RegSucToActiv")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -6;
							}
							else{
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = 1;
							}
						}
					}
					else {
						socket.close();
						inputStream.close();
						outputStream.close();
						n_ret = -2;
					}
		    	}
	        }
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}catch (IOException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}
		return n_ret;
	}

	public int ReadRegisterINFO() throws IOException{
		int n_ret = -1;
		try {
			String myfilePath = AnyRadio_ConValues.gMyFilePath + AnyRadio_ConValues.gIntSysID + "_"
					+ "reguser.dat";
			File myFilePath=new File(myfilePath);
			if(myFilePath.exists()){
				AnyRadioApplication.DebugLog("found user register file "+AnyRadio_ConValues.gIntSysID+"_reguser.dat");
				BufferedReader buffer = new BufferedReader(new FileReader(myFilePath));
				String tempstring;
				while((tempstring = buffer.readLine()) != null){
					if(tempstring.indexOf("|")>=0){
						AnyRadioApplication.DebugLog("read user info");
						String[] pValues = tempstring.split("\\|");
						if(pValues.length>=2) {
							AnyRadioApplication.userName = pValues[0];
							AnyRadioApplication.userPwd = pValues[1];
						}
						else return n_ret;
					}
				}
				buffer.close();
				n_ret = 1;
			}
			else AnyRadioApplication.DebugLog("no user register file "+AnyRadio_ConValues.gIntSysID+"_reguser.dat");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n_ret;
	}

	public int WriteRegisterINFO(){
		try {
		    String myfilePath=AnyRadio_ConValues.gMyFilePath + AnyRadio_ConValues.gIntSysID + "_"
		    	+"reguser.dat";
			File userFilePath=new File(myfilePath);
	        if(!userFilePath.exists()){
	        	userFilePath.createNewFile();
	        }
        	FileOutputStream fos = new FileOutputStream(userFilePath, false);
        	String temp = AnyRadioApplication.userName.replace(" ", "") + "|"
        				+ AnyRadioApplication.userPwd.replace(" ", "");
        	AnyRadioApplication.DebugLog("write user info");
        	fos.write(temp.getBytes());
        	fos.close();
			AnyRadioApplication.DebugLog("write user register file ok "+AnyRadio_ConValues.gIntSysID+"_reguser.dat");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 通过Http方式下载文件
	 */
	private int HttpGetTimingAudioPack() throws IOException{
		int n_Ret = -1;
		String filePath=AnyRadio_ConValues.gFilePath+"timingAudio";
		File myFilePath=new File(filePath);
		if(AnyRadioApplication.gTimingAudioPack==null) ;
		else if(AnyRadioApplication.gTimingAudioPack.length()<=12) ;
		else {
			//通过http方式下载文件
			AnyRadioApplication.DebugLog("filePath:"+filePath);
			AnyRadioApplication.DebugLog("app.gTimingAudioPack:"+AnyRadioApplication.gTimingAudioPack);
			MyGetHttpData(AnyRadioApplication.gTimingAudioPack,filePath);
			n_Ret = 1;
		}
		return n_Ret;
	}

	/**
	 * 通过Http方式下载文件
	 */
	private int HttpGetAudioPack() throws IOException{
		int n_Ret = 1;
		DeleteAudioPack();
		String filePath=AnyRadio_ConValues.gFileFolderAudioPack+"/"+"audiopack";
		File myFilePath=new File(filePath);
		if(AnyRadioApplication.gAudioPack==null) ;
		else if(AnyRadioApplication.gAudioPack.length()<=12) ;
		else {
			MyGetHttpData(AnyRadioApplication.gAudioPack,filePath);
			if(myFilePath.exists()) {
				InputStream in = new FileInputStream(myFilePath);
				//每条记录: 4字节ID, 4字节(跳过), 4字节长度, 数据; ID为999999时结束
				while(true){
					if(AnyRadioApplication.noWiftCancel == 1){
						AnyRadioApplication.DebugLog("cancel data thread");
						return -1;
					}
					try {
						byte[] tempbytes = new byte[4];
				        in.read(tempbytes);
				        int ID = GetIntFromBytes(tempbytes);
				        if(ID == 999999){
				        	n_Ret = 1;break;
				        }
						tempbytes = new byte[4];
				        in.read(tempbytes);
						tempbytes = new byte[4];
				        in.read(tempbytes);
				        int len = GetIntFromBytes(tempbytes);
				        if(len<0 || len>myFilePath.length()){
				        	n_Ret = 1;break;
				        }
						tempbytes = new byte[len];
				        in.read(tempbytes);
						String audiofilePath=AnyRadio_ConValues.gFileFolderAudioPack+"/"
							+"audio"+"_"+ID;
						File myAudioFilePath=new File(audiofilePath);
				        if(!myAudioFilePath.exists()){
				        	myAudioFilePath.createNewFile();
				        }
			        	FileOutputStream fos = new FileOutputStream(myAudioFilePath, false);
			        	fos.write(tempbytes);
			        	fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						return -1;
					}
				}
				if(myFilePath.exists()) myFilePath.delete();
			}
			else {AnyRadioApplication.DebugLog("no file:"+filePath);}
		}
		return n_Ret;
	}

	private int MyGetHttpData(String packpath, String filePath){	     
	     try
	     {    	    	
	    	 URL mUrl = new URL(packpath);
		     HttpURLConnection httpurlconnection = (HttpURLConnection)mUrl.openConnection();
		     httpurlconnection.setDoOutput(true);
		     httpurlconnection.connect();
		     InputStream inputStream = httpurlconnection.getInputStream();
		     int pContentLength = httpurlconnection.getContentLength();
		     if (httpurlconnection.getResponseCode()==200 && pContentLength > 0)
		     {
		    	AnyRadioApplication.DebugLog("Receiving...");
		    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    	int clength = 0;
				int repLen = 0;
				int pTmp = 0;
				byte[] response; 
		    	int recount = 0;
		    	while(pTmp < pContentLength){
		    		if(AnyRadioApplication.noWiftCancel == 1){
		    			AnyRadioApplication.DebugLog("cancel data thread");
		    			return -1;
		    		}
					if(recount > 30)
						break;
					if ((clength = inputStream.available()) > 0) {
						response = new byte[clength];
						repLen = inputStream.read(response);
						pTmp += repLen;
						bos.write(response);
					} else {
						recount++;
						Thread.sleep(1000);
					}
		    	}
		    	if(pTmp == pContentLength)
		    	{
		    		AnyRadioApplication.DebugLog("pTmp == pContentLength");
		    		if(bos.size()!=0){
		    			byte[] pResultBuf = bos.toByteArray();
						File myFilePath=new File(filePath);
				        if(!myFilePath.exists()){
				        	myFilePath.createNewFile();
				        }
				        AnyRadioApplication.DebugLog("filePath:"+filePath);
			        	FileOutputStream fos = new FileOutputStream(myFilePath, false);
			        	fos.write(pResultBuf);
			        	fos.close();
			        	bos.close();
			        	httpurlconnection.disconnect();
			        	if(inputStream!=null){
			        		inputStream.close();
			        	}
		    		}
					return 1;
		    	}
		    	else {
		    		httpurlconnection.disconnect();
		    		if(inputStream!=null){
		        		inputStream.close();
		        	}
					return -1;
		    	}
		     }
	    	 else {
	    		 httpurlconnection.disconnect();
	    		 if(inputStream!=null){
	        		inputStream.close();
	        	 }
			     return -1;
	    	 }
	     }catch(Exception ex){
	       ex.printStackTrace();
	     }
	     return -1;
	  }

	private int WriteDefaultRadioFile() throws IOException{
	    String myfilePath=AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_"
	    	+"radiolist.dat";
		File myFilePath=new File(myfilePath);
        if(!myFilePath.exists()){
        	myFilePath.createNewFile();
			AnyRadioApplication.DebugLog("Create file for default radio "+myfilePath);
        }
    	FileOutputStream fos = new FileOutputStream(myFilePath, false);
    	fos.write(AnyRadioApplication.DefaultChannel.getBytes());
    	fos.close();
		return 1;
	}

	public void PlayingDefaultRadio(){
		if(AnyRadioApplication.PlayRecordPCMThreadFinish==0) return;
		boolean ret = checkUserRadio();
		AnyRadioApplication.DebugLog("user radio ret "+ret);
		if(ret){
			UserDefaultRadioMessage();
			return;
		}
        try {
			ReadDefaultRadioFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(AnyRadioApplication.gDefaultRadioListItems==null 
				|| AnyRadioApplication.gDefaultRadioListItems.size()==0) return;
	    if(AnyRadioApplication.dataThreadFinish==1 && AnyRadioApplication.PlayThreadFinish==1){
	    	AnyRadioApplication.gPlayingItem = AnyRadioApplication.gDefaultRadioListItems.get(0);
        	AnyRadio_CommonFuncs.PlayAddress();
    		if(AnyRadioApplication.pBaseActivity!=null) AnyRadioApplication.pBaseActivity.RunLocalServer();
	    }
	}

	public boolean checkUserRadio(){
		boolean bln = false;
		String pFilePath=AnyRadio_ConValues.gFilePath+new Integer(AnyRadio_ConValues.gIntSysID).toString()+"_"+AnyRadio_ConValues.gUserRadioFile;
		File fReader=new File(pFilePath);
		if(!fReader.exists()) return bln;
		InputStreamReader read;
		try {
			read = new InputStreamReader(new FileInputStream(pFilePath),"gbk");
			BufferedReader reader=new BufferedReader(read);
			String tempstring;
			while ((tempstring = reader.readLine()) != null){
				AnyRadioApplication.DebugLog("user set radio:"+tempstring);
				String[] pValues = tempstring.split("\\|");
				if(pValues.length>=8){
					AnyRadioApplication.gPlayingItem = new AnyRadio_ItemBean();		
					AnyRadioApplication.gPlayingItem.ChannelID=pValues[0];
					AnyRadioApplication.gPlayingItem.ChannelName=pValues[1];
					AnyRadioApplication.gPlayingItem.ChannelEnName = pValues[2];
					AnyRadioApplication.gPlayingItem.ChannelContent=pValues[3];
					AnyRadioApplication.gPlayingItem.ChannelAreas=pValues[4];
					AnyRadioApplication.gPlayingItem.ChannelAddress=pValues[5];
					AnyRadioApplication.gPlayingItem.ChannelType=pValues[6];
					AnyRadioApplication.gPlayingItem.ChannelHeat=pValues[7];
					if(pValues.length>=9) AnyRadioApplication.gPlayingItem.ChannelSampleRate = pValues[8];
					else AnyRadioApplication.gPlayingItem.ChannelSampleRate = "0";
					if(pValues.length>=10) AnyRadioApplication.gPlayingItem.ChannelBitRate = pValues[9];
					else AnyRadioApplication.gPlayingItem.ChannelBitRate = "0";
					if(pValues.length>=10 && Integer.parseInt(AnyRadioApplication.gPlayingItem.ChannelBitRate)>64
							&& AnyRadioApplication.slowNetFlag==1) continue;
					if(pValues.length>=11) AnyRadioApplication.gPlayingItem.ChannelAreasNew = pValues[10];
					else AnyRadioApplication.gPlayingItem.ChannelAreasNew = "0";
					if(pValues.length>=12) AnyRadioApplication.gPlayingItem.ChannelAvailable = pValues[11];
					else AnyRadioApplication.gPlayingItem.ChannelAvailable = "1";
					if(pValues.length>=13) AnyRadioApplication.gPlayingItem.FMChannelName = pValues[12];
					else AnyRadioApplication.gPlayingItem.FMChannelName = "";
					bln = true;
					break;
				}
				else {
					if(pValues.length>=6){
						AnyRadioApplication.gPlayingItem = new AnyRadio_ItemBean();		
						AnyRadioApplication.gPlayingItem.ChannelID=pValues[0];
						AnyRadioApplication.gPlayingItem.ChannelName=pValues[1];
						AnyRadioApplication.gPlayingItem.ChannelEnName = pValues[2];
						AnyRadioApplication.gPlayingItem.ChannelContent=pValues[3];
						AnyRadioApplication.gPlayingItem.ChannelAreas=pValues[4];
						AnyRadioApplication.gPlayingItem.ChannelAddress=pValues[5];				
						bln = true;
					}
					break;
				}
			}
			reader.close();
			read.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bln;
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

	static {
		System.loadLibrary("internetradio-jni");
	}

	/**
	 * Sends message 0 to ProcessMessage: the record being played has reached its end.
	 */
	void ProcessDataOver() {
		ProcessMessage.sendEmptyMessage(0);
	}

	/**
	 * The end of an RA recording's file: ProcessDataOver once DecodeRecord has fetched the last PCM
	 * (it does so every 100 ms) and the consumer has taken every block from iPcmBufs, or once
	 * playing stops, so that the PCM decoded ahead still plays.
	 */
	void RaRecordDataOver() {
		for (int i = 0; stopRecordFlag != 1 && (i < 2 || AnyRadioApplication.iPcmBufs.size() > 0); i++) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ProcessDataOver();
	}

	/**
	 * Sends message 1 to ProcessMessage, so that FlushFlow runs on the UI thread.
	 */
	void FlushFlowMessage() {
		ProcessMessage.sendEmptyMessage(1);
	}

	/**
	 * Sends message 2 to ProcessMessage, which plays gPlayingItem once the threads have finished.
	 */
	void UserDefaultRadioMessage() {
		ProcessMessage.sendEmptyMessage(2);
	}

	/**
	 * Adds the traffic counted since the last flush (the totals gWifiCapacity and gGprsCapacity
	 * against oldFlow) to today's entry, and writes the capacity file: the first line holds the
	 * totals as "wifi|gprs", every further line one day as "yyyy-MM-dd|2G3G|wifi".
	 */
	void FlushFlow() {
		if (AnyRadioApplication.gFlowListItems == null) {
			AnyRadio_CommonFuncs.InitReadFlowFromFile();
		}
		String[] pOld = AnyRadioApplication.oldFlow.split("\\|");
		AnyRadio_FlowItemBean today = AnyRadioApplication.gFlowListItems.get(AnyRadioApplication.DayIndex);
		today.Wifi += AnyRadioApplication.gWifiCapacity - Double.parseDouble(pOld[0]);
		today.G23 += AnyRadioApplication.gGprsCapacity - Double.parseDouble(pOld[1]);
		AnyRadioApplication.oldFlow = AnyRadioApplication.gWifiCapacity + "|" + AnyRadioApplication.gGprsCapacity;
		try {
			FileOutputStream fos = new FileOutputStream(AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_capacity.dat", false);
			StringBuilder sb = new StringBuilder(AnyRadioApplication.oldFlow + "\n");
			for (AnyRadio_FlowItemBean item : AnyRadioApplication.gFlowListItems) {
				sb.append(item.Date + "|" + item.G23 + "|" + item.Wifi + "\n");
			}
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the default stations that WriteDefaultRadioFile saved into gDefaultRadioListItems.
	 */
	void ReadDefaultRadioFile() throws IOException {
		AnyRadioApplication.gDefaultRadioListItems = AnyRadio_CommonFuncs.ReadFileToVector(AnyRadio_ConValues.gFilePath
				+ AnyRadio_ConValues.gIntSysID + "_" + "radiolist.dat");
	}

	/**
	 * Downloads the welcome picture of the config (welcome=) over the splash image file.
	 */
	void GetWelcomePicture() {
		if (AnyRadioApplication.gWelcomePath != null && AnyRadioApplication.gWelcomePath.length() > 0) {
			MyGetHttpData(AnyRadioApplication.gWelcomePath, AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gWelcomeFile);
		}
	}

	/**
	 * The int of a 4-byte audio-pack record field, most significant byte first.
	 */
	int GetIntFromBytes(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/**
	 * Downloads the list of web pages shown under the player to gFilePath + gIntSysID + gWebviewUrl.
	 * Returns a negative value on failure.
	 */
	public int GetOnlineUrl(int type) throws IOException {
		if (ServerName == null || UserID == null) {
			return -1;
		}
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		byte[] data = getHttpData("http://" + serverAddr.getHostAddress() + "/getUrl.jsp?userID=" + UserID
				+ "&password=" + Pwd + "&type=" + type + "&sysid=" + AnyRadio_ConValues.gIntSysID
				+ "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID);
		if (data == null) {
			return -1;
		}
		FileOutputStream fos = new FileOutputStream(AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ AnyRadio_ConValues.gWebviewUrl, false);
		fos.write(data);
		fos.close();
		return 1;
	}

	// Entry points of the native library internetradio-jni (src/main/jni). They read and write
	// the format and length fields of this object (PCMLen, payloadLen, timeStamp, nChannels ...).
	public native int GetContentLengthJNI(byte[] httpHeader);
	public native int GetMetaLen(byte[] lenByte);
	public native int AnalyseFromHeaderJNI(byte[] asfHeader, int len, int mode);
	public native byte[] AnalysePayloadJNI(byte[] packet, int len, int mode);
	public native void audecNew();
	public native int audecInit();
	public native void recordAudecInit(int nChannels, int nAvgBytesPerSec, int nBlockAlign, int nSamplesPerSec, int wBitsPerSample, int encoudOptPara, int wFormatTag);
	public native void audecInput(byte[] payload, int len);
	public native void audecDecode();
	public native int GetaudecState();
	public native byte[] audecGetPCM(int pcmLen);
	public native void audecDelete();
	public native void InitMp3Decoder(int mtaint);
	public native void FreeMp3Decoder();
	public native void ResyncMp3Frame(byte[] frame, int len);
	public native void Bufferingframe(byte[] frame, int len);
	public native byte[] AnalyseMp3Frame(int mtaint, int pcmLen, int recordFlag, int limitTime);
	public native int GetErrorPara();
	public native void ResetMp3Time();
	public native int FindFrame();
	public native byte[] GetFrameData();
	public native int GetFrameLength();
	public native int CloseRecordMp3File();
	public native byte[] DecodeRecordMp3File(byte[] frame, int len, int pcmLen, int nChannels);
	public native int InitAAcFile(int sampleIndex, int channels);
	public native byte[] AnalyseAAcFrame(byte[] frame, int len, int pcmLen);
	public native void FreeAAcDecoder();
	public native int GetpHdr(byte[] header);
	public native int DecodeRaData(byte[] data, int len, int stopFlag);
	public native byte[] GetRaPCM();
	public native byte[] GetRaPacketData(byte[] rdtPacket, int len);
	public native byte[] GetSetT(byte[] sdp);
	public native byte[] GetSetT2(byte[] sdp);
	public native void realChecksum(byte[] challenge2Out, byte[] checksumOut, byte[] challenge1);
	public native void getStrV(byte[] response, byte[] out, byte[] tag);
	public native byte[] GetSessionID(byte[] response);
	public native int get16M(byte[] buf, int offset);
	public native byte[] Base64Decode(byte[] sdp);
	public native byte[] GetControl0(byte[] sdp);
	public native byte[] GetControl(byte[] sdp);
	public native byte[] GetRtspPacket(byte[] rtpPayload, int asfPacketLen);
	public native byte[] SendCommand(byte[] body, int seq, int command, int prefix1, int prefix2, int len);
	public native byte[] stringutf16f8(byte[] response, int responseLen, byte[] body, int bodyLen);
	public native byte[] Get15SendString(byte[] prev, int len);
	public native byte[] Get33SendString(byte[] prev, int len);
	public native byte[] Get48SendString(byte[] prev, int len);
	public native int GetPacketLen(byte[] preheader);
	public native void DealMMSHeader(byte[] part, int len, int offset);
	public native byte[] GetMMSASFHeader(int len);
	public native void interpheader(byte[] header, int len, int streamIdsNum);
	public native int Getstreamids();
	public native byte[] GetHandShakeMsg();
	public native void GetHandShakeServerData(byte[] s1, byte[] s2);
	public native byte[] GetAMFConnection(String tcUrl, String appPath);
	public native byte[] GetSendConnectionHeader();
	public native byte[] GetAMFConPart(byte[] connect);
	public native byte[] GetAMFConPartHeader();
	public native byte[] GetSendServerBW();
	public native byte[] GetSendServerBWHeader();
	public native byte[] GetAMFCreateStream();
	public native byte[] GetSendStreamHeader();
	public native byte[] GetSendPing();
	public native byte[] GetSendPingHeader();
	public native byte[] GetSendPlay(String playPara);
	public native byte[] GetSendPlayHeader();
	public native byte[] GetSendPlayHeader2();
}

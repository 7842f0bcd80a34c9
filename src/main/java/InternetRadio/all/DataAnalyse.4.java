package InternetRadio.all;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class DataAnalyse {
	HttpThread httpthread;
	MMsThread mmsthread;
	RecordThread recordthread;
	ExitRecordThread exitrecordthread;
	StopRecordThread stoprecordthread;
	RtspThread rtspthread;
	RtmpThread rtmpthread;
	byte[]  comData;
	String  commonData;
	String pathName;
   	String Domin;
   	String Host;
   	String TimingchannelID;
   	String Timingurl;
   	int port;
   	
   	String ChannelID;
   	
   	DataInputStream inputStreamChannel;
   	OutputStream outputStreamChannel;
   	int nChannels;
   	int pcmLen;
   	String rtmpAppPath;
   	String rtmpPlayPara;
   	String rtmpTcUrl;
   	
	int PCMLen = 0;
	
	/**
	 * Starts at 1 so decoding waits for the first buffer to fill.
	 */
	int IsBuffering = 1;//开始先缓冲
	int IsPcmBuffering = 1;
	int mp3Mtaint = 0;//mp3 全局变量
	
	FileOutputStream fosRecord = null;
	
	private class HttpThread extends Thread {
		public void run() {
			try {
				Http_Protocol(Domin, pathName, port);
				// dataThreadFinish is set on both normal end and IOException, so anything waiting
				// on it is released either way. PlayState 4 is set only on normal end.
				AnyRadioApplication.dataThreadFinish = 1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---HttpThread Run End" + AnyRadioApplication.dataThreadFinish);
			} catch (IOException e) {
				System.out.printf("HttpThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
		}
	}
	
	private class DecodeMp3Thread extends Thread {
		public void run() {
			
			DecodeMp3();
			AnyRadioApplication.DecodeThreadFinish = 1;
		}
	}
	
	private class MMsThread extends Thread {
		public void run() {
			try {
				AnyRadioApplication.DebugLog(Domin);
				AnyRadioApplication.DebugLog(pathName);
				Mms_Protocol(Domin, pathName, port);
				// Same finish handling as the HTTP thread: the flag is set on both paths, and
				// PlayState only on success.
				AnyRadioApplication.dataThreadFinish = 1;
				AnyRadioApplication.PlayState = 4;
				AnyRadioApplication.DebugLog("---hello---MMsThread Run End = " + AnyRadioApplication.dataThreadFinish);
			} catch (IOException e) {
				System.out.printf("MMsThread error");
				AnyRadioApplication.dataThreadFinish = 1;
				e.printStackTrace();
			}
			
		}
		
	}
	
	
	
	private class RecordThread extends Thread {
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
	
	private class RecordUserTimingThread extends Thread {
		public void run() {
			try {
				
				record_user_timing_channel(TimingchannelID,Timingurl);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class StopRecordThread extends Thread {
		public void run() {
			try {
				stoprecord_user_channel(ChannelID);
				AnyRadioApplication.DebugLog(" stop RecordThread End");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private class ExitRecordThread extends Thread {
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
				URL url = new URL("http://10.0.0.172/getAppServer.jsp?" + InParam);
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
					 "Accept-Encoding: gzip, deflate\r\n" +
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
		if ( returnValue < 0 && linend != 2 && response.length() >= 0 && !(response.length() > 0 && response.charAt(response.length() - 1) == '\n' && false) )
		{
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
					AnyRadio_ItemPayload itemPay_t = (AnyRadio_ItemPayload)AnyRadioApplication.iFlvBufs.get(0);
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
					AnyRadio_ItemPayload itemPay_t = (AnyRadio_ItemPayload)AnyRadioApplication.iFlvBufs.get(0);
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
	
	
}

package InternetRadio.all;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class DataAnalyse{
	
	String Host;
	int payloadLen;
	int timeStamp = -1;
	int IsBuffering = 1;
	public String raAsfHeader = "";
	public int raAsfHeaderLength = 0;
	FileOutputStream fosRecord = null;

	// little-endian 32-bit value
	private int get_32(byte[] pCmd, int pOffset)
	{
		int ret = pCmd[pOffset] & 0xFF;
		ret |= (pCmd[pOffset + 1] & 0xFF) << 8;
		ret |= (pCmd[pOffset + 2] & 0xFF) << 16;
		return ret | (pCmd[pOffset + 3] & 0xFF) << 24;
	}

	// reads a body of the given length, growing the buffer only as data arrives
	private byte[] readBody(DataInputStream inputStream, int len) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0)
		{
			int n = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
				throw new EOFException();
			body.write(chunk, 0, n);
			remaining -= n;
		}
		return body.toByteArray();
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
			String vc_reader = new String(buffer
					);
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
	
	int challengeLen=0;
	int challenge2Len=0;
	int checksumLen=0;

	int cbSize;
	int wFormatTag;
	int nChannels;
	int nSamplesPerSec;
	int nAvgBytesPerSec;
	int nBlockAlign;
	int wBitsPerSample;
	int encoudOptPara;
	int ulNumStreams;
	int RtspHeaderLen;

	
	private void Rtsp_Protocol(String Domin, String pathName, int port) throws IOException {
		try {
			AnyRadioApplication.PlayState=0;
			if(AnyRadioApplication.stopFlag==1) return ;
			InetAddress serverAddr = InetAddress.getByName(Domin);
			if(AnyRadioApplication.stopFlag==1) return ;
			Socket sock = new Socket();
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
			if (AnyRadioApplication.reconnectCount!=100)
				AnyRadioApplication.netDisconnect = 1;
			AnyRadioApplication.DebugLog("app.netDisconnect =" + AnyRadioApplication.netDisconnect);
		}

	}

}

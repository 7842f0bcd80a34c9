package InternetRadio.all;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class DataAnalyse {
	String Host;
	int cbSize;
	int encoudOptPara;
	int nAvgBytesPerSec;
	int nBlockAlign;
	int nChannels;
	int nSamplesPerSec;
	int payloadLen;
	int wBitsPerSample;
	int wFormatTag;
	int timeStamp = -1;
	int IsBuffering = 1;
	FileOutputStream fosRecord = null;

	private void Mms_Protocol(String Domin, String pathName, int port) throws IOException
	{
		try
		{
			AnyRadioApplication.DebugLog("Mms_Protocol 1 app.stopFlag ="+AnyRadioApplication.stopFlag);
			AnyRadioApplication.PlayState =0;
			if (AnyRadioApplication.stopFlag==1) return;
			int SeqNumber = 0;
			InetAddress serverAddr = InetAddress.getByName(Domin);
			if (AnyRadioApplication.stopFlag==1) return;
			Socket socket =  new Socket();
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
										AnyRadioApplication.gWifiCapacity += (double)packet_len;
									else
										AnyRadioApplication.gGprsCapacity += (double)packet_len;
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
									AnyRadioApplication.gBufferTime += (long)timeStamp;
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
			AnyRadioApplication.DebugLog(e.toString());
			if (AnyRadioApplication.reconnectCount!=100) {
				AnyRadioApplication.netDisconnect = 1;
			}
			AnyRadioApplication.DebugLog("app.netDisconnect ="+AnyRadioApplication.netDisconnect);
		}
	}
}

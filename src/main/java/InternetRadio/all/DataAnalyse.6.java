package InternetRadio.all;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class DataAnalyse {
	    String Host;
	    int aacSample_Index;
	    int cbSize;
	    int encoudOptPara;
	    int nAvgBytesPerSec;
	    int nBlockAlign;
	    int nChannels;
	    int nSamplesPerSec;
	    int packetLen;
	    int payloadLen;
	    int wBitsPerSample;
	    int wFormatTag;
	    int timeStamp = -1;           //flv时间戳
	    long AACTimeStamp = 0;
	    long AACTimeLastStamp = 0;
	    int IsBuffering = 1;          //是否正在缓冲
	    int IsPcmBuffering = 1;       //pcm buffering flag
	    int frameCount = 0;           //帧数
		int mp3Mtaint = 0;            //桢长
	    FileOutputStream fosRecord = null; //录音文件
	    private String para = "";     //过渡标志参量值
	    
	  //HTTP协议处理
	    private void Http_Protocol(String Domin,String pathName,int httpport) throws IOException
	    {
		    try {
			    IsPcmBuffering = 1;
			    AnyRadioApplication.PlayState = 0;
			    AnyRadioApplication.iPcmBufs.setSize(0);
			    
				//服务器地址
				InetAddress serverAddr = InetAddress.getByName(Domin);
    			if(AnyRadioApplication.stopFlag == 1)
    				return;
			    //创建套接字
			    Socket socket = new Socket();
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
							InputStream inputStreamParaContent1 = new ByteArrayInputStream(url_Content.toString().getBytes());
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
			    			
			    			byte[] metaLen = new byte[1];
			    			inputStream.read(metaLen);
			    			int metalen = GetMetaLen(metaLen);
			    			
			    			byte[] metaData = new byte[metalen];
			    			inputStream.readFully(metaData);
				    		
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
						    				for(int loop= 0; loop <= 8 - aacSeq1.length() + 1; loop++)
						    				{
						    					aacSeq1 = "0" + aacSeq1;
						    				}
								    	}

					    				AnyRadioApplication.DebugLog("aacSeq1 : " + aacSeq1);
					    				String aacSeq2 = Integer.toBinaryString(inputStream.read());
					    				AnyRadioApplication.DebugLog("aacSeq2 : " + aacSeq2);
					    				if(aacSeq2.length()<8)
								    	{
						    				for(int loop= 0; loop <= 8 - aacSeq2.length() + 1; loop++)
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
	      			if(AnyRadioApplication.reconnectCount != 100)
	      			{
	      				AnyRadioApplication.netDisconnect = 1;
	      			}
	      			AnyRadioApplication.DebugLog("app.netDisconnect ="+AnyRadioApplication.netDisconnect);
		    	}
	    }
}

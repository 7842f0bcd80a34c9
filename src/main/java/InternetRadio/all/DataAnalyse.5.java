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

	String rtmpTcUrl;
	String rtmpAppPath;
	String rtmpPlayPara;
	int timeStamp = -1;
	int IsBuffering = 1;
	int IsPcmBuffering = 1;

	int frameCount = 0;

	int nSamplesPerSec;
	int nChannels;
	int wBitsPerSample;
	int aacSample_Index;

	int rtmpBodySize = 0;

	int mp3Mtaint = 0;

	FileOutputStream fosRecord = null;
	
	private String para = "";
	
	// RTMP session: connects, performs the handshake and AMF exchange, then
	// reads incoming audio frames and queues them for decoding.
	private void Rtmp_Protocol(String Domin, String pathName, int rtmpport) throws IOException {
		try {
			IsPcmBuffering = 1;
			AnyRadioApplication.PlayState = 0;
			AnyRadioApplication.iPcmBufs.setSize(0);
			InetAddress serverAddr;
			serverAddr = InetAddress.getByName(Domin);

			if (AnyRadioApplication.stopFlag != 1) {
				Socket socket = new Socket();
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
																int loop = 0;
																for (loop = 0; loop <= 8 - aacSeq1.length()+1; loop++) {
																	aacSeq1 = "0" + aacSeq1;
																}
															}
															AnyRadioApplication.DebugLog("aacSeq1 : " + aacSeq1);
															
															String aacSeq2 = Integer.toBinaryString(inputStream.read());
															AnyRadioApplication.DebugLog("aacSeq2 : " + aacSeq2);
															if (aacSeq2.length() < 8) {
																int loop = 0;
																for (loop = 0; loop <= 8 - aacSeq2.length()+1; loop++) {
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
															AnyRadioApplication.gWifiCapacity += (double) metaLen;
														} else {
															AnyRadioApplication.gGprsCapacity += (double) metaLen;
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
			if (AnyRadioApplication.reconnectCount != 100) {
				AnyRadioApplication.netDisconnect = 1;
			}
			AnyRadioApplication.DebugLog("IOException app.netDisconnect =" + AnyRadioApplication.netDisconnect);
		}
	}
}

package InternetRadio.all;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * This class writes recording parameter files, turns them into .ama files, and starts playback of
 * recorded files on a separate thread.
 */
public class DataAnalyse{
	/**
	 * These format values are written as "key=value" lines into the recording's parameter block.
	 */
	int aacSample_Index;
	int cbSize;
	int encoudOptPara;
	int nAvgBytesPerSec;
	int nBlockAlign;
	int nChannels;
	int nSamplesPerSec;
	int wBitsPerSample;
	int wFormatTag;
	int frameCount = 0;
	int mHourBegin;
	int mMinuteBegin;
	int mSecBegin;

	PlayRecordThread playrecordthread;
	String recordfilepath;
	int pay_len;
	
	/**
	 * PlayRecordThreadFinish is set to 1 only after ReadRecordFile returns.
	 */
	private class PlayRecordThread extends Thread{
		@Override
		public void run() {
			ReadRecordFile(recordfilepath,pay_len);
			AnyRadioApplication.PlayRecordThreadFinish=1;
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
		/**
		 * RA 解码器
		 * */
		
		public String raAsfHeader = "";
		public int raAsfHeaderLength = 0;
		/**
		 * 录音
		 */
		String myRecordFilePath;
		int mp3Mtaint=0;
		FileOutputStream fosRecord = null;
		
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
	
	
}

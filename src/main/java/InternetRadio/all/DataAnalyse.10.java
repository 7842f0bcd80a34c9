package InternetRadio.all;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class DataAnalyse {

	/**
	 * the analyse of the broadcast data
	 */
	
	DecodeThread 			decodethread;
	PlayThread				playthread;
	PlayRecordPCMThread		playrecordpcm;
    int nSamplesPerSec;
    int wBitsPerSample;
    int nChannels;
    int pcmLen;
    
    /**
     * This is the length stored in each PCM block and passed to write; it is separate from pcmLen,
     * the request size.
     */
    int PCMLen = 0;

	int IsBuffering = 1;
    
	int stopRecordFlag = 1;
	
	int IsPcmBuffering = 1;
	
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
	 * The finish flag is set only after the loop returns, so it marks that the thread really
	 * stopped.
	 */
	private class DecodeThread extends Thread{
		
		public void run() {
			DataAnalyse.this.Decode();
			AnyRadioApplication.DecodeThreadFinish = 1;
		}
	}
	
	private class PlayRecordPCMThread extends Thread {

		public void run() {
			DataAnalyse.this.DecodeRecordPCM();
        	AnyRadioApplication.PlayRecordPCMThreadFinish = 1;
        	AnyRadioApplication.DebugLog("PlayPCM End app.PlayRecordPCMThreadFinish:= "+AnyRadioApplication.PlayRecordPCMThreadFinish);
        }
	}
	
	private class PlayThread extends Thread {

        public void run() {
        	DataAnalyse.this.DecodePCM();
        	AnyRadioApplication.PlayThreadFinish = 1;
        	AnyRadioApplication.DebugLog("PlayThread Run End");
        }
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
	byte[] string_utf16(byte[] pSrc, int pLen) {
		
		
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
}

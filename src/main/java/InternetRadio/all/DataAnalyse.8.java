package InternetRadio.all;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes recorded audio files frame by frame and hands the output to the playback queue in
 * AnyRadioApplication. The playback position, queue and status flags are shared static fields
 * there.
 */
public class DataAnalyse {
    /**
     * Set to 0 once a decoded block has been queued.
     */
    int IsPcmBuffering = 1;
    int PCMLen = 0;
    int nChannels;
    int nSamplesPerSec;
    int pcmLen;
    /**
     * 1 means stopped. Every read loop exits when it sees 1, so reading only proceeds after
     * another thread sets a different value.
     */
    int stopRecordFlag = 1;

    /**
     * Reads a recording from the audio folder and feeds each frame to DecodeRaData. Returns 1 on a
     * normal end, on a stop request, or after a caught I/O error. Returns -1 when the file is
     * missing, the header is rejected, a length does not parse, or decoding fails.
     */
    private int initRaDecoderForRecordFile(String name) {
        File pListFile = new File(new StringBuilder(String.valueOf(AnyRadio_ConValues.gFileFolderAudio)).append("/").append(name).toString());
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
                        AnyRadioApplication.PlayRecordPosotion += (long) (tmpStr.length() + 1);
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
                            } catch (NumberFormatException e4) {
                                return -1;
                            }
                            AnyRadioApplication.DebugLog("vRtpPayloadLen = " + vRtpPayloadLen);
                            // Stored as text, three times the first frame length. A first length
                            // of 400 gives "1200".
                            AnyRadioApplication.gPlayingItem.nBlockAlign = vRtpPayloadLen * 3 + "";
                            while (this.stopRecordFlag != 1) {
                                // At most one decoded block waits in iPcmBufs. The reader polls
                                // every 100 ms until the consumer takes it, so reading keeps pace
                                // with playback instead of filling memory.
                                if (AnyRadioApplication.iPcmBufs.size() >= 1) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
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
                                    ProcessDataOver();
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
                                AnyRadioApplication.PlayRecordPosotion += (long) vRtpPayloadLen;
                                tmpStr2 = pListReader.readLine();
                                if (tmpStr2 == null) {
                                    ProcessDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += (long) tmpStr2.length();
                                // The next marker line follows the frame bytes directly and
                                // carries the length of the following frame.
                                pValues = tmpStr2.toString().split("\\=")[1].split("\\|");
                                if (this.stopRecordFlag == 1) {
                                    break;
                                }
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e3) {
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
                } catch (FileNotFoundException e5) {
                    e5.printStackTrace();
                } catch (Exception e6) {
                    e6.printStackTrace();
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
                        AnyRadioApplication.PlayRecordPosotion += (long) (tmpStr2.length() + 1);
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
                            } catch (NumberFormatException e7) {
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
                                pListReader2.skip((long) len);
                                AnyRadioApplication.PlayRecordPosotion += (long) len;
                                String response;
                                // Skip frames until the stored playback position is reached
                                if (curDuration != 0 && timestampNum / 1000 < curDuration) {
                                    response = pListReader2.readLine();
                                    if (response != null) {
                                        AnyRadioApplication.PlayRecordPosotion += (long) response.length();
                                        timeandlen = response.split("\\=")[1];
                                        pValues2 = timeandlen.split("\\|");
                                        try {
                                            int timestamp = Integer.parseInt(pValues2[0]);
                                            len = Integer.parseInt(pValues2[1]);
                                            timestampNum += timestamp;
                                            continue;
                                        } catch (NumberFormatException e6) {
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
                                AnyRadioApplication.PlayRecordPosotion += (long) response.length();
                                timeandlen = response.split("\\=")[1];
                                String[] pValues = timeandlen.split("\\|");
                                int vRtpPayloadLen;
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e5) {
                                    return -1;
                                }
                                while (true) {
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag1 = " + this.stopRecordFlag);
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    // Same one-block back-pressure as the fresh-start branch.
                                    if (AnyRadioApplication.iPcmBufs.size() >= 1) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (Exception e32) {
                                            e32.printStackTrace();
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
                                        ProcessDataOver();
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
                                    AnyRadioApplication.PlayRecordPosotion += (long) vRtpPayloadLen;
                                    tmpStr2 = pListReader2.readLine();
                                    if (tmpStr2 == null) {
                                        ProcessDataOver();
                                        break;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag6 = " + this.stopRecordFlag);
                                    AnyRadioApplication.PlayRecordPosotion += (long) tmpStr2.length();
                                    timeandlen = tmpStr2.toString().split("\\=")[1];
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    pValues = timeandlen.split("\\|");
                                    AnyRadioApplication.DebugLog("ra stopRecordFlag7 = " + this.stopRecordFlag);
                                    try {
                                        vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                    } catch (NumberFormatException e4) {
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
                } catch (FileNotFoundException e8) {
                    e8.printStackTrace();
                } catch (IOException e9) {
                    e9.printStackTrace();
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
        File pListFile = new File(new StringBuilder(String.valueOf(AnyRadio_ConValues.gFileFolderAudio)).append("/").append(name).toString());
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
                        AnyRadioApplication.PlayRecordPosotion += (long) (tmpStr.length() + 1);
                        if (tmpStr.indexOf("ATL=") >= 0) {
                            String tmpStr2 = strHeaderBuf.toString();
                            AnyRadioApplication.DebugLog("header.toString()=" + tmpStr2);
                            AnyRadioApplication.DebugLog("tmpStr=" + tmpStr);
                            String timeandlen = tmpStr.split("\\=")[1];
                            String[] pValues = timeandlen.split("\\|");
                            int vRtpPayloadLen;
                            try {
                                vRtpPayloadLen = Integer.parseInt(pValues[1]);
                            } catch (NumberFormatException e4) {
                                return -1;
                            }
                            AnyRadioApplication.DebugLog("vRtpPayloadLen = " + vRtpPayloadLen);
                            AnyRadioApplication.gPlayingItem.nBlockAlign = vRtpPayloadLen * 3 + "";
                            while (this.stopRecordFlag != 1) {
                                // At most one block waits in iPcmBufs. The reader polls every 100
                                // ms until the consumer removes it.
                                if (AnyRadioApplication.iPcmBufs.size() >= 1) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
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
                                AnyRadioApplication.PlayRecordPosotion += (long) vRtpPayloadLen;
                                tmpStr2 = pListReader.readLine();
                                if (tmpStr2 == null) {
                                    ProcessDataOver();
                                    break;
                                }
                                AnyRadioApplication.PlayRecordPosotion += (long) tmpStr2.length();
                                pValues = tmpStr2.toString().split("\\=")[1].split("\\|");
                                if (this.stopRecordFlag == 1) {
                                    break;
                                }
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e3) {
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
                } catch (FileNotFoundException e5) {
                    e5.printStackTrace();
                } catch (Exception e6) {
                    e6.printStackTrace();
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
                        AnyRadioApplication.PlayRecordPosotion += (long) (tmpStr2.length() + 1);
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
                            } catch (NumberFormatException e6) {
                                return -1;
                            }
                            while (this.stopRecordFlag != 1) {
                                // As in the other format, the frame after the first marker is
                                // skipped even when aacCurTime is 0.
                                pListReader2.skip((long) len);
                                AnyRadioApplication.PlayRecordPosotion += (long) len;
                                String response;
                                // Skip frames until the stored playback position is reached
                                if (curDuration != 0 && timestampNum / 1000 < curDuration) {
                                    response = pListReader2.readLine();
                                    if (response != null) {
                                        AnyRadioApplication.PlayRecordPosotion += (long) response.length();
                                        timeandlen = response.split("\\=")[1];
                                        String[] pValues3 = timeandlen.split("\\|");
                                        try {
                                            int timestamp = Integer.parseInt(pValues3[0]);
                                            len = Integer.parseInt(pValues3[1]);
                                            timestampNum += timestamp;
                                            continue;
                                        } catch (NumberFormatException e5) {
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
                                AnyRadioApplication.PlayRecordPosotion += (long) response.length();
                                timeandlen = response.split("\\=")[1];
                                String[] pValues = timeandlen.split("\\|");
                                int vRtpPayloadLen;
                                try {
                                    vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                } catch (NumberFormatException e4) {
                                    return -1;
                                }
                                while (this.stopRecordFlag != 1) {
                                    if (AnyRadioApplication.iPcmBufs.size() >= 1) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (Exception e22) {
                                            e22.printStackTrace();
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
                                    AnyRadioApplication.PlayRecordPosotion += (long) vRtpPayloadLen;
                                    tmpStr2 = pListReader2.readLine();
                                    if (tmpStr2 == null) {
                                        ProcessDataOver();
                                        break;
                                    }
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    AnyRadioApplication.PlayRecordPosotion += (long) tmpStr2.length();
                                    timeandlen = tmpStr2.toString().split("\\=")[1];
                                    if (this.stopRecordFlag == 1) {
                                        break;
                                    }
                                    pValues = timeandlen.split("\\|");
                                    try {
                                        vRtpPayloadLen = Integer.parseInt(pValues[1]);
                                    } catch (NumberFormatException e3) {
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
                } catch (FileNotFoundException e7) {
                    e7.printStackTrace();
                } catch (IOException e8) {
                    e8.printStackTrace();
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
}

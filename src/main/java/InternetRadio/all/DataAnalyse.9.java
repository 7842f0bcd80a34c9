package InternetRadio.all;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Plays a recorded audio file from the audio folder. The flags on its first line choose the
 * decoding path. Decoded MP3 frames are queued in iPcmBufs, and the generic path queues raw
 * payloads in iPayBufs.
 */
public class DataAnalyse {

    int pcmLen;
    int wBitsPerSample, nChannels, nSamplesPerSec;
    private String para = "";

    int PCMLen = 0;

    /**
     * Cleared to 0 only in the fresh-start path without timestamps, once gminPacketNum payloads
     * are queued. Nothing in this class sets it back to 1.
     */
    int IsBuffering = 1;
    /**
     * Starts at 1, and every read loop exits as soon as it sees 1. It must be set to 0 before the
     * decode thread reaches a loop, or nothing is read.
     */
    int stopRecordFlag = 1;
    DecodeRecordThread decoderecordthread;

    /**
     * Runs the record decode off the caller's thread.
     */
    private class DecodeRecordThread extends Thread {

        public void run() {
            DecodeRecord();
            // Set only after DecodeRecord returns normally; an exception thrown from it leaves the
            // flag unchanged.
            AnyRadioApplication.DecodeRecordThreadFinish = 1;
        }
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
            AnyRadioApplication.maxFileSize = (long) pListFile.length();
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
                                frameLen = Integer.parseInt(response.toString().split("\\=")[1]);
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
                                                ProcessDataOver();
                                                break;
                                            }
                                        } while (response.indexOf("=") < 0);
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
                        AnyRadioApplication.maxFileSize = (long) pListFile.length();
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
                                        AnyRadioApplication.PlayRecordPosotion += response.length();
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
}

package InternetRadio.all;
import android.os.Build;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class DataAnalyse {
    private String userID = "";
    private String pwd = "";
    String KeyInfo;
    String Pwd;
    String ServerName;
    String UserID;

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
        String filePath = String.valueOf(AnyRadio_ConValues.gFilePath) + AnyRadio_ConValues.gIntSysID + "_idpwd.key";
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
        String str = URLEncoder.encode(KeyWord, "GBK");
        if (AnyRadioApplication.ZhorEn == 1) {
            InParam = "http://" + serverAddr.getHostAddress() + "/channelSearchH.jsp?userID=" + UserID + "&password=" + Pwd + "&keyword=" + str + "&sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID;
            AnyRadioApplication.DebugLog("channel search: keyword=" + str);
        } else {
            InParam = "http://" + serverAddr.getHostAddress() + "/channelSearchH.jsp?userID=" + this.UserID + "&password=" + this.Pwd + "&keyword=" + str + "&lan=en&sysid=" + AnyRadio_ConValues.gIntSysID + "&version=" + AnyRadio_ConValues.gIntVersionID + "&channelid=" + AnyRadio_ConValues.gIntChannelID;
        }
        byte[] data = getHttpData(InParam);
        SearchResult = "";
        if (data != null) {
            SearchResult = new String(data, "gbk");
        }
        return SearchResult;
    }

    private int UpdateVer(int uid, int verid, int chmode, int smschannel) throws IOException {
        String InputParam = "userID=" + this.UserID + "&password=" + this.Pwd + "&sysid=" + uid + "&version=" + verid + "&channelid=" + chmode + "&smscid=" + smschannel;
        InetAddress serverAddr = InetAddress.getByName(this.ServerName);
        int ret = GetServiceData("channelServ/updateV.jsp", InputParam, serverAddr.getHostAddress());
        if (ret < 0) {
            return -1;
        }
        return 1;
    }

    private int ReadKey() throws IOException {
        try {
            String filePath = String.valueOf(AnyRadio_ConValues.gFilePath) + AnyRadio_ConValues.gIntSysID + "_idpwd.key";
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
                            String fileRadioPath = String.valueOf(AnyRadio_ConValues.gFilePath) + AnyRadio_ConValues.gIntSysID + "_" + "radiolist.dat";
                            File RadioFilePath = new File(fileRadioPath);
                            if (RadioFilePath.exists()) {
                                RadioFilePath.delete();
                            }
                        }
                        String InputParam = "a=" + this.UserID + "&b=" + this.Pwd;
                        AnyRadioApplication.iUrlAddress = String.valueOf(sclient) + "?" + InputParam;
                        AnyRadioApplication.iUrlShareAddress = String.valueOf(scollection) + "?" + InputParam;
                        AnyRadioApplication.iUrlDiscussAddress = String.valueOf(sdiscuss) + "?" + InputParam;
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
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
            return -1;
        } catch (IOException e3) {
            e3.printStackTrace();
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
                    String fileRadioPath = String.valueOf(AnyRadio_ConValues.gFilePath) + AnyRadio_ConValues.gIntSysID + "_" + "radiolist.dat";
                    File RadioFilePath = new File(fileRadioPath);
                    if (RadioFilePath.exists()) {
                        RadioFilePath.delete();
                    }
                }
                AnyRadioApplication.DebugLog("app.gAudioPack = " + AnyRadioApplication.gAudioPack);
                String InputParam = "a=" + userid + "&b=" + passwd;
                AnyRadioApplication.iUrlAddress = String.valueOf(sclient) + "?" + InputParam;
                AnyRadioApplication.iUrlShareAddress = String.valueOf(scollection) + "?" + InputParam;
                AnyRadioApplication.iUrlDiscussAddress = String.valueOf(sdiscuss) + "?" + InputParam;
                String keyInfo = String.valueOf(userid) + "|" + passwd + "|" + AnyRadio_ConValues.gIntVersionID + "|" + AnyRadio_ConValues.gIntChannelID + "|" + AnyRadio_ConValues.gIntSMSCenterID;
                this.KeyInfo = keyInfo;
                int ret2 = WriteKey(keyInfo);
                if (ret2 < 0) {
                    return -1;
                }
                return 1;
            }
            return -1;
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
            return -1;
        } catch (IOException e3) {
            e3.printStackTrace();
            return -1;
        }
    }

    private void DeleteAudioPack() {
        String filePath = String.valueOf(AnyRadio_ConValues.gFileFolderAudioPack) + "/";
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
        String filePath = String.valueOf(AnyRadio_ConValues.gFilePath) + "timingAudio.mp3";
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
    }

    private int WriteKey(String InParam) throws IOException {
        try {
            String filePath = String.valueOf(AnyRadio_ConValues.gFilePath) + AnyRadio_ConValues.gIntSysID + "_idpwd.key";
            File myFilePath = new File(filePath);
            if (!myFilePath.exists()) {
                myFilePath.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(myFilePath, false);
            int ret = InParam.indexOf("IDerror");
            AnyRadioApplication.DebugLog("write key");
            // Server error markers in the key mean there is nothing valid to store
            if (ret >= 0) {
                fos.close();
                return -1;
            } else if (InParam.indexOf("passwordError") >= 0) {
                fos.close();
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
}

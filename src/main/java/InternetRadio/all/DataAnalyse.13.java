package InternetRadio.all;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class DataAnalyse {
    
	private String userID="";
	private String pwd="";
	
	public int User_Login() throws IOException{
		int n_ret = -1;
		try {
			String filePath=AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+"_idpwd"+".key";
			File myFilePath=new File(filePath);
	        if(myFilePath.exists()){
				Reader reader=new FileReader(filePath);
				BufferedReader buffer=new BufferedReader(reader);
				String tempstring=buffer.readLine();
				if(tempstring!=null && tempstring.indexOf("|")>=0){
					String[] pValues = tempstring.split("\\|");
					String userID = pValues[0];
					String pwd = pValues[1];
					InetAddress serverAddr = InetAddress.getByName(AnyRadio_ConValues.gServerURL);
					Socket socket = new Socket();
					InetSocketAddress isa    =new InetSocketAddress(serverAddr.getHostAddress(), 80);
					socket.connect(isa,10000);
					String sendtohost = "GET /userLogin.jsp?userID=" + userID + "&password=" + pwd
							+ "&userName=" + AnyRadioApplication.userName.replace(" ", "")
							+ "&userPwd=" + AnyRadioApplication.userPwd.replace(" ", "")
							+ "&sysid=" + AnyRadio_ConValues.gIntSysID 
							+ "&version=" + AnyRadio_ConValues.gIntVersionID
							+ "&channelid=" + AnyRadio_ConValues.gIntChannelID
							+ " HTTP/1.1\r\n"
							+ "Accept: */*\r\n"
							+ "Accept-Language: zh-cn\r\n"
							+ "Accept-Encoding: gzip, deflate\r\n"
							+ "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n"
							+ "Host: "+serverAddr.getHostAddress()+":80\r\n" + "Connection: Keep-Alive\r\n\r\n";
					OutputStream outputStream = socket.getOutputStream();
					DataInputStream inputStream = new DataInputStream(socket.getInputStream());
					outputStream.write(sendtohost.getBytes());
					String vc_reader = "";
					byte[] b=new byte[1];
					int len = -1;
					StringBuffer response = new StringBuffer(1024);
					int linend = 0;
					//逐字节读取响应头，直到空行
					while((len = inputStream.read(b))>=0) {
						vc_reader = new String(b);
						response.append(vc_reader);
						if(linend==1 && vc_reader.equals("\r")){
							len = inputStream.read(b);vc_reader = new String(b);response.append(vc_reader);
							break;
						}
						if(!vc_reader.equals("\n")) linend=0;else linend=1;
					}
					if(response.indexOf("200")>=0) {
						len = GetContentLengthJNI(response.toString().getBytes());
						byte[] data;
						if(len<=0) {				
							socket.close();
							inputStream.close();
							outputStream.close();
							n_ret = -2;
						}
						else {
							data = new byte[len];
							inputStream.readFully(data);
							String tmpdata = new String(data);
							AnyRadioApplication.DebugLog("data:= "+tmpdata);
							if(tmpdata.equals("Fail")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -3;
							}
							else if(tmpdata.equals("Parameter_Error")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -4;
							}
							else if(tmpdata.equals("NoActiv")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -5;
							}
							else{
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = 1;
								AnyRadioApplication.LoginState = 1;
							}
						}
					}
					else {
						socket.close();
						inputStream.close();
						outputStream.close();
						n_ret = -2;
					}
		    	}
	        }
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}catch (IOException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}
		return n_ret;
	}
	
	public int User_Register() throws IOException{
		int n_ret = -1;
		try {
			String filePath=AnyRadio_ConValues.gFilePath+AnyRadio_ConValues.gIntSysID+"_idpwd"+".key";
			File myFilePath=new File(filePath);
	        if(myFilePath.exists()){
				Reader reader=new FileReader(filePath);
				BufferedReader buffer=new BufferedReader(reader);
				String tempstring=buffer.readLine();
				if(tempstring!=null && tempstring.indexOf("|")>=0){
					String[] pValues = tempstring.split("\\|");
					String userID = pValues[0];
					String pwd = pValues[1];
					InetAddress serverAddr = InetAddress.getByName(AnyRadio_ConValues.gRegesterUrl);
					Socket socket = new Socket();
					InetSocketAddress isa    =new InetSocketAddress(serverAddr.getHostAddress(), 80);
					socket.connect(isa,10000);
					String sendtohost = "GET /" + AnyRadio_ConValues.gRegesterPath + "?"
							+ "userID=" + userID + "&password=" + pwd
							+ "&userName=" + AnyRadioApplication.userName.replace(" ", "")
							+ "&userPwd=" + AnyRadioApplication.userPwd.replace(" ", "")
							+ "&email=" + AnyRadioApplication.email.replace(" ", "")
							+ "&sysid=" + AnyRadio_ConValues.gIntSysID 
							+ "&version=" + AnyRadio_ConValues.gIntVersionID
							+ "&channelid=" + AnyRadio_ConValues.gIntChannelID
							+ " HTTP/1.1\r\n"
							+ "Accept: */*\r\n"
							+ "Accept-Language: zh-cn\r\n"
							+ "Accept-Encoding: gzip, deflate\r\n"
							+ "User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; MAXTHON 2.0)\r\n"
							+ "Host: "+serverAddr.getHostAddress()+":80\r\n" + "Connection: Keep-Alive\r\n\r\n";
					OutputStream outputStream = socket.getOutputStream();
					DataInputStream inputStream = new DataInputStream(socket.getInputStream());
					outputStream.write(sendtohost.getBytes());
					String vc_reader = "";
					byte[] b=new byte[1];
					int len = -1;
					StringBuffer response = new StringBuffer(1024);
					int linend = 0;
					//逐字节读取响应头，直到空行
					while((len = inputStream.read(b))>=0) {
						vc_reader = new String(b);
						response.append(vc_reader);
						if(linend==1 && vc_reader.equals("\r")){
							len = inputStream.read(b);vc_reader = new String(b);response.append(vc_reader);
							break;
						}
						if(!vc_reader.equals("\n")) linend=0;else linend=1;
					}
		    		AnyRadioApplication.DebugLog(response.toString());
					if(response.indexOf("200")>=0) {
						len = GetContentLengthJNI(response.toString().getBytes());
						AnyRadioApplication.DebugLog("data length= "+len);
						byte[] data;
						if(len<=0) {				
							socket.close();
							inputStream.close();
							outputStream.close();
							n_ret = -2;
						}
						else {
							data = new byte[len];
							inputStream.readFully(data);
							String tmpdata = new String(data);
							AnyRadioApplication.DebugLog("data:= "+tmpdata);
							if(tmpdata.equals("DupUserName")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -3;
							}
							else if(tmpdata.equals("Parameter_Error")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -4;
							}
							else if(tmpdata.equals("Fail")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -5;
							}
							else if(tmpdata.equals("RegSucToActiv")){
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = -6;
							}
							else{
								socket.close();
								inputStream.close();
								outputStream.close();
								n_ret = 1;
							}
						}
					}
					else {
						socket.close();
						inputStream.close();
						outputStream.close();
						n_ret = -2;
					}
		    	}
	        }
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}catch (IOException ex) {
			ex.printStackTrace();
			n_ret = -2;
		}
		return n_ret;
	}
	
	public int ReadRegisterINFO() throws IOException{
		int n_ret = -1;
		try {
			String myfilePath = AnyRadio_ConValues.gMyFilePath + AnyRadio_ConValues.gIntSysID + "_"
					+ "reguser.dat";
			File myFilePath=new File(myfilePath);
			if(myFilePath.exists()){
				AnyRadioApplication.DebugLog("found user register file "+AnyRadio_ConValues.gIntSysID+"_reguser.dat");
				BufferedReader buffer = new BufferedReader(new FileReader(myFilePath));
				String tempstring;
				while((tempstring = buffer.readLine()) != null){
					if(tempstring.indexOf("|")>=0){
						AnyRadioApplication.DebugLog("read user info");
						String[] pValues = tempstring.split("\\|");
						if(pValues.length>=2) {
							AnyRadioApplication.userName = pValues[0];
							AnyRadioApplication.userPwd = pValues[1];
						}
						else return n_ret;
					}
				}
				buffer.close();
				n_ret = 1;
			}
			else AnyRadioApplication.DebugLog("no user register file "+AnyRadio_ConValues.gIntSysID+"_reguser.dat");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n_ret;
	}
	
	public int WriteRegisterINFO(){
		try {
		    String myfilePath=AnyRadio_ConValues.gMyFilePath + AnyRadio_ConValues.gIntSysID + "_"
		    	+"reguser.dat";
			File userFilePath=new File(myfilePath);
	        if(!userFilePath.exists()){
	        	userFilePath.createNewFile();
	        }
        	FileOutputStream fos = new FileOutputStream(userFilePath, false);
        	String temp = AnyRadioApplication.userName.replace(" ", "") + "|"
        				+ AnyRadioApplication.userPwd.replace(" ", "");
        	AnyRadioApplication.DebugLog("write user info");
        	fos.write(temp.getBytes());
        	fos.close();
			AnyRadioApplication.DebugLog("write user register file ok "+AnyRadio_ConValues.gIntSysID+"_reguser.dat");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 通过Http方式下载文件
	 */
	private int HttpGetTimingAudioPack() throws IOException{
		int n_Ret = -1;
		String filePath=AnyRadio_ConValues.gFilePath+"timingAudio";
		File myFilePath=new File(filePath);
		if(AnyRadioApplication.gTimingAudioPack==null) ;
		else if(AnyRadioApplication.gTimingAudioPack.length()<=12) ;
		else {
			//通过http方式下载文件
			AnyRadioApplication.DebugLog("filePath:"+filePath);
			AnyRadioApplication.DebugLog("app.gTimingAudioPack:"+AnyRadioApplication.gTimingAudioPack);
			MyGetHttpData(AnyRadioApplication.gTimingAudioPack,filePath);
			n_Ret = 1;
		}
		return n_Ret;
	}
	
	/**
	 * 通过Http方式下载文件
	 */
	private int HttpGetAudioPack() throws IOException{
		int n_Ret = 1;
		DeleteAudioPack();
		String filePath=AnyRadio_ConValues.gFileFolderAudioPack+"/"+"audiopack";
		File myFilePath=new File(filePath);
		if(AnyRadioApplication.gAudioPack==null) ;
		else if(AnyRadioApplication.gAudioPack.length()<=12) ;
		else {
			MyGetHttpData(AnyRadioApplication.gAudioPack,filePath);
			if(myFilePath.exists()) {
				InputStream in = new FileInputStream(myFilePath);
				//每条记录: 4字节ID, 4字节(跳过), 4字节长度, 数据; ID为999999时结束
				while(true){
					if(AnyRadioApplication.noWiftCancel == 1){
						AnyRadioApplication.DebugLog("cancel data thread");
						return -1;
					}
					try {
						byte[] tempbytes = new byte[4];
				        in.read(tempbytes);
				        int ID = GetIntFromBytes(tempbytes);
				        if(ID == 999999){
				        	n_Ret = 1;break;
				        }
						tempbytes = new byte[4];
				        in.read(tempbytes);
						tempbytes = new byte[4];
				        in.read(tempbytes);
				        int len = GetIntFromBytes(tempbytes);
				        if(len<0 || len>myFilePath.length()){
				        	n_Ret = 1;break;
				        }
						tempbytes = new byte[len];
				        in.read(tempbytes);
						String audiofilePath=AnyRadio_ConValues.gFileFolderAudioPack+"/"
							+"audio"+"_"+ID;
						File myAudioFilePath=new File(audiofilePath);
				        if(!myAudioFilePath.exists()){
				        	myAudioFilePath.createNewFile();
				        }
			        	FileOutputStream fos = new FileOutputStream(myAudioFilePath, false);
			        	fos.write(tempbytes);
			        	fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						return -1;
					}
				}
				if(myFilePath.exists()) myFilePath.delete();
			}
			else {AnyRadioApplication.DebugLog("no file:"+filePath);}
		}
		return n_Ret;
	}
	
	private int MyGetHttpData(String packpath, String filePath){	     
	     try
	     {    	    	
	    	 URL mUrl = new URL(packpath);
		     HttpURLConnection httpurlconnection = (HttpURLConnection)mUrl.openConnection();
		     httpurlconnection.setDoOutput(true);
		     httpurlconnection.connect();
		     InputStream localInputStream = httpurlconnection.getInputStream();
		     int pContentLength = httpurlconnection.getContentLength();
		     if (httpurlconnection.getResponseCode()==200 && pContentLength > 0)
		     {
		    	AnyRadioApplication.DebugLog("Receiving...");
		    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    	int clength = 0;
				int repLen = 0;
				int pTmp = 0;
				byte[] response; 
		    	int recount = 0;
		    	while(((pTmp < pContentLength))){
		    		if(AnyRadioApplication.noWiftCancel == 1){
		    			AnyRadioApplication.DebugLog("cancel data thread");
		    			return -1;
		    		}
					if(recount > 30)
						break;
					if ((clength = localInputStream.available()) > 0) {
						response = new byte[clength];
						repLen = localInputStream.read(response);
						pTmp += repLen;
						bos.write(response);
					} else {
						recount++;
						Thread.sleep(1000);
					}
		    	}
		    	if(pTmp == pContentLength)
		    	{
		    		AnyRadioApplication.DebugLog("pTmp == pContentLength");
		    		if(bos.size()!=0){
		    			byte[] pResultBuf = bos.toByteArray();
						File myFilePath=new File(filePath);
				        if(!myFilePath.exists()){
				        	myFilePath.createNewFile();
				        }
				        AnyRadioApplication.DebugLog("filePath:"+filePath);
			        	FileOutputStream fos = new FileOutputStream(myFilePath, false);
			        	fos.write(pResultBuf);
			        	fos.close();
			        	bos.close();
			        	httpurlconnection.disconnect();
			        	if(localInputStream!=null){
			        		localInputStream.close();
			        	}
		    		}
					return 1;
		    	}
		    	else {
		    		httpurlconnection.disconnect();
		    		if(localInputStream!=null){
		        		localInputStream.close();
		        	}
					return -1;
		    	}
		     }
	    	 else {
	    		 httpurlconnection.disconnect();
	    		 if(localInputStream!=null){
	        		localInputStream.close();
	        	 }
			     return -1;
	    	 }
	     }catch(Exception ex){
	       ex.printStackTrace();
	     }
	     return -1;
	  }
	
	private int WriteDefaultRadioFile() throws IOException{
	    String myfilePath=AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_"
	    	+"radiolist.dat";
		File myFilePath=new File(myfilePath);
        if(!myFilePath.exists()){
        	myFilePath.createNewFile();
			AnyRadioApplication.DebugLog("Create file for default radio "+myfilePath);
        }
    	FileOutputStream fos = new FileOutputStream(myFilePath, false);
    	fos.write(AnyRadioApplication.DefaultChannel.getBytes());
    	fos.close();
		return 1;
	}

	public void PlayingDefaultRadio(){
		if(AnyRadioApplication.PlayRecordPCMThreadFinish==0) return;
		boolean ret = checkUserRadio();
		AnyRadioApplication.DebugLog("user radio ret "+ret);
		if(ret){
			UserDefaultRadioMessage();
			return;
		}
        try {
			ReadDefaultRadioFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(AnyRadioApplication.gDefaultRadioListItems==null 
				|| AnyRadioApplication.gDefaultRadioListItems.size()==0) return;
	    if(AnyRadioApplication.dataThreadFinish==1 && AnyRadioApplication.PlayThreadFinish==1){
	    	AnyRadioApplication.gPlayingItem = AnyRadioApplication.gDefaultRadioListItems.get(0);
        	AnyRadio_CommonFuncs.PlayAddress();
    		if(AnyRadioApplication.pBaseActivity!=null) AnyRadioApplication.pBaseActivity.RunLocalServer();
	    }
	}
	
	public boolean checkUserRadio(){
		boolean bln = false;
		String pFilePath=AnyRadio_ConValues.gFilePath+new Integer(AnyRadio_ConValues.gIntSysID).toString()+"_"+AnyRadio_ConValues.gUserRadioFile;
		File fReader=new File(pFilePath);
		if(!fReader.exists()) return bln;
		InputStreamReader read;
		try {
			read = new InputStreamReader(new FileInputStream(pFilePath),"gbk");
			BufferedReader reader=new BufferedReader(read);
			String tempstring;
			while ((tempstring = reader.readLine()) != null){
				AnyRadioApplication.DebugLog("user set radio:"+tempstring);
				String[] pValues = tempstring.split("\\|");
				if(pValues.length>=8){
					AnyRadioApplication.gPlayingItem = new AnyRadio_ItemBean();		
					AnyRadioApplication.gPlayingItem.ChannelID=pValues[0];
					AnyRadioApplication.gPlayingItem.ChannelName=pValues[1];
					AnyRadioApplication.gPlayingItem.ChannelEnName = pValues[2];
					AnyRadioApplication.gPlayingItem.ChannelContent=pValues[3];
					AnyRadioApplication.gPlayingItem.ChannelAreas=pValues[4];
					AnyRadioApplication.gPlayingItem.ChannelAddress=pValues[5];
					AnyRadioApplication.gPlayingItem.ChannelType=pValues[6];
					AnyRadioApplication.gPlayingItem.ChannelHeat=pValues[7];
					if(pValues.length>=9) AnyRadioApplication.gPlayingItem.ChannelSampleRate = pValues[8];
					else AnyRadioApplication.gPlayingItem.ChannelSampleRate = "0";
					if(pValues.length>=10) AnyRadioApplication.gPlayingItem.ChannelBitRate = pValues[9];
					else AnyRadioApplication.gPlayingItem.ChannelBitRate = "0";
					if(pValues.length>=10 && Integer.parseInt(AnyRadioApplication.gPlayingItem.ChannelBitRate)>64
							&& AnyRadioApplication.slowNetFlag==1) continue;
					if(pValues.length>=11) AnyRadioApplication.gPlayingItem.ChannelAreasNew = pValues[10];
					else AnyRadioApplication.gPlayingItem.ChannelAreasNew = "0";
					if(pValues.length>=12) AnyRadioApplication.gPlayingItem.ChannelAvailable = pValues[11];
					else AnyRadioApplication.gPlayingItem.ChannelAvailable = "1";
					if(pValues.length>=13) AnyRadioApplication.gPlayingItem.FMChannelName = pValues[12];
					else AnyRadioApplication.gPlayingItem.FMChannelName = "";
					bln = true;
					break;
				}
				else {
					if(pValues.length>=6){
						AnyRadioApplication.gPlayingItem = new AnyRadio_ItemBean();		
						AnyRadioApplication.gPlayingItem.ChannelID=pValues[0];
						AnyRadioApplication.gPlayingItem.ChannelName=pValues[1];
						AnyRadioApplication.gPlayingItem.ChannelEnName = pValues[2];
						AnyRadioApplication.gPlayingItem.ChannelContent=pValues[3];
						AnyRadioApplication.gPlayingItem.ChannelAreas=pValues[4];
						AnyRadioApplication.gPlayingItem.ChannelAddress=pValues[5];				
						bln = true;
					}
					break;
				}
			}
			reader.close();
			read.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bln;
	}
}

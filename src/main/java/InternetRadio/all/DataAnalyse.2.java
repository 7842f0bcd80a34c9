package InternetRadio.all;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

//服务器的数据包解析
public class DataAnalyse
{
	String ServerName;		//服务器的地址
	DataInputStream inputStreamChannel;
	OutputStream outputStreamChannel;
	
	//声明关键参数，便于后续多次被使用
	String Pwd;
	String UserID;

	//初始化登录信息
	private void initLogin()
	{
		AnyRadio_CommonFuncs.ReadUserInfo();
		if(AnyRadioApplication.userName != null && AnyRadioApplication.userName.length() > 0)
		{
			AnyRadio_CommonFuncs.RunLoginThread();
		}
	}

	//按声明的长度读取数据体，内存随实际收到的数据增长
	private byte[] readBody(int len) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0)
		{
			int n = inputStreamChannel.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private int GetAreaListFile() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.gAreaListPath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: gzip, deflate\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";

		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			if(AnyRadioApplication.noWiftCancel == 1)
			{
				//取消数据请求
				AnyRadioApplication.DebugLog("cancel data thread");
				return -1;
			}
			
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）
		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }
		
		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get AreaList error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "arealist.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}
	
	private int GetCTList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.gCtFilePath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: gzip, deflate\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";

		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）


		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }

		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get ctlist error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "ctlist.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}
	
	private int GetRecommendList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.grecommendPath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: gzip, deflate\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";

		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			if(AnyRadioApplication.noWiftCancel == 1)
			{
				//取消数据请求
				AnyRadioApplication.DebugLog("cancel data thread");
				return -1;
			}
			
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）
		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }
		
		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get recommend list error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "recommend.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}
	
	private int GetHotShowList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		int i = 0;
		byte[] buffer = new byte[1];
		String sendM = null;
		String vc_reader = null;

		//构造HTTP请求串
		sendM = "GET /" + AnyRadioApplication.ghotshowPath + " HTTP/1.1\r\n"
		+ "Accept: */*\r\n"
		+ "Accept-Language: zh-cn\r\n"
        + "Accept-Encoding: gzip, deflate\r\n"
        + "User-Agent:Mozilla/4.0 (compatible; MSIE 5.00; Windows 98" + ")\r\n"
        + "Host: " + serverAddr.getHostAddress() + "\r\n"
        + "Connection: Keep-Alive\r\n\r\n";
		AnyRadioApplication.DebugLog(sendM);
		outputStreamChannel.write(sendM.getBytes());
		StringBuffer response = new StringBuffer(512);

		// 读头部
		int linend = 0;
		while (true)
		{
			if(AnyRadioApplication.noWiftCancel == 1)
			{
				//取消数据请求
				AnyRadioApplication.DebugLog("cancel data thread");
				return -1;
			}
			
			i = inputStreamChannel.read(buffer);
			if (i < 0)
			{
				//非法读取
				AnyRadioApplication.DebugLog("socket read failed");
				return -1;
			}
			
			vc_reader = new String(buffer);
			response.append(vc_reader);
			if (linend == 1 && vc_reader.equals("\r")) break;
			if (vc_reader.equals("\n"))
			{
				linend = 1;
			}
			else
			{
				linend = 0;
			}
		}

		//读结束符（一个\r\n）
		i = inputStreamChannel.read(buffer);
		if (i < 0)
        {
			//非法读取
			AnyRadioApplication.DebugLog("socket read failed");
            return -1;
        }
		
		vc_reader = new String(buffer);
		response.append(vc_reader);
		if (response.indexOf("200") < 0)
		{
			//没有找到数据
			int len = GetContentLengthJNI(response.toString().getBytes());
			if (len > 0)
			{
				readBody(len);
			}
			return -1;
		}

		AnyRadioApplication.DebugLog(response.toString());
		int len = GetContentLengthJNI(response.toString().getBytes());
		if (len <= 0) return -1;
		AnyRadioApplication.DebugLog("GetHotShowList len = " + len);
		byte[] data = readBody(len);
		
		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get recommend list error:" + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "hotshow.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}
	
	private int GetHotSearchList() throws IOException
	{
		AnyRadioApplication.DebugLog("app.ghotsearchPath:" + AnyRadioApplication.ghotsearchPath);
		if(AnyRadioApplication.ghotsearchPath == null || AnyRadioApplication.ghotsearchPath.length() <= 0)
		{
			return -1;
		}
		
		byte[] data = getHttpData(AnyRadioApplication.ghotsearchPath);
		if(data == null)
		{
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "hotsearch.dat";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}
	
	private int GetALLChannelList() throws IOException
	{
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		String address = "http://" + serverAddr.getHostAddress() + "/" + AnyRadioApplication.gchannelPath;
		AnyRadioApplication.DebugLog("GetALLChannelList:" + address);
		
		byte[] data = getHttpData(address);
		if(data == null)
		{
			return -1;
		}

		//将请求结果写入指定的文件中，以后续处理
		String tmp = new String(data);
		if(tmp.equals("IDerror") || tmp.equals("passwordError") || tmp.equals("SeqError") || tmp.equals("AreaError") 
				|| tmp.equals("TypeError") || tmp.equals("LanErrror") || tmp.equals("NoRecord") 
				|| tmp.equals("NoRights") || tmp.equals("channelError") || tmp.equals("locationError") 
				|| tmp.equals("nameError") || tmp.equals("nameEnError") || tmp.equals("UrlError")
				|| tmp.equals("IdError") || tmp.equals("sysIdError") || tmp.equals("resultError")
				|| tmp.equals("idsError") || tmp.equals("NoImg") || tmp.equals("albumIDError"))
		{
			//错误数据
			AnyRadioApplication.DebugLog("get all channel list error: " + tmp);
			return -1;
		}

		String filePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID
				+ "_" + "list.zip";
		File myFilePath = new File(filePath);

		if (!myFilePath.exists())
		{
			//文件不存在
			myFilePath.createNewFile();
		}
		AnyRadioApplication.DebugLog("write list file:" + filePath);
		FileOutputStream fos = new FileOutputStream(myFilePath, false);
		fos.write(data);
		fos.close();

		return 1;
	}
	
	//记录用户当前收听的电台
	public int record_user_channel(String channelID) throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
				          + "&channelID=" + channelID
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		AnyRadioApplication.DebugLog("record_user_channel = " + channelID);
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		AnyRadioApplication.DebugLog("playRecord.jsp?" + InputParam.replace("&password=" + Pwd, "&password=***"));
		int i = GetServiceDataApp(hostAddress, "playRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}
	
	//定时记录用户当前收听的电台
	public int record_user_timing_channel(String channelID, String url) throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
				          + "&channelID=" + channelID
				          + "&url=" + url
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		AnyRadioApplication.DebugLog("InputParam = " + InputParam.replace("&password=" + Pwd, "&password=***"));
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		int i = GetServiceDataApp(hostAddress, "playTRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}
	
	//停止记录播放
	public int stoprecord_user_channel(String channelUrl) throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
				          + "&channelID=" + channelUrl
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		AnyRadioApplication.DebugLog("record_user_channel = " + channelUrl);
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		int i = GetServiceDataApp(hostAddress, "stopRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}
	
	//记录退出
	public int exit_record() throws IOException
	{
		String InputParam = "userID=" + UserID + "&password=" + Pwd
						  + "&sysid=" + AnyRadio_ConValues.gIntSysID
						  + "&version=" + AnyRadio_ConValues.gIntVersionID
						  + "&channelid=" + AnyRadio_ConValues.gIntChannelID
						  + "&lat=" + AnyRadioApplication.Latitude
						  + "&lon=" + AnyRadioApplication.Longitude
						  + "&citycode=" + AnyRadioApplication.AreaCode
						  + "&city=" + AnyRadioApplication.FileCity
						  + "&cid=" + AnyRadioApplication.Cid
						  + "&lac=" + AnyRadioApplication.Lac
						  + "&mcc=" + AnyRadioApplication.Mcc
						  + "&mnc=" + AnyRadioApplication.Mnc;
		
		//根据服务器名称获取IP地址
		InetAddress serverAddr = InetAddress.getByName(ServerName);
		AnyRadioApplication.DebugLog(serverAddr.getHostAddress());
		String hostAddress = serverAddr.getHostAddress();
		
		//访问网站
		int i = GetServiceDataApp(hostAddress, "exitRecord.jsp", InputParam);
		if (i < 0)
		{
			return -1;
		}
		return 1;
	}
	
	//获取url的数据，返回字节数组，失败时返回null
	public static byte[] getHttpData(String urlString) 
    { 	      
        byte[] result = null;
        byte[] content = null;
        
		try 
		{ 
			URL url = new URL(urlString); 
			HttpURLConnection hc = (HttpURLConnection) url.openConnection(); 
			hc.setDoInput(true);
			hc.setConnectTimeout(30000);
			hc.setReadTimeout(30000);
			hc.setInstanceFollowRedirects(true);

			int code = hc.getResponseCode();
			AnyRadioApplication.DebugLog("---get---" + code);
			
			if (code == 200) 
			{ 
				InputStream is = hc.getInputStream();
				content = inputStreamToBytes(is, false);
				is.close();
			}
			
			hc.disconnect();
			result = content;
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
		} 
		
	      return result; 
    } 
}

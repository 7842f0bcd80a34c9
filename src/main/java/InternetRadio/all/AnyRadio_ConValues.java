package InternetRadio.all;

/**
 * 整个工程的 全局参数类
 * All fields are public static and not final, so the values here are startup defaults that
 * any class may overwrite at runtime.
 */

public class AnyRadio_ConValues {

		/*****************************版 本 信 息 ******************************/
		
		/**系统信息ID*/
		public static int gIntSysID = 8006;
		/**版本信息ID*/
		public static int gIntVersionID = 7043;
		/**频道推荐ID*/
		public static int gIntChannelID = 6012;
		/**版本信息*/
		public static String gVersionInfo = "1.2.16";
		/**版本时间*/
		public static String gVersionTime = "2012-09-17";
		/**版本设置提示标志*/
		public static boolean versionFlag = false;
		/**SMS中心ID*/
		public static int gIntSMSCenterID = 0;
		
		/**
		 * With value 1, AnyRadio_BroadcastReceiver stops playback on a call and resumes it
		 * afterwards. Any other value only sets gPhoneCalling.
		 */
		public static int gVersion = 0;
		
		/*******************************资 源 路 径 ********************************/
		/**运行服务服务器地址*/
		public static String gServerURL = System.getProperty("internetradio.server", "www.stream-host.example");
		/**电台列表路径*/
		public static String gFilePath = "";
		/**我的电台列表路径*/
		public static String gMyFilePath = "";
		/**SD卡默认缓存文件路径*/
		public static String gFileFolder = "/sdcard/AnyRadio";
		/**
		 * These paths are written out in full rather than built from gFileFolder, so moving the
		 * folder means editing all of them.
		 */
		public static String gFileFolderAudioPack = "/sdcard/AnyRadio/audiopack";
		public static String gFileFolderAudio = "/sdcard/AnyRadio/audio";
		public static String gFileFolderRecommend = "/sdcard/AnyRadio/recommend";
		/**本地推荐文件*/
		public static String gRecommend = "recommend.xml";
		/**本地热门推荐文件*/
		public static String gHotshow = "hotshow.xml";
		public static String gProgramme = "programme.xml";
		public static String gProgrammeInfo = "programmeinfo.xml";
	    /*** webview地址 */
		public static String gWebviewUrl = "webviewurl.dat";
		/*** 重新登录webview地址 */
		public static String gRWebviewUrl = "rwebviewurl.dat";
		/*** 喜爱电台文件信息 */
		public static String gFavorateFile = "fvrt.dat";
		/*** 联网喜爱电台文件信息 */
		public static String gFavorateFileOL = "fvrtol.dat";
		/*** 用户本地电台文件信息 */
		public static String gUserRadioFile = "radiolocal.dat";
		/*** 自定义电台信息 */
		public static String gDefineRadioFile = "defineradio.dat";
		/*** 联网自定义电台信息 */
		public static String gDefineRadioFileOL = "defineradiool.dat";
		/*** 英文版喜欢列表文件信息 */
		public static String gFavorateFileEn = "fvrtEn.dat";
		/*** 音频数据分析类 */
		public static DataAnalyse dataanalyse = null;
		/*** 广告图文件列表 */
		public static String gUpdateFileList = "RecordFileList";
		public static String gLocalArea = "localradio";
		/*** 软件背景设置文件 */
		public static String BackgroundFile = "BgSetFile.dat";
		
		/*** 软件名 */
		public static String gApplicationName = "NetRadio.apk";
		
		/*** Logo文件名 */
		public static String gLogoFileName = "logopack";
		
		public static String UpdateFile = "Update";
		
		/**
		 * Host and path are kept separate. gRegesterPath has no leading slash.
		 */
		public static String gRegesterUrl = System.getProperty("internetradio.register", "www.signup-host.example");
		public static String gRegesterPath = "bbs/userReg.jsp";
		public static String defaultAudio = "audio_0000";
		
		/*** 欢迎页图片 */
		public static String gWelcomeFile = "welcome.jpg";
		
}

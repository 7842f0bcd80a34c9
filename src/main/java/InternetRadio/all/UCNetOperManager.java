/*
 * Lazily created process-wide single instance, together with integer result codes 101 to 123 for
 * account outcomes such as registration, password changes, verification codes and phone binding.
 */
package InternetRadio.all;

import android.content.Context;

public class UCNetOperManager {
	
	
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static UCNetOperManager instance = null;
	/**
	 * Overwritten on every getInstance call, so it holds the context of the most recent caller.
	 */
	private static Context mContext = null;  
	
	 /**
	  * Values run one after another from 101 to 123; a new code should keep them unique so callers
	  * can tell outcomes apart.
	  */
	 public static final int REGISTER_SUCCESS = 101;
	 public static final int NETWORK_FAILURE = 102;
	 public static final int USERNAME_REPEAT = 103;
	 public static final int DETECT_SUCCESS = 104;
	 public static final int MESSAGE_JOIN_SUCCESS = 105;
	 public static final int MODIFY_PASSWORD_SUCCESS = 106;
	 public static final int PASSWORD_ERROR = 107;
	 public static final int VERIFY_CODE_OBTAIN_SUCCESS = 108;
	 public static final int VERIFY_CODE_OBTAIN_FAILURE = 109;
	 public static final int SMS_VERIFY_CODE_OBTAIN_TIMEOUT = 110;
	 public static final int SMS_VERIFY_CODE_OBTAIN_SUCCESS = 111;
	 public static final int HAS_NOT_BIND_MOBILE_PHONE = 112;
	 public static final int USERNAME_NOT_EXIST = 113;
	 public static final int UID_ACTIVATE_FAILURE = 114;
	 public static final int BIND_MOBILE_FAILURE = 115;
	 public static final int BIND_MOBILE_SUCCESS = 116;
	 public static final int UC_SYSTEM_ERROR = 117;
	 public static final int CAM_APP_ERROR = 118;
	 public static final int USER_OR_PWD_ERROR = 119;
	 public static final int BIND_NETQIN_PASS_SUCCESS = 120;
	 public static final int BIND_NETQIN_PASS_FAILURE = 121;
	 public static final int OBTAIN_SINA_PHONE_SUCCESS = 122;
	 public static final int BIND_NETQIN_PASS_HAS_BEEN_BINDED = 123;
	

	    /**
	     * 获取Manager单实例
	     */
	    public synchronized static UCNetOperManager getInstance(Context context){
	        // The method is synchronized, so concurrent first calls still create only one
	        // instance.
	        if(instance == null){
	            instance = new UCNetOperManager();
	        }
	        mContext = context;
	        return instance;
	    }

	    /**
	     * Private, so getInstance is the only way to get an instance.
	     */
	    private UCNetOperManager(){}
}

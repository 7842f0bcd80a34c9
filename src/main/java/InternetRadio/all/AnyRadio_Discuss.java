/*
 * Shows a discussion web page for the currently playing station inside a WebView, with login,
 * refresh, share and exit controls around it. onCreate finds the views, sets the title, shows the
 * Login button in place of Back, configures the WebView and loads the address that getUrl builds
 * from static state in AnyRadioApplication (network, language flag, login state, playing item),
 * then attaches the button listeners. MyWebViewClient keeps every link inside the WebView, shows a
 * progress dialog while a page loads and, after each page, may prompt the user to log in. Login
 * state lives in static fields of AnyRadioApplication; logging out here deletes the saved user
 * file, clears those flags and reloads the page. The back key and Back button step back through
 * web history first, then either ask to exit the whole application or just close this screen, and
 * a custom grid dialog replaces the system options menu.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class AnyRadio_Discuss extends BaseActivity {
	public static Timer Discuss_Open_Timer = null;
	
	/**
	 * Dialog id passed to showDialog and dismissDialog by the web client and matched in
	 * onCreateDialog.
	 */
	private final static int DISCUSS_OPEN_DIALOG = 1;
	/**
	 * Set to 1 when the user cancels the loading dialog.
	 */
	private int CancelDiscussDialog = 0;
	/**
	 * Self reference used as the Context inside anonymous listeners, where this would mean the
	 * listener object.
	 */
	AnyRadio_Discuss pList = this;
	Dialog dialog;
	
	TextView title;
	ProgressDialog discussDialog = null;
	
	WebView DiscusswebView = null;
	
	AnyRadioApplication app = null;
	
	ImageView SplitLine;
	ImageView SplitLine1;
	ImageButton LoginButton;
	ImageButton BackButton;
	ImageButton FlushButton;
	
	AlertDialog menuDialog;// menu菜单Dialog
    GridView menuGrid;
    View menuView;
    /**
     * Recomputed from AnyRadio_CommonFuncs.checkRadio each time the menu is built; picks the add
     * or delete version of menu item 1 and decides what tapping it does.
     */
    private boolean checkFlag = false;// 默认电台标志
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		app = (AnyRadioApplication)getApplicationContext();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_discuss);
		// Publishes this instance in a static field of the application class so other code can
		// reach this screen.
		AnyRadioApplication.pAnyRadio_discuss = this;
		
		// Hardware volume keys adjust the music stream; onKeyDown passes those keys to the
		// superclass.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		FlurryAgent.logEvent("AnyRadio_Discuss onCreate", true);
		
		// initView must run first because every later step uses the view fields it fills.
		initView();
		
		initTitle();
		
		BackViewGONE();
		
		// The web client is attached here, before the first load, so the first page start already
		// shows the progress dialog.
		initWebView();
		
		LoadWebView();
				
		initButton();
	}
	
	private void initView()
	{
		title = (TextView)findViewById(R.id.title);
		BackButton = (ImageButton)findViewById(R.id.BtnBack);
		SplitLine = (ImageView)findViewById(R.id.SplitLine);
		SplitLine1 = (ImageView)findViewById(R.id.SplitLine1);
		LoginButton = (ImageButton)findViewById(R.id.BtnLogin);
		FlushButton = (ImageButton)findViewById(R.id.BtnFlush);
		
		DiscusswebView = (WebView) findViewById(R.id.webview);
		
	}
	
	/**
	 * Prompts at most once per time DiscussLogin is set to 1: the flag is cleared before the
	 * dialog opens, so later page loads do not prompt again.
	 */
	private void CheckLogin()
	{
		if((AnyRadioApplication.LoginState == 0) && (AnyRadioApplication.DiscussLogin == 1))
		{
			AnyRadioApplication.DiscussLogin = 0;
			LoginDialog();
		}
	}
	
	/**
	 * Three choices: open the login screen, open the register screen, or close the dialog with no
	 * action.
	 */
	private void LoginDialog()
	{
		if(AnyRadioApplication.LoginState != 1)
		{
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.Warn_Title)
			.setMessage(R.string.discuss_dialog)
			.setPositiveButton(R.string.start_login, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{ 
					startActivity(new Intent(pList,AnyRadio_Login.class));
				} 
			})
			.setNeutralButton(R.string.start_register,new DialogInterface.OnClickListener()
			{ 
				public void onClick(DialogInterface dialog, int whichButton)
				{
					startActivity(new Intent(pList,AnyRadio_Register.class));
				} 
			})
			.setNegativeButton(R.string.Warn_No1,new DialogInterface.OnClickListener()
			{ 
				public void onClick(DialogInterface dialog, int whichButton){} 
			})
			.show();
		}
	}

	/**
	 * The touch listener only swaps button backgrounds for pressed and released states; the click
	 * listeners do the work.
	 */
	private void initButton()
	{
		View.OnTouchListener ButtonTouch = new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (v.getId()) 
				{	
					case R.id.BtnBack:
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							v.setBackgroundResource(R.drawable.playbutton_ground);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP)
						{
							v.setBackgroundResource(R.drawable.background);
						}
					}
					break;
					
					case R.id.BtnLogin:
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							v.setBackgroundResource(R.drawable.playbutton_ground);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP)
						{
							v.setBackgroundResource(R.drawable.background);
						}
					}
					break;
					
					case R.id.BtnFlush:
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							v.setBackgroundResource(R.drawable.playbutton_ground);
						}
						else if(event.getAction() == MotionEvent.ACTION_UP)
						{
							v.setBackgroundResource(R.drawable.background);
						}
					}
					break;
				}
				// Returning false lets the touch go on to the view's own handling, so the onClick
				// listeners below still fire.
				return false;
			}
		};
		
		LoginButton.setOnTouchListener(ButtonTouch);
		LoginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				// LoginState 0 means logged out, so the button opens login; otherwise it shows the
				// user name with a logout option.
				if (AnyRadioApplication.LoginState == 0)
				{
					startActivity(new Intent(pList,AnyRadio_Login.class));
				}
				else
				{
					User_information();
				}
			}
		});
		
		FlushButton.setOnTouchListener(ButtonTouch);
		FlushButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				FlushWebView();
			}
		});
		
		BackButton.setOnTouchListener(ButtonTouch);
		BackButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				// Same decision as the hardware back key: web history first, then an exit prompt
				// when every one of the four thread flags equals 1, else just finish this screen.
				if (DiscusswebView != null && DiscusswebView.canGoBack())
				{
					DiscusswebView.goBack();
				}
				else if(AnyRadioApplication.dataThreadFinish == 1 && 
						AnyRadioApplication.PlayThreadFinish == 1 &&
						AnyRadioApplication.DecodeThreadFinish == 1 &&
						AnyRadioApplication.PlayRecordPCMThreadFinish == 1)
				{
					ExitProgram();
				}		
				else
				{
					finish();
				}
			}
		});
	}
	
	/**
	 * Login button and its split line shown, Back button and its split line hidden.
	 */
	private void BackViewGONE()
	{
		BackButton.setVisibility(View.GONE);
		SplitLine1.setVisibility(View.GONE);
		LoginButton.setVisibility(View.VISIBLE);
		SplitLine.setVisibility(View.VISIBLE);
	}
	
	private void BackViewVISIBLE()
	{
		BackButton.setVisibility(View.VISIBLE);
		SplitLine1.setVisibility(View.VISIBLE);
		LoginButton.setVisibility(View.GONE);
		SplitLine.setVisibility(View.GONE);
	}
	
	private void User_information()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.UserINFO));
		// The user name is shown with all spaces removed, the same form getUrl sends as parameter
		// e.
		builder.setMessage(AnyRadioApplication.userName.replace(" ", ""))
				.setPositiveButton(R.string.Warn_Yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.setNegativeButton(R.string.logout,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Path is gMyFilePath, then gIntSysID, then "_reguser.dat"; with a
								// system id of 5 the file name ends "5_reguser.dat".
								String myfilePath = AnyRadio_ConValues.gMyFilePath+AnyRadio_ConValues.gIntSysID+"_"+"reguser"+".dat";
								File userFilePath = new File(myfilePath);
								if (userFilePath.exists()) {
									userFilePath.delete();// 删除用户信息文件
								}
								// The toast appears only if the user was logged in; DiscussLogin
								// is also cleared so CheckLogin does not prompt after the reload.
								if (AnyRadioApplication.LoginState == 1) {
									AnyRadioApplication.LoginState = 0;
									AnyRadioApplication.DiscussLogin = 0;
									myToast(getString(R.string.logoutUser));
								}
								// 重新加载网页
								LoadWebView();
								FlushLoginState();
								// Refreshes the settings screen's list when that screen has
								// registered itself.
								if (AnyRadioApplication.pAnyRadio_Setting != null) {
									AnyRadioApplication.pAnyRadio_Setting.initList();
								}
							}
						}).show();
	}
	
	/**
	 * Icon follows LoginState; onResume calls it so returning from the login screen updates the
	 * button.
	 */
	public void FlushLoginState()
	{
		if (AnyRadioApplication.LoginState == 0)
		{
			LoginButton.setImageResource(R.drawable.unlogin);
		}
		else
		{
			LoginButton.setImageResource(R.drawable.logined);
		}
	}
	
	/**
	 * Long toast that uses the mymessage layout instead of the default toast view.
	 */
	private void myToast(String temp) 
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mymessage, null);
		TextView tv1 = (TextView) view.findViewById(R.id.message);
		tv1.setText(temp);
		Toast toast = new Toast(pList);
		toast.setView(view);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	private void initTitle()
	{
		title.setText(this.getString(R.string.Discuss));
	}
	
	/**
	 * Without a usable network the error address is returned; with one, parameters are considered
	 * only when the discussion address does not contain "default", and otherwise the initial empty
	 * string is returned.
	 */
	private String getUrl()
	{
		String url = "";
		int ret;
		if (connectState() < 0)
    	{
    		url = AnyRadioApplication.iUrlErrorAddress;
    	}
    	else
    	{
    		ret = AnyRadioApplication.iUrlDiscussAddress.indexOf("default");
   			if (ret < 0)
   			{
   				// ZhorEn 1 uses the Chinese channel name. The other branch adds d=en and uses
   				// ChannelEnName. With no station chosen yet the address goes without the
   				// station's parameters.
   				if (AnyRadioApplication.gPlayingItem == null)
   				{
   					url = AnyRadioApplication.iUrlDiscussAddress;
   				}
   				else if (AnyRadioApplication.ZhorEn == 1)
   				{
   					if(AnyRadioApplication.LoginState == 1)
   					{
   						// Parameters: c channel id, e user name without spaces (only when logged
   						// in), g system id, h version id, i channel id constant, j channel name; a
   						// playing ChannelID of 12 gives "&c=12".
   						url = AnyRadioApplication.iUrlDiscussAddress+"&c="+AnyRadioApplication.gPlayingItem.ChannelID+
								"&e="+AnyRadioApplication.userName.replace(" ", "")+"&g="+AnyRadio_ConValues.gIntSysID+"&h="+
								AnyRadio_ConValues.gIntVersionID+"&i="+AnyRadio_ConValues.gIntChannelID+"&j="+AnyRadioApplication.gPlayingItem.ChannelName;
   					}
   					else
   					{
   						url = AnyRadioApplication.iUrlDiscussAddress+"&c="+AnyRadioApplication.gPlayingItem.ChannelID+
   								"&g="+AnyRadio_ConValues.gIntSysID+"&h="+AnyRadio_ConValues.gIntVersionID+"&i="+AnyRadio_ConValues.gIntChannelID+
   								"&j="+AnyRadioApplication.gPlayingItem.ChannelName;
   					}
   				}
   				else
   				{
   					if(AnyRadioApplication.LoginState == 1)
   					{
   						url = AnyRadioApplication.iUrlDiscussAddress+"&c="+AnyRadioApplication.gPlayingItem.ChannelID+"&d=en&e="+
									AnyRadioApplication.userName.replace(" ", "")+"&g="+AnyRadio_ConValues.gIntSysID+"&h="+AnyRadio_ConValues.gIntVersionID
									+"&i="+AnyRadio_ConValues.gIntChannelID+"&j="+AnyRadioApplication.gPlayingItem.ChannelEnName;
   					}
   					else
   					{
   						url = AnyRadioApplication.iUrlDiscussAddress+"&c="+AnyRadioApplication.gPlayingItem.ChannelID+"&d=en"+
									"&g="+AnyRadio_ConValues.gIntSysID+"&h="+AnyRadio_ConValues.gIntVersionID+"&i="+AnyRadio_ConValues.gIntChannelID+
									"&j="+AnyRadioApplication.gPlayingItem.ChannelEnName;
   					}
   				}
   			}
    	}
		
		return url;
	}
	
	private void initWebView()
	{// 设置WebView属性，能够执行Javascript脚本
		DiscusswebView.getSettings().setJavaScriptEnabled(true);
		DiscusswebView.setHorizontalScrollBarEnabled(false);
		DiscusswebView.setVerticalScrollBarEnabled(false);
		DiscusswebView.setBackgroundColor(0);//透明
		// Every load fetches from the network; the clearCache flag below is one-shot and is reset
		// before clearing.
		DiscusswebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		if (AnyRadioApplication.clearCache == 1)
		{
			AnyRadioApplication.clearCache = 0;
			DiscusswebView.clearCache(true);
		}
		
		// Gives the WebView focus so the page can take touch and keyboard input.
		DiscusswebView.requestFocus(DiscusswebView.FOCUS_DOWN);
		DiscusswebView.requestFocusFromTouch();
		
		DiscusswebView.setWebViewClient(new MyWebViewClient());
	}
	
	/**
	 * Rebuilds the address on each call, so changes in login state or the playing station take
	 * effect; FlushWebView instead reloads the current page as it is.
	 */
	public void LoadWebView()
	{			
		if(DiscusswebView != null)
		{
			DiscusswebView.loadUrl(getUrl());
		}
	}
	
	public void FlushWebView()
	{		
		if(DiscusswebView != null)
		{
			DiscusswebView.reload();
		}
	}
	
	/**
	 * Encodes the string as GBK bytes and decodes those bytes as UTF-8; any exception, including a
	 * null argument, yields null.
	 */
	public static String GBKtoUTF_8(String str) 
	{
		String s = null;
		try 
		{
			s = new String(str.getBytes("GBK"), "UTF-8");
		} 
		catch (Exception e) 
		{ 		
			
		}
		return s;
	}
	
	/**
	 * Returns true only when java.net.URL can parse the input and both protocol and host are
	 * non-null; null or malformed input returns false.
	 */
	public static boolean isUrl(String pInput)
	{// 返回true表示是URL
        boolean isUrl = false;
        if (pInput == null)
         return isUrl;
        URL url;
        try 
        {
            url = new URL(pInput);
            if (url.getProtocol() == null || url.getHost() == null)
                return isUrl;
        } 
        catch (MalformedURLException e) 
        {
            e.printStackTrace();
            return isUrl;
        }
        isUrl = true;
        return isUrl;
	}
	
	final class MyWebViewClient extends WebViewClient
	{
		/**
		 * Every link is loaded in the same WebView, and returning true stops the system from
		 * handing it to another application.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			
			return true;//返回true表示在App中处理析出的链接
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			AnyRadioApplication.DebugLog("onPageStarted:"+url);
			
			// The first showDialog call creates the dialog through onCreateDialog; later calls
			// reuse it, and onPageFinished dismisses it.
			showDialog(DISCUSS_OPEN_DIALOG);
			
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{			
			dismissDialog(DISCUSS_OPEN_DIALOG);
			
			// Runs after each finished page, so a login prompt can appear once the discussion page
			// has loaded.
			CheckLogin();

			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * Returns 1 when there is an active network that reports itself available, otherwise -1; as a
	 * side effect records the network type name in connectNetType.
	 */
	private int connectState()
	{
		NetworkInfo activeNetInfo;
		int connected = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null)
		{
			AnyRadioApplication.connectNetType = activeNetInfo.getTypeName();
			AnyRadioApplication.DebugLog("activeNetInfo.getTypeName() :" + activeNetInfo.getTypeName());
			if (activeNetInfo.isAvailable())
			{
				connected = 1;
			}
		}
		return connected;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back first walks the WebView history; only when there is none does it close the
				// screen or ask to exit.
				if (DiscusswebView != null && DiscusswebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK)
				{
					DiscusswebView.goBack();
				}
				else
				{
					// Only the first press acts; repeated events from a held back key are consumed
					// without action.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						if(AnyRadioApplication.dataThreadFinish == 1 &&
								AnyRadioApplication.PlayThreadFinish == 1 &&
								AnyRadioApplication.DecodeThreadFinish == 1 &&
								AnyRadioApplication.PlayRecordPCMThreadFinish == 1)
						{
							ExitProgram();
						}
						else
						{
							finish();
						}
						return true;
					}
				}
				
				return true;//不执行父类点击事件
				
			// Volume and menu keys go to the superclass; every other key falls through to return
			// true and is consumed with no handling.
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return super.onKeyDown(keyCode, event);
			
			case KeyEvent.KEYCODE_MENU:
				return super.onKeyDown(keyCode, event);
				
			default:
				break;
		}
		
	    return true;
	}
	
	//-------------- menu ---------------
	private void CreateMenu()
	{
		// The dialog is rebuilt each time the menu opens so item 1 matches the current
		// default-station state.
		checkFlag = AnyRadio_CommonFuncs.checkRadio();
		
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		menuDialog.setCanceledOnTouchOutside(true);// touch outside cancel
		// Pressing menu inside the dialog closes it; returning false leaves the key event to
		// normal handling.
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_MENU)
				{
					dialog.dismiss();
				}

				return false;
			}
		});
		
		menuGrid = (GridView)menuView.findViewById(R.id.gridview);
		// Name and image arrays are index-aligned: 0 share, 1 set or remove default station, 2
		// exit, matching the positions handled below.
		String[] menu_name_array_add = { this.getString(R.string.share_send),this.getString(R.string.set_default_radio),this.getString(R.string.Warn_Title4)};
		String[] menu_name_array_del = { this.getString(R.string.share_send), this.getString(R.string.del_default_radio), this.getString(R.string.Warn_Title4)};
		
		int[] menu_image_array_add = { R.drawable.ic_menu_share_holo_dark,R.drawable.user_radio,R.drawable.exit_icon };
		int[] menu_image_array_del = { R.drawable.ic_menu_share_holo_dark, R.drawable.del_user_radio,R.drawable.exit_icon };
		
		
		String[] menu_name_array;
		int[] menu_image_array;
		if (checkFlag == false)
		{
			menu_name_array = menu_name_array_add;
			menu_image_array = menu_image_array_add;
		}
		else
		{
			menu_name_array = menu_name_array_del;
			menu_image_array = menu_image_array_del;
		}
		
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
        
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) 
			{
				switch (position)
				{
				case 0:
					onClickShare(view);
					if (menuDialog != null)
						menuDialog.dismiss();
					break;
				case 1:
					if (checkFlag)//删除默认电台
					{
						DeleteRadio();
						if (menuDialog != null)
						{
							menuDialog.dismiss();
						}
					}
					else
					{
						// Only a playing item whose ChannelCheck is "CHANNEL" can become the
						// default station; anything else just shows a toast.
						if (AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL"))
						{
							AddedRadioToDefault();
							if (menuDialog != null)
							{
								menuDialog.dismiss();
							}
						}
						else
						{
							myToast(getString(R.string.no_radio_default));
							if (menuDialog != null)
							{
								menuDialog.dismiss();
							}
						}

					}

					break;
				case 2:
					ExitProgram();

					if (menuDialog != null)
					{
						menuDialog.dismiss();
					}
					break;
				}
			}

		});
	}
	
	private void DeleteRadio()
	{
		// File path is gFilePath, then gIntSysID, then "_" and gUserRadioFile; cancelling runs
		// only when that file exists, but the same toast shows either way.
		String pFilePath = AnyRadio_ConValues.gFilePath + new Integer(AnyRadio_ConValues.gIntSysID).toString() 
		+ "_"+AnyRadio_ConValues.gUserRadioFile;
		final File pFile = new File(pFilePath);
		if (!pFile.exists())
		{
			myToast(this.getString(R.string.radio_default_cancel));
		}
		else
		{
			AnyRadio_CommonFuncs.CancelRadioToFile();
			myToast(this.getString(R.string.radio_default_cancel));
		}
	}
	
	// 生成菜单
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) 
	{

		// One map per menu entry; the image array must be at least as long as the name array, and
		// the keys bind to item_image and item_text in item_menu.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) 
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}

		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// A single placeholder item makes the system call onMenuOpened, where the custom dialog is
		// shown instead.
		menu.add("menu");

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) 
	{
		CreateMenu();

		if (menuDialog == null)
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		else
			menuDialog.show();
		
		// Returning false keeps the system menu hidden behind the custom dialog.
		return false;// 返回为true 则显示系统menu
	}
	
	private void AddedRadioToDefault()
	{
		int ret = AnyRadio_CommonFuncs.SetRadioToFile();
		// A negative result from SetRadioToFile is treated as failure; otherwise the toast names
		// the new default station.
		if (ret < 0)
		{
			myToast(this.getString(R.string.to_error));
		}
		else
		{
			myToast(AnyRadioApplication.gPlayingItem.ChannelName+"\n"+this.getString(R.string.radio_default));
		}
	}

	public void onClickShare(View view) 
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				this.getString(R.string.share_title));
		// The share text is added only for a playing item of type "CHANNEL"; otherwise only the
		// subject is sent.
		if(AnyRadioApplication.gPlayingItem != null)
		{
			if(AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL"))
			{
				intent.putExtra(Intent.EXTRA_TEXT,
					this.getString(R.string.share_content)
					+ AnyRadioApplication.gPlayingItem.ChannelName
					+ this.getString(R.string.share_content1));						
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser is titled with this activity's title.
		startActivity(Intent.createChooser(intent, getTitle()));
	}
	
	private void ExitProgram()
	{
		// Asks for confirmation; Yes runs ExitAnyRadio and then finishes this screen, No does
		// nothing.
		new AlertDialog.Builder(this)
		.setTitle(R.string.Warn_Title4)
		.setMessage(R.string.Warn_Message5)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener()
		{ 
			public void onClick(DialogInterface dialog, int whichButton)
			{  
				AnyRadio_CommonFuncs.ExitAnyRadio();
				finish();
		   } 
		})
		.setNegativeButton(R.string.Warn_No1,new DialogInterface.OnClickListener()
		{ 
			public void onClick(DialogInterface dialog, int whichButton){} 
		})
		.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;		
		switch (id)
		{
			// Cancelable by back or outside touch; the reference is kept in discussDialog.
			case DISCUSS_OPEN_DIALOG:
			{
				dialog = new ProgressDialog(this);
				((ProgressDialog)dialog).setMessage(this.getString(R.string.discuss_loading));
				((ProgressDialog)dialog).setIndeterminate(true);
				((ProgressDialog)dialog).setCancelable(true);
				((ProgressDialog)dialog).setCanceledOnTouchOutside(true);
				((ProgressDialog)dialog).setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						CancelDiscussDialog = 1;						
					} 
				});
				discussDialog = (ProgressDialog)dialog;
				break;
			}
			default:
				dialog = null;
		}
		
		return dialog;
	}
	
	protected void onResume() 
	{
		AnyRadioApplication.DebugLog("discuss onResume");
		
		// Refreshes the login icon each time the screen returns to the foreground.
		FlushLoginState();
		
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Ends a timed Flurry event when the screen is destroyed.
		FlurryAgent.endTimedEvent("AnyRadio_Discuss onDestroy");
		
		super.onDestroy();
	}
}

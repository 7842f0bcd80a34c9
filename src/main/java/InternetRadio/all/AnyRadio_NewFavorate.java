/*
 * Hosts three swipeable pages (cloud favourites, records and custom stations) by pairing a TabHost
 * whose tabs have empty content with a ViewPager of three fragments, and keeps
 * AnyRadioApplication.curFavorate (1, 2 or 3) in step with the page on screen. The Sync button
 * starts a favourites download, then a Timer polls once a second through a main-thread Handler.
 * Polling stops when a shared success flag is set, the user cancels the progress dialog, or a tick
 * limit runs out. A download that finds changes leads to choice dialogs and a second polled wait
 * for the upload. Login state held in AnyRadioApplication decides whether a page loads data or
 * asks for login, and a custom menu offers share, set or clear a default station, and exit.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The activity implements the tab-change, page-change and tab-content callbacks itself, so it is
 * both the listener and the empty-content factory for its own TabHost and ViewPager. The warning
 * suppression covers the managed dialogs built through showDialog and onCreateDialog.
 */
@SuppressWarnings("deprecation")
public class AnyRadio_NewFavorate extends FragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, TabHost.TabContentFactory {
	/**
	 * Page codes stored in AnyRadioApplication.curFavorate; each is the tab index plus one, so
	 * page 0 is FAVORATE, page 1 is RECORD and page 2 is CUSTOM.
	 */
	private final static int FAVORATE = 1;
	private final static int RECORD = 2;
	private final static int CUSTOM = 3;

	/**
	 * Message code posted to pHandler to hide the help overlay; delayTIME is in milliseconds, so
	 * the overlay stays up for 6 seconds.
	 */
	private final static int HIDE_CONTROLER = 1;
	private static final int delayTIME = 6000;
	
	private ViewPager mViewPager;
	private TabHost mTabHost;
	private PagerAdapter mPagerAdapter;
	private ImageButton favorate;
	private ImageButton record;
	private ImageButton custom;
	private ImageButton SyncButton;
	private ImageButton LoginButton;
	private ImageButton AddButton;
	private RelativeLayout helpLayout;
	private ImageView SplitLineLogin;
	private ImageView SplitLineSync;
	private ImageView AddSplitLine;
	
	/**
	 * Options-menu view, dialog and grid, rebuilt by CreateMenu each time the menu opens.
	 */
	View menuView;
	AlertDialog menuDialog; 
	GridView menuGrid;
	AnyRadioApplication app; 
	
	/**
	 * Last progress dialogs returned by onCreateDialog; they are static, so every instance of this
	 * activity shares them.
	 */
	private static ProgressDialog favorateDialog = null;
	private static ProgressDialog syncDialog = null;
	
	/**
	 * FAVORATE_OPEN_MESSAGE tags each download poll tick, and FAVORATE_OPEN_DIALOG is the
	 * showDialog id of the download progress dialog. The timer is public and static, so one
	 * running poll is shared across instances and visible to other classes.
	 */
	private static final int FAVORATE_OPEN_MESSAGE = 1;
	private final int FAVORATE_OPEN_DIALOG = 1;
	public static Timer Favorate_Open_Timer=null; 

	/**
	 * Id of the upload progress dialog and tag of each upload poll tick; the upload wait uses the
	 * same 1000 ms polling as the download wait, on its own static timer.
	 */
	private static final int FAVORATE_SYNC_DIALOG = 2;
    private static final int FAVORATE_SYNC_MESSAGE = 1;
	public static Timer Favorate_Sync_Timer=null; 
	
	private RadioGroup radiogroup; 
    private RadioButton  radio1; 
    private RadioButton  radio2;  
    private RadioButton  radio3; 
    /**
     * Mirror the choice in the sync dialog's radio group, because the positive-button handler
     * reads these fields and not the group.
     */
    private boolean radioButton1;   
    private boolean radioButton2;  
    private boolean radioButton3;
    
    /**
     * Same mirroring for the second dialog, which asks how to merge custom stations.
     */
    private RadioGroup  Defineradiogroup; 
    private RadioButton Defineradio1; 
    private RadioButton  Defineradio2;  
    private boolean DefineradioButton1;   
    private boolean DefineradioButton2;  
    
    /**
     * Alias for this activity, so anonymous listeners can pass it as a Context without qualifying
     * this.
     */
    AnyRadio_NewFavorate pList = this;
    
	/**
	 * Set to 1 by the download dialog's cancel listener, then checked and reset on the next poll
	 * tick; testTimeOut counts ticks that passed without a result.
	 */
	private int CancelFavorateDialog = 0;
	private int testTimeOut = 0;
	
    /**
     * Upload counterparts: the cancel flag and tick counter for the sync wait.
     */
    private int CancelSyncDialog = 0;
	private int syncTimeOut = 0;
    
    /**
     * Registers this activity and FAVORATE as current in AnyRadioApplication, then builds the UI.
     * initView must run first because initTabHost and initButton use the views it finds.
     * initTabHost runs before initViewPager, so mViewPager is still null while the tabs are added.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_newfavorate);
		app = (AnyRadioApplication) getApplicationContext();
		FlurryAgent.logEvent("AnyRadio_NewFavorate onCreate", true);
		AnyRadioApplication.pAnyRadio_NewFavorate = this;
		AnyRadioApplication.curFavorate = FAVORATE;
		
		initView();
		
		initTabHost(savedInstanceState);
		initViewPager();
		initTitle(getString(R.string.Favorate));
		initButton();
	}
    
    /**
     * Looks up the header views; the title TextView goes into a static field of
     * AnyRadioApplication, so initTitle and other code write through it. The help overlay starts
     * hidden, and only initHelp shows it.
     */
    private void initView()
    {
    	AnyRadioApplication.title = (TextView)findViewById(R.id.title);
    	helpLayout = (RelativeLayout)findViewById(R.id.RelativeLayoutHelp);
    	LoginButton = (ImageButton)findViewById(R.id.BtnLogin);
		SplitLineLogin = (ImageView)findViewById(R.id.SplitLineLogin);
		SyncButton = (ImageButton)findViewById(R.id.SyncButton);
		SplitLineSync = (ImageView)findViewById(R.id.sync_split_line_right);
		AddButton = (ImageButton)findViewById(R.id.add_radio_id);
		AddSplitLine = (ImageView)findViewById(R.id.add_split_line_right);
		favorate = (ImageButton)findViewById(R.id.chButton);
		record = (ImageButton)findViewById(R.id.prButton);
		custom = (ImageButton)findViewById(R.id.hsButton);
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);

		helpLayout.setVisibility(View.GONE);
    }
    
    /**
     * Depends on initView having stored the shared title view first.
     */
    public void initTitle(String title) {
		AnyRadioApplication.title.setText(title);
	}
    
    /**
     * Wires the three header buttons. A single touch listener sets the pressed background on
     * ACTION_DOWN and restores it on ACTION_UP. It returns false, so the event still reaches the
     * click listeners.
     */
    private void initButton()
    {
    	//Login Button
    	View.OnTouchListener listener = new View.OnTouchListener(){ 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(v.getId())
				{
				case R.id.BtnLogin:
					if(event.getAction() == MotionEvent.ACTION_DOWN ){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}
					else if(event.getAction() == MotionEvent.ACTION_UP ){
						v.setBackgroundResource(R.drawable.background);  
					}
				break;
				case R.id.SyncButton:
					if(event.getAction() == MotionEvent.ACTION_DOWN ){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}
					else if(event.getAction() == MotionEvent.ACTION_UP ){
						v.setBackgroundResource(R.drawable.background);  
					}
				break;
				case R.id.add_radio_id:
					if(event.getAction() == MotionEvent.ACTION_DOWN ){
						v.setBackgroundResource(R.drawable.playbutton_ground);
					}
					else if(event.getAction() == MotionEvent.ACTION_UP ){
						v.setBackgroundResource(R.drawable.background);  
					}
				break;
				default:
				break;
				}
				return false; 
			}
		}; 
		
		LoginButton.setOnTouchListener(listener);
		LoginButton.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View arg0) {
				// When logged out (LoginState 0) this opens the login screen; when logged in it
				// shows the account dialog with its logout option.
				if(AnyRadioApplication.LoginState == 0)
					startActivity(new Intent(pList, AnyRadio_Login.class));
				else
					User_information();
			}
		});		
		
		SyncButton.setOnTouchListener(listener);
		SyncButton.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View arg0) {
				// What Sync does depends on the current page. On favourites it starts the download
				// check and on records it reloads the record list, each only when logged in. On
				// the custom page this listener does nothing; that page hides the Sync button
				// through OpenAddedButton.
				if(AnyRadioApplication.curFavorate == FAVORATE)
				{
					if(AnyRadioApplication.LoginState == 0)
						LoginDialog();
					else
						SyncCheck();
					
				}
				else if(AnyRadioApplication.curFavorate == RECORD)
				{
					
					if(AnyRadioApplication.LoginState == 0)
					{
						LoginDialog();
					}
					else
					{
						// The null check covers the case where the static record-fragment
						// reference has not been set.
						if(AnyRadioApplication.precordTabFragment != null)
							AnyRadioApplication.precordTabFragment.GetRecord();
					}
					
				}
			}
		});		
		
		AddButton.setOnTouchListener(listener);
		AddButton.setOnClickListener(new View.OnClickListener() {
			//@Override
			public void onClick(View arg0) {
				
				// The login prompt applies only on the custom page. Elsewhere, or when logged in,
				// the custom fragment's AddRadio runs if that fragment reference is set.
				if(AnyRadioApplication.LoginState == 0 &&  AnyRadioApplication.curFavorate == CUSTOM)
				{
					LoginDialog();
				}
				else if(AnyRadioApplication.pcustomTabFragment != null)
				{
					AnyRadioApplication.pcustomTabFragment.AddRadio();
				}
			}
		});		
		
    }
    
    public void SyncCheck()
    {
    	// Starts the favourites download, then shows the indeterminate dialog and begins polling.
    	// The dialog must be shown before polling starts, because every exit path of the poll
    	// calls dismissDialog on it.
    	AnyRadio_CommonFuncs.RunDownloadThread();
		
		showDialog(FAVORATE_OPEN_DIALOG);
		FavorateOpenTimer();
    }
    
	public void FavorateOpenTimer()
	{
		// The TimerTask runs on the Timer's own thread, so it only posts a message;
		// favorate_handler, created on the main thread with the activity, does all the UI work.
		TimerTask DiscussTaskUse  = new  TimerTask() 
		{
			@Override
			public void  run() 
			{
				//通知handler处理更新ui等操作
				Message message  = new  Message();      
		        message.what = FAVORATE_OPEN_MESSAGE;     
		        favorate_handler.sendMessage(message);
			}
		};
		
		// Cancelling any older timer first keeps a single poll running when Sync is pressed again,
		// and the counter restarts at zero for the new wait.
		if(Favorate_Open_Timer!=null)
		{
			Favorate_Open_Timer.cancel();
		    Favorate_Open_Timer = null;
		}
		
		testTimeOut=0;
		Favorate_Open_Timer=new Timer();
		// The first tick comes after 1000 ms, then one every 1000 ms.
		Favorate_Open_Timer.schedule(DiscussTaskUse,1000,1000);
	}
	
	/**
	 * Each tick checks, in this order, a user cancel, the download success flag, then the tick
	 * limit, so a cancel wins even if the download finished in the same second. Each of the three
	 * exits stops the timer, dismisses the dialog and resets the counter.
	 */
	Handler favorate_handler=new Handler(){
		public void handleMessage(final Message msg){
			switch (msg.what) {
			case FAVORATE_OPEN_MESSAGE:
			
				if(CancelFavorateDialog == 1)
				{
					CancelFavorateDialog = 0;
					//取消定时
					if(Favorate_Open_Timer!=null){
						Favorate_Open_Timer.cancel();
						Favorate_Open_Timer=null;
					}
					dismissDialog(FAVORATE_OPEN_DIALOG);
					testTimeOut = 0;
					myToast( getString(R.string.loading_error));
				}
				else if(AnyRadioApplication.downloadSucess == 1)
				{
					// The flag is reset so a later check does not see a stale 1; then the
					// downloaded list is compared, and CheckOnLine decides whether to offer a
					// sync.
					AnyRadioApplication.downloadSucess = 0;
					//取消定时
					if(Favorate_Open_Timer!=null){
						Favorate_Open_Timer.cancel();
						Favorate_Open_Timer=null;
					}
					dismissDialog(FAVORATE_OPEN_DIALOG);
					testTimeOut = 0;
					
					AnyRadio_CommonFuncs.CompareFavorate();
					CheckOnLine();
				}
				else
				{
					// Limit trace: ticks 1 to 30 raise testTimeOut from 0 to 30, and tick 31 sees
					// 30, fails the test and gives up, so the wait lasts about 31 seconds.
					if(testTimeOut < 30)
					{
						testTimeOut ++;
					}else{
						//取消定时
						if(Favorate_Open_Timer!=null){
							Favorate_Open_Timer.cancel();
							Favorate_Open_Timer=null;
						}
						dismissDialog(FAVORATE_OPEN_DIALOG);
						testTimeOut = 0;
						
						myToast( getString(R.string.loading_error));
					}
				}
				break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};	
	
	/**
	 * Does nothing when logged out. When logged in, a checkFavorate of 1 is consumed (reset to 0)
	 * and opens the sync choice dialog; any other value shows the R.string.last_new toast.
	 */
	private void CheckOnLine()
	{
		AnyRadioApplication.DebugLog( "app.checkFavorate " + AnyRadioApplication.checkFavorate);
		if(AnyRadioApplication.LoginState == 1)
		{
			if(AnyRadioApplication.checkFavorate == 1)
			{
			    AnyRadioApplication.checkFavorate = 0;
			    SynchronizationDialog();
			}
			else
			    myToast( getString(R.string.last_new));	
		}
	}
	
	
	/**
	 * Offers three ways to reconcile favourites, with the third one preselected. The flags are set
	 * to match radio3 before the dialog shows, because onCheckedChanged fires only when the choice
	 * changes.
	 */
	public void SynchronizationDialog() {
		radioButton1 = false;
		radioButton2 = false;
		radioButton3 = true;

		View DialogView = LayoutInflater.from(pList).inflate(R.layout.sync_favorate, null);
		
		radiogroup   = (RadioGroup)    DialogView.findViewById(R.id.radiogroup1);//实例化单选组件   
		radio1     = (RadioButton)   DialogView.findViewById(R.id.radiobutton1);//实例化第一个单选组件   
		radio2     = (RadioButton)   DialogView.findViewById(R.id.radiobutton2);//实例化第二个单选组件  
		radio3     = (RadioButton)   DialogView.findViewById(R.id.radiobutton3);//实例化第三个单选组件 
		radio3.setChecked(true);
		
		// Keeps exactly one flag true for the checked button; an id that matches none of the three
		// leaves the flags unchanged.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()    {   
            public void onCheckedChanged(RadioGroup group, int checkedId)   {        
                        if (checkedId == radio1.getId())  //通过被选中的RadioButton的Id，来判断选中了哪一个。  
                        {   
                        	radioButton1= true;
                        	radioButton2= false;
                        	radioButton3= false;
                        }   
                        else if (checkedId == radio2.getId())      {   
                        	radioButton2= true;
                        	radioButton1= false;
                        	radioButton3= false;
                        }
                        else if (checkedId == radio3.getId())      {   
                        	radioButton3= true;
                        	radioButton1= false;
                        	radioButton2= false;
                        }
                    
             }   
        }); 

		
		AlertDialog dlg = new AlertDialog.Builder(pList)
				
				.setMessage(R.string.save_select)
				.setView(DialogView)
				.setPositiveButton(getString(R.string.Warn_Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							    // Option 1 calls RenameFavorate. Option 2 sets merge to 0 and
							    // starts the upload timer. Option 3 sets merge to 1 and merges,
							    // unless custom stations exist; in that case HaveDefineRadio is
							    // consumed and ToMergeFavorate takes over. The early return skips
							    // the progress dialog below, because ToMergeFavorate starts its
							    // own.
							    if(radioButton1)
							    {
							    	AnyRadio_CommonFuncs.RenameFavorate();
							    }
							    else if(radioButton2)
							    {
							    	AnyRadioApplication.merge = 0;
							    	AnyRadioApplication.RunUploadTimer();
							    }
							    else if(radioButton3)
							    {
							    	AnyRadioApplication.merge = 1;
							    	AnyRadioApplication.DebugLog("app.HaveDefineRadio " + AnyRadioApplication.HaveDefineRadio);
							    	
							    	if(AnyRadioApplication.HaveDefineRadio == 1)
							    	{
							    		AnyRadioApplication.HaveDefineRadio = 0;
							    		ToMergeFavorate();
							    		return;
							    	}
							    	else
							    	{
							    	   AnyRadio_CommonFuncs.MergeFavorate();
							    	}
							    }
							    
							    
							    
							    
							    AnyRadioApplication.DebugLog( "radioButton1: " + radioButton1);
							    AnyRadioApplication.DebugLog( "radioButton2: " + radioButton2);
							    AnyRadioApplication.DebugLog( "radioButton3: " + radioButton3);
							    
							    //取消定时
								if(Favorate_Open_Timer!=null){
									Favorate_Open_Timer.cancel();
									Favorate_Open_Timer=null;
								}
							    
							    showDialog(FAVORATE_SYNC_DIALOG);
							    FavorateSyncTimer();	
							}
						})
				.setNeutralButton(getString(R.string.Warn_No1),
						new DialogInterface.OnClickListener() {
							// The neutral button only closes the dialog; no flag or timer changes,
							// and touching outside does the same.
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}

				).create();

		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

	}
	
	/**
	 * Second choice, used when custom stations exist. The first option (the default) sets
	 * LocalORServer to 0 and the second sets it to 1. MergeFavorate then runs and the upload wait
	 * starts, in the same way as in the main dialog.
	 */
	public void ToMergeFavorate()
	{
		DefineradioButton1 = true;
		DefineradioButton2 = false;

		View DialogView = LayoutInflater.from(pList).inflate(R.layout.sync_favorate_define, null);
		
		Defineradiogroup   = (RadioGroup)    DialogView.findViewById(R.id.radiogroup1);//实例化单选组件   
		Defineradio1    = (RadioButton)   DialogView.findViewById(R.id.radiobutton1);//实例化第一个单选组件   
		Defineradio2    = (RadioButton)   DialogView.findViewById(R.id.radiobutton2);//实例化第二个单选组件  
		Defineradio1.setChecked(true);
		
		// Mirrors the two-way choice into the flags that the positive button reads.
		Defineradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()    {   
            public void onCheckedChanged(RadioGroup group, int checkedId)   {        
                        if (checkedId == Defineradio1.getId())  //通过被选中的RadioButton的Id，来判断选中了哪一个。  
                        {   
                        	DefineradioButton1= true;
                        	DefineradioButton2= false;
                        }   
                        else if (checkedId == Defineradio2.getId())      {   
                        	DefineradioButton2= true;
                        	DefineradioButton1= false;
                        }                    
             }   
        }); 
		
		AlertDialog dlg = new AlertDialog.Builder(pList)
				
				.setMessage(R.string.define_save_title)
				.setView(DialogView)
				.setPositiveButton(getString(R.string.Warn_Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							    if(DefineradioButton1)
							    {
							    	AnyRadioApplication.LocalORServer = 0;
							    }
							    else if(DefineradioButton2)
							    {
							    	AnyRadioApplication.LocalORServer= 1;
							    } 
							    
							    AnyRadio_CommonFuncs.MergeFavorate();
							    
							    AnyRadioApplication.DebugLog( "DefineradioButton1: " + DefineradioButton1);
							    AnyRadioApplication.DebugLog( "DefineradioButton2: " + DefineradioButton2);
							    
							    //取消定时
								if(Favorate_Open_Timer!=null){
									Favorate_Open_Timer.cancel();
									Favorate_Open_Timer=null;
								}
							    
							    showDialog(FAVORATE_SYNC_DIALOG);
							    FavorateSyncTimer();	
							}
						})
				.setNeutralButton(getString(R.string.Warn_No1),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}

				).create();

		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		
	}
	
	public void FavorateSyncTimer()
	{
		// Same one-second polling as FavorateOpenTimer, posting to sync_handler; any earlier sync
		// timer is cancelled and syncTimeOut is reset before the new timer starts.
		TimerTask DiscussTaskUse  = new  TimerTask() 
		{
			@Override
			public void  run() 
			{
				//通知handler处理更新ui等操作
				Message message  = new  Message();      
		        message.what = FAVORATE_SYNC_MESSAGE;     
		        sync_handler.sendMessage(message);
			}
		};
		
		if(Favorate_Sync_Timer!=null)
		{
			Favorate_Sync_Timer.cancel();
		    Favorate_Sync_Timer = null;
		}
		
		syncTimeOut=0;
		Favorate_Sync_Timer=new Timer();
		Favorate_Sync_Timer.schedule(DiscussTaskUse,1000,1000);
	}
	
	
	/**
	 * Checks the user cancel first, then AnyRadioApplication.UploadOK; on success UploadOK is
	 * reset to 0 and R.string.loading_ok is shown. With a limit of 10, ticks 1 to 10 count up and
	 * tick 11 times out, about 11 seconds after the dialog appears.
	 */
	Handler sync_handler=new Handler(){
		public void handleMessage(final Message msg){
			switch (msg.what) {
			case FAVORATE_SYNC_MESSAGE:
			
				if(CancelSyncDialog == 1)
				{
					CancelSyncDialog= 0;
					//取消定时
					if(Favorate_Sync_Timer!=null){
						Favorate_Sync_Timer.cancel();
						Favorate_Sync_Timer=null;
					}
					dismissDialog(FAVORATE_SYNC_DIALOG);
					syncTimeOut= 0;
					myToast( getString(R.string.loading_error));
				}
				else
				{
					AnyRadioApplication.DebugLog("app.UploadOK " + AnyRadioApplication.UploadOK);
					if(AnyRadioApplication.UploadOK == 1)
					{
						//取消定时
						if(Favorate_Sync_Timer!=null){
							Favorate_Sync_Timer.cancel();
							Favorate_Sync_Timer=null;
						}
						dismissDialog(FAVORATE_SYNC_DIALOG);
						syncTimeOut = 0;
						AnyRadioApplication.UploadOK = 0;
						myToast( getString(R.string.loading_ok));
					}
					else
					{
						if(syncTimeOut < 10)
						{
							syncTimeOut ++;
						}else{
							//取消定时
							if(Favorate_Sync_Timer!=null){
								Favorate_Sync_Timer.cancel();
								Favorate_Sync_Timer=null;
							}
							dismissDialog(FAVORATE_SYNC_DIALOG);
							syncTimeOut = 0;
							
							myToast( getString(R.string.loading_error));
						}
					}
				}
				break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};	
	
    /**
     * showDialog calls this the first time each id is used, and the platform keeps the returned
     * dialog and reuses it on later showDialog calls, so each cancel listener is attached once.
     * Back or an outside touch cancels a dialog, which only sets a flag that the next poll tick
     * acts on. Unknown ids return null.
     */
    protected Dialog onCreateDialog(int id) {
    	ProgressDialog dialog;
        switch(id) {
        case FAVORATE_OPEN_DIALOG:
        	dialog  = new  ProgressDialog(this); 
        	dialog.setMessage(getString(R.string.start_loading));
        	dialog.setIndeterminate( true );
        	dialog.setCancelable( true );
        	dialog.setCanceledOnTouchOutside(true);
        	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					CancelFavorateDialog = 1;
				}
				});
        	favorateDialog = dialog;
        	return  favorateDialog;
     
        case FAVORATE_SYNC_DIALOG:
        	dialog  = new  ProgressDialog(this); 
        	dialog.setMessage(getString(R.string.start_sync));
        	dialog.setIndeterminate( true );
        	dialog.setCancelable( true );
        	dialog.setCanceledOnTouchOutside(true);
        	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					CancelSyncDialog = 1;
				}
				});
        	syncDialog = dialog;
        	return  syncDialog;
        	
        }
        return  null;
    	
    }
    
    public void FlushLoginState()
    {
    	// LoginState 0 shows the logged-out icon; any other value shows the logged-in one.
    	if(AnyRadioApplication.LoginState == 0)
		{
			LoginButton.setImageResource(R.drawable.unlogin);
		}
		else
		{
			LoginButton.setImageResource(R.drawable.logined);
		}
    }
    
    /**
     * Asks the user to log in: Yes opens AnyRadio_Login and the other button only closes the
     * dialog. Used wherever an action needs LoginState 1.
     */
    private void LoginDialog()
	{
		new AlertDialog.Builder(this)
    	.setTitle(R.string.Warn_Title)
    	.setMessage(R.string.login_warnning)
    	.setPositiveButton(R.string.Warn_Yes, 
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				startActivity(new Intent(AnyRadio_NewFavorate.this, AnyRadio_Login.class));
   			}
    	    }
    	)
    	.setNegativeButton(R.string.Warn_No1,
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {

    		   			}
    			}
    	)		
    	.show();
	}
    
	private void initViewPager()
	{
		// The order of fragments in this list is the page index. It must match the tab order in
		// initTabHost and the 0/1/2 mapping in onTabChanged, onPageScrolled and onPageSelected.
		List<Fragment> fragments = new Vector<Fragment>();
		//favorate:0
		fragments.add(Fragment.instantiate(this, favorateTabFragment.class.getName()));
		//record:1
		fragments.add(Fragment.instantiate(this, recordTabFragment.class.getName()));
		//custom:2
		fragments.add(Fragment.instantiate(this, customTabFragment.class.getName()));
		this.mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);

		//实例化ViewPager
		this.mViewPager = (ViewPager) super.findViewById(R.id.viewpage);
		this.mViewPager.setAdapter(this.mPagerAdapter);
		this.mViewPager.setOnPageChangeListener(this);
	}
	
	private void initTabHost(Bundle args)
	{

		// The TabHost only tracks which tab is selected, and each tab's content is the empty view
		// from createTabContent. The listener is attached after the tabs are added, because
		// onTabChanged uses mViewPager, which initViewPager creates later. The screen starts on
		// favourites, with its icon selected and Sync shown in place of Add.
		this.mTabHost.setup();

		AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab1").setIndicator(getString(R.string.Cloud)));
		AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab2").setIndicator(getString(R.string.Tap_host_record)));
		AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab3").setIndicator(getString(R.string.radio_add)));
		this.mTabHost.setOnTabChangedListener(this); 
		favorate.setImageResource(R.drawable.ch_select);
		
		CloseAddedButton();
		
		ButtonListener();
	}
	
	private void AddTab(AnyRadio_NewFavorate activity, TabHost tabHost, TabHost.TabSpec tabSpec)
	{
		// Makes this activity the content factory, so the tab gets an empty view from
		// createTabContent.
		tabSpec.setContent(this);
		tabHost.addTab(tabSpec);
	}
	
	//单击相关Tab标签时会触发该操作
	public void onTabChanged(String tag)
	{
		// Moves the pager to the tab's index and maps index 0, 1 and 2 to FAVORATE, RECORD and
		// CUSTOM; data loading for each page is done in onPageSelected.
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);
		if(pos == 0)
			AnyRadioApplication.curFavorate = FAVORATE;
		else if(pos == 1)
			AnyRadioApplication.curFavorate = RECORD;
		else if(pos == 2)
			AnyRadioApplication.curFavorate = CUSTOM;
	}
	
	/**
	 * The three image buttons are the visible tab bar. Each sets curFavorate and the icons, then
	 * selects a TabHost tab, which moves the pager through onTabChanged.
	 */
	private void ButtonListener()
	{
		favorate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AnyRadioApplication.curFavorate =FAVORATE;
				favorate.setImageResource(R.drawable.ch_select);
				record.setImageResource(R.drawable.pr_unselect);
				custom.setImageResource(R.drawable.hs_unselect);
				mTabHost.setCurrentTab(0);
			}
		});
		
		record.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AnyRadioApplication.curFavorate = RECORD;
				favorate.setImageResource(R.drawable.ch_unselect);
				record.setImageResource(R.drawable.pr_selected);
				custom.setImageResource(R.drawable.hs_unselect);
				mTabHost.setCurrentTab(1);
			}
		});

		custom.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AnyRadioApplication.curFavorate = CUSTOM;
				favorate.setImageResource(R.drawable.ch_unselect);
				record.setImageResource(R.drawable.pr_unselect);
				custom.setImageResource(R.drawable.hs_select);
				mTabHost.setCurrentTab(2);
			}
		});
	}
	//为Tab提供空的内容视图，实际内容由ViewPager显示
	public View createTabContent(String tag)
	{
		// A zero-size placeholder gives each tab its required content while the ViewPager shows
		// the real pages.
		View v = new View(this);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0); 
		return v;
	}
	
	/*
	 * ViewPager
	 */
	public class PagerAdapter extends FragmentPagerAdapter
	{

		/**
		 * List passed in by initViewPager; getItem indexes it directly, so position must be from 0
		 * to size minus 1.
		 */
		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments)
		{
			super(fm);
			this.fragments = fragments;
		}

		public Fragment getItem(int position)
		{
			return this.fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return this.fragments.size();
		}
	}
	public void onPageScrollStateChanged(int state)
	{

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Called repeatedly during a drag with the leftmost visible page, so during a swipe from
		// page 0 to page 1 curFavorate stays FAVORATE until page 1 fills the screen.
		if(position == 0)
			AnyRadioApplication.curFavorate =FAVORATE;
		else if(position == 1)
			AnyRadioApplication.curFavorate = RECORD;
		else if(position == 2)
			AnyRadioApplication.curFavorate = CUSTOM;
	}
	public void onPageSelected(int position)
	{
		// Runs when a page becomes current, after a swipe or through the tab path. It selects the
		// matching tab, sets curFavorate and the icons, shows Add only on the custom page, and
		// loads or clears that page's data.
		AnyRadioApplication.DebugLog("onPageSelected:"+position);
		mTabHost.setCurrentTab(position);
		if(position == 0)
		{
			CloseAddedButton();
			helpLayout.setVisibility(View.GONE);
			AnyRadioApplication.curFavorate =FAVORATE;
			favorate.setImageResource(R.drawable.ch_select);
			record.setImageResource(R.drawable.pr_unselect);
			custom.setImageResource(R.drawable.hs_unselect);
			// Favourites reload through their fragment each time page 0 is selected, with no login
			// check.
			if(AnyRadioApplication.pfavorateTabFragment != null)
				AnyRadioApplication.pfavorateTabFragment.GetFavorate();
		}
		else if(position == 1)
		{
			CloseAddedButton();
			helpLayout.setVisibility(View.GONE);
			AnyRadioApplication.curFavorate = RECORD;
			favorate.setImageResource(R.drawable.ch_unselect);
			record.setImageResource(R.drawable.pr_selected);
			custom.setImageResource(R.drawable.hs_unselect);
			// connectState gives 1 when a network is available and -1 otherwise, so this branch
			// means online and logged out: the record list is replaced by an empty Vector,
			// redrawn, and login is requested. When offline or logged in, GetRecord runs instead;
			// for example, offline and logged out gives -1, which is below 0, so GetRecord still
			// runs.
			if(connectState() >= 0 && AnyRadioApplication.LoginState == 0)
			{
				if(AnyRadioApplication.precordTabFragment != null)
				{
					AnyRadioApplication.gListRecordItems = new  Vector<>();
					AnyRadioApplication.precordTabFragment.FlushRecordData(AnyRadioApplication.gListRecordItems);
				}
				LoginDialog();
			}
			else if((connectState() < 0 || AnyRadioApplication.LoginState == 1)
					&& AnyRadioApplication.precordTabFragment != null)
				AnyRadioApplication.precordTabFragment.GetRecord();

		}
		else if(position == 2)
		{
			// The custom page swaps Sync for Add and may show the help overlay. When logged out,
			// the custom list is emptied and redrawn before the login prompt; when logged in,
			// GetCustom loads it.
			OpenAddedButton();
			initHelp();
			AnyRadioApplication.curFavorate = CUSTOM;
			favorate.setImageResource(R.drawable.ch_unselect);
			record.setImageResource(R.drawable.pr_unselect);
			custom.setImageResource(R.drawable.hs_select);
			if(AnyRadioApplication.LoginState == 0)
			{
				if(AnyRadioApplication.pcustomTabFragment != null)
				{
					AnyRadioApplication.gListDefine = new  Vector<>();
					AnyRadioApplication.pcustomTabFragment.FlushDefineRadio();
				}
				LoginDialog();
			}
			else
			    if(AnyRadioApplication.pcustomTabFragment != null)
				    AnyRadioApplication.pcustomTabFragment.GetCustom();
			
		}
	}

    private int connectState()
	{
    	// Returns 1 only when an active network exists and reports itself available, and -1 when
    	// there is no active network or it is unavailable. It also stores the network's type name
    	// in AnyRadioApplication.connectNetType.
    	int state = -1;
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
		
    	if (activeNetInfo != null)
    	{
    		AnyRadioApplication.connectNetType = activeNetInfo.getTypeName();
    		AnyRadioApplication.DebugLog("activeNetInfo.getTypeName() :"  + activeNetInfo.getTypeName());
    		if (activeNetInfo.isAvailable()) {
    			state = 1;
    		}
    	}
		return state;
	}  		
  
    private void initHelp()
    {
    	AnyRadioApplication.DebugLog("app.isAddedRadioHelpMode:" + AnyRadioApplication.isAddedRadioHelpMode);
    	AnyRadioApplication.DebugLog("app.AddedRadioHelpCount:" + AnyRadioApplication.AddedRadioHelpCount);
    	// Shows the add-station help at most twice while help mode is on. A count of 0 or 1 is
    	// incremented and the overlay shows for 6 seconds through pControllerDelay; at 2 or above
    	// the overlay stays hidden.
    	if(AnyRadioApplication.isAddedRadioHelpMode && (AnyRadioApplication.AddedRadioHelpCount < 2))
    	{
    		AnyRadioApplication.AddedRadioHelpCount ++;
    		helpLayout.setVisibility(View.VISIBLE);
    		pControllerDelay();
    	}
    	else
    		helpLayout.setVisibility(View.GONE);
    }
	private void pControllerDelay() {
		pHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, delayTIME);
	}

	/**
	 * Hides the overlay when the delay ends. Once the count has reached 2, help mode is switched
	 * off and the setting added_help_mode=0 is saved through Save_Setting_Mark.
	 */
	Handler pHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case HIDE_CONTROLER:
				helpLayout.setVisibility(View.GONE);
				if(AnyRadioApplication.AddedRadioHelpCount >=2)
				{
					AnyRadioApplication.isAddedRadioHelpMode = false;
					AnyRadioApplication.ENABLE_ADDED_HELP_MODE = "added_help_mode=" + 0;
					AnyRadio_CommonFuncs.Save_Setting_Mark();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};  
    
	private void User_information()
	{
		// Shows the account name with spaces removed. Logout deletes the saved user file
		// gMyFilePath + gIntSysID + "_reguser.dat" if it exists, sets LoginState to 0 with a toast
		// when it was 1, and then calls FlushViewState.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.UserINFO));
		builder.setMessage(AnyRadioApplication.userName.replace(" ", ""))
		
		.setPositiveButton(R.string.Warn_Yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								})
		.setNegativeButton(R.string.logout,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								            int whichButton){
							String myfilePath = AnyRadio_ConValues.gMyFilePath+
									AnyRadio_ConValues.gIntSysID + "_" +
                                    "reguser.dat";
							File userFilePath = new File(myfilePath);
							if (userFilePath.exists()) {
								// 文件存在，清除数据
								userFilePath.delete();
							}
							if (AnyRadioApplication.LoginState == 1) {
								
								AnyRadioApplication.LoginState = 0;
								myToast( getString(R.string.logoutUser));	
							}
							
							AnyRadio_CommonFuncs.FlushViewState();
						}
					}
			).show();
	}
	
	private void myToast(String temp)
	{
		// Long-duration toast built from the mymessage layout instead of the default look, placed
		// with NO_GRAVITY and zero offsets.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mymessage, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		tv.setText(temp);
		Toast toast = new Toast(pList);
		toast.setView(view);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);  
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
    
	@Override
	protected void onResume() {
	
		// Refreshes the login icon each time the activity comes back to the front, for example
		// after AnyRadio_Login closes.
		FlushLoginState();

		super.onResume();
	}	
	
	@Override
	protected void onDestroy() {
		FlurryAgent.endTimedEvent("AnyRadio_NewFavorate onDestroy");
		super.onDestroy();
	}
    
    /**
	 * Function:处理返回键和声音控制键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Volume and menu keys get default handling. A first press of back (repeat count 0) asks
		// to exit the whole program when all four thread-finished flags are 1, and otherwise only
		// finishes this activity. result stays true for back and for any other key, so those
		// events are consumed and default back handling never runs.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			result = super.onKeyDown(keyCode, msg);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			result = super.onKeyDown(keyCode, msg);
			break;
		case KeyEvent.KEYCODE_MENU:
			result = super.onKeyDown(keyCode, msg);
			break;
		case KeyEvent.KEYCODE_BACK:
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& msg.getRepeatCount() == 0) {//判断按键被按下的次数
				if ((AnyRadioApplication.dataThreadFinish == 1)
						&& (AnyRadioApplication.PlayThreadFinish == 1)
						&& (AnyRadioApplication.DecodeThreadFinish == 1)
						&& (AnyRadioApplication.PlayRecordPCMThreadFinish == 1)) 
					ExitProgram();
				else
					this.finish();
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	private void CreateMenu()
	{
		 // Rebuilds the menu dialog on each call. checkFlag, from checkRadio, decides whether the
		 // second item sets or clears the default station. Grid positions 0, 1 and 2 map to share,
		 // that default action, and exit, and each item dismisses the dialog after it acts.
		 checkFlag = AnyRadio_CommonFuncs.checkRadio();
		 menuView = View.inflate(this, R.layout.gridview_menu, null);
		 menuDialog = new AlertDialog.Builder(this)
							.create();
		 menuDialog.setView(menuView);
		 menuDialog.setCanceledOnTouchOutside(true);
		 menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	
			 // The menu key closes the open dialog; returning false leaves the key for normal
			 // handling.
			 if(keyCode == KeyEvent.KEYCODE_MENU)
			 {
			     dialog.dismiss();
			 }
			 
			 return false;
		}}); 
		 menuGrid= ((GridView) menuView.findViewById(R.id.gridview));
   
		 String [] menu_name_array_add = { getString(R.string.share_send), getString(R.string.set_default_radio), getString(R.string.Warn_Title4)};
		 String [] menu_name_array_del = { getString(R.string.share_send), getString(R.string.del_default_radio), getString(R.string.Warn_Title4)};
		 
		 int [] menu_image_array_add = { R.drawable.ic_menu_share_holo_dark, R.drawable.user_radio, R.drawable.exit_icon};
		 int [] menu_image_array_del = { R.drawable.ic_menu_share_holo_dark, R.drawable.del_user_radio, R.drawable.exit_icon};
		 
		 String [] menu_name_array;
		 int [] menu_image_array;
		 
		 if(!checkFlag)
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
		  
		 /** 監聽menu選項**/  
		 menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		  
		 @Override  
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id){    
			  switch(position)  
			  {  
			  case 0:  
				  onClickShare(view);
				  if (menuDialog  != null) 
				  {
					  menuDialog.dismiss(); 
				  } 
			  break;  
			  
			  case 1:  
				  if(checkFlag)
				  {
					  DeleteRadio();
					  if (menuDialog  != null) 
					  {
						  menuDialog.dismiss(); 
					  }  
				  }
				  else
				  {
					  // Setting a default needs a playing item whose ChannelCheck is "CHANNEL";
					  // otherwise a toast reports that there is no station to set.
					  if (AnyRadioApplication.gPlayingItem == null
							  || !AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL"))
					  {
						  myToast( getString(R.string.no_radio_default) );
						  if (menuDialog  != null) 
						  {
							  menuDialog.dismiss(); 
						  } 
					  }
					  else
					  {
						  AddedRadioToDefault();
						  if (menuDialog  != null) 
						  {
							  menuDialog.dismiss(); 
						  }  
					  }

				  }
			  break;   
			  case 2:  
				  ExitProgram();
				  if (menuDialog  != null) 
				  {
					  menuDialog.dismiss(); 
				  }
			  break;    
			  }
		  }
		 });

	}
	/**
	 * True when checkRadio reports a default station. Set on each CreateMenu and read by the menu
	 * click handler to choose between DeleteRadio and AddedRadioToDefault.
	 */
	private boolean checkFlag = false;
	private void DeleteRadio()
	{
		// The path joins gFilePath, gIntSysID, an underscore and gUserRadioFile. CancelRadioToFile
		// runs only when that file exists, but the same cancel toast is shown either way.
		String pFilePath = AnyRadio_ConValues.gFilePath+new Integer(AnyRadio_ConValues.gIntSysID).toString()+"_"+AnyRadio_ConValues.gUserRadioFile;
  		File pFile = new File(pFilePath);
  		if(!pFile.exists())
  		{
  			myToast(getString(R.string.radio_default_cancel));
  		}
  		else
  		{
  			AnyRadio_CommonFuncs.CancelRadioToFile();
  			myToast(getString(R.string.radio_default_cancel));
  		}
	}
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,  
            int[] imageResourceArray) {  
  
        // Builds one map per menu item with the keys itemImage and itemText, bound to item_image
        // and item_text in item_menu; imageResourceArray needs at least as many entries as
        // menuNameArray.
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
		// A single placeholder item makes the menu non-empty so that onMenuOpened is called; the
		// menu the user sees is the custom dialog.
		menu.add("menu");// 必须创建一项  
		return super.onCreateOptionsMenu(menu);  
	}  
	
	@Override  
	public boolean onMenuOpened(int featureId, Menu menu) 
	{ 
		// Builds a fresh grid dialog through CreateMenu and shows it; returning false keeps the
		// system menu panel from appearing.
		CreateMenu();
	    if (menuDialog == null) 
	    {  
	        menuDialog = new AlertDialog.Builder(this).setView(menuView)
	        					.show();
	    } 
	    else 
	    { 
	        menuDialog.show();  
	    }  
	     return false;// 返回为true 则显示系统menu  
	}
	/**
	 *电台加入默认
	 */
	private void AddedRadioToDefault() 
	{
		// A result below 0 from SetRadioToFile means failure; otherwise the toast names the
		// playing channel, which the menu has already checked is a CHANNEL.
		if (AnyRadio_CommonFuncs.SetRadioToFile() < 0) 
			myToast(getString(R.string.to_error));		
		else 
			myToast(AnyRadioApplication.gPlayingItem.ChannelName + "\n"
                                  + getString(R.string.radio_default));
		
	} 
	public void onClickShare(View view) { 
		// Plain-text share through the system chooser, titled with the activity title. The text
		// naming the channel is added only when the playing item is a CHANNEL; otherwise only the
		// subject is sent.
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain"); 
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title)); 
		 if (AnyRadioApplication.gPlayingItem != null && 
		     AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL")) { 
			 intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + AnyRadioApplication.gPlayingItem.ChannelName + getString(R.string.share_content1)); 
		 } 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(Intent.createChooser(intent, getTitle())); 
	 }
	private void ExitProgram() {
		// Asks for confirmation: Yes calls ExitAnyRadio and then finishes this activity; the other
		// button does nothing.
		new AlertDialog.Builder(this)
				.setTitle(R.string.Warn_Title4)
				.setMessage(R.string.Warn_Message5)
				.setPositiveButton(R.string.Warn_Yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								AnyRadio_CommonFuncs.ExitAnyRadio();
								finish();
								}
							})
		.setNegativeButton(R.string.Warn_No1,
						 new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							            }
		                         })
		.show();
	}
	
	private void CloseAddedButton()
	{
		// Add and Sync share one slot in the header. This shows Sync and its split line and hides
		// Add, and OpenAddedButton does the reverse for the custom page.
		AddButton.setVisibility(View.GONE);
		AddSplitLine.setVisibility(View.GONE);
		SyncButton.setVisibility(View.VISIBLE);
		SplitLineSync.setVisibility(View.VISIBLE);
	}
	
	private void OpenAddedButton()
	{
		AddButton.setVisibility(View.VISIBLE);
		AddSplitLine.setVisibility(View.VISIBLE);
		SyncButton.setVisibility(View.GONE);
		SplitLineSync.setVisibility(View.GONE);
	}
}

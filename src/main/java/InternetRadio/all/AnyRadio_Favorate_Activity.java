/*
 * Shows the favourite channel list kept in AnyRadioApplication and lets the user play, reorder and
 * sync it with a server account. onCreate builds the list and buttons, then may ask the user to
 * log in. A fresh login or the Sync button starts a download thread, shows a progress dialog and
 * starts a one-second Timer whose ticks post to favorate_handler, which polls
 * AnyRadioApplication.downloadSucess. When the download arrives and CheckOnLine finds a
 * difference, the user picks rename, upload or merge, and a second timer polls UploadOK through
 * sync_handler. Both timers are static fields, each start cancels the previous timer, and
 * onDestroy cancels both; the options key opens a grid dialog for share, default radio and exit.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AnyRadio_Favorate_Activity extends BaseActivity {
	private static final String LOG_TAG = "AnyRadio";
	
	/**
	 * Message codes posted by the two timers; each handler acts only on its own code.
	 */
	private static final int FAVORATE_SYNC_MESSAGE = 1;
	private static final int FAVORATE_OPEN_MESSAGE = 2;
	
	/**
	 * Brightness levels chosen by AtNightMode; 255 is full brightness, matching the 255 divisor in
	 * setBrightness.
	 */
	private static final int MAXIMUM_BACKLIGHT = 255;
	private static final int MINIMUM_BACKLIGHT = 30;
	
	ListView list = null;
	ImageButton		SyncButton = null;  
	ImageButton		BackButton = null;  
	AnyRadio_Favorate_Activity pList=this;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioGroup radiogroup;
    /**
     * Mirror which of the three sync choices is checked; the listener keeps exactly one of them
     * true.
     */
    private boolean radioButton1;
    private boolean radioButton2;
    private boolean radioButton3;
    private RadioButton Defineradio1;
    private RadioButton Defineradio2;
    private RadioGroup Defineradiogroup;
    /**
     * Same mirroring for the two choices in the ToMergeFavorate dialog.
     */
    private boolean DefineradioButton1;
    private boolean DefineradioButton2;
    GridView menuGrid;
    View menuView;
    AlertDialog menuDialog;
    TextView title;    
    
    /**
     * Ids for showDialog and dismissDialog. They are separate from the message codes, so the sync
     * dialog and the open message can share the value 2.
     */
    private static final int FAVORATE_SYNC_DIALOG = 2;	
    private final int FAVORATE_OPEN_DIALOG = 1;
    /**
     * Ticks counted by favorate_handler while no download result has arrived.
     */
    private int testTimeOut = 0;
    /**
     * Static, so it is shared by every instance of this activity; starting a new poll cancels
     * whichever timer is stored here.
     */
    public static Timer Favorate_Open_Timer = null;
    /**
     * Ticks counted by sync_handler while no upload result has arrived.
     */
    private int syncTimeOut = 0;
    public static Timer Favorate_Sync_Timer = null;
	AnyRadioApplication	app = null;
	
	/**
	 * initList runs before initButton and checkSync, so the list and title are in place before any
	 * login prompt appears over them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (AnyRadioApplication)getApplicationContext();
		setContentView(R.layout.view_favorate_activity);
		
		// Volume keys on this screen adjust the music stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		AnyRadioApplication.pAnyRadio_Favorate_Activity = this;
		
		FlurryAgent.logEvent("AnyRadio_Favorate_Activity onCreate", true);
		
		initList();
		initButton();
		
		checkSync();
	}
	
	/**
	 * Prompts only when logged out and FavorateLogin is 1. The flag is cleared first, so a later
	 * onCreate does not prompt again.
	 */
	private void checkSync(){
		if(AnyRadioApplication.LoginState == 0 && AnyRadioApplication.FavorateLogin == 1){
			AnyRadioApplication.FavorateLogin = 0;
			FavorateDialog();
		}
	}
	
	/**
	 * Public entry that re-renders the title for the current AnyRadioApplication.LoginState.
	 */
	public void FlushLoginState(){
		DisplayTitle();
	}
	
	/**
	 * The dialog offers login, register or a no-op dismiss; each choice starts its screen with
	 * pList as the context.
	 */
	private void FavorateDialog(){
		if (AnyRadioApplication.LoginState != 1){
			new AlertDialog.Builder(this).setTitle(R.string.Warn_Title).setMessage(R.string.favorate_dialog)
			.setPositiveButton(R.string.start_login,
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			       			startActivity(new Intent(pList, AnyRadio_Login.class));								
			            }
			        }
			    ).setNeutralButton(R.string.start_register,
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	startActivity(new Intent(pList, AnyRadio_Register.class));
			            }
			        }
			    ).setNegativeButton(R.string.Warn_No1,
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            }
			        }
			    ).show();
		}
	}
	
	private void initButton() {
		SyncButton=(ImageButton)findViewById(R.id.SyncButton);
		BackButton = (ImageButton)findViewById(R.id.BtnBack);					
			
		// Shared touch listener for both buttons that swaps the background on press and release.
		// It returns false, so the event still reaches the click listeners.
		OnTouchListener listener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				 switch (v.getId()) {   
				 case R.id.BtnBack:
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
	                    v.setBackgroundResource(R.drawable.playbutton_ground);  
	                } 
	                if(event.getAction() == MotionEvent.ACTION_UP) {   
	                    v.setBackgroundResource(R.drawable.background);  
	                } 		                			
					break;
				 case R.id.SyncButton:
					 if(event.getAction() == MotionEvent.ACTION_DOWN) {
		                    v.setBackgroundResource(R.drawable.playbutton_ground);  
		                } 
		                if(event.getAction() == MotionEvent.ACTION_UP) {   
		                    v.setBackgroundResource(R.drawable.background);  
		                }	                
					break;
				 }
				
				return false;
			}
		};
		
		BackButton.setOnTouchListener(listener);
		BackButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				AnyRadio_Favorate_Activity.this.finish();
			}
		});  
		
		SyncButton.setOnTouchListener(listener);
		SyncButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The progress dialog is shown before the timer starts, so the handler's
				// dismissDialog always finds it. A logged-out user gets a toast instead.
				if(AnyRadioApplication.LoginState == 1){
					AnyRadio_CommonFuncs.RunDownloadThread();
					showDialog(FAVORATE_OPEN_DIALOG);
					FavorateOpenTimer();
				}
				else{	
					myToast(getString(R.string.login_or_register));
				}
			}
		});				
	}
	
	/**
	 * The task runs on the Timer thread, so it only posts FAVORATE_OPEN_MESSAGE. The check itself
	 * then runs on the thread that created favorate_handler. The first tick comes after 1 s and
	 * the rest follow every 1 s.
	 */
	public void FavorateOpenTimer(){
		TimerTask DiscussTaskUse = new TimerTask() { 
	    	@Override
	    	public void run() {
	    		Message message = new Message();      
				message.what = FAVORATE_OPEN_MESSAGE;      
				favorate_handler.sendMessage(message);
	    	}
		};
		
		// Cancelling any earlier timer first keeps a single poll running, so two pollers cannot
		// both dismiss the dialog.
		if(Favorate_Open_Timer != null){
    		Favorate_Open_Timer.cancel();
    		Favorate_Open_Timer = null;
    	}
    	
		// The counter is reset so each poll gets its full budget of ticks.
		testTimeOut = 0;
    	Favorate_Open_Timer = new Timer();  
        Favorate_Open_Timer.schedule(DiscussTaskUse, 1000, 1000);
	}
    
	/**
	 * Same scheme as FavorateOpenTimer, but it posts FAVORATE_SYNC_MESSAGE to sync_handler, which
	 * watches UploadOK.
	 */
	public void FavorateSyncTimer(){
		TimerTask DiscussTaskUse = new TimerTask() { 
	    	@Override
	    	public void run() {
	    		Message message = new Message();      
				message.what = FAVORATE_SYNC_MESSAGE;      
				sync_handler.sendMessage(message);
	    	}
		};
		
		if(Favorate_Sync_Timer != null){
    		Favorate_Sync_Timer.cancel();
    		Favorate_Sync_Timer = null;
    	}
    	
		syncTimeOut = 0;
    	Favorate_Sync_Timer = new Timer();  
        Favorate_Sync_Timer.schedule(DiscussTaskUse, 1000, 1000);
	}
	
	/**
	 * Toast built from the mymessage layout so the text uses that view; it is shown for the long
	 * duration.
	 */
	private void myToast(String temp){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mymessage, null);

		TextView tv=(TextView)view.findViewById(R.id.message);
		tv.setText(temp);

		Toast toast=new Toast(pList);
		toast.setView(view);
		toast.setGravity(Gravity.NO_GRAVITY,0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();	
	}
	
    /**
     * Builds the progress dialogs for the two managed ids; any other id falls back to the default.
     */
    @Override  
    protected Dialog onCreateDialog(int id) {
    	return id == FAVORATE_OPEN_DIALOG ? ProgressDialog.show(this, null, getString(R.string.start_loading)):
           				id == FAVORATE_SYNC_DIALOG ? ProgressDialog.show(this, null, getString(R.string.start_sync)):
        				super.onCreateDialog(id);
    }
	
	// Polls the download result on every timer tick and gives up after 30 ticks
	Handler favorate_handler = new Handler() {      
		@Override      
		public void handleMessage(Message msg) {      
			switch (msg.what) {      
				case FAVORATE_OPEN_MESSAGE: {     
					// The success flag is cleared so a later poll does not finish at once on a
					// stale result. The timer is stopped before the dismiss so no further tick
					// touches the dialog.
					if(AnyRadioApplication.downloadSucess == 1){
						AnyRadioApplication.downloadSucess = 0;
						
						if(Favorate_Open_Timer != null){
				    		Favorate_Open_Timer.cancel();
				    		Favorate_Open_Timer = null;
				    	}
						dismissDialog(FAVORATE_OPEN_DIALOG);
						
						testTimeOut = 0;
						
						// CheckOnLine then decides from AnyRadioApplication.checkFavorate whether
						// to offer the sync choice.
						AnyRadio_CommonFuncs.CompareFavorate();
						
						CheckOnLine();
					}
					else if (testTimeOut < 30)
					{			
						testTimeOut++;	
					}
					else{
						// Timeout path: stop the poll, close the dialog, reset the counter and
						// report the failure. The log records the flag value seen.
						if(Favorate_Open_Timer != null){
				    		Favorate_Open_Timer.cancel();
				    		Favorate_Open_Timer = null;
				    	}
						
						dismissDialog(FAVORATE_OPEN_DIALOG);
						
						testTimeOut = 0;	
						
						myToast(getString(R.string.loading_error));	
						
						Log.i(LOG_TAG, "Download online favorate file: " + AnyRadioApplication.downloadSucess);
					}						
				}			
				break;     		
			}
			super.handleMessage(msg);
		}
	};
	    	    
	/**
	 * Polls AnyRadioApplication.UploadOK on each tick. Ticks 1 to 10 raise syncTimeOut to 10, and
	 * tick 11 takes the timeout branch, about 11 s in.
	 */
	Handler sync_handler = new Handler() {      
		@Override      
		public void handleMessage(Message msg) {      
			switch (msg.what) {      
				case FAVORATE_SYNC_MESSAGE:{     							
					AnyRadioApplication.DebugLog("app.UploadOK " + AnyRadioApplication.UploadOK);
					
					if(AnyRadioApplication.UploadOK == 1){
						if(Favorate_Sync_Timer != null){
				    		Favorate_Sync_Timer.cancel();
				    		Favorate_Sync_Timer = null;
				    	}
						dismissDialog(FAVORATE_SYNC_DIALOG);		
						
						syncTimeOut = 0;
						
						// Cleared so the next sync poll waits for a fresh upload result.
						AnyRadioApplication.UploadOK = 0;	
						
						myToast(getString(R.string.loading_ok));
					}
					else if (syncTimeOut < 10)
					{			
						syncTimeOut++;		
					}
					else{
						if(Favorate_Sync_Timer != null){
				    		Favorate_Sync_Timer.cancel();
				    		Favorate_Sync_Timer = null;
				    	}
						dismissDialog(FAVORATE_SYNC_DIALOG);
						
						syncTimeOut = 0;
						
						myToast(getString(R.string.loading_error));	
					}						
				}		
				break;     		
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Acts only while logged in. A checkFavorate of 1 is cleared and opens the sync choice; any
	 * other value shows the up-to-date toast.
	 */
	private void CheckOnLine(){
		AnyRadioApplication.DebugLog("app.checkFavorate " + AnyRadioApplication.checkFavorate);
		
		if(AnyRadioApplication.LoginState == 1){
			if(AnyRadioApplication.checkFavorate == 1){
				AnyRadioApplication.checkFavorate = 0;	
				
				SynchronizationDialog();				
			}
			else
			{
				myToast(getString(R.string.last_new));
			}
		}	
	}
	
	/**
	 * Looks the title view up on each call, then writes Cloud followed by the login state in
	 * parentheses.
	 */
	private void DisplayTitle(){
		title = (TextView)findViewById(R.id.title);
		
		if(AnyRadioApplication.LoginState == 1){		
			title.setText(getString(R.string.Cloud) + "(" + getString(R.string.login_ok) + ")");
		}
		else{
			title.setText(getString(R.string.Cloud) + "(" + getString(R.string.no_login) + ")");
		}
	}

	/**
	 * A pending LoginOK starts the same download poll as the Sync button. The flag is then
	 * cleared, so only one poll starts per login.
	 */
	public void initList() {
		DisplayTitle();
		
		if(AnyRadioApplication.LoginOK == 1){
			AnyRadio_CommonFuncs.RunDownloadThread();
			showDialog(FAVORATE_OPEN_DIALOG);
			FavorateOpenTimer();
			AnyRadioApplication.LoginOK = 0;		
		}
		
		adpater_recommend = new AnyRadio_Adapter_Recommend(this);
		
		AnyRadio_CommonFuncs.ReadFavorates();
		
		list = (ListView)findViewById(R.id.ListChannels);
		
        // The adapter gets data only when the global list exists; otherwise it keeps what it was
        // created with.
        if (AnyRadioApplication.gFavorateListItems != null){
        	adpater_recommend.setData(AnyRadioApplication.gFavorateListItems);     	
        }
     
        list.setAdapter(adpater_recommend);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The position is checked against the current list size. The chosen item and its
				// list are stored globally before AnyRadio_Play starts.
				if(position < AnyRadioApplication.gFavorateListItems.size()){
					AnyRadioApplication.gPlayingItem = AnyRadioApplication.gFavorateListItems.get(position);
					AnyRadioApplication.gListItemsTmp = AnyRadioApplication.gFavorateListItems;
					startActivity(new Intent(pList, AnyRadio_Play.class));
				}
			}
		});
		
		// Menu ids 0 to 4 here are the ids tested in onContextItemSelected.
		list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(AnyRadio_Favorate_Activity.this.getString(R.string.Option));
				menu.add(0, 0, 0, AnyRadio_Favorate_Activity.this.getString(R.string.edit_favorate));
				menu.add(0, 1, 1, AnyRadio_Favorate_Activity.this.getString(R.string.channels_to_top));
				menu.add(0, 2, 2, AnyRadio_Favorate_Activity.this.getString(R.string.channels_to_bottom));
				menu.add(0, 3, 3, AnyRadio_Favorate_Activity.this.getString(R.string.channels_to_front));
				menu.add(0, 4, 4, AnyRadio_Favorate_Activity.this.getString(R.string.channels_to_next));
			}
		});
	}
	
	/**
	 * Each branch takes the bean at the menu info's id in gFavorateListItems. Branches 1 to 4
	 * refresh the list with UpdateList and then show the success toast.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if(item.getItemId() == 0){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
			startActivity(new Intent(pList, AnyRadio_FavorateEdit.class));	
		}
		if (item.getItemId() == 1){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
			// Moving to the top is a remove followed by an add. The add runs only when removal
			// returned 1, and a negative add result shows the error toast.
			if (AnyRadio_CommonFuncs.RemoveChannelfromFavorateFile(bean, app) == 1){
				try {
			        int ret = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(bean, app);
			        if (ret < 0){
						Toast.makeText(pList, getString(R.string.to_error), Toast.LENGTH_SHORT).show();	
					}		        
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }	
				UpdateList();
			}
			Toast.makeText(pList, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();
		}
		
		if (item.getItemId() == 2){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
			try {
		         // A negative result from AddChanneltoBottom shows the error toast before the list
		         // is refreshed.
		         int ret = AnyRadio_CommonFuncs.AddChanneltoBottom(bean, app);
		         if (ret < 0){
					Toast.makeText(pList, getString(R.string.to_error), Toast.LENGTH_SHORT).show();	
				}
		      } catch (Exception e) {
		         e.printStackTrace();
		      }
			UpdateList();
			Toast.makeText(pList, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();		
		}
		
		if (item.getItemId() == 3){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
			try {
				// Branch 3 passes the bean and app to UPfromFavorateFile; a negative result shows
				// the already_to_top toast.
				int ret = AnyRadio_CommonFuncs.UPfromFavorateFile(bean, app);
				if (ret < 0){
					Toast.makeText(pList, getString(R.string.already_to_top), Toast.LENGTH_SHORT).show();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			UpdateList();
			Toast.makeText(pList, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();				
		}
		
		if (item.getItemId() == 4){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
			try {
				// Branch 4 passes only the bean to DownfromFavorateFile; a negative result
				// likewise shows already_to_top.
				int ret = AnyRadio_CommonFuncs.DownfromFavorateFile(bean);
				if (ret < 0){
					Toast.makeText(pList, getString(R.string.already_to_top), Toast.LENGTH_SHORT).show();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			UpdateList();
			Toast.makeText(pList, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();				
		}
		// The superclass still sees the selection after this handling.
		return super.onContextItemSelected(item);
	}
	
    /**
     * Rereads the favourites, then notifies the adapter, so edits made by the menu actions appear
     * in the list.
     */
    public void UpdateList(){
    	AnyRadio_CommonFuncs.ReadFavorates();

    	if(AnyRadioApplication.gFavorateListItems != null)
    		adpater_recommend.setData(AnyRadioApplication.gFavorateListItems);       	 
    	
    	adpater_recommend.notifyDataSetChanged();
    }
    
    /**
     * Rebuilt on each menu open, so checkFlag picks the labels and icons. False shows "set default
     * radio"; true shows "delete default radio". The menu key dismisses the dialog.
     */
    private void CreateMenu(){
		checkFlag = AnyRadio_CommonFuncs.checkRadio();
		
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU){
	        		dialog.dismiss();
	            }
	            return false;
	        }
		});
		
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		
		String [] menu_name_array_add = {getString(R.string.share_send), getString(R.string.set_default_radio), getString(R.string.Warn_Title4)};
		String [] menu_name_array_del = {getString(R.string.share_send), getString(R.string.del_default_radio), getString(R.string.Warn_Title4)};
		
		int [] menu_image_array_add = {R.drawable.ic_menu_share_holo_dark, R.drawable.user_radio, R.drawable.exit_icon};
		int [] menu_image_array_del = {R.drawable.ic_menu_share_holo_dark, R.drawable.del_user_radio, R.drawable.exit_icon};
		
		String [] menu_name_array;
		int [] menu_image_array;
		
		if (checkFlag == false){
			menu_name_array = menu_name_array_add;
			menu_image_array = menu_image_array_add;
		}
		else
		{
			menu_name_array = menu_name_array_del;
			menu_image_array = menu_image_array_del;
		}	
		
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		
		menuGrid.setOnItemClickListener(new OnItemClickListener() {     
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {

				// Positions follow the array order: 0 shares, 1 sets or removes the default radio,
				// 2 asks to exit. Each choice then dismisses the grid dialog.
				switch(position){
				case 0:
					onClickShare(view);
					if (menuDialog != null) {
						menuDialog.dismiss();
						
					}
				break;
								
				case 1:
					if (checkFlag){
						DeleteRadio();
						
						if (menuDialog != null) {
							menuDialog.dismiss();						
						}
					}
					else {				
						// Only an item whose ChannelCheck is "CHANNEL" can become the default
						// radio. With nothing played yet there is none.
						if(AnyRadioApplication.gPlayingItem == null || !AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL")){
							myToast(getString(R.string.no_radio_default));

							if (menuDialog != null) {
								menuDialog.dismiss();
								
							}
						}
						else{
							AddedRadioToDefault();
							
							if (menuDialog != null) {
								menuDialog.dismiss();
								
							}					
						}
					}
				break;	
				
				case 2:
					ExitProgram();
					
					if (menuDialog != null) {
						menuDialog.dismiss();
						
					}
				break;	
				}            	           
			}           
		});     
    }
    
    /**
     * Path is gFilePath + system id + "_" + gUserRadioFile; for id 7 that is gFilePath + "7_" +
     * gUserRadioFile. Cancelling runs only when that file exists, but the toast shows either way.
     */
    private void DeleteRadio(){
    	String pFilePath = AnyRadio_ConValues.gFilePath + new Integer(AnyRadio_ConValues.gIntSysID).toString() + "_" + AnyRadio_ConValues.gUserRadioFile;
		File pFile = new File(pFilePath);
		
		if(!pFile.exists()){
			myToast(getString(R.string.radio_default_cancel));
		}
		else
		{	
			AnyRadio_CommonFuncs.CancelRadioToFile();
			myToast(getString(R.string.radio_default_cancel));
		}
    }
    
    /**
     * Takes parallel arrays. The loop runs over the names, so the image array must be at least as
     * long, or it throws ArrayIndexOutOfBoundsException.
     */
    private SimpleAdapter getMenuAdapter(String[] menuNameArray,
        int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
            R.layout.item_menu, new String[] { "itemImage", "itemText" }, new int[] {
                R.id.item_image, R.id.item_text });
        return simperAdapter;
    }  
    
	/**
	 * Set in CreateMenu and read by the grid click handler for position 1.
	 */
	private boolean checkFlag;	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The menu needs at least one item to open, and opening it calls onMenuOpened, which shows
    	// the grid dialog instead.
    	menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * CreateMenu has just assigned menuDialog, so the else branch shows it. Returning false keeps
     * the platform menu panel from appearing.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	CreateMenu();
    	
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this)
			        .setView(menuView)
			        .show();
		}
		else {
			menuDialog.show();
		}

        return false;
    }
    
    /**
     * A negative result from SetRadioToFile shows the error toast; otherwise the toast names the
     * playing channel. Callers check that gPlayingItem is a channel first.
     */
    private void AddedRadioToDefault(){
		if (AnyRadio_CommonFuncs.SetRadioToFile() < 0){
			myToast(getString(R.string.to_error));
		}
		else{
			myToast(AnyRadioApplication.gPlayingItem.ChannelName + "\n" + getString(R.string.radio_default));	
		}
	}

    /**
     * Sends plain text through a chooser titled with the activity title. The body is added only
     * when the playing item is a channel; otherwise only the subject is sent.
     */
    public void onClickShare(View view) {  
        Intent intent = new Intent(Intent.ACTION_SEND);  
          
        intent.setType("text/plain");  
  
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));  
          
        if(AnyRadioApplication.gPlayingItem != null && AnyRadioApplication.gPlayingItem.ChannelCheck.equals("CHANNEL")){
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + AnyRadioApplication.gPlayingItem.ChannelName + getString(R.string.share_content1));
		}
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  
        startActivity(Intent.createChooser(intent, getTitle()));  
    }      
    
    /**
     * False picks 255 and true picks 30, then the value is applied through setBrightness.
     */
    private void AtNightMode(boolean mode) {
    	int tmpInt;
    	
    	if (mode == false){
    		tmpInt = MAXIMUM_BACKLIGHT;
    	}
    	else{
    		tmpInt = MINIMUM_BACKLIGHT;
    	}
    	
    	AnyRadioApplication.DebugLog("tmpInt:" + tmpInt);
    	
        setBrightness(tmpInt);
    }
    
    /**
     * Writes the system brightness setting, which needs write-settings permission, and also this
     * window's own brightness. For example, level 30 gives 30/255 ≈ 0.118 and level 255 gives 1.0.
     */
    public  void setBrightness(int level) {   
    	android.provider.Settings.System.putInt(getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, level); 
      
	    Window mywindow = this.getWindow(); 
	    android.view.WindowManager.LayoutParams lp = mywindow.getAttributes();
	    lp.screenBrightness = (float) level/255f ;
	  
	    this.getWindow().setAttributes(lp);  
    }  
  
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
    	// Volume and menu keys go to the superclass. Back finishes only on its first, non-repeated
    	// event. Every other key returns true without reaching the superclass.
    	boolean tmpBool = true;
    	switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				tmpBool = super.onKeyDown(keyCode, evt);
			break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				tmpBool = super.onKeyDown(keyCode, evt);			
			break;
			case KeyEvent.KEYCODE_MENU:
				tmpBool = super.onKeyDown(keyCode, evt);			
			break;
			case KeyEvent.KEYCODE_BACK:
				if (keyCode == KeyEvent.KEYCODE_BACK && evt.getRepeatCount() == 0) {	
					finish();
				}
	        break;
    	}
    	return tmpBool;
	}
    
    /**
     * Merge, the third choice, is preselected to match the initial flags. Confirming runs the
     * chosen action, then stops the open poll, starts the sync poll and refreshes the list. The
     * merge path with HaveDefineRadio set is the exception: it hands off to ToMergeFavorate, which
     * starts its own poll.
     */
    public void SynchronizationDialog(){
		radioButton1 = false;
		radioButton2 = false;
		radioButton3 = true;

		View DialogView=LayoutInflater.from(pList).inflate(R.layout.sync_favorate, null);
		radiogroup = (RadioGroup)DialogView.findViewById(R.id.radiogroup1);
		radio1 = (RadioButton)DialogView.findViewById(R.id.radiobutton1);
		radio2 = (RadioButton)DialogView.findViewById(R.id.radiobutton2);
		radio3 = (RadioButton)DialogView.findViewById(R.id.radiobutton3);
		// Checked before the listener is attached, so the listener does not run for the default
		// choice.
		radio3.setChecked(true);

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==radio1.getId()){
					radioButton1 = true;
					radioButton2 = false;
					radioButton3 = false;
				}
				else if(checkedId==radio2.getId()){
					radioButton2 = true;
					radioButton1 = false;
					radioButton3 = false;
				}
				else if(checkedId==radio3.getId()){
					radioButton3 = true;
					radioButton1 = false;
					radioButton2 = false;
				}
			}
		});

		AlertDialog dlg= new AlertDialog.Builder(pList).setMessage(R.string.save_select)
				.setView(DialogView)
				.setPositiveButton(getString(R.string.Warn_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (radioButton1){
							AnyRadio_CommonFuncs.RenameFavorate();
						}
						else if (radioButton2){
							AnyRadioApplication.RunUploadTimer();
						}
						else if (radioButton3){
							AnyRadioApplication.DebugLog("app.HaveDefineRadio " + AnyRadioApplication.HaveDefineRadio);
							
							if(AnyRadioApplication.HaveDefineRadio == 1){
								AnyRadioApplication.HaveDefineRadio = 0;
								
								ToMergeFavorate();
								// Returning here skips the sync poll below, because
								// ToMergeFavorate starts one when the user confirms.
								return;
							}				
							AnyRadio_CommonFuncs.MergeFavorate();
						}
						
						AnyRadioApplication.DebugLog("radioButton1: " + radioButton1);
						AnyRadioApplication.DebugLog("radioButton2: " + radioButton2);
						AnyRadioApplication.DebugLog("radioButton3: " + radioButton3);
						
						// Any open poll still running is stopped so only the sync poll drives the
						// progress dialogs.
						if(Favorate_Open_Timer != null){
				    		Favorate_Open_Timer.cancel();
				    		Favorate_Open_Timer = null;
				    	}
						showDialog(FAVORATE_SYNC_DIALOG);
						FavorateSyncTimer();

						UpdateList();
					}
			}).setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).create();
		
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
    }
    
    /**
     * Sets LocalORServer to 0 for the first choice or 1 for the second before calling
     * MergeFavorate. It then runs the same sync poll and list refresh as SynchronizationDialog.
     */
    public void ToMergeFavorate(){  	
		DefineradioButton1 = true;
		DefineradioButton2 = false;

		View DialogView=LayoutInflater.from(pList).inflate(R.layout.sync_favorate_define, null);
		Defineradiogroup = (RadioGroup)DialogView.findViewById(R.id.radiogroup1);
		Defineradio1 = (RadioButton)DialogView.findViewById(R.id.radiobutton1);
		Defineradio2 = (RadioButton)DialogView.findViewById(R.id.radiobutton2);
		Defineradio1.setChecked(true);
		Defineradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==Defineradio1.getId()){
					DefineradioButton1 = true;
					DefineradioButton2 = false;
				}
				else if(checkedId==Defineradio2.getId()){	
					DefineradioButton2 = true;
					DefineradioButton1 = false;
				}
			}
		});

		AlertDialog dlg= new AlertDialog.Builder(pList).setMessage(R.string.define_save_title)
				.setView(DialogView)
				.setPositiveButton(getString(R.string.Warn_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (DefineradioButton1){
							AnyRadioApplication.LocalORServer = 0;
						}
						else if (DefineradioButton2){
							AnyRadioApplication.LocalORServer = 1;
						}
						
						AnyRadio_CommonFuncs.MergeFavorate();
						
						AnyRadioApplication.DebugLog("DefineradioButton1: " + DefineradioButton1);
						AnyRadioApplication.DebugLog("DefineradioButton2: " + DefineradioButton2);
						
						if(Favorate_Open_Timer != null){
				    		Favorate_Open_Timer.cancel();
				    		Favorate_Open_Timer = null;
				    	}
						showDialog(FAVORATE_SYNC_DIALOG);
						FavorateSyncTimer();
						
						UpdateList();
					}
			}).setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).create();
		
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
    }
    
    /**
     * Asks for confirmation; yes calls ExitAnyRadio and then finishes this activity, while no does
     * nothing.
     */
    private void ExitProgram(){
		new AlertDialog.Builder(this).setTitle(R.string.Warn_Title4).setMessage(R.string.Warn_Message5)
		.setPositiveButton(R.string.Warn_Yes,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	AnyRadio_CommonFuncs.ExitAnyRadio();
		            	AnyRadio_Favorate_Activity.this.finish();
		            }
		        }
		    ).setNegativeButton(R.string.Warn_No1,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
		        }
		    ).show();
	}
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        
        FlurryAgent.endTimedEvent("AnyRadio_Favorate_Activity onDestroy");
        // The polls would close this screen's dialogs after it is gone.
        if(Favorate_Open_Timer != null){
    		Favorate_Open_Timer.cancel();
    		Favorate_Open_Timer = null;
    	}
        if(Favorate_Sync_Timer != null){
    		Favorate_Sync_Timer.cancel();
    		Favorate_Sync_Timer = null;
    	}
        // Clearing the static reference stops other code from reaching this activity after it is
        // destroyed.
        AnyRadioApplication.pAnyRadio_Favorate_Activity = null;
    }
    
	/**
	 * Created in initList; UpdateList depends on it, so initList must run first.
	 */
	AnyRadio_Adapter_Recommend	adpater_recommend;
}

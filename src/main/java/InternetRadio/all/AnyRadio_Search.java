/*
 * Runs a keyword search screen for radio channels that switches between two panels: a keyword
 * panel with grids of hot and history keywords, and a result list. Each edit of the search box
 * goes through the text watcher, which passes the trimmed keyword to
 * AnyRadio_CommonFuncs.getResult and then counts and shows whatever app.gSearchItems holds;
 * emptying the box returns to the keyword panel. The ViewPosition flag records which panel is
 * visible, and the back button, the back key, list clicks and the context menu all branch on it.
 * Leaving the result panel stores the keyword in history only when it is non-blank and not already
 * there.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Vector;

public class AnyRadio_Search extends BaseActivity {  
	/**
	 * Self reference so anonymous listeners can pass this activity as a Context, as for the play
	 * Intent and the custom Toast.
	 */
	AnyRadio_Search pList = this;
	
	/**
	 * Set in onCreate; its gSearchItems vector is the result list that initNumber, DisplayResult,
	 * item clicks and the context menu all read.
	 */
	AnyRadioApplication app = null;
	
	private TextView title;		         
	private ListView listView;
	private ImageButton BackButton;
	
	private EditText textSearch;           // 搜索输入框变量
	/**
	 * Latest keyword, trimmed by the watcher or taken from a hot-keyword click; the back handlers
	 * read it to decide whether to save it to history.
	 */
	private String strSearch = "";
	
	private LinearLayout searchLayout;
	private RelativeLayout listLayout;
	
	private GridView chGridView;
	private AnyRadio_Adapter_Search adpater_hot;
	
	private GridView prGridView;
	private AnyRadio_Adapter_Search adpater_history;
	
	private Button ClearRecord;
	
	/**
	 * True while the result list is shown (set only by DisplayResult) and false while the keyword
	 * panel is shown.
	 */
	private boolean ViewPosition = false;
	
	private AnyRadio_Adapter_Recommend adpater_recommend;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);							

		setContentView(R.layout.view_search);
		
		app = ((AnyRadioApplication) getApplicationContext());
		// Publishes this instance through a static field of the application object.
		AnyRadioApplication.pAnyRadio_Search = this;
		
		FlurryAgent.logEvent ("AnyRadio_Search onCreate",true);
		
		initView();		
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		listView = (ListView)findViewById(R.id.ListChannels);
		BackButton = (ImageButton) findViewById(R.id.BtnBack);		
		ClearRecord = (Button) findViewById(R.id.phoneSearchLocalClear);		
		listLayout=(RelativeLayout)findViewById(R.id.RelativeLayoutForListView); 
		searchLayout=(LinearLayout)findViewById(R.id.phoneSearch);	
		
		textSearch = (EditText) findViewById(R.id.search_key_id);
		chGridView = (GridView) findViewById(R.id.phoneSearchHot);
		prGridView = (GridView) findViewById(R.id.phoneSearchLocal);
		adpater_recommend = new AnyRadio_Adapter_Recommend(this);
		// Starts with an empty vector so the result count and list have non-null data before any
		// search runs.
		app.gSearchItems = new Vector<AnyRadio_ItemBean>();
		title.setText( getString(R.string.channels_search));
		textSearch.addTextChangedListener(textWatcher);		
		initSearchView();
		
	}
	
	/**
	 * Opens on the keyword panel, fills both keyword grids, wires the listeners, then searches at
	 * once if the box already holds text.
	 */
	private void initSearchView() {
		ViewPosition = false;
		ListViewGONE();
		
		initHotData();
		initHistoryData();
		ClickListener();		
		StartSearch();
	}
	
	private void initHotData() {
		adpater_hot = new AnyRadio_Adapter_Search(this);
		// The grid's click handler looks up the clicked position in
		// AnyRadioApplication.gHotKeyItems, not in this adapter.
		adpater_hot.setData(AnyRadio_CommonFuncs.ReadHotKey());	
		chGridView.setAdapter(adpater_hot);
	}
	
	/**
	 * Also called after the history file is deleted, to rebuild the history grid.
	 */
	private void initHistoryData() {
		adpater_history = new AnyRadio_Adapter_Search(this);
		adpater_history.setData(AnyRadio_CommonFuncs.ReadHistoryKey());
		prGridView.setAdapter(adpater_history);
	}
	
	private void ClickListener() {
		// Only swaps the back button's background on press and release; returning false lets the
		// click listener still fire.
		View.OnTouchListener listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(v.getId())
				{
				case R.id.BtnBack:
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						v.setBackgroundResource(R.drawable.playbutton_ground);	
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						v.setBackgroundResource(R.drawable.background);							
					}
					break;
				default:
					break;
				}
				return false;
			}			
			
		};
		
		BackButton.setOnTouchListener(listener);
		
		BackButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {		
				// On the result panel, back returns to the keyword panel instead of closing;
				// clearing the box also fires the watcher, which calls ListViewGONE again.
				if(ViewPosition)
				{	
					// Example: strSearch "jazz" absent from history is saved; if history already
					// has "jazz" it is skipped; "" or " " is never saved.
					if(!checkKey()&&!strSearch.equals("")&&!strSearch.equals(" "))
					{
						AnyRadio_CommonFuncs.SaveSearchKey(strSearch);
					}
					ListViewGONE();
					ViewPosition = false;
					textSearch.setText("");
					title.setText(getString(R.string.channels_search));
				}
				else
				{
					finish();
				}					
			}
		});
		
		ClearRecord.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				ClearRecordDialog();						
			}
		});
				
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Clicks count only on the result panel; the chosen item is handed to
				// AnyRadio_Play through the static gPlayingItem.
				if(ViewPosition)
				{
					if((position < app.gSearchItems.size())&&(app.gSearchItems != null))
					{
						AnyRadioApplication.gPlayingItem = app.gSearchItems.get(position);
						startActivity(new Intent(pList, AnyRadio_Play.class));	
					}					
				}
			}				
		});
				
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {	
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Hides the soft keyboard as soon as the user starts dragging the list.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 				

				}				
			} 	
			public void onScroll
			(AbsListView arg0, int arg1, int arg2, int arg3) {	}			
		});	

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
				// The menu is built only on the result panel; its single item, id 0, is handled in
				// onContextItemSelected.
				if(ViewPosition)
				{					
					menu.setHeaderTitle(getString(R.string.Option));
					menu.add(0, 0, 0, getString(R.string.Select_Save));
				}
			}
		});		
		
		chGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){	
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {		
				// Setting the box text fires the watcher, so a hot-keyword click starts a search
				// right away.
				if((position < AnyRadioApplication.gHotKeyItems.size())&&(AnyRadioApplication.gHotKeyItems != null)
									&&(AnyRadioApplication.gHotKeyItems.size() > 0)	
					)
				{
					strSearch = AnyRadioApplication.gHotKeyItems.get(position).ChannelName;
					textSearch.setText(strSearch); 
					AnyRadioApplication.DebugLog(AnyRadioApplication.gHotKeyItems.get(position).ChannelName);
				}
								
			}				
		});
		
		prGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){	
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {		
				if((position < AnyRadioApplication.gHistoryKeyItems.size())&&(AnyRadioApplication.gHistoryKeyItems != null)
					&&(AnyRadioApplication.gHistoryKeyItems.size() > 0)
					)
				{
					// Unlike the hot grid, strSearch is not set here; the watcher sets it when the
					// text changes.
					textSearch.setText(AnyRadioApplication.gHistoryKeyItems.get(position).ChannelName); 
					AnyRadioApplication.DebugLog(AnyRadioApplication.gHistoryKeyItems.get(position).ChannelName);
				}	
			}				
		});
	}
		
	public boolean onContextItemSelected(MenuItem item) {
		if(ViewPosition){
			if(item.getItemId() == 0) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				// The menu info's id is used as the index into gSearchItems.
				AnyRadio_ItemBean AddItem = app.gSearchItems.get((int)info.id);
				AnyRadioApplication.DebugLog(AddItem.ChannelID);
				AddedToFavorateDialog(AddItem);
			}
		}	
		return super.onContextItemSelected(item);		
	}

	/**
	 * Clears the in-memory history and deletes the per-system history file, whose name joins
	 * gFilePath, gIntSysID and "_SearchKey.dat"; the grid is reloaded only when the file existed.
	 */
	private void EmptySearchRecord()
    {
    	AnyRadioApplication.gHistoryKeyItems = null;
	    String pFilePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" +"SearchKey.dat";
	    // 判断文件是否存在，如果存在就删除掉
	    File pFile = new File(pFilePath);
	    if (pFile.exists()) {
		    pFile.delete();	
		    initHistoryData();
	    }
    }
	
	/**
	 * Shows the result list and hides the keyword panel; ListViewGONE does the reverse and resets
	 * the title.
	 */
	private void ListViewVISIBLE()
	{
		listLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
	}
	
	private void ListViewGONE()
	{
		listLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.channels_search));
	}
	
	/**
	 * Every result display goes through here, which is why ViewPosition turns true only when
	 * results are shown.
	 */
	private void DisplayResult(Vector<AnyRadio_ItemBean> data)
	{
		ViewPosition = true;
		ListViewVISIBLE();
		adpater_recommend.setData(data);
		listView.setAdapter(adpater_recommend);
		adpater_recommend.notifyDataSetChanged();
	}
	
	/**
	 * With 3 items the title reads the search label, "(", the count label, "3" and ")"; with none
	 * it shows the not-found title and a retry toast.
	 */
	private void initNumber() {
		if(app.gSearchItems != null&&app.gSearchItems.size()>0)
			title.setText(getString(R.string.channels_search)+"(" +getString(R.string.search_number)+ app.gSearchItems.size() + ")");
		else
		{
			title.setText(getString(R.string.no_found_input));
			myToast(getString(R.string.no_found_retry));
		}
	}	
	
	protected void onDestroy() {
		super.onDestroy();
		FlurryAgent.endTimedEvent ("AnyRadio_Search onDestroy");
	}
	
	protected void onResume(){
	    super.onResume();
	}
	
	/**
	 * Returns true only when strSearch exactly equals a history keyword's ChannelName; null or
	 * empty history gives false.
	 */
	private boolean checkKey()
	{
		// Reloads history through AnyRadio_CommonFuncs before the scan reads the static
		// gHistoryKeyItems.
		AnyRadio_CommonFuncs.ReadHistoryKey();        	
        if((AnyRadioApplication.gHistoryKeyItems != null)&&(AnyRadioApplication.gHistoryKeyItems.size() > 0))
        {
        	int i = 0;
        	for(i= 0;i<AnyRadioApplication.gHistoryKeyItems.size();i++)
        	{
        		if(strSearch.equals(AnyRadioApplication.gHistoryKeyItems.get(i).ChannelName))
        		{        		
        			return true;
        		}
        	}
        	return false;
        }
        else
        {
        	return false;
        }
	}
		
	private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        // Runs on every edit, so each keystroke of a non-blank keyword triggers a full search;
        // blank text returns to the keyword panel.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	strSearch=AnyRadio_CommonFuncs.TrimString(s.toString());
        	if(!strSearch.equals("")&&(!strSearch.equals(" ")))
        	{ 
        		AnyRadioApplication.DebugLog("strSearch:"+strSearch);        		
        		SearchFile();
        	} 
        	else
        	{
        		ListViewGONE();
        		ViewPosition = false;
        	}
        }
    };
	
	/**
	 * Uses the box text untrimmed, unlike the watcher.
	 */
	public void StartSearch()
    {
        strSearch = textSearch.getText().toString();
        if(!strSearch.equals("")&&(!strSearch.equals(" ")))
        	SearchFile();
    }	
	
	/**
	 * Both branches count and display app.gSearchItems; only a non-blank keyword calls getResult
	 * first, and its return value is not used here.
	 */
	private void SearchFile()
	{
		if((strSearch == null)||(strSearch.equals(""))||(strSearch.equals(" ")))
		{
			initNumber();
			DisplayResult(app.gSearchItems);
		}
		else	
		{
			AnyRadio_CommonFuncs.getResult(strSearch);  
			initNumber();
			DisplayResult(app.gSearchItems);
		}	
	}
		
	/**
	 * Confirms adding the item to favourites; the message depends on whether LoginState is 1.
	 */
	private void AddedToFavorateDialog(final AnyRadio_ItemBean AddItem) {		
		String temp ="";
		if(AnyRadioApplication.LoginState==1)
		{
			temp = getString(R.string.add_current_channel);
		}
		else
		{
			temp = getString(R.string.current_unlogin);
		}
		new AlertDialog.Builder(this)
		.setMessage(temp)
		.setPositiveButton(R.string.Warn_Yes,
		new DialogInterface.OnClickListener()
		{
		public void onClick(DialogInterface dialog,int whichButton){
			try
			{
				// A negative return means failure; otherwise channelExist 0 means newly added and
				// any other value means it was already a favourite.
				int ret  = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(AddItem,app);							
				if(ret < 0)
				{
					myToast(getString(R.string.Select_Save_Failed));
				}
				else
				{
					if(AnyRadioApplication.channelExist == 0)
					{
						myToast(getString(R.string.Select_Save_Succeed));
					}
					else
					{
						myToast(getString(R.string.Select_Save_Exist));
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		})
		.setNegativeButton(R.string.Warn_No1,
		new DialogInterface.OnClickListener()
		{
		public void onClick(DialogInterface dialog,int whichButton){
		}
		})
		.show();
	}
	
	/**
	 * Asks for confirmation before EmptySearchRecord wipes the keyword history.
	 */
	private void ClearRecordDialog() {			
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.clear_search_record))
		.setPositiveButton(R.string.Warn_Yes,
		new DialogInterface.OnClickListener()
		{
		public void onClick(DialogInterface dialog,int whichButton){
			EmptySearchRecord();
		}
		})
		.setNegativeButton(R.string.Warn_No1,
		new DialogInterface.OnClickListener()
		{
		public void onClick(DialogInterface dialog,int whichButton){
		}
		})
		.show();
	}
	
	/**
	 * Shows a short Toast built from the custom mymessage layout instead of the default Toast
	 * view.
	 */
	private void myToast(String temp)
    {
    	LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
    	View view1 = inflater.inflate(R.layout.mymessage, null);
    	TextView tv = (TextView) view1.findViewById( R.id.message );
		tv.setText(temp);
		Toast toast = new Toast(pList);
		toast.setView(view1);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
    }
	
	/**
	 * Volume and menu keys go to the base class; every other key, repeated back presses included,
	 * is consumed by returning true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_MENU:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_BACK:
        	    // A first back press repeats the back button's logic: leave the result panel,
        	    // saving a new keyword, or close the screen.
        	    if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) 
				{
        	    	AnyRadioApplication.DebugLog("ViewPosition:"+ViewPosition);
        	    	if(ViewPosition)
    				{	
        	    		if(!checkKey()&&!strSearch.equals("")&&!strSearch.equals(" "))
						{
							AnyRadio_CommonFuncs.SaveSearchKey(strSearch);
						}
						ListViewGONE();
						ViewPosition = false;
						textSearch.setText("");
						title.setText(getString(R.string.channels_search));
    				}
    				else
    				{
    					finish();
    				}	
				}
        }
		
		return true;
	}
}

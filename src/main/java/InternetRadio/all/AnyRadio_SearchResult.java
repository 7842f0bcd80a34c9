/*
 * Lets the user pick a channel for a timed alarm from a searchable list. The list starts as
 * AnyRadioApplication.AvailableListName; a non-blank keyword replaces it with the vector returned
 * by AnyRadio_CommonFuncs.getResult, while a blank keyword or an empty result falls back to the
 * full list with a not-found message. Clicking an item stores it in
 * AnyRadioApplication.TimingItemBean, asks the alarm screen to refresh its label if that screen is
 * registered, and closes the activity.
 */
package InternetRadio.all;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Vector;

public class AnyRadio_SearchResult extends BaseActivity {  
	/**
	 * Self reference used as the Context for the custom Toast built in myToast.
	 */
	AnyRadio_SearchResult pList = this;
	
	AnyRadioApplication app = null;
	
	private TextView title;		         
	private ListView listView;
	private ImageButton BackButton;
	
	private EditText textSearch;           // 搜索输入框变量
	private String strSearch = "";
	
	
	private boolean ViewPosition = false;
	
	private AnyRadio_Adapter_Recommend adpater_recommend;
	
	private String SearchTitle = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);							

		setContentView(R.layout.view_search_result);
		
		app = ((AnyRadioApplication) getApplicationContext());
		// Publishes this instance through a static field of the application object.
		AnyRadioApplication.pAnyRadio_SearchResult = this;
		
		FlurryAgent.logEvent ("AnyRadio_Search onCreate",true);
		
		initView();		
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		listView = (ListView)findViewById(R.id.ListChannels);
		BackButton = (ImageButton) findViewById(R.id.BtnBack);		
		
		textSearch = (EditText) findViewById(R.id.search_key_id);
		
		adpater_recommend = new AnyRadio_Adapter_Recommend(this);
		app.gSearchItems = new Vector<AnyRadio_ItemBean>();
		title.setText(getString(R.string.please_set_timing_channels));
		textSearch.addTextChangedListener(textWatcher);		
		initSearchView();
		
	}
	
	private void initSearchView() {
		// Plain assignment, so gSearchItems and AvailableListName are the same Vector until a
		// search replaces it.
		app.gSearchItems = AnyRadioApplication.AvailableListName;
		DisplayResult(app.gSearchItems);
		ClickListener();		
		// Filters right away if the box already holds text.
		StartSearch();
	}
	
	private void ClickListener() {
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
				// This screen has a single view, so back always closes it.
				finish();					
			}
		});		
				
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				if(position < app.gSearchItems.size()&&(app.gSearchItems != null)&&(app.gSearchItems.size() > 0))
				{
					// The pick goes back through the static TimingItemBean; the alarm screen, if
					// registered, refreshes its label before this screen closes.
					AnyRadioApplication.TimingItemBean = app.gSearchItems.get(position);	
					if (AnyRadioApplication.pSetAlarm != null)
					{
						AnyRadioApplication.pSetAlarm.updateLabelItem();
					}
					finish();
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

	}	
	
	private void DisplayResult(Vector<AnyRadio_ItemBean> data)
	{
		adpater_recommend.setData(data);
		listView.setAdapter(adpater_recommend);
		adpater_recommend.notifyDataSetChanged();
	}
	
	/**
	 * With 4 results the title reads the search label, "(", the count label, "4" and ")".
	 */
	private void StatisticNumber() {
		title.setText(getString(R.string.channels_search)+"(" +getString(R.string.search_number)+ app.gSearchItems.size() + ")");
	}	
	
	/**
	 * Sets the not-found title and shows a retry toast.
	 */
	private void NoFound() {
		title.setText(getString(R.string.no_found_input));
		myToast(getString(R.string.no_found_retry));	
	}	
	
	protected void onDestroy() {
		super.onDestroy();
		FlurryAgent.endTimedEvent ("AnyRadio_Search onDestroy");
	}
	
	protected void onResume(){
	    super.onResume();
	}
	
		
	private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        // Every edit refilters; blank text restores the full list but still shows the not-found
        // title and toast.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	strSearch=AnyRadio_CommonFuncs.TrimString(s.toString());
        	AnyRadioApplication.DebugLog("strSearch:"+strSearch);
        	if(!strSearch.equals("")&&(!strSearch.equals(" ")))
        	{  		        		
        		SearchFile();
        	} 
        	else
        	{
        		app.gSearchItems = AnyRadioApplication.AvailableListName;
				DisplayResult(app.gSearchItems);
				NoFound();				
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
	 * Example: a keyword whose getResult returns 2 items shows those 2 with a count of 2; a null
	 * or empty return restores AvailableListName and shows the not-found message.
	 */
	private void SearchFile()
	{
		app.gSearchItems = new Vector<AnyRadio_ItemBean>();
		if((strSearch == null)||(strSearch.equals(""))||(strSearch.equals(" ")))
		{
			app.gSearchItems = AnyRadioApplication.AvailableListName;
			DisplayResult(app.gSearchItems);
			NoFound();
		}
		else	
		{
			app.gSearchItems  = AnyRadio_CommonFuncs.getResult(strSearch);  
			if((app.gSearchItems != null)&&(app.gSearchItems.size() > 0))
			{
				StatisticNumber();
				DisplayResult(app.gSearchItems);
			}
			else
			{
				app.gSearchItems = AnyRadioApplication.AvailableListName;
				DisplayResult(app.gSearchItems);
				NoFound();
			}
		}	
	}	
	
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
	 * Volume and menu keys go to the base class; a first back press closes the screen, and every
	 * other key is consumed by returning true.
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
            	if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) 
            	{            	    	
            		finish();           				
    			}
        }
		
		return true;
	}
}

/*
 * Finds the user's city and shows that city's radio stations in a list, falling back to a manual
 * city picker. GetLocalData posts a message to pHandler, which runs Location. Location either
 * reuses the saved city or starts a Wi-Fi lookup. A failed Wi-Fi lookup goes to an APN lookup on
 * GPRS networks, otherwise to GPS, and GPS falls back to gLocalArea, then the saved FileCity, then
 * the city list. Every successful path ends in LocalRadioSearch, which matches the name against
 * citylist.dat and shows the stations through DisplayLeaf. All state is shared through static
 * fields of AnyRadioApplication, so onCreateView must have run before any lookup touches the
 * views.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Views and adapters are created in onCreateView, so no other method may run before it.
 */
public class localTabFragment extends Fragment {
	private Context mContext;
	/**
	 * Set in onCreateView, where the fragment also registers itself on the application as
	 * plocalTabFragment.
	 */
	AnyRadioApplication app = null;
	private AnyRadio_Adapter_Type area_adapter;
	private AnyRadio_Adapter_Recommend adpater_recommend;
	private ListView listView;
	RelativeLayout ll;
	/**
	 * Matched against AnyRadioApplication.curClassify; dialogs, toasts, playback and favourites
	 * act only while it equals this value.
	 */
	private static final int LOCAL = 3;
	/**
	 * A delay of 0 still goes through the message queue, so Location runs on a later pass of the
	 * looper, not inside GetLocalData.
	 */
	private static final int GUIDE_DELAY_TIME = 0;
	private static final int GUIDE_HIDE_CONTROLER = 1;
	/**
	 * ChannelID of the city node last opened from the city list, parsed to a number.
	 */
	private long position_live = 0;
	/**
	 * City row last clicked in the city list.
	 */
	private AnyRadio_ItemBean icurrentlive = new AnyRadio_ItemBean();
	private RelativeLayout LoadButton;
	private ProgressBar progressBar;
	private TextView loadText;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	     Bundle savedInstanceState) {
    	if (container == null) {
	        // Without a container there is no view hierarchy to create.
	        return null;
	    }
    	
    	// Passing false attaches nothing now; the returned root is attached by the fragment
    	// system.
    	ll = (RelativeLayout)inflater.inflate(R.layout.local_fragment,
			container, false);
    	listView = (ListView) ll.findViewById(R.id.ListChannels);
    	mContext = ll.getContext();
		app = (AnyRadioApplication)mContext.getApplicationContext();
		app.plocalTabFragment = this;
		adpater_recommend = new AnyRadio_Adapter_Recommend(mContext);
		area_adapter = new AnyRadio_Adapter_Type(mContext);
		// Must follow the inflate, because initLoadView looks its views up inside ll.
		initLoadView();
	    return ll;
    }
    
	@Override
    public void onSaveInstanceState(Bundle outState) {
    }
    
    /**
     * Removing pending messages before posting means repeated calls collapse into a single
     * Location run.
     */
    public void GetLocalData() {
		gCancelDelayHide();
		gControllerDelay();
	}

	private void gControllerDelay() {
		pHandler.sendEmptyMessageDelayed(GUIDE_HIDE_CONTROLER, GUIDE_DELAY_TIME);
	}
	private void gCancelDelayHide() {
		pHandler.removeMessages(GUIDE_HIDE_CONTROLER);
	}
	/**
	 * Created with no looper argument, so it binds to the thread that builds the fragment, and
	 * Location runs there.
	 */
	Handler pHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIDE_HIDE_CONTROLER:
				Location();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Posts to the second handler; only what == 0 does anything, starting GPS. do_apn uses it when
	 * APN lookup finds no city.
	 */
	private void LocationMessage(int msg)
    {
    	Message message = new Message();
		message.what = msg;
		   		
		LocationMessage.sendMessage(message);
    }
    
	Handler LocationMessage = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				GpsLocation();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * curCity is cleared first, because every lookup callback decides success by reading curCity,
	 * not its returned string. A negative result from ReadLocationFromFile means no saved location
	 * file. Once the current time reaches locationTime the saved city counts as stale and a fresh
	 * Wi-Fi lookup starts; otherwise FileCity is used directly.
	 */
	private void Location()
	{
		AnyRadioApplication.curCity = null;
		if(AnyRadio_CommonFuncs.ReadLocationFromFile() < 0)	//查找坐标文件
		{
			do_wifi();
		}else
		{
			if(System.currentTimeMillis() >= AnyRadioApplication.locationTime)
			{
				do_wifi();
			}else
			{
				LocalRadio(AnyRadioApplication.FileCity);
			}
		}
	}
	
	/**
	 * Network type read in do_wifi to choose between APN and GPS lookup.
	 */
	private int type = 0;
	/**
	 * Function: 手机定位请求   
	 */
	private void GpsLocation()
	{
		// The overlay shown here is hidden again by whichever callback GpsTask fires.
		LoadStart();
		GpsTask gpstask = new GpsTask(getActivity(), new GpsTaskCallBack() {
			@Override    
            public void gpsConnectedTimeOut() {      
            	AnyRadioApplication.DebugLog("hello 5");
            	LoadOK();
            	// Timeout branch: the area in gLocalArea is used when present, otherwise the saved
            	// FileCity, otherwise the city list.
            	if (AnyRadioApplication.gLocalArea != null && AnyRadioApplication.gLocalArea.length() > 0)
				{
            		// Two names count as the same city when either contains the other. For
            		// example, "Beijing City" and "Beijing" match, and so does any name when
            		// FileCity is null. On a mismatch the user is asked only while the local tab
            		// is active; otherwise nothing further happens.
            		if (AnyRadioApplication.FileCity == null || AnyRadioApplication.gLocalArea.indexOf(AnyRadioApplication.FileCity) >= 0
							|| AnyRadioApplication.FileCity.indexOf(AnyRadioApplication.gLocalArea) >= 0)
					{
						LocalRadio(AnyRadioApplication.gLocalArea);
					}else
					{
						if (AnyRadioApplication.curClassify ==  LOCAL)
						{
							SelectCityDialog(AnyRadioApplication.gLocalArea);
						}
					}
				}else		//地址定位失败
				{
					AnyRadioApplication.DebugLog("hello 6");
					if (AnyRadioApplication.FileCity != null && AnyRadioApplication.FileCity.length() > 0)
					{
						LocalRadio(AnyRadioApplication.FileCity);
					}else
					{
						CityList();
					}
				}
            }    
            @Override   
            public void gpsConnected(GpsTask.GpsData gpsdata) { 
            	// A fix hands the coordinates to do_gps, which turns them into an address off the
            	// main thread.
            	do_gps(gpsdata);
            }  
		},10000);    
        gpstask.execute();    
	}
	
	private void do_apn()
	{
		// AddressTask is created with mode 1 and doApnPost. Any exception is only printed, so a
		// failed lookup looks the same as one that found no city.
		new AsyncTask<Void, Void, String>() {  
        	@Override  
            protected String doInBackground(Void... params){  
                IAddressTask.MLocation location = null;   
				try {
					location = new AddressTask(getActivity(), 1).doApnPost();
				}catch  (Exception e)  {
                    e.printStackTrace();  
                }   
				return location == null ? null : location.toString();  
            }  
            @Override  
            protected void onPreExecute() {  
            	LoadStart();
                super.onPreExecute();  
            }  
            @Override  
            protected void onPostExecute(String result) {  
            	LoadOK();
            	// Success is judged by AnyRadioApplication.curCity, not by result.
            	if (AnyRadioApplication.curCity != null && AnyRadioApplication.curCity.length() > 0)
				{
            		AnyRadioApplication.DebugLog("hello 3");
            		if (AnyRadioApplication.FileCity == null || AnyRadioApplication.curCity.indexOf(AnyRadioApplication.FileCity) >= 0
							|| AnyRadioApplication.FileCity.indexOf(AnyRadioApplication.curCity) >= 0)
					{
						LocalRadio(AnyRadioApplication.curCity);
					}else
					{
						if (AnyRadioApplication.curClassify ==  LOCAL)
						{
							SelectCityDialog(AnyRadioApplication.curCity);
						}
					}
				}else	//去手机定位
				{
					AnyRadioApplication.DebugLog("hello 4");
					// No city from APN hands over to GPS through the LocationMessage handler.
					LocationMessage(0);
				}
                super.onPostExecute(result);  
            }  
        }.execute();
	}
	
	private void do_gps(final GpsTask.GpsData gpsdata)
	{
		new AsyncTask<Void, Void, String>() {  
        	@Override  
            protected String doInBackground(Void... params){  
                IAddressTask.MLocation location = null;   
				try {
					// gpsdata is final so the background thread can read its latitude and
					// longitude.
					location = new AddressTask(getActivity(), 0).doGpsPost(gpsdata.getLatitude(),gpsdata.getLongitude());
				}catch  (Exception e)  {
                    e.printStackTrace();  
                }   
				return location == null ? null : location.toString();  
            }  
            @Override  
            protected void onPreExecute() {  
            	LoadStart();
                super.onPreExecute();  
            }  
            @Override  
            protected void onPostExecute(String result) {  
            	LoadOK();
            	// Same decision as the Wi-Fi path, with the address from the GPS coordinates.
            	if (AnyRadioApplication.curCity != null && AnyRadioApplication.curCity.length() > 0)
				{
            		AnyRadioApplication.DebugLog("hello 7");
            		if (AnyRadioApplication.FileCity == null || AnyRadioApplication.curCity.indexOf(AnyRadioApplication.FileCity) >= 0
							|| AnyRadioApplication.FileCity.indexOf(AnyRadioApplication.curCity) >= 0)
					{
						LocalRadio(AnyRadioApplication.curCity);
					}else
					{
						if (AnyRadioApplication.curClassify ==  LOCAL)
						{
							SelectCityDialog(AnyRadioApplication.curCity);
						}
					}
				}else		//地址定位失败
				{
					AnyRadioApplication.DebugLog("hello 8");
					if (AnyRadioApplication.gLocalArea != null && AnyRadioApplication.gLocalArea.length() > 0)
					{
						if (AnyRadioApplication.FileCity == null || AnyRadioApplication.gLocalArea.indexOf(AnyRadioApplication.FileCity) >= 0
								|| AnyRadioApplication.FileCity.indexOf(AnyRadioApplication.gLocalArea) >= 0)
						{
							LocalRadio(AnyRadioApplication.gLocalArea);
						}else
						{
							if (AnyRadioApplication.curClassify ==  LOCAL)
							{
								SelectCityDialog(AnyRadioApplication.gLocalArea);
							}
						}
					}else
					{
						if (AnyRadioApplication.FileCity != null && AnyRadioApplication.FileCity.length() > 0)
						{
							LocalRadio(AnyRadioApplication.FileCity);
						}else
						{
							CityList();
						}
						
					}
				}
                super.onPostExecute(result);  
            }  
        }.execute();
	}
	
	/**
	 * Entry point for a fresh lookup, both from Location and when the saved city has expired.
	 */
	public void do_wifi()
	{
		new AsyncTask<Void, Void, String>() {  
        	@Override  
            protected String doInBackground(Void... params){  
                IAddressTask.MLocation location = null;   
				try {
					// Mode 2 with doWifiPost; exceptions are swallowed as in the other lookups.
					location = new AddressTask(getActivity(), 2).doWifiPost();
				}catch  (Exception e)  {
                    e.printStackTrace();  
                }   
				return location == null ? null : location.toString();  
            }  
            @Override  
            protected void onPreExecute() {  
            	LoadStart();
                super.onPreExecute();  
            }  
            @Override  
            protected void onPostExecute(String result) {  
            	LoadOK();
            	if (AnyRadioApplication.curCity != null && AnyRadioApplication.curCity.length() > 0)
				{
					AnyRadioApplication.DebugLog("hello 1");
					if (AnyRadioApplication.FileCity == null || AnyRadioApplication.curCity.indexOf(AnyRadioApplication.FileCity) >= 0
							|| AnyRadioApplication.FileCity.indexOf(AnyRadioApplication.curCity) >= 0)
					{
						LocalRadio(AnyRadioApplication.curCity);
					}else
					{
						if (AnyRadioApplication.curClassify ==  LOCAL)
						{
							SelectCityDialog(AnyRadioApplication.curCity);
						}
					}
				}else
				{
					AnyRadioApplication.DebugLog("hello 2");
					// Needs mContext, so the fragment must still have its view when this callback
					// runs.
					TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		            type = tm.getNetworkType(); //获得网络类型
		            // Only a GPRS connection tries APN lookup; every other network type, including
		            // unknown, goes straight to GPS.
		            if (type == TelephonyManager.NETWORK_TYPE_GPRS)	//apn定位
		            {
	    				do_apn();
		            }else					//去手机定位
		            {
		            	GpsLocation();
		            }
		            
				}
                super.onPostExecute(result);  
            }  
        }.execute();
	}
	
	/**
	 * Function: 手机定位与文件不符情况下弹出更换地址. 
	 */  
		private void SelectCityDialog(final String curCity)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.Warn_Title));
			// The city name is appended to the localized prompt, followed by a question mark.
			builder.setMessage(getString(R.string.local_radio_change)+curCity+"?");
			builder.setPositiveButton(R.string.Warn_Yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							LocalRadio(curCity);
						}
					}
					).setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (AnyRadioApplication.FileCity != null)
							{
								LocalRadio(AnyRadioApplication.FileCity);
							}else
							{
								if (AnyRadioApplication.FileCity != null)
								{
									LocalRadio(AnyRadioApplication.FileCity);
								}else
								{
									CityList();
								}
							}
						}
					}).show();
		}
		
		private void CityList()
		{
			ListCity();
		}
		
		/**
		 * Long toast built from the mymessage layout with no gravity offset. It needs
		 * getActivity(), so it must not run after the fragment is detached.
		 */
		private void myToast(String temp)
		{
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.mymessage, null);
			TextView tv = (TextView) view.findViewById(R.id.message);
			tv.setText(temp);
			Toast toast = new Toast(getActivity());
			toast.setView(view);
			toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
		
		/**
		 * Function: 显示城市列表
		 */  
		private void ListCity()
		{
			app.LocalLeafFlag = false;
			GetCityList(0);
			area_adapter.setData(AnyRadioApplication.gCityItems);
			listView.setAdapter(area_adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
				{
					// Guards against a click that arrives after gCityItems was replaced or
					// emptied.
					if (AnyRadioApplication.gCityItems == null || position >= AnyRadioApplication.gCityItems.size())
						return;
					
					icurrentlive = AnyRadioApplication.gCityItems.get(position);
					// ZhorEn == 1 stores the ChannelName, any other value stores the
					// ChannelEnName, both in the file and in FileCity.
					if(AnyRadioApplication.ZhorEn == 1)
					{
						AnyRadio_CommonFuncs.LocationToFile(AnyRadioApplication.gCityItems.get(position).ChannelName,AnyRadioApplication.gCityItems.get(position).ChannelID);
						AnyRadioApplication.FileCity = AnyRadioApplication.gCityItems.get(position).ChannelName;
					}
					else
					{
						AnyRadio_CommonFuncs.LocationToFile(AnyRadioApplication.gCityItems.get(position).ChannelEnName,AnyRadioApplication.gCityItems.get(position).ChannelID);
						AnyRadioApplication.FileCity = AnyRadioApplication.gCityItems.get(position).ChannelEnName;
					}
					AnyRadioApplication.DebugLog("area select："+AnyRadioApplication.gCityItems.get(position).ChannelName);
					// A result of 0 from CheckNode means the city is a node, so its channel list
					// replaces the city list. ChannelID must parse as an int here.
					if(AnyRadio_CommonFuncs.CheckNode(Integer.parseInt(icurrentlive.ChannelID)) == 0)	//是节点的话，就进入下一级列表显示
					{
						position_live = Integer.parseInt(icurrentlive.ChannelID);
						AnyRadioApplication.gLocalRadioItems = new Vector<AnyRadio_ItemBean>();
						AnyRadioApplication.gLocalRadioItems = AnyRadio_CommonFuncs.GetChannelListToItem(position_live);
						// Each descent raises the counter that BackProcess checks, so Back redraws
						// the city list only while it is 0.
						AnyRadioApplication.isLocalBackDesktop++;
						DisplayLeaf();
					}
				}
			});
			// Tells the user that no local stations were found and asks for a city; shown only on
			// the local tab.
			if (AnyRadioApplication.curClassify ==  LOCAL)
			{
				myToast(getString(R.string.Select_Search_No)+","+getString(R.string.select_city));
			}
		}
		
		private void LocalRadio(String city)
		{
			LocalRadioSearch(city);
		}
		
		/**
		 * Function: 根据城市名，获取相关电台
		 */  
		public void LocalRadioSearch(String city)
		{
			String RadioNmae;
			String AreaCode;
			int ret;
			if (AnyRadioApplication.gCityItems == null || AnyRadioApplication.gCityItems.size() <= 0)
			{
				// Lazily fills gCityItems from citylist.dat when nothing has been loaded yet.
				GetCityList(0);
			}
			// The first city whose ChannelName occurs inside the given text, or whose English name
			// is the whole text (the name English mode stores), wins. If nothing matches, the
			// manual city list is shown instead.
			for(int i=0;i<AnyRadioApplication.gCityItems.size();i++)
			{
				// The city's ChannelName is looked for inside the located text, so "Shanghai City"
				// matches an entry named "Shanghai" (ret = 0).
				ret = city.indexOf(AnyRadioApplication.gCityItems.get(i).ChannelName);
				if(ret < 0 && city.equals(AnyRadioApplication.gCityItems.get(i).ChannelEnName))
					ret = 0;
				if(ret < 0)
					continue;
				if(AnyRadioApplication.ZhorEn == 1)
					RadioNmae = AnyRadioApplication.gCityItems.get(i).ChannelName;
				else
					RadioNmae = AnyRadioApplication.gCityItems.get(i).ChannelEnName;
				AreaCode = AnyRadioApplication.gCityItems.get(i).ChannelID;
				// Saves the matched city so the next Location call can reuse it until locationTime
				// passes.
				AnyRadio_CommonFuncs.LocationToFile(RadioNmae,AreaCode);
				AnyRadioApplication.gLocalRadioItems = new Vector<AnyRadio_ItemBean>();
				AnyRadioApplication.gLocalRadioItems = AnyRadio_CommonFuncs.GetChannelListToItem(Integer.parseInt(AnyRadioApplication.gCityItems.get(i).ChannelID));
				DisplayLeaf();
				return;
			}
			ListCity();		
		}

		
		/**
		 * Function: 读取文件中城市列表
		 */  
		public void GetCityList(int fileInt)
		{
			String pValue;
			String[] pValues;
			String pFilePath;
			File pListFile;
			AnyRadio_ItemBean tmpItem;

			pFilePath = AnyRadio_ConValues.gFilePath + AnyRadio_ConValues.gIntSysID + "_" + "citylist.dat";
			pListFile = new File(pFilePath);
			if (pListFile.exists()) 
			{ 
				try 
				{
					InputStreamReader read = new InputStreamReader(
					new FileInputStream(pFilePath),"gbk");
					BufferedReader reader = new BufferedReader(read);
					// The old list is dropped before reading, so a non-numeric content field
					// aborts the loop and leaves only the rows read so far.
					AnyRadioApplication.gCityItems = new Vector<AnyRadio_ItemBean>();
					String tempString = null;
					while ((tempString = reader.readLine()) != null) 
					{
						if(tempString.indexOf("|")>=0)
						{
							pValue = tempString;
							pValues = pValue.split("\\|");
							if(pValues.length < 4)
								continue;
							tmpItem = new AnyRadio_ItemBean();
							tmpItem.ChannelID = pValues[0];
							tmpItem.ChannelName = pValues[1];
							tmpItem.ChannelEnName = pValues[2];
							tmpItem.ChannelContent = pValues[3];
							// The sub-name is looked up by ID for each row, before the content
							// filter is applied.
							tmpItem.ChannelSubName = AnyRadio_CommonFuncs.GetAreaSubName(tmpItem.ChannelID);
							if (Integer.parseInt(tmpItem.ChannelContent) == fileInt)
								AnyRadioApplication.gCityItems.addElement(tmpItem);
						}
			    	}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			} 
		}
		
		// 在listViews上显示具体内容
		private void DisplayLeaf() 
		{
			app.LocalLeafFlag = true;
			adpater_recommend.setData(AnyRadioApplication.gLocalRadioItems);
			listView.setAdapter(adpater_recommend);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) 
				{
					if (AnyRadioApplication.curClassify ==  LOCAL && position < AnyRadioApplication.gLocalRadioItems.size() && AnyRadioApplication.gLocalRadioItems != null)
					{
						// The player receives the chosen item and the whole list through static
						// fields before AnyRadio_Play starts.
						AnyRadioApplication.gPlayingItem = AnyRadioApplication.gLocalRadioItems.get(position);
						AnyRadioApplication.gListItemsTmp = AnyRadioApplication.gLocalRadioItems;
						startActivity(new Intent(mContext, AnyRadio_Play.class));
					}
				}

			});
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() 
			{

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) 
				{
					if (app.LocalLeafFlag == true)
					{
						menu.setHeaderTitle(getString(R.string.Option));
						menu.add(0, 0, 0, getString(R.string.Select_Save));
					}
				}
			});
		}

		/**
		 * The row id from the menu info is used as an index into gLocalRadioItems. The event is
		 * always passed on to super, and its result is returned.
		 */
		@Override
		public boolean onContextItemSelected(MenuItem item) 
		{
			if (AnyRadioApplication.curClassify ==  LOCAL)
			{
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
						.getMenuInfo();
				AnyRadio_ItemBean bean = AnyRadioApplication.gLocalRadioItems
						.get((int) info.id);
				AddedToFavorateDialog(bean);
			}
			return super.onContextItemSelected(item);
		}
		
		
		/**
		 * Function: 保存列表到收藏
		 */  
		private void AddedToFavorateDialog(AnyRadio_ItemBean bean) 
		{
			final AnyRadio_ItemBean AddItem = bean;
			String temp;
			if (AnyRadioApplication.LoginState == 1)
				temp = getString(R.string.add_current_channel);
			else
				temp = getString(R.string.current_unlogin);
			
			new AlertDialog.Builder(mContext)
					.setMessage(temp)
					.setPositiveButton(R.string.Warn_Yes,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,
									int whichButton) 
							{
								try 
								{
									int ret = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(AddItem, app);
									if (ret < 0)
									{
										myToast(getString(R.string.Select_Save_Failed));
									}
									else if (AnyRadioApplication.channelExist == 0)
										myToast(getString(R.string.Select_Save_Succeed));
									else
										myToast(getString(R.string.Select_Save_Exist));
								} catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
					})
					.setNegativeButton(R.string.Warn_No1,
						new DialogInterface.OnClickListener() 
					{
							public void onClick(DialogInterface dialog,
									int whichButton) 
							{
								/* User clicked Cancel */
							}
					}).show();
		}
		
		/**
		 * Redraws the city list only when isLocalBackDesktop is 0; any other value leaves the list
		 * unchanged.
		 */
		public void BackProcess()
		{
			if(AnyRadioApplication.isLocalBackDesktop == 0)
				ListCity();
		}
		
		private void initLoadView() {
			LoadButton = (RelativeLayout) ll.findViewById(R.id.RelativeLayoutForLoad);
			progressBar = (ProgressBar) ll.findViewById(R.id.DownloadProgress);
			loadText = (TextView) ll.findViewById(R.id.loading_text);
		}
		
		/**
		 * Called from each lookup's onPreExecute and before GpsTask starts; LoadOK hides the
		 * overlay again when a callback finishes.
		 */
		private void LoadStart(){
			LoadButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			loadText.setText(getString(R.string.discuss_loading));
		};
		private void LoadOK(){
			progressBar.setVisibility(View.GONE);
			LoadButton.setVisibility(View.GONE);
		};
}

/*
 * Shows a fixed list of seven radio categories and, when one is tapped, switches the same list
 * view to that category's channels. From the channel list, a tap opens the player activity and a
 * long press offers to save the channel to favorites. The category list is built on a background
 * task into the shared static AnyRadioApplication.gLiveItems, and FlushData then binds it.
 * DisplayLeaf replaces the adapter and click listener with the channel list held in gTypeItems.
 * app.TypeLeafFlag records which level is showing, and item clicks and menu choices act only while
 * AnyRadioApplication.curClassify equals TYPE.
 */
package InternetRadio.all;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class typeTabFragment extends Fragment {

	private RelativeLayout ll = null;
	/**
	 * Item clicks and context menu choices in this fragment act only when the app's current
	 * classification equals this value.
	 */
	private final static int TYPE = 2;	
	private Context mContext;
	AnyRadioApplication app = null;
	private AnyRadio_Adapter_Type type_adapter;
	private AnyRadio_Adapter_Recommend adpater_recommend;
	private ListView listView;
	/**
	 * One-based category number passed to GetTypeChannelListToItem; tapping the first row
	 * (position 0) gives 1.
	 */
	private long position_live = 0;
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no container, no view is inflated and none of the fields below are set.
		if (container == null) {
			return null;
		}

		
			ll = (RelativeLayout)inflater.inflate(R.layout.area_fragment, container, false);
			listView = (ListView) ll.findViewById(R.id.ListChannels);	
			//初始化上下文  
			mContext = ll.getContext() ;
			app = (AnyRadioApplication)mContext.getApplicationContext();
			// Stores this instance in a static field so code outside the fragment can reach it.
			AnyRadioApplication.ptypeTabFragment = this;
			type_adapter = new AnyRadio_Adapter_Type( mContext);
			
			adpater_recommend = new AnyRadio_Adapter_Recommend(mContext);
			// Must run after listView and both adapters exist, because FlushData uses them when
			// the task finishes.
			LoadType();
		
		
		return ll;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	private void LoadType() {
		// doInBackground runs ListType, which writes the static list, and onPostExecute binds it
		// on the UI thread. The returned Vector is ignored, because FlushData reads gLiveItems
		// directly.
		AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>> TmpTask = new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>() {

			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) {
				return GetType();
			}
			@Override
			protected void onPreExecute() {		
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {				
				 FlushData();
				super.onPostExecute(result);
			}
			};
			TmpTask.execute();
	}
	private Vector<AnyRadio_ItemBean> GetType()
	{
		return ListType();
	}
	private void FlushData()
	{
		// Clearing the flag marks the category level, so the context menu listener installed by
		// DisplayLeaf adds nothing while categories are shown.
		app.TypeLeafFlag = false;
		type_adapter.setData(AnyRadioApplication.gLiveItems);
		listView.setAdapter(type_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {				
				if (AnyRadioApplication.curClassify == TYPE) {
					if (position < AnyRadioApplication.gLiveItems.size()){		
						if(AnyRadioApplication.gLiveItems != null){

							// Counts category openings; while it is non-zero, BackProcess does not
							// reload the category list.
							AnyRadioApplication.isTypeBackDesktop++;
							AnyRadioApplication.icurrentlive = AnyRadioApplication.gLiveItems.get(position);
							// Tapping Sports at position 2 gives 3, the same number ListType
							// passed to GetLiveSubName for Sports.
							position_live = position + 1;
							AnyRadioApplication.gTypeItems = new Vector<AnyRadio_ItemBean>();
							AnyRadioApplication.gTypeItems = AnyRadio_CommonFuncs.GetTypeChannelListToItem(position_live);
							DisplayLeaf();

						}
					}
				}
			}
		});
	}
	/**
	 * Builds seven entries in a fixed order: Music, Traffic, Sports, Miscs, Economy, Arts, News.
	 * Each entry uses one localized string for both names and gets its sub-name from its one-based
	 * number, so row position plus one picks the same number in onItemClick. A new Vector replaces
	 * gLiveItems on every call.
	 */
	private Vector<AnyRadio_ItemBean> ListType()
	{
		AnyRadioApplication.gLiveItems = new Vector<AnyRadio_ItemBean>();
			AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
			tmpItem.ChannelName = getString(R.string.Music);
			tmpItem.ChannelEnName = getString(R.string.Music);
			tmpItem.ChannelSubName = AnyRadio_CommonFuncs.GetLiveSubName(1);	
			AnyRadioApplication.gLiveItems.addElement(tmpItem);

		
			AnyRadio_ItemBean tmpItem1 = new AnyRadio_ItemBean();
			tmpItem1.ChannelName = getString(R.string.Traffic);
			tmpItem1.ChannelEnName = getString(R.string.Traffic);
			tmpItem1.ChannelSubName = AnyRadio_CommonFuncs.GetLiveSubName(2);	
			AnyRadioApplication.gLiveItems.addElement(tmpItem1);
	
			AnyRadio_ItemBean tmpItem2 = new AnyRadio_ItemBean();
			tmpItem2.ChannelName = getString(R.string.Sports);
			tmpItem2.ChannelEnName = getString(R.string.Sports);
			tmpItem2.ChannelSubName = AnyRadio_CommonFuncs.GetLiveSubName(3);	
			AnyRadioApplication.gLiveItems.addElement(tmpItem2);
		
			AnyRadio_ItemBean tmpItem3 = new AnyRadio_ItemBean();
			tmpItem3.ChannelName = getString(R.string.Miscs);
			tmpItem3.ChannelEnName = getString(R.string.Miscs);
			tmpItem3.ChannelSubName = AnyRadio_CommonFuncs.GetLiveSubName(4);	
			AnyRadioApplication.gLiveItems.addElement(tmpItem3);

			AnyRadio_ItemBean tmpItem4 = new AnyRadio_ItemBean();
			tmpItem4.ChannelName = getString(R.string.Economy);
			tmpItem4.ChannelEnName = getString(R.string.Economy);
			tmpItem4.ChannelSubName = AnyRadio_CommonFuncs.GetLiveSubName(5);	
			AnyRadioApplication.gLiveItems.addElement(tmpItem4);
	
			AnyRadio_ItemBean tmpItem5 = new AnyRadio_ItemBean();
			tmpItem5.ChannelName = getString(R.string.Arts);
			tmpItem5.ChannelEnName = getString(R.string.Arts);
			tmpItem5.ChannelSubName = AnyRadio_CommonFuncs.GetLiveSubName(6);	
			AnyRadioApplication.gLiveItems.addElement(tmpItem5);
					
			AnyRadio_ItemBean tmpItem6 = new AnyRadio_ItemBean();
			tmpItem6.ChannelName = getString(R.string.News);
			tmpItem6.ChannelEnName = getString(R.string.News);
			tmpItem6.ChannelSubName = AnyRadio_CommonFuncs.GetLiveSubName(7);	
			AnyRadioApplication.gLiveItems.addElement(tmpItem6);
	
		return AnyRadioApplication.gLiveItems;
	}
private void DisplayLeaf() {
		
		// Setting the flag lets the context menu listener below add its save entry.
		app.TypeLeafFlag = true;
		adpater_recommend.setData(AnyRadioApplication.gTypeItems);
			listView.setAdapter(adpater_recommend);	

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					
					if (AnyRadioApplication.curClassify == TYPE) {
						if (position < AnyRadioApplication.gTypeItems.size()){		
							if(AnyRadioApplication.gTypeItems != null){

								// The tapped channel and the whole channel list go into static
								// fields before AnyRadio_Play starts; the intent itself carries no
								// extras.
								AnyRadioApplication.gPlayingItem = AnyRadioApplication.gTypeItems.get(position);
								AnyRadioApplication.gListItemsTmp = AnyRadioApplication.gTypeItems;
								Intent iPlayActivity = new Intent(mContext, AnyRadio_Play.class);			
								startActivity(iPlayActivity);

							}
						}
					}
				}
			});

		
			// This listener stays on the list after FlushData rebinds the categories, so the
			// TypeLeafFlag check is what keeps the menu empty at the category level.
			listView.setOnCreateContextMenuListener(
					new View.OnCreateContextMenuListener() {
						public void onCreateContextMenu(ContextMenu menu, View v,
								ContextMenu.ContextMenuInfo menuInfo) {
							if(app.TypeLeafFlag == true){
							
								menu.setHeaderTitle(getString(R.string.Option));
								// Item id 0 is the id onContextItemSelected matches to open the
								// favorites dialog.
								menu.add(0, 0, 0, getString(R.string.Select_Save));

							}
							}

			});


	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {	
		if(AnyRadioApplication.curClassify == TYPE ){
			switch(item.getItemId()) {
			case 0:
				// The menu info's row id is used directly as the index into gTypeItems.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();			
				
				AnyRadio_ItemBean bean = AnyRadioApplication.gTypeItems.elementAt((int)info.id);
				AddedToFavorateDialog( bean);

				break;			
			}
		}
		return super.onContextItemSelected(item);
	}
	private void AddedToFavorateDialog( AnyRadio_ItemBean bean) {
		
		String temp;
		final AnyRadio_ItemBean AddItem = bean; 
		
		// LoginState 1 selects the add prompt and any other value selects the not-logged-in text.
		// Both dialogs offer the same Yes button, which attempts the save.
		if(AnyRadioApplication.LoginState == 1){
		
			temp = getString(R.string.add_current_channel);
		}else{
			
			temp = getString(R.string.current_unlogin);
		}
		
				
		new AlertDialog.Builder(mContext)
			.setMessage(temp)
			.setPositiveButton(R.string.Warn_Yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							try {
								
								// A negative result shows the failure toast. Otherwise the static
								// channelExist flag picks the message: 0 means newly saved, and
								// any other value means the channel was already present.
								int ret =  AnyRadio_CommonFuncs.AddChanneltoFavorateFile(AddItem,app);	
								if(ret < 0){
						

									myToast(getString(R.string.Select_Save_Failed));
									
								}else{
									if(AnyRadioApplication.channelExist == 0)
										myToast(getString(R.string.Select_Save_Succeed));
									else
										myToast(getString(R.string.Select_Save_Exist));
								
								}
								    								
							} catch (Exception e) {
								e.printStackTrace();
							}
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
	/**
	 * Inflates the mymessage layout, puts the text in its message view and shows it as a long
	 * toast with no gravity offset.
	 */
	private void myToast(String temp) {
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.mymessage, null);  
     
        TextView tv = (TextView)view.findViewById(R.id.message);  
        tv.setText(temp);  
        Toast toast=new Toast(mContext);  
        toast.setView(view );  
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);  
        toast.setDuration(Toast.LENGTH_LONG);  
        toast.show(); 
    }
	
	/**
	 * Reloads the type list only while isTypeBackDesktop is 0.
	 */
	public void BackProcess(){
		// LoadType rebuilds gLiveItems and restores the category adapter and click listener, which
		// returns the list to the top level.
		if(AnyRadioApplication.isTypeBackDesktop == 0)
			LoadType();	
	}
	
}

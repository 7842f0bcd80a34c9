/*
 * Shows an area tree in a single ListView and lets the user walk through it. Navigation state
 * lives in static fields of AnyRadioApplication: iParent is the current node (0 is the top),
 * gAreaItems holds the category rows, gAreaListItems holds the channel rows of a leaf, and
 * app.AreaLeafFlag says which of the two is on screen. ReLoadData shows categories, either copied
 * from gAreaItemsBack at the top or fetched in the background for a parent. Tapping a category
 * descends or opens its channel list through DisplayLeaf, where a tap plays a channel and a long
 * press offers to save it. BackButtonProcess walks back up one level.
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

public class areaTabFragment extends Fragment{
	private AnyRadio_Adapter_Type area_adapter ;
	private AnyRadio_Adapter_Recommend  adpater_recommend;
	private ListView  listView;
	private Context mContext;
	AnyRadioApplication app=null;
	private RelativeLayout ll;
	/**
	 * Clicks and context-menu choices act only while curClassify equals this value.
	 */
	private static final int AREA = 1;
	/**
	 * Holds the ChannelID of the node whose channel list is shown, not a list position.
	 */
	private long position_live =0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is no view, and none of the adapters, listeners or app are set
		// up.
		if (container == null) {
			AnyRadioApplication.DebugLog("container is null");
			return null;
		}
		AnyRadioApplication.DebugLog("areaTabFragment onCreateView");
		ll = (RelativeLayout)inflater.inflate(R.layout.area_fragment, container, false);
		listView=(ListView) ll.findViewById(R.id.ListChannels);
		mContext = ll.getContext();
		app  = (AnyRadioApplication) mContext.getApplicationContext();
		
		AnyRadioApplication.pareaTabFragment = this;
		
		area_adapter = new AnyRadio_Adapter_Type(mContext);
		adpater_recommend = new AnyRadio_Adapter_Recommend(mContext);

		// The first display uses whatever iParent already holds, so a re-created fragment shows
		// the level last reached.
		ReLoadData();

		return ll;
	}
	
	/**
	 * Saves nothing; the navigation state lives in static fields instead.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}
		
	/**
	 * Each call replaces both the adapter and the click listener, so the list always reflects the
	 * latest data.
	 */
	private void FlushData(Vector<AnyRadio_ItemBean> data) {
		area_adapter.setData(data);
		listView.setAdapter(area_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				if (AnyRadioApplication.curClassify == AREA) {
	                            AnyRadioApplication.DebugLog( "onItemClick entry:" + position +" " + AnyRadioApplication.gAreaItems.size());
					// Clicks index gAreaItems, not the adapter's own data, and positions at or
					// past its end are ignored.
					if (position  < AnyRadioApplication.gAreaItems.size()) {
						 AnyRadioApplication.icurrentlive = AnyRadioApplication.gAreaItems.get(position);
						// A CheckNode result of 0 shows this node's channel list, 1 makes the node
						// the new parent and reloads, and any other value changes nothing.
						int ret =AnyRadio_CommonFuncs.CheckNode(Integer.parseInt(AnyRadioApplication.icurrentlive.ChannelID));
						if(ret ==0){
							position_live=Integer.parseInt(AnyRadioApplication.icurrentlive.ChannelID);
							AnyRadioApplication.isAreaBackDesktop++;
	                                                AnyRadioApplication.gAreaListItems = new Vector<AnyRadio_ItemBean>();
	                                                AnyRadioApplication.gAreaListItems = AnyRadio_CommonFuncs.GetChannelListToItem(position_live);
	                                                // The leaf flag is set before DisplayLeaf, so the
	                                                // back button and context menu know channels are on
	                                                // screen.
	                                                app.AreaLeafFlag = true;
	                                                DisplayLeaf();
						}else if (ret == 1) {
                                                    // iParent must be set before ReLoadData, which
                                                    // branches on it; icurrentlive1 keeps the tapped
                                                    // node.
                                                    AnyRadioApplication.iParent = Integer.parseInt(AnyRadioApplication.icurrentlive.ChannelID);
                                                     AnyRadioApplication.icurrentlive1 = AnyRadioApplication.icurrentlive; 
                                                     AnyRadioApplication.DebugLog("in area app.iParent: "+AnyRadioApplication.iParent);
                                                    AnyRadioApplication.isAreaBackDesktop++;
                                                    ReLoadData();
                                                }
AnyRadioApplication.DebugLog("onItemClick exit");
					}
				}
			}
		});
	}
	/**
	 * Switches the list to the recommend adapter over gAreaListItems. A tap sets the playing item
	 * and the play list, then opens AnyRadio_Play. The context menu appears only while the leaf
	 * flag is set.
	 */
	private void DisplayLeaf() {
		listView = (ListView)ll.findViewById(R.id.ListChannels);
		adpater_recommend.setData(AnyRadioApplication.gAreaListItems);
		listView.setAdapter(adpater_recommend);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
AnyRadioApplication.DebugLog("position:" + position );	
AnyRadioApplication.DebugLog("app.curClassify:" + AnyRadioApplication.curRS );		
		                if (AnyRadioApplication.curClassify == AREA && position < AnyRadioApplication.gAreaListItems.size() && AnyRadioApplication.gAreaListItems != null) {
		                    AnyRadioApplication.gPlayingItem = AnyRadioApplication.gAreaListItems.get(position);
		                    // The player receives the leaf list itself by reference, not a copy.
		                    AnyRadioApplication.gListItemsTmp = AnyRadioApplication.gAreaListItems;	
		                    startActivity(new Intent(mContext, AnyRadio_Play.class));
		                }
			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
				// The menu has one item, with id 0, and onContextItemSelected does not check the
				// id.
				if(app.AreaLeafFlag){
					menu.setHeaderTitle(getString(R.string.Option));
					menu.add(0, 0, 0, getString(R.string.Select_Save));
				}
			}

		});
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		if (AnyRadioApplication.curClassify == AREA) {
			// The adapter's row id from the menu info is used as the index into gAreaListItems, so
			// this relies on the adapter's getItemId matching positions.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			AnyRadio_ItemBean bean = AnyRadioApplication.gAreaListItems.get((int) info.id);
			AddedToFavorateDialog(bean);
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * The message depends on LoginState, but Yes calls AddChanneltoFavorateFile in both cases. A
	 * negative result shows the failure toast; otherwise channelExist 0 shows "saved" and any
	 * other value shows "already exists". An exception is only printed, with no toast.
	 */
	private void AddedToFavorateDialog(final AnyRadio_ItemBean bean) {
		final AnyRadio_ItemBean AddItem = bean;
		String temp;
		if (AnyRadioApplication.LoginState == 1) {
			temp = getString(R.string.add_current_channel);
		} else {
			temp = getString(R.string.current_unlogin);
		}
		new AlertDialog.Builder(mContext).setMessage(temp).setPositiveButton(R.string.Warn_Yes,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {  
						int ret = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(AddItem,app);
						if (ret < 0) {
							myToast(getString(R.string.Select_Save_Failed));
						} else {
							if (AnyRadioApplication.channelExist == 0) {
								myToast(getString(R.string.Select_Save_Succeed));
							}else{
								myToast(getString(R.string.Select_Save_Exist));
							}
						} 
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
		}).setNegativeButton(R.string.Warn_No1,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
			.show();
	}
	
	/**
	 * Inflates the custom mymessage layout into a long toast with no gravity and zero offsets.
	 */
	private void myToast(String temp) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mymessage, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		tv.setText(temp);
		Toast toast = new Toast(mContext);
		toast.setView(view);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * In the channel view, ReLoadData returns to the categories of the same iParent. In the
	 * category view, iParent is reset to 0 and the first row's ChannelContent is checked with
	 * CheckRoot. Only a result of 1 moves iParent to the parent's ChannelContent and reloads. With
	 * an empty list or any other result, iParent stays 0 and the screen is not redrawn here.
	 */
	public void BackButtonProcess() {
		AnyRadioApplication.DebugLog("app.AreaLeafFlag:" + app.AreaLeafFlag );
		if (app.AreaLeafFlag){
			ReLoadData();
		}else {
                AnyRadioApplication.iParent = 0;
                 if ( AnyRadioApplication.gAreaItems != null && AnyRadioApplication.gAreaItems.size()  != 0) {
                    AnyRadioApplication.icurrentlive = AnyRadioApplication.gAreaItems.get(0);
                    AnyRadioApplication.DebugLog("app.icurrentlive " + AnyRadioApplication.icurrentlive.ChannelName);
                     if( AnyRadio_CommonFuncs.CheckRoot(Integer.parseInt(AnyRadioApplication.icurrentlive.ChannelContent)) !=0){
                         if( AnyRadio_CommonFuncs.CheckRoot(Integer.parseInt(AnyRadioApplication.icurrentlive.ChannelContent))==1) {
                             AnyRadioApplication.DebugLog("app.icurrentlive.ChannelContent " + AnyRadioApplication.icurrentlive.ChannelContent);
                             AnyRadio_ItemBean parent = AnyRadio_CommonFuncs.GetParentNode(Integer.parseInt(AnyRadioApplication.icurrentlive.ChannelContent));
                              AnyRadioApplication.iParent = Integer.parseInt(parent.ChannelContent);
AnyRadioApplication.DebugLog("parent id = " +  AnyRadioApplication.iParent);
                              ReLoadData();
                         }
                    }
                }
		}
	}
	
	/**
	 * Clears the leaf flag first. At iParent 0 the list is rebuilt synchronously; otherwise
	 * LoadArea fills it once the background fetch returns.
	 */
	public void ReLoadData() {
	 app.AreaLeafFlag = false;
AnyRadioApplication.DebugLog("app.iParent :" + AnyRadioApplication.iParent);
		if (AnyRadioApplication.iParent == 0) {
			FlushData(copyVector());		
		}else{
			LoadArea();		
		}
	}
	
	/**
	 * Builds a new gAreaItems on each call from field-by-field copies of gAreaItemsBack's five
	 * name, id and content fields, so later edits to gAreaItems leave the backup untouched. A null
	 * or empty backup falls back to GetSameAreaList(0).
	 */
	private Vector<AnyRadio_ItemBean> copyVector() {
    	AnyRadio_ItemBean tmpItem;
    	AnyRadioApplication.gAreaItems = new Vector<AnyRadio_ItemBean>();
    	
    	if (AnyRadioApplication.gAreaItemsBack != null  && AnyRadioApplication.gAreaItemsBack.size() > 0) {
    		for (int i = 0; i < AnyRadioApplication.gAreaItemsBack.size(); i++) {
        		tmpItem = new AnyRadio_ItemBean();    		        		
        		tmpItem.ChannelID = AnyRadioApplication.gAreaItemsBack.get(i).ChannelID;
        		tmpItem.ChannelName = AnyRadioApplication.gAreaItemsBack.get(i).ChannelName;        		
        		tmpItem.ChannelEnName = AnyRadioApplication.gAreaItemsBack.get(i).ChannelEnName;
        		tmpItem.ChannelContent = AnyRadioApplication.gAreaItemsBack.get(i).ChannelContent; 
        		tmpItem.ChannelSubName= AnyRadioApplication.gAreaItemsBack.get(i).ChannelSubName; 
        		AnyRadioApplication.gAreaItems.addElement(tmpItem);		
    		}   		
    	}else{ 		
    		AnyRadioApplication.gAreaItems = AnyRadio_CommonFuncs.GetSameAreaList(0);
    	}
    	
    	return AnyRadioApplication.gAreaItems;
    }
	
	/**
	 * doInBackground reads iParent on the worker thread when it runs, and onPostExecute hands the
	 * result to FlushData on the UI thread. The result is not stored in gAreaItems.
	 */
	private void LoadArea() {
		 new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>() {

			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) { 
				return AnyRadio_CommonFuncs.GetSameAreaList(AnyRadioApplication.iParent);  
			}
			
			 @Override
			 protected void onPreExecute() {
				 super.onPreExecute();
			 }
			 
			 @Override
			 protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {
AnyRadioApplication.DebugLog("get area data size:" + result.size());
				FlushData(result);
				super.onPostExecute(result);
			 }
		}.execute();
	}

	
}

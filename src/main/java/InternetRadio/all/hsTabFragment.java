/*
 * Shows the hot-show channel list, opens the player when an entry is tapped, and offers a
 * long-press option to save an entry to the favourites after a confirm dialog. The list view and
 * its adapter are kept in static fields of AnyRadioApplication, and FlushData loads any non-null
 * data into them. onCreateView fills the list from AnyRadio_CommonFuncs.ReadHotShow on the calling
 * thread. onResume then starts a background download or reloads the cached gHotShowListItems,
 * depending on FlushHotshowTime and FlushInterval, and reattaches the listeners through
 * ButtonListener.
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class hsTabFragment extends Fragment {

	RelativeLayout ll;
	/**
	 * Value curRS must hold for taps and the save option to act.
	 */
	private static final int HOTSHOW = 3;
	Context mContext;
	
	AnyRadioApplication app = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null)
		{
			return null;
		}
		ll = (RelativeLayout) inflater.inflate(R.layout.recommend_layout,
				container, false);

		// The list view and adapter go into static fields of the application class, so each new
		// view replaces the shared ones.
		AnyRadioApplication.hlistView = (ListView) ll.findViewById(R.id.ListChannels);
		mContext = ll.getContext();
		app = (AnyRadioApplication) mContext.getApplicationContext();
		AnyRadioApplication.hAdpater = new AnyRadio_Adapter_NewHotShow(mContext);
        FlushData(AnyRadio_CommonFuncs.ReadHotShow());

		return ll;
	}
	
	 /**
	  * Saves nothing and skips the superclass call.
	  */
	 @Override
     public void onSaveInstanceState(Bundle outState) {
        
     }
	 
	 private void FlushData(Vector<AnyRadio_ItemBean> data){
			// Null data leaves the list showing what it had.
			if(data != null){
				AnyRadioApplication.hAdpater.setData(data);
				AnyRadioApplication.hlistView.setAdapter(AnyRadioApplication.hAdpater);
				AnyRadioApplication.hAdpater.notifyDataSetChanged();
			}

		}
		/**
		 * Called from onResume, so the listeners are set again on every resume.
		 */
		public void ButtonListener() {
		AnyRadioApplication.hlistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// Same guard as the favourites tab: in the wrong mode, or at a position past the
				// shared list, a tap does nothing.
				if (AnyRadioApplication.curRS == HOTSHOW && AnyRadioApplication.gHotShowListItems != null
						&& position < AnyRadioApplication.gHotShowListItems.size()) {
					AnyRadioApplication.gPlayingItem = AnyRadioApplication.gHotShowListItems.get(position);

					Intent it = new Intent(mContext, AnyRadio_Play.class);
					startActivity(it);
				}
			}
		});

		AnyRadioApplication.hlistView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {

				menu.setHeaderTitle(getString(R.string.Option));
				menu.add(0, 0, 0, getString(R.string.Select_Save));
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The placeholder bean is replaced, and the dialog shown, only when the checks below pass;
		// otherwise nothing is saved.
		AnyRadio_ItemBean bean = new AnyRadio_ItemBean();
		if (item.getItemId() == 0) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			// info.id is checked against the list size before it is cast and used as an index.
			if (AnyRadioApplication.curRS == HOTSHOW && AnyRadioApplication.gHotShowListItems != null
					&& info.id < AnyRadioApplication.gHotShowListItems.size()) {
				bean = AnyRadioApplication.gHotShowListItems.get((int)info.id);
				AddedToFavorateDialog(bean);
			}
		}
		return super.onContextItemSelected(item);
	}


	private void AddedToFavorateDialog(AnyRadio_ItemBean bean)  {
		final AnyRadio_ItemBean AddItem = bean;
		String temp;
		// A LoginState of 1 picks the add-channel message; any other value picks the not-logged-in
		// message.
		if (AnyRadioApplication.LoginState == 1) {
			temp = getString(R.string.add_current_channel);
		}else{
			temp = getString(R.string.current_unlogin);
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
				.setMessage(temp)
				// button "OK"
				.setPositiveButton(R.string.Warn_Yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									int singal = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(
											AddItem, app);
									if (singal < 0) {
										myToast(getString(R.string.Select_Save_Failed));
									} else {
										// channelExist is read after the add returns: 0 shows the
										// saved message, and any other value shows the
										// already-exists message.
										if (AnyRadioApplication.channelExist == 0) {
											myToast(getString(R.string.Select_Save_Succeed));
										} else {
											myToast(getString(R.string.Select_Save_Exist));
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}// click
						})

				// button "CANCEL"
				.setNegativeButton(R.string.Warn_No1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// do nothing
							}// click
						});
		dialog.show();
	}
	
	private void myToast(String temp) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mymessage, null);

		TextView tv = (TextView) view.findViewById(R.id.message);
		tv.setText(temp);
		Toast mytoast = new Toast(mContext);
		mytoast.setView(view);
		mytoast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		mytoast.setDuration(Toast.LENGTH_LONG);
		mytoast.show();
	}

	/**
	 * Only a non-empty result stamps FlushHotshowTime and replaces the list, so a failed or empty
	 * download keeps the old data and leaves the stamp stale, and the next resume tries again.
	 */
	private void DownloadHostShowData() {
		new AsyncTask<Void,Void,Vector<AnyRadio_ItemBean>>(){

			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) {
				
				return AnyRadio_CommonFuncs.HotDataToVector();
				
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {
				if(result != null && result.size() > 0){
					AnyRadioApplication.FlushHotshowTime = System.currentTimeMillis();
					FlushData(result);
				}
				super.onPostExecute(result);
			}
			
		}.execute();
	}
	
    @Override
    public void onPause() {
	    super.onPause();
	    AnyRadioApplication.DebugLog("------hsTabFragment onPause---------");
    }

    @Override
    public void onResume() {
    	AnyRadioApplication.DebugLog("------hsTabFragment onResume---------");

    	// With FlushHotshowTime 1000 and FlushInterval 500, a resume at 1600 downloads because
    	// 1600 >= 1500, and a resume at 1200 does not; a stamp of 0 always downloads.
    	if (AnyRadioApplication.FlushHotshowTime == 0 || System.currentTimeMillis() >= AnyRadioApplication.FlushHotshowTime + AnyRadioApplication.FlushInterval) {
    		DownloadHostShowData();
		}
    	// Reloads the cached list while the stamp is fresh. When the download ran because the
    	// interval had expired, this check is false, so the list keeps its current data until the
    	// download finishes.
    	if (System.currentTimeMillis() < AnyRadioApplication.FlushHotshowTime + AnyRadioApplication.FlushInterval) {
    		FlushData(AnyRadioApplication.gHotShowListItems);
		}
        ButtonListener();
        super.onResume();
    }

}

/*
 * Shows the saved favourite channels in a list, opens the player when an entry is tapped, and
 * offers a long-press menu to edit or reorder an entry. onCreateView builds the views and the
 * adapter, then GetFavorate refreshes the list and attaches the tap and context-menu listeners.
 * Every refresh goes through UpdateList, which reads the favourites on a background thread and
 * swaps them into the adapter. The tap and menu handlers act only while
 * AnyRadioApplication.curFavorate equals FAVORATE, and they index the shared static list
 * gFavorateListItems, not the adapter's data.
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

public class favorateTabFragment extends Fragment {

	private RelativeLayout ll;
	
	/**
	 * Value that AnyRadioApplication.curFavorate must hold for the tap and menu handlers to act.
	 */
	private static final int FAVORATE = 1;
	AnyRadioApplication app = null;

	private ListView listView;
	private Context mContext;
	private AnyRadio_Adapter_Recommend adpater_recommend;
	private TextView textView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A null container means there is no parent to attach to, so no view is built and the
		// fields below stay null.
		if (container == null)
		{
			return null;
		}
		ll = (RelativeLayout) inflater.inflate(R.layout.favorate_fragment,container, false);
		listView = (ListView) ll.findViewById(R.id.ListChannels);
		textView = (TextView)ll.findViewById(R.id.no_list);
		// The context, application and adapter are all set here, so they are ready before
		// GetFavorate runs.
		mContext = ll.getContext();
		app = (AnyRadioApplication) mContext.getApplicationContext();
		adpater_recommend = new AnyRadio_Adapter_Recommend(mContext);
		
		// Puts this instance in a static field of the application class, so code holding that
		// field can reach it; each new view overwrites it.
		AnyRadioApplication.pfavorateTabFragment = this;
		
		GetFavorate();

		return ll;
	}
	
	/**
	 * Does nothing and does not call the superclass, so no state is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	/**
	 * Starts an asynchronous refresh and then sets both listeners. The listeners are replaced on
	 * every call, and the list may still show old data when they are attached.
	 */
	public void GetFavorate() {
		UpdateList();

		// Register single click event
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				AnyRadioApplication.DebugLog("position:"+position);
				AnyRadioApplication.DebugLog("app.curFavorate:"+AnyRadioApplication.curRS);
				// The bounds check keeps a tap past the end of the shared list from throwing; with
				// 3 favourites, position 3 is ignored.
				if(AnyRadioApplication.curFavorate == FAVORATE
						&& AnyRadioApplication.gFavorateListItems != null
						&& position < AnyRadioApplication.gFavorateListItems.size()){
					
					AnyRadioApplication.gPlayingItem = AnyRadioApplication.gFavorateListItems.get(position);
					// Both shared fields are set before the player activity starts, so they hold
					// this channel and the favourites list when it opens.
					AnyRadioApplication.gListItemsTmp = AnyRadioApplication.gFavorateListItems;

					Intent it = new Intent(mContext, AnyRadio_Play.class);
					startActivity(it);

				}

			}
		});

		
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {

				menu.setHeaderTitle(getString(R.string.Option));
				// Item IDs 0 to 4 are the values onContextItemSelected compares against, so
				// changing an ID here needs the same change there.
				menu.add(0, 0, 0, getString(R.string.edit_favorate));
				menu.add(0, 1, 1, getString(R.string.channels_to_top));
				menu.add(0, 2, 2, getString(R.string.channels_to_bottom));
				menu.add(0, 3, 3, getString(R.string.channels_to_front));
				menu.add(0, 4, 4, getString(R.string.channels_to_next));

			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Outside favourites mode no branch runs, and the call falls straight through to the
		// superclass.
		if (AnyRadioApplication.curFavorate == FAVORATE) {
			if (item.getItemId() == 0) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
				AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);

				Intent intent = new Intent(mContext,AnyRadio_FavorateEdit.class);
				startActivity(intent);

			}
			if (item.getItemId() == 1) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
				AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
				// The list changes and refreshes only when removal returns 1; the channel is then
				// added back through AddChanneltoFavorateFile, and a negative result from that add
				// shows the error toast.
				int a = AnyRadio_CommonFuncs.RemoveChannelfromFavorateFile(bean, app);
				if(a == 1){
					int ret;
					try {
						ret = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(bean, app);
						if(ret < 0){
							Toast.makeText(mContext, getString(R.string.to_error), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
						
					UpdateList();
				}
				// This success toast is shown whatever the removal and the add returned, as are
				// the to_ok toasts in the branches below.
				Toast.makeText(mContext, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();
			}

			if (item.getItemId() == 2) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
				AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
	
				int a;
				try {
					// A negative result shows the error toast, while an exception is only printed;
					// in both cases the list is still refreshed.
					a = AnyRadio_CommonFuncs.AddChanneltoBottom(bean, app);
					if(a < 0){
						Toast.makeText(mContext, getString(R.string.to_error), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateList();
				Toast.makeText(mContext, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();
			}
			if (item.getItemId() == 3) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
						.getMenuInfo();
				AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
				int a = 1;
				try {
					// UPfromFavorateFile here and DownfromFavorateFile below follow the same
					// pattern: a negative result shows already_to_top, then the list refreshes and
					// to_ok is shown.
					a = AnyRadio_CommonFuncs.UPfromFavorateFile(bean, app);
					if(a < 0){
						Toast.makeText(mContext, getString(R.string.already_to_top), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateList();
				Toast.makeText(mContext, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();
			}
			if (item.getItemId() == 4) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
				AnyRadio_ItemBean bean = AnyRadioApplication.gFavorateListItems.get((int)info.id);
				int a = 1;
				try {
					a = AnyRadio_CommonFuncs.DownfromFavorateFile(bean);
					if(a < 0){
						Toast.makeText(mContext, getString(R.string.already_to_top), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateList();
				Toast.makeText(mContext, getString(R.string.to_ok), Toast.LENGTH_SHORT).show();
			}

		}
		return super.onContextItemSelected(item);
	}

	
	public void UpdateList() {
		ReadDataTask();
	}
	
	/**
	 * doInBackground reads the favourites off the UI thread, and onPostExecute runs back on it, so
	 * only onPostExecute touches the views.
	 */
	private void ReadDataTask() {
		new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>() {

			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... arg0) {
				return AnyRadio_CommonFuncs.ReadFavorates();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {

				// A null or empty result shows the empty-list message, otherwise the message is
				// cleared. The result is passed to the adapter either way, null included.
				if(result == null || (result != null && result.size() == 0)){
					textView.setText(R.string.SaveChannel_Empty);
					
				}else
					textView.setText("");
				adpater_recommend.setData(result);
				// Setting the adapter again makes the list rebuild its rows from the new data.
				listView.setAdapter(adpater_recommend);
				super.onPostExecute(result);

			}
		}.execute();
	}
	
	
	/**
	 * Asks the user to confirm saving bean as a favourite. The message depends on whether
	 * LoginState is 1, and only the positive button calls AddChanneltoFavorateFile.
	 */
	private void AddedToFavorateDialog(AnyRadio_ItemBean bean)  {
		final AnyRadio_ItemBean AddItem = bean;
		String temp;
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
										// channelExist is read after the add returns: 0 selects
										// the saved message, and any other value selects the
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
	
	/**
	 * Shows temp in a toast built from the mymessage layout, with no gravity, zero offsets and the
	 * long duration.
	 */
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
}

/*
 * Drives the programme-list tab: onCreateView inflates the layout, stores the ListView and a new
 * adapter in static fields of AnyRadioApplication, and finds the loading overlay. On every resume
 * it either downloads the list in an AsyncTask or reuses the cached gProgrammeListItems, depending
 * on FlushProgrammeTime plus FlushInterval. It then attaches the item-click, context-menu and
 * retry listeners. Tapping a row opens programme details, and the context menu saves a programme
 * to favourites after a confirmation dialog. Nearly all state is shared through statics, so
 * onCreateView must have run before onResume touches plistView, pAdpater or LoadButton.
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
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class prTabFragment extends Fragment{
	
	private RelativeLayout LoadButton;         // 页面为空时的加载按钮
	private TextView loadText;                 // 页面为空时加载按钮上的文字说明
	
	AnyRadioApplication app = null;
	RelativeLayout ll;
	Context mContext;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container, no view is built and none of the fields below are assigned.
		if(container==null){
			return null;
		}
			ll=(RelativeLayout)inflater.inflate(R.layout.programme_layout, container, false);
			mContext = ll.getContext();			
			// plistView and pAdpater are static, so each onCreateView replaces the instances that
			// every other reader of these fields sees.
			AnyRadioApplication.plistView = (ListView)ll.findViewById(R.id.ListChannels);
			app = ((AnyRadioApplication) mContext.getApplicationContext());

			AnyRadioApplication.pAdpater = new AnyRadio_Adapter_Programme(mContext);
			initLoadView();
			return ll;
	}
	
	public void onSaveInstanceState(Bundle outState) {
        // Intentionally does not call super.
    }
	
	/**
	 * Value of AnyRadioApplication.curRS under which row clicks and the save menu act; in any
	 * other state they do nothing.
	 */
	private static final int PROGRAMME = 2;
	
	/**
	 * Gives the vector to the shared adapter, reattaches the adapter to the list and notifies it,
	 * so the list redraws from the new data.
	 */
	private void FlushData(Vector<AnyRadio_ItemBean> data){
		
		AnyRadioApplication.pAdpater.setData(data);
		AnyRadioApplication.plistView.setAdapter(AnyRadioApplication.pAdpater);
		AnyRadioApplication.pAdpater.notifyDataSetChanged();
	}
	
	/**
	 * Called from every onResume; each setter replaces the previous listener, so repeated resumes
	 * do not stack handlers.
	 */
	public void ButtonListener(){
		AnyRadioApplication.plistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(AnyRadioApplication.curRS == PROGRAMME){
					// Bounds check against the cached list: with 5 items, position 5 is ignored
					// rather than indexing past the end.
					if((AnyRadioApplication.gProgrammeListItems != null) && (position<AnyRadioApplication.gProgrammeListItems.size())){
						AnyRadioApplication.pIndex= position;
						// The selection travels through statics only; the Intent below carries no
						// extras.
						AnyRadioApplication.programmeID= AnyRadioApplication.gProgrammeListItems.get(position).ProgrammeID;
						AnyRadioApplication.DebugLog("app.pIndex:"+ AnyRadioApplication.pIndex);
						AnyRadioApplication.DebugLog("app.programmeID:" + AnyRadioApplication.programmeID );
						startActivity(new Intent(mContext, AnyRadio_Programme_Info.class));
					}
				}
			}
		});
		
		
		
		AnyRadioApplication.plistView.setOnCreateContextMenuListener(new OnCreateContextMenuListener(){

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getString(R.string.Option));
				// Item id 0 is the id onContextItemSelected checks for.
				menu.add(0, 0, 0, getString(R.string.Select_Save));
			}
			
		});
		LoadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 请求获取节目
					DownloadProgrammeData();
			}
		});
	}
	public boolean onContextItemSelected(MenuItem item){
		AnyRadio_ItemBean AddItem = new AnyRadio_ItemBean();
		if(item.getItemId() == 0){
			AdapterContextMenuInfo info = (AdapterContextMenuInfo)item.getMenuInfo();
			if(AnyRadioApplication.curRS == PROGRAMME && AnyRadioApplication.gProgrammeListItems != null
					&& info.id < AnyRadioApplication.gProgrammeListItems.size()){
				AddItem = AnyRadioApplication.gProgrammeListItems.get((int)info.id);
				AddedToFavorateDialog(AddItem);
			}
		}
		// The super result is always returned, whether or not the save dialog was shown.
		return super.onContextItemSelected(item);
	}
	
	private void AddedToFavorateDialog(AnyRadio_ItemBean bean){
		final AnyRadio_ItemBean AddItem = bean;
	
		String temp;
		// Only the message text depends on login state; the Yes action is the same either way.
		if(AnyRadioApplication.LoginState == 1){
			temp = getString(R.string.add_current_channel);
		}
		else{
			temp = getString(R.string.current_unlogin);
		}
		new AlertDialog.Builder(mContext).setMessage(temp)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// A negative result means failure; otherwise the static channelExist, read
					// after this call, separates a new favourite from one already present.
					int ret = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(AddItem,app);
					if(ret<0){
						myToast(getString(R.string.Select_Save_Failed));
					}else{
						if(AnyRadioApplication.channelExist==0){
							myToast(getString(R.string.Select_Save_Succeed));
						}
						else{
							myToast(getString(R.string.Select_Save_Exist));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}).setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
	/**
	 * Shows the text in the custom mymessage layout as a long toast with no gravity and zero
	 * offsets.
	 */
	private void myToast(String temp){
		LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view1 = inflater.inflate(R.layout.mymessage,null);
		TextView tv = (TextView)view1.findViewById(R.id.message);
		tv.setText(temp);
		Toast toast = new Toast(mContext);
		toast.setView(view1);
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
	} 
	
	private void initLoadView() {
		LoadButton = (RelativeLayout)ll.findViewById(R.id.RelativeLayoutForLoad);
		loadText = (TextView)ll.findViewById(R.id.loading_text);
	}
	// 加载开始
	private void LoadStart() {
		LoadButton.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(getString(R.string.discuss_loading));
	}
	// 加载失败
	private void LoadFaild() {
		LoadButton.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(mContext.getString(R.string.click_screen_retry));
	}
	// 加载完成
	private void LoadOK() {
		loadText.setText("");
		loadText.setVisibility(View.GONE);
		LoadButton.setVisibility(View.GONE);
	}
	
	/**
	 * onPreExecute shows the loading text on the UI thread, doInBackground fetches the list off
	 * it, and onPostExecute treats null or empty as failure and shows the retry prompt. Only a
	 * non-empty result updates FlushProgrammeTime, so after a failure the next resume downloads
	 * again.
	 */
	private void DownloadProgrammeData(){
		new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>() {

			@Override
			protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {
				if(result == null){
					LoadFaild();
				}
				else{
					if(result.size() > 0){
						// This timestamp is what onResume compares against to decide whether the
						// cache is still fresh.
						AnyRadioApplication.FlushProgrammeTime = System.currentTimeMillis();
						LoadOK();
						FlushData(result);
					}
					else{
						LoadFaild();
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				LoadStart();
				super.onPreExecute();
			}

			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) {
				return AnyRadio_CommonFuncs.ProgrammeToVector();
			}

		}.execute();
	}

	@Override
	public void onPause() {
		super.onResume();
		AnyRadioApplication.DebugLog("------prTabFragment onPause---------");
	}

	@Override
	public void onResume() {
		AnyRadioApplication.DebugLog("------prTabFragment onResume---------");
		long time = AnyRadioApplication.FlushProgrammeTime + AnyRadioApplication.FlushInterval;
		
		AnyRadioApplication.DebugLog("current time:" + time);
		AnyRadioApplication.DebugLog("System.currentTimeMillis():" + System.currentTimeMillis());
		
		// Zero means nothing has loaded yet, so the list is always downloaded. Example: last load
		// at 1,000,000 ms with an interval of 600,000 reuses the cache on a resume at 1,500,000
		// but downloads on a resume at 1,600,000.
		if(AnyRadioApplication.FlushProgrammeTime == 0 || (System.currentTimeMillis() >= AnyRadioApplication.FlushProgrammeTime + AnyRadioApplication.FlushInterval)){
			DownloadProgrammeData();
		}
		else{
			LoadOK();
			// On the fresh-cache path the list is filled from the global gProgrammeListItems, not
			// from a download.
			if(AnyRadioApplication.gProgrammeListItems != null && AnyRadioApplication.gProgrammeListItems.size() >= 0){
				FlushData(AnyRadioApplication.gProgrammeListItems);
			}
		}
		// Runs after either branch; it dereferences LoadButton, which initLoadView set in
		// onCreateView.
		ButtonListener();
		super.onResume();
	}
}

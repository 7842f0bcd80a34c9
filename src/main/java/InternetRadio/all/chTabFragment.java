/*
 * Shows the recommended-channel list and lets the user play a channel or save it to local
 * favourites. When the view is created, a stored recommendation list is shown at once. On resume,
 * the list is downloaded again once `FlushInterval` has passed since `FlushRecommendTime`;
 * otherwise the global `gRecommendListItems` is reused. The list view, its adapter and the
 * selection state are static fields on `AnyRadioApplication`, so this fragment shares them with
 * the rest of the app. Click and context-menu handlers act only while `AnyRadioApplication.curRS`
 * equals `RECOMMEND`.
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

public class chTabFragment extends Fragment {
	/**
	 * Compared with the global `curRS` tab state so that clicks and menu picks are ignored unless
	 * the recommend tab is current.
	 */
	private static final int RECOMMEND = 1;
	RelativeLayout ll;
	Context mContext;
	AnyRadioApplication app = null;

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) 
	{
		// With no parent container there is nothing to attach to, so no view is built.
		if(container == null) {  
            return null;  
        }
		AnyRadioApplication.DebugLog("onCreateView");
		ll = (RelativeLayout) inflater.inflate(R.layout.recommend_layout,
				container,
				false);
		// The list view and adapter are kept in static fields, so `FlushData` and the listeners
		// use whichever instance was created last.
		AnyRadioApplication.clistView = (ListView) ll.findViewById(R.id.ListChannels);
		mContext = ll.getContext();
		app = (AnyRadioApplication) mContext.getApplicationContext();
		AnyRadioApplication.cAdpater = new AnyRadio_Adapter_NewRecommend(mContext);
		// The stored list is shown right away, before `onResume` decides whether a fresh download
		// is needed.
		Vector<AnyRadio_ItemBean> tmplist = AnyRadio_CommonFuncs.ReadRecommend();
		FlushData(tmplist);
		return ll;  
	}

	/**
	 * Leaves `outState` empty and does not call the superclass, so this override saves nothing.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * A null vector leaves the current adapter contents in place. Otherwise the data is pushed
	 * into the shared adapter, which is then re-attached to the shared list view.
	 */
	private void FlushData(Vector<AnyRadio_ItemBean> data)
	{
		if(data != null)
		{
			AnyRadioApplication.cAdpater.setData(data);  
			AnyRadioApplication.clistView.setAdapter(AnyRadioApplication.cAdpater);
			AnyRadioApplication.cAdpater.notifyDataSetChanged();
		}  
	}

	/**
	 * Attaches click and context-menu handlers to the shared list view. `onResume` calls it on
	 * every resume, so the view always carries this fragment's listeners.
	 */
	public void ButtonListener() 
	{
		AnyRadioApplication.clistView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				AnyRadioApplication.DebugLog("position:" + position);
				AnyRadioApplication.DebugLog("app.curRS:" + AnyRadioApplication.curRS);
				// The click position is used directly as an index into `gRecommendListItems`, so
				// the list must be in the same order as the adapter's data.
				if (AnyRadioApplication.curRS == RECOMMEND&&position<AnyRadioApplication.gRecommendListItems.size()&&AnyRadioApplication.gRecommendListItems!=null){
					AnyRadioApplication.gPlayingItem = AnyRadioApplication.gRecommendListItems.get(position);
					startActivity(new Intent(mContext, AnyRadio_Play.class));
				}
			}  });

		AnyRadioApplication.clistView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getString(R.string.Option));
				// Item id 0 is also used by the custom tab's edit item, so the `curRS` check in
				// `onContextItemSelected` decides which fragment acts on it.
				menu.add(0, 0, 0, getString(R.string.Select_Save));
			}
		});
	}
	//按了菜单项后
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// `info.id` is used as an index into `gRecommendListItems`, and `super` is returned in
		// every case.
		AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
		//菜单项的ID
		if (item.getItemId() == 0) {
			//获取当前所选择的频道信息
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			//只有在推荐标签下才处理
			if (AnyRadioApplication.curRS == RECOMMEND && AnyRadioApplication.gRecommendListItems != null
					&& info.id < AnyRadioApplication.gRecommendListItems.size()){
				tmpItem = AnyRadioApplication.gRecommendListItems.get((int) info.id);
				AddedToFavorateDialog(tmpItem);
			}
		}
		return super.onContextItemSelected(item);
	}
	//添加频道到收藏夹本地文件
	private void AddedToFavorateDialog(final AnyRadio_ItemBean bean)
	{
		// The confirm text depends on `LoginState`: 1 selects the logged-in prompt, and any other
		// value selects the not-logged-in prompt.
		final AnyRadio_ItemBean AddItem = bean;
		//根据是否登录了本地用户选择提示语
		String temp = "";
		if (AnyRadioApplication.LoginState == 1){	//已经登录了本地用户
			temp = getString(R.string.add_current_channel);
		}else{										//没有登录本地用户
			temp = getString(R.string.current_unlogin);
		}
		//弹出一个带有确认选择的对话框
		new AlertDialog.Builder(mContext)
		.setMessage(temp)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				try
				{
					int ret = AnyRadio_CommonFuncs.AddChanneltoFavorateFile(AddItem,app);	//添加频道到本地文件中
					if(ret < 0)	//返回值小于0，表示本地频道添加失败
					{
						myToast(getString(R.string.Select_Save_Failed));	//添加本地收藏失败
					}
					else	//添加成功
					{
						// A non-negative result is split on the global `channelExist` flag: 0
						// gives the success toast, and any other value gives the already-saved
						// toast.
						if(AnyRadioApplication.channelExist == 0)	//0表示不存在
							myToast(getString(R.string.Select_Save_Succeed));	//提示添加本地收藏成功
						else
							myToast(getString(R.string.Select_Save_Exist));	//提示该频道已经存在于本地了,
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		})
		.setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		}).show();
	}
	/**
	 * Inflates the `mymessage` layout into a long-duration toast with no gravity and zero offsets.
	 */
	private void myToast(String temp)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.mymessage, null);
		TextView tv = (TextView) view1.findViewById(R.id.message);
		tv.setText(temp);
		Toast toast = new Toast(mContext);
		toast.setView(view1);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Fetches recommendations off the main thread. Only a non-empty result updates the list and
	 * restarts the refresh window; null or empty results are ignored.
	 */
	private void DownloaRecommenddData()
	{
		new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) {
				AnyRadioApplication.DebugLog("DownloaRecommenddData");
				return AnyRadio_CommonFuncs.RecommendDataToVector();
			}

			@Override
			protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {
				AnyRadioApplication.DebugLog("DownloaRecommenddData result" + result);
				if(result != null && result.size() > 0)
				{
					AnyRadioApplication.DebugLog("online app.gRecommendListItems:"+AnyRadioApplication.gRecommendListItems.size());
					AnyRadioApplication.FlushRecommendTime	= System.currentTimeMillis();
					FlushData(result);
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		AnyRadioApplication.DebugLog("------chTabFragment onPause---------");
	}

	@Override
	public void onResume() {
		AnyRadioApplication.DebugLog("------chTabFragment onResume---------" + AnyRadioApplication.FlushRecommendTime);
		// Worked example with `FlushRecommendTime`=1000 and `FlushInterval`=500. At 1400 only the
		// cached reload runs. At 1600 only the download runs. When the time is 0, a download
		// always starts.
		if(AnyRadioApplication.FlushRecommendTime == 0
				|| System.currentTimeMillis() >= AnyRadioApplication.FlushRecommendTime + AnyRadioApplication.FlushInterval)
		{
			DownloaRecommenddData();
		}
		if(System.currentTimeMillis() < AnyRadioApplication.FlushRecommendTime + AnyRadioApplication.FlushInterval)
		{
			AnyRadioApplication.DebugLog("reload gRecommendListItems: "+AnyRadioApplication.gRecommendListItems);
			FlushData(AnyRadioApplication.gRecommendListItems);
		}
		// Listeners are rebound after the data flush on every resume.
		ButtonListener();
		super.onResume();
	}
}

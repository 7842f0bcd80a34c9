/*
 * Manages the user's custom radio stations: it lists them and adds, edits or deletes them, and can
 * copy one to local favourites. Each change is written through `AnyRadio_CommonFuncs` and followed
 * by `ReadDataTask`, which reloads in the background and then redraws the list with
 * `FlushDefineRadio` from the global `gListDefine`. Outside callers reach the instance through
 * `AnyRadioApplication.pcustomTabFragment`; `GetCustom` triggers a reload through `pHandler`. The
 * add and edit dialogs check the address with `isUrl`, and they use reflection on the dialog's
 * `mShowing` field to keep the dialog open while the address is invalid. Click and menu handling
 * acts only while `curFavorate` equals `CUSTOM`.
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
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

public class customTabFragment extends Fragment {
	private ListView listView;
	private TextView textView;
	private Context mContext;
	private RelativeLayout ll;
	private static final int CUSTOM = 3;
	AnyRadioApplication app;
	private String strAddedAddress = "";
	private String strAddedName = "";
	/**
	 * A delay of 0 means the reload message is handled on the handler's next pass rather than
	 * inside the caller.
	 */
	private static final int GUIDE_DELAY_TIME = 0;
	private static final int GUIDE_HIDE_CONTROLER = 1;
	private EditText RadioName;
	private EditText RadioAddress;
	private AnyRadio_Adapter_Define adpater_define;
	/**
	 * Only `GUIDE_HIDE_CONTROLER` is acted on, and it starts a background reload of the custom
	 * list.
	 */
	Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIDE_HIDE_CONTROLER:
				ReadDataTask();
				break;
			}
			super.handleMessage(msg);
		}
	};
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) 
	{
		if(container == null) {  
            return null;  
        }
		ll = (RelativeLayout) inflater.inflate(R.layout.favorate_fragment,
				container,
				false);
		listView = (ListView) ll.findViewById(R.id.ListChannels);
		textView = (TextView) ll.findViewById(R.id.no_list);
		mContext = ll.getContext();
		app = (AnyRadioApplication) mContext.getApplicationContext();
		// Registers this instance globally so other code can call `GetCustom` or `AddRadio` on it.
		AnyRadioApplication.pcustomTabFragment = this;
		adpater_define = new AnyRadio_Adapter_Define(mContext);
		return ll;  
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The vector returned by the background read is not passed on; `onPostExecute` redraws from
	 * `AnyRadioApplication.gListDefine` instead.
	 */
	private void ReadDataTask()
	{
		new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) {
				return AnyRadio_CommonFuncs.ReadDefineRadioFile();
			}
			
			@Override
			protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {
				FlushDefineRadio();
				super.onPostExecute(result);
			}
		}.execute();
	}


	/**
	 * Removes any pending reload message before posting a new one, so several calls made before
	 * the handler runs produce one reload.
	 */
	public void GetCustom()
	{
		gCancelDelayHide();
		gControllerDelay();
	}
	private void gControllerDelay()
	{
		pHandler.sendEmptyMessageDelayed(GUIDE_HIDE_CONTROLER,GUIDE_DELAY_TIME);
	}
	private void gCancelDelayHide()
	{
		pHandler.removeMessages(GUIDE_HIDE_CONTROLER);
	}

	public void FlushDefineRadio()
	{
		// A null or empty `gListDefine` shows the empty-list message. The adapter is still given
		// the list, even when it is null.
		if(AnyRadioApplication.gListDefine==null||(AnyRadioApplication.gListDefine!=null&&AnyRadioApplication.gListDefine.size()==0))
			textView.setText(getString(R.string.define_radio_empty));
		else
			textView.setText("");
		adpater_define.setData(AnyRadioApplication.gListDefine);
		listView.setAdapter(adpater_define);
		
		// Listeners are re-attached on every redraw, replacing the ones set earlier.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (AnyRadioApplication.curFavorate == CUSTOM && position < AnyRadioApplication.gListDefine.size())
				{
					if(AnyRadioApplication.gListDefine!=null)
						AnyRadioApplication.gPlayingItem = AnyRadioApplication.gListDefine.get(position);
					// `gPlayingItem` is assigned before the address check, so an invalid address
					// still changes the global item even though playback does not start.
					if(isUrl(AnyRadioApplication.gPlayingItem.ChannelAddress.toLowerCase())==false)
					{
						myToast(getString(R.string.address_error));
					}else
						startActivity(new Intent(mContext, AnyRadio_Play.class));
				}
				
			}  });

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
			{
				menu.setHeaderTitle(getString(R.string.Option));
				// The item ids 0, 1 and 2 are the keys that `onContextItemSelected` uses to choose
				// edit, delete or add to favourites.
				menu.add(0, 0, 0, getString(R.string.edit_define_radio));//"编辑电台"
				menu.add(0, 1, 1, getString(R.string.delete_define_radio));//"删除电台"
				menu.add(0, 2, 2, getString(R.string.add_define_radio_to_save));//"添加到收藏"
			}
		});
	}
	//按了菜单项后
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Fragments in the same activity can receive the same menu item, so the `CUSTOM` check
		// keeps this handler from acting on the recommend tab's item 0.
		if(AnyRadioApplication.curFavorate == CUSTOM)
		{
			//菜单项的ID
			if (item.getItemId() == 0) 
			{
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				//编辑所选的自定义电台
				AnyRadioApplication.DefineRadioIndex = (int) info.id;
				EditDefineRadio();
			}
			//菜单项的ID
			if (item.getItemId() == 1) 
			{
				//获取当前所选择的电台信息
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				//点击的是自定义电台，这个可以进行删除操作
				AnyRadioApplication.DebugLog("delete define radio "+(int)info.id);
				AnyRadioApplication.DefineRadioIndex = (int) info.id;
				DeleteDefineRadioDialog();
			}
			//菜单项的ID
			if (item.getItemId() == 2) 
			{
				//获取当前所选择的新添电台信息,添加本地收藏
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				AnyRadioApplication.DebugLog("add define radio "+(int)info.id);
				AnyRadio_ItemBean bean = AnyRadioApplication.gListDefine.get((int)info.id);
				AddedToFavorateDialog(bean);
			}
		}
		return super.onContextItemSelected(item);
	}
	//添加频道到收藏夹本地文件
	private void AddedToFavorateDialog(final AnyRadio_ItemBean bean)
	{
		// Has the same confirm and save flow as the recommend tab. The item comes from
		// `gListDefine` and is indexed by the menu's `info.id`.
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

	private EditText DefineRadioName = null;//自定义频道名称
	private EditText DefineRadioAddress = null;//自定义频道地址

	private void EditDefineRadio()
	{
		// The bean is the object stored in `gListDefine`, so the field assignments on confirm
		// change the in-memory list directly.
		final AnyRadio_ItemBean bean = AnyRadioApplication.gListDefine.get(AnyRadioApplication.DefineRadioIndex);
		View DialogView = LayoutInflater.from(mContext).inflate(R.layout.define_radio_edit_dialog, null);
		DefineRadioName = (EditText)DialogView.findViewById(R.id.radioname_id);
		DefineRadioName.setText(bean.ChannelName);
		DefineRadioAddress = (EditText)DialogView.findViewById(R.id.radioaddress_id);
		DefineRadioAddress.setText(bean.ChannelAddress);

		final AlertDialog dlg = 
				new AlertDialog.Builder(mContext)
		.setTitle(getString(R.string.edit_define_radio))
		.setView(DialogView)
		.setPositiveButton(getString(R.string.Warn_Yes),new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The name is copied into both `ChannelName` and `ChannelEnName`.
				bean.ChannelName = DefineRadioName.getText().toString();
				bean.ChannelEnName = DefineRadioName.getText().toString();
				bean.ChannelAddress = DefineRadioAddress.getText().toString();

				if(isUrl(bean.ChannelAddress.toLowerCase())==false)
				{
					myToast(getString(R.string.address_error));
					try 
					{
						// `mShowing` is set on the superclass of the dialog's runtime class. Any
						// failure in this reflection is silently ignored.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
						field.setAccessible( true );
						// 将mShowing变量设为false，使dismiss不会关闭对话框
						field.set(dialog, false);
						dialog.dismiss();

					}
					catch (Exception e)
					{
					}
				}
				else
				{
					try 
					{
						int ret = AnyRadio_CommonFuncs.ModifyRadioInfoToFile(bean);
						if(ret < 0)
						{
							myToast(getString(R.string.modi_error));
						}
						else
						{
							// A success toast appears only when `channelExist` is 0; otherwise a
							// successful save shows nothing.
							if(AnyRadioApplication.channelExist == 0)
								myToast(getString(R.string.modi_ok));
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}				
					try 
					{
						// Restores `mShowing` so this dismiss and later ones close the dialog,
						// even after an earlier invalid attempt set it to false.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
						field.setAccessible( true );
						// 将mShowing变量设为true，使dismiss能关闭对话框
						field.set(dialog, true);
						dialog.dismiss();
						
					}
					catch (Exception e)
					{
					}
					// Reloads from file so the list shows the saved edit.
					ReadDataTask();
				}
			}
		})
		.setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				try 
				{
					// Cancel must also restore `mShowing`; otherwise a dialog left open by an
					// invalid entry could not be closed.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
					field.setAccessible( true );
					// 将mShowing变量设为true，使dismiss能关闭对话框
					field.set(dialog, true);
					dialog.dismiss();
				}
				catch (Exception e){
				}
			}
		})
		.create();
		// The dialog can still be closed by touching outside it, whatever `mShowing` holds.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	private void EnableDialog()
	{
	}

	//弹出消除所选的自定义电台
	private void DeleteDefineRadioDialog()
	{
		final AnyRadio_ItemBean bean = AnyRadioApplication.gListDefine.get(AnyRadioApplication.DefineRadioIndex);
		new AlertDialog.Builder(mContext)
		.setMessage(R.string.set_Confirmation)
		.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				int ret = AnyRadio_CommonFuncs.RemoveChannelfromDefineRadio(bean);
				// Only a return value of 1 counts as a successful delete and triggers a reload;
				// any other value leaves the list as it was.
				if(ret == 1)
				{
					myToast(getString(R.string.Select_Del_Success));
					ReadDataTask();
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

	public static boolean isUrl(String pInput) 
	{
		if (pInput != null) 
		{
			try 
			{
				URL aURL = new URL(pInput);
				if ((aURL.getProtocol() != null) && (aURL.getHost() != null)) 
				{
					return true;
				}
			}
			catch (MalformedURLException e) 
			{
				// java.net.URL不认识的流媒体协议也视为合法地址
				if(e.toString().toLowerCase().indexOf("unknown protocol: mms")>=0)
					return true;
				if(e.toString().toLowerCase().indexOf("unknown protocol: rtsp")>=0)
					return true;
				if(e.toString().toLowerCase().indexOf("unknown protocol: rtmp")>=0)
					return true;
				e.printStackTrace();
			}
		}
		return false;
	}
	TextView inputPrompt;
	/**
	 * Help text placed in the add dialog's prompt view, listing the accepted address forms.
	 */
	private String promptStr = "请输入流媒体地址形如：\n" +
			"mms://<域名>/<路径>\n" +
			"http://<域名>/<路径>\n" +
			"rtsp://<域名>/<路径>\n" +
			"当前支持mms、http、rtsp三种流媒体协议.";
	/**
	 * Shows the add dialog. On a valid address it builds a new item, saves it and reloads the
	 * list; on an invalid address it shows an error and keeps the dialog open.
	 */
	public void AddRadio()
	{
		View DialogView = LayoutInflater.from(mContext).inflate(R.layout.add_radio_dialog, null);
		inputPrompt = (TextView)DialogView.findViewById(R.id.prompt_id);
		inputPrompt.setText(promptStr);
		final AlertDialog dlg = 
				new AlertDialog.Builder(mContext)
		.setTitle(getString(R.string.radio_add))
		.setView(DialogView)
		.setPositiveButton(getString(R.string.Warn_Yes),new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The fields are read only when the user confirms, from the view inflated for this
				// dialog.
				RadioName = (EditText)DialogView.findViewById(R.id.radioname_id);
				strAddedName = RadioName.getText().toString();
				RadioAddress = (EditText)DialogView.findViewById(R.id.radioaddress_id);
				strAddedAddress = RadioAddress.getText().toString();
				if(isUrl(strAddedAddress.toLowerCase())==false)
				{
					myToast(getString(R.string.address_error));
					try 
					{
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
						field.setAccessible( true );
						// 将mShowing变量设为false，使dismiss不会关闭对话框
						field.set(dialog, false);
						dialog.dismiss();

					}
					catch (Exception e)
					{
					}
				}else
				{
					try 
					{
						// The dialog is closed before saving, so save errors are reported only by
						// toast.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
						field.setAccessible( true );
						// 将mShowing变量设为true，使dismiss能关闭对话框
						field.set(dialog, true);
						dialog.dismiss();
					}
					catch (Exception e)
					{
					}

					AnyRadio_ItemBean tmpItem = new AnyRadio_ItemBean();
					// Fields the user does not enter get fixed defaults: empty strings, "0" for
					// the sample and bit rates, and "1" for availability.
					tmpItem.ChannelID     = getChannelID();
					tmpItem.ChannelName   = strAddedName;
					tmpItem.ChannelEnName = strAddedName;
					tmpItem.ChannelContent = "";
					tmpItem.ChannelAreas = "";
					tmpItem.ChannelAddress = strAddedAddress;
					tmpItem.ChannelType = "";
					tmpItem.ChannelHeat = "";
					tmpItem.ChannelSampleRate = "0";
					tmpItem.ChannelBitRate = "0";
					tmpItem.ChannelAreasNew = "";
					tmpItem.ChannelAvailable = "1";
					tmpItem.FMChannelName = "";
					
					try 
					{
						int ret = AnyRadio_CommonFuncs.SaveRadioInfoToFile(tmpItem);
						if(ret < 0)
						{
							// Save failure uses a plain short toast, while success uses the custom
							// long toast from `myToast`.
							Toast.makeText(mContext, getString(R.string.addchannel_error), Toast.LENGTH_SHORT).show();
						}
						else
						{
							if(AnyRadioApplication.channelExist == 0)
								myToast(getString(R.string.addchannel_ok));
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					ReadDataTask();
				}
			}
		})
		.setNeutralButton(getString(R.string.Warn_No1), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				try 
				{
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
					field.setAccessible( true );
					// 将mShowing变量设为true，使dismiss能关闭对话框
					field.set(dialog, true);
					dialog.dismiss();
				}
				catch (Exception e)
				{
				}
			}
		})
		.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	/**
	 * Derives the ID from the current time in milliseconds as a decimal string, so a time of
	 * 123456789 gives "123456789".
	 */
	public String getChannelID()
	{
		String strKey = "";
		Calendar c1 = Calendar.getInstance();//获取当前时间
		long curTime = c1.getTime().getTime();
		AnyRadioApplication.DebugLog("default radio curID: " + curTime);
		strKey = String.valueOf(curTime);

		return strKey;
	}
	/**
	 * Builds a long-duration toast from the `mymessage` layout, the same way as the recommend tab.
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
}

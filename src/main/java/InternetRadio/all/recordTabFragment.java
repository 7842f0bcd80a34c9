/*
 * Lists the recorded audio files in the app's audio folder and lets the user play, delete or
 * rename them. GetRecord posts a message to pHandler, whose handler calls ListRecord.
 * LoadRecordFile then builds the items on an AsyncTask through LoadToRecordItemsNoSort, which
 * first refills the static gRecordIndexItems via ChangeFileIndex and may rewrite old-style files
 * into a header-plus-data .ama form. The result is placed in the static
 * AnyRadioApplication.gListRecordItems and shown by UpdateRecordList, whose click and context-menu
 * handlers index that same shared list, and each delete or rename reloads it through ListRecord.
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

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Fragment for the record tab; its item, menu and playback state lives in static fields of
 * AnyRadioApplication rather than in the fragment.
 */
public class recordTabFragment extends Fragment {
    /**
     * Matched against AnyRadioApplication.curFavorate, so taps and menu choices act only while
     * that value is 2; as a handler message it does nothing.
     */
    private static final int RECORD = 2;
    /**
     * Delay in milliseconds before a posted reload runs; 0 means it runs on the handler's next
     * pass.
     */
    private static final int GUIDE_DELAY_TIME = 0;
    /**
     * Message code that makes pHandler reload the record list.
     */
    private static final int GUIDE_HIDE_CONTROLER = 1;

    private AnyRadio_Adapter_Record adpater_record;
    private ListView listView;
    private Context mContext;
    private RelativeLayout ll;
    private TextView textView;
    /**
     * Not read or written anywhere in the shown code.
     */
    private int RecordCancelDialog = 0;
    AnyRadioApplication app;

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * fragment. That is why reloads posted from elsewhere run ListRecord on that thread.
     */
    Handler pHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECORD:
                    break;

                // The only message code that does work: it starts a reload of the list from disk.
                case GUIDE_HIDE_CONTROLER:
                    ListRecord();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };


    /**
     * Only inflates the layout and prepares the adapter; the list stays empty until ListRecord
     * runs, which GetRecord posts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a parent container there is nothing to attach the view to, so no view is made,
        // and listView and textView stay null.
        if (container == null ) {
            return null;
        }
        ll = (RelativeLayout) inflater.inflate(R.layout.record_fragment,
                container, false);

        listView = (ListView) ll.findViewById(R.id.ListChannels);
        textView = (TextView) ll.findViewById(R.id.no_list);

        // This context is reused later for the adapter, toasts, the rename dialog and starting the
        // playback activity.
        mContext = ll.getContext();
        app = ((AnyRadioApplication)mContext.getApplicationContext());
        // Puts this instance on the application object so code holding the application can reach
        // the fragment, for example to call GetRecord.
        app.precordTabFragment = this;

        adpater_record = new AnyRadio_Adapter_Record(mContext);

        return ll;
    }

    /**
     * Does not call super and stores nothing, so the fragment keeps no state in outState across
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)  {
    }

    /**
     * Requests a list reload. Any reload that is still queued is removed first, so several calls
     * made before the handler runs lead to a single reload.
     */
    public void GetRecord() {


        gCancelDelayHide();
        gControllerDelay();

    }

    /**
     * Post the record list reload.
     */
    private void gControllerDelay() {
        // With GUIDE_DELAY_TIME at 0 this only queues the message, so the reload runs after the
        // current handler work finishes, not inside this call.
        pHandler.sendEmptyMessageDelayed(GUIDE_HIDE_CONTROLER,
                GUIDE_DELAY_TIME);

    }

    /**
     * Cancel a pending record list reload.
     */
    private void gCancelDelayHide() {
        pHandler.removeMessages(GUIDE_HIDE_CONTROLER);
    }

    /**
     * List records.
     */
    public void ListRecord() {
        // getString reads the fragment's resources, so the fragment must be attached when this
        // runs. The two suffix strings are stored globally before loading starts.
        AnyRadioApplication.iRecordSubName = getString(R.string.Record_subName);
        AnyRadioApplication.iRecordSubName2 = getString(R.string.Record_subName2);
        LoadRecordFile();
    }

    private void LoadRecordFile() {
        // The file scan and any file rewrites run off the UI thread in doInBackground. Only
        // onPostExecute touches views and the shared list.
        new AsyncTask<Void, Void, Vector<AnyRadio_ItemBean>>() {

            @Override
            protected Vector<AnyRadio_ItemBean> doInBackground(Void... params) {
                return LoadToRecordItemsNoSort();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Runs on the UI thread after doInBackground returns; result is never null, though it
            // may be empty.
            @Override
            protected void onPostExecute(Vector<AnyRadio_ItemBean> result) {
                // The list doInBackground has built becomes the shared list here, on the UI thread,
                // so clicks never index a list that is still being filled.
                AnyRadioApplication.gListRecordItems = result;
                UpdateRecordList();
                super.onPostExecute(result);
            }

        }.execute();
    }


    /**
     * Asks the user to log in. Yes opens the AnyRadio_Login activity and No only closes the
     * dialog.
     */
    private void LoginDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Warn_Title)
                .setMessage(R.string.login_warnning)
                .setPositiveButton(
                        R.string.Warn_Yes,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                startActivity(new Intent(getActivity(),
                                        AnyRadio_Login.class));

                            }

                        })
                .setNegativeButton(R.string.Warn_No1,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }

                        }).show();

    }

    /**
     * flush Record file .
     */
    public void FlushRecordData(Vector<AnyRadio_ItemBean> pRecordItems) {
        // A null list and an empty list are treated alike: both show the empty-list message. The
        // adapter is still given the list either way.
        if ( (pRecordItems == null) ||
                ( (pRecordItems != null) && (pRecordItems.size() == 0) )) {
            AnyRadioApplication.DebugLog("hello 1");
            textView.setText(R.string.RecordChannel_Empty);
        } else {
            AnyRadioApplication.DebugLog("hello 2");
            textView.setText("");
        }

        // The adapter is set again on every flush, so the ListView rebuilds its rows from the new
        // data.
        adpater_record.setData(pRecordItems);
        listView.setAdapter(adpater_record);
    }

    /**
     * update record list.
     */
    public void UpdateRecordList() {
        // Listeners are set again on every update; each call replaces the previous ones rather
        // than adding to them.
        FlushRecordData(AnyRadioApplication.gListRecordItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Taps do nothing unless the app's current favourite tab value equals RECORD.
                if (AnyRadioApplication.curFavorate == RECORD) {
                    // The position is checked against the shared list, which may have been
                    // replaced by a reload since the rows were drawn.
                    if (position < AnyRadioApplication.gListRecordItems.size()) {
                        if (AnyRadioApplication.gListRecordItems != null) {
                            // gRecordIndex and gPlayingItem are globals, so whatever reads them
                            // later plays this row.
                            AnyRadioApplication.gRecordIndex = position;
                            AnyRadioApplication.gPlayingItem = AnyRadioApplication.gListRecordItems
                                    .get(position);
                            // Tags the chosen item as a recording before the playback activity is
                            // started.
                            AnyRadioApplication.gPlayingItem.ChannelCheck = "RECORD";
                            // errorFormat is 1 when loading found no duration for the file, so the
                            // user gets a message instead of the player.
                            if (AnyRadioApplication.gPlayingItem.errorFormat == 1) {
                                myToast(getString(R.string.error_file_format));
                            } else {
                                startActivity(new Intent(mContext,
                                        AnyRadio_RecordPlay.class));
                            }
                        }
                    }
                }
            }
        });

        // Every row gets the same two entries: id 0 deletes the file and id 1 renames it.
        // onContextItemSelected branches on these ids.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle(getString(R.string.Option));
                menu.add(0, 0, 0, getString(R.string.File_Del));
                menu.add(0, 1, 1, getString(R.string.File_Edit));
            }
        });
    }

    /**
     * context menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Like taps, menu choices are ignored unless curFavorate equals RECORD.
        if (AnyRadioApplication.curFavorate == RECORD) {
            // info.id is used directly as the index into gListRecordItems, so this relies on the
            // adapter's item id matching the row position.
            if (item.getItemId() == 0) {
                // 删除
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();
                AnyRadio_ItemBean bean = AnyRadioApplication.gListRecordItems
                        .get((int) info.id);
                // The file that is playing, with PlayRecordPCMThreadFinish still 0, is left alone
                // and the user gets a warning instead.
                if (AnyRadioApplication.gPlayingItem != null) {
                    if (bean.fileName.equals(AnyRadioApplication.gPlayingItem.fileName)
                            && AnyRadioApplication.PlayRecordPCMThreadFinish == 0) {
                        myToast(getString(R.string.Record_Playing_Warn));
                        return super.onContextItemSelected(item);
                    }
                }
                // Records live directly in the audio folder under their file name, the same path
                // that LoadToRecordItemsNoSort reads.
                String filePath = AnyRadio_ConValues.gFileFolderAudio + "/" + bean.fileName;
                File f = new File(filePath);
                if (f.exists()) {
                    f.delete();
                    myToast(getString(R.string.Select_Del_Success));
                    // Reloads from disk so the deleted file drops out of the shared list and the
                    // view.
                    FlushRecordList();
                } else {
                    Toast.makeText(mContext, getString(R.string.Record_Warn),
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Renaming follows the same playing check as deleting. It is also refused for a record
            // of the playing item's channel while gRecordFlag is 1.
            if (item.getItemId() == 1) {
                // 修改
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();
                AnyRadio_ItemBean bean = AnyRadioApplication.gListRecordItems
                        .get((int) info.id);
                if (AnyRadioApplication.gPlayingItem != null) {
                    if (bean.fileName.equals(AnyRadioApplication.gPlayingItem.fileName)
                            && AnyRadioApplication.PlayRecordPCMThreadFinish == 0) {
                        myToast(getString(R.string.Record_Playing_edit_Warn));
                        return super.onContextItemSelected(item);
                    }
                }

                // ChannelID of the playing item is compared with the record's channelID, which is
                // filled only from an ID line in the file header.
                if  ( (AnyRadioApplication.gPlayingItem != null) &&
                      (bean.channelID.equals(AnyRadioApplication.gPlayingItem.ChannelID)) &&
                      (AnyRadioApplication.gRecordFlag == 1) ) {
                    myToast(getString(R.string.Rename_file));
                    return super.onContextItemSelected(item);
                }
                // Only opens the dialog; the actual rename and the reload happen when the user
                // confirms.
                EditRecordFileName(bean);

            }

        }
        // All paths end here, and Fragment's default returns false, so the menu event is not
        // reported as consumed.
        return super.onContextItemSelected(item);
    }

    /**
     * Fields, not locals, so the dialog's click listener can read the text box and store the typed
     * name.
     */
    private EditText GetRecordFileName = null;
    private String newFileName = "";

    /**
     * Shows a dialog prefilled with the record's Chinese or English display name, chosen by
     * ZhorEn. On confirm it renames the file to the typed text and reloads.
     */
    private void EditRecordFileName(AnyRadio_ItemBean bean) {
        final AnyRadio_ItemBean mybean = bean;
        LayoutInflater factory = LayoutInflater.from(mContext);
        // Inflated with no parent; the dialog takes it as its content view below.
        final View DialogView = factory.inflate(R.layout.record_edit_dialog,
                null);
        // 得到编辑布局的
        GetRecordFileName = (EditText) DialogView.findViewById(R.id.radioname_id);
        if ( AnyRadioApplication.ZhorEn == 1 )
            GetRecordFileName.setText(bean.showName);
        else
            GetRecordFileName.setText(bean.showEnName);

        AlertDialog dlg = new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.File_modi_name))
                .setView(DialogView)
                .setPositiveButton(getString(R.string.Warn_Yes),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // 得到EditText里面的数据
                        newFileName = GetRecordFileName.getText()
                                .toString();
                        // An empty box gives length 0 and lands in the else branch, which shows
                        // the name error instead of renaming.
                        if ((newFileName != "") &&
                                ( newFileName.length() >= 1) ) {
                            RenameRecordFile(newFileName,mybean);
                            // The reload runs even when RenameRecordFile returned early, so the
                            // list always shows what is on disk.
                            FlushRecordList();
                        } else {
                            myToast(getString(R.string.File_name_error));
                        }
                    }
                })
                .setNeutralButton(getString(R.string.Warn_No1),
                new DialogInterface.OnClickListener() {

                    // The neutral button only closes the dialog, with nothing renamed.
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        ;
                    }
                }).create();// 创建对话框
        dlg.setCanceledOnTouchOutside(true); // Sets whether this dialog is
        // canceled when touched outside
        // the window's bounds. If
        // setting to true, the dialog
        // is set to be cancelable if
        // not already set.
        dlg.show();

    }

    /**
     * Renames the record's file inside the audio folder. It returns early when the new name equals
     * the current one or the folder does not exist.
     */
    private void RenameRecordFile(String fileName,AnyRadio_ItemBean bean)
    {
        // Holds where the display name appears in the file name, or -1 if it does not appear.
        int ret = -1;
        String filePath = AnyRadio_ConValues.gFileFolderAudio + "/";
        File f = new File(filePath);

        if((fileName.equals(bean.fileName)) || (!f.exists())) {
            return;
        }
        // listFiles returns null if the folder cannot be listed, in which case nothing is renamed.
        File[] files = f.listFiles();
        if(files!=null){
            // The record's own file, when its name contains the display name chosen by ZhorEn, is
            // renamed to the new name. That name is used as typed, with no extension added.
            for(int i=0;i<files.length;i++){
                if ( AnyRadioApplication.ZhorEn == 1 )
                    ret = files[i].getName().indexOf(bean.showName);
                else
                    ret = files[i].getName().indexOf(bean.showEnName);
                // Both tests must pass: the name must be exactly the record's file and must also
                // contain its display name. A file named only with a timestamp, like a converted
                // .ama, fails the second test unless its display name is in it.
                if( ret >= 0 && files[i].getName().equals(bean.fileName)) {
                    // A new name without .ama stays listed after the reload only if the file's
                    // header has a duration line.
                    File newf = new File(filePath+fileName);
                    if (files[i].renameTo(newf))
                        files[i].delete();
                }
            }
        }
    }


    /**
     * Re List Records
     */
    private void FlushRecordList() {
        // Same as calling ListRecord; used after a delete or rename to reread the folder.
        ListRecord();
    }

    /**
     * list the audio folder, newest file first, into the record index.
     */
    public int ChangeFileIndex()  throws IOException {
        String filePath = AnyRadio_ConValues.gFileFolderAudio + "/";
        File f = new File(filePath);
        File[] files = f.listFiles();
        File file;
        int count;
        int i;
        if (files != null) {
            // Sorts oldest first by last-modified time; the loop below walks the array backwards
            // to get newest first.
            Arrays.sort(files, new CompratorByLastModified());
        }

        // Replaced before the null check, so a folder that cannot be listed leaves an empty index,
        // not the previous one.
        AnyRadioApplication.gRecordIndexItems = new Vector<String>();
        if(files!=null){
            count = files.length ;
            // Example: files modified at times 5, 9 and 7 sort to 5, 7, 9 and are added as 9, 7,
            // 5.
            for(i=(count-1);i>=0;i--){
                file = files[i];
                String item = file.getName();
                AnyRadioApplication.gRecordIndexItems.addElement(item);
            }
            return 1;
        }
        return -1;
    }

    /**
     * Builds one item per indexed file. Names split by underscore into 12 or 11 fields are first
     * copied into a new .ama file that starts with key=value header lines. Each file's header is
     * then read for duration, names, format and channel id, and a duration is worked out from the
     * file size when none is given.
     */
    public Vector<AnyRadio_ItemBean> LoadToRecordItemsNoSort()
    {
        AnyRadio_ItemBean tmpItem;
        String[] pValues;
        String[] pName;
        String[] pTime;
        // The list is made before indexing, so if indexing fails the screen shows an empty list,
        // not the old one.
        Vector<AnyRadio_ItemBean> items = new Vector<AnyRadio_ItemBean>();
        String tempString;
        int duration;
        String duraitonSeconds;
        String fname;
        int hour,minute,second;

        // Any failure while indexing the folder gives an empty list.
        try {
            ChangeFileIndex();
        } catch (Exception e) {
            e.printStackTrace();
            return items;
        }

        if(AnyRadioApplication.gRecordIndexItems!=null){
            int count = AnyRadioApplication.gRecordIndexItems .size();
            for (int i = 0; i < count; i++) {
                tmpItem = new AnyRadio_ItemBean();

                tmpItem.fileName = AnyRadioApplication.gRecordIndexItems.get(i);
                tmpItem.AudioMode = 0;
                tmpItem.startTime = " ";
                tmpItem.showEnName = " ";
                // -1 marks "duration unknown". It stays -1 only if neither the header nor the size
                // estimate sets it, and then errorFormat becomes 1.
                tmpItem.durationSec = -1;
                tmpItem.errorFormat = 0;

                // -1 means no timing information has been found yet; 0 means the duration must be
                // estimated from the file size; 1 means the header had a duration line.
                tmpItem.haveTimeStamp = -1;
                // The regex escapes the underscore, so the name splits at each "_" character.
                pTime = tmpItem.fileName .split("\\_");
                // The 12-field form: field 0 is the Chinese name, field 10 the English name, field
                // 11 the duration. Fields 7, 8 and 9 are joined with dots and fields 1, 2 and 3
                // with colons to form the start time; fields 4 to 6 are not used.
                if(pTime.length == 12){
                    tmpItem.showName = pTime[0];
                    tmpItem.showEnName = pTime[10];

                    tmpItem.startTime = pTime[7] + "." + pTime[8] + "." + pTime[9] +
                            " " + AnyRadioApplication.getDoubleTime(pTime[1]) + ":" +
                            AnyRadioApplication.getDoubleTime(pTime[2]) + ":" +
                            AnyRadioApplication.getDoubleTime(pTime[3]);
                    // The duration field is copied as text into the header; the parsing below
                    // divides it by 1000, so it is read as milliseconds.
                    String durationValue = pTime[11];
                    String dur = "duration=" + durationValue + "\n";
                    String lst = dur + "startTime=" + tmpItem.startTime + "\n" +
                            "channelEnName=" + tmpItem.showEnName + "\n" +
                            "channelName=" + tmpItem.showName + "\n";

                    String myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio +
                            "/" + tmpItem.fileName;
                    File recordFile = new File(myRecordFilePath);
                    if (recordFile.exists()) {
                        try {
                            InputStreamReader readfile = new InputStreamReader(
                                    new FileInputStream(myRecordFilePath));
                            BufferedReader checkfile = new BufferedReader(readfile);
                            // Only the first line of the old file is checked. If it contains
                            // MP3=1, the new header starts with that line so the parse below sets
                            // AudioMode from it.
                            String lineTxt = checkfile.readLine();
                            if(lineTxt != null) {
                                if(lineTxt.indexOf("MP3=1") >= 0){
                                    lst = "MP3=1\n" + dur +
                                            "startTime=" + tmpItem.startTime + "\n" +
                                            "channelEnName=" + tmpItem.showEnName + "\n" +
                                            "channelName=" + tmpItem.showName + "\n";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The converted copy is named after the Chinese name plus the current time
                        // in milliseconds. tmpItem.fileName now points at the copy, so the header
                        // parse below reads the new file.
                        tmpItem.fileName = tmpItem.showName +
                                "_" + System.currentTimeMillis() + ".ama";
                        String recordFileName = AnyRadio_ConValues.gFileFolderAudio
                                + "/" + tmpItem.fileName;
                        try {
                            FileInputStream fis = new FileInputStream(recordFile);
                            DataInputStream din = new DataInputStream(fis);
                            // Opened in append mode: the header text goes first, then the old
                            // file's bytes are copied after it.
                            FileOutputStream recordput = new FileOutputStream(recordFileName, true);
                            recordput.write(lst.getBytes());
                            // fileLen counts the bytes still to copy. Each full 1024-byte step
                            // subtracts before reading, and the remainder, under 1024, is read in
                            // one final step.
                            long fileLen = recordFile.length();
                            // Example: a 2500-byte file takes two 1024-byte steps, leaving 452,
                            // then a final 452-byte read. After that the old file is deleted and
                            // the loop ends.
                            while (true) {
                                if (fileLen >= 1024) {
                                    byte[] b = new byte[1024];
                                    fileLen -= 1024;
                                    if (din.read(b) != -1) {
                                        recordput.write(b);
                                        continue;
                                    }
                                } else {
                                    byte[] b = new byte[(int) fileLen];
                                    din.read(b);
                                    recordput.write(b);
                                }
                                // The loop also reaches here when a full-size read hits end of
                                // stream, so the old file is deleted in that case too.
                                if (recordFile.exists())
                                    recordFile.delete();
                                break;
                            }
                            recordFile = null;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The 11-field form has the same layout as the 12-field one without the duration
                // field. It is marked haveTimeStamp 0 so its duration is estimated from the file
                // size.
                if(pTime.length == 11){
                    tmpItem.haveTimeStamp = 0;
                    tmpItem.showName = pTime[0];
                    tmpItem.showEnName = pTime[10];

                    tmpItem.startTime = pTime[7] + "." + pTime[8] + "." + pTime[9] +
                            " " + AnyRadioApplication.getDoubleTime(pTime[1]) + ":" +
                            AnyRadioApplication.getDoubleTime(pTime[2]) + ":" +
                            AnyRadioApplication.getDoubleTime(pTime[3]);

                    // No duration line is written here, which is why the size estimate is used for
                    // these files.
                    String lst = "startTime=" + tmpItem.startTime + "\n" +
                            "channelEnName=" + tmpItem.showEnName + "\n" +
                            "channelName=" + tmpItem.showName + "\n";

                    String myRecordFilePath = AnyRadio_ConValues.gFileFolderAudio +
                            "/" + tmpItem.fileName;
                    File recordFile = new File(myRecordFilePath);
                    // Conversion and copy work as in the 12-field case, except that the first line
                    // is not checked for an MP3 flag.
                    if (recordFile.exists()) {
                        tmpItem.fileName = tmpItem.showName +
                                "_" + System.currentTimeMillis() + ".ama";
                        String recordFileName = AnyRadio_ConValues.gFileFolderAudio
                                + "/" + tmpItem.fileName;
                        try {
                            FileInputStream fis = new FileInputStream(recordFile);
                            DataInputStream din = new DataInputStream(fis);
                            FileOutputStream recordput = new FileOutputStream(recordFileName, true);
                            recordput.write(lst.getBytes());
                            long fileLen = recordFile.length();
                            while (true) {
                                if (fileLen >= 1024) {
                                    byte[] b = new byte[1024];
                                    fileLen -= 1024;
                                    if (din.read(b) != -1) {
                                        recordput.write(b);
                                        continue;
                                    }
                                } else {
                                    byte[] b = new byte[(int) fileLen];
                                    din.read(b);
                                    recordput.write(b);
                                }
                                if (recordFile.exists())
                                    recordFile.delete();
                                break;
                            }
                            recordFile = null;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // After any conversion this path is the new .ama file; otherwise it is the file as
                // indexed.
                fname = AnyRadio_ConValues.gFileFolderAudio + "/"
                        + tmpItem.fileName;

                File pListFile = new File(fname);
                if (pListFile.exists()) {
                    // showName becomes the full file name, and the text before the first
                    // underscore becomes the default Chinese name.
                    tmpItem.showName = tmpItem.fileName;
                    pName = tmpItem.showName
                            .split("\\_");
                    if (pName.length >= 2) {
                        tmpItem.chineseName = pName[0];
                    }
                    try {
                        InputStreamReader read = new InputStreamReader(
                                new FileInputStream(fname));
                        BufferedReader reader = new BufferedReader(read);
                        // The header is read as text lines of key=value. Reading stops at the
                        // first line that does not split into at least two parts, such as a line
                        // with no "=" or "key=" with an empty value, since split drops trailing
                        // empty strings.
                        while ((tempString = reader.readLine()) != null) {
                            pValues = tempString.split("\\=");
                            if (pValues.length < 2)
                                break;
                            if (pValues[0].equals("duration")) {
                                tmpItem.haveTimeStamp = 1;
                                // Example: duration=3725000 gives 3725 seconds, then hour 1,
                                // minute (3725-3600)/60 = 2, second 3725-3600-120 = 5.
                                duration = Integer.parseInt(pValues[1]) / 1000;
                                tmpItem.durationSec = duration;
                                hour = duration / 3600;
                                minute = (duration - hour * 3600) / 60;
                                second = duration - (hour * 3600)
                                        - (minute * 60);
                                duraitonSeconds = AnyRadioApplication.getDoubleTime("" + hour)
                                        + ":" + AnyRadioApplication.getDoubleTime("" + minute)
                                        + ":"
                                        + AnyRadioApplication.getDoubleTime("" + second);
                                tmpItem.durationSeconds = duraitonSeconds;
                            }

                            if (pValues[0].equals("channelEnName")) {
                                tmpItem.showEnName = pValues[1];
                            }

                            if (pValues[0].equals("channelName")) {
                                tmpItem.chineseName = pValues[1];
                            }

                            if (pValues[0].equals("startTime")) {
                                tmpItem.startTime = pValues[1];
                            }

                            if (pValues[0].equals("wFormatTag")) {
                                tmpItem.wFormatTag = pValues[1];
                            }

                            if (pValues[0].equals("nChannels")) {
                                tmpItem.nChannels = pValues[1];
                            }

                            if (pValues[0].equals("nSamplesPerSec")) {
                                tmpItem.nSamplesPerSec = pValues[1];
                            }

                            if (pValues[0].equals("nAvgBytesPerSec")) {
                                tmpItem.nAvgBytesPerSec = pValues[1];
                            }

                            if (pValues[0].equals("nBlockAlign")) {
                                tmpItem.nBlockAlign = pValues[1];
                            }

                            if (pValues[0].equals("wBitsPerSample")) {
                                tmpItem.wBitsPerSample = pValues[1];
                            }

                            if (pValues[0].equals("cbSize")) {
                                tmpItem.cbSize = pValues[1];
                            }

                            if (pValues[0].equals("encoudOptPara")) {
                                tmpItem.encoudOptPara = pValues[1];
                            }

                            if (pValues[0].equals("ID")) {
                                tmpItem.channelID = pValues[1];
                            }

                            // The MP3, RA and AAC keys each set nBlockAlign to "0" and pick an
                            // audio mode: MP3 takes its value, RA gives 2 and AAC gives 3.
                            if (pValues[0].equals("MP3")) {
                                tmpItem.nBlockAlign = "0";
                                tmpItem.AudioMode = Integer.parseInt(pValues[1]);
                            }

                            if (pValues[0].equals("RA")) {
                                tmpItem.nBlockAlign = "0";
                                tmpItem.AudioMode = 2;
                            }

                            if (pValues[0].equals("AAC")) {
                                tmpItem.nBlockAlign = "0";
                                tmpItem.AudioMode = 3;
                            }

                            // A value that is not a number makes parseInt throw. The catch below
                            // then stops the parse, but fields already read are kept.
                            if (pValues[0].equals("aacSample_Index")) {
                                tmpItem.aacSample_Index = Integer
                                        .parseInt(pValues[1]);
                            }

                            if (pValues[0].equals("mp3Mtaint")) {
                                tmpItem.mp3Mtaint = Integer.parseInt(pValues[1]);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A file with no duration line still gets a size-based estimate if its name
                    // ends in .ama.
                    if (tmpItem.haveTimeStamp == -1 && tmpItem.fileName.endsWith(".ama"))
                        tmpItem.haveTimeStamp = 0;
                    // Duration is estimated as file size divided by nBlockAlign and then by 3.
                    // Example: 300000 bytes with nBlockAlign 100 gives 1000 seconds, that is hour
                    // 0, minute 16 and second 40.
                    if (tmpItem.haveTimeStamp == 0) {
                        float filesize = pListFile.length();
                        int iBlockAlign = 0;
                        float payloadsize = 0;
                        // Without an nBlockAlign line the divisor stays 0.
                        if (tmpItem.nBlockAlign != null) {
                            iBlockAlign = Integer
                                    .parseInt(tmpItem.nBlockAlign);
                            payloadsize = iBlockAlign;
                        }
                        duration = (int) (filesize / payloadsize / 3);
                        tmpItem.durationSec = duration;
                        hour = duration / 3600;
                        minute = (duration - hour * 3600) / 60;
                        second = duration - (hour * 3600) - (minute * 60);
                        duraitonSeconds = AnyRadioApplication.getDoubleTime("" + hour)
                                + ":" + AnyRadioApplication.getDoubleTime("" + minute)
                                + ":"
                                + AnyRadioApplication.getDoubleTime("" + second);
                        tmpItem.durationSeconds = duraitonSeconds;
                    }
                    // Playing such an item shows the error message instead, through the
                    // errorFormat check in onItemClick.
                    if ( tmpItem.durationSec == -1 ) tmpItem.errorFormat = 1;
                    // Only items whose header had a duration line, or .ama files such as those
                    // converted from the 11-field form, are listed. A recording still being written
                    // has no duration line and no .ama name, so it is left out.
                    if (tmpItem.haveTimeStamp != -1 )
                        items.addElement(tmpItem);
                }
            }

        }
        // Newest-first order from ChangeFileIndex is kept; no further sort is done, as the name
        // says.
        return items;
    }


    /**
     * Replaces gRecordIndexItems with the lines of a list file whose path is built from gFilePath,
     * the system id and gUpdateFileList. It returns 1 on success and -1 if the file is missing or
     * cannot be read.
     */
    public int ReadChanneltoFileIndex() throws IOException {
        String pFilePath = AnyRadio_ConValues.gFilePath
                + new Integer(AnyRadio_ConValues.gIntSysID).toString()
                + AnyRadio_ConValues.gUpdateFileList;

        File myFilePath = new File(pFilePath);
        if (!myFilePath.exists()) {
            return -1;
        }

        Vector<String> fvrtItems = new Vector<String>();

        try {
            // The file is decoded as GBK, so it must be written in that encoding for the names to
            // come out correctly.
            InputStreamReader read = new InputStreamReader(
                    new FileInputStream(pFilePath), "gbk");
            BufferedReader reader = new BufferedReader(read);
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                fvrtItems.addElement(tempString);
            }
            // The global index is replaced only after every line has been read, so a read failure
            // leaves the previous index as it was.
            AnyRadioApplication.gRecordIndexItems = new Vector<String>();
            for (int i = 0; i < fvrtItems.size(); i++) {
                AnyRadioApplication.gRecordIndexItems.addElement(fvrtItems.get(i));
            }
            reader.close();
            read.close();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }




    /**
     * Orders files by last-modified time, oldest first. It returns only the sign of the
     * difference, so the long gap in milliseconds is never cast to int.
     */
    private static class CompratorByLastModified implements Comparator<File> {
        public int compare(File f1, File f2) {
            // Example: times 1000 and 400 give diff 600, so the result is 1 and the first file
            // sorts after the second.
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return 1;
            else if (diff == 0)
                return 0;
            else
                return -1;
        }

    }

    /**
     * Shows the text in a long toast built from the mymessage layout. getActivity must not be
     * null, so the fragment has to be attached.
     */
    private void myToast(String temp) {
        LayoutInflater inflater =(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.mymessage,null);
        TextView tv = (TextView)view1.findViewById(R.id.message);
        tv.setText(temp);
        Toast toast = new Toast(getActivity());
        toast.setView(view1);
        // NO_GRAVITY with zero offsets leaves the toast's position to the system's default
        // handling of no gravity.
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}

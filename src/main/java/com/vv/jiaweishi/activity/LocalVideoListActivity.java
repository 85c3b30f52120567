/*
 * Lists one folder's recordings, passed as "filePath", in a list with a delete mode. The flow
 * matches the picture list: every onResume starts GetFileList, which lists the folder through
 * FileUtils in the background. onPostExecute sorts the files by name ending into recordings
 * ("_video.vveye") and images ("_jpg.jpg"), newest first, and passes both lists to the adapter.
 * The header button toggles adapter state between 0 and 1 along with the confirm button.
 * Confirming deletes through the adapter, ends delete mode and reloads.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.LocalVideoAdapter;
import com.vv.jiaweishi.entity.localPicItem;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.FileUtils;
import com.vv.jiaweishi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoListActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LocalVideoListActivity.class.getSimpleName();
    private Context myContext = null;
	private ListView mListView;
    private Button btnDelete,btnSureDelete;
    
    private FileUtils fu;
    private String myFilePath = "";
    private LocalVideoAdapter adapter = null;
    
    /**
     * Tracks the same mode that setMyState tells the adapter, so the header button knows which way
     * to toggle.
     */
    private boolean ifDeleting = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        myContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            myFilePath = intent.getStringExtra("filePath");
            Log.i(TAG, "onCreate    myFilePath="+myFilePath);
        }
        
        fu = FileUtils.getInstance();
        init();
    }

    @Override
    protected void onResume(){
    	super.onResume();
    	// Reloads on every resume so the list reflects the folder's current contents.
    	doGetVideo();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init(){
    	findViewById(R.id.btn_left).setOnClickListener(this);
    	btnDelete = (Button) findViewById(R.id.btn_right);
    	btnDelete.setBackgroundResource(R.drawable.png_delete_white);
    	btnDelete.setOnClickListener(this);
    	
    	((TextView)findViewById(R.id.text)).setText(R.string.local_video);
    	mListView = (ListView) findViewById(R.id.list_video);
    	
    	btnSureDelete = (Button)findViewById(R.id.button_delete);
    	btnSureDelete.setOnClickListener(this);
    	// Hidden until delete mode is switched on.
    	btnSureDelete.setVisibility(View.GONE);
    	
    	adapter = new LocalVideoAdapter(myContext);
        mListView.setAdapter(adapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_delete:
			doDeleteVideo();
			break;
		case R.id.btn_right:
			if (ifDeleting) goneDelete();
			else visibleDelete();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}
	
	private void goneDelete(){
		ifDeleting = false;
		btnDelete.setBackgroundResource(R.drawable.png_delete_white);
		btnSureDelete.setVisibility(View.GONE);
		if(adapter!=null){
			adapter.setMyState(0);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void visibleDelete(){
		ifDeleting = true;
    	btnDelete.setBackgroundResource(R.drawable.png_delete_red);
    	btnSureDelete.setVisibility(View.VISIBLE);
    	if(adapter!=null){
			adapter.setMyState(1);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Non-null while a load is running; doGetVideo skips starting another until the task ends or
	 * is cancelled.
	 */
	private GetFileList getTask = null;
	private void doGetVideo(){
		if(getTask==null){
            getTask = new GetFileList();
            getTask.execute((Void)null);
		}
	}
	
	private void doDeleteVideo(){
		if(adapter!=null){
			adapter.doDelete();
		}
		// Delete mode ends before the reload. If a load is already running, no new one starts.
		goneDelete();
		doGetVideo();
	}
	
	public class GetFileList extends AsyncTask<Void, Void, ArrayList<File>>{

		@Override
		protected ArrayList<File> doInBackground(Void... params) {
			ArrayList<File> mList = null;
			// Without a path the task returns null, which is handled as an empty folder.
			if(!TextUtils.isEmpty(myFilePath))
				mList = fu.getFiles(myFilePath);
			return mList;
		}
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		
		@Override
        protected void onPostExecute(final ArrayList<File> files) {
            super.onPostExecute(files);
            // Cleared first so later reloads are allowed.
            getTask = null;
            if(files!=null&&files.size()>0){
            	ArrayList<localPicItem> videoList = new ArrayList<localPicItem>();
            	ArrayList<localPicItem> picList = new ArrayList<localPicItem>();
            	for (File f : files) {
            		localPicItem lpi = new localPicItem();
            		lpi.fileName = f.getPath();
            		// fileName holds the full path and fileTime only the bare file name.
            		lpi.fileTime = f.getName();
            		// Sorting is by ending: "a_video.vveye" goes to videoList, "a_jpg.jpg" to
            		// picList, and a file matching neither is left out.
            		if(lpi.fileName.endsWith("_video.vveye")){
	            		if(!videoList.contains(lpi)){
	            			// Adding at index 0 reverses the listing order within each list.
	            			videoList.add(0,lpi);
	            		}
            		}
            		if(lpi.fileName.endsWith("_jpg.jpg")){
	            		if(!picList.contains(lpi)){
	            			picList.add(0,lpi);
	            		}
            		}
            	}
            	
            	// When the folder holds files but none match either ending, both lists are empty
            	// here and no message is shown.
            	adapter.setMyList(videoList,picList);
            	
            }else{
            	// The "no videos" message appears only when the listing is null or empty.
            	adapter.clearMyList();
            	ToastUtils.show(myContext, R.string.no_videos);
            }
            adapter.notifyDataSetChanged();
        }
		
		@Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation also frees the slot for the next load.
            getTask = null;
        }
	}
}

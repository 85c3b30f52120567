/*
 * Shows the files of the folder passed as "filePath" in a grid. Every onResume starts GetFileList,
 * which lists the folder through FileUtils in the background and fills the adapter in
 * onPostExecute. The right header button toggles delete mode: it swaps its icon, shows the confirm
 * button and sets adapter state 1, or reverses all of that with state 0. Confirming asks the
 * adapter to delete, leaves delete mode and loads the folder again.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.LocalPicAdapter;
import com.vv.jiaweishi.entity.localPicItem;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.FileUtils;
import com.vv.jiaweishi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalPictureListActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LocalPictureListActivity.class.getSimpleName();
    private Context myContext = null;
    private GridView   mGridView;
    private Button btnDelete,btnSureDelete;
    
    private FileUtils fu;
    private String myFilePath = "";
    private LocalPicAdapter adapter = null;
    
    /**
     * Tracks the same mode that setMyState tells the adapter, so the header button knows which way
     * to toggle.
     */
    private boolean ifDeleting = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictureslist);
        myContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            myFilePath = intent.getStringExtra("filePath");
        }
        
        fu = FileUtils.getInstance();
        init();
    }

    @Override
    protected void onResume(){
    	super.onResume();
    	// Reloads on every resume, so changes made while the screen was hidden show up.
    	doGetPic();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init(){
    	findViewById(R.id.btn_left).setOnClickListener(this);
    	btnDelete = (Button) findViewById(R.id.btn_right);
    	btnDelete.setBackgroundResource(R.drawable.png_delete_white);
    	btnDelete.setOnClickListener(this);
    	
    	((TextView)findViewById(R.id.text)).setText(R.string.local_pic);
    	mGridView = (GridView) findViewById(R.id.grid_pictures);
    	
    	btnSureDelete = (Button)findViewById(R.id.button_delete);
    	btnSureDelete.setOnClickListener(this);
    	// Hidden until delete mode is switched on.
    	btnSureDelete.setVisibility(View.GONE);
    	
    	adapter = new LocalPicAdapter(myContext);
        mGridView.setAdapter(adapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_delete:
			doDeletePic();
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
	 * Non-null while a load is running; doGetPic starts no second load until onPostExecute or
	 * onCancelled clears it.
	 */
	private GetFileList getTask = null;
	private void doGetPic(){
		if(getTask==null){
            getTask = new GetFileList();
            getTask.execute((Void)null);
		}
	}
	
	private void doDeletePic(){
		if(adapter!=null){
			adapter.doDelete();
		}
		// Delete mode ends before the reload. If a load is already running, doGetPic adds none and
		// that earlier load's result is what is shown.
		goneDelete();
		doGetPic();
	}
	
	public class GetFileList extends AsyncTask<Void, Void, ArrayList<File>>{

		@Override
		protected ArrayList<File> doInBackground(Void... params) {
			ArrayList<File> mList = null;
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
            // Cleared first so a later doGetPic can start a new load.
            getTask = null;
            if(files!=null&&files.size()>0){
            	ArrayList<localPicItem> mList = new ArrayList<localPicItem>();
            	for (File f : files) {
            		localPicItem lpi = new localPicItem();
            		lpi.fileName = f.getPath();
            		// Items equal to one already collected are skipped.
            		if(!mList.contains(lpi)){
            			// Inserting at index 0 reverses the listing order: files A, B, C are shown
            			// as C, B, A.
            			mList.add(0,lpi);
            		}
            	}
            	
            	adapter.setMyList(mList);
            	
            }else{
            	// A null or empty result empties the grid and shows a message.
            	adapter.clearMyList();
            	ToastUtils.show(myContext, R.string.no_pictures);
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

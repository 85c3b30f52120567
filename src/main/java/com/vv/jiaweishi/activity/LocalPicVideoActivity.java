/*
 * Menu screen for one channel, driven by the "item" and "channelId" extras. The picture and video
 * buttons open list screens with a folder path built from a CJpgFileTool base path, then
 * channelId, then "/". The record button opens VideoPlayBackActivity with the item.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.play_tool.CJpgFileTool;
import com.vv.jiaweishi.play_tool.CPlayParams;
import com.vv.jiaweishi.utils.BaseActivity;

public class LocalPicVideoActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = LocalPicVideoActivity.class.getSimpleName();
    private Context myContext = null;
    /**
     * Stays "" when there is no intent; becomes null if the intent lacks the extra.
     */
    private String channelId = "";
    private CPlayParams mi = null;
    private CJpgFileTool cft;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picvideo_local);
        myContext = this;
        Intent intent = getIntent();
        if (intent != null) {
        	// mi stays null when the extra is absent, and the record button then does nothing.
        	mi = (CPlayParams) intent.getSerializableExtra("item");
            channelId = intent.getStringExtra("channelId");
        }
        cft = CJpgFileTool.getInstance();
        init();
    }

    @Override
    protected void onResume(){
    	super.onResume();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init(){
    	findViewById(R.id.textview_left).setOnClickListener(this);
    	findViewById(R.id.textview_right).setVisibility(View.GONE);
    	// The title keeps its layout text unless a channel id was passed.
    	if (!TextUtils.isEmpty(channelId))
    		((TextView)findViewById(R.id.text_text)).setText(channelId);
    	findViewById(R.id.textview_pic).setOnClickListener(this);
    	findViewById(R.id.textview_video).setOnClickListener(this);
    	findViewById(R.id.textview_record).setOnClickListener(this);
    	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_pic:
			// For channel "ch1" the path is the capture picture base path followed by "ch1/".
			intoActivity(LocalPictureListActivity.class, cft.getCatchPicturePath()+channelId+"/");
			break;
		case R.id.textview_video:
			intoActivity(LocalVideoListActivity.class, cft.getCatchVideoPath()+channelId+"/");
			break;
		case R.id.textview_record:
			toPlayBack(mi);
			break;
		case R.id.textview_left:
			finish();
			break;
		}
	}
	
	private void intoActivity(Class<?> clazz,String filePath){
		// With no channel id, nothing is opened.
		if (!TextUtils.isEmpty(channelId)){
			Intent intent = new Intent();
	        intent.setClass(myContext, clazz);
	        intent.putExtra("channelId", channelId);
	        intent.putExtra("filePath", filePath);
	        myContext.startActivity(intent);
		}
	}
	
    private void toPlayBack(CPlayParams item) {
		// A null item means no playback screen is opened.
		if (item != null) {
            Intent intent_playback = new Intent();
            intent_playback.setClass(myContext, VideoPlayBackActivity.class);
            intent_playback.putExtra("item", item);
            myContext.startActivity(intent_playback);
        }
	}
}

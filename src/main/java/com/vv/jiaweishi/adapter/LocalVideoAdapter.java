/*
 * Shows local video recordings as list rows with a date, a thumbnail, a play button and, in
 * selection mode, a delete checkbox. Each video is paired with a picture from a second list whose
 * file name has the same part before "_". That picture is drawn as the video's thumbnail, and it
 * is selected and deleted together with the video. setMyList fills both lists, setMyState switches
 * selection mode and empties the selections, and doDelete drops the selected videos and pictures
 * from the lists and passes their file names to FileUtils.deleteFile.
 */
package com.vv.jiaweishi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.PlayLocalVideoActivity;
import com.vv.jiaweishi.entity.localPicItem;
import com.vv.jiaweishi.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class LocalVideoAdapter extends BaseAdapter {

    private static final String TAG = LocalVideoAdapter.class.getSimpleName();
    private Context myContext = null;
    /**
     * Videos, one row each; getCount returns its size.
     */
    private ArrayList<localPicItem> myList = null;
    /**
     * Pictures used only as thumbnails and matched to videos by vEqualsP; they get no rows of
     * their own.
     */
    private ArrayList<localPicItem> myPicList = null;
    /**
     * 0 hides the row checkboxes and 1 shows them; for any other value getView leaves the
     * visibility as the row already had it.
     */
    private int myState = 0;

    /**
     * Actions for dealPic: add the matching picture to deletePicList, take it out again, or load
     * it into a view.
     */
    private static final int ADDPIC = 1;
    private static final int REMONEPIC = 2;
    private static final int LOADPIC = 3;

    /**
     * Videos and pictures ticked for deletion; both stay null until setMyState first runs, and the
     * checkbox listeners in getView read deleteList.
     */
    private ArrayList<localPicItem> deleteList = null;
    private ArrayList<localPicItem> deletePicList = null;

    public LocalVideoAdapter(Context c) {
        myContext = c;
        // ImageLoader is a process-wide singleton, so a default configuration is set only when
        // nothing has initialised it yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(myContext)
                    .build();
            ImageLoader.getInstance().init(config);
        }

        if (myList == null) {
            myList = new ArrayList<localPicItem>();
        }
        if (myPicList == null) {
            myPicList = new ArrayList<localPicItem>();
        }
    }

    public void setMyList(ArrayList<localPicItem> videoList, ArrayList<localPicItem> picList) {
        if (myList == null) {
            myList = new ArrayList<localPicItem>();
        }
        if (myPicList == null) {
            myPicList = new ArrayList<localPicItem>();
        }
        // The lists are emptied before copying, so the adapter keeps its own lists; a null
        // argument leaves that list empty.
        clearMyList();
        if (videoList != null) {
            myList.addAll(videoList);
        }
        if (picList != null) {
            myPicList.addAll(picList);
        }
    }

    public void clearMyList() {
        if (myList != null) {
            myList.clear();
        }
        if (myPicList != null) {
            myPicList.clear();
        }
    }

    public int getMyState() {
        return myState;
    }

    public void setMyState(int myState) {
        // Every call drops the current selection, even when the state passed is the one already
        // set.
        if (deleteList == null) {
            deleteList = new ArrayList<localPicItem>();
        } else {
            deleteList.clear();
        }

        if (deletePicList == null) {
            deletePicList = new ArrayList<localPicItem>();
        } else {
            deletePicList.clear();
        }
        this.myState = myState;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (myList == null) {
            return null;
        }

        final localPicItem item = myList.get(position);

        if (item == null) {
            return null;
        }
        Holder h;
        if (convertView == null) {
            convertView = View.inflate(myContext, R.layout.item_local_video, null);
            h = new Holder();
            h.myImageView = (ImageView)convertView.findViewById(R.id.imageview);
            h.myCheckBox = (CheckBox)convertView.findViewById(R.id.checkbox);
            h.myTextviewTime = (TextView)convertView.findViewById(R.id.textview_time);
            h.myButton = (Button)convertView.findViewById(R.id.button);

            convertView.setTag(h);
        } else {
            h = (Holder)convertView.getTag();
        }

        h.myTextviewTime.setText(getCreateTime(item.fileTime));
        ImageLoader.getInstance().displayImage(null, h.myImageView); // clears a recycled row's thumbnail; dealPic loads this video's
        dealPic(LOADPIC, item.fileName, h.myImageView);

        h.myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPlayActivity(item.fileName);
            }
        });

        // Ticking a video also ticks its thumbnail picture, so doDelete removes both files;
        // unticking takes both out again.
        h.myCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!deleteList.contains(item)) {
                        deleteList.add(item);
                    }

                    dealPic(ADDPIC, item.fileName, null);
                } else {
                    if (deleteList.contains(item)) {
                        deleteList.remove(item);
                    }

                    dealPic(REMONEPIC, item.fileName, h.myImageView);
                }
            }
        });
        // A recycled row shows this item's tick, not the last row's.
        h.myCheckBox.setChecked(deleteList != null && deleteList.contains(item));

        // Checkboxes appear only in selection mode, so rows can only be ticked after
        // setMyState(1).
        if (myState == 0) {
            h.myCheckBox.setVisibility(View.GONE);
        } else if (myState == 1) {
            h.myCheckBox.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class Holder {
        public ImageView myImageView;
        public CheckBox myCheckBox;
        public TextView myTextviewTime;
        public Button myButton;
    }

    /**
     * Opens the player with the video's path in the "filePath" extra; an empty name opens nothing.
     */
    private void jumpToPlayActivity(String fileName) {
        if (TextUtils.isEmpty(fileName)){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(myContext, PlayLocalVideoActivity.class);
        intent.putExtra("filePath", fileName);
        myContext.startActivity(intent);
    }

    /**
     * Works on the selections made since the last setMyState; a video that is no longer in myList
     * still has its file deleted.
     */
    public void doDelete() {
        if (deleteList != null && deleteList.size() > 0) {
            for (localPicItem lpi : deleteList) {
                if (myList.contains(lpi)) {
                    myList.remove(lpi);
                }
                FileUtils.deleteFile(lpi.fileName, myContext);
            }
        }

        if (deletePicList != null && deletePicList.size() > 0) {
            for (localPicItem lpi : deletePicList) {
                if (myPicList.contains(lpi)) {
                    myPicList.remove(lpi);
                }

                FileUtils.deleteFile(lpi.fileName, myContext);
            }
        }
    }

    private void dealPic(int doing, String fileName, ImageView view) {
        localPicItem targetItem = getPicItem(fileName);
        if (targetItem == null) {
            return;
        }

        switch (doing) {
            case ADDPIC:
                if (!deletePicList.contains(targetItem)) {
                    deletePicList.add(targetItem);
                }
                break;

            case REMONEPIC:
                if (deletePicList.contains(targetItem)) {
                    deletePicList.remove(targetItem);
                }
                break;

            case LOADPIC:
                if (!TextUtils.isEmpty(targetItem.fileName) && view != null && FileUtils.isFileExist(targetItem.fileName)) {
                    ImageLoader.getInstance().displayImage("file://"+targetItem.fileName, view);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the first picture whose name matches videoName by vEqualsP, or null for an empty
     * name or when nothing matches.
     */
    private localPicItem getPicItem(String videoName) {
        if (myPicList == null || TextUtils.isEmpty(videoName)) {
            return null;
        }

        for (localPicItem item : myPicList) {
            if (vEqualsP(videoName, item.fileName)) {
                return item;
            }
        }

        return null;
    }

    // A video and a picture match when both file names have two "_" parts with the same first part
    private boolean vEqualsP(String videoName, String picName) {
        boolean result =false;
        if (TextUtils.isEmpty(videoName) || TextUtils.isEmpty(picName)) {
            return result;
        }

        // Only the name after the last path separator is split: "/a/1000_x.mp4" gives ["1000",
        // "x.mp4"] and matches "/b/1000_y.jpg", while "1000_x_y.mp4" has three parts and matches
        // nothing.
        String[] videoN = new File(videoName).getName().split("_");
        String[] videoP = new File(picName).getName().split("_");

        if (videoN.length == 2 && videoP.length == 2) {
            result = TextUtils.equals(videoN[0], videoP[0]);
        }

        return result;
    }

    /**
     * Returns null unless the text splits into exactly two "_" parts. For "1000_x" the first part
     * is read as 1000 ms after the epoch and formatted in the device's time zone; a non-numeric
     * first part makes Long.parseLong throw NumberFormatException.
     */
    private String getCreateTime(String videoTime) {
        if (!TextUtils.isEmpty(videoTime)){
            String[] times = videoTime.split("_");
            if (times.length == 2) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                return simpleDateFormat.format(Long.parseLong(times[0]));
            }
        }

        return null;
    }
}

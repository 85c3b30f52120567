/*
 * Shows local picture files as thumbnails loaded by Universal Image Loader, each with a check box.
 * setMyList replaces the items. setMyState switches between state 0, where check boxes are hidden,
 * and state 1, where they are shown, and it empties the pending-delete list. Ticking a box adds
 * its item to deleteList, and doDelete removes each ticked item from the list and deletes its
 * file. deleteList is created by setMyState, so setMyState has to run before rows are bound.
 */
package com.vv.jiaweishi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.entity.localPicItem;
import com.vv.jiaweishi.utils.FileUtils;

import java.util.ArrayList;

public class LocalPicAdapter extends BaseAdapter {

	private static final String TAG = LocalPicAdapter.class.getSimpleName();
	
	private Context myContext = null;

	private ArrayList<localPicItem> myList = null;
	
	/**
	 * A value of 0 hides the check boxes and 1 shows them. For any other value, getView leaves the
	 * visibility unchanged.
	 */
	private int myState = 0;
	
	/**
	 * Holds the items ticked for deletion and stays null until setMyState first runs. Every state
	 * change empties it, so leaving and re-entering selection mode drops earlier ticks.
	 */
	private ArrayList<localPicItem> deleteList = null;
	
	public LocalPicAdapter(Context context) {
		myContext = context;
		// The image loader is a process-wide singleton, so default settings are applied only if
		// nothing has initialized it yet.
		if(!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(myContext).build();
			ImageLoader.getInstance().init(config);
		}
		
		if(myList == null) {
			myList = new ArrayList<localPicItem>();
		}
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller has to redraw.
	 */
	public void setMyList(ArrayList<localPicItem> list) {
		if(myList == null) {
			myList = new ArrayList<localPicItem>();
		}
		clearMyList();
		if(list != null) {
			myList.addAll(list);
		}
	}
	
	public void clearMyList() {
		if(myList != null) {
			myList.clear();
		}		
	}
	
	public int getMyState() {
		return myState;
	}

	public void setMyState(int myState) {
		if(deleteList == null) {
			deleteList = new ArrayList<localPicItem>();
		} else {
			deleteList.clear();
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
		View view = null;
		if(myList != null) {
			final localPicItem item = myList.get(position);
			if(item != null) {
				Holder h = null;
				if (convertView == null) {
					convertView = View.inflate(myContext,R.layout.item_local_pic, null);
					h = new Holder();
					h.myImageView = (ImageView)convertView.findViewById(R.id.imageview);
					h.myCheckBox = (CheckBox)convertView.findViewById(R.id.checkbox);
					
					convertView.setTag(h);
				} else {
					h = (Holder)convertView.getTag();
				}
				
				if(!TextUtils.isEmpty(item.fileName) && FileUtils.isFileExist(item.fileName)) {
					ImageLoader.getInstance().displayImage("file://" + item.fileName, h.myImageView);
				} else {
					ImageLoader.getInstance().displayImage(null, h.myImageView); // clears a recycled row's picture
				}
				h.myImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FileUtils.jumpToGallery(myContext, item.fileName);
					}
				});
				
				// The new listener is attached before setChecked below. Restoring the tick
				// therefore fires it for this same item, and it only re-adds or re-removes what
				// deleteList already records.
				h.myCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked) {
							if(!deleteList.contains(item)) {
								deleteList.add(item);
							}
						} else {
							if(deleteList.contains(item)) {
								deleteList.remove(item);
							}
						}
					}
				});
				// A recycled row shows this item's tick, not the last row's.
				h.myCheckBox.setChecked(deleteList != null && deleteList.contains(item));
				if(myState == 0) {
					h.myCheckBox.setVisibility(View.GONE);
				} else if(myState == 1) {
					h.myCheckBox.setVisibility(View.VISIBLE);
				}
				view = convertView;
			}
		}
		return view;
	}

	/**
	 * Removes each ticked item from the list and deletes its file through FileUtils. For five
	 * items with two ticked, three items remain and two files are deleted. deleteList itself is
	 * kept, and no redraw is triggered here.
	 */
	public void doDelete() {
		if(deleteList != null && deleteList.size() > 0) {
			for(localPicItem lpi : deleteList) {
				if(myList.contains(lpi)) {
					myList.remove(lpi);
				}
				FileUtils.deleteFile(lpi.fileName,myContext);
			}
		}
	}
	
	public class Holder{
		public ImageView myImageView;
		public CheckBox myCheckBox;
	}

}

/*
 * Backs the move-to-group dialog, where each row shows a group name and a check image driven by
 * the item's ifMoveCheck flag. checkItem sets the flag on the chosen position, clears it on every
 * other item and redraws. getCheckItem then reads back the first flagged group.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.view.cams.listview_group_item;

import java.util.ArrayList;

/**
 * 更换分组对话框的适配器
 * 
 */
public class DlgMoveGroupAdapter extends BaseAdapter {
	private Activity mContext;  
    private ArrayList<listview_group_item> mList;
    
	public DlgMoveGroupAdapter(Activity context, ArrayList<listview_group_item> list){
		mContext=context;
		mList=list;
	}

	@Override
    public int getCount() {
		return mList.size();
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
		listview_group_item mItem = mList.get(position);
		if(mItem != null){
			Holder h = null; 
			if (convertView == null){
				convertView = View.inflate(mContext,R.layout.item_dlg_move_group, null);
				h = new Holder();
				h.dlgCb = convertView.findViewById(R.id.dlg_cb);
				h.dlgName = (TextView)convertView.findViewById(R.id.dlg_move_name);
				convertView.setTag(h);
			}else{
				h = (Holder) convertView.getTag();
			}
			h.dlgName.setText(mItem.name);
			// The check image is picked from ifMoveCheck on every bind, so a recycled row never
			// keeps the previous group's state.
			if (mItem.ifMoveCheck) {
				h.dlgCb.setBackgroundResource(R.drawable.png_checked);
			} else {
				h.dlgCb.setBackgroundResource(R.drawable.png_nocheck);
			}
			view = convertView;
		}
		return view;
	}
	
	class Holder{
		public TextView dlgName;
		public View dlgCb;
	}
	
	/**
	 * Positions outside 0 to count-1 return without touching any flag. For three groups and
	 * position 1, the flags become false, true, false.
	 */
	public void checkItem(int posation){
		if (posation < 0 || posation >= getCount()){
			return;
		}
		for (int i = 0; i < getCount(); i++) {
			if (i == posation)
				mList.get(i).ifMoveCheck=true;
			else 
				mList.get(i).ifMoveCheck = false;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first flagged group in list order. It returns null when nothing is flagged or
	 * the list is empty.
	 */
	public listview_group_item getCheckItem() {
		listview_group_item cItem= null;
		for (int i = 0; i < getCount(); i++) {
			cItem = mList.get(i);
			if (cItem.ifMoveCheck)
				return cItem;
		}
		return null;
	}
}

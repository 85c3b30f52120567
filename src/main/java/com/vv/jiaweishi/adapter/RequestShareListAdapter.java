/*
 * Shows one text row per user in a share-request list, each with the user's name field.
 */
package com.vv.jiaweishi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vv.jiaweishi.R;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.user;

public class RequestShareListAdapter extends BaseAdapter {
	private ArrayList<user> mList;
	private Context mContext;
	
	/**
	 * Keeps the caller's list itself, so changes to it show once the list view is refreshed; a
	 * null list makes getCount throw NullPointerException.
	 */
	public RequestShareListAdapter(Context context, ArrayList<user> list) {
		mContext = context;
		mList = list;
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
		user item = mList.get(position);
		// A null entry in the list produces no row view.
		if (item == null) {
	    	return null;
	    }
		Holder h;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_requestlist, null);
			h = new Holder();
			h.tvUserId = (TextView)convertView.findViewById(R.id.requestlist_tv_new);
			
			convertView.setTag(h);
		} else {
			h = (Holder)convertView.getTag();
		}
		
		h.tvUserId.setText(item.user);
		
		return convertView;
	}
	
	class Holder {
		public TextView tvUserId;
	}

}

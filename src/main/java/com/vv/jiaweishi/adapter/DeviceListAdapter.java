/*
 * Shows the devices of a c2s_searchDev result as rows of device id and IP address, reusing row
 * views through the Holder kept in each view's tag.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vv.jiaweishi.R;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.c2s_searchDev;

/**
 * 设备列表适配器
 * 
 */
public class DeviceListAdapter extends BaseAdapter {
	
	private Activity mContext;  
    private ArrayList<c2s_searchDev.Dev> mList;
	
	/**
	 * The list is stored by reference with no null check, so getCount and getView need a non-null
	 * list.
	 */
	public DeviceListAdapter(Activity context, ArrayList<c2s_searchDev.Dev> list){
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
		c2s_searchDev.Dev cd = mList.get(position);
		// A null device entry makes getView return null rather than a row.
		if(cd != null){
			Holder h = null; 
			if (convertView == null){
				convertView = View.inflate(mContext,R.layout.item_dlg_device_list, null);
				h = new Holder();
				h.tvDevid = (TextView)convertView.findViewById(R.id.tv_devid);
				h.tvDevip = (TextView)convertView.findViewById(R.id.tv_devip);
				convertView.setTag(h);
			}else{
				h = (Holder) convertView.getTag();
			}
			h.tvDevid.setText(cd.dev_id);
			h.tvDevip.setText(cd.ip);
			view = convertView;
		}
		return view;
	}
	
	class Holder{
		public TextView tvDevid, tvDevip;
	}

	
}

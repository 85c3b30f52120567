/*
 * Shows blacklisted users by name and lets each one be removed. setList copies a new list into the
 * adapter's own list and redraws. getView binds a name and a delete label whose click opens a
 * confirmation dialog. On OK, doDeleteBlackFriend shows a progress dialog and sends a
 * remove-relation request through the shared onvif_c2s_interface singleton, with the name and
 * password held by SaveParammeter.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 黑名单列表适配器
 * 用于显示黑名单列表。
 * 
 */
public class FriendsBlackAdapter extends BaseAdapter {
	
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	
	private Activity mContext;  
    private ArrayList<item_relations> mList;
	
	public FriendsBlackAdapter(Activity context){
		mContext=context;
        mList=new ArrayList<item_relations>();
	}
	
	/**
	 * Contents are copied, not shared, and a null argument leaves the adapter empty.
	 * notifyDataSetChanged makes the list view rebind its rows.
	 */
	public void setList(ArrayList<item_relations> list) {
        if (mList != null) {
        	mList.clear();
        }
        if (list != null) {
        	mList.addAll(list);
        }
        this.notifyDataSetChanged();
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
		if(getCount() > 0){
			final item_relations ir = mList.get(position);
			// A null entry makes getView return null instead of a row.
			if(ir != null){
				Holder h = null; 
				if (convertView == null){
					convertView = View.inflate(mContext,R.layout.item_friends_black, null);
					h = new Holder();
					h.friends_tv_name = (TextView)convertView.findViewById(R.id.friends_tv_name);
					h.friends_tv_delete = (TextView)convertView.findViewById(R.id.friends_tv_delete);
					convertView.setTag(h);
				}else{
					h = (Holder) convertView.getTag();
				}
				h.friends_tv_name.setText(ir.user);
				// The listener is set on every bind so that a recycled row deletes the user it now
				// shows.
				h.friends_tv_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						doDeleteBlackFriend(ir);
					}
				});
				view = convertView;
			}
		}
		return view;
	}
	
	class Holder{
		public TextView friends_tv_name,friends_tv_delete;
	}
	
	private void doDeleteBlackFriend(final item_relations item) {
		new AlertDialog.Builder(mContext)  
        .setTitle(R.string.sure_delete_blackfriend)  
        .setIcon(android.R.drawable.ic_dialog_info)  
        .setPositiveButton(mContext.getText(android.R.string.ok),  
                new DialogInterface.OnClickListener() {  
                    
                    @Override  
                    public void onClick(DialogInterface dialog, int which) { 
                    	//点击事件                       
                    	ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_delete_friend));
                		// The request names only the user to remove. It uses the same remove call
                		// that FriendsAdapter uses for friends, and the progress text reuses the
                		// friend-deletion string.
                		onvif_c2s.c2s_remove_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),
	                			item.user);
                    }  
                })  
        .setNegativeButton(mContext.getText(android.R.string.cancel), null)  
        .show();  
	}


}

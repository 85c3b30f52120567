/*
 * Lists users by name and lets the user move one onto the blacklist. getView binds each
 * item_relations row and sets a click on its rl_black layout that calls doBlackFriend, which asks
 * for confirmation in an AlertDialog. On OK it calls cancleDialog on the owning FriendsActivity,
 * shows a progress dialog and sends a modify-relation request. The request goes through the shared
 * onvif_c2s_interface singleton, using the name and password held by SaveParammeter.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.FriendsActivity;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 黑名单列表适配器
 * 用于设置黑名单
 * 
 */
public class AddBlackAdapter extends BaseAdapter {
	
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	
	private Activity mContext;  
    private ArrayList<item_relations> mList;
    
    FriendsActivity mParent;
	
	/**
	 * A null list is replaced with an empty one so getCount never reads null. A non-null list is
	 * kept by reference, so the adapter reads the caller's own list.
	 */
	public AddBlackAdapter(Activity context, ArrayList<item_relations> list,FriendsActivity fa){
		mContext=context;
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<item_relations>();
        }
        mParent = fa;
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
					// The shared row layout has a delete label. It is hidden once when the row is
					// created, and recycled rows keep it hidden.
					convertView.findViewById(R.id.friends_tv_delete).setVisibility(View.GONE);
					h.rlBlack = (RelativeLayout)convertView.findViewById(R.id.rl_black);
					convertView.setTag(h);
				}else{
					h = (Holder) convertView.getTag();
				}
				h.friends_tv_name.setText(ir.user);
				// The listener is replaced on every bind so that a recycled row acts on the item
				// it now shows, not the one it first held.
				h.rlBlack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						doBlackFriend(ir);
					}
				});
				view = convertView;
			}
		}
		return view;
	}
	
	class Holder{
		public TextView friends_tv_name,friends_tv_delete;
		public RelativeLayout rlBlack;
	}
	
	
	private void doBlackFriend(final item_relations item) {
		new AlertDialog.Builder(mContext)  
        .setTitle(R.string.sure_black_friend)  
        .setIcon(android.R.drawable.ic_dialog_info)  
        .setPositiveButton(mContext.getText(android.R.string.ok),  
                new DialogInterface.OnClickListener() {  
                    
                    @Override  
                    public void onClick(DialogInterface dialog, int which) { 
                    	//点击事件
                        mParent.cancleDialog();
                    	ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_add_blackfriend));
                    	
                    	// The request carries the tapped user's name, relation value 2 and the
                    	// item's memo. A null or empty memo is sent as an empty string.
                    	onvif_c2s.c2s_modify_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),
	                    			item.user,2,TextUtils.isEmpty(item.memo)?"":item.memo);
                    }  
                })  
        .setNegativeButton(mContext.getText(android.R.string.cancel), null)  
        .show();  
	}
	
}

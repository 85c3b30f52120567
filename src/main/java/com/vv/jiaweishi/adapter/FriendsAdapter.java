/*
 * Shows the user's relations and acts on them through the shared onvif_c2s_interface, using the
 * name and password saved in SaveParammeter. setList copies a new list into the adapter's own list
 * and redraws. getView shows agree and refuse buttons for status 0, and a delete label plus a
 * tappable memo for status 1. Each action sends a modify or remove request, either directly or
 * after a confirmation or input dialog. updateMark and cancleDialog share the dlg field, so only
 * one memo dialog exists at a time.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 朋友列表适配器。
 * 用于显示朋友列表。
 * 
 */
public class FriendsAdapter extends BaseAdapter {
	
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	
	/**
	 * Holds the memo dialog while it is open. Null means none is shown, and updateMark checks this
	 * before building a new one.
	 */
	private Dialog dlg =null;
	/**
	 * Holds the content view of the memo dialog. It is replaced each time updateMark builds a
	 * dialog; getView uses its own local variable instead.
	 */
	private View view=null;
	
	private Activity mContext;  
    private ArrayList<item_relations> mList;
	
	public FriendsAdapter(Activity context){
		mContext=context;
        mList=new ArrayList<item_relations>();
	}
	
	/**
	 * Items are copied into the adapter's own list, so later changes to the caller's list have no
	 * effect until setList runs again. A null argument leaves the adapter empty.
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
			if(ir != null){
				Holder h = null; 
				if (convertView == null){
					convertView = View.inflate(mContext,R.layout.item_friends, null);
					h = new Holder();
					h.friends_tv_name = (TextView)convertView.findViewById(R.id.friends_tv_name);
					h.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
					h.friends_tv_delete = (TextView)convertView.findViewById(R.id.friends_tv_delete);
					h.tv_mark = (TextView)convertView.findViewById(R.id.tv_mark);
					h.btn_agree=(Button)convertView.findViewById(R.id.btn_agree);
					h.btn_refuse=(Button)convertView.findViewById(R.id.btn_refuse);
					convertView.setTag(h);
				}else{
					h = (Holder) convertView.getTag();
				}
				h.friends_tv_name.setText(ir.user);
				// Visibility and listeners are set in both branches because rows are recycled. A
				// row whose status is neither 0 nor 1 keeps whatever its previous bind left.
				if(ir.status==0)//添加了你，但是你还没添加，你可同意你可拒绝
				{
					h.btn_agree.setVisibility(View.VISIBLE);
					h.btn_agree.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

	                    	// Accepting sends relation value 1, the status the next branch renders
	                    	// as a friend, together with the item's memo, with null turned into an
	                    	// empty string.
	                    	onvif_c2s.c2s_modify_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),
	                    			ir.user,1,TextUtils.isEmpty(ir.memo)?"":ir.memo);
						}
					});
					h.btn_refuse.setVisibility(View.VISIBLE);
					h.btn_refuse.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							// Refusing removes the relation at once, with no confirmation dialog.
							onvif_c2s.c2s_remove_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),
		                			ir.user);
						}
					});
					h.friends_tv_delete.setVisibility(View.GONE);
					h.tv_name.setVisibility(View.GONE);
					h.tv_mark.setVisibility(View.GONE);
				}
				else if(ir.status==1)//好友,可修改备注，可删除
				{
					h.btn_agree.setVisibility(View.GONE);
					h.btn_refuse.setVisibility(View.GONE);
					h.friends_tv_delete.setVisibility(View.VISIBLE);
					h.friends_tv_delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							doDeleteFriend(ir);
						}
					});
					h.tv_name.setVisibility(View.VISIBLE);
					// An empty memo clears the label so that a recycled row does not show another
					// friend's memo.
					if(TextUtils.isEmpty(ir.memo))
						h.tv_name.setText("");
					else
						h.tv_name.setText(ir.memo);
					
					h.tv_mark.setVisibility(View.VISIBLE);
					
					// Tapping the memo label opens the memo editor for this friend.
					h.tv_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateMark(ir);
						}
					});
				}
				view = convertView;
			}
		}
		return view;
	}
	
	class Holder{
		public TextView friends_tv_name,tv_name,friends_tv_delete,tv_mark;
		public Button btn_agree, btn_refuse;
	}
	
	private void doDeleteFriend(final item_relations item) {
		new AlertDialog.Builder(mContext)  
        .setTitle(R.string.sure_delete_friend)  
        .setIcon(android.R.drawable.ic_dialog_info)  
        .setPositiveButton(mContext.getText(android.R.string.ok),  
                new DialogInterface.OnClickListener() {  
                    
                    @Override  
                    public void onClick(DialogInterface dialog, int which) { 
                    	//点击事件                       
                    	ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_delete_friend));
                		onvif_c2s.c2s_remove_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),
                			item.user);
	               	 }  
                })  
        .setNegativeButton(mContext.getText(android.R.string.cancel), null)  
        .show();  
	}
	
	/**
	 * Builds and shows the memo dialog only when none is open, so a second tap while one is
	 * showing does nothing. Back and outside touches cannot dismiss it, so its two buttons are the
	 * only way out, and both end in cancleDialog.
	 */
	private void updateMark(final item_relations item) {
		if(dlg==null)
		{
			view = View.inflate(mContext,R.layout.dlg_rename, null);
			((TextView)view.findViewById(R.id.dlg_title)).setText(R.string.input_friend_memo);
			final EditText et = (EditText)view.findViewById(R.id.rename_et);
			Button btnCancle = (Button)view.findViewById(R.id.rename_btn_cancle);
			btnCancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					cancleDialog();
				}
			});
			Button btnSure = (Button)view.findViewById(R.id.rename_btn_sure);
			btnSure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// A blank or all-space entry just closes the dialog. Otherwise the trimmed
					// memo is sent with the friend's current status, so the request changes only
					// the memo.
					String memo = et.getText().toString().trim();
	              	if(!TextUtils.isEmpty(memo)){
	              		//---- 修改备注 ----//
	              		ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_update_friend));
	              		cancleDialog();
	                	onvif_c2s.c2s_modify_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),
	                			item.user,item.status,memo);
	              	}else{
	              		cancleDialog();
	              	}
				}
			});
			
			dlg=new Dialog(mContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
		}
	}
	
	/**
	 * Cancels the dialog and forgets it so the next updateMark builds a fresh one. With no dialog
	 * open it does nothing.
	 */
	private void cancleDialog() {
		if (dlg!= null) {
			dlg.cancel();
			dlg=null;
		}
		
	}

}

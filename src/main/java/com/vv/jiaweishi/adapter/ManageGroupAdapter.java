/*
 * Lists camera groups and, under each opened group, its cameras, and turns row taps into group and
 * camera changes sent through onvif_c2s_interface. mList is the full list taken from the
 * listview_group_array singleton, and showList holds the visible rows: the group items
 * (m_item_type 0) plus the children of each opened group, placed right after it. Group rows open
 * and close and can be renamed or deleted, while camera rows (m_item_type 1) open a dialog to pick
 * a target group. The requests only show a progress dialog here, and RefreshAdapter rebuilds
 * showList from the singleton with every group closed.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.view.cams.listview_group_item;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.group_item;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class ManageGroupAdapter extends BaseAdapter {
	private static final String TAG = ManageGroupAdapter.class.getSimpleName();
	private Activity mContext;
	private ArrayList<listview_group_item> mList;
	/**
	 * Visible rows; while it is empty, getCount and getView fall back to mList.
	 */
	private ArrayList<listview_group_item> showList;
	
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	String strName = null;
	/**
	 * Shared by the rename and move dialogs, so while one is open the other does not build its
	 * content; cancleDialog sets it back to null.
	 */
	Dialog dlg = null;
	View view = null;
	private ArrayList<listview_group_item> moveList = null;
	DlgMoveGroupAdapter dlgAdapter;
	EditText etName;
	
	public ManageGroupAdapter(Activity context) {
		mContext = context;
		init();
	}
	
	private void init() {
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<listview_group_item>();
		}
		
		initShowList();
		
	}
	
	/**
	 * Marks every item closed so that a rebuilt showList, which holds groups only, matches the
	 * open-or-closed icons.
	 */
	public void initState() {
		int iSize = mList.size();
		for (int i = 0; i < iSize; i++) {
			mList.get(i).ifGroupOpen2 = false;
		}
	}
	
	public void RefreshAdapter() {
		initShowList();
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the closed view: every type-0 item in the singleton's order. If there are items but
	 * none is a group, one group row is made from getGroupItem.
	 */
	private void initShowList() {
		if (showList != null) {
			showList.clear();
		} else {
			showList = new ArrayList<listview_group_item>();
		}
		
		mList = listview_group_array.getInstance(mContext).getList();

		initState();
		if (mList != null) {
			
			listview_group_item mitem = null;
			int mSize = mList.size();
			if (mSize > 0) {
				for (int i = 0; i < mSize; i++) {
					mitem = mList.get(i);
					if (mitem.m_item_type == 0) {
						showList.add(mitem);
					}
				}
				if (showList.size() < 1) {
					group_item gi = listview_group_array.getInstance(mContext).getGroupItem();
					if (gi != null) {
						listview_group_item item = new listview_group_item(0, gi.id, gi.name, gi.type, "", gi.shared);
						showList.add(item);
					}
				}
				
				return;
			}
		}
	}
	
	/**
	 * Empties both lists; a later RefreshAdapter reloads mList from the singleton.
	 */
	public void doClear() {
		if (mList != null) {
			mList.clear();
		}
		
		if (showList != null) {
			showList.clear();
		}
	}

	@Override
	public int getCount() {
		return showList.size() > 0 ? showList.size() : mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		listview_group_item mItem;

		if (showList.size() > 0) {
			mItem = showList.get(position);
		} else {
			mItem = mList.get(position);
		}
		
		if (mItem == null) {
			return null;
		}
		
		
		Holder h;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_manage_group, null);
			h = new Holder();
			h.ivMenu = (ImageView)convertView.findViewById(R.id.iv_menu);
			h.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			h.btnRight = (Button)convertView.findViewById(R.id.btn_right);
			h.rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_item);
			h.pad = h.tvName.getPaddingTop(); // the layout's padding, all round
			
			convertView.setTag(h);
		} else {
			h = (Holder)convertView.getTag();
		}
		
		// The first row has no delete button and, for a group, a plain name, so it can be neither
		// deleted nor renamed.
		if (position == 0) {
			h.btnRight.setVisibility(View.GONE);
		} else {
			h.btnRight.setVisibility(View.VISIBLE);
		}
		
		h.tvName.setText(mItem.name);
		if (mItem.m_item_type == 0) {
			h.tvName.setPadding(h.pad, h.pad, h.pad, h.pad); // a recycled camera row is indented
			if (position != 0) {
				h.tvName.setBackgroundResource(R.drawable.group_item_name_bc);
				h.tvName.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doChangGroupName(mItem);
					}
				});
			} else {
				h.tvName.setBackgroundResource(R.color.white);
				h.tvName.setOnClickListener(null);
			}
			h.rl_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openGroup(position);
				}
			});

			// The icon shows the state openGroup will toggle on the next tap of this row.
			if (mItem.ifGroupOpen2) {
				h.ivMenu.setImageResource(R.drawable.png_group_right);
			} else {
				h.ivMenu.setImageResource(R.drawable.png_group_left);
			}
			h.ivMenu.setVisibility(View.VISIBLE);
			
			h.btnRight.setBackgroundResource(R.drawable.png_delete);
			h.btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doDeleteGroup(mItem);
				}
			});
			
		} else if (mItem.m_item_type == 1) {
			h.rl_item.setOnClickListener(null); // a recycled group row's openGroup listener
			h.tvName.setBackgroundResource(R.color.white);
			h.tvName.setOnClickListener(null);
			// Camera rows use a fixed 35 px left indent and no other padding, which the group
			// branch undoes with pad.
			h.tvName.setPadding(35, 0, 0, 0);
			
			h.ivMenu.setVisibility(View.GONE);
			h.btnRight.setBackgroundResource(R.drawable.png_btn_next_grey);
			h.btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDidlog(mItem);
				}
			});
			
		}

		return convertView;
	}
	
	class Holder {
		public ImageView ivMenu;
		public TextView tvName;
		public Button btnRight;
		public RelativeLayout rl_item;
		public int pad;
	}
	
	/**
	 * Toggles the group at this visible position. Closing removes from showList each row whose
	 * parentid is the group's id; opening inserts the group's children from mList right after it,
	 * in mList order.
	 */
	private void openGroup(int posation) {
		if (posation < 0 || posation >= getCount()) {
			return;
		}
		
		listview_group_item item = showList.get(posation);
		if (item.ifGroupOpen2) {
			item.ifGroupOpen2 = false;
			//收起
			int camSize = showList.size();
			// After a removal the list shrinks, so the size is reread and i steps back to recheck
			// the row that moved into place.
			for (int i = 0; i < camSize; i++) {
				listview_group_item delItem = showList.get(i);
				if (!TextUtils.isEmpty(delItem.parentid) && delItem.parentid.equals(item.id)) {
					showList.remove(delItem);
					camSize = showList.size();
					if (i > 0) {
						i--;
					}
				}
			}
		} else {
			item.ifGroupOpen2 = true;
			
			int alllSize = mList.size();
			// posation advances with each insert so the children keep their order: for a group at
			// 2 with children A and B, A goes to 3 and B to 4.
			for (int i = 0; i < alllSize; i++) {
				listview_group_item all = mList.get(i);
				if (!TextUtils.isEmpty(all.parentid) && all.parentid.equals(item.id)) {
					posation++;
					showList.add(posation, all);
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	//弹框，是否确认删除分组
	private void doDeleteGroup(final listview_group_item item) {
		// Only asks for confirmation and sends the delete request with the saved user name,
		// password and g_sn; showList and mList are not changed here.
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.ensure_delete)
		.setIcon(android.R.drawable.ic_dialog_info )
		.setPositiveButton(mContext.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {					
				ProgressDialogUtil.getInstance().showDialog(mContext,
						mContext.getResources().getString(R.string.delete_group_ing));
				onvif_c2s.c2s_delete_group_fun(sp.getStrUserName(), sp.getStrUserPass(),
						listview_group_array.getInstance(mContext).getG_sn(), item.id, item.parentid, null);
			}})
			.setNegativeButton(mContext.getText(android.R.string.cancel), null)
			.show(); 
	}
	
	
	//弹框，修改分组名
	private void doChangGroupName(listview_group_item item) {
		// The dialog's content is built only when no dialog is open, so a tap while one is showing
		// does nothing.
		if(dlg == null) {
			view = View.inflate(mContext, R.layout.dlg_rename, null);
			etName = (EditText) view.findViewById(R.id.rename_et);
			etName.setText(item.name);  //设置当前分组的名字
			//取消
			view.findViewById(R.id.rename_btn_cancle).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancleDialog();
				}
			});
			//确认
			view.findViewById(R.id.rename_btn_sure).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					strName = etName.getText().toString();
					// An empty name shows a toast and keeps the dialog open; otherwise the dialog
					// closes before the rename request is sent.
					if (TextUtils.isEmpty(strName)) {
						ToastUtils.showShort(mContext, R.string.group_name_null);
					} else {
						cancleDialog();
						ProgressDialogUtil.getInstance().showDialog(mContext,
								mContext.getResources().getString(R.string.change_group_name_ing));
						//调用云端修改服务器数据
						onvif_c2s.c2s_rename_group_fun(sp.getStrUserName(), sp.getStrUserPass(),
								listview_group_array.getInstance(mContext).getG_sn(), strName, item.id, null);
					}
				}
			});
			
			dlg = new Dialog(mContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
		}
	}
	
	//弹框，选择目标分组
	private void showDidlog(final listview_group_item item) {
		// The move targets are the group rows in showList at the time the dialog opens.
		if (dlg == null) {
			
			if (moveList == null) {
				moveList = new ArrayList<listview_group_item>();
			} else {
				moveList.clear();
			}
			
			listview_group_item moveItem = null;
			int moveSize = showList.size();
			for (int i = 0; i < moveSize; i++) {
				moveItem = showList.get(i);
				if (moveItem.m_item_type == 0) {
					moveList.add(moveItem);
				}
			}
			
			
			dlgAdapter = new DlgMoveGroupAdapter(mContext, moveList);
			
			view = View.inflate(mContext, R.layout.dlg_move_group, null);
			ListView moveListView = (ListView)view.findViewById(R.id.move_list);
			moveListView.setAdapter(dlgAdapter);
			moveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dlgAdapter.checkItem(position);
				}
			});
			//取消
			view.findViewById(R.id.move_btn_cancle).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancleDialog();
				}
			});
			//确认
			view.findViewById(R.id.move_btn_sure).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing happens until a group has been checked in the dialog list; the
					// request carries the camera's id and type and the chosen group's id.
					listview_group_item cItem = dlgAdapter.getCheckItem();
					if (cItem != null) {
						cancleDialog();
						ProgressDialogUtil.getInstance().showDialog(mContext,
								mContext.getResources().getString(R.string.move_group_ing));
						//调用云端接口修改服务器数据
						onvif_c2s.c2s_move_cam_fun(sp.getStrUserName(), sp.getStrUserPass(),
								listview_group_array.getInstance(mContext).getG_sn(), item.id, cItem.id, "", item.type);
					}
					
				}
			});
		}
		dlg = new Dialog(mContext, R.style.style_dlg_groupnodes);
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}
	
	/**
	 * Setting dlg to null lets the next rename or move dialog build its content again.
	 */
	private void cancleDialog() {
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}
}

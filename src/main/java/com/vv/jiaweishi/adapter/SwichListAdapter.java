/*
 * Lists the remote-controlled switches of an external sensor and lets the user toggle or rename
 * each one. Each row's layout is chosen by swichStatus: -1 and -2 use fixed layouts, and any other
 * value gives a switch row, shown as on when it is 1. Toggling or renaming shows a progress dialog
 * and sends a command through onvif_c2s_interface with the connector given at construction. The
 * item itself is not changed, so new data must arrive through doRefresh before a row shows the
 * result.
 */
package com.vv.jiaweishi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.entity.swichItem;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.ToastUtils;

import java.util.ArrayList;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class SwichListAdapter extends BaseAdapter
{
	private static final String TAG = SwichListAdapter.class.getSimpleName();
	private Context myContext;
	private ArrayList<swichItem> mList = null;
	/**
	 * Connection handle passed as the first argument of every command sent.
	 */
	private long myConnector;
	private onvif_c2s_interface c2s_interface = onvif_c2s_interface.getInstance();
	/**
	 * Rename dialog state shared by showRenameDialog, showRename and cancleDialog.
	 */
	EditText etInfo;
	Dialog dlg = null;
	View view = null;
	
	public SwichListAdapter(Context context, ArrayList<swichItem> swichList,long connector)
	{
		this.myContext = context;
		this.mList = swichList;
		this.myConnector = connector;
	}
	
	public void doRefresh(ArrayList<swichItem> swichList)
	{
		if(this.mList != null)
		{
			this.mList.clear();
		}
		this.mList = swichList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, and each call inflates the layout that matches the row's
		// swichStatus.
		View mView = null;
		if(mList != null)
		{
			final swichItem item = mList.get(position);
			if(null == item)
			{
				return mView;
			}
			if(item.swichStatus == -1)
			{
				mView = View.inflate(myContext, R.layout.item_swich_pop2, null);
			}
			else if(item.swichStatus == -2)
			{
				mView = View.inflate(myContext, R.layout.item_swich_pop3, null);
				TextView nameText = (TextView)mView.findViewById(R.id.swich_id);
				// Labels the row with the sensor id in parentheses.
				nameText.setText(myContext.getString(R.string.light_swich)+"("+item.swichSensorId+")");
			}
			else
			{
				mView = View.inflate(myContext, R.layout.item_swich_pop, null);
				Holder h = new Holder();
				h.swichName = (TextView)mView.findViewById(R.id.swich_name);
				h.swichId = (TextView)mView.findViewById(R.id.swich_chl);
				h.swichImage1 = (ImageView)mView.findViewById(R.id.swich_image);
				h.swichImage2 = (ImageView)mView.findViewById(R.id.swich_image2);
				mView.setTag(h);
				h.swichName.setText(item.swichName);
				h.swichName.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						showRenameDialog(item);
					}
				});
				h.swichId.setText(myContext.getString(R.string.swich)+item.swichChl);
				if(item.swichStatus == 1)
				{
					h.swichImage1.setImageResource(R.drawable.png_swich_on);
					h.swichImage2.setImageResource(R.drawable.switch_on);
				}else
				{
					h.swichImage1.setImageResource(R.drawable.png_swich_off);
					h.swichImage2.setImageResource(R.drawable.switch_off);
				}
				h.swichImage2.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_change_status));
						// Sends the opposite state: 1 when the item is 0, and 0 for any other
						// status.
						if(item.swichStatus == 0)
						{
							c2s_interface.c2d_extSensorRemoteControlSwitch_fun(myConnector, item.cam_chl_id, item.swichSensorId, item.swichChl, 1);
						}else
						{
							c2s_interface.c2d_extSensorRemoteControlSwitch_fun(myConnector, item.cam_chl_id, item.swichSensorId, item.swichChl, 0);
						}
						
					}
				});
			}	
		}
		
		return mView;
	}
	
	/**
	 * Nulling dlg makes the next rename build a fresh view for the item tapped then.
	 */
	private void cancleDialog() {
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}
	class Holder
	{
		public TextView swichName;
		public TextView swichId;
		public ImageView swichImage1;
		public ImageView swichImage2;
	}

	/**
	 * The content view is rebuilt only when no dialog is held; since cancleDialog nulls dlg, each
	 * rename after a close fills the field with the tapped item's name.
	 */
	private void showRenameDialog(final swichItem item) {
		if (dlg == null) {
			showRename(item);
		}
		dlg = new Dialog(myContext, R.style.style_dlg_groupnodes);
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}
	
	private void showRename(final swichItem item)
	{
		view = View.inflate(myContext, R.layout.dlg_rename, null);
		etInfo = (EditText) view.findViewById(R.id.rename_et);
		etInfo.setText(item.swichName);
		TextView tv_title = (TextView)view.findViewById(R.id.dlg_title);
		tv_title.setText(R.string.input_swichname);
		view.findViewById(R.id.rename_btn_sure).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				String strInfo = etInfo.getText().toString().trim();
				if (TextUtils.isEmpty(strInfo)) {
					ToastUtils.show(myContext, R.string.nick_null);
					return;
				}
				// The limit counts encoded bytes rather than characters: under UTF-8, ten
				// three-byte characters make 30 bytes and pass, while eleven make 33 and are
				// refused.
				if (strInfo.getBytes().length > 31) 
				{
					ToastUtils.show(myContext, R.string.max_length);
					return;
				}
				ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_change_name));
				// Sends the new name with the item's current alarm linkage, and closes the dialog
				// without waiting for a reply.
				c2s_interface.c2d_extSensorSetSubChlInfo_fun(myConnector,item.cam_chl_id, item.swichSensorId, item.swichChl, strInfo, item.swichAlarm_linkage);
				cancleDialog();
			}
		});
		view.findViewById(R.id.rename_btn_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancleDialog();
					}
				});
	}
	
}

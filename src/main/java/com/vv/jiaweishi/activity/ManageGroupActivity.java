/*
 * Shows the user's groups in a list and lets the user ask the server to create a new one. The plus
 * button opens a name dialog. A non-empty name sends a create request with the saved user name and
 * password, the group array's g_sn and the current group item's id, while a progress dialog waits.
 * The reply comes back through the update callback registered on listview_group_array in onResume,
 * which passes the result to myhandler. On result 1 the list is refreshed and a flag makes onStop
 * tell MainActivity to refresh too.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.ManageGroupAdapter;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.cams.listview_group_array;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class ManageGroupActivity extends BaseActivity implements View.OnClickListener {
	/** TAG */
	private static final String TAG = ManageGroupActivity.class.getSimpleName();

	//	manage_group 界面
	private Activity mContext;
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	private ListView list;
	private ManageGroupAdapter adapter;

	Dialog dlg = null;
	View view = null;

	/**
	 * Set only after a successful create reply and never cleared here, so once true, every later
	 * onStop of this screen sends the refresh message again.
	 */
	private boolean ifDoRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_group);
		mContext = this;
		init();
	}

	private void init() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		((TextView)findViewById(R.id.text)).setText(mContext.getResources().getText(R.string.groups));

		list = (ListView) findViewById(R.id.list);
		adapter = new ManageGroupAdapter(mContext);
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "-----onResume");
		super.onResume();
		// Registered on each resume so that replies to create requests reach this screen's
		// callback.
		listview_group_array.getInstance(mContext).setUpdateCallback(callback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "-----onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "-----onStop");

		// 只有修改了组 信息，才会去刷新 MainActivity 的相应条目
		if (ifDoRefresh){
			MainActivity.mainHandler.sendEmptyMessage(MainActivity.DO_REFRESH);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_right:	//点击加号按钮
			showAddDialog();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}



	/** 输入框界面 */
	private void showAddDialog(){
		// A dialog is built only when none is open. cancleDialog sets dlg back to null, so each
		// later tap builds a fresh dialog with an empty input field.
		if (dlg == null){
			view = View.inflate(mContext, R.layout.dlg_rename, null);
			final EditText et = (EditText) view.findViewById(R.id.rename_et);
			((TextView) view.findViewById(R.id.dlg_title)).setText(R.string.input_group_name);
			Button btnCancle = (Button) view.findViewById(R.id.rename_btn_cancle);
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//不创建
					cancleDialog();
				}
			});

			Button btnSure = (Button) view.findViewById(R.id.rename_btn_sure);
			// new group
			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String groupName = et.getText().toString().trim();

					// A name that is empty after trimming, such as three spaces, only shows a
					// toast and leaves the dialog open for another try.
					if (TextUtils.isEmpty(groupName)){
						ToastUtils.showShort(mContext, R.string.group_name_null);
					}else{
						// The progress dialog is shown before the input dialog is closed and the
						// request is sent, and it is dismissed only when the update callback
						// delivers a result.
						ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.add_group_ing));
						cancleDialog();
						onvif_c2s.c2s_new_group_fun(sp.getStrUserName(), sp.getStrUserPass(), listview_group_array.getInstance(mContext).getG_sn(), groupName, 
								listview_group_array.getInstance(mContext).getGroupItem().id, "");
					}
				}
			});

			dlg = new Dialog(mContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(false);	//点击外部不取消
			dlg.setCancelable(false);	//点击虚拟键，自己的键
			dlg.show();
		}
	}

	private void cancleDialog(){
		if (dlg != null){
			dlg.cancel();
			dlg = null;
		}
	}



	//---------------------------------------------------------------------------------------------------------------------------------------------
	//-------------------------------------------------------- feedback or refresh UI ----------------------------------------------------------
	listview_group_array.UpdateCallback callback = new listview_group_array.UpdateCallback() {
		@Override
		public void doUpdate(int result) {
			Log.i(TAG, "doUpdate    result=" + result);
			Message m = Message.obtain();
			m.what = 200;
			m.arg1 = result;
			myhandler.sendMessage(m);
		}
	};

	Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				ProgressDialogUtil.getInstance().cancleDialog();
				// Any result other than 1 closes the progress dialog without refreshing the list
				// or setting the refresh flag.
				if (msg.arg1 == 1){
					ifDoRefresh = true;
					adapter.RefreshAdapter();
				}
				break;
			}
		};
	};
}

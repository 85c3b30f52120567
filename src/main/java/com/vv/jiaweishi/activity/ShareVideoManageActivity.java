/*
 * Shows share requests that other users have sent to this user. Each row lets the user refuse or
 * agree to a request. onCreate registers onC2sShareCallback and asks the server for the pending
 * list; the reply replaces reqsList and refreshes the inner adapter. A refuse or agree tap sends a
 * response for that row's reqid. When the reply reports 200, the handler removes the matching
 * entry. onPause stores the number of entries still in reqsList in VVApplication.newReqNum, which
 * ShareVideoActivity shows as its badge.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_share_reqs;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * 好友分享管理的列表
 * 
 */
public class ShareVideoManageActivity extends BaseActivity {
	private final static String TAG = ShareVideoManageActivity.class
			.getSimpleName();
	private Activity mContext;
	private ListView shareManageList;
	private Button sharemanage_back;
	private ShareManageListAdapter adapter;
	/**
	 * Backing data for the adapter. It starts empty, so the list shows no rows until the first
	 * reply replaces it.
	 */
	private ArrayList<item_share_reqs> reqsList = new ArrayList<item_share_reqs>();

	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp;
	private final static int GET_REQUESTLIST = 1;
	private final static int RESPONSE_CAM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_manage);
		mContext = this;
		// sp must be set before the request below, because the request reads the stored user name
		// and password.
		sp = SaveParammeter.getInstance(mContext);
		init();
		// The callback is registered before the request is sent, so the reply is not missed.
		onvif_c2s.setOnC2sShareCallback(onC2sShareCallback);
		onvif_c2s.c2s_share_getRequestShareCamList_fun(sp.getStrUserName(),
				sp.getStrUserPass());
	}

	private void init() {
		sharemanage_back = (Button) findViewById(R.id.sharemanage_back);
		sharemanage_back.setOnClickListener(backListener);
		shareManageList = (ListView) findViewById(R.id.sharemanage_list);
		adapter = new ShareManageListAdapter();
		shareManageList.setAdapter(adapter);
	}

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	class ShareManageListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes straight from reqsList. getItem returns null, so callers must
			// read reqsList by position instead.
			return reqsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final item_share_reqs cur_item = reqsList.get(position);
			final Holder h;

			// A row view is inflated only when there is none to recycle. Its child views are
			// cached in a Holder on the view's tag.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_sharemanage, null);
				h = new Holder();
				h.sharemanage_name = (TextView) convertView
						.findViewById(R.id.sharemanage_item_hint);
				h.sharemanage_memo = (TextView) convertView
						.findViewById(R.id.sharemanage_item_memo);
				h.sharemanage_refuse = (TextView) convertView
						.findViewById(R.id.sharemanage_item_refuse);
				h.sharemanage_agree = (TextView) convertView
						.findViewById(R.id.sharemanage_item_agree);
				convertView.setTag(h);
				
			} else {
				h = (Holder) convertView.getTag();
			}
			h.sharemanage_name.setText(cur_item.from_user
					+ mContext.getString(R.string.sharemanage_share)
					+ cur_item.cam_name);
			h.sharemanage_memo.setText(cur_item.memo + "");
			// Listeners are set on every bind, not only at inflation, because a recycled view
			// would otherwise answer for the request of the row it last showed. 0 means refuse and
			// 1 means agree.
			h.sharemanage_refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onvif_c2s.c2s_share_ResponseCamShare_fun(
							sp.getStrUserName(), sp.getStrUserPass(),
							cur_item.reqid, 0);
				}
			});
			// The row stays in the list after a tap. It is removed only when the RESPONSE_CAM
			// reply reports success.
			h.sharemanage_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onvif_c2s.c2s_share_ResponseCamShare_fun(
							sp.getStrUserName(), sp.getStrUserPass(),
							cur_item.reqid, 1);
				}
			});

			return convertView;
		}
	}

	class Holder {
		public TextView sharemanage_name;
		public TextView sharemanage_memo;
		public TextView sharemanage_refuse;
		public TextView sharemanage_agree;
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cancels any progress dialog on every reply.
			ProgressDialogUtil.getInstance().cancleDialog();
			int nResult = msg.arg1;
			switch (msg.what) {
			case GET_REQUESTLIST:
				if (nResult == 200) {
					// The whole list is replaced, not merged, and the change is then announced so
					// getCount and getView read the new contents.
					reqsList = (ArrayList<item_share_reqs>) msg.obj;
					adapter.notifyDataSetChanged();
				}
				break;
			case RESPONSE_CAM:
				// Only on 200 is the request removed, matched by reqid. On failure the row stays
				// and can be tapped again.
				if (nResult == 200) {
					String req_id = (String) msg.obj;
					for (int i = 0; i < reqsList.size(); i++) {
						if (req_id.equals(reqsList.get(i).reqid)) {
							reqsList.remove(i);
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Only the request-list and response replies are forwarded to myHandler. The other callbacks
	 * are empty here.
	 */
	onvif_c2s_interface.OnC2sShareCallback onC2sShareCallback = new onvif_c2s_interface.OnC2sShareCallback() {
		@Override
		public void on_c2s_set_cam_share_list(int nResult) {
		}

		@Override
		public void on_c2s_response_cam_share(int nResult, String req_id) {
			Message m = Message.obtain();
			m.what = RESPONSE_CAM;
			m.arg1 = nResult;
			m.obj = req_id;
			myHandler.sendMessage(m);
		}

		@Override
		public void on_c2s_get_cam_share_list(int nResult,
				ArrayList<item_sharelist> list) {
		}

		@Override
		public void on_c2s_disable_share_cam(int nResult, String cam_uuid,
				String to_user) {
		}

		@Override
		public void on_c2s_get_cam_requestshare_list(int nResult,
				ArrayList<item_share_reqs> requestShareList) {
			Message m = Message.obtain();
			m.what = GET_REQUESTLIST;
			m.arg1 = nResult;
			m.obj = requestShareList;
			myHandler.sendMessage(m);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// 保存尚未处理的分享请求数量
		VVApplication vvApplication = (VVApplication) getApplication();
		// The count is kept on the application object so the ShareVideoActivity badge can read it
		// when that screen restarts.
		vvApplication.newReqNum = reqsList.size();
	}

}

/*
 * Lists the user's friends to share video with, taken from the FriendArray singleton. It also
 * shows a badge with the number of pending share requests, read from VVApplication.newReqNum.
 * Tapping the request row opens ShareVideoManageActivity, which writes newReqNum when it pauses.
 * onRestart reads the count again, so the badge is current when the user comes back. While the
 * screen is between onResume and onStop, FriendArray refreshes arrive through refreshCallback and
 * are posted to myhandler, which swaps the adapter's list.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.ShareAdapter;
import com.vv.jiaweishi.array.FriendArray;
import com.vv.jiaweishi.utils.BaseActivity;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;

/**
 * 向好友分享视频选择好友的列表
 * 
 */
public class ShareVideoActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = ShareVideoActivity.class.getSimpleName();
	private Activity mContext;
	private ListView shareList;
	private ShareAdapter adapter;

	FriendArray fa = FriendArray.getInstance();

	private TextView share_tv_count;
	private ImageView redCircle;
	private RelativeLayout rlRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_video);
		mContext = this;
		init();
	}

	private void init() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text)).setText(R.string.share_video);
		redCircle = (ImageView) findViewById(R.id.red_circle);
		share_tv_count = (TextView) findViewById(R.id.share_tv_count);
		VVApplication app = (VVApplication) getApplication();
		// With no pending requests the red circle is hidden and the count text is left as the
		// layout has it; onRestart later clears it.
		if (app.newReqNum > 0) {
			share_tv_count.setText(app.newReqNum + "");
		} else {
			redCircle.setVisibility(View.GONE);
		}
		rlRequest = (RelativeLayout) findViewById(R.id.rl_request);
		rlRequest.setOnClickListener(this);
		shareList = (ListView) findViewById(R.id.share_list);
		adapter = new ShareAdapter(mContext);
		shareList.setAdapter(adapter);
		// Shows whatever friends FriendArray already holds, so the list appears before any refresh
		// arrives.
		adapter.setList(fa.getFriendsList());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes are only delivered while this screen is visible; onStop clears the callback
		// again.
		fa.setDoRefreshCallback(refreshCallback);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		VVApplication app = (VVApplication) getApplication();
		// Re-reads the count that ShareVideoManageActivity stored in onPause. For example, after
		// two of three requests are answered there, the badge changes from 3 to 1.
		if (app.newReqNum > 0) {
			redCircle.setVisibility(View.VISIBLE);
			share_tv_count.setText(app.newReqNum + "");
		} else {
			share_tv_count.setText("");
			redCircle.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Passing null stops FriendArray from posting refreshes to a screen that is no longer
		// visible.
		fa.setDoRefreshCallback(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_request:
			startActivity(new Intent(mContext, ShareVideoManageActivity.class));
			break;
		}
	}

	/**
	 * what 1 is the only message type; its obj is the new friend list from refreshCallback.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.setList((ArrayList<item_relations>) msg.obj);
				break;
			}
		}
	};

	FriendArray.DoRefreshCallback refreshCallback = new FriendArray.DoRefreshCallback() {
		@Override
		public void doRsfresh(ArrayList<item_relations> fList,
				ArrayList<item_relations> bList) {
			Message m = Message.obtain();
			m.what = 1;
			// Only the first list, fList, is shown; the second list, bList, is ignored.
			m.obj = fList;
			myhandler.sendMessage(m);

		}
	};
}

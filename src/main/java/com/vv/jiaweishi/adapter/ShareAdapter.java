/*
 * Lists the user's friends by name, with the memo shown underneath when there is one. The list
 * comes in through setList, and tapping a row opens the share settings for that friend. The
 * adapter keeps the list it is handed rather than a copy.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.ShareSetActivity;

import java.util.ArrayList;

import vv.p2ponvif_lib.gsonclass.item_relations;

/**
 * The friends of the share hub. A tap opens ShareSetActivity with the friend as extra "item".
 */
public class ShareAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<item_relations> mList = new ArrayList<item_relations>();

	public ShareAdapter(Activity context) {
		mContext = context;
	}

	/**
	 * A null list shows no rows.
	 */
	public void setList(ArrayList<item_relations> list) {
		mList = list != null ? list : new ArrayList<item_relations>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_share, null);
			h = new Holder();
			h.name = (TextView) convertView.findViewById(R.id.share_tv_name);
			h.mark = (TextView) convertView.findViewById(R.id.share_tv_mark);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		final item_relations ir = mList.get(position);
		h.name.setText(ir.user);
		h.mark.setText(ir.memo);
		// An empty or null memo removes the memo line with GONE, so the name row takes no space
		// for it.
		h.mark.setVisibility(TextUtils.isEmpty(ir.memo) ? View.GONE : View.VISIBLE);
		// A new listener is set on every bind and holds the row's own friend, so a recycled view
		// opens the friend it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareSetActivity.class);
				intent.putExtra("item", ir);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView mark;
	}
}

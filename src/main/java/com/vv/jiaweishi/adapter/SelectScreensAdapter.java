/*
 * Lists the online cameras from the shared camera list with a check box each, and sends the
 * checked ones to the multi-screen player. The constructor copies the qualifying rows once. A tap
 * on a row toggles that row's ifSelected flag, which lives on the shared row object, and redraws
 * the list. toPlaySelectChannel turns the checked rows into play parameters in CPlayParamsList and
 * opens the player class that suits the Android version.
 */
package com.vv.jiaweishi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.PlayerActivity;
import com.vv.jiaweishi.activity.PlayerActivityEx;
import com.vv.jiaweishi.play_tool.CPlayParams;
import com.vv.jiaweishi.play_tool.CPlayParamsList;
import com.vv.jiaweishi.view.cams.CamsAdapter;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.view.cams.listview_group_item;

import java.util.ArrayList;

/**
 * The online cameras of the camera list, each with a check box (the row's ifSelected); the
 * checked ones play together in the multi-screen player.
 */
public class SelectScreensAdapter extends BaseAdapter {

    // The player screens keep one page dot per stream, in an array of 32.
    private static final int MAX_SCREENS = 32;

    private Activity mContext;
    private ArrayList<listview_group_item> mList = new ArrayList<listview_group_item>();

    public SelectScreensAdapter(Activity context) {
        mContext = context;
        // Only rows of item type 1 with state 1 are kept; other rows and offline cameras never
        // appear.
        ArrayList<listview_group_item> rows = listview_group_array.getInstance(context).getList();
        if (rows != null) {
            for (listview_group_item item : rows) {
                if (item.m_item_type == 1 && item.state == 1) {
                    mList.add(item);
                }
            }
        }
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
            convertView = View.inflate(mContext, R.layout.item_select_screens, null);
            h = new Holder();
            h.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            h.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(h);
            // The listener is made once per recycled view and reads h.item when tapped, so it
            // always toggles the row the view now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(h.item);
                }
            });
        } else {
            h = (Holder) convertView.getTag();
        }
        h.item = mList.get(position);
        h.tvName.setText(h.item.name);
        h.cb.setChecked(h.item.ifSelected);
        return convertView;
    }

    private void toggle(listview_group_item item) {
        // Unchecking is always allowed. Checking is refused without a message once 32 rows are
        // already checked.
        if (!item.ifSelected) {
            int selected = 0;
            for (listview_group_item row : mList) {
                if (row.ifSelected) {
                    selected++;
                }
            }
            if (selected >= MAX_SCREENS) {
                return;
            }
        }
        item.ifSelected = !item.ifSelected;
        notifyDataSetChanged();
    }

    /**
     * Puts the checked cameras, in list order, in CPlayParamsList and opens the player as
     * CamsAdapter does for one camera; nothing happens with none checked.
     */
    public void toPlaySelectChannel() {
        ArrayList<CPlayParams> list = CPlayParamsList.get_instance().get_list();
        // The shared player list is emptied first, so it holds only this selection even if nothing
        // gets added.
        list.clear();
        for (listview_group_item item : mList) {
            if (item.ifSelected) {
                list.add(CamsAdapter.getCp(item));
            }
        }
        if (list.size() > 0) {
            // The first part of the release string is the major version. Example: "4.4.2" gives 4
            // and opens PlayerActivityEx, while "2.3.6" gives 2 and opens PlayerActivity.
            int major = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
            mContext.startActivity(new Intent(mContext, major < 4 ? PlayerActivity.class : PlayerActivityEx.class));
        }
    }

    class Holder {
        TextView tvName;
        CheckBox cb;
        listview_group_item item;
    }
}

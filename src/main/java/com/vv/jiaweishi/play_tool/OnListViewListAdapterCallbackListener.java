/*
 * Callback contract that reports a changed count of selected items.
 */
package com.vv.jiaweishi.play_tool;

public interface OnListViewListAdapterCallbackListener {
    void OnItemSelectedCountChanged(int cnt);
}

/*
 * Shows a list of screens backed by SelectScreensAdapter under a title bar. The right title button
 * is restyled as a confirm button that asks the adapter to play the selected channels. The left
 * button closes the activity.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.SelectScreensAdapter;
import com.vv.jiaweishi.utils.BaseActivity;

/**
 * 手机端多通道播放
 */
public class SelectScreensActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SelectScreensActivity.class.getSimpleName();
    private Activity mContext;
    private SelectScreensAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_screens);
        mContext = this;
        init();
    }

    /**
     * The shared title bar's right button is relabelled with sure_text and given white text on a
     * transparent background, so it reads as a plain text action.
     */
    private void init() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        Button btn_sure = (Button) findViewById(R.id.btn_right);
        btn_sure.setText(R.string.sure_text);
        btn_sure.setTextColor(Color.WHITE);
        btn_sure.setBackgroundColor(Color.TRANSPARENT);
        btn_sure.setOnClickListener(this);
        ((TextView) findViewById(R.id.text)).setText(mContext.getResources().getText(R.string.mulri_screen));
        adapter = new SelectScreensAdapter(mContext);
        ((ListView) findViewById(R.id.screens_list)).setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both title buttons share this listener and are told apart by view id; any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                adapter.toPlaySelectChannel();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}

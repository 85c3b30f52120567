/*
 * Inflates the second setup page. The SSID row and the arrow open the activity's Wi-Fi search, and
 * back returns to page 1. Next builds a c2d_netif_settings from the stored interface and the
 * chosen network, turns to page 3 and sends the settings as JSON. The chosen network is held by
 * SetApActivity and read through getMyConWifiInfo. The interface must be given through
 * setMyWrielessNetif before next, or the step stops with a toast.
 */
package com.vv.jiaweishi.view.ap;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.SetApActivity;
import com.vv.jiaweishi.entity.Netif;
import com.vv.jiaweishi.jsonclass.c2d_netif_settings;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.wifitool.wifiInfo;

/**
 * Second page of the AP setup flow, labelled "2/3": the Wi-Fi the camera is to join and its
 * password. Next sends the camera's wireless interface with that network and turns to page 3.
 */
public class view_ap2 implements View.OnClickListener {

    private View mView;
    private SetApActivity mParent;
    private Context mContext;
    private TextView textSsid;
    private EditText editPass;
    /** The camera's wireless interface as read on page 1; its token and algorithm are sent back. */
    private Netif myNetif = null;

    public view_ap2(SetApActivity parent, Context context) {
        this.mParent = parent;
        this.mContext = context;
        mView = View.inflate(mContext, R.layout.view_setap2, null);
        init();
    }

    public View getmView() {
        return mView;
    }

    private void init() {
        mView.findViewById(R.id.btn_left).setOnClickListener(this);
        Button btn_right = (Button) mView.findViewById(R.id.btn_right);
        btn_right.setText("2/3");
        btn_right.setBackgroundColor(mContext.getResources().getColor(R.color.blue_green));
        TextView tv = (TextView) mView.findViewById(R.id.text);
        tv.setText(R.string.set_wireless_network);
        textSsid = (TextView) mView.findViewById(R.id.text_seclete_wifi_ssid);
        textSsid.setOnClickListener(this);
        editPass = (EditText) mView.findViewById(R.id.edit_wifi_pass);
        mView.findViewById(R.id.image_show_wifi).setOnClickListener(this);
        mView.findViewById(R.id.wifi_btn_backup).setOnClickListener(this);
        mView.findViewById(R.id.wifi_btn_next).setOnClickListener(this);
    }

    public void setWifiSsid(String ssid) {
        // This only shows the name; next uses the activity's chosen network, not this text.
        textSsid.setText(ssid);
    }

    public void setMyWrielessNetif(Netif netif) {
        myNetif = netif;
    }

    private void doNext() {
        wifiInfo wi = mParent.getMyConWifiInfo();
        // Checked in order, first no chosen network and then no interface read; either one shows a
        // toast and leaves the page as it is.
        if (wi == null) {
            ToastUtils.show(mContext, R.string.select_wifi);
            return;
        }
        if (myNetif == null) {
            ToastUtils.show(mContext, R.string.set_netif_fail);
            return;
        }
        // Trimmed, so spaces at either end are not sent; an empty password is not refused here.
        String pass = editPass.getText().toString().trim();
        // The phone joins the same network with this password once the camera has taken it.
        mParent.setMyWifiPass(pass);
        c2d_netif_settings ns = new c2d_netif_settings();
        // token, net_type and secu_algo are copied from the interface read earlier; the other
        // fields describe the new network.
        ns.token = myNetif.token;
        ns.dev_id = mParent.getDevId();
        ns.net_type = myNetif.net_type;
        ns.secu_algo = myNetif.secu_algo;
        ns.mode = 1;// 无线客户端，加入所选wifi
        ns.dns_dhcp = 0;// 新网络中用dhcp
        ns.ssid = wi.ssid;
        ns.secu_psk_pass = pass;
        // Matched in order WEP, PSK, WPA: "[WPA2-PSK-CCMP][ESS]" contains PSK and gives 2,
        // "[WPA-EAP]" gives 3, and null or none of these gives 0.
        String caps = wi.capabilities == null ? "" : wi.capabilities;
        // Netif.secu_mode: 1 wep, 2 psk, 3 wpa (enterprise), 0 open
        ns.secu_mode = caps.contains("WEP") ? 1 : caps.contains("PSK") ? 2 : caps.contains("WPA") ? 3 : 0;
        // Turns to page 3 before sending, so that page is already showing when the set request
        // starts.
        mParent.pageTo(SetApActivity.INDEX3);
        // Gson writes the fields of ns by name and, by default, leaves out any null field.
        mParent.doSetDeviceNetif(new GsonBuilder().create().toJson(ns));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mParent.doFinish();
                break;
            case R.id.image_show_wifi:
            case R.id.text_seclete_wifi_ssid:
                mParent.doSearchWifi();
                break;
            case R.id.wifi_btn_backup:
                // Goes back only by page; the fields keep their text.
                mParent.pageTo(SetApActivity.INDEX1);
                break;
            case R.id.wifi_btn_next:
                doNext();
                break;
        }
    }
}

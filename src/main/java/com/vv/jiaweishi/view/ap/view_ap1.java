/*
 * Inflates the first setup page and wires its back and login buttons to SetApActivity. Back closes
 * the flow. Login reads the two fields and, when both are filled, passes them to the activity,
 * which reads the camera's network interfaces. The page holds no state beyond its views. The
 * activity places the page through getmView and fills in the password through setDevicePass.
 */
package com.vv.jiaweishi.view.ap;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.SetApActivity;
import com.vv.jiaweishi.utils.ToastUtils;

/**
 * First page of the AP setup flow, labelled "1/3": the camera's user and password, with which
 * SetApActivity reads the camera's network settings over its hotspot.
 */
public class view_ap1 implements View.OnClickListener {

    private View mView;
    private SetApActivity mParent;
    private Context mContext;
    private EditText editUser;
    private EditText editPass;

    public view_ap1(SetApActivity parent, Context context) {
        this.mParent = parent;
        this.mContext = context;
        // Inflated with no parent, so the activity must attach mView itself; init comes after
        // because it looks up views inside mView.
        mView = View.inflate(mContext, R.layout.view_setap1, null);
        init();
    }

    public View getmView() {
        return mView;
    }

    private void init() {
        mView.findViewById(R.id.btn_left).setOnClickListener(this);
        Button btn_right = (Button) mView.findViewById(R.id.btn_right);
        // The right button only shows the step with its label and colour; it gets no click
        // listener.
        btn_right.setText("1/3");
        btn_right.setBackgroundColor(mContext.getResources().getColor(R.color.blue_green));
        TextView tv = (TextView) mView.findViewById(R.id.text);
        tv.setText(R.string.login_device);
        editUser = (EditText) mView.findViewById(R.id.edit_dev_user);
        editPass = (EditText) mView.findViewById(R.id.edit_dev_pass);
        mView.findViewById(R.id.btn_dev_login).setOnClickListener(this);
    }

    /** The camera's default password for its hotspot, found by SetApActivity. */
    public void setDevicePass(String pass) {
        // Replaces whatever the user had typed, though the user can still edit it before logging
        // in.
        editPass.setText(pass);
    }

    public void doLoginDevice() {
        // Trimmed, so input of only spaces counts as empty, and spaces at either end never reach
        // the camera.
        String user = editUser.getText().toString().trim();
        String pass = editPass.getText().toString().trim();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
            ToastUtils.show(mContext, R.string.usernamePassword_null);
            return;
        }
        // The call only starts the request in the activity; this page shows no progress and waits
        // for no result.
        mParent.doGetDeviceNetifes(user, pass);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered views reach here, so other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_left:
                mParent.doFinish();
                break;
            case R.id.btn_dev_login:
                doLoginDevice();
                break;
        }
    }
}

/*
 * Builds and drives the last page (labelled 3/3) of the device network-setup flow. The constructor
 * inflates the layout and wires the listeners. The owning SetApActivity then calls setInfo as
 * setup progresses, switching the page between waiting, success and failure states. setInfo
 * records the outcome in issucc and attaches the complete button's listener only once the outcome
 * is known. onClick sends the back and complete buttons to the parent's doFinish, while the add
 * button either starts binding on success or also finishes.
 */
package com.vv.jiaweishi.view.ap;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.SetApActivity;
import com.vv.jiaweishi.utils.ProgressDialogUtil;

public class view_ap3 implements View.OnClickListener {

    private View mView;
    private Button btnComplete;
    private SetApActivity mParent;
    private Context mContext;
    /**
     * Set only by setInfo. It starts false, so pressing add before any outcome arrives just
     * finishes the activity.
     */
    private boolean issucc = false;
    private LinearLayout linearLayoutWait;
    private TextView textInfo;
    private TextView textInfo2;
    private ProgressBar progressbar;

    public view_ap3(SetApActivity parent, Context context) {
        this.mParent = parent;
        this.mContext = context;
        mView = View.inflate(mContext, R.layout.view_setap3, null);
        init();
    }

    public View getmView() {
        return mView;
    }

    private void init() {
        initMenu();
        // No listener is attached here; setInfo adds it on SUCESS or FAIL and removes it during
        // SETTING, so taps on this button do nothing until then.
        btnComplete = (Button) mView.findViewById(R.id.btn_setap3_complete);
        mView.findViewById(R.id.btn_setap3_add).setOnClickListener(this);
        textInfo = (TextView) mView.findViewById(R.id.connector_info);
        textInfo2 = (TextView) mView.findViewById(R.id.text_info2);
        linearLayoutWait = (LinearLayout) mView.findViewById(R.id.ll_wait);
        progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
    }

    private void initMenu() {
        mView.findViewById(R.id.btn_left).setOnClickListener(this);
        Button btn_right = (Button) mView.findViewById(R.id.btn_right);
        btn_right.setText("3/3");
        btn_right.setBackgroundColor(mContext.getResources().getColor(R.color.blue_green));
        TextView tv = (TextView) mView.findViewById(R.id.text);
        tv.setText(R.string.doing_set_device_parameter);
    }

    public void setInfo(SetApActivity.SetDeviceNetifType type) {
        if (type == SetApActivity.SetDeviceNetifType.SETTING) {
            linearLayoutWait.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            textInfo2.setText(R.string.doing_reset_device);
            textInfo.setVisibility(View.INVISIBLE);
            // Detached so the user cannot leave while the device is still being reset.
            btnComplete.setOnClickListener(null);
        } else if (type == SetApActivity.SetDeviceNetifType.SUCESS) {
            issucc = true;
            linearLayoutWait.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(R.string.set_netif_sucess_info);
            btnComplete.setOnClickListener(this);
        } else if (type == SetApActivity.SetDeviceNetifType.FAIL) {
            issucc = false;
            linearLayoutWait.setVisibility(View.VISIBLE);
            // On failure the wait area stays visible but without its spinner, so textInfo2 acts as
            // a prompt to go back.
            progressbar.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText(R.string.set_netif_fail_info);
            textInfo2.setText(R.string.back);
            btnComplete.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mParent.doFinish();
                break;
            case R.id.btn_setap3_add:
                // The same button either continues to binding or ends the flow, depending on the
                // last result passed to setInfo.
                if(issucc){
                    doAddDevice();
                }else{
                    mParent.doFinish();
                }
                break;
            case R.id.btn_setap3_complete:
                mParent.doFinish();
                break;
        }
    }

    /**
     * Shows a progress dialog, then asks the parent to create the connector; this class never
     * dismisses the dialog.
     */
    private void doAddDevice() {
        ProgressDialogUtil.getInstance().showDialog(mContext,
                mContext.getResources().getString(R.string.doing_bind_ding), false);
        mParent.createConnector();
    }
}

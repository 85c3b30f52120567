/*
 * Builds the wizard's first page, which shows the device id, a read-only network field filled from
 * AddCamActivity.wifi_ssid, and a password field. Back sends code 0, which closes the activity.
 * Next stores the trimmed SSID and password in SetSmartWifiActivity's static fields, hides the
 * keyboard and sends code 2. That code flips the activity to the progress page and starts an
 * attempt. The fields must be written before code 2 is sent, because view_setwifi2 reads them when
 * it starts the broadcast.
 */
package com.vv.jiaweishi.smartwifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.AddCamActivity;
import com.vv.jiaweishi.utils.SaveParammeter;

public class view_setwifi1 {
	private static final String TAG = "view_setwifi1";
	private Context m_Context = null;
	private View m_view = null;

	private Button setwifi1_back;
	private Button setwifi1_btn_next;
	private EditText setwifi1_et_network;
	private EditText setwifi1_et_pass;

	SaveParammeter sp = SaveParammeter.getInstance();

	View.OnClickListener BtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setwifi1_back:
				SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(0);
				break;

			case R.id.setwifi1_btn_next:
				doNext();
				break;
			}
		}
	};

	public view_setwifi1(Context context, String devid) {
		m_Context = context;
		// Inflated without a parent; SetSmartWifiActivity.init later adds the returned view to the
		// ViewFlipper.
		m_view = LayoutInflater.from(m_Context).inflate(R.layout.view_setwifi1,
				null);

		((TextView) m_view.findViewById(R.id.setwifi1_devid)).setText(devid);

		initView();
	}

	public View getView() {
		return m_view;
	}

	private void initView() {
		setwifi1_back = (Button) m_view.findViewById(R.id.setwifi1_back);
		setwifi1_back.setOnClickListener(BtnClick);

		setwifi1_btn_next = (Button) m_view.findViewById(R.id.setwifi1_btn_next);
		setwifi1_btn_next.setOnClickListener(BtnClick);

		setwifi1_et_network = (EditText) m_view.findViewById(R.id.setwifi1_et_network);
		setwifi1_et_network.setText(AddCamActivity.wifi_ssid);
		// Disabled, so only the password can be typed; the SSID always comes from AddCamActivity.
		setwifi1_et_network.setEnabled(false);
		setwifi1_et_pass = (EditText) m_view.findViewById(R.id.setwifi1_et_pass);

	}

	private void doNext() {
		// Both values are trimmed, so a password typed as " abc " is stored and sent as "abc".
		SetSmartWifiActivity.wifiName = setwifi1_et_network.getText().toString()
				.trim();
		SetSmartWifiActivity.wifiPass = setwifi1_et_pass.getText().toString()
				.trim();

		// 关闭虚拟键盘
		closeKeybroud(setwifi1_et_pass);
		// This blocks the UI thread for 100 ms after the keyboard hide request, before the
		// page-flip message is queued.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 配置设备wifi
		SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(2);
	}

	/**
	 * 关闭键盘
	 * 
	 * @param v
	 */
	private void closeKeybroud(View v) {
		InputMethodManager imm = (InputMethodManager) m_Context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is only made while an input method is active, and it uses the password
		// field's window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}

/*
 * Opens a direct connection to VV100001 and starts SetWifiActivity on it. The test checks that the
 * screen lists three networks with HomeWifi as the connected one, then joins Office-5G through the
 * password dialog.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vv.jnilib.standin.StandInCamera;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class SetWifiActivityTest extends JobBase {
	@Test
	public void showsTheCamerasNetworkAndTheOnesAroundThenJoinsOne() {
		serverSettingsAsLoginSets();
		// The long handle from createConnect is passed as the connector extra, and the screen
		// reaches the camera through it.
		long c = onvif_c2s_interface.getInstance().createConnect("VV100001", "admin", "123456");
		SetWifiActivity a = launch(SetWifiActivity.class, new Intent().putExtra("connector", c));
		ListView lv = (ListView) a.findViewById(R.id.wifi_list);
		waitFor(() -> lv.getCount() == 3);
		assertEquals("HomeWifi", ((TextView) a.findViewById(R.id.wifi_connected_name)).getText().toString());
		// Position 1 is Office-5G, and its dialog comes with the SSID already filled, so only the
		// password is typed.
		lv.performItemClick(null, 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Office-5G", ((TextView) d.findViewById(R.id.edit_wifi_ssid)).getText().toString());
		((TextView) d.findViewById(R.id.edit_wifi_pass)).setText("pw-5g");
		d.findViewById(R.id.wifi_btn_sure).performClick();
		waitToast(str(R.string.set_device_ok));
		// Success needs the camera's stored password to be the typed one and, afterwards, the
		// connected-name label to follow the choice.
		assertEquals("pw-5g", StandInCamera.get("VV100001").wifiPass);
		waitFor(() -> "Office-5G".equals(((TextView) a.findViewById(R.id.wifi_connected_name)).getText().toString()));
	}
}

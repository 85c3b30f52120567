/*
 * Drives the add-camera screen end to end against the in-process CloudServer and StandInCamera
 * objects. Each test logs in, opens the screen from the main screen and adds a camera by typed id,
 * QR scan, LAN search, smart Wi-Fi or the camera's own hotspot. The static helpers set what
 * Android reports about the phone's network and Wi-Fi scan, and phoneOn also sets
 * StandInCamera.phoneWifi, so the app and the cameras agree on the phone's network. Results are
 * checked on the server's device and share-request maps, and through toasts, dialogs and finishing
 * activities. These are mostly waited for, because the app answers on other threads.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.smartwifi.SetSmartWifiActivity;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import vv.cloud.CloudServer;
import vv.jnilib.standin.StandInCamera;

public class AddCamActivityTest extends JobBase {
	/**
	 * Kept so listed() and later clicks can reach the main screen after the add screen has
	 * finished.
	 */
	private MainActivity main;
	private AddCamActivity addCam;

	/** Logs in as user and opens the add screen from the main screen's "+". */
	private void open(String user) {
		// The account is created on the server first, so login() can go through the login screen
		// with the same password.
		cloud.addAccount(user, "pass-1", null, null);
		main = login(user, "pass-1");
		click(main, R.id.rb_add);
		addCam = next(AddCamActivity.class);
	}

	/** The names on the main screen's camera list. */
	private String listed() {
		ListView l = (ListView) main.findViewById(R.id.cams_list);
		StringBuilder sb = new StringBuilder();
		// Rows are built with getView rather than read from laid-out children, so names are
		// available whether or not the list was drawn. Each name ends in ';', so one camera gives
		// "VV100001;".
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			sb.append(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.name)).getText()).append(';');
		return sb.toString();
	}

	private void add(String id, String pass) {
		type(addCam, R.id.addcam_edt_deviceid, id);
		type(addCam, R.id.addcam_edt_campassword, pass);
		click(addCam, R.id.addcam_ok);
	}

	private String owner(String id) {
		CloudServer.Device d = cloud.devices.get(id);
		// Null when the server has no record of the id, which is how a refused add shows.
		return d == null ? null : d.owner;
	}

	/** The host puts the phone on a Wi-Fi network (null: off Wi-Fi, on mobile data); the stand-ins' LAN follows. */
	private static void phoneOn(String ssid) {
		Context c = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi info is CONNECTED when an SSID is given and DISCONNECTED otherwise. The last
		// argument marks it connected only in the first case.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(ssid == null ? NetworkInfo.DetailedState.DISCONNECTED
				: NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, ssid != null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Off Wi-Fi, the active network is a connected mobile one, so the app sees data but no
		// Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ssid != null ? wifi : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_MMS, true, true));
		WifiInfo wi = ShadowWifiInfo.newInstance();
		if (ssid != null)
			shadowOf(wi).setSSID(ssid);
		shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
		// Set after the shadows, so the cameras' LAN matches what the app reads from them.
		StandInCamera.phoneWifi = ssid == null ? "" : ssid;
	}

	/** What the phone's Wi-Fi scan finds. */
	private static void air(String... ssids) {
		List<ScanResult> l = new ArrayList<>();
		for (String s : ssids) {
			ScanResult r = new ScanResult();
			r.SSID = s;
			// Every scanned network gets the same WPA2 capabilities string.
			r.capabilities = "[WPA2-PSK-CCMP][ESS]";
			l.add(r);
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(l);
	}

	/** Waits until the app has asked Android to join ssid. */
	private static void joinAsked(String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		waitFor(() -> {
			android.util.Pair<Integer, Boolean> n = shadowOf(wm).getLastEnabledNetwork();
			WifiConfiguration wc = n == null ? null : shadowOf(wm).getWifiConfiguration(n.first);
			// SSIDs in a WifiConfiguration are kept in double quotes, so "HomeWifi" is matched as
			// "\"HomeWifi\"". Only the last network the app enabled is checked, so an earlier join
			// request cannot satisfy a later wait.
			return wc != null && wc.SSID.equals("\"" + ssid + "\"");
		});
	}

	/** Picks the entry named text in the latest list dialog. */
	private static void pick(String text) {
		// The list dialog appears only after the app's own work, so the helper waits for a showing
		// AlertDialog. Items are then matched by exact text and clicked through the shadow.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (text.equals(l.getAdapter().getItem(i)))
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
	}

	@Test
	public void addsByIdAfterRefusingAnEmptyIdAndAWrongPassword() {
		open("alice");
		// An empty id is refused locally with devid_null, before anything reaches the server.
		add("", "123456");
		waitToast(addCam.getString(R.string.devid_null));
		add("vv100001", "wrong");
		// A wrong password gives bind_fail followed by the camera error text, and no owner is
		// recorded.
		waitToast(addCam.getString(R.string.bind_fail) + addCam.getString(R.string.connector_error_negitava2));
		assertNull(owner("VV100001"));
		// The id typed in lowercase is recorded under "VV100001".
		add("vv100001", "123456");
		waitFor(addCam::isFinishing);
		assertEquals("alice", owner("VV100001"));
		// Named by its id, on the main screen's list; a second add is told it is one's own already.
		waitFor(() -> listed().equals("VV100001;"));
		click(main, R.id.rb_add);
		addCam = next(AddCamActivity.class);
		add("VV100001", "123456");
		// Adding a camera already on one's own account gives request_share_hint2 instead of a
		// second binding.
		waitToast(addCam.getString(R.string.request_share_hint2));
	}

	@Test
	public void anAddTheServerCantAnswerEndsWithTheWaitClosed() {
		open("alice");
		// With the server stopped, the add fails with add_faild. The wait dialog opened for it
		// must end up dismissed.
		cloud.stop();
		add("VV100001", "123456");
		waitToast(addCam.getString(R.string.add_faild));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCameraOfAnotherAccountShowsItsOwnerAndTakesAShareRequest() {
		cloud.addAccount("bob", "pass-2", null, null);
		// Binds VV100002 to the second account through the camera itself; the bind call returns
		// 200 on success.
		assertEquals(200, StandInCamera.get("VV100002").bind("http://127.0.0.1:" + CloudServer.PORT + "/bound", "Hall", "admin",
				"ptz12345", "bob", "pass-2", "en"));
		open("alice");
		add("VV100002", "ptz12345");
		// The camera belongs to another account, so the add turns into an offer to request a
		// share.
		waitToast(addCam.getString(R.string.request_share_hint));
		click(addCam, R.id.addcam_requestshare);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.requestshare_et) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		// The title is doing_request_hint followed by the owner's name.
		assertEquals(addCam.getString(R.string.doing_request_hint) + "bob", ((TextView) d.findViewById(R.id.dlg_title)).getText().toString());
		((TextView) d.findViewById(R.id.requestshare_et)).setText("it's alice");
		d.findViewById(R.id.requestshare_btn_sure).performClick();
		waitToast(addCam.getString(R.string.request_ok));
		CloudServer.ShareReq q = cloud.shareReqs.values().iterator().next();
		// The server records requester, device and memo, and ownership stays with the first owner.
		assertEquals("alice VV100002 it's alice", q.from + " " + q.devId + " " + q.memo);
		assertEquals("bob", owner("VV100002"));
	}

	@Test
	public void addsFromAQrCodeAndTakesOtherTextAsTheId() throws Exception {
		open("alice");
		click(addCam, R.id.addcam_button_scan);
		CaptureActivity c = next(CaptureActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) c.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// The callbacks are copied before the loop, so a callback that changes the holder's list
		// cannot disturb iteration. Calling surfaceCreated on each one plays the part of the
		// preview surface appearing.
		for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks()))
			cb.surfaceCreated(h);
		BitMatrix m = new QRCodeWriter().encode("{\"id\":\"VV100001\",\"user\":\"admin\",\"pass\":\"123456\"}", BarcodeFormat.QR_CODE, 300, 300);
		// A 640x480 frame in 4:2:0 layout takes 640*480*3/2 = 460800 bytes: a 307200-byte
		// luminance plane, then chroma. Filling with 255 makes the picture white.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				if (m.get(x, y))
					frame[(y + 90) * 640 + x + 170] = 0;
		c.onPreviewFrame(frame, null);
		waitFor(c::isFinishing);
		// The capture screen's result is delivered to the add screen through its shadow. The
		// JSON's id and password lead to a completed add.
		shadowOf(addCam).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(addCam::isFinishing);
		assertEquals("alice", owner("VV100001"));
		// A result that is not JSON is taken as a bare id and only fills the id field.
		shadowOf(addCam).receiveResult(c.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "VV100003"));
		waitFor(() -> ((TextView) addCam.findViewById(R.id.addcam_edt_deviceid)).getText().toString().equals("VV100003"));
	}

	@Test
	public void addsFromTheLanSearchList() {
		phoneOn("Guest");
		open("alice");
		click(addCam, R.id.addcam_button_search);
		// On "Guest" the search finds no camera.
		waitToast(addCam.getString(R.string.search_ing_fail));
		phoneOn("HomeWifi");
		click(addCam, R.id.addcam_button_search);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.device_list) != null);
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_list);
		// On "HomeWifi" two cameras answer, and row 1 is VV100002.
		assertEquals(2, l.getAdapter().getCount());
		shadowOf(l).performItemClick(1);
		// Idling the main looper runs the click's posted work before the id field is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("VV100002", ((TextView) addCam.findViewById(R.id.addcam_edt_deviceid)).getText().toString());
		type(addCam, R.id.addcam_edt_campassword, "ptz12345");
		click(addCam, R.id.addcam_ok);
		waitFor(addCam::isFinishing);
		assertEquals("alice", owner("VV100002"));
	}

	@Test
	public void smartWifiPutsTheWaitingCameraOnThePhonesNetworkAndAddsIt() {
		phoneOn("HomeWifi");
		open("alice");
		type(addCam, R.id.addcam_edt_deviceid, "VV100004");
		type(addCam, R.id.addcam_edt_campassword, "admin");
		// With the phone on Wi-Fi, this button leads to SetSmartWifiActivity, whose network field
		// is prefilled with the phone's SSID.
		click(addCam, R.id.addcam_button_search_ap);
		SetSmartWifiActivity s = next(SetSmartWifiActivity.class);
		assertEquals("HomeWifi", ((TextView) s.findViewById(R.id.setwifi1_et_network)).getText().toString());
		type(s, R.id.setwifi1_et_pass, "home-pass");
		click(s, R.id.setwifi1_btn_next);
		// The camera receives the name and password typed on the smart Wi-Fi screen. Both screens
		// then finish once the add succeeds.
		waitFor(() -> "HomeWifi".equals(StandInCamera.get("VV100004").wifiSsid));
		assertEquals("home-pass", StandInCamera.get("VV100004").wifiPass);
		waitFor(s::isFinishing);
		waitFor(addCam::isFinishing);
		assertEquals("alice", owner("VV100004"));
	}

	@Test
	public void apSetUpPutsTheCameraOnTheChosenNetworkAndAddsIt() {
		phoneOn(null);
		air("HomeWifi", "IPCAM-VV100004", "Guest");
		open("alice");
		// Starting off Wi-Fi, the same button offers the scanned networks instead. Picking the
		// camera's hotspot makes the app ask Android to join it.
		click(addCam, R.id.addcam_button_search_ap);
		pick("IPCAM-VV100004");
		joinAsked("IPCAM-VV100004");
		// The test completes the join by putting the phone on that hotspot, after which
		// SetApActivity moves to page INDEX2.
		phoneOn("IPCAM-VV100004");
		SetApActivity s = next(SetApActivity.class);
		ViewFlipper f = (ViewFlipper) s.findViewById(R.id.ap_flipper);
		waitFor(() -> f.getDisplayedChild() == SetApActivity.INDEX2);
		click(s, R.id.image_show_wifi);
		pick("HomeWifi");
		type(s, R.id.edit_wifi_pass, "home-pass");
		click(s, R.id.wifi_btn_next);
		// The camera takes the chosen network; its hotspot then disappears and the app asks to
		// join the home network.
		waitFor(() -> "HomeWifi".equals(StandInCamera.get("VV100004").wifiSsid));
		phoneOn(null); // the camera's hotspot is gone
		joinAsked("HomeWifi");
		// joining takes Android a while: the app's 3 s poll sees the phone off Wi-Fi first
		waitFor(() -> ReflectionHelpers.getField(s, "ifOffline"));
		phoneOn("HomeWifi");
		// Back on HomeWifi, the screen shows set_netif_sucess_info and offers the add.
		waitFor(() -> s.getString(R.string.set_netif_sucess_info).equals(((TextView) s.findViewById(R.id.connector_info)).getText().toString()));
		click(s, R.id.btn_setap3_add);
		waitFor(s::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// SetApActivity returns RESULT_OK and the device is named by its id. Forwarding that
		// result to the add screen makes it finish.
		assertEquals("alice VV100004", owner("VV100004") + " " + cloud.devices.get("VV100004").name);
		shadowOf(addCam).receiveResult(s.getIntent(), Activity.RESULT_OK, null);
		waitFor(addCam::isFinishing);
	}
}

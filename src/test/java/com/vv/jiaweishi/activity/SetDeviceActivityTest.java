/*
 * Opens the camera settings screen from a main screen row, as the owning or the sharing account,
 * and checks each setting against StandInCamera and the cloud fixture. The settings covered are
 * the reachability retry, name, password, SD card format, mirror, private mode, reboot, firmware
 * upgrade, record schedule, share list, deletion and WiFi. open keeps the camera, the row and the
 * controller in fields, so a test can return through the same row or restart the screen. For the
 * owner on a reachable camera, open waits for image_info to fill as a sign the settings were read
 * from the camera.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.cloud.CloudServer;
import vv.jnilib.standin.StandInCamera;

public class SetDeviceActivityTest extends JobBase {
	/**
	 * The StandInCamera for VV100001, set by open, whose state the tests check after each change.
	 */
	StandInCamera cam;
	ActivityController<SetDeviceActivity> screen;
	/**
	 * The main screen row that open clicked, kept so a test can open the settings again through
	 * what the row holds after a change.
	 */
	View row;

	/** alice owns the camera (it binds itself to her account), bob is shared it; the first camera row of the user's main screen. */
	static View row(CloudServer cloud, String devId, String devPass, String user) {
		// Both accounts are always added. The camera binds to the alice account only, and bob gets
		// it only through the sharedWith entry below.
		cloud.addAccount("alice", "pass123", null, null);
		cloud.addAccount("bob", "pass456", null, null);
		assertEquals(200, StandInCamera.get(devId).bind(RuntimeEnvironment.getApplication().getString(R.string.bound_url), "Front",
				"admin", devPass, "alice", "pass123", "en"));
		if (user.equals("bob"))
			cloud.devices.get(devId).cams.get(0).sharedWith.add("bob");
		MainActivity m = login(user, user.equals("bob") ? "pass456" : "pass123");
		ListView lv = (ListView) m.findViewById(R.id.cams_list);
		waitFor(() -> lv.getCount() > 0);
		// The adapter builds row 0 with no view to reuse, and its buttons are clicked although the
		// row is not on screen.
		return lv.getAdapter().getView(0, null, lv);
	}

	/** The row's settings button opens the settings of VV100001, read from the camera when it is reachable. */
	SetDeviceActivity open(String user) {
		cam = StandInCamera.get("VV100001");
		row = row(cloud, "VV100001", "123456", user);
		row.findViewById(R.id.btn_cam).performClick();
		screen = Robolectric.buildActivity(SetDeviceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		SetDeviceActivity a = screen.get();
		// Other users, and an unreachable camera, return at once without waiting.
		if (user.equals("alice") && cam.online)
			waitFor(() -> !text(a, R.id.image_info).isEmpty());
		return a;
	}

	CloudServer.Cam cloudCam() {
		return cloud.devices.get("VV100001").cams.get(0);
	}

	static void toast(int res) {
		String s = RuntimeEnvironment.getApplication().getString(res);
		// startsWith lets a toast that adds detail after the resource text still match, and null
		// is checked first because there may be no toast yet.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(s));
	}

	static Dialog dialog() {
		// The latest dialog shown, which set fills in before its confirm button is clicked.
		return ShadowDialog.getLatestDialog();
	}

	static void set(int id, String s) {
		((TextView) dialog().findViewById(id)).setText(s);
	}

	@Test
	public void aCameraThatCannotBeReachedIsToldAndTriedAgainTenSecondsLater() {
		cam = StandInCamera.get("VV100001");
		cam.setOnline(false);
		SetDeviceActivity a = open("alice");
		toast(R.string.dev_connect_fail);
		cam.setOnline(true);
		// Nine seconds of main looper time pass with the camera back and no new read, so
		// sdcard_info stays empty; the tenth second brings the retry, which reads the 8192 figure.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
		assertEquals("", text(a, R.id.sdcard_info));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		waitFor(() -> text(a, R.id.sdcard_info).contains("8192"));
	}

	@Test
	public void renamesTheCamera() {
		SetDeviceActivity a = open("alice");
		// Clicking the name opens the rename dialog; the new name must show on the screen and in
		// the cloud's cam.
		click(a, R.id.login_edt_name);
		set(R.id.rename_et, "Porch");
		dialog().findViewById(R.id.rename_btn_sure).performClick();
		waitFor(() -> text(a, R.id.login_edt_name).equals("Porch"));
		assertEquals("Porch", cloudCam().name);
	}

	@Test
	public void changesTheCameraPasswordAndRefusesAWrongOldOne() {
		SetDeviceActivity a = open("alice");
		click(a, R.id.rl_modify_pass);
		set(R.id.change_et_old, "999999");
		set(R.id.change_et_new, "newpass1");
		set(R.id.change_et_again, "newpass1");
		dialog().findViewById(R.id.change_btn_sure).performClick();
		toast(R.string.modify_pass_fail);
		// A wrong old password leaves the camera's password unchanged.
		assertEquals("123456", cam.pass);
		click(a, R.id.rl_modify_pass);
		set(R.id.change_et_old, "123456");
		set(R.id.change_et_new, "newpass1");
		set(R.id.change_et_again, "newpass1");
		dialog().findViewById(R.id.change_btn_sure).performClick();
		waitFor(() -> !dialog().isShowing()); // the app has the camera's answer
		assertEquals("newpass1", cam.pass);
		row.findViewById(R.id.btn_cam).performClick(); // the row took the new password: the camera is reached again
		SetDeviceActivity again = next(SetDeviceActivity.class);
		waitFor(() -> !text(again, R.id.image_info).isEmpty());

		logout((MainActivity) row.getContext()); // the cloud too keeps the new password for the next login
		ListView lv = (ListView) login("alice", "pass123").findViewById(R.id.cams_list);
		waitFor(() -> lv.getCount() > 0);
		// The two-argument row used here is not the static row above, which would add the accounts
		// and bind the camera again.
		row(lv, 0).findViewById(R.id.btn_cam).performClick();
		SetDeviceActivity later = next(SetDeviceActivity.class);
		waitFor(() -> !text(later, R.id.image_info).isEmpty());
	}

	@Test
	public void showsAnUnformattedSdCardAndFormatsItWithProgress() {
		// VV100003's card first reads as unformatted.
		row(cloud, "VV100003", "nvr12345", "alice").findViewById(R.id.btn_cam).performClick();
		SetDeviceActivity a = next(SetDeviceActivity.class);
		waitFor(() -> text(a, R.id.sdcard_info).equals(a.getString(R.string.sdcard_noformat)));
		click(a, R.id.format_sdcard);
		ok();
		// The progress view is taken right after ok, before the format ends, so its last text can
		// be checked after the success toast.
		TextView progress = (TextView) dialog().findViewById(R.id.progressbar_text);
		toast(R.string.format_sdcard_succ);
		// The final text is doing_format followed by (100%).
		assertEquals(a.getString(R.string.doing_format) + "(100%)", progress.getText().toString());
		waitFor(() -> text(a, R.id.sdcard_info).endsWith("8192MB"));
		assertEquals(1, StandInCamera.get("VV100003").sdStatus);
	}

	@Test
	public void mirrorsTheImage() {
		SetDeviceActivity a = open("alice");
		assertEquals(a.getString(R.string.image0), text(a, R.id.image_info));
		click(a, R.id.rl_image);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.image_two).performClick();
		waitFor(() -> text(a, R.id.image_info).equals(a.getString(R.string.image1)));
		assertEquals(3, cam.ch(1).mirror);
	}

	@Test
	public void setsPrivateModeAlsoAfterTheScreenWasLeftAndCameBack() {
		SetDeviceActivity a = open("alice");
		// The screen goes through pause, stop, restart, start and resume before the switch is
		// used.
		screen.pause().stop().restart().start().resume();
		readyForPushes("alice"); // a list fetched before the change and answered after it would undo it
		click(a, R.id.image_privatestatus);
		ImageView sw = (ImageView) a.findViewById(R.id.image_privatestatus);
		// The switch shows switch_on once the change is done, and the cloud's cam then has privacy
		// 1.
		waitFor(() -> shadowOf(sw.getDrawable()).getCreatedFromResId() == R.drawable.switch_on);
		assertEquals(1, cloudCam().privacy);
	}

	@Test
	public void rebootsTheCamera() {
		SetDeviceActivity a = open("alice");
		click(a, R.id.tv_restart);
		ok();
		// The reboot happens after ok without a screen change, so the camera's reboot count is
		// polled.
		waitFor(() -> cam.reboots == 1);
	}

	@Test
	public void showsTheFirmwareAndUpgradesItWithProgress() {
		// The offer is made before the screen opens, so the screen shows the camera's 1.2.0 with
		// the upgrade button visible.
		cloud.setNewFirmware("1.3.0");
		SetDeviceActivity a = open("alice");
		waitFor(() -> text(a, R.id.dev_firmware_info).equals("1.2.0"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.updata_firmware).getVisibility());
		click(a, R.id.updata_firmware);
		ok();
		// The latest dialog after ok is a ProgressDialog, kept so its progress can be read as 100
		// after the upf_error_200 toast.
		android.app.ProgressDialog p = (android.app.ProgressDialog) dialog();
		toast(R.string.upf_error_200);
		assertEquals(100, p.getProgress());
		waitFor(() -> "1.3.0".equals(cloud.devices.get("VV100001").firmware)); // the offer ends
		// After the cloud's firmware record changes, the camera itself reports 1.3.0 too.
		assertEquals("1.3.0", cam.firmware);
	}

	@Test
	public void setsTheRecordScheduleTimesAndDays() {
		SetDeviceActivity a = open("alice");
		// 23:59 shows once the schedule has been read from the camera.
		waitFor(() -> text(a, R.id.set_cam_end_time).equals("23:59"));
		click(a, R.id.v_mon);
		waitFor(() -> cam.scheduleJson(1).contains("\"1011111\""));
		click(a, R.id.set_cam_start_time);
		// The start time opens TimerActivity for a result, and only the hours of its two pickers
		// are set.
		TimerActivity t = next(TimerActivity.class);
		((android.widget.TimePicker) t.findViewById(R.id.timePicker_start)).setCurrentHour(8);
		((android.widget.TimePicker) t.findViewById(R.id.timePicker_end)).setCurrentHour(18);
		click(t, R.id.btn_right);
		// Robolectric does not carry the result between the two built screens, so it is handed
		// back through receiveResult, matched to the intent started for a result.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		waitFor(() -> text(a, R.id.set_cam_start_time).equals("08:00"));
		// Only hours were set, so the minutes stay as they were. The end goes from 23:59 to 18:59,
		// and the camera's sat entry holds 08:00-18:59.
		assertEquals("18:59", text(a, R.id.set_cam_end_time));
		assertTrue(cam.scheduleJson(1), cam.scheduleJson(1).contains("\"sat\":\"08:00-18:59\""));
		click(a, R.id.image_time);
		// image_time turns the schedule off, which the camera's JSON shows as enabled 0.
		waitFor(() -> cam.scheduleJson(1).contains("\"enabled\":0"));
	}

	@Test
	public void listsTheUsersTheCameraIsSharedWith() {
		SetDeviceActivity a = open("alice");
		click(a, R.id.set_rl_sharelist);
		// With no shares, a no_share toast comes instead of a list. After sharedWith gains bob,
		// the dialog's list has one row.
		toast(R.string.no_share);
		cloudCam().sharedWith.add("bob");
		click(a, R.id.set_rl_sharelist);
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.device_list) != null);
		assertEquals(1, ((ListView) dialog().findViewById(R.id.device_list)).getCount());
	}

	@Test
	public void deletesItsOwnCamera() {
		SetDeviceActivity a = open("alice");
		click(a, R.id.tv_del);
		ok();
		waitFor(a::isFinishing);
		// Deleting keeps the device in the cloud but leaves it with no owner.
		assertNull(cloud.devices.get("VV100001").owner);
	}

	@Test
	public void dropsACameraSharedWithIt() {
		SetDeviceActivity a = open("bob");
		// For a shared camera the delete button reads cancle_share, and using it empties
		// sharedWith.
		assertEquals(a.getString(R.string.cancle_share), text(a, R.id.tv_del));
		click(a, R.id.tv_del);
		ok();
		waitFor(a::isFinishing);
		assertTrue(cloudCam().sharedWith.isEmpty());
	}

	@Test
	public void opensTheCamerasWifi() {
		SetDeviceActivity a = open("alice");
		click(a, R.id.rl_set_wifi);
		SetWifiActivity w = next(SetWifiActivity.class);
		// The WiFi screen shows the network name the camera reports as connected.
		waitFor(() -> text(w, R.id.wifi_connected_name).equals("HomeWifi"));
	}
}

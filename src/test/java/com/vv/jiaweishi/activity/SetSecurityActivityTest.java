/*
 * Drives SetSecurityActivity through the alarm settings of StandInCamera's VV100002 record. It
 * covers reaching the screen from a camera row, changing the recorded video length through its
 * popup, failing to connect with a bad password, and adding and removing sensors in
 * SetSensorActivity. Each test checks both the screen and the camera record, so a setting that
 * only changes the label fails.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.entity.mycamItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import vv.jnilib.standin.StandInCamera;

public class SetSecurityActivityTest extends JobBase {
	/** The row's camera as CamsAdapter hands it on: an online PTZ camera with sensors. */
	static mycamItem cam() {
		mycamItem mi = new mycamItem();
		mi.devid = "VV100002";
		mi.id = "1";
		mi.name = "Hall";
		mi.dev_user = "admin";
		// The connection succeeds only with this password; the refusal test overwrites this one
		// field and keeps the rest of the row.
		mi.dev_pass = "ptz12345";
		mi.chlid = 1;
		mi.ptz = 1;
		mi.play_type = 1;
		mi.state = 1;
		return mi;
	}

	@Test
	public void fromTheCameraRowReadsTheAlarmSettingsAndSetsTheVideoLength() {
		SetDeviceActivityTest.row(cloud, "VV100002", "ptz12345", "alice").findViewById(R.id.btn_alarm).performClick();
		SetSecurityActivity a = next(SetSecurityActivity.class);
		// The screen first shows 15 and 60, both read from the camera; waiting on the video time
		// first ensures the reply has arrived before the sleep time is asserted.
		waitFor(() -> text(a, R.id.text_video_time).equals("15"));
		assertEquals("60", text(a, R.id.text_sleep_time));
		click(a, R.id.security_videotime);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.second_60).performClick();
		waitFor(() -> text(a, R.id.text_video_time).equals("60"));
		// The chosen 60 must reach the channel's alarm record under rec_time, not just the label.
		assertEquals(60, StandInCamera.get("VV100002").ch(1).alarm.get("rec_time").getAsInt());
	}

	@Test
	public void aRefusedConnectionIsToldAndLeavesTheSettingsShut() {
		serverSettingsAsLoginSets();
		mycamItem mi = cam();
		mi.dev_pass = "wrong";
		SetSecurityActivity a = launch(SetSecurityActivity.class, new Intent().putExtra("item", mi));
		String fail = a.getString(R.string.dev_connect_fail);
		waitToast(fail);
		// Resetting drops the connect-failure toast, so the next assertion proves the tap raised
		// the toast again instead of reading the old one.
		ShadowToast.reset();
		click(a, R.id.security_videotime);
		assertEquals(fail, ShadowToast.getTextOfLatestToast());
		// Tapping a setting while unconnected opens no popup window and only repeats the toast.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void listsTheSensorsMatchesANewOneAndRemovesOne() {
		serverSettingsAsLoginSets();
		SetSecurityActivity a = launch(SetSecurityActivity.class, new Intent().putExtra("item", cam()));
		waitFor(() -> text(a, R.id.text_video_time).equals("15"));
		click(a, R.id.rl_sensor_set);
		SetSensorActivity s = next(SetSensorActivity.class);
		ListView lv = (ListView) s.findViewById(R.id.sensor_list);
		waitFor(() -> lv.getCount() == 3);
		click(s, R.id.btn_right);
		// Matching adds a fourth row, whose name comes from the camera.
		waitFor(() -> lv.getCount() == 4);
		assertEquals("Smoke alarm", ((com.vv.jiaweishi.entity.sensorItem) lv.getItemAtPosition(3)).sensorName);
		// A second match with no new sensor is refused; the toast joins the sensor_fail prefix
		// with the 409 message.
		click(s, R.id.btn_right);
		String none = s.getString(R.string.sensor_fail) + s.getString(R.string.sensor_error_409);
		waitToast(none);
		// Removing the row at position 1 needs its confirm dialog, accepted with ok(); the camera
		// then keeps the other three sensor ids in their order.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.sensor_btn).performClick();
		ok();
		waitFor(() -> lv.getCount() == 3);
		assertEquals("[0A01F3, F10001, 0C5510]", StandInCamera.get("VV100002").ch(1).sensors.stream().map(x -> x.sensor_id).collect(java.util.stream.Collectors.toList()).toString());
	}
}

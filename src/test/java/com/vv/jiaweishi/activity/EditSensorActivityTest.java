/*
 * Renames the first sensor of camera VV100002 and binds it to preset 3, starting from
 * SetSensorActivity with a connection opened through onvif_c2s_interface. Each change is checked
 * both in the app's list and in channel 1's sensor state on the StandInCamera.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.entity.sensorItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vv.jnilib.standin.StandInCamera;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class EditSensorActivityTest extends JobBase {
	@Test
	public void renamesASensorAndBindsItToAPreset() {
		serverSettingsAsLoginSets();
		// The returned handle goes in as the "connector" extra, so the screens use this
		// connection.
		long c = onvif_c2s_interface.getInstance().createConnect("VV100002", "admin", "ptz12345");
		SetSensorActivity s = launch(SetSensorActivity.class,
				new Intent().putExtra("item", SetSecurityActivityTest.cam()).putExtra("connector", c));
		ListView lv = (ListView) s.findViewById(R.id.sensor_list);
		// The camera has three sensors, and the list fills asynchronously.
		waitFor(() -> lv.getCount() == 3);
		lv.getAdapter().getView(0, null, lv).performClick();
		EditSensorActivity e = next(EditSensorActivity.class);
		assertEquals("Front door", text(e, R.id.set_sensor_tv_name));
		click(e, R.id.set_sensor_tv_name);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((android.widget.TextView) pop.findViewById(R.id.rename_et)).setText("A name longer than thirty-one bytes");
		pop.findViewById(R.id.rename_btn_sure).performClick();
		// The 35-character name is over the 31-byte limit and is refused with max_length at once,
		// so the toast is read without waiting.
		assertEquals(e.getString(R.string.max_length), ShadowToast.getTextOfLatestToast());
		((android.widget.TextView) pop.findViewById(R.id.rename_et)).setText("Back door");
		pop.findViewById(R.id.rename_btn_sure).performClick();
		// The accepted name reaches both the list item and channel 1's first sensor.
		waitFor(() -> ((sensorItem) lv.getItemAtPosition(0)).sensorName.equals("Back door"));
		assertEquals("Back door", StandInCamera.get("VV100002").ch(1).sensors.get(0).name);
		click(e, R.id.set_sensor_tv_bandpreset);
		// pop_watcher3 selects preset 3; the label ends in "3" once the camera holds it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_watcher3).performClick();
		waitFor(() -> StandInCamera.get("VV100002").ch(1).sensors.get(0).preset == 3);
		waitFor(() -> text(e, R.id.set_sensor_tv_bandpreset).endsWith("3"));
	}
}

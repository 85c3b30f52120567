/*
 * Tests the camera list on MainActivity and the group manager, with cameras bound to one account
 * on the cloud test server. The tests cover grouped and folded rows, online and sleep states,
 * arming and silencing, the light-switch and low-battery popups, adding, renaming, moving and
 * deleting groups, pushes that update a row, and a group change refused because the list changed
 * meanwhile. Helpers bind cameras and place them in groups directly on the server, then read rows
 * back by name from the adapter-built views. Camera ids take the form device_channel, for example
 * VV100003_2 for the second channel of VV100003.
 */
package com.vv.jiaweishi.view.cams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.MainActivity;
import com.vv.jiaweishi.activity.ManageGroupActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.cloud.CloudServer;
import vv.jnilib.standin.StandInCamera;

public class CamListTest extends JobBase {
	/**
	 * One account holds every camera, and bind creates it on first use.
	 */
	static final String U = "alice", P = "pass1234";

	/**
	 * Binds dev to the account with a display name and the device password; later calls skip
	 * account creation, so several devices share the account.
	 */
	private void bind(String dev, String name, String pass) {
		if (cloud.accounts.get(U) == null) {
			cloud.addAccount(U, P, null, null);
		}
		assertEquals(200, StandInCamera.get(dev).bind(RuntimeEnvironment.getApplication().getString(R.string.bound_url),
				name, "admin", pass, U, P, "en"));
	}

	/**
	 * Adds a group under parent to the account and places each listed camera in it; a camera
	 * placed nowhere is listed under 未分组.
	 */
	private void group(String id, String name, String parent, String... cams) {
		CloudServer.Group g = new CloudServer.Group();
		g.id = id;
		g.name = name;
		g.parent = parent;
		cloud.accounts.get(U).groups.put(id, g);
		for (String c : cams) {
			cloud.accounts.get(U).placement.put(c, id);
		}
	}

	/**
	 * Splits an id such as VV100003_2 into device and channel, and returns index 1 of that
	 * device's cams, since channels count from 1.
	 */
	private CloudServer.Cam cam(String camId) {
		String[] d = camId.split("_");
		return cloud.devices.get(d[0]).cams.get(Integer.parseInt(d[1]) - 1);
	}

	/** The rows the camera list shows. */
	private static List<View> rows(Activity a) {
		return rows((ListView) a.findViewById(R.id.cams_list));
	}

	/** The rows a list shows, built by its adapter. */
	private static List<View> rows(ListView lv) {
		List<View> r = new ArrayList<View>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			r.add(row(lv, i));
		}
		return r;
	}

	private static List<String> names(Activity a) {
		List<String> r = new ArrayList<String>();
		for (View v : rows(a)) {
			r.add(text(v, R.id.name));
		}
		return r;
	}

	/**
	 * Returns the first row whose name matches, or null; names are assumed unique, and a missing
	 * one fails at the caller's findViewById.
	 */
	private static View row(Activity a, String name) {
		for (View v : rows(a)) {
			if (name.equals(text(v, R.id.name))) {
				return v;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listAfterLoginShowsGroupsStatesAndThumbnails() {
		bind("VV100001", "Door", "123456");
		bind("VV100002", "Hall", "ptz12345");
		bind("VV100003", "Office", "nvr12345");
		group("g1", "Upstairs", CloudServer.ROOT, "VV100002_1");
		group("g2", "Attic", "g1", "VV100003_2");
		StandInCamera.get("VV100003").setOnline(false);
		// Privacy 1 is expected to show Door as asleep, and the offline VV100003's channels are
		// expected to read Offline.
		cam("VV100001_1").privacy = 1;
		MainActivity m = login(U, P);
		assertEquals(List.of("未分组", "Upstairs", "Attic"), names(m)); // groups closed; the sub-group's too
		// Opening Attic alone shows its CH2, even though its parent Upstairs stays closed.
		click(row(m, "Attic").findViewById(R.id.name));
		assertEquals(List.of("未分组", "Upstairs", "Attic", "CH2"), names(m));
		// Opening the root row lists Door and VV100003's channels 1, 3 and 4, the ones not placed
		// in Attic.
		click(row(m, "未分组").findViewById(R.id.name));
		assertEquals(List.of("未分组", "Door", "CH1", "CH3", "CH4", "Upstairs", "Attic", "CH2"), names(m));
		// Closing Attic again hides only CH2, which leaves seven rows.
		click(row(m, "Attic").findViewById(R.id.name));
		assertEquals(7, names(m).size());
		assertEquals(str(R.string.sleep), text(row(m, "Door"), R.id.tv_online));
		assertEquals("Offline", text(row(m, "CH1"), R.id.tv_online));
		// An offline channel gets no play button; an online one gets the button, and its thumbnail
		// arrives later.
		assertEquals(View.GONE, row(m, "CH1").findViewById(R.id.play).getVisibility());
		click(row(m, "Upstairs").findViewById(R.id.name));
		assertEquals("Online", text(row(m, "Hall"), R.id.tv_online));
		assertEquals(View.VISIBLE, row(m, "Hall").findViewById(R.id.play).getVisibility());
		waitFor(() -> ((ImageView) row(m, "Hall").findViewById(R.id.img)).getDrawable() != null);
	}

	@Test
	public void armDisarmSilenceAndAllAtOnce() {
		bind("VV100001", "Door", "123456");
		bind("VV100003", "Office", "nvr12345");
		cam("VV100001_1").alert = 1;
		cam("VV100001_1").alarming = 1;
		MainActivity m = login(U, P);
		assertEquals(View.INVISIBLE, row(m, "Door").findViewById(R.id.tv_alarm).getVisibility()); // alarming
		click(row(m, "Door").findViewById(R.id.img_alarm)); // silence
		waitFor(() -> cam("VV100001_1").alarming == 0);
		// Silencing clears alarming but leaves the camera armed.
		assertEquals(str(R.string.set_alert_arm), text(row(m, "Door"), R.id.tv_alarm));
		click(row(m, "Door").findViewById(R.id.img_alarm)); // disarm
		waitFor(() -> str(R.string.set_alert_disarm).equals(text(row(m, "Door"), R.id.tv_alarm)));
		assertEquals(0, cam("VV100001_1").alert);
		// CH2 starts disarmed; arming it sets alert on channel 2 only.
		click(row(m, "CH2").findViewById(R.id.img_alarm)); // arm
		waitFor(() -> str(R.string.set_alert_arm).equals(text(row(m, "CH2"), R.id.tv_alarm)));
		assertEquals(1, cam("VV100003_2").alert);
		// Arm-all and then disarm-all from the more menu must reach every channel of both devices,
		// and the CH4 row's label must follow each time.
		for (int id : new int[] {R.id.all_alarm, R.id.all_unalarm}) {
			more(m, id);
			int want = id == R.id.all_alarm ? 1 : 0;
			// The batch counts as done once the dialog shown for it has closed.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			for (String c : new String[] {"VV100001_1", "VV100003_1", "VV100003_2", "VV100003_3", "VV100003_4"}) {
				assertEquals(c, want, cam(c).alert);
			}
			assertEquals(want == 1 ? str(R.string.set_alert_arm) : str(R.string.set_alert_disarm), text(row(m, "CH4"), R.id.tv_alarm));
		}
	}

	/** The rows of a sensor popup. */
	private static List<View> popRows(Dialog d) {
		return rows((ListView) d.findViewById(R.id.pop_sensor_list));
	}

	@Test
	public void lightSwitchesAndTheLowBatterySensors() {
		bind("VV100002", "Hall", "ptz12345");
		// Sensor index 2 of the channel is the light switch, and its sub-channels are the lamps.
		StandInCamera.Sensor light = StandInCamera.get("VV100002").ch(1).sensors.get(2);
		MainActivity m = login(U, P);
		click(row(m, "Hall").findViewById(R.id.img_preset));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pop_sensor_list) != null);
		Dialog pop = ShadowDialog.getLatestDialog();
		assertEquals(4, popRows(pop).size()); // the switch's header and its three lamps
		assertEquals(str(R.string.light_swich) + "(F10001)", text(popRows(pop).get(0), R.id.swich_id));
		assertEquals("Lamp 1", text(popRows(pop).get(1), R.id.swich_name));
		click(popRows(pop).get(1).findViewById(R.id.swich_image2)); // on
		// Both the camera's sub-channel status and the drawn switch image must change.
		waitFor(() -> light.sub_chls.get(0).sub_chl_status == 1);
		waitFor(() -> shadowOf(((ImageView) popRows(pop).get(1).findViewById(R.id.swich_image)).getDrawable())
				.getCreatedFromResId() == R.drawable.png_swich_on);
		click(popRows(pop).get(1).findViewById(R.id.swich_image2)); // off
		waitFor(() -> light.sub_chls.get(0).sub_chl_status == 0);
		// Tapping the name of the lamp in row 2 opens rename, and the new name reaches sub-channel
		// 1, the second lamp.
		click(popRows(pop).get(2).findViewById(R.id.swich_name)); // rename
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.rename_et)).setText("Porch");
		click(rename.findViewById(R.id.rename_btn_sure));
		waitFor(() -> "Porch".equals(text(popRows(pop).get(2), R.id.swich_name)));
		assertEquals("Porch", light.sub_chls.get(1).sub_chl_name);
		click(pop.findViewById(R.id.btn_right));
		// After the popup closes, the row shows the low-battery mark; opening it lists the
		// sensors, the mark then clears and lowPower is 0 on the server.
		assertEquals(View.VISIBLE, row(m, "Hall").findViewById(R.id.img_low_battery).getVisibility());
		click(row(m, "Hall").findViewById(R.id.img_low_battery));
		// Waits for a new dialog with a sensor list, not the closed switch popup that is still the
		// latest one at first.
		waitFor(() -> ShadowDialog.getLatestDialog() != pop
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pop_sensor_list) != null);
		List<View> sensors = popRows(ShadowDialog.getLatestDialog());
		assertEquals(2, sensors.size()); // the sensors, not the switch
		assertEquals("Hall motion", text(sensors.get(1), R.id.sensor_name));
		assertEquals(View.VISIBLE, sensors.get(1).findViewById(R.id.sensor_image_power).getVisibility());
		assertEquals(View.INVISIBLE, sensors.get(0).findViewById(R.id.sensor_image_power).getVisibility());
		waitFor(() -> row(m, "Hall").findViewById(R.id.img_low_battery).getVisibility() == View.INVISIBLE);
		assertEquals(0, cam("VV100002_1").lowPower);
	}

	/**
	 * Reads tv_name from each row, the field the group manager uses for both group and camera
	 * rows.
	 */
	private static List<String> groupRows(ListView lv) {
		List<String> r = new ArrayList<String>();
		for (View v : rows(lv)) {
			r.add(text(v, R.id.tv_name));
		}
		return r;
	}

	/** Opens the group at pos until the rows are these (the list fetched after a push closes the groups again). */
	private static void open(ListView lv, int pos, List<String> rows) {
		// The click fires only while the row's menu icon shows png_group_left, so a group that is
		// already open is not closed again; the check repeats until the rows match.
		waitFor(() -> {
			View row = rows(lv).get(pos);
			if (!groupRows(lv).equals(rows) && shadowOf(((ImageView) row.findViewById(R.id.iv_menu)).getDrawable())
					.getCreatedFromResId() == R.drawable.png_group_left) {
				click(row.findViewById(R.id.rl_item));
			}
			return groupRows(lv).equals(rows);
		});
	}

	/**
	 * Opens the group manager from the more menu and returns the activity it starts.
	 */
	private ManageGroupActivity groups(MainActivity m) {
		more(m, R.id.rl_group);
		return next(ManageGroupActivity.class);
	}

	/** Types a name in the rename dialog shown last and confirms it. */
	private static void name(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.rename_et)).setText(name);
		click(d.findViewById(R.id.rename_btn_sure));
	}

	@Test
	public void groupsAddRenameMoveDelete() {
		bind("VV100001", "Door", "123456");
		ManageGroupActivity g = groups(login(U, P));
		ListView lv = g.findViewById(R.id.list);
		answered(); // each change below waits for the list fetched after the last one (its serial)
		CloudServer.Account a = cloud.accounts.get(U);
		assertEquals(List.of("未分组"), groupRows(lv));
		click(g, R.id.btn_right);
		// A name of spaces only is refused with group_name_null, before any group appears.
		name("  ");
		assertEquals(str(R.string.group_name_null), ShadowToast.getTextOfLatestToast());
		name("Garden");
		waitFor(() -> groupRows(lv).equals(List.of("未分组", "Garden")));
		// The account had no groups before, so its only key is the new group's id.
		String gid = a.groups.keySet().iterator().next();
		answered();
		click(rows(lv).get(1).findViewById(R.id.tv_name));
		name("Yard");
		waitFor(() -> groupRows(lv).equals(List.of("未分组", "Yard")));
		assertEquals("Yard", a.groups.get(gid).name);
		answered();
		open(lv, 0, List.of("未分组", "Door", "Yard")); // the root's camera shows
		// Row 1 is now Door; its right button opens the move dialog, where position 1 is expected
		// to be the new group, as the placement check confirms.
		click(rows(lv).get(1).findViewById(R.id.btn_right));
		Dialog move = ShadowDialog.getLatestDialog();
		((ListView) move.findViewById(R.id.move_list)).performItemClick(null, 1, 0);
		click(move.findViewById(R.id.move_btn_sure));
		waitFor(() -> gid.equals(a.placement.get("VV100001_1")) && !ShadowDialog.getLatestDialog().isShowing());
		answered();
		open(lv, 1, List.of("未分组", "Yard", "Door"));
		List<View> r = rows(lv);
		// a group row drawn in a recycled camera row gets the group row's padding
		assertEquals(r.get(1).findViewById(R.id.tv_name).getPaddingLeft(),
				lv.getAdapter().getView(1, r.get(2), lv).findViewById(R.id.tv_name).getPaddingLeft());
		// Row 1 is the group again; deleting it needs the confirm, after which the account has no
		// groups and only the root row is left.
		click(r.get(1).findViewById(R.id.btn_right));
		ok();
		waitFor(() -> a.groups.isEmpty() && groupRows(lv).equals(List.of("未分组")));
	}

	@Test
	public void tappingACameraRowDrawnInARecycledGroupRowOpensNoGroup() {
		bind("VV100001", "Door", "123456");
		ManageGroupActivity g = groups(login(U, P));
		ListView lv = g.findViewById(R.id.list);
		answered();
		open(lv, 0, List.of("未分组", "Door"));
		// Draws camera position 1 into the view of the group row and taps it; unchanged rows show
		// the tap was not taken as opening or closing a group.
		click(lv.getAdapter().getView(1, row(lv, 0), lv).findViewById(R.id.rl_item));
		assertEquals(List.of("未分组", "Door"), groupRows(lv));
	}

	@Test
	public void pushesChangeARow() {
		bind("VV100001", "Door", "123456");
		cam("VV100001_1").alert = 1;
		MainActivity m = login(U, P);
		// From here the row is expected to follow device changes pushed to the account, without
		// the test refetching the list.
		readyForPushes(U);
		StandInCamera.get("VV100001").setOnline(false);
		waitFor(() -> "Offline".equals(text(row(m, "Door"), R.id.tv_online)));
		assertEquals(View.GONE, row(m, "Door").findViewById(R.id.play).getVisibility());
		StandInCamera.get("VV100001").setOnline(true);
		waitFor(() -> "Online".equals(text(row(m, "Door"), R.id.tv_online)));
		// An alarm on channel 1 of the armed camera shows the alarming state and a toast of the
		// camera name with Alarm.
		StandInCamera.get("VV100001").alarm(1, 1);
		waitFor(() -> row(m, "Door").findViewById(R.id.tv_alarm).getVisibility() == View.INVISIBLE); // alarming
		assertEquals("Door: Alarm", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGroupChangeAnsweredAfterTheListChangedClosesItsDialog() {
		bind("VV100001", "Door", "123456");
		MainActivity m = login(U, P);
		readyForPushes(U);
		ManageGroupActivity g = groups(m);
		click(g, R.id.btn_right);
		synchronized (cloud) { // the request waits while the list changes elsewhere and is fetched anew
			name("Garden");
			// The server and the group list both move to the new serial while the create request
			// is held, so the request is answered as outdated with the 405 error, and the dialog
			// must still close.
			cloud.accounts.get(U).sn++;
			listview_group_array.getInstance(g).setG_sn(cloud.accounts.get(U).sn);
		}
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(g.getString(R.string.create_group_fail) + g.getString(R.string.error_405), ShadowToast.getTextOfLatestToast());
	}
}

package com.vv.jiaweishi.view.cams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vv.cloud.CloudServer;
import vv.jnilib.standin.StandInCamera;

public class CamListTest extends JobBase {
	static final String U = "alice", P = "pass1234";

	private void bind(String dev, String name, String pass) {
		if (cloud.accounts.get(U) == null) {
			cloud.addAccount(U, P, null, null);
		}
		assertEquals(200, StandInCamera.get(dev).bind(RuntimeEnvironment.getApplication().getString(R.string.bound_url),
				name, "admin", pass, U, P, "en"));
	}

	private CloudServer.Group group(String id, String name, String parent, String... cams) {
		CloudServer.Group g = new CloudServer.Group();
		g.id = id;
		g.name = name;
		g.parent = parent;
		cloud.accounts.get(U).groups.put(id, g);
		for (String c : cams) {
			cloud.accounts.get(U).placement.put(c, id);
		}
		return g;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.cams_list);
	}

	/** The rows the list shows, built by its adapter. */
	private static List<View> rows(Activity a) {
		ListView lv = list(a);
		List<View> r = new ArrayList<View>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			r.add(lv.getAdapter().getView(i, null, lv));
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

	private static View row(Activity a, String name) {
		for (View v : rows(a)) {
			if (name.equals(text(v, R.id.name))) {
				return v;
			}
		}
		return null;
	}

	private static void click(View row, int id) {
		row.findViewById(id).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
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
		cloud.devices.get("VV100001").cams.get(0).privacy = 1;
		MainActivity m = login(U, P);
		assertEquals(List.of("未分组", "Upstairs", "Attic"), names(m)); // groups closed; the sub-group's too
		click(row(m, "Attic"), R.id.name);
		assertEquals(List.of("未分组", "Upstairs", "Attic", "CH2"), names(m));
		click(row(m, "未分组"), R.id.name);
		assertEquals(List.of("未分组", "Door", "CH1", "CH3", "CH4", "Upstairs", "Attic", "CH2"), names(m));
		click(row(m, "Attic"), R.id.name);
		assertEquals(7, names(m).size());
		assertEquals("Sleep", text(row(m, "Door"), R.id.tv_online));
		assertEquals("Offline", text(row(m, "CH1"), R.id.tv_online));
		assertEquals(View.GONE, row(m, "CH1").findViewById(R.id.play).getVisibility());
		click(row(m, "Upstairs"), R.id.name);
		assertEquals("Online", text(row(m, "Hall"), R.id.tv_online));
		assertEquals(View.VISIBLE, row(m, "Hall").findViewById(R.id.play).getVisibility());
		waitFor(() -> ((ImageView) row(m, "Hall").findViewById(R.id.img)).getDrawable() != null);
	}
}

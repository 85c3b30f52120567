/*
 * Exercises camera sharing between two befriended accounts on the cloud test server. The tests
 * tick a camera for a friend in ShareSetActivity, untick it, get refused once the friendship is
 * gone, receive a share list that arrives before the screen resumes, and answer incoming share
 * requests in ShareVideoManageActivity. The @Before step creates both accounts and binds VV100001
 * to the first, so every test starts with one owned camera and nothing shared. Assertions read
 * cloud.devices and cloud.shareReqs directly, so each UI step is checked against server state.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vv.cloud.CloudServer;
import vv.jnilib.standin.StandInCamera;

public class ShareTest extends JobBase {
	@Before
	public void twoFriendsAndACamera() {
		cloud.addAccount("alice", "pa55", null, null);
		cloud.addAccount("bob", "pb55", null, null);
		befriend("alice", "bob");
		// A status other than 200 stops setup here, before any test counts on the owned camera.
		assertEquals(200, StandInCamera.get("VV100001").bind(RuntimeEnvironment.getApplication().getString(R.string.bound_url),
				"Porch", "admin", "123456", "alice", "pa55", "en"));
	}

	@Test
	public void sharesACameraWithAFriend() {
		MainActivity m = login("alice", "pa55");
		click(m, R.id.rb_share);
		ShareVideoActivity hub = next(ShareVideoActivity.class);
		ListView friends = hub.findViewById(R.id.share_list);
		waitFor(() -> friends.getAdapter().getCount() == 1);
		// The single friend row opens ShareSetActivity for that friend.
		row(friends, 0).performClick();
		ShareSetActivity set = next(ShareSetActivity.class);
		ListView cams = set.findViewById(R.id.screens_list);
		waitFor(() -> cams.getAdapter().getCount() == 1);
		// Tapping the first row's item expands it and adds row 1 with the camera's tick box;
		// before the tap the list counts one row.
		row(cams, 0).findViewById(R.id.share_set_rl_item).performClick();
		row(cams, 1).findViewById(R.id.share_set_btn_right).performClick();
		// Saving sends the ticks, and the share is expected on the server once the save_ok toast
		// shows.
		click(set, R.id.btn_right);
		waitToast(str(R.string.save_ok));
		assertTrue(cloud.devices.get("VV100001").cams.get(0).sharedWith.contains("bob"));

		// Logging in as the friend shows the share from the other side, matched by the camera name
		// the server holds.
		logout(m);
		ListView bobsCams = login("bob", "pb55").findViewById(R.id.cams_list);
		waitFor(() -> bobsCams.getAdapter().getCount() == 1);
		assertEquals(cloud.devices.get("VV100001").cams.get(0).name,
				((TextView) row(bobsCams, 0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void untickingASharedCameraEndsItsShareAndARefusedSetShowsWhy() {
		// The camera starts shared, so its tick box must load pressed before a click can turn it
		// off.
		cloud.devices.get("VV100001").cams.get(0).sharedWith.add("bob");
		click(login("alice", "pa55"), R.id.rb_share);
		ShareVideoActivity hub = next(ShareVideoActivity.class);
		ListView friends = hub.findViewById(R.id.share_list);
		waitFor(() -> friends.getAdapter().getCount() == 1);
		row(friends, 0).performClick();
		ShareSetActivity set = next(ShareSetActivity.class);
		ListView cams = set.findViewById(R.id.screens_list);
		row(cams, 0).findViewById(R.id.share_set_rl_item).performClick();
		// A click before the server's ticks load would toggle the wrong state and save the share
		// again instead of ending it.
		waitFor(() -> org.robolectric.Shadows.shadowOf(row(cams, 1).findViewById(R.id.share_set_btn_right).getBackground())
				.getCreatedFromResId() == R.drawable.checkbox_pressed); // the ticks loaded
		row(cams, 1).findViewById(R.id.share_set_btn_right).performClick();
		click(set, R.id.btn_right);
		waitToast(str(R.string.save_ok));
		assertTrue(cloud.devices.get("VV100001").cams.get(0).sharedWith.isEmpty());

		// Clearing both accounts' relations ends the friendship on the server only; the screen
		// still offers the tick, the save is refused with the 406 friend error, and nothing
		// becomes shared.
		cloud.accounts.get("bob").relations.clear();
		cloud.accounts.get("alice").relations.clear();
		row(cams, 1).findViewById(R.id.share_set_btn_right).performClick();
		click(set, R.id.btn_right);
		waitToast(set.getString(R.string.friends_fail) + set.getString(R.string.friend_error_406));
		assertTrue(cloud.devices.get("VV100001").cams.get(0).sharedWith.isEmpty());
	}

	@Test
	public void aShareListAnsweredBeforeTheScreenResumesStillTicksItsCamera() {
		cloud.devices.get("VV100001").cams.get(0).sharedWith.add("bob");
		click(login("alice", "pa55"), R.id.rb_share);
		ListView friends = next(ShareVideoActivity.class).findViewById(R.id.share_list);
		waitFor(() -> friends.getAdapter().getCount() == 1);
		row(friends, 0).performClick();
		// Building the controller by hand lets the test stop after create, before start and resume
		// run.
		ActivityController<ShareSetActivity> c = Robolectric.buildActivity(ShareSetActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
		answered(); // a fast server answers before the screen has started
		ListView cams = c.start().resume().visible().get().findViewById(R.id.screens_list);
		row(cams, 0).findViewById(R.id.share_set_rl_item).performClick();
		// The box still shows pressed, so a reply delivered before resume is kept and drawn once
		// the list appears.
		assertEquals(R.drawable.checkbox_pressed,
				shadowOf(row(cams, 1).findViewById(R.id.share_set_btn_right).getBackground()).getCreatedFromResId());
	}

	@Test
	public void answersShareRequestsUnderTheirCountBadge() {
		cloud.addAccount("carol", "pc55", null, null);
		// Two pending requests for the same camera, from two different accounts, give the badge
		// its count of 2.
		for (String from : new String[] {"bob", "carol"}) {
			CloudServer.ShareReq q = new CloudServer.ShareReq();
			q.id = "req-" + from;
			q.from = from;
			q.devId = "VV100001";
			q.memo = "let me watch";
			cloud.shareReqs.put(q.id, q);
		}
		MainActivity m = login("alice", "pa55");
		// The share tab's red circle shows from the pending requests alone, before the hub is
		// opened.
		waitFor(() -> m.findViewById(R.id.rb_share_circle).getVisibility() == View.VISIBLE);
		click(m, R.id.rb_share);
		ActivityController<ShareVideoActivity> hub = Robolectric.buildActivity(ShareVideoActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		assertEquals("2", ((TextView) hub.get().findViewById(R.id.share_tv_count)).getText().toString());
		click(hub.get(), R.id.rl_request);
		// Pausing and stopping the hub puts it behind the requests screen, so the later restart
		// runs its return path.
		hub.pause().stop();
		ActivityController<ShareVideoManageActivity> reqs = Robolectric.buildActivity(ShareVideoManageActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView list = reqs.get().findViewById(R.id.sharemanage_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		String cam = cloud.devices.get("VV100001").cams.get(0).name;
		assertEquals("bob" + reqs.get().getString(R.string.sharemanage_share) + cam,
				((TextView) row(list, 0).findViewById(R.id.sharemanage_item_hint)).getText().toString());
		// Agreeing to the first request adds its sender to sharedWith; refusing the remaining one
		// removes it without sharing, leaving only the first sender.
		row(list, 0).findViewById(R.id.sharemanage_item_agree).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.sharemanage_item_refuse).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(cloud.shareReqs.isEmpty());
		assertEquals("[bob]", cloud.devices.get("VV100001").cams.get(0).sharedWith.toString());

		click(reqs.get(), R.id.sharemanage_back);
		reqs.pause().stop().destroy();
		// Back on the hub, the badge is gone because no requests remain.
		hub.restart().start().resume();
		assertEquals(View.GONE, hub.get().findViewById(R.id.red_circle).getVisibility());
	}
}

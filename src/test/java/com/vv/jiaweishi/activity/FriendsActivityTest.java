/*
 * Drives the friends screen for two server accounts through adding, accepting, refusing, renaming,
 * deleting and blacklisting. Each test checks both the lists shown and each account's relation map
 * on the CloudServer. The lists change through server pushes, so every check waits until both
 * lists read as expected. A relation's status is 0 after a request, 1 once accepted and 2 when
 * blacklisted, as the steps below set them.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.cloud.CloudServer;

public class FriendsActivityTest extends JobBase {
	private MainActivity main;

	@Before
	public void twoAccounts() {
		cloud.addAccount("alice", "pa55", null, null);
		cloud.addAccount("bob", "pb55", null, null);
	}

	/** Logs in, opens the friends screen from the main screen and waits for the lists it should show (names joined by ","). */
	private FriendsActivity openAs(String user, String pass, String friends, String black) {
		main = login(user, pass);
		readyForPushes(user); // the lists change through the server's pushes
		click(main, R.id.rb_friends);
		FriendsActivity a = next(FriendsActivity.class);
		shows(a, friends, black);
		return a;
	}

	private static void shows(FriendsActivity a, String friends, String black) {
		waitFor(() -> names(a, R.id.friends_list).equals(friends) && names(a, R.id.friends_blacklist).equals(black));
	}

	private static String names(FriendsActivity a, int list) {
		ListView lv = a.findViewById(list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			b.append(i > 0 ? "," : "").append(((TextView) row(a, list, i).findViewById(R.id.friends_tv_name)).getText());
		return b.toString();
	}

	private static View row(FriendsActivity a, int list, int i) {
		return row((ListView) a.findViewById(list), i);
	}

	/**
	 * Fills one field of the latest dialog and taps the given button.
	 */
	private static void dialogInput(int field, String text, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(field)).setText(text);
		d.findViewById(ok).performClick();
	}

	/**
	 * Null when the account has no relation to that name.
	 */
	private CloudServer.Relation rel(String of, String to) {
		return cloud.accounts.get(of).relations.get(to);
	}

	private void asksBobForFriendship() {
		FriendsActivity a = openAs("alice", "pa55", "", "");
		click(a, R.id.friend_add);
		dialogInput(R.id.rename_et, "bob", R.id.rename_btn_sure);
		waitToast(str(R.string.add_ok));
		shows(a, "bob", ""); // through the server's push
		// The asked account holds the request at status 0 until it answers.
		assertEquals(0, rel("bob", "alice").status);
		// Logging out lets the other account log in next.
		logout(main);
	}

	@Test
	public void addsAFriendWhoAcceptsTheRequest() {
		asksBobForFriendship();
		FriendsActivity b = openAs("bob", "pb55", "alice", "");
		// The delete control stays hidden while the request is pending.
		assertEquals(View.GONE, row(b, R.id.friends_list, 0).findViewById(R.id.friends_tv_delete).getVisibility());
		row(b, R.id.friends_list, 0).findViewById(R.id.btn_agree).performClick();
		waitFor(() -> row(b, R.id.friends_list, 0).findViewById(R.id.friends_tv_delete).getVisibility() == View.VISIBLE);
		assertEquals(1, rel("bob", "alice").status);
	}

	@Test
	public void refusingARequestEndsTheRelationBothWays() {
		asksBobForFriendship();
		FriendsActivity b = openAs("bob", "pb55", "alice", "");
		row(b, R.id.friends_list, 0).findViewById(R.id.btn_refuse).performClick();
		shows(b, "", "");
		// Refusing removes the relation from both accounts.
		assertTrue(cloud.accounts.get("bob").relations.isEmpty() && cloud.accounts.get("alice").relations.isEmpty());
	}

	@Test
	public void changesAFriendsMemo() {
		befriend("alice", "bob");
		FriendsActivity a = openAs("alice", "pa55", "bob", "");
		row(a, R.id.friends_list, 0).findViewById(R.id.tv_name).performClick();
		dialogInput(R.id.rename_et, "neighbour", R.id.rename_btn_sure);
		waitToast(str(R.string.chang_ok));
		assertEquals("neighbour", rel("alice", "bob").memo);
		assertEquals("neighbour", ((TextView) row(a, R.id.friends_list, 0).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void deletesAFriend() {
		befriend("alice", "bob");
		FriendsActivity a = openAs("alice", "pa55", "bob", "");
		row(a, R.id.friends_list, 0).findViewById(R.id.friends_tv_delete).performClick();
		// ok() confirms the delete prompt.
		ok();
		shows(a, "", "");
		assertTrue(cloud.accounts.get("alice").relations.isEmpty() && cloud.accounts.get("bob").relations.isEmpty());
	}

	@Test
	public void blacklistsAFriendFromTheList() {
		befriend("alice", "bob");
		FriendsActivity a = openAs("alice", "pa55", "bob", "");
		click(a, R.id.tv_add_black);
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.black_list);
		choices.getAdapter().getView(0, null, choices).findViewById(R.id.rl_black).performClick();
		ok();
		shows(a, "", "bob");
		// Blacklisting sets status 2 on the blacklisting side and removes the other account's
		// relation to it.
		assertEquals(2, rel("alice", "bob").status);
		assertFalse(cloud.accounts.get("bob").relations.containsKey("alice"));
	}

	@Test
	public void blacklistsATypedNameThenTakesItOffTheBlacklist() {
		FriendsActivity a = openAs("alice", "pa55", "", "");
		click(a, R.id.tv_add_black);
		dialogInput(R.id.et_user, "bob", R.id.black_btn_sure);
		shows(a, "", "bob"); // through the server's push
		assertEquals(2, rel("alice", "bob").status);
		row(a, R.id.friends_blacklist, 0).findViewById(R.id.friends_tv_delete).performClick();
		ok();
		shows(a, "", "");
		assertTrue(cloud.accounts.get("alice").relations.isEmpty());
	}

	@Test
	public void refusesOneselfABlacklistedNameAndAnUnknownUser() {
		CloudServer.Relation black = new CloudServer.Relation();
		black.status = 2;
		// carol is put into the server's map directly as blacklisted, so the screen opens with
		// that name on the blacklist.
		cloud.accounts.get("alice").relations.put("carol", black);
		FriendsActivity a = openAs("alice", "pa55", "", "carol");
		click(a, R.id.friend_add);
		dialogInput(R.id.rename_et, "alice", R.id.rename_btn_sure);
		// Oneself and a blacklisted name are refused at once without the server, so the toast is
		// read directly.
		assertEquals(str(R.string.can_not_add_myself), ShadowToast.getTextOfLatestToast());
		dialogInput(R.id.rename_et, "carol", R.id.rename_btn_sure);
		assertEquals(str(R.string.friend_in_black), ShadowToast.getTextOfLatestToast());
		dialogInput(R.id.rename_et, "nobody", R.id.rename_btn_sure);
		// An unknown name goes to the server and fails with the 412 text, and only the carol
		// relation remains.
		waitToast(str(R.string.friends_fail) + str(R.string.friend_error_412));
		assertEquals(1, cloud.accounts.get("alice").relations.size());
	}
}

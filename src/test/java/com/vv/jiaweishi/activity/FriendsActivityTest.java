package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.array.FriendArray;
import com.vv.jiaweishi.utils.SaveParammeter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.cloud.CloudServer;

public class FriendsActivityTest extends JobBase {
	@Before
	public void twoAccounts() {
		cloud.addAccount("alice", "pa55", null, null);
		cloud.addAccount("bob", "pb55", null, null);
		serverSettingsAsLoginSets();
	}

	/** Logs in as login and the main screen would (saved name and password, the relations fetched), then opens the friends screen. */
	private FriendsActivity openAs(String user, String pass, int friends, int black) {
		SaveParammeter sp = SaveParammeter.getInstance(RuntimeEnvironment.getApplication());
		sp.setStrUserName(user);
		sp.setStrUserPass(pass);
		FriendArray.getInstance(RuntimeEnvironment.getApplication()).doGetList();
		FriendsActivity a = launch(FriendsActivity.class, null);
		waitFor(() -> rows(a, R.id.friends_list) == friends && rows(a, R.id.friends_blacklist) == black);
		return a;
	}

	private static int rows(FriendsActivity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	private static View row(FriendsActivity a, int list, int i) {
		ListView lv = a.findViewById(list);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void dialogInput(int field, String text, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(field)).setText(text);
		d.findViewById(ok).performClick();
	}

	private static CloudServer.Relation rel(CloudServer c, String of, String to) {
		return c.accounts.get(of).relations.get(to);
	}

	@Test
	public void addsAFriendWhoAcceptsTheRequest() {
		FriendsActivity a = openAs("alice", "pa55", 0, 0);
		click(a, R.id.friend_add);
		dialogInput(R.id.rename_et, "bob", R.id.rename_btn_sure);
		waitFor(() -> getText(R.string.add_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rel(cloud, "bob", "alice").status);

		FriendsActivity b = openAs("bob", "pb55", 1, 0);
		View r = row(b, R.id.friends_list, 0);
		assertEquals("alice", ((TextView) r.findViewById(R.id.friends_tv_name)).getText().toString());
		r.findViewById(R.id.btn_agree).performClick();
		waitFor(() -> row(b, R.id.friends_list, 0).findViewById(R.id.friends_tv_delete).getVisibility() == View.VISIBLE);
		assertEquals(1, rel(cloud, "bob", "alice").status);
	}

	@Test
	public void refusingARequestEndsTheRelationBothWays() {
		FriendsActivity a = openAs("alice", "pa55", 0, 0);
		click(a, R.id.friend_add);
		dialogInput(R.id.rename_et, "bob", R.id.rename_btn_sure);
		waitFor(() -> rel(cloud, "bob", "alice") != null);
		FriendsActivity b = openAs("bob", "pb55", 1, 0);
		row(b, R.id.friends_list, 0).findViewById(R.id.btn_refuse).performClick();
		waitFor(() -> rows(b, R.id.friends_list) == 0);
		assertTrue(cloud.accounts.get("bob").relations.isEmpty() && cloud.accounts.get("alice").relations.isEmpty());
	}

	@Test
	public void changesAFriendsMemo() {
		befriend("alice", "bob");
		FriendsActivity a = openAs("alice", "pa55", 1, 0);
		row(a, R.id.friends_list, 0).findViewById(R.id.tv_name).performClick();
		dialogInput(R.id.rename_et, "neighbour", R.id.rename_btn_sure);
		waitFor(() -> getText(R.string.chang_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("neighbour", rel(cloud, "alice", "bob").memo);
		assertEquals("neighbour", ((TextView) row(a, R.id.friends_list, 0).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void deletesAFriend() {
		befriend("alice", "bob");
		FriendsActivity a = openAs("alice", "pa55", 1, 0);
		row(a, R.id.friends_list, 0).findViewById(R.id.friends_tv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(a, R.id.friends_list) == 0);
		assertEquals(getText(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(cloud.accounts.get("alice").relations.isEmpty() && cloud.accounts.get("bob").relations.isEmpty());
	}

	@Test
	public void blacklistsAFriendFromTheList() {
		befriend("alice", "bob");
		FriendsActivity a = openAs("alice", "pa55", 1, 0);
		click(a, R.id.tv_add_black);
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.black_list);
		choices.getAdapter().getView(0, null, choices).findViewById(R.id.rl_black).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(a, R.id.friends_blacklist) == 1 && rows(a, R.id.friends_list) == 0);
		assertEquals(2, rel(cloud, "alice", "bob").status);
		assertFalse(cloud.accounts.get("bob").relations.containsKey("alice"));
	}

	@Test
	public void blacklistsATypedNameThenTakesItOffTheBlacklist() {
		FriendsActivity a = openAs("alice", "pa55", 0, 0);
		click(a, R.id.tv_add_black);
		dialogInput(R.id.et_user, "bob", R.id.black_btn_sure);
		waitFor(() -> rel(cloud, "alice", "bob") != null);
		assertEquals(2, rel(cloud, "alice", "bob").status);

		a = openAs("alice", "pa55", 0, 1);
		row(a, R.id.friends_blacklist, 0).findViewById(R.id.friends_tv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FriendsActivity shown = a;
		waitFor(() -> rows(shown, R.id.friends_blacklist) == 0);
		assertTrue(cloud.accounts.get("alice").relations.isEmpty());
	}

	@Test
	public void refusesOneselfABlacklistedNameAndAnUnknownUser() {
		cloud.accounts.get("alice").relations.put("carol", relation(2, ""));
		FriendsActivity a = openAs("alice", "pa55", 0, 1);
		click(a, R.id.friend_add);
		dialogInput(R.id.rename_et, "alice", R.id.rename_btn_sure);
		assertEquals(getText(R.string.can_not_add_myself), ShadowToast.getTextOfLatestToast());
		dialogInput(R.id.rename_et, "carol", R.id.rename_btn_sure);
		assertEquals(getText(R.string.friend_in_black), ShadowToast.getTextOfLatestToast());
		dialogInput(R.id.rename_et, "nobody", R.id.rename_btn_sure);
		waitFor(() -> (getText(R.string.friends_fail) + getText(R.string.friend_error_412)).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, cloud.accounts.get("alice").relations.size());
	}

	private void befriend(String x, String y) {
		cloud.accounts.get(x).relations.put(y, relation(1, ""));
		cloud.accounts.get(y).relations.put(x, relation(1, ""));
	}

	private static CloudServer.Relation relation(int status, String memo) {
		CloudServer.Relation r = new CloudServer.Relation();
		r.status = status;
		r.memo = memo;
		return r;
	}

	private static String getText(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

/*
 * Covers UserManagmentActivity editing the logged-in account's nickname, email and password on the
 * cloud test server, and its two password refusals. The activity takes its account from
 * SaveParammeter, so each test first stores a name and password there, as a login would. Each edit
 * opens a dialog that fill types into and confirms. The result is then checked on screen, in
 * SaveParammeter and in the server account.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.SaveParammeter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vv.p2ponvif_lib.tool.tool_md5;

public class UserManagmentActivityTest extends JobBase {
	/**
	 * Taps the row with the given id, then fills the newest dialog from alternating view-id and
	 * text pairs and presses sure; for example R.id.rename_et, "Bobby" sets one field, and an
	 * odd-length array throws on the missing text.
	 */
	private static void fill(int row, UserManagmentActivity a, int sure, Object... idsAndTexts) {
		click(a, row);
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < idsAndTexts.length; i += 2)
			((TextView) d.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		d.findViewById(sure).performClick();
	}

	@Test
	public void changesNickMailAndPasswordThenLogsInWithTheNewOne() {
		serverSettingsAsLoginSets();
		cloud.addAccount("bob", "old-pass1", "13900139000", "bob@example.com");
		SaveParammeter sp = SaveParammeter.getInstance(RuntimeEnvironment.getApplication());
		sp.setStrUserName("bob"); // as a login leaves them
		sp.setStrUserPass("old-pass1");
		UserManagmentActivity a = launch(UserManagmentActivity.class, null);
		TextView phone = a.findViewById(R.id.user_phone_text), nick = a.findViewById(R.id.user_nickname_text),
				mail = a.findViewById(R.id.user_email_text);
		// The phone number showing means the account was fetched; before any edit the nickname
		// shows the user name.
		waitFor(() -> "13900139000".equals(phone.getText().toString()));
		assertEquals("bob", nick.getText().toString());

		fill(R.id.rl_nick, a, R.id.rename_btn_sure, R.id.rename_et, "Bobby");
		waitFor(() -> "Bobby".equals(nick.getText().toString()));
		fill(R.id.rl_mail, a, R.id.rename_btn_sure, R.id.rename_et, "b2@example.com");
		waitFor(() -> "b2@example.com".equals(mail.getText().toString()));
		fill(R.id.rl_change_pass, a, R.id.change_btn_sure, R.id.change_et_old, "old-pass1",
				R.id.change_et_new, "new-pass2", R.id.change_et_again, "new-pass2");
		// The stored password is the one the next login uses, so the test waits for it to change
		// before checking the server.
		waitFor(() -> "new-pass2".equals(sp.getStrUserPass()));
		assertEquals(a.getString(R.string.chang_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("Bobby", cloud.accounts.get("bob").nick);
		assertEquals("b2@example.com", cloud.accounts.get("bob").email);
		// The server keeps only an MD5 of the password, so it is compared with tool_md5's hash of
		// the new one, and a real login with it closes the loop.
		assertEquals(tool_md5.getMD5Str("new-pass2"), cloud.accounts.get("bob").md5pass);
		login("bob", "new-pass2");
	}

	@Test
	public void refusesUnequalNewPasswordsAndAWrongOldOne() {
		serverSettingsAsLoginSets();
		cloud.addAccount("bob", "old-pass1", "", "");
		SaveParammeter sp = SaveParammeter.getInstance(RuntimeEnvironment.getApplication());
		sp.setStrUserName("bob");
		sp.setStrUserPass("old-pass1");
		UserManagmentActivity a = launch(UserManagmentActivity.class, null);
		fill(R.id.rl_change_pass, a, R.id.change_btn_sure, R.id.change_et_old, "old-pass1",
				R.id.change_et_new, "new-pass2", R.id.change_et_again, "new-pass3");
		// Unequal new passwords are caught before any request, so the toast is already there
		// without waiting, and the dialog is then cancelled.
		assertEquals(a.getString(R.string.twice_differene), ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.change_btn_cancle).performClick();
		fill(R.id.rl_change_pass, a, R.id.change_btn_sure, R.id.change_et_old, "wrong-pass",
				R.id.change_et_new, "new-pass2", R.id.change_et_again, "new-pass2");
		// A wrong old password reaches the server and is refused with the 400 message; neither the
		// stored password nor the server's hash changes.
		waitToast(a.getString(R.string.modify_pass_fail) + a.getString(R.string.error_400));
		assertEquals("old-pass1", sp.getStrUserPass());
		assertEquals(tool_md5.getMD5Str("old-pass1"), cloud.accounts.get("bob").md5pass);
	}
}

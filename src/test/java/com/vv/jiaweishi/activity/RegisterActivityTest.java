/*
 * Walks the register screen through sign-up by phone and by email. The code the cloud fixture
 * recorded as sent is read back with lastCode and typed in, and a confirming dialog leads to the
 * password step. The account then holds the MD5 of the chosen password. Refusals are checked for
 * an email that an account already holds and for a code that does not match. A last test leaves
 * the screen while the server's answer is held back.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vv.p2ponvif_lib.tool.tool_md5;

public class RegisterActivityTest extends JobBase {
	@Test
	public void registersByPhoneWithTheTextedCodeThenSetsAPassword() {
		serverSettingsAsLoginSets();
		RegisterActivity a = launch(RegisterActivity.class, null);
		type(a, R.id.register_user, "13800138000");
		click(a, R.id.register_get_code);
		// The code is sent asynchronously, so the test waits until the cloud has one recorded for
		// the number.
		waitFor(() -> cloud.lastCode("13800138000") != null);
		type(a, R.id.register_verification_code, cloud.lastCode("13800138000"));
		click(a, R.id.register_done);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Confirming the dialog shows repass_layout, the password step.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.repass_layout).getVisibility());
		type(a, R.id.repass_password, "secret-1");
		click(a, R.id.repass_done);
		waitFor(a::isFinishing);
		// The cloud keeps tool_md5's MD5 string of the password, so the test compares digests, not
		// plain text.
		assertEquals(tool_md5.getMD5Str("secret-1"), cloud.accounts.get("13800138000").md5pass);
	}

	@Test
	public void registersByEmailWithTheMailedCodeThenSetsAPassword() {
		serverSettingsAsLoginSets();
		RegisterActivity a = launch(RegisterActivity.class, null);
		// register_choice switches the input to email; refusesATakenMailAndAWrongCode clicks it
		// again to go back to phone.
		click(a, R.id.register_choice);
		type(a, R.id.register_user, "ann@example.com");
		click(a, R.id.register_get_code);
		waitFor(() -> cloud.lastCode("ann@example.com") != null);
		type(a, R.id.register_verification_code, cloud.lastCode("ann@example.com"));
		click(a, R.id.register_done);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
		type(a, R.id.repass_password, "mail-pass9");
		click(a, R.id.repass_done);
		waitFor(a::isFinishing);
		assertEquals("ann@example.com", cloud.accounts.get("ann@example.com").email);
		assertEquals(tool_md5.getMD5Str("mail-pass9"), cloud.accounts.get("ann@example.com").md5pass);
	}

	@Test
	public void refusesATakenMailAndAWrongCode() {
		serverSettingsAsLoginSets();
		cloud.addAccount("ann", "pass-123", "", "ann@example.com");
		RegisterActivity a = launch(RegisterActivity.class, null);
		click(a, R.id.register_choice);
		type(a, R.id.register_user, "ann@example.com");
		click(a, R.id.register_get_code);
		// The taken email is refused at the code request, with the register_418_2 toast.
		waitToast(a.getString(R.string.register_418_2));
		click(a, R.id.register_choice);
		type(a, R.id.register_user, "13800138000");
		click(a, R.id.register_get_code);
		waitFor(() -> cloud.lastCode("13800138000") != null);
		// Prefixing an x makes the code differ from the one sent, so register_402 is toasted and
		// no account is created.
		type(a, R.id.register_verification_code, "x" + cloud.lastCode("13800138000"));
		click(a, R.id.register_done);
		waitToast(a.getString(R.string.register_402));
		assertEquals(null, cloud.accounts.get("13800138000"));
	}

	@Test
	public void anAnswerAfterTheScreenWasLeftShowsNothingOnIt() {
		// The screen is reached from the login screen's register button, and the started intent is
		// passed to the controller.
		click(launch(LoginActivity.class, null), R.id.login_register);
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		RegisterActivity a = c.get();
		type(a, R.id.register_user, "13800138000");
		click(a, R.id.register_get_code);
		waitFor(() -> cloud.lastCode("13800138000") != null);
		type(a, R.id.register_verification_code, cloud.lastCode("13800138000"));
		// Done, back and the full teardown all happen while the test holds the cloud's monitor;
		// answered runs only once it is released.
		synchronized (cloud) { // the server answers once the user has gone back
			click(a, R.id.register_done);
			click(a, R.id.reg1_back);
			c.pause().stop().destroy();
		}
		answered();
		// The account is still created, but the destroyed screen shows no dialog for the late
		// answer.
		assertNotNull(cloud.accounts.get("13800138000"));
		assertNull(ShadowDialog.getLatestDialog());
	}
}

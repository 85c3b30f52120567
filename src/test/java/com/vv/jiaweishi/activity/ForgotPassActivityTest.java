/*
 * Walks the forgotten-password screen against the CloudServer. The user gives a name or phone
 * number, then a picture code the server issues, then resets either by a texted code with a new
 * password or by mail. Each reset is checked through the MD5 hash the server stores. The static
 * password rule is also checked directly.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vv.p2ponvif_lib.tool.tool_md5;

public class ForgotPassActivityTest extends JobBase {
	/** Page 1 as the user fills it: the name typed on the login screen, the picture code read off the fetched picture. */
	private ForgotPassActivity toChoicePage(String name) {
		// The account has both a phone number and a mail address, so both ways of resetting are
		// offered.
		cloud.addAccount("bob", "old-pass1", "13900139000", "bob@example.com");
		LoginActivity l = launch(LoginActivity.class, null);
		type(l, R.id.login_edt_name, name);
		click(l, R.id.login_forget_password);
		ForgotPassActivity a = next(ForgotPassActivity.class);
		click(a, R.id.findpassword_pced);
		// The server keeps the picture code under the screen's uuid field, so the test reads it
		// from there once the picture has been fetched.
		waitFor(() -> cloud.lastCode(ReflectionHelpers.getField(a, "uuid")) != null);
		type(a, R.id.findpassword_edit_verification, cloud.lastCode(ReflectionHelpers.getField(a, "uuid")));
		click(a, R.id.findpassword_next);
		// The choice page is up once its phone button exists.
		waitFor(() -> a.findViewById(R.id.findpassword_phone) != null);
		return a;
	}

	@Test
	public void resetsByTextedCodeForATypedPhoneNumber() {
		ForgotPassActivity a = toChoicePage("13900139000");
		click(a, R.id.findpassword_phone);
		waitFor(() -> cloud.lastCode("13900139000") != null);
		type(a, R.id.findpassword_edt_phone_verification, cloud.lastCode("13900139000"));
		click(a, R.id.findpassword_phone_sure);
		waitFor(() -> a.findViewById(R.id.findpassword_edt_newpassword) != null);
		type(a, R.id.findpassword_edt_newpassword, "new-pass2");
		type(a, R.id.findpassword_edt_surepassword, "new-pass2");
		click(a, R.id.findpassword_phone_complete);
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.reset_ok), ShadowToast.getTextOfLatestToast());
		// The server stores the MD5 of the new password.
		assertEquals(tool_md5.getMD5Str("new-pass2"), cloud.accounts.get("bob").md5pass);
	}

	@Test
	public void resetsByMailForAName() {
		ForgotPassActivity a = toChoicePage("bob");
		click(a, R.id.findpassword_emal);
		waitToast(a.getString(R.string.reset_ok));
		// Mailing sets the password to the code sent to the address, so that code's MD5 is what is
		// stored.
		assertEquals(tool_md5.getMD5Str(cloud.lastCode("bob@example.com")), cloud.accounts.get("bob").md5pass);
	}

	@Test
	public void refusesAnUnknownPhoneAndAWrongPictureCode() throws Exception {
		serverSettingsAsLoginSets();
		cloud.addAccount("bob", "old-pass1", "13900139000", "");
		ForgotPassActivity a = launch(ForgotPassActivity.class, null);
		type(a, R.id.findpassword_edit_user, "13700137000");
		click(a, R.id.findpassword_next);
		// An unknown phone number is refused with error_402.
		waitToast(a.getString(R.string.error_402));
		type(a, R.id.findpassword_edit_user, "bob");
		type(a, R.id.findpassword_edit_verification, "0000");
		click(a, R.id.findpassword_next);
		// "0000" is not a code the server issued, so the same page refuses it with
		// reset_code_error.
		waitToast(a.getString(R.string.reset_code_error));
	}

	@Test
	public void passwordRuleTakesTheDashAsALetterNotARange() {
		assertEquals(true, ForgotPassActivity.checkPassword("abc-de_f=9"));
		assertEquals(false, ForgotPassActivity.checkPassword("abc^def"));
		// Every character of "ab-c9" also appears in the accepted first case, so it fails on some
		// other rule.
		assertEquals(false, ForgotPassActivity.checkPassword("ab-c9"));
	}
}

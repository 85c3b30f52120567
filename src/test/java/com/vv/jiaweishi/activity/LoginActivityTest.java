/*
 * Drives the login screen through JobBase's helpers against the cloud account fixture and
 * StandInCamera. The tests check that four kinds of login end on the main screen listing the bound
 * camera: by name typed in another case, on a 5G mobile network, by phone number, and from saved
 * credentials. They also check that empty fields and a wrong password are refused with toasts.
 * Each success test first binds one camera to the account, then polls the visible text of the main
 * window through texts until the device id appears.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.SaveParammeter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import vv.jnilib.standin.StandInCamera;

public class LoginActivityTest extends JobBase {
	/** The texts the screen shows. */
	static String texts(View v) {
		// Walks the view tree depth first, adding the text of each visible TextView followed by a
		// newline. It descends only into visible groups, so a hidden container hides the text of
		// all its children.
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	private void bobWithACamera() {
		// The account gets a phone number so logsInByPhoneNumberAsItsAccount can log in with it;
		// the email is left empty.
		cloud.addAccount("bob", "pass-123", "13900139000", "");
		// Binds VV100001 to the account with its admin password, so the main screen has one camera
		// to list once the account logs in.
		StandInCamera.get("VV100001").bind(str(R.string.bound_url), "Hall", "admin", "123456", "bob", "pass-123", "en");
	}

	@Test
	public void logsInByNameAndListsTheAccountsCameras() {
		bobWithACamera();
		// The name is typed as "Bob" while the account was added as "bob", so the login is
		// expected to match it regardless of case.
		MainActivity m = login("Bob", "pass-123");
		waitFor(() -> texts(m.getWindow().getDecorView()).contains("VV100001"));
	}

	@Test
	public void logsInOnA5GNetwork() {
		bobWithACamera();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports an active, connected mobile network of type NR before the login runs.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
		MainActivity m = login("bob", "pass-123");
		waitFor(() -> texts(m.getWindow().getDecorView()).contains("VV100001"));
	}

	@Test
	public void logsInByPhoneNumberAsItsAccount() {
		bobWithACamera();
		MainActivity m = login("13900139000", "pass-123");
		waitFor(() -> texts(m.getWindow().getDecorView()).contains("VV100001"));
		// The phone number was typed, but the account name is what gets saved.
		assertEquals("bob", SaveParammeter.getInstance().getStrUserName());
	}

	@Test
	public void logsInByItselfWithSavedCredentials() {
		bobWithACamera();
		SaveParammeter sp = SaveParammeter.getInstance(RuntimeEnvironment.getApplication());
		sp.setStrLoginText("bob"); // as the last login left them
		sp.setStrUserName("bob");
		sp.setStrUserPass("pass-123");
		// Nothing is typed: the screen is expected to log in from the saved values and open
		// MainActivity by itself.
		launch(LoginActivity.class, null);
		MainActivity m = next(MainActivity.class);
		waitFor(() -> texts(m.getWindow().getDecorView()).contains("VV100001"));
	}

	@Test
	public void toastsAnEmptyFieldAndAWrongPassword() {
		cloud.addAccount("bob", "pass-123", "", "");
		LoginActivity l = launch(LoginActivity.class, null);
		click(l, R.id.login_login);
		// With both fields empty, the name is checked first and the toast is there right after the
		// click, with no wait.
		assertEquals(l.getString(R.string.username_null), ShadowToast.getTextOfLatestToast());
		type(l, R.id.login_edt_name, "bob");
		click(l, R.id.login_login);
		assertEquals(l.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());
		type(l, R.id.login_edt_password, "wrong-1");
		click(l, R.id.login_login);
		// Only the wrong password reaches the cloud, whose refusal arrives later, so waitToast
		// polls for login_fail joined with the error_400 text.
		waitToast(l.getString(R.string.login_fail) + l.getString(R.string.error_400));
		// The screen stays open after a failed login.
		assertTrue(!l.isFinishing());
	}
}

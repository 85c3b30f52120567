/*
 * Exercises the main screen after a login with one bound camera. It covers the find tab's event
 * list and its web page, the update check in both outcomes, logout, and the badges that pushes
 * from a second account raise. bobLogsIn adds the account, binds the camera, logs in and only then
 * calls readyForPushes, so every test starts with a listed camera and a session. Pushes are
 * produced by calling onvif_c2s_interface with the other account's credentials, as that phone
 * would.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.SaveParammeter;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vv.jnilib.standin.StandInCamera;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class MainActivityTest extends JobBase {
	/**
	 * readyForPushes comes after the login, once there is a session for the account.
	 */
	private MainActivity bobLogsIn() {
		cloud.addAccount("bob", "pass-123", "", "");
		StandInCamera.get("VV100001").bind(RuntimeEnvironment.getApplication().getString(R.string.bound_url), "Hall",
				"admin", "123456", "bob", "pass-123", "en");
		MainActivity m = login("bob", "pass-123");
		readyForPushes("bob");
		return m;
	}

	@Test
	public void findTabListsTheEventsAndOpensOnesPage() throws Exception {
		MainActivity m = bobLogsIn();
		// One alarm from the camera is meant to give the find tab exactly one event.
		StandInCamera.get("VV100001").alarm(1, 1);
		click(m, R.id.ll_find);
		ListView list = m.findViewById(R.id.list);
		TextView unread = m.findViewById(R.id.text);
		// Waits for both the list's single row and the unread label, formatted from new_message
		// with a count of 1.
		waitFor(() -> list.getAdapter().getCount() == 1 && unread.getText().toString().equals(m.getString(R.string.new_message, 1)));
		list.performItemClick(null, 0, 0);
		WebView web = m.findViewById(R.id.find_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		// Fetches the URL the WebView last loaded with a real HTTP request, so the page must be
		// served with status 200 and name the camera "Hall" from the binding.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("Hall"));
	}

	@Test
	public void updateCheckSaysNoneThenOffersAndDownloadsANewerVersion() {
		MainActivity m = bobLogsIn();
		// With no update offered by the cloud, the check only toasts hint_neednt_update.
		more(m, R.id.rl_update);
		waitToast(m.getString(R.string.hint_neednt_update));
		// Now a newer version is offered, and the dialog's message must contain its version name.
		cloud.setUpdate(2, "1.1.0", "faster");
		more(m, R.id.rl_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1.0"));
		// Accepting starts the download; the installer intent appears only after it, so it is
		// polled for.
		ok();
		// A one-element array lets the lambda keep the intent it found.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
		assertTrue(install[0].getData().getPath().startsWith(m.getExternalFilesDir(null).getPath())); // the app's own folder
	}

	@Test
	public void aLongReleaseNoteStillOffersTheUpdate() {
		MainActivity m = bobLogsIn();
		cloud.setUpdate(2, "1.1.0", "- faster start\n".repeat(1000)); // 15,000 characters
		more(m, R.id.rl_update);
		// Only the dialog's appearance is checked; the note's length must not stop the offer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void logOutReturnsToLoginWithThePasswordCleared() {
		MainActivity m = bobLogsIn();
		more(m, R.id.tv_logout);
		LoginActivity l = next(LoginActivity.class);
		assertTrue(m.isFinishing());
		// Logging out clears the saved password, and the login screen opened next shows an empty
		// password field.
		assertEquals("", SaveParammeter.getInstance().getStrUserPass());
		assertEquals("", ((TextView) l.findViewById(R.id.login_edt_password)).getText().toString());
	}

	@Test
	public void aShareRequestPushShowsTheBadge() {
		MainActivity m = bobLogsIn();
		View badge = m.findViewById(R.id.rb_share_circle);
		// The badge is first seen hidden, so the later VISIBLE check shows the push changed it.
		waitFor(() -> badge.getVisibility() == View.GONE);
		cloud.addAccount("ann", "pass-456", "", "");
		onvif_c2s_interface.getInstance().c2s_share_reqDevShare_fun("ann", "pass-456", "VV100001", "hi"); // ann's phone
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFriendRequestPushShowsTheBadge() {
		MainActivity m = bobLogsIn();
		View badge = m.findViewById(R.id.rb_friends_circle);
		cloud.addAccount("ann", "pass-456", "", "");
		onvif_c2s_interface.getInstance().c2s_add_user_relation_fun("ann", "pass-456", "bob", 1); // ann's phone
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
	}
}

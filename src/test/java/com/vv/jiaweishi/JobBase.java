package com.vv.jiaweishi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vv.cloud.CloudServer;
import vv.jnilib.standin.OnvifEngine;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/** What the screens' job tests share: a fresh cloud replacement and stand-in cameras, the app's singletons
 * forgotten between tests, and the host's part of starting screens and waiting for the SDK's threads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobBase {
	/**
	 * Set anew for each test in freshStandIns; tests use it to shape accounts and to check
	 * subscriptions.
	 */
	protected CloudServer cloud;

	static {
		// The native GL bindings look the NIO buffer classes up on the GL thread; loaded here, that lookup needs no
		// class loading on a thread the end of a test may interrupt (which aborts the JVM).
		for (Class<?> c : new Class<?>[] {java.nio.ByteBuffer.class, java.nio.CharBuffer.class, java.nio.ShortBuffer.class,
				java.nio.IntBuffer.class, java.nio.LongBuffer.class, java.nio.FloatBuffer.class, java.nio.DoubleBuffer.class}) {
			c.getName();
		}
	}

	@Before
	public void freshStandIns() throws Exception {
		// Classes whose static singletons and caches would carry one test's state into the next.
		for (String c : new String[] {"com.vv.jiaweishi.utils.SaveParammeter", "com.vv.jiaweishi.utils.ProgressDialogUtil",
				"com.vv.jiaweishi.utils.NetWorkInfo", "com.vv.jiaweishi.utils.VAutoUpdate", "com.vv.jiaweishi.utils.SelectPresetPop",
				"com.vv.jiaweishi.utils.AlarmPlay", "com.vv.jiaweishi.array.FriendArray", "com.vv.jiaweishi.array.SensorArray",
				"com.vv.jiaweishi.array.Netif_Array", "com.vv.jiaweishi.view.cams.listview_group_array",
				"com.vv.jiaweishi.view.cams.ImageLoader", "com.vv.jiaweishi.play_tool.CPlayParamsList",
				"com.vv.jiaweishi.wifitool.AddDevHelper", "com.vv.jiaweishi.utils.FileUtils"}) {
			for (Field f : Class.forName(c).getDeclaredFields()) {
				// What a class sets once when it loads (the phone's model, the SDK interface) stays, and so does a
				// context, which a late reply of the last test may still use.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
						&& f.getType() != String.class && f.getType() != onvif_c2s_interface.class
						&& f.getType() != android.content.Context.class) {
					// Needed for private fields; passing null as the target works because the
					// fields are static.
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// the host plays any sound file (as a one-second sound)
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		// Started before any screen, so the app's first requests find it.
		cloud = CloudServer.start(CloudServer.PORT);
		cloud.reset();
		OnvifEngine.INSTANCE.reset();
	}

	/** The test's requests end in it: their answers neither post to the next test's main looper nor reach its stand-ins. */
	@After
	public void requestsEnd() {
		answered();
	}

	/** What LoginActivity prepares before any other screen is reached: the server settings of the SDK. */
	protected static void serverSettingsAsLoginSets() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		onvif_c2s_interface.getInstance().SetAppInfo(c.getString(R.string.vv_url),
				c.getString(R.string.app_key), c.getString(R.string.app_pass), c.getString(R.string.bound_url),
				"p2p.camserver.example", 8000, "", c.getString(R.string.event_url));
	}

	/** Lets the SDK's worker threads answer and the main looper run what they posted, until cond holds (20 s at most). */
	protected static void waitFor(BooleanSupplier cond) {
		// After the last idle the condition is checked once more, then an AssertionError ends the
		// test once 20 s of wall-clock time have passed.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs the callbacks the worker threads posted, and most conditions depend on
			// them.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// Sleeps 20 ms between polls to give the worker threads time to run.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts, as Android would, the activity the app last asked for, once it has asked (waiting for it). */
	protected static <T extends Activity> T next(Class<T> c) {
		Intent[] got = new Intent[1];
		// Each poll takes one started intent off the queue, so intents for other activities
		// started earlier are passed over; the one-element array carries the match out of the
		// lambda.
		waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& got[0].getComponent().getClassName().equals(c.getName()));
		return launch(c, got[0]);
	}

	/** Logs in from the login screen as a user of the cloud and returns the main screen it opens (on a phone with its SD card in). */
	protected static com.vv.jiaweishi.activity.MainActivity login(String user, String pass) {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Activity l = launch(com.vv.jiaweishi.activity.LoginActivity.class, null);
		type(l, R.id.login_edt_name, user);
		type(l, R.id.login_edt_password, pass);
		click(l, R.id.login_login);
		return next(com.vv.jiaweishi.activity.MainActivity.class);
	}

	/**
	 * Waits until the SDK's request threads and the camera list's thumbnail fetches have answered and the main looper
	 * has run what they posted: a list or count fetched before a change but answered after it would undo it, and a
	 * thumbnail that comes after the test would redraw its list in the next one.
	 */
	protected static void answered() {
		// A thread counts as busy while any frame of its stack belongs to a nested or anonymous
		// class of onvif_c2s_interface or ImageLoader (a name after '$'); running code of the
		// outer classes alone does not count.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(onvif_c2s_interface.class.getName() + "$")
						|| f.getClassName().startsWith("com.vv.jiaweishi.view.cams.ImageLoader$"))));
		// One more idle runs whatever the last thread posted just before it ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** After a login: waits until the user's push client listens on the cloud (a push sent before is lost), then answered(). */
	protected void readyForPushes(String user) {
		waitFor(() -> cloud.subscribed(user));
		answered();
	}

	/** Taps an item of the "more" menu. */
	protected static void more(com.vv.jiaweishi.activity.MainActivity m, int item) {
		click(m, R.id.rb_more);
		// The menu is a popup window, not part of the activity's views, so the item is looked up
		// in the latest popup's content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Logs out from the main screen's "more" popup (the saved password is cleared: the next login screen doesn't log in by itself). */
	protected static void logout(com.vv.jiaweishi.activity.MainActivity m) {
		more(m, R.id.tv_logout);
		waitFor(m::isFinishing);
	}

	/** x and y are friends on the cloud. */
	protected void befriend(String x, String y) {
		// Both directions get a relation with status 1, since each account keeps its own map of
		// relations.
		for (String[] p : new String[][] {{x, y}, {y, x}}) {
			CloudServer.Relation r = new CloudServer.Relation();
			r.status = 1;
			cloud.accounts.get(p[0]).relations.put(p[1], r);
		}
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps OK on the latest alert. */
	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row i of a list, built by its adapter. */
	protected static View row(ListView lv, int i) {
		// Passes no convert view, so each call builds a fresh row that is not attached to the
		// list.
		return lv.getAdapter().getView(i, null, lv);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly; no key events or focus changes are sent.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing view fails the test here instead of with a NullPointerException inside
		// performClick.
		assertNotNull(v);
		click(v);
	}

	protected static void click(View v) {
		v.performClick();
		// Runs what the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

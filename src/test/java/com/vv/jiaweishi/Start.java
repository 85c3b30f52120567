/*
 * Runs the app's launcher screen once under Robolectric for a quick look. It starts the cloud
 * replacement, finds the launcher activity through the package manager, starts it with a launcher
 * intent and idles the main looper. It then prints every visible text or hint in the view tree and
 * writes a PNG of the decor view. It does not extend JobBase, so no static state is reset and no
 * background threads are waited for.
 */
package com.vv.jiaweishi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vv.cloud.CloudServer;

/** The start: the host's part only. Starts the cloud replacement, launches the manifest's launcher activity,
 * prints the texts on screen and saves a screenshot to target/start.png. Run with: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		CloudServer.start(CloudServer.PORT);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken as the launcher; if the manifest declares none, get(0) throws
		// and the test fails.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Made explicit so the activity receives the same component it would get from the
		// launcher.
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity a = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		print(root);
		// The decor view has its laid-out size after setup and the idle, and the native graphics
		// mode gives the canvas real pixels.
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void print(View v) {
		// An invisible or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		} else if (v instanceof TextView && ((TextView) v).getHint() != null) {
			// Reached only when the text is empty, so a hint is printed just for empty fields.
			System.out.println("[" + v.getClass().getSimpleName() + " hint] " + ((TextView) v).getHint());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

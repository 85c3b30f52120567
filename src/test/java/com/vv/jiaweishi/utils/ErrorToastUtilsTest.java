package com.vv.jiaweishi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.vv.jiaweishi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorToastUtilsTest {
    @Test
    public void aLoginErrorShowsTheTextOfItsCodeInALongToast() {
        Context c = RuntimeEnvironment.getApplication();
        ErrorToastUtils.doLoginError(c, 403);
        assertEquals(c.getString(R.string.login_fail) + c.getString(R.string.error_403), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    // CamsAdapter reports a failed light switch from the SDK's callback thread.
    @Test
    public void aSensorErrorFromACallbackThreadIsShownOnTheMainThread() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ErrorToastUtils.SensorError(a, R.string.set_sensor_remote_control_fail, 409);
            }
        });
        t.start();
        t.join();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.set_sensor_remote_control_fail) + a.getString(R.string.sensor_error_409),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}

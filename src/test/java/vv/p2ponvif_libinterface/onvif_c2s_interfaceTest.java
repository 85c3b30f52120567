/*
 * Checks that c2s_get_usrinfo_thread refuses with -1 until SetAppInfo has succeeded with every
 * value given. After that it starts a request (1), whose callback still reports failure because
 * the address is a closed port.
 */
package vv.p2ponvif_libinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class onvif_c2s_interfaceTest {
    @Test
    public void cloudRequestsWaitForACompleteSetAppInfo() throws Exception {
        onvif_c2s_interface c2s = new onvif_c2s_interface();
        final int[] result = {0};
        final CountDownLatch answered = new CountDownLatch(1);
        c2s.setOnGetUsrinfoCallback(new onvif_c2s_interface.OnGetUsrinfoCallback() {
            @Override
            public void on_get_usrinfo_callback(int res, String userinfo) {
                result[0] = res;
                answered.countDown();
            }
        });
        assertEquals(-1, c2s.c2s_get_usrinfo_thread("alice"));

        // Binding port 0 gets a free port; closing it at once leaves an address where connections
        // are refused.
        ServerSocket closed = new ServerSocket(0);
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        // A null app_key makes SetAppInfo fail, and requests stay refused.
        assertFalse(c2s.SetAppInfo(url, null, "secret", url, "127.0.0.1", 0, "", url));
        assertEquals(-1, c2s.c2s_get_usrinfo_thread("alice"));

        assertTrue(c2s.SetAppInfo(url, "key", "secret", url, "127.0.0.1", 0, "", url));
        assertEquals(1, c2s.c2s_get_usrinfo_thread("alice"));
        // The answer comes later, so the test waits up to 20 s for the callback.
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        assertEquals(-1, result[0]); // nothing listens at the server address
    }
}

/*
 * Runs onvif_c2s_interface's connect and bind calls against OnvifEngine and an in-process
 * CloudServer. Every test starts from a reset engine and from app settings read from resources.
 * Each callback it cares about is queued as an Object[], which next() takes in arrival order with
 * a 10 s limit. One test checks the connect result codes. The other connects, binds the camera to
 * a cloud account, and reads it back from that account's camera list.
 */
package vv.p2ponvif_libinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.Gson;
import com.vv.jiaweishi.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vv.cloud.CloudServer;
import vv.jnilib.standin.OnvifEngine;
import vv.p2ponvif_lib.gsonclass.cam_item;
import vv.p2ponvif_lib.gsonclass.s2c_get_cam_list;

/** The device jobs through onvif_c2s_interface, against the stand-in cameras (VV100001 admin/123456). */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    private final onvif_c2s_interface c2s = new onvif_c2s_interface();
    /**
     * A blocking queue lets the test wait for callbacks, however late they arrive.
     */
    private final BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        OnvifEngine.INSTANCE.reset();
        // as LoginActivity does
        c2s.SetAppInfo(ctx.getString(R.string.vv_url), ctx.getString(R.string.app_key), ctx.getString(R.string.app_pass),
                ctx.getString(R.string.bound_url), "p2p.camserver.example", 8000, "", ctx.getString(R.string.event_url));
        c2s.setOndevConnectCallback((id, connector, result) -> got.add(new Object[]{id, connector, result}));
    }

    private Object[] next() throws InterruptedException {
        Object[] m = got.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", m);
        return m;
    }

    private void assertConnect(long c, int result) throws InterruptedException {
        // assertArrayEquals compares the boxed elements with equals. So the id must arrive as an
        // Integer 0x100 and the handle as a Long equal to c. An id delivered as a long would fail
        // even at 256.
        assertArrayEquals(new Object[]{0x100, c, result}, next());
    }

    @Test
    public void aConnectionIsReportedToTheConnectListenersAndAWrongPasswordOrIdFails() throws Exception {
        // The expected results are 1 for the right password, -2 for a wrong one, and -1 for an
        // unknown device id.
        assertConnect(c2s.createConnect("VV100001", "admin", "123456"), 1);
        assertConnect(c2s.createConnect("VV100001", "admin", "654321"), -2);
        assertConnect(c2s.createConnect("VV999999", "admin", "123456"), -1);
    }

    @Test
    public void aBoundCameraIsInTheAccountsCameraListWithItsPassword() throws Exception {
        // start reuses the server already on that port, so reset clears accounts and devices left
        // by earlier tests.
        CloudServer cloud = CloudServer.start(CloudServer.PORT);
        cloud.reset();
        cloud.addAccount("alice", "secret1", null, null);
        c2s.setOnC2DCallback(new onvif_c2s_interface.OnC2DCallbackListener() {
            public void on_vv_search_dev_callback(String devlist) { }
            public void on_transparent_chl_callback(byte[] data, int len) { }
            public void on_get_devinfo_callback(int res, String devid, String status) { }
            public void on_bind_ip(int res, long uid) { got.add(new Object[]{"bind", res, uid}); }
            public void on_create_connect_ip(long uid, String user, String password, Object userTag) { }
        });
        c2s.setOnCamListCallback((res, camlist, sn) -> got.add(new Object[]{"list", res, camlist}));
        long c = c2s.createConnect("VV100001", "admin", "123456");
        assertConnect(c, 1);
        c2s.Bind_Lang(c, ctx.getString(R.string.bound_url), "Door", "admin", "123456", "alice", "secret1", 80);
        // Binding answers through on_bind_ip with 200 and the same handle createConnect returned.
        assertArrayEquals(new Object[]{"bind", 200, c}, next());
        assertEquals("alice", cloud.devices.get("VV100001").owner);

        assertEquals(1, c2s.c2s_get_cam_list_fun("alice", "secret1", (short) -1));
        Object[] m = next();
        assertEquals(1, m[1]);
        cam_item cam = new Gson().fromJson((String) m[2], s2c_get_cam_list.class).cams.get(0);
        assertEquals("VV100001", cam.devid);
        assertEquals("admin", cam.dev_user);
        // The server seals dev_user and dev_pass with s2cencrypt, so these plain values show the
        // list reaches the callback already decrypted.
        assertEquals("123456", cam.dev_pass);
    }
}

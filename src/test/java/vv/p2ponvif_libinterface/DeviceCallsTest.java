package vv.p2ponvif_libinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.vv.jiaweishi.R;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.cloud.CloudServer;
import vv.jnilib.standin.OnvifEngine;
import vv.p2ponvif_lib.gsonclass.c2d_rec_schedules;
import vv.p2ponvif_lib.gsonclass.cam_item;
import vv.p2ponvif_lib.gsonclass.s2c_get_cam_list;

/** The device jobs through onvif_c2s_interface, against the stand-in cameras (VV100001 admin/123456). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceCallsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final onvif_c2s_interface c2s = new onvif_c2s_interface();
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
        assertArrayEquals(new Object[]{0x100, c, result}, next());
    }

    @Test
    public void aConnectionIsReportedToTheConnectListenersAndAWrongPasswordOrIdFails() throws Exception {
        assertConnect(c2s.createConnect("VV100001", "admin", "123456"), 1);
        assertConnect(c2s.createConnect("VV100001", "admin", "654321"), -2);
        assertConnect(c2s.createConnect("VV999999", "admin", "123456"), -1);
    }

    @Test
    public void recordScheduleAndMirrorAreWrittenAndReadBack() throws Exception {
        long c = c2s.createConnect("VV100001", "admin", "123456");
        assertConnect(c, 1);
        c2s.setOnC2dRectrlScheduleCallback(new onvif_c2s_interface.OnC2dRectrlScheduleCallback() {
            public void on_c2d_setRectrlScheduleCallBack(int result, c2d_rec_schedules info) { got.add(new Object[]{"set", result}); }
            public void on_c2d_getRectrlScheduleCallBack(int result, c2d_rec_schedules info) { got.add(new Object[]{"get", result, info}); }
        });
        c2d_rec_schedules s = new Gson().fromJson("{'timing_schedule':{'enabled':1,'day_of_week_enabled':'0111110',"
                + "'sun':'0:0-0:0','mon':'8:0-18:30','tue':'8:0-18:30','wed':'8:0-18:30','thu':'8:0-18:30',"
                + "'fri':'8:0-12:0;13:0-17:0','sat':'0:0-0:0'}}", c2d_rec_schedules.class);
        assertEquals(1, c2s.c2d_setRectrlSchedule_fun(c, 1, s));
        assertArrayEquals(new Object[]{"set", 200}, next());
        assertEquals(1, c2s.c2d_getRectrlSchedule_fun(c, 1));
        Object[] m = next();
        assertEquals(200, m[1]);
        assertEquals(new Gson().toJson(s), new Gson().toJson(m[2]));

        c2s.setOnC2dImageMirrorCallback(new onvif_c2s_interface.OnC2dImageMirrorCallback() {
            public void on_c2d_getImageMirrorCallBack(int resCode, int mode) { got.add(new Object[]{"get", resCode, mode}); }
            public void on_c2d_setImageMirrorCallBack(int resCode, int mode) { got.add(new Object[]{"set", resCode, mode}); }
        });
        c2s.c2d_setImageMirror_fun(c, 1, 3);
        assertArrayEquals(new Object[]{"set", 200, 3}, next());
        c2s.c2d_getImageMirror_fun(c, 1);
        assertArrayEquals(new Object[]{"get", 200, 3}, next());
    }

    /** GetVideoFrame as CPlayerEx calls it: 0 with a frame in the planes, -1 while none is due. */
    private void frame(CVideoStreamParams p, byte[] y, byte[] u, byte[] v) throws InterruptedException {
        for (int i = 0; i < 200 && c2s.GetVideoFrame(1, (int) c2s.getPlayHandler("VV100001", 1), p, y, u, v, 640, 360) != 0; i++) Thread.sleep(10);
    }

    @Test
    public void aLiveFrameFillsThePlanesBecomesAJpegAndIsRecordedForTheRecPlayer() throws Exception {
        assertTrue(c2s.CreatePlayer("VV100001", "admin", "123456", 1, 0) > 0);
        assertEquals(0, c2s.StartPlay("VV100001", 1, 1));
        CVideoStreamParams p = new CVideoStreamParams();
        frame(p, null, null, null); // the first frame tells the size
        assertEquals(640, p.width);
        assertEquals(360, p.height);
        byte[] y = new byte[640 * 360], u = new byte[y.length / 4], v = new byte[y.length / 4];
        File file = tmp.newFile("1_video.vveye"), snap = new File(tmp.getRoot(), "1_video.jpg");
        assertEquals(0, c2s.playerStartRec("VV100001", 1, file.getPath(), snap.getPath(), 0));
        assertEquals(1, c2s.playerIsRecording("VV100001", 1));
        frame(p, y, u, v);
        byte[] first = y.clone(), jpg = new byte[y.length];
        assertTrue(first[0] != first[640 * 180 + 320] || first[0] != first[y.length - 1]);
        int n = c2s.c2d_yuv420_to_jpg_fun(640, 360, p.linesize0, y, u, v, jpg);
        Bitmap bm = BitmapFactory.decodeByteArray(jpg, 0, n);
        assertEquals(640, bm.getWidth());
        assertEquals(360, bm.getHeight());

        for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; ) frame(p, y, u, v);
        assertEquals(0, c2s.playerStopRec("VV100001", 1));
        assertTrue(snap.length() > 0);
        int r = c2s.recPlayerCreate(0);
        assertTrue(c2s.recPlayerStart(r, file.getPath()) >= 1);
        assertEquals(0, c2s.recPlayerGetVideoFrame(r, p, null, null, null, 0, 0));
        assertEquals(0, c2s.recPlayerGetVideoFrame(r, p, y, u, v, 640, 360));
        assertArrayEquals(first, y);
        CAudioParams a = new CAudioParams();
        assertEquals(0, c2s.recPlayerGetAudioFrame(r, a, new byte[1024]));
        assertEquals(320, a.len);
        c2s.recPlayerRelease(r);
    }

    @Test
    public void g711uFollowsTheMuLawTableBothWays() {
        short[] pcm = {0, 1000, -1000, 32767, -32768};
        byte[] in = new byte[10], ulaw = new byte[5], back = new byte[10];
        for (int i = 0; i < 5; i++) { in[2 * i] = (byte) pcm[i]; in[2 * i + 1] = (byte) (pcm[i] >> 8); }
        assertEquals(5, c2s.g711uEncode(ulaw, in, 10));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xCE, (byte) 0x4E, (byte) 0x80, 0x00}, ulaw);
        assertEquals(10, c2s.g711uDecode(back, ulaw, 5));
        short[] expect = {0, 988, -988, 32124, -32124};
        for (int i = 0; i < 5; i++) assertEquals(expect[i], (short) ((back[2 * i] & 0xFF) | back[2 * i + 1] << 8));
    }

    @Test
    public void aBoundCameraIsInTheAccountsCameraListWithItsPassword() throws Exception {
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
        assertArrayEquals(new Object[]{"bind", 200, c}, next());
        assertEquals("alice", cloud.devices.get("VV100001").owner);

        assertEquals(1, c2s.c2s_get_cam_list_fun("alice", "secret1", (short) -1));
        Object[] m = next();
        assertEquals(1, m[1]);
        cam_item cam = new Gson().fromJson((String) m[2], s2c_get_cam_list.class).cams.get(0);
        assertEquals("VV100001", cam.devid);
        assertEquals("admin", cam.dev_user);
        assertEquals("123456", cam.dev_pass);
    }
}

package vv.jnilib.standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.vv.jiaweishi.entity.Netif;
import com.vv.jiaweishi.jsonclass.c2d_get_netif_settings;
import com.vv.jiaweishi.jsonclass.c2d_netif_settings;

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

@RunWith(RobolectricTestRunner.class)
public class OnvifEngineTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final OnvifEngine lib = OnvifEngine.INSTANCE;
    private final BlockingQueue<Object[]> msgs = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        lib.reset();
        lib.setMessageSink((id, t1, t2, info, len) -> msgs.add(new Object[]{id, t1, t2, info == null ? null : new String(info, 0, len)}));
    }

    private Object[] next(int id) throws InterruptedException {
        for (Object[] m; (m = msgs.poll(3, TimeUnit.SECONDS)) != null; ) if ((int) m[0] == id) return m;
        throw new AssertionError("no message " + id);
    }

    /** A frame of the P2P player until it comes (the first call only tells the size). */
    private int frame(int h, OnvifEngine.Out p, byte[] y, byte[] u, byte[] v) throws InterruptedException {
        for (int i = 0; i < 200; i++, Thread.sleep(10)) if (lib.GetVideoFrame(1, h, p, y, u, v, 640, 360) == 0 && p.width == 640) return 0;
        return -1;
    }

    @Test
    public void g711MuLawFollowsTheStandardBothWays() {
        assertEquals((byte) 0xFF, G711.encode(0));
        assertEquals((byte) 0x80, G711.encode(32767));
        assertEquals((byte) 0x00, G711.encode(-32768));
        assertEquals(32124, G711.decode((byte) 0x80));
        assertEquals(-32124, G711.decode((byte) 0x00));
        byte[] pcm = new byte[2000], ulaw = new byte[1000], back = new byte[2000];
        for (int i = 0; i < 1000; i++) { pcm[2 * i] = (byte) (i * 64 - 32000); pcm[2 * i + 1] = (byte) ((i * 64 - 32000) >> 8); }
        assertEquals(1000, lib.g711uEncode(ulaw, pcm, 2000));
        assertEquals(2000, lib.g711uDecode(back, ulaw, 1000));
        for (int i = 0; i < 1000; i++) {
            int x = i * 64 - 32000, d = (short) ((back[2 * i] & 0xFF) | back[2 * i + 1] << 8);
            assertTrue(x + " -> " + d, Math.abs(d - x) <= Math.abs(x) / 16 + 8);
        }
    }

    @Test
    public void aLiveFrameFillsThePlanesAndBecomesAJpeg() throws Exception {
        assertEquals(-2, lib.CreatePlayer("VV100001", "admin", "wrong", 1, 0));
        int h = lib.CreatePlayer("VV100001", "admin", "123456", 1, 0);
        assertEquals(0, lib.StartPlay(h, 1));
        OnvifEngine.Out p = new OnvifEngine.Out();
        assertEquals(0, lib.GetVideoFrame(1, h, p, null, null, null, 0, 0));
        assertEquals(360, p.height);
        byte[] y = new byte[640 * 360], u = new byte[y.length / 4], v = new byte[y.length / 4], jpg = new byte[y.length];
        assertEquals(0, frame(h, p, y, u, v));
        int n = lib.yuv420jpg(640, 360, p.linesize0, y, u, v, jpg);
        assertTrue(n > 0 && (jpg[0] & 0xFF) == 0xFF && (jpg[1] & 0xFF) == 0xD8);
        Bitmap bm = BitmapFactory.decodeByteArray(jpg, 0, n);
        assertEquals(640, bm.getWidth());
        assertEquals(360, bm.getHeight());
    }

    @Test
    public void aRecordingIsReadBackFrameByFrame() throws Exception {
        int h = lib.CreatePlayer("VV100002", "admin", "ptz12345", 1, 0);
        lib.StartPlay(h, 1);
        OnvifEngine.Out p = new OnvifEngine.Out();
        byte[] y = new byte[640 * 360], u = new byte[y.length / 4], v = new byte[y.length / 4];
        File file = tmp.newFile("1_video.vveye"), pic = new File(tmp.getRoot(), "1_jpg.jpg");
        assertEquals(0, lib.playerStartRec(h, file.getPath(), pic.getPath(), 0));
        assertEquals(1, lib.playerIsRecording(h));
        frame(h, p, y, u, v);
        byte[] first = y.clone();
        for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; Thread.sleep(20)) lib.GetVideoFrame(1, h, p, y, u, v, 640, 360);
        assertEquals(0, lib.playerStopRec(h));
        assertEquals(-1, lib.playerStopRec(h));
        assertTrue(pic.length() > 0);

        int r = lib.recPlayerCreate(0);
        assertTrue(lib.recPlayerStart(r, file.getPath()) >= 1);
        byte[] y2 = new byte[y.length], u2 = new byte[u.length], v2 = new byte[v.length], pcm = new byte[2048];
        assertEquals(0, lib.recPlayerGetVideoFrame(r, p, null, null, null, 0, 0));
        assertEquals(0, lib.recPlayerGetVideoFrame(r, p, y2, u2, v2, 640, 360));
        assertArrayEquals(first, y2);
        assertEquals(0, lib.recPlayerGetAudioFrame(r, p, pcm));
        assertEquals(640, p.len);
        assertEquals(0, lib.recPlayerSeek(r, 1));
        for (int i = 0; i < 100 && lib.recPlayerGetVideoFrame(r, p, y2, u2, v2, 640, 360) != 0; i++) Thread.sleep(10);
        assertTrue(p.timestamp >= 1000);
        assertEquals(-1, lib.recPlayerSeek(r, 5));
        lib.recPlayerRelease(r);
    }

    @Test
    public void apSetUpReadsAndWritesTheNetifsAndTheCameraJoins() throws Exception {
        Gson g = new Gson();
        StandInCamera cam = StandInCamera.get("VV100004");
        lib.getnetifsettings("VV100004", "admin", "bad", cam.ip);
        assertEquals(-2, next(0x0003)[1]);
        lib.getnetifsettings("VV100004", "admin", "admin", cam.ip);
        Object[] got = next(0x0003);
        assertEquals(200, got[1]);
        Netif wifi = null;
        for (Netif n : g.fromJson((String) got[3], c2d_get_netif_settings.class).netifs) if (n.net_type == 2) wifi = n;
        c2d_netif_settings set = g.fromJson(g.toJson(wifi), c2d_netif_settings.class);
        set.ssid = "HomeWifi";
        set.secu_psk_pass = "secret99";
        lib.setnetifsettings("admin", "admin", cam.ip, g.toJson(set));
        assertEquals(200, next(0x0004)[1]);
        assertTrue(cam.online);
        lib.getnetifsettings("VV100004", "admin", "admin", cam.ip);
        assertTrue(((String) next(0x0003)[3]).contains("\"ssid\":\"HomeWifi\""));
        long c = lib.createConnect("VV100004", "admin", "admin");
        Object[] m = next(0x100);
        assertEquals((int) c, m[1]);
        assertEquals(1, m[2]);
    }
}

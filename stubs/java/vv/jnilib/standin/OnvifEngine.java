// Stands in for the vendor's native library vv.jnilib.onviflib: its P2P/ONVIF client, players, recorder and codecs, on stand-in cameras.
package vv.jnilib.standin;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CCStreamStatParams;
import vv.android.libonvif.CCommonParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.android.libonvif.CVoiceParams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * Method names and arguments follow onviflib's. Device calls give
 * 200 on success, -1 for a connector that is unknown or whose camera can't be reached, -2 for a wrong device user
 * or password; players and codecs give 0 on success. Messages go to the Sink with the library's ids: 0x100
 * connect result (tag1 connector, tag2 1 connected / -1 unreachable / -2 refused), 0x0001 LAN search JSON,
 * 0x0003 / 0x0004 LAN netif get (tag1 code, JSON) / set (tag1 code), 0x0010 transparent-channel bytes,
 * 0x102-0x105 firmware download / upgrade progress and ends, 0x106 SD-format progress (tag1 percent).
 */
public final class OnvifEngine {
    public static final OnvifEngine INSTANCE = new OnvifEngine();

    public interface Sink {
        void onMessage(int id, int tag1, int tag2, byte[] info, int len);
    }

    /** A connection; lan ones (by address) work while the camera is on its LAN, P2P ones while it is online. */
    private static final class Conn {
        final StandInCamera cam;
        final boolean lan;

        Conn(StandInCamera cam, boolean lan) { this.cam = cam; this.lan = lan; }
    }

    private volatile Sink sink;
    private final Map<Long, Conn> conns = new ConcurrentHashMap<>();
    private final Map<Integer, Player> players = new ConcurrentHashMap<>();
    private final Map<Integer, RecPlayer> recPlayers = new ConcurrentHashMap<>();
    private final AtomicInteger nextHandle = new AtomicInteger(1);
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "onvif-standin");
        t.setDaemon(true);
        return t;
    });
    private final SonicModulator sonic = new SonicModulator();
    private volatile boolean searching;
    private volatile StandInCamera lanTarget, trchl, talk;
    private long talkPos;

    /** Drops every connection and player and restores the stand-in cameras. */
    public void reset() {
        players.values().forEach(Player::stopRec);
        recPlayers.values().forEach(RecPlayer::close);
        players.clear();
        recPlayers.clear();
        conns.clear();
        lanTarget = trchl = talk = null;
        searching = false;
        StandInCamera.reset();
    }

    // ---- life cycle, messages

    public int onvifinit() { return 0; }

    public int onvifuninit() { return 0; }

    public void setMessageSink(Sink s) { sink = s; }

    public int cliinitex(String svr, int port, String secret) { return 0; }

    private void msg(int id, int tag1, int tag2, byte[] info) {
        Sink s = sink;
        if (s != null) s.onMessage(id, tag1, tag2, info, info == null ? 0 : info.length);
    }

    private void msg(int id, int value) { msg(id, value, 0, null); }

    private void later(int ms, Runnable r) { later.schedule(r, ms, TimeUnit.MILLISECONDS); }

    private static byte[] utf8(String s) { return s == null ? null : s.getBytes(StandardCharsets.UTF_8); }

    private static int out(String json, CCommonParams p, byte[] out, int missing) {
        if (json == null) return missing;
        byte[] b = utf8(json);
        if (out == null || b.length > out.length) return 500;
        System.arraycopy(b, 0, out, 0, b.length);
        p.len = b.length;
        return 200;
    }

    // ---- connections

    private long connect(StandInCamera cam, boolean lan) {
        long c = 1000 + nextHandle.getAndIncrement();
        if (cam != null) conns.put(c, new Conn(cam, lan));
        return c;
    }

    /** Returns the connector at once; 0x100 follows with the result. */
    public long createConnect(String cid, String user, String pass) {
        StandInCamera cam = StandInCamera.get(cid);
        int res = cam == null || !cam.online ? -1 : !cam.auth(user, pass) ? -2 : 1;
        long c = connect(res == 1 ? cam : null, false);
        later(20, () -> msg(0x100, (int) c, res, null));
        return c;
    }

    public long createConnectDH(String cid, int timeout, String pass) { return createConnect(cid, "admin", pass); }

    /** A LAN connection by address: the connector, or -1 (no camera there) / -2 (refused). */
    public long createConnectIP(String ip, String user, String pass) {
        StandInCamera cam = StandInCamera.byIp(ip);
        return cam == null || !cam.onLan() ? -1 : !cam.auth(user, pass) ? -2 : connect(cam, true);
    }

    public long releaseConnect(long c) { return conns.remove(c) != null ? 0 : -1; }

    private StandInCamera cam(long c) {
        Conn x = conns.get(c);
        return x != null && (x.lan ? x.cam.onLan() : x.cam.online) ? x.cam : null;
    }

    private int on(long c, ToIntFunction<StandInCamera> f) {
        StandInCamera cam = cam(c);
        return cam == null ? -1 : f.applyAsInt(cam);
    }

    /** A call answering JSON into out (p.len bytes): 200, or missing when the camera has none to give. */
    private int json(long c, CCommonParams p, byte[] out, int missing, Function<StandInCamera, String> f) {
        return on(c, cam -> out(f.apply(cam), p, out, missing));
    }

    public int bind(long c, String svr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port) {
        return bindLang(c, svr, devName, devUser, devPass, bindUser, bindPass, port, "en");
    }

    /** The camera registers itself with the cloud at svr (StandInCamera.bind): the HTTP status, 200 bound. */
    public int bindLang(long c, String svr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port, String lang) {
        return on(c, cam -> cam.bind(svr, devName, devUser, devPass, bindUser, bindPass, lang));
    }

    /** PTZ over a connector: param1 is the command, param2 its speed or preset. */
    public int ptzCtrl(long c, int chl, int op, int param1, int param2) { return on(c, cam -> cam.ptz(chl, param1, param2)); }

    // ---- device calls

    public int getdevinfo(long c, String user, String pass, CCommonParams p, byte[] out) {
        return json(c, p, out, -2, cam -> cam.auth(user, pass) ? cam.devInfoJson() : null);
    }

    public int cliSetpass(long c, String user, String pass, String newPass) { return on(c, cam -> cam.setPass(user, pass, newPass)); }

    public int extSensorGetList(long c, int chl, int type, CCommonParams p, byte[] out) { return json(c, p, out, 204, cam -> cam.sensorsJson(chl, type)); }

    /** Pairs a sensor waiting near the camera; 409 when none answers. */
    public int extSensorMatch(long c, int chl, CCommonParams p, byte[] out) { return json(c, p, out, 409, cam -> cam.matchSensor(chl)); }

    public int extSensorSetInfo(long c, int chl, String id, String name, int preset, int isAlarm) {
        return on(c, cam -> cam.setSensorInfo(chl, id, name, preset, isAlarm));
    }

    public int extSensorSetSubChlInfo(long c, int chl, String id, int sub, String name, int linkage) {
        return on(c, cam -> cam.setSubChl(chl, id, sub, name, linkage));
    }

    public int extSensorRemoteControlSwitch(long c, int chl, String id, int sub, int status) {
        return on(c, cam -> cam.switchSubChl(chl, id, sub, status));
    }

    public int extSensorRemove(long c, int chl, String id) { return on(c, cam -> cam.removeSensor(chl, id)); }

    public int customerCmd(long c, byte[] buf, int len) { return on(c, cam -> 200); }

    public int formatSdcard(long c) { return on(c, cam -> cam.formatSd(this::msg)); }

    public int getSdcardInfo(long c, CCommonParams p, byte[] out) { return json(c, p, out, 500, StandInCamera::sdcardJson); }

    public int getArmConfig(long c, int chl, CCommonParams p, byte[] out) { return json(c, p, out, 404, cam -> cam.alarmJson(chl)); }

    public int setArmConfig(long c, int chl, String json) { return on(c, cam -> cam.setAlarm(chl, json)); }

    public int getRectrlSchedule(long c, int chl, CCommonParams p, byte[] out) { return json(c, p, out, 404, cam -> cam.scheduleJson(chl)); }

    public int setRectrlSchedule(long c, int chl, String json) { return on(c, cam -> cam.setSchedule(chl, json)); }

    public int getNetifSettings(long c, CCommonParams p, byte[] out) { return json(c, p, out, 500, StandInCamera::netifsJson); }

    public int setNetifSettings(long c, String json) { return on(c, cam -> cam.setNetif(json)); }

    public int scanWifiList(long c, CCommonParams p, byte[] out) { return json(c, p, out, 500, StandInCamera::wifiScanJson); }

    /** The mirror mode (0 normal, 1 mirrored, 2 flipped, 3 both) in p.len. */
    public int getImageMirror(long c, int chl, CCommonParams p) {
        return on(c, cam -> {
            StandInCamera.Channel ch = cam.ch(chl);
            if (ch == null) return 404;
            p.len = ch.mirror;
            return 200;
        });
    }

    public int setImageMirror(long c, int chl, int mode) { return on(c, cam -> cam.setMirror(chl, mode)); }

    /** The time zone in minutes east of UTC (the result itself). */
    public int getDevTimeZone(long c) { return on(c, cam -> cam.tz); }

    public int setDevTimeZone(long c, int tz) { return on(c, cam -> cam.setTz(tz)); }

    /** enabled 1: alarm events, 0: normal records. */
    public int getEventLog(long c, int chl, int enabled, CCommonParams p, byte[] out) { return json(c, p, out, 404, cam -> cam.eventsJson(chl, enabled == 1)); }

    /** Writes picture index (0-based) of an event as a JPEG file at path. */
    public int getEventPic(long c, int armEnabled, String eventId, int index, String path) {
        return on(c, cam -> {
            byte[] jpg = cam.eventPicture(eventId, index);
            return jpg == null ? 404 : Jpeg.toFile(jpg, path) == 0 ? 200 : 500;
        });
    }

    public int playbackGetCap(long c, CCommonParams p, byte[] out) { return json(c, p, out, 404, StandInCamera::playbackCapJson); }

    public int playbackGetDateList(long c, int chl, int recType, String month, CCommonParams p, byte[] out) {
        return json(c, p, out, 404, cam -> cam.dateListJson(chl, recType, month));
    }

    public int playbackGetMinList(long c, int chl, int recType, String date, CCommonParams p, byte[] out) {
        return json(c, p, out, 404, cam -> cam.minListJson(chl, recType, date));
    }

    public int upgradeFirmware(long c, String url, String hash) { return on(c, cam -> cam.upgrade(url, hash, this::msg)); }

    public int reboot(long c) {
        return on(c, cam -> {
            cam.reboot();
            return 0;
        });
    }

    public int switchAppStatus(int status) { return 0; }

    public int setPreConnectUUIDs(String json) { return 0; }

    /** The transparent channel: the camera's serial port is looped back, so what is sent comes back as 0x0010. */
    public int trchlOpen(long c) { return (trchl = cam(c)) == null ? -1 : 0; }

    public int trchlClose() { trchl = null; return 0; }

    public int trchlSend(byte[] buf, int len) {
        if (trchl == null) return -1;
        byte[] b = Arrays.copyOf(buf, len);
        later(10, () -> msg(0x0010, 0, 0, b));
        return 0;
    }

    /** Talk over a connector: G.711 µ-law, 8 kHz mono, 320-byte (40 ms) frames both ways. */
    public synchronized int voicetalkstart(long c, int chl, String user, String pass) {
        StandInCamera cam = cam(c);
        StandInCamera.Channel ch = cam == null ? null : cam.ch(chl);
        if (ch == null || ch.voicetalk_type == 0) return -1;
        if (!cam.auth(user, pass)) return -2;
        talk = cam;
        talkPos = System.currentTimeMillis() * 8;
        return 0;
    }

    /** 0 while a talk is on (its frames are 320 bytes; CVoiceParams carries nothing). */
    public int voicetalkgetparam(CVoiceParams p) { return talk == null ? -1 : 0; }

    public int voicetalksend(byte[] buf, int len) {
        StandInCamera cam = talk;
        if (cam == null) return -1;
        cam.talkBytes += len;
        return 0;
    }

    /** The camera's microphone: 320 µ-law bytes when a frame is due, else 0. */
    public synchronized int voicetalkget(byte[] buf) {
        if (talk == null) return -1;
        long due = System.currentTimeMillis() * 8;
        if (due - talkPos > 8000) talkPos = due - 320;
        if (due - talkPos < 320 || buf.length < 320) return 0;
        int n = tone(talkPos, buf);
        talkPos += 320;
        return n;
    }

    /** 40 ms of the camera's microphone from sample on: 320 µ-law bytes into out; returns the bytes written. */
    private static int tone(long sample, byte[] out) {
        byte[] pcm = new byte[640];
        TestPattern.pcm(sample, 320, pcm, 0);
        return G711.encode(out, pcm, 640);
    }

    public int voicetalkstop() { talk = null; return 0; }

    // ---- LAN search and set-up

    /** 0x0001 follows with {"devices":[{"dev_id","ip"}]}: the cameras reachable on the LAN. */
    public int startsearch() {
        searching = true;
        later(100, () -> {
            List<Map<String, String>> l = new ArrayList<>();
            for (StandInCamera c : StandInCamera.ALL) if (c.onLan()) l.add(Map.of("dev_id", c.id, "ip", c.ip));
            if (searching) msg(0x0001, 0, 0, utf8(StandInCamera.GSON.toJson(Collections.singletonMap("devices", l))));
        });
        return 0;
    }

    public int stopsearch() { searching = false; return 0; }

    /** 0x0003 follows: tag1 200 with {"netifs":[...]}, or -1 (no such camera) / -2 (refused). */
    public int getnetifsettings(String devId, String user, String pass, String ip) {
        StandInCamera cam = lanTarget = ip != null && !ip.isEmpty() ? StandInCamera.byIp(ip) : StandInCamera.get(devId);
        later(50, () -> {
            boolean there = cam != null && cam.onLan() && (devId == null || devId.isEmpty() || devId.equals(cam.id));
            int code = !there ? -1 : !cam.auth(user, pass) ? -2 : 200;
            msg(0x0003, code, 0, code == 200 ? utf8(cam.netifsJson()) : null);
        });
        return 0;
    }

    public int stopgetnetifsettings() { return 0; }

    /** 0x0004 follows with the code; ip null means the camera last asked for its netifs. */
    public int setnetifsettings(String user, String pass, String ip, String json) {
        StandInCamera cam = ip != null && !ip.isEmpty() ? StandInCamera.byIp(ip) : lanTarget;
        later(50, () -> msg(0x0004, cam == null || !cam.onLan() ? -1 : !cam.auth(user, pass) ? -2 : cam.setNetif(json)));
        return 0;
    }

    public int stopsetnetifsettings() { return 0; }

    /** Smart Wi-Fi: every camera waiting for set-up hears the broadcast, joins the network and comes online. */
    public int wifistartconfig(String ssid, String pass) {
        for (StandInCamera c : StandInCamera.ALL) if (c.wifiSsid == null) c.join(ssid, pass);
        return 0;
    }

    public int wifistopconfig() { return 0; }

    public void vvsonicModulatorInit() { sonic.reset(); }

    public int vvsonicModulatorDelete() { sonic.reset(); return 0; }

    public int vvsonicModulatorModulate(byte[] info, int len) { return sonic.modulate(info, len); }

    public int vvsonicModulatorGetBuffer(byte[] out, int size) { return sonic.getBuffer(out, size); }

    // ---- codecs: JPEG into out (its length, or -1) or a file (0, or -1); G.711 µ-law

    public int yuv420jpg(int w, int h, int stride, byte[] y, byte[] u, byte[] v, byte[] out) { return Jpeg.toBuffer(Jpeg.yuv420(w, h, stride, y, u, v), out); }

    public int rgb565jpg(int w, int h, int stride, byte[] d, byte[] out) { return Jpeg.toBuffer(Jpeg.rgb565(w, h, stride, d), out); }

    public int yuv420jpgfile(int w, int h, int stride, byte[] y, byte[] u, byte[] v, String file) { return Jpeg.toFile(Jpeg.yuv420(w, h, stride, y, u, v), file); }

    public int rgb565jpgfile(int w, int h, int stride, byte[] d, String file) { return Jpeg.toFile(Jpeg.rgb565(w, h, stride, d), file); }

    public int g711uEncode(byte[] out, byte[] pcm, int len) { return G711.encode(out, pcm, len); }

    public int g711uDecode(byte[] out, byte[] ulaw, int len) { return G711.decode(out, ulaw, len); }

    // ---- players

    /** Whether the caller's planes (sized for w x h) take a frame of the stream's size. */
    static boolean fits(int fmt, int sw, int sh, byte[] y, byte[] u, byte[] v, int w, int h) {
        if (w != sw || h != sh || y == null) return false;
        return fmt == 1 ? y.length >= 2 * sw * sh : y.length >= sw * sh && u != null && v != null && u.length >= sw * sh / 4 && v.length >= sw * sh / 4;
    }

    /**
     * A live (type 0 RTSP, 1 P2P) or replay (11) stream of a camera channel. Frames follow the camera's clock at
     * the stream's frame rate (capped by setRtspClientFramerate): the frame calls give 0 with a frame, -1 when
     * none is due yet; a call whose planes don't fit the stream's size only announces the size in the CVideoStreamParams.
     * fmt 0 fills YUV420 planes (linesize0 = width), fmt 1 RGB565 into the first plane (linesize0 = 2*width).
     */
    private static final class Player {
        final StandInCamera cam;
        final StandInCamera.Channel ch;
        final int type, fmt;
        final String user, pass;
        StandInCamera.Stream stream;
        int fpsCap, audioOn, recMax;
        boolean started;
        long last, t0, startSec, audioPos, bytes, second, secBytes, lastSecBytes, recT0, recAudio;
        long[] minutes;
        byte[] sy, su, sv;
        VVeyeFile.Writer rec;
        String snap;

        Player(StandInCamera cam, StandInCamera.Channel ch, int type, int fmt, String user, String pass) {
            this.cam = cam; this.ch = ch; this.type = type; this.fmt = fmt; this.user = user; this.pass = pass;
        }

        int fps() { return fpsCap > 0 ? Math.min(fpsCap, stream.frame_rate) : stream.frame_rate; }

        /** 0, -1 camera unreachable, -2 refused. */
        synchronized int start() {
            if (!cam.online) return -1;
            if (!cam.auth(user, pass)) return -2;
            started = true;
            last = -1;
            t0 = System.currentTimeMillis();
            audioPos = 0;
            return 0;
        }

        synchronized int video(CVideoStreamParams p, byte[] y, byte[] u, byte[] v, int w, int h) {
            if (!started || !cam.online) return -1;
            StandInCamera.Stream s = stream;
            int f = fps();
            long now = System.currentTimeMillis(), n = (type == 11 ? now - t0 : now) * f / 1000, at = n;
            if (n <= last) return -1;
            if (type == 11) {
                long off = startSec % 60 + n / f;
                if (off / 60 >= minutes.length) return -1;
                p.datetime = (int) (minutes[(int) (off / 60)] + off % 60);
                at = p.datetime * (long) f + n % f;
            }
            p.width = s.width;
            p.height = s.height;
            p.linesize0 = fmt == 1 ? 2 * s.width : s.width;
            p.timestamp = n * 1000 / f;
            if (!fits(fmt, s.width, s.height, y, u, v, w, h)) return 0;
            last = n;
            if (fmt == 1) {
                if (sy == null || sy.length != s.width * s.height) {
                    sy = new byte[s.width * s.height];
                    su = new byte[sy.length / 4];
                    sv = new byte[sy.length / 4];
                }
                ch.render(s, at, sy, su, sv);
                TestPattern.toRgb565(s.width, s.height, sy, su, sv, y);
                y = sy;
                u = su;
                v = sv;
            } else ch.render(s, at, y, u, v);
            if (now / 1000 != second) {
                lastSecBytes = now / 1000 == second + 1 ? secBytes : 0;
                second = now / 1000;
                secBytes = 0;
            }
            secBytes += s.width * s.height / 20;
            bytes += s.width * s.height / 20;
            if (rec != null) record(s, now, y, u, v);
            return 0;
        }

        /** 40 ms of the camera's microphone (G.711 µ-law at 8 kHz, 320 bytes, as talk and recordings carry it) when due. */
        synchronized int audio(CAudioParams p, byte[] out) {
            if (!started || !cam.online || out == null || out.length < 320) return -1;
            long due = (type == 11 ? System.currentTimeMillis() - t0 : System.currentTimeMillis()) * 8;
            if (audioPos == 0 || due - audioPos > 8000) audioPos = due - 320;
            if (due - audioPos < 320) return -1;
            p.len = tone(audioPos, out);
            audioPos += 320;
            return 0;
        }

        private void record(StandInCamera.Stream s, long now, byte[] y, byte[] u, byte[] v) {
            try {
                if (recT0 == 0) {
                    recT0 = now;
                    recAudio = now * 8;
                    if (snap != null) Jpeg.toFile(Jpeg.yuv420(s.width, s.height, s.width, y, u, v), snap);
                }
                rec.video(now - recT0, y, u, v);
                byte[] g = new byte[320];
                for (; recAudio + 320 <= now * 8; recAudio += 320)
                    rec.audio(recAudio / 8 - recT0, g, tone(recAudio, g));
                if (recMax > 0 && now - recT0 >= recMax * 1000L) stopRec();
            } catch (IOException e) {
                stopRec();
            }
        }

        synchronized int stopRec() {
            if (rec == null) return -1;
            try {
                rec.close();
            } catch (IOException ignored) {
            }
            rec = null;
            return 0;
        }
    }

    private Player player(int h) { return players.get(h); }

    private int add(Player p) {
        int h = nextHandle.getAndIncrement();
        players.put(h, p);
        return h;
    }

    private Player newPlayer(String devId, String user, String pass, int chl, int fmt, int type) {
        StandInCamera cam = StandInCamera.get(devId);
        StandInCamera.Channel ch = cam == null ? null : cam.ch(chl);
        return ch == null ? null : new Player(cam, ch, type, fmt, user, pass);
    }

    /** An RTSP client for rtsp://host:554/<dev_id>/<chl>/<stream_id> (the stream_url of a channel). */
    public int createRtspClient(String url, String devId, String user, String pass, int fmt, int mode) {
        try {
            String[] seg = url.replaceFirst("^\\w+://[^/]*", "").split("/");
            Player p = newPlayer(seg.length > 1 ? seg[1] : devId, user, pass, seg.length > 2 ? Integer.parseInt(seg[2]) : 1, fmt, 0);
            p.stream = p.ch.stream(seg.length > 3 ? Integer.parseInt(seg[3]) : 0);
            return p.stream == null ? -1 : add(p);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int setRtspClientFramerate(int h, int fps) {
        Player p = player(h);
        if (p == null) return -1;
        p.fpsCap = fps;
        return 0;
    }

    public int StartPlayUrlEx(int h) { Player p = player(h); return p == null ? -1 : p.start(); }

    public int SuspendPlay(int h) { return halt(h, false, false); }

    /** Ends an RTSP client (it has no release of its own). */
    public int StopPlay(int h) { return halt(h, true, true); }

    public int Streamexists(int h) { return players.containsKey(h) ? 1 : 0; }

    public int Setaudiostatus(int h, int status) { return SetAudioStatus(h, status); }

    /** A P2P player: a handle, -1 (no such camera or channel, or offline), -2 (refused). */
    public int CreatePlayer(String devId, String user, String pass, int chl, int fmt) {
        Player p = newPlayer(devId, user, pass, chl, fmt, 1);
        return p == null || !p.cam.online ? -1 : !p.cam.auth(user, pass) ? -2 : add(p);
    }

    /** stream 0 main, 1 sub. */
    public int StartPlay(int h, int streamId) {
        Player p = player(h);
        StandInCamera.Stream s = p == null ? null : p.ch.stream(streamId);
        if (s == null) return -1;
        p.stream = s;
        return p.start();
    }

    public int PlayerSuspend(int h) { return halt(h, false, false); }

    public int PlayerStop(int h) { return halt(h, true, false); }

    public int ReleasePlayer(int h) { return halt(h, true, true); }

    private int halt(int h, boolean stopRec, boolean release) {
        Player p = release ? players.remove(h) : player(h);
        if (p == null) return -1;
        synchronized (p) {
            p.started = false;
        }
        if (stopRec) p.stopRec();
        return 0;
    }

    public int PlayeHasAudio(int h) { return players.containsKey(h) ? 1 : 0; }

    public int SetAudioStatus(int h, int status) {
        Player p = player(h);
        if (p == null) return -1;
        p.audioOn = status;
        return 0;
    }

    public int GetAudioStatus(int h) { Player p = player(h); return p == null ? -1 : p.audioOn; }

    public int GetVideoFrame(int type, int h, CVideoStreamParams p, byte[] y, byte[] u, byte[] v, int w, int hh) {
        Player pl = player(h);
        return pl == null ? -1 : pl.video(p, y, u, v, w, hh);
    }

    public int GetAudioFrame(int type, int h, CAudioParams p, byte[] out) { Player pl = player(h); return pl == null ? -1 : pl.audio(p, out); }

    /** curr bytes in the last second, total bytes since the start; 0, or -1 for an unknown handle. */
    public int playerGetStreamStat(long h, CCStreamStatParams p) {
        Player pl = player((int) h);
        if (pl == null) return -1;
        synchronized (pl) {
            p.curr = pl.second >= System.currentTimeMillis() / 1000 - 1 ? pl.lastSecBytes : 0;
            p.total = pl.bytes;
        }
        return 0;
    }

    /** PTZ through a player: cmd with param1 (preset or watcher number, or the speed of a move). */
    public int playerPtz(int h, int chl, int streamId, int cmd, int param1, int param2) {
        Player p = player(h);
        return p == null ? -1 : p.cam.ptz(chl, cmd, param1);
    }

    /** Talk through a player (voicetalk_type 1): 1 when the channel takes it, and its frame size in bytes. */
    public int p2ptalkenable(int h) { return talker(h) == null ? 0 : 1; }

    public int p2psendsize(int h) { return p2ptalkenable(h) == 1 ? 320 : 0; }

    public int sendaudio(int h, byte[] buf, int size) {
        Player p = talker(h);
        if (p == null) return -1;
        p.cam.talkBytes += size;
        return 0;
    }

    private Player talker(int h) {
        Player p = player(h);
        return p != null && p.ch.voicetalk_type == 1 ? p : null;
    }

    /** Records the player's frames and the camera's audio into a .vveye file, its first frame as a JPEG at snap. -1 not playing, -2 recording already, -3 no file. */
    public int playerStartRec(int h, String file, String snap, int maxSec) {
        Player p = player(h);
        if (p == null || !p.started) return -1;
        synchronized (p) {
            if (p.rec != null) return -2;
            try {
                p.rec = new VVeyeFile.Writer(file, p.stream.width, p.stream.height, p.fps());
            } catch (IOException e) {
                return -3;
            }
            p.snap = snap;
            p.recT0 = 0;
            p.recMax = maxSec;
        }
        return 0;
    }

    public int playerStopRec(int h) { Player p = player(h); return p == null ? -1 : p.stopRec(); }

    public int playerIsRecording(int h) { Player p = player(h); return p != null && p.rec != null ? 1 : 0; }

    // ---- SD-card replay: a player of type 11 (sub stream size); CVideoStreamParams.datetime is the frame's time

    public int ReplayerCreate(String devId, String user, String pass, int chl, int fmt) {
        Player p = newPlayer(devId, user, pass, chl, fmt, 11);
        if (p == null || !p.cam.online) return -1;
        if (!p.cam.auth(user, pass)) return -2;
        p.stream = p.ch.streams[1];
        return add(p);
    }

    /** time: "yyyy-MM-dd HH:mm:ss" (any separators) in the camera's time zone, or seconds since 1970. 404 when nothing is recorded from then on. */
    public int ReplayerStartBytime(int h, String time) {
        Player p = player(h);
        if (p == null || time == null) return -1;
        String d = time.replaceAll("\\D", "");
        long sec;
        try {
            sec = d.length() <= 10 ? Long.parseLong(d) : LocalDateTime.parse((d + "000000").substring(0, 14),
                    DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).toEpochSecond(ZoneOffset.ofTotalSeconds(p.cam.tz * 60));
        } catch (RuntimeException e) {
            return -1;
        }
        long[] m = p.cam.recordedMinutes(p.ch.chlid, sec);
        if (m.length == 0) return 404;
        synchronized (p) {
            p.minutes = m;
            p.startSec = Math.max(sec, m[0]);
        }
        return p.start();
    }

    public int ReplayerSuspend(int h) { return halt(h, false, false); }

    public int ReplayerStop(int h) { return halt(h, true, false); }

    public int ReplayerRelease(int h) { return halt(h, true, true); }

    public int ReplayeHasAudio(int h) { return PlayeHasAudio(h); }

    public int ReplayeSetAudioStatus(int h, int status) { return SetAudioStatus(h, status); }

    public int ReplayeGetAudioStatus(int h) { return GetAudioStatus(h); }

    public int ReplayeGetVideoFrame(int h, CVideoStreamParams p, byte[] y, byte[] u, byte[] v, int w, int hh) { return GetVideoFrame(11, h, p, y, u, v, w, hh); }

    public int ReplayeGetAudioFrame(int h, CAudioParams p, byte[] out) { return GetAudioFrame(11, h, p, out); }

    // ---- rec player

    /**
     * Plays a .vveye file back in real time: the frame calls give 0 with a frame, -1 when none is due yet,
     * -2 at the end; timestamp is the frame's time in ms from the start, datetime in seconds.
     */
    private static final class RecPlayer {
        final int fmt;
        VVeyeFile.Reader r;
        int vi, ai;
        long base, t0;
        byte[] sy, su, sv;

        RecPlayer(int fmt) { this.fmt = fmt; }

        synchronized int open(String file) {
            close();
            try {
                r = new VVeyeFile.Reader(file);
            } catch (IOException e) {
                return -1;
            }
            sy = new byte[r.width * r.height];
            su = new byte[sy.length / 4];
            sv = new byte[sy.length / 4];
            return seek(0) == 0 ? (int) (r.duration() / 1000) : -1;
        }

        private boolean due(long t) { return t - base <= System.currentTimeMillis() - t0; }

        synchronized int video(CVideoStreamParams p, byte[] y, byte[] u, byte[] v, int w, int h) {
            if (r == null) return -1;
            if (vi >= r.videoCount()) return -2;
            long t = r.videoTime(vi);
            if (!due(t)) return -1;
            p.width = r.width;
            p.height = r.height;
            p.linesize0 = fmt == 1 ? 2 * r.width : r.width;
            p.timestamp = t;
            p.datetime = (int) (t / 1000);
            if (!fits(fmt, r.width, r.height, y, u, v, w, h)) return 0;
            try {
                r.video(vi, fmt == 1 ? sy : y, fmt == 1 ? su : u, fmt == 1 ? sv : v);
            } catch (IOException e) {
                return -1;
            }
            if (fmt == 1) TestPattern.toRgb565(r.width, r.height, sy, su, sv, y);
            vi++;
            return 0;
        }

        /** The recorded audio as it was recorded: G.711 µ-law at 8 kHz, like the live stream's. */
        synchronized int audio(CAudioParams p, byte[] out) {
            if (r == null) return -1;
            if (ai >= r.audioCount()) return -2;
            if (!due(r.audioTime(ai))) return -1;
            try {
                byte[] g = r.audio(ai);
                p.len = Math.min(g.length, out.length);
                System.arraycopy(g, 0, out, 0, p.len);
            } catch (IOException e) {
                return -1;
            }
            ai++;
            return 0;
        }

        synchronized int seek(int sec) {
            long ms = sec * 1000L;
            if (r == null || ms < 0 || ms > r.duration()) return -1;
            for (vi = 0; vi < r.videoCount() && r.videoTime(vi) < ms; vi++) ;
            for (ai = 0; ai < r.audioCount() && r.audioTime(ai) < ms; ai++) ;
            base = ms;
            t0 = System.currentTimeMillis();
            return 0;
        }

        synchronized void close() {
            try {
                if (r != null) r.close();
            } catch (IOException ignored) {
            }
            r = null;
        }
    }

    public int recPlayerCreate(int fmt) {
        int h = nextHandle.getAndIncrement();
        recPlayers.put(h, new RecPlayer(fmt));
        return h;
    }

    /** Opens the file and starts playing it: its length in seconds, or -1. */
    public int recPlayerStart(int h, String file) { RecPlayer r = recPlayers.get(h); return r == null ? -1 : r.open(file); }

    /** Goes to second sec of the recording: 0, or -1 past its end. */
    public int recPlayerSeek(int h, int sec) { RecPlayer r = recPlayers.get(h); return r == null ? -1 : r.seek(sec); }

    public int recPlayerGetVideoFrame(int h, CVideoStreamParams p, byte[] y, byte[] u, byte[] v, int w, int hh) {
        RecPlayer r = recPlayers.get(h);
        return r == null ? -1 : r.video(p, y, u, v, w, hh);
    }

    public int recPlayerGetAudioFrame(int h, CAudioParams p, byte[] out) { RecPlayer r = recPlayers.get(h); return r == null ? -1 : r.audio(p, out); }

    public int recPlayerStop(int h) {
        RecPlayer r = recPlayers.get(h);
        if (r == null) return -1;
        r.close();
        return 0;
    }

    public int recPlayerRelease(int h) {
        RecPlayer r = recPlayers.remove(h);
        if (r == null) return -1;
        r.close();
        return 0;
    }
}

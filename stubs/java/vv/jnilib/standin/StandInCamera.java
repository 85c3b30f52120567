// Stands in for the camera devices: stand-in cameras with their settings, media, event log, SD-card recordings and cloud registration.
package vv.jnilib.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import vv.cloud.VVCrypto;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class StandInCamera {
    /** The stand-in cameras; reset() brings back their factory state. */
    public static final List<StandInCamera> ALL = new CopyOnWriteArrayList<>();
    /** Wi-Fi networks around the cameras: ssid -> {signal %, secu_mode}. */
    public static final Map<String, int[]> AIR = Collections.synchronizedMap(new HashMap<>());
    /** The Wi-Fi network the phone is on (a camera's hotspot too, "" none); null: the phone reaches every camera's LAN. */
    public static volatile String phoneWifi;
    static final Gson GSON = new Gson();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static {
        reset();
    }

    public static synchronized void reset() {
        ALL.clear();
        AIR.clear();
        phoneWifi = null;
        AIR.put("HomeWifi", new int[]{82, 2});
        AIR.put("Office-5G", new int[]{64, 2});
        AIR.put("Guest", new int[]{41, 0});
        StandInCamera ipc = new StandInCamera("VV100001", "123456", "IPC-100", 1, "HomeWifi");
        ipc.chls.get(0).voicetalk_type = 1;
        StandInCamera ptz = new StandInCamera("VV100002", "ptz12345", "PTZ-200", 1, "HomeWifi");
        Channel c = ptz.chls.get(0);
        c.ptz = 1;
        c.voicetalk_type = 2;
        c.sensors.add(new Sensor("0A01F3", "Front door", 1, 1));
        c.sensors.add(new Sensor("0B22C8", "Hall motion", 2, 0));
        c.sensors.get(1).low_power = 1;
        Sensor light = new Sensor("F10001", "Light switch", 241, 0);
        light.sub_chls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) light.sub_chls.add(new SubChl(i, "Lamp " + i));
        light.sub_chl_count = 3;
        c.sensors.add(light);
        for (int i = 0; i < c.sensors.size(); i++) { c.sensors.get(i).index = i + 1; c.sensors.get(i).chl_id = 1; }
        ptz.pendingSensors.add(new Sensor("0C5510", "Smoke alarm", 11, 0));
        StandInCamera nvr = new StandInCamera("VV100003", "nvr12345", "NVR-400", 4, "Office-5G");
        for (Channel ch : nvr.chls) {
            ch.play_type = 0;
            ch.rec.clear();
        }
        nvr.sdStatus = 0;
        new StandInCamera("VV100004", "admin", "IPC-100", 1, null);
    }

    public static StandInCamera get(String id) {
        for (StandInCamera c : ALL) if (c.id.equals(id)) return c;
        return null;
    }

    public static StandInCamera byIp(String ip) {
        for (StandInCamera c : ALL) if (c.ip.equals(ip)) return c;
        return null;
    }

    public static class Stream {
        public int stream_id, width, height, frame_rate;
        public String stream_url;

        Stream(int id, int w, int h, int fps, String url) {
            stream_id = id; width = w; height = h; frame_rate = fps; stream_url = url;
        }
    }

    public static class SubChl {
        public int sub_chl_id, sub_chl_status, alarm_linkage;
        public String sub_chl_name;

        SubChl(int id, String name) {
            sub_chl_id = id; sub_chl_name = name;
        }
    }

    public static class Sensor {
        public int index, chl_id, type, preset, is_alarm, status, low_power, sub_chl_count;
        public String name, sensor_id;
        public List<SubChl> sub_chls;

        public Sensor(String id, String name, int type, int preset) {
            sensor_id = id; this.name = name; this.type = type; this.preset = preset; is_alarm = type == 241 ? 0 : 1;
        }
    }

    public static class Event {
        public String event_id;
        public int chl_id, event_type, rec_sec, snap;
        public long event_time;
    }

    /** A network interface as the app's Netif reads it: net_type 1 wired, 2 wireless; dns_dhcp 0 DHCP, 1 static. */
    public static class Netif {
        public int net_type, secu_algo, secu_mode, mode, dns_dhcp;
        public String token, ssid, gate, mask, ip, dev_id, dns1, dns2, secu_psk_key, secu_psk_pass;
    }

    public class Channel {
        public final int chlid;
        public String name;
        public int ptz, voicetalk_type, play_type = 1, mirror;
        /** [0] main stream (stream_id 0), [1] sub stream (stream_id 1). */
        public final Stream[] streams;
        public JsonObject alarm = JsonParser.parseString(
                "{\"enabled\":1,\"pic_num\":1,\"control_style\":0,\"rec_time\":15,\"sleep_time\":60}").getAsJsonObject();
        public JsonObject schedule = JsonParser.parseString("{\"timing_schedule\":{\"enabled\":1,\"day_of_week_enabled\":\"1111111\","
                + "\"sun\":\"0:0-23:59\",\"mon\":\"0:0-23:59\",\"tue\":\"0:0-23:59\",\"wed\":\"0:0-23:59\",\"thu\":\"0:0-23:59\","
                + "\"fri\":\"0:0-23:59\",\"sat\":\"0:0-23:59\"}}").getAsJsonObject();
        public final List<Sensor> sensors = new CopyOnWriteArrayList<>();
        /** SD-card recordings: day "yyyyMMdd" -> 1440 minute flags (0 none, 1 timed, 2 alarm). */
        public final TreeMap<String, byte[]> rec = new TreeMap<>();
        public int pan, tilt, zoom = 1, cruise;
        /** Preset n and watcher 100+n -> {pan, tilt, zoom}. */
        final Map<Integer, int[]> presets = new HashMap<>();
        long lastAlarm;

        Channel(int chlid, boolean big) {
            this.chlid = chlid;
            name = "CH" + chlid;
            String url = "rtsp://" + ip + ":554/" + id + "/" + chlid + "/";
            streams = new Stream[]{big ? new Stream(0, 1280, 720, 15, url + 0) : new Stream(0, 704, 576, 12, url + 0),
                    big ? new Stream(1, 640, 360, 15, url + 1) : new Stream(1, 352, 288, 12, url + 1)};
        }

        public Stream stream(int streamId) {
            for (Stream s : streams) if (s.stream_id == streamId) return s;
            return null;
        }

        /** Frame n (frame_rate-th of a second since 1970) of a stream into YUV420 planes, as the camera sees it now. */
        public void render(Stream s, long n, byte[] y, byte[] u, byte[] v) {
            int p = pan + ((cruise & 1) != 0 ? (int) (n * 4 % (8 * s.width)) : 0);
            int t = tilt + ((cruise & 2) != 0 ? (int) (n % s.height) : 0);
            TestPattern.yuv(s.width, s.height, n, index + chlid, p, t, zoom, mirror, y, u, v);
        }

        /** A JPEG of the sub stream at a time (seconds since 1970). */
        public byte[] picture(long sec) {
            Stream s = streams[1];
            byte[] y = new byte[s.width * s.height], u = new byte[y.length / 4], v = new byte[y.length / 4];
            render(s, sec * s.frame_rate, y, u, v);
            return Jpeg.yuv420(s.width, s.height, s.width, y, u, v);
        }

        synchronized int ptz(int cmd, int arg) {
            if (ptz == 0) return -1;
            int key = cmd >= 10 && cmd <= 12 ? 100 + arg : arg;
            switch (cmd) {
                case 0: cruise = 0; return 0;
                case 1: tilt -= 16; return 0;
                case 2: tilt += 16; return 0;
                case 3: pan += 16; return 0;
                case 4: pan -= 16; return 0;
                case 5: zoom = Math.min(3, zoom + 1); return 0;
                case 6: zoom = Math.max(1, zoom - 1); return 0;
                case 10: case 13: presets.put(key, new int[]{pan, tilt, zoom}); return 0;
                case 11: case 14:
                    int[] at = presets.get(key);
                    if (at == null) return -1;
                    pan = at[0]; tilt = at[1]; zoom = at[2];
                    return 0;
                case 12: case 16: return presets.remove(key) != null ? 0 : -1;
                case 20: cruise |= 1; return 0;
                case 21: cruise |= 2; return 0;
                default: return -1;
            }
        }
    }

    public final String id, model, ip;
    /** The camera's place in ALL; it picks the order of the test pattern's bars. */
    private final int index;
    public String user = "admin", pass, firmware = "1.2.0";
    public final List<Channel> chls = new ArrayList<>();
    /** Reachable through the P2P server (on a network with internet). */
    public volatile boolean online;
    /** The joined Wi-Fi network; null while the camera waits for set-up (its own hotspot apSsid is up). */
    public String wifiSsid, wifiPass;
    public final String apSsid;
    /** 1 formatted, 0 not formatted, -1 no card. */
    public int sdStatus = 1, sdTotalMb = 8192;
    /** Time zone, minutes east of UTC. */
    public int tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    public final List<Event> events = new CopyOnWriteArrayList<>();
    /** PTZ commands received: {chl, cmd, arg} (arg: preset or watcher number, or the speed of a move). */
    public final List<int[]> ptzLog = new CopyOnWriteArrayList<>();
    /** Sensors near the camera that a match will pair. */
    public final List<Sensor> pendingSensors = new CopyOnWriteArrayList<>();
    /** Talk audio received (bytes), reboots done. */
    public volatile int talkBytes, reboots;
    final Map<Integer, Netif> netifs = new TreeMap<>();
    /** Where the camera is bound; null before a bind. */
    public String boundUrl;
    private int eventSeq;

    /** A camera on 127.0.0.(11 + its place in ALL), which it joins; wifi null leaves it waiting for set-up. */
    public StandInCamera(String id, String pass, String model, int channels, String wifi) {
        this.id = id;
        this.pass = pass;
        this.model = model;
        index = ALL.size();
        ip = "127.0.0." + (11 + index);
        apSsid = "IPCAM-" + id;
        for (int i = 1; i <= channels; i++) chls.add(new Channel(i, channels == 1));
        Netif wired = new Netif(), wireless = new Netif();
        wired.net_type = 1;
        wireless.net_type = 2;
        wireless.secu_mode = 2;
        wireless.mode = 1;
        for (Netif n : new Netif[]{wired, wireless}) {
            n.dev_id = id; n.ip = ip; n.mask = "255.0.0.0"; n.gate = "127.0.0.1"; n.dns1 = "127.0.0.1"; n.dns2 = "";
            netifs.put(n.net_type, n);
        }
        if (wifi != null) join(wifi, "");
        ALL.add(this);
        seed();
    }

    /** Recordings of the last days and a few events, around the present time. */
    private void seed() {
        long now = System.currentTimeMillis() / 1000;
        LocalDateTime t = local(now);
        for (Channel c : chls) {
            if (sdStatus == 1 && wifiSsid != null) {
                mark(c, t.toLocalDate(), Math.max(0, t.getHour() * 60 + t.getMinute() - 45), t.getHour() * 60 + t.getMinute() + 1, 1);
                mark(c, t.toLocalDate().minusDays(1), 8 * 60, 10 * 60, 1);
                mark(c, t.toLocalDate().minusDays(1), 12 * 60, 12 * 60 + 5, 2);
                mark(c, t.toLocalDate().minusDays(3), 20 * 60, 21 * 60 + 30, 1);
            }
            if (wifiSsid != null) {
                addEvent(c.chlid, 1, Math.max(now - 50 * 60, now - t.toLocalTime().toSecondOfDay()), 15, 1);
                addEvent(c.chlid, 2, now - 86400, 15, 2);
                addEvent(c.chlid, 0, now - 2 * 3600, 0, 1);
            }
        }
    }

    void mark(Channel c, LocalDate day, int from, int to, int type) {
        byte[] m = c.rec.computeIfAbsent(day.format(DAY), k -> new byte[1440]);
        for (int i = from; i < to && i < 1440; i++) m[i] = (byte) type;
    }

    Event addEvent(int chl, int type, long time, int recSec, int snap) {
        Event e = new Event();
        e.event_id = id + "-" + (++eventSeq);
        e.chl_id = chl;
        e.event_type = type;
        e.event_time = time;
        e.rec_sec = recSec;
        e.snap = snap;
        events.add(e);
        return e;
    }

    LocalDateTime local(long sec) {
        return LocalDateTime.ofEpochSecond(sec, 0, ZoneOffset.ofTotalSeconds(tz * 60));
    }

    public Channel ch(int chlid) {
        for (Channel c : chls) if (c.chlid == chlid) return c;
        return null;
    }

    public boolean auth(String u, String p) {
        return user.equals(u) && pass.equals(p);
    }

    /** Reachable on the LAN: on its network, or on its own hotspot while waiting for set-up; that of the phone when known. */
    public boolean onLan() {
        String p = phoneWifi;
        return wifiSsid == null ? p == null || p.equals(apSsid) : online && (p == null || p.equals(wifiSsid));
    }

    // ---- settings

    public synchronized String devInfoJson() {
        return GSON.toJson(Map.of("dev_id", id, "model", model, "firmware_ver", firmware, "chl_num", chls.size()));
    }

    public synchronized int setPass(String u, String old, String nw) {
        if (!auth(u, old) || nw == null || nw.isEmpty()) return 400;
        pass = nw;
        if (boundUrl != null) { // a bound camera tells the cloud, as at bind
            JsonObject o = msg("d2s.status");
            o.addProperty("dev_pass", nw);
            post(boundUrl, o);
        }
        return 200;
    }

    /** Sizes in MB. */
    public synchronized String sdcardJson() {
        boolean ok = sdStatus == 1;
        return GSON.toJson(Map.of("status", sdStatus, "total_space", ok ? sdTotalMb : 0, "free_space", ok ? sdTotalMb - usedMb() : 0));
    }

    /** 8 MB per recorded minute, 1 MB per event picture. */
    private int usedMb() {
        int mb = 0;
        for (Channel c : chls) for (byte[] day : c.rec.values()) for (byte m : day) if (m != 0) mb += 8;
        for (Event e : events) mb += e.snap;
        return Math.min(mb, sdTotalMb);
    }

    /** Formats the card: recordings and events go; progress 0..100 reported through msg as 0x106. */
    public int formatSd(BiConsumer<Integer, Integer> msg) {
        if (sdStatus < 0) return 500;
        for (int p = 0; p <= 100; p += 20) {
            msg.accept(0x106, p);
            pause(30);
        }
        synchronized (this) {
            for (Channel c : chls) c.rec.clear();
            events.clear();
            sdStatus = 1;
        }
        return 200;
    }

    public String scheduleJson(int chl) {
        Channel c = ch(chl);
        return c == null ? null : c.schedule.toString();
    }

    /** Takes a c2d_rec_schedules: 7 day flags (Sun..Sat) and "H:M-H:M[;H:M-H:M]" per day. */
    public synchronized int setSchedule(int chl, String json) {
        Channel c = ch(chl);
        JsonObject o = parse(json);
        if (c == null || o == null || !o.has("timing_schedule") || !o.get("timing_schedule").isJsonObject()) return 400;
        JsonObject s = o.getAsJsonObject("timing_schedule");
        if (!str(s, "day_of_week_enabled").matches("[01]{7}")) return 400;
        for (String d : new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"})
            if (!str(s, d).matches("\\d{1,2}:\\d{1,2}-\\d{1,2}:\\d{1,2}(;\\d{1,2}:\\d{1,2}-\\d{1,2}:\\d{1,2})*")) return 400;
        c.schedule = o;
        return 200;
    }

    public String alarmJson(int chl) {
        Channel c = ch(chl);
        return c == null ? null : c.alarm.toString();
    }

    /** Takes an item_alarm_cfg; the keys given replace the stored ones. */
    public synchronized int setAlarm(int chl, String json) {
        Channel c = ch(chl);
        JsonObject o = parse(json);
        if (c == null || o == null) return 400;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) c.alarm.add(e.getKey(), e.getValue());
        return 200;
    }

    public synchronized int setMirror(int chl, int mode) {
        Channel c = ch(chl);
        if (c == null || mode < 0 || mode > 3) return 400;
        c.mirror = mode;
        return 200;
    }

    public synchronized int setTz(int minutes) {
        if (minutes < -720 || minutes > 840) return 400;
        tz = minutes;
        return 200;
    }

    public synchronized String netifsJson() {
        return GSON.toJson(Collections.singletonMap("netifs", new ArrayList<>(netifs.values())));
    }

    /** Takes one netif, or {"netifs":[...]}; a wireless one with an ssid makes the camera join that network. */
    public int setNetif(String json) {
        JsonObject o = parse(json);
        if (o == null) return 400;
        List<Netif> list = new ArrayList<>();
        if (o.has("netifs") && o.get("netifs").isJsonArray()) for (JsonElement e : o.getAsJsonArray("netifs")) list.add(GSON.fromJson(e, Netif.class));
        else list.add(GSON.fromJson(o, Netif.class));
        String join = null, key = null;
        synchronized (this) {
            for (Netif n : list) {
                if (!netifs.containsKey(n.net_type)) return 400;
                n.dev_id = id;
                if (n.dns_dhcp == 0 || n.ip == null || n.ip.isEmpty()) n.ip = ip;
                netifs.put(n.net_type, n);
                if (n.net_type == 2 && n.ssid != null && !n.ssid.isEmpty()) {
                    join = n.ssid;
                    key = n.secu_psk_pass != null && !n.secu_psk_pass.isEmpty() ? n.secu_psk_pass : n.secu_psk_key;
                }
            }
        }
        if (join != null) join(join, key);
        return 200;
    }

    public String wifiScanJson() {
        List<Map.Entry<String, int[]>> seen;
        synchronized (AIR) {
            seen = new ArrayList<>(AIR.entrySet());
        }
        seen.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map.Entry<String, int[]> e : seen) l.add(Map.of("ssid", e.getKey(), "signal", e.getValue()[0], "secu_mode", e.getValue()[1]));
        return GSON.toJson(Collections.singletonMap("wifis", l));
    }

    /** Joins a Wi-Fi network and comes online. */
    public void join(String ssid, String key) {
        synchronized (this) {
            wifiSsid = ssid;
            wifiPass = key;
            netifs.get(2).ssid = ssid;
            netifs.get(2).secu_psk_pass = key;
            AIR.putIfAbsent(ssid, new int[]{75, 2});
        }
        setOnline(true);
    }

    /** Comes online or goes offline; a bound camera tells the cloud. */
    public void setOnline(boolean on) {
        if (online == on) return;
        online = on;
        if (boundUrl != null) {
            JsonObject o = msg("d2s.status");
            o.addProperty("status", on ? 1 : 0);
            o.addProperty("firmware_ver", firmware);
            post(boundUrl, o);
        }
    }

    /** Restarts: offline, then online again. */
    public void reboot() {
        reboots++;
        setOnline(false);
        setOnline(true);
    }

    // ---- sensors

    public String sensorsJson(int chl, int type) {
        Channel c = ch(chl);
        if (c == null) return null;
        List<Sensor> l = new ArrayList<>();
        for (Sensor s : c.sensors) if (type == 0 || s.type == type) l.add(s);
        return GSON.toJson(Collections.singletonMap("sensors", l));
    }

    /** Pairs the first sensor waiting nearby; null when none answers (a timeout). */
    public synchronized String matchSensor(int chl) {
        Channel c = ch(chl);
        if (c == null || pendingSensors.isEmpty()) return null;
        Sensor s = pendingSensors.remove(0);
        s.chl_id = chl;
        s.index = c.sensors.size() + 1;
        c.sensors.add(s);
        return GSON.toJson(Collections.singletonMap("sensors", List.of(s)));
    }

    Sensor sensor(int chl, String sensorId) {
        Channel c = ch(chl);
        if (c != null) for (Sensor s : c.sensors) if (s.sensor_id.equals(sensorId)) return s;
        return null;
    }

    public synchronized int setSensorInfo(int chl, String sensorId, String name, int preset, int isAlarm) {
        Sensor s = sensor(chl, sensorId);
        if (s == null) return 204;
        if (name == null || name.isEmpty() || name.getBytes(StandardCharsets.UTF_8).length > 31) return 400;
        s.name = name;
        s.preset = preset;
        s.is_alarm = isAlarm;
        return 200;
    }

    SubChl sub(int chl, String sensorId, int sub) {
        Sensor s = sensor(chl, sensorId);
        if (s != null && s.sub_chls != null) for (SubChl x : s.sub_chls) if (x.sub_chl_id == sub) return x;
        return null;
    }

    public synchronized int setSubChl(int chl, String sensorId, int sub, String name, int linkage) {
        SubChl x = sub(chl, sensorId, sub);
        if (x == null) return 204;
        x.sub_chl_name = name;
        x.alarm_linkage = linkage;
        return 200;
    }

    public synchronized int switchSubChl(int chl, String sensorId, int sub, int status) {
        SubChl x = sub(chl, sensorId, sub);
        if (x == null) return 204;
        x.sub_chl_status = status;
        return 200;
    }

    public synchronized int removeSensor(int chl, String sensorId) {
        Sensor s = sensor(chl, sensorId);
        if (s == null) return 204;
        Channel c = ch(chl);
        c.sensors.remove(s);
        for (int i = 0; i < c.sensors.size(); i++) c.sensors.get(i).index = i + 1;
        return 200;
    }

    // ---- events, recordings

    /** Alarm events (alarm true) or normal records of a channel, newest first. */
    public String eventsJson(int chl, boolean alarm) {
        List<Event> l = new ArrayList<>();
        for (Event e : events) if (e.chl_id == chl && (e.event_type != 0) == alarm) l.add(e);
        l.sort((a, b) -> Long.compare(b.event_time, a.event_time));
        if (l.size() > 1000) l.subList(1000, l.size()).clear();
        return GSON.toJson(Collections.singletonMap("events", l));
    }

    /** Picture index (0-based) of an event: the view at the event's time plus index seconds; null if none. */
    public byte[] eventPicture(String eventId, int index) {
        for (Event e : events)
            if (e.event_id.equals(eventId) && index >= 0 && index < e.snap) return ch(e.chl_id).picture(e.event_time + index);
        return null;
    }

    /**
     * An alarm happens on a channel (type 1 motion, 2 sensor, ...): while the channel's alarm config is enabled
     * and its sleep_time has passed, the camera logs the event with pic_num pictures, records rec_time seconds
     * and, when bound, posts d2s.event with the first picture. Returns the cloud's code, 0 when not bound,
     * -1 when the alarm is ignored.
     */
    public int alarm(int chl, int type) {
        Channel c = ch(chl);
        long now = System.currentTimeMillis() / 1000;
        Event e;
        synchronized (this) {
            if (c == null || num(c.alarm, "enabled", 1) == 0 || now - c.lastAlarm < num(c.alarm, "sleep_time", 0)) return -1;
            c.lastAlarm = now;
            int secs = num(c.alarm, "rec_time", 15);
            LocalDateTime t = local(now);
            mark(c, t.toLocalDate(), t.getHour() * 60 + t.getMinute(), t.getHour() * 60 + t.getMinute() + (secs + 59) / 60, 2);
            e = addEvent(chl, type, now, secs, Math.max(1, Math.min(3, num(c.alarm, "pic_num", 1))));
        }
        if (boundUrl == null) return 0;
        JsonObject o = msg("d2s.event");
        o.addProperty("chlid", chl);
        o.addProperty("event_type", type);
        o.addProperty("pic", Base64.getEncoder().encodeToString(c.picture(e.event_time)));
        return post(boundUrl, o);
    }

    public String playbackCapJson() {
        return sdStatus != 1 ? null : GSON.toJson(Map.of("playback", 1, "chl_num", chls.size(), "rec_types", List.of(1, 2)));
    }

    private static boolean fits(int recType, byte flag) {
        return flag != 0 && (recType == 0 || recType == flag);
    }

    /** dateinfo: one '0'/'1' per day of the month ("yyyy-MM" or "yyyyMM"), for rec type 0 all, 1 timed, 2 alarm. */
    public String dateListJson(int chl, int recType, String month) {
        Channel c = ch(chl);
        String m = month == null ? "" : month.replaceAll("\\D", "");
        if (c == null || m.length() < 6) return null;
        StringBuilder sb = new StringBuilder();
        synchronized (this) {
            for (int d = 1; d <= 31; d++) {
                byte[] day = c.rec.get(m.substring(0, 6) + (d < 10 ? "0" : "") + d);
                boolean any = false;
                if (day != null) for (byte f : day) any |= fits(recType, f);
                sb.append(any ? '1' : '0');
            }
        }
        return GSON.toJson(Collections.singletonMap("dateinfo", sb.toString()));
    }

    /** mininfo: one '0'/'1' per minute of a day ("yyyy-MM-dd" or "yyyyMMdd"). */
    public String minListJson(int chl, int recType, String date) {
        Channel c = ch(chl);
        String d = date == null ? "" : date.replaceAll("\\D", "");
        if (c == null || d.length() < 8) return null;
        StringBuilder sb = new StringBuilder();
        synchronized (this) {
            byte[] day = c.rec.get(d.substring(0, 8));
            for (int i = 0; i < 1440; i++) sb.append(day != null && fits(recType, day[i]) ? '1' : '0');
        }
        return GSON.toJson(Collections.singletonMap("mininfo", sb.toString()));
    }

    /** The recorded minutes (seconds since 1970 of their start) from a time on, in order. */
    public synchronized long[] recordedMinutes(int chl, long fromSec) {
        Channel c = ch(chl);
        List<Long> l = new ArrayList<>();
        if (c != null) for (Map.Entry<String, byte[]> e : c.rec.tailMap(local(fromSec).toLocalDate().format(DAY)).entrySet()) {
            long base = LocalDate.parse(e.getKey(), DAY).atStartOfDay().toEpochSecond(ZoneOffset.ofTotalSeconds(tz * 60));
            for (int i = 0; i < 1440; i++) if (e.getValue()[i] != 0 && base + 60L * i + 59 >= fromSec) l.add(base + 60L * i);
        }
        long[] r = new long[l.size()];
        for (int i = 0; i < r.length; i++) r[i] = l.get(i);
        return r;
    }

    // ---- PTZ, firmware

    /** PTZ command cmd (0 stop, 1-4 up/down/right/left, 5/6 zoom, 10-12 watcher, 13/14/16 preset, 20/21 cruise). */
    public int ptz(int chl, int cmd, int arg) {
        Channel c = ch(chl);
        if (c == null) return -1;
        ptzLog.add(new int[]{chl, cmd, arg});
        return c.ptz(cmd, arg);
    }

    /**
     * Downloads the image at url (reported through msg as 0x102 progress, 0x103 done), checks its MD5
     * against hash (when given), flashes it (0x104 progress, 0x105 done) and restarts with the new version:
     * the image's first line when it reads as a version, else the file name. 404 when the image can't be had,
     * 417 on a wrong hash.
     */
    public int upgrade(String url, String hash, BiConsumer<Integer, Integer> msg) {
        byte[] img = get(url, p -> msg.accept(0x102, p));
        if (img == null) return 404;
        msg.accept(0x103, 100);
        if (hash != null && !hash.isEmpty() && !hash.equalsIgnoreCase(VVCrypto.md5(img))) return 417;
        String first = new String(img, 0, Math.min(img.length, 64), StandardCharsets.ISO_8859_1).split("[\r\n]", 2)[0].trim();
        String name = url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        for (int p = 0; p <= 100; p += 25) {
            msg.accept(0x104, p);
            pause(30);
        }
        msg.accept(0x105, 100);
        firmware = first.matches("[\\x21-\\x7e ]{1,32}") ? first : name;
        reboot();
        return 200;
    }

    // ---- cloud

    /**
     * Registers with the cloud at boundUrl for the account bindUser/bindPass (d2s.bind with the channels and
     * their streams; a one-channel camera leaves its name to devName), then posts each channel's thumbnail (d2s.pic)
     * and, where a sensor's battery is low, d2s.status with sensor_low_power. Returns the HTTP status (200 bound),
     * -2 when devUser/devPass aren't the camera's, -1 when the cloud can't be reached.
     */
    public int bind(String boundUrl, String devName, String devUser, String devPass, String bindUser, String bindPass, String lang) {
        if (!auth(devUser, devPass)) return -2;
        JsonObject o = msg("d2s.bind");
        o.addProperty("dev_user", devUser);
        o.addProperty("dev_pass", devPass);
        o.addProperty("dev_name", devName);
        o.addProperty("user", bindUser);
        o.addProperty("pass", bindPass);
        o.addProperty("lang", lang);
        o.addProperty("firmware_ver", firmware);
        List<Map<String, Object>> a = new ArrayList<>();
        for (Channel c : chls)
            a.add(Map.of("chlid", c.chlid, "name", chls.size() > 1 ? c.name : "", "ptz", c.ptz, "voicetalk_type", c.voicetalk_type,
                    "play_type", c.play_type, "sensor_num", c.sensors.size(), "streams", c.streams));
        o.add("chls", GSON.toJsonTree(a));
        int code = post(boundUrl, o);
        if (code == 200) {
            this.boundUrl = boundUrl;
            for (Channel c : chls) {
                postThumbnail(c.chlid);
                if (c.sensors.stream().anyMatch(x -> x.low_power != 0)) { // a sensor's battery is low: the camera says so
                    JsonObject st = msg("d2s.status");
                    st.addProperty("chlid", c.chlid);
                    st.addProperty("sensor_low_power", 1);
                    post(boundUrl, st);
                }
            }
        }
        return code;
    }

    /** d2s.pic: the channel's current view as the cloud's thumbnail. */
    public int postThumbnail(int chl) {
        Channel c = ch(chl);
        if (boundUrl == null || c == null) return -1;
        JsonObject o = msg("d2s.pic");
        o.addProperty("chlid", chl);
        o.addProperty("pic", Base64.getEncoder().encodeToString(c.picture(System.currentTimeMillis() / 1000)));
        return post(boundUrl, o);
    }

    private JsonObject msg(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", name);
        o.addProperty("dev_id", id);
        return o;
    }

    private static boolean loopback(URL u) {
        return "http".equals(u.getProtocol()) && "127.0.0.1".equals(u.getHost());
    }

    /** POSTs JSON to the cloud on 127.0.0.1: the HTTP status, -1 when it can't be reached. */
    static int post(String url, JsonObject body) {
        try {
            URL u = new URL(url);
            if (!loopback(u)) return -1;
            HttpURLConnection h = (HttpURLConnection) u.openConnection();
            h.setConnectTimeout(3000);
            h.setReadTimeout(10000);
            h.setDoOutput(true);
            h.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream o = h.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = h.getResponseCode();
            h.disconnect();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    static byte[] get(String url, java.util.function.IntConsumer progress) {
        try {
            URL u = new URL(url);
            if (!loopback(u)) return null;
            HttpURLConnection h = (HttpURLConnection) u.openConnection();
            h.setConnectTimeout(3000);
            h.setReadTimeout(10000);
            if (h.getResponseCode() != 200) return null;
            long total = h.getContentLengthLong();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = h.getInputStream()) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) {
                    b.write(buf, 0, n);
                    if (total > 0) progress.accept((int) (b.size() * 100 / total));
                }
            }
            progress.accept(100);
            return b.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k, int def) {
        try {
            return o.has(k) ? o.get(k).getAsInt() : def;
        } catch (Exception e) {
            return def;
        }
    }

    static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }
}

// Stands in for the vendor's cloud server (accounts, camera lists, groups, sharing, friends, events, push) on 127.0.0.1.
package vv.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * In-memory cloud server: HTTP on 127.0.0.1:port, push on 127.0.0.1:port+1.
 *
 * <p>HTTP. The status IS the result code the client reads; the body is JSON, an image or HTML.
 * <ul>
 * <li>POST /access, /api (any path but /bound): a {@code c2s.*} body, its key checked as the client builds it,
 * md5(msg|app_key|timestamp|app_pass|…) with md5(password) where the client puts it. get_access_url hands out
 * client_access_url=/api, client_device_url=/bound, client_event_url=/event of this server.</li>
 * <li>POST /bound, camera messages (the stand-in cameras send them; {@link #device} takes the same JSON):
 * {"msg":"d2s.bind","dev_id","dev_user","dev_pass","dev_name","user","pass"(plain account password),"lang",
 * "firmware_ver"(opt),"chls":[{"chlid","name","ptz","voicetalk_type","play_type","sensor_num",
 * "streams":[{"stream_id","width","height","frame_rate","stream_url"}]}]}: 200 bound to that account and online,
 * 412 no such account, 400 wrong password, 410 owned by another account.
 * {"msg":"d2s.status","dev_id","status"(1 online, 0 offline), opt. "firmware_ver", "dev_pass", "chlid" with "sensor_num",
 * "sensor_low_power"}. {"msg":"d2s.event","dev_id","cam_id"(or "chlid"),"event_type"(int),"pic"(base64 JPEG, opt)}.
 * {"msg":"d2s.pic","dev_id","cam_id"(or "chlid"),"pic"}: the thumbnail. A camera's cam id is dev_id+"_"+chlid.</li>
 * <li>GET /event?msg=c2s.page_event|c2s.page_modbus_alarm&amp;…&amp;event_id=, or c2s.page_modbus_parameter&amp;…&amp;cam_id=:
 * an HTML page, after the key check. GET /update.json: [{"vercode","vername","url","description"}];
 * GET /update.apk: a small payload; /firmware.bin: the firmware on offer, its version on the first line.</li>
 * </ul>
 * Codes: 200 ok; 400 bad key, wrong password or bad request; 402 wrong verification code, or no account with that
 * mobile (get_username_by_mobile); 403 unknown app_key; 405 list serial (sn) out of date; 406 empty or taken name, or
 * a relation not allowed (oneself, blacklisted, already friends, sharing with a non-friend); 410 no such
 * group/camera/device/request of this user, or already owned/requested; 411 user name taken, or a share request for
 * one's own device; 412 no such user, or a device with no owner; 418 mobile or e-mail already registered; 203 fault.
 *
 * <p>Push: TCP, one JSON object per line (UTF-8). The client's first line {"user":name,…} subscribes it; the server
 * answers {"result":200} (or {"result":412} and closes), then sends each {@code s2c.*} message for that account as a
 * line. Later client lines are heartbeats and are ignored.
 *
 * <p>EventListItem = {"event_id","dev_id","cam_id","cam_name","event_type","time"("yyyy-MM-dd HH:mm:ss"),"readed"(0/1),
 * "has_pic"(0/1)}; event lists answer {"events":[…]}, newest first. Verification codes, and the new password that an
 * e-mail reset "mails", are kept for {@link #lastCode}.
 */
public class CloudServer {
	public static final int PORT = 18920;
	public static final String APP_KEY = "jws-app-key", APP_PASS = "jws-app-pass", ROOT = "root";
	private static final String STOP_KEY = "vv.cloud.stop.";
	private static final Map<Integer, CloudServer> RUNNING = new HashMap<>();
	private static final Gson GSON = new Gson();
	private static final byte[] PAYLOAD = "vv-update-payload\n".repeat(64).getBytes(UTF_8);
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111"};

	public static class Account {
		public String user, md5pass, mobile, email, nick;
		public short sn = 1, camsSpSn = 1, devsSpSn = 1;
		public final Map<String, Group> groups = new LinkedHashMap<>();
		public final Map<String, String> placement = new HashMap<>(); // cam id -> group id (or ROOT)
		public final Map<String, Relation> relations = new LinkedHashMap<>(); // other user -> relation
		public final Set<String> read = new HashSet<>(); // event ids
		public JsonObject spDevs = new JsonObject(), spCams = new JsonObject();
	}

	public static class Group {
		public String id, name, parent;
	}

	/** status: 0 the other asked to be friends, 1 friend, 2 blacklisted. */
	public static class Relation {
		public int status;
		public String memo = "";
	}

	public static class Device {
		public String id, user, pass, name, owner, firmware = "1.0.0";
		public int status;
		public final List<Cam> cams = new ArrayList<>();
	}

	public static class Cam {
		public String id, devId, name;
		public int chlid, ptz, voicetalk, playType, sensorNum, lowPower, alert, alarming, privacy, picSn;
		public JsonArray streams = new JsonArray();
		public byte[] pic;
		public final Set<String> sharedWith = new LinkedHashSet<>();
	}

	public static class Event {
		public String id, devId, camId;
		public int type;
		public long time;
		public byte[] pic;
	}

	public static class ShareReq {
		public String id, from, devId, memo;
	}

	private static final class Refused extends RuntimeException {
		final int code;

		Refused(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	public final int port;
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final Map<String, Device> devices = new LinkedHashMap<>();
	public final List<Event> events = new ArrayList<>();
	public final Map<String, ShareReq> shareReqs = new LinkedHashMap<>();
	private final String base;
	private final HttpServer http;
	private final ServerSocket pushSocket;
	private final Thread acceptor;
	private final Runnable stopper = this::stop;
	private final Map<String, String> sent = new HashMap<>(); // mobile / e-mail / picture session -> code or mail
	private final Map<String, List<Writer>> subscribers = new HashMap<>();
	private final Random random = new Random();
	private final SimpleDateFormat eventTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // used under this server's lock
	private long lastId;
	private JsonArray update;
	private String newFirmware;

	/** Starts the server on this port, or returns the one already running there. */
	public static synchronized CloudServer start(int port) {
		CloudServer s = RUNNING.get(port);
		if (s != null)
			return s;
		// A server started by another class loader of this JVM (another Robolectric sandbox) gives the port back.
		Object other = System.getProperties().get(STOP_KEY + port);
		if (other instanceof Runnable)
			((Runnable) other).run();
		try {
			s = new CloudServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		RUNNING.put(port, s);
		System.getProperties().put(STOP_KEY + port, s.stopper);
		return s;
	}

	private CloudServer(int port) throws IOException {
		this.port = port;
		base = "http://127.0.0.1:" + port;
		InetAddress lo = InetAddress.getLoopbackAddress();
		pushSocket = new ServerSocket();
		pushSocket.setReuseAddress(true);
		pushSocket.bind(new InetSocketAddress(lo, port + 1));
		http = HttpServer.create(new InetSocketAddress(lo, port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cloud-http");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		acceptor = daemon(this::acceptPush);
		reset();
	}

	public void stop() {
		synchronized (CloudServer.class) {
			RUNNING.remove(port, this);
			System.getProperties().remove(STOP_KEY + port, stopper);
		}
		http.stop(0);
		try {
			pushSocket.close();
			acceptor.join(2000); // the port is free once the blocked accept has ended
		} catch (IOException | InterruptedException ignored) {
		}
		synchronized (this) {
			closeSubscribers();
		}
	}

	/** Forgets every account, camera, event, code and push subscriber; the update list goes back to version 1. */
	public synchronized void reset() {
		accounts.clear();
		devices.clear();
		events.clear();
		shareReqs.clear();
		sent.clear();
		closeSubscribers();
		lastId = 0;
		newFirmware = null;
		setUpdate(1, "1.0", "");
	}

	public int pushPort() {
		return port + 1;
	}

	/** Whether a push client of this account is listening. */
	public synchronized boolean subscribed(String user) {
		return subscribers.containsKey(user);
	}

	/** The last code (or reset password) "sent" to a mobile, an e-mail or a picture-code session. */
	public synchronized String lastCode(String to) {
		return sent.get(to);
	}

	public synchronized Account addAccount(String user, String pass, String mobile, String email) {
		Account a = new Account();
		a.user = a.nick = user;
		a.md5pass = md5(pass);
		a.mobile = mobile == null ? "" : mobile;
		a.email = email == null ? "" : email;
		accounts.put(user, a);
		return a;
	}

	public synchronized void setUpdate(int vercode, String vername, String description) {
		update = new JsonArray();
		update.add(obj("vercode", String.valueOf(vercode), "vername", vername, "url", base + "/update.apk",
				"description", description));
	}

	/** The firmware version get_dev_firmware_info offers (null: each device's own, i.e. no upgrade). */
	public synchronized void setNewFirmware(String version) {
		newFirmware = version;
	}

	/** The firmware image on offer: its version on the first line, then the payload. */
	private synchronized byte[] firmwareImage() {
		return ((newFirmware == null ? "" : newFirmware) + "\n" + new String(PAYLOAD, UTF_8)).getBytes(UTF_8);
	}

	/** A camera message (the JSON a stand-in camera POSTs to /bound); returns its result code. */
	public synchronized int device(String json) {
		try {
			d2s(JsonParser.parseString(json).getAsJsonObject());
			return 200;
		} catch (Refused e) {
			return e.code;
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out = null;
		String type = "application/json; charset=utf-8", path = ex.getRequestURI().getPath();
		try {
			if (!"GET".equals(ex.getRequestMethod())) {
				JsonObject b = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
				Object r;
				synchronized (this) {
					r = path.equals("/bound") ? d2s(b) : c2s(b);
				}
				out = r instanceof byte[] ? (byte[]) r : String.valueOf(r == null ? "{}" : r).getBytes(UTF_8);
				if (r instanceof byte[])
					type = out.length > 1 && out[1] == 'P' ? "image/png" : "image/jpeg";
			} else if (path.equals("/update.json")) {
				synchronized (this) {
					out = update.toString().getBytes(UTF_8);
				}
			} else if (path.equals("/update.apk") || path.equals("/firmware.bin")) {
				out = path.equals("/firmware.bin") ? firmwareImage() : PAYLOAD;
				type = "application/octet-stream";
			} else if (path.equals("/event")) {
				out = page(query(ex.getRequestURI().getRawQuery())).getBytes(UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				throw new Refused(404);
			}
		} catch (Refused e) {
			code = e.code;
		} catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
			code = 400;
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 203;
		}
		if (code != 200)
			out = ("{\"result\":" + code + "}").getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object c2s(JsonObject b) {
		deny(!APP_KEY.equals(str(b, "app_key")), 403);
		String msg = asText(b, "msg");
		Account a, o;
		Cam c;
		Group g;
		switch (msg) {
		case "c2s.get_access_url":
			open(b, asText(b, "user"));
			return obj("client_access_url", base + "/api", "client_device_url", base + "/bound",
					"client_event_url", base + "/event");
		case "c2s.get_regverify_type":
			open(b);
			return obj("type", 0);
		case "c2s.get_pic_vcode":
			open(b, asText(b, "sess"));
			return picture(send(str(b, "sess"), 4));
		case "c2s.pic_vcode_check":
		case "c2s.sms_vcode_check": {
			String to = str(b, msg.equals("c2s.pic_vcode_check") ? "sess" : "mobile");
			open(b, String.valueOf(to));
			checkCode(to, str(b, "vcode"), false);
			return null;
		}
		case "c2s.get_sms_vcode":
		case "c2s.get_email_vcode": {
			String field = msg.equals("c2s.get_sms_vcode") ? "mobile" : "email", to = str(b, field);
			open(b, String.valueOf(to));
			deny(empty(to), 400);
			boolean exists = byField(field, to) != null;
			deny(exists == (num(b, "checkexist") == 1), exists ? 418 : 412);
			send(to, 6);
			return null;
		}
		case "c2s.user_check":
			open(b, asText(b, "user"));
			deny(accounts.containsKey(str(b, "user")), 411);
			return null;
		case "c2s.user_regist": {
			String md5 = VVCrypto.c2sdecrypt(str(b, "pass")), user = str(b, "user"), mobile = str(b, "mobile"),
					email = str(b, "email");
			open(b, String.valueOf(md5));
			deny(empty(user) || md5 == null, 400);
			deny(accounts.containsKey(user), 411);
			deny(byField("mobile", mobile) != null || byField("email", email) != null, 418);
			checkCode(!empty(mobile) ? mobile : !empty(email) ? email : str(b, "sess"), str(b, "vcode"), true);
			a = addAccount(user, "", mobile, email);
			a.md5pass = md5;
			a.nick = empty(str(b, "nick")) ? user : str(b, "nick");
			return null;
		}
		case "c2s.user_modify_pass": {
			String md5 = VVCrypto.c2sdecrypt(str(b, "pass"));
			a = auth(b, String.valueOf(md5)); // md5(old) stands where md5(password) does
			deny(md5 == null, 400);
			a.md5pass = md5;
			return null;
		}
		case "c2s.user_resetpass_email":
			open(b, asText(b, "user"), asText(b, "sess"), asText(b, "vcode"));
			checkCode(str(b, "sess"), str(b, "vcode"), true);
			mailPassword(account(str(b, "user")));
			return null;
		case "c2s.user_resetpass_email_v2":
			open(b, asText(b, "email"));
			mailPassword(byField("email", str(b, "email")));
			return null;
		case "c2s.user_resetpass_sms":
			open(b, asText(b, "mobile"), asText(b, "pass"));
			a = byField("mobile", str(b, "mobile"));
			deny(a == null, 412);
			checkCode(a.mobile, str(b, "vcode"), true);
			deny(empty(str(b, "pass")), 400);
			a.md5pass = str(b, "pass");
			return null;
		case "c2s.get_username_by_mobile":
			open(b, asText(b, "mobile"));
			a = byField("mobile", str(b, "mobile"));
			deny(a == null, 402);
			return obj("username", a.user, "email", a.email);
		case "c2s.get_usrinfo":
			open(b, asText(b, "user"));
			a = account(str(b, "user"));
			return obj("user", a.user, "nick", a.nick, "mobile", a.mobile, "email", a.email);
		case "c2s.user_modify_nick":
			a = auth(b, asText(b, "nick"));
			deny(empty(str(b, "nick")), 400);
			a.nick = str(b, "nick");
			return null;
		case "c2s.user_modify_email":
			a = auth(b, asText(b, "email"));
			o = byField("email", str(b, "email"));
			deny(o != null && o != a, 418);
			a.email = asText(b, "email");
			return null;

		// ------------------------------------------------ lists
		case "c2s.get_cam_list":
		case "c2s.get_cam_list_sp":
		case "c2s.get_dev_list":
		case "c2s.get_dev_list_sp": {
			a = auth(b, asText(b, "pkey_pass"));
			String w = VVCrypto.c2sdecrypt(str(b, "pkey_pass"));
			deny(w == null, 400);
			UnaryOperator<String> seal = v -> VVCrypto.s2cencrypt(v, w);
			if (msg.equals("c2s.get_cam_list"))
				return obj("sn", a.sn, "id", ROOT, "groups", groupsIn(a, ROOT, w), "cams", camsIn(a, ROOT, w));
			if (msg.equals("c2s.get_cam_list_sp"))
				return recode(a.spCams, "cams", "devid", seal);
			if (msg.equals("c2s.get_dev_list_sp"))
				return recode(a.spDevs, "devs", "dev_id", seal);
			JsonArray devs = new JsonArray();
			for (Device d : devices.values())
				if (a.user.equals(d.owner))
					devs.add(obj("dev_id", d.id, "dev_name", d.name, "dev_user", seal.apply(d.user),
							"dev_pass", seal.apply(d.pass), "status", d.status));
			return obj("sn", a.sn, "devs", devs);
		}
		case "c2s.set_dev_list_sp":
		case "c2s.set_cam_list_sp": {
			String content = asText(b, "content");
			a = auth(b, md5(content));
			JsonObject list = JsonParser.parseString(content).getAsJsonObject();
			if (msg.equals("c2s.set_cam_list_sp")) {
				a.spCams = recode(list, "cams", "devid", VVCrypto::c2sdecrypt);
				return obj("sn", ++a.camsSpSn);
			}
			a.spDevs = recode(list, "devs", "dev_id", VVCrypto::c2sdecrypt);
			push(List.of(a.user), obj("msg", "s2c.dev_list_changed"));
			return obj("sn", ++a.devsSpSn);
		}
		case "c2s.get_camlist_sn":
			return obj("sn", auth(b).sn);
		case "c2s.get_list_sn_sp":
			a = auth(b);
			return obj("cams_sn", a.camsSpSn, "devs_sn", a.devsSpSn);

		// ------------------------------------------------ groups and cameras
		case "c2s.new_group":
			a = auth(b, asText(b, "group_name"), asText(b, "to_group_id"));
			checkSn(a, b);
			g = newGroup(a, str(b, "group_name"), str(b, "to_group_id"));
			changed(List.of(a.user));
			return obj("group_id", g.id);
		case "c2s.rename_group":
			a = auth(b, asText(b, "group_name"), asText(b, "group_id"));
			checkSn(a, b);
			g = group(a, str(b, "group_id"));
			g.name = groupName(a, str(b, "group_name"), g.parent, g);
			changed(List.of(a.user));
			return null;
		case "c2s.remove_group": {
			a = auth(b, asText(b, "group_id"));
			checkSn(a, b);
			Group gone = group(a, str(b, "group_id"));
			a.groups.remove(gone.id);
			for (Group x : a.groups.values())
				if (gone.id.equals(x.parent))
					x.parent = gone.parent;
			a.placement.replaceAll((cam, gid) -> gid.equals(gone.id) ? gone.parent : gid);
			changed(List.of(a.user));
			return null;
		}
		case "c2s.move_group":
			a = auth(b, asText(b, "sn"), asText(b, "group_id"), asText(b, "to_group_id"));
			checkSn(a, b);
			g = group(a, str(b, "group_id"));
			g.parent = outside(a, parent(a, str(b, "to_group_id")), g);
			changed(List.of(a.user));
			return null;
		case "c2s.move_cam":
			a = auth(b, asText(b, "cam_id"), asText(b, "to_group_id"));
			checkSn(a, b);
			a.placement.put(visibleCam(a, str(b, "cam_id")).id, parent(a, str(b, "to_group_id")));
			changed(List.of(a.user));
			return null;
		case "c2s.move_cam_to_new_group":
		case "c2s.move_group_to_new_group": {
			boolean cam = msg.equals("c2s.move_cam_to_new_group");
			String moved = str(b, cam ? "move_cam_id" : "move_group_id");
			a = auth(b, asText(b, "new_group_name"), asText(b, "new_group_parent"), String.valueOf(moved));
			checkSn(a, b);
			c = cam ? visibleCam(a, moved) : null;
			Group m = cam ? null : group(a, moved);
			if (m != null)
				outside(a, parent(a, str(b, "new_group_parent")), m);
			g = newGroup(a, str(b, "new_group_name"), str(b, "new_group_parent"));
			if (cam)
				a.placement.put(c.id, g.id);
			else
				m.parent = g.id;
			changed(List.of(a.user));
			return obj("group_id", g.id);
		}
		case "c2s.rename_cam":
			a = auth(b, asText(b, "cam_id"), asText(b, "cam_name"));
			checkSn(a, b);
			c = ownCam(a, str(b, "cam_id"));
			deny(empty(str(b, "cam_name")), 406);
			c.name = str(b, "cam_name");
			changed(viewers(c));
			return null;
		case "c2s.remove_dev": {
			a = auth(b, asText(b, "dev_id"));
			Device d = devices.get(asText(b, "dev_id"));
			deny(d == null || !a.user.equals(d.owner), 410);
			Set<String> v = viewers(d);
			d.cams.forEach(x -> x.sharedWith.clear());
			d.owner = null;
			shareReqs.values().removeIf(q -> q.devId.equals(d.id));
			changed(v);
			return null;
		}
		case "c2s.get_dev_firmware_info": {
			a = auth(b, asText(b, "dev_id"));
			Device d = devices.get(asText(b, "dev_id"));
			deny(d == null || !viewers(d).contains(a.user), 410);
			return obj("dev_id", d.id, "firmware_ver", d.firmware, "new_firmware_ver",
					newFirmware == null ? d.firmware : newFirmware, "firmware_url", base + "/firmware.bin",
					"firmware_hash", VVCrypto.md5(firmwareImage()));
		}
		case "c2s.get_cam_alert_status":
		case "c2s.set_cam_alert_status":
			a = msg.startsWith("c2s.get") ? auth(b, asText(b, "dev_id"), asText(b, "cam_id"))
					: auth(b, asText(b, "dev_id"), asText(b, "cam_id"), asText(b, "status"));
			c = visibleCam(a, str(b, "cam_id"));
			if (msg.startsWith("c2s.set"))
				setAlert(c, num(b, "status"));
			return obj("status", c.alert, "dev_id", c.devId, "cam_id", c.id);
		case "c2s.set_cams_alert_status": {
			a = auth(b);
			List<Cam> cams = new ArrayList<>();
			for (JsonElement e : array(b, "cams"))
				cams.add(visibleCam(a, str(e.getAsJsonObject(), "cam_id")));
			for (Cam x : cams)
				setAlert(x, num(b, "status"));
			return null;
		}
		case "c2s.disable_cam_alert_event":
		case "c2s.disable_cam_low_power": {
			a = auth(b, asText(b, "dev_id"), asText(b, "cam_id"));
			c = visibleCam(a, str(b, "cam_id"));
			boolean alarm = msg.equals("c2s.disable_cam_alert_event");
			if (alarm)
				c.alarming = 0;
			else
				c.lowPower = 0;
			push(viewers(c), obj("msg", alarm ? "s2c.disable_alert_event" : "s2c.disable_cam_low_power", "cam_id", c.id));
			return null;
		}
		case "c2s.set_cam_private_status":
			a = auth(b, asText(b, "dev_id"), asText(b, "cam_id"), asText(b, "status"));
			c = ownCam(a, str(b, "cam_id"));
			c.privacy = num(b, "status");
			push(viewers(c), obj("msg", "s2c.cam_private_status_changed", "cam_id", c.id, "dev_id", c.devId,
					"chl_id", c.chlid, "status", c.privacy));
			return null;

		// ------------------------------------------------ events and pictures
		case "c2s.get_event_list":
			a = auth(b, asText(b, "event_id"), asText(b, "items_count"));
			return eventList(a, null, str(b, "event_id"), num(b, "items_count"), false);
		case "c2s.get_new_event_list":
			a = auth(b, asText(b, "event_id"));
			return eventList(a, null, str(b, "event_id"), 0, true);
		case "c2s.get_cam_event_list":
			a = auth(b, asText(b, "event_id"), asText(b, "items_count"), asText(b, "cam_id"));
			return eventList(a, visibleCam(a, str(b, "cam_id")).id, str(b, "event_id"), num(b, "items_count"), false);
		case "c2s.get_cam_new_event_list":
			a = auth(b, asText(b, "cam_id"), asText(b, "event_id"));
			return eventList(a, visibleCam(a, str(b, "cam_id")).id, str(b, "event_id"), 0, true);
		case "c2s.get_unread_event_count": {
			a = auth(b);
			int n = 0;
			for (Event e : events)
				if (visible(a, e) && !a.read.contains(e.id))
					n++;
			return obj("unread_count", n);
		}
		case "c2s.set_all_events_readed":
			a = auth(b);
			for (Event e : events)
				if (visible(a, e))
					a.read.add(e.id);
			return null;
		case "c2s.get_cam_pic":
			a = auth(b, asText(b, "cam_id"));
			c = visibleCam(a, str(b, "cam_id"));
			deny(c.pic == null, 410);
			return c.pic;
		case "c2s.get_event_pic": {
			a = auth(b, asText(b, "event_id"));
			Event e = event(a, str(b, "event_id"));
			deny(e.pic == null, 410);
			a.read.add(e.id);
			return e.pic;
		}

		// ------------------------------------------------ friends
		case "c2s.get_user_relations": {
			a = auth(b);
			JsonArray list = new JsonArray();
			a.relations.forEach((u, r) -> list.add(obj("user", u, "status", r.status, "memo", r.memo)));
			return obj("relations", list);
		}
		case "c2s.add_user_relation":
		case "c2s.modify_user_relation": {
			boolean add = msg.equals("c2s.add_user_relation");
			a = add ? auth(b, asText(b, "relation_user"), asText(b, "relation_type"))
					: auth(b, asText(b, "relation_user"), asText(b, "relation_type"), asText(b, "memo"));
			o = other(a, str(b, "relation_user"));
			Relation mine = a.relations.get(o.user), theirs = o.relations.get(a.user);
			int type = num(b, "relation_type");
			String memo = add ? (mine == null ? "" : mine.memo) : asText(b, "memo").equals("null") ? "" : asText(b, "memo");
			deny(!add && mine == null, 412);
			if (!add && type == mine.status) {
				mine.memo = memo;
			} else if (type == 2) {
				relate(a, o, 2, memo);
				if (theirs != null && theirs.status != 2)
					unrelate(o, a);
				unshare(a, o);
			} else if (type == 1) {
				deny(add && mine != null && mine.status == 1 || theirs != null && theirs.status == 2, 406);
				relate(a, o, 1, memo);
				if (theirs == null)
					relate(o, a, 0, "");
			} else {
				throw new Refused(400);
			}
			return null;
		}
		case "c2s.remove_user_relation": {
			a = auth(b, asText(b, "relation_user"));
			o = other(a, str(b, "relation_user"));
			deny(!a.relations.containsKey(o.user), 412);
			unrelate(a, o);
			Relation theirs = o.relations.get(a.user);
			if (theirs != null && theirs.status != 2)
				unrelate(o, a);
			unshare(a, o);
			return null;
		}

		// ------------------------------------------------ sharing
		case "c2s.get_cam_share_list": {
			a = auth(b, asText(b, "relation_user"));
			o = account(str(b, "relation_user"));
			JsonArray list = new JsonArray();
			for (Cam x : ownCams(a))
				if (x.sharedWith.contains(o.user))
					list.add(obj("dev_id", x.devId, "chl_id", x.chlid, "cam_id", x.id));
			return obj("shares", list);
		}
		case "c2s.set_cam_share_list": {
			a = auth(b, asText(b, "relation_user"), digest(b.get("shares")));
			o = other(a, str(b, "relation_user"));
			Relation rel = a.relations.get(o.user);
			deny(rel == null || rel.status != 1, 406);
			Set<Cam> want = new HashSet<>();
			for (JsonElement e : array(b, "shares"))
				want.add(ownCam(a, str(e.getAsJsonObject(), "cam_id")));
			boolean diff = false;
			for (Cam x : ownCams(a))
				diff |= want.contains(x) ? x.sharedWith.add(o.user) : x.sharedWith.remove(o.user);
			if (diff)
				changed(List.of(a.user, o.user));
			return null;
		}
		case "c2s.get_cam_share_req_list": {
			a = auth(b);
			JsonArray list = new JsonArray();
			for (ShareReq q : shareReqs.values()) {
				Device d = devices.get(q.devId);
				if (a.user.equals(d.owner))
					list.add(obj("reqid", q.id, "from_user", q.from, "dev_id", q.devId, "cam_name",
							d.cams.isEmpty() ? d.name : d.cams.get(0).name, "memo", q.memo));
			}
			return obj("share_reqs", list);
		}
		case "c2s.get_cam_share_req_count":
			return obj("share_req_count", pendingFor(auth(b).user));
		case "c2s.response_cam_share": {
			a = auth(b, asText(b, "req_id"), asText(b, "cmd"));
			ShareReq q = shareReqs.get(str(b, "req_id"));
			deny(q == null || !a.user.equals(devices.get(q.devId).owner), 410);
			shareReqs.remove(q.id);
			if (num(b, "cmd") == 1) {
				devices.get(q.devId).cams.forEach(x -> x.sharedWith.add(q.from));
				changed(List.of(a.user, q.from));
			}
			return null;
		}
		case "c2s.disable_share_cam":
			a = auth(b, asText(b, "dev_id"), asText(b, "cam_id"));
			c = cam(str(b, "cam_id"));
			deny(c == null || !c.sharedWith.remove(a.user), 410);
			changed(List.of(a.user, devices.get(c.devId).owner));
			return null;
		case "c2s.get_dev_owner":
		case "c2s.req_dev_share": {
			a = auth(b, asText(b, "dev_id"));
			Device d = devices.get(asText(b, "dev_id"));
			deny(d == null || d.owner == null, 412);
			if (msg.equals("c2s.get_dev_owner"))
				return obj("owner_id", d.owner, "owner_nick", accounts.get(d.owner).nick);
			deny(a.user.equals(d.owner), 411);
			String from = a.user;
			if (shareReqs.values().stream().anyMatch(q -> q.devId.equals(d.id) && q.from.equals(from))
					|| d.cams.stream().allMatch(x -> x.sharedWith.contains(from)))
				throw new Refused(410);
			ShareReq q = new ShareReq();
			q.id = "r" + ++lastId;
			q.from = from;
			q.devId = d.id;
			q.memo = asText(b, "memo").equals("null") ? "" : asText(b, "memo");
			shareReqs.put(q.id, q);
			push(List.of(d.owner), obj("msg", "s2c.req_cam_share", "new_req_num", pendingFor(d.owner)));
			return null;
		}
		case "c2s.get_cam_shared_userlist": {
			a = auth(b, asText(b, "dev_id"), asText(b, "cam_id"));
			JsonArray list = new JsonArray();
			ownCam(a, str(b, "cam_id")).sharedWith.forEach(u -> list.add(obj("user", u)));
			return obj("users", list);
		}
		case "c2s.set_cam_shared_userlist": {
			a = auth(b, asText(b, "dev_id"), asText(b, "cam_id"), digest(b.get("users")));
			c = ownCam(a, str(b, "cam_id"));
			Set<String> want = new LinkedHashSet<>(), touched = new HashSet<>(c.sharedWith);
			for (JsonElement e : array(b, "users"))
				want.add(other(a, str(e.getAsJsonObject(), "user")).user);
			if (touched.equals(want))
				return null;
			touched.addAll(want);
			touched.add(a.user);
			c.sharedWith.clear();
			c.sharedWith.addAll(want);
			changed(touched);
			return null;
		}
		default:
			throw new Refused(400);
		}
	}

	private Object d2s(JsonObject b) {
		String id = str(b, "dev_id");
		deny(empty(id), 400);
		Device d = devices.get(id);
		switch (asText(b, "msg")) {
		case "d2s.bind": {
			Account a = account(str(b, "user"));
			deny(!a.md5pass.equals(md5(asText(b, "pass"))), 400);
			deny(d != null && d.owner != null && !d.owner.equals(a.user), 410);
			if (d == null)
				devices.put(id, d = newDevice(id));
			d.user = str(b, "dev_user");
			d.pass = str(b, "dev_pass");
			d.name = empty(str(b, "dev_name")) ? id : str(b, "dev_name");
			d.owner = a.user;
			d.status = 1;
			if (b.has("firmware_ver"))
				d.firmware = str(b, "firmware_ver");
			List<Cam> old = new ArrayList<>(d.cams);
			d.cams.clear();
			JsonArray chls = array(b, "chls");
			for (JsonElement e : chls) {
				JsonObject ch = e.getAsJsonObject();
				int chl = num(ch, "chlid");
				Cam c = old.stream().filter(x -> x.chlid == chl).findFirst().orElseGet(Cam::new);
				c.id = id + "_" + chl;
				c.devId = id;
				c.chlid = chl;
				c.name = !empty(str(ch, "name")) ? str(ch, "name") : chls.size() > 1 ? d.name + "-" + chl : d.name;
				c.ptz = num(ch, "ptz");
				c.voicetalk = num(ch, "voicetalk_type");
				c.playType = num(ch, "play_type");
				c.sensorNum = num(ch, "sensor_num");
				c.streams = array(ch, "streams");
				d.cams.add(c);
			}
			changed(viewers(d));
			return null;
		}
		case "d2s.status":
			if (d == null)
				devices.put(id, d = newDevice(id));
			if (b.has("firmware_ver"))
				d.firmware = str(b, "firmware_ver");
			if (b.has("dev_pass"))
				d.pass = str(b, "dev_pass");
			if (b.has("chlid")) {
				Cam c = camOf(d, b);
				c.sensorNum = b.has("sensor_num") ? num(b, "sensor_num") : c.sensorNum;
				c.lowPower = b.has("sensor_low_power") ? num(b, "sensor_low_power") : c.lowPower;
			}
			if (b.has("status") && num(b, "status") != d.status) {
				d.status = num(b, "status");
				push(viewers(d), obj("msg", "s2c.dev_status", "dev_id", id, "status", d.status));
			}
			return null;
		case "d2s.event": {
			Cam c = camOf(d, b);
			Event e = new Event();
			e.id = String.valueOf(++lastId);
			e.devId = id;
			e.camId = c.id;
			e.type = num(b, "event_type");
			e.time = System.currentTimeMillis();
			e.pic = pic(b);
			events.add(e);
			if (c.alert == 1)
				c.alarming = 1;
			for (String u : viewers(c))
				push(List.of(u), obj("msg", "s2c.event", "event", eventItem(accounts.get(u), e)));
			return null;
		}
		case "d2s.pic": {
			Cam c = camOf(d, b);
			c.pic = pic(b);
			c.picSn++;
			return null;
		}
		default:
			throw new Refused(400);
		}
	}

	private synchronized String page(Map<String, String> q) {
		String msg = String.valueOf(q.get("msg"));
		boolean byCam = msg.equals("c2s.page_modbus_parameter");
		deny(!byCam && !msg.equals("c2s.page_event") && !msg.equals("c2s.page_modbus_alarm"), 400);
		deny(!APP_KEY.equals(q.get("app_key")), 403);
		Account a = account(q.get("user"));
		String id = q.get(byCam ? "cam_id" : "event_id");
		deny(!md5(msg + "|" + APP_KEY + "|" + q.get("timestamp") + "|" + APP_PASS + "|" + a.md5pass + "|" + id).equals(q.get("key")), 400);
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (byCam) {
			Cam c = visibleCam(a, id);
			h.append("<h3>").append(esc(c.name)).append("</h3><p>Online: ").append(devices.get(c.devId).status)
					.append("</p><p>Sensors: ").append(c.sensorNum).append("</p><p>Low power: ").append(c.lowPower).append("</p>");
		} else {
			Event e = event(a, id);
			JsonObject it = eventItem(a, e);
			h.append("<h3>").append(esc(it.get("cam_name").getAsString())).append("</h3><p>Event ").append(e.type)
					.append(" at ").append(it.get("time").getAsString()).append("</p>");
			if (e.pic != null)
				h.append("<img src=\"data:image/jpeg;base64,").append(Base64.getEncoder().encodeToString(e.pic)).append("\"/>");
		}
		return h.append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- push

	private void acceptPush() {
		while (!pushSocket.isClosed()) {
			try {
				Socket s = pushSocket.accept();
				daemon(() -> subscribe(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void subscribe(Socket s) {
		String user = null;
		Writer out = null;
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
			out = new OutputStreamWriter(s.getOutputStream(), UTF_8);
			String line = in.readLine();
			if (line == null)
				return;
			user = str(JsonParser.parseString(line).getAsJsonObject(), "user");
			synchronized (this) {
				boolean known = user != null && accounts.containsKey(user);
				out.write("{\"result\":" + (known ? 200 : 412) + "}\n");
				out.flush();
				if (!known)
					return;
				subscribers.computeIfAbsent(user, u -> new ArrayList<>()).add(out);
			}
			while (in.readLine() != null) {
				// heartbeats
			}
		} catch (IOException | RuntimeException ignored) {
		} finally {
			synchronized (this) {
				List<Writer> list = user == null ? null : subscribers.get(user);
				if (list != null && list.remove(out) && list.isEmpty())
					subscribers.remove(user);
			}
		}
	}

	private void push(Collection<String> users, JsonObject m) {
		for (String u : users) {
			for (Writer w : subscribers.getOrDefault(u, List.of())) {
				try {
					w.write(m + "\n");
					w.flush();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void closeSubscribers() {
		for (List<Writer> list : subscribers.values()) {
			for (Writer w : list) {
				try {
					w.close();
				} catch (IOException ignored) {
				}
			}
		}
		subscribers.clear();
	}

	// ---------------------------------------------------------------- state helpers

	/** These accounts' camera lists changed: a new serial each, pushed to them. */
	private void changed(Collection<String> users) {
		for (String u : users) {
			Account a = u == null ? null : accounts.get(u);
			if (a != null)
				push(List.of(u), obj("msg", "s2c.cam_list_changed", "cams_sn", ++a.sn));
		}
	}

	private JsonArray groupsIn(Account a, String parent, String w) {
		JsonArray list = new JsonArray();
		for (Group g : a.groups.values())
			if (g.parent.equals(parent))
				list.add(obj("id", g.id, "name", g.name, "type", 0, "shared", false, "cams", camsIn(a, g.id, w),
						"groups", groupsIn(a, g.id, w)));
		return list;
	}

	private JsonArray camsIn(Account a, String group, String w) {
		JsonArray list = new JsonArray();
		for (Device d : devices.values()) {
			for (Cam c : d.cams) {
				if (!viewers(c).contains(a.user) || !group.equals(a.placement.getOrDefault(c.id, ROOT)))
					continue;
				boolean own = a.user.equals(d.owner);
				list.add(obj("id", c.id, "name", c.name, "type", own ? 0 : 1, "devid", d.id, "chlid", c.chlid,
						"dev_user", VVCrypto.s2cencrypt(d.user, w), "dev_pass", VVCrypto.s2cencrypt(d.pass, w),
						"streams", c.streams.deepCopy(), "shared", own && !c.sharedWith.isEmpty(), "state", d.status,
						"alert_status", c.alert, "ptz", c.ptz, "play_type", c.playType, "voicetalk_type", c.voicetalk,
						"alert_event", c.alarming, "private_status", c.privacy, "sensor_low_power", c.lowPower,
						"sensor_num", c.sensorNum, "pic_sn", c.pic == null ? "" : String.valueOf(c.picSn)));
			}
		}
		return list;
	}

	/** A copy of a stored _sp list with each item's id, dev_user and dev_pass passed through f. */
	private static JsonObject recode(JsonObject list, String items, String idField, UnaryOperator<String> f) {
		JsonObject r = list.deepCopy();
		for (JsonElement e : array(r, items))
			for (String field : new String[] {idField, "dev_user", "dev_pass"})
				if (e.isJsonObject() && str(e.getAsJsonObject(), field) != null)
					e.getAsJsonObject().addProperty(field, f.apply(str(e.getAsJsonObject(), field)));
		return r;
	}

	/** Events this account sees, newest first: up to count (all if 0) older than from, or all newer when newer. */
	private JsonObject eventList(Account a, String camId, String from, int count, boolean newer) {
		long f = from != null && from.matches("\\d+") ? Long.parseLong(from) : 0;
		JsonArray list = new JsonArray();
		for (int n = events.size() - 1; n >= 0 && (count <= 0 || list.size() < count); n--) {
			Event e = events.get(n);
			long id = Long.parseLong(e.id);
			if ((camId == null || camId.equals(e.camId)) && visible(a, e) && (newer ? id > f : f <= 0 || id < f))
				list.add(eventItem(a, e));
		}
		return obj("events", list);
	}

	private JsonObject eventItem(Account a, Event e) {
		Cam c = cam(e.camId);
		return obj("event_id", e.id, "dev_id", e.devId, "cam_id", e.camId, "cam_name", c == null ? e.camId : c.name,
				"event_type", e.type, "time", eventTime.format(new Date(e.time)),
				"readed", a != null && a.read.contains(e.id) ? 1 : 0, "has_pic", e.pic == null ? 0 : 1);
	}

	private boolean visible(Account a, Event e) {
		Cam c = cam(e.camId);
		return c != null && viewers(c).contains(a.user);
	}

	private Event event(Account a, String id) {
		for (Event e : events)
			if (e.id.equals(id) && visible(a, e))
				return e;
		throw new Refused(410);
	}

	private void setAlert(Cam c, int status) {
		c.alert = status;
		if (status == 0)
			c.alarming = 0;
		push(viewers(c), obj("msg", "s2c.cam_alert_status_changed", "status", status, "dev_id", c.devId,
				"cam_id", c.id, "cam_name", c.name));
	}

	private void relate(Account a, Account o, int status, String memo) {
		Relation r = new Relation();
		r.status = status;
		r.memo = memo;
		a.relations.put(o.user, r);
		push(List.of(a.user), relationEvent(1, o.user, status));
	}

	private void unrelate(Account a, Account o) {
		if (a.relations.remove(o.user) != null)
			push(List.of(a.user), relationEvent(3, o.user, 0));
	}

	private static JsonObject relationEvent(int type, String user, int status) {
		return obj("msg", "s2c.user_relations", "event",
				obj("event_type", type, "relation_user", user, "relation_type", status));
	}

	/** Ends the shares between two users, both ways. */
	private void unshare(Account a, Account o) {
		boolean diff = false;
		for (Cam c : ownCams(a))
			diff |= c.sharedWith.remove(o.user);
		for (Cam c : ownCams(o))
			diff |= c.sharedWith.remove(a.user);
		if (diff)
			changed(List.of(a.user, o.user));
	}

	private int pendingFor(String owner) {
		return (int) shareReqs.values().stream().filter(q -> owner.equals(devices.get(q.devId).owner)).count();
	}

	private Group newGroup(Account a, String name, String parentId) {
		Group g = new Group();
		g.parent = parent(a, parentId);
		g.name = groupName(a, name, g.parent, null);
		g.id = "g" + ++lastId;
		a.groups.put(g.id, g);
		return g;
	}

	private String groupName(Account a, String name, String parent, Group self) {
		deny(empty(name), 406);
		for (Group g : a.groups.values())
			deny(g != self && g.parent.equals(parent) && g.name.equals(name), 406);
		return name;
	}

	private static String parent(Account a, String id) {
		return ROOT.equals(id) ? ROOT : group(a, id).id;
	}

	private static Group group(Account a, String id) {
		Group g = id == null ? null : a.groups.get(id);
		deny(g == null, 410);
		return g;
	}

	/** The target group id, refused if it is the moved group or lies under it. */
	private static String outside(Account a, String target, Group moved) {
		for (String x = target; !ROOT.equals(x); x = a.groups.get(x).parent)
			deny(x.equals(moved.id), 406);
		return target;
	}

	private static void checkSn(Account a, JsonObject b) {
		deny(str(b, "sn") != null && Short.parseShort(str(b, "sn")) != a.sn, 405);
	}

	private Cam cam(String id) {
		for (Device d : devices.values())
			for (Cam c : d.cams)
				if (c.id.equals(id))
					return c;
		return null;
	}

	private Cam camOf(Device d, JsonObject b) {
		String id = str(b, "cam_id") != null ? str(b, "cam_id") : asText(b, "dev_id") + "_" + num(b, "chlid");
		for (Cam c : d == null ? List.<Cam>of() : d.cams)
			if (c.id.equals(id))
				return c;
		throw new Refused(410);
	}

	private Set<String> viewers(Cam c) {
		Set<String> v = new LinkedHashSet<>();
		String owner = devices.get(c.devId).owner;
		if (owner != null)
			v.add(owner);
		v.addAll(c.sharedWith);
		return v;
	}

	private Set<String> viewers(Device d) {
		Set<String> v = new LinkedHashSet<>();
		if (d.owner != null)
			v.add(d.owner);
		d.cams.forEach(c -> v.addAll(c.sharedWith));
		return v;
	}

	private Cam visibleCam(Account a, String id) {
		Cam c = cam(id);
		deny(c == null || !viewers(c).contains(a.user), 410);
		return c;
	}

	private Cam ownCam(Account a, String id) {
		Cam c = cam(id);
		deny(c == null || !a.user.equals(devices.get(c.devId).owner), 410);
		return c;
	}

	private List<Cam> ownCams(Account a) {
		List<Cam> list = new ArrayList<>();
		for (Device d : devices.values())
			if (a.user.equals(d.owner))
				list.addAll(d.cams);
		return list;
	}

	private static Device newDevice(String id) {
		Device d = new Device();
		d.id = d.name = id;
		return d;
	}

	private Account account(String user) {
		Account a = user == null ? null : accounts.get(user);
		deny(a == null, 412);
		return a;
	}

	private Account other(Account a, String user) {
		Account o = account(user);
		deny(o == a, 406);
		return o;
	}

	private Account byField(String field, String value) {
		for (Account a : accounts.values())
			if (!empty(value) && value.equals(field.equals("mobile") ? a.mobile : a.email))
				return a;
		return null;
	}

	private String send(String to, int digits) {
		StringBuilder code = new StringBuilder();
		for (int n = 0; n < digits; n++)
			code.append(random.nextInt(10));
		sent.put(to, code.toString());
		return code.toString();
	}

	private void checkCode(String to, String code, boolean use) {
		deny(to == null || code == null || !code.equals(sent.get(to)), 402);
		if (use)
			sent.remove(to);
	}

	/** The e-mail reset: a new password, "mailed" to the account's address. */
	private void mailPassword(Account a) {
		deny(a == null || empty(a.email), 412);
		String pass = "p" + send(a.email, 7);
		sent.put(a.email, pass);
		a.md5pass = md5(pass);
	}

	// ---------------------------------------------------------------- keys and plain helpers

	/** Refuses the request unless key = md5(msg|app_key|timestamp|app_pass|parts…). */
	private static void open(JsonObject b, String... parts) {
		StringBuilder sb = new StringBuilder(asText(b, "msg")).append('|').append(asText(b, "app_key")).append('|')
				.append(asText(b, "timestamp")).append('|').append(APP_PASS);
		for (String p : parts)
			sb.append('|').append(p);
		deny(!md5(sb.toString()).equals(str(b, "key")), 400);
	}

	/** The request's user, with md5(password) leading the key's parts. */
	private Account auth(JsonObject b, String... parts) {
		Account a = account(str(b, "user"));
		String[] all = new String[parts.length + 1];
		all[0] = a.md5pass;
		System.arraycopy(parts, 0, all, 1, parts.length);
		open(b, all);
		return a;
	}

	/** As the client signs a list: md5 of its JSON without whitespace, "" for none. */
	private static String digest(JsonElement list) {
		return list == null || list.isJsonNull() ? "" : md5(GSON.toJson(list).replaceAll("\\s", ""));
	}

	/** A JSON object of key, value pairs (String, Number, Boolean or JsonElement values). */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n < kv.length; n += 2) {
			Object v = kv[n + 1];
			o.add((String) kv[n], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A value as the client's string concatenation writes it ("null" when absent). */
	private static String asText(JsonObject o, String key) {
		return String.valueOf(str(o, key));
	}

	private static int num(JsonObject o, String key) {
		String v = str(o, key);
		return v == null ? 0 : Integer.parseInt(v);
	}

	private static void deny(boolean refused, int code) {
		if (refused)
			throw new Refused(code);
	}

	private static JsonArray array(JsonObject o, String key) {
		return o.get(key) instanceof JsonArray ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static byte[] pic(JsonObject b) {
		return empty(str(b, "pic")) ? null : Base64.getMimeDecoder().decode(str(b, "pic"));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&"))
			if (kv.indexOf('=') > 0)
				q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), UTF_8));
		return q;
	}

	private static String md5(String s) {
		return VVCrypto.md5(s.getBytes(UTF_8));
	}

	/** The picture code as a PNG: digits drawn in blocks, no font needed. */
	private static byte[] picture(String code) {
		int u = 6;
		BufferedImage img = new BufferedImage((code.length() * 4 + 1) * u, 7 * u, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x203080));
		for (int n = 0; n < code.length(); n++)
			for (int p = 0; p < 15; p++)
				if (DIGITS[code.charAt(n) - '0'].charAt(p) == '1')
					g.fillRect((n * 4 + 1 + p % 3) * u, (1 + p / 3) * u, u, u);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "cloud");
		t.setDaemon(true);
		t.start();
		return t;
	}
}

package vv.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;

/** Talks to the cloud replacement over HTTP and the push socket the way the client's request threads do. */
public class CloudServerTest {
	private static final String BASE = "http://127.0.0.1:" + CloudServer.PORT;
	private static final String BIND = "{'msg':'d2s.bind','dev_id':'VV100','dev_user':'admin','dev_pass':'devpass',"
			+ "'dev_name':'Door','user':'alice','pass':'%s','chls':[{'chlid':0,'streams':[{'stream_id':0,'width':1280}]}]}";
	private final CloudServer server = CloudServer.start(CloudServer.PORT);
	private String answer;

	@Before
	public void setUp() {
		server.reset();
		server.addAccount("alice", "secret1", "13800000001", "alice@example.com");
	}

	@Test
	public void accountRequestsAreCheckedAndAnswered() throws Exception {
		assertEquals(200, c2s("c2s.get_access_url", new String[] {"user", "alice"}, "alice"));
		assertTrue(answer.contains("\"client_device_url\":\"" + BASE + "/bound\""));
		assertEquals(400, c2s("c2s.get_usrinfo", new String[] {"user", "alice"}, "bob"));
		assertEquals(200, c2s("c2s.get_usrinfo", new String[] {"user", "alice"}, "alice"));
		assertEquals("13800000001", json().get("mobile").getAsString());
		assertEquals(400, c2s("c2s.get_camlist_sn", new String[] {"user", "alice"}, md5("wrong")));
		assertEquals(412, c2s("c2s.get_camlist_sn", new String[] {"user", "nobody"}, md5("secret1")));

		String[] sms = {"mobile", "13900000002", "checkexist", "1"};
		assertEquals(200, c2s("c2s.get_sms_vcode", sms, "13900000002"));
		String code = server.lastCode("13900000002");
		String[] regist = {"user", "13900000002", "pass", VVCrypto.c2sencrypt(md5(code)), "mobile", "13900000002",
				"vcode", "0"};
		assertEquals(402, c2s("c2s.user_regist", regist, md5(code)));
		regist[7] = code;
		assertEquals(200, c2s("c2s.user_regist", regist, md5(code)));
		assertEquals(418, c2s("c2s.get_sms_vcode", sms, "13900000002"));
		assertEquals(200, c2s("c2s.get_username_by_mobile", new String[] {"mobile", "13900000002"}, "13900000002"));
		assertEquals("13900000002", json().get("username").getAsString());
	}

	@Test
	public void boundCameraIsListedWithItsPasswordSealedForTheClient() throws Exception {
		assertEquals(400, post("/bound", String.format(BIND, "bad")));
		assertEquals(200, post("/bound", String.format(BIND, "secret1")));
		server.addAccount("bob", "secret2", null, null);
		assertEquals(410, post("/bound", String.format(BIND, "secret2").replace("alice", "bob")));

		String w = md5(UUID.randomUUID().toString());
		String pkey = VVCrypto.c2sencrypt(w);
		assertEquals(200, c2s("c2s.get_cam_list", new String[] {"user", "alice", "pkey_pass", pkey}, md5("secret1"), pkey));
		JsonObject cam = json().getAsJsonArray("cams").get(0).getAsJsonObject();
		assertEquals(2, json().get("sn").getAsInt());
		assertEquals("VV100_0", cam.get("id").getAsString());
		assertEquals(1, cam.get("state").getAsInt());
		assertEquals("devpass", VVCrypto.s2cdecrypt(cam.get("dev_pass").getAsString(), w));
	}

	@Test
	public void statusChangeIsPushedToTheOwner() throws Exception {
		assertEquals(200, server.device(String.format(BIND, "secret1")));
		try (Socket s = new Socket("127.0.0.1", server.pushPort())) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			new PrintWriter(s.getOutputStream(), true).println("{\"user\":\"alice\"}");
			assertEquals("{\"result\":200}", in.readLine());
			assertEquals(200, post("/bound", "{'msg':'d2s.status','dev_id':'VV100','status':0}"));
			JsonObject m = JsonParser.parseString(in.readLine()).getAsJsonObject();
			assertEquals("s2c.dev_status", m.get("msg").getAsString());
			assertEquals(0, m.get("status").getAsInt());
		}
	}

	/** Builds the body and key as the client does: md5(msg|app_key|timestamp|app_pass|parts...). */
	private int c2s(String msg, String[] fields, String... keyParts) throws Exception {
		long ts = System.currentTimeMillis() / 1000;
		JsonObject b = new JsonObject();
		b.addProperty("msg", msg);
		b.addProperty("timestamp", ts);
		b.addProperty("app_key", CloudServer.APP_KEY);
		for (int n = 0; n < fields.length; n += 2)
			b.addProperty(fields[n], fields[n + 1]);
		b.addProperty("key", md5(msg + "|" + CloudServer.APP_KEY + "|" + ts + "|" + CloudServer.APP_PASS + "|"
				+ String.join("|", keyParts)));
		return post("/api", b.toString());
	}

	private int post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		}
		int code = c.getResponseCode();
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return code;
	}

	private JsonObject json() {
		return JsonParser.parseString(answer).getAsJsonObject();
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", x));
		return sb.toString();
	}
}

// Stands in for the vendor's native push client library (JNI): a line-JSON client of the cloud replacement's push channel.
package vv.jnilib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vvpush.PushService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * pushInit connects to ip:port, sends {"user","cid","lang","key","pass"} as its first line and returns the result
 * code the server answers (200 subscribed, 412 unknown user), or -1 when it can't be reached in timeout seconds.
 * A reader thread then hands each line the server pushes to {@link PushService#onPushMessage}. The server times
 * nothing out, so a heartbeat line goes only when pushTouchHb asks for one (hb_interval is not used).
 */
public class pushlib {
    private static pushlib instance = null;
    private Socket socket;
    private PrintWriter out;

    public static synchronized pushlib getInstance() {
        if (instance == null)
            instance = new pushlib();
        return instance;
    }

    public synchronized int pushInit(String svr_ip, int svr_port, int timeout, String cid, String user, String lang, String key, String pass, int hb_interval) {
        pushUninit();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(svr_ip, svr_port), timeout * 1000);
            s.setSoTimeout(timeout * 1000);
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            PrintWriter w = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), UTF_8), true);
            JsonObject hello = new JsonObject();
            hello.addProperty("user", user);
            hello.addProperty("cid", cid);
            hello.addProperty("lang", lang);
            hello.addProperty("key", key);
            hello.addProperty("pass", pass);
            w.println(hello);
            String line = in.readLine();
            int res = line == null ? -1 : JsonParser.parseString(line).getAsJsonObject().get("result").getAsInt();
            if (res != 200) {
                s.close();
                return res;
            }
            s.setSoTimeout(0);
            socket = s;
            out = w;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String msg; (msg = in.readLine()) != null; )
                            PushService.onPushMessage(msg);
                    } catch (IOException ignored) {
                    }
                }
            }, "pushlib");
            reader.setDaemon(true);
            reader.start();
            return res;
        } catch (IOException | RuntimeException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
    }

    public synchronized int pushUninit() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
        return 0;
    }

    public synchronized int pushTouchHb() {
        if (out == null)
            return -1;
        out.println("{\"hb\":1}");
        return out.checkError() ? -1 : 0;
    }

    /** This install's push id: made once, then kept in the app's preferences. */
    public static String getID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vvpush", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).commit();
        }
        return id;
    }
}

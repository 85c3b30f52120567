/*
 * Sends a JSON string as a POST body and reads the reply, either as text or, for status 200, as a
 * decoded Bitmap. Every public method ends in post(), which opens the connection and writes the
 * body, and readBody(), which drains the reply whatever its status. The connection is always
 * disconnected in a finally block. Failures are folded into the result object instead of thrown:
 * any IOException turns the result into RESULT_NO_SERVER.
 */
package vv.p2ponvif_lib.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vv.p2ponvif_lib.share.CShareData;

/**
 * Posts a JSON request body to the cloud server (CShareData.webUrl unless a URL is given). The
 * result is the HTTP status; -1 when the server cannot be reached.
 */
public class tool_http {
    /**
     * Used for every IOException, not only an unreachable host: a bad URL, a timeout or a failure
     * while reading the body all give -1.
     */
    public static final int RESULT_NO_SERVER = -1;
    /**
     * Applied separately to connecting and to each read, so one call can take longer than 10 s in
     * total.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Returns only the status, or -1; the body is still read and then dropped.
     */
    public static int PostJsonReq_int(String json) {
        return PostJsonReq_json(json).result;
    }

    public static tool_http_result_json PostJsonReq_json(String json) {
        return PostJsonReq_json_withurl(json, CShareData.getInstance().webUrl);
    }

    /**
     * On failure jsonstr stays null and result is -1; on success jsonstr may be empty when the
     * reply has no body.
     */
    public static tool_http_result_json PostJsonReq_json_withurl(String json, String url) {
        tool_http_result_json ret = new tool_http_result_json();
        HttpURLConnection conn = null;
        try {
            conn = post(json, url);
            // The status is set before the body is read, so a read that fails afterwards
            // overwrites a real status such as 200 with -1.
            ret.result = conn.getResponseCode();
            ret.jsonstr = new String(readBody(conn), "UTF-8");
        } catch (IOException e) {
            ret.result = RESULT_NO_SERVER;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return ret;
    }

    /**
     * The body is read for every status, but a Bitmap is decoded only on 200; bm is null for any
     * other status, on failure, or when decodeByteArray cannot decode the bytes.
     */
    public static tool_http_result_bitmap PostJsonReq_img(String json) {
        tool_http_result_bitmap ret = new tool_http_result_bitmap();
        HttpURLConnection conn = null;
        try {
            conn = post(json, CShareData.getInstance().webUrl);
            ret.result = conn.getResponseCode();
            byte[] body = readBody(conn);
            if (ret.result == 200)
                ret.bm = BitmapFactory.decodeByteArray(body, 0, body.length);
        } catch (IOException e) {
            ret.result = RESULT_NO_SERVER;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return ret;
    }

    /**
     * Returns only the Bitmap, so callers cannot tell a network failure from a non-200 status or
     * undecodable data.
     */
    public static Bitmap PostJsonReq_bitmap(String json) {
        return PostJsonReq_img(json).bm;
    }

    /**
     * Returns a connection whose request body is already written and whose output stream is
     * closed. The request is actually sent and answered only when the caller next asks for the
     * response code.
     */
    private static HttpURLConnection post(String json, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod("POST");
        // Required before getOutputStream can be used; it is also what lets the request carry a
        // body.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return conn;
    }

    // the body of a reply of any status (error replies come through the error stream)
    private static byte[] readBody(HttpURLConnection conn) throws IOException {
        // For status 400 and above the data comes from getErrorStream, which may be null when
        // there is no body; that case returns an empty array.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in == null)
            return buf.toByteArray();
        try {
            byte[] chunk = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            while ((n = in.read(chunk)) > 0)
                buf.write(chunk, 0, n);
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }
}

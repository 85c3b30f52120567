// Stands in for the vendor's native push client library (JNI); placeholder bodies until the cloud stand-in lands.
package vv.jnilib;

import android.content.Context;

public class pushlib {
    private static pushlib instance = null;

    public static synchronized pushlib getInstance() {
        if (instance == null)
            instance = new pushlib();
        return instance;
    }

    public int pushInit(String svr_ip, int svr_port, int timeout, String cid, String user, String lang, String key, String pass, int hb_interval) { return -1; }
    public int pushUninit() { return -1; }
    public int pushTouchHb() { return -1; }
    public static String getID(Context context) { return null; }
}

// Stands in for the vendor's push service: it hands each message of the push client (vv.jnilib.pushlib) to the SDK.
package com.vvpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * LoginActivity starts it; the connection itself is pushlib's (opened by onvif_c2s_interface.push_init), whose reader
 * thread calls {@link #onPushMessage}, so messages reach decode_push_s2c_json whether or not the service runs.
 */
public class PushService extends Service {
    public static void onPushMessage(String msg) {
        onvif_c2s_interface.getInstance().decode_push_s2c_json(msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

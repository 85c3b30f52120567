package vv.p2ponvif_libinterface;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vv.jiaweishi.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vv.cloud.CloudServer;
import vv.p2ponvif_lib.tool.tool_md5;

/** Cloud requests and pushes through onvif_c2s_interface, answered by the cloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class CloudCallbacksTest {
    private static final String BASE = "http://127.0.0.1:" + CloudServer.PORT;
    private final CloudServer server = CloudServer.start(CloudServer.PORT);
    private final onvif_c2s_interface c2s = onvif_c2s_interface.getInstance();
    private final BlockingQueue<List<Object>> calls = new LinkedBlockingQueue<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.reset();
        server.addAccount("alice", "secret1", "13800000001", "alice@example.com");
        c2s.SetAppInfo(app.getString(R.string.vv_url), app.getString(R.string.app_key), app.getString(R.string.app_pass),
                app.getString(R.string.bound_url), "127.0.0.1", 0, "", app.getString(R.string.event_url));
    }

    @Test
    public void accessUrlsThenPasswordResetWithTheTextedCode() throws Exception {
        c2s.setOnResetPassCallback(listener(onvif_c2s_interface.OnUserCallbackListener.class));
        c2s.setOnRegisterCallback(listener(onvif_c2s_interface.OnRegisterCallbackListener.class));
        c2s.c2s_get_access_url_fun("alice", app.getString(R.string.vv_url), null);
        assertEquals(Arrays.asList("on_get_acesssvr_url_callback", 1, BASE + "/api", BASE + "/bound", BASE + "/event", null), next());

        c2s.c2s_get_sms_vcode_fun(false, "13800000001");
        assertEquals(Arrays.asList("on_get_sms_vcode_callback", 200), next());
        c2s.c2s_user_resetpass_sms_fun("13800000001", server.lastCode("13800000001"), "newpass1");
        assertEquals(Arrays.asList("on_reset_pass_callback", 1, 1, "13800000001"), next());
        assertEquals(tool_md5.getMD5Str("newpass1"), server.accounts.get("alice").md5pass);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        c2s.setOnResetPassCallback(listener(onvif_c2s_interface.OnUserCallbackListener.class));
        c2s.c2s_user_modify_nick_fun("alice", "secret2", "Al");
        assertEquals(Arrays.asList("on_modify_nick_callback", 400, "Al"), next());
        assertEquals("alice", server.accounts.get("alice").nick);
    }

    /** get_cam_list's pkey_pass goes through onviflib's c2sencrypt/s2cdecrypt: its delivery is the device step's. */
    @Test
    public void boundCameraRenamedAtTheListSerial() throws Exception {
        server.device(("{'msg':'d2s.bind','dev_id':'VV100','dev_user':'admin','dev_pass':'devpass','dev_name':'Door',"
                + "'user':'alice','pass':'secret1','chls':[{'chlid':0}]}").replace('\'', '"'));
        c2s.setOnCamListChangeCallback(listener(onvif_c2s_interface.OnCamListChangeCallbackListener.class));
        c2s.c2s_get_camlist_sn_fun("alice", "secret1");
        assertEquals(Arrays.asList("on_camlist_sn_callback", 1, (short) 2), next());
        c2s.c2s_rename_cam_fun("alice", "secret1", (short) 2, "Gate", "VV100_0", "t");
        assertEquals(Arrays.asList("on_rename_camera_callback", 1, "VV100_0", (short) 2, "t"), next());
        assertEquals("Gate", server.devices.get("VV100").cams.get(0).name);
    }

    @Test
    public void friendRequestIsPushedToTheSubscribedUser() throws Exception {
        server.addAccount("bob", "secret2", null, null);
        c2s.setOnC2sVVPushCallback(listener(onvif_c2s_interface.OnC2sVVPushCallback.class));
        c2s.SetOnS2CPushCallback(listener(onvif_c2s_interface.OnS2CPushCallback.class));
        c2s.push_init(app, "127.0.0.1", server.pushPort(), "alice", "push-key", "push-pass");
        assertEquals(Arrays.asList("on_c2s_pushInitCallBack", 200), next());

        c2s.c2s_add_user_relation_fun("bob", "secret2", "alice", 1);
        assertEquals(Arrays.asList("on_s2c_friend_list_changed", 1, "bob", 0), next());
        c2s.push_uninit();
        assertEquals(Arrays.asList("on_c2s_pushUnInitCallBack", 200), next());
    }

    /** A listener that queues each call as [method name, arguments…]. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(m.getName());
            call.addAll(Arrays.asList(args == null ? new Object[0] : args));
            calls.add(call);
            return null;
        }));
    }

    private List<Object> next() throws InterruptedException {
        return calls.poll(20, TimeUnit.SECONDS);
    }
}

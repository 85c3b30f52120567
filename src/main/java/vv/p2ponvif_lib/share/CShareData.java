/*
 * Keeps one shared object whose public fields hold the server addresses and app credentials that
 * other code reads, such as tool_http reading webUrl.
 */
package vv.p2ponvif_lib.share;

/**
 * Process-wide settings of the cloud and P2P servers, written by onvif_c2s_interface.SetAppInfo.
 */
public class CShareData {
    /**
     * Created lazily on the first getInstance call and never replaced afterwards, so every caller
     * shares the same fields.
     */
    private static CShareData instance = null;

    public String webUrl;
    public String m_appkey;
    public String m_pass;
    public String boundUrl;
    public String eventUrl;
    public String str_p2p_svr;
    public int m_p2p_port;
    public String str_p2p_secret;

    /**
     * Synchronized so two threads racing on the first call cannot create two instances; reads and
     * writes of the fields themselves are not locked.
     */
    public static synchronized CShareData getInstance() {
        if (instance == null) {
            instance = new CShareData();
        }
        return instance;
    }
}

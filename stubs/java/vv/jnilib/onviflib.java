// Stands in for the vendor's native P2P/ONVIF client library (JNI); placeholder bodies until the device stand-in lands.
package vv.jnilib;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CCStreamStatParams;
import vv.android.libonvif.CCommonParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.android.libonvif.CVoiceParams;

public class onviflib {
    private static onviflib instance = null;

    public interface OnMessageCallbackListener {
        void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len);
    }

    public static synchronized onviflib getInstance() {
        if (instance == null)
            instance = new onviflib();
        return instance;
    }

    // life cycle and connections
    public int onvifinit() { return -1; }
    public int onvifuninit() { return -1; }
    public int setOnMessageCallback(OnMessageCallbackListener callback) { return -1; }
    public int cliinitex(String svr, int port, String secret) { return -1; }
    public long createConnectDH(String cid, int timeout, String pass) { return 0; }
    public long createConnect(String cid, String user, String pass) { return 0; }
    public long releaseConnect(long connector) { return 0; }
    public long createConnectIP(String ip, String user, String pass) { return 0; }
    public int ptzCtrl(long connector, int ch, int op, int param1, int param2) { return -1; }
    public int bind(long connector, String svraddr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port) { return -1; }
    public int bindLang(long connector, String svraddr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port, String lang) { return -1; }

    // device calls
    public int cliSetpass(long connector, String user, String pass, String newpass) { return -1; }
    public int getdevinfo(long connector, String user, String pass, CCommonParams params, byte[] out) { return -1; }
    public int extSensorGetList(long connector, int chl_id, int type, CCommonParams params, byte[] out) { return -1; }
    public int extSensorMatch(long connector, int chl_id, CCommonParams params, byte[] out) { return -1; }
    public int extSensorRemoteControlSwitch(long connector, int chl_id, String sensor_id, int sub_chl_id, int status) { return -1; }
    public int extSensorSetSubChlInfo(long connector, int chl_id, String sensor_id, int sub_chl_id, String name, int alarm_linkage) { return -1; }
    public int extSensorRemove(long connector, int chl_id, String sensor_id) { return -1; }
    public int extSensorSetInfo(long connector, int chl_id, String sensor_id, String name, int preset, int is_alarm) { return -1; }
    public int customerCmd(long connector, byte[] buffer, int len) { return -1; }
    public int formatSdcard(long connector) { return -1; }
    public int getArmConfig(long connector, int chl_id, CCommonParams params, byte[] out) { return -1; }
    public int getEventLog(long connector, int chl_id, int enabled, CCommonParams params, byte[] out) { return -1; }
    public int getEventPic(long connector, int arm_enabled, String event_id, int index, String path) { return -1; }
    public int getRectrlSchedule(long connector, int chl_id, CCommonParams params, byte[] out) { return -1; }
    public int getNetifSettings(long connector, CCommonParams params, byte[] out) { return -1; }
    public int getImageMirror(long connector, int chl_id, CCommonParams params) { return -1; }
    public int getSdcardInfo(long connector, CCommonParams params, byte[] out) { return -1; }
    public int scanWifiList(long connector, CCommonParams params, byte[] out) { return -1; }
    public int getDevTimeZone(long connector) { return -1; }
    public int setArmConfig(long connector, int chl_id, String json) { return -1; }
    public int setRectrlSchedule(long connector, int chl_id, String json) { return -1; }
    public int setNetifSettings(long connector, String json) { return -1; }
    public int setImageMirror(long connector, int chl_id, int mode) { return -1; }
    public int setDevTimeZone(long connector, int time_zone) { return -1; }
    public int playbackGetCap(long connector, CCommonParams params, byte[] out) { return -1; }
    public int playbackGetDateList(long connector, int chl_id, int rec_type, String month, CCommonParams params, byte[] out) { return -1; }
    public int playbackGetMinList(long connector, int chl_id, int rec_type, String date, CCommonParams params, byte[] out) { return -1; }
    public int upgradeFirmware(long connector, String url, String hash) { return -1; }
    public int reboot(long connector) { return -1; }
    public int switchAppStatus(int status) { return -1; }
    public int setPreConnectUUIDs(String json) { return -1; }
    public int trchlOpen(long connector) { return -1; }
    public int trchlClose() { return -1; }
    public int trchlSend(byte[] cmd, int len) { return -1; }
    public int voicetalkstart(long connector, int chl_id, String user, String pass) { return -1; }
    public int voicetalkgetparam(CVoiceParams params) { return -1; }
    public int voicetalksend(byte[] data, int len) { return -1; }
    public int voicetalkget(byte[] out) { return -1; }
    public int voicetalkstop() { return -1; }

    // LAN search and set-up
    public int getnetifsettings(String devid, String user, String pass, String ip) { return -1; }
    public int stopgetnetifsettings() { return -1; }
    public int setnetifsettings(String user, String pass, String ip, String json) { return -1; }
    public int stopsetnetifsettings() { return -1; }
    public int startsearch() { return -1; }
    public int stopsearch() { return -1; }
    public int wifistartconfig(String ssid, String pass) { return -1; }
    public int wifistopconfig() { return -1; }
    public void vvsonicModulatorInit() { }
    public int vvsonicModulatorDelete() { return -1; }
    public int vvsonicModulatorModulate(byte[] info, int size) { return -1; }
    public int vvsonicModulatorGetBuffer(byte[] out, int size) { return -1; }

    // crypto
    public String c2sencrypt(String str) { return null; }
    public String s2cdecrypt(String str, String key) { return null; }

    // pictures, players, replayers, recording, audio
    public int yuv420jpg(int width, int height, int stride, byte[] y, byte[] u, byte[] v, byte[] out) { return -1; }
    public int rgb565jpg(int width, int height, int stride, byte[] data, byte[] out) { return -1; }
    public int yuv420jpgfile(int width, int height, int stride, byte[] y, byte[] u, byte[] v, String filename) { return -1; }
    public int rgb565jpgfile(int width, int height, int stride, byte[] data, String filename) { return -1; }
    public int createRtspClient(String url, String dev_id, String user, String pass, int format, int mode) { return -1; }
    public int setRtspClientFramerate(int handle, int frame_rate) { return -1; }
    public int StartPlayUrlEx(int handle) { return -1; }
    public int SuspendPlay(int handle) { return -1; }
    public int StopPlay(int handle) { return -1; }
    public int CreatePlayer(String dev_id, String user, String pass, int chl_id, int pix_format) { return -1; }
    public int ReleasePlayer(int handle) { return -1; }
    public int StartPlay(int handle, int stream_id) { return -1; }
    public int PlayerSuspend(int handle) { return -1; }
    public int PlayerStop(int handle) { return -1; }
    public int playerGetStreamStat(long handle, CCStreamStatParams params) { return -1; }
    public int playerPtz(int handle, int cid, int sid, int cmd, int param1, int param2) { return -1; }
    public int PlayeHasAudio(int handle) { return -1; }
    public int SetAudioStatus(int handle, int status) { return -1; }
    public int GetAudioStatus(int handle) { return -1; }
    public int Streamexists(int handle) { return -1; }
    public int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int pix_format) { return -1; }
    public int ReplayerRelease(int handle) { return -1; }
    public int ReplayerStartBytime(int handle, String time) { return -1; }
    public int ReplayerStop(int handle) { return -1; }
    public int ReplayerSuspend(int handle) { return -1; }
    public int ReplayeHasAudio(int handle) { return -1; }
    public int ReplayeGetAudioStatus(int handle) { return -1; }
    public int ReplayeSetAudioStatus(int handle, int status) { return -1; }
    public int ReplayeGetVideoFrame(int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return -1; }
    public int ReplayeGetAudioFrame(int handle, CAudioParams params, byte[] out) { return -1; }
    public int GetVideoFrame(int type, int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return -1; }
    public int GetAudioFrame(int type, int handle, CAudioParams params, byte[] out) { return -1; }
    public int Setaudiostatus(int handle, int status) { return -1; }
    public int p2ptalkenable(int handle) { return -1; }
    public int p2psendsize(int handle) { return -1; }
    public int sendaudio(int handle, byte[] data, int size) { return -1; }
    public int playerStartRec(int handle, String filename, String snapshot, int max_sec) { return -1; }
    public int playerStopRec(int handle) { return -1; }
    public int playerIsRecording(int handle) { return -1; }
    public int recPlayerCreate(int pix_format) { return -1; }
    public int recPlayerRelease(int handle) { return -1; }
    public int recPlayerStop(int handle) { return -1; }
    public int recPlayerStart(int handle, String filename) { return -1; }
    public int recPlayerSeek(int handle, int index) { return -1; }
    public int recPlayerGetVideoFrame(int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return -1; }
    public int recPlayerGetAudioFrame(int handle, CAudioParams params, byte[] out) { return -1; }
    public int g711uEncode(byte[] out, byte[] in, int size) { return -1; }
    public int g711uDecode(byte[] out, byte[] in, int size) { return -1; }
}

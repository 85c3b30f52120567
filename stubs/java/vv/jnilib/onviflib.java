// Stands in for the vendor's native P2P/ONVIF client library (JNI): every call goes to the stand-in engine and cameras of vv.jnilib.standin.
package vv.jnilib;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CCStreamStatParams;
import vv.android.libonvif.CCommonParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.android.libonvif.CVoiceParams;
import vv.cloud.VVCrypto;
import vv.jnilib.standin.OnvifEngine;

public class onviflib {
    private static onviflib instance = null;
    private static final OnvifEngine ENGINE = OnvifEngine.INSTANCE;

    public interface OnMessageCallbackListener {
        void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len);
    }

    public static synchronized onviflib getInstance() {
        if (instance == null)
            instance = new onviflib();
        return instance;
    }

    // life cycle and connections
    public int onvifinit() { return ENGINE.onvifinit(); }
    public int onvifuninit() { return ENGINE.onvifuninit(); }
    public int setOnMessageCallback(OnMessageCallbackListener callback) { ENGINE.setMessageSink(callback == null ? null : callback::on_message_callback); return 0; }
    public int cliinitex(String svr, int port, String secret) { return ENGINE.cliinitex(svr, port, secret); }
    public long createConnectDH(String cid, int timeout, String pass) { return ENGINE.createConnectDH(cid, timeout, pass); }
    public long createConnect(String cid, String user, String pass) { return ENGINE.createConnect(cid, user, pass); }
    public long releaseConnect(long connector) { return ENGINE.releaseConnect(connector); }
    public long createConnectIP(String ip, String user, String pass) { return ENGINE.createConnectIP(ip, user, pass); }
    public int ptzCtrl(long connector, int ch, int op, int param1, int param2) { return ENGINE.ptzCtrl(connector, ch, op, param1, param2); }
    public int bind(long connector, String svraddr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port) { return ENGINE.bind(connector, svraddr, devName, devUser, devPass, bindUser, bindPass, port); }
    public int bindLang(long connector, String svraddr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port, String lang) { return ENGINE.bindLang(connector, svraddr, devName, devUser, devPass, bindUser, bindPass, port, lang); }

    // device calls
    public int cliSetpass(long connector, String user, String pass, String newpass) { return ENGINE.cliSetpass(connector, user, pass, newpass); }
    public int getdevinfo(long connector, String user, String pass, CCommonParams params, byte[] out) { return ENGINE.getdevinfo(connector, user, pass, params, out); }
    public int extSensorGetList(long connector, int chl_id, int type, CCommonParams params, byte[] out) { return ENGINE.extSensorGetList(connector, chl_id, type, params, out); }
    public int extSensorMatch(long connector, int chl_id, CCommonParams params, byte[] out) { return ENGINE.extSensorMatch(connector, chl_id, params, out); }
    public int extSensorRemoteControlSwitch(long connector, int chl_id, String sensor_id, int sub_chl_id, int status) { return ENGINE.extSensorRemoteControlSwitch(connector, chl_id, sensor_id, sub_chl_id, status); }
    public int extSensorSetSubChlInfo(long connector, int chl_id, String sensor_id, int sub_chl_id, String name, int alarm_linkage) { return ENGINE.extSensorSetSubChlInfo(connector, chl_id, sensor_id, sub_chl_id, name, alarm_linkage); }
    public int extSensorRemove(long connector, int chl_id, String sensor_id) { return ENGINE.extSensorRemove(connector, chl_id, sensor_id); }
    public int extSensorSetInfo(long connector, int chl_id, String sensor_id, String name, int preset, int is_alarm) { return ENGINE.extSensorSetInfo(connector, chl_id, sensor_id, name, preset, is_alarm); }
    public int customerCmd(long connector, byte[] buffer, int len) { return ENGINE.customerCmd(connector, buffer, len); }
    public int formatSdcard(long connector) { return ENGINE.formatSdcard(connector); }
    public int getArmConfig(long connector, int chl_id, CCommonParams params, byte[] out) { return ENGINE.getArmConfig(connector, chl_id, params, out); }
    public int getEventLog(long connector, int chl_id, int enabled, CCommonParams params, byte[] out) { return ENGINE.getEventLog(connector, chl_id, enabled, params, out); }
    public int getEventPic(long connector, int arm_enabled, String event_id, int index, String path) { return ENGINE.getEventPic(connector, arm_enabled, event_id, index, path); }
    public int getRectrlSchedule(long connector, int chl_id, CCommonParams params, byte[] out) { return ENGINE.getRectrlSchedule(connector, chl_id, params, out); }
    public int getNetifSettings(long connector, CCommonParams params, byte[] out) { return ENGINE.getNetifSettings(connector, params, out); }
    public int getImageMirror(long connector, int chl_id, CCommonParams params) { return ENGINE.getImageMirror(connector, chl_id, params); }
    public int getSdcardInfo(long connector, CCommonParams params, byte[] out) { return ENGINE.getSdcardInfo(connector, params, out); }
    public int scanWifiList(long connector, CCommonParams params, byte[] out) { return ENGINE.scanWifiList(connector, params, out); }
    public int getDevTimeZone(long connector) { return ENGINE.getDevTimeZone(connector); }
    public int setArmConfig(long connector, int chl_id, String json) { return ENGINE.setArmConfig(connector, chl_id, json); }
    public int setRectrlSchedule(long connector, int chl_id, String json) { return ENGINE.setRectrlSchedule(connector, chl_id, json); }
    public int setNetifSettings(long connector, String json) { return ENGINE.setNetifSettings(connector, json); }
    public int setImageMirror(long connector, int chl_id, int mode) { return ENGINE.setImageMirror(connector, chl_id, mode); }
    public int setDevTimeZone(long connector, int time_zone) { return ENGINE.setDevTimeZone(connector, time_zone); }
    public int playbackGetCap(long connector, CCommonParams params, byte[] out) { return ENGINE.playbackGetCap(connector, params, out); }
    public int playbackGetDateList(long connector, int chl_id, int rec_type, String month, CCommonParams params, byte[] out) { return ENGINE.playbackGetDateList(connector, chl_id, rec_type, month, params, out); }
    public int playbackGetMinList(long connector, int chl_id, int rec_type, String date, CCommonParams params, byte[] out) { return ENGINE.playbackGetMinList(connector, chl_id, rec_type, date, params, out); }
    public int upgradeFirmware(long connector, String url, String hash) { return ENGINE.upgradeFirmware(connector, url, hash); }
    public int reboot(long connector) { return ENGINE.reboot(connector); }
    public int switchAppStatus(int status) { return ENGINE.switchAppStatus(status); }
    public int setPreConnectUUIDs(String json) { return ENGINE.setPreConnectUUIDs(json); }
    public int trchlOpen(long connector) { return ENGINE.trchlOpen(connector); }
    public int trchlClose() { return ENGINE.trchlClose(); }
    public int trchlSend(byte[] cmd, int len) { return ENGINE.trchlSend(cmd, len); }
    public int voicetalkstart(long connector, int chl_id, String user, String pass) { return ENGINE.voicetalkstart(connector, chl_id, user, pass); }
    public int voicetalkgetparam(CVoiceParams params) { return ENGINE.voicetalkgetparam(params); }
    public int voicetalksend(byte[] data, int len) { return ENGINE.voicetalksend(data, len); }
    public int voicetalkget(byte[] out) { return ENGINE.voicetalkget(out); }
    public int voicetalkstop() { return ENGINE.voicetalkstop(); }

    // LAN search and set-up
    public int getnetifsettings(String devid, String user, String pass, String ip) { return ENGINE.getnetifsettings(devid, user, pass, ip); }
    public int stopgetnetifsettings() { return ENGINE.stopgetnetifsettings(); }
    public int setnetifsettings(String user, String pass, String ip, String json) { return ENGINE.setnetifsettings(user, pass, ip, json); }
    public int stopsetnetifsettings() { return ENGINE.stopsetnetifsettings(); }
    public int startsearch() { return ENGINE.startsearch(); }
    public int stopsearch() { return ENGINE.stopsearch(); }
    public int wifistartconfig(String ssid, String pass) { return ENGINE.wifistartconfig(ssid, pass); }
    public int wifistopconfig() { return ENGINE.wifistopconfig(); }
    public void vvsonicModulatorInit() { ENGINE.vvsonicModulatorInit(); }
    public int vvsonicModulatorDelete() { return ENGINE.vvsonicModulatorDelete(); }
    public int vvsonicModulatorModulate(byte[] info, int size) { return ENGINE.vvsonicModulatorModulate(info, size); }
    public int vvsonicModulatorGetBuffer(byte[] out, int size) { return ENGINE.vvsonicModulatorGetBuffer(out, size); }

    // crypto
    public String c2sencrypt(String str) { return VVCrypto.c2sencrypt(str); }
    public String s2cdecrypt(String str, String key) { return VVCrypto.s2cdecrypt(str, key); }

    // pictures, players, replayers, recording, audio
    public int yuv420jpg(int width, int height, int stride, byte[] y, byte[] u, byte[] v, byte[] out) { return ENGINE.yuv420jpg(width, height, stride, y, u, v, out); }
    public int rgb565jpg(int width, int height, int stride, byte[] data, byte[] out) { return ENGINE.rgb565jpg(width, height, stride, data, out); }
    public int yuv420jpgfile(int width, int height, int stride, byte[] y, byte[] u, byte[] v, String filename) { return ENGINE.yuv420jpgfile(width, height, stride, y, u, v, filename); }
    public int rgb565jpgfile(int width, int height, int stride, byte[] data, String filename) { return ENGINE.rgb565jpgfile(width, height, stride, data, filename); }
    public int createRtspClient(String url, String dev_id, String user, String pass, int format, int mode) { return ENGINE.createRtspClient(url, dev_id, user, pass, format, mode); }
    public int setRtspClientFramerate(int handle, int frame_rate) { return ENGINE.setRtspClientFramerate(handle, frame_rate); }
    public int StartPlayUrlEx(int handle) { return ENGINE.StartPlayUrlEx(handle); }
    public int SuspendPlay(int handle) { return ENGINE.SuspendPlay(handle); }
    public int StopPlay(int handle) { return ENGINE.StopPlay(handle); }
    public int CreatePlayer(String dev_id, String user, String pass, int chl_id, int pix_format) { return ENGINE.CreatePlayer(dev_id, user, pass, chl_id, pix_format); }
    public int ReleasePlayer(int handle) { return ENGINE.ReleasePlayer(handle); }
    public int StartPlay(int handle, int stream_id) { return ENGINE.StartPlay(handle, stream_id); }
    public int PlayerSuspend(int handle) { return ENGINE.PlayerSuspend(handle); }
    public int PlayerStop(int handle) { return ENGINE.PlayerStop(handle); }
    public int playerGetStreamStat(long handle, CCStreamStatParams params) { return ENGINE.playerGetStreamStat(handle, params); }
    public int playerPtz(int handle, int cid, int sid, int cmd, int param1, int param2) { return ENGINE.playerPtz(handle, cid, sid, cmd, param1, param2); }
    public int PlayeHasAudio(int handle) { return ENGINE.PlayeHasAudio(handle); }
    public int SetAudioStatus(int handle, int status) { return ENGINE.SetAudioStatus(handle, status); }
    public int GetAudioStatus(int handle) { return ENGINE.GetAudioStatus(handle); }
    public int Streamexists(int handle) { return ENGINE.Streamexists(handle); }
    public int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int pix_format) { return ENGINE.ReplayerCreate(dev_id, user, pass, chl_id, pix_format); }
    public int ReplayerRelease(int handle) { return ENGINE.ReplayerRelease(handle); }
    public int ReplayerStartBytime(int handle, String time) { return ENGINE.ReplayerStartBytime(handle, time); }
    public int ReplayerStop(int handle) { return ENGINE.ReplayerStop(handle); }
    public int ReplayerSuspend(int handle) { return ENGINE.ReplayerSuspend(handle); }
    public int ReplayeHasAudio(int handle) { return ENGINE.ReplayeHasAudio(handle); }
    public int ReplayeGetAudioStatus(int handle) { return ENGINE.ReplayeGetAudioStatus(handle); }
    public int ReplayeSetAudioStatus(int handle, int status) { return ENGINE.ReplayeSetAudioStatus(handle, status); }
    public int ReplayeGetVideoFrame(int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return ENGINE.ReplayeGetVideoFrame(handle, params, y, u, v, width, height); }
    public int ReplayeGetAudioFrame(int handle, CAudioParams params, byte[] out) { return ENGINE.ReplayeGetAudioFrame(handle, params, out); }
    public int GetVideoFrame(int type, int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return ENGINE.GetVideoFrame(type, handle, params, y, u, v, width, height); }
    public int GetAudioFrame(int type, int handle, CAudioParams params, byte[] out) { return ENGINE.GetAudioFrame(type, handle, params, out); }
    public int Setaudiostatus(int handle, int status) { return ENGINE.Setaudiostatus(handle, status); }
    public int p2ptalkenable(int handle) { return ENGINE.p2ptalkenable(handle); }
    public int p2psendsize(int handle) { return ENGINE.p2psendsize(handle); }
    public int sendaudio(int handle, byte[] data, int size) { return ENGINE.sendaudio(handle, data, size); }
    public int playerStartRec(int handle, String filename, String snapshot, int max_sec) { return ENGINE.playerStartRec(handle, filename, snapshot, max_sec); }
    public int playerStopRec(int handle) { return ENGINE.playerStopRec(handle); }
    public int playerIsRecording(int handle) { return ENGINE.playerIsRecording(handle); }
    public int recPlayerCreate(int pix_format) { return ENGINE.recPlayerCreate(pix_format); }
    public int recPlayerRelease(int handle) { return ENGINE.recPlayerRelease(handle); }
    public int recPlayerStop(int handle) { return ENGINE.recPlayerStop(handle); }
    public int recPlayerStart(int handle, String filename) { return ENGINE.recPlayerStart(handle, filename); }
    public int recPlayerSeek(int handle, int index) { return ENGINE.recPlayerSeek(handle, index); }
    public int recPlayerGetVideoFrame(int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return ENGINE.recPlayerGetVideoFrame(handle, params, y, u, v, width, height); }
    public int recPlayerGetAudioFrame(int handle, CAudioParams params, byte[] out) { return ENGINE.recPlayerGetAudioFrame(handle, params, out); }
    public int g711uEncode(byte[] out, byte[] in, int size) { return ENGINE.g711uEncode(out, in, size); }
    public int g711uDecode(byte[] out, byte[] in, int size) { return ENGINE.g711uDecode(out, in, size); }
}

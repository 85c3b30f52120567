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
    private static final OnvifEngine E = OnvifEngine.INSTANCE;

    public interface OnMessageCallbackListener {
        void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len);
    }

    public static synchronized onviflib getInstance() {
        if (instance == null)
            instance = new onviflib();
        return instance;
    }

    // life cycle and connections
    public int onvifinit() { return E.onvifinit(); }
    public int onvifuninit() { return E.onvifuninit(); }
    public int setOnMessageCallback(OnMessageCallbackListener callback) { E.setMessageSink(callback == null ? null : callback::on_message_callback); return 0; }
    public int cliinitex(String svr, int port, String secret) { return E.cliinitex(svr, port, secret); }
    public long createConnectDH(String cid, int timeout, String pass) { return E.createConnectDH(cid, timeout, pass); }
    public long createConnect(String cid, String user, String pass) { return E.createConnect(cid, user, pass); }
    public long releaseConnect(long connector) { return E.releaseConnect(connector); }
    public long createConnectIP(String ip, String user, String pass) { return E.createConnectIP(ip, user, pass); }
    public int ptzCtrl(long connector, int ch, int op, int param1, int param2) { return E.ptzCtrl(connector, ch, op, param1, param2); }
    public int bind(long connector, String svraddr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port) { return E.bind(connector, svraddr, devName, devUser, devPass, bindUser, bindPass, port); }
    public int bindLang(long connector, String svraddr, String devName, String devUser, String devPass, String bindUser, String bindPass, int port, String lang) { return E.bindLang(connector, svraddr, devName, devUser, devPass, bindUser, bindPass, port, lang); }

    // device calls
    public int cliSetpass(long connector, String user, String pass, String newpass) { return E.cliSetpass(connector, user, pass, newpass); }
    public int getdevinfo(long connector, String user, String pass, CCommonParams params, byte[] out) { return E.getdevinfo(connector, user, pass, params, out); }
    public int extSensorGetList(long connector, int chl_id, int type, CCommonParams params, byte[] out) { return E.extSensorGetList(connector, chl_id, type, params, out); }
    public int extSensorMatch(long connector, int chl_id, CCommonParams params, byte[] out) { return E.extSensorMatch(connector, chl_id, params, out); }
    public int extSensorRemoteControlSwitch(long connector, int chl_id, String sensor_id, int sub_chl_id, int status) { return E.extSensorRemoteControlSwitch(connector, chl_id, sensor_id, sub_chl_id, status); }
    public int extSensorSetSubChlInfo(long connector, int chl_id, String sensor_id, int sub_chl_id, String name, int alarm_linkage) { return E.extSensorSetSubChlInfo(connector, chl_id, sensor_id, sub_chl_id, name, alarm_linkage); }
    public int extSensorRemove(long connector, int chl_id, String sensor_id) { return E.extSensorRemove(connector, chl_id, sensor_id); }
    public int extSensorSetInfo(long connector, int chl_id, String sensor_id, String name, int preset, int is_alarm) { return E.extSensorSetInfo(connector, chl_id, sensor_id, name, preset, is_alarm); }
    public int customerCmd(long connector, byte[] buffer, int len) { return E.customerCmd(connector, buffer, len); }
    public int formatSdcard(long connector) { return E.formatSdcard(connector); }
    public int getArmConfig(long connector, int chl_id, CCommonParams params, byte[] out) { return E.getArmConfig(connector, chl_id, params, out); }
    public int getEventLog(long connector, int chl_id, int enabled, CCommonParams params, byte[] out) { return E.getEventLog(connector, chl_id, enabled, params, out); }
    public int getEventPic(long connector, int arm_enabled, String event_id, int index, String path) { return E.getEventPic(connector, arm_enabled, event_id, index, path); }
    public int getRectrlSchedule(long connector, int chl_id, CCommonParams params, byte[] out) { return E.getRectrlSchedule(connector, chl_id, params, out); }
    public int getNetifSettings(long connector, CCommonParams params, byte[] out) { return E.getNetifSettings(connector, params, out); }
    public int getImageMirror(long connector, int chl_id, CCommonParams params) { return E.getImageMirror(connector, chl_id, params); }
    public int getSdcardInfo(long connector, CCommonParams params, byte[] out) { return E.getSdcardInfo(connector, params, out); }
    public int scanWifiList(long connector, CCommonParams params, byte[] out) { return E.scanWifiList(connector, params, out); }
    public int getDevTimeZone(long connector) { return E.getDevTimeZone(connector); }
    public int setArmConfig(long connector, int chl_id, String json) { return E.setArmConfig(connector, chl_id, json); }
    public int setRectrlSchedule(long connector, int chl_id, String json) { return E.setRectrlSchedule(connector, chl_id, json); }
    public int setNetifSettings(long connector, String json) { return E.setNetifSettings(connector, json); }
    public int setImageMirror(long connector, int chl_id, int mode) { return E.setImageMirror(connector, chl_id, mode); }
    public int setDevTimeZone(long connector, int time_zone) { return E.setDevTimeZone(connector, time_zone); }
    public int playbackGetCap(long connector, CCommonParams params, byte[] out) { return E.playbackGetCap(connector, params, out); }
    public int playbackGetDateList(long connector, int chl_id, int rec_type, String month, CCommonParams params, byte[] out) { return E.playbackGetDateList(connector, chl_id, rec_type, month, params, out); }
    public int playbackGetMinList(long connector, int chl_id, int rec_type, String date, CCommonParams params, byte[] out) { return E.playbackGetMinList(connector, chl_id, rec_type, date, params, out); }
    public int upgradeFirmware(long connector, String url, String hash) { return E.upgradeFirmware(connector, url, hash); }
    public int reboot(long connector) { return E.reboot(connector); }
    public int switchAppStatus(int status) { return E.switchAppStatus(status); }
    public int setPreConnectUUIDs(String json) { return E.setPreConnectUUIDs(json); }
    public int trchlOpen(long connector) { return E.trchlOpen(connector); }
    public int trchlClose() { return E.trchlClose(); }
    public int trchlSend(byte[] cmd, int len) { return E.trchlSend(cmd, len); }
    public int voicetalkstart(long connector, int chl_id, String user, String pass) { return E.voicetalkstart(connector, chl_id, user, pass); }
    public int voicetalkgetparam(CVoiceParams params) { return E.voicetalkgetparam(params); }
    public int voicetalksend(byte[] data, int len) { return E.voicetalksend(data, len); }
    public int voicetalkget(byte[] out) { return E.voicetalkget(out); }
    public int voicetalkstop() { return E.voicetalkstop(); }

    // LAN search and set-up
    public int getnetifsettings(String devid, String user, String pass, String ip) { return E.getnetifsettings(devid, user, pass, ip); }
    public int stopgetnetifsettings() { return E.stopgetnetifsettings(); }
    public int setnetifsettings(String user, String pass, String ip, String json) { return E.setnetifsettings(user, pass, ip, json); }
    public int stopsetnetifsettings() { return E.stopsetnetifsettings(); }
    public int startsearch() { return E.startsearch(); }
    public int stopsearch() { return E.stopsearch(); }
    public int wifistartconfig(String ssid, String pass) { return E.wifistartconfig(ssid, pass); }
    public int wifistopconfig() { return E.wifistopconfig(); }
    public void vvsonicModulatorInit() { E.vvsonicModulatorInit(); }
    public int vvsonicModulatorDelete() { return E.vvsonicModulatorDelete(); }
    public int vvsonicModulatorModulate(byte[] info, int size) { return E.vvsonicModulatorModulate(info, size); }
    public int vvsonicModulatorGetBuffer(byte[] out, int size) { return E.vvsonicModulatorGetBuffer(out, size); }

    // crypto
    public String c2sencrypt(String str) { return VVCrypto.c2sencrypt(str); }
    public String s2cdecrypt(String str, String key) { return VVCrypto.s2cdecrypt(str, key); }

    // pictures, players, replayers, recording, audio
    public int yuv420jpg(int width, int height, int stride, byte[] y, byte[] u, byte[] v, byte[] out) { return E.yuv420jpg(width, height, stride, y, u, v, out); }
    public int rgb565jpg(int width, int height, int stride, byte[] data, byte[] out) { return E.rgb565jpg(width, height, stride, data, out); }
    public int yuv420jpgfile(int width, int height, int stride, byte[] y, byte[] u, byte[] v, String filename) { return E.yuv420jpgfile(width, height, stride, y, u, v, filename); }
    public int rgb565jpgfile(int width, int height, int stride, byte[] data, String filename) { return E.rgb565jpgfile(width, height, stride, data, filename); }
    public int createRtspClient(String url, String dev_id, String user, String pass, int format, int mode) { return E.createRtspClient(url, dev_id, user, pass, format, mode); }
    public int setRtspClientFramerate(int handle, int frame_rate) { return E.setRtspClientFramerate(handle, frame_rate); }
    public int StartPlayUrlEx(int handle) { return E.StartPlayUrlEx(handle); }
    public int SuspendPlay(int handle) { return E.SuspendPlay(handle); }
    public int StopPlay(int handle) { return E.StopPlay(handle); }
    public int CreatePlayer(String dev_id, String user, String pass, int chl_id, int pix_format) { return E.CreatePlayer(dev_id, user, pass, chl_id, pix_format); }
    public int ReleasePlayer(int handle) { return E.ReleasePlayer(handle); }
    public int StartPlay(int handle, int stream_id) { return E.StartPlay(handle, stream_id); }
    public int PlayerSuspend(int handle) { return E.PlayerSuspend(handle); }
    public int PlayerStop(int handle) { return E.PlayerStop(handle); }
    public int playerGetStreamStat(long handle, CCStreamStatParams params) { return E.playerGetStreamStat(handle, params); }
    public int playerPtz(int handle, int cid, int sid, int cmd, int param1, int param2) { return E.playerPtz(handle, cid, sid, cmd, param1, param2); }
    public int PlayeHasAudio(int handle) { return E.PlayeHasAudio(handle); }
    public int SetAudioStatus(int handle, int status) { return E.SetAudioStatus(handle, status); }
    public int GetAudioStatus(int handle) { return E.GetAudioStatus(handle); }
    public int Streamexists(int handle) { return E.Streamexists(handle); }
    public int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int pix_format) { return E.ReplayerCreate(dev_id, user, pass, chl_id, pix_format); }
    public int ReplayerRelease(int handle) { return E.ReplayerRelease(handle); }
    public int ReplayerStartBytime(int handle, String time) { return E.ReplayerStartBytime(handle, time); }
    public int ReplayerStop(int handle) { return E.ReplayerStop(handle); }
    public int ReplayerSuspend(int handle) { return E.ReplayerSuspend(handle); }
    public int ReplayeHasAudio(int handle) { return E.ReplayeHasAudio(handle); }
    public int ReplayeGetAudioStatus(int handle) { return E.ReplayeGetAudioStatus(handle); }
    public int ReplayeSetAudioStatus(int handle, int status) { return E.ReplayeSetAudioStatus(handle, status); }
    public int ReplayeGetVideoFrame(int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return E.ReplayeGetVideoFrame(handle, params, y, u, v, width, height); }
    public int ReplayeGetAudioFrame(int handle, CAudioParams params, byte[] out) { return E.ReplayeGetAudioFrame(handle, params, out); }
    public int GetVideoFrame(int type, int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return E.GetVideoFrame(type, handle, params, y, u, v, width, height); }
    public int GetAudioFrame(int type, int handle, CAudioParams params, byte[] out) { return E.GetAudioFrame(type, handle, params, out); }
    public int Setaudiostatus(int handle, int status) { return E.Setaudiostatus(handle, status); }
    public int p2ptalkenable(int handle) { return E.p2ptalkenable(handle); }
    public int p2psendsize(int handle) { return E.p2psendsize(handle); }
    public int sendaudio(int handle, byte[] data, int size) { return E.sendaudio(handle, data, size); }
    public int playerStartRec(int handle, String filename, String snapshot, int max_sec) { return E.playerStartRec(handle, filename, snapshot, max_sec); }
    public int playerStopRec(int handle) { return E.playerStopRec(handle); }
    public int playerIsRecording(int handle) { return E.playerIsRecording(handle); }
    public int recPlayerCreate(int pix_format) { return E.recPlayerCreate(pix_format); }
    public int recPlayerRelease(int handle) { return E.recPlayerRelease(handle); }
    public int recPlayerStop(int handle) { return E.recPlayerStop(handle); }
    public int recPlayerStart(int handle, String filename) { return E.recPlayerStart(handle, filename); }
    public int recPlayerSeek(int handle, int index) { return E.recPlayerSeek(handle, index); }
    public int recPlayerGetVideoFrame(int handle, CVideoStreamParams params, byte[] y, byte[] u, byte[] v, int width, int height) { return E.recPlayerGetVideoFrame(handle, params, y, u, v, width, height); }
    public int recPlayerGetAudioFrame(int handle, CAudioParams params, byte[] out) { return E.recPlayerGetAudioFrame(handle, params, out); }
    public int g711uEncode(byte[] out, byte[] in, int size) { return E.g711uEncode(out, in, size); }
    public int g711uDecode(byte[] out, byte[] in, int size) { return E.g711uDecode(out, in, size); }
}

/*
 * Owns a fixed row of CPlayer instances, one per screen index, and routes each call to the player
 * at a given index. Each player is built with this object as its listener, so every player event
 * passes through here and is forwarded unchanged to the listener supplied at construction. Range
 * handling differs by method: start_play, stop_play, Setaudiostatus and set_surface_view check the
 * index, while setRender and the two capture methods do not.
 */
package com.vv.jiaweishi.play_tool;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import vv.android.libonvif.CCommonParams;
import vv.playlib.CPlayer;
import vv.playlib.OnPlayerCallbackListener;

public class CPlayerScreens implements OnPlayerCallbackListener {

    private ArrayList<CPlayer> players = new ArrayList<CPlayer>();

    /**
     * The listener is stored before the players are created, so it is already in place before any
     * player can call back.
     */
    public CPlayerScreens(Context context, int screen_count, OnPlayerCallbackListener l) {
        callback = l;

        for (int i = 0; i < screen_count; i++) {
            players.add(new CPlayer(context, i, this));
        }
    }

    public int get_screen_count() {
        return players.size();
    }

    public void setRender(int index, GLSurfaceView v) {
        // No range check here: an index outside 0 to size-1 throws IndexOutOfBoundsException, and
        // the same holds for get_capture and get_capture_file.
        players.get(index).setRender(v);
    }

    public void set_surface_view(int index, GLSurfaceView view) {
        if (index >= 0 && index < players.size()) {
            players.get(index).set_surfaceview(view);
        }
    }

    public CCommonParams get_capture(int index) {
        return players.get(index).get_capture();
    }

    public int get_capture_file(int index, String fileName) {
        return players.get(index).get_capture_file(fileName);
    }

    public int start_play(int index, String rtsp_url, String dev_id, String user, String pass, int frame_rate,
                          int play_type, int play_mode, int evil_flag) {
        // Each player receives its own slot index as its UI index. An index out of range returns
        // -1 without starting anything.
        return index >= 0 && index < players.size() ?
                players.get(index).start_play(rtsp_url, dev_id, user, pass, index, frame_rate, play_type,
                        play_mode, evil_flag, "   ") : -1;
    }

    public void stop_play(int index) {
        if (index >= 0 && index < players.size()) {
            players.get(index).stop_play();
        }
    }

    public int Setaudiostatus(int index, int audiostatus) {
        return index >= 0 && index < players.size() ?
                players.get(index).Setaudiostatus(audiostatus) : -1;
    }

    private OnPlayerCallbackListener callback;

    @Override
    public void OnPlayStatusChanged(int uiIndex, int status, String dev_id, int flag) {
        callback.OnPlayStatusChanged(uiIndex, status, dev_id, flag);
    }

    @Override
    public void GetWidthAndHeight(int w, int h, int iDisPlay) {
        callback.GetWidthAndHeight(w, h, iDisPlay);
    }

    @Override
    public void OnAudiosStatusChanged(int uiIndex, int audio_status, int p2ptalk_status, int audio_send_status, int chl_id) {
        callback.OnAudiosStatusChanged(uiIndex, audio_status, p2ptalk_status, audio_send_status, chl_id);
    }

    @Override
    public void OnCaptureEnable(int uiIndex) {
        callback.OnCaptureEnable(uiIndex);
    }

}

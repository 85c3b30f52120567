/*
 * Mirrors CPlayerScreens, but built on CPlayerEx: one player per screen index, each using this
 * object as its listener, with every event forwarded unchanged to the listener given at
 * construction. Beyond play control, it passes through a play flag, two surface-view setters, a
 * maximum X offset and display-point changes. Index checks apply only to setPlayFlag, both surface
 * setters, start_play, stop_play and Setaudiostatus; the other methods index the list directly.
 */
package com.vv.jiaweishi.play_tool;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import vv.android.libonvif.CCommonParams;
import vv.playlib.CPlayerEx;
import vv.playlib.OnPlayerCallbackListener;
import vv.playlib.render.display_point;

public class CPlayerScreensEx implements OnPlayerCallbackListener {

    private ArrayList<CPlayerEx> players = new ArrayList<CPlayerEx>();

    /**
     * The listener is set before the players are created, so it is already in place before any
     * player can call back.
     */
    public CPlayerScreensEx(Context context, int screen_count, OnPlayerCallbackListener l) {
        callback = l;

        for (int i = 0; i < screen_count; i++) {
            players.add(new CPlayerEx(context, i, this));
        }
    }

    public int get_screen_count() {
        return players.size();
    }

    public void setPlayFlag(int index, int flag) {
        if (index >= 0 && index < players.size()) {
            players.get(index).setPlayFlag(flag);
        }
    }

    public void set_surface_view1(int index, GLSurfaceView view) {
        if (index >= 0 && index < players.size()) {
            players.get(index).set_surfaceview1(view);
        }
    }

    public void set_surface_view4(int index, GLSurfaceView view) {
        if (index >= 0 && index < players.size()) {
            players.get(index).set_surfaceview4(view);
        }
    }

    public CCommonParams get_capture(int index) {
        return players.get(index).get_capture();
    }

    public int get_capture_file(int index, String fileName) {
        return players.get(index).get_capture_file(fileName);
    }

    /**
     * An out-of-range index returns -1. Otherwise the slot index doubles as the player's UI index;
     * for example, index 2 starts the third player with uiIndex 2.
     */
    public int start_play(int index, String rtsp_url, String dev_id, String user, String pass, int frame_rate,
                          int play_type, int play_mode, int evil_flag) {
        return index >= 0 && index < players.size() ?
                players.get(index).start_play(rtsp_url, dev_id, user, pass, index, frame_rate, play_type,
                        play_mode, evil_flag, "   ") : -1;
    }

    public void stop_play(int index) {
        if (index >= 0 && index < players.size()) {
            players.get(index).stop_play();
        }
    }

    /**
     * Unchecked like get_capture: an index outside 0 to size-1 throws IndexOutOfBoundsException,
     * and so does DisplayChange below.
     */
    public float getMaxXoffset(int index) {
        return players.get(index).getMaxXoffset();
    }

    public void DisplayChange(int PlayerPage_PlayIndex, display_point point) {
        players.get(PlayerPage_PlayIndex).DisplayChange(point);
    }


    public int Setaudiostatus(int index, int audiostatus) {
        return index >= 0 && index < players.size() ?
                players.get(index).Setaudiostatus(audiostatus) : -1;
    }

    private OnPlayerCallbackListener callback;

    /**
     * A null listener makes each forwarded call throw NullPointerException.
     */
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

/*
 * Carries one camera stream as public fields with no logic: who it is, how to log in, which
 * streams it offers, and the state built up while it plays. Because it is Serializable it can
 * travel whole in an Intent or Bundle, so every field added must stay serializable.
 */
package com.vv.jiaweishi.play_tool;

import java.io.Serializable;

/**
 * One stream for the player screens: what CamsAdapter.getCp fills from a camera row, and the state
 * the players keep for it while it plays.
 */
public class CPlayParams implements Serializable {

    /**
     * Held at 1, so stored copies still read back after compatible field changes; raise it when a
     * field change makes old copies unusable.
     */
    private static final long serialVersionUID = 1L;

    public String dev_id;
    public String user;
    public String pass;
    public String chl_name;
    public int chl_id;
    public String uid;
    public boolean shared;
    public int cloudId;// 1: the camera has PTZ
    public int ifp2ptalk;// talk type: 0 none, 1 over the player, 2 and 4 over a connector
    public int play_type;// 0 RTSP, 1 P2P

    // The stream now played: the sub stream at first, swapped by the main/sub choice.
    public String rtsp_url;
    public int rtsp_id;
    public int frame_rate;
    public String mainstream;
    public String substream;
    public int main_id;
    public int sub_id;
    public int main_frame_rate;
    public int sub_frame_rate;

    // Filled while playing.
    public int chl_width;
    public int chl_height;
    public int ifAudio;
    public int audioStatu;
    public int playHandler;
    public int sendSize;
    public long longConnect;
    public long longTalk;
    public boolean ifCloud;
    public boolean ifTalk;
    public boolean ifPhoto;
    public boolean ifVideo;
    public int cruiseUpAndDown;
    public int cruiseLeftAndRight;
}

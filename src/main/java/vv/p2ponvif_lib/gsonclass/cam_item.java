/*
 * Describes one camera as a flat record: id and name, the device it belongs to (devid, chlid,
 * dev_user, dev_pass), a list of stream_item entries, a shared flag, and int fields for state,
 * alert, ptz, play and voicetalk types, private status and sensors, plus pic_sn.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class cam_item {
    public String id;
    public String name;
    public int type;
    public String devid;
    public int chlid;
    public String dev_user;
    public String dev_pass;
    public ArrayList<stream_item> streams;
    public boolean shared;
    public int state;
    public int alert_status;
    public int ptz;
    public int play_type;
    public int voicetalk_type;
    public int alert_event;
    public int private_status;
    public int sensor_low_power;
    public int sensor_num;
    public String pic_sn;
}

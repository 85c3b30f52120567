/*
 * Holds five int settings: enabled, pic_num, control_style, rec_time and sleep_time.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_alarm_cfg {
    public int enabled;
    public int pic_num;
    public int control_style;
    public int rec_time;
    public int sleep_time;
}

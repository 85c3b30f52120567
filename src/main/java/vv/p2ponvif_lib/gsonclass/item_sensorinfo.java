/*
 * Describes one sensor: index, chl_id, name, type, sensor_id, preset, alarm, status and low_power
 * ints, and sub_chl_count alongside a list of item_sub_chls entries.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class item_sensorinfo {
    public int index;
    public int chl_id;
    public String name;
    public int type;
    public String sensor_id;
    public int preset;
    public int is_alarm;
    public int status;
    public int low_power;
    public int sub_chl_count;
    public ArrayList<item_sub_chls> sub_chls;
}

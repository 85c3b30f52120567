/*
 * Plain holder of one entry's int and string fields, with no logic.
 */
package com.vv.jiaweishi.jsonclass;

public class item_sensor_sub_info {
    public int sub_chl_id;
    public String sub_chl_name;
    public int sub_chl_status;
    public String sensor_id;
}

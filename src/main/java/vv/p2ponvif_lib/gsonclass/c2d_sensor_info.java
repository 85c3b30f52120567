/*
 * Gson target for a sensors list, which stays null when the key is missing.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2d_sensor_info {
    public ArrayList<item_sensorinfo> sensors;
}

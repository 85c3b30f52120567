/*
 * Gson target holding one timing_schedule object, which stays null when the reply lacks it.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2d_rec_schedules {
    public item_rec_schedule timing_schedule;
}

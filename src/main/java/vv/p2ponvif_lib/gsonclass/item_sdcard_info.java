/*
 * Holds three ints: status, total_space and free_space.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_sdcard_info {
    public int status;
    public int total_space;
    public int free_space;
}

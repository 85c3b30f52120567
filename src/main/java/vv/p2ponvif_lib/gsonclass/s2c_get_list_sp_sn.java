/*
 * Holds a reply with two shorts, cams_sn and devs_sn, one for each list.
 */
package vv.p2ponvif_lib.gsonclass;

public class s2c_get_list_sp_sn {
    public short cams_sn;
    public short devs_sn;
}

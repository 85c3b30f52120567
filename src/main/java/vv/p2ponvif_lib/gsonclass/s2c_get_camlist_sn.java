/*
 * Holds a reply whose only value is the short sn.
 */
package vv.p2ponvif_lib.gsonclass;

public class s2c_get_camlist_sn {
    public short sn;
}

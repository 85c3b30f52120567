/*
 * Holds a reply whose only value is the integer type.
 */
package vv.p2ponvif_lib.gsonclass;

public class s2c_regverify_type {
    public int type;
}

/*
 * Holds four strings: firmware_ver, new_firmware_ver, firmware_url and firmware_hash.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_firmware_info {
    public String firmware_ver;
    public String new_firmware_ver;
    public String firmware_url;
    public String firmware_hash;
}

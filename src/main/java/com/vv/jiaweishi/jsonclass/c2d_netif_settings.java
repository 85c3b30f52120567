/*
 * Flat holder of public string and int fields with no logic; until they are set, the ints default
 * to 0 and the strings to null.
 */
package com.vv.jiaweishi.jsonclass;

public class c2d_netif_settings {
    public String token;
    public String dev_id;
    public int secu_algo;
    public int secu_mode;
    public String secu_psk_pass;
    public String ssid;
    public int dns_dhcp;
    public String dns1;
    public String gate;
    public String ip;
    public String mask;
    public int mode;
    public int net_type;
}

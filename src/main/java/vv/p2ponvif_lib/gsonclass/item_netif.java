/*
 * Describes a network interface setup: int codes for net_type, security algo and mode, mode and
 * dns_dhcp, plus string addresses (ip, mask, gate, dns1, dns2), ssid, the psk key and pass, token
 * and dev_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_netif {
    public int net_type;
    public int secu_algo;
    public int secu_mode;
    public int mode;
    public int dns_dhcp;
    public String token;
    public String ssid;
    public String gate;
    public String mask;
    public String ip;
    public String dev_id;
    public String dns1;
    public String dns2;
    public String secu_psk_key;
    public String secu_psk_pass;
}

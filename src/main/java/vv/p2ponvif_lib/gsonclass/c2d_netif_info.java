/*
 * Gson target for a list of network interfaces; netifs stays null when the key is absent.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2d_netif_info {
    public ArrayList<item_netif> netifs;
}

/*
 * Holds a list of Netif entries, which stays null until something assigns it.
 */
package com.vv.jiaweishi.jsonclass;

import com.vv.jiaweishi.entity.Netif;

import java.util.ArrayList;

public class c2d_get_netif_settings {
    public ArrayList<Netif> netifs;
}

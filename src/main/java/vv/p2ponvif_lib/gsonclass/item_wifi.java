/*
 * Holds a list of nested Wifi entries, each an ssid with int signal and secu_mode.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class item_wifi {
    public ArrayList<Wifi> wifis;

    public static class Wifi {
        public String ssid;
        public int signal;
        public int secu_mode;
    }
}

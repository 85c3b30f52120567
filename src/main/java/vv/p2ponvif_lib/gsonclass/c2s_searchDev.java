/*
 * Holds a list of devices, each a nested Dev with dev_id and ip.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_searchDev {
    public ArrayList<Dev> devices;

    public static class Dev {
        public String dev_id;
        public String ip;
    }
}

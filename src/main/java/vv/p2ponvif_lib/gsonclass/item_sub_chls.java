/*
 * Holds one sub-channel: its id, name, status and alarm_linkage; Serializable with a fixed
 * serialVersionUID of 1.
 */
package vv.p2ponvif_lib.gsonclass;

import java.io.Serializable;

public class item_sub_chls implements Serializable {
    private static final long serialVersionUID = 1L;

    public int sub_chl_id;
    public String sub_chl_name;
    public int sub_chl_status;
    public int alarm_linkage;
}

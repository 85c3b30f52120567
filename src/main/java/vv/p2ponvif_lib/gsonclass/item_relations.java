/*
 * Holds a user, a memo and an int status; it is Serializable with a fixed serialVersionUID of 1.
 */
package vv.p2ponvif_lib.gsonclass;

import java.io.Serializable;

public class item_relations implements Serializable {
    private static final long serialVersionUID = 1L;

    public String user;
    public String memo;
    public int status;
}

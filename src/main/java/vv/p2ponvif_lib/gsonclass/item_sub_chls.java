package vv.p2ponvif_lib.gsonclass;

import java.io.Serializable;

public class item_sub_chls implements Serializable {
    private static final long serialVersionUID = 1L;
}

package vv.p2ponvif_lib.gsonclass;

public class item_wifi {
}

package vv.p2ponvif_lib.gsonclass;

public class c2d_netif_info {
}

/*
 * Shared integer constants for an activity request code and a network interface type.
 */
package com.vv.jiaweishi.utils;

public class StaticConstant {
	/** Request code of SetApActivity started from AddCamActivity (0 and 1 are taken there). */
	public static final int ACTIVITY_ADD_TO_SETAP = 2;
	/**
	 * Netif.net_type of a Wi-Fi interface (1 wired, 2 wifi). Static or DHCP addressing is in
	 * Netif.dns_dhcp, so both names have the one wireless type.
	 */
	public static final int WIRELESSIP = 2;
	public static final int WIRELESSDHCP = 2;
}

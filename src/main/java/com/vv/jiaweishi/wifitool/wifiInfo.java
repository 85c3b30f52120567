/*
 * Holds one scan result. It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.vv.jiaweishi.wifitool;

import java.io.Serializable;

/**
 * One network of a scan; capabilities is the scan's security text (WPA, WEP or open).
 */
public class wifiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ssid;
	public String capabilities;
}

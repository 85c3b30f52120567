/*
 * Serializable record of a Wi-Fi network's signal, name and security mode code.
 */
package com.vv.jiaweishi.entity;

import java.io.Serializable;

public class wifiItem implements Serializable{
	private static final long serialVersionUID = 3510925041451606991L;
	public int wifiSignal;
	public String wifiName;
	public int wifiType;//"secu_mode":   1 wep     2 psk     3 wpa
}

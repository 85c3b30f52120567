/*
 * Keeps one network interface per net_type in a map held by a process-wide singleton. Adding an
 * interface of a type that is already there replaces the old one. clearMap empties the map before
 * the set-up runs again.
 */
package com.vv.jiaweishi.array;

import com.vv.jiaweishi.entity.Netif;

import java.util.HashMap;

/**
 * Singleton that keeps a device's network interfaces by net_type while the AP set-up runs.
 */
public class Netif_Array {
	private static Netif_Array instance = null;
	private HashMap<Integer, Netif> map = new HashMap<Integer, Netif>();

	public static synchronized Netif_Array getInstance() {
		if (instance == null) {
			instance = new Netif_Array();
		}
		return instance;
	}

	public void addValue(int net_type, Netif netif) {
		map.put(net_type, netif);
	}

	/**
	 * Null when no interface of this type was added.
	 */
	public Netif getValue(int net_type) {
		return map.get(net_type);
	}

	public void clearMap() {
		map.clear();
	}
}

/*
 * Picks the filter WifiTester.onScanResults applies: WIFI keeps every named network, while AP
 * keeps only SSIDs that match a prefix.
 */
package com.vv.jiaweishi.wifitool;

/**
 * What a Wi-Fi scan looks for: every network, or only the cameras' own hotspots.
 */
public enum SearchType {
	WIFI, AP
}

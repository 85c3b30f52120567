package com.vv.jiaweishi.entity;

/**
 * Network settings of a device; the int codes are noted beside each field.
 */
public class Netif {	
	public int net_type;//1 网线   2 wifi
	public	int	secu_algo;
	public	int	secu_mode;// 1 wep    2 psk   3 wpa
	public	int	mode;// 1 无线加密    0 热点加密
	public	int	dns_dhcp;//0 dhcp    1 static   2 pppoe
	public	String	token;
	public	String	ssid;
	public	String	gate;
	public	String	mask;
	public	String	ip;
	public	String	dev_id="";
	
	public	String	dns1="";
	public	String	dns2="";
	
	public	String	secu_psk_key="";//wifi secu_mode=2
	public	String	secu_psk_pass="";
}

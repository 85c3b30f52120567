/*
 * Holds a reply with three strings: client_access_url, client_device_url and client_event_url.
 */
package vv.p2ponvif_lib.gsonclass;

public class s2c_get_access_url {
    public String client_access_url;
    public String client_device_url;
    public String client_event_url;
}

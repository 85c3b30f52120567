/*
 * Bundles an integer result and a string, jsonstr, in two public, mutable fields.
 */
package vv.p2ponvif_lib.tool;

public class tool_http_result_json {
    public int result;
    public String jsonstr;
}

/*
 * Plain holder of three public string fields, user, pass and id, with no logic.
 */
package com.vv.jiaweishi.jsonclass;

public class Sacn_Results_json {
    public String user;
    public String pass;
    public String id;
}

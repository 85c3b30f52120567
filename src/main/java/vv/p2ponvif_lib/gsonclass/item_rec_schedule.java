/*
 * Holds an int enabled, a day_of_week_enabled string and one string per weekday from sun to sat.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_rec_schedule {
    public int enabled;
    public String day_of_week_enabled;
    public String sun;
    public String mon;
    public String tue;
    public String wed;
    public String thu;
    public String fri;
    public String sat;
}

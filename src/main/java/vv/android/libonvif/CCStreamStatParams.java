/*
 * Both fields are long, so large byte totals fit without overflow.
 */
package vv.android.libonvif;

// Stream statistics of a player: curr in bytes per second, total in bytes.
public class CCStreamStatParams {
    public long curr;
    public long total;
}

/*
 * Holds one stream: stream_id, stream_url, width and frame_rate; Serializable with a fixed
 * serialVersionUID of 1.
 */
package vv.p2ponvif_lib.gsonclass;

import java.io.Serializable;

public class stream_item implements Serializable {
    private static final long serialVersionUID = 1L;

    public int stream_id;
    public String stream_url;
    public int width;
    public int frame_rate;
}

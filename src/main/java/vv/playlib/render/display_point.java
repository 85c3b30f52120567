/*
 * Mutable set of four texture-space corners; DisplayChange copies them, so later edits count only
 * once the point is passed again. The defaults cover the whole texture.
 */
package vv.playlib.render;

/**
 * The part of the frame a player shows, as four texture corners in 0..1 (x up to the renderer's
 * getMaxXoffset): point 0 bottom-left, 1 top-left, 2 top-right, 3 bottom-right, y growing
 * downwards as in the view.
 */
public class display_point {
    public float point0_x = 0.0f;
    public float point0_y = 1.0f;
    public float point1_x = 0.0f;
    public float point1_y = 0.0f;
    public float point2_x = 1.0f;
    public float point2_y = 0.0f;
    public float point3_x = 1.0f;
    public float point3_y = 1.0f;
}

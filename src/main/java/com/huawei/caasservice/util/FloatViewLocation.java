package com.huawei.caasservice.util;

/**
 * Where a calling app wants one of its floating views (call view, video view) to sit: the view
 * type, its x and y position and the anchor the position is measured from. ClientState keeps one
 * per view type, so the location can be applied again when the app comes back on top.
 */
public class FloatViewLocation {
    public final int type;

    public final int x;

    public final int y;

    public final int anchor;

    public FloatViewLocation(int type, int x, int y, int anchor) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
    }
}

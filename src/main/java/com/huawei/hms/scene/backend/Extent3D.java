package com.huawei.hms.scene.backend;

/**
 * Size of a texture in texels: width, height and depth (1 for a flat texture).
 */
public final class Extent3D {
    public final int width;

    public final int height;

    public final int depth;

    public Extent3D(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}

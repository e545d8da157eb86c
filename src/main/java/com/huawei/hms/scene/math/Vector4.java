package com.huawei.hms.scene.math;

/**
 * A four-component vector, such as an RGBA colour or a homogeneous position.
 */
public class Vector4 {
    public float x;

    public float y;

    public float z;

    public float w;

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    @Override
    public String toString() {
        return "Vector4(" + x + ", " + y + ", " + z + ", " + w + ")";
    }
}

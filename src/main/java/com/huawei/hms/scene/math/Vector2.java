/*
 * A mutable two-component float vector. Its static helpers return new vectors, while some instance
 * methods change this vector in place. It is parcelled as x and then y, and CREATOR reads the
 * values back in that order.
 */
package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

public class Vector2 implements Parcelable {
    /**
     * normalize treats a length at or below this value as zero and returns an unchanged copy
     * instead of dividing.
     */
    private static final float MINIMUM = 1.0E-8f;
    public static final Creator<Vector2> CREATOR = new Creator<Vector2>() {

        @Override // android.os.Parcelable.Creator
        public Vector2 createFromParcel(Parcel parcel) {
            return new Vector2(parcel.readFloat(), parcel.readFloat());
        }

        @Override // android.os.Parcelable.Creator
        public Vector2[] newArray(int i) {
            return new Vector2[i];
        }
    };
    public static final Vector2 ONE = new Vector2(1.0f, 1.0f);
    public static final Vector2 ZERO = new Vector2(0.0f, 0.0f);
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 vector2) {
        this(vector2.x, vector2.y);
    }

    public static Vector2 add(Vector2 vector2, Vector2 other) {
        return new Vector2(vector2.x + other.x, vector2.y + other.y);
    }

    /**
     * Returns the scalar 2D cross product ax*by - ay*bx. For (1,0) and (0,1) this gives 1, and
     * swapping the arguments flips the sign to -1.
     */
    public static float cross(Vector2 vector2, Vector2 other) {
        float ax = vector2.x;
        float by = other.y;
        float ay = vector2.y;
        float bx = other.x;
        return (ax * by) - (ay * bx);
    }

    public static float dot(Vector2 vector2, Vector2 other) {
        float ax = vector2.x;
        float bx = other.x;
        float ay = vector2.y;
        float by = other.y;
        return (ax * bx) + (ay * by);
    }

    public static Vector2 subtract(Vector2 vector2, Vector2 other) {
        return new Vector2(vector2.x - other.x, vector2.y - other.y);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public float dot(Vector2 vector2) {
        float ax = this.x;
        float bx = vector2.x;
        float ay = this.y;
        float by = vector2.y;
        return (bx * ax) + (by * ay);
    }

    /**
     * The parameter type is Vector2, so this overloads equals(Object) instead of overriding it.
     * Each component must differ by less than 1e-6, so (1, 1) equals (1.0000005, 1).
     */
    public boolean equals(Vector2 vector2) {
        return Math.abs(this.x - vector2.x) < 1.0E-6f && Math.abs(this.y - vector2.y) < 1.0E-6f;
    }

    public float length() {
        float x = this.x;
        float y = this.y;
        return (float) Math.sqrt((y * y) + (x * x));
    }

    /**
     * Works on a copy and leaves this vector unchanged. For (3,4) the length is 5, so the result
     * is (0.6, 0.8). For (0,0) the length fails the MINIMUM test and (0,0) comes back.
     */
    public Vector2 normalize() {
        Vector2 vector2 = new Vector2(this);
        float x = vector2.x;
        float y = vector2.y;
        float sqrt = (float) Math.sqrt((y * y) + (x * x));
        if (sqrt > MINIMUM) {
            vector2.x /= sqrt;
            vector2.y /= sqrt;
        }
        return vector2;
    }

    /**
     * Unlike the static subtract, this changes this vector in place and returns nothing.
     */
    public void subtract(Vector2 vector2) {
        this.x -= vector2.x;
        this.y -= vector2.y;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
    }
}

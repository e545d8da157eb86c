/*
 * A mutable three-component float vector with unit direction constants, parcelled as x, y and z.
 * The static helpers build new vectors from their arguments. The instance add, subtract, multiply
 * and normalizeVector3 change this vector in place; normalize, cross, dot and angleBetween leave
 * it unchanged. The constants are public objects with public fields, so code that will change a
 * value should copy it first, as Transform does with ZERO and ONE.
 */
package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

public class Vector3 implements Parcelable {
    /**
     * BACK points along positive z and FORWARD along negative z.
     */
    public static final Vector3 BACK = new Vector3(0.0f, 0.0f, 1.0f);
    public static final Creator<Vector3> CREATOR = new Creator<Vector3>() {

        @Override // android.os.Parcelable.Creator
        public Vector3 createFromParcel(Parcel parcel) {
            return new Vector3(parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
        }

        @Override // android.os.Parcelable.Creator
        public Vector3[] newArray(int i) {
            return new Vector3[i];
        }
    };
    public static final Vector3 DOWN = new Vector3(0.0f, -1.0f, 0.0f);
    public static final Vector3 FORWARD = new Vector3(0.0f, 0.0f, -1.0f);
    public static final Vector3 LEFT = new Vector3(-1.0f, 0.0f, 0.0f);
    private static final float MINIMUM = 1.0E-8f;
    public static final Vector3 ONE = new Vector3(1.0f, 1.0f, 1.0f);
    public static final Vector3 RIGHT = new Vector3(1.0f, 0.0f, 0.0f);
    public static final Vector3 UP = new Vector3(0.0f, 1.0f, 0.0f);
    public static final Vector3 ZERO = new Vector3(0.0f, 0.0f, 0.0f);
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 vector3) {
        this(vector3.x, vector3.y, vector3.z);
    }

    public static Vector3 add(Vector3 vector3, Vector3 other) {
        return new Vector3(vector3.x + other.x, vector3.y + other.y, vector3.z + other.z);
    }

    /**
     * Divides the dot product by the product of the two lengths, then clamps the ratio to [-1, 1]
     * so rounding just past ±1 cannot make acos return NaN. The length product is raised to at
     * least 1e-8. A zero-length input therefore gives dot 0, ratio 0 and an angle of pi/2.
     * Example: (1,0,0) and (0,1,0) give dot 0, and the result is about 1.5708 radians.
     */
    public static float angleBetween(Vector3 vector3, Vector3 other) {
        float length = vector3.length() * other.length();
        if (length < 1.0E-8f) {
            length = 1.0E-8f;
        }
        return (float) Math.acos(Math.min(Math.max(dot(vector3, other) / length, -1.0f), 1.0f));
    }

    /**
     * Example: cross(RIGHT, UP) is (0*0 - 0*1, 0*0 - 0*1, 1*1 - 0*0), which is (0,0,1), the same
     * as BACK. Swapping the arguments negates the result.
     */
    public static Vector3 cross(Vector3 vector3, Vector3 other) {
        float ay = vector3.y;
        float bz = other.z;
        float az = vector3.z;
        float by = other.y;
        float ax = vector3.x;
        float bx = other.x;
        return new Vector3((ay * bz) - (az * by), (az * bx) - (bz * ax), (ax * by) - (ay * bx));
    }

    public static float dot(Vector3 vector3, Vector3 other) {
        float ax = vector3.x;
        float bx = other.x;
        float ay = vector3.y;
        float by = other.y;
        float az = vector3.z;
        float bz = other.z;
        return (bx * ax) + (by * ay) + (bz * az);
    }

    public static Vector3 multiply(Vector3 vector3, float f) {
        return new Vector3(vector3.x * f, vector3.y * f, vector3.z * f);
    }

    public static Vector3 subtract(Vector3 vector3, Vector3 other) {
        return new Vector3(vector3.x - other.x, vector3.y - other.y, vector3.z - other.z);
    }

    /**
     * A component-wise product, not a dot or cross product. (1,2,3) times (2,2,2) gives (2,4,6).
     */
    public static Vector3 multiply(Vector3 vector3, Vector3 other) {
        return new Vector3(vector3.x * other.x, vector3.y * other.y, vector3.z * other.z);
    }

    public void add(Vector3 vector3) {
        this.x += vector3.x;
        this.y += vector3.y;
        this.z += vector3.z;
    }

    /**
     * Same clamped computation as the static angleBetween, with this vector as the first operand.
     */
    public float angleBetween(Vector3 vector3) {
        float length = length() * vector3.length();
        if (length < 1.0E-8f) {
            length = 1.0E-8f;
        }
        return (float) Math.acos(Math.min(Math.max(dot(this, vector3) / length, -1.0f), 1.0f));
    }

    public Vector3 cross(Vector3 vector3) {
        float ay = this.y;
        float bz = vector3.z;
        float az = this.z;
        float by = vector3.y;
        float bx = vector3.x;
        float ax = this.x;
        return new Vector3((ay * bz) - (az * by), (az * bx) - (bz * ax), (ax * by) - (ay * bx));
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public float dot(Vector3 vector3) {
        float ax = this.x;
        float bx = vector3.x;
        float ay = this.y;
        float by = vector3.y;
        float az = this.z;
        float bz = vector3.z;
        return (bx * ax) + (by * ay) + (bz * az);
    }

    /**
     * An overload like Vector2.equals, with a tolerance of 1e-6 on each of the three components.
     */
    public boolean equals(Vector3 vector3) {
        return Math.abs(this.x - vector3.x) < 1.0E-6f && Math.abs(this.y - vector3.y) < 1.0E-6f && Math.abs(this.z - vector3.z) < 1.0E-6f;
    }

    public float length() {
        float x = this.x;
        float y = this.y;
        float z = this.z;
        return (float) Math.sqrt((x * x) + (y * y) + (z * z));
    }

    public void multiply(float f) {
        this.x *= f;
        this.y *= f;
        this.z *= f;
    }

    public void subtract(Vector3 vector3) {
        this.x -= vector3.x;
        this.y -= vector3.y;
        this.z -= vector3.z;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
        parcel.writeFloat(this.z);
    }

    /**
     * Returns a normalized copy and leaves this vector unchanged. (0,3,4) has length 5 and gives
     * (0, 0.6, 0.8). A vector whose length is at or below 1e-8 comes back as an unchanged copy.
     */
    public Vector3 normalize() {
        Vector3 vector3 = new Vector3(this);
        float x = vector3.x;
        float y = vector3.y;
        float z = vector3.z;
        float sqrt = (float) Math.sqrt((x * x) + (y * y) + (z * z));
        if (sqrt > 1.0E-8f) {
            vector3.x /= sqrt;
            vector3.y /= sqrt;
            vector3.z /= sqrt;
        }
        return vector3;
    }

    public void multiply(Vector3 vector3) {
        this.x *= vector3.x;
        this.y *= vector3.y;
        this.z *= vector3.z;
    }

    /**
     * The in-place counterpart of normalize, with the same 1e-8 cutoff. Below the cutoff, the
     * components are left as they are.
     */
    public void normalizeVector3() {
        float length = length();
        if (length > 1.0E-8f) {
            this.x /= length;
            this.y /= length;
            this.z /= length;
        }
    }
}

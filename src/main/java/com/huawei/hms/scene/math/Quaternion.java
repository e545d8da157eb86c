package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quaternion can be used to describe rotation in 3D world
 */
public class Quaternion implements Parcelable {

    // squared length below this is treated as zero
    private static final float MINIMUM = 1e-8f;

    public static final Parcelable.Creator<Quaternion>  CREATOR =
        new Parcelable.Creator<Quaternion>() {
            @Override
            public Quaternion createFromParcel(Parcel in) {
                // Reads w, x, y, z in the order writeToParcel writes them.
                return new Quaternion(in.readFloat(), in.readFloat(), in.readFloat(),
                                      in.readFloat());
            }

            @Override
            public Quaternion[] newArray(int size) {
                return new Quaternion[size];
            }
        };

    /**
     * Shared instance with public mutable fields; inverse returns it for a zero length quaternion,
     * so writing into the result alters the constant.
     */
    public static final Quaternion ZERO = new Quaternion(0, 0, 0, 0);

    /**
     * Identity
     */
    public static final Quaternion IDENTITY = new Quaternion(1, 0, 0, 0);

    /**
     * w value of the quaternion
     */
    public float                   w;

    /**
     * x value of the quaternion
     */
    public float                   x;

    /**
     * y value of the quaternion
     */
    public float                   y;

    /**
     * z value of the quaternion
     */
    public float                   z;

    /**
     * constructor method
     * @param w w value of the quaternion
     * @param x x value of the quaternion
     * @param y y value of the quaternion
     * @param z z value of the quaternion
     */
    public Quaternion(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * construct quaternion by using quaternion
     * @param quaternion quaternion to be copied
     */
    public Quaternion(Quaternion quaternion) {
        this(quaternion.w, quaternion.x, quaternion.y, quaternion.z);
    }

    /**
     * construct quaternion by using Radian and Vector3
     * @param angle radian of the quaternion
     * @param v Vector of the quaternion
     */
    public Quaternion(Radian angle, Vector3 v) {
        setOrientation(angle, v);
    }

    /**
     * construct quaternion by using Vector and radian
     * @param axisIn vector of the quaternion
     * @param angle radian of the quaternion
     */
    public Quaternion(Vector3 axisIn, float angle) {
        // Works on a copy so the caller's axis vector is not changed by normalize.
        Vector3 axis = new Vector3(axisIn.x, axisIn.y, axisIn.z);
        float norm = axis.length();
        if (norm > 0.0f) {
            // Return to the normalized coordinates
            Vector3 normAxis = axis.normalize();
            // Unit quaternion for an axis angle is (cos(angle / 2), axis * sin(angle / 2)); for
            // angle pi about unit z that gives (0, 0, 0, 1).
            double halfAngle = angle / 2;
            double sinAngle = Math.sin(halfAngle);
            // halfAngle is angle to calculate
            x = (float) (normAxis.x * sinAngle);
            y = (float) (normAxis.y * sinAngle);
            z = (float) (normAxis.z * sinAngle);
            w = (float) Math.cos(halfAngle);
        } else {
            // If the length of the axis is 0, this vector may have just been
            // initialized, so synchronize to the identify
            x = 0;
            y = 0;
            z = 0;
            w = 1.0f;
        }
    }

    /**
     * translate Euler angle to Quaternion
     *
     * @param quatvector3 Vector of the Euler angle, order in zyx
     *
     * @return a new normalized Quaternion
     */
    public static Quaternion eulerAnglesToQuaternion(Vector3 quatvector3) {
        float halfX = quatvector3.x / 2;
        float halfY = quatvector3.y / 2;
        float halfZ = quatvector3.z / 2;
        float coshx = (float) Math.cos(halfX);
        float coshy = (float) Math.cos(halfY);
        float coshz = (float) Math.cos(halfZ);
        float sinhx = (float) Math.sin(halfX);
        float sinhy = (float) Math.sin(halfY);
        float sinhz = (float) Math.sin(halfZ);
        // Composition of half-angle rotations about x, y and z; normalizing removes float drift
        // from the products.
        float w = coshx * coshy * coshz - sinhx * sinhy * sinhz;
        float x = sinhx * coshy * coshz + coshx * sinhy * sinhz;
        float y = coshx * sinhy * coshz - sinhx * coshy * sinhz;
        float z = coshx * coshy * sinhz + sinhx * sinhy * coshz;
        return new Quaternion(w, x, y, z).normalize();
    }

    /**
     * multiply two Quaternion { @code a } and { @code b }
     * @param a Quaternion a
     * @param b Quaternion b
     *
     * @return The Quaternion item multiply of a and b
     */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        // Hamilton product a * b, which is not commutative.
        float w = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z;
        float x = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y;
        float y = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x;
        float z = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w;
        return new Quaternion(w, x, y, z);
    }

    /**
     * multiply this quaternion by another one, storing the result in this quaternion
     * @param other quaternion to multiply with
     */
    public void multiply(Quaternion other) {
        // Same Hamilton product as the static form, with this on the left; all four parts are
        // computed before set so none reads an overwritten field.
        float x = this.w * other.x + this.x * other.w + this.y * other.z - this.z * other.y;
        float y = this.w * other.y + this.y * other.w + this.z * other.x - this.x * other.z;
        float z = this.w * other.z + this.z * other.w + this.x * other.y - this.y * other.x;
        float w = this.w * other.w - this.x * other.x - this.y * other.y - this.z * other.z;
        set(x, y, z, w);
    }

    /**
     * scale a quaternion
     * @param quater quaternion to be scaled
     * @param scale scale
     *
     * @return a new scaled quaternion
     */
    public static Quaternion multiply(Quaternion quater, float scale) {
        float w = quater.w * scale;
        float x = quater.x * scale;
        float y = quater.y * scale;
        float z = quater.z * scale;
        return new Quaternion(w, x, y, z);
    }

    /**
     * get Quaternion from 4 order matrix
     * @param header header of matrix push to be Quaternion
     *
     * @return quaternion item from header
     */
    public static Quaternion getQuaternionFromMatrix(Matrix4 header) {
        // Cyclic successor table used to pick the other two axes after the largest diagonal one.
        final int[] next = new int[] {1, 2, 0};
        int i;
        int j;
        int k;
        Quaternion quater = new Quaternion(IDENTITY);
        if (header == null) {
            return quater;
        }
        // A positive trace means w is the largest component, so dividing by s stays well
        // conditioned; for the identity, tr = 3, s = 2, w = 1.
        float tr = header.at(0, 0) + header.at(1, 1) + header.at(2, 2);
        if (tr > 0.0f) {
            float s = (float) Math.sqrt(tr + 1.0f);
            quater.w = s * 0.5f;
            s = 0.5f / s;
            quater.x = (header.at(2, 1) - header.at(1, 2)) * s;
            quater.y = (header.at(0, 2) - header.at(2, 0)) * s;
            quater.z = (header.at(1, 0) - header.at(0, 1)) * s;
        } else {
            // Otherwise the largest diagonal entry selects which of x, y, z to solve first,
            // keeping the square root argument positive.
            i = 0;
            if (header.at(1, 1) > header.at(0, 0)) {
                i = 1;
            }
            if (header.at(2, 2) > header.at(i, i)) {
                i = 2;
            }
            j = next[i];
            k = next[j];
            float s =
                (float) Math.sqrt(header.at(i, i) - header.at(j, j) - header.at(k, k) + 1.0f);
            // Lets x, y, z be written by index i, j, k and copied back afterwards.
            float[] arrayAll = new float[] {quater.x, quater.y, quater.z};
            arrayAll[i] = s * 0.5f;
            s = 0.5f / s;
            quater.w = (header.at(k, j) - header.at(j, k)) * s;
            arrayAll[j] = (header.at(j, i) + header.at(i, j)) * s;
            arrayAll[k] = (header.at(k, i) + header.at(i, k)) * s;
            quater.x = arrayAll[0];
            quater.y = arrayAll[1];
            quater.z = arrayAll[2];
        }
        // Normalizing removes scale and numeric drift carried by the matrix.
        return quater.normalize();
    }

    /**
     * get quaternion from array of matrix, which length should be 16
     * @param matrix matrix to be parse, length would be 16
     *
     * @return quaternion item from matrix
     */
    public static Quaternion getQuaternionFromMatrixArray(float[] matrix) {
        // A null array throws here; a wrong length returns the shared IDENTITY instance, not a
        // copy.
        if (matrix.length != 16) {
            return IDENTITY;
        } else {
            Matrix4 appHeader = new Matrix4(matrix);
            return getQuaternionFromMatrix(appHeader);
        }
    }

    /**
     * linear interpolation of two quaternion
     * @param a quaternion to be interpolated
     * @param b quaternion to be interpolated
     * @param start interpolated start value
     *
     * @return interpolated quaternion
     */
    public static Quaternion lerp(Quaternion a, Quaternion b, float start) {
        // Components are blended separately and the result is not normalized, so its length can
        // fall below 1.
        float w = a.w + (b.w - a.w) * start;
        float x = a.x + (b.x - a.x) * start;
        float y = a.y + (b.y - a.y) * start;
        float z = a.z + (b.z - a.z) * start;
        return new Quaternion(w, x, y, z);
    }

    /**
     * Parameter order is x, y, z, w, unlike the public constructor's w, x, y, z.
     */
    private void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * spherical linear interpolation, works better than {@code lerp}
     * @param a quaternion to be interpolated
     * @param b quaternion to be interpolated
     * @param amount slerp amount
     *
     * @return an Quaternion item after interpolation
     */
    public static Quaternion slerp(Quaternion a, Quaternion b, float amount) {
        // Amounts above 1 return a copy of b and amounts at or below 0 a copy of a, so the range
        // is clamped.
        if (amount > 1.0f) {
            return new Quaternion(b);
        }
        if (amount <= 0.0f) {
            return new Quaternion(a);
        }
        float cosom =
            a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
        Quaternion translate2 = new Quaternion(a);
        // A negative dot product means the two quaternions lie on opposite hemispheres; flipping a
        // takes the shorter arc to the same rotation.
        if (cosom < 0.0f) {
            translate2.w = -translate2.w;
            translate2.x = -translate2.x;
            translate2.y = -translate2.y;
            translate2.z = -translate2.z;
            cosom = -cosom;
        }
        // Near cosom of 1, sin(omega) approaches 0 and the division below would blow up.
        if (cosom > (0.9995f)) {
            // nearly parallel: fall back to linear interpolation
            translate2.w += (b.w - translate2.w) * amount;
            translate2.x += (b.x - translate2.x) * amount;
            translate2.y += (b.y - translate2.y) * amount;
            translate2.z += (b.z - translate2.z) * amount;
            return translate2.normalize();
        }
        double omega = Math.acos(cosom);
        double amountOmega = amount * omega;
        double sinom = Math.sin(omega);
        double sinAmount = Math.sin(amountOmega);
        // equals sin((1 - amount) * omega) / sin(omega)
        float scale1 = (float) (Math.cos(amountOmega) - cosom * sinAmount / sinom);
        translate2.w = translate2.w * scale1;
        translate2.x = translate2.x * scale1;
        translate2.y = translate2.y * scale1;
        translate2.z = translate2.z * scale1;
        Quaternion translate1 = new Quaternion(b);
        float scale2 = (float) (sinAmount / sinom);
        translate1.w = translate1.w * scale2;
        translate1.x = translate1.x * scale2;
        translate1.y = translate1.y * scale2;
        translate1.z = translate1.z * scale2;
        translate2.w = translate2.w + translate1.w;
        translate2.x = translate2.x + translate1.x;
        translate2.y = translate2.y + translate1.y;
        translate2.z = translate2.z + translate1.z;
        return translate2.normalize();
    }

    /**
     * calculate the conjugate of the quaternion
     */
    public void conjugate() {
        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * set this quaternion from zyx Euler angles defined in radians
     *
     * @param angle Euler angles in radians
     */
    public void fromEulerAnglesZyx(Vector3 angle) {
        float halfX = angle.x / 2;
        float halfY = angle.y / 2;
        float halfZ = angle.z / 2;
        float coshx = (float) Math.cos(halfX);
        float coshy = (float) Math.cos(halfY);
        float coshz = (float) Math.cos(halfZ);
        float sinhx = (float) Math.sin(halfX);
        float sinhy = (float) Math.sin(halfY);
        float sinhz = (float) Math.sin(halfZ);
        this.w = coshx * coshy * coshz - sinhx * sinhy * sinhz;
        this.x = sinhx * coshy * coshz + coshx * sinhy * sinhz;
        this.y = coshx * sinhy * coshz - sinhx * coshy * sinhz;
        this.z = coshx * coshy * sinhz + sinhx * sinhy * coshz;
    }

    /**
     * inverse of the quaternion
     *
     * @return a new inverse quaternion, or ZERO if the length is zero
     */
    public Quaternion inverse() {
        // Squared length; the inverse is the conjugate divided by it, which equals the conjugate
        // for unit quaternions.
        float incrLenth = this.w * this.w + this.x * this.x + this.y * this.y
                          + this.z * this.z;
        if (incrLenth > 0.0f) {
            return new Quaternion(this.w / incrLenth, -this.x / incrLenth,
                                  -this.y / incrLenth, -this.z / incrLenth);
        }
        return ZERO;
    }

    /**
     * get the length of the quaternion
     *
     * @return the length of the quaternion
     */
    public float length() {
        return ((float) Math.sqrt(this.w * this.w + this.x * this.x + this.y * this.y
                                  + this.z * this.z));
    }

    /**
     * normalize the quaternion
     *
     * @return this quaternion if already normalized, otherwise a new normalized quaternion
     */
    public Quaternion normalize() {
        // Squared lengths below MINIMUM give a new identity rather than dividing by near zero.
        Quaternion dst = new Quaternion(1.0f, 0.0f, 0.0f, 0.0f);
        float incrLenth = this.w * this.w + this.x * this.x + this.y * this.y
                          + this.z * this.z;
        if (incrLenth < MINIMUM) {
            dst.w = 1.0f;
            dst.x = 0.0f;
            dst.y = 0.0f;
            dst.z = 0.0f;
            return dst;
        }
        // Returns this, not a copy, when the squared length is already within MINIMUM of 1, so a
        // caller that mutates the result may mutate the source.
        if (Math.abs(incrLenth - (1.0f)) > MINIMUM) {
            float norm = (float) (1.0 / Math.sqrt(incrLenth));
            dst.x = this.x * norm;
            dst.y = this.y * norm;
            dst.z = this.z * norm;
            dst.w = this.w * norm;
            return dst;
        }
        return this;
    }

    /**
     * rotate the vector by the quaternion
     * @param vector vector to be rotated
     *
     * @return rotated vector
     */
    public Vector3 rotate(Vector3 vector) {
        // quaternion p = r*p*r^-1
        Quaternion vectorQuaternion =
            new Quaternion(0.0f, vector.x, vector.y, vector.z);
        // Computes q * v * conjugate(q), which matches a rotation only when this quaternion has
        // unit length.
        Quaternion quaternion1 = new Quaternion(this);
        Quaternion quaternion2 = new Quaternion(this);
        quaternion2.conjugate();
        quaternion1.multiply(vectorQuaternion);
        quaternion1.multiply(quaternion2);
        return new Vector3(quaternion1.x, quaternion1.y, quaternion1.z);
    }

    /**
     * rotate the vector3 by the quaternion
     * @param vector3 vector to be rotated
     *
     * @return rotated vector
     */
    public Vector3 rotateVector3(Vector3 vector3) {
        // Uses inverse instead of conjugate, so a non-unit quaternion still rotates without
        // scaling the vector; a zero quaternion yields a zero vector.
        Quaternion quater =
            multiply(this, multiply(new Quaternion(0, vector3.x, vector3.y, vector3.z),
                                    inverse()));
        return new Vector3(quater.x, quater.y, quater.z);
    }

    /**
     * originate Quaternion from angle x, y, z axis
     * @param angle Radian to set
     * @param vector which axis to set
     */
    public void setOrientation(Radian angle, Vector3 vector) {
        // Divides by the axis length so any nonzero axis works; a zero axis divides by zero and
        // fills x, y, z with NaN.
        double sinhvale = Math.sin(angle.value / 2);
        double lenth = Math.sqrt(vector.x * vector.x + vector.y * vector.y
                                 + vector.z * vector.z);
        sinhvale = sinhvale / lenth;
        this.x = (float) (vector.x * sinhvale);
        this.y = (float) (vector.y * sinhvale);
        this.z = (float) (vector.z * sinhvale);
        this.w = (float) (Math.cos(angle.value / 2));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(w);
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(z);
    }
}

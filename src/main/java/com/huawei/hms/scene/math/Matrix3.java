package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 3x3 float matrix stored row-major in a 9-element array, so element (i, j) is at index i*3+j.
 */
public class Matrix3 implements Parcelable {
    public static final Matrix3 ZERO =
        new Matrix3(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f });

    public static final Matrix3 IDENTITY =
        new Matrix3(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f });

    /**
     * Always an owned 9-element array; constructors copy into it and never keep the caller's
     * array.
     */
    private float[] value = new float[9];

    /**
     * Constructor
     */
    public Matrix3() {
        // The no-argument constructor builds an identity matrix, not a zero matrix.
        this(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f });
    }

    public Matrix3(Matrix3 value) {
        this(value.getValue());
    }

    public Matrix3(float[] value) {
        set(value);
    }

    /**
     * Standard row-by-column product, returning left times right in a new matrix and leaving both
     * inputs unchanged.
     */
    public static Matrix3 multiply(Matrix3 matrixLeft, Matrix3 matrixRight) {
        Matrix3 temp = new Matrix3();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                temp.getValue()[i * 3 + j] = matrixLeft.getValue()[i * 3 + 0] * matrixRight.getValue()[j];
                temp.getValue()[i * 3 + j] += matrixLeft.getValue()[i * 3 + 1] * matrixRight.getValue()[j + 3];
                temp.getValue()[i * 3 + j] += matrixLeft.getValue()[i * 3 + 2] * matrixRight.getValue()[j + 6];
            }
        }
        return temp;
    }

    private void set(float[] value) {
        // A null array or one whose length is not 9 is ignored, which leaves the current contents
        // in place.
        if (value != null && value.length == 9) {
            for (int i = 0; i < value.length; i++) {
                this.value[i] = value[i];
            }
        }
    }

    /**
     * return the element from the specified position
     *
     * @param i int position index
     * @param j int position index
     *
     * @return float float
     */
    public float at(int i, int j) {
        // An index outside 0 to 2 returns 0 instead of throwing.
        if (i > 2 || i < 0 || j > 2 || j < 0) {
            return 0.0f;
        }
        return value[i * 3 + j];
    }

    /**
     * describe the kinds of special objects contained in this {@code Parcelable}'s marshaled representation
     *
     * @return an integer bit mask indicating the set of special object types marshalled by the {@code Parcelable}.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix.
     */
    public float[] getValue() {
        return value;
    }

    /**
     * calculate the inverse matrix of this matrix
     *
     * @return Matrix3 the inverse matrix of this matrix.
     */
    public Matrix3 inverse() {
        Matrix3 inverse = new Matrix3(IDENTITY.getValue());
        // These entries form the adjugate, which is the transposed cofactor matrix.
        inverse.getValue()[0] = value[4] * value[8] - value[5] * value[7];
        inverse.getValue()[1] = value[2] * value[7] - value[1] * value[8];
        inverse.getValue()[2] = value[1] * value[5] - value[2] * value[4];

        inverse.getValue()[3] = value[5] * value[6] - value[3] * value[8];
        inverse.getValue()[4] = value[0] * value[8] - value[2] * value[6];
        inverse.getValue()[5] = value[2] * value[3] - value[0] * value[5];

        inverse.getValue()[6] = value[3] * value[7] - value[4] * value[6];
        inverse.getValue()[7] = value[1] * value[6] - value[0] * value[7];
        inverse.getValue()[8] = value[0] * value[4] - value[1] * value[3];
        // The determinant is expanded along the first row.
        float det = value[0]*(value[4]*value[8] - value[5]*value[7]) +
                    value[1]*(value[5]*value[6] - value[8]*value[3]) +
                    value[2]*(value[3]*value[7] - value[4]*value[6]);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // No check is made for a zero determinant, so a singular matrix produces
                // infinities or NaN.
                inverse.getValue()[i * 3 + j] = inverse.getValue()[i * 3 + j] / det;
            }
        }
        return inverse;
    }

    /* write field into {@code Parcel} for marshaling
     *
     * @param dest  {@code Parcel} object into which the field(value[]) contents should be written.
     * @param flags flags additional flags about how the field should be written
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in row-major order, matching the read order in CREATOR.
        dest.writeFloat(value[0]);
        dest.writeFloat(value[1]);
        dest.writeFloat(value[2]);

        dest.writeFloat(value[3]);
        dest.writeFloat(value[4]);
        dest.writeFloat(value[5]);

        dest.writeFloat(value[6]);
        dest.writeFloat(value[7]);
        dest.writeFloat(value[8]);
    }

    public static final Creator<Matrix3> CREATOR = new Creator<Matrix3>() {
        @Override
        public Matrix3 createFromParcel(Parcel source) {
            float[] tmp =
                { source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat(),
                source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat() };
            return new Matrix3(tmp);
        }

        @Override
        public Matrix3[] newArray(int size) {
            return new Matrix3[size];
        }
    };
}

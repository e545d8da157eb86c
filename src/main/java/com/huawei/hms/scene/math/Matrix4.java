/*
 * Holds a 4x4 float matrix as a 16-element row-major array, where element (row, col) sits at index
 * row * 4 + col. It offers element lookup, a static product, cofactor inversion and Parcel
 * transfer. Constructors and setM all go through set, which copies element by element and ignores
 * arrays that are null or not exactly 16 long. inverse fills the first two columns of its result
 * itself and hands the other two to getExcept2 and getExcept3, passing the determinant it already
 * computed. getValue exposes the backing array, so writes through it change the matrix in place.
 */
package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Matrix4 is class about 4 order matrix
 */
public class Matrix4 implements Parcelable {
    /**
     * Reads the 16 floats back in the same index order that writeToParcel emits them. Java
     * evaluates the array initializer left to right, so index 0 receives the first float.
     */
    public static final Parcelable.Creator<Matrix4>  CREATOR =
        new Parcelable.Creator<Matrix4>() {
            @Override
            public Matrix4 createFromParcel(Parcel in) {
                return new Matrix4(new float[] {in.readFloat(), in.readFloat(), in.readFloat(),
                                                in.readFloat(), in.readFloat(), in.readFloat(),
                                                in.readFloat(), in.readFloat(), in.readFloat(),
                                                in.readFloat(), in.readFloat(), in.readFloat(),
                                                in.readFloat(), in.readFloat(), in.readFloat(),
                                                in.readFloat()});
            }

            @Override
            public Matrix4[] newArray(int size) {
                return new Matrix4[size];
            }
        };

    /**
     * These are shared instances, and getValue returns the live array, so writes through it reach
     * every user of these constants. inverse returns ZERO itself, not a copy, for singular input.
     */
    public static final Matrix4 ZERO = new Matrix4(new float[] {0, 0, 0, 0, 0, 0, 0, 0,
                                                                0, 0, 0, 0, 0, 0, 0, 0});

    public static final Matrix4 IDENTITY = new Matrix4(new float[] {1, 0, 0, 0, 0, 1, 0, 0,
                                                                    0, 0, 1, 0, 0, 0, 0, 1});

    /**
     * The array starts as zeros, so a constructor given a null or wrong-length array yields the
     * zero matrix.
     */
    private float[]             value    = new float[16];

    /**
     * construct the identity matrix
     */
    public Matrix4() {
        // Passes a fresh array rather than IDENTITY, so the new matrix does not share storage with
        // the constant.
        this(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    /**
     * construct the Matrix by another matrix
     * @param mat matrix to be copied
     */
    public Matrix4(Matrix4 mat) {
        // set copies each element, so the new matrix does not share its array with mat.
        this(mat.getValue());
    }

    /**
     * construct 4 order matrix by array
     * @param arr array to be parse, which length must be 16
     */
    public Matrix4(float[] arr) {
        set(arr);
    }

    /**
     * Fills column 2 of the inverse (indices 2, 6, 10, 14) with the signed cofactors of row 2,
     * divided by det. The cofactors are built from 2x2 minors of rows 1 and 3 and expanded along
     * row 0. inverse calls this only after its singularity check, so det is not near zero here.
     */
    private void getExcept2(Matrix4 inv, float det) {
        float det22 = value[6] * value[15] - value[7] * value[14];
        float det23 = value[5] * value[15] - value[7] * value[13];
        float det24 = value[5] * value[14] - value[6] * value[13];
        float det32 = value[15] * value[4] - value[7] * value[12];
        float det42 = value[14] * value[4] - value[6] * value[12];
        float det43 = value[4] * value[13] - value[5] * value[12];
        inv.getValue()[2] = (value[1] * det22 - value[2] * det23 + value[3]
                             * det24) / det;
        inv.getValue()[6] = -(det22 * value[0] - value[2] * det32 + value[3]
                              * det42) / det;
        inv.getValue()[10] = (det23 * value[0] - det32 * value[1] + value[3]
                              * det43) / det;
        inv.getValue()[14] = -(value[0] * det24 - value[1] * det42 + value[2]
                               * det43) / det;
    }

    /**
     * Works like getExcept2 but fills column 3 (indices 3, 7, 11, 15), using minors of rows 1 and
     * 2. The signs alternate, starting with minus for index 3.
     */
    private void getExcept3(Matrix4 inv, float det) {
        float det22 = value[6] * value[11] - value[7] * value[10];
        float det23 = value[5] * value[11] - value[7] * value[9];
        float det24 = value[5] * value[10] - value[6] * value[9];
        float det32 = value[11] * value[4] - value[7] * value[8];
        float det42 = value[10] * value[4] - value[6] * value[8];
        float det43 = value[4] * value[9] - value[5] * value[8];
        inv.getValue()[3] = -(value[1] * det22 - value[2] * det23 + value[3]
                              * det24) / det;
        inv.getValue()[7] = (det22 * value[0] - value[2] * det32 + value[3]
                             * det42) / det;
        inv.getValue()[11] = -(det23 * value[0] - det32 * value[1] + value[3]
                               * det43) / det;
        inv.getValue()[15] = (value[0] * det24 - value[1] * det42 + value[2]
                              * det43) / det;
    }

    /**
     * multiply with another matrix, return the result
     *
     * @param mat1 a 4 order matrix
     * @param mat2 a 4 order matrix
     *
     * @return a 4 order matrix
     */
    public static Matrix4 multiply(Matrix4 mat1, Matrix4 mat2) {
        // The result starts as identity, but the loop overwrites every entry.
        Matrix4 result = new Matrix4();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Takes row i of mat1 dotted with column j of mat2, giving mat1 * mat2 in
                // row-major order. For i = 0 and j = 1 it reads mat1[0..3] against mat2[1], [5],
                // [9] and [13]. Argument order matters.
                result.getValue()[i * 4 + j] = mat1.getValue()[i * 4] * mat2.getValue()[j]
                                               + mat1.getValue()[i * 4 + 1]
                                                 * mat2.getValue()[j + 4]
                                               + mat1.getValue()[i * 4 + 2]
                                                 * mat2.getValue()[j + 8]
                                               + mat1.getValue()[i * 4 + 3]
                                                 * mat2.getValue()[j + 12];
            }
        }
        return result;
    }

    private void set(float[] arr) {
        // Any other input is ignored silently, and the previous contents stay unchanged.
        if (null != arr && arr.length == 16) {
            for (int i = 0; i < arr.length; i++) {
                this.value[i] = arr[i];
            }
        }
    }

    /**
     * get the value at (row, col), row and col must be from 0 to 3,
     * otherwise 0 is returned
     * @param row row of the Matrix
     * @param col column of the Matrix
     *
     * @return the value at (row, col)
     */
    public float at(int row, int col) {
        // Out-of-range indices return 0 instead of throwing; for example, at(4, 0) is 0.
        if (row <= 3 && row >= 0 && col <= 3 && col >= 0) {
            return this.value[row * 4 + col];
        }
        return 0.0f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get the value of the matrix, which is represent by an array
     *
     * @return the array, which length is 16
     */
    public float[] getValue() {
        return value;
    }

    /**
     * inverse the matrix
     * @return an inversed matrix, or ZERO if the matrix is singular
     */
    public Matrix4 inverse() {
        // A non-singular inverse overwrites all 16 entries below, so none of the starting identity
        // values survive.
        Matrix4 inv = new Matrix4(IDENTITY.getValue());
        // These are the 2x2 minors of the bottom two rows (indices 8 to 15), shared by the
        // cofactors of rows 0 and 1.
        float det22 = value[10] * value[15] - value[11] * value[14];
        float det23 = value[9] * value[15] - value[11] * value[13];
        float det24 = value[9] * value[14] - value[10] * value[13];
        float det32 = value[8] * value[15] - value[11] * value[12];
        float det42 = value[8] * value[14] - value[10] * value[12];
        float det43 = value[8] * value[13] - value[9] * value[12];
        // These are the 3x3 minors of rows 1 to 3 with column 0, 1, 2 or 3 removed, each expanded
        // along row 1.
        float det22Val =
            value[5] * det22 - value[6] * det23 + value[7] * det24;
        float det32Val =
            value[4] * det22 - value[6] * det32 + value[7] * det42;
        float det42Val =
            value[4] * det23 - value[5] * det32 + value[7] * det43;
        float det43Val =
            value[4] * det24 - value[5] * det42 + value[6] * det43;
        // Laplace expansion along row 0. For example, diag(2, 2, 2, 2) gives det22 = 4, det22Val =
        // 8 and det = 16, so inv[0] = 8 / 16 = 0.5.
        float det =
            value[0] * det22Val - value[1] * det32Val + value[2] * det42Val
            - value[3] * det43Val;
        // The threshold is absolute, not relative to the matrix's scale. For example, diag(0.001,
        // 0.001, 0.001, 0.001) has det = 1e-12 and so returns ZERO.
        if (Math.abs(det) < 1e-8f) {
            return ZERO;
        }
        // Column 0 of the inverse holds the row-0 cofactors divided by det, because the adjugate
        // is the transposed cofactor matrix.
        inv.getValue()[0] = det22Val / det;
        inv.getValue()[4] = -det32Val / det;
        inv.getValue()[8] = det42Val / det;
        inv.getValue()[12] = -det43Val / det;
        // These are the cofactors of row 1, reusing the bottom-row minors but expanded along row
        // 0. They fill column 1.
        float val1Val =
            value[1] * det22 - value[2] * det23 + value[3] * det24;
        float val2Val =
            value[0] * det22 - value[2] * det32 + value[3] * det42;
        float val3Val =
            value[0] * det23 - value[1] * det32 + value[3] * det43;
        float val4Val =
            value[0] * det24 - value[1] * det42 + value[2] * det43;
        inv.getValue()[1] = -val1Val / det;
        inv.getValue()[5] = val2Val / det;
        inv.getValue()[9] = -val3Val / det;
        inv.getValue()[13] = val4Val / det;
        // Both helpers recompute their own minors from this matrix and share only det, so their
        // order does not matter.
        getExcept2(inv, det);
        getExcept3(inv, det);
        return inv;
    }

    /**
     * set the matrix's value
     * @param arr the array to be parse
     */
    public void setM(float[] arr) {
        set(arr);
    }

    /**
     * Writes the entries in index order, which CREATOR reads back in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(value[0]);
        out.writeFloat(value[1]);
        out.writeFloat(value[2]);
        out.writeFloat(value[3]);
        out.writeFloat(value[4]);
        out.writeFloat(value[5]);
        out.writeFloat(value[6]);
        out.writeFloat(value[7]);
        out.writeFloat(value[8]);
        out.writeFloat(value[9]);
        out.writeFloat(value[10]);
        out.writeFloat(value[11]);
        out.writeFloat(value[12]);
        out.writeFloat(value[13]);
        out.writeFloat(value[14]);
        out.writeFloat(value[15]);
    }
}

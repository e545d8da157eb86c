package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Axis-aligned box stored both as min and max corners and as centre and half extent; every method
 * keeps the two forms in step.
 */
public final class Box implements Parcelable {
    private Vector3 centre;

    private Vector3 halfExtent;

    private Vector3 vMax;

    private Vector3 vMin;

    public Box(Vector3 min, Vector3 max) {
        // Both fields are reassigned below, so these zero values never survive construction.
        this.centre = Vector3.ZERO;
        this.halfExtent = Vector3.ZERO;
        this.vMin = min;
        this.vMax = max;
        // The centre is the midpoint of the corners: min (0,0,0) with max (2,4,6) gives centre
        // (1,2,3) and half extent (1,2,3).
        this.centre = new Vector3((this.vMax.x + this.vMin.x) / 2.0f, (this.vMax.y + this.vMin.y) / 2.0f,
            (this.vMax.z + this.vMin.z) / 2.0f);
        this.halfExtent = new Vector3((this.vMax.x - this.vMin.x) / 2.0f, (this.vMax.y - this.vMin.y) / 2.0f,
            (this.vMax.z - this.vMin.z) / 2.0f);
    }

    public static final Creator<Box> CREATOR = new Creator<Box>() {
        /**
         * define how to create Box
         *
         * @param parcel Parcel
         *
         * @return Box
         */
        @Override
        public Box createFromParcel(Parcel parcel) {
            // Parcel order is min x, y, z then max x, y, z, matching writeToParcel.
            Vector3 vMin = new Vector3(parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
            Vector3 vMax = new Vector3(parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
            return (new Box(vMin, vMax));
        }

        /**
         * newArray
         *
         * @param i int
         *
         * @return Box[]
         */
        @Override
        public Box[] newArray(int i) {
            return (new Box[i]);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getCentre
     *
     * @return Vector3
     */
    public Vector3 getCentre() {
        return (this.centre);
    }

    /**
     * getMax
     *
     * @return Vector3
     */
    public Vector3 getMax() {
        return (this.vMax);
    }

    /**
     * getMin
     *
     * @return Vector3
     */
    public Vector3 getMin() {
        return (this.vMin);
    }

    /**
     * getSize
     *
     * @return float
     */
    public float getSize() {
        // The size is the diagonal length: corners (0,0,0) and (2,3,6) give sqrt(4+9+36) = 7.
        return (new Vector3(this.vMax.x - this.vMin.x, this.vMax.y - this.vMin.y, this.vMax.z - this.vMin.z).length());
    }

    /**
     * transform
     *
     * @param matrix Matrix4
     */
    public void transform(Matrix4 matrix) {
        // The matrix is read row-major, with the translation in t[3], t[7] and t[11]; the bottom
        // row is ignored.
        float[] t = matrix.getValue();
        // Transformed (centre)
        Vector3 newCentre = new Vector3(
            t[0] * this.centre.x + t[1] * this.centre.y + t[2] * this.centre.z + t[3],
            t[4] * this.centre.x + t[5] * this.centre.y + t[6] * this.centre.z + t[7],
            t[8] * this.centre.x + t[9] * this.centre.y + t[10] * this.centre.z + t[11]);

        // The half-extents are transformed by the absolute values of the matrix's rotation/scale part
        Vector3 edgeHalfExtent = new Vector3(Math.abs(t[0]) * this.halfExtent.x + Math.abs(t[1]) * this.halfExtent.y
                + Math.abs(t[2]) * this.halfExtent.z,
            Math.abs(t[4]) * this.halfExtent.x + Math.abs(t[5]) * this.halfExtent.y + Math.abs(t[6]) * this.halfExtent.z,
            Math.abs(t[8]) * this.halfExtent.x + Math.abs(t[9]) * this.halfExtent.y + Math.abs(t[10]) * this.halfExtent.z);

        // The corners are rebuilt from the new centre and half extent, so the box stays
        // axis-aligned.
        this.vMin = new Vector3((newCentre.x - edgeHalfExtent.x), (newCentre.y - edgeHalfExtent.y),
            (newCentre.z - edgeHalfExtent.z));
        this.vMax = new Vector3((newCentre.x + edgeHalfExtent.x), (newCentre.y + edgeHalfExtent.y),
            (newCentre.z + edgeHalfExtent.z));

        // The centre and half extent are replaced last because both results above were built from
        // the old values.
        this.centre = newCentre;
        this.halfExtent = edgeHalfExtent;
    }

    /**
     * write the Box information to the parcel
     *
     * @param parcel The Parcel in which the object should be written.
     * @param flags  Additional flags about how the object should be written. May be 0 or {link
     *               # PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order must match CREATOR.createFromParcel.
        parcel.writeFloat(this.vMin.x);
        parcel.writeFloat(this.vMin.y);
        parcel.writeFloat(this.vMin.z);
        parcel.writeFloat(this.vMax.x);
        parcel.writeFloat(this.vMax.y);
        parcel.writeFloat(this.vMax.z);
    }
}

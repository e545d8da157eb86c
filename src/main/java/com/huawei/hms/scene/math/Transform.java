/*
 * Holds a translation, a rotation and a scale as three object references, and sends them through
 * an Android Parcel as ten floats. writeToParcel writes them in a fixed order: translate x, y and
 * z, then rotation w, x, y and z, then scale x, y and z. CREATOR reads the floats back in that
 * same order, so the writer and the reader must change together. The no-argument constructor
 * builds new objects from ZERO, IDENTITY and ONE rather than holding those shared constants.
 */
package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

public final class Transform implements Parcelable {
    public static final Creator<Transform> CREATOR = new Creator<Transform>() {

        @Override // android.os.Parcelable.Creator
        public Transform createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads run in the order the floats
            // were written. The four rotation floats reach the Quaternion constructor with w
            // first, matching writeToParcel.
            return new Transform(new Vector3(parcel.readFloat(), parcel.readFloat(), parcel.readFloat()), new Quaternion(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat()), new Vector3(parcel.readFloat(), parcel.readFloat(), parcel.readFloat()));
        }

        @Override // android.os.Parcelable.Creator
        public Transform[] newArray(int i) {
            return new Transform[i];
        }
    };
    private Quaternion rotation;
    private Vector3 scale;
    private Vector3 translate;

    public Transform() {
        this(new Vector3(Vector3.ZERO), new Quaternion(Quaternion.IDENTITY), new Vector3(Vector3.ONE));
    }

    /**
     * Keeps the given references without copying them. Later changes to these vector or quaternion
     * objects therefore show through this Transform.
     */
    public Transform(Vector3 translate, Quaternion rotation, Vector3 scale) {
        this.translate = translate;
        this.rotation = rotation;
        this.scale = scale;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.translate.x);
        parcel.writeFloat(this.translate.y);
        parcel.writeFloat(this.translate.z);
        parcel.writeFloat(this.rotation.w);
        parcel.writeFloat(this.rotation.x);
        parcel.writeFloat(this.rotation.y);
        parcel.writeFloat(this.rotation.z);
        parcel.writeFloat(this.scale.x);
        parcel.writeFloat(this.scale.y);
        parcel.writeFloat(this.scale.z);
    }
}

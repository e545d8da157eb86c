/*
 * Holds three strings, kind, name and value, with value equality over all three and a matching
 * hash, so instances behave correctly as map keys or set members. On a Parcel they travel in the
 * order name, value, kind, which differs from declaration order. The constructor and writeToParcel
 * must keep that order, and SessionState2 writes the same order inline.
 */
package com.huawei.ohos.localability.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Component Key for ohos
 *
 */
public class ComponentKey implements Parcelable {
    public String kind = "";
    public String name = "";
    public String value = "";

    public ComponentKey(){}

    public ComponentKey(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.kind = in.readString();
    }

    public static final Parcelable.Creator<ComponentKey> CREATOR =
            new Parcelable.Creator() {
                @Override
                public ComponentKey createFromParcel(Parcel in) {
                    return new ComponentKey(in);
                }

                @Override
                public ComponentKey[] newArray(int size) {
                    return size >= 0 ? new ComponentKey[size] : null;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Checks identity first, then the type. Two keys are equal only when all three fields
        // match, with a null equal only to null through Objects.equals.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComponentKey)) {
            return false;
        }
        ComponentKey pperation = (ComponentKey) other;
        if (!Objects.equals(this.kind, pperation.kind)
                || !Objects.equals(this.name, pperation.name)
                || !Objects.equals(this.value, pperation.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal keys always share a hash.
        return Objects.hash(this.kind, this.name, this.value);
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(this.name);
        out.writeString(this.value);
        out.writeString(this.kind);
    }
}

/*
 * Moves a session record (id, tag set, mode, target ComponentKey and token) across a Parcel and
 * defines value equality over id, token, target and tags. Mode is left out of both equals and
 * hashCode. The parcel layout pads fields with marker ints. The constructor skips some of them
 * outright and treats others as presence flags, while writeToParcel fills the skipped slots with
 * -1. The target is written inline as name, value, kind, the order ComponentKey's own reader
 * expects, so the constructor can hand that part to ComponentKey.CREATOR.
 */
package com.huawei.ohos.localability.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Session State for ohos
 *
 */
public class SessionState2 implements Parcelable {
    /**
     * get sessionId
     */
    public String sessionId;

    public Set<String> tags;

    public int mode = 0;

    public ComponentKey target;

    public String token;

    public SessionState2(){}

    public SessionState2(Parcel in) {
        this.sessionId = in.readString();
        // Discards one int; the writer puts -1 in this slot.
        in.readInt();
        this.tags = null;
        // The tags are read only when this marker is exactly 1. Any other value, such as -1,
        // leaves tags null.
        if (in.readInt() == 1) {
            int tagsSize = in.readInt();
            String[] arrays;
            // A count outside 0..512000 gives an empty set. Duplicate strings collapse in the
            // HashSet, so [a, a, b] becomes {a, b}.
            if (tagsSize >= 0 && tagsSize <= 512000) {
                arrays = new String[tagsSize];
                for (int i = 0; i < tagsSize; i++) {
                    arrays[i] = in.readString();
                }
            } else {
                arrays = new String[0];
            }
            this.tags = new HashSet<>(Arrays.asList(arrays));
        }
        this.mode = in.readInt();
        this.target = null;
        // A present target is preceded by two ints, 1 and then a nonzero value, which the writer
        // emits as 1, 1. An absent target is a single -1, which fails this check, so only one int
        // is consumed.
        if (in.readInt() == 1) { // Whether target != null
            if (in.readInt() != 0) {
                this.target = ComponentKey.CREATOR.createFromParcel(in);
            }
        }
        // Skips the marker before the token; the int after the token is skipped the same way.
        in.readInt();
        this.token = in.readString();
        in.readInt();
    }

    public static final Creator<SessionState2> CREATOR =
            new Creator() {
                @Override
                public SessionState2 createFromParcel(Parcel in) {
                    return new SessionState2(in);
                }

                @Override
                public SessionState2[] newArray(int size) {
                    return size >= 0 ? new SessionState2[size] : null;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Judge whether the object and the current object is the same object
     *
     * @param other object to compare with
     * @return true if sessionId, token, target and tags are equal
     */
    @Override
    public boolean equals(Object other) {
        boolean ret = true;
        if (other instanceof SessionState2) {
            SessionState2 another = (SessionState2) other;
            if (!Objects.equals(this.sessionId, another.sessionId)
                    || !Objects.equals(this.token, another.token)) {
                return false;
            }
            if (!Objects.equals(this.target, another.target)) {
                return false;
            }
            if (!Objects.equals(this.tags, another.tags)) {
                return false;
            }
        } else {
            return false;
        }
        return ret;
    }

    /**
     * Get a hashCode
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Sums the hashes of the non-null fields that equals compares, with a null field adding 0.
        // The int sum may wrap, which does not affect hashing.
        int hashCode = 0;
        if (this.sessionId != null) {
            hashCode += this.sessionId.hashCode();
        }
        if (this.target != null) {
            hashCode += this.target.hashCode();
        }
        if (this.tags != null) {
            hashCode += this.tags.hashCode();
        }
        if (this.token != null) {
            hashCode += this.token.hashCode();
        }
        return hashCode;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(this.sessionId);
        out.writeInt(-1);
        out.writeInt(-1);
        out.writeInt(this.mode);
        // Null is marked with a single -1. Non-null gets two 1s, the same pair the constructor
        // checks before delegating to ComponentKey.
        if (this.target == null) { // Whether target != null
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            out.writeInt(1);
            // Writes the target's fields directly, in ComponentKey's parcel order, instead of
            // calling its writeToParcel.
            out.writeString(this.target.name);
            out.writeString(this.target.value);
            out.writeString(this.target.kind);
        }
        out.writeInt(-1);
        out.writeString(this.token);
        out.writeInt(-1);
    }
}

package com.huawei.hms.support.api.entity.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Stand-in for the HMS account SDK's authorization scope: a scope URI.
 */
public class Scope implements Parcelable {
    public static final Parcelable.Creator<Scope> CREATOR = new Parcelable.Creator<Scope>() {
        @Override
        public Scope createFromParcel(Parcel in) {
            return new Scope(in.readString());
        }

        @Override
        public Scope[] newArray(int size) {
            return new Scope[size];
        }
    };

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    public String getScopeUri() {
        return mScopeUri;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Scope && Objects.equals(mScopeUri, ((Scope) obj).mScopeUri);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mScopeUri);
    }

    @Override
    public String toString() {
        return String.valueOf(mScopeUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mScopeUri);
    }
}

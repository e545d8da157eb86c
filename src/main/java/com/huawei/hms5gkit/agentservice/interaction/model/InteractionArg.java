/*
 * Carries a request or event across Android Binder as a Parcelable made of an integer type, an
 * integer sn and a payload in args. writeToParcel and the Parcel constructor must keep the same
 * order (type, then sn, then the map), or the fields read back shifted. Only a Map payload
 * survives parceling, and any other args object is written as a null map.
 */
package com.huawei.hms5gkit.agentservice.interaction.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class InteractionArg implements Parcelable {
    /**
     * Used by the Parcel framework to rebuild instances; it delegates to the Parcel constructor
     * and sizes arrays on request.
     */
    public static final Parcelable.Creator<InteractionArg> CREATOR = new Parcelable.Creator<InteractionArg>() {
        @Override
        public InteractionArg createFromParcel(Parcel parcel) {
            return new InteractionArg(parcel);
        }

        @Override
        public InteractionArg[] newArray(int i) {
            return new InteractionArg[i];
        }
    };

    public Object args;

    public int sn;

    public int type;

    public InteractionArg(int type, int sn) {
        this.type = type;
        this.sn = sn;
    }

    public InteractionArg(Parcel parcel) {
        this.type = parcel.readInt();
        this.sn = parcel.readInt();
        // readHashMap yields a HashMap, or null when the writer sent a null map, so after
        // unparceling args is either a HashMap or null whatever type it held before.
        this.args = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    public InteractionArg() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InteractionArg(int type, int sn, Object args) {
        this.type = type;
        this.sn = sn;
        this.args = args;
    }

    public Object getArgs() {
        return this.args;
    }

    public int getSn() {
        return this.sn;
    }

    public int getType() {
        return this.type;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.sn);
        // A non-Map args, including null, goes out as a null map, so the receiver sees args as
        // null.
        parcel.writeMap(this.args instanceof Map ? (Map) this.args : null);
    }
}

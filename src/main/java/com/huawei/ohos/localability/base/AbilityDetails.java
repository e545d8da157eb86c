/*
 * Moves a record of string, int and boolean properties, plus a list of child records, across an
 * Android Parcel. Parcel data carries no field names, so the Parcel constructor and writeToParcel
 * must handle every field in exactly the same order. CREATOR sends all unmarshalling through that
 * constructor. Booleans go through writeBoolean/readBoolean on API 29 (Q) and above and through
 * 0/1 ints below that, so sender and receiver must take the same branch. Children travel as a
 * count, then, for each entry, a 0 or 1 presence flag followed by the child's own parcel data when
 * the flag is 1.
 */
package com.huawei.ohos.localability.base;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Class of Ability Details
 *
 */
public class AbilityDetails implements Parcelable {
    public String appId = "";
    public String appName = "";
    public String versionName = "";
    public int versionCode = -1;
    public boolean debuggable = false;
    public String iconPath = "";
    public String category = "";
    public String description = "";
    public int targetSdk = 0;
    public String signature = "";
    public int minSdk = 0;
    public int maxSdk = 0;
    public int flags = 0;
    public String launchMode = "";
    public boolean exported = false;
    public boolean hasIcon = false;
    public boolean hasLabel = false;
    public boolean enabled = true;
    public boolean directBoot = false;
    public String processName = "";
    public String taskAffinity = "";
    public boolean multiArch = false;
    public String extra;
    /**
     * Starts as an empty list because the Parcel constructor appends to it. It stays empty when
     * the parcelled count is above 1024, zero or negative.
     */
    public List<GroupMemberObserverArgMarker> children = new ArrayList<>(0);

    /**
     * Reads in writeToParcel's order, not declaration order: four strings, then targetSdk, maxSdk,
     * flags and minSdk. A string slot may come back null, replacing the empty-string default.
     */
    public AbilityDetails(Parcel in) {
        this.appId = in.readString();
        this.appName = in.readString();
        this.category = in.readString();
        this.signature = in.readString();
        this.targetSdk = in.readInt();
        this.maxSdk = in.readInt();
        this.flags = in.readInt();
        this.minSdk = in.readInt();
        this.launchMode = in.readString();
        // Parcel.readBoolean exists only from API 29. Below that level, each flag travels as an
        // int and any nonzero value reads as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.exported = in.readBoolean();
            this.hasIcon = in.readBoolean();
            this.hasLabel = in.readBoolean();
            this.enabled = in.readBoolean();
            this.directBoot = in.readBoolean();
        } else {
            this.exported = in.readInt() != 0;
            this.hasIcon = in.readInt() != 0;
            this.hasLabel = in.readInt() != 0;
            this.enabled = in.readInt() != 0;
            this.directBoot = in.readInt() != 0;
        }
        this.processName = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.iconPath = in.readString();
        this.description = in.readString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.debuggable = in.readBoolean();
        } else {
            this.debuggable = in.readInt() != 0;
        }
        this.taskAffinity = in.readString();
        // multiArch is read as a 0/1 int on every SDK level, matching the writer.
        this.multiArch = in.readInt() != 0;
        this.extra = in.readString();
        int childrensSize = in.readInt();
        // A count above 1024 returns before the loop, so children stays empty; a negative count
        // also runs no iterations. For example, 3 reads three flag/child pairs, while 2000 reads
        // nothing more.
        if (childrensSize > 1024) {
            return;
        }
        for (int i = 0; i < childrensSize; i++) {
            GroupMemberObserverArgMarker children = null;
            // A flag of 0 adds a null entry, so null positions in the list survive the round trip.
            if (in.readInt() != 0) {
                children = GroupMemberObserverArgMarker.CREATOR.createFromParcel(in);
            }
            this.children.add(children);
        }
    }

    public static final Creator<AbilityDetails> CREATOR =
            new Creator() {
                @Override
                public AbilityDetails createFromParcel(Parcel in) {
                    return new AbilityDetails(in);
                }

                @Override
                public AbilityDetails[] newArray(int size) {
                    // Returns null for a negative size instead of letting array creation throw.
                    return size >= 0 ? new AbilityDetails[size] : null;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(this.appId);
        out.writeString(this.appName);
        out.writeString(this.category);
        out.writeString(this.signature);
        out.writeInt(this.targetSdk);
        out.writeInt(this.maxSdk);
        out.writeInt(this.flags);
        out.writeInt(this.minSdk);
        out.writeString(this.launchMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            out.writeBoolean(this.exported);
            out.writeBoolean(this.hasIcon);
            out.writeBoolean(this.hasLabel);
            out.writeBoolean(this.enabled);
            out.writeBoolean(this.directBoot);
        } else {
            out.writeInt(this.exported ? 1 : 0);
            out.writeInt(this.hasIcon ? 1 : 0);
            out.writeInt(this.hasLabel ? 1 : 0);
            out.writeInt(this.enabled ? 1 : 0);
            out.writeInt(this.directBoot ? 1 : 0);
        }
        out.writeString(this.processName);
        out.writeString(this.versionName);
        out.writeInt(this.versionCode);
        out.writeString(this.iconPath);
        out.writeString(this.description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            out.writeBoolean(this.debuggable);
        } else {
            out.writeInt(this.debuggable ? 1 : 0);
        }
        out.writeString(this.taskAffinity);
        out.writeInt(this.multiArch ? 1 : 0);
        out.writeString(this.extra);
        // The size goes first so the reader knows how many flag/child pairs follow. A list longer
        // than 1024 is still written in full, but the reader then keeps no children.
        out.writeInt(this.children.size());
        for (GroupMemberObserverArgMarker child : this.children) {
            if (child == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                child.writeToParcel(out, flag);
            }
        }
    }
}

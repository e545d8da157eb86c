/*
 * Moves a settings record across a Parcel: six strings, four ints, four flags, a list of tag
 * strings and a list of key/value entries. The constructor reads in writeToParcel's order, which
 * differs from declaration order. Flags switch between readBoolean/writeBoolean and 0/1 ints at
 * API 29. Each list is written as a count followed by its items, each NameValuePair as key then
 * value, and visible and locked come last, after both lists.
 */
package com.huawei.ohos.localability.base;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Class of AppSettings
 *
 */
public class AppSettings implements Parcelable {
    public String name = "";
    public boolean hidden = false;
    public boolean visible = true;
    public boolean locked = false;
    public String imagePath = "";
    public String description = "";
    public String sourcePath = "";
    public String version = "";
    public String tag = "";
    public int priority = 0;
    public int limit = 0;
    public int weight = 0;
    public int order = 0;
    public boolean autoStart = true;
    public List<String> tags = new ArrayList<>(0);
    public List<NameValuePair> entries = new ArrayList<>(0);

    /**
     * Keeps the field defaults: visible and autoStart are true, the other flags are false, and the
     * strings, numbers and lists are empty or zero.
     */
    public AppSettings() {
    }

    public AppSettings(Parcel in) {
        this.name = in.readString();
        this.imagePath = in.readString();
        this.description = in.readString();
        this.sourcePath = in.readString();
        this.version = in.readString();
        this.tag = in.readString();
        // The API level is read once here and reused by the first two flag branches.
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.Q) {
            this.hidden = in.readBoolean();
        } else {
            this.hidden = in.readInt() != 0;
        }
        this.priority = in.readInt();
        this.weight = in.readInt();
        this.order = in.readInt();
        this.limit = in.readInt();
        if (apiLevel >= Build.VERSION_CODES.Q) {
            this.autoStart = in.readBoolean();
        } else {
            this.autoStart = in.readInt() != 0;
        }
        int tagNum = in.readInt();
        // A tag count above 1024 returns at once. Tags and entries stay empty, and visible and
        // locked keep their defaults (true and false), although the parcel holds more data.
        if (tagNum > 1024) {
            return;
        }
        for (int i = 0; i < tagNum; i++) {
            this.tags.add(in.readString());
        }
        int entryNum = in.readInt();
        // An entry count above 1024 returns after the tags were read. Entries stay empty and
        // visible and locked keep their defaults.
        if (entryNum > 1024) {
            return;
        }
        for (int i = 0; i < entryNum; i++) {
            // Java evaluates arguments left to right, so the first string read becomes the key and
            // the second the value, matching the writer.
            NameValuePair nameValuePair = new NameValuePair(in.readString(), in.readString());
            this.entries.add(nameValuePair);
        }
        // These two flags are reached only when both list counts were within 1024.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.visible = in.readBoolean();
            this.locked = in.readBoolean();
        } else {
            this.visible = in.readInt() != 0;
            this.locked = in.readInt() != 0;
        }

    }

    public static final Parcelable.Creator<AppSettings> CREATOR =
            new Parcelable.Creator() {
                @Override
                public AppSettings createFromParcel(Parcel in) {
                    return new AppSettings(in);
                }

                @Override
                public AppSettings[] newArray(int size) {
                    return size >= 0 ? new AppSettings[size] : null;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(this.name);
        out.writeString(this.imagePath);
        out.writeString(this.description);
        out.writeString(this.sourcePath);
        out.writeString(this.version);
        out.writeString(this.tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            out.writeBoolean(this.hidden);
        } else {
            out.writeInt(this.hidden ? 1 : 0);
        }
        out.writeInt(this.priority);
        out.writeInt(this.weight);
        out.writeInt(this.order);
        out.writeInt(this.limit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            out.writeBoolean(this.autoStart);
        } else {
            out.writeInt(this.autoStart ? 1 : 0);
        }
        // Each list is preceded by its size, which the reader uses as its loop bound and its 1024
        // limit.
        out.writeInt(this.tags.size());
        for (String tm : this.tags) {
            out.writeString(tm);
        }
        out.writeInt(this.entries.size());
        for (NameValuePair nameValuePair : this.entries) {
            out.writeString(nameValuePair.key);
            out.writeString(nameValuePair.value);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            out.writeBoolean(this.visible);
            out.writeBoolean(this.locked);
        } else {
            out.writeInt(this.visible ? 1 : 0);
            out.writeInt(this.locked ? 1 : 0);
        }
    }
}

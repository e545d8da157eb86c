/*
 * Names how a wallpaper is applied and carries it across a Parcel as its int type. Reading maps
 * that int back by position in values(), which matches because each constant's type equals its
 * ordinal (0, 1, 2).
 */
package com.huawei.message.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wallpaper set mode
 */
public enum WallpaperMode implements Parcelable {
    // default wallpaper
    DEFAULT(0),
    // wallpaper set for individual conversations
    SINGLE(1),
    // one wallpaper shared by all conversations
    COMMON(2);

    public static final Creator<WallpaperMode> CREATOR = new Creator<WallpaperMode>() {
        @Override
        public WallpaperMode createFromParcel(Parcel source) {
            // Indexes values() with the int read, so 2 gives values()[2], COMMON; a value outside
            // 0..2 throws ArrayIndexOutOfBoundsException.
            return WallpaperMode.values()[source.readInt()];
        }

        @Override
        public WallpaperMode[] newArray(int size) {
            return new WallpaperMode[size];
        }
    };

    private int mType;

    WallpaperMode(int type) {
        mType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest != null) {
            dest.writeInt(mType);
        }
    }
}

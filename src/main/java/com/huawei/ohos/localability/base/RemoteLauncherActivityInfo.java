/*
 * Carries a launcher entry (package, class, uid array and label) across a Parcel, together with
 * its icon as Base64 text, and turns that text back into a Drawable on request. The Parcel
 * constructor and writeToParcel handle the fields in the same order. The uid array uses Parcel's
 * int-array encoding, which stores its own length. getIcon decodes on every call and returns a new
 * drawable each time.
 */
package com.huawei.ohos.localability.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Launcher activity information with a Base64 encoded icon.
 */
public class RemoteLauncherActivityInfo implements Parcelable {
    public String packageName;
    public String className;
    public int[] uid;
    public String label;
    public String iconData;

    public RemoteLauncherActivityInfo(String packageName, String className, int[] uid, String label,
            String iconData) {
        this.packageName = packageName;
        this.className = className;
        this.uid = uid;
        this.label = label;
        this.iconData = iconData;

        // Logs uid[0], so this constructor needs a non-null, non-empty uid array; otherwise it
        // throws before returning.
        Log.i("RemoteLauncherActivityInfo", "package:" + packageName + " class:" + className
                + " uid:" + uid[0] + " label:" + label + ".");
    }

    /**
     * Private, so instances built from a Parcel come only through CREATOR.
     */
    private RemoteLauncherActivityInfo(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
        this.uid = in.createIntArray();
        this.label = in.readString();
        this.iconData = in.readString();
    }

    public static final Creator<RemoteLauncherActivityInfo> CREATOR =
            new Creator() {
                @Override
                public RemoteLauncherActivityInfo createFromParcel(Parcel in) {
                    return new RemoteLauncherActivityInfo(in);
                }

                @Override
                public RemoteLauncherActivityInfo[] newArray(int size) {
                    return size >= 0 ? new RemoteLauncherActivityInfo[size] : null;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        dest.writeIntArray(this.uid);
        dest.writeString(this.label);
        dest.writeString(this.iconData);
    }

    public String getClassName() {
        return className;
    }

    public Drawable getIcon() {
        return stringToDrawable(iconData);
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int[] getUid() {
        return uid;
    }

    /**
     * Decodes the UTF-8 bytes of str as Base64.DEFAULT text. Malformed Base64 raises
     * IllegalArgumentException, which is logged; any other exception, such as a null str, is
     * swallowed, and both cases return null. If BitmapFactory cannot decode the bytes, the
     * returned drawable wraps a null bitmap. The method is synchronized on the instance, so
     * concurrent calls on one object run one at a time.
     */
    public final synchronized Drawable stringToDrawable(String str) {
        try {
            byte[] iconBytes = Base64.decode(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            if (iconBytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                return new BitmapDrawable(bitmap);
            }
        } catch (IllegalArgumentException ex) {
            Log.e("RemoteLauncherActivityInfo", "stringToDrawable accur exception:" + ex);
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }
}

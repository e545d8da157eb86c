/*
 * Stand-in for the app market distribution SDK's module record (AppGallery direct distribution),
 * which no registry serves: a module of a service that an opened detail page reports, by name.
 */
package com.huawei.appmarket.service.externalservice.distribution.opendetail;

import android.os.Parcel;
import android.os.Parcelable;

/** A module of the service whose detail page was opened. */
public class ModuleInfo implements Parcelable {
    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel in) {
            return new ModuleInfo(in.readString());
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return new ModuleInfo[size];
        }
    };

    private final String moduleName;

    public ModuleInfo(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
    }

    @Override
    public String toString() {
        return "ModuleInfo{moduleName=" + moduleName + '}';
    }
}

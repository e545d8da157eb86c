package com.huawei.ohos.localability.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ModuleInfo
 *
 */
public class HapModuleInfo implements Parcelable {

    public String moduleName;
    /**
     * -1 marks "not set" and is distinct from 0. isInstallationFreeSupported reports it as
     * supported.
     */
    public int installationFree = -1;
    public String bundleName;
    public String versionName;
    public String label;
    public int iconId;
    public int labelId;


    /**
     *HapModuleInfo
     */
    public HapModuleInfo() {
    }

    /**
     * HapModuleInfo
     *
     * @param in parcel to read from
     */
    public HapModuleInfo(Parcel in) {
        // Read order must match writeToParcel field for field. Adding, dropping or reordering a
        // read shifts every later value.
        this.moduleName = in.readString();
        this.installationFree = in.readInt();
        this.bundleName = in.readString();
        this.versionName = in.readString();
        this.label = in.readString();
        /**purposely leave the variables obtained not assigned **/
        in.readInt();
        // Two ints are consumed and dropped here. Without them iconId and labelId would take the
        // first icon/label pair written by writeToParcel.
        in.readInt();
        this.iconId = in.readInt();
        this.labelId = in.readInt();
    }

    /**
     * Field-by-field copy. The String fields share references with the source.
     */
    public HapModuleInfo(HapModuleInfo mod) {
        this.moduleName = mod.moduleName;
        this.installationFree = mod.installationFree;
        this.bundleName = mod.bundleName;
        this.versionName = mod.versionName;
        this.label = mod.label;
        this.iconId = mod.iconId;
        this.labelId = mod.labelId;
    }

    /**
     * get bundle name
     *
     * @return bundle name
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * get bundle label id If label in configure options
     *
     * @return label id
     */
    public int getLabelId() {
        return labelId;
    }

    /**
     * get bundle icon id
     *
     * @return icon id
     */
    public int getIconId() {
        return iconId;
    }

    /**
     * get bundle label If label in configure options
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * whether the module is installation free
     *
     * @return whether the module is installation free
     */
    public boolean isInstallationFreeSupported() {
        // Unset (-1) counts as supported. Otherwise any non-zero value is true, so 0 alone means
        // not supported.
        if (installationFree == -1) {
            return true;
        } else {
            return (installationFree != 0);
        }
    }

    /**
     * get bundle version name
     *
     * @return version name
     */
    public String getVersionName() {
        return this.versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Layout is five fields, then the icon/label pair twice. Eight items in all must stay in
        // step with the parcel constructor.
        parcel.writeString(moduleName);
        parcel.writeInt(installationFree);
        parcel.writeString(bundleName);
        parcel.writeString(versionName);
        parcel.writeString(label);
        /** the first icon/label pair fills the two ints the parcel constructor skips */
        parcel.writeInt(iconId);
        parcel.writeInt(labelId);
        parcel.writeInt(iconId);
        parcel.writeInt(labelId);

    }

    public static final Creator<HapModuleInfo> CREATOR = new Creator<HapModuleInfo>() {
        @Override
        public HapModuleInfo createFromParcel(Parcel in) {
            return new HapModuleInfo(in);
        }

        @Override
        public HapModuleInfo[] newArray(int size) {
            // A negative size yields null instead of throwing NegativeArraySizeException.
            if (size >= 0) {
                return new HapModuleInfo[size];
            }
            return null;
        }
    };

    /**
     * Takes the same seven fields from an ItemRecord.
     */
    public HapModuleInfo(ItemRecord info) {
        this.moduleName = info.moduleName;
        this.installationFree = info.installationFree;
        this.bundleName = info.bundleName;
        this.versionName = info.versionName;
        this.label = info.label;
        this.iconId = info.iconId;
        this.labelId = info.labelId;
    }

}

/*
 * Immutable pair of old and new version strings with value equality, so two instances holding
 * equal strings compare and hash alike.
 */
package com.huawei.android.bundlebase.moduleinfo;

import androidx.annotation.NonNull;

/**
 * Old and new version of module info.
 */
final class ModuleInfoVersionData {
    private final String mOldVersion;
    private final String mNewVersion;

    public ModuleInfoVersionData(@NonNull String oldVersion, @NonNull String newVersion) {
        this.mOldVersion = oldVersion;
        this.mNewVersion = newVersion;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof ModuleInfoVersionData) {
            ModuleInfoVersionData temp = (ModuleInfoVersionData) object;
            // Strings are compared by content and by position: old must match old and new must
            // match new.
            return temp.mOldVersion.equals(mOldVersion) && temp.mNewVersion.equals(mNewVersion);
        }

        return false;
    }

    public String getNewVersion() {
        return this.mNewVersion;
    }

    public String getOldVersion() {
        return this.mOldVersion;
    }

    @Override
    public int hashCode() {
        // Summing the two hashes stays consistent with equals, though swapped pairs such as (a,b)
        // and (b,a) hash the same without being equal.
        return mOldVersion.hashCode() + mNewVersion.hashCode();
    }

    @Override
    public String toString() {
        // 64 is only the initial buffer size; longer version strings still make it grow.
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("oldVer:");
        stringBuilder.append(this.mOldVersion);
        stringBuilder.append(", newVer:");
        stringBuilder.append(this.mNewVersion);

        return stringBuilder.toString();
    }
}

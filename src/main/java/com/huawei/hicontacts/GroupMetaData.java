/*
 * Copies one row of a groups cursor into an immutable object that only has getters. The
 * constructor reads columns by fixed position and never moves the cursor. The caller must pass a
 * cursor already on a row whose projection matches those positions.
 */
package com.huawei.hicontacts;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.CursorHelperKt;

public final class GroupMetaData {

    /**
     * Stored when getLongSafely falls back for column 13, meaning no ringtone update time was
     * read.
     */
    private static final long INVALID_GROUP_RINGTONE_UPDATE_TIME = -1;
    private static final int GROUP_AUTO_ADD_DEFAULT = 0;
    private static final int GROUP_FAVORITE_DEFAULT = 0;

    private String mAccountType;
    private long mGroupId;
    private String mTitle;
    private String mResPackage;
    private int mTitleRes;
    private boolean mDefaultGroup;
    private boolean mFavorites;
    private String mSync4;
    private String mRingTone;
    private long mRingUpdateTime;

    /**
     * Column positions 0, 2, 3 and 11 are not read. Strings fall back to an empty string and
     * numbers to 0, except the ring update time.
     */
    public GroupMetaData(@NonNull Cursor groupsCursor) {
        mAccountType = CursorHelperKt.getStringSafely(groupsCursor, 1, "");
        mGroupId = CursorHelperKt.getLongSafely(groupsCursor, 4, 0);
        mTitle = CursorHelperKt.getStringSafely(groupsCursor, 5, "");
        // A null column yields false before the int is read. Otherwise any nonzero value, such as
        // 1 or -1, yields true, and the same rule applies to favorites.
        mDefaultGroup = !groupsCursor.isNull(6) && CursorHelperKt.getIntSafely(groupsCursor, 6, GROUP_AUTO_ADD_DEFAULT) != 0;
        mFavorites = !groupsCursor.isNull(7) && CursorHelperKt.getIntSafely(groupsCursor, 7, GROUP_FAVORITE_DEFAULT) != 0;
        mSync4 = CursorHelperKt.getStringSafely(groupsCursor, 8, "");
        mTitleRes = CursorHelperKt.getIntSafely(groupsCursor, 9, 0);
        mResPackage = CursorHelperKt.getStringSafely(groupsCursor, 10, "");
        mRingTone = CursorHelperKt.getStringSafely(groupsCursor, 12, "");
        mRingUpdateTime = CursorHelperKt.getLongSafely(groupsCursor, 13, INVALID_GROUP_RINGTONE_UPDATE_TIME);
    }

    public String getAccountType() {
        return mAccountType;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDefaultGroup() {
        return mDefaultGroup;
    }

    public boolean isFavorites() {
        return mFavorites;
    }

    public String getmSync4() {
        return mSync4;
    }

    public String getmResPackage() {
        return mResPackage;
    }

    public int getmTitleRes() {
        return mTitleRes;
    }

    public String getGroupRingTone() {
        return mRingTone;
    }

    public long getRingUpdateTime() {
        return mRingUpdateTime;
    }
}

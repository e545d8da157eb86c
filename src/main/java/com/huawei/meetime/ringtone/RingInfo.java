/*
 * Value holder for one entry of the ringtone list, carrying its title, content URI and file path,
 * filled through setters or from a cursor.
 */
package com.huawei.meetime.ringtone;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.base.utils.LogUtils;

/**
 * 铃声选择列表info
 */
public class RingInfo {
    private static final String TAG = RingInfo.class.getSimpleName();

    /**
     * Fixed cursor positions read by the cursor constructor: column 0 holds the row id and column
     * 2 the base URI string.
     */
    public static final int ID_COLUMN_INDEX = 0;

    public static final int URI_COLUMN_INDEX = 2;

    private String ringInfoTitle;

    private Uri ringInfoUri;

    private String ringinfoData;

    public RingInfo() {
        this(null);
    }

    /**
     * Reads the title by column name, then builds the URI by appending the id to the parsed base
     * URI; the file path is never set here. Because the title is assigned first, an
     * IllegalArgumentException leaves the title set and the URI null, and a null cursor leaves
     * every field null.
     */
    public RingInfo(Cursor cursor) {
        if (cursor != null) {
            try {
                ringInfoTitle = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                ringInfoUri = ContentUris.withAppendedId(Uri.parse(cursor
                        .getString(URI_COLUMN_INDEX)), cursor.getLong(ID_COLUMN_INDEX));
            } catch (IllegalArgumentException exception) {
                LogUtils.error(TAG, "Constructor cursor IllegalArgumentException");
            }
        }
    }

    public String getRingInfoData() {
        return ringinfoData;
    }

    public String getRingInfoTitle() {
        return ringInfoTitle;
    }

    public Uri getRingInfoUri() {
        return ringInfoUri;
    }

    public void setRingInfoData(String ringinfoData) {
        this.ringinfoData = ringinfoData;
    }

    public void setRingInfoTitle(String ringInfoTitle) {
        this.ringInfoTitle = ringInfoTitle;
    }

    public void setRingInfoUri(Uri ringInfoUri) {
        this.ringInfoUri = ringInfoUri;
    }
}

/*
 * Holds the extras that accompany an RCS call (subject, location, picture path, an importance flag
 * and an RCS flag) and moves them between an Intent, a Bundle, this object and ContentValues.
 * getRcsPreCallInfoBundle copies the Intent extras into a Bundle. The Bundle constructor or
 * updateRcsPreCallInfoByBundle loads that Bundle into the fields, and putRcsPreCallInfoToValues
 * writes the set fields into a ContentValues row. A coordinate of 360 marks it as unset.
 */
package com.huawei.rcs.common;

import android.content.ContentValues;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class RcsPreCallInfo {
    /**
     * Sentinel for an unset coordinate; it lies outside both valid ranges, so hasLatlng is false
     * for it.
     */
    public static final double INVALIDLATLON = 360.0d;
    public static final String IS_RCS_CALL = "is_rcs_call";
    private static final int NUMBERLON_LAT = 90;
    private static final int NUMBERLON_LON = 180;
    public static final int RCS_CALL = 33;
    public static final String RCS_COMPOSER_ID = "composer_id";
    public static final String RCS_COMPOSER_ID_INVALID = "0";
    public static final String RCS_FROM_WHERE = "from_where";
    public static final String RCS_ID = "_id";
    public static final int RCS_ID_INVALID = -1;
    public static final String RCS_IS_IMPORTANT = "is_primary";
    public static final String RCS_LATITUDE = "latitude";
    public static final String RCS_LONGITUDE = "longitude";
    public static final String RCS_NUMBER = "number";
    public static final String RCS_PICTURE = "picture";
    public static final String RCS_PICTURE_RECEIVED_TIME = "picture_received_time";
    public static final String RCS_SUBJECT = "subject";
    public static final String RCS_TIME = "time";
    private static final String TAG = "RcsPreCallInfo";
    private boolean isImportant = false;
    private boolean isRcsCall;
    private double lat = INVALIDLATLON;
    private double lon = INVALIDLATLON;
    private String picturePath;
    private int rcsId = -1;
    private String subject;

    public static Bundle getRcsPreCallInfoBundle(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            // Only an Intent carrying is_rcs_call yields a Bundle; hasExtra may unparcel the
            // extras and throw BadParcelableException, which also returns null.
            if (!intent.hasExtra(IS_RCS_CALL)) {
                return null;
            }
        } catch (BadParcelableException e) {
            Log.e(TAG, "BadParcelableException");
            return null;
        }
        Bundle rcsInfoBundle = new Bundle();
        rcsInfoBundle.putString("subject", intent.getStringExtra("subject"));
        // Absent coordinates default to the 360 sentinel rather than 0, so a missing location
        // stays recognisable as unset.
        rcsInfoBundle.putDouble(RCS_LONGITUDE, intent.getDoubleExtra(RCS_LONGITUDE, INVALIDLATLON));
        rcsInfoBundle.putDouble(RCS_LATITUDE, intent.getDoubleExtra(RCS_LATITUDE, INVALIDLATLON));
        rcsInfoBundle.putString("picture", intent.getStringExtra("picture"));
        rcsInfoBundle.putBoolean(RCS_IS_IMPORTANT, intent.getBooleanExtra(RCS_IS_IMPORTANT, false));
        rcsInfoBundle.putBoolean(IS_RCS_CALL, intent.getBooleanExtra(IS_RCS_CALL, false));
        return rcsInfoBundle;
    }

    public int getId() {
        return this.rcsId;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLon() {
        return this.lon;
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    public String getSubject() {
        return this.subject;
    }

    public boolean hasLatlng() {
        // True only when latitude lies in [-90, 90] and longitude in [-180, 180]; the 360 default
        // fails both.
        if (Math.abs(this.lat) <= 90.0d && Math.abs(this.lon) <= 180.0d) {
            return true;
        }
        return false;
    }

    public boolean isImportant() {
        return this.isImportant;
    }

    public boolean isRcsCall() {
        return this.isRcsCall;
    }

    public void putRcsPreCallInfoToValues(ContentValues values) {
        if (values != null) {
            // is_primary is always written, as 1 or 0; subject and picture only when non-empty.
            values.put(RCS_IS_IMPORTANT, Integer.valueOf(isImportant() ? 1 : 0));
            if (!TextUtils.isEmpty(getSubject())) {
                values.put("subject", getSubject());
            }
            if (!TextUtils.isEmpty(getPicturePath())) {
                values.put("picture", getPicturePath());
            }
            // Coordinates are written as a pair and only when neither equals the sentinel; this
            // tests against 360 alone, not the hasLatlng ranges, so lat 100.0 with lon 20.0 is
            // still stored.
            if (!(getLat() == INVALIDLATLON || getLon() == INVALIDLATLON)) {
                values.put(RCS_LATITUDE, Double.valueOf(getLat()));
                values.put(RCS_LONGITUDE, Double.valueOf(getLon()));
            }
        }
    }

    public void setId(int rcsId) {
        this.rcsId = rcsId;
    }

    public void setImportant(boolean isImportant) {
        this.isImportant = isImportant;
    }

    public void setIsRcsCall(boolean isRcsCall) {
        this.isRcsCall = isRcsCall;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void updateRcsPreCallInfoByBundle(Bundle preInfo) {
        // Unlike the constructor, this does not require is_rcs_call. Bundle.getDouble returns 0.0
        // for a missing key, so a Bundle without coordinates sets 0.0 rather than the sentinel;
        // Bundles from getRcsPreCallInfoBundle always hold both keys. rcsId is left as it was.
        if (preInfo != null) {
            this.subject = preInfo.getString("subject");
            this.lon = preInfo.getDouble(RCS_LONGITUDE);
            this.lat = preInfo.getDouble(RCS_LATITUDE);
            this.isImportant = preInfo.getBoolean(RCS_IS_IMPORTANT);
            this.picturePath = preInfo.getString("picture");
            this.isRcsCall = preInfo.getBoolean(IS_RCS_CALL);
        }
    }

    public RcsPreCallInfo(Bundle preInfo) {
        // Without is_rcs_call the Bundle is ignored and every field keeps its default: lat and lon
        // 360, rcsId -1, both flags false.
        if (preInfo != null && preInfo.containsKey(IS_RCS_CALL)) {
            this.subject = preInfo.getString("subject");
            this.lon = preInfo.getDouble(RCS_LONGITUDE);
            this.lat = preInfo.getDouble(RCS_LATITUDE);
            this.isImportant = preInfo.getBoolean(RCS_IS_IMPORTANT);
            this.picturePath = preInfo.getString("picture");
            this.isRcsCall = preInfo.getBoolean(IS_RCS_CALL);
        }
    }

    public RcsPreCallInfo() {
    }
}

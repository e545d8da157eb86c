package com.huawei.ids.pdk.databean.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.cloud.CloudResPackJsonInfo;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleResponse;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Optional;

/**
 * Local res package info bean that stored in db
 *
 */
public class LocalResPackInfo {
    private static final String TAG = "LocalResPackInfo";

    /**
     * Placeholder written into empty scope fields by fillScopeWithDefault.
     */
    private static final String DEFAULT_SCOPE = "common";

    /**
     * 1 day
     */
    private static final long EXPIRE_TIME_MILLIS = 24L * 60L * 60L * 1000L;

    @SerializedName("resId")
    private String mResId;

    @SerializedName("domain")
    private String mDomain;

    /**
     * Fields without SerializedName are not given JSON names here; Gson falls back to the field
     * name, e.g. mResPackagePath.
     */
    private String mResPackagePath;

    private String mCloudJsonInfo;

    private long mLastQueryTime;

    @SerializedName("resSize")
    private int mResSize;

    @SerializedName("resVersion")
    private String mVersion;

    @SerializedName("supportSubRes")
    private boolean mSupportSubRes;

    @SerializedName("productName")
    private String mProductName;

    @SerializedName("subResName")
    private String mSubResName;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("romVersion")
    private String mRomVersion;

    @SerializedName("osVersion")
    private String mOsVersion;

    @SerializedName("subResVersion")
    private String mSubResVersion;

    private String mDistrict;

    @SerializedName("appCustom")
    private String mAppCustom;

    /**
     * Parse LocalResPackInfo from cloudResPackSingleResponse
     *
     * @param resPackSingleResponse cloud response
     * @return LocalResPackInfo or empty
     */
    public static Optional<LocalResPackInfo> parseCloudResponseRes(CloudResPackSingleResponse resPackSingleResponse) {
        // The response is converted by serialising it to JSON and reading that back as this class,
        // so only fields whose JSON names match are carried over.
        if (resPackSingleResponse == null) {
            return Optional.empty();
        }
        Optional<String> jsonOpt = GsonUtil.parseObjectToStr(resPackSingleResponse);
        if (!jsonOpt.isPresent()) {
            return Optional.empty();
        }
        // Fields such as mResPackagePath, mCloudJsonInfo and mLastQueryTime are not filled from
        // the response and keep their defaults.
        return GsonUtil.parseStrToObject(jsonOpt.get(), LocalResPackInfo.class);
    }

    /**
     * Parse single cursor to LocalResPackInfo
     *
     * @param cursor DB cursor
     * @return LocalResPackInfo obj or empty
     */
    public static Optional<LocalResPackInfo> parseSingleCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        // Like the other parsers, only the first row is turned into an object.
        while (cursor.moveToNext()) {
            IdsLog.i(TAG, "cursor iterator");
            LocalResPackInfo info = new LocalResPackInfo();
            int idx = cursor.getColumnIndex("resId");
            info.setResId(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("productName");
            info.setProductName(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("subResName");
            info.setSubResName(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("cloudJsonInfo");
            info.setCloudJsonInfo(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("deviceType");
            info.setDeviceType(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("district");
            info.setDistrict(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("domain");
            info.setDomain(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("osVersion");
            info.setOsVersion(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("resPackagePath");
            info.setResPackagePath(idx != -1 ? cursor.getString(idx) : null);
            // The column is named version while the JSON name of the same field is resVersion.
            idx = cursor.getColumnIndex("version");
            info.setVersion(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("romVersion");
            info.setRomVersion(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("subResVersion");
            info.setSubResVersion(idx != -1 ? cursor.getString(idx) : null);
            idx = cursor.getColumnIndex("supportSubRes");
            // Stored as the text "true" or "false"; a missing column, null or any other text reads
            // as false.
            info.setSupportSubRes(idx != -1 && Boolean.parseBoolean(cursor.getString(idx)));
            idx = cursor.getColumnIndex("lastQueryTime");
            // A missing lastQueryTime reads as 0, so checkLastQueryExpired sees the entry as
            // expired.
            info.setLastQueryTime(idx != -1 ? cursor.getLong(idx) : 0L);
            return Optional.of(info);
        }
        return Optional.empty();
    }

    /**
     * Update local info from cloud resPackInfo
     *
     * @param local localInfo
     * @param cloud cloudResInfo
     */
    public static void updateFromCloud(LocalResPackInfo local, CloudResPackJsonInfo cloud) {
        if (local == null || cloud == null) {
            return;
        }
        local.setSubResVersion(cloud.getSubResVersion());
        local.setVersion(cloud.getVersion());
        // The cached cloud JSON is cleared so it is not taken as matching the new version.
        local.setCloudJsonInfo(null);
        local.setSubResName(cloud.getSubResName());
    }

    /**
     * Update local info from cloud response
     *
     * @param local           localInfo
     * @param cloudResponseRes cloudResInfo
     */
    public static void updateFromCloudResponse(LocalResPackInfo local, CloudResPackSingleResponse cloudResponseRes) {
        if (local == null || cloudResponseRes == null) {
            IdsLog.e(TAG, "updateScopeToOrigin input is null");
            return;
        }
        Optional<String> jsonOpt = GsonUtil.parseObjectToStr(cloudResponseRes);
        if (!jsonOpt.isPresent()) {
            IdsLog.e(TAG, "cloudInfo parse to json is null");
            return;
        }
        local.setCloudJsonInfo(jsonOpt.get());
        // Each stored response gets a fresh timestamp, which restarts the one-day expiry window.
        local.setLastQueryTime(System.currentTimeMillis());
    }

    /**
     * check last query expired
     *
     * @return true or false result
     */
    public boolean checkLastQueryExpired() {
        // Math.abs also treats a time lying more than one day in the future as expired, e.g. after
        // the clock is set back. With mLastQueryTime 0 the gap equals the current epoch time, far
        // over 86,400,000.
        return Math.abs(System.currentTimeMillis() - mLastQueryTime) > EXPIRE_TIME_MILLIS;
    }

    /**
     * Check LocalInfo is valid with request info (domain & resId equal)
     *
     * @param requestInfo requestInfo
     * @return true if a same res
     */
    public boolean checkValidWithRequestInfo(ResPackInfo requestInfo) {
        if (requestInfo == null) {
            IdsLog.e(TAG, "checkResPackValid input is null");
            return false;
        }
        // A null local resId never matches, even when the request's resId is also null.
        if (this.mResId == null || !this.mResId.equals(requestInfo.getResId())) {
            IdsLog.i(TAG, "checkResPackValid resId not equal");
            return false;
        }
        if (this.mDomain == null || !this.mDomain.equals(requestInfo.getDomain())) {
            IdsLog.i(TAG, "checkResPackValid domain not equal");
            return false;
        }
        return true;
    }

    /**
     * fill with DEFAULT_SCOPE.
     *
     * note: even if district is empty, it would still be null, because it has no default value.
     */
    public void fillScopeWithDefault() {
        // TextUtils.isEmpty is true for both null and "", so both become DEFAULT_SCOPE.
        if (TextUtils.isEmpty(this.mProductName)) {
            this.mProductName = DEFAULT_SCOPE;
        }
        if (TextUtils.isEmpty(this.mDeviceType)) {
            this.mDeviceType = DEFAULT_SCOPE;
        }
        if (TextUtils.isEmpty(this.mRomVersion)) {
            this.mRomVersion = DEFAULT_SCOPE;
        }
        if (TextUtils.isEmpty(this.mOsVersion)) {
            this.mOsVersion = DEFAULT_SCOPE;
        }
    }

    /**
     * Generate insert args.
     *
     * @return ContentValues
     */
    public ContentValues generateContentValues() {
        ContentValues values = new ContentValues();
        values.put("resId", mResId);
        values.put("cloudJsonInfo", mCloudJsonInfo);
        values.put("deviceType", mDeviceType);
        // District may be null, since fillScopeWithDefault gives it no default.
        values.put("district", mDistrict);
        values.put("domain", mDomain);
        values.put("osVersion", mOsVersion);
        values.put("productName", mProductName);
        values.put("resPackagePath", mResPackagePath);
        values.put("version", mVersion);
        values.put("romVersion", mRomVersion);
        values.put("subResName", mSubResName);
        values.put("subResVersion", mSubResVersion);
        // Written as text to match how parseSingleCursor reads it back with Boolean.parseBoolean.
        values.put("supportSubRes", String.valueOf(mSupportSubRes));
        values.put("lastQueryTime", mLastQueryTime);
        return values;
    }

    /**
     * getter of mAppCustom field
     *
     * @return mAppCustom
     */
    public String getAppCustom() {
        return mAppCustom;
    }

    /**
     * Get mCloudJsonInfo
     *
     * @return mCloudJsonInfo
     */
    public String getCloudJsonInfo() {
        return mCloudJsonInfo;
    }

    /**
     * Get mDeviceType
     *
     * @return mDeviceType
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * getter of district field
     *
     * @return district field
     */
    public String getDistrict() {
        return mDistrict;
    }

    /**
     * Get mDomain
     *
     * @return mDomain
     */
    public String getDomain() {
        return mDomain;
    }

    /**
     * Get mLastQueryTime
     *
     * @return mLastQueryTime
     */
    public long getLastQueryTime() {
        return mLastQueryTime;
    }

    /**
     * getter of os version field
     *
     * @return os version field
     */
    public String getOsVersion() {
        return mOsVersion;
    }

    /**
     * Get mProductName
     *
     * @return mProductName
     */
    public String getProductName() {
        return mProductName;
    }

    /**
     * Get mResId
     *
     * @return mResId
     */
    public String getResId() {
        return mResId;
    }

    /**
     * Get mResPackagePath
     *
     * @return mResPackagePath
     */
    public String getResPackagePath() {
        return mResPackagePath;
    }

    /**
     * Get mResSize
     *
     * @return mResSize
     */
    public int getResSize() {
        return mResSize;
    }

    /**
     * getter of rom version field
     *
     * @return rom version field
     */
    public String getRomVersion() {
        return mRomVersion;
    }

    /**
     * getter of mSubResName
     *
     * @return mSubResName
     */
    public String getSubResName() {
        return mSubResName;
    }

    /**
     * getter of mSubResVersion field
     *
     * @return mSubResVersion
     */
    public String getSubResVersion() {
        return mSubResVersion;
    }

    /**
     * Get mVersion
     *
     * @return mVersion
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * Get mSupportSubRes
     *
     * @return mSupportSubRes
     */
    public boolean isSupportSubRes() {
        return mSupportSubRes;
    }

    /**
     * Parse jsonStr from cloud into resInfoResult
     *
     * @return CloudResPackSingleResponse or empty
     */
    public Optional<CloudResPackSingleResponse> parseCloudResResultInfo() {
        // Null or empty JSON returns empty without calling Gson.
        if (TextUtils.isEmpty(mCloudJsonInfo)) {
            return Optional.empty();
        }
        return GsonUtil.parseStrToObject(mCloudJsonInfo, CloudResPackSingleResponse.class);
    }

    /**
     * setter of mAppCustom field
     *
     * @param appCustom mAppCustom field
     */
    public void setAppCustom(String appCustom) {
        this.mAppCustom = appCustom;
    }

    /**
     * Set mCloudJsonInfo
     *
     * @param cloudJsonInfo mCloudJsonInfo
     */
    public void setCloudJsonInfo(String cloudJsonInfo) {
        mCloudJsonInfo = cloudJsonInfo;
    }

    /**
     * Set mDeviceType
     *
     * @param deviceType mDeviceType
     */
    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * setter of district field
     *
     * @param district district field
     */
    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    /**
     * Set mDomain
     *
     * @param domain mDomain
     */
    public void setDomain(String domain) {
        mDomain = domain;
    }

    /**
     * Set mLastQueryTime
     *
     * @param lastQueryTime mLastQueryTime
     */
    public void setLastQueryTime(long lastQueryTime) {
        mLastQueryTime = lastQueryTime;
    }

    /**
     * Set mOsVersion
     *
     * @param osVersion mOsVersion
     */
    public void setOsVersion(String osVersion) {
        mOsVersion = osVersion;
    }

    /**
     * Set mProductName
     *
     * @param productName mProductName
     */
    public void setProductName(String productName) {
        mProductName = productName;
    }

    /**
     * Set mResId
     *
     * @param resId mResId
     */
    public void setResId(String resId) {
        mResId = resId;
    }

    /**
     * Set mResPackagePath
     *
     * @param resPackagePath mResPackagePath
     */
    public void setResPackagePath(String resPackagePath) {
        mResPackagePath = resPackagePath;
    }

    /**
     * Set mResSize
     *
     * @param resSize mResSize
     */
    public void setResSize(int resSize) {
        mResSize = resSize;
    }

    /**
     * Set mRomVersion
     *
     * @param romVersion mRomVersion
     */
    public void setRomVersion(String romVersion) {
        mRomVersion = romVersion;
    }

    /**
     * setter of mSubResName field
     *
     * @param subResName mSubResName field
     */
    public void setSubResName(String subResName) {
        this.mSubResName = subResName;
    }

    /**
     * setter of mSubResVersion field
     *
     * @param subResVersion mSubResVersion
     */
    public void setSubResVersion(String subResVersion) {
        this.mSubResVersion = subResVersion;
    }

    /**
     * Set mSupportSubRes
     *
     * @param supportSubRes mSupportSubRes
     */
    public void setSupportSubRes(boolean supportSubRes) {
        mSupportSubRes = supportSubRes;
    }

    /**
     * Set mVersion
     *
     * @param version mVersion
     */
    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * Output LocalResPackInfo as json string.
     *
     * @return json string of LocalResPackInfo or empty
     */
    public Optional<String> toDetailString() {
        return GsonUtil.parseObjectToStr(this);
    }

    /**
     * Update scope info of local info to origin request
     *
     * @param requestInfo request info
     */
    public void updateScopeByRequest(ResPackInfo requestInfo) {
        // Only non-empty request values overwrite; empty ones keep the current scope, which may be
        // DEFAULT_SCOPE.
        if (requestInfo == null) {
            IdsLog.e(TAG, "updateScopeToOrigin input is null");
            return;
        }
        if (!TextUtils.isEmpty(requestInfo.getProductName())) {
            this.setProductName(requestInfo.getProductName());
        }
        if (!TextUtils.isEmpty(requestInfo.getDeviceType())) {
            this.setDeviceType(requestInfo.getDeviceType());
        }
        if (!TextUtils.isEmpty(requestInfo.getRomVersion())) {
            this.setRomVersion(requestInfo.getRomVersion());
        }
        if (!TextUtils.isEmpty(requestInfo.getOsVersion())) {
            this.setOsVersion(requestInfo.getOsVersion());
        }
    }
}

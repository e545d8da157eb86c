/*
 * Keeps a set of device and SDK properties in one in-memory CacheData object, held by a
 * process-wide singleton and stored as a single JSON string in SharedPreferences. The stored JSON
 * is read lazily the first time any accessor runs. After that, reads come only from memory. Each
 * setter takes the instance lock, loads the cache if needed, changes one field, and queues a
 * background write of a snapshot of the whole object. loadCache and saveCache assume the caller
 * already holds lock, which is why every public accessor wraps them in a synchronized block.
 */
package com.huawei.openalliance.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.openalliance.ad.annotations.InnerApi;

public class PropertiesCache {

    private static final String spName = "hiad_sp_properties_cache_sdk";

    private static final String tag = "PropertiesCache";

    private static final String cacheDataKey = "cache_data";

    /**
     * Zero-length array used only as the monitor that serializes all reads and writes of
     * cacheData.
     */
    private final byte[] lock = new byte[0];

    private SharedPreferences sharedPreferences;

    /**
     * Null until the first loadCache call. After that, loadCache never sets it back to null.
     */
    private CacheData cacheData;

    private static final byte[] instanceLock = new byte[0];

    private static PropertiesCache instance;

    private PropertiesCache(Context context){
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to the app.
        sharedPreferences = context.getSharedPreferences(spName,
                0);
    }

    public static PropertiesCache getInstance(Context context) {
        // Only the context passed on the very first call is used. Later calls return the existing
        // instance and ignore their argument.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new PropertiesCache(context);
            }
            return instance;
        }
    }


    /**
     * Load cache data from preferences if it is not loaded yet
     */
    private void loadCache() {
        // Once loaded, the preferences are never read again, so any later change made to the
        // stored string by other code is not seen here.
        if (cacheData != null) {
            return;
        }
        CacheData data = null;
        String dataJson = sharedPreferences.getString(cacheDataKey, null);
        // A missing key or an empty string skips parsing and falls through to a fresh, empty
        // CacheData.
        if (dataJson != null && dataJson.length() > 0) {
            data = JsonUtil.fromJson(dataJson, CacheData.class);
        }
        // If parsing gives null, every property starts as null, meaning unset.
        if (data == null) {
            cacheData = new CacheData();
        } else {
            cacheData = data;
        }
    }

    /**
     * Lets callers load the stored data ahead of time so that the first getter call does not do
     * the JSON read.
     */
    public void ensureCache() {
        synchronized (lock) {
            loadCache();
        }
    }

    /**
     * save cache async
     *
     * @param data CacheData
     */
    private void saveCache(CacheData data) {
        if (data == null) {
            return;
        }
        // The snapshot is taken while the caller still holds lock. The background task then
        // serializes a stable object that later setters cannot change midway through the JSON
        // conversion.
        final CacheData copy = data.copy();
        AsyncExec.execute(new Runnable() {
            @Override
            public void run() {
                // The whole object is written under a single key on each save, so the most
                // recently stored snapshot replaces every property at once.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString(cacheDataKey, JsonUtil.toJson(copy));
                edit.apply();
            }
        });
    }


    /**
     * Whether the current device is TV
     *
     * @param isTV
     */
    public void setIsTv(boolean isTV) {
        synchronized (lock) {
            loadCache();
            cacheData.isTv = isTV;
            saveCache(cacheData);
        }
    }

    /**
     * Whether the current device is TV
     *
     * @return is TV
     */
    public Boolean getIsTv() {
        synchronized (lock) {
            loadCache();
            // May return null when the value was never set. Unboxing the result straight into a
            // boolean would then throw.
            return cacheData.isTv;
        }
    }


    /**
     * Whether the current device is a Huawei phone
     *
     * @param isHuaweiPhone
     */
    public void setIsHuaweiPhone(boolean isHuaweiPhone) {
        synchronized (lock) {
            loadCache();
            // Stored as the text "true" or "false", and the getter returns it as that string.
            cacheData.isHuaweiPhone = String.valueOf(isHuaweiPhone);
            saveCache(cacheData);
        }
    }

    /**
     * Whether the current device is a Huawei phone
     *
     * @return isHuaweiPhone
     */
    public String getIsHuaweiPhone() {
        synchronized (lock) {
            loadCache();
            // Returns null until setIsHuaweiPhone has been called at least once, including calls
            // made in an earlier process.
            return cacheData.isHuaweiPhone;
        }
    }

    public void setBaseLocationSwitch(boolean isBaseLocationSwitch) {
        synchronized (lock) {
            loadCache();
            cacheData.baseLocationSwitch = isBaseLocationSwitch;
            saveCache(cacheData);
        }
    }

    public boolean getBaseLocationSwitch() {
        synchronized (lock) {
            loadCache();
            // An unset switch is treated as false, so callers of this getter never see null.
            if (cacheData.baseLocationSwitch == null) {
                return false;
            }
            return cacheData.baseLocationSwitch;
        }
    }

    public void setType(int automotiveType) {
        synchronized (lock) {
            loadCache();
            cacheData.type = automotiveType;
            saveCache(cacheData);
        }
    }

    /**
     * Returns null when no type has been stored yet.
     */
    public Integer getType() {
        synchronized (lock) {
            loadCache();
            if (cacheData.type == null) {
                return null;
            }
            return cacheData.type;
        }
    }


    public void setAdvertiserID(String encrypt) {
        synchronized (lock) {
            loadCache();
            cacheData.advertiserID = encrypt;
            saveCache(cacheData);
        }
    }

    public String getAdvertiserID() {
        synchronized (lock) {
            loadCache();
            if (cacheData.advertiserID == null) {
                return null;
            }
            return cacheData.advertiserID;
        }
    }


    public void setHosVersionName(String hosVersionName) {
        synchronized (lock) {
            loadCache();
            cacheData.hosVersionName = hosVersionName;
            saveCache(cacheData);
        }
    }

    public String getHosVersionName() {
        synchronized (lock) {
            loadCache();
            return cacheData.hosVersionName;
        }
    }

    public void setHasAccAndRotate(Boolean hasAccAndRotate) {
        synchronized (lock) {
            loadCache();
            if (cacheData != null) {
                // Null is accepted and stored, which makes the property unset again.
                cacheData.hasAccAndRotate = hasAccAndRotate;
                saveCache(cacheData);
            }
        }
    }

    public Boolean getHasAccAndRotate() {
        synchronized (lock) {
            loadCache();
            if (cacheData != null) {
                return cacheData.hasAccAndRotate;
            }
            return null;
        }
    }

    public void setAgcAaid(String agcAaid){
        synchronized (lock){
            loadCache();
            if (cacheData != null) {
                cacheData.agcAaid = agcAaid;
                saveCache(cacheData);
            }
        }
    }

    public String getAgcAaid(){
        synchronized (lock){
            loadCache();
            if (cacheData != null) {
                return cacheData.agcAaid;
            }
            return "";
        }
    }

    public String getIsHuaweiPhoneNew(){
        synchronized (lock){
            loadCache();
            if (cacheData != null && cacheData.isHuaweiPhoneNew != null) {
                return cacheData.isHuaweiPhoneNew;
            }
            return null;
        }
    }

    public void setIsHonor6UpPhone(boolean value) {
        synchronized (lock) {
            loadCache();
            if (cacheData != null) {
                // Stored as the string "true" or "false", in the same way as isHuaweiPhone.
                cacheData.isHonor6UpPhone = String.valueOf(value);
                saveCache(cacheData);
            }
        }
    }

    public String getIsHonor6UpPhone() {
        synchronized (lock) {
            loadCache();
            if (cacheData != null && cacheData.isHonor6UpPhone != null) {
                return cacheData.isHonor6UpPhone;
            }
            return null;
        }
    }

    public void setIsHuaweiPhoneNew(boolean isHuaweiPhoneNew) {
        synchronized (lock) {
            loadCache();
            if (cacheData != null) {
                // Separate from isHuaweiPhone. Each of the two fields is set and read only through
                // its own pair of methods.
                cacheData.isHuaweiPhoneNew = String.valueOf(isHuaweiPhoneNew);
                saveCache(cacheData);
            }
        }
    }

    public void setSdkType(Integer sdkType) {
        synchronized (lock) {
            loadCache();
            if (cacheData != null) {
                // Null is accepted and stored, so getSdkType will then return null.
                cacheData.sdkType= sdkType;
                saveCache(cacheData);
            }
        }
    }

    public Integer getSdkType() {
        synchronized (lock) {
            loadCache();
            if (cacheData != null) {
                return  cacheData.sdkType;
            }
            return null;
        }
    }

    public void setSptImgFormat(Integer sptImgFormat) {
        synchronized (lock) {
            loadCache();
            if (cacheData != null) {
                cacheData.sptImgFormat= sptImgFormat;
                saveCache(cacheData);
            }
        }
    }

    public Integer getSptImgFormat() {
        synchronized (lock) {
            loadCache();
            if (cacheData != null && cacheData.sptImgFormat != null) {
                return  cacheData.sptImgFormat;
            }
            return null;
        }
    }

    /**
     * Holder that is persisted as JSON. Boxed types let each property tell "never set" (null)
     * apart from false or zero.
     */
    public final static class CacheData implements Cloneable {
        @InnerApi
        String isHuaweiPhone;

        @InnerApi
        Boolean isTv;

        @InnerApi
        String advertiserID;

        @InnerApi
        String hosVersionName;

        @InnerApi
        Boolean baseLocationSwitch;

        @InnerApi
        Integer type;

        @InnerApi
        Boolean hasAccAndRotate;

        @InnerApi
        String agcAaid;

        @InnerApi
        String isHuaweiPhoneNew;

        @InnerApi
        String isHonor6UpPhone;

        @InnerApi
        Integer sdkType;

        @InnerApi
        Integer sptImgFormat;

        @InnerApi
        public CacheData() {
        }

        /**
         * Every field is a String, Boolean or Integer, all immutable, so copying the references
         * gives an independent snapshot. A new field must also be added here, or saveCache will
         * drop it from the stored JSON.
         */
        public CacheData copy() {
            CacheData copy = new CacheData();
            copy.isHuaweiPhone = isHuaweiPhone;
            copy.baseLocationSwitch = baseLocationSwitch;
            copy.advertiserID = advertiserID;
            copy.isTv = isTv;
            copy.hosVersionName = hosVersionName;
            copy.type = type;
            copy.hasAccAndRotate = hasAccAndRotate;
            copy.agcAaid = agcAaid;
            copy.isHuaweiPhoneNew = isHuaweiPhoneNew;
            copy.isHonor6UpPhone = isHonor6UpPhone;
            copy.sdkType = sdkType;
            copy.sptImgFormat = sptImgFormat;
            return copy;
        }

        @Override
        public Object clone() {
            // Delegates to copy instead of calling super.clone, so no CloneNotSupportedException
            // can arise.
            return copy();
        }

    }

}

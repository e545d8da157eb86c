/*
 * Provides static helpers for the analytics SDK: reading and writing SharedPreferences files whose
 * names come from buildSpName, resolving the channel and UUID through a cache entry, then the
 * SdkSettings object, then stored preferences, validating maps and strings, rebuilding the EVENT
 * table during a schema upgrade, and reading a device identifier by reflection. Most preference
 * helpers resolve the application context through EnvUtils and return the caller's default when
 * the name, key or context is missing. Several getters write what they load back into the shared
 * SdkSettings from SettingsManager, so later calls skip the preference read.
 */
package com.huawei.hianalytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.huawei.hianalytics.core.common.EnvUtils;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.DBUtil;
import com.huawei.hianalytics.core.storage.DaoManager;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.Property;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class AnalyticsUtils {
    public static String cachedSpName;

    /**
     * Writes one string into the preferences file for spName, resolved against the application
     * context; an empty key or name, or a missing context, makes it a silent no-op apart from
     * logging.
     */
    public static void putSharedString(String spName, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e("SharedPreUtils", "spName is empty, or spKey is empty");
            return;
        }
        SharedPreferences sharedPrefsByName = getSharedPrefsByName(spName);
        if (sharedPrefsByName != null) {
            SharedPreferences.Editor edit = sharedPrefsByName.edit();
            edit.putString(key, value);
            // commit() writes to disk synchronously, so the value is persisted before this method
            // returns.
            edit.commit();
        }
    }

    /**
     * Returns the value held by the cache entry for this tag and type, or an empty string when no
     * bucket or entry exists.
     */
    public static String getCacheString(String tag, String type) {
        CacheEntry cacheEntry = findCacheEntry(tag, type);
        return cacheEntry != null ? cacheEntry.value : "";
    }

    /**
     * Resolves the channel in order: the cache entry's channel, then the channel already in
     * SdkSettings, then the manifest meta-data key "CHANNEL". Whatever the meta-data step yields
     * is stored in SdkSettings, so later calls return it without querying the package manager
     * again.
     */
    public static String getChannel2(Context context, String tag, String type) {
        String channel = "Unknown";
        String result = "";
        CacheEntry cacheEntry = findCacheEntry(tag, type);
        if (!TextUtils.isEmpty(cacheEntry != null ? cacheEntry.channel : "")) {
            CacheEntry currentEntry = findCacheEntry(tag, type);
            if (currentEntry != null) {
                result = currentEntry.channel;
            }
            return result;
        }
        SdkSettings settings = SettingsManager.getInstance().getSdkSettings();
        if (TextUtils.isEmpty(settings.channel)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        Object obj = bundle.get("CHANNEL");
                        if (obj != null) {
                            String metaChannel = obj.toString();
                            // A meta-data value longer than 256 characters is ignored and channel
                            // stays "Unknown".
                            if (metaChannel.length() <= 256) {
                                channel = metaChannel;
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                HiLog.e("DeviceIdUtils", "getChannel(): The packageName is not correct!");
            }
            // An empty meta-data value sets channel to "", which fails this check and stores "" in
            // SdkSettings; because the outer test only checks for empty, such a result is looked
            // up again on the next call.
            if (checkStringLength("channel", channel, 256)) {
                settings.channel = channel;
            } else {
                settings.channel = "";
            }
        }
        return settings.channel;
    }

    /**
     * Returns the SDK-wide UUID, synchronized so concurrent first calls cannot each generate a
     * different one. It checks SdkSettings, then the "uuid" key in the "global_v2" preferences,
     * and otherwise creates and stores a new value. A null context skips the preference read and
     * the writes, so the new UUID lives only in SdkSettings.
     */
    public static synchronized String getOrCreateUuid(Context context) {
        String cached = SettingsManager.getInstance().getSdkSettings().uuid;
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        String uuid = "";
        if (context == null) {
            HiLog.e("SharedPreUtils", "SharedPreferences getString : context is null");
        } else if (!TextUtils.isEmpty("uuid") && !TextUtils.isEmpty("global_v2")) {
            SharedPreferences sharedPrefs = getSharedPrefs(context, buildSpName(context, "global_v2"));
            if (sharedPrefs != null) {
                uuid = sharedPrefs.getString("uuid", "");
            }
        } else {
            HiLog.e("SharedPreUtils", "spName is empty,or spKey is empty");
        }
        // Values longer than 32 characters are stored encrypted
        if (!TextUtils.isEmpty(uuid) && uuid.length() > 32) {
            String decrypt = AesGcmKS.decrypt("HiAnalytics_Sdk_Uuid_Sp_Key", uuid);
            if (!TextUtils.isEmpty(decrypt)) {
                // Stores the decrypted value back in plain form so the next read no longer needs
                // to decrypt it.
                putContextString(context, "global_v2", "uuid", decrypt);
                uuid = decrypt;
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID is 36 characters; removing the four hyphens leaves 32 hex characters,
            // which stays within the 32-character limit and is therefore never mistaken for an
            // encrypted value.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SettingsManager.getInstance().getSdkSettings().uuid = uuid;
            putContextString(context, "global_v2", "uuid", uuid);
        } else {
            SettingsManager.getInstance().getSdkSettings().uuid = uuid;
        }
        return uuid;
    }

    /**
     * Returns the UUID for a tag and type only when the cache entry exists and has uuidEnabled
     * set, otherwise "". It tries the entry's uuid, then the preference keyed by the tag in
     * "global_v2", and finally the shared UUID from getOrCreateUuid.
     */
    public static String getSdkUuid(String tag, String type) {
        String uuid;
        CacheEntry cacheEntry = findCacheEntry(tag, type);
        if (cacheEntry == null || !cacheEntry.uuidEnabled) {
            HiLog.sw("HAIP", "getSdkUUID is empty,UUID enable is false");
            return "";
        }
        CacheEntry currentEntry = findCacheEntry(tag, type);
        if (currentEntry != null) {
            uuid = currentEntry.uuid;
        } else {
            uuid = "";
        }
        if (TextUtils.isEmpty(uuid)) {
            // Here the tag itself is the preference key, so each tag can keep its own UUID next to
            // the shared "uuid" key.
            String sharedString = getSharedString("global_v2", tag, "");
            if (!TextUtils.isEmpty(sharedString)) {
                if (sharedString.length() > 32) {
                    String decrypt = AesGcmKS.decrypt("HiAnalytics_Sdk_Uuid_Sp_Key", sharedString);
                    if (!TextUtils.isEmpty(decrypt)) {
                        putSharedString("global_v2", tag, decrypt);
                        sharedString = decrypt;
                    }
                }
                CacheEntry entryToUpdate = findCacheEntry(tag, type);
                if (entryToUpdate != null) {
                    // Caches the loaded value in the entry so later calls for this tag and type
                    // skip the preference read.
                    entryToUpdate.uuid = sharedString;
                }
                uuid = sharedString;
            } else {
                uuid = sharedString;
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            return getOrCreateUuid(EnvUtils.getAppContext());
        }
        return uuid;
    }

    /**
     * Prefers the name recorded in ProcessInfo; when that is empty it asks
     * Application.getProcessName() and falls back to the package name if that call throws an
     * Exception.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            HiLog.e("HAUtils", "getProcessName context is null.");
            return "";
        } else if (TextUtils.isEmpty(ProcessInfo.getProcessName())) {
            try {
                return Application.getProcessName();
            } catch (Exception e) {
                HiLog.e("HAUtils", "HiAnalyticsUtils getProcessName e : " + e.getMessage());
                return context.getPackageName();
            }
        } else {
            return ProcessInfo.getProcessName();
        }
    }

    /**
     * Opens a preferences file in mode 0 (Context.MODE_PRIVATE) and returns null instead of
     * throwing, for example when storage is not yet available; every caller checks for null.
     */
    public static SharedPreferences getSharedPrefs(Context context, String name) {
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = context.getSharedPreferences(name, 0);
        } catch (IllegalStateException e) {
            HiLog.e("SharedPreUtils", "getSharedPreferences IllegalStateException e : " + e.getMessage());
            sharedPreferences = null;
        } catch (Exception e) {
            HiLog.e("SharedPreUtils", "getSharedPreferences Exception e : " + e.getMessage());
            sharedPreferences = null;
        }
        return sharedPreferences;
    }

    /**
     * Example: name "global_v2" with no cacheSuffix and package "com.example.app" gives
     * "hianalytics_global_v2_com.example.app"; a non-empty cacheSuffix replaces the package name.
     */
    public static String buildSpName(Context context, String name) {
        String cacheSuffix = SettingsManager.getInstance().getSdkSettings().cacheSuffix;
        StringBuilder sb = new StringBuilder();
        sb.append("hianalytics_");
        sb.append(name);
        sb.append("_");
        sb.append(TextUtils.isEmpty(cacheSuffix) ? context.getPackageName() : cacheSuffix);
        return sb.toString();
    }

    /**
     * Rebuilds EVENT for a new schema: rename the old table, create the new one, copy rows across,
     * then drop the old copy. The rename must come first because the new table takes the same
     * name.
     */
    public static void migrateEventTable(SQLiteDatabase db) {
        HiLog.d("MigrationHelper", "【Generate temp table】start");
        DBUtil.rename(db, "EVENT", "EVENT_TEMP");
        HiLog.d("MigrationHelper", "【Generate temp table】complete");
        DaoManager.getInstance().createEventTable(db);
        HiLog.d("MigrationHelper", "【Restore data】start");
        HiLog.si("MigrationHelper", "restoreData run");
        String tempTable = "EVENT_TEMP";
        ArrayList<String> targetColumns = new ArrayList<>();
        List<String> existingColumns = new ArrayList<>();
        ArrayList<String> selectColumns = new ArrayList<>();
        try {
            // One row is enough because only the column names of the old table are needed.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tempTable + " limit 1", null);
            if (cursor != null) {
                try {
                    existingColumns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // If reading the columns fails, existingColumns stays empty, so every property with a
            // known type is filled with its default instead of copied data.
            HiLog.e("MigrationHelper", "getColumns error msg = " + e.getMessage(), "tableName:" + tempTable);
        }
        int i = 0;
        while (true) {
            Property[] properties = Event.PROPERTIES;
            if (i < properties.length) {
                String columnName = properties[i].columnName;
                if (existingColumns.contains(columnName)) {
                    targetColumns.add(columnName);
                    selectColumns.add(columnName);
                } else {
                    // Columns missing from the old table get a default value
                    String columnType = "";
                    Class<?> cls = properties[i].type;
                    if (cls != null) {
                        if (cls.equals(String.class)) {
                            columnType = "TEXT";
                        } else if (cls.equals(Long.class) || cls.equals(Integer.class) || cls.equals(Long.TYPE) || cls.equals(Integer.TYPE)) {
                            columnType = "INTEGER";
                        } else if (cls.equals(Boolean.class) || cls.equals(Boolean.TYPE)) {
                            columnType = "BOOLEAN";
                        }
                    }
                    // Defaults are 1 for integer types, '' for text and 0 for booleans; a property
                    // of any other type is left out of both lists, so the insert does not set it.
                    // Example: old columns A and B with Event properties A, B and a Long C gives
                    // INSERT INTO EVENT (A,B,C) SELECT A,B,1 as C FROM EVENT_TEMP;
                    switch (columnType) {
                        case "INTEGER":
                            selectColumns.add("1 as " + columnName);
                            targetColumns.add(columnName);
                            break;
                        case "TEXT":
                            selectColumns.add("'' as " + columnName);
                            targetColumns.add(columnName);
                            break;
                        case "BOOLEAN":
                            selectColumns.add("0 as " + columnName);
                            targetColumns.add(columnName);
                            break;
                        default:
                            break;
                    }
                }
                i++;
            } else {
                String insertSql = "INSERT INTO EVENT (" + TextUtils.join(",", targetColumns) + ") SELECT " + TextUtils.join(",", selectColumns) + " FROM " + tempTable + ";";
                HiLog.i("MigrationHelper", insertSql);
                DBUtil.exec(db, insertSql);
                // The temporary table is dropped only after the copy has run, so the old rows stay
                // available up to this point.
                DBUtil.dropTable(db, tempTable);
                HiLog.si("MigrationHelper", "restoreData run success");
                HiLog.d("MigrationHelper", "【Restore data】complete");
                return;
            }
        }
    }

    /**
     * Calls a static getUDID method by reflection on one of two system build classes, chosen by
     * BrandChecker.isHonorDevice(). Every listed failure is logged and caught, so the method
     * returns "" rather than throwing when the class or method does not exist.
     */
    public static String getUdid() {
        String udid = "";
        try {
            if (BrandChecker.isHonorDevice()) {
                udid = (String) Class.forName("com.hihonor.android.os.Build").getMethod("getUDID", new Class[0]).invoke(null, new Object[0]);
            } else {
                udid = (String) Class.forName("com.huawei.android.os.BuildEx").getMethod("getUDID", new Class[0]).invoke(null, new Object[0]);
            }
            HiLog.sw("DeviceIdUtils", "getUDID success.");
        } catch (ClassNotFoundException e) {
            HiLog.sw("DeviceIdUtils", "getUDID method invoke failed");
        } catch (AndroidRuntimeException e) {
            HiLog.e("DeviceIdUtils", "getUDID getudid failed, RuntimeException is AndroidRuntimeException");
        } catch (NoSuchMethodException e) {
            HiLog.e("DeviceIdUtils", "getUDID method invoke failed : NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HiLog.e("DeviceIdUtils", "getUDID method invoke failed : Illegal AccessException");
        } catch (IllegalArgumentException e) {
            HiLog.e("DeviceIdUtils", "getUDID method invoke failed : Illegal ArgumentException");
        } catch (InvocationTargetException e) {
            HiLog.e("DeviceIdUtils", "getUDID method invoke failed : InvocationTargetException");
        } catch (Exception e) {
            HiLog.e("DeviceIdUtils", "getUDID method invoke failed : " + e.getMessage());
        }
        return udid;
    }

    /**
     * Same guards and synchronous commit as putSharedString, for a long value.
     */
    public static void putSharedLong(String spName, String key, long value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e("SharedPreUtils", "spName is empty,or spKey is empty");
            return;
        }
        SharedPreferences sharedPrefsByName = getSharedPrefsByName(spName);
        if (sharedPrefsByName != null) {
            SharedPreferences.Editor edit = sharedPrefsByName.edit();
            edit.putLong(key, value);
            edit.commit();
        }
    }

    /**
     * Returns defValue when the name or key is empty, when there is no application context, or
     * when the file cannot be opened.
     */
    public static String getSharedString(String spName, String key, String defValue) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e("SharedPreUtils", "spName is empty,or spKey is empty");
            return defValue;
        }
        SharedPreferences sharedPrefsByName = getSharedPrefsByName(spName);
        return sharedPrefsByName != null ? sharedPrefsByName.getString(key, defValue) : defValue;
    }

    /**
     * Returns true only for a non-empty value of at most maxLength characters; with maxLength 256,
     * a 256-character value passes and a 257-character one fails.
     */
    public static boolean checkStringLength(String paramName, String value, int maxLength) {
        if (TextUtils.isEmpty(value)) {
            HiLog.w("ParamCheckUtils", "checkString() Parameter is empty : " + paramName);
            return false;
        } else if (value.length() <= maxLength) {
            return true;
        } else {
            HiLog.w("ParamCheckUtils", "checkString() Failure of parameter length check! Parameter:" + paramName);
            return false;
        }
    }

    /**
     * Unlike putSharedString, this writes through the context that is passed in rather than the
     * one from EnvUtils, so it also works before an application context has been set.
     */
    public static void putContextString(Context context, String spName, String key, String value) {
        if (context == null) {
            HiLog.e("SharedPreUtils", "SharedPreferences putString : context is null");
        } else if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e("SharedPreUtils", "spName is empty,or spKey is empty");
        } else {
            SharedPreferences sharedPrefs = getSharedPrefs(context, buildSpName(context, spName));
            if (sharedPrefs != null) {
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putString(key, value);
                edit.commit();
            }
        }
    }

    /**
     * Compiles regex on every call and needs the whole value to match, not just a part of it; an
     * empty value fails before the pattern is used.
     */
    public static boolean checkStringPattern(String paramName, String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            HiLog.w("ParamCheckUtils", "checkString() Parameter is null! Parameter:" + paramName);
            return false;
        } else if (Pattern.compile(regex).matcher(value).matches()) {
            return true;
        } else {
            HiLog.w("ParamCheckUtils", "checkString() Parameter verification failure! Parameter:" + paramName);
            return false;
        }
    }

    /**
     * Returns false only when both the interval and the last fetch time are known, both parse as
     * numbers, and the elapsed milliseconds do not exceed the interval. Example: last time 1000,
     * now 5000, interval "3000" gives 4000 > 3000, so the cache is stale. Values read from
     * "Privacy_MY" are copied into SdkSettings, though an empty value is read again on the next
     * call.
     */
    public static boolean isPublicKeyCacheStale() {
        String interval = SettingsManager.getInstance().getSdkSettings().publicKeyInterval;
        if (TextUtils.isEmpty(interval)) {
            interval = getSharedString("Privacy_MY", "public_key_time_interval", "");
            SettingsManager.getInstance().getSdkSettings().publicKeyInterval = interval;
        }
        String lastTime = SettingsManager.getInstance().getSdkSettings().publicKeyTime;
        if (TextUtils.isEmpty(lastTime)) {
            lastTime = getSharedString("Privacy_MY", "public_key_time_last", "");
            SettingsManager.getInstance().getSdkSettings().publicKeyTime = lastTime;
        }
        if (!TextUtils.isEmpty(interval) && !TextUtils.isEmpty(lastTime)) {
            try {
                if (System.currentTimeMillis() - Long.parseLong(lastTime) <= Integer.parseInt(interval)) {
                    return false;
                }
            } catch (NumberFormatException e) {
                HiLog.sw("GetPublicKey", "checkCachePubKey NumberFormatException :" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Looks up the bucket for the tag and then the entry for the type; a missing bucket gives null
     * rather than an exception.
     */
    public static CacheEntry findCacheEntry(String tag, String type) {
        CacheBucket cacheBucket = SettingsManager.getInstance().getCacheBucket(tag);
        if (cacheBucket != null) {
            return cacheBucket.getCacheEntry(type);
        }
        return null;
    }

    /**
     * Builds the file name against the application context; returns null when EnvUtils has no
     * context yet, which the get and put helpers treat as "use the default" or "skip the write".
     */
    public static SharedPreferences getSharedPrefsByName(String spName) {
        Context appContext = EnvUtils.getAppContext();
        if (appContext != null) {
            return getSharedPrefs(appContext, buildSpName(appContext, spName));
        }
        HiLog.e("SharedPreUtils", "getSPName : context is null");
        return null;
    }

    /**
     * Rejects a null or empty map, a single-entry map whose value under "constants" or
     * "_constants" is non-null, more than 2048 entries, or a toString() longer than 204800
     * characters. The catch makes any exception thrown by a custom map count as a failed check.
     */
    public static boolean checkMapData(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            HiLog.w("ParamCheckUtils", "onEvent() mapValue has not data.so,The data will be empty");
            return false;
        } else if (map.size() == 1 && (map.get("constants") != null || map.get("_constants") != null)) {
            HiLog.w("ParamCheckUtils", "checkMap() the key can't be constants or _constants");
            return false;
        } else {
            try {
                if (map.size() > 2048 || map.toString().length() > 204800) {
                    HiLog.w("ParamCheckUtils", "checkMap Map data is too big! size: %d , length: %d", Integer.valueOf(map.size()), Integer.valueOf(map.toString().length()));
                    return false;
                }
                return true;
            } catch (Exception e) {
                HiLog.w("ParamCheckUtils", "checkMap() failed. case : " + e.getMessage());
                return false;
            }
        }
    }

    public static boolean getSharedBoolean(String spName, String key, boolean defValue) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e("SharedPreUtils", "spName is empty,or spKey is empty");
            return defValue;
        }
        SharedPreferences sharedPrefsByName = getSharedPrefsByName(spName);
        return sharedPrefsByName != null ? sharedPrefsByName.getBoolean(key, defValue) : defValue;
    }

    /**
     * Returns null when the map is null, empty or larger than maxSize; otherwise returns a copy in
     * the original order holding only the entries whose key and value are non-empty and within
     * their length limits, and whose key starts with keyPrefix when a prefix is given. The copy
     * can be empty if every entry is dropped.
     */
    public static LinkedHashMap<String, String> filterMap(Map<String, String> map, int maxSize, long maxKeyLength, long maxValueLength, String keyPrefix) {
        if (map == null || map.size() == 0) {
            HiLog.w("ParamCheckUtils", "checkMap():headers is empty");
            return null;
        } else if (map.size() > maxSize) {
            HiLog.w("ParamCheckUtils", "checkMap(): map size is too big");
            return null;
        } else {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key) || key.length() > maxKeyLength) {
                    HiLog.w("ParamCheckUtils", "checkMap():key check failure");
                } else if (!TextUtils.isEmpty(keyPrefix) && !key.startsWith(keyPrefix)) {
                    HiLog.w("ParamCheckUtils", "checkMap() key is not starts with x_");
                } else {
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value) || value.length() > maxValueLength) {
                        HiLog.w("ParamCheckUtils", "checkMap():value check failure");
                    } else {
                        linkedHashMap.put(key, entry.getValue());
                    }
                }
            }
            return linkedHashMap;
        }
    }

    /**
     * Same guards as getSharedString, for a long value.
     */
    public static long getSharedLong(String spName, String key, long defValue) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e("SharedPreUtils", "spName is empty,or spKey is empty");
            return defValue;
        }
        SharedPreferences sharedPrefsByName = getSharedPrefsByName(spName);
        return sharedPrefsByName != null ? sharedPrefsByName.getLong(key, defValue) : defValue;
    }

    /**
     * SharedPreferences stores each file as shared_prefs/<name>.xml next to the files directory,
     * so the "../" step goes from files/ to that folder. Returns true only when the file existed
     * and was removed.
     */
    public static boolean deleteSpFile(Context context, String spName) {
        File file = new File(context.getFilesDir(), "../shared_prefs/" + buildSpName(context, spName) + ".xml");
        boolean deleted = file.exists() && file.delete();
        if (deleted) {
            HiLog.w("SharedPreUtils", "delete sp file");
        }
        return deleted;
    }

    /**
     * File.length() returns 0 for a file that does not exist, so a missing preferences file
     * reports size 0.
     */
    public static long getSpFileSize(Context context, String spName) {
        return new File(context.getFilesDir(), "../shared_prefs/" + buildSpName(context, spName) + ".xml").length();
    }
}

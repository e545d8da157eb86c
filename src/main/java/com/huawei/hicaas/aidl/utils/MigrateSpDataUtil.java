/*
 * Moves selected SharedPreferences values between two cooperating apps through a content provider.
 * On the exporting side, getMigrateSpData builds a MatrixCursor from three local stores; each
 * entry becomes store name, storage position, key, type code and value. On the importing side,
 * migrateSpData queries the peer's provider, writes each row back through saveData, and then
 * notifies the peer. Both sides rely on the column order in MigrateDataColumn and the type codes
 * in DataType, and reach stores through a cache keyed by name. Local copies are cleared later by
 * clearHiCallSpData, which posts the work to the main thread.
 */
package com.huawei.hicaas.aidl.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hicaas.hicall.utils.HiCallSpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MigrateSpDataUtil {
    private static final String ACTION_TRANS_SP_COMPLETE_VOIP = "com.huawei.hwvoipservice.compatible.TRANS_COMPLETE";
    private static final String DATA_HICALL_NOTIFIED_POP_GUIDE_FLAG = "notified_pop_guide_flag";
    private static final String DATA_HICALL_SAVING_MOBILE_DATA = "HICALL-hicall_saving_mobile_data_mode";
    private static final String DATA_MEG_SEQ_PREFIX = "msgSeq_";
    private static final int FALSE = 0;
    private static final int POSITION_CE = 0;
    private static final int POSITION_DE = 1;
    private static final String SP_NAME_CAAS_PREFENENCE = "caas_preference";
    private static final String SP_NAME_HWVOIP_SHAREDPREFERENCE_NEW = "hwvoip_sharedpreference_new";
    private static final String SP_NAME_MSG_SEQ = "HiImMsgConfig";
    private static final String SP_NAME_SDK_PREFERENCE = "sdk_preference";
    private static final String TAG = MigrateSpDataUtil.class.getSimpleName();
    private static final String TRANSFER_DATA_TYPE = "transfer_data_type";
    private static final int TRANSFER_DATA_TYPE_HICALL_SP = 3;
    private static final int TRUE = 1;
    /**
     * Cache of opened stores keyed only by store name. The storage position given on first access
     * decides which storage backs that name for the rest of the process.
     */
    private static Map<String, SharedPreferences> sInstanceMap = new ConcurrentHashMap<>();
    /**
     * Main-looper handler used for clearing stores and for the mode switch after import, so that
     * work runs on the main thread rather than the caller's.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    private MigrateSpDataUtil() {
    }

    /**
     * Column names in the order both sides rely on. saveData reads cells by literal indices 0 to
     * 4, which match these index constants and the projection passed to query.
     */
    public static class MigrateDataColumn {
        private static final int KEY_INDEX = 2;
        private static final int SP_NAME_INDEX = 0;
        private static final int SP_POSITION_INDEX = 1;
        private static final int TYPE_INDEX = 3;
        private static final int VALUE_INDEX = 4;
        private static final String[] CURSOR_COLUMN = {"sp_name", "sp_position", "data_key", "data_type", "data_value"};

        private MigrateDataColumn() {
        }
    }

    /**
     * Each value equals the constant's ordinal. fillCursorData writes ordinal() and saveData maps
     * it back with getDataType, so reordering the constants or changing a value breaks decoding.
     */
    public enum DataType {
        TYPE_INTEGER(0),
        TYPE_LONG(1),
        TYPE_FLOAT(2),
        TYPE_STRING(3),
        TYPE_BOOLEAN(4),
        TYPE_OTHER(5);
        
        private final int value;

        DataType(int value) {
            this.value = value;
        }

        /**
         * Codes with no matching constant, such as 7, map to TYPE_OTHER, which saveData never
         * writes.
         */
        public static DataType getDataType(int value) {
            for (DataType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return TYPE_OTHER;
        }
    }

    public static void clearHiCallSpData(Context context) {
        if (context == null) {
            Log.e(TAG, "clear sp fail, context is invalid.");
        } else {
            // Clearing runs later on the main thread, so this method returns before the stores are
            // emptied.
            S_HANDLER.post(() -> clearLocalSpData(context));
        }
    }

    private static void clearLocalSpData(Context context) {
        Log.i(TAG, "migrate sp done, clear local sp data.");
        // clear() removes every key and apply() writes in the background. The message-sequence
        // store uses position 0 (the context as given); the others use position 1
        // (device-protected storage).
        getSharedPreferences(context, SP_NAME_MSG_SEQ, 0).edit().clear().apply();
        getSharedPreferences(context, SP_NAME_CAAS_PREFENENCE, 1).edit().clear().apply();
        getSharedPreferences(context, SP_NAME_HWVOIP_SHAREDPREFERENCE_NEW, 1).edit().clear().apply();
        getSharedPreferences(context, "sdk_preference", 1).edit().clear().apply();
    }

    /**
     * Returns null only for a null context. Otherwise the cursor holds one row per supported
     * entry, and stores with nothing to export add no rows.
     */
    public static MatrixCursor getMigrateSpData(Context context) {
        if (context == null) {
            Log.e(TAG, "getMigrateSpData fail, context is invalid.");
            return null;
        }
        MatrixCursor data = new MatrixCursor(MigrateDataColumn.CURSOR_COLUMN);
        Log.i(TAG, "get migrate sp data run.");
        fillCursorData(SP_NAME_MSG_SEQ, 0, getMsgSeqData(context), data);
        fillCursorData(SP_NAME_CAAS_PREFENENCE, 1, getCaasPreferenceData(context), data);
        fillCursorData("sdk_preference", 1, getSdkPreferenceData(context), data);
        return data;
    }

    private static Map<String, Boolean> getSdkPreferenceData(Context context) {
        Map<String, Boolean> data = new HashMap<>();
        data.put(DATA_HICALL_NOTIFIED_POP_GUIDE_FLAG, SharedPreferencesUtils.getPopGuideFlag(context));
        return data;
    }

    /**
     * Keeps only keys that start with the message-sequence prefix and hold a Long. For example,
     * msgSeq_5 holding an Integer is skipped, as is any key without the prefix.
     */
    private static Map<String, Long> getMsgSeqData(Context context) {
        Map<String, ?> msgSeqMap = getSharedPreferences(context, SP_NAME_MSG_SEQ, 0).getAll();
        Map<String, Long> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : msgSeqMap.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(DATA_MEG_SEQ_PREFIX)) {
                Object value = msgSeqMap.get(key);
                if (value instanceof Long) {
                    result.put(key, (Long) value);
                }
            }
        }
        return result;
    }

    private static Map<String, Boolean> getCaasPreferenceData(Context context) {
        Map<String, Boolean> data = new HashMap<>();
        data.put(DATA_HICALL_SAVING_MOBILE_DATA, HiCallSpUtils.getEnableSavingMobileDataMode());
        return data;
    }

    /**
     * Looks up UserManager through the "user" service name. Returns false when the service is
     * missing, is of another type, or reports the user as still locked.
     */
    private static boolean isUserUnlocked(Context context) {
        UserManager userService;
        if (context == null) {
            Log.i(TAG, "isUserUnlocked: param is invalid");
            return false;
        }
        Object service = context.getSystemService("user");
        if (service instanceof UserManager) {
            userService = (UserManager) service;
        } else {
            userService = null;
        }
        if (userService != null && userService.isUserUnlocked()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null context, a locked user or a query failure. Otherwise it returns the
     * notification result, even when the peer sent no rows. The unlock check comes first because
     * stores opened without the device-protected context live in credential-encrypted storage,
     * which Android makes available only after unlock.
     */
    public static boolean migrateSpData(Context context) {
        if (context == null) {
            Log.e(TAG, "migrate sp fail, context is invalid.");
            return false;
        } else if (!isUserUnlocked(context)) {
            Log.e(TAG, "lock state, can not migrate sp data.");
            return false;
        } else {
            Uri meeTimeDataUri = getProviderUri(context);
            ContentResolver resolver = context.getContentResolver();
            // try-with-resources closes the cursor even on an exception. Exceptions thrown while
            // saving rows are also caught, so rows committed before the failure stay written and
            // no notification is sent.
            try (Cursor data = resolver.query(meeTimeDataUri, MigrateDataColumn.CURSOR_COLUMN, null, null, null)) {
                if (data != null && data.getCount() > 0) {
                    while (data.moveToNext()) {
                        saveData(context, data);
                    }
                } else {
                    Log.w(TAG, "not get any sp data");
                }
            } catch (SQLiteException | OperationCanceledException | IllegalArgumentException | SecurityException | IllegalStateException e) {
                Log.e(TAG, "migrate sp fail.");
                return false;
            }
            return notifyMigrateSpDataDone(context);
        }
    }

    private static boolean notifyMigrateSpDataDone(Context context) {
        // Sends the completion intent only when running in the one package this check matches. Any
        // other package returns true without sending anything.
        if ("com.huawei.meetime".equals(context.getPackageName())) {
            Log.i(TAG, "notifyMigrateSpDataDone");
            // The intent is addressed to a single package, so only that package's service receives
            // it. Its extra carries transfer type 3.
            Intent completeIntent = new Intent(ACTION_TRANS_SP_COMPLETE_VOIP);
            completeIntent.setPackage("com.huawei.hwvoipservice");
            completeIntent.putExtra(TRANSFER_DATA_TYPE, 3);
            try {
                // startService can throw SecurityException or IllegalStateException, for example
                // under background-start limits. Either one makes the migration report false, even
                // though the data is already saved.
                context.startService(completeIntent);
            } catch (SecurityException | IllegalStateException e) {
                Log.e(TAG, "start service exception");
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the row by column position. Rows with an empty store name or key are dropped before
     * any store is opened.
     */
    private static void saveData(Context context, Cursor data) {
        String spName = data.getString(0);
        int spPosition = data.getInt(1);
        String key = data.getString(2);
        int type = data.getInt(3);
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            Log.e(TAG, "data error, ignore");
            return;
        }
        String logKey = key;
        // Message-sequence keys have a 7-character prefix, and only the rest is masked for the
        // log. For example, msgSeq_12345 logs a masked 12345, while the full key is still what
        // gets stored.
        if (key.startsWith(DATA_MEG_SEQ_PREFIX)) {
            logKey = MoreStrings.maskPhoneNumber(key.substring(7));
        }
        Log.i(TAG, "name=" + spName + " pos=" + spPosition + " key=" + logKey + " type=" + type);
        SharedPreferences sharedPreferences = getSharedPreferences(context, spName, spPosition);
        boolean result = false;
        // Each write uses commit(), so result reflects whether the write succeeded. TYPE_OTHER has
        // no case and leaves result false, so it is logged as a failure.
        switch (DataType.getDataType(type)) {
            case TYPE_INTEGER:
                result = sharedPreferences.edit().putInt(key, data.getInt(4)).commit();
                break;
            case TYPE_LONG:
                result = sharedPreferences.edit().putLong(key, data.getLong(4)).commit();
                break;
            case TYPE_FLOAT:
                result = sharedPreferences.edit().putFloat(key, data.getFloat(4)).commit();
                break;
            case TYPE_STRING:
                result = sharedPreferences.edit().putString(key, data.getString(4)).commit();
                break;
            case TYPE_BOOLEAN:
                boolean value = false;
                // Booleans travel as ints and only 1 reads as true, so 0, 2 or -1 are all stored
                // as false.
                if (data.getInt(4) == 1) {
                    value = true;
                }
                result = sharedPreferences.edit().putBoolean(key, value).commit();
                // Once the saving-mobile-data flag is stored, the new value is also passed to
                // enableSaveFlowMode on the main thread. A failed commit skips this step.
                if (result && key.equals(DATA_HICALL_SAVING_MOBILE_DATA)) {
                    final boolean isSaveFlowMode = value;
                    S_HANDLER.post(() -> HwCallApi.enableSaveFlowMode(isSaveFlowMode));
                    break;
                }
                break;
        }
        if (!result) {
            Log.e(TAG, "migrate sp fail, name=" + spName + " pos=" + spPosition + " key=" + logKey + " type=" + type);
        }
    }

    /**
     * Appends one row per entry, in column order. A null or empty map adds nothing.
     */
    private static void fillCursorData(String spName, int spPosition, Map<String, ?> data, MatrixCursor migrateData) {
        if (data == null || data.isEmpty()) {
            Log.w(TAG, spName + " no data to migrate");
            return;
        }
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            Object value = entry.getValue();
            DataType type = getDataTypeByValue(value);
            if (type == DataType.TYPE_OTHER) {
                Log.w(TAG, "unsupported type: sp=" + spName + " name=" + entry.getKey());
            } else {
                MatrixCursor.RowBuilder row = migrateData.newRow();
                row.add(spName);
                row.add(Integer.valueOf(spPosition));
                row.add(entry.getKey());
                // Writes the ordinal as the type code, which matches the DataType values the
                // importer decodes.
                row.add(Integer.valueOf(type.ordinal()));
                if (type == DataType.TYPE_BOOLEAN) {
                    // Booleans become 1 or 0 so that the importer's getInt(4) == 1 check decodes
                    // them; for example, true is sent as 1.
                    row.add(Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0));
                } else {
                    row.add(value);
                }
            }
        }
    }

    /**
     * A Set of strings or a null value falls through to TYPE_OTHER, and fillCursorData skips such
     * entries with a warning.
     */
    private static DataType getDataTypeByValue(Object value) {
        if (value instanceof Integer) {
            return DataType.TYPE_INTEGER;
        }
        if (value instanceof Long) {
            return DataType.TYPE_LONG;
        }
        if (value instanceof Float) {
            return DataType.TYPE_FLOAT;
        }
        if (value instanceof String) {
            return DataType.TYPE_STRING;
        }
        if (value instanceof Boolean) {
            return DataType.TYPE_BOOLEAN;
        }
        return DataType.TYPE_OTHER;
    }

    /**
     * Returns the cached store if the name was opened before, whatever type is passed now.
     * Otherwise it opens the store in private mode (0), using device-protected storage when type
     * is 1 and the given context for any other value, then caches it.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context context, String name, int type) {
        SharedPreferences sharedPreferences;
        synchronized (MigrateSpDataUtil.class) {
            Iterator<Map.Entry<String, SharedPreferences>> it = sInstanceMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SharedPreferences> entry = it.next();
                if (name.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
            Context spContext = context;
            // type 1 means device protected storage
            if (type == 1) {
                spContext = context.createDeviceProtectedStorageContext();
            }
            SharedPreferences newPreferences = spContext.getSharedPreferences(name, 0);
            sInstanceMap.put(name, newPreferences);
            sharedPreferences = newPreferences;
        }
        return sharedPreferences;
    }

    private static Uri getProviderUri(Context context) {
        String pkg = context.getPackageName();
        Log.i(TAG, "current package is: " + pkg);
        String authority = "com.huawei.hwvoipservice.component";
        String path = "dataMigrate";
        if ("com.huawei.hwvoipservice".equals(pkg)) {
            authority = "com.huawei.meetime.dataMigration";
            path = "data_migration";
        }
        return Uri.parse("content://" + authority).buildUpon().appendPath(path).build();
    }

    /**
     * Fire-and-forget provider call on the same URI the migration uses. The returned Bundle is
     * discarded and every exception is logged and swallowed, so the caller never learns of a
     * failure.
     */
    public static void callMeeTimeMethod(Context context, String method, Bundle data) {
        Log.i(TAG, "callMeeTimeMethod, method=" + method);
        if (context == null || TextUtils.isEmpty(method)) {
            Log.e(TAG, "callMeeTimeMethod fail, context or method is invalid.");
            return;
        }
        Uri uri = getProviderUri(context);
        try {
            context.getContentResolver().call(uri, method, (String) null, data);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "callMeeTimeMethod fail, IllegalArgumentException.");
        } catch (SecurityException e) {
            Log.e(TAG, "callMeeTimeMethod fail, SecurityException.");
        } catch (Exception e) {
            Log.e(TAG, "callMeeTimeMethod fail, Exception.");
        }
    }
}

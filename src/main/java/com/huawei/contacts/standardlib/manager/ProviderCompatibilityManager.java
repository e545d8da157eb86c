/*
 * Reads the first row of a content-provider feature URI into a static map from column name to
 * string value, and each public check compares one entry of that map with "1" or "2". The map is
 * loaded in one of two ways: loadHwProviderFeature loads it ahead of time on ContactsThreadPool,
 * or the getFeature variants start a background load when they find it null and return null, so
 * early checks answer false. getFeatureForCallLog instead loads on the calling thread. The map is
 * shared static state and is replaced only when the query returns a row, so a failed query leaves
 * it as it was and later calls retry.
 */
package com.huawei.contacts.standardlib.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.DbUtils;

import java.util.HashMap;
import java.util.Optional;

/**
 * 查询独立HwProvider信息的接口
 *
 */
public class ProviderCompatibilityManager {
    /**
     * Callback run on a pool thread after a load started by getFeature(context, key, listener)
     * ends with a non-null map.
     */
    public interface ProviderFeatureQueryListener {
        void onProvierFeatureQueryFinished();
    }

    private static final String TAG = "ProviderCompatibilityManager";
    /**
     * Queried with a null projection, so every column of the returned row becomes a feature entry
     * keyed by its column name.
     */
    private static final String CONTACTS_FEATURE_URI_STR = "content://com.android.contacts/feature";
    /**
     * 是否支持回收站功能。开启为1，支持同步为2
     */
    private static final String IS_SUPPORT_RECYCLE = "is_support_recycle";
    private static final String IS_SUPPORT_MEETIME_CALL_TYPE = "is_support_meetime_calllog_type";
    private static final String IS_SUPPORT_MEETIME_DETAIL_TIPS = "is_support_meetime_detail_tips";
    private static final String IS_SUPPORT_MEETIME_EMERGENCY_CALL = "is_support_meetime_emergency_call";
    private static final String SUPPORT_CAAS_COLUMN_NAME = "is_support_caas";
    private static final String RECYCLE_ENDABLED = "1";
    private static final String RECYCLE_SUPPORT_SYNC_ENABLE = "2";
    private static final String ENABLE = "1";
    private static final String IS_PAD_SUPPORT_VIBRATION_FEATURE = "is_pad_support_vibration";
    private static final String FEATURE_NAME_LOG_COLLECT = "log_collect";
    private static final String IS_MEETIME_SUPPORT_MULTI_NUMEBR_MULTI_ACCOUNT =
            "is_meetime_support_multi_number_multi_account";
    /**
     * Cache shared by all lookups: null until a query returns a row, assigned on pool or caller
     * threads and read by any caller.
     */
    private static HashMap<String, String> sHashMapFeatrues = null;

    /**
     * Copies each column of the first row into a new map, using "" as the fallback value,
     * publishes the map, closes the cursor, then notifies the listener if one was given.
     */
    private static void loadFeatureInner(Context context, ProviderFeatureQueryListener listener) {
        Uri uriFeature = Uri.parse(CONTACTS_FEATURE_URI_STR);
        Cursor cursorFeature = DbUtils.query(TAG,"loadFeatureInner", context.getContentResolver(),
                new DbUtils.QueryParam(uriFeature, null, null, null, null))
                .orElse(null);
        if (cursorFeature != null) {
            // An empty result leaves the existing map untouched.
            if (CursorHelperKt.moveToFirstSafely(cursorFeature)) {
                HashMap<String, String> hashMapFeatrues = new HashMap<>();
                int countColumns = cursorFeature.getColumnCount();
                for (int i = 0; i < countColumns; i++) {
                    String columnName = cursorFeature.getColumnName(i);
                    String value = CursorHelperKt.getStringSafely(cursorFeature, i, "");
                    hashMapFeatrues.put(columnName, value);
                }
                // Assigned only after the map is fully filled, so readers see either the previous
                // reference or the complete new map.
                sHashMapFeatrues = hashMapFeatrues;
            }
        }
        CloseUtils.closeQuietly(cursorFeature);
        //上一步加载完成后，监听器注册进来的是null,会npe，所以这里处理一下
        Optional.ofNullable(sHashMapFeatrues).ifPresent(feature -> {
            // This fires whenever a map exists after this attempt, including one loaded by an
            // earlier call; a failed query with no earlier map never notifies.
            Optional.ofNullable(listener).ifPresent(ProviderFeatureQueryListener::onProvierFeatureQueryFinished);
        });
    }

    /**
     * load provider feature
     */
    public static void loadHwProviderFeature(Context context) {
        // Preload with no listener; checks made before it finishes get null from getFeature and so
        // answer false.
        ContactsThreadPool.getInstance().execute(() -> {
            loadFeatureInner(context, null);
        });
    }

    /**
     * Returns null for a null context or key, for an absent key, or while the map is unloaded; in
     * that last case it logs and schedules a load that will notify the listener, and each such
     * call schedules another load.
     */
    private static String getFeature(Context context, String key, ProviderFeatureQueryListener listener) {
        if (context == null || key == null) {
            return null;
        }
        if (sHashMapFeatrues == null) {
            Log.error(TAG, "getFeature sHashMapFeatrues == null");
            ContactsThreadPool.getInstance().execute(() -> {
                loadFeatureInner(context, listener);
            });
            return null;
        }
        return sHashMapFeatrues.get(key);
    }

    /**
     * Same as the listener variant but without logging; the load runs asynchronously, so the
     * re-read below may still see null on the first call.
     */
    private static String getFeature(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        if (sHashMapFeatrues == null) {
            ContactsThreadPool.getInstance().execute(() -> {
                if (context != null) {
                    loadFeatureInner(context, null);
                }
            });
        }
        return sHashMapFeatrues != null ? sHashMapFeatrues.get(key) : null;
    }

    private ProviderCompatibilityManager() {

    }

    /**
     * Loads synchronously on the caller's thread when the map is missing, so the caller blocks on
     * the provider query but can get the value on the first call.
     */
    private static String getFeatureForCallLog(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        if (sHashMapFeatrues == null) {
            loadFeatureInner(context, null);
        }
        return sHashMapFeatrues != null ? sHashMapFeatrues.get(key) : null;
    }

    /**
     * 查询是否支持回收站功能。开启为1，未开启为0
     *
     * @param context context
     * @return true 支持；false 不支持
     */
    public static boolean isSupportRecycle(Context context) {
        if (context == null) {
            return false;
        }

        // Needs both the China area and the value "1"; the value "2" yields false here, while
        // isSupportRecycleFeature accepts it.
        return (StandardAbilityManager.Companion.isChinaArea())
                && RECYCLE_ENDABLED.equals(getFeature(context, IS_SUPPORT_RECYCLE));
    }

    /**
     * Accepts "1" only in the China area but "2" in any area; for example, "2" outside China
     * returns true here and false from isSupportRecycle.
     */
    public static boolean isSupportRecycleFeature(Context context,
                                                  @Nullable ProviderFeatureQueryListener listener) {
        if (context == null) {
            return false;
        }
        String recycleSyncEnable = getFeature(context, IS_SUPPORT_RECYCLE, listener);
        boolean isSupportRecycle = StandardAbilityManager.Companion.isChinaArea()
                && RECYCLE_ENDABLED.equals(recycleSyncEnable);
        return isSupportRecycle || RECYCLE_SUPPORT_SYNC_ENABLE.equals(recycleSyncEnable);
    }

    /**
     * True only for "2", whatever the area.
     */
    public static boolean isSupportSyncRecycle(Context context) {
        if (context == null) {
            return false;
        }
        return RECYCLE_SUPPORT_SYNC_ENABLE.equals(getFeature(context, IS_SUPPORT_RECYCLE));
    }

    /**
     * 查询是否支持Meetime 的下的呼叫类型的特性标识。开启为1，未开启为0
     *
     * @param context context
     * @return true 支持；false 不支持
     */
    public static boolean isSupportMeetimeCallTypeFeature(Context context) {
        // The provider value is consulted only when cut mode holds; otherwise the result is false
        // without a lookup or load.
        if (MeetimeFeatureManager.isMeetimeCutMode() && context != null) {
            return ENABLE.equals(getFeature(context, IS_SUPPORT_MEETIME_CALL_TYPE));
        }
        return false;
    }

    /**
     * 查询是否支持Meetime 下历史详情页的增强功能。开启为1，未开启为0
     *
     * @param context context
     * @return true 支持；false 不支持
     */
    public static boolean isSupportMeetimeDetailTipsFeature(Context context) {
        if (context != null && MeetimeFeatureManager.isSupportHiCall()) {
            return ENABLE.equals(getFeature(context, IS_SUPPORT_MEETIME_DETAIL_TIPS));
        }
        return false;
    }

    /**
     * 返回是否支持caas
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        // No null check is needed here, because getFeature returns null for a null context and the
        // result is then false.
        return ENABLE.equals(getFeature(context, SUPPORT_CAAS_COLUMN_NAME));
    }

    /**
     * 查询是否Meetime支持多号码多帐号。为1时支持
     *
     * @param context context
     * @return true 支持；false 不支持
     */
    public static boolean isMeetimeSupportMultiNumberMultiAccount(Context context) {
        return ENABLE.equals(getFeature(context, IS_MEETIME_SUPPORT_MULTI_NUMEBR_MULTI_ACCOUNT));
    }

    /**
     * 查询是否Pad支持震动功能。为1时支持，为0时不支持
     *
     * @param context context
     * @return true 支持；false 不支持
     */
    public static boolean isPadSupportVibrationFeature(Context context) {
        return ENABLE.equals(getFeature(context, IS_PAD_SUPPORT_VIBRATION_FEATURE));
    }

    /**
     * 查询是否Meetime支持多号码多帐号（通话记录使用，特性未加载时同步加载）。为1时支持
     *
     * @param context context
     * @return true 支持；false 不支持
     */
    public static boolean isMeeTimeSupportMultiNumberMultiAccountForCallLog(Context context) {
        // Uses the synchronous lookup, so it may block on the provider query while the map is
        // unloaded.
        return ENABLE.equals(getFeatureForCallLog(context, IS_MEETIME_SUPPORT_MULTI_NUMEBR_MULTI_ACCOUNT));
    }

    /**
     * isSupportLogCollect
     *
     * @param context context
     * @return true 支持；false 不支持
     */
    public static boolean isSupportLogCollect(Context context) {
        return ENABLE.equals(getFeature(context, FEATURE_NAME_LOG_COLLECT));
    }

    /**
     * 查询是否在通话记录详情显示紧急呼叫文案。开启为1，未开启为0
     * @param context context
     * @return true 能正常显示；false 不显示
     */
    public static boolean isSupportMeetimeEmergencyCallFeature(Context context) {
        if (context != null && MeetimeFeatureManager.isSupportMeetime()) {
            return ProviderCompatibilityManager.ENABLE.equals(getFeature(context, IS_SUPPORT_MEETIME_EMERGENCY_CALL));
        }
        return false;
    }
}

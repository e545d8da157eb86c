/*
 * Exposes a stored status row, a privacy row, a debug-mode row and an in-memory table of feature
 * flags to other apps as a content provider. The status and debug tables share one database helper
 * and the privacy table uses another. A static UriMatcher maps each request path to one of four
 * codes, and query, insert, delete and update switch on that code. Writes notify the requested
 * URI, and status and privacy updates also push the new values into shared preferences and system
 * Settings. An unconfirmed privacy update on the isFromOobe path, when Settings already held the
 * cancel flag, can trigger data deletion through LoginUtils.
 */
package com.huawei.meetime.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.HiServiceApplication;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * CaasHiCallStatusProvider
 */
public class CaasHiCallStatusProvider extends ContentProvider {

    /**
     * HiCall 使用的 Authority
     */
    public static final String AUTHORITY_HICALL = "com.huawei.meetime.hicall";
    /**
     * Method name accepted by call; it is also the key of the boolean in the returned Bundle.
     */
    private static final String CHECK_CONTACTS_PROVIDER_PERMISSION = "checkContactsProviderPermission";

    /**
     * 隐私信息查询Uri
     */
    public static final Uri CAAS_PRIVACY_URI =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().appendPath("caas_privacy").build();

    /**
     * HiCall打开,关闭按钮状态的变动Uri
     */
    public static final Uri CAAS_HICALL_STATUS_URI =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().appendPath("caas_hicall_status").build();

    /**
     * HiCall打开,关闭状态的查询Uri
     */
    public static final Uri CAAS_HICALL_ENABLE_STATUS_URI =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().appendPath("caas_hicall_enable_status").build();
    /**
     * This path is not registered with sUriMatcher, so it only works as a notification key:
     * updatePrivacyStatusCache notifies it when an isFromOobe update confirms privacy.
     */
    public static final Uri CAAS_HICALL_PRIVACY_STATUS_URI =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().appendPath("caas_hicall_privacy_status").build();

    /**
     * 查询设备是否为调试模式的Uri
     */
    public static final Uri CAAS_ABILITY_DEBUG_URI =
            Uri.parse("content://" + AUTHORITY_HICALL).buildUpon().appendPath("caas_ability_debug").build();

    private static final String TAG = "CaasHiCallStatusProvider";
    /**
     * Match codes for the four registered paths, numbered consecutively from 1000 (1000 privacy,
     * 1001 status, 1002 features, 1003 debug); UriMatcher.NO_MATCH is -1, so an unmatched URI
     * never collides with them.
     */
    private static final int CAAS_PRIVACY = 1000;
    private static final int CAAS_HICALL_STATUS = CAAS_PRIVACY + 1;
    private static final int CAAS_FEATURES = CAAS_HICALL_STATUS + 1;
    private static final int CAAS_ABILITY_DEBUG = CAAS_FEATURES + 1;


    /**
     * Only an initial capacity hint for sSupportFeature; the HashMap resizes as its twelve entries
     * are added.
     */
    private static final int FEATURES_SIZE = 1;

    /**
     * Helper for the caas_privacy table, set in onCreate; it is null when getInstance returns an
     * empty Optional, and then privacy reads return null and writes change nothing.
     */
    private CaasPrivacyDatabaseHelper mPrivacyDbHelper = null;

    /**
     * Helper shared by the caas_hicall_status and caas_ability_debug tables, with the same null
     * handling as mPrivacyDbHelper.
     */
    private CaasStatusDatabaseHelper mCaasStatusDbHelper = null;

    /**
     * Each feature key becomes a column name of the one-row features cursor and a key passed to
     * saveSupportFeature.
     */
    private static final String IS_SUPPORT_HICALL_OVERSEA = "is_support_hicall_oversea";

    private static final String IS_SUPPORT_CALL_REMINDER = "is_support_call_reminder";

    private static final String IS_SUPPORT_FIELD_ENABLE_HICALL_MANUALLY = "is_support_field_enable_hicall_manually";

    private static final String IS_SUPPORT_ONLINE_SEARCH = "is_support_online_search";

    private static final String IS_SUPPORT_SYNC_PHOTO = "is_support_sync_photo";

    private static final String IS_SUPPORT_MESSAGE_SWITCH = "is_support_message_switch";

    private static final String IS_SUPPORT_LOGIN_STATUS = "is_support_login_status";

    private static final String IS_SUPPORT_REMOVE_DEVICE = "is_support_remove_device";

    private static final String IS_SUPPORT_MEDIA_EFFECT = "is_support_media_effect";

    private static final String IS_SUPPORT_HA_REPORT = "is_support_hianalytics_report";

    private static final String IS_SUPPORT_CONTACTS_PROVIDER_PERMISSION = "is_support_contacts_provider_permission";

    private static final String IS_SUPPORT_MODIFY_SAME_VIBRATION = "is_support_modify_same_vibration";

    /**
     * Flag values are strings, so each column of the features cursor holds the text "1" or "0"
     * rather than an integer.
     */
    private static final String ENABLE = "1";

    private static final String DISABLE = "0";

    /**
     * Built once in the static block; only four paths map to codes, and every other path under the
     * authority, including the enable-status and privacy-status notification paths, gives
     * NO_MATCH.
     */
    private static UriMatcher sUriMatcher;

    /**
     * The projection maps pass each allowed column through unchanged; SQLiteQueryBuilder uses them
     * to limit the columns a caller may request and to expand a null projection to every listed
     * column.
     */
    private static Map<String, String> sCaasStatusProjectionMap;

    private static Map<String, String> caasAbilityDebugProjectionMap;

    private static Map<String, String> sCaasPrivacyProjectionMap;

    /**
     * Feature flags served on the features path. All but the HA report flag are fixed at ENABLE;
     * that one follows AppConfig and is recomputed when the features path is updated. Being
     * static, the map is shared by every provider instance and by setSupportFeatureToSettings.
     */
    private static Map<String, String> sSupportFeature;

    /**
     * 隐私确认状态在 Settings 中的键名
     */
    private static final String HI_CALL_IS_PRIVACY_CONFIRMED_SETTINGS = "hicall_is_privacy_confirmed";

    /**
     * 表示当前隐私未确认
     */
    private static final int HI_CALL_PRIVACY_NOT_AGREE = 0;

    /**
     * 表示当前隐私确认
     */
    private static final int HI_CALL_PRIVACY_AGREE = 1;

    /**
     * hicall id
     */
    public static final int HICALLSTATUS_ID = 1;

    /**
     * 隐私确认数据库没有取消授权
     */
    public static final int PRIVACY_IS_NOT_CANCEL = 0;

    /**
     * 隐私确认数据库取消授权
     */
    public static final int PRIVACY_IS_CANCEL = 1;

    /**
     * 隐私协议版本信息
     */
    public static final String PRIVACY_VERSION = "8.0";

    /**
     * 欧洲以及第二中心的隐私协议版本信息
     */
    public static final String PRIVACY_VERSION_SECOND_CENTER = "2.0";

    /**
     * 俄罗斯的隐私协议版本信息
     */
    public static final String PRIVACY_VERSION_RUSSIA = "2.0";

    /**
     * 欧洲的隐私协议版本信息
     */
    public static final String PRIVACY_VERSION_EUROPE = "2.0";

    private static final int INITIALCAPACITY = 16;

    static {
        // The static block runs before any provider method or setSupportFeatureToSettings can
        // touch these tables, and nothing later reassigns them.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY_HICALL, "caas_privacy", CAAS_PRIVACY);
        sUriMatcher.addURI(AUTHORITY_HICALL, "caas_hicall_status", CAAS_HICALL_STATUS);
        sUriMatcher.addURI(AUTHORITY_HICALL, "features", CAAS_FEATURES);
        sUriMatcher.addURI(AUTHORITY_HICALL, "caas_ability_debug", CAAS_ABILITY_DEBUG);
        // Anonymous HashMap subclass filled by an instance initialiser; it declares
        // serialVersionUID because it inherits Serializable from HashMap.
        sSupportFeature = new HashMap<String, String>(FEATURES_SIZE) {
            private static final long serialVersionUID = 7400780178978305905L;

            {
                put(IS_SUPPORT_FIELD_ENABLE_HICALL_MANUALLY, ENABLE);
                put(IS_SUPPORT_REMOVE_DEVICE, ENABLE);
                put(IS_SUPPORT_ONLINE_SEARCH, ENABLE);
                put(IS_SUPPORT_MEDIA_EFFECT, ENABLE);
                put(IS_SUPPORT_MESSAGE_SWITCH, ENABLE);
                put(IS_SUPPORT_SYNC_PHOTO, ENABLE);
                put(IS_SUPPORT_CALL_REMINDER, ENABLE);
                put(IS_SUPPORT_HICALL_OVERSEA, ENABLE);
                put(IS_SUPPORT_LOGIN_STATUS, ENABLE);
                put(IS_SUPPORT_CONTACTS_PROVIDER_PERMISSION, ENABLE);
                put(IS_SUPPORT_MODIFY_SAME_VIBRATION, ENABLE);
                // The only flag computed rather than fixed; AppConfig is read here at class load
                // and again in update for the features path.
                put(IS_SUPPORT_HA_REPORT, AppConfig.getInstance().isSupportHaOnReport() ? ENABLE : DISABLE);
            }
        };
        sCaasPrivacyProjectionMap = new HashMap<>(INITIALCAPACITY);
        sCaasPrivacyProjectionMap.put("_id", "_id");
        sCaasPrivacyProjectionMap.put("privacyVersion", "privacyVersion");
        sCaasPrivacyProjectionMap.put("privacyConfirmed", "privacyConfirmed");
        sCaasPrivacyProjectionMap.put("piplConfirmed", "piplConfirmed");
        sCaasPrivacyProjectionMap.put("privacyTimeStamp", "privacyTimeStamp");
        sCaasStatusProjectionMap = new HashMap<>(INITIALCAPACITY);
        sCaasStatusProjectionMap.put("_id", "_id");
        sCaasStatusProjectionMap.put("hiCall_enable", "hiCall_enable");
        sCaasStatusProjectionMap.put("hiCall_registered", "hiCall_registered");
        sCaasStatusProjectionMap.put("hiCall_nick_name", "hiCall_nick_name");
        sCaasStatusProjectionMap.put("hiCall_registed_phonenum", "hiCall_registed_phonenum");
        sCaasStatusProjectionMap.put("hicall_registering_background", "hicall_registering_background");
        sCaasStatusProjectionMap.put("hicall_enable_manually", "hicall_enable_manually");
        sCaasStatusProjectionMap.put("hicall_enable_message", "hicall_enable_message");
        sCaasStatusProjectionMap.put("hicall_phone_number_country_iso", "hicall_phone_number_country_iso");
        sCaasStatusProjectionMap.put("hicall_login_status", "hicall_login_status");
        caasAbilityDebugProjectionMap = new HashMap<>(INITIALCAPACITY);
        caasAbilityDebugProjectionMap.put("_id", "_id");
        caasAbilityDebugProjectionMap.put("hicall_ability_debug_mode", "hicall_ability_debug_mode");
    }

    @Override
    public boolean onCreate() {
        LogUtils.debug(TAG, "CaasHiCallStatusProvider onCreate start");
        Optional<CaasStatusDatabaseHelper> optionalCaasStatusDatabaseHelper =
                CaasStatusDatabaseHelper.getInstance(getContext());
        mCaasStatusDbHelper = optionalCaasStatusDatabaseHelper.orElse(null);
        Optional<CaasPrivacyDatabaseHelper> optionalCaasPrivacyDatabaseHelper =
                CaasPrivacyDatabaseHelper.getInstance(getContext());
        mPrivacyDbHelper = optionalCaasPrivacyDatabaseHelper.orElse(null);
        if (mCaasStatusDbHelper == null || mPrivacyDbHelper == null) {
            return false;
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (!TextUtils.isEmpty(method)) {
            LogUtils.info(TAG, "method: " + method);
            if (CHECK_CONTACTS_PROVIDER_PERMISSION.equals(method)) {
                boolean isGrant = PermissionManager.getInstance(getContext())
                        .checkSelfPermission(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS);
                LogUtils.info(TAG, "call: checkContactsProviderPermission: isGrant:" + isGrant);
                result.putBoolean(method, isGrant);
            } else {
                LogUtils.info(TAG, "other method");
            }
        }
        return result;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int match = sUriMatcher.match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (match) {
            case CAAS_HICALL_STATUS:
                qb.setTables("caas_hicall_status");
                qb.setProjectionMap(sCaasStatusProjectionMap);
                return Optional.ofNullable(mCaasStatusDbHelper).map(dbHelper -> qb.query(dbHelper.getReadableDatabase(),
                        projection, "_ID = ?", new String[] {String.valueOf(HICALLSTATUS_ID)},
                        null, null, sortOrder)).orElse(null);
            // Builds a one-row cursor whose columns are the feature keys. Keys are copied to an
            // array once and values are read in that same array order, so column i always holds
            // the value of key i even though HashMap order is unspecified. With the current twelve
            // entries the cursor has twelve columns and one row such as "1", "1", ..., "0".
            case CAAS_FEATURES:
                int size = sSupportFeature.keySet().size();
                String[] featuresKeys = new String[size];
                sSupportFeature.keySet().toArray(featuresKeys);
                MatrixCursor matrixCursor = new MatrixCursor(featuresKeys);
                MatrixCursor.RowBuilder newRow = matrixCursor.newRow();
                for (int i = 0; i < size; i++) {
                    String key = featuresKeys[i];
                    newRow.add(sSupportFeature.get(key));
                }
                return matrixCursor;
            case CAAS_PRIVACY:
                qb.setTables("caas_privacy");
                qb.setProjectionMap(sCaasPrivacyProjectionMap);
                return Optional.ofNullable(mPrivacyDbHelper).map(dbHelper -> qb.query(dbHelper.getReadableDatabase(),
                        projection, "_ID = ?", new String[] {String.valueOf(HICALLSTATUS_ID)},
                        null, null, sortOrder)).orElse(null);
            // Debug rows live in the status database helper, not in a helper of their own.
            case CAAS_ABILITY_DEBUG:
                qb.setTables("caas_ability_debug");
                qb.setProjectionMap(caasAbilityDebugProjectionMap);
                return Optional.ofNullable(mCaasStatusDbHelper).map(dbHelper -> qb.query(dbHelper.getReadableDatabase(),
                        projection, "_ID = ?", new String[] {String.valueOf(HICALLSTATUS_ID)},
                        null, null, sortOrder)).orElse(null);
            default:
                LogUtils.error(TAG, "query, invalid request uri");
                return null;
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long rowId = 0;
        int match = sUriMatcher.match(uri);
        switch (match) {
            case CAAS_HICALL_STATUS:
                if (mCaasStatusDbHelper != null) {
                    rowId = mCaasStatusDbHelper.getWritableDatabase()
                            .insert("caas_hicall_status", null, values);
                    if (rowId > 0) {
                        // Status inserts also refresh the cached enable state and notify the
                        // enable-status URI before the generic notification below.
                        notifyHiCallEnableStatusUri(values);
                    }
                }
                break;
            case CAAS_PRIVACY:
                if (mPrivacyDbHelper != null) {
                    rowId = mPrivacyDbHelper.getWritableDatabase()
                            .insert("caas_privacy", null, values);
                }
                break;
            case CAAS_ABILITY_DEBUG:
                if (mCaasStatusDbHelper != null) {
                    rowId = mCaasStatusDbHelper.getWritableDatabase()
                            .insert("caas_ability_debug", null, values);
                }
                break;
            default:
                break;
        }
        if (rowId > 0) {
            Optional.ofNullable(getContext()).ifPresent(context -> {
                context.getContentResolver().notifyChange(uri, null);
            });
            return Uri.withAppendedPath(uri, String.valueOf(rowId));
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        int uriTpye = sUriMatcher.match(uri);
        switch (uriTpye) {
            case CAAS_HICALL_STATUS:
                if (mCaasStatusDbHelper != null) {
                    count = mCaasStatusDbHelper.getWritableDatabase()
                            .delete("caas_hicall_status", selection, selectionArgs);
                }
                break;
            case CAAS_PRIVACY:
                if (mPrivacyDbHelper != null) {
                    count = mPrivacyDbHelper.getWritableDatabase()
                            .delete("caas_privacy", selection, selectionArgs);
                }
                break;
            default:
                LogUtils.error(TAG, "delete, invalid request uri");
                return count;
        }

        Optional.ofNullable(getContext()).ifPresent(context -> {
            context.getContentResolver().notifyChange(uri, null);
        });
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        int count = 0;
        // Null values return 0 before any matching. Each matched path notifies the request URI
        // afterwards, whatever the count.
        if (uri == null || values == null) {
            return count;
        }
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case CAAS_PRIVACY:
                count = updatePrivacyStatusVersion(values);
                break;
            case CAAS_HICALL_STATUS:
                count = updateHiCallStatus(uri, values);
                break;
            // The features path changes no database row: it recomputes the HA report flag from
            // AppConfig, so count stays 0, yet observers are still notified and the next features
            // query sees the new value.
            case CAAS_FEATURES:
                sSupportFeature.put(IS_SUPPORT_HA_REPORT,
                    AppConfig.getInstance().isSupportHaOnReport() ? ENABLE : DISABLE);
                break;
            case CAAS_ABILITY_DEBUG:
                count = updateCaasAbilityDebug(values);
                break;
            default:
                LogUtils.error(TAG, "update, invalid request uri");
                return count;
        }
        Optional.ofNullable(getContext()).ifPresent(context -> {
            context.getContentResolver().notifyChange(uri, null);
        });
        return count;
    }

    /**
     * Updates only row _ID 1. Only when a row changed does it look at hiCall_enable: the value
     * goes to LoginUtils only if the URI carries update_hicall_enable_state=true, and the
     * enable-status notification follows on every change.
     */
    private int updateHiCallStatus(@NonNull Uri uri, @Nullable ContentValues values) {
        int count = 0;
        if (mCaasStatusDbHelper == null) {
            return count;
        }
        count = mCaasStatusDbHelper.getWritableDatabase().update("caas_hicall_status", values,
                "_ID = ?", new String[] {String.valueOf(HICALLSTATUS_ID)});
        if (count > 0) {
            boolean fromAccountChange = false;
            try {
                // getQueryParameter throws UnsupportedOperationException for opaque URIs; catching
                // it leaves fromAccountChange false so the row update still counts.
                fromAccountChange = "true".equals(uri.getQueryParameter("update_hicall_enable_state"));
            } catch (UnsupportedOperationException e) {
                LogUtils.error(TAG, "update:uri.getQueryParameter fail.");
            }
            if (values.containsKey("hiCall_enable") && fromAccountChange
                && values.getAsInteger("hiCall_enable") != null) {
                // Only the integer 1 means enabled; 0 or any other number saves false.
                boolean isEnable =
                    values.getAsInteger("hiCall_enable") == 1;
                LoginUtils.saveHiCallEnableStateInternal(getContext(), isEnable);
            }
            notifyHiCallEnableStatusUri(values);
        }
        return count;
    }

    /**
     * Does nothing unless hiCall_enable is present. The preference is written only when
     * getAsBoolean can read the value, but the enable-status URI is notified whenever the key is
     * present and a context exists, so observers can re-query even when the preference was left
     * unchanged.
     */
    private void notifyHiCallEnableStatusUri(@Nullable ContentValues values) {
        if (values != null && values.containsKey("hiCall_enable")) {
            Context context = getContext();
            if (context != null) {
                if (values.getAsBoolean("hiCall_enable") != null) {
                    SharedPreferencesUtils.putHiCallEnableState(context,
                        values.getAsBoolean("hiCall_enable"));
                }
                context.getContentResolver().notifyChange(CAAS_HICALL_ENABLE_STATUS_URI, null);
            }
        }
    }

    /**
     * Updates only row _ID 1 of the debug table with the given values; a missing helper returns 0.
     */
    private int updateCaasAbilityDebug(@Nullable ContentValues values) {
        int count = 0;
        if (mCaasStatusDbHelper == null) {
            return count;
        }
        count = mCaasStatusDbHelper.getWritableDatabase().update("caas_ability_debug", values,
                "_ID = ?", new String[] {String.valueOf(HICALLSTATUS_ID)});
        LogUtils.info(TAG, "updateCaasAbilityDebug update result count:" + count);
        return count;
    }

    /**
     * Always targets row _ID 1. Before writing, it adds defaults to the caller's ContentValues,
     * which then also reach the cache update. Example: values holding only privacyConfirmed=true
     * on the isFromOobe path are written as privacyVersion "8.0", privacyConfirmed true and
     * piplConfirmed 1.
     */
    private int updatePrivacyStatusVersion(@Nullable ContentValues values) {
        int count = 0;
        if (mPrivacyDbHelper == null) {
            return count;
        }
        SQLiteDatabase db = mPrivacyDbHelper.getWritableDatabase();
        // A missing version defaults to PRIVACY_VERSION, not to one of the region-specific
        // constants.
        if (!values.containsKey("privacyVersion")) {
            values.put("privacyVersion", PRIVACY_VERSION);
        }
        // piplConfirmed mirrors privacyConfirmed only when CaasUtil.isFromOobe is true; otherwise
        // any piplConfirmed the caller supplied is written unchanged.
        if (values.containsKey("privacyConfirmed")
            && CaasUtil.isFromOobe(getContext())) {
            boolean piplPrivacy = values.getAsBoolean("privacyConfirmed");
            int isPiplPrivacy = piplPrivacy ? HI_CALL_PRIVACY_AGREE : HI_CALL_PRIVACY_NOT_AGREE;
            values.put("piplConfirmed", isPiplPrivacy);
            LogUtils.info(TAG, "put HiCall pipl privacy is : " + isPiplPrivacy);
        }
        count = db.update("caas_privacy", values, "_ID = ?",
                new String[] {String.valueOf(HICALLSTATUS_ID)});
        // Caches are refreshed only after a row actually changed.
        if (count > 0) {
            updatePrivacyStatusCache(values);
        }

        return count;
    }

    private void updatePrivacyStatusCache(@Nullable ContentValues values) {
        // Mirrors the new privacy state into Settings and shared preferences. The timestamp
        // defaults to the current time unless the values carry privacyTimeStamp.
        // isPrivacyConfirmed starts false, so an update without privacyConfirmed still caches the
        // status as unconfirmed.
        long privacyTimeStamp = System.currentTimeMillis();
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null, update settings fail for isPrivacyConfirmed");
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        boolean isPrivacyConfirmed = false;
        // Reads the stored Settings status with default 0; only a stored value equal to
        // PRIVACY_IS_CANCEL (1) counts as cancelled.
        boolean previousOtaCancelStatus =
            SettingsValueApi.create().getPrivacyConfirmedStatus(context, 0) == PRIVACY_IS_CANCEL;
        if (values != null) {
            if (values.containsKey("privacyConfirmed")
                && values.getAsBoolean("privacyConfirmed") != null) {
                // savePrivacyConfirmedStatus is called while the log message is built, so building
                // that message is what writes 1 for confirmed and 0 otherwise to Settings.
                isPrivacyConfirmed = values.getAsBoolean("privacyConfirmed");
                LogUtils.info(TAG, "contain key isPrivacyConfirmed : " + isPrivacyConfirmed
                    + " update settings database result: "
                    + SettingsValueApi.create().savePrivacyConfirmedStatus(context, isPrivacyConfirmed ? 1 : 0));
                // The pipl preference is set to true only here; a later refusal does not reset it.
                if (isPrivacyConfirmed) {
                    SharedPreferencesUtils.savePiplStatus(context, true);
                }
            }
            if (values.containsKey("privacyTimeStamp")
                && values.getAsLong("privacyTimeStamp") != null) {
                privacyTimeStamp = values.getAsLong("privacyTimeStamp");
            }
            SharedPreferencesUtils.savePrivacyStatus(isPrivacyConfirmed, privacyTimeStamp);
            boolean isFromOobe = CaasUtil.isFromOobe(context);
            // Privacy-status observers are notified only for a confirmation on the isFromOobe
            // path.
            if (isFromOobe && isPrivacyConfirmed) {
                contentResolver.notifyChange(CAAS_HICALL_PRIVACY_STATUS_URI, null);
            }
            LogUtils.debug(TAG, "updatePrivacyStatusCache, fromOobe:" + isFromOobe + " isConfirmed:" + isPrivacyConfirmed);
            if (isFromOobe) {
                // The region protocol gets the Settings metadata value when confirmed and an empty
                // string otherwise.
                SharedPreferencesUtils
                    .saveRegionProtocol(context, isPrivacyConfirmed ? SettingsValueApi.create().getMetaDateValue(context) : "");
                // The previous OTA cancel state is read from Settings before
                // savePrivacyConfirmedStatus above has run, so it reflects the value stored before
                // this update.
                clearDataWhenOtaCancelPrivacy(context, isPrivacyConfirmed, previousOtaCancelStatus);
            }
        }
    }

    /**
     * otaCancelPrivacy
     *
     * @param context context
     * @param isConfirmed isConfirmed
     * @param previousOtaCancelStatus previousOtaCancelStatus
     */
    private void clearDataWhenOtaCancelPrivacy(@NonNull Context context, boolean isConfirmed,
        boolean previousOtaCancelStatus) {
        // Acts only when Settings held the cancel flag before this update and the new state is
        // unconfirmed; every other combination just logs. Example: previous status 1 with
        // isConfirmed false enters the branch, while previous 0 or isConfirmed true does nothing.
        boolean isUnlock = LoginUtils.isUserUnlocked(context);
        LogUtils.debug(TAG, "otaCancelPrivacy, unlock:" + isUnlock
                + " previous:" + previousOtaCancelStatus + " current:" + isConfirmed);
        if (previousOtaCancelStatus && !isConfirmed) {
            // The migration flag is set to finished first, whatever the lock state.
            if (!SharedPreferencesUtils.isHicallMigrateState(context)) {
                LogUtils.warn(TAG, "otaCancelPrivacy then finish migrate flag");
                SharedPreferencesUtils.saveHicallDataMigrate(context, true);
            }
            // When the user is unlocked the data is cleared now; otherwise only the OTA cancel
            // flag 1 is written to Settings.
            if (isUnlock) {
                // hmsInfo is read once and captured by the task, so the Settings copy and the
                // later job decision use the same value.
                String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
                SettingsValueApi.create().saveOtaUnregisterAccount(context, hmsInfo);
                HiServiceApplication application = HiServiceApplication.getInstance();
                if (application != null) {
                    // The posted task submits the work to ThreadExecutor, so
                    // deleteDataForDeviceDeleted does not run inside this update call; the sync
                    // job is scheduled only when hmsInfo is non-empty.
                    application.postTask(() -> {
                        ThreadExecutor.getInstance().execute(() -> {
                            LogUtils.debug(TAG, "otaCancelPrivacy, task run");
                            LoginUtils.deleteDataForDeviceDeleted(context, false);
                            if (!TextUtils.isEmpty(hmsInfo)) {
                                HiServiceApplication.addSyncOtaDeleteDeviceInfoJobScheduler(context);
                            }
                        });
                    });
                } else {
                    // Without an application instance nothing is deleted or scheduled, although
                    // the migration flag and the Settings copy have already been written.
                    LogUtils.error(TAG, "otaCancelPrivacy, post task failed for not get app instance");
                }
            } else {
                SettingsValueApi.create().saveOtaCancelPrivacy(context, 1);
            }
        }
    }

    /**
     * setSupportFeatureToSettings
     * To set whether the feature is supported to settings keys-values
     *
     * @param context   context
     */
    public static void setSupportFeatureToSettings(Context context) {
        // Static, so it runs without a provider instance; it copies the whole feature map,
        // including the HA report value as last computed, into Settings through SettingsValueApi.
        // A null context only logs.
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }

        if (sSupportFeature == null) {
            LogUtils.error(TAG, "supportFeature is null");
            return;
        }
        SettingsValueApi settingsValueApi = SettingsValueApi.create();
        settingsValueApi.saveSupportFeature(context, sSupportFeature);
    }
}

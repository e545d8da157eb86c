/*
 * Sends official-account requests to a remote register service and keeps a local per-user table of
 * official accounts in step with the answers. The request methods follow one pattern: check the
 * arguments, fetch the register service from CaasServicePoolAdapter, fill a data object with this
 * user's account id, device type and device id, serialize it with GsonUtils, and call
 * userCommonRequest with a path constant and a callback. The table methods all go through
 * generateOfficialAccountUri and select rows by official_account_id. insertOfficialAccountsIntoDb
 * serializes batch writes on LOCK_INSERT_OFFICIALS. The volatile isTryingRequestAccount flag lets
 * only one by-id lookup run at a time, and callbacks or failure paths clear it.
 */
package com.huawei.himsg.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.callback.AllOfficialRequestCallback;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.callback.SingleOfficialRequestCallback;
import com.huawei.himsg.official.DeviceInfoEntity;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.model.BeidouPrivacyUpdateData;
import com.huawei.himsg.official.model.BindOfficialAccountData;
import com.huawei.himsg.official.model.EnableOfficialAccountData;
import com.huawei.himsg.official.model.MeetimeAccountSearchData;
import com.huawei.himsg.official.model.OfficialAccountQueryByIdData;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Every member is static and the class has no instance fields, so the single instance handed out
 * by getInstance carries no state; callers may use the static methods directly.
 */
public class OfficialAccountDbManager {
    private static final String TAG = OfficialAccountDbManager.class.getSimpleName();

    /**
     * 更新隐私相关信息
     */
    private static final String BEIDOU_PRIVACY_UPDATE =
            "/dsc-beidouProxy-service/v1/updatePrivacyStatementInfo";

    /**
     * Request path sent to the register service by bindOfficialAccount, the only user of this
     * constant.
     */
    private static final String BIND_OFFICIAL_ACCOUNT =
            "/dsc-moam-service/v1/officialAccount/bindOfficialAccount";

    /**
     * 获取单个账号详细信息
     */
    private static final String OFFICIAL_ACCOUNT_QUERY =
            "/dsc-moam-service/v1/officialAccountQueryById";

    /**
     * 获取当前用户所绑定的全部官方账号信息
     */
    private static final String MEETIME_OFFICIAL_SEARCH =
            "/dsc-moam-service/v2/meetimeAccountSearch";

    /**
     * Request path used by enableOfficialAccount for both enabling and disabling; the operation
     * type in the body tells the two apart.
     */
    private static final String ENABLE_OFFICIAL_ACCOUNT =
            "/dsc-moam-service/v1/officialAccount/enableOfficialAccount";

    private static final int REQUEST_AVATAR = 1;
    /**
     * Prefix of the per-account preference key; getServiceAccountFirstOnlineSpName appends the
     * official account id, so the id "abc" gives the key "is_first_user_onlineabc".
     */
    private static final String IS_FIRST_TIME_USER_ONLINE = "is_first_user_online";
    /**
     * Written into the version column when the incoming account data has a null version, so the
     * stored column never holds null from this path.
     */
    private static final String DEFAULT_REQUEST_VERSION = "0";

    /**
     * Selection suffix paired with a one-element selection-args array; each query, update and
     * delete in this class builds "official_account_id =? " with it.
     */
    private static final String EQUAL_TO = " =? ";

    /**
     * Monitor for insertOfficialAccountsIntoDb, so that the query, delete and insert steps of one
     * batch don't interleave with those of another batch.
     */
    private static final Object LOCK_INSERT_OFFICIALS = new Object();

    /**
     * 是否正在去拉取账号信息的标志位
     */
    private static volatile boolean isTryingRequestAccount = false;

    /**
     * 构造方法
     */
    private OfficialAccountDbManager() {
    }

    /**
     * 获取tag
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * <pre>绑定公众号账号</pre>
     *
     * @param officialAccountId official Account Id
     * @param optType           Operation type
     * @param callback          official Callback
     */
    public static void bindOfficialAccount(String officialAccountId, int optType, OfficialCallback callback) {
        // optType must be exactly 2. Any other value, an empty id or a null callback is logged and
        // dropped, and the callback is never invoked, so the caller gets no answer at all.
        if (TextUtils.isEmpty(officialAccountId) || callback == null || optType != 2) {
            LogUtils.error(TAG, "bindOfficialAccount Invalid parameter, optType is:" + optType);
            return;
        }

        // When the register service is not available the request is dropped after logging, again
        // without calling the callback.
        ICaasRegisterService registerClientService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerClientService == null) {
            LogUtils.error(TAG, "bindOfficialAccount fail for unbind service");
            return;
        }

        // The request body identifies the current user and this device. The same three fields
        // start every request built in this class.
        BindOfficialAccountData bindOfficialAccountData = new BindOfficialAccountData();
        bindOfficialAccountData.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        bindOfficialAccountData.setDeviceType(AccountUtils.getDeviceType());
        bindOfficialAccountData.setDeviceId(TelephonyUtil.getDeviceId());
        bindOfficialAccountData.setOfficialAccountId(officialAccountId);
        bindOfficialAccountData.setOptType(optType);

        // Numbers to bind come from RegisterModeUtils. When that list is null or empty, a new list
        // holding only the account's own phone number is used, so the body always carries at least
        // one entry.
        List<String> contactList = RegisterModeUtils.getContactNumberList(AppHolder.getInstance().getContext());
        BindOfficialAccountData.PhoneListBean phoneListBean = new BindOfficialAccountData.PhoneListBean();
        if (CollectionHelper.isEmpty(contactList)) {
            contactList = new ArrayList<>();
            contactList.add(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        }

        phoneListBean.setPhoneNoList(contactList);
        bindOfficialAccountData.setBindConfig(phoneListBean);
        // The caller's callback goes straight to the service unwrapped, so it receives the raw
        // service result.
        String jsonData = GsonUtils.parseJsonString(bindOfficialAccountData);
        try {
            registerClientService.userCommonRequest(BIND_OFFICIAL_ACCOUNT, jsonData, TAG, callback);
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "bindOfficialAccount RemoteException!");
        }
    }

    /**
     * Sets the guard read by requestAccountInfoById. The tryRequestAccountInfo callbacks and the
     * failure paths of officialAccountQueryById call it with false, and until that happens every
     * later requestAccountInfoById call is ignored.
     */
    public static void setTryingRequestAccount(boolean isRequesting) {
        isTryingRequestAccount = isRequesting;
    }

    /**
     * 检查是否smc 公众服务账号首次上线标志
     *
     * @param officialAccountData 公众账号数据
     * @return 是则返回true，否则返回false
     */
    public static boolean checkIfServiceAccountFirstOnline(OfficialAccountData officialAccountData) {
        // A null account counts as not first-online, so callers skip first-online handling.
        if (officialAccountData == null) {
            return false;
        }

        Context context = AppHolder.getInstance().getContext();
        String fileName = getServiceAccountFirstOnlineSpName(officialAccountData);
        // Defaults to true: an account with no stored value counts as first-online until
        // setServiceAccountNotFirstOnline writes false under the same key.
        boolean isFirstTimeUserOnline = MsgAutoClearSpUtils.getBoolean(context, fileName, true);
        LogUtils.info(TAG, "account type " + officialAccountData.getOfficialAccountType()
                + " account identity " + officialAccountData.getOfficialAccountIentity()
                + " is first online: " + isFirstTimeUserOnline);

        return isFirstTimeUserOnline;
    }

    /**
     * <pre>根据id删除数据库中的公众号数据</pre>
     *
     * @param officialAccountId id
     */
    public static void deleteOfficialAccountById(String officialAccountId) {
        // An empty or null id is rejected before the provider is touched, so the call never
        // degrades into a delete by an empty selection argument.
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.warn(TAG, "officialAccountId is empty");
            return;
        }

        // Deletes every row of the current user whose official_account_id matches; a missing row
        // leaves the table unchanged.
        SqlUtil.delete(AppHolder.getInstance().getContext(), generateOfficialAccountUri(),
                "official_account_id" + EQUAL_TO, new String[]{officialAccountId});
    }

    /**
     * <pre>账号开启与关闭服务</pre>
     *
     * @param officialAccountId     official Account Id
     * @param optationTypeEnableOrDisable Operation type
     * @param callback              official Callback
     */
    public static void enableOfficialAccount(String officialAccountId,
                                             int optationTypeEnableOrDisable,
                                             OfficialCallback callback) {
        // The operation type is not checked here and goes into the body unchanged; the service
        // decides what each value means.
        if (TextUtils.isEmpty(officialAccountId) || callback == null) {
            LogUtils.error(TAG, "enableOfficialAccount Invalid parameter");
            return;
        }

        ICaasRegisterService registerClientService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        // As in the other request methods, a missing service ends the call with only a log and no
        // callback.
        if (registerClientService == null) {
            LogUtils.error(TAG, "enableOfficialAccount fail for unbind service");
            return;
        }

        EnableOfficialAccountData enableOfficialAccountData = new EnableOfficialAccountData();
        enableOfficialAccountData.setAccountId(
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        enableOfficialAccountData.setDeviceType(AccountUtils.getDeviceType());
        enableOfficialAccountData.setDeviceId(TelephonyUtil.getDeviceId());
        enableOfficialAccountData.setOfficialAccountId(officialAccountId);
        enableOfficialAccountData.setOptType(optationTypeEnableOrDisable);

        String jsonData = GsonUtils.parseJsonString(enableOfficialAccountData);
        try {
            registerClientService.userCommonRequest(ENABLE_OFFICIAL_ACCOUNT, jsonData, TAG, callback);
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "enableOfficialAccount RemoteException!");
        }
    }

    /**
     * Maps the server-side fields to columns for insertOfficialAccountsIntoDb. menu_info and
     * update_time are not set here; the caller adds them before inserting.
     */
    private static void generateContentValue(OfficialAccountData accountData, ContentValues contentValues) {
        contentValues.put("official_account_id", accountData.getOfficialAccountId());
        contentValues.put("official_account_no", accountData.getOfficialAccountNo());
        contentValues.put("official_account_name", accountData.getOfficialAccountName());
        contentValues.put("official_account_type", accountData.getOfficialAccountType());
        contentValues.put("official_account_identity", accountData.getOfficialAccountIentity());
        contentValues.put("bind_type", accountData.getOfficialAccountBindType());
        contentValues.put("official_account_desc", accountData.getOfficialAccountDesc());
        String version = accountData.getVersion();
        // A null version is stored as "0" (DEFAULT_REQUEST_VERSION); any other value, including an
        // empty string, is stored as given.
        contentValues.put("version", version == null ? DEFAULT_REQUEST_VERSION : version);
        contentValues.put("com_id", accountData.getComId());
        contentValues.put("media_id", accountData.getMediaId());
        contentValues.put("url", accountData.getUrl());
        contentValues.put("media_suffix", accountData.getMediaSuffix());
        contentValues.put("headers", accountData.getHeaders());
        contentValues.put("extend_info", accountData.getExtendInfo());
        contentValues.put("enable_status", accountData.getEnableStatus());
        contentValues.put("bind_status", accountData.getBindStatus());
    }

    /**
     * Each table access uses this URI. It carries the current account id as the userId query
     * parameter and is rebuilt on every call, so it always reflects the account id AccountUtils
     * returns at that moment.
     */
    public static final Uri generateOfficialAccountUri() {
        return MessageTable.OfficialAccount.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId",
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext())).build();
    }

    /**
     * 提供OfficialAccountDbManager唯一实例化对象
     *
     * @return OfficialAccountDbManager
     */
    public static OfficialAccountDbManager getInstance() {
        // Returns the same object on every call; the JVM creates it once, when
        // OfficialAccountBuilder is first initialized.
        return OfficialAccountBuilder.OFFICIAL_ACCOUNT_DB_BUILDER;
    }

    /**
     * Reads the cursor's current row into a new OfficialAccountData, so the caller must have moved
     * the cursor onto a row first. The third argument of each CursorHelperKt call is the fallback
     * value: "" for text, 0 for numbers.
     */
    @NotNull
    private static OfficialAccountData getOfficialAccountData(Cursor officialCursor) {
        OfficialAccountData officialAccountData = new OfficialAccountData();
        officialAccountData.setOfficialAccountId(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("official_account_id"), ""));
        officialAccountData.setOfficialAccountName(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("official_account_name"), ""));
        officialAccountData.setOfficialAccountNo(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("official_account_no"), ""));
        officialAccountData.setMenuInfo(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("menu_info"), ""));
        officialAccountData.setUpdateTime(CursorHelperKt.getLongSafely(officialCursor,
                officialCursor.getColumnIndex("update_time"), 0L));
        officialAccountData.setMediaId(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("media_id"), ""));
        officialAccountData.setVersion(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("version"), ""));
        officialAccountData.setComId(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("com_id"), ""));
        officialAccountData.setUrl(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("url"), ""));
        officialAccountData.setMediaSuffix(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("media_suffix"), ""));
        officialAccountData.setHeaders(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("headers"), ""));
        officialAccountData.setOfficialAccountIdentity(CursorHelperKt.getIntSafely(officialCursor,
                officialCursor.getColumnIndex("official_account_identity"), 0));
        officialAccountData.setOfficialAccountType(CursorHelperKt.getIntSafely(officialCursor,
                officialCursor.getColumnIndex("official_account_type"), 0));
        officialAccountData.setOfficialAccountBindType(CursorHelperKt.getIntSafely(officialCursor,
                officialCursor.getColumnIndex("bind_type"), 0));
        officialAccountData.setOfficialAccountDesc(CursorHelperKt.getStringSafely(officialCursor,
                officialCursor.getColumnIndex("official_account_desc"), ""));

        // These three columns are read only when getColumnIndex finds them (it returns -1
        // otherwise). If a column is absent its setter is skipped and the object keeps its own
        // default; if present but unreadable the fallback is -1.
        int officialAccountExtInfoIdx = officialCursor.getColumnIndex("extend_info");
        if (officialAccountExtInfoIdx != -1) {
            officialAccountData.setExtendInfo(
                    CursorHelperKt.getStringSafely(officialCursor, officialAccountExtInfoIdx, ""));
        }

        int officialAccountEnableStatusIdx = officialCursor.getColumnIndex("enable_status");
        if (officialAccountEnableStatusIdx != -1) {
            officialAccountData.setEnableStatus(
                    CursorHelperKt.getIntSafely(officialCursor, officialAccountEnableStatusIdx, -1));
        }

        int officialAccountBindStatusIdx = officialCursor.getColumnIndex("bind_status");
        if (officialAccountBindStatusIdx != -1) {
            officialAccountData.setBindStatus(
                    CursorHelperKt.getIntSafely(officialCursor, officialAccountBindStatusIdx, -1));
        }
        return officialAccountData;
    }

    /**
     * Builds the preference key shared by checkIfServiceAccountFirstOnline and
     * setServiceAccountNotFirstOnline, so both always address the same entry for one account id.
     */
    private static String getServiceAccountFirstOnlineSpName(OfficialAccountData accountData) {
        return IS_FIRST_TIME_USER_ONLINE
                + accountData.getOfficialAccountId();
    }

    /**
     * 将公众号信息插入数据库,使用锁保护
     *
     * @param officialAccountDatas 公众号数据
     * @return 入库结果
     */
    public static HandleDbResultEnum insertOfficialAccountsIntoDb(List<OfficialAccountData> officialAccountDatas) {
        // The whole batch runs under the lock, one account after another, so the cost of holding
        // it grows with the list size.
        synchronized (LOCK_INSERT_OFFICIALS) {
            HandleDbResultEnum handleDbResult = HandleDbResultEnum.HANDLE_DB_FAILED;
            // A null or empty list returns HANDLE_DB_FAILED without touching the table.
            if (officialAccountDatas == null || officialAccountDatas.isEmpty()) {
                LogUtils.info(TAG, "officialAccountDatas is empty");
                return handleDbResult;
            }
            LogUtils.info(TAG, "insertOfficialAccountIntoDb officialAccountDatas size : " + officialAccountDatas.size());
            // The result becomes INSERT_SUCCESS once any insert returns a non-null Uri, and later
            // failures don't reset it. For three accounts where only the second insert succeeds,
            // the method returns INSERT_SUCCESS; if none succeed it returns HANDLE_DB_FAILED.
            for (OfficialAccountData accountData : officialAccountDatas) {
                // Null entries are skipped and do not affect the result.
                if (accountData == null) {
                    continue;
                }
                ContentValues contentValues = new ContentValues();
                String[] where = new String[]{accountData.getOfficialAccountId()};
                generateContentValue(accountData, contentValues);
                // The existence check uses queryOfficialAccountById, which consults
                // AccountDataCache before the table. A record counts as existing only when it has
                // a non-empty name.
                OfficialAccountData dbAccountData = queryOfficialAccountById(accountData.getOfficialAccountId())
                        .orElse(null);
                boolean isExist = dbAccountData != null && !TextUtils.isEmpty(dbAccountData.getOfficialAccountName());

                LogUtils.info(TAG, "find officialCursor isExist = " + isExist);
                Context context = AppHolder.getInstance().getContext();
                // An existing row is deleted and a fresh one inserted, so this acts as a replace.
                // Columns not set in contentValues are not carried over from the old row.
                if (isExist) {
                    SqlUtil.delete(context, generateOfficialAccountUri(),
                            "official_account_id" + EQUAL_TO,
                            where);
                }
                // Menu info and update time come from the incoming data, so this replace also
                // overwrites what updateMenuInfoByOfficialAccountId wrote earlier.
                contentValues.put("menu_info",
                        accountData.getMenuInfo());
                contentValues.put("update_time",
                        accountData.getUpdateTime());
                if (SqlUtil.insert(context, generateOfficialAccountUri(), contentValues) != null) {
                    handleDbResult = HandleDbResultEnum.INSERT_SUCCESS;
                }
            }
            return handleDbResult;
        }
    }

    /**
     * 判断是否smc公众服务账号
     *
     * @param accountData 公众服务账号
     * @return true表示是北斗卫星服务账号
     */
    public static boolean isBeidouSatelliteServiceAccount(OfficialAccountData accountData) {
        if (accountData == null) {
            LogUtils.error(TAG, "param account data null");
            return false;
        }
        // Both conditions must hold: type 2 (TYPE_MEETIME_ASSISTANTS_ACCOUNT) and identity 3. For
        // example, type 2 with identity 3 gives true, while type 1 with identity 3 or type 2 with
        // identity 1 gives false.
        boolean ret = accountData.getOfficialAccountType()
                == OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()
                && accountData.getOfficialAccountIentity()
                == OfficialAccountIdentity.TYPE_OFFICIAL_ACCOUNT_BEIDOU_SATELLITE_SERVICE.getValue();

        LogUtils.info(TAG, "check whether is smc service account: " + ret);
        return ret;
    }

    /**
     * 判断是否为官方公众服务账号
     *
     * @param accountData 公众服务账号
     * @return true表示是官方公众服务账号
     */
    public static boolean isMeetimeOfficialAccount(OfficialAccountData accountData) {
        if (accountData == null) {
            return false;
        }

        // True only for type value 1; the default 0 and the assistant and self-operating types 2
        // and 3 give false.
        return accountData.getOfficialAccountType()
                == OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue();
    }

    /**
     * <pre>用户所有公众账号数据查询</pre>
     *
     * @param fromSeq 分页查询的起始序号
     *
     * @param maxNum 分页查询的最大数量
     *
     * @param callback  callback
     */
    public static void meetimeAccountSearch(int fromSeq, int maxNum, OfficialCallback callback) {
        // Only the callback is checked; fromSeq and maxNum go to the service as given, including
        // zero or negative values.
        if (callback == null) {
            LogUtils.error(TAG, "meetimeAccountSearch Invalid parameter");
            return;
        }

        ICaasRegisterService registerClientService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerClientService == null) {
            LogUtils.error(TAG, "meetimeAccountSearch fail for unbind service");
            return;
        }

        MeetimeAccountSearchData meetimeAccountSearchData = new MeetimeAccountSearchData();
        meetimeAccountSearchData.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        meetimeAccountSearchData.setDeviceType(AccountUtils.getDeviceType());
        meetimeAccountSearchData.setDeviceId(TelephonyUtil.getDeviceId());
        // The phone model and app version are serialized to a JSON string and placed as a string
        // field inside the outer JSON body.
        DeviceInfoEntity entity = new DeviceInfoEntity();
        entity.setPhoneType(TelephonyUtil.getSystemModel());
        entity.setPrdVer(CaasUtil.getAppVersion(AppHolder.getInstance().getContext()));
        meetimeAccountSearchData.setDeviceInfo(JsonUtils.toJson(entity));
        // The locale is lower-cased language and country joined by "_". An English locale with
        // country US gives "en_us"; a locale with no country gives "en_".
        meetimeAccountSearchData.setLocale(
                Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH) + "_"
                        + Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
        meetimeAccountSearchData.setFromSeq(fromSeq);
        meetimeAccountSearchData.setMaxNum(maxNum);
        String jsonData = GsonUtils.parseJsonString(meetimeAccountSearchData);

        try {
            LogUtils.info(TAG, "requestOfficialAccount start meetimeAccountSearch");
            // The caller's callback is wrapped in AllOfficialRequestCallback, which receives the
            // service result before the caller's callback does.
            registerClientService.userCommonRequest(MEETIME_OFFICIAL_SEARCH, jsonData, TAG,
                    new AllOfficialRequestCallback(callback));
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "meetimeAccountSearch RemoteException!");
        }
    }

    /**
     * <pre>获取单个账号详细信息</pre>
     *
     * @param officialAccountId official Account Id
     *
     * @param callback callback
     */
    public static void officialAccountQueryById(String officialAccountId, OfficialCallback callback) {
        // An empty id or a null callback is logged and nothing is sent.
        if (TextUtils.isEmpty(officialAccountId) || callback == null) {
            LogUtils.error(TAG, "officialAccountQueryById Invalid parameter");
            return;
        }

        ICaasRegisterService registerClientService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        // The lookup guard is cleared here and on RemoteException because no callback will arrive
        // on these paths to clear it.
        if (registerClientService == null) {
            LogUtils.error(TAG, "officialAccountQueryById fail for unbind service");
            setTryingRequestAccount(false);
            return;
        }

        OfficialAccountQueryByIdData officialAccountQueryByIdData = new OfficialAccountQueryByIdData();
        officialAccountQueryByIdData.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        officialAccountQueryByIdData.setDeviceType(AccountUtils.getDeviceType());
        officialAccountQueryByIdData.setDeviceId(TelephonyUtil.getDeviceId());
        officialAccountQueryByIdData.setOfficialAccountId(officialAccountId);
        DeviceInfoEntity entity = new DeviceInfoEntity();
        entity.setPhoneType(TelephonyUtil.getSystemModel());
        entity.setPrdVer(CaasUtil.getAppVersion(AppHolder.getInstance().getContext()));
        officialAccountQueryByIdData.setDeviceInfo(JsonUtils.toJson(entity));
        officialAccountQueryByIdData.setLocale(
                Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH) + "_"
                        + Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
        // The request carries the current server time from CaasUtil as its update time.
        officialAccountQueryByIdData.setUpdateTime(CaasUtil.getCurServerTime());
        String jsonData = GsonUtils.parseJsonString(officialAccountQueryByIdData);

        try {
            // The caller's callback is wrapped in SingleOfficialRequestCallback before being
            // handed to the service.
            registerClientService.userCommonRequest(OFFICIAL_ACCOUNT_QUERY, jsonData, TAG,
                    new SingleOfficialRequestCallback(callback));
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "officialAccountQueryById RemoteException!");
            setTryingRequestAccount(false);
        }
    }

    /**
     * 查询所有公众号数据库列表
     *
     * @return 公众号数据库列表
     */
    public static List<OfficialAccountData> queryAllOfficialAccount() {
        // Returns every row for the current user in cursor order. The result is an empty list,
        // never null, when the cursor is null or has no rows.
        Uri uri = generateOfficialAccountUri();
        Context context = AppHolder.getInstance().getContext();
        Cursor officialCursor = SqlUtil.query(context, uri, null, null, null);
        List<OfficialAccountData> officialAccountDatas = new ArrayList<>();
        // moveToFirst returns false on an empty cursor, so the do-while body runs only when at
        // least one row exists.
        if (officialCursor != null && officialCursor.moveToFirst()) {
            do {
                officialAccountDatas.add(getOfficialAccountData(officialCursor));
            } while (officialCursor.moveToNext());
        }
        // The cursor is closed only after every row has been copied into plain objects, so nothing
        // returned refers to it.
        if (officialCursor != null) {
            officialCursor.close();
        }
        return officialAccountDatas;
    }

    /**
     * 查询所有公众号数据库列表
     *
     * @return 公众号数据数据库列表
     */
    public static Map<String, OfficialAccountData> queryAllOfficialAccountData() {
        Uri uri = generateOfficialAccountUri();
        Context context = AppHolder.getInstance().getContext();
        Cursor officialCursor = SqlUtil.query(context, uri, null, null, null);
        // A TreeMap orders the entries by the id string. If two rows share an id, the row read
        // later replaces the earlier one, so the map size can be smaller than the row count.
        Map<String, OfficialAccountData> officialAccountDataMap = new TreeMap<>();
        if (officialCursor != null && officialCursor.moveToFirst()) {
            do {
                OfficialAccountData accountData = getOfficialAccountData(officialCursor);
                officialAccountDataMap.put(accountData.getOfficialAccountId(), accountData);
            } while (officialCursor.moveToNext());
        }
        if (officialCursor != null) {
            officialCursor.close();
        }
        LogUtils.info(TAG,
                "official account size: " + officialAccountDataMap.size());
        return officialAccountDataMap;
    }

    /**
     * 公众号数据库查询接口
     *
     * @param officialAccountId 公众号会话id
     * @return 公众号数据
     */
    public static Optional<OfficialAccountData> queryOfficialAccountById(String officialAccountId) {
        // Only null is rejected here; an empty id still goes through the cache and table lookup.
        if (officialAccountId == null) {
            return Optional.empty();
        }

        // A cache hit returns at once without reading the table. A row read from the table on a
        // miss is not put into the cache here.
        OfficialAccountData cacheAccountData =
                AccountDataCache.getInstance().getAccountDataById(officialAccountId).orElse(null);
        if (cacheAccountData != null) {
            return Optional.of(cacheAccountData);
        }

        Uri uri = generateOfficialAccountUri();
        Context context = AppHolder.getInstance().getContext();
        Cursor officialCursor = SqlUtil.query(context, uri, null,
                "official_account_id" + EQUAL_TO, new String[]{officialAccountId});
        OfficialAccountData officialAccountData = null;
        // When several rows match, only the first row the cursor returns is used.
        if (officialCursor != null && officialCursor.getCount() > 0) {
            officialCursor.moveToFirst();
            officialAccountData = getOfficialAccountData(officialCursor);

        } else {
            LogUtils.warn(TAG, "queryOfficialAccountById query result is empty");
        }
        if (officialCursor != null) {
            officialCursor.close();
        }

        if (officialAccountData == null) {
            return Optional.empty();
        }
        return Optional.of(officialAccountData);
    }

    /**
     * 从公众号数据库查询接口
     *
     * @param officialAccountId 公众号会话id
     * @return 公众号数据
     */
    public static Optional<OfficialAccountData> queryOfficialAccountByIdFromDb(String officialAccountId) {
        // Same lookup as queryOfficialAccountById but skips AccountDataCache, so the answer always
        // reflects the table as it stands.
        LogUtils.info(TAG, "queryOfficialAccountByIdFromDb");
        if (officialAccountId == null) {
            return Optional.empty();
        }

        Context context = AppHolder.getInstance().getContext();
        Uri uri = generateOfficialAccountUri();
        Cursor officialCursor = SqlUtil.query(context, uri, null,
                "official_account_id" + EQUAL_TO, new String[]{officialAccountId});
        OfficialAccountData officialAccountData = null;
        if (officialCursor != null && officialCursor.getCount() > 0) {
            officialCursor.moveToFirst();
            officialAccountData = getOfficialAccountData(officialCursor);

        } else {
            LogUtils.warn(TAG, "queryOfficialAccountByIdFromDb query result is empty");
        }
        if (officialCursor != null) {
            officialCursor.close();
        }

        if (officialAccountData == null) {
            return Optional.empty();
        }
        return Optional.of(officialAccountData);
    }

    /**
     * 查询官方账号数据，包括启用状态和绑定状态
     *
     * @param officialAccountId 公众号会话id
     * @return 官方账号数据，包括启用状态和绑定状态
     */
    public static Optional<OfficialAccountData> queryOfficialAccountStatusById(String officialAccountId) {
        // Rejects an empty id as well as null. The row goes through getOfficialAccountData, so the
        // enable and bind status columns are included when the cursor has them.
        if (TextUtils.isEmpty(officialAccountId)) {
            return Optional.empty();
        }

        Context context = AppHolder.getInstance().getContext();
        Uri uri = generateOfficialAccountUri();
        Cursor officialCursor = SqlUtil.query(context, uri, null,
                "official_account_id" + EQUAL_TO, new String[]{officialAccountId});
        OfficialAccountData officialAccountData = null;
        if (officialCursor != null && officialCursor.getCount() > 0) {
            officialCursor.moveToFirst();
            officialAccountData = getOfficialAccountData(officialCursor);

        } else {
            LogUtils.warn(TAG, "queryOfficialAccountStatusById query result is empty");
        }
        if (officialCursor != null) {
            officialCursor.close();
        }

        if (officialAccountData == null) {
            return Optional.empty();
        }
        return Optional.of(officialAccountData);
    }

    /**
     * 去拉取，或检验公众号数据
     *
     * @param officialAccountId 公众号id
     * @param officialAccountCallback 是否拉取成功后的回调
     */
    public static void requestAccountInfoById(@NonNull String officialAccountId,
            @NonNull OfficialAccountCallback officialAccountCallback) {
        // Only one lookup runs at a time. While the flag is true, further calls return at once and
        // their callbacks are never invoked.
        LogUtils.info(TAG, "requestAccountInfoById, isTryingRequestAccount: " + isTryingRequestAccount);
        if (isTryingRequestAccount) {
            return;
        }

        // The flag is set before the request goes out and stays set until a path listed on
        // tryRequestAccountInfo clears it.
        isTryingRequestAccount = true;
        tryRequestAccountInfo(officialAccountId, officialAccountCallback);
    }

    /**
     * 将某一公众号设为非首次上线
     *
     * @param accountData 公众号信息
     */
    public static void setServiceAccountNotFirstOnline(OfficialAccountData accountData) {
        // A null account is ignored and nothing is written.
        if (accountData == null) {
            return;
        }
        // Writes false asynchronously under the key built by getServiceAccountFirstOnlineSpName,
        // the same key checkIfServiceAccountFirstOnline reads with a default of true.
        MsgAutoClearSpUtils.putAsync(AppHolder.getInstance().getContext(),
                getServiceAccountFirstOnlineSpName(accountData), false);
    }

    /**
     * The flag set by requestAccountInfoById is cleared on error, on a success with a null Bundle,
     * after a successful parse, and when officialAccountQueryById cannot reach the register
     * service.
     */
    private static void tryRequestAccountInfo(@NonNull String officialAccountId,
            @NonNull OfficialAccountCallback officialAccountCallback) {
        // This method never calls officialAccountCallback itself. On success it hands the
        // callback, together with the parsed account, to
        // OfficialAccountMenuManager.updateOfficialIntoDb.
        officialAccountQueryById(officialAccountId, new OfficialCallback() {
            @Override
            public void error(int resultCode, String message) {
                OfficialAccountDbManager.setTryingRequestAccount(false);
                LogUtils.info(TAG, "queryOfficialAccountInfoById.onRequestFailure.resultCode=" + resultCode);
            }

            @Override
            public void success(int resultCode, String message, Bundle extra) {
                if (extra == null) {
                    LogUtils.warn(TAG, "extra is null");
                    OfficialAccountDbManager.setTryingRequestAccount(false);
                    return;
                }
                LogUtils.info(TAG, "queryOfficialAccountInfoById.onRequestSuccess.resultCode=" + resultCode);
                // The service reply is the JSON string under the "result" key of the Bundle,
                // parsed into OfficialAccountData with GsonUtils.
                String result = extra.getString("result");
                OfficialAccountData officialAccountData = GsonUtils.parseObject(result, OfficialAccountData.class);

                OfficialAccountMenuManager.getInstance().updateOfficialIntoDb(officialAccountData,
                        officialAccountCallback);
                // The flag is cleared only after updateOfficialIntoDb returns, so a new lookup
                // cannot start while this one's handoff is still running on this thread.
                OfficialAccountDbManager.setTryingRequestAccount(false);
            }
        });
    }

    /**
     * <pre>更新隐私撤销重新授权</pre>
     *
     * @param privacyInfoList list
     *
     * @param callback official Callback
     */
    public static void updateBeidouPrivacy(
            List<BeidouPrivacyUpdateData.PrivacyInfo> privacyInfoList, OfficialCallback callback) {
        // A null or empty list or a null callback ends the call with a log; nothing is sent.
        if (privacyInfoList == null || privacyInfoList.isEmpty() || callback == null) {
            LogUtils.error(TAG, "updateBeidouPrivacy Invalid parameter");
            return;
        }

        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            LogUtils.error(TAG, "updateBeidouPrivacy fail for unbind service");
            return;
        }

        // Only the number of entries is logged, not their contents.
        LogUtils.info(TAG, "updateBeidouPrivacy : " + privacyInfoList.size());
        BeidouPrivacyUpdateData beidouPrivacyUpdateData = new BeidouPrivacyUpdateData();
        beidouPrivacyUpdateData.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        beidouPrivacyUpdateData.setDeviceType(AccountUtils.getDeviceType());
        beidouPrivacyUpdateData.setDeviceId(TelephonyUtil.getDeviceId());
        beidouPrivacyUpdateData.setPrivacyInfoList(privacyInfoList);
        String jsonData = GsonUtils.parseJsonString(beidouPrivacyUpdateData);

        try {
            // The callback is passed through unwrapped, as in bindOfficialAccount and
            // enableOfficialAccount.
            caasRegisterService.userCommonRequest(BEIDOU_PRIVACY_UPDATE, jsonData, TAG,
                    callback);
        } catch (RemoteException remoteException) {
            LogUtils.error(TAG, "updateBeidouPrivacy RemoteException!");
        }
    }

    /**
     * 更新公众号菜单信息
     * @param officialAccountId 公众号id
     * @param menuInfoStr 公众号数据
     * @param updateTime 更新时间
     * @return 数据库更新的结果
     */
    public static int updateMenuInfoByOfficialAccountId(String officialAccountId, String menuInfoStr, long updateTime) {
        // The id and menu text are passed through LogUtils.toLogSafeString before being logged.
        LogUtils.info(TAG, "update menuInfo by account Id : "
                + LogUtils.toLogSafeString(officialAccountId) + ",menuInfo : "
                + LogUtils.toLogSafeString(menuInfoStr));
        // Only menu_info and update_time change; the other columns of the matching rows stay as
        // they are. The method returns whatever SqlUtil.update returns for that selection.
        ContentValues contentValues = new ContentValues();
        contentValues.put("menu_info", menuInfoStr);
        contentValues.put("update_time", updateTime);

        return SqlUtil.update(AppHolder.getInstance().getContext(),
                generateOfficialAccountUri(),
                contentValues,
                "official_account_id" + EQUAL_TO,
                new String[]{officialAccountId});
    }

    /**
     * 更新公众号启用状态和绑定状态
     *
     * @param officialAccountId 公众号id
     * @param optCode           启用状态
     * @param bindStatus        绑定状态
     */
    public static void updateOfficialAccountEnableStatus(String officialAccountId, int optCode, int bindStatus) {
        LogUtils.info(TAG, "update official account enable status : "
                + LogUtils.toLogSafeString(officialAccountId) + ",enableStatus : "
                + optCode + ",bindStatus : " + bindStatus);

        // Zero is accepted for both statuses; a negative value or an empty id ends the call
        // without any update.
        if (TextUtils.isEmpty(officialAccountId) || optCode < 0 || bindStatus < 0) {
            return;
        }

        // The update runs on MsgThreadExecutor, so the method returns before the row changes and
        // nothing reports whether the write happened.
        MsgThreadExecutor.getInstance().execute(() -> {
            ContentValues contentValues = new ContentValues();
            String[] where = new String[]{officialAccountId};
            contentValues.put("enable_status", optCode);
            contentValues.put("bind_status", bindStatus);

            SqlUtil.update(AppHolder.getInstance().getContext(),
                    generateOfficialAccountUri(),
                    contentValues,
                    "official_account_id" + EQUAL_TO,
                    where);
        });
    }

    /**
     * Holder for the single instance; the instance is created when OFFICIAL_ACCOUNT_DB_BUILDER is
     * first read, through getInstance.
     */
    public static class OfficialAccountBuilder {
        static final OfficialAccountDbManager OFFICIAL_ACCOUNT_DB_BUILDER =
                new OfficialAccountDbManager();

        private OfficialAccountBuilder() {
        }
    }
    /**
     * 消息会话类型顶层服务账号名称type枚举.
     * 1:公众号; 2:助理账号; 3:自运营账号;
     */
    public enum OfficialAccountType {
        /**
         * 默认值
         */
        TYPE_MEETIME_OFFICIAL_DEFAULT(0),
        /**
         * 公众号
         */
        TYPE_MEETIME_OFFICIAL_ACCOUNT(1),
        /**
         * 助理账号
         */
        TYPE_MEETIME_ASSISTANTS_ACCOUNT(2),
        /**
         * 自运营账号
         */
        TYPE_MEETIME_SELF_OPERATING_ACCOUNT(3);
        
        /**
         * Compared with the numeric official_account_type values stored in rows and returned by
         * OfficialAccountData.
         */
        private int value;
        
        OfficialAccountType(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * True for 2 (assistant) and 3 (self-operating); 0 and 1 give false.
         */
        public static boolean isServiceOfficialAccount(int type) {
            if (TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue() == type
                    || TYPE_MEETIME_SELF_OPERATING_ACCOUNT.getValue() == type) {
                return true;
            }
            return false;
        }

        /**
         * Scans every constant, so only 0, 1, 2 and 3 are valid; any other number, such as 4 or
         * -1, gives false.
         */
        public static boolean isValid(int type) {
            for (OfficialAccountType item : OfficialAccountType.values()) {
                if (item.getValue() == type) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 消息会话类型子账号类型identity枚举
     * 1:快递助手 3:北斗卫星通讯功能
     */
    public enum OfficialMeeTimeIdentity {
        /**
         * These numbers overlap OfficialAccountIdentity: 1 and 3 here have the same values as
         * TYPE_OFFICIAL_ACCOUNT_EXPRESS_HELPER and TYPE_OFFICIAL_ACCOUNT_BEIDOU_SATELLITE_SERVICE.
         */
        TYPE_MEETIME_ACCOUNT_DEFAULT(0),
        TYPE_MEETIME_EXPRESS_ASSISTANT(1),
        TYPE_MEETIME_TIPS(2),
        TYPE_MEETIME_SMC_ASSISTANTS(3);
    
        private int value;
    
        OfficialMeeTimeIdentity(int value) {
            this.value = value;
        }
    
        public int getValue() {
            return value;
        }
    }

    /**
     * 公众服务账号分类
     * 北斗卫星服务账号
     */
    public enum OfficialAccountIdentity {
        /**
         * Identity values compared with getOfficialAccountIentity in
         * isBeidouSatelliteServiceAccount. This enum has no constant for 0 or 2.
         */
        TYPE_OFFICIAL_ACCOUNT_EXPRESS_HELPER(1),
        TYPE_OFFICIAL_ACCOUNT_BEIDOU_SATELLITE_SERVICE(3);

        private int value;

        OfficialAccountIdentity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

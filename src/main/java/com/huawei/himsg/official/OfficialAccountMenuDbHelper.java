/*
 * Stores official account records in the local database and then fetches each account's menu from
 * the server to fill the in-memory caches held by OfficialAccountMenuManager. For a single
 * account, updateOfficial copies avatar fields onto the data, runs the insert on ThreadExecutor,
 * starts the menu query and reports the insert result through the callback. For a list,
 * updateOfficialList inserts the batch on the calling thread and then starts one menu query per
 * kept entry. A successful menu response writes the menu to the database and the menu cache, saves
 * name and avatar into the account cache, and stores the current server time in SharedPreferences
 * under the account id. A failed query is only logged.
 */
package com.huawei.himsg.official;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.AvatarOutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.manager.HandleDbResultEnum;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 官方账号初始化构造类。
 */
class OfficialAccountMenuDbHelper {
    /**
     * 日志标签
     */
    private static final String TAG = OfficialAccountMenuDbHelper.class.getSimpleName();

    /**
     * Only static members are used, so no instance is ever created.
     */
    private OfficialAccountMenuDbHelper() {
    }

    /**
     * 获取日志标签
     *
     * @return 日志标签
     */
    public static String getTag() {
        // The anonymous request callback in initOfficialAccountMenuInfo logs under this tag.
        return TAG;
    }

    /**
     * 初始化官方账号缓存
     *
     * @param officialAccountData 官方账号信息
     */
    public static void initOfficialCache(OfficialAccountData officialAccountData) {
        // The success callback of the menu query calls this wrapper after the menu cache has been
        // filled.
        initOfficialAccountCache(officialAccountData);
    }

    /**
     * 根据查询结果初始化菜单信息缓存
     *
     * @param officialAccountMenuInfoResp 菜单查询结果
     * @param officialAccountId 官方账号id
     */
    public static void initMenuInfoCache(OfficialAccountMenuInfoResp officialAccountMenuInfoResp,
            String officialAccountId) {
        // The success callback of the menu query calls this wrapper first, before the account
        // cache is saved.
        initOfficialAccountMenuInfoCached(officialAccountMenuInfoResp, officialAccountId);
    }

    private static void initOfficialAccountCache(OfficialAccountData officialAccountData) {
        LogUtils.info(TAG, "initOfficialAccountCache");
        // saveOfficialCacheMap returns false when the url or the account id is empty, so only the
        // success case is logged here.
        boolean succeed = OfficialAccountMenuManager.getInstance().saveOfficialCacheMap(officialAccountData);
        if (succeed) {
            LogUtils.info(TAG, "initOfficialAccountCache success");
        }
    }

    /**
     * Builds one menu request for the account and sends it asynchronously; the result is handled
     * only in the callback below.
     */
    private static void initOfficialAccountMenuInfo(OfficialAccountData officialAccountData) {
        OfficialAccountMenuInfoReq officialAccountMenuInfoReq = new OfficialAccountMenuInfoReq();
        officialAccountMenuInfoReq.setDeviceType(AccountUtils.getDeviceType());
        officialAccountMenuInfoReq.setOfficialAccountId(officialAccountData.getOfficialAccountId());
        // The language tag is the locale language plus "_" plus the lowercased country, for
        // example language "en" and country "US" give "en_us"; an empty country leaves a trailing
        // "_".
        String language = Locale.getDefault().getLanguage()
                + "_"
                + Locale.getDefault().getCountry().toLowerCase();
        officialAccountMenuInfoReq.setLanguage(language);
        LogUtils.info(TAG, "init menu info with languange : " + language);
        // The request carries the current server time as its update time.
        officialAccountMenuInfoReq.setUpdateTime(CaasUtil.getCurServerTime());
        // Device details are sent as a JSON string holding the system model and the app version.
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setPhoneType(TelephonyUtil.getSystemModel());
        deviceInfoEntity.setPrdVer(CaasUtil.getAppVersion(AppHolder.getInstance().getContext()));
        String deviceInfoStr = JsonUtils.toJson(deviceInfoEntity);
        officialAccountMenuInfoReq.setDeviceInfo(deviceInfoStr);
        HwUserManager.queryOfficialAccountMenuInfo(officialAccountMenuInfoReq,
                new IRequestCallback<OfficialAccountMenuInfoResp>() {
                    @Override
                    public void onRequestSuccess(int statusCode, OfficialAccountMenuInfoResp response) {
                        LogUtils.info(getTag(), "initOfficialAccountMenuInfo.onRequestSuccess.statusCode="
                                + statusCode);
                        // setMenuMap, reached through this call, reads the account type from the
                        // database, so the record must already be stored; both callers insert
                        // before starting this query.
                        initMenuInfoCache(response, officialAccountData.getOfficialAccountId());
                        initOfficialCache(officialAccountData);
                        // The time stored here is taken when the response arrives, not the time
                        // sent in the request.
                        SharedPreferencesUtils.put(
                                AppHolder.getInstance().getContext(),
                                officialAccountData.getOfficialAccountId(),
                                CaasUtil.getCurServerTime());
                    }

                    @Override
                    public void onRequestFailure(int statusCode, String errorString) {
                        // On failure no cache, database row or preference entry is written, and
                        // the request is not retried.
                        LogUtils.warn(getTag(), "initOfficialAccountMenuInfo.onRequestFailure.statusCode="
                                + statusCode
                                + ", failed="
                                + errorString);
                    }
                });
    }

    /**
     * Writes the menu JSON to the database first, then parses it into the memory cache through
     * setMenuMap.
     */
    private static void initOfficialAccountMenuInfoCached(OfficialAccountMenuInfoResp officialAccountMenuInfoResp,
            String officialAccountId) {
        LogUtils.info(TAG, "initOfficialAccountMenu");
        // A null response leaves both the database and the cache unchanged.
        if (officialAccountMenuInfoResp == null) {
            return;
        }
        long lastUpdateTime = officialAccountMenuInfoResp.getUpdateTime();
        String jsonMenu = officialAccountMenuInfoResp.getMenuInfo();
        OfficialAccountDbManager.updateMenuInfoByOfficialAccountId(officialAccountId, jsonMenu, lastUpdateTime);
        OfficialAccountMenuManager.getInstance().setMenuMap(lastUpdateTime, jsonMenu, officialAccountId);
    }

    private static void insertOfficialAccountInfo(
            final OfficialAccountData officialAccountData,
            final OfficialAccountCallback callback) {
        // When the com id is null the method returns without calling the callback, so the caller
        // gets neither onSuccess nor onFailure.
        if (officialAccountData.getComId() == null) {
            LogUtils.error(TAG, "officialAccountComId is null");
            return;
        }
        insertOfficialAccounts(callback, officialAccountData);
    }

    /**
     * 将缓存至内存的官方账号列表信息存入到本地数据库中
     */
    private static void insertOfficialAccountInfoList(ArrayList<OfficialAccountData> officialAccountList) {
        // Null entries are skipped, so the list passed to the database can be shorter than the
        // input. A menu query is started for every kept entry after the batch insert runs on the
        // calling thread.
        List<OfficialAccountData> officialAccountDbInfoList = new ArrayList<>(officialAccountList.size());
        for (OfficialAccountData officialAccountData : officialAccountList) {
            if (officialAccountData == null) {
                continue;
            }
            // In this path only suffix, media id and url are copied from the avatar info; the
            // single-account path also copies the headers.
            AvatarOutputFileInfoEntity outputFileInfo = officialAccountData.getOutputFileInfo();
            if (outputFileInfo != null) {
                String mediaSuffix = outputFileInfo.getMediaSuffix();
                String mediaId = outputFileInfo.getMediaId();
                String url = outputFileInfo.getUrl();
                officialAccountData.setMediaSuffix(mediaSuffix);
                officialAccountData.setMediaId(mediaId);
                officialAccountData.setUrl(url);
            }
            officialAccountDbInfoList.add(officialAccountData);
        }
        // The batch insert is synchronous, so the menu queries below start only after it returns.
        HandleDbResultEnum handleDbResultEnum =
                OfficialAccountDbManager.insertOfficialAccountsIntoDb(officialAccountDbInfoList);
        // A menu query starts for every kept entry whatever the insert result was.
        for (OfficialAccountData officialAccountData : officialAccountDbInfoList) {
            initOfficialAccountMenuInfo(officialAccountData);
        }
        // No callback exists in the list path; the result only decides whether a log line is
        // written.
        if (handleDbResultEnum == HandleDbResultEnum.INSERT_SUCCESS) {
            LogUtils.info(TAG, "createOfficialAccountThread");
        }
    }

    /**
     * The avatar fields are copied onto the data object before the insert is queued and before
     * the menu query starts, so both see the flattened media id, suffix, url and headers.
     */
    private static void insertOfficialAccounts(OfficialAccountCallback callback,
            OfficialAccountData officialAccountData) {
        AvatarOutputFileInfoEntity outputFileInfo = officialAccountData.getOutputFileInfo();
        if (outputFileInfo != null) {
            String mediaSuffix = outputFileInfo.getMediaSuffix();
            // The headers are stored as a JSON string on the data object.
            String avatarHeaders = JsonUtils.toJson(outputFileInfo.getHeaders());
            String mediaId = outputFileInfo.getMediaId();
            String url = outputFileInfo.getUrl();
            officialAccountData.setMediaSuffix(mediaSuffix);
            officialAccountData.setHeaders(avatarHeaders);
            officialAccountData.setMediaId(mediaId);
            officialAccountData.setUrl(url);
        }
        // The database API takes a list, so the single account is wrapped in a one-element list.
        List<OfficialAccountData> officialAccountLst = new ArrayList<>();
        officialAccountLst.add(officialAccountData);
        // The insert, the menu query start and the callback all run on the executor thread, so the
        // callback is not invoked on the caller's thread.
        ThreadExecutor.getInstance().execute(() -> {
            HandleDbResultEnum handleDbResultEnum =
                    OfficialAccountDbManager.insertOfficialAccountsIntoDb(officialAccountLst);
            // The menu query starts before the insert result is checked, so it runs even when the
            // insert failed.
            initOfficialAccountMenuInfo(officialAccountData);
            // Both INSERT_SUCCESS and UPDATE_SUCCESS count as success; any other result calls
            // onFailure.
            if (handleDbResultEnum == HandleDbResultEnum.INSERT_SUCCESS) {
                LogUtils.info(TAG, "createOfficialAccountThread by one account info");
                callback.onSuccess(officialAccountData);
            } else if (handleDbResultEnum == HandleDbResultEnum.UPDATE_SUCCESS) {
                callback.onSuccess(officialAccountData);
            } else {
                callback.onFailure();
            }
        });
    }

    /**
     * 更新本地数据库官方账号的实现类
     *
     * @param officialAccountData 其具体的官方账号信息
     * @param callback 回调结果
     */
    public static void updateOfficial(OfficialAccountData officialAccountData,
            OfficialAccountCallback callback) {
        // A null account returns silently and the callback is never invoked.
        if (officialAccountData == null) {
            return;
        }
        insertOfficialAccountInfo(officialAccountData, callback);
    }

    /**
     * 更新本地数据库官方账号信息列表
     *
     * @param officialAccountList 官方账号列表
     */
    public static void updateOfficialList(ArrayList<OfficialAccountData> officialAccountList) {
        // Only null is rejected; an empty list continues and results in an empty batch insert and
        // no menu queries.
        if (officialAccountList == null) {
            LogUtils.info(TAG, "officialAccountList is empty");
            return;
        }
        insertOfficialAccountInfoList(officialAccountList);
    }

    /**
     * 官方账号菜单解析内部类
     */
    public static class OfficialAccountMenuToken
            extends TypeToken<List<OfficialAccountMenuInfoEntity>> {
    }

    /**
     * 服务号菜单解析内部类
     */
    public static class ServiceAccountMenuToken
            extends TypeToken<List<ServiceAccountMenuInfoEntity>> {
    }
}

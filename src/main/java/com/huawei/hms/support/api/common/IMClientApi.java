/*
 * Static entry point of the IM SDK. init stores the application context, the client config and the
 * app version. Every manager getter and setAccount checks that state first, returning null or
 * false until init has run. Managers are created lazily under one lock per kind: there is a single
 * default instance per kind, plus map-cached instances keyed by module name (for chat, by
 * "package_module"). setAccount and clearAccount build a BaseResultApiCall and send it through
 * HuaweiApi.doWrite after an analytics entry report; setAccount blocks on the result.
 */
package com.huawei.hms.support.api.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.api.common.request.ModuleAccountConfig;
import com.huawei.hms.support.api.configmanager.manager.ConfigManager;
import com.huawei.hms.support.api.configmanager.manager.ConfigManagerImpl;
import com.huawei.hms.support.api.groupmanager.manager.GroupManager;
import com.huawei.hms.support.api.groupmanager.manager.GroupManagerImpl;
import com.huawei.hms.support.api.imclient.client.ChatManager;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;
import com.huawei.hms.support.api.imclient.module.entity.Account;
import com.huawei.hms.support.api.imclient.module.entity.ClientConfig;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.util.AppInfoUtil;
import com.huawei.hms.support.api.usermanager.manager.UserManager;
import com.huawei.hms.support.api.usermanager.manager.UserManagerImpl;
import com.huawei.hms.utils.JsonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Im Module SDK Client API
 *
 */

public class IMClientApi {

    private static final String TAG = "IMClientApi";

    /**
     *  Max timeout seconds for waiting for the result.
     */
    public static final int REQUEST_MAX_WAIT_TIME = 30;

    /**
     * These maps are never cleared, so a module's manager lives for the process and keeps the
     * context current when it was created.
     */
    private static final Map<String, UserManager> USER_MANAGER_HASH_MAP = new ConcurrentHashMap<>();
    private static final Map<String, GroupManager> GROUP_MANAGER_HASH_MAP = new ConcurrentHashMap<>();
    private static final Map<String, ChatManager> CHAT_MANAGER_MAP = new ConcurrentHashMap<>();

    /**
     * One lock per manager kind. The default and module-name getters of a kind share the lock, so
     * creation does not race within that kind.
     */
    private static final Object CHAT_LOCK = new Object();
    private static final Object USER_LOCK = new Object();
    private static final Object GROUP_LOCK = new Object();
    private static final Object CONFIG_LOCK = new Object();


    /**
     * Default instances are built on the first getter call after init and then reused.
     */
    private static GroupManager mGroupManager = null;


    private static UserManager mUserManager = null;


    private static ChatManager chatManager = null;

    private static ConfigManager mConfigManager = null;

    /**
     * Holds the application Context taken from the Context that init received.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext = null;
    /**
     * Set by init; setAccount writes the app version into this shared object.
     */
    private static ClientConfig mConfig = null;
    /**
     * Read at init; when empty, setAccount leaves the config's version unchanged.
     */
    private static String mAppVersion = null;


    /**
     * Get Chat Manager class
     *
     * @return ChatManager
     */
    public static ChatManager getChatManager() {
        if (!isInit()) {
            Log.e(TAG, "getChatManager meet imSdk not init.");
            return null;
        }
        // Creating under the lock means concurrent first calls all get the same instance.
        synchronized (CHAT_LOCK) {
            if (chatManager == null) {
                chatManager = new ImClientImpl(mContext, null);
            }
            return chatManager;
        }
    }

    /**
     * Get Group Manager class
     *
     * @return GroupManager
     */
    public static GroupManager getGroupManager() {
        if (!isInit()) {
            Log.e(TAG, "getGroupManager meet imSdk not init.");
            return null;
        }
        synchronized (GROUP_LOCK) {
            if (mGroupManager == null) {
                mGroupManager = new GroupManagerImpl(mContext, null);
            }
            return mGroupManager;
        }
    }

    /**
     * Get User Manager class
     *
     * @return UserManager
     */
    public static UserManager getUserManager() {
        if (!isInit()) {
            Log.e(TAG, "getUserManager meet imSdk not init.");
            return null;
        }
        synchronized (USER_LOCK) {
            if (mUserManager == null) {
                mUserManager = new UserManagerImpl(mContext, null);
            }
            return mUserManager;
        }
    }


    /**
     * Get Chat Manager class With Module Name
     *
     * @param packageName Package Name
     * @param chatModuleName Chat Module Name
     * @return ChatManager
     */
    public static ChatManager getChatManager(String packageName, String chatModuleName) {
        if (!isInit()) {
            Log.e(TAG, "getChatManager meet imSdk not init.");
            return null;
        }
        // Only both names empty falls back to the default; one empty part still forms a key, and a
        // null part becomes "null" through string concatenation.
        if (TextUtils.isEmpty(chatModuleName) && TextUtils.isEmpty(packageName)) {
            return getChatManager();
        }
        synchronized (CHAT_LOCK) {
            // For example, "com.example" and "chat" give the key "com.example_chat".
            String cacheKey = packageName + "_" + chatModuleName;
            // Lookup and insert happen together under CHAT_LOCK, so one key never gets two
            // instances.
            if (CHAT_MANAGER_MAP.containsKey(cacheKey)) {
                return CHAT_MANAGER_MAP.get(cacheKey);
            } else {
                ImClientImpl chatManager = new ImClientImpl(mContext, null, packageName, chatModuleName);
                CHAT_MANAGER_MAP.put(cacheKey, chatManager);
                return chatManager;
            }
        }
    }

    /**
     * Get Group Manager class With Module Name
     *
     * @param groupModuleName Group Module Name
     * @return GroupManager
     */
    public static GroupManager getGroupManager(String groupModuleName) {
        if (!isInit()) {
            Log.e(TAG, "getGroupManager meet imSdk not init, moduleName: " + groupModuleName);
            return null;
        }
        // An empty module name uses the shared default group manager.
        if (TextUtils.isEmpty(groupModuleName)) {
            return getGroupManager();
        }
        synchronized (GROUP_LOCK) {
            // Check and insert run under GROUP_LOCK, giving one instance per module name.
            if (GROUP_MANAGER_HASH_MAP.containsKey(groupModuleName)) {
                return GROUP_MANAGER_HASH_MAP.get(groupModuleName);
            } else {
                GroupManagerImpl groupManager = new GroupManagerImpl(mContext, null, groupModuleName);
                GROUP_MANAGER_HASH_MAP.put(groupModuleName, groupManager);
                return groupManager;
            }
        }
    }

    /**
     * Get User Manager class With Module Name
     *
     * @param userModuleName User Module Name
     * @return UserManager
     */
    public static UserManager getUserManager(String userModuleName) {
        if (!isInit()) {
            Log.e(TAG, "getGroupManager meet imSdk not init, moduleName: " + userModuleName);
            return null;
        }
        // An empty module name uses the shared default user manager.
        if (TextUtils.isEmpty(userModuleName)) {
            return getUserManager();
        }
        synchronized (USER_LOCK) {
            // Check and insert run under USER_LOCK, giving one instance per module name.
            if (USER_MANAGER_HASH_MAP.containsKey(userModuleName)) {
                return USER_MANAGER_HASH_MAP.get(userModuleName);
            } else {
                UserManagerImpl userManager = new UserManagerImpl(mContext, null, userModuleName);
                USER_MANAGER_HASH_MAP.put(userModuleName, userManager);
                return userManager;
            }
        }
    }


    /**
     * Sends an empty request at API level 6 without waiting; the returned task is dropped, so the
     * caller sees neither success nor failure.
     */
    public static void clearAccount(){
        String uri = "im.clearaccount";

        int apiLevel = 6;
        // The id ties this entry report to the exit report that doExecute sends.
        String transactionId = Report.biReportEnter(mContext, uri);

        BaseResultApiCall<IMVoidEntity> result = new BaseResultApiCall<>(
                apiLevel, uri, "", transactionId, mContext, IMVoidEntity.class);
        HuaweiApi<ImOptions> api =
                new HuaweiApi<>(mContext,new Api("HuaweiIm.API"),null, new ImClientBuilder());
        api.doWrite(result);
    }

    /**
     * Get Config Manager class
     *
     * @return ConfigManager
     */
    public static ConfigManager getConfigManager() {
        if (!isInit()) {
            Log.e(TAG, "getConfigManager meet imSdk not init.");
            return null;
        }
        synchronized (CONFIG_LOCK) {
            // Built once, then the same instance is returned.
            if (mConfigManager == null) {
                mConfigManager = new ConfigManagerImpl(mContext, null);
            }
            return mConfigManager;
        }
    }

    /**
     * Init IM Client params
     * Pay attention: This init must be done before other API
     *
     * @param context context
     * @param config  IM Client config
     */
    public static void init(@NonNull Context context, @NonNull ClientConfig config) {
        // Keeps the application context rather than the caller's, so the static field does not pin
        // an Activity.
        IMClientApi.mContext = context.getApplicationContext();
        IMClientApi.mConfig = config;

        mAppVersion = AppInfoUtil.getVersionName(context);
    }

    private static boolean isInit() {
        // Both the context and the config must have been set by init.
        return !(mContext == null || mConfig == null);

    }

    /**
     * Set RCS Account for login
     *
     * @param account Account
     * @return boolean
     * @throws ApiException auth Exception
     */
    public static boolean setAccount(@NonNull Account account) throws ApiException {
        if (!isInit()) {
            Log.e(TAG, "setAccount meet imSdk not init.");
            return false;
        }
        String uri = "im.setaccount";
        String transactionId = Report.biReportEnter(mContext, uri);
        ModuleAccountConfig moduleAccountConfig =
                new ModuleAccountConfig(mContext.getPackageName(), mConfig, account);
        // Runs before the request is serialized below, so the JSON carries the app version when
        // one was found.
        if (!TextUtils.isEmpty(mAppVersion)) {
            mConfig.setAppVersion(mAppVersion);
        }

        int apiLevel = 7;
        // API level 7; the JSON of the account config is the request body.
        BaseResultApiCall<IMVoidEntity> result = new BaseResultApiCall<>(apiLevel, uri, JsonUtil.createJsonString(moduleAccountConfig),
                transactionId, mContext, IMVoidEntity.class);
        HuaweiApi<ImOptions> api =
                new HuaweiApi<>(mContext,new Api("HuaweiIm.API"),null, new ImClientBuilder());
        Task<IMVoidEntity> task = api.doWrite(result);
        try {
            // Blocks the calling thread for up to 30 seconds; the entity value is ignored and
            // completion alone means success.
            Tasks.await(task,REQUEST_MAX_WAIT_TIME, TimeUnit.SECONDS);
            return true;
        } catch (ExecutionException e) {
            Log.e(TAG, "ExecutionException." + e.getMessage());
            // Only ApiException causes are rethrown. Other failures, interrupts and timeouts all
            // return false, and an interrupt restores the interrupt flag.
            if (e.getCause() instanceof ApiException) {
                throw (ApiException) e.getCause();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException." + e.getMessage());
            Thread.currentThread().interrupt();
         } catch (TimeoutException e) {
            Log.e(TAG, "TimeoutException." + e.getMessage());
        }
        return false;
    }


}

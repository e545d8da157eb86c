/*
 * Keeps a process-wide list of token items, matched by auth request and guarded by atManagerLock,
 * behind a lazily created singleton. init restores the list once from encrypted shared preferences
 * on the executor. getAccessToken checks the request, clears the list when the device id differs
 * from the stored one, finds or adds the item, and trims the list back toward ten entries. It then
 * either answers with a valid token or queues the listener and starts a refresh. After each item
 * result, notifyAccessTokenChange writes the still-valid items back, encrypted, together with the
 * device id.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.security.AesGcmAlg;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * AccessToken 请求类
 */
public class AccessTokenManager {
    private static final String TAG = "AccessTokenManager";
    private static final String KEY_AT_LIST = "AccessTokenList";
    private static final String KEY_DEVICE_ID = "key_device_id";
    private static final String KEY_ALIAS_AT = "key_alias_voice_kit_at";
    private static final String AT_PERSISTENCE = "_at_persistence";
    /**
     * Used both for item refresh tasks and for persistence work. With zero core threads and a
     * SynchronousQueue, each submission runs on an idle or new thread, up to 20, and idle threads
     * end after 60 s.
     */
    static final ExecutorService EXECUTOR_SERVICE = new ThreadPoolExecutor(0, 20, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    /**
     * Upper bound on cached items; getAccessToken trims the list back toward it.
     */
    static final int ITEMS_DEFAULT_CAPACITY = 10;
    /**
     * Device id the cached tokens belong to; restored from storage and compared against the
     * current id on each getAccessToken.
     */
    private String deviceId;
    private List<AccessTokenItem> tokenList = new ArrayList<>(ITEMS_DEFAULT_CAPACITY);
    private final Object atManagerLock = new Object();
    /**
     * Set before the restore job is scheduled, so a later init call returns at once.
     */
    private volatile boolean isInit = false;

    /**
     * 非强制刷新 accessToken
     *
     * @param authRequest 参数
     */
    public void updateAccessToken(AuthRequest authRequest) {
        updateAccessToken(authRequest, false);
    }

    /**
     * 更新 accessToken
     *
     * @param authRequest 鉴权参数
     * @param isForced 是否强制刷新
     * @return 找到缓存项返回 true，否则 false
     */
    public boolean updateAccessToken(AuthRequest authRequest, boolean isForced) {
        if (authRequest == null) {
            KitLog.error(TAG, "updateAccessToken authRequest isEmpty");
            return false;
        }
        synchronized (atManagerLock) {
            // Only refreshes an item that getAccessToken or the restore has already created; no
            // item is added here.
            AccessTokenItem retItem = findCachedItem(authRequest);
            if (retItem == null) {
                KitLog.error(TAG, "updateAccessToken retItem can't find");
                return false;
            }
            retItem.updateLastAccessTime();
            // Runs inside atManagerLock while the item takes its own atLock, the same
            // manager-then-item order used in getAccessToken.
            retItem.updateAccessToken(isForced);
        }
        return true;
    }

    /**
     * Its caller already holds atManagerLock; re-entering the same monitor is allowed in Java.
     */
    private void clearCachedItems() {
        KitLog.info(TAG, "clearCachedItems");
        synchronized (atManagerLock) {
            tokenList.clear();
        }
    }

    /**
     * Runs once, from init, on the executor. If getAccessToken has already set deviceId by then,
     * the saved data is ignored so it cannot overwrite live items. Otherwise the stored device id
     * is adopted first, so the next getAccessToken clears the restored items if the current id
     * differs.
     */
    private void depersistentAccessTokens() {
        EXECUTOR_SERVICE.execute(() -> {
            synchronized (atManagerLock) {
                Optional<SharedPreferences> sharedPreferencesOptional = SharedPreferencesUtil.getSharedPreferences(
                        IAssistantConfig.getInstance().getAppContext(), AT_PERSISTENCE);
                sharedPreferencesOptional.ifPresent(preferences -> {
                    if (deviceId != null) {
                        KitLog.info(TAG, "tokens already in use, skip saved data");
                        return;
                    }
                    deviceId = preferences.getString(KEY_DEVICE_ID, null);
                    String savedData = preferences.getString(KEY_AT_LIST, null);
                    // An empty decryption result returns before fillTokenList, leaving the list
                    // unchanged.
                    String json = AesGcmAlg.decrypt(savedData, KEY_ALIAS_AT);
                    if (TextUtils.isEmpty(json)) {
                        KitLog.info(TAG, "decryptPersistent isEmpty");
                        return;
                    }
                    try {
                        // Gson builds each item through its public no-arg constructor, so the lock
                        // and listener list get fresh initial values.
                        List<AccessTokenItem> accessTokenItems = new Gson().fromJson(json,
                                new TypeToken<List<AccessTokenItem>>() {
                        }.getType());
                        fillTokenList(accessTokenItems);
                    } catch (Exception e) {
                        KitLog.error(TAG, "json or npe exception");
                    }
                });
                KitLog.info(TAG, "init end, size = " + tokenList.size());
            }
        });
    }

    /**
     * Replaces rather than merges: the list is cleared first, so a null or empty input leaves it
     * empty.
     */
    private void fillTokenList(List<AccessTokenItem> list) {
        tokenList.clear();
        if (list == null || list.isEmpty()) {
            KitLog.error(TAG, "fillTokenList list is null");
            return;
        }
        tokenList.addAll(list);
        KitLog.info(TAG, "fillTokenList size = " + tokenList.size());
    }

    /**
     * Linear scan by AuthRequest.equals in which the first match wins; both callers hold
     * atManagerLock while it iterates.
     */
    private AccessTokenItem findCachedItem(AuthRequest authRequest) {
        for (AccessTokenItem item : tokenList) {
            if (authRequest.equals(item.getAuthRequest())) {
                return item;
            }
        }
        return null;
    }

    /**
     * instance
     *
     * @return AccessTokenManager
     */
    public static AccessTokenManager getInstance() {
        return AccessTokenManager.SingletonHolder.INSTANCE;
    }

    /**
     * Saves only items whose token is still valid, most recently used first, together with the
     * current device id. It copies tokenList while holding atManagerLock.
     */
    private void persistentAccessTokens() {
        EXECUTOR_SERVICE.execute(() -> {
            Optional<SharedPreferences> sharedPreferencesOptional = SharedPreferencesUtil.getSharedPreferences(
                    IAssistantConfig.getInstance().getAppContext(), AT_PERSISTENCE);
            sharedPreferencesOptional.ifPresent(preferences -> {
                ArrayList<AccessTokenItem> tokenListTemp;
                String savedDeviceId;
                synchronized (atManagerLock) {
                    tokenListTemp = new ArrayList<>(tokenList);
                    savedDeviceId = deviceId;
                }
                // Validity is checked on the copy outside atManagerLock, each item taking its own
                // lock; expired and never-fetched items are dropped.
                tokenListTemp.removeIf(item -> !item.isTokenValid());
                tokenListTemp.sort(Comparator.comparing(AccessTokenItem::getLastAccessTime).reversed());
                KitLog.info(TAG, "persistentAccessTokens =" + tokenListTemp.size());
                // SharedPreferences.apply commits in memory at once and writes to disk
                // asynchronously.
                final String encrypted = AesGcmAlg.encrypt(GsonUtils.toJson(tokenListTemp), KEY_ALIAS_AT);
                preferences.edit().putString(KEY_AT_LIST, encrypted).putString(
                        KEY_DEVICE_ID, savedDeviceId).apply();
            });
        });
    }

    /**
     * Removes at most one item per call. With 11 items sorted newest access first, remove(10)
     * drops the least recently used; a longer list loses only one item per call.
     */
    private void removeOldestItem() {
        if (tokenList.size() > ITEMS_DEFAULT_CAPACITY) {
            tokenList.sort(Comparator.comparing(AccessTokenItem::getLastAccessTime).reversed());
            AccessTokenItem removeItem = tokenList.remove(ITEMS_DEFAULT_CAPACITY);
            if (removeItem != null) {
                KitLog.debug(TAG, "remove " + removeItem + " LastAccessTime = "
                        + AccessTokenItem.getReadableTime(removeItem.getLastAccessTime()));
            }
        }
    }

    /**
     * 获取 AK SK的 AccessToken
     *
     * @param authRequest AK SK
     * @param accessTokenListener 获取结果监听
     */
    public void getAccessToken(AuthRequest authRequest, AccessTokenListener accessTokenListener) {
        // Each validation failure is reported straight to the listener on the caller's thread,
        // always with error code -10002.
        if (authRequest == null) {
            KitLog.error(TAG, "getAccessToken authRequest isEmpty");
            accessTokenListener.onFailed(new ErrorInfo(
                    -10002, "authRequest isEmpty"));
            return;
        }
        if (TextUtils.isEmpty(authRequest.getConnectAddress())) {
            KitLog.error(TAG, "getAccessToken getConnectAddress isEmpty");
            accessTokenListener.onFailed(new ErrorInfo(
                    -10002, "connectAddress isEmpty"));
            return;
        }
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.error(TAG, "getAccessToken Ak/Sk isEmpty");
            accessTokenListener.onFailed(new ErrorInfo(
                    -10002, "Ak/Sk isEmpty"));
            return;
        }
        // A changed device id, including when none has been stored or restored yet, empties the
        // cache before the lookup.
        String compatUdid = DeviceUtil.getCompatUdid();
        synchronized (atManagerLock) {
            if (!TextUtils.equals(compatUdid, deviceId)) {
                deviceId = compatUdid;
                KitLog.error(TAG, "deviceId change, clear all tokens");
                clearCachedItems();
            }
            AccessTokenItem retItem = findCachedItem(authRequest);
            if (retItem == null) {
                retItem = new AccessTokenItem(authRequest);
                tokenList.add(retItem);
                KitLog.debug(TAG, "add new item " + retItem);
            } else {
                KitLog.debug(TAG, "find cached item " + retItem);
            }
            // Access time is updated before trimming, so the requested item sorts first and is
            // never the one removed.
            retItem.updateLastAccessTime();
            removeOldestItem();
            // A valid token is delivered synchronously while atManagerLock is held. Otherwise the
            // listener is queued on the item before the refresh starts, so even an immediate
            // result reaches it.
            if (retItem.isTokenValid()) {
                KitLog.debug(TAG, retItem + " getAccessToken valid");
                accessTokenListener.onSuccess(retItem.getAccessToken());
            } else {
                KitLog.debug(TAG, retItem + " getAccessToken invalid, update it!");
                retItem.registerChangeListener(accessTokenListener);
                retItem.updateAccessToken();
            }
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // Only the first call schedules the restore.
        if (isInit) {
            return;
        }
        KitLog.info(TAG, "init");
        isInit = true;
        depersistentAccessTokens();
    }

    /**
     * AccessToken 有变化的通知
     */
    public void notifyAccessTokenChange() {
        // Called by items after every refresh result, success or failure, so the stored data
        // follows the list.
        persistentAccessTokens();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, under the JVM's
     * class-initialization lock.
     */
    public static class SingletonHolder {
        private static final AccessTokenManager INSTANCE = new AccessTokenManager();

        private SingletonHolder() {
        }
    }

    private AccessTokenManager() {
    }
}

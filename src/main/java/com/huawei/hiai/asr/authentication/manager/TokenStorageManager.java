/*
 * Keeps access tokens in an in-memory map keyed by `TokenKeyInfo.toKey()` and persists the whole
 * map as one encrypted JSON string in a SharedPreferences file. The single instance comes from a
 * holder class. `init`, or the first lookup that finds the cache empty, decrypts and parses the
 * stored string into the map. `writeAccessTokenToSp` adds an entry and then re-serializes,
 * encrypts and stores the full map. `clearToken` empties both the map and the stored string, and
 * every access to the map or the stored string holds the static `LOCK`.
 */
package com.huawei.hiai.asr.authentication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.util.AesGcmAlg;
import com.huawei.hiai.asr.authentication.util.AuthenticationLog;
import com.huawei.hiai.asr.authentication.util.GsonUtil;
import com.huawei.hiai.asr.authentication.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TokenStorageManager {
    private static final String TAG = "TokenStorageManager";

    /**
     * Static, so one monitor guards the shared map and the preference reads and writes across all
     * callers.
     */
    private static final Object LOCK = new Object();

    private static final String AT_PERSISTENCE = "_at_persistence";

    private static final String KEY_AT_LIST = "asr_AccessTokenList";

    /**
     * The same alias is passed to both `encrypt` and `decrypt`, so a stored string can only be
     * read back while this value stays unchanged.
     */
    private static final String KEY_ALIAS_AT = "key_alias_voice_kit_at";

    /**
     * Loading replaces this reference outright with the parsed map, so it must only be read or
     * written while holding `LOCK`.
     */
    private Map<String, TokenValueInfo> mTokenMap = new HashMap<>();

    /**
     * Volatile so that a thread calling `init` sees the flag set by another thread.
     */
    private volatile boolean isInit = false;

    private TokenStorageManager() {
    }

    public static TokenStorageManager getInstance() {
        return TokenStorageManager.SingletonHolder.INSTANCE;
    }

    /**
     * The cache is left untouched when the preferences are unavailable, when decryption yields an
     * empty string, or when parsing fails, so a bad stored value never wipes tokens already in
     * memory.
     */
    private void readAccessTokensBySp(Context context) {
        synchronized (LOCK) {
            SharedPreferences timeAtMapSp = SharedPreferencesUtil.getSharedPreferences(
                context, AT_PERSISTENCE).orElse(null);
            if (timeAtMapSp != null) {
                AuthenticationLog.i(TAG, "readAccessTokensBySp");
                String jsonStringAt = timeAtMapSp.getString(KEY_AT_LIST, null);
                jsonStringAt = AesGcmAlg.decrypt(jsonStringAt, KEY_ALIAS_AT);
                if (TextUtils.isEmpty(jsonStringAt)) {
                    AuthenticationLog.i(TAG, "decryptPersistent isEmpty");
                    return;
                }
                try {
                    mTokenMap = GsonUtil.getGson().fromJson(jsonStringAt,
                        new TypeToken<Map<String, TokenValueInfo>>() {
                        }.getType());
                } catch (JsonParseException e) {
                    AuthenticationLog.e(TAG, "JsonParseException");
                }
            }
        }
    }

    /**
     * The cache is cleared at once, while `apply()` removes the stored key asynchronously.
     */
    public void clearToken(Context context) {
        synchronized (LOCK) {
            AuthenticationLog.i(TAG, "clearToken from cache and sp");
            if (mTokenMap != null) {
                mTokenMap.clear();
            }

            SharedPreferences atPersistenceSp = SharedPreferencesUtil.getSharedPreferences(context,
                AT_PERSISTENCE).orElse(null);
            if (atPersistenceSp != null) {
                atPersistenceSp.edit().remove(KEY_AT_LIST).apply();
            }
        }
    }

    /**
     * A cached token is returned only if it is non-empty and `now - lastRequestTime < expireTime`.
     * For example, with lastRequestTime 1000 and expireTime 3600000, it is valid at now 2000000 (a
     * difference of 1999000) but not at now 3601000, where the difference equals the limit.
     * Expired entries stay in the map.
     */
    public Optional<TokenValueInfo> getValidTokenByCache(Context context, TokenKeyInfo tokenKeyInfo) {
        synchronized (LOCK) {
            // An empty cache triggers a reload, so a lookup after a restart still finds persisted
            // tokens; after `clearToken` the stored key is gone and the reload finds nothing.
            if (this.mTokenMap == null || this.mTokenMap.isEmpty()) {
                AuthenticationLog.d(TAG, "tokenMap or authRequest is null, read token from sp");
                readAccessTokensBySp(context);
            }
            if (this.mTokenMap == null || this.mTokenMap.isEmpty() || tokenKeyInfo == null) {
                AuthenticationLog.w(TAG, "read token from sp is empty, return");
                return Optional.empty();
            }
            if (this.mTokenMap.containsKey(tokenKeyInfo.toKey())) {
                TokenValueInfo tokenValueInfo = this.mTokenMap.get(tokenKeyInfo.toKey());
                if (tokenValueInfo == null) {
                    AuthenticationLog.w(TAG, "tokenValue is null");
                    return Optional.empty();
                }
                long expireTime = tokenValueInfo.getAtExpireTime();
                long lastRqTime = tokenValueInfo.getLastRequestTime();
                if (TextUtils.isEmpty(tokenValueInfo.getToken())) {
                    AuthenticationLog.w(TAG, "accessToken is null");
                    return Optional.empty();
                }
                if ((System.currentTimeMillis() - lastRqTime) < expireTime) {
                    AuthenticationLog.w(TAG, "tokenValue has valid cache");
                    return Optional.of(tokenValueInfo);
                }
                AuthenticationLog.w(TAG, "tokenValue overTime");
            } else {
                AuthenticationLog.w(TAG, "tokenMap not contain key");
            }
            return Optional.empty();
        }
    }

    /**
     * 从sp中读取access token缓存，仅执行一次
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Only the first call loads; later calls just log and return.
        if (isInit) {
            AuthenticationLog.e(TAG, "already init");
            return;
        }
        isInit = true;
        readAccessTokensBySp(context);
    }

    /**
     * 同步access token到sp中
     *
     * @param tokenKeyInfo 密钥信息
     * @param tokenValueInfo token详细信息
     */
    public void writeAccessTokenToSp(Context context, TokenKeyInfo tokenKeyInfo, TokenValueInfo tokenValueInfo) {
        // The null checks run outside the lock, so bad input returns without blocking other
        // threads.
        if (tokenValueInfo == null || tokenKeyInfo == null) {
            AuthenticationLog.w(TAG, "accessToken or tokenKeyInfo is null");
            return;
        }
        synchronized (LOCK) {
            SharedPreferences atPersistenceSp = SharedPreferencesUtil.getSharedPreferences(context,
                AT_PERSISTENCE).orElse(null);
            // If the preferences cannot be opened, the cache is not updated either.
            if (atPersistenceSp == null) {
                return;
            }
            AuthenticationLog.i(TAG, "writeAccessTokenToSp");
            // The entire map is rewritten on every write, so the stored string mirrors the cache,
            // expired entries included.
            mTokenMap.put(tokenKeyInfo.toKey(), tokenValueInfo);
            String jsonString = GsonUtil.getGson().toJson(mTokenMap);
            jsonString = AesGcmAlg.encrypt(jsonString, KEY_ALIAS_AT);
            atPersistenceSp.edit().putString(KEY_AT_LIST, jsonString).apply();
        }
    }

    /**
     * `INSTANCE` is created when this class is first initialized, which the JVM does once, on the
     * first `getInstance` call.
     */
    public static class SingletonHolder {
        private static final TokenStorageManager INSTANCE = new TokenStorageManager();

        private SingletonHolder() {
        }
    }
}

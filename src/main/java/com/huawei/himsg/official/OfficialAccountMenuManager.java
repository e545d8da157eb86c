/*
 * Keeps process-wide in-memory caches for official accounts: account records, avatar urls, names,
 * menus of ordinary official accounts and of service accounts, and menu update times. Every cache
 * is a static ConcurrentHashMap, so all callers share one state through the singleton from
 * getInstance. setMenuMap looks the account up in the database and picks the parser by its type (1
 * for official, 2 for service). setOfficialMenuMap and setServiceAccountMenuMap then replace a
 * cached menu only when the new time is later than the stored one. Both menu kinds share one
 * update-time map. Getters return an empty string, an empty Optional or an empty map instead of
 * null. Database writes are forwarded to OfficialAccountMenuDbHelper only when a user id is
 * available.
 */
package com.huawei.himsg.official;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 官方账号管理类
 */
public class OfficialAccountMenuManager {
    /**
     * All cache maps are concurrent, so writes from network callbacks and reads from other threads
     * may happen at the same time.
     */
    private static final String TAG = OfficialAccountMenuManager.class.getSimpleName();

    // 官方账号菜单 Map {officialAccountId : {菜单下标 : {OfficialAccountMenuInfoEntity}}}
    private static Map<String, Map<Integer, OfficialAccountMenuInfoEntity>> sOfficialMenuMap =
            new ConcurrentHashMap<>();

    // 服务号菜单 Map {officialAccountId : {menuOrder : {ServiceAccountMenuInfoEntity}}}
    private static Map<String, Map<Integer, ServiceAccountMenuInfoEntity>> sServiceOfficialMenuMap =
            new ConcurrentHashMap<>();

    // 菜单更新时间 Map {officialEntityId : {longTime}}
    private static Map<String, Long> sOfficialMenuUpdateTimeMap = new ConcurrentHashMap<>();

    // 官方账号头像Map {officialEntityId : {headImage}}
    private static Map<String, String> sOfficialAvatar = new ConcurrentHashMap<>();

    // 官方账号名字Map {officialEntityId : {officialName}}
    private static Map<String, String> sOfficialName = new ConcurrentHashMap<>();

    // {officialEntityId : {officialAccountData}}
    private static Map<String, OfficialAccountData> sOfficialAccountData = new ConcurrentHashMap<>();

    /**
     * 官方账号菜单解析类型。
     */
    public static class OfficialAccountMenuToken extends TypeToken<List<OfficialAccountMenuInfoEntity>> {
        /**
         * With a private constructor, only code in this file can create this token.
         */
        private OfficialAccountMenuToken() {
        }
    }

    /**
     * 服务号菜单解析类型。
     */
    public static class ServiceAccountMenuToken extends TypeToken<List<ServiceAccountMenuInfoEntity>> {
    }

    /**
     * The single instance is created by InstanceBuilder.
     */
    private OfficialAccountMenuManager() {
    }

    /**
     * 官方账号管理类实例的内部类
     */
    public static class InstanceBuilder {
        /**
         * The holder-class idiom creates the instance once, when InstanceBuilder is first
         * initialized; JVM class initialization makes that creation happen only once.
         */
        private static final OfficialAccountMenuManager INSTANCE = new OfficialAccountMenuManager();

        private InstanceBuilder() {
        }

        /**
         * 获取官方账号管理类实例
         *
         * @return OfficialAccountMenuManager
         */
        public static OfficialAccountMenuManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns false and logs an error for a null or empty id.
     */
    private boolean checkUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    /**
     * 官方账号管理类实例
     *
     * @return OfficialAccountMenuManager
     */
    public static OfficialAccountMenuManager getInstance() {
        return InstanceBuilder.getInstance();
    }

    /**
     * 清除官方账号菜单缓存
     */
    public void clearOfficialMenuInfoCache() {
        LogUtils.info(TAG, "clearOfficialMenuInfoCache");
        // Only menus and their update times are cleared; account records, avatars and names stay
        // cached.
        sOfficialMenuMap.clear();
        sServiceOfficialMenuMap.clear();
        sOfficialMenuUpdateTimeMap.clear();
    }

    /**
     * 获取官方账号菜单信息Map
     *
     * @return 官方账号菜单信息Map
     */
    public Map<String, Map<Integer, OfficialAccountMenuInfoEntity>> getAllOfficialMenuMap() {
        if (sOfficialMenuMap == null) {
            LogUtils.error(TAG, "getAllOfficialMenuMap failed");
            return Collections.emptyMap();
        }
        // The live map is returned, not a copy, so callers see later updates and their changes
        // affect the cache.
        return sOfficialMenuMap;
    }

    /**
     * 获得全部的服务号菜单信息
     *
     * @return 服务号菜单信息Map
     */
    public Map<String, Map<Integer, ServiceAccountMenuInfoEntity>> getAllServiceMenuMap() {
        if (sServiceOfficialMenuMap == null) {
            LogUtils.error(TAG, "getAllServiceMenuMap failed");
            return Collections.emptyMap();
        }
        return sServiceOfficialMenuMap;
    }

    /**
     * 获取当前登录的用户id
     *
     * @return 当前用户id
     */
    public String getCurrentUserId() {
        // The current user's id is preferred; when there is no current user, the account id is
        // read through the application context.
        User currentUser = AccountUtils.getCurrentUser().orElse(null);
        if (currentUser != null) {
            return currentUser.getId();
        }
        return AccountUtils.getAccountId(AppHolder.getInstance().getContext());
    }

    /**
     * 获取官方账号头像信息
     *
     * @param officialAccountId 官方账号id
     * @return 官方账号头像地址
     */
    public String getOfficialAvatarCacheMap(String officialAccountId) {
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.error(TAG, "getOfficialAvatarCacheMap failed");
            return "";
        }

        // An empty string is returned both for an unknown id and for an empty one, so callers
        // cannot tell the two apart.
        if (sOfficialAvatar.containsKey(officialAccountId)) {
            return sOfficialAvatar.get(officialAccountId);
        }
        return "";
    }

    /**
     * 获取官方账号信息
     *
     * @param officialAccountId 官方账号id
     * @return 官方账号信息 OfficialAccountData
     */
    public Optional<OfficialAccountData> getOfficialCacheMap(String officialAccountId) {
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.error(TAG, "getOfficialCacheMap failed");
            return Optional.empty();
        }
        if (sOfficialAccountData.containsKey(officialAccountId)) {
            // ConcurrentHashMap holds no null values, so Optional.of here cannot receive null for
            // a present key.
            return Optional.of(sOfficialAccountData.get(officialAccountId));
        }
        return Optional.empty();
    }

    /**
     * 获取官方账号菜单信息
     *
     * @param officialAccountId 官方账号id
     * @return 官方账号菜单信息Map
     */
    public Map<Integer, OfficialAccountMenuInfoEntity> getOfficialMenuMap(String officialAccountId) {
        if (TextUtils.isEmpty(officialAccountId) || sOfficialMenuMap == null
                || sOfficialMenuMap.get(officialAccountId) == null) {
            LogUtils.error(TAG, "getOfficialMenuMap failed");
            return Collections.emptyMap();
        }

        // Returns the live inner map keyed by list position 0..n-1, as built in
        // setOfficialMenuMap.
        return sOfficialMenuMap.get(officialAccountId);
    }

    /**
     * 获取官方账号菜单更新时间
     *
     * @param officialAccountId 官方账号id
     * @return 官方账号菜单信息的更新时间
     */
    public long getOfficialMenuUpdateTime(String officialAccountId) {
        // The id is checked for emptiness before the update-time map is read, so a null id
        // returns 0 rather than failing.
        if (TextUtils.isEmpty(officialAccountId) || sOfficialMenuUpdateTimeMap == null
                || sOfficialMenuUpdateTimeMap.get(officialAccountId) == null) {
            // Zero means no time is stored, which also makes any positive new time count as newer
            // in the set methods.
            LogUtils.error(TAG, "getOfficialMenuUpdateTime failed");
            return 0;
        }

        return sOfficialMenuUpdateTimeMap.get(officialAccountId);
    }

    /**
     * 获取官方账号名字
     *
     * @param officialAccountId 官方账号id
     * @return 官方账号名字
     */
    public String getOfficialNameCacheMap(String officialAccountId) {
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.error(TAG, "getOfficialNameCacheMap failed");
            return "";
        }

        if (sOfficialName.containsKey(officialAccountId)) {
            return sOfficialName.get(officialAccountId);
        }
        return "";
    }

    /**
     * 获取通过官方账号id得到的服务号菜单
     *
     * @param officialAccountId 官方账号id
     * @return 服务号菜单Map{menu order : ServiceAccountMenuInfoEntity}
     */
    public Map<Integer, ServiceAccountMenuInfoEntity> getServiceAccountMenuMap(String officialAccountId) {
        if (TextUtils.isEmpty(officialAccountId) || sServiceOfficialMenuMap == null
                || sServiceOfficialMenuMap.get(officialAccountId) == null) {
            LogUtils.error(TAG, "getServiceAccountMenuMap failed");
            return Collections.emptyMap();
        }

        // The inner map is keyed by each entry's menu order, not by list position.
        return sServiceOfficialMenuMap.get(officialAccountId);
    }

    /**
     * 添加官方账号数据
     *
     * @param officialAccountData 官方账号数据entity实例
     */
    public void putOfficialCacheMap(OfficialAccountData officialAccountData) {
        if (officialAccountData == null) {
            LogUtils.error(TAG, "officialAccountData is null");
            return;
        }

        // The account id must not be null: ConcurrentHashMap throws NullPointerException for a
        // null key.
        if (sOfficialAccountData.containsKey(officialAccountData.getOfficialAccountId())) {
            sOfficialAccountData.remove(officialAccountData.getOfficialAccountId());
        }

        sOfficialAccountData.put(officialAccountData.getOfficialAccountId(), officialAccountData);
    }

    /**
     * 刷新官方账号菜单缓存
     *
     * @param officialAccountData 官方账号数据 entity实例
     * @return 刷新结果状态
     */
    public boolean refreshOfficialMenuInfoCache(OfficialAccountData officialAccountData) {
        if (officialAccountData == null) {
            LogUtils.error(TAG, "officialAccountData fail");
            return false;
        }

        String officialAccountId = officialAccountData.getOfficialAccountId();
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.error(TAG, "fail to refresh official");
            return false;
        }

        // The account type in the database, not anything in this object, decides how menuInfo is
        // parsed inside setMenuMap.
        long updateTime = officialAccountData.getUpdateTime();
        String menuInfo = officialAccountData.getMenuInfo();
        return getInstance().setMenuMap(updateTime, menuInfo, officialAccountId);
    }

    /**
     * 重置服务号菜单
     *
     * @param officialAccountData 官方账号数据 entity实现类
     * @return 是否替换成功
     */
    public boolean refreshServiceAccountMenuInfoCache(OfficialAccountData officialAccountData) {
        if (officialAccountData == null) {
            LogUtils.error(TAG, "officialAccountData with error");
            return false;
        }
        String officialAccountId = officialAccountData.getOfficialAccountId();
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.error(TAG, "fail to refresh official");
            return false;
        }
        String menuInfo = officialAccountData.getMenuInfo();
        long updateTime = officialAccountData.getUpdateTime();
        // Unlike refreshOfficialMenuInfoCache, this skips the database type lookup and always
        // parses the JSON as a service menu.
        List<ServiceAccountMenuInfoEntity> serviceAccountMenuList = JsonUtils.fromJson(menuInfo,
                new ServiceAccountMenuToken().getType());
        return setServiceAccountMenuMap(officialAccountId, updateTime, serviceAccountMenuList);
    }

    /**
     * 移除某官方账号的所有信息缓存
     *
     * @param officialAccountId id
     */
    public void removeOfficialAllCache(String officialAccountId) {
        LogUtils.info(TAG, "removeOfficialAllCache");
        // Every cache entry of the account is cleared, whether or not it has an avatar.
        {
            // The id must not be null, since remove on a ConcurrentHashMap throws
            // NullPointerException for a null key.
            sOfficialAccountData.remove(officialAccountId);
            sOfficialMenuMap.remove(officialAccountId);
            sServiceOfficialMenuMap.remove(officialAccountId);
            sOfficialMenuUpdateTimeMap.remove(officialAccountId);
            sOfficialAvatar.remove(officialAccountId);
            sOfficialName.remove(officialAccountId);
        }
    }

    /**
     * 移除官方账号菜单信息
     *
     * @param officialAccountId id
     */
    public void removeOfficialMenuInfoCache(String officialAccountId) {
        LogUtils.info(TAG, "removeOfficialMenuInfoCache");
        sOfficialMenuMap.remove(officialAccountId);
        // The update-time map is shared with service menus, so this also drops the time a service
        // menu with the same id would be checked against.
        sOfficialMenuUpdateTimeMap.remove(officialAccountId);
    }

    /**
     * 移除服务号菜单缓存信息
     *
     * @param officialAccountId id
     */
    public void removeServiceAccountMenuInfoCache(String officialAccountId) {
        LogUtils.info(TAG, "removeServiceAccountMenuInfoCache");
        sServiceOfficialMenuMap.remove(officialAccountId);
        // The shared update time is removed too, so an official menu cached for the same id loses
        // its time and the next setOfficialMenuMap call rebuilds it.
        sOfficialMenuUpdateTimeMap.remove(officialAccountId);
    }

    /**
     * 保存官方账号信息,包括头像和名字
     *
     * @param officialAccountData 官方账号数据 entity实现类进行判断
     * @return 是否保存成功
     */
    public boolean saveOfficialCacheMap(OfficialAccountData officialAccountData) {
        if (officialAccountData == null) {
            LogUtils.warn(TAG, "official account date is null");
            return false;
        }
        String officialAccountId = officialAccountData.getOfficialAccountId();
        if (!TextUtils.isEmpty(officialAccountId)) {
            // The record is cached whenever the id is non-empty, even if the call returns false
            // below for a missing url.
            sOfficialAccountData.put(officialAccountId, officialAccountData);
        }

        String url = officialAccountData.getUrl();
        String officialName = officialAccountData.getOfficialAccountName();
        // The name is not checked; a null name is stored as an empty string.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(officialAccountId)) {
            LogUtils.info(TAG, "official account date with empty avatar or name");
            return false;
        }
        sOfficialAvatar.put(officialAccountId, url);
        sOfficialName.put(officialAccountId, officialName == null ? "" : officialName);
        return true;
    }

    /**
     * 设置菜单数据
     *
     * @param lastUpdateTime 更新时间
     * @param jsonMenu menu信息
     * @param officialAccountId 官方账号id
     * @return 结果
     */
    public boolean setMenuMap(long lastUpdateTime, String jsonMenu, String officialAccountId) {
        // A lambda cannot assign a local variable, so the result is carried in an AtomicBoolean;
        // it stays false when the database has no record or the type is neither 1 nor 2.
        AtomicBoolean atomicResult = new AtomicBoolean(false);
        // The database lookup runs synchronously on the calling thread.
        OfficialAccountDbManager.queryOfficialAccountById(officialAccountId).ifPresent(officialAccountData -> {
            // Type 1 is parsed as an official account menu.
            if (officialAccountData.getOfficialAccountType() == 1) {
                List<OfficialAccountMenuInfoEntity> officialAccountMenuList =
                        JsonUtils.fromJson(jsonMenu,
                                new OfficialAccountMenuDbHelper.OfficialAccountMenuToken().getType());
                boolean isSuccess = OfficialAccountMenuManager.getInstance()
                        .setOfficialMenuMap(officialAccountId, lastUpdateTime, officialAccountMenuList);
                if (isSuccess) {
                    LogUtils.info(TAG, "setOfficialMenuMap success");
                }
                atomicResult.set(isSuccess);
            }
            // Type 2 is parsed as a service account menu.
            if (officialAccountData.getOfficialAccountType() == 2) {
                List<ServiceAccountMenuInfoEntity> serviceAccountMenuList =
                        JsonUtils.fromJson(jsonMenu,
                                new OfficialAccountMenuDbHelper.ServiceAccountMenuToken().getType());
                boolean isSuccess = OfficialAccountMenuManager.getInstance()
                        .setServiceAccountMenuMap(officialAccountId, lastUpdateTime, serviceAccountMenuList);
                if (isSuccess) {
                    LogUtils.info(TAG, "setServiceAccountMenuMap success");
                }
                atomicResult.set(isSuccess);
            }
        });
        return atomicResult.get();
    }

    /**
     * 官方账号菜单信息保存
     *
     * @param officialAccountId 官方账号id
     * @param lastUpdateTime 时间
     * @param officialAccountMenuList list
     * @return 结果
     */
    public boolean setOfficialMenuMap(String officialAccountId,
                                      long lastUpdateTime,
                                      List<OfficialAccountMenuInfoEntity> officialAccountMenuList) {
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.error(TAG, "setOfficialMenuMap with official account id error");
            return false;
        }

        // When a menu is cached and its stored time is equal or later, nothing changes and true is
        // returned; for example, with a stored time of 100, a new time of 100 is skipped while 101
        // rebuilds the menu.
        if (sOfficialMenuMap.get(officialAccountId) != null && sOfficialMenuUpdateTimeMap.get(officialAccountId) != null
                && sOfficialMenuUpdateTimeMap.get(officialAccountId) >= lastUpdateTime) {
            LogUtils.info(TAG, "no need to update menu");
            return true;
        }

        // The old menu and time are removed before the new map is built, so a null or empty new
        // list leaves the account with no cached menu and returns false.
        removeOfficialMenuInfoCache(officialAccountId);

        Map<Integer, OfficialAccountMenuInfoEntity> officialAccountMenuMap = new HashMap<>();
        if (officialAccountMenuList != null && officialAccountMenuList.size() > 0) {
            for (int i = 0; i < officialAccountMenuList.size(); ++i) {
                // Keys are list positions, so the entry at index 0 gets key 0.
                officialAccountMenuMap.put(i, officialAccountMenuList.get(i));
            }
        }
        if (officialAccountMenuMap.size() > 0) {
            // The menu and its time are stored together, so a cached menu always has an update
            // time until one of the remove methods clears the time alone.
            sOfficialMenuMap.put(officialAccountId, officialAccountMenuMap);
            sOfficialMenuUpdateTimeMap.put(officialAccountId, lastUpdateTime);
            return true;
        }
        return false;
    }

    /**
     * 刷新服务号菜单
     *
     * @param officialAccountId 官方账号id
     * @param lastUpdateTime 刷新时间
     * @param serviceAccountMenuList list
     * @return 是否成功
     */
    public boolean setServiceAccountMenuMap(String officialAccountId,
                                            long lastUpdateTime,
                                            List<ServiceAccountMenuInfoEntity> serviceAccountMenuList) {
        if (TextUtils.isEmpty(officialAccountId)) {
            LogUtils.error(TAG, "setOfficialMenuMap with official account id error");
            return false;
        }
        if (sServiceOfficialMenuMap.get(officialAccountId) != null
                && sOfficialMenuUpdateTimeMap.get(officialAccountId) != null
                && sOfficialMenuUpdateTimeMap.get(officialAccountId) >= lastUpdateTime) {
            LogUtils.info(TAG, "no need to update menu");
            return true;
        }
        // As with official menus, the old service menu is dropped even when the new list turns out
        // to be empty.
        removeServiceAccountMenuInfoCache(officialAccountId);

        Map<Integer, ServiceAccountMenuInfoEntity> serviceAccountMenuMap = new HashMap<>();
        if (serviceAccountMenuList != null && serviceAccountMenuList.size() > 0) {
            for (int i = 0; i < serviceAccountMenuList.size(); ++i) {
                // Entries with the same menu order overwrite each other and the later one wins;
                // for example, orders [2, 1, 2] give {1: second entry, 2: third entry}.
                serviceAccountMenuMap.put(serviceAccountMenuList.get(i).getMenuOrder(), serviceAccountMenuList.get(i));
            }
        }
        if (serviceAccountMenuMap.size() > 0) {
            sServiceOfficialMenuMap.put(officialAccountId, serviceAccountMenuMap);
            sOfficialMenuUpdateTimeMap.put(officialAccountId, lastUpdateTime);
            return true;
        }
        return false;
    }

    /**
     * 更新本地数据库官方账号的接口类
     *
     * @param officialAccountData 具体的官方账号信息
     * @param callback 回调结果
     */
    public void updateOfficialIntoDb(OfficialAccountData officialAccountData,
                                     OfficialAccountCallback callback) {
        // When the data is null or no user id is found, nothing happens and the callback is not
        // invoked.
        if (officialAccountData != null && checkUserId(getCurrentUserId())) {
            OfficialAccountMenuDbHelper.updateOfficial(officialAccountData, callback);
        }
    }

    /**
     * 更新本地数据库官方账号信息列表
     *
     * @param officialAccountList 官方账号数据list
     */
    public void updateOfficialLstIntoDb(ArrayList<OfficialAccountData> officialAccountList) {
        if (officialAccountList != null && checkUserId(getCurrentUserId())) {
            OfficialAccountMenuDbHelper.updateOfficialList(officialAccountList);
        } else {
            // The same message is logged when only the user id check fails, even though the list
            // may not be empty.
            LogUtils.info(TAG, "officialAccountList is empty");
        }
    }
}

/*
 * Static entry point for the messaging SDK. init checks the context and config, confirms the
 * required modules exist, reads the two chat-room flags and builds the shared ImClientManager.
 * Until init has stored the Context, every other method returns false, null or nothing. Account
 * calls pass through to that manager together with the flags. Each get*Manager method lazily
 * builds one manager per key and caches it in a concurrent map, keyed by package name, by appid,
 * or for chat managers by module name and appid joined with "*".
 */
package com.huawei.hms.support.api.im.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.hms.support.api.im.HmsImDetector;
import com.huawei.hms.support.api.im.entity.sns.Account;
import com.huawei.hms.support.api.im.entity.sns.ClientConfig;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.chatmanager.ChatManagerProxy;
import com.huawei.hms.support.api.im.impl.chatroommanager.ChatRoomManagerBuilder;
import com.huawei.hms.support.api.im.impl.common.ImClientManager;
import com.huawei.hms.support.api.im.impl.configmanager.ConfigManagerFacade;
import com.huawei.hms.support.api.im.impl.groupmanager.GroupManagerImpl2;
import com.huawei.hms.support.api.im.impl.usermanager.UserManagerImpl2;
import com.huawei.hms.support.log.HMSLog;

import java.util.concurrent.ConcurrentHashMap;

public class IMClientApi {

    private static final String TAG = IMClientApi.class.getName();
    //保存应用UserManager
    private static ConcurrentHashMap<String, UserManager> userManagerMap = new ConcurrentHashMap<String, UserManager>();
    //保存应用GroupManager
    private static ConcurrentHashMap<String, GroupManager> groupManagerMap = new ConcurrentHashMap<String, GroupManager>();
    //保存应用ChatManager
    private static ConcurrentHashMap<String, ChatManager> chatManagerMap = new ConcurrentHashMap<String, ChatManager>();
    //保存应用ConfigManager
    private static ConcurrentHashMap<String, ConfigManager> configManagerMap = new ConcurrentHashMap<String, ConfigManager>();
    //保存应用ChatRoomManager
    private static ConcurrentHashMap<String, ChatRoomManager> chatRoomManagerMap = new ConcurrentHashMap<String, ChatRoomManager>();

    /**
     * Both flags are copied from the config's chat-room info during init and passed unchanged to
     * every account call.
     */
    private static boolean onlyChatRoom = false;
    private static boolean enableChatRoom = false;
    /**
     * Doubles as the init marker, since isInit only checks it for null; init assigns it last.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context ctx = null;
    private static ImClientManager commonApi = null;

    private static boolean isInit() {
        if (ctx == null) {
            HMSLog.e(TAG, "IMClientApi not init yet");
            return false;
        }
        return true;
    }

    /**
     * Once ctx is set, later calls return true and ignore the new arguments. Each failing check
     * returns false before any field changes. ctx is stored only after commonApi.init returns, so
     * an init that fails or throws leaves the class uninitialised and can be called again.
     */
    public static boolean init(Context context, final ClientConfig clientConfig) {
        if (isInit()) {
            return true;
        }
        if (context == null || clientConfig == null || !clientConfig.selfVerify()) {
            HMSLog.e(TAG, "context or clientConfig is invalid.");
            return false;
        }
        if (!HmsImDetector.detectModules(context)) {
            HMSLog.e(TAG, "imkit imfullsdk both excluded");
            return false;
        }
        HMSLog.i(TAG, "1.0.3.302" + ": start to init IMClientApi with build time: " + "2022-11-14 10:19:58");
        enableChatRoom = clientConfig.getChatRoomInfo().getEnableChatRoom();
        onlyChatRoom = clientConfig.getChatRoomInfo().getOnlyChatRoom();
        commonApi = new ImClientManager(context);
        commonApi.init(context, clientConfig);
        ctx = context;
        return true;
    }

    /**
     * Does nothing before init; otherwise the manager clears account state using the two chat-room
     * flags.
     */
    public static void clearAccount() {
        if (!isInit()) {
            return;
        }
        commonApi.clearAccountState(enableChatRoom, onlyChatRoom);
    }

    /**
     * Returns false without throwing when the class is not initialised or account is null;
     * otherwise the result and any IMException come from the manager.
     */
    public static boolean setAccount(Account account) throws IMException {
        if (!isInit()) {
            return false;
        }
        if (account == null) {
            HMSLog.e(TAG, "account is invalid.");
            return false;
        }
        return commonApi.setAccount(account, enableChatRoom, onlyChatRoom);
    }

    /**
     * Caches one manager per package name. Two threads racing here can each build a manager, but
     * both get the one stored first.
     */
    public static UserManager getUserManager() {
        if (!isInit()) {
            return null;
        }
        // The package-name key shares this map with the appid overload, so an appid equal to the
        // package name returns the same instance.
        if (userManagerMap.containsKey(ctx.getPackageName())) {
            return userManagerMap.get(ctx.getPackageName());
        }

        // initDelegate runs before putIfAbsent, so a manager is initialised before any caller can
        // get it from the map.
        UserManagerImpl2 userManagerImpl = new UserManagerImpl2(ctx).initDelegate();
        UserManager existing = userManagerMap.putIfAbsent(ctx.getPackageName(), userManagerImpl);
        return existing != null ? existing : userManagerImpl;
    }

    /**
     * Same caching scheme as getUserManager, including the map shared with the appid overload.
     */
    public static GroupManager getGroupManager() {
        if (!isInit()) {
            return null;
        }
        if (groupManagerMap.containsKey(ctx.getPackageName())) {
            return groupManagerMap.get(ctx.getPackageName());
        }

        GroupManagerImpl2 groupManagerImpl = new GroupManagerImpl2(ctx).initDelegate();
        GroupManager existing = groupManagerMap.putIfAbsent(ctx.getPackageName(), groupManagerImpl);
        return existing != null ? existing : groupManagerImpl;
    }

    /**
     * Ends in getChatManager("", ""), so the cache key is "" + "*" + "" = "*".
     */
    public static ChatManager getChatManager() {
        return getChatManager("");
    }

    /**
     * Unlike the user and group managers, no initDelegate step runs before the facade is cached.
     */
    public static ConfigManager getConfigManager() {
        if (!isInit()) {
            return null;
        }
        if (configManagerMap.containsKey(ctx.getPackageName())) {
            return configManagerMap.get(ctx.getPackageName());
        }

        ConfigManagerFacade configManager = new ConfigManagerFacade(ctx);
        ConfigManager existing = configManagerMap.putIfAbsent(ctx.getPackageName(), configManager);
        return existing != null ? existing : configManager;
    }

    /**
     * Built with an empty self module name and no module name; the appid overload shares this map
     * and sets the module name to the appid.
     */
    public static ChatRoomManager getChatRoomManager() {
        if (!isInit()) {
            return null;
        }
        if (chatRoomManagerMap.containsKey(ctx.getPackageName())) {
            return chatRoomManagerMap.get(ctx.getPackageName());
        }

        ChatRoomManagerBuilder builder = new ChatRoomManagerBuilder(ctx)
                .setSelfModuleName("");
        ChatRoomManager chatRoomManager = builder.build();
        ChatRoomManager existing = chatRoomManagerMap.putIfAbsent(ctx.getPackageName(), chatRoomManager);
        return existing != null ? existing : chatRoomManager;
    }

    /**
     * Applies setAppId before initDelegate. A null appid reaches containsKey, where
     * ConcurrentHashMap throws NullPointerException.
     */
    public static UserManager getUserManager(String appid) {
        if (!isInit()) {
            return null;
        }
        if (userManagerMap.containsKey(appid)) {
            return userManagerMap.get(appid);
        }

        UserManagerImpl2 userManagerImpl = new UserManagerImpl2(ctx).setAppId(appid).initDelegate();
        UserManager existing = userManagerMap.putIfAbsent(appid, userManagerImpl);
        return existing != null ? existing : userManagerImpl;
    }

    public static GroupManager getGroupManager(String appid) {
        if (!isInit()) {
            return null;
        }
        if (groupManagerMap.containsKey(appid)) {
            return groupManagerMap.get(appid);
        }

        GroupManagerImpl2 groupManagerImpl = new GroupManagerImpl2(ctx).setAppId(appid).initDelegate();
        GroupManager existing = groupManagerMap.putIfAbsent(appid, groupManagerImpl);
        return existing != null ? existing : groupManagerImpl;
    }

    /**
     * Uses an empty module name, so appid "a" is cached under "*a".
     */
    public static ChatManager getChatManager(String appid) {
        return getChatManager("", appid);
    }

    public static ChatRoomManager getChatRoomManager(String appid) {
        if (!isInit()) {
            return null;
        }
        if (chatRoomManagerMap.containsKey(appid)) {
            return chatRoomManagerMap.get(appid);
        }

        ChatRoomManagerBuilder builder = new ChatRoomManagerBuilder(ctx)
                .setSelfModuleName("").setModuleName(appid);
        ChatRoomManager chatRoomManager = builder.build();
        ChatRoomManager existing = chatRoomManagerMap.putIfAbsent(appid, chatRoomManager);
        return existing != null ? existing : chatRoomManager;
    }

    /**
     * For module "m" and appid "a" the key is "m*a". String concatenation turns a null argument
     * into the text "null" instead of failing here. moduleName becomes the proxy's account id.
     */
    public static ChatManager getChatManager(String moduleName, String appid) {
        if (!isInit()) {
            return null;
        }
        String key = moduleName + "*" + appid;
        if (chatManagerMap.containsKey(key)) {
            return chatManagerMap.get(key);
        }
        ChatManagerProxy newChatManager = new ChatManagerProxy(ctx)
                .setAccountId(moduleName)
                .setAppId(appid).build();
        ChatManager existing = chatManagerMap.putIfAbsent(key, newChatManager);
        return existing != null ? existing : newChatManager;
    }
}

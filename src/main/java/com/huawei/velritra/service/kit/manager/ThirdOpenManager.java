/*
 * Launches smart-home app pages through ACTION_VIEW deep links and forwards authorization queries
 * and commands for third-party homes and scenes to the remote IVelriTraOpenService. The two link
 * methods return an int code at once: -11 when PackageUtil2 reports the app missing, -5 when
 * service version 9 is unsupported, and otherwise the code from safeStartActivity. Each data
 * method checks its callback and arguments, then the version, then packs a Bundle and hands a
 * lambda to RemoteCaller.callVoid. The matching private do method issues the IPC call, and its
 * RemoteResultCallback turns the reply into onFailure or onSuccess. getInstance lazily creates a
 * shared instance.
 */
package com.huawei.velritra.service.kit.manager;

import app.remote.dispatch.JsonUtil2;
import app.remote.dispatch.ListUtils;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.PackageUtil2;
import app.remote.dispatch.RemoteCaller;
import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.ipc.service.VelriTraServiceManager;
import weldefen.framework.aidl.IResultCallback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.velritra.service.kit.callback.AuthHomesListener;
import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.model.HomeInfo;
import com.huawei.velritra.service.kit.model.SceneInfo;
import com.huawei.velritra.service.kit.model.ThirdInfo;

import java.util.List;

/**
 * 第三方智能开放管理类
 *
 */
public class ThirdOpenManager {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = ThirdOpenManager.class.getSimpleName();

    /**
     * Links are assembled as DEEP_LINK_COMMON_PREFIX, then DEEP_LINK_ACTION_PREFIX, then an action
     * value, so the action word becomes the query parameter named action.
     */
    public static final String DEEP_LINK_COMMON_PREFIX = "weldefen://app.example?";

    public static final String DEEP_LINK_ACTION_PREFIX = "action=";

    public static final String DEEP_LINK_ACTION_REGISTER = "register";

    public static final String DEEP_LINK_ACTION_AUTH = "auth";

    /**
     * Monitor that guards the one-time creation of sInstance in getInstance.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile, so a thread that reads a non-null value in the unsynchronized first check of
     * getInstance also sees a fully constructed object.
     */
    public static volatile ThirdOpenManager sInstance;

    /**
     * 注册AiLife第三方智能，跳转到智能家居app注册界面
     *
     * @param context context
     * @return 结果码
     */
    public int registerVelriTraHome(Context context) {
        // The install check runs before the version check, so a missing app yields -11 even when
        // the version would also fail.
        if (!PackageUtil2.isSmarthomeInstalled(context)) {
            return -11;
        }

        // Version 9 is the minimum for every operation in this class.
        if (!VelriTraServiceManager.getInstance().isVersionSupported(9)) {
            return -5;
        }
        StringBuilder builder = new StringBuilder();
        // Yields DEEP_LINK_COMMON_PREFIX followed by action=register, with no further parameters.
        builder.append(DEEP_LINK_COMMON_PREFIX).append(DEEP_LINK_ACTION_PREFIX)
                .append(DEEP_LINK_ACTION_REGISTER);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(builder.toString()));
        // safeStartActivity returns -1 for a null context or when no activity handles the link,
        // and 0 after a successful launch.
        return safeStartActivity(context, intent);
    }

    /**
     * 鉴权家庭
     *
     * @param context context
     * @return 结果码
     */
    public int authVelriTraHomes(Context context) {
        if (!PackageUtil2.isSmarthomeInstalled(context)) {
            return -11;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(9)) {
            return -5;
        }
        StringBuilder builder = new StringBuilder();
        // Adds third_id set to the calling app's package name; for package com.example.demo the
        // query ends in action=auth&third_id=com.example.demo.
        builder.append(DEEP_LINK_COMMON_PREFIX).append(DEEP_LINK_ACTION_PREFIX)
                .append(DEEP_LINK_ACTION_AUTH).append("&third_id=").append(context.getPackageName());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(builder.toString()));
        return safeStartActivity(context, intent);
    }

    /**
     * 获取鉴权家庭
     *
     * @param thirdId 三方厂商标识
     * @param callback 结果回调
     */
    public void getAuthHomes(final String thirdId, final DataCallback<List<HomeInfo>> callback) {
        Logger2.info(true, TAG, new Object[] {"getAuthHomes start"});
        // A null callback is only logged, because there is no way to report the failure, and the
        // request is dropped.
        if (callback == null) {
            Logger2.warn(true, TAG, new Object[] {"getAuthHomes callback is null"});
            return;
        }
        // TextUtils.isEmpty rejects both a null and an empty thirdId, and the failure is reported
        // with code -4.
        if (TextUtils.isEmpty(thirdId)) {
            callback.onFailure(-4, "thirdId is empty");
            return;
        }

        // Unlike the link methods, a version mismatch here is reported as -1 through the callback,
        // not as -5.
        if (!VelriTraServiceManager.getInstance().isVersionSupported(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }

        // The bundle is built on the caller's thread and captured by the lambda below.
        Bundle params = new Bundle();
        params.putString("third_id", thirdId);

        // When the lambda runs depends on RemoteCaller; this method returns without waiting for a
        // result.
        RemoteCaller.callVoid(service -> doGetAuthHomes(params, callback, service));
    }

    /**
     * Runs with the service instance that RemoteCaller supplies and issues query with the bundle;
     * the outcome arrives later on the anonymous callback.
     */
    private void doGetAuthHomes(Bundle params, final DataCallback<List<HomeInfo>> callback,
        IVelriTraOpenService socketService) throws RemoteException {
        socketService.query(params, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                Logger2.info(true, TAG, new Object[] {"getAuthHomes onResult errorCode = ", errorCode, " msg = ", msg});
                // Any non-zero errorCode is passed on unchanged, together with the remote message.
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                    return;
                }
                List<HomeInfo> homeInfos = JsonUtil2.parseList(value, HomeInfo.class);
                // The null check must come before the size log, which would otherwise throw a
                // NullPointerException when value is absent or cannot be parsed.
                if (homeInfos == null) {
                    homeInfos = ListUtils.emptyList();
                }
                Logger2.info(true, TAG, new Object[] {"getAuthHomes onResult size = ", homeInfos.size()});
                callback.onSuccess(homeInfos);
            }
        });
    }

    /**
     * 鉴权家庭
     *
     * @param thirdInfo 厂商信息
     * @param homeInfo 家庭信息
     * @param callback 结果回调
     */
    public void authHomes(final ThirdInfo thirdInfo, final HomeInfo homeInfo,
        final DataCallback<List<HomeInfo>> callback) {
        Logger2.info(true, TAG, new Object[] {"authHomes start"});
        if (callback == null) {
            Logger2.warn(true, TAG, new Object[] {"authHomes callback is null"});
            return;
        }
        // Each null argument is reported separately with -4, so the message names the argument
        // that is missing.
        if (thirdInfo == null) {
            callback.onFailure(-4, "thirdInfo is null");
            return;
        }

        if (homeInfo == null) {
            callback.onFailure(-4, "homeInfo is null");
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }

        Bundle params = new Bundle();
        // third_id comes from the vendor's app id; the home's thirdIds list is sent as one JSON
        // string built by JsonUtil2.toJson.
        params.putString("third_id", thirdInfo.getAppId());
        params.putString("home_id", homeInfo.getHomeId());
        params.putString("thirdIds", JsonUtil2.toJson(homeInfo.getThirdIds()));

        RemoteCaller.callVoid(service -> doAuthHomes(params, callback, service));
    }

    private void doAuthHomes(Bundle params, final DataCallback<List<HomeInfo>> callback,
        IVelriTraOpenService socketService) throws RemoteException {
        // Uses deliver rather than query, but the reply is handled the same way as in
        // doGetAuthHomes and yields the home list parsed from value.
        socketService.deliver(params, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                Logger2.info(true, TAG, new Object[] {"authHomes onResult errorCode = ", errorCode, " msg = ", msg});
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                    return;
                }
                List<HomeInfo> homeInfos = JsonUtil2.parseList(value, HomeInfo.class);
                if (homeInfos == null) {
                    homeInfos = ListUtils.emptyList();
                }
                Logger2.info(true, TAG, new Object[] {"authHomes onResult size = ", homeInfos.size()});
                callback.onSuccess(homeInfos);
            }
        });
    }

    /**
     * 查询家庭下鉴权的场景
     *
     * @param homeId 家庭id
     * @param callback 结果回调
     */
    public void getAuthHomeScenes(final String homeId, final DataCallback<List<SceneInfo>> callback) {
        Logger2.info(true, TAG, new Object[] {"getAuthHomeScenes start"});
        if (callback == null) {
            Logger2.warn(true, TAG, new Object[] {"getAuthHomeScenes callback is null"});
            return;
        }
        // An empty or null homeId fails with -4 before the version is checked.
        if (TextUtils.isEmpty(homeId)) {
            callback.onFailure(-4, "homeId is empty");
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }

        Bundle params = new Bundle();
        params.putString("home_id", homeId);

        RemoteCaller.callVoid(service -> doGetAuthHomeScenes(params, callback, service));
    }

    private void doGetAuthHomeScenes(Bundle params, final DataCallback<List<SceneInfo>> callback,
        IVelriTraOpenService socketService) throws RemoteException {
        // Scenes are requested through send, and each item in value is parsed as a SceneInfo.
        socketService.send(params, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                Logger2.info(true, TAG, new Object[] {"getAuthHomeScenes onResult errorCode = ", errorCode, " msg = ", msg});
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                    return;
                }
                List<SceneInfo> sceneInfos = JsonUtil2.parseList(value, SceneInfo.class);
                if (sceneInfos == null) {
                    sceneInfos = ListUtils.emptyList();
                }
                Logger2.info(true, TAG, new Object[] {"getAuthHomeScenes onResult size = ", sceneInfos.size()});
                callback.onSuccess(sceneInfos);
            }
        });
    }

    /**
     * 执行鉴权场景
     *
     * @param sceneInfo 场景信息
     * @param callback 结果回调
     */
    public void executeAuthHomeScene(final SceneInfo sceneInfo, final DataCallback<String> callback) {
        Logger2.info(true, TAG, new Object[] {"executeAuthHomeScene start"});
        if (callback == null) {
            Logger2.warn(true, TAG, new Object[] {"executeAuthHomeScene callback is null"});
            return;
        }

        if (sceneInfo == null) {
            callback.onFailure(-4, "sceneInfo is null");
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }

        Bundle params = new Bundle();
        // Only the scene's scenario id is sent.
        params.putString("scene_id", sceneInfo.getScenarioId());

        RemoteCaller.callVoid(service -> doExecuteAuthHomeScene(params, callback, service));
    }

    private void doExecuteAuthHomeScene(Bundle params, final DataCallback<String> callback,
        IVelriTraOpenService socketService) throws RemoteException {
        // Triggered through pushEvent; no JSON is parsed from the reply.
        socketService.pushEvent(params, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                Logger2.info(true, TAG, new Object[] {"executeAuthHomeScene onResult errorCode = ", errorCode, " msg = ", msg});
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                    return;
                }
                // On success the callback receives the remote msg text, not the value field.
                callback.onSuccess(msg);
            }
        });
    }

    /**
     * 订阅鉴权家庭变化事件
     *
     * @param listener AuthHomesListener
     */
    public void subscribeAuthHomesEvent(final AuthHomesListener listener) {
        Logger2.info(true, TAG, new Object[] {"subscribeAuthHomesEvent start"});
        // Neither a null listener nor a version mismatch reaches the caller; both cases only log
        // and return.
        if (listener == null) {
            Logger2.warn(true, TAG, new Object[] {"subscribeAuthHomesEvent listener is null"});
            return;
        }

        if (!VelriTraServiceManager.getInstance().isVersionSupported(9)) {
            Logger2.info(true, TAG, new Object[] {"subscribeAuthHomesEvent version is not match"});
            return;
        }

        RemoteCaller.callVoid(service -> doSubscribeAuthHomes(listener, service));
    }

    private void doSubscribeAuthHomes(final AuthHomesListener listener, IVelriTraOpenService socketService)
        throws RemoteException {
        // Passes null as the parameter bundle; the callback forwards each successful reply to the
        // listener as a parsed home list.
        socketService.cancel(null, new IResultCallback.RemoteResultCallback() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String value) {
                Logger2.info(true, TAG, new Object[] {"subscribeAuthHomesEvent onResult errorCode = ", errorCode, " msg = ", msg});
                // Errors go no further than the log above, and the listener is not told about
                // them.
                if (errorCode != 0) {
                    return;
                }
                List<HomeInfo> homeInfos = JsonUtil2.parseList(value, HomeInfo.class);
                if (homeInfos == null) {
                    homeInfos = ListUtils.emptyList();
                }
                Logger2.info(true, TAG, new Object[] {"subscribeAuthHomesEvent onResult size = ", homeInfos.size()});
                listener.onAuthHomesChanged(homeInfos);
            }
        });
    }

    /**
     * 获取ThirdOpenManager的单例
     *
     * @return ThirdOpenManager
     */
    public static ThirdOpenManager getInstance() {
        // Double-checked locking: the unlocked check avoids taking LOCK once the instance exists,
        // and the second check inside the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ThirdOpenManager();
                }
            }
        }
        return sInstance;
    }

    private int safeStartActivity(Context context, Intent intent) {
        // Either null argument is logged and turned into -1 without trying to launch.
        if (context == null || intent == null) {
            Logger2.warn(true, TAG, new Object[] {"safeStartActivity param null!"});
            return -1;
        }
        try {
            // Only ActivityNotFoundException is caught; any other exception from startActivity
            // propagates to the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logger2.error(true, TAG, new Object[] {" activity not found!"});
            return -1;
        }
        return 0;
    }
}

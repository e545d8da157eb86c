/*
 * Coordinates a kit assistant around one HMS ApiClient: the constructor starts a worker
 * HandlerThread and hands its Looper to an access controller, a compatibility controller and an
 * update controller. HMS connection callbacks on this object report init results through
 * notifyThenLoad, which then asks the compatibility controller to load its data. App bind requests
 * go straight to the access controller, except while the connection is marked suspended; then they
 * wait in pendingBinds and are either replayed on reconnect or answered with code 800.
 * setAppBindListener should be called before binds arrive, because the failure path calls
 * appBindListener directly.
 */
package com.huawei.hwkitassistant.core;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hmskit.kitsupport.api.client.ApiAvailability;
import com.huawei.hmskit.kitsupport.api.client.ApiClient;
import com.huawei.hmskit.kitsupport.api.client.ConnectionResult;
import com.huawei.hwkitassistant.HwKitAssistant;
import com.huawei.hwkitassistant.access.AccessControl;
import com.huawei.hwkitassistant.access.AccessController2;
import com.huawei.hwkitassistant.util.common.Logger2;
import com.huawei.hwkitassistant.compatibility.ActiveUpdateController;
import com.huawei.hwkitassistant.compatibility.CompatibilityChecker;
import com.huawei.hwkitassistant.compatibility.CompatibleController;
import com.huawei.hwkitassistant.compatibility.UpdateController;
import com.huawei.hwkitassistant.compatibility.UpdateStrategyBase;
import com.huawei.hwkitassistant.compatibility.Version;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AssistantCore
    implements ApiClient.ConnectionCallbacks, ApiClient.ConnectionFailedListener {
    /**
     * 工作线程，为各组件提供Looper
     */
    private HandlerThread workerThread = new KitThread("KitManager");

    /**
     * HMS客户端
     */
    private ApiClient hmsClient;

    /**
     * 用于维护App是否具备接口访问的权限
     */
    private AccessControl dispatcher;

    /**
     * 用于维护数据
     */
    private CompatibilityChecker versionLoader;

    /**
     * 用于检查更新
     */
    private UpdateController versionChecker;

    /**
     * Context
     */
    private Context appContext;

    /**
     * Init Listener
     */
    private HwKitAssistant.IInitListener initListener;

    /**
     * App Bind Listener
     */
    private HwKitAssistant.IOnAppBindListener appBindListener;

    /**
     * HMS ConnectSuspend
     */
    private AtomicBoolean connectionSuspended;

    /**
     * app binds received while the HMS connection is suspended
     */
    private Map<Integer, String> pendingBinds;

    /**
     * Set by checkCompatibleAndUpdate from the update strategy and read by popupUpdateActivity and
     * the update callback; it stays false until a check decides an update is needed.
     */
    private boolean forceUpdate = false;

    /**
     * 获取者的Service包名
     */
    private String servicePkgName = null;

    /**
     * @param ctx                       Assistant的使用者所在的Android应用程序的上下文
     * @param servicePkgName            目标Service的包名，可以为null
     * @param assistantId               Kit类别
     */
    public AssistantCore(@NonNull Context ctx,
                         final String servicePkgName,
                         final String assistantId) {
        // 读取日志开关
        Logger2.loadLogSwitches();

        // With a null context the constructor returns before building any component, so the
        // client, the controllers and the suspension state remain null.
        if (null == ctx) {
            Logger2.error("KitManager", "Unexpected null context");
            return;
        }
        this.servicePkgName = servicePkgName;
        // 以Application Context来初始化
        appContext = ctx.getApplicationContext();

        // 构造Looper
        workerThread.start();
        // getLooper blocks until the started thread has a Looper; it returns null only if the
        // thread is not alive, and then construction stops before the client is built.
        Looper looper = workerThread.getLooper();
        if (null == looper) {
            Logger2.warn("KitManager", "Unexpected null looper");
            return;
        }

        // 构造客户端
        hmsClient =
            new ApiClient.Builder(appContext).setConnectionCallbacks(this)
                .setConnectionFailedListener(this)
                .build();

        // 实例化构件，订阅回调到Looper
        Logger2.info("KitManager", "kitPkgName: ", servicePkgName, " kitCategory: ", assistantId);
        // All three controllers share the same Looper, so their callbacks run one at a time on the
        // worker thread; the access controller also receives the HMS client.
        dispatcher = new AccessController2(assistantId, looper, hmsClient);
        versionLoader = new CompatibleController(assistantId, looper);
        versionChecker = new ActiveUpdateController(appContext, servicePkgName, looper);

        // The suspension flag and the pending map are created last, so they exist only if every
        // earlier step succeeded.
        connectionSuspended = new AtomicBoolean(false);
        pendingBinds = new ConcurrentHashMap<>();
    }

    /**
     * releaseManager
     */
    public void release() {
        Logger2.info("KitManager", "Release");
        hmsClient.connect();

        // quitSafely lets messages already due on the worker Looper finish before the thread ends;
        // delayed messages not yet due are dropped.
        workerThread.quitSafely();
    }

    /**
     * connect to HMS
     *
     * @param initF
     */
    public void connect(HwKitAssistant.IInitListener initF) {
        // The listener is stored before the state checks so that later HMS callbacks and the
        // compatibility-data callback report to the most recent one.
        initListener = initF;
        // isConnected check
        if (hmsClient.isConnected()) {
            // Already connected: the init result 0 is reported at once and compatibility data
            // loading starts.
            notifyThenLoad(0);
            return;
        }

        // isConnecting check
        if (hmsClient.isConnecting()) {
            // A connection already in progress will report through onConnected or
            // onConnectionFailed, so no second request is made.
            Logger2.info("KitManager", "reconnectHms called while HMS isConnecting");
            return;
        }

        // connect HMS client
        hmsClient.setContext(appContext);
    }

    public void onAppUnbind() {
        Logger2.info("KitManager", "onAppUnbind");
        dispatcher.clear();
    }

    /**
     * 删除指定appUid对应的应用权限记录
     *
     * @param appUid
     */
    public void unbindUid(int appUid) {
        dispatcher.requestSignature(appUid);
    }

    public boolean popupUpdateActivity() {
        // The dialog request uses the force flag from the last checkCompatibleAndUpdate decision;
        // the returned flag says whether it was shown.
        boolean shown = versionChecker.showUpdateDialog(forceUpdate);
        Logger2.info("KitManager", "popupUpdateActivity called ", shown);
        return shown;
    }

    /**
     * notifyThenLoad
     *
     * @param result
     */
    private void notifyThenLoad(int result) {
        Logger2.debug("KitManager", "notifyThenLoad ", result);
        // The init listener hears the result first, whatever its value.
        if (initListener != null) {
            initListener.onInitFinish(result);
        }
        // Only a successful result (0) starts data loading, and only when a service package name
        // was given; with a null package name onLoadCompatibleDataFinish is never called.
        if (result == 0) {
            if (servicePkgName != null) {
                Logger2.info("KitManager", "need to get kitVersionTable servicePkgName=:", servicePkgName);
                // The load callback reads the listener through getInitListener when loading
                // completes, so a listener replaced by a later connect call still gets the result.
                versionLoader.loadData(hmsClient, new CompatibilityChecker.ResultCallback2() {
                    @Override
                    public void onResult(int result) {
                        if (getInitListener(AssistantCore.this) != null) {
                            getInitListener(AssistantCore.this).onLoadCompatibleDataFinish(result);
                        }
                    }
                });
            }
        } else {
            // On failure the same error code is passed as the load result, so the listener gets
            // both callbacks without any load taking place.
            if (initListener != null) {
                initListener.onLoadCompatibleDataFinish(result);
            }
        }
    }

    /**
     * APP是否具备接口调用的权限
     *
     * @param appUid APP的uid
     * @return 是否具备调用权限
     */
    public boolean hasAppBind(int appUid) {
        return dispatcher.checkSignature(appUid);
    }

    /**
     * 为指定app发起鉴权
     *
     * @param appUid  取自限制调用接口的入参
     * @param appKey  取自限制调用接口的入参
     */
    public void registerAppId(int appUid, String appKey) {
        dispatcher.requestPermission(appUid, appKey);
    }

    /**
     * called when HMS connected
     */
    @Override
    public void onConnected() {
        Logger2.info("KitManager", "HMS callback onConnected");
        // HMS连接成功并且HMSConnectionSuspended表示现在是重连成功
        if (connectionSuspended.compareAndSet(true, false)) {
            Logger2.info("KitManager", "HMS ConnectSuspended and retry to connect succeed");
            for (Map.Entry<Integer, String> entry : pendingBinds.entrySet()) {
                // Each queued bind is replayed with the flag already false, so onAppBind passes it
                // to the access controller rather than queueing it again; removing entries during
                // iteration is allowed by ConcurrentHashMap.
                onAppBind(entry.getValue(), entry.getKey());
                pendingBinds.remove(entry.getKey());
            }
            return;
        }
        notifyThenLoad(0);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger2.warn("KitManager", "HMS callback onConnectionSuspended ", cause);
        // Only the flag is set here; no reconnect starts until the next onAppBind calls connect.
        connectionSuspended.compareAndSet(false, true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A null result is reported as error 801.
        int error = (connectionResult == null) ? 801 :
                connectionResult.getErrorCode();
        boolean resolvable = ApiAvailability.getInstance()
                .isUserResolvable(error);
        Logger2.warn("KitManager", "HMS callback onConnectionFailed ", error, " resolvable ", resolvable);
        if (resolvable) {
            // For a user-resolvable error the resolution is started with request code 1000 before
            // the suspended or init path below runs.
            ApiAvailability.getInstance().resolveError(appContext, error, 1000);
        }
        // If a reconnect after suspension failed, every queued bind is answered with 800 and the
        // init listener is not notified, so appBindListener must have been set through
        // setAppBindListener.
        if (connectionSuspended.compareAndSet(true, false)) {
            Logger2.warn("KitManager", "HMS ConnectSuspended and retry to connect failed");
            for (Map.Entry<Integer, String> entry : pendingBinds.entrySet()) {
                appBindListener.onAppBindResult(entry.getKey(), 800);
                pendingBinds.remove(entry.getKey());
            }
            return;
        }
        // Otherwise the error reaches the init listener through notifyThenLoad, which skips data
        // loading for non-zero codes.
        notifyThenLoad(error);
    }

    /**
     * 注册权限监听接口，用于传递权限的异步处理结果
     *
     * @param listener 异步处理结果监听器
     */
    public void setAppBindListener(HwKitAssistant.IOnAppBindListener listener) {
        dispatcher.setAppBindListener(listener);
        // The same listener is kept here so that queued binds can be answered directly in
        // onConnectionFailed.
        appBindListener = listener;
    }

    /**
     * 注册权限监听接口，用于传递权限的异步处理结果
     *
     * @param listener 异步处理结果监听器
     */
    public void setAsyncPermissionListener(HwKitAssistant.IAsyncPermissionListener listener) {
        dispatcher.setAsyncPermissionListener(listener);
    }

    /**
     * @param appKey APP的唯一识别，如果传入参数为null，替换为空字符串
     * @param appUid 进行限制调用接口的APP的UID
     */
    public void onAppBind(String appKey, int appUid) {
        Logger2.info("KitManager", "onAppBind appId=", appKey, ", appUid = ", appUid);
        // A null key becomes the empty string, which also keeps pendingBinds usable because
        // ConcurrentHashMap rejects null values.
        if (null == appKey) {
            appKey = "";
        }
        // 连接挂起时，暂存绑定请求并重连
        if (connectionSuspended.get()) {
            Logger2.warn("KitManager", "onAppUnbind,connection is suspended,retry to connect");
            // A repeat bind for the same uid overwrites the queued key, so at most one entry per
            // uid waits until the connection returns.
            pendingBinds.put(appUid, appKey);
            // 重连
            connect(initListener);
            return;
        }
        Logger2.info("KitManager", "onAppBind do other case");
        dispatcher.addApp(appKey, appUid);
    }

    /**
     * 检查App是否具备调用权限
     *
     * @param appUid 取自限制调用接口的入参
     * @param appKey 取自限制调用接口的入参
     * @return 是否具备调用权限
     */
    public boolean checkAppPermission(int appUid, String appKey) {
        return dispatcher.checkPermission(appUid, appKey);
    }

    /**
     * 检查兼容性和更新情况，并触发更新
     *
     * @param sdkVersion  SDK版本
     * @param apkVersion  当前Service应用的版本
     * @param updateStrategy  使用的更新策略
     * @return 检查结果：参考返回代码定义
     */
    public int checkCompatibleAndUpdate(@NonNull final Version sdkVersion, @NonNull final Version apkVersion, @NonNull final UpdateStrategyBase updateStrategy) {
        // Null arguments and invalid version formats both return 802 before any compatibility
        // check runs.
        if (null == sdkVersion || null == apkVersion || null == updateStrategy) {
            // 非法输入
            Logger2.error("KitManager", "sdk or service version or updateStrategy is null");
            return 802;
        }

        // 如果版本格式不合法
        if (!sdkVersion.isValid() || !apkVersion.isValid()) {
            Logger2.error("KitManager", "checkCompatibleAndUpdate invalid ver ", sdkVersion, apkVersion);
            return 802;
        }

        boolean compatible = versionLoader.isCompatible(sdkVersion, apkVersion);
        // force is 1 when the running service version is compatible with the SDK; otherwise it is
        // the compatibility level the loaded data gives for the SDK version, and the strategy
        // later turns it into forceUpdate.
        int force = compatible ? 1 : versionLoader.getCompatibility(sdkVersion);
        Logger2.info("KitManager", "checkCompatibleAndUpdate sdk ", sdkVersion, ", apk ", apkVersion, ", compatible ", compatible, ", force ", force);

        // 由更新策略决定是否需要更新
        if (!updateStrategy.shouldUpdateService(sdkVersion, apkVersion, compatible)) {
            Logger2.info("KitManager", "checkCompatibleAndUpdate no need to upgrade");
            return 0; // no action required
        }

        // forceUpdate is set before checkUpdate so that the asynchronous callback and
        // popupUpdateActivity both read this decision.
        forceUpdate = updateStrategy.isForcedUpdate(force);
        versionChecker.checkUpdate(new UpdateController.UpdateCallback() {
            @Override
            public void onVersionFound(@NonNull Version latestVersion) {
                boolean latestOk = versionLoader.isCompatible(sdkVersion, latestVersion);
                // The strategy is asked again against the latest available version; if it still
                // wants an update, installing that version would not help, so no dialog is shown.
                if (updateStrategy.shouldUpdateService(sdkVersion, latestVersion, latestOk)) {
                    // 最新Service版也不兼容，并且之前Service也不兼容，提示更新不会有意义
                    Logger2.info("KitManager", "Neither running version nor latest version is compatible with SDK");
                    return;
                }
                // Otherwise the strategy decides from the running version, the latest version and
                // the stored force flag whether to show the dialog now.
                if (updateStrategy.shouldUpdateAtOnce(apkVersion, latestVersion, isForceUpdate(AssistantCore.this))) {
                    popupUpdateActivity();
                }
            }
        });

        Logger2.info("KitManager", "Upgrading is required and checkUpdate was called, force update ", forceUpdate);
        // 0 is returned as soon as the check is started; any dialog appears later from the
        // callback.
        return 0;
    }

    /**
     * KitThread for naming handler thread
     */
    public static class KitThread extends HandlerThread {
        public KitThread(String name) {
            super(name);
        }
    }

    /**
     * These static accessors let the anonymous callbacks read the current field values at the time
     * they run.
     */
    public static HwKitAssistant.IInitListener getInitListener(AssistantCore assistantCore) {
        return assistantCore.initListener;
    }

    public static CompatibilityChecker getVersionLoader(AssistantCore assistantCore) {
        return assistantCore.versionLoader;
    }

    public static boolean isForceUpdate(AssistantCore assistantCore) {
        return assistantCore.forceUpdate;
    }

}

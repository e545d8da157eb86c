/*
 * Loads plug-in modules named in the application's manifest metadata and drives their lifecycle.
 * init reads each key starting with "hiapp." and routes it by prefix. Sub-applications and
 * broadcast receivers are built through SubAppResolver and stored in static maps, while tab keys
 * record a fragment class name on TabsType. Lifecycle calls fan out to every stored
 * sub-application, except that onCreate skips the VoIP module. asyncPreOnCreate instead creates
 * that module on its own thread and reports success to a callback, while the other modules count
 * down preLatch, which waitAsyncOnCreate blocks on. The static helpers exist so the anonymous
 * runnables can reach private members, and the single instance comes from SingletonHolder.
 */
package com.huawei.base.appmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.haf.common.log.LogUtil;
import com.huawei.model.IBaseResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

public final class SubAppManager {
    /**
     * Returned when a metadata value is missing or unreadable; init skips keys whose value is
     * empty.
     */
    private static final String DEFAULT_META_VALUE = "";

    private static final String SUB_APP_VOIP_MODULE_NAME = "hiapp.submodule.hwvoipservice";
    /**
     * Static maps keyed by the metadata key; a key is stored only once, so the first successful
     * registration wins. HashMap iteration order is unspecified, so modules run in no fixed order.
     */
    private static final Map<String, IAppContract.SubApplication> SUB_APPLICATION_MAP = new HashMap();
    private static final Map<String, IAppContract.SubBroadcastReceiver> SUB_BROADCASET_RECEIVER_MAP = new HashMap();
    private static final String TAG = SubAppManager.class.getSimpleName();
    /**
     * Null until asyncPreOnCreate creates it, in which case waitAsyncOnCreate logs and returns
     * without waiting.
     */
    private CountDownLatch preLatch;
    private CountDownLatch processLatch;
    private SubAppResolver subAppResolver;

    private SubAppManager() {
    }

    /**
     * SingletonHolder passes null here; the marker only picks this constructor and is ignored.
     */
    public SubAppManager(ConstructorMarker constructorMarker) {
        this();
    }

    public static CountDownLatch getPreLatch(SubAppManager subAppManager) {
        return subAppManager.preLatch;
    }

    /**
     * Runs on the calling thread, one module after another. countDown runs for every key,
     * including VoIP, so the latch sized to the whole map by asyncProcessOnCreate reaches zero.
     */
    private void doAsyncProcessOnCreate() {
        for (String key : SUB_APPLICATION_MAP.keySet()) {
            if (!SUB_APP_VOIP_MODULE_NAME.equals(key)) {
                TraceLogUtils.beginTrace(key + " asyncProcessOnCreate");
                SUB_APPLICATION_MAP.get(key).asyncProcessOnCreate();
                TraceLogUtils.endTrace(key + " asyncProcessOnCreate");
            }
            processLatch.countDown();
        }
    }

    public static void runAsyncProcessOnCreate(SubAppManager subAppManager) {
        subAppManager.doAsyncProcessOnCreate();
    }

    public static void sendResponse(SubAppManager subAppManager, IBaseResponseCallback callback) {
        subAppManager.makeResponse(callback);
    }

    public static void runProcessOnCreateInThread(SubAppManager subAppManager) {
        subAppManager.processOnCreateInThread();
    }

    /**
     * An absent key yields the default. Exceptions raised while reading the bundle are logged and
     * also yield the empty default, so init skips that one entry instead of aborting.
     */
    private String getAppClass(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getString(key, DEFAULT_META_VALUE);
            } catch (BadParcelableException e) {
                Log.e(TAG, "getString catches a BadParcelableException ");
            } catch (RuntimeException e) {
                Log.e(TAG, "getString catches a RuntimeException ");
            }
        }
        return DEFAULT_META_VALUE;
    }

    public static SubAppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static Map getSubApplicationMap() {
        return SUB_APPLICATION_MAP;
    }

    /**
     * Always reports code 0 with "success"; a null callback is ignored.
     */
    private void makeResponse(IBaseResponseCallback callback) {
        if (callback != null) {
            callback.onResponse(0, "success");
        }
    }

    /**
     * A HandlerThread is started for each call and its looper is quit after the task has run.
     */
    private void processOnCreateInThread() {
        HandlerThread handlerThread = new HandlerThread("processOnCreateInThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                SubAppManager.runAsyncProcessOnCreate(SubAppManager.this);
                // quitSafely lets messages already due on the looper finish before the thread
                // ends.
                handlerThread.quitSafely();
            }
        });
    }

    /**
     * Empty keys or class names are ignored, and an existing key is kept. The class needs a
     * constructor taking a Context; if it cannot be created, no entry is added.
     */
    private void registSubAppliction(String key, String className) {
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(key)) {
            Map<String, IAppContract.SubApplication> map = SUB_APPLICATION_MAP;
            if (!map.containsKey(key)) {
                this.subAppResolver.resolveClassInstance(className, IAppContract.SubApplication.class, Context.class)
                    .ifPresent(application -> SUB_APPLICATION_MAP.put(key, application));
            }
        }
    }

    /**
     * Resolved with null parameter types, so the receiver class is built through its no-argument
     * constructor.
     */
    private void registSubBroadcastReceiver(String key, String className) {
        Log.i(TAG, "registSubBroadcastReceiver");
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(key)) {
            Map<String, IAppContract.SubBroadcastReceiver> map = SUB_BROADCASET_RECEIVER_MAP;
            if (!map.containsKey(key)) {
                this.subAppResolver.resolveClassInstance(className, IAppContract.SubBroadcastReceiver.class, null)
                    .ifPresent(receiver -> SUB_BROADCASET_RECEIVER_MAP.put(key, receiver));
            }
        }
    }

    /**
     * Throws if any tab already holds this class name, so one fragment class cannot back two tabs.
     * A key matching no tab type changes nothing.
     */
    private void registSubFragment(String key, String className) {
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(key)) {
            if (IAppContract.TabsType.containClass(className)) {
                throw new IllegalArgumentException("the register sub fragment duplicated :" + className);
            }
            IAppContract.TabsType.getTabsTypeFromTypes(key).ifPresent(tabsType -> tabsType.setClassName(className));
        }
    }

    /**
     * The latch is the map size, minus one when the VoIP module is present. For example, 4
     * modules including VoIP give a count of 3.
     */
    public void asyncPreOnCreate(final IBaseResponseCallback callback) {
        Map<String, IAppContract.SubApplication> map = SUB_APPLICATION_MAP;
        // the VoIP module does not count down the latch
        this.preLatch = new CountDownLatch(map.keySet().size() - (map.containsKey(SUB_APP_VOIP_MODULE_NAME) ? 1 : 0));
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            final String subAppName = iterator.next();
            // Each module gets its own thread, so the asyncPreOnCreate calls run in parallel. The
            // thread is kept: handlers that a module creates there (VoIP init, observers) use its
            // looper.
            HandlerThread handlerThread = new HandlerThread(subAppName);
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Modules other than VoIP run asyncPreOnCreate and count down. The VoIP module
                    // runs its onCreate here instead and reports through the callback without
                    // counting down, which matches the latch size.
                    if (!SUB_APP_VOIP_MODULE_NAME.equals(subAppName)) {
                        TraceLogUtils.beginTrace(subAppName + " asyncPreOnCreate");
                        ((IAppContract.SubApplication) SubAppManager.getSubApplicationMap().get(subAppName))
                            .asyncPreOnCreate();
                        TraceLogUtils.endTrace(subAppName + " asyncPreOnCreate");
                        SubAppManager.getPreLatch(SubAppManager.this).countDown();
                    } else {
                        TraceLogUtils.beginTrace(subAppName + " onCreate");
                        ((IAppContract.SubApplication) SubAppManager.getSubApplicationMap().get(subAppName))
                            .onCreate();
                        TraceLogUtils.endTrace(subAppName + " onCreate");
                        SubAppManager.sendResponse(SubAppManager.this, callback);
                    }
                }
            });
        }
    }

    /**
     * The latch equals the full map size because doAsyncProcessOnCreate counts down once per key.
     * The work goes to ThreadExecutor, whose task starts a HandlerThread, so this method returns
     * before any module runs.
     */
    public void asyncProcessOnCreate() {
        this.processLatch = new CountDownLatch(SUB_APPLICATION_MAP.keySet().size());
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SubAppManager.runProcessOnCreateInThread(SubAppManager.this);
            }
        });
    }

    /**
     * Before init the resolver is null and the result is empty; after it, each call creates a new
     * fragment instance.
     */
    public Optional<Fragment> getFragmentInstance(String className) {
        SubAppResolver resolver = this.subAppResolver;
        if (resolver != null) {
            return resolver.resolveFragment(className);
        }
        Log.e(TAG, "getFragmentInstance, not initialized!");
        return Optional.empty();
    }

    public Optional<List<IAppContract.SubBroadcastReceiver>> getSubBroadcastReceivers() {
        Log.i(TAG, "getSubBroadcastReceivers");
        if (this.subAppResolver != null) {
            // Returns a copy of the map values, so callers cannot change the map; the Optional is
            // empty only before init.
            return Optional.ofNullable(new ArrayList(SUB_BROADCASET_RECEIVER_MAP.values()));
        }
        Log.e(TAG, "getSubBroadcastReceiver, not initialized!");
        return Optional.empty();
    }

    public synchronized void init(Context context) {
        TraceLogUtils.beginTrace("SubAppManager_init");
        // A null context returns before the resolver is created, so later fragment and receiver
        // lookups report not initialised.
        if (context == null) {
            TraceLogUtils.endTrace("SubAppManager_init");
            return;
        }
        this.subAppResolver = new SubAppResolver(context);
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (bundle != null) {
                Log.d(TAG, String.format(Locale.ENGLISH, "app Key %s", Integer.valueOf(bundle.keySet().size())));
                for (String key : bundle.keySet()) {
                    String tag = TAG;
                    Locale locale = Locale.ENGLISH;
                    Log.d(tag, String.format(locale, "app Key %s", key));
                    // A key goes on only if it is non-empty and starts with "hiapp.". For example
                    // "hiapp.submodule.x" becomes a sub-application, "hiapp.subfragment.call" sets
                    // the CALLS class, "hiapp.subbroadcastreceiver.y" becomes a receiver, and
                    // "hiapp.other" only logs a warning. The submodule prefix is tested first.
                    if (!(TextUtils.isEmpty(key) || !key.startsWith("hiapp."))) {
                        String appClass = getAppClass(bundle, key);
                        Log.i(tag, String.format(locale, "app Key %s, app id %s", key, appClass));
                        if (!TextUtils.isEmpty(appClass)) {
                            if (key.startsWith("hiapp.submodule.")) {
                                registSubAppliction(key, appClass);
                            } else if (IAppContract.TabsType.containType(key)) {
                                registSubFragment(key, appClass);
                            } else if (key.startsWith("hiapp.subbroadcastreceiver.")) {
                                registSubBroadcastReceiver(key, appClass);
                            } else {
                                Log.w(tag, "Illegal submodule name");
                            }
                        }
                    }
                }
            } else {
                // Only NameNotFoundException is caught below, so this exception propagates to the
                // caller of init.
                throw new IllegalArgumentException("app meta is null, please check your config");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the maps are left as they were and the trace is
            // still ended.
            Log.i(TAG, "package manager exception");
        }
        TraceLogUtils.endTrace("SubAppManager_init");
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (IAppContract.SubApplication subApplication : SUB_APPLICATION_MAP.values()) {
            subApplication.onConfigurationChanged(configuration);
        }
    }

    public void onCreate() {
        for (String key : SUB_APPLICATION_MAP.keySet()) {
            // VoIP is skipped because asyncPreOnCreate calls its onCreate on that module's own
            // thread.
            if (!SUB_APP_VOIP_MODULE_NAME.equals(key)) {
                TraceLogUtils.beginTrace(key + " onCreate");
                SUB_APPLICATION_MAP.get(key).onCreate();
                TraceLogUtils.endTrace(key + " onCreate");
            }
        }
    }

    public void onTerminate() {
        // Unlike onCreate, termination reaches every module, including VoIP.
        for (IAppContract.SubApplication subApplication : SUB_APPLICATION_MAP.values()) {
            subApplication.onTerminate();
        }
    }

    /**
     * Blocks until every module other than VoIP has finished asyncPreOnCreate. An interrupt is
     * logged and the method returns without waiting further.
     */
    public void waitAsyncOnCreate() {
        TraceLogUtils.beginTrace("waitAsyncOnCreate");
        try {
            CountDownLatch countDownLatch = this.preLatch;
            if (countDownLatch != null) {
                countDownLatch.await();
            } else {
                Log.e(TAG, "preLatch is not init");
            }
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "Failed to create :" + LogUtil.toString(e));
        }
        TraceLogUtils.endTrace("waitAsyncOnCreate");
    }

    /**
     * getInstance loads this holder on its first call, and class initialisation creates exactly
     * one instance.
     */
    public static class SingletonHolder {
        static final SubAppManager INSTANCE = new SubAppManager(null);

        private SingletonHolder() {
        }
    }
}

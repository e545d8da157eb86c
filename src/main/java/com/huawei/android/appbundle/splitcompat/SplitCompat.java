/*
 * Keeps a process-wide marker that split-compat mode is on, and registers two implementations: a
 * session loader that runs module loading on the UI-thread executor, and a fetcher that reports
 * the loaded module names. When the loader's load is called, it queues a ModuleLoadSessionTask.
 * That task asks ModuleLoadManagerService for a load task over the split file intents. The task
 * reports success or failure back through the session's status changer. install must run before
 * load, or load throws IllegalStateException.
 */
package com.huawei.android.appbundle.splitcompat;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.appbundle.splitinstall.LoadedSplitFetcher;
import com.huawei.android.appbundle.splitinstall.LoadedSplitFetcherSingleton;
import com.huawei.android.appbundle.splitinstall.SplitSessionLoader;
import com.huawei.android.appbundle.splitinstall.SplitSessionLoaderSingleton;
import com.huawei.android.appbundle.splitinstall.SplitSessionStatusChanger;
import com.huawei.android.bundlebase.common.BundleLog;
import com.huawei.android.bundlecore.load.ModuleLoadManager;
import com.huawei.android.bundlecore.load.ModuleLoadManagerService;
import com.huawei.android.bundlecore.load.listener.OnModuleLoadListener;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class SplitCompat {
    /**
     * The first compareAndSet in install wins, so concurrent or repeated calls register the two
     * singletons exactly once.
     */
    private static final AtomicReference<SplitCompat> INSTANCE = new AtomicReference<SplitCompat>(null);

    private static final String TAG = "Bundle_SplitCompat";

    private SplitCompat() {
    }

    public static boolean hasInstance() {
        return INSTANCE.get() != null;
    }

    /**
     * Returns true every time, whether this call did the registration or an earlier call did; the
     * context argument is not used.
     */
    public static boolean install(Context context) {
        if (INSTANCE.compareAndSet(null, new SplitCompat())) {
            // Both singleton setters also keep only their first value, so a value stored there
            // earlier would survive this call.
            SplitSessionLoaderSingleton.set(new SplitSessionLoaderImpl(TaskExecutors.uiThread()));
            LoadedSplitFetcherSingleton.set(new LoadedSplitFetcherImpl());
            BundleLog.i(TAG, "SplitCompat installed");
        }
        return true;
    }

    public static class SplitSessionLoaderImpl implements SplitSessionLoader {
        private final Executor mExecutor;
        public SplitSessionLoaderImpl(Executor executor) {
            this.mExecutor = executor;
        }

        @Override
        public void load(List<Intent> splitFileIntents, SplitSessionStatusChanger changer) {
            // Refuses to run before install, because the loading path depends on the manager
            // service set up for split-compat mode.
            if (!SplitCompat.hasInstance()) {
                throw new IllegalStateException("Ingestion should only be called in SplitCompat mode.");
            }
            mExecutor.execute(new ModuleLoadSessionTask(splitFileIntents, changer));
        }
    }

    public static class LoadedSplitFetcherImpl implements LoadedSplitFetcher {
        private LoadedSplitFetcherImpl() {
          // Prevent public instantiation.
        }

        @Override
        public Set<String> loadedSplits() {
            // Returns a HashSet copy, so later module loads do not change a set already handed to
            // the caller.
            return new HashSet<>(ModuleLoadManagerService.getInstance().getLoadedModuleNames());
        }
    }

    public static class ModuleLoadSessionTask implements Runnable, OnModuleLoadListener {
        private final List<Intent> mSplitFileIntents;
        private final SplitSessionStatusChanger mChanger;

        public ModuleLoadSessionTask(List<Intent> splitFileIntents, SplitSessionStatusChanger changer) {
            this.mSplitFileIntents = splitFileIntents;
            this.mChanger = changer;
        }

        @Override
        public void run() {
            ModuleLoadManager manager = ModuleLoadManagerService.getInstance();
            // With no manager instance nothing is loaded and neither callback fires, so the
            // session status stays as it was.
            if (manager != null) {
                // Passes itself as the listener, so onCompleted or onFailed feeds the result back
                // into the status changer; run() is called right away, on the executor's thread.
                manager.createModuleLoadTask(mSplitFileIntents, this).run();
            }
        }

        @Override
        public void onCompleted() {
            // 5: installed
            mChanger.changeStatus(5);
        }

        @Override
        public void onFailed(int whichStep) {
            // 6: failed
            mChanger.changeStatus(6, whichStep);
        }
    }
}

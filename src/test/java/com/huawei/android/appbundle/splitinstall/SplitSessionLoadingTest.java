/*
 * Covers two sides of module loading. In the first, the listener registry turns a post-installed
 * session into local loading plus an "installed" update. In the second, the load manager fails a
 * shared-class-loader load whose dex file is missing. The first test installs the load service and
 * attaches the framework to the context before it fetches the registry, then idles the main looper
 * so the update is delivered. The second test runs the load task on its own thread and reads the
 * outcome through the listener.
 */
package com.huawei.android.appbundle.splitinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.bundlecore.load.ModuleLoadManager;
import com.huawei.android.bundlecore.load.ModuleLoadManagerService;
import com.huawei.android.bundlecore.load.ModuleLoadMode;
import com.huawei.android.bundlecore.load.ModuleLoadTask;
import com.huawei.android.bundlecore.load.listener.OnModuleLoadListener;
import com.huawei.haf.bundle.HealthBundleFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A session that the install service reports as post-installed is loaded locally (its modules
 * into class loaders of their own), and its listeners then hear "installed".
 */
@RunWith(RobolectricTestRunner.class)
public class SplitSessionLoadingTest {
    /**
     * Builds the session-state bundle the registry reads: session 7, the given status, and for
     * each module both its name and a split-file intent carrying that name under
     * EXTRA_MODULE_NAME, in the same order.
     */
    private static Bundle sessionState(int status, String... modules) {
        ArrayList<Intent> intents = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (String module : modules) {
            intents.add(new Intent().putExtra(ModuleLoadTask.EXTRA_MODULE_NAME, module));
            names.add(module);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("session_id", 7);
        bundle.putInt("status", status);
        bundle.putStringArrayList("module_names", names);
        bundle.putParcelableArrayList("split_file_intents", intents);
        return bundle;
    }

    @Test
    public void postInstalledSessionIsLoadedAndReportedInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        // The load service and the framework's base context are both set up before the registry is
        // fetched.
        ModuleLoadManagerService.install(context, ModuleLoadMode.MULTIPLE_CLASSLOADER);
        HealthBundleFramework.getInstance().onApplicationAttachBaseContext(context);
        SplitInstallListenerRegistry registry = SplitInstallListenerRegistry.getRegistry(context);
        List<SplitInstallSessionState> heard = new ArrayList<>();
        SplitInstallStateUpdatedListener listener = heard::add;
        registry.registerListener(listener);

        // The service reports status 10; the listener is expected to hear 5 instead, once both
        // modules are loaded.
        registry.onReceived(new Intent().putExtra("session_state", sessionState(10, "story", "moments")));
        // Listeners get the update only after pending main-looper work runs, so heard is checked
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals(5, heard.get(0).status());
        assertEquals(7, heard.get(0).sessionId());
        // Checking the second module shows that the whole list was loaded, not just its first
        // entry.
        assertTrue(ModuleLoadManagerService.getInstance().getLoadedModuleNames().contains("moments"));
        // Unregistering leaves the registry with no reference to this test's list.
        registry.unregisterListener(listener);
    }

    @Test
    public void missingDexFileFailsTheSharedClassLoaderLoadWithItsStep() {
        // A manager built directly, in single-class-loader mode, separate from the service used
        // above.
        ModuleLoadManager manager = new ModuleLoadManager(RuntimeEnvironment.getApplication(),
            ModuleLoadMode.SINGLE_CLASSLOADER);
        ArrayList<String> dexPaths = new ArrayList<>();
        // A path that does not exist, so this dex cannot be loaded.
        dexPaths.add("/no/such/module.dex");
        List<Intent> intents = new ArrayList<>();
        intents.add(new Intent().putExtra(ModuleLoadTask.EXTRA_MODULE_NAME, "story")
            .putStringArrayListExtra(ModuleLoadTask.EXTRA_DEX_PATHS, dexPaths));
        List<String> outcome = new ArrayList<>();

        // run() executes the task on this thread, so outcome is filled before the assertions.
        manager.createModuleLoadTask(intents, new OnModuleLoadListener() {
            @Override
            public void onCompleted() {
                outcome.add("completed");
            }

            @Override
            public void onFailed(int errorCode) {
                outcome.add("failed " + errorCode);
            }
        }).run();

        // Exactly one callback, a failure with -23, and no "completed".
        assertEquals("[failed -23]", outcome.toString());
        // A failed load leaves no module recorded as loaded.
        assertTrue(manager.getLoadedModuleNames().isEmpty());
    }
}

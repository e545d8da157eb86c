/*
 * Drives the install manager from DefaultBundleFactory against a fake split install service that
 * Robolectric returns for the bind intent, then waits on each returned Task by idling the main
 * looper. Each test registers its fake, or declares the bind action unbindable, before it creates
 * the manager. The fake logs each startInstall call and answers through the callback inside that
 * same call. A task's result or exception is therefore whatever the fake chose: session 7, its
 * fixed session state, or the error code a test sets.
 */
package com.huawei.android.appbundle.splitinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.appbundle.binder.BinderWrapper;
import com.huawei.android.appbundle.remote.RemoteServiceException;
import com.huawei.android.defaultbundle.DefaultBundleFactory;
import com.huawei.haf.bundle.AppBundleInstallManager;
import com.huawei.haf.bundle.InstallException;
import com.huawei.haf.bundle.InstallRequest;
import com.huawei.haf.bundle.InstallSessionState;
import com.huawei.hmf.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A module install request goes through the app's install manager to the split install service:
 * the service's answers complete the request's task, its errors fail it with their code, and where
 * no install service can be bound the request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleInstallTest {
    /**
     * An install service that answers each call at once: session 7 for an install, the session's
     * state, or the error it is given.
     */
    static final class FakeInstallService extends BinderWrapper implements ISplitInstallService {
        /**
         * Each startInstall adds one entry, "startInstall <package> <first module name>", so a
         * test can check which package and module reached the service.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * When set, startInstall sends this code under "error_code" through onError instead of
         * starting session 7; null, the default, means success.
         */
        Integer errorCode;

        FakeInstallService() {
            super(ISplitInstallService.DESCRIPTOR);
        }

        @Override
        public void startInstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
                ISplitInstallServiceCallback callback) {
            // Only the first module bundle's "module_name" is logged, so a request with several
            // modules would show just its first one.
            calls.add("startInstall " + packageName + " " + moduleNames.get(0).getString("module_name"));
            if (errorCode != null) {
                Bundle error = new Bundle();
                error.putInt("error_code", errorCode);
                callback.onError(error);
            } else {
                // Session id 7 with an empty extras bundle; the install task is expected to
                // resolve to exactly this 7.
                callback.onStartInstall(7, new Bundle());
            }
        }

        /**
         * This operation and the others left empty below never call the callback back, so no test
         * waits on them.
         */
        @Override
        public void cancelInstall(String packageName, int sessionId, Bundle versionCode,
                ISplitInstallServiceCallback callback) {
        }

        @Override
        public void getSessionState(String packageName, int sessionId, ISplitInstallServiceCallback callback) {
            // Fixed answer for any id asked: status 2, with 300 of 1000 bytes downloaded; the
            // session id echoes the request, which is how the test sees 7 come back.
            Bundle state = new Bundle();
            state.putInt("session_id", sessionId);
            state.putInt("status", 2);
            state.putLong("bytes_downloaded", 300L);
            state.putLong("total_bytes_to_download", 1000L);
            callback.onGetSession(sessionId, state);
        }

        @Override
        public void getSessionStates(String packageName, ISplitInstallServiceCallback callback) {
        }

        @Override
        public void deferredInstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
                ISplitInstallServiceCallback callback) {
        }

        @Override
        public void deferredUninstall(String packageName, List<Bundle> moduleNames, Bundle versionCode,
                ISplitInstallServiceCallback callback) {
        }
    }

    /**
     * The bind intent is the service action limited to the app's own package; only a bind with a
     * matching intent gets the fake.
     */
    private static Intent serviceIntent(Application app) {
        return new Intent(SplitInstallService.ACTION_BIND_SERVICE).setPackage(app.getPackageName());
    }

    static FakeInstallService bindFakeService(Application app) {
        FakeInstallService service = new FakeInstallService();
        // Robolectric hands this binder to a bindService call whose intent matches serviceIntent,
        // under a component name in the app's package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent(app),
                new ComponentName(app, "SplitInstallService"), service);
        return service;
    }

    /**
     * The service runs on the manager's own thread, and the binding's answer comes on the main one.
     */
    private static void await(Task<?> task) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds: each round runs the pending main-looper
        // messages, then sleeps so the manager's thread can move on.
        for (int i = 0; i < 200 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("task completes", task.isComplete());
    }

    @Test
    public void installRequestGetsItsSessionFromTheService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        FakeInstallService service = bindFakeService(app);
        // The manager is created only after the fake is registered for the bind intent.
        AppBundleInstallManager manager = DefaultBundleFactory.createInstallManager(app);

        Task<Integer> install = manager.startInstall(InstallRequest.newBuilder().addModule("story").build());
        await(install);

        assertEquals(Integer.valueOf(7), install.getResult());
        // The log shows that the app's own package name and the single module "story" reached the
        // service.
        assertEquals("startInstall " + app.getPackageName() + " story", service.calls.get(0));

        // Asks for the id the install returned; the fake echoes it and adds status 2 and a total
        // of 1000 bytes.
        Task<InstallSessionState> state = manager.getSessionState(7);
        await(state);
        assertEquals(7, state.getResult().sessionId());
        assertEquals(2, state.getResult().status());
        assertEquals(1000L, state.getResult().totalBytesToDownload());
    }

    @Test
    public void serviceErrorFailsTheRequestWithItsCode() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Setting -2 makes the fake answer with onError, so no session is started.
        bindFakeService(app).errorCode = -2;
        AppBundleInstallManager manager = DefaultBundleFactory.createInstallManager(app);

        Task<Integer> install = manager.startInstall(InstallRequest.newBuilder().addModule("story").build());
        await(install);

        assertTrue(install.getException() instanceof InstallException);
        // The code from the error bundle reaches the InstallException unchanged.
        assertEquals(-2, ((InstallException) install.getException()).getErrorCode());
    }

    @Test
    public void requestFailsWithoutModulesOrWithoutAnInstallService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // With the bind action declared unbindable, no service answers the intent.
        shadowOf(app).declareActionUnbindable(SplitInstallService.ACTION_BIND_SERVICE);
        AppBundleInstallManager manager = DefaultBundleFactory.createInstallManager(app);

        // No await here: the empty request's task already holds an InstallException with code -3
        // when startInstall returns.
        Task<Integer> empty = manager.startInstall(InstallRequest.newBuilder().build());
        assertEquals(-3, ((InstallException) empty.getException()).getErrorCode());

        Task<Integer> install = manager.startInstall(InstallRequest.newBuilder().addModule("story").build());
        await(install);
        // The failed bind shows up as a RemoteServiceException, not an InstallException.
        assertTrue(install.getException() instanceof RemoteServiceException);
    }
}

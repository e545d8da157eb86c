package com.huawei.android.appbundle.splitinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.haf.bundle.AppBundleLauncher;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.guide.DummyBundleInstallActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's install guide, which MainApplication hands the bundle framework: its screen (started
 * for a module that is not there yet) takes the user's confirmation as given, asks the install
 * service for the module and closes once the service reports the module installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class InstallGuideScreenTest {
    /** The tabs' classes are kept per process: each start of the app registers them again. */
    @BeforeClass
    @AfterClass
    public static void forgetTabs() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @Test
    public void guideScreenInstallsItsModuleAndClosesWhenInstalled() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ModuleInstallTest.FakeInstallService service = ModuleInstallTest.bindFakeService(app);
        Intent intent = new Intent(app, DummyBundleInstallActivity.class)
            .putExtra(AppBundleLauncher.KEY_MODULE_NAME, "story");

        DummyBundleInstallActivity screen = Robolectric.buildActivity(DummyBundleInstallActivity.class, intent)
            .setup().get();
        for (int i = 0; i < 200 && service.calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("startInstall " + app.getPackageName() + " story"), service.calls);
        assertFalse(screen.isFinishing());

        Bundle state = new Bundle();
        state.putInt("session_id", 7);
        state.putInt("status", 5);
        state.putStringArrayList("module_names", new ArrayList<>(Collections.singletonList("story")));
        LocalBroadcastManager.getInstance(app).sendBroadcast(
            new Intent("com.huawei.android.appbundle.splitinstall.receiver.SplitInstallUpdateIntentService")
                .putExtra("session_state", state));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }
}

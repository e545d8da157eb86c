package com.huawei.message.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.appmgr.SubAppManager;
import com.huawei.himsg.application.HiMsgApplication;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.threads.ui.MessageMainFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The messaging sub-applications: the app's start creates HiMsgApplication and MessageApplication
 * from the manifest's hiapp keys and registers the thread list as the message tab; outside the
 * regions with the message feature (this device names none) MessageApplication starts none of the
 * message services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MessageSubApplicationsTest {
    /** The tabs' classes are kept per process: each start registers them again. */
    @BeforeClass
    @AfterClass
    public static void forgetTabs() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @Test
    public void startCreatesTheMessagingSubApplicationsAndTab() {
        Map<?, ?> subApplications = SubAppManager.getSubApplicationMap();
        assertTrue(subApplications.values().stream().anyMatch(HiMsgApplication.class::isInstance));
        assertTrue(subApplications.values().stream().anyMatch(MessageApplication.class::isInstance));
        assertEquals(MessageMainFragment.class.getName(), IAppContract.TabsType.MESSAGE.getClassName());

        assertFalse(AppConfig.getInstance().isSupportMessageFeature());
        assertFalse("no message services without the message feature",
            MessageApplicationUtils.getInstance().isInitService());
    }
}

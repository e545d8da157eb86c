package com.huawei.hicontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.appmgr.SubAppManager;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.huawei.hicontacts.contacts.ContactListsFragment;
import com.huawei.meetime.MainApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The contacts sub-application: the app's start creates HiContactsApp from the manifest's hiapp key,
 * which keeps the application's context for the contacts code, and registers the dial pad and the
 * contact list as the calls and contacts tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HiContactsAppTest {
    /** The tabs' classes are kept per process: each start registers them again. */
    @BeforeClass
    @AfterClass
    public static void forgetTabs() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @Test
    public void startCreatesTheContactsSubApplicationAndItsTabs() {
        Map<?, ?> subApplications = SubAppManager.getSubApplicationMap();
        assertTrue(subApplications.values().stream().anyMatch(HiContactsApp.class::isInstance));
        // The contacts' context is kept per process: an earlier test's start may have set it.
        assertTrue(HiContactsApp.getContext() instanceof MainApplication);
        assertEquals(DialpadFragment.class.getName(), IAppContract.TabsType.CALLS.getClassName());
        assertEquals(ContactListsFragment.class.getName(), IAppContract.TabsType.CONTACT.getClassName());
    }
}

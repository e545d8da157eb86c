package com.huawei.haf.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.framework.servicemgr.Lazy;
import com.huawei.framework.servicemgr.Services;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The services registry as the app's start uses it (ApiFactory asks Services for the vendor
 * module's APIs): a module not yet in the repository is registered from its bootstrap on first
 * use; a module that is nowhere goes through the bundle launcher, which finds it no bundle module
 * and hands back at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesRegistryTest {
    /**
     * The API that the probe module serves.
     */
    public interface Probe {
        String name();
    }

    /**
     * The probe module's implementation.
     */
    public static final class ProbeImpl implements Probe {
        @Override
        public String name() {
            return "probe";
        }
    }

    @Test
    public void moduleIsRegisteredFromItsBootstrapOnFirstUse() {
        Probe probe = Services.getInstance("BundleProbe", Probe.class);

        assertNotNull(probe);
        assertEquals("probe", probe.name());
        assertNotNull(ComponentRepository.getRepository().lookup("BundleProbe"));
        // Each instance is a new one: the implementation is no singleton.
        assertTrue(probe != Services.getInstance("BundleProbe", Probe.class));
    }

    @Test
    public void missingModuleGoesThroughTheLauncherAndStaysAbsent() {
        HealthBundleFramework.getInstance().onApplicationAttachBaseContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Probe> consumed = new ArrayList<>();

        Lazy<Probe> lazy = Services.get("NoSuchModule", Probe.class, activity, consumed::add);

        assertFalse(lazy.isPresent());
        assertTrue(consumed.isEmpty());
        assertNull(Services.getInstance("NoSuchModule", Probe.class));
    }
}

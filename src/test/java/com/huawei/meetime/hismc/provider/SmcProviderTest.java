package com.huawei.meetime.hismc.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.hismc.framework.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The satellite messages' provider (com.huawei.meetime.provider.hismc) that other apps ask:
 * whether the satellite key has expired (by its stored expiry time) and whether this phone can
 * send a satellite message (not without the user's agreement and satellite account).
 */
@RunWith(RobolectricTestRunner.class)
public class SmcProviderTest {
    private static final String AUTHORITY = "com.huawei.meetime.provider.hismc";

    private Application app;

    private SmcProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        provider = Robolectric.setupContentProvider(SmcProvider.class, AUTHORITY);
    }

    private Bundle ask(String method) {
        // As the platform hands another app's call to the provider, with the authority it named.
        return provider.call(AUTHORITY, method, null, null);
    }

    @Test
    public void answersKeyExpiryAndSendCapability() {
        SharedPreferencesUtils.saveSignKeyExpiredTime(app, System.currentTimeMillis() + 86_400_000L);
        Bundle valid = ask("KeyExpire");
        assertTrue(valid.containsKey("isKeyExpire"));
        assertFalse(valid.getBoolean("isKeyExpire"));
        SharedPreferencesUtils.saveSignKeyExpiredTime(app, System.currentTimeMillis() - 1000L);
        assertTrue(ask("KeyExpire").getBoolean("isKeyExpire"));

        Bundle capability = ask("SendCapability");
        assertTrue(capability.containsKey("isSendCapability"));
        assertFalse("neither agreement nor satellite account", capability.getBoolean("isSendCapability", true));
        assertTrue("an unknown question gets no answer", ask("Other").isEmpty());
    }
}

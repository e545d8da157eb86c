/*
 * Checks that one phone-state receiver is shared by two listener groups, contact data and
 * contacts. While either group still has a listener, the receiver stays registered, and once both
 * groups are empty it is gone. Robolectric's shadow of the application reports whether the
 * receiver is present.
 */
package com.huawei.meetime.contacts.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The call state receiver shared by the contact data and the contacts listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ObserverMgrProxyImplTest {
    @Test
    public void callStateReceiverStaysWhileTheOtherContactGroupListens() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ObserverMgrProxyImpl proxy = new ObserverMgrProxyImpl();
        // Empty lambdas are enough, since only the register and unregister bookkeeping is checked.
        BaseObserver contactData = selfChange -> { };
        BaseObserver contacts = selfChange -> { };
        Intent callState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        proxy.addContactDataDbChangeListener(contactData);
        proxy.addContactsDbChangeListener(contacts);
        proxy.removeContactsDbChangeListener(contacts);
        assertTrue(Shadows.shadowOf(app).hasReceiverForIntent(callState));

        proxy.removeContactDataDbChangeListener(contactData);
        assertFalse(Shadows.shadowOf(app).hasReceiverForIntent(callState));
    }
}

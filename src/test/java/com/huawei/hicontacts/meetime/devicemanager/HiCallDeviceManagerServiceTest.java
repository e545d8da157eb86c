package com.huawei.hicontacts.meetime.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MeeTime account of the contacts: HiCallDeviceManagerService, asked to add it, puts one
 * account of type com.huawei.meetime.account in place of the older call service's account (and
 * adds no second one); asked to remove it, takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCallDeviceManagerServiceTest {
    private static final String TYPE = "com.huawei.meetime.account";

    @Test
    public void accountIsAddedOnceInPlaceOfTheOldOneAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("HiCall", "com.huawei.hwvoipservice.account"));
        HiCallDeviceManagerService service = Robolectric.buildService(HiCallDeviceManagerService.class).create().get();

        service.onHandleIntent(new Intent("com.huawei.hwvoipservice.intent.ADD_ACCOUNT"));
        service.onHandleIntent(new Intent("com.huawei.hwvoipservice.intent.ADD_ACCOUNT"));
        assertEquals(1, accounts.getAccountsByType(TYPE).length);
        assertEquals(0, accounts.getAccountsByType("com.huawei.hwvoipservice.account").length);

        service.onHandleIntent(new Intent("com.huawei.hwvoipservice.intent.REMOVE_ACCOUNT"));
        assertEquals(0, accounts.getAccountsByType(TYPE).length);
    }
}

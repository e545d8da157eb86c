package com.huawei.message.officialaccount.serviceaccount;

import android.app.Application;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.ServiceAccountMenuInfoEntity;
import com.huawei.message.chat.ui.ServiceAccountChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The service account's menu bar is refreshed only once the chat has set it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAccountChatHelperTest {
    @Test
    public void refreshBeforeTheMenuBarIsSetUpDoesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ServiceAccountChatFragment chat = new ServiceAccountChatFragment();
        chat.setPeerAccountId("svc0123456789");
        ServiceAccountMenuInfoEntity menu = new ServiceAccountMenuInfoEntity();
        menu.setName("Help");
        OfficialAccountMenuManager.getInstance().setServiceAccountMenuMap("svc0123456789", 1L, List.of(menu));

        // The peer has a menu, but the bar is not there yet: nothing is to be done (no NullPointerException).
        new ServiceAccountChatHelper(chat).refreshServiceAccountMenu(app);
    }
}

/*
 * Checks that an answer meant for an earlier online search is not reported for a newer one. Each
 * startQueryHiCallDevices call starts a service with a client messenger in its intent. The test
 * keeps the first search's messenger and starts a second search. It then sends a device-list
 * answer for the first number through the kept messenger and advances the main looper's clock by
 * 20 seconds. Only the second search's timeout may reach the callback.
 */
package com.huawei.hicontacts.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The online MeeTime search of a number: the device manager service answers through the
 * messenger the search gave it, and a search without an answer times out after 20 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCallContactOnlineSearchHelperTest {
    @Test
    public void lateAnswerForTheEarlierNumberIsNotReportedForTheNewOne() throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        // Records each callback as "result" or "timeout" plus its search string, in call order, so
        // one assertion checks both the kind and the number.
        List<String> reported = new ArrayList<>();
        HiCallContactOnlineSearchHelper helper = new HiCallContactOnlineSearchHelper();
        helper.setOnlineSearchCallback(new HiCallContactOnlineSearchHelper.OnlineSearchCallback() {
            @Override
            public void onSearchResult(List<HiCallContactListItemParam> params, String searchString) {
                reported.add("result " + searchString);
            }

            @Override
            public void onSearchTimeout(List<HiCallContactListItemParam> params, String searchString) {
                reported.add("timeout " + searchString);
            }
        });
        helper.startQueryHiCallDevices(app, "13800138000");
        // getNextStartedService takes the first search's service intent off the queue of started
        // services; its extra holds the messenger that search handed out.
        Messenger first = shadowOf(app).getNextStartedService().getParcelableExtra("extra_client_messenger");
        helper.startQueryHiCallDevices(app, "13900139000");

        // The service answers the first search with its number's device after the second started.
        Bundle device = new Bundle();
        device.putString("account_id", "account-1");
        device.putString("number_key", "13800138000");
        Bundle data = new Bundle();
        data.putParcelableArrayList("device_list", new ArrayList<>(Collections.singletonList(device)));
        // The answer uses message code 6002 with a device_list bundle whose number_key is the
        // first number, not the one now being searched.
        Message answer = Message.obtain(null, 6002);
        answer.setData(data);
        first.send(answer);
        // Advancing 20 seconds delivers the queued answer and also reaches the second search's
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // Exactly one report is expected: the second number's timeout, with no result for either
        // number.
        assertEquals(Collections.singletonList("timeout 13900139000"), reported);
    }
}

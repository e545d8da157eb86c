/*
 * Feeds canned server replies straight into ContactsCodeQueryRequest's callback and collects every
 * InconsistentEvent posted on the default EventBus into a list that belongs to this test instance.
 * setUp registers the instance before any reply arrives and tearDown unregisters it, so the bus,
 * which lives for the whole process, never delivers to the instance of an earlier test.
 */
package com.huawei.hicontacts.meetime.upload.request;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.meetime.upload.db.DbTrunkInfo;
import com.huawei.hicontacts.meetime.upload.event.InconsistentEvent;
import com.huawei.hicontacts.meetime.upload.model.TrunkInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The old upload flow's code query: the server's code per trunk is compared with the local
 * checksum, and each differing trunk is posted as an InconsistentEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsCodeQueryRequestTest {
    private final List<Integer> inconsistentIndexes = new ArrayList<>();

    @Subscribe
    public void onInconsistent(InconsistentEvent event) {
        inconsistentIndexes.add(event.getIndex());
    }

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls initCallback before getCallback, then passes the reply to the success callback with
     * the JSON under the "result" key.
     */
    private static void answer(String result) {
        ContactsCodeQueryRequest request = new ContactsCodeQueryRequest();
        request.initCallback();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        request.getCallback().success(0, "", bundle);
    }

    @Test
    public void cloudTrunkWithoutCodeIsInconsistent() {
        DbTrunkInfo.addTrunkInfo(new TrunkInfo(5L, "0a"));

        // Trunk 5 is stored locally as "0a", but the reply gives it no validateCode; trunk 6 has
        // the code "0b" but no local row; both must be reported.
        answer("{\"contactsCode\":[{\"index\":5},{\"index\":6,\"validateCode\":\"0b\"}]}");

        // Sorting by natural order keeps the check independent of the order in which events were
        // posted.
        inconsistentIndexes.sort(null);
        assertEquals(Arrays.asList(5, 6), inconsistentIndexes);
    }

    @Test
    public void resultThatIsNotAnObjectEndsTheRound() {
        // A JSON array in place of an object must post no event at all.
        answer("[]");

        assertEquals(0, inconsistentIndexes.size());
    }
}

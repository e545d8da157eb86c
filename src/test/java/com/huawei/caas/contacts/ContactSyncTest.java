/*
 * Drives a contact query through HwContactManager and checks both directions. The outgoing request
 * is caught by a shadow of the engine's message sender, which records every message it is handed,
 * and the test then reads fields of that message. The reply side is checked separately by feeding
 * a JSON answer to the static parseResponse. The two halves share only the account id, so the
 * parse check does not depend on the send having happened.
 */
package com.huawei.caas.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.contacts.common.ContactListEntity;
import com.huawei.caas.contacts.common.QueryContactEntity;
import com.huawei.usp.UspHiRich;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact sync through HwContactManager: a contact query goes to the rich-communication engine as
 * a message carrying the token and the JSON request, and the server's answer to it is read into
 * the contact list. The engine's native library is a device here: the shadows keep what it is
 * handed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ContactSyncTest.ShadowUspSys.class, ContactSyncTest.ShadowUspHiRich.class},
    instrumentedPackages = "com.huawei.usp")
public class ContactSyncTest {
    // The same account id goes into the query and into the answer, so the test can check that it
    // survives both the JSON request body and the parsing of the reply.
    private static final String ACCOUNT = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    @Test
    public void queryGoesToEngineAndAnswerIsReadIntoContacts() {
        HwContactManager manager = HwContactManager.init("", "", "");
        assertNotNull(manager);

        QueryContactEntity query = new QueryContactEntity();
        query.setAccountId(ACCOUNT);
        query.setVersion(3L);
        // queryContact returns 0 here even with a null third argument, once the shadow sender has
        // accepted the message.
        assertEquals(0, manager.queryContact("access-token", query, null));
        // sent is static and never cleared, so a count of exactly one holds only while no other
        // test in this JVM sends through the shadow.
        assertEquals(1, ShadowUspSys.sent.size());
        UspMessage message = ShadowUspSys.sent.get(0);
        // As read here, field 3 of the message carries the token and field 2 the JSON request
        // body.
        assertEquals("access-token", message.getString(3));
        String body = message.getString(2);
        // The body is matched by substring rather than parsed, so key order and extra fields do
        // not matter; passing body as the message prints it whole on failure.
        assertTrue(body, body.contains("\"accountId\":\"" + ACCOUNT + "\"") && body.contains("\"version\":3"));

        String answer = "{\"code\":\"20000\",\"desc\":\"ok\",\"data\":{\"version\":4,\"contactsList\":"
            + "[{\"contactId\":11,\"nickName\":\"Ann\",\"phoneNumber\":\"+8613800000001\",\"accountId\":\"" + ACCOUNT
            + "\"}]}}";
        // The answer's code is the string "20000", which comes back below as the number 20000;
        // data holds version 4 and one contact.
        ParsedResponse response = HwContactManager.parseResponse(HwContactManager.REQUEST_QRY_CONTACTS, 200, answer);
        assertNotNull(response);
        assertEquals(20000, response.getNumbericStatusCode());
        ContactListEntity contacts = (ContactListEntity) response.getResponseResult();
        // The query asked with version 3 and the answer carries 4, so this proves the version is
        // read from the answer, not echoed from the request.
        assertEquals(Long.valueOf(4L), contacts.getVersion());
        assertEquals(1, contacts.getContactsList().size());
        assertEquals("Ann", contacts.getContactsList().get(0).getNickName());
        assertEquals(ACCOUNT, contacts.getContactsList().get(0).getAccountId());
    }

    /**
     * The engine's loader and message sender.
     */
    @Implements(UspSys.class)
    public static class ShadowUspSys {
        /**
         * Static, so it is shared by every test in the JVM; it keeps messages in the order they
         * were sent.
         */
        static final List<UspMessage> sent = new ArrayList<>();

        @Implementation
        protected static void loadLibrary(String libName) {
        }

        @Implementation
        protected static int sendMessage(UspMessage message) {
            sent.add(message);
            return 0;
        }
    }

    /**
     * The rich-communication engine: every request gets an object handle.
     */
    @Implements(UspHiRich.class)
    public static class ShadowUspHiRich {
        @Implementation
        protected static int objAlloc(int clientId, int cookie) {
            // Every allocation gets the same fixed handle, 7.
            return 7;
        }
    }
}

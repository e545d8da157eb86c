/*
 * Tests the pay service manager and the PayManager singleton on a device where the wallet's pay
 * service cannot be bound. In the first test, startBusiness delivers one message to the caller's
 * handler, whose what is the code it was given and whose obj is a failed PayState. In the second,
 * sendRequest answers through onError with a status code. In the third, PayManager.notifyResult
 * passes a result only to the listener registered under that key and turns a JSON string into a
 * PayResult. Both managers are singletons, so each test calls init again and tearDown removes the
 * listener key.
 */
package com.huawei.petalpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.petalpay.aidl.PayState;
import com.huawei.petalpay.aidl.PetalPayReq;
import com.huawei.petalpaysdk.entity.callback.ResultCallback;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.pay.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Pay requests go to the wallet's pay service; on a device without the wallet they end unpaid,
 * and results from the web pay page reach the waiting call only from an allowed page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayServiceManagerTest {
    /**
     * Used only by the third test; tearDown removes it so the singleton's listener map does not
     * carry it into later tests.
     */
    private static final String KEY = "listener-1";

    @Before
    public void setUp() {
        // As on a device without the wallet: its pay service cannot be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
            new ComponentName(PayManager.WALLET_PACKAGE, PayServiceManager.PAY_SERVICE_CLASS));
    }

    @After
    public void tearDown() {
        PayManager.getInstance().removeListener(KEY);
    }

    @Test
    public void payWithoutWalletReportsAFailedPayState() throws Exception {
        PayServiceManager manager = PayServiceManager.getInstance();
        // The singleton is initialised with the application again in every test that uses it.
        manager.init(RuntimeEnvironment.getApplication());
        List<Message> messages = new ArrayList<>();
        // Messages go through the main looper, so they arrive only while the test idles that
        // looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because Android recycles the original once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };

        // The 100 passed here comes back as the message's what, as checked below.
        manager.startBusiness("{\"order\":1}", "COLLECTION", 100, handler);
        // The loop polls for up to five real seconds. Each round advances the main looper by 100
        // ms and sleeps 20 ms so a background thread can post, and it stops at the first message.
        long end = System.currentTimeMillis() + 5000;
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        // Exactly one message is expected: the failure is reported once.
        assertEquals(1, messages.size());
        assertEquals(100, messages.get(0).what);
        assertEquals("1", ((PayState) messages.get(0).obj).getStatusCode());
        // With no wallet package known to the package manager, the state check reports
        // NOT_INSTALLED.
        assertEquals(PayManager.PackageStates.NOT_INSTALLED,
            PayManager.getInstance().checkPackageState(RuntimeEnvironment.getApplication(), 2));
    }

    @Test
    public void requestWithoutWalletServiceFailsWithServiceMissing() throws Exception {
        PayServiceManager manager = PayServiceManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // The latch is counted down on either callback, so the test waits for whichever answer
        // comes.
        CountDownLatch done = new CountDownLatch(1);
        List<String> errors = new ArrayList<>();

        manager.sendRequest("getSupportThirdPayList", new PetalPayReq(), new ResultCallback() {
            @Override
            public void onResult(int responseCode, android.os.Bundle data) {
                done.countDown();
            }

            @Override
            public void onError(String statusCode) {
                errors.add(statusCode);
                done.countDown();
            }
        }, 6);

        // The wait lasts at most five seconds; the list then must hold exactly one error code and
        // nothing else.
        done.await(5, TimeUnit.SECONDS);
        assertEquals("[v1:0001]", errors.toString());
    }

    @Test
    public void webPageResultReachesTheWaitingCallAsAPayResult() {
        List<Object> results = new ArrayList<>();
        PayManager.getInstance().addListener(KEY, new PayResultListener(Thread.currentThread(), 1L) {
            @Override
            public void notifyResult(String listenerKey, Object result) {
                results.add(result);
            }
        });

        // A JSON string sent under KEY reaches the listener as a PayResult whose return code,
        // "30000", comes from the string.
        PayManager.getInstance().notifyResult(KEY, "{\"returnCode\":\"30000\",\"returnMsg\":\"closed\"}");
        // No listener is registered under this key, so nothing is added and the results list stays
        // at one.
        PayManager.getInstance().notifyResult("other-key", "{\"returnCode\":\"0\"}");

        assertEquals(1, results.size());
        assertEquals("30000", ((PayResult) results.get(0)).getReturnCode());
        assertNull(PayManager.getInstance().getResultListener("other-key"));
        // With a null first argument, buildUrl gives an empty string rather than a URL.
        assertEquals("", PayRequestBuilder.getInstance().buildUrl(null, RuntimeEnvironment.getApplication(), "createOrder"));
    }
}

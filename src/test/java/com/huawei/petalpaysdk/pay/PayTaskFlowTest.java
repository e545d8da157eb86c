/*
 * Tests the blocking pay call and the pay task screen it starts. payApi.pay blocks its thread
 * until a result arrives, so each pay runs on its own thread. Meanwhile the test thread idles the
 * main looper until the caller activity records the start of PayTaskActivity. Robolectric does not
 * launch started activities, so the test builds the task screen and the web page from their
 * intents and hands results back by hand. PayUtils.lastCallTime is reset around each pay, since a
 * pay soon after the last one is refused.
 */
package com.huawei.petalpaysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.petalpaycheckoutsdk.R;
import com.huawei.petalpaysdk.PayResultListener;
import com.huawei.petalpaysdk.PayUtils;
import com.huawei.petalpaysdk.UpgradeDialog;
import com.huawei.petalpaysdk.api.Pay;
import com.huawei.petalpaysdk.api.PayApi;
import com.huawei.petalpaysdk.api.PayApiImpl;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.webpay.PayWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

/**
 * A pay request runs from the caller's thread through the pay task screen: without the wallet it
 * falls back to the web pay page, which finds no pay server (the routing stand-in has none) and
 * ends the request unpaid; the blocked caller gets that result. A red packet pay (no web page
 * for it) asks for the wallet instead, and a cancel there ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTaskFlowTest {
    /**
     * The order JSON is passed through unchanged: it reappears as the web page's "order" extra.
     */
    private static final String ORDER = "{\"mercOrder\":{\"mercOrderNo\":\"A100\",\"tradeSummary\":\"gift\","
        + "\"mercNo\":\"M1\",\"totalAmount\":100,\"currency\":\"CNY\",\"goodsInfo\":{\"goodsSum\":1,"
        + "\"goodsListCnt\":1,\"goodsDetail\":[{\"goodsShortName\":\"card\",\"goodsNum\":1,\"goodsPrice\":100}],"
        + "\"bizType\":\"GOODS\"}},\"allocationType\":\"NO_SUB\",\"authId\":\"auth\",\"signType\":\"RSA2\","
        + "\"sign\":\"c2ln\"}";

    @Test
    public void payWithoutWalletGoesThroughTheWebPageAndEndsUnpaid() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The API is bound to the caller activity, whose shadow records the pay task screen's
        // start.
        PayApi payApi = Pay.initPay(caller);
        AtomicReference<PayResult> result = new AtomicReference<>();
        // pay blocks until a result arrives, so it runs off the test thread; the AtomicReference
        // carries its result back.
        Thread payer = new Thread(() -> result.set(payApi.pay(ORDER)));
        payer.start();

        // The caller's thread posts the pay task screen's start to the UI thread, then waits.
        Intent taskIntent = null;
        // Up to 500 rounds, each idling the main looper, checking for a started activity and
        // sleeping 10 ms, so roughly five seconds at most.
        for (int i = 0; i < 500 && taskIntent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            taskIntent = shadowOf(caller).getNextStartedActivity();
            if (taskIntent == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("pay task started", taskIntent);
        assertEquals(PayTaskActivity.class.getName(), taskIntent.getComponent().getClassName());

        // Only create() is run; that is where the task screen starts the web page for a result.
        PayTaskActivity task = Robolectric.buildActivity(PayTaskActivity.class, taskIntent).create().get();
        ShadowActivity.IntentForResult webPage = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(PayWebviewActivity.class.getName(), webPage.intent.getComponent().getClassName());
        // The web page is started with request code 1234, and the result is handed back under that
        // code.
        assertEquals(1234, webPage.requestCode);
        assertEquals(ORDER, webPage.intent.getStringExtra("order"));

        PayWebviewActivity page = Robolectric.buildActivity(PayWebviewActivity.class, webPage.intent).create().get();
        // Without a wallet and with no server address, the web page finishes in onCreate.
        assertTrue(page.isFinishing());
        // The page's result code and data go to the task screen's onActivityResult, which ends the
        // waiting pay.
        shadowOf(task).receiveResult(webPage.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        // The join waits up to five seconds; a pay still blocked then leaves result null and the
        // assertions below fail.
        payer.join(5000);
        assertEquals("30001", result.get().getReturnCode());
        assertEquals("requestUrl is empty", result.get().getReturnMsg());
        assertTrue(task.isFinishing());
    }

    @Test
    public void aSecondPayWokenBeforeItsResultWaitsForItsOwnResult() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayApi payApi = Pay.initPay(caller);
        // Two pays in a row: the first is answered "0" at once and returns "0". The second is
        // woken early, then answered "30000" and returns "30000".
        assertEquals("0", payAndAnswer(caller, payApi, "0", false).getReturnCode());
        assertEquals("30000", payAndAnswer(caller, payApi, "30000", true).getReturnCode());
    }

    private static PayResult payAndAnswer(Activity caller, PayApi payApi, String code, boolean isWokenEarly)
            throws Exception {
        // A pay within two seconds of the last one is refused as a repeat: here each is long past.
        PayUtils.lastCallTime = 0;
        AtomicReference<PayResult> result = new AtomicReference<>();
        Thread payer = new Thread(() -> result.set(payApi.pay(ORDER)));
        payer.start();
        Intent taskIntent = null;
        for (int i = 0; i < 500 && taskIntent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            taskIntent = shadowOf(caller).getNextStartedActivity();
            if (taskIntent == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("pay task started", taskIntent);
        // The test waits until the payer is parked in its timed wait. An unpark sent before the
        // park would only leave a permit behind, instead of ending an actual wait.
        for (int i = 0; i < 500 && payer.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(10);
        }
        if (isWokenEarly) {
            // The caller's wait ends before any result, as a spurious wakeup ends it.
            LockSupport.unpark(payer);
            // For up to 300 ms, a pay that keeps waiting for its own result is still blocked here,
            // so the answer below is what it returns.
            payer.join(300);
        }
        PayResult answer = new PayResult();
        answer.setReturnCode(code);
        // The listener key extra on the task intent routes this answer to this pay's waiting
        // listener.
        PayManager.getInstance().notifyResult(taskIntent.getStringExtra(PayApiImpl.LISTENER_KEY), answer);
        payer.join(5000);
        // The reset is repeated after the pay, so the next call is not refused as a repeat.
        PayUtils.lastCallTime = 0;
        return result.get();
    }

    @Test
    public void redPacketPayWithoutWalletAsksForTheWalletAndACancelEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> results = new ArrayList<>();
        // The listener is registered under the same key the intent passes as observerKey, so the
        // cancel's result reaches it.
        PayManager.getInstance().addListener("red-packet-1", new PayResultListener(Thread.currentThread(), 1L) {
            @Override
            public void notifyResult(String listenerKey, Object result) {
                results.add(result);
            }
        });
        Intent intent = new Intent(app, PayTaskActivity.class).putExtra("order", "{}")
            .putExtra("sceneType", "REDPACK_SND").putExtra("observerKey", "red-packet-1");

        PayTaskActivity task = Robolectric.buildActivity(PayTaskActivity.class, intent).create().get();
        // The latest dialog shown must be the upgrade dialog, carrying the install description
        // text.
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.petalpaysdk_install_dialog_desc), dialog.message);
        // No activity was started for a result: for this scene the web page is not opened.
        assertNull(shadowOf(task).getNextStartedActivityForResult());

        // Pressing the negative button gives exactly one result, 30000, and the task screen
        // finishes.
        dialog.negativeButton.performClick();
        assertEquals(1, results.size());
        assertEquals("30000", ((PayResult) results.get(0)).getReturnCode());
        assertTrue(task.isFinishing());
        // The listener is removed so the singleton keeps nothing for later tests.
        PayManager.getInstance().removeListener("red-packet-1");
    }
}

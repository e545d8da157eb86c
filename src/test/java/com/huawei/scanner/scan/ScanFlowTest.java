/*
 * Robolectric tests for the scanning path, from a code handed to the scan screen to the screen it
 * starts next. The scan helper builds ScanDefinedActivity, checks that it shows its own page, and
 * feeds it a scan result through onActivityResult. The nextStarted helper then alternates running
 * the main looper with short sleeps until something is started. Each test first prepares what
 * decides the route: nothing for plain text, an installed package with cached rules, or a proxied
 * call-service config. The call-service test swaps shared singleton state and restores it in a
 * finally block, and the handler test builds ScanHandleActivity directly with a link.
 */
package com.huawei.scanner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.R;
import com.huawei.himsg.browser.BrowserActivity;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scanning a code: the scan screen (ScanDefinedActivity) falls back to its own page as the scan kit's
 * camera screen cannot start here, and hands the code the kit returns to MsgScanHandler, which opens
 * the app of a kept code rule, or else shows the result page (ScanResultActivity) for text it cannot
 * act on. A link handed to ScanHandleActivity opens in the app's browser screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // AppHolder's context is set by reflection before any activity is built, so the scan code
        // reads this test's application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    private ScanDefinedActivity scan(String code) {
        ScanDefinedActivity activity = Robolectric.buildActivity(ScanDefinedActivity.class).setup().get();
        // The kit's camera screen cannot start: the scan screen shows its own page.
        assertNotNull(activity.findViewById(R.id.msg_scanner_defined));
        // The result intent carries the code as an HmsScan under SCAN_RESULT, typed as a QR code.
        Intent result = new Intent().putExtra("SCAN_RESULT", new HmsScan(code, HmsScanBase.QRCODE_SCAN_TYPE));
        // The result is delivered by a direct call because no kit screen ran to return one.
        activity.onActivityResult(1, Activity.RESULT_OK, result);
        return activity;
    }

    /** Runs the main looper until the screen starts another (the code rules are read off it). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // 100 rounds with a 20 ms sleep each give about 2 s of waiting, plus looper time, before
        // the test fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Idling runs only main-looper tasks; the sleep gives work on other threads, such as
            // reading the rules, time to finish.
            Thread.sleep(20);
        }
        throw new AssertionError("nothing was started");
    }

    @Test
    public void textCodeShowsTheResultPage() throws InterruptedException {
        ScanDefinedActivity activity = scan("hello world");
        Intent next = nextStarted(activity);
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hello world", next.getStringExtra(MsgScanHandler.SCAN_RESULT_CONTENT));
        assertEquals(MsgScanHandler.ScanType.OTHER.getType(), next.getIntExtra(MsgScanHandler.SCAN_TYPE, 0));
        // The scan screen finishes once it has handed the code on.
        assertTrue(activity.isFinishing());

        // The started intent is fed back in to check what the result page shows for plain text.
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
        TextView text = page.findViewById(R.id.scan_result_view);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.scan_result_error_icon).getVisibility());
        // The join-group button stays hidden for text that is not a join link.
        assertEquals(View.GONE, page.findViewById(R.id.button_join_group).getVisibility());
    }

    @Test
    public void linkOfAKeptCodeRuleOpensTheRuleApp() throws InterruptedException {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        // Only the package name is set, so the rule's app counts as installed regardless of
        // version.
        shadowOf(mApp.getPackageManager()).installPackage(info);
        // The rules the code rule platform gave earlier, as the app keeps them.
        mApp.getSharedPreferences("code_rules", 0).edit().putString("cached_rules",
                "[{\"ruleUrl\":\"chatapp://open.example.com/room\",\"packageName\":\"com.example.chat\"}]").commit();

        // The scanned link is the cached rule's URL with "/42" appended, so the rule matches by
        // prefix.
        ScanDefinedActivity activity = scan("chatapp://open.example.com/room/42");
        Intent next = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The rule's package is targeted, and the full scanned link, not the rule URL, is passed
        // as data.
        assertEquals("com.example.chat", next.getPackage());
        assertEquals(Uri.parse("chatapp://open.example.com/room/42"), next.getData());
    }

    @Test
    public void linkOnAConfiguredAppLinkHostOpensAsAnAppLink() throws InterruptedException {
        // The call service's config lists the app-link hosts, separated by commas.
        Bundle config = new Bundle();
        // The scanned link uses the second listed host, so the match depends on the value being
        // split at the comma rather than compared whole.
        config.putString("capabilitySetSwitch", "{\"AppLinkingUrlKey\":\"a.example.com,b.example.com\"}");
        // A dynamic proxy implements the registration service: getLocalConfigSetInfo returns the
        // config bundle, and every other method returns null.
        ICaasRegisterService register = (ICaasRegisterService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasRegisterService.class},
            (proxy, method, args) -> "getLocalConfigSetInfo".equals(method.getName()) ? config : null);
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        AtomicBoolean bound = ReflectionHelpers.getField(pool, "isBound");
        // The pool is marked as bound so that it uses the injected service; the previous flag is
        // kept so it can be restored.
        boolean wasBound = bound.getAndSet(true);
        ReflectionHelpers.setField(pool, "mRegisterService", register);
        // A device communication ID is set for the scan and reset in the finally block.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sDeviceCommunicationID", "device1");
        try {
            Intent next = nextStarted(scan("https://b.example.com/share/1"));
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertTrue(next.hasCategory(Intent.CATEGORY_BROWSABLE));
            assertEquals(Uri.parse("https://b.example.com/share/1"), next.getData());
        } finally {
            ReflectionHelpers.setField(pool, "mRegisterService", null);
            bound.set(wasBound);
            ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sDeviceCommunicationID", "");
        }
    }

    @Test
    public void linkHandedToTheHandlerOpensInTheBrowser() {
        // ScanHandleActivity takes the link from the intent's data.
        Intent intent = new Intent(mApp, ScanHandleActivity.class).setData(Uri.parse("https://www.example.com/a"));
        ScanHandleActivity activity = Robolectric.buildActivity(ScanHandleActivity.class, intent).setup().get();
        // The browser screen is already started when setup returns, so no looper idling comes
        // first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // The browser screen receives the link under the pick_url extra.
        assertEquals("https://www.example.com/a", next.getStringExtra("pick_url"));
        assertTrue(activity.isFinishing());
    }
}

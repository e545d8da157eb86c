/*
 * Robolectric tests that build ScanCallingResultActivity from an intent and check either the
 * screen it starts next or whether it finishes. Before each test, setUp points AppHolder's context
 * at the test application so that code reading AppHolder uses this run's application. The
 * join-group test lets the main looper run before reading the started intent; the other test
 * checks that the activity is finishing as soon as setup returns.
 */
package com.huawei.scanner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A join-group link handed in by another app (ScanCallingResultActivity, action
 * android.huawei.action.SCAN_JOIN_GROUP): a caller the code platform does not vouch for (here no
 * client id) gets the plain result page with the link; any other action closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCallingResultTest {
    private static final String LINK = "https://example.com/join?group=12345";

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The field is set by reflection and before any activity is built, so the activity's code
        // sees this test's application and not one left by an earlier test.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    @Test
    public void linkFromAnUnvouchedAppShowsTheResultPage() {
        Intent intent = new Intent("android.huawei.action.SCAN_JOIN_GROUP", Uri.parse(LINK))
                .setClass(mApp, ScanCallingResultActivity.class);
        Robolectric.buildActivity(ScanCallingResultActivity.class, intent).setup();
        // The next started intent is read only after the main looper has run the work the activity
        // queued during setup.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra(MsgScanHandler.SCAN_RESULT_CONTENT));
        // A missing extra would read as the default 0.
        assertEquals(MsgScanHandler.ScanType.OTHER.getType(), next.getIntExtra(MsgScanHandler.SCAN_TYPE, 0));
    }

    @Test
    public void otherActionsCloseTheScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).setClass(mApp, ScanCallingResultActivity.class);
        ScanCallingResultActivity activity =
                Robolectric.buildActivity(ScanCallingResultActivity.class, intent).setup().get();
        // No looper idling is needed: the activity is already finishing when setup returns.
        assertTrue(activity.isFinishing());
    }
}

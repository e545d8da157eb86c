/*
 * Drives QrCodeActivity under Robolectric from an intent built by group(), then runs the main
 * looper through await() until the view under test turns visible, and only then asserts. The first
 * two tests use whatever group service HwMsnManager already holds. The third swaps in a service
 * whose applyQrCode fails and puts the saved one back in finally. The last test leaves the
 * activity out: it draws a code with MsgScanHandler into an ImageView and decodes the resulting
 * bitmap with the scan kit.
 */
package com.huawei.himsg.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.himsg.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * A group's QR code (QrCodeActivity, opened from the group settings): the code is asked of the
 * group service, which is not connected here, so the screen says it failed; a group that takes
 * members by invitation only asks for none and says so instead. A code drawn with the group's avatar
 * over its middle still reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScreenTest {
    /**
     * Set before each test. group() builds its intents with it, and the assertions look up
     * expected strings through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Writes AppHolder's private mContext by reflection so code that reads its context through
        // AppHolder gets the test application. It runs before any activity is built.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @Test
    public void codeTheGroupServiceCannotGiveShowsTheFailure() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById. The failure view is checked only after await has run the looper.
        QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class, group(false)).setup().get();
        View failed = screen.findViewById(R.id.qr_code_image_fail_layout);
        await(() -> failed.getVisibility() == View.VISIBLE);

        assertEquals("Family", text(screen, R.id.group_name));
        assertEquals(app.getString(R.string.msg_qr_code_scan_fail), text(screen, R.id.qr_code_fail_tip));
        // A positive height shows the failure view was laid out, not merely flagged visible.
        assertTrue("the failure shows in the code's place", failed.getHeight() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.qr_code_button_layout).getVisibility());
    }

    @Test
    public void invitationOnlyGroupShowsItsNoticeInsteadOfACode() throws InterruptedException {
        QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class, group(true)).setup().get();
        View mask = screen.findViewById(R.id.qr_code_image_mask_layout);
        await(() -> mask.getVisibility() == View.VISIBLE);

        assertEquals(app.getString(R.string.msg_group_invitation_valid), text(screen, R.id.group_invitation));
        assertNotNull(((ImageView) screen.findViewById(R.id.qr_code_image)).getDrawable());
    }

    @Test
    public void groupTheServiceFindsInvitationOnlyShowsItsNoticeAndStopsLoading() throws InterruptedException {
        // The current static service is saved so the finally block can restore it; otherwise this
        // fake would stay in place for later tests in the same process.
        ICaasGroupService before = ReflectionHelpers.getStaticField(HwMsnManager.class, "sICaasGroupServiceService");
        ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", new ICaasGroupService.Default() {
            @Override
            public void applyQrCode(ApplyQrCodeEntity entity, ISdkRequestCallback callback)
                throws android.os.RemoteException {
                // Fails every code request at once with code 20502. The intent below says the
                // group is open (group(false)), so the notice can only come from the screen's
                // reaction to this failure.
                callback.onRequestFailure(20502, "the group takes members by invitation only");
            }
        });
        try {
            QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class, group(false)).setup().get();
            View mask = screen.findViewById(R.id.qr_code_image_mask_layout);
            await(() -> mask.getVisibility() == View.VISIBLE);

            assertEquals(app.getString(R.string.msg_group_invitation_valid), text(screen, R.id.group_invitation));
            assertEquals("the loading indicator stops", View.GONE,
                screen.findViewById(R.id.qrcode_image_loading).getVisibility());
        } finally {
            // Restores the service saved above even when an assertion fails.
            ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", before);
        }
    }

    @Test
    public void groupCodeWithTheGroupAvatarOverItsMiddleReadsBack() {
        // As the screen draws a code the group service gave: the round avatar over the middle.
        MsgScanHandler handler = new MsgScanHandler();
        // Builds a group URL from an arbitrary id and the group URL template. The decoder must
        // hand back exactly this string.
        String url = handler.buildFakeQrCodeUrl("7f3a9c2e", MsgScanHandler.GROUP_QR_CODE_URL);
        // A solid 96 by 96 blue bitmap drawn over the code's middle, which the decoder has to read
        // past.
        Bitmap avatar = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.BLUE);
        ImageView view = new ImageView(app);
        // Draws a 440 by 440 code. The lines below cast the view's drawable straight away, so the
        // drawable must be a BitmapDrawable set before this call returns.
        handler.getQrCode(url, 440, 440, view, avatar);

        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the QR type is enabled. Exactly one result carrying the original URL is expected.
        HmsScan[] read = ScanUtil.decodeWithBitmap(app, code,
            new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create());
        assertEquals(1, read.length);
        assertEquals(url, read[0].getOriginalValue());
    }

    /**
     * The extra keys are the literal strings the activity reads. Ids 5 and g1 are arbitrary, and
     * the boolean is the only value the tests vary.
     */
    private Intent group(boolean invitationOnly) {
        return new Intent(app, QrCodeActivity.class)
            .putExtra("group setting group ID", 5L)
            .putExtra("group setting global group ID", "g1")
            .putExtra("group name", "Family")
            .putExtra("join group by invitation", invitationOnly);
    }

    private static String text(QrCodeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Polls for up to 5 seconds. Each pass runs the queued main-looper tasks and then sleeps 10 ms
     * so results posted from other threads can arrive. On timeout it returns quietly and leaves
     * the caller's assertions to fail. The final idle runs anything queued by the last change.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

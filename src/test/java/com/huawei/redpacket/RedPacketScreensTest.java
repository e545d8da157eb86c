package com.huawei.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.redpacket.dialog.LowWalletActivity;
import com.huawei.redpacket.dialog.TipActivity;
import com.huawei.redpacket.hwwallet.HwWallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Red packets: a payment record opened from its link shows the amount, method, state and number
 * it carries; without the wallet app the wallet cannot be registered and its prompt offers the
 * download (the payment side stays unpaid here); a red packet error code shows its tip.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @Test
    public void billDetailShowsThePaymentOfItsLink() {
        Uri link = Uri.parse("hwmeetime://redpacket/bill?amount=1234&currency=CNY&payMethod=BANKACCT"
            + "&bankName=Bank&lastCardNo=(6789)&status=2&sysOrderNo=ORDER1");
        BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
            new Intent(app, BillDetailActivity.class).setData(link)).setup().get();

        assertEquals("12.34", text(screen, R.id.bill_detail_amount));
        assertTrue("the amount shows", screen.findViewById(R.id.bill_detail_amount).getHeight() > 0);
        assertEquals("Bank(6789)", text(screen, R.id.bill_detail_pay_method));
        assertEquals(app.getString(R.string.red_pkt_status_refund), text(screen, R.id.bill_detail_current_pay_status));
        assertEquals("ORDER1", text(screen, R.id.bill_detail_bill_number));
        assertEquals(app.getString(R.string.payment_detail), text(screen, R.id.toolbar_title_header));

        // Other currencies are shown as they came, a balance payment by its label.
        BillDetailActivity other = Robolectric.buildActivity(BillDetailActivity.class,
            new Intent(app, BillDetailActivity.class).setData(Uri.parse(
                "hwmeetime://redpacket/bill?amount=5&currency=EUR&payMethod=BALANCEACCT&status=1"))).setup().get();
        assertEquals("5", text(other, R.id.bill_detail_amount));
        assertEquals(app.getString(R.string.mt_me_my_payment), text(other, R.id.bill_detail_pay_method));
        assertEquals(app.getString(R.string.red_pkt_status_payed), text(other, R.id.bill_detail_current_pay_status));
    }

    @Test
    public void withoutTheWalletAppRegistrationFailsAndThePromptOffersTheDownload() {
        List<String> results = new ArrayList<>();
        HwWallet.getInstance().registerWallet(app, "", true, results::add);
        assertEquals("no wallet installed fails the version check",
            List.of(HwWallet.WALLET_RESULT_VERSION_ERROR), results);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        HwWallet.getInstance().showUpdateWalletDialog(chat);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LowWalletActivity.class.getName(), started.getComponent().getClassName());
        Activity prompt = Robolectric.buildActivity(LowWalletActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.go_to_download_hw_pay), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.go_to_download),
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Cancel closes the prompt and its screen without opening the market.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }

    @Test
    public void anErrorCodeShowsItsTipUntilOk() {
        Intent intent = new Intent(app, TipActivity.class).putExtra("notifyCode", 40008).putExtra("outRang", 5000);
        Activity screen = Robolectric.buildActivity(TipActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.uni_net_code_send_amount_out_of_range, 50.0f),
            ((TextView) tip.findViewById(R.id.tip_dialog_content)).getText().toString());
        TextView ok = tip.findViewById(R.id.tip_dialog_ok);
        assertTrue("the OK button shows", ok.getHeight() > 0);
        assertEquals(app.getString(android.R.string.ok), ok.getText().toString());

        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

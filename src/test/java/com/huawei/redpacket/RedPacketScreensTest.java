/*
 * Exercises red packet screens by building each activity through Robolectric and idling the main
 * looper so that dialogs posted during creation are showing. The latest dialog is then read
 * through ShadowDialog. Heights above zero prove that a view was laid out with room, not only that
 * its text was set. The tests that stand a proxy in for the register service of the shared
 * CaasServicePoolAdapter, and force its isBound flag, restore both fields before asserting. The
 * saved privacy status is likewise set back to false. State kept by the HwWallet, Activator and
 * pool singletons lasts across tests in the process.
 */
package com.huawei.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.redpacket.activator.Activator;
import com.huawei.redpacket.activator.ActivatorActivity;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.dialog.LowWalletActivity;
import com.huawei.redpacket.dialog.PeerWalletActivity;
import com.huawei.redpacket.dialog.TipActivity;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.hwwallet.IdActivity;
import com.huawei.redpacket.taker.Taker;
import com.huawei.redpacket.utils.NetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Red packets: a payment record opened from its link shows the amount, method, state and number
 * it carries, each row after its label; without the wallet app the wallet cannot be registered and
 * its prompt offers the download (the payment side stays unpaid here); a red packet error code shows
 * its tip; a pending activation check asks to turn red packets on; the peer wallet prompt (with its
 * text) and the wallet identity page hand their answers back.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Code that reaches the context through AppHolder gets the test application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @Test
    public void billDetailShowsThePaymentOfItsLink() {
        // Walking through the link: amount 1234 in CNY is expected as "12.34", bankName "Bank" and
        // lastCardNo "(6789)" are joined into "Bank(6789)", status 2 maps to the refund string,
        // and sysOrderNo becomes the bill number.
        Uri link = Uri.parse("hwmeetime://redpacket/bill?amount=1234&currency=CNY&payMethod=BANKACCT"
            + "&bankName=Bank&lastCardNo=(6789)&status=2&sysOrderNo=ORDER1");
        BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
            new Intent(app, BillDetailActivity.class).setData(link)).setup().get();

        assertEquals("12.34", text(screen, R.id.bill_detail_amount));
        assertTrue("the amount shows", screen.findViewById(R.id.bill_detail_amount).getHeight() > 0);
        assertEquals("Bank(6789)", text(screen, R.id.bill_detail_pay_method));
        assertEquals(app.getString(R.string.red_pkt_status_refund), text(screen, R.id.bill_detail_current_pay_status));
        assertEquals("ORDER1", text(screen, R.id.bill_detail_bill_number));
        // Each value follows its label.
        for (int value : new int[] {R.id.bill_detail_pay_method, R.id.bill_detail_pay_time, R.id.bill_detail_bill_number}) {
            // The label is taken to be the first child of the value's parent. It must be a
            // different view with text and a height.
            TextView label = (TextView) ((ViewGroup) screen.findViewById(value).getParent()).getChildAt(0);
            assertTrue("a label before " + app.getResources().getResourceEntryName(value),
                label.getId() != value && label.getText().length() > 0 && label.getHeight() > 0);
        }
        assertEquals(app.getString(R.string.payment_detail), text(screen, R.id.toolbar_title_header));

        // Other currencies are shown as they came, a balance payment by its label.
        BillDetailActivity other = Robolectric.buildActivity(BillDetailActivity.class,
            new Intent(app, BillDetailActivity.class).setData(Uri.parse(
                "hwmeetime://redpacket/bill?amount=5&currency=EUR&payMethod=BALANCEACCT&status=1"))).setup().get();
        // In EUR, the amount 5 appears as "5", with no division by 100. The BALANCEACCT method
        // shows the payment label, and status 1 shows the paid string.
        assertEquals("5", text(other, R.id.bill_detail_amount));
        assertEquals(app.getString(R.string.mt_me_my_payment), text(other, R.id.bill_detail_pay_method));
        assertEquals(app.getString(R.string.red_pkt_status_payed), text(other, R.id.bill_detail_current_pay_status));
    }

    @Test
    public void withoutTheWalletAppRegistrationFailsAndThePromptOffersTheDownload() {
        List<String> results = new ArrayList<>();
        // The result list is checked right after the call without idling, so the version error is
        // reported before registerWallet returns.
        HwWallet.getInstance().registerWallet(app, "", true, results::add);
        assertEquals("no wallet installed fails the version check",
            List.of(HwWallet.WALLET_RESULT_VERSION_ERROR), results);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        HwWallet.getInstance().showUpdateWalletDialog(chat);
        // The prompt is not shown on the chat screen itself; it is started as LowWalletActivity,
        // which is then built from the captured intent.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LowWalletActivity.class.getName(), started.getComponent().getClassName());
        Activity prompt = Robolectric.buildActivity(LowWalletActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.go_to_download_hw_pay), shadowOf(dialog).getMessage().toString());
        assertTrue("the prompt's text shows", dialog.findViewById(android.R.id.message).getHeight() > 0);
        assertEquals(app.getString(R.string.go_to_download),
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Cancel closes the prompt and its screen without opening the market.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        // Because no activity was started, the cancel path never opened the market.
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }

    @Test
    public void theWalletPromptsDownloadButtonOpensTheMarketOnce() {
        // Built with no intent of its own, the prompt still shows the dialog.
        Activity prompt = Robolectric.buildActivity(LowWalletActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prompt.isFinishing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(prompt).getNextStartedActivity().getAction());
        // A second read returns null, which proves that the download button started only one
        // activity.
        assertNull("the market page is opened only once", shadowOf(prompt).getNextStartedActivity());
    }

    @Test
    public void aSecondOpenWhileOneRunsLeavesTheAnswerToTheFirst() throws Exception {
        // A wallet package with this version code is installed, and a uid and account id are set,
        // so the take calls get as far as the register service.
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.huawei.wallet";
        wallet.setLongVersionCode(900163020L);
        shadowOf(app.getPackageManager()).installPackage(wallet);
        NetUtils.setUid("uid");
        NetUtils.setAccountId(AccountUtils.getAccountId(app));
        List<IHwResponseCallback> requests = new ArrayList<>();
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        // isBound is an AtomicBoolean read by reflection. Its old value is kept so it can be put
        // back once the calls are made.
        AtomicBoolean bound = ReflectionHelpers.getField(pool, "isBound");
        boolean wasBound = bound.getAndSet(true);
        // The proxy keeps the callback that userCommonRequest receives as its fourth argument.
        // Every call returns null, so no request is answered by itself.
        ReflectionHelpers.setField(pool, "mRegisterService", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasRegisterService.class}, (proxy, method, args) -> {
                if ("userCommonRequest".equals(method.getName())) {
                    requests.add((IHwResponseCallback) args[3]);
                }
                return null;
            }));
        List<String> results = new ArrayList<>();
        Taker taker = new Taker(app);
        taker.take(packet("p1", 1L), 106, (code, resp) -> results.add("first " + code));
        // The second take starts while the first one's request is still unanswered.
        taker.take(packet("p2", 2L), 106, (code, resp) -> results.add("second " + code));
        // Only the first recorded request is answered, with code 50011.
        requests.get(0).onRequestCallback(50011, "", null);
        // The pool is restored before the assertion, so a failed assertion still leaves the shared
        // pool as it was found.
        ReflectionHelpers.setField(pool, "mRegisterService", null);
        bound.set(wasBound);
        // The list holds only the first answer; the second take added nothing of its own.
        assertEquals(List.of("first 50011"), results);
    }

    private static RedPktData packet(String id, long messageId) {
        RedPktData data = new RedPktData();
        data.setRedPacketId(id);
        data.setMessageId(messageId);
        return data;
    }

    @Test
    public void anErrorCodeShowsItsTipUntilOk() {
        // The outRang value of 5000 is expected to be formatted as 50.0 in the range message,
        // which is a division by 100.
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
        // Tapping OK finishes the tip's screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPendingCheckAsksToTurnRedPacketsOnAndLaterDeclines() {
        List<String> answers = new ArrayList<>();
        // The account service is bound but has not answered yet, so the check is still pending.
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        AtomicBoolean bound = ReflectionHelpers.getField(pool, "isBound");
        boolean wasBound = bound.getAndSet(true);
        // Every call returns null and no callback is ever fired, so the check stays pending.
        ReflectionHelpers.setField(pool, "mRegisterService", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasRegisterService.class}, (proxy, method, args) -> null));
        // The privacy status is saved as confirmed so that the account service may be asked; it is
        // reset to false below.
        SharedPreferencesUtils.savePrivacyStatus(true, 0L);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Activator.getInstance().checkActivated(chat, (active, code) -> answers.add(active + " " + code));
        ReflectionHelpers.setField(pool, "mRegisterService", null);
        bound.set(wasBound);
        SharedPreferencesUtils.savePrivacyStatus(false, 0L);
        // The check asks the user on the screen that Activator.showDialog starts.
        Intent ask = new Intent(app, ActivatorActivity.class).putExtra(ActivatorActivity.EXTRA_KEY_IS_CALL_CASE, false);
        Activity screen = Robolectric.buildActivity(ActivatorActivity.class, ask).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView detail = dialog.findViewById(R.id.tip_detail);
        // The detail text must contain the privacy link string and start with the English prompt,
        // as the default test locale yields.
        assertTrue(detail.getText().toString().contains(app.getString(R.string.hicall_service_and_privacy)));
        assertTrue("the tip's text shows", detail.getHeight() > 0);
        assertTrue(detail.getText().toString().startsWith("Turn on red packets"));

        dialog.findViewById(R.id.turn_on_later).performClick();
        ShadowLooper.idleMainLooper();
        // "Later" delivers false with code -3 to the callback given to checkActivated before the
        // screen was built, so Activator keeps that callback until the screen answers.
        assertEquals("declined", List.of("false -3"), answers);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCheckWhoseAccountCannotBeReadEndsSoTheNextOneRuns() {
        List<String> answers = new ArrayList<>();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // No account is stored and the account service cannot be asked (privacy not confirmed).
        SharedPreferencesUtils.savePrivacyStatus(false, 0L);
        Activator.getInstance().checkActivated(chat, (active, code) -> answers.add(active + " " + code));
        Activator.getInstance().checkActivated(chat, (active, code) -> answers.add(active + " " + code));
        // Both checks answer false with code -2. The first check is finished by the time the
        // second starts, so the second is not turned away as busy.
        assertEquals("each check ends with the failed query, none as busy", List.of("false -2", "false -2"), answers);
    }

    @Test
    public void okOnThePeerWalletPromptGoesOn() {
        Activity screen = Robolectric.buildActivity(PeerWalletActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.peer_wallet_dialog_content);
        assertTrue("the prompt says what OK does", prompt.getText().length() > 0 && prompt.getHeight() > 0);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.tip_dialog_ok);
        assertTrue("the OK button shows", ok.getHeight() > 0);
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // OK finishes the prompt with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theIdentityPageOpensTheWalletsAccountCreationAndHandsOnItsResult() {
        // As HwWallet.registerWallet opens it when no red packet page waits for the wallet.
        Intent intent = new Intent().setClassName(app, IdActivity.class.getName()).putExtra("isWalletForGuide", false);
        // isWalletForGuide is false here; the started intent below carries isNeedGuide as false.
        IdActivity page = Robolectric.buildActivity(IdActivity.class, intent).setup().get();
        View authorize = page.findViewById(R.id.authorize);
        assertTrue("the authorize button shows", authorize.getHeight() > 0);

        // A tap comes later than the listener's half second after the device started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        authorize.performClick();
        ShadowActivity.IntentForResult wallet = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.huawei.petalpay.intent.action.create.account", wallet.intent.getAction());
        assertEquals(HwWallet.WALLET_PACKAGE_NAME, wallet.intent.getPackage());
        // getBooleanExtra defaults to true, so a false here proves that the extra was set to
        // false.
        assertFalse(wallet.intent.getBooleanExtra("isNeedGuide", true));
        // Result code 1 from the wallet is passed through unchanged, and WALLET_RESULT_OK is added
        // as resultCodeStr.
        shadowOf(page).receiveResult(wallet.intent, 1, null);
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals(HwWallet.WALLET_RESULT_OK, shadowOf(page).getResultIntent().getStringExtra("resultCodeStr"));
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

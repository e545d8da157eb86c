/*
 * Drives the sign-in related screens under Robolectric and checks what each one shows, which
 * screen it starts next and what result it hands back. Each case builds its activity and idles the
 * main looper so posted dialogs and handler messages run. It then clicks through the dialog or
 * views and reads the started intent or the result from the shadow. Process-wide state that the
 * screens read is set by reflection: the app holder's context, the privacy flag, the cached
 * nickname, the network flag, the call service pool and the application singletons. Where a case
 * changes such state, a finally block puts it back so later tests in the same process start as
 * before.
 */
package com.huawei.meetime.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.haf.application.BaseApplication;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.activity.HiCallReachLimitActivity;
import com.huawei.meetime.login.countrylist.ChooseCountryActivity;
import com.huawei.meetime.login.countrylist.CountryUtils;
import com.huawei.meetime.login.multilogin.HiCallLoginModeSelectActivity;
import com.huawei.meetime.login.settings.HiDeviceManagerSettingActivity;
import com.huawei.meetime.story.StoryDataClearedEvent;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account's screens around the sign-in: binding a number, the beta gate, a failed activation
 * and the limit of signed-in devices.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Robolectric's application for the current case, refreshed in setUp; the helpers and the
     * cases read preferences and recorded activity starts from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points the shared app holder at this case's application, so code that reads its context
        // through the holder sees this case's preferences rather than whatever the process-wide
        // holder held before.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Clears any cached agreement a previous case left in the static field, so every case
        // starts unconfirmed; the first request in signInAsksTheAccountServiceOnlyAfterAgreement
        // depends on this.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sIsPrivacyConfirmed", false);
    }

    @After
    public void tearDown() {
        // The nickname is cached per process.
        ReflectionHelpers.setStaticField(HiSharedPreferencesUtils.class, "sCurrentNickName", "");
    }

    /**
     * Idles the main looper first, because the screens show their dialogs through posted messages,
     * then returns the most recently created dialog and fails the case unless it is showing.
     */
    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Takes the next activity start recorded on the application's shadow and returns its class
     * name, or null when nothing further was started; each call consumes one recorded start.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInAsksTheAccountServiceOnlyAfterAgreement() {
        List<Integer> codes = new ArrayList<>();
        HmsManager.getInstance().getHmsInfo((code, info, intent) -> codes.add(code));
        // Stored in preferences between the two requests, so only the second request sees the
        // agreement.
        SharedPreferencesUtils.put(app, "privacy_confirmed_state", true);
        HmsManager.getInstance().getHmsInfo((code, info, intent) -> codes.add(code));
        // Before agreement the account is not asked for (1); after it, the call service that
        // signs in is not bound here (10000), which the splash screen answers by asking again.
        assertEquals(Arrays.asList(1, 10000), codes);
    }

    @Test
    public void bindPromptLeadsToTheNumberBinding() {
        // The start is only recorded on the application's shadow, not run, so the test builds the
        // prompt screen itself from the recorded intent and keeps whatever extras it carried.
        CaasUtil.startBindPhoneNumber(app);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(HiCallBootBindPhoneNumberActivity.class, prompt).setup().get();
        AlertDialog dialog = shownDialog();
        assertEquals(app.getString(R.string.hicall_dialog_bind_phone_number_title),
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Confirming must start the automatic binding screen and finish the prompt; the idle lets
        // work posted by the click run before those checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HiCallAutoBindPhoneNumberActivity.class.getName(), nextScreen());
        assertTrue(host.isFinishing());
    }

    @Test
    public void expiredBetaIsDeniedWithTheAccountShown() {
        // A plain Activity is enough as the caller, since the deny screen is started from it and
        // read back from its shadow.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler is tied to the main looper, so anything the manager posts to it runs when
        // the test idles that looper.
        new HiAuthManager(splash, new android.os.Handler(Looper.getMainLooper()))
            .startBetaAccesDenyActivity(splash, HiAuthManager.DENY_TYPE_EXPIRED, "acc-1");
        // Read from the caller's shadow rather than the application's, because the start was made
        // through that activity.
        Intent deny = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(BetaAccessDenyActivity.class, deny).setup().get();
        // For the expired type only the expired notice is visible; the account label puts a line
        // separator before the id, so the expected text is built the same way.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.beta_deny_expired).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.beta_deny_whitelist).getVisibility());
        assertEquals(app.getString(R.string.beta_deny_account_id, System.lineSeparator() + "acc-1"),
            ((TextView) screen.findViewById(R.id.beta_deny_account)).getText().toString());
    }

    @Test
    public void failedActivationOffersAnotherAccount() {
        // The screen is built without any intent extras and still shows its dialog once set up.
        Activity host = Robolectric.buildActivity(HiCallActivateFailedActivity.class).setup().get();
        AlertDialog dialog = shownDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming leaves the change-account flag set in the application's preferences and
        // finishes the screen.
        assertTrue(SharedPreferencesUtils.isChangeAccount(app));
        assertTrue(host.isFinishing());
    }

    @Test
    public void deviceLimitLeadsToTheDeviceManager() {
        // The controller is kept because the device manager's result must later be fed back into
        // this same activity instance.
        ActivityController<HiCallReachLimitActivity> controller =
            Robolectric.buildActivity(HiCallReachLimitActivity.class).setup();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the limit screen's own shadow, where its start was recorded; the extra pair
        // marks the manager as opened from the limit screen.
        Intent manager = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HiDeviceManagerSettingActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals("limit_activity_value", manager.getStringExtra("from_limit_activity_key"));

        // The device manager's answer goes back to whoever met the limit.
        shadowOf(controller.get()).receiveResult(manager, Activity.RESULT_OK, null);
        // receiveResult matches the returned intent to the recorded start and delivers RESULT_OK;
        // the limit screen passes that code on as its own result and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void countryListReturnsTheChosenCountry() throws InterruptedException {
        // The country chosen last time is offered first.
        SharedPreferencesUtils.putHiCallChooseCountryIso(app, "US");
        // Both the ISO code and the dialling code are seeded before the screen is built; the
        // result intent at the end must carry these same two values back.
        SharedPreferencesUtils.putHiCallChooseCountryCode(app, "1");
        // The list leaves out the blocked regions, which it asks for through the app's context
        // (HiCallApplication, kept per process): an app started by an earlier test or none.
        Context appContextBefore = BaseApplication.getAppContext();
        // Both process-wide values are saved first so that the finally block can restore them for
        // later tests.
        Object instanceBefore = ReflectionHelpers.getStaticField(HiCallApplication.class, "sInstance");
        BaseApplication.setBaseContext(app);
        // Setting the base context to this case's application and clearing the singleton keep an
        // earlier test's application out of the blocked-region lookup.
        ReflectionHelpers.setStaticField(HiCallApplication.class, "sInstance", null);
        Activity screen = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        ListView suggestions = screen.findViewById(R.id.suggestion_country_list);
        try {
            // The list is read on a worker thread and handed to the screen through its handler.
            for (int i = 0; i < 1500 && suggestions.getAdapter() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Written straight back into the static fields, so the exact earlier values, null
            // included, return whether or not the wait succeeded.
            ReflectionHelpers.setStaticField(BaseApplication.class, "sAppContext", appContextBefore);
            ReflectionHelpers.setStaticField(HiCallApplication.class, "sInstance", instanceBefore);
        }
        // Exactly one suggestion: the country saved at the start of the case.
        assertEquals(1, suggestions.getAdapter().getCount());
        // All countries fill the screen under the suggestion, the letter bar beside them, full height.
        View all = screen.findViewById(R.id.country_list);
        // Requires the layout to have given the full list a real height, and the letter bar
        // exactly the same height.
        assertTrue(all.getHeight() > 0 && screen.findViewById(R.id.letter_view_hw).getHeight() == all.getHeight());

        // Passes no view and id 0; position 0 picks the single suggestion, which sets the result
        // intent and finishes the screen.
        suggestions.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(screen).getResultIntent();
        assertEquals("US", chosen.getStringExtra(CountryUtils.COUNTRY_ISO));
        assertEquals("1", chosen.getStringExtra(CountryUtils.COUNTRY_CODE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginModeListsTheModesAndAsksForANetworkFirst() {
        // Saved before the screen is built, so the header shows it; tearDown clears the
        // per-process copy afterwards.
        HiSharedPreferencesUtils.saveMtNickName(app, "Ann");
        Activity screen = Robolectric.buildActivity(HiCallLoginModeSelectActivity.class).setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.login_nick_name)).getText().toString());
        ViewGroup modes = screen.findViewById(R.id.login_mode_container);
        String[] titles = app.getResources().getStringArray(R.array.login_mode_title);
        // One row per entry of the mode title array, in the same order, so the first row's name
        // equals the first title.
        assertEquals(titles.length, modes.getChildCount());
        assertEquals(titles[0], ((TextView) modes.getChildAt(0).findViewById(R.id.login_mode_name)).getText().toString());
        // The single-device mode can always be chosen, the others only where several devices may
        // be signed in.
        assertTrue(modes.getChildAt(0).isClickable());
        // The second row's clickability must follow whatever multi-login support the app config
        // reports in this run.
        assertEquals(AppConfig.getInstance().isSupportMultiLogin(), modes.getChildAt(1).isClickable());

        // Without a network, choosing a mode asks for one before signing in.
        NetworkStatusManager network = NetworkStatusManager.getInstance();
        boolean wasAvailable = ReflectionHelpers.getField(network, "isNetworkAvailable");
        // The flag is saved and then forced off by reflection, so the click sees no network
        // whatever the host machine's state.
        ReflectionHelpers.setField(network, "isNetworkAvailable", false);
        try {
            // Clicking the first mode, which is always clickable, must raise the no-connection
            // dialog; the finally block restores the flag even if this check fails.
            modes.getChildAt(0).performClick();
            assertEquals(app.getString(R.string.add_voip_user_noconnection_warning),
                ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            ReflectionHelpers.setField(network, "isNetworkAvailable", wasAvailable);
        }
    }

    @Test
    public void signingOutForgetsTheNickname() {
        HiSharedPreferencesUtils.saveMtNickName(app, "Ann");
        HiSharedPreferencesUtils.clearUserInfo(app);
        // After clearUserInfo the stored nickname reads back as an empty string, not null.
        assertEquals("", HiSharedPreferencesUtils.getMtNickName(app));
    }

    /** Notes whether the story data was still stored when it heard that it was cleared. */
    public static class StoryClearedListener {
        /**
         * Released once the event is delivered; the test waits on it with a timeout because the
         * event may be posted from another thread.
         */
        final CountDownLatch heard = new CountDownLatch(1);
        /**
         * Set inside the handler before the latch is released, so the waiting test sees the value
         * once await returns.
         */
        final AtomicBoolean sawStoryData = new AtomicBoolean();

        @Subscribe
        public void onStoryDataCleared(StoryDataClearedEvent event) {
            // Reads the flag through the app holder's context, which setUp pointed at this case's
            // application, so it sees the same preferences the test wrote.
            sawStoryData.set(SharedPreferencesUtils.isMeetimeStoryInitialized(AppHolder.getInstance().getContext()));
            heard.countDown();
        }
    }

    @Test
    public void removedAccountsStoryDataIsGoneWhenListenersHearItWasCleared() throws InterruptedException {
        Boolean served = ReflectionHelpers.getField(AppConfig.getInstance(), "isSupportMessageFeature");
        // Forced on for this case and restored in the finally block; the field is a Boolean, so
        // the saved value may be null and is written back as it was.
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
        // Marks story data as stored, so the listener would see true if the event arrived before
        // the data was cleared.
        SharedPreferencesUtils.setMeetimeStoryInitialized(app);
        StoryClearedListener listener = new StoryClearedListener();
        EventBus.getDefault().register(listener);
        try {
            LogoutUtils.clearStoryDbAndFiles("account1", app);
            assertTrue(listener.heard.await(5, TimeUnit.SECONDS));
            // The flag must already be false when the event arrives, which fixes the order as
            // clearing first and announcing second.
            assertFalse(listener.sawStoryData.get());
        } finally {
            EventBus.getDefault().unregister(listener);
            ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", served);
        }
    }

    @Test
    public void chosenNumbersThatWereVerifiedBeforeNeedNoNewVerification() {
        ArrayList<String> numbers = new ArrayList<>(Arrays.asList("+8613800000001", "+8613800000002"));
        // Both numbers are stored as the contact numbers; the intent below passes them again as
        // both the offered and the preselected list.
        RegisterModeUtils.saveContactNumberList(app, numbers);
        // The first number was verified before, the second never was.
        RegisterModeUtils.saveNumberVerifyList(app, Arrays.asList(1_700_000_000_000L, 0L));
        // Opens the chooser in automatic-binding mode with both numbers already selected, so Done
        // is enabled without any tapping.
        Intent choose = new Intent(app, HiCallPhoneNumberChooseActivity.class)
            .putStringArrayListExtra("contact_numbers", numbers)
            .putStringArrayListExtra(HiCallPhoneNumberChooseFragment.EXTRA_SELECTED_NUMBERS, numbers)
            .putExtra(HiCallPhoneNumberChooseFragment.EXTRA_IS_AUTOBIND, true);
        Activity screen = Robolectric.buildActivity(HiCallPhoneNumberChooseActivity.class, choose).setup().get();
        View done = screen.findViewById(R.id.choose_hicall_done);
        assertTrue(done.isEnabled());
        done.performClick();
        // Done raises a confirmation dialog; confirming it sets the result, and the idle lets the
        // posted work finish.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The selection is split by the stored verify times: the number with a nonzero time goes
        // under no_need_verify_number, the one with 0 under verify_number.
        assertEquals(Arrays.asList("+8613800000001"), result.getStringArrayListExtra("no_need_verify_number"));
        assertEquals(Arrays.asList("+8613800000002"), result.getStringArrayListExtra("verify_number"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void typedNumberWithCodeReadingTickedAsksForItsCode() throws InterruptedException {
        // The call service's register service, which sends the code by SMS.
        List<String> asked = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the register service interface; it records the first argument
        // of each requestSmsCode call and returns null from every method.
        ICaasRegisterService register = (ICaasRegisterService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasRegisterService.class}, (proxy, method, args) -> {
                if ("requestSmsCode".equals(method.getName())) {
                    asked.add((String) args[0]);
                }
                return null;
            });
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        AtomicBoolean bound = ReflectionHelpers.getField(pool, "isBound");
        // The bound flag is forced true and the proxy installed as the pool's register service, so
        // the screen's request reaches the proxy; the earlier flag value is kept for the finally
        // block.
        boolean wasBound = bound.getAndSet(true);
        ReflectionHelpers.setField(pool, "mRegisterService", register);
        // Clears any country ISO a previous case saved in preferences.
        SharedPreferencesUtils.putHiCallChooseCountryIso(app, "");
        // As the automatic binding opens the manual binding when no number was found.
        Intent bind = new Intent(app, HiCallBindPhoneNumberActivity.class)
            .putExtra("extra_hms", new ParcelHmsInfoEntity("uid", "Ann", "", "CN"))
            .putExtra("extra_valid_numbers", new ArrayList<String>())
            .putExtra("extra_valid_number_types", new ArrayList<Integer>())
            .putExtra("extra_wait_register", true)
            .putExtra("need_hms_verify", false)
            .putExtra("is_show_success_toast", false);
        // visible() attaches the window so the views are laid out, which the height checks below
        // need.
        ActivityController<HiCallBindPhoneNumberActivity> controller =
            Robolectric.buildActivity(HiCallBindPhoneNumberActivity.class, bind).setup().visible();
        try {
            Activity screen = controller.get();
            // The region is read on a worker thread and handed to the screen through its handler.
            TextView region = screen.findViewById(R.id.country_info);
            // Up to 100 rounds of 20 ms, about two seconds, idling the looper each round until the
            // region text is filled in.
            for (int i = 0; i < 100 && region.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            MeeTimeEditText number = screen.findViewById(R.id.phone_number_input);
            View getCode = screen.findViewById(R.id.get_sms_code);
            assertTrue(number.getHeight() > 0 && getCode.getHeight() > 0 && region.getHeight() > 0);
            // Text is typed into the EditText wrapped by the custom input, obtained through its
            // delegate getter.
            EditText field = number.getDelegateEditText();
            field.setText("13800000001");
            CheckBox readCode = screen.findViewById(R.id.read_code_auto);
            assertEquals(app.getString(R.string.hicall_bind_phone_read_code_auto), readCode.getText().toString());
            // With the number filled in and the box ticked, the get-code button must be enabled.
            readCode.performClick();
            assertTrue(getCode.isEnabled());
            // The button's listener takes no click within half a second of the last one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            getCode.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one code request, for the typed number with the international prefix added
            // by the screen.
            assertEquals(Arrays.asList("+8613800000001"), asked);
        } finally {
            // Takes the screen through pause, stop and destroy, then restores the pool's register
            // service and bound flag so later tests see the pool as it was.
            controller.pause().stop().destroy();
            ReflectionHelpers.setField(pool, "mRegisterService", null);
            bound.set(wasBound);
        }
    }
}

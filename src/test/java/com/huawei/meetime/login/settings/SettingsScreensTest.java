/*
 * Exercises the settings screens under Robolectric: each test builds an activity, runs the main
 * looper and checks layout, titles, text or the intent a row starts. setUp points the application
 * holder at the test application and clears two cached static values, the nickname and the phone
 * number, so each test sees only what it stores itself. The open helper moves the clock one second
 * before every click to pass the row debounce, then returns the class name of the next started
 * activity. Tests that change the shared message-feature flag or the stored country put them back
 * in a finally block. Controllers built there are paused, stopped and destroyed.
 */
package com.huawei.meetime.login.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.HiCallIntroduceActivity;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.developer.DeveloperSettingOptionActivity;
import com.huawei.meetime.login.HiCallBindPhoneNumberActivity;
import com.huawei.meetime.login.HiCallPhoneNumberSettingActivity;
import com.huawei.meetime.login.HiMeeTimeAboutActivity;
import com.huawei.meetime.login.HiMenuSettingsActivity;
import com.huawei.meetime.login.activity.HiChatWallpaperSettingsActivity;
import com.huawei.meetime.login.adapter.DeviceManagerInfo;
import com.huawei.meetime.login.settings.helpermanager.view.HiMeeTimeHelperActivity;
import com.huawei.meetime.privacy.PersonalInfoCollectedActivity;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.setting.single.SingleChatSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings: the menu's rows open their screens, and the account and number screen shows the
 * signed-in nickname and the bound number, whose row leads to the number's own settings; the
 * MeeTime helpers list shows the stored helpers, each row opening its settings; the Beidou
 * helper's collected information offers the periods of its login count, a week first.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Resets the nickname and phone number kept in static fields, which can hold a value
        // between tests, so one test's saved values do not carry into the next.
        ReflectionHelpers.setStaticField(HiSharedPreferencesUtils.class, "sCurrentNickName", null);
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sPhoneNumber", null);
    }

    /** Clicks a row (its listener takes no second click within half a second) and gives the screen it opened. */
    private String open(Activity activity, int rowId) {
        // Advancing the looper clock one second keeps this click from being dropped as a repeat of
        // an earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(rowId).performClick());
        Intent next = shadowOf(app).getNextStartedActivity();
        // A null result means the click started nothing. The caller's assertEquals then fails on
        // null instead of throwing a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void menuRowsOpenTheirSettingsScreens() {
        Activity menu = Robolectric.buildActivity(HiMenuSettingsActivity.class).setup().get();
        // The title is read from the platform action bar, so this activity must have one or the
        // test throws.
        assertEquals(app.getString(R.string.himenue_setting_title), String.valueOf(menu.getActionBar().getTitle()));
        // Each open call takes one intent from the application's started-activity queue, so every
        // check pairs with the row clicked just before it.
        assertEquals(AccountAndNumberSettingsActivity.class.getName(), open(menu, R.id.hi_setting_account_item));
        // The rows show in the scroll view.
        assertTrue(menu.findViewById(R.id.hi_setting_about_item).getHeight() > 0);
        // The message notifications are set only where messages are served.
        assertEquals(View.GONE, menu.findViewById(R.id.hi_setting_notify_item_layout).getVisibility());
        assertEquals(PersonalInfoManagerActivity.class.getName(), open(menu, R.id.hi_setting_personal_item));
        assertEquals(HiChatWallpaperSettingsActivity.class.getName(), open(menu, R.id.hi_setting_chat_wallpaper_item));
        assertEquals(HiMeeTimeAboutActivity.class.getName(), open(menu, R.id.hi_setting_about_item));
        assertEquals(HiDeviceManagerSettingActivity.class.getName(), open(menu, R.id.hi_device_manager_item));
    }

    /**
     * Seeds one helper in the message provider and turns the message flag on. It then follows the
     * menu's helpers row, checks the listed helper and opens that helper's settings.
     */
    @Test
    public void helpersListShowsTheStoredHelpersWhoseRowsOpenTheirSettings() throws InterruptedException {
        // A helper account (type 2) as the server's sync stores it in the message store.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        // Saves account info with an encrypted uid before the helper row is inserted. Both exist
        // before the helpers screen is built.
        ParcelHmsInfoEntity me = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        me.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, me);
        ContentValues helper = new ContentValues();
        helper.put("official_account_id", "oa-helper");
        helper.put("official_account_name", "Parcel Helper");
        helper.put("official_account_type", 2);
        helper.put("url", "");
        app.getContentResolver().insert(OfficialAccountDbManager.generateOfficialAccountUri(), helper);
        // Keeps the flag's current value so finally can restore it. The flag lives on a singleton
        // and would otherwise stay on for later tests.
        Boolean served = ReflectionHelpers.getField(AppConfig.getInstance(), "isSupportMessageFeature");
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
        // Declared outside the try so finally can tear it down. It stays null if building failed
        // before the controller existed.
        ActivityController<HiMeeTimeHelperActivity> controller = null;
        try {
            Activity menu = Robolectric.buildActivity(HiMenuSettingsActivity.class).setup().get();
            assertEquals(HiMeeTimeHelperActivity.class.getName(), open(menu, R.id.hi_meetime_helper_item));
            // The menu click only records the intent and starts no activity, so the helpers screen
            // is built directly through its own controller.
            controller = Robolectric.buildActivity(HiMeeTimeHelperActivity.class).setup();
            RecyclerView list = controller.get().findViewById(R.id.meetime_helper_manager_recycler);
            // The stored helpers are read on a worker thread and handed to the list on the main one.
            for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
                // Up to 100 rounds of a 20 ms sleep, about two seconds in all, each followed by
                // running the main queue so results posted from the worker reach the adapter.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If the list is still empty after the wait, getChildAt returns null and the next line
            // fails.
            View row = list.getChildAt(0);
            assertEquals("Parcel Helper",
                ((TextView) row.findViewById(R.id.meetime_helper_description)).getText().toString());
            // A positive height shows the avatar was laid out and not collapsed.
            assertTrue(row.findViewById(R.id.meetime_helper_avatar).getHeight() > 0);
            // Within this screen the row's clickable view carries the same id as the menu's
            // helpers row, so open finds it here. Clicking it must start the single chat settings.
            assertEquals(SingleChatSettingActivity.class.getName(), open(controller.get(), R.id.hi_meetime_helper_item));
        } finally {
            if (controller != null) {
                // Tears the screen down before the flag is put back, so no live screen sees the
                // flag change.
                controller.pause().stop().destroy();
            }
            ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", served);
        }
    }

    @Test
    public void accountScreenShowsNicknameAndBoundNumber() {
        SignedInDevice.set(app);
        SharedPreferencesUtils.savePhoneNumber(app, "+8613800000001");
        HiSharedPreferencesUtils.saveMtNickName(app, "Lin");
        Activity account = Robolectric.buildActivity(AccountAndNumberSettingsActivity.class).setup().get();
        // Runs work the screen posted during setup, so the name and number fields are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The name row shows the nickname inside a formatted string, so the expected text is built
        // from the same resource with the argument Lin.
        assertEquals(app.getString(R.string.meetime_current_account, "Lin"),
            ((TextView) account.findViewById(R.id.hiaccount_center_name)).getText().toString());
        assertTrue(account.findViewById(R.id.hiaccount_center_name).getHeight() > 0);
        String shown = ((TextView) account.findViewById(R.id.meetime_phone_number_content)).getText().toString();
        // Any formatting, such as spaces, a plus sign or direction marks, is removed by dropping
        // every non-digit. For example "+86 138 0000 0001" becomes 8613800000001, which ends with
        // the stored local digits.
        assertTrue(shown, shown.replaceAll("[^0-9]", "").endsWith("13800000001"));
        assertEquals(HiCallPhoneNumberSettingActivity.class.getName(), open(account, R.id.meetime_phone_number_item));
    }

    @Test
    public void personalInfoListsItsRowsForAChinaUser() {
        // A user registered in China where messages are served sees the information lists.
        SharedPreferencesUtils.setRegisterCountryCode(app, "CN");
        // Saved here and put back in finally, since the flag sits on a shared singleton.
        Boolean served = ReflectionHelpers.getField(AppConfig.getInstance(), "isSupportMessageFeature");
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
        ActivityController<PersonalInfoManagerActivity> controller =
            Robolectric.buildActivity(PersonalInfoManagerActivity.class).setup();
        try {
            Activity page = controller.get();
            // Each of the four rows must have a positive height, which shows the CN,
            // message-enabled user gets every list laid out.
            for (int row : new int[] {R.id.personal_info_list, R.id.hi_info_share_list, R.id.hi_sdk_list,
                R.id.hi_info_collection}) {
                assertTrue(page.findViewById(row).getHeight() > 0);
            }
            assertEquals(PersonalInfoCollectedActivity.class.getName(), open(page, R.id.personal_info_list));
        } finally {
            controller.pause().stop().destroy();
            // Clears the stored country so later tests do not run as a CN user.
            SharedPreferencesUtils.clearRegisterCountryCode(app);
            ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", served);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, not a pixel a letter
    public void syncSettingsShowTheirTitleAndOfferToAddANumber() {
        SignedInDevice.set(app);
        // Builds the sync settings for a signed-in device. The title check that follows walks the
        // children of the toolbar that MeeTimeToolBar wraps.
        ActivityController<SyncSettingsActivity> controller = Robolectric.buildActivity(SyncSettingsActivity.class).setup();
        try {
            Activity sync = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            // The numbers' menu leaves the title its room in the toolbar.
            Toolbar bar = ((MeeTimeToolBar) sync.findViewById(R.id.hwtoolbar)).getDelegateToolBar();
            String title = app.getString(R.string.meetime_multi_device_sync_settings);
            TextView shown = null;
            // Scans every toolbar child for a TextView whose text equals the title. The last match
            // wins, and no match leaves shown null.
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof TextView && title.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                    shown = (TextView) bar.getChildAt(i);
                }
            }
            // The title must be wider than half the toolbar. With a 1080 px toolbar that means
            // over 540 px, which fails if the menu squeezes the title.
            assertTrue(shown != null && shown.getWidth() > bar.getWidth() / 2);
            // clickMenuItem returns true only when the menu holds the add-number item and the
            // click was handled. The started intent is then read from the activity.
            assertTrue(shadowOf(sync).clickMenuItem(R.id.menu_add_new_number));
            Intent next = shadowOf(sync).getNextStartedActivity();
            assertEquals(HiCallBindPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aboutPageOpensTheIntroductionWithItsPages() {
        ActivityController<HiMeeTimeAboutActivity> about = Robolectric.buildActivity(HiMeeTimeAboutActivity.class).setup();
        // Null until the introduction is built, so finally destroys it only if it exists.
        ActivityController<HiCallIntroduceActivity> introduction = null;
        try {
            assertTrue(about.get().findViewById(R.id.app_version).getHeight() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(about.get().findViewById(R.id.hi_understands_linear).performClick());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(HiCallIntroduceActivity.class.getName(), next.getComponent().getClassName());
            // Builds the introduction from the very intent the about page started, so any extras
            // it carries reach the screen.
            introduction = Robolectric.buildActivity(HiCallIntroduceActivity.class, next).setup();
            // The pages take the screen under the toolbar, the dots under them (the dots took it).
            View pager = introduction.get().findViewById(R.id.hicall_introduce_pager);
            // More than half the root view's height shows the pager fills the area below the
            // toolbar and has not handed it to the dots.
            assertTrue(pager.getHeight() > pager.getRootView().getHeight() / 2);
        } finally {
            about.pause().stop().destroy();
            if (introduction != null) {
                introduction.pause().stop().destroy();
            }
        }
    }

    @Test
    public void nicknameChangedInTheAccountAppShowsOnTheAccountScreen() throws InterruptedException {
        SignedInDevice.set(app);
        // Starts from a known nickname so the later change is visible on the screen.
        HiSharedPreferencesUtils.saveMtNickName(app, "Lin");
        Activity account = Robolectric.buildActivity(AccountAndNumberSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = account.findViewById(R.id.hiaccount_center_name);
        assertEquals(app.getString(R.string.meetime_current_account, "Lin"), name.getText().toString());

        // The account app's broadcast of a changed account (HwAccountRemovedReceiver, from the manifest).
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_HEAD_PIC_CHANGE").setPackage(app.getPackageName())
            .putExtra("nickNameChange", true).putExtra("loginUserName", "Mei"));
        // The text updates after the broadcast is delivered, so the loop waits up to 100 rounds of
        // 20 ms, running the main queue each time, until the text matches.
        String expected = app.getString(R.string.meetime_current_account, "Mei");
        for (int i = 0; i < 100 && !expected.equals(name.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, name.getText().toString());
        // The new nickname must also be saved, not only shown.
        assertEquals("Mei", HiSharedPreferencesUtils.getMtNickName(app));
    }

    @Test
    public void settingsScreensOpenUnderTheirTitles() {
        // A LinkedHashMap keeps insertion order, so both result maps list the screens in the same
        // order and a failure shows every screen's title side by side.
        Map<Class<? extends Activity>, Integer> screens = new LinkedHashMap<>();
        screens.put(NotificationManagerSettingActivity.class, R.string.notification_reminder_setting);
        screens.put(NotificationInChatSettingActivity.class, R.string.new_msg_notification_in_chat);
        screens.put(PersonalInfoManagerActivity.class, R.string.hicall_personal_info_management);
        screens.put(HiMeeTimeHelperActivity.class, R.string.im_express_helper_manager);
        screens.put(HiChatWallpaperSettingsActivity.class, R.string.setting_background_option);
        screens.put(DeveloperSettingOptionActivity.class, R.string.developer_setting_option_title);
        screens.put(HiMeeTimeAboutActivity.class, R.string.himenue_setting_about);
        screens.put(IncomingCallNotificationSettingActivity.class, R.string.hi_setting_incoming_call_notification_title);
        Map<String, String> shown = new LinkedHashMap<>();
        Map<String, String> expected = new LinkedHashMap<>();
        for (Map.Entry<Class<? extends Activity>, Integer> screen : screens.entrySet()) {
            Activity activity = Robolectric.buildActivity(screen.getKey()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = screen.getKey().getSimpleName();
            expected.put(name, app.getString(screen.getValue()));
            // A screen without an action bar records null instead of throwing, so a missing bar is
            // reported together with any wrong titles.
            shown.put(name, activity.getActionBar() == null ? null : String.valueOf(activity.getActionBar().getTitle()));
        }
        // Comparing whole maps reports every mismatched title in a single failure.
        assertEquals(expected, shown);
    }

    @Test
    public void messageNotificationsShowTheirSwitchAndRows() {
        ActivityController<NotificationManagerSettingActivity> controller =
            Robolectric.buildActivity(NotificationManagerSettingActivity.class).setup();
        try {
            Activity page = controller.get();
            // The rows lie under the new-message switch (plain Views took the page).
            View notify = page.findViewById(R.id.new_message_notification_switch);
            View system = page.findViewById(R.id.notification_sys_setting);
            assertTrue(notify.getHeight() > 0 && system.getHeight() > 0);
            // The in-chat row's top must be at or below the bottom of the sound and vibration
            // view, so the row lies beneath it and does not overlap.
            assertTrue(page.findViewById(R.id.notification_new_msg_in_chat).getTop()
                >= page.findViewById(R.id.sound_and_vibration_control_view).getBottom());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void incomingCallNotificationModeIsChosenByTappingItsCard() {
        ActivityController<IncomingCallNotificationSettingActivity> controller =
            Robolectric.buildActivity(IncomingCallNotificationSettingActivity.class).setup();
        try {
            Activity page = controller.get();
            View card = page.findViewById(R.id.ic_mode_full_screen_card);
            CheckBox check = page.findViewById(R.id.ic_mode_full_screen_check);
            // The card holds its name and its check box (they lay under two empty cards, unnamed).
            TextView name = page.findViewById(R.id.ic_mode_full_screen_text);
            assertEquals(app.getString(R.string.incoming_full_screen), name.getText().toString());
            // The card must be the grandparent of both the name and the check box, so each sits in
            // a container placed directly in the card.
            assertSame(card, ((View) name.getParent()).getParent());
            assertSame(card, ((View) check.getParent()).getParent());
            // Moves past the click debounce before the card is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(card.performClick());
            assertTrue(check.isChecked() && check.getVisibility() == View.VISIBLE);
            // After full screen is chosen, the banner mode's check must not be visible.
            assertNotEquals(View.VISIBLE, page.findViewById(R.id.ic_mode_banner_notification_check).getVisibility());
            // The mode stored after the tap must read back as 0.
            assertEquals(0, NotificationUtils.getIncomingCallSelectedMode(page));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void deviceManagerTakesTheNewPublicNameOfARenamedCamera() {
        ActivityController<HiDeviceManagerSettingActivity> controller =
            Robolectric.buildActivity(HiDeviceManagerSettingActivity.class).setup();
        try {
            HiDeviceManagerSettingFragment page = (HiDeviceManagerSettingFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.device_manager_setting_container);
            // The account's devices as the call service lists them: one camera (type 10).
            ParcelLocalDeviceEntity camera = new ParcelLocalDeviceEntity();
            camera.setDeviceId("camera-1");
            camera.setDeviceComId("com-1");
            camera.setDeviceType(10);
            camera.setPublicName("Door");
            ParcelLocalDevInfoEntity devices = new ParcelLocalDevInfoEntity();
            // Wraps the camera in a new ArrayList, so the device list passed to the fragment can
            // be changed.
            devices.setDeviceList(new ArrayList<>(Collections.singletonList(camera)));
            // Feeds the fragment the device list as a query result. The camera object is kept so
            // its public name can be read back afterwards.
            page.queryDevicesInfo(0, "", devices, null);

            // The camera's detail page renames it.
            ParcelLocalDeviceEntity renamed = new ParcelLocalDeviceEntity();
            renamed.setDeviceId("camera-1");
            renamed.setPublicName("Garden");
            DeviceManagerInfo info = new DeviceManagerInfo();
            info.setDeviceType(10);
            info.setDeviceEntity(renamed);
            // The event carries a separate entity with only the same device id. The name is then
            // read from the original camera object, so the fragment has to update the entity it
            // already holds.
            page.onPublicNameChangedEvent(new PublicNameChangeEvent(info));
            assertEquals("Garden", camera.getPublicName());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void beidouHelperDetailOffersTheLoginPeriodsStartingWithAWeek() {
        // As the collected personal information list opens its Beidou helper row (type 5).
        Activity detail = Robolectric.buildActivity(CollectInfoDetailActivity.class,
            new Intent().putExtra("category", 1).putExtra("type", 5)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity was made visible, so the spinner has a selected view that can be read.
        Spinner periods = detail.findViewById(R.id.during_spinner);
        assertEquals(View.VISIBLE, periods.getVisibility());
        // Four periods are offered. The selected one reads as the plural for 7, with 7 passed both
        // as the quantity and as the format argument.
        assertEquals(4, periods.getCount());
        assertEquals(app.getResources().getQuantityString(R.plurals.several_day, 7, 7),
            ((TextView) periods.getSelectedView().findViewById(android.R.id.text1)).getText().toString());
    }
}

package com.huawei.meetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.appmgr.SubAppManager;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.HwCaasSysInterface;
import com.huawei.caas.calladapter.CallManagerTest;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hicaas.aidl.lib.ServicePoolHolder;
import com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionServiceTest;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicontacts.activities.ContactEditorActivity;
import com.huawei.hicontacts.contacts.ContactListsFragment;
import com.huawei.hicontacts.contacts.DefaultContactBrowseListFragment;
import com.huawei.hicontacts.meetime.MeetimeFragment;
import com.huawei.hicontacts.mpc.MpcMemberSelectActivity;
import com.huawei.hicontacts.testing.MeeTimeDeviceProvider;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.hiuikit.widget.HiBottomNavigationView;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.hismc.framework.application.HiSmcFrameworkApplication;
import com.huawei.meetime.login.HiCallAccountSettingsActivity;
import com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity;
import com.huawei.meetime.privacy.VoipCheckPrivacyActivity;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.meetime.vendor.widget.MeeTimeHideSoftKeyboardListView;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.story.application.UserStoryApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The launch: the launcher's splash screen opens the main menu, which sends a device that has not
 * agreed and signed in to the guidance; the guidance asks for the privacy agreement and then for the
 * number, and a number bound after an HMS Core update leaves the button to enable again; a signed-in user gets the main menu with the sub-applications' tabs, the contacts open;
 * its toolbar searches in the page, adds a contact or a group call and opens the account;
 * the jump entrance opens the main menu; the start registers
 * the sub-applications that the manifest names with SubAppManager, and the modules' platform APIs,
 * and the VoIP module starts the call service, whose pool answers each service that the app asks
 * for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LaunchTest {
    /** The permission that the call service grants the apps it serves (Utils.checkMeetimePermission). */
    private static final String SERVICE_PERMISSION = "com.huawei.hwvoipservice.PRIVACY_WRITE";

    private Application app;

    private boolean networkWasAvailable;

    /**
     * The tabs' classes are kept per process, and each test starts the application again in this
     * test process: a second start would take them as registered twice.
     */
    @BeforeClass
    public static void forgetTabsOfEarlierStarts() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @After
    public void forgetTabs() {
        forgetTabsOfEarlierStarts();
        MeeTimeDeviceProvider.clear();
        ReflectionHelpers.setField(NetworkStatusManager.getInstance(), "isNetworkAvailable", networkWasAvailable);
        // The main menu notes per process that the contacts tab was shown last.
        ThreadSplitScreenHelper.setIsFromContact(false);
        // The guidance keeps the screen it last showed per process.
        ReflectionHelpers.setStaticField(GuidanceActivity.class, "sCurrentActivityStatus",
            ReflectionHelpers.getStaticField(GuidanceActivity.class, "INVALID"));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device reports the app's task as the one in front (the screens check that they are
        // on top before they send the user to the guidance).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainMenuActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        networkWasAvailable = ReflectionHelpers.getField(NetworkStatusManager.getInstance(), "isNetworkAvailable");
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sIsPrivacyConfirmed", false);
    }

    @Test
    public void splashOpensMainMenuWhichSendsANewUserToTheGuidance() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Without the call service's permission the app does not run here. (Each main menu below
        // finishes in onCreate, so the system neither starts nor shows it: it is only created.)
        ActivityController<MainMenuActivity> refused = Robolectric.buildActivity(MainMenuActivity.class, next).create();
        assertTrue(refused.get().isFinishing());
        assertEquals(app.getString(R.string.meetime_not_support), ShadowToast.getTextOfLatestToast());
        refused.destroy();

        shadowOf(app).grantPermissions(SERVICE_PERMISSION);
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class, next).create();
        Intent guidance = shadowOf(app).getNextStartedActivity();
        assertEquals(GuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        assertNotNull(guidance.getParcelableExtra(GuidanceActivity.PREVIOUS_ACTIVITY_INTENT));
        assertTrue(menu.get().isFinishing());
        menu.destroy();
    }

    @Test
    public void guidanceAsksForThePrivacyAgreementAndThenForTheNumber() {
        PackageInfo service = new PackageInfo();
        service.packageName = "com.huawei.hwvoipservice";
        shadowOf(app.getPackageManager()).installPackage(service);
        ReflectionHelpers.setField(NetworkStatusManager.getInstance(), "isNetworkAvailable", true);
        Intent guidance = new Intent(app, GuidanceActivity.class)
            .putExtra(GuidanceActivity.PREVIOUS_ACTIVITY_INTENT, new Intent(app, MainMenuActivity.class));
        ActivityController<GuidanceActivity> controller = Robolectric.buildActivity(GuidanceActivity.class, guidance).setup();
        GuidanceActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        View enable = screen.findViewById(R.id.btn_enable_now);
        assertTrue(enable.isEnabled());
        // The button drops clicks within 500 ms of the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        enable.performClick();
        ShadowActivity.IntentForResult privacy = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VoipCheckPrivacyActivity.class.getName(), privacy.intent.getComponent().getClassName());

        // Agreed: the number is bound next.
        shadowOf(screen).receiveResult(privacy.intent, Activity.RESULT_OK, null);
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(HiCallAutoBindPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());
        assertFalse(screen.isFinishing());

        // The number is bound after an HMS Core update: the guidance signs in to the account kit
        // again, whose failure ends the wait, so the button is not left on "registering".
        controller.pause();
        shadowOf(screen).receiveResult(bind, Activity.RESULT_OK,
            new Intent().putExtra(GuidanceActivity.EXTRA_UPDATE_HMS, true));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enable.isEnabled());
        assertEquals(app.getString(R.string.enable_hicall_activate), ((TextView) enable).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, not a pixel a letter
    public void guidancePageTextStandsCentredWithinItsMargins() {
        Intent guidance = new Intent(app, GuidanceActivity.class)
            .putExtra(GuidanceActivity.PREVIOUS_ACTIVITY_INTENT, new Intent(app, MainMenuActivity.class));
        ActivityController<GuidanceActivity> controller = Robolectric.buildActivity(GuidanceActivity.class, guidance).setup();
        // The first page's text is wider than the screen: it keeps side margins and centres its lines.
        TextView text = controller.get().findViewById(R.id.hicall_guidance_page1_text);
        assertTrue(text.getLeft() > 0 && text.getRight() < ((View) text.getParent()).getWidth());
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        controller.pause().stop().destroy();
    }

    @Test
    public void jumpEntranceOpensTheMainMenuOutsideTheMessageArea() {
        SignedInDevice.set(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        JumpEntranceActivity jump = Robolectric.buildActivity(JumpEntranceActivity.class,
            new Intent(Intent.ACTION_VIEW)).setup().get();
        assertEquals(MainMenuActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(jump.isFinishing());
    }

    @Test
    public void signedInUserGetsTheMainMenuWithTheSubApplicationsTabsAndTheContacts() {
        ActivityController<MainMenuActivity> controller = signedInMainMenu(Manifest.permission.READ_CONTACTS);
        MainMenuActivity menu = controller.get();
        assertFalse(menu.isFinishing());
        Fragment main = menu.getSupportFragmentManager().findFragmentByTag(MainMenuFragment.class.getSimpleName());
        assertTrue(String.valueOf(main), main instanceof MainMenuFragment);
        // One bottom tab, titled by its type, for each tab that a sub-application registered at the
        // start; the messages and discover tabs only where their features are on (off outside China).
        String[] titles = app.getResources().getStringArray(R.array.bottom_menu_title);
        List<String> expected = new ArrayList<>();
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            boolean featureOff = type == IAppContract.TabsType.MESSAGE
                ? !AppConfig.getInstance().isSupportMessageFeature()
                : type == IAppContract.TabsType.STORY && !AppConfig.getInstance().isSupportStoryFeature();
            if (type.getClassName() != null && !featureOff) {
                expected.add(titles[type.getIndex()]);
            }
        }
        assertTrue(expected.toString(), expected.contains(titles[IAppContract.TabsType.CALLS.getIndex()])
            && expected.contains(titles[IAppContract.TabsType.CONTACT.getIndex()]));
        ViewGroup tabs = menu.findViewById(R.id.bottom_menu_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof HiBottomNavigationView.BottomNavigationItemView) {
                shown.add(((HiBottomNavigationView.BottomNavigationItemView) tabs.getChildAt(i))
                    .getContent().getText().toString());
            }
        }
        assertEquals(expected, shown);
        // The tab's content fills the screen above the bottom bar.
        assertTrue(menu.findViewById(R.id.lay_container).getHeight() > tabs.getHeight());
        // Without a call in the log the contacts tab opens, with its lists.
        Fragment contacts = main.getChildFragmentManager().findFragmentByTag(
            IAppContract.TabsType.CONTACT.getClassName());
        assertTrue(String.valueOf(contacts), contacts instanceof ContactListsFragment);
        assertTrue(contacts.isAdded() && !contacts.isHidden());
        // Its pager holds the all-contacts list and the MeeTime contacts.
        ViewPager pages = contacts.getView().findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(pages.getAdapter() instanceof FragmentPagerAdapter);
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(0) instanceof DefaultContactBrowseListFragment);
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(1) instanceof MeetimeFragment);
        // The menu takes the blocklist notices of the user's other devices while it lives.
        Map<String, Handler> receivers = ReflectionHelpers.getField(CaasKitMsgDispatcher.getInstance(),
            "mReceiverHandlers");
        assertTrue(receivers.containsKey("block_list_handler"));
        controller.pause().stop().destroy();
        assertFalse(receivers.containsKey("block_list_handler"));
    }

    /**
     * The toolbar's + and own picture, on a phone whose system (EMUI 12) lets MeeTime offer group
     * calls outside China: + lists a new contact and a group call (messages and moments are off
     * here), which open the contact editor and the member picker; the picture opens the account.
     */
    @Test
    @Config(shadows = LaunchTest.ShadowEmui12.class, instrumentedPackages = "com.huawei.haf.common.os")
    public void toolbarAddsAContactOrAGroupCallAndOpensTheAccount() {
        ActivityController<MainMenuActivity> controller = signedInMainMenu(Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS);
        MainMenuActivity menu = controller.get();
        menu.findViewById(R.id.top_add_view).performClick();
        Menu items = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).isVisible()) {
                shown.add(items.getItem(i).getTitle().toString());
            }
        }
        assertEquals(Arrays.asList(app.getString(R.string.menu_newContact), app.getString(R.string.mpc_call_type)),
            shown);
        items.performIdentifierAction(R.id.add_contact, 0);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT, editor.getAction());
        items.performIdentifierAction(R.id.launch_mpc_layout, 0);
        assertEquals(MpcMemberSelectActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.top_avatar_view).performClick();
        assertEquals(HiCallAccountSettingsActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /**
     * The toolbar's search runs in the page outside China: a typed name lists the matching MeeTime
     * contacts, a text that matches nothing says so, and back leaves the search.
     */
    @Test
    public void toolbarSearchListsTheMatchingContactsAndBackLeavesIt() throws InterruptedException {
        MeeTimeDeviceProvider.addDevice(4L, "Carl Wu", "+8615011112222", "comC", "account-4");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        ActivityController<MainMenuActivity> controller = signedInMainMenu(Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS);
        MainMenuActivity menu = controller.get();
        menu.findViewById(R.id.top_search_view).performClick();
        EditText field = menu.findViewById(R.id.search_src_text);
        field.setText("carl");
        ListView results = ((MeeTimeHideSoftKeyboardListView) menu.findViewById(R.id.search_result_list))
            .getDelegateListView();
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (results.getAdapter().getCount() > 0) {
                results.getAdapter().getView(0, null, results).findViewsWithText(found, "Carl Wu",
                    View.FIND_VIEWS_WITH_TEXT);
            }
        }
        assertFalse(found.isEmpty());
        assertTrue(results.isShown());
        assertFalse(menu.findViewById(R.id.main_menu_container).isShown());
        field.setText("xyzq");
        View empty = menu.findViewById(R.id.search_empty_layout);
        for (int i = 0; i < 100 && !empty.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(empty.isShown());
        menu.findViewById(R.id.hwsearchview_back_button).performClick();
        assertFalse(menu.findViewById(R.id.search_layout_full).isShown());
        assertTrue(menu.findViewById(R.id.main_menu_container).isShown());
        controller.pause().stop().destroy();
    }

    /**
     * The main menu of a signed-in user whose profile was fetched at an earlier start, with the
     * given permissions.
     */
    private ActivityController<MainMenuActivity> signedInMainMenu(String... permissions) {
        SignedInDevice.set(app);
        shadowOf(app).grantPermissions(SERVICE_PERMISSION);
        shadowOf(app).grantPermissions(permissions);
        // The account's profile was fetched at an earlier start (HiUserManager.isUserInfoValid).
        SharedPreferencesHelper.put(app, "user_info_version", "1");
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // The first check of a process asks the call service for the account; it is not bound
        // here, so the check runs again after the bind wait and then finds the profile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void startRegistersSubApplicationsAndPlatformApis() throws Exception {
        Map<?, ?> subApplications = SubAppManager.getSubApplicationMap();
        assertTrue(subApplications.get("hiapp.submodule.hiservice") instanceof HiServiceApplication);
        assertTrue(subApplications.get("hiapp.submodule.hismcframework") instanceof HiSmcFrameworkApplication);
        assertTrue(subApplications.get("hiapp.submodule.story") instanceof UserStoryApplication);
        assertTrue(subApplications.get("hiapp.submodule.incall") instanceof InCallApp);

        // Each platform API that the modules serve is found by its module name (the alphabet index
        // list's entry-list, key-listener and interceptable-view interfaces are used as types
        // only: nothing creates them through the factory).
        List<String> missing = new ArrayList<>();
        for (String api : PLATFORM_APIS) {
            Class<?> type = Class.forName("com.huawei.meetime.platformapi." + api);
            Method create = type.getDeclaredMethod(type.getSimpleName().equals("BlacklistApi") ? "db" : "create");
            create.setAccessible(true);
            try {
                if (create.invoke(null) == null) {
                    missing.add(api);
                }
            } catch (InvocationTargetException e) {
                missing.add(api + ": " + e.getCause());
            }
        }
        assertEquals(new ArrayList<String>(), missing);

        // The vendor layer that the start registers is the EMUI one; its settings are the system's.
        SettingsValueApi settings = SettingsValueApi.create();
        assertTrue(settings.getClass().getName(), settings.getClass().getName().startsWith(
            "com.huawei.meetime.vendor.emui."));
        settings.saveSupportMessage(app, 1);
        assertEquals(1, settings.getSupportMessage(app, 0));
    }

    /**
     * The call engine's natives are a device here: they load by name and answer 0 (elsewhere the
     * start's VoIP module stops in the engine's set-up, where the libraries do not load).
     */
    @Test
    @Config(shadows = {CallManagerTest.ShadowUspSys.class, CaasVoipConnectionServiceTest.ShadowUspHiTrace.class,
        LaunchTest.ShadowHwCaasSysInterface.class},
        instrumentedPackages = {"com.huawei.usp", "com.huawei.rtc", "com.huawei.caas.trace", "com.huawei.caas.rtx",
            "com.huawei.hme", "com.huawei.lowlightenhance"})
    public void startPublishesTheCallServicePoolWithEachServiceTheAppQueries() throws Exception {
        // The VoIP module starts the call service on its own thread.
        long deadline = System.currentTimeMillis() + 10000;
        while (ServicePoolHolder.getCaasServicePool() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        ICaasServicePool pool = ServicePoolHolder.getCaasServicePool();
        assertNotNull("the start publishes the call service pool", pool);
        // register, login, IM, call, group, file transfer, story, user, data sync, HiTrans,
        // multi-party call, call transfer
        List<Integer> missing = new ArrayList<>();
        for (int type = 1; type <= 12; type++) {
            if (pool.queryCaasService(type) == null) {
                missing.add(type);
            }
        }
        assertEquals(new ArrayList<Integer>(), missing);
    }

    /**
     * A phone on EMUI 12: the system's version code is 27.
     */
    @Implements(SystemInfo.class)
    public static class ShadowEmui12 {
        @Implementation
        protected static int getEmuiVersionCodeEx() {
            return 27;
        }
    }

    /**
     * The device's native library folder: the engine's libraries load by name here.
     */
    @Implements(HwCaasSysInterface.class)
    public static class ShadowHwCaasSysInterface {
        @Implementation
        protected String getLibPath() {
            return "";
        }
    }

    private static final String[] PLATFORM_APIS = {
        "blackprovider.BlacklistApi",
        "contact.alphaindexerlistview.AlphaScrollerApi",
        "contact.alphaindexerlistview.CommonUtilMethodsApi",
        "contact.kidapi.KidWatchApi",
        "contact.observerproxy.ObserverMgrProxyApi",
        "contact.pinnedheaderlistview.HiCarUtilsApi",
        "contact.pinnedheaderlistview.ResourceUtilsApi",
        "contact.queryapi.ContactsQueryApi",
        "dialer.dialpadfeature.DialpadResourceApi",
        "emoticons.AudioEmoticonsApi",
        "hicallmanager.HiCallHelperApi",
        "mediaeffect.MediaEffectClientApi",
        "mediaeffect.MediaEffectFactoryApi",
        "message.GroupDbHelperApi",
        "message.MessageHelperApi",
        "message.emoticons.SpanStringUtilsApi",
        "message.redpacket.RedPktHelperApi",
        "message.smc.SmcFrameworkHelperApi",
        "message.smc.SmcHelperApi",
        "message.smc.SmcSpHelperApi",
        "message.story.StoryResourceApi",
        "message.story.UrlVaildatorApi",
        "message.watchchat.KidWatchChatApi",
        "uikit.utils.DigitsEditTextStyleApi"
    };
}

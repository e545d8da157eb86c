package com.huawei.meetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.appmgr.SubAppManager;
import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.hismc.framework.application.HiSmcFrameworkApplication;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The launch: the jump entrance opens the main menu; the start registers the sub-applications that
 * the manifest names with SubAppManager, and the modules' platform APIs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LaunchTest {
    private Application app;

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
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sIsPrivacyConfirmed", false);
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
    public void startRegistersSubApplicationsAndPlatformApis() throws Exception {
        Map<?, ?> subApplications = SubAppManager.getSubApplicationMap();
        assertTrue(subApplications.get("hiapp.submodule.hiservice") instanceof HiServiceApplication);
        assertTrue(subApplications.get("hiapp.submodule.hismcframework") instanceof HiSmcFrameworkApplication);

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

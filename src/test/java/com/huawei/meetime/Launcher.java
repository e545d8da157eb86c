package com.huawei.meetime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.base.appmgr.SubAppManager;
import com.huawei.caas.calladapter.CallManagerTest;
import com.huawei.hicaas.aidl.lib.ServicePoolHolder;
import com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The start (mvn -Pstart test): plays the host's part as a phone does when the user taps the app's
 * icon. The host creates the Application that the manifest names (MainApplication) and runs its
 * onCreate; the start prints the sub-applications that the manifest names and that it registered.
 * Then it starts the manifest's launcher activity (MAIN/LAUNCHER) and follows each screen that this
 * one starts, until a screen stays open: a screen that finishes in onCreate is destroyed, as Android
 * does, not resumed. For each screen that stays open it prints its class and visible texts and
 * writes its picture to target/start/. The host is a phone with the system's call service (its
 * package installed, its permission granted) that reports the app's task with the shown screen on
 * top, and whose call engine's natives are the device's (LaunchTest's shadows: they load by name);
 * nothing else is set: the user has not agreed to the privacy statement nor signed in. It prints
 * whether the VoIP module, which starts on its own thread, published the call service pool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, shadows = {CallManagerTest.ShadowUspSys.class,
    CaasVoipConnectionServiceTest.ShadowUspHiTrace.class, LaunchTest.ShadowHwCaasSysInterface.class},
    instrumentedPackages = {"com.huawei.usp", "com.huawei.rtc", "com.huawei.caas.trace", "com.huawei.caas.rtx",
        "com.huawei.hme", "com.huawei.lowlightenhance"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final String HIAPP_PREFIX = "hiapp.";

    /** The call service, and the permission that it grants the apps it serves (Utils.checkMeetimePermission). */
    private static final String SERVICE_PACKAGE = "com.huawei.hwvoipservice";

    private static final String SERVICE_PERMISSION = "com.huawei.hwvoipservice.PRIVACY_WRITE";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName());
        ApplicationInfo info = app.getPackageManager()
            .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        for (String key : new TreeSet<>(metaData.keySet())) {
            if (key.startsWith(HIAPP_PREFIX)) {
                System.out.println("  " + key + " = " + metaData.getString(key));
            }
        }
        SubAppManager.getSubApplicationMap().forEach((key, value) -> System.out.println("Sub-application " + key
            + ": " + value.getClass().getName()));
        long deadline = System.currentTimeMillis() + 10000;
        while (ServicePoolHolder.getCaasServicePool() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        System.out.println("Call service pool: " + (ServicePoolHolder.getCaasServicePool() == null
            ? "not published" : "published"));

        PackageInfo service = new PackageInfo();
        service.packageName = SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(service);
        shadowOf(app).grantPermissions(SERVICE_PERMISSION);

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            next = open(app, next);
        }
    }

    /**
     * Opens one screen as the host does and answers the screen that it started, or null when none.
     */
    private static Intent open(Application app, Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
            Class.forName(name).asSubclass(Activity.class), intent).create();
        if (controller.get().isFinishing()) {
            controller.destroy();
            System.out.println("Screen " + name + ": finished in onCreate");
            return shadowOf(app).getNextStartedActivity();
        }
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
            System.out.println("Screen " + name + ": finished");
            return shadowOf(app).getNextStartedActivity();
        }
        View root = controller.get().getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("Screen " + name + ": open");
        texts.forEach(text -> System.out.println("  " + text));
        File picture = new File(System.getProperty("start.dir", "target/start"),
            name.substring(name.lastIndexOf('.') + 1) + ".png");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + picture.getPath());
        return shadowOf(app).getNextStartedActivity();
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect shown = new Rect();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(shown)) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

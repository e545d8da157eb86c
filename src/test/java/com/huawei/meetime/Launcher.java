package com.huawei.meetime;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (mvn -Pstart test): plays the host's part. It reads the manifest as a device does,
 * creates the Application that the manifest names, attaches it and runs onCreate, then prints the
 * sub-applications, tabs and sub-receivers that it registered. Where the Application's class is
 * not in the build yet, it says so and prints what the manifest asks it to register.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String HIAPP_PREFIX = "hiapp.";
    private static final String VENDOR_MODULE = "com.huawei.hmf.md.bootstrap.VendorModuleBootstrap";

    @Test
    public void start() throws Exception {
        Context host = RuntimeEnvironment.getApplication();
        ApplicationInfo info = host.getPackageManager()
            .getApplicationInfo(host.getPackageName(), PackageManager.GET_META_DATA);
        String className = manifestApplication();
        System.out.println("Manifest application: " + className);
        Bundle metaData = info.metaData;
        for (String key : new TreeSet<>(metaData.keySet())) {
            if (key.startsWith(HIAPP_PREFIX)) {
                String value = metaData.getString(key);
                System.out.println("  " + key + " = " + value + (isBuilt(value) ? "" : "  (not in the build yet)"));
            }
        }
        if (!isBuilt(className)) {
            System.out.println(className + " is not in the build yet: it enters with the UI core (README).");
            return;
        }
        // Its start asks the services registry for the vendor layer's module, loaded by name.
        if (!isBuilt(VENDOR_MODULE)) {
            System.out.println(className + " is built, but its start needs " + VENDOR_MODULE
                + ", which is not in the build yet: it enters with the UI core (README).");
            return;
        }
        Application application = (Application) Class.forName(className).getDeclaredConstructor().newInstance();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, host.getApplicationContext());
        application.onCreate();
        System.out.println("Started " + application.getClass().getName());
        Class<?> manager = Class.forName("com.huawei.base.appmgr.SubAppManager");
        Map<?, ?> subApplications = (Map<?, ?>) manager.getMethod("getSubApplicationMap").invoke(null);
        subApplications.forEach((key, value) -> System.out.println("Sub-application " + key + ": "
            + value.getClass().getName()));
    }

    /**
     * The application's class as the manifest names it (this run's own Application is a plain one).
     */
    private static String manifestApplication() throws Exception {
        Properties config = new Properties();
        try (InputStream in = Launcher.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String manifest = new String(Files.readAllBytes(Paths.get(config.getProperty("android_merged_manifest"))),
            StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"", Pattern.DOTALL)
            .matcher(manifest);
        return matcher.find() ? matcher.group(1) : Application.class.getName();
    }

    private static boolean isBuilt(String className) {
        try {
            Class.forName(className, false, Launcher.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

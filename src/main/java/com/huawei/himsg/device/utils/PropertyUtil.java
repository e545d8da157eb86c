/*
 * Collects small static helpers. One is a per-process random identifier that is cached after first
 * use. The others are a fixed drive-mode answer, loading a properties file from the app's assets,
 * and a read of the global smart-learning setting. The helpers share no state except the cached
 * identifier, and none of them needs calls in a particular order.
 */
package com.huawei.himsg.device.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

/**
 * PropertyUtil
 *
 */
public final class PropertyUtil {
    private static final String TAG = "PropertyUtil";

    private static final String SMARTLEARNING_ENABLED = "smartlearning_enabled";
    private static final int HIAI_OPEN = 1;
    private static final int HIAI_CLOSE = 0;
    /**
     * Empty until the first getAppUuid call, then holds the generated value for the rest of the
     * process, kept in memory only.
     */
    private static String appUuid = "";

    private PropertyUtil() {}

    /**
     * 获取App唯一标识
     *
     * @return 唯一标识
     */
    public static String getAppUuid() {
        // A random UUID is generated once and the same string is returned on every later call in
        // this process; a new process starts with an empty field and gets a new value.
        if (!TextUtils.isEmpty(appUuid)) {
            return appUuid;
        }
        LogUtils.info(TAG, "The userId can not get from setting, generate and save again");
        appUuid = UUID.randomUUID().toString();
        return appUuid;
    }

    /**
     * get drive mode status
     *
     * @return isInDriveMode
     */
    public static boolean isInDriveMode() {
        // Returns a constant false without consulting any setting.
        return false;
    }

    /**
     * 获取asset文件
     *
     * @param context 上下文
     * @param fileName 文件名
     * @return 返回结果
     */
    public static Properties getProperties(Context context, String fileName) {
        Properties pro = new Properties();
        // A null context or a null or empty name returns an empty Properties rather than throwing.
        if (context == null || fileName == null || TextUtils.isEmpty(fileName)) {
            return pro;
        }
        // Loading through a UTF-8 reader instead of the raw stream lets keys and values hold
        // non-Latin characters without escapes; try-with-resources closes both the reader and the
        // asset stream.
        try (InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            pro.load(reader);
        } catch (IOException e) {
            LogUtils.error(TAG, "getProperties exception");
        }
        return pro;
    }

    /**
     * hiai总开关状态
     *
     * @param context 上下文
     * @return isOpen
     */
    public static boolean isHiAiSwitchOn(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            LogUtils.error(TAG, "isHiAiSwitchOn contentResolver is null");
            return false;
        }
        // Reads the global smart-learning flag with 0 as the default when it is unset; only an
        // exact 1 counts as on, so a stored 2 or a missing setting both return false.
        return Settings.Global.getInt(contentResolver, SMARTLEARNING_ENABLED, HIAI_CLOSE) == HIAI_OPEN;
    }
}

package com.huawei.android.bundlebase.moduleinfo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.bundlebase.common.BundleLog;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's modules json (the asset {@value #MODULES_ASSET}) and keeps the modules version
 * seen last, so that a change of version can be told.
 */
final class ModuleInfoVersionManager {
    /** Asset that lists the app's modules. */
    static final String MODULES_ASSET = "modules.json";

    private static final String TAG = "Bundle_ModuleInfoVersionManager";

    private static final String PREFS_NAME = "bundle_module_info";

    private static final String KEY_VERSION = "modules_version";

    private final Context mContext;

    private ModuleInfoVersionManager(Context context) {
        mContext = context;
    }

    static ModuleInfoVersionManager createModuleInfoVersionManager(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        return new ModuleInfoVersionManager(appContext != null ? appContext : context);
    }

    /**
     * The modules json's details; null when the asset is missing or broken.
     */
    @Nullable
    ModuleDetails loadModuleDetails() {
        try (InputStream input = mContext.getAssets().open(MODULES_ASSET)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return ModuleDetails.parseModulesContent(new String(output.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            BundleLog.e(TAG, "load %s failed: %s", MODULES_ASSET, e.getMessage());
            return null;
        }
    }

    /**
     * Records the version of the given details; when it differs from the one seen before, gives
     * both (else null).
     */
    @Nullable
    ModuleInfoVersionData updateVersion(@NonNull ModuleDetails details) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String oldVersion = prefs.getString(KEY_VERSION, "");
        String newVersion = details.getAppVersionName();
        if (oldVersion.equals(newVersion)) {
            return null;
        }
        prefs.edit().putString(KEY_VERSION, newVersion).apply();
        return new ModuleInfoVersionData(oldVersion, newVersion);
    }
}

/*
 * Parses a JSON description of an app bundle into a holder of its bundle id, version name, a map
 * of ModuleInfo per module, and a list of modules to update. parseModulesContent checks the
 * top-level fields, then parseUpdateModules and parseModules build the collections. parseModules
 * reads the top-level abiFilters array once and passes the same list to every
 * ModuleInfo.parseModuleInfo call. The accessors return the stored collections themselves, and
 * verifyModuleInfoListing asks each parsed module whether it is valid.
 */
package com.huawei.android.bundlebase.moduleinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.bundlebase.common.BundleLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module details parsed from the modules json content.
 */
public final class ModuleDetails {
    private static final String TAG = "Bundle_ModuleDetails";

    private final String mAppBundleId;

    private final String mAppVersionName;

    /**
     * Keyed by moduleName, so a duplicate name in the JSON replaces the earlier entry. The map is
     * Collections.emptyMap() when no modules are listed.
     */
    private final Map<String, ModuleInfo> mModuleInfoMap;

    /**
     * Holds the non-empty names from updateModules in JSON order, or an empty list when the array
     * is absent or empty.
     */
    private final List<String> mUpdateModules;

    private ModuleDetails(@NonNull String appBundleId, @NonNull String appVersionName,
            @NonNull Map<String, ModuleInfo> moduleDetails, @NonNull List<String> updateModules) {
        this.mAppBundleId = appBundleId;
        this.mAppVersionName = appVersionName;
        this.mModuleInfoMap = moduleDetails;
        this.mUpdateModules = updateModules;
    }

    /**
     * Returns the shared immutable empty list when the array is missing or empty. Empty entries
     * are dropped, so ["arm64-v8a", ""] gives a one-element list.
     */
    private static List<String> parseAbiFilters(JSONObject jsonObject) throws JSONException {
        List<String> abiFilters = Collections.emptyList();
        final JSONArray jsonArray = jsonObject.optJSONArray("abiFilters");
        if (jsonArray != null && jsonArray.length() > 0) {
            abiFilters = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                String abiFilter = jsonArray.getString(i);
                if (!TextUtils.isEmpty(abiFilter)) {
                    abiFilters.add(abiFilter);
                }
            }
        }
        return abiFilters;
    }

    private static Map<String, ModuleInfo> parseModules(String appVersionName, JSONObject jsonObject)
            throws JSONException {
        Map<String, ModuleInfo> modules = Collections.emptyMap();
        final JSONArray jsonArray = jsonObject.optJSONArray("modules");
        if (jsonArray != null && jsonArray.length() > 0) {
            // abiFilters is parsed only when at least one module entry exists.
            final List<String> abiFilters = parseAbiFilters(jsonObject);
            modules = new HashMap<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException when an entry is not an object, and that
                // aborts the whole parse.
                final JSONObject module = jsonArray.getJSONObject(i);
                final String moduleName = module.optString("moduleName");
                // Entries without a moduleName are skipped without logging.
                if (!TextUtils.isEmpty(moduleName)) {
                    final ModuleInfo moduleInfo =
                            ModuleInfo.parseModuleInfo(appVersionName, moduleName, abiFilters, module);
                    // Each ModuleInfo is logged before it is stored.
                    BundleLog.i(TAG, moduleInfo.toString());
                    modules.put(moduleName, moduleInfo);
                }
            }
        }
        return modules;
    }

    /**
     * Parse the modules json content.
     * <p>
     * The keys read from the content are {@code appBundleId}, {@code appVersionName}, {@code abiFilters},
     * {@code modules} (each entry with a {@code moduleName}) and {@code updateModules}.
     *
     * @param content the content of {@code modules} json.
     * @return {@link ModuleDetails} object, or {@code null} when the content, {@code appBundleId}
     *         or {@code appVersionName} is empty
     * @throws JSONException the parsed content invalid. {@code modules} will be {@code Collections.emptyMap()}
     *                       when no module listed.
     */
    public static ModuleDetails parseModulesContent(String content) throws JSONException {
        // Empty content, or a missing or empty appBundleId or appVersionName, returns null instead
        // of throwing, because optString yields an empty string for a missing key. Malformed JSON
        // still throws from the JSONObject constructor.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject(content);
        final String appBundleId = jsonObject.optString("appBundleId");
        if (TextUtils.isEmpty(appBundleId)) {
            return null;
        }
        final String appVersionName = jsonObject.optString("appVersionName");
        if (TextUtils.isEmpty(appVersionName)) {
            return null;
        }
        final List<String> updateModules = parseUpdateModules(jsonObject);
        // The version name is passed into every ModuleInfo so that each module knows the app
        // version it belongs to.
        final Map<String, ModuleInfo> moduleDetails = parseModules(appVersionName, jsonObject);
        return new ModuleDetails(appBundleId, appVersionName, moduleDetails, updateModules);
    }

    private static List<String> parseUpdateModules(JSONObject jsonObject) throws JSONException {
        List<String> updateModules = Collections.emptyList();
        final JSONArray jsonArray = jsonObject.optJSONArray("updateModules");
        if (jsonArray != null && jsonArray.length() > 0) {
            updateModules = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                String updateModuleName = jsonArray.getString(i);
                // Only non-empty names are kept. For example, ["base", ""] becomes ["base"].
                if (!TextUtils.isEmpty(updateModuleName)) {
                    updateModules.add(updateModuleName);
                }
            }
        }
        return updateModules;
    }

    /**
     * Returns the map's values view, which is empty when no modules were parsed.
     */
    public Collection<ModuleInfo> getAllModuleInfo() {
        return mModuleInfoMap.values();
    }

    @NonNull
    public String getAppBundleId() {
        return mAppBundleId;
    }

    @NonNull
    public String getAppVersionName() {
        return mAppVersionName;
    }

    /**
     * Returns null for a name that was not parsed, including names skipped for being empty.
     */
    public ModuleInfo getModuleInfo(String moduleName) {
        return mModuleInfoMap.get(moduleName);
    }

    @NonNull
    public List<String> getUpdateModules() {
        return mUpdateModules;
    }

    /**
     * Returns true when every module is valid, which includes the case where no module was listed.
     * It stops at the first invalid module.
     */
    public boolean verifyModuleInfoListing() {
        for (ModuleInfo moduleInfo : getAllModuleInfo()) {
            if (!moduleInfo.isValid()) {
                return false;
            }
        }
        return true;
    }
}

package com.huawei.android.bundlebase.moduleinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.bundlecore.report.ModuleBaseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One module of the modules json: its version, whether it ships in the apk, its download (url,
 * md5, size) and the modules it needs.
 */
public final class ModuleInfo extends ModuleBaseInfo {
    private final String mUrl;

    private final String mMd5;

    private final long mZipSize;

    private final List<String> mDependencies;

    private final List<String> mAbiFilters;

    private ModuleInfo(String moduleName, String version, boolean isBuiltIn, String url, String md5, long zipSize,
        List<String> dependencies, List<String> abiFilters) {
        super(moduleName, version, isBuiltIn);
        mUrl = url;
        mMd5 = md5;
        mZipSize = zipSize;
        mDependencies = dependencies;
        mAbiFilters = abiFilters;
    }

    /**
     * Reads one entry of "modules": "version" (the app's version name when missing), "builtIn",
     * "url", "md5", "size" and "dependencies".
     */
    public static ModuleInfo parseModuleInfo(String appVersionName, String moduleName, List<String> abiFilters,
        JSONObject module) throws JSONException {
        List<String> dependencies = Collections.emptyList();
        JSONArray array = module.optJSONArray("dependencies");
        if (array != null && array.length() > 0) {
            dependencies = new ArrayList<>(array.length());
            for (int index = 0; index < array.length(); index++) {
                String dependency = array.getString(index);
                if (!TextUtils.isEmpty(dependency)) {
                    dependencies.add(dependency);
                }
            }
        }
        return new ModuleInfo(moduleName, module.optString("version", appVersionName),
            module.optBoolean("builtIn", false), module.optString("url"), module.optString("md5"),
            module.optLong("size", 0L), dependencies, abiFilters);
    }

    /**
     * A module needs a version; one that does not ship in the apk also needs its download url
     * and md5.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mModuleName) || TextUtils.isEmpty(mVersion)) {
            return false;
        }
        return mIsBuiltIn || (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mMd5));
    }

    public boolean isBuiltIn() {
        return mIsBuiltIn;
    }

    public long getZipSize() {
        return mZipSize;
    }

    @NonNull
    public List<String> getDependencies() {
        return mDependencies;
    }

    @Override
    public StringBuilder toString(StringBuilder sb) {
        super.toString(sb);
        sb.append(", size:").append(mZipSize);
        sb.append(", dependencies:").append(mDependencies);
        sb.append(", abiFilters:").append(mAbiFilters);
        return sb;
    }
}

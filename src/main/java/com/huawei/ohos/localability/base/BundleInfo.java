package com.huawei.ohos.localability.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle as the bundle service describes it: its HAP modules.
 */
public class BundleInfo {
    private List<HapModuleInfo> hapModuleInfos = new ArrayList<>();

    public List<HapModuleInfo> getHapModuleInfos() {
        return hapModuleInfos;
    }
}

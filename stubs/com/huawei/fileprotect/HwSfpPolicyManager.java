package com.huawei.fileprotect;

import android.content.Context;

import java.io.IOException;

/**
 * Stands in for the maker's system extension (com.huawei.fileprotect.HwSfpPolicyManager): file protection classes; plain Android has
 * none, so the policy manager labels nothing (setLabel fails with -1).
 */
public class HwSfpPolicyManager {
    public static HwSfpPolicyManager getDefault() {
        return new HwSfpPolicyManager();
    }

    public static boolean isSupportIudf() {
        return false;
    }

    public int setLabel(Context context, String filePath, String label, String value, int flag) {
        return -1;
    }

    public void setSecePolicy(Context context, String filePath) throws IOException, IllegalAccessException {
    }

    public void setEcePolicy(Context context, String filePath) throws IOException, IllegalAccessException {
    }
}

/*
 * Single-method contract that MapUtils.openBrowserToGuide calls to open a navigation URL it has
 * already built.
 */
package com.huawei.meetime.location.tool;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Open the browser navigation interface
 *
 */
public interface BrowserNavigatorApi {
    void openBrowserActivity(@NonNull String naviUri, @NonNull Context context);
}

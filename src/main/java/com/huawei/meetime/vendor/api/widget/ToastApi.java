/*
 * Declares one query that reads the window layout parameters of a given Toast, with the
 * implementation obtained through create().
 */
package com.huawei.meetime.vendor.api.widget;

import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For Toast.
 */
public interface ToastApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static ToastApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", ToastApi.class);
    }

    WindowManager.LayoutParams getWindowParams(@NonNull Toast toast);
}

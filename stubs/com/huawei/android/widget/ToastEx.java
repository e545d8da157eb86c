package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

/*
 * Stand-in for the system extension com.huawei.android.widget.ToastEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ToastEx {
    protected ToastEx() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast == null ? null : toast.getWindowParams();
    }
}

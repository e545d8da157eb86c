package com.huawei.android.view.inputmethod;

import android.app.ActivityThread;
import android.app.Application;
import android.view.inputmethod.InputMethodManager;

/*
 * Stand-in for the system extension com.huawei.android.view.inputmethod.InputMethodManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class InputMethodManagerEx {
    protected InputMethodManagerEx() {
    }

    public static InputMethodManager getInstance() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : app.getSystemService(InputMethodManager.class);
    }

    /**
     * The height of the soft keyboard as last shown.
     */
    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        return imm == null ? 0 : imm.getInputMethodWindowVisibleHeight();
    }
}

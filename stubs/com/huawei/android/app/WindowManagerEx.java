package com.huawei.android.app;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/*
 * Stand-in for the system extension com.huawei.android.app.WindowManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class WindowManagerEx {
    protected WindowManagerEx() {
    }

    /**
     * Plain Android does not tell apps whether the top window is full screen.
     */
    public static boolean isTopFullscreen() {
        return false;
    }

    /**
     * The real size of the default display.
     */
    public static void getDisplaySize(int source, int displayId, Point outSize) throws android.os.RemoteException {
        if (outSize == null) {
            return;
        }
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return;
        }
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(outSize);
        }
    }
}

package com.huawei.petalpaysdk;

import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps a window's content out of screenshots and the recent-apps preview while it shows pay
 * data.
 */
public final class WindowSecureUtil {
    private WindowSecureUtil() {
    }

    public void setSecure(Window window, boolean isSecure) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (isSecure) {
            params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
        }
        window.setAttributes(params);
    }

    /** The one instance. */
    public static final class Holder {
        public static final WindowSecureUtil INSTANCE = new WindowSecureUtil();

        private Holder() {
        }
    }
}

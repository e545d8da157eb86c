package com.hihonor.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

/*
 * Stand-in for the system extension com.hihonor.android.view.WindowManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Plain windows cannot blur what is behind them.
     */
    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    /**
     * The window parameters with the maker's extras.
     */
    public static class LayoutParamsEx extends com.hihonor.android.view.LayoutParamsEx {
        /** Show the window to every user (Android's hidden SYSTEM_FLAG_SHOW_FOR_ALL_USERS). */
        private static final int PRIVATE_FLAG_SHOW_FOR_ALL_USERS = 0x00000010;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            super(params);
        }

        /**
         * A plain screen has no curved side region.
         */
        public static com.hihonor.android.view.DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }

        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
            if (params != null) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
        }

        public static int getPrivateFlagShowForAllUsers() {
            return PRIVATE_FLAG_SHOW_FOR_ALL_USERS;
        }
    }
}

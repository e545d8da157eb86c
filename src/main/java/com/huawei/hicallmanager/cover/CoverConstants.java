package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.vendor.api.cover.CoverManagerApi;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * The phone cover's window: its kind, its place on the screen and its state. A device without a
 * cover window has an empty rect, no wallpaper and no hollow or horizontal cover.
 */
public final class CoverConstants {
    public static final String COVER_STATE_CHANGED_ACTION = Constants.COVER_STATE_CHANGED_ACTION;
    public static final boolean DOTMATRIXCOVER = HwCustCoverConstants.DOTMATRIXCOVER;

    /**
     * Whether the cover window shows text in landscape.
     */
    public static final boolean IS_WORD_LAND_COVER_SCREEN = false;

    private static final Rect COVER_RECT = new Rect();

    private CoverConstants() {
    }

    /**
     * Reads the cover window's rect for this device; on a device without one it stays empty.
     */
    public static void getCoverRects(Context context) {
        COVER_RECT.setEmpty();
    }

    public static int getCoverRectLeft() {
        return COVER_RECT.left;
    }

    public static int getCoverRectTop() {
        return COVER_RECT.top;
    }

    public static int getCoverRectWidth() {
        return COVER_RECT.width();
    }

    public static int getCoverRectHight() {
        return COVER_RECT.height();
    }

    /**
     * A cover window wider than it is high.
     */
    public static boolean isCoverHor() {
        return COVER_RECT.width() > COVER_RECT.height();
    }

    /**
     * A hollow cover shows the screen through a window; without a cover window there is none.
     */
    public static boolean isHollowCoverType(Context context) {
        return !COVER_RECT.isEmpty();
    }

    /**
     * The wallpaper of the cover window, or null where the device has none.
     */
    public static BitmapDrawable getCoverWallpaper() {
        return null;
    }

    /**
     * Whether the fragment shows on the cover window while the cover is open.
     */
    public static boolean isValidCoverVer(Context context, Fragment fragment) {
        return context != null && fragment instanceof CoverInterfaceListener && CoverManagerApi.create().isCoverOpen();
    }
}

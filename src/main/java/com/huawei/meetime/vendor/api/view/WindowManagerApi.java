/*
 * Collects window-level helpers behind one interface obtained from ApiFactory. It reads display
 * size, safe insets and display side regions, and exposes style and mode codes. Many void calls
 * take a WindowManager.LayoutParams, so their effect is whatever they set on that object. Android
 * applies such changes only after the params reach a window, for example through
 * Window.setAttributes or WindowManager.updateViewLayout.
 */
package com.huawei.meetime.vendor.api.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * WindowManagerApi
 */
public interface WindowManagerApi {
    static WindowManagerApi create() {
        return ApiFactory.create("Vendor", WindowManagerApi.class);
    }

    /**
     * outSize is an out-parameter that receives the size. RemoteException is checked, so every
     * caller must catch it or declare it.
     */
    void getDisplaySize(int displayId, int mode, Point outSize) throws RemoteException;

    void addAllowShowNonSystemOverlayWindowsFlag(WindowManager.LayoutParams params);

    int getDisplaySizeTypeInitial();

    /**
     * The safe-inset Rect is delivered through the consumer rather than returned, so code that
     * needs it must run inside the callback.
     */
    void initSafeInsets(Activity activity, Consumer<Rect> consumer);

    /**
     * The result is an Optional, so callers handle the empty case instead of testing for null.
     */
    Optional<Rect> getSafeInsets(WindowInsets windowInsets);

    void addHwFlags(WindowManager.LayoutParams layoutParams, int paramInt);

    void configAllowShowNonSystemOverlayWindowsFlag(boolean isAllow, WindowManager.LayoutParams windowManagerParams);

    void configInCallActivity(WindowManager.LayoutParams windowParams, boolean isCarMode);

    /**
     * Unlike the two-argument overload, this addHwFlags takes no flag value from the caller.
     */
    void addHwFlags(WindowManager.LayoutParams layoutParams);

    int getFlagShowHicarWindow();

    void addSecurityTag(Window window);

    boolean getBlurFeatureEnabled();

    int getFlagBlurBehind();

    int getFlagBlurSelf();

    void setWindowBgBlur(WindowManager.LayoutParams params, int fg, int bg);

    void clearHwBlurBehindFlag(WindowManager.LayoutParams params);

    void setLayoutInDisPlaySideModeAlways(WindowManager.LayoutParams params);

    /**
     * Returns only a boolean; the region Rect itself comes from getDisplaySideRegion with the same
     * insets.
     */
    boolean getDisplaySideRegionFlag(WindowInsets insets);

    Rect getDisplaySideRegion(WindowInsets insets);

    void setDisplaySideMode(WindowManager.LayoutParams params,int inCallLandscape);

    void setPrivateFlagShowForAllUsers(WindowManager.LayoutParams layoutParams);

    void setGestureNavModeWindowManager(Context context, int flag, int old, int navBarHeight);

    void setRedialDialogPhoneWindowBlurBg(WindowManager.LayoutParams params);

    void setPhoneWindowBlurBg(int a, int b, WindowManager.LayoutParams layoutParams);

    int getStyleBackGroundMediumDark();

    int getStyleCardThickLight();

    int getStyleCardThickDark();

    int getStyleCardThinLight();

    int getStyleCardThinDark();

    void setTrustedOverlay(WindowManager.LayoutParams params);

    int getLayoutInDisplaySideModeAlways();

    int getLayoutInDisplaySideModeNever();

    boolean getDisplayCastFlagMethodValid();

    void setEmuiStyle(WindowManager.LayoutParams windowParams);

    void setBlurStyle(WindowManager.LayoutParams params);

    void setDisplayCutoutModeAlways(WindowManager.LayoutParams params);
}

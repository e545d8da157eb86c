/*
 * Wraps display-side region handling in WindowManagerEx for vendor devices. getSafeInsets turns a
 * window's insets into the safe-area Rect, or gives empty when it cannot. LayoutParamsProxy
 * exposes mode constants that are fixed when that nested class initialises. Those constants are
 * all -1 off-vendor, which makes setDisplaySideMode a no-op there.
 */
package com.huawei.meetime.common.hwsdk;

import android.graphics.Rect;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;

import java.util.Optional;

/**
 * WindowManager HwSdk 代理类
 *
 */
public class WindowManagerProxy {
    private WindowManagerProxy() {
    }

    /**
     * 将原始的异形屏数据转换成有效安全区域
     *
     * @param rootInsets 原始的异形屏数据
     * @return 转换后的异形屏数据
     */
    public static Optional<Rect> getSafeInsets(WindowInsets rootInsets) {
        // Non-vendor devices get an empty Optional without calling WindowManagerEx.
        if (!SystemPropertiesProxy.isHwPhone()) {
            return Optional.empty();
        }
        // A null region, or a null safe-insets Rect from map, both end as an empty Optional.
        return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(rootInsets))
            .map(DisplaySideRegionEx::getSafeInsets);
    }

    /**
     * WindowManagerEx.LayoutParamsEx 代理类
     */
    public static class LayoutParamsProxy {
        /**
         * 非法模式定义
         */
        public static final int INVALID_MODE = -1;

        /**
         * DEFAULT
         */
        public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT = SystemPropertiesProxy.isHwPhone()
            ? 0
            : INVALID_MODE;

        /**
         * ALWAYS
         */
        public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = SystemPropertiesProxy.isHwPhone()
            ? 1
            : INVALID_MODE;

        /**
         * NEVER
         */
        public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER = SystemPropertiesProxy.isHwPhone()
            ? 2
            : INVALID_MODE;

        /**
         * These layout params are wrapped afresh on each setDisplaySideMode call, so changes land
         * on this same object.
         */
        WindowManager.LayoutParams attrs;

        public LayoutParamsProxy(WindowManager.LayoutParams attrs) {
            this.attrs = attrs;
        }

        /**
         * 设置悬浮窗的异形屏显示模式
         *
         * @param mode mode
         */
        public void setDisplaySideMode(int mode) {
            // Off-vendor every mode constant equals INVALID_MODE, so passing any of them returns
            // here.
            if (mode == INVALID_MODE) {
                return;
            }

            // Only the three known modes reach the vendor call; on a vendor device, for example, 3
            // is silently ignored.
            if (mode == LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT
                || mode == LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS
                || mode == LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER) {
                // A new LayoutParamsEx wrapper is built around the held attrs for each call.
                new WindowManagerEx.LayoutParamsEx(attrs).setDisplaySideMode(mode);
            }
        }
    }
}

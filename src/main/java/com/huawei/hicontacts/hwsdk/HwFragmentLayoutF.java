/*
 * Wraps a HwFragmentLayout view so callers can hold it and register a layout callback through
 * wrapper types. HwFragmentContainerF's layout-based constructor then unwraps it to build its
 * container.
 */
package com.huawei.hicontacts.hwsdk;

import android.view.View;

import com.huawei.hicontacts.widget.HwFragmentLayout;

/**
 * Wrapper class of {@link HwFragmentLayout}
 */
public class HwFragmentLayoutF {
    /**
     * DISPLAY_RATE_FIFTY_PERCENT
     */
    public static final float DISPLAY_RATE_FIFTY_PERCENT = 0.5F;

    /**
     * DISPLAY_RATE_FORTY_PERCENT
     */
    public static final float DISPLAY_RATE_FORTY_PERCENT = 0.4F;

    private HwFragmentLayout mHwFragmentLayout;

    public HwFragmentLayoutF(View view) {
        // The cast throws ClassCastException when the given view is not a HwFragmentLayout, so
        // only that layout's view may be passed.
        mHwFragmentLayout = (HwFragmentLayout) view;
    }

    /**
     * getHwFragmentLayout
     *
     * @return
     */
    public HwFragmentLayout getHwFragmentLayout() {
        return mHwFragmentLayout;
    }

    public void setFragmentLayoutCallback(HwFragmentLayoutCallbackF fragmentLayoutCallback) {
        // Accepted directly because the wrapper callback type extends
        // HwFragmentLayout.HwFragmentLayoutCallback.
        mHwFragmentLayout.setFragmentLayoutCallback(fragmentLayoutCallback);
    }

    /**
     * Redeclares setDisplayRate so implementers can depend only on this wrapper interface.
     */
    public interface HwFragmentLayoutCallbackF extends HwFragmentLayout.HwFragmentLayoutCallback {

        /**
         * setDisplayRate
         *
         * @param displayRate
         */
        @Override
        void setDisplayRate(float displayRate);

    }
}

/*
 * Builds each tab of this sub-tab strip as a HiCarSubTabView. That subclass leaves its
 * focus-change response empty, so tabs made through getSubTabView do nothing when focus changes.
 */
package com.huawei.hicontacts.widget.hicar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Hicar sub tab widget
 */

public class HiCarHwSubTabWidget extends HwSubTabWidget {
    public HiCarHwSubTabWidget(@NonNull Context context) {
        super(context);
    }

    public HiCarHwSubTabWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiCarHwSubTabWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is the base widget's factory hook. Returning the inner subclass here is what gives tabs
     * created through this method the empty focus response.
     */
    @Override
    public SubTabView getSubTabView(HwSubTab tab) {
        return new HiCarSubTabView(getContext(), tab);
    }

    /**
     * inner class SubTabView
     */
    public class HiCarSubTabView extends SubTabView {

        /**
         * Passes straight to the base SubTabView; the only difference from it is the empty
         * responseToFocusChanged override.
         */
        public HiCarSubTabView(Context context, HwSubTab tab) {
            super(context, tab);
        }

        /**
         * override responseToFocusChanged
         */
        @Override
        public void responseToFocusChanged() {
            //HiCar not use
        }
    }
}

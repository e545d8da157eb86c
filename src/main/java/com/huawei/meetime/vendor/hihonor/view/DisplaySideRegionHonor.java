/*
 * Reports how far each screen edge is inset for a given WindowInsets, preferring the vendor
 * display side region and falling back to the standard system window insets when no region is
 * found. Every getter looks the region up again, so no state is kept between calls, and
 * canGetDisplaySideRegion tells callers which of the two sources the getters will use for the same
 * insets.
 */
package com.huawei.meetime.vendor.hihonor.view;

import android.view.WindowInsets;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.DisplaySideRegionApi;

/**
 * Display side region
 *
 */
@Singleton
@ApiDefine(uri = DisplaySideRegionApi.class)
public class DisplaySideRegionHonor implements DisplaySideRegionApi {

   /**
	* top
	* @param insets insets
	* @return int
	*/
   @Override
    public int getTop(WindowInsets insets) {
        // A null region sends the call to the plain system inset for that edge.
        DisplaySideRegionEx displaySideRegionHonor = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        // Side index 1 is read for the top edge; the other getters use 3 for bottom, 0 for left
        // and 2 for right.
        return null != displaySideRegionHonor ? displaySideRegionHonor.getSideWidth(1) : insets
            .getSystemWindowInsetTop();
    }

   /**
	* bottom
	* @param insets insets
	* @return int
	*/
   @Override
    public int getBottom(WindowInsets insets) {
        DisplaySideRegionEx displaySideRegionHonor = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        return null != displaySideRegionHonor ? displaySideRegionHonor.getSideWidth(3) : insets
            .getSystemWindowInsetBottom();
    }

   /**
	* left
	* @param insets insets
	* @return int
	*/
   @Override
    public int getLeft(WindowInsets insets) {
        DisplaySideRegionEx displaySideRegionHonor = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        return null != displaySideRegionHonor ? displaySideRegionHonor.getSideWidth(0) : insets
            .getSystemWindowInsetLeft();
    }

   /**
	* right
	* @param insets insets
	* @return int
	*/
   @Override
    public int getRight(WindowInsets insets) {
        DisplaySideRegionEx displaySideRegionHonor = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        return null != displaySideRegionHonor ? displaySideRegionHonor.getSideWidth(2) : insets
            .getSystemWindowInsetRight();
    }

   /**
	* can get display side region
	* @param windowInsets windowInsets
	* @return boolean
	*/
   @Override
    public boolean canGetDisplaySideRegion(WindowInsets windowInsets) {
        // Makes the same lookup as the getters, so true means they return side widths rather than
        // system window insets.
        return WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets)
            != null;
    }
}

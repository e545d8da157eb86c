package com.huawei.meetime.vendor.hihonor.view;

import android.view.View;

import com.hihonor.android.view.ViewEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.ViewApi;

/**
 * view
 *
 */
@Singleton
@ApiDefine(uri = ViewApi.class)
public class ViewHonor implements ViewApi {
   private static final String TAG = ViewHonor.class.getSimpleName();

   /**
	* focus the accessibility
	*
	* @param view view
	*/
   @Override
    public void requestAccessibilityFocus(View view) {
        // Plain pass-through to the platform helper.
        ViewEx.requestAccessibilityFocus(view);
    }

   /**
	* open the blur
	*
	* @param view  view
	* @param color color
	*/
   @Override
    public void setBlurEnabled(View view, boolean color) {
      ViewEx.setBlurEnabled(view, color);
    }

   /**
	* open the ShadowClip
	*
	* @param view view
	* @param color color
	*/
   @Override
    public void setShadowClip(View view, boolean color) {
      ViewEx.setShadowClip(view, color);
    }

   /**
	* open the BlurCornerRadius
    *
	* @param view        view
	* @param radius      radius
	* @param backupRadius second radius
	*/
    @Override
    public void setBlurCornerRadius(View view, int radius, int backupRadius) {
        ViewEx.setBlurCornerRadius(view, radius, backupRadius);
    }

   /**
    * do the performHwHapticFeedback
    *
    * @param view         view
    * @param staticView   static type
    * @param dynamicView  dynamic type
    */
   @Override
    public void performHwHapticFeedback(View view, int staticView, int dynamicView) {
        // Both feedback types are passed through unchanged.
        ViewEx.performHwHapticFeedback(view, staticView, dynamicView);
    }

   /**
	* hw get status flag
	*
	* @param flag flag
	*/
   @Override
   public int getStatusBarFlag(int flag) {
       // The platform decides the mapping of the given flag.
       return ViewEx.getStatusBarFlag(flag);
   }

   /**
	* get hw status bar disable clock
	*
	* @return DISABLE_CLOCK
	*/
   @Override
   public int getStatusBarDisableClock() {
       // Fixed value, not queried from ViewEx at run time.
       return 8388608;
   }

   /**
    * get hw status bar disable home
    *
    * @return DISABLE_HOME
    */
   @Override
   public int getStatusBarDisableHomeFlag() {
       // Fixed value, not queried from ViewEx at run time.
       return 3;
   }
}

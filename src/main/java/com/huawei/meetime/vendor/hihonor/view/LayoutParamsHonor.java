/*
 * Adds and clears two vendor window flag bits on a window's layout parameters through a wrapper
 * that setParams must create first. The wrapper is held in one field shared by every caller of
 * this instance, so each later flag call acts on the params last passed to setParams.
 */
package com.huawei.meetime.vendor.hihonor.view;

import android.view.WindowManager;

import com.hihonor.android.view.LayoutParamsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.LayoutParamsApi;

/**
 * LayoutParamsHonor
 *
 */
@Singleton
@ApiDefine(uri = LayoutParamsApi.class)
public class LayoutParamsHonor implements LayoutParamsApi {
    /**
     * Stays null until setParams runs, and until then each flag method does nothing.
     */
    LayoutParamsEx hwLayoutParams;

    @Override
    public void setParams(WindowManager.LayoutParams lp) {
        // Replaces any earlier wrapper.
        hwLayoutParams = new LayoutParamsEx(lp);

    }

   /**
	* open add setSecureLayoutScreenShot
	*/
   @Override
    public void addHwSecureScreenShotFlags() {
      if (hwLayoutParams != null) {
         hwLayoutParams.addHwFlags(4096);
         }
      }

   /**
	* open add setSecureLayoutScreenCap
	*/
   @Override
    public void addHwSecureScreenCapFlags() {
      if (hwLayoutParams != null) {
         hwLayoutParams.addHwFlags(8192);
         }
      }

   /**
	* clear open add setSecureLayoutScreenShot
	*/
   @Override
    public void clearHwSecureScreenShotFlags() {
      if (hwLayoutParams != null) {
         hwLayoutParams.clearHwFlags(4096);
            }
      }

   /**
	* clear open add setSecureLayoutScreenCap
	*/
   @Override
    public void clearHwSecureScreenCapFlags() {
      if (hwLayoutParams != null) {
         hwLayoutParams.clearHwFlags(8192);
         }
      }
}

package com.huawei.meetime.vendor.hihonor.view;

import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.InputMethodManagerApi;

/**
 * InputMethodManagerHonor
 *
 */
@Singleton
@ApiDefine(uri = InputMethodManagerApi.class)
public class InputMethodManagerHonor implements InputMethodManagerApi {

   /**
	* Get the height of the input method window in the current display window.
	*
	* @return WindowVisibleHeight
	*/
   @Override
    public int getInputMethodWindowVisibleHeight() {
      // Always uses the shared InputMethodManagerEx instance; the height comes entirely from the
      // platform call.
      return InputMethodManagerEx.getInputMethodWindowVisibleHeight(InputMethodManagerEx.getInstance());
   }
}

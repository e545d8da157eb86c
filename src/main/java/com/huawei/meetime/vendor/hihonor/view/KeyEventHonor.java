package com.huawei.meetime.vendor.hihonor.view;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.KeyEventApi;

/**
 * key event
 *
 */
@Singleton
@ApiDefine(uri = KeyEventApi.class)
public class KeyEventHonor implements KeyEventApi {

   /**
	* get key event of left
	*
	* @return magic key left int
	*/
   @Override
    public int getKeyCodeSwingLeft() {
        // Fixed key codes for the two swing directions; the left and right values must stay
        // distinct.
        return 710;
    }

   /**
	* get key event of right
	*
	* @return magic key right int
	*/
   @Override
    public int getKeyCodeSwingRight() {
        return 711;
    }
}

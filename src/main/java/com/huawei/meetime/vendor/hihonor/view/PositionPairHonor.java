package com.huawei.meetime.vendor.hihonor.view;

import com.hihonor.android.view.HwPositionPair;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.view.PositionPairApi;

/**
 * PositionPair
 *
 */
@ApiDefine(uri = PositionPairApi.class)
public class PositionPairHonor implements PositionPairApi {
    /**
     * Set only by getPositionPair; first and second read it without a null check, so
     * getPositionPair must run first.
     */
    HwPositionPair positionPair;
    private static final String TAG = "PositionPairHonor";

   /**
	* get PositionPair
	* @param first position
	* @param second position
	*/
   @Override
   public void getPositionPair(Integer first, Integer second) {
      // Not a singleton, so each instance holds its own pair; a later call replaces the previous
      // pair.
      positionPair = new HwPositionPair(first, second);
   }

   /**
   * get positionPair first
   * @return int
   */
   @Override
   public int first() {
      return positionPair.first;
   }

   /**
	* get positionPair second
	* @return int
	*/
   @Override
   public int second() {
      return positionPair.second;
   }
}

package com.huawei.meetime.vendor.hihonor.view;

import com.hihonor.android.view.HwListDeleteAnimationHelper;
import com.hihonor.android.view.HwPositionPair;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.view.ListDeleteAnimationHelperApi;
import com.huawei.meetime.vendor.widget.MeeTimeListView;

/**
 * ListDeleteAnimationHelperHonor
 *
 */
@ApiDefine(uri = ListDeleteAnimationHelperApi.class)
public class ListDeleteAnimationHelperHonor implements ListDeleteAnimationHelperApi {

   private static final String TAG = "ListDeleteAnimationHelperHonor";

   private static final int INVALID_SELECTED_POSITION = -1;

   private HwListDeleteAnimationHelper mHwListDeleteAnimationHelper;

   /**
	* get list delete animation helper
	*
	*/
   @Override
   public void getListDeleteAnimationHelper() {
      // Not a singleton, so each instance has its own helper. This must run before the other
      // methods, which dereference the helper without a null check.
      mHwListDeleteAnimationHelper = new HwListDeleteAnimationHelper();
   }

   /**
	* update item position
	*
	* @param deletePosition delete item position
	* @param scrolledItemCount scrolled item count
	* @return new item selected position
	*/
   @Override
   public int updateItemPosition(int deletePosition, int scrolledItemCount) {
      return mHwListDeleteAnimationHelper.updateItemPosition(deletePosition, scrolledItemCount);
   }

   /**
	* clear removed items record
	*
	*/
   @Override
   public void clearRemovedItemsRecord() {
      mHwListDeleteAnimationHelper.clearRemovedItemsRecord();
   }

   /**
	* update item count
	*
	* @param deleteItemCount the number of items that will be deleted
	* @return old item count
	*/
   @Override
   public int updateItemCount(int deleteItemCount) {
      return mHwListDeleteAnimationHelper.updateItemCount(deleteItemCount);
   }

   /**
	* record removed item range
	*
	* @param startRemovedPosition the removed item start position
	* @param endRemovedPosition the removed item end position
	* @param meetimeListView listview
	*/
   @Override
   public void recordRemovedItemRange(int startRemovedPosition, int endRemovedPosition, MeeTimeListView meetimeListView) {
      // Positions from the list view include header rows, but the helper works in adapter
      // positions, so the header count is subtracted.
      int listStartRemovePosition =
         startRemovedPosition - meetimeListView.getDelegateListView().getHeaderViewsCount();
      // With 2 headers, a removed range from 5 to 7 is recorded as 3 to 5.
      int listEndRemovePosition =
         endRemovedPosition - meetimeListView.getDelegateListView().getHeaderViewsCount();
      HwPositionPair positionPair = new HwPositionPair(listStartRemovePosition, listEndRemovePosition);
      mHwListDeleteAnimationHelper.recordRemovedItemRange(positionPair);
   }

   /**
	* point to adapter
	*
	* @return int
	*/
   @Override
   public int directionToAdapter() {
      // Fixed direction codes; adapter is 1 and list is 0, and the two must differ.
      return 1;
   }

   /**
	* point to list
	*
	* @return int
	*/
   @Override
   public int directionToList() {
      return 0;
   }
}

package com.huawei.hicontacts.dialpad.contract;

import android.view.Menu;
import android.view.MenuItem;

/**
 * dialerFragment call back function
 */
public interface IDialerCallBack {
    /**
     * update the inputText length when smart is being show.
     * @param isShow is smart view show
     */
    void updateSmartSearchOnShowHeader(boolean isShow, boolean needAnimator);

    /**
     * when search type is ABC search, it need hide alphabet panel.
     */
    void onQueryStringChanged(String queryItem);

    /**
     * when isAnimationPlaying is false, it can check or uncheck items.
     * @return isAnimationPlaing
     */
    boolean canAnimatePlay();
    /**
     * is current tab dialpad.
     */
    boolean isCurrentTabDialpad();

    /**
     * whether remove the AniView and cancel AniViewImage Task.
     */
    void performCancelAniAndSearchTask();

    /**
     * sometimes Fragment may be detached, than call activity's function may be invalid.
     */
    boolean isFragmentStateInvalid();

    /**
     * onCreateToClear MultiSelectItem
     */
    void startToDeleteMultiCallLog();

    /**
     * onCreate Set SelectedCallsSize
     */
    void performInvalidateOptionsMenu();

    /**
     * performOnPrepareOptionsMenu setVisible of each item
     */
    void performOnPrepareOptionsMenu(Menu menu);

    /**
     * performOnOptionsItemSelected(MenuItem item), process resolve click event
     * @param item menu item
     * @return Returns true if the item selection was handled successfully
     */
    boolean performOnOptionsItemSelected(MenuItem item);

    /**
     * performOverflowMenu(boolean onOverflow, boolean showAds) clear overflowmenu
     */
    void performOverflowMenu(boolean onOverflow, boolean showAds);

    /**
     * setSmartSearchViewMarginTop(int Margin)
     * @param margin top margin of the smart search view
     */
    void setSmartSearchViewMarginTop(int margin);

    /**
     * setAnimationTranslateHeight
     * @param height translate height of the animation
     */
    void setAnimationTranslateHeight(int height);

    /**
     * adjustNoCallIconPosition
     */
    void adjustNoCallIconPosition();

    /**
     * setNewContactNumber by addContact
     */
    void setNewContactNumber(final String number);

    /**
     * is dialpadFragment hide
     * @return isDialpadFragmentHide
     */
    boolean isFragmentNotAttached();

    /**
     * is dialpadFragment add to activity
     * @return isFragmentAdded
     */
    boolean isFragmentAdded();
}

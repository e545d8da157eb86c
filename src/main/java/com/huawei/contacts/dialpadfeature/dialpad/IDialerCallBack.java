/*
 * Declares the operations dialpad code can invoke on its implementer: boolean checks of fragment
 * and tab state, options-menu and overflow-menu hooks, setters for margins and animation heights,
 * and notifications carrying a changed query string or new contact number.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.view.Menu;
import android.view.MenuItem;

public interface IDialerCallBack {
    void adjustNoCallIconPosition();

    boolean canAnimatePlay();

    void initBaseSplitActionBarView(SplitActionBarView splitActionBarView);

    boolean isCurrentTabDialpad();

    boolean isFragmentAdded();

    boolean isFragmentNotAttached();

    boolean isFragmentStateInvalid();

    void onQueryStringChanged(String queryString);

    void performCancelAniAndSearchTask();

    void performInvalidateOptionsMenu();

    boolean performOnOptionsItemSelected(MenuItem menuItem);

    void performOnPrepareOptionsMenu(Menu menu);

    void performOverflowMenu(boolean isShow, boolean isAnimate);

    void setAnimationTranslateHeight(int height);

    void setNewContactNumber(String number);

    void setSmartSearchViewMarginTop(int marginTop);

    void showDialpadCallBack();

    void startToDeleteMultiCallLog();

    void updateSmartSearchOnShowHeader(boolean isShowHeader, boolean isAnimate);
}

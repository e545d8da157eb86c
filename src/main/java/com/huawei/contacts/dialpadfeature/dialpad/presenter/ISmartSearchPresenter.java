/*
 * Contract for the presenter that runs dial-pad smart search. It exposes the search view and the
 * HiCall search view, and it receives lifecycle events: resume, save and restore of instance
 * state, destroy, configuration changes and window-inset changes. It loads the result list against
 * the dial pad view and requeries the list for a target string. It refreshes the list, sets
 * split-view background attributes and reports the first visible position. The remaining methods
 * handle context-menu actions on a number: save it, block or unblock it, edit before calling, send
 * a message, mark it, or add it to an existing contact.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchView;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.ReflectHiCallSearchView;

public interface ISmartSearchPresenter {

    ISmartSearchView getSmartSearchView();

    void setNewContactNumer(String dialString);

    void cancelAniAndSearchTask();

    void clearSearchSelectedState();

    void onResume();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onWindowInsetsChange(Rect insets);

    void loadListView(View.OnCreateContextMenuListener createContextMenuListener, View dialpadView);

    void requeryData(String target, boolean firstRequery, DialpadFragmentHelper helper);

    void refreshSmartListView();

    void setSplitViewBackgroundColorAttributes(Long rawContactid, Uri lookupUri, int position,
            String nameInitial);

    ReflectHiCallSearchView getHiCallSearchView();

    int getFirstVisibePosition();

    void handleSaveContactMenuItemClick(String number, String isBlock);

    void handleAddToBlackListMenuItemClick(String number, Uri viewUri, String isBlock, String uriString);

    void handleRemoveFromBlackListMenuItemClick(String number);

    void handleEditBeforeCallMenuItemClick(String number);

    void handleSendMessageMenuItemClick(String number, Uri lookupUri);

    void handleNumberMarkMenuItemClick(String number);

    void handleSaveToExistedContactMenuItemClick(String number);
}

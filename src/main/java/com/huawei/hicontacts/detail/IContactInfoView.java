/*
 * Declares the view contract for the contact info screen that hosts the detail and call log lists.
 * It exposes its scroll containers and a fragment manager for sub fragments. It receives header,
 * QR code bitmap, discovery entrance and action button visibility updates.
 */
package com.huawei.hicontacts.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.hicontacts.widget.PagingScrollView;

public interface IContactInfoView {

    MultiShrinkScroller getScroller();

    PagingScrollView getPagingScrollView();

    boolean isViewValid();

    void onContactStoryCountChange(String lookupKey, int storyCount);

    void onDefaultMeetimeContactChange();

    void updateHeaderContainerViewHeight();

    void initFragment();

    void updateDiscoveryData();

    void showSimNotReadyToast(String toastText);

    void bindNickName();

    void initDetailView(ListView listView);

    void initCallLogView(ListView listView);

    void setIsHasSharedDevice(boolean isExist);

    void setVideoActionViewStatus(boolean isVisible);

    void setChatActionViewStatus(boolean isVisible);

    void setHiCallFastViewVisibility(boolean isExist);

    void setQRCodeBitmap(Bitmap bitmap);

    ShareState getShareState();

    void checkAndUpdateDiscoveryVisibility();

    /**
     * Returns a {@link FragmentManager} which will be used for adding / removing sub fragments
     * to / from {@link ContactInfoFragment}.
     */
    FragmentManager getTheFragmentManager();

    /**
     * update discovery entrance visible status
     * @param isVisible entrance visibility
     */
    void updateDiscoveryEntranceVisibility(boolean isVisible);

    /**
     * The two flags tell the view whether QR sharing is offered and whether the photo background
     * indexer has changed.
     */
    void updateHeaderView(Contact contactData, boolean isQrCodeShareable,
                          boolean isPhotoBackgroundIndexerChange);

    String getPhotoBackgroundIndexer();

    void updateIntentForActivity(Intent intent);

    void invalidateOptionsMenu();

    void operationAfterAddToExistContact();

    /**
     * Companion to operationAfterAddToExistContact, for the case where a new contact was created.
     */
    void operationAfterCreateContact();
}

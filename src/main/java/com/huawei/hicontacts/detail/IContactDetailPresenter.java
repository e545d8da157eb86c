/*
 * Defines the presenter for the contact detail list fragment. It supplies item, action and "more"
 * click listeners, handles context menu commands such as copy, edit-before-call and device-note
 * editing, and processes activity results. It also passes divider, tip and scroll-state flags that
 * match the adapter's setters. The nested IContactMainDetailListener adds list setup and a setter
 * for the concrete ContactDetailPresenter on top of ContactListener.
 */
package com.huawei.hicontacts.detail;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public interface IContactDetailPresenter extends IFragmentPresenter {
    void copyToClipboard(int position);

    void editBeforeCall(AdapterView.AdapterContextMenuInfo menuInfo);

    void editorHiCallSharedDeviceNote(AdapterView.AdapterContextMenuInfo menuInfo);

    long getContactId();

    /**
     * A separate listener is returned for each list position, so it can act on the entry at that
     * position.
     */
    View.OnClickListener getDetailActionClickListener(int position);

    AdapterView.OnItemClickListener getDetailItemClickListener();

    int getDeviceType();

    Fragment getFragment();

    IContactInfoPresenter.ContactListener getMainListener();

    View.OnClickListener getMoreClickListener();

    int getPhoneCount();

    boolean getVtLteStatus();

    void initDetailView(ListView listView);

    boolean isProfile();

    void onClickAddConnectionPopupWindow(Intent intent);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    void onStart();

    /**
     * This receives the request code, result code and data, for example from the outgoing-number
     * picker.
     */
    void processActivityResult(int requestCode, int resultCode, Intent data);

    void reSetSelectRingTone();

    void registerContextMenu(ActionsViewContainer actionsContainer);

    void setIsScrollStopStatus(boolean isScrollStopStatus);

    void setIsShowContactDetailDivider(boolean isShowContactDetailDivider);

    void setIsShowHiCallDetailDividerSlender(boolean isShowHiCallDetailDividerSlender);

    void setIsShowNickNameTips(boolean isShowNickNameTips);

    void setIsShowPhoneDividerSlender(boolean isShowPhoneDividerSlender);

    void showEspaceDialog();

    interface IContactMainDetailListener extends IContactInfoPresenter.ContactListener {
        void initDetailView(ListView listView);

        void setContactDetailPresenter(ContactDetailPresenter contactDetailPresenter);
    }
}

/*
 * Declares what a contact detail screen must offer to code that drives it. Through this contract,
 * callers reach the list, its scroller and its adapter, push layout flags, and ask for call or
 * message choice dialogs. It also fixes the integer ids used for context menu items.
 */
package com.huawei.hicontacts.detail;

import android.graphics.Rect;
import android.widget.ListView;

import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.widget.MultiShrinkScroller;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Contact detail view from Detail model to present.
 */
public interface IContactDetailView extends IWindowContract {
    /**
     * Contextmenu.
     */
    interface ContextMenuIds {
        /**
         * Ids run from 1000 to 1004 and must stay distinct, since a selected context menu item is
         * told apart only by its int id.
         */
        int COPY_TEXT = 1000;
        int CLEAR_DEFAULT = 1001;
        int SET_DEFAULT = 1002;
        int EDIT_BEFORE_CALL = 1003;
        int MODIFY_DEVICE_NOTES = 1004;
    }

    ListView getListView();

    MultiShrinkScroller getScroller();

    void invalidateViews();

    boolean isViewStateValid();

    @Override
    default void onWindowInsetsChange(@Nullable Rect rect) {}

    void registerContextMenu(final ActionsViewContainer child);

    void setAdapter(ContactDetailAdapter adapter);

    void setIsScrollStopStatus(boolean isScrollStopStatus);

    void setIsShowNickNameTips(boolean set);

    void showEspaceDialog(final ArrayList<ContactDetailEntry.DetailViewEntry> callEntries,
        final Contact contactData, boolean isEespaceStarting);

    void showMessageDialog(ArrayList<ContactDetailEntry.DetailViewEntry> messageEntries);

    void updateDetailViewLayout(boolean hasPhoneData, boolean hasAnythingData,
        boolean hasRecentData);

    void updateListLayout(boolean startReceiveContactDetailData, boolean isContactShareable);
}

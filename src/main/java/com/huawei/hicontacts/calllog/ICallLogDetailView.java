/*
 * Declares what a call log detail screen exposes to the code that drives it: clearing and adding
 * header views, refreshing the call record list and its empty state, switching the list layout and
 * duration notice for multi-delete editing, and closing the screen.
 */
package com.huawei.hicontacts.calllog;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.graphics.Rect;

import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.widget.MultiShrinkScroller;

import org.jetbrains.annotations.Nullable;

public interface ICallLogDetailView extends IWindowContract {
    void addNoNameDetailHeader(ContactDetailEntry.DetailViewEntry detailViewEntry);

    void refreshHeaderView(boolean isVideo, boolean isUaProfileHidden, boolean isXiaoYi);

    void refreshCallLogs(PhoneCallDetails[] callDetails);

    void showDeleteAllCallLogDialog(boolean isHasSharedDevice);

    void notifyDataSetChanged();

    boolean isHasSharedDevice();

    void closeActivity();

    void updateLteVideoState();

    MultiShrinkScroller.DetailPositionListener getDetailPositionListener();

    void updateListLayout(boolean isMultiDeleteEditMode, boolean hasCallLog);

    void scrollToNext();

    void refreshEmptyView(boolean isEmpty);

    void removeAllHeaderView();

    void addCallLogHeaderView();

    void addDurationNoticeView(boolean isMultiDeleteEditMode);

    void removeDurationNoticeView();

    /**
     * Gives the inherited window-inset callback an empty body, so implementers ignore inset
     * changes unless they override it again.
     */
    @Override
    default void onWindowInsetsChange(@Nullable Rect rect) {
    }
}

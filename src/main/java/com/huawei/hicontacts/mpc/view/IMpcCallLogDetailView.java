/*
 * Contract a presenter uses to drive a call log detail screen: asking for delete confirmations,
 * pushing the list of entries and adding its header.
 */
package com.huawei.hicontacts.mpc.view;

import android.graphics.Rect;

import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface IMpcCallLogDetailView extends IWindowContract {
    void showDeleteAllCallLogDialog(boolean hasRecord);

    void showDeleteSingleCallLogDialog(int position, boolean hasRecord);

    void setRecyclerViewData(List<MpcCallLogEntity> list);

    void addMpcCallLogHeaderView();

    /**
     * Inset changes need no handling here, so implementers may skip it.
     */
    @Override
    default void onWindowInsetsChange(@Nullable Rect safeInsets) {
        // Empty implements
    }
}

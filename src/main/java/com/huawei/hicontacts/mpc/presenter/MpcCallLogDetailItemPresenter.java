/*
 * Drives one row of the call log detail list: it holds the row's position and entity, fills the
 * row view when bound, and routes the row's actions. Tapping the row posts a LaunchConverseEvent
 * on the default EventBus and sends an analytics report. Choosing delete from the context menu
 * asks the host view to show a confirmation dialog for this row's index. bindView has to run
 * before onCreateContextMenu can do anything, because the menu needs the stored view.
 */
package com.huawei.hicontacts.mpc.presenter;

import android.content.Context;

import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.calllog.ICallLogDetailItemPresenter;
import com.huawei.hicontacts.calllog.ICallLogDetailItemView;
import com.huawei.hicontacts.mpc.LaunchConverseEvent;
import com.huawei.hicontacts.mpc.MpcCallLogDetailHistoryAdapter;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;
import com.huawei.hicontacts.mpc.view.IMpcCallLogDetailView;
import com.huawei.hicontacts.statistical.MapHelper;

import org.greenrobot.eventbus.EventBus;

public class MpcCallLogDetailItemPresenter implements ICallLogDetailItemPresenter {
    private static final String TAG = "MpcCallLogDetailItemPresenter";

    private ICallLogDetailItemView mView;

    private Context mContext;

    private MpcCallLogEntity mMpcCallLogEntity;

    private int mIndex = 0;

    private IMpcCallLogDetailView mHostView;

    /**
     * A null entity throws here, so later calls can rely on it. The adapter must be non-null
     * because its context is read at once, while hostView may be null.
     */
    public MpcCallLogDetailItemPresenter(MpcCallLogDetailHistoryAdapter adapter,
            int index, MpcCallLogEntity mpcCallLogEntity, IMpcCallLogDetailView hostView) {
        if (mpcCallLogEntity == null) {
            throw new NullPointerException("mpcCallLogEntity can not be null");
        }
        mContext = adapter.getContext();
        mIndex = index;
        mMpcCallLogEntity = mpcCallLogEntity;
        mHostView = hostView;
    }

    @Override
    public void bindView(ICallLogDetailItemView view, boolean isInitView) {
        if (view == null) {
            throw new NullPointerException("view can not be null");
        }
        mView = view;

        // Only the initial bind fills the view; a rebind just swaps the stored reference.
        if (isInitView) {
            mView.initViews(mIndex, mMpcCallLogEntity);
        }
    }

    @Override
    public void onClickCallLogView() {
        EventBus.getDefault().post(new LaunchConverseEvent());
        HiAnalyticsHelper.sendReport(6420, MapHelper.getValue(6420), 2);
    }

    @Override
    public void onCreateContextMenu(boolean isMpcCallLog) {
        if (mMpcCallLogEntity != null && mView != null) {
            if (mContext != null) {
                mView.setMenuHeader(mContext.getString(R.string.mpc_call_type));
            }
            mView.addDeleteCallLogMenu();
        }
    }

    @Override
    public void onClickCopyTextMenu() {

    }

    @Override
    public void onClickDeleteCallLogMenu() {
        if (mHostView == null) {
            return;
        }
        // The row passes only its index, so the host resolves the entry against its own list when
        // deletion is confirmed.
        mHostView.showDeleteSingleCallLogDialog(mIndex, false);
    }

    @Override
    public void onClickCallRecordButton() {

    }

    @Override
    public void onClickEditBeforeCallMenu() {

    }
}

/*
 * Shows a list of call log entries and routes delete requests through a presenter. In onCreate it
 * pulls three identifiers from a parent fragment implementing IMpcInfoView, builds the presenter
 * with them and registers on the event bus; onCreateView then builds the adapter and the list.
 * Data reaches the list either from the presenter through setRecyclerViewData or from
 * RefreshMpcCallLogEvent posts, and each non-empty list also passes its first entry's id to an
 * optional listener. Delete dialogs carry a position that the shared click listener turns back
 * into a delete-all or delete-single call on the presenter.
 */
package com.huawei.hicontacts.mpc.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.mpc.MpcCallLogDetailHistoryAdapter;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;
import com.huawei.hicontacts.mpc.RefreshMpcCallLogEvent;
import com.huawei.hicontacts.mpc.presenter.IMpcCallLogDetailPresenter;
import com.huawei.hicontacts.mpc.presenter.MpcCallLogDetailPresenter;
import com.huawei.hicontacts.utils.AlertDialogFragmet;
import com.huawei.hicontacts.utils.CommonUtilMethods;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MpcCallLogDetailFragment extends HwBaseFragment implements IMpcCallLogDetailView {
    private static final String TAG = "MpcCallLogDetailFragment";

    /**
     * Position sent with the delete-all dialog; the click listener treats it as a request to
     * delete everything rather than as an entry index.
     */
    private static final int INVALID_NUM = -1;

    private IMpcCallLogDetailPresenter mMpcCallLogDetailPresenter = null;
    private RecyclerView mMpcCallLogRecyclerView = null;
    private MpcCallLogDetailHistoryAdapter mAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Header inflated at most once, then attached or detached depending on whether the presenter
     * reports call logs.
     */
    private View mSubHeaderView = null;

    private String mParticipantsDigest;
    private String mCallsId;
    private String mGlobalGroupId;

    /**
     * Optional; when set it receives the first entry's id each time a non-empty list is shown.
     */
    private OnDataTransmissionListener mListener;

    /**
     * {@link OnDataTransmissionListener} transmission data between the fragments
     */
    public interface OnDataTransmissionListener {
        void dataTransmission(String recordId);
    }

    /**
     * Needs the adapter, so it runs only after onCreateView has created it, and starts the adapter
     * with no data. Nested scrolling is turned off so the list takes no part in nested scroll
     * dispatch with its ancestors.
     */
    private void initMpcCallLogRecyclerView() {
        if (mMpcCallLogRecyclerView == null) {
            return;
        }
        mAdapter.setRecyclerViewData(null, this);
        mMpcCallLogRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mMpcCallLogRecyclerView.setAdapter(mAdapter);
        mMpcCallLogRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mMpcCallLogRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Without a parent implementing IMpcInfoView the three identifiers stay null and the presenter
     * is built with nulls.
     */
    private void setCallsIdAndParticipantsDigest() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof IMpcInfoView) {
            IMpcInfoView parent = (IMpcInfoView) parentFragment;
            mParticipantsDigest = parent.getParticipantsDigest();
            mCallsId = parent.getCallsId();
            mGlobalGroupId = parent.getGlobalGroupId();
        }
    }

    /**
     * Shared by both delete dialogs: only the positive button acts, and the dialog's position
     * picks the action, e.g. -1 deletes all entries while 3 deletes the entry at position 3.
     */
    private AlertDialogFragmet.DialogClickListener mDeleteRecordListener = new AlertDialogFragmet.DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int buttonType, boolean doNotShowCheckBox,
                int position) {
            if (buttonType != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            if (position == INVALID_NUM) {
                getPresenter().onClickDeleteAllCallLogsButton();
                HiAnalyticsHelper.report(6424);
            } else {
                getPresenter().onClickDeleteSingleCallLogButton(position);
                HiAnalyticsHelper.report(6423);
            }
        }
    };

    /**
     * Builds a non-cancelable confirmation dialog with an empty message; the position is stored on
     * the dialog and handed back to mDeleteRecordListener on click. A cancelBtnId of zero or less
     * falls back to the platform OK string.
     */
    private void showCallLogDialog(int titleId, boolean hasRecord, int position, int cancelBtnId) {
        AlertDialogFragmet callLogDialog = new AlertDialogFragmet();
        callLogDialog.setAlertDialogType(1);
        callLogDialog.setCheckMessageId(R.string.contacts_delete_record_with_callLog);
        callLogDialog.setDelListener(mDeleteRecordListener);
        callLogDialog.setHasRecord(hasRecord);
        callLogDialog.setIconId(android.R.attr.alertDialogIcon);
        callLogDialog.setIsDetailDelCallLog(true);
        callLogDialog.setMessage("");
        callLogDialog.setMessageId(R.string.contact_empty_string);
        callLogDialog.setPosition(position);
        callLogDialog.setTitleResId(titleId);
        callLogDialog.setCancelable(false);
        if (cancelBtnId <= 0) {
            callLogDialog.setCancelButtonResId(android.R.string.ok);
        } else {
            callLogDialog.setCancelButtonResId(cancelBtnId);
        }
        CommonUtilMethods.showFragment(getFragmentManager(), callLogDialog, "AlertDialogFragmet");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so the presenter already exists here.
        mMpcCallLogDetailPresenter.onActivityCreated(savedInstanceState, getIntent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.info(TAG, "onCreate start.");
        super.onCreate(savedInstanceState);

        // Must run before the presenter is built, since its constructor receives these
        // identifiers.
        setCallsIdAndParticipantsDigest();

        mMpcCallLogDetailPresenter = new MpcCallLogDetailPresenter(
                this, mParticipantsDigest, mCallsId, mGlobalGroupId);
        mMpcCallLogDetailPresenter.onCreate(savedInstanceState, getIntent());
        // Paired with the unregister in onDestroy; refreshCallLogRecyclerView receives events only
        // while registered.
        EventUtils.eventBusRegister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView start.");
        mLayoutInflater = inflater;
        // The adapter is recreated with each view, so it starts with no header while
        // mSubHeaderView may still hold one from an earlier view.
        mAdapter = new MpcCallLogDetailHistoryAdapter(this);
        View fragmentView = mLayoutInflater.inflate(
                R.layout.mpc_call_log_detail_fragment, null, false);
        mMpcCallLogRecyclerView = fragmentView.findViewById(
                R.id.mpc_call_log_history);
        initMpcCallLogRecyclerView();

        Log.info(TAG, "onCreateView end.");
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        Log.info(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mMpcCallLogDetailPresenter.onDestroy();
    }

    @Override
    public void onPause() {
        Log.info(TAG, "onPause");
        super.onPause();
        mMpcCallLogDetailPresenter.onPause();
    }

    @Override
    public void onResume() {
        Log.info(TAG, "onResume");
        super.onResume();
        mMpcCallLogDetailPresenter.onResume();
    }

    /**
     * Delivered on the main thread, so the list is updated on the UI thread as views require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCallLogRecyclerView(RefreshMpcCallLogEvent event) {
        if (event == null) {
            return;
        }
        setRecyclerViewData(event.getCallLogList());
    }

    public void setOnDataTransmissionListener(OnDataTransmissionListener listener) {
        mListener = listener;
    }

    private IMpcCallLogDetailPresenter getPresenter() {
        return mMpcCallLogDetailPresenter;
    }

    /**
     * Null or empty input hides the list and drops both header and rows. Otherwise the list is
     * copied into an array for the adapter, the header is added first if the adapter has none, and
     * the listener gets the first entry's id, e.g. a list whose first entry has id 42 sends "42".
     */
    @Override
    public void setRecyclerViewData(List<MpcCallLogEntity> list) {
        if (list == null || list.size() <= 0) {
            mMpcCallLogRecyclerView.setVisibility(View.GONE);
            mAdapter.setHeaderView(null);
            mAdapter.setRecyclerViewData(null, this);
            return;
        }
        MpcCallLogEntity[] mpcCallLogEnt = new MpcCallLogEntity[list.size()];
        mMpcCallLogRecyclerView.setVisibility(View.VISIBLE);
        if (mAdapter.getHeaderView() == null) {
            addMpcCallLogHeaderView();
        }
        mAdapter.setRecyclerViewData(list.toArray(mpcCallLogEnt), this);

        if (mListener != null) {
            MpcCallLogEntity havingRecord = list.get(0);
            mListener.dataTransmission(String.valueOf(havingRecord.getId()));
        }
    }

    @Override
    public void showDeleteAllCallLogDialog(boolean hasRecord) {
        // Passes -1 as position so the confirm button deletes every entry.
        showCallLogDialog(R.string.clear_callog_all_title, hasRecord, INVALID_NUM, R.string.contacts_clean_button);
    }

    @Override
    public void showDeleteSingleCallLogDialog(int position, boolean hasRecord) {
        // Keeps the entry's position so the confirm button deletes only that entry.
        showCallLogDialog(R.string.delete_one_calllog_title, hasRecord, position, R.string.menu_deleteContact);
    }

    @Override
    public void addMpcCallLogHeaderView() {
        // Skips when the view is not created yet; an existing header is reattached rather than
        // inflated again, so the header is inflated at most once.
        if (mLayoutInflater == null || mAdapter == null) {
            return;
        }
        if (mSubHeaderView != null) {
            // Reattaching follows the current presenter state, so a header inflated earlier is
            // detached once no logs remain.
            mAdapter.setHeaderView(mMpcCallLogDetailPresenter.hasCallLogs() ? mSubHeaderView : null);
            return;
        }
        mSubHeaderView = mLayoutInflater.inflate(
                R.layout.call_log_detail_header, mMpcCallLogRecyclerView, false);
        BaseWindow.Companion.setSideRegionSafePadding(mSubHeaderView);
        mAdapter.setHeaderView(mMpcCallLogDetailPresenter.hasCallLogs() ? mSubHeaderView : null);
        TextView cleanCallLog = mSubHeaderView.findViewById(R.id.calllog_clean);
        // Rechecks at click time, because logs may have been deleted since the header was
        // attached.
        cleanCallLog.setOnClickListener(view -> {
            if (mMpcCallLogDetailPresenter.hasCallLogs()) {
                mMpcCallLogDetailPresenter.onClickDeleteAllCallLogsMenu();
            }
        });
        if (mSubHeaderView != null) {
            View view = mSubHeaderView.findViewById(R.id.call_log_title_layout);
            view.setVisibility(View.VISIBLE);
        }
    }
}

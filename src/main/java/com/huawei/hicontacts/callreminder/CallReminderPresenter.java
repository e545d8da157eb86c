package com.huawei.hicontacts.callreminder;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.callreminder.voip.CallReminderEntry;
import com.huawei.hicontacts.callreminder.voip.CallReminderLoader;
import com.huawei.hicontacts.callreminder.voip.CallReminderModel;
import com.huawei.hicontacts.meetime.DevicesGuideTipsPresenter;
import com.huawei.hicontacts.provider.CaasMissedCallLogProvider;
import com.huawei.hicontacts.utils.CloseUtils;

import java.util.ArrayList;

/**
 * The call log's header of MeeTime missed call reminders and the devices of a multi-device login
 * (CallReminderView): it reads the unread missed calls and has the view show them.
 */
public class CallReminderPresenter {
    private static final String TAG = "CallReminderPresenter";

    private final Context mContext;

    private final CallReminderView mView;

    private final CallReminderModel mModel = new CallReminderModel();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ArrayList<CallReminderEntry> mEntries = new ArrayList<>();

    private ContentObserver mObserver;

    private boolean mIsReadyUpdate;

    /**
     * @param container the list the header is added to
     */
    public CallReminderPresenter(@NonNull Fragment fragment, @NonNull LayoutInflater inflater,
            @NonNull ViewGroup container) {
        mContext = fragment.requireContext();
        mView = new CallReminderView(fragment, mContext, inflater, container);
        loadEntries();
    }

    private void loadEntries() {
        Cursor cursor = CallReminderLoader.queryUnreadMissedCalls(mContext);
        try {
            ArrayList<CallReminderEntry> entries = mModel.getCallReminderEntrys(cursor);
            mEntries = entries == null ? new ArrayList<>() : entries;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        mIsReadyUpdate = true;
    }

    /**
     * Whether there are unread missed calls to remind of.
     */
    public boolean isShowCallReminderView() {
        return !mEntries.isEmpty();
    }

    /**
     * Whether the missed calls have been read at least once.
     */
    public boolean isCallReminderReadyUpdate() {
        return mIsReadyUpdate;
    }

    public void initView() {
        mView.initView();
    }

    /**
     * Reads the missed calls again and shows them, or hides the reminders when there are none.
     */
    public void refreshReminderView() {
        loadEntries();
        if (mEntries.isEmpty()) {
            mView.hideReminderView();
        } else {
            mView.showReminderView(mEntries);
        }
    }

    public View getViewAsHeader() {
        return mView.getViewAsHeader();
    }

    public void setDividerVisibility() {
        mView.setDividerVisibility();
    }

    public void showDevicesTips(boolean isShowTips, DevicesGuideTipsPresenter guideTipsPresenter) {
        mView.showDevicesTips(isShowTips, guideTipsPresenter);
    }

    public void refreshSyncDevicesView(boolean isShow) {
        mView.refreshSyncDevicesView(isShow);
    }

    public void refreshErrorNetworkView() {
        mView.refreshNetworkView();
    }

    /**
     * The number of header parts shown (reminders, devices).
     */
    public int getCallReminderShowCount() {
        return mView.getCallReminderViewShowCount();
    }

    /**
     * Refreshes the reminders whenever the missed calls change.
     */
    public void initCallReminderObserver() {
        if (mObserver != null) {
            return;
        }
        mObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                refreshReminderView();
            }
        };
        try {
            mContext.getContentResolver().registerContentObserver(
                    CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI, true, mObserver);
        } catch (SecurityException e) {
            Log.warn(TAG, "initCallReminderObserver failed");
            mObserver = null;
        }
    }

    public void unregisterContentObserver() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    public void unregisterPhoneListener() {
        mView.destroyPhoneListener();
    }

    public void unregisterNetworkListener() {
        mView.destroyNetworkListener();
    }
}

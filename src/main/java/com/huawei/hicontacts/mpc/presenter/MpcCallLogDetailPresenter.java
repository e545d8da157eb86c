/*
 * Caches the call log entries for one detail screen and forwards load and delete requests to a
 * model. The model is built only when the view is the fragment type and yields a non-null context;
 * otherwise every model-dependent action does nothing. The cache is filled only from
 * RefreshMpcCallLogEvent messages, which arrive on the main thread in refreshCallLogRecyclerView,
 * and deletions index into that cache. An observer registered on the model reports table changes,
 * and these are debounced through a handler into one reload a second after the last change.
 * onCreate registers with the event bus, and onDestroy unregisters it and detaches the observer.
 */
package com.huawei.hicontacts.mpc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;
import com.huawei.hicontacts.mpc.RefreshMpcCallLogEvent;
import com.huawei.hicontacts.mpc.model.IMpcCallLogDetailModel;
import com.huawei.hicontacts.mpc.model.MpcCallLogDetailModel;
import com.huawei.hicontacts.mpc.view.IMpcCallLogDetailView;
import com.huawei.hicontacts.mpc.view.MpcCallLogDetailFragment;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MpcCallLogDetailPresenter implements IMpcCallLogDetailPresenter {

    private static final String TAG = "MpcCallLogDetailPresenter";

    /**
     * The only message code the handler acts on; it triggers a reload.
     */
    private static final int MSG_FIND_NEW_DEVICE = 1;

    /**
     * Delay in milliseconds before a reload, so a burst of changes within one second yields a
     * single query.
     */
    private static final long MESSAGE_DELAY_VALUE = 1000;

    private IMpcCallLogDetailModel mMpcCallLogDetailModel;

    private IMpcCallLogDetailView mMpcCallLogDetailView;

    private Context mContext;

    /**
     * Latest entries from the last event; a position passed to single delete is only meaningful if
     * the view shows this same list.
     */
    private List<MpcCallLogEntity> mMpcCallLogEntities = new ArrayList<>();

    private CallsTableHandler mCallsTableHandler;

    private String mParticipantsDigest;

    private String mCallsId;

    private String mGlobalGroupId;

    private CallsTableListener mCallsTableListener;

    // This is constructor of MpcCallLogDetailPresenter
    public MpcCallLogDetailPresenter(IMpcCallLogDetailView view, String participantsDigest,
                                     String callsId, String globalGroupId) {
        mMpcCallLogDetailModel = null;
        mParticipantsDigest = participantsDigest;
        mCallsId = callsId;
        mGlobalGroupId = globalGroupId;
        if (view == null) {
            // view can't be null.
            throw new IllegalArgumentException("ICallLogDetailView can not be null.");
        }

        // Only the fragment type supplies a context; any other view leaves mContext and the model
        // null, so loading and deleting become no-ops.
        if (view instanceof MpcCallLogDetailFragment) {
            MpcCallLogDetailFragment callLogDetailFragment = (MpcCallLogDetailFragment) view;
            mContext = callLogDetailFragment.getContext();
        }

        // The no-argument Handler binds to the constructing thread's looper, which is where
        // delayed reloads will run.
        mCallsTableHandler = new CallsTableHandler(this);
        mMpcCallLogDetailView = view;

        if (mContext != null) {
            mMpcCallLogDetailModel = new MpcCallLogDetailModel(mContext);
            mCallsTableListener = new CallsTableListener();
            // The observer is attached here, before onCreate, and detached only in onDestroy.
            mMpcCallLogDetailModel.registerCallLogObserver(mCallsTableListener);
        }
    }

    /**
     * The identifiers are pushed into the model before each load, so a reload queries with the
     * same keys as the first load.
     */
    private void loadData() {
        if (mMpcCallLogDetailModel != null) {
            mMpcCallLogDetailModel.setParticipantsDigest(mParticipantsDigest);
            mMpcCallLogDetailModel.setCallsId(mCallsId);
            mMpcCallLogDetailModel.setGlobalGroupId(mGlobalGroupId);
            mMpcCallLogDetailModel.loadData();
        }
    }

    /**
     * Static accessors let the static handler and the listener reach private members through an
     * explicit instance.
     */
    private static CallsTableHandler getCallsTableHandler(MpcCallLogDetailPresenter presenter) {
        return presenter.mCallsTableHandler;
    }

    private static void triggerLoadData(MpcCallLogDetailPresenter presenter) {
        presenter.loadData();
    }

    @Override
    public boolean hasCallLogs() {
        // Reflects the last event received, not the table itself; before any event arrives it
        // returns false.
        return mMpcCallLogEntities != null && mMpcCallLogEntities.size() > 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent intent) {
        // First load; later loads come only from the debounced handler message.
        loadData();
    }

    @Override
    public void onClickDeleteAllCallLogsButton() {
        if (mMpcCallLogDetailModel != null) {
            // The whole cached list goes to the model, so entries not yet delivered by an event
            // are left out.
            mMpcCallLogDetailModel.deleteAllCallLogs(mMpcCallLogEntities);
        }
    }

    @Override
    public void onClickDeleteAllCallLogsMenu() {
        if (mMpcCallLogDetailView != null) {
            mMpcCallLogDetailView.showDeleteAllCallLogDialog(false);
        }
    }

    @Override
    public void onClickDeleteSingleCallLogButton(int selectedPos) {
        // Out-of-range positions, such as 3 when two entries are cached, are ignored silently, as
        // is a missing model.
        if (selectedPos >= 0 && selectedPos < mMpcCallLogEntities.size()
                && mMpcCallLogDetailModel != null) {
            mMpcCallLogDetailModel.deleteSingleCallLog(mMpcCallLogEntities.get(selectedPos));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        EventUtils.eventBusRegister(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mMpcCallLogDetailModel != null) {
            mMpcCallLogDetailModel.unregisterCallLogObserver();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
    }

    /**
     * Runs on the main thread, so the cache is only changed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCallLogRecyclerView(RefreshMpcCallLogEvent event) {
        if (event != null) {
            List<MpcCallLogEntity> dataList = event.getCallLogList();
            // A null list leaves the old entries in place; an empty list clears the cache.
            if (dataList != null) {
                mMpcCallLogEntities.clear();
                mMpcCallLogEntities.addAll(dataList);
            }
        }
    }

    /**
     * Static, with only a weak reference, so a queued delayed message does not keep the presenter
     * alive; if the presenter has been collected, the message is dropped.
     */
    public static class CallsTableHandler extends Handler {

        private WeakReference<IMpcCallLogDetailPresenter> mWeakRefPresenter;

        /**
         * "CallsTableHandler" constructor initialization.
         * @param presenter presenter object.
         */
        public CallsTableHandler(IMpcCallLogDetailPresenter presenter) {
            super();
            mWeakRefPresenter = new WeakReference<>(presenter);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FIND_NEW_DEVICE:
                    IMpcCallLogDetailPresenter presenter = mWeakRefPresenter.get();
                    // The instanceof check also rejects the null that get returns after
                    // collection.
                    if (presenter instanceof MpcCallLogDetailPresenter) {
                        triggerLoadData((MpcCallLogDetailPresenter) presenter);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Inner class bound to the enclosing presenter; its private constructor means only the
     * presenter creates it.
     */
    public class CallsTableListener implements BaseObserver {

        private CallsTableListener() {
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.info(TAG, "Calls table is changed so re querying for the data.");

            // Coalesce bursts of changes into one delayed reload.
            if (getCallsTableHandler(MpcCallLogDetailPresenter.this).hasMessages(MSG_FIND_NEW_DEVICE)) {
                getCallsTableHandler(MpcCallLogDetailPresenter.this)
                        .removeMessages(MSG_FIND_NEW_DEVICE);
            }

            // Example: changes at 0 ms and 400 ms leave a single message due at 1400 ms, so only
            // one query runs.
            getCallsTableHandler(MpcCallLogDetailPresenter.this)
                    .sendEmptyMessageDelayed(MSG_FIND_NEW_DEVICE, MESSAGE_DELAY_VALUE);
        }
    }
}

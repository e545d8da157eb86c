/*
 * Loads, watches and deletes the MPC call logs shown on one call detail screen. The presenter
 * first sets the group id, participants digest and calls id, then calls loadData, which runs
 * LoadCallLogAsyncTask: it re-reads the digest from the calls row for the calls id, queries
 * MpcRepository with digest and group id, and posts the result as a RefreshMpcCallLogEvent on the
 * default EventBus rather than returning it. Deletions turn the chosen entities into a
 * comma-separated id list and run DeleteCallRecordRunnable on ContactsThreadPool. The calls-table
 * listener is registered through MpcRepository and removed through ObserverMgrProxyApi, and the
 * model keeps it in between so the same instance is removed.
 */
package com.huawei.hicontacts.mpc.model;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;
import com.huawei.hicontacts.mpc.MpcRepository;
import com.huawei.hicontacts.mpc.RefreshMpcCallLogEvent;
import com.huawei.hicontacts.mpc.presenter.MpcCallLogDetailPresenter;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Model layer of MPC call log detail list.
 */
public class MpcCallLogDetailModel implements IMpcCallLogDetailModel {

    private static final String TAG = "MpcCallLogDetailModel";

    private MpcCallLogDetailPresenter.CallsTableListener mCallsTableListener;

    private Context mContext;

    /**
     * Passed to the repository query as-is; it may still be null if setGlobalGroupId only ever got
     * empty values.
     */
    private String mGlobalGroupId;

    /**
     * Set by the presenter, then overwritten in the background by refreshParticipantsDigest
     * whenever the calls row is found, so the stored digest wins over the passed one.
     */
    private String mParticipantsDigest;

    /**
     * Key of the calls row whose participants_digest is re-read before every load.
     */
    private String mCallsId;

    public MpcCallLogDetailModel(@NonNull Context context) {
        // Keeps only the application context, so the model and the tasks that reference it do not
        // keep a shorter-lived context alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public void loadData() {
        // Each call starts a new task; results come back through EventBus in
        // refreshCallLogRecyclerView, not through this method.
        new MpcCallLogDetailModel.LoadCallLogAsyncTask(MpcCallLogDetailModel.this).execute();
    }

    @Override
    public void onUpdateCallLogsCompleted(MpcCallLogEntity[] callLogEntities) {
        // do nothing
    }

    @Override
    public void registerCallLogObserver(MpcCallLogDetailPresenter.CallsTableListener observer) {
        // Stored before registering so unregisterCallLogObserver removes this exact instance.
        mCallsTableListener = observer;
        MpcRepository.registerCallsObserver(mContext, mCallsTableListener);
    }

    @Override
    public void unregisterCallLogObserver() {
        // With no listener stored, for example on a second call, nothing is removed.
        if (mCallsTableListener != null) {
            ObserverMgrProxyApi.create().removeCallsDbChangeListener(mCallsTableListener);
            mCallsTableListener = null;
        }
    }

    @Override
    public void setGlobalGroupId(String globalGroupId) {
        // Null or empty values are ignored and the earlier value is kept; the two setters below
        // follow the same rule.
        if (!TextUtils.isEmpty(globalGroupId)) {
            mGlobalGroupId = globalGroupId;
        }
    }

    @Override
    public void setParticipantsDigest(String participantsDigest) {
        if (!TextUtils.isEmpty(participantsDigest)) {
            mParticipantsDigest = participantsDigest;
        }
    }

    @Override
    public void setCallsId(String callsId) {
        if (!TextUtils.isEmpty(callsId)) {
            mCallsId = callsId;
        }
    }

    @Override
    public void deleteAllCallLogs(List<MpcCallLogEntity> deleteCallLogEntities) {
        // A null or empty list schedules no delete at all.
        if (deleteCallLogEntities == null || deleteCallLogEntities.size() == 0) {
            return;
        }
        int size = deleteCallLogEntities.size();

        Log.info(TAG, "deleteAllCallLogs size " + size);
        StringBuilder deleteCallsId = new StringBuilder();
        for (MpcCallLogEntity entity : deleteCallLogEntities) {
            // A comma goes before every id but the first, so ids 3, 7 and 12 give "3,7,12", which
            // later fills the IN clause.
            if (deleteCallsId.length() != 0) {
                deleteCallsId.append(",");
            }
            try {
                deleteCallsId.append(entity.getId());
            } catch (NumberFormatException e) {
                Log.error(TAG, "deleteAllCallLogs parse long error " + entity.getId());
            }
        }
        // The builder goes through getNormalCallId before the runnable gets it; the runnable reads
        // the builder's text only when it runs, so what the builder holds then is what gets
        // deleted.
        CommonUtilMethods.getNormalCallId(mContext, deleteCallsId);
        // The delete runs off the calling thread, and its outcome is not reported back to this
        // model.
        ContactsThreadPool.getInstance()
            .execute(new DeleteCallRecordRunnable(mContext, deleteCallsId));
    }

    @Override
    public void deleteSingleCallLog(MpcCallLogEntity deleteCall) {
        if (deleteCall == null) {
            Log.info(TAG, "deleteSingleCallLog parameter error.");
            return;
        }

        Log.info(TAG, "deleteSingleCallLog for id " + deleteCall.getId());
        // A single id takes the same path as deleteAllCallLogs, as a one-element id list.
        long callId = deleteCall.getId();
        StringBuilder originId = new StringBuilder();
        originId.append(callId);
        CommonUtilMethods.getNormalCallId(mContext, originId);
        ContactsThreadPool.getInstance()
            .execute(new DeleteCallRecordRunnable(mContext, originId));
    }

    private void refreshCallLogRecyclerView(List<MpcCallLogEntity> callLogEntities) {
        // A null list posts nothing; an empty list is still posted, so subscribers receive an
        // empty result.
        if (callLogEntities != null) {
            RefreshMpcCallLogEvent refreshMpcCallLogEvent = new RefreshMpcCallLogEvent();
            refreshMpcCallLogEvent.setCallLogList(callLogEntities);
            EventBus.getDefault().post(refreshMpcCallLogEvent);
        }
    }

    /**
     * AsyncTask to load call detail list data.
     *
     */
    public static final class LoadCallLogAsyncTask extends AsyncTask<String, Void,
            List<MpcCallLogEntity>> {

        /**
         * Weak, so a pending task does not keep the model alive; if it is collected,
         * doInBackground returns an empty list and onPostExecute posts nothing.
         */
        private WeakReference<MpcCallLogDetailModel> mModelRef;

        public LoadCallLogAsyncTask(MpcCallLogDetailModel model) {
            mModelRef = new WeakReference<>(model);
        }

        @Override
        public List<MpcCallLogEntity> doInBackground(String... strings) {
            List<MpcCallLogEntity> callLogs = new ArrayList<>();
            MpcCallLogDetailModel model = mModelRef.get();
            if (model == null) {
                return callLogs;
            }
            // Must run before the query, since the digest it reads is the query key; the model's
            // field is written here on the background thread.
            refreshParticipantsDigest(model);

            // Query the call logs of these participants; onPostExecute sends them to the UI.
            callLogs = MpcRepository.queryMpcCallLogByParticipantsDigest(
                model.mContext,
                model.mParticipantsDigest,
                model.mGlobalGroupId);
            return callLogs;
        }

        private void refreshParticipantsDigest(MpcCallLogDetailModel model) {
            // Try-with-resources closes the cursor on every path, including the early return.
            try (Cursor cursor = model.mContext.getContentResolver().query(
                    QueryUtil.getCallsContentUri(),
                    new String[]{"participants_digest"},
                    Calls._ID + " = ?",
                    new String[]{String.valueOf(model.mCallsId)}, null)) {
                // No row for the calls id leaves the digest as the presenter set it.
                if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    Log.info(TAG, "refreshParticipantsDigest: call log cursor is null or size is 0.");
                    return;
                }
                // read call log info from query
                model.mParticipantsDigest = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("participants_digest"), "");
            } catch (SQLException sqlException) {
                // SQLException is caught first so it gets its own mapped message; any other
                // failure also leaves the old digest in place.
                Log.error(TAG, "Query calls, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                Log.error(TAG, "Query calls fail.");
            }
        }

        @Override
        public void onPostExecute(List<MpcCallLogEntity> callLogEntityList) {
            super.onPostExecute(callLogEntityList);
            // The model may have been collected while the query ran; then the result is dropped.
            MpcCallLogDetailModel model = mModelRef.get();
            if (model != null) {
                model.refreshCallLogRecyclerView(callLogEntityList);
            }
        }
    }

    /**
     * Runnable to delete single or all calls.
     */
    public final class DeleteCallRecordRunnable implements Runnable {
        /**
         * Inner, not static, so each runnable also holds a reference to its model.
         */
        private WeakReference<Context> mContextRef;

        private StringBuilder mCallIds;

        public DeleteCallRecordRunnable(Context context, StringBuilder originId) {
            mContextRef = new WeakReference<>(context);
            mCallIds = originId;
        }

        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                Log.info(TAG, "Skipping DeleteCallRecordRunnable due to context is NULL.");
                return;
            }

            try {
                // The ids go straight into the selection, so "3,7,12" yields "_id IN (3,7,12)"
                // with no bound arguments.
                String where = Calls._ID + " IN (" + mCallIds + ")";
                mContext.getContentResolver()
                    .delete(QueryUtil.getCallsContentUri(), where, null);
            } catch (SecurityException ex) {
                // Failures are only logged; the logs stay in place and no error reaches the
                // caller.
                Log.error(TAG, "[deleteAllCallLogs] Permission Denial: READ_CALL_LOG "
                        + "permission is required.");
            } catch (Exception ex) {
                Log.error(TAG, "deleteAllCallLogs has unexpected exception");
            }
        }
    }

    /**
     * Runnable to delete single call.
     */
    public static final class DeleteSingleCallLogRunnable implements Runnable {
        /**
         * Deletes one row by binding the id as a selection argument instead of building it into
         * the where text.
         */
        private WeakReference<Context> mContextRef;

        private long mId;

        public DeleteSingleCallLogRunnable(Context context, long id) {
            mContextRef = new WeakReference<>(context);
            this.mId = id;
        }

        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                Log.info(TAG, "Skipping DeleteSingleCallLog due to context is NULL.");
                return;
            }

            try {
                StringBuilder where = new StringBuilder();
                where.append(Calls._ID).append("=?");
                // With mId 42 the delete runs "_id=?" with argument "42".
                context.getContentResolver().delete(
                        QueryUtil.getCallsContentUri(),
                        where.toString(),
                        new String[] {Long.toString(this.mId)});
            } catch (SecurityException ex) {
                Log.error(TAG, "[deleteSingleCallLog] Permission Denial: READ_CALL_LOG "
                        + "permission is required.");
            } catch (Exception ex) {
                Log.error(TAG, "deleteSingleCallLog has unexpected exception");
            }
        }
    }
}

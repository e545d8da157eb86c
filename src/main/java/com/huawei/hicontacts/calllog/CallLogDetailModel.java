/*
 * Loads the call log rows behind a call detail screen, attaches matching call recordings, and
 * reports the results to the registered UpdateCallLogsListener callbacks. updateCallLogs stores
 * the numbers, country ISOs and intent extras, then requestUpdateCallLogs runs
 * UpdateContactDetailsTask, whose background step either matches rows against the numbers
 * (buildList, buildCursor, parseCursor) or, with no numbers, loads rows by presentation.
 * parseCursor pushes partial results to listeners in batches while it reads; onPostExecute updates
 * the shared ShareState and starts SetupCallRecordsAsyncTask, which fills recordings and notifies
 * again. mIsLoading and mIsChanged merge refresh requests so that a change arriving mid-load
 * causes exactly one reload afterwards. The class also deletes rows and recordings on
 * ContactsThreadPool and turns the caller's own devices, read from the CaaS register service or
 * from stored preferences, into Bundles.
 */
package com.huawei.hicontacts.calllog;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.compatibility.ExtendedSubscriptionCursor;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.hicontacts.meetime.devicemanager.UtilsKt;
import com.huawei.hicontacts.meetime.recent.HiCallContactInfoHelperKt;
import com.huawei.hicontacts.numbermark.YellowPageContactUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutor;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.meetime.login.HiCallProfileTracker;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Model which loads and updates the call log entries shown on the call detail
 * screen, held as {@link PhoneCallDetails} objects.
 */
public class CallLogDetailModel implements ICallLogDetailModel {
    private static final String TAG = "CallLogDetailModel";

    /**
     * Sentinel passed to getLongSafely as the fallback; rows whose id comes back as this value are
     * skipped in parseCursor and getCallLogIdsForUnknowNumber.
     */
    private static final int INVALID_NUM = -1;

    /**
     * Size of the first partial result parseCursor pushes to listeners; parseBatch also uses it so
     * that only result sets smaller than this get a final flush from parseCursor itself.
     */
    private static final int BATCH = 20;

    /**
     * After the first batch, parseCursor flushes every this many matched rows; parseBatchDetails
     * also stops attaching recordings once the list exceeds BATCH + BATCH_CONTINUE (120) rows.
     */
    private static final int BATCH_CONTINUE = 100;

    /**
     * Call durations are in seconds while dates are in milliseconds; this converts the duration so
     * that the recording search window is [date, date + duration * 1000].
     */
    private static final int MILLISECOND_PER_SECOND = 1000;

    /**
     * Presentation used when the intent does not carry EXTRA_CALL_LOG_PRESENTATION; it becomes the
     * presentation filter in getCallLogIdsForUnknowNumber.
     */
    private static final int DEFAULT_NUMBER_PRESENTATION = 1;

    /**
     * Bit mask tested in getDeviceInfo: a device is kept only if its profile shares at least one
     * bit with 11 (binary 1011), so a profile of 4 is dropped (4 & 11 == 0) while 1, 2 or 8 pass.
     */
    private static final int ALLOWED_PROFILE_MASK = 11;

    /**
     * May be null; every read in this class checks for null first, and in that case unknown-number
     * handling is simply off.
     */
    protected ShareState mState;

    private Context mContext;

    /**
     * Set when a refresh is requested while a load is running; onPostExecute then skips applying
     * the stale result and starts one more load.
     */
    private boolean mIsChanged;

    /**
     * True from the moment an update task is submitted until its onPostExecute finishes; it keeps
     * at most one update in flight.
     */
    private boolean mIsLoading;

    /**
     * Compared against each row's name in parseCursor, and overwritten in onPostExecute with the
     * name of the newest returned row, or with "" when that row has none.
     */
    private String mName;

    /**
     * Region ISO per query number; updateCallLogs replaces the whole map, and getCallLogForNumber
     * fills in any numbers that are still missing before rows are matched.
     */
    private final HashMap<String, String> mNumbersCountryIsos = new HashMap<>();

    /**
     * Guarded by synchronizing on the list itself; getCallLogForNumber replaces its contents with
     * the de-duplicated, SQL-escaped numbers that buildList produces.
     */
    private final ArrayList<String> mNumbers = new ArrayList<>();

    private int mPresentation;

    private String mYellowNumber;

    private long mCallTypeFeatures;

    /**
     * Lock that makes buildList and the following rewrite of mNumbers in getCallLogForNumber one
     * step, so two loads cannot interleave these two steps.
     */
    private final Object mObject = new Object();

    private int mDeviceType = 0;

    /**
     * Created in the constructor and used by requestUpdateCallLogs to run every
     * UpdateContactDetailsTask, keyed by Tasks.UPDATE_PHONE_CALL_DETAILS.
     */
    private AsyncTaskExecutor mDiscardOldestExecutor = null;

    private AsyncTaskExecutor mAsyncTaskExecutor = null;

    /**
     * Non-null only between registerCallLogObserver and unregisterCallLogObserver.
     */
    private CallLogTableListener mCallLogChangeObserver = null;

    /**
     * Taken from the intent data; it decides the yellow-page filter in parseCursor and supplies
     * the fallback row id for unknown numbers.
     */
    private Uri mUri;

    /**
     * Column position of the extra _id that buildCursor appends to the projection; parseCursor
     * reads row ids from it, so buildCursor must run first.
     */
    private int mIndexCallsId;

    private CallLogDetailHelper mCallLogDetailHelper;

    /**
     * Every listener receives partial and final results through notifyUpdateCallLogsCompleted and
     * a data-present flag through onDataResult; all access holds mUpdateCallLogsListenerLocker.
     */
    private List<UpdateCallLogsListener> mUpdateCallLogsListeners = new ArrayList<>();

    /**
     * Joiner between PHONE_NUMBERS_EQUAL terms; buildList appends it after every term and
     * buildCursor trims the final one.
     */
    private static final String STR_OR = " OR ";

    private final Object mUpdateCallLogsListenerLocker = new Object();

    private PhoneNumberHelper mPhoneNumberHelper;

    @Override
    public void updateCallLogs(ArrayList<String> names, HashMap<String, String> countryIsos, Intent intent) {
        Log.info(TAG, "updateCallLogs phoneNums size =" + (names == null ? 0 : names.size()));

        mNumbersCountryIsos.clear();
        mNumbersCountryIsos.putAll(countryIsos);

        synchronized (mNumbers) {
            mNumbers.clear();
            if (names != null) {
                mNumbers.addAll(names);
            }
        }
        if (intent != null) {
            // update presentation, if specified
            mPresentation = IntentHelper.getIntExtra(intent, "EXTRA_CALL_LOG_PRESENTATION",
                    DEFAULT_NUMBER_PRESENTATION);
            mYellowNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
            mCallTypeFeatures = IntentHelper.getLongExtra(intent, "EXTRA_CALLS_TYPE_FEATURES", 0);
            mDeviceType = IntentHelper.getIntExtra(intent, "EXTRA_DEVICE_TYPE", 0);
            mUri = intent.getData();
        }

        // Runs last so that the task sees the numbers and extras stored above.
        requestUpdateCallLogs();
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Coalesces refreshes: a call made while a load is running only marks mIsChanged, and
     * onPostExecute of the running task issues the follow-up request. For example, three change
     * events during one load lead to a single extra load, not three.
     */
    private void requestUpdateCallLogs() {
        if (mIsLoading) {
            mIsChanged = true;
            return;
        }
        mIsLoading = true;

        // The task holds the model only weakly, so a pending task does not keep a discarded model
        // alive.
        AsyncTask<Void, Void, PhoneCallDetails[]> updateTask = new UpdateContactDetailsTask(this);
        mDiscardOldestExecutor.submit(Tasks.UPDATE_PHONE_CALL_DETAILS, updateTask, new Void[0]);
    }

    /**
     * Despite the name, no name is checked: this is true only when share state exists and reports
     * an unknown-number call.
     */
    private boolean isEmptyName() {
        return mState != null && mState.isUnknownNumberCall();
    }

    @Override
    public void queryUserProfile(final DeviceListListener listener) {
        Log.info(TAG, "queryUserProfile");
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            Log.error(TAG, "queryUserProfile, caas Service not up");
            if (listener != null) {
                listener.onDeviceListLoaded(null);
            }
            return;
        }
        // The remote call runs on ContactsThreadPool so the caller's thread is never blocked by
        // the binder call.
        ContactsThreadPool.getInstance().execute(() -> {
            try {
                registerService.getOwnDevices(0, 0, false, new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int resultCode, String resultMsg, Bundle bundle) {
                        ArrayList<Bundle> deviceList = new ArrayList<>();
                        // Only result code 0 is parsed; any other code still reports an empty,
                        // non-null list.
                        if (resultCode == 0) {
                            ParcelLocalDevInfoEntity entity = BundleHelper.getParcelableFromRemoteBundle(bundle,
                                    ParcelLocalDevInfoEntity.class, null);
                            if (entity != null && entity.getDeviceList() != null) {
                                for (ParcelLocalDeviceEntity deviceEntity : entity.getDeviceList()) {
                                    // getDeviceInfo drops unsupported, offline, numberless and
                                    // profile-filtered devices, so the list can be shorter than
                                    // the device list received.
                                    getDeviceInfo(deviceEntity).ifPresent(deviceInfo -> deviceList.add(deviceInfo));
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onDeviceListLoaded(deviceList);
                        }
                    }
                });
            } catch (RemoteException e) {
                Log.error(TAG, "queryUserProfile: Exception");
                if (listener != null) {
                    listener.onDeviceListLoaded(null);
                }
            }
        });
    }

    /**
     * Accepts exactly seven device types; any other value, including unknown ones, is rejected by
     * getDeviceInfo.
     */
    private boolean isDeviceSupported(int deviceType) {
        // calllog detail: Support HANDSET/SPEAKER/WATCH/TV/PAD/PC/CAMERA
        if (deviceType == DeviceTypeEnum.HANDSET.value()) {
            return true;
        }
        if (deviceType == DeviceTypeEnum.SPEAKER.value()) {
            return true;
        }
        if (deviceType == DeviceTypeEnum.WATCH.value()) {
            return true;
        }
        if (deviceType == DeviceTypeEnum.TV.value()) {
            return true;
        }
        if (deviceType == DeviceTypeEnum.PAD.value()) {
            return true;
        }
        if (deviceType == DeviceTypeEnum.PC.value()) {
            return true;
        }
        return deviceType == DeviceTypeEnum.CAMERA.value();
    }

    @Override
    public void registerCallLogObserver() {
        mCallLogChangeObserver = new CallLogTableListener();
        ObserverMgrProxyApi.create().addCallsDbChangeListener(mCallLogChangeObserver);
    }

    @Override
    public void unregisterCallLogObserver() {
        if (mCallLogChangeObserver != null) {
            ObserverMgrProxyApi.create().removeCallsDbChangeListener(mCallLogChangeObserver);
            mCallLogChangeObserver = null;
        }
    }

    @Override
    public void deleteSingleCallLog(final PhoneCallDetails details, boolean deleteRecords) {
        if (details == null) {
            Log.warn(TAG, "deleteSingleCallLog parameter error.");
            return;
        }
        Log.debug(TAG, "deleteSingleCallLog for id " + details.mId + ", deleteRecord " + deleteRecords);
        long id = 0;
        try {
            id = Long.parseLong(details.mId);
        } catch (java.lang.NumberFormatException e) {
            Log.warn(TAG, "deleteSingleCallLog parse long error " + details.mId);
            return;
        }
        final long recordId = id;
        final boolean isDeleteRecord = deleteRecords;
        ContactsThreadPool.getInstance().execute(new DeleteSingleCallLogRunnable(mContext, details, isDeleteRecord, recordId));
    }

    @Override
    public void deleteAllCallLogs(PhoneCallDetails[] details, boolean deleteRecords) {
        if (details == null || details.length == 0) {
            return;
        }
        Log.debug(TAG, "deleteAllCallLogs size " + details.length + ", deleteRecords " + deleteRecords);

        // build delete ids string
        StringBuilder ids = new StringBuilder();
        for (PhoneCallDetails cd : details) {
            if (ids.length() != 0) {
                ids.append(",");
            }
            try {
                ids.append(Long.parseLong(cd.mId));
            } catch (java.lang.NumberFormatException e) {
                Log.warn(TAG, "deleteAllCallLogs parse long error " + cd.mId);
            }
        }
        // With multi-party calls enabled, CommonUtilMethods.getNormalCallId receives the id
        // builder before the delete is queued.
        if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            CommonUtilMethods.getNormalCallId(mContext, ids);
        }
        final StringBuilder deleteIds = ids;
        final PhoneCallDetails[] callDetails = details;
        final boolean isDeleteRecord = deleteRecords;
        ContactsThreadPool.getInstance().execute(new DeleteCallRecordRunnable(mContext, deleteIds, callDetails, isDeleteRecord));
    }

    /**
     * Returns a copy so callers cannot modify the model's own list.
     */
    public ArrayList<String> getNumbers() {
        return new ArrayList<>(mNumbers);
    }

    /**
     * Private constructor: instances come only from registerCallLogObserver.
     */
    public class CallLogTableListener implements BaseObserver {
        private CallLogTableListener() {
        }

        @Override
        public void onChange(boolean selfChange) {
            // Refresh the call log for this entry.
            Log.debug(TAG, "Call log table is changed so re querying for the data.");
            // Safe to call repeatedly; requestUpdateCallLogs folds calls that arrive during a load
            // into one reload.
            requestUpdateCallLogs();
        }
    }

    public CallLogDetailHelper getCallLogDetailHelper() {
        return mCallLogDetailHelper;
    }

    public PhoneNumberHelper getPhoneNumberHelper() {
        return mPhoneNumberHelper;
    }

    /**
     * Runs the load off the main thread and applies it on the main thread; it reads the model's
     * fields directly through a weak reference and returns an empty array if the model is gone.
     */
    public static final class UpdateContactDetailsTask extends AsyncTask<Void, Void, PhoneCallDetails[]> {
        /**
         * Set in doInBackground when the numbers path was taken and read in onPostExecute, which
         * decides whether listeners get the final array.
         */
        private boolean isFromCommonCallLog = false;
        private WeakReference<CallLogDetailModel> mModelRef;

        public UpdateContactDetailsTask(CallLogDetailModel model) {
            mModelRef = new WeakReference<CallLogDetailModel>(model);
        }

        @Override
        public PhoneCallDetails[] doInBackground(Void... params) {
            final CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                return new PhoneCallDetails[0];
            }
            Log.info(TAG, "UpdateContactDetailsTask.doInBackground,"
                    + "mNumbers count=" + (model.mNumbers == null ? -1 : model.mNumbers.size()));
            PhoneCallDetails[] details;
            // Rows matched by number when there are numbers; otherwise rows for an unknown caller
            // chosen by presentation, which is empty unless the call was an unknown-number call
            // opened from the dialer.
            if (model.mNumbers != null && !model.mNumbers.isEmpty()) {
                details = model.getCallLogForNumber();
                isFromCommonCallLog = true;
            } else {
                details = model.getCallLogForUnknownNumber();
            }
            // Device ordinals are filled into the same detail objects before they reach the main
            // thread.
            HiCallContactInfoHelperKt.queryHiCallDeviceOrdinal(model.mContext, model.mUri, details);
            return details;
        }

        @Override
        public void onPostExecute(PhoneCallDetails[] details) {
            final CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                Log.info(TAG, "Skipping UpdateContactDetailsTask.onPostExecute due to invalid state.");
                return;
            }
            Log.info(TAG, "UpdateContactDetailsTask.onPostExecute," + "details size="
                    + (details == null ? -1 : details.length));
            // Only the numbers path pushes the final array here; the unknown-number path reaches
            // listeners later through SetupCallRecordsAsyncTask.
            if (isFromCommonCallLog) {
                model.notifyUpdateCallLogsCompleted(details);
            }
            // Data counts as present when the first entry exists; the unknown-number path is then
            // forced to false whenever share state reports an unknown-number call.
            boolean isCallLogCacheValid = details != null && details.length != 0 && details[0] != null;
            if (!isFromCommonCallLog && model.mState != null && model.mState.isUnknownNumberCall()) {
                isCallLogCacheValid = false;
            }
            if (model.mState != null) {
                model.mState.setHasCalllogConInfo(isCallLogCacheValid);
            }
            synchronized (model.mUpdateCallLogsListenerLocker) {
                if (model.mUpdateCallLogsListeners != null) {
                    for (UpdateCallLogsListener listener : model.mUpdateCallLogsListeners) {
                        // onDataResult receives the inverse flag, true meaning no usable call log
                        // data was found.
                        listener.onDataResult(!isCallLogCacheValid);
                    }
                }
            }
            // When a refresh is pending this result is stale, so name and recordings are not
            // applied; the reload below supplies them.
            if (!model.mIsChanged && details != null && details.length > 0) {
                if (!TextUtils.isEmpty(details[0].name)) {
                    // Rows are sorted by date DESC, so details[0] is the newest call.
                    model.mName = details[0].name.toString();
                } else {
                    model.mName = "";
                }
                model.setupCallRecords(details);
            }
            // mIsLoading is cleared before the pending check so that the requestUpdateCallLogs
            // below actually submits a new task instead of only setting mIsChanged again.
            model.mIsLoading = false;
            if (model.mIsChanged) {
                model.mIsChanged = false;
                model.requestUpdateCallLogs();
            }
        }
    }

    /**
     * UPDATE_PHONE_CALL_DETAILS is the key under which requestUpdateCallLogs submits each update
     * task.
     */
    public enum Tasks {
        REMOVE_FROM_CALL_LOG_AND_FINISH, UPDATE_PHONE_CALL_DETAILS
    }

    private boolean isFromDialer() {
        return mState != null && mState.launchFromDialer();
    }

    /**
     * The serial executor runs recording setup tasks one at a time in submission order, so two
     * refreshes never attach recordings concurrently.
     */
    private void setupCallRecords(PhoneCallDetails[] details,
            ArrayList<String> phoneNums) {
        new SetupCallRecordsAsyncTask(this, details, phoneNums).executeOnExecutor(AsyncTaskExecutors.SERIAL_EXECUTOR);
    }

    /**
     * Attaches recordings to the given details for each query number, refreshes device ordinals,
     * and then pushes the same array to listeners on the main thread.
     */
    public static final class SetupCallRecordsAsyncTask extends
    AsyncTask<Void, Void, Optional<Void>> {
        private final WeakReference<CallLogDetailModel> mModelRef;
        private final PhoneCallDetails[] mDetails;
        private final ArrayList<String> mNumbers;

        public SetupCallRecordsAsyncTask(CallLogDetailModel model,
                PhoneCallDetails[] details, ArrayList<String> numbers) {
            mModelRef = new WeakReference<CallLogDetailModel>(model);
            mDetails = details;
            mNumbers = numbers;
        }

        @Override
        public Optional<Void> doInBackground(Void... params) {
            final CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                Log.info(TAG, "Skipping SetupCallRecordsAsyncTask.doInBackground" + " due to model is invalid.");
                // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so no
                // notification follows once the model is gone.
                cancel(true);
                return Optional.empty();
            }
            // This is the task's own number list, captured at creation, not the model's live
            // mNumbers.
            int size = mNumbers.size();
            for (int i = 0; i < size; i++) {
                model.setupCallRecords(mDetails, mNumbers.get(i), false);
            }
            HiCallContactInfoHelperKt.queryHiCallDeviceOrdinal(model.mContext, model.mUri, mDetails);
            return Optional.empty();
        }

        @Override
        public void onPostExecute(Optional<Void> nothing) {
            super.onPostExecute(nothing);

            final CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                return;
            }
            model.notifyUpdateCallLogsCompleted(mDetails);
        }
    }

    /**
     * Writes recordings into matching detail objects in place. A blank query does nothing; the
     * literal "unknown" matches every non-null detail, and any other query matches details whose
     * number PhoneNumberUtils.compare treats as equal. Each detail must have a non-null number.
     * Example: date 1,000,000 ms and duration 65 s give the window 1,000,000 to 1,065,000.
     */
    private void setupCallRecords(PhoneCallDetails[] details, String phoneNums,
            boolean bg) {
        if ("".equals(phoneNums) || null == phoneNums) {
            return;
        }
        CallRecord callRecord = new CallRecord(mContext, phoneNums);
        callRecord.setup(bg);
        int length = details.length;
        for (int i = 0; i < length; i++) {
            PhoneCallDetails detail = details[i];
            if (detail == null) {
                continue;
            }
            if (PhoneNumberUtils.compare(phoneNums, detail.number.toString())
                    || "unknown".equals(phoneNums)) {
                long start = detail.date;
                // Duration is multiplied as a long because date is a long; 65 s adds 65,000 ms to
                // the start.
                long end = start + detail.duration * MILLISECOND_PER_SECOND;
                detail.mCallRecordItems = callRecord.getCallRecordItems(
                        start, end, phoneNums);
            }
        }
    }

    /**
     * Chooses the query numbers under the mNumbers lock, using "unknown" only for an
     * unknown-number call from the dialer with no numbers, and hands them to the serial task. The
     * array copy is shallow, so recordings written by the task land on the same detail objects
     * listeners already hold.
     */
    private void setupCallRecords(PhoneCallDetails[] details) {

        Log.debug(TAG, "setupCallRecords size=" + details.length);
        ArrayList<String> phoneNums = new ArrayList<>();
        synchronized (mNumbers) {
            if (mNumbers.size() > 0) {
                phoneNums.addAll(mNumbers);
            } else {
                // Without numbers and outside that case the list stays empty, and the task then
                // only refreshes ordinals and notifies.
                if (isEmptyName() && isFromDialer()) {
                    phoneNums.add("unknown");
                }
            }
        }
        PhoneCallDetails[] callRecords = new PhoneCallDetails[details.length];
        System.arraycopy(details, 0, callRecords, 0, details.length);
        setupCallRecords(callRecords, phoneNums);
    }

    /**
     * Deletes one call log row by id, with the id list passed through
     * CommonUtilMethods.getNormalCallId first, and then, if requested, that detail's recording
     * files. Provider failures are only logged, and recording deletion runs whether or not the row
     * delete threw.
     */
    public static final class DeleteSingleCallLogRunnable implements Runnable {
        private WeakReference<Context> mContextRef;

        private PhoneCallDetails mPhoneCallDetails;

        private boolean mIsDeleteRecord;

        private long mId;

        public DeleteSingleCallLogRunnable(Context context, PhoneCallDetails details, boolean deleteRecord, long id) {
            mContextRef = new WeakReference<Context>(context);
            mPhoneCallDetails = details;
            mIsDeleteRecord = deleteRecord;
            mId = id;
        }

        @Override
        public void run() {
            final Context context = mContextRef.get();
            if (context == null) {
                Log.info(TAG, "Skipping DeleteSingleCallLog due to context is NULL.");
                return;
            }
            try {
                StringBuilder ids = new StringBuilder();
                ids.append(mId);
                CommonUtilMethods.getNormalCallId(mContextRef.get(), ids);
                String deleteIds = ids.toString();
                context.getContentResolver().delete(QueryUtil.getCallsContentUri(),
                        "_id IN (" + deleteIds + ")", null);
            } catch (SecurityException e) {
                Log.warn(TAG, "[deleteSingleCallLog] Permission Denial: READ_CALL_LOG permission is required.");
            } catch (Exception e) {
                Log.warn(TAG, "deleteSingleCallLog has unexpected exception");
            }
            if (mIsDeleteRecord) {
                CallRecord.CallRecordItem[] items = mPhoneCallDetails.mCallRecordItems;
                if (items != null && items.length > 0) {
                    for (CallRecord.CallRecordItem item : items) {
                        CallLogDetailHelper.deleteRecordSafely(item.mAbsolutePath);
                    }
                }
            }
        }
    }

    /**
     * The returned array shares its detail objects with the list.
     */
    private PhoneCallDetails[] listToArray(ArrayList<PhoneCallDetails> detailsList) {
        PhoneCallDetails[] details = new PhoneCallDetails[detailsList.size()];
        detailsList.toArray(details);
        return details;
    }

    /**
     * Only result sets smaller than BATCH are flushed here; larger ones were already pushed in
     * batches by parseCursor, and the full list reaches listeners through onPostExecute.
     */
    private void parseBatch(ArrayList<PhoneCallDetails> details) {
        if (details.size() < BATCH) {
            parseBatchDetails(details);
            notifyUpdateCallLogsCompleted(listToArray(details));
        }
    }

    /**
     * Attaches recordings to the rows collected so far for every query number, in background mode.
     * Because listToArray shares the objects, the list sees the results too. Lists over 120 rows
     * are skipped: batches at 20 and 120 rows are processed, one at 220 is not.
     */
    private void parseBatchDetails(ArrayList<PhoneCallDetails> details) {
        if (details.size() > BATCH + BATCH_CONTINUE) {
            return;
        }
        PhoneCallDetails[] modelDetails = listToArray(details);
        synchronized (mNumbers) {
            int numberCount = mNumbers.size();
            for (int i = 0; i < numberCount; i++) {
                setupCallRecords(modelDetails, mNumbers.get(i), true);
            }
        }
    }

    /**
     * Reads rows into details and stops as soon as the cursor's count differs from the count
     * captured before. With custom number matching off, every row is kept as read and only
     * parseBatch flushes. With it on, a row is kept once if it matches any query number and has a
     * readable id, and listeners get snapshots after 20 matches and then every 100: 250 matches
     * flush at 20, 120 and 220.
     */
    private void parseCursor(Cursor cursor, int count, ArrayList<PhoneCallDetails> details,
                             ArrayList<String> phoneNumbers) {
        boolean isFromYellowPage = YellowPageContactUtil.isYellowPageUri(mUri);
        boolean isInterrupted = true;
        int phoneutAlreadyLoopTimes = 0;
        while (cursor.moveToNext() && count == cursor.getCount()) {
            if (!CommonConstants.IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED) {
                PhoneCallDetails pcd = mCallLogDetailHelper.getPhoneCallDetailsForUri(cursor, mPhoneNumberHelper);
                details.add(pcd);
                phoneutAlreadyLoopTimes++;
            } else {
                // Columns 10, 2 and 4 are read as name, number and country ISO, with "" as the
                // fallback for each.
                String name = CursorHelperKt.getStringSafely(cursor, 10, "");
                String number = CursorHelperKt.getStringSafely(cursor, 2, "");
                String countryIso = CursorHelperKt.getStringSafely(cursor, 4, "");
                // For a yellow-page URI, only rows that
                // IsPhoneNetworkRoamingUtils.isChinesePhoneCall accepts are kept.
                if (isFromYellowPage && !IsPhoneNetworkRoamingUtils.isChinesePhoneCall(number, countryIso)) {
                    continue;
                }
                int size = phoneNumbers.size();
                for (int i = 0; i < size; i++) {
                    String phoneNumber = phoneNumbers.get(i);
                    String regionCountryIso = mNumbersCountryIsos.get(phoneNumber);
                    // A row counts only if it matches both by name or number and by the
                    // country-aware number comparison. A row that matches several query numbers is
                    // added only once.
                    if (CommonUtilMethods.equalByNameOrNumber(mName,
                            phoneNumber, name, number)
                            && CommonUtilMethods.compareNumsHw(phoneNumber,
                            regionCountryIso, number, countryIso)){
                        PhoneCallDetails pcd = mCallLogDetailHelper.getPhoneCallDetailsForUri(cursor, mPhoneNumberHelper);
                        // The id comes from the extra _id column buildCursor appended, not from
                        // the helper's own projection.
                        long rowId = CursorHelperKt.getLongSafely(cursor, mIndexCallsId, INVALID_NUM);
                        if (rowId != INVALID_NUM) {
                            pcd.mId = String.valueOf(rowId);
                            details.add(pcd);
                            phoneutAlreadyLoopTimes++;
                            // first batch early, then in larger batches
                            if ((isInterrupted && phoneutAlreadyLoopTimes >= BATCH)
                                || phoneutAlreadyLoopTimes >= BATCH_CONTINUE) {
                                parseBatchDetails(details);
                                notifyUpdateCallLogsCompleted(listToArray(details));
                                phoneutAlreadyLoopTimes = 0;
                                isInterrupted = false;
                            }
                        }
                        // The break runs after the first matching number whether or not the row
                        // had a usable id, so a row is never tested against further numbers.
                        break;
                    }
                }
            }
        }
        parseBatch(details);
        // The helper's number info cache is cleared once the whole cursor has been read.
        mCallLogDetailHelper.clearNumberInfoCache();
    }

    /**
     * Deletes the given call log entries and, if requested, their recordings.
     */
    public final class DeleteCallRecordRunnable implements Runnable {
        private WeakReference<Context> mContextRef;

        private StringBuilder mCallIds;

        private PhoneCallDetails[] mPhoneCallDetails;

        private boolean mIsDeleteRecords;

        public DeleteCallRecordRunnable(Context context,
                                        StringBuilder deleteIds, PhoneCallDetails[] details,
                                        boolean deleteRecord) {
            mContextRef = new WeakReference<Context>(context);
            mCallIds = deleteIds;
            mPhoneCallDetails = details;
            mIsDeleteRecords = deleteRecord;
        }

        @Override
        public void run() {
            if (mContextRef.get() == null) {
                Log.info(TAG, "Skipping DeleteCallRecordRunnable" + " due to context is NULL.");
                return;
            }
            try {
                mContext.getContentResolver().delete(
                        QueryUtil.getCallsContentUri(),
                        "_id IN (" + mCallIds + ")", null);
            } catch (SecurityException e) {
                Log.warn(TAG, "[deleteAllCallLogs] Permission Denial: READ_CALL_LOG permission is required.");
            } catch (Exception e) {
                Log.warn(TAG, "deleteAllCallLogs has unexpected exception");
            }
            deleteCallRecord(mPhoneCallDetails, mIsDeleteRecords);
        }

        /**
         * Recordings are removed only when isDeleteRecords is set; null details or details without
         * items are passed over.
         */
        private void deleteCallRecord(PhoneCallDetails[] details,
                                      boolean isDeleteRecords) {
            for (PhoneCallDetails pcd : details) {
                if (pcd != null && isDeleteRecords) {
                    CallRecord.CallRecordItem[] items = pcd.mCallRecordItems;
                    if (items != null && items.length > 0) {
                        for (int j = 0; j < items.length; j++) {
                            CallLogDetailHelper.deleteRecordSafely(items[j].mAbsolutePath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns one device entity into a Bundle or returns empty. It is rejected if null, numberless,
     * of an unsupported type, offline, or if its profile has no bit in ALLOWED_PROFILE_MASK. The
     * profile int computed here is also stored under device_profile.
     */
    private Optional<Bundle> getDeviceInfo(ParcelLocalDeviceEntity deviceEntity) {
        if (deviceEntity == null || TextUtils.isEmpty(deviceEntity.getPhoneNumber())
                || !isDeviceSupported(deviceEntity.getDeviceType())) {
            return Optional.empty();
        }
        if (!deviceEntity.getDeviceStatus()) {
            // ignore offline device
            return Optional.empty();
        }
        int profile = UtilsKt.getProfileInt(deviceEntity.getProfileObj());
        if ((profile & ALLOWED_PROFILE_MASK) == 0) {
            return Optional.empty();
        }
        // add device info
        Bundle deviceBundle = new Bundle();
        deviceBundle.putString("number_key", deviceEntity.getPhoneNumber());
        deviceBundle.putInt("device_type", deviceEntity.getDeviceType());
        deviceBundle.putBoolean("is_private", deviceEntity.isPrivate());
        deviceBundle.putString("communication_id", deviceEntity.getDeviceComId());
        deviceBundle.putInt("device_profile", profile);
        deviceBundle.putString("account_id", deviceEntity.getDeviceId());

        // Defaults to 0 when the profile object or its message-service value is missing.
        long getSupportMessageService = 0;
        if (deviceEntity.getProfileObj() != null && deviceEntity.getProfileObj().getSupportMessageService() != null) {
            getSupportMessageService = deviceEntity.getProfileObj().getSupportMessageService();
        }
        deviceBundle.putLong("support_message_service", getSupportMessageService);
        deviceBundle.putString("sdk_version", deviceEntity.getSdkVersion());

        // Nick name may be empty or the default one; fall back to the device model
        String defaultNickName = mContext.getString(R.string.default_device_nickname);
        String deviceName = !TextUtils.isEmpty(deviceEntity.getNickName()) && !defaultNickName.equals(
                deviceEntity.getNickName()
        )
                ? deviceEntity.getNickName()
                : deviceEntity.getDeviceModel();
        deviceBundle.putString("device_name", deviceName);
        return Optional.of(deviceBundle);
    }

    /**
     * Only an unknown-number call opened from the dialer gets rows here; everything else yields an
     * empty array. Ids come from getCallLogIdsForUnknowNumber, and the rows are reloaded with the
     * full projection, newest first, excluding type 6. Any exception is logged and produces an
     * empty array.
     */
    private PhoneCallDetails[] getCallLogForUnknownNumber() {
        long[] ids = null;
        if (isEmptyName() && isFromDialer()) {
            ids = getCallLogIdsForUnknowNumber();
        }
        if (ids == null || ids.length == 0) {
            return new PhoneCallDetails[0];
        }
        // Ids are joined with commas into an "_id IN (...)" list; they are longs, so no escaping
        // is needed.
        StringBuilder where = new StringBuilder();
        for (long id : ids) {
            if (where.length() != 0) {
                where.append(",");
            }
            where.append(id);
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(),
                CallLogDetailHelper.getCallLogProjection(mContext),
                "_id IN (" + where + ") AND (type <> 6)",
                null, "date DESC");
            if (cursor == null) {
                return new PhoneCallDetails[0];
            }
            // The count is taken before any wrapping and sizes the result array.
            int count = cursor.getCount();
            if (!QueryUtil.isContainColumn(cursor.getColumnNames(), "subscription")) {
                cursor = new ExtendedSubscriptionCursor(cursor);
            }
            List<PhoneCallDetails> details = new ArrayList<>(count);
            while (cursor.moveToNext()) {
                PhoneCallDetails detail =
                        mCallLogDetailHelper.getPhoneCallDetailsForUri(cursor, mPhoneNumberHelper);
                details.add(detail);
            }
            // Cleared after all rows are read, matching what parseCursor does.
            mCallLogDetailHelper.clearNumberInfoCache();
            PhoneCallDetails[] result = new PhoneCallDetails[count];
            details.toArray(result);
            return result;
        } catch (SecurityException e) {
            Log.warn(TAG, "[getCallLogForUnknownNumber] Permission Denial: READ_CALL_LOG permission is required.");
        } catch (IllegalArgumentException e) {
            Log.warn(TAG, "invalid URI starting call details");
        } catch (Exception e) {
            Log.warn(TAG, "getCallLogForUnknownNumber has unexpected exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return new PhoneCallDetails[0];
    }

    /**
     * For each non-empty number it SQL-escapes the value and strips the outer quotes, so "12'3"
     * becomes "12''3". Each distinct query number adds one "PHONE_NUMBERS_EQUAL(number, ?) OR "
     * term, so the terms always equal followingNumberArr in count and order. retArr collects the
     * distinct escaped numbers that later replace mNumbers.
     */
    private void buildList(StringBuilder questionMark, ArrayList<String> retArr, ArrayList<String> followingNumberArr) {
        String yellowNumber = this.mYellowNumber;
        ArrayList<String> phoneUtils;
        synchronized (mNumbers) {
            phoneUtils = new ArrayList<>();
            phoneUtils.addAll(mNumbers);
        }
        int size = phoneUtils.size();
        // Requires the China area and a yellow number made of a leading 0, two or three digits,
        // one of the characters 1, comma or 9, then four digits; "02112345" qualifies.
        boolean isSenderNumberValid = EmuiFeatureManager.isChinaArea()
                && !TextUtils.isEmpty(yellowNumber)
                && yellowNumber.matches("^0\\d{2,3}[1,9]\\d{4}$");
        for (int i = 0; i < size; i++) {
            String detailNumber = phoneUtils.get(i);
            if (TextUtils.isEmpty(detailNumber)) {
                continue;
            }

            String tempNumber = DatabaseUtils.sqlEscapeString(phoneUtils.get(i));
            tempNumber = (tempNumber.length() > 1) ? tempNumber.substring(1, tempNumber.length() - 1) : tempNumber;
            String followingNumber = PhoneNumberHelper.getQueryCallNumber(tempNumber);

            // matches() needs the whole query number to be one such character plus four digits.
            // With yellow number "02112345" and query "12345", both the query and the stored
            // number become the full yellow number.
            if (isSenderNumberValid && yellowNumber.contains(followingNumber)
                && followingNumber.matches("[1,9]\\d{4}$")) {
                followingNumber = PhoneNumberHelper.getQueryCallNumber(yellowNumber);
                tempNumber = yellowNumber;
            }

            // For MeeTime yellow-page contacts or calls, both values are replaced by the formatted
            // form, overriding the step above.
            if (YellowPageMeetimeUtil.isYellowPageMeetime(!TextUtils.isEmpty(mYellowNumber),
                    mDeviceType, mYellowNumber)
                    || YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(mCallTypeFeatures, mYellowNumber)) {
                String formatNumber = YellowPageMeetimeUtil.formatNumber(tempNumber);
                tempNumber = formatNumber;
                followingNumber = formatNumber;
            }

            if (!followingNumberArr.contains(followingNumber)) {
                followingNumberArr.add(followingNumber);
                questionMark.append("PHONE_NUMBERS_EQUAL(number, ?)").append(
                    STR_OR);
            }

            if (!retArr.contains(tempNumber)) {
                retArr.add(tempNumber);
            }
        }
    }

    /**
     * Query the call log with the built condition.
     *
     * @param questionMark      query condition, ending with " OR "
     * @param followingNumbers  the selection arguments
     */
    private Cursor buildCursor(StringBuilder questionMark, String[] followingNumbers) {
        String selectionWithoutEndingOr = questionMark.length() > STR_OR.length()
            ? questionMark.delete(questionMark.length() - STR_OR.length(),
            questionMark.length()).toString() : null;
        String[] originalCallLogProjection = CallLogDetailHelper.getCallLogProjection(mContext);
        String[] projection = new String[originalCallLogProjection.length + 1];

        System.arraycopy(originalCallLogProjection, 0, projection, 0, originalCallLogProjection.length);

        // Set the last element with the column we want
        projection[originalCallLogProjection.length] = "_id";
        // Records where the appended _id column sits so that parseCursor can read row ids.
        mIndexCallsId = originalCallLogProjection.length;

        StringBuilder selection = new StringBuilder();
        selection.append("(")
            .append(selectionWithoutEndingOr)
            .append(") AND deleted = 0 AND ")
            .append("type")
            .append(" <> ")
            .append(6);
        List<String> followingNumberList = new ArrayList<String>(Arrays.asList(followingNumbers));

        if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            selection.append(" AND _id IN ( SELECT _id FROM (SELECT _id,date,max(room_id) FROM calls GROUP by date ))");
        }
        String[] newArr = new String[followingNumberList.size()];
        followingNumberList.toArray(newArr);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                QueryUtil.getCallsContentUri(), projection, selection.toString(), newArr,
                "date DESC");
            Log.info(TAG, "getCallLogForNumber,query cursor count=" + (cursor == null ? -1 : cursor.getCount()));
        } catch (SecurityException e) {
            Log.warn(TAG, "[getCallLogForNumber] Permission Denial: READ_CALL_LOG permission is required.");
        } catch (Exception e) {
            Log.warn(TAG, "getCallLogForNumber has unexpected exception");
        }
        return cursor;
    }

    /**
     * Collects the ids of all calls with the stored presentation, excluding type 6, newest first.
     * If nothing was collected because the query found no rows or failed with a non-security
     * error, the URI's last path segment is used as a single id. A SecurityException or an
     * unparsable segment gives an empty array; with no rows and no URI the result is null.
     */
    private long[] getCallLogIdsForUnknowNumber() {
        long[] ids = null;
        Cursor cs = null;
        try {
            int count = 0;
            cs = mContext.getContentResolver().query(
                QueryUtil.getCallsContentUri(), new String[] { "_id", "presentation"},
                "presentation=? AND (type <> 6)",
                new String[] { String.valueOf(mPresentation) },
                "date DESC");
            count = (cs != null) ? cs.getCount() : 0;
            if (count > 0) {
                List<Long> idList = new ArrayList<Long>(count);
                long id = -1;
                while (cs.moveToNext()) {
                    id = CursorHelperKt.getLongSafely(cs, 0, INVALID_NUM);
                    if (id != INVALID_NUM) {
                        idList.add(id);
                    }
                }
                // If rows existed but none had a readable id, this is an empty array, not null, so
                // the URI fallback is skipped.
                ids = new long[idList.size()];
                int i = 0;
                for (Long li : idList) {
                    ids[i++] = li;
                }
            }
        } catch (SecurityException e) {
            Log.warn(TAG, "[getCallLogIdsForUnknownNumber] Permission Denial: READ_CALL_LOG permission is required.");
            return new long[] {};
        } catch (Exception e) {
            Log.warn(TAG, "getCallLogIdsForUnknownNumber has unexpected exception");
        } finally {
            CloseUtils.closeQuietly(cs);
        }
        if (ids == null && mUri != null) {
            try {
                ids = new long[] { Long.parseLong(mUri.getLastPathSegment()) };
            } catch (NumberFormatException e) {
                Log.error(TAG, "getCallLogIdsForUnknowNumber: parse uri lastPathSegment to long error.");
                return new long[] {};
            }
        }
        return ids;
    }

    /**
     * Listeners are called while the lock is held and on the calling thread: a background thread
     * when parseCursor flushes, the main thread from onPostExecute.
     */
    private void notifyUpdateCallLogsCompleted(PhoneCallDetails[] details) {
        synchronized (mUpdateCallLogsListenerLocker) {
            if (null == mUpdateCallLogsListeners || mUpdateCallLogsListeners.isEmpty()) {
                return;
            }
            Log.info(TAG, "notifyUpdateCallLogsCompleted size="
                    + (details == null ? 0 : details.length));
            for (UpdateCallLogsListener listener : mUpdateCallLogsListeners) {
                listener.onUpdateCallLogsCompleted(details);
            }
        }
    }

    /**
     * Builds the query under mObject, rewrites mNumbers to the normalized numbers, queries, and
     * filters the rows. An empty array is returned when the query fails or finds no rows. Partial
     * results reach listeners during parseCursor, before this returns.
     */
    public PhoneCallDetails[] getCallLogForNumber() {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> retArr = new ArrayList<>();
        ArrayList<String> followingArr = new ArrayList<>();
        String[] followingNumbers = null;
        synchronized (mObject) {
            buildList(builder, retArr, followingArr);
            followingNumbers = new String[followingArr.size()];
            followingArr.toArray(followingNumbers);
            synchronized (mNumbers) {
                mNumbers.clear();
                mNumbers.addAll(retArr);
            }
        }
        Cursor cursor = buildCursor(builder, followingNumbers);
        if (cursor == null) {
            return new PhoneCallDetails[0];
        }
        try {
            if (!QueryUtil.isContainColumn(cursor.getColumnNames(), "subscription")) {
                cursor = new ExtendedSubscriptionCursor(cursor);
            }
            int count = cursor.getCount();
            if (count > 0) {
                ArrayList<PhoneCallDetails> phoneUtils = new ArrayList<>();
                int connected = retArr.size();
                for (int i = 0; i < connected; i++) {
                    String phoneNum = retArr.get(i);
                    // Numbers normalized by buildList may be new keys, so their region ISO is
                    // looked up here and cached for parseCursor.
                    if (!mNumbersCountryIsos.containsKey(phoneNum)) {
                        String regionCountryIso = String.valueOf(CommonUtilMethods
                                .getCountryIsoFromDbNumberHw(phoneNum).orElse(null));
                        mNumbersCountryIsos.put(phoneNum, regionCountryIso);
                    }
                }

                ArrayList<String> queryNumberArray = new ArrayList<>();
                // parseCursor compares rows against this derived list, not retArr directly.
                PhoneNumberHelper.getQueryCallLogNumberList(retArr, mNumbersCountryIsos, queryNumberArray);
                parseCursor(cursor, count, phoneUtils, queryNumberArray);
                Log.info(TAG, "getCallLogForNumber end");
                return listToArray(phoneUtils);
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return new PhoneCallDetails[0];
    }

    @Override
    public void setUpdateCallLogsListener(UpdateCallLogsListener listener) {
        synchronized (mUpdateCallLogsListenerLocker) {
            if (listener != null) {
                mUpdateCallLogsListeners.add(listener);
            }
        }
    }

    @Override
    public Optional<Bundle> getMyDefaultDeviceInfo() {
        if (mContext == null) {
            return Optional.empty();
        }
        ParcelLocalDeviceEntity entity = new ParcelLocalDeviceEntity();

        entity.setDeviceComId(SharedPreferencesUtils.getDeviceCommunicationID(mContext));
        entity.setPhoneNumber(SharedPreferencesUtils.getPhoneNumber(mContext));
        entity.setDeviceId(SharedPreferencesUtils.getHmsInfo(mContext));
        int deviceType = HiSharedPreferencesUtils.getDeviceType();
        entity.setDeviceType(deviceType);
        entity.setNickName(HiSharedPreferencesUtils.getMtNickName(mContext));
        entity.setDeviceModel(SharedPreferencesUtils.getDeviceName(mContext));
        entity.setSdkVersion(SharedPreferencesUtils.getString(mContext, "current_device_sdkversion"));
        entity.setProfileObj(HiCallProfileTracker.getInstance(mContext).getSavedHiCallProfile());
        entity.setDeviceStatus(true);
        entity.setPrivate(HiCallUtils.Companion.isDevicePrivate(deviceType));
        return getDeviceInfo(entity);
    }

    @Override
    public ContactDetailEntry.DetailViewEntry buildNoNameDetailEntry(Context context, String number, String voLoc, String logNumber) {
        ContactDetailEntry.DetailViewEntry data = new ContactDetailEntry.DetailViewEntry();
        data.id = 0L;
        data.mimetype = "vnd.android.cursor.item/phone_v2";
        data.isFromNoNameCall = true;
        if (TextUtils.isEmpty(voLoc)) {
            String geoLocation = "";
            if (context != null && !EmuiFeatureManager.isHideUnknownGeo(context)) {
                geoLocation = context.getResources().getString(R.string.numberLocationUnknownLocation2);
            }
            data.typeString = geoLocation;
        } else {
            data.typeString = voLoc;
        }
        data.data = number;
        Log.debug(TAG, "bindHeaderDataWithOnlyNumber formatNum");
        if (data.data != null) {
            Log.warn(TAG, "entry.data is null");
            data.intent = CallUtil.getCallIntent(data.data);
        }
        data.isPrimary = false;

        return data;
    }

    public CallLogDetailModel(@NonNull Context context, ShareState state) {
        mContext = context.getApplicationContext();

        mCallLogDetailHelper = CallLogDetailHelper.getInstance(mContext);
        mState = state;
        mPhoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
        mDiscardOldestExecutor = AsyncTaskExecutors.createThreadPoolExecutorDiscardOldestPolicy();
        mAsyncTaskExecutor = AsyncTaskExecutors.createThreadPoolExecutor();
    }
}

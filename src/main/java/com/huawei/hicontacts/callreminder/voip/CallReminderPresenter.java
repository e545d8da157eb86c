/*
 * Loads call reminder entries and passes them to the fragment. The constructor starts a loader,
 * which calls refreshView with a cursor. The cursor is turned into entries on a pool thread, then
 * posted to the handler as a profile query message. The handler starts another pool task that
 * fills missing contact profiles from the contacts provider and posts a refresh message. The
 * refresh message shows either the list or the empty state on the fragment. The guide tip's
 * dismissed state is kept in shared preferences, and queryMessageEnable stores a message-enable
 * flag read from a separate content provider.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * CallReminderPresenter implement associate view and model
 */
public class CallReminderPresenter implements CallReminderLoader.LoaderListener, IcallReminderPresenter {
    private static final String TAG = CallReminderPresenter.class.getSimpleName();

    /**
     * Preference key that stays true once the user has dismissed the guide tips.
     */
    private static final String KEY_GUIDE_TIPS_DELETE_STATUS = "key_guide_tips_delete_status";

    /**
     * Bundle key under which the entry list travels inside handler messages.
     */
    private static final String KEY_CALL_REMINDER_LIST = "key_call_reminder_List";

    private static final int MSG_REFRESH_CALL_REMINDER_VIEW = 1;

    private static final int MSG_QUERY_CONTACT_PROFILE = 2;

    private static final long MSG_DELAY_TIME = 50L;

    /**
     * Column positions in SEARCH_PROJECTION: contact id first, then DATA7, which is read as the
     * profile value.
     */
    private static final int CONTACT_ID_INDEX = 0;

    private static final int PROFILE_INDEX = 1;

    private static final String[] SEARCH_PROJECTION = new String[] {
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DATA7
    };

    private IcallReminderFragment mIcallReminderFragment;

    private IcallReminderModel mIcallReminderModel;

    private CallReminderHandler mHandler;

    private CallReminderLoader mLoader;

    private Context mContext;

    public CallReminderPresenter(@NonNull CallReminderFragment fragment) {
        mIcallReminderFragment = fragment;
        mContext = fragment.getContext();
        mIcallReminderModel = new CallReminderModel();
        // The handler is created with no explicit looper, so it binds to the looper of the thread
        // that builds the presenter. The fragment callbacks run there.
        mHandler = new CallReminderHandler(mIcallReminderFragment);
        mLoader = new CallReminderLoader(mContext, this);
        mLoader.startLoading(fragment);
    }

    @Override
    public void refreshView(Cursor data) {
        // moveToFirst() also rejects an empty cursor. All three cases post a refresh with no list,
        // which leads to the empty view.
        if (data == null || data.isClosed() || !data.moveToFirst()) {
            sendRefreshViewMessage(null, MSG_REFRESH_CALL_REMINDER_VIEW, MSG_DELAY_TIME);
            Log.warn(TAG, "refreshView cursor is null or has been closed");
            return;
        }
        // Reading the cursor into entries runs on the pool thread so that the handler's thread is
        // not blocked. The result goes back through the handler.
        ContactsThreadPool.getInstance().execute(() -> {
            ArrayList<CallReminderEntry> entries = mIcallReminderModel.getCallReminderEntrys(data);
            if (entries == null || entries.isEmpty()) {
                Log.warn(TAG, "refreshView getCallReminderEntrys is null or empty");
                sendRefreshViewMessage(null, MSG_REFRESH_CALL_REMINDER_VIEW, MSG_DELAY_TIME);
                return;
            }
            sendRefreshViewMessage(entries, MSG_QUERY_CONTACT_PROFILE, MSG_DELAY_TIME);
        });
    }

    @Override
    public void setGuideTipsListener() {
        // Persisting the flag first means that later calls to showViews keep the tips hidden.
        SharedPreferencesUtils.put(mContext, KEY_GUIDE_TIPS_DELETE_STATUS, true);
        mIcallReminderFragment.setGuideTipsVisibility(View.GONE);
        HiAnalyticsHelper.report(6604);
    }

    @Override
    public void showViews() {
        // Tips stay visible until setGuideTipsListener has stored the dismissed flag.
        boolean isDeleted = SharedPreferencesUtils.getBoolean(mContext, KEY_GUIDE_TIPS_DELETE_STATUS);
        mIcallReminderFragment.setGuideTipsVisibility(isDeleted ? View.GONE : View.VISIBLE);
    }

    private void fillEntryProfile(ArrayList<CallReminderEntry> entryList) {
        // Gathers each distinct contact id that still needs a profile. Ids must be positive, have
        // no profile yet, not belong to the own device and have a device type that HiCallUtils
        // reports as private. Duplicates are skipped by the contains check.
        Vector<Long> contactIds = new Vector<>();
        for (CallReminderEntry entry : entryList) {
            if (entry.getContactId() > 0
                    && entry.getProfile() <= 0
                    && !entry.isSelfDevice()
                    && HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())
                    && !contactIds.contains(entry.getContactId())) {
                contactIds.add(entry.getContactId());
            }
        }
        if (contactIds.isEmpty()) {
            return;
        }
        Map<Long, Integer> resultMap = queryProfileFromContactDb(contactIds);
        if (resultMap.isEmpty()) {
            Log.warn(TAG, "showCallReminderLogs resultMap is empty");
            return;
        }
        // Writes the queried profile onto every entry with a matching contact id. Entries whose id
        // is absent from the map keep their current profile.
        for (CallReminderEntry entry : entryList) {
            for (Map.Entry<Long, Integer> tempEntry : resultMap.entrySet()) {
                if (tempEntry.getKey() != null &&
                        tempEntry.getKey().equals(entry.getContactId())) {
                    entry.setProfile(tempEntry.getValue());
                }
            }
        }
    }

    private Map<Long, Integer> queryProfileFromContactDb(Vector<Long> contactIds) {
        // Builds a selection for hicall_device rows whose data5 is one of the listed values,
        // restricted to the given contact ids. For example, ids [7, 9] produce "contact_id in
        // (?,?)" with the arguments "7" and "9".
        StringBuilder sb = new StringBuilder(ContactsContract.CommonDataKinds.Phone.MIMETYPE);
        sb.append("='vnd.huawei.cursor.item/hicall_device' and data5 in (1,2,5,6) and ")
                .append(ContactsContract.CommonDataKinds.Phone.CONTACT_ID).append(" in (");
        List<String> selectArgs = new ArrayList<>();
        for (Long contactId : contactIds) {
            if (selectArgs.isEmpty()) {
                sb.append("?");
            } else {
                sb.append(",?");
            }
            selectArgs.add(String.valueOf(contactId));
        }
        sb.append(")");
        Log.info(TAG, "queryPhoneInfoFromContactDb selectArgs size=" + selectArgs.size());
        Map<Long, Integer> resultMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    SEARCH_PROJECTION,
                    sb.toString(),
                    selectArgs.toArray(new String[]{}), null);
            if (cursor == null || !cursor.moveToFirst()) {
                Log.error(TAG, "queryPhoneInfoFromContactDb cursor is null");
                return resultMap;
            }
            do {
                long contactIdLong = CursorHelperKt.getLongSafely(cursor, CONTACT_ID_INDEX, 0L);
                int profile = CursorHelperKt.getIntSafely(cursor, PROFILE_INDEX, 0);
                // A contact can have several matching rows, so their profile values are OR-ed
                // together. For example, rows with 1 and 2 store 3.
                if (resultMap.containsKey(contactIdLong)) {
                    int profileRecord = resultMap.get(contactIdLong);
                    profile |= profileRecord;
                }
                resultMap.put(contactIdLong, profile);
            } while (cursor.moveToNext());
        } catch (SQLiteException e) {
            Log.error(TAG, "queryPhoneInfoFromContactDb fail.");
        } catch (Exception e) {
            Log.warn(TAG, "queryPhoneInfoFromContactDb has unexpected exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultMap;
    }

    private void sendRefreshViewMessage(ArrayList<CallReminderEntry> entryList, int messageId, long delayTime) {
        // Dropping any pending message with the same id means that only the most recent list of
        // each kind reaches the handler.
        if (mHandler.hasMessages(messageId)) {
            mHandler.removeMessages(messageId);
        }
        Message msg = mHandler.obtainMessage();
        msg.what = messageId;
        // Without a list, the message goes out with no entries. The handler then reads nothing and
        // shows the empty state.
        if (entryList == null || entryList.isEmpty() || msg.getData() == null) {
            Log.warn(TAG, "sendRefreshViewMessage entrys is null or empty");
            mHandler.sendMessageDelayed(msg, delayTime);
            return;
        }
        msg.getData().putParcelableArrayList(KEY_CALL_REMINDER_LIST, entryList);
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * Reads the message-enable column from the hicall status provider and stores it as a boolean.
     * If there is no row, the stored state is left unchanged.
     */
    public void queryMessageEnable() {
        if (mContext == null) {
            Log.warn(TAG, "queryMessageEnable mContext is null");
            return;
        }
        String HICALL_URI = "content://com.huawei.hwvoipservice.hicall";
        Uri messageEnableUri = Uri.parse(HICALL_URI).buildUpon().appendPath("caas_hicall_status").build();
        String HICALL_ENABLE_MESSAGE = "hicall_enable_message";
        String[] hicallColumns = {
                HICALL_ENABLE_MESSAGE
        };
        final int STATUS_ENABLE = 1;
        final int HICALL_ENABLE_MESSAGE_INDEX = 0;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(messageEnableUri, hicallColumns, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Log.warn(TAG, "queryMessageEnable cursor is null");
                return;
            }
            // When the column value cannot be read, it defaults to enabled.
            int enableState = CursorHelperKt.getIntSafely(cursor, HICALL_ENABLE_MESSAGE_INDEX, STATUS_ENABLE);
            boolean enableStatus = enableState == STATUS_ENABLE;
            SharedPreferencesUtils.putMessageEnableState(mContext, enableStatus);
        } catch (SQLiteException e) {
            Log.warn(TAG, "queryMessageEnable hicall_enable_message failed");
        } catch (Exception e) {
            Log.warn(TAG, "queryMessageEnable has unexpected exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * CallReminderHandler
     */
    public class CallReminderHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are pending. A refresh
         * that arrives after that is dropped.
         */
        private WeakReference<IcallReminderFragment> mWeakRefFragment;

        public CallReminderHandler(IcallReminderFragment fragment) {
            mWeakRefFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_CALL_REMINDER_VIEW:
                    handleRefreshViewMessage(msg);
                    break;
                case MSG_QUERY_CONTACT_PROFILE:
                    handleQueryContactsProfile(msg);
                    break;
                default:
                    Log.warn(TAG, "handleMessage message id is not support");
                    break;
            }
        }

        private void handleRefreshViewMessage(Message msg) {
            IcallReminderFragment fragment = mWeakRefFragment.get();
            if (fragment == null) {
                Log.warn(TAG, "handleRefreshViewMessage fragment is null");
                return;
            }
            // A message with no list gives null here, which selects the empty view.
            ArrayList<CallReminderEntry> entryList = BundleHelper.getParcelableArrayList(
                    msg.getData(), KEY_CALL_REMINDER_LIST);
            if (entryList == null || entryList.isEmpty()) {
                fragment.showCallReminderEmpty();
            } else {
                fragment.showCallReminderLogs(entryList);
            }
        }

        /**
         * Profile lookup queries the contacts provider, so it runs on the pool. The filled list
         * then comes back as a refresh message with no delay. This path does not check whether the
         * fragment still exists.
         */
        private void handleQueryContactsProfile(Message msg) {
            ArrayList<CallReminderEntry> entryList = BundleHelper.getParcelableArrayList(
                    msg.getData(), KEY_CALL_REMINDER_LIST);
            if (entryList == null || entryList.isEmpty()) {
                Log.warn(TAG, "handleQueryContactsProfile entrys is null or empty");
                sendRefreshViewMessage(null, MSG_REFRESH_CALL_REMINDER_VIEW, 0L);
                return;
            }
            ContactsThreadPool.getInstance().execute(() -> {
                fillEntryProfile(entryList);
                sendRefreshViewMessage(entryList, MSG_REFRESH_CALL_REMINDER_VIEW, 0L);
            });
        }
    }
}

/*
 * Runs one lookup of the devices registered to a phone number and reports the result on the main
 * thread. startQueryHiCallDevices stores the number, creates a new reply handler for each search
 * and schedules a timeout message that carries the number. A reply that reaches the latest reply
 * handler goes through onMessage, which cancels the timeout, groups the devices in the reply
 * bundle by account in toParams and hands the rows to the callback. A timeout reaches the callback
 * only if its number is still the current search. onDestroy drops pending timeouts and the
 * callback, so anything that arrives later reaches no one.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches MeeTime for a phone number that is not a contact: asks the device manager service for
 * the MeeTime devices registered to the number and hands the answer on as one list row per
 * account. A search that gets no answer within 20 seconds ends with a timeout.
 */
public class HiCallContactOnlineSearchHelper {
    private static final String TAG = "HiCallContactOnlineSearchHelper";
    /** Reply of the device manager service with the devices of the numbers. */
    private static final int MSG_RESULT_GET_DEVICE_LIST = 6002;
    /**
     * Sent only to mHandler, with the searched number as obj, so a stale timeout can be told apart
     * from the current one.
     */
    private static final int MSG_SEARCH_TIMEOUT = 1;
    private static final long SEARCH_TIMEOUT_MILLIS = 20000L;
    /**
     * Keys read from the reply: the first names the device list in the reply's data bundle, and
     * the rest name fields in each device's bundle.
     */
    private static final String KEY_DEVICE_LIST = "device_list";
    private static final String KEY_NUMBER = "number_key";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_IS_PRIVATE = "is_private";
    private static final String KEY_COMMUNICATION_ID = "communication_id";
    private static final String KEY_DEVICE_PROFILE = "device_profile";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_MESSAGE_SERVICE = "support_message_service";
    private static final String KEY_REGISTER_TIME = "register_time";
    /** Match type and mime type id that the search rows of an online result carry. */
    private static final int MATCH_TYPE_ONLINE = 48;
    private static final int MIMETYPE_ID_PHONE = 2;

    /**
     * Holds the timeout messages; running on the main looper means onMessage and the callbacks
     * always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    /**
     * Only replies that reach this exact handler are used; a handler from an earlier search fails
     * the identity check and its reply is dropped.
     */
    private Handler mQueryHandler;
    private OnlineSearchCallback mCallback;
    /**
     * Read both to match timeouts to their search and as the search string passed to the callback.
     */
    private String mSearchNumber;

    /**
     * Told the rows found for a number, or that the search timed out.
     */
    public interface OnlineSearchCallback {
        void onSearchResult(List<HiCallContactListItemParam> params, String searchString);

        void onSearchTimeout(List<HiCallContactListItemParam> params, String searchString);
    }

    public void setOnlineSearchCallback(OnlineSearchCallback callback) {
        mCallback = callback;
    }

    /**
     * Starts the search for the number; an earlier search's answer is ignored from now on.
     */
    public void startQueryHiCallDevices(Context context, String number) {
        // Null context or an empty number does nothing, and any earlier search keeps running with
        // its own timeout.
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        mSearchNumber = number;
        // Cancels the earlier search's timeout so it cannot fire for the new one.
        mHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        Handler queryHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Compares identity with the latest handler. Once a newer search replaces
                // mQueryHandler, this handler drops whatever reply it still gets.
                if (this == mQueryHandler) {
                    onMessage(msg);
                }
            }
        };
        mQueryHandler = queryHandler;
        HiCallUtils.Companion.queryHiCallDevice(context, number, queryHandler);
        // The number travels in obj so onMessage can ignore a timeout that belongs to an earlier
        // number.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEARCH_TIMEOUT, number), SEARCH_TIMEOUT_MILLIS);
    }

    /**
     * Stops waiting and forgets the callback.
     */
    public void onDestroy() {
        // Removes only mHandler's messages; a late reply to the query handler still reaches
        // onMessage but finds no callback.
        mHandler.removeCallbacksAndMessages(null);
        mCallback = null;
        mSearchNumber = null;
    }

    private void onMessage(Message msg) {
        if (msg.what == MSG_SEARCH_TIMEOUT) {
            Log.info(TAG, "online search timed out");
            // A timeout for a number that is no longer searched is ignored; otherwise the callback
            // gets an empty list.
            if (mCallback != null && TextUtils.equals((String) msg.obj, mSearchNumber)) {
                mCallback.onSearchTimeout(new ArrayList<>(), mSearchNumber);
            }
            return;
        }
        if (msg.what != MSG_RESULT_GET_DEVICE_LIST) {
            return;
        }
        // The reply cancels the pending timeout, so a search that is answered in time does not
        // also report a timeout.
        mHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        if (mCallback != null) {
            mCallback.onSearchResult(toParams(msg.getData()), mSearchNumber);
        }
    }

    /** One row per account, with the account's devices. */
    private static List<HiCallContactListItemParam> toParams(Bundle data) {
        List<HiCallContactListItemParam> params = new ArrayList<>();
        // A missing bundle or a missing device list gives an empty list, not null.
        ArrayList<Parcelable> devices = data == null ? null : data.getParcelableArrayList(KEY_DEVICE_LIST);
        if (devices == null) {
            return params;
        }
        // A LinkedHashMap keeps the accounts in the order they first appear in the reply, so the
        // rows come out in that order. Devices with no account id all fall into the "" group.
        Map<String, List<Bundle>> byAccount = new LinkedHashMap<>();
        for (Parcelable parcelable : devices) {
            // Entries that are not Bundles are skipped.
            if (parcelable instanceof Bundle) {
                Bundle device = (Bundle) parcelable;
                String accountId = device.getString(KEY_ACCOUNT_ID, "");
                byAccount.computeIfAbsent(accountId, key -> new ArrayList<>()).add(device);
            }
        }
        for (Map.Entry<String, List<Bundle>> entry : byAccount.entrySet()) {
            Map<String, String> numbers = new HashMap<>();
            List<HiCallDeviceData> deviceList = new ArrayList<>();
            int profiles = 0;
            boolean isSupportMessage = false;
            for (Bundle device : entry.getValue()) {
                String number = device.getString(KEY_NUMBER, "");
                String comId = device.getString(KEY_COMMUNICATION_ID, "");
                int profile = device.getInt(KEY_DEVICE_PROFILE, 0);
                long messageService = device.getLong(KEY_MESSAGE_SERVICE, 0L);
                // Keyed by communication id, so if two devices share an id, the one that comes
                // later wins.
                numbers.put(comId, number);
                // The account's profile is the bitwise OR of its devices' profiles; for example, 1
                // and 4 give 5.
                profiles |= profile;
                // The account supports messages if any of its devices reports a non-zero message
                // service value.
                isSupportMessage |= messageService != 0L;
                deviceList.add(new HiCallDeviceData(number, null, comId, device.getInt(KEY_DEVICE_TYPE, 0),
                        device.getBoolean(KEY_IS_PRIVATE, false), profile, messageService, "", "",
                        device.getLong(KEY_REGISTER_TIME, 0L)));
            }
            // One row per account: its key is the account id, it carries the online match type and
            // the phone mime type id, and it holds every device grouped under that account.
            params.add(new HiCallContactListItemParam(entry.getKey(), true, MATCH_TYPE_ONLINE, -1, false, null,
                    MIMETYPE_ID_PHONE, numbers, profiles, 0L, 0L, null, null, null, null, 0, -1, isSupportMessage,
                    null, new HashMap<>(0), deviceList, ""));
        }
        return params;
    }
}

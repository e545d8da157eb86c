/*
 * Watches the profile database and rebuilds the list of the user's call devices from the profile's
 * raw contact data rows. onChange debounces change notices through MyHandler, which calls
 * queryDeviceList; the query runs on ContactsThreadPool and then either records each row's com id
 * and phone number in MyDeviceInfo (include-myself mode) or builds SmartDevice objects, sorts them
 * in filterSmartDevice and passes them to the ObserverListener. When the current device is
 * excluded, setCurrentDeviceId should run before querying, because its ids fill the where args.
 * Unregistering also discards the handler, after which onChange does nothing.
 */
package com.huawei.hicontacts.meetime.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.hap.hicall.profile.ProfileHiCall;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.meetime.model.Policy;
import com.huawei.hicontacts.meetime.model.ProfileEntry;
import com.huawei.hicontacts.meetime.model.SmartDevice;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.MyDeviceInfo;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class ProfileDeviceObserver implements BaseObserver {
    private static final String TAG = ProfileDeviceObserver.class.getSimpleName();

    /**
     * Data directory of the profile's raw contacts; every device query reads from here.
     */
    private static final Uri DEVICE_URI = Uri.withAppendedPath(Profile.CONTENT_URI,
            RawContacts.Data.CONTENT_DIRECTORY);

    private static final int MSG_QUERY_DEVICE_LIST = 1;

    /**
     * Changes that arrive within 200 ms of each other collapse into a single query.
     */
    private static final long MSG_DELAY_TIME = 200;

    /**
     * Used both as the StringBuilder's initial capacity and as the fallback value of column 14 in
     * the capability mask.
     */
    private static final int DEFAULT_LIST_SIZE = 1;

    /**
     * This bit and PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW are ORed into every device's capability
     * mask, whatever the row holds.
     */
    private static final long PROFILE_MASK_SUPPORT_KID_WATCH_HICALL_MESSAGE = 2;

    private static final long PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW = 1;

    private final Context mContext;

    /**
     * Not final: unregisterContentObserver sets it to null, which turns onChange into a no-op for
     * the rest of this object's life.
     */
    private MyHandler mHandler = new MyHandler(this);

    private ObserverListener mObserverListener;

    /**
     * Together with mNewDeviceId, fills the two data13 exclusions when mIsIncludeMyself is false.
     */
    private String mOldDeviceId;

    private String mNewDeviceId;

    /**
     * Picks the query mode: true fills MyDeviceInfo only, false builds SmartDevice objects for the
     * listener.
     */
    private final boolean mIsIncludeMyself;

    /**
     * Set only after a successful add, so a repeat register is skipped and an unregister without a
     * register is skipped.
     */
    private boolean mIsHasRegisterObserver = false;

    public interface ObserverListener {
        /**
         * After query the device list, update the DeviceData
         *
         * @param smartDeviceList Updated device list
         */
        void notifyUpdateDeviceData(List<SmartDevice> smartDeviceList);
    }

    /**
     * Without a listener, the device list built in exclude mode is sorted but delivered to no one.
     */
    public ProfileDeviceObserver(Context context, boolean isIncludeMyself) {
        this.mContext = context;
        this.mIsIncludeMyself = isIncludeMyself;
    }

    public ProfileDeviceObserver(@NonNull Context context, @NonNull ObserverListener listener,
            boolean isIncludeMyself) {
        this.mContext = context;
        this.mObserverListener = listener;
        this.mIsIncludeMyself = isIncludeMyself;
    }

    /**
     * Rebuilds the MyDeviceInfo entries from column 2 (com id) and column 1 (phone number); a null
     * cursor or one without an _ID column returns before clearing, so the earlier entries stay,
     * while an empty cursor clears them and adds nothing.
     */
    private void addDeviceComIdToMyDeviceInfo(Cursor cursor) {
        if (cursor == null) {
            Log.error(TAG, "loadInBackground data is null");
            return;
        }
        Log.info(TAG, "addDeviceComIdToMyDeviceInfo cursor.count:"
                + cursor.getCount());
        if (cursor.getColumnIndex(RawContacts.Data._ID) == -1) {
            Log.error(TAG, "loadInBackground result is invalid");
            return;
        }
        MyDeviceInfo.Companion.getInstance().clearDeviceOrMyself();
        if (cursor.moveToFirst()) {
            do {
                MyDeviceInfo.Companion.getInstance().addDeviceOrMyself(
                        CursorHelperKt.getStringSafely(cursor, 2, ""));
                MyDeviceInfo.Companion.getInstance().addDeviceComIdAndPhoneNumber(
                        CursorHelperKt.getStringSafely(cursor, 2, ""),
                        CursorHelperKt.getStringSafely(cursor, 1, ""));
            } while (cursor.moveToNext());
        }
    }

    /**
     * Non-smart devices come first, sorted by type and then index, followed by smart devices
     * sorted by index. Example: non-smart (type 5, index 1), (type 2, index 3) and smart (index 2)
     * become [type 2/index 3, type 5/index 1, index 2]. An empty input is forwarded unchanged.
     */
    private void filterSmartDevice(List<SmartDevice> smartDevices) {
        if (CollectionHelper.isEmpty(smartDevices)) {
            Log.error(TAG, " filterSmartDevice smartDevices is null");
            if (mObserverListener != null) {
                mObserverListener.notifyUpdateDeviceData(smartDevices);
            }
            return;
        }
        List<SmartDevice> sortedSmartDeviceList = new ArrayList<>();
        List<SmartDevice> rawList = smartDevices.stream()
                .filter(device -> !device.isSmartDevice())
                .sorted(Comparator.comparing(SmartDevice::getDeviceType, Comparator.naturalOrder())
                        .thenComparing(SmartDevice::getDeviceIndex, Comparator.naturalOrder()))
                .collect(Collectors.toList());
        if (!CollectionHelper.isEmpty(rawList)) {
            sortedSmartDeviceList.addAll(rawList);
        }
        List<SmartDevice> smartDeviceList = smartDevices.stream()
                .filter(SmartDevice::isSmartDevice)
                .sorted(Comparator.comparing(SmartDevice::getDeviceIndex, Comparator.naturalOrder()))
                .collect(Collectors.toList());
        if (!CollectionHelper.isEmpty(smartDeviceList)) {
            sortedSmartDeviceList.addAll(smartDeviceList);
        }
        if (mObserverListener != null) {
            mObserverListener.notifyUpdateDeviceData(sortedSmartDeviceList);
        }
    }

    /**
     * Each flag is one bit of profile; bit3 (8) is passed as the third constructor argument and
     * bit2 (4) as the fourth. Example: 769 (512+256+1) sets bit0, the multi-party flag and bit9,
     * and leaves "not support be called" false.
     */
    private ProfileEntry parseDeviceProfile(int profile, long supportMask, long capaMask) {
        ProfileEntry profileEntry = new ProfileEntry(
                (profile & 1) != 0, // bit0
                (profile & 2) != 0, // bit1
                (profile & 8) != 0, // bit3
                (profile & 4) != 0, // bit2
                (profile & 16) != 0, // bit4
                (profile & 32) != 0, // bit5
                supportMask,
                (profile & 512) != 0, // bit9
                capaMask
        );
        profileEntry.setSupportMultiPartyCall((profile & 256) != 0);
        profileEntry.setNotSupportBeCalled((profile & 1024) != 0);
        return profileEntry;
    }

    /**
     * Converts each row into a SmartDevice; a null or empty cursor still reaches
     * filterSmartDevice, so the listener receives an empty list.
     */
    private void querySmartDeviceInfo(Cursor cursor) {
        List<SmartDevice> smartDeviceList = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            filterSmartDevice(smartDeviceList);
            return;
        }
        if (cursor.moveToFirst()) {
            int deviceIndex = 0;
            do {
                SmartDevice device = new SmartDevice();
                // An unreadable column 3 yields type 2, and the same value decides whether the
                // device counts as smart.
                int deviceType = CursorHelperKt.getIntSafely(cursor, 3, 2);
                device.setSmartDevice(ContactsUtils.isSmartDevice(deviceType));
                // Pre-increment gives the first row index 1, so indexes follow cursor order
                // starting at 1.
                device.setDeviceIndex(++deviceIndex);
                device.setDeviceId(CursorHelperKt.getStringSafely(cursor, 11, ""));
                device.setDeviceType(deviceType);
                device.setDeviceComId(CursorHelperKt.getStringSafely(cursor, 2, ""));
                device.setPhoneNumber(CursorHelperKt.getStringSafely(cursor, 1, ""));
                device.setDeviceModel(CursorHelperKt.getStringSafely(cursor, 8, ""));
                // The stored text is read as a boolean, so only "true" marks the device private;
                // a missing value falls back to "false".
                device.setPrivate(Boolean.parseBoolean(CursorHelperKt.getStringSafely(cursor, 4, "false")));
                device.setNickName(CursorHelperKt.getStringSafely(cursor, 9, ""));
                device.setUserName(CursorHelperKt.getStringSafely(cursor, 10, ""));
                // Same rule as the private flag: status is true only when column 12 holds "true".
                device.setStatus(Boolean.parseBoolean(CursorHelperKt.getStringSafely(cursor, 12, "false")));
                device.setOrdinal(CursorHelperKt.getIntSafely(cursor, 7, 0));
                int profile = CursorHelperKt.getIntSafely(cursor, 5, 0);
                // Column 14 falls back to 1, and bits 1 and 2 are always added, so the mask is at
                // least 3; a stored 4 gives 7.
                long capaMask = PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW
                        | PROFILE_MASK_SUPPORT_KID_WATCH_HICALL_MESSAGE
                        | CursorHelperKt.getLongSafely(cursor, 14, DEFAULT_LIST_SIZE);
                ProfileEntry profileEntry = parseDeviceProfile(profile,
                        CursorHelperKt.getLongSafely(cursor, 13, 0),
                        capaMask);
                device.setProfileEntry(profileEntry);
                // The policy flag follows the same rule as the two checks above: it is true only
                // when column 6 holds "true".
                Policy policy = new Policy(Boolean.parseBoolean(CursorHelperKt.getStringSafely(cursor, 6, "")));
                device.setPolicy(policy);
                smartDeviceList.add(device);
            } while (cursor.moveToNext());
        }
        filterSmartDevice(smartDeviceList);
    }

    /**
     * Removing any pending message before posting restarts the 200 ms wait, so a query runs only
     * after changes stop; selfChange is ignored.
     */
    @Override
    public void onChange(boolean selfChange) {
        if (mHandler == null) {
            return;
        }
        if (mHandler.hasMessages(MSG_QUERY_DEVICE_LIST)) {
            mHandler.removeMessages(MSG_QUERY_DEVICE_LIST);
        }
        mHandler.sendEmptyMessageDelayed(MSG_QUERY_DEVICE_LIST, MSG_DELAY_TIME);
    }

    /**
     * Query the profile device list in the background.
     */
    public void queryDeviceList() {
        if (mContext == null) {
            Log.error(TAG, "mContext is null");
            return;
        }
        // Both the privacy agreement and the contacts permission must hold; if either is missing,
        // no query runs and the listener is not called.
        if (!(SharedPreferencesUtils.getPrivacyStatus() && MeetimePermissionManager.hasContactsPermissions(mContext))) {
            // contacts permission must be agreed, otherwise it is not necessary to query the list
            LogUtils.info(TAG, "privacy status or contact permission is not agreed, do not query list");
            return;
        }
        // The query and the listener callback both run on a pool thread, not on the caller's
        // thread.
        ContactsThreadPool.getInstance().execute(() -> {
            Cursor cursor = null;
            try {
                // Keeps rows with the device MIME type, a non-empty number, a data7 value sharing
                // at least one bit with 11, and data14 equal to "true".
                StringBuilder where = new StringBuilder(DEFAULT_LIST_SIZE)
                        .append(Data.MIMETYPE).append("=?")
                        .append(" AND ").append(Phone.NUMBER).append(" not null")
                        .append(" AND ").append(Phone.NUMBER).append("!=''")
                        .append(" AND ").append("data7").append("&11 !=0")
                        .append(" AND ").append("data14").append("=?");
                // Two separate inequalities exclude the old and the new id of the current device.
                if (!mIsIncludeMyself) {
                    where.append(" AND ").append("data13").append("!=?")
                            .append(" AND ").append("data13").append("!=?");
                }
                where.append(" AND ").append("data5").append(" in (2,4,5,7,9,10,12,13,16,18,10000,10002,10003,10004,10006,10007,10008)");
                // The order must match the placeholders: MIME type, "true", then the old and new
                // ids, which appear only when the two data13 clauses were added.
                String[] whereArgs;
                if (!mIsIncludeMyself) {
                    whereArgs = new String[]{"vnd.huawei.cursor.item/hicall_device",
                            "true", mOldDeviceId, mNewDeviceId};
                } else {
                    whereArgs = new String[]{"vnd.huawei.cursor.item/hicall_device",
                            "true"};
                }
                // Resolves through the application context from AppHolder rather than mContext.
                ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
                cursor = contentResolver.query(DEVICE_URI,
                        ProfileHiCall.INSTANCE.getPROFILE_PROJECTION(), where.toString(), whereArgs, null);
                if (mIsIncludeMyself) {
                    LogUtils.info(TAG, "addDeviceComIdToMyDeviceInfo");
                    addDeviceComIdToMyDeviceInfo(cursor);
                } else {
                    // Clears MyDeviceInfo in exclude mode, so the two modes do not share stale
                    // entries.
                    MyDeviceInfo.Companion.getInstance().clear();
                    querySmartDeviceInfo(cursor);
                }
            } catch (SQLiteException e) {
                // Logs only the mapped exception name; the listener is not notified when the query
                // fails.
                Log.error(TAG, "Query device list sql exception" + ExceptionMapping.getMappedException("SQLiteException"));
            } catch (Exception e) {
                Log.error(TAG, "Query device list has unexpected exception");
            } finally {
                // Closes the cursor on every path, after the parsing methods have finished reading
                // it.
                CloseUtils.closeQuietly(cursor);
            }
        });
    }

    /**
     * Register HiCall observer
     */
    public void registerContentObserver() {
        // A missing context or an existing registration stops a second registration.
        if (mContext == null || mIsHasRegisterObserver) {
            Log.error(TAG, "registerContentObserver return");
            return;
        }
        try {
            ObserverMgrProxyApi.create().addProfileDbChangeListener(this);
            mIsHasRegisterObserver = true;
        } catch (SecurityException e) {
            // Leaves the flag false so a later call can retry the registration.
            mIsHasRegisterObserver = false;
            Log.error(TAG, "registerHiCallObserver error");
        }
    }

    /**
     * Empty arguments never overwrite mOldDeviceId. Example: ("A", "") sets both ids to "A"; ("",
     * "") leaves mOldDeviceId unchanged but sets mNewDeviceId to "".
     */
    public void setCurrentDeviceId(String oldDeviceId, String newDeviceId) {
        if (!TextUtils.isEmpty(oldDeviceId)) {
            mOldDeviceId = oldDeviceId;
        }
        if (!TextUtils.isEmpty(newDeviceId)) {
            mNewDeviceId = newDeviceId;
            return;
        }
        mNewDeviceId = oldDeviceId;
        Log.info(TAG, "newDeviceId is null, use oldDeviceId");
    }

    /**
     * unregister HiCall observer
     */
    public void unregisterContentObserver() {
        // Runs before the registration check, so pending delayed queries are dropped even when
        // nothing was registered.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mContext == null || !mIsHasRegisterObserver) {
            Log.error(TAG, "unregisterContentObserver return");
            return;
        }
        ObserverMgrProxyApi.create().removeProfileDbChangeListener(this);
        mIsHasRegisterObserver = false;
    }

    /**
     * The weak reference lets a delayed message stay queued without keeping the observer alive;
     * once the observer has been collected, the message is ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<ProfileDeviceObserver> mWeakRef;

        private MyHandler(ProfileDeviceObserver observer) {
            mWeakRef = new WeakReference<>(observer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            ProfileDeviceObserver deviceObserver = mWeakRef.get();
            if (deviceObserver == null) {
                return;
            }

            // Only MSG_QUERY_DEVICE_LIST triggers work; every other message is ignored.
            switch (msg.what) {
                case MSG_QUERY_DEVICE_LIST:
                    deviceObserver.queryDeviceList();
                    break;
                default:
                    break;
            }
        }
    }
}

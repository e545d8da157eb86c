/*
 * Forwards Android content-provider changes for contact data, contacts, the profile, the call log
 * and calls to sets of registered BaseObserver listeners. On the first add in each category, a
 * ContentObserver is registered. Each change it reports posts a message carrying an
 * IContentObsFilter to a background HandlerThread, and any pending message of the same kind is
 * cancelled first. The background handler asks the filter whether an update is needed; if so, it
 * passes selfChange to a main-looper handler, which calls onChange on every listener in that
 * category under its lock. Removing the last listener unregisters the observer, and contact
 * listeners also hold a phone-state broadcast receiver.
 */
package com.huawei.meetime.contacts.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.contacts.contentobserver.CallStateBroadcastReceiver;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.IContentObsFilter;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

import java.util.HashSet;
import java.util.Set;

@Singleton
@ApiDefine(uri = ObserverMgrProxyApi.class)
public class ObserverMgrProxyImpl implements ObserverMgrProxyApi {

    /**
     * Once contactsCount reaches this value, a contact-data or contacts change skips the 1200 ms
     * delay, goes to the filter thread at once, and the counter restarts from zero.
     */
    private static final int MAX_COUNT_CHANGE = 35;

    /**
     * The MSG_ values are the Message.what codes on both handlers, so removeMessages in sendMsg
     * cancels only the pending message of the same category.
     */
    private static final int MSG_CALLLOG = 4;

    private static final int MSG_CALLS = 5;

    private static final int MSG_CONTACTS = 2;

    private static final int MSG_CONTACT_DATA = 1;

    private static final int MSG_PROFILE = 3;

    private static final String THREAD_NAME = "filter_handler";

    private static final String TAG = ObserverMgrProxyImpl.class.getSimpleName();

    /**
     * The profile URI with the data directory appended; it is the URI observed for profile
     * listeners.
     */
    private static final Uri DEVICE_URI = Uri
            .withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

    /**
     * The locks are static, so all instances share them; each guards one listener set and its
     * registered flag, and LOCK_CONTACT_DATA also guards the contacts set and the broadcast
     * receiver.
     */
    private static final Object LOCK_CONTACT_DATA = new Object();

    private static final Object LOCK_PROFILE = new Object();

    private static final Object LOCK_CALL_LOG = new Object();

    private static final Object LOCK_CALLS = new Object();

    /**
     * Listener sets are HashSets, so adding the same observer twice keeps one entry; they are
     * iterated on the main thread while holding the matching lock.
     */
    private final Set<BaseObserver> contactDataDbChangeListeners = new HashSet<>();

    private final Set<BaseObserver> contactsDbChangeListeners = new HashSet<>();

    private final Set<BaseObserver> profileDbChangeListeners = new HashSet<>();

    private final Set<BaseObserver> callLogDbChangeListeners = new HashSet<>();

    private final Set<BaseObserver> callsDbChangeListeners = new HashSet<>();

    private CallStateBroadcastReceiver customBroadcastReceiver;

    /**
     * Each flag becomes true once registerContentObserver returns without a SecurityException and
     * is cleared when its set empties, so the observer is registered at most once per non-empty
     * period.
     */
    private boolean isContactDataRegisteOk = false;

    private boolean isContactsRegisteOk = false;

    private boolean isProfileRegisteOk = false;

    private boolean isCallLogRegisteOk = false;

    private boolean isCallsRegisteOk = false;

    /**
     * Incremented on every undelayed-mode send of any category, not only contact ones, and reset
     * only when a contact message is sent through the counter branch.
     */
    private int contactsCount = 0;

    /**
     * Set by makeChangeImmediately; while true and notifyDelayTime is -1, changes are sent to the
     * filter thread without delay.
     */
    private boolean isNowChange = false;

    /**
     * -1 selects the default policy in sendMsg; any other value is used as a fixed delay in
     * milliseconds for every category, and the counter is then not touched.
     */
    private long notifyDelayTime = -1;

    private BackgroundFilterHandler mBackFilterHandler;

    private Context mContext;

    private HandlerThread mHandlerThread;

    /**
     * Field initializers such as mHandler and the observers have already run when initManager
     * resolves the context and starts the filter thread.
     */
    public ObserverMgrProxyImpl() {
        initManager();
    }

    /**
     * Runs the change filters off the main thread before listeners are notified.
     */
    public class BackgroundFilterHandler extends Handler {

        public BackgroundFilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Runs on the filter thread, so the filter checks in reallyNeedUpdate stay off the
            // main thread.
            reallyNeedUpdate(msg);
        }
    }

    /**
     * Main-looper handler that the ContentObservers are also built with, so their onChange calls
     * arrive on the main thread; here msg.obj must be the Boolean built by reallyNeedUpdate, and
     * anything else is logged and dropped.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!(msg.obj instanceof Boolean)) {
                LogUtils.error(TAG, "msg.obj NOT selfChange");
                return;
            }
            boolean selfChange = (boolean) msg.obj;
            switch (msg.what) {
                case MSG_CONTACT_DATA:
                    synchronized (LOCK_CONTACT_DATA) {
                        LogUtils.info(TAG, "onChange mContactDataDbObserver size:"
                                + contactDataDbChangeListeners.size());
                        contactDataDbChangeListeners
                                .forEach((observer) -> observer.onChange(selfChange));
                    }
                    break;
                // Contacts listeners share LOCK_CONTACT_DATA, matching the lock used by
                // addContactsDbChangeListener and removeContactsDbChangeListener.
                case MSG_CONTACTS:
                    synchronized (LOCK_CONTACT_DATA) {
                        LogUtils.info(TAG, "onChange mContactsDbObserver size:"
                                + contactsDbChangeListeners.size());
                        contactsDbChangeListeners.forEach((observer) -> observer.onChange(selfChange));
                    }
                    break;
                case MSG_PROFILE:
                    synchronized (LOCK_PROFILE) {
                        LogUtils.info(TAG, "onChange mProfileDbObserver size:" +
                                profileDbChangeListeners.size());
                        profileDbChangeListeners
                                .forEach((observer) -> observer.onChange(selfChange));
                    }
                    break;
                case MSG_CALLLOG:
                    synchronized (LOCK_CALL_LOG) {
                        LogUtils.info(TAG, "onChange mCallLogDbObserver size:" +
                                callLogDbChangeListeners.size());
                        callLogDbChangeListeners.forEach((observer) -> observer.onChange(selfChange));
                    }
                    break;
                case MSG_CALLS:
                    synchronized (LOCK_CALLS) {
                        LogUtils.info(TAG, "onChange mCallsDbObserver size:"
                                + callsDbChangeListeners.size());
                        callsDbChangeListeners.forEach((observer) -> observer.onChange(selfChange));
                    }
                    break;
                default:
                    LogUtils.info(TAG, "handleMessage default");
                    break;
            }
        }
    };

    /**
     * Each change creates a new filter instance and hands it to sendFilterMessage; the profile,
     * call log and calls observers pass NothingFilterImpl instead.
     */
    private final ContentObserver mContactDataDbObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "mContactDataDbObserver onChange");
            sendFilterMessage(selfChange, MSG_CONTACT_DATA, new ContactDataFilterImpl());
        }
    };

    private final ContentObserver mContactsDbObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "mContactsDbObserver onChange");
            sendFilterMessage(selfChange, MSG_CONTACTS, new ContactsFilterImpl());
        }
    };

    private final ContentObserver mProfileDbObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "mProfileDbObserver onChange");
            sendFilterMessage(selfChange, MSG_PROFILE, new NothingFilterImpl());
        }
    };

    private final ContentObserver mCallLogDbObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "mCallLogDbObserver onChange");
            sendFilterMessage(selfChange, MSG_CALLLOG, new NothingFilterImpl());
        }
    };

    private final ContentObserver mCallsDbObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.debug(TAG, "mCallsDbObserver onChange");
            sendFilterMessage(selfChange, MSG_CALLS, new NothingFilterImpl());
        }
    };

    /**
     * The context is taken from AppHolder only if none is set yet; registering observers and
     * receivers later depends on it.
     */
    private void initManager() {
        if (mContext == null) {
            mContext = AppHolder.getInstance().getContext();
        }
        startFilterThread();
    }

    /**
     * Runs on the filter thread: it copies what, replaces obj with the Boolean selfChange, and
     * posts to mHandler only if the filter exists and isNeedUpdate returns true. Otherwise the
     * change is dropped without notifying anyone.
     */
    private void reallyNeedUpdate(Message msg) {
        if (!(msg.obj instanceof ObserverMsgInfo)) {
            LogUtils.error(TAG, "isReallyNeedUpdate instanceof error");
            return;
        }
        // A new Message is needed because the Looper recycles msg after handleMessage returns, and
        // a message still in use cannot be sent again.
        Message msgChange = new Message();
        msgChange.what = msg.what;
        msgChange.obj = ((ObserverMsgInfo) msg.obj).selfChange;
        switch (msg.what) {
            case MSG_CONTACT_DATA:
            case MSG_CONTACTS:
            case MSG_PROFILE:
            case MSG_CALLLOG:
            case MSG_CALLS:
                IContentObsFilter contentObsFilter = ((ObserverMsgInfo) msg.obj).contentObsFilter;
                if (contentObsFilter != null && contentObsFilter.isNeedUpdate()) {
                    mHandler.sendMessage(msgChange);
                }
                break;
            default:
                LogUtils.info(TAG, "BackFilterHandler handleMessage default");
                break;
        }
    }

    /**
     * The null check makes the call idempotent, so every contact add can call it while holding
     * LOCK_CONTACT_DATA.
     */
    private void registerCallStatusReceiver() {
        if (customBroadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            customBroadcastReceiver = new CallStateBroadcastReceiver();
            mContext.registerReceiver(customBroadcastReceiver, intentFilter);
        }
    }

    /**
     * With notifyForDescendants set to true, changes on URIs below the given one also fire. Null
     * inputs return quietly, while a SecurityException propagates to the add methods, which log it
     * and leave their flag false so a later add retries.
     */
    private void registerContentObserver(Uri uri, ContentObserver contentObserver)
            throws SecurityException {
        if (mContext == null || mContext.getContentResolver() == null || uri == null ||
                contentObserver == null) {
            LogUtils.error(TAG, "registerContentObserver return");
            return;
        }
        mContext.getContentResolver().registerContentObserver(uri, true, contentObserver);
    }

    private void sendFilterMessage(boolean selfChange, int what, IContentObsFilter contentObsFilter) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = new ObserverMsgInfo(selfChange, contentObsFilter);
        sendMsg(msg);
    }

    /**
     * Example with notifyDelayTime -1 and isNowChange false: three contact-data changes 500 ms
     * apart each cancel the pending one, so only the last reaches the filter, 1200 ms after it. If
     * the counter passes 35 on a call-log change, it is not reset, so the next contact change is
     * sent at once.
     */
    private void sendMsg(Message msg) {
        if (mBackFilterHandler == null) {
            return;
        }
        // Debounces: a burst of changes in one category leaves only its newest pending message on
        // the filter thread.
        mBackFilterHandler.removeMessages(msg.what);
        LogUtils.debug(TAG, "sendMsg notifyDelayTime is " + notifyDelayTime);
        if (notifyDelayTime != -1) {
            mBackFilterHandler.sendMessageDelayed(msg, notifyDelayTime);
            return;
        }
        contactsCount++;
        if ((msg.what == MSG_CONTACT_DATA || msg.what == MSG_CONTACTS)
                && contactsCount >= MAX_COUNT_CHANGE) {
            contactsCount = 0;
            mBackFilterHandler.sendMessage(msg);
        } else if (isNowChange) {
            mBackFilterHandler.sendMessage(msg);
        } else {
            mBackFilterHandler.sendMessageDelayed(msg, 1200);
        }
    }

    /**
     * Recreates the thread if it was never started or has died; getLooper waits until the new
     * thread's looper is ready, so the handler can be built right away.
     */
    private void startFilterThread() {
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(THREAD_NAME);
            mHandlerThread.start();
            mBackFilterHandler = new BackgroundFilterHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Called from both contact remove methods, and it does nothing while either contact set still
     * has listeners.
     */
    private void unregisterCallStatusReceiver() {
        if (customBroadcastReceiver != null && contactDataDbChangeListeners.isEmpty()
                && contactsDbChangeListeners.isEmpty()) {
            mContext.unregisterReceiver(customBroadcastReceiver);
            customBroadcastReceiver = null;
            LogUtils.warn(TAG, "unregisterCallStatusReceiver null");
        }
    }

    @Override
    public void addCallLogDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "addCallLogDbChangeListener null");
            return;
        }
        synchronized (LOCK_CALL_LOG) {
            callLogDbChangeListeners.add(baseObserver);
            LogUtils.info(TAG, "addCallLogDbChangeListener size:" + callLogDbChangeListeners.size());
            if (isCallLogRegisteOk) {
                return;
            }
            try {
                registerContentObserver(CallLog.CONTENT_URI, mCallLogDbObserver);
                isCallLogRegisteOk = true;
            } catch (SecurityException sEr) {
                LogUtils.error(TAG, "addCallLogDbChangeListener Failed");
            }
        }
    }

    @Override
    public void addCallsDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "addCallsDbChangeListener null");
            return;
        }
        synchronized (LOCK_CALLS) {
            callsDbChangeListeners.add(baseObserver);
            LogUtils.info(TAG, "addCallsDbChangeListener size:" + callsDbChangeListeners.size());
            if (isCallsRegisteOk) {
                return;
            }
            try {
                registerContentObserver(CallLog.Calls.CONTENT_URI, mCallsDbObserver);
                isCallsRegisteOk = true;
            } catch (SecurityException sEr) {
                LogUtils.error(TAG, "addCallsDbChangeListener Failed");
            }
        }
    }

    @Override
    public void addContactDataDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "addContactDataDbChangeListener null");
            return;
        }
        synchronized (LOCK_CONTACT_DATA) {
            // The receiver is requested on every add, but the null check in
            // registerCallStatusReceiver registers it only once.
            registerCallStatusReceiver();
            if (!contactDataDbChangeListeners.contains(baseObserver)) {
                contactDataDbChangeListeners.add(baseObserver);
            }
            LogUtils.info(TAG, "addContactDataDbChangeListener size:" + contactDataDbChangeListeners.size());
            if (isContactDataRegisteOk) {
                return;
            }

            Uri uri;
            // The observed URI depends on SystemUtils.isCpSupportCustomUri, so the same listeners
            // may watch a custom URI or ContactsContract.Data.CONTENT_URI.
            if (SystemUtils.isCpSupportCustomUri()) {
                uri = SystemUtils.CUSTOM_CONTENT_URI;
                LogUtils.info(TAG, "use customized content uri");
            } else {
                uri = ContactsContract.Data.CONTENT_URI;
                LogUtils.info(TAG, "use original content uri");
            }
            try {
                registerContentObserver(uri, mContactDataDbObserver);
                isContactDataRegisteOk = true;
            } catch (SecurityException sEr) {
                LogUtils.error(TAG, "addContactDataDbChangeListener Failed");
            }
        }
    }

    @Override
    public void addContactsDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "addContactsDbChangeListener null");
            return;
        }
        synchronized (LOCK_CONTACT_DATA) {
            registerCallStatusReceiver();
            contactsDbChangeListeners.add(baseObserver);
            LogUtils.info(TAG, "addContactsDbChangeListener size:" + contactsDbChangeListeners.size());
            if (isContactsRegisteOk) {
                return;
            }
            try {
                registerContentObserver(ContactsContract.Contacts.CONTENT_URI, mContactsDbObserver);
                isContactsRegisteOk = true;
            } catch (SecurityException sEr) {
                LogUtils.error(TAG, "addContactsDbChangeListener Failed");
            }
        }
    }

    @Override
    public void addProfileDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "addProfileDbChangeListener null");
            return;
        }
        synchronized (LOCK_PROFILE) {
            profileDbChangeListeners.add(baseObserver);
            LogUtils.info(TAG, "addProfileDbChangeListener size:" + profileDbChangeListeners.size());
            if (isProfileRegisteOk) {
                return;
            }
            try {
                registerContentObserver(DEVICE_URI, mProfileDbObserver);
                isProfileRegisteOk = true;
            } catch (SecurityException sEr) {
                LogUtils.error(TAG, "addProfileDbChangeListener Failed to find");
            }
        }
    }

    @Override
    public void makeChangeImmediately(boolean selfChange) {
        isNowChange = selfChange;
    }

    @Override
    public void removeCallLogDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "removeCallLogDbChangeListener null");
            return;
        }
        synchronized (LOCK_CALL_LOG) {
            callLogDbChangeListeners.remove(baseObserver);
            if (callLogDbChangeListeners.size() == 0) {
                LogUtils.info(TAG, "removeCallLogDbChangeListener");
                mContext.getContentResolver().unregisterContentObserver(mCallLogDbObserver);
                isCallLogRegisteOk = false;
            }
            LogUtils.info(TAG, "removeCallLogDbChangeListener size:" + callLogDbChangeListeners.size());
        }
    }

    @Override
    public void removeCallsDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "removeCallsDbChangeListener null");
            return;
        }
        synchronized (LOCK_CALLS) {
            callsDbChangeListeners.remove(baseObserver);
            if (callsDbChangeListeners.size() == 0) {
                LogUtils.info(TAG, "removeCallsDbChangeListener");
                mContext.getContentResolver().unregisterContentObserver(mCallsDbObserver);
                isCallsRegisteOk = false;
            }
            LogUtils.info(TAG, "removeCallsDbChangeListener size:" + callsDbChangeListeners.size());
        }
    }

    @Override
    public void removeContactDataDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "removeContactDataDbChangeListener null");
            return;
        }
        synchronized (LOCK_CONTACT_DATA) {
            contactDataDbChangeListeners.remove(baseObserver);
            if (contactDataDbChangeListeners.size() == 0) {
                LogUtils.info(TAG, "removeContactDataDbChangeListener");
                mContext.getContentResolver().unregisterContentObserver(mContactDataDbObserver);
                isContactDataRegisteOk = false;
                // Called from both contact remove methods, so the receiver is dropped only once
                // both sets are empty.
                unregisterCallStatusReceiver();
            }
            LogUtils.info(TAG, "removeContactDataDbChangeListener size:" + contactDataDbChangeListeners.size());
        }
    }

    @Override
    public void removeContactsDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "removeContactsDbChangeListener null");
            return;
        }
        synchronized (LOCK_CONTACT_DATA) {
            contactsDbChangeListeners.remove(baseObserver);
            if (contactsDbChangeListeners.size() == 0) {
                LogUtils.info(TAG, "removeContactsDbChangeListener");
                mContext.getContentResolver().unregisterContentObserver(mContactsDbObserver);
                isContactsRegisteOk = false;
                unregisterCallStatusReceiver();
            }
            LogUtils.info(TAG, "removeContactsDbChangeListener size:" + contactsDbChangeListeners.size());
        }
    }

    @Override
    public void removeProfileDbChangeListener(BaseObserver baseObserver) {
        if (baseObserver == null) {
            LogUtils.error(TAG, "removeProfileDbChangeListener null");
            return;
        }
        synchronized (LOCK_PROFILE) {
            profileDbChangeListeners.remove(baseObserver);
            if (profileDbChangeListeners.size() == 0) {
                LogUtils.info(TAG, "removeProfileDbChangeListener");
                mContext.getContentResolver().unregisterContentObserver(mProfileDbObserver);
                isProfileRegisteOk = false;
            }
            LogUtils.info(TAG, "removeProfileDbChangeListener size:" + profileDbChangeListeners.size());
        }
    }

    @Override
    public void setNotifyDelayTime(long time) {
        this.notifyDelayTime = time;
    }
}

/*
 * Keeps one process-wide helper that asks an external service component for account data and
 * passes the replies on to registered listeners. Each query starts the service with an explicit
 * intent that carries a Messenger, and the service's replies come back to that Messenger's
 * handler. The handler routes each reply by message code, either to the profile listeners or to
 * account-info handling. Account-info handling writes the nickname and photo into the shared
 * LoginStatus and persists them through HiCallUtils. When the photo URL changes, a background
 * download starts and posts a refresh message to the same handler, which then notifies the photo
 * listeners.
 */
package com.huawei.hicontacts.meetime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.utils.BitmapUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.HiCallUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MeetimeAccountHelper {
    /**
     * Message code posted by the background photo loader; it shares the handler with codes 102031
     * and 102034, so it must stay different from both.
     */
    private static final int MSG_REFRESH_ACCOUNT_PHOTO = 1;
    private static final Object INSTANCE_LOCK = new Object();
    private static final String TAG = "MeetimeAccountHelper";
    /**
     * Volatile so that the double-checked lock in getsInstance hands other threads a fully built
     * instance.
     */
    private static volatile MeetimeAccountHelper sInstance;

    private Context mContext;
    /**
     * Last photo URL whose download was started; a reply with the same URL skips the download, and
     * an empty URL resets this field to null.
     */
    private String mPhotoUrl;
    /**
     * Sent to the service inside each query intent so that its replies reach mHandler.
     */
    private Messenger mMessenger;
    /**
     * Field initializers run before the constructor body, so the handler already exists when the
     * constructor wraps it in the Messenger. The implicit no-argument Handler constructor binds to
     * the Looper of whichever thread first calls getsInstance, so replies and photo refreshes run
     * on that thread.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * Each list holds a given listener at most once, because the add methods ignore null and check
     * contains before adding.
     */
    private List<AccountStateListener> mAccountStateListenerList = new ArrayList<>(1);
    private List<AccountProfileQueryListener> mProfileInfoListener = new ArrayList<>(1);
    private List<MediaEffectQueryListener> mMediaEffectListener = new ArrayList<>(1);
    /**
     * Shared state; account replies and the photo loader write the nickname and photo here before
     * listeners are notified.
     */
    private LoginStatus mLoginStatus = LoginStatus.Companion.getInstance();

    private MeetimeAccountHelper() {
        mContext = HiContactsApp.getContext();
        mMessenger = new Messenger(mHandler);
    }

    /**
     * The first check avoids taking the lock once the instance exists; the second check stops two
     * threads that both saw null from each building a helper.
     */
    public static MeetimeAccountHelper getsInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new MeetimeAccountHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * adds media effect query listener.
     * @param listener listener
     */
    public void addMediaEffectQueryListener(MediaEffectQueryListener listener) {
        if (listener != null && !mMediaEffectListener.contains(listener)) {
            mMediaEffectListener.add(listener);
        }
    }

    /**
     * removes media effect query listener.
     * @param listener listener
     */
    public void removeMediaEffectQueryListener(MediaEffectQueryListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        if (listener != null) {
            mMediaEffectListener.remove(listener);
        }
    }

    /**
     * add user profile query listener.
     * @param listener listener
     */
    public void addProfileInfoQueryListener(AccountProfileQueryListener listener) {
        if (listener != null && !mProfileInfoListener.contains(listener)) {
            mProfileInfoListener.add(listener);
        }
    }

    /**
     * remove user profile query listener.
     * @param listener listener
     */
    public void removeProfileInfoQueryListener(AccountProfileQueryListener listener) {
        if (listener != null) {
            mProfileInfoListener.remove(listener);
        }
    }

    /**
     * add account info update listener.
     * @param listener listener
     */
    public void addAccountInfoUpdateListener(AccountStateListener listener) {
        if (listener != null && !mAccountStateListenerList.contains(listener)) {
            mAccountStateListenerList.add(listener);
        }
    }

    /**
     * remove account info update listener.
     * @param listener listener
     */
    public void removeAccountInfoUpdateListener(AccountStateListener listener) {
        if (listener != null) {
            mAccountStateListenerList.remove(listener);
        }
    }

    /**
     * query all account info like user name and avatar.
     */
    public void queryAccountInfo() {
        Log.info(TAG, "queryAccountInfo");
        // Both guards return without any callback, so no listener hears anything when the feature
        // is disabled or there is no network.
        if (!mLoginStatus.isHiCallEnable()) {
            Log.info(TAG, "queryAccountInfo, meetime state not valid,return");
            return;
        }
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            Log.info(TAG, "queryAccountInfo,network not valid,return");
            return;
        }

        // The service is named explicitly by package and class, and the client Messenger and query
        // type travel as extras.
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(
                "com.huawei.meetime",
                "com.huawei.hicontacts.meetime.HiCallManagerService");
        intent.setComponent(componentName);

        // A freshly built Intent has no extras, so getExtras returns null here and a new Bundle is
        // always created.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_client_messenger", mMessenger);
        bundle.putInt("extra_query_type", 5);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ServiceStartHelper.startService(mContext, intent,
                "MeetimeAccountHelper queryAccountInfo");
    }

    /**
     * query user profile.
     */
    public void queryUserProfile() {
        // Unlike queryAccountInfo, this sends the request without checking the enable flag or
        // connectivity.
        Log.info(TAG, "queryUserProfile");
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(
                "com.huawei.meetime",
                "com.huawei.hicontacts.meetime.HiCallManagerService");
        intent.setComponent(componentName);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_client_messenger", mMessenger);
        bundle.putInt("extra_query_type", 2);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ServiceStartHelper.startService(mContext, intent,
                "MeetimeAccountHelper queryUserProfile");
    }

    /**
     * query newest user profile.
     */
    public void queryNewestUserProfile() {
        Log.info(TAG, "queryNewestUserProfile");
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(
                "com.huawei.meetime",
                "com.huawei.hicontacts.meetime.HiCallManagerService");
        intent.setComponent(componentName);

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_client_messenger", mMessenger);
        // Same extras as queryUserProfile, plus the extra_query_user_profile flag.
        bundle.putInt("extra_query_type", 2);
        bundle.putBoolean("extra_query_user_profile",
                true);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ServiceStartHelper.startService(mContext, intent,
                "MeetimeAccountHelper queryNewestUserProfile");
    }

    /**
     * load account photo from local cache if available.
     */
    public void loadAccountPhotoFromCache() {
        // Reads the persisted photo string only when no photo is held, so a photo already in
        // memory is never replaced by the cached copy.
        if (mLoginStatus.getPhoto() == null) {
            String photoString = HiCallUtils.Companion.getAccountPhoto(mContext);
            mLoginStatus.setPhoto(BitmapUtil.stringToBitmap(photoString));
        }
    }

    /**
     * dispatchAccount Info Result.
     * @param host host
     * @param msg msg
     */
    public static void dispatchAccountInfoResult(MeetimeAccountHelper host, Message msg) {
        // These static entry points let the nested handler, which holds the helper only weakly,
        // reach the private result methods.
        host.handleQueryAccountInfoResult(msg);
    }

    /**
     * dispatchUserProfileResult.
     */
    public static void dispatchUserProfileResult(MeetimeAccountHelper host) {
        host.handleQueryUserProfileResult();
    }

    /**
     * dispatchRefreshAccountPhoto.
     */
    public static void dispatchRefreshAccountPhoto(MeetimeAccountHelper host) {
        host.refreshAccountPhoto();
    }

    private void refreshAccountPhoto() {
        Log.info(TAG, "refreshAccountPhoto");
        // This runs after the loader has already set the photo, so the cache is read only if the
        // photo was cleared in the meantime; listeners are notified either way.
        if (mLoginStatus.getPhoto() == null) {
            String pic = HiCallUtils.Companion.getAccountPhoto(mContext);
            Bitmap bmp = BitmapUtil.stringToBitmap(pic);
            mLoginStatus.setPhoto(bmp);
        }
        notifyListenersForAccountPhotoUpdate();
    }

    private void handleMediaEffectQueryResult(Bundle data) {
        mMediaEffectListener.forEach((listener) -> {
                    if (listener != null) {
                        listener.onEfectQueryCompleted(data);
                    }
                });
    }

    private void handleQueryUserProfileResult() {
        Log.info(TAG, "handleQueryUserProfileResult");
        // No reply data is passed on; listeners are only told that the profile query finished.
        mProfileInfoListener.forEach((listener) -> {
                    if (listener != null) {
                        listener.onProfileInfoFetched();
                    }
                });
    }

    private void handleQueryAccountInfoResult(Message msg) {
        Log.info(TAG, "handleQueryAccountInfoResult");
        Bundle data = msg.getData();
        if (data == null) {
            Log.info(TAG, "handleQueryUserProfileResult data is null!");
            return;
        }
        try {
            // A non-empty name replaces the nickname and is persisted. An empty or missing name
            // keeps the current nickname, and the persisted name is loaded only if that nickname
            // is also empty.
            String accountName = data.getString("account_name");
            if (!TextUtils.isEmpty(accountName)) {
                mLoginStatus.setNickName(accountName);
                HiCallUtils.Companion.saveAccountName(mContext, accountName);
            }
            if (TextUtils.isEmpty(mLoginStatus.getNickName())) {
                accountName = HiCallUtils.Companion.getAccountName(mContext);
                mLoginStatus.setNickName(accountName);
            }
            // Example: a first reply with URL u starts a download and stores u, and a second reply
            // with u only logs. A reply with no URL clears the saved string and the photo, resets
            // mPhotoUrl and notifies at once, so a later reply with u downloads again.
            String photoUrl = data.getString("account_photo");
            if (!TextUtils.isEmpty(photoUrl)) {
                if (!photoUrl.equals(mPhotoUrl)) {
                    loadPhotoInBackground(photoUrl);
                    // Set before the download finishes, so a download that fails is not retried
                    // until a different or empty URL arrives.
                    mPhotoUrl = photoUrl;
                } else {
                    Log.info(TAG, "handleQueryAccountInfoResult,photo not changed");
                }
            } else {
                Log.info(TAG, "handleQueryAccountInfoResult,photo url is null");
                HiCallUtils.Companion.saveAccountPhoto(mContext, "");
                mLoginStatus.setPhoto(null);
                mPhotoUrl = null;
                notifyListenersForAccountPhotoUpdate();
            }
            // Account-info listeners hear every reply that has data, whether or not the name or
            // photo changed; photo listeners for a new URL are told later, after the download.
            notifyListenersForAccountInfoUpdate();
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.warn(TAG, "getParcelableArrayList error");
        }
    }

    private void loadPhotoInBackground(final String url) {
        // The network fetch runs on the pool. On success the bitmap is persisted as a string,
        // stored in LoginStatus and followed by MSG_REFRESH_ACCOUNT_PHOTO, so photo listeners are
        // notified on the handler's thread. A null bitmap ends the task with no callback.
        ContactsThreadPool.getInstance().execute(() -> {
                    Log.info(TAG, "loadPhotoInBackground");
                    Bitmap bmp = BitmapUtil.getHttpBitmap(url);
                    if (bmp != null) {
                        String bs = BitmapUtil.bitmapToString(bmp);
                        HiCallUtils.Companion.saveAccountPhoto(mContext, bs);
                        mLoginStatus.setPhoto(bmp);
                        mHandler.sendEmptyMessage(MSG_REFRESH_ACCOUNT_PHOTO);
                    }
                });
    }

    private void notifyListenersForAccountInfoUpdate() {
        mAccountStateListenerList.forEach((listener) -> {
                    if (listener != null) {
                        listener.updateAccountInfo();
                    }
                });
    }

    private void notifyListenersForAccountPhotoUpdate() {
        mAccountStateListenerList.forEach((listener) -> {
                    if (listener != null) {
                        listener.updateAccountPhoto();
                    }
                });
    }

    public static class InnerHandler extends Handler {
        /**
         * A weak reference, so the handler does not keep the helper reachable; messages that
         * arrive after the helper is collected are dropped.
         */
        private WeakReference<MeetimeAccountHelper> mHost;

        private InnerHandler(MeetimeAccountHelper host) {
            mHost = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Log.info(TAG, "handleMessage,msg is null,return");
                return;
            }
            Log.info(TAG, "handleMessage:" + msg.what);
            MeetimeAccountHelper host = mHost.get();
            if (host == null) {
                Log.info(TAG, "handleMessage,host activity not exist,return");
                return;
            }
            // Message codes other than these three are ignored.
            switch (msg.what) {
                case 102031:
                    dispatchUserProfileResult(host);
                    break;
                case MSG_REFRESH_ACCOUNT_PHOTO:
                    dispatchRefreshAccountPhoto(host);
                    break;
                case 102034:
                    dispatchAccountInfoResult(host, msg);
                    break;
                default:
                    break;
            }
        }
    }

    public interface MediaEffectQueryListener {
        /**
         * media effect query completed.
         * @param data data
         */
        void onEfectQueryCompleted(Bundle data);
    }

    public interface AccountProfileQueryListener {
        /**
         * profile info query completed.
         */
        void onProfileInfoFetched();
    }

    public interface AccountStateListener {
        /**
         * update account info.
         */
        void updateAccountInfo();

        /**
         * update account photo.
         */
        void updateAccountPhoto();
    }
}

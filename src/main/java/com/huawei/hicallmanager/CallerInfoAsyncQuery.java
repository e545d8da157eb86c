/*
 * Looks up a caller's phone number in the contacts provider without blocking, trying the default
 * directory first and then any other directories. startQuery checks READ_CONTACTS.
 * startQueryInternal then creates a fresh handler for each lookup URI, wraps the listener in a
 * CookieWrapper and sends the query to a dedicated HandlerThread; emergency numbers skip the
 * provider entirely. Replies come back through onQueryComplete on the Looper of the thread that
 * created the handler. It builds the CallerInfo once, queues an end-of-queue marker that shuts the
 * worker thread down, and notifies the listener. A timeout reports the original info if no reply
 * has arrived, and DirectoryQueryCompleteListenerFactory merges the replies from several
 * directories into one notification.
 */
package com.huawei.hicallmanager;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.huawei.base.utils.Desensitize;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicallmanager.contacts.ContactInfoHelper;
import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;

import java.util.Locale;

/**
 * Wrap asynchronous queries on the CallerInfo object.
 */
public class CallerInfoAsyncQuery {
    private static final String TAG = "CallerInfoAsyncQuery";
    /**
     * Delay in milliseconds before startQueryInternal reports the unresolved CallerInfo to the
     * listener; a reply that arrives later is still delivered.
     */
    private static final int QUERY_CONTACT_TIMEOUT = 1000;

    private static final boolean DBG = false;

    private CallerInfoAsyncQueryHandler mHandler;

    /**
     * Interface for a WorkerHandler result return.
     */
    public interface OnQueryCompleteListener {
        /**
         * Called when the query is complete.
         */
        void onQueryComplete(int token, Object cookie, CallerInfo ci);
    }

    /**
     * Simple exception used to communicate problems with the query pool.
     */
    public static class QueryPoolException extends SQLException {
        /**
         * Extends the unchecked SQLException, so when updateCallerInfo throws it, it leaves
         * onQueryComplete before the listener is notified, while the finally block still closes
         * the cursor.
         */
        public QueryPoolException(String error) {
            super(error);
        }
    }

    /**
     * Private constructor for factory methods.
     */
    private CallerInfoAsyncQuery() {
    }

    /**
     * Our own implementation of the AsyncQueryHandler.
     */
    public static class CallerInfoAsyncQueryHandler extends AsyncQueryHandler {
        /**
         * Starts true and is cleared by the first onQueryComplete or by the timeout runnable; both
         * run on this handler's Looper, so the timeout reports only when no reply has been handled
         * yet.
         */
        boolean mIsQuerying = true;

        private Context mQueryContext;
        /**
         * Assigned by createHandler, which the AsyncQueryHandler constructor calls before this
         * class's field initializers run; giving this field an initializer would overwrite the
         * thread with null, and it could then never be quit.
         */
        private HandlerThread mHandlerThread;

        private Uri mQueryUri;

        /**
         * Built from the first reply only; any later reply to the same handler is notified with
         * this same object.
         */
        private CallerInfo mCallerInfo;

        /**
         * Asynchronous query handler given a content resolver.
         *
         * @param context to perform the query with.
         */
        private CallerInfoAsyncQueryHandler(Context context) {
            super(context.getContentResolver());
        }
        /**
         * Number given to allocate, passed to CallerInfo.getCallerInfo when the cursor is turned
         * into a CallerInfo.
         */
        private String compNum;

        /**
         * Overrides onQueryComplete from AsyncQueryHandler.
         */
        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                Log.info(TAG, "##### onQueryComplete() #####   query complete for token: " + token);
                mIsQuerying = false;

                // get the cookie and notify the listener.
                CookieWrapper cw = null;
                if (cookie instanceof CookieWrapper) {
                    cw = (CookieWrapper) cookie;
                }

                if (cw == null) {
                    Log.debug(TAG, "Cookie is null, ignoring onQueryComplete() request.");
                    return;
                }

                // This method queues the end marker itself after the first real reply; quitSafely
                // lets messages already queued on the worker finish before its Looper stops, and
                // nulling the field makes a repeated marker do nothing.
                if (cw.event == EVENT_END_OF_QUEUE) {
                    Log.info(TAG, "end of queue");
                    if (mHandlerThread != null) {
                        mHandlerThread.quitSafely();
                        mHandlerThread = null;
                    }
                    return;
                }

                // check the token and if needed, create the callerinfo object.
                if (mCallerInfo == null) {
                    updateCallerInfo(cursor, cw);

                    // Queue an end-of-queue marker so the worker thread gets shut down.
                    CookieWrapper endMarker = new CookieWrapper();
                    endMarker.event = EVENT_END_OF_QUEUE;
                    // The marker carries no URI because CallerInfoWorkerHandler answers
                    // EVENT_END_OF_QUEUE without touching the provider; its reply comes back here
                    // and quits the worker thread, after the listener below has already been
                    // notified.
                    startQuery(token, endMarker, null, null, null, null, null);
                }

                // notify the listener that the query is complete.
                if (cw.listener != null) {
                    Log.info(TAG, "notifying listener: " + cw.listener.getClass().toString() +
                            " for token: " + token + mCallerInfo);
                    cw.listener.onQueryComplete(token, cw.cookie, mCallerInfo);
                }
            } finally {
                // Runs even when updateCallerInfo throws or the cookie is rejected, so each
                // non-null cursor delivered here is closed.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        @Override
        public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
            super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
        }

        /**
         * Runs on the thread created in createHandler. Only EVENT_NEW_QUERY reaches the parent
         * WorkerHandler, which queries the provider; the other events are answered by replying to
         * args.handler with the same what, arg1 and WorkerArgs, so onQueryComplete receives a null
         * cursor. Messages without a CookieWrapper also go to the parent.
         */
        public class CallerInfoWorkerHandler extends WorkerHandler {
            public CallerInfoWorkerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                WorkerArgs args = null;
                CookieWrapper cw = null;

                if (msg.obj instanceof WorkerArgs) {
                    args = (WorkerArgs) msg.obj;
                    if (args.cookie instanceof CookieWrapper) {
                        cw = (CookieWrapper) args.cookie;
                    }
                }

                if (cw == null) {
                    Log.info(TAG, "Unexpected command (CookieWrapper is null): "
                            + msg.what + " ignored by CallerInfoWorkerHandler, passing onto parent.");
                    super.handleMessage(msg);
                } else {
                    Log.info(TAG, "Processing event: " + cw.event + " token (arg1): " + msg.arg1
                            + " command: " + msg.what + " query URI: "
                            + Desensitize.sanitizeUriToString(args.uri));
                    switch (cw.event) {
                        case EVENT_NEW_QUERY:
                            super.handleMessage(msg);
                            break;
                        case EVENT_ADD_LISTENER:
                        case EVENT_END_OF_QUEUE:
                        case EVENT_EMERGENCY_NUMBER:
                            // Reply directly without querying the provider.
                            Message reply = args.handler.obtainMessage(msg.what);
                            reply.obj = args;
                            reply.arg1 = msg.arg1;
                            reply.sendToTarget();
                            break;
                        default:
                    }
                }
            }
        }

        @Override
        public Handler createHandler(Looper looper) {
            // Each handler gets its own named thread instead of using the looper passed in, so the
            // thread can be quit once this handler's end marker comes back.
            mHandlerThread = new HandlerThread("queryContactInfo");
            mHandlerThread.start();
            return new CallerInfoWorkerHandler(mHandlerThread.getLooper());
        }

        /**
         * Fills mCallerInfo from a reply. It throws QueryPoolException when allocate recorded no
         * context or URI. For an emergency event the cursor is ignored and the cookie's number is
         * used. Otherwise, when the cookie has a number, the displayed phoneNumber is reformatted
         * from that raw number using the CallerInfo's normalized number and the current country
         * ISO.
         */
        private void updateCallerInfo(Cursor cursor, CookieWrapper cookie) {
            if (mQueryContext == null || mQueryUri == null){
                throw new QueryPoolException("Bad context or query uri, or" +
                        " CallerInfoAsyncQuery already released.");
            }

            if (cookie.event == EVENT_EMERGENCY_NUMBER) {
                // for emergency numbers, create a new CallerInfo object from the
                // data in the cookie object passed in.
                mCallerInfo = new CallerInfo().markAsEmergency(mQueryContext, cookie.number);
            } else {
                mCallerInfo = CallerInfo.getCallerInfo(mQueryContext, cursor, compNum);
                Log.info(TAG, "==> Got mCallerInfo: " + mCallerInfo);

                if (!TextUtils.isEmpty(cookie.number)) {
                    mCallerInfo.phoneNumber = PhoneNumberUtils.formatNumber(cookie.number, mCallerInfo.normalizedNumber,
                            TelephonyManagerUtils.getCurrentCountryIso(mQueryContext, Locale.getDefault()));
                }
            }
        }

    }

    /**
     * Simple structure to wrap the cookie from the caller with
     * the objects we need to pass around internally.
     */
    public static final class CookieWrapper {
        /**
         * The caller's listener and cookie travel to the worker and back, so onQueryComplete can
         * hand the caller's own cookie, not this wrapper, to the listener.
         */
        public OnQueryCompleteListener listener;
        public Object cookie;
        /**
         * Holds one of the EVENT_ constants; decides on the worker thread whether the provider is
         * queried.
         */
        public int event;
        /**
         * Raw number being looked up; used to build the emergency CallerInfo and to format the
         * displayed number.
         */
        public String number;

        private CookieWrapper() {
        }
    }

    /**
     * Builds a new handler bound to the calling thread's Looper and records the query inputs on
     * it; with a null context or URI it logs and returns, leaving mHandler null.
     */
    private void allocate(Context context, Uri contactRef, String compositNum) {
        if ((context == null) || (contactRef == null)) {
            Log.info(TAG, "Bad context or query uri.");
            return;
        }
        mHandler = new CallerInfoAsyncQueryHandler(context);
        mHandler.mQueryContext = context;
        mHandler.mQueryUri = contactRef;
        mHandler.compNum = compositNum;
    }

    /**
     * Queries the default contacts directory by phone number and gives the result to the listener
     * passed in.
     */
    private static void startDefaultDirectoryQuery(int token, Context context, CallerInfo info,
                                                   OnQueryCompleteListener contactsProviderQueryCompleteListener, Object cookie) {
        final Uri defaultDirectoryQueryUri = ContactInfoHelper.getContactInfoLookupUri(info.phoneNumber);
        startQueryInternal(token, context, info, contactsProviderQueryCompleteListener, cookie, defaultDirectoryQueryUri);
    }

    /**
     * Sends one lookup per extra directory, all sharing one factory, so the caller's listener is
     * called once for the whole set. It returns false without querying when the directory list is
     * empty, which makes startQuery forward the default-directory result itself.
     */
    private static boolean startOtherDirectoriesQuery(int token, Context context, CallerInfo info,
                                                      OnQueryCompleteListener contactsProviderQueryCompleteListener, Object cookie) {
        final long[] directoryIds = ContactInfoHelper.getDirectoryIds(context);
        if (directoryIds.length == 0) {
            return false;
        }

        DirectoryQueryCompleteListenerFactory directoryQueryCompleteListenerFactory =
                new DirectoryQueryCompleteListenerFactory(directoryIds.length, contactsProviderQueryCompleteListener);
        for (long directoryId : directoryIds) {
            final Uri otherDirectoryQueryUri = ContactInfoHelper.getContactInfoLookupUri(info.phoneNumber, directoryId);
            startQueryInternal(token, context, info, directoryQueryCompleteListenerFactory.newListener(), cookie, otherDirectoryQueryUri);
        }

        return true;
    }

    // 主入口方法
    public static void startQuery(int token, Context context, CallerInfo info, OnQueryCompleteListener listener, Object cookie) {
        // A null info returns at once and no listener is called.
        if (info == null) {
            return;
        }
        Log.info(TAG, "##### CallerInfoAsyncQuery startContactProviderQuery()... #####");
        Log.debug(TAG, "- number: " + LogUtils.toLogSafePhoneNumber(info.phoneNumber));
        Log.debug(TAG, "- cookie: " + cookie);
        // Without READ_CONTACTS the listener gets the original info immediately and nothing is
        // queried; when the listener is null this branch is not taken and the query proceeds.
        if (!PermissionsUtil.hasPermission(context, Manifest.permission.READ_CONTACTS) && listener != null) {
            Log.warn(TAG, "Dialer doesn't have permission to read contacts.");

            // Display the original number since there is likely no name for the contact.
            listener.onQueryComplete(token, cookie, info);
            return;
        }

        // The lambda runs once per reply from the default directory, including the timeout's
        // reply. If the timeout fires first, info itself is forwarded. A later real reply with
        // contactExists true is forwarded too, while one without a contact starts the
        // other-directory queries.
        startDefaultDirectoryQuery(token, context, info, (remoteToken, queryCookie, callerInfo) -> {
                    Log.info(TAG, "contactsProviderQueryCompleteListener done");
                    // The OR short-circuits. When a contact exists, or the timeout reports the
                    // original info, the other directories are not queried; the late reply decides
                    // that. When no other directories exist, this result, which may lack a
                    // contact, is forwarded. A null callerInfo is never forwarded.
                    if ((callerInfo != null && callerInfo.contactExists) || callerInfo == info || !startOtherDirectoriesQuery(remoteToken, context, info, listener, queryCookie)) {
                        if (listener != null && callerInfo != null) {
                            listener.onQueryComplete(remoteToken, queryCookie, callerInfo);
                        }
                    }

                }, cookie);
    }

    /**
     * Every call creates its own CallerInfoAsyncQuery and handler, and so its own worker thread,
     * so parallel directory queries share no handler state.
     */
    private static void startQueryInternal(int token, Context context, CallerInfo info,
                                           OnQueryCompleteListener listener, Object cookie, Uri contactRef) {
        Log.info(TAG, "##### CallerInfoAsyncQuery startQueryInternal()... #####");
        Log.debug(TAG, "- number: " + LogUtils.toLogSafePhoneNumber(info.phoneNumber));
        Log.debug(TAG, "- cookie: " + cookie);

        // Construct the URI object and query params, and start the query.
        final CallerInfoAsyncQuery c = new CallerInfoAsyncQuery();
        c.allocate(context, contactRef, info.phoneNumber);

        // setup the cookie wrapper.
        final CookieWrapper cw = new CookieWrapper();
        cw.listener = listener;
        cw.cookie = cookie;
        cw.number = info.phoneNumber;

        // check to see if these are recognized numbers, and use shortcuts if we can.
        if (CallUtils.isEmergencyNumber(context, info, SubscriptionManager.getDefaultVoiceSubscriptionId())) {
            cw.event = EVENT_EMERGENCY_NUMBER;
        } else {
            cw.event = EVENT_NEW_QUERY;
        }
        Log.info(TAG, "cw.event = " + cw.event);

        String[] projection = CallerInfo.getDefaultPhoneLookupProjection(context, contactRef);

        c.mHandler.startQuery(token, cw, contactRef, projection, null, null, null);

        // The runnable is posted to the AsyncQueryHandler itself, so it runs on the same Looper as
        // onQueryComplete. It reports the unresolved info that was passed in, which startQuery's
        // lambda recognises by identity (callerInfo == info).
        c.mHandler.postDelayed(() -> {
            if (c.mHandler != null && c.mHandler.mIsQuerying) {
                if (listener != null) {
                    Log.warn(TAG, "query time out, notifying listener: " + listener.getClass()
                            + " for token: " + token + info);
                    // Display the original number since there is likely no name for the contact.
                    listener.onQueryComplete(token, cookie, info);
                }
                // Clearing the flag means the timeout reports at most once; a real reply handled
                // afterwards still reaches the listener.
                c.mHandler.mIsQuerying = false;
            }

        }, QUERY_CONTACT_TIMEOUT);

    }

    /**
     * Merges the replies of several directory queries into one call of mListener. With three
     * directories, suppose a reply without a contact arrives (count 2), then one with a contact
     * (count 1), which notifies; the third reply (count 0) is then ignored. If none of the replies
     * has a contact, the third one is forwarded instead.
     */
    public static final class DirectoryQueryCompleteListenerFactory {

        private final OnQueryCompleteListener mListener;
        private int mCount;
        private boolean mIsListenerCalled;

        public DirectoryQueryCompleteListenerFactory(int count, OnQueryCompleteListener listener) {
            mCount = count;
            mListener = listener;
            mIsListenerCalled = false;
        }

        /**
         * Called by {@link DirectoryQueryCompleteListener} when one directory query finishes.
         *
         * @param cookie The cookie wrapping the original callback
         * @param callerInfo CallerInfo corresponding to the cookie
         */
        private void onDirectoryQueryComplete(int token, Object cookie, CallerInfo callerInfo) {
            final boolean shouldNotify;

            // The count and the flag change together under this object's lock, and the listener is
            // called only after the lock is released.
            synchronized (this) {
                mCount = mCount - 1;
                if (!mIsListenerCalled && (callerInfo.contactExists || mCount == 0)) {
                    // this is the first found contact or the last result
                    mIsListenerCalled = true;
                    shouldNotify = true;
                } else {
                    shouldNotify = false;
                }
            }

            if (shouldNotify && mListener != null) {
                mListener.onQueryComplete(token, cookie, callerInfo);
            }
        }

        public OnQueryCompleteListener newListener() {
            return new DirectoryQueryCompleteListener();
        }

        /**
         * Each instance stands for one directory query and forwards its reply to the shared
         * factory.
         */
        public class DirectoryQueryCompleteListener implements OnQueryCompleteListener {

            private DirectoryQueryCompleteListener() {
            }

            @Override
            public void onQueryComplete(int token, Object cookie, CallerInfo callerInfo) {
                onDirectoryQueryComplete(token, cookie, callerInfo);
            }
        }
    }

    /**
     * Values stored in CookieWrapper.event; of these, CallerInfoWorkerHandler sends only
     * EVENT_NEW_QUERY on to the provider query.
     */
    private static final int EVENT_NEW_QUERY = 1;
    private static final int EVENT_ADD_LISTENER = 2;
    private static final int EVENT_END_OF_QUEUE = 3;
    private static final int EVENT_EMERGENCY_NUMBER = 4;

    private static final boolean ENABLE_UNKNOWN_NUMBER_GEO_DESCRIPTION = true;
}

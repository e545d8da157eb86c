/*
 * Declares a cross-process service for user-related requests and carries every call over Android
 * Binder. A caller gets an implementation from Stub.asInterface, which returns the in-process
 * object when one is registered under the descriptor and otherwise wraps the IBinder in
 * Stub.Proxy. Each Proxy method writes its arguments into a Parcel in a fixed order, sends them
 * under a numbered transaction code and reads back only an exception status, because every method
 * returns void and any result can only come back through the callback binder passed along.
 * Stub.onTransact matches the code, reads the arguments in the same order and calls the subclass's
 * implementation. When the receiving side reports a code as unhandled, Proxy falls back to one
 * process-wide default implementation installed through Stub.setDefaultImpl, and Default offers an
 * empty implementation of every method.
 */
package com.huawei.caas.messages.aidl.user;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.user.model.AccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.SdkContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonAddReq;
import com.huawei.caas.messages.aidl.user.model.SdkCustomEmoticonQueryReq;
import com.huawei.caas.messages.aidl.user.model.SdkDownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.SdkLocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberAnswer;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberApply;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserEmoticonDeleteReq;
import com.huawei.caas.messages.aidl.user.model.SdkUserImageUpdate;
import com.huawei.caas.messages.aidl.user.model.SdkUserInfoNotify;
import com.huawei.caas.messages.aidl.user.model.SdkUserProfileEntity;

/**
 * aidl interface for communicating with server to send user related request
 */
public interface ICaasMsgUserService extends IInterface {
    /**
     * init ipc channel
     *
     * @throws RemoteException ipc exception
     */
    void init() throws RemoteException;

    /**
     * query local user info
     *
     * @param hasQRcode    check qr code flag
     * @param query        query request
     * @param requestCb    callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void localUserInfoQuery(boolean hasQRcode, SdkLocalUserInfoQuery query,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * check contacts user info
     *
     * @param checkPortrait    check user portrait flag
     * @param infoQuery        query request
     * @param requestCb        callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void contactsUserInfoQuery(boolean checkPortrait, SdkContactsUserInfoQuery infoQuery,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * update user profile
     *
     * @param updateUserData user profile
     * @param requestCb            callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void updateUserProfile(SdkUserProfileEntity updateUserData,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * update user image
     *
     * @param userImageUpdate user image info to update
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void userImageUpdate(SdkUserImageUpdate userImageUpdate, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * user info notify
     *
     * @param notifyData user notify info
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void userInfoNotify(SdkUserInfoNotify notifyData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Custom emoticon add
     *
     * @param emoticonAddReq custom emoticon info to add
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void customEmoticonAdd(SdkCustomEmoticonAddReq emoticonAddReq,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * Custom emoticon query
     *
     * @param queryReq query request
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void customEmoticonQuery(SdkCustomEmoticonQueryReq queryReq,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * Custom emoticon delete
     *
     * @param deleteReq delete custom emoticon
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void customEmoticonDelete(SdkUserEmoticonDeleteReq deleteReq, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Apply phone number
     *
     * @param apply phone number apply request
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void applyPhoneNumber(SdkPhoneNumberApply apply, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Query existing phone number
     *
     * @param query phone number query request
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void getExistPhoneNumber(SdkPhoneNumberReq query, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * answer phone number
     *
     * @param answer phone number answer
     * @param requestCb callback of this request
     *
     * @throws RemoteException ipc exception
     */
    void answerPhoneNumber(SdkPhoneNumberAnswer answer, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Register callback for new messages
     *
     * @param callback new message callback
     *
     * @throws RemoteException ipc exception
     */
    void registerNewMsgCallback(ICaasUserMsgCallback callback) throws RemoteException;

    /**
     * Notify that a new msg was written into db
     *
     * @param msgId new msg id
     *
     * @throws RemoteException ipc exception
     */
    void notifyMsgInsertDb(long msgId) throws RemoteException;

    /**
     * Report violations.
     *
     * @param reportInfo report content
     * @param requestCallback request callback
     *
     * @throws RemoteException ipc exception
     */
    void reportViolations(ReportEntry reportInfo, ISdkRequestCallback requestCallback) throws RemoteException;

    /**
     * Used for upload image
     *
     * @param json json string
     * @param callback callback
     *
     * @throws RemoteException ipc exception
     */
    void reportUploadImage(String json, ISdkRequestCallback callback) throws RemoteException;

    /**
     * Report file merge notify
     *
     * @param json json string
     * @param callback request callback
     *
     * @throws RemoteException ipc exception
     */
    void reportFileMergeNotify(String json, ISdkRequestCallback callback) throws RemoteException;

    /**
     * Download user related resource file.
     *
     * @param reqData download request
     * @param callback request callback
     *
     * @throws RemoteException ipc exception
     */
    void downloadUserResourceFile(SdkDownloadUserResourceFileReq reqData, ISdkRequestCallback callback)
        throws RemoteException;

    /**
     * Query official account info
     *
     * @param reqData query official account info related parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void queryOfficialAccountInfo(OfficialAccountInfoReq reqData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Query official account menu info
     *
     * @param reqData menu info parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void officialAccountMenuQuery(OfficialAccountMenuInfoReq reqData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Query official accounts
     *
     * @param reqData request parameters info
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void queryOfficialAccounts(AccountSearchReq reqData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Query official accounts notify info
     *
     * @param reqData request parameters info
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void queryOfficialAccountNotify(OfficialAccountNotifyReq reqData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Query Device account menu info
     *
     * @param reqData menu info parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void queryDeviceAccountMenu(DeviceAccountMenuReq reqData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Follow official account
     *
     * @param reqData follow official account parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void officialAccountFollow(OfficialAccountFollowReq reqData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Official account bind
     *
     * @param reqData official account bind parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void officialAccountBind(OfficialAccountBindReq reqData, ISdkRequestCallback requestCb)
        throws RemoteException;

    /**
     * Query official account bind status
     *
     * @param reqData official account query bind status parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq reqData,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * Official account Search
     *
     * @param reqData official account search parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void officialAccountSearch(OfficialAccountSearchReq reqData, ISdkRequestCallback requestCb)
            throws RemoteException;

    /**
     * Express bind phone
     *
     * @param reqData request content
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void expressBindPhone(ExpressBindPhoneReq reqData,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * Query bind phone
     *
     * @param reqData content
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void queryBindPhone(QueryBindPhoneReq reqData,
        ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * Express block
     *
     * @param reqData parameters
     * @param requestCb request callback
     *
     * @throws RemoteException ipc exception
     */
    void expressBlock(ExpressBlockReq reqData, ISdkRequestCallback requestCb) throws RemoteException;

    /**
     * Default implementation doing nothing
     */
    class Default implements ICaasMsgUserService {
        /**
         * Every method of Default has an empty body, so an instance accepts any request and does
         * nothing. If it is installed through Stub.setDefaultImpl, each call the remote side
         * leaves unhandled ends here with no error and no callback.
         */
        @Override
        public void init() throws RemoteException {

        }

        /**
         * Ignores hasQRcode and query and never calls requestCb, so a caller that waits on the
         * callback for the user info gets nothing back from this path.
         */
        @Override
        public void localUserInfoQuery(boolean hasQRcode, SdkLocalUserInfoQuery query,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Drops the portrait flag, the query and the callback. A caller that counts on requestCb
         * for contact data receives no call from this implementation.
         */
        @Override
        public void contactsUserInfoQuery(boolean checkPortrait, SdkContactsUserInfoQuery infoQuery,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Applies no profile change and reports no outcome, because requestCb is never invoked.
         */
        @Override
        public void updateUserProfile(SdkUserProfileEntity updateUserData,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Discards the image update. The callback stays uncalled, so the caller sees neither
         * success nor failure.
         */
        @Override
        public void userImageUpdate(SdkUserImageUpdate userImageUpdate, ISdkRequestCallback requestCb)
            throws RemoteException {

        }

        /**
         * Delivers no notification and gives no acknowledgement through requestCb.
         */
        @Override
        public void userInfoNotify(SdkUserInfoNotify notifyData, ISdkRequestCallback requestCb)
            throws RemoteException {

        }

        /**
         * Stores no emoticon. The callback is never called, so a caller cannot tell this apart
         * from a request still in progress.
         */
        @Override
        public void customEmoticonAdd(SdkCustomEmoticonAddReq emoticonAddReq,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Returns no emoticon list, because no result is passed to requestCb.
         */
        @Override
        public void customEmoticonQuery(SdkCustomEmoticonQueryReq queryReq,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Deletes nothing and leaves the callback untouched.
         */
        @Override
        public void customEmoticonDelete(SdkUserEmoticonDeleteReq deleteReq,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Makes no phone number application. Like the other Default methods, it neither throws nor
         * calls back.
         */
        @Override
        public void applyPhoneNumber(SdkPhoneNumberApply apply, ISdkRequestCallback requestCb)
            throws RemoteException {

        }

        /**
         * Looks up no existing number. The caller's callback is never invoked.
         */
        @Override
        public void getExistPhoneNumber(SdkPhoneNumberReq query, ISdkRequestCallback requestCb)
            throws RemoteException {

        }

        /**
         * Sends no answer and gives no result to requestCb.
         */
        @Override
        public void answerPhoneNumber(SdkPhoneNumberAnswer answer, ISdkRequestCallback requestCb)
            throws RemoteException {

        }

        /**
         * No Binder object backs this implementation, so it returns null. Code that writes the
         * result into a Parcel or links a death recipient to it must allow for that.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Empty body: the account info query neither reaches anything nor answers through
         * requestCb.
         */
        @Override
        public void queryOfficialAccountInfo(OfficialAccountInfoReq reqData,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Follows nothing and calls no callback.
         */
        @Override
        public void officialAccountFollow(OfficialAccountFollowReq reqData, ISdkRequestCallback requestCb)
            throws RemoteException {

        }

        /**
         * Performs no binding and reports nothing back.
         */
        @Override
        public void officialAccountBind(OfficialAccountBindReq reqData, ISdkRequestCallback requestCb)
            throws RemoteException {

        }

        /**
         * Reports no bind status, because requestCb is never used.
         */
        @Override
        public void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq reqData,
            ISdkRequestCallback requestCb) throws RemoteException {

        }

        /**
         * Ignores the bind-phone request and its callback.
         */
        @Override public void expressBindPhone(ExpressBindPhoneReq reqData,
            ISdkRequestCallback requestCb) throws RemoteException { }

        /**
         * Answers no bind-phone query. The callback stays uncalled.
         */
        @Override
        public void queryBindPhone(QueryBindPhoneReq reqData, ISdkRequestCallback requestCb)
            throws RemoteException {
        }

        /**
         * Runs no search and returns no results through requestCb.
         */
        @Override
        public void officialAccountSearch(OfficialAccountSearchReq reqData,
            ISdkRequestCallback requestCb) throws RemoteException { }

        /**
         * Keeps no reference to callback, so nothing registered here is ever notified.
         */
        @Override
        public void registerNewMsgCallback(ICaasUserMsgCallback callback) throws RemoteException {

        }

        /**
         * Drops the message id. No component learns of the insert through this implementation.
         */
        @Override
        public void notifyMsgInsertDb(long msgId) throws RemoteException {

        }

        /**
         * Sends no report and calls no requestCallback.
         */
        @Override
        public void reportViolations(ReportEntry reportInfo, ISdkRequestCallback requestCallback)
            throws RemoteException {
        }

        /**
         * The JSON string is neither parsed nor forwarded, and callback stays uncalled.
         */
        @Override
        public void reportUploadImage(String json, ISdkRequestCallback callback)
            throws RemoteException {

        }

        /**
         * Ignores the merge notification and its callback.
         */
        @Override
        public void reportFileMergeNotify(String json, ISdkRequestCallback callback)
            throws RemoteException {

        }

        /**
         * Starts no download. The callback never receives progress or a result.
         */
        @Override
        public void downloadUserResourceFile(SdkDownloadUserResourceFileReq reqData,
            ISdkRequestCallback callback) throws RemoteException {

        }

        /**
         * Blocks nothing and gives no result.
         */
        @Override
        public void expressBlock(ExpressBlockReq reqData, ISdkRequestCallback requestCb)
            throws RemoteException { }

        /**
         * Returns no menu data through requestCb.
         */
        @Override
        public void officialAccountMenuQuery(OfficialAccountMenuInfoReq reqData,
            ISdkRequestCallback requestCb) throws RemoteException {
        }

        /**
         * Runs no account query and leaves the callback uncalled.
         */
        @Override
        public void queryOfficialAccounts(AccountSearchReq reqData, ISdkRequestCallback requestCb)
            throws RemoteException {
        }

        /**
         * Returns no notify info.
         */
        @Override
        public void queryOfficialAccountNotify(OfficialAccountNotifyReq reqData,
            ISdkRequestCallback requestCb) throws RemoteException {
        }

        /**
         * Returns no device menu data. This is the last of the empty methods, so Default covers
         * every method of the interface.
         */
        @Override
        public void queryDeviceAccountMenu(DeviceAccountMenuReq reqData, ISdkRequestCallback requestCb)
            throws RemoteException {
        }
    }

    /**
     * Basic stub which supports cross process call by binder
     */
    abstract class Stub extends Binder implements ICaasMsgUserService {
        /**
         * Names the interface on both sides. attachInterface registers it, writeInterfaceToken
         * puts it at the head of each request, enforceInterface checks it on arrival and
         * queryLocalInterface looks it up. A peer that uses a different string fails that check on
         * every call.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.user.ICaasMsgUserService";

        /**
         * Transaction codes start at FIRST_CALL_TRANSACTION, which is 1, so init travels as code 1
         * and each later constant adds its offset. The sender and the receiver must agree on every
         * value, because onTransact dispatches on the number alone. Renumbering an existing code
         * sends requests from peers that still use the old numbering to the wrong method.
         */
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Code 2. Its request carries a boolean, an optional parcelable and a callback binder.
         */
        static final int TRANSACTION_localUserInfoQuery =
            (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Code 3. Same layout as code 2: a flag, a presence marker with its object, then the
         * callback.
         */
        static final int TRANSACTION_contactsUserInfoQuery =
            (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Code 4. It opens the run of codes whose request is a single optional parcelable followed
         * by a callback binder.
         */
        static final int TRANSACTION_updateUserProfile =
            (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_userImageUpdate =
            (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_userInfoNotify =
            (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Codes 7 to 9 cover the three emoticon operations, in the order add, query, delete.
         */
        static final int TRANSACTION_customEmoticonAdd =
            (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_customEmoticonQuery =
            (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_customEmoticonDelete =
            (IBinder.FIRST_CALL_TRANSACTION + 8);

        /**
         * Code 10. It is followed by answerPhoneNumber at 11 and getExistPhoneNumber at 12, which
         * is not the order the interface declares them in. Only the numeric values matter on the
         * wire, so that order has no effect.
         */
        static final int TRANSACTION_applyPhoneNumber =
            (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_answerPhoneNumber =
            (IBinder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_getExistPhoneNumber =
            (IBinder.FIRST_CALL_TRANSACTION + 11);

        /**
         * Code 13 is the only code whose request is nothing but a binder, with no presence marker.
         */
        static final int TRANSACTION_registerNewMsgCallback =
            (IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * Code 14 carries one long and no callback.
         */
        static final int TRANSACTION_notifyMsgInsertDb =
            (IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_reportViolations =
            (IBinder.FIRST_CALL_TRANSACTION + 14);

        /**
         * Codes 16 and 17 carry a raw string in place of a parcelable.
         */
        static final int TRANSACTION_reportUploadImage =
            (IBinder.FIRST_CALL_TRANSACTION + 15);

        static final int TRANSACTION_reportFileMergeNotify =
            (IBinder.FIRST_CALL_TRANSACTION + 16);

        static final int TRANSACTION_downloadUserResourceFile =
            (IBinder.FIRST_CALL_TRANSACTION + 17);

        /**
         * Codes 19 to 27 are the official account and device account menu requests. Each has the
         * marker, object and callback layout.
         */
        static final int TRANSACTION_queryOfficialAccountInfo =
            (IBinder.FIRST_CALL_TRANSACTION + 18);

        static final int TRANSACTION_officialAccountMenuQuery =
            (IBinder.FIRST_CALL_TRANSACTION + 19);

        static final int TRANSACTION_queryOfficialAccounts =
            (IBinder.FIRST_CALL_TRANSACTION + 20);

        static final int TRANSACTION_queryOfficialAccountNotify =
            (IBinder.FIRST_CALL_TRANSACTION + 21);

        static final int TRANSACTION_queryDeviceAccountMenu =
            (IBinder.FIRST_CALL_TRANSACTION + 22);

        static final int TRANSACTION_officialAccountFollow =
            (IBinder.FIRST_CALL_TRANSACTION + 23);

        static final int TRANSACTION_officialAccountBind =
            (IBinder.FIRST_CALL_TRANSACTION + 24);

        static final int TRANSACTION_officialAccountQueryBindStatus =
            (IBinder.FIRST_CALL_TRANSACTION + 25);

        static final int TRANSACTION_officialAccountSearch =
            (IBinder.FIRST_CALL_TRANSACTION + 26);

        /**
         * Code 28. expressBlock takes 29 and queryBindPhone 30, so queryBindPhone has the highest
         * code the stub dispatches. Any new method needs an offset above 29 to avoid clashing.
         */
        static final int TRANSACTION_expressBindPhone =
            (IBinder.FIRST_CALL_TRANSACTION + 27);

        static final int TRANSACTION_expressBlock =
            (IBinder.FIRST_CALL_TRANSACTION + 28);

        static final int TRANSACTION_queryBindPhone =
            (IBinder.FIRST_CALL_TRANSACTION + 29);

        /**
         * constructor
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. Without this, asInterface in the same process would wrap the stub in a
            // Proxy and route every call through Parcel copying.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Used by client
         *
         * @param iBinder ipc binder
         * @return client interface object
         */
        public static ICaasMsgUserService asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy around nothing, so callers must check
            // the result before use.
            if ((iBinder == null)) {
                return null;
            }

            // queryLocalInterface returns non-null only when the binder is a local object attached
            // under this descriptor. That is the case when the service lives in the caller's own
            // process.
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against an object registered under the same descriptor
            // that does not implement this interface. Such an object falls through to the Proxy
            // path.
            if (((iin != null)) && (iin instanceof ICaasMsgUserService)) {
                // Local path: calls go straight to the implementation with no Parcel. Argument
                // objects are shared by reference, so changes the service makes to them are
                // visible to the caller.
                return ((ICaasMsgUserService) iin);
            }

            // Remote path: a new Proxy is built on each call and nothing is cached, so two calls
            // with the same binder give two distinct proxies that share mRemote's target.
            return new ICaasMsgUserService.Stub.Proxy(iBinder);
        }

        /**
         * The stub is itself the Binder, so it returns itself. That lets it be written into a
         * Parcel or handed to asInterface.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Installs the fallback that every Proxy in the process uses when the receiving side
         * reports a code as unhandled. The slot can be filled only once: a null impl returns false
         * and leaves it empty, the first non-null impl returns true, and any call after that
         * throws.
         */
        public static boolean setDefaultImpl(ICaasMsgUserService impl) {
            // The check looks at the shared slot itself, not at the argument, so even
            // setDefaultImpl(null) throws once a default is in place.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            // A null impl is rejected without an exception, which leaves the slot free for a later
            // install.
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        /**
         * Returns the shared static, which is null until setDefaultImpl succeeds. Proxy methods
         * call this twice, once to test and once to dispatch.
         */
        public static ICaasMsgUserService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Handles each incoming request. For a remote caller this runs on a binder thread of the
         * service process, not on the caller's thread. Returning true marks the code as handled,
         * and that value becomes the _status a remote Proxy reads from transact. Every case checks
         * the interface token, reads the arguments in exactly the order the matching Proxy method
         * wrote them, calls the subclass method and writes a success status.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
            int flags) throws RemoteException {
            switch (code)
            {
                // Answers the platform's descriptor query by writing DESCRIPTOR into the reply.
                // This case does not check a token first.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_init: {
                    // Reads the token written by writeInterfaceToken and throws SecurityException
                    // when it does not match DESCRIPTOR. It has to be the first read, because the
                    // token sits at the head of the parcel and every later read depends on the
                    // position after it.
                    data.enforceInterface(DESCRIPTOR);
                    // init reads no arguments, so the method runs right after the token check.
                    this.init();
                    // Writes the success marker that the Proxy's readException consumes. If init
                    // throws, this line is skipped and the exception leaves onTransact.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_localUserInfoQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, and any nonzero value reads as true. The
                    // Proxy writes 1 for true and 0 for false.
                    boolean _arg0 = (0 != data.readInt());
                    SdkLocalUserInfoQuery _arg1;
                    // Presence marker for the parcelable. For example, a Proxy called with query
                    // null writes 0, so this branch leaves _arg1 null and reads no object bytes.
                    // The next read then starts exactly at the callback binder.
                    if ((0 != data.readInt())) {
                        _arg1 = SdkLocalUserInfoQuery.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    ISdkRequestCallback _arg2;
                    // The callback arrives last because the Proxy writes it last. A caller that
                    // passed a null requestCb sends a null binder here.
                    _arg2 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    // The three arguments are passed in declaration order: the flag, then the
                    // query, then the callback.
                    this.localUserInfoQuery(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_contactsUserInfoQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as the local query: the portrait flag first, then the marker
                    // with its object, then the binder.
                    boolean _arg0 = (0 != data.readInt());
                    SdkContactsUserInfoQuery _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = SdkContactsUserInfoQuery.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    ISdkRequestCallback _arg2;
                    _arg2 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.contactsUserInfoQuery(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // From here on most cases read a presence marker, an optional parcelable and a
                // callback binder, matching the Proxy methods that write the marker before calling
                // writeToParcel.
                case TRANSACTION_updateUserProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkUserProfileEntity _arg0;
                    if ((0 != data.readInt())) {
                        // createFromParcel must consume exactly the bytes that the Proxy's
                        // writeToParcel produced, or the following readStrongBinder reads from the
                        // wrong position.
                        _arg0 = SdkUserProfileEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.updateUserProfile(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 5. A marker of 0 hands a null update to the implementation, which must then
                // handle null.
                case TRANSACTION_userImageUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkUserImageUpdate _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkUserImageUpdate.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.userImageUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 6. The marker, object and callback are read in the order userInfoNotify's
                // Proxy wrote them.
                case TRANSACTION_userInfoNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkUserInfoNotify _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkUserInfoNotify.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.userInfoNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 7. Reads an optional add request and its callback.
                case TRANSACTION_customEmoticonAdd: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkCustomEmoticonAddReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkCustomEmoticonAddReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.customEmoticonAdd(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 8. The query object may be null when the caller's Proxy wrote a 0 marker.
                case TRANSACTION_customEmoticonQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkCustomEmoticonQueryReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkCustomEmoticonQueryReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.customEmoticonQuery(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 9. The layout matches the add and query cases.
                case TRANSACTION_customEmoticonDelete: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkUserEmoticonDeleteReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkUserEmoticonDeleteReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.customEmoticonDelete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 10. Reads the apply request and its callback.
                case TRANSACTION_applyPhoneNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkPhoneNumberApply _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkPhoneNumberApply.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.applyPhoneNumber(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 11. This case sits before getExistPhoneNumber in the switch, matching the
                // numeric order of the codes.
                case TRANSACTION_answerPhoneNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkPhoneNumberAnswer _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkPhoneNumberAnswer.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.answerPhoneNumber(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 12. Reads the query and its callback.
                case TRANSACTION_getExistPhoneNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkPhoneNumberReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkPhoneNumberReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.getExistPhoneNumber(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 13. The only argument is a binder, wrapped through
                // ICaasUserMsgCallback.Stub. When the caller is in another process, the
                // implementation receives an object whose calls cross back into the caller's
                // process.
                case TRANSACTION_registerNewMsgCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICaasUserMsgCallback _arg0;
                    _arg0 = ICaasUserMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerNewMsgCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 14. The id is a primitive long, written with writeLong and read with
                // readLong, so there is no presence marker and no null case.
                case TRANSACTION_notifyMsgInsertDb: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.notifyMsgInsertDb(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 15. The conditional expression reads the marker and the object exactly as
                // the if/else form of the other cases does.
                case TRANSACTION_reportViolations: {
                    data.enforceInterface(DESCRIPTOR);
                    ReportEntry _arg0;
                    _arg0 = ((0 != data.readInt()) ? (ReportEntry.CREATOR.createFromParcel(data)) : (null));
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.reportViolations(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 16. The string is read with readString, which gives back null when the
                // caller wrote a null string, so json can arrive as null.
                case TRANSACTION_reportUploadImage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.reportUploadImage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 17. Same string-then-callback layout as code 16.
                case TRANSACTION_reportFileMergeNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.reportFileMergeNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 18. Reads an optional download request and its callback.
                case TRANSACTION_downloadUserResourceFile: {
                    data.enforceInterface(DESCRIPTOR);
                    SdkDownloadUserResourceFileReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SdkDownloadUserResourceFileReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.downloadUserResourceFile(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 19. Reads the account info request.
                case TRANSACTION_queryOfficialAccountInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    OfficialAccountInfoReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = OfficialAccountInfoReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.queryOfficialAccountInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 20. Reads the menu info request.
                case TRANSACTION_officialAccountMenuQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    OfficialAccountMenuInfoReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = OfficialAccountMenuInfoReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.officialAccountMenuQuery(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 21. Reads the account search request.
                case TRANSACTION_queryOfficialAccounts: {
                    data.enforceInterface(DESCRIPTOR);
                    AccountSearchReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = AccountSearchReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.queryOfficialAccounts(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 22. Reads the notify request.
                case TRANSACTION_queryOfficialAccountNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    OfficialAccountNotifyReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = OfficialAccountNotifyReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.queryOfficialAccountNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 23. Reads the device menu request.
                case TRANSACTION_queryDeviceAccountMenu: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceAccountMenuReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = DeviceAccountMenuReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.queryDeviceAccountMenu(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 24. Reads the follow request.
                case TRANSACTION_officialAccountFollow: {
                    data.enforceInterface(DESCRIPTOR);
                    OfficialAccountFollowReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = OfficialAccountFollowReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.officialAccountFollow(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 25. Reads the bind request.
                case TRANSACTION_officialAccountBind: {
                    data.enforceInterface(DESCRIPTOR);
                    OfficialAccountBindReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = OfficialAccountBindReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.officialAccountBind(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 26. Reads the bind status query.
                case TRANSACTION_officialAccountQueryBindStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    OfficialAccountQueryBindStatusReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = OfficialAccountQueryBindStatusReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.officialAccountQueryBindStatus(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 27. Reads the search request.
                case TRANSACTION_officialAccountSearch: {
                    data.enforceInterface(DESCRIPTOR);
                    OfficialAccountSearchReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = OfficialAccountSearchReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.officialAccountSearch(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 28. Reads the express bind request.
                case TRANSACTION_expressBindPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    ExpressBindPhoneReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ExpressBindPhoneReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.expressBindPhone(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 29. Its case comes before code 30, so the switch follows numeric order here
                // and not the interface's declaration order.
                case TRANSACTION_expressBlock: {
                    data.enforceInterface(DESCRIPTOR);
                    ExpressBlockReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ExpressBlockReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.expressBlock(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 30, the highest code dispatched here.
                case TRANSACTION_queryBindPhone: {
                    data.enforceInterface(DESCRIPTOR);
                    QueryBindPhoneReq _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = QueryBindPhoneReq.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ISdkRequestCallback _arg1;
                    _arg1 = ISdkRequestCallback.Stub.asInterface(data.readStrongBinder());
                    this.queryBindPhone(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Passes any other code to Binder.onTransact. That handles the platform's own
                // codes and returns false for unknown ones, and the false reaches a remote Proxy
                // as _status and triggers its default implementation fallback.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy class for client to do remote call
         */
        public static class Proxy implements ICaasMsgUserService {
            /**
             * Fallback shared by every Proxy in the process. setDefaultImpl fills it and
             * Stub.getDefaultImpl reads it.
             */
            public static ICaasMsgUserService sDefaultImpl;
            /**
             * The binder every method of this proxy transacts on. asInterface builds a Proxy only
             * after its null check, so this is non-null on that path.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the underlying remote binder, not this object, so writing the proxy into
             * another Parcel passes along the same remote reference.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Answers from the constant without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends a request with no arguments. Flags 0 make the call two-way, so for a remote
             * target this thread blocks until the service's onTransact has returned.
             */
            @Override
            public void init() throws RemoteException {
                // Both parcels come from the platform pool and go back to it in the finally block,
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    // The token goes in first because the stub's enforceInterface reads it before
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the receiving onTransact reports the code as
                    // unhandled. A transport failure surfaces as a RemoteException instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    // The fallback runs only when the code was unhandled and a default is
                    // installed. In any other case the method goes on to readException.
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().init();
                        return;
                    }

                    // Consumes the marker from writeNoException, or rethrows an exception that the
                    // remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // After recycle neither parcel may be touched, which is why nothing reads
                    // _reply past this block.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 2 with body, in order: the flag, the presence marker, the optional
             * object, then the callback binder.
             */
            @Override
            public void localUserInfoQuery(boolean hasQRcode, SdkLocalUserInfoQuery query,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: with hasQRcode true and query null, the body after the token is the
                    // ints 1 and 0 followed by the callback binder.
                    _data.writeInt(hasQRcode ? 1 : 0);
                    // The marker lets the stub tell a null query from an empty one. It must be
                    // written before the object, because the stub reads it first.
                    if (query != null) {
                        _data.writeInt(1);
                        // Flags 0 mean the object is written as an argument, not as a return
                        // value.
                        query.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends the callback's binder, or a null binder when requestCb is null.
                    // Results can come back only through this binder, because the method returns
                    // void.
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    // The code must be the one the stub's switch maps to localUserInfoQuery. Any
                    // other constant would run a different method, or fall to the default case.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_localUserInfoQuery, _data,
                            _reply, 0);
                    // The fallback receives the original Java objects, not the parcel, so nothing
                    // written above is reused there.
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().localUserInfoQuery(hasQRcode,
                                query, requestCb);
                        return;
                    }

                    // Reached on the normal path. A SecurityException thrown by the stub's token
                    // check surfaces here if the remote side recorded it in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 3, with the same layout as the local query and the portrait flag in place
             * of the QR flag.
             */
            @Override
            public void contactsUserInfoQuery(boolean checkPortrait,
                SdkContactsUserInfoQuery infoQuery, ISdkRequestCallback requestCb)
                throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: checkPortrait false is written as 0, which the stub reads back as
                    // false.
                    _data.writeInt(checkPortrait ? 1 : 0);
                    if (infoQuery != null) {
                        _data.writeInt(1);
                        infoQuery.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    // A false result falls back below. Otherwise the reply is checked for an
                    // exception.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_contactsUserInfoQuery,
                            _data, _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().contactsUserInfoQuery(checkPortrait,
                                infoQuery, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 4: the marker, the profile object when present, then the callback. The
             * stub reads the same three items in that order.
             */
            @Override
            public void updateUserProfile(SdkUserProfileEntity updateUserData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: with a null updateUserData, the body after the token is just the
                    // int 0 and the callback binder.
                    if (updateUserData != null) {
                        _data.writeInt(1);
                        updateUserData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateUserProfile, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().updateUserProfile(updateUserData,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 5. Everything the image update writes through writeToParcel must be
             * matched by SdkUserImageUpdate.CREATOR on the stub side.
             */
            @Override
            public void userImageUpdate(SdkUserImageUpdate userImageUpdate,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (userImageUpdate != null) {
                        _data.writeInt(1);
                        userImageUpdate.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_userImageUpdate, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().userImageUpdate(userImageUpdate,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 6, with the same marker, object and callback sequence as the other
             * single-parcelable calls.
             */
            @Override
            public void userInfoNotify(SdkUserInfoNotify notifyData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (notifyData != null) {
                        _data.writeInt(1);
                        notifyData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_userInfoNotify, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().userInfoNotify(notifyData,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 7 for an emoticon add.
             */
            @Override
            public void customEmoticonAdd(SdkCustomEmoticonAddReq emoticonAddReq,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null request is sent as the marker 0, and the service receives null, not
                    // an empty object.
                    if (emoticonAddReq != null) {
                        _data.writeInt(1);
                        emoticonAddReq.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_customEmoticonAdd, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().customEmoticonAdd(emoticonAddReq,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 8, the emoticon query.
             */
            @Override
            public void customEmoticonQuery(SdkCustomEmoticonQueryReq queryReq,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (queryReq != null) {
                        _data.writeInt(1);
                        queryReq.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_customEmoticonQuery, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().customEmoticonQuery(queryReq,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 9, the emoticon delete.
             */
            @Override
            public void customEmoticonDelete(SdkUserEmoticonDeleteReq deleteReq,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deleteReq != null) {
                        _data.writeInt(1);
                        deleteReq.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_customEmoticonDelete,
                            _data, _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().customEmoticonDelete(deleteReq,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 10, the phone number application.
             */
            @Override
            public void applyPhoneNumber(SdkPhoneNumberApply apply,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (apply != null) {
                        _data.writeInt(1);
                        apply.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_applyPhoneNumber, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        // Falls back with the same two arguments when the receiving side reports
                        // code 10 as unhandled.
                        ICaasMsgUserService.Stub.getDefaultImpl().applyPhoneNumber(apply, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 12, even though this method comes before answerPhoneNumber in this class.
             */
            @Override
            public void getExistPhoneNumber(SdkPhoneNumberReq query,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (query != null) {
                        _data.writeInt(1);
                        query.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getExistPhoneNumber, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().getExistPhoneNumber(query,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 11, the answer.
             */
            @Override
            public void answerPhoneNumber(SdkPhoneNumberAnswer answer,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (answer != null) {
                        _data.writeInt(1);
                        answer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_answerPhoneNumber, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().answerPhoneNumber(answer,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 13, whose body after the token is only the callback binder. A null
             * callback is sent as a null binder.
             */
            @Override
            public void registerNewMsgCallback(ICaasUserMsgCallback callback)
                throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerNewMsgCallback, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().registerNewMsgCallback(callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 14, whose body after the token is the eight bytes of msgId. A long has no
             * null case, so no marker is needed.
             */
            @Override
            public void notifyMsgInsertDb(long msgId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: msgId 42 is read back by the stub's readLong as 42, with no
                    // presence marker in between.
                    _data.writeLong(msgId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyMsgInsertDb, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().notifyMsgInsertDb(msgId);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 15. The parameter is named requestCallback but it is written in the same
             * position as requestCb in the other methods.
             */
            @Override
            public void reportViolations(ReportEntry reportInfo,
                ISdkRequestCallback requestCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reportInfo != null) {
                        _data.writeInt(1);
                        reportInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCallback != null))
                            ? (requestCallback.asBinder())
                            : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_reportViolations, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().reportViolations(reportInfo,
                                requestCallback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 16, whose body is the string, then the callback. writeString keeps null
             * distinct from an empty string.
             */
            @Override
            public void reportUploadImage(String json, ISdkRequestCallback callback)
                throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder())
                            : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_reportUploadImage, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().reportUploadImage(json, callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 17, with the same string-then-binder layout as code 16.
             */
            @Override
            public void reportFileMergeNotify(String json, ISdkRequestCallback callback)
                throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_reportFileMergeNotify, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().reportFileMergeNotify(json, callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 18, the download request, with the marker, object and callback layout.
             */
            @Override
            public void downloadUserResourceFile(SdkDownloadUserResourceFileReq reqData,
                ISdkRequestCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_downloadUserResourceFile,
                            _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().downloadUserResourceFile(reqData,
                                callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 19, the account info query.
             */
            @Override
            public void queryOfficialAccountInfo(OfficialAccountInfoReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryOfficialAccountInfo,
                            _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().queryOfficialAccountInfo(reqData,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 20, the menu query.
             */
            @Override
            public void officialAccountMenuQuery(OfficialAccountMenuInfoReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_officialAccountMenuQuery,
                            _data, _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .officialAccountMenuQuery(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 21, the account search.
             */
            @Override
            public void queryOfficialAccounts(AccountSearchReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryOfficialAccounts,
                            _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .queryOfficialAccounts(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 22, the notify query.
             */
            @Override
            public void queryOfficialAccountNotify(OfficialAccountNotifyReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryOfficialAccountNotify,
                            _data, _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .queryOfficialAccountNotify(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 23, the device menu query.
             */
            @Override
            public void queryDeviceAccountMenu(DeviceAccountMenuReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryDeviceAccountMenu, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .queryDeviceAccountMenu(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 24, the follow request.
             */
            @Override
            public void officialAccountFollow(OfficialAccountFollowReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_officialAccountFollow,
                            _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().officialAccountFollow(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 25, the bind request.
             */
            @Override
            public void officialAccountBind(OfficialAccountBindReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_officialAccountBind, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl().officialAccountBind(reqData,
                                requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 26, the bind status query.
             */
            @Override
            public void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_officialAccountQueryBindStatus, _data, _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .officialAccountQueryBindStatus(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 27, the search request.
             */
            @Override
            public void officialAccountSearch(OfficialAccountSearchReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_officialAccountSearch, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .officialAccountSearch(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 28, the express bind request.
             */
            @Override
            public void expressBindPhone(ExpressBindPhoneReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_expressBindPhone, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                .expressBindPhone(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 29, the block request.
             */
            @Override
            public void expressBlock(ExpressBlockReq reqData,
                ISdkRequestCallback requestCb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_expressBlock, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .expressBlock(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 30, the highest code. As in every Proxy method, the parcels are recycled
             * whether the call succeeds, falls back or throws.
             */
            @Override
            public void queryBindPhone(QueryBindPhoneReq reqData, ISdkRequestCallback requestCb)
                throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        _data.writeInt(1);
                        reqData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((requestCb != null)) ? (requestCb.asBinder()) :
                            (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryBindPhone, _data,
                            _reply, 0);
                    if ((!_status) && (ICaasMsgUserService.Stub.getDefaultImpl() != null)) {
                        ICaasMsgUserService.Stub.getDefaultImpl()
                                            .queryBindPhone(reqData, requestCb);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

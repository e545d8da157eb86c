/*
 * Exposes user and official-account messaging operations as a Binder service built on the
 * ICaasMsgUserService AIDL stub. Each implemented method takes an incoming IPC call off the binder
 * thread by posting a task to one shared main-thread Handler, and that task calls the matching
 * static method of CaasUserServiceImpl with the same arguments. Binder methods return as soon as
 * the task is queued, so results reach the client later through the ISdkRequestCallback passed
 * with the request. Tasks posted to the shared Handler run one at a time on the main thread in the
 * order they were posted.
 */
package com.huawei.caas.messages.user;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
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

public class CaasUserService {
    private static final String TAG = "CaasUserService";

    /**
     * Built on the main Looper so posted work runs on the main thread, whichever binder pool
     * thread received the call. Being static, it is shared by every stub instance, so requests
     * from all clients are queued in one line.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Creates a new stub on each call instead of reusing one; instances still funnel their work
     * through the same static Handler.
     */
    public static IBinder getBinder() {
        return new CaasUserServiceSub();
    }

    /**
     * The private constructor leaves getBinder as the only way to create an instance from outside
     * this class.
     */
    public static class CaasUserServiceSub extends ICaasMsgUserService.Stub {
        private CaasUserServiceSub() {
        }

        @Override
        public void answerPhoneNumber(SdkPhoneNumberAnswer answer, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // Posting lets the binder thread return at once; the answer object captured by the
            // lambda has already been read from the parcel by the stub before this runs.
            S_HANDLER.post(() -> CaasUserServiceImpl.answerPhoneNumber(answer, sdkRequestCallback));
        }

        @Override
        public void applyPhoneNumber(SdkPhoneNumberApply apply, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.applyPhoneNumber(apply, sdkRequestCallback));
        }

        @Override
        public void contactsUserInfoQuery(boolean isLocal, SdkContactsUserInfoQuery userInfoQuery,
            ISdkRequestCallback sdkRequestCallback) throws RemoteException {
            // The isLocal flag is passed through untouched, so this layer does not decide between
            // local and remote lookup.
            S_HANDLER.post(() -> CaasUserServiceImpl.contactsUserInfoQuery(isLocal, userInfoQuery, sdkRequestCallback));
        }

        @Override
        public void customEmoticonAdd(SdkCustomEmoticonAddReq customEmoticonAddReq,
            ISdkRequestCallback sdkRequestCallback) throws RemoteException {
            // Like the other request methods, nothing is checked here; a null request or callback
            // is handed to CaasUserServiceImpl as it arrived.
            S_HANDLER.post(() -> CaasUserServiceImpl.customEmoticonAdd(customEmoticonAddReq, sdkRequestCallback));
        }

        @Override
        public void customEmoticonDelete(SdkUserEmoticonDeleteReq userEmoticonDeleteReq,
            ISdkRequestCallback sdkRequestCallback) throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.customEmoticonDelete(userEmoticonDeleteReq, sdkRequestCallback));
        }

        @Override
        public void customEmoticonQuery(SdkCustomEmoticonQueryReq customEmoticonQueryReq,
            ISdkRequestCallback sdkRequestCallback) throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.customEmoticonQuery(customEmoticonQueryReq, sdkRequestCallback));
        }

        @Override
        public void downloadUserResourceFile(SdkDownloadUserResourceFileReq request,
            ISdkRequestCallback sdkRequestCallback) throws RemoteException {
            // The download itself runs from the main-thread task, and completion is reported only
            // through sdkRequestCallback.
            S_HANDLER.post(() -> CaasUserServiceImpl.downloadUserResourceFile(request, sdkRequestCallback));
        }

        @Override
        public void expressBindPhone(ExpressBindPhoneReq phoneReq, ISdkRequestCallback sdkRequestCallback)
                throws RemoteException {
            // Blocking a client thread is avoided because the work happens later on the main
            // thread.
            S_HANDLER.post(() -> CaasUserServiceImpl.expressBindPhone(phoneReq, sdkRequestCallback));
        }

        @Override
        public void expressBlock(ExpressBlockReq blockReq, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.expressBlock(blockReq, sdkRequestCallback));
        }

        @Override
        public void getExistPhoneNumber(SdkPhoneNumberReq phoneReq, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.getExistPhoneNumber(phoneReq, sdkRequestCallback));
        }

        @Override
        public void init() throws RemoteException {
            // HwCaasEngine.getContext() is evaluated inside the lambda, so the context is read
            // when the task runs on the main thread, not when the binder call arrives. Because the
            // queue is first in, first out, requests posted after init are handled after it.
            S_HANDLER.post(() -> CaasUserServiceImpl.init(HwCaasEngine.getContext()));
        }

        @Override
        public void localUserInfoQuery(boolean isLocal, SdkLocalUserInfoQuery userInfoQuery,
            ISdkRequestCallback sdkRequestCallback) throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.localUserInfoQuery(isLocal, userInfoQuery, sdkRequestCallback));
        }

        @Override
        public void notifyMsgInsertDb(long nativeMsgId) throws RemoteException {
            // There is no callback for this call, so the client receives no confirmation that the
            // id was handled.
            S_HANDLER.post(() -> CaasUserServiceImpl.notifyMsgInsertDb(nativeMsgId));
        }

        @Override
        public void officialAccountBind(OfficialAccountBindReq request, ISdkRequestCallback requestCallback)
            throws RemoteException {
            // Works like the other request methods: the task is queued and the callback carries
            // the result.
            S_HANDLER.post(() -> CaasUserServiceImpl.officialAccountBind(request, requestCallback));
        }

        @Override
        public void officialAccountFollow(OfficialAccountFollowReq request, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.officialAccountFollow(request, sdkRequestCallback));
        }

        @Override
        public void officialAccountMenuQuery(OfficialAccountMenuInfoReq request, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // The AIDL name and the implementation name differ here: officialAccountMenuQuery is
            // routed to queryOfficialAccountMenuInfo.
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccountMenuInfo(request, sdkRequestCallback));
        }

        @Override
        public void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq request,
            ISdkRequestCallback sdkRequestCallback) throws RemoteException {
            // A block lambda is used, but it behaves the same as the single-expression lambdas in
            // the other methods.
            S_HANDLER.post(() -> {
                CaasUserServiceImpl.officialAccountQueryBindStatus(request, sdkRequestCallback);
            });
        }

        @Override
        public void officialAccountSearch(OfficialAccountSearchReq request, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            S_HANDLER.post(() -> {
                CaasUserServiceImpl.officialAccountSearch(request, sdkRequestCallback);
            });
        }

        @Override
        public void queryBindPhone(QueryBindPhoneReq request, ISdkRequestCallback sdkRequestCallback)
                throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryBindPhone(request, sdkRequestCallback));
        }

        @Override
        public void queryDeviceAccountMenu(DeviceAccountMenuReq request, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // Queued behind any earlier requests, so a slow earlier task delays this query.
            S_HANDLER.post(() -> CaasUserServiceImpl.queryDeviceAccountMenu(request, sdkRequestCallback));
        }

        @Override
        public void queryOfficialAccountInfo(OfficialAccountInfoReq request, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccountInfo(request, sdkRequestCallback));
        }

        @Override
        public void queryOfficialAccountNotify(OfficialAccountNotifyReq request, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccountNotify(request, sdkRequestCallback));
        }

        @Override
        public void queryOfficialAccounts(AccountSearchReq accountSearchReq, ISdkRequestCallback requestCallback)
            throws RemoteException {
            // The request is passed on as received; the callback is named requestCallback but
            // plays the same role as sdkRequestCallback elsewhere.
            S_HANDLER.post(() -> CaasUserServiceImpl.queryOfficialAccounts(accountSearchReq, requestCallback));
        }

        @Override
        public void registerNewMsgCallback(ICaasUserMsgCallback userMsgCallback) throws RemoteException {
            // Setting the receiver is queued like any request, so tasks already waiting in the
            // Handler run before the new receiver is installed.
            S_HANDLER.post(() -> {
                CaasUserServiceImpl.setNewMessageReceiver(userMsgCallback);
            });
        }

        @Override
        public void reportFileMergeNotify(String mediaId, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // mediaId is forwarded as a raw string with no null or empty check at this layer.
            S_HANDLER.post(() -> CaasUserServiceImpl.reportFileMergeNotify(mediaId, sdkRequestCallback));
        }

        @Override
        public void reportUploadImage(String callerID, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // callerID is forwarded unchanged; any validation is left to CaasUserServiceImpl.
            S_HANDLER.post(() -> CaasUserServiceImpl.reportUploadImage(callerID, sdkRequestCallback));
        }

        @Override
        public void reportViolations(ReportEntry reportEntry, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // The reportEntry parcel has already been unpacked by the stub before the lambda
            // captures it.
            S_HANDLER.post(() -> CaasUserServiceImpl.reportViolations(reportEntry, sdkRequestCallback));
        }

        @Override
        public void updateUserProfile(SdkUserProfileEntity sdkUserProfileEntity, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
        }

        @Override
        public void userImageUpdate(SdkUserImageUpdate userImageUpdate, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // The image update runs later on the main thread, so the binder call returns before
            // any upload or processing has started.
            S_HANDLER.post(() -> CaasUserServiceImpl.userImageUpdate(userImageUpdate, sdkRequestCallback));
        }

        @Override
        public void userInfoNotify(SdkUserInfoNotify userInfoNotify, ISdkRequestCallback sdkRequestCallback)
            throws RemoteException {
            // The final dispatch follows the same pattern of queuing to the main thread and
            // replying through the supplied callback.
            S_HANDLER.post(() -> CaasUserServiceImpl.userInfoNotify(userInfoNotify, sdkRequestCallback));
        }
    }
}

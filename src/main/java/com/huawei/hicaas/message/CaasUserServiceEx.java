/*
 * Wraps a user-service binder so that callers reach CaasUserService's ICaasMsgUserService
 * implementation through a second Stub. getBinder builds a UserService, whose constructor fetches
 * the delegate binder once and keeps it in a field that every method reads. Each method calls
 * getCaasUserBinder, which returns an Optional holding the delegate only when it is a local
 * ICaasMsgUserService.Stub; otherwise the call is silently skipped. Most methods hand their
 * callback to an anonymous CaasRequestAdapter and put the forwarding call in its reallyDo, while
 * init, updateUserProfile, notifyMsgInsertDb and registerNewMsgCallback forward directly. A
 * RemoteException from the delegate is only logged, never rethrown.
 */
package com.huawei.hicaas.message;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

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
import com.huawei.caas.messages.user.CaasUserService;

import java.util.Optional;

/**
 * Holds no instance state of its own; it provides the static factory below and the nested
 * forwarding Stub.
 */
public class CaasUserServiceEx {
    /**
     * Log tag shared by the outer class and the nested UserService, so every message from this
     * wrapper appears under the one simple class name.
     */
    private static final String TAG = CaasUserServiceEx.class.getSimpleName();

    /**
     * Creates a fresh UserService on every call rather than caching one, so each returned binder
     * looks up its own delegate when it is constructed. Callers that need a single identity must
     * keep the object they get back.
     */
    public static IBinder getBinder() {
        Log.i(TAG, "Get binder of CaasUserServiceEx.");
        return new UserService();
    }

    /**
     * Binder handed out by getBinder. It implements each ICaasMsgUserService method by delegating
     * to the binder held in userService, adding nothing beyond the Optional check, the
     * CaasRequestAdapter wrapping where used, and exception logging.
     */
    public static class UserService extends ICaasMsgUserService.Stub {
        /**
         * Fetched once in the constructor and never reassigned in this class. If
         * CaasUserService.getBinder() gave null, or anything that is not an
         * ICaasMsgUserService.Stub, every call on this wrapper becomes a no-op for the life of the
         * instance.
         */
        private IBinder userService;

        /**
         * Private, so instances come only from the enclosing class's getBinder. Whatever
         * CaasUserService.getBinder() returns at this moment is the delegate this instance uses
         * from then on.
         */
        private UserService() {
            this.userService = CaasUserService.getBinder();
        }

        /**
         * The check runs again on every call instead of the cast being done once, at the cost of
         * one instanceof per request. Because instanceof is false for null, a missing delegate
         * also yields Optional.empty() rather than a NullPointerException.
         */
        private Optional<ICaasMsgUserService.Stub> getCaasUserBinder() {
            // A remote binder proxy is not an instance of the generated Stub class, so only a
            // delegate living in this process passes the test. The cast then lets calls go
            // straight to that Java object as ordinary method calls on the current thread, not as
            // binder transactions.
            return userService instanceof ICaasMsgUserService.Stub
                    ? Optional.of((ICaasMsgUserService.Stub)userService) : Optional.empty();
        }

        /**
         * Has no callback to give to CaasRequestAdapter.request, so it forwards directly, and the
         * delegate's init runs on whichever thread invoked this method.
         */
        @Override
        public void init() {
            getCaasUserBinder().ifPresent(binder -> {
                try {
                    // The AIDL-generated interface declares RemoteException on its methods, so the
                    // compiler requires this catch even for a local call. Here the exception can
                    // only come from the delegate's own code.
                    binder.init();
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when init userService.");
                }
            });
        }

        /**
         * The boolean flag, the query object and the callback reach the delegate unchanged. The
         * same requestCallback is also given to the adapter's request, so the adapter and the
         * delegate both hold a reference to it.
         */
        @Override
        public void localUserInfoQuery(boolean downloadUserAvatarFile, SdkLocalUserInfoQuery userInfoQuery,
                ISdkRequestCallback requestCallback) {
            // The anonymous adapter captures the effectively final parameters. reallyDo holds the
            // actual forwarding, and request(requestCallback) starts the adapter, so nothing
            // reaches the delegate unless the adapter invokes reallyDo.
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    // The Optional lookup runs inside reallyDo, not when the adapter is built, so
                    // the delegate check happens at the moment the adapter actually executes the
                    // request.
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.localUserInfoQuery(downloadUserAvatarFile, userInfoQuery, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when localUserInfoQuery.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Follows the same adapter pattern as localUserInfoQuery, passing the avatar-download flag
         * and the contacts query. If the delegate is absent, the catch never runs and nothing is
         * logged, so a skipped call leaves no trace in this class.
         */
        @Override
        public void contactsUserInfoQuery(boolean downloadUserAvatarFile, SdkContactsUserInfoQuery contactUsers,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.contactsUserInfoQuery(downloadUserAvatarFile, contactUsers, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when contactsUserInfoQuery.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Unlike its neighbours, this method forwards directly without CaasRequestAdapter even
         * though it takes a callback. Whatever the adapter does around a request is therefore not
         * applied to profile updates; check which style each method uses before changing either
         * one.
         */
        @Override
        public void updateUserProfile(SdkUserProfileEntity userInfo, ISdkRequestCallback requestCallback) {
            getCaasUserBinder().ifPresent(binder -> {
                try {
                    binder.updateUserProfile(userInfo, requestCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when init updateUserProfile.");
                }
            });
        }

        /**
         * Passes the add request and callback through the adapter. The wrapper does not inspect or
         * validate the request, so a null request goes on to the delegate as is.
         */
        @Override
        public void customEmoticonAdd(SdkCustomEmoticonAddReq sdkCustomEmoticonAddReq,
                                      ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.customEmoticonAdd(sdkCustomEmoticonAddReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when customEmoticonAdd.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Delete counterpart of customEmoticonAdd. It uses the same adapter wrapping and passes
         * the delete request straight through.
         */
        @Override
        public void customEmoticonDelete(SdkUserEmoticonDeleteReq sdkUserEmoticonDeleteReq,
                                         ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.customEmoticonDelete(sdkUserEmoticonDeleteReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when customEmoticonDelete.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Returns void, so any query result can reach the caller only through requestCallback, as
         * the delegate uses it.
         */
        @Override
        public void customEmoticonQuery(SdkCustomEmoticonQueryReq sdkCustomEmoticonQueryReq,
                                        ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.customEmoticonQuery(sdkCustomEmoticonQueryReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when customEmoticonQuery.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Forwards the user-info notification through the adapter, giving the same callback both
         * to request and to the delegate.
         */
        @Override
        public void userInfoNotify(SdkUserInfoNotify sdkUserInfoNotify, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.userInfoNotify(sdkUserInfoNotify, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when userInfoNotify.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The callback parameter is named callback rather than requestCallback, but it is used the
         * same way: it is passed to request and forwarded to the delegate.
         */
        @Override
        public void userImageUpdate(SdkUserImageUpdate sdkUserImageUpdate, ISdkRequestCallback callback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.userImageUpdate(sdkUserImageUpdate, callback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when userImageUpdate.");
                        }
                    });
                }
            }.request(callback);
        }

        /**
         * This method and the two that follow, applyPhoneNumber and answerPhoneNumber, use the
         * adapter and forward their request object unchanged.
         */
        @Override
        public void getExistPhoneNumber(SdkPhoneNumberReq sdkPhoneNumberReq, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.getExistPhoneNumber(sdkPhoneNumberReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when getExistPhoneNumber.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Passes the apply request through the adapter. A RemoteException here produces only a log
         * line from this class, with nothing sent to the callback by this code.
         */
        @Override
        public void applyPhoneNumber(SdkPhoneNumberApply sdkPhoneNumber, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.applyPhoneNumber(sdkPhoneNumber, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when applyPhoneNumber.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Same wrapping as applyPhoneNumber, for the answer object.
         */
        @Override
        public void answerPhoneNumber(SdkPhoneNumberAnswer sdkPhoneNumberAnswer, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.answerPhoneNumber(sdkPhoneNumberAnswer, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when answerPhoneNumber.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Takes no callback, so like init it skips the adapter and forwards the id directly. Any
         * long value, including zero or a negative number, is passed through without checks.
         */
        @Override
        public void notifyMsgInsertDb(long msgId) {
            getCaasUserBinder().ifPresent(binder -> {
                try {
                    binder.notifyMsgInsertDb(msgId);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when init notifyMsgInsertDb.");
                }
            });
        }

        /**
         * From here through officialAccountBind, each official-account call uses the adapter and
         * forwards one request object plus the callback.
         */
        @Override
        public void queryOfficialAccounts(AccountSearchReq accountSearchReq, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.queryOfficialAccounts(accountSearchReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when queryOfficialAccounts.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The follow request is forwarded unchanged through the adapter, with the same callback
         * given to request.
         */
        @Override
        public void officialAccountFollow(
                OfficialAccountFollowReq officialAccountFollowReq,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.officialAccountFollow(officialAccountFollowReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when officialAccountFollow.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The parameter has the same name as in queryOfficialAccounts but a different type, and it
         * goes to the delegate's officialAccountSearch instead.
         */
        @Override
        public void officialAccountSearch(OfficialAccountSearchReq accountSearchReq,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.officialAccountSearch(accountSearchReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when officialAccountSearch.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The info request is passed unchanged to the delegate's queryOfficialAccountInfo inside
         * reallyDo.
         */
        @Override
        public void queryOfficialAccountInfo(OfficialAccountInfoReq sdkOfficialInfo,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.queryOfficialAccountInfo(sdkOfficialInfo, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when queryOfficialAccountInfo.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The menu-info request goes through the adapter to the delegate's
         * officialAccountMenuQuery.
         */
        @Override
        public void officialAccountMenuQuery(OfficialAccountMenuInfoReq sdkMenuInfo,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.officialAccountMenuQuery(sdkMenuInfo, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when officialAccountMenuQuery.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The notify request is forwarded unchanged, so any results reach the caller only through
         * requestCallback.
         */
        @Override
        public void queryOfficialAccountNotify(OfficialAccountNotifyReq notifyReq,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.queryOfficialAccountNotify(notifyReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when queryOfficialAccountNotify.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The device-account menu request is forwarded through the adapter like the
         * official-account calls above.
         */
        @Override
        public void queryDeviceAccountMenu(DeviceAccountMenuReq deviceAccountMenuReq,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.queryDeviceAccountMenu(deviceAccountMenuReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when queryDeviceAccountMenu.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * This wrapper does no file handling itself; it only passes the download request and
         * callback on through the adapter.
         */
        @Override
        public void downloadUserResourceFile(SdkDownloadUserResourceFileReq sdkDownloadUserResourceFileReq,
                                             ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {

                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.downloadUserResourceFile(sdkDownloadUserResourceFileReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when downloadUserResourceFile.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The request is a plain String rather than a model object, and it is forwarded unchanged,
         * including null or empty values.
         */
        @Override
        public void reportFileMergeNotify(String  request, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.reportFileMergeNotify(request, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when reportFileMergeNotify.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Same shape as reportFileMergeNotify: a String request forwarded through the adapter
         * without inspection.
         */
        @Override
        public void reportUploadImage(String request, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.reportUploadImage(request, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when reportUploadImage.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The bind-phone query is forwarded through the adapter with the callback passed along
         * unchanged.
         */
        @Override
        public void queryBindPhone(QueryBindPhoneReq queryBindPhoneReq, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.queryBindPhone(queryBindPhoneReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when queryBindPhone.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The bind request goes through the adapter to the delegate's expressBindPhone.
         */
        @Override
        public void expressBindPhone(ExpressBindPhoneReq expressBindPhoneReq, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.expressBindPhone(expressBindPhoneReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when expressBindPhone.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The report entry is passed unchanged through the adapter to the delegate's
         * reportViolations.
         */
        @Override
        public void reportViolations(ReportEntry reportEntry, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.reportViolations(reportEntry, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when getExistPhoneNumber.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The bind-status query is forwarded through the adapter, with the callback given both to
         * request and to the delegate.
         */
        @Override
        public void officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq bindStatusReq,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.officialAccountQueryBindStatus(bindStatusReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when officialAccountQueryBindStatus.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The bind request goes to the delegate's officialAccountBind inside reallyDo.
         */
        @Override
        public void officialAccountBind(OfficialAccountBindReq bindReq,
                ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.officialAccountBind(bindReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when officialAccountBind.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * The block request is forwarded through the adapter with no checks in this class.
         */
        @Override
        public void expressBlock(ExpressBlockReq expressBlockReq, ISdkRequestCallback requestCallback) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasUserBinder().ifPresent(binder -> {
                        try {
                            binder.expressBlock(expressBlockReq, requestCallback);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when expressBlock.");
                        }
                    });
                }
            }.request(requestCallback);
        }

        /**
         * Registers the caller's ICaasUserMsgCallback with the delegate directly, without the
         * adapter. If the delegate is absent, the callback is never handed on and nothing is
         * logged, so the caller gets no sign that registration was skipped.
         */
        @Override
        public void registerNewMsgCallback(ICaasUserMsgCallback userMsgCallback) {
            getCaasUserBinder().ifPresent(binder -> {
                try {
                    binder.registerNewMsgCallback(userMsgCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when init registerNewMsgCallback.");
                }
            });
        }
    }
}

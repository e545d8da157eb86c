/*
 * Exposes user-related SDK operations as static entry points: content reports, phone numbers,
 * custom emoticons, user info, bound phones and official accounts. Nearly every method has the
 * same shape. A lambda that calls the matching HwUserApi method is cast to IRequest, and the
 * caller's ISdkRequestCallback is wrapped in a new RequestCallbackAdapter for that inner call. The
 * bare callback goes to IRequest.work, whose int is returned. Only notifyMsgInsertDb and
 * setNewMessageReceiver skip IRequest and forward directly with no return value, and the class
 * holds no fields of its own.
 */
package com.huawei.caas.messages.user;

import android.content.Context;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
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
import com.huawei.caas.messages.common.IRequest;
import com.huawei.caas.messages.common.RequestCallbackAdapter;
import com.huawei.caas.messages.im.HiImApi;

/**
 * Every member is static and there are no fields, so callers use the class without an instance and
 * nothing here carries state between calls.
 */
public class CaasUserServiceImpl {
    /**
     * The lambda only captures context and runs only if work invokes it; work gets null rather
     * than a callback because init takes no listener, making this the one IRequest call with
     * nothing to report a result to.
     */
    public static int init(Context context) {
        return ((IRequest) () -> HwUserApi.init(context)).work(null);
    }

    /**
     * The entry arrives as a raw String, unlike reportViolations which takes a ReportEntry model;
     * the listener is used twice, wrapped in an adapter for HwUserApi and passed bare to work.
     */
    public static int reportUploadImage(String reportEntry, ISdkRequestCallback listener) {
        return ((IRequest) () -> HwUserApi.reportUploadImage(reportEntry,
                new RequestCallbackAdapter<>(listener))).work(listener);
    }

    /**
     * Same wrapping as reportUploadImage, with the String handed unchanged to
     * HwUserApi.reportFileMergeNotify.
     */
    public static int reportFileMergeNotify(String reportEntry, ISdkRequestCallback listener) {
        return ((IRequest) () -> HwUserApi.reportFileMergeNotify(reportEntry,
                new RequestCallbackAdapter<>(listener))).work(listener);
    }

    /**
     * Goes straight to HiImApi rather than HwUserApi, on the caller's thread, with no IRequest
     * wrapper, so there is no status code and no callback.
     */
    public static void notifyMsgInsertDb(long msgId) {
        HiImApi.notifyMsgInsertDb(msgId);
    }

    /**
     * Report path that takes the structured ReportEntry model instead of a String.
     */
    public static int reportViolations(ReportEntry reportEntry,
                                       ISdkRequestCallback listener) {
        return ((IRequest) () -> HwUserApi.reportViolations(reportEntry,
                new RequestCallbackAdapter<>(listener))).work(listener);
    }

    /**
     * First of three phone-number calls (query existing, apply, answer); each passes its model
     * through unchanged.
     */
    public static int getExistPhoneNumber(SdkPhoneNumberReq number,
                                          ISdkRequestCallback listener) {
        // The adapter is built inside the lambda, so a new one is created each time the lambda
        // runs and adapters are never shared between requests.
        return ((IRequest) () -> HwUserApi.getExistPhoneNumber(number,
                new RequestCallbackAdapter<>(listener))).work(listener);
    }

    public static int applyPhoneNumber(SdkPhoneNumberApply apply,
                                       ISdkRequestCallback listener) {
        return ((IRequest) () -> HwUserApi.applyPhoneNumber(apply,
                new RequestCallbackAdapter<>(listener))).work(listener);
    }

    public static int answerPhoneNumber(SdkPhoneNumberAnswer answer,
                                        ISdkRequestCallback listener) {
        return ((IRequest) () -> HwUserApi.answerPhoneNumber(answer,
                new RequestCallbackAdapter<>(listener))).work(listener);
    }

    /**
     * The parameter is named callback here and in the methods below rather than listener, but the
     * wrapping is identical.
     */
    public static int downloadUserResourceFile(SdkDownloadUserResourceFileReq req,
                                              ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.downloadUserResourceFile(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Delegates to HwUserApi.queryCustomEmoticon, so the public name and the delegate name differ;
     * trace by the delegate.
     */
    public static int customEmoticonQuery(SdkCustomEmoticonQueryReq req,
                                          ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryCustomEmoticon(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Delegates to HwUserApi.addUserEmoticon, another name that differs from the public method.
     */
    public static int customEmoticonAdd(SdkCustomEmoticonAddReq req,
                                        ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.addUserEmoticon(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Deletion request whose SdkUserEmoticonDeleteReq model is passed unchanged to
     * HwUserApi.customEmoticonDelete.
     */
    public static int customEmoticonDelete(SdkUserEmoticonDeleteReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.customEmoticonDelete(req, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * needDecode is passed through as the first argument to queryLocalUserInfo; what it changes is
     * decided there, not in this method.
     */
    public static int localUserInfoQuery(boolean needDecode, SdkLocalUserInfoQuery infoQuery,
                                         ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryLocalUserInfo(needDecode, infoQuery,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Hands the SdkUserInfoNotify model to HwUserApi.userInfoNotify with the usual adapter.
     */
    public static int userInfoNotify(SdkUserInfoNotify infoNotify, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.userInfoNotify(infoNotify,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Avatar or image update, forwarded unchanged to HwUserApi.userImageUpdate.
     */
    public static int userImageUpdate(SdkUserImageUpdate imageUpdate, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.userImageUpdate(imageUpdate,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * contactCard is forwarded as the first argument to queryContactsUserInfo, mirroring how
     * needDecode is handled in localUserInfoQuery.
     */
    public static int contactsUserInfoQuery(boolean contactCard, SdkContactsUserInfoQuery contactsUserInfoQuery,
                                     ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryContactsUserInfo(contactCard, contactsUserInfoQuery,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Registers the receiver directly, with no IRequest and no status code; it takes
     * ICaasUserMsgCallback, not the per-request ISdkRequestCallback.
     */
    public static void setNewMessageReceiver(ICaasUserMsgCallback receiver) {
        HwUserApi.setNewMessageReceiver(receiver);
    }

    /**
     * Starts the bound-phone group: query, express bind and express block, each a one-to-one
     * pass-through.
     */
    public static int queryBindPhone(QueryBindPhoneReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryBindPhone(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int expressBindPhone(ExpressBindPhoneReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.expressBindPhone(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int expressBlock(ExpressBlockReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.expressBlock(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * The official-account calls from here to the end each forward their request model unchanged
     * to a same-named HwUserApi method, with one exception.
     */
    public static int officialAccountFollow(OfficialAccountFollowReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.officialAccountFollow(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int officialAccountBind(OfficialAccountBindReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.officialAccountBind(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.officialAccountQueryBindStatus(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Takes the generic AccountSearchReq, while officialAccountSearch below takes
     * OfficialAccountSearchReq and calls a separate HwUserApi method.
     */
    public static int queryOfficialAccounts(AccountSearchReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryOfficialAccounts(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int queryOfficialAccountInfo(OfficialAccountInfoReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryOfficialAccountInfo(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int officialAccountSearch(OfficialAccountSearchReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.officialAccountSearch(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Passes the OfficialAccountNotifyReq model unchanged to HwUserApi.queryOfficialAccountNotify.
     */
    public static int queryOfficialAccountNotify(OfficialAccountNotifyReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryOfficialAccountNotify(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * Device account menus go through queryDeviceAccountMenu, separate from the official-account
     * menu call below.
     */
    public static int queryDeviceAccountMenu(DeviceAccountMenuReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.queryDeviceAccountMenu(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * The exception: the delegate is named officialAccountMenuInfoReq, so searching HwUserApi for
     * queryOfficialAccountMenuInfo will not find it.
     */
    public static int queryOfficialAccountMenuInfo(OfficialAccountMenuInfoReq req, ISdkRequestCallback callback) {
        return ((IRequest) () -> HwUserApi.officialAccountMenuInfoReq(req,
                new RequestCallbackAdapter<>(callback))).work(callback);
    }
}

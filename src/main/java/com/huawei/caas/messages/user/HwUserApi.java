/*
 * Sends user-profile, emoticon, phone-binding, official-account and report requests as UspMessage
 * objects through UspHiUser, and routes resource downloads through HwVoipManager instead. Most
 * public methods serialize a request object to JSON and hand it to requestByJsonBody. That method
 * takes a cookie from CaasCookieManager and builds a token-bearing message in createMsg. It then
 * attaches the JSON, stores the caller's callback with HwUserMgrCallBack under that cookie, and
 * sends. init registers an HwUserMgrCallBack instance with UspHiUser, the same class whose static
 * addCallback holds each request's callback by cookie; destroy deactivates UspHiUser again. Pushed
 * messages of type 9 from HiImApi are forwarded through one static listener to the single receiver
 * set by setNewMessageReceiver.
 */
package com.huawei.caas.messages.user;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
import com.huawei.caas.messages.aidl.user.model.AccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.AccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuQueryResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.aidl.user.model.HwUserResponse;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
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
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.aidl.user.model.UserInfoNotifyResp;
import com.huawei.caas.messages.common.RequestCallbackAdapter;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetFullResEntity;
import com.huawei.caas.voipmgr.common.GetFullResV2Entity;
import com.huawei.caas.voipmgr.common.GetThumbNailEntity;
import com.huawei.usp.UspHiUser;
import com.huawei.usp.UspMessage;

import java.util.Calendar;
import java.util.List;

/**
 * Static-only entry point; the private constructor prevents instances, and all shared state lives
 * in the volatile static fields.
 */
public final class HwUserApi {

    /**
     * Set after UspHiUser.initial succeeds and cleared by destroy; volatile so a value written on
     * one thread is visible to init on another, though init itself is not synchronized.
     */
    private static volatile boolean sIsInitialized = false;
    private static final String TAG = HwUserApi.class.getSimpleName();
    /**
     * Value UspHiUser.objAlloc returns when it cannot allocate an object for a cookie; createMsg
     * treats it as failure.
     */
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * FAIL and SUCCESS serve both as return values and as error codes passed to callbacks; SUCCESS
     * is also the value expected from UspHiUser.initial.
     */
    private static final int FAIL = 1;
    private static final int SUCCESS = 0;
    /**
     * Compared as a string against the code field of download replies; any other value, including
     * a missing one, counts as failure.
     */
    private static final String HTTP_REQUEST_SUCESS = "20000";
    /**
     * Message passed to callbacks when a download yields no usable response body.
     */
    private static final String EMPTY_RESPONSE = "response is empty";

    /**
     * The single receiver of pushed user messages; each setNewMessageReceiver call replaces it,
     * and nothing in this class sets it back to null.
     */
    private static volatile ICaasUserMsgCallback sUserMsgCallback = null;

    /**
     * Registered with HiImApi at most once; it reads sUserMsgCallback on every message, so
     * swapping the receiver later takes effect without re-registering, and messages arriving while
     * no receiver is set are dropped.
     */
    private static final HiImApi.OnNewMessageReceivedListener S_LISTENER =
            (messageType, bundle) -> {
                if (sUserMsgCallback != null) {
                    try {
                        sUserMsgCallback.onMessageReceived(messageType, bundle);
                    } catch (RemoteException e) {
                        HwLogUtil.e(TAG, "onMessageReceived remote exception");
                    }
                }
            };

    /**
     * Adapts HwVoipManager's untyped IResponseCallback to a String IRequestCallback for
     * downloadUserResourceFile. It checks the JSON reply's code before passing the raw string on,
     * so the caller sees success only for a string reply whose code is "20000".
     */
    public static class DownloadUserResourceCallback implements IResponseCallback {

        /**
         * May be null; every path checks it before use.
         */
        private IRequestCallback<String> callback;
        /**
         * Same value as the request's download type; selects the expected payload in
         * onRequestSuccess.
         */
        private int downloadType;


        public DownloadUserResourceCallback(int downloadType, IRequestCallback<String> callback) {
            this.downloadType = downloadType;
            this.callback = callback;
        }

        @Override
        public void onRequestFailure(int errCode, Object responseInfo) {
            HwLogUtil.e(TAG, "onRequestFailure in DownloadUserResourceCallback");
            if (callback != null) {
                // A null failure payload becomes EMPTY_RESPONSE so the caller always receives a
                // non-null message.
                callback.onRequestFailure(errCode, (responseInfo == null) ? EMPTY_RESPONSE
                        : (String) responseInfo);
            }
        }

        @Override
        public void onRequestSuccess(int resultCode, Object responseData) {
            HwLogUtil.d(TAG, "onRequestSuccess in DownloadUserResourceCallback");
            // Without a caller callback there is no one to report to, so the reply is ignored.
            if (callback == null) {
                return;
            }
            boolean isSuccess;
            // Missing or non-string data is reported as FAIL rather than parsed.
            if ((responseData == null) || (!(responseData instanceof String))) {
                HwLogUtil.e(TAG, "response is invalid");
                callback.onRequestFailure(FAIL, EMPTY_RESPONSE);
                return;
            }
            // Types 1, 2 and 4 expect a DownloadUserResourceFileResp payload and type 3 a list,
            // matching the request shapes built in downloadUserResourceFile; any other type fails
            // with the raw response as its message.
            switch (downloadType) {
                case 1:
                case 2:
                    isSuccess = checkResponse((String) responseData,
                            DownloadUserResourceFileResp.class);
                    break;
                case 3:
                    isSuccess = checkResponse((String) responseData, List.class);
                    break;
                case 4:
                    isSuccess = checkResponse((String) responseData,
                            DownloadUserResourceFileResp.class);
                    break;
                default:
                    callback.onRequestFailure(FAIL, (String) responseData);
                    return;

            }
            // When isSuccess is false, checkResponse has already reported the failure, so nothing
            // more is sent here.
            if (isSuccess) {
                callback.onRequestSuccess(resultCode, (String) responseData);
            }
        }

        /**
         * Parses the reply as HwUserResponse and checks only its code; jsonTokenClass fixes T at
         * compile time but is not handed to Gson, so the data field is not inspected. Returns true
         * only for code "20000"; otherwise it reports the failure itself and returns false.
         */
        private <T> boolean checkResponse(String responseInfo, Class<T> jsonTokenClass) {
            Gson gson = new Gson();
            HwUserResponse<T> responseEntity = gson.fromJson(responseInfo,
                    new TypeToken<HwUserResponse<T>>() {}.getType());
            if (responseEntity == null) {
                HwLogUtil.e(TAG, "responseInfo is null");
                callback.onRequestFailure(FAIL, EMPTY_RESPONSE);
                return false;
            }
            if (responseEntity.getCode() == null
                    || !responseEntity.getCode().equals(HTTP_REQUEST_SUCESS)) {
                HwLogUtil.e(TAG, "code is invalid");
                // A numeric server code is forwarded as is, so "40001" reaches the caller as
                // 40001, while a non-numeric code, or a null one whose parse throws
                // NumberFormatException, leaves FAIL (1).
                int code = FAIL;
                try {
                    code = Integer.parseInt(responseEntity.getCode());
                } catch (NumberFormatException e) {
                    HwLogUtil.e(TAG, "NumberFormatException in DownloadUserResourceCallback");
                }
                // The full JSON is passed as the message so the caller can read details beyond the
                // code.
                callback.onRequestFailure(code, responseInfo);
                return false;
            }
            return true;
        }
    }

    private HwUserApi() {
    }

    /**
     * 初始化
     *
     * @return 0 表示成功，1 表示失败
     */
    public static int init(Context context) {
        // Repeat calls return SUCCESS without touching UspHiUser; after destroy the flag is clear
        // and initialization runs again.
        if (sIsInitialized) {
            return SUCCESS;
        }

        int ret = UspHiUser.initial();
        // On failure the flag stays false, so a later call retries UspHiUser.initial.
        if (ret != SUCCESS) {
            HwLogUtil.e(TAG, "UspHiUser initial failed.");
            return FAIL;
        }

        sIsInitialized = true;

        // Registers the reply handler with UspHiUser for this engine's solution id, after the flag
        // is set.
        HwUserMgrCallBack userMgrCallBack = new HwUserMgrCallBack();
        UspHiUser.setCallback(HwCaasEngine.getSolutionId(), userMgrCallBack);


        return SUCCESS;
    }

    /**
     * 取消初始化
     */
    public static synchronized void destroy() {
        // Deactivates UspHiUser and clears the flag; the message receiver and the HiImApi listener
        // are left in place.
        UspHiUser.deactivate();
        sIsInitialized = false;
    }

    /**
     * 设置新消息接收器
     *
     * @param callback aidl回调
     */
    public static void setNewMessageReceiver(ICaasUserMsgCallback callback) {
        // A null callback is rejected and leaves any earlier receiver active.
        if (callback == null) {
            HwLogUtil.e(TAG, "callback is null");
            return;
        }
        // The listener for message type 9 is registered only while no receiver has ever been set,
        // so S_LISTENER is not registered twice.
        if (HwUserApi.sUserMsgCallback == null) {
            HiImApi.setOnNewMessageReceivedListener(9,
                    S_LISTENER);
        }

        // Assigned after registration; a message arriving in between finds a null receiver and is
        // dropped.
        HwUserApi.sUserMsgCallback = callback;
    }

    /**
     * 本地成员信息查询接口
     *
     * @param isSync   是否同步
     * @param param    请求体参数
     * @param callback 异步回调
     * @return int
     */
    public static int queryLocalUserInfo(boolean isSync, SdkLocalUserInfoQuery param,
            IRequestCallback<LocalUserInfoResp> callback) {
        // Like each request method below, returns the code from requestByJsonBody: FAIL if the
        // body cannot be serialized or no message can be built, otherwise the value of
        // UspMessage.send; the reply reaches callback later through its cookie.
        return requestByJsonBody(null, param, callback, 0,
                19);
    }

    /**
     * 好友通讯录信息查询接口
     *
     * @param isSync   是否同步
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int queryContactsUserInfo(boolean isSync, SdkContactsUserInfoQuery param,
            IRequestCallback<ContactsUserInfoResp> callback) {
        // Same path as queryLocalUserInfo, distinguished by request flag 1.
        return requestByJsonBody(null, param, callback, 1,
                19);
    }

    /**
     * 成员信息更新接口
     *
     * @param sdkUserInfoNotify 请求体的参数
     * @param callback          异步回调
     * @return 请求结果码
     */
    public static int userInfoNotify(SdkUserInfoNotify sdkUserInfoNotify,
            IRequestCallback<UserInfoNotifyResp> callback) {
        return requestByJsonBody(null, sdkUserInfoNotify, callback, 2,
                19);
    }

    /**
     * 用户头像更新接口
     *
     * @param sdkUserImageUpdate 请求体的参数
     * @param callback           异步回调
     * @return 请求结果码
     */
    public static int userImageUpdate(SdkUserImageUpdate sdkUserImageUpdate,
            IRequestCallback<UserImageUpdateResp> callback) {
        return requestByJsonBody(null, sdkUserImageUpdate, callback, 3,
                19);
    }

    /**
     * 添加用户自定义表情的接口
     *
     * @param sdkCustomEmoticonAddReq 请求体的参数
     * @param callback                异步回调
     * @return 请求结果码
     */
    public static int addUserEmoticon(SdkCustomEmoticonAddReq sdkCustomEmoticonAddReq,
            IRequestCallback callback) {
        // Takes a raw IRequestCallback, so the reply type is not fixed at compile time.
        return requestByJsonBody(null, sdkCustomEmoticonAddReq, callback,
                6, 19);
    }

    /**
     * 查询用户自定义表情的接口
     *
     * @param sdkCustomEmoticonQueryReq 请求体的参数
     * @param callback                  异步回调
     * @return 请求结果码
     */
    public static int queryCustomEmoticon(SdkCustomEmoticonQueryReq sdkCustomEmoticonQueryReq,
            IRequestCallback callback) {
        return requestByJsonBody(null, sdkCustomEmoticonQueryReq, callback,
                7, 19);
    }

    /**
     * 删除用户自定义表情的接口
     *
     * @param sdkUserEmoticonDeleteReq 请求体的参数
     * @param callback                 异步回调
     * @return 请求结果码
     */
    public static int customEmoticonDelete(SdkUserEmoticonDeleteReq sdkUserEmoticonDeleteReq,
            IRequestCallback callback) {
        return requestByJsonBody(null, sdkUserEmoticonDeleteReq, callback,
                8, 19);
    }

    /**
     * 举报成员的接口
     *
     * @param entity   请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int reportViolations(ReportEntry entity, IRequestCallback<String> callback) {
        return requestByJsonBody(null, entity, callback, 10,
                19);
    }

    /**
     * 申请绑定手机号的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int applyPhoneNumber(SdkPhoneNumberApply param,
            IRequestCallback<String> callback) {
        return requestByJsonBody(null, param, callback, 4,
                50);
    }

    /**
     * 应答绑定手机号的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int answerPhoneNumber(SdkPhoneNumberAnswer param,
            IRequestCallback<String> callback) {
        return requestByJsonBody(null, param, callback, 5,
                51);
    }

    /**
     * 验证手机号是否存在的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int getExistPhoneNumber(SdkPhoneNumberReq param,
            IRequestCallback<ExistPhoneNumberResp> callback) {
        return requestByJsonBody(null, param, callback, 9,
                85);
    }

    /**
     * 快速绑定手机号的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int expressBindPhone(ExpressBindPhoneReq param,
            RequestCallbackAdapter<String> callback) {
        // A RequestCallbackAdapter is accepted where requestByJsonBody expects an
        // IRequestCallback, so the same send path applies.
        return requestByJsonBody(null, param, callback, 22,
                110);
    }

    /**
     * 快速阻止手机号的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int expressBlock(ExpressBlockReq param, RequestCallbackAdapter<String> callback) {
        return requestByJsonBody(null, param, callback, 24, 111);
    }

    /**
     * 查询快速绑定手机号的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int queryBindPhone(QueryBindPhoneReq param,
            RequestCallbackAdapter<QueryBindPhoneResp> callback) {
        return requestByJsonBody(null, param, callback, 25,
                112);
    }

    /**
     * 查询公众号信息的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int queryOfficialAccountInfo(OfficialAccountInfoReq param,
            IRequestCallback<OfficialAccountInfoResp> callback) {
        return requestByJsonBody(null, param, callback, 13,
                91);
    }

    /**
     * 查询公众号菜单的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int officialAccountMenuInfoReq(OfficialAccountMenuInfoReq param,
            IRequestCallback<OfficialAccountMenuInfoResp> callback) {
        return requestByJsonBody(null, param, callback, 14,
                92);
    }

    /**
     * 查询设备下账号的菜单信息
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int queryDeviceAccountMenu(DeviceAccountMenuReq param,
            IRequestCallback<DeviceAccountMenuQueryResp> callback) {
        return requestByJsonBody(null, param, callback, 16,
                99);
    }

    /**
     * 查询公众号通知的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int queryOfficialAccountNotify(OfficialAccountNotifyReq param,
            IRequestCallback<OfficialAccountNotifyResp> callback) {
        return requestByJsonBody(null, param, callback, 17,
                98);
    }

    /**
     * 公众号绑定的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int officialAccountBind(OfficialAccountBindReq param,
            RequestCallbackAdapter<OfficialAccountBindResp> callback) {
        return requestByJsonBody(null, param, callback, 19,
                107);
    }

    /**
     * 关注/取消关注公众号的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int officialAccountFollow(OfficialAccountFollowReq param,
            RequestCallbackAdapter<OfficialAccountFollowResp> callback) {
        return requestByJsonBody(null, param, callback, 18,
                106);
    }

    /**
     * 查询公众号绑定的状态
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int officialAccountQueryBindStatus(OfficialAccountQueryBindStatusReq param,
            RequestCallbackAdapter<OfficialAccountQueryBindStatusResp> callback) {
        return requestByJsonBody(null, param, callback, 20,
                108);
    }

    /**
     * 公众号搜索的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int officialAccountSearch(OfficialAccountSearchReq param,
            RequestCallbackAdapter<OfficialAccountSearchResp> callback) {
        return requestByJsonBody(null, param, callback, 21,
                109);
    }

    /**
     * 搜索账号的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int queryOfficialAccounts(AccountSearchReq param,
            IRequestCallback<AccountSearchResp> callback) {
        return requestByJsonBody(null, param, callback, 15,
                93);
    }

    /**
     * 下载用户资源文件的接口
     *
     * @param param    请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int downloadUserResourceFile(SdkDownloadUserResourceFileReq param,
            IRequestCallback<String> callback) {
        // Starts as FAIL so a null param, a missing manager or an unknown download type all end in
        // the failure report at the bottom; only the manager's own return code can make it 0.
        int retCode = FAIL;
        String retMessage = "";
        // Both checks come first because every branch below dereferences param and the manager
        // instance.
        if (param == null || HwVoipManager.getInstance() == null) {
            HwLogUtil.e(TAG, "SdkDownloadUserResourceFileReq or HwVoipManager.getInstance() is null");
            retMessage = "param is null or HwVoipManager doesn't init";
        } else {
            HwLogUtil.d(TAG, "downloadUserResourceFile");
            // Types 1 and 4 request a thumbnail URL by version, type 2 one full-resolution file,
            // type 3 several files with device details; each reply is checked by a
            // DownloadUserResourceCallback holding the same type.
            switch (param.getDownloadType()) {
                case 1:
                case 4:
                    GetThumbNailEntity getThumbNailEntity = new GetThumbNailEntity();
                    getThumbNailEntity.setHwAccountId(param.getAccountId());
                    getThumbNailEntity.setResourceType(param.getResourceType());
                    getThumbNailEntity.setVersionId(param.getVersionId());
                    retCode = HwVoipManager.getInstance()
                            .getThumbnailURL(null, getThumbNailEntity,
                                    new DownloadUserResourceCallback(param.getDownloadType(),
                                            callback));
                    break;
                case 2:
                    GetFullResEntity getFullResEntity = new GetFullResEntity();
                    getFullResEntity.setHwAccountId(param.getAccountId());
                    getFullResEntity.setResourceType(param.getResourceType());
                    // Only the first name is used, so for type 2 the list must hold at least one
                    // entry.
                    getFullResEntity.setThumbnailFileName(param.getFileNameList().get(0));
                    retCode = HwVoipManager.getInstance()
                            .getFullResURL(null, getFullResEntity,
                                    new DownloadUserResourceCallback(param.getDownloadType(),
                                            callback));
                    break;
                case 3:
                    GetFullResV2Entity thumbNailEntitysV2 = new GetFullResV2Entity();
                    thumbNailEntitysV2.setHwAccountId(param.getAccountId());
                    thumbNailEntitysV2.setDeviceId(param.getDeviceId());
                    thumbNailEntitysV2.setDeviceType(
                            DeviceTypeEnum.getDeviceTypeEnum(param.getDeviceType()));
                    thumbNailEntitysV2.setCountryCode(param.getCountryCode());
                    thumbNailEntitysV2.setDeviceModel(param.getDeviceModel());
                    thumbNailEntitysV2.setResourceType(param.getResourceType());
                    // The whole name list is sent as a JSON array string.
                    thumbNailEntitysV2.setFileNameJsonArray(
                            GsonUtils.parseJsonString(param.getFileNameList()));
                    retCode = HwVoipManager.getInstance()
                            .getFullResUrlV2(thumbNailEntitysV2,
                                    new DownloadUserResourceCallback(param.getDownloadType(),
                                            callback));
                    break;
                default:
                    HwLogUtil.e(TAG, "invalid downloadType is " + param.getDownloadType());
                    retMessage = "downloadType is invalid";
                    break;
            }
        }
        // Any non-zero code is reported once here; for a manager failure retMessage is still
        // empty, while a null param yields FAIL with the message set above.
        if (retCode != 0 && callback != null) {
            callback.onRequestFailure(retCode, retMessage);
        }
        return retCode;
    }

    /**
     * 上报图片上传情况的接口
     *
     * @param reqJson  请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int reportUploadImage(String reqJson, IRequestCallback<String> callback) {
        // TextUtils.isEmpty covers both null and "", and either fails before a cookie is taken.
        if (TextUtils.isEmpty(reqJson)) {
            if (callback != null) {
                callback.onRequestFailure(FAIL, "report upload image requestJson is empty");
            }
            return FAIL;
        }
        // The cookie ties the reply to callback; on the failure path it is freed because no
        // callback was stored under it.
        int cookie = CaasCookieManager.next();
        // Request flag 11; the caller's JSON is sent as given instead of being serialized from an
        // object.
        UspMessage msg = createMsg(cookie, 11, null, null);
        if (msg == null) {
            CaasCookieManager.freeCookie(cookie);
            if (callback != null) {
                callback.onRequestFailure(FAIL, "report upload image fail");
            }
            return FAIL;
        }
        msg.addString(3, reqJson);
        // Stored before send so the entry already exists when a reply for this cookie is
        // dispatched.
        HwUserMgrCallBack.addCallback(cookie, callback);
        return msg.send();
    }

    /**
     * 上报文件合并通知的接口
     *
     * @param reqJson  请求体的参数
     * @param callback 异步回调
     * @return 请求结果码
     */
    public static int reportFileMergeNotify(String reqJson, IRequestCallback<String> callback) {
        if (TextUtils.isEmpty(reqJson)) {
            if (callback != null) {
                callback.onRequestFailure(FAIL, "report file merge notify requestJson is empty");
            }
            return FAIL;
        }
        int cookie = CaasCookieManager.next();
        // Same sequence as reportUploadImage, with request flag 12.
        UspMessage msg = createMsg(cookie, 12, null, null);
        if (msg == null) {
            CaasCookieManager.freeCookie(cookie);
            if (callback != null) {
                callback.onRequestFailure(FAIL, "report file merge notify fail");
            }
            return FAIL;
        }
        msg.addString(3, reqJson);
        HwUserMgrCallBack.addCallback(cookie, callback);
        return msg.send();
    }

    /**
     * 注册监听（空实现）
     *
     * @param listener 异步回调
     */
    public static void registerRestfulStateListener(IRestfulStateListener listener) {

    }

    /**
     * 注销注册监听（空实现）
     *
     * @param listener 异步回调
     */
    public static void unregisterRestfulStateListener(IRestfulStateListener listener) {

    }

    /**
     * Returns true only while a stored com-token expiry lies in the future. Zero means none is
     * stored; otherwise the expiry is compared with Calendar's current time in milliseconds, so an
     * expiry 5000 ms ahead gives 5000 > 0 and true, while one equal to now gives 0 and false.
     */
    private static boolean canUseComToken() {
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        if (comTokenExpiry == 0) {
            return false;
        } else {
            Calendar calendar = Calendar.getInstance();
            long currentComToken = calendar.getTimeInMillis();
            return comTokenExpiry - currentComToken > 0;
        }
    }

    /**
     * Builds an unsent message carrying one token, or returns null when no token is available or
     * no object can be allocated. Every caller in this class passes null for both tokens, so a
     * message exists only when canUseComToken holds and HwCaasUtil.getComtoken returns a non-empty
     * value.
     */
    private static UspMessage createMsg(int cookie, int reqFlag, String accessToken,
            String comToken) {

        if (TextUtils.isEmpty(comToken) && canUseComToken()) {
            comToken = HwCaasUtil.getComtoken();
        }
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comToken)) {
            HwLogUtil.e(TAG, "createMsg: accessToken and comToken is null, return error.");
            return null;
        }
        // The object is allocated against the cookie, and its id becomes the message's object id
        // below.
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uobjId = UspHiUser.objAlloc(instanceId, cookie);
        // On allocation failure the caller frees the cookie; nothing else was allocated here to
        // undo.
        if (uobjId == INVALID_UOBJ_ID) {
            return null;
        }
        UspMessage msg = new UspMessage(instanceId, 167, 0,
                uobjId, reqFlag);
        // 优先携带 comToken，否则携带 accessToken
        if (!TextUtils.isEmpty(comToken)) {
            // Field 5 holds the com token and field 4 the access token; callers add the JSON body
            // as field 3.
            msg.addString(5, comToken);
        } else {
            msg.addString(4, accessToken);
        }
        return msg;
    }

    /**
     * Shared path for JSON requests: serialize, take a cookie, build the message, attach the body
     * as field 3, store callback under the cookie, then send. A body that cannot be serialized
     * returns FAIL before a cookie is taken and without calling callback.
     */
    private static int requestByJsonBody(String accessToken, Object requestBody,
            IRequestCallback callback, int reqFlag, int uobjId) {
        String jsonStr = GsonUtils.parseJsonString(requestBody);
        if (jsonStr == null) {
            return FAIL;
        }
        int cookie = CaasCookieManager.next();
        UspMessage msg = createMsg(cookie, reqFlag, accessToken, null);
        if (msg == null) {
            // Freed because the cookie was never bound to a sent message or a stored callback.
            CaasCookieManager.freeCookie(cookie);
            if (callback != null) {
                callback.onRequestFailure(FAIL, "create message fail");
            }
            return FAIL;
        }
        msg.addString(3, jsonStr);
        HwUserMgrCallBack.addCallback(cookie, callback);
        // The send result becomes the method's return code; the reply itself arrives later through
        // HwUserMgrCallBack.
        return msg.send();
    }
}

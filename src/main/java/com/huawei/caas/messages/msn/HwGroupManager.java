/*
 * Turns group-messaging operations (create, dismiss, invite, join, quit, transfer, search, query,
 * notify and update) into JSON requests sent over the UspHiMsn channel. A process-wide instance is
 * built by init or getInstance only after UspHiMsn.initial returns 0, and its constructor
 * registers an HwGroupMgrCallBack for the engine's solution id; destroy reverses both and clears
 * the instance. Each public request method rejects a null entity with 1 and overwrites the
 * entity's ids with values decrypted from shared preferences. It then hands off to
 * requestByJsonBody, which serializes the entity, builds a message carrying a token, registers the
 * callback and fault event under a fresh cookie, and sends.
 */
package com.huawei.caas.messages.msn;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.msn.common.ApplyJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkAgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkCreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkDeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkInviteeContinueToJoin;
import com.huawei.caas.messages.aidl.msn.common.SdkSearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkTransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkUpdateGroupInfoEntity;
import com.huawei.usp.UspHiMsn;
import com.huawei.usp.UspMessage;

import java.util.Calendar;

public class HwGroupManager {
    private static final String LOG_TAG = HwGroupManager.class.getSimpleName();
    /**
     * Zero is treated as a failed object allocation from UspHiMsn.objAlloc, and the same value is
     * passed as the third UspMessage constructor argument in getUspMessage.
     */
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * Written only under the class lock in init, getInstance and destroy; it is null again after
     * destroy, so the next init or getInstance re-initialises UspHiMsn.
     */
    private static volatile HwGroupManager sInstance = null;
    /**
     * Set by every init call, before the lock is taken; getInstance builds the instance with
     * whatever context the last init stored, and the request methods read the stored ids through
     * it.
     */
    private static Context sContext;

    /**
     * Registers the reply callback as part of construction, and construction only happens after
     * UspHiMsn.initial has succeeded.
     */
    private HwGroupManager(Context context) {
        setCallBack();
    }

    /**
     * True only when a com token expiry has been saved (non-zero) and lies in the future in
     * wall-clock milliseconds; an expiry 60000 ms ahead gives 60000 > 0 and true, while an expiry
     * equal to now gives 0 and false.
     */
    private boolean canUseComToken() {
        long tokenExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        if (tokenExpiry != 0 && (tokenExpiry - Calendar.getInstance().getTimeInMillis() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * An explicit uspToken wins; otherwise a stored, unexpired com token is decrypted and used.
     * requestByJsonBody always passes null, so in practice the stored com token is used whenever
     * it is valid, and an expired or empty one leaves only accessToken for getUspMessage.
     */
    private UspMessage createMsg(int cookie, int type, String accessToken, String uspToken) {
        String decryptUspToken = uspToken;
        if (TextUtils.isEmpty(decryptUspToken) && canUseComToken()) {
            String tmpToken = SharedPreferencesUtils.getComToken(HwCaasEngine.getContext());
            decryptUspToken = CaasSecurityManager.decrypt(tmpToken);
        }
        return getUspMessage(cookie, type, accessToken, decryptUspToken);
    }

    /**
     * UspHiMsn is deactivated and the callback unset before sInstance is cleared, so a later init
     * or getInstance starts from an uninitialised channel and registers a fresh callback. It holds
     * the same class monitor as getInstance and the locked block in init.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy HwGroupManager");
        UspHiMsn.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Lazily creates the instance when init was never called or destroy has run; the error log
     * marks that path. Returns null while UspHiMsn.initial keeps returning non-zero, so callers
     * must check the result, and each later call retries initialisation.
     */
    public static synchronized HwGroupManager getInstance() {
        if (sInstance == null) {
            HwLogUtil.e(LOG_TAG, "sInstance is null");
            int usp_result = UspHiMsn.initial();
            if (usp_result == 0) {
                sInstance = new HwGroupManager(sContext);
            } else {
                HwLogUtil.e(LOG_TAG, "getInstance UspHiMsn initial failed.");
            }
        }
        return sInstance;
    }

    /**
     * Returns null in two cases that the caller treats alike: both tokens empty, or objAlloc
     * yielding INVALID_UOBJ_ID. The object id is allocated with the cookie, the same key
     * requestByJsonBody uses for the callback and fault event.
     */
    private UspMessage getUspMessage(int cookie, int type, String accessToken, String comToken) {
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comToken)) {
            HwLogUtil.e(LOG_TAG, "getUspMessage: accessToken and comToken is null, return error.");
            return null;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uObjId = UspHiMsn.objAlloc(instanceId, cookie);
        if (uObjId == INVALID_UOBJ_ID) {
            return null;
        }
        // 163 is also the value requestByJsonBody passes to addFaultEvent; type is the operation
        // code chosen by the public method.
        UspMessage uspMsg = new UspMessage(instanceId, 163, INVALID_UOBJ_ID, uObjId, type);
        // The com token takes precedence over the access token when present
        if (!TextUtils.isEmpty(comToken)) {
            uspMsg.addString(5, comToken);
        } else {
            uspMsg.addString(4, accessToken);
        }
        return uspMsg;
    }

    /**
     * Stores the context even when an instance already exists, replacing the one the request
     * methods read ids through. Returns null when UspHiMsn.initial fails, and a later init or
     * getInstance will try again; the class lock keeps two threads from initialising twice.
     */
    public static HwGroupManager init(Context context) {
        sContext = context;
        synchronized (HwGroupManager.class) {
            if (sInstance == null) {
                HwLogUtil.i(LOG_TAG, "HwGroupManager instance is null.");
                int usp_result = UspHiMsn.initial();
                if (usp_result == 0) {
                    sInstance = new HwGroupManager(context);
                } else {
                    HwLogUtil.e(LOG_TAG, "init UspHiMsn initial failed.");
                    return sInstance;
                }
            }
            return sInstance;
        }
    }

    /**
     * Returns 1 without touching the callback when the entity cannot be serialized, and callers
     * learn of it only through the return value. Returns 1 and calls onRequestFailure(1, ...) when
     * no message could be built; otherwise returns whatever send returns.
     */
    private int requestByJsonBody(String accessToken, Object entity, IRequestCallback callback, int type,
            int faultId) {
        String jsonBody = GsonUtils.parseJsonString(entity);
        if (jsonBody == null) {
            return 1;
        }
        HwLogUtil.d(LOG_TAG, "requestByJsonBody msgType is " + type + ", request is " + entity.toString());
        // A fresh cookie per request keys the allocated object, the callback and the fault event,
        // so each request's handler is looked up by its own cookie.
        int cookie = CaasCookieManager.next();
        UspMessage message = createMsg(cookie, type, accessToken, null);
        if (message == null) {
            // The cookie was never registered with any handler, so it is released here instead of
            // staying allocated with no request behind it.
            CaasCookieManager.freeCookie(cookie);
            if (callback != null) {
                callback.onRequestFailure(1, "create message fail");
            }
            return 1;
        }
        // Field 3 carries the serialized entity; the token field was already added by
        // getUspMessage.
        message.addString(3, jsonBody);
        // Handlers are registered before send so that a reply arriving immediately afterwards
        // already finds its callback under the cookie; registering after send would leave a window
        // where it could find none.
        HwGroupMgrCallBack.addCallback(cookie, callback);
        HwGroupMgrCallBack.addFaultEvent(cookie, 163, faultId);
        return message.send();
    }

    /**
     * One new HwGroupMgrCallBack is registered per construction, keyed by the engine's solution
     * id.
     */
    private static void setCallBack() {
        HwGroupMgrCallBack groupMgrCallBack = new HwGroupMgrCallBack();
        UspHiMsn.setCallback(HwCaasEngine.getSolutionId(), groupMgrCallBack);
    }

    private static void unsetCallBack() {
        UspHiMsn.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * Fills the nested account info rather than a top-level account id, adds no com id, and sends
     * type 5 with fault id 24. Stored ids override caller-supplied values only when they decrypt
     * to a non-empty string; otherwise the entity keeps what the caller set.
     */
    public int agreeToJoinGroup(String accessToken, SdkAgreeToJoinGroupEntity agreeToJoinGroupEntity,
            IRequestCallback callback) {
        if (agreeToJoinGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "agreeToJoinGroup GroupRequestEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "agreeToJoinGroup");
        // Both ids are kept encrypted in shared preferences and decrypted on every call, so a
        // changed stored id is picked up by the next request.
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            agreeToJoinGroupEntity.getAccountInfo().setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            agreeToJoinGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, agreeToJoinGroupEntity, callback, 5, 24);
    }

    /**
     * Same filling as agreeToJoinGroup: nested account id and device id, no com id; sent as type
     * 15 with fault id 51.
     */
    public int applyQrCode(String accessToken, SdkApplyQrCodeEntity applyQrCodeEntity, IRequestCallback callback) {
        if (applyQrCodeEntity == null) {
            HwLogUtil.w(LOG_TAG, "applyQrCode SdkGroupRequestEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "applyQrCode");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            applyQrCodeEntity.getAccountInfo().setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            applyQrCodeEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, applyQrCodeEntity, callback, 15, 51);
    }

    /**
     * Nested account id and device id only; type 4, fault id 23.
     */
    public int applyToJoinGroup(String accessToken, ApplyJoinGroupEntity applyJoinGroupEntity,
            IRequestCallback callback) {
        if (applyJoinGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "applyToJoinGroup ApplyJoinGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "applyToJoinGroup");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            applyJoinGroupEntity.getAccountInfo().setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            applyJoinGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, applyJoinGroupEntity, callback, 4, 23);
    }

    /**
     * Sets the account id on the entity itself, plus com id and device id, each only when it
     * decrypts to a non-empty string; sent as type 0 with fault id 19.
     */
    public int createGroup(String accessToken, SdkCreateGroupEntity createGroupEntity, IRequestCallback callback) {
        if (createGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "createGroup SdkCreateGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "createGroup");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            createGroupEntity.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptComId)) {
            createGroupEntity.setComId(decryptComId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            createGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(accessToken, createGroupEntity, callback, 0, 19);
    }

    /**
     * Top-level account, com and device ids; type 7, fault id 26.
     */
    public int deleteGroupMember(String accessToken, SdkDeleteGroupMemberEntity deleteGroupMemberEntity,
            IRequestCallback callback) {
        if (deleteGroupMemberEntity == null) {
            HwLogUtil.w(LOG_TAG, "deleteGroupMember DeleteGroupMemberEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "deleteGroupMember");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            deleteGroupMemberEntity.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptComId)) {
            deleteGroupMemberEntity.setComId(decryptComId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            deleteGroupMemberEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, deleteGroupMemberEntity, callback, 7, 26);
    }

    /**
     * Shares SdkGroupRequestEntity with quitGroup but fills it differently: top-level account id
     * and a com id here, nested account id and no com id there. Type 1, fault id 20.
     */
    public int dismissGroup(String accessToken, SdkGroupRequestEntity dismissGroupEntity, IRequestCallback callback) {
        if (dismissGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "dismissGroup GroupRequestEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "dismissGroup");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            dismissGroupEntity.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptComId)) {
            dismissGroupEntity.setComId(decryptComId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            dismissGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(accessToken, dismissGroupEntity, callback, 1, 20);
    }

    /**
     * Top-level account, com and device ids; type 10, fault id 29.
     */
    public int getGroupInfo(String accessToken, SdkGetGroupInfoEntity getGroupInfoEntity, IRequestCallback callback) {
        if (getGroupInfoEntity == null) {
            HwLogUtil.w(LOG_TAG, "getGroupInfo GetGroupInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getGroupInfo");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            getGroupInfoEntity.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptComId)) {
            getGroupInfoEntity.setComId(decryptComId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            getGroupInfoEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(accessToken, getGroupInfoEntity, callback, 10, 29);
    }

    /**
     * Same filling as getGroupInfo; type 11, fault id 30.
     */
    public int getUserGroupInfo(String accessToken, SdkGetUserGroupInfoEntity getUserGroupInfoEntity,
            IRequestCallback callback) {
        if (getUserGroupInfoEntity == null) {
            HwLogUtil.w(LOG_TAG, "getUserGroupInfo GetUserGroupInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getUserGroupInfo");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            getUserGroupInfoEntity.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptComId)) {
            getUserGroupInfoEntity.setComId(decryptComId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            getUserGroupInfoEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, getUserGroupInfoEntity, callback, 11, 30);
    }

    /**
     * Sets the account id directly on the entity and adds the device id but no com id; type 27,
     * fault id 97.
     */
    public int groupMemberNotify(String accessToken, SdkGroupMemberNotifyEntity notifyInfo, IRequestCallback callback) {
        if (notifyInfo == null) {
            HwLogUtil.w(LOG_TAG, "groupMemberNotify notifyInfo is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "groupMemberNotify");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            notifyInfo.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            notifyInfo.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, notifyInfo, callback, 27, 97);
    }

    /**
     * Top-level account, com and device ids; type 3, fault id 22.
     */
    public int inviteToJoinGroup(String accessToken, InviteJoinGroupEntity inviteJoinGroupEntity,
            IRequestCallback callback) {
        if (inviteJoinGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "inviteToJoinGroup InviteJoinGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "inviteToJoinGroup");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            inviteJoinGroupEntity.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptComId)) {
            inviteJoinGroupEntity.setComId(decryptComId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            inviteJoinGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, inviteJoinGroupEntity, callback, 3, 22);
    }

    /**
     * Nested account id and device id; type 26, fault id 90.
     */
    public int inviteeContinueToJoin(String accessToken, SdkInviteeContinueToJoin inviteeInfo,
            IRequestCallback callback) {
        if (inviteeInfo == null) {
            HwLogUtil.w(LOG_TAG, "inviteeContinueToJoin inviteeInfo is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "inviteeContinueToJoin");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            inviteeInfo.getAccountInfo().setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            inviteeInfo.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, inviteeInfo, callback, 26, 90);
    }

    /**
     * Nested account id and device id, no com id; type 6, fault id 25.
     */
    public int quitGroup(String accessToken, SdkGroupRequestEntity quitGroupEntity, IRequestCallback callback) {
        if (quitGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "quitGroup SdkGroupRequestEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "quitGroup");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            quitGroupEntity.getAccountInfo().setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            quitGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(accessToken, quitGroupEntity, callback, 6, 25);
    }

    /**
     * Delegates to the static RestfulRspCallback registry, so the listener is not held by this
     * instance.
     */
    public void registerRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.addRestfulStateListener(listener);
    }

    /**
     * Nested account id and device id; type 9, fault id 28.
     */
    public int searchGroup(String accessToken, SdkSearchGroupEntity searchGroupEntity, IRequestCallback callback) {
        if (searchGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "searchGroup SearchGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "searchGroup");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            searchGroupEntity.getAccountInfo().setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            searchGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(accessToken, searchGroupEntity, callback, 9, 28);
    }

    /**
     * Nested account id and device id; type 2, fault id 21.
     */
    public int transferGroup(String accessToken, SdkTransferGroupEntity transferGroupEntity,
            IRequestCallback callback) {
        if (transferGroupEntity == null) {
            HwLogUtil.w(LOG_TAG, "transferGroup TransferGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "transferGroup");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            transferGroupEntity.getAccountInfo().setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            transferGroupEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, transferGroupEntity, callback, 2, 21);
    }

    /**
     * Removes from the same static registry that registerRestfulStateListener adds to.
     */
    public void unregisterRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.removeRestfulStateListener(listener);
    }

    /**
     * Top-level account, com and device ids; type 8, fault id 27. A null entity is logged at info
     * level here rather than warning, but still returns 1.
     */
    public int updateGroupInfo(String accessToken, SdkUpdateGroupInfoEntity updateGroupInfoEntity,
            IRequestCallback callback) {
        if (updateGroupInfoEntity == null) {
            HwLogUtil.i(LOG_TAG, "updateGroupInfo UpdateGroupInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updateGroupInfo");
        String decryptAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext));
        String decryptComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(sContext));
        String decryptDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext));
        if (!TextUtils.isEmpty(decryptAccountId)) {
            updateGroupInfoEntity.setAccountId(decryptAccountId);
        }
        if (!TextUtils.isEmpty(decryptComId)) {
            updateGroupInfoEntity.setComId(decryptComId);
        }
        if (!TextUtils.isEmpty(decryptDeviceId)) {
            updateGroupInfoEntity.setDeviceId(decryptDeviceId);
        }
        return requestByJsonBody(
                accessToken, updateGroupInfoEntity, callback, 8, 27);
    }
}

/*
 * Builds RCS group requests (create, dismiss, transfer, invite, agree to join, quit, remove
 * member, update info, query group, query user groups) and hands them to the USP layer for
 * asynchronous sending. Each public operation checks its entity and service type, stamps the
 * decrypted stored device id onto the entity and passes it to requestRcsGroupByJsonBody. That
 * method serialises the entity to JSON, reserves a cookie, builds a token-bearing UspMessage, and
 * registers the caller's callback and a fault label in HwGroupMgrCallBack under the cookie. The
 * singleton exists only after UspHiRcsMsn.initial() returns 0 in init or getInstance; destroy
 * deactivates the module and unregisters the reply callback.
 */
package com.huawei.caas.messages.rcsmsn;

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
import com.huawei.caas.messages.rcsmsn.common.InviteJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkAgreeToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkCreateGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkDeleteGroupMemberEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetUserGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGroupRequestEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkTransferGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkUpdateGroupInfoEntity;
import com.huawei.usp.UspHiRcsMsn;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Calendar;
import java.util.Locale;

/**
 * Sends RCS group management requests through the USP layer.
 */
public class HwGroupManager {
    /**
     * objAlloc returns this value when it could not allocate the root object of a message.
     */
    private static final int INVALID_UOBJ_ID = 0;
    private static final String TAG = HwGroupManager.class.getSimpleName();

    /**
     * Overwritten by every init call, even when the instance already exists, and read later by
     * getInstance and whenever the stored device id is loaded.
     */
    private static Context sContext = null;

    /**
     * Stays null until UspHiRcsMsn.initial() succeeds, and destroy resets it so the next init or
     * getInstance initialises the module again.
     */
    private static volatile HwGroupManager sInstance = null;

    /**
     * The context argument is not kept; construction only registers a reply callback with the USP
     * module, so each new instance registers it again.
     */
    private HwGroupManager(Context context) {
        setCallBack();
    }

    /**
     * init
     *
     * @param context application context
     * @return the manager instance, or null if the RCS module failed to initialize
     */
    public static HwGroupManager init(Context context) {
        sContext = context;
        // The lock is the class itself, the same one held by the static synchronized getInstance
        // and destroy, so creation cannot interleave with them.
        synchronized (HwGroupManager.class) {
            if (sInstance == null) {
                HwLogUtil.i(TAG, "HwGroupManager instance is null.");
                int ret = UspHiRcsMsn.initial();
                if (ret != 0) {
                    HwLogUtil.e(TAG, "init UspHiRcsMsninitial failed.");
                    // sInstance is still null here, so a failed initialisation returns null and a
                    // later call retries initial().
                    return sInstance;
                }
                sInstance = new HwGroupManager(context);
            }
        }
        return sInstance;
    }

    /**
     * Returns the manager, creating it if the RCS module initializes.
     *
     * @return the manager instance, or null
     */
    public static synchronized HwGroupManager getInstance() {
        if (sInstance == null) {
            HwLogUtil.i(TAG, "get Instance for HwGroupManager");
            // Retries module initialisation with the context saved by the last init; a non-zero
            // result leaves the instance null.
            if (UspHiRcsMsn.initial() == 0) {
                HwLogUtil.i(TAG, "getInstance UspHiRcsMsn initial is ok.");
                sInstance = new HwGroupManager(sContext);
            }
        }
        return sInstance;
    }

    /**
     * destroy HwGroupManager
     */
    public static synchronized void destroy() {
        HwLogUtil.i(TAG, "destroy HwGroupManager");
        // The module is deactivated and the callback removed before the reference is cleared;
        // callbacks already stored in HwGroupMgrCallBack's static maps are left there.
        UspHiRcsMsn.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Builds the native message for one request: id is the cookie, used as the allocation id of
     * the root object, and msgId is the operation type. Returns null when no token is available or
     * allocation fails, and the caller then frees the cookie. Module 171 is the same number
     * recorded for fault reporting.
     */
    private UspMessage createRcsMsg(int id, int msgId, String accessToken, String comToken) {
        String comTokenDe = comToken;

        // With no com token given, the stored encrypted one is decrypted, but only while
        // canUseRcsComToken reports it unexpired; requestRcsGroupByJsonBody always passes null, so
        // the stored token is this class's only source of a com token.
        if (TextUtils.isEmpty(comTokenDe) && canUseRcsComToken()) {
            comTokenDe = CaasSecurityManager.decrypt(
                    SharedPreferencesUtils.getRcsComToken(HwCaasEngine.getContext()));
        }
        // At least one token is required; an expired stored com token together with an empty
        // access token fails locally, before anything is allocated.
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comTokenDe)) {
            HwLogUtil.e(TAG, "createRcsMsg: accessToken and comToken is null, return error.");
            return null;
        }
        int engineId = HwCaasEngine.getInitialInstanceId();
        int rootId = UspHiRcsMsn.objAlloc(engineId, id);
        if (rootId == INVALID_UOBJ_ID) {
            return null;
        }
        UspMessage msg = new UspMessage(engineId, 171, 0, rootId, msgId);
        // the com token takes precedence over the access token
        if (!TextUtils.isEmpty(comTokenDe)) {
            // Field 5 carries the com token and field 4 the access token; the message gets exactly
            // one of them.
            msg.addString(5, comTokenDe);
        } else {
            msg.addString(4, accessToken);
        }
        return msg;
    }

    /**
     * Shared path for all ten operations. Returns 1 for local failures (serialisation or message
     * creation) and otherwise whatever send() returns. msgType selects the operation, and
     * HwGroupMgrCallBack also uses the message type to choose how a reply is parsed; eventLabel is
     * the fault event recorded for this request.
     */
    private int requestRcsGroupByJsonBody(String accessToken, Object request,
            IRequestCallback callback, int msgType, int eventLabel) {
        String data = GsonUtils.parseJsonString(request);
        if (data == null) {
            return 1;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "test log :RcsGroup msgType is: %d", msgType));
        // The cookie identifies the request end to end: it is the allocation id of the message
        // root and the key under which the callback and fault label are stored.
        int id = CaasCookieManager.next();
        UspMessage msg = createRcsMsg(id, msgType, accessToken, null);
        if (msg == null) {
            // No message was built, so no reply will release this cookie; it is freed here instead
            // of in HwGroupMgrCallBack.
            CaasCookieManager.freeCookie(id);
            return 1;
        }
        msg.addString(3, data);
        // Both registrations happen before send() so that a fast reply already finds them; a null
        // callback is not stored at all.
        HwGroupMgrCallBack.addCallback(id, callback);
        HwGroupMgrCallBack.addFaultEvent(id, 171, eventLabel);
        return msg.send();
    }

    /**
     * Whether the com_token can be used.
     *
     * @return return com_token is <code>true</code> or is <code>false</code>.
     */
    private boolean canUseRcsComToken() {
        // An expiry of 0 means no com token was stored. Otherwise the value is compared as epoch
        // milliseconds with now: an expiry 1000 ms ahead returns true, and one equal to now or
        // earlier returns false.
        long comTokenExpiry = SharedPreferencesUtils.getRcsComTokenExpiry(
                HwCaasEngine.getContext());
        if (comTokenExpiry != 0) {
            long nowTime = Calendar.getInstance().getTimeInMillis();
            if (comTokenExpiry - nowTime > 0) {
                return true;
            }
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "canUseRcsComToken is false for comTokenExpiry expires: %d, calender: %d",
                comTokenExpiry, Calendar.getInstance().getTimeInMillis()));
        return false;
    }

    /**
     * Registers a new HwGroupMgrCallBack under the solution id; its maps are static, so pending
     * requests are still matched if this listener object is replaced.
     */
    private static void setCallBack() {
        UspSysCb callback = new HwGroupMgrCallBack();
        int engineId = HwCaasEngine.getSolutionId();
        UspHiRcsMsn.setCallback(engineId, callback);
    }

    private static void unsetCallBack() {
        int engineId = HwCaasEngine.getSolutionId();
        UspHiRcsMsn.unsetCallback(engineId);
    }

    /**
     * register Restful State Listener
     *
     * @param listener listener to add
     */
    public void registerRestfulStateListener(IRestfulStateListener listener) {
        // Delegates to the static RestfulRspCallback registry; this manager keeps no listener list
        // of its own.
        RestfulRspCallback.addRestfulStateListener(listener);
    }

    /**
     * unregister Restful State Listener
     *
     * @param listener listener to remove
     */
    public void unregisterRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.removeRestfulStateListener(listener);
    }

    /**
     * create Group
     */
    public int createGroup(String accessToken, SdkCreateGroupEntity createGroupEntity,
            IRequestCallback callback, int msgServiceType) {
        // A null entity returns 1 before anything is logged or allocated; every operation below
        // follows the same null check, service-type check and return convention.
        if (createGroupEntity == null) {
            HwLogUtil.w(TAG, "createGroup SdkCreateGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "createGroup");

        // Only service type 1 is supported; any other value returns 1 without touching the entity.
        if (msgServiceType == 1) {
            // The caller's entity is modified in place: its device id is overwritten with the
            // decrypted stored RCS device id before serialisation.
            createGroupEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 0, fault label 59; the reply is parsed into HwRcsMsnResponse and only its data
            // object reaches the callback.
            return requestRcsGroupByJsonBody(accessToken, createGroupEntity, callback, 0, 59);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * dismiss Group
     */
    public int dismissGroup(String accessToken, SdkGroupRequestEntity dismissGroupEntity,
            IRequestCallback callback, int msgServiceType) {
        if (dismissGroupEntity == null) {
            HwLogUtil.w(TAG, "dismissGroup GroupRequestEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "dismissGroup");

        if (msgServiceType == 1) {
            dismissGroupEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 1, fault label 60; the callback receives the raw JSON body as its success data.
            return requestRcsGroupByJsonBody(accessToken, dismissGroupEntity, callback, 1, 60);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * transfer Group
     */
    public int transferGroup(String accessToken, SdkTransferGroupEntity transferGroupEntity,
            IRequestCallback callback, int msgServiceType) {
        if (transferGroupEntity == null) {
            HwLogUtil.w(TAG, "transferGroup TransferGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "transferGroup");

        if (msgServiceType == 1) {
            transferGroupEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 2, fault label 61; the raw body is delivered on success.
            return requestRcsGroupByJsonBody(accessToken, transferGroupEntity, callback, 2, 61);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * invite To Join Group
     */
    public int inviteToJoinGroup(String accessToken, InviteJoinGroupEntity inviteJoinGroupEntity,
            IRequestCallback callback, int msgServiceType) {
        if (inviteJoinGroupEntity == null) {
            HwLogUtil.w(TAG, "inviteToJoinGroup InviteJoinGroupEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "inviteToJoinGroup");

        if (msgServiceType == 1) {
            inviteJoinGroupEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 3, fault label 62; the raw body is delivered on success.
            return requestRcsGroupByJsonBody(accessToken, inviteJoinGroupEntity, callback, 3, 62);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * agree To join Group
     */
    public int agreeToJoinGroup(String accessToken, SdkAgreeToJoinGroupEntity agreeToJoinGroupEntity,
            IRequestCallback callback, int msgServiceType) {
        if (agreeToJoinGroupEntity == null) {
            HwLogUtil.w(TAG, "agreeToJoinGroup GroupRequestEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "agreeToJoinGroup");

        if (msgServiceType == 1) {
            agreeToJoinGroupEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 4, fault label 63; the parsed data object is delivered, as for creation.
            return requestRcsGroupByJsonBody(accessToken, agreeToJoinGroupEntity, callback,
                    4, 63);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * quit Group
     */
    public int quitGroup(String accessToken, SdkGroupRequestEntity quitGroupEntity,
            IRequestCallback callback, int msgServiceType) {
        if (quitGroupEntity == null) {
            HwLogUtil.w(TAG, "quitGroup SdkGroupRequestEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "quitGroup");

        if (msgServiceType == 1) {
            quitGroupEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 5, fault label 64; the raw body is delivered on success.
            return requestRcsGroupByJsonBody(accessToken, quitGroupEntity, callback, 5,
                    64);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * delete Group Member
     */
    public int deleteGroupMember(String accessToken,
            SdkDeleteGroupMemberEntity deleteGroupMemberEntity, IRequestCallback callback,
            int msgServiceType) {
        if (deleteGroupMemberEntity == null) {
            HwLogUtil.w(TAG, "deleteGroupMember DeleteGroupMemberEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "deleteGroupMember");

        if (msgServiceType == 1) {
            deleteGroupMemberEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 6, fault label 65; the raw body is delivered on success.
            return requestRcsGroupByJsonBody(accessToken, deleteGroupMemberEntity, callback, 6,
                    65);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * update Group Info
     */
    public int updateGroupInfo(String accessToken, SdkUpdateGroupInfoEntity updateGroupInfoEntity,
            IRequestCallback callback, int msgServiceType) {
        if (updateGroupInfoEntity == null) {
            HwLogUtil.i(TAG, "updateGroupInfo UpdateGroupInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "updateGroupInfo");

        if (msgServiceType == 1) {
            updateGroupInfoEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 7, fault label 66; the parsed data object is delivered.
            return requestRcsGroupByJsonBody(accessToken, updateGroupInfoEntity, callback, 7,
                    66);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * get Group Info
     */
    public int getGroupInfo(String accessToken, SdkGetGroupInfoEntity getGroupInfoEntity,
            IRequestCallback callback, int msgServiceType) {
        if (getGroupInfoEntity == null) {
            HwLogUtil.w(TAG, "getGroupInfo GetGroupInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "getGroupInfo");

        if (msgServiceType == 1) {
            getGroupInfoEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 8, fault label 67; the parsed data object is delivered.
            return requestRcsGroupByJsonBody(accessToken, getGroupInfoEntity, callback, 8,
                    67);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }

    /**
     * get UserGroup Info
     */
    public int getUserGroupInfo(String accessToken,
            SdkGetUserGroupInfoEntity getUserGroupInfoEntity, IRequestCallback callback,
            int msgServiceType) {
        if (getUserGroupInfoEntity == null) {
            HwLogUtil.w(TAG, "getUserGroupInfo GetUserGroupInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(TAG, "getUserGroupInfo");
        if (msgServiceType == 1) {
            getUserGroupInfoEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getRcsDeviceId(sContext)));
            // Type 9, fault label 68; the parsed data object is delivered, using the same response
            // type as types 0, 4, 7 and 8.
            return  requestRcsGroupByJsonBody(accessToken, getUserGroupInfoEntity, callback, 9,
                    68);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
            return 1;
        }
    }
}

/*
 * Sends account-scoped requests to the CaaS register service and passes each outcome to a caller's
 * ResponseCallback. Each public query builds a request model, fills in account id, device type and
 * device id, serializes it to JSON, and hands it with a URL path and a tag to callCaasService.
 * That method checks the network, the input and the service, then issues userCommonRequest and
 * maps the reply code to onSuccess or onFailure. Each public query wraps the caller's callback in
 * its own ResponseCallback, which logs and then forwards through notifySuccess or notifyFailure;
 * both ignore a null callback. Profile switch updates skip this path and go straight to
 * HwUserManager.
 */
package com.huawei.himsg.story.caas;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.story.caas.callback.ResponseCallback;
import com.huawei.himsg.story.caas.model.BaseModel;
import com.huawei.himsg.story.caas.model.ContactRecommendQueryModel;
import com.huawei.himsg.story.caas.model.StopRecommendModel;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.List;

/**
 * Handle all caas related service calls
 */
public class CaasApiCallManager {
    private static final String TAG = "CaasApiCallManager";

    /**
     * Lets the anonymous callbacks below log under the same tag as the outer class.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * notify failure
     *
     * @param callback ResponseCallback
     */
    public static void notifyFailure(ResponseCallback callback) {
        // Public so the anonymous callbacks can route failures through the null-checked path; with
        // a null callback this does nothing.
        sendFailedResponse(callback);
    }

    /**
     * Calls the service and sends callback for the response received
     *
     * @param url      String
     * @param data     String
     * @param tag      String
     * @param callback ResponseCallback
     */
    private static void callCaasService(String url, String data, String tag, ResponseCallback callback) {
        // The pre-checks run in order: network, input, service. The first one that fails reports
        // onFailure synchronously and no request is sent, so the callback can fire before this
        // method returns.
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            LogUtils.info(TAG, "Network connection not available : " + tag);
            sendFailedResponse(callback);
            return;
        }

        if (!isValidInput(url, data, tag)) {
            sendFailedResponse(callback);
            return;
        }

        // A null service counts as a failure and is reported to the callback rather than thrown.
        ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasService == null) {
            LogUtils.info(TAG, "Caas Service not running : " + tag);
            sendFailedResponse(callback);
            return;
        }

        try {
            // A reply arrives later through this AIDL stub. The tag is repeated in the log so the
            // three request kinds can be told apart.
            caasService.userCommonRequest(url, data, tag, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int responseCode, String response, Bundle bundle) {
                    LogUtils.info(getTag(), "Caas Service : " + tag +" response code : " + responseCode);
                    // Only CaasApiConstants.SUCCESS (0) counts as success; any other code becomes
                    // onFailure, and the response body is dropped.
                    if (responseCode == CaasApiConstants.SUCCESS) {
                        notifySuccess(callback, response, bundle);
                    } else {
                        notifyFailure(callback);
                    }
                }
            });
        } catch (RemoteException e) {
            // A binder failure while sending also ends in onFailure, so the caller learns of it
            // the same way as a rejected request.
            LogUtils.error(TAG, "setStopRecommendForAccount failed");
            sendFailedResponse(callback);
        }
    }

    /**
     * notify success
     *
     * @param callback ResponseCallback
     * @param response String
     * @param bundle   Bundle
     */
    public static void notifySuccess(ResponseCallback callback, String response, Bundle bundle) {
        sendSuccessResponse(callback, response, bundle);
    }

    /**
     * Every request model gets the same three identity fields. This must run before
     * JsonUtils.toJson, which captures the fields as they are at that moment.
     */
    private static void initBaseModelValues(BaseModel requestBody) {
        requestBody.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        requestBody.setDeviceType(AccountUtils.getDeviceType());
        requestBody.setDeviceId(TelephonyUtil.getDeviceId());
    }

    /**
     * initialise contact recommendation from server
     *
     * @param callback ResponseCallback
     */
    public static void initContactRecommendFromServer(ResponseCallback callback) {
        ContactRecommendQueryModel requestBody = new ContactRecommendQueryModel();
        initBaseModelValues(requestBody);
        // comId is set only when a current user exists; otherwise the request goes out without it.
        AccountUtils.getCurrentUser().ifPresent(user -> requestBody.setComId(user.getComId()));

        String data = JsonUtils.toJson(requestBody);

        callCaasService(CaasApiConstants.getInitContactRecommendUrl(), data,
                CaasApiConstants.CONTACTS_RCMD_QUERY, new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        LogUtils.info(CaasApiCallManager.getTag(), "initContactRecommendFromServer onFailure.");
                        CaasApiCallManager.notifyFailure(callback);
                    }

                    @Override
                    public void onSuccess(String response, Bundle bundle) {
                        LogUtils.info(CaasApiCallManager.getTag(), "initContactRecommendFromServer onSuccess "
                                + ": " + response);
                        CaasApiCallManager.notifySuccess(callback, response, bundle);
                    }
                });
    }

    /**
     * Only url and data are checked, and the tag is used just in the log message.
     * TextUtils.isEmpty treats null and "" alike.
     */
    private static boolean isValidInput(String url, String data, String tag) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.info(TAG, "Url in not valid  : " + tag);
            return false;
        }
        if (TextUtils.isEmpty(data)) {
            LogUtils.info(TAG, "Data in not valid  : " + tag);
            return false;
        }
        return true;
    }

    /**
     * Query for stop recommended status
     *
     * @param callback ResponseCallback
     */
    public static void queryStopRecommendList(ResponseCallback callback) {
        BaseModel requestBody = new BaseModel();
        initBaseModelValues(requestBody);

        String data = JsonUtils.toJson(requestBody);

        callCaasService(CaasApiConstants.getGetStopRecommend(), data,
                CaasApiConstants.GET_STOP_RECOMMEND, new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        LogUtils.info(CaasApiCallManager.getTag(), "queryStopRecommendList onFailure.");
                        CaasApiCallManager.notifyFailure(callback);
                    }

                    @Override
                    public void onSuccess(String response, Bundle bundle) {
                        LogUtils.info(CaasApiCallManager.getTag(), "queryStopRecommendList onSuccess "
                                + ": " + response);
                        CaasApiCallManager.notifySuccess(callback, response, bundle);
                    }
                });
    }

    /**
     * Null callbacks are allowed throughout, so a caller can pass null when it needs no result.
     */
    private static void sendFailedResponse(ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    private static void sendSuccessResponse(ResponseCallback callback, String response, Bundle bundle) {
        if (callback != null) {
            callback.onSuccess(response, bundle);
        }
    }

    /**
     * Set stop recommend status for each account
     *
     * @param accountList List<String>
     * @param callback    ResponseCallback
     */
    public static void setStopRecommendForAccount(List<String> accountList, ResponseCallback callback) {
        // An empty list, as judged by CollectionHelper.isEmpty, returns without sending any
        // request and without calling the callback at all.
        if (CollectionHelper.isEmpty(accountList)) {
            LogUtils.info(TAG, "Account id is empty");
            return;
        }

        int accountListSize = accountList.size();

        // This is ceiling division. For example, 25 accounts with BATCH_SIZE 10 gives (25 + 9) /
        // 10 = 3 batches.
        int numberOfBatches = (accountListSize + CaasApiConstants.BATCH_SIZE - 1) / CaasApiConstants.BATCH_SIZE;

        for (int i = 0; i < numberOfBatches; i++) {
            int startIndex = i * CaasApiConstants.BATCH_SIZE;
            int endIndex = startIndex + CaasApiConstants.BATCH_SIZE;
            // Clamps the last batch. For 25 accounts the third batch starts at 20; endIndex 30
            // exceeds 24 and becomes 25, giving subList(20, 25). For an exact multiple such as 20,
            // endIndex 20 is set to 20 and nothing changes.
            if (endIndex > accountListSize - 1) {
                endIndex = accountListSize;
            }
            // Each batch is a separate request that shares the same callback, so the caller gets
            // one outcome per batch, three for 25 accounts, and successes and failures can mix.
            // subList is a view, but setStopRecommendInternal serializes it to JSON before the
            // loop moves on.
            setStopRecommendInternal(accountList.subList(startIndex, endIndex), callback);
        }
    }

    private static void setStopRecommendInternal(List<String> accountList, ResponseCallback callback) {
        StopRecommendModel requestBody = new StopRecommendModel();
        initBaseModelValues(requestBody);
        requestBody.setAccountIdList(accountList);
        String data = JsonUtils.toJson(requestBody);

        callCaasService(CaasApiConstants.getStopRecommend(), data,
                CaasApiConstants.STOP_RECOMMEND, new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        LogUtils.info(CaasApiCallManager.getTag(), "setStopRecommendForAccount onFailure.");
                        CaasApiCallManager.notifyFailure(callback);
                    }

                    @Override
                    public void onSuccess(String response, Bundle bundle) {
                        LogUtils.info(CaasApiCallManager.getTag(), "setStopRecommendForAccount onSuccess "
                                + ": " + response);
                        CaasApiCallManager.notifySuccess(callback, response, bundle);
                    }
                });
    }


    /**
     * Update communication provider recommendation status
     *
     * @param userProfileEntity UserProfileEntity
     * @param callback          MsgRequestCallback
     */
    public static void updateRecommendSwitchState(UserProfileEntity userProfileEntity, MsgRequestCallback callback) {
        // Unlike the other requests, this does not go through callCaasService, so there is no
        // network or input check here; results come back through MsgRequestCallback.
        LogUtils.info("StrangerRecommend", "updateRecommendSwitchState enter");
        HwUserManager.updateUserProfile(userProfileEntity, callback);
    }
}

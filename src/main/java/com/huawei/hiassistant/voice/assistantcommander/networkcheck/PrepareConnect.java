/*
 * Sends a prepare request over HTTPS to an address from GrsHelper when the network is up.
 * prepareHttpsConnect picks the device name, and init fetches the address into switchUrl or
 * connectAddress according to real-machine status. getUrl reads that same field back for the
 * request. Any earlier "prepare" request is cancelled, a timeout task is registered that cancels
 * it again, and the send is asynchronous. Each callback outcome calls
 * PrepareRequestTask.finishPrepare and then only logs.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PrepareConnectInterface;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PrepareRequestTask;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

public class PrepareConnect implements PrepareConnectInterface {
    private static final String TAG = "PrepareConnect";

    private HttpReqSender httpReqSender;

    /**
     * Set just before each send; only onParseData reads it, to log the elapsed time.
     */
    private long detectStartTime;

    /**
     * init and getUrl each query the real-machine status, so they use the same one of these two
     * fields only while that status stays unchanged.
     */
    private String connectAddress = "";

    private String switchUrl = "";

    /**
     * Every outcome calls finishPrepare first, so the prepare task ends alike on error,
     * completion, data or parse failure.
     */
    private HttpRspCallback httpCallback = new HttpRspCallback() {
        @Override
        public void onError(Submit<ResponseBody> call, Exception exception, int dataType, String event, Bundle params) {
            PrepareRequestTask.finishPrepare();
            KitLog.error(TAG, "prepareHttpsConnect onError, exception: "
                    + String.valueOf(exception.getClass()));
        }

        @Override
        public void onParseCompleted(String event, Bundle params) {
            PrepareRequestTask.finishPrepare();
            KitLog.error(TAG, "prepareHttpsConnect onParseCompleted");
        }

        @Override
        public void onParseData(Map response, JSONObject json, String event, Bundle params) {
            PrepareRequestTask.finishPrepare();
            KitLog.debug(TAG, "prepareHttpsConnect costTime = {}, event = {}, headers = {} ",
                    System.currentTimeMillis() - detectStartTime, event, response);
        }

        @Override
        public void onParseFailed(HttpResponse response, String event, Bundle params) {
            PrepareRequestTask.finishPrepare();
            KitLog.error(TAG, "prepareHttpsConnect onParseFailed");
        }
    };

    public PrepareConnect() {
        this.httpReqSender = new HttpReqSender();
    }

    @Override
    public void prepareHttpsConnect(Intent intent) {
        // Returns before resolving any address when no network is available, so no request and no
        // timeout task is set up.
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.warn(TAG, "network is disconnected, can't prepareHttpsConnect.");
            return;
        }
        // Falls back to DeviceUtil's name when the intent is null or the lookup yields null, since
        // Optional.map turns a null result into an empty Optional.
        String deviceName = Optional.ofNullable(intent).map(intent1 ->
                SecureIntentUtil.getSecureIntentString(intent1, "deviceName"))
                .orElse(DeviceUtil.getDeviceName());
        KitLog.debug(TAG, "prepareHttpsConnect deviceName = {}", deviceName);
        init(deviceName);
        Bundle params = new Bundle();
        params.putString("recognizeUrl", getUrl());
        params.putString("requestEvent", "PrepareHttpsConnect");
        // Cancels any request still under the "prepare" tag before the timeout task and the new
        // send are set up.
        httpReqSender.cancelRequest("prepare");
        //设置超时任务
        PrepareRequestTask.setTimeoutTask(() -> {
            KitLog.debug(TAG, "prepare request timeout ，cancelPrepare");
            Optional.ofNullable(httpReqSender).ifPresent(httpReqSender1 -> httpReqSender1.cancelRequest("prepare"));
        });
        // Taken after all setup, so the logged cost covers only the request itself.
        detectStartTime = System.currentTimeMillis();
        httpReqSender.doGetPreparedAsync(httpCallback, params);
    }

    /**
     * Reads the field that init filled for the current real-machine status.
     */
    private String getUrl() {
        String url;
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            url = switchUrl;
        } else {
            url = connectAddress;
        }
        KitLog.debug(TAG, "prepareHttpsConnect url:{}", url);
        return url;
    }

    /**
     * Fetches the address with true for real machines and false otherwise, updating only the
     * matching field; the other keeps its earlier value or its empty default.
     */
    private void init(String deviceName) {
        Context ctx = IAssistantConfig.getInstance().getAppContext();
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            switchUrl = GrsHelper.getInstance().getTrsAddress(ctx, true, deviceName);
        } else {
            connectAddress = GrsHelper.getInstance().getTrsAddress(ctx, false, deviceName);
        }
    }
}

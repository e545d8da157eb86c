/*
 * Fetches an access token before later chain tasks run, blocking the calling thread until the
 * asynchronous AccessTokenManager answers or 10 s pass. On success the token is stored in the
 * shared bundle under accessToken and the chain continues. On failure or timeout the error goes
 * once to handleFailure and the chain stops.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AccessTokenRequestTask extends AbsRequestTask {

    @Override
    public boolean doExecute(Bundle extraInfoBundle, HttpReqManager httpManager, HttpRspCallback rspCallback) {
        if (extraInfoBundle == null) {
            KitLog.debug("RequestTask_AccessToken", "doExecute bundle is null");
            // A null bundle, or one without authRequestBody, skips token fetching and lets the
            // next task run.
            return true;
        }
        if (!BaseUtils.syncBundleContainsKey(extraInfoBundle, "authRequestBody")) {
            return true;
        }

        KitLog.debug("RequestTask_AccessToken", "doExecute getAccessToken");
        CountDownLatch latch = new CountDownLatch(1);
        // 0 means pending, 1 success, and -1 failed or timed out. compareAndSet from 0 to -1 lets
        // only one of the callback failure and the timeout call handleFailure.
        AtomicInteger status = new AtomicInteger(0);
        AuthRequest authRequestBody = GsonUtils.toBean(BaseUtils.getStringFromBundle(extraInfoBundle,
            "authRequestBody"), AuthRequest.class);
        AccessTokenManager.getInstance().getAccessToken(authRequestBody, new AccessTokenListener() {
            @Override
            public void onSuccess(String accessToken) {
                if (status.get() == 0) {
                    BaseUtils.syncPutStringToBundle(extraInfoBundle, "accessToken", accessToken);
                    status.set(1);
                }
                latch.countDown();
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                if (status.compareAndSet(0, -1)) {
                    HttpException httpException = new HttpException(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
                    httpManager.handleFailure(null, httpException, rspCallback, 0, extraInfoBundle);
                }
                latch.countDown();
            }
        });

        try {
            boolean await = latch.await(10000L, TimeUnit.MILLISECONDS);
            // For example, if no callback comes within 10000 ms, status becomes -1 and code 20002
            // is reported. A callback arriving later finds status -1, so it neither stores the
            // token nor reports again.
            if (!await && status.compareAndSet(0, -1)) {
                KitLog.error("RequestTask_AccessToken", "timeout");
                HttpException httpException = new HttpException(20002, "network timeout");
                httpManager.handleFailure(null, httpException, rspCallback, 0, extraInfoBundle);
            }
        } catch (InterruptedException e) {
            KitLog.error("RequestTask_AccessToken", "await error");
        }
        // If the wait is interrupted while status is still 0, this returns false without reporting
        // any failure.
        return status.get() == 1;
    }
}

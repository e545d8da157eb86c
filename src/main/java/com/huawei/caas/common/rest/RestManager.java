package com.huawei.caas.common.rest;

import android.content.Context;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspSysCb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Joins the native rest client to Java: each request message that the USP library sends to the
 * rest entity runs as a {@link RestTask} (which does the HTTP exchange and answers with a message),
 * and the rest results go to {@link RestTraceManger}.
 */
public final class RestManager {
    private static final String TAG = "RestManager";
    private static final int REST_THREAD_COUNT = 4;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(REST_THREAD_COUNT);
    private static final UspSysCb REST_CALLBACK = message -> {
        if (message == null) {
            HwLogUtil.e(TAG, "rest message is null");
            return 1;
        }
        EXECUTOR.execute(new RestTask(message));
        return 0;
    };

    private RestManager() {
    }

    /**
     * @param solutionId the USP solution id the rest client answers for
     * @param context application context
     */
    public static void init(int solutionId, Context context) {
        RestTraceManger.init(context);
        if (UspRest.setCallback(solutionId, REST_CALLBACK) != 0) {
            HwLogUtil.e(TAG, "set rest callback fail");
        }
    }
}

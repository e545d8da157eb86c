/*
 * Collects per-server statistics from RestResult objects and reports them about once a day through
 * the trace service. The single instance created by init handles each onNewRestResult call. On its
 * first call it loads the cached RestTraceInfo from shared preferences. It then folds the result
 * into the RestTracePoint keyed by server name, and either uploads and clears everything or writes
 * the updated info back as JSON. Results that arrive before init are logged as errors and dropped.
 */
package com.huawei.caas.common.rest;

import android.content.Context;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于统计rest服务结果，并打包上报至统计服务器。
 *
 */
public class RestTraceManger {
    private static final String TAG = "RestTraceManger";
    private static final String SP_KEY_REST_TRACE = "trace_cache_rest";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int.
     */
    private static final int TRACE_UPLOAD_PEROID = 24 * 60 * 60 * 1000; // 上报周期， 1天

    /**
     * 用于统计单个Rest服务的Restult结果。
     */
    public class RestTracePoint {
        int totalCount;          // 总执行次数
        int succCount;           // 请求成功的次数
        int tryCount;            // 重试总数
        int trySuccCount;        // 重试成功的次数
        int http1Count;          // http1.1协议请求成功的次数
        int http2Count;          // http2协议请求成功的次数
        int responseBodyAvg;     // 结果报文平均长度
        int multiplexCount;      // 复用成功的总数
        int multiplexCostAvg;    // 复用从发送请求到获取结果报文的平均耗时，单位毫秒
        int tls12Count;          // TLS1.2协议请求成功的次数
        int tls13Count;          // TLS1.3协议请求成功的次数
        int handshakeBeginCostAvg;          // TLS握手开始的平均耗时，单位毫秒，从发起请求到握手开始
        int handshakeCostAvg;               // TLS握手的平均耗时，单位毫秒，从握手开始到握手结束(安全通道建立完成)
        int unMultiplexCostAvg;             // 未复用从发送请求到获取结果报文的平均耗时，单位毫秒

        private RestTracePoint() {}

        /**
         * Every result raises totalCount. A result with getCurrTryTimes() > 0 is also counted as a
         * retry. Only successful results feed the protocol counters and averages.
         */
        private void addRestResult(RestResult restResult) {
            totalCount++;
            if (restResult.getCurrTryTimes() > 0) {
                tryCount++;
                if (restResult.isSucc()) {
                    trySuccCount++;
                }
            }
            if (restResult.isSucc()) {
                succCount++;
                // Any protocol string other than "h2", including null, is counted as HTTP/1.1.
                if ("h2".equals(restResult.getHttpProtocol())) {
                    http2Count++;
                } else {
                    http1Count++;
                }
                // succCount has just been incremented, so the divisor is at least 1.
                responseBodyAvg = calcAvg(responseBodyAvg, succCount, restResult.getContentBody().length());
                if (restResult.isMultiplex()) {
                    multiplexCount++;
                    multiplexCostAvg = calcAvgCostTime(multiplexCostAvg, multiplexCount,
                        restResult.getEndTime(), restResult.getStartTime());
                } else {
                    // TLS version and handshake timings are sampled only for non-multiplexed
                    // successes. Any TLS string other than "TLSv1.3" counts as TLS 1.2.
                    if ("TLSv1.3".equals(restResult.getTlsProtocol())) {
                        tls13Count++;
                    } else {
                        tls12Count++;
                    }
                    // The counter is incremented before these calls, so the current sample is
                    // divided into the updated count.
                    handshakeBeginCostAvg = calcAvgCostTime(handshakeBeginCostAvg, tls12Count + tls13Count,
                        restResult.getHandshakeBeginTime(), restResult.getStartTime());
                    handshakeCostAvg = calcAvgCostTime(handshakeCostAvg, tls12Count + tls13Count,
                        restResult.getHandshakeCompletedTime(), restResult.getHandshakeBeginTime());
                    unMultiplexCostAvg = calcAvgCostTime(unMultiplexCostAvg, tls12Count + tls13Count,
                        restResult.getEndTime(), restResult.getStartTime());
                }
            }
        }
    }

    /**
     * Holds the state that is persisted as JSON and uploaded. lastUploadTs starts the current
     * reporting window, and minStartTs records when this info object was created.
     */
    public class RestTraceInfo {
        long lastUploadTs;
        long minStartTs;
        Map<String, RestTracePoint> map;

        private RestTraceInfo() {}
    }

    /**
     * Written only inside init's class lock and read by the static synchronized onNewRestResult.
     */
    private static volatile RestTraceManger sInstance;

    private Context mContext;
    private volatile RestTraceInfo mTraceInfo;
    /**
     * Ensures the persisted data is read at most once per instance. After an upload, mTraceInfo
     * becomes null while this flag stays true, so the next result builds a fresh info instead of
     * reloading.
     */
    private volatile boolean mHasLoadFromPersist;

    private RestTraceManger(Context context) {
        mContext = context;
    }

    /**
     * This is an incremental integer mean that truncates. Example: currAvg 100, currSize 3,
     * newValue 130 gives (100 * 2 + 130) / 3 = 110. currSize must be at least 1.
     */
    private static int calcAvg(int currAvg, int currSize, int newValue) {
        return (currAvg * (currSize - 1) + newValue) / currSize;
    }

    private static int calcAvgCostTime(int currAvg, int currSize, long endVal, long startVal) {
        // A zero timestamp is taken as not recorded, and an end before the start is rejected. In
        // both cases the average stays unchanged for this sample. Example: start 1000, end 1250
        // feeds a 250 ms sample.
        if (endVal == 0 || startVal == 0 || endVal < startVal) {
            return currAvg;
        }
        return calcAvg(currAvg, currSize, (int) (endVal - startVal));
    }

    private synchronized void handleNewRestResult(RestResult restResult) {
        if (!mHasLoadFromPersist) {
            mTraceInfo = loadFromPersist(mContext);
            mHasLoadFromPersist = true;
        }
        // Covers both a missing cache and the reset after an upload. Both timestamps start at now,
        // which opens a new one-day window.
        if (mTraceInfo == null) {
            mTraceInfo = new RestTraceInfo();
            mTraceInfo.lastUploadTs = System.currentTimeMillis();
            mTraceInfo.minStartTs = System.currentTimeMillis();
        }
        if (mTraceInfo.map == null) {
            mTraceInfo.map = new HashMap<>();
        }
        RestTracePoint restTracePoint = mTraceInfo.map.get(restResult.getServerName());
        if (restTracePoint == null) {
            restTracePoint = new RestTracePoint();
            mTraceInfo.map.put(restResult.getServerName(), restTracePoint);
        }
        restTracePoint.addRestResult(restResult);

        // 如果满足上报条件, 上报统计结果, 清除Trace缓存, 否则保存到持久化缓存
        if (isNeedUploadTrace(mTraceInfo, restResult)) {
            uploadTrace(mTraceInfo);
            mTraceInfo = null;
            removePersist(mContext);
        } else {
            writeToPersist(mContext, mTraceInfo);
        }
    }

    /**
     * 初始化RestTraceManger。
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        HwLogUtil.i(TAG, "init.");
        synchronized (RestTraceManger.class) {
            if (sInstance == null) {
                sInstance = new RestTraceManger(context);
            }
        }
    }

    private static synchronized boolean isNeedUploadTrace(RestTraceInfo restTraceInfo, RestResult restResult) {
        // A failed result never triggers an upload, so reporting waits for the next success after
        // the window ends.
        if (!restResult.isSucc()) {
            return false;
        }
        // If the clock moved backwards past lastUploadTs, the window restarts at now instead of
        // waiting out the difference.
        if (restTraceInfo.lastUploadTs > System.currentTimeMillis()) {
            // 系统时间早于上次上报时间时重置上报时间
            restTraceInfo.lastUploadTs = System.currentTimeMillis();
            return false;
        }
        // Example: lastUploadTs = now - 90,000,000 gives 90,000,000 >= 86,400,000, so an upload is
        // due.
        return (System.currentTimeMillis() - restTraceInfo.lastUploadTs) >= TRACE_UPLOAD_PEROID;
    }

    private static synchronized RestTraceInfo loadFromPersist(Context context) {
        String strJson = SharedPreferencesUtils.getString(context, SP_KEY_REST_TRACE);
        // Returns null for a missing or empty cache, and also when parsing yields null.
        // handleNewRestResult then creates a fresh info.
        if (strJson == null || strJson.length() == 0) {
            return null;
        }
        RestTraceInfo restTraceInfo = GsonUtils.parseObject(strJson, RestTraceInfo.class);
        if (restTraceInfo == null) {
            HwLogUtil.i(TAG, "loadFromPersist, empty.");
        } else {
            HwLogUtil.i(TAG, "loadFromPersist, lastUploadTs: "
                    + restTraceInfo.lastUploadTs + " pointSize: "
                    + (restTraceInfo.map == null ? 0 : restTraceInfo.map.size()));
        }
        return restTraceInfo;
    }

    /**
     * 记录一次RestResult。
     */
    public static synchronized void onNewRestResult(RestResult restResult) {
         // Results recorded before init are discarded, not queued.
         if (sInstance == null) {
            HwLogUtil.e(TAG, "onNewRestResult, not init.");
            return;
        }
        sInstance.handleNewRestResult(restResult);
    }

    private static synchronized void removePersist(Context context) {
        HwLogUtil.i(TAG, "removePersist.");
        SharedPreferencesUtils.remove(context, SP_KEY_REST_TRACE);
    }

    /**
     * Opens one trace carrying the window timestamps, adds one "statistic" point per server, then
     * closes the trace. The map is non-null here because handleNewRestResult creates it before any
     * upload.
     */
    private static synchronized void uploadTrace(RestTraceInfo restTraceInfo) {
        HwLogUtil.i(TAG, "uploadTrace, lastUploadTs: "
                + restTraceInfo.lastUploadTs + " pointSize: "
                + (restTraceInfo.map == null ? 0 : restTraceInfo.map.size()));

        CaasTrace caasTrace = CaasTraceManager.getInstance().createTrace(CaasTrace.TagEnum.STATIS_REST,
                CaasTracePoint.buildOpenTracePoint()
                        .setFuncName("RestTraceManger#uploadTrace")
                        .putValue("lastUploadTs", restTraceInfo.lastUploadTs)
                        .putValue("minStartTs", restTraceInfo.minStartTs));
        for (Map.Entry<String, RestTracePoint> entry : restTraceInfo.map.entrySet()) {
            RestTracePoint value = entry.getValue();
            CaasTraceManager.getInstance().point(caasTrace,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "statistic")
                    .setFuncName("RestTraceManger#uploadTrace")
                    .putValue("serverName", entry.getKey()) // 服务名
                    .putValue("totalCount", value.totalCount) // 总执行次数
                    .putValue("tryCount", value.tryCount) // 重试总数
                    .putValue("trySuccCount", value.trySuccCount) // 重试成功的次数
                    .putValue("succCount", value.succCount) // 请求成功的次数
                    .putValue("http1Count", value.http1Count) // http1.1协议请求成功的次数
                    .putValue("http2Count", value.http2Count) // http2协议请求成功的次数
                    .putValue("responseBodyAvg", value.responseBodyAvg) // 结果报文平均长度
                    .putValue("multiplexCount", value.multiplexCount) // 复用成功的总数
                    .putValue("multiplexCostAvg", value.multiplexCostAvg) // 复用从发送请求到获取结果的平均耗时，单位毫秒
                    .putValue("tls12Count", value.tls12Count) // TLS1.2协议请求成功的次数
                    .putValue("tls13Count", value.tls13Count) // TLS1.3协议请求成功的次数
                    .putValue("handshakeBeginCostAvg", value.handshakeBeginCostAvg) // TLS握手开始的平均耗时，单位毫秒，从发起请求到握手开始
                    .putValue("handshakeCostAvg", value.handshakeCostAvg) // TLS握手的平均耗时，单位毫秒，从握手开始到握手结束(安全通道建立完成)
                    .putValue("unMultiplexCostAvg", value.unMultiplexCostAvg) // 未复用从发送请求到获取结果报文的平均耗时，单位毫秒
                    );
        }
        CaasTraceManager.getInstance().endTrace(caasTrace,
                CaasTracePoint.buildCloseTracePoint().setFuncName("RestTraceManger#uploadTrace"));
    }

    private static synchronized void writeToPersist(Context context, RestTraceInfo restTraceInfo) {
        // Serializes the whole info, including every server's point, under a single preferences
        // key.
        SharedPreferencesUtils.put(context, SP_KEY_REST_TRACE, GsonUtils.parseJsonString(restTraceInfo));
        HwLogUtil.i(TAG, "writeToPersist, lastUploadTs: "
                + restTraceInfo.lastUploadTs + " pointSize: "
                + (restTraceInfo.map == null ? 0 : restTraceInfo.map.size()));
    }
}

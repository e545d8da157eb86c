/*
 * Measures the phases of each OkHttp call and logs them as millisecond offsets from the call's
 * start. callStart creates a NetMeter for the Call in timeMap and hands a cleanup task to the SDK
 * thread pool. Each later event looks up the meter and stamps the current time into the matching
 * field; events for calls without a meter are ignored. callEnd stamps the end, logs the URL's last
 * path segment with the latency string, and removes the entry. The cleanup task logs and removes
 * entries still present, so calls that never reach callEnd are reported only by that task.
 */
package com.huawei.kit.tts.utils;

import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http event listener used to record http call times from call start to call end
 *
 */
public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetMetEvtListener";

    /**
     * Initial capacity of timeMap, which is a ConcurrentHashMap so the event callbacks and the
     * cleanup task can update it without extra locking.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    /**
     * Delay in milliseconds (one minute) given with the cleanup task that logs and drops a meter
     * still in timeMap.
     */
    private static final long CLEAN_TIME = 60000;

    /**
     * key: call
     *
     * value: netMeter
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    /**
     * Holds one call's event times in epoch milliseconds as stamped by the listener; toString
     * reports each time relative to callStart.
     */
    public static class NetMeter {

        private long callStart;

        private long dnsStart;

        private long dnsEnd;

        private long secureConnectStart;

        private long secureConnectEnd;

        private long connectStart;

        private long connectEnd;

        private long connectionAcquired;

        private long requestHeadersStart;

        private long requestHeadersEnd;

        private long requestBodyStart;

        private long requestBodyEnd;

        private long responseHeadersStart;

        private long responseHeadersEnd;

        private long responseBodyStart;

        private long responseBodyEnd;

        private long callEnd;

        /**
         * Only the listener creates meters, and setCallStart must run first because every other
         * field is reported against callStart.
         */
        private NetMeter() {
        }

        /**
         * Subtracts callStart from each stamp. For example, callStart 1000 and dnsEnd 1042 print
         * dnsEnd:42. A phase that never fired still holds callStart - 1 and prints -1.
         */
        private String createLatencyInfo() {
            return "{"
                    + "dnsStart:" + (dnsStart - callStart)
                    + ",dnsEnd:" + (dnsEnd- callStart)
                    + ",connStart:" + (connectStart- callStart)
                    + ",sslStart:" + (secureConnectStart- callStart)
                    + ",sslEnd:" + (secureConnectEnd- callStart)
                    + ",connEnd:" + (connectEnd- callStart)
                    + ",connAcquired:" + (connectionAcquired- callStart)
                    + ",reqHeaderStart:" + (requestHeadersStart- callStart)
                    + ",reqHeaderEnd:" + (requestHeadersEnd- callStart)
                    + ",reqBodyStart:" + (requestBodyStart- callStart)
                    + ",reqBodyEnd:" + (requestBodyEnd- callStart)
                    + ",resHeaderStart:" + (responseHeadersStart- callStart)
                    + ",resHeaderEnd:" + (responseHeadersEnd- callStart)
                    + ",resBodyStart:" + (responseBodyStart- callStart)
                    + ",resBodyEnd:" + (responseBodyEnd- callStart)
                    + ",callEnd:" + (callEnd- callStart)
                    + "}";
        }

        /**
         * call ends.
         */
        public void setCallEnd(long eventTime) {
            this.callEnd = eventTime;
        }

        /**
         * Records the start and presets every other field to callStart - 1. Skipped phases, such
         * as the TLS pair on a plain HTTP call or DNS on a reused connection, then log -1 instead
         * of a large negative offset from 0.
         */
        public void setCallStart(long eventTime) {
            this.callStart = eventTime;
            this.dnsStart = this.callStart - 1;
            this.dnsEnd = this.callStart - 1;
            this.connectStart = this.callStart - 1;
            this.secureConnectStart = this.callStart - 1;
            this.secureConnectEnd = this.callStart - 1;
            this.connectEnd = this.callStart - 1;
            this.connectionAcquired = this.callStart - 1;
            this.requestHeadersStart = this.callStart - 1;
            this.requestHeadersEnd = this.callStart - 1;
            this.requestBodyStart = this.callStart - 1;
            this.requestBodyEnd = this.callStart - 1;
            this.responseHeadersStart = this.callStart - 1;
            this.responseHeadersEnd = this.callStart - 1;
            this.responseBodyStart = this.callStart - 1;
            this.responseBodyEnd = this.callStart - 1;
            this.callEnd = this.callStart - 1;
        }

        /**
         * Set connect end event time
         */
        public void setConnectEnd(long connectEndTime) {
            this.connectEnd = connectEndTime;
        }

        /**
         * Set connect start event time
         */
        public void setConnectStart(long connectStartTime) {
            this.connectStart = connectStartTime;
        }

        /**
         * set connection acquired event time
         */
        public void setConnectionAcquired(long connectionAcquiredTime) {
            this.connectionAcquired = connectionAcquiredTime;
        }

        /**
         * Set dns end event time
         */
        public void setDnsEnd(long dnsEndTime) {
            this.dnsEnd = dnsEndTime;
        }

        /**
         * Set dns start event time
         */
        public void setDnsStart(long dnsStartTime) {
            this.dnsStart = dnsStartTime;
        }

        /**
         * Set request body end event time
         */
        public void setRequestBodyEnd(long requestBodyEndTime) {
            this.requestBodyEnd = requestBodyEndTime;
        }

        /**
         * Set request body event start time
         */
        public void setRequestBodyStart(long requestBodyStartTime) {
            this.requestBodyStart = requestBodyStartTime;
        }

        /**
         * Set request headers end time
         */
        public void setRequestHeadersEnd(long requestHeadersEndTime) {
            this.requestHeadersEnd = requestHeadersEndTime;
        }

        /**
         * Set request headers start time
         */
        public void setRequestHeadersStart(long requestHeadersStartTime) {
            this.requestHeadersStart = requestHeadersStartTime;
        }

        /**
         * Set response body end time
         */
        public void setResponseBodyEnd(long responseBodyEndTime) {
            this.responseBodyEnd = responseBodyEndTime;
        }

        /**
         * Set response body start time
         */
        public void setResponseBodyStart(long responseBodyStartTime) {
            this.responseBodyStart = responseBodyStartTime;
        }

        /**
         * Set response headers end time
         */
        public void setResponseHeadersEnd(long responseHeadersEndTime) {
            this.responseHeadersEnd = responseHeadersEndTime;
        }

        /**
         * Set response headers start time
         */
        public void setResponseHeadersStart(long responseHeadersStartTime) {
            this.responseHeadersStart = responseHeadersStartTime;
        }

        /**
         * Set secure connect end time
         */
        public void setSecureConnectEnd(long secureConnectEndTime) {
            this.secureConnectEnd = secureConnectEndTime;
        }

        /**
         * Set secure connect start time
         */
        public void setSecureConnectStart(long secureConnectStartTime) {
            this.secureConnectStart = secureConnectStartTime;
        }

        @Override
        public String toString() {
            return createLatencyInfo();
        }

    }

    /**
     * Follows the Call to its Request and then to its HttpUrl. The result is empty if the call is
     * null or any step yields null.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call)
                .map(request -> {
                    return request.request();
                })
                .map(url -> {
                    return url.url();
                })
                .orElse(null));
    }

    /**
     * Returns the meter registered by callStart. It is empty for a null call or one not in the
     * map, including one already removed by callEnd or the cleanup task.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        NetMeter timerItem = null;
        // containsKey and get are separate steps; if the entry is removed between them, get
        // returns null and the result is empty.
        if (timeMap.containsKey(call)) {
            timerItem = timeMap.get(call);
        }
        return Optional.ofNullable(timerItem);
    }

    /**
     * Logs before removing, because printNetMeterInfo looks the meter up in timeMap; in the other
     * order nothing would be logged.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    /**
     * Logs only when both the meter and the URL are found. The request type is the last path
     * segment after one trailing slash is dropped. For example, /v1/tts/stream/ becomes
     * /v1/tts/stream and then stream, and a bare / becomes an empty string.
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> meterItemOptional = getNetMeter(call);
        Optional<HttpUrl> httpUrlOptional = getHttpUrl(call);
        if (meterItemOptional.isPresent() && httpUrlOptional.isPresent()) {
            NetMeter meterItem = meterItemOptional.get();
            HttpUrl httpUrl = httpUrlOptional.get();
            String requestType = "";
            try {
                requestType = httpUrl.encodedPath();
                if (requestType.endsWith("/")) {
                    requestType = requestType.substring(0, requestType.length() - 1);
                }
                int index = requestType.lastIndexOf('/');
                if (index >= 0) {
                    requestType = requestType.substring(index + 1);
                }
            } catch (IndexOutOfBoundsException exception) {
                TLog.e(TAG, "IndexOutOfBoundsException for httpurl");
            }
            TLog.i(TAG, "requestType = " + requestType + " latency -> " + meterItem.toString());
        }
    }

    /**
     * Hands executeDelay a task together with CLEAN_TIME. When the task runs, it logs and removes
     * the call's meter if it is still present, and does nothing if callEnd removed it first.
     */
    private void startTimer(Call call) {
        if (call == null) {
            return;
        }

        Runnable runnable = () -> {
            if (timeMap.containsKey(call)) {
                printAndRemoveNetMeter(call);
            }
        };

        // drop the meter after one minute in case the call never reports its end
        TtsSdkThreadPool.getInstance().executeDelay(runnable, CLEAN_TIME);
    }

    @Override
    public void callEnd(Call call) {
        // call ends.
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setCallEnd(System.currentTimeMillis());
        });
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callStart(Call call) {
        // A null call gets no meter, so all of its later events are ignored. A repeated callStart
        // for the same call replaces its meter and schedules another cleanup.
        if (call == null) {
            return;
        }
        NetMeter ntTmMtItm = new NetMeter();
        ntTmMtItm.setCallStart(System.currentTimeMillis());
        timeMap.put(call, ntTmMtItm);
        startTimer(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           @Nullable Protocol protocol) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setConnectEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // If a call reports connecting more than once, each report overwrites the stamp, so the
        // last attempt is kept.
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setConnectStart(System.currentTimeMillis());
        });
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setConnectionAcquired(System.currentTimeMillis());
        });
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> domainAddress) {
        // After stamping, logs the resolved addresses separated by spaces, skipping null entries;
        // an empty or null list logs nothing.
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setDnsEnd(System.currentTimeMillis());
        });

        if (domainAddress != null && !domainAddress.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (InetAddress inetAddress : domainAddress) {
                if (inetAddress == null) {
                    continue;
                }
                stringBuilder.append(inetAddress.getHostAddress());
                stringBuilder.append(" ");
            }
            TLog.d(TAG, "domainName = " + domainName + " hostAddress = [" + stringBuilder.toString().trim() + "]");
        }
    }

    @Override
    public void dnsStart(Call call, String s) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setDnsStart(System.currentTimeMillis());
        });
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // Stamped only when a request body is reported; for a call without a body, both request
        // body fields stay at callStart - 1.
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setRequestBodyEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setRequestBodyStart(System.currentTimeMillis());
        });
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setRequestHeadersEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setRequestHeadersStart(System.currentTimeMillis());
        });
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // byteCount is not recorded; only the time is kept.
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setResponseBodyEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setResponseBodyStart(System.currentTimeMillis());
        });
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setResponseHeadersEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setResponseHeadersStart(System.currentTimeMillis());
        });
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // The handshake is ignored; only the time of completion is kept.
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setSecureConnectEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(timerItem -> {
            timerItem.setSecureConnectStart(System.currentTimeMillis());
        });
    }
}

/*
 * Times each phase of an OkHttp call and logs the results when the call finishes. callStart
 * creates a NetMeter for the Call in a concurrent map. Each later event writes the current
 * millisecond time into that meter. callEnd or callFailed then logs every phase as an offset from
 * the start, tagged with the last segment of the request URL's path, and removes the entry. Events
 * for a Call that has no entry change nothing, so callStart must come first for any timing to be
 * kept.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import androidx.annotation.NonNull;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

import java.io.IOException;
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

public class NetworkMeterEventListener extends EventListener {
    private static final long CLEAN_TIME = 60000L;

    /**
     * Passed to ConcurrentHashMap as its initial capacity hint; the map still grows when more
     * calls are in flight at once.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    private static final String TAG = "NetworkMeterEventListener";

    /**
     * Keyed by Call identity; an entry lives from callStart until callEnd or callFailed removes it, so events
     * for unknown calls are ignored.
     */
    private final Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    /**
     * Gives an empty Optional when the call is null or its request has no URL; otherwise it wraps
     * the request's HttpUrl.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call).map(Call::request).map(Request::url).orElse(null));
    }

    /**
     * The null guard is needed because ConcurrentHashMap throws NullPointerException on a null
     * key; an unknown call also yields an empty Optional.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(timeMap.containsKey(call) ? timeMap.get(call) : null);
        }
    }

    /**
     * Logging and removal happen only while the entry exists, so a second end or failure event for
     * the same Call neither logs again nor fails.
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
     * Logs only when both a meter and a URL exist. The label is the last path segment. For
     * example, "/v1/asr/ids/" loses its trailing slash to become "/v1/asr/ids", and the text after
     * the last '/' gives "ids". A path of "/" reduces to "".
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeterOptional = getNetMeter(call);
        Optional<HttpUrl> httpUrlOptional = getHttpUrl(call);

        if (netMeterOptional.isPresent()) {
            if (httpUrlOptional.isPresent()) {
                NetMeter meter = netMeterOptional.get();
                HttpUrl httpUrl = httpUrlOptional.get();
                String requestType = "";
                try {
                    requestType = httpUrl.encodedPath();
                    // Dropping a trailing slash first keeps the label from being the empty text
                    // after the final '/'.
                    if (requestType.endsWith("/")) {
                        requestType = requestType.substring(0, requestType.length() - 1);
                    }
                    int index = requestType.lastIndexOf('/');
                    if (index >= 0) {
                        requestType = requestType.substring(index + 1);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // The latency line below is still logged, with requestType as far as it had
                    // been reduced when the exception occurred.
                    PdkLog.i(TAG, "IndexOutOfBoundsException for httpurl");
                }
                PdkLog.i(TAG, "requestType = " + requestType + " latency -> " + meter.toString());
            }
        }
    }

    private void startTimer(Call call) {
        if (call == null) {
            return;
        }
        // The runnable is built but never scheduled, so entries are only cleared by callEnd or callFailed.
        Runnable netTimeRunnable = () -> {
            if (timeMap.containsKey(call)) {
                printAndRemoveNetMeter(call);
            }
        };

    }

    @Override
    public void callEnd(@NonNull Call call) {
        // The end time is stamped before printAndRemoveNetMeter runs, because that call logs and
        // then discards the meter; reversed, the logged callEnd would stay at -1.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        // No end time is stamped here, so a failed call logs callEnd as -1, alongside any phases
        // it never reached.
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callStart(@NonNull Call call) {
        // A fresh meter is made for each start; put replaces any earlier entry held under the same
        // Call object.
        NetMeter netMeter = new NetMeter();
        netMeter.setCallStart(System.currentTimeMillis());
        timeMap.put(call, netMeter);
        startTimer(call);
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy,
        Protocol protocol) {
        // Like the other phase setters, this overwrites the stored time, so a phase that fires
        // more than once in a call (for example, several connect attempts) keeps only its latest
        // time.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, List<InetAddress> hostAddresses) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsEnd(System.currentTimeMillis()));
        // An empty address list skips the debug log. Null entries are skipped, and each address is
        // followed by a space, so the bracketed list ends with a trailing space.
        if (hostAddresses.isEmpty()) {
            return;
        }
        StringBuilder addresses = new StringBuilder();
        for (InetAddress inetAddress : hostAddresses) {
            if (inetAddress == null) {
                continue;
            }
            addresses.append(inetAddress.getHostAddress()).append(" ");
        }
        PdkLog.d(TAG, "domainName = " + domainName + " hostAddress = [" + addresses.toString() + "]");
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectStart(System.currentTimeMillis()));
    }

    /**
     * Holds absolute timestamps in milliseconds for one call. The private constructor means only
     * the enclosing listener creates instances.
     */
    public static class NetMeter {
        private long callEnd;

        private long callStart;

        private long connectEnd;

        private long connectStart;

        private long connectionAcquired;

        private long dnsEnd;

        private long dnsStart;

        private long requestBodyEnd;

        private long requestBodyStart;

        private long requestHeadersEnd;

        private long requestHeadersStart;

        private long responseBodyEnd;

        private long responseBodyStart;

        private long responseHeadersEnd;

        private long responseHeadersStart;

        private long secureConnectEnd;

        private long secureConnectStart;

        private NetMeter() {}

        /**
         * Every value is reported relative to callStart. For example, with callStart 1000 and
         * dnsEnd 1025, the text shows dnsEnd:25. A phase that never fired keeps callStart - 1 and
         * shows -1.
         */
        private String createLatencyInfo() {
            String info = "{dnsStart:" + (dnsStart - callStart) + ",dnsEnd:" + (dnsEnd - callStart) + ",connStart:"
                + (connectStart - callStart) + ",sslStart:" + (secureConnectStart - callStart) + ",sslEnd:"
                + (secureConnectEnd - callStart) + ",connEnd:" + (connectEnd - callStart) + ",connAcquired:"
                + (connectionAcquired - callStart) + ",reqHeaderStart:" + (requestHeadersStart - callStart)
                + ",reqHeaderEnd:" + (requestHeadersEnd - callStart) + ",reqBodyStart:" + (requestBodyStart
                - callStart) + ",reqBodyEnd:" + (requestBodyEnd - callStart) + ",resHeaderStart:"
                + (responseHeadersStart - callStart) + ",resHeaderEnd:" + (responseHeadersEnd - callStart)
                + ",resBodyStart:" + (responseBodyStart - callStart) + ",resBodyEnd:" + (responseBodyEnd - callStart)
                + ",callEnd:" + (callEnd - callStart) + "}";
            return info;
        }

        public void setCallEnd(long time) {
            callEnd = time;
        }

        /**
         * Sets every phase to time - 1 so that phases never reached report -1 instead of a large
         * negative offset from zero. It must run before the other setters, because calling it
         * later would overwrite the times they recorded.
         */
        public void setCallStart(long time) {
            callStart = time;
            dnsStart = time - 1;
            dnsEnd = time - 1;
            connectStart = time - 1;
            secureConnectStart = time - 1;
            secureConnectEnd = time - 1;
            connectEnd = time - 1;
            connectionAcquired = time - 1;
            requestHeadersStart = time - 1;
            requestHeadersEnd = time - 1;
            requestBodyStart = time - 1;
            requestBodyEnd = time - 1;
            responseHeadersStart = time - 1;
            responseHeadersEnd = time - 1;
            responseBodyStart = time - 1;
            responseBodyEnd = time - 1;
            callEnd = time - 1;
        }

        public void setConnectEnd(long time) {
            connectEnd = time;
        }

        public void setConnectStart(long time) {
            connectStart = time;
        }

        public void setConnectionAcquired(long time) {
            connectionAcquired = time;
        }

        public void setDnsEnd(long time) {
            dnsEnd = time;
        }

        public void setDnsStart(long time) {
            dnsStart = time;
        }

        public void setRequestBodyEnd(long time) {
            requestBodyEnd = time;
        }

        public void setRequestBodyStart(long time) {
            requestBodyStart = time;
        }

        public void setRequestHeadersEnd(long time) {
            requestHeadersEnd = time;
        }

        public void setRequestHeadersStart(long time) {
            requestHeadersStart = time;
        }

        public void setResponseBodyEnd(long time) {
            responseBodyEnd = time;
        }

        public void setResponseBodyStart(long time) {
            responseBodyStart = time;
        }

        public void setResponseHeadersEnd(long time) {
            responseHeadersEnd = time;
        }

        public void setResponseHeadersStart(long time) {
            responseHeadersStart = time;
        }

        public void setSecureConnectEnd(long time) {
            secureConnectEnd = time;
        }

        public void setSecureConnectStart(long time) {
            secureConnectStart = time;
        }

        /**
         * The latency text built from the offsets is what printNetMeterInfo writes after "latency
         * ->".
         */
        @Override
        public String toString() {
            return createLatencyInfo();
        }
    }
}

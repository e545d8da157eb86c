/*
 * Records wall-clock timestamps for each phase of an OkHttp call and logs them, as offsets from
 * the call's start, when the call ends or fails. callStart creates a NetMeter for the Call and
 * stores it in timeMap. Each phase callback looks that entry up and stamps the current time into
 * the matching field; calls with no entry are ignored. callEnd stamps the end time and then, like
 * callFailed, logs the last path segment of the request URL with the latency string and removes
 * the entry. Phases that never fire keep the placeholder set at callStart, so they appear as -1 in
 * the log.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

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

public class NetworkMeterEventListener
        extends EventListener {
    /**
     * Only the initial capacity hint for timeMap; the map still grows when more calls are in
     * flight at once.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;
    /**
     * 60 * 1000 = 60,000 milliseconds, that is one minute.
     */
    private static final long CLEAN_TIME = 60 * 1000;
    private static final String TAG = "NetworkMeterEventListener";
    /**
     * Keyed by Call identity and written from OkHttp's callback threads, hence concurrent. An
     * entry lives from callStart until callEnd or callFailed removes it.
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);


    /**
     * Holds the epoch-millisecond timestamps of one call. The constructor is private, so only the
     * enclosing listener creates instances, one per call in callStart.
     */
    public static class NetMeter {
        /**
         * The reference point: createLatencyInfo reports every other field relative to this value.
         */
        private long callStart;
        private long callEnd;
        private long dnsEnd;
        private long dnsStart;
        private long connectEnd;
        private long connectStart;
        private long connectionAcquired;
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

        private NetMeter() {

        }

        /**
         * Subtracts callStart from each phase timestamp. For example, with callStart 1000,
         * dnsStart 1005 and dnsEnd 1012, the text starts "{dnsStart:5,dnsEnd:12,". Keys are
         * unquoted, and phases that never ran print -1.
         */
        private String createLatencyInfo() {
            return "{dnsStart:" + (this.dnsStart - this.callStart) + ",dnsEnd:" + (this.dnsEnd - this.callStart) + ","
                    + "connStart:" + (this.connectStart - this.callStart) + ",sslStart:"
                    + (this.secureConnectStart - this.callStart) + ",sslEnd:" + (this.secureConnectEnd - this
                    .callStart) + ","
                    + "connEnd:" + (this.connectEnd - this.callStart) + ",connAcquired:" + (
                    this.connectionAcquired - this.callStart)
                    + ",reqHeaderStart:" + (this.requestHeadersStart - this
                    .callStart) + ",reqHeaderEnd:" + (this.requestHeadersEnd - this.callStart)
                    + ",reqBodyStart:" + (this.requestBodyStart - this
                    .callStart) + ",reqBodyEnd:" + (this.requestBodyEnd - this.callStart)
                    + ",resHeaderStart:" + (this.responseHeadersStart - this
                    .callStart) + ",resHeaderEnd:" + (this.responseHeadersEnd - this.callStart)
                    + ",resBodyStart:" + (this.responseBodyStart - this
                    .callStart) + ",resBodyEnd:" + (this.responseBodyEnd - this.callStart)
                    + ",callEnd:" + (this.callEnd - this.callStart) + "}";
        }

        /**
         * setCallEnd
         *
         * @param callEnd long
         */
        public void setCallEnd(long callEnd) {
            // Stores the value as given, with no check that it comes after the other phases.
            this.callEnd = callEnd;
        }

        /**
         * setCallStart
         *
         * @param callStart long
         */
        public void setCallStart(long callStart) {
            // Must run before any other setter, because it overwrites every other field with a
            // placeholder. Calling it later would erase phases already recorded.
            this.callStart = callStart;
            // callStart - 1 yields an offset of -1 in the log, which marks a phase that did not
            // happen, for example DNS and connect when OkHttp reuses a pooled connection.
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
            // callEnd also stays at -1 unless the listener's callEnd runs; a failed call keeps it.
            this.callEnd = this.callStart - 1;
        }

        /**
         * setConnectEnd
         *
         * @param connectEnd long
         */
        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        /**
         * setConnectStart
         *
         * @param connectStart long
         */
        public void setConnectStart(long connectStart) {
            // If OkHttp reports a phase more than once for one call, as it can across retries or
            // redirects, the last timestamp wins.
            this.connectStart = connectStart;
        }

        /**
         * setConnectionAcquired
         *
         * @param connectionAcquired long
         */
        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        /**
         * setDnsEnd
         *
         * @param dnsEnd long
         */
        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        /**
         * setDnsStart
         *
         * @param dnsStart long
         */
        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        /**
         * setRequestBodyEnd
         *
         * @param requestBodyEnd long
         */
        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        /**
         * setRequestBodyStart
         *
         * @param requestBodyStart long
         */
        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        /**
         * setRequestHeadersEnd
         *
         * @param requestHeadersEnd long
         */
        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        /**
         * setRequestHeadersStart
         *
         * @param requestHeadersStart long
         */
        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        /**
         * setResponseBodyEnd
         *
         * @param responseBodyEnd long
         */
        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        /**
         * setResponseBodyStart
         *
         * @param responseBodyStart long
         */
        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        /**
         * setResponseHeadersEnd
         *
         * @param responseHeadersEnd long
         */
        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        /**
         * setResponseHeadersStart
         *
         * @param responseHeadersStart long
         */
        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        /**
         * setSecureConnectEnd
         *
         * @param secureConnectEnd long
         */
        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        /**
         * setSecureConnectStart
         *
         * @param secureConnectStart long
         */
        public void setSecureConnectStart(long secureConnectStart) {
            // The TLS phases fire only for secure connections, so plain-HTTP calls show -1 for
            // sslStart and sslEnd.
            this.secureConnectStart = secureConnectStart;
        }

        @Override
        public String toString() {
            // printNetMeterInfo relies on this to produce the latency part of its log line.
            return createLatencyInfo();
        }
    }

    /**
     * Each map step turns a null call, request or URL into an empty Optional instead of throwing.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call).map(Call::request).map(Request::url).orElse(null));
    }

    private Optional<NetworkMeterEventListener.NetMeter> getNetMeter(Call call) {
        // ConcurrentHashMap throws NullPointerException for a null key, so a null call has to be
        // filtered out before any lookup.
        if (call == null) {
            return Optional.empty();
        }
        // containsKey and get are two separate steps. If another thread removes the entry between
        // them, get returns null and the result is empty.
        return Optional.ofNullable(this.timeMap.containsKey(call) ? this.timeMap.get(call) : null);
    }

    /**
     * The print must come before the remove, because printNetMeterInfo reads the entry back from
     * timeMap. In the other order nothing would be logged.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        // 正确的情况只允许走一次
        if (this.timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            this.timeMap.remove(call);
        }
    }

    /**
     * Builds requestType from the last segment of the encoded path. For "/a/b/token/", the
     * trailing slash is dropped to give "/a/b/token"; lastIndexOf('/') is 4, so requestType is
     * "token".
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetworkMeterEventListener.NetMeter> netMeter = getNetMeter(call);
        Optional<HttpUrl> httpUrl = getHttpUrl(call);
        // 必须同时 Present
        if (!netMeter.isPresent() || !httpUrl.isPresent()) {
            return;
        }
        String requestType = "";
        HttpUrl url = httpUrl.get();
        try {
            requestType = url.encodedPath();
            // Without this step a trailing slash would leave an empty last segment.
            if (requestType.endsWith("/")) {
                requestType = requestType.substring(0, requestType.length() - 1);
            }
            int lastIndex = requestType.lastIndexOf('/');
            // For the path "/", the string is already "" after the strip, lastIndexOf returns -1,
            // and requestType stays "".
            if (lastIndex >= 0) {
                requestType = requestType.substring(lastIndex + 1);
            }
        } catch (IndexOutOfBoundsException e) {
            // The latency line below is still logged, with whatever requestType held when the
            // exception was thrown.
            HiAILog.i(TAG, "IndexOutOfBoundsException for httpurl");
        }
        HiAILog.i(TAG, "requestType = " + requestType + " latency -> " + netMeter.get().toString());
    }

    /**
     * Does nothing beyond the null check; the lambda is built but never run, so entries stay in
     * the map until callEnd or callFailed.
     */
    private void startTimer(Call call) {
        if (call == null) {
            return;
        }
        // The runnable is created but never scheduled
        Runnable runnable = () -> {
            // 有可能 还没有来得及打印
            if (this.timeMap.containsKey(call)) {
                printAndRemoveNetMeter(call);
            }
        };
    }

    @Override
    public void callEnd(Call call) {
        // 假装存在 不存在 printAndRemoveNetMeter 里面也不会处理 正常情况下callStart 肯定要比这个早
        getNetMeter(call).ifPresent(netMeter -> netMeter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Unlike callEnd, no end time is stamped here, so a failed call logs callEnd:-1.
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callStart(Call call) {
        if (call == null) {
            return;
        }
        NetMeter netMeter = new NetMeter();
        netMeter.setCallStart(System.currentTimeMillis());
        // put replaces any earlier entry for the same Call object, so a restarted call starts with
        // fresh timestamps.
        this.timeMap.put(call, netMeter);
        startTimer(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // This and every phase callback below does nothing when callStart did not register the
        // call or the entry has already been removed.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> hostAddress) {
        // The timestamp is recorded before the null and empty checks, so DNS timing is kept even
        // when no addresses are given.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsEnd(System.currentTimeMillis()));
        if (hostAddress == null || hostAddress.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Null entries are skipped. Two addresses a and b are logged as "[a b ]", with a trailing
        // space inside the brackets.
        for (InetAddress address : hostAddress) {
            if (address == null) {
                continue;
            }
            builder.append(address.getHostAddress());
            builder.append(" ");
        }
        HiAILog.d(TAG, "domainName = " + domainName + " hostAddress = [" + builder.toString() + "]");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectStart(System.currentTimeMillis()));
    }


}

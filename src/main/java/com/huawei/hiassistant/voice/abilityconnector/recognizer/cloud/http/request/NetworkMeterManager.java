/*
 * Keeps per-call network timing for HTTP submits and logs and reports it once the call ends.
 * trackSubmit registers a submit and schedules a one-minute fallback. Whichever comes first,
 * onSubmitFinished or that fallback, reads the library's finish metrics and turns each phase into
 * an offset from call start. It logs the result with the last URL path segment and forwards it to
 * the operation report unless that segment matches one of two excluded endpoints. The entry is
 * then removed, so the later trigger finds nothing and does nothing.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkMeterManager {
    /**
     * Guards only the first creation of the singleton in getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Volatile, so the double-checked lock in getInstance never hands out a reference to a partly
     * constructed object.
     */
    private static volatile NetworkMeterManager instance;

    /**
     * Maps each tracked submit to its timing record; a key being present marks a submit as not yet
     * reported. The map is concurrent because the delayed timeout task runs on the shared pool
     * while other calls may run elsewhere.
     */
    private Map<Submit, TimeMetrics> submitMetrics = new ConcurrentHashMap<>(4);

    /**
     * Holder of absolute phase timestamps copied from the library metrics; its constructor is
     * private, so only this manager creates records.
     */
    public static class TimeMetrics {

        /**
         * Reference point: every other field is printed minus this value, and it is never printed
         * itself. If fillMetrics finds no library metrics, all fields stay 0 and every printed
         * offset is 0.
         */
        private long callStartTime;

        private long dnsStartTime;

        private long dnsEndTime;

        private long connectStartTime;
        private long secureConnectStartTime;
        private long secureConnectEndTime;
        private long connectEndTime;
        private long connectionAcquiredTime;
        private long requestHeadersStartTime;
        private long requestHeadersEndTime;
        private long requestBodyStartTime;
        private long requestBodyEndTime;
        private long responseHeadersStartTime;
        private long responseHeadersEndTime;
        private long responseBodyStartTime;
        private long responseBodyEndTime;
        private long callEndTime;

        private TimeMetrics() {
        }

        public void setDnsStartTime(long dnsStartTime) {
            this.dnsStartTime = dnsStartTime;
        }

        public void setDnsEndTime(long dnsEndTime) {
            this.dnsEndTime = dnsEndTime;
        }

        public void setConnectStartTime(long connectStartTime) {
            this.connectStartTime = connectStartTime;
        }

        public void setSecureConnectStartTime(long secureConnectStartTime) {
            this.secureConnectStartTime = secureConnectStartTime;
        }

        public void setSecureConnectEndTime(long secureConnectEndTime) {
            this.secureConnectEndTime = secureConnectEndTime;
        }

        public void setConnectEndTime(long connectEndTime) {
            this.connectEndTime = connectEndTime;
        }

        public void setConnectionAcquiredTime(long connectionAcquiredTime) {
            this.connectionAcquiredTime = connectionAcquiredTime;
        }

        public void setRequestHeadersStartTime(long requestHeadersStartTime) {
            this.requestHeadersStartTime = requestHeadersStartTime;
        }

        public void setRequestHeadersEndTime(long requestHeadersEndTime) {
            this.requestHeadersEndTime = requestHeadersEndTime;
        }

        public void setRequestBodyStartTime(long requestBodyStartTime) {
            this.requestBodyStartTime = requestBodyStartTime;
        }

        public void setRequestBodyEndTime(long requestBodyEndTime) {
            this.requestBodyEndTime = requestBodyEndTime;
        }

        public void setResponseHeadersStartTime(long responseHeadersStartTime) {
            this.responseHeadersStartTime = responseHeadersStartTime;
        }

        public void setResponseHeadersEndTime(long responseHeadersEndTime) {
            this.responseHeadersEndTime = responseHeadersEndTime;
        }

        public void setResponseBodyStartTime(long responseBodyStartTime) {
            this.responseBodyStartTime = responseBodyStartTime;
        }

        public void setResponseBodyEndTime(long responseBodyEndTime) {
            this.responseBodyEndTime = responseBodyEndTime;
        }

        public void setCallEndTime(long callEndTime) {
            this.callEndTime = callEndTime;
        }

        @Override
        public String toString() {
            return format();
        }

        public void setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
        }

        // Every phase is printed relative to the call start time.
        private String format() {
            // The output holds sixteen offsets in field order, with " | " after
            // connection-acquired and after request-body-end to split the connection, request and
            // response phases. For example, a call start of 1000 and a DNS start of 1003 print 3
            // first.
            String str = (this.dnsStartTime - this.callStartTime) + ",";
            String str2 = (this.dnsEndTime - this.callStartTime) + ",";
            String str3 = (this.connectStartTime - this.callStartTime) + ",";
            String str4 = (this.secureConnectStartTime - this.callStartTime) + ",";
            String str5 = (this.secureConnectEndTime - this.callStartTime) + ",";
            String str6 = (this.connectEndTime - this.callStartTime) + ",";
            String str7 = (this.connectionAcquiredTime - this.callStartTime) + " | ";
            String str8 = (this.requestHeadersStartTime - this.callStartTime) + ",";
            String str9 = (this.requestHeadersEndTime - this.callStartTime) + ",";
            String str10 = (this.requestBodyStartTime - this.callStartTime) + ",";
            String str11 = (this.requestBodyEndTime - this.callStartTime) + " | ";
            String str12 = (this.responseHeadersStartTime - this.callStartTime) + ",";
            String str13 = (this.responseHeadersEndTime - this.callStartTime) + ",";
            String str14 = (this.responseBodyStartTime - this.callStartTime) + ",";
            return "[" + str + str2 + str3 + str4 + str5 + str6 + str7 + str8 + str9 + str10 + str11 + str12 + str13 + str14 + (this.responseBodyEndTime - this.callStartTime) + "," + (this.callEndTime - this.callStartTime) + "]";
        }
    }

    /**
     * The unsynchronised check skips the lock once the instance exists. The second check, under
     * the lock, stops two threads that both saw null from creating two instances.
     */
    public static NetworkMeterManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NetworkMeterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers a fresh empty record, replacing any existing one for the same submit, then starts
     * its fallback timer. A null submit makes ConcurrentHashMap.put throw before any timer is
     * scheduled.
     */
    public void trackSubmit(Submit submit) {
        TimeMetrics timeMetrics = new TimeMetrics();
        this.submitMetrics.put(submit, timeMetrics);
        scheduleTimeout(submit);
    }

    /**
     * Drops one trailing slash, then returns the text after the last occurrence of character 47.
     * Null or empty input, or input without that character, gives an empty string.
     */
    private static String getUrlTail(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int lastIndexOf = path.lastIndexOf(47);
            return lastIndexOf >= 0 ? path.substring(lastIndexOf + 1) : "";
        } catch (IndexOutOfBoundsException unused) {
            KitLog.warn("NetworkMeterManager", "getUrlTail failed");
            return "";
        }
    }

    // Missing phase times are stored as one millisecond before the call start.
    private void fillMetrics(Submit submit, TimeMetrics timeMetrics) {
        // Reads the library's finish info for the submit; when it is absent the record keeps its
        // zero fields and is only logged.
        RequestFinishedInfo.MetricsTime metricsTime = getMetricsTime(submit);
        if (metricsTime != null) {
            // Phases are stored as absolute times so format can subtract this start; for example,
            // a start of 5000 and a DNS end of 5012 print 12.
            long callStartTime = metricsTime.getCallStartTime();
            timeMetrics.setCallStartTime(callStartTime);
            // A zero time means that phase did not happen, so it is stored as callStartTime - 1 and prints as
            // -1, marking it apart from real offsets.
            timeMetrics.setDnsStartTime(metricsTime.getDnsStartTime() == 0 ? callStartTime - 1 : metricsTime.getDnsStartTime());
            timeMetrics.setDnsEndTime(metricsTime.getDnsEndTime() == 0 ? callStartTime - 1 : metricsTime.getDnsEndTime());
            timeMetrics.setConnectStartTime(metricsTime.getConnectStartTime() == 0 ? callStartTime - 1 : metricsTime.getConnectStartTime());
            timeMetrics.setSecureConnectStartTime(metricsTime.getSecureConnectStartTime() == 0 ? callStartTime - 1 : metricsTime.getSecureConnectStartTime());
            timeMetrics.setSecureConnectEndTime(metricsTime.getSecureConnectEndTime() == 0 ? callStartTime - 1 : metricsTime.getSecureConnectEndTime());
            timeMetrics.setConnectEndTime(metricsTime.getConnectEndTime() == 0 ? callStartTime - 1 : metricsTime.getConnectEndTime());
            timeMetrics.setConnectionAcquiredTime(metricsTime.getConnectionAcquiredTime() == 0 ? callStartTime - 1 : metricsTime.getConnectionAcquiredTime());
            timeMetrics.setRequestHeadersStartTime(metricsTime.getRequestHeadersStartTime() == 0 ? callStartTime - 1 : metricsTime.getRequestHeadersStartTime());
            timeMetrics.setRequestHeadersEndTime(metricsTime.getRequestHeadersEndTime() == 0 ? callStartTime - 1 : metricsTime.getRequestHeadersEndTime());
            timeMetrics.setRequestBodyStartTime(metricsTime.getRequestBodyStartTime() == 0 ? callStartTime - 1 : metricsTime.getRequestBodyStartTime());
            timeMetrics.setRequestBodyEndTime(metricsTime.getRequestBodyEndTime() == 0 ? callStartTime - 1 : metricsTime.getRequestBodyEndTime());
            timeMetrics.setResponseHeadersStartTime(metricsTime.getResponseHeadersStartTime() == 0 ? callStartTime - 1 : metricsTime.getResponseHeadersStartTime());
            timeMetrics.setResponseHeadersEndTime(metricsTime.getResponseHeadersEndTime() == 0 ? callStartTime - 1 : metricsTime.getResponseHeadersEndTime());
            timeMetrics.setResponseBodyStartTime(metricsTime.getResponseBodyStartTime() == 0 ? callStartTime - 1 : metricsTime.getResponseBodyStartTime());
            timeMetrics.setResponseBodyEndTime(metricsTime.getResponseBodyEndTime() == 0 ? callStartTime - 1 : metricsTime.getResponseBodyEndTime());
            timeMetrics.setCallEndTime(metricsTime.getCallEndTime() == 0 ? callStartTime - 1 : metricsTime.getCallEndTime());
        } else {
            KitLog.debug("NetworkMeterManager", "metricsTime==null");
        }
        KitLog.debug("NetworkMeterManager", "getNetMeterTime==" + timeMetrics.toString());
    }

    private NetworkMeterManager() {
    }

    /**
     * Synchronized so onSubmitFinished and the timeout task cannot both find the key and report
     * the same submit twice. The first caller reports and removes it, and the second finds no key.
     */
    private synchronized void finishSubmit(Submit submit) {
        // Reporting comes before removal because reportMetrics looks the record up in the map.
        if (submit != null && this.submitMetrics.containsKey(submit)) {
            reportMetrics(submit);
            this.submitMetrics.remove(submit);
        }
    }

    /**
     * Empty for a null submit, a submit with no request, or a URL that HttpUrl fails to parse with
     * an IOException.
     */
    private static Optional<HttpUrl> getHttpUrl(Submit submit) {
        try {
            if (submit == null || submit.request() == null) {
                return Optional.empty();
            }
            return Optional.ofNullable(new HttpUrl(submit.request().getUrl()));
        } catch (IOException unused) {
            KitLog.error("NetworkMeterManager", "getHttpUrl exception");
            return Optional.empty();
        }
    }

    /**
     * Empty for a null submit or for one that is not, or no longer, tracked.
     */
    private Optional<TimeMetrics> getTimeMetrics(Submit submit) {
        if (submit == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(this.submitMetrics.containsKey(submit) ? this.submitMetrics.get(submit) : null);
    }

    /**
     * Does nothing unless both the tracked record and a parsed URL exist, so untracked submits and
     * unparsable URLs leave no log and no report.
     */
    private void reportMetrics(Submit submit) {
        Optional<TimeMetrics> metricsOptional = getTimeMetrics(submit);
        Optional<HttpUrl> urlOptional = getHttpUrl(submit);
        if (metricsOptional.isPresent() && urlOptional.isPresent()) {
            TimeMetrics timeMetrics = metricsOptional.get();
            fillMetrics(submit, timeMetrics);
            // urlTail stays null on a malformed URL, and the log then shows "null -> ...".
            String urlTail = null;
            HttpUrl httpUrl = urlOptional.get();
            try {
                urlTail = getUrlTail(httpUrl.getURL().getPath());
            } catch (MalformedURLException unused) {
                KitLog.error("NetworkMeterManager", "getUrlTail failed");
            }
            // The log line is the tail segment, an arrow, then the bracketed offsets; for example,
            // a tail of recognize gives "recognize -> [3,12,...]".
            String meterData = urlTail + " -> " + timeMetrics.toString();
            KitLog.info("NetworkMeterManager", "netd " + meterData);
            // The excluded paths go through the same helper so that tail segments are compared
            // with tail segments. Any URL ending in either segment is logged but not passed to the
            // report collection.
            if (!TextUtils.equals(urlTail, getUrlTail("/hivoice/v3/hi")) && !TextUtils.equals(urlTail, getUrlTail("/hivoice/v3/ping"))) {
                OperationReportUtils.getInstance().getNetworkStatusCollection().setHttpMeterData(meterData);
            }
        }
    }

    // Reports and drops a submit that is still tracked one minute after it started.
    private void scheduleTimeout(final Submit submit) {
        // A null submit schedules nothing. Otherwise the task always runs after the delay; if the
        // submit has already finished, onTimeout finds no entry and returns.
        if (submit != null) {
            ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    NetworkMeterManager.this.onTimeout(submit);
                }
            }, 60000L);
        }
    }

    /**
     * The unsynchronised check is only a fast exit; finishSubmit checks again under the lock.
     */
    private void onTimeout(Submit submit) {
        if (this.submitMetrics.containsKey(submit)) {
            finishSubmit(submit);
        }
    }

    /**
     * Reached only with a non-null submit, since reportMetrics needs a tracked record first.
     * Returns null when the submit has no finish info, which fillMetrics treats as missing
     * metrics, and logs network type and protocol when metrics exist.
     */
    private static RequestFinishedInfo.MetricsTime getMetricsTime(Submit submit) {
        RequestFinishedInfo requestFinishedInfo = submit.getRequestFinishedInfo();
        RequestFinishedInfo.MetricsTime metricsTime = null;
        if (requestFinishedInfo != null) {
            RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
            if (metrics != null) {
                KitLog.debug("NetworkMeterManager", "network_type:{} protocol:{}", requestFinishedInfo.getNetworkSdkType(), metrics.getProtocol());
            }
            metricsTime = requestFinishedInfo.getMetricsTime();
        }
        return metricsTime;
    }

    /**
     * A second call, a call after the timeout has reported, or a call for a null or untracked
     * submit does nothing.
     */
    public void onSubmitFinished(Submit submit) {
        finishSubmit(submit);
    }
}

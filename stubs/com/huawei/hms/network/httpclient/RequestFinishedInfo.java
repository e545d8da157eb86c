package com.huawei.hms.network.httpclient;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * What is known about a finished request: the network stack used, the protocol and the times
 * of its phases (0 where a phase was not measured; only the call start and end are measured here).
 */
public class RequestFinishedInfo {
    private final Metrics metrics = new Metrics();

    private final MetricsTime metricsTime = new MetricsTime();

    public Metrics getMetrics() {
        return metrics;
    }

    public MetricsTime getMetricsTime() {
        return metricsTime;
    }

    public String getNetworkSdkType() {
        return "okhttp";
    }

    /**
     * Connection facts of the request.
     */
    public static class Metrics {
        public String getProtocol() {
            return "";
        }
    }

    /**
     * Times of the request's phases, in milliseconds since the epoch.
     */
    public static class MetricsTime {
        long callStartTime;

        long callEndTime;

        public long getCallStartTime() {
            return callStartTime;
        }

        public long getCallEndTime() {
            return callEndTime;
        }

        public long getDnsStartTime() {
            return 0;
        }

        public long getDnsEndTime() {
            return 0;
        }

        public long getConnectStartTime() {
            return 0;
        }

        public long getSecureConnectStartTime() {
            return 0;
        }

        public long getSecureConnectEndTime() {
            return 0;
        }

        public long getConnectEndTime() {
            return 0;
        }

        public long getConnectionAcquiredTime() {
            return 0;
        }

        public long getRequestHeadersStartTime() {
            return 0;
        }

        public long getRequestHeadersEndTime() {
            return 0;
        }

        public long getRequestBodyStartTime() {
            return 0;
        }

        public long getRequestBodyEndTime() {
            return 0;
        }

        public long getResponseHeadersStartTime() {
            return 0;
        }

        public long getResponseHeadersEndTime() {
            return 0;
        }

        public long getResponseBodyStartTime() {
            return 0;
        }

        public long getResponseBodyEndTime() {
            return 0;
        }
    }
}

/*
 * Holds the outcome and timing of one REST request: the caller fills it through setters as the
 * request runs, and readers use the getters and toString for results and logging. Start, handshake
 * and end times are stored as absolute values, and toString prints the later ones as millisecond
 * offsets from the start time. A handshake begin time above zero marks that a new TLS handshake
 * was recorded; it gates the TLS and server address details in the log line and decides
 * isMultiplex.
 */
package com.huawei.caas.common.rest;

import com.huawei.caas.common.utils.MoreStrings;

public class RestResult {
    /**
     * Protected so subclasses and package code can share the fail reason and protocol labels;
     * mFailReason stays 0 until setFailReason is called.
     */
    protected static final int FAIL_REASON_NO_NETWORK = 1;
    protected static final String HTTP2 = "h2";
    private static final String SERVER_NAME_UNKNOWN = "unknown";
    protected static final String TLS13 = "TLSv1.3";
    private String mCipherSuite;
    private String mContentBody;
    private int mCurrTryTimes;
    private long mEndTime;
    private int mFailReason;
    private long mHandshakeBeginTime;
    private long mHandshakeCompletedTime;
    private String mHttpProtocol;
    private String mReqUri;
    private int mRequestBodyLen;
    private String mServerHost;
    private String mServerIp;
    private int mServerPort;
    /**
     * Baseline for every offset that printCostTime computes.
     */
    private long mStartTime;
    private int mStatCode;
    private boolean mSucc;
    private String mTlsProtocol;

    /**
     * Treats zero or negative as a time never set and prints "/"; otherwise prints the gap from
     * the start time, so start 1000 and end 1250 give "+250ms".
     */
    private String printCostTime(long timestamp) {
        if (timestamp <= 0) {
            return "/";
        }
        long diff = timestamp - this.mStartTime;
        StringBuilder builder = new StringBuilder();
        builder.append("+");
        builder.append(diff);
        builder.append("ms");
        return builder.toString();
    }

    public String getContentBody() {
        return this.mContentBody;
    }

    public int getCurrTryTimes() {
        return this.mCurrTryTimes;
    }

    public long getEndTime() {
        return this.mEndTime;
    }

    public int getFailReason() {
        return this.mFailReason;
    }

    public long getHandshakeBeginTime() {
        return this.mHandshakeBeginTime;
    }

    public long getHandshakeCompletedTime() {
        return this.mHandshakeCompletedTime;
    }

    public String getHttpProtocol() {
        return this.mHttpProtocol;
    }

    public String getReqUri() {
        return this.mReqUri;
    }

    public String getServerHost() {
        return this.mServerHost;
    }

    public String getServerIp() {
        return this.mServerIp;
    }

    /**
     * Splits the request URI on "/" and returns the first non-empty piece: "/login/v1" gives
     * "login", while "///" splits to no pieces and gives "unknown". A URI that begins with a
     * scheme returns the scheme with its colon, as "https:".
     */
    public String getServerName() {
        String[] tmpList = this.mReqUri.split("/");
        if (tmpList == null) {
            return SERVER_NAME_UNKNOWN;
        }
        for (String tmp : tmpList) {
            if (!(tmp == null || tmp.length() == 0)) {
                return tmp;
            }
        }
        return SERVER_NAME_UNKNOWN;
    }

    public int getServerPort() {
        return this.mServerPort;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public int getStatCode() {
        return this.mStatCode;
    }

    public String getTlsProtocol() {
        return this.mTlsProtocol;
    }

    /**
     * True only for a successful request with no recorded handshake start, meaning no new
     * handshake was logged for it.
     */
    public boolean isMultiplex() {
        return this.mSucc && this.mHandshakeBeginTime == 0;
    }

    public boolean isSucc() {
        return this.mSucc;
    }

    public void setCipherSuite(String cipherSuite) {
        this.mCipherSuite = cipherSuite;
    }

    public void setContentBody(String contentBody) {
        this.mContentBody = contentBody;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setFailReason(int failReason) {
        this.mFailReason = failReason;
    }

    public void setHandshakeBeginTime(long handshakeBeginTime) {
        this.mHandshakeBeginTime = handshakeBeginTime;
    }

    public void setHandshakeCompletedTime(long handshakeCompletedTime) {
        this.mHandshakeCompletedTime = handshakeCompletedTime;
    }

    public void setHttpProtocol(String httpProtocol) {
        this.mHttpProtocol = httpProtocol;
    }

    public void setReqUri(String reqUri) {
        this.mReqUri = reqUri;
    }

    public void setRequestBodyLen(int requestBodyLen) {
        this.mRequestBodyLen = requestBodyLen;
    }

    public void setServerHost(String serverHost) {
        this.mServerHost = serverHost;
    }

    public void setServerIp(String serverIp) {
        this.mServerIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.mServerPort = serverPort;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setStatCode(int statCode) {
        this.mStatCode = statCode;
    }

    public void setSucc(boolean isSucc) {
        this.mSucc = isSucc;
    }

    public void setTlsProtocol(String tlsProtocol) {
        this.mTlsProtocol = tlsProtocol;
    }

    /**
     * Stores the value read back by getCurrTryTimes.
     */
    public void setTryTimes(int currTryTimes) {
        this.mCurrTryTimes = currTryTimes;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("RestResult: ");
        sb.append("ReqUri = " + this.mReqUri);
        sb.append(", StartTime = " + this.mStartTime);
        // Handshake offsets are printed only when a handshake was recorded; HSEnd still shows "/"
        // if the completion time was never set.
        if (this.mHandshakeBeginTime > 0) {
            sb.append(", HSBegin = " + printCostTime(this.mHandshakeBeginTime));
            sb.append(", HSEnd = " + printCostTime(this.mHandshakeCompletedTime));
        }
        sb.append(", EndTime = " + printCostTime(this.mEndTime));
        sb.append(", Succ = " + this.mSucc);
        if (this.mHandshakeBeginTime > 0) {
            sb.append(", Tls = " + this.mTlsProtocol);
            sb.append(", CipherSuite = " + this.mCipherSuite);
            // Host and IP pass through MoreStrings before logging rather than appearing as stored.
            sb.append(", ServerAddr = " + MoreStrings.toSafeAddr(this.mServerHost) + "/" + MoreStrings.toSafeIp(this.mServerIp) + ":" + this.mServerPort);
        }
        sb.append(", Http = " + this.mHttpProtocol).append(", StatCode = " + this.mStatCode).append(", ReqBody.len = " + this.mRequestBodyLen);
        // A null body is logged as length 0 instead of failing.
        StringBuilder append = new StringBuilder().append(", ResBody.len = ");
        String str = this.mContentBody;
        sb.append(append.append(str == null ? 0 : str.length()).toString());
        return sb.toString();
    }
}

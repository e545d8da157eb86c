/*
 * Runs one POST request described by a UspMessage and sends the outcome back as another
 * UspMessage. run reads the ids and timeouts from the message and calls doRest once per attempt,
 * each time on a fresh RestResult. doRest builds the URL from the message's server, port and URI
 * tags, sends the body and records status, body and failure reason in that RestResult, while the
 * SSL socket listener adds connection and TLS details to the same object. After each attempt run
 * either reports through reportResult, sleeps and retries, or gives up. The last attempt's
 * RestResult then goes to RestTraceManger.
 */
package com.huawei.caas.common.rest;

import android.os.Build;
import android.os.SystemClock;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSSLSocketFactory;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class RestTask implements Runnable {
    /**
     * Default timeouts in milliseconds, used only when the message's timer tag is zero or absent.
     */
    private static final int DEFAULT_CONNECTION_TIME_OUT = 8000;

    private static final int DEFAULT_READ_TIME_OUT = 10000;

    private static final int DEFAULT_RECONNECTION_TIME_OUT = 3000;

    private static final String HTTP_CONFIG_FILE = "http.txt";

    private static final int JEN_UHIBASE_REST_IE_REST_OBJID = 1002;

    private static final int JEN_UHIBASE_REST_IE_SRC_OBJID = 1001;

    private static final int JEN_UHIBASE_REST_IE_SRC_PID = 1000;

    /**
     * Written to the reply's error-code tag; doRest also uses 1 as the fail reason for an unknown
     * host, which run treats as having no network.
     */
    private static final int JEN_UREST_ERR_INNER = 1;

    private static final int JEN_UREST_ERR_NO = 0;

    /**
     * Tag ids inside the request and reply messages; doRest also reads tags 3, 5, 6 and 17 by
     * their literal values.
     */
    private static final int JEN_UREST_IE_CONTENTBODY = 11;

    private static final int JEN_UREST_IE_ERRCODE = 119;

    private static final int JEN_UREST_IE_EXTHDR = 118;

    private static final int JEN_UREST_IE_PORT = 17;

    private static final int JEN_UREST_IE_REQUESTURI = 3;

    private static final int JEN_UREST_IE_RESTTYPE = 6;

    private static final int JEN_UREST_IE_SERVERADDR = 5;

    private static final int JEN_UREST_IE_STATCODE = 12;

    private static final int JEN_UREST_IE_TMR_WAIT_CONN_LEN = 37;

    private static final int JEN_UREST_IE_TMR_WAIT_RECONN_LEN = 38;

    private static final int JEN_UREST_IE_TMR_WAIT_RSP_LEN = 39;

    /**
     * Lower bound for the pause between unknown-host retries.
     */
    private static final int MIN_TRY_PERIOD_FOR_NO_NETWORK = 3000;

    /**
     * With 1, an ordinary failure gets attempt 0, a pause and attempt 1, and the failure is
     * reported after attempt 1.
     */
    private static final int RECONNECT_TIMES = 1;

    private static final String TAG = "RestTask";

    /**
     * Loaded the first time HTTP debug is needed and then shared by all tasks without reloading;
     * two tasks starting together may each load it.
     */
    private static volatile List<String> mHttpList;

    /**
     * Reads the mRestResult field at callback time, so socket and TLS details always land in the
     * current attempt's result.
     */
    private CaasSSLSocketFactory.EventListener mEventListener = new CaasSSLSocketFactory.EventListener() {
        @Override
        public void onCreateSocket(Socket socket) {
            // Socket creation marks the start of the TLS handshake for timing.
            mRestResult.setHandshakeBeginTime(SystemClock.elapsedRealtime());
            if (socket != null && socket.getInetAddress() != null) {
                mRestResult.setServerHost(socket.getInetAddress().getHostName());
                mRestResult.setServerIp(socket.getInetAddress().getHostAddress());
                mRestResult.setServerPort(socket.getPort());
            }
        }

        @Override
        public void onHandshakeCompleted(HandshakeCompletedEvent event) {
            // A nonzero completion time makes run stop retrying, because the server was reached.
            mRestResult.setHandshakeCompletedTime(SystemClock.elapsedRealtime());
            if (event != null && event.getSession() != null) {
                mRestResult.setTlsProtocol(event.getSession().getProtocol());
                mRestResult.setCipherSuite(event.getSession().getCipherSuite());
            }
        }
    };

    private UspMessage mMsg;

    private int mRestObjId;

    /**
     * Replaced at the start of every attempt in run.
     */
    private volatile RestResult mRestResult;

    public RestTask(UspMessage msg) {
        mMsg = msg;
    }

    /**
     * When HTTP debug is enabled, a request URI that exactly equals any line of http.txt forces
     * plain HTTP; otherwise useHttps passes through. No trimming is done, so a line "/a " does not
     * match the URI "/a".
     */
    private boolean checkUseHttps(boolean useHttps, String reqUri) {
        if (HwVoipManager.getInstance().isHttpDebugEnabled()) {
            if (mHttpList == null) {
                mHttpList = getHttpUrlLists();
                HwLogUtil.i(TAG, "uri list:" + mHttpList);
            }
            for (String uri : mHttpList) {
                if (reqUri.equals(uri)) {
                    HwLogUtil.i(TAG, "use http.");
                    return false;
                }
            }
        }
        return useHttps;
    }

    /**
     * Throws nothing to run: the outcome is left in mRestResult as a success flag and body, a
     * status code, or a fail reason that is set only for an unknown host.
     */
    private void doRest() {
        URLConnection urlConnection;
        URL url;
        String reqUri;
        HttpURLConnection httpUrlConnection = null;
        boolean useHttps;
        BufferedReader bufferedReader = null;
        try {
            // A value of 1 in tag 6 selects HTTPS, and an absent tag also defaults to 1.
            useHttps = mMsg.getUint(6, 1) == 1;
            reqUri = mMsg.getString(3);
            useHttps = checkUseHttps(useHttps, reqUri);
            mRestResult.setReqUri(reqUri);
            // The URI is appended right after the port, which defaults to 0 when tag 17 is absent.
            url = new URL((useHttps ? "https://" : "http://") + mMsg.getString(5) + ":"
                    + mMsg.getUint(17, 0) + reqUri);

            // open connection
            urlConnection = url.openConnection();

            // Wraps the platform's SSL factory so the listener sees socket creation and handshake
            // completion.
            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                SSLSocketFactory factory = new CaasSSLSocketFactory(httpsUrlConnection
                        .getSSLSocketFactory(), mEventListener);
                httpsUrlConnection.setSSLSocketFactory(factory);
                httpUrlConnection = httpsUrlConnection;
            } else if (urlConnection instanceof HttpURLConnection) {
                httpUrlConnection = (HttpURLConnection) urlConnection;
            } else {
                // Not an HTTP connection: returns with nothing recorded, so run treats it as an
                // ordinary failure.
                return;
            }

            // setup request header
            httpUrlConnection.setConnectTimeout(getTimeout(JEN_UREST_IE_TMR_WAIT_CONN_LEN,
                DEFAULT_CONNECTION_TIME_OUT));
            httpUrlConnection.setReadTimeout(getTimeout(JEN_UREST_IE_TMR_WAIT_RSP_LEN,
                DEFAULT_READ_TIME_OUT));
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Accept", "*/*");
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            // Each extra-header entry is one "Name: value" string, parsed by setRequestProperty.
            int count = mMsg.getTagCount(JEN_UREST_IE_EXTHDR);
            for (int i = 0; i < count; i++) {
                setRequestProperty(httpUrlConnection, mMsg.getString(JEN_UREST_IE_EXTHDR, i));
            }

            byte[] uploadBuf = mMsg.getByteArray(JEN_UREST_IE_CONTENTBODY);
            // A null or absent body counts as length 0, and then nothing is written.
            int len = uploadBuf == null ? 0 : uploadBuf.length;
            mRestResult.setRequestBodyLen(len);
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.setRequestProperty("Content-length", "" + len);
            // Above Android P, HTTP/2 is offered as well; the protocol the platform picks is read
            // back from X-Android-Selected-Protocol below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                httpUrlConnection.setRequestProperty("X-Android-Protocols", "http/1.1,h2");
            }
            if (len > 0) {
                OutputStream outputStream = httpUrlConnection.getOutputStream();
                outputStream.write(uploadBuf);
                httpUrlConnection.getOutputStream().flush();
            }

            // read response
            if (httpUrlConnection.getHeaderFields() != null) {
                List<String> protocollist = httpUrlConnection.getHeaderFields()
                        .get("X-Android-Selected-Protocol");
                if (protocollist != null && !protocollist.isEmpty()) {
                    mRestResult.setHttpProtocol(protocollist.get(0));
                }
                for (Map.Entry<String, List<String>> entry : httpUrlConnection.getHeaderFields()
                        .entrySet()) {
                    UspLog.i(getTag(), "doRest, response header: " + entry.getKey() + " - "
                            + entry.getValue());
                }
            }
            // Any status is recorded, including error statuses, and run treats any nonzero status
            // as final.
            int restStatCode = httpUrlConnection.getResponseCode();
            mRestResult.setStatCode(restStatCode);
            String contentBody = "";
            // The body is read only for statuses RestfulRspCallback.isSuccessful accepts, and its
            // lines are joined without line breaks, so "{\n}" becomes "{}".
            if (RestfulRspCallback.isSuccessful(restStatCode)) {
                StringBuffer result = new StringBuffer();
                String line;
                bufferedReader = new BufferedReader(
                        new InputStreamReader(httpUrlConnection.getInputStream()));
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                contentBody = result.toString();
                mRestResult.setContentBody(contentBody);
                UspLog.i(getTag(), "doRest, response body: " + result.toString());
                mRestResult.setSucc(true);
            }
        } catch (UnsupportedEncodingException e) {
            HwLogUtil.e(getTag(), "doRest, UnsupportedEncodingException.");
        }catch (UnknownHostException e) {
            HwLogUtil.e(getTag(), "doRest, UnknownHostException.");
            mRestResult.setFailReason(JEN_UREST_ERR_INNER);
        }catch (Exception e) {
            HwLogUtil.e(getTag(), "doRest, Exception. " + e.getClass().getSimpleName());
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    HwLogUtil.e(getTag(), "doRest, failed to close bufferedReader.");
                }
            }
        }
    }

    /**
     * Reads http.txt from the app's files directory one line per entry. It returns an empty list
     * if the path cannot be resolved or the file is missing, and keeps any lines read before a
     * read error.
     */
    private List<String> getHttpUrlLists() {
        List<String> result = new ArrayList<>();
        File file;
        try {
            String filedir = HwCaasEngine.getContext().getFilesDir().getCanonicalPath();
            file = new File(filedir + File.separator + HTTP_CONFIG_FILE);
        } catch (IOException e) {
            HwLogUtil.e(getTag(), "read http config failed.");
            return result;
        }
        if (file.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.add(line);
                }
            } catch (IOException e) {
                HwLogUtil.e(getTag(), "read http config failed.");
            }
        }

        return result;
    }

    /**
     * Appends the request's object id so log lines of concurrent tasks can be told apart; the id
     * is 0 until run reads it.
     */
    private String getTag() {
        return TAG + "-" + mRestObjId;
    }

    /**
     * Message timer values are in seconds, so tag 37 holding 5 gives 5000 ms; 0 or an absent tag
     * gives the default already in milliseconds.
     */
    private int getTimeout(int tagName, int defTimeOut) {
        int timeout = mMsg.getUint(tagName, 0);
        return timeout != 0 ? timeout * 1000 : defTimeOut;
    }

    /**
     * The reply carries the request's instance id and getMsg value, this task's object id and the
     * source pid and object id from the request. body must not be null; callers pass the response
     * body or "".
     */
    private void reportResult(int errCode, int statCode, String body) {
        UspMessage msg = new UspMessage(mMsg.getInstId(), 10,
                mMsg.getUint(JEN_UHIBASE_REST_IE_SRC_PID, 0), mRestObjId,
                mMsg.getUint(JEN_UHIBASE_REST_IE_SRC_OBJID, 0),
                mMsg.getMsg());
        msg.addUint(JEN_UREST_IE_STATCODE, statCode);
        try {
            msg.addByteArray(JEN_UREST_IE_CONTENTBODY, body.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            HwLogUtil.e(getTag(), "reportResult, UnsupportedEncodingException.");
            // The status is still sent, but the error code becomes 1.
            errCode = JEN_UREST_ERR_INNER;
        }
        msg.addUint(JEN_UREST_IE_ERRCODE, errCode);
        msg.addString(JEN_UREST_IE_REQUESTURI, mRestResult.getReqUri());
        int result = msg.send();
        if (0 != result) {
            HwLogUtil.e(getTag(), "doRest: failed to send msg.");
        }
    }

    /**
     * Splits at the first ": " (colon and space), so "X-A: b: c" gives key "X-A" and value "b: c".
     * Null, empty or "X-A:b" entries are skipped without a log line.
     */
    private void setRequestProperty(HttpURLConnection httpUrlConnection, String headString) {
        if (headString == null || headString.length() == 0) {
            return;
        }
        String separator = ": ";
        int pos = headString.indexOf(separator);
        if (pos == -1) {
            return;
        }
        String key = headString.substring(0, pos);
        String value = headString.substring(pos + separator.length());
        httpUrlConnection.setRequestProperty(key, value);
        UspLog.i(getTag(), "doRest, request header: " + key + " - " + value);
    }

    @Override
    public void run() {
        // Read first so every later log tag carries the object id.
        mRestObjId = mMsg.getUint(JEN_UHIBASE_REST_IE_REST_OBJID, 0);
        int connectWaitTime = getTimeout(JEN_UREST_IE_TMR_WAIT_CONN_LEN,
            DEFAULT_CONNECTION_TIME_OUT);
        int readWaitTime = getTimeout(JEN_UREST_IE_TMR_WAIT_RSP_LEN, DEFAULT_READ_TIME_OUT);
        int reconnectWaitTime = getTimeout(JEN_UREST_IE_TMR_WAIT_RECONN_LEN,
            DEFAULT_RECONNECTION_TIME_OUT);
        // Time budget for unknown-host retries; with the defaults it is (8000 + 10000) * 2 + 3000
        // = 39000 ms.
        int totalWaitTime = (connectWaitTime + readWaitTime) * 2 + reconnectWaitTime;

        HwLogUtil.i(getTag(),
                "run, connectWaitTime: " + connectWaitTime + ", readWaitTime: " + readWaitTime
                        + ", reconnectWaitTime: " + reconnectWaitTime + ", totalWaitTime: "
                        + totalWaitTime);
        long startTime = SystemClock.elapsedRealtime();
        // The loop ends only through a break, and each break path sends exactly one reply before
        // leaving.
        for (int i = 0;; i++) {
            HwLogUtil.i(getTag(), "run, start. try time: " + i);
            // A fresh result for each attempt, so data from earlier attempts is dropped.
            mRestResult = new RestResult();
            mRestResult.setTryTimes(i);
            mRestResult.setStartTime(SystemClock.elapsedRealtime());
            doRest();
            mRestResult.setEndTime(SystemClock.elapsedRealtime());
            HwLogUtil.i(getTag(), "run, " + mRestResult.toString(), true);
            if (mRestResult.isSucc()) {
                // success when receieving response.
                reportResult(JEN_UREST_ERR_NO, mRestResult.getStatCode(),
                    mRestResult.getContentBody());
                break;
            }
            // A finished handshake or any status means the server answered, so the failure is
            // reported without another try.
            if (mRestResult.getHandshakeCompletedTime() > 0L
                    || mRestResult.getStatCode() != 0) { // TLS handshake completed or response received.
                reportResult(JEN_UREST_ERR_INNER, mRestResult.getStatCode(), "");
                break;
            }

            // An unknown host is retried while the elapsed time is still under the budget, each
            // pause 1 s longer than the last and at least 3000 ms; with defaults that gives 4000,
            // 5000, 6000 ms and so on. The check comes before the sleep, so the last attempt can
            // start after the budget has run out.
            if (mRestResult.getFailReason() == JEN_UREST_ERR_INNER
                    && SystemClock.elapsedRealtime() - startTime < totalWaitTime) {
                reconnectWaitTime += 1000;
                try {
                    Thread.sleep(reconnectWaitTime > MIN_TRY_PERIOD_FOR_NO_NETWORK
                            ? reconnectWaitTime
                            : MIN_TRY_PERIOD_FOR_NO_NETWORK);
                } catch (InterruptedException e) {
                    HwLogUtil.e(getTag(), "run, sleep failed.");
                    // Restores the interrupt flag and reports failure instead of retrying.
                    Thread.currentThread().interrupt();
                    reportResult(JEN_UREST_ERR_INNER, mRestResult.getStatCode(), "");
                    break;
                }
            } else if (i < RECONNECT_TIMES) {
                try {
                    Thread.sleep(reconnectWaitTime);
                } catch (InterruptedException e) {
                    HwLogUtil.e(getTag(), "run, sleep failed.");
                    Thread.currentThread().interrupt();
                    reportResult(JEN_UREST_ERR_INNER, mRestResult.getStatCode(), "");
                    break;
                }
            } else {
                reportResult(JEN_UREST_ERR_INNER, mRestResult.getStatCode(), "");
                break;
            }
        }
        // The last attempt's result is traced whatever the outcome.
        RestTraceManger.onNewRestResult(mRestResult);
        HwLogUtil.i(getTag(), "run, end.");
    }
}

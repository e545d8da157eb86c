/*
 * Runs acceleration for pairs of local IP and destination IP and tracks each pair's outcome in a
 * map keyed by "local;dest". startAcceleration checks the pair's stored status. On a worker thread
 * it then builds the client on first use and asks it to accelerate the destination. Results come
 * back as messages to a handler on the main looper. There the client's status is recorded on the
 * pair and reported to the listener. A retryable failure gets up to three retries one second
 * apart. A success is rechecked every 60 seconds and restarted once the status leaves 0. init must
 * run first, because starts are refused until its basic info exists.
 */
package com.huawei.hiservice.netacc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.api.WlacClient;
import com.huawei.hms.framework.wlac.util.Huks;
import com.huawei.hms.framework.wlac.util.os.OSUtils;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.BasicInfo;
import com.huawei.hms.framework.wlac.wrap.CallBack;
import com.huawei.hms.framework.wlac.wrap.ServerInfo;

import java.io.IOException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NetAccProvider {
    private static final long BASE_DELAY_TIME = 1000;
    private static final long CHECK_SUCCESS_STATUS_DELAY_TIME = 60000;
    private static final int MAX_TRY_NUM = 3;
    private static final int MSG_CHECK_SUCCESS_STATUS = 1006;
    private static final int MSG_RETRY_ACCELERATION = 1005;
    private static final int MSG_START_ACCELERATION_FAILED = 1001;
    private static final int MSG_START_ACCELERATION_SUCCESS = 1002;
    private static final int MSG_STOP_ACCELERATION_FAILED = 1003;
    private static final int MSG_STOP_ACCELERATION_SUCCESS = 1004;
    /**
     * Status values read from the client and stored per pair; isNeedRetry treats -2, -1, 3, 7 and
     * 9 as retryable and all others as final.
     */
    public static final int STATUS_ACCELERATION_UNFINISHED = 9;
    public static final int STATUS_DEFAULT = -2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_FAILED_2G3G_NETWORK_NOT_SUPPORT = 6;
    public static final int STATUS_FAILED_CURRENT_4G_NETWORK_NOT_SUPPORT = 4;
    public static final int STATUS_FAILED_CURRENT_5G_NETWORK_NOT_SUPPORT = 5;
    public static final int STATUS_FAILED_IN_GET_TOKEN = 7;
    public static final int STATUS_FAILED_OUT_GRAY_RANGE = 1;
    public static final int STATUS_FAILED_RANGE_NOT_SUPPORT_ACCELERATE = 2;
    public static final int STATUS_NOT_NEED_ACCELERATE = 8;
    public static final int STATUS_SUCCESS_IN_GRAY_RANGE = 0;
    public static final int STATUS_USE_WIFI = -1;
    private static final String TAG = "NetAccProvider";
    private static NetAccProvider sInstance = new NetAccProvider();
    private BasicInfo mBasicInfo;
    private Context mContext;
    private String mCountryCode;
    /**
     * Bound to the main looper, so results from worker threads and the delayed retry and check
     * messages are handled one at a time on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // A result that arrives after destroy released the client is dropped.
            if (obj instanceof NetAccInfo && NetAccProvider.this.mWlacClient != null) {
                NetAccInfo netAccInfo = (NetAccInfo) obj;
                Log.i(NetAccProvider.TAG, "handleMessage msg is " + msg.what);
                int i = msg.what;
                // 1001 is a failed start, 1002 a successful one, 1005 a scheduled retry and 1006
                // the periodic check after success.
                if (i != 1001) {
                    if (i != 1002) {
                        if (i != 1005) {
                            if (i == 1006) {
                                // While the client still reports 0, the check is scheduled for
                                // another 60 seconds; any other status resets the pair to -2 so
                                // that isNeedAccelerate lets the restart through.
                                if (NetAccProvider.this.getWlacStatus() == 0) {
                                    NetAccProvider.this.sendCheckSuccessStatusMsg(netAccInfo);
                                } else {
                                    netAccInfo.setAccelerationStatus(STATUS_DEFAULT);
                                    NetAccProvider.this.startAcceleration(netAccInfo.getLocalIp(), netAccInfo.getServiceIp());
                                }
                            }
                        } else if (NetAccProvider.this.isNeedRetry(NetAccProvider.this.getWlacStatus())) {
                            NetAccProvider.this.startAcceleration(netAccInfo.getLocalIp(), netAccInfo.getServiceIp());
                        } else {
                            netAccInfo.setAccelerationStatus(NetAccProvider.this.getWlacStatus());
                            if (NetAccProvider.this.mListener != null) {
                                NetAccProvider.this.mListener.onNetAccStatusChanged(NetAccProvider.this.getWlacStatus());
                            }
                        }
                    } else {
                        netAccInfo.setAccelerationStatus(NetAccProvider.this.getWlacStatus());
                        if (NetAccProvider.this.mListener != null) {
                            NetAccProvider.this.mListener.onNetAccStatusChanged(NetAccProvider.this.getWlacStatus());
                        }
                    }
                } else {
                    // A retryable failure schedules a retry, and the status is recorded and
                    // reported in either case.
                    if (NetAccProvider.this.isNeedRetry(NetAccProvider.this.getWlacStatus())) {
                        NetAccProvider.this.retryAcceleration(netAccInfo);
                    }
                    netAccInfo.setAccelerationStatus(NetAccProvider.this.getWlacStatus());
                    if (NetAccProvider.this.mListener != null) {
                        NetAccProvider.this.mListener.onNetAccStatusChanged(NetAccProvider.this.getWlacStatus());
                    }
                }
            }
        }
    };
    /**
     * Entries last until stopAcceleration or destroy clears the map; a pair that already reached 0
     * or a final status is not started again.
     */
    private HashMap<String, NetAccInfo> mIpInfoMap = new HashMap<>();
    private NetAccStatusListener mListener;
    private WlacClient mWlacClient = null;

    public interface NetAccStatusListener {
        void onNetAccStatusChanged(int status);
    }

    private NetAccProvider() {
    }

    private String generateKey(String localIp, String destIp) {
        // Example: local "A" and destination "B" give the key "A;B".
        return localIp + ";" + destIp;
    }

    private String getCountryCode(Context context) {
        return GrsApp.getInstance().getIssueCountryCode(context);
    }

    public static NetAccProvider getInstance() {
        return sInstance;
    }

    private NetAccInfo getNetAccInfo(String localIp, String destIp) {
        String key = generateKey(localIp, destIp);
        if (this.mIpInfoMap.containsKey(key)) {
            return this.mIpInfoMap.get(key);
        }
        NetAccInfo info = new NetAccInfo(localIp, destIp);
        this.mIpInfoMap.put(key, info);
        return info;
    }

    private ServerInfo initServerInfo(String destIp) {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setSourceIp(OSUtils.getLocalIp());
        serverInfo.setDestIp(destIp);
        serverInfo.setEnableLocalIP(true);
        serverInfo.setAllowBackstageAcc(true);
        return serverInfo;
    }

    /**
     * Unknown pairs always go ahead. A known pair is skipped when its status is 0 or not
     * retryable, and its stored status is reported to the listener again. Example: a pair stored
     * with 2 is skipped and 2 is reported; one stored with 3 goes ahead.
     */
    private boolean isNeedAccelerate(String localIp, String destIp) {
        String key = generateKey(localIp, destIp);
        if (this.mIpInfoMap.containsKey(key)) {
            int status = this.mIpInfoMap.get(key).getAccelerationStatus();
            if (status == 0 || !isNeedRetry(status)) {
                Log.i(TAG, "already acceleration or not need retry, status is " + status);
                NetAccStatusListener netAccStatusListener = this.mListener;
                if (netAccStatusListener != null) {
                    netAccStatusListener.onNetAccStatusChanged(status);
                }
                return false;
            }
        }
        return true;
    }

    private boolean isNeedRetry(int accStatus) {
        return accStatus == -2 || accStatus == 3 || accStatus == 9 || accStatus == 7 || accStatus == -1;
    }

    private void updateCountryCode() {
        String countryCode = getCountryCode(this.mContext);
        // Pushes the country only when a code is returned and it differs from the last one seen.
        if (countryCode != null && !countryCode.equals(this.mCountryCode)) {
            this.mCountryCode = countryCode;
            WLACManager.getInstance().updateCountry(this.mCountryCode);
        }
    }

    private void retryAcceleration(NetAccInfo netAccInfo) {
        // Example: the first failure makes the count 1 and schedules a retry; a fourth failure
        // would make it 4, which exceeds 3, so the status is stored and no retry follows. The
        // count is never reset while the pair stays in the map.
        int curRetryCount = netAccInfo.getRetryCount() + 1;
        if (curRetryCount > 3) {
            netAccInfo.setAccelerationStatus(getWlacStatus());
            NetAccStatusListener netAccStatusListener2 = this.mListener;
            if (netAccStatusListener2 != null) {
                netAccStatusListener2.onNetAccStatusChanged(getWlacStatus());
            }
            Log.i(TAG, "reach the maximum number of acceleration.");
            return;
        }
        netAccInfo.setRetryCount(curRetryCount);
        Message retryMsg = this.mHandler.obtainMessage(1005);
        retryMsg.obj = netAccInfo;
        // Only one retry is pending at a time per pair. A newer retry for the same pair replaces an
        // earlier one that has not yet fired.
        this.mHandler.removeMessages(1005, netAccInfo);
        this.mHandler.sendMessageDelayed(retryMsg, 1000L);
    }

    private void sendAccelerationResult(int what, NetAccInfo ipInfo) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = ipInfo;
        // Sent with no delay; the handler runs it on the main looper, whatever thread the client
        // called back on.
        this.mHandler.sendMessage(msg);
    }

    private void sendCheckSuccessStatusMsg(NetAccInfo netAccInfo) {
        Message retryMsg = Message.obtain();
        retryMsg.what = MSG_CHECK_SUCCESS_STATUS;
        retryMsg.obj = netAccInfo;
        // Removes every pending check, not just this pair's, so at most one check is pending
        // across all pairs and the latest success sets it.
        this.mHandler.removeMessages(MSG_CHECK_SUCCESS_STATUS);
        this.mHandler.sendMessageDelayed(retryMsg, CHECK_SUCCESS_STATUS_DELAY_TIME);
    }

    public synchronized void destroy() {
        Log.i(TAG, "destroy");
        // Starts are refused until a new init builds basic info again.
        this.mBasicInfo = null;
        this.mHandler.removeCallbacksAndMessages(null);
        // The pairs die with the released client, so a start after a new init treats them as new.
        this.mIpInfoMap.clear();
        // The client is only created once an acceleration has been started
        if (this.mWlacClient != null) {
            this.mWlacClient.release();
            this.mWlacClient = null;
        }
    }

    public int getWlacStatus() {
        // Reads the client's live status, not the per-pair value; the handler calls it only after
        // checking that the client exists.
        return this.mWlacClient.getWlacStatus(null, 0);
    }

    public void init(Context context) {
        Log.i(TAG, "init");
        if (context == null) {
            Log.e(TAG, "init failed context is null!");
            return;
        }
        this.mContext = context;
        // Without a country code, basic info is never built and every later start is refused.
        this.mCountryCode = getCountryCode(context);
        if (TextUtils.isEmpty(this.mCountryCode)) {
            Log.e(TAG, "init failed country code is null!");
        } else {
            // Basic info is built on a worker thread; startAcceleration refuses to run until it is
            // set.
            ThreadExecutor.getInstance().execute(() -> initBasicInfo(this.mContext));
        }
    }

    public void initBasicInfo(Context context) {
        Log.i(TAG, "initBasicInfo");
        // Built once; if key handling fails part way, the object stays set without key data and is
        // not rebuilt until destroy.
        if (this.mBasicInfo != null) {
            Log.i(TAG, "initBasicInfo already not null");
            return;
        }
        this.mBasicInfo = new BasicInfo();
        this.mBasicInfo.setLocalIp(OSUtils.getLocalIp());
        this.mBasicInfo.setEnableGetLocalIp(true);
        try {
            // The key alias is the package name; if no certificate chain exists under it, a key
            // pair is generated and the chain is read again.
            Huks.getInstance().setmAlias(context.getPackageName());
            Certificate[] certificates = Huks.getInstance().getCertificateChain();
            if (certificates == null || certificates.length == 0) {
                Huks.getInstance().generateKeyPair(context);
                certificates = Huks.getInstance().getCertificateChain();
            }
            if (!(certificates == null || certificates.length == 0)) {
                // The first certificate alone becomes the key attestation and the whole chain the
                // device certificate; if there is still no chain, both stay unset.
                this.mBasicInfo.setKeyAttestation(Huks.getInstance().encodeToStringByBase64(certificates[0]));
                this.mBasicInfo.setDeviceCertificate(Huks.getInstance().encodeCertificateToString(certificates));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "initBasicInfo fail.");
        }
    }

    public void setNetAccStatusChangeListener(NetAccStatusListener listener) {
        this.mListener = listener;
    }

    public synchronized void startAcceleration(String localIp, final String destIp) {
        Log.i(TAG, "startAcceleration");
        // A null local IP is allowed and falls back to the OS value below, but an empty
        // destination is not.
        if (this.mContext == null || this.mBasicInfo == null || TextUtils.isEmpty(destIp)) {
            Log.e(TAG, "startAcceleration invalid params.");
            return;
        }
        if (localIp == null) {
            localIp = OSUtils.getLocalIp();
        }
        // The shared basic info takes this call's local IP on every start.
        this.mBasicInfo.setLocalIp(localIp);
        updateCountryCode();
        if (!isNeedAccelerate(localIp, destIp)) {
            return;
        }
        final NetAccInfo netAccInfo = getNetAccInfo(localIp, destIp);
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Log.i(NetAccProvider.TAG, "startAcceleration start");
                // The client is built with network detection off and initialized from the basic
                // info present at that moment; later starts reuse it.
                if (NetAccProvider.this.mWlacClient == null) {
                    NetAccProvider.this.mWlacClient = new WlacClient.Builder().disableNetworkDetect().build();
                    NetAccProvider.this.mWlacClient.init(NetAccProvider.this.mContext, NetAccProvider.this.mBasicInfo);
                }
                List<String> serverInfoList = new ArrayList<>();
                serverInfoList.add(destIp);
                // One destination per start: a result marks the pair through message 1002 and
                // schedules its 60-second check, and an expiry drives the failure path through
                // 1001.
                NetAccProvider.this.mWlacClient.startAcceleration(serverInfoList, null, new CallBack() {
                    @Override // com.huawei.hms.framework.wlac.wrap.CallBack
                    public void onResult(String s) {
                        Log.i(NetAccProvider.TAG, "startAcceleration onSuccess response:" + s);
                        NetAccProvider.this.sendAccelerationResult(1002, netAccInfo);
                        NetAccProvider.this.sendCheckSuccessStatusMsg(netAccInfo);
                    }

                    @Override // com.huawei.hms.framework.wlac.wrap.CallBack
                    public void onExpire() {
                        Log.e(NetAccProvider.TAG, "startAcceleration onFailure");
                        NetAccProvider.this.sendAccelerationResult(1001, netAccInfo);
                    }
                });
            }
        });
    }

    public synchronized void stopAcceleration() {
        Log.i(TAG, "stopAcceleration");
        // Pending retries and checks for all pairs are cancelled first, so none of them restarts a
        // pair after the stop.
        this.mHandler.removeMessages(1005);
        this.mHandler.removeMessages(MSG_CHECK_SUCCESS_STATUS);
        if (this.mIpInfoMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, NetAccInfo> entry : this.mIpInfoMap.entrySet()) {
            NetAccInfo netAccInfo = entry.getValue();
            // Only pairs whose stored status is 0 are stopped at the client; the rest just leave
            // with the map.
            if (netAccInfo.getAccelerationStatus() == 0) {
                final ServerInfo info = initServerInfo(netAccInfo.getServiceIp());
                // The pair's own local IP replaces the OS IP set by initServerInfo.
                info.setSourceIp(netAccInfo.getLocalIp());
                ThreadExecutor.getInstance().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        Log.i(NetAccProvider.TAG, "stopAcceleration start");
                        // The outcome is only logged; the pair's state is cleared below in any
                        // case.
                        NetAccProvider.this.mWlacClient.stopAcceleration(info, new AccelerationCallBack() {
                            @Override // com.huawei.hms.framework.wlac.wrap.AccelerationCallBack
                            public void onSuccess(AccelerationResponse response) {
                                Log.i(NetAccProvider.TAG, "stopAcceleration onSuccess");
                            }

                            @Override // com.huawei.hms.framework.wlac.wrap.AccelerationCallBack
                            public void onFailure(Throwable t) {
                                Log.e(NetAccProvider.TAG, "stopAcceleration onFailure");
                            }
                        });
                    }
                });
            }
        }
        // Cleared at once, without waiting for stop results, so a later start treats every pair as
        // new.
        this.mIpInfoMap.clear();
    }
}

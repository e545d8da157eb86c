/*
 * Tracks connectivity changes and radio signal quality, and forwards both to RtcRoom. Constructing
 * an instance with a context registers it for connectivity-change broadcasts and installs per-SIM
 * PhoneStateListeners. onReceive works out the local IP and network type; when either has changed,
 * it calls ntfyNetWorkInfoChg, which classifies the network and carrier and pushes them to
 * RtcRoom. Signal readings live in static strings. The listener callbacks write them, and
 * getSignalInfo, which the optional timer calls, reports them. getSignalInfo needs a non-null
 * static context, which the constructor or onReceive stores, before startTimer runs.
 */
package com.huawei.rtc;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.huawei.usp.UspLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RtcNetwork extends BroadcastReceiver {
    private static final String LOG_TAG = "RtcNetwork";
    /**
     * CONNECTION_CHANGED_* values are change reasons and CONNECTION_STATE_* values are states; the
     * two sets overlap numerically, so each int is only meaningful with its own set.
     */
    public static final int CONNECTION_CHANGED_CONNECTING = 0;
    public static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    public static final int CONNECTION_CHANGED_INTERRUPTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    /**
     * The IP, type and connected flag are compared as a group by isNetworkChanged; the type
     * strings are static while the IP fields belong to the instance.
     */
    private String currentIp = "";
    private String lastConnectedIp = "";
    private boolean lastConnected = false;
    private static String currnetNetworkType = "";
    private static String lastConnectedNetworkType = "";
    /**
     * Both states start at CONNECTING, so the first notification with CONNECTING and the stored
     * last type is dropped by the early return in ntfyNetWorkInfoChg.
     */
    private static int laststate = CONNECTION_STATE_CONNECTING;
    private static int curstate = CONNECTION_STATE_CONNECTING;
    private static Context mContext;
    /**
     * Latest signal readings as strings, shared between the listener callbacks and getSignalInfo;
     * an empty string means no value has been read yet or the last reading was cleared.
     */
    private static String level = "";
    private static String dbm = "";
    private static String rsrq = "";
    private static String netType = "";
    private static String rssi = "";
    private static Timer mTimer;
    private static TimerTask task;
    /**
     * Period of the signal timer in seconds; it is read only when startTimer builds a new
     * schedule.
     */
    private static int timerLen = 2;
    /**
     * Listeners currently registered with TelephonyManager, kept so that a later registration can
     * unregister them first.
     */
    private static final List<PhoneStateListener> signalListeners = new ArrayList<>();

    /**
     * Affects only timers started afterwards; a running timer keeps its old period.
     */
    public static void setTimerLen(int timerLen) {
        RtcNetwork.timerLen = timerLen;
    }

    public static void startTimer() {
        mTimer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                getSignalInfo();
            }
        };
        // First run is immediate, then the task repeats every timerLen*1000 ms, e.g. 2 gives 2000
        // ms. Each call creates a fresh Timer and overwrites the fields.
        mTimer.schedule(task, 0, timerLen*1000);
    }

    /**
     * Cancels whichever Timer and task the static fields hold at the time of the call.
     */
    public static void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * With a null context nothing is registered and the static context keeps its previous value.
     */
    public RtcNetwork(Context context) {
        if (null != context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, filter);
            RtcNetwork.mContext = context;
            registerSignalStrengthListen();
        }
    }

    /**
     * Listens for signal changes for one SIM and copies the readings into the outer class's static
     * fields before sending them to RtcRoom.
     */
    public static class SimSignalStrenthListener extends PhoneStateListener{

        /**
         * Zero-based index, also used when no slot was given; it is sent as subId + 1.
         */
        private int subId;

        public SimSignalStrenthListener() {

        }

        /**
         * 通过反射设置卡槽标识变量：subId
         */
        public SimSignalStrenthListener(int subId) {
            this.subId = subId;
            try {
                // mSubId is a hidden field of PhoneStateListener. If it is absent or inaccessible,
                // the stack trace is printed and only the local subId is set.
                Field subIdField = PhoneStateListener.class.getDeclaredField("mSubId");
                subIdField.setAccessible(true);
                subIdField.set(this,subId);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfoList) {
            super.onCellInfoChanged(cellInfoList);
            if ( cellInfoList == null ){
                UspLog.e(LOG_TAG,"cellInfoList is null." );
                return ;
            }
            // Counts only registered cells of a recognised technology, so the first reported cell
            // gets index 1 and skipped cells leave no gaps.
            int subIndex = 0;
            for(CellInfo single_cellInfo : cellInfoList){
                if(!single_cellInfo.isRegistered()) {
                    continue;
                }
                // Cleared for each cell so that values from a previous technology, such as an LTE
                // rsrq, do not carry over into a GSM report.
                dbm = "";
                rsrq = "";
                level = "";
                if (single_cellInfo instanceof CellInfoGsm){
                    CellInfoGsm info = (CellInfoGsm) single_cellInfo;
                    CellSignalStrengthGsm css = info.getCellSignalStrength();
                    dbm = Integer.toString(css.getDbm());
                    level = Integer.toString(css.getLevel());
                }else if (single_cellInfo instanceof CellInfoCdma){
                    CellInfoCdma info = (CellInfoCdma) single_cellInfo;
                    CellSignalStrengthCdma css = info.getCellSignalStrength();
                    dbm = Integer.toString(css.getDbm());
                    level = Integer.toString(css.getLevel());
                }else if (single_cellInfo instanceof CellInfoWcdma){
                    CellInfoWcdma info = (CellInfoWcdma) single_cellInfo;
                    CellSignalStrengthWcdma css = info.getCellSignalStrength();
                    dbm = Integer.toString(css.getDbm());
                    level = Integer.toString(css.getLevel());
                }else if(single_cellInfo instanceof CellInfoLte){
                    CellInfoLte info= (CellInfoLte) single_cellInfo;
                    CellSignalStrengthLte css = info.getCellSignalStrength();
                    dbm = Integer.toString(css.getDbm());
                    level = Integer.toString(css.getLevel());
                    rsrq = Integer.toString(css.getRsrq());
                }else{
                    UspLog.e(LOG_TAG,"getSignalInfo else branch" );
                     continue;
                }
                subIndex ++;
                // Sends whatever netType and rssi were last stored by other callers; this method
                // does not refresh them.
                RtcRoom.sendSignalInfo(netType, rssi, dbm, level, rsrq, subIndex);
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Uses the same lock as the static synchronized getSignalInfo, so the timer thread
            // cannot read the shared strings halfway through this update.
            synchronized (RtcNetwork.class) {
                level = String.valueOf(signalStrength.getLevel());
                try {
                    // Looked up by reflection; if the call fails, the stack trace is printed and
                    // the previous dbm value is kept.
                    Method getDbm = signalStrength.getClass().getMethod("getDbm");
                    dbm = String.valueOf(getDbm.invoke(signalStrength));
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
                // rsrq is refreshed only for GSM-family readings; otherwise the last value stays
                // and is sent again.
                if(signalStrength.isGsm()){
                    try {
                        Method getLteGsm = signalStrength.getClass().getMethod("getLteRsrq");
                        rsrq = String.valueOf(getLteGsm.invoke(signalStrength));
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                }
                Log.e(LOG_TAG, "onSignalStrengthsChanged: level"+level );
                Log.e(LOG_TAG, "onSignalStrengthsChanged: dbm"+dbm );
                Log.e(LOG_TAG, "onSignalStrengthsChanged: rsrq"+rsrq );
                netType = GetNetworkType(mContext);
                // A listener for slot 0 reports index 1 and slot 1 reports index 2; a listener
                // built without a slot also reports 1.
                RtcRoom.sendSignalInfo(netType,rssi,dbm,level,rsrq, subId +1 );
            }
        }
    }

    /**
     * Returns the current Wi-Fi RSSI, or 0 when the Wi-Fi service or connection info is
     * unavailable.
     */
    public static int getWifiRssi(Context context){
        WifiInfo info =null;
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifi){
            info = wifi.getConnectionInfo();

            if (null != info){
                return info.getRssi();
            }
        }

        return 0;

    }

    /**
     * Periodic report: on Wi-Fi it sends index 0 with a fresh RSSI; otherwise it sends index 1
     * with an empty RSSI. dbm, level and rsrq are the values the listeners last stored.
     */
    private static synchronized void getSignalInfo(){
        rssi = "";
        netType= GetNetworkType(mContext);
        if(netType.equals("WIFI")){
            rssi = Integer.toString(getWifiRssi(mContext));
            RtcRoom.sendSignalInfo(netType,rssi,dbm,level,rsrq,0);
        }else{
            RtcRoom.sendSignalInfo(netType,rssi,dbm,level,rsrq,1);
        }
    }

    /**
     * Shifts the state history, then drops the call when the type equals the last connected type
     * and the state repeated. For example, two CONNECTED calls for "WIFI" after a backup of "WIFI"
     * send nothing the second time.
     */
    public static void ntfyNetWorkInfoChg(int state,int reason,String netType, Context context) {
        laststate = curstate;
        curstate = state;
        if (netType.equals(lastConnectedNetworkType) && (laststate == curstate)) {
            return;
        }
        // The type is re-read from the system rather than taken from the netType argument, and
        // both are forwarded to RtcRoom.
        String newNetType = GetNetworkType(context);
        String operator = "NULL";
        // The carrier is looked up only for non-Wi-Fi, non-Ethernet types; otherwise "NULL" is
        // reported.
        if (!newNetType.equals("WIFI") && !newNetType.equals("ETHERNET")) {
            operator = getMobileType(context);
        }
        // 12: current network type, 13: mobile operator
        RtcRoom.setCfgStr(12, newNetType);
        RtcRoom.setCfgStr(13,operator);
        RtcRoom.ntfyNetWorkStateChange(state,reason,netType, newNetType, operator);
    }

    /**
     * Maps the three handled DetailedStates to CONNECTION_STATE_* values; any other state, such as
     * SUSPENDED, is treated as connecting.
     */
    public int getNetworkStateInfo(NetworkInfo info) {
        NetworkInfo.DetailedState state = info.getDetailedState();
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            return CONNECTION_STATE_CONNECTED;
        } else if (state == NetworkInfo.DetailedState.CONNECTING) {
            return CONNECTION_STATE_CONNECTING;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            return CONNECTION_STATE_DISCONNECTED;
        }
        return CONNECTION_STATE_CONNECTING;
    }

    /**
     * Same mapping as getNetworkStateInfo but into the CONNECTION_CHANGED_* reasons, again
     * defaulting to connecting.
     */
    public int getNetworkStateChgReason(NetworkInfo info) {
        NetworkInfo.DetailedState state = info.getDetailedState();
        if (state == NetworkInfo.DetailedState.CONNECTED) {
            return CONNECTION_CHANGED_JOIN_SUCCESS;
        } else if (state == NetworkInfo.DetailedState.CONNECTING) {
            return CONNECTION_CHANGED_CONNECTING;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            return CONNECTION_CHANGED_INTERRUPTED;
        }
        return CONNECTION_CHANGED_CONNECTING;
    }

    /**
     * True when the IP, the type name or the connected flag differs. Because the fields start
     * empty, the first connected broadcast always counts as a change.
     */
    private boolean isNetworkChanged(String ip, String ipType, boolean state) {
        return !currentIp.equals(ip) || !currnetNetworkType.equals(ipType) || lastConnected != state;
    }

    private void printInfo(Context context, String msg, boolean isConnected) {
        StringBuilder builder = new StringBuilder();
        // With a null context or message nothing is logged, so the null-context branch of
        // onReceive produces no log line.
        if (null != context && null != msg) {
            builder.append("state:[" + msg + "]").append(" Ip:[")
                    .append(lastConnectedIp).append(" , ").append(currentIp).append("]")
                    .append(" IpType:[").append(lastConnectedNetworkType).append(" , ").append(currnetNetworkType).append("]")
                    .append(" state:[").append(lastConnected).append(" , ").append(isConnected).append("]");
            UspLog.i(LOG_TAG, builder.toString());
        }
    }

    /**
     * Copies the current network into the last-connected fields. While no IP has been recorded it
     * does nothing, so the previous backup survives.
     */
    private void bakCurrentNetwork() {
            if (currentIp.length() == 0) {
                return;
            }
            lastConnectedIp = currentIp;
            lastConnectedNetworkType = currnetNetworkType;

    }
    /**
     * Returns "WIFI", "ETHERNET", "2G", "3G", "4G", the raw subtype name, or "NULL" when there is
     * no available, connected active network or the type is something else.
     */
    public static String GetNetworkType(Context applicationContext){
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager==null)
        {
            return "NULL";
        }else {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            String strNetworkType = "NULL";
            if (activeNetInfo != null) {
                if (activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {

                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        strNetworkType = "WIFI";
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        strNetworkType = "ETHERNET";
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        // Kept as the fallback answer for subtypes not listed in the switch.
                        strNetworkType = activeNetInfo.getSubtypeName();
                        switch (activeNetInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2G";

                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return "3G";

                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4G";
                            default:
                                // Unlisted subtypes whose name matches one of these strings still
                                // count as 3G; any other name is returned unchanged.
                                if (strNetworkType.equalsIgnoreCase("TD-SCDMA") || strNetworkType.equalsIgnoreCase("WCDMA") || strNetworkType.equalsIgnoreCase("CDMA2000")) {
                                    return "3G";
                                } else {
                                    return strNetworkType;
                                }
                        }
                    }
                }
            }
            return strNetworkType;
        }
    }


    private static void registerSignalStrengthListen(){
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Unregisters the listeners from any previous call before building new ones, so repeated
        // construction does not stack callbacks.
        for (PhoneStateListener old : signalListeners) {
            telManager.listen(old, PhoneStateListener.LISTEN_NONE);
        }
        signalListeners.clear();

        SubscriptionManager manager = SubscriptionManager.from(mContext);

        int permissonCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);

        /**
         * 如果有READ_PHONE_STATE权限，则查找卡槽，按卡槽设置subId进行注册监听；
         * 如果没有READ_PHONE_STATE，则只对默认的卡槽进行监听，subId为0.
         */
        if ( permissonCheck  == PackageManager.PERMISSION_GRANTED){
            // Only slots 0 and 1 are checked. An empty slot gets no listener, and if neither slot
            // has an active subscription nothing is registered.
            for (int cardIndex = 0 ; cardIndex < 2 ; cardIndex ++){
                SubscriptionInfo subscriptionInfo = manager.getActiveSubscriptionInfoForSimSlotIndex(cardIndex);

                if ( subscriptionInfo != null){
                    // Passes the SIM slot index, which is what the listener writes into mSubId and
                    // later reports as index + 1.
                    SimSignalStrenthListener listener = new SimSignalStrenthListener(subscriptionInfo.getSimSlotIndex());
                    signalListeners.add(listener);
                    telManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            }
        }else {
            SimSignalStrenthListener listener = new SimSignalStrenthListener();
            signalListeners.add(listener);
            telManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three early exits mark the connection as lost and report DISCONNECTED with the last
        // stored type. currentIp is left as it was.
        if (null == context) {
            lastConnected = false;
            printInfo(context, NetworkInfo.DetailedState.DISCONNECTED.name(), false);
            ntfyNetWorkInfoChg(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_INTERRUPTED, currnetNetworkType, context);
            return;
        }
        // Refreshes the static context that getSignalInfo and the listeners use.
        mContext = context;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            lastConnected = false;
            printInfo(context, NetworkInfo.DetailedState.DISCONNECTED.name(), false);
            ntfyNetWorkInfoChg(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_INTERRUPTED, currnetNetworkType, context);
            return;
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (null == netInfo) {
            lastConnected = false;
            printInfo(context, NetworkInfo.DetailedState.DISCONNECTED.name(), false);
            ntfyNetWorkInfoChg(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_INTERRUPTED, currnetNetworkType, context);
            return;
        }
        // Only a connected network can trigger a notification; a non-null but disconnected network
        // is merely logged below.
        if (netInfo.isConnected()) {
            String ip = getLocalIp(context, netInfo);
            if (isNetworkChanged(ip, netInfo.getTypeName(), true)) {
                // The backup must run before currentIp and the type are overwritten, or the
                // last-connected fields would receive the new values.
                bakCurrentNetwork();
                currentIp = ip;
                currnetNetworkType = netInfo.getTypeName();
                lastConnected = true;
                ntfyNetWorkInfoChg(getNetworkStateInfo(netInfo), getNetworkStateChgReason(netInfo), currnetNetworkType, context);
            }
        }
        NetworkInfo.DetailedState state = netInfo.getDetailedState();
        if (state != null) {
            printInfo(context, state.name(), netInfo.isConnected());
        } else {
            printInfo(context, NetworkInfo.DetailedState.DISCONNECTED.name(), netInfo.isConnected());
        }
    }
    /**
     * Returns "" for a null argument, a disconnected network, a type other than mobile or Wi-Fi,
     * or a SocketException.
     */
    private String getLocalIp(Context context, NetworkInfo netInfo) {
        if (null == context || null == netInfo) {
            return "";
        }
        if (!netInfo.isConnected()) {
            return "";
        }
        if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                // On mobile, all interfaces are scanned, and the first non-loopback IPv4 address
                // on any of them is returned.
                for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                    NetworkInterface netI = enNetI.nextElement();
                    if (null == netI) {
                        continue;
                    }
                    for (Enumeration<InetAddress> enumIpAddress = netI.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                        InetAddress addr = enumIpAddress.nextElement();
                        if (addr == null) {
                            continue;
                        }
                        if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address)) {
                            return addr.getHostAddress();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != manager) {
                WifiInfo info = manager.getConnectionInfo();
                if (null != info) {
                    return intIP2StringIP(info.getIpAddress());
                }
            }
        }
        return "";
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public static String getMobileType(Context context){
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String operator = telephonyManager.getSimOperator();
        String iNumweric;
        // An empty operator code or any code not in the list below yields "NULL"; listed codes are
        // mapped to fixed carrier names.
        if (operator.length() > 0) {
             iNumweric = operator;
            if (iNumweric.equals("46000") || iNumweric.equals("46002") || iNumweric.equals("46007")) {
                iNumweric = "CMCC";
            }else if (iNumweric.equals("46001")){
                iNumweric = "China Unicom";
            }else if (iNumweric.equals("46003")){
                iNumweric = "China Telecom";
            }else {
                iNumweric="NULL";
            }
        }else {
            iNumweric = "NULL";
        }
        // Logs the raw operator code rather than the mapped name.
        UspLog.i(LOG_TAG,"getMobileType: iNumeric:" + operator);
        return iNumweric;
    }
}

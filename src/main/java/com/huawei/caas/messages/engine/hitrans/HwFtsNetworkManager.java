/*
 * Tracks whether the device has a validated network, whether that network is Wi-Fi or mobile, and
 * its current IPv4 and IPv6 addresses, and pushes changes to registered listeners. init takes one
 * snapshot of the active network's capabilities and then registers a default-network callback. The
 * callback only posts messages to a Handler on the caller-supplied Looper, so every later state
 * change and listener call runs on that looper's thread. On a capability change the handler
 * updates availability, then type, then re-reads addresses for that type through reflection on
 * LinkProperties. unInit resets all state and unregisters the callback.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.hitrans.statistics.StatisticsUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HwFtsNetworkManager
 */
public class HwFtsNetworkManager {
    /**
     * NO_NETWORK
     */
    public static final int NO_NETWORK = 0;

    /**
     * MOBILE_NET
     */
    public static final int MOBILE_NET = 1;

    /**
     * WIFI_NET
     */
    public static final int WIFI_NET = 2;

    /**
     * IPV4
     */
    private static final int IPV4 = 11;

    /**
     * IPV6
     */
    private static final int IPV6 = 12;

    private static final String TAG = HwFtsNetworkManager.class.getSimpleName();

    /**
     * Message codes used between mNetworkCallback and the Handler built in createHandler.
     */
    private static final int EVENT_LOST = 2;

    private static final int EVENT_NETTYPE_CHANGE = 3;

    /**
     * Initial capacity of the listener map; with load factor 0.9 and concurrency level 1 it is
     * sized for a handful of listeners.
     */
    private static final int INIT_CAPACITY = 4;

    private static volatile HwFtsNetworkManager sInstance = null;

    /**
     * Set view over a ConcurrentHashMap, so listeners can be added or removed from other threads
     * while the handler thread iterates it; adding the same listener twice keeps one entry.
     */
    private final Set<NetworkStatusListener> mListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(INIT_CAPACITY, 0.9f, 1));

    private Context mContext;

    private Handler mHandler;

    private boolean mIsInited;

    /**
     * Null means no baseline has been stored yet, so the first address lookup after init never
     * reports a change; an empty string means the last lookup found no address of this family.
     */
    private String mIpV6Address;

    private String mIpV4Address;

    /**
     * Set to true only from capabilities that carry NET_CAPABILITY_VALIDATED; a connected but
     * unvalidated network counts as unavailable.
     */
    private boolean mIsNetworkAvailable;

    /**
     * Set whenever availability drops from true to false, and cleared by the next online
     * capability change, which then fires onCapabilitiesChanged on listeners even if the IP stayed
     * the same.
     */
    private boolean mIsInterrupted;

    private int mNetworkType;

    /**
     * Runs on a ConnectivityManager thread and touches no state itself; it forwards each event to
     * mHandler, so all fields are changed on the handler's looper. mHandler must exist before
     * registration, which init ensures.
     */
    private final ConnectivityManager.NetworkCallback mNetworkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(
                        Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    Message msg = mHandler.obtainMessage(EVENT_NETTYPE_CHANGE);
                    // The capabilities object travels in msg.obj, and the handler ignores the
                    // message if obj is anything else.
                    msg.obj = networkCapabilities;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // A loss carries no payload; the handler decides from mIsNetworkAvailable
                    // whether listeners hear about it.
                    mHandler.sendEmptyMessage(EVENT_LOST);
                }
            };

    /**
     * NetworkStatusListener
     */
    public interface NetworkStatusListener {
        /**
         * onAvailableChange
         *
         * @param available available
         */
        void onAvailableChange(boolean available);

        /**
         * onNetworkTypeChange
         *
         * @param networkType networkType
         */
        void onNetworkTypeChange(int networkType);

        /**
         * onCapabilitiesChanged
         */
        void onCapabilitiesChanged();
    }

    /**
     * getInstance
     *
     * @return HwFtsNetworkManager
     */
    public static HwFtsNetworkManager getInstance() {
        // Lazy creation with double-checked locking; sInstance is volatile so other threads see a
        // fully built instance.
        if (sInstance == null) {
            synchronized (HwFtsNetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new HwFtsNetworkManager();
                }
            }
        }
        return sInstance;
    }

    private static String getIpAddress(
            Object linkProperties, boolean forIpv6, String originAddress) {
        Object callRet = invokeCall(linkProperties, "getAddresses");
        // Covers a null result from invokeCall when the reflective call fails.
        if (!(callRet instanceof Collection)) {
            return originAddress;
        }

        Collection addresses = (Collection) callRet;
        if (addresses.size() == 0) {
            Log.w(TAG, "no addresses in linkprop" + linkProperties);
            return originAddress;
        }

        for (InetAddress addr : (Collection<InetAddress>) addresses) {
            if (!isValidAddress(addr)) {
                continue;
            }
            if (!forIpv6 && addr instanceof Inet4Address) {
                return addr.getHostAddress();
            }
            if (forIpv6 && addr instanceof Inet6Address) {
                return addr.getHostAddress();
            }
        }
        return originAddress;
    }

    /**
     * Picks the first network that is connected, has the given legacy type and has
     * NET_CAPABILITY_INTERNET, and returns its LinkProperties; returns null if none matches.
     */
    private static LinkProperties getNetLinkProp(ConnectivityManager cm, int type) {
        Network[] networks = cm.getAllNetworks();
        if (networks == null) {
            Log.d(TAG, "getDataEnableStatus:networks is null");
            return null;
        }

        for (Network network : networks) {
            try {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == type) {
                        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                        if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            return cm.getLinkProperties(network);
                        }
                    }
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "get getNetworkInfo except");
            }
        }
        return null;
    }

    /**
     * Looks up a public no-argument method by name and returns its result; returns null for a null
     * target, an empty name, or any reflection failure.
     */
    private static Object invokeCall(Object object, String methodName) {
        if (object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        try {
            Method method = object.getClass().getMethod(methodName);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method.invoke(object);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            Log.e(TAG, "invokeCall fail for" + methodName + "@" + object.getClass().getSimpleName());
        }
        return null;
    }

    private static boolean isValidAddress(InetAddress address) {
        return !(address.isAnyLocalAddress()
                || address.isLinkLocalAddress()
                || address.isLoopbackAddress());
    }

    /**
     * Every message is handled on the given looper's thread, which serialises all updates to the
     * fields below.
     */
    private void createHandler(Looper looper) {
        mHandler =
                new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case EVENT_NETTYPE_CHANGE:
                                Log.i(TAG, "network capabilites change");
                                if (msg.obj instanceof NetworkCapabilities) {
                                    NetworkCapabilities networkCapabilities =
                                            (NetworkCapabilities) msg.obj;
                                    onCapabilitiesChanged(networkCapabilities);
                                }
                                break;
                            case EVENT_LOST:
                                Log.i(TAG, "network lost");
                                // Reports a loss only when the network was available, so repeated
                                // losses notify once; mNetworkType is reset but no type-change
                                // event is sent.
                                if (mIsNetworkAvailable) {
                                    mIsInterrupted = true;
                                    mIsNetworkAvailable = false;
                                    mNetworkType = NO_NETWORK;
                                    notifyAvailableChange();
                                }
                                break;
                        }
                    }
                };
    }

    private void initNetworkStatus(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return;
        }

        Network[] networks = connectivityManager.getAllNetworks();
        if (networks == null) {
            return;
        }

        for (Network network : networks) {
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(network);
            if (isNetworkOnline(networkCapabilities)) {
                mIsNetworkAvailable = true;
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    mNetworkType = WIFI_NET;
                } else {
                    mNetworkType = MOBILE_NET;
                }
                return;
            }
        }
    }

    /**
     * Online means the system has validated the network; null capabilities count as offline.
     */
    private boolean isNetworkOnline(NetworkCapabilities networkCapabilities) {
        if (networkCapabilities == null) {
            return false;
        }
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    private void notifyAvailableChange() {
        for (NetworkStatusListener listener : mListeners) {
            if (listener != null) {
                listener.onAvailableChange(mIsNetworkAvailable);
            }
        }
    }

    private void notifyNetworkCapabilitiesChange() {
        for (NetworkStatusListener listener : mListeners) {
            if (listener != null) {
                listener.onCapabilitiesChanged();
            }
        }
    }

    private void notifyNetworkTypeChange() {
        for (NetworkStatusListener listener : mListeners) {
            if (listener != null) {
                listener.onNetworkTypeChange(mNetworkType);
            }
        }
    }

    /**
     * Order matters: mNetworkType is updated before hasIpAddressChanged, which picks Wi-Fi or
     * mobile link properties from it. Example: moving from Wi-Fi to mobile sets MOBILE_NET, sends
     * a type change, then compares the mobile addresses with the stored Wi-Fi ones; if they
     * differ, onIpChanged and onCapabilitiesChanged fire.
     */
    private void onCapabilitiesChanged(NetworkCapabilities networkCapabilities) {
        if (isNetworkOnline(networkCapabilities)) {
            if (!mIsNetworkAvailable) {
                mIsNetworkAvailable = true;
                Log.i(TAG, "network available");
                notifyAvailableChange();
            }

            // Any validated transport other than Wi-Fi, not just cellular, is counted as
            // MOBILE_NET.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Log.i(TAG, "network change to wifi");
                if (mNetworkType != WIFI_NET) {
                    mNetworkType = WIFI_NET;
                    notifyNetworkTypeChange();
                }
            } else {
                Log.i(TAG, "network change to mobile data");
                if (mNetworkType != MOBILE_NET) {
                    mNetworkType = MOBILE_NET;
                    notifyNetworkTypeChange();
                }
            }

            boolean hasIpAddressChanged = hasIpAddressChanged();
            if (hasIpAddressChanged) {
                StatisticsUtils.onIpChanged();
            }

            // Fires at most once per event for either cause, and clears the interrupted flag so a
            // recovery is reported only once.
            if (mIsInterrupted || hasIpAddressChanged) {
                Log.i(TAG, "Network has interrupted: " + mIsInterrupted
                        + ", IpAddress has Changed: " + hasIpAddressChanged);
                mIsInterrupted = false;
                notifyNetworkCapabilitiesChange();
            }
        } else {
            // Type is reset to NO_NETWORK without a type-change event; listeners learn of it only
            // through the availability change.
            mNetworkType = NO_NETWORK;
            if (mIsNetworkAvailable) {
                mIsInterrupted = true;
                mIsNetworkAvailable = false;
                Log.i(TAG, "network unavailable");
                notifyAvailableChange();
            }
        }
    }

    /**
     * 检查IPv4或者IPv6地址是否发生变化
     *
     * @return true:IP地址已发生变化
     */
    private boolean hasIpAddressChanged() {
        // With NO_NETWORK no lookup runs and stored addresses are kept as they are.
        if (isWifiNet()) {
            return updateNetAddressInfo(mContext, false);
        } else if (isMobileNet()) {
            return updateNetAddressInfo(mContext, true);
        } else {
            return false;
        }
    }

    /**
     * isRmnet selects TYPE_MOBILE when true and TYPE_WIFI when false. Returns true only if a
     * stored address exists and differs from the new one; "" counts as a value, so losing an IPv6
     * address ("2001:db8::5" to "") is a change. If no matching link properties are found, it
     * returns false and keeps the old addresses.
     */
    private boolean updateNetAddressInfo(Context context, boolean isRmnet) {
        ConnectivityManager connectMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null) {
            return false;
        }
        LinkProperties linkProp =
                getNetLinkProp(connectMgr, !isRmnet ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
        if (linkProp == null) {
            return false;
        }

        final String ipv4Addr = getIpAddress(linkProp, false, "");
        final String ipv6Addr = getIpAddress(linkProp, true, "");
        boolean changed = false;
        if (mIpV4Address != null && !TextUtils.equals(mIpV4Address, ipv4Addr)) {
            changed = true;
        }
        if (mIpV6Address != null && !TextUtils.equals(mIpV6Address, ipv6Addr)) {
            changed = true;
        }
        Log.w(TAG, "update address to " + linkProp.getInterfaceName() + " changed=" + changed);

        // The new addresses always become the baseline for the next comparison, even when nothing
        // changed.
        mIpV4Address = ipv4Addr;
        mIpV6Address = ipv6Addr;
        return changed;
    }

    /**
     * addListener
     *
     * @param listener listener
     */
    public void addListener(NetworkStatusListener listener) {
        // Null is ignored; adding a listener already present has no effect.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * 获取IP 类型
     *
     * @return IPV4或者IPV6
     */
    public int getIpType() {
        // Once updateNetAddressInfo has stored addresses, both fields hold at least "", so this
        // returns IPV6 when an IPv6 address is known and IPV4 otherwise. It returns -1 only before
        // that or after unInit.
        if (!TextUtils.isEmpty(mIpV6Address)) {
            return IPV6;
        }
        if (mIpV4Address != null) {
            return IPV4;
        }
        return -1;
    }

    /**
     * getNetworkType
     *
     * @return networkType
     */
    public int getNetworkType() {
        return mNetworkType;
    }

    /**
     * hasInit
     *
     * @return true: 已初始化 false：尚未初始化
     */
    public boolean hasInit() {
        return mIsInited;
    }

    /**
     * init
     *
     * @param context context
     * @param looper  looper
     */
    public void init(Context context, Looper looper) {
        if (context == null || looper == null) {
            Log.e(TAG, "null param, serious error");
            return;
        }

        // A second init is ignored, so the context and looper of the first call stay in use until
        // unInit.
        if (mIsInited) {
            Log.w(TAG, "HwFtsNetworkManager has already init");
            return;
        }

        // The handler and context are set before registration, because callbacks may arrive
        // immediately and address lookups from callbacks use mContext.
        mContext = context;
        createHandler(looper);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

        // Without capabilities the fields keep their current values, which before any init are
        // unavailable and NO_NETWORK.
        if (networkCapabilities != null) {
            // Type is set even when the network is not validated, so an unvalidated Wi-Fi gives
            // WIFI_NET with availability false.
            mIsNetworkAvailable =
                    networkCapabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                mNetworkType = WIFI_NET;
            } else {
                mNetworkType = MOBILE_NET;
            }
        }
        try {
            // If registration throws, init still completes and the fields stay at this snapshot,
            // because no callbacks will arrive.
            connectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
        } catch (RuntimeException e) {
            Log.e(TAG, "network callback register failed.");
        }
        mIsInited = true;
    }

    /**
     * isMobileNet
     *
     * @return true:mobile网络 false:非mobile网络
     */
    public boolean isMobileNet() {
        return mNetworkType == MOBILE_NET;
    }

    /**
     * isNetworkAvailable
     *
     * @return networkAvailable
     */
    public boolean isNetworkAvailable() {
        return mIsNetworkAvailable;
    }

    /**
     * isWifiNet
     *
     * @return true:WIFI网络 false：非WIFI网络
     */
    public boolean isWifiNet() {
        return mNetworkType == WIFI_NET;
    }

    /**
     * removeListener
     *
     * @param listener listener
     */
    public void removeListener(NetworkStatusListener listener) {
        mListeners.remove(listener);
    }

    /**
     * unInit
     */
    public void unInit() {
        if (!mIsInited) {
            return;
        }
        // Without a context, unInit returns and leaves the manager marked as initialised.
        Context context = mContext;
        if (context == null) {
            return;
        }

        mIsInited = false;
        mIsNetworkAvailable = false;
        mNetworkType = NO_NETWORK;
        mIsInterrupted = false;
        // Clearing the addresses removes the baseline, so the first lookup after a new init
        // reports no change and getIpType returns -1.
        mIpV4Address = mIpV6Address = null;
        Object manager = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager instanceof ConnectivityManager) {
            ConnectivityManager connectivityManager = (ConnectivityManager) manager;
            // Messages already posted to mHandler are not removed here and may still be handled
            // after this call.
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
    }
}

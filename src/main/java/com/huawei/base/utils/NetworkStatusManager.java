/*
 * Process-wide singleton that tracks whether the default network is available, which transport it
 * uses, and separately whether any Wi-Fi network is up, and passes changes on to registered
 * listeners. The constructor starts a handler thread, takes a snapshot of the current state from
 * ConnectivityManager, then registers a default-network callback and a Wi-Fi-only callback.
 * Default-network events are posted to the handler thread, which updates the volatile state and
 * notifies NetworkStatusListeners there. Wi-Fi events update state and notify
 * WifiNetworkStatusListeners directly on the thread that delivers ConnectivityManager callbacks,
 * so listener code must cope with being called off the main thread.
 */
package com.huawei.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.haf.common.utils.CommonUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class NetworkStatusManager {
    /**
     * Compared against NetworkInfo.State.toString(), which for an enum is its constant name.
     */
    private static final String NETWORK_CONNECT = "CONNECTED";
    /**
     * mNetworkType values: -1 means no network yet or lost, 0 (this) a transport other than Wi-Fi
     * or cellular, 1 mobile, 2 Wi-Fi.
     */
    private static final int UNKNOWN_NET = 0;
    private static final String PRIVACY_CONFIRMED_STATE = "privacy_confirmed_state";
    private static final String SP_NAME = "hidsca_preference";

    public static final int MOBILE_NET = 1;
    public static final int WIFI_NET = 2;
    private static final String TAG = NetworkStatusManager.class.getSimpleName();
    /**
     * Bit flags OR-ed together by getNetworkState; 3 means both are connected.
     */
    private static final int ENABLE_MOBILE = 1;
    private static final int ENABLE_WIFI = 2;
    /**
     * Message codes dispatched by mHandler's handleMessage.
     */
    private static final int EVENT_LOST = 2;
    private static final String THREAD_NAME = "network_handler";
    private static final int EVENT_NETTYPE_CHANGE = 3;
    private static final int EVENT_AVAILABLE = 4;
    private static final int INIT_CAPACITY = 4;
    /**
     * The sets are backed by concurrent maps so the notify loops can iterate while other threads
     * add or remove listeners without ConcurrentModificationException; initial capacity 4, load
     * factor 0.9, concurrency level 1.
     */
    private final Set<NetworkStatusListener> mListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<NetworkStatusListener, Boolean>(
                            INIT_CAPACITY, 0.9f, 1));
    private final Set<WifiNetworkStatusListener> mWifiListeners =
            Collections.newSetFromMap(
                    new ConcurrentHashMap<WifiNetworkStatusListener, Boolean>(
                            INIT_CAPACITY, 0.9f, 1));
    /**
     * Volatile because it is written on the handler thread and read by callers on any thread.
     */
    private volatile boolean isNetworkAvailable;
    /**
     * Updated by the Wi-Fi callback and read from any thread.
     */
    private volatile boolean mIsWifiNetworkAvailable = false;
    /**
     * Every Wi-Fi network currently reported available, so the flag stays true until the last one
     * is lost; with two Wi-Fi networks up, losing one keeps it true.
     */
    private final Set<Network> mWifiNetworks =
            Collections.newSetFromMap(new ConcurrentHashMap<Network, Boolean>());
    private volatile int mNetworkType = -1;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Lazily created under the class lock in getInstance.
     */
    private static NetworkStatusManager sInstance;

    /**
     * Wi-Fi-only callback; the flag and its listeners change only on transitions, so onAvailable
     * for a second Wi-Fi network does not notify again.
     */
    private final ConnectivityManager.NetworkCallback mDefaultWifiNetworkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    mWifiNetworks.add(network);
                    if (!mIsWifiNetworkAvailable) {
                        mIsWifiNetworkAvailable = true;
                        notifyWifiAvailableChange();
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    mWifiNetworks.remove(network);
                    if (mIsWifiNetworkAvailable && mWifiNetworks.isEmpty()) {
                        mIsWifiNetworkAvailable = false;
                        notifyWifiAvailableChange();
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    // Clears the flag without emptying mWifiNetworks.
                    if (mIsWifiNetworkAvailable) {
                        mIsWifiNetworkAvailable = false;
                        notifyWifiAvailableChange();
                    }
                }

            };

    /**
     * Callback for the system default network; it only posts messages, so all state changes and
     * NetworkStatusListener calls happen in order on the handler thread. mHandler must exist
     * before this is registered, or the first callback would throw NullPointerException.
     */
    private final ConnectivityManager.NetworkCallback mDefaultNetworkCallback =
            new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    mHandler.sendEmptyMessage(EVENT_AVAILABLE);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    Message message = mHandler.obtainMessage(EVENT_NETTYPE_CHANGE);
                    // The capabilities object travels in msg.obj and is type-checked again in
                    // handleMessage.
                    message.obj = networkCapabilities;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);

                    mHandler.sendEmptyMessage(EVENT_LOST);
                }
            };

    /**
     * Order matters: the handler must exist before registerNetworkCallback because the callback
     * may post to it as soon as it is registered, and the snapshots set the state that the
     * callbacks then change only on transitions.
     */
    private NetworkStatusManager() {
        startHandlerThread();
        initNetworkStatus();
        registerNetworkCallback();
        registerWifiNetworkCallback();
        initWifiNetworkStatus();
    }

    /**
     * The first call carries all construction side effects: it starts a thread and registers two
     * system callbacks.
     */
    public static synchronized NetworkStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkStatusManager();
        }
        return sInstance;
    }

    /**
     * Returns a bit mask from the per-type NetworkInfo query: 0 for a null context, no
     * ConnectivityManager or nothing connected, 1 mobile, 2 Wi-Fi, 3 both. It does not read the
     * singleton's cached state.
     */
    public static int getNetworkState(final Context context) {
        if (context == null) {
            return 0;
        }
        Object networkService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = networkService instanceof ConnectivityManager
                ? (ConnectivityManager) networkService : null;
        if (connectivityManager == null) {
            return 0;
        }
        int networkState = 0;
        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State state =
                activeNetworkInfo != null ? activeNetworkInfo.getState() : NetworkInfo.State.UNKNOWN;
        // A null NetworkInfo is treated as UNKNOWN, which never matches.
        if (NETWORK_CONNECT.equals(state.toString())) {
            networkState |= ENABLE_MOBILE;
        }
        activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        state = activeNetworkInfo != null ? activeNetworkInfo.getState() : NetworkInfo.State.UNKNOWN;
        if (NETWORK_CONNECT.equals(state.toString())) {
            networkState |= ENABLE_WIFI;
        }
        return networkState;
    }

    public static boolean isMobileDataConnect(Context context) {
        // True only for exactly 1, that is mobile connected and Wi-Fi not; with both connected (3)
        // it returns false.
        return ENABLE_MOBILE == getNetworkState(context);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The static helpers read or write the given instance's fields; the setters do not notify
     * listeners themselves.
     */
    public static void setWifiNetworkAvailable(NetworkStatusManager networkStatusManager,
                                               boolean isWifiNetworkAvailable) {
        networkStatusManager.mIsWifiNetworkAvailable = isWifiNetworkAvailable;
    }

    public static void setNetworkAvailable(NetworkStatusManager networkStatusManager,
                                           boolean isNetworkAvailable) {
        networkStatusManager.isNetworkAvailable = isNetworkAvailable;
    }

    /**
     * Each notify method iterates the live set and skips null entries; listeners get the field's
     * current value at the time of the loop.
     */
    private void notifyNetworkTypeChange() {
        for (NetworkStatusListener listener : mListeners) {
            if (listener != null) {
                listener.onNetworkTypeChange(mNetworkType);
            }
        }
    }

    private void notifyWifiAvailableChange() {
        for (WifiNetworkStatusListener listener : mWifiListeners) {
            if (listener != null) {
                listener.onAvailableChange(mIsWifiNetworkAvailable);
            }
        }
    }

    private void notifyAvailableChange() {
        for (NetworkStatusListener listener : mListeners) {
            if (listener != null) {
                listener.onAvailableChange(isNetworkAvailable);
            }
        }
    }

    /**
     * Wi-Fi is tested first, so a network carrying both Wi-Fi and cellular transports counts as
     * WIFI_NET. Listeners are told only when the type actually changes, so two capability updates
     * on the same Wi-Fi network notify once.
     */
    private void onCapabilitesChanged(NetworkCapabilities networkCapabilities) {
        LogUtils.info(TAG, "capabilities change, current network type: " + mNetworkType);
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            if (mNetworkType != WIFI_NET) {
                LogUtils.info(TAG, "network change to wifi");
                mNetworkType = WIFI_NET;
                notifyNetworkTypeChange();
            }
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            if (mNetworkType != MOBILE_NET) {
                LogUtils.info(TAG, "network change to mobile data");
                mNetworkType = MOBILE_NET;
                notifyNetworkTypeChange();
            }
        } else {
            if (mNetworkType != UNKNOWN_NET) {
                LogUtils.info(TAG, "network change to unknown");
                mNetworkType = UNKNOWN_NET;
                notifyNetworkTypeChange();
            }
        }
    }

    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        // Runs on the network_handler thread, where messages are processed one at a time in
        // posting order.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull @NotNull Message msg) {
                switch (msg.what) {
                    case EVENT_AVAILABLE:
                        LogUtils.info(TAG, "network available");
                        // Notify only on a false-to-true transition; a repeated onAvailable, such
                        // as for a new default network, is silent.
                        if (!isNetworkAvailable) {
                            setNetworkAvailable(NetworkStatusManager.this, true);
                            dispatchAvailableChange(NetworkStatusManager.this);
                        }
                        break;
                    case EVENT_LOST:
                        LogUtils.info(TAG, "network lost");
                        if (isNetworkAvailable) {
                            setNetworkAvailable(NetworkStatusManager.this, false);
                            // The type goes back to -1, so the next capabilities change always
                            // differs and notifies a type change; the reset itself is not reported
                            // through onNetworkTypeChange.
                            setNetworkType(NetworkStatusManager.this, -1);
                            dispatchAvailableChange(NetworkStatusManager.this);
                        }
                        break;
                    case EVENT_NETTYPE_CHANGE:
                        Object object = msg.obj;
                        if (object instanceof NetworkCapabilities) {
                            NetworkCapabilities networkCapabilities = (NetworkCapabilities) object;
                            dispatchCapabilitiesChanged(NetworkStatusManager.this, networkCapabilities);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static void dispatchCapabilitiesChanged(NetworkStatusManager networkStatusManager,
                                                   NetworkCapabilities networkCapabilities) {
        networkStatusManager.onCapabilitesChanged(networkCapabilities);
    }

    public static void setNetworkType(NetworkStatusManager networkStatusManager, int networkType) {
        networkStatusManager.mNetworkType = networkType;
    }

    public static void dispatchAvailableChange(NetworkStatusManager networkStatusManager) {
        networkStatusManager.notifyAvailableChange();
    }

    public static Handler getHandler(NetworkStatusManager networkStatusManager) {
        return networkStatusManager.mHandler;
    }

    public static boolean getWifiNetworkAvailable(NetworkStatusManager networkStatusManager) {
        return networkStatusManager.mIsWifiNetworkAvailable;
    }

    public static boolean getNetworkAvailable(NetworkStatusManager networkStatusManager) {
        return networkStatusManager.isNetworkAvailable;
    }

    public static void dispatchWifiAvailableChange(NetworkStatusManager networkStatusManager) {
        networkStatusManager.notifyWifiAvailableChange();
    }

    /**
     * Seeds state from the active network before the callbacks start; with no active network or no
     * capabilities, availability stays false and the type stays -1.
     */
    private void initNetworkStatus() {
        LogUtils.info(TAG, "network init");
        Object networkService = AppHolder.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(networkService instanceof ConnectivityManager)) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) networkService;
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return;
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            mNetworkType = WIFI_NET;
            // Wi-Fi counts as available only once the system has validated it, while cellular
            // below counts as available without that check.
            isNetworkAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                mNetworkType = MOBILE_NET;
                isNetworkAvailable = true;
            } else {
                // Ethernet gives type 0 and available; any other transport gives -1 and
                // unavailable.
                isNetworkAvailable = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                mNetworkType = isNetworkAvailable ? 0 : -1;
            }
        }
        LogUtils.info(TAG, "network available: " + isNetworkAvailable);
    }

    /**
     * Only ever raises the Wi-Fi flag, to true for a validated Wi-Fi active network, and never
     * lowers it, so a true already set by the Wi-Fi callback registered just before is kept.
     */
    private void initWifiNetworkStatus() {
        LogUtils.info(TAG, "initWifiNetworkStatus：network init");
        ConnectivityManager connectivityManager = CommonUtils.getConnectivityManager();
        if (connectivityManager == null) {
            LogUtils.error(TAG, "initWifiNetworkStatus：connectivityManager is null");
            return;
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            LogUtils.error(TAG, "initWifiNetworkStatus：networkCapabilities is null");
            return;
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            mIsWifiNetworkAvailable = true;
        }
        LogUtils.info(TAG, "initWifiNetworkStatus：network available is = " + mIsWifiNetworkAvailable);
    }

    private void registerNetworkCallback() {
        Context context = AppHolder.getInstance().getContext();
        Object networkService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkService instanceof ConnectivityManager) {
            ConnectivityManager connectivityManager = (ConnectivityManager) networkService;
            connectivityManager.registerDefaultNetworkCallback(mDefaultNetworkCallback);
        }
    }

    private void registerWifiNetworkCallback() {
        ConnectivityManager connectivityManager = CommonUtils.getConnectivityManager();
        if (connectivityManager == null) {
            LogUtils.error(TAG, "registerWifiNetworkCallback：connectivityManager is null");
            return;
        }

        // Matches any network with a Wi-Fi transport, not only the default one, so
        // mIsWifiNetworkAvailable can be true while the default network is cellular.
        NetworkRequest networkRequest =
                new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        // Registration failures are logged and swallowed; the Wi-Fi flag then reflects only the
        // initial snapshot.
        try {
            connectivityManager.registerNetworkCallback(networkRequest, mDefaultWifiNetworkCallback);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "registerWifiNetworkCallback：callback error");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "registerWifiNetworkCallback：not permission error");
        }
    }

    /**
     * onNetworkTypeChange has an empty default, so implementers may handle availability only;
     * through notifyNetworkTypeChange it receives 0, 1 or 2.
     */
    public interface NetworkStatusListener {
        void onAvailableChange(boolean isNetworkAvailable);

        default void onNetworkTypeChange(int networkType) {
        }
    }

    public interface WifiNetworkStatusListener {
        void onAvailableChange(boolean isNetworkAvailable);
    }

    /**
     * Null listeners are ignored and a second add of the same listener has no effect because the
     * store is a set. Nothing is sent on registration, so callers read the current state through
     * the getters.
     */
    public void addNetworkStatusListener(NetworkStatusListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void addWifiNetworkStatusListener(WifiNetworkStatusListener listener) {
        if (listener != null) {
            mWifiListeners.add(listener);
        }
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public boolean isMobileNetwork() {
        return mNetworkType == MOBILE_NET;
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public boolean isWiFiNetwork() {
        return mNetworkType == WIFI_NET;
    }

    public boolean isWifiNetworkAvailable() {
        return mIsWifiNetworkAvailable;
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeNetworkStatusListener(NetworkStatusListener listener) {
        if (listener != null && !mListeners.isEmpty()) {
            mListeners.remove(listener);
        }
    }

    public void removeWifiNetworkStatusListener(WifiNetworkStatusListener listener) {
        if (listener != null && !mWifiListeners.isEmpty()) {
            mWifiListeners.remove(listener);
        }
    }

    /**
     * Removes only the Wi-Fi callback; the default-network callback and the handler thread stay
     * active, and the Wi-Fi flag keeps its last value.
     */
    public void unRegisterWifiNetworkCallback() {
        ConnectivityManager connectivityManager = CommonUtils.getConnectivityManager();
        if (connectivityManager == null) {
            LogUtils.error(TAG, "unRegisterWifiNetworkCallback：connectivityManager is null");
            return;
        }
        try {
            connectivityManager.unregisterNetworkCallback(mDefaultWifiNetworkCallback);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "unRegisterWifiNetworkCallback：callback error");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "unRegisterWifiNetworkCallback：not permission error");
        }
    }

}

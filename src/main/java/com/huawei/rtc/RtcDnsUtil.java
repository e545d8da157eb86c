/*
 * Copies the DNS server addresses of the active network into the uSP configuration and keeps them
 * current. setDnsServerAddr checks the network-state permission and registers a default-network
 * callback. On each validated capability change, the callback either reads DNS from that network
 * directly or, for a VPN, falls back to setDefaultDns, which prefers a connected Wi-Fi network
 * over a mobile one. Both paths end in setDnsAddr, which writes each usable address into config
 * item 36 at the slot matching its list position.
 */
package com.huawei.rtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.net.InetAddress;
import java.util.List;

public class RtcDnsUtil {
    private static String LOG_TAG = "RtcDnsUtil";

    /**
     * If several Wi-Fi or mobile networks are connected, the last one of each type in
     * getAllNetworks order is the one kept.
     */
    private static void setDefaultDns(ConnectivityManager connManager) {
        Network[] networks = connManager.getAllNetworks();
        if (networks == null) {
            UspLog.e(LOG_TAG, "getAllNetworks is null.");
            return;
        }
        Network wifiNetToSet = null;
        Network mobileNetToSet = null;
        for (Network network : networks) {
            NetworkInfo networkInfo = connManager.getNetworkInfo(network);
            // getNetworkInfo can return null for a network that vanished between the two calls, so
            // such a network is skipped.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiNetToSet = network;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobileNetToSet = network;
                }
            }
        }
        // Wi-Fi wins over mobile; mobile is used only when no connected Wi-Fi network was found.
        if (wifiNetToSet != null) {
            UspLog.i(LOG_TAG, "set wifi dns.");
            LinkProperties linkProperties = connManager.getLinkProperties(wifiNetToSet);
            setDnsAddr(linkProperties);
        } else if (mobileNetToSet != null) {
            UspLog.i(LOG_TAG, "set mobile dns.");
            LinkProperties linkProperties = connManager.getLinkProperties(mobileNetToSet);
            setDnsAddr(linkProperties);
        } else {
            UspLog.e(LOG_TAG, "no available network.");
        }
    }

    /**
     * set dns server.
     *
     * @param [in] linkProperties  array dns address.
     */
    private static void setDnsAddr(LinkProperties linkProperties) {
        if (linkProperties == null) {
            UspLog.e(LOG_TAG, "setDnsAddr linkProperties is null.");
            return;
        }
        List<InetAddress> inetAddresses = linkProperties.getDnsServers();
        if (inetAddresses != null) {
            int dnsServerNum = inetAddresses.size();
            UspLog.i(LOG_TAG, "dnsServerNum is " + dnsServerNum);
            // A null entry or one with an empty host address is skipped without writing its slot,
            // but index still advances, so slot positions always match list positions.
            for (int index = 0; index < dnsServerNum; index++) {
                InetAddress inetAddress = inetAddresses.get(index);
                if (inetAddress == null) {
                    UspLog.e(LOG_TAG, "get dns inetAddress is null, index = " + index);
                    continue;
                }
                String dnsHostAddress = inetAddress.getHostAddress();
                if (TextUtils.isEmpty(dnsHostAddress)) {
                    UspLog.e(LOG_TAG, "get dnsHostAddress is null, index = " + index);
                    continue;
                }

                // Text from '%' on is dropped, so a scoped IPv6 address such as fe80::1%wlan0 is
                // stored as fe80::1; a failed write is only logged and the loop goes on to the
                // next address.
                int ret = UspCfg.arraySetString(UspSys.getInitialInstanceId(), 36, 0, index,
                        dnsHostAddress.split("%")[0]);
                if (ret != 0) {
                    UspLog.e(LOG_TAG, "set dns servers failed, ret = " + ret);
                }
            }
        } else {
            UspLog.e(LOG_TAG, "getDnsServers is null.");
        }
    }

    /**
     * get the DNS address and set it to uSP.
     *
     */
    public static void setDnsServerAddr(Context context) {
        if (context == null) {
            UspLog.e(LOG_TAG, "context is null.");
            return;
        }

        PackageManager pm = context.getPackageManager();
        // The ConnectivityManager calls below need ACCESS_NETWORK_STATE and would throw
        // SecurityException without it, so the method returns early instead.
        int permission = pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName());
        if (permission != PackageManager.PERMISSION_GRANTED) {
            UspLog.e(LOG_TAG, "no permission for access_network_state.");
            return;
        }

        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                UspLog.i(LOG_TAG, "onCapabilitiesChanged");

                // filter the available network.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                        LinkProperties linkProperties = connManager.getLinkProperties(network);
                        setDnsAddr(linkProperties);
                    } else {
                        setDefaultDns(connManager);
                    }
                }
            }
        };

        UspLog.i(LOG_TAG, "registerDefaultNetworkCallback.");
        // The callback follows the system default network, so the uSP DNS entries are rewritten
        // each time that network's capabilities change while it is validated.
        connManager.registerDefaultNetworkCallback(networkCallback);
    }
}

/*
 * Collects Android network state for the engine. It lists networks through ConnectivityManager,
 * sorts each into ready, pending, unavailable or disabled, and reports addresses, roaming, VPN and
 * validation for each interface. Most queries go through getValideNetStateinfo, which puts ready
 * networks first and drops pending ones when any ready one exists. As a side effect it records in
 * a shared volatile flag whether every usable network is forbidden. freshDnsAndNetInfos also
 * merges each network's DNS servers into one process-wide DnsCache, ranking active, Wi-Fi and
 * Ethernet servers first, and writes the merged list through UspCfg.
 */
package com.huawei.caas.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspCfg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 网络信息.
 *
 */
public class NetUtils
{
    public static final int CAAS_NET_UNKNOWN = 0;

    public static final int CAAS_NET_802_11A = 1;

    public static final int CAAS_NET_802_11B = 2;

    public static final int CAAS_NET_802_11G = 3;

    public static final int CAAS_NET_802_11N = 4;

    public static final int CAAS_NET_3GPP_GERAN = 5;

    public static final int CAAS_NET_3GPP_UTRAN_FDD = 6;

    public static final int CAAS_NET_3GPP_UTRAN_TDD = 7;

    public static final int CAAS_NET_3GPP_CDMA = 8;

    public static final int CAAS_NET_3GPP_EVDO = 9;

    public static final int CAAS_NET_3GPP_HSPA = 10;

    public static final int CAAS_NET_WMF_MOBILE_WIMAX = 12;

    public static final int CAAS_NET_3GPP_UTRAN = 20;

    public static final int CAAS_NET_3GPP_EUTRAN_FDD = 21;

    public static final int CAAS_NET_3GPP_EUTRAN_TDD = 22;

    public static final int CAAS_NET_3GPP_EUTRAN = 23;

    public static final String DEFAULT_IP_ADDRESS = "0.0.0.0";

    public static final int NETWORK_TYPE_UNKNOWN = 0;

    public static final int NETWORK_TYPE_WIFI = 1;

    public static final int NETWORK_TYPE_2G = 2;

    public static final int NETWORK_TYPE_3G = 3;

    public static final int NETWORK_TYPE_4G = 4;

    public static final int NETWORK_TYPE_5G = 5;

    public static final int NETWORK_TYPE_LTE = 13;

    /**
     * Ready states produced by getNetworkReadyState and compared only for equality in
     * getValideNetStateinfo.
     */
    private static final int NETWORK_DISABLED = 0;

    private static final int NETWORK_PENDING = 1;

    private static final int NETWORK_UNAVAILABLE = 2;

    private static final int NETWORK_READY = 3;

    private static final int EN_UGP_NETSTATE_NULL = 0;

    private static final int MAX_IP_LEN = 64;

    private static final long MAX_TIME_LEN = 10000L;

    private static final String TAG = NetUtils.class.getSimpleName();

    // APN Uri
    private static final Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static final int USE_NET_ALL = 0;

    private static final int USE_NET_TYPE_WIFI = 1;

    private static final int USE_NET_TYPE_ETHERNET = 2;

    private static final int USE_NET_TYPE_BLUETOOTH = 3;

    private static final int USE_NET_TYPE_PPPOE = 4;

    /**
     * DnsCache.
     */
    public static final class DnsCache {
        // 最大去重Dns服务器个数
        private static final int MAX_CACHE_SIZE = 6;

        // 每个网络放入首选队列的Dns个数
        private static final int PREV_SIZE = 2;

        // 首选队列
        private final LinkedList<String> mCachedDns = new LinkedList<>();

        // 扩展队列
        private final LinkedList<String> mCachedDnsExt = new LinkedList<>();

        /**
         * Private so the single instance is DNS_CACHE; both queues are guarded by locking
         * mCachedDns.
         */
        private DnsCache() {
        }

        /**
         * 合并去重更新.
         */
        private void update(ArrayList<String> newDnsServers, boolean isChangeFirst) {
            // An empty batch leaves both queues untouched, so a network without DNS servers never
            // disturbs the existing ranking.
            if (newDnsServers.size() == 0) {
                return;
            }
            // One lock on mCachedDns guards both queues, here and in getDnsAddresses, so a merge
            // and a read never interleave.
            synchronized (mCachedDns) {
                // 入队列之前先做去重
                mCachedDns.removeAll(newDnsServers);
                // Every server in the new batch is removed from both queues before re-insertion,
                // so a server reported again moves to its new position instead of appearing twice.
                mCachedDnsExt.removeAll(newDnsServers);

                // 前两个保存入mCachedDns； 剩下的保存入mCachedDnsExt
                int dnsCount = PREV_SIZE;
                // dnsCount is the smaller of the batch size and PREV_SIZE: a batch of 1 puts one
                // server in the main queue, while a batch of 5 puts 2 there and 3 in the extension
                // queue.
                if (newDnsServers.size() <= PREV_SIZE) {
                    dnsCount = newDnsServers.size();
                }
                // Example with isChangeFirst true, batch [a,b,c] and main queue [x]: the loop adds
                // b and then a at the head, giving [a,b,x], and c goes to the head of the
                // extension queue. The batch keeps its own order while outranking older entries.
                // With false, a and b are appended after x.
                if (isChangeFirst) {
                    for (int ind = dnsCount - 1; ind >= 0; --ind) {
                        mCachedDns.addFirst(newDnsServers.get(ind));
                    }

                    // 如果有，则放入ext中
                    for (int ind = newDnsServers.size() - 1; ind >= PREV_SIZE; --ind) {
                        mCachedDnsExt.addFirst(newDnsServers.get(ind));
                    }
                } else {
                    for (int ind = 0; ind < dnsCount; ++ind) {
                        mCachedDns.addLast(newDnsServers.get(ind));
                    }

                    // 如果有，则放入ext中
                    for (int ind = PREV_SIZE; ind < newDnsServers.size(); ++ind) {
                        mCachedDnsExt.addLast(newDnsServers.get(ind));
                    }
                }
            }
        }

        /**
         * Clears and refills the caller's list and returns that same object, so a scratch list can
         * be reused. The result holds at most MAX_CACHE_SIZE servers: all main-queue entries
         * first, then extension entries in order until the cap is reached.
         */
        private List<String> getDnsAddresses(ArrayList<String> dnsServers) {
            dnsServers.clear();

            // Trimming happens here rather than in update, so the queues may exceed six entries
            // between calls; each queue is cut back to its first MAX_CACHE_SIZE entries,
            // discarding the lowest-ranked tail.
            synchronized (mCachedDns) {
                // 出队列时如果数量过多， 则释放掉队尾多余，保持最大的限值内
                for (int rmInd = mCachedDns.size(); rmInd > MAX_CACHE_SIZE; --rmInd) {
                    mCachedDns.removeLast();
                }

                for (int rmInd = mCachedDnsExt.size(); rmInd > MAX_CACHE_SIZE; --rmInd) {
                    mCachedDnsExt.removeLast();
                }

                // 先顺序取主队列dns
                dnsServers.addAll(mCachedDns);

                // 不足最大个数的话则顺序填入其余 扩展DNS。
                int extDnsSize = MAX_CACHE_SIZE - dnsServers.size();
                // Example: with 4 main entries and 5 extension entries, extDnsSize starts at 2 and
                // two extension servers are added, giving six. With 4 main and 1 extension it is
                // capped to 1, giving five. A full main queue of 6 adds none.
                if (extDnsSize > mCachedDnsExt.size()) {
                    extDnsSize = mCachedDnsExt.size();
                }
                for (int ind = 0; ind < extDnsSize; ++ind) {
                    dnsServers.add(mCachedDnsExt.get(ind));
                }
            }

            return dnsServers;
        }
    }

    /**
     * Single cache shared by all calls. Its ranking persists between freshDnsAndNetInfos calls, so
     * servers from networks that have gone stay until they are pushed past the cap.
     */
    private static final DnsCache DNS_CACHE = new DnsCache();

    /**
     * Written on each getValideNetStateinfo call that finds networks and read by isNetForbiddened;
     * volatile so a read on another thread sees the latest write.
     */
    private static volatile boolean isNetowrkForbiddened = false;

    /**
     * 网络地址相关信息.
     */
    public static final class NetAddressInfo {
        // 连接类型
        private int type = TYPE_UNKNOW;

        private String nicName = "";

        private String ipV4Address = "";

        private String ipV6Address = "";

        /**
         * True when this network equals ConnectivityManager's active network; set only by
         * getAllAvailableNetwork and compared by matchNic.
         */
        private boolean isPriorityNet = false;

        private boolean isRoaming = false;

        /**
         * freshDnsAndNetInfos fills this with whether both INTERNET and VALIDATED capabilities are
         * present; getAllAvailableNetwork does not set it.
         */
        private boolean isValidate = false;

        private boolean isVpn = false;

        public static final int TYPE_UNKNOW = 0;

        public static final int TYPE_MOBILE = 1;

        public static final int TYPE_WIFI = 2;

        public static final int TYPE_ETHERNET = 3;

        /**
         * 是否有IP地址.
         */
        public boolean isConnected() {
            // Either address being non-empty is enough; both start as "", so an object never
            // filled reports false.
            return !TextUtils.isEmpty(getIpV4Address()) || !TextUtils.isEmpty(getIpV6Address());
        }

        public String getIpV4Address() {
            return ipV4Address;
        }

        public String getIpV6Address() {
            return ipV6Address;
        }

        public String getNicName() {
            return nicName;
        }

        public int getType() {
            return this.type;
        }

        public boolean isRoaming() {
            return this.isRoaming;
        }

        public boolean isValidate() {
            return this.isValidate;
        }

        public void setValidate(boolean validate) {
            this.isValidate = validate;
        }

        public boolean isVpn() {
            return this.isVpn;
        }

        /**
         * 对比是否不变更.
         */
        public boolean matchNic(NetAddressInfo other) {
            // Compares the priority flag, interface name and both addresses. Type, roaming, VPN
            // and validation are ignored, so a change only in those still matches. A null other
            // gives false.
            return other != null && this.isPriorityNet == other.isPriorityNet
                    && TextUtils.equals(other.nicName, this.nicName)
                    && TextUtils.equals(other.ipV4Address, this.ipV4Address)
                    && TextUtils.equals(other.ipV6Address, this.ipV6Address);
        }

        @Override
        public String toString() {
            // Addresses are left out, so the string shows only the interface and flags.
            return "NetAddressInfo{" + "type=" + type + ", nicName='" + nicName + '\'' + ", isPriorityNet="
                    + isPriorityNet + ", isRoaming=" + isRoaming + ", isVpn=" + isVpn + '}';
        }
    }

    /**
     * Snapshot of one Network's info, capabilities and link properties, taken together so the
     * ready-state checks and address lookups all read the same data.
     */
    public static class NetStateInfo {
        private Network network;

        private NetworkInfo netInfo;

        private NetworkCapabilities netCap;

        private LinkProperties linkProp;

        private NetStateInfo() {
        }

        /**
         * Returns false only if a manager query throws. A null result is stored as is and later
         * makes getNetworkReadyState report NETWORK_DISABLED, which is why code using
         * getValideNetStateinfo's list dereferences these fields without checks.
         */
        private boolean init(ConnectivityManager mgr, Network nw) {
            try {
                this.network = nw;
                this.netInfo = mgr.getNetworkInfo(nw);
                this.netCap = mgr.getNetworkCapabilities(nw);
                this.linkProp = mgr.getLinkProperties(nw);
                return true;
            } catch (RuntimeException exp) {
                HwLogUtil.e(TAG, "get getNetworkInfo except");
                return false;
            }
        }

        @Override
        public String toString() {
            return "NetStateInfo " + this.network + (this.linkProp == null ? " Null NIC" :
                    this.linkProp.getInterfaceName());
        }
    }

    private NetUtils() {
    }

    /**
     * Returns null, not an empty list, when the manager is unavailable or no network passes
     * getValideNetStateinfo. Otherwise it returns one entry for each kept network with an IPv4 or
     * IPv6 address, ready networks first, and refreshes the forbidden flag as a side effect.
     */
    public static List<NetAddressInfo> getAllAvailableNetwork(Context context) {
        ConnectivityManager mgr = getConnectivityManager(context);

        // 构造输出队列
        List<NetAddressInfo> ret = new ArrayList<>(2);
        List<NetStateInfo> netInfos = getValideNetStateinfo(mgr);
        if (netInfos == null || netInfos.size() == 0) {
            return null;
        }

        Network activeNetwork = mgr.getActiveNetwork();
        for (NetStateInfo ninfo : netInfos) {
            // An empty default lets a missing address family be detected; a network lacking both
            // families is skipped.
            String addrv4 = getIpAddress(ninfo.linkProp, false, "");
            String addrv6 = getIpAddress(ninfo.linkProp, true, "");
            if (TextUtils.isEmpty(addrv4) && TextUtils.isEmpty(addrv6)) {
                HwLogUtil.d(TAG, " skip network as no ip: " + ninfo.linkProp.getInterfaceName());
                continue;
            }

            // Fields are assigned directly, as the enclosing class can reach NetAddressInfo's
            // private fields.
            NetAddressInfo info = new NetAddressInfo();
            info.ipV4Address = addrv4;
            info.ipV6Address = addrv6;
            // Roaming is taken as the absence of the NOT_ROAMING capability.
            info.isRoaming = !ninfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
            info.isVpn = ninfo.netCap.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            info.nicName = ninfo.linkProp.getInterfaceName();
            // Here the connectivity type is mapped to NetAddressInfo.TYPE_*, unlike in
            // freshDnsAndNetInfos.
            info.type = getLocalNetType(ninfo.netInfo.getType());
            info.isPriorityNet = (activeNetwork != null && activeNetwork.equals(ninfo.network));
            HwLogUtil.d(TAG, " add AvailableNetwork: " + info);
            ret.add(info);
        }
        return ret;
    }

    /**
     * 获取当前网络连接信息.
     */
    public static List<NetAddressInfo> freshDnsAndNetInfos(Context context, NetAddressInfo wifi,
            NetAddressInfo mobile) {
        // 构造输出队列
        List<NetAddressInfo> ret = new ArrayList<>(2);
        // Unlike getAllAvailableNetwork, returns an empty list rather than null when nothing is
        // found; on those early returns the DNS configuration is not touched.
        ConnectivityManager mgr = getConnectivityManager(context);
        if (mgr == null) {
            HwLogUtil.i(TAG, "freshDnsAndNetInfos for all");
            return ret;
        }

        // 0) 活动网络优先
        Network superNw = mgr.getActiveNetwork();
        // Link properties of the active network, compared below to decide which DNS servers go
        // first; null when there is no active network.
        LinkProperties superLinker = superNw == null ? null : mgr.getLinkProperties(superNw);

        // 1.1 准备好待更新的
        ArrayList<String> cache = new ArrayList<>();
        List<NetStateInfo> netInfos = getValideNetStateinfo(mgr);
        if (netInfos == null || netInfos.size() == 0) {
            HwLogUtil.d(TAG, "updateDnsAddresses no networks");
            return ret;
        }

        for (NetStateInfo ninfo : netInfos) {
            // 1.2 按网络类型更新传入的 NetAddressInfo
            int type = ninfo.netInfo.getType();
            NetAddressInfo info = null;
            // Only mobile and Wi-Fi networks fill an entry, while other types such as Ethernet
            // still feed DNS below. The passed objects are updated in place, and a null argument
            // skips that type.
            if (type == ConnectivityManager.TYPE_MOBILE) {
                info = mobile;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                info = wifi;
            }

            if (info != null) {
                info.ipV4Address = getIpAddress(ninfo.linkProp, false, "");
                info.ipV6Address = getIpAddress(ninfo.linkProp, true, "");
                info.nicName = ninfo.linkProp.getInterfaceName();
                // Stores the raw ConnectivityManager constant: Wi-Fi is stored as 1 here, where
                // getAllAvailableNetwork stores NetAddressInfo.TYPE_WIFI, which is 2.
                info.type = type;
                info.isValidate = isNetworkValidate(ninfo.netCap);
                ret.add(info);
            }

            // 2. 首先获取dns解析
            cache.clear();
            // getDnsAddr appends rather than replaces, so the list was cleared to hold only this
            // network's servers.
            getDnsAddr(cache, ninfo.linkProp);

            // 3. 更新Dns
            boolean isChagedFirst = (superLinker != null && ninfo.linkProp.equals(superLinker)) || (
                    ninfo.netCap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            ninfo.netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
            // Servers of the active network, Ethernet or Wi-Fi go to the head of the cache, and
            // cellular-only servers are appended. Each flagged batch is inserted at the front, so
            // a later flagged network lands ahead of earlier ones.
            DNS_CACHE.update(cache, isChagedFirst);
        }

        // 4. 汇总并更新
        setDnsAddresses(DNS_CACHE.getDnsAddresses(cache));
        // By now cache holds the merged list returned by getDnsAddresses, so the logged count is
        // the number of servers written.
        HwLogUtil.i(TAG, "freshDnsInfos all = " + cache.size());

        return ret;
    }

    /**
     * Returns null when the context or manager is unavailable.
     */
    public static NetworkInfo getActiveNetworkInfo(Context ctx) {
        ConnectivityManager mgr = getConnectivityManager(ctx);
        if (mgr == null) {
            return null;
        }
        return mgr.getActiveNetworkInfo();
    }

    /**
     * Get apn.
     *
     * @param ctx
     *            context to use.
     * @return If success return apn values, else return "".
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static String getApn(Context ctx) {
        // "" is returned for a null context, no row, a missing apn column, or a security or SQL
        // failure; try-with-resources closes the cursor in every case.
        String apnVal = "";
        if (ctx == null) {
            return apnVal;
        }

        // The query may return null; only the first row of the preferred-APN table is read.
        try (Cursor apnCursor = ctx.getContentResolver().query(APN_URI, null, null, null, null)) {
            if (apnCursor != null && apnCursor.moveToFirst()) {
                final int apnIndex = apnCursor.getColumnIndex("apn");
                if (apnIndex >= 0) {
                    apnVal = apnCursor.getString(apnIndex);
                }
            }
        } catch (SecurityException | SQLException e) {
            HwLogUtil.e(TAG, "getApn failed, no permission to write APN settings.");
        }

        return apnVal;
    }

    /**
     * 获取connectivity管理器.
     */
    private static ConnectivityManager getConnectivityManager(Context ctx) {
        // A null context gives null instead of throwing; each caller checks it or passes it to
        // code that does.
        return ctx == null ? null : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Get data network type.
     *
     * @param ctx
     *            Context.
     * @return network type.
     */

    public static int getDataNetworkType(Context ctx) {
        // Returns TelephonyManager's raw code, or NETWORK_TYPE_UNKNOWN (0) when the context or
        // service is missing or the read is refused.
        int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (ctx == null) {
            return type;
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return type;
        }

        try {
            type = tm.getNetworkType();
        } catch (SecurityException e) {
            HwLogUtil.e(TAG, "getNetworkType SecurityException");
        }

        return type;
    }

    /**
     * Appends each DNS server's host string to dnsServers, dropping any scope suffix after '%';
     * for example "fe80::1%wlan0" becomes "fe80::1". Null or empty entries are skipped, and the
     * list is not cleared first.
     */
    private static void getDnsAddr(List<String> dnsServers, LinkProperties linkProps) {
        List<InetAddress> dnsServersList = linkProps == null ? null : linkProps.getDnsServers();
        if (dnsServersList == null) {
            HwLogUtil.e(TAG, "getDnsServers fail.");
            return;
        }

        // 拼接新的DNS
        int newServerCout = dnsServersList.size();
        for (int index = 0; index < newServerCout; index++) {
            InetAddress addr = dnsServersList.get(index);
            String strAddr = addr == null ? null : addr.getHostAddress();
            if (!TextUtils.isEmpty(strAddr)) {
                dnsServers.add(strAddr.split("%")[0]);
            }
        }

        // linkProps is non-null here because a null one returned above. The count is the whole
        // list, including entries present before the call.
        HwLogUtil.i(TAG, "DnsServer " + linkProps.getInterfaceName() + " Total: " + dnsServers.size());
    }

    /**
     * 获取Ip函数, 如果wifi已开启且未连接以太网，直接从Wifi里面获取Ip。
     *
     * @param context
     * @return Ip
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static String getIp(Context context) {
        if (context == null) {
            return DEFAULT_IP_ADDRESS;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled() && !isEtherNetConnected(context)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo == null ? DEFAULT_IP_ADDRESS :
                    Formatter.formatIpAddress(wifiInfo.getIpAddress());
        }

        // 活动接口优先
        Object linker = invokeCall(getConnectivityManager(context), "getActiveLinkProperties");
        // getActiveLinkProperties is reached by reflection, so a missing method or a null manager
        // yields null here and the default address.
        if (linker == null) {
            return DEFAULT_IP_ADDRESS;
        }
        // Only the first valid IPv4 address of the active link is returned.
        return getIpAddress(linker, false, DEFAULT_IP_ADDRESS);
    }

    /**
     * linkProps is typed Object so reflected results can be passed, and getAddresses is called
     * reflectively; a result that is not a collection, including null, yields defaultVal.
     * Otherwise it returns the first address of the requested family that is not wildcard,
     * link-local or loopback, in collection order.
     */
    private static String getIpAddress(Object linkProps, boolean isV6, String defaultVal) {
        Object addrs = invokeCall(linkProps, "getAddresses");
        if (!(addrs instanceof Collection)) {
            return defaultVal;
        }
        Collection<InetAddress> addressList = (Collection<InetAddress>) addrs;
        if (addressList.size() == 0) {
            HwLogUtil.e(TAG, "no addresses in linkprop" + linkProps);
            return defaultVal;
        }

        for (InetAddress addr : addressList) {
            if (!isValidAddress(addr)) {
                continue;
            }

            if (!isV6 && addr instanceof Inet4Address) {
                return addr.getHostAddress();
            }

            if (isV6 && addr instanceof Inet6Address) {
                return addr.getHostAddress();
            }
        }
        return defaultVal;
    }

    /**
     * Maps ConnectivityManager types to NetAddressInfo.TYPE_*. For example TYPE_MOBILE (0) becomes
     * TYPE_MOBILE (1), and any type other than mobile, Wi-Fi or Ethernet becomes TYPE_UNKNOW.
     */
    private static int getLocalNetType(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return NetAddressInfo.TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return NetAddressInfo.TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetAddressInfo.TYPE_ETHERNET;
            default:
                return NetAddressInfo.TYPE_UNKNOW;
        }
    }

    // 判断网络的就绪状态
    private static int getNetworkReadyState(NetStateInfo ninfo) {
        // Checks run in a fixed order and the first that fails decides. Missing snapshot data or
        // no connection gives disabled. Connected but not available gives unavailable for Wi-Fi or
        // mobile types and disabled otherwise. No INTERNET capability gives disabled. Not
        // VALIDATED, or Wi-Fi with a captive portal, gives pending. Anything else is ready.
        if (ninfo == null || ninfo.linkProp == null || ninfo.netInfo == null || ninfo.netCap == null) {
            return NETWORK_DISABLED;
        }

        // 1) NetworkInfo判断
        int type = ninfo.netInfo.getType();
        if (!ninfo.netInfo.isConnected()) {
            HwLogUtil.d(TAG, "Network not not connected. " + ninfo.linkProp.getInterfaceName());
            return NETWORK_DISABLED;
        }

        // 2) 不可用的wifi或移动网络标记为不可用
        if (!ninfo.netInfo.isAvailable()) {
            HwLogUtil.i(TAG, "Network not avail." + ninfo.linkProp.getInterfaceName());
            // Only Wi-Fi and mobile types can yield NETWORK_UNAVAILABLE, which is what can set the
            // forbidden flag in getValideNetStateinfo.
            return (type == ConnectivityManager.TYPE_WIFI || isMobileNet(type)) ? NETWORK_UNAVAILABLE : NETWORK_DISABLED;
        }

        // capabilities是不支持的网络忽略
        if (!ninfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return NETWORK_DISABLED;
        }

        // validated unready; wifi portal pending
        if (!ninfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            HwLogUtil.d(TAG, "Network not ready as unvalidated. " + ninfo.linkProp.getInterfaceName());
            return NETWORK_PENDING;
        }
        // A validated Wi-Fi network still counts as pending while it reports a captive portal.
        if (type == ConnectivityManager.TYPE_WIFI &&
                ninfo.netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
            HwLogUtil.d(TAG, "Network not ready as portal wifi");
            return NETWORK_PENDING;
        }

        return NETWORK_READY;
    }

    public static int getNetworkType(Context context) {
        // Buckets the telephony code into 2G, 3G or 4G. Any other code, NETWORK_TYPE_NR included,
        // returns CAAS_NET_UNKNOWN, which equals NETWORK_TYPE_UNKNOWN (0). NETWORK_TYPE_WIFI and
        // NETWORK_TYPE_5G are never returned here.
        int netType = NetUtils.getDataNetworkType(context);

        // 2/3/4G 分类
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            default:
                break;
        }

        return CAAS_NET_UNKNOWN;
    }

    // 获取有效网络列表，已验证的在前，待验证的在后
    private static List<NetStateInfo> getValideNetStateinfo(ConnectivityManager mgr) {
        // 列举所有网络
        Network[] networks = mgr == null ? null : mgr.getAllNetworks();
        // A null manager or no networks gives null, and on this path isNetowrkForbiddened keeps
        // its previous value.
        if (networks == null || networks.length == 0) {
            HwLogUtil.w(TAG, "getNetStateInfo no networks");
            return null;
        }

        // 添加需要引入的有效网卡.
        LinkedList<NetStateInfo> netInfos = new LinkedList<>();
        // hasUnavailable feeds the forbidden flag, which is set only when some Wi-Fi or mobile
        // network is unavailable and no network was kept. An unavailable network beside a ready or
        // pending one leaves the flag false.
        boolean hasUnavailable = false;
        int pendingCnt = 0;
        // Ready networks are pushed to the front and pending ones to the back, so the list holds
        // ready ones in reverse enumeration order followed by pending ones in enumeration order;
        // disabled and unavailable ones are left out.
        for (Network next : networks) {
            NetStateInfo ninfo = new NetStateInfo();
            // A network whose queries throw is skipped entirely and counts toward no state.
            if (!ninfo.init(mgr, next)) {
                continue;
            }

            int state = getNetworkReadyState(ninfo);
            if (state == NETWORK_DISABLED) {
                // not supported or disabled
            } else if (state == NETWORK_UNAVAILABLE) {
                // 置不可用状态标记
                hasUnavailable = true;
            } else if (state == NETWORK_PENDING) {
                // 待认证的插到队尾
                netInfos.addLast(ninfo);
                ++pendingCnt;
            } else {
                // 已经认证过了的插第一个
                netInfos.addFirst(ninfo);
            }
        }

        // 有网，且没有可用网络的情况才属于强制禁网
        isNetowrkForbiddened = hasUnavailable && netInfos.size() == 0;

        // 存在已认证的网络时过滤掉待认证的
        if (pendingCnt > 0 && netInfos.size() > pendingCnt) {
            // Example: enumeration [P, R1, R2] gives [R2, R1, P] with pendingCnt 1; size 3 exceeds
            // 1, so one removeLast drops P. When every kept network is pending, the list is
            // returned whole.
            HwLogUtil.w(TAG, "getValideNetStateinfo filt: " + pendingCnt + "/" + netInfos.size());
            while (pendingCnt-- > 0) {
                // 过滤掉所有待认证的
                netInfos.removeLast();
            }
        }

        return netInfos;
    }

    /**
     * Looks up a public method by name with no parameter types, so only no-argument methods
     * resolve. A null target, an empty name, or a caught reflection failure, including an
     * exception thrown inside the invoked method, returns null after logging.
     */
    private static Object invokeCall(Object tobj, String funcName, Object... args) {
        if (tobj == null || TextUtils.isEmpty(funcName)) {
            return null;
        }

        Object ret = null;
        try {
            Method func = tobj.getClass().getMethod(funcName);
            if (!func.isAccessible()) {
                func.setAccessible(true);
            }
            ret = func.invoke(tobj, args);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException exp) {
            HwLogUtil.e(TAG, "invokeCall fail for" + funcName + "@" + tobj.getClass().getSimpleName());
        }

        return ret;
    }

    /**
     * True for GPRS, EDGE, CDMA and 1xRTT only; IDEN, which getNetworkType counts as 2G, returns
     * false.
     */
    public static boolean is3gCdma(int networkType) {
        boolean ret = false;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Returns true at the first CONNECTED entry whose type is not in the skip list. Ethernet
     * counts, and so does any unlisted type, which is also logged. Mobile, Wi-Fi, WiMAX, Bluetooth
     * and dummy entries are passed over, and a null manager or no entries give false.
     */
    public static boolean isEtherNetConnected(Context context) {
        ConnectivityManager mgr = getConnectivityManager(context);
        if (mgr == null) {
            return false;
        }

        NetworkInfo[] netInfos = mgr.getAllNetworkInfo();
        if (netInfos != null && netInfos.length != 0) {
            for (NetworkInfo netInfo : netInfos) {
                if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    int typeInt = netInfo.getType();
                    switch (typeInt) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_WIFI:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                        case ConnectivityManager.TYPE_BLUETOOTH:
                        case ConnectivityManager.TYPE_DUMMY:
                            continue;
                        case ConnectivityManager.TYPE_ETHERNET:
                            break;
                        default:
                            HwLogUtil.d(TAG,
                                    String.format(Locale.ROOT, "isEtherNetConnected ,type[%d].", typeInt));
                            break;
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否使用vpn.
     */
    public static boolean isHasVpn(Context context) {
        // Uses the same filtered list as getAllAvailableNetwork, so a VPN counts only if it passes
        // the ready-state rules and has an IPv4 or IPv6 address; it also refreshes the forbidden
        // flag.
        ConnectivityManager mgr = getConnectivityManager(context);

        List<NetStateInfo> netInfos = getValideNetStateinfo(mgr);
        if (netInfos == null || netInfos.size() == 0) {
            return false;
        }

        for (NetStateInfo ninfo : netInfos) {
            String addrv4 = getIpAddress(ninfo.linkProp, false, "");
            String addrv6 = getIpAddress(ninfo.linkProp, true, "");
            if (TextUtils.isEmpty(addrv4) && TextUtils.isEmpty(addrv6)) {
                HwLogUtil.d(TAG, " skip network as no ip: " + ninfo.linkProp.getInterfaceName());
                continue;
            }

            if (ninfo.netCap.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                HwLogUtil.d(TAG, "now env has Vpn.");
                return true;
            }
        }

        HwLogUtil.d(TAG, "now env no Vpn.");
        return false;
    }

    /**
     * True for the main mobile type and its MMS, SUPL, DUN and HIPRI variants;
     * getNetworkReadyState uses it to decide which unavailable networks can set the forbidden
     * flag.
     */
    public static boolean isMobileNet(int netType) {
        boolean ret = false;

        switch (netType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * 是否完全禁网.
     */
    public static boolean isNetForbiddened() {
        // Reflects the latest getValideNetStateinfo run that found networks; false until one has
        // run.
        return isNetowrkForbiddened;
    }

    /**
     * Null capabilities count as not validated; both INTERNET and VALIDATED are required.
     */
    private static boolean isNetworkValidate(NetworkCapabilities netCap) {
        if (netCap == null) {
            return false;
        }
        return netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    private static boolean isValidAddress(InetAddress addr) {
        // Rejects null, wildcard, link-local (for example fe80:: or 169.254.x.x) and loopback
        // addresses.
        return addr != null && !addr.isAnyLocalAddress() && !addr.isLinkLocalAddress() && !addr
                .isLoopbackAddress();
    }

    /**
     * Writes each server at index i in list order; a failed write is logged and the remaining
     * servers are still written. Indices from len onward are not written here.
     */
    private static void setDnsAddresses(List<String> dnsServers) {
        // 设置DNS
        int len = dnsServers.size();
        for (int i = 0; i < len; ++i) {
            int ret = UspCfg.arraySetString(HwCaasEngine.getInitialInstanceId(),
                    36, 0, i, dnsServers.get(i));
            if (ret != 0) {
                HwLogUtil.e(TAG, "set dns servers failed, ret = " + ret);
            }
        }
    }

    /**
     * startMobileNetwork.
     *
     * @param context
     *            context of applicaton.
     * @param callback
     *            Network Callback object.
     * @return start successed return true, else return false.
     */
    public static boolean startMobileNetwork(Context context, ConnectivityManager.NetworkCallback callback) {
        // Requests a cellular network with INTERNET capability, and results arrive through the
        // callback. Returns true whenever a manager exists, even if the request threw, so true
        // does not mean the request was registered.
        HwLogUtil.i(TAG, "startMobileNetwork");
        ConnectivityManager mgr = getConnectivityManager(context);
        if (mgr == null) {
            return false;
        }

        NetworkRequest mobileRequest =
                new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET).build();

        try {
            mgr.requestNetwork(mobileRequest, callback);
        } catch (RuntimeException exp) {
            HwLogUtil.e(TAG, "requestNetwork occur TooManyRequestsException");
        }

        return true;
    }

    /**
     * 停止(取消)Mobile网络.
     *
     * @return if success return <code>true</code>,else return <code>false</code>.
     */
    public static boolean stopMobileDataNetwork(Context context, ConnectivityManager.NetworkCallback networkCallback) {
        // Unregisters the callback; one that is not registered throws IllegalArgumentException,
        // which is logged and ignored, and true is still returned when a manager exists.
        HwLogUtil.i(TAG, "stopMobileDataNetwork");
        ConnectivityManager mgr = getConnectivityManager(context);
        if (mgr == null) {
            return false;
        }

        try {
            mgr.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException e) {
            HwLogUtil.i(TAG, "Unregister network callback exception");
        }
        return true;
    }
}

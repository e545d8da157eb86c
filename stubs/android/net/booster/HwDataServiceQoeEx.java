package android.net.booster;

import android.os.Handler;

/**
 * Stands in for the maker's system extension (android.net.booster.HwDataServiceQoeEx): network quality reports; plain Android sends none,
 * so a registration is kept and never called.
 */
public class HwDataServiceQoeEx {
    private static final java.util.Map<String, Handler> REGISTERED = new java.util.concurrent.ConcurrentHashMap<>();

    public static void registerNetworkQoe(String identity, String appKey, Handler handler) {
        REGISTERED.put(identity, handler);
    }

    public static void unRegisterNetworkQoe(String identity) {
        REGISTERED.remove(identity);
    }
}

package com.huawei.rcs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.text.TextUtils;

import com.huawei.rcs.util.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the RCS listeners of carrier config changes: the listeners added here hear whether the
 * RCS enabler changed (CaasCarrierConfigChangeReceiver reports it), and the owner of a set of
 * config keys hears when any of those keys changes value on a carrier config broadcast.
 */
public class CarrierConfigChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "CarrierConfigChangeBroadcastReceiver";

    private static final List<ChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static final Map<String, String> LAST_OWN_VALUES = new HashMap<>();

    private static Set<String> sOwnConfigs = new HashSet<>();

    private static ChangeListener sOwnListener;

    /**
     * Told of a change of the observed configuration.
     */
    public interface ChangeListener {
        void onChange(boolean isRcsConfigChanged);
    }

    public static synchronized void setOwnConfigs(Set<String> configs, ChangeListener listener) {
        sOwnConfigs = configs != null ? new HashSet<>(configs) : new HashSet<>();
        sOwnListener = listener;
        LAST_OWN_VALUES.clear();
    }

    public static void addChangeListeners(ChangeListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void removeChangeListeners(ChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyListenersRcsEnableChanged(boolean isRcsEnableChanged) {
        for (ChangeListener listener : LISTENERS) {
            listener.onChange(isRcsEnableChanged);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null
                || !CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED.equals(intent.getAction())) {
            return;
        }
        CarrierConfigManager configManager = context.getSystemService(CarrierConfigManager.class);
        PersistableBundle config = configManager != null ? configManager.getConfig() : null;
        if (config == null) {
            MLog.e(TAG, "carrier config is null");
            return;
        }
        checkOwnConfigs(config);
    }

    private static synchronized void checkOwnConfigs(PersistableBundle config) {
        boolean isChanged = false;
        for (String key : sOwnConfigs) {
            String value = config.getString(key);
            // The first broadcast records the values; later ones compare against them.
            if (LAST_OWN_VALUES.containsKey(key) && !TextUtils.equals(LAST_OWN_VALUES.get(key), value)) {
                isChanged = true;
            }
            LAST_OWN_VALUES.put(key, value);
        }
        if (isChanged && sOwnListener != null) {
            sOwnListener.onChange(true);
        }
    }
}

/*
 * Connects to the 5G modem kit query controller and fans modem query results out to callers.
 * Requests for the same parameter share one pending entry in a callback map. The first caller
 * sends the query, later callers only join its list, and the response handler invokes the whole
 * list and removes the entry. The connection state moves from idle to connecting in
 * registerCallback, then to connected or back to idle in the connect handler, and
 * tryUnregisterCallback resets it to idle. Network events either register, try to unregister, or
 * are passed on to ModemLinkageManager.
 */
package com.huawei.hicaas.hms.modemkit;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hms.modemkit.model.FailureEvent;
import com.huawei.hicaas.hms.modemkit.model.LTEInfo;
import com.huawei.hicaas.hms.modemkit.model.ModemSlice;
import com.huawei.hicaas.hms.modemkit.model.NDInfo;
import com.huawei.hicaas.hms.modemkit.model.NrSpCellInfo;
import com.huawei.hms5gkit.agentservice.controller.IConnectProcess;
import com.huawei.hms5gkit.agentservice.controller.IQueryModem;
import com.huawei.hms5gkit.agentservice.controller.IResProcess;
import com.huawei.hms5gkit.agentservice.controller.impl.QueryModemController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ModemKitHelper {
    private static final String TAG = "ModemKitHelper";
    private static volatile ModemKitHelper sInstance;
    /**
     * Maps each query parameter to the callbacks still waiting for its response; every access
     * synchronizes on the map itself.
     */
    private final HashMap<String, List<ICallback>> mCallbackMap = new HashMap<>();
    /**
     * Starts at failure code -1 and is replaced whenever a FAILUREEVENT response arrives.
     */
    private FailureEvent mFailureEvent = new FailureEvent(-1);
    private IConnectProcess mConnectProcess;
    /**
     * Holds 0, 1 or 2, matching the idle, connecting and connected values of ModemKitConstant; it
     * is written both by the connect handler and by the register and unregister methods.
     */
    private volatile int mConnectState = 0;
    private IResProcess mResProcess;
    private IUnregisterInterceptor mUnregisterInterceptor;
    private final IQueryModem mQueryModem = QueryModemController.getInstance();

    public interface ICallback {
        void onModemInfoCallback(String key, String value);
    }

    public interface IUnregisterInterceptor {
        boolean isNeedModemKit();
    }

    public ModemKitHelper() {
        // On an error response the waiting list for that parameter is removed without calling any
        // callback, so those callers get no result and the next query for it sends a new request.
        this.mResProcess = response -> {
            if (response == null || response.getCode() != 0) {
                if (response != null) {
                    Log.e(TAG, "error code: " + response.getCode() + ",\t" + response.getMsg());
                    synchronized (this.mCallbackMap) {
                        this.mCallbackMap.remove(response.getQueryParameters());
                    }
                    return;
                }
                Log.e(TAG, "response is null");
                return;
            }
            String key = response.getQueryParameters();
            String value = response.getValue();
            // Callbacks run while the map lock is held. The entry is then removed, so a later
            // query for the same key triggers a fresh request.
            synchronized (this.mCallbackMap) {
                if (this.mCallbackMap.containsKey(key)) {
                    List<ICallback> list = this.mCallbackMap.get(key);
                    Objects.requireNonNull(list);
                    for (ICallback callback : list) {
                        callback.onModemInfoCallback(key, value);
                    }
                    this.mCallbackMap.remove(key);
                }
            }
            // Cached even when no caller was waiting; if parsing yields null, getFailureEvent
            // reports -1.
            if (ModemKitConstant.FAILUREEVENT.equals(key)) {
                this.mFailureEvent = (FailureEvent) parseData(key, value);
            }
        };
        // Any null or non-zero response returns the state to idle, which lets registerCallback try
        // again.
        this.mConnectProcess = response -> {
            if (response == null) {
                this.mConnectState = 0;
                Log.e(TAG, "ConnectProcess callback response data is null");
            } else if (response.getCode() != 0) {
                this.mConnectState = 0;
                Log.e(TAG, "5g modem kit connect error, code:" + response.getCode());
            } else {
                this.mConnectState = 2;
                Log.i(TAG, "5g modem kit connected.");
            }
        };
    }

    /**
     * Creates the single shared instance on first use.
     */
    public static synchronized ModemKitHelper getInstance() {
        ModemKitHelper modemKitHelper;
        synchronized (ModemKitHelper.class) {
            if (sInstance == null) {
                sInstance = new ModemKitHelper();
            }
            modemKitHelper = sInstance;
        }
        return modemKitHelper;
    }

    public static Object parseData(String key, String value) {
        switch (key) {
            case ModemKitConstant.NET:
                return GsonUtils.parseObject(value, NDInfo.class);
            case ModemKitConstant.MODEM_SLICE:
                return GsonUtils.parseObject(value, ModemSlice.class);
            case ModemKitConstant.LTE:
                return GsonUtils.parseObject(value, LTEInfo.class);
            case ModemKitConstant.NR_SPCELL_INFO:
                // Only a one-element array is accepted: an empty array or one with two entries
                // returns null.
                List<NrSpCellInfo> spCellInfoList = (List) GsonUtils.parseArray(value, NrSpCellInfo.class);
                if (spCellInfoList != null && spCellInfoList.size() == 1) {
                    return spCellInfoList.get(0);
                }
                return null;
            case ModemKitConstant.FAILUREEVENT:
                return GsonUtils.parseObject(value, FailureEvent.class);
            default:
                Log.w(TAG, "unknown key");
                return null;
        }
    }

    public void addUnregisterInterceptor(IUnregisterInterceptor interceptor) {
        Log.i(TAG, "addUnregisterInterceptor, enter.");
        this.mUnregisterInterceptor = interceptor;
    }

    /**
     * Reflects the controller's own connection view rather than mConnectState.
     */
    public boolean getConnectStatus() {
        return this.mQueryModem.getAidlConnectStatus();
    }

    public int getFailureEvent() {
        FailureEvent failureEvent = this.mFailureEvent;
        return failureEvent != null ? failureEvent.getFailureEvent() : -1;
    }

    public void handleNetworkEvent(EventEntity entity) {
        if (entity == null) {
            Log.e(TAG, "handleNetworkEvent, illegal param.");
            return;
        }
        int event = entity.getEvent();
        // Event 84 registers using the bundle's traceId, event 85 tries to unregister, and all
        // other events go to ModemLinkageManager.
        if (event != 84) {
            if (event != 85) {
                ModemLinkageManager.getInstance().handleNetworkEvent(entity);
                return;
            } else {
                tryUnregisterCallback();
                return;
            }
        }
        BaseBundle bundle = entity.getBundle();
        if (bundle == null) {
            Log.e(TAG, "handleNetworkEvent, bundle is null.");
            return;
        }
        // A missing or empty traceId makes registerCallback return false without changing the
        // state.
        String traceId = bundle.getString("traceId");
        registerCallback(ContextHolder.getInstance().getContext(), traceId);
    }

    public boolean queryModem(String parameter, ICallback callback) {
        if (callback == null) {
            Log.e(TAG, "queryModem callback null.");
            return false;
        }
        List<ICallback> list = new ArrayList<>();
        synchronized (this.mCallbackMap) {
            // Example: a second caller asking for LTE while the first request is pending is added
            // to that list and gets the same value, with no new request sent.
            if (this.mCallbackMap.containsKey(parameter)) {
                Log.i(TAG, "querying : " + parameter);
                this.mCallbackMap.get(parameter).add(callback);
                return true;
            }
            Log.i(TAG, "new query : " + parameter);
            list.add(callback);
            this.mCallbackMap.put(parameter, list);
        }
        // If this returns false, the callback entry is removed so a later query sends a new
        // request.
        boolean result = this.mQueryModem.queryModem(parameter);
        if (!result) {
            synchronized (this.mCallbackMap) {
                // Identity check: by the time the query fails, the response handler may have
                // removed this list and another caller may have put in a new one; only the list
                // created here is removed.
                if (this.mCallbackMap.get(parameter) == list) {
                    this.mCallbackMap.remove(parameter);
                }
            }
        }
        return result;
    }

    public boolean registerCallback(Context context, String traceId) {
        if (context == null) {
            Log.i(TAG, "registerCallback, context is null.");
            return false;
        } else if (TextUtils.isEmpty(traceId)) {
            Log.i(TAG, "registerCallback, traceId is empty.");
            return false;
        } else if (this.mConnectState != 0) {
            Log.i(TAG, "registerCallback, no need to register again. mConnectState: " + this.mConnectState);
            return true;
        } else {
            // Marked connecting before the controller call; pending callbacks from any earlier
            // connection are then dropped without being called.
            this.mConnectState = 1;
            synchronized (this.mCallbackMap) {
                this.mCallbackMap.clear();
            }
            ModemLinkageManager.getInstance().registerCallback(context, traceId);
            // Failure resets the state to idle so a later call can retry; success still waits for
            // the connect handler to set connected.
            if (!this.mQueryModem.registerCallback(context, this.mResProcess, this.mConnectProcess)) {
                this.mConnectState = 0;
                Log.e(TAG, "registerCallback, failed to register.");
                return false;
            }
            Log.i(TAG, "registerCallback, wait callback.");
            return true;
        }
    }

    public void tryUnregisterCallback() {
        IUnregisterInterceptor iUnregisterInterceptor = this.mUnregisterInterceptor;
        // Unregistration proceeds when there is no interceptor or when it reports the kit is not
        // needed; otherwise nothing changes.
        if (iUnregisterInterceptor == null || !iUnregisterInterceptor.isNeedModemKit()) {
            Log.i(TAG, "tryUnregisterCallback, real execute.");
            // Reset first, so a later registerCallback can register again even if the unregister
            // calls throw; any exception is only logged. Pending map entries stay until the next
            // registerCallback clears them.
            this.mConnectState = 0;
            try {
                ModemLinkageManager.getInstance().unregisterCallback();
                this.mQueryModem.unRegisterCallback();
            } catch (Exception e) {
                Log.e(TAG, "unRegisterCallback, NullPointException.");
            }
        } else {
            Log.i(TAG, "tryUnregisterCallback, intercepted.");
        }
    }
}

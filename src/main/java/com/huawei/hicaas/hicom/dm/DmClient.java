/*
 * Keeps one shared instance that feeds devices reported by a system device manager into the shared
 * DeviceFilter. The constructor checks platform support, builds a state callback and starts
 * asynchronous init. Once init reports done, startDeviceFind runs on the main looper: it clears
 * the cache, registers the filter and state callbacks, and fetches the device list on a background
 * executor. Each fetch replaces mDmDeviceInfoList and asks DeviceFilter to refilter, and
 * mDeviceFilterCallback matches the cached devices against the filter's results. Online and
 * offline events trigger a new fetch, and a wake-up requested before init is remembered and
 * replayed on the next start.
 */
package com.huawei.hicaas.hicom.dm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.hicom.api.IDeviceFindService;
import com.huawei.hicaas.hicom.dp.DpClient;
import com.huawei.hicaas.hicom.utils.CompatibleUtil;
import com.huawei.hicaas.hicom.utils.ContextUtil;
import com.huawei.hicaas.hicom.utils.DeviceFilter;
import com.huawei.hicaas.hicom.utils.EncryptUtil;
import com.huawei.hwdevicemanager.DeviceManager;
import com.huawei.hwdevicemanager.IDeviceStateCallback;
import com.huawei.hwdevicemanager.IInitCallback;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements IDeviceFindService so this source can be started and stopped through the common
 * discovery interface.
 */
public class DmClient implements IDeviceFindService {
    private static final String TAG = "DmClient";

    /**
     * Sent under the "notifyTimely" key of every device list request built in getDeviceList.
     */
    private static final int NOTIFY_TIMELY = 1;

    /**
     * Sent under the "sortType" key of every device list request built in getDeviceList.
     */
    private static final int AI_DEVICE_SORT_TYPE = 2;

    /**
     * Init callbacks post here, so mHasInit changes and the startDeviceFind that follows init run
     * on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Created lazily under the lock of getInstance.
     */
    private static DmClient sDmClient;

    /**
     * Set only when supportApi() is true at construction and null otherwise. unInit and
     * forceWakeUpNearDevices use it only after mHasInit is true, which can happen only after init.
     */
    private DeviceManager mDeviceManager;

    /**
     * Becomes true only after the init callback reports done. It gates startDeviceFind and decides
     * whether forceWakeUpNearDevices runs now or is deferred.
     */
    private boolean mHasInit;

    /**
     * Records a wake-up requested before init. startDeviceFind replays it, then clearCache resets
     * it.
     */
    private boolean mIsForceWakeUpNearDevice;

    /**
     * Replaced by a fresh CopyOnWriteArrayList on each fetch, so the filter callback can iterate
     * one list while a background fetch swaps in the next.
     */
    private List<DeviceBasicInfo> mDmDeviceInfoList;

    private IDeviceStateCallback mDeviceStateCallback;

    /**
     * Resolves each cached device's id to a udid through DpClient. A non-empty udid is matched by
     * id; otherwise only CAR-type devices are matched, by name, and other devices without a udid
     * are skipped. For example, a car whose udid lookup returns empty is passed to
     * processResultDeviceListByName with its device name.
     */
    private DeviceFilter.IDeviceFilterCallback mDeviceFilterCallback = (discoveryDevice, connectedDevice, deviceDiscoveryCallbackCaches) -> {
        Log.i(TAG, "DM deviceFilterCallback");
        // Null until the first device list arrives.
        if (mDmDeviceInfoList == null) {
            return;
        }
        for (DeviceBasicInfo deviceInfo : mDmDeviceInfoList) {
            String deviceId = DpClient.getInstance().getUdidByNetWorkId(deviceInfo.getDeviceId());
            if (!TextUtils.isEmpty(deviceId)) {
                DeviceFilter.getDefault().processResultDeviceListById(discoveryDevice, connectedDevice, deviceDiscoveryCallbackCaches, deviceId);
            }else if(deviceInfo.getDeviceType() == DeviceBasicInfo.DeviceType.CAR){
                DeviceFilter.getDefault().processResultDeviceListByName(discoveryDevice, connectedDevice, deviceDiscoveryCallbackCaches,deviceInfo.getDeviceName());
            }
        }
    };

    /**
     * On an unsupported platform nothing is built and init never runs, so mHasInit stays false,
     * and startDeviceFind and stopDeviceFind return early through supportApi().
     */
    private DmClient() {
        if (supportApi()) {
            mDeviceManager = DeviceManager.getInstance(ContextUtil.getInstance().getContext());
            // Both events only log a masked name and refetch the whole list; the cache is never
            // patched per device.
            mDeviceStateCallback = new IDeviceStateCallback() {
                @Override
                public void onDeviceOnline(DeviceBasicInfo deviceBasicInfo) {
                    if (deviceBasicInfo != null) {
                        Log.i(TAG, "onDeviceOnline " + EncryptUtil.maskName(deviceBasicInfo.getDeviceName()));
                    }
                    getDeviceList();
                }

                @Override
                public void onDeviceOffline(DeviceBasicInfo deviceBasicInfo) {
                    if (deviceBasicInfo != null) {
                        Log.i(TAG, "onDeviceOffline " + EncryptUtil.maskName(deviceBasicInfo.getDeviceName()));
                    }
                    getDeviceList();
                }
            };
            // Init completes asynchronously; device finding begins only from its onInitDone
            // callback.
            init();
        }
    }

    /**
     * Empties the list in place rather than dropping it, and also discards any pending wake-up
     * request. Both startDeviceFind and stopDeviceFind call this.
     */
    private void clearCache() {
        Log.i(TAG, "clear devices cache.");
        if (mDmDeviceInfoList != null) {
            mDmDeviceInfoList.clear();
        }
        mIsForceWakeUpNearDevice = false;
    }

    /**
     * Runs on the shared executor. getTrustedDeviceList returns an empty list when the platform is
     * unsupported or permission is denied, and that empty list does replace the cache. Only a null
     * from the manager itself leaves the old list in place.
     */
    private void getDeviceList() {
        ContextUtil.getThreadExecutor().execute(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("sortType", AI_DEVICE_SORT_TYPE);
            bundle.putInt("notifyTimely", NOTIFY_TIMELY);
            List<DeviceBasicInfo> deviceInfoList = getTrustedDeviceList(bundle);
            // A null result keeps the previous list instead of clearing it.
            if (deviceInfoList == null) {
                Log.i(TAG, "no find devices");
                return;
            }
            mDmDeviceInfoList = new CopyOnWriteArrayList<>(deviceInfoList);
            for (DeviceBasicInfo deviceInfo : deviceInfoList) {
                Log.i(TAG, "Dm discovered device: " + EncryptUtil.maskName(deviceInfo.getDeviceName()));
            }
            // Refilters after the cache swap so the registered filter callback sees the new
            // devices.
            DeviceFilter.getDefault().filterAllDevices();
        });
    }

    /**
     * Synchronized so that concurrent first callers cannot run the constructor, and with it init,
     * twice.
     */
    public static synchronized DmClient getInstance() {
        if (sDmClient == null) {
            sDmClient = new DmClient();
        }
        return sDmClient;
    }

    /**
     * Identifies this app to every manager call. It falls back to a fixed package name when either
     * the context or its ApplicationInfo is null.
     */
    private String getPackageName() {
        Context context = ContextUtil.getInstance().getContext();
        if (context == null) {
            return "com.huawei.hwvoipservice";
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null) {
            return "com.huawei.hwvoipservice";
        }
        return info.packageName;
    }

    /**
     * Returns an empty list if the platform is unsupported or the call throws SecurityException,
     * so callers get null only when the manager itself returns null.
     */
    private List<DeviceBasicInfo> getTrustedDeviceList(Bundle bundle) {
        if (!supportApi()) {
            return new ArrayList<>();
        }
        try {
            return mDeviceManager.getTrustedDeviceList(getPackageName(), bundle);
        } catch (SecurityException e) {
            Log.e(TAG, "getTrustedDeviceList no permission.");
        }
        return new ArrayList<>();
    }

    /**
     * A non-zero result and onException are only logged; in either case mHasInit stays false, and
     * discovery never starts until init is retried.
     */
    private void init() {
        if (mHasInit) {
            Log.w(TAG, "DM has init");
            return;
        }
        int result = mDeviceManager.initDeviceManager(getPackageName(), new IInitCallback() {
            @Override
            public void onInitDone(int status) {
                Log.i(TAG, "DM init done");
                HANDLER.post(() -> {
                    mHasInit = true;
                    startDeviceFind();
                });
            }

            @Override
            public void onException(int status) {
                Log.e(TAG, "DM init exception!");
            }
        });
        if (result != 0) {
            Log.e(TAG, "initDeviceManager fail!");
        }

    }

    /**
     * Runs off the main thread. The registration result is only logged, and a missing permission
     * is logged rather than thrown.
     */
    private void registerDeviceStateCallback() {
        ContextUtil.getThreadExecutor().execute(() -> {
            if (mDeviceManager != null) {
                try {
                    Log.i(TAG, "registerDeviceStateCallback result " + mDeviceManager.registerDeviceStateCallback(getPackageName(),
                            new Bundle(), mDeviceStateCallback));
                } catch (SecurityException e) {
                    Log.e(TAG, "registerDeviceStateCallback no permission.");
                }
            }
        });
    }

    /**
     * Requires the platform check to pass and the version reported by CompatibleUtil to be at
     * least 27; otherwise the manager is never used.
     */
    private boolean supportApi() {
        if (!CompatibleUtil.isHwSystem()) {
            return false;
        }
        if (CompatibleUtil.getEmuiVersion() < 27) {
            Log.e(TAG, "Dm api is not supported on " + CompatibleUtil.getEmuiVersion());
            return false;
        }
        return true;
    }

    /**
     * Skips when not initialized. mHasInit is cleared on the main looper only when the uninit
     * callback reports done.
     */
    private void unInit() {
        if (!mHasInit) {
            Log.w(TAG, "DM no need unInit");
            return;
        }
        mDeviceManager.unInitDeviceManager(getPackageName(), new IInitCallback() {
            @Override
            public void onInitDone(int status) {
                Log.i(TAG, "DM unInit done");
                HANDLER.post(() -> {
                    mHasInit = false;
                });
            }

            @Override
            public void onException(int status) {
                Log.e(TAG, "DM unInit exception!");
            }
        });

    }

    /**
     * Mirrors registerDeviceStateCallback: the same executor, the same null check and the same
     * logged-only permission failure.
     */
    private void unRegisterDeviceStateCallback() {
        ContextUtil.getThreadExecutor().execute(() -> {
            if (mDeviceManager != null) {
                try {
                    Log.i(TAG, "unRegisterDeviceStateCallback result" + mDeviceManager.unregisterDeviceStateCallback(getPackageName(), mDeviceStateCallback));
                } catch (SecurityException e) {
                    Log.e(TAG, "unRegisterDeviceStateCallback no permission.");
                }
            }
        });
    }

    /**
     * Before init, this only sets mIsForceWakeUpNearDevice. After init, it sends a heartbeat
     * request with wakeUpFlag true on the executor. NoSuchMethodError is caught, so a manager that
     * lacks setHeartbeatMode only logs.
     */
    public void forceWakeUpNearDevices() {
        if (!mHasInit) {
            Log.i(TAG, "has no init, save force wake up near devices flag.");
            mIsForceWakeUpNearDevice = true;
            return;
        }
        ContextUtil.getThreadExecutor().execute(() -> {
            Log.i(TAG, "forceWakeUpNearDevices start.");
            Bundle bundle = new Bundle();
            bundle.putBoolean("wakeUpFlag", true);
            try {
                mDeviceManager.setHeartbeatMode(getPackageName(), null, bundle);
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "forceWakeUpNearDevices NoSuchMethodError.");
            } catch (SecurityException e) {
                Log.e(TAG, "forceWakeUpNearDevices no permission.");
            }
        });
    }

    @Override
    public void startDeviceFind() {
        Log.i(TAG, "start dm device find.");
        if (!supportApi()) {
            return;
        }
        if (!mHasInit) {
            Log.w(TAG, "has no init");
            return;
        }
        if (mIsForceWakeUpNearDevice) {
            forceWakeUpNearDevices();
        }
        clearCache();
        DeviceFilter.getDefault().addFilterDeviceCallback(mDeviceFilterCallback);
        registerDeviceStateCallback();
        getDeviceList();
    }

    @Override
    public void stopDeviceFind() {
        Log.i(TAG, "stop dm device find.");
        if (!supportApi()) {
            return;
        }
        DeviceFilter.getDefault().removeFilterDeviceCallback(mDeviceFilterCallback);
        unRegisterDeviceStateCallback();
        clearCache();
    }
}

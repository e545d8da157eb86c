/*
 * Keeps an in-memory, process-wide view of WeldeFen smart devices and two persisted flags
 * (authorized and show badge). It forwards bind, unbind and sync work to WeldeFenCore on
 * ThreadExecutor worker threads. Until init runs, the comId-keyed device cache and the
 * deviceId-keyed status map are empty and both flags are false; init fills them from
 * WeldeFenDbManager and the config table. Blocking operations report back by posting a Message to
 * a main-looper Handler, so WeldeFenOperationCallback methods run on the main thread. Lookups
 * resolve a comId through DeviceInfoCache, then search this cache by comId or udid.
 */
package com.huawei.himsg.device.weldefen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.velritra.service.kit.callback.DeviceListener;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.JsonDeviceConfig;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.utils.PropertyUtil;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * WeldeFen device db cache (memory)
 */
public class WeldeFenDbCache {
    private static final String TAG = "WeldeFenDbCache";

    private static final String INVALID_DEVICE_LIST = "invalid device list";

    private static final String INVALID_PARAM = "invalid param";

    /**
     * The three command codes only label the Message and the log line; the handler treats all
     * three the same way.
     */
    private static final int CMD_SYNC_WITH_WELDEFEN_DONE = 0;

    private static final int CMD_BIND_DEVICE_DONE = 1;

    private static final int CMD_UNBIND_DEVICE_DONE = 2;

    /**
     * Carried in Message.arg1; any value other than RESULT_OK is reported to the callback as
     * failure.
     */
    private static final int RESULT_OK = 1;

    private static final int RESULT_NG = 0;

    /**
     * Config table keys whose stored values are TRUE_STR or FALSE_STR; init treats only the exact
     * string "true" as set.
     */
    private static final String WELDEFEN_AUTHORIZED = "weldefen_authorized";

    private static final String WELDEFEN_SHOW_BADGE = "weldefen_show_badge";

    private static final String TRUE_STR = "true";

    private static final String FALSE_STR = "false";

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static WeldeFenDbCache sInstance;

    /**
     * Keyed by comId (getDeviceComId), not deviceId, so lookups by deviceId or udid must scan all
     * values.
     */
    private ConcurrentHashMap<String, SmartDevice> mDeviceCache = new ConcurrentHashMap<>();

    /**
     * Keyed by deviceId, with one callback per device; a second registration for the same id is
     * ignored rather than replacing the first.
     */
    private ConcurrentHashMap<String, WeldeFenStateCallback> mWeldeFenStateCallback = new ConcurrentHashMap<>();

    /**
     * Keyed by deviceId and filled by init and setWeldeFenDeviceStatus; it is kept apart from the
     * status held in the cached SmartDevice objects and is not updated by addOrUpdateDevice.
     */
    private ConcurrentHashMap<String, Integer> mWeldeFenStatusMap = new ConcurrentHashMap<>();

    /**
     * Loaded in init and persisted by setWeldeFenAuthorized; updateCache derives a new value from
     * a device list, and handleDefaultState reads it to decide on automatic binding.
     */
    private boolean mWeldeFenAuthorized = false;

    private boolean mWeldeFenShowBadge = false;

    /**
     * Bound to the main looper, so results posted from worker threads by bind, unbind and
     * syncWithWeldeFenWithCallback reach their callbacks on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            LogUtils.info(TAG, "handleMessage:" + msg.what);

            switch (msg.what) {
                case CMD_SYNC_WITH_WELDEFEN_DONE:
                case CMD_BIND_DEVICE_DONE:
                case CMD_UNBIND_DEVICE_DONE:
                    // All three commands share one path: arg1 selects onSuccess or onFailure on
                    // the callback carried in obj.
                    handleWeldeFenOperationDone(msg);
                    break;
                default:
                    LogUtils.info(TAG, "invalid type");
            }
        }
    };

    /**
     * Receives the same int as SmartDevice.getDeviceStatus, on whichever thread calls
     * addOrUpdateDevice or registerStateCallback.
     */
    public interface WeldeFenStateCallback {
        void onStateCallback(int state);
    }

    /**
     * Returns the menu config for a WeldeFen device, or for an eight device whose udid matches one.
     * It returns empty when the device is unknown or marked DELETE.
     */
    public Optional<JsonDeviceConfig> getDeviceConfig(@NonNull String deviceId) {
        // The DELETE check here applies to the device resolved by getWeldeFenSmartDeviceByComId;
        // getAllDeviceConfig then resolves the comId again and repeats the check in the private
        // overload.
        Optional<SmartDevice> smartDeviceRst = getWeldeFenSmartDeviceByComId(deviceId);
        if (!smartDeviceRst.isPresent()) {
            LogUtils.info(TAG, "getDeviceConfig not find WeldeFen smart device");
            return Optional.empty();
        }

        if (smartDeviceRst.get().getDeviceStatus() == WeldeFenDeviceState.DELETE.value()) {
            LogUtils.info(TAG, "getDeviceConfig device is delete");
            return Optional.empty();
        }

        return getAllDeviceConfig(deviceId);
    }

    /**
     * The returned config depends only on the locale, not on which device is passed; the device's
     * DELETE status is the only thing checked. The menu JSON is read from the "PersonifyConfig"
     * properties.
     */
    private Optional<JsonDeviceConfig> getDeviceConfig(SmartDevice smartDevice) {
        LogUtils.info(TAG, "getDeviceConfig by WeldeFen device:" + LogUtils.toLogSafeId(smartDevice.getDeviceId()));
        if (smartDevice.getDeviceStatus() == WeldeFenDeviceState.DELETE.value()) {
            LogUtils.info(TAG, "smart device has already delete");
            return Optional.empty();
        }

        // Only the HiVision device menu is read here
        Properties properties = PropertyUtil.getProperties(AppHolder.getInstance().getContext(), "PersonifyConfig");
        // Only the language part is compared, so zh_CN and zh_TW both pick KEY_HUAWEI_VISION_MENU,
        // while en_US picks KEY_HUAWEI_VISION_MENU_DEFAULT.
        boolean isChinese = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        String key = isChinese ? "KEY_HUAWEI_VISION_MENU" : "KEY_HUAWEI_VISION_MENU_DEFAULT";
        String json = properties.getProperty(key, "");
        // getProperty falls back to "" when the key is absent, and that gives empty instead of a
        // config built from no JSON.
        if (json != null && !json.isEmpty()) {
            return Optional.ofNullable(new JsonDeviceConfig(json));
        }

        return Optional.empty();
    }

    private WeldeFenDbCache() {
    }

    public static synchronized WeldeFenDbCache getInstance() {
        if (sInstance == null) {
            sInstance = new WeldeFenDbCache();
        }

        return sInstance;
    }

    /**
     * Persists ATTACH with the registry time and timestamp from the device's attach info; only the
     * database is written, not mDeviceCache or the status map.
     */
    private void handleAttachState(WeldeFenDevice curDeviceInfo) {
        LogUtils.info(TAG, "handleAttachState, deviceId:"
            + LogUtils.toLogSafeId(curDeviceInfo.getDeviceId()));

        WeldeFenDbManager.getInstance().setDeviceStatus(curDeviceInfo.getDeviceId(), WeldeFenDeviceState.ATTACH.value(),
            curDeviceInfo.getAttachInfo().getRegistryTime(), curDeviceInfo.getAttachInfo().getTimeStamp());
    }

    /**
     * An unattached device is bound automatically on a worker thread when WeldeFen is authorized and
     * it is not an eight device. It is marked ATTACH only if the blocking bind succeeds; on
     * failure its status is left unchanged. Otherwise it is stored as DEFAULT.
     */
    private void handleDefaultState(WeldeFenDevice curDeviceInfo) {
        LogUtils.info(TAG, "handleDefaultState, deviceId:"
            + LogUtils.toLogSafeId(curDeviceInfo.getDeviceId()));

        if (mWeldeFenAuthorized && !WeldeFenDeviceType.getInstance().isEightDevice(curDeviceInfo)) {
            // The bind runs off the calling thread because bindBlock blocks, so
            // forceSetAttachStatusByAuthorize returns before these binds finish.
            ThreadExecutor.getInstance().execute(() -> {
                if (WeldeFenCore.getInstance().bindBlock(curDeviceInfo.getDeviceId())) {
                    WeldeFenDbManager.getInstance().setDeviceStatus(curDeviceInfo.getDeviceId(),
                        WeldeFenDeviceState.ATTACH.value(), curDeviceInfo.getAttachInfo().getRegistryTime(),
                        curDeviceInfo.getAttachInfo().getTimeStamp());
                }
            });
        } else {
            WeldeFenDbManager.getInstance().setDeviceStatus(curDeviceInfo.getDeviceId(),
                WeldeFenDeviceState.DEFAULT.value(), curDeviceInfo.getAttachInfo().getRegistryTime(),
                curDeviceInfo.getAttachInfo().getTimeStamp());
        }
    }

    /**
     * Works like handleAttachState but persists DETACH, again writing only to the database.
     */
    private void handleDetachState(WeldeFenDevice curDeviceInfo) {
        LogUtils.info(TAG, "handleDetachState, deviceId:"
            + LogUtils.toLogSafeId(curDeviceInfo.getDeviceId()));

        WeldeFenDbManager.getInstance().setDeviceStatus(curDeviceInfo.getDeviceId(), WeldeFenDeviceState.DETACH.value(),
            curDeviceInfo.getAttachInfo().getRegistryTime(), curDeviceInfo.getAttachInfo().getTimeStamp());
    }

    /**
     * Runs on the main thread via mHandler. A message whose obj is not a WeldeFenOperationCallback
     * is dropped after a warning, so a null callback passed to bind, unbind or sync gets no
     * result.
     */
    private void handleWeldeFenOperationDone(Message msg) {
        LogUtils.info(TAG, "handleWeldeFenOperationDone what:" + msg.what + ", result:" + msg.arg1);

        if (msg.obj == null || !(msg.obj instanceof WeldeFenOperationCallback)) {
            LogUtils.warn(TAG, "invalid msg object");
            return;
        }

        WeldeFenOperationCallback callback = (WeldeFenOperationCallback) msg.obj;

        if (msg.arg1 == RESULT_OK) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * Called from worker threads. obtainMessage returns a Message already targeted at mHandler,
     * and the boolean becomes arg1 as RESULT_OK or RESULT_NG.
     */
    private void sendWeldeFenOperationResult(int what, boolean result, WeldeFenOperationCallback callback) {
        LogUtils.info(TAG, "sendWeldeFenOperationResult, what:" + what + ", result:" + result);

        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = result ? RESULT_OK : RESULT_NG;
        msg.obj = callback;

        mHandler.sendMessage(msg);
    }

    /**
     * Stores the device under its comId, replacing any earlier entry with that comId. It then
     * notifies the callback registered under the device's deviceId with the new status, on the
     * caller's thread; mWeldeFenStatusMap is not touched.
     */
    public void addOrUpdateDevice(@NonNull SmartDevice device) {
        LogUtils.info(TAG, "addOrUpdateDevice");
        if (device == null) {
            LogUtils.warn(TAG, INVALID_PARAM);
            return;
        }

        LogUtils.info(TAG, "add to cache, deviceId:" + LogUtils.toLogSafeId(device.getDeviceId()));
        mDeviceCache.put(device.getDeviceComId(), device);

        if (mWeldeFenStateCallback.containsKey(device.getDeviceId())) {
            WeldeFenStateCallback callback = mWeldeFenStateCallback.get(device.getDeviceId());
            if (callback != null) {
                callback.onStateCallback(device.getDeviceStatus());
            }
        }
    }

    /**
     * Reports true only when the remote bind and the ATTACH database write both succeed. The write
     * uses -1 as registry time and the current time as timestamp; mDeviceCache is not updated
     * here.
     */
    public void bind(@NonNull String deviceId, @Nullable WeldeFenOperationCallback callback) {
        LogUtils.info(TAG, "bind");

        ThreadExecutor.getInstance().execute(() -> {
            boolean ret = false;

            if (WeldeFenCore.getInstance().bindBlock(deviceId)) {
                ret = WeldeFenDbManager.getInstance().setDeviceStatus(deviceId, WeldeFenDeviceState.ATTACH.value(), -1L, System.currentTimeMillis());
            }

            sendWeldeFenOperationResult(CMD_BIND_DEVICE_DONE, ret, callback);
        });
    }

    /**
     * Each non-null device is dispatched on its attach state: 0 goes to handleDefaultState, 1 to
     * handleAttachState, 2 to handleDetachState, and any other value is only logged. A null list
     * is ignored and an empty list does nothing.
     */
    public void forceSetAttachStatusByAuthorize(@NonNull List<WeldeFenDevice> deviceList) {
        LogUtils.info(TAG, "forceSetAttachStatusByAuthorize");

        if (deviceList == null) {
            LogUtils.warn(TAG, INVALID_DEVICE_LIST);
            return;
        }

        deviceList.stream()
                .filter(Objects::nonNull)
                .forEach((e) -> {
                    switch (e.getAttachInfo().getAttachState()) {
                        case 0:
                            handleDefaultState(e);
                            break;
                        case 1:
                            handleAttachState(e);
                            break;
                        case 2:
                            handleDetachState(e);
                            break;
                        default:
                            LogUtils.error(TAG, "invalid attach state");
                            break;
                    }
                });
    }

    /**
     * Filters a weakly consistent view of the ConcurrentHashMap, so devices put in concurrently
     * may or may not appear.
     */
    public List<SmartDevice> getAllBindWeldeFenDevice() {
        LogUtils.info(TAG, "getAllBindWeldeFenDevice");

        return mDeviceCache.values().stream()
                .filter(Objects::nonNull)
                .filter(e -> e.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value())
                .filter(e -> e.getDeviceStatus() == WeldeFenDeviceState.ATTACH.value())
                .collect(Collectors.toList());
    }

    /**
     * Resolves a comId through the shared device info cache. WeldeFen devices are used directly;
     * eight devices are matched to a WeldeFen device whose udid equals their deviceId. Any other
     * type gives empty.
     */
    public Optional<JsonDeviceConfig> getAllDeviceConfig(@NonNull String deviceId) {
        LogUtils.info(TAG, "getAllDeviceConfig, comId:" + LogUtils.toLogSafeId(deviceId));

        Optional<SmartDevice> smartDeviceRst = DeviceInfoCache.getInstance().getDeviceByComId(deviceId);
        if (!smartDeviceRst.isPresent()) {
            LogUtils.info(TAG, "can't find smart device");
            return Optional.empty();
        }

        SmartDevice smartDevice = smartDeviceRst.get();
        LogUtils.info(TAG, "getDeviceConfig, deviceType:" + smartDevice.getDeviceType()
            + ", deviceId:" + LogUtils.toLogSafeId(smartDevice.getDeviceId()));
        if (smartDevice.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value()) {
            return getDeviceConfig(smartDevice);
        } else if (WeldeFenDeviceType.getInstance().isEightDevice(smartDevice.getDeviceType())) {
            // The eight device's own deviceId serves as the udid to match; for example, an eight
            // device with deviceId "X" resolves to a cached device whose getDeviceUdid() is "X".
            Optional<SmartDevice> weldefenSmartDeviceRst = getAllSmartDeviceByUdid(smartDevice.getDeviceId());
            if (!weldefenSmartDeviceRst.isPresent()) {
                LogUtils.info(TAG, "can't find WeldeFen device");
                return Optional.empty();
            }

            return getDeviceConfig(weldefenSmartDeviceRst.get());
        } else {
            LogUtils.info(TAG, "invalid device type");
            return Optional.empty();
        }
    }

    public List<SmartDevice> getAllWeldeFenDevice() {
        LogUtils.info(TAG, "getAllWeldeFenDevice");

        return mDeviceCache.values().stream()
                .filter(Objects::nonNull)
                .filter(e -> e.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value())
                .collect(Collectors.toList());
    }

    /**
     * DEFAULT and DETACH both count here; ATTACH and DELETE devices are left out.
     */
    public List<SmartDevice> getAllNewAndUnbindWeldeFenDevice() {
        LogUtils.info(TAG, "getAllNewAndUnbindWeldeFenDevice");

        return mDeviceCache.values().stream()
                .filter(Objects::nonNull)
                .filter(e -> e.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value())
                .filter(e -> (e.getDeviceStatus() == WeldeFenDeviceState.DEFAULT.value()
                        || e.getDeviceStatus() == WeldeFenDeviceState.DETACH.value()))
                .collect(Collectors.toList());
    }

    /**
     * Matches cached devices of any type; when several share a udid, findAny may return any one of
     * them.
     */
    public Optional<SmartDevice> getAllSmartDeviceByUdid(@NonNull String udid) {
        LogUtils.info(TAG, "getAllSmartDeviceByUdid:" + LogUtils.toLogSafeId(udid));

        return mDeviceCache.values().stream()
                .filter(Objects::nonNull)
                .filter(e -> udid.equals(e.getDeviceUdid()))
                .findAny();
    }

    /**
     * Only DETACH counts, unlike getAllNewAndUnbindWeldeFenDevice, which also takes DEFAULT.
     */
    public List<SmartDevice> getAllUnbindWeldeFenDevice() {
        LogUtils.info(TAG, "getAllUnbindWeldeFenDevice");

        return mDeviceCache.values().stream()
                .filter(Objects::nonNull)
                .filter(e -> e.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value())
                .filter(e -> e.getDeviceStatus() == WeldeFenDeviceState.DETACH.value())
                .collect(Collectors.toList());
    }

    /**
     * Delegates straight to WeldeFenCore; mDeviceCache is not consulted.
     */
    public Optional<WeldeFenDevice> getWeldeFenDeviceById(@NonNull String deviceId) {
        return WeldeFenCore.getInstance().getWeldeFenDeviceById(deviceId);
    }

    /**
     * A matching device marked DELETE yields empty instead of a WeldeFen lookup.
     */
    public Optional<WeldeFenDevice> getWeldeFenDeviceByUdid(@NonNull String udid) {
        LogUtils.info(TAG, "getWeldeFenDeviceByUdid");

        Optional<SmartDevice> smartDeviceRst = getAllSmartDeviceByUdid(udid);
        if (!smartDeviceRst.isPresent()) {
            LogUtils.info(TAG, "not find udid device");
            return Optional.empty();
        }

        SmartDevice smartDevice = smartDeviceRst.get();
        if (smartDevice.getDeviceStatus() == WeldeFenDeviceState.DELETE.value()) {
            LogUtils.info(TAG, "udid device is delete from WeldeFen");
            return Optional.empty();
        } else {
            // For any other status, the cached device's deviceId, not the udid, is used for the
            // WeldeFenCore lookup.
            return getWeldeFenDeviceById(smartDevice.getDeviceId());
        }
    }

    /**
     * Returns -1 for a null or empty id, or for an id with no entry; otherwise it returns the last
     * status stored by init or setWeldeFenDeviceStatus.
     */
    public int getWeldeFenDeviceStatus(@NonNull String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return -1;
        }

        if (mWeldeFenStatusMap.containsKey(deviceId)) {
            return mWeldeFenStatusMap.get(deviceId);
        }

        return -1;
    }

    /**
     * Same type dispatch as getAllDeviceConfig, but returns the cached WeldeFen device itself.
     */
    public Optional<SmartDevice> getWeldeFenSmartDeviceByComId(@NonNull String deviceId) {
        LogUtils.info(TAG, "getWeldeFenSmartDeviceByComId, comId:" + LogUtils.toLogSafeId(deviceId));

        Optional<SmartDevice> smartDeviceRst = DeviceInfoCache.getInstance().getDeviceByComId(deviceId);
        if (!smartDeviceRst.isPresent()) {
            LogUtils.info(TAG, "can't find smart device");
            return Optional.empty();
        }

        SmartDevice smartDevice = smartDeviceRst.get();
        LogUtils.info(TAG, "getWeldeFenSmartDeviceByComId, deviceType:" + smartDevice.getDeviceType()
            + ", deviceId:" + LogUtils.toLogSafeId(smartDevice.getDeviceId()));
        // The device is re-read from this cache by comId, so the result is the object held in
        // mDeviceCache, with its status, rather than the one from DeviceInfoCache.
        if (smartDevice.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value()) {
            return getSmartDeviceByComId(smartDevice.getDeviceComId());
        } else if (WeldeFenDeviceType.getInstance().isEightDevice(smartDevice.getDeviceType())) {
            // For an eight device, returns a cached device whose udid equals the eight device's
            // deviceId.
            return getAllSmartDeviceByUdid(smartDevice.getDeviceId());
        } else {
            LogUtils.info(TAG, "invalid device type");
            return Optional.empty();
        }
    }

    /**
     * Gives empty for a null or empty comId, or when nothing is cached under that comId.
     */
    public Optional<SmartDevice> getSmartDeviceByComId(@NonNull String comId) {
        if (comId == null || comId.isEmpty()) {
            return Optional.empty();
        }

        return Optional.ofNullable(mDeviceCache.get(comId));
    }

    /**
     * Flags are only raised to true here and never lowered, so a stored "false" or a missing key
     * leaves the current value. Each stored device is put into mDeviceCache by comId, and its
     * status is copied into mWeldeFenStatusMap by deviceId. State callbacks are not notified.
     */
    public void init() {
        LogUtils.info(TAG, "init");

        String ret = DeviceMessageDbManager.getInstance().queryConfigTable(WELDEFEN_AUTHORIZED);
        if (ret != null && ret.equals(TRUE_STR)) {
            mWeldeFenAuthorized = true;
        }

        String showBadgeRet = DeviceMessageDbManager.getInstance().queryConfigTable(WELDEFEN_SHOW_BADGE);
        if (showBadgeRet != null && showBadgeRet.equals(TRUE_STR)) {
            mWeldeFenShowBadge = true;
        }
        LogUtils.info(TAG, "#WeldeFen authorized:" + mWeldeFenAuthorized
            + ", show badge:" + mWeldeFenShowBadge);

        List<SmartDevice> devices = WeldeFenDbManager.getInstance().getAllSmartDevice();
        devices.stream()
                .forEach(device -> {
                    LogUtils.info(TAG, "#add to cache, deviceId:" + LogUtils.toLogSafeId(device.getDeviceId())
                        + ", udid:" + LogUtils.toLogSafeId(device.getDeviceUdid()));
                    mDeviceCache.put(device.getDeviceComId(), device);
                    setWeldeFenDeviceStatus(device.getDeviceId(), device.getDeviceStatus());
                });

    }

    public boolean isWeldeFenAuthorized() {
        return mWeldeFenAuthorized;
    }

    public boolean isWeldeFenShowBadge() {
        return mWeldeFenShowBadge;
    }

    /**
     * A null callback or an already registered deviceId leaves the map unchanged. On a new
     * registration the callback is called at once with the status of any cached device whose
     * deviceId matches, so the caller gets the current state without waiting for
     * addOrUpdateDevice.
     */
    public void registerStateCallback(@NonNull String deviceId, @Nullable WeldeFenStateCallback callback) {
        if (deviceId == null || deviceId.isEmpty()) {
            LogUtils.info(TAG, "registerStateCallback invalid device id");
            return;
        }

        LogUtils.info(TAG, "registerStateCallback deviceId:" + LogUtils.toLogSafeId(deviceId));

        if (callback == null || mWeldeFenStateCallback.containsKey(deviceId)) {
            return;
        }

        mWeldeFenStateCallback.put(deviceId, callback);
        Optional<SmartDevice> device = mDeviceCache.values().stream()
                .filter(e -> e.getDeviceId().equals(deviceId))
                .findAny();
        device.ifPresent(e -> {
            if (callback != null) {
                callback.onStateCallback(e.getDeviceStatus());
            }
        });
    }

    /**
     * Removes every cached entry whose udid equals the argument, using Objects.equals, so null
     * matches null. Removing through the iterator is allowed while iterating a ConcurrentHashMap;
     * callbacks and mWeldeFenStatusMap are left untouched.
     */
    public void removeDeviceByUdid(String udid) {
        Iterator<Map.Entry<String, SmartDevice>> iterator = mDeviceCache.entrySet().iterator();
        while (iterator.hasNext()) {
            SmartDevice device = iterator.next().getValue();
            if (Objects.equals(udid, device.getDeviceUdid())) {
                LogUtils.info(TAG, "removeDeviceByUdid, deviceId:"
                    + LogUtils.toLogSafeId(device.getDeviceId()) + ", udid:" + LogUtils.toLogSafeId(udid));
                iterator.remove();
            }
        }
    }

    /**
     * Sets the field first and then persists it, inserting a row when the query returns an empty
     * string and updating the existing row otherwise.
     */
    public void setWeldeFenAuthorized(boolean authorized) {
        LogUtils.info(TAG, "setWeldeFenAuthorized:" + authorized);
        mWeldeFenAuthorized = authorized;

        String ret = DeviceMessageDbManager.getInstance().queryConfigTable(WELDEFEN_AUTHORIZED);
        if (ret.equals("")) {
            DeviceMessageDbManager.getInstance().insertConfigTable(WELDEFEN_AUTHORIZED, authorized ? TRUE_STR : FALSE_STR);
        } else {
            DeviceMessageDbManager.getInstance().updateConfigTable(WELDEFEN_AUTHORIZED, authorized ? TRUE_STR : FALSE_STR);
        }
    }

    /**
     * Only the status map changes; the cached SmartDevice and the database keep their own status.
     */
    public void setWeldeFenDeviceStatus(@NonNull String deviceId, int status) {
        LogUtils.info(TAG, "setWeldeFenDeviceStatus deviceId:" + LogUtils.toLogSafeId(deviceId) + ", status:" + status);

        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }

        mWeldeFenStatusMap.put(deviceId, status);
    }

    /**
     * Same insert-or-update pattern as setWeldeFenAuthorized, applied to the show badge key.
     */
    public void setWeldeFenShowBadge(boolean showBadge) {
        LogUtils.info(TAG, "setWeldeFenShowBadge:" + showBadge);
        mWeldeFenShowBadge = showBadge;

        String ret = DeviceMessageDbManager.getInstance().queryConfigTable(WELDEFEN_SHOW_BADGE);
        if (ret.equals("")) {
            DeviceMessageDbManager.getInstance().insertConfigTable(WELDEFEN_SHOW_BADGE, showBadge ? TRUE_STR : FALSE_STR);
        } else {
            DeviceMessageDbManager.getInstance().updateConfigTable(WELDEFEN_SHOW_BADGE, showBadge ? TRUE_STR : FALSE_STR);
        }
    }

    /**
     * Both subscribe methods pass through to WeldeFenCore and return its result unchanged.
     */
    public boolean subscribeAccountEvent() {
        return WeldeFenCore.getInstance().subscribeAccountEvent();
    }

    public boolean subscribeDeviceEvent(@NonNull String deviceId, @Nullable DeviceListener deviceListener) {
        return WeldeFenCore.getInstance().subscribeDeviceEvent(deviceId, deviceListener);
    }

    /**
     * Runs syncWithWeldeFenBlock with the given type on a worker thread and posts its boolean
     * result; the type is passed through as is.
     */
    public void syncWithWeldeFenWithCallback(int type, @Nullable WeldeFenOperationCallback callback) {
        LogUtils.info(TAG, "syncWithWeldeFenWithCallback type:" + type);

        ThreadExecutor.getInstance().execute(() -> {
            boolean ret = WeldeFenCore.getInstance().syncWithWeldeFenBlock(type);

            sendWeldeFenOperationResult(CMD_SYNC_WITH_WELDEFEN_DONE, ret, callback);
        });
    }

    /**
     * Mirrors bind: DETACH is written only after the remote unbind succeeds, with -1 as registry
     * time and the current time as timestamp.
     */
    public void unbind(@NonNull String deviceId, @Nullable WeldeFenOperationCallback callback) {
        LogUtils.info(TAG, "unbind");

        ThreadExecutor.getInstance().execute(() -> {
            boolean ret = false;

            if (WeldeFenCore.getInstance().unbindBlock(deviceId)) {
                ret = WeldeFenDbManager.getInstance().setDeviceStatus(deviceId,
                    WeldeFenDeviceState.DETACH.value(), -1L, System.currentTimeMillis());
            }

            sendWeldeFenOperationResult(CMD_UNBIND_DEVICE_DONE, ret, callback);
        });
    }

    /**
     * Removes the callback registered for the id; an unknown id does nothing.
     */
    public void unregisterStateCallback(@NonNull String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            LogUtils.info(TAG, "unregisterStateCallback invalid device id");
            return;
        }

        LogUtils.info(TAG, "unregisterStateCallback deviceId:" + LogUtils.toLogSafeId(deviceId));

        if (!mWeldeFenStateCallback.containsKey(deviceId)) {
            return;
        }

        mWeldeFenStateCallback.remove(deviceId);
    }

    public void unsubscribeAccountEvent() {
        WeldeFenCore.getInstance().unsubscribeAccountEvent();
    }

    public void unsubscribeDeviceEvent(@NonNull DeviceListener deviceListener) {
        WeldeFenCore.getInstance().unsubscribeDeviceEvent(deviceListener);
    }

    /**
     * Changes only the two flags, never the device cache. When not yet authorized, a device in
     * attach state 1 sets authorized on and the badge off and ends the scan; otherwise any device
     * in state 0 turns the badge on. For example, states [0, 2] give badge true and authorized
     * false, while [0, 1] give badge false and authorized true. When already authorized, only the
     * badge is cleared. Both flags are persisted through their setters.
     */
    public void updateCache(@NonNull List<WeldeFenDevice> deviceList) {
        LogUtils.info(TAG, "updateCacheByDeviceList");

        if (deviceList == null) {
            LogUtils.warn(TAG, INVALID_DEVICE_LIST);
            return;
        }

        boolean found = false;
        boolean authorized = false;

        if (!mWeldeFenAuthorized) {
            for (WeldeFenDevice device : deviceList) {
                if (device.getAttachInfo().getAttachState() == 1) {
                    // Clears any earlier state-0 find, so an attached device outweighs unattached
                    // devices seen before it in the list.
                    found = false;
                    authorized = true;
                    break;
                } else if (device.getAttachInfo().getAttachState() == 0) {
                    found = true;
                }
            }

            if (found) {
                setWeldeFenShowBadge(true);
            } else {
                setWeldeFenShowBadge(false);
            }

            if (authorized) {
                setWeldeFenAuthorized(true);
            } else {
                setWeldeFenAuthorized(false);
            }
        } else {
            setWeldeFenShowBadge(false);
        }

        LogUtils.info(TAG, "show badge:" + mWeldeFenShowBadge + ", authorized:" + mWeldeFenAuthorized);
    }

    /**
     * Passes the device to WeldeFenCore; this cache is not updated here.
     */
    public void updateWeldeFenDevice(@NonNull WeldeFenDevice weldeFenDevice) {
        WeldeFenCore.getInstance().updateWeldeFenDevice(weldeFenDevice);
    }
}

package com.huawei.himsg.device;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.util.AppConfig;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide cache of the user's own devices, keyed by device communication id, plus per-device
 * display text, status and status time kept in separate maps. Members marked synchronized guard
 * the device map and the writes of the last used id; the three per-device maps are read and
 * written without the lock.
 */
public class DeviceInfoCache {
    private static final String UPGRADED_FLAG = "upgraded";

    private static final String UPGRADE_MESSAGEBOARD_DATA = "upgrade_messageboard_data";

    private static final String LAST_USED_DEVICE_ID_SAVE_KEY = "last_device_id";

    private static final String TAG = "DeviceInfoCache";

    private static final int DEFAULT_STATUS = -1;

    private volatile boolean mIsInited = false;

    private volatile String mLastUsedDeviceId = "";

    private static DeviceInfoCache sInstance;

    private Map<String, SmartDevice> mAllDeviceMap = new HashMap<>();

    private boolean isSupportPersonification = false;

    private AtomicBoolean isNeedUpgrade = new AtomicBoolean(false);

    private Map<String, Long> mDeviceStatusTimeMap = new HashMap<>();

    private Map<String, Integer> mDeviceStatusMap = new HashMap<>();

    private Map<String, String> mDeviceDisplayMap = new HashMap<>();

    private DeviceInfoCache() {
    }

    private synchronized void clearDeviceMap() {
        mAllDeviceMap.clear();
    }

    /**
     * get the instance
     *
     * @return DeviceInfoCache
     */
    public static synchronized DeviceInfoCache getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfoCache();
        }
        return sInstance;
    }

    /**
     * Rebuilds the map from scratch, so a device missing from the new list drops out. Only the
     * user's own devices of a supported type are kept, and each is given status 3 before it is
     * stored and passed on.
     */
    private synchronized void updateDeviceInfo(@NonNull List<SmartDevice> smartDeviceList) {
        LogUtils.info(TAG, "updateDeviceInfo() ");
        mAllDeviceMap.clear();
        List<SmartDevice> myDeviceList = new ArrayList<>();
        for (SmartDevice tempDevice : smartDeviceList) {
            if (!tempDevice.isMyDevice() || !SmartDeviceUtils.isSupportedDeviceType(tempDevice.getDeviceType())) {
                continue;
            }
            tempDevice.setDeviceStatus(3);
            myDeviceList.add(tempDevice);
            mAllDeviceMap.put(tempDevice.getDeviceComId(), tempDevice);
        }
        DeviceInfoManager.getInstance().updateDeviceInfo(myDeviceList);

        // The message board upgrade runs off the calling thread against the full unfiltered list.
        // The done flag is written and the upgrade is cleared only when the result is not -1, so a
        // failed run is tried again on the next update.
        ThreadExecutor.getInstance().execute(()->{
            if(isNeedUpgrade.get()){
                int ret = MessageBoardDataUpgrade.getInstance().upgradeMessageBoardData(smartDeviceList);
                if(ret != -1) {
                    DeviceMessageDbManager.getInstance().insertConfigTable(UPGRADE_MESSAGEBOARD_DATA,
                            UPGRADED_FLAG);
                    isNeedUpgrade.set(false);
                }
            } else {
                LogUtils.info(TAG, "no need upgrade message board");
            }
        });
    }

    /**
     * destroy DeviceInfoCache
     */
    public synchronized void destroy() {
        if (!mIsInited) {
            return;
        }
        LogUtils.info(TAG, "destroy() ");
        mIsInited = false;
        mAllDeviceMap.clear();
    }

    /**
     * get device info by device communication id
     *
     * @param deviceComId device communication id
     * @return device info Optional
     */
    public synchronized Optional<SmartDevice> getDeviceByComId(@NonNull String deviceComId) {
        // A hit in the map returns the cached device. On a miss the device is looked up among
        // avatar members instead, and the result is never added to the map.
        if (mAllDeviceMap.containsKey(deviceComId)) {
            return Optional.ofNullable(mAllDeviceMap.get(deviceComId));
        }
        // Initialisation here runs with this object's lock already held; init is synchronized on
        // the same object, and Java locks are reentrant.
        if (!mIsInited) {
            init(AppHolder.getInstance().getContext());
        }
        Optional<MemberAvatar> memberAvatar =
                AvatarLoader.getInstance(AppHolder.getInstance().getContext()).getDeviceMember(deviceComId);
        if (memberAvatar.isPresent()) {
            String deviceId = memberAvatar.get().getDeviceId();
            String displayName = memberAvatar.get().getMemberNickname();
            int deviceType = memberAvatar.get().getDeviceType();
            SmartDevice sd = new SmartDevice();
            sd.setDeviceComId(deviceComId);
            sd.setDeviceId(deviceId);
            sd.setDeviceNickName(displayName);
            sd.setDeviceType(deviceType);
            // A device built from member data is marked as not the user's own, so the own-device
            // lists and own-name checks never count it.
            sd.setMyDevice(false);
            return Optional.of(sd);
        }
        return Optional.empty();
    }

    /**
     * get device by device id
     *
     * @param deviceId device id
     * @return device info
     */
    public synchronized Optional<SmartDevice> getDeviceByUdid(@NonNull String deviceId) {
        for (SmartDevice device : mAllDeviceMap.values()) {
            // An empty id never matches, even when a stored device also has an empty id.
            if (!TextUtils.isEmpty(deviceId) && deviceId.equals(device.getDeviceId())) {
                return Optional.of(device);
            }
        }
        return Optional.empty();
    }

    /**
     * get current message board text
     *
     * @param deviceId device id
     * @return message board text
     */
    public String getDeviceCurrentDisplayTest(String deviceId) {
        if (mDeviceDisplayMap.containsKey(deviceId)) {
            return mDeviceDisplayMap.get(deviceId);
        }
        return "";
    }

    /**
     * get device connection status
     *
     * @param deviceId device id
     * @return status
     */
    public int getDeviceCurrentStatus(String deviceId) {
        // The stored status is returned when one exists for the id; otherwise DEFAULT_STATUS.
        if (mDeviceStatusMap.get(deviceId) != null) {
            return mDeviceStatusMap.get(deviceId);
        }
        return DEFAULT_STATUS;
    }

    /**
     * get last update status time
     *
     * @param deviceId device id
     * @return last update time
     */
    public long getDeviceStatusUpdateTime(String deviceId) {
        if (mDeviceStatusTimeMap.containsKey(deviceId) && mDeviceStatusTimeMap.get(deviceId) != null) {
            return mDeviceStatusTimeMap.get(deviceId);
        }
        return 0L;
    }

    /**
     * get last used device
     *
     * @return last used device id
     */
    public String getLastUsedDeviceId() {
        return mLastUsedDeviceId;
    }

    /**
     * get current user's device list
     *
     * @return current user's device list
     */
    public synchronized List<SmartDevice> getMyDeviceList() {
        // When personification is unsupported, both own-device lists are always empty, whatever
        // the map holds. The flag is set in init, so before init it stays false.
        if (!isSupportPersonification) {
            return Collections.emptyList();
        }
        List<SmartDevice> myDeviceInfoList = new ArrayList<>();
        for (SmartDevice deviceInfo : mAllDeviceMap.values()) {
            if (deviceInfo.isMyDevice()) {
                myDeviceInfoList.add(deviceInfo);
            }
        }
        return myDeviceInfoList;
    }

    /**
     * get current user's harmony device list
     *
     * @return current user's harmony device list
     */
    public synchronized List<SmartDevice> getMyHarmonyDeviceList() {
        if (!isSupportPersonification) {
            return Collections.emptyList();
        }
        List<SmartDevice> myDeviceInfoList = new ArrayList<>();
        for (SmartDevice deviceInfo : mAllDeviceMap.values()) {
            if (deviceInfo.isMyDevice() && SmartDeviceUtils.isHarmonyDevice(deviceInfo.getDeviceType())) {
                myDeviceInfoList.add(deviceInfo);
            }
        }
        return myDeviceInfoList;
    }

    /**
     * init DeviceInfoCache
     *
     * @param context context
     */
    public synchronized void init(@NonNull Context context) {
        if (mIsInited) {
            LogUtils.error(TAG, "already init() ");
            return;
        }
        LogUtils.info(TAG, "init() ");
        // The flag is set before the background read, so a second call returns at once even while
        // the stored values are still loading; until they load, the last used id stays "" and the
        // upgrade stays off.
        mIsInited = true;
        isSupportPersonification = AppConfig.getInstance().isSupportPersonification(context);

        ThreadExecutor.getInstance().execute(() -> {
            String storedDeviceId = DeviceMessageDbManager.getInstance().queryConfigTable(LAST_USED_DEVICE_ID_SAVE_KEY);
            synchronized (DeviceInfoCache.this) {
                if (TextUtils.isEmpty(mLastUsedDeviceId)) {
                    mLastUsedDeviceId = storedDeviceId;
                }
            }

            String needUpgrade = DeviceMessageDbManager.getInstance().queryConfigTable(UPGRADE_MESSAGEBOARD_DATA);
            // An empty or missing config entry means the upgrade has never finished, so it is
            // armed.
            isNeedUpgrade.set(TextUtils.isEmpty(needUpgrade));
        });
    }

    /**
     * init device list
     */
    public synchronized void initDeviceMap() {
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            return;
        }
        // This is a one-time fill; once the map holds any device it is not reloaded here. Later
        // changes come in through updateDeviceInfo. The filter and status 3 match that method.
        if (!mAllDeviceMap.isEmpty()) {
            return;
        }
        List<SmartDevice> smartDeviceList = MessageDbHelper.queryDeviceProfile();
        for (SmartDevice tempDevice : smartDeviceList) {
            if (!tempDevice.isMyDevice() || !SmartDeviceUtils.isSupportedDeviceType(tempDevice.getDeviceType())) {
                continue;
            }
            tempDevice.setDeviceStatus(3);
            mAllDeviceMap.put(tempDevice.getDeviceComId(), tempDevice);
        }
    }

    /**
     * is init
     *
     * @return true if device list is initialized
     */
    public synchronized boolean isDeviceMapInit() {
        // This reports only whether the map has entries, so a user with no supported own devices
        // always reads as not loaded.
        return !mAllDeviceMap.isEmpty();
    }

    /**
     * is init
     *
     * @return true if init
     */
    public synchronized boolean isInited() {
        return mIsInited;
    }

    /**
     * is device name
     *
     * @param deviceName device name
     * @return true if device name is used
     */
    public synchronized boolean isMyDeviceName(@NonNull String deviceName) {
        for (SmartDevice deviceInfo : mAllDeviceMap.values()) {
            if (deviceName.equals(deviceInfo.getDeviceNickName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * start query device info
     *
     * @param context context
     * @param loaderManager loader manager
     */
    public void queryDeviceProfile(@NonNull Context context, @NonNull LoaderManager loaderManager) {
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            return;
        }
        DeviceProfileLoader profileLoader = new DeviceProfileLoader(context, loaderManager);
        // The loader's result goes to updateDeviceInfo, which replaces the whole map.
        profileLoader.startLoading(this::updateDeviceInfo);
    }

    /**
     * set last used device
     *
     * @param lastDeviceId device id
     */
    public synchronized void setLastUsedDeviceId(String lastDeviceId) {
        // Empty ids and repeats of the current id are ignored, so nothing is written for them.
        if (TextUtils.isEmpty(lastDeviceId) || lastDeviceId.equals(mLastUsedDeviceId)) {
            return;
        }
        mLastUsedDeviceId = lastDeviceId;

        ThreadExecutor.getInstance().execute(()->{
            String queryLastUsedDevice = DeviceMessageDbManager.getInstance()
                    .queryConfigTable(LAST_USED_DEVICE_ID_SAVE_KEY);
            // The config row is updated when a value exists and inserted otherwise. The check and
            // the write are separate, so two quick calls can both see no row and both insert.
            if (!TextUtils.isEmpty(queryLastUsedDevice)) {
                DeviceMessageDbManager.getInstance().updateConfigTable(LAST_USED_DEVICE_ID_SAVE_KEY, lastDeviceId);
            } else {
                DeviceMessageDbManager.getInstance().insertConfigTable(LAST_USED_DEVICE_ID_SAVE_KEY, lastDeviceId);
            }
        });
    }

    /**
     * update current message board text
     *
     * @param deviceId device id
     * @param msg      message board text
     */
    public void updateDeviceCurrentDisplayTest(String deviceId, String msg) {
        mDeviceDisplayMap.put(deviceId, msg);
    }

    /**
     * update device connection status
     *
     * @param deviceId device id
     * @param status   connection status
     */
    public void updateDeviceCurrentStatus(String deviceId, int status) {
        mDeviceStatusMap.put(deviceId, status);
    }

    /**
     * update status change time
     *
     * @param deviceId device id
     * @param time     time
     */
    public void updateDeviceStatusTime(String deviceId, long time) {
        mDeviceStatusTimeMap.put(deviceId, time);
    }
}

/*
 * Supplies the chat menu of a smart device identified by its com ID, answering from the in-memory
 * device cache, then the local device database, then a cloud query. getDeviceMenu does its work on
 * the shared thread executor and hands any menu it already holds to the callback. It then asks the
 * cloud for a newer menu without a callback, passing the update time it holds. getMenuFromCloud
 * sends a request built by buildEntity and, on a non-empty answer, delivers the menu and writes it
 * back to both the database and the cache, so later calls are served locally. Callbacks run off
 * the calling thread and receive an empty Optional when no menu can be produced.
 */
package com.huawei.himsg.device;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuQueryResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuReq;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.user.model.MemberAvatar;

import java.util.Optional;

public class DeviceMenuManager {
    private static final String TAG = "DeviceMenuManager";
    private static final String TV_MENU_ZH = "tv_menu_zh.json";
    private static final String TV_MENU_EN = "tv_menu_en.json";
    private static final String LANGUAGE_TYPE_CHINESE = "zh_cn";
    private static final String LANGUAGE_TYPE_ENGLISH = "en_us";

    /**
     * onFinish receives an empty Optional when the device or its stored record is unknown or the
     * cloud request fails; it is called from a worker or request thread, not the caller's thread.
     */
    public interface DeviceMenuCallback {
        void onFinish(Optional<JsonDeviceConfig> config);
    }

    private DeviceMenuManager() {
    }

    /**
     * Fills the request with the signed-in user's account and device IDs when a current user
     * exists; otherwise those fields stay unset and the request is still built. queryType is the
     * target device's type, while the device type and model fields describe the local handset.
     */
    private static DeviceAccountMenuReq buildEntity(int queryType, long updateTime, String menuLanguage) {
        DeviceAccountMenuReq entity = new DeviceAccountMenuReq();
        User user = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).orElse(null);
        if (user != null) {
            entity.setAccountId(user.getId());
            entity.setDeviceId(user.getDeviceId());
        }
        entity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        entity.setDeviceMode(Build.MODEL);
        entity.setQueryDeviceType(queryType);
        entity.setUpdateTime(updateTime);
        entity.setLanguage(menuLanguage);
        LogUtils.info(TAG, "buildEntity " + entity);
        return entity;
    }

    public static void getDeviceMenu(String deviceComid, DeviceMenuCallback callback) {
        ThreadExecutor.getInstance().execute(() -> {
	    // The cache lookup decides the path: a device unknown to the cache ends the call with an
	    // empty result, even if the database holds a record for it.
	    Optional<SmartDevice> device = DeviceInfoCache.getInstance().getDeviceByComId(deviceComid);
            if (!device.isPresent()) {
		if (callback != null) {
                    callback.onFinish(Optional.empty());
	        }
                LogUtils.info(TAG, "getDeviceMenu fail, not this device: " + LogUtils.toLogSafeId(deviceComid));
                return;
            }
            // A cached menu is returned at once, and control then falls through to the background
            // cloud refresh at the end of the task.
            if (!TextUtils.isEmpty(device.get().getChatMenu())) {
	         if (callback != null) {
                     callback.onFinish(Optional.of(new JsonDeviceConfig(device.get().getChatMenu())));
	         }
            } else {
                Optional<MemberAvatar> memberAvatar = DeviceDbManager.getInstance().queryDeviceByComId(deviceComid);
                if (!memberAvatar.isPresent()) {
                    if (callback != null) {
                        callback.onFinish(Optional.empty());
                    }
                    LogUtils.info(TAG, "getDeviceMenu fail, not this member: " + LogUtils.toLogSafeId(deviceComid));
                    return;
                }
                String menuLanguage = memberAvatar.get().getMenuLanguage();
                long menuUpdateTime = memberAvatar.get().getMenuUpdateTime();
                String chatMenu = memberAvatar.get().getChatMenu();
                // Copies the stored menu fields into the cached device so the next call takes the
                // cached path, even if the cloud query below fails.
                device.get().setChatMenu(chatMenu);
                device.get().setMenuLanguage(menuLanguage);
                device.get().setMenuUpdateTime(menuUpdateTime);
                int deviceType = device.get().getDeviceType();
                // The stored menu is used only when it is complete and in Chinese. For example,
                // language "en_us" or update time 0 forces a full cloud fetch with update time 0,
                // whose result goes straight to the callback, and the return skips the extra
                // refresh below.
                if (TextUtils.isEmpty(menuLanguage) || menuUpdateTime <= 0
                        || TextUtils.isEmpty(chatMenu) || !LANGUAGE_TYPE_CHINESE.equals(menuLanguage)) {
                    getMenuFromCloud(deviceComid, deviceType, 0,
                        LANGUAGE_TYPE_CHINESE, callback);
                    return;
                } else {
                    if (callback != null) {
                        callback.onFinish(Optional.of(new JsonDeviceConfig(chatMenu)));
                    }
                }
            }
            // Reached after a cached or stored menu was delivered; passes the held update time and
            // a null callback, so a newer menu from the cloud only refreshes the database and
            // cache.
            getMenuFromCloud(deviceComid, device.get().getDeviceType(),
                device.get().getMenuUpdateTime(), LANGUAGE_TYPE_CHINESE, null);
        });
    }

    private static void getMenuFromCloud(String deviceComid, int deviceType, long oldUpdateTime,
        String menuLanguage, DeviceMenuCallback callback) {
        LogUtils.info(TAG, "getMenuFromCloud oldUpdateTime: " + oldUpdateTime);
        // A non-zero return means the request was not sent; this is reported to the callback as an
        // empty result after the call.
        int ret = HwUserManager.queryDeviceAccountMenu(
        buildEntity(deviceType, oldUpdateTime, menuLanguage), new IRequestCallback<DeviceAccountMenuQueryResp>() {
            @Override
            public void onRequestSuccess(int retCode, DeviceAccountMenuQueryResp deviceAccountMenuQueryResp) {
                // Only a non-empty menu is delivered, stored and cached; the stored language is
                // the one requested, not one read from the response.
                if (deviceAccountMenuQueryResp != null && !TextUtils.isEmpty(
                    deviceAccountMenuQueryResp.getMenuInfo())) {
                    LogUtils.info(TAG,
                        "deviceAccountMenuQueryResp = " + deviceAccountMenuQueryResp.getMenuInfo());
                    String chatMenu = deviceAccountMenuQueryResp.getMenuInfo();
                    if (callback != null) {
                        callback.onFinish(Optional.of(new JsonDeviceConfig(chatMenu)));
                    }
                    long updateTime = deviceAccountMenuQueryResp.getUpdateTime();
                    DeviceDbManager.getInstance().updateDeviceMenu(deviceComid, chatMenu, menuLanguage, updateTime);
                    SmartDevice device = DeviceInfoCache.getInstance()
                            .getDeviceByComId(deviceComid).orElse(null);
                    if (device != null) {
                        device.setChatMenu(chatMenu);
                        device.setMenuLanguage(menuLanguage);
                        device.setMenuUpdateTime(updateTime);
                    }
                }
            }

            @Override
            public void onRequestFailure(int retCode, String requestCallInfo) {
                LogUtils.info(TAG, "fail statusCode " + retCode + " result " + requestCallInfo);
                if (callback != null) {
                    callback.onFinish(Optional.empty());
                }
            }
        });
        LogUtils.info(TAG, "getMenuFromCloud return " + ret);
        if (ret != 0 && callback != null) {
            callback.onFinish(Optional.empty());
        }
    }

    /**
     * Only the smart TV type maps to a bundled asset file; any other type yields an empty string
     * without reading assets.
     */
    private static String getMenuFromLocal(int deviceType) {
        String menuFileName = "";
        String chatMenu = "";
        if (deviceType == DeviceTypeEnum.SMART_TV.value()) {
            menuFileName = TV_MENU_ZH;
        }
        if (!TextUtils.isEmpty(menuFileName)) {
            chatMenu = FileUtil.getContentFromAsset(AppHolder.getInstance().getContext(), menuFileName);
        }
        LogUtils.info(TAG, "getMenuFromLocal,chatMenu: " + chatMenu);
        return chatMenu;
    }
}

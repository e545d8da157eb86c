package com.huawei.message.personification.weldefen;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.device.weldefen.WeldeFenCore;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;

import java.util.Optional;

/**
 * The chat's access to the smart home service (WeldeFen): whether a device of the chat is
 * registered there, and the hint to register it when it is not.
 */
public final class WeldeFenManager {
    private static final String TAG = "WeldeFenManager";

    private static final WeldeFenManager INSTANCE = new WeldeFenManager();

    private WeldeFenManager() {
    }

    public static WeldeFenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the device up in the smart home service on a worker thread. When the service app is
     * missing or too old, its download or update hint is shown and the callback is not called.
     *
     * @param activity activity
     * @param deviceId device id (udid)
     * @param callback hears whether the device is registered, and the device
     */
    public void getWeldeFenDevice(Activity activity, String deviceId, WeldeFenDeviceCallback callback) {
        if (callback == null || !PersonificationUtil.checkVelriTraServiceReady(activity)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            Optional<WeldeFenDevice> device = WeldeFenCore.getInstance().getWeldeFenDeviceById(deviceId);
            LogUtils.info(TAG, "getWeldeFenDevice found: " + device.isPresent());
            callback.onResult(device.isPresent(), device.orElse(null));
        });
    }

    /**
     * Tells the user to register the device in the smart home app.
     *
     * @param activity activity
     * @param fragment the chat
     * @param comId the device's com id
     */
    public static void showRegisterVelriTraCloudHint(Activity activity, MessageChatFragment fragment, String comId) {
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        LogUtils.info(TAG, "showRegisterVelriTraCloudHint");
        activity.runOnUiThread(() -> showRegisterHint(activity));
    }

    /**
     * Tells the user in the chat that the device is not registered in the smart home app.
     *
     * @param threadId the chat's thread
     * @param comId the device's com id
     * @param fragment the chat
     */
    public static void showRegisterVelriTraCloudSystemMsg(long threadId, String comId, MessageChatFragment fragment) {
        LogUtils.info(TAG, "showRegisterVelriTraCloudSystemMsg threadId: " + threadId);
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            activity.runOnUiThread(() -> showRegisterHint(activity));
        }
    }

    /**
     * Result of a screen the chat started; the smart home service starts none here.
     *
     * @param requestCode request code
     * @param resultCode result code
     */
    public static void onActivityResult(int requestCode, int resultCode) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    private static void showRegisterHint(Context context) {
        Toast.makeText(context, context.getString(R.string.aggree_on_huawei_vision,
                context.getString(R.string.smarthome_app_name), context.getString(R.string.register_to_weldefen)),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the device is registered, and the device.
     */
    public interface WeldeFenDeviceCallback {
        void onResult(boolean isSuccess, WeldeFenDevice weldeFenDevice);
    }
}

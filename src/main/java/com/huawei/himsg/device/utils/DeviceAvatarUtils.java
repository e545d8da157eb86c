package com.huawei.himsg.device.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.user.avatar.AvatarLoader;

/**
 * Provides utility for device avatar info
 */
public class DeviceAvatarUtils {
    /**
     * Static helpers only, so the constructor is private and there is nothing to instantiate.
     */
    private DeviceAvatarUtils() {
    }

    /**
     * Add device avatar param to avatar builder
     *
     * @param context context
     * @param deviceType device type
     * @param imei imei
     * @param builder builder
     */
    public static void addDeviceAvatarParams(@NonNull Context context, int deviceType, @NonNull String imei,
            @NonNull AvatarLoader.AvatarRequest.Builder builder) {
        // When no tinted bitmap can be built for the device type, the icon is set to null instead
        // of failing, and only the background colour keyed by imei is left to mark the device.
        Bitmap drawableBitmap = BitmapUtil.getTintBitmap(context, DeviceUtil.getPhotoId(deviceType))
                .orElse(null);
        Drawable bgColorDrawable = DeviceBgColorUtils.getDeviceBgDrawable(context, imei);
        // Contact type 5 is passed as it stands; the icon and background set here go on the same
        // builder the caller goes on to use.
        builder.contactType(5).icon(drawableBitmap).background(bgColorDrawable);
    }
}

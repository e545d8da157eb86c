/*
 * Binds a device's avatar into an ImageView through the contact photo manager. It builds a
 * default-image request keyed by an identifier derived from the device's com id, and passes the
 * device type to the bind call.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicontacts.photo.ContactPhotoManager;

public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private DeviceUtils() { }

    /**
     * Sets device avatar .
     *
     * @param context the parent context.
     * @param imageView the image view for avatar.
     * @param deviceEntity the entity of device.
     */
    public static void setDeviceAvatar(Context context, ImageView imageView, ParcelLocalDeviceEntity deviceEntity) {
        // Any null argument logs a warning and leaves the view untouched.
        if (context == null || deviceEntity == null || imageView == null) {
            LogUtils.warn(TAG, "input is invalid");
            return;
        }
        // The identifier comes from the com id alone; the device type goes separately to
        // bindDevicePhoto.
        String identifier = ContactPhotoManager.convertDeviceComIdIdentifier(deviceEntity.getDeviceComId());
        ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                new ContactPhotoManager.DefaultImageRequest(null, identifier, 4, true, true);
        ContactPhotoManager.getInstance(context).bindDevicePhoto(imageView, false, deviceEntity.getDeviceType(),
                4, defaultImageRequest);
    }
}

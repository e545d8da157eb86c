/*
 * Shows, hides and draws the small device-type badge that sits over contact and device avatars.
 * The ImageView helpers toggle the badge together with its dedicated parent layout and pick an
 * icon for each device type. addBadgeToIcon shrinks a bitmap to the chat icon size, then paints a
 * badge background and TV icon onto it.
 */
package com.huawei.himsg.device.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.himsg.R;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.ViewUtils;

import java.util.Optional;

public class DeviceTypeBadgeUtils {

    private static final String TAG = DeviceTypeBadgeUtils.class.getSimpleName();

    /**
     * Hides the badge for the local device's own identifier, as well as for unsupported types.
     */
    public static void setDeviceTypeBadgeVisibility(@NonNull ImageView view,
            int deviceType, @NonNull String comId) {
        setDeviceTypeBadgeVisibility(view, deviceType, comId, false);
    }

    /**
     * Static variant: skips the own-device check and passes an empty identifier to the avatar
     * loader.
     */
    public static void setDeviceTypeBadgeVisibility(@NonNull ImageView view, int deviceType) {
        setDeviceTypeBadgeVisibility(view, deviceType, "", true);
    }

    private static void setDeviceTypeBadgeVisibility(@NonNull ImageView view, int deviceType,
            String comId, boolean isStatic) {
        // The parent is toggled with the badge only when it is the dedicated badge layout; any
        // other parent is left alone.
        View viewLayout = (view.getParent() instanceof View) ? (View) view.getParent() : null;
        if (viewLayout != null && viewLayout.getId() != R.id.base_select_device_type_badge_layout) {
            viewLayout = null;
        }
        if (!SmartDeviceUtils.isSupportedDeviceType(deviceType)
                || (!isStatic && DeviceUtil.isSelfDevice(comId))) {
            view.setVisibility(View.GONE);
            ViewUtils.setViewVisibility(viewLayout, View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ViewUtils.setViewVisibility(viewLayout, View.VISIBLE);
        ViewUtil.setDeviceAvatar(view, ContactPhotoManager.convertDeviceComIdIdentifier(comId), deviceType);
    }

    // 私有构造防实例化
    private DeviceTypeBadgeUtils() {
    }

    /**
     * Draws the badge background and a TV icon onto the top-left corner of the icon. Canvas needs
     * a mutable bitmap; when no scaling happens a mutable copy of the caller's bitmap is drawn on.
     */
    public static Optional<Bitmap> addBadgeToIcon(@Nullable Context context,
                                                  @Nullable Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return Optional.empty();
        }
        Bitmap inputBitmap = scaledIconSize(context, bitmap);
        // A scaled result is already a new bitmap, so only the unscaled case needs a copy. A
        // failed copy returns empty.
        if (inputBitmap == bitmap) {
            inputBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (inputBitmap == null) {
                return Optional.empty();
            }
        }
        Canvas canvas = new Canvas(inputBitmap);
        Resources systemResources = context.getResources();
        // 徽章图大小
        int badgeSize = systemResources.getDimensionPixelSize(R.dimen.device_type_badge_size);
        // 徽章背景边缘的偏移量（徽章图整体的偏移量）
        int bgOffset = systemResources.getDimensionPixelSize(R.dimen.device_type_badge_bg_offset);
        // 徽章背景
        Drawable badgeBg = context.getResources().getDrawable(R.drawable.bg_device_type_badge, null);
        // Both drawables are placed from the top-left corner. For example, an offset of 2 and a
        // size of 20 give bounds (2, 2, 22, 22).
        badgeBg.setBounds(bgOffset, bgOffset, bgOffset + badgeSize, bgOffset + badgeSize);
        // 绘制徽章背景
        badgeBg.draw(canvas);
        // 徽章icon的大小
        int badgeIconSize = systemResources
                .getDimensionPixelSize(R.dimen.device_type_badge_icon_size);
        // 徽章icon边缘的偏移量
        int iconOffset = systemResources
                .getDimensionPixelSize(R.dimen.device_type_badge_icon_offset);
        // 小电视icon
        Drawable tvIcon = context.getResources().getDrawable(R.drawable.ic_device_type_tv, null);
        tvIcon.setBounds(iconOffset, iconOffset,
                iconOffset + badgeIconSize, iconOffset + badgeIconSize);
        // 将小电视icon置入
        tvIcon.draw(canvas);
        return Optional.ofNullable(inputBitmap);
    }

    /**
     * Shrinks the bitmap to fit a square of the chat icon size, keeping the aspect ratio, and
     * never enlarges it. For example, icon size 48 and a 96x64 bitmap give ratios 0.5 and 0.75, so
     * the scale is 0.5 and the result is 48x32. Using ceil rounds fractional sizes up, so neither
     * side drops to zero.
     */
    private static Bitmap scaledIconSize(Context context, Bitmap bitmap) {
        if (bitmap == null || context == null) {
            return bitmap;
        }
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.device_chat_icon_size);
        if (bitmap.getWidth() <= iconSize && bitmap.getHeight() <= iconSize) {
            return bitmap;
        }
        double widthRatio = iconSize / (double) Math.max(1, bitmap.getWidth());
        double heightRatio = iconSize / (double) Math.max(1, bitmap.getHeight());
        double scale = Math.min(widthRatio, heightRatio);
        return Bitmap.createScaledBitmap(bitmap,
                (int) Math.ceil(bitmap.getWidth() * scale),
                (int) Math.ceil(bitmap.getHeight() * scale), true);
    }

    /**
     * 通过deviceType，设置不同的徽章图
     *
     * @param deviceTypeImage 徽章icon
     * @param deviceType      设备类型
     */
    public static void setDeviceTypeBadge(@NonNull ImageView deviceTypeImage, int deviceType) {
        // The background is set for every type, so an unsupported type keeps the background
        // together with whatever image the view already had.
        deviceTypeImage.setBackgroundResource(R.drawable.bg_device_type_badge);
        if (deviceType == DeviceTypeEnum.SMART_TV.value()) {
            deviceTypeImage.setImageResource(R.drawable.ic_device_type_tv);
            return;
        }
        if (deviceType == DeviceTypeEnum.SMART_CAMERA_HAIQUE.value()) {
            deviceTypeImage.setImageResource(R.drawable.ic_hicall_smart_camera_haique);
            return;
        }
        if (deviceType == DeviceTypeEnum.SMART_DOORBELL_HAIQUE.value()) {
            deviceTypeImage.setImageResource(R.drawable.ic_hicall_smart_doorbell_haique);
            return;
        }
        if (deviceType == DeviceTypeEnum.MOBILE_TV.value()) {
            deviceTypeImage.setImageResource(R.drawable.ic_device_type_mobile_tv);
            return;
        }
        if (deviceType == DeviceTypeEnum.WATCH.value()) {
            deviceTypeImage.setImageResource(R.drawable.ic_device_type_kidchat);
            return;
        }
        if (deviceType == DeviceTypeEnum.HUAWEI_ROBOT.value()) {
            deviceTypeImage.setImageResource(R.drawable.ic_hicall_huawei_robot);
            return;
        }
        LogUtils.info(TAG, "unsupported device badge");
    }
}

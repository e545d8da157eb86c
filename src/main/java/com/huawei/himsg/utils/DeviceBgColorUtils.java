/*
 * Derives a stable per-device color from the last three characters of an identifier and uses it to
 * build device visuals: an oval gradient background, a small stroked oval corner marker, and a
 * notification avatar bitmap with a rounded colored square behind a tinted icon. Each entry point
 * computes the same palette index, reads one or two color arrays from resources, and recycles
 * every TypedArray it obtains right after reading. The static color fields are filled and recycled
 * inside getDeviceBgDrawable on each call rather than cached between calls.
 */
package com.huawei.himsg.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.BitmapUtil;

import java.util.Optional;

public final class DeviceBgColorUtils {
    private static final String TAG = DeviceBgColorUtils.class.getSimpleName();

    private static final int DRAWABLE_DP_HEIGHT = 20;
    private static final int DRAWABLE_DP_WIDTH = 20;
    private static final int NUMBER_COLOR = 6;
    /**
     * Mask keeping the low twelve bits of the hash, so the value is always 0..4095 before the
     * modulo.
     */
    private static final int NUMBER_DEFAULT = 0xFFF;
    /**
     * Only this many trailing characters of an identifier feed the hash, so names that share their
     * last three characters get the same color.
     */
    private static final int DATA_LENGHT = 3;
    private static int sDefaultColor;
    private static final float DEVICE_CORNER_SIZE = 13;
    private static final float DEVICE_CORNER_STROKE_SIZE = 1.5f;

    // 设备头像背景圆角半径
    private static final int NOTIFY_DEVICE_AVATAR_BG_RADIUS = 16;

    private static TypedArray sStartBigColors;
    private static TypedArray sEndBigColors;

    /**
     * Returns the device gradient start color for identifier, or black when context is null or
     * identifier is empty. Example: "AB" is short enough to be used whole; its hash is 65*31+66 =
     * 2081, the mask keeps 2081, and 2081 % 6 = 5, so palette entry 5 is returned, or the default
     * color if the array has no entry there.
     */
    private static int getDeviceAvatarBgColor(Context context, String identifier) {
        if (context == null || TextUtils.isEmpty(identifier)) {
            return Color.BLACK;
        }

        Resources res = context.getResources();
        // The color index is taken from the hash of the last three characters, one of six colors
        int len = identifier.length();
        String data = len > DATA_LENGHT ? identifier.substring(len - DATA_LENGHT) : identifier;
        // Math.abs has no effect after the mask because the masked value is never negative; the
        // index always falls in 0..5.
        int color = Math.abs(data.hashCode() & NUMBER_DEFAULT) % NUMBER_COLOR;

        int defaultColor = res.getColor(R.color.default_gradient_color_for_list, null);
        TypedArray gradientTypedArray = res.obtainTypedArray(
                R.array.device_gradient_start_colors_for_list);
        try {
            return gradientTypedArray.getColor(color, defaultColor);
        } finally {
            gradientTypedArray.recycle();
        }
    }

    /***
     * Gets the background drawable of the device
     * @param context context
     * @param identifier name
     * @return drawable
     */
    @SuppressLint("PrivateResource")
    public static Drawable getDeviceBgDrawable(@NonNull Context context, String identifier) {
        // An empty identifier gets a fixed icon background drawable instead of a generated
        // gradient.
        if (TextUtils.isEmpty(identifier)) {
            LogUtils.error(TAG, "getDeviceBgDrawable identifier is null!");
            return context.getResources().getDrawable(R.drawable.ic_device_icon_bg, null);
        }
        int len = identifier.length();
        // The last three digits of the device name
        String data = len > DATA_LENGHT ? identifier.substring(len - DATA_LENGHT) : identifier;
        Resources resource = context.getResources();
        sStartBigColors = resource.obtainTypedArray(
                R.array.device_gradient_start_colors_for_list);
        sEndBigColors = resource.obtainTypedArray(
                R.array.device_gradient_end_colors_for_list);
        sDefaultColor = resource.getColor(R.color.default_gradient_color_for_list, null);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(DensityUtils.dp2px(context, DRAWABLE_DP_WIDTH),
                DensityUtils.dp2px(context, DRAWABLE_DP_HEIGHT));
        // Start and end colors are read at the same index from two parallel arrays; an array with
        // no entry at that index yields the default color for that end of the gradient.
        int[] colors = new int[2];
        int color = Math.abs(data.hashCode() & NUMBER_DEFAULT) % NUMBER_COLOR;
        try {
            colors[0] = sStartBigColors.getColor(color, sDefaultColor);
            colors[1] = sEndBigColors.getColor(color, sDefaultColor);
        } finally {
            sStartBigColors.recycle();
            sEndBigColors.recycle();
        }
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }

    /**
     * Obtain the device icons of different colors based on the device name.
     *
     * @param context Context
     * @param identifier Device Name
     * @return Device icon corresponding to Color
     */
    public static Optional<Drawable> getDeviceCornerMarkerBg(@NonNull Context context,
            String identifier) {
        Resources res = context.getResources();
        int defaultColor = res.getColor(R.color.default_gradient_color_for_list, null);
        // Despite its name this holds a color value. It starts as the default so an empty
        // identifier still yields a filled oval.
        int colorLocationIndex = defaultColor;
        if (!TextUtils.isEmpty(identifier)) {
            // The color index is taken from the hash of the last three characters, one of six colors
            int len = identifier.length();
            String data = len > DATA_LENGHT ? identifier.substring(len - DATA_LENGHT) : identifier;
            // Take the hash of the device name modulo the color count
            int currentColorIndex = Math.abs(data.hashCode() & NUMBER_DEFAULT) % NUMBER_COLOR;

            // Pick the color at that index from the gradient start colors
            TypedArray typedArray = res.obtainTypedArray(R.array.gradient_start_colors_for_list);
            // This reads the general gradient start palette, not the device palette used by the
            // other methods, so the same identifier can map to a different color here.
            try {
                colorLocationIndex = typedArray.getColor(currentColorIndex, defaultColor);
            } finally {
                typedArray.recycle();
            }
        }
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(DensityUtils.dp2px(context, DEVICE_CORNER_STROKE_SIZE),
                res.getColor(R.color.device_mark_icon_stroke_color, null));
        drawable.setSize(DensityUtils.dp2px(context, DEVICE_CORNER_SIZE),
                DensityUtils.dp2px(context, DEVICE_CORNER_SIZE));
        drawable.setColor(colorLocationIndex);
        // The bounds become a square whose side is the larger screen dimension. The 13dp size set
        // above remains only the intrinsic size.
        int contentWidth = ContactDpiAdapter.getScreenSize(context, true);
        int contentHeight = ContactDpiAdapter.getScreenSize(context, false);
        if (contentWidth <= contentHeight) {
            contentWidth = contentHeight;
        }
        drawable.setBounds(0, 0, contentWidth, contentWidth);
        // Always present here; the Optional is never empty on this path.
        return Optional.of(drawable);
    }

    /**
     * Builds the device avatar bitmap shown in notifications
     *
     * @param context Context
     * @param resId Device Icon ResId
     * @param deviceName Device Name
     * @return Bitmap
     */
    public static Optional<Bitmap> getNotifyDeviceAvatar(Context context, int resId,
            String deviceName) {
        // An empty result comes from a null context or an icon that cannot be tinted; otherwise a
        // square bitmap of the device icon size is returned.
        if (context == null) {
            return Optional.empty();
        }
        // 获取图像目标尺寸
        int profileDeviceIconSize = context.getResources().getDimensionPixelSize(
                R.dimen.single_chat_device_select_icon_size);
        // 将Icon图标转换为设置了颜色的Bitmap
        Optional<Bitmap> bitmapOptional = BitmapUtil.getTintBitmap(context, resId, profileDeviceIconSize);
        if (!bitmapOptional.isPresent()) {
            return Optional.empty();
        }
        // 将Icon Bitmap包进透明背景
        Bitmap tintBitmap = bitmapOptional.get();
        Bitmap result = Bitmap.createBitmap(profileDeviceIconSize, profileDeviceIconSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Clears to fully transparent so the area outside the rounded corners stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        final Rect bitmapRect = new Rect(0, 0, profileDeviceIconSize, profileDeviceIconSize);
        final RectF bitmapRectF = new RectF(bitmapRect);
        int roundCornerRadius = DensityUtils.dp2px(context, NOTIFY_DEVICE_AVATAR_BG_RADIUS);
        // The background color comes from deviceName through the same three-character hash, and a
        // null or empty name gives black.
        final Paint bgPaint = new Paint();
        // 获取设备背景色并绘制圆角背景
        bgPaint.setColor(getDeviceAvatarBgColor(context, deviceName));
        bgPaint.setAntiAlias(true);
        canvas.drawRoundRect(bitmapRectF, roundCornerRadius, roundCornerRadius, bgPaint);
        // 绘制Icon到背景Canvas上
        Paint dstBitmapPaint = new Paint();
        // Source and destination rects are both the full target square, so the tinted icon is
        // drawn over the whole background.
        canvas.drawBitmap(tintBitmap, bitmapRect, bitmapRect, dstBitmapPaint);
        return Optional.of(result);
    }
}

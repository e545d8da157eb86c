/*
 * Works out the width of the device selection popup on tablets from the measured width of device
 * names. Text is measured with Paint objects from getPaint, whose sizes are sp values converted
 * with DensityUtils.dp2px. getTextWidthInCustomPaint adds up the rounded-up width of each
 * character. The widest row takes the fixed 88 dp area, and for the cached last-used device it
 * also takes the "last used" label. That width is then fitted between the four-column and
 * six-column grid widths from UiUtils.
 */
package com.huawei.message.personification.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.huawei.base.utils.DensityUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;

import java.util.List;
import java.util.Optional;

/**
 * 设备选择弹窗宽度工具类
 */
public class LayoutDimensUtil {

    // 设备名称字体大小
    private static final int DEVICE_NAME_FONT_SP_SIZE = 16;

    // “上次使用”字体大小
    private static final int LAST_USE_TEXT_FONT_SP_SIZE = 10;

    // 设备名称的不变区域
    private static final int DEVICE_NAME_INVARIANT_AREA_DP_SIZE = 88;

    // “上次使用”的不变区域
    private static final int LAST_USE_INVARIANT_AREA_DP_SIZE = 17;

    // 4列的栅格
    private static final int COLUMN_FOUR = 4;

    // 6列的栅格
    private static final int COLUMN_SIX = 6;

    // 弹窗宽度限制偏移量
    private static final int DEVICE_SELECT_WINDOW_WIDTH_OFFSET = 1;

    /**
     * 获取上下文的文本paint
     *
     * @param context 上下文
     * @param typeface 字体
     * @param fontSp 字体sp大小
     * @return 文本paint
     */
    public static Optional<Paint> getPaint(Context context, String typeface, int fontSp) {
        if (context == null) {
            return Optional.empty();
        }

        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));

        // 按系统字体缩放比例设置字号
        paint.setTextSize(DensityUtils.dp2px(context,
            fontSp * context.getResources().getConfiguration().fontScale));

        return Optional.of(paint);
    }

    /**
     * 获取上下文的文本paint
     *
     * @param context 上下文
     * @param typeface 字体
     * @param fontSp 字体sp大小
     * @param rate 字体大小缩放比例
     * @return 文本paint
     */
    public static Optional<Paint> getPaint(Context context, String typeface, int fontSp, float rate) {
        if (context == null) {
            return Optional.empty();
        }

        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));

        // 按给定比例设置字号
        paint.setTextSize(DensityUtils.dp2px(context, fontSp * rate));

        return Optional.of(paint);
    }

    /**
     * 在平板上获取设备选择弹窗宽度
     *
     * @param context 上下文
     * @param smartDeviceList 智能设备列表
     * @return 弹窗宽度
     */
    public static int getDeviceSelectWindowWidthForPad(Context context, List<SmartDevice> smartDeviceList) {
        if (context == null || smartDeviceList == null) {
            return 0;
        }

        // Stays 0 for an empty list, leaving only the 88 dp fixed area as the content width.
        int deviceNameMaxWidth = 0;
        Paint deviceNamePaint = getPaint(context, context.getResources().getString(
            R.string.emui_text_font_family_medium), DEVICE_NAME_FONT_SP_SIZE).orElse(null);
        if (deviceNamePaint == null) {
            return 0;
        }
        // Read once before the loop. Each row whose device ID equals this value gets the label
        // width added.
        String lastUsedDeviceId = DeviceInfoCache.getInstance().getLastUsedDeviceId();
        for (SmartDevice device : smartDeviceList) {
            // 获取设备名称宽度
            String deviceName = device.getDeviceNickName();
            int width = LayoutDimensUtil.getTextWidthInCustomPaint(deviceNamePaint, deviceName);

            // 该设备是上次使用
            if (!TextUtils.isEmpty(lastUsedDeviceId) && lastUsedDeviceId.equals(device.getDeviceId())) {
                Paint lastUsedPaint = getPaint(context, context.getResources()
                    .getString(R.string.emui_text_font_family_regular), LAST_USE_TEXT_FONT_SP_SIZE).orElse(null);
                if (lastUsedPaint == null) {
                    // If the label paint cannot be built, this device is skipped entirely and its
                    // name width is not counted either.
                    continue;
                }
                String lastUsedDeviceText = context.getResources().getString(R.string.device_chat_last_used);
                int lastUserWidth = getTextWidthInCustomPaint(lastUsedPaint, lastUsedDeviceText);

                // 增加“上次使用”文本框占用宽度
                int lastUsedBoxWidth = DensityUtils.dp2px(context, LAST_USE_INVARIANT_AREA_DP_SIZE);
                // Row width = name width + label text width + 17 dp label box.
                width = width + lastUserWidth + lastUsedBoxWidth;
            }

            // 记录最终结果
            if (width > deviceNameMaxWidth) {
                deviceNameMaxWidth = width;
            }
        }

        // 弹窗宽度不小于4列宽度；超过4列时取内容宽度加偏移量，达到6列宽度时限制为6列宽度。
        int column4Width = UiUtils.getColumnsWidth(context, COLUMN_FOUR);
        int column6Width = UiUtils.getColumnsWidth(context, COLUMN_SIX);
        int contentWidth = deviceNameMaxWidth + DensityUtils.dp2px(context, DEVICE_NAME_INVARIANT_AREA_DP_SIZE);
        int deviceSelectWindowWidth = column4Width;
        // For example, with 4 columns at 400 px and 6 columns at 600 px, content 300 gives 400,
        // content 450 gives 451, and content 650 gives 600.
        if (contentWidth > column4Width) {
            deviceSelectWindowWidth = (contentWidth >= column6Width)
                ? column6Width : contentWidth + DEVICE_SELECT_WINDOW_WIDTH_OFFSET;
        }
        return deviceSelectWindowWidth;
    }

    /**
     * 计算给定画笔和文本文字宽度
     *
     * @param paint 画笔
     * @param text 文本
     * @return 文本文字宽度
     */
    public static int getTextWidthInCustomPaint(Paint paint, String text) {
        if (paint == null) {
            return 0;
        }
        int length = 0;
        // TextUtils.isEmpty already covers length 0, so null and "" both return 0.
        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            length = text.length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);
            int textWidth = 0;
            for (int i = 0; i < length; i++) {
                // Each character's width is rounded up before it is added, so the total can exceed
                // the exact width; for example, widths 7.2 and 7.2 give 16, not 14.4.
                textWidth += (int) Math.ceil(widths[i]);
            }
            length = textWidth;
        }
        return length;
    }
}

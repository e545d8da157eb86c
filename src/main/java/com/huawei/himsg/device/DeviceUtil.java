/*
 * Static helpers for device entries: filling and parsing {key} placeholders in deep links, picking
 * icon resources by device type, wrapping a string resource in brackets, and testing whether an id
 * is the current account or whether a device supports a sub-entry. The class keeps no state and
 * has only a private constructor.
 */
package com.huawei.himsg.device;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * 本地设备工具类
 */
public class DeviceUtil {
    public static final String EXTRA_CALL_LOG_NUMBER = "EXTRA_CALL_LOG_NUMBER";
    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";
    public static final String EXTRA_DEVICE_COMID = "extra_deviceComId";
    /**
     * Android never uses 0 as a resource id, so callers can test for this value to mean there is
     * no icon.
     */
    public static final int INVALID_PHOTO_ID = 0;
    public static final String TAG = DeviceUtil.class.getSimpleName();
    public static final String PARAM_DEVICE_ID = "deviceId";
    /**
     * Format used by getFormatStr to put text inside square brackets.
     */
    public static final String CARD_CONTENT_FORMAT = "[%s]";
    public static final String DEVICE_DETAIL_CLASS_NAME =
        "com.huawei.hicontacts.meetime.detail.DeviceDetailActivity";
    /**
     * Placeholder delimiters; the prefix also needs an escaped form because String.split takes a
     * regular expression, where a bare { is not read as a literal.
     */
    private static final String PARAM_PREFIX = "{";
    private static final String PARAM_SUFFIX = "}";
    private static final String REGEX_PARAM_PREFIX = "\\{";

    private DeviceUtil() {
    }

    /**
     * 替换对应的参数
     *
     * @param deepLink 深度链接
     * @param paramKey key
     * @param paramVal 值
     * @return 替换后的对应参数
     */
    public static String fillDeepLinkParam(String deepLink, String paramKey, String paramVal) {
        // Any empty argument returns deepLink as given, so a null link comes back null.
        if (TextUtils.isEmpty(deepLink) || TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramVal)) {
            LogUtils.warn(TAG, "fillDeepLinkParam, param invalid.");
            return deepLink;
        }
        final String param = PARAM_PREFIX + paramKey + PARAM_SUFFIX;
        // Replaces every literal occurrence: with key deviceId and value 42, x?id={deviceId}
        // becomes x?id=42, and a link without the placeholder is returned unchanged.
        return deepLink.replace(param, paramVal);
    }

    /**
     * 获取设备类型图片
     *
     * @param deviceType 设备类型
     * @return 设备类型对应的图片资源
     */
    public static int getDeviceSelectPhotoId(int deviceType) {
        // Unrecognized type codes fall back to UNKNOWN, which, like every type not listed, returns
        // INVALID_PHOTO_ID.
        final DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getDeviceTypeEnum(deviceType)
            .orElse(DeviceTypeEnum.UNKNOWN);
        switch (deviceTypeEnum) {
            case SMART_TV:
                return R.drawable.ic_personify_tv;
            case HANDSET:
                return R.drawable.ic_personify_phone;
            default:
                return INVALID_PHOTO_ID;
        }
    }

    /**
     * 获取格式化后的字符串资源内容
     *
     * @param context 上下文
     * @param strId 字符串ID
     * @return 格式化后的字符串
     */
    public static String getFormatStr(Context context, int strId) {
        // A null context gives an empty string rather than bracketed text.
        if (context == null) {
            return "";
        }
        final String res = context.getResources().getString(strId);
        // A fixed locale keeps the formatting independent of the device language; a resource
        // reading Photo becomes [Photo].
        return String.format(Locale.ENGLISH, CARD_CONTENT_FORMAT, res);
    }

    /**
     * 获取设备类型图片
     *
     * @param deviceType 设备类型
     * @return 设备类型对应的图片资源
     */
    public static int getPhotoId(int deviceType) {
        // Uses a different icon set from getDeviceSelectPhotoId and covers other types; HANDSET
        // gets no icon here.
        final DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getDeviceTypeEnum(deviceType)
            .orElse(DeviceTypeEnum.UNKNOWN);
        switch (deviceTypeEnum) {
            case SMART_TV:
                return R.drawable.ic_hicall_tv;
            case SMART_CAMERA_HAIQUE:
                return R.drawable.ic_hicall_smart_camera_haique;
            case SMART_DOORBELL_HAIQUE:
                return R.drawable.ic_hicall_smart_doorbell_haique;
            case MOBILE_TV:
                return R.drawable.ic_hicall_mobile_intelligent_vision;
            default:
                return INVALID_PHOTO_ID;
        }
    }

    public static boolean isSelfDevice(@NonNull String deviceId) {
        // TextUtils.isEmpty also accepts null, so a null id returns false before the account id is
        // read.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return Objects.equals(deviceId, AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
    }

    /**
     * 基于MeeTime设备的次端接口可以显示设备的次端按钮
     *
     * @param connectType 连接类型
     * @param deviceType 设备类型
     * @return 是否支持子入口
     */
    public static boolean isSupportSubEntry(int connectType, int deviceType) {
        // Only connect type 50 passes; the device type is then judged by
        // SmartDeviceUtils.isHarmonyDevice.
        if (connectType != 50) {
            return false;
        }
        return SmartDeviceUtils.isHarmonyDevice(deviceType);
    }

    /**
     * 解析深度链接中的参数，如：\\{(.*?)\\} 将会取出花括号里的所有元素，组装成集合返回
     *
     * @param deepLink 输入的深度链接
     * @return 解析完成的参数列表的集合
     */
    public static Optional<List<String>> parseDeepLinkParams(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return Optional.empty();
        }
        // Splitting on { leaves the text before the first brace at index 0, which the loop skips.
        // Each later piece keeps its text up to the first }. For a{x}b{y} the pieces are a, x}b
        // and y}, which gives [x, y]. An empty {} (suffix at index 0) or a piece with no } adds
        // nothing.
        final String[] params = deepLink.split(REGEX_PARAM_PREFIX);
        final List<String> result = new ArrayList<>();
        for (int i = 1; i < params.length; i++) {
            final int suffixIndex = params[i].indexOf(PARAM_SUFFIX);
            if (suffixIndex > 0) {
                result.add(params[i].substring(0, suffixIndex));
            }
        }
        // An empty Optional, not an empty list, means no parameter was found.
        return result.size() > 0 ? Optional.of(result) : Optional.empty();
    }
}

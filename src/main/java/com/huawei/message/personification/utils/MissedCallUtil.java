/*
 * Builds the display card for a missed-call command message. getMissedCallInfo parses the message
 * body with PersonificationUtil and Gson into a MissedCallInfo, and replaces its contact name when
 * a user is found for the phone number. getContentMsg then turns that info into a ContentMsg: a
 * title, an icon, a description made of the caller name and number, and a text holding the device
 * name and the formatted call time. Device type codes are mapped to string resources through
 * DeviceTypeEnum, and codes that do not match log a line and fall back to a default. Every string
 * is read from the application context held by AppHolder.
 */
package com.huawei.message.personification.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.message.R;
import com.huawei.message.personification.bean.MissedCallInfo;

import java.util.Optional;

/**
 * Missed call utils
 */
public class MissedCallUtil {
    private static final String TAG = MissedCallUtil.class.getSimpleName();

    /**
     * Sentinel that getContentStringResId returns for device types that have no content template;
     * it is not a usable resource id.
     */
    private static final int INVALID_ID = -1;

    /**
     * The private constructor keeps the class to static helpers.
     */
    private MissedCallUtil() {
    }

    /**
     * Reads resources from the application context, so callers need no Context of their own. For
     * name "Ann" and number "123", the description is "Ann", then the platform line separator,
     * then " (123)".
     */
    public static ContentMsg getContentMsg(@NonNull MissedCallInfo missedCallInfo) {
        Context context = AppHolder.getInstance().getContext();
        ContentMsg contentMsg = new ContentMsg();
        contentMsg.setTitle(context.getString(R.string.device_chat_missed_call_action));
        contentMsg.setIconResId(R.drawable.ic_title_missed_calls);
        String contactName = missedCallInfo.getContactName();
        // A null or empty contact name means neither the parsed JSON nor the user lookup gave a
        // name, so the unknown-caller string is shown instead.
        String description = TextUtils.isEmpty(contactName)
                ? context.getResources().getString(R.string.contacts_str_filter_unKnown_calls) : contactName;
        contentMsg.setDescription(description + System.getProperty("line.separator") + " ("
                + missedCallInfo.getPhoneNumber() + ")");
        contentMsg.setText(getMissedCallContentStr(context, missedCallInfo));
        return contentMsg;
    }

    /**
     * Picks a content template by device type, using the variant that includes the contact name
     * when isNamed is true. WATCH and SMART_WATCH share one pair of strings. Any other type,
     * including known ones such as PC, logs and returns INVALID_ID, which is not a loadable
     * resource.
     */
    private static int getContentStringResId(int deviceTypeValue, boolean isNamed) {
        DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum
                .getDeviceTypeEnum(deviceTypeValue)
                .orElse(null);
        // An unmatched code gives an empty Optional, and it is mapped to UNKNOWN so the switch
        // never runs on null, which would throw NullPointerException.
        deviceTypeEnum = deviceTypeEnum == null ? DeviceTypeEnum.UNKNOWN : deviceTypeEnum;
        int resId = INVALID_ID;
        switch (deviceTypeEnum) {
            case HANDSET:
                resId = isNamed ? R.string.missed_call_content_with_contactname : R.string.missed_call_content;
                break;

            case SPEAKER:
                resId = isNamed
                        ? R.string.missed_call_content_with_contactname_and_speaker
                        : R.string.missed_call_content_with_speaker;
                break;

            case WATCH:
                resId = isNamed
                        ? R.string.missed_call_content_with_contactname_and_watch
                        : R.string.missed_call_content_with_watch;
                break;

            case TV:
                resId = isNamed ? R.string.missed_call_content_with_contactname_and_tv
                        : R.string.missed_call_content_with_tv;
                break;

            case PAD:
                resId = isNamed ? R.string.missed_call_content_with_contactname_and_tablet
                        : R.string.missed_call_content_with_tablet;
                break;

            case SMART_WATCH:
                resId = isNamed ? R.string.missed_call_content_with_contactname_and_watch
                        : R.string.missed_call_content_with_watch;
                break;

            default:
                LogUtils.info(TAG, "unknown device type=" + deviceTypeValue);
                break;
        }

        return resId;
    }

    /**
     * get device name according to the device type code.
     *
     * @param deviceTypeValue device type code
     * @return device name resource id
     */
    private static int getContentStringResIdDeviceName(int deviceTypeValue) {
        // This value is kept for UNKNOWN and for every type the switch does not list, so the
        // lookup always yields a loadable resource.
        int id = R.string.device_name_unknown;
        DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum
                .getDeviceTypeEnum(deviceTypeValue)
                .orElse(null);
        deviceTypeEnum = deviceTypeEnum == null ? DeviceTypeEnum.UNKNOWN : deviceTypeEnum;
        switch (deviceTypeEnum) {
            case HANDSET:
                id = R.string.device_name_phone;
                break;
            case SPEAKER:
                id = R.string.device_name_voicebox;
                break;
            case WATCH:
                id = R.string.device_name_watch;
                break;
            case TV:
                id = R.string.hicall_smart_screen;
                break;
            case PAD:
                id = R.string.device_name_pad;
                break;
            case PC:
                id = R.string.device_name_pc;
                break;
            case SMART_WATCH:
                id = R.string.ic_im_privategroup_password6_watch;
                break;
            case LEARNING_PAD:
                id = R.string.device_name_mobile_intelligent_vision;
                break;
            case SMART_CAMERA_HAIQUE:
                id = R.string.device_name_smart_camera;
                break;
            case SMART_DOORBELL_HAIQUE:
                id = R.string.device_name_smart_doorbell;
                break;
            case DEVICE_VALUE_HUAWEI_ROBOT:
                id = R.string.device_name_huawei_robot;
                break;
            default:
                LogUtils.info(TAG, "unknown device type=" + deviceTypeValue);
                break;
        }

        return id;
    }

    /**
     * Produces two lines, the device line and then the date line, joined by "\n". This join
     * differs from the platform line separator used in getContentMsg. The time is wrapped in
     * Object[] so that it is passed as the format arguments of getString.
     */
    private static String getMissedCallContentStr(@NonNull Context context, @NonNull MissedCallInfo missedCallInfo) {
        Object[] timeArg = {getMissedCallTime(context, missedCallInfo.getDate())};
        String deviceNameStr = context.getResources().getString(
                getContentStringResIdDeviceName(missedCallInfo.getDeviceType()));
        return context.getResources()
                .getString(R.string.missed_call_content_device, deviceNameStr)
                + "\n" + context.getResources()
                .getString(R.string.missed_call_content_date, timeArg);
    }

    /**
     * Convert missed call message to info bean.
     *
     * @param messageItem message item
     * @return info bean
     */
    public static Optional<MissedCallInfo> getMissedCallInfo(@NonNull MessageItem messageItem) {
        // Returns empty when the body cannot be parsed into a command or the command carries no
        // inner content, so callers never see a partly filled bean.
        OptCommandMsg commandMsg = PersonificationUtil.getOptCommandMsg(messageItem.getBody()).orElse(null);
        if (commandMsg == null || commandMsg.getMsg() == null) {
            LogUtils.warn(TAG, "invalid command msg.");
            return Optional.empty();
        }

        // Gson yields null for content it cannot map, and Optional.ofNullable below turns that
        // into an empty result.
        MissedCallInfo missedCallInfo = GsonUtils.toBean(commandMsg.getMsg().getMsgContent(), MissedCallInfo.class);
        if (missedCallInfo != null) {
            // Looks up a user by phone number alone. When a user is found, that user's name
            // overwrites any contact name parsed from the JSON; otherwise the parsed name is kept.
            Optional<User> userOptional = ChatUtils.getUser(null, missedCallInfo.getPhoneNumber(), null,
                    false, false);
            userOptional.ifPresent(user -> missedCallInfo.setContactName(user.getName()));
        }
        return Optional.ofNullable(missedCallInfo);
    }

    /**
     * Parses the stored timestamp string as a long. An empty or malformed value, such as "abc",
     * leaves callTime at 0, and that value is still formatted rather than failing the card.
     */
    private static String getMissedCallTime(@NonNull Context context, String timeStr) {
        long callTime = 0L;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                callTime = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "number format exception.");
            }
        }

        String time = MessageDateUtils.getTextFormatTime(context, callTime, 6);
        LogUtils.info(TAG, "displayed time=" + time);
        return time;
    }
}

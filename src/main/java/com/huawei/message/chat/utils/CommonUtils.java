/*
 * Static helpers for the chat screen: clipboard copying, a receive-tip counter and timestamp kept
 * in shared preferences, a current-group-user check, number and input-text checks, screen and view
 * geometry, starting a chat activity looked up by class name, and reading airplane mode. The tip
 * methods all read one stored show count. isShowStipulateTime is true below 2,
 * isNeedShowReceiveTips is true at exactly 2 or, above 2, once more than a day has passed since
 * the stored show time, and addNeedShowReceiveTipsTimes raises the count by one. Where a method
 * checks for a null argument, it returns false, 0, an empty string or an empty Rect instead.
 */
package com.huawei.message.chat.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.Locale;

/**
 * 通用工具类
 *
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static final int NOTE_SMC_TIPS_TIME = 2;

    /**
     * Computed as 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    public static final long ONE_DAY_TO_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Computed in int as 604,800,000 ms, which is below Integer.MAX_VALUE before it widens to
     * long.
     */
    public static final long ONE_WEEK_TO_MILLIS = 7 * 24 * 60 * 60 * 1000;

    public static final String CUSTOM_NUMBER_FLAG = "Custom:";

    /**
     * 首页手滑引导关闭状态的key
     */
    public static final String IS_SHOWING_GROUP_SLIDE_GUIDANCE = "is_showing_group_silde_guidance";

    /**
     * 位置共享权限校验的弹框显示状态key
     */
    public static final String IS_SHOWING_LOCATION_PRIVATE_CHECK_DIALOG = "is_showing_location_private_check_dialog";

    /**
     * 隐身TipsKey
     */
    public static final String IS_SHOWING_STEALTH_TIPS = "is_showing_stealth_tips";

    /**
     * 联系人不存在的标识ID
     */
    public static final long CONTACT_IS_NOT_EXIST = -1L;

    /**
     * 群聊里输入框中特指群成员ID标识
     */
    public static final String SPECIFIC_MEMBER_ADDRESS_MARK = "@";

    /**
     * Value put into the "thread_type" extra of the Intent built by startToSmcNewChatPage.
     */
    private static final int THREAD_TYPE_SMC = 90;

    /**
     * Resolved at runtime with Class.forName; if the class cannot be found, startToSmcNewChatPage
     * returns false and does not start anything.
     */
    private static final String SMC_MESSAGE_CHAT_ACTIVITY_CLASS =
            "com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity";

    private CommonUtils() {
        // nothing to do
    }

    /**
     * 复制文本到剪贴板
     *
     * @param context 上下文
     * @param text 复制文本
     */
    public static void copyTextToClipboard(@NonNull Context context, String text) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // getSystemService can return null, and the method then returns without copying.
        ClipboardManager cm = context.getSystemService(ClipboardManager.class);
        if (cm == null) {
            return;
        }
        // The clip gets a null label and replaces whatever primary clip was there.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 获取是否已经满足显示的条件
     *
     * @return true表示满足条件，false表示不满足条件
     */
    public static boolean isMustShowReceiveTips(Context context) {
        // Both conditions are needed: fewer than 2 recorded shows and a stored flag that a send
        // has happened.
        if (isShowStipulateTime(context) && SharedPreferencesHelper.getHasSmcSend(context)) {
            LogUtils.info(TAG, "isMustShowReceiveTips is true");
            return true;
        }
        return false;
    }

    /**
     * 获取是否到了显示的时间间隔
     *
     * @return true表示到了时间间隔，false表示未到时间间隔
     */
    public static boolean isNeedShowReceiveTips(Context context) {
        int times = SharedPreferencesHelper.getReceiveSmcTipsShowTimes(context);
        LogUtils.info(TAG, "isNeedShowReceiveTips times:" + times);
        // With a count of exactly 2, the method returns true without checking any time. Counts of
        // 0 or 1 fall through to false.
        if (times == NOTE_SMC_TIPS_TIME) {
            LogUtils.info(TAG, "isNeedShowReceiveTips: Third show");
            return true;
        } else if (times > NOTE_SMC_TIPS_TIME) {
            long showTime = SharedPreferencesHelper.getShowTipsTime(context);
            long now = System.currentTimeMillis();
            // Math.abs makes a stored time in the future count by its distance as well. For
            // example, a show 25 hours ago gives 90,000,000 > 86,400,000, so the result is true.
            long diff = Math.abs(now - showTime);
            if (diff > ONE_DAY_TO_MILLIS) {
                LogUtils.info(TAG, "isNeedShowReceiveTips: show time is more than one day.");
                return true;
            }
        }
        LogUtils.info(TAG, "isNeedShowReceiveTips: false");
        return false;
    }

    /**
     * 是否显示到了规定的时间
     *
     * @return true表示显示到了规定的时间，false表示未显示到规定的时间
     */
    public static boolean isShowStipulateTime(Context context) {
        return SharedPreferencesHelper.getReceiveSmcTipsShowTimes(context) < NOTE_SMC_TIPS_TIME;
    }

    /**
     * 添加额外需要显示接收tips次数
     */
    public static void addNeedShowReceiveTipsTimes(Context context) {
        // Only the count is raised here; the show time that isNeedShowReceiveTips compares against
        // comes from getShowTipsTime.
        int times = SharedPreferencesHelper.getReceiveSmcTipsShowTimes(context);
        times += 1;
        SharedPreferencesHelper.putReceiveSmcTipsShowTimes(context, times);
    }

    /**
     * 获取属于当前用户状态
     *
     * @param curId 当前id
     */
    public static boolean isCurUser(String curId) {
        // An empty Optional from either the group manager or the current user ends as null, so the
        // check returns false.
        User curUser = HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser)
                .orElse(null);
        return curUser != null && TextUtils.equals(curId, curUser.getId());
    }

    /**
     * 去除号码中的自定义标识
     *
     * @param phoneNumber 号码
     * @return 去除标识后的号码
     */
    public static String processNormalizedNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        // Removes every occurrence of "Custom:", not only a leading one. For example,
        // "Custom:12345" becomes "12345".
        return phoneNumber.replace(CUSTOM_NUMBER_FLAG, "");
    }

    /**
     * 判断url是否已超过7天
     *
     * @param time message发送时间
     * @return 是否过期
     */
    public static boolean isExpiredUrl(long time) {
        // The comparison is strict, so a time exactly one week old is not expired, and a future
        // time gives a negative difference and false.
        return System.currentTimeMillis() - time > ONE_WEEK_TO_MILLIS;
    }

    /**
     * 是否是特定成员地址格式
     *
     * @param s text
     * @param before 数据变化前长度
     * @param count count之前字符串被替换成字符串中新的文本长度
     * @param start start文本开头
     * @param end end新文本的结尾
     * @return 是否@特定成员
     */
    public static boolean needSpecificMemberAddressRequired(CharSequence s, int before, int count, int start, int end) {
        if (s == null) {
            return false;
        }
        // True only when the change adds exactly one character (count - before == 1), start equals
        // end, and the whole of s is "@". For example, before 0 and count 1 with s "@" passes.
        return count - before == 1 && start == end && SPECIFIC_MEMBER_ADDRESS_MARK.equals(s.toString());
    }

    /**
     * 判断当前界面是否为从右向左
     *
     * @return true为从右向左 false为从左向右
     */
    public static boolean isLayoutRtl() {
        // The value 1 matches View.LAYOUT_DIRECTION_RTL, which
        // TextUtils.getLayoutDirectionFromLocale returns for right-to-left locales.
        final int inRtlDirection = 1;
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == inRtlDirection;
    }

    /**
     * 启动new smc会话窗口
     * @param context 上下文
     */
    public static boolean startToSmcNewChatPage(Context context) {
        try {
            if (context == null) {
                LogUtils.error("context is null");
                return false;
            }
            // The lookup comes before any side effect, so if it fails, the preference below is not
            // written and no event is sent.
            Class<?> messageChatClass = Class.forName(SMC_MESSAGE_CHAT_ACTIVITY_CLASS);
            Intent intentNew = new Intent(context, messageChatClass);
            intentNew.putExtra("thread_type", THREAD_TYPE_SMC);
            // Resets the stored "smc_send_page_save_data" flag to false before the page opens.
            SharedPreferencesUtils.put(context, "smc_send_page_save_data", false);
            ActivityHelper.startActivity(context, intentNew);
            HaHelper.onEvent("1703");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
            return false;
        }
    }

    /**
     * 获取手机虚拟导航条的高度
     */
    public static int getNavBarHeight(Context context) {
        if (context == null) {
            LogUtils.error("context is null");
            return 0;
        }
        // A device without a virtual navigation bar reports height 0.
        if (!AppUtils.isNavigationBarExist(context)) {
            return 0;
        }
        return AppUtils.getNavigationHeight(context, false);
    }

    /**
     * 获得屏幕高度，已适配魔窗场景
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            LogUtils.error("context is null");
            return 0;
        }
        // Starts from the full screen height and replaces it with the magic-window height only
        // when the context is in that mode.
        int screenHeight = UiUtils.getScreenHeight(context, true);
        if (UiUtils.isInMagicWindow(context)) {
            screenHeight = UiUtils.getScreenHeightForMagic(context);
        }
        return screenHeight;
    }

    /**
     * 根据view，获得矩形区域
     *
     * @param view 控件实体
     */
    public static Rect getViewRect(View view) {
        Rect areaRect = new Rect();
        if (view == null) {
            return areaRect;
        }
        // getLocationInWindow gives window coordinates, not screen ones. For example, a view at
        // (10, 200) with width 100 and height 50 yields Rect(10, 200, 110, 250).
        int[] location = new int[]{0, 0};
        view.getLocationInWindow(location);
        areaRect.left = location[0];
        areaRect.top = location[1];
        areaRect.right = areaRect.left + view.getWidth();
        areaRect.bottom = areaRect.top + view.getHeight();
        return areaRect;
    }

    /**
     * 获取系统广播监听的过滤器
     *
     * @return 广播监听的过滤器
     */
    public static IntentFilter getIntent() {
        // Builds a new filter on each call, covering phone call state, Bluetooth connection and
        // adapter state, and wired headset plug; the caller registers the receiver with it.
        IntentFilter screenStatusIf = new IntentFilter();
        screenStatusIf.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        screenStatusIf.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        screenStatusIf.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        screenStatusIf.addAction(Intent.ACTION_HEADSET_PLUG);
        return screenStatusIf;
    }

    /**
     * 保存各提示的显示状态
     *
     * @param context 上下文
     * @param bundle 待保存的bundle
     * @return 带上标识的bundle
     */
    public static Bundle getSaveInstanceStateBundle(Context context, Bundle bundle) {
        // The bundle must be non-null. Stealth-tip status is stored as an int and the other two as
        // booleans, so restoring code must read each key with the matching getter.
        bundle.putInt(IS_SHOWING_STEALTH_TIPS, GuideTipsPresenterKt.getStealthTipsShowStatus(context));
        bundle.putBoolean(IS_SHOWING_LOCATION_PRIVATE_CHECK_DIALOG,
                GuideTipsPresenterKt.getLocationPrivacyCheckDialogShowStatus(context));
        bundle.putBoolean(IS_SHOWING_GROUP_SLIDE_GUIDANCE,
                GuideTipsPresenterKt.getGroupSlideGuidanceShowStatus(context));
        // Returns the same bundle instance that was passed in, now carrying the three entries.
        return bundle;
    }

    /**
     * 判断是否为飞行模式
     */
    public static boolean isAirPlaneMode(Context context) {
        if (null == context) {
            return false;
        }
        // 1 - 飞行模式
        final int airPlaneMode = 1;
        boolean isAirPlaneOn = false;
        try {
            // If the setting is missing, the exception is logged and the result stays false.
            int isAirPlaneMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON);
            isAirPlaneOn = isAirPlaneMode == airPlaneMode;
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.error("isAirplaneModeOn SettingNotFoundException");
        }
        return isAirPlaneOn;
    }

    /**
     * 对手机号进行脱敏处理
     *
     * @param phoneNumber 手机号
     * @return 脱敏的手机号
     */
    public static String convertPhoneNumber(String phoneNumber) {
        // Delegates masking to LogUtils so the number can be logged without showing it in full.
        return LogUtils.toLogSafePhoneNumber(phoneNumber);
    }
}

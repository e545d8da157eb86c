/*
 * Groups stateless helpers for the messaging screens: relative-time text for timestamps, size
 * checks on images, GIFs and shared files, launching the network, chat and location settings
 * screens, cleanup of self-destructing message data, and layout of avatar rows and a comment
 * button. Size limits are counts multiplied by unit constants; for example, a GIF may be 32 ×
 * 1,000,000 bytes, while comment files use 1024-byte units. Database lookups and file deletions
 * run on ThreadExecutor, and any toast they raise is posted back through Activity.runOnUiThread.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.huawei.base.R;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * msg与mt的工具类
 *
 */
public final class MsgAndMtUtils {
    /**
     * 类名：设置
     */
    public static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";

    /**
     * 无线和网络界面类名
     */
    public static final String CLASS_NAME_WIRELESS_SETTINGS =
        "com.android.settings.Settings$WirelessSettingsActivity";

    /**
     * 包名：设置
     */
    public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

    /**
     * 使用EMUI界面Extra
     */
    public static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;

    /**
     * 过滤出Msg的ActivityName
     */
    public static final String MSG_TYPE = "msg";

    /**
     * 过滤出Moment的ActivityName
     */
    public static final String MOMENT_TYPE = "moment";

    /**
     * 单位 千KB
     */
    public static final int FILE_LIMIT_SIZE_UNIT = 1000 * 1000;

    /**
     * 单位 千KB
     */
    public static final int FILE_LIMIT_SIZE_UNIT_ROUND = 1000000;
    /**
     * gif文件大小限制
     */
    public static final long GIF_SIZE_LIMIT = 32;
    /**
     * 评论 文件大小单位
     */
    private static final int COMMENT_FILE_LIMIT_SIZE_UNIT = 1024;
    /**
     * 评论文件大小
     */
    private static final long COMMENT_SIZE_LIMIT = 50L;
    /**
     * 传号分享最大图片/视频300M
     */
    public static final long VIDEO_SIZE_LIMIT = 300;
    /**
     * 常规照片大小限制
     */
    public static final long NORMAL_PHOTO_SIZE_LIMIT = 20;
    /**
     * 超长图照片大小限制
     */
    public static final long LONG_PHOTO_SIZE_LIMIT = 10;
    /**
     * D + C 单/多方 最大图片/视频300M
     */
    private static final long MAX_IMAGE_SIZE_LIMIT = 300;
    /**
     * 默认头图最多显示3张
     */
    public static final int HEAD_PICTURE_MAX_COUNT = 3;
    /**
     * secondsToMinute
     */
    private static final long S_TO_MIN = 1000 * 60;
    /**
     * 毫秒转秒
     */
    private static final long MINLLI_TO_S = 1000;
    /**
     * minutesToHour
     */
    private static final long MIN_TO_H = 60 * S_TO_MIN;

    /**
     * day
     */
    private static final long H_TO_DAY = 24 * MIN_TO_H;

    /**
     * year
     */
    private static final long DAY_TO_YEAR = 365 * H_TO_DAY;

    /**
     * button按钮左外边距
     */
    private static final int BUTTON_MARGIN_START = 6;

    /**
     * 暂无用户评论，button按钮左外边距
     */
    private static final int BUTTON_MARGIN_START_NO_USER = 16;

    /**
     * button按钮最大宽度
     */
    private static final int BUTTON_MAX_WIDTH = 88;

    /**
     * 暂无用户评论，button按钮最大宽度
     */
    private static final int BUTTON_MAX_WIDTH_NO_USER = 166;

    private static final String SMC_CHAT_ACTIVITY_CLASS_NAME = "com.huawei.meetime.SmcChatActivity";

    private static final String SMC_CHAT_ACTION = "com.huawei.intent.meetime.StartSmcChat";

    /**
     * Appended to the date column so query results come newest first, making index 0 the latest
     * matching message.
     */
    private static final String SORTED_DESC = "DESC";

    /**
     * jump to message chat when click notification from rcs
     */
    private static final String TO_SMC_MESSAGE_CHAT = "to_smc_message_chat";

    /**
     * jump to rcs chat
     */
    private static final String JUMP_TO_SMC_CHAT_VALUE = "1";

    private static final String TAG = MsgAndMtUtils.class.getSimpleName();

    /**
     * The constructor throws instead of merely being private, so even reflective instantiation
     * fails.
     */
    private MsgAndMtUtils() {
        throw new UnsupportedOperationException("Unsupported Operation, pelase check your Code");
    }

    /**
     * 获取默认日期
     *
     * @param context 上下文
     * @param when    时间
     * @return 字符串
     */
    public static String getDefaultDateToString(Context context, long when) {
        // Delegates with checkDays on, so a time under 24 hours old that falls on an earlier
        // calendar day reads as yesterday.
        return getDefaultDateToString(context, when, true);
    }

    /**
     * setNetwork
     *
     * @param context 上下文
     */
    public static void setNetwork(Context context) {
        // Defaults to the wireless settings path, not the in-app chat screen.
        setNetwork(context, false);
    }

    /**
     * 获取默认格式
     *
     * @param context   上下文
     * @param when      时间
     * @param checkDays 是否检查天
     * @return 字符串
     */
    public static String getDefaultDateToString(Context context, long when, boolean checkDays) {
        if (context == null) {
            return "";
        }
        // A timestamp in the future gives a negative difference, which the first branch reports as
        // just now.
        long currentTime = StoryTimeUtils.getCurrentTime();
        // 时间差（毫秒）
        long time = currentTime - when;
        // Branches pick the coarsest unit that fits. For example, 90,000 ms gives min = 1 and the
        // one-minute plural, and 259,200,000 ms gives 3 days. With checkDays, an entry from 23:30
        // seen at 01:00 is 1.5 hours old, but getCountDays returns 1, so yesterday is shown
        // instead of one hour.
        if (time < S_TO_MIN) {
            // 1分钟内为刚刚
            return context.getResources().getString(R.string.basic_time_just);
        } else if (time < MIN_TO_H) {
            // 1小时内 x分钟前
            int min = (int) (time / S_TO_MIN);
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            return context.getResources().getQuantityString(R.plurals.basic_time_minutes, min, min);
        } else if (time < H_TO_DAY) {
            // 1天内 x小时前
            return checkDays && getCountDays(when) > 0
                ? context.getResources().getString(R.string.basic_time_yesterday)
                : context.getResources().getQuantityString(R.plurals.basic_time_hours, (int) (time / MIN_TO_H),
                    (int) (time / MIN_TO_H));
        } else if (time < DAY_TO_YEAR) {
            // 1年内 x天前
            return context.getResources().getQuantityString(R.plurals.basic_time_days, (int) (time / H_TO_DAY),
                (int) (time / H_TO_DAY));
        } else {
            // Past 365 days, the date is shown with year and abbreviated month, using the Chinese
            // formatter when that language is active and the platform formatter otherwise.
            return HwDateUtils.isChineseLanguage()
                ? HwDateUtils.formatChinaDateTime(context, when, DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH)
                : DateUtils.formatDateTime(context, when,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_MONTH);
        }
    }

    /**
     * 跳转网络设置
     *
     * @param context 上下文
     * @param tab     是否为tab中点击
     */
    public static void setNetwork(Context context, boolean tab) {
        // A null context only logs an error; nothing is launched.
        if (context == null) {
            LogUtils.error(TAG, "setNetwork：context is null");
            return;
        }

        if (tab) {
            LogUtils.info(TAG, "setNetwork：tab is clicked");
            // The tab path opens the in-app chat activity in a new, cleared task and marks the
            // launch with the TO_SMC_MESSAGE_CHAT extra set to "1".
            Intent intent = new Intent();
            intent.setPackage("com.huawei.meetime");
            intent.setClassName(context, SMC_CHAT_ACTIVITY_CLASS_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(TO_SMC_MESSAGE_CHAT, JUMP_TO_SMC_CHAT_VALUE);
            // The lambda handed to ActivityHelper reuses the same intent, extras and flags
            // included, but targets it by action instead of by explicit class.
            ActivityHelper.startActivityWithoutAnim(context, intent,
                () -> {
                    intent.setPackage("com.huawei.meetime");
                    intent.setAction(SMC_CHAT_ACTION);
                    ActivityHelper.startActivityWithoutAnimation(context, intent);
                });
        } else {
            // Outside the tab path the wireless settings page is requested, and the lambda
            // supplies the top-level Settings activity of the same package as the other target.
            Intent intent = new Intent();
            intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_WIRELESS_SETTINGS);
            intent.putExtra(EXTRA_USE_EMUI, true);
            ActivityHelper.startActivity(context, intent,
                () -> {
                    intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_SETTINGS);
                    ActivityHelper.startActivity(context, intent);
                });
        }
    }

    /**
     * Only GIF files are size-checked here: a GIF larger than 32,000,000 bytes fails, with a toast
     * if asked, and every other file passes.
     */
    private static boolean checkGifAndLongPhoto(Context context, String filePath,
        long fileSize, boolean toastError) {
        if (CommonUtils.isGifFile(filePath)) {
            // The int unit times the long limit is computed in long, so 1,000,000 × 32 cannot
            // overflow.
            if (fileSize > FILE_LIMIT_SIZE_UNIT * GIF_SIZE_LIMIT) {
                if (toastError) {
                    SelectUtils.show(context, com.huawei.mediaselector.R.string.ms_toast_gif_cannot_exceed_size,
                        Formatter.formatShortFileSize(context, FILE_LIMIT_SIZE_UNIT * GIF_SIZE_LIMIT));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 根据文件路径和Uri获取有效性，提示toast
     *
     * @param context 上下文
     * @param uri     文件uri
     * @param filePath 文件路径
     * @param toastError 是否提示toast
     * @return 是否有效
     */
    public static boolean checkMsgPhoto(Context context, Uri uri, String filePath, boolean toastError) {
        if (context == null || uri == null) {
            return false;
        }
        // An explicit path wins; the URI is resolved only when no path is given.
        String resultPath = TextUtils.isEmpty(filePath)
            ? FileHelper.getFilePathFromUri(context, uri) : filePath;
        long size = FileUtils.getFileSize(resultPath);
        // A zero size rejects the file without any toast.
        if (size == 0) {
            return false;
        }
        if (!checkGifAndLongPhoto(context, resultPath, size, toastError)) {
            return false;
        }
        return true;
    }

    /**
     * Returns today's day-of-year minus that of beginTime: 0 on the same calendar day, and 1 when
     * beginTime fell on the day before within the same year.
     */
    private static int getCountDays(long beginTime) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(beginTime);
        Calendar yesterdayCalendar = Calendar.getInstance();
        int nowDay = yesterdayCalendar.get(Calendar.DAY_OF_YEAR);
        int tempDay = todayCalendar.get(Calendar.DAY_OF_YEAR);
        return nowDay - tempDay;
    }

    /**
     *  处理mts回调的状态，拦截toast或其它处理
     *
     * @param context 上下文
     * @param info 状态
     */
    public static void handleMtsSenderStatusInfo(Context context, StatusInfo info) {
        // Both the callback and its message data and file status must be present; otherwise the
        // call logs and returns.
        if (context == null || info == null) {
            LogUtils.warn(TAG, "handleMtsSenderStatusInfo params is null.");
            return;
        }
        MessageData msgdata = info.getMsgData();
        FileStatus fileStatus = info.getFileStatus();
        if (msgdata == null || fileStatus == null) {
            LogUtils.warn(TAG, "handleMtsSenderStatusInfo statusInfo content is null.");
            return;
        }
        // The lookup runs on ThreadExecutor, and only the newest row for the message id (date
        // DESC, index 0) decides whether to warn.
        ThreadExecutor.getInstance().execute(() -> {
            List<MessageItem> messageDbList = MessageDbManager.getInstance().queryMessageByMsgId(msgdata.getId(),
                "date " + SORTED_DESC).orElse(Collections.emptyList());
            CollectionHelper.getValueFromList(messageDbList, 0).ifPresent(message -> {
                // 文件大小限制提示（内容类型4、21）
                if ((message.getContentType() == 4
                        || message.getContentType() == 21)
                    && fileStatus == FileStatus.STATUS_FILE_EXCEED_SIZE_LIMIT) {
                    // A toast appears only for content types 4 and 21 with an exceeded-size
                    // status, and only when the context is an Activity that is not finishing.
                    // runOnUiThread moves it off the worker thread, and the message quotes
                    // VIDEO_SIZE_LIMIT, 300.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        ((Activity) context).runOnUiThread(() ->
                            SelectUtils.show(context,
                                com.huawei.mediaselector.R.string.ms_toast_largest_photo_cannot_exceed_size,
                                SelectUtils.formatSize(VIDEO_SIZE_LIMIT)));
                    }
                }
            });
        });
    }

    /**
     * 系统位置是否开启
     *
     * @param context 上下文
     * @return 位置是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Only the GPS provider is consulted, so network-based location alone reports false.
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (locationManager == null) {
            LogUtils.info(TAG, "isLocationEnabled the mLocationManager is null return");
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 传号分享文件大小是否合理
     *
     * @param context 上下文
     * @param uri     文件路径
     * @param isAllFile     是否是D + C 全能分享
     * @return 文件大小是否合理
     */
    public static boolean isShareFileValid(Context context, Uri uri, boolean isAllFile) {
        // The first matching rule decides. With isAllFile, any file is capped at 300,000,000
        // bytes. Otherwise GIFs are capped at 32,000,000, images not classed as long photos at
        // 20,000,000, and long photos pass at any size.
        if (context == null || uri == null) {
            return false;
        }
        String resultPath = FileHelper.getFilePathFromUri(context, uri);
        // An unresolvable URI fails without a toast, as does a zero size below.
        if (TextUtils.isEmpty(resultPath)) {
            return false;
        }
        long size = FileUtils.getFileSize(resultPath);
        if (size == 0) {
            return false;
        }
        // D + C 全能分享
        if (isAllFile) {
            if (size > MAX_IMAGE_SIZE_LIMIT * FILE_LIMIT_SIZE_UNIT) {
                // 单/多方任意文件最大300M
                SelectUtils.show(context, com.huawei.mediaselector.R.string.ms_toast_all_cannot_exceed_size,
                    SelectUtils.formatSize(MAX_IMAGE_SIZE_LIMIT));
                return false;
            }
            return true;
        }
        if (CommonUtils.isGifFile(resultPath)) {
            // gif文件最大32M
            if (size > FILE_LIMIT_SIZE_UNIT * GIF_SIZE_LIMIT) {
                SelectUtils.show(context, com.huawei.mediaselector.R.string.ms_toast_gif_cannot_exceed_size,
                    Formatter.formatShortFileSize(context, FILE_LIMIT_SIZE_UNIT * GIF_SIZE_LIMIT));
                return false;
            }
            return true;
        }
        // 常规照片大小不超过20M，超长图不限制
        if (!CommonUtils.isLongPhoto(CaptureUtils.getImageSize(resultPath))) {
            // Reached only for images that CommonUtils does not classify as long photos, judged by
            // the dimensions read from the file.
            if (size > NORMAL_PHOTO_SIZE_LIMIT * FILE_LIMIT_SIZE_UNIT) {
                SelectUtils.show(context,
                    com.huawei.mediaselector.R.string.ms_toast_normal_photo_cannot_exceed_size,
                    Formatter.formatShortFileSize(context, NORMAL_PHOTO_SIZE_LIMIT * FILE_LIMIT_SIZE_UNIT));
                return false;
            }
        }
        return true;
    }

    /**
     * 文件大小限制，不超过50K
     *
     * @param filePath 文件路径
     * @return 文件大小是否合理
     */
    public static boolean isStoryAndCommentFileValid(String filePath) {
        // The cap is 1024 × 50 = 51,200 bytes: a 51,200-byte file passes and 51,201 fails. An
        // empty path or a zero size also fails.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        long size = FileUtils.getFileSize(filePath);
        if (size == 0) {
            return false;
        }
        if (size > COMMENT_FILE_LIMIT_SIZE_UNIT * COMMENT_SIZE_LIMIT) {
            return false;
        }
        return true;
    }

    /**
     * 根据messageId删除消息阅后即焚数据库数据及文件
     *
     * @param msgId 消息id
     */
    public static void removeBurningDataFromDbAndLocal(String msgId) {
        // The id is logged before the emptiness check, so rejected calls also leave a trace.
        LogUtils.info(TAG, "removeBurningDataFromDbAndLocal:globalMsgId = " + msgId);
        if (TextUtils.isEmpty(msgId)) {
            LogUtils.warn(TAG, "removeBurningDataFromDbAndLocal:globalMsgId is inValid.");
            return;
        }
        // Files are removed before the rows because removeBurningLocal reads the file and
        // thumbnail paths from the message record. Clearing the database first would leave no path
        // to find the files.
        ThreadExecutor.getInstance().execute(() -> {
            // 删除用户BurningMessage的文件
            MsgAndMtUtils.removeBurningLocal(msgId);
            // 删除用户message & messageFile数据
            MessageDbManager.getInstance().clearBurningDataFromDb(msgId);
        });
    }

    private static void removeBurningLocal(String globalMsgId) {
        LogUtils.info(TAG, "removeBurningLocal:globalMsgId = " + globalMsgId);
        // Looks up the current user's message for this id and deletes the full file and the
        // thumbnail of each file item. Null items and empty paths are skipped, and each deletion
        // result is only logged.
        MessageDbManager.getInstance()
            .queryMessageByMsgId(globalMsgId, MessageDbHelper.getCurrentUserId(), false)
            .map(MessageItem::getMessageFileItems)
            .ifPresent(messageFileItems -> messageFileItems.forEach(messageFileItem -> {
                if (messageFileItem == null) {
                    LogUtils.warn(TAG, "removeBurningLocal:messageFileItem is null.");
                    return;
                }
                String fileLocalPath = messageFileItem.getFileLocalPath();
                String thumbLocalPath = messageFileItem.getThumbLocalPath();
                if (!TextUtils.isEmpty(fileLocalPath)) {
                    boolean deleteFileLocalPathResult = FileUtils.deleteFile(new File(fileLocalPath));
                    LogUtils.info(TAG, "removeBurningLocal:deleteFileLocalPathResult = "
                        + deleteFileLocalPathResult);
                }
                if (!TextUtils.isEmpty(thumbLocalPath)) {
                    boolean deleteThumbLocalPathResult = FileUtils.deleteFile(new File(thumbLocalPath));
                    LogUtils.info(TAG, "removeBurningLocal:deleteThumbLocalPathResult = "
                        + deleteThumbLocalPathResult);
                }
            }));
    }

    /**
     * 清除body、url和localPath字段的数据
     *
     * @param messageItem 待处理数据
     */
    public static void removeUrlAndLocalPath(MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.info(TAG, "messageItem is null");
            return;
        }
        // The body is cleared even when the message has no file items, and all changes are made in
        // place on the passed objects.
        messageItem.setBody("");
        List<MessageFileItem> messageFileItems = messageItem.getMessageFileItems();
        if (CollectionHelper.isEmpty(messageFileItems)) {
            LogUtils.info(TAG, "messageFileItems is null");
            return;
        }
        messageFileItems.forEach(messageFileItem -> {
            if (messageFileItem == null) {
                LogUtils.warn(TAG, "removeUrlAndLocalPath:messageFileItem is null.");
                return;
            }
            messageFileItem.setFileUrl("");
            messageFileItem.setFileLocalPath("");
            messageFileItem.setThumbUrl("");
            messageFileItem.setThumbLocalPath("");
        });
    }

    /**
     * 设置头像图片
     *
     * @param userMap 用户map
     * @param circleList 圆圈列表
     * @param avatarList 头像列表
     */
    public static void setImage(Map<String, User> userMap,
                                List<View> circleList, List<ImageView> avatarList) {
        if (userMap == null || circleList == null || avatarList == null) {
            return;
        }
        // The keys are copied into a list so they can be sampled by index.
        List<String> list = new ArrayList<>(userMap.keySet());
        Set<String> picturesIndex = new HashSet<>();
        Random random = new SecureRandom();
        // With more than three users, SecureRandom draws indices until three distinct keys are
        // collected; the loop ends because keySet holds no duplicates. The HashSet then decides
        // their order, not the order of the draws.
        if (list.size() > HEAD_PICTURE_MAX_COUNT) {
            do {
                int index = random.nextInt(list.size());
                CollectionHelper.getValueFromList(list, index)
                    .ifPresent(picturesIndex::add);
            } while (picturesIndex.size() < HEAD_PICTURE_MAX_COUNT);
            list = new ArrayList<>(picturesIndex);
        }
        // Each chosen user fills the avatar and ring at the same index; for example, two users
        // fill slots 0 and 1.
        int size = list.size();
        for (int index = 0; index < size; index++) {
            User user = userMap.get(
                CollectionHelper.getValueFromList(list, index).orElse(""));
            CollectionHelper.getValueFromList(avatarList, index).ifPresent(imageView -> {
                AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                    .view(imageView)
                    .accountId(user.getId())
                    .name(user.getName())
                    .build();
                AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                    .loadAccountPhoto(request, TAG);
            });
            CollectionHelper.getValueFromList(circleList, index)
                .ifPresent(view -> view.setBackgroundResource(
                    com.huawei.himsg.R.drawable.ic_msg_empty_avatar_shape));
        }
        // Three or more shown users fill every slot, so no placeholder styling is needed.
        if (size >= HEAD_PICTURE_MAX_COUNT) {
            return;
        }
        List<Integer> drawableIds = new ArrayList<>();
        drawableIds.add(com.huawei.himsg.R.drawable.ic_msg_empty_avatar_shape_green);
        drawableIds.add(com.huawei.himsg.R.drawable.ic_msg_empty_avatar_shape_white);
        // Slots from size to 2 have their avatar image cleared. With no users every ring
        // background is cleared too. Otherwise a slot takes drawableIds[index - 1], so with one
        // user slot 1 is green and slot 2 white, and with two users slot 2 is white.
        for (int index = size; index < HEAD_PICTURE_MAX_COUNT; index++) {
            CollectionHelper.getValueFromList(avatarList, index)
                .ifPresent(imageView -> imageView.setImageResource(0));
            if (size == 0) {
                CollectionHelper.getValueFromList(circleList, index)
                    .ifPresent(view -> view.setBackgroundResource(0));
            } else {
                int drawableId = CollectionHelper.getValueFromList(drawableIds, index - 1).orElse(0);
                CollectionHelper.getValueFromList(circleList, index)
                    .ifPresent(view -> view.setBackgroundResource(drawableId));
            }
        }
    }

    /**
     * 打开位置设置  setLocation
     *
     * @param context 上下文
     */
    public static void setLocation(Context context) {
        if (context == null) {
            return;
        }
        // Opens the system location source settings through ActivityHelper.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 图灵评论列表，跟随遮罩底部button动态显示位置
     *
     * @param item 为0时表示暂无用户评论
     * @param holderView 按钮所在的ConstraintLayout
     * @param start button按钮id
     * @param end 暂无评论时按钮对齐的view id
     * @param endForRTl 有评论时按钮左侧的view id
     */
    public static void updateBtnParam(int item, View holderView, int start, int end, int endForRTl) {
        // Anything other than a ConstraintLayout is ignored.
        if (!(holderView instanceof ConstraintLayout)) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout layout = (ConstraintLayout) holderView;
        // Cloning the layout's current constraints first means applyTo changes only the button's
        // start link and maximum width and keeps its other constraints.
        set.clone(layout);
        // With no comments, the button starts 16dp from the start of the end view and may grow to
        // 166dp. Otherwise it sits 6dp after the end of the endForRTl view and is capped at 88dp,
        // with all values converted to pixels by DensityUtils.
        if (item == 0) {
            set.connect(start, ConstraintSet.START, end, ConstraintSet.START,
                DensityUtils.dp2px(context, BUTTON_MARGIN_START_NO_USER));
            set.constrainMaxWidth(start, DensityUtils.dp2px(context, BUTTON_MAX_WIDTH_NO_USER));
        } else {
            set.connect(start, ConstraintSet.START, endForRTl, ConstraintSet.END,
                DensityUtils.dp2px(context, BUTTON_MARGIN_START));
            set.constrainMaxWidth(start, DensityUtils.dp2px(context, BUTTON_MAX_WIDTH));
        }
        set.applyTo(layout);
    }
}

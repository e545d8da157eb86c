/*
 * Static helpers for peer-to-peer large-file transfers in chat. They classify numeric transfer
 * statuses, build the confirm and warning dialogs, forward user choices to the list fragment or to
 * HwFtsManager, and keep a record per message of the transfer. The records live as one JSON array
 * in shared preferences, with entries matched by message id: saveP2pInfo merges fields into it,
 * getLocalP2pTransferInfo reads it back, and recordP2pState drops an entry once a status ends the
 * transfer. handleP2pForegroundService is the central status handler; it starts or stops the
 * notification service, posts notifications, inserts or deletes type-7 tip messages, records the
 * state, and patches the message cached in SingleChatPresenter.saveMessageItemList.
 * updateP2pForegroundProgress feeds progress into the same records while a transfer is connected.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.hitrans.FtsMsgInfo;
import com.huawei.caas.messages.engine.hitrans.HwFtsManager;
import com.huawei.caas.messages.engine.hitrans.HwFtsTaskRecords;
import com.huawei.caas.messages.engine.hitrans.TaskRecord;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.haf.common.log.LogUtil;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.P2pTransferInfo;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.P2pNotificationHelper;
import com.huawei.himsg.notification.P2pNotificationIntentReceiveService;
import com.huawei.himsg.notification.P2pNotificationIntentSendService;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ChatFileViewP2pHolder;
import com.huawei.message.chat.adapter.viewholder.ChatMediaViewP2pHolder;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.model.FtsTipData;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.BroadcastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * P2P文件传输工具类。
 *
 */
public class P2pUtils {
    /** p2p等待发送条件 最长时间 2小时 */
    public static final long WAIT_MAX_TIME = 1000 * 60 * 60 * 2;

    /**
     * p2p传输进度
     */
    public static final String KEY_PROGRESS = "key_progress";

    /**
     * p2p传输已传输大小
     */
    public static final String KEY_TRANSLEN = "key_translen";

    /**
     * p2p传输要传的大小
     */
    public static final String KEY_FILELEN = "key_filelen";

    /**
     * p2p传输速度
     */
    public static final String SYMBOL_PER_SECOND = "/s";

    /**
     * p2p字符分隔符
     */
    public static final String SYMBOL_DIV = "/";
    private static final String TAG = P2pUtils.class.getSimpleName();
    /**
     * Package pinned on the settings intent in setNetwork, both on the first attempt and in the
     * retry runnable.
     */
    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    private static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";
    /**
     * Although named like a class, this string is passed to setAction in setNetwork; it is the
     * platform's wireless settings action name.
     */
    private static final String CLASS_NAME_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";
    /**
     * Upper bound, in seconds, that getDateSendTime and getMessageItemList block the calling
     * thread waiting for their background task. On timeout the first falls back to the message's
     * stored sent date and the second to an empty list.
     */
    private static final int TIME_OUT_SECONDS = 1;

    /**
     * Type set on the view intent built in openFilePath, together with the file manager package
     * chosen there.
     */
    private static final String FILEMANAGER_MIMETYPE = "filemanager.dir/*";

    /**
     * Extra key under which openFilePath passes the parent directory of the file to open.
     */
    private static final String CURR_DIR = "curr_dir";

    /**
     * Extra put as true on the settings intent in setNetwork.
     */
    private static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;

    /**
     * File manager package targeted by openFilePath when the EMUI version code is 25 or higher;
     * the old package name below is used for lower codes.
     */
    private static final String FILEMANAGER_PACKAGENAME = Constants.FILEMANAGER_PACKAGENAME;

    private static final String FILEMANAGER_PACKAGENAME_OLD = Constants.FILEMANAGER_PACKAGENAME_OLD;
    /**
     * SORTED_SPACE and SORTED_DESC build the order clause "date DESC" used in getTips, so a
     * thread's messages come back newest first.
     */
    private static final String SORTED_DESC = "DESC";
    private static final String SORTED_SPACE = " ";

    /**
     * 判断多端是否存在发送P2P消息的占用。
     *
     * @param threadId 会话编码。
     * @param recipientPhoneNumber 接收方手机号码。
     * @return 发送方是否被占用的布尔值。
     */
    public static boolean isForbiddenSendP2pMessage(long threadId, String recipientPhoneNumber) {
        // A thread id of zero or less is not matched against task records; the phone-number
        // overload decides instead. For example, threadId 0 goes by number, while threadId 12 goes
        // to the long overload and the number is ignored.
        if (threadId <= 0) {
            LogUtils.info(TAG, "isForbiddenSendP2pMessage threadId less to one,use recipientPhoneNumber judge.");
            return isForbiddenSendP2pMessage(recipientPhoneNumber);
        }
        return isForbiddenSendP2pMessage(threadId);
    }

    /**
     * 显示不带标题的提示对话框。
     *
     * @param context 上下文。
     * @param message 对话框内容。
     */
    public static void showTipsDialog(Context context, String message) {
        // An empty title makes the three-argument overload skip setTitle, so the dialog has only a
        // message and one button.
        showTipsDialog(context, "", message);
    }

    /**
     * 显示带标题的提示对话框。
     *
     * @param context 上下文。
     * @param title 对话框标题。
     * @param message 对话框内容。
     */
    public static void showTipsDialog(Context context, String title, String message) {
        // Nothing is shown for a null context or an empty message; the call only logs and returns.
        if (context == null || TextUtils.isEmpty(message)) {
            LogUtils.error(TAG, "showTipsDialog params null");
            return;
        }
        // The dialog theme is resolved by resource name at runtime; getIdentifier returns 0 when
        // no resource with that name exists.
        int dialogTheme = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, dialogTheme));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The only button just dismisses; this dialog reports nothing back to the caller.
        builder.setMessage(message)
                .setPositiveButton(R.string.im_chat_big_file_know,
                        (dialog, which) -> dialog.dismiss());
        AlertDialog ftsTipsDialog = builder.create();
        // Outside touches do not close it; back still can, since setCancelable is left at its
        // default.
        ftsTipsDialog.setCanceledOnTouchOutside(false);
        // The dialog is built even for an inactive context but shown only while the context is
        // still active, so a finishing screen displays nothing.
        if (ActivityHelper.isContextActive(context) && !ftsTipsDialog.isShowing()) {
            ftsTipsDialog.show();
            // Buttons are recoloured only after show(), because AlertDialog creates its button
            // views when the dialog is shown; getButton earlier returns null.
            ftsTipsDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
    }

    /**
     * Walks every task record and reports the sender as occupied as soon as one send task belongs
     * to a different thread. Example: with a send task running on thread 5, a new send on thread 8
     * is refused but a new send on thread 5 is allowed; with no records at all the answer is
     * false.
     */
    private static boolean isForbiddenSendP2pMessage(long threadId) {
        List<TaskRecord> taskRecords = HwFtsTaskRecords.getInstance()
                .getAllTaskRecords();
        if (CollectionHelper.isEmpty(taskRecords)) {
            LogUtils.info(TAG, "isForbiddenSendP2pMessage taskRecords is empty.");
            return false;
        }
        for (TaskRecord taskRecord : taskRecords) {
            // Receive tasks and null records are skipped, so only other outgoing transfers can
            // block a new send.
            if (taskRecord == null || !taskRecord.isSendTask()) {
                continue;
            }
            if (threadId != taskRecord.getThreadId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty number counts as occupied before any record is read, so a send with neither a
     * usable thread id nor a number is always refused. Otherwise any send task whose remote number
     * differs blocks; matching numbers, or no records at all, allow the send.
     */
    private static boolean isForbiddenSendP2pMessage(String recipientPhoneNumber) {
        if (TextUtils.isEmpty(recipientPhoneNumber)) {
            LogUtils.info(TAG, "isForbiddenSendP2pMessage recipientPhoneNumber is null.");
            return true;
        }
        List<TaskRecord> taskRecords = HwFtsTaskRecords.getInstance()
                .getAllTaskRecords();
        if (CollectionHelper.isEmpty(taskRecords)) {
            LogUtils.info(TAG, "isForbiddenSendP2pMessage taskRecords is empty.");
            return false;
        }
        for (TaskRecord taskRecord : taskRecords) {
            if (taskRecord == null || !taskRecord.isSendTask()) {
                continue;
            }
            if (!TextUtils.equals(recipientPhoneNumber, taskRecord.getRemotePhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 继续文件传输。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param msgId messageId。
     * @param isMobileNetwork 是否用流量继续传输判断依据。
     */
    public static void acceptP2pTransport(Context context, RecyclerView.Adapter messageListAdapter, long msgId,
                                          boolean isMobileNetwork) {
        LogUtils.info(TAG, "acceptP2pTransport");
        if (context == null || messageListAdapter == null) {
            LogUtils.error(TAG, "acceptP2pTransport params null");
            return;
        }
        // Only a MessageListAdapter exposes the fragment that carries user choices, so any other
        // adapter type is logged and ignored.
        if (!(messageListAdapter instanceof MessageListAdapter)) {
            LogUtils.error(TAG, "acceptP2pTransport: adapter is not instanceof MessageListAdapter");
            return;
        }
        MessageListAdapter adapter = (MessageListAdapter) messageListAdapter;
        // Choice code 23 is sent when the user accepted over mobile data, 1 otherwise; the
        // fragment's sendUserChoice drives the transfer from there.
        adapter.getFragment()
                .sendUserChoice(context, isMobileNetwork ? 23 : 1, msgId);
    }

    /**
     * 通过流量继续文件传输。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param messageItem 消息对象。
     */
    private static void acceptP2pTransportUseLTE(Context context, RecyclerView.Adapter messageListAdapter,
                                                 MessageItem messageItem) {
        LogUtils.info(TAG, "acceptP2pTransportUseLTE");
        if (context == null || messageListAdapter == null || messageItem == null) {
            return;
        }
        if (!(messageListAdapter instanceof MessageListAdapter)) {
            LogUtils.info(TAG, "acceptP2pTransportUseLTE: adapter is not instanceof MessageListAdapter");
            return;
        }
        // Unlike acceptP2pTransport, this goes straight to HwFtsManager.allowCellData by message
        // id; the adapter is type-checked but otherwise unused.
        HwFtsManager.allowCellData(context, messageItem.getId());
    }

    /**
     * 取消所有正在发送的文件。
     *
     * @param context 上下文。
     */
    public static void cancelAllTask(Context context) {
        List<TaskRecord> taskRecords = HwFtsTaskRecords.getInstance()
                .getAllTaskRecords();
        if (CollectionHelper.isEmpty(taskRecords)) {
            LogUtils.info(TAG, "cancelAllTask taskRecords is empty.");
            return;
        }
        // Every record is cancelled by its message id, send and receive tasks alike; only null
        // entries are skipped.
        for (TaskRecord taskRecord : taskRecords) {
            if (taskRecord == null) {
                continue;
            }
            HwFtsManager.cancel(context, taskRecord.getMsgId());
        }
    }

    /**
     * 取消文件传输。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param msgId messageId。
     */
    public static void cancelP2pTransport(Context context,
                                          RecyclerView.Adapter messageListAdapter, long msgId) {
        LogUtils.info(TAG, "cancelP2pTransport");
        if (context == null || messageListAdapter == null) {
            LogUtils.error(TAG, "cancelP2pTransport params null");
            return;
        }
        if (!(messageListAdapter instanceof MessageListAdapter)) {
            LogUtils.error(TAG, "cancelP2pTransport: adapter is not instanceof MessageListAdapter");
            return;
        }
        MessageListAdapter adapter = (MessageListAdapter) messageListAdapter;
        // Choice code 7 asks the fragment to cancel this message's transfer; the cancel buttons of
        // showCancelP2pTransportDialog and showNetworkChangeDialog both end here.
        adapter.getFragment().sendUserChoice(context, 7, msgId);
    }


    @NonNull
    private static Optional<AlertDialog> checkAndShow(Context context, AlertDialog.Builder builder) {
        // Only an Activity can be checked for liveness, so a plain Context, such as the
        // application context, yields an empty Optional and no dialog at all.
        if (!(context instanceof Activity)) {
            LogUtils.warn(TAG, "not activity context");
            return Optional.empty();
        }
        if (!ActivityHelper.isActivityActive((Activity) context)) {
            return Optional.empty();
        }
        // show() can still throw BadTokenException if the activity's window has gone between the
        // liveness check and the call; that case is caught and reported as empty.
        try {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing()) {
                dialog.show();
                // Here the positive button, which is the cancel-transfer action in
                // showCancelP2pTransportDialog, is coloured red and the negative one gets the
                // common colour.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(context.getColor(R.color.emui_functional_red));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            }
            return Optional.of(dialog);
        } catch (WindowManager.BadTokenException exception) {
            LogUtils.error(TAG, "checkAndShow BadTokenException.");
            return Optional.empty();
        }
    }

    /**
     * 清除本地保存的p2p传输信息(传输状态、进度信息、传输大小)。
     *
     * @param msgId messageId。
     */
    private static void clearP2pTransferInfo(long msgId) {
        // The whole record list is parsed from a single preferences string, filtered, and written
        // back as a whole.
        String localInfos = SharedPreferencesUtils.getP2pTransferInfo(AppHolder.getInstance().getContext());
        List<P2pTransferInfo> p2pTransferInfoList = JsonUtils.fromJsonArray(localInfos, P2pTransferInfo.class);
        if (CollectionHelper.isEmpty(p2pTransferInfoList)) {
            return;
        }
        // Entries with a null msgId are kept; every entry equal to msgId is removed, and
        // preferences are rewritten only when removeIf reports that something changed.
        if (p2pTransferInfoList.removeIf(info -> info != null && info.getMsgId() != null &&
                info.getMsgId() == msgId)) {
            SharedPreferencesUtils.saveP2pTransferInfo(AppHolder.getInstance().getContext(),
                    JsonUtils.toJson(p2pTransferInfoList));
        }
    }

    /**
     * 删除p2p消息（本地、取消传输）。
     *
     * @param context 上下文。
     * @param msgId messageId。
     */
    public static void deleteP2pMessage(Context context, long msgId) {
        // The message's FTS data is fetched by id, passed through MessageDataManager first, and
        // that same object is then handed to HwFtsManager.onMessageDeleted.
        HwMessageData ftsMessageData = MtsDataManager.getInstance()
                .getFtsMessageData(msgId);
        MessageDataManager.fixFtsMessage(ftsMessageData);
        HwFtsManager.onMessageDeleted(context, ftsMessageData);
    }

    /**
     * 获取p2p传输时间。
     *
     * @param context 上下文。
     * @param messageItem 消息对象。
     * @return messageId对应的消息发送时间的毫秒数。
     */
    public static long getDateSendTime(Context context, MessageItem messageItem) {
        // Returning -1 for a null message lets isP2pConnectTimeout treat the message as timed out.
        if (messageItem == null) {
            LogUtils.error(TAG, "getDateSendTime params null.");
            return -1;
        }
        // The stored sent date is the result on every fallback path below.
        long dateSendTime = messageItem.getSentDate();
        // FtsMsgInfo is loaded on ThreadExecutor and the caller blocks for at most
        // TIME_OUT_SECONDS (1 s); when submit yields no future, the sent date is returned.
        Optional<Future<FtsMsgInfo>> optional = ThreadExecutor.getInstance()
                .submit(() -> FtsMsgInfo.load(context, messageItem.getId()));
        if (optional.isPresent()) {
            try {
                FtsMsgInfo ftsMsgInfo = optional.get()
                        .get(TIME_OUT_SECONDS, TimeUnit.SECONDS);
                if (ftsMsgInfo == null) {
                    return dateSendTime;
                }
                // A positive server update time replaces the sent date; an update time of 0 or
                // less keeps the local sent date.
                long updateDateSendTime = ftsMsgInfo.getUpdServerTime();
                updateDateSendTime = updateDateSendTime > 0 ? updateDateSendTime : dateSendTime;
                return updateDateSendTime;
            } catch (ExecutionException | InterruptedException | TimeoutException | CancellationException e) {
                LogUtils.error(TAG, "getDateSendTime fail.");
                return dateSendTime;
            }
        }
        return dateSendTime;
    }

    /**
     * 将Long类型的时间转化为字符串。
     *
     * @param dateSendLong Long类型的时间。
     * @param isAbbreviation 是否按照缩略时间进行转化。
     * @return 转化后的时间字符串。
     */
    public static String getDateToString(long dateSendLong, boolean isAbbreviation) {
        String dateSendFormat;
        // With abbreviation the output holds month, day and 24-hour time without the year;
        // otherwise only the 24-hour time.
        if (isAbbreviation) {
            dateSendFormat = DateUtils.formatDateTime(AppHolder.getInstance().getContext(),
                    dateSendLong, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR);
        } else {
            dateSendFormat = DateUtils.formatDateTime(AppHolder.getInstance().getContext(),
                    dateSendLong, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        }
        return dateSendFormat;
    }

    /**
     * 将Long类型的时间转化为字符串，次日及以后的时间带日期。
     *
     * @param dateSendLong Long类型的时间。
     * @return 转化后的时间字符串。
     */
    public static String getDateToString(long dateSendLong) {
        // An instant not later than the end of today, including any earlier day, is formatted as
        // time only; only instants after today's 23:59:59 get the date as well.
        return getDateToString(dateSendLong, isTomorrowMorningTime(dateSendLong));
    }

    /**
     * 将文件大小转化为带单位的字符串。
     *
     * @param size 文件大小(字节)。
     * @return 带单位的文件大小。
     */
    public static String formatFileSize(long size) {
        // Uses the platform formatter, whose unit steps and rounding follow the Android version,
        // unlike the two-argument overload's fixed 1024 steps.
        return Formatter.formatFileSize(AppHolder.getInstance().getContext(), size);
    }

    /**
     * 将文件大小按指定小数位数转化为带单位的字符串(B、KB、MB、GB)。
     *
     * @param size 文件大小(字节)。
     * @param decimalPlaces 小数位数。
     * @return 带单位的文件大小。
     */
    public static String formatFileSize(long size, int decimalPlaces) {
        // Divides by 1024 until the value drops below 1024 or the unit reaches TB. Example: 1536
        // bytes with 1 decimal gives 1.5 in KB, printed "1.5KB"; 5,368,709,120 bytes with 2
        // decimals gives "5.00GB". Negative sizes clamp to 0, so -5 with 0 decimals prints "0B",
        // and negative decimal counts clamp to 0.
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = Math.max(size, 0L);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The pattern is built at runtime, e.g. "%.2f", and formatted with the default locale, so
        // the decimal separator follows the device settings.
        return String.format(Locale.getDefault(), "%." + Math.max(decimalPlaces, 0) + "f", value) + units[unit];
    }

    /**
     * 获取本地保存的MessageId对应的p2p传输信息(传输状态、进度信息、传输大小)。
     *
     * @param msgId messageId。
     * @return 包含传输状态、进度信息、传输大小的数据对象。
     */
    public static P2pTransferInfo getLocalP2pTransferInfo(long msgId) {
        // The fallback is a fresh object whose msgId is null, never null itself; callers such as
        // getLocalP2pTransferState test getMsgId() == null to tell "no record" apart.
        P2pTransferInfo p2pTransferInfo = new P2pTransferInfo();
        String localInfos = SharedPreferencesUtils.getP2pTransferInfo(AppHolder.getInstance().getContext());
        List<P2pTransferInfo> p2pTransferInfoList = JsonUtils.fromJsonArray(localInfos, P2pTransferInfo.class);
        if (CollectionHelper.isEmpty(p2pTransferInfoList)) {
            return p2pTransferInfo;
        }
        // Null slots are skipped, and the first entry whose msgId matches wins, so a duplicate
        // later in the list is never returned.
        for (int i = 0; i < p2pTransferInfoList.size(); i++) {
            Optional<P2pTransferInfo> p2pTransferInfoOptional = CollectionHelper.getValueFromList(p2pTransferInfoList,
                    i);
            if (!p2pTransferInfoOptional.isPresent()) {
                continue;
            }
            P2pTransferInfo transferInfo = p2pTransferInfoOptional.get();
            if (transferInfo.getMsgId() == null) {
                continue;
            }
            // A Long compared with a long is unboxed, so this is a value comparison rather than an
            // identity check.
            if (transferInfo.getMsgId() == msgId) {
                return transferInfo;
            }
        }
        return p2pTransferInfo;
    }

    /**
     * 获取本地保存的MessageId对应的P2p传输状态。
     *
     * @param msgId messageId。
     * @return p2p传输状态。
     */
    public static int getLocalP2pTransferState(long msgId) {
        // -1 means no record or no stored state; isP2pConnectedStatus and isP2pConnectPauseStatus
        // are false for it, while isP2pWaitStatus is true because -1 is below 1000.
        P2pTransferInfo p2pTransferInfo = getLocalP2pTransferInfo(msgId);
        if (p2pTransferInfo == null || p2pTransferInfo.getMsgId() == null) {
            LogUtils.info(TAG, "getLocalP2pTransferState params is null.");
            return -1;
        }
        return p2pTransferInfo.getTransferState() != null ? p2pTransferInfo.getTransferState() : -1;
    }

    /**
     * 获取消息对象列表。
     *
     * @param messageIdList messageIdList。
     * @return 返回消息对象列表。
     */
    public static List<MessageItem> getMessageItemList(List<Long> messageIdList) {
        // Empty input returns at once; otherwise the database query runs on ThreadExecutor and
        // this thread waits at most 1 s for it.
        if (CollectionHelper.isEmpty(messageIdList)) {
            return Collections.emptyList();
        }
        Optional<Future<List<MessageItem>>> optional = ThreadExecutor.getInstance()
                .submit(() -> MessageDbManager.getInstance()
                        .queryMessagesByMsgIdList(messageIdList)
                        .orElse(Collections.emptyList()));
        if (optional.isPresent()) {
            try {
                // Every failure, timeout included, ends at the empty list below, so callers cannot
                // tell "no rows" apart from "query did not finish in time".
                return optional.get()
                        .get(TIME_OUT_SECONDS, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                LogUtils.error(TAG, "decrypt, ExecutionException");
            } catch (InterruptedException e) {
                LogUtils.error(TAG, "decrypt, InterruptedException");
            } catch (TimeoutException e) {
                LogUtils.error(TAG, "decrypt, TimeoutException");
            } catch (Exception e) {
                LogUtils.error(TAG, "decrypt, Exception");
            }
        }
        return Collections.emptyList();
    }

    /**
     * 获取Messgae对应的P2p传输状态。
     *
     * @param messageItem 消息对象。
     * @return 传输状态。
     */
    public static int getP2pStatus(MessageItem messageItem) {
        // Resolution order: a null message or no first file item gives -1; then the p2pStatus
        // inside the message's ftsOpInfo JSON is used if it is 1000 or more; otherwise the file
        // item's transfer status is mapped through FtsConstants.getP2pStatus. Example: ftsOpInfo
        // holding 1011 returns 1011 whatever the file item says, while 0 or unparsable JSON falls
        // back to the mapping. Every isP2p check taking a MessageItem goes through this method.
        return Optional.ofNullable(messageItem)
                .map(MessageItem::getFirstMessageFileItem)
                .map(messageFileItem -> {
                    FtsMsgInfo ftsMsgInfo = JsonUtils.fromJson(messageItem.getFtsOpInfo(),
                            FtsMsgInfo.class);
                    if (ftsMsgInfo != null && isP2pStateValid(ftsMsgInfo.getP2pStatus())) {
                        return ftsMsgInfo.getP2pStatus();
                    }
                    return FtsConstants.getP2pStatus(messageFileItem.getTransferStatus());
                })
                .orElse(-1);
    }

    /**
     * 实现消息对象获取另一端用户名。
     *
     * @param messageItem 消息。
     * @return 另一端用户名。
     */
    private static String getPeerUserName(MessageItem messageItem) {
        // Type 1 is handled as a received message, so the peer is the sender; any other type uses
        // the recipient's account id and number.
        boolean isRecEdMessage = messageItem.getType() == 1;
        String peerPhoneNumber = isRecEdMessage ? messageItem.getSenderPhoneNum()
                : messageItem.getRecipientPhoneNum();
        String name = ChatUtils.getUser(isRecEdMessage ? messageItem.getSenderAccountId()
                        : messageItem.getRecipientAccountId(),
                isRecEdMessage ? messageItem.getSenderPhoneNum()
                        : messageItem.getRecipientPhoneNum(),
                false).map(User::getName)
                .orElse(null);
        // Fallback chain: the contact name from ChatUtils.getUser, then, only when the peer number
        // is empty, the account name loaded synchronously by AvatarLoader on this thread,
        // otherwise the raw number. A peer with a number but no contact name therefore shows the
        // number and AvatarLoader is never called.
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (TextUtils.isEmpty(peerPhoneNumber)) {
            return AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                    .loadAccountNameSync(isRecEdMessage ? messageItem.getSenderAccountId() :
                            messageItem.getRecipientAccountId());
        } else {
            if (LogUtil.isDebugVersion()) {
                LogUtil.d(TAG, "else branch.");
            }
            return peerPhoneNumber;
        }
    }

    /**
     * 获取可用sd卡剩余空间。
     *
     * @param context 上下文。
     * @return 可用sd卡剩余空间。
     */
    private static long getSdAvailableSize(Context context) {
        // Returns the free bytes on the volume holding the app's external files directory, or -1
        // for a null context, an unobtainable directory, or removable storage that is not mounted.
        if (context == null) {
            LogUtils.error(TAG, "getSdAvailableSize params null");
            return -1;
        }
        long size;
        // Storage counts as usable when it is mounted or when it is not removable, whatever the
        // reported state string says.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED) ||
                !Environment.isExternalStorageRemovable()) {
            File dir = context.getExternalFilesDir("");
            if (dir == null) {
                return -1;
            }
            StatFs sf = new StatFs(dir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getAvailableBlocksLong();
            // Free space is block size times available blocks, e.g. 4096 * 2,000,000 =
            // 8,192,000,000 bytes.
            return blockSize * blockCount;
        } else {
            size = -1;
        }
        return size;
    }

    /**
     * 循环查询文件列表各文件大小和。
     *
     * @param sendFileList 文件列表。
     * @return 文件大小和。
     */
    private static long getSendFileTotalSize(List<HwMessageData> sendFileList) {
        // Sums the file sizes of the list, skipping null items and items without file content; an
        // empty list totals 0. showP2pMobileSendDialog shows this total.
        long fileTotalSize = 0;
        if (CollectionHelper.isEmpty(sendFileList)) {
            LogUtils.error(TAG, "getSendFileTotalSize sendFileList is null.");
            return fileTotalSize;
        }
        for (HwMessageData hwMessageData : sendFileList) {
            if (hwMessageData == null) {
                continue;
            }
            MessageFileContent messageFileContent = hwMessageData.getFileContent();
            if (messageFileContent == null) {
                continue;
            }
            fileTotalSize += messageFileContent.getFileSize();
        }
        return fileTotalSize;
    }

    /**
     * 实现消息提示获取方法。
     *
     * @param messageItem 消息。
     * @param messageList 消息列表。
     */
    private static void getTips(MessageItem messageItem, List<MessageItem> messageList) {
        // Loads every message of the thread, newest first, and appends to messageList each type-7
        // message whose JSON body names this message's id. The caller's list is appended to, not
        // cleared, and tips of any tip type match, so a single tip of either kind makes the list
        // non-empty.
        List<MessageItem> messageItems = MessageDbManager.getInstance()
                .queryMessageByThread(QueryMessageType.ALL_MESSAGE,
                        messageItem.getThreadId(),
                        "date" + SORTED_SPACE + SORTED_DESC)
                .orElse(Collections.emptyList());
        for (MessageItem mess : messageItems) {
            if (mess == null) {
                continue;
            }
            // Type 7 is the type setupTipsMessage leaves on inserted tips, so only those bodies
            // are parsed as FtsTipData.
            if (mess.getType() == 7) {
                FtsTipData ftsTipData = JsonUtils.fromJson(mess.getBody(), FtsTipData.class);
                if (ftsTipData != null) {
                    if (ftsTipData.getMsgId() == messageItem.getId()) {
                        messageList.add(mess);
                    }
                }
            }
        }
    }

    /**
     * 获取当天23:59:59的时间。
     *
     * @return 当天结束时间的毫秒数。
     */
    private static long getTomorrowMorningTime() {
        // Only year, month, day, hour, minute and second are set, so the milliseconds of the
        // current time carry over; the result is today at 23:59:59 plus up to 999 ms in the
        // default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);
        return calendar.getTime()
                .getTime();
    }

    /**
     * 更新p2p传输状态信息。
     *
     * @param msgId messageId。
     * @param transferState p2p传输状态。
     */
    public static void handleP2pForegroundService(long msgId, int transferState) {
        // The message is read back from the database by id; an unknown id makes the whole method a
        // no-op, including all preference, tip and notification updates.
        CollectionHelper.getValueFromList(
                MessageDbManager.getInstance()
                        .queryMessagesByMsgIdList(Collections.singletonList(msgId))
                        .orElse(Collections.emptyList()), 0)
                .ifPresent(messageItem -> {
                    // For a connected status (1011 or 1012) the saved progress is copied onto the
                    // freshly loaded file item first, so the foreground service starts with the
                    // last recorded percentage.
                    if (isP2pConnectedStatus(transferState)) {
                        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
                        if (messageFileItem != null) {
                            P2pTransferInfo p2pTransferInfo = P2pUtils
                                    .getLocalP2pTransferInfo(messageItem.getId());
                            Integer progress = p2pTransferInfo.getProgress();
                            if (progress != null) {
                                messageFileItem.setLoadProgress(progress);
                            }
                        }
                        // Passing true makes startP2pForegroundService use startForegroundService
                        // rather than startService.
                        P2pUtils.startP2pForegroundService(messageItem, true);
                    }
                    // This reads the state just stored in preferences, not transferState.
                    // recordP2pState runs only later in this sequence. So the stop decision is
                    // based on the previous saved state. A message that was connected before this
                    // update has its service stopped here, unless the incoming transferState is
                    // still connected and has just started it above.
                    if (!isP2pConnectedStatus(transferState)
                            && isP2pConnectedStatus(P2pUtils.getLocalP2pTransferState(messageItem.getId()))) {
                        LogUtils.info(TAG, "handleP2pForegroundService stopP2pForegroundService.");
                        P2pUtils.stopP2pForegroundService(messageItem);
                    }
                    // Notifications and tips are handled for every status, not only connected
                    // ones; each helper decides from transferState alone whether it acts.
                    P2pUtils.showTransferStatusNotification(messageItem, transferState);
                    P2pUtils.insertOrDeleteP2pResendTip(messageItem, transferState);
                    P2pUtils.insertOrDeleteP2pFinishTip(messageItem, transferState);
                    // Statuses that end the transfer drop the saved record here; all others
                    // overwrite its stored state, which the stop check above reads on the next
                    // call.
                    P2pUtils.recordP2pState(messageItem, transferState);
                    // 加载文件到媒体库
                    P2pUtils.updateMediaDb(messageItem, transferState);
                    // 更新内存中的消息
                    P2pUtils.updateSaveP2pMessageState(messageItem, transferState);
                });
    }

    /**
     * 初始化加载进度对话框。
     *
     * @param context 上下文。
     * @return 进度对话框。
     */
    public static Optional<ProgressDialog> initLoadingDialog(Context context) {
        // Only builds the spinner dialog and does not show it. It cannot be closed by back or by
        // outside touch, so the caller must both show it and dismiss it on every path.
        if (context == null) {
            LogUtils.warn(TAG, "initLoadingDialog: invalid context");
            return Optional.empty();
        }
        // The theme name comes from the threads package's Constants, not from ConstUtils as in the
        // other dialogs of this class.
        ProgressDialog progressDialog = new ProgressDialog(context, context.getResources().getIdentifier(
                com.huawei.message.threads.utils.Constants.THEME_EMUI_DIALOG_ALERT, null, null));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources()
                .getString(R.string.msg_recycleview_footer_loading));
        progressDialog.setCancelable(false);
        ProgressDialog loadingDialog = progressDialog;
        return Optional.of(loadingDialog);
    }

    /**
     * 判断p2p是否完成信息传输：插入传输完成消息/删除传错误提示。
     *
     * @param messageItem 消息对象。
     * @param transferState p2p传输状态。
     */
    private static void insertOrDeleteP2pFinishTip(MessageItem messageItem, int transferState) {
        // Existing tips are collected once; the insert and the delete decision below both use this
        // snapshot, so a tip inserted in this call is never deleted in the same call.
        List<MessageItem> messageList = new ArrayList<>();
        getTips(messageItem, messageList);

        // A finish tip (tipType 2, dated by current server time) is inserted only for status 1013
        // and only when the message has no tip of any type yet, so repeated finish callbacks
        // insert a single tip.
        if (isP2pFinishStatus(transferState) && messageList.size() == 0) {
            FtsTipData ftsTipData = new FtsTipData();
            ftsTipData.setDate(CaasUtil.getCurServerTime());
            ftsTipData.setMsgId(messageItem.getId());
            ftsTipData.setTipType(2);
            // isSendResult is true exactly when the source message has type 2.
            ftsTipData.setIsSendResult(messageItem.getType() == 2);
            String ftsTipDataJson = JsonUtils.toJson(ftsTipData);
            MessageItem insertMessageItem = new MessageItem();
            setupTipsMessage(messageItem, insertMessageItem, ftsTipDataJson);
            MessageDbManager.getInstance()
                    .insertNoticeMessage(insertMessageItem);
        }
        // Accept, cancel, error, link timeout, reject, other-accept and other-reject statuses
        // remove every tip found for the message; finish is not among them, so the finish tip
        // survives later callbacks.
        if (messageList.size() > 0 && (isP2pAcceptStatus(transferState) || isP2pConnectCancelStatus(transferState)
                || isP2pConnectErrorStatus(transferState) || isP2pLinkTimeOutStatus(transferState)
                || isP2pConnectRejectStatus(transferState) || isP2pOtherAcceptStatus(transferState)
                || isP2pOtherRejectStatus(transferState))) {
            MessageDbManager.getInstance()
                    .deleteMessagesFromDB(messageList, AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        }
    }

    /**
     * 插入进入发送队列提示：插入消息列表/获取进入发送队列。
     *
     * @param messageItem 消息对象。
     * @param transferState p2p传输状态。
     */
    private static void insertOrDeleteP2pResendTip(MessageItem messageItem, int transferState) {
        // Only type-1 messages get a resend tip; any other type returns before the thread query
        // runs.
        if (messageItem.getType() != 1) {
            return;
        }
        List<MessageItem> messageList = new ArrayList<>();
        getTips(messageItem, messageList);
        // Status 1022 with no existing tip inserts a tip with tipType 1 and isSendResult false.
        if (isP2pResendWaitStatus(transferState) && messageList.size() == 0) {
            FtsTipData ftsTipData = new FtsTipData();
            ftsTipData.setIsSendResult(false);
            ftsTipData.setDate(CaasUtil.getCurServerTime());
            ftsTipData.setMsgId(messageItem.getId());
            ftsTipData.setTipType(1);
            String ftsTipDataJson = JsonUtils.toJson(ftsTipData);
            MessageItem insertMessageItem = new MessageItem();
            setupTipsMessage(messageItem, insertMessageItem, ftsTipDataJson);
            MessageDbManager.getInstance()
                    .insertNoticeMessage(insertMessageItem);
        }
        // Same removal set as for the finish tip, so an accept or any of the listed end statuses
        // clears a pending resend tip.
        if (messageList.size() > 0 && (isP2pAcceptStatus(transferState) || isP2pConnectCancelStatus(transferState)
                || isP2pConnectErrorStatus(transferState) || isP2pLinkTimeOutStatus(transferState)
                || isP2pConnectRejectStatus(transferState) || isP2pOtherAcceptStatus(transferState)
                || isP2pOtherRejectStatus(transferState))) {
            MessageDbManager.getInstance()
                    .deleteMessagesFromDB(messageList, AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        }
    }

    /**
     * Compares FileHelper's suffix type of the local file's name with that of the server file
     * name; true only when localFilePath points to an existing regular file and both suffix types
     * are equal. Null arguments give false.
     */
    private static boolean isFileSuffixTypeSame(String localFilePath, String fileName) {
        boolean isTypeSame = false;
        if (localFilePath == null || fileName == null) {
            LogUtils.warn(TAG, "isFileSuffixTypeSame params is null.");
            return isTypeSame;
        }
        File localFile = new File(localFilePath);
        if (!localFile.isFile()) {
            LogUtils.warn(TAG, "isFileSuffixTypeSame localPath is not file.");
            return isTypeSame;
        }
        int localFileSuffixType = FileHelper.MimeType
                .getFileSuffixType(FileUtils.getFileName(localFilePath));
        int serverFileSuffixType = FileHelper.MimeType.getFileSuffixType(fileName);
        if (localFileSuffixType == serverFileSuffixType) {
            isTypeSame = true;
        }
        return isTypeSame;
    }

    /**
     * 判断本地MessageId文件传输的网络状态，是否允许通过流量传输。
     *
     * @param msgId messageId。
     * @return 是否通过流量传输的布尔值。
     */
    public static boolean isLocalP2pAllowMobileNetwork(long msgId) {
        // False unless a record exists and its mobile-network flag was explicitly stored as true,
        // as saveP2pAllowMobileNetwork does.
        P2pTransferInfo p2pTransferInfo = getLocalP2pTransferInfo(msgId);
        if (p2pTransferInfo == null || p2pTransferInfo.getMsgId() == null) {
            LogUtils.info(TAG, "isLocalP2pAllowMobileNetwork params is null.");
            return false;
        }
        return p2pTransferInfo.isAllowMobileNetwork() != null ?
                p2pTransferInfo.isAllowMobileNetwork() : false;
    }

    /**
     * 判断本地MessageId文件传输是否等待wifi网络连接。
     *
     * @param msgId messageId。
     * @return 是否等待wifi网络连接。
     */
    public static boolean isLocalP2pWaitWlan(long msgId) {
        // False unless a record exists and its wait flag was explicitly stored as true, as
        // saveP2pWaitWlanStatus does.
        P2pTransferInfo p2pTransferInfo = getLocalP2pTransferInfo(msgId);
        if (p2pTransferInfo == null || p2pTransferInfo.getMsgId() == null) {
            LogUtils.info(TAG, "isLocalP2pWaitWlan params is null.");
            return false;
        }
        return p2pTransferInfo.isWaitWlan() != null ? p2pTransferInfo.isWaitWlan() : false;
    }

    /**
     * 判断消息对象是否接收方点击接收。
     *
     * @param messageItem 消息对象。
     * @return 是否接收方点击接收的布尔值。
     */
    public static boolean isP2pAccept(MessageItem messageItem) {
        // Every isP2p check taking a MessageItem has this shape: a null message gives false,
        // otherwise the status from getP2pStatus goes to the matching int predicate.
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pAcceptStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为接收方点击接收。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否接收方点击接收的布尔值。
     */
    public static boolean isP2pAcceptStatus(int p2pStatus) {
        // 1004 is the accept code; it also counts as pending in isP2pTaskPendingStatus and makes
        // both tip helpers delete existing tips.
        return p2pStatus == 1004;
    }

    /**
     * 判断message传输是否被对端取消。
     *
     * @param messageItem 消息对象。
     * @return 是否被对端取消的布尔值。
     */
    public static boolean isP2pConnectCancel(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pConnectCancelStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为被对端取消。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否被对端取消的布尔值。
     */
    public static boolean isP2pConnectCancelStatus(int p2pStatus) {
        // 1006 is the cancel code; stopP2pForegroundServices feeds it into
        // handleP2pForegroundService for each id.
        return p2pStatus == 1006;
    }

    /**
     * 判断message传输是否发生传输错误。
     *
     * @param messageItem 消息对象。
     * @return 是否发生传输错误的布尔值。
     */
    public static boolean isP2pConnectError(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pConnectErrorStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为传输错误。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否发生传输错误的布尔值。
     */
    public static boolean isP2pConnectErrorStatus(int p2pStatus) {
        // Five codes count as error: 1001, 1009, 1014, 1015 and 1016. Each makes recordP2pState
        // clear the saved record and showTransferStatusNotification post a failure notification.
        return p2pStatus == 1009 ||
                p2pStatus == 1015
                || p2pStatus == 1016 ||
                p2pStatus == 1014
                || p2pStatus == 1001;
    }

    /**
     * 判断message传输是否处于暂停状态。
     *
     * @param messageItem 消息对象。
     * @return 是否处于暂停状态的布尔值。
     */
    public static boolean isP2pConnectPause(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pConnectPauseStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为暂停状态。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否处于暂停状态的布尔值。
     */
    public static boolean isP2pConnectPauseStatus(int p2pStatus) {
        // For 1017 showTransferStatusNotification shows the pause notification, and the negative
        // button of showCancelP2pTransportDialog acts only while this state is saved.
        return p2pStatus == 1017;
    }

    /**
     * 判断message传输是否被拒绝。
     *
     * @param messageItem 消息对象。
     * @return 是否被拒绝的布尔值。
     */
    public static boolean isP2pConnectReject(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pConnectRejectStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为被拒绝。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否被拒绝的布尔值。
     */
    public static boolean isP2pConnectRejectStatus(int p2pStatus) {
        // 1005 is the reject code; it removes tips and clears the saved record.
        return p2pStatus == 1005;
    }

    /**
     * 判断p2p是否超时。
     *
     * @param context 上下文。
     * @param messageItem 消息对象。
     * @return 是否超时的布尔值。
     */
    public static boolean isP2pConnectTimeout(Context context, MessageItem messageItem) {
        // Timed out when the send time is unknown (negative) or lies more than WAIT_MAX_TIME,
        // 7,200,000 ms, before the current server time. Example: a message sent exactly 7,200,000
        // ms ago is still in time; one sent 7,200,001 ms ago is timed out.
        LogUtils.info(TAG, "isP2pConnectTimeout");
        long dateSendTime = getDateSendTime(context, messageItem);
        if (dateSendTime < 0) {
            LogUtils.error(TAG, "isP2pConnectTimeout dateSendTime less than zero.");
            return true;
        }
        return !(CaasUtil.getCurServerTime() - dateSendTime <= WAIT_MAX_TIME);
    }

    /**
     * 判断是否是文件传输连接状态。
     *
     * @param messageItem 消息对象。
     * @return 是否是文件传输连接状态的布尔值。
     */
    public static boolean isP2pConnected(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pConnectedStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断是否是文件传输连接状态。
     *
     * @param p2pStatus 文件传输状态。
     * @return 是否是文件传输连接状态的布尔值。
     */
    public static boolean isP2pConnectedStatus(int p2pStatus) {
        // 1011 and 1012 are the connected codes; only they start the foreground service in
        // handleP2pForegroundService and let updateP2pForegroundProgress proceed.
        return p2pStatus == 1011
                || p2pStatus == 1012;
    }

    /**
     * 判断是否是p2p传输消息。
     *
     * @param messageType 消息类型。
     * @return 是否是p2p传输消息的布尔值。
     */
    public static boolean isP2pFileMessage(int messageType) {
        // 25 and 26 are the content types setupMessageData writes when it turns a file message
        // into a P2P message.
        return (messageType == 26)
                || (messageType == 25);
    }

    /**
     * 判断传输状态是否为传输完成。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否传输完成的布尔值。
     */
    public static boolean isP2pFinishStatus(int p2pStatus) {
        // 1013 is the finish code; it inserts the finish tip, triggers the media broadcast for
        // received files and clears the saved record.
        return p2pStatus == 1013;
    }

    /**
     * 判断消息对象是否链接超时。
     *
     * @param messageItem 消息对象。
     * @return 是否链接超时的布尔值。
     */
    public static boolean isP2pLinkTimeOut(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pLinkTimeOutStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为链接超时。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否链接超时的布尔值。
     */
    public static boolean isP2pLinkTimeOutStatus(int p2pStatus) {
        // 1020 is the link timeout code; it removes tips and clears the saved record.
        return p2pStatus == 1020;
    }

    /**
     * 判断message传输是否被其他端接收。
     *
     * @param messageItem 消息对象。
     * @return 是否被其他端接收的布尔值。
     */
    public static boolean isP2pOtherAccept(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pOtherAcceptStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为被其他端接收。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否被其他端接收的布尔值。
     */
    public static boolean isP2pOtherAcceptStatus(int p2pStatus) {
        // 1019 ends the transfer here like reject: tips are removed and the saved record is
        // cleared.
        return p2pStatus == 1019;
    }

    /**
     * 判断message传输是否被其他端拒绝。
     *
     * @param messageItem 消息对象。
     * @return 是否被其他端拒绝的布尔值。
     */
    public static boolean isP2pOtherReject(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pOtherRejectStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为被其他端拒绝。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否被其他端拒绝的布尔值。
     */
    public static boolean isP2pOtherRejectStatus(int p2pStatus) {
        // 1023 is handled like 1019: tips are removed and the saved record is cleared.
        return p2pStatus == 1023;
    }

    /**
     * 判断消息对象是否为进入发送队列等待。
     *
     * @param messageItem 消息对象。
     * @return 是否为进入发送队列等待的布尔值。
     */
    public static boolean isP2pResendWait(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pResendWaitStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为进入发送队列等待。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否为进入发送队列等待的布尔值。
     */
    public static boolean isP2pResendWaitStatus(int p2pStatus) {
        // 1022 also counts as pending in isP2pTaskPendingStatus; it inserts the resend tip and,
        // for received messages, posts the resend invite notification.
        return p2pStatus == 1022;
    }

    /**
     * 判断消息对象是否因使用网络原因无法传输。
     *
     * @param messageItem 消息对象。
     * @return 是否因使用网络原因无法传输的布尔值。
     */
    public static boolean isP2pRestrict(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pRestrictStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为因使用网络原因无法传输。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否因使用网络原因无法传输的布尔值。
     */
    public static boolean isP2pRestrictStatus(int p2pStatus) {
        // Two codes, 1024 and 1025, both count as restricted by network.
        return p2pStatus == 1024 || p2pStatus == 1025;
    }

    /**
     * 判断P2p传输状态是否有效。
     *
     * @param status 状态。
     * @return 状态是否有效的布尔值。
     */
    public static boolean isP2pStateValid(int status) {
        // Statuses below 1000, including the -1 fallback, are invalid; getP2pStatus then ignores
        // the ftsOpInfo value and maps the file item's status instead.
        return status >= 1000;
    }

    /**
     * 判断p2p状态。
     *
     * @param messageItem 消息对象。
     * @return 是否等待进入发送队列的布尔值。
     */
    public static boolean isP2pTaskPending(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pTaskPendingStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为等待进入发送队列。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否等待进入发送队列的布尔值。
     */
    public static boolean isP2pTaskPendingStatus(int p2pStatus) {
        // These codes overlap other checks: 1004 is also accept and 1022 is also resend wait, so
        // one status can satisfy several predicates at once.
        return p2pStatus == 1003
                || p2pStatus == 1022
                || p2pStatus == 1004;
    }

    /**
     * 判断消息对象是否处于工作状态。
     *
     * @param messageItem 消息对象。
     * @return 是否处于工作状态的布尔值。
     */
    public static boolean isP2pTaskWorking(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pTaskWorkingStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为工作状态。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否处于工作状态的布尔值。
     */
    public static boolean isP2pTaskWorkingStatus(int p2pStatus) {
        // Working means connected (1011, 1012), paused (1017) or waiting for WLAN (1021).
        return p2pStatus == 1011
                || p2pStatus == 1012
                || p2pStatus == 1017
                || p2pStatus == 1021;
    }

    /**
     * 判断message传输是否完成。
     *
     * @param messageItem 消息对象。
     * @return 传输是否完成的布尔值。
     */
    public static boolean isP2pTransportFinish(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pFinishStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断是否是点对点消息对象的视图类型处理器。
     *
     * @param holder 消息对象的视图类型处理器。
     * @return 是否是点对点消息对象的视图类型处理器的布尔值。
     */
    public static boolean isP2pViewHolder(ChatBaseViewHolder holder) {
        return holder instanceof ChatFileViewP2pHolder || holder instanceof ChatMediaViewP2pHolder;
    }

    /**
     * 判断消息对象是否处于等待状态。
     *
     * @param messageItem 消息对象。
     * @return 是否处于等待状态的布尔值。
     */
    public static boolean isP2pWait(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pWaitStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为等待状态。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否处于等待状态的布尔值。
     */
    public static boolean isP2pWaitStatus(int p2pStatus) {
        // Any status below 1000 counts as waiting, so the -1 that getP2pStatus returns for a
        // message without a file item yields true through isP2pWait, while a null message yields
        // false.
        return p2pStatus == 1003 ||
                p2pStatus < 1000;
    }

    /**
     * 判断消息对象是否为等待wifi连接的状态。
     *
     * @param messageItem 消息对象。
     * @return 是否为等待wifi连接的状态的布尔值。
     */
    public static boolean isP2pWaitWlanConnect(MessageItem messageItem) {
        return Optional.ofNullable(messageItem)
                .map(message -> isP2pWaitWlanConnectStatus(getP2pStatus(message)))
                .orElse(false);
    }

    /**
     * 判断传输状态是否为等待wifi连接的状态。
     *
     * @param p2pStatus p2p传输状态。
     * @return 是否为等待wifi连接的状态的布尔值。
     */
    public static boolean isP2pWaitWlanConnectStatus(int p2pStatus) {
        // 1021 is also one of the working statuses in isP2pTaskWorkingStatus.
        return p2pStatus == 1021;
    }

    /**
     * 判断SIM卡是否处于漫游。
     *
     * @param context 上下文。
     * @return SIM卡是否处于漫游的布尔值。
     */
    public static boolean isRoaming(Context context) {
        // False for a null context or when the telephony service is not a TelephonyManager;
        // otherwise the current network roaming flag is returned.
        if (context == null) {
            LogUtils.error(TAG, "isRoaming context is null.");
            return false;
        }
        boolean isRoaming = false;
        Object telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyService instanceof TelephonyManager) {
            TelephonyManager telephonyManager = (TelephonyManager) telephonyService;
            isRoaming = telephonyManager.isNetworkRoaming();
        }
        return isRoaming;
    }

    /**
     * 判断存储空间够用。
     *
     * @param context 上下文。
     * @param messageItem 消息对象。
     * @return 存储空间是否够用的布尔值。
     */
    public static boolean isStorageEnough(Context context, MessageItem messageItem) {
        if (context == null || messageItem == null) {
            LogUtils.info(TAG, "isStorageEnough messageItem null");
            return false;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return false;
        }
        long fileSize = messageFileItem.getFileSize();
        String fileName = messageFileItem.getFileName();
        String localFilePath = messageFileItem.getFileLocalPath();
        // When a local copy already exists with a matching suffix type, the answer is only whether
        // its length equals the expected size, with no free-space check; e.g. a 10,000-byte local
        // file for a 12,000-byte item returns false.
        if (!TextUtils.isEmpty(localFilePath)) {
            File localFile = new File(localFilePath);
            if (localFile.exists() && localFile.isFile() && isFileSuffixTypeSame(localFilePath, fileName)) {
                LogUtils.info(TAG, "isStorageEnough local file exists = " + (localFile.length() == fileSize));
                return localFile.length() == fileSize;
            }
        }
        // Otherwise free space minus file size must leave at least 1,000,000,000 bytes. Example:
        // 5,000,000,000 free and a 3,500,000,000-byte file leaves 1,500,000,000, so true; a
        // 4,200,000,000-byte file leaves 800,000,000, so false. Unavailable storage gives -1 minus
        // the size, which stays below the reserve for any non-negative size.
        long sdAvailableSize = getSdAvailableSize(context) - fileSize;
        // 单位1G，预留1G的磁盘空间
        return !(sdAvailableSize < 1000000000L);
    }

    /**
     * 判断接收时间是否超过第二天早上。
     *
     * @param dateSend 接收时间。
     * @return 是否超过第二天早上的布尔值。
     */
    public static boolean isTomorrowMorningTime(long dateSend) {
        // Strictly greater: an instant equal to the computed end of today is still counted as
        // today.
        return dateSend > getTomorrowMorningTime();
    }

    /**
     * 判断p2p功能是否关闭。
     *
     * @param messageType 消息类型。
     * @return 是否为不支持的p2p消息的布尔值。
     */
    public static boolean isUnSupportP2pMessage(int messageType) {
        // True only for the P2P types 25 and 26 while AppConfig reports P2P transfer as
        // unsupported; every other type is never flagged.
        boolean isP2pType = (messageType == 25)
                || (messageType == 26);
        boolean unSupportP2p = !AppConfig.getInstance()
                .isSupportP2pTransfer();
        return isP2pType && unSupportP2p;
    }

    /**
     * 打开文件路径并进行展示。
     *
     * @param context 上下文。
     * @param filePath 文件路径。
     */
    public static void openFilePath(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            LogUtils.info(TAG, "openFilePath null return");
            return;
        }
        // The directory opened is the file's parent; a path without a parent component does
        // nothing.
        Optional.ofNullable(new File(filePath).getParent())
                .ifPresent(parentPath -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setType(FILEMANAGER_MIMETYPE);
                    // EMUI version code 25 and above targets FILEMANAGER_PACKAGENAME, lower codes
                    // the old package name; the directory travels in the CURR_DIR extra.
                    if (EmuiVersionUtil.getEmuiVersionCode() >= 25) {
                        intent.setPackage(FILEMANAGER_PACKAGENAME);
                    } else {
                        intent.setPackage(FILEMANAGER_PACKAGENAME_OLD);
                    }
                    intent.putExtra(CURR_DIR, parentPath);
                    ActivityHelper.startActivity(context, intent);
                });
    }

    /**
     * p2p消息传输超时。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param msgId messageId。
     */
    public static void p2pTransportTimeout(Context context, RecyclerView.Adapter messageListAdapter, long msgId) {
        LogUtils.info(TAG, "p2pTransportTimeout");
        if (context == null || messageListAdapter == null) {
            LogUtils.error(TAG, "p2pTransportTimeout params null");
            return;
        }
        if (!(messageListAdapter instanceof MessageListAdapter)) {
            LogUtils.error(TAG, "p2pTransportTimeout: adapter is not instanceof MessageListAdapter");
            return;
        }
        MessageListAdapter adapter = (MessageListAdapter) messageListAdapter;
        // Choice code 4 reports the timeout for this message to the fragment.
        adapter.getFragment().sendUserChoice(context, 4, msgId);
    }

    /**
     * 记录p2p传输状态。
     *
     * @param messageItem 消息对象。
     * @param transferState p2p传输状态。
     */
    private static void recordP2pState(MessageItem messageItem, int transferState) {
        // The statuses after which the transfer is over (finish, cancel, link timeout, error,
        // reject, other accept, other reject) delete the saved record. Any other status, e.g. 1011
        // or 1022, stores the new state while keeping saved progress and network flags.
        if (isP2pFinishStatus(transferState) || isP2pConnectCancelStatus(transferState)
                || isP2pLinkTimeOutStatus(transferState) || isP2pConnectErrorStatus(transferState)
                || isP2pConnectRejectStatus(transferState) || isP2pOtherAcceptStatus(transferState)
                || isP2pOtherRejectStatus(transferState)) {
            clearP2pTransferInfo(messageItem.getId());
        } else {
            saveP2pState(messageItem.getId(), transferState);
        }
    }

    /**
     * 拒绝文件传输。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param msgId messageId。
     */
    public static void rejectP2pTransport(Context context,
                                          RecyclerView.Adapter messageListAdapter, long msgId) {
        LogUtils.info(TAG, "rejectP2pTransport");
        if (context == null || messageListAdapter == null) {
            LogUtils.error(TAG, "rejectP2pTransport params null");
            return;
        }
        if (!(messageListAdapter instanceof MessageListAdapter)) {
            LogUtils.error(TAG, "rejectP2pTransport: adapter is not instanceof MessageListAdapter");
            return;
        }
        MessageListAdapter adapter = (MessageListAdapter) messageListAdapter;
        // Choice code 2 asks the fragment to reject this message's transfer.
        adapter.getFragment().sendUserChoice(context, 2, msgId);
    }

    /**
     * 重传p2p文件。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param msgId messageId。
     * @param isMobileNetwork 是否用流量重传判断依据。
     */
    public static void retryP2pTransport(Context context,
                                         RecyclerView.Adapter messageListAdapter, long msgId,
                                         boolean isMobileNetwork) {
        LogUtils.info(TAG, "retryP2pTransport");
        if (context == null || messageListAdapter == null) {
            LogUtils.error(TAG, "retryP2pTransport params null");
            return;
        }
        if (!(messageListAdapter instanceof MessageListAdapter)) {
            LogUtils.error(TAG, "retryP2pTransport: adapter is not instanceof MessageListAdapter");
            return;
        }
        MessageListAdapter adapter = (MessageListAdapter) messageListAdapter;
        // 22 when retrying over mobile data, 9 otherwise; showP2pMobileReSendDialog uses the
        // mobile variant.
        adapter.getFragment()
                .sendUserChoice(context, isMobileNetwork
                        ? 22 : 9, msgId);
    }

    /**
     * 保存p2p文件通过流量传输信息。
     *
     * @param msgId MessageId。
     * @param isMobileNetwork 是否通过流量接收。
     */
    public static void saveP2pAllowMobileNetwork(long msgId, boolean isMobileNetwork) {
        // Only msgId and the flag are set, so saveP2pInfo merges just this flag into an existing
        // record and leaves state and progress untouched.
        P2pTransferInfo p2pTransferInfo = new P2pTransferInfo();
        p2pTransferInfo.setMsgId(msgId);
        p2pTransferInfo.setAllowMobileNetwork(isMobileNetwork);
        saveP2pInfo(p2pTransferInfo, msgId);
    }

    /**
     * 保存p2p传输信息(传输状态、进度信息、传输大小)。
     *
     * @param p2pTransferInfo P2p传输信息对象。
     * @param msgId messageId。
     */
    private static void saveP2pInfo(P2pTransferInfo p2pTransferInfo, long msgId) {
        // The stored list is parsed, the first entry with this msgId gets every non-null field of
        // p2pTransferInfo copied over, and the whole list is written back; if no entry matches,
        // the new object is appended. Example: stored {msgId 9, progress 40} merged with {msgId 9,
        // transferState 1012} becomes {msgId 9, progress 40, transferState 1012}.
        String localInfos = SharedPreferencesUtils.getP2pTransferInfo(AppHolder.getInstance().getContext());
        List<P2pTransferInfo> p2pTransferInfoList = JsonUtils.fromJsonArray(localInfos, P2pTransferInfo.class);
        // Missing or empty preferences start a new list, so the first save creates the array.
        if (CollectionHelper.isEmpty(p2pTransferInfoList)) {
            p2pTransferInfoList = new ArrayList<>();
        }
        for (P2pTransferInfo info : p2pTransferInfoList) {
            if (info == null) {
                continue;
            }
            if (msgId == info.getMsgId()) {
                info.setMsgId(msgId);
                if (p2pTransferInfo.getTransferState() != null) {
                    info.setTransferState(p2pTransferInfo.getTransferState());
                }
                if (p2pTransferInfo.getFileLen() != null) {
                    info.setFileLen(p2pTransferInfo.getFileLen());
                }
                if (p2pTransferInfo.getProgress() != null) {
                    info.setProgress(p2pTransferInfo.getProgress());
                }
                if (p2pTransferInfo.getTransferLen() != null) {
                    info.setTransferLen(p2pTransferInfo.getTransferLen());
                }
                if (p2pTransferInfo.isAllowMobileNetwork() != null) {
                    info.setAllowMobileNetwork(p2pTransferInfo.isAllowMobileNetwork());
                }
                if (p2pTransferInfo.isWaitWlan() != null) {
                    info.setWaitWlan(p2pTransferInfo.isWaitWlan());
                }
                SharedPreferencesUtils.saveP2pTransferInfo(AppHolder.getInstance()
                        .getContext(), JsonUtils.toJson(p2pTransferInfoList));
                return;
            }
        }
        // The object is appended as given, so a fresh entry holds only the fields its caller set.
        p2pTransferInfoList.add(p2pTransferInfo);
        SharedPreferencesUtils.saveP2pTransferInfo(AppHolder.getInstance().getContext(),
                JsonUtils.toJson(p2pTransferInfoList));
    }

    /**
     * 保存p2p传输状态。
     *
     * @param msgId MessageId。
     * @param transferState p2p传输状态。
     */
    private static void saveP2pState(long msgId, int transferState) {
        // Only the state is set, so saved progress and network flags survive the merge.
        P2pTransferInfo p2pTransferInfo = new P2pTransferInfo();
        p2pTransferInfo.setMsgId(msgId);
        p2pTransferInfo.setTransferState(transferState);
        saveP2pInfo(p2pTransferInfo, msgId);
    }

    /**
     * 保存p2p传输信息(进度、传输大小)。
     *
     * @param msgId MessageId。
     * @param progress p2p传输进度。
     * @param transferLen p2p已传输大小。
     * @param fileLen p2p要传的大小。
     */
    private static void saveP2pTransferInfo(long msgId, int progress, long transferLen, long fileLen) {
        // Progress, transferred length and total length are written together; the stored state and
        // network flags stay as they were.
        P2pTransferInfo p2pTransferInfo = new P2pTransferInfo();
        p2pTransferInfo.setProgress(progress);
        p2pTransferInfo.setTransferLen(transferLen);
        p2pTransferInfo.setFileLen(fileLen);
        p2pTransferInfo.setMsgId(msgId);
        saveP2pInfo(p2pTransferInfo, msgId);
    }

    /**
     * 保存是否等待wlan网络的状态。
     *
     * @param msgId MessageId。
     * @param isWlanWait 是否等待wlan网络。
     */
    public static void saveP2pWaitWlanStatus(long msgId, boolean isWlanWait) {
        // Only msgId and the wait flag are set, so the merge changes nothing else in the record.
        P2pTransferInfo p2pTransferInfo = new P2pTransferInfo();
        p2pTransferInfo.setMsgId(msgId);
        p2pTransferInfo.setWaitWlan(isWlanWait);
        saveP2pInfo(p2pTransferInfo, msgId);
    }

    /**
     * 批量发送超大文件。
     *
     * @param context 上下文。
     * @param fileAgent fileAgent。
     * @param files 文件列表。
     * @param isUserChoice 是否用流量接收判断依据。
     * @param isChat 是否为点对点类型判断依据。
     */
    public static void sendP2pFile(Context context, MessageFileViewAgent fileAgent, List<HwMessageData> files,
                                   boolean isUserChoice, boolean isChat) {
        // Files that pass the occupancy check are marked in place as the loop goes; if any file is
        // blocked, a toast is shown and nothing is uploaded, even though the files that passed
        // already carry the rewritten type.
        if (context == null || fileAgent == null || CollectionHelper.isEmpty(files)) {
            LogUtils.error(TAG, "sendP2pFile params null");
            return;
        }
        boolean isBigFileTransport = false;
        for (HwMessageData file : files) {
            if (file == null) {
                continue;
            }
            // Occupancy is judged per file, by its own thread id or, failing that, its recipient
            // number.
            boolean isBigFileForbid = isForbiddenSendP2pMessage(file.getThreadId(), file.getRecipientPhoneNumber());
            if (isBigFileForbid) {
                isBigFileTransport = true;
            } else {
                setupMessageData(file, isUserChoice, isChat);
            }
        }
        if (isBigFileTransport) {
            HiToast.makeHiText(context, R.string.im_chat_big_file_p2p_occupation, 0).show();
            return;
        }
        // The whole list, null entries included, goes to the presenter contract's p2pUpload.
        fileAgent.getPresenter().getContract().p2pUpload(context, files);
    }

    /**
     * 打开网络设置界面。
     *
     * @param context 上下文。
     */
    public static void setNetwork(Context context) {
        // The third argument is a runnable handed to ActivityHelper; it sets package and action
        // again on the same intent object, which still carries the extra, and starts it through
        // the two-argument overload.
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME_SETTINGS);
        intent.setAction(CLASS_NAME_WIRELESS_SETTINGS);
        intent.putExtra(EXTRA_USE_EMUI, true);
        ActivityHelper.startActivity(context,
                intent,
                () -> {
                    intent.setPackage(PACKAGE_NAME_SETTINGS);
                    intent.setAction(CLASS_NAME_WIRELESS_SETTINGS);
                    ActivityHelper.startActivity(context, intent);
                });
    }

    /**
     * 设置p2p传输进度的数据。
     *
     * @param position 消息列表中的索引。
     * @param progress 传输进度。
     * @param fileLen 文件大小。
     * @param transLen 传输大小。
     * @param messageListAdapter 消息列表上下文。
     */
    public static void setP2pProgressValue(int position, int progress, long fileLen, long transLen,
                                           MessageListAdapter messageListAdapter) {
        // Writes progress, total and transferred length onto the first file item of the row's
        // message. An absent message or file item changes nothing, and no view refresh is
        // triggered here.
        if (messageListAdapter == null) {
            LogUtils.error(TAG, "setP2pProgressValue messageListAdapter null");
            return;
        }
        Optional<MessageItem> messageItemOptional = messageListAdapter.getMessageItem(position);
        if (messageItemOptional.isPresent()) {
            MessageItem messageItem = messageItemOptional.get();
            MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
            if (fileItem == null) {
                LogUtils.error(TAG, "setP2pProgressValue fileItem null");
                return;
            }
            fileItem.setLoadProgress(progress);
            fileItem.setFileLen(fileLen);
            fileItem.setTransLen(transLen);
        }
    }

    /**
     * 设置p2p传输速度的数据。
     *
     * @param position 消息列表中的索引。
     * @param speed 传输速度。
     * @param messageListAdapter 消息列表上下文。
     */
    public static void setP2pTransferSpeedValue(int position, int speed, MessageListAdapter messageListAdapter) {
        // Stores the speed on the first file item of the row's message only; nothing here redraws
        // the row.
        if (messageListAdapter == null) {
            LogUtils.error(TAG, "setP2pTransferSpeedValue messageListAdapter null");
            return;
        }
        Optional<MessageItem> messageItemOptional = messageListAdapter.getMessageItem(position);
        if (messageItemOptional.isPresent()) {
            MessageItem messageItem = messageItemOptional.get();
            MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
            if (fileItem == null) {
                LogUtils.error(TAG, "setP2pTransferSpeedValue fileItem null");
                return;
            }
            fileItem.setTransSpeed(speed);
        }
    }

    /**
     * 实现对消息对象的进一步处理。
     *
     * @param messageData 消息对象。
     * @param isUserChoice 是否对点对点消息进行处理的依据。
     * @param isChat 是否对点对点消息进行处理的依据。
     */
    private static void setupMessageData(HwMessageData messageData, boolean isUserChoice, boolean isChat) {
        // Worked cases: in chat, content type 3 or 26 becomes 26 and anything else 25; outside
        // chat, 21, 4 and 5 become 25 and every other type becomes 26.
        int contentType = messageData.getMsgContentType();
        // 根据原内容类型改写为p2p消息类型（25或26）
        if (isChat) {
            messageData.setMsgContentType(contentType == 3 || contentType == 26 ? 26 : 25);
        } else {
            messageData.setMsgContentType(contentType != 21 && contentType != 4 && contentType != 5 ? 26 : 25);
        }
        // showP2pMobileSendDialog passes true here, which stamps user choice 17 on the message.
        if (isUserChoice) {
            messageData.setUserChoice(17);
        }
    }

    /**
     * 填充传输提示消息。
     *
     * @param messageItem 消息对象。
     * @param tipsMessageItem 待填充的提示消息。
     * @param ftsTipDataJson 提示内容。
     */
    private static void setupTipsMessage(MessageItem messageItem, MessageItem tipsMessageItem, String ftsTipDataJson) {
        // Content type, thread id and address come from the source message; msgOpt 1, service type
        // 5 and status 4 are fixed for every tip.
        tipsMessageItem.setBody(ftsTipDataJson);
        tipsMessageItem.setContentType(messageItem.getContentType());
        tipsMessageItem.setThreadId(messageItem.getThreadId());
        tipsMessageItem.setType(messageItem.getType());
        tipsMessageItem.setMsgOpt(1);
        // This second setType replaces the copied type; 7 is the type getTips looks for, so the
        // inserted row is found by later tip lookups.
        tipsMessageItem.setType(7);
        tipsMessageItem.setServiceType(5);
        tipsMessageItem.setAddress(messageItem.getAddress());
        tipsMessageItem.setStatus(4);
    }

    /**
     * 定义大文件传输回调函数。
     *
     */
    public interface PreviewCallback {
        /**
         * 结束传输回调。
         */
        void onCancel();

        /**
         * 开始传输回调。
         */
        void onOk();
    }

    /**
     * 显示大文件传输Dialog。
     *
     * @param context 上下文。
     * @param isMulti 是否多文件。
     * @param callback 开始或结束传输的回调函数。
     * @return 对话框。
     */
    public static Optional<AlertDialog> showBigFileDialog(Context context, boolean isMulti,
                                                          PreviewCallback callback) {
        // The positive label depends on whether the device is on mobile data when the dialog is
        // built and does not change if the network changes while it is open. Both buttons call the
        // optional callback before dismissing.
        if (context == null) {
            LogUtils.error(TAG, "showBigFileDialog params null");
            return Optional.empty();
        }

        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        boolean isMobileNetwork = NetworkStatusManager.getInstance()
                .isMobileNetwork();
        builder.setTitle(R.string.im_chat_big_file_dlg_title)
                .setMessage(isMulti ? R.string.im_chat_big_file_dlg_message_multiple_files :
                        R.string.im_chat_big_file_dlg_message)
                .setPositiveButton(isMobileNetwork ? R.string.im_chat_big_file_sure_send
                                : R.string.im_chat_big_file_dlg_positive,
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.onOk();
                            }
                            dialog.dismiss();
                        })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.onCancel();
                            }
                            dialog.dismiss();
                        });
        AlertDialog bigFileDialog = builder.create();
        bigFileDialog.setCanceledOnTouchOutside(false);
        if (!bigFileDialog.isShowing()) {
            bigFileDialog.show();
            bigFileDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            bigFileDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
        AlertDialog dialog = bigFileDialog;
        return Optional.of(dialog);
    }

    /**
     * 展示取消p2p消息对话框。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param msgId MessageId。
     * @param isReceiveP2p 是否接收消息判断依据。
     * @return 取消p2p消息对话框。
     */
    public static Optional<AlertDialog> showCancelP2pTransportDialog(Context context,
                                                                     RecyclerView.Adapter messageListAdapter, long msgId,
                                                                     boolean isReceiveP2p) {
        if (context == null) {
            LogUtils.error(TAG, "showCancelP2pTransportDialog params null");
            return Optional.empty();
        }
        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        // Message and button texts switch on isReceiveP2p; the positive button always cancels the
        // transfer through cancelP2pTransport.
        builder.setMessage(isReceiveP2p ? R.string.msg_p2p_dialog_receive_message : R.string.msg_p2p_dialog_send_message)
                .setPositiveButton(context.getString(isReceiveP2p
                                ? R.string.msg_p2p_dialog_receive_positive : R.string.msg_p2p_dialog_send_positive),
                        (dialog, which) -> {
                            P2pUtils.cancelP2pTransport(context, messageListAdapter, msgId);
                            dialog.dismiss();
                        })
                .setNegativeButton(context.getString(isReceiveP2p
                                ? R.string.msg_p2p_dialog_receive_negative : R.string.msg_p2p_dialog_send_negative),
                        (dialog, which) -> {
                            boolean isMobileNetwork = NetworkStatusManager.getInstance()
                                    .isMobileNetwork();
                            // The negative button reads the saved state, not the message. Only a
                            // saved pause (1017) triggers anything: on mobile data cellular use is
                            // allowed and the allow flag saved; otherwise the transfer is told to
                            // wait for Wi-Fi, the wait flag is saved and the list redrawn. In
                            // every other state it only dismisses.
                            int p2pState = getLocalP2pTransferState(msgId);
                            if (isP2pConnectPauseStatus(p2pState)) {
                                if (isMobileNetwork) {
                                    HwFtsManager.allowCellData(context, msgId);
                                    P2pUtils.saveP2pAllowMobileNetwork(msgId, true);
                                } else {
                                    HwFtsManager.waitWifiConnect(msgId);
                                    P2pUtils.saveP2pWaitWlanStatus(msgId, true);
                                    messageListAdapter.notifyDataSetChanged();
                                }
                            }
                            dialog.dismiss();
                        });
        // Display goes through checkAndShow, so only an active Activity context shows this dialog.
        return checkAndShow(context, builder);
    }

    /**
     * 展示网络改变时提示对话框，是否继续通过流量传送。
     *
     * @param context 上下文。
     * @param messageListAdapter 消息列表上下文。
     * @param messageItem 消息对象。
     * @param isReceiveP2p 是否接收消息判断依据。
     * @return 对话框。
     */
    public static Optional<AlertDialog> showNetworkChangeDialog(Context context,
                                                                RecyclerView.Adapter messageListAdapter,
                                                                MessageItem messageItem, boolean isReceiveP2p) {
        if (context == null || messageListAdapter == null || messageItem == null) {
            LogUtils.error(TAG, "showNetworkChangeDialog params null");
            return Optional.empty();
        }
        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        // setCancelable(false), together with no dismissal on outside touch, leaves the three
        // buttons as the only way to close the dialog.
        builder.setMessage(isReceiveP2p ? R.string.msg_p2p_notification_connected_receive_network_message
                        : R.string.msg_p2p_notification_connected_send_network_message)
                .setCancelable(false)
                .setPositiveButton(R.string.msg_p2p_notification_continue_mobile_network,
                        (dialog, which) -> {
                            // allowCellData is reached only when the adapter is a
                            // MessageListAdapter, but the allow flag is saved either way.
                            P2pUtils.acceptP2pTransportUseLTE(context, messageListAdapter, messageItem);
                            P2pUtils.saveP2pAllowMobileNetwork(messageItem.getId(), true);
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.msg_p2p_notification_wait_wlan,
                        (dialog, which) -> {
                            // The wait is recorded locally so isLocalP2pWaitWlan reports true, and
                            // the whole list is redrawn.
                            HwFtsManager.waitWifiConnect(messageItem.getId());
                            P2pUtils.saveP2pWaitWlanStatus(messageItem.getId(), true);
                            messageListAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        })
                .setNeutralButton(android.R.string.cancel,
                        (dialog, which) -> {
                            // The neutral button is the cancel action, coloured red below.
                            P2pUtils.cancelP2pTransport(context, messageListAdapter, messageItem.getId());
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (ActivityHelper.isContextActive(context) && !dialog.isShowing()) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setTextColor(context.getColor(R.color.emui_functional_red));
        }
        return Optional.of(dialog);
    }

    /**
     * 通过流量发送p2p文件对话框。
     *
     * @param context     上下文。
     * @param messageItem messageItem。
     * @param messageListAdapter messageListAdapter。
     * @return 包含流量发送p2p文件对话框的数据对象。
     */
    public static Optional<AlertDialog> showP2pMobileReSendDialog(Context context,
                                                                  MessageItem messageItem, RecyclerView.Adapter messageListAdapter) {
        if (messageItem == null) {
            LogUtils.error(TAG, "showP2pMobileReSendDialog params null");
            return Optional.empty();
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return Optional.empty();
        }
        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        // The text shows the first file item's size through the platform formatter; confirming
        // retries with the mobile-data choice code 22.
        builder.setMessage(context.getString(R.string.im_chat_big_file_wait_send_network_dlg_message,
                Formatter.formatFileSize(context, messageFileItem.getFileSize())))
                .setPositiveButton(R.string.im_chat_big_file_mobile_network_send,
                        (dialog, which) -> {
                            retryP2pTransport(context, messageListAdapter, messageItem.getId(), true);
                            dialog.dismiss();
                        })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
        return Optional.of(dialog);
    }

    /**
     * 通过流量接收p2p文件对话框。
     *
     * @param context            上下文。
     * @param messageItem        messageItem。
     * @param messageListAdapter messageListAdapter。
     * @return 包含流量接收p2p文件对话框的数据对象。
     */
    public static Optional<AlertDialog> showP2pMobileReceiveDialog(Context context, MessageItem messageItem,
                                                                   RecyclerView.Adapter messageListAdapter) {
        if (context == null || messageItem == null) {
            LogUtils.error(TAG, "showP2pMobileReceiveDialog params null");
            return Optional.empty();
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            LogUtils.error(TAG, "showP2pMobileReceiveDialog messageFileItem null");
            return Optional.empty();
        }
        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        builder.setMessage(context.getString(R.string.im_chat_big_file_wait_receive_network_dlg_message,
                Formatter.formatFileSize(context, messageFileItem.getFileSize())))
                .setPositiveButton(R.string.im_chat_big_file_mobile_network_receive,
                        (dialog, which) -> {
                            // Confirming accepts with the mobile-data choice code 23; cancel only
                            // closes the dialog.
                            acceptP2pTransport(context, messageListAdapter, messageItem.getId(), true);
                            dialog.dismiss();
                        })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
        return Optional.of(dialog);
    }

    /**
     * 通过流量发送p2p文件确认对话框。
     *
     * @param context 上下文。
     * @param fileList 文件列表。
     * @param fileAgent fileAgent。
     * @param isChat 是否为点对点类型判断依据。
     * @return 包含流量发送p2p文件确认对话框的数据对象。
     */
    public static Optional<AlertDialog> showP2pMobileSendDialog(Context context, List<HwMessageData> fileList,
                                                                MessageFileViewAgent fileAgent, boolean isChat) {
        if (context == null || CollectionHelper.isEmpty(fileList)) {
            LogUtils.error(TAG, "showP2pMobileSendDialog params null");
            return Optional.empty();
        }
        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        // The size shown is the total of all files from getSendFileTotalSize.
        builder.setMessage(context.getString(R.string.im_chat_big_file_wait_send_network_dlg_message,
                Formatter.formatFileSize(context, P2pUtils.getSendFileTotalSize(fileList))))
                .setPositiveButton(R.string.im_chat_big_file_mobile_network_send,
                        (dialog, which) -> {
                            // 检测sdk登录状态
                            boolean isLogin = HiMsgManagerFactory.getMessageInstance()
                                    .map(IMessageManager::tryLoginBeforeSendingMessage)
                                    .orElse(false);
                            // Files are sent only when the message manager reports a successful
                            // login attempt; if the manager is absent or the attempt fails, the
                            // dialog just closes without sending.
                            if (isLogin) {
                                P2pUtils.sendP2pFile(context, fileAgent, fileList, true, isChat);
                            }
                            dialog.dismiss();
                        })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
        return Optional.of(dialog);
    }

    /**
     * 展示大文件发送时提示对话框。
     *
     * @param context 上下文。
     * @param isMulti 是否多文件判断依据。
     * @param callback p2p面板回调。
     * @return 展示大文件发送时提示对话框。
     */
    public static Optional<AlertDialog> showShareBigFileDialog(Context context, boolean isMulti,
                                                               PreviewCallback callback) {
        LogUtils.info(TAG, "showShareBigFileDialog");
        if (context == null) {
            LogUtils.error(TAG, "showShareBigFileDialog context null");
            return Optional.empty();
        }

        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        // Same buttons and callbacks as showBigFileDialog; the positive label again depends on
        // mobile data at build time.
        boolean mobileNetwork = NetworkStatusManager.getInstance()
                .isMobileNetwork();
        builder.setTitle(R.string.im_chat_big_file_dlg_title)
                .setMessage(isMulti ? R.string.im_chat_big_file_dlg_message_multiple_files :
                        R.string.im_chat_big_file_dlg_message)
                .setPositiveButton(mobileNetwork ? R.string.im_chat_big_file_sure_send
                                : R.string.im_chat_big_file_dlg_positive,
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.onOk();
                            }
                            dialog.dismiss();
                        })
                .setNegativeButton(android.R.string.cancel,
                        ((dialog, which) -> {
                            if (callback != null) {
                                callback.onCancel();
                            }
                            dialog.dismiss();
                        }));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
        return Optional.of(dialog);
    }

    /**
     * 分享p2p文件确认对话框。
     *
     * @param context       上下文。
     * @param messageHelper 消息帮助类。
     * @param shareInfo shareInfo。
     * @param callback 发送p2p面板回调。
     * @return 分享p2p文件确认对话框。
     */
    public static Optional<AlertDialog> showShareP2pMobileSendDialog(
            Context context, MessageFileHelper messageHelper, ShareInfo shareInfo,
            PreviewCallback callback) {
        if (context == null || messageHelper == null) {
            LogUtils.error(TAG, "showShareP2pMobileSendDialog context null");
            return Optional.empty();
        }

        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));

        // The size comes from messageHelper over the share's path list; both buttons only forward
        // to the callback, so the caller performs the send.
        builder.setMessage(context.getString(R.string.im_chat_big_file_wait_send_network_dlg_message,
                Formatter.formatFileSize(context, messageHelper.getShareBigFileSize(shareInfo.getPathList()))))
                .setPositiveButton(R.string.im_chat_big_file_mobile_network_send,
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.onOk();
                            }
                            dialog.dismiss();
                        })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.onCancel();
                            }
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
        return Optional.of(dialog);
    }

    /**
     * 展示p2p存储空间不足对话框。
     *
     * @param context 上下文。
     * @return 展示p2p存储空间不足对话框的数据对象。
     */
    public static Optional<AlertDialog> showStorageNotEnoughDialog(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "showStorageNotEnoughDialog params null");
            return Optional.empty();
        }
        int themeDialogAlertTheme = context.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeDialogAlertTheme));
        // The body is a fixed layout, and the single button only dismisses.
        builder.setView(R.layout.im_chat_message_p2p_storage_tips)
                .setPositiveButton(context.getString(R.string.im_chat_big_file_know),
                        (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getColor(R.color.im_chat_p2p_btn_common));
        }
        return Optional.of(dialog);
    }

    /**
     * 展示不同通知消息状态。
     *
     * @param messageItem messageItem。
     * @param transferState p2p传输状态。
     */
    private static void showTransferStatusNotification(MessageItem messageItem, int transferState) {
        if (messageItem == null) {
            LogUtils.info(TAG, "showTransferStatusNotification messageItem null return");
            return;
        }
        Context context = AppHolder.getInstance()
                .getContext();
        boolean isRecEdMessage = messageItem.getType() == 1;
        // Pause (1017) refreshes the file item's progress from the saved record and shows the
        // pause notification; every other status cancels it, so the pause notification goes away
        // on the next status change.
        if (isP2pConnectPauseStatus(transferState)) {
            MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
            if (messageFileItem != null) {
                P2pTransferInfo p2pTransferInfo = P2pUtils.getLocalP2pTransferInfo(messageItem.getId());
                Integer progress = p2pTransferInfo.getProgress();
                if (progress != null) {
                    messageFileItem.setLoadProgress(progress);
                }
            }
            P2pNotificationHelper.showP2pPauseNotification(messageItem);
        } else {
            P2pNotificationHelper.cancelP2pPauseNotification(messageItem);
        }

        // Finish and error each post a status notification worded for receiver or sender, decided
        // by message type 1.
        if (isP2pFinishStatus(transferState)) {
            String contentText = isRecEdMessage
                    ? context.getString(R.string.msg_p2p_notification_transfer_finish_receive_message)
                    : context.getString(R.string.msg_p2p_notification_transfer_finish_send_message);
            P2pNotificationHelper.showP2pStatusNotification(messageItem, contentText);
        }
        if (isP2pConnectErrorStatus(transferState)) {
            String contentText = isRecEdMessage
                    ? context.getString(R.string.msg_p2p_notification_transfer_fail_receive_message)
                    : context.getString(R.string.msg_p2p_notification_transfer_fail_send_message);
            P2pNotificationHelper.showP2pStatusNotification(messageItem, contentText);
        }
        // The resend invite is posted only for received messages, with an empty string filling its
        // format argument.
        if (isP2pResendWaitStatus(transferState) && isRecEdMessage) {
            String contentText = context.getString(R.string.im_chat_big_file_resend_invite, "");
            P2pNotificationHelper.showP2pStatusNotification(messageItem, contentText);
        }
    }

    /**
     * 根据消息类型启动不同服务。
     *
     * @param messageItem messageItem。
     * @param isProgress 是否展示进度。
     */
    private static void startP2pForegroundService(MessageItem messageItem, boolean isProgress) {
        if (messageItem == null) {
            LogUtils.info(TAG, "startP2pForegroundService messageItem null return");
            return;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            LogUtils.info(TAG, "startP2pForegroundService fileItem null return");
            return;
        }

        Intent intent = new Intent();
        // Type 1 targets the receive service and type 2 the send service; any other type leaves no
        // component and nothing is started.
        if (messageItem.getType() == 1) {
            intent.setClass(AppHolder.getInstance().getContext(), P2pNotificationIntentReceiveService.class);
        }
        if (messageItem.getType() == 2) {
            intent.setClass(AppHolder.getInstance().getContext(), P2pNotificationIntentSendService.class);
        }
        if (intent.getComponent() == null) {
            LogUtils.info(TAG, "startP2pForegroundService component null return");
            return;
        }
        // An empty peer name falls back to the sender's number, even for sent messages.
        String userName = getPeerUserName(messageItem);
        intent.setPackage("com.huawei.himsg");
        intent.putExtra("p2p_user_name",
                TextUtils.isEmpty(userName) ? messageItem.getSenderPhoneNum() : userName);
        intent.setAction("com.huawei.himsg.notification.action.p2p");
        intent.putExtra("p2p_message_type", messageItem.getType());
        intent.putExtra("msg_id", messageItem.getId());
        intent.putExtra("thread_id", messageItem.getThreadId());
        intent.putExtra("p2p_progress", messageFileItem.getLoadProgress());
        intent.putExtra("p2p_progress_is_progress", isProgress);
        // handleP2pForegroundService passes true and uses startForegroundService;
        // updateP2pForegroundProgress passes false and uses plain startService to deliver the new
        // percentage.
        if (isProgress) {
            AppHolder.getInstance().getContext().startForegroundService(intent);
        } else {
            AppHolder.getInstance().getContext().startService(intent);
        }
    }

    /**
     * 根据消息类型停止不同服务。
     *
     * @param messageItem messageItem。
     */
    private static void stopP2pForegroundService(MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.info(TAG, "stopP2pForegroundService component is null.");
            return;
        }
        Intent intent = new Intent();
        if (messageItem.getType() == 1) {
            intent.setClass(AppHolder.getInstance().getContext(), P2pNotificationIntentReceiveService.class);
        }
        if (messageItem.getType() == 2) {
            intent.setClass(AppHolder.getInstance().getContext(), P2pNotificationIntentSendService.class);
        }
        if (intent.getComponent() == null) {
            LogUtils.info(TAG, "stopP2pForegroundService component null return");
            return;
        }
        // Stops whichever of the two services matches the message type; other types have already
        // returned above.
        AppHolder.getInstance().getContext().stopService(intent);
    }

    /**
     * 以取消状态处理给定消息的p2p前台服务。
     *
     * @param messageIds messageId集合。
     */
    public static void stopP2pForegroundServices(Set<Long> messageIds) {
        if (CollectionHelper.isEmpty(messageIds)) {
            return;
        }
        messageIds.forEach(messageId -> {
            if (messageId != null) {
                LogUtils.info(TAG, "stop p2p service message id is:" + messageId);
                // Each id runs through the full status handler with the cancel code 1006, so
                // besides stopping a service whose saved state was connected, it also removes
                // tips, clears the saved record and patches the cached message.
                P2pUtils.handleP2pForegroundService(messageId, 1006);
            }
        });
    }

    /**
     * 接收完成后将文件加载到媒体库。
     *
     * @param messageItem messageItem。
     * @param transferState p2p传输状态。
     */
    private static void updateMediaDb(MessageItem messageItem, int transferState) {
        // Only finished received files are broadcast, using the first file item's local path.
        if (isP2pFinishStatus(transferState) && messageItem.getType() == 1) {
            Optional.ofNullable(messageItem.getFirstMessageFileItem())
                    .ifPresent(messageFileItem -> BroadcastUtils
                            .broadcastFile(AppHolder.getInstance().getContext(), messageFileItem.getFileLocalPath()));
        }
    }

    /**
     * 修改p2p传输进度。
     *
     * @param msgId messageId。
     * @param progress 传输进度。
     * @param fileLen 文件大小。
     * @param transferLen 传输大小。
     */
    public static void updateP2pForegroundProgress(long msgId, double progress, long fileLen, long transferLen) {
        CollectionHelper.getValueFromList(
                MessageDbManager.getInstance()
                        .queryMessagesByMsgIdList(Collections.singletonList(msgId))
                        .orElse(Collections.emptyList()), 0)
                .ifPresent(messageItem -> {
                    // The connected check uses the status stored with the message, so progress
                    // that arrives before the message is marked connected is dropped.
                    if (!isP2pConnected(messageItem)) {
                        LogUtils.info(TAG, "updateP2pForegroundProgress message is not connected status.");
                        return;
                    }
                    MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
                    if (messageFileItem != null) {
                        // The fractional progress is truncated, e.g. 42.9 becomes 42, both for the
                        // service intent and for the saved record.
                        messageFileItem.setLoadProgress((int) progress);
                        startP2pForegroundService(messageItem, false);
                        P2pUtils.saveP2pTransferInfo(msgId, (int) progress, transferLen, fileLen);
                    }
                });
    }

    /**
     * 同步内存中的消息。
     *
     * @param messageItem messageItem。
     * @param transferState p2p传输状态。
     */
    private static void updateSaveP2pMessageState(MessageItem messageItem, int transferState) {
        // Edits the message list that SingleChatPresenter caches statically per thread; a thread
        // missing from the map, or a null list, is skipped.
        Map<Long, List<MessageItem>> saveMessageItemMap = SingleChatPresenter.saveMessageItemList;
        long threadId = messageItem.getThreadId();
        LogUtils.info(TAG, "updateSaveP2pMessageState state = " + transferState + ", threadId = " + threadId);
        if (saveMessageItemMap == null || !saveMessageItemMap.containsKey(threadId)) {
            LogUtils.warn(TAG, "updateSaveP2pMessageState saveMessageItemMap is not contains this message.");
            return;
        }
        List<MessageItem> messageItems = saveMessageItemMap.get(threadId);
        if (messageItems == null) {
            LogUtils.warn(TAG, "updateSaveP2pMessageState messageItems is null.");
            return;
        }
        List<MessageItem> updateMessageItemList = messageItems;
        for (int j = 0; j < updateMessageItemList.size(); j++) {
            MessageItem updateMessageItem = updateMessageItemList.get(j);
            if (updateMessageItem == null) {
                continue;
            }
            // Only the first cached item with this id is touched, and only if its ftsOpInfo
            // parses; its p2pStatus is replaced and the JSON written back, which getP2pStatus then
            // reads for that item when the new status is 1000 or more.
            if (updateMessageItem.getId() == messageItem.getId()) {
                FtsMsgInfo ftsMsgInfo = JsonUtils.fromJson(updateMessageItem.getFtsOpInfo(), FtsMsgInfo.class);
                if (ftsMsgInfo != null) {
                    LogUtils.info(TAG, "updateSaveP2pMessageState p2pStatus = " + ftsMsgInfo.getP2pStatus());
                    ftsMsgInfo.setP2pStatus(transferState);
                    String ftsOpInfo = JsonUtils.toJson(ftsMsgInfo);
                    LogUtils.info(TAG, "updateSaveP2pMessageState p2pStatus2 = " + ftsOpInfo);
                    updateMessageItem.setFtsOpInfo(ftsOpInfo);
                }
                break;
            } else {
                continue;
            }
        }
    }
}

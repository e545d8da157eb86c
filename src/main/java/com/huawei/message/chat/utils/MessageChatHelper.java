/*
 * Collects helpers for the chat screen. Static methods fill a fragment argument Bundle from launch
 * intents, add synthetic tip items to message lists, and keep per-thread input state, drafts and
 * guide flags in shared preferences. They also size and ellipsize titles and group names, drive
 * scrolling, the toolbar and send-animation geometry, and cancel or report file downloads. An
 * instance must be bound to a fragment with bindFragment, and setKickedId must record the failed
 * message id and error code before initErrorDialog builds its dialog. That dialog copies the
 * fragment's peer fields into instance state and starts a device query whose reply reaches
 * mHandler on the main thread. The handler turns the reply into a user map and hands it to a
 * background resend, which updates the thread row, the fragment and its message query.
 */
package com.huawei.message.chat.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EmojiReader;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadConfigData;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.NotificationController;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiriskcontrollib.report.MsgCheckResult;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.animation.recyclerviewitem.ItemAnimationHelper;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.logic.SingleChatPresenter;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.GroupChatFragment;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.QuickScrollLayoutManager;
import com.huawei.message.chat.ui.SingleChatFragment;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.ui.inputbar.ServiceAccountInputBarWidget;
import com.huawei.message.threads.utils.Constants;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.user.avatar.AvatarLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;

import org.greenrobot.eventbus.EventBus;

/**
 * Static members need no instance. The instance fields below are shared state for one chat:
 * initErrorDialog and handleObserverResult fill them from the bound fragment, and mHandler and the
 * resend methods read them later.
 */
public class MessageChatHelper {

    public static final int IMAGE_MAX_GRID_NUM = 9;

    public static final long SELECT_LIMIT_SIZE = 32;

    public static final String INPUT_STATE_KEEP_BURNING = "KEEP_BURNING";

    public static final String INPUT_STATE_KEEP_REPLY = "KEEP_REPLY";

    public static final String INPUT_STATE_KEEP_COMMENT_REPLY = "KEEP_COMMENT_REPLY";

    public static final String INPUT_STATE_KEEP_STEALTH = "KEEP_STEALTH";

    private static final int RECYCLERVIEW_NO_TOP_MARGIN = 0;

    public static final String BURNING_CACHE_MSG_GLOBAL_ID = "BURNING_CACHE_MSG_GLOBAL_ID";

    /**
     * Joins a main input state and a stealth state into one stored string, for example
     * REPLY_STATEabc&STEALTH_STATE. initThreadInputState splits on it again when the thread is
     * reopened.
     */
    public static final String THREAD_INPUT_STATE_SPILT_SYMBOL = "&";

    /**
     * Stored input states are prefixes. Reply variants carry the quoted global message id right
     * after the prefix, and setThreadInputState strips the prefix to recover it.
     */
    public static final String THREAD_INPUT_STATE_VOICE = "VOICE_STATE";

    /**
     * The string starts with VOICE_STATE, not REPLY_STATE, so in setThreadInputState only the
     * voice-with-reply check matches it. The text after it is taken as the quote id.
     */
    public static final String THREAD_INPUT_STATE_VOICE_WITH_REPLY = "VOICE_STATE_WITH_REPLY_STATE";

    public static final String THREAD_INPUT_STATE_STEALTH = "STEALTH_STATE";

    public static final String THREAD_INPUT_STATE_STEALTH_WITH_VOICE = "STEALTH_WITH_VOICE_STATE";

    /**
     * A stored value such as REPLY_STATE123 makes setThreadInputState set quote id 123 on the
     * fragment.
     */
    public static final String THREAD_INPUT_STATE_REPLY = "REPLY_STATE";

    public static final String THREAD_INPUT_STATE_MENU = "MENU_STATE";

    /**
     * saveDraftMessage always uses this state for DeviceChatFragment, replacing whatever state the
     * caller passed.
     */
    public static final String THREAD_INPUT_STATE_COMMAND = "COMMAND_STATE";

    public static final String IS_SELECT_SEND_SMC_MSG = "IS_SELECT_SEND_SMC_MSG";

    // 新行字符串
    public static final String NEWLINE_STRING = "\n";

    /**
     * Compared with the official account identity in setServiceAccountQueryCount to pick page
     * sizes 6 and 12.
     */
    public static final int EXPRESS_ASSISTANTS = 1;

    /**
     * Identity that, like a matching official account id, selects the smallest page sizes, 2 and
     * 4, in setServiceAccountQueryCount.
     */
    public static final int MEETIME_TIPS = 2;

    private static final String TAG = MessageChatHelper.class.getSimpleName();

    /**
     * Message what for the device-list reply. Its data bundle carries a parcelable list under
     * KEY_DEVICE_LIST.
     */
    private static final int MSG_RESULT_GET_DEVICE_LIST = 6002;

    /**
     * Message what handed to startQueryHiCallDevices as the timeout message. If it reaches
     * mHandler before the list arrives, a failure toast is shown.
     */
    private static final int MESSAGE_QUERY_TIME_OUT = 8;

    /**
     * Together with MEDIA_TYPE_IMAGE_SELECT, this media type maps to content type 4 in
     * getContentTypeByMediaType, the same result as media type 1.
     */
    private static final int MEDIA_TYPE_IMAGE_FILE = 4;

    private static final int MEDIA_TYPE_IMAGE_SELECT = 21;

    /**
     * Cap on how many member names generateNewGroupName joins. With 6 members only the first 4
     * non-null ones are used.
     */
    private static final int GROUP_CHAT_MIN_NUM = 4;

    // 主菜单 activity 的类名
    private static final String MAIN_MENU_ACTIVITY = "com.huawei.meetime.MainMenuActivity";

    /**
     * Appended by elipiseGroupTitle after the trimmed name part. Its measured width is reserved in
     * the trimming loop.
     */
    private static final String OMIT_STRING = "...";

    /**
     * A member whose getIsMe value equals this is eligible for the cached contact name in
     * generateNewGroupName. Any other value falls through to the avatar loader lookup.
     */
    private static final int GROUP_MEMBER_IS_NOT_ME = 0;

    /**
     * Delay in milliseconds before doRestoreAction runs, so the input bar has settled before focus
     * and keyboard changes.
     */
    private static final int POP_KEYBOARD_DELAY_TIME = 200;

    /**
     * Separator between member names. The last one is stripped with deleteCharAt before the name
     * is returned.
     */
    private static final String SPLIT_COMMA = ",";

    // 陌生人引导是否取消的sp key关键字
    private static final String SPKEY_QUICK_JOIN_CANCEL = "QuickJoinCancel_";

    /**
     * Bundle keys read from each device entry in the MSG_RESULT_GET_DEVICE_LIST reply.
     */
    private static final String KEY_ACCOUNT_ID = "account_id";

    private static final String KEY_COM_ID = "communication_id";

    private static final String KEY_DEVICE_LIST = "device_list";

    /**
     * Copied from the fragment by initErrorDialog or handleObserverResult. The resend path uses it
     * for the threads-table update and the preference key.
     */
    private long mThreadId;

    private String mPhoneNumber;

    /**
     * Starts as the fragment's current peer account. resendMessage(Map) skips any user with this
     * id, then overwrites it with the first new account it accepts.
     */
    private String mPeerAccountId;

    private String mComId;

    /**
     * Sent as the recipient device type when resendMessage() builds the retry request.
     */
    private int mDeviceType;

    /**
     * Set only by bindFragment. mHandler, resendMessage(Map), initErrorDialog, isDeviceErrorCode
     * and mirrorLanguageSwitch call get() on it directly, so bindFragment must run before them.
     * The weak reference lets a destroyed fragment be collected while a query is pending.
     */
    private WeakReference<MessageChatFragment> mFragment;

    /**
     * Bound to the main looper, so both the timeout message and the device-list reply are handled
     * on the UI thread, where toasts can be shown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            LogUtils.info(TAG, "startQueryHiCallDevices  what:" + msg.what);
            // Prefers the fragment's context. If the fragment has been collected it falls back to
            // the application context so the failure toast can still be shown.
            MessageChatFragment fragment = mFragment.get();
            Context activityContext;
            if (fragment != null) {
                activityContext = fragment.getContext();
            } else {
                activityContext = AppHolder.getInstance().getContext();
            }

            switch (msg.what) {
                // 获取hicall设备出现超时情况
                case MESSAGE_QUERY_TIME_OUT:
                    if (activityContext != null) {
                        showToast(activityContext, activityContext.getResources().getString(
                            R.string.im_chat_number_status_failed));
                    }
                    LogUtils.info(TAG, "query call devices time out");
                    break;
                case MSG_RESULT_GET_DEVICE_LIST:
                    // A real reply arrived, so the pending timeout message is dropped. Without
                    // this the timeout toast would still appear after a successful query.
                    removeMessages(MESSAGE_QUERY_TIME_OUT);
                    // 获取hicall设备处理
                    List<Bundle> items = BundleHelper.getParcelableArrayList(msg.getData(), KEY_DEVICE_LIST);
                    // A reply without the list is treated like a failed query: the same toast is
                    // shown and nothing is resent.
                    if (items == null) {
                        if (activityContext != null) {
                            showToast(activityContext, activityContext.getResources().getString(
                                R.string.im_chat_number_status_failed));
                        }
                        LogUtils.info(TAG, "query call devices fail");
                        break;
                    }
                    // The LinkedHashMap keeps the reply order and drops repeats. Bundles with
                    // account ids A, A and an empty id yield one entry, A, with the first bundle's
                    // com id.
                    Map<String, User> userMap = new LinkedHashMap<>();
                    for (Bundle bundle : items) {
                        User user = new User();
                        String accountId = BundleHelper.getString(bundle, KEY_ACCOUNT_ID, "");
                        user.setComId(BundleHelper.getString(bundle, KEY_COM_ID, ""));
                        user.setId(accountId);
                        if (!userMap.containsKey(accountId) && !TextUtils.isEmpty(accountId)) {
                            userMap.put(accountId, user);
                        }
                    }
                    // The resend writes to the message database, so it runs on the shared executor
                    // instead of the main thread.
                    ThreadExecutor.getInstance().execute(() -> resendMessage(userMap));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Id of the message whose send failed. It is set through setKickedId and used for the resend,
     * the error-code updates and the stored marker value.
     */
    private long mKickedId;

    /**
     * Error code saved by setKickedId. isDeviceErrorCode compares it with 613.
     */
    private int mErrorCode;

    /**
     * Tries the device list in reply order. The first user with a non-empty id and com id that
     * differs from the current peer becomes the new peer. The thread row is updated, the failed
     * message is resent, and the fragment and its query get the new ids. Only one user is ever
     * used.
     */
    private void resendMessage(Map<String, User> userMap) {
        for (Map.Entry<String, User> entry : userMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            User user = entry.getValue();
            // Skips incomplete entries and the current peer, whose account has not changed.
            if (user == null || TextUtils.isEmpty(user.getId()) || TextUtils.isEmpty(user.getComId())
                || user.getId().equals(mPeerAccountId)) {
                continue;
            }
            mPeerAccountId = user.getId();
            mComId = user.getComId();
            if (!TextUtils.isEmpty(mPeerAccountId) && !TextUtils.isEmpty(mComId)) {
                MessageDbManager.getInstance().updateThreadsTable(mPeerAccountId, mComId, mThreadId);
                // Sets the static resend flag so the list item animation treats the next change as
                // a resend. initAnimationParamsBeforeSend clears it for normal sends.
                ItemAnimationHelper.setIsResendFlag(true);
                resendMessage();
                // 记录错误码6004时重发的消息id
                SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), mThreadId + "," + 6004, mKickedId + 1);
                // If the fragment is gone, the database and resend changes still stand and only
                // the in-memory fragment state is left as it was.
                MessageChatFragment fragment = mFragment.get();
                if (fragment == null) {
                    return;
                }
                fragment.setPeerAccountId(mPeerAccountId);
                fragment.setComId(mComId);
                fragment.getMessageQuery().setPeerAccountId(mPeerAccountId);
                fragment.getMessageQuery().setPeerComId(mComId);
                return;
            }
            break;
        }
        // Reached when the map is empty or every entry is skipped, so nothing was resent.
        LogUtils.error(TAG, "resentMessage failed.");
    }

    /**
     * Builds a retry request for mKickedId using the retry scenario tag. The sender number
     * defaults to the current user's normalized number.
     */
    private void resendMessage() {
        HwMessageData messageData = new HwMessageData();
        messageData.setMsgId(mKickedId);
        messageData.setRecipientDevType(mDeviceType);
        String localPhoneNumber = HiMsgManagerFactory.getMessageInstance().flatMap(IMessageManager::getCurrentUser)
            .map(User::getNormalNum).orElse(null);
        Optional<User> user = ChatUtils.getUser(mPeerAccountId, mPhoneNumber, false);
        // In a self chat the peer's meetime number is used as the sender number instead of the
        // current user's normal number.
        if (user.orElse(null) != null && ChatUtils.isSelfChatting(user.get().getMeetimeNumber(),
            AppHolder.getInstance().getContext())) {
            localPhoneNumber = user.get().getMeetimeNumber();
        }
        messageData.setSenderPhoneNumber(localPhoneNumber);
        messageData.setScenario("mt_msg_retry_send");
        LogUtils.info(TAG, "resendMessage. msgId: " + mKickedId
            + ", mDeviceType:" + mDeviceType + ", localPhoneNumber:"
            + LogUtils.toLogSafePhoneNumber(localPhoneNumber)
            + " scenario is:mt_msg_retry_send");
        HwMsgManager.resendMessage(messageData);
    }

    /**
     * 指定动画面板高度
     *
     * @param context context
     * @param avatarView 动画面板
     * @param height height
     */
    public static void resetAnimationPanelHeight(Context context, View avatarView, int height) {
        // The context is only checked for null. The height is applied by the two-argument
        // overload.
        if (context == null || avatarView == null) {
            return;
        }
        resetAnimationPanelHeight(height, avatarView);
    }

    /**
     * 指定动画面板高度
     *
     * @param height height
     * @param view 动画面板
     */
    public static void resetAnimationPanelHeight(int height, View view) {
        if (view == null) {
            return;
        }
        // A view with no layout params yet, for example one never added to a parent, is left
        // unchanged.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * get DeviceChatArgs
     *
     * @param bundle bundle
     * @param intent intent
     * @param threadType threadType
     */
    private static void buildDeviceChatArgs(Bundle bundle, Intent intent, int threadType) {
        // Everything below runs only when the intent carries extra_device_com_id. Otherwise the
        // bundle is left untouched.
        IntentHelper.getStringExtra(intent, "extra_device_com_id")
            .ifPresent(comId -> {
                // An existing thread for this com id and thread type supplies thread id, unread
                // count and group tag. Null ids and counts become 0. If no thread is found these
                // keys are not written.
                MessageDbManager.getInstance()
                    .queryThreadByComIdThreadType(null, null, comId, threadType)
                    .ifPresent(item -> {
                        bundle.putLong("thread_id",
                            item.getId() == null ? 0 : item.getId());
                        bundle.putInt("unread_message_count",
                            item.getUnreadMessageCount() == null ? 0 : item.getUnreadMessageCount());
                        bundle.putLong("group_tag", item.getGroupTag());
                    });

                bundle.putString("watch_uid",
                    IntentHelper.getStringExtra(intent, "uid").orElse(""));
                bundle.putString("recipient_id", comId);
                bundle.putString("first_recipient_id", comId);
                bundle.putLong("contact_id",
                    IntentHelper.getLongExtra(intent, "extra_contact_id", 0));
                // Three account cases follow. An empty account id takes the display name, uses the
                // smart-device nick name and falls back to the user's own account. The user's own
                // account takes the device nickname from DeviceInfoCache. Any other account splits
                // the display name through setUserBundle.
                String accountId = IntentHelper.getStringExtra(intent,
                    "extra_hw_account_id").orElse("");
                String myAccount = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
                if (TextUtils.isEmpty(accountId)) {
                    bundle.putString("recipient_name",
                        IntentHelper.getStringExtra(intent, "extra_display_name").orElse(""));
                    bundle.putString("user_nick_name", AppHolder.getInstance().getContext()
                        .getString(R.string.device_chat_smart_device));
                    accountId = myAccount;
                } else {
                    if (accountId.equals(myAccount)) {
                        DeviceInfoCache.getInstance().getDeviceByComId(comId).ifPresent(device -> {
                            bundle.putString("recipient_name", device.getDeviceNickName());
                        });
                        bundle.putString("user_nick_name", AppHolder.getInstance().getContext()
                            .getString(R.string.device_chat_smart_device));
                    } else {
                        setUserBundle(intent, bundle);
                    }
                }
                bundle.putString("account_id", accountId);
                bundle.putString("phone_number",
                    IntentHelper.getStringExtra(intent, "extra_phone_number").orElse(""));

                setMoreParameters(bundle, intent);
            });
    }

    /**
     * get NormalChatArgs
     *
     * @param bundle bundle
     * @param intent intent
     */
    private static void buildNormalChatArgs(Bundle bundle, Intent intent) {
        // Requires both the message-capable com id list and the call device list to be non-empty.
        // Otherwise the method returns without writing anything.
        LogUtils.info(TAG, "buildNormalChatArgs: enter");
        List<String> comIdList = IntentHelper.getStringArrayListExtra(intent,
            "extra_support_message_device_list");
        List<String> hicallDeviceList = IntentHelper.getStringArrayListExtra(intent,
            "extra_hicall_device_list");
        if (comIdList == null || comIdList.isEmpty() || hicallDeviceList == null || hicallDeviceList.isEmpty()) {
            LogUtils.error(TAG, "getIntentFromHiContacts: comid is invalid");
            return;
        }
        String phoneNumber = IntentHelper.getStringExtra(intent,
            "extra_phone_number").orElse("");
        String deviceComId = IntentHelper.getStringExtra(intent,
            "extra_device_com_id").orElse("");
        String accountId = IntentHelper.getStringExtra(intent,
            "extra_hw_account_id").orElse("");
        int threadType = IntentHelper.getIntExtra(intent,
            "thread_type", 0);
        // The first com id is the default recipient. A matching thread with a non-empty recipient
        // id overrides it below, and an empty one leaves the default in place.
        bundle.putString("recipient_id", comIdList.get(0));
        MessageDbManager.getInstance()
            .queryThreadByComIdThreadType(phoneNumber, accountId, deviceComId, threadType)
            .ifPresent(item -> {
                bundle.putLong("thread_id",
                    item.getId() == null ? 0 : item.getId());
                bundle.putInt("unread_message_count",
                    item.getUnreadMessageCount() == null ? 0 : item.getUnreadMessageCount());
                bundle.putString("thread_config", item.getThreadConfig());
                // recipient_id 空值不覆盖
                String roomNumber = item.getRecipientId();
                if (!TextUtils.isEmpty(roomNumber)) {
                    bundle.putString("recipient_id", roomNumber);
                }
                LogUtils.info(TAG, "buildNormalChatArgs: recipientId:"
                    + LogUtils.toLogSafePhoneNumber(roomNumber));
            });

        // The first recipient comes from the call device list, not the com id list, so the two
        // keys can differ.
        bundle.putString("first_recipient_id", hicallDeviceList.get(0));
        bundle.putLong("contact_id",
            IntentHelper.getLongExtra(intent, "extra_contact_id", 0));
        bundle.putString("recipient_name", IntentHelper.getStringExtra(intent,
            "extra_display_name").orElse(""));
        bundle.putString("mark_info", IntentHelper.getStringExtra(intent,
            "EXTRA_CALL_LOG_ORIGIN_MARK_INFO").orElse(""));
        bundle.putString("account_id", accountId);
        bundle.putString("phone_number", phoneNumber);
        bundle.putBoolean("is_stranger",
            IntentHelper.getBooleanExtra(intent, "is_stranger", false));
        bundle.putBoolean("message_cleaned",
            IntentHelper.getBooleanExtra(intent, "message_cleaned", false));

        setMoreParameters(bundle, intent);
    }

    /**
     * 获取当前任务栈顶 activity 的名称
     *
     * @param context 上下文
     * @return 栈顶 activity 的名称
     */
    public static Optional<String> getTopActivityName(Context context) {
        // Returns the class name of the top activity in this app's first task, or empty when there
        // is no context, no task or no top activity.
        if (context == null) {
            LogUtils.warn(TAG, "getTopActivityName context is null.");
            return Optional.empty();
        }

        Optional<String> optional = Optional.empty();
        // 获取任务栈
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        // AppTask.getTaskInfo can throw IllegalArgumentException when the task no longer exists.
        // In that case the empty Optional is returned.
        try {
            optional = Optional.ofNullable(manager)
                .map(activityManager -> activityManager.getAppTasks())
                .flatMap(appTasks -> CollectionHelper.getValueFromList(appTasks, 0))
                .map(appTask -> appTask.getTaskInfo())
                .map(taskInfo -> taskInfo.topActivity)
                .map(activity -> activity.getClassName());
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getTopActivityName fail with IllegalArgumentException");
        }
        return optional;
    }

    /**
     * 延迟收起输入面板，列表项动画运行时再多等待一段时间
     *
     * @param inputBarWidget 输入栏
     * @param recyclerView 消息列表
     */
    public static void hidePanelDelayByRecyclerAnimator(InputBarWidget inputBarWidget, RecyclerView recyclerView) {
        // Waits 50 ms, then checks the list's item animator. If it is running, a further 350 ms
        // passes before the panel hides, so the panel closes 50 ms or 400 ms after the call.
        if (inputBarWidget == null || recyclerView == null) {
            return;
        }
        inputBarWidget.postDelayed(() -> {
            // 在列表项完成动画后隐藏菜单
            long delayTime = 0;
            if (recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator().isRunning()) {
                delayTime = 350L;
            }

            inputBarWidget.postDelayed(() -> {
                inputBarWidget.getContract().hideInputPanel();
            }, delayTime);
        }, 50);
    }

    /**
     * 获取输入内容中仍被@的成员id，未被@的成员从map中移除
     *
     * @param editStr 输入内容
     * @param addressedMemberList 被@的成员
     * @return 仍被@的成员id列表
     */
    @SuppressWarnings("checkstyle:FinalLocalVariable")
    public static List<String> getFinalAddressedMemberList(String editStr,
            Map<String, AddressedMemberItem> addressedMemberList) {
        // 检查入参合法性
        if (editStr == null || !editStr.contains("@") || addressedMemberList == null) {
            // Text without any "@" clears nothing and returns an empty list, even when the map
            // holds members.
            return Collections.emptyList();
        }

        Collection<AddressedMemberItem> addressedMembers = addressedMemberList.values();
        if (addressedMembers.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> newAddressedMember = new ArrayList<>();
        // Removing through the values() iterator deletes the mapping from the caller's map. After
        // the call the map holds only members still addressed in editStr.
        for (Iterator<AddressedMemberItem> it = addressedMembers.iterator(); it.hasNext(); ) {
            AddressedMemberItem member = it.next();
            if (member.isAddressed(editStr)) {
                newAddressedMember.add(member.getId());
            } else {
                it.remove();
            }
        }
        return newAddressedMember;
    }

    /**
     * Runs only for a restricted user. It keeps a single ban tip at the end of the list: an
     * existing tip with content type 22 and service type 9 is removed, and a fresh one is
     * appended.
     */
    public static void addUserRestrictTips(List<MessageItem> messageList, MessageChatFragment fragment) {
        if (messageList == null || fragment == null || !fragment.isUserRestrict()) {
            return;
        }
        for (MessageItem item : messageList) {
            if (item.getContentType() == 22
                && item.getServiceType() == 9) {
                // The loop breaks right after the removal, so the list is not iterated again after
                // being changed.
                messageList.remove(item);
                break;
            }
        }
        long endTime = SharedPreferencesHelper.getLong(fragment.getContext(), "_end_time", 0L);

        // Optional.of never yields empty here. Whether the tip is added depends only on its thread
        // id matching the fragment's.
        Optional.of(createBanedMessageObj(fragment.getArguments(), endTime)).ifPresent(item -> {
            if (item.getThreadId() == fragment.getThreadId()) {
                // With no other messages there is no neighbour date to show, so the tip takes the
                // current server time.
                if (messageList.isEmpty()) {
                    item.setSentDate(CaasUtil.getCurServerTime());
                }
                messageList.add(item);
            }
        });
    }

    /**
     * Builds the restriction tip as an outgoing item (type 1, content type 22, service type 9)
     * addressed to the recipient in args. A non-positive end time returns a bare MessageItem with
     * none of these fields set.
     */
    public static MessageItem createBanedMessageObj(Bundle args, long endTime) {
        MessageItem messageItem = new MessageItem();
        if (endTime <= 0) {
            return messageItem;
        }
        long threadId = BundleHelper.getLong(args, "thread_id", 0);
        String localPhoneNumber = HiMsgManagerFactory.getMessageInstance().flatMap(IMessageManager::getCurrentUser)
            .map(User::getNormalNum).orElse(null);
        messageItem.setThreadId(threadId);
        HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).ifPresent(user -> {
            messageItem.setSenderAccountId(user.getId());
            messageItem.setLocalAddress(user.getComId());
        });
        messageItem.setSenderPhoneNum(localPhoneNumber);
        String recipientId = BundleHelper.getString(args, "recipient_id", "");
        String phoneNumber = BundleHelper.getString(args, "phone_number", "");
        messageItem.setRecipientAccountId(BundleHelper.getString(args, "account_id", ""));
        messageItem.setRecipientPhoneNum(phoneNumber);
        messageItem.setAddress(recipientId);
        messageItem.setContentType(22);
        messageItem.setServiceType(9);
        messageItem.setType(1);
        messageItem.setMsgOpt(1);
        // The end time is formatted with format code 5 and inserted into the limited-account
        // string as its format argument.
        SpannableString spannString = new SpannableString(MessageDateUtils.getTextFormatTime(AppHolder.getInstance()
            .getContext(), endTime, 5));

        spannString.setSpan(
            new TextAppearanceSpan(AppHolder.getInstance().getContext(), R.style.user_ban_info_tips_style), 0, 0,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageItem.setBody(AppHolder.getInstance().getContext().getResources().getString(
                        R.string.rc_report_account_limited, spannString));
        return messageItem;
    }

    /**
     * 计算根据传递的截止宽度计算文本截断宽度
     *
     * @param truncateWidth 截止宽度
     * @param truncateTextView 操作的TextView
     * @return 返回textView可以显示的宽度
     */
    private static int calculateTruncationWidth(int truncateWidth, TextView truncateTextView) {
        // Adds character widths one by one and stops before the total would reach truncateWidth.
        // With 10 px characters and a limit of 35 the sums are 10, 20, 30, then 40 ≥ 35 stops, so
        // 30 is returned.
        int textWidth = 0;
        Paint paint = truncateTextView.getPaint();
        char[] text = truncateTextView.getText().toString().toCharArray();

        for (char ch : text) {
            float tempWidth = textWidth + paint.measureText(String.valueOf(ch));
            if (NumericUtils.convertFloatToInt(tempWidth) >= truncateWidth) {
                break;
            }
            // The int cast drops the fraction at each step, so the sum can fall slightly below the
            // exact text width.
            textWidth = (int) tempWidth;
        }
        return textWidth;
    }

    /**
     * 取消下载处理
     *
     * @param msgItem 消息记录
     */
    private static void cancelDownloadByMsg(MessageItem msgItem) {
        List<MessageFileItem> messageFileItemList = msgItem.getMessageFileItems();
        if (CollectionHelper.isEmpty(messageFileItemList)) {
            return;
        }
        // Each file's media key gives the message id and media id for cancelling. Files without a
        // key are skipped.
        messageFileItemList.stream().map(MessageFileItem::getMediaKey).forEach(mediaKey -> {
            if (mediaKey != null) {
                LogUtils.info(TAG, "mediaKey:" + mediaKey.formatLogInfo());
                HwMtsManager.cancelDownloadFile(mediaKey.getMessageId(),
                    mediaKey.getMediaId());
            }
        });
    }

    /**
     * 取消消息文件的下载，合并转发消息逐条取消
     *
     * @param msgItem 消息记录
     */
    public static void cancelDownloadFiles(MessageItem msgItem) {
        // Content type 12 is a merged forward. Its body is a JSON list of ForwardMessageInfo, and
        // each referenced message is looked up and cancelled on its own. The outer item must still
        // have a non-null file list, or nothing is done.
        if (msgItem == null || msgItem.getMessageFileItems() == null) {
            return;
        }
        if (msgItem.getContentType() != 12) {
            cancelDownloadByMsg(msgItem);
        } else {
            List<ForwardMessageInfo> forwardInfoList = JsonUtils.fromJson(msgItem.getBody(),
                new ListTypeToken().getType());
            List<MessageItem> queryMsgList = MessageForwardUtils.queryMessagesFromForwardInfo(forwardInfoList,
                msgItem.getId(), msgItem.getType(), null,
                true).orElse(null);
            if (queryMsgList == null) {
                return;
            }
            for (MessageItem item: queryMsgList) {
                if (item == null) {
                    continue;
                }
                cancelDownloadByMsg(item);
            }
        }
    }

    /**
     * 退出取证多选：取消时设置结果，否则带着选中的消息进入举报
     */
    public static void exitMultiSelectForEvidence(MessageChatFragment messageChatFragment,
        MessageListAdapter messageListAdapter, boolean isCancel) {
        // Works only while the fragment has an activity. Cancelling sets RESULT_CANCELED.
        // Otherwise the selected messages are converted to report items and passed with their id
        // range to the report page.
        if (messageChatFragment == null || messageListAdapter == null) {
            return;
        }
        Optional.ofNullable(messageChatFragment.getActivity()).ifPresent(activity -> {
            if (isCancel) {
                activity.setResult(Activity.RESULT_CANCELED);
                return;
            }
            List<MessageItem> list = messageListAdapter.getSelectedList();
            ArrayList<ReportMsgItem> dataList = new ArrayList<>();
            long maxRemoteMessageId = 0;
            long minRemoteMessageId = Long.MAX_VALUE;
            for (MessageItem messageItem: list) {
                if (messageItem == null) {
                    continue;
                }
                // A message that gives no report item is still counted in the id range.
                MessageReportUtil.msgToReportItem(activity, messageItem).ifPresent(dataList::add);
                // The start id is the largest selected id and the end id the smallest. For ids 5,
                // 9 and 7, start is 9 and end is 5. An empty selection leaves 0 and
                // Long.MAX_VALUE.
                maxRemoteMessageId = Math.max(maxRemoteMessageId, messageItem.getId());
                minRemoteMessageId = Math.min(minRemoteMessageId, messageItem.getId());
            }
            // 把选中的消息传递给举报页面
            MsgCheckResult msgCheckResult = new MsgCheckResult();
            msgCheckResult.setCheckedMsgs(dataList);
            msgCheckResult.setStartCheckedId(maxRemoteMessageId);
            msgCheckResult.setEndCheckedId(minRemoteMessageId);
            MessageReportHelper.gotoReportWithEvidence(activity, msgCheckResult);
        });
    }

    /**
     * 用前四个群成员的名字生成群名：名1,名2,名3,名4
     *
     * @param context 上下文
     * @param groupMemberList 获取的群成员列表
     * @param userMap Map
     * @return 返回names
     */
    public static String generateNewGroupName(Context context, List<GroupMember> groupMemberList,
        Map<String, User> userMap) {
        // Joins up to four names in member order. Null members are skipped and do not count toward
        // the four. For members A, B, C, D, E the result is "A,B,C,D".
        LogUtils.info(TAG, "handleSingleGroupName");
        if (groupMemberList == null || userMap == null || context == null) {
            return "";
        }

        int memberSize = groupMemberList.size();
        if (memberSize == 0) {
            return "";
        }

        StringBuilder nameBuilder = new StringBuilder();
        for (int memberIndex = 0, count = 0; memberIndex < memberSize; memberIndex++) {
            GroupMember groupMember = groupMemberList.get(memberIndex);
            if (groupMember == null) {
                continue;
            }
            if (count >= GROUP_CHAT_MIN_NUM) {
                break;
            }
            User user = userMap.get(groupMember.getAddress());
            // A cached name is used only for a member other than the user and only when non-empty.
            // Otherwise a name is loaded synchronously from the avatar loader, and if that is
            // empty the phone number passed through toLogSafePhoneNumber is used.
            if (user != null && groupMember.getIsMe() == GROUP_MEMBER_IS_NOT_ME
                && !TextUtils.isEmpty(user.getName())) {
                nameBuilder.append(user.getName()).append(SPLIT_COMMA);
            } else {
                String name = AvatarLoader.getInstance(context)
                    .loadAccountNameSync(groupMember.getAddress(), groupMember.getGroupId());
                if (!TextUtils.isEmpty(name)) {
                    nameBuilder.append(name).append(SPLIT_COMMA);
                } else {
                    nameBuilder.append(LogUtils.toLogSafePhoneNumber(groupMember.getPhoneNum())).append(SPLIT_COMMA);
                }
            }
            count++;
        }
        return nameBuilder.deleteCharAt(nameBuilder.lastIndexOf(SPLIT_COMMA)).toString();
    }

    /**
     * 保存会话的输入状态，为空时删除
     *
     * @param context 上下文
     * @param threadId 会话id
     * @param inputState 输入状态
     */
    public static void saveThreadInputState(Context context, Long threadId, String inputState) {
        // The preference key is the thread id as text. A non-empty state overwrites the key and an
        // empty one deletes it, so a cleared state leaves no stale entry.
        if (context == null || threadId <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(inputState)) {
            SharedPreferencesHelper.put(context, String.valueOf(threadId), inputState);
        } else {
            if (SharedPreferencesHelper.contains(context, String.valueOf(threadId))) {
                SharedPreferencesHelper.remove(context, String.valueOf(threadId));
            }
        }
    }

    /**
     * 根据消息获取语音播放数据
     *
     * @param messageItem 消息记录
     * @param isReplying 是否正在回复
     * @return 返回语音播放数据
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static Optional<AudioPlayViewData> getAudioPlayViewDataByMessageItem(MessageItem messageItem,
        boolean isReplying) {
        if (messageItem == null || messageItem.getFirstMessageFileItem() == null) {
            return Optional.empty();
        }

        // Starts as an empty list. It is replaced only when the file has a sound-wave JSON string,
        // which is parsed into List<Short> through AudioListTypeToken.
        List<Short> waveDataList = new ArrayList<>(28);
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        String audioWave = messageFileItem.getFileSoundWave();
        if (!TextUtils.isEmpty(audioWave)) {
            // json 转换成short数组
            waveDataList = JsonUtils.fromJson(audioWave, new AudioListTypeToken().getType());
        }
        String path = messageFileItem.getFileLocalPath();
        // An empty path is only logged. The play data is still returned with that path.
        if (TextUtils.isEmpty(path)) {
            LogUtils.warn(TAG, "messageReplyForAudio: audio path is empty");
        }
        LogUtils.info(TAG, "messageReplyForAudio: audioWave is "
            + audioWave + ", isReplying " + isReplying);

        AudioPlayViewData audioPlayViewData = new AudioPlayViewData();
        int audioType = AudioVideoUtil.getAudioViewType(messageItem);
        // View type 1 maps to audio type 7. Any other view type becomes 8 while replying and 9
        // otherwise.
        if (audioType == 1) {
            audioPlayViewData.setAudioType(7);
        } else if (isReplying) {
            audioPlayViewData.setAudioType(8);
        } else {
            audioPlayViewData.setAudioType(9);
        }
        audioPlayViewData.setAudioDuration(AudioVideoUtil.formatAudioVideoDuration(messageFileItem.getFileDuration()));
        audioPlayViewData.setAudioWaveDataList(waveDataList);
        audioPlayViewData.setAudioPath(path);
        return Optional.of(audioPlayViewData);
    }

    /**
     * 根据媒体类型获取消息内容类型
     *
     * @param mediaType 媒体类型
     * @return 内容类型
     */
    public static int getContentTypeByMediaType(int mediaType) {
        // Maps media types to content types: 1 → 4, 2 → 2, 3 → 3, 4 and 21 → 4, anything else → 5.
        // Media type 7, for example, gives 5.
        if (mediaType == 1) {
            return 4;
        }
        if (mediaType == 2) {
            return 2;
        }
        if (mediaType == 3) {
            return 3;
        }
        if (mediaType == MEDIA_TYPE_IMAGE_FILE || mediaType == MEDIA_TYPE_IMAGE_SELECT) {
            return 4;
        }
        return 5;
    }

    /**
     * 获取或创建会话id
     *
     * @param peerPhoneNumber 对方电话号码
     * @param peerAccountId 对方帐户id
     * @param comId comId
     * @return 会话id
     */
    @SuppressWarnings("checkstyle:FinalLocalVariable")
    public static OptionalLong createThreadByPeerId(String peerPhoneNumber,
        String peerAccountId, String comId) {
        // All three peer ids must be non-empty. Then the database returns the existing thread id
        // or creates a thread with type 0.
        if (TextUtils.isEmpty(peerPhoneNumber) || TextUtils.isEmpty(peerAccountId)
            || TextUtils.isEmpty(comId)) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(MessageDbManager.getInstance().getOrCreateThreadId(AppHolder.getInstance().getContext(),
            peerPhoneNumber, peerAccountId, comId, 0));
    }

    /**
     * 创建陌生人会话消息提示
     *
     * @param threadId 会话id
     * @param isBannerCanceled 提示是否已取消
     */
    private static MessageItem createStrangerTipsMessageObj(long threadId, boolean isBannerCanceled) {
        // Builds a local, already-read incoming tip with the fixed address "StrangerMessageTip".
        // Status 4 marks a cancelled banner and 2 a live one.
        LogUtils.info(TAG, "createStrangerTipsMessageObj isCanceled=" + isBannerCanceled);
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(threadId);
        messageItem.setAddress("StrangerMessageTip"); // 设置一个陌生人消息提示的address
        messageItem.setRead(1);
        messageItem.setType(1);
        messageItem.setBody(AppHolder.getInstance().getContext().getResources()
            .getString(R.string.im_message_stranger_message_disturbing_risk));
        messageItem.setContentType(1);
        messageItem.setMsgOpt(10);
        messageItem.setServiceType(9);
        messageItem.setStatus(isBannerCanceled ? 4 : 2);
        return messageItem;
    }

    /**
     * 当该会话为陌生人会话时，需要在recyclerview开头插入陌生人会话消息提示
     *
     * @param messageList 待展示消息
     * @param threadId 会话id
     */
    public static void addStrangerIncludeTips(List<MessageItem> messageList, long threadId,
        boolean isBannerCanceled) {
        if (messageList == null) {
            return;
        }
        // Index 0 puts the stranger tip above every real message in the list.
        messageList.add(0, createStrangerTipsMessageObj(threadId, isBannerCanceled));
    }

    /**
     * 调整新消息提示的位置
     *
     * @param mNewMessagesTipsView fab view
     * @param isStranger 是否显示陌生人提示
     */
    public static void adjustChatNewMessagesTipsPosition(Context context, View mNewMessagesTipsView,
                                                         boolean isStranger) {
        LogUtils.info(TAG, "adjustChatNewMessagesTipsPosition: " + isStranger);
        if (context == null || mNewMessagesTipsView == null) {
            LogUtils.error(TAG, "adjustChatNewMessagesTipsPosition: mNewMessagesTipsView == null");
            return;
        }
        // Only a view inside a ConstraintLayout is repositioned. For a stranger chat it is
        // anchored below the add-to-contacts view with the quick-join margin, and otherwise below
        // the chat header.
        if (mNewMessagesTipsView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams)mNewMessagesTipsView.getLayoutParams();
            if (isStranger) { //如果是陌生人提示
                params.topToBottom = R.id.stranger_add_to_contacts_view;
                params.topMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_new_messages_tips_margin_stranger_quick_join);
            } else {  //非陌生人
                params.topToBottom = R.id.chat_top_header;
                params.topMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_new_messages_tips_margin_top);
            }
            mNewMessagesTipsView.setLayoutParams(params);
        } else {
            LogUtils.error(TAG,
                "adjustChatNewMessagesTipsPosition: getLayoutParams not instance of ConstraintLayout");
        }
    }

    /**
     * 从联系人进入聊天时，根据 intent 设置会话参数
     *
     * @param bundle bundle
     * @param intent intent
     */
    public static void getIntentFromHiContacts(Bundle bundle, Intent intent) {
        // Thread types 50 and 70 take the device-chat path, which is keyed by the device com id.
        // Every other type takes the normal path, which needs the device lists.
        if (bundle == null || intent == null) {
            LogUtils.error(TAG, "getIntentFromHiContacts: invalid input");
            return;
        }
        int threadType = IntentHelper.getIntExtra(intent,
            "thread_type", 0);
        if (threadType == 50 || threadType == 70) {
            buildDeviceChatArgs(bundle, intent, threadType);
        } else {
            buildNormalChatArgs(bundle, intent);
        }
    }

    /**
     * 在会话内部,从其他页面跳转到指定会话
     *
     * @param bundle bundle
     * @param intent intent
     */
    public static void getIntentFromInternal(Bundle bundle, Intent intent) {
        // Copies the internal-navigation extras into the bundle with fixed defaults: msg_id
        // defaults to -1, is_local_name to true, and the rest to 0, false or an empty string. Keys
        // containing spaces, such as "is group", must match the sender's keys exactly.
        if (bundle == null || intent == null) {
            LogUtils.error(TAG, "getIntentFromInternal: invalid input");
            return;
        }
        bundle.putLong("thread_id",
            IntentHelper.getLongExtra(intent, "thread_id", 0));
        bundle.putString("recipient_id",
            IntentHelper.getStringExtra(intent, "recipient_id").orElse(""));
        bundle.putBoolean("is group",
            IntentHelper.getBooleanExtra(intent, "is group", false));
        bundle.putLong("group ID",
            IntentHelper.getLongExtra(intent, "group ID", 0));
        bundle.putLong("group_tag",
            IntentHelper.getLongExtra(intent, "group_tag", 0));
        bundle.putInt("group member number",
            IntentHelper.getIntExtra(intent, "group member number", 0));
        bundle.putString("recipient_name",
            IntentHelper.getStringExtra(intent, "recipient_name").orElse(""));
        bundle.putLong("contact_id",
            IntentHelper.getLongExtra(intent, "contact_id", 0));
        bundle.putLong("photo_id",
            IntentHelper.getLongExtra(intent, "photo_id", 0));
        bundle.putString("account_id",
            IntentHelper.getStringExtra(intent, "account_id").orElse(""));
        bundle.putString("phone_number",
            IntentHelper.getStringExtra(intent, "phone_number").orElse(""));
        bundle.putString("notify_action",
            IntentHelper.getStringExtra(intent, "notify_action").orElse(""));
        bundle.putBoolean("is_local_name",
            IntentHelper.getBooleanExtra(intent, "is_local_name", true));
        bundle.putBoolean("is chairman",
            IntentHelper.getBooleanExtra(intent, "is chairman", false));
        bundle.putBoolean("is_from_group",
            IntentHelper.getBooleanExtra(intent, "is_from_group", false));
        bundle.putInt("unread_message_count",
            IntentHelper.getIntExtra(intent, "unread_message_count", 0));
        bundle.putLong("search_message_id",
            IntentHelper.getLongExtra(intent, "search_message_id", 0));
        bundle.putBoolean("is_stranger",
            IntentHelper.getBooleanExtra(intent, "is_stranger", false));
        bundle.putBoolean("message_cleaned",
            IntentHelper.getBooleanExtra(intent, "message_cleaned", false));
        bundle.putInt("group_command",
            IntentHelper.getIntExtra(intent, "group_command", 0));
        bundle.putString("capacityList",
            IntentHelper.getStringExtra(intent, "capacityList").orElse(""));
        bundle.putLong("startTime",
            IntentHelper.getLongExtra(intent, "startTime", 0));
        bundle.putLong("endTime",
            IntentHelper.getLongExtra(intent, "endTime", 0));
        bundle.putLong("msg_id",
            IntentHelper.getLongExtra(intent, "msg_id", -1L));
        bundle.putString("user_nick_name",
            IntentHelper.getStringExtra(intent, "user_nick_name").orElse(""));
        bundle.putString("thread_config",
            IntentHelper.getStringExtra(intent, "thread_config").orElse(""));
        // Marks the bundle as coming from a new intent. resetOnNewIntent sets this flag back to
        // false on the fragment's arguments.
        bundle.putBoolean("on_new_intent", true);

        setP2pParameters(bundle, intent);
        setMoreParameters(bundle, intent);
        setStoryParameters(bundle, intent);
    }

    /**
     * 分割字符串,找到每行的起止位置
     *
     * @param textSize 字体大小
     * @param text 字符串内容
     * @param maxWidth textView的最大宽度
     * @return list
     */
    public static List<Point> getLineStartAndEnd(float textSize, CharSequence text, int maxWidth) {
        // Lays the text out with a StaticLayout at the given size and width and returns each line
        // as a Point with x as start offset and y as end offset. With ample width, "abc\ndef"
        // gives (0,4) and (4,7), because a line end includes its newline.
        List<Point> points = new ArrayList<>();
        // Empty text, a non-positive size or a non-positive width returns an empty list without
        // building a layout.
        if (TextUtils.isEmpty(text) || textSize <= 0.0f || maxWidth <= 0) {
            return points;
        }

        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);

        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, maxWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0.0f, 1.0f)
                .setIncludePad(true)
                .build();

        final int lineCount = staticLayout.getLineCount();

        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            points.add(new Point(staticLayout.getLineStart(lineIndex), staticLayout.getLineEnd(lineIndex)));
        }
        return points;
    }

    /**
     * 恢复引用回复的草稿
     *
     * @param fragment 当前窗口
     * @param inputBarWidget 输入栏
     */
    public static void restoreReplyDraftMessage(MessageChatFragment fragment, InputBarWidget inputBarWidget) {
        // Restores a reply quote only outside comment-reply mode, only with a stored quote id, and
        // only when the input bar is in neither voice nor stealth mode.
        if (fragment == null || inputBarWidget == null) {
            return;
        }
        // 评论回复模式下不恢复引用回复
        if (fragment.isInCommentReplyMode()) {
            LogUtils.info(TAG, "restoreReplyDraftMessage : Comment reply mode");
        } else {
            String globalMsgId = fragment.getQuoteGlobalMsgId();
            if (!TextUtils.isEmpty(globalMsgId) && !inputBarWidget.getContract().isInVoiceMode()
                && !inputBarWidget.getContract().isInStealthMode()) {
                // Posted so the adapter has its items when the quote's position is looked up.
                inputBarWidget.post(() -> {
                    // True when the arguments hold no positive search_message_id. messageReply
                    // receives it together with the quote's position.
                    boolean isFirstFromSearch = BundleHelper.getLong(fragment.getArguments(),
                        "search_message_id", -1L) <= 0L;
                    Optional<MessageListAdapter> optionalAdapater = fragment.getMessageListAdapter();
                    optionalAdapater.ifPresent(adapter -> {
                        int position = adapter.getQuoteGlobalMsgItemPosition(globalMsgId);
                        // 根据position，若存在显示引用框
                        fragment.messageReply(position, isFirstFromSearch);
                    });
                });
            }
        }
    }

    /**
     * 根据服务号身份设置消息查询数量
     */
    @SuppressWarnings("checkstyle:FinalLocalVariable")
    public static void setServiceAccountQueryCount(OfficialAccountData officialAccountData, MessageQuery queryParams,
        int urlRequestFlag) {
        // Picks the page size from the official account identity and whether a URL request is in
        // progress (urlRequestFlag not 0). Express assistants get 6 or 12, the tips account or a
        // matching account id 2 or 4, and any other account 16 or 48.
        if (officialAccountData == null || queryParams == null) {
            LogUtils.warn(TAG, " officialAccountData or queryParams is null");
            return;
        }
        int serviceIdentityType = officialAccountData.getOfficialAccountIentity();
        String hiServiceId = AppHolder.getInstance().getContext().getResources().getString(
            com.huawei.hiservice.R.string.meetime_tips);
        LogUtils.info(TAG, " officialAccountData identity is:" + serviceIdentityType);
        if (serviceIdentityType == EXPRESS_ASSISTANTS) {
            if (urlRequestFlag == 0) {
                queryParams.setQueryCount(6);
            } else {
                queryParams.setQueryCount(12);
            }
        } else if (serviceIdentityType == MEETIME_TIPS
            || TextUtils.equals(hiServiceId, officialAccountData.getOfficialAccountId())) {
            if (urlRequestFlag == 0) {
                queryParams.setQueryCount(2);
            } else {
                queryParams.setQueryCount(4);
            }
        } else {
            if (urlRequestFlag == 0) {
                queryParams.setQueryCount(16);
            } else {
                queryParams.setQueryCount(48);
            }
        }
    }

    /**
     * 将单聊名字显示为省略范式
     *
     * @param context 上下文
     * @param maxWidth textView的最大宽度
     * @param text 字符串内容
     * @return 返回省略后名称
     */
    public static String getEllipsizeString(Context context, int maxWidth, String text) {
        // The context is only checked for null. Ellipsizing is done by AppUtils on one line within
        // maxWidth.
        if (context == null) {
            return text;
        }
        String ellipsizeString = AppUtils.ellipsizeString(text, maxWidth, 1, null);
        return ellipsizeString;
    }

    /**
     * 获取群开场标题
     *
     * @param groupTitle groupTitle
     * @param groupName groupName
     * @param height height
     * @param totalWidth totalWidth
     * @param holderWidth holderWidth
     * @return String
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static String elipiseGroupTitle(String groupTitle, String groupName, float height, int totalWidth,
        int holderWidth) {
        // Returns the title and group name on two lines. A name wider than totalWidth is shortened
        // in front of its last "(", keeping the suffix such as "(5)". A name without "(" is
        // returned whole.
        if (TextUtils.isEmpty(groupTitle) || TextUtils.isEmpty(groupName)) {
            return "";
        }

        int specWidth = MessageCommonUtils.getTextWidth(groupName, height);
        if (specWidth <= totalWidth) {
            return groupTitle + NEWLINE_STRING + groupName;
        }
        // 起始索引+群成员个数+右括号
        int startIndex = groupName.lastIndexOf("(");
        // "名字部分"
        String startName = "";
        if (groupName.contains("(")) {
            startName = groupName.substring(0, startIndex);
        } else {
            return groupTitle + NEWLINE_STRING + groupName;
        }
        // 计算名字部分的宽度
        int startWidth = MessageCommonUtils.getTextWidth(startName, height);
        // 从"名字部分"右边开始的部分
        String endStr = groupName.substring(startIndex);
        // 计算从"名字部分"右边开始的部分宽度
        int endWidth = MessageCommonUtils.getTextWidth(endStr, height);
        // "..."的宽度
        int ellipsisWidth = MessageCommonUtils.getTextWidth(OMIT_STRING, height);
        // emoji +1的模式,获取名字的长度
        int strLength = EmojiReader.INSTANCE.getTextLength(startName);
        String subStr = "";
        // Drops one character at a time, counting an emoji as one, until name part + "..." +
        // suffix + holderWidth fits under totalWidth. If the name part becomes empty the loop
        // stops and the result reads like "Title\n...(5)".
        while (startWidth + ellipsisWidth + endWidth + holderWidth >= totalWidth) {
            subStr = EmojiReader.INSTANCE.subSequence(startName, 0, --strLength).toString();
            if (TextUtils.isEmpty(subStr)) {
                break;
            }
            startWidth = MessageCommonUtils.getTextWidth(subStr, height);
        }
        return groupTitle + NEWLINE_STRING + subStr + OMIT_STRING + endStr;
    }

    /**
     * 从 intent 的显示名称中解析联系人名称和昵称
     *
     * @param intent 携带参数信息
     * @param bundle bundle
     */
    private static void setUserBundle(Intent intent, Bundle bundle) {
        // The display name has the form "name|nickname". "Alice|Al" gives recipient Alice and nick
        // name Al. A value without "|" sets only the recipient name.
        String userName = IntentHelper.getStringExtra(intent, "extra_display_name").orElse("");
        if (!userName.equals("")) {
            String[] splitNames = userName.split("\\|");
            if (splitNames.length > 0) {
                bundle.putString("recipient_name", splitNames[0]);
            }
            if (splitNames.length >= 2) {
                bundle.putString("user_nick_name", splitNames[1]);
            }
        }
    }

    /**
     * 显示免打扰图标时调整标题宽度
     *
     * @param view view
     * @param fragment fragment
     * @param maskNum maskNum
     */
    public static void setTitleToFitMuteIcon(boolean isShowMuteIcon, View view, TextView titleView,
        MessageChatFragment fragment, int maskNum) {
        // Only showing the icon is handled here. The false case never reaches
        // setTitleWidthToFitNoBotherIcon, so a cleared icon leaves the title width as it was.
        if (isShowMuteIcon) {
            setTitleWidthToFitNoBotherIcon(true, view, titleView, fragment, maskNum);
        }
    }

    /**
     * 多选模式下需要显示正常头部，取消宽度限制LinearLayout.LayoutParams.WRAP_CONTENT
     *
     * @param titleView titleView
     */
    public static void setTitleToFitMultipleSelection(@NonNull TextView titleView) {
        if (titleView == null) {
            return;
        }
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            titleView.setLayoutParams(linearParams);
        }
    }

    /**
     * 调整标题宽度，为免打扰图标留出空间
     *
     * @param isNeedIcon 是否加载
     * @param view view
     * @param titleView titleView
     * @param fragment fragment
     * @param maskNum maksNum
     */
    public static void setTitleWidthToFitNoBotherIcon(boolean isNeedIcon, View view,
        TextView titleView, MessageChatFragment fragment, int maskNum) {
        // Without the icon the title goes back to WRAP_CONTENT at once. With the icon the width is
        // computed in a post, after the container has been laid out and has a real width.
        if (view == null || titleView == null || fragment == null) {
            return;
        }
        if (!isNeedIcon) {
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleView.setLayoutParams(linearParams);
            }
            return;
        }

        view.post(() -> {
            if (!ActivityHelper.isFragmentActive(fragment)) {
                LogUtils.info(TAG, "activity is not active");
                return;
            }
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                int containerWidth = view.getWidth();
                float textTotalWidth = titleView.getPaint().measureText(titleView.getText().toString());
                // The reserve grows with maskNum. With container 600, two masks of 40 px and text
                // 700 px wide, the limit is 520 and the title width comes from
                // calculateTruncationWidth(520).
                int safeMargin = maskNum * fragment.getResources()
                    .getDimensionPixelSize(R.dimen.im_chat_message_header_safe_margin);
                LogUtils.info(TAG, "setTitleWidthToFitNoBotherIcon: content width : " + textTotalWidth
                    + " , container width : " + containerWidth + " , safe margin : " + safeMargin);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
                if (textTotalWidth > containerWidth - safeMargin) {
                    linearParams.width = calculateTruncationWidth(containerWidth - safeMargin, titleView);
                } else {
                    linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                titleView.setLayoutParams(linearParams);
            }
        });
    }

    /**
     * 开启多选或评论后 返回图标变灰
     *
     * @param context 上下文
     * @param toolbarLeftButton toolbarLeftButton
     * @param toolbarLeftButtonImage toolbarLeftButtonImage
     * @param isToolbarLeftButtonEnable 是否可用
     */
    public static void setToolbarIsAshAndUnEnable(Context context, View
        toolbarLeftButton, ImageView toolbarLeftButtonImage, boolean isToolbarLeftButtonEnable) {
        if (context == null || toolbarLeftButton == null || toolbarLeftButtonImage == null) {
            return;
        }
        toolbarLeftButton.setEnabled(isToolbarLeftButtonEnable);
        // A disabled button is dimmed to the theme's disabled alpha read from resources, and an
        // enabled one is drawn at full opacity.
        toolbarLeftButtonImage.setAlpha(isToolbarLeftButtonEnable ? 1.0F
            : UiUtils.getDimensionFloat(R.dimen.emui_disabled_alpha, context));
    }

    /**
     * 查询该会话的回复/草稿/语音模式
     */
    public static void initThreadInputState(MessageChatFragment fragment, String threadInputState) {
        // Splits a stored state such as "REPLY_STATEabc&STEALTH_STATE" on "&" and applies each
        // piece in order through setThreadInputState.
        if (fragment == null || TextUtils.isEmpty(threadInputState)) {
            return;
        }
        String[] stateStrings = threadInputState.split(THREAD_INPUT_STATE_SPILT_SYMBOL);
        for (String state : stateStrings) {
            setThreadInputState(fragment, state);
        }
    }

    private static void setThreadInputState(MessageChatFragment fragment, String inputState) {
        if (TextUtils.isEmpty(inputState)) {
            return;
        }
        // Both reply forms store the quote id after their prefix. Every piece, reply or not, is
        // then passed to the fragment as its input state.
        if (inputState.startsWith(THREAD_INPUT_STATE_VOICE_WITH_REPLY)) {
            String globalMsgId = inputState.replace(THREAD_INPUT_STATE_VOICE_WITH_REPLY, "");
            fragment.setQuoteGlobalMsgId(globalMsgId);
        }
        if (inputState.startsWith(THREAD_INPUT_STATE_REPLY)) {
            String globalMsgId = inputState.replace(THREAD_INPUT_STATE_REPLY, "");
            fragment.setQuoteGlobalMsgId(globalMsgId);
        }
        fragment.setThreadInputState(inputState);
    }

    public static void showBurningTips(Context context, View burningSwitch, GuideTipsPresenter burningPresenter) {
        if (context == null || burningSwitch == null || burningPresenter == null) {
            return;
        }

        int burningTipsMarginRight = context.getResources()
                .getDimensionPixelSize(R.dimen.im_chat_burning_switch_description_margin_left);
        int burningSwitchMarginTop = context.getResources()
            .getDimensionPixelSize(R.dimen.im_chat_burning_switch_margin_top);
        // Posted so the switch is laid out before the popup is anchored to it. The stealth tips
        // status is set to 2 when shown and to 0 when the tip is clicked.
        burningSwitch.post(() -> {
            burningPresenter.initTipsPopupWindow();
            burningPresenter.setBurningView(burningSwitch, burningTipsMarginRight + burningSwitchMarginTop);
            burningPresenter.start();
            GuideTipsPresenterKt.setStealthTipsShowStatus(context, 2);
            burningPresenter.setBurningTipsOnClick(() -> GuideTipsPresenterKt
                .setStealthTipsShowStatus(context, 0));
        });
    }

    /**
     * Looks at the item just before position. It returns false only when that item is not type 1
     * and its body parses as a ContactNumberTip whose event is one of the two shield or block
     * events. A missing adapter or missing item gives true.
     */
    public static boolean isNeedRemoveMessage(MessageListAdapter adapter, int position) {
        if (adapter == null) {
            return true;
        }
        MessageItem messageItem = adapter.getPosMessageItem(position - 1);
        boolean isNeedRemoveMsg = true;
        if (messageItem != null) {
            if (messageItem.getType() != 1) {
                ContactNumberTip tip = JsonUtils.fromJson(messageItem.getBody(), ContactNumberTip.class);
                isNeedRemoveMsg = tip == null
                    || (!"message_shield_the_other_party".equals(tip.getEventType())
                    && !"message_blocked_by_the_other_party".equals(tip.getEventType()));
            }
        }
        return isNeedRemoveMsg;
    }

    /**
     * 消息点击时topActivityName判断
     *
     * @param context 上下文
     * @return 栈顶不是文件选择器时返回 true
     */
    public static boolean checkIsFileManagerTopActivityName(Context context) {
        // True when the top activity is known and is not the document picker. An unknown top
        // activity gives false.
        if (context == null) {
            return false;
        }
        return getTopActivityName(context)
            .map(item -> !item.contains("com.android.documentsui.picker.PickActivity"))
            .orElse(false);
    }

    /**
     * 退出聊天场景时按需释放音频
     *
     * @param context 上下文
     * @param messageListAdapter 适配器
     * @param isFromToolBarClick 是否由工具栏点击触发
     * @param inputBarWidget 输入栏
     */
    public static void checkInputBarWidgetExitScene(Context context, MessageListAdapter messageListAdapter,
        boolean isFromToolBarClick, InputBarWidget inputBarWidget) {
        if (context == null || messageListAdapter == null) {
            LogUtils.warn(TAG, "checkInputBarWidgetExitScene, the input param is null.");
            return;
        }

        // If the top activity is on the keep-playing list, playback continues. Otherwise audio is
        // released unless the exit came from a toolbar click.
        String curTopActivity = getTopActivityName(context).orElse("");
        if (isAudioPlayContinueScene(curTopActivity)) {
            return;
        }
        LogUtils.info(TAG, "checkInputBarWidgetExitScene, curTopActivity = " + curTopActivity
            + ", isFromToolBarClick = " + isFromToolBarClick);
        if (!isFromToolBarClick) {
            releaseAudio(context, messageListAdapter);
        }
    }

    /**
     * 释放音频
     *
     * @param context 上下文
     * @param messageListAdapter 适配器
     */
    @SuppressWarnings("checkstyle:FinalParameters")
    public static void releaseAudio(Context context, MessageListAdapter messageListAdapter) {
        LogUtils.info(TAG, "releaseAudio");
        if (context == null || messageListAdapter == null) {
            LogUtils.warn(TAG, "releaseAudio, the input param is null.");
            return;
        }
        // The player is a singleton, so the adapter and context are only null-checked and not used
        // for the release.
        AudioPlayer.getInstance().releaseAudioPlayer();
    }

    /**
     * 栈顶页面在不停止语音播放的列表中时，不释放音频资源
     *
     * @param curTopActivity 栈顶 activity 名称
     * @return true不退出； false退出
     */
    private static boolean isAudioPlayContinueScene(@NonNull String curTopActivity) {
        if (TextUtils.isEmpty(curTopActivity)) {
            return false;
        }
        LogUtils.info(TAG, "isAudioPlayContinueScene, curTopActivity is " + curTopActivity);
        // An empty name never counts as a keep-playing scene.
        return MessageChatConstants.WITHOUT_PLAY_VOICE_LIST.contains(curTopActivity) ? true : false;
    }

    /**
     * 根据输入栏状态设置草稿消息
     *
     * @param threadId 会话id
     * @param inputBarWidgetHelper 输入栏
     * @param item 消息数据
     * @return item
     */
    public static Optional<MessageItem> saveDraftSendMessageHelper(long threadId, InputBarWidget inputBarWidgetHelper,
        MessageItem item) {
        // Fills the draft's type from the input bar. Voice mode gives content type 2 and text
        // gives 1, stealth gives msgOpt 6 and normal gives 1, and reply mode copies the quoted
        // global id while any other mode clears it. The same item is returned.
        if (threadId == 0 || inputBarWidgetHelper == null || item == null) {
            return Optional.empty();
        }
        if (inputBarWidgetHelper.getContract().isInVoiceMode()) {
            item.setContentType(2);
        } else {
            item.setContentType(1);
        }
        if (inputBarWidgetHelper.getContract().isInStealthMode()) {
            item.setMsgOpt(6);
        } else {
            item.setMsgOpt(1);
        }
        if (inputBarWidgetHelper.getContract().isInReplyMode()) {
            item.setQuotedGlobalMsgId(inputBarWidgetHelper.getReplyMessageItem().getGlobalMsgId());
        } else {
            item.setQuotedGlobalMsgId("");
        }
        return Optional.ofNullable(item);
    }

    /**
     * 保存草稿及会话输入状态，输入为空时清除草稿
     *
     * @param fragment 当前窗口
     * @param inputBarWidget 输入栏
     * @param threadInputState 会话输入状态
     */
    public static void saveDraftMessage(MessageChatFragment fragment, InputBarWidget inputBarWidget,
        String threadInputState) {
        if (fragment == null || inputBarWidget == null) {
            return;
        }
        // A draft that is empty after trimming clears the stored draft, and the thread input state
        // is left unchanged.
        String editTextContent = inputBarWidget.getContract().getEditTextContent();
        if (TextUtils.isEmpty(editTextContent.trim())) {
            fragment.clearDraftSendMessage();
            return;
        }
        String stealthState;
        if (inputBarWidget.getContract().isInStealthMode()) {
            if (inputBarWidget.getContract().isInVoiceMode()) {
                stealthState = THREAD_INPUT_STATE_STEALTH_WITH_VOICE;
            } else {
                stealthState = THREAD_INPUT_STATE_STEALTH;
            }
        } else {
            stealthState = "";
        }
        if (fragment instanceof DeviceChatFragment) {
            threadInputState = THREAD_INPUT_STATE_COMMAND;
        }
        // Both parts joined by "&" look like "REPLY_STATEabc&STEALTH_WITH_VOICE_STATE". When one
        // part is empty they are simply concatenated, for example "STEALTH_STATE".
        if (!TextUtils.isEmpty(threadInputState) && !TextUtils.isEmpty(stealthState)) {
            fragment.setThreadInputState(threadInputState + THREAD_INPUT_STATE_SPILT_SYMBOL + stealthState);
        } else {
            fragment.setThreadInputState(threadInputState + stealthState);
        }
        fragment.saveDraftSendMessage(editTextContent);
    }

    private static void quitStealthMode(InputBarWidget inputBarWidget) {
        if (inputBarWidget != null && inputBarWidget.getContract().isInStealthMode()
            && TextUtils.isEmpty(inputBarWidget.getContract().getEditTextContent())) {
            inputBarWidget.getContract().quitStealthMode();
        }
    }

    /**
     * Acts only when avilityType is 2. The remaining time is the end time minus the server time. A
     * positive value starts a 1-second countdown whose finish calls onGroupRestrictEnd, and a
     * non-positive one ends the restriction at once.
     */
    public static void setMsgBlockTimer(GroupChatFragment fragment, int avilityType, long endTime) {
        if (avilityType == 2) {
            // With an end time 30 000 ms past the current server time, blockTime is 30 000 ms.
            long blockTime = endTime - CaasUtil.getCurServerTime();
            if (blockTime > 0) {
                CountDownUtil countDownUtil = fragment.getGroupBlockTimer();
                // An existing timer is started again as it is. The freshly computed blockTime
                // applies only to a timer created here.
                if (countDownUtil == null) {
                    countDownUtil = CountDownUtil.getCountDownTimer()
                    .setTotalTime(blockTime)
                    .setCountDownInterval(1000)
                    .setFinishDelegate(() -> fragment.onGroupRestrictEnd());
                    countDownUtil.start();
                } else {
                    countDownUtil.start();
                }
                fragment.setGroupBlockTimer(countDownUtil);
            } else {
                fragment.onGroupRestrictEnd();
            }
        }
    }

    public static void stopAllCountDownTimer(MessageListAdapter adapter) {
        if (adapter != null) {
            adapter.stopAllCountDownTimer();
        }
    }

    public Optional<ProgressDialog> initLoadingDialog(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "initLoadingDialog: invalid context");
            return Optional.empty();
        }

        // The dialog theme is looked up by name at runtime through getIdentifier rather than
        // through a compiled resource id.
        ProgressDialog loadingDialog = new ProgressDialog(context,
            context.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null));
        // 设置成为不可触摸取消
        loadingDialog.setCanceledOnTouchOutside(false);
        // 设置为转圈样式
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置加载提示
        loadingDialog.setMessage(context.getResources().getString(R.string.msg_recycleview_footer_loading));
        // 设置为不可取消
        loadingDialog.setCancelable(false);
        return Optional.of(loadingDialog);
    }

    /**
     * Builds the number-changed dialog. It first snapshots the fragment's thread and peer fields,
     * which the positive button and the later device-list handling rely on.
     */
    public Optional<AlertDialog> initErrorDialog(Context context, IGroupManager contract) {
        MessageChatFragment fragment = mFragment.get();
        if (context == null || fragment == null || contract == null) {
            LogUtils.info(TAG, "onCreateDialog: inactive");
            return Optional.empty();
        }
        mThreadId = fragment.getThreadId();
        mPhoneNumber = fragment.getPeerPhoneNumber();
        mPeerAccountId = fragment.getPeerAccountId();
        mComId = fragment.getComId();
        mDeviceType = fragment.getDeviceType();

        // The kicked message's error code is rewritten to 200 on a background thread as soon as
        // the dialog is built, before the user chooses.
        ThreadExecutor.getInstance().execute(() ->
            MessageDbManager.getInstance().updateMessageErrorCode(200, mKickedId));
        int styleRes = context.getResources().getIdentifier(
            Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, styleRes);
        if (fragment.getThreadType() == 50) {
            builder.setMessage(context.getString(R.string.device_chat_meetime_id_changed));
        } else {
            builder.setMessage(context.getString(R.string.im_chat_number_change_send_title));
        }
        builder.setPositiveButton(context.getString(R.string.im_chat_number_change_send_ok),
            (dialog, which) -> {
                // For the device error case the fallback has already been recorded, so no device
                // query is started.
                if (isDeviceErrorCode()) {
                    return;
                }
                // Starts the device query with mHandler as reply target and MESSAGE_QUERY_TIME_OUT
                // as the timeout message, then shows a progress toast.
                AccountUtils.startQueryHiCallDevices(context, mPhoneNumber, mHandler, MESSAGE_QUERY_TIME_OUT);
                showToast(context, context.getResources().getString(R.string.im_thread_list_item_progressing));
            });
        builder.setNegativeButton(context.getString(R.string.im_chat_number_change_send_cancel),
            (dialog, which) -> {
            });
        AlertDialog alertDialog = builder.create();
        // Button colours are set on show, when getButton returns real views. A detached fragment
        // skips this.
        alertDialog.setOnShowListener(dialogInterface -> {
            FragmentActivity fragmentActivity = fragment.getActivity();
            if (fragmentActivity == null || !ActivityHelper.isFragmentActive(fragment)) {
                return;
            }
            // 设置按钮文字颜色
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColorStateList(fragmentActivity,
                    com.huawei.himsg.R.color.msg_dialog_confirm_button_text_color));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColorStateList(fragmentActivity,
                    com.huawei.himsg.R.color.msg_dialog_confirm_button_text_color));
        });
        return Optional.of(alertDialog);
    }

    /**
     * True only for thread type 50 with error 613. In that case the message's error code becomes
     * 605 and kickedId + 1 is stored under "<threadId>,613" on a background thread, and the caller
     * skips the query.
     */
    private boolean isDeviceErrorCode() {
        MessageChatFragment fragment = mFragment.get();
        if (fragment != null && fragment.getThreadType() == 50) {
            if (mErrorCode == 613) {
                ThreadExecutor.getInstance().execute(() -> {
                    MessageDbManager.getInstance().updateMessageErrorCode(
                        605, mKickedId);
                    // 记录错误码613时的消息id
                    SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                        mThreadId + "," + 613, mKickedId + 1);
                });
                return true;
            }
        }
        return false;
    }

    private void showToast(Context context, String toastText) {
        HiToast.makeHiText(context, toastText, 0).show();
    }

    public int initUnreadMsgCount(Bundle savedInstanceState, MessageChatFragment fragment) {
        if (fragment == null) {
            return -1;
        }
        // Saved instance state wins over the fragment arguments. -1 means no count was stored.
        int count = savedInstanceState == null
            ? BundleHelper.getInt(fragment.getArguments(), "unread_message_count", -1)
            : BundleHelper.getInt(savedInstanceState, "unread_message_count", -1);
        return count;
    }

    public static String getPhoneNumberFromAccountId(String accountId, Map<String, User> allUserMap) {
        User user;
        if (allUserMap != null && !allUserMap.isEmpty() && accountId != null) {
            user = allUserMap.get(accountId);
            if (user != null) {
                // Looks the account up in the map and converts that user's number. An absent
                // account, empty map or null id gives "".
                return CommonUtils.convertPhoneNumber(user.getNumber());
            }
        }
        return "";
    }

    /**
     * Rejects an empty id and the user's own id, and accepts any other.
     */
    public static boolean isAccountIdAvaliable(String selfAccountId, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "Selected account id is empty");
            return false;
        }
        if (!TextUtils.isEmpty(selfAccountId) && TextUtils.equals(selfAccountId, accountId)) {
            LogUtils.info(TAG, "Selected account id is self account");
            return false;
        }
        return true;
    }

    /**
     * 插入卡片播放提示的系统消息
     */
    public static void sendCardPlayHint(String content, long threadId, int chatType) {
        MessageItem chatMessageItem = new MessageItem();
        // Only chat type 2 is kept. Every other value is stored as 0, so 1 becomes 0.
        int type = chatType != 2 ? 0 : 2;
        chatMessageItem.setChatType(type);
        chatMessageItem.setThreadId(threadId);
        chatMessageItem.setBody(content);
        MessageDbManager.getInstance().insertSystemNoticeMessage(chatMessageItem);
    }

    /**
     * 上报发送消息的打点信息
     *
     * @param messageType 消息类型
     * @param inputBarWidget 输入栏
     * @param isGroup 是否群聊
     */
    public static void sendHaInfo(String messageType, InputBarWidget inputBarWidget, Boolean isGroup) {
        LinkedHashMap<String, String> haInfo = new LinkedHashMap<>();
        if (inputBarWidget == null) {
            return;
        }
        // isGroup is unboxed here, so it must not be null once inputBarWidget is present.
        haInfo.put("isGroup", isGroup ? "1" : "0");
        // Stealth sends are reported as event 1036 with the burning switch state. Other sends are
        // reported as 1016 with only message type and group flag.
        if (inputBarWidget.getContract().isInStealthMode()) {
            haInfo.put("messageType", messageType);
            haInfo.put("is_burning", inputBarWidget.isInBurningMode() ? "on" : "off");
            HaHelper.onEvent("1036", haInfo);
        } else {
            haInfo.put("messageType", messageType);
            HaHelper.onEvent("1016", haInfo);
        }
    }

    /**
     * Captures the generic list type so Gson can parse the merged-forward body in
     * cancelDownloadFiles.
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
    }

    /**
     * Captures List<Short> for parsing the audio wave JSON in getAudioPlayViewDataByMessageItem.
     */
    public static class AudioListTypeToken extends TypeToken<List<Short>> {
    }

    public static boolean isInMultiSelectMode(@NonNull MessageListAdapter messageListAdapter) {
        return messageListAdapter != null && messageListAdapter.isInMultiSelectMode();
    }

    public static boolean isInTrajectoryMapMode(@NonNull MessageListAdapter messageListAdapter) {
        return messageListAdapter != null && messageListAdapter.isInTrajectoryMapMode();
    }

    /**
     * Replaces the list's layout params with new match-parent FrameLayout params. Any earlier
     * params are discarded. The top margin is the dimension when isHideMargin is true and 0
     * otherwise.
     */
    public static void recalculateRecyclerViewParams(Context context, RecyclerView recyclerView,
        boolean isHideMargin) {
        if (context == null || recyclerView == null) {
            LogUtils.info(TAG, "recalculateRecyclerViewParams failed");
            return;
        }
        int marginTop = RECYCLERVIEW_NO_TOP_MARGIN;
        if (isHideMargin) {
            marginTop = context.getResources().getDimensionPixelSize(R.dimen.im_message_recyclerview_margin_top);
        }
        ViewGroup.MarginLayoutParams recyclerParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerParams.setMargins(0, marginTop, 0, 0);
        recyclerView.setLayoutParams(recyclerParams);
    }

    /**
     * Scrolls to the last item in two steps. It jumps to index itemCount - 1, for example 19 of
     * 20, posted when opened from a notification reply and at once otherwise. A posted pass then
     * jumps again if needed and scrolls by the last child's height so its bottom edge is shown.
     */
    public static void scrollToMessageViewBottom(int itemCount, QuickScrollLayoutManager layoutManager,
                                                 boolean isFromNotifyActionReply, RecyclerView recyclerView) {
        LogUtils.info(TAG, "scrollToMessageViewBottom");
        if (layoutManager == null || recyclerView == null || itemCount <= 0) {
            return;
        }
        // 最新消息不可见时滚动到最后一条
        if (isFromNotifyActionReply) {
            recyclerView.post(() -> {
                int position = itemCount - 1;
                LogUtils.info(TAG, "isFirstFromNotifyActionReply scrollToPosition: " + position);
                recyclerView.scrollToPosition(position);
            });
        } else {
            if (layoutManager.findLastVisibleItemPosition() != itemCount - 1) {
                int position = itemCount - 1;
                LogUtils.info(TAG, "scrollToPosition: " + position);
                recyclerView.scrollToPosition(position);
            }
        }

        recyclerView.post(() -> {
            // After layout, a list with no children or no room to scroll down is already at the
            // bottom.
            if (recyclerView.getChildCount() == 0 || !recyclerView.canScrollVertically(1)) {
                LogUtils.info(TAG, "scrollToRecyclerViewBottom: "
                    + "can not scroll or no visible item");
                return;
            }
            if (layoutManager.findLastVisibleItemPosition() != itemCount - 1) {
                int position = itemCount - 1;
                LogUtils.info(TAG, "post scrollToPosition: " + position);
                recyclerView.scrollToPosition(position);
            }
            View bottomView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (bottomView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollBy(0, bottomView.getHeight());
                LogUtils.info(TAG, "scrollToRecyclerViewBottom:" + bottomView);
            }
        });
    }

    /**
     * An empty recipient gives the generic hint. Stealth together with burning gives the burning
     * hint, and any other mode gives a hint formatted with the recipient name.
     */
    public static void setInputTextHint(@NonNull InputBarWidget inputBarWidget, String recipientName) {
        if (inputBarWidget == null || inputBarWidget.getContract() == null) {
            return;
        }
        boolean isInStealthMode = inputBarWidget.getContract().isInStealthMode();
        boolean isInBurningMode = inputBarWidget.isInBurningMode();
        Context context = AppHolder.getInstance().getContext();
        if (TextUtils.isEmpty(recipientName)) {
            inputBarWidget.setInputHintText(context.getResources()
                .getString(R.string.im_single_chat_input_hint));
        } else {
            if (isInStealthMode && isInBurningMode) {
                inputBarWidget.setInputHintText(context.getResources()
                    .getString(R.string.im_message_toolbar_input_burning_hint));
            } else {
                inputBarWidget.setInputHintText(context.getResources()
                    .getString(R.string.im_message_toolbar_input_hint, recipientName));
            }
        }
    }

    /**
     * Acts only while the chat fragment is shown, and defers the restore by
     * POP_KEYBOARD_DELAY_TIME.
     */
    public static void restoreInputBarWidget(InputBarWidget inputBarWidget, MessageChatFragment fragment,
                                             boolean isFirstFromSearch) {
        // 恢复输入框面板
        if (inputBarWidget == null || fragment == null || !fragment.getIsChatFragmentShown()) {
            return;
        }
        LogUtils.info(TAG, "restoreInputBarWidget:is First from search " + isFirstFromSearch);
        inputBarWidget.postDelayed(() ->
                doRestoreAction(inputBarWidget, fragment, isFirstFromSearch),
            POP_KEYBOARD_DELAY_TIME);
    }

    /**
     * Focuses the edit text only when there is a draft and the bar is not in multi-select, mask,
     * voice or menu state.
     */
    private static void doRestoreAction(InputBarWidget inputBarWidget,
                                        MessageChatFragment fragment, boolean isFirstFromSearch) {
        boolean isInVoiceMode = inputBarWidget.getContract().isInVoiceMode();
        boolean isInMenuMode = inputBarWidget.getContract().isInMenuMode();
        boolean hasDraft = !TextUtils.isEmpty(inputBarWidget.getContract().getEditTextContent());
        boolean isInMultiSelectMode = fragment.isInMultiSelectMode();
        boolean isInputBarMaskVisible = inputBarWidget.getContract().isInputBarMaskVisible();
        LogUtils.info(TAG, "restoreInputBarWidget:is in voice " + isInVoiceMode
            + ", is has draft " + hasDraft + ", is input mask show "
            + isInputBarMaskVisible + ", is check box enable " + isInMultiSelectMode);
        // 1.语音模式不恢复输入框面板;2.菜单模式不恢复输入框面板;3.输入框为空不恢复输入框面板
        if (!isInMultiSelectMode && !isInputBarMaskVisible && !isInVoiceMode
            && !isInMenuMode && hasDraft) {
            inputBarWidget.getContract().changeEditTextFocus(true);
            // 面板未显示且不是从搜索进入时弹出键盘
            if (!inputBarWidget.getContract().isShowingPanel() && !isFirstFromSearch) {
                if (!(fragment instanceof SingleChatFragment)
                    || !UiUtils.isInMagicWindow(fragment.getContext())) {
                    inputBarWidget.getContract().showKeyboard();
                }
                fragment.scrollToRecyclerViewBottom(fragment.getMessageCount());
            }
        }
    }

    /**
     * Each story flag copies its string extras only when they are present. The view mode defaults
     * to -1 and the comments flag to false.
     */
    private static void setStoryParameters(Bundle bundle, Intent intent) {
        // isStoryCommentReply放在intent中的情况
        if (IntentHelper.getBooleanExtra(intent, "isStoryCommentReply", false)) {
            bundle.putBoolean("isStoryCommentReply", true);
            IntentHelper.getStringExtra(intent, "storyTopicId")
                .ifPresent(value -> bundle.putString("storyTopicId", value));
            IntentHelper.getStringExtra(intent, "storyCommentId")
                .ifPresent(value -> bundle.putString("storyCommentId", value));
            IntentHelper.getStringExtra(intent, "storyCommentContent")
                .ifPresent(value -> bundle.putString("storyCommentContent", value));
        }
        // isLaunchFromStory放在intent中的情况
        if (IntentHelper.getBooleanExtra(intent, "isLaunchFromStory", false)) {
            bundle.putBoolean("isLaunchFromStory", true);
            IntentHelper.getStringExtra(intent, "storyLaunchUserId")
                .ifPresent(value -> bundle.putString("storyLaunchUserId", value));
            IntentHelper.getStringExtra(intent, "storyLaunchTopicId")
                .ifPresent(value -> bundle.putString("storyLaunchTopicId", value));
            int viewMode = IntentHelper.getIntExtra(intent, "storyLaunchViewMode", -1);
            bundle.putInt("storyLaunchViewMode", viewMode);
            boolean hasComments = IntentHelper.getBooleanExtra(intent, "storyLaunchCommentsOpen", false);
            bundle.putBoolean("storyLaunchCommentsOpen", hasComments);
        }
    }

    private static void setMoreParameters(Bundle bundle, Intent intent) {
        bundle.putInt("thread_type",
            IntentHelper.getIntExtra(intent, "thread_type", 0));
        // The device type defaults to the UNKNOWN enum value when the intent has none.
        bundle.putInt("device_type",
            IntentHelper.getIntExtra(intent, "device_type", DeviceTypeEnum.UNKNOWN.value()));
        bundle.putInt("chat_type",
            IntentHelper.getIntExtra(intent, "chat_type", 0));
    }

    public static void updateToolBarTitleAfterLoading(MessageChatFragment fragment, MessageListAdapter adapter) {
        if (fragment == null || adapter == null) {
            return;
        }
        // With no selected messages the toolbar title is left unchanged.
        List<MessageItem> messageList = adapter.getSelectedList();
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        fragment.updateToolBarTitle(messageList.size());
    }

    public static void updateSelectorModeToolbar(MessageChatFragment fragment,
        View toolbarLeftButton, boolean isToolbarLeftButtonEnable) {
        if (fragment == null || toolbarLeftButton == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        // Only the chat activity or the main menu activity is handled. A null activity is
        // skipped.
        if (activity == null || (!(activity instanceof MessageChatActivity)
            && !activity.toString().contains(MAIN_MENU_ACTIVITY))) {
            return;
        }
        // The finish icon is shown only in evidence or trajectory-map mode. Clickability follows
        // the enable flag only for evidence.
        if (!fragment.isStartForEvidence() && !fragment.isInTrajectoryMapMode()) {
            return;
        }
        ImageView toolbarLeftButtonImage = toolbarLeftButton.findViewById(R.id.chat_top_more_bt_image);
        toolbarLeftButtonImage.setImageResource(R.drawable.msg_finish_menu_item_selector);
        toolbarLeftButtonImage.setEnabled(isToolbarLeftButtonEnable);
        if (fragment.isStartForEvidence()) {
            // 多选确认按钮也配套更新
            toolbarLeftButton.setClickable(isToolbarLeftButtonEnable);
        }
    }

    public static void judgeScrollToBottomByLastItem(QuickScrollLayoutManager layoutManager,
        MessageChatFragment fragment) {
        if (layoutManager == null || fragment == null) {
            LogUtils.info(TAG, "judgeScrollToBottomByLastVisibleItem: layoutManager or fragment is null");
            return;
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        LogUtils.info(TAG, "judgeScrollToBottomByLastItem: count:"
            + layoutManager.getItemCount() + ",lastVisibleItem:" + lastVisibleItem);
        // 最后一条消息可见时，滚动到底部
        if (lastVisibleItem == layoutManager.getItemCount() - 1) {
            fragment.getInputBarContract().scrollMessageViewToBottom();
        }
    }

    /**
     * 获取所有群成员用户，同时刷新有权限用户Map
     *
     * @param context 上下文参数
     * @param singleGroupMemberList 群成员列表
     * @param allUserMap 有权限用户Map
     * @return 返回所有群成员用户列表
     */
    private static List<User> getGroupUsers(Context context, List<GroupMember> singleGroupMemberList,
        Map<String, User> allUserMap) {
        // Rebuilds allUserMap from scratch: it is cleared, filled with every contact, then
        // extended with members who are not contacts. The returned users keep member order and
        // skip null members.
        List<User> userList = new ArrayList<>();
        if (singleGroupMemberList == null) {
            return userList;
        }
        Map<String, User> contactAllUser = ContactCache.getInstance().getmAllUser();
        allUserMap.clear();
        if (!CollectionHelper.isEmpty(contactAllUser)) {
            allUserMap.putAll(contactAllUser);
        }
        for (GroupMember groupMember : singleGroupMemberList) {
            if (groupMember == null) {
                continue;
            }
            User user = getUserForGroupMember(context, groupMember, contactAllUser, allUserMap);
            userList.add(user);
        }
        return userList;
    }

    private static User getUserForGroupMember(Context context, GroupMember member, Map<String, User> contactAllUser,
        Map<String, User> allUserMap) {
        User user = MessageItemUtil.getUserFromGroupMember(context, member, contactAllUser);
        // A contact id of -1 marks a member with no contact entry, so that member is added to
        // allUserMap under its address.
        if (user.getContactId() == -1) {
            allUserMap.put(member.getAddress(), user);
        }
        return user;
    }

    /**
     * Reads the group and its members from GroupCache. Nothing is queried unless needQuery is true
     * and a contract is given, although the contract is otherwise not used. A cached group without
     * a local id gives empty.
     */
    public static Optional<Group> getGroupByGlobalGroupId(Context context, String groupId, boolean needQuery,
        IGroupManager contract, Map<String, User> allUserMap) {
        if (context == null || groupId == null || allUserMap == null) {
            return Optional.empty();
        }

        if (!needQuery || contract == null) {
            return Optional.empty();
        }

        Group group = GroupCache.getInstance().getGroupByGlobalIdFromCache(groupId, "getGroupByGlobalGroupId")
            .orElse(null);
        if (group == null || group.getId() == null) {
            LogUtils.info(TAG, "group cache invalid data.");
            return Optional.empty();
        }

        final long localGroupId = group.getId();

        List<GroupMember> groupMembers = GroupCache.getInstance()
            .getGroupMembersFromCache(localGroupId, "getGroupByGlobalGroupId")
            .orElse(Collections.emptyList());

        String groupManagerUid = group.getGroupManagerUid();
        // The user counts as chairman when the group manager uid equals their account id. An empty
        // uid leaves the chairman flag as cached.
        if (!TextUtils.isEmpty(groupManagerUid)) {
            group.setChairman(groupManagerUid.equals(AccountUtils.getAccountId(
                AppHolder.getInstance().getContext())));
        }

        group.setGroupMembers(getGroupUsers(context, groupMembers, allUserMap));
        group.setGroupMemberList(getGroupMemberUserList(groupMembers));
        return Optional.ofNullable(group);
    }

    /**
     * Returns null, not an empty list, for a null or empty member list. Otherwise it returns one
     * entry per non-null member with account, phone and group nick name.
     */
    private static List<AccountInfoEntity> getGroupMemberUserList(List<GroupMember> groupMembers) {
        List<AccountInfoEntity> accountInfos = null;
        if (groupMembers != null && !groupMembers.isEmpty()) {
            accountInfos = new ArrayList<>();
            for (GroupMember groupMember : groupMembers) {
                if (groupMember == null) {
                    LogUtils.info(TAG, "groupMember is null");
                    continue;
                }
                AccountInfoEntity accountInfo = new AccountInfoEntity();
                accountInfo.setAccountId(groupMember.getAddress());
                accountInfo.setPhoneNumber(groupMember.getPhoneNum());
                accountInfo.setGroupNickName(groupMember.getNickName());
                accountInfos.add(accountInfo);
            }
        }
        return accountInfos;
    }

    /**
     * 单聊页面标题动态更新
     *
     * @param contactName contactName
     * @param width width
     * @param contactNameView contactNameView
     */
    public static void setSingleChatContactNameEllipsize(String contactName, int width, TextView contactNameView) {
        if (!TextUtils.isEmpty(contactName) && contactNameView != null
            && contactNameView.getPaint() != null) {
            // The name is ellipsized to the width with the view's own paint, so the result matches
            // how it will be drawn.
            contactNameView.setText(AppUtils.ellipsizeUserContactName(contactName, width, contactNameView.getPaint()));
        }
    }

    public void bindFragment(MessageChatFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * 会话数据变化后，会话id为0时重新查询会话并刷新页面参数
     *
     * @param fragment 当前窗口
     * @param view 需要显示的view
     * @param presenter presenter
     */
    public void handleObserverResult(MessageChatFragment fragment, View view, SingleChatPresenter presenter) {
        // When the fragment has no thread yet (id 0), the thread is looked up by peer and type. A
        // found id is pushed to the fragment, the float video player and the notification
        // controller, the view is shown and the title or tag is refreshed. Any non-zero id is then
        // written into the message query.
        if (fragment == null || presenter == null || view == null) {
            return;
        }
        mThreadId = fragment.getThreadId();
        ThreadItem threadItem = null;
        if (mThreadId == 0) {
            threadItem = MessageDbManager.getInstance()
                .queryThreadByComIdThreadType(fragment.getPeerPhoneNumber(), fragment.getPeerAccountId(),
                    fragment.getComId(), fragment.getThreadType()).orElse(null);
            if (threadItem != null && threadItem.getId() != null) {
                mThreadId = threadItem.getId();
                fragment.setThreadId(mThreadId);
                FloatVideoPlayManager.getInstance().setThreadId(mThreadId);
                LogUtils.error(TAG, "handleThreadContentObserverResult update threadId to: " + mThreadId);
                NotificationController.getInstance()
                    .ifPresent(controller -> controller.setOpeningThreadId(mThreadId));
                view.setVisibility(View.VISIBLE);
                if (fragment instanceof SingleChatFragment) {
                    ((SingleChatFragment) fragment).refreshTitle();
                }
                if (fragment instanceof DeviceChatFragment) {
                    long groupTag = threadItem.getGroupTag();
                    ((DeviceChatFragment) fragment).updateThreadTag(mThreadId, groupTag);
                }
            }
        }
        if (mThreadId != 0) {
            if (fragment.getMessageQuery() == null) {
                LogUtils.error(TAG, "messageQuery is null. threadId: " + mThreadId);
                return;
            }
            fragment.getMessageQuery().setThreadId(mThreadId);
            // Peer number and account are copied into the query only when the thread was just
            // found. With an already known id, threadItem stays null.
            if (threadItem != null) {
                fragment.getMessageQuery().setPeerPhoneNumber(threadItem.getPhoneNumber());
                fragment.getMessageQuery().setPeerAccountId(threadItem.getAccountId());
            }
        }
    }

    /**
     * 语言方向变化时重设 adapter 并刷新输入栏内容
     *
     * @param recyclerView recyclerView
     * @param adapter adapter
     * @param initLocale 初始的语言
     * @param newConfig 新的配置
     */
    public void mirrorLanguageSwitch(RecyclerView recyclerView, MessageListAdapter adapter, Locale initLocale,
        @NonNull Configuration newConfig) {
        if (recyclerView == null || adapter == null || newConfig == null
            || newConfig.getLocales() == null || newConfig.getLocales().size() <= 0) {
            return;
        }
        // Only the first locale decides the new direction. Switching from English to Arabic, for
        // example, changes LTR to RTL and triggers the reset.
        int initLayoutDirection = TextUtils.getLayoutDirectionFromLocale(initLocale);
        int newLayoutDirection = TextUtils.getLayoutDirectionFromLocale(newConfig.getLocales().get(0));

        if (initLayoutDirection != newLayoutDirection) {
            // Setting the same adapter again makes the list rebind every item in the new
            // direction. The scroll keeps the newest message in view.
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                fragment.initInputBarWidgetContent();
            });
        }
    }

    public void retryDownloadFiledFile(long threadId) {
        // The retry runs on the shared executor and is keyed only by thread id.
        ThreadExecutor.getInstance().execute(() -> RetryDownloadFileUtils.retryWhenActivityStart(threadId));
    }

    /**
     * Must be called before initErrorDialog, whose error-code update, resend and stored markers
     * all read these values.
     */
    public void setKickedId(long kickedId, int errorCode) {
        this.mKickedId = kickedId;
        this.mErrorCode = errorCode;
    }

    /**
     * 保存阅后即焚开关状态到会话配置
     *
     * @param threadId 会话id
     * @param isBurningSwitchOn 开关状态
     */
    public static void saveBurningSwitchStatus(long threadId, boolean isBurningSwitchOn) {
        // Runs on a background thread, so the id check happens there too. An existing config is
        // rewritten only when the switch value differs. A thread without a config gets a new one
        // with just the switch set.
        ThreadExecutor.getInstance().execute(() -> {
            if (threadId <= 0) {
                LogUtils.warn(TAG, "saveBurningSwitchStatus:mThread is invalid.");
                return;
            }
            Optional<ThreadConfigData> configData = MessageDbManager.getInstance()
                .queryThreadConfigByThreadId(threadId);
            if (configData.isPresent()) {
                ThreadConfigData threadConfigData = configData.get();
                boolean isBurningSwitchChanged = isBurningSwitchOn != threadConfigData.isBurningSwitchOn();
                LogUtils.info(TAG, "saveBurningSwitchStatus:isBurningSwitchChanged = " + isBurningSwitchChanged);
                if (isBurningSwitchChanged) {
                    String threadConfig = MessageUtils.getUpdatedThreadConfigForBurning(
                        JsonUtils.toJson(threadConfigData), isBurningSwitchOn);
                    MessageDbManager.getInstance().updateThreadConfigByThreadId(threadId, threadConfig);
                }
            } else {
                ThreadConfigData threadConfigData = new ThreadConfigData();
                threadConfigData.setBurningSwitchOn(isBurningSwitchOn);
                MessageDbManager.getInstance().updateThreadConfigByThreadId(threadId,
                    JsonUtils.toJson(threadConfigData));
            }
        });
    }

    /**
     * 群设置命令变更且用户不在群中时，禁用输入栏
     *
     * @param fragment fragment
     * @param groupCommand 群命令
     * @param inputBarWidgetHelper 输入栏
     */
    public static void changeInputBarCapability(MessageChatFragment fragment, int groupCommand,
        InputBarWidgetHelper inputBarWidgetHelper) {
        // Applies only to group chats. Any listed group command disables the input bar unless the
        // fragment reports the user is still in the group.
        if (fragment == null || inputBarWidgetHelper == null) {
            return;
        }
        if (!(fragment instanceof GroupChatFragment)) {
            return;
        }
        if ((groupCommand == 100)
            || (groupCommand == 101)
            || (groupCommand == 102)
            || (groupCommand == 106)
            || (groupCommand == 121)
            || (groupCommand == 122)
            || (groupCommand == 123)
            || (groupCommand == 124)
            || (groupCommand == 110)) {
            if (fragment.getUserGroupStatus()) {
                return;
            }
            inputBarWidgetHelper.changeInputBarCapability(false);
        }
    }

    /**
     * jump to specified message item
     *
     * @param intent param
     * @param messageListAdapter param
     * @param recyclerView param
     */
    public static void jumpToSpecFileMessage(Intent intent, MessageListAdapter messageListAdapter,
        RecyclerView recyclerView) {
        // Parses the MESSAGE_ITEM JSON extra, finds the adapter position of a message with the
        // same first-file media key and scrolls there. -1 means the file is not in the list.
        if (intent == null || messageListAdapter == null || recyclerView == null) {
            LogUtils.info(TAG, "jumpToSpecFileMessage: intent is null.");
            return;
        }
        IntentHelper.getStringExtra(intent, "MESSAGE_ITEM").ifPresent(item -> {
            MessageItem messageItem = JsonUtils.fromJson(item, MessageItem.class);
            if (messageItem == null) {
                LogUtils.info(TAG, "jumpToSpecFileMessage: messageItem is null.");
                return;
            }
            MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
            if (fileItem == null) {
                return;
            }
            FileMediaKey fileMediaKey = fileItem.getMediaKey();
            int position = messageListAdapter.getFileTypeMessagePosition(fileMediaKey);
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        });
    }

    /**
     * 发送前初始化发送动画参数
     *
     * @param recyclerView recyclerView
     * @param inputBarWidget inputBarWidget
     * @param newRcItemAvatarView newRcItemAvatarView
     */
    public static void initAnimationParamsBeforeSend(RecyclerView recyclerView, InputBarWidget inputBarWidget,
        View newRcItemAvatarView) {
        // Prepares the send animation. The helper text view is recoloured for night mode, the
        // animation layer and text view are registered with AnimationHelper, screen coordinates
        // are recorded, and the resend flag is cleared for a normal send.
        if (newRcItemAvatarView == null) {
            return;
        }
        TextView animaTextView = newRcItemAvatarView.findViewById(R.id.sent_item_animation_helper);
        // 夜间模式的文字和链接颜色
        if (UiUtils.isNightMode()) {
            int linkColor = MessageItemUtil.NIGHT_MODE_HYPERLINKS_TEXT_COLOR;
            animaTextView.setTextColor(linkColor);
            animaTextView.setLinkTextColor(linkColor);
        }
        // animation layer
        ViewGroup rootView = newRcItemAvatarView.
            findViewById(R.id.animation_layer);
        AnimationHelper.setRootView(rootView);
        AnimationHelper.setInputView(animaTextView);

        // 设置动画的坐标参数
        setAnimateX(recyclerView, animaTextView);
        setAnimateY(recyclerView, inputBarWidget);
        ItemAnimationHelper.setIsResendFlag(false);
    }

    private static void setAnimateX(RecyclerView recyclerView, TextView animaTextView) {
        if (recyclerView == null || animaTextView == null) {
            return;
        }
        final int[] recyclerViewLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerViewLocation);
        // Both X values are right edges in screen coordinates. A list at x 0 with width 1080 gives
        // 1080.
        final int messageListViewEndX = recyclerViewLocation[0] + recyclerView.getWidth();
        AnimationHelper.getRecyclerViewParams().setMessageListViewEndX(messageListViewEndX);

        final int[] textViewLocation = new int[2];
        animaTextView.getLocationOnScreen(textViewLocation);
        final int animateTextViewEndX = textViewLocation[0] + animaTextView.getWidth();
        AnimationHelper.getRecyclerViewParams().setAnimateTextViewEndX(animateTextViewEndX);
    }

    private static void setAnimateY(RecyclerView recyclerView, InputBarWidget inputBarWidget) {
        if (recyclerView == null || inputBarWidget == null) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // With a visible item, the target Y is the screen bottom of the last visible item. With
        // none, the target is the list's top and the new item counts as the first.
        final int lastItemIndex = linearLayoutManager.findLastVisibleItemPosition();
        final int[] recyclerViewLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerViewLocation);
        if (lastItemIndex >= 0) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(lastItemIndex);
            boolean isVisibleTheTheLast = (lastItemIndex == adapter.getItemCount() - 1);
            if (null != viewHolder) {
                View view = viewHolder.itemView;
                final int[] lastItemLocation = new int[2];
                view.getLocationOnScreen(lastItemLocation);
                int lastVisibleItemBottomY = lastItemLocation[1] + view.getHeight();
                if (viewHolder instanceof ChatBaseViewHolder) {
                    ChatBaseViewHolder chatBaseViewHolder = (ChatBaseViewHolder) viewHolder;
                    final View sendStatusView = chatBaseViewHolder.getSendStatusView();
                    // For a non-group item the send-status view's height is subtracted so the
                    // animation ends at the bubble, not the status line.
                    if (!chatBaseViewHolder.isGroup() && sendStatusView != null) {
                        lastVisibleItemBottomY = lastVisibleItemBottomY - sendStatusView.getHeight();
                    }
                }
                AnimationHelper.getRecyclerViewParams().setIsVisibleTheLast(isVisibleTheTheLast);
                AnimationHelper.getRecyclerViewParams().setLastVisibleItemBottomY(lastVisibleItemBottomY);
                AnimationHelper.getRecyclerViewParams().setCurrentItemTheFirst(false);
            }
        } else {
            AnimationHelper.getRecyclerViewParams().setIsVisibleTheLast(true);
            AnimationHelper.getRecyclerViewParams().setLastVisibleItemBottomY(recyclerViewLocation[1]);
            AnimationHelper.getRecyclerViewParams().setCurrentItemTheFirst(true);
        }
        // getBottom is relative to the parent and is added to the list's screen Y and the input
        // container change. Values 1800, 100 and 50 give 1950.
        final int recyclerViewBottom = recyclerView.getBottom();
        final int inputContainerHeightChange = inputBarWidget.getContract().getInputContainerHeightChange();
        AnimationHelper.getRecyclerViewParams().setRecyclerViewBottomY(
            recyclerViewBottom + recyclerViewLocation[1]
            + inputContainerHeightChange);
    }

    private static void setP2pParameters(Bundle bundle, Intent intent) {
        bundle.putBoolean("p2p_action_cancel",
            IntentHelper.getBooleanExtra(intent, "p2p_action_cancel", false));
        bundle.putBoolean("p2p_action_allow_cell_data",
            IntentHelper.getBooleanExtra(intent, "p2p_action_allow_cell_data", false));
        bundle.putBoolean("p2p_action_wait_wlan",
            IntentHelper.getBooleanExtra(intent, "p2p_action_wait_wlan", false));
        bundle.putBoolean("p2p_action_enter_p2p_chat",
            IntentHelper.getBooleanExtra(intent, "p2p_action_enter_p2p_chat", false));
        // The message type defaults to -1 and each p2p action flag to false.
        bundle.putInt("p2p_message_type",
            IntentHelper.getIntExtra(intent, "p2p_message_type", -1));
    }

    /**
     * 撤回消息时提示消息已被撤回
     *
     * @param messageId 消息id
     * @param context 上下文
     * @return 是否已撤回
     */
    public static boolean needShowRevokeDialog(long messageId, Context context) {
        // Returns false without checking when the id is not positive, the context is not an
        // Activity, or the activity is the chat activity. Otherwise a revoked message shows the
        // reminder dialog and returns true.
        if (messageId <= 0 || !(context instanceof Activity)) {
            LogUtils.info(TAG, "activity is null:" + (context == null));
            return false;
        }
        Activity activity = (Activity) context;
        if (activity instanceof MessageChatActivity) {
            return false;
        }
        boolean isRevokeMsg = ChatUtils.isRevokeMsg(messageId);
        if (isRevokeMsg) {
            UiUtils.remindRevokeDialog(activity,
                AppHolder.getInstance().getContext().getString(R.string.im_message_has_been_revoked));
        }
        return isRevokeMsg;
    }

    public static void onMtsSenderStatusChanged(Context context, StatusInfo statusInfo) {
        MsgAndMtUtils.handleMtsSenderStatusInfo(context, statusInfo);
    }

    /**
     * reset OnNewIntent
     *
     * @param fragment fragment
     */
    public static void resetOnNewIntent(MessageChatFragment fragment) {
        if (fragment != null && fragment.getArguments() != null) {
            // Clears the on_new_intent flag that getIntentFromInternal sets, so later handling
            // does not treat the arguments as a new intent.
            fragment.getArguments().putBoolean("on_new_intent", false);
        }
    }

    /**
     * reset InputBarWidget
     *
     * @param inputBarWidget inputBarWidget
     */
    public static void resetInputBarWidget(InputBarWidget inputBarWidget) {
        // Only the service-account input bar has a destroy step. Other bars are left as they are.
        if (inputBarWidget instanceof ServiceAccountInputBarWidget) {
            ((ServiceAccountInputBarWidget) inputBarWidget).destroy();
        }
    }

    /**
     * reset recall message
     *
     * @param inputBarWidget inputBarWidget
     * @param replyText replyText
     */
    public static void resetRecallMessage(InputBarWidget inputBarWidget, String replyText) {
        // Puts recalled text back for editing. A service-account bar first switches from menu to
        // text, and voice mode is exited so the text field is visible.
        if (inputBarWidget != null && !TextUtils.isEmpty(replyText)) {
            if (inputBarWidget instanceof ServiceAccountInputBarWidget) {
                ((ServiceAccountInputBarWidget) inputBarWidget).switchMenuToText();
            }
            if (inputBarWidget.getContract().isInVoiceMode()) {
                inputBarWidget.exitVoiceMode();
            }
            inputBarWidget.getContract().setEditTextContent(replyText, true);
        }
    }

    public static void handleDownloadChangedCallback(@Nullable FileStatusChangeInfo info) {
        if (info == null || info.getFileMediaKey() == null) {
            return;
        }
        FileMediaKey mediaKey = info.getFileMediaKey();
        boolean isSuccess = info.getIsSuccess();
        // Only image, video or video-frame downloads are forwarded. Other file types return after
        // the null checks.
        if (MessageFileHelper.isVideoOrImageMessage(info.getFileType(), null)
            || MessageFileHelper.isVideoMessage(info.getFileType())
                || "videoFrameType".equals(mediaKey.getFileType())) {
            LogUtils.info(TAG, "onDownloadStatusChanged " + mediaKey.formatLogInfo()
                + ", isSuccess: " + isSuccess);
        } else {
            // 其他类型消息不处理
            return;
        }
        String curPath = info.getFileLocalPath();
        int status = info.getStateCode();
        // Subscribers match on the media key serialized as JSON, together with the local path and
        // state code.
        String key = JsonUtils.toJson(mediaKey);
        EventBus.getDefault().post(
            new DownloadCompleteEvent(key, curPath, status));
    }

    public static boolean isPersonifyGuideHasBeenShowed(@NonNull String accountId, @NonNull String key,
        @NonNull Context context) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(key) || context == null) {
            return false;
        }
        // The preference key is key + accountId. Having any stored value counts as shown.
        return SharedPreferencesHelper.contains(context, key + accountId);
    }

    public static boolean isPersonifyGuideCanceled(@NonNull String accountId, @NonNull String key,
        @NonNull Context context) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(key) || context == null) {
            return false;
        }
        // Unlike the shown check, this reads the stored boolean, so a stored false means shown but
        // not cancelled.
        return SharedPreferencesHelper.getBoolean(context, key + accountId, false);
    }

    public static void savePersonifyGuideState(boolean isClickTips,
        @NonNull String accountId, @NonNull String key, @NonNull Context context) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(key) || context == null) {
            return;
        }
        // Writing either value marks the guide as shown for isPersonifyGuideHasBeenShowed.
        SharedPreferencesHelper.put(context, key + accountId, isClickTips);
    }

    /**
     * 删除个性化设置的相关数据
     *
     * @param accountId 入参
     * @param context context
     */
    public static void deletePersonifyGuideState(@NonNull String accountId, @NonNull Context context) {
        if (TextUtils.isEmpty(accountId) || context == null) {
            return;
        }
        // Removes two fixed-prefix keys for the account. Each removal is skipped when its key is
        // absent.
        final String registKey = "RegisterWeldeFen_" + accountId;
        if (SharedPreferencesHelper.contains(context, registKey)) {
            SharedPreferencesHelper.remove(context, registKey);
        }
        final String agreeKey = "AgreeVelriTraPrivacy_" + accountId;
        if (SharedPreferencesHelper.contains(context, agreeKey)) {
            SharedPreferencesHelper.remove(context, agreeKey);
        }
    }

    public static void setTargetItemBackground(int index, LinearLayoutManager linearLayoutManager,
        RecyclerView recyclerView, Context context) {
        LogUtils.info(TAG, "setTargetItemBackground. position: " + index);
        if (linearLayoutManager == null || recyclerView == null || context == null) {
            return;
        }
        final View view = linearLayoutManager.findViewByPosition(index);
        if (view == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
        // 只对聊天消息项做背景渐变高亮
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) viewHolder;
            View messageItemView = baseViewHolder.getMessageBodyItemView();
            gradientTargetItemBgColor(messageItemView, context.getColor(android.R.color.transparent),
                context.getColor(R.color.im_chat_message_item_view_target_bg), 1000);
            gradientTargetItemBgColor(messageItemView, context.getColor(R.color.im_chat_message_item_view_target_bg),
                context.getColor(android.R.color.transparent), 2000);
        }
    }

    private static void gradientTargetItemBgColor(View messageItemView, int startColor, int endColor, int animationTime) {
        // An ArgbEvaluator makes the animation blend each colour channel instead of treating the
        // colours as plain integers.
        ObjectAnimator animator = ObjectAnimator.ofInt(messageItemView, "backgroundColor",
            startColor, endColor);
        animator.setDuration(animationTime);
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
    }

    /**
     * 判断是否是与自己聊天
     *
     * @param number 号码
     * @param selfNumber 自己的号码
     * @return true 是自己；false 否
     */
    public static boolean isSelfChatting(String number, String selfNumber) {
        // An empty number never counts as a self chat, even when selfNumber is also empty.
        return !TextUtils.isEmpty(number) && number.equals(selfNumber);
    }

    public static boolean isQuickJoinContactsCanceled(String accountId, Context context) {
        // The presence of the key "QuickJoinCancel_" + accountId means the quick-join banner was
        // cancelled.
        return !TextUtils.isEmpty(accountId) && context != null
            && SharedPreferencesHelper.contains(context, SPKEY_QUICK_JOIN_CANCEL + accountId);
    }

    public static void saveQuickJoinContactsState(String state, String accountId, Context context) {
        if (!TextUtils.isEmpty(accountId) && context != null) {
            String quickJoinKey = SPKEY_QUICK_JOIN_CANCEL + accountId;
            // Only the exact state "Canceled" is stored. Any other state removes the key, so the
            // banner counts as not cancelled again.
            if ("Canceled".equals(state)) {
                SharedPreferencesHelper.put(context, quickJoinKey, state);
            } else {
                if (SharedPreferencesHelper.contains(context, quickJoinKey)) {
                    SharedPreferencesHelper.remove(context, quickJoinKey);
                }
            }
        }
    }

    public static void deleteQuickJoinContactsState(String accountId, Context context) {
        if (TextUtils.isEmpty(accountId) || context == null) {
            return;
        }
        String quickJoinKey = SPKEY_QUICK_JOIN_CANCEL + accountId;
        if (SharedPreferencesHelper.contains(context, quickJoinKey)) {
            SharedPreferencesHelper.remove(context, quickJoinKey);
        }
    }
}

/*
 * Runs a chat screen whose peer is a device, adding to the single-chat fragment a device status
 * subtitle, a command or menu input bar, voice and video calls to the device, and a call-migrate
 * bar. onCreate uses the device cache to decide whether the peer is one of the user's own devices
 * and which of multimedia, personification and chat menu it supports, and may switch the chat type
 * to 2. onStart then starts status polling and a state callback, builds the status views and picks
 * the input bar layout; onStop stops the polling and drops the callback. Status changes arrive
 * through two listener fields, which store values into mStatus or mState and redraw through
 * updateDeviceStatusView. Sent text goes out as a command through the personification helper when
 * mChatType is 2, and as a normal message otherwise; drafts live in shared preferences under a key
 * made from a prefix and the thread id.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hicontacts.meetime.model.ProfileEntry;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceInfoManager;
import com.huawei.himsg.device.DeviceMenuManager;
import com.huawei.himsg.device.DeviceStatusManager;
import com.huawei.himsg.device.JsonDeviceConfig;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.CallStateInfo;
import com.huawei.himsg.device.weldefen.WeldeFenDeviceState;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.ui.inputbar.DeviceInputBarWidget;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.personification.CallMigrateHelper;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.PersonifyMessageManager;
import com.huawei.message.personification.bean.CommandTextInfo;
import com.huawei.message.personification.utils.DeviceChatHelper;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * The CallMigrateListener methods, the onMigrate group, drive the migrate bar. They have an effect
 * only when onCreate created the migrate helper, because initMigrateBar leaves mCallMigrateBar
 * null without it.
 */
public class DeviceChatFragment extends SingleChatFragment implements CallMigrateHelper.CallMigrateListener {
    private static final String TAG = "DeviceChatFragment";
    /**
     * Index into the R.array.offline string array; getDisplayText reads only this slot.
     */
    private static final int CHINESE_TEXT_INDEX_IN_ARRAY = 0;
    private static final int ENGLISH_TEXT_INDEX_IN_ARRAY = 1;
    /**
     * Target package for the explicit component intent built in changeToMessageBoard.
     */
    private static final String MESSAGE_BOARD_PACKAGE_NAME = "com.huawei.meetime";
    /**
     * Extra keys read by the activity that changeToMessageBoard starts; each one carries a field
     * of this chat.
     */
    private static final String CHAT_TYPE = "chat_type";
    private static final String EXTRA_DISPLAY_NAME = "recipient_name";
    private static final String PHONE_NUMBERS = "phone_number";
    private static final String THREAD_ID = "thread_id";
    private static final String DEVICE_COMID = "recipient_id";
    private static final String DEVICE_TYPE = "device_type";
    private static final String COMMAND_REQUEST_VIDEO_HELP = "requestVideoHelp";
    /**
     * Values stored under the "<comId>greeting_card" preference. 0 means the greeting card has not
     * been inserted for that device, 1 that it has; the default on read is 0.
     */
    private static final int GREEETING_NO_SEND = 0;
    private static final int GREEETING_SENT = 1;

    /**
     * Capability flags worked out once in initDeviceValues; updateThreadTag copies them into the
     * thread tag bits.
     */
    private boolean mIsSupportMultiMedia;
    private boolean mIsSupportPersonification;
    /**
     * True when the device is missing, unbound, of an unsupported type or reported with state 0.
     * It hides the status subtitle and both call buttons.
     */
    private boolean mDeviceDeleted;
    private DeviceInputBarWidget mDeviceInputBar;
    private SmartDevice mSmartDevice;
    private DeviceStatusManager mDeviceStatusManager;
    private HwProgressBar mMigrateProgressBar;
    private View mCallMigrateBar;
    private ImageView mMigrateIcon;
    /**
     * Set only in onConfigurationChanged, so it stays 0 until the first configuration change, and
     * that 0 is what goes to updateForConfigChange.
     */
    private int mScreenWidthDp;
    /**
     * Subtitle text from the status cache or the status listener; updateDeviceStatusView treats
     * null as "".
     */
    private String mStatusDisplayText;
    /**
     * Makes showMigrateBar report its "5045" event only the first time the bar is shown in this
     * fragment instance.
     */
    private boolean mIsMigrateBarFirstVisible = true;
    private CallMigrateHelper mCallMigrateHelper;
    /**
     * Device state from the state callback or from the cached device; updateDeviceStatusView
     * compares it with WeldeFenDeviceState.DELETE.
     */
    private int mState;
    /**
     * Prefix of the draft key. The full key is prefix + ":" + threadId, so thread 42 uses
     * "DRAFT_MESSAGE_TYPE_COMMAND:42".
     */
    public static final String DRAFT_MESSAGE_TYPE_COMMAND = "DRAFT_MESSAGE_TYPE_COMMAND";
    /**
     * "" means the id has not been fetched; getDeviceWeldeFenId fills it asynchronously from
     * onResume.
     */
    private String deviceWeldeFenId = "";
    /**
     * -1 until onStart reads the cache. updateDeviceStatusView shows the online icon for 1, the
     * standby icon for 3 and the offline icon for any other value.
     */
    private int mStatus = -1;

    public DeviceChatFragment() {
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static accessor that lets the inner OnSafeInsetsCallback reach the private input bar field
     * of a given fragment.
     */
    public static DeviceInputBarWidget getDeviceInputBar(DeviceChatFragment fragment) {
        return fragment.mDeviceInputBar;
    }

    /**
     * Static setter used by the anonymous listener in getDeviceWeldeFenId to write the private id
     * field.
     */
    public static void setDeviceWeldeFenId(DeviceChatFragment deviceChatFragment, String weldeFenDeviceId) {
        deviceChatFragment.deviceWeldeFenId = weldeFenDeviceId;
    }

    public static void callDeviceFromFragment(DeviceChatFragment fragment, boolean isVideo) {
        fragment.callDevice(isVideo);
    }

    /**
     * Wraps the single peer number and comId into one-element lists, sets the own-device flag and
     * an empty outgoing number, then starts the call intent. isVideo picks a video or a voice
     * call.
     */
    private void callDevice(boolean isVideo) {
        List<String> peerNumberList = new ArrayList<>();
        peerNumberList.add(mPeerPhoneNumber);
        List<String> peerComIdList = new ArrayList<>();
        peerComIdList.add(mComId);
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
                peerNumberList, peerComIdList, mDeviceType, isVideo);
        deviceParam.setMyOwnDevice(mIsMySelfDevice);
        deviceParam.setOutgoingNum("");
        Intent intent = HiCallUtils.Companion.getHiCallIntent(-1L, deviceParam, mContext);
        CallUtil.makeCall(mContext, intent);
    }

    /**
     * 统计进入自己设备聊天的事件
     */
    private void enterPersonifyChatStub() {
        // Only the user's own devices are reported, and only when the cache holds a device for
        // mComId; in any other case no event is sent.
        if (!mIsMySelfDevice) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        DeviceInfoCache.getInstance().getDeviceByComId(mComId).ifPresent(smartDevice -> {
            map.put("deviceModel", smartDevice.getDeviceModel());
            map.put("deviceType", "09C");
            HaHelper.onEvent("5000", map);
        });
    }

    private void getDeviceWeldeFenId() {
        // Skips the lookup once an id is held. An empty result from the callback leaves "", so the
        // next onResume asks again.
        if (!"".equals(deviceWeldeFenId)) {
            LogUtils.info(TAG, "already have weldeFenId");
            return;
        }
        // The listener may fire after the call returns, so deviceWeldeFenId can still be "" when
        // getWeldeFenId is read right after onResume.
        DeviceInfoManager.getInstance().getDeviceWeldeFenId(mComId, new DeviceInfoManager
            .GetWeldeFenIdListener() {
            @Override
            public void onGetWeldeFenIdCallBack(String weldeFenId) {
                if (!TextUtils.isEmpty(weldeFenId)) {
                    DeviceChatFragment.setDeviceWeldeFenId(DeviceChatFragment.this, weldeFenId);
                } else {
                    LogUtils.warn(getLogTag(), "onGetWeldeFenIdCallBack weldeFenId is empty");
                    setDeviceWeldeFenId(DeviceChatFragment.this, "");
                }
            }
        });
    }

    /**
     * Created lazily and then reused, so onStart, onStop and handleDeviceStateUpdate all start and
     * stop the same polling timer.
     */
    private DeviceStatusManager getDeviceStatusManager() {
        if (mDeviceStatusManager == null) {
            mDeviceStatusManager = new DeviceStatusManager();
        }
        return mDeviceStatusManager;
    }

    /**
     * Returns the first entry of the offline array, or "" when the array is empty;
     * updateDeviceStatusView uses it as the subtitle when the offline state has no text.
     */
    private String getDisplayText() {
        final String[] argsFormat = mContext.getResources().getStringArray(R.array.offline);
        if (argsFormat.length > 0) {
            return argsFormat[CHINESE_TEXT_INDEX_IN_ARRAY];
        }
        return "";
    }

    /**
     * A status of 0 counts as deletion: it marks the device deleted and stops polling. Any other
     * value clears the deleted flag. Both the subtitle and the call buttons are redrawn, because
     * both read mDeviceDeleted.
     */
    private void handleDeviceStateUpdate(int status) {
        mState = status;
        if (status == 0) {
            LogUtils.info(TAG, "n device delete");
            mDeviceDeleted = true;
            getDeviceStatusManager().stopQueryStatusTimer();
        } else {
            mDeviceDeleted = false;
            LogUtils.info(TAG, "n device attach");
        }
        updateDeviceStatusView();
        updateDeviceIcon();
    }

    /**
     * Returns true when refreshChatTitle must stop. In evidence-selection mode it first sets a
     * fixed title and hides the subtitle; it also stops when the name view is missing or the list
     * is in multi-select mode.
     */
    private boolean handleEvidence() {
        if (isStartForEvidence && mRecipientName != null && mRecipientPhoneNumber != null) {
            LogUtils.info(TAG, "select chat evidence.");
            mRecipientName.setText(mContext.getResources().getString(R.string.msg_select_chat_evidence));
            mRecipientPhoneNumber.setVisibility(View.GONE);
            return true;
        }
        if (mRecipientName == null || (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode())) {
            return true;
        }
        return false;
    }

    /**
     * Expects mSmartDevice to be non-null, which initDeviceView checks before calling. A cache hit
     * draws from the cached state and runs the bind steps; a miss marks the device deleted.
     */
    private void handleGetSmartDeviceSuccess() {
        Optional<SmartDevice> optDevice =
                DeviceInfoCache.getInstance().getDeviceByComId(mSmartDevice.getDeviceComId());
        if (optDevice.isPresent()) {
            showViewWithCache(optDevice.get());
            handleWeldeFenDeviceBind();
        } else {
            showViewWithNoCache();
        }
    }

    /**
     * HiLink设备绑定后执行的操作
     */
    private void handleWeldeFenDeviceBind() {
        LogUtils.info(TAG, "handleWeldeFenDeviceBind");
        // Preference key per comId, shared with setInputBarWidget; for comId "abc" the key is
        // "abcgreeting_card".
        String key = mComId + "greeting_card";
        int isSentGreeting = SharedPreferencesHelper.getInt(
                AppHolder.getInstance().getContext(), key, GREEETING_NO_SEND);
        if (isSentGreeting == GREEETING_NO_SEND) {
            // The flag is set to SENT whenever a config arrives, even one with no greeting, so
            // that device gets no later attempt. An absent config returns before the write,
            // leaving 0 so the next bind tries again.
            DeviceMenuManager.getDeviceMenu(mComId, deviceJsonDeviceConfigOptional -> {
                if (!deviceJsonDeviceConfigOptional.isPresent()) {
                    return;
                }
                deviceJsonDeviceConfigOptional
                    .flatMap(JsonDeviceConfig::getGreeting)
                    .ifPresent(menu -> mPersonificationHelper
                            .insertResponse(-2, GsonUtils.toJson(menu), ""));
                SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                        key, GREEETING_SENT);
            });
        }
        // Lays the input bar out again for the current width, because a config may now be there
        // that was missing when the bar was first built.
        if (mDeviceInputBar.getDeviceChatHelper() != null) {
            LogUtils.info(TAG, "no WeldeFen cache, refresh input bar");
            mDeviceInputBar.getDeviceChatHelper().updateForConfigChange(mScreenWidthDp);
        }
        // New conversations show the chat menu only here, since showViewWithCache skips
        // showInputBar for them.
        if (mIsNewConversation) {
            updateChatMenu();
            LogUtils.info(TAG, "WeldeFen bind success show chat menu");
        }
    }

    private void hideMigrateBar() {
        mCallMigrateBar.setVisibility(View.GONE);
    }

    private void initDeviceValues() {
        mIsSupportMultiMedia = true;
        // multi media capability of current WeldeFen device is true by default
        mIsMySelfDevice = TextUtils.equals(mUserId, mPeerAccountId);
        if (mIsMySelfDevice) {
            mSmartDevice = DeviceInfoCache.getInstance().getDeviceByComId(mComId).orElse(null);
            // An absent or unbound device takes multimedia support from the stored thread tag and
            // turns personification off. A bound device reads both from its message service and
            // writes them back into the thread tag.
            if (mSmartDevice == null || !mSmartDevice.isMyDevice()) {
                mIsSupportMultiMedia = ThreadUtils.isSupportMultiMediaMsg(mThreadTag);
                mIsSupportPersonification = false;
            } else {
                mIsSupportMultiMedia = SmartDeviceUtils.isSupportMultiMediaMessage(mSmartDevice
                    .getDeviceMsgService());
                mIsSupportPersonification = SmartDeviceUtils
                    .isSupportPersonificationMessage(mSmartDevice.getDeviceMsgService());
                updateThreadTag(mThreadId, mThreadTag);
            }
            if (mSmartDevice != null) {
                LogUtils.info(TAG, "device bind status: " + mSmartDevice.isMyDevice());
            }
        }
        // The chat menu needs all four of own device, multimedia, personification and platform
        // personification support. For an unsupported device type mIsSupportChatMenu is not
        // touched here.
        if (SmartDeviceUtils.isSupportedDeviceType(mDeviceType)) {
            mIsSupportChatMenu = mIsMySelfDevice && mIsSupportMultiMedia
                    && mIsSupportPersonification
                    && PersonificationUtil.isSupportPersonification();
        } else {
            LogUtils.info(TAG, "device type = " + mDeviceType);
        }

        // Forces chat type 2 for menu-input device types. It also does so when the menu is
        // supported and the chat type is still 0, unless the type is MOBILE_TV; for example an own
        // device with all capabilities and chat type 0 ends with chat type 2.
        if (SmartDeviceUtils.isMenuInputDevice(mDeviceType)
                || (mIsSupportChatMenu && mChatType == 0
                && mDeviceType != DeviceTypeEnum.MOBILE_TV.value())) {
            mChatType = 2;
        }
        LogUtils.info(TAG, "initDeviceValues(), MySelfDevice: " + mIsMySelfDevice
                + ", SupportMultiMedia: " + mIsSupportMultiMedia + ", SupportPersonification: "
                + mIsSupportPersonification + ", SupportChatMenu: " + mIsSupportChatMenu
                + ", chatType: " + mChatType);
    }

    private void initDeviceView() {
        LogUtils.info(TAG, "initDeviceView, mThreadId:" + mThreadId);
        // A device that is absent or not bound to this user is shown as deleted, which hides the
        // status subtitle at once.
        if (mSmartDevice == null || !mSmartDevice.isMyDevice()) {
            LogUtils.info(TAG, "can not find smart device");
            mDeviceDeleted = true;
            updateDeviceStatusView();
        } else {
            mDeviceDeleted = false;
            handleGetSmartDeviceSuccess();
        }
    }

    private void initMigrateBar(View view) {
        // With no migrate helper the bar fields stay null; the onMigrate callbacks and
        // refreshMigrateBar check mCallMigrateBar for null before using it.
        if (mCallMigrateHelper == null) {
            return;
        }
        mCallMigrateBar = view.findViewById(R.id.call_migrate_bar);
        mMigrateIcon = mCallMigrateBar.findViewById(R.id.btn_migrate);
        mMigrateProgressBar = mCallMigrateBar.findViewById(R.id.migrate_progressbar);
        mCallMigrateBar.findViewById(R.id.content_layout).setOnClickListener(view1 -> {
            HaHelper.onEvent("5046");
            // Network is checked first. An active phone call or active voice audio then blocks
            // migration with a toast and reports failure code "2"; otherwise the bar shows
            // progress and migration starts.
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                HiToast.makeHiText(mContext, R.string.im_message_no_network_warning, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TelephonyUtil.isTelephonyCalling(getContext()) || AudioFocusManager.isVoiceActive()) {
                HiToast.makeHiText(mContext, R.string.call_migrate_calling_not_support, Toast.LENGTH_SHORT).show();
                CallMigrateHelper.reportMigrateFailEvent("2");
            } else {
                // showMigrateBar(true) disables the tap area, so another tap cannot start a second
                // migration until a reset callback re-enables it.
                showMigrateBar(true);
                mCallMigrateHelper.migrateCall();
            }
        });
    }

    private void initSmartDeviceView() {
        // Only chat-menu chats get device views; an unsupported device type is drawn as deleted.
        if (!mIsSupportChatMenu) {
            return;
        }
        if (SmartDeviceUtils.isSupportedDeviceType(mDeviceType)) {
            initDeviceView();
        } else {
            LogUtils.info(TAG, "invalid device type");
            mDeviceDeleted = true;
            updateDeviceStatusView();
        }
    }

    /**
     * Rebuilds the presenter and then attaches the current input bar to the personification
     * helper; onResume calls this right after initPersonificationHelper.
     */
    private void resetPersonificationHelperInputBarWidget() {
        initPresenter();
        mPersonificationHelper.setInputBarWidget(mInputBarWidget);
    }

    private void sendCommandMessage(String inputMessage) {
        LogUtils.debug(TAG, "sendCommandMessage inputMessage");
        // When the text parses as command text, its command name and inner text replace the
        // default "voicekit_recognize" and the raw input; otherwise the raw text goes out under
        // the default command.
        Optional<CommandTextInfo> commandTextInfo = PersonificationUtil.getCommandTextInfo(inputMessage);
        CommandTextInfo info = commandTextInfo.orElse(null);
        String commandName = "voicekit_recognize";
        if (info != null) {
            commandName = info.getCommand();
            inputMessage = info.getText();
        }
        // The send animation is set up with the text actually sent, so for a parsed command the
        // bubble shows the inner text, not the wrapper.
        mAnimateTextView.setText(inputMessage);
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView,
                mDeviceInputBar, getView());
        // Command parameters carry this chat's comId. Nothing is sent when constructCommandParams
        // returns an empty Optional.
        PersonificationUtil.constructCommandParams(inputMessage, commandName, super.mComId)
                .ifPresent(cmdMessage -> getPersonificationHelper()
                    .sendCommandMessage(GsonUtils.toJson(cmdMessage)));
    }

    private void sendNormalMessage(String inputMessage) {
        // Builds a plain message with chat type 0 and service type 5. Delivery reports are always
        // enabled; display reports are enabled only when the delivery helper allows them.
        MessageItem messageItem = createMessageObj(inputMessage);
        messageItem.setChatType(0);
        HwMessageData messageData = MessageItemUtil.convertToMessageData(
                messageItem, false, false, false);
        messageData.setMsgServiceType(5);
        if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
            messageData.setDisplayEnable(1);
        }
        messageData.setDeliveryEnable(1);
        mAnimateTextView.setText(inputMessage);
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView,
                mDeviceInputBar, getView());
        LogUtils.info(TAG, "Sending message: threadId is:"
                + messageData.getThreadId()
                + ", recipientNumber:"
                + LogUtils.toLogSafePhoneNumber(messageData.getRecipientPhoneNumber())
                + ", recipientAccountId:"
                + LogUtils.toLogSafeId(messageData.getRecipientAccountId())
                + ", recipientComId:"
                + LogUtils.toLogSafeId(messageData.getRecipient())
                + ", sendPhoneNumber:"
                + LogUtils.toLogSafePhoneNumber(messageData.getSenderPhoneNumber())
                + ", senderAccountId:"
                + LogUtils.toLogSafeId(messageData.getSenderAccountId()));
        // The message is sent only when the login check passes; if it fails the keyboard is
        // hidden. With no manager instance nothing is sent.
        HiMsgManagerFactory.getMessageInstance().ifPresent(s -> {
            if (s.tryLoginBeforeSendingMessage()) {
                HwMsgManager.sendMessage(messageData);
            } else {
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });
        // The input is cleared and the send flag set whether or not the message actually went out.
        mDeviceInputBar.getContract().setEditTextContent("", true);
        setMsgSendFlag(true);
    }

    private void setInputBarWidget() {
        // On SMART_TV the saved input state becomes MENU_STATE when no greeting card has been sent
        // or when nothing is saved for this thread, so a fresh chat opens on the menu.
        if (mDeviceType == DeviceTypeEnum.SMART_TV.value()) {
            String key = mComId + "greeting_card";
            int isSentGreeting = SharedPreferencesHelper.getInt(
                    AppHolder.getInstance().getContext(), key, GREEETING_NO_SEND);
            if (isSentGreeting == 0) {
                mThreadInputState = "MENU_STATE";
            }

            // This preference key is the thread id as a string, for example "42". A missing value
            // reads back as "", which counts as no saved state.
            if ("".equals(SharedPreferencesHelper.getString(getActivity(),
                    String.valueOf(mThreadId), ""))) {
                mThreadInputState = "MENU_STATE";
            }

            if (mChatType == 2) {
                // The menu is only shown when a WeldeFen config is already loaded; without one the
                // plain single-chat bar is shown instead.
                if (mThreadInputState.contains("MENU_STATE")
                        || mThreadInputState.contains("VOICE_STATE")) {
                    if (mDeviceInputBar.getDeviceChatHelper().getWeldeFenConfig() != null) {
                        mDeviceInputBar.switchVoiceToMenu();
                    } else {
                        showSingleChatBar();
                    }
                } else {
                    // A saved state that is neither menu nor voice means the user left the chat in
                    // text mode, so text input is restored.
                    mDeviceInputBar.setTextInputModel(true);
                    LogUtils.info(TAG, "show with text");
                }
            } else {
                showSingleChatBar();
            }
        } else if (mDeviceType == DeviceTypeEnum.MOBILE_TV.value()) {
            // MOBILE_TV always gets the plain bar. Harmony devices get the single menu only once a
            // config is loaded; any other type keeps the bar untouched and is only logged.
            showSingleChatBar();
        } else if (SmartDeviceUtils.isHarmonyDevice(mDeviceType)
                && mDeviceInputBar.getDeviceChatHelper().getWeldeFenConfig() != null) {
            mDeviceInputBar.switchVoiceToSingleMenu();
        } else {
            LogUtils.warn(TAG, "invalid device type: " + mDeviceType);
        }
    }

    private void setNickName() {
        // With a nickname, the subtitle view shows it, shortened to fit getMaxWidth; without one
        // the subtitle is hidden.
        if (!TextUtils.isEmpty(mUserNickName)) {
            MessageChatHelper.setSingleChatContactNameEllipsize(mUserNickName, getMaxWidth(),
                    mRecipientPhoneNumber);
            mRecipientPhoneNumber.setVisibility(View.VISIBLE);
        } else {
            mRecipientPhoneNumber.setVisibility(View.GONE);
        }
    }

    private void showInputBar() {
        LogUtils.info(TAG, "showInputBar");
        // A hidden SMART_TV bar is made visible. For a Harmony device the bar is visible only when
        // the device is bound and has a chat menu, and hidden otherwise.
        if (!mDeviceInputBar.isShown() && mDeviceType == DeviceTypeEnum.SMART_TV.value()) {
            mDeviceInputBar.setVisibility(View.VISIBLE);
            mInputBarWidget.setVisibility(View.VISIBLE);
            getPersonificationHelper().refreshInputTextHint(mContactName, mChatType);
        } else if (SmartDeviceUtils.isHarmonyDevice(mDeviceType)) {
            mInputBarWidget.setVisibility(mSmartDevice != null
                    && mSmartDevice.isMyDevice() && mSmartDevice.getChatMenu() != null
                    ? View.VISIBLE : View.GONE);
        } else {
            LogUtils.info(TAG, "not show input bar");
        }
        // The input hint is refreshed on every path, so the TV branch refreshes it twice with the
        // same arguments.
        getPersonificationHelper().refreshInputTextHint(mContactName, mChatType);
    }

    private void showMigrateBar(boolean showProgressBar) {
        if (mCallMigrateBar.getVisibility() != View.VISIBLE) {
            mCallMigrateBar.setVisibility(View.VISIBLE);
        }
        // true shows the spinner, hides the icon and disables taps while migrating; false reverses
        // all three so the bar can be tapped again.
        mMigrateIcon.setVisibility(showProgressBar ? View.GONE : View.VISIBLE);
        mMigrateProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        View contentLayout = mCallMigrateBar.findViewById(R.id.content_layout);
        if (showProgressBar) {
            contentLayout.setEnabled(false);
        } else {
            contentLayout.setEnabled(true);
        }
        if (mIsMigrateBarFirstVisible) {
            mIsMigrateBarFirstVisible = false;
            HaHelper.onEvent("5045");
        }
    }

    private void showSingleChatBar() {
        LogUtils.info(TAG, "showSingleChatBar");
        // The single-chat bar hides the status icon, and for own devices also the subtitle.
        mDeviceStatusView.setVisibility(View.GONE);
        if (mIsMySelfDevice) {
            mRecipientPhoneNumber.setVisibility(View.GONE);
        }
        mDeviceInputBar.getDeviceChatHelper().updateForConfigChange(mScreenWidthDp);
        // Leaving menu mode also clears the saved thread input state, so the next visit does not
        // reopen the menu.
        if (mDeviceInputBar.getContract().isInMenuMode()) {
            mDeviceInputBar.setTextInputModel(false);
            MessageChatHelper.saveThreadInputState(getContext(), mThreadId, "");
        }
        mDeviceInputBar.showSingleChatBar();
    }

    private void showViewWithCache(SmartDevice smartDevice) {
        LogUtils.info(TAG, "show with caas cache, mIsNewConversation:" + mIsNewConversation);
        // Takes the state from the cached device instead of waiting for the state callback, so the
        // subtitle is right on first draw.
        mState = smartDevice.getDeviceStatus();
        updateDeviceStatusView();
        if (!mIsNewConversation) {
            showInputBar();
        }
    }

    private void showViewWithNoCache() {
        LogUtils.info(TAG, "show with no WeldeFen cache");
        mDeviceDeleted = true;
        updateDeviceStatusView();
    }

    private void updateChatMenu() {
        LogUtils.info(TAG, "updateChatMenu");
        // Skips when the fragment is detached, because showInputBar touches views and the helper.
        if (getActivity() == null) {
            LogUtils.warn(TAG, "activity is null, not update chat menu");
            return;
        }
        showInputBar();
    }

    /**
     * The voice button shows when the profile supports audio and may be called; the video button
     * likewise for video. Both are then hidden when there is no profile, the device is deleted or
     * multi-select is on. For example audio yes, video no, not deleted gives voice visible and
     * video hidden.
     */
    private void updateDeviceIcon() {
        // Returns without change when there is no cached device, so the buttons keep their current
        // visibility.
        if (mSmartDevice == null) {
            LogUtils.warn(TAG, "activity is null, not update device icon");
            return;
        }
        ProfileEntry profile = mSmartDevice.getDeviceProfile();
        if (profile != null) {
            if (profile.getSupportAudio() && !profile.getNotSupportBeCalled()) {
                mToolbarVoiceBt.setVisibility(View.VISIBLE);
            } else {
                mToolbarVoiceBt.setVisibility(View.GONE);
            }
            if (profile.getSupportVideo() && !profile.getNotSupportBeCalled()) {
                mToolbarVideoBt.setVisibility(View.VISIBLE);
            } else {
                mToolbarVideoBt.setVisibility(View.GONE);
            }
        } else {
            // 可能设备已经解绑，联系人中也被删除
            LogUtils.info(TAG, "can not get device profile, device is already delete from contact");
        }
        if (profile == null || mDeviceDeleted
                || (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode())) {
            mToolbarVoiceBt.setVisibility(View.GONE);
            mToolbarVideoBt.setVisibility(View.GONE);
        }
    }

    private void updateDeviceStatusView() {
        if (getActivity() == null || mDeviceStatusView == null) {
            LogUtils.warn(TAG, "view is null, not update status");
            return;
        }
        LogUtils.info(TAG, "updateDeviceStatusView state:" + mState + ", delete:" + mDeviceDeleted
                + ", status:" + mStatus + ", mStatusDisplayText:" + mStatusDisplayText
                + ", mIsSupportChatMenu: " + mIsSupportChatMenu);
        // The text is read before posting, so the UI task uses the value current at call time even
        // if the listener changes it meanwhile.
        String statusDisplayText = mStatusDisplayText == null ? "" : mStatusDisplayText;
        getActivity().runOnUiThread(() -> {
            // The first guard hides the status icon and subtitle for a deleted device, a DELETE
            // state, a chat without the menu, or multi-select mode, and also hides a Harmony
            // device's input bar in the first three cases.
            if (mDeviceDeleted || mState == WeldeFenDeviceState.DELETE.value() || !mIsSupportChatMenu
                    || (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode())) {
                if (SmartDeviceUtils.isHarmonyDevice(mDeviceType)
                        && (mDeviceDeleted || mState == WeldeFenDeviceState.DELETE.value()
                        || !mIsSupportChatMenu)) {
                    mDeviceInputBar.setVisibility(View.GONE);
                }
                mDeviceStatusView.setVisibility(View.GONE);
                mRecipientPhoneNumber.setVisibility(View.GONE);
                return;
            }
            // For example mStatus 3 with text "" shows the standby icon and an empty subtitle,
            // while mStatus -1 with text "" shows the offline icon and the first offline array
            // string.
            if (mStatus == 1) {
                mDeviceStatusView.setImageResource(R.drawable.weldefen_device_status_online);
                mRecipientPhoneNumber.setText(statusDisplayText);
                // Tells the input helper and the personification helper which state to act on;
                // both standby and online count as online for the personification helper.
                mDeviceInputBar.getDeviceChatHelper().setOnline(1);
                mPersonificationHelper.setTVOnline(true);
            } else if (mStatus == 3) {
                mDeviceStatusView.setImageResource(R.drawable.weldefen_device_status_standby);
                mRecipientPhoneNumber.setText(statusDisplayText);
                mDeviceInputBar.getDeviceChatHelper().setOnline(3);
                mPersonificationHelper.setTVOnline(true);
            } else {
                mDeviceStatusView.setImageResource(R.drawable.weldefen_device_status_offline);
                mRecipientPhoneNumber.setText(TextUtils.isEmpty(statusDisplayText)
                        ? getDisplayText() : statusDisplayText);
                mDeviceInputBar.getDeviceChatHelper().setOnline(0);
                mPersonificationHelper.setTVOnline(false);
            }
            // Reached only in the visible case, so the icon and subtitle are shown after their
            // content is set.
            mDeviceStatusView.setVisibility(View.VISIBLE);
            mRecipientPhoneNumber.setVisibility(View.VISIBLE);
            if (SmartDeviceUtils.isHarmonyDevice(mDeviceType) && mSmartDevice.getChatMenu() != null) {
                mDeviceInputBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void adjustCurveScreen(Activity activity, View contentView) {
        // A null activity is only logged. Otherwise the safe insets, once known, reach this chat's
        // input helper through OnSafeInsetsCallback.
        if (activity == null) {
            LogUtils.error(TAG, "adjustCurveScreen params error.");
            return;
        }
        MessageUtils.adjustCurveScreen(activity, contentView, new OnSafeInsetsCallback(this));
    }

    public void changeToMessageBoard(String className) {
        // Explicit component in the fixed package with FLAG_ACTIVITY_NEW_TASK, because mContext
        // may not be an activity. The extras carry this chat's number, comId, name and thread with
        // fixed device type and chat type values.
        Intent intent = new Intent();
        intent.setClassName(MESSAGE_BOARD_PACKAGE_NAME, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PHONE_NUMBERS, mPeerPhoneNumber);
        intent.putExtra(DEVICE_COMID, mComId);
        intent.putExtra(DEVICE_TYPE, 7);
        intent.putExtra(CHAT_TYPE, 1);
        intent.putExtra(EXTRA_DISPLAY_NAME, mContactName);
        intent.putExtra(THREAD_ID, mThreadId);
        ActivityHelper.startActivity(mContext, intent);
    }

    @Override
    public void clearDraftSendMessage() {
        // Removes the draft saved by saveDraftSendMessage for the current thread id.
        String key = DRAFT_MESSAGE_TYPE_COMMAND + ":" + mThreadId;
        SharedPreferencesHelper.remove(mContext, key);
    }

    @Override
    public InputBarWidgetHelper createInputBarWidget() {
        // The same widget is kept in mDeviceInputBar, and most later calls use it without a null
        // check.
        mDeviceInputBar = new DeviceInputBarWidget(getContext());
        return mDeviceInputBar;
    }

    @Override
    public void determineQuickJoinWindow() {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        // After normal dispatch, any touch hides the helper's bubble view.
        if (mDeviceInputBar.getDeviceChatHelper() != null) {
            mDeviceInputBar.getDeviceChatHelper().hideBubbleView();
        }
    }

    @Override
    public String getDraftMessageFromSP() {
        // Returns null when no draft is stored for this thread.
        String key =  DRAFT_MESSAGE_TYPE_COMMAND + ":" + mThreadId;
        return SharedPreferencesHelper.getString(getContext(), key, null);
    }

    public String getWeldeFenId() {
        return deviceWeldeFenId;
    }

    @Override
    public long getOrCreateThreadId() {
        // Looks up or creates the thread in the device message store using comId, number, account
        // id, thread type and device type.
        return DeviceMessageDbManager.getOrCreateThreadId(super.mComId,
                super.mPeerPhoneNumber, super.mPeerAccountId, super.mThreadType, super.mDeviceType);
    }

    @Override
    public void initChat() {
        super.initChat();
        // After the base init, own devices get their call buttons matched to the device profile.
        if (mIsMySelfDevice) {
            updateDeviceIcon();
        }
    }

    @Override
    public void initDraftMessageInterface() {
        LogUtils.info(TAG, "initDraftMessageInterface");
    }

    @Override
    public void initInputBarWidget(View rootView, Bundle savedInstanceState) {
        LogUtils.info(TAG, "initInputBarWidget");
        // Base set-up runs first so the draft and initView work on a bar that is already attached.
        super.initInputBarWidget(rootView, savedInstanceState);
        initDraftMessage();
        mDeviceInputBar.initView();
    }

    @Override
    public void initInputBarWidgetContent() {
        // Unread messages force MENU_STATE before the base reads the state, so the chat opens on
        // the menu.
        if (mUnReadMsgCount > 0) {
            mThreadInputState = "MENU_STATE";
        }
        super.initInputBarWidgetContent();
    }

    @Override
    public boolean isNeedInitInputBarWidgetDelay() {
        boolean isNeedInitDelay = false;
        LogUtils.info(TAG, "isNeedInitInputBarWidgetDelay");
        // Always false, so the input bar is set up right away.
        return isNeedInitDelay;
    }

    public boolean isSupportMultiMedia() {
        return mIsSupportMultiMedia;
    }

    public boolean isSupportPersonification() {
        return mIsSupportPersonification;
    }

    @Override
    public void onClickSendMessageImpl(String inputMessage) {
        // An empty comId or empty text returns without sending; the log mentions only the comId.
        if (TextUtils.isEmpty(super.mComId) || TextUtils.isEmpty(inputMessage)) {
            LogUtils.warn(TAG, "onClickSendMessageImpl mComId is empty.");
            return;
        }
        if (isInStealthMode()) {
            mAddressedMembersMap.clear();
        }
        // In chat type 2 the help phrase, English ignoring case or Chinese exactly, is wrapped as
        // a requestVideoHelp command text before sendCommandMessage parses it; any other text goes
        // out as typed.
        if (mChatType == 2) {
            PersonificationUtil.setPersonificationUsedState();
            String commandHelp = mContext.getResources().getString(R.string.im_device_chat_help_command_en);
            String commandHelpZh = mContext.getResources().getString(R.string.im_device_chat_help_command_zh);
            if (inputMessage.equalsIgnoreCase(commandHelp) || TextUtils.equals(inputMessage, commandHelpZh)) {
                inputMessage = PersonificationUtil.constructCommandTextString(
                        inputMessage, COMMAND_REQUEST_VIDEO_HELP);
                sendCommandMessage(inputMessage);
            } else {
                sendCommandMessage(inputMessage);
            }
            PersonificationUtil.setPersonificationUsedState();
        } else {
            sendNormalMessage(inputMessage);
        }
        // After sending, the reply target, addressed members and stored draft are all cleared.
        if (mDeviceInputBar.isReplyMessageItemValid()) {
            mDeviceInputBar.clearReplyMessageItem();
        }
        mAddressedMembersMap.clear();
        clearDraftSendMessage();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LogUtils.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Stores the new width for later layout calls, then lays out the toolbar and helper again
        // and refreshes the unread count.
        mScreenWidthDp = newConfig.screenWidthDp;
        mDeviceInputBar.refreshToolbarAutomatically();
        if (mDeviceInputBar.getDeviceChatHelper() != null) {
            mDeviceInputBar.getDeviceChatHelper().updateForConfigChange(mScreenWidthDp);
            mDeviceInputBar.getDeviceChatHelper().updateUnReadMsgCount(mThreadId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds before initDeviceValues so the personify manager sees this fragment from the
        // start.
        PersonifyMessageManager.getInstance().bindFragment(this);
        initDeviceValues();
        enterPersonifyChatStub();
        // The migrate helper exists only for a bound SMART_TV with platform personification
        // support; every other chat keeps it null.
        if (mSmartDevice != null && mSmartDevice.isMyDevice()
                && mSmartDevice.getDeviceType() == DeviceTypeEnum.SMART_TV.value()
                && PersonificationUtil.isSupportPersonification()) {
            mCallMigrateHelper = new CallMigrateHelper(this);
            mCallMigrateHelper.onCreate();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Built after the base inflates the view, since it looks the bar up in that view.
        initMigrateBar(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Draft and input state are saved before the base tears down, except in magic window mode.
        if (!UiUtils.isInMagicWindow(mContext)) {
            MessageChatHelper.saveDraftMessage(this, mInputBarWidget, mThreadInputState);
            MessageChatHelper.saveThreadInputState(mContext, mThreadId, mThreadInputState);
        }
        super.onDestroy();
        // Drops the state callback again, in case onStop did not run.
        if (mSmartDevice != null) {
            DeviceInfoManager.getInstance().unregisterStateCallback(mSmartDevice.getDeviceId());
        }
        if (mCallMigrateHelper != null) {
            mCallMigrateHelper.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the base destroys the view.
        PersonifyMessageManager.getInstance().unbindFragment(this);
        super.onDestroyView();
    }

    @Override
    public void onMigrateBarReset() {
        if (mCallMigrateBar != null) {
            // View.post runs the reset on the UI thread that owns the bar, re-enabling taps and
            // showing the icon.
            mCallMigrateBar.post(() -> showMigrateBar(false));
        }
    }

    @Override
    public void onMigrateFailed() {
        if (mCallMigrateBar != null) {
            // On failure a toast is shown and the bar hidden, both on the bar's UI thread.
            mCallMigrateBar.post(() -> {
                HiToast.makeHiText(mContext, R.string.call_migrate_transfer_fail, Toast.LENGTH_SHORT).show();
                hideMigrateBar();
            });
        }
    }

    @Override
    public void onMigrateFinished() {
        if (mCallMigrateBar != null) {
            // On success the bar is only hidden.
            mCallMigrateBar.post(() -> hideMigrateBar());
        }
    }

    @Override
    public void onMigrateStatusChanged(boolean active, CallStateInfo callStateInfo) {
        LogUtils.info(TAG, "onMigrateStatusChanged");
        refreshMigrateBar(active, callStateInfo);
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        super.onPause();
        // Voice recognition is shut down on pause; onResume creates it again.
        HiVoiceManager.getInstance().terminate(mContext);
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        // Device chats never show the new-message tips or the video-message tips.
        if (mNewMessagesTipsView != null) {
            mNewMessagesTipsView.setVisibility(View.GONE);
        }
        mMessageChatCaptureHandler.updateVideoMsgTipsShowForDeviceChat(false);
        // Command bubbles get their own background only in chat-menu SMART_TV chats.
        if (mAnimateTextView != null && mIsSupportChatMenu
                && mDeviceType == DeviceTypeEnum.SMART_TV.value()) {
            mAnimateTextView.setBackgroundResource(R.drawable.ic_im_chat_item_command_sent_bg);
        }

        if (!HiVoiceManager.getInstance().isInited()) {
            HiVoiceManager.getInstance().create(mContext);
        }
        // Rebuilds the personification helper when its fragment reference is missing, null or not
        // a DeviceChatFragment, so commands are sent through this fragment.
        if (!mPersonificationHelper.getMessageChatFragment().isPresent() || mPersonificationHelper
                .getMessageChatFragment().get() == null || !(mPersonificationHelper
                .getMessageChatFragment().get() instanceof DeviceChatFragment)) {
            LogUtils.info(TAG, "message chat fragment is destroy");
            initPersonificationHelper();
            resetPersonificationHelperInputBarWidget();
        }
        if (mDeviceInputBar != null && mDeviceInputBar.getDeviceChatHelper() != null) {
            mDeviceInputBar.getDeviceChatHelper().updateUnReadMsgCount(mThreadId);
        }
        // Fetches the device id at most until one is held; see getDeviceWeldeFenId.
        getDeviceWeldeFenId();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Clears the unread count before the base saves state; initInputBarWidgetContent forces
        // MENU_STATE only when this count is above 0.
        mUnReadMsgCount = 0;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart mIsMySelfDevice:" + mIsMySelfDevice);
        if (mSmartDevice != null) {
            if (mIsSupportChatMenu) {
                // Seeds status and text from the cache before attaching the listener, so the first
                // draw has values without waiting for the timer.
                mStatus = DeviceInfoCache.getInstance().getDeviceCurrentStatus(mComId);
                mStatusDisplayText = DeviceInfoCache.getInstance().getDeviceCurrentDisplayTest(mComId);
                getDeviceStatusManager().setDeviceOnlineStatusListener(mDeviceOnlineStatusListener);
                getDeviceStatusManager().startQueryStatusTimer(mSmartDevice.getDeviceComId());
            }
            // The state callback is registered for any known device, whether or not it has the
            // chat menu.
            DeviceInfoManager.getInstance().registerStateCallback(mSmartDevice.getDeviceId(), mDeviceStateCallback);
        }
        // Device views are built only for own devices; other peers are only logged.
        if (mIsMySelfDevice) {
            initSmartDeviceView();
            updateDeviceIcon();
        } else {
            LogUtils.info(TAG, "unknown device");
        }
        // The bar layout is chosen before showInputBar so visibility is applied to the chosen
        // mode.
        setInputBarWidget();
        showInputBar();
        if (mCallMigrateHelper != null) {
            mCallMigrateHelper.onStart();
        }
    }

    @Override
    public void onStop() {
        // Clears the command hint before the base stops.
        mDeviceInputBar.clearCommandHintIfNeeded();
        super.onStop();
        if (mSmartDevice != null) {
            // Mirrors onStart: drops the listener, stops the timer and unregisters the callback.
            if (mIsSupportChatMenu) {
                getDeviceStatusManager().setDeviceOnlineStatusListener(null);
                // Activity进入后台停止刷新设备在线状态
                getDeviceStatusManager().stopQueryStatusTimer();
            }
            DeviceInfoManager.getInstance().unregisterStateCallback(mSmartDevice.getDeviceId());
        }
        if (mCallMigrateHelper != null) {
            mCallMigrateHelper.onStop();
        }
    }

    @Override
    public void refreshChatTitle() {
        LogUtils.info(TAG, "refreshChatTitle strange:" + mIsStrange + ", self:"
                + mIsMySelfDevice + ", support chat menu:" + mIsSupportChatMenu
                + ", delete:" + mDeviceDeleted + ", isStartForEvidence:" + isStartForEvidence);
        // For example a stranger's MOBILE_TV or WATCH gets a default device name built from the
        // formatted number, while other stranger devices use the other-TV string with that number.
        if (handleEvidence()) {
            return;
        }
        // The number is formatted, and forced left-to-right in RTL locales so its digits keep
        // their order.
        String peerNumber = PhoneNumberUtil.getFormatNumber(mPeerPhoneNumber);
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            peerNumber = CaasUtil.forceLeftToRight(peerNumber);
        }
        String deviceDefaultName = "";
        if (mIsStrange) {
            if (mDeviceType == DeviceTypeEnum.MOBILE_TV.value()
                    || mDeviceType == DeviceTypeEnum.WATCH.value()) {
                deviceDefaultName = AccountNameUtils.getDeviceDefaultName(peerNumber, mDeviceType);
            } else {
                deviceDefaultName = mContext.getString(R.string.device_chat_other_tv, peerNumber);
            }
            mRecipientName.setText(deviceDefaultName);
            getPersonificationHelper().refreshInputTextHint(deviceDefaultName, mChatType);
            // For strangers the subtitle shows the account nickname only when one loads; otherwise
            // it is left as is.
            String accountName = AvatarLoader.getInstance(mContext).loadAccountNameSync(mPeerAccountId);
            if (!TextUtils.isEmpty(accountName)) {
                mRecipientPhoneNumber.setText(
                        mContext.getString(R.string.msg_search_item_user_nick_name, accountName));
                mRecipientPhoneNumber.setVisibility(View.VISIBLE);
            }
        } else {
            // Known devices use the contact name, wrapped into a default device name for
            // MOBILE_TV; an empty name falls back to the formatted number.
            if (mDeviceType == DeviceTypeEnum.MOBILE_TV.value()) {
                deviceDefaultName = AccountNameUtils.getDeviceDefaultName(mContactName, mDeviceType);
            } else {
                deviceDefaultName = mContactName;
            }
            if (!TextUtils.isEmpty(deviceDefaultName)) {
                MessageChatHelper.setSingleChatContactNameEllipsize(
                        deviceDefaultName, getMaxWidth(), mRecipientName);
                getPersonificationHelper().refreshInputTextHint(deviceDefaultName, mChatType);
            } else {
                mRecipientName.setText(peerNumber);
                getPersonificationHelper().refreshInputTextHint(peerNumber, mChatType);
            }

            // Other users' devices show their nickname; own chat-menu devices that are not deleted
            // show the status icon and subtitle; other own devices hide the subtitle.
            if (!mIsMySelfDevice) {
                setNickName();
            } else if (mIsSupportChatMenu && !mDeviceDeleted) {
                mDeviceStatusView.setVisibility(View.VISIBLE);
                mRecipientPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                mRecipientPhoneNumber.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshChatType(int type) {
        LogUtils.info(TAG, "refreshChatType, type = " + type);
        super.refreshChatType(type);
        // The hint uses the title text when the title view exists, and the contact name otherwise.
        String inputHintReceiverName = mRecipientName == null
                ? mContactName : mRecipientName.getText().toString();
        getPersonificationHelper().refreshInputTextHint(inputHintReceiverName, type);
    }

    @Override
    public void runOnResume() {
        super.runOnResume();
        // Resets the audio play icon each time the chat resumes.
        refreshAudioPlayIcon(false);
    }

    @Override
    public void saveDraftSendMessage(String inputMessage) {
        // Runs off the UI thread. With no messages yet, a thread id is fetched or created so the
        // draft is stored under a real id; if it is still 0, the base observer result handling
        // runs before the key is built.
        ThreadExecutor.getInstance().execute(() -> {
            if (mMessageCount == 0) {
                mThreadId = getOrCreateThreadId();
            }
            if (mThreadId == 0) {
                handleThreadContentObserverResult();
            }
            String key = DRAFT_MESSAGE_TYPE_COMMAND + ":" + mThreadId;
            SharedPreferencesHelper.put(mContext, key, inputMessage);
        });
    }
    @Override
    public void saveInputBarWidgetState() {
        // Reads the state from the bar first, then saves both draft and state under the current
        // thread id.
        mThreadInputState = mInputBarWidget.getThreadInputState();
        MessageChatHelper.saveDraftMessage(this, mInputBarWidget, mThreadInputState);
        MessageChatHelper.saveThreadInputState(mContext, mThreadId, mThreadInputState);
    }

    @Override
    public void setToolbarBtClickListener() {
        // Voice and video buttons hide the keyboard, call the device and report events; the more
        // button opens settings. Repeated clicks are ignored.
        mToolbarVoiceBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                KeyboardHelper.hideKeyboard(getActivity());
                callDevice(false);
                HaHelper.onEvent("5001");
            }
        });
        mToolbarMoreBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                showSetting();
                HaHelper.onEvent("5003");
            }
        });
        mToolbarVideoBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                KeyboardHelper.hideKeyboard(getActivity());
                callDevice(true);
                HaHelper.onEvent("5002");
            }
        });
    }

    @Override
    public void showMessageChatView(boolean isNeedSetAdapter) {
        super.showMessageChatView(isNeedSetAdapter);
        // After showing the chat view it always switches to the single-chat bar and scrolls to the
        // newest message.
        showSingleChatBar();
        scrollToRecyclerViewBottom(mMessageCount);
    }

    @Override
    public void updateContactName() {
        // Own devices take their name from the cached device nickname. Other peers take the device
        // and user nicknames only when the member's normalized number equals the peer number;
        // otherwise the names stay unchanged.
        if (mIsMySelfDevice) {
            SmartDevice smartDevice = DeviceInfoCache.getInstance().getDeviceByComId(mComId).orElse(null);
            if (smartDevice != null) {
                mContactName = smartDevice.getDeviceNickName();
            } else {
                LogUtils.info(TAG, "can not find smart device to set contact name");
            }
        } else {
            Member member = ChatUtils.getDevice(mComId, false).orElse(null);
            if (member != null && member.getNormNumber().equals(mPeerPhoneNumber)) {
                mContactName = member.getDeviceNickName();
                mUserNickName = member.getNickName();
            }
        }
    }

    @Override
    public void updateNotifyActionReplyFlagToFalse() {
        // A chat first opened from a notification reply leaves text input mode before the base
        // clears the flag.
        if (mIsFirstFromNotifyActionReply && mDeviceInputBar != null) {
            mDeviceInputBar.setTextInputModel(false);
        }
        super.updateNotifyActionReplyFlagToFalse();
    }

    public void updateSendCommandAnimateTextView() {
        mAnimateTextView.setBackgroundResource(R.drawable.ic_im_chat_item_command_sent_bg);
    }

    public void updateThreadTag(long threadId, long threadTag) {
        String currentUserId = MessageDbManager.getInstance().getCurrentUser().getId();
        // Returns with no user or thread id 0, and also when the tag already matches both
        // capability flags, so the database is written only on change.
        if (TextUtils.isEmpty(currentUserId) || threadId == 0L) {
            return;
        }
        if (mIsSupportMultiMedia == ThreadUtils.isSupportMultiMediaMsg(threadTag)
                && mIsSupportPersonification == ThreadUtils.isSupportPersonificationMsg(threadTag)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            long tag = threadTag;
            // A tag of 0 is replaced by the group tag read from the database before the bits are
            // set. For example tag 0 with a stored group tag keeps that tag's other bits and
            // updates only the two capability bits.
            if (threadTag == 0L) {
                Optional<ThreadItem> thread = MessageDbManager.getInstance().queryThreadById(threadId);
                if (thread.isPresent()) {
                    tag = thread.get().getGroupTag();
                }
            }
            mThreadTag = ThreadUtils.setSupportMultiMediaMsg(tag, mIsSupportMultiMedia);
            mThreadTag = ThreadUtils.setSupportPersonificationMsg(mThreadTag, mIsSupportPersonification);
            MessageDbManager.getInstance().updateThreadTag(threadId, mThreadTag, false, currentUserId);
        });
    }

    private void refreshMigrateBar(final boolean active, final CallStateInfo callStateInfo) {
        if (mCallMigrateBar == null) {
            return;
        }
        mCallMigrateBar.post(() -> {
            // Skips when the fragment is no longer attached by the time the post runs, since
            // getString needs it.
            if (!isAdded()) {
                return;
            }
            if (active) {
                // An active call shows the bar ready to tap, with the fixed migrate text and the
                // video icon; an inactive call hides the bar.
                showMigrateBar(false);
                TextView tvCallContent = mCallMigrateBar.findViewById(R.id.tv_call_content);
                ImageView iconCallType = mCallMigrateBar.findViewById(R.id.icon_call_type);
                tvCallContent.setText(getString(R.string.call_migrate_content));
                iconCallType.setImageResource(R.drawable.ic_call_type_video);
            } else {
                hideMigrateBar();
            }
        });
    }

    /**
     * Stores the polled status and text, then redraws; the redraw is posted to the UI thread.
     */
    private DeviceStatusManager.DeviceOnlineStatusListener mDeviceOnlineStatusListener =
            (status, statusDisplayText) -> {
                mStatus = status;
                mStatusDisplayText = statusDisplayText;
                updateDeviceStatusView();
            };

    /**
     * Posts each state change to the UI thread; a change that arrives with no activity is dropped.
     */
    private DeviceInfoManager.DeviceStateCallback mDeviceStateCallback =
            state -> {
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> handleDeviceStateUpdate(state));
                }
            };

    /**
     * Passes safe insets to the input helper only while the fragment has a view and its thread
     * type is 50.
     */
    public class OnSafeInsetsCallback implements RingUtil.OnSafeInsetsCallback {
        private MessageChatFragment mFragment;

        public OnSafeInsetsCallback(MessageChatFragment mMessageChatFragment) {
            mFragment = mMessageChatFragment;
        }

        @Override
        public void onSafeInsetsInitialized(Rect rect) {
            if (mFragment == null) {
                return;
            }
            if (mFragment.getView() == null) {
                return;
            }
            if (mFragment.getThreadType() == 50) {
                DeviceChatHelper deviceChatHelper =
                        DeviceChatFragment.getDeviceInputBar(DeviceChatFragment.this).getDeviceChatHelper();
                if (deviceChatHelper != null) {
                    deviceChatHelper.onSafeInsetsInitialized(rect);
                }
            }
        }
    }
}

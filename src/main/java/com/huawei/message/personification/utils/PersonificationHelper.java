/*
 * Sends command messages from a chat screen to a paired smart device, inserts the device's
 * response cards and hints, and handles actions passed in through URIs. A command can go out at
 * once, or wait until local device discovery through EmcomManagerApi reports the chat's device.
 * Waiting is capped by an 800 ms timeout on a main-looper handler. The pending command in
 * mCommandMsg is shared by the deferred send, the discovery callback and the timeout. All three
 * clear it, so it is sent at most once. Fragment and context are held weakly and checked on each
 * use. setInputBarWidget must be called before the input bar is used, deInit releases the
 * references, and onDestroy drops any pending timeout.
 */
package com.huawei.message.personification.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceMenuManager;
import com.huawei.himsg.device.JsonDeviceConfig;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.CallMigrateOptCommandMsg;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.device.utils.DeviceMsgTextUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.emcom.EmcomManagerApi;
import com.huawei.message.R;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.chat.ui.inputbar.DeviceInputBarWidget;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.personification.PersonifyMessageManager;
import com.huawei.message.personification.bean.ComInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PersonificationHelper
 *
 */
public class PersonificationHelper {
    private static final String TAG = "PersonificationHelper";
    /**
     * One module name is used to start device discovery, to register the discovery callback and to
     * unregister it in deInit.
     */
    private static final String REGISTER_HICOM_MODULE_NAME = "devicePersonification";
    /**
     * JSON key read from each found device's deviceId string in handleFoundDevices.
     */
    private static final String HICOM_DEVICE_UDID_KEY = "UDID";
    // 设置超时时间800毫秒，找不到设备提示端不在near by
    private static final int HICOM_FIND_DEVICE_TIMEOUT_MILLISECONDS = 800;
    /**
     * Posted with a delay by the deferred sendCommandMessage and removed by handleFoundDevices
     * when the device is matched; if it fires, the device counts as not nearby.
     */
    private static final int MSG_HICOM_NOT_FIND_DEVICE = 1;
    /**
     * Compared as a substring of the top activity name in sendPlayHint.
     */
    private static final String MESSAGE_FORWARD_ACTIVITY = "com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity";
    /**
     * Weak, so the helper never keeps the screen alive; every read goes through a null or Optional
     * check.
     */
    private WeakReference<MessageChatFragment> mFragmentRef;
    private WeakReference<Context> mContextRef;
    private Context mAppContext;
    private Resources mResources;
    private int mDeviceType;
    private String mPeerAccountId;
    private String mPeerPhoneNumber;
    private boolean mIsGroup;
    private InputBarWidget mInputBarWidget;
    private boolean mIsTVOnline;
    private String mVideoName;
    /**
     * Updated only by a successful insertResponse that returned non-empty data; cleared by
     * clearLastCardFullData.
     */
    private String mLastCardFullData;
    /**
     * Default true; sendCommandMessage(command, scene) sets it false only for the length of its
     * onClickSendMessage call.
     */
    private boolean mIsCleanEditText = true;
    /**
     * Key for the device cache, the device menu and the screenshot-command flag.
     */
    private String mComId;
    private String mEditHintName;
    /**
     * Command waiting for device discovery; it is non-null only between a deferred send and the
     * first device match or timeout.
     */
    private OptCommandMsg mCommandMsg;
    private boolean mIsMergeForward;
    /**
     * Chat type saved with the pending command so the later send uses the caller's value.
     */
    private int mChatType = 0;
    /**
     * Template class name and version written into every NewPipelineMsgContent this class builds.
     */
    private static final String OPTION_COMMAND_TEMPLATE = "com.huawei.caas.messages.aidl.im.model.OptionCommandContent";
    private static final String OPTION_COMMAND_SDK_VERSION = "1.0.0";

    /**
     * Runs on the main looper, so the timeout and the posted UI work share the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HICOM_NOT_FIND_DEVICE) {
                LogUtils.info(TAG, "device not in near by hicom");
                PersonifyMessageManager.getInstance()
                        .setScreenshotCommandAvailable(true, mComId);
                mCommandMsg = null;
                // The toast is skipped if the context was collected or released.
                Optional.ofNullable(mContextRef.get())
                        .ifPresent(context -> deviceNotNearToast(context));
            }
        }
    };

    /**
     * Construct
     *
     * @param fragment fragment
     */
    public PersonificationHelper(@NonNull MessageChatFragment fragment) {
        // When personification is unsupported, the fragment and context references stay null and
        // discovery is not started.
        if (!PersonificationUtil.isSupportPersonification()) {
            return;
        }
        mFragmentRef = new WeakReference<>(fragment);
        Context context = fragment.getContext();
        if (context != null) {
            mContextRef = new WeakReference<>(context);
            mAppContext = context.getApplicationContext();
            mResources = context.getResources();
        }
        // Peer identity is copied once here; later changes in the fragment are not seen by this
        // helper.
        Optional.ofNullable(mFragmentRef.get()).ifPresent(msgFragment -> {
            mPeerAccountId = msgFragment.getPeerAccountId();
            mPeerPhoneNumber = msgFragment.getPeerPhoneNumber();
            mDeviceType = msgFragment.getDeviceType();
            mComId = msgFragment.getComId();
            mIsGroup = msgFragment.isGroup();
        });
        // Discovery starts at construction, before any command is sent.
        EmcomManagerApi.create().onehopStartDeviceFind(REGISTER_HICOM_MODULE_NAME, true);
    }

    /**
     * Construct
     *
     * @param activity MessageMergeForwardPreviewActivity
     */
    public PersonificationHelper(MessageMergeForwardPreviewActivity activity) {
        // The merge-forward constructor stores no fragment, so sendPlayHint and
        // sendCommandMessage(command, scene) return early on the null fragment reference.
        if (activity == null) {
            return;
        }
        mIsMergeForward = true;
        mContextRef = new WeakReference<>(activity);
        mAppContext = activity.getApplicationContext();
        if (null != activity.getResources()) {
            mResources = activity.getResources();
        }
    }

    /**
     * The toast is shown only while the chat fragment is still alive, and it is anchored to that
     * fragment's activity.
     */
    private void deviceNotNearToast(Context context) {
        if (mFragmentRef != null) {
            Optional.ofNullable(mFragmentRef.get()).ifPresent(messageChatFragment ->
                HiToast.makeHiTextKeyboard(messageChatFragment.getActivity(),
                    context.getString(R.string.device_not_in_near), 0).show());
        }
    }

    /**
     * insertResponse with card data.
     *
     * @param errorcode    errorcode 0 success, -1 failed, -2 help card
     * @param responseInfo responseInfo
     * @param fullData     card data
     */
    public void insertResponse(int errorcode, String responseInfo, String fullData) {
        // Builds a ComInfo for the current peer, lets PersonificationUtil insert the response and
        // keeps its card data only for errorcode 0 with a non-empty result.
        LogUtils.info(TAG, "insertResponse with card data.");
        String cardFullData = PersonificationUtil.insertResponse(getComInfo(), errorcode, responseInfo, fullData);
        if (errorcode == 0 && !TextUtils.isEmpty(cardFullData)) {
            mLastCardFullData = cardFullData;
        }
    }

    /**
     * insertResponse.
     *
     * @param errorCode errorCode
     */
    public void insertResponse(int errorCode) {
        // Records a play result for the TV and then shows the play hint; for example, errorCode 3
        // is recorded as "fail(3)".
        LogUtils.debug(TAG, "insert dis response, errorCode: " + errorCode);
        PersonificationStubUtil.videoPlayStub("remote", "TV",
                errorCode == 0 ? "success" : "fail(" + errorCode + ")");
        sendPlayHint(errorCode);
    }

    /**
     * sendCommandMessage.
     *
     * @param commandMsg       commandMsg
     * @param isNeedFindDevice isNeedFindDevice
     * @param chatType         chatType
     */
    public void sendCommandMessage(@NonNull OptCommandMsg commandMsg, boolean isNeedFindDevice, int chatType) {
        // Guards null even though the parameter is marked NonNull.
        if (commandMsg == null) {
            LogUtils.warn(TAG, "command params is empty.");
            return;
        }
        // Without discovery the command is serialized and sent at once, and the saved chat type
        // and pending command are left untouched.
        if (!isNeedFindDevice) {
            sendCommandMessage(GsonUtils.toJson(commandMsg), chatType);
            return;
        }
        LogUtils.info(TAG, "start send command message");
        // The callback is registered before discovery starts, so list changes reach
        // handleFoundDevices; the timeout runs alongside discovery.
        registerHiComDeviceChange(REGISTER_HICOM_MODULE_NAME);
        this.mChatType = chatType;
        mCommandMsg = commandMsg;
        mHandler.sendEmptyMessageDelayed(MSG_HICOM_NOT_FIND_DEVICE,
                HICOM_FIND_DEVICE_TIMEOUT_MILLISECONDS);
        EmcomManagerApi.create().onehopStartDeviceFind(REGISTER_HICOM_MODULE_NAME, true);
    }

    /**
     * sendCommandMessage.
     *
     * @param jsonMsg /json msg
     */
    public void sendCommandMessage(String jsonMsg) {
        // Uses chat type 2, the value sendPlayHint treats as command chat.
        sendCommandMessage(jsonMsg, 2);
    }

    /**
     * sendCommandMessage.
     *
     * @param jsonMsg  jsonMsg
     * @param chatType chatType
     */
    private void sendCommandMessage(String jsonMsg, int chatType) {
        // Does nothing if the fragment is gone. It builds message data from the fragment's
        // MessageItem with content type 33 and service type 5, the same values used for
        // call-migrate commands.
        Optional.ofNullable(mFragmentRef.get()).ifPresent(
            messageChatFragment -> {
                MessageItem messageItem = messageChatFragment.createMessageObj(jsonMsg);
                messageItem.setChatType(chatType);
                messageItem.setContentType(33);
                HwMessageData data = MessageItemUtil.convertToMessageData(messageItem, mIsGroup, false, false);
                data.setRecipientDevType(messageChatFragment.getDeviceType());
                data.setChatType(chatType);
                NewPipelineMsgContent msgContent =
                    new NewPipelineMsgContent(jsonMsg, 33,
                        OPTION_COMMAND_TEMPLATE, OPTION_COMMAND_SDK_VERSION);
                msgContent.setTextContent(jsonMsg);
                data.setNewPipelineMsgContent(msgContent);
                data.setMsgServiceType(5);
                // Analytics info is sent before the login check, so it is recorded even if the
                // send is skipped.
                MessageChatHelper.sendHaInfo(String.valueOf(messageItem.getContentType()), mInputBarWidget, false);
                LogUtils.info(TAG, "Sending message: threadId is:" + data.getThreadId()
                    + ", deviceType:" + mDeviceType
                    + ", recipientNumber:" + MoreStrings.toSafeString(data.getRecipientPhoneNumber())
                    + ", recipientId:" + MoreStrings.toSafeString(data.getRecipientAccountId())
                    + ", sendAddress:" + MoreStrings.toSafeString(data.getSender())
                    + ", sendPhoneNumber:" + MoreStrings.toSafeString(data.getSenderPhoneNumber())
                    + ", senderAccountId:" + MoreStrings.toSafeString(data.getSenderAccountId()));
                // Only device chat screens show the command send animation text.
                if (messageChatFragment instanceof DeviceChatFragment) {
                    ((DeviceChatFragment) messageChatFragment).updateSendCommandAnimateTextView();
                }
                // If login fails, the message is not sent and the send animation is not started,
                // but the edit text is still cleared and the send flag is still set.
                HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
                    if (!messageManager.tryLoginBeforeSendingMessage()) {
                        return;
                    }
                    messageChatFragment.initAnimationBeforeSend();
                    HwMsgManager.sendMessage(data);
                });
                // Posted to the main thread; this needs setInputBarWidget to have been called.
                if (mIsCleanEditText) {
                    mHandler.post(() -> mInputBarWidget.getContract().setEditTextContent("", true));
                }
                messageChatFragment.setMsgSendFlag(true);
            });
    }

    /**
     * sendCommandMessage.
     *
     * @param id    command id
     * @param name  command name
     * @param scene scene
     */
    public void sendCommandMessage(int id, String name, String scene) {
        // Formats the string resource with the name as its argument and keeps the name in
        // mVideoName.
        mVideoName = name;
        sendCommandMessage(mResources.getString(id, mVideoName), scene);
    }

    /**
     * sendCommandMessage.
     *
     * @param command command
     * @param scene   scene
     */
    public void sendCommandMessage(String command, String scene) {
        if (TextUtils.isEmpty(command)) {
            LogUtils.info(TAG, "sendCommand, but null command");
            return;
        }
        // The merge-forward constructor leaves this reference null.
        if (mFragmentRef == null) {
            LogUtils.error(TAG, "mFragmentRef is null");
            return;
        }
        Optional.ofNullable(mFragmentRef.get()).ifPresent(messageChatFragment -> {
            // Only device chat screens accept commands. Clearing is switched off during
            // onClickSendMessage, so any send in that call that checks mIsCleanEditText leaves the
            // input text alone; it is switched back on afterwards.
            if (messageChatFragment instanceof DeviceChatFragment) {
                updateCleanEditTextState(false);
                String contentString = PersonificationUtil.constructCommandTextString(command, scene);
                messageChatFragment.getInputBarContract().onClickSendMessage(contentString);
                updateCleanEditTextState(true);
            } else {
                LogUtils.error(TAG, "sendCommandMessage error, fragment: " + messageChatFragment);
            }
        });
    }

    /**
     * deviceComId is the chat's own com id when chatting with the device itself. Otherwise it is
     * the device chosen in the input bar, which needs setInputBarWidget. The peer com id is always
     * mComId.
     */
    private ComInfo getComInfo() {
        ComInfo comInfo = new ComInfo();
        String deviceComId = mComId;
        if (!isChattingWithDevice()) {
            deviceComId = mInputBarWidget.getDeviceChatHelper().getSelectedDeviceComId();
        }
        comInfo.setPeerAccountId(mPeerAccountId).setPeerComId(mComId).setPeerPhoneNumber(mPeerPhoneNumber)
            .setDeviceType(mDeviceType).setGroup(mIsGroup)
            .setChatWithDevice(isChattingWithDevice()).setDeviceComId(deviceComId);
        return comInfo;
    }

    /**
     * update datat send comand.
     *
     * @param errorCode errorCode
     */
    public void sendPlayHint(int errorCode) {
        // Picks the hint path from the fragment's chat type.
        if (mFragmentRef == null) {
            LogUtils.error(TAG, "sendPlayHint fragment is null");
            return;
        }
        Optional.ofNullable(mFragmentRef.get()).ifPresent(
            messageChatFragment -> {
                LogUtils.info(TAG, "sendPlayHint resultCode: " + errorCode + ", chatType: "
                    + messageChatFragment.getChatType());
                // 非指令聊天：失败弹出提示，成功插入播放提示
                if (messageChatFragment.getChatType() != 2) {
                    if (errorCode != 0) {
                        mHandler.post(() -> HiToast.makeHiTextKeyboard(messageChatFragment.getActivity(),
                            mResources.getString(R.string.device_chat_problem_with_connection), 0)
                            .show());
                        return;
                    }
                    String text = mResources.getString(R.string.im_chat_device_received_play_hint_request_tips);
                    // If the top activity cannot be found, the notice is inserted as usual.
                    Optional<String> curTopActivityOptional = DeviceMsgTextUtil.getTopActivity(mContextRef.get());
                    if (curTopActivityOptional.isPresent()) {
                        String curTopActivity = curTopActivityOptional.get();
                        LogUtils.debug(TAG, "curTopActivity = " + curTopActivity);
                        // 如果在合并转发，使用弹窗形式提示
                        if (curTopActivity.contains(MESSAGE_FORWARD_ACTIVITY)) {
                            mHandler.post(() -> HiToast.makeHiTextKeyboard(messageChatFragment.getActivity(),
                                text, 0).show());
                            return;
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("device_system_notify", text);
                        // A JSON build failure is only logged, and no hint is shown.
                        messageChatFragment.sendCardPlayHint(jsonObject.toString(), messageChatFragment.getThreadId());
                    } catch (JSONException e) {
                        LogUtils.error(TAG, "sendPlayHint JSONException");
                    }
                    return;
                }
                // Command chat: the text shown depends on whether the TV was reported online
                // through setTVOnline.
                String toastString;
                if (mIsTVOnline) {
                    toastString = mResources.getString(R.string.device_chat_problem_with_connection);
                } else {
                    toastString = mResources.getString(R.string.personify_device_offline_hint,
                        mResources.getString(R.string.personify_device_general_name));
                }
                // Both branches pass -1, so mLastCardFullData is never updated here; errorCode
                // chooses only the text, either the received tip or the connection or offline
                // message.
                insertResponse(errorCode == 0 ? -1 : -1,
                    errorCode == 0
                        ? mResources.getString(R.string.im_chat_device_received_play_hint_request_tips)
                        : toastString, "");
            });
    }

    /**
     * Returns silently with no network. Otherwise it sends a card message with response code 0,
     * using loadData in place of the device com id.
     */
    public void loadMoreCard(String loadData, String fullData, int errorCode) {
        // 1.is network available
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            return;
        }
        // 2.load other data.
        Optional.ofNullable(mContextRef.get()).ifPresent(context -> {
            String applicationText =
                context.getResources().getString(R.string.device_chat_search_video_response);
            PersonificationUtil.sendPersonificationCardMsg(getComInfo().setDeviceComId(loadData),
                0, applicationText, fullData, errorCode);
        });
    }

    /**
     * process MeeTime Action
     *
     * @param action action
     */
    public void processMeeTimeAction(@NonNull Uri action) {
        // Dispatches on the URI authority. For example, a URI with authority sendCommand,
        // content=play and type=x sends "PLAY" with scene x.
        LogUtils.info(TAG, "processMeeTimeAction, type = " + action.getAuthority());
        if (TextUtils.equals(action.getAuthority(),
            "sendCommand")) {
            String command = action.getQueryParameter("content");
            if (command != null) {
                // The command is upper-cased with the root locale before it is sent. Without a
                // content parameter, nothing happens.
                sendCommandMessage(command.toUpperCase(Locale.ROOT), action.getQueryParameter(
                    "type"));
            }
        } else if (TextUtils.equals(action.getAuthority(),
            "inputCommand")) {
            // content may be null here; inputCommandToInputBar ignores an empty command.
            inputCommandToInputBar(action.getQueryParameter("content"),
                action.getQueryParameter("hint"));
        } else if (TextUtils.equals(action.getAuthority(), "meeTimeCall")) {
            // Call actions from the chat always pass isCallContact as true and need a live
            // context.
            if (null != mContextRef && null != mContextRef.get()) {
                processMeeTimeCallAction(mContextRef.get(), action, true);
            } else {
                LogUtils.info(TAG, "processMeeTimeAction, null context");
            }
        } else {
            LogUtils.info(TAG, "unsupported action = " + action.getAuthority());
        }
    }

    /**
     * process MeeTime Call Action
     *
     * @param context  context
     * @param action   action
     */
    public void processMeeTimeCallAction(@NonNull Context context, @NonNull Uri action, boolean isCallContact) {
        // All three parameters must be non-empty and devType must parse as an int; for example,
        // devType "abc" is logged and nothing is called.
        String comId = action.getQueryParameter("comId");
        String phoneNumber = action.getQueryParameter("phoneNumber");
        String devType = action.getQueryParameter("devType");
        if (!TextUtils.isEmpty(comId) && !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(devType)) {
            int devTypeInt;
            try {
                devTypeInt = Integer.parseInt(devType);
            } catch (NumberFormatException e) {
                LogUtils.info(TAG, "process meetime call action, but invalid devType = " + devType);
                return;
            }
            ActionCallHelper.callDevice(context, comId, phoneNumber, devTypeInt, isCallContact);
        } else {
            LogUtils.info(TAG, "process meetime call action, but params invalid.");
        }
    }

    /**
     * inputCommandToInputBar.
     *
     * @param command    command
     * @param hintString hintString
     */
    public void inputCommandToInputBar(@NonNull String command, @Nullable String hintString) {
        // Only a device input bar accepts commands; the hint may be null.
        if (TextUtils.isEmpty(command)) {
            LogUtils.info(TAG, "inputCommand, but null command");
            return;
        }
        // Ignored when no input bar is set or it is not a device input bar.
        if (!(mInputBarWidget instanceof DeviceInputBarWidget)) {
            return;
        }
        ((DeviceInputBarWidget) mInputBarWidget).inputCommandWithHintToEditText(command, hintString, true);
    }

    /**
     * deInit
     */
    public void deInit() {
        // Same guard as the constructor, so an unsupported build never touched the discovery
        // module. Pending handler messages are removed in onDestroy, not here.
        if (!PersonificationUtil.isSupportPersonification()) {
            return;
        }
        // Unregisters the module registered by registerHiComDeviceChange.
        EmcomManagerApi.create().onehopUnregisterModule(REGISTER_HICOM_MODULE_NAME);
        if (null != mFragmentRef) {
            mFragmentRef.clear();
            mFragmentRef = null;
        }
        mInputBarWidget = null;
        if (null != mContextRef) {
            mContextRef.clear();
            mContextRef = null;
        }
    }

    /**
     * Empty both before the fragment is set and after deInit or collection.
     */
    public Optional<MessageChatFragment> getMessageChatFragment() {
        if (mFragmentRef == null || mFragmentRef.get() == null) {
            return Optional.empty();
        }
        return Optional.of(mFragmentRef.get());
    }

    /**
     * insertCommandHelpCard
     */
    public void insertCommandHelpCard() {
        // The menu arrives through a callback, and nothing happens if it is absent.
        LogUtils.info(TAG, "insertCommandHelpCard.");
        // 1.get device menu.
        DeviceMenuManager.getDeviceMenu(mComId, jsonMangerOptional -> {
            if (!jsonMangerOptional.isPresent()) {
                return;
            }
            jsonMangerOptional.flatMap(JsonDeviceConfig::getCommandHelp)
                .ifPresent(commandHelpData -> {
                    // -2 marks a help card for insertResponse; the analytics event fires only when
                    // help data was inserted.
                    insertResponse(-2, GsonUtils.toJson(commandHelpData),
                        "");
                    HaHelper.onEvent("5044");
                });
        });
    }

    /**
     * Acts only when the device is cached and its message service lacks personification support;
     * an unknown com id inserts nothing.
     */
    public void insertNotSupportHintIfNeeded() {
        Optional<SmartDevice> deviceInfo =
            DeviceInfoCache.getInstance().getDeviceByComId(mComId);
        SmartDevice smartDevice = deviceInfo.orElse(null);
        if (smartDevice != null
            && !SmartDeviceUtils.isSupportPersonificationMessage(smartDevice.getDeviceMsgService())) {
            insertResponse(-1,
                mResources.getString(R.string.device_chat_function_not_supported),
                "");
            // Screenshot commands are re-enabled for this device once the unsupported hint is
            // shown.
            PersonifyMessageManager.getInstance().setScreenshotCommandAvailable(true, mComId);
        }
    }

    /**
     * Each found device's deviceId is parsed as JSON, its UDID value is encrypted, and the result
     * is compared with the cached device id.
     */
    private void handleFoundDevices(@NonNull List<EmcomManagerApi.OnehopDeviceInfo> foundDeviceList,
                                    @NonNull String deviceId) {
        for (EmcomManagerApi.OnehopDeviceInfo foundDevice : foundDeviceList) {
            // A device whose JSON cannot be parsed keeps the empty id.
            String tempId = "";
            try {
                tempId = new JSONObject(foundDevice.deviceId).getString(HICOM_DEVICE_UDID_KEY);
            } catch (JSONException exception) {
                LogUtils.error(TAG, "get hiComDeviceId fail.");
            }
            if (deviceId.equals(EncryptUtil.encrypt(tempId))) {
                LogUtils.info(TAG, "match device success, deviceId="
                        + LogUtils.toLogSafeId(deviceId));
                // Cancels the timeout before sending, so the not-nearby toast is not shown.
                mHandler.removeMessages(MSG_HICOM_NOT_FIND_DEVICE);
                if (mCommandMsg != null) {
                    // The message id is regenerated just before the deferred send, and the pending
                    // command is cleared, so a later list change does not send it again.
                    mCommandMsg.setMsgId(GlobalMessageIdGenerator.generateRandomMsgId(20));
                    sendCommandMessage(GsonUtils.toJson(mCommandMsg), mChatType);
                    mCommandMsg = null;
                }
                // Only the first matching device is handled.
                break;
            }
        }
    }

    /**
     * Only list changes do work. The device is looked up by mComId on each change, and nothing
     * happens if it is not cached. The other callbacks only log.
     */
    private void registerHiComDeviceChange(String moduleName) {
        EmcomManagerApi.create().onehopRegisterModule(moduleName, new EmcomManagerApi.IOnehopCallback() {
            @Override
            public void onOnehopDeviceListChanged(List<EmcomManagerApi.OnehopDeviceInfo> foundDeviceList) {
                Optional<SmartDevice> deviceInfo =
                    DeviceInfoCache.getInstance().getDeviceByComId(mComId);
                deviceInfo.ifPresent(device ->
                    handleFoundDevices(foundDeviceList, device.getDeviceId()));
            }

            @Override
            public void onOnehopDeviceConnectStateChanged(String args) {
                LogUtils.info(TAG, "onOnehopDeviceConnectStateChanged");
            }

            @Override
            public void onOnehopDataReceived(String deviceId, int panelId, byte[] data, int flags, String extra) {
                LogUtils.info(TAG, "onOnehopDataReceived");
            }

            @Override
            public String onOnehopCommonCallback(String deviceJson) {
                return "";
            }

            @Override
            public void onOnehopSendStateUpdated(String json) {
                LogUtils.info(TAG, "onOnehopSendStateUpdated");
            }
        });
    }

    /**
     * send card play hint.
     *
     * @param extStr     extStr
     * @param threadId threadId
     */
    public static void sendCardPlayHint(String extStr, long threadId) {
        // Stores a system notice in the message database for the thread, with extStr as its body;
        // nothing is sent to the peer.
        LogUtils.info(TAG, "enter sendCardPlayHint");
        MessageItem item = new MessageItem();
        item.setThreadId(threadId);
        item.setBody(extStr);
        MessageDbManager.getInstance().insertSystemNoticeMessage(item);
    }

    /**
     * Sent as a composing-state update rather than a stored message, and only after a successful
     * login attempt.
     */
    public static void sendCommandMessageForCall(@NonNull MessageChatFragment chatFragment,
                                                 @NonNull CallMigrateOptCommandMsg cmdMsg) {
        HwMessageData data =
            getMsgDataForComposingState(chatFragment, 33,
                cmdMsg);
        HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
            if (!messageManager.tryLoginBeforeSendingMessage()) {
                return;
            } else {
                HwMsgManager.sendComposingState(data, false);
            }
        });
    }

    /**
     * Builds message data from the fragment's peer fields and the current user.
     */
    private static HwMessageData getMsgDataForComposingState(@NonNull MessageChatFragment chatFragment, int msgType,
                                                             @NonNull CallMigrateOptCommandMsg cmdMsg) {
        HwMessageData sendMsg = new HwMessageData();
        Optional<IGroupManager> groupInstance = HiMsgManagerFactory.getGroupInstance();
        User user = groupInstance.flatMap(IGroupManager::getCurrentUser).orElse(null);
        // The sender fields are left unset when there is no current user.
        if (user != null) {
            sendMsg.setSenderAccountId(user.getId());
            sendMsg.setSender(user.getComId());
            LogUtils.info(TAG, "senderComId = " + LogUtils.toLogSafeId(user.getComId()));
            sendMsg.setSenderPhoneNumber(user.getNormalNum());
            // The command is stamped with the sender ids before it is serialized below; moving
            // serialization above this block would send the command without them.
            cmdMsg.setSenderAccountId(user.getId());
            cmdMsg.setTransferToCommId(user.getComId());
        }
        // Service type 5 matches sendCommandMessage.
        sendMsg.setMsgServiceType(5);
        // Content type 33, as passed by sendCommandMessageForCall.
        sendMsg.setMsgContentType(msgType);
        sendMsg.setRecipientAccountId(chatFragment.getPeerAccountId());
        sendMsg.setRecipientPhoneNumber(chatFragment.getPeerPhoneNumber());
        sendMsg.setRecipient(chatFragment.getComId());
        LogUtils.info(TAG, "comId = " + LogUtils.toLogSafeId(chatFragment.getComId()));
        sendMsg.setRecipientDevType(chatFragment.getDeviceType());
        String commandString = GsonUtils.toJson(cmdMsg);
        NewPipelineMsgContent msgContent =
            new NewPipelineMsgContent(commandString, 33,
                OPTION_COMMAND_TEMPLATE, OPTION_COMMAND_SDK_VERSION);
        msgContent.setTextContent(commandString);
        // The whole content object is serialized into the text content, unlike sendCommandMessage,
        // which attaches it as pipeline content.
        sendMsg.setTextContent(JsonUtils.toJson(msgContent));
        return sendMsg;
    }

    /**
     * Must be set before command sends that clear the text, before getComInfo when not chatting
     * with the device, and before hint updates take effect.
     */
    public void setInputBarWidget(InputBarWidget inputBarWidget) {
        mInputBarWidget = inputBarWidget;
    }

    /**
     * is there a chat with MeeTime.
     *
     * @return true/false
     */
    public boolean isChattingWithDevice() {
        // True only when the stored HMS account id equals the peer account and the device type is
        // known.
        String hmsAccountId =
            SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        boolean isMeeTimeAccount = hmsAccountId.equals(mPeerAccountId);
        return (mDeviceType != DeviceTypeEnum.UNKNOWN.value()) && isMeeTimeAccount;
    }

    /**
     * update whether we should clean edit text or not.
     *
     * @param isClean whether we should clean edit text or not
     */
    public void updateCleanEditTextState(boolean isClean) {
        // Read by the fragment-based send when deciding whether to clear the input text.
        mIsCleanEditText = isClean;
    }

    /**
     * Stores the name first so setInputTextHint formats it.
     */
    public void refreshInputTextHint(String hiMeetimeNickName, int chatMode) {
        mEditHintName = hiMeetimeNickName;
        setInputTextHint(chatMode);
    }

    public void clearLastCardFullData() {
        mLastCardFullData = null;
    }

    /**
     * Null until a successful card insert, and after clearLastCardFullData.
     */
    public String getLastCardFullData() {
        return mLastCardFullData;
    }

    /**
     * 设置TV是否在线
     *
     * @param isOnline online
     */
    public void setTVOnline(boolean isOnline) {
        // Chooses the command-chat failure text in sendPlayHint.
        mIsTVOnline = isOnline;
    }

    /**
     * For example, an empty name gives the generic hint, chat mode 2 gives the command hint, and
     * any other mode puts the name into the toolbar hint. The hint is applied only when an input
     * bar is set.
     */
    public void setInputTextHint(int chatMode) {
        Context context = AppHolder.getInstance().getContext();
        String inputText;
        if (TextUtils.isEmpty(mEditHintName)) {
            inputText = context.getResources().getString(R.string.im_single_chat_input_hint);
        } else {
            inputText = chatMode == 2
                ?context.getResources().getString(R.string.im_chat_send_command_hint)
                : context.getResources()
                .getString(R.string.im_message_toolbar_input_hint, mEditHintName);
        }
        if (mInputBarWidget != null) {
            mInputBarWidget.setInputHintText(inputText);
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // Drops a pending not-nearby timeout and any posted UI work, so none runs after the screen
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}

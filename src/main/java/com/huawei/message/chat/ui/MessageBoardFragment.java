/*
 * Specializes the single-chat fragment for a message board with a device contact. It swaps in a
 * device input bar, keeps its own draft text in shared preferences under a key made of
 * DRAFT_MESSAGE_BOARD and the thread id, and sends text through the message engine with extra
 * service fields set. Toolbar voice and video buttons become device calls. onCreate decides
 * whether the peer account is the user's own and caches the matching smart device; that flag later
 * chooses how the contact name is resolved and whether the call buttons follow the device profile.
 */
package com.huawei.message.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hicontacts.meetime.model.ProfileEntry;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;
import com.huawei.message.chat.ui.inputbar.DeviceInputBarWidget;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageItemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageBoardFragment extends SingleChatFragment {
    /**
     * Prefix of the shared-preference draft key, joined to the thread id with a colon.
     */
    public static final String DRAFT_MESSAGE_TYPE_MESSAGEBOARD = "DRAFT_MESSAGE_BOARD";
    private static final String TAG = MessageBoardFragment.class.getSimpleName();

    /**
     * Looked up once in onCreate and may be null, in which case updateDeviceIcon leaves the call
     * buttons untouched.
     */
    private SmartDevice mSmartDevice;

    /**
     * Set in createInputBarWidget and used without null checks afterwards, so that method must run
     * before the input bar is initialised or shown.
     */
    private DeviceInputBarWidget mDeviceInputBar;

    /**
     * Static entry used by the toolbar click listeners.
     */
    public static void callDeviceFor(MessageBoardFragment fragment, boolean isVideo) {
        fragment.callDevice(isVideo);
    }

    /**
     * Builds call parameters holding the peer phone number and com id as one-element lists, plus
     * the device type, the video flag and the own-device flag, with an empty outgoing number, and
     * starts the call from the resulting intent.
     */
    private void callDevice(boolean isVideo) {
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(mPeerPhoneNumber);
        List<String> comIds = new ArrayList<>();
        comIds.add(mComId);
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(phoneNumbers,
            comIds, mDeviceType, isVideo);
        deviceParam.setMyOwnDevice(mIsMySelfDevice);
        deviceParam.setOutgoingNum("");
        Intent intent = HiCallUtils.Companion.getHiCallIntent(-1L, deviceParam, mContext);
        CallUtil.makeCall(mContext, intent);
    }

    /**
     * Hides the device status view, sets the input bar's chat type to 1, and restores voice or
     * text input from the thread's saved input state.
     */
    private void messageBoardChatBar() {
        mDeviceStatusView.setVisibility(View.GONE);
        mDeviceInputBar.refreshChatType(1);
        if (mThreadInputState.contains("VOICE_STATE")) {
            // restore the voice input state of this chat
            mDeviceInputBar.switchTextToVoice();
        } else {
            mDeviceInputBar.switchToTextWithoutClick();
        }
    }

    /**
     * Each call button is shown only when the device profile supports it, and both are hidden when
     * there is no profile or the list is in multi-select. Example: audio true, video false and no
     * multi-select shows voice and hides video.
     */
    private void updateDeviceIcon() {
        if (mSmartDevice == null) {
            LogUtils.warn(TAG, "activity is null, not update device icon");
            return;
        }

        ProfileEntry deviceDetail = mSmartDevice.getDeviceProfile();
        if (deviceDetail != null) {
            boolean supportAudio = deviceDetail.getSupportAudio();
            if (supportAudio) {
                mToolbarVoiceBt.setVisibility(View.VISIBLE);
            } else {
                mToolbarVoiceBt.setVisibility(View.GONE);
            }
            boolean supportVideo = deviceDetail.getSupportVideo();
            if (supportVideo) {
                mToolbarVideoBt.setVisibility(View.VISIBLE);
            } else {
                mToolbarVideoBt.setVisibility(View.GONE);
            }
        } else {
            // device not exist
            LogUtils.info(TAG,"can not get device profile, device is already delete from contact");
            mToolbarVoiceBt.setVisibility(View.GONE);
            mToolbarVideoBt.setVisibility(View.GONE);
        }

        if (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode()) {
            mToolbarVoiceBt.setVisibility(View.GONE);
            mToolbarVideoBt.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the draft stored for the current thread; for thread 42 the key is
     * DRAFT_MESSAGE_BOARD:42.
     */
    @Override
    public void clearDraftSendMessage() {
        String spKey = DRAFT_MESSAGE_TYPE_MESSAGEBOARD + ":" + mThreadId;
        SharedPreferencesHelper.remove(mContext, spKey);
    }

    /**
     * Keeps a reference to the device input bar for the other overrides.
     */
    @Override
    public InputBarWidgetHelper createInputBarWidget() {
        // message board:need DeviceInputBarWidget
        mDeviceInputBar = new DeviceInputBarWidget(getContext());
        return mDeviceInputBar;
    }

    /**
     * Returns null when no draft is stored for the current thread.
     */
    @Override
    public String getDraftMessageFromSP() {
        String spKey = DRAFT_MESSAGE_TYPE_MESSAGEBOARD + ":" + mThreadId;
        String draftMessage = SharedPreferencesHelper.getString(getContext(), spKey, null);
        return draftMessage;
    }

    /**
     * After the parent setup, refreshes the call buttons for the user's own device.
     */
    @Override
    public void initChat() {
        super.initChat();
        if (mIsMySelfDevice) {
            updateDeviceIcon();
        }
    }

    /**
     * Left empty; the draft is handled by this class's own preference-key methods.
     */
    @Override
    public void initDraftMessageInterface() {
        // No Need Deal
        LogUtils.info(TAG, "initDraftMessageInterface");
    }

    /**
     * The parent must set up the widget before the draft is loaded and the device bar's view is
     * initialised.
     */
    @Override
    public void initInputBarWidget(View bottomInputContainer, Bundle savedInstanceState) {
        LogUtils.info(TAG, "initInputBarWidget");
        super.initInputBarWidget(bottomInputContainer, savedInstanceState);
        initDraftMessage();
        mDeviceInputBar.initView();
    }

    /**
     * An empty com id sends nothing and leaves the input as typed.
     */
    @Override
    public void onClickSendMessageImpl(String content) {
        if (TextUtils.isEmpty(mComId)) {
            LogUtils.warn(TAG, "onClickSendMessageImpl mComId is empty.");
            return;
        }
        if (isInStealthMode()) {
            // Cleared before createMessageObj runs.
            mAddressedMembersMap.clear();
        }

        MessageItem msgItem = createMessageObj(content);
        msgItem.setChatType(0);
        HwMessageData hwMessageData = MessageItemUtil.convertToMessageData(
            msgItem, false, false, false);
        hwMessageData.setMsgServiceType(5);
        // The display flag depends on the global setting; the delivery flag is always set.
        if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
            hwMessageData.setDisplayEnable(1);
        }
        hwMessageData.setDeliveryEnable(1);
        // The animation text and its parameters are prepared before the send call.
        mAnimateTextView.setText(content);
        // calculate animation params when send message
        MessageChatHelper.initAnimationParamsBeforeSend(mMessageRecyclerView, mDeviceInputBar, getView());
        LogUtils.info(TAG, "Sending message: threadId is:"
            + hwMessageData.getThreadId()
            + ", recipientNumber:" + LogUtils.toLogSafePhoneNumber(
            hwMessageData.getRecipientPhoneNumber())
            + ", recipientAccountId:" + LogUtils.toLogSafeId(
            hwMessageData.getRecipientAccountId())
            + ", recipientComId:" + LogUtils.toLogSafeId(
            hwMessageData.getRecipient())
            + ", sendPhoneNumber:" + LogUtils.toLogSafePhoneNumber(
            hwMessageData.getSenderPhoneNumber())
            + ", senderAccountId:" + LogUtils.toLogSafeId(
            hwMessageData.getSenderAccountId()));
        // Sends only when a message manager exists and the login attempt succeeds; otherwise the
        // keyboard is hidden or nothing happens.
        HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
            if (messageManager.tryLoginBeforeSendingMessage()) {
                HwMsgManager.sendMessage(hwMessageData);
            } else {
                KeyboardHelper.hideKeyboard(getActivity());
            }
        });

        // The input, reply item, addressed members and stored draft are cleared whether or not a
        // send was attempted.
        mDeviceInputBar.getContract().setEditTextContent("", true);
        setMsgSendFlag(true);
        if (mDeviceInputBar.isReplyMessageItemValid()) {
            mDeviceInputBar.clearReplyMessageItem();
        }
        mAddressedMembersMap.clear();
        clearDraftSendMessage();
        HaHelper.onEvent("5017");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True when user id and peer account id match; TextUtils.equals also returns true when
        // both are null.
        mIsMySelfDevice = TextUtils.equals(mUserId, mPeerAccountId);
        final DeviceInfoCache deviceInfoCache = DeviceInfoCache.getInstance();
        mSmartDevice = deviceInfoCache.getDeviceByComId(mComId).orElse(null);
    }

    /**
     * Reapplies input-bar state and call-button visibility each time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        messageBoardChatBar();

        if (mIsMySelfDevice) {
            updateDeviceIcon();
        } else {
            LogUtils.info(TAG, "unknown device");
        }
    }

    /**
     * Does nothing without a title view or while in multi-select. The title prefers the contact
     * name and falls back to the formatted peer number, and the subtitle always shows the
     * message-board label.
     */
    @Override
    public void refreshChatTitle() {
        LogUtils.info(TAG, "refreshChatTitle strange:" + mIsStrange
            + ", self:" + mIsMySelfDevice);
        if (mRecipientName == null) {
            return;
        }
        if (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode()) {
            return;
        }

        String formatPhoneNumber = PhoneNumberUtil.getFormatNumber(mPeerPhoneNumber);
        Locale locale = Locale.getDefault();
        if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left locales the number is forced left to right so its digits keep their
            // order.
            formatPhoneNumber = CaasUtil.forceLeftToRight(formatPhoneNumber);
        }
        if (!TextUtils.isEmpty(mContactName)) {
            mRecipientName.setText(mContactName);
            getPersonificationHelper().refreshInputTextHint(mContactName, mChatType);
        } else {
            mRecipientName.setText(formatPhoneNumber);
            getPersonificationHelper().refreshInputTextHint(formatPhoneNumber, mChatType);
        }
        mRecipientPhoneNumber.setText(R.string.hiim_message_board);
        mRecipientPhoneNumber.setVisibility(View.VISIBLE);
    }

    /**
     * The input hint uses the displayed title text when the title view exists, else the stored
     * contact name.
     */
    @Override
    public void refreshChatType(int type) {
        LogUtils.info(TAG, "refreshChatType, type = " + type);
        super.refreshChatType(type);
        String contactName = mRecipientName == null ? mContactName : mRecipientName.getText().toString();
        getPersonificationHelper().refreshInputTextHint(contactName, type);
    }

    @Override
    public void saveDraftSendMessage(String editableText) {
        // Runs on a background executor. The key is built inside the task, so it uses mThreadId as
        // it stands when the task runs, after handleThreadContentObserverResult has been called
        // for an unset id of 0.
        ThreadExecutor.getInstance().execute(() -> {
            if (mThreadId == 0L) {
                handleThreadContentObserverResult();
            }
            String spKey = DRAFT_MESSAGE_TYPE_MESSAGEBOARD + ":" + mThreadId;
            SharedPreferencesHelper.put(mContext, spKey, editableText);
        });
    }

    /**
     * Duplicate clicks are ignored because onDuplicateClick is empty. Voice and video hide the
     * keyboard before calling the device, and each button logs its own analytics event.
     */
    @Override
    public void setToolbarBtClickListener() {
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
        mToolbarVoiceBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // hide the keyboard then callDevice
                KeyboardHelper.hideKeyboard(getActivity());
                callDeviceFor(MessageBoardFragment.this, false);
                HaHelper.onEvent("5001");
            }
        });
        mToolbarVideoBt.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                KeyboardHelper.hideKeyboard(getActivity());
                callDeviceFor(MessageBoardFragment.this, true);
                HaHelper.onEvent("5002");
            }
        });
    }

    /**
     * After the parent shows the view, the chat type is forced to 1 and the list scrolls to the
     * bottom.
     */
    @Override
    public void showMessageChatView(boolean activityVisible) {
        super.showMessageChatView(activityVisible);
        mChatType = 1;
        scrollToRecyclerViewBottom(mMessageCount);
    }

    /**
     * For the user's own device, the name is the cached device nickname. Otherwise a member is
     * taken only when its normalised number equals the peer phone number. When nothing matches,
     * the names stay unchanged.
     */
    @Override
    public void updateContactName() {
        if (mIsMySelfDevice) {
            final DeviceInfoCache deviceInfoCache = DeviceInfoCache.getInstance();
            SmartDevice smartDevice = deviceInfoCache.getDeviceByComId(mComId).orElse(null);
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
}

/*
 * Routes taps on the chat input bar's toolbar to per-button actions, and holds a few helpers for
 * toolbar layout, location dialogs and split-screen reply state. Each handler reads state straight
 * from the InputBarWidget passed in: its weak fragment reference, mode flags and extension panel.
 * The fragment is reached only if that reference still resolves, so a tap after the fragment is
 * gone mostly just logs. The media, capture and stealth handlers first reject device chats that
 * cannot send multimedia. The class keeps no state of its own apart from its log tag.
 */
package com.huawei.message.chat.ui.inputbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPktParam;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageToolbarDivider;
import com.huawei.message.chat.ui.GroupChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.MessageCaptureUtils;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.RedPacketRiskHintHelper;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.utils.PreviewUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

import kotlin.NotImplementedError;

class InputBarToolsHelper {
    private static final String TAG = "InputBarToolsHelper";

    /**
     * Opens the file picker. The tap is marked as a toolbar click before the storage permission
     * check. The magic-window touch adjustment and the file selection run inside the callback
     * handed to that check, so they happen only when the check invokes it. A cleared fragment
     * reference ends the call with a warning.
     */
    private void clickToolbarFile(InputBarWidget inputBar) {
        HaHelper.onEvent("1056");
        MessageChatFragment fragment = inputBar.mFragment.get();
        if (fragment == null) {
            LogUtils.warn(TAG, "clickToolbarFile fragment is null.");
            return;
        }
        fragment.getInputBarContract().setIsFromToolbarClick(true);
        PermissionsUtil.checkExternalStoragePermission(() -> {
            if (UiUtils.isInMagicWindow(inputBar.mContext)) {
                fragment.getInputBarContract().setWindowTouchState();
            }
            MessageInputBarHelper.selectFile(fragment);
        }, fragment.getContext());
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Inserts "@" at the delegate edit text's selection start. It needs no fragment, so it still
     * acts when the weak reference has been cleared.
     */
    private void onClickAt(InputBarWidget inputBar) {
        HaHelper.onEvent("1057");
        inputBar.mSendMessageEditText.getDelegateEditText().getText().insert(inputBar.mSendMessageEditText.
            getDelegateEditText().getSelectionStart(), "@");
    }

    /**
     * Uses the same early return as the media and stealth handlers for device chats without
     * multimedia support. It then opens the capture screen through the fragment, passing whether
     * the chat is a group.
     */
    private void onClickCapture(InputBarWidget inputBar) {
        if (inputBar.isDeviceChat && !inputBar.getDeviceChatHelper().isSupportMultiMediaMsg()) {
            // 不支持发送多媒体消息
            inputBar.getDeviceChatHelper().unSupportedMtsMsg();
            return;
        }
        HaHelper.onEvent("1023");
        Optional.ofNullable(inputBar.mFragment.get()).ifPresent(fragment -> {
            fragment.getInputBarContract().setIsFromToolbarClick(true);
            if (UiUtils.isInMagicWindow(inputBar.mContext)) {
                fragment.getInputBarContract().setWindowTouchState();
            }
            MessageCaptureUtils.gotoCapture(fragment, inputBar.mIsGroup);});
    }

    /**
     * Opens the media picker. The group, stealth, device-chat and watch-chat flags are read from
     * the widget at tap time and passed as they stand.
     */
    private void onClickMedia(InputBarWidget inputBar) {
        if (inputBar.isDeviceChat && !inputBar.getDeviceChatHelper().isSupportMultiMediaMsg()) {
            // 不支持发送多媒体消息
            inputBar.getDeviceChatHelper().unSupportedMtsMsg();
            return;
        }
        HaHelper.onEvent("1023");
        Optional.ofNullable(inputBar.mFragment.get()).ifPresent(fragment -> {
            fragment.getInputBarContract().setIsFromToolbarClick(true);
            if (UiUtils.isInMagicWindow(inputBar.mContext)) {
                fragment.getInputBarContract().setWindowTouchState();
            }
            MessageMediaHelper.selectMedia(fragment, inputBar.mIsGroup,
                inputBar.mIsInStealthMode, inputBar.isDeviceChat, inputBar.isWatchChat);});
    }

    /**
     * Switches the extension panel to the more-function page, then asks the widget to refresh the
     * toolbar after the panel change.
     */
    private void onClickMore(InputBarWidget inputBar) {
        HaHelper.onEvent("1053");
        inputBar.mExtensionsPanel.onClickPanelButton(ExtensionsPanelType.MORE_FUNCTION);
        inputBar.refreshToolbarAutomatically();
    }

    /**
     * Order matters here. If phone-number binding is required, the binding flow starts and nothing
     * else happens. If no red-packet helper is available, the call returns. Only then is the login
     * heartbeat started and the fragment work run. The create callback sends the packet only when
     * isCreate is true; otherwise nothing is sent.
     */
    private void onClickRedPacket(InputBarWidget inputBar) {
        LogUtils.info(TAG, "onClickRedPacket.");
        if (CaasUtil.isStartBindPhoneNumber(inputBar.getContext())) {
            CaasUtil.startBindPhoneNumber(inputBar.getContext());
            return;
        }
        if (RedPktHelperApi.create() == null) {
            return;
        }

        startHeartbeat();
        Optional.ofNullable(inputBar.mFragment.get()).ifPresent(fragment -> {
            HaHelper.onEvent("5500");
            fragment.getInputBarContract().setIsFromToolbarClick(true);
            // The member count defaults to 1 and is replaced only for a group fragment that is a
            // GroupChatFragment. For example, a one-to-one chat passes 1, while a group of 5
            // passes getGroupMemberNum, which would be 5.
            int memberNum = 1;
            if (fragment.isGroup() && fragment instanceof GroupChatFragment) {
                memberNum = ((GroupChatFragment) fragment).getGroupMemberNum();
            }
            CreateRedPktParam param = new CreateRedPktParam();
            param.setComId(fragment.getComId());
            param.setGroup(fragment.isGroup());
            param.setMemberCount(memberNum);
            param.setPeerAccountId(fragment.getPeerAccountId());
            RedPktHelperApi.create().createRedPkt(inputBar.mContext, param,
                (isCreate, content, redPktInfo) -> {
                if (isCreate) {
                    fragment.sendRedPacket(content, redPktInfo);
                }
            });
            // For one-to-one chats only, a risk hint may be shown. This runs right after
            // createRedPkt is called, not inside its callback, so the hint does not wait for the
            // packet result. The contact name replaces the phone number in the toast when it is
            // non-empty.
            if (!fragment.isGroup()) {
                long threadId = fragment.getThreadId();
                String peerPhoneNumber = fragment.getPeerPhoneNumber();
                boolean isRiskHint = RedPacketRiskHintHelper.isShowRiskHintWhenSendRedPacket(inputBar.mContext, threadId,
                    peerPhoneNumber);
                if (isRiskHint) {
                    String contactName = fragment.getContactName();
                    if (!TextUtils.isEmpty(contactName)) {
                        peerPhoneNumber = contactName;
                    }
                    RedPacketRiskHintHelper.showRiskHintToast(inputBar.mContext, peerPhoneNumber);
                }
            }
        });
    }

    /**
     * Toggles burn-after-reading mode. The global PreviewUtils flag is set before the widget
     * changes mode. The input hint is then updated with the widget's flags read after the switch
     * call, so it uses whatever state that call leaves.
     */
    private void onClickStealth(InputBarWidget inputBar) {
        if (inputBar.isDeviceChat && !inputBar.getDeviceChatHelper().isSupportMultiMediaMsg()) {
            // 不支持发送多媒体消息
            inputBar.getDeviceChatHelper().unSupportedMtsMsg();
            return;
        }
        HaHelper.onEvent("1035");
        // Hiding the float menu and marking the toolbar click need the fragment. The mode toggle
        // below runs even when the fragment is gone.
        Optional.ofNullable(inputBar.mFragment.get()).ifPresent(fragment -> {
            fragment.hideFloatMenu();
            fragment.getInputBarContract().setIsFromToolbarClick(true);
        });
        if (inputBar.mIsInStealthMode) {
            PreviewUtils.setInStealthMode(false);
            LogUtils.info(TAG, "setIsInStealthMode: false");
            inputBar.exitStealthMode();
        } else {
            PreviewUtils.setInStealthMode(true);
            LogUtils.info(TAG, "setIsInStealthMode: true");
            inputBar.changeToStealthMode(true);
        }
        inputBar.getContract().changeInputHintForBurning(inputBar.mIsInStealthMode, inputBar.mIsBurningChecked);
    }

    /**
     * The panel moves to stickers only if it supports touch. The sticker handler and the toolbar
     * are refreshed in either case.
     */
    private void onClickSticker(InputBarWidget inputBar) {
        HaHelper.onEvent("1049");
        if (inputBar.mExtensionsPanel.isSupportTouch()) {
            inputBar.mExtensionsPanel.onClickPanelButton(ExtensionsPanelType.STICKER);
        }
        inputBar.mStickerPannelHandler.refresh();
        inputBar.refreshToolbarAutomatically();
    }

    /**
     * Hides the keyboard, then shows the location privacy dialog. If the privacy API is
     * unavailable, the call returns after the keyboard is already hidden. The dialog-shown status
     * is set true before showing and reset to false in both the granted and denied callbacks. The
     * location activity starts only on grant, with the widget's current stealth flag.
     */
    private void startChoosingLocation(final InputBarWidget inputBar) {
        HaHelper.onEvent("1038");
        MessageChatFragment fragment = inputBar.mFragment.get();
        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.warn(TAG, "startChoosingLocation. Bound fragment is null.");
            return;
        }
        Activity activity = fragment.getActivity();
        KeyboardHelper.hideKeyboard(activity);

        if (inputBar.locationPrivacyCheck == null) {
            LogUtils.warn(TAG, "startChoosingLocation. locationPrivacyCheck is null.");
            return;
        }
        GuideTipsPresenterKt.setLocationPrivacyCheckDialogShowStatus(activity, true);
        inputBar.locationPrivacyCheck.showPrivacyCheckDialog(activity, new LocationPrivacyCheckApi.Callback() {
            @Override
            public void onPrivacyPermissionGranted() {
                LogUtils.info(TAG, "location permission is granted");
                MessageInputBarHelper.startLocationActivity(fragment, inputBar.mIsInStealthMode);
                GuideTipsPresenterKt.setLocationPrivacyCheckDialogShowStatus(activity, false);
            }
            @Override
            public void onPrivacyPermissionDenied() {
                LogUtils.info(TAG, "onPrivacyPermissionDenied");
                GuideTipsPresenterKt.setLocationPrivacyCheckDialogShowStatus(activity, false);
            }
            }, runnable -> {
                // The keyboard counts as shown when its computed height is non-zero. In that case
                // the input panel is hidden first and the dialog's runnable is passed on to that
                // call; otherwise the runnable runs at once.
                boolean isKeyboardShow = KeyboardHelper.computeCurrentKeyboardHeight(activity) != 0;
                LogUtils.info(TAG, "startChoosingLocation: isKeyboardShow = " + isKeyboardShow);
                if (isKeyboardShow) {
                    inputBar.mExtensionsPanel.hideInputPanel(runnable);
                } else {
                    runnable.run();
                }
            }
        );
    }

    /**
     * Asks the login service to start its heartbeat. A missing service or a RemoteException is
     * only logged, so the red-packet flow that calls this carries on.
     */
    private void startHeartbeat() {
        ICaasLoginService cls = CaasServicePoolAdapter.getInstance().getLoginService();
        if (cls == null) {
            LogUtils.warn(TAG, "requestConfigSetInfo, fail for service unbind ");
            return;
        }
        try {
            cls.startHeartbeat();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "startHeartbeat remote exception.");
        }
    }

    /**
     * 分屏关闭输入栏的引用消息
     *
     * @param fragment 消息列表fragment
     */
    public void clearSplitReplyMessageItem(MessageChatFragment fragment) {
        // The fragment argument is used only for the null check and for asking
        // ThreadSplitScreenHelper whether split status should update. When it should not, nothing
        // is reset.
        if (fragment == null) {
            LogUtils.warn(TAG, "clearSplitReplyMessageItem fragment is null.");
            return;
        }
        if (!ThreadSplitScreenHelper.isUpdateSplitStatus(fragment)) {
            return;
        }
        // The widget reset here comes from ThreadSplitScreenHelper, not from the fragment
        // argument. Its reply flags go false, the reply id becomes an empty string and the reply
        // item becomes null.
        InputBarWidget inputBarWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
        inputBarWidget.mIsReplyMessageItemValid = false;
        inputBarWidget.mIsInReplyMode = false;
        inputBarWidget.mIsReplyMessageCache = false;
        inputBarWidget.mReplyGlobalMsgId = "";
        inputBarWidget.mReplyMessageItem = null;
        // Each reply view is null-checked on its own, so one missing view does not stop the rest
        // of the reset.
        if (inputBarWidget.mReplyMessageView != null) {
            inputBarWidget.mReplyMessageView.setVisibility(View.GONE);
        }
        if (inputBarWidget.mReplyMessageNickName != null) {
            inputBarWidget.mReplyMessageNickName.setVisibility(View.GONE);
        }
        if (inputBarWidget.mReplyMessageBodyContainer != null) {
            inputBarWidget.mReplyMessageBodyContainer.removeAllViews();
            inputBarWidget.mReplyMessageBodyContainer.setVisibility(View.GONE);
        }
        // Restores the plain toolbar background once no reply preview is attached.
        if (inputBarWidget.mTextInputBar != null) {
            inputBarWidget.mTextInputBar.setBackground(AppHolder.getInstance().getContext()
                .getResources().getDrawable(R.drawable.bg_im_message_toolbar, null));
        }
        // Both the weak-reference holder and its referent are checked before the fragment's send
        // flag, comment-reply mode and quote id are cleared.
        if (inputBarWidget.mFragment != null && inputBarWidget.mFragment.get() != null) {
            inputBarWidget.mFragment.get().setMsgSendFlag(false);
            inputBarWidget.mFragment.get().setCommentReplyMode(false);
            inputBarWidget.mFragment.get().setQuoteGlobalMsgId("");
        }
    }

    /**
     * Accepts null, which matches what getLocationPrivacyCheckApi returns on failure.
     */
    public void closePrivacyCheckDialog(LocationPrivacyCheckApi locationPrivacyCheck) {
        if (locationPrivacyCheck != null) {
            locationPrivacyCheck.closePrivacyCheckDialog();
        }
    }

    /**
     * Returns null when LocationPrivacyCheckApi.create throws NotImplementedError.
     * startChoosingLocation treats a null API as unavailable and stops there.
     */
    public LocationPrivacyCheckApi getLocationPrivacyCheckApi() {
        try {
            return LocationPrivacyCheckApi.create();
        } catch (NotImplementedError e) {
            LogUtils.error(TAG, "InputBarWidget api create failed.");
        }
        return null;
    }

    /**
     * 初始化工具栏布局
     *
     * @param fragment      消息聊天视图
     * @param toolsRootView 工具栏根节点
     * @param toolbarDivider 工具栏分割线
     * @param context 上下文
     */
    public void initToolBarLayout(WeakReference<MessageChatFragment> fragment, View toolsRootView,
        MessageToolbarDivider toolbarDivider, Context context) {
        // Nothing changes when the fragment reference has been cleared. In one-to-one chats the @
        // button is hidden and the stealth button's left margin is set to 0. In groups on wide
        // layouts (tablet, unfolded foldable or full expand state) the stealth button gets the
        // divider margin instead.
        Optional.ofNullable(fragment.get()).ifPresent(chatLogic -> {
            if (!chatLogic.isGroup()) {
                View atView = toolsRootView.findViewById(R.id.full_screen_at_bt);
                atView.setVisibility(View.GONE);
                View stealthView = toolsRootView.findViewById(R.id.full_screen_stealth_bt);
                MessageToolbarDivider.changeLeftMargin(stealthView, 0);
            } else {
                if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(context)
                    || DisplayShareUtils.isFullExpandState()) {
                    View stealthView = toolsRootView.findViewById(R.id.full_screen_stealth_bt);
                    MessageToolbarDivider.changeLeftMargin(stealthView, toolbarDivider.getToolbarDividerMargin());
                }
            }

            // This wide-layout check applies to every chat type. The emoji button gets the divider
            // margin in both group and one-to-one chats.
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(context)
                || DisplayShareUtils.isFullExpandState()) {
                View emojiView = toolsRootView.findViewById(R.id.full_screen_emoji_bt);
                MessageToolbarDivider.changeLeftMargin(emojiView, toolbarDivider.getToolbarDividerMargin());
            }
        });
    }

    /**
     * 针对工具栏的点击事件
     *
     * @param inputBar   输入框逻辑类
     * @param toolbarIndex 工具栏索引值
     */
    public void onToolbarClickedWithSwitch(InputBarWidget inputBar, int toolbarIndex) {
        // Maps toolbar indices to handlers, and several indices share one action. Indices 3 and 9
        // choose a location, 6, 10 and 12 pick a file, and 8 and 11 open capture. For example, a
        // tap with index 10 reaches clickToolbarFile. Any index outside 0–12 only logs a warning.
        switch (toolbarIndex) {
            case 0:
                onClickMedia(inputBar);
                break;
            case 1:
                onClickAt(inputBar);
                break;
            case 2:
                onClickStealth(inputBar);
                break;
            case 4:
                onClickSticker(inputBar);
                break;
            case 5:
                onClickMore(inputBar);
                break;
            case 3:
            case 9:
                startChoosingLocation(inputBar);
                break;
            case 6:
            case 10:
            case 12:
                clickToolbarFile(inputBar);
                break;
            case 7:
                onClickRedPacket(inputBar);
                break;
            case 8:
            case 11:
                onClickCapture(inputBar);
                break;
            default:
                LogUtils.warn(TAG, "Unknown clickable item.");
                break;
        }
    }

    /**
     * 阅后即焚设置
     *
     * @param isInStealthMode  是否是阅后即焚模式
     * @param moreButtons      阅后即焚按钮
     * @param context          上下文
     * @param resources        资源
     */
    public void setmStealthOfFullScreenDrawableInfo(boolean isInStealthMode, ImageView moreButtons,
        Context context, Resources resources) {
        // Switches the full-screen stealth button between two looks. In stealth mode it is sized
        // by im_full_screen_stealth_width and shows the private icon with the exit description.
        // Otherwise it uses im_full_screen_bt_height with the normal icon and the use description.
        // Width and height are always set equal. Sizes come from the context's resources, while
        // icons and strings come from the resources argument.
        ViewGroup.LayoutParams layoutParams = moreButtons.getLayoutParams();
        if (isInStealthMode) {
            layoutParams.width = context.getResources()
                .getDimensionPixelSize(R.dimen.im_full_screen_stealth_width);
            layoutParams.height = context.getResources()
                .getDimensionPixelSize(R.dimen.im_full_screen_stealth_width);
            moreButtons.setImageDrawable(resources.getDrawable(
                R.drawable.ic_im_message_toolbar_stealth_private, null));
            moreButtons.setContentDescription(resources.getString(R.string.im_chat_exit_envelope_message));
        } else {
            layoutParams.width = context.getResources()
                .getDimensionPixelSize(R.dimen.im_full_screen_bt_height);
            layoutParams.height = context.getResources()
                .getDimensionPixelSize(R.dimen.im_full_screen_bt_height);
            moreButtons.setImageDrawable(resources.getDrawable(R.drawable.ic_im_message_toolbar_stealth, null));
            moreButtons.setContentDescription(resources.getString(R.string.im_chat_use_envelope_message));
        }
        // Setting the changed params back on the view makes it request a new layout, so the new
        // size takes effect.
        moreButtons.setLayoutParams(layoutParams);
    }

}

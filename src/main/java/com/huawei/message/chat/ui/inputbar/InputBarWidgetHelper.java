/*
 * Adds reply previews, enter-to-send, enabling and disabling, a blocked-list bar and restoring of
 * draft and thread state to the chat input bar, working through fields inherited from
 * InputBarWidget. A reply starts in messageReply, which may load the quoted message on a worker
 * thread and come back on the UI thread. handleReplyView then checks the item, resets every
 * preview view and passes it to judgeReplyMessageContentType, which picks a renderer by content
 * type and records an analytics event. getThreadInputState turns the reply, voice and menu flags
 * into a string, which initThreadInputBarState and initDraftMessage read back when a thread is
 * reopened. bindFragment must run before any method that reads mFragment or mDeviceChatHelper,
 * such as setChatParams.
 */
package com.huawei.message.chat.ui.inputbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareBaseInfo;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageMediaAdapter;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.message.chat.ui.GroupChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.OfficialAccountChatFragment;
import com.huawei.message.chat.ui.SingleChatFragment;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.personification.template.ChatCardFactory;
import com.huawei.message.personification.template.localcard.MediaCard;
import com.huawei.message.personification.template.localcard.TextCard;
import com.huawei.message.personification.utils.DeviceChatHelper;
import com.huawei.message.personification.utils.MissedCallUtil;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class InputBarWidgetHelper extends InputBarWidget {
    /**
     * Window in milliseconds for changeInputBarCapability: an enable request that arrives more
     * than 0 and less than 50 ms after a disable is posted to the main handler instead of running
     * at once. For example, a disable at 1000 followed by an enable at 1030 gives an interval of
     * 30, so the enable is posted.
     */
    private static final long TIME_INTERVAL = 50L;

    private static final String TAG = InputBarWidgetHelper.class.getSimpleName();

    private HwProgressBar mHwProgressBar;
    private RelativeLayout mRemoveFromBlButton;
    private HwButton mRemoveFromBlButtonText;
    /**
     * Minimum gap in milliseconds between two accepted sends in
     * sendMessageWithDoubleClickProtection, measured with SystemClock.uptimeMillis.
     */
    private int minClickInterval = 500;
    /**
     * Guards against re-entry while a send is running: it is set before the interval check and
     * cleared once the method finishes.
     */
    private volatile boolean mIsClickState = false;
    /**
     * Uptime of the last accepted send. It starts at 0, so the first send passes once uptime is
     * above 500 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Wall-clock time of the last disable in changeInputBarCapability, used to measure the
     * TIME_INTERVAL window. It goes back to 0 once a quick re-enable has been posted.
     */
    private long mNotEnableUpdateTime = 0;

    public InputBarWidgetHelper(@NonNull Context context) {
        super(context);
    }

    /**
     * Chooses how to extract the card content: content type 29 uses the personification-card
     * extractor and other types use the command-message extractor. An empty Optional becomes null,
     * which the overload below logs and ignores.
     */
    private void messageReplyForPersonifyTextCard(@NonNull Context context, String sender, MessageItem messageItem) {
        ContentMsg contentMsg;
        if (messageItem.getContentType() == 29) {
            contentMsg = PersonificationUtil.getContentMsgForPersonificationCard(messageItem).orElse(null);
        } else {
            contentMsg = PersonificationUtil.getContentMsgForCommandMsg(messageItem).orElse(null);
        }
        messageReplyForPersonifyTextCard(context, sender, contentMsg);
    }

    /**
     * Reset word wrap of the edit text.
     */
    public void resetEditTextWordWrap() {
        // Applies the word-wrap and enter-to-send setup to this widget's own edit text. The
        // overload returns early when that field is null.
        resetEditTextWordWrap(mSendMessageEditText);
    }

    public InputBarWidgetHelper(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reset word wrap of the edit text.
     *
     * @param editText editText
     */
    @Override
    public void resetEditTextWordWrap(MeeTimeEmoticonsEditText editText) {
        if (editText == null) {
            return;
        }

        InputBarWidgetHelper.MenuActionModeCallBack menuActionModeCallBack =
            new InputBarWidgetHelper.MenuActionModeCallBack(editText);
        // The insertion action mode is the menu the platform shows for a bare cursor with no
        // selection, so the line-feed item appears there.
        editText.getDelegateEditText().setCustomInsertionActionModeCallback(menuActionModeCallBack);
        boolean isEnterToSend = SharedPreferencesUtils.getEnterToSendStatus(mContext);
        LogUtils.info(TAG, "resetEditTextWordWrap isEnterToSend: " + isEnterToSend);
        if (isEnterToSend) {
            setEnterToSend(editText);
        }
    }

    /**
     * Draws a text card into the shared reply body container, then shows the nickname, the reply
     * frame and the container. It relies on hideAllReplyBottomView having emptied the container
     * first, so cards do not pile up.
     */
    private void messageReplyForPersonifyTextCard(
        @NonNull Context context, String sender, @Nullable ContentMsg contentMsg) {
        if (contentMsg == null) {
            LogUtils.warn(TAG, "null content msg.");
            return;
        }
        TextCard textCard = new TextCard(context, false);
        textCard.createWithContainer(mReplyMessageBodyContainer, false, true);
        textCard.showWithData(contentMsg);

        mReplyMessageNickName.setText(sender);
        mReplyMessageNickName.setVisibility(View.VISIBLE);
        mReplyMessageView.setVisibility(View.VISIBLE);
        mReplyMessageBodyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the reply header from the name resolved for the sender's account in this group,
     * falling back to the sender's phone number when the name is empty. For example, a resolved
     * name N gives "N:".
     */
    private String getReplyItemSenderName(MessageChatFragment messageChatFragment) {
        StringBuilder sender = new StringBuilder();
        String senderName = MessageItemUtil.getNameByAccountId(messageChatFragment.getContext(),
            mReplyMessageItem.getSenderAccountId(), messageChatFragment.getGroupId(),
            mReplyMessageItem.getSenderPhoneNum());
        if (TextUtils.isEmpty(senderName)) {
            senderName = mReplyMessageItem.getSenderPhoneNum();
        }
        sender.append(senderName).append(":");
        return sender.toString();
    }

    /**
     * Returns false for official-account chats and for single chats shown in a magic window, and
     * true otherwise. initDraftMessage uses it to decide whether restoring a draft raises the
     * keyboard.
     */
    private boolean getShowKeyboard(MessageChatFragment messageChatFragment) {
        boolean showKeyboard = !(messageChatFragment instanceof OfficialAccountChatFragment);
        // 单聊进入魔术窗口时，不展示输入键盘
        if (messageChatFragment instanceof SingleChatFragment && UiUtils.isInMagicWindow(
            messageChatFragment.getContext())) {
            return false;
        }
        return showKeyboard;
    }

    /**
     * Checks run in order, and each can stop the flow: item validity (clears the reply), stealth
     * mode (keeps only the global id), masked chat (clears the reply), and a visible disable mask
     * (no quote, with a toast only for a group whose status is not normal). Only after these does
     * it show the reply frame, focus the editor, square the toolbar corners, render the preview,
     * notify the listener and drop the draft quote id.
     */
    private void handleReplyView(MessageItem messageItem, int position, boolean isSupportChatWindow,
        MessageChatFragment messageChatFragment) {
        if (!isVaildReplyMessageItem(messageChatFragment)) {
            LogUtils.info(TAG, "Input parameter is invalid.");
            clearReplyMessageItem();
            return;
        }

        // Stored before the stealth check, so getThreadInputState and the split-screen copy can
        // still report the quoted id even though stealth mode shows no preview.
        mReplyGlobalMsgId = mReplyMessageItem.getGlobalMsgId();
        if (mIsInStealthMode) {
            LogUtils.info(TAG, "Is stealth mode.");
            return;
        }

        if (messageChatFragment.getMasked()) {
            clearReplyMessageItem();
            LogUtils.info(TAG, "Is masked.");
            return;
        }

        Context context = messageChatFragment.getContext();
        // All three conditions are needed: the mask must exist and be visible, and a context must
        // be present, before quoting is refused.
        if (mInputBarDisableMask != null && mInputBarDisableMask.getVisibility() == View.VISIBLE && context != null) {
            // 展示输入框禁用遮罩层时，不可以引用回复消息
            MessageListAdapter messageListAdapter =
                messageChatFragment.getMessageListAdapter().get();
            if (messageListAdapter != null && messageListAdapter.isGroup()
                && !GroupUtils.isNormalState(messageListAdapter.getGroup().getStatus())) {
                HiToast.makeHiText(context, R.string.im_chat_function_is_unavailable, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Leaves comment-reply mode so that a plain quote replaces any story-comment reply shown
        // earlier.
        messageChatFragment.setCommentReplyMode(false);
        // Done after mReplyGlobalMsgId is set above, because the split pane receives that id.
        setSplitQuoteGlobalMsgId(messageChatFragment);

        mReplyMessageView.setVisibility(View.VISIBLE);
        if (!mExtensionsPanel.isShowingPanel() && isSupportChatWindow) {
            mExtensionsPanel.onClickEditText();
        }
        getContract().changeEditTextFocus(true);
        // Tapping the whole preview scrolls by message id. The media-item callback passed below
        // scrolls by list position instead.
        mReplyMessageView.setOnClickListener(v -> messageChatFragment.scrollToTargetMsgId(messageItem.getId()));
        mTextInputBar.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar_no_corner, null));
        mIsInReplyMode = true;
        String sender = getReplyItemSenderName(messageChatFragment);
        // Must come before the dispatch, because each renderer only makes its own view visible.
        // Without this reset, a preview from an earlier reply would stay on screen.
        hideAllReplyBottomView();
        judgeReplyMessageContentType(sender, messageItem, (currentPosition, v) -> {
            messageChatFragment.scrollToSpecificPosition(position);
        });
        updateInputBarListenerValue(mIsInReplyMode);
        messageChatFragment.clearDraftQuoteGlobalMessageId();
    }

    /**
     * Hides every reply preview view, removes all children from the card body container and hides
     * it and the nickname, leaving a blank slate for the next renderer.
     */
    private void hideAllReplyBottomView() {
        mReplyMessageTextView.setVisibility(View.GONE);
        mReplyMessageImageView.setVisibility(View.GONE);
        mReplyMessageVideoMsgView.setVisibility(View.GONE);
        mReplyMessageAudioViewContainer.setVisibility(View.GONE);
        mReplyMessageLocationView.setVisibility(View.GONE);
        mReplyMessageFileView.setVisibility(View.GONE);
        mReplyMessageHttpView.setVisibility(View.GONE);
        mReplyMessageWebShareView.setVisibility(View.GONE);
        mReplyMessageAtomicServiceView.setVisibility(View.GONE);
        mReplyMessageAtomicFormView.setVisibility(View.GONE);
        mReplyMessageProductShareView.setVisibility(View.GONE);
        mReplyMessageMusicShareView.setVisibility(View.GONE);
        mReplyMessageShortVideoShareView.setVisibility(View.GONE);
        mReplyMessageLongVideoShareView.setVisibility(View.GONE);
        mReplyMessageEmojiView.setVisibility(View.GONE);
        mReplyMessageBodyContainer.removeAllViews();
        mReplyMessageBodyContainer.setVisibility(View.GONE);
        mReplyMessageNickName.setVisibility(View.GONE);
        mReplyMessageOfficialTeletextView.setVisibility(View.GONE);
    }

    /**
     * Returns false without a toast when the fragment is null. A null reply item shows the deleted
     * toast, and a msgOpt of 4 shows the revoked toast; each toast appears only when the fragment
     * has a context.
     */
    private boolean isVaildReplyMessageItem(MessageChatFragment messageChatFragment) {
        if (messageChatFragment == null) {
            return false;
        }
        Context context = messageChatFragment.getContext();
        if (mReplyMessageItem == null) {
            if (context != null) {
                HiToast.makeHiText(context, R.string.im_chat_reply_message_deleted, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (mReplyMessageItem.getMsgOpt() == 4) {
            if (context != null) {
                HiToast.makeHiText(context, R.string.im_chat_reply_message_revoked, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns false only for an activity that is destroyed or finishing. Any context that is not
     * an Activity passes.
     */
    private boolean isValidContextForGlide(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shortens the sender name to fit, renders the preview for the item, and then reports the
     * analytics event. It does nothing when the item or the click listener is null.
     */
    private void judgeReplyMessageContentType(String sender, MessageItem messageItem,
        GridImageAdapter.OnItemClickListener onItemClickListener) {
        if (messageItem == null || onItemClickListener == null) {
            return;
        }
        String truncatedSender = MessageInputBarHelper.ellipsizeReplyName(sender, getResources());
        // A new insertion-ordered map is built for each reply, so putValuesToMap's keys reach the
        // event in a fixed order.
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        messageReplyForContent(truncatedSender, messageItem, onItemClickListener);
        putValuesToMap(maps, messageItem);
    }

    /**
     * Shows the teletext preview frame and its name. Content and avatar are filled only when the
     * item is non-null, so a null item leaves an empty frame with a name.
     */
    private void messageReplayForOfficialTeletextMsg(@NonNull Context context, String sender,
        MessageItem messageItem) {
        mReplyMessageOfficialTeletextView.setVisibility(View.VISIBLE);
        mReplyMessageOfficialTeletextName.setText(sender);
        if (messageItem != null) {
            MessageInputBarHelper.messageReplyForOfficialTeletext(context, messageItem,
                mReplyMessageOfficialTeletextContent, mReplyMessageOfficialTeletextAvatar);
        }
    }

    /**
     * The card width starts at the bubble's maximum width. On a tablet, or on an unfolded foldable
     * that is not in a magic window, the per-card tablet width replaces it.
     */
    private void messageReplayForPersonifyMediaCard(String sender, MessageItem messageItem,
        @Nullable ContentMsg contentMsg, GridImageAdapter.OnItemClickListener onItemClickListener,
        String cardId) {
        Context context = getContext();
        int cardWidth = ViewHolderHelper.getBubbleMaxWidth(context, false);
        if ((VendorUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(context))
            && !UiUtils.isInMagicWindow(context)) {
            cardWidth = PersonificationUtil.getCardMessageWidthInTablet(context, cardId);
        }
        MediaCard mediaCard = new MediaCard(context, true);
        mediaCard.setMediaCardType(MediaCard.getMediaCardType(cardId));
        // 赋值BOTTOM_REPLY参数
        mediaCard.setGridType(GridImageAdapter.GridType.BOTTOM_REPLY);
        mediaCard.createWithContainer(mReplyMessageBodyContainer, mReplyMessageBodyContainer, false, true);
        mediaCard.setOnItemClickListener(onItemClickListener);
        // The reply body container serves as both parent and container, and the card is filled
        // with the parsed content at the computed width.
        mediaCard.showWithData(messageItem, contentMsg, null, 0, cardWidth);

        mReplyMessageNickName.setText(sender);
        mReplyMessageNickName.setVisibility(View.VISIBLE);
        mReplyMessageView.setVisibility(View.VISIBLE);
        mReplyMessageBodyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the card id string in order. A JS_ prefix uses the media grid, LOCAL_TEXT_CARD
     * uses the text card, and a missed call renders only when its info can be read. The four
     * picture or video card ids use a media card, and only when command content can be extracted.
     * Any other id is logged and nothing is drawn.
     */
    private void messageReplayForPersonifyMsg(@NonNull Context context, String sender, MessageItem messageItem,
        GridImageAdapter.OnItemClickListener onItemClickListener) {
        String cardId = ChatCardFactory.getCardIdFromMsg(messageItem.getContentType(), messageItem.getBody());
        LogUtils.info(TAG, "messageReplayForPersonifyMsg, cardId = " + cardId);
        if (cardId.startsWith("JS_")) {
            messageReplyForMultiMediaMessage(sender, messageItem, onItemClickListener);
        } else if (cardId.equals("LOCAL_TEXT_CARD")) {
            messageReplyForPersonifyTextCard(context, sender, messageItem);
        } else if (cardId.equals("LOCAL_MISSED_CALL")) {
            MissedCallUtil.getMissedCallInfo(messageItem).ifPresent(
                missedCallInfo -> {
                    messageReplyForPersonifyTextCard(
                        context, sender, MissedCallUtil.getContentMsg(missedCallInfo));
                }
            );
        } else if (cardId.equals("LOCAL_PHOTO_SCREENSHOT")
            || cardId.equals("LOCAL_MEDIA_CARD")
            || cardId.equals("CARD_ID_PICTURE_FRAME")
            || cardId.equals("CARD_ID_VIDEO_FRAME")) {
            PersonificationUtil.getContentMsgForCommandMsg(messageItem).ifPresent(contentMsg -> {
                messageReplayForPersonifyMediaCard(sender, messageItem, contentMsg, onItemClickListener, cardId);
            });
        } else {
            LogUtils.info(TAG, "current unsupported card id = " + cardId);
        }
    }

    /**
     * Parses the share info from the message body and logs an error when it cannot. Form info and
     * service info each fill their own view. Info of any other class draws nothing.
     */
    private void messageReplyForAtomicService(String sender, MessageItem messageItem) {
        Optional<AtomicShareBaseInfo> shareInfoOptional =
            AtomicShareContent.getShareInfoFromMsgContent(messageItem.getBody());
        if (!shareInfoOptional.isPresent()) {
            LogUtils.error(TAG, "messageReplyForAtomicService shareInfoFromMsgContent is null!");
            return;
        }
        if (shareInfoOptional.get() instanceof AtomicShareFormInfo) {
            MessageInputBarHelper.messageReplyForAtomicForm(getContext(), sender, messageItem,
                mReplyMessageAtomicFormTitle, mReplyMessageAtomicFormView);
        }
        if (shareInfoOptional.get() instanceof AtomicShareServiceInfo) {
            MessageInputBarHelper.messageReplyForAtomicService(getContext(), sender, messageItem,
                mReplyMessageAtomicServiceTitle, mReplyMessageAtomicServiceView);
        }
    }

    /**
     * Sets the sender line for an audio emoji and lets the helper fill the emoji view and image.
     */
    private void messageReplyForAudioEmoji(String sender, MessageItem messageItem) {
        mReplyMessageEmojiName.setText(sender);
        MessageInputBarHelper.messageReplyForAudioEmoji(getContext(), messageItem,
            mReplyMessageEmojiView, mReplyMessageEmojiImage);
    }

    /**
     * Chooses the renderer by the content type of mReplyMessageItem while passing messageItem on.
     * Through messageReply both refer to the same item. Types 1, 19, media types, 31, 2, 5 and 7
     * are handled here, and every other type falls through to replyMessageContentField.
     */
    private void messageReplyForContent(String sender, MessageItem messageItem,
        GridImageAdapter.OnItemClickListener onItemClickListener) {
        if (mReplyMessageItem.getContentType() == 1) {
            MessageInputBarHelper.messageReplyForText(sender, mReplyMessageItem, mReplyMessageTextName,
                mReplyMessageText, mReplyMessageTextView);
        } else if (mReplyMessageItem.getContentType() == 19) {
            MessageInputBarHelper.messageReplyForHttp(sender, mReplyMessageHttpName, mReplyMessageHttpTitle,
                mReplyMessageHttpContent, mReplyMessageItem);
            mReplyMessageHttpView.setVisibility(View.VISIBLE);
        } else if (MessageInputBarHelper.isMediaType(mReplyMessageItem.getContentType())) {
            messageReplyForMultiMediaMessage(sender, messageItem, onItemClickListener);
        } else if (mReplyMessageItem.getContentType() == 31) {
            messageReplyForVideoMsg(sender, messageItem);
        } else if (mReplyMessageItem.getContentType() == 2) {
            // The audio preview is skipped without a log when the bound fragment has been
            // garbage-collected.
            Optional.ofNullable(mFragment.get()).ifPresent(messageChatFragment -> {
                MessageInputBarHelper.messageReplyForAudio(messageItem, mReplyMessageAudioViewPlay,
                    mReplyMessageAudioViewContainer, messageChatFragment, sender);
            });
        } else if (mReplyMessageItem.getContentType() == 5) {
            MessageInputBarHelper.messageReplyForFileToText(sender, messageItem, mReplyMessageFileName,
                mReplyMessageFileText);
            MessageInputBarHelper.messageReplyForFileToView(mReplyMessageFileImage, mReplyMessageItem,
                mReplyMessageFileView);
        } else if (mReplyMessageItem.getContentType() == 7) {
            MessageInputBarHelper.messageReplyForLocation(sender, mFragment, mReplyMessageItem,
                mReplyMessageLocationName, mReplyMessageLocationImage);
            mReplyMessageLocationView.setVisibility(View.VISIBLE);
        } else {
            replyMessageContentField(sender, messageItem, onItemClickListener);
        }
    }

    /**
     * Draws the long-video share preview with the bound fragment's context. Nothing is drawn when
     * the fragment reference has been cleared.
     */
    private void messageReplyForLongVideoShare(String sender, MessageItem messageItem) {
        Fragment fragment = mFragment.get();
        if (fragment != null) {
            Context context = fragment.getContext();
            MessageInputBarHelper.messageReplyForLongVideoShare(context, sender, messageItem,
                mReplyMessageLongVideoName, mReplyMessageLongVideoShareView);
        }
    }

    /**
     * Needs the bound fragment for the grid adapter. Without it the method logs and returns before
     * any view is shown.
     */
    private void messageReplyForMultiMediaMessage(String sender, MessageItem messageItem,
        GridImageAdapter.OnItemClickListener onItemClickListener) {
        MessageChatFragment messageChatFragment = mFragment.get();
        if (messageChatFragment == null) {
            LogUtils.warn(TAG, "messageReplyForImageAndVideo. Bound fragment is null.");
            return;
        }
        mReplyMessageImageView.setVisibility(View.VISIBLE);
        mReplyMessageImageName.setText(sender);
        processMultiMediaMessage(messageChatFragment, messageItem, onItemClickListener);
    }

    /**
     * A message of type 1 uses the left-hand body, and any other type uses the right-hand body.
     * The chosen image and wave views are stored in the shared fields that the media helpers then
     * fill.
     */
    private void messageReplyForVideoMsg(String sender, MessageItem messageItem) {
        MessageChatFragment messageChatFragment = mFragment.get();
        if (messageChatFragment == null) {
            LogUtils.info(TAG, "messageReplyForVideoMsg. Bound fragment is null.");
            return;
        }
        mReplyMessageVideoMsgView.setVisibility(View.VISIBLE);
        boolean isSend = messageItem.getType() == 1;
        if (isSend) {
            mReplyMessageVideoMsgLeftBody.setVisibility(View.VISIBLE);
            mReplyMessageVideoMsgRightBody.setVisibility(View.GONE);
            mReplyMessageVideoMsg = mReplyMessageVideoMsgLeft;
            mReplyMessageWaveView = mReplyMessageWaveViewLeft;
        } else {
            mReplyMessageVideoMsgLeftBody.setVisibility(View.GONE);
            mReplyMessageVideoMsgRightBody.setVisibility(View.VISIBLE);
            mReplyMessageVideoMsg = mReplyMessageVideoMsgRight;
            mReplyMessageWaveView = mReplyMessageWaveViewRight;
        }
        mReplyMessageVideoMsgName.setText(sender);
        // Falls back to the application context when the view's activity is destroyed or
        // finishing, so image loading does not use a dead activity.
        Context context = isValidContextForGlide(getContext()) ? getContext() : getContext().getApplicationContext();
        MessageMediaHelper.initiateVideoMsgImg(messageItem, isSend, context, mReplyMessageVideoMsg);
        MessageMediaHelper.showSoundWave(messageItem, isSend, mReplyMessageWaveView);
    }

    /**
     * Creates the grid adapter lazily, the first time it is needed. If the helper returns empty,
     * the flag stays false and creation is tried again on the next reply. The method returns early
     * without a context or a grid view.
     */
    private void processMultiMediaMessage(@NonNull MessageChatFragment messageChatFragment, MessageItem messageItem,
        GridImageAdapter.OnItemClickListener onItemClickListener) {
        Context context = messageChatFragment.getContext();
        if (context == null || mReplyMessageMultiImage == null) {
            return;
        }
        mReplyMessageMultiImage.setVisibility(View.VISIBLE);
        if (!mIsMultiImageAdapterInitiated) {
            Optional<MessageMediaAdapter> mediaAdapterOptional = MessageInputBarHelper.initiateMultiImageAdapter(
                context, messageChatFragment, mReplyMessageMultiImage);
            if (mediaAdapterOptional.isPresent()) {
                mMultiMediaAdapter = mediaAdapterOptional.get();
                mIsMultiImageAdapterInitiated = true;
            }
        }
        MessageInputBarHelper.showMedias(mMultiMediaAdapter, messageItem, onItemClickListener);
    }

    /**
     * Fills the analytics map and sends event 1171. sourceType is "1" for an item of type 2 and
     * "0" otherwise, and isGroup is "1" or "0". messageType comes from mReplyMessageItem and
     * replyType from messageItem. For example, a type-2 item of content type 1 in a group gives
     * sourceType=1, isGroup=1, messageType=1, replyType=1.
     */
    private void putValuesToMap(LinkedHashMap<String, String> maps, MessageItem messageItem) {
        if (messageItem.getType() == 2) {
            maps.put("sourceType", "1");
        } else {
            maps.put("sourceType", "0");
        }
        String isGroup = mIsGroup ? "1" : "0";
        maps.put("isGroup", isGroup);
        maps.put("messageType", String.valueOf(mReplyMessageItem.getContentType()));
        maps.put("replyType", String.valueOf(messageItem.getContentType()));
        HaHelper.onEvent("1171", maps);
    }

    /**
     * Second dispatch tier on the reply item's content type. The teletext check uses both type and
     * body and runs after the fixed types 17, 15, 18, 16, 30, 32, 29 and 33. A type matched
     * earlier never reaches it, and type 41 is checked only when teletext does not match.
     */
    private void replyMessageContentField(String sender, MessageItem messageItem,
        GridImageAdapter.OnItemClickListener onItemClickListener) {
        if (mReplyMessageItem.getContentType() == 17) {
            MessageInputBarHelper.messageReplyForWebShare(getContext(), sender, messageItem,
                mReplyMessageWebTitle, mReplyMessageWebShareView);
        } else if (mReplyMessageItem.getContentType() == 15) {
            MessageInputBarHelper.messageReplyForProductShare(getContext(), sender, messageItem,
                mReplyMessageProductTitle, mReplyMessageProductShareView);
        } else if (mReplyMessageItem.getContentType() == 18) {
            MessageInputBarHelper.messageReplyForMusicShare(getContext(), sender, messageItem,
                mReplyMessageMusicTitle, mReplyMessageMusicShareView);
        } else if (mReplyMessageItem.getContentType() == 16) {
            MessageInputBarHelper.messageReplyForShortVideoShare(getContext(), sender, messageItem,
                mReplyMessageShortVideoName, mReplyMessageShortVideoShareView);
        } else if (mReplyMessageItem.getContentType() == 30) {
            messageReplyForLongVideoShare(sender, messageItem);
        } else if (mReplyMessageItem.getContentType() == 32) {
            messageReplyForAudioEmoji(sender, messageItem);
        } else if (mReplyMessageItem.getContentType() == 29
            || mReplyMessageItem.getContentType() == 33) {
            messageReplayForPersonifyMsg(getContext(), sender, messageItem, onItemClickListener);
        } else if (OfficialTeletextMessageFactory.isSupportTeletextForward(mReplyMessageItem.getContentType(),
            mReplyMessageItem.getBody())) {
            messageReplayForOfficialTeletextMsg(getContext(), sender, messageItem);
        } else if (mReplyMessageItem.getContentType() == 41) {
            messageReplyForAtomicService(sender, messageItem);
        } else {
            LogUtils.info(TAG, "not support type: " + mReplyMessageItem.getContentType());
        }
    }

    /**
     * Accepts a send only when more than minClickInterval ms have passed since the last accepted
     * one, and updates mLastClickTime only on success. For example, with a send accepted at 10000,
     * a tap at 10300 is ignored and one at 10600 is accepted.
     */
    private void sendMessageWithDoubleClickProtection() {
        if (mIsClickState) {
            return;
        }
        mIsClickState = true;
        if (SystemClock.uptimeMillis() - mLastClickTime > minClickInterval) {
            // 这次点击事件有效，处理
            LogUtils.info(TAG, "sendMessageWithDoubleClickProtection onClickSendMessage");
            // Full-screen typing is closed before sending, which is also why setEnterToSend skips
            // refocusing in that mode.
            if (isInFullScreenMode()) {
                hideFullScreenTypeinView();
            }
            onClickSendMessage();
            mLastClickTime = SystemClock.uptimeMillis();
        } else {
            // 连续点击过快，忽略这次事件
            LogUtils.info(TAG, "sendMessageWithDoubleClickProtection double click");
        }
        mIsClickState = false;
    }

    /**
     * Reports a multi-line text field to the IME and sets the keyboard action key to send, with a
     * localized label. The listener below turns that action into a send.
     */
    private void setEnterToSend(MeeTimeEmoticonsEditText editText) {
        editText.getDelegateEditText().setRawInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        editText.getDelegateEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.getDelegateEditText().setImeActionLabel(getResources().getString(R.string.im_chat_msg_forward_send),
            EditorInfo.IME_ACTION_SEND);
        LogUtils.info(TAG, "getImeOptions: " + editText.getDelegateEditText().getImeOptions());
        LogUtils.info(TAG, "actionId: " + editText.getDelegateEditText().getImeActionId());
        editText.getDelegateEditText().setOnEditorActionListener((v, actionId, event) -> {
            // The IME Send action, which can arrive with a null event, and the key-down Enter
            // event send. Anything else returns false and is left to the default handling.
            if ((event == null && actionId == EditorInfo.IME_ACTION_SEND)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                sendMessageWithDoubleClickProtection();
                // The focus request is posted so that it runs after the send finishes and the
                // field keeps focus for the next message. Returning true consumes the event, so
                // Enter does not also insert a newline.
                if (!isInFullScreenMode()) {
                    editText.getDelegateEditText().post(() -> {
                        editText.getDelegateEditText().requestFocus();
                    });
                }
                return true;
            }
            return false;
        });
    }

    /**
     * When split screen needs syncing, the quoted global id is copied to the fragment of the other
     * pane's input bar. That fragment may be null, in which case nothing is copied.
     */
    private void setSplitQuoteGlobalMsgId(MessageChatFragment messageChatFragment) {
        if (ThreadSplitScreenHelper.isUpdateSplitStatus(messageChatFragment)) {
            InputBarWidget splitInputBarWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
            if (splitInputBarWidget.getMessageChatFragment() != null) {
                splitInputBarWidget.getMessageChatFragment().setQuoteGlobalMsgId(mReplyGlobalMsgId);
            }
        }
    }

    /**
     * Reverses the disable path: hides the mask, tells the listener the bar is free and marks it
     * enabled. The send button is enabled only when the edit text is not empty. The editor and
     * cursor are re-enabled and the text watcher reattached. The guard in changeInputBarCapability
     * keeps this add paired with the earlier removal.
     */
    private void setStatusEnable() {
        mInputBarDisableMask.setVisibility(View.GONE);
        updateInputBarListenerValue(false);
        mIsEnabled = true;
        setEnableSendBt(!TextUtils.isEmpty(getContract().getEditTextContent()));
        LogUtils.info(TAG, "enable inputbar capability");
        mSendMessageEditText.getDelegateEditText().setEnabled(true);
        mSendMessageEditText.getDelegateEditText().setCursorVisible(true);
        mSendMessageEditText.getDelegateEditText().addTextChangedListener(mTextWatcher);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Handle the click on the Enter key event.
     */
    @Override
    public void actionDownKeycodeEnter() {
        // The hardware Enter key goes through the same double-send protection as the IME send
        // action.
        sendMessageWithDoubleClickProtection();
    }

    /**
     * Bind fragment.
     *
     * @param messageChatFragment Fragment.
     */
    public void bindFragment(MessageChatFragment messageChatFragment) {
        // The fragment is held weakly so this widget does not keep it alive. The DeviceChatHelper
        // created here is what setChatParams later uses.
        this.mFragment = new WeakReference<>(messageChatFragment);
        this.mDeviceChatHelper = new DeviceChatHelper(messageChatFragment, this);
    }

    /**
     * 进入拒收黑名单模式.
     */
    public void blockMessageFromOthersMode() {
        // Replaces the edit bar and toolbar with the blocked bar and leaves stealth mode before
        // updating the hint. It shows a clickable remove button with its text, hides the spinner,
        // closes keyboard and panel, and stops touch focus on the editor. normalNoBlackedMode
        // reverses these views.
        LogUtils.info(TAG, "blockMessageFromOthersMode");
        mEditBarContainer.setVisibility(View.GONE);
        mBottomToolbarContainer.setVisibility(View.GONE);
        mBlockedButtonBar.setVisibility(View.VISIBLE);
        if (mIsInStealthMode) {
            exitStealthMode();
        }
        getContract().changeInputHintForBurning(mIsInStealthMode, mIsBurningChecked);
        if (mRemoveFromBlButton != null) {
            mRemoveFromBlButton.setVisibility(View.VISIBLE);
            mRemoveFromBlButton.setClickable(true);
        }
        if (mRemoveFromBlButtonText != null) {
            mRemoveFromBlButtonText.setVisibility(View.VISIBLE);
        }
        if (mHwProgressBar != null) {
            mHwProgressBar.setVisibility(View.GONE);
        }
        hideKeyboardAndExtensionsPanel();
        if (mSendMessageEditText != null && mSendMessageEditText.getDelegateEditText() != null) {
            mSendMessageEditText.getDelegateEditText().setFocusableInTouchMode(false);
        }
    }

    /**
     * 移除黑名单按钮加载状态.
     */
    public void blockedButoonLoadingMode() {
        // Swaps the button text for the spinner and makes the button unclickable, so repeated taps
        // are ignored. blockMessageFromOthersMode makes it clickable again.
        mBlockedButtonBar.setVisibility(View.VISIBLE);
        if (mHwProgressBar != null) {
            mHwProgressBar.setVisibility(View.VISIBLE);
        }
        if (mRemoveFromBlButtonText != null) {
            mRemoveFromBlButtonText.setVisibility(View.GONE);
        }
        if (mRemoveFromBlButton != null) {
            mRemoveFromBlButton.setClickable(false);
        }
    }

    /**
     * Changes the input bar capability.
     *
     * @param isEnable Whether can operate the input bar.
     */
    public void changeInputBarCapability(boolean isEnable) {
        // Acts only on a real change of state: enabling when disabled, or disabling when enabled.
        // Any other call just logs.
        if (isEnable && !mIsEnabled) {
            long timeInterval = System.currentTimeMillis() - mNotEnableUpdateTime;
            LogUtils.info(TAG, "changeInputBarCapability timeInterval = " + timeInterval);
            // The interval must be positive and below TIME_INTERVAL. With mNotEnableUpdateTime at
            // 0 the interval is huge, so the enable runs at once. A posted enable runs after work
            // already queued on the main handler.
            if (timeInterval > 0 && timeInterval < TIME_INTERVAL) {
                mNotEnableUpdateTime = 0;
                mMainHandler.post(() -> setStatusEnable());
            } else {
                setStatusEnable();
            }
        } else if (!isEnable && mIsEnabled) {
            mNotEnableUpdateTime = System.currentTimeMillis();
            // A height of 0 means the bar has not been laid out. The mask is then sized in a
            // one-shot layout callback, and mIsEnabled stays true until that callback runs.
            if (getHeight() == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        InputBarWidgetHelper.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Keeps a previously cached height when there is one, and measures only
                        // when the cache is 0.
                        if (mCurrentInputBarHeight == 0) {
                            mCurrentInputBarHeight = getHeight();
                        }
                        setInputBarMaskHeight(mCurrentInputBarHeight);
                        mInputBarDisableMask.setVisibility(View.VISIBLE);
                        updateInputBarListenerValue(true);
                        LogUtils.info(TAG, "changeInputBarCapability getViewTreeObserver currentInputBarHeight:"
                            + mCurrentInputBarHeight);
                        mIsEnabled = false;
                    }
                });
            } else {
                // When the bar is already laid out, it closes keyboard and panel, re-measures the
                // mask on the next layout, and marks the bar disabled at once.
                Optional.ofNullable(mFragment.get()).map(Fragment::getActivity)
                    .ifPresent(KeyboardHelper::hideKeyboard);
                if (mExtensionsPanel.isShowingPanel()) {
                    mExtensionsPanel.hideInputPanel();
                }
                refreshInputMaskBarHeight();
                updateInputBarListenerValue(true);
                mIsEnabled = false;
            }
            // On both disable paths the editor loses focus and its cursor at once, is disabled,
            // and loses the text watcher that setStatusEnable reattaches.
            mSendMessageEditText.getDelegateEditText().clearFocus();
            mSendMessageEditText.clearFocus();
            mSendMessageEditText.getDelegateEditText().setEnabled(false);
            mSendMessageEditText.getDelegateEditText().setCursorVisible(false);
            mSendMessageEditText.getDelegateEditText().removeTextChangedListener(mTextWatcher);
        } else {
            LogUtils.info("No need to update input bar capability.");
        }
    }

    /**
     * 触摸事件分发.
     *
     * @param ev 触摸事件
     * @return true表示消费了此事件，false表示未消费此事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event is not consumed. A move gesture in a group chat sets the avatar left-slip
        // flag before normal dispatch, and the event still reaches the children.
        if (ev == null) {
            LogUtils.warn(TAG, "dispatchTouchEvent event is null.");
            return false;
        }
        MessageChatFragment messageChatFragment = mFragment.get();
        if (ev.getAction() == MotionEvent.ACTION_MOVE && messageChatFragment instanceof GroupChatFragment) {
            GroupChatFragment groupChatFragment = (GroupChatFragment) messageChatFragment;
            groupChatFragment.setAvatarLeftSlip(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Encodes the input state for the thread. Reply counts only in reply mode or with a cached
     * stealth reply, and only when an item or stored id exists; the item's id wins. Priority is
     * voice with reply, menu, voice, reply, then "". For example, voice mode with id abc gives
     * VOICE_STATE_WITH_REPLY_STATEabc, while menu mode drops the reply id.
     */
    @Override
    public String getThreadInputState() {
        boolean isReply = false;
        if (mIsReplyMessageCache || mIsInReplyMode) {
            if (mReplyMessageItem != null || !TextUtils.isEmpty(mReplyGlobalMsgId)) {
                isReply = true;
            }
        }
        String globalMsgId = "";
        if (isReply && mReplyMessageItem != null) {
            globalMsgId = mReplyMessageItem.getGlobalMsgId();
        } else if (isReply) {
            globalMsgId = mReplyGlobalMsgId;
        }
        // A null global id becomes "" so the concatenations below never append the text null.
        if (globalMsgId == null) {
            globalMsgId = "";
        }
        if (mIsInVoiceMode && isReply) {
            return "VOICE_STATE_WITH_REPLY_STATE" + globalMsgId;
        }
        if (mIsInMenuMode) {
            return "MENU_STATE";
        }
        if (mIsInVoiceMode) {
            return "VOICE_STATE";
        }
        if (isReply) {
            return "REPLY_STATE" + globalMsgId;
        }
        return "";
    }

    /**
     * 隐藏输入法键盘及输入面板.
     */
    public void hideKeyboardAndExtensionsPanel() {
        // Hides the soft keyboard only when the fragment and its activity are both present, and
        // closes the extension panel only when it exists and is showing.
        Optional.ofNullable(mFragment.get()).map(Fragment::getActivity)
            .ifPresent(KeyboardHelper::hideKeyboard);
        if (mExtensionsPanel != null && mExtensionsPanel.isShowingPanel()) {
            mExtensionsPanel.hideInputPanel(null);
        }
    }

    /**
     * 添加view.
     *
     * @param inputBarContainer 输入框容器
     * @param visibility 可见度
     * @param view view
     */
    public void initContainer(FrameLayout inputBarContainer, boolean visibility, View view) {
        // Sets the container's visibility, puts this widget inside it and routes drag events on
        // the container to MessageUtils together with this widget and the given view. As with any
        // Android view, this widget must not already have a parent when it is added.
        if (visibility) {
            inputBarContainer.setVisibility(View.VISIBLE);
        } else {
            inputBarContainer.setVisibility(View.GONE);
        }
        inputBarContainer.addView(this);
        inputBarContainer.setOnDragListener((v, event) -> MessageUtils.inputBarContainerOnDrag(v, this, view, event));
    }

    /**
     * Restores the draft message into the input bar.
     *
     * @param messageChatFragment chat fragment
     * @param draftMessage draft message
     * @param threadState thread state
     */
    @Override
    public void initDraftMessage(MessageChatFragment messageChatFragment, MessageItem draftMessage, String threadState) {
        // The draft is applied in two deferred steps: first a main-handler post after the
        // superclass has set up its state, then a post on this view. Nothing happens for a missing
        // draft, a missing fragment or an empty body. threadState must be non-null at that point,
        // because contains is called on it.
        super.initDraftMessage(messageChatFragment, draftMessage, threadState);
        mMainHandler.post(() -> {
            if (draftMessage == null || messageChatFragment == null) {
                LogUtils.info(TAG, "No draft message or fragment is null");
                return;
            }
            String draftMsg = draftMessage.getBody();
            if (TextUtils.isEmpty(draftMsg)) {
                return;
            }

            Bundle bundle = messageChatFragment.getArguments();
            // A notification reply action, a chat opened from search, or a group the user has left
            // each restore the text without the keyboard. A missing or zero search_message_id
            // counts as not from search.
            boolean ifReplyAction = "reply".equals(BundleHelper.getString(bundle, "notify_action", ""));
            boolean isGroupOut = messageChatFragment.isGroup() && !messageChatFragment.getUserGroupStatus();
            boolean isFromSearch = BundleHelper.getLong(bundle, "search_message_id", -1L) > 0;
            post(() -> {
                if (!isFromSearch && !ifReplyAction && !isGroupOut) {
                    if (!threadState.contains("VOICE_STATE")) {
                        // Skipped in voice states because the voice input replaces the text field.
                        getContract().setFirstFromInitDraft();
                    }
                    // Even when the chat type allows it, the keyboard stays down in voice or menu
                    // state or when the chat fragment is not on screen. contains matches both
                    // VOICE_STATE and VOICE_STATE_WITH_REPLY_STATE.
                    boolean isShowKeyboard = getShowKeyboard(messageChatFragment);
                    // 不显示键盘
                    if (threadState.contains("VOICE_STATE") || threadState.contains("MENU_STATE")) {
                        isShowKeyboard = false;
                    }
                    if (!messageChatFragment.getIsChatFragmentShown()) {
                        isShowKeyboard = false;
                    }
                    getContract().setEditTextContent(draftMsg, isShowKeyboard);
                } else {
                    getContract().setEditTextContent(draftMsg, false);
                    if (isGroupOut) {
                        // For a group the user has left, the disable mask is re-measured against
                        // the bar's new height once the draft text is in place.
                        refreshInputMaskBarHeight();
                    }
                }
                // Stealth states are restored last so that they apply on top of the draft text.
                // The voice variant also restores audio mode.
                if ("STEALTH_WITH_VOICE_STATE".equals(threadState)) {
                    getContract().showStealthMode();
                    getContract().showAudioMode();
                }
                if ("STEALTH_STATE".equals(threadState)) {
                    getContract().showStealthMode();
                }
            });
        });
    }

    /**
     * Init reply to comment view.
     *
     * @param messageItem Item which need to reply.
     * @param isSupportChatWindow 当前是否支持魔术窗口
     */
    public void initReplyToComment(MessageItem messageItem, boolean isSupportChatWindow) {
        // Leaves voice mode first and refuses to reply in stealth mode. The item is stored before
        // the fragment check, so mReplyMessageItem is set even when the method then returns early.
        if (mIsInVoiceMode) {
            exitVoiceMode();
        }
        if (mIsInStealthMode) {
            LogUtils.info(TAG, "Is stealth mode.");
            return;
        }
        MessageChatFragment messageChatFragment = mFragment.get();
        mReplyMessageItem = messageItem;
        if (mReplyMessageItem == null || messageChatFragment == null) {
            LogUtils.info(TAG, "Input parameter is null.");
            return;
        }
        // Unlike handleReplyView, this path does not reset other preview views, sync split screen
        // or clear the draft quote id, and it renders only a text preview.
        mReplyMessageView.setVisibility(View.VISIBLE);
        if (!mExtensionsPanel.isShowingPanel() && isSupportChatWindow) {
            mExtensionsPanel.onClickEditText();
        }
        getContract().changeEditTextFocus(true);
        mTextInputBar.setBackground(getResources().getDrawable(R.drawable.bg_im_message_toolbar_no_corner, null));
        mIsInReplyMode = true;

        String sender = MessageItemUtil.getNameByAccountId(messageChatFragment.getContext(),
            mReplyMessageItem.getSenderAccountId(), messageChatFragment.getGroupId(),
            mReplyMessageItem.getSenderPhoneNum());
        if (TextUtils.isEmpty(sender)) {
            sender = mReplyMessageItem.getSenderPhoneNum();
        }
        String truncatedSender = MessageInputBarHelper.ellipsizeReplyName(sender, getResources());
        // The shortened sender name is placed inside the localized comment title, and a colon is
        // appended to form the preview header.
        String commentViewTitle = getResources().getString(R.string.im_chat_story_comment_view_title, truncatedSender);
        sender = new StringBuilder(commentViewTitle).append(":").toString();

        MessageInputBarHelper.messageCommentReplyForText(sender, mReplyMessageItem, mReplyMessageTextName,
            mReplyMessageText, mReplyMessageTextView);

        updateInputBarListenerValue(mIsInReplyMode);
    }

    /**
     * 处理InputBarWidget线程信息.
     *
     * @param threadParam 线程信息.
     * @param replyMessageId 回复的messageId.
     */
    @Override
    public void initThreadInputBarState(String threadParam, String replyMessageId) {
        // A non-empty reply id puts the bar in reply mode. In either stealth state the reply flag
        // moves to mIsReplyMessageCache and the preview stays hidden. The peer's stealth status is
        // stored under is_stealth_message as 1- or 0- followed by the peer id. Nothing is stored
        // when the peer id is empty.
        super.initThreadInputBarState(threadParam, replyMessageId);
        mReplyGlobalMsgId = replyMessageId;
        mIsInReplyMode = !TextUtils.isEmpty(replyMessageId);

        if ("STEALTH_STATE".equals(threadParam) || "STEALTH_WITH_VOICE_STATE".equals(threadParam)) {
            //标识当前处于隐身消息模式
            mIsInStealthMode = true;
            //保存当前状态,用于恢复时进行分支处理
            mIsReplyMessageCache = mIsInReplyMode;
            //进入隐身消息模式,不进行回复消息倒装显示
            mIsInReplyMode = false;
            Optional.of(mFragment.get()).ifPresent(
                key -> {
                    if (!TextUtils.isEmpty(key.getPeerAccountId())) {
                        SharedPreferencesHelper.put(mContext, "is_stealth_message",
                            "1-" + key.getPeerAccountId());
                    }
                });
        } else {
            mIsInStealthMode = false;
            Optional.of(mFragment.get()).ifPresent(
                key -> {
                    if (!TextUtils.isEmpty(key.getPeerAccountId())) {
                        SharedPreferencesHelper.put(mContext, "is_stealth_message",
                            "0-" + key.getPeerAccountId());
                    }
                });
        }
    }

    /**
     * Init view.
     */
    public void initView(NoDuplicateClickListener noDuplicateClickListener) {
        // Needs the blocked button bar created by the superclass. Without it, none of the
        // blocked-list views are looked up. The click listener is attached only when one is given.
        LogUtils.info(TAG, "initView");
        if (mBlockedButtonBar == null) {
            return;
        }

        mHwProgressBar = mBlockedButtonBar.findViewById(R.id.stop_use_loading);
        mRemoveFromBlButton = mBlockedButtonBar.findViewById(R.id.im_remove_blocked_list);
        mRemoveFromBlButtonText = mBlockedButtonBar.findViewById(R.id.im_remove_blocked_list_text);
        if (noDuplicateClickListener != null) {
            mRemoveFromBlButton.setOnClickListener(noDuplicateClickListener);
        }
    }

    /**
     * reply Message Item Valid.
     *
     * @return boolean
     */
    public boolean isReplyMessageItemValid() {
        // Returns the flag kept by the superclass. Nothing in this class changes it.
        return mIsReplyMessageItemValid;
    }

    /**
     * isUsable.
     *
     * @return boolean
     */
    public boolean isUsable() {
        // Mirrors mIsEnabled. During a disable that waits for layout, it still reports true until
        // the layout callback runs.
        return mIsEnabled;
    }

    /**
     * Changes status into replying message.
     *
     * @param messageItem Message item which need to reply.
     * @param position Current position of messageItem in the ListView of message fragment.
     * @param isSupportChatWindow 当前是否支持魔术窗口
     */
    public void messageReply(MessageItem messageItem, int position, boolean isSupportChatWindow) {
        // Leaves voice mode and needs the bound fragment. A null item means the quote is looked up
        // in the database by the fragment's quote global id on a worker thread and rendered on the
        // UI thread. If the message is missing or the activity is gone, nothing is shown.
        if (mIsInVoiceMode) {
            exitVoiceMode();
        }
        MessageChatFragment messageChatFragment = mFragment.get();
        if (messageChatFragment == null) {
            return;
        }

        if (messageItem == null) {
            ThreadExecutor.getInstance().execute(() -> {
                String quoteMsgId = messageChatFragment.getQuoteGlobalMsgId();
                MessageDbManager.getInstance().queryMessageByMsgId(quoteMsgId,
                    messageChatFragment.getCurrentUserId(), false).ifPresent(item -> {
                    Activity activity = messageChatFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            mReplyMessageItem = item;
                            handleReplyView(item, position, isSupportChatWindow, messageChatFragment);
                        });
                    }
                });
            });
        } else {
            mReplyMessageItem = messageItem;
            handleReplyView(messageItem, position, isSupportChatWindow, messageChatFragment);
        }
    }

    /**
     * 还原拒收黑名单模式.
     */
    public void normalNoBlackedMode() {
        // Restores the edit bar and toolbar, hides the blocked bar with its button, text and
        // spinner, and lets the editor take touch focus again.
        LogUtils.info(TAG, "normalMode");
        mEditBarContainer.setVisibility(View.VISIBLE);
        mBottomToolbarContainer.setVisibility(View.VISIBLE);
        mBlockedButtonBar.setVisibility(View.GONE);
        if (mRemoveFromBlButton != null) {
            mRemoveFromBlButton.setVisibility(View.GONE);
        }
        if (mRemoveFromBlButtonText != null) {
            mRemoveFromBlButtonText.setVisibility(View.GONE);
        }
        if (mHwProgressBar != null) {
            mHwProgressBar.setVisibility(View.GONE);
        }
        if (mSendMessageEditText != null && mSendMessageEditText.getDelegateEditText() != null) {
            mSendMessageEditText.getDelegateEditText().setFocusableInTouchMode(true);
        }
    }

    /**
     * 更新InputBar禁用时的遮罩高度.
     */
    public void refreshInputMaskBarHeight() {
        // Waits for the next layout and then runs once. Unlike the disable path, it always
        // overwrites mCurrentInputBarHeight with the current height. It then shows the mask and
        // tells the listener the bar is blocked, but leaves mIsEnabled unchanged.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                InputBarWidgetHelper.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mCurrentInputBarHeight = getHeight();
                setInputBarMaskHeight(mCurrentInputBarHeight);
                mInputBarDisableMask.setVisibility(View.VISIBLE);
                updateInputBarListenerValue(true);
                LogUtils.info(TAG, "refreshCurrentBarHeight:" + mCurrentInputBarHeight);
            }
        });
    }

    /**
     * 设置会话参数.
     *
     * @param chatType 会话类型
     * @param threadId 会话id
     * @param supportChatMenu 是否支持会话菜单
     */
    public void setChatParams(int chatType, String threadId, boolean supportChatMenu) {
        // bindFragment must have run, since mDeviceChatHelper is used. The @ icon shows only when
        // personification @ is supported and at least one of the user's own devices is cached. For
        // example, an empty device list gives false.
        this.mChatType = chatType;
        this.mIsSupportChatMenu = supportChatMenu;
        List<SmartDevice> myDeviceList = DeviceInfoCache.getInstance().getMyDeviceList();
        isShowAtIcon = PersonificationUtil.isSupportPersonificationAt()
            && myDeviceList != null && myDeviceList.size() > 0;
        mDeviceChatHelper.setChatParams(threadId, supportChatMenu);
    }

    /**
     * 将草稿内容设置到输入框.
     *
     * @param draftMessage 草稿内容
     */
    public void setEditText(String draftMessage) {
        // Empty drafts are ignored. Emoticon spans are built on the calling thread at a scale of
        // 1.65, while setting the text is posted to the editor's queue. The field is checked again
        // when the task runs, and the cursor is moved to the end of the text.
        if (!TextUtils.isEmpty(draftMessage) && mSendMessageEditText != null) {
            SpannableString content = EmoticonsKeyboard.formatSpanableStr(mContext,
                mSendMessageEditText.getDelegateEditText(), draftMessage, 1.65F);
            mSendMessageEditText.getDelegateEditText().post(() -> {
                if (mSendMessageEditText != null) {
                    mSendMessageEditText.getDelegateEditText().setText(content);
                    if (!TextUtils.isEmpty(content)) {
                        mSendMessageEditText.getDelegateEditText().setSelection(content.length());
                    }
                }
            });
        }
    }

    /**
     * 设置不禁用inputBar情况下mask的高度.
     */
    public void setInputBarDisableMaskHeight() {
        // Posting to the mask lets getHeight reflect the layout when the task runs. The mask's
        // visibility is not changed.
        if (mInputBarDisableMask != null) {
            mInputBarDisableMask.post(() -> {
                setInputBarMaskHeight(getHeight());
            });
        }
    }

    /**
     * 更新inputbar mask 布局显示.
     *
     * @param visibility visibility
     */
    public void setInputBarDisableMaskVisibility(int visibility) {
        // Sizes the mask to the bar's current height after layout. A visible mask gets a
        // transparent background, and any other visibility gets the disabled drawable before the
        // visibility is applied. The listener is told the bar is blocked exactly when the mask is
        // visible.
        if (mInputBarDisableMask != null) {
            mInputBarDisableMask.post(() -> {
                setInputBarMaskHeight(getHeight());
                if (visibility == View.VISIBLE) {
                    mInputBarDisableMask.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mInputBarDisableMask.setBackgroundResource(R.drawable.bg_im_message_toolbar_disable);
                }
                mInputBarDisableMask.setVisibility(visibility);
                updateInputBarListenerValue(visibility == View.VISIBLE);
            });
        }
    }

    /**
     * 同步双屏时的InputBar状态.
     *
     * @param fromInputBarWidget mFromInputBarWidget.
     * @param toInputBarWidget mToInputBarWidget.
     */
    public void setSplitInputBarWidgetState(
        InputBarWidgetHelper fromInputBarWidget, InputBarWidgetHelper toInputBarWidget) {
        // Copies the reply, quoted id, voice and menu flags from one widget to the other without
        // touching this instance. Stealth and enabled state are not copied, and no view is
        // refreshed.
        if (fromInputBarWidget != null && toInputBarWidget != null) {
            LogUtils.info(TAG, "setSplitInputBarWidgetState.");
            toInputBarWidget.mIsReplyMessageCache = fromInputBarWidget.mIsReplyMessageCache;
            toInputBarWidget.mIsInReplyMode = fromInputBarWidget.mIsInReplyMode;
            toInputBarWidget.mReplyMessageItem = fromInputBarWidget.mReplyMessageItem;
            toInputBarWidget.mReplyGlobalMsgId = fromInputBarWidget.mReplyGlobalMsgId;
            toInputBarWidget.mIsInVoiceMode = fromInputBarWidget.mIsInVoiceMode;
            toInputBarWidget.mIsInMenuMode = fromInputBarWidget.mIsInMenuMode;
        } else {
            LogUtils.warn(TAG, "setSplitInputBarWidgetState param is invalid.");
        }
    }

    /**
     * MenuActionModeCallBack.
     *
     */
    public static final class MenuActionModeCallBack implements ActionMode.Callback {
        /**
         * Holds the edit text weakly. Once it is collected, menu clicks do nothing.
         */
        private WeakReference<MeeTimeEmoticonsEditText> mWeakReference;

        public MenuActionModeCallBack(MeeTimeEmoticonsEditText editText) {
            mWeakReference = new WeakReference<>(editText);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            MeeTimeEmoticonsEditText editText = mWeakReference.get();
            if (item.getItemId() == R.id.linefeed && editText != null) {
                editText.getDelegateEditText().getEditableText().insert(
                    editText.getDelegateEditText().getSelectionEnd(), System.lineSeparator());
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Adds the custom menu, including the line-feed item, to the insertion action mode.
            // Returning true lets the mode start.
            mode.getMenuInflater().inflate(R.menu.inputbar_action_mode_custom_menu, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false, reporting that the menu was not changed when the mode is prepared
            // again.
            return false;
        }
    }
}

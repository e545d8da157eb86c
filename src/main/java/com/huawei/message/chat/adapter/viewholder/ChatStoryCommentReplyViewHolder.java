/*
 * Binds one chat row that replies to a story comment: it shows the row's message text, sizes the
 * bubble and, above it, a quoted block with the comment text, a title and an icon that opens the
 * story viewer. bindViewHolder drives each bind. It resolves the adapter, formats the body,
 * chooses the device-response path or the plain text listeners, sets the bubble width, fills the
 * quoted block and finally corrects the width in a magic window. The quoted block is filled from
 * the same bound item, using its comment body. Which adapter holds the row (the chat list or a
 * forward preview) and the inherited checkbox flag decide which listeners are attached. In
 * checkbox mode, taps are passed on to the row view.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.coordination.DragViewManager;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.HyperLinkUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.TextMsgPreviewActivity;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageItemUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class ChatStoryCommentReplyViewHolder extends ChatBaseViewHolder {
    /**
     * Scale handed to the drag manager's text config for the bubble shown while dragging text out.
     */
    private static final float DRAG_OUT_SCALE = 1.2F;
    /**
     * Equals ViewGroup.LayoutParams.WRAP_CONTENT (-2); it is also what getMessageTextMaxWidth
     * returns when there is no context.
     */
    private static final int MESSAGE_TEXT_DEFAULT_WIDTH = -2;
    /**
     * Doubles a one-sided padding or margin, because it applies on both the left and right of the
     * row.
     */
    private static final int VALUE_MULTIPLE_TWO = 2;
    private static final String TAG = ChatStoryCommentReplyViewHolder.class.getSimpleName();
    /**
     * Fixed for the holder's lifetime; it chooses the reply background and which of two view-mode
     * values is sent to the story viewer.
     */
    private final boolean isReceivedMsg;

    /**
     * Looks up every view once, so a bind only updates them; several of these fields are inherited
     * from the base holder.
     */
    public ChatStoryCommentReplyViewHolder(@NonNull View messageView, boolean isReceivedMsg) {
        super(messageView);
        LogUtils.info(TAG, "createStoryCommentViewHolder");
        mContext = messageView.getContext();
        mAvatarCornerLabel = messageView.findViewById(R.id.chat_message_item_avatar_corner_label);
        mNickNameLabel = messageView.findViewById(R.id.chat_message_item_nick_name_label);
        mMessageText = messageView.findViewById(R.id.chat_message_item_text);
        mMsgTextView = messageView.findViewById(R.id.im_chat_message_item_text_view);
        mCommentMessageView = messageView.findViewById(R.id.im_chat_message_item_reply_view);
        mCommentMessageSpace = messageView.findViewById(R.id.im_chat_message_item_margin_spacer);
        mCommentMessageBodyView = messageView.findViewById(R.id.im_chat_message_item_reply_body);
        mTargetViewLayout = messageView.findViewById(R.id.im_chat_message_item_reply_target_view_layout);
        mTargetLaunchIconView = messageView.findViewById(R.id.im_chat_message_item_reply_target_view);
        mCommentMessageTitleView = messageView.findViewById(R.id.im_chat_message_item_reply_title_view);
        mCommentMessageTitle = messageView.findViewById(R.id.im_chat_comment_message_title);
        mCommentTextView = messageView.findViewById(R.id.im_chat_comment_text_view);
        this.isReceivedMsg = isReceivedMsg;
    }

    /**
     * Step order matters: the device path may overwrite the text set just before it, and the
     * magic-window step runs last so its width override wins over setMessageBubbleWidth.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int activityTranscribe) {
        // Cached after the first bind; the later instanceof checks on it tell the chat list apart
        // from a forward preview.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }

        mAvatarCornerLabel.setVisibility(View.GONE);
        mNickNameLabel.setVisibility(View.GONE);
        // Set as spannable so the emoticon spans survive; for content type 29 showDeviceResponse
        // may replace this text.
        mMessageText.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mMessageText,
                messageItem.getBody(), 1.65f), TextView.BufferType.SPANNABLE);
        // Stored before the hyperlink call so that call and later checks agree on whether this row
        // is in a forward preview.
        isMessageForwardPreview = mAdapter instanceof MessageForwardPreviewAdapter;
        HyperLinkUtils.interceptHyperLink(mContext, mMessageText, mIsCheckBoxEnable, isMessageForwardPreview,
                messageItem.getId());

        if (messageItem.getContentType() == 29) { // 设备的回复消息
            showDeviceResponse(messageItem, position);
        } else {
            setMessageTextListener(messageItem, position);
        }

        // Also sizes the quoted block, which is made visible only afterwards by
        // showCommentMessageInfo.
        setMessageBubbleWidth();

        showCommentMessageInfo(messageItem, position);

        // 平行视界中调整文本气泡宽度
        if (UiUtils.isInMagicWindow(mContext)) {
            // Only in a magic window; the width set by adapterMagicWindow replaces the max-width
            // logic's effect on the text's layout params.
            adapterMagicWindow();
        }
    }

    @Override
    public void setNickName(MessageItem messageItem, String imGroupID, boolean isGroup) {
        super.setNickName(messageItem, imGroupID, isGroup);
    }

    /**
     * Written by showCommentMsg and only read there, to pass the position on to
     * showCommentMessage.
     */
    private int mPosition;
    private Context mContext;
    private View mCommentMessageBodyView;
    private View mCommentMessageSpace;
    private View mCommentMessageView;
    private View mTargetLaunchIconView;
    private View mTargetViewLayout;
    private View mCommentMessageTitleView;
    private TextView mCommentMessageTitle;
    private ImageView mAvatarCornerLabel;
    private TextView mNickNameLabel;
    private View mMsgTextView;
    /**
     * Item whose comment fills the quoted block; reassigned on every bind, so a recycled holder
     * never shows a stale item.
     */
    private MessageItem mCommentMessage;
    private TextView mCommentTextView;
    private TextView mMessageText;
    /**
     * Resolved lazily from the base holder; long-press handlers cast it to MessageListAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    private boolean isMessageForwardPreview;

    /**
     * Measures the text as one unbroken line with its paint. If that is wider than the maximum
     * less room for the send-fail icon, the width is pinned to the maximum. For example, with
     * maxWidth 900 px and 60 px for the icon, a text measuring 850 px exceeds 840, so the width
     * becomes 900. A text measuring 800 px gets the wrap-content value on its params instead.
     */
    private void adapterMagicWindow() {
        // 调整文本消息气泡
        LinearLayout.LayoutParams messageTextParams = null;
        if (mMessageText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            messageTextParams = (LinearLayout.LayoutParams) mMessageText.getLayoutParams();
        }
        // 防止messageTextParams为空空指针
        if (messageTextParams == null) {
            LogUtils.warn(TAG, "adapterMagicWindow messageTextParams is null");
            return;
        }
        Resources resources = mContext.getResources();
        Configuration config = resources.getConfiguration();
        int textViewWidth = (int) mMessageText.getPaint().measureText(mMessageText.getText().toString());
        // screenWidthDp is in dp, so it is converted to pixels before the paddings are subtracted.
        int maxWidth = getMessageTextMaxWidth(DensityUtils.dp2px(mContext, config.screenWidthDp));
        // 加上发送失败图标的宽度
        int sendFailViewWidth = resources.getDimensionPixelOffset(R.dimen.margin_s)
                + resources.getDimensionPixelOffset(R.dimen.im_message_chat_item_send_fail_image_width);
        // The icon's width is reserved so that a text that just fits does not push the icon off
        // the row.
        if (textViewWidth > (maxWidth - sendFailViewWidth)) {
            messageTextParams.width = maxWidth;
            mMessageText.setLayoutParams(messageTextParams);
        } else {
            messageTextParams.width = MESSAGE_TEXT_DEFAULT_WIDTH;
        }
    }

    /**
     * Only the chat list's fragment holds story launch info; a missing fragment is skipped.
     */
    private void clearStoryLaunchInfo() {
        if (mAdapter instanceof MessageListAdapter) {
            Optional.ofNullable(((MessageListAdapter) mAdapter).getFragment())
                    .ifPresent(MessageChatFragment::clearStoryInfo);
        }
    }

    /**
     * An empty comment body means the comment was deleted. The placeholder string is shown in the
     * badge colour and the launch icon is hidden. This runs after showCommentTitle has set the
     * icon, so hiding it here takes precedence for deleted comments.
     */
    private String getCommentText(MessageItem item) {
        String commentText;
        if (TextUtils.isEmpty(item.getCommentBody())) {
            setCommentTextColor(true);
            mTargetLaunchIconView.setVisibility(View.INVISIBLE);
            commentText = StoryUtils.getCommentDeletedString(mContext);
        } else {
            setCommentTextColor(false);
            commentText = item.getCommentBody();
        }
        return commentText;
    }

    /**
     * Subtracts both list paddings, the avatar plus its margin on both sides, and the checkbox
     * column when checkbox mode is on. For example, width 1080, padding 24 and avatar 120 plus
     * margin 24 give 1080 - 48 - 288 = 744 px; with a 72 + 16 checkbox it becomes 656.
     */
    private int getMessageTextMaxWidth(int width) {
        // Without a context no dimensions can be read, so the wrap-content value is returned
        // instead of a pixel width.
        if (mContext == null) {
            return MESSAGE_TEXT_DEFAULT_WIDTH;
        }

        Resources res = mContext.getResources();
        int maxWidth = width;
        int listViewPadding = VALUE_MULTIPLE_TWO
                * res.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding);
        int chatPhotoWithMargin = VALUE_MULTIPLE_TWO
                * (res.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                + res.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start));
        int checkboxSpace = res.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_width)
                + res.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_margin);
        maxWidth = maxWidth - listViewPadding
                - chatPhotoWithMargin - (mIsCheckBoxEnable ? checkboxSpace : 0);
        return maxWidth;
    }

    /**
     * The column helper is initialised for this context before its width is read, because the
     * result depends on the current screen split.
     */
    private int getPreviewMsgBubbleMaxWidth() {
        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(mContext, 1001);
        // 气泡最大宽度：分栏宽度-头像及边距-一体式间距*2-消息气泡左右间距*2
        int avatarTotalWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_photo_width)
                + mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
        int unionTotalWidth = VALUE_MULTIPLE_TWO * mContext.getResources()
                .getDimensionPixelSize(R.dimen.emui_dimens_max_end);
        int textTotalMargin = VALUE_MULTIPLE_TWO * mContext.getResources()
                .getDimensionPixelSize(R.dimen.emui_dimens_text_margin_tertiary);

        int maxWidth = messageColumnUtils.getWidth(2002) - (avatarTotalWidth +
                unionTotalWidth + textTotalMargin);
        return maxWidth;
    }

    /**
     * Like the preview variant, but only the avatar and its margin are taken off, so list bubbles
     * on tablets and unfolded screens can be wider than preview ones.
     */
    private int getTextMessageBubbleWidth() {
        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(mContext, 1001);
        int avatarTotalWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_photo_width)
                + mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_8dp);

        return messageColumnUtils.getWidth(2002) - avatarTotalWidth;
    }

    /**
     * Opens the story viewer by explicit class name. It passes the story owner's account id, a
     * mode chosen by isReceivedMsg, a flag to open with comments and the topic to start on. The
     * fragment's stored story info is cleared before the activity starts.
     */
    private void launchStoryViewer(MessageItem message) {
        if (message == null) {
            return;
        }
        LogUtils.info(TAG, "Launch Story view");
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.huawei.story.view.ui.StoryViewActivity");
        intent.putExtra("storyUserId", message.getSenderAccountId());
        intent.putExtra("storyViewMode", isReceivedMsg ? 105 : 100);
        intent.putExtra("launchWithComments", true);
        intent.putExtra("startTopicId", message.getStoryTopicId());
        // CLEAR_TOP reuses an existing viewer instance instead of stacking a new one on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        clearStoryLaunchInfo();
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * With isFirst true (no menu showing), it shows the floating menu and, if drag-out is
     * supported, replaces the long-click listener with a drag manager. With isFirst false, it
     * restores the plain long-click listener and reshows the menu when neither multi-window nor
     * the transfer station is active. Taps are ignored in checkbox mode only on the isFirst path.
     */
    private void onLongClickText(MessageItem item, int position, boolean isFirst) {
        LogUtils.info(TAG, "onLongClickText: isFirst:" + isFirst + ", mIsSupportDragOut:" + mIsSupportDragOut);
        sendHaLongClick(item);
        if (isFirst) {
            if (mAdapter instanceof MessageListAdapter && !mIsCheckBoxEnable) {
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, mMessageText, item.getId(), position);
            }
            if (mIsSupportDragOut && !mIsCheckBoxEnable) {
                setDragOutClickListener(item, position);
            }
        } else {
            // isFirst is false only when the drag listener read a showing menu, which requires a
            // MessageListAdapter, so the cast below holds.
            setNormalLongClick(item, position);
            if (!DragViewManager.isInMultiWindowMode(mContext) && !DragViewManager.isTransferStationEnable()) {
                LogUtils.warn(TAG, "onLongClickText: no need to response to the drag event");
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, mMessageText, item.getId(), position);
            }
        }
    }

    /**
     * The deleted state borrows the badge colour; otherwise the theme's primary text colour is
     * resolved, so it follows light and dark themes.
     */
    private void setCommentTextColor(boolean isDeleted) {
        if (isDeleted) {
            mCommentTextView.setTextColor(mContext.getColor(R.color.badge_view_bg_color));
        } else {
            mCommentTextView.setTextColor(UiUtils.getColor(mContext.getResources(),
                    mContext.getTheme(), android.R.attr.textColorPrimary));
        }
    }

    /**
     * A new manager is created for each long press, and it becomes the text's long-click listener.
     * It drags out the message body as text only when a menu was showing at the last long press;
     * otherwise getShareInfo returns an empty ShareInfo.
     */
    private void setDragOutClickListener(MessageItem item, int position) {
        // 设置响应拖拽属性的长按点击事件，点击后选中的item外发
        DragViewManager manager = new DragViewManager(mContext);
        // 设置气泡图层颜色，大小缩放
        int backgroundColor = mContext.getColor(R.color.im_chat_item_file_name_tv_color);
        int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.emui_text_size_body1);
        manager.setTextConfig(new DragViewManager.TextConfig(backgroundColor, textSize, DRAG_OUT_SCALE));

        // 设置拖拽外发数据
        manager.setDragDataProvider(new DragViewManager.DragDataProvider() {
            // Per-manager state; it starts false and is updated only from the adapter's menu
            // status on each long press.
            private boolean isMenuShow = false;

            @Override
            public ShareInfo getShareInfo() {
                ShareInfo shareInfo = new ShareInfo();
                if (!isMenuShow) {
                    return shareInfo;
                }

                shareInfo.setText(item.getBody());
                shareInfo.setInfoType(2);
                return shareInfo;
            }

            @Override
            public void hideMenu() {
                Optional.ofNullable(mOnGetDragOutInfoListener)
                        .ifPresent(GridImageAdapter.OnGetDragOutInfoListener::hideMenu);
            }

            @Override
            public void recoveryStatus() {
            }

            @Override
            public boolean onLongClick(View view) {
                // 判断是否有菜单正在显示，有，直接切换，没有，显示新菜单
                if (mAdapter instanceof MessageListAdapter) {
                    isMenuShow = ((MessageListAdapter) mAdapter).getMenuStatus();
                }

                if (isMenuShow) {
                    // A menu is already up, so the long press goes to the non-first path and is
                    // not treated as a new menu request.
                    onLongClickText(item, position, false);
                } else {
                    onLongClickText(item, position, true);
                }
                return true;
            }

            @Override
            public List<View> getChildViews() {
                // Only the message text is offered as a drag source, not the quoted block.
                return Collections.singletonList(mMessageText);
            }
        });
        // 设置长按监听器
        mMessageText.setOnLongClickListener(manager);
    }

    /**
     * Chooses the maximum bubble width from four cases. A forward preview uses the base preview
     * width, or the column-based preview width on tablets and unfolded screens. The chat list uses
     * the column width minus the avatar on tablets, and on unfolded screens outside a magic
     * window; otherwise it uses the base bubble width. The quoted body is set to exactly that
     * width, while the text and the quoted container only get it as a maximum.
     */
    private void setMessageBubbleWidth() {
        int maxBubbleWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            maxBubbleWidth = getMsgForwardPreviewBubbleMaxWidth();
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                maxBubbleWidth = getPreviewMsgBubbleMaxWidth();
            }
        } else {
            if (MessageColumnUtils.IS_TABLET
                || (MessageColumnUtils.isFoldScreenAndUnfolded(mContext) && !UiUtils.isInMagicWindow(mContext))) {
                maxBubbleWidth = getTextMessageBubbleWidth();
            } else {
                maxBubbleWidth = getMsgBubbleMaxWidth();
            }
        }
        mMessageText.setMaxWidth(maxBubbleWidth);
        // These views may be absent from a given layout, so each one is null-checked before it is
        // resized.
        if (mCommentMessageBodyView != null) {
            ViewGroup.LayoutParams commentMsgLayoutParams = mCommentMessageBodyView.getLayoutParams();
            commentMsgLayoutParams.width = maxBubbleWidth;
            mCommentMessageBodyView.setLayoutParams(commentMsgLayoutParams);
        }
        if (mCommentMessageView != null && mCommentMessageView instanceof ConstraintLayout) {
            ((ConstraintLayout) mCommentMessageView).setMaxWidth(maxBubbleWidth);
        }
    }

    /**
     * Always resets the long-click listener to the plain one first, because a drag manager from an
     * earlier press on this recycled view may still be attached. The touch listener is installed
     * last.
     */
    private void setMessageTextListener(MessageItem item, int position) {
        setNormalLongClick(item, position);
        mMessageText.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                if (item == null) {
                    LogUtils.error(TAG, "onDuplicateClick, messageItem is null");
                    return;
                }

                // The full-text preview opens only outside checkbox mode and forward previews, and
                // not when a revoke dialog takes the tap or the tap repeats too quickly on the
                // same object.
                if (!mIsCheckBoxEnable && !(mAdapter instanceof MessageForwardPreviewAdapter)) {
                    if (MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), mContext)) {
                        return;
                    }
                    if (ChatStoryCommentReplyViewHolder.this.isInvalidEventByFastClickSameObject()) {
                        return;
                    }

                    // HA埋点
                    if (item.getThreadMessageQuery() != null) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("messageType", String.valueOf(item.getContentType()));
                        if (item.getThreadMessageQuery().isGroup()) {
                            HaHelper.onEvent("1122", params);
                        } else {
                            HaHelper.onEvent("1089", params);
                        }

                    }

                    // The whole item goes over as JSON; on the device path this is the clone whose
                    // body holds the response text.
                    String info = JsonUtils.toJson(item);
                    Intent textIntent = new Intent(mContext, TextMsgPreviewActivity.class);
                    textIntent.putExtra("text_info_message_item", info);
                    ActivityHelper.startActivity(mContext, textIntent);
                }
            }

            @Override
            public void onNormalClick(View v) {
                // Forward previews ignore the tap, so no menu is hidden and no click is logged
                // there.
                if (mAdapter instanceof MessageForwardPreviewAdapter) {
                    return;
                }
                Optional.ofNullable(mOnGetDragOutInfoListener)
                        .ifPresent(GridImageAdapter.OnGetDragOutInfoListener::hideMenu);
                sendHaClick(item);
            }
        });
        setOnTouchListenerForText();
    }

    /**
     * Always enters the first-press path, so a press from this listener never reads the menu
     * status.
     */
    private void setNormalLongClick(MessageItem item, int position) {
        mMessageText.setOnLongClickListener(view -> {
            onLongClickText(item, position, true);
            return true;
        });
    }

    /**
     * Records when the finger went down. On release, in checkbox mode, it clicks the row view so
     * the row is selected. If the press outlasted the long-press timeout, the release is consumed
     * so no click follows the long press; for example, with a 500 ms timeout a 700 ms hold returns
     * true. Other actions are only logged.
     */
    private void setOnTouchListenerForText() {
        mMessageText.setOnTouchListener(new View.OnTouchListener() {
            private long mDownEventTimestamp;

            @Override
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
                LogUtils.info(TAG, "setOnTouchListenerForText. event:" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.mDownEventTimestamp = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mIsCheckBoxEnable) {
                        mMessageItemView.performClick();
                    }
                    if (System.currentTimeMillis() - mDownEventTimestamp > ViewConfiguration.getLongPressTimeout()) {
                        return true;
                    }
                } else {
                    LogUtils.info(TAG, "onTouch. action： " + event.getAction());
                }
                return false;
            }
        });
    }

    /**
     * The icon stays hidden when there is no topic id, or when the story is not active and was not
     * sent by the signed-in account. Otherwise its visibility follows the flag, which callers here
     * always pass as true. An early return leaves any listener from an earlier bind in place.
     */
    private void setStoryViewListener(MessageItem quotedMsg, boolean commentMessageVisibility) {
        if (TextUtils.isEmpty(quotedMsg.getStoryTopicId())) {
            mTargetLaunchIconView.setVisibility(View.INVISIBLE);
            return;
        }
        if (!StoryUserListDispatcher.getInstance().isActiveStory(quotedMsg.getStoryTopicId())
                && !quotedMsg.getSenderAccountId().equals(AccountUtils.getAccountId(mContext))) {
            mTargetLaunchIconView.setVisibility(View.INVISIBLE);
            return;
        }
        if (commentMessageVisibility) {
            mTargetLaunchIconView.setVisibility(View.VISIBLE);
        } else {
            mTargetLaunchIconView.setVisibility(View.INVISIBLE);
        }
        mTargetLaunchIconView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // In checkbox mode a tap on the icon selects the row instead of opening the story.
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                // The story is checked again on tap because it may have expired since bind; if it
                // has and is not the user's own, the icon is hidden instead of launching.
                if (!StoryUserListDispatcher.getInstance().isActiveStory(quotedMsg.getStoryTopicId())
                        && !quotedMsg.getSenderAccountId().equals(AccountUtils.getAccountId(mContext))) {
                    mTargetLaunchIconView.setVisibility(View.INVISIBLE);
                } else {
                    launchStoryViewer(quotedMsg);
                }
            }

            @Override
            public void onDuplicateClick() {

            }
        });
    }

    /**
     * Fills the comment text; a plain tap is passed to the row view. onDuplicateClick opens the
     * comment body in the text preview by sending a clone whose body is set to the comment. An
     * empty comment opens nothing.
     */
    private void showCommentMessage(MessageItem commentMessage, int position) {
        mCommentTextView.setVisibility(View.VISIBLE);
        mCommentTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext, mCommentTextView,
                getCommentText(commentMessage), 1.65f));

        mCommentTextView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                mMessageItemView.performClick();
            }

            @Override
            public void onDuplicateClick() {
                if (mIsCheckBoxEnable) {
                    return;
                }
                if (ChatStoryCommentReplyViewHolder.this.isInvalidEventByFastClickSameObject()) {
                    return;
                }
                MessageItem textMessageInfo = commentMessage.clone();
                if (TextUtils.isEmpty(textMessageInfo.getCommentBody())) {
                    return;
                }
                textMessageInfo.setBody(textMessageInfo.getCommentBody());
                String info = JsonUtils.toJson(textMessageInfo);
                Intent textIntent = new Intent(mContext, TextMsgPreviewActivity.class);
                textIntent.putExtra("text_info_message_item", info);
                ActivityHelper.startActivity(mContext, textIntent);
            }
        });

        // No menu on long press in checkbox mode; otherwise the menu is anchored to the message
        // text but carries the comment item's id.
        if (mIsCheckBoxEnable) {
            mCommentTextView.setOnLongClickListener(null);
        } else {
            mCommentTextView.setOnLongClickListener(view -> {
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, mMessageText, commentMessage.getId(),
                        position);
                return true;
            });
        }
    }

    /**
     * Shows the quoted block only for a non-null item inside the chat list, so forward previews
     * always hide it. A visible block pulls the message text up with a negative top margin so the
     * two views join. The hidden branch sets the margin back to 0 because the holder is recycled
     * between rows.
     */
    private void showCommentMessageInfo(MessageItem commentMessageInfo, int position) {
        mCommentMessage = commentMessageInfo;
        RelativeLayout.LayoutParams selfRelativeLayoutParams = null;
        if (mMsgTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            selfRelativeLayoutParams = (RelativeLayout.LayoutParams) mMsgTextView.getLayoutParams();
        }
        if (mCommentMessage != null && mAdapter instanceof MessageListAdapter) {
            mCommentMessageBodyView.setVisibility(View.VISIBLE);
            mCommentMessageView.setVisibility(View.VISIBLE);
            mCommentMessageSpace.setVisibility(View.VISIBLE);
            if (isReceivedMsg) {
                mCommentMessageView.setBackground(mContext.getDrawable(R.drawable.ic_im_chat_item_reply_received_bg));
            } else {
                mCommentMessageView.setBackground(mContext.getDrawable(R.drawable.ic_im_chat_item_reply_sent_bg));
            }

            // In checkbox mode the block only forwards taps for selection; otherwise it has no tap
            // action but opens the menu on long press.
            if (mIsCheckBoxEnable) {
                mCommentMessageView.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        mMessageItemView.performClick();
                    }

                    @Override
                    public void onDuplicateClick() {
                    }
                });
                mCommentMessageView.setOnLongClickListener(null);
            } else {
                mCommentMessageView.setOnClickListener(null);
                mCommentMessageView.setOnLongClickListener(view -> {
                    ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, mMessageText,
                            commentMessageInfo.getId(), position);
                    return true;
                });
            }
            // Runs after the listeners are set, so title and text are filled on a block that is
            // already visible.
            showCommentMsg(mCommentMessage, position);
            if (selfRelativeLayoutParams != null) {
                selfRelativeLayoutParams.topMargin = mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.im_chat_margin_6dp_negative);
                mMsgTextView.setLayoutParams(selfRelativeLayoutParams);
            }
        } else {
            mCommentMessageBodyView.setVisibility(View.GONE);
            mCommentMessageView.setVisibility(View.GONE);
            mCommentMessageSpace.setVisibility(View.GONE);
            if (selfRelativeLayoutParams != null) {
                selfRelativeLayoutParams.topMargin = 0;
                mMsgTextView.setLayoutParams(selfRelativeLayoutParams);
            }
        }
    }

    /**
     * A null item hides the whole block. Only content type 1 is rendered; any other type is only
     * logged.
     */
    private void showCommentMsg(MessageItem message, int position) {
        if (message == null) {
            LogUtils.info(TAG, "message item is null");
            mCommentMessageBodyView.setVisibility(View.GONE);
            mCommentMessageView.setVisibility(View.GONE);
            mCommentMessageSpace.setVisibility(View.GONE);
            return;
        }
        this.mPosition = position;
        switch (message.getContentType()) {
            case 1:
                // Reached only from showCommentMessageInfo's MessageListAdapter branch, so this
                // cast holds. The title is set before the text so getCommentText can still hide
                // the icon.
                showCommentTitle(message, ((MessageListAdapter) mAdapter).getGroupId());
                showCommentMessage(message, mPosition);
                break;
            default:
                LogUtils.info(TAG, "unsupported message type");
        }
    }

    /**
     * Resolves the name from the comment item's recipient account and phone number within the
     * group, and falls back to the sender's phone number when that name is empty. The name is
     * shortened before it goes into the title string, then the launch icon is set up.
     */
    private void showCommentTitle(MessageItem commentMessage, long imGroupID) {
        // 获取被引用的消息的名字
        String senderName = MessageItemUtil.getNameByAccountId(mContext, commentMessage.getRecipientAccountId(),
                imGroupID, commentMessage.getRecipientPhoneNum());
        String senderPhoneNum = commentMessage.getSenderPhoneNum();
        if (TextUtils.isEmpty(senderName)) {
            senderName = senderPhoneNum;
        }
        senderName = ellipsizeQuotedMsgName(senderName);
        mCommentMessageTitle.setText(mContext.getString(R.string.im_chat_story_comment_view_title, senderName));
        mCommentMessageTitleView.setVisibility(View.VISIBLE);
        mTargetViewLayout.setVisibility(View.VISIBLE);
        setStoryViewListener(commentMessage, true);
    }

    /**
     * If the JSON gives no response text, the listeners are set for the item as it is, so no
     * listeners from an earlier bind remain.
     */
    private void showDeviceResponse(@NonNull MessageItem item, int position) {
        // When the JSON yields response text, it replaces the formatted text. Listeners are then
        // bound to a clone whose body is that text, so previews and drags carry the response
        // rather than the raw JSON.
        DeviceResponse response = JsonUtils.fromJson(item.getBody(), DeviceResponse.class);
        if (response == null || TextUtils.isEmpty(response.getResponseText())) {
            setMessageTextListener(item, position);
            return;
        }
        mMessageText.setText(response.getResponseText());
        MessageItem responseItem = item.clone();
        responseItem.setBody(response.getResponseText());
        setMessageTextListener(responseItem, position);
    }
}

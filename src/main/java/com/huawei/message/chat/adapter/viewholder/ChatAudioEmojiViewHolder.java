/*
 * Binds a chat row that shows an audio emoji: it parses the message body into an emoji bean, asks
 * the emoji manager for the matching item, and switches between the loading, failed and content
 * layouts as callbacks arrive. When an item arrives, a worker thread decodes its image (APNG or,
 * through Glide, a plain image) and posts all view changes back to the main thread, where a
 * vibration may start and taps are wired to open a preview dialog. The dialog reports playback
 * back through the listener methods, which swap the play icon and the status view. Each result is
 * checked against the current bean's thumb name, so results meant for an earlier binding of a
 * recycled holder change nothing.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.manager.ChatAudioEmojiVibratorManager;
import com.huawei.message.chat.ui.GeneralAudioEmojiAlertDialogFragment;
import com.huawei.message.chat.utils.AudioEmojiMessageUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageChatHelper;

/**
 * Message audioEmoji ViewHolder
 */
public class ChatAudioEmojiViewHolder extends ChatBaseViewHolder
    implements GeneralAudioEmojiAlertDialogFragment.AudioEmojiPlayListener {
    /**
     * Used as the log tag and also passed as the caller tag to the vibrator manager.
     */
    private static final String TAG = "ChatAudioEmojiViewHolder";

    // loadingLayout
    private View mChatMessageAudioLoadingBody;
    /**
     * The loading icon and the failure view both sit inside the loading body; showLoadingLayout
     * and showLoadingFailedLayout show exactly one of them.
     */
    private View mChatMessageAudioLoadingIcon;
    private View mChatMessageAudioLoadingFailed;

    // contentLayout
    private View mChatMessageAudioEmoji;
    private ImageView mChatMessageAudioEmojiImage;
    private ImageView mChatMessageAudioEmojiPlayIcon;

    /**
     * Bound to the main looper, so emoji callbacks and the worker thread that decodes the image
     * make every view change through posts to it.
     */
    private Handler mMainHandler;
    /**
     * Bean parsed from the current message body; the loading and failure callbacks compare their
     * type and thumb name with it so that requests from an earlier binding are ignored.
     */
    private EmojiMessageBean mEmojiMessage;
    /**
     * For received messages the progress view is hidden, and a vibration on load starts only while
     * the row is inside the visible range.
     */
    private boolean mIsReceivedMsg;

    /**
     * Item delivered by the latest obtain callback; the play-state and play-icon checks read it.
     */
    private AudioEmojiItemBean mAudioEmojiItemBean;

    /**
     * Blocks a second preview dialog; set when a dialog is shown, cleared when an emoji is shown
     * again or the dialog reports failed or stop.
     */
    private boolean mHasPreviewShow = false;

    private int mPosition;
    /**
     * Fetched from the base class on the first bind; its concrete type decides whether the float
     * menu, checkbox editing, visibility checks and previews are available.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Makes accessibility services treat the emoji image as clickable text, so its content
     * description is read out.
     */
    private View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (info == null) {
                LogUtils.error(TAG, "onInitializeAccessibilityNodeInfo params error.");
                return;
            }
            info.setClassName(TextView.class.getName());
            info.setClickable(true);
        }
    };

    /**
     * Create new ChatAudioEmojiViewHolder
     *
     * @param itemView Item view
     * @param isReceivedMsg isReceived msg
     */
    public ChatAudioEmojiViewHolder(@NonNull View itemView, boolean isReceivedMsg) {
        super(itemView);

        mChatMessageAudioLoadingBody = itemView.findViewById(R.id.chat_message_item_audio_emoji_loading_body);
        mChatMessageAudioLoadingIcon = itemView.findViewById(R.id.chat_message_item_loading_icon);
        mChatMessageAudioLoadingFailed = itemView.findViewById(R.id.chat_message_item_loading_fail);

        mChatMessageAudioEmoji = itemView.findViewById(R.id.chat_message_item_audio_emoji_body_layout);
        mChatMessageAudioEmojiImage = itemView.findViewById(R.id.chat_message_item_audio_emoji_image);
        mChatMessageAudioEmojiPlayIcon = itemView.findViewById(R.id.chat_message_item_audio_emoji_play_icon);
        // Handler on the main looper so that work started on other threads can update views safely
        // on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mIsReceivedMsg = isReceivedMsg;
    }

    /**
     * Shrinks the image, the loading body and the failed view to a square of the given width, but
     * only when their layout width is larger; for example a width of 300 with a limit of 240
     * becomes 240 by 240, while 200 stays unchanged. MATCH_PARENT and WRAP_CONTENT are negative,
     * so views using them are never changed.
     */
    private void initViewWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mChatMessageAudioEmojiImage.getLayoutParams();
        if (layoutParams.width > width) {
            layoutParams.width = width;
            layoutParams.height = width;
            mChatMessageAudioEmojiImage.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams layoutParams1 = mChatMessageAudioLoadingBody.getLayoutParams();
        if (layoutParams1.width > width) {
            layoutParams1.width = width;
            layoutParams1.height = width;
            mChatMessageAudioLoadingBody.setLayoutParams(layoutParams1);
        }
        ViewGroup.LayoutParams layoutParams2 = mChatMessageAudioLoadingFailed.getLayoutParams();
        if (layoutParams2.width > width) {
            layoutParams2.width = width;
            layoutParams2.height = width;
            mChatMessageAudioLoadingFailed.setLayoutParams(layoutParams2);
        }
    }

    /**
     * True only when the adapter is a MessageListAdapter that reports a valid range (neither end
     * -1 and first not after last) containing this holder's adapter position; for example with
     * first 10, last 18 and position 20 it logs and returns false.
     */
    private boolean isAudioEmojiVisible() {
        if (!(mAdapter instanceof MessageListAdapter)) {
            return false;
        }
        MessageListAdapter msgAdapter = (MessageListAdapter) mAdapter;
        int firstPos = msgAdapter.getFirstItemPosition();
        int lastPos = msgAdapter.getLastItemPosition();
        if (firstPos != -1 && lastPos != -1 && firstPos <= lastPos) {
            int curPos = getAdapterPosition();
            if (curPos >= firstPos && curPos <= lastPos) {
                return true;
            }

            LogUtils.info(TAG, "audioEmoji is not visible. "
                + "firstPos:" + firstPos
                + ",lastPos:" + lastPos
                + ",curPos:" + curPos
                + ",msgId:" + mMessageItem.getId());
        }
        return false;
    }

    /**
     * Clears the image, description and tap handlers left by the previous binding before resolving
     * the new emoji, so a recycled row never shows the old emoji's image or opens its preview.
     */
    private void loadingAudioEmoji(@NonNull MessageItem messageItem, int position, int width) {
        initViewWidth(width);
        mEmojiMessage = AudioEmojiMessageUtils.obtainEmojiMessageBean(messageItem.getBody());
        // Clears the description, image and preview click handlers left from the previous binding
        // before the new emoji is resolved.
        mChatMessageAudioEmojiImage.setContentDescription(null);
        mChatMessageAudioEmojiImage.setImageDrawable(null);
        mChatMessageAudioEmojiImage.setOnClickListener(null);
        mChatMessageAudioEmojiPlayIcon.setOnClickListener(null);
        // With no valid bean the cleared views stay as they are and no request or long-press and
        // retry handlers are installed.
        if (mEmojiMessage == null || !mEmojiMessage.isValid()) {
            LogUtils.warn(TAG, "showAudioEmoji: audioEmoji is null");
            return;
        }

        // In selection mode a long press is forwarded as a click on the message body; otherwise it
        // opens the float menu for the position captured at bind time. Returning true consumes the
        // event.
        mChatMessageAudioEmojiImage.setOnLongClickListener(v -> {
            if (mIsCheckBoxEnable) {
                return mMessageBody.performClick();
            }
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, null, messageItem.getId(), position);
            }
            return true;
        });

        // Tapping the loading area retries only when the failure view is showing; taps while still
        // loading are ignored.
        mChatMessageAudioLoadingBody.setOnClickListener(v -> {
            if (mChatMessageAudioLoadingFailed.getVisibility() != View.VISIBLE) {
                return;
            }
            showLoadingLayout();
            obtainAudioEmojiItem(mEmojiMessage, messageItem.getThreadId(), messageItem.getId());
        });
        obtainAudioEmojiItem(mEmojiMessage, messageItem.getThreadId(), messageItem.getId());
    }

    /**
     * The callback carries the requested type and thumb name. The failure and loading callbacks
     * act only if they still match mEmojiMessage, because the holder may have been rebound while
     * the request was pending; for obtain, showAudioEmoji makes the matching thumb-name check.
     */
    private void obtainAudioEmojiItem(@NonNull EmojiMessageBean audioEmojiMessageBean, long threadId, long messageId) {
        EmojiIconsManager.getInstance().obtainAudioEmojiItem(
            new EmojiIconsManager.ObtainAudioEmojiCallback(
                audioEmojiMessageBean.getType(), audioEmojiMessageBean.getThumbName()) {
                @Override
                public void failure(int type, String thumbName) {
                    super.failure(type, thumbName);
                    if (mEmojiMessage.getType() == type
                        && TextUtils.equals(mEmojiMessage.getThumbName(), thumbName)) {
                        LogUtils.warn(TAG, "obtainAudioEmojiItem: failure, type = "
                            + type + ", thumbName = " + thumbName);
                        // Posted to the main handler so the layout change runs on the UI thread.
                        mMainHandler.post(() -> showLoadingFailedLayout());
                    }
                }

                @Override
                public void loading(int type, String thumbName) {
                    super.loading(type, thumbName);
                    if (mEmojiMessage.getType() == type
                        && TextUtils.equals(mEmojiMessage.getThumbName(), thumbName)) {
                        mMainHandler.post(() -> {
                            showLoadingLayout();
                        });
                    }
                }

                @Override
                public void obtain(AudioEmojiItemBean audioEmojiItemBean) {
                    mAudioEmojiItemBean = audioEmojiItemBean;
                    // The image file is decoded off the main thread; showAudioEmoji posts the
                    // resulting view updates back through the main handler.
                    ThreadExecutor.getInstance().execute(() -> {
                        showAudioEmoji(audioEmojiItemBean, threadId, messageId);
                    });
                }
            });
    }

    /**
     * Runs only when the stored item and the given item share a non-empty thumb name, a message is
     * bound, its type is neither 4 nor 5, and selection mode is off. A loading state swaps the
     * play icon for the status view; any other state restores the play icon and hides the status
     * view.
     */
    private synchronized void setAudioEmojiPlayState(AudioEmojiItemBean param,
        boolean isLoading) {
        if (mAudioEmojiItemBean == null
            || param == null
            || TextUtils.isEmpty(mAudioEmojiItemBean.getThumbName())) {
            return;
        }
        if (!mAudioEmojiItemBean.getThumbName().equals(param.getThumbName())) {
            return;
        }
        if (mMessageItem == null) {
            return;
        }
        int messageItemType = mMessageItem.getType();
        if (messageItemType == 5 || messageItemType == 4
            || mIsCheckBoxEnable) {
            return;
        }
        if (isLoading) {
            mChatMessageAudioEmojiPlayIcon.setVisibility(View.GONE);
            mMessageStatus.setVisibility(View.VISIBLE);

        } else {
            mChatMessageAudioEmojiPlayIcon.setVisibility(View.VISIBLE);
            mMessageStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Forward-preview rows get no preview taps; in other rows the play icon and the image both
     * open the same preview.
     */
    private void setClickPreviewEvent(@NonNull AudioEmojiItemBean param) {
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            return;
        }
        mChatMessageAudioEmojiPlayIcon.setOnClickListener(v -> {
            showPreviewAudioEmoji(param);
        });
        mChatMessageAudioEmojiImage.setOnClickListener(v -> {
            showPreviewAudioEmoji(param);
        });
    }

    /**
     * Runs on the worker thread. It stops for an invalid item, an item without an image, a context
     * that is no longer valid, or a thumb name that differs from the current bean. The label is
     * the Chinese name in the China area and the English name elsewhere; if that is empty it falls
     * back to getName, so outside China an item with an empty English name shows getName.
     */
    private void showAudioEmoji(AudioEmojiItemBean param, long threadId, long messageId) {
        if (param == null || !param.isValid() || !param.isExistImage()) {
            return;
        }
        if (mEmojiMessage == null || !ActivityHelper.isValidContext(mContext)
            || !param.getThumbName().equals(mEmojiMessage.getThumbName())) {
            return;
        }
        mHasPreviewShow = false;

        String zh = CommonUtils.isChinaArea() ? param.getZhName() : param.getEnName();
        String zhNameStr = TextUtils.isEmpty(zh) ? param.getName() : zh;
        String imagePath = param.getImage();
        // Non-APNG images are loaded through Glide without a play icon, without a vibration and
        // without preview taps.
        if (!APNGParser.isAPNG(imagePath)) {
            mMainHandler.post(() -> {
                showAudioEmojiLayout(param.getThumbName(), zhNameStr, false);
                Glide.with(mContext).load(imagePath).into(mChatMessageAudioEmojiImage);
                mIsLoadingFinish = true;
            });
            return;
        }
        // The APNG file is decoded here, on the worker thread, before anything is posted to the
        // UI.
        APNGDrawable apngDrawable = APNGDrawable.fromFile(imagePath);

        // A decoded size of zero or less is treated as not ready, so the loading layout stays and
        // no preview or vibration is set up.
        if (apngDrawable.getIntrinsicWidth() <= 0 || apngDrawable.getIntrinsicHeight() <= 0) {
            mMainHandler.post(() -> showLoadingLayout());
            return;
        }

        mMainHandler.post(() -> {
            showAudioEmojiLayout(param.getThumbName(), zhNameStr, true);
            mChatMessageAudioEmojiImage.setImageDrawable(apngDrawable);
            // While the player is already playing, the vibrator manager's removeMessageBeforeId is
            // called for this thread and message instead of starting a vibration.
            if (GeneralAudioEmojiPlayer.getInstance().isPlaying()) {
                ChatAudioEmojiVibratorManager.getInstance().removeMessageBeforeId(threadId, messageId, TAG);
            } else {
                // Sent messages always start the vibration; received ones only when the row lies
                // within the visible range.
                if (!mIsReceivedMsg || isAudioEmojiVisible()) {
                    ChatAudioEmojiVibratorManager.getInstance().startVibrator(param.getVibrator(), threadId, messageId);
                } else {
                    LogUtils.error(TAG, "mMainHandler.post judgment is incorrect.");
                }
            }
            // Marks loading as finished only after the content is shown, then wires the preview
            // taps.
            mIsLoadingFinish = true;
            setClickPreviewEvent(param);
        });
    }

    /**
     * Re-parses the bound message body and returns if its thumb name differs, since the holder may
     * have been rebound between posting and running. The play icon appears only for APNG content
     * when the message type is neither 4 nor 5, the stored item has an image, selection mode is
     * off and the adapter is not the forward preview adapter.
     */
    private void showAudioEmojiLayout(String thumbName, String zhName, boolean isShowPlayIcon) {
        if (mMessageItem == null) {
            return;
        }
        EmojiMessageBean messageBean = AudioEmojiMessageUtils.obtainEmojiMessageBean(mMessageItem.getBody());
        if (messageBean == null || !TextUtils.equals(messageBean.getThumbName(), thumbName)) {
            return;
        }
        mChatMessageAudioEmojiImage.setContentDescription(zhName);
        mChatMessageAudioEmojiImage.setAccessibilityDelegate(mAccessibilityDelegate);
        mChatMessageAudioLoadingBody.setVisibility(View.GONE);
        mChatMessageAudioEmoji.setVisibility(View.VISIBLE);
        if (!isShowPlayIcon) {
            mChatMessageAudioEmojiPlayIcon.setVisibility(View.GONE);
            return;
        }

        int messageItemType = mMessageItem.getType();
        int visibility = View.GONE;
        if (messageItemType == 5 || messageItemType == 4
            || mAudioEmojiItemBean == null || TextUtils.isEmpty(mAudioEmojiItemBean.getImage())) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        if (mIsCheckBoxEnable) {
            visibility = View.GONE;
        }

        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            visibility = View.GONE;
        }

        mChatMessageAudioEmojiPlayIcon.setVisibility(visibility);
    }

    /**
     * Keeps the content INVISIBLE rather than GONE so the row keeps its space; the visible failure
     * view is what lets a tap on the loading body retry.
     */
    private void showLoadingFailedLayout() {
        mChatMessageAudioLoadingBody.setVisibility(View.VISIBLE);
        mChatMessageAudioEmoji.setVisibility(View.INVISIBLE);
        mChatMessageAudioLoadingIcon.setVisibility(View.GONE);
        mChatMessageAudioLoadingFailed.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout as the failure state, except the loading icon is shown and the failure view is
     * hidden, which also turns the retry tap into a no-op.
     */
    private void showLoadingLayout() {
        mChatMessageAudioLoadingBody.setVisibility(View.VISIBLE);
        mChatMessageAudioEmoji.setVisibility(View.INVISIBLE);
        mChatMessageAudioLoadingIcon.setVisibility(View.VISIBLE);
        mChatMessageAudioLoadingFailed.setVisibility(View.GONE);
    }

    /**
     * Order matters: it hides the keyboard if open and closes the floating video window, then
     * gives way to a revoke dialog, then toggles the checkbox in selection mode, and only then
     * applies the fast-click and already-open guards before showing the dialog.
     */
    private void showPreviewAudioEmoji(@NonNull AudioEmojiItemBean param) {
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }

        Activity activity = (Activity) mContext;
        int statusHeight = KeyboardHelper.computeCurrentKeyboardHeight(activity);
        if (statusHeight != 0) {
            KeyboardHelper.hideKeyboard(activity);
        }

        FloatVideoPlayManager.getInstance().closeFloatingWindow();
        if (mMessageItem != null && MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), mContext)) {
            return;
        }

        if (mIsCheckBoxEnable && mAdapter instanceof MessageListAdapter) {
            ((MessageListAdapter) mAdapter).editCheckBox(getMessageItemCheckBox(), getAdapterPosition());
            return;
        }

        if (isInvalidEventByFastClickSameObject() || mHasPreviewShow) {
            return;
        }

        if (mContext instanceof FragmentActivity) {
            // Set before the dialog is shown so a second tap cannot open another one; the failed
            // and stop callbacks clear it.
            mHasPreviewShow = true;
            FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
            GeneralAudioEmojiAlertDialogFragment.showDialog(fragmentManager, param, this, mMessageItem.getId());
        } else {
            LogUtils.warn(TAG, "mContext type error.");
        }
    }

    @Override
    public void loading(AudioEmojiItemBean param) {
        // Dialog playback is loading: the play icon is hidden and the status view shown.
        setAudioEmojiPlayState(param, true);
    }

    @Override
    public void play(AudioEmojiItemBean param) {
        setAudioEmojiPlayState(param, false);
    }

    @Override
    public void failed(AudioEmojiItemBean param) {
        // After a failure the play icon is restored and a new preview may be opened.
        setAudioEmojiPlayState(param, false);
        mHasPreviewShow = false;
    }

    @Override
    public void stop(AudioEmojiItemBean param) {
        // After playback stops the play icon is restored and a new preview may be opened.
        setAudioEmojiPlayState(param, false);
        mHasPreviewShow = false;
    }

    /**
     * Bind View holder
     *
     * @param messageItem messageItem
     * @param position position
     * @param width maximum width of the emoji views
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int width) {
        // The adapter is cached on the first bind and kept for later binds.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        mPosition = position;

        // Reset the loading state and stop any running animation before rebinding
        mIsLoadingFinish = false;
        // Stops an APNG animation left from the previous binding before the new emoji loads.
        stopRuningDrawable();
        if (messageItem != null) {
            loadingAudioEmoji(messageItem, position, width);
        }
    }

    /**
     * Called when ViewHolder is detached from window
     */
    public void onDetachedFromWindow() {
        // Stops the running APNG animation once the row leaves the window.
        stopRuningDrawable();
    }

    @Override
    public void setMessageSendingProgressVisibility(MessageItem messageItem) {
        super.setMessageSendingProgressVisibility(messageItem);

        // Received messages hide the progress view after the base class has set it.
        if (mIsReceivedMsg) {
            hideMessageProgressView();
        }

        // A missing message hides the play icon.
        if (messageItem == null) {
            mChatMessageAudioEmojiPlayIcon.setVisibility(View.GONE);
            LogUtils.error(TAG, "setMessageSendingProgressVisibility params error.");
            return;
        }

        // Same play-icon rule as showAudioEmojiLayout: hidden for message types 4 and 5, a missing
        // item image, selection mode or the forward preview adapter.
        int messageItemType = messageItem.getType();
        int visibility = View.GONE;
        if (messageItemType == 5 || messageItemType == 4
            || mAudioEmojiItemBean == null || TextUtils.isEmpty(mAudioEmojiItemBean.getImage())) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        if (mIsCheckBoxEnable) {
            visibility = View.GONE;
        }

        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            visibility = View.GONE;
        }

        mChatMessageAudioEmojiPlayIcon.setVisibility(visibility);
    }

    /**
     * Only APNG drawables are stopped; images loaded by Glide are left as they are.
     */
    private void stopRuningDrawable() {
        if (mChatMessageAudioEmojiImage != null) {
            Drawable drawable = mChatMessageAudioEmojiImage.getDrawable();
            if (drawable != null && drawable instanceof APNGDrawable) {
                ((APNGDrawable) drawable).stop();
            }
        }
    }
}

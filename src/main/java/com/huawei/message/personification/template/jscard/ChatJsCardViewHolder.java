/*
 * Binds a chat message whose body parses as a DeviceResponse into a card row: optional robot reply
 * text, a FastViewCard holding the card data, and a "load more" button for paging further cards.
 * Binds that arrive within 100 ms of the previous one are dropped, and the newest dropped one is
 * replayed through a Handler, so a fast scroll renders only the final item. The load-more button
 * appears only on the newest JS_CARD_VIDEO card of a MessageListAdapter, and its click asks the
 * fragment's personification helper to insert the next page of up to five cards. Long-clicks open
 * the adapter's float menu, and onDestroy clears pending replays and the card.
 */
package com.huawei.message.personification.template.jscard;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.BubbleLayout;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.personification.template.CardBaseViewHolder;
import com.huawei.message.personification.utils.JsCardUtil;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.Optional;

/**
 * Chat list js card view holder
 *
 */

public class ChatJsCardViewHolder extends CardBaseViewHolder {
    private static final String TAG = "ChatJsCardViewHolder";

    /**
     * Milliseconds used both as the throttle window in isCallbackTooFast and as the delay before a
     * dropped bind is replayed.
     */
    private static final int NORMAL_CALLBACK_INTERVAL = 100;

    private static final int CMD_RENDER_LAST_ITEM = 0;

    /**
     * Used for view type parity: an even item view type counts as an assistant message in
     * showRobotResponse.
     */
    private static final int DOUBLE = 2;

    private FastViewCard mFastViewCard;

    private JsViewCardMessage mJsViewCardMessage;

    /**
     * Time of the last bind attempt, whether accepted or dropped; starting at 0 means the first
     * bind is never throttled.
     */
    private long mStartRender = 0;

    /**
     * Set with mDropItem and mDropPosition when a bind is throttled; renderLastItem replays them
     * only while this is true.
     */
    private boolean mDrop = false;

    private MessageItem mDropItem = null;

    private int mDropPosition = 0;

    /**
     * Id of the message whose thumbnail was last saved by onSwipedLeft, so repeated swipes on the
     * same message save it once.
     */
    private long oldMessageId;

    /**
     * Kept so a replayed bind in renderLastItem reuses the width from the bind it replaces.
     */
    private int mBubbleMaxWidth;


    private Handler mHandler;

    /**
     * Registered by showServiceCard only when the card has no URL, so the load-more button is set
     * up once the card reports its load status.
     */
    private FastViewCard.LoadStatusListener mLoadStatusListener = this::loadMoreCardWithHolder;

    /**
     * constructor
     *
     * @param itemView item view
     */
    public ChatJsCardViewHolder(@NonNull View itemView, boolean isChattingWithDevice, boolean isCheckBoxEnable) {
        super(itemView, isChattingWithDevice, isCheckBoxEnable);
        // Handler with no Looper argument binds to the constructing thread's looper; it only
        // handles the replay command.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == CMD_RENDER_LAST_ITEM) {
                    renderLastItem();
                }
            }
        };

        mFastViewCard = new FastViewCard(mContext);
        mJsViewCardMessage = new JsViewCardMessage(mContext, this, mIsChattingWithDevice);
    }

    /**
     * Returns early on a null response or empty text. With error code 0 and at least one item, the
     * card body is sized from the item count and shows a progress bar in place of the hidden fast
     * view until the card renders.
     */
    private void showRobotResponse(DeviceResponse robotResponse, int bubbleMaxWidth) {
        LogUtils.info(TAG, "start bind robot response");
        if (robotResponse == null || TextUtils.isEmpty(robotResponse.getResponseText())) {
            return;
        }
        if (robotResponse.getErrorCode() == 0 && robotResponse.getItemCount() > 0) {
            mCardBody.setVisibility(View.VISIBLE);
            updateCardWidth(false, shouldShowWideCard(), bubbleMaxWidth);
            mFastViewCard.updateCardHeight(mContext, mCardBody, robotResponse.getItemCount());
            mFastViewCard.setFastViewVisibility(View.GONE);
            mFastViewCard.showProgressBar(mCardBody);
        }
        if (mRobotResponseText != null) {
            final boolean isAssistantMsg = getItemViewType() % DOUBLE == 0;
            // Reply text is shown only for assistant-type rows when chatting with a device; every
            // other row hides the text view.
            if (mIsChattingWithDevice && isAssistantMsg) {
                PersonificationUtil.getContentMsgForPersonificationCard(mMessageItem)
                        .ifPresent(content -> {
                            mRobotResponseText.setText(content.getText());
                            mRobotResponseText.setVisibility(View.VISIBLE);
                        });
            } else {
                mRobotResponseText.setVisibility(View.GONE);
            }
            setMsgBubbleWidth(bubbleMaxWidth);
        }
    }

    /**
     * Resets padding, the adapter, message item and bubble on the shared JsViewCardMessage before
     * rendering, because a recycled holder still carries the previous message's state.
     */
    private void showServiceCard(@NonNull MessageItem messageItem, int position, int bubbleMaxWidth) {
        LogUtils.info(TAG, "start bind card data, messageId = " + messageItem.getId());
        updateCardWidth(false, shouldShowWideCard(), bubbleMaxWidth);
        setCardBodyClickListener(position);

        mCardBody.setVisibility(View.VISIBLE);
        mCardBody.setPadding(mResources.getDimensionPixelOffset(R.dimen.im_chat_margin_4dp),
                mResources.getDimensionPixelOffset(R.dimen.im_chat_margin_4dp),
                mResources.getDimensionPixelOffset(R.dimen.im_chat_margin_4dp),
                mResources.getDimensionPixelOffset(R.dimen.im_chat_margin_4dp));
        mFastViewCard.setIsShowVideoPlayIcon(false);
        mJsViewCardMessage.setAdapter(getAdapter());
        mJsViewCardMessage.setMessageItem(messageItem);
        mJsViewCardMessage.setBubbleView(mBubbleView);
        mFastViewCard.setCardMessageListener(mJsViewCardMessage);
        // 360 dp converted to pixels; for example a density of 3.0 gives 1080 px, which is passed
        // to showWithData.
        final float density = 360F;
        final int wh = (int) (mResources.getDisplayMetrics().density * density);
        mFastViewCard.showWithData(mCardData, mCardBody, wh);
        // With a card URL the load-more button is set up now; without one it waits for
        // mLoadStatusListener.
        if (!TextUtils.isEmpty(mCardData.getCardUrl())) {
            initLoadMoreView(messageItem, mCardData.getPageIndex());
        } else {
            mFastViewCard.setLoadStatusListener(mLoadStatusListener);
        }
    }

    @Override
    public void bindViewHolderInternal(@NonNull MessageItem messageItem, int position, int bubbleMaxWidth) {
        // A throttled bind does nothing now; the item is rendered later by renderLastItem if no
        // newer bind replaces it.
        if (isCallbackTooFast(messageItem, position)) {
            return;
        }
        mBubbleMaxWidth = bubbleMaxWidth;
        DeviceResponse robotResponse = JsonUtils.fromJson(messageItem.getBody(), DeviceResponse.class);
        showRobotResponse(robotResponse, bubbleMaxWidth);

        // The service card needs a parsed response with error code 0 and non-null mCardData;
        // otherwise only the robot response part runs.
        if (robotResponse != null && robotResponse.getErrorCode() == 0 && mCardData != null) {
            showServiceCard(messageItem, position, bubbleMaxWidth);
            return;
        }
        LogUtils.warn(TAG, "empty card data");
    }

    /**
     * Returns true when this bind comes under 100 ms after the previous attempt. Example: binds at
     * 1000 and 1050 ms give a diff of 50, so the second is stored and a replay is queued for about
     * 100 ms later; a third bind at 1120 ms replaces the stored item and queues a new replay.
     */
    private boolean isCallbackTooFast(@NonNull MessageItem messageItem, int position) {
        long curRender = System.currentTimeMillis();
        long diffTime = curRender - mStartRender;
        LogUtils.info(TAG, "bindViewHolder, id:" + messageItem.getId() + ", position:" + position + ", diff:"
                + diffTime);

        if (diffTime < NORMAL_CALLBACK_INTERVAL) {
            mDrop = true;
            mDropItem = messageItem;
            mDropPosition = position;
            // Dropping the queued replay keeps at most one pending, so only the newest dropped
            // item is rendered.
            if (mHandler.hasMessages(CMD_RENDER_LAST_ITEM)) {
                mHandler.removeMessages(CMD_RENDER_LAST_ITEM);
            }

            final Message message = mHandler.obtainMessage();
            message.what = CMD_RENDER_LAST_ITEM;
            mHandler.sendMessageDelayed(message, NORMAL_CALLBACK_INTERVAL);
            // Updated on the drop path too, so a steady burst keeps dropping until a 100 ms gap
            // appears.
            mStartRender = System.currentTimeMillis();
            return true;
        }
        // If a bind is accepted before a queued replay fires, the replay finds this false and
        // skips.
        mDrop = false;
        mStartRender = System.currentTimeMillis();
        return false;
    }

    private void renderLastItem() {
        if (!mDrop) {
            LogUtils.info(TAG, "last item is not drop");
            return;
        }
        LogUtils.info(TAG, "render drop item, id:" + mDropItem.getId());
        // Goes back through bindViewHolderInternal, so the replay is itself subject to the
        // throttle check.
        bindViewHolderInternal(mDropItem, mDropPosition, mBubbleMaxWidth);
    }

    /**
     * A view counts as covered when its on-screen visible height is less than its measured height,
     * for example 40 visible of 120 measured; a zero measured height never counts.
     */
    private boolean isViewCovered(View view) {
        Rect currentViewRect = new Rect();
        view.getGlobalVisibleRect(currentViewRect);

        return view.getMeasuredHeight() != 0 && currentViewRect.height() < view.getMeasuredHeight();
    }

    /**
     * Compares with the adapter's newest JS_CARD_VIDEO item id; any other adapter type gives
     * false.
     */
    private boolean isLastCard(@NonNull MessageItem onScreenMessageItem) {
        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            final long id = adapter.getLastCardItem("JS_CARD_VIDEO");
            return id == onScreenMessageItem.getId();
        }
        return false;
    }

    private boolean isBubbleViewVisible() {
        return mBubbleView != null
            && mBubbleView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the button only for the newest JS_CARD_VIDEO message in a MessageListAdapter, when a
     * button exists, the message is not forwarded, check box mode is off and the helper still
     * holds non-empty full data.
     */
    private void initLoadMoreView(@NonNull MessageItem messageItem, int pageIndex) {
        LogUtils.info(TAG,
            "enter initLoadMoreView, for page = " + pageIndex + ", mCardLoadMore = " + mCardActionBtn);
        DeviceResponse robotResponse = JsonUtils.fromJson(messageItem.getBody(), DeviceResponse.class);
        // forwarded cards and check box mode do not support loading more
        if (mCardActionBtn == null
            || (robotResponse != null && robotResponse.isForward())
            || mIsCheckBoxEnable) {
            return;
        }

        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            MessageChatFragment fragment = adapter.getFragment();
            LogUtils.info(TAG, "initLoadMoreView, threadId = " + fragment.getThreadId());
            String fullData = fragment.getPersonificationHelper().getLastCardFullData();
            final long lastCardId = adapter.getLastCardItem("JS_CARD_VIDEO");
            final boolean isLastCardReceived = lastCardId == messageItem.getId();
            if (!isLastCardReceived || TextUtils.isEmpty(fullData)) {
                LogUtils.warn(TAG, "initLoadMoreView, fullData is empty!");
                return;
            }
            initCardButton(fragment, fullData, pageIndex, robotResponse);
        }
    }

    private void initCardButton(MessageChatFragment fragment, String fullData, int pageIndex,
        DeviceResponse robotResponse) {
        // Pages hold five cards, so page 0 continues at index 5 and page 2 at index 15.
        int nextCardStartIndex = (pageIndex + 1) * 5;

        int total = JsCardUtil.getTotalSize(fullData, mCardData.getTimestamp());
        LogUtils.info(TAG, "initLoadMoreView, nextCardStartIndex = "
            + nextCardStartIndex + ", total = " + total);
        // Example: total 12 and page 1 give start 10, which is below 12, so the button is shown;
        // its click loads min(2, 5) = 2 cards and, since 10 is at least 12 - 5, clears the stored
        // full data so no further page is offered.
        if (nextCardStartIndex < 0 || nextCardStartIndex >= total) {
            return;
        }
        mCardActionBtn.setVisibility(View.VISIBLE);
        String loadMoreStr = mResources.getString(R.string.device_chat_card_load_more);
        if (!TextUtils.isEmpty(loadMoreStr)) {
            // toUpperCase uses the default locale.
            mCardActionBtn.setText(loadMoreStr.toUpperCase());
        }
        mCardActionBtn.setEnabled(true);
        mCardActionBtn.setOnClickListener(view -> {
            String cardData = JsCardUtil.getCardData(fullData, nextCardStartIndex);
            if (!TextUtils.isEmpty(cardData)) {
                LogUtils.info(TAG, "initLoadMoreView, call insertCard, startIndex = " + nextCardStartIndex);
                fragment.getPersonificationHelper().loadMoreCard(
                    robotResponse != null ? robotResponse.getDeviceComId() : "", cardData,
                    Math.min(total - nextCardStartIndex, 5));
                HaHelper.onEvent("5015");
                if (nextCardStartIndex >= total - 5) {
                    fragment.getPersonificationHelper().clearLastCardFullData();
                }
            }
        });

        // Runs after a 50 ms delay so layout has measured the button; if it is partly hidden, the
        // list scrolls to the bottom using the adapter's item count.
        mCardActionBtn.postDelayed(() -> {
            boolean isCovered = isViewCovered(mCardActionBtn);
            LogUtils.info(TAG, "load more button iscovered " + isCovered);
            if (isCovered) {
                // The cast holds because this method is only reached from the MessageListAdapter
                // branch of initLoadMoreView.
                fragment.scrollToRecyclerViewBottom(((MessageListAdapter) mAdapter).getData().size());
            }
        }, 50L);
    }

    private void loadMoreCardWithHolder() {
        initLoadMoreView(mMessageItem, mCardData.getPageIndex());
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        if (mHandler != null) {
            // Pending replays are removed before the handler is nulled, so no dropped bind is
            // rendered on a destroyed holder.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mFastViewCard != null) {
            mFastViewCard.destroy();
            mFastViewCard = null;
        }
        super.onDestroy();
    }

    /**
     * Saves a card thumbnail once per message id, only outside check box mode, while the guide
     * bubble is hidden and when not chatting with a device.
     */
    public void onSwipedLeft() {
        if (oldMessageId == mMessageItem.getId()) {
            return;
        }
        if (!mIsCheckBoxEnable && !isBubbleViewVisible()) {
            if (!mIsChattingWithDevice) {
                oldMessageId = mMessageItem.getId();
                PersonificationUtil.saveCardThumbnail(mContext, mMessageItem, mCardBody, oldMessageId);
            }
        }
    }

    @Override
    public void preUpdateItemViewState(@NonNull MessageItem messageItem) {
        super.preUpdateItemViewState(messageItem);
        // Hides a visible load-more button when this message is no longer the newest JS_CARD_VIDEO
        // card, since only that card may page further.
        if (mCardActionBtn != null && mCardActionBtn.getVisibility() == View.VISIBLE
            && !isLastCard(messageItem)) {
            mCardActionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetItemViewState() {
        super.resetItemViewState();
        mCardBody.setVisibility(View.GONE);
        Optional.ofNullable(mCardActionBtn).ifPresent(view -> view.setVisibility(View.GONE));
    }

    @Override
    public void setCardBodyClickListener(int position) {
        if (mAdapter instanceof MessageListAdapter) {
            mCardBody.setIsCheckBoxEnable(mIsCheckBoxEnable);
            // Both the message body and the card body send long-clicks to onLongClick and consume
            // them; forward previews disable card clicks instead.
            getMessageBody().setOnLongClickListener(view -> {
                onLongClick(position);
                return true;
            });
            mCardBody.setLongClickListener(view -> {
                onLongClick(position);
                return true;
            });
        } else if (mAdapter instanceof MessageForwardPreviewAdapter) {
            mCardBody.setDisableClick(true);
        } else {
            LogUtils.info(TAG, "Do not handle the click of other's adapter");
        }
    }

    /**
     * Ignored in check box mode or while the guide bubble is shown. The float menu anchors on the
     * message body if any part of it is visible on screen, otherwise on the whole item view. The
     * cast holds because this listener is only set for MessageListAdapter.
     */
    private void onLongClick(int position) {
        if (mIsCheckBoxEnable || isBubbleViewVisible()) {
            return;
        }
        Rect rect = new Rect();
        boolean isLocalVisibility = mMessageBody.getLocalVisibleRect(rect);
        MessageListAdapter adapter = (MessageListAdapter) mAdapter;
        View view = isLocalVisibility ? mMessageBody : mMessageItemView;
        adapter.showFloatMenu(view, null, mMessageItem.getId(), position);

        if (!mIsChattingWithDevice) {
            PersonificationUtil.saveCardThumbnail(mContext, mMessageItem, mCardBody, mMessageItem.getId());
        }
    }

    /**
     * Shows a play hint bubble and disables card clicks while it is up; its OK button stores false
     * under "show_js_card_play_hint" and restores clicks.
     */
    private void showBubbleViewIfNeeded() {
        if (mShouldShowBubbleView && mBubbleView != null) {
            mBubbleView.setVisibility(View.VISIBLE);
            mCardBody.setDisableClick(true);
            TextView textView = mBubbleView.findViewById(com.huawei.hiuikit.R.id.picture_select_guidance_intrduce);
            textView.setText(mResources.getString(R.string.device_chat_click_to_play_prompt));
            textView.setMaxWidth(UiUtils.getWidth(mContext));
            TextView okBtn = mBubbleView.findViewById(com.huawei.hiuikit.R.id.guidance_ok);
            okBtn.setMaxWidth(UiUtils.getWidth(mContext));
            okBtn.setOnClickListener(v -> {
                SharedPreferencesHelper.put(mContext, "show_js_card_play_hint", Boolean.FALSE);
                mBubbleView.setVisibility(View.GONE);
                mCardBody.setDisableClick(false);
            });
            mBubbleView.setBackgroundColor(Color.TRANSPARENT);
            int padding = mResources.getDimensionPixelOffset(R.dimen.card_play_bubble_padding_top);
            mBubbleView.setPadding(0, padding, 0, padding);
            mBubbleView.setPaddingHorizontal(0);
            boolean marginChanged = mBubbleView.getLayoutParams() instanceof FrameLayout.LayoutParams;
            if (marginChanged) {
                FrameLayout.LayoutParams layoutParams
                        = (FrameLayout.LayoutParams) mBubbleView.getLayoutParams();
                layoutParams.topMargin =
                        mResources.getDimensionPixelOffset(R.dimen.card_play_bubble_margin_top);
                layoutParams.gravity = Gravity.END;
                mBubbleView.setLayoutParams(layoutParams);
            }
            boolean isRTL = UiUtils.isLayoutRTL(mContext);
            final int width = mResources.getDimensionPixelOffset(R.dimen.card_play_bubble_width);
            final int tipOffset = mResources.getDimensionPixelOffset(R.dimen.card_play_bubble_offset);
            // The tip sits at tipOffset in RTL layouts and at width minus tipOffset otherwise; for
            // example width 200 and offset 30 give 170.
            mBubbleView.setBubbleParams(BubbleLayout.BubbleTipOrientation.TOP, isRTL ? tipOffset : width - tipOffset);
        }
    }
}

/*
 * Shows a guide-style JS card in a chat bubble by feeding a FastViewCard with the message and the
 * MTO card template data held by the base holder. A bind that arrives less than 100 ms after the
 * previous one is not rendered at once. Instead, the item is stored and a delayed handler message
 * re-runs the bind, so a burst of binds ends in one render of the final item. showServiceCard
 * sizes the card body, attaches click handling and sets JsViewCardMessage as the card's listener
 * before showing data.
 */
package com.huawei.message.officialaccount.common.template.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.jscard.ExtraParams;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.officialaccount.common.template.jscard.FastViewCard;
import com.huawei.message.officialaccount.common.template.jscard.JsViewCardMessage;

/**
 * chat js card guide view holder
 */
public class ChatJsCardGuideViewHolder extends CardBaseViewHolder {
    private static final String TAG = "ChatJsCardGuideViewHolder";

    private static final int CMD_RENDER_LAST_ITEM = 0;

    /**
     * Minimum gap in milliseconds between two renders, and also the delay before a dropped bind is
     * retried.
     */
    private static final int NORMAL_CALLBACK_INTERVAL = 100;

    /**
     * Message code whose arg1 is a height and arg2 a bubble width; it renders the stored
     * mMessageItem directly, skipping the rate check.
     */
    private static final int QUERY_BIND_PHONE = 2;

    /**
     * Time of the last bind attempt, whether it rendered or was dropped.
     */
    private long mStartRender = 0;
    private boolean mDrop = false;
    private MessageItem mDropItem = null;
    private int mDropPosition = 0;

    private MessageItem mMessageItem;
    private JsViewCardMessage mJsViewCardMessage;
    private FastViewCard mFastViewCard;

    // 用于处理onCallback回调速度太快的问题
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CMD_RENDER_LAST_ITEM: {
                    renderLastItem();
                    break;
                }
                case QUERY_BIND_PHONE: {
                    Integer height = msg.arg1;
                    LogUtils.info(TAG, "start bind handleMessage  msg.arg1 = " + height);
                    showServiceCard(mMessageItem, height, msg.arg2 );
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private int mBubbleMaxWidth;
    private int mViewType;

    /**
     * init fast view card
     *
     * @param itemView view of holder
     * @param isSelfMessage for self message
     * @param isChattingWithDevice if chatting with device
     * @param type view type of the card
     */
    public ChatJsCardGuideViewHolder(@NonNull View itemView, boolean isSelfMessage, boolean isChattingWithDevice,
        int type) {
        super(itemView, isSelfMessage, isChattingWithDevice);
        mFastViewCard = new FastViewCard(mContext);

        mViewType = type;
        mJsViewCardMessage = new JsViewCardMessage(mContext, this, mIsChattingWithDevice);
    }

    /**
     * Returns true when the bind must be skipped. Example: binds come at 0, 40 and 90 ms. The
     * first renders, the second is stored and scheduled for 140 ms, and the third replaces it and
     * reschedules for 190 ms. At 190 ms the retry sees a gap of 100 ms, which is not below the
     * limit, so the 90 ms item renders.
     */
    private boolean isCallbackTooFast(@NonNull MessageItem messageItem, int position) {
        long diff = System.currentTimeMillis() - mStartRender;
        LogUtils.info(TAG, "bindViewHolder, id:" + messageItem.getId() + ", position:" + position + ", diff:" + diff);
        if (diff < NORMAL_CALLBACK_INTERVAL) {
            mDrop = true;
            mDropItem = messageItem;
            mDropPosition = position;
            // Removing the pending message leaves at most one retry, always for the newest dropped
            // item.
            if (mHandler.hasMessages(CMD_RENDER_LAST_ITEM)) {
                mHandler.removeMessages(CMD_RENDER_LAST_ITEM);
            }
            Message msg = mHandler.obtainMessage();
            msg.what = CMD_RENDER_LAST_ITEM;
            mHandler.sendMessageDelayed(msg, NORMAL_CALLBACK_INTERVAL);
            // The stamp also moves on a drop, so each call in a burst pushes the render back
            // again.
            mStartRender = System.currentTimeMillis();
            return true;
        } else {
            mDrop = false;
            mStartRender = System.currentTimeMillis();
            return false;
        }
    }

    private void renderLastItem() {
        // A rendered bind after the drop clears mDrop, so a stale retry ends here.
        if (!mDrop) {
            LogUtils.info(TAG, "last item is not drop");
            return;
        }
        LogUtils.info(TAG, "render drop item, id:" + mDropItem.getId());
        // The retry reuses the width stored by the last rendered bind, not the width passed with
        // the dropped call.
        bindViewHolderInternal(mDropItem, mDropPosition, mBubbleMaxWidth);
    }

    private void showServiceCard(@NonNull MessageItem messageItem, int responseHeight, int bubbleMaxWidth) {
        LogUtils.info(TAG, "start bind card data, messageId = " + messageItem.getId());
        updateCardWidth(false, shouldShowWideCard(), bubbleMaxWidth );
        setCardBodyClickListener(responseHeight);
        mCardBody.setVisibility(View.VISIBLE);
        mJsViewCardMessage.setAdapter(getAdapter());
        mJsViewCardMessage.setMessageItem(messageItem);
        mJsViewCardMessage.setBubbleView(mBubbleView);
        mFastViewCard.setCheckBoxEnable(mIsCheckBoxEnable);
        mFastViewCard.setCardMessageListener(mJsViewCardMessage);
        // 360 density-independent pixels converted to pixels; for example, density 3.0 gives 1080.
        int cardWidth = (int) (360 * mResources.getDisplayMetrics().density);
        mFastViewCard.setDownloadFailImage(mDownloadFail);
        mFastViewCard.setAdapter(mAdapter);
        mFastViewCard.showWithData(mJsMtoCardTemplateData, mCardBody, cardWidth, messageItem, mViewType);
    }

    @Override
    public void bindViewHolderInternal(@NonNull MessageItem messageItem, int position, int bubbleMaxWidth) {
        if (isCallbackTooFast(messageItem, position)) {
            return;
        }
        mBubbleMaxWidth = bubbleMaxWidth;
        mCardActionBtn.setVisibility(View.GONE);
        mMessageItem = messageItem;
        showServiceCard(messageItem, position, bubbleMaxWidth);
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");

        // Pending retries are removed first, so no delayed bind reaches the released card.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        if (mFastViewCard != null) {
            mFastViewCard.destroy();
            mFastViewCard = null;
        }

        super.onDestroy();
    }

    @Override
    public void setAvatarFromMsg(MessageItem item, Group groupItem) {
        // avoid crash
        if (item == null) {
            LogUtils.error(TAG, "setAvatarFromMsg, params is null");
            return;
        }

        ExtraParams extraParams = item.getExtParams();
        // Avatar and name are refreshed only when template data exists and extras are missing or a
        // switch is 0. For example, avatar 1 and nickname 0 calls setAvatarAndName, while both at
        // 1 returns at once.
        boolean disableAvatar =
            extraParams == null || (extraParams.getAvatarSwitch() == 0);
        boolean disableNickName =
            extraParams == null || (extraParams.getNicknameSwitch() == 0);
        if (mJsMtoCardTemplateData == null || (!disableAvatar && !disableNickName)) {
            return;
        }

        setAvatarAndName(item);
    }
}

/*
 * Shows a JS card from the HAG card template data held by the base holder, using a FastViewCard
 * with JsViewCardMessage as its listener. A bind that arrives less than 100 ms after the previous
 * one is dropped and replayed once through a delayed handler message, so a burst renders only its
 * last item. The action button stays visible only on the adapter's last video card. The avatar and
 * nickname come from the template's logo and name when both are present.
 */
package com.huawei.message.officialaccount.common.template.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.officialaccount.common.template.jscard.FastViewCard;
import com.huawei.message.officialaccount.common.template.jscard.JsViewCardMessage;
import com.huawei.message.officialaccount.common.template.utils.JsCardUtil;

import java.util.Optional;

/**
 * chat js card view holder
 */
public class ChatJsCardViewHolder extends CardBaseViewHolder {
    private static final String TAG = "ChatJsCardViewHolder";

    private static final int RADIUS_DEGREE = 90;

    private static final int CMD_RENDER_LAST_ITEM = 0;

    /**
     * Gap in milliseconds below which a bind is dropped, and also the delay before the replay.
     */
    private static final int NORMAL_CALLBACK_INTERVAL = 100;

    private long mStartRender = 0;
    private boolean mDrop = false;
    private MessageItem mDropItem = null;
    private int mDropPosition = 0;

    private JsViewCardMessage mJsViewCardMessage;
    private FastViewCard mFastViewCard;

    // 用于处理onCallback回调速度太快的问题
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == CMD_RENDER_LAST_ITEM) {
                renderLastDropItem();
            }
        }
    };

    private int mBubbleMaxWidth;

    public ChatJsCardViewHolder(@NonNull View itemView, boolean isSelfMessage, boolean isChattingWithDevice) {
        super(itemView, isSelfMessage, isChattingWithDevice);
        mFastViewCard = new FastViewCard(mContext);
        mJsViewCardMessage = new JsViewCardMessage(mContext, this, mIsChattingWithDevice);
    }

    /**
     * Returns true when the bind is skipped. Example: binds come at 0, 30 and 70 ms. The first
     * renders, the second schedules a replay for 130 ms, and the third replaces it with one for
     * 170 ms. At 170 ms the replay sees a gap of 100 ms and renders the 70 ms item.
     */
    private boolean isCallbackTooFast(@NonNull MessageItem messageItem, int position) {
        long diff = System.currentTimeMillis() - mStartRender;
        LogUtils.info(TAG, "bindViewHolder, id:" + messageItem.getId() + ", position:" + position + ", diff:" + diff);

        if (diff < NORMAL_CALLBACK_INTERVAL) {
            mDrop = true;
            mDropItem = messageItem;
            mDropPosition = position;
            // Keeps at most one pending replay, always for the newest dropped item.
            if (mHandler.hasMessages(CMD_RENDER_LAST_ITEM)) {
                mHandler.removeMessages(CMD_RENDER_LAST_ITEM);
            }
            Message msg = mHandler.obtainMessage();
            msg.what = CMD_RENDER_LAST_ITEM;
            mHandler.sendMessageDelayed(msg, NORMAL_CALLBACK_INTERVAL);
            // The stamp also moves on a drop, so continuing binds keep delaying the replay.
            mStartRender = System.currentTimeMillis();
            return true;
        } else {
            mDrop = false;
            mStartRender = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Compares the message id with the id the adapter reports as its last "JS_CARD_VIDEO" card;
     * with any other adapter type the result is false.
     */
    private boolean isLastCard(@NonNull MessageItem messageItem) {
        RecyclerView.Adapter<?> adapter = mAdapter;

        if (!(adapter instanceof MessageListAdapter)) {
            return false;
        }

        return ((MessageListAdapter) adapter).getLastCardItem("JS_CARD_VIDEO") == messageItem.getId();
    }

    private void renderLastDropItem() {
        // A rendered bind after the drop clears mDrop, so a stale replay returns here.
        if (!mDrop) {
            LogUtils.info(TAG, "last item is not drop");
            return;
        }

        LogUtils.info(TAG, "render drop item, id:" + mDropItem.getId());
        // The replay uses the width stored by the last rendered bind, not the width from the
        // dropped call.
        bindViewHolderInternal(mDropItem, mDropPosition, mBubbleMaxWidth);
    }

    /**
     * Loads the URL with Glide, caching on disk, center-cropped with four rounded corners, and
     * shows the default member avatar on error. setAvatarFromMsg uses it for the content logo.
     */
    private void setAvatarImage(ImageView imageView, String photoUrl) {
        RequestOptions myRequestOptions = new RequestOptions();
        myRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        myRequestOptions.error(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar);
        GlideTransformItem item = new GlideTransformItem();
        item.setContext(mContext);
        item.setTransformType(1001);
        item.setRadius(RADIUS_DEGREE);
        GlideCornerTransform roundCorners = new GlideCornerTransform(item);
        roundCorners.setRoundCorner(true, true, true,  true);

        myRequestOptions.transform(new CenterCrop(), roundCorners);
        Glide.with(mContext)
            .load(photoUrl)
            .apply(myRequestOptions)
            .into(imageView);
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
        // 360 dp in pixels; for example, density 3.0 gives 1080.
        int cardWidth = (int) (360 * mResources.getDisplayMetrics().density);
        mFastViewCard.setDownloadFailImage(mDownloadFail);
        mFastViewCard.setAdapter(mAdapter);
        mFastViewCard.showWithData(mJsHagCardTemplateData, mCardBody, cardWidth, messageItem,
            20001);
    }

    @Override
    public void bindViewHolderInternal(@NonNull MessageItem messageItem, int position, int bubbleMaxWidth) {
        if (isCallbackTooFast(messageItem, position)) {
            return;
        }
        mBubbleMaxWidth = bubbleMaxWidth;

        showServiceCard(messageItem, position, bubbleMaxWidth);
    }

    @Override
    public int getCardGridCountInTablet() {
        // Fewer grid columns on an unfolded foldable (5) than in other cases (6).
        return MessageColumnUtils.isFoldScreenAndUnfolded(mContext) ? 5 : 6;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");

        // Pending replays are removed before the handler and card are released, so no delayed bind
        // runs on a destroyed card.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        if (mFastViewCard != null) {
            mFastViewCard.destroy();
            mFastViewCard = null;
        }

        super.onDestroy();
    }

    @Override
    public void preUpdateItemViewState(@NonNull MessageItem messageItem) {
        super.preUpdateItemViewState(messageItem);

        // Only a visible button is checked; a card that is not the adapter's last video card loses
        // it, so earlier cards show no action button.
        if (mCardActionBtn != null && mCardActionBtn.getVisibility() == View.VISIBLE) {
            if (!isLastCard(messageItem)) {
                mCardActionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resetItemViewState() {
        super.resetItemViewState();

        mCardBody.setVisibility(View.GONE);
        // mCardActionBtn is null-checked here and in preUpdateItemViewState, while mCardBody is
        // used directly.
        Optional.ofNullable(mCardActionBtn).ifPresent(view -> view.setVisibility(View.GONE));
    }

    @Override
    public void setAvatarFromMsg(MessageItem item, Group groupItem) {
        LogUtils.info(TAG, "setAvatarFromMsg in");
        // With no template data, or below when its logo or name is empty, the avatar and name fall
        // back to setAvatarAndName.
        if (null == mJsHagCardTemplateData) {
            setAvatarAndName(item);
            return;
        }
        final String contentLogo = JsCardUtil.getHagJsCardLogoUrl(mJsHagCardTemplateData);
        final String cpName = JsCardUtil.getHagJsCardName(mJsHagCardTemplateData);
        LogUtils.info(TAG, "setAvatarFromMsg: cpName:" + LogUtils.toLogSafeName(cpName));
        if (TextUtils.isEmpty(contentLogo) || TextUtils.isEmpty(cpName)) {
            setAvatarAndName(item);
            return;
        }
        // With both values present, the logo is loaded into mPhoto and the template's name
        // replaces the nickname.
        setAvatarImage(mPhoto, contentLogo);
        setNickName(item, cpName, true );
    }
}

/*
 * Shows a menu-style JS card by building a JsHagCardTemplateData for the message and handing it to
 * a FastViewCard. The template comes from the message itself. Failing that, it comes from the
 * guide template parsed from the message body, whose content is wrapped as a menuContent field.
 * The card is rendered through myExpress only while the card body is not visible, and
 * showServiceCard sets JsViewCardMessage as the card's listener.
 */
package com.huawei.message.officialaccount.common.template.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.jscard.JsGuideCardTemplateData;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.message.officialaccount.common.template.jscard.FastViewCard;
import com.huawei.message.officialaccount.common.template.jscard.JsViewCardMessage;

/**
 * chat js card menu view holder
 */
public class ChatJsCardMenuViewHolder extends CardBaseViewHolder {
    private static final String TAG = "ChatJsCardMenuViewHolder";

    /**
     * Corner radius given to the Glide corner transform in setAvatarImage.
     */
    private static final int RADIUS_DEGREE = 90;

    private JsViewCardMessage mJsViewCardMessage;
    private FastViewCard mFastViewCard;

    public ChatJsCardMenuViewHolder(@NonNull View itemView, boolean isSelfMessage, boolean isChattingWithDevice) {
        super(itemView, isSelfMessage, isChattingWithDevice);
        mFastViewCard = new FastViewCard(mContext);
        mJsViewCardMessage = new JsViewCardMessage(mContext, this, mIsChattingWithDevice);
    }

    /**
     * Forwards to showServiceCard; the caller passes the list position as textHeight.
     */
    private void myExpress(MessageItem messageItem, JsHagCardTemplateData newJsHagCardTemplateData,
        int textHeight, int bubbleMaxWidth) {
        showServiceCard(messageItem, newJsHagCardTemplateData, textHeight, bubbleMaxWidth );
    }

    /**
     * Loads the photo with Glide, caching both the source and the transformed image on disk,
     * center-crops it and rounds all four corners. The default member avatar is shown if loading
     * fails.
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

    private void showServiceCard(@NonNull MessageItem messageItem,
        JsHagCardTemplateData newJsHagCardTemplateData, int responseHeight, int bubbleMaxWidth) {
        LogUtils.info(TAG, "start bind card data, messageId = " + messageItem.getId());
        updateCardWidth(false, shouldShowWideCard(), bubbleMaxWidth );
        setCardBodyClickListener(responseHeight);
        mCardBody.setVisibility(View.VISIBLE);
        mJsViewCardMessage.setAdapter(getAdapter());
        mJsViewCardMessage.setMessageItem(messageItem);
        mJsViewCardMessage.setBubbleView(mBubbleView);
        mFastViewCard.setCheckBoxEnable(mIsCheckBoxEnable);
        mFastViewCard.setCardMessageListener(mJsViewCardMessage);
        // 360 dp converted to pixels; for example, density 2.75 gives 990.
        int cardWidth = (int) (360 * mResources.getDisplayMetrics().density);
        mFastViewCard.setDownloadFailImage(mDownloadFail);
        mFastViewCard.setAdapter(mAdapter);
        mFastViewCard.showWithData(newJsHagCardTemplateData, mCardBody, cardWidth, messageItem,
            20003);
    }

    @Override
    public void bindViewHolderInternal(@NonNull MessageItem messageItem, int position, int bubbleMaxWidth) {
        mCardActionBtn.setVisibility(View.GONE);
        String messageItemBody = messageItem.getBody();
        // Template data stored on the message wins, and the body is parsed only when it is absent.
        mJsHagCardTemplateData = messageItem.getJsHagCardTemplateData();
        if (null == mJsHagCardTemplateData) {
            JsGuideCardTemplateData jsGuideCardTemplateData = JsonUtils.fromJson(messageItemBody,
                JsGuideCardTemplateData.class);
            if (null == jsGuideCardTemplateData) {
                LogUtils.error(TAG, "jsGuideCardTemplateData is null");
                return;
            }
            String content = jsGuideCardTemplateData.getContent();
            // The content is inserted as raw JSON text. For example, content [{"id":1}] becomes
            // {"menuContent":[{"id":1}]}, and null content becomes the text null.
            String jsHagCardStr = "{\"menuContent\":" + content + "}";
            mJsHagCardTemplateData = JsonUtils.fromJson(jsHagCardStr, JsHagCardTemplateData.class);
        }

        // Covers a wrapped string that JsonUtils could not turn into template data.
        if (null == mJsHagCardTemplateData) {
            LogUtils.error(TAG, "jsHagCardTemplateData is null");
            return;
        }
        mRobotResponseText.setVisibility(View.GONE);
        LogUtils.info(TAG, " enter myExpress mCardBody.getVisibility() = " + mCardBody.getVisibility());
        // A holder whose card body is already visible keeps its current card and is not rendered
        // again.
        if (mCardBody.getVisibility() != View.VISIBLE) {
            myExpress(messageItem, mJsHagCardTemplateData, position, bubbleMaxWidth);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        // Clearing the field after release means a repeated call skips the card release.
        if (mFastViewCard != null) {
            mFastViewCard.destroy();
            mFastViewCard = null;
        }

        super.onDestroy();
    }

    @Override
    public void setAvatarFromMsg(MessageItem item, Group groupItem) {
        // Avatar and name always come from setAvatarAndName; the group argument is not used.
        setAvatarAndName(item);
    }
}

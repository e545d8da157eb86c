/*
 * Chat list view holder that shows a text card message. The constructor hides the holder's robot
 * text, card body and action button, and builds a TextCard inside the card body. bindViewHolder
 * extracts a ContentMsg from the message body and hands it to showTextCard. showTextCard fills the
 * card, sizes it to the item width and sets the click and long-click handling. The time of the
 * last accepted long press is kept per holder to debounce the float menu.
 */
package com.huawei.message.personification.template.localcard;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.personification.template.CardBaseViewHolder;
import com.huawei.message.personification.utils.PersonificationUtil;

public class TextCardViewHolder extends CardBaseViewHolder {
    private static final String TAG = TextCardViewHolder.class.getSimpleName();
    private Context mContext;
    protected int mPosition;
    private TextCard mTextCard;
    /**
     * Time in milliseconds of the last long press that opened the float menu; the starting value
     * of 0 lets the first press through.
     */
    private long mLastClickTime = 0;

    /**
     * 构造方法
     *
     * @param itemView 父itemView
     * @param isGroupChat 是否是群聊标识
     * @param isDeviceChat 是否是设备标识
     */
    public TextCardViewHolder(@NonNull View itemView, boolean isGroupChat, boolean isDeviceChat) {
        super(itemView, isGroupChat, isDeviceChat);

        LogUtils.info(TAG, "create");
        this.mContext = itemView.getContext();
        this.mRobotResponseText.setVisibility(View.GONE);
        this.mCardBody.setVisibility(View.GONE);
        this.mCardActionBtn.setVisibility(View.GONE);
        this.mTextCard = new TextCard(this.mContext, mIsChattingWithDevice);
        this.mTextCard.setActionEventListener(getEventListener());
        // Always created as a device card, so the layout background is kept, and never compressed.
        this.mTextCard.createWithContainer(this.mCardBody, true, false);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int width) {
        mPosition = position;

        ContentMsg contentMsg = null;
        OptCommandContent data = null;
        DeviceResponse response = null;

        // 设备文本应答消息
        if (messageItem.getContentType() == 29) {
            // Content type 29 carries a DeviceResponse whose response text is itself JSON for an
            // OptCommandContent. Every other type goes through PersonificationUtil.
            response = JsonUtils.fromJson(messageItem.getBody(), DeviceResponse.class);
            // The card body is hidden when the body cannot be parsed.
            if (response == null) {
                LogUtils.info(TAG, "null response, invalid msg body");
                mCardBody.setVisibility(View.GONE);
                return;
            }

            data = JsonUtils.fromJson(response.getResponseText(), OptCommandContent.class);
        } else {
            OptCommandMsg optCommandMsg =
                    PersonificationUtil.getOptCommandMsg(messageItem.getBody())
                            .orElse(null);
            if (optCommandMsg != null) {
                data = optCommandMsg.getMsg();
            }
        }

        if (data != null) {
            contentMsg = JsonUtils.fromJson(data.getMsgContent(), ContentMsg.class);
            // The command's actions decide whether the action button shows.
            checkIfNeedToShowActionBtn(data.getActions());
        }

        // 消息体解析失败，则使用默认文本卡片显示消息体内容
        if (contentMsg == null && response != null) {
            // Only device responses get this fallback: the raw response text becomes plain card
            // text and the action button is hidden. Other messages without content hide the card
            // body.
            contentMsg = new ContentMsg();
            contentMsg.setText(response.getResponseText());
            mCardActionBtn.setVisibility(View.GONE);
        }
        if (contentMsg != null) {
            showTextCard(contentMsg, width);
        } else {
            mCardBody.setVisibility(View.GONE);
        }
    }

    /**
     * 展示消息卡片
     *
     * @param cardContentMsg 消息体内容
     * @param width 宽
     */
    public void showTextCard(@NonNull ContentMsg cardContentMsg, int width) {
        // 根据消息体内容，展示发卡卡片内容
        mTextCard.showWithData(cardContentMsg);
        mCardBody.setVisibility(View.VISIBLE);

        // 按照item的宽度修改卡片宽度
        updateCardWidth(false, false, width);
        // 按照消息的宽度修改底部按钮的最大宽度
        setActionButtonMaxWidth(width);
        //点击卡片响应item点击事件
        mTextCard.getCardContentView().setOnClickListener(view -> {
            // Outside multi-select, a click on the content does nothing here.
            if (mIsCheckBoxEnable) {
                // 处于多选状态
                // 模拟执行item的响应事件
                mMessageItemView.performClick();
            }
        });
        // Set on every bind, replacing the handler from the previous message this holder showed,
        // including one set through TextCard.setOnItemLongClickListener.
        mTextCard.getCardContentView().setOnLongClickListener(view -> {
            // 多选状态不弹出浮窗
            if (mIsCheckBoxEnable) {
                // 模拟执行长按的响应事件
                return mMessageBody.performClick();
            }

            // 防止快速连续长按弹出浮窗
            long now = System.currentTimeMillis();
            // A press within 1000 ms of the last accepted one is consumed without a menu. For
            // example, if a press is accepted at 5000, one at 5600 is swallowed and one at 6100
            // opens the menu.
            if (now - mLastClickTime < 1000) {
                return true;
            }
            mLastClickTime = now;

            // 执行长按的响应事件
            RecyclerView.Adapter adapter = mAdapter;
            if (adapter instanceof MessageListAdapter) {
                ((MessageListAdapter) adapter).showFloatMenu(mMessageBody, null, mMessageItem.getId(), mPosition);
            }

            // Returning true consumes the long press, so no further long-click handling runs.
            return true;
        });
    }
}

/*
 * Shows a centered chat hint for red packet events described by a message's JSON body.
 * bindViewHolder reads the body's eventType and picks a branch: open and grab events are parsed
 * into notify beans, formatted, and passed to updateText, which makes the red packet keyword
 * clickable; risk reminders show plain text without the icon; any other type hides both views. The
 * red packet id saved during binding is the state shared with the click span, whose onClick opens
 * the detail page for that id. Because holders are reused, each bind path sets visibility itself.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktGrabNotify;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktOpenNotify;
import com.huawei.message.R;
import com.huawei.message.chat.utils.RedPktTipMsgUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * view holder for redpacket hint
 */
public class ChatRedPacketHintViewHolder extends ChatBaseViewHolder
{
    private static final String TAG = ChatRedPacketHintViewHolder.class.getSimpleName();

    private ImageView mIconImgView;
    private TextView mMessageText;
    /**
     * Id for the item bound most recently, read by the span at click time; null or empty makes a
     * click only log an error.
     */
    private String mRedPackerId = null;
    /**
     * One span instance serves every bind, and it reads mRedPackerId when clicked rather than
     * capturing an id, so the link always follows the latest bind.
     */
    private ClickableSpan mRedPktClickSpan = new ClickableSpan()
    {
        @Override
        public void onClick(View widget)
        {
            LogUtils.info(TAG, "onClick ");
            // A null helper means red packet support is unavailable, and the click is ignored;
            // create() is called again below to start the page.
            if (RedPktHelperApi.create() == null)
            {
                return;
            }

            // While the inherited checkbox flag is set, the click returns before any page is
            // opened.
            if (mIsCheckBoxEnable)
            {
                return;
            }

            if (TextUtils.isEmpty(mRedPackerId))
            {
                LogUtils.error(TAG, "null red packet id");
                return;
            }

            // start red packet detail page
            Bundle arg = new Bundle();
            arg.putString("redPacketId", mRedPackerId);
            RedPktHelperApi.create().startDetailPage(mContext, arg);

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds)
        {
            super.updateDrawState(ds);
            // Overrides the link color applied by super with the hint color.
            ds.setColor(mContext.getColor(R.color.im_chat_message_red_packet_hint_color));
            // 去除下划线
            ds.setUnderlineText(false);
        }
    };

    /**
     * constructor
     *
     * @param itemView view
     */
    public ChatRedPacketHintViewHolder(@NonNull View itemView)
    {
        super(itemView);
        mIconImgView = itemView.findViewById(R.id.red_packet_hint_icon);
        mMessageText = itemView.findViewById(R.id.red_packet_hint_msg);
        // Both views start hidden until a bind supplies text.
        updateVisibility(View.GONE);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int unreadMessageCount)
    {
        // An empty body hides the views and returns without touching mRedPackerId.
        if (TextUtils.isEmpty(messageItem.getBody()))
        {
            updateVisibility(View.GONE);
            return;
        }

        // 位于聊天框中央
        mMessageText.setGravity(Gravity.CENTER);

        // The empty default means a parse failure sends the item to the unsupported branch below.
        String eventType = "";
        try
        {
            JSONObject jsonObject = new JSONObject(messageItem.getBody());
            // getString throws JSONException when the key is missing, so that case is caught with
            // malformed JSON.
            eventType = jsonObject.getString("eventType");
        }
        catch (JSONException e)
        {
            LogUtils.error(TAG, "JSONException");
        }

        // 红包被打开
        if (TextUtils.equals(eventType, "RED_PACKET_OPEN"))
        {
            // The body is parsed again, now into the typed bean; a null result clears the id and
            // hides the hint.
            RedPktOpenNotify openMsg = JsonUtils.fromJson(messageItem.getBody(), RedPktOpenNotify.class);
            if (openMsg != null)
            {
                String openMsgTips = RedPktTipMsgUtil.formatOpenRedPktNotiMsg(mContext, openMsg);
                updateText(openMsgTips);
                // The id is set only when the bean parses. Otherwise the id is cleared and the
                // hint hidden, because holders are recycled.
                mRedPackerId = openMsg.getRedPacketId();
            }
            else
            {
                mRedPackerId = null;
                updateVisibility(View.GONE);
            }
        }
        // 红包被抢
        else if (TextUtils.equals(eventType, "RED_PACKET_GRAB"))
        {
            RedPktGrabNotify grabMsg = JsonUtils.fromJson(messageItem.getBody(), RedPktGrabNotify.class);
            if (grabMsg != null)
            {
                String grabMsgTips = RedPktTipMsgUtil.formatGrabRedPktNotiMsg(mContext, grabMsg);
                updateText(grabMsgTips);
                // Same rule as the open branch: the id is kept only after a successful parse.
                mRedPackerId = grabMsg.getRedPacketId();
            }
            else
            {
                mRedPackerId = null;
                updateVisibility(View.GONE);
            }
        }
        else if (TextUtils.equals(eventType, "TRANSACTION_RISK_REMIND"))
        {
            String body = messageItem.getBody();
            // Risk reminders get plain text with no clickable span, so a click cannot open a
            // detail page here, and the icon stays hidden.
            String text = RedPktTipMsgUtil.getTipMessage(mContext, body, eventType);
            mMessageText.setText(text);
            mMessageText.setVisibility(View.VISIBLE);
            mIconImgView.setVisibility(View.GONE);
            setTipsMsgBackground(mMessageText);
        }
        else
        {
            // The hint is hidden here, so a recycled holder does not show the previous item's
            // text.
            updateVisibility(View.GONE);
            LogUtils.warn(TAG, "current not support: " + eventType);
        }
    }

    private void updateText(String content)
    {
        if (TextUtils.isEmpty(content))
        {
            updateVisibility(View.GONE);
            return;
        }

        // 若查找不到关键字，则从开头设置点击事件
        String redPack = mContext.getString(R.string.im_message_red_packet);
        // Only the first occurrence of the localized keyword becomes clickable.
        int redPackIndex = content.indexOf(redPack);
        // If the keyword is absent, indexOf gives -1 and the span starts at 0. Example: a 20-char
        // keyword over "ok" gives end 20, which is clamped to the text length.
        int start = Math.max(0, redPackIndex);
        int end = Math.min(start + redPack.length(), content.length());
        SpannableStringBuilder point = new SpannableStringBuilder(content);
        point.setSpan(mRedPktClickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView never routes taps to the ClickableSpan, so
        // onClick would not fire.
        mMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        mMessageText.setText(point);
        // Shown only after non-empty content, since empty content returns above with both views
        // hidden.
        updateVisibility(View.VISIBLE);
        setTipsMsgBackground(mMessageText);
    }

    /**
     * The icon and the text share one visibility value in every call.
     */
    private void updateVisibility(int visibility)
    {
        mIconImgView.setVisibility(visibility);
        mMessageText.setVisibility(visibility);
    }
}

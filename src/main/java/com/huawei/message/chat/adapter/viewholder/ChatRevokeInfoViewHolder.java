/*
 * Shows the tip line for a revoked message, centred and on the tips background, using the text
 * that the injected TipMessageFormatter builds; without a formatter, or with empty text, the whole
 * row is hidden. For one message type and content type it also starts a countdown for what is left
 * of a 13-minute window, and when it ends the tip text is replaced by a no-edit notice. Each timer
 * is added to a set the caller supplies. A new bind or stopCountDownTimer cancels the previous
 * timer and removes it from that set.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.message.chat.tips.TipMessageMovementMethod;

import java.util.Set;

public class ChatRevokeInfoViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatRevokeInfoViewHolder";

    private static final long COUNTDOWN_TIMER_INTERVAL = 1000L; // 倒计时间隔，单位：毫秒
    /**
     * 13 minutes, 780000 ms, counted from the message's sent date.
     */
    private static final long CAN_EDIT_MESSAGE_TIME = 13 * 60 * 1000;
    private final int mTextViewSize;
    private TipMessageFormatter mTipFormatter;
    private TextView mMessageText;
    private View mMessageLayout;
    private CountDownTimer mRemoveEditTimer;
    /**
     * Set supplied through setRemoveEditTimerSet. It must be set before a second timer starts or
     * before stopCountDownTimer runs with a timer present, because those paths call remove on it
     * directly.
     */
    private Set<CountDownTimer> mRemoveEditTimerSet;

    public ChatRevokeInfoViewHolder(@NonNull final View itemView) {
        super(itemView);
        mMessageText = itemView.findViewById(R.id.chat_message_item_info);
        mMessageLayout = itemView.findViewById(R.id.chat_message_item_info_layout);
        Resources resources = itemView.getResources();
        final int windowWidth = UiUtils.getScreenWidth(mContext);
        final int itemHorizontalGap =
                resources.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding);
        // Screen width less the list padding on both sides, e.g. 1080 - 48 - 48 = 984 px.
        mTextViewSize = windowWidth - itemHorizontalGap - itemHorizontalGap;
    }

    @Override
    public void bindViewHolder(@NonNull final MessageItem messageItem, final int position,
            final int previousPosition) {
        bindRevokeMessageToView(messageItem);
    }

    public void setRemoveEditTimerSet(@NonNull final Set<CountDownTimer> removeEditTimerSet) {
        mRemoveEditTimerSet = removeEditTimerSet;
    }

    public void setRevokeInfoTipFormatter(final @NonNull TipMessageFormatter tipFormatter) {
        mTipFormatter = tipFormatter;
    }

    /**
     * Cancels this holder's countdown so onFinish never rewrites the text, then drops the timer
     * from the shared set.
     */
    public void stopCountDownTimer() {
        if (mRemoveEditTimer != null) {
            mRemoveEditTimer.cancel();
            mRemoveEditTimerSet.remove(mRemoveEditTimer);
        }
    }

    private void bindRevokeMessageToView(final MessageItem messageItem) {
        LogUtils.debug("bindRevokeMessageToView eventType :" + "GRP_OR_SINGLE_CHAT_MESSAGE_REVOKE");
        if (mTipFormatter != null) {
            final CharSequence spannedString =
                    mTipFormatter.format(messageItem, "GRP_OR_SINGLE_CHAT_MESSAGE_REVOKE", isGroup());
            if (TextUtils.isEmpty(spannedString)) {
                LogUtils.debug("bindRevokeMessageToView spannedString is empty");
                itemView.setVisibility(View.GONE);
                mMessageText.setVisibility(View.GONE);
                mMessageLayout.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                mMessageText.setVisibility(View.VISIBLE);
                mMessageLayout.setVisibility(View.VISIBLE);
            mMessageText.setMovementMethod(TipMessageMovementMethod.getInstance());
            mMessageText.setText(spannedString, TextView.BufferType.SPANNABLE);
                setTipsMsgBackground(mMessageText);
                setGravity();
                // Remaining time example: a message sent 5 minutes before the current server time
                // gives 780000 - 300000 = 480000 ms. Once the window has passed, the value is zero
                // or negative, and CountDownTimer then calls onFinish as soon as it starts.
                if (messageItem.getType() == 2
                        && messageItem.getContentType() == 1) {
                    // 按剩余可编辑时间启动倒计时
                    startRemoveEditTimer(
                            CAN_EDIT_MESSAGE_TIME - (CaasUtil.getCurServerTime() - messageItem.getSentDate()));
                }
            }
        } else {
            LogUtils.debug("bindRevokeMessageToView formatter is empty");
            itemView.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.GONE);
        }
    }

    private int getTextSize() {
        Rect bounds = new Rect();
        Paint textPaint = mMessageText.getPaint();
        String text = mMessageText.getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private void setGravity() {
            mMessageText.setGravity(Gravity.CENTER);
            mMessageText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }

    // 去掉编辑按钮
    private void startRemoveEditTimer(final long remainTime) {
        // A recycled holder may still own a timer from its previous message; cancelling it first
        // stops that timer from rewriting this row's text.
        if (mRemoveEditTimer != null) {
            mRemoveEditTimer.cancel();
            mRemoveEditTimerSet.remove(mRemoveEditTimer);
        }
        // Ticks every second but does nothing on each tick; only onFinish changes the view.
        mRemoveEditTimer = new CountDownTimer(remainTime, COUNTDOWN_TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mMessageText.setText(mContext.getString(R.string.im_message_self_revoke_no_edit));
                setTipsMsgBackground(mMessageText);
            }
        }.start();
        if (mRemoveEditTimerSet != null) {
            mRemoveEditTimerSet.add(mRemoveEditTimer);
        }
    }
}

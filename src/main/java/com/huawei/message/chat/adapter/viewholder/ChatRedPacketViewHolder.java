/*
 * Renders a chat red packet bubble and plays a one-time celebration animation for it.
 * bindViewHolder parses the message body JSON into a send request, sizes the bubble, and sets the
 * blessing and status text. It then calls readyFire, which runs fire at once or waits until the
 * adapter has existed for DELAY_FIRE_TIME milliseconds. fire plays the APNG only when the list is
 * at its bottom, this holder is the last item and the packet status is 0. It records per-message
 * progress in the FireApngDrawable singleton so that a rebind does not replay the animation.
 * Tapping the bubble builds an OpenRedPktParam from the message and the request and hands it to
 * RedPktHelperApi.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.redpacket.model.SendRedPacketReq;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.bean.OpenRedPktParam;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.animator.FireApngDrawable;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

/**
 * 红包消息组件 支持收到和发送红包 以及入口态、已领取抢完、过期等状态
 *
 */
public class ChatRedPacketViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatRedPacketViewHolder";

    /**
     * Milliseconds after adapter construction during which firing is postponed; the postponement
     * itself is DELAY_FIRE_TIME minus the time already elapsed.
     */
    private static final int DELAY_FIRE_TIME = 650; // 发财时延 单位毫秒

    private ConstraintLayout mLayoutMain;

    private TextView mTextViewBlessing;

    private TextView mTextViewStatus;

    private ImageView mFireImage;

    private APNGDrawable mApngDrawable;

    private String mStrBlessing;

    private String mStrStatus;

    /**
     * Id of the message whose firing readyFire last prepared; 0 until then. A rebind with the same
     * id is ignored.
     */
    private long msgId = 0;

    /**
     * Red packet status copied from the parsed request. Status 0 gets the opaque background, is
     * the only state that can fire, and is opened without amount and currency.
     */
    private int mStatus = 0;

    /**
     * Position from the last bind, compared against the last adapter index before firing.
     */
    private int mBindPosition;

    /**
     * Debounced tap handler; taps do nothing until a bind has set the request and the message item
     * exists.
     */
    private NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
            LogUtils.info(TAG, "DuplicateClick");
        }

        @Override
        public void onNormalClick(View view) {
            LogUtils.info(TAG, "onNormalClick, mStatus " + mStatus);
            if (mSendRedPacketReq == null || mMessageItem == null) {
                return;
            }

            // Only message types 1 and 2 open the packet; any other type, such as type 4 handled
            // in setMessageStatus, only logs.
            if (mMessageItem.getType() == 1
                    || mMessageItem.getType() == 2) {
                OpenRedPktParam openRedPktParam = new OpenRedPktParam();
                openRedPktParam.setMsgId(mMessageItem.getId());
                openRedPktParam.setRpStatus(mStatus);
                openRedPktParam.setRpId(mSendRedPacketReq.getRedPacketId());
                openRedPktParam.setRpSenderAccountId(mMessageItem.getSenderAccountId());
                openRedPktParam.setRpSenderPhoneNum(mMessageItem.getSenderPhoneNum());
                openRedPktParam.setRpRemark(mSendRedPacketReq.getRemark());
                openRedPktParam.setRpType(mSendRedPacketReq.getRedPacketType());
                openRedPktParam.setGroup(isGroup());
                // Outside a group the group id is an empty string rather than null.
                openRedPktParam.setGroupId(mGroup != null ? mGroup.getGlobalGroupId() : "");
                openRedPktParam.setRpExtInfo(mSendRedPacketReq.getExtInfo());
                // Taken amount and currency are sent only for a non-zero status.
                if (mStatus != 0) {
                    openRedPktParam.setAmount(mSendRedPacketReq.getTakenAmount());
                    openRedPktParam.setCurrency(mSendRedPacketReq.getCurrency());
                }
                openRedPkt(openRedPktParam);
            } else {
                LogUtils.info(TAG, "msg has not be sent success, do nothing.");
            }
        }
    };

    /**
     * Parsed request of the current binding. It is null before the first successful bind, which
     * blocks clicks and makes calculateWaveLevel return 2.
     */
    private SendRedPacketReq mSendRedPacketReq = null;

    private Animatable2Compat.AnimationCallback mApngCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationStart(Drawable drawable) {
            super.onAnimationStart(drawable);

        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            LogUtils.info(TAG, " fire. onAnimationEnd " + drawable);
            // The drawable is reset to its start so the same instance can be started again later.
            if (drawable instanceof APNGDrawable) {
                FrameAnimationDrawable frameDrawable = (FrameAnimationDrawable) drawable;
                LogUtils.info(TAG, " fire. reset " + msgId);
                frameDrawable.reset();
            }
            mFireImage.setImageDrawable(null);
            mFireImage.setVisibility(View.GONE);
            // Status 1 marks the message as fired, so fire returns early on later binds of it.
            FireApngDrawable.getInstance().saveStatus(msgId, 1);
            // Clearing the callbacks and the reference stops the finished drawable from calling
            // back into this holder after it is rebound.
            if (mApngDrawable != null) {
                mApngDrawable.clearAnimationCallbacks();
                mApngDrawable = null;
                LogUtils.info(TAG, "fire. set  mApngDrawable = null " + msgId);
            }
        }
    };

    /**
     * 支持收到和发送红包
     *
     * @param itemView 消息视图
     */
    public ChatRedPacketViewHolder(@NonNull View itemView) {
        super(itemView);
        mLayoutMain = itemView.findViewById(R.id.im_chat_message_item_red_packet_main);
        mTextViewBlessing = itemView.findViewById(R.id.chat_message_item_red_packet_blessing);
        mTextViewStatus = itemView.findViewById(R.id.chat_message_item_red_packet_status);
        mFireImage = itemView.findViewById(R.id.fire_animate_image);
    }

    /**
     * 发财
     *
     * @param position 需要发财的位置
     */
    private void fire(int position) {
        // Checks run in order, and each one returns early. The order is: adapter type, list at
        // bottom, status 0, last item, drawable available, and not already fired.
        LogUtils.info(TAG, " redFire. " + msgId + " mStatus = " + mStatus);
        if (mFireImage != null) {
            // The image is hidden first so a recycled view never keeps a stale animation when a
            // check below returns.
            mFireImage.setVisibility(View.GONE);
        }
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (!(adapter instanceof MessageListAdapter)) {
            LogUtils.info(TAG, "redFire return . adapter fail");
            return;
        }

        // canScrollVertically(1) is true while content remains below, so nothing fires unless the
        // list is scrolled to its bottom.
        if (((MessageListAdapter) adapter).getFragment().getRecyclerView().canScrollVertically(1)) {
            // 未滑到底部
            LogUtils.info(TAG, "redFire return   adapter Not at Bottom, return");
            return;
        }

        if (mFireImage == null || mStatus != 0) {
            LogUtils.info(TAG, "redFire return adapter mFireImage null");
            return;
        }

        // With 10 items only position 9 may fire. Any other position is marked with status 1, so
        // later binds of that message stop at the status check.
        if (getAdapter().getItemCount() != position + 1) {
            // 不是最后一条
            LogUtils.info(TAG, "redFire return getItemCount " + getAdapter().getItemCount() + " position " + position);
            FireApngDrawable.getInstance().saveStatus(msgId, 1);
            return;
        }
        mApngDrawable = FireApngDrawable.getInstance().getDrawable(mContext, mMessageItem.getId());
        if (mApngDrawable == null) {
            LogUtils.info(TAG, "redFire return  mApngDrawable == null ." + msgId);
            FireApngDrawable.getInstance().saveStatus(msgId, 1);
            return;
        }
        // Status 1 means the animation already finished for this message.
        if (FireApngDrawable.getInstance().getStatus(msgId) == 1) {
            LogUtils.info(TAG, "redFire return  getStatus(msgId)" + FireApngDrawable.getInstance().getStatus(msgId));
            return;
        }
        // The wave runs only when the status is not yet 2, so restarting an animation already
        // marked as started does not shake the list again.
        if (FireApngDrawable.getInstance().getStatus(msgId) != 2) {
            getWaveAnimator().waveItems(position, calculateWaveLevel()); // 波动
        }
        // Status 2 marks the animation as started until onAnimationEnd replaces it with 1.
        FireApngDrawable.getInstance().saveStatus(msgId, 2);

        // Old callbacks are cleared before registering, so the end callback reaches only this
        // holder, once.
        mApngDrawable.clearAnimationCallbacks();
        mApngDrawable.registerAnimationCallback(mApngCallback);
        mFireImage.setVisibility(View.VISIBLE);
        mFireImage.setImageDrawable(mApngDrawable);
        mApngDrawable.start();
    }

    /**
     * Maps the amount to a wave level by its integer part. For example, 9.99 gives 9 and so level
     * 1, 50 gives 2, and 150 gives 3. Without a request the middle level 2 is used.
     */
    private int calculateWaveLevel() {
        if (mSendRedPacketReq != null) {
            // 根据金额优先级 1: 小于10, 2: 小于100, 3: 其他
            if (mSendRedPacketReq.getAmount().intValue() < 10) {
                return 1;
            } else if (mSendRedPacketReq.getAmount().intValue() < 100) {
                return 2;
            } else {
                return 3;
            }
        }
        return 2;
    }

    private boolean isMtsMsg(@NonNull NewPipelineMsgContent newPipelineMsgContent) {
        if (newPipelineMsgContent == null || newPipelineMsgContent.getMtsContentObj() == null
                || newPipelineMsgContent.getMtsContentObj().getFileContentList().size() <= 0) {
            LogUtils.info(TAG, "invalid file content");
            return false;
        }
        return true;
    }

    /**
     * Sets the current page and then opens the packet; when create() returns null the tap does
     * nothing.
     */
    private void openRedPkt(OpenRedPktParam param) {
        if (RedPktHelperApi.create() != null) {
            RedPktHelperApi.create().setCurrentPage("pages/open_pkt/open_pkt");
            RedPktHelperApi.create().openRedPkt(mContext, param);
        }
    }

    private static MessageFileContent parseFileContentFromFileItems(long msgId, List<MessageFileItem> fileList) {
        LogUtils.info(TAG, "null file list = " + (fileList == null));
        if (fileList == null || fileList.size() <= 0) {
            LogUtils.info(TAG, "none file content for msgId " + msgId);
            return null;
        }
        for (MessageFileItem mfi : fileList) {
            if (mfi.getShareFileType() == 4
                    && !TextUtils.isEmpty(mfi.getFileLocalPath())) {
                MessageFileContent result = new MessageFileContent();
                result.setFileNote(String.valueOf(msgId));
                result.setFileUrl(mfi.getFileUrl());
                result.setFileName(mfi.getFileName());
                result.setShareFileType(4);
                result.setFilePath(mfi.getFileLocalPath());
                return result;
            }
        }
        return null;
    }

    private MessageFileContent parseFileContentFromMsgContent(@NonNull NewPipelineMsgContent msgContent) {
        LogUtils.info(TAG, "downloadEmoticonsIfNeeded");
        for (MessageFileContent messageFileContent : msgContent.getMtsContentObj().getFileContentList()) {
            if (messageFileContent.getShareFileType() == 4) {
                return messageFileContent;
            }
        }
        return null;
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem msgItem, int pos, int bubbleViewWidth) {
        LogUtils.info(TAG, "bindViewHolder, msgId = " + msgItem.getId() + " " + msgId + " " + pos);
        // parse
        NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(msgItem.getBody(),
                NewPipelineMsgContent.class);
        // An unparsable body returns before any view is touched, so the views keep the content of
        // the previous binding.
        if (newPipelineMsgContent == null) {
            LogUtils.warn(TAG, "parse msg body failed.");
            return;
        }
        Optional<SendRedPacketReq> sendReqOptional =
                RedPktMsgHelper.parseSendRedPktReqFromPipMsg(newPipelineMsgContent);
        if (!sendReqOptional.isPresent()) {
            LogUtils.warn(TAG, "parse msg body error.");
            return;
        }
        // constructTime stays 0 when the adapter is not a MessageListAdapter. That makes the
        // interval huge, so readyFire calls fire directly, where the same adapter check stops it.
        long constructTime = 0;
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (!(adapter instanceof MessageListAdapter)) {
            LogUtils.info("waveItems. adapter not MessageListAdapter");
        } else {
            constructTime = ((MessageListAdapter) adapter).getConstructTime();
        }
        setMsgBubbleWidth(bubbleViewWidth);
        mMessageBody.setOnClickListener(mClickListener);
        mSendRedPacketReq = sendReqOptional.get();
        mStrBlessing = mSendRedPacketReq.getRemark();
        mStatus = mSendRedPacketReq.getStatus();
        this.mBindPosition = pos;
        // updateStatus must run after mStrBlessing and mStatus are assigned, because it reads
        // both.
        updateStatus();
        getWaveAnimator().initLayoutPosition();
        // Bound 200 ms after the adapter was created, the interval is 200 and readyFire waits the
        // remaining 450 ms.
        long timeInterval = System.currentTimeMillis() - constructTime;
        readyFire(timeInterval);
    }

    @Override
    public void setMessageStatus(MessageItem messageItem) {
        super.setMessageStatus(messageItem);
        LogUtils.info(TAG, "setMessageStatus: " + messageItem.getType());
        // Type 4 hides the fail icon and the status indicator, then shows the send-failed text on
        // the dimmed background.
        if (messageItem.getType() == 4) {
            ImageView sendFailIv = itemView.findViewById(R.id.chat_message_item_send_fail_image);
            if (sendFailIv != null) {
                sendFailIv.setVisibility(View.GONE);
            }
            if (mMessageStatus != null) {
                mMessageStatus.setVisibility(View.GONE);
            }
            if (mTextViewStatus != null) {
                mTextViewStatus.setText(R.string.red_pkt_send_failed);
            }
            if (mLayoutMain != null) {
                mLayoutMain.setBackgroundResource(R.drawable.ic_im_red_packet_unopened);
                updateRedPacketBg(false);
            }
        }
    }

    private void readyFire(long timeInterval) {
        // Returns for a non-zero status, and when this message was already prepared, so rebinding
        // the same item never schedules twice.
        if (mMessageItem.getId() == msgId || mStatus != 0) {
            return;
        }
        // msgId is recorded before firing so the guard above holds for every later bind of this
        // message.
        msgId = mMessageItem.getId();
        if (timeInterval > DELAY_FIRE_TIME) {
            fire(mBindPosition);
        } else {
            LogUtils.info(TAG, "fire. enter chat window, wait the window to be ready to fire : "
                    + timeInterval + " , msgId " + msgId);
            // Only a last, unread message becomes the delayed fire id; for any other message
            // readyFireDelay fires nothing.
            if (mBindPosition == (getAdapter().getItemCount() - 1)
                    && mMessageItem.getRead() == 0) {
                FireApngDrawable.getInstance().setDelayFireId(mMessageItem.getId());
            }
            // Posted on the message body view, so it runs on the main thread once the rest of
            // DELAY_FIRE_TIME has passed.
            getMessageBody().postDelayed(new Runnable() {
                @Override
                public void run() {
                    readyFireDelay();
                }
            }, DELAY_FIRE_TIME - timeInterval);
        }
    }

    private void readyFireDelay() {
        // During the delay, messages may arrive or the holder may be rebound, so it must still be
        // at the last position. An empty list gives -1 and returns.
        int position = getAdapter().getItemCount() - 1;
        if (mBindPosition != position || position < 0) {
            return;
        }
        if (mMessageItem.getId() == FireApngDrawable.getInstance().getDelayFireId()) {
            // The id is cleared before firing so that each delayed fire is consumed at most once.
            FireApngDrawable.getInstance().setDelayFireId(0);
            RecyclerView.Adapter<?> adapter = getAdapter();
            if (!(adapter instanceof MessageListAdapter)) {
                LogUtils.warn(TAG, "adapter invalid.");
                return;
            }

            View recyclerView = ((MessageListAdapter) adapter).getFragment().getRecyclerView();
            if (!(recyclerView instanceof HwRecyclerView)) {
                LogUtils.info("readyFireDelay. recycler not HwRecyclerView");
                return;
            }

            // The holder now shown at the last position must itself be a red packet holder.
            if (((HwRecyclerView) recyclerView).findViewHolderForAdapterPosition(position)
                    instanceof ChatRedPacketViewHolder) {
                LogUtils.info(TAG, "fire. readyFireDelay: " + getAdapter().getItemCount() + " , position " + position);
                fire(position);
            }
        }
    }

    private void setMsgBubbleWidth(int bubbleViewWidth) {
        // Width is the smaller of the fixed red packet width and the bubble width plus photo width
        // and start margin. For example, 600 + 120 + 24 = 744 against 700 gives 700, while 500 +
        // 120 + 24 = 644 gives 644.
        int bubbleMaxWidth = bubbleViewWidth
                + mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                + (mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_body_margin_start));
        int redPktWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_view_red_packet_width);
        ViewGroup.LayoutParams params = mLayoutMain.getLayoutParams();
        if (redPktWidth > bubbleMaxWidth) {
            params.width = bubbleMaxWidth;
        } else {
            params.width = redPktWidth;
        }
        mLayoutMain.setLayoutParams(params);
    }

    @Override
    public void updateViewHolder(MessageItem messageItem, int pos) {
        LogUtils.info(TAG, "updateViewHolder.");
        // Reapplies texts and background from the state of the last bind; the passed item and
        // position are not read.
        updateStatus();
    }

    /**
     * Background alpha: fully opaque for status 0; otherwise 0.4 in night mode and 0.6 in day
     * mode.
     */
    private static final float RED_PACKET_BG_ALPHA_OPENED = 0.6f;

    private static final float RED_PACKET_BG_ALPHA_OPENED_DARK = 0.4f;

    private static final float RED_PACKET_BG_ALPHA_UNOPENED = 1.0f;

    private void updateStatus() {
        LogUtils.info(TAG, "updateStatus. mStatus: " + mStatus);
        // Statuses 1, 2 and 3 share the dimmed background and differ only in text. Any other value
        // keeps mStrStatus from the previous call, which is null before any known status.
        switch (mStatus) {
            case 0:
                mStrStatus = mContext.getResources().getString(R.string.red_pkt_view_red_envelope);
                updateRedPacketBg(true);
                break;
            case 1:
                mStrStatus = mContext.getResources().getString(R.string.im_message_red_packet_status_opened);
                updateRedPacketBg(false);
                break;
            case 2:
                mStrStatus = mContext.getResources().getString(R.string.im_message_red_packet_status_no_left);
                updateRedPacketBg(false);
                break;
            case 3:
                mStrStatus = mContext.getResources().getString(R.string.im_message_red_packet_status_expired);
                updateRedPacketBg(false);
                break;
            default:
                break;
        }
        mTextViewBlessing.setText(mStrBlessing);
        mTextViewStatus.setText(mStrStatus);
    }

    private void updateRedPacketBg(boolean isUnopen) {
        // Night mode is read from the application context, not from the holder's context.
        boolean isDarkMode = CommonUtils.isNightMode(AppHolder.getInstance().getContext());
        // The background resource is the same for every state; only the alpha tells the states
        // apart.
        mLayoutMain.setBackgroundResource(R.drawable.ic_im_red_packet_unopened);
        if (isUnopen) {
            mLayoutMain.setAlpha(RED_PACKET_BG_ALPHA_UNOPENED);
        } else {
            mLayoutMain.setAlpha(isDarkMode ? RED_PACKET_BG_ALPHA_OPENED_DARK :
                    RED_PACKET_BG_ALPHA_OPENED);
        }
    }
}

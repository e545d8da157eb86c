/*
 * Renders a call-log entry in the chat list and lets a tap on it place the same kind of call
 * again. bindViewHolder parses the message body as JSON into a SyncCallLogInfo. It then picks an
 * icon from the message type and the carrier and video flags, builds the status text from the call
 * type and duration, and shows or hides the carrier-call tips. The click listener captures the
 * parsed info and the message item, so a tap uses the data from the most recent bind. Placing a
 * call needs network connectivity; without it a no-network dialog is shown instead.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.calllogsync.SyncCallLogInfo;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 聊天页面通话记录信息
 */
public class ChatCallLogViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatCallLogViewHolder.class.getSimpleName();

    /**
     * Interval passed to NoDuplicateClickListener for the call-log bubble; taps it treats as
     * duplicates go to the empty onDuplicateClick and do nothing.
     */
    private static final int DUPLICATE_CLICK_INTERVAL = 1000;

    private TextView mMessageText;

    private TextView mMessageTextSubtitle;

    private View mChatMessageItemBody;

    private ImageView mCallLogIcon;

    private View mCarrierCallTipsParent;

    private TextView mCarrierCallTips;

    /**
     * Taken from the base holder's getAdapter when the holder is constructed.
     */
    private RecyclerView.Adapter mAdapter;

    public ChatCallLogViewHolder(@NonNull View itemView) {
        super(itemView);

        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        mMessageText = itemView.findViewById(R.id.chat_message_item_text);
        mMessageTextSubtitle = itemView.findViewById(R.id.chat_message_item_text_subtitle);

        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
        mCallLogIcon = itemView.findViewById(R.id.chat_message_item_call_log_icon);
        mCarrierCallTips = itemView.findViewById(R.id.chat_message_carrier_call_tips);
        mCarrierCallTipsParent = itemView.findViewById(R.id.chat_message_carrier_call_tips_layout);
    }

    private void doNormalClick(SyncCallLogInfo syncCallLogInfo, @NonNull MessageItem item) {
        // Without connectivity only the no-network dialog appears; no call is placed and no
        // analytics event is sent.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(mfragmentManager, null);
            return;
        }
        boolean isVideoCall = syncCallLogInfo.isVideoCall();
        String accountPuid = syncCallLogInfo.getOtherAccountId();
        String recipientNumber = syncCallLogInfo.getOtherNumber();
        // The contact id is derived from both the other party's account id and number, and is
        // passed to either call path.
        String contactId = SystemNotifyUtils.getContactNumber(accountPuid, recipientNumber);
        List<String> number = new ArrayList<>();
        number.add(recipientNumber);
        // Entries whose device type is a watch go through the watch call path, which also takes
        // the other party's com id. All others use makeCall with just the number and an empty
        // second list.
        if (item.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
            ChatUtils.makeWatchCall(mContext, Collections.singletonList(recipientNumber),
                    Collections.singletonList(syncCallLogInfo.getOtherComId()), contactId, isVideoCall);
        } else {
            ChatUtils.makeCall(mContext, number, new ArrayList<>(), contactId, isVideoCall);
        }

        // Records the call kind as "video" or "voice" once a call has been requested.
        LinkedHashMap<String, String> hashMapCallPage = new LinkedHashMap<>();
        hashMapCallPage.put("call_type", syncCallLogInfo.isVideoCall() ? "video" : "voice");
        HaHelper.onEvent("1623", hashMapCallPage);
    }

    /**
     * Picks one of eight drawables from three choices. Message type 2 selects a send variant and
     * any other type a receive variant, then the carrier flag and the video flag narrow it down.
     * For example, type 2 with a carrier call that is not video gives
     * ic_im_message_voice_carriers_send.
     */
    private Drawable getCallLogIcon(@NonNull MessageItem item, SyncCallLogInfo syncCallLogInfo, Resources res) {
        return item.getType() == 2 ?
                (syncCallLogInfo.isCarriersCall() ?
                        (syncCallLogInfo.isVideoCall() ? res.getDrawable(R.drawable.ic_im_message_video_carriers_send, null) :
                                res.getDrawable(R.drawable.ic_im_message_voice_carriers_send, null)) :
                        (syncCallLogInfo.isVideoCall() ?
                                res.getDrawable(R.drawable.ic_im_message_toolbar_video_call_log_send, null) :
                                res.getDrawable(R.drawable.ic_im_message_toolbar_voice_call_log_send, null))
                ) :
                (syncCallLogInfo.isCarriersCall() ?
                        (syncCallLogInfo.isVideoCall() ? res.getDrawable(R.drawable.ic_im_message_video_carriers_receive, null) :
                                res.getDrawable(R.drawable.ic_im_message_voice_carriers_receive, null)) :
                        (syncCallLogInfo.isVideoCall() ?
                                res.getDrawable(R.drawable.ic_im_message_toolbar_video_call_log_receive, null) :
                                res.getDrawable(R.drawable.ic_im_message_toolbar_voice_call_log_receive, null))
                );
    }

    /**
     * Maps the call type to status text. formatElapsedTime takes seconds, so a duration of 75
     * reads "01:15". Type 1 always shows the duration, and type 2 shows it unless the duration is
     * 0, which reads as cancelled. Types 3, 5, 7 and 304 map to fixed strings, and any other type
     * also reads as cancelled.
     */
    private String getTextString(SyncCallLogInfo syncCallLogInfo, Resources res, int callType) {
        String text;
        String callLogTimer = DateUtils.formatElapsedTime(syncCallLogInfo.getDuration());
        switch (callType) {
            case 1:
                text = res.getString(R.string.im_message_call_duration, callLogTimer);
                break;
            case 2:
                text = syncCallLogInfo.getDuration() == 0 ?
                        res.getString(R.string.im_message_cancelled) : res.getString(R.string.im_message_call_duration, callLogTimer);
                break;
            case 3:
                text = res.getString(R.string.im_message_cancelled_by_other);
                break;
            case 5:
                text = res.getString(R.string.im_message_rejected);
                break;
            case 7:
                text = res.getString(R.string.im_message_other_devices_answer);
                break;
            case 304:
                text = res.getString(R.string.im_message_other_devices_reject);
                break;
            default:
                text = res.getString(R.string.im_message_cancelled);
                break;
        }
        LogUtils.info(TAG, "callType:" + callType + " duration:" + syncCallLogInfo.getDuration());
        return text;
    }

    /**
     * Shows the carrier tips bubble and the carrier-call subtitle for carrier calls and hides them
     * otherwise. The hide branch matters because a recycled holder may still show them from an
     * earlier bind. The tips parent is only touched when the tips view exists, so the two are
     * expected to be present together.
     */
    private void initCallLogTips(Resources res, boolean isCarriersCall) {
        if (isCarriersCall) {
            if (mCarrierCallTips != null) {
                mCarrierCallTips.setVisibility(View.VISIBLE);
                mCarrierCallTipsParent.setVisibility(View.VISIBLE);
                mCarrierCallTips.setText(res.getString(R.string.im_message_meetime_contact));
                setTipsMsgBackground(mCarrierCallTips);
            }
            if (mMessageTextSubtitle != null) {
                mMessageTextSubtitle.setVisibility(View.VISIBLE);
                mMessageTextSubtitle.setText(res.getString(R.string.im_message_carrier_call));
            }
        } else {
            if (mCarrierCallTips != null) {
                mCarrierCallTips.setVisibility(View.GONE);
                mCarrierCallTipsParent.setVisibility(View.GONE);
            }
            if (mMessageTextSubtitle != null) {
                mMessageTextSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int mainPanelWidth) {
        // The body is a JSON SyncCallLogInfo. If it can't be parsed, the text, icon and click
        // listener from any earlier bind are cleared and binding stops.
        SyncCallLogInfo syncCallLogInfo = JsonUtils.fromJson(messageItem.getBody(), SyncCallLogInfo.class);
        if (syncCallLogInfo == null || mContext == null) {
            LogUtils.warn(TAG, "syncCallLogInfo or context invalid position:" + position);
            mChatMessageItemBody.setOnClickListener(null);
            mCallLogIcon.setVisibility(View.GONE);
            mMessageText.setText("");
            return;
        }
        Resources res = mContext.getResources();
        // Returning here, or on a null drawable below, leaves in the views whatever an earlier
        // bind put there.
        if (res == null) {
            LogUtils.warn(TAG, "res invalid position:" + position);
            return;
        }
        Drawable drawable = getCallLogIcon(messageItem, syncCallLogInfo, res);
        if (drawable == null) {
            LogUtils.warn(TAG, "drawable invalid position:" + position);
            return;
        }

        mCallLogIcon.setVisibility(View.VISIBLE);
        mCallLogIcon.setImageDrawable(drawable);
        String text = getTextString(syncCallLogInfo, res, syncCallLogInfo.getCallType());
        mMessageText.setText(text);
        // The text width is the panel width minus the icon, twice the start padding and one
        // padding_m. For example, 1000 - 48 - 2*16 - 12 = 908 pixels.
        int width = mainPanelWidth - res.getDimensionPixelOffset(R.dimen.im_message_chat_call_log_icon_width)
                - res.getDimensionPixelOffset(R.dimen.im_chat_message_item_text_padding_start) * 2
                - res.getDimensionPixelOffset(R.dimen.padding_m);
        initCallLogTips(res, syncCallLogInfo.isCarriersCall());
        mMessageText.setMaxWidth(width);
        // Replaces any earlier listener, so a tap always calls back for the entry bound last.
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener(DUPLICATE_CLICK_INTERVAL) {
            @Override
            public void onDuplicateClick() {}

            @Override
            public void onNormalClick(View view) {
                doNormalClick(syncCallLogInfo, messageItem);
            }
        });
    }
}

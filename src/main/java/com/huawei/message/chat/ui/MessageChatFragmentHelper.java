/*
 * Collects helper steps for the message chat screen. These fill red-packet and message requests,
 * pause voice playback, build a broadcast filter, fit the bottom toolbar to window insets, send
 * load-progress messages and reset shared state when the view is destroyed. Most methods act only
 * on their arguments or on singletons such as the audio player, analytics and the event bus. The
 * list scroll position is the exception: saveRecyclerViewStatus stores the first visible item's
 * position and top offset in static fields, and relocatingMessage scrolls back to it once and then
 * clears it. A save must therefore come before a restore for the restore to have any effect.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.MultiWindowUtils;
import com.huawei.himsg.media.utils.MediaCache;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.redpacket.model.SendRedPacketReq;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.audio.ChatVoiceHintView;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;

import java.time.ZonedDateTime;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * MessageChatFragmentHelper.
 */
public class MessageChatFragmentHelper {
    /**
     * SINGLE_CHAT_NO_SETTING_MUTE_AND_STICK_TOP.
     */
    public static final int SINGLE_CHAT_NO_SETTING_MUTE_AND_STICK_TOP = 0;

    private static final String TAG = "MessageChatFragmentHelper";

    /**
     * This is a Long, so the int seconds are unboxed and multiplied as a long, which turns seconds
     * into milliseconds without int overflow.
     */
    private static final Long UNIT_SIZE = 1000L;

    /**
     * The adapter position of the first visible child at the last save, shared by every instance
     * because it is static.
     */
    private static int firstPosition = 0;

    /**
     * The pixel top of that child relative to the list at the last save. It can be negative when
     * the item is partly scrolled off the top.
     */
    private static int offset = 0;

    /**
     * sendRedPacket.
     *
     * @param redPacketId redPacketId
     * @param sendRedPacketReq sendRedPacketReq
     * @param redPacketReq redPacketReq
     */
    public void sendRedPacket(String redPacketId, SendRedPacketReq sendRedPacketReq,
        CreateRedPacketReq redPacketReq) {
        LogUtils.info(TAG, "sendRedPacket.");
        // If either request is null, the method returns without changing sendRedPacketReq.
        if (sendRedPacketReq == null || redPacketReq == null) {
            LogUtils.warn(TAG, "parameter is invalid.");
            return;
        }
        // Only sendRedPacketReq is written. The device id comes from the phone, and the remaining
        // details are copied from the create request.
        sendRedPacketReq.setDeviceId(TelephonyUtil.getDeviceId());
        sendRedPacketReq.setDeviceType(redPacketReq.getDeviceType());
        sendRedPacketReq.setScenario("Send red packet");
        sendRedPacketReq.setRedPacketType(redPacketReq.getType());
        sendRedPacketReq.setRedPacketId(redPacketId);
        sendRedPacketReq.setAmount(redPacketReq.getAmount());
        sendRedPacketReq.setCurrency(redPacketReq.getCurrency());
        sendRedPacketReq.setNumber(redPacketReq.getNumber());
        sendRedPacketReq.setRemark(redPacketReq.getRemark());
        sendRedPacketReq.setExtInfo(redPacketReq.getExtInfo());
        // The zone offset is converted from seconds to milliseconds; for UTC+8, 28800 seconds
        // becomes 28,800,000.
        sendRedPacketReq.setTimeZoneOffset(ZonedDateTime.now().getOffset().getTotalSeconds() * UNIT_SIZE);
    }

    /**
     * pauseAudioPlayImpl.
     *
     * @param adapter adapter
     */
    public void pauseAudioPlayImpl(MessageListAdapter adapter) {
        // The adapter is only null-checked here; the pause acts on the global AudioPlayer
        // singleton.
        if (adapter == null) {
            return;
        }
        // Nothing happens unless audio is playing, so calling this while paused posts no event.
        if (AudioPlayer.getInstance().isPlaying()) {
            LogUtils.info(TAG, "pauseAudioPlayImpl: " + AudioPlayer.getInstance().getAudioMessageId());
            AudioPlayer.getInstance().pauseAudioPlayer();
            // The id of the paused message is posted so the view showing that message can redraw
            // its play state.
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(
                AudioPlayer.getInstance().getAudioMessageId()));
        }
    }

    /**
     * getMessageItem
     *
     * @param commentBody commentBody
     * @param senderAccountId senderAccountId
     * @param senderPhoneNum senderPhoneNum
     * @return MessageItem
     */
    public MessageItem getMessageItem(String commentBody, String senderAccountId, String senderPhoneNum) {
        MessageItem messageItem = new MessageItem();
        messageItem.setSenderAccountId(senderAccountId);
        messageItem.setSenderPhoneNum(senderPhoneNum);
        // The comment reply is built with content type 1 and operation 11; the body text and
        // sender fields come from the arguments.
        messageItem.setContentType(1);
        messageItem.setMsgOpt(11);
        messageItem.setCommentBody(commentBody);
        return messageItem;
    }

    /**
     * fillMessage.
     *
     * @param messageItem messageItem
     * @param senderPhoneNum senderPhoneNum
     * @param recipientAccountId recipientAccountId
     * @param recipientPhoneNum recipientPhoneNum
     * @param address address
     */
    public void fillMessage(MessageItem messageItem, String senderPhoneNum,
        String recipientAccountId, String recipientPhoneNum, String address) {
        messageItem.setSenderPhoneNum(senderPhoneNum);
        messageItem.setRecipientAccountId(recipientAccountId);
        messageItem.setRecipientPhoneNum(recipientPhoneNum);
        messageItem.setAddress(address);
        // Unlike getMessageItem, this mutates the given item in place, overwriting its sender
        // phone, recipient and address fields, and sets type 2.
        messageItem.setContentType(1);
        messageItem.setType(2);
    }

    /**
     * get Intent
     *
     * @return IntentFilter
     */
    public IntentFilter getIntent() {
        IntentFilter intentFilter = new IntentFilter();
        // The filter collects phone state, Bluetooth connection and adapter state, and wired
        // headset plug broadcasts. All of these can affect audio routing.
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        return intentFilter;
    }

    /**
     * setEvidenceFlag
     *
     * @param activity 上下文
     */
    public void setEvidenceFlag(Activity activity) {
        if (activity instanceof MessageChatActivity) {
            LogUtils.info(TAG, "setEvidenceFlag enter.");
            ((MessageChatActivity) activity).setStartForEvidence(false);
        }
    }

    /**
     * 焚烧开关 is_burning:on/off.
     *
     * @param isOpen 是否开启焚烧
     */
    public void sendBurningCheckedHaEvent(boolean isOpen) {
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("is_burning", isOpen ? "on" : "off");
        HaHelper.onEvent("1098", maps);
    }

    /**
     * 为底部的Toolbar设置屏幕缺口的适配.
     *
     * @param context  应用上下文.
     * @param activity Activity.
     * @param view     要处理刘海的View.
     * @param inputBarWidgetHelper 输入栏帮助类.
     */
    public static void setDisplayCutoutAdapter(Context context, Activity activity, View view,
                                               InputBarWidgetHelper inputBarWidgetHelper) {
        if (view == null) {
            return;
        }
        // The listener runs on each insets dispatch, such as a rotation or fold change, rather
        // than once.
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
                //v为view，windowInsets为得到的安全区域对象
                int rotate = AppUtils.getDisplayRotate(context);
                // 根据不同的折叠态进行bottom的设置.
                LogUtils.info(TAG, "insets bottom:" + windowInsets.getSystemWindowInsetBottom() +
                        ",insets.getDisplayCutout():" + windowInsets.getDisplayCutout() + ",displayRotate:" + rotate);
                // Margins change only on an unfolded foldable outside free-form windows; other
                // states leave the layout params untouched.
                if (MessageColumnUtils.isFoldScreenAndUnfolded(context) && !MultiWindowUtils.isInHwFreeFormMode(activity)) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                        if (MessageColumnUtils.isFoldScreenAndUnfolded(context)) {
                            // All four margins are replaced, so any margins set in the layout XML
                            // are lost and only the bottom system inset stays.
                            params.setMargins(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
                        } else {
                            params.setMargins(0, windowInsets.getSystemWindowInsetTop(), 0,
                                    windowInsets.getSystemWindowInsetBottom());
                        }
                        // Setting the params again makes the new margins take effect in the next
                        // layout pass.
                        view.setLayoutParams(params);
                        if (inputBarWidgetHelper == null) {
                            return windowInsets;
                        }
                        // 展开态且旋转值为3（翻转180度的横屏）时, 刷新键盘和录制语音的图标的样式.
                        if (MessageColumnUtils.isFoldScreenAndUnfolded(context) && rotate == 3) {
                            LogUtils.info(TAG, "refreshToolbarAutomatically");
                            inputBarWidgetHelper.refreshToolbarAutomatically();
                        }
                    }
                }
                // The insets are returned as given, so child views still receive them.
                return windowInsets;
            }
        });
    }

    /**
     * sendLoadProgressMessage.
     *
     * @param handler handler
     * @param what what
     * @param arg1 arg1
     * @param arg2 arg2
     */
    public void sendLoadProgressMessage(MessageChatHandler handler, int what, int arg1, int arg2) {
        if (handler == null) {
            return;
        }
        // Message.obtain reuses a pooled Message instead of allocating one. The fields must be set
        // before sending, because the handler may read them as soon as it is queued.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * showVoiceInputHint.
     *
     * @param voiceHintContainer voiceHintContainer
     * @param voiceHintView voiceHintView
     * @param what what
     */
    public void showVoiceInputHint(View voiceHintContainer, ChatVoiceHintView voiceHintView, int what) {
        // If either view is null, neither the container nor the hint changes.
        if (voiceHintContainer == null || voiceHintView == null) {
            return;
        }
        // The container must be visible first, or the hint shown inside it would not appear.
        voiceHintContainer.setVisibility(View.VISIBLE);
        voiceHintView.showVoiceInputHint(what);
    }

    /**
     * onDestroyViewAudioVideoPropertyReset()
     */
    public static void onDestroyViewAudioVideoPropertyReset() {
        // These static flags outlive the fragment, so they are cleared here to stop a recreated
        // view from inheriting the old conversion or playback state.
        AudioVideoUtil.setIsStopedConvertText(false);
        AudioVideoUtil.setIsPlayingAudio(false);
        MediaCache.getInstance().cleanGlideErrorInfo();
    }

    /**
     * 销毁动画帮助类释放储存的控件.
     */
    public static void onDestroyResetAnimationHelper() {
        // The helper holds these views statically, so they are nulled to drop its references to
        // the destroyed views.
        AnimationHelper.setInputView(null);
        AnimationHelper.setRootView(null);
    }

    /**
     * getTargetMsgParams
     *
     * @param queryIndexId queryIndexId
     * @param startIndexId startIndexId
     * @param targetMsgId targetMsgId
     * @param threadId threadId
     * @return MessageQuery
     */
    public static MessageQuery getTargetMsgParams(long queryIndexId, long startIndexId, long targetMsgId,
                                                  long threadId) {
        MessageQuery queryParams = new MessageQuery();
        // The query uses type 4, with queryIndexId as the begin id and startIndexId as the end id,
        // and is centred on targetMsgId in the thread.
        queryParams.setQueryType(4);
        queryParams.setBeginQueryId(queryIndexId);
        queryParams.setEndQueryId(startIndexId);
        queryParams.setTargetMsgId(targetMsgId);
        queryParams.setThreadId(threadId);
        return queryParams;
    }

    /**
     * 保存列表位置的信息.
     *
     * @param quickStrollLayoutManager 列表布局控制器.
     */
    public static void saveRecyclerViewStatus(QuickScrollLayoutManager quickStrollLayoutManager) {
        if (quickStrollLayoutManager == null) {
            LogUtils.w(TAG, "save recycler view status fail,the layout manager is null");
            return;
        }

        // Values are cleared first, so an empty list with no child saves 0 and 0, and a later
        // restore is skipped.
        resetValue();
        View topView = quickStrollLayoutManager.getChildAt(0);
        //获取可视的第一个view
        if (topView != null) {
            // 获取与该view的顶部的偏移量
            offset = topView.getTop();
            //获得position
            firstPosition = quickStrollLayoutManager.getPosition(topView);
        }
    }

    /**
     * 恢复消息列表的滚动位置.
     *
     * @param quickStrollLayoutManager 列表布局控制器.
     */
    public static void relocatingMessage(QuickScrollLayoutManager quickStrollLayoutManager) {
        // Position 0 with offset 0 is treated as nothing saved, so a list saved exactly at its top
        // is not re-scrolled.
        if (firstPosition == 0 && offset == 0) {
            return;
        }
        //滑动到指定位置
        quickStrollLayoutManager.scrollToPositionWithOffset(firstPosition, offset);
        // Clearing after the scroll makes the restore one-shot; a second call returns early until
        // the next save.
        resetValue();
    }

    private static void resetValue() {
        offset = 0;
        firstPosition = 0;
    }
}

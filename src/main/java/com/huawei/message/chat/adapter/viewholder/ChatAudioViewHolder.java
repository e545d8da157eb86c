/*
 * Binds one audio message row in a chat list and drives speech-to-text for it. On each bind it
 * reads the waveform JSON, local path, duration and play state of the first file item into an
 * AudioPlayViewData for AudioPlayView. The bubble is hidden when there is no file item or the
 * duration is under one second. The convert button starts AsrCloudManager, and an
 * OnAudioConvertTextListener registered on each bind gets its progress callbacks. The listener
 * writes a per-message AudioConvertData into the MessageListAdapter map and calls
 * notifyItemChanged, and the next bind reads that data back in showConvertTextResult. Playback
 * events leave through EventBus, while convert state moves only through the adapter map and
 * rebinding.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.audiotranslate.AsrCloudManager;
import com.huawei.message.audiotranslate.AudioConvertData;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.message.chat.ui.event.ChangeAudioPlayModeEvent;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatAudioViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatAudioViewHolder.class.getSimpleName();
    /**
     * Set in bindViewHolder from super.getAdapter() only while it is still null, so the holder
     * keeps the first adapter it sees. A bind that returns early for a missing file item leaves it
     * unset.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * 音频消息体背景
     */
    private View mItemBodyView;

    /**
     * 音频波形图父布局
     */
    private AudioPlayView mAudioPlayView;

    /**
     * 已读标志
     */
    private ImageView mReadStateView;

    /**
     * 音频消息文件音频属性
     */
    private MessageFileItem mMessageFileItem;

    /**
     * Taken from the maxWidth bind argument and handed to AudioPlayViewData as the bubble's
     * maximum width.
     */
    private int mWaveMaxWidth;

    /**
     * Starts as the bound adapter position. Convert callbacks overwrite it with the position they
     * resolve for the message they report, so it can point at a row other than mMessageItem. Click
     * handlers and menu calls then use that value.
     */
    private int mPosition;

    /**
     * 音频波形数据集合
     */
    private List<Short> mAudioWaveDataList = new ArrayList<>(28);

    /**
     * 音频时长
     */
    private int mAudioDuration;

    /**
     * 音频播放模式
     */
    private int mAudioType;

    /**
     * 音频文件路径
     */
    private String mAudioPath;

    /**
     * Holds the ellipsis view's background once the animation starts, so that stopEllipsisAnim
     * stops the same drawable instance.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Recomputed on every bind. It picks the watch-thread download retry in
     * checkDownloadFailedFile.
     */
    private boolean isWatchChat = false;

    /**
     * True between a successful startEllipsisAnim and the next stopEllipsisAnim. Repeated partial
     * results therefore do not restart the animation, and a stop with nothing running does
     * nothing.
     */
    private boolean isScheduled = false;

    /**
     * Passed to showConvertMenu on a long press of the convert bubble. handleConvertBegin sets it
     * false, so during the begin state a long press hides the float menu. Every other status
     * handler except the default case sets it back to true.
     */
    private boolean isShowConvertMenu = true;

    /**
     * Refreshed from the adapter's AudioConvertData in showConvertTextResult before
     * handleConvertStatus runs, because the partial, success, hide and end handlers read it rather
     * than the data object.
     */
    private volatile String mConvertResult;

    /**
     * Looks up the body, play view and read-mark views, then initialises the play view with mode
     * 1. It also wires the convert bubble's click handlers and the convert button listener once
     * per holder. Per-message state comes later, in bindViewHolder.
     */
    public ChatAudioViewHolder(@NonNull View itemView) {
        super(itemView);
        LogUtils.info(TAG, "ChatAudioViewHolder");
        mItemBodyView = itemView.findViewById(R.id.chat_message_item_body);
        mAudioPlayView = itemView.findViewById(R.id.chat_message_audio_play_view);
        mReadStateView = itemView.findViewById(R.id.chat_message_item_read_state);
        mAudioPlayView.initView(1);
        itemConvertViewClick();
        // 音频文字转换按钮监听
        mConvertTextButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Records event id "1181" through HaHelper before any check, so the event is
                // logged even when the conversion never starts.
                HaHelper.onEvent("1181");
                // 开始转换前检查网络状态
                if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                    // When offline, the failure count goes to AsrCloudManager and a toast is
                    // shown. No convert data changes and the convert button stays visible.
                    AsrCloudManager.getInstance().sendAudioConvertFailedTimesHaEvent();
                    HiToast.toastOnUiThread(mContext,
                            mContext.getString(R.string.im_message_voice_convert_text_network_abnormal));
                    return;
                }
                // Without a MessageListAdapter nothing further happens, because the convert data,
                // the data list and the position lookup all come from that adapter.
                if (mAdapter == null || !(mAdapter instanceof MessageListAdapter)) {
                    return;
                }
                ((MessageListAdapter) mAdapter).getAudioConvertDatas(mMessageItem.getId())
                    .setIsNeedShowConvertButton(false);
                // 位置上的消息与当前消息不一致时按消息id重新查找位置
                if (!CollectionHelper.isEmpty(((MessageListAdapter) mAdapter).getData())) {
                    // An index outside the list yields a fresh MessageItem. Its id is compared
                    // like any other, so a mismatch sends the lookup through findCorrectPosition
                    // by message id.
                    MessageItem messageItem = CollectionHelper.getValueFromList(
                            ((MessageListAdapter) mAdapter).getData(), mPosition).orElse(new MessageItem());
                    if (messageItem != null && messageItem.getId() != mMessageItem.getId()) {
                        mPosition = ((MessageListAdapter) mAdapter).findCorrectPosition(mMessageItem.getId());
                    }
                }
                // The message date and the duration are set on the shared AsrCloudManager instance
                // before initAsr. initAsr then gets the local path, the position just resolved and
                // the message id.
                AsrCloudManager.getInstance().setAudioSendData(mMessageItem.getDate());
                // The convert-button flag was cleared above before this check. Without a file
                // item, no recognition is started.
                if (mMessageFileItem != null) {
                    final String audioFilePath = mMessageFileItem.getFileLocalPath();
                    AsrCloudManager.getInstance().setAudioDurationValue(mAudioDuration);
                    AsrCloudManager.getInstance().initAsr(mContext, AsrCloudManager.getInstance().mAsrListenerHandler,
                        audioFilePath, mPosition, mMessageItem.getId());
                }
            }

            // Left empty, so a click that NoDuplicateClickListener treats as a duplicate has no
            // effect.
            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * The order of steps matters. mMessageItem, mPosition and mMessageFileItem must be set before
     * showAudio and showConvertTextResult, because both read those fields rather than their
     * arguments. A null file item hides the bubble and returns before the adapter is fetched or
     * the convert area is touched.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int maxWidth) {
        if (messageItem == null) {
            return;
        }
        // Thread type 70 marks a watch thread for this holder. The flag affects only which
        // download retry checkDownloadFailedFile uses.
        isWatchChat = messageItem.getThreadType() == 70;
        mWaveMaxWidth = maxWidth;
        mMessageItem = messageItem;
        mPosition = position;
        mMessageFileItem = mMessageItem.getFirstMessageFileItem();
        if (mMessageFileItem == null) {
            showAudioItemBody(false);
            return;
        }
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        // Stored because initAudioPlayView reads mAudioType when it builds the play view data.
        mAudioType = AudioVideoUtil.getAudioViewType(mMessageItem);
        LogUtils.info(TAG, "bindViewHolder : message id is " + messageItem.getId()
            + ", the position is " + position
            + ", play state is " + mMessageItem.getFirstMessageFileItem().getPlayState()
            + ", the mAudioType is " + mAudioType);
        // Applied before the audio and convert views are populated on this bind.
        setConvertTextMaxWidth();
        // 更新当前的音频文件属性
        showAudio(mMessageItem);

        // Runs after showAudio and restores the convert area from the adapter's data for this
        // message id. A recycled holder therefore shows this message's conversion state, not the
        // previous row's.
        showConvertTextResult(mMessageItem);
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
    }

    /**
     * Acts only for update type 1001. The passed item is checked for a file item, but the redraw
     * uses mMessageItem and mMessageFileItem from the last bind.
     */
    @Override
    public void updateViewHolder(MessageItem messageItem, int type) {
        if (messageItem == null) {
            return;
        }
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        LogUtils.info(TAG, "updateViewHolder: messageId is " + messageItem.getId()
            + ", update type is " + type
            + "play state is " + fileItem.getPlayState());
        // 音频状态更新
        if (type == 1001) {
            showAudio(mMessageItem);
        }
    }

    /**
     * A new instance is attached to the play view on every initAudioPlayView. Start, pause and
     * stop each post an UpdateAudioPlayViewEvent carrying the message id. Start and pause also
     * send a HaHelper event tagged with whether the chat is a group.
     */
    public class MyOnAudioPlayViewListener implements AudioPlayView.OnAudioPlayViewListener {
        @Override
        public void onClickPlayView(int currentMode) {
            LogUtils.info(TAG, "onClickPlayView");
            // Posts the mode reported by the play view, leaving whoever subscribes to EventBus to
            // switch the playback mode.
            EventBus.getDefault().post(new ChangeAudioPlayModeEvent(currentMode));
        }

        @Override
        public void onPauseAudioPlay(long messageId) {
            LogUtils.info(TAG, "onPauseAudioPlay: message id is " + messageId);
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(messageId));
            handleHaEvent("1071");
        }

        @Override
        public void onStartAudioPlay(long messageId) {
            LogUtils.info(TAG, "onStartAudioPlay: message id is " + messageId);
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(messageId));
            handleHaEvent("1070");
        }

        @Override
        public void onStopAudioPlay(long messageId) {
            LogUtils.info(TAG, "onStopAudioPlay: message id is " + messageId);
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(messageId));
        }

        @Override
        public void onDragAudio() {
            LogUtils.info(TAG, "onDragAudio");
            // After a drag it asks the adapter's fragment to run
            // handleThreadContentObserverResult. It does nothing when the adapter is not a
            // MessageListAdapter.
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            ((MessageListAdapter) mAdapter).getFragment().handleThreadContentObserverResult();
        }

        @Override
        public void onShowMenu(boolean isVideo) {
            if (!(mAdapter instanceof MessageListAdapter)) {
                LogUtils.info(TAG, "onShowMenu not instanceof MessageListAdapter");
                return;
            }
            // True opens the float menu anchored on the message body for this holder's id and
            // current mPosition. False hides any open float menu.
            if (isVideo) {
                LogUtils.info(TAG, "onShowMenu handle showMenu");
                handleHaEvent("1364");
                // 弹出浮动菜单
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, null,
                    mMessageItem.getId(), mPosition);
            } else {
                LogUtils.info(TAG, "onShowMenu hide Menu");
                ((MessageListAdapter) mAdapter).hideFloatMenu();
            }
        }

        @Override
        public void onAudioVideoLoadingStart(long messageId, String thumbnailLocalUrl) {
            // 点击时文件缺失，重新下载
            RetryDownloadFileUtils.retryWhenClick(messageId, thumbnailLocalUrl);
        }
    }

    /**
     * Receives recognition callbacks. The callbacks that resolve a position first pick the row by
     * message id and then update that id's AudioConvertData in the adapter map. They do not draw
     * views; notifyItemChanged makes the row rebind, and handleConvertStatus shows the state.
     * Status codes: 1 begin, 4 partial, 3 success, 2 failed, 5 hide, 6 end, 7 quit.
     */
    public class OnAudioConvertTextListener implements AsrCloudManager.AudioConvertTextCallback {
        @Override
        public void setConvertTextResult(@NonNull String message, int position, long messageId, boolean isLastPackage,
            boolean hasMaliciousContent) {
            // Called once per partial text, with isLastPackage true for the final piece.
            LogUtils.info(TAG, "setConvertTextResult position = " + position + ", isFull = " + isLastPackage);
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            // 消息id与当前消息不一致时按消息id重新查找位置
            if (messageId != mMessageItem.getId()) {
                mPosition = ((MessageListAdapter) mAdapter).findCorrectPosition(messageId);
            } else {
                mPosition = position;
            }
            // getMessageItem never returns null: an out-of-range position or a
            // non-MessageListAdapter yields an empty MessageItem, so the id is compared as well to
            // catch a missing row.
            MessageItem messageItem = getMessageItem(mPosition);
            if (messageItem == null || messageItem.getId() != messageId) {
                LogUtils.info(TAG, "messageItem is null");
                return;
            }
            // 最后一段为空时使用空结果提示文案
            if (isLastPackage && TextUtils.isEmpty(message)) {
                // Example: a final package with text "" becomes the localised empty-result
                // message, while an empty partial package stays empty.
                message = mContext.getString(R.string.im_message_voice_convert_text_content_empty);
            }
            AudioConvertData audioConvertDatas = ((MessageListAdapter) mAdapter)
                .getAudioConvertDatas(messageItem.getId());
            audioConvertDatas.setMessageId(messageItem.getId());
            // Flagged content or a user stop clears the converting notice and unhides the result.
            // Otherwise the notice is raised for every package.
            if (hasMaliciousContent || AudioVideoUtil.getIsStopedConvertText()) {
                AudioVideoUtil.onNoticeAudioConvertStatus(false);
                audioConvertDatas.setHideAudioConvert(false);
            } else {
                AudioVideoUtil.onNoticeAudioConvertStatus(true);
            }
            // The tab is needed when the result was hidden or conversion was stopped. Example:
            // hidden earlier, not flagged, not stopped gives true. A flagged package just set hide
            // to false, so it gives false unless stopped.
            audioConvertDatas.setIsNeedShowConvertTab(audioConvertDatas.isHideAudioConvert()
                || AudioVideoUtil.getIsStopedConvertText());
            audioConvertDatas.setIsNeedShowConvertButton(false);
            // After a stop the text is emptied in both the convert data and the message item, and
            // the convert view is marked not to show.
            audioConvertDatas.setAudioMsgText(AudioVideoUtil.getIsStopedConvertText() ? "" : message);
            messageItem.setAudioMsgText(AudioVideoUtil.getIsStopedConvertText() ? "" : message);
            audioConvertDatas.setIsShowItemConvertView(!AudioVideoUtil.getIsStopedConvertText());
            // A final package becomes status 3 and complete. The message item that now holds the
            // text is saved on MsgThreadExecutor instead of the callback thread.
            if (isLastPackage) {
                // 转换成功，保存转换结果
                audioConvertDatas.setConvertStatus(3);
                audioConvertDatas.setIsAudioConvertComplete(true);
                MsgThreadExecutor.getInstance().execute(() -> MessageDbHelper
                    .updateAudioMessageText(messageItem, messageItem.getGlobalMsgId()));
            } else {
                // 部分结果
                audioConvertDatas.setConvertStatus(4);
                // Any non-final package keeps status 4 and clears the complete flag.
                audioConvertDatas.setIsAudioConvertComplete(false);
            }
            ((MessageListAdapter) mAdapter).setAudioConvertDatasMap(messageItem.getId(), audioConvertDatas);
            // 刷新当前条目
            mAdapter.notifyItemChanged(mPosition);
            // 通知是否为最后一条消息
            if (isLastPackage && hasMaliciousContent) {
                // Only a final flagged package reports whether this message is the last row of the
                // list.
                AudioVideoUtil.onNoticeAudioConvertValues(isLastPosition(mPosition, messageId),
                    true);
            }
        }

        /**
         * Uses mMessageItem and mPosition as they are, with no lookup by id. Before showing, the
         * adapter is marked as opened from the converted text, and the menu is anchored on the
         * convert bubble.
         */
        @Override
        public void showConvertMenu(boolean convertResultMenuVisible) {
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            if (convertResultMenuVisible) {
                ((MessageListAdapter) mAdapter).setIsFromAudioConvertText(true);
                // 弹出浮动菜单
                ((MessageListAdapter) mAdapter).showFloatMenu(mItemConvertView, null,
                    mMessageItem.getId(), mPosition);
            } else {
                // 隐藏浮动菜单
                ((MessageListAdapter) mAdapter).hideFloatMenu();
            }
        }

        @Override
        public void onEndOfConvert(int position, long messageId) {
            // The converting notice is cleared before the adapter check, so it drops even when
            // nothing else can be updated.
            AudioVideoUtil.onNoticeAudioConvertStatus(false);
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            if (messageId != mMessageItem.getId()) {
                mPosition = ((MessageListAdapter) mAdapter).findCorrectPosition(messageId);
            } else {
                mPosition = position;
            }
            // Whether this message is the last row is reported whatever the row's data holds.
            AudioVideoUtil.onNoticeAudioConvertValues(
                isLastPosition(mPosition, messageId), true);
            if (getMessageItem(mPosition) != null) {
                AudioConvertData audioConvertDatas = ((MessageListAdapter) mAdapter)
                    .getAudioConvertDatas(messageId);
                audioConvertDatas.setMessageId(messageId);
                // 转换结束
                audioConvertDatas.setConvertStatus(6);
                audioConvertDatas.setIsShowItemConvertView(true);
                ((MessageListAdapter) mAdapter).setAudioConvertDatasMap(messageId, audioConvertDatas);
            }
            // 刷新当前条目
            mAdapter.notifyItemChanged(mPosition);
        }

        /**
         * For a message the user had not hidden, it enters status 1, raises the notice unless
         * stopped, and sets the file item's play state to 3 through AudioVideoUtil. For a hidden
         * one, status becomes 3 only if the result is complete, and this holder's own convert
         * views are made visible directly.
         */
        @Override
        public void onBeginningOfConvert(int position, long messageId) {
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            // 消息id与当前消息不一致时按消息id重新查找位置
            if (messageId != mMessageItem.getId()) {
                mPosition = ((MessageListAdapter) mAdapter).findCorrectPosition(messageId);
            } else {
                mPosition = position;
            }
            MessageItem messageItem = getMessageItem(mPosition);
            if (messageItem != null) {
                AudioConvertData audioConvertDatas =
                    ((MessageListAdapter) mAdapter).getAudioConvertDatas(messageItem.getId());
                audioConvertDatas.setMessageId(messageItem.getId());
                // 未手动隐藏时进入开始转换状态
                if (!audioConvertDatas.isHideAudioConvert()) {
                    audioConvertDatas.setConvertStatus(1);
                    if (!AudioVideoUtil.getIsStopedConvertText()) {
                        AudioVideoUtil.onNoticeAudioConvertStatus(true);
                    }
                    MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
                    if (messageFileItem != null) {
                        messageFileItem.setPlayState(3);
                        AudioVideoUtil.onUpdateAudioPlayState(messageFileItem, false);
                    }
                } else {
                    if (audioConvertDatas.isAudioConvertComplete()) {
                        audioConvertDatas.setConvertStatus(3);
                    }
                    // Works on this holder's views, which belong to mMessageItem even when
                    // mPosition was just resolved to another row.
                    setAudioConvertViewVisible();
                }
                audioConvertDatas.setIsShowItemConvertView(true);
                // 使用此变量来控制是否要显示转文字的
                if (!AudioVideoUtil.getIsStopedConvertText()) {
                    // The convert tab stays as it was while conversion is stopped. Otherwise it is
                    // switched off for the new run.
                    audioConvertDatas.setIsNeedShowConvertTab(false);
                }
                audioConvertDatas.setIsNeedShowConvertButton(false);
                // Clears any earlier quit or hide result status, so the partial handler no longer
                // treats the row as quit.
                audioConvertDatas.setConvertResultStatus(1);
                ((MessageListAdapter) mAdapter).setAudioConvertDatasMap(messageItem.getId(), audioConvertDatas);
            }
            // 开始转换需要更新到对应的item
            mAdapter.notifyItemChanged(mPosition);
        }

        @Override
        public void onFailedOfConvert(int position, long messageId) {
            // Clears the notice before the adapter check. A failure always empties the text in
            // both the data and the message item, hides the convert view and shows the tab.
            AudioVideoUtil.onNoticeAudioConvertStatus(false);
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            if (messageId != mMessageItem.getId()) {
                mPosition = ((MessageListAdapter) mAdapter).findCorrectPosition(messageId);
            } else {
                mPosition = position;
            }
            MessageItem messageItem = getMessageItem(mPosition);
            if (messageItem != null) {
                AudioConvertData audioConvertDatas = ((MessageListAdapter) mAdapter)
                    .getAudioConvertDatas(messageId);
                audioConvertDatas.setMessageId(messageId);
                // 转换失败
                audioConvertDatas.setConvertStatus(2);
                audioConvertDatas.setIsNeedShowConvertTab(true);
                audioConvertDatas.setIsNeedShowConvertButton(false);
                audioConvertDatas.setHideAudioConvert(false);
                audioConvertDatas.setIsShowItemConvertView(false);
                audioConvertDatas.setAudioMsgText("");
                messageItem.setAudioMsgText("");
                ((MessageListAdapter) mAdapter).setAudioConvertDatasMap(messageId, audioConvertDatas);
            }
            mAdapter.notifyItemChanged(mPosition);
        }

        /**
         * Unlike the other callbacks, the position is used as given and never checked against a
         * message id. Hiding sets both status and result status to 5 and keeps the text, so a
         * later rebind can show it again.
         */
        @Override
        public void onHideOfConvert(int position) {
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            MessageItem messageItem = getMessageItem(position);
            if (messageItem != null) {
                AudioConvertData audioConvertDatas = ((MessageListAdapter) mAdapter)
                    .getAudioConvertDatas(messageItem.getId());
                audioConvertDatas.setMessageId(messageItem.getId());
                // 隐藏转换结果
                audioConvertDatas.setConvertStatus(5);
                audioConvertDatas.setHideAudioConvert(true);
                audioConvertDatas.setIsNeedShowConvertTab(true);
                audioConvertDatas.setIsShowItemConvertView(false);
                audioConvertDatas.setConvertResultStatus(5);
                // 同步转换数据到map
                ((MessageListAdapter) mAdapter).setAudioConvertDatasMap(messageItem.getId(), audioConvertDatas);
            }
            mAdapter.notifyItemChanged(position);
        }

        @Override
        public void onQuitOfConvert(int position, long messageId) {
            // Clears the notice before the adapter check, like the failure path.
            AudioVideoUtil.onNoticeAudioConvertStatus(false);
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            if (messageId != mMessageItem.getId()) {
                mPosition = ((MessageListAdapter) mAdapter).findCorrectPosition(messageId);
            } else {
                mPosition = position;
            }
            MessageItem messageItem = getMessageItem(mPosition);
            if (messageItem != null) {
                AudioConvertData audioConvertDatas = ((MessageListAdapter) mAdapter)
                    .getAudioConvertDatas(messageId);
                audioConvertDatas.setMessageId(messageId);
                LogUtils.info(TAG, "onQuitOfConvert getConvertStatus:" + audioConvertDatas.getConvertStatus());
                // 未转换完成时退出转换并清空结果
                if (!audioConvertDatas.isAudioConvertComplete()) {
                    audioConvertDatas.setConvertStatus(7);
                    audioConvertDatas.setConvertResultStatus(7);
                    audioConvertDatas.setAudioMsgText("");
                    audioConvertDatas.setHideAudioConvert(false);
                    audioConvertDatas.setIsShowItemConvertView(false);
                    messageItem.setAudioMsgText("");
                    audioConvertDatas.setIsNeedShowConvertTab(true);
                }
                // 同步转换数据到map
                ((MessageListAdapter) mAdapter).setAudioConvertDatasMap(messageId, audioConvertDatas);
            }
            mAdapter.notifyItemChanged(mPosition);
        }
    }

    /**
     * 根据播放状态显示已读标志
     *
     * @param messageItem 消息item
     */
    private void showReadStateView(MessageItem messageItem) {
        // The read mark shows only for play state 0 together with message type 1. Every other
        // combination hides it.
        int playState = messageItem.getFirstMessageFileItem().getPlayState();
        LogUtils.info(TAG, "showReadStateView : the current audio message playing State is "
            + playState
            + ", messageId is " + mMessageItem.getId());
        if (playState == 0 &&
            messageItem.getType() == 1) {
            showReadState(true);
        } else {
            showReadState(false);
        }

    }

    /**
     * 展示消息的已读状态
     *
     * @param show 是否展示
     */
    private void showReadState(boolean show) {
        mReadStateView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示音频消息
     *
     * @param messageItem 消息item
     */
    private void showAudio(MessageItem messageItem) {
        // Order of steps: the waveform is parsed first, then the path and duration are read, and
        // only then is visibility decided. An empty or short waveform returns before any
        // visibility change, so the bubble keeps whatever the last bind set.
        LogUtils.info(TAG, "showAudio");
        // 每次刷新前，需清空数据后更新实体类数据
        if (mAudioWaveDataList != null) {
            mAudioWaveDataList.clear();
        }

        // 音频波形
        String audioWave = mMessageFileItem.getFileSoundWave();

        if (TextUtils.isEmpty(audioWave)) {
            return;
        }
        // 解析音频波形数据
        mAudioWaveDataList = (List<Short>) JsonUtils.fromJson(audioWave, new ListTypeToken().getType());
        // Example: 8 samples returns here, the play view is not rebuilt and the list stays as
        // parsed. Nine or more continue.
        if (mAudioWaveDataList == null || mAudioWaveDataList.size() < 9) {
            return;
        }
        LogUtils.info(TAG, "showAudio: audioWave is " + audioWave
            + ", mAudioWaveDataList size is " + mAudioWaveDataList.size());
        // 音频文件路径
        mAudioPath = mMessageFileItem.getFileLocalPath();
        if (TextUtils.isEmpty(mAudioPath)) {
            LogUtils.info(TAG, "showAudio: mAudioPath is null.");
            // A missing local path schedules a re-download but display continues, so the play view
            // receives an empty path.
            checkDownloadFailedFile(messageItem);
        }
        // 音频时长
        long duration = mMessageFileItem.getFileDuration();
        // The raw file duration is formatted to whole seconds. Example: a value that formats to 0
        // fails the check below and hides the bubble.
        mAudioDuration = AudioVideoUtil.formatAudioVideoDuration(duration);
        LogUtils.info(TAG, "showAudio: duration is " + duration
            + ", durationText is " + mAudioDuration);
        if (mAudioDuration < 1) {
            // 音频时长小于1秒不显示
            showAudioItemBody(false);
            return;
        }
        showAudioItemBody(true);
        // The play view is built before the read mark, and only for messages of at least one
        // second.
        initAudioPlayView();
        showReadStateView(messageItem);
    }

    /**
     * 显示音频播放控件
     * 将音频播放类型、时长、波形数据等封装成实体类，传给播放控件完成初始化
     */
    private void initAudioPlayView() {
        AudioPlayViewData audioPlayViewData = new AudioPlayViewData();
        audioPlayViewData.setAudioType(mAudioType);
        audioPlayViewData.setAudioDuration(mAudioDuration);
        audioPlayViewData.setAudioWaveDataList(mAudioWaveDataList);
        audioPlayViewData.setAudioPath(mAudioPath);
        audioPlayViewData.setIsPlayed(
            AudioVideoUtil.getAudioPlayFlag(mMessageFileItem.getPlayState()));
        // Playback clicks are disabled while the list shows checkboxes for multi-select.
        audioPlayViewData.setClickable(!mIsCheckBoxEnable);
        audioPlayViewData.setBubbleMaxWidth(mWaveMaxWidth);
        mAudioPlayView.initPlayViewData(audioPlayViewData, mMessageItem);
        LogUtils.info(TAG, "initAudioPlayView : mAudioPlayView width is " + mAudioPlayView.getWidth());
        // Listeners are attached after the data is set, so a new play-view listener and convert
        // callback are created for each successful showAudio.
        setAudioViewListener();
    }

    /**
     * 设置播放控件监听和语音转文字结果回调
     */
    private void setAudioViewListener() {
        mAudioPlayView.setOnAudioPlayViewListener(new MyOnAudioPlayViewListener());
        // 结果回调Callback
        AsrCloudManager.getInstance().registConvertTextCallback(initAudioConvertTextListener());
    }

    /**
     * 创建语音转文字结果回调
     */
    private OnAudioConvertTextListener initAudioConvertTextListener() {
        // Returns a new instance on every call, both for registration and for the long press on
        // the convert bubble.
        return new OnAudioConvertTextListener();
    }

    /**
     * 显示或隐藏音频消息体
     */
    private void showAudioItemBody(boolean isAudioBodyVisible) {
        mItemBodyView.setVisibility(isAudioBodyVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示转换气泡内容
     */
    private void setAudioConvertViewVisible() {
        // Called when a conversion begins for a message whose result was hidden. The text is shown
        // without a progress bar.
        LogUtils.info(TAG, "setAudioConvertViewVisible.");
        mItemConvertText.setVisibility(View.VISIBLE);
        mItemConvertView.setVisibility(View.VISIBLE);
        mConvertProgressBar.setVisibility(View.GONE);
    }

    /**
     * 获取对应MessageItem实体类
     *
     * @param position item位置
     * @return messageItem
     */
    private MessageItem getMessageItem(int position) {
        if (!(mAdapter instanceof MessageListAdapter)) {
            return new MessageItem();
        }
        // Example: position 12 in a list of 10 yields a fresh MessageItem whose id will not match.
        return CollectionHelper.getValueFromList(((MessageListAdapter) mAdapter).getData(), position)
            .orElse(new MessageItem());
    }

    /**
     * 消息下载失败，重新下载文件
     */
    private void checkDownloadFailedFile(@NonNull MessageItem messageItem) {
        // Does nothing for a missing file item or for media that CommonUtils counts as expired by
        // the message date. Watch threads retry by file item and thread id; other threads retry by
        // message id and file URL.
        MessageFileItem messageFile = messageItem.getFirstMessageFileItem();
        if (messageFile == null) {
            LogUtils.warn(TAG, "checkDownloadFailedFile messageFileItem is null.");
            return;
        }
        // 过期媒体文件不下载
        if (CommonUtils.isMediaExpire(messageItem.getDate())) {
            return;
        }
        LogUtils.info(TAG, "retry download audio file when show.");
        if (isWatchChat) {
            // 手表会话的消息文件重新下载
            RetryDownloadFileUtils.retryWhenFileDisplayFromWatch(messageFile,
                false, messageItem.getThreadId());
        } else {
            RetryDownloadFileUtils.retryWhenFileDisplay(messageFile.getMessageId(),
                    messageFile.getFileUrl());
        }
    }

    /**
     * 根据AudioConvertDatas的ConvertStatus转换状态执行相应的操作
     *
     * @param audioConvertData 音频转文字内容
     */
    private void handleConvertStatus(AudioConvertData audioConvertData) {
        // Unknown codes only log, so the views keep what showConvertTextResult and earlier binds
        // left.
        switch (audioConvertData.getConvertStatus()) {
            case 1: // 开始转换
                handleConvertBegin();
                break;
            case 4: // 部分结果
                handleConvertPartial(audioConvertData);
                break;
            case 3: // 转换成功
                handleConvertSuccess(audioConvertData);
                break;
            case 2: // 转换失败
                handleConvertFail();
                break;
            case 5: // 隐藏
                handleConvertHide();
                break;
            case 6: // 转换结束
                handleConvertEnd(audioConvertData);
                break;
            case 7: // 退出转换
                handleConvertQuit();
                break;
            default:
                LogUtils.info(TAG, "mConvertStatus not result");
        }
    }

    /**
     * 语音转文字区显示转文字结果
     *
     * @param messageItem 音频消息实体类
     */
    private void showConvertTextResult(MessageItem messageItem) {
        // The text is set before the status switch because the status handlers read
        // mConvertResult. handleFirstIn runs first when the convert view should not show, and the
        // handler for the current status can then show parts again. The button appears only when
        // the data asks for it and multi-select is off.
        if (messageItem != null && mAdapter instanceof MessageListAdapter) {
            // 从adapter获取转换数据
            AudioConvertData audioConvertData = ((MessageListAdapter) mAdapter)
                .getAudioConvertDatas(messageItem.getId());
            ((MessageListAdapter) mAdapter).setAudioConvertDatasMap(mMessageItem.getId(), audioConvertData);
            mConvertResult = audioConvertData.getAudioMsgText();
            // 结果为null或空字符串时清空文本
            if (TextUtils.isEmpty(mConvertResult)) {
                mItemConvertText.setText("");
            } else {
                mItemConvertText.setText(mConvertResult);
            }
            // 不需要显示转换区域时恢复初始状态
            if (!audioConvertData.isShowItemConvertView()) {
                handleFirstIn();
            }
            LogUtils.info(TAG, "showConvertTextResult ConvertStatus:" + audioConvertData.getConvertStatus()
                + "&& messageId : " + mMessageItem.getId() + "&& mConvertResult == null : "
                + (mConvertResult == null));
            // 动态展示“ 转文字 ”
            if (audioConvertData.isNeedShowConvertButton() && !mIsCheckBoxEnable) {
                mConvertTextButton.setVisibility(View.VISIBLE);
            } else {
                mConvertTextButton.setVisibility(View.GONE);
            }
            handleConvertStatus(audioConvertData);
        }
    }

    /**
     * A named subclass keeps the generic List<Short> type available at runtime for
     * JsonUtils.fromJson.
     */
    public static class ListTypeToken extends TypeToken<List<Short>> {
    }

    /**
     * 处于开始转换状态
     */
    private void handleConvertBegin() {
        // Clears any old text and shows the bubble with only the progress bar. Turning
        // isShowConvertMenu off makes a long press hide the float menu during this state.
        LogUtils.info(TAG, "showConvertTextResult AUDIO_CONVERT_TEXT_BEGIN");
        mItemConvertText.setText("");
        mItemConvertView.setVisibility(View.VISIBLE);
        mItemConvertText.setVisibility(View.GONE);
        mConvertProgressBar.setVisibility(View.VISIBLE);
        mConvertTextButton.setVisibility(View.GONE);
        isShowConvertMenu = false;
        setConvertTextMaxWidth();
    }

    /**
     * 处于转换中状态
     *
     * @param audioConvertData 转换内容
     */
    private void handleConvertPartial(AudioConvertData audioConvertData) {
        // The bubble hides when the user hid it or the run was quit (result status 7). The
        // progress bar stays until some text has arrived, and the ellipsis animation starts once;
        // isScheduled stops restarts on later partials.
        LogUtils.info(TAG, "showConvertTextResult AUDIO_CONVERT_TEXT_PARTIAL");
        // 判断是否手动执行了“ 隐藏 ”或已退出转换
        if (audioConvertData.isHideAudioConvert() ||
            audioConvertData.getConvertResultStatus() == 7) {
            // 消息体隐藏
            mItemConvertText.setVisibility(View.GONE);
            mItemConvertView.setVisibility(View.GONE);
        } else {
            // 消息体显示
            mItemConvertText.setVisibility(View.VISIBLE);
            mItemConvertView.setVisibility(View.VISIBLE);
        }
        // 判断文字转换的结果是否为空
        if (!TextUtils.isEmpty(mConvertResult)) {
            mConvertProgressBar.setVisibility(View.GONE);
            showAudioConvertTextView(mConvertResult, false);
        }
        // 转换时隐藏 ”转文字“
        mConvertTextButton.setVisibility(View.GONE);
        isShowConvertMenu = true;
        // 展示文字转换结果后再开始省略号动画
        startEllipsisAnim();
    }

    /**
     * 处于转换成功状态
     *
     * @param audioConvertData 转换内容
     */
    private void handleConvertSuccess(AudioConvertData audioConvertData) {
        // A visible result gets the full text with isShowDrawable true, which also stops the
        // ellipsis. A hidden result stops it through the call below.
        LogUtils.info(TAG, "showConvertTextResult AUDIO_CONVERT_TEXT_SUCCESS");

        if (audioConvertData.isHideAudioConvert()) {
            // 消息体隐藏
            mItemConvertText.setVisibility(View.GONE);
            mItemConvertView.setVisibility(View.GONE);
        } else {
            // 消息体显示
            mItemConvertText.setVisibility(View.VISIBLE);
            mItemConvertView.setVisibility(View.VISIBLE);
            showAudioConvertTextView(mConvertResult, true);
        }

        mConvertProgressBar.setVisibility(View.GONE);
        mConvertTextButton.setVisibility(View.GONE);
        isShowConvertMenu = true;
        // 转成功后停止省略号动画
        stopEllipsisAnim();
    }

    /**
     * 处于转换失败状态
     *
     */
    private void handleConvertFail() {
        // Every convert view is hidden, and the convert button is hidden as well.
        LogUtils.info(TAG, "showConvertTextResult AUDIO_CONVERT_TEXT_FAILED");
        mItemConvertView.setVisibility(View.GONE);
        mItemConvertText.setVisibility(View.GONE);
        mConvertProgressBar.setVisibility(View.GONE);
        mConvertTextButton.setVisibility(View.GONE);
        isShowConvertMenu = true;
        // 转换失败后停止省略号动画
        stopEllipsisAnim();
    }

    /**
     * 处于状态切换进入界面或者刷新动作时
     */
    private void handleFirstIn() {
        // The text view's visibility and text are left alone. Only the bubble, progress bar and
        // button are hidden.
        mItemConvertView.setVisibility(View.GONE);
        mConvertProgressBar.setVisibility(View.GONE);
        mConvertTextButton.setVisibility(View.GONE);
    }

    /**
     * 处于转换隐藏状态
     */
    private void handleConvertHide() {
        // With no stored text nothing changes, so the views keep what earlier steps set.
        LogUtils.info(TAG, "showConvertTextResult AUDIO_CONVERT_TEXT_HIDE");
        // 为空就不处理
        if (!TextUtils.isEmpty(mConvertResult)) {
            mItemConvertText.setVisibility(View.GONE);
            mItemConvertView.setVisibility(View.GONE);
            mConvertProgressBar.setVisibility(View.GONE);
            isShowConvertMenu = true;
        }
    }

    /**
     * 转换结束状态
     *
     * @param audioConvertData 转换内容
     */
    private void handleConvertEnd(AudioConvertData audioConvertData) {
        // The bubble shows only when the result is not hidden and the text is not empty. Example:
        // an end with "" hides both the text and the bubble.
        LogUtils.info(TAG, "showConvertTextResult AUDIO_CONVERT_TEXT_END");
        // 判断是否手动进行了“隐藏”操作
        // mConvertResult 不为空才进行显示
        if (audioConvertData.isHideAudioConvert() || TextUtils.isEmpty(mConvertResult)) {
            // 消息体隐藏
            mItemConvertText.setVisibility(View.GONE);
            mItemConvertView.setVisibility(View.GONE);
        } else {
            showAudioConvertTextView(mConvertResult, true);
            // 消息体显示
            mItemConvertText.setVisibility(View.VISIBLE);
            mItemConvertView.setVisibility(View.VISIBLE);
        }
        mConvertProgressBar.setVisibility(View.GONE);
        mConvertTextButton.setVisibility(View.GONE);
        isShowConvertMenu = true;
        // 转换结束时停止省略号动画
        stopEllipsisAnim();
    }

    /**
     * 处于退出转换状态
     */
    private void handleConvertQuit() {
        // Clears the text and hides the bubble. Unlike the failure handler, it does not touch the
        // convert button's visibility.
        LogUtils.info(TAG, "showConvertTextResult AUDIO_CONVERT_QUIT");
        mItemConvertText.setText("");
        // 隐藏转文字条目
        mItemConvertText.setVisibility(View.GONE);
        mItemConvertView.setVisibility(View.GONE);
        mConvertProgressBar.setVisibility(View.GONE);
        isShowConvertMenu = true;
        // 退出转换时停止省略号动画
        stopEllipsisAnim();
    }

    /**
     * True marks a final result and stops the ellipsis before the text is set. False leaves it
     * running for further partial text.
     */
    private void showAudioConvertTextView(String result, boolean isShowDrawable) {
        LogUtils.info(TAG, "isFull = " + isShowDrawable);
        if (isShowDrawable) {
            stopEllipsisAnim();
        }
        mItemConvertText.setText(result);
    }

    /**
     * In multi-select mode, both a tap and a long press on the convert bubble toggle this row's
     * checkbox at mPosition. Otherwise the long press opens or hides the convert menu according to
     * isShowConvertMenu, and returning true consumes it.
     */
    private void itemConvertViewClick() {
        // 长按气泡唤起浮动菜单
        mItemConvertView.setOnLongClickListener(v -> {
            if (mAdapter instanceof MessageListAdapter && ((MessageListAdapter) mAdapter).isInMultiSelectMode()) {
                ((MessageListAdapter) mAdapter).editCheckBox(getMessageItemCheckBox(), mPosition);
            } else {
                initAudioConvertTextListener().showConvertMenu(isShowConvertMenu);
            }
            return true;
        });

        // 多选模式下点击文字区域勾选消息
        mItemConvertView.setOnClickListener(v -> {
            if (mAdapter instanceof MessageListAdapter && ((MessageListAdapter) mAdapter).isInMultiSelectMode()) {
                ((MessageListAdapter) mAdapter).editCheckBox(getMessageItemCheckBox(), mPosition);
            }
        });
    }

    /**
     * 判断是否是最后一条消息
     *
     * @param position  传递过来的位置
     * @param messageId 消息Id
     * @return 是否最后一条true
     */
    private boolean isLastPosition(int position, long messageId) {
        // Without a MessageListAdapter no list exists to check, so this reports false.
        if (!(mAdapter instanceof MessageListAdapter)) {
            return false;
        }
        List<MessageItem> messageItems = ((MessageListAdapter) mAdapter).getData();
        // An empty list is rejected before get(size - 1) is reached. All three
        // checks must hold: the last item exists, has this id, and the position is the last index,
        // e.g. id 42 at position 9 of 10 items.
        if (messageItems != null && !messageItems.isEmpty() && messageItems.get(messageItems.size() - 1) != null
            && messageItems.get(messageItems.size() - 1).getId() == messageId
            && messageItems.size() - 1 == position) {
            return true;
        }
        return false;
    }

    /**
     * 转换文字省略号动画开始
     */
    private void startEllipsisAnim() {
        LogUtils.info(TAG, "startEllipsisAnim");
        // Skips when there is no ellipsis view or an animation is already running.
        if (mEllipsisView == null || isScheduled) {
            LogUtils.info(TAG, "isScheduled = " + isScheduled);
            return;
        }
        // The view is shown before the background type is checked. With a non-animating background
        // it stays visible and isScheduled stays false.
        mEllipsisView.setVisibility(View.VISIBLE);
        Drawable drawable = mEllipsisView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            LogUtils.info(TAG, "loading anim begin");
            isScheduled = true;
            animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * 转换文字省略号动画停止
     */
    private void stopEllipsisAnim() {
        LogUtils.info(TAG, "stopEllipsisAnim");
        // Acts only after a start that actually ran. It stops the drawable and hides the ellipsis
        // view.
        if (animationDrawable == null || !isScheduled) {
            return;
        }
        LogUtils.info(TAG, "loading anim stop");
        isScheduled = false;
        animationDrawable.stop();
        mEllipsisView.setVisibility(View.GONE);
    }

    /**
     * Sends the event with isGroup "1" or "0" taken from the adapter's fragment. Nothing is sent
     * when there is no adapter or no fragment.
     */
    private void handleHaEvent(String eventId) {
        if (mAdapter == null || ((MessageListAdapter) mAdapter).getFragment() == null) {
            return;
        }
        LinkedHashMap<String, String> lhmArgs = new LinkedHashMap<>();
        if (((MessageListAdapter) mAdapter).getFragment().isGroup()) {
            lhmArgs.put("isGroup", "1");
        } else {
            lhmArgs.put("isGroup", "0");
        }
        HaHelper.onEvent(eventId, lhmArgs);
    }
}

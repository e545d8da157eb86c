/*
 * Binds a chat row that shows a recorded video message as a square thumbnail beside a sound-wave
 * play bar. bindViewHolder resolves the hosting adapter and may start downloads. It then loads the
 * thumbnail through Glide, using a per-adapter path cache, parses the wave data and configures
 * AudioPlayView, and builds a clickable recording tip. Thumbnail taps pass a one-second debounce
 * and open full-screen playback, sometimes after a mobile-data dialog, and mark unplayed items as
 * played in the database off the main thread. Play-view callbacks post EventBus events, report
 * analytics and toggle a per-row progress overlay, while SharedPreferences keys keep the recording
 * tip on a single message across rows.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConstant;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.NoDuplicateSpannableClick;
import com.huawei.hiriskcontrollib.report.FileDisableActivity;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.dialog.AlertDialogWithSingleCheckBox;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.message.chat.ui.event.ChangeAudioPlayModeEvent;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.FloatWindowHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Row holder for sent and received video messages; the direction is fixed at construction and
 * decides the wave type, bubble corners, placeholder drawable and whether the first-time tip can
 * appear.
 */
public class ChatVideoMessageViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatVideoMessageViewHolder.class.getSimpleName();

    /**
     * Debounce window in milliseconds; tap and long press share mLastClickTime, so a long press
     * within one second of a tap is ignored as well.
     */
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;

    private static final int FIRST_INDEX = 0;

    /**
     * Formatted durations below this value hide the whole message body in showSoundWave.
     */
    private static final int TIME_MIN = 1;

    protected View mImageLayout;

    /**
     * Resolved from super.getAdapter() on the first bind and then kept; its concrete type selects
     * behaviour throughout, with MessageListAdapter enabling menus, scrolling, analytics and the
     * position map.
     */
    protected RecyclerView.Adapter mAdapter;

    /**
     * Shared by both click listeners below; zero lets the very first click through.
     */
    private long mLastClickTime = 0;

    private int mRadius;

    /**
     * Adapter position from the latest bind, passed to showFloatMenu so the menu targets this row.
     */
    private int mPosition;

    private ImageView mReadStateView;

    private HwProgressBar mMediaProgress;

    /**
     * Formatted duration of the first file, set in showSoundWave and fed to the play view and the
     * floating-window description.
     */
    private int mDuration;

    /**
     * 2 for received and 1 for sent (see getAudioType); showVideoRecodeTips uses it to limit the
     * first-time tip to received messages.
     */
    private int mAudioType;

    private String mVideoPath;

    /**
     * Maximum bubble width for the wave, the row width minus the thumbnail width.
     */
    private int mWaveMaxWidth;

    private boolean mIsReceivedMsg;

    private int mImageItemWidth;

    private MessageFileItem mMessageFileItem;

    private LinearLayout mMediaProgressLayout;

    /**
     * Set in showMedias; read later by the click listener and by the position-map lookups, which
     * run after binding.
     */
    private List<MessageFileItem> mMessageFileItems;

    private AudioPlayView mVideoMsgPlayView;

    /**
     * Cleared at the start of every showSoundWave and replaced by a freshly parsed list when the
     * file has wave data.
     */
    private List<Short> mAudioWaveDataList = new ArrayList<>(28);

    /**
     * Sentinel stored under "messageId" meaning no message has claimed the recording tip yet.
     */
    private static final long DEFAULT_LONG = 0L;

    private TextView mVideoRecode;

    private View mVideoRecodeParent;

    /**
     * True while this row shows the recording tip; exposed through isTipShowing.
     */
    private boolean mIsTipShowing;

    private static final String STR_SEPARATOR_SPACE = " ";

    /**
     * A sender name equal to the literal text "null" is treated as having no name.
     */
    private static final String NAME_NULL = "null";

    /**
     * Content type of the bound message, set in showMedias and used both for the same-type
     * database query and to derive the media type in showMediaPreviewPage.
     */
    private int mMessageContentType;

    private ImageView mMediaImageView;

    /**
     * Looks up the row's views, hides the progress overlay until a load starts, caches the corner
     * radius and registers two callbacks that AudioPlayView calls later; mAdapter is still null
     * here, so the callbacks read it only when invoked.
     */
    public ChatVideoMessageViewHolder(@NonNull View itemView, boolean isReceivedVideoMsg) {
        super(itemView);
        LogUtils.info(TAG, "ChatVideoMessageViewHolder");
        mMediaImageView = itemView.findViewById(R.id.chat_message_video_images);
        mImageLayout = itemView.findViewById(R.id.chat_message_item_body);
        mReadStateView = itemView.findViewById(R.id.chat_message_item_read_state);
        mVideoMsgPlayView = itemView.findViewById(R.id.chat_message_audio_play_view);
        mVideoRecode = itemView.findViewById(R.id.chat_tips_video_recode);
        mVideoRecodeParent = itemView.findViewById(R.id.chat_tips_video_recode_layout);
        mMediaProgressLayout = itemView.findViewById(R.id.chat_message_video_progress_layout);
        mMediaProgress = itemView.findViewById(R.id.chat_message_video_progress);
        mMediaProgressLayout.setVisibility(View.GONE);

        mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_chat_audio_background_radius);

        mIsReceivedMsg = isReceivedVideoMsg;

        mVideoMsgPlayView.initView(2);

        mVideoMsgPlayView.setGetVideoMsgPosMapCallBack(new AudioPlayView.GetVideoMsgPosMap() {
            @Override
            public Map<String, Rect> getPosMap() {
                // Outside the chat list adapter no position map is produced and the play view
                // receives null.
                return mAdapter instanceof MessageListAdapter
                        ? ChatViewHolderHelper.getInstance().getAudioVideoPath2InitialPos(mMessageFileItems, mMediaImageView, (MessageListAdapter) mAdapter)
                        : null;
            }
        });

        mVideoMsgPlayView.setGetVideoMsgUserNameCallBack(new AudioPlayView.GetVideoMsgUserName() {
            @Override
            public String getUserName() {
                return mNickName;
            }
        });
    }

    /**
     * Order matters: the adapter must be resolved before the download check and showMedias because
     * both branch on its type, and mAudioType and mImageItemWidth must be set before showMedias
     * and showSoundWave read them. For example, a 900 px row with a 300 px thumbnail leaves 600 px
     * for the wave.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int itemViewWidth) {
        LogUtils.info(TAG, "bindViewHolder");
        checkDownloadFailedFile(messageItem);
        mPosition = position;
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        // getAudioPlayFlag reads this field when the play view is initialised to decide whether
        // the wave is drawn as played.
        mMessageFileItem = mMessageItem.getFirstMessageFileItem();
        checkAndDownloadMediaFile(messageItem);

        mAudioType = getAudioType(mIsReceivedMsg);

        mImageItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_video_message_width);
        mWaveMaxWidth = itemViewWidth - mImageItemWidth;

        showMedias(messageItem);

        showSoundWave(messageItem);

        setVideoRecodeTips();
    }

    /**
     * Skips messages with msgOpt 13; otherwise, while the message date is not past media expiry,
     * each file item with no local original or thumbnail path asks RetryDownloadFileUtils to fetch
     * its thumbnail URL again. It runs on every bind and again from showSoundWave when the local
     * video path is empty.
     */
    private void checkDownloadFailedFile(MessageItem messageItem) {
        if (messageItem != null && messageItem.getMsgOpt() == 13) {
            LogUtils.info(TAG, "checkDownloadFailedFile content restricted");
            return;
        }
        if (messageItem != null && messageItem.getMessageFileItems() != null
                && !CommonUtils.isMediaExpire(messageItem.getDate())) {
            List<MessageFileItem> fileItems = messageItem.getMessageFileItems();
            for (MessageFileItem item : fileItems) {
                if (item != null && TextUtils.isEmpty(item.getOrigOrThumbFilePath())) {
                    LogUtils.info(TAG, "retry download thumb file when show");
                    RetryDownloadFileUtils.retryWhenFileDisplay(item.getMessageId(), item.getThumbUrl());
                }
            }
        }
    }

    /**
     * Empty when the item is null or has no path; callers turn empty into "", which
     * setItemVideoImagesView then loads so only the placeholder shows.
     */
    public Optional<String> getMediaFilePath(MessageFileItem messageFileItem) {
        if (messageFileItem == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(messageFileItem.getThumbOrOrigFilePath());
    }

    /**
     * 设置单个媒体文件点击事件
     */
    public void setMessageFileItemEventListener() {
        // The merge-forward preview gets tap handling only, with no long-press menu.
        if (!(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            mMediaImageView.setOnLongClickListener(new SelectedItemLongClickListener());
        }
        mMediaImageView.setOnClickListener(new SelectedItemClickListener());
    }

    /**
     * In multi-select mode the press is handed to the row as a click; otherwise a press inside the
     * debounce window returns false so it is not consumed, and an accepted press opens the float
     * menu anchored on the message body when hosted by the chat list.
     */
    public class SelectedItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            sendHaLongClick(mMessageItem);
            if (mIsCheckBoxEnable) {
                // 多选场景，点击让父控件处理
                mMessageItemView.performClick();
                return true;
            }
            // 防止多次弹出长按菜单
            long currentTime = System.currentTimeMillis();
            // Example: a tap at 1000 ms stores 1000; a long press at 1800 ms gives 800 < 1000 and
            // is dropped, while one at 2100 ms passes and stores 2100.
            if ((currentTime - mLastClickTime) < MINIMUM_CLICK_TIME_INTERVAL) {
                return false;
            } else {
                mLastClickTime = currentTime;
            }
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, null, mMessageItem.getId(), mPosition);
            }

            return true;
        }
    }

    /**
     * After multi-select hand-off and the one-second debounce, plays the first file item; an empty
     * or missing list makes the tap do nothing. Accessibility focus is cleared from the tapped
     * view after playback starts.
     */
    public class SelectedItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendHaClick(mMessageItem);
            if (mIsCheckBoxEnable) {
                // 多选场景，点击让父控件处理
                mMessageItemView.performClick();
                return;
            }
            // 防止多次进入全屏预览
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mLastClickTime) < MINIMUM_CLICK_TIME_INTERVAL) {
                return;
            } else {
                mLastClickTime = currentTime;
            }

            CollectionHelper.getValueFromList(mMessageFileItems, FIRST_INDEX).ifPresent(msgFileItem -> {
                playAudio(msgFileItem);
                CommonUtils.clearViewAccessibilityFocus(view);
            });
        }
    }

    /**
     * Skips restricted messages (msgOpt 13). In the chat list, downloads only when the fragment
     * exists, its click-tips status is not 1 and it is neither a reply nor a search target; the
     * merge-forward preview always downloads, and any other adapter never does.
     */
    private void checkAndDownloadMediaFile(MessageItem messageItem) {
        if (messageItem != null && messageItem.getMsgOpt() == 13) {
            LogUtils.info(TAG, "content restricted");
            return;
        }

        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            MessageChatFragment fragment = adapter.getFragment();
            if (fragment == null || fragment.getClickTipsStatus() == 1 || fragment.isReplyTarget() || fragment.isSearchTarget()) {
                LogUtils.info(TAG, "no need to download");
                return;
            }

            MessageMediaHelper.downloadLocalFile(mContext, messageItem);

        } else if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            MessageMediaHelper.downloadLocalFile(mContext, messageItem);
        }
    }

    /**
     * A restricted message whose file has no local copy opens FileDisableActivity instead of
     * playing. Otherwise every message of the same content type and chat type in the thread is
     * loaded and handed to the adapter before playback, and playback is abandoned if that query
     * returns nothing. Only media type 6 outside the forward preview goes on to playback.
     */
    public void showMediaPreviewPage(MessageFileItem messageFileItem) {
        LogUtils.info(TAG, "showMediaPreviewPage");
        if (messageFileItem == null) {
            LogUtils.error(TAG, "showMediaPreviewPage params error.");
            return;
        }

        if (mMessageItem != null && mMessageItem.getMsgOpt() == 13
                && TextUtils.isEmpty(messageFileItem.getFileLocalPath())) {
            ActivityHelper.startActivity(mContext, new Intent(mContext, FileDisableActivity.class));
            return;
        }

        if (mMessageItem != null) {
            List<MessageItem> videoMsgList = MessageDbManager.getInstance()
                    .queryMessagesByContentAndChatType(mMessageItem.getThreadId(), mMessageContentType,
                            mMessageItem.getChatType()).orElse(null);
            if (videoMsgList == null || videoMsgList.size() == 0) {
                LogUtils.warn(TAG, "showMediaPreviewPage : videoMsgList is null");
                return;
            }
            LogUtils.info(TAG, "showMediaPreviewPage : videoMsgList size:" + videoMsgList.size());
            if (mAdapter instanceof MessageBaseAdapter) {
                ((MessageBaseAdapter) mAdapter).handleAudioVideoMessageList(videoMsgList);
            }
        }

        int mediaType = MessageMediaHelper.getMediaTypeByContentType(mMessageContentType);
        LogUtils.info(TAG, "showMediaPreviewPage mediaType:" + mediaType);
        if (mediaType == 6 && !(mAdapter instanceof MessageForwardPreviewAdapter)) {
            checkDataConnectAndDownloadVideo(messageFileItem);
        }
    }

    /**
     * Asks the base class whether the mobile-data warning is needed for this file under the
     * preference key "isShowMobileConnectWarnningVideo". If so, a dialog is shown: confirming
     * starts playback, cancelling does nothing, and the checkbox writes its state to that same
     * key. Without the warning, any floating player is closed and playback starts at once.
     */
    private void checkDataConnectAndDownloadVideo(MessageFileItem messageFileItem) {
        boolean result = needShowDataConnectTipsDialog(mMessageItem, messageFileItem,
                "isShowMobileConnectWarnningVideo");
        if (result) {
            String[] checkBoxText = new String[5];
            checkBoxText[1] = mContext.getString(R.string.hi_mobile_connecting);
            checkBoxText[2] = mContext.getString(R.string.hi_resume_playing);
            checkBoxText[3] = mContext.getString(R.string.msg_chat_location_alert_cancel);
            checkBoxText[4] = mContext.getString(R.string.hi_show_no_more);
            AlertDialogWithSingleCheckBox.CheckBoxListener checkBoxListener = new AlertDialogWithSingleCheckBox.CheckBoxListener() {
                @Override
                public void onConfirm() {
                    gotoFullScreenPlayMedia(messageFileItem);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onCheckClick(boolean isCheck) {
                    SharedPreferencesHelper.put(mContext, "isShowMobileConnectWarnningVideo", isCheck);
                }
            };
            AlertDialogWithSingleCheckBox.showDialog(checkBoxText, mfragmentManager, checkBoxListener);
        } else {
            if (FloatVideoPlayManager.getInstance().isPlayWindowShown()) {
                FloatVideoPlayManager.getInstance().closeFloatingWindow();
            }
            gotoFullScreenPlayMedia(messageFileItem);
        }
    }

    /**
     * Closes any floating player first so the full-screen player is the only one open; the map
     * comes from the thumbnail view and the file items of this row.
     */
    private void gotoFullScreenPlayMedia(MessageFileItem messageFileItem) {
        if (FloatVideoPlayManager.getInstance().isPlayWindowShown()) {
            FloatVideoPlayManager.getInstance().closeFloatingWindow();
        }
        // The position map is only computed when hosted by MessageListAdapter; other adapters
        // pass null.
        Map<String, Rect> posMap = mAdapter instanceof MessageListAdapter
                ? ChatViewHolderHelper.getInstance().getAudioVideoPath2InitialPos(mMessageFileItems, mMediaImageView, (MessageListAdapter) mAdapter)
                : null;

        fullScreenVideoPreview(messageFileItem, posMap);
    }

    /**
     * Playback is blocked while a phone call is active, with a toast, or while voice is active,
     * with only a log line; calls take priority when both hold. When allowed, an item with play
     * state 0 on a message of type 1 is set to state 3 in memory at once and written to the
     * database on a ThreadExecutor thread, so the UI thread never waits on the write.
     */
    private void playAudio(MessageFileItem messageFileItem) {
        Context context = AppHolder.getInstance().getContext();
        boolean telephonyCalling = TelephonyUtil.isTelephonyCalling(context);
        LogUtils.info(TAG, "is Calling or recording isTelephonyCalling " + telephonyCalling);
        // 电话提醒优先于录音提醒 如果电话和录音同时激活，播放器不响应点击事件
        if (!telephonyCalling && !AudioFocusManager.isVoiceActive()) {
            LogUtils.info(TAG, "no calling, no recordings");
            showMediaPreviewPage(messageFileItem);
            if (messageFileItem.getPlayState() == 0 && mMessageItem.getType() == 1) {
                messageFileItem.setPlayState(3);
                ThreadExecutor.getInstance().execute(
                        () -> MessageDbManager.getInstance().updateAudioPlayState(messageFileItem));
            }
        } else {
            if (telephonyCalling) {
                HiToast.makeHiText(mContext, R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            } else {
                LogUtils.info(TAG, "recording is not available");
            }
        }
    }

    /**
     * mContext is cast to Activity, so this row must be created with an activity context; after
     * launching, the floating window is enabled on the manager and the unread dot is hidden.
     */
    private void fullScreenVideoPreview(MessageFileItem messageFileItem, Map<String, Rect> map) {
        LogUtils.info(TAG, "display view on click listener" + messageFileItem.getMediaKey().formatLogInfo());
        FloatWindowHelper.videoFullScreenPlay((Activity) mContext, messageFileItem.getMessageId(), map, mNickName);
        FloatVideoPlayManager.getInstance().setFloatWindowEnable(true);
        showReadState(false);
    }

    /**
     * Keeps one path per key in the adapter-wide map: the first path stored wins and a later
     * different path is only logged. For example, if key "42_0" was cached as "/a/t.jpg" and a
     * later bind yields "/a/v.mp4", the thumbnail still loads "/a/t.jpg".
     */
    private void cacheMessageFilePath(MessageBaseAdapter baseAdapter, MessageFileItem messageFileItem) {
        String cacheKey = getCacheKey(messageFileItem);
        String temFilePath = baseAdapter.getMessagePathMap().get(cacheKey);
        String filePath = getMediaFilePath(messageFileItem).orElse("");
        if (!baseAdapter.getMessagePathMap().containsKey(cacheKey)) {
            baseAdapter.getMessagePathMap().put(cacheKey, filePath);
        } else if (!TextUtils.equals(temFilePath, filePath)) {
            LogUtils.info(TAG, "cacheMessageFilePath : path is not equal ");
        }
        setItemVideoImagesView(baseAdapter.getMessagePathMap().get(cacheKey));
    }

    /**
     * Merge-forward rows key by the JSON form of the media key; all others by message id and
     * display index, such as 42 and 0 giving "42_0".
     */
    private String getCacheKey(MessageFileItem messageFileItem) {
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            return JsonUtils.toJson(messageFileItem.getMediaKey());
        } else {
            return messageFileItem.getMessageId() + "_" + messageFileItem.getFileDisplayIndex();
        }
    }

    public boolean isTipShowing() {
        return mIsTipShowing;
    }

    private int getAudioType(boolean isReceivedMsg) {
        return isReceivedMsg ? 2 : 1;
    }

    /**
     * Rebuilt on every bind as the prompt text, a space and the clickable span; the
     * LinkMovementMethod is what makes the span's click fire inside the TextView.
     */
    private void setVideoRecodeTips() {
        String sText = mContext.getString(R.string.im_chat_video_msg_send_video_message);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(sText);
        stringBuilder.append(STR_SEPARATOR_SPACE);
        stringBuilder.append(addRecodeSpan());
        mVideoRecode.setText(stringBuilder);
        mVideoRecode.setMovementMethod(LinkMovementMethod.getInstance());

        setTipsMsgBackground(mVideoRecode);
    }

    /**
     * The span covers the whole string, drawn blue with no underline; NoDuplicateSpannableClick
     * sends repeated clicks to onDuplicateClick, which only logs.
     */
    private SpannableString addRecodeSpan() {
        String videoMsgText = mContext.getString(R.string.im_chat_video_msg_click_to_recode);
        SpannableString videoMsgSpan = new SpannableString(videoMsgText);

        videoMsgSpan.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onNormalClick(View widget) {
                clickToRecodeClickEvent();
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "onDuplicateClick.");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(mContext.getColor(R.color.emui_tips_color_blue));
                paint.setUnderlineText(false);
            }
        }, 0, videoMsgSpan.length(), 0);

        return videoMsgSpan;
    }

    /**
     * Acts only in the chat list with an active fragment that has an input bar; in stealth mode a
     * toast is shown instead of opening the recorder.
     */
    private void clickToRecodeClickEvent() {
        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            MessageChatFragment fragment = adapter.getFragment();
            if (!ActivityHelper.isFragmentActive(fragment)) {
                return;
            }
            if (fragment.getInputBarWidget() != null) {
                boolean isStealthMode = fragment.getInputBarWidget().getContract().isInStealthMode();
                if (!isStealthMode) {
                    changeToVideoMode();
                } else {
                    Toast.makeText(mContext, R.string.im_stealth_without_recording_video_hint,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public View getVideoRecord() {
        return mVideoRecode;
    }

    /**
     * Opens the capture screen in recorder-only mode without preview, tagged with the context's
     * hash code, and starts it for result with request code 110 so the outcome returns to the
     * hosting activity; a non-activity context does nothing.
     */
    private void changeToVideoMode() {
        if (mContext instanceof Activity) {
            Capture.create((Activity) mContext).setSourceType("0")
                    .setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER)
                    .setNeedPreview(false).setVideoMsgId(mContext.hashCode())
                    .setCameraDirectionFlag(1)
                    .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH).startForResult(110);
        }
    }

    /**
     * Runs only for MessageBaseAdapter hosts and returns early on an empty file list, leaving
     * listeners and read state untouched. Each non-null item with a path goes through the path
     * cache, and an item without one loads "" so only the placeholder appears.
     */
    private void showMedias(MessageItem messageItem) {
        if (!(mAdapter instanceof MessageBaseAdapter)) {
            LogUtils.info(TAG, "showMedias mAdapter is not MessageBaseAdapter, return");
            return;
        }
        mMessageFileItems = messageItem.getMessageFileItems();
        if (mMessageFileItems == null || mMessageFileItems.size() == 0) {
            LogUtils.info(TAG, "showMedias : messageFileItem is null");
            return;
        }
        MessageBaseAdapter baseAdapter = (MessageBaseAdapter) mAdapter;
        mMessageContentType = messageItem.getContentType();
        int fileCount = mMessageFileItems.size();
        boolean isNormalMessage = mAdapter instanceof MessageForwardPreviewAdapter;
        LogUtils.info(TAG, "showMedias message id is " + messageItem.getId() + ", mediaType:" + mMessageContentType
                + ", FileItemCount:" + fileCount + ", isNormalMessage:" + isNormalMessage);
        for (MessageFileItem msgFileItem : mMessageFileItems) {
            if (msgFileItem == null) {
                continue;
            }
            String filePath = getMediaFilePath(msgFileItem).orElse("");
            if (!TextUtils.isEmpty(filePath)) {
                cacheMessageFilePath(baseAdapter, msgFileItem);
            } else {
                setItemVideoImagesView(filePath);
            }
        }

        setShowMediasData();
        showReadStateView(messageItem);
    }

    private void setShowMediasData() {
        if (!(mAdapter instanceof MessageForwardPreviewAdapter)) {
            setMessageFileItemEventListener();
        }
    }

    /**
     * Corner rounding and placeholder depend on direction combined with RTL layout. The two
     * signature keys make Glide cache the receive-shaped and send-shaped versions of one file
     * separately, and CenterCrop runs before the corner transform so the corners are cut from the
     * cropped square.
     */
    private void setItemVideoImagesView(String filePath) {
        GlideTransformItem item = new GlideTransformItem();
        item.setContext(mContext);
        item.setTransformType(1001);
        item.setRadius(mRadius);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(item);
        int drawable;
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        boolean isRtlLanguage = CommonUtils.isDeviceUsingRtlLanguage(mContext);

        // 根据收发方向和 RTL 布局选择圆角和占位图
        if ((mIsReceivedMsg && !isRtlLanguage) || (!mIsReceivedMsg && isRtlLanguage)) {
            drawable = R.drawable.ic_shape_receive_audio_video_message;
            requestOptions.signature(new ObjectKey("signature_type_video_message_reply_receive"));
            glideCornerTransform.setRoundCorner(false, true, false, true);
        } else {
            drawable = R.drawable.ic_shape_send_audio_video_message;
            requestOptions.signature(new ObjectKey("signature_type_video_message_reply_send"));
            glideCornerTransform.setRoundCorner(true, false, true, false);
        }
        requestOptions.transform(new CenterCrop(), glideCornerTransform);

        // Glide is not started for a null or invalid context, which leaves the previous image in
        // place.
        if (mContext != null && ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext).load(filePath).apply(requestOptions).placeholder(drawable).into(mMediaImageView);
        } else {
            LogUtils.info(TAG, "context is null");
        }
    }

    /**
     * Play state 0 on a type-1 message shows the unread dot and always hides the tip; any other
     * case hides the dot and lets showVideoRecodeTips decide about the tip.
     */
    private void showReadStateView(MessageItem item) {
        int state = item.getFirstMessageFileItem().getPlayState();
        LogUtils.info(TAG, "showReadStateView : the current audio message playing State is " + state);
        if (state == 0 && item.getType() == 1) {
            showReadState(true);
            mIsTipShowing = false;
            mVideoRecode.setVisibility(View.GONE);
            mVideoRecodeParent.setVisibility(View.GONE);
        } else {
            showReadState(false);
            showVideoRecodeTips();
        }
    }

    private void showReadState(boolean isShow) {
        mReadStateView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // 视频录制类型隐私化提示
    private void showVideoRecodeTips() {
        // With nothing stored, a received message claims the tip unless either flag is already
        // set, storing its id and the received flag so later binds take the else branch. Example:
        // message 57 binds first and stores 57; message 58 then hides the tip, while 57 shows it
        // again on rebind.
        long tempMessageId = SharedPreferencesHelper.getLong(mContext, "messageId", DEFAULT_LONG);

        if (tempMessageId == DEFAULT_LONG) {
            boolean isSentVideoMsg = SharedPreferencesHelper.getBoolean(mContext, "isSentVideoMsg", false);
            boolean isReceivedVideoMsg = SharedPreferencesHelper.getBoolean(mContext, "isReceivedVideoMsg", false);

            if (isSentVideoMsg || isReceivedVideoMsg || mAudioType != 2) {
                mIsTipShowing = false;
                mVideoRecode.setVisibility(View.GONE);
                mVideoRecodeParent.setVisibility(View.GONE);
            } else {
                mVideoRecode.setVisibility(View.VISIBLE);
                mVideoRecodeParent.setVisibility(View.VISIBLE);
                mIsTipShowing = true;

                SharedPreferencesHelper.put(mContext, "messageId", mMessageItem.getId());
                SharedPreferencesHelper.put(mContext, "isReceivedVideoMsg", true);
                scrollToBottom();
            }
        } else {
            // 保存的id和当前的item id相同才显示，其他的互斥掉
            if (tempMessageId == mMessageItem.getId()) {
                mIsTipShowing = true;
                mVideoRecode.setVisibility(View.VISIBLE);
                mVideoRecodeParent.setVisibility(View.VISIBLE);
            } else {
                mIsTipShowing = false;
                mVideoRecode.setVisibility(View.GONE);
                mVideoRecodeParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls only when this message is the adapter's last item, such as position 19 of 20 items,
     * so a newly shown tip at the bottom is not cut off.
     */
    private void scrollToBottom() {
        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            MessageChatFragment fragment = adapter.getFragment();
            int messagePos = adapter.getMessageItemPosition(mMessageItem.getId());
            int lastPosition = adapter.getItemCount() - 1;
            if (messagePos == lastPosition) {
                fragment.getInputBarContract().scrollMessageViewToBottom();
            }
        }
    }

    /**
     * A new listener object is attached every time the play view is initialised.
     */
    private void setAudioPlayViewListener() {
        mVideoMsgPlayView.setOnAudioPlayViewListener(new MyOnAudioPlayViewListener());
    }

    /**
     * Any play state other than 0 counts as played.
     */
    private boolean getAudioPlayFlag() {
        return mMessageFileItem.getPlayState() != 0;
    }

    /**
     * Registers a completion callback with FloatVideoPlayManager, chat list only, that parses the
     * returned FileMediaKey JSON and hides the overlay on that message's row; unparsable JSON is
     * ignored.
     */
    private void setDownLoadVideoMessageListener() {
        // 更新进度条
        if (!(mAdapter instanceof MessageListAdapter)) {
            return;
        }
        FloatVideoPlayManager.getInstance().downloadVideoMessageCallBack((messageStr) -> {
            FileMediaKey fileMediaKey = JsonUtils.fromJson(messageStr, FileMediaKey.class);
            if (fileMediaKey != null) {
                setMessageViewProgressVisible(fileMediaKey.getMessageId(), View.GONE);
            }
        });
    }

    /**
     * The play view is clickable only outside multi-select mode and outside the forward preview;
     * the listener is attached after the data, and the sizes are then scaled from the play view's
     * ratio.
     */
    private void initAudioPlayView() {
        AudioPlayViewData audioPlayData = new AudioPlayViewData();
        audioPlayData.setAudioType(mAudioType);
        audioPlayData.setAudioDuration(mDuration);
        audioPlayData.setAudioWaveDataList(mAudioWaveDataList);
        audioPlayData.setAudioPath(mVideoPath);
        audioPlayData.setIsPlayed(getAudioPlayFlag());
        audioPlayData.setBubbleMaxWidth(mWaveMaxWidth);
        audioPlayData.setClickable(!mIsCheckBoxEnable && !(mAdapter instanceof MessageForwardPreviewAdapter));
        mVideoMsgPlayView.initPlayViewData(audioPlayData, mMessageItem);
        setAudioPlayViewListener();

        updateVideoMessageView();
    }

    /**
     * Scales the square thumbnail, the play view height and the progress overlay by the play
     * view's wave ratio. Example: a 300 px thumbnail at ratio 0.8 becomes 240 x 240 and a 60 px
     * spinner becomes 48 px; int casts truncate, so 301 x 0.85 gives 255.
     */
    private void updateVideoMessageView() {
        float scaleRatio = mVideoMsgPlayView.getWaveScaleRatio();
        ViewGroup.LayoutParams params = mMediaImageView.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) params;
            imageParams.width = (int) (mImageItemWidth * scaleRatio);
            imageParams.height = (int) (mImageItemWidth * scaleRatio);
            mMediaImageView.setLayoutParams(imageParams);
        }
        mVideoMsgPlayView.getLayoutParams().height = (int) (mImageItemWidth * scaleRatio);

        int baseProgressWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_video_progress_width);
        if (mMediaProgressLayout != null) {
            mMediaProgressLayout.getLayoutParams().width = (int) (mImageItemWidth * scaleRatio);
            mMediaProgressLayout.getLayoutParams().height = (int) (mImageItemWidth * scaleRatio);
            mMediaProgress.getLayoutParams().width = (int) (baseProgressWidth * scaleRatio);
            mMediaProgress.getLayoutParams().height = (int) (baseProgressWidth * scaleRatio);
        }
    }

    /**
     * Can update any row, not only this one: the message is located by id, its loading flag is set
     * so a later bind restores the overlay through showSoundWave, and the overlay is changed
     * directly only if that row's view is currently available.
     */
    private void setMessageViewProgressVisible(long messageId, int visibility) {
        if (!(mAdapter instanceof MessageBaseAdapter)) {
            return;
        }

        MessageBaseAdapter adapter = (MessageBaseAdapter) mAdapter;
        int position = adapter.getAudioPositionByMessageId(messageId);
        View itemView = adapter.getMsgItemView(position).orElse(null);
        adapter.getMessageItem(position).ifPresent(
            messageItem -> messageItem.setLoading(visibility == View.VISIBLE));

        if (itemView == null) {
            return;
        }

        // Looks up the progress layout of the row found above and updates only that row's
        // layout.
        LinearLayout progressLayout = itemView.findViewById(R.id.chat_message_video_progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(visibility);
        }
    }

    /**
     * Sends the given event id with "isGroup" set to "1" or "0" from the fragment; outside the
     * chat list or without a fragment nothing is reported.
     */
    private void handleHaEvent(String audioPlay) {
        // Only reported when hosted by the chat list; other adapters are skipped.
        if (!(mAdapter instanceof MessageListAdapter) || ((MessageListAdapter) mAdapter).getFragment() == null) {
            return;
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        boolean isGroup = ((MessageListAdapter) mAdapter).getFragment().isGroup();
        if (isGroup) {
            map.put("isGroup", "1");
        } else {
            map.put("isGroup", "0");
        }
        HaHelper.onEvent(audioPlay, map);
    }

    /**
     * Acts only when the started message is this row's message; the sender name is blanked when
     * empty, equal to "null" or in a one-to-one chat, and is passed with mDuration to the floating
     * player.
     */
    private void setFloatVideoContentDescription(long messageId) {
        MessageFileItem messageFileItem = mMessageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return;
        }
        if (messageId == mMessageItem.getId()) {
            String senderName = MessageItemUtil.getNameByAccountId(mMessageItem.getSenderAccountId());
            if (TextUtils.isEmpty(senderName) || senderName.equals(NAME_NULL) || !isGroup()) {
                senderName = "";
            }
            FloatVideoPlayManager.getInstance().setOutsideContentDescription(mContext, senderName, mDuration);
        }
    }

    /**
     * Relays play-view events: start, pause and stop post UpdateAudioPlayViewEvent with the
     * message id through EventBus, start and pause also send analytics events, and menu and drag
     * events reach the chat list only.
     */
    public class MyOnAudioPlayViewListener implements AudioPlayView.OnAudioPlayViewListener {
        @Override
        public void onClickPlayView(int playType) {
            EventBus.getDefault().post(new ChangeAudioPlayModeEvent(playType));
        }

        @Override
        public void onPauseAudioPlay(long messageId) {
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(messageId));
            handleHaEvent("1071");
        }

        @Override
        public void onStartAudioPlay(long messageId) {
            LogUtils.info(getLogTag(), "onStartVideoPlay: message id is " + messageId);
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(messageId));
            handleHaEvent("1070");

            setFloatVideoContentDescription(messageId);
        }

        @Override
        public void onStopAudioPlay(long messageId) {
            LogUtils.info(getLogTag(), "onStopVideoPlay: message id is " + messageId);
            EventBus.getDefault().post(new UpdateAudioPlayViewEvent(messageId));
        }

        @Override
        public void onShowMenu(boolean isShowMenu) {
            LogUtils.info(getLogTag(), "onShowMenu: isShowMenu is " + isShowMenu);

            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            if (isShowMenu) {
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, null, mMessageItem.getId(), mPosition);
            } else {
                ((MessageListAdapter) mAdapter).hideFloatMenu();
            }
        }

        @Override
        public void onDragAudio() {
            if (!(mAdapter instanceof MessageListAdapter)) {
                return;
            }
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            MessageChatFragment fragment = adapter.getFragment();
            // Asks the chat fragment to process its thread content observer result after a drag on
            // the play view.
            fragment.handleThreadContentObserverResult();
        }

        @Override
        public void onAudioVideoLoadingStart(long messageId, String path) {
            // The completion callback is registered before the overlay is shown, so the finished
            // download can hide it again.
            setDownLoadVideoMessageListener();
            setMessageViewProgressVisible(messageId, View.VISIBLE);
        }
    }

    /**
     * Reads the first file item of the given message and sets up the play view from its wave data,
     * local path and duration.
     */
    private void showSoundWave(MessageItem messageItem) {
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();

        // 格式化音频波形图数据
        if (mAudioWaveDataList != null) {
            // Cleared first so a recycled row never keeps wave data from its previous message.
            mAudioWaveDataList.clear();
        }
        if (messageFileItem == null) {
            return;
        }
        String audioWave = messageFileItem.getFileSoundWave();
        if (TextUtils.isEmpty(audioWave)) {
            LogUtils.info(TAG, "showAudio: audioWave is null.");
            return;
        }
        // The TypeToken subclass keeps the List<Short> element type at runtime so Gson parses
        // numbers as shorts.
        Type listType = new ListTypeToken().getType();
        mAudioWaveDataList = (List<Short>) JsonUtils.fromJson(audioWave, listType);
        // Fewer than 9 samples, for example 8, is treated as invalid, and the method returns
        // before the body or play view is touched.
        if (mAudioWaveDataList == null || mAudioWaveDataList.size() < 9) {
            LogUtils.info(TAG, "showAudio: mAudioWaveDataList size is invalid.");
            return;
        }

        mVideoPath = messageFileItem.getFileLocalPath();
        // A missing local video triggers a download retry, but setup continues, so the wave still
        // shows from the file's saved data.
        if (TextUtils.isEmpty(mVideoPath)) {
            LogUtils.info(TAG, "showAudio: mVideoPath is null.");
            checkDownloadFailedFile(messageItem);
        }

        if (mMediaProgressLayout != null) {
            // The overlay follows the model's loading flag, which setMessageViewProgressVisible
            // keeps current across binds.
            mMediaProgressLayout.setVisibility(messageItem.isLoading() ? View.VISIBLE : View.GONE);
        }

        mDuration = AudioVideoUtil.formatAudioVideoDuration(messageItem.getFirstMessageFileItem().getFileDuration());
        LogUtils.info(TAG, "showSoundWave: duration is " + mDuration);
        // A formatted duration below 1 hides the body and leaves the play view unconfigured.
        if (mDuration < TIME_MIN) {
            mImageLayout.setVisibility(View.GONE);
            return;
        }

        mImageLayout.setVisibility(View.VISIBLE);
        // 设置音频播放View
        initAudioPlayView();
    }

    /**
     * Anonymous TypeToken subclasses are how Gson captures a generic type; this named one yields
     * List<Short>.
     */
    public static class ListTypeToken extends TypeToken<List<Short>> {
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Only update type 1001 refreshes the row, and it redraws the wave from mMessageItem; the
     * argument is only checked for null and for having a first file item.
     */
    @Override
    public void updateViewHolder(MessageItem messageItem, int updateType) {
        if (messageItem == null) {
            return;
        }
        if (messageItem.getFirstMessageFileItem() == null) {
            return;
        }
        LogUtils.info(TAG, "updateViewHolder: messageId is " + messageItem.getId() + ", update type is " + updateType);
        switch (updateType) {
            case 1001:
                showSoundWave(mMessageItem);
                break;
            default:
                break;
        }
    }

}

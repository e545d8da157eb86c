/*
 * Shows an alert card for one incoming message. The hosting activity's intent gives the message
 * id, thread id, time and reply flag; the fragment then loads the message row, parses its body as
 * JSON, and chooses text, image or audio display from the content type and a per-medium security
 * result. A content observer is given a main-looper handler whose what 0 case re-reads the row and
 * redraws the content. A second handler refreshes the receive time and reply hint every 60
 * seconds, and every content change posts refreshLayoutHeight to fit the message lines and repaint
 * the card background. Confirm opens the thread's chat from a thread row cached by a worker-thread
 * query, cancel finishes the activity, and onStart and onStop switch the effect player's
 * foreground state.
 */
package smc.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.MessageImageSizeUtils;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hismc.framework.meida.StrongNotificationEffectPlayer;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.message.R;
import com.huawei.message.chat.ui.audio.SmcAudioPlayView;
import com.huawei.message.chat.utils.AudioPlayViewUtil;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.utils.BitmapUtil;
import com.huawei.utils.CommonUtils;

import app.smc2.FontSizeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;


import smc2.SmcEncryptor;

/**
 * Each instance keeps its view references, parsed message state and two handlers in fields. The
 * fields are filled in the order onCreate, onCreateView, handleIntent, so most helpers below need
 * onCreateView to have bound the views.
 */
public class StrongNotificationFragment extends Fragment {
    private static final String TAG = "k";
    /**
     * Keys of the single-entry map that reportEvent sends. The img pair is used only by
     * showImageContent and the txt pair only by showTextContent.
     */
    private static final String IMG_NO_RISK_EVENT = "imgMsgNoRisk";
    private static final String IMG_RISK_CONTROL_EVENT = "imgMsgRiskControl";
    private static final String TXT_NO_RISK_EVENT = "txtMsgNoRisk";
    private static final String TXT_RISK_CONTROL_EVENT = "txtMsgRiskControl";
    /**
     * Values put under those keys. showImageContent sends 1 for status 0 and 2 for status 3.
     * showTextContent sends 3 for status 0, and both 4 and 3 for status 3.
     */
    private static final int IMG_NO_RISK_REPORT_TYPE = 1;
    private static final int IMG_RISK_REPORT_TYPE = 2;
    private static final int TXT_NO_RISK_REPORT_TYPE = 3;
    private static final int TXT_RISK_REPORT_TYPE = 4;
    /**
     * Risk values: 1 is sent for every machine-rejected text or image status and also for image
     * status 4. 2 is sent only for text status 4.
     */
    private static final int RISK_MACHINE_REPORT_TYPE = 1;
    private static final int TXT_RISK_MANUAL_REPORT_TYPE = 2;
    /**
     * Period of the receive-time refresh. Each what 1 message on refreshHandler queues the next
     * one after this delay, until onDestroy removes it.
     */
    private static final long DELAY_TIME_60S = 60000L;

    /**
     * Taken from getActivity() in onCreate and dereferenced there and in handleIntent without a
     * check. Only the click listener tests it for null.
     */
    private FragmentActivity activity;
    private HwButton confirmButton;
    private ImageView imageView;
    private ConstraintLayout container;
    private View firstCard;
    private View secondCard;
    private LinearLayout cancelLayout;
    private RelativeLayout cancelPadLayout;
    private TextView titleView;
    private TextView messageView;
    /**
     * Written on worker threads by refreshThreadItem and loadThreadItem and read on the main
     * thread by dispatchThreadLoad, hence volatile. It stays empty until a query finds the row.
     */
    private volatile Optional<ThreadItem> threadItemOptional = Optional.empty();
    private View notificationLayout;
    private TextView replyTimeView;
    private TextView receiveTimeView;
    private TextView nameView;
    /**
     * From the "threadId" extra, default 0. It is the key for both thread queries.
     */
    private long threadId;
    /**
     * Receive time from the "msgDate" extra. A missing or zero value is replaced by the current
     * time in handleIntent.
     */
    private long msgDate;
    /**
     * Built in refreshMessageContent from the message row. refreshContent and the what 0 callback
     * only update its body, so they rely on an earlier refreshMessageContent having found the row.
     */
    private MessageObj notificationObj;
    /**
     * Main-looper handler running handlerCallback. It is created in startHandlerThread and passed
     * to the observer.
     */
    private Handler handler;
    private LinearLayout bodyLayout;
    private View secondPadCard;
    private MessageDbRiskControlObserver messageFileObserver;
    /**
     * Message id from the "globalMsgId" extra. A later intent without that extra keeps the
     * previous id.
     */
    private String globalMsgId;
    /**
     * Both paths start as the "contentImage" and "contentAudio" extras. updateImagePath or
     * updateAudioPath replaces them with a local file or thumbnail path when the risk status is 0
     * or 3.
     */
    private String imagePath;
    private String audioPath;
    /**
     * Reset to false at the start of each refreshMessageContent and set from the parsed body.
     * Together with contentType 43 or 44, it selects the image or audio branch.
     */
    private boolean isMts;
    private LinearLayout abnormalLayout;
    private ImageView abnormalImage;
    private TextView abnormalText;
    /**
     * 1 shows the reply-time line. Any other value hides it in handleIntent.
     */
    private int replyFlag;
    /**
     * Last text security result. updateLayoutForOrientation reads it to choose between the compact
     * and full card layouts.
     */
    private int textSecResult;
    /**
     * Set first in onDestroy so that observer messages still queued on handler are dropped by
     * handlerCallback.
     */
    private boolean destroyed = false;
    /**
     * Replaced by the parsed list in showAudioView. The 28 is only the initial capacity of the
     * empty list.
     */
    private List<Short> audioWaveList = new ArrayList<>(28);
    private SmcAudioPlayView audioPlayView;
    /**
     * Title built by SendNotificationHelper. The refresh loop and the show methods write it back
     * into messageView.
     */
    private String title;
    /**
     * Restored from the "play_num" saved-state key in onCreateView and passed to the effect player
     * through handleIntent.
     */
    private int playNum;
    /**
     * New content type from the parsed body. It keeps its old value when a body has no text
     * content.
     */
    private int contentType;
    private Handler refreshHandler;
    private final NoDuplicateClickListener clickListener;

    /**
     * The handlers and the click listener are built here because they capture the instance. The
     * views they touch are bound later in onCreateView.
     */
    public StrongNotificationFragment() {
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only what 1, which scheduleReplyTimer queues, is handled.
                if (msg.what != 1) {
                    return;
                }
                // Before onCreateView binds the views, a message does nothing and does not
                // reschedule, which ends the loop until the next scheduleReplyTimer call.
                if (receiveTimeView == null || messageView == null) {
                    return;
                }
                LogUtils.info(TAG, "handleMessage MSG_REFRESH_TIME");
                receiveTimeView.setText(MessageDateUtils.getSmcStrongAlarmDateToString(
                        AppHolder.getInstance().getContext(), msgDate));
                messageView.setText(title);
                // The reply line is only shown here, never hidden. Hiding happens only in
                // handleIntent.
                if (replyFlag == 1) {
                    replyTimeView.setVisibility(View.VISIBLE);
                    replyTimeView.setText(
                            getResources().getString(R.string.im_message_smc_reply_time, SmcEncryptor.getInstance().getReplyPeriod()));
                }
                // Rescheduling makes the refresh a repeating 60-second loop.
                scheduleReplyTimer(DELAY_TIME_60S);
            }
        };
        // Runs on the main looper for messages from the message file observer. For what 0 it
        // re-reads the message by globalMsgId and the current user id, then repeats
        // refreshContent's content branch without the orientation update.
        handlerCallback = msg -> {
            // Messages can still arrive between onDestroy and unregistering, so a destroyed
            // fragment ignores them.
            if (destroyed) {
                LogUtils.info(TAG, "mCallBack isDestroy");
                return false;
            }
            switch (msg.what) {
                case 0:
                    LogUtils.info(TAG, "mCallBack enter");
                    Optional<MessageItem> messageItemOpt = MessageDbManager.getInstance()
                            .queryMessageByMsgId(globalMsgId, MessageDbManager.getInstance().getCurrentUserId(), false);
                    if (!messageItemOpt.isPresent()) {
                        return false;
                    }
                    MessageItem messageItem = messageItemOpt.get();
                    NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(messageItem.getBody(),
                            NewPipelineMsgContent.class);
                    // Null when the body is not valid JSON or has no text content. Either way the
                    // branch below is skipped.
                    SmcMapLocationData mapLocationData =
                            (newPipelineMsgContent == null || TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) ?
                                    null : JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), SmcMapLocationData.class);
                    // Only a parsed inner payload triggers a redraw. A failed parse leaves the
                    // shown content as it was.
                    if (mapLocationData != null) {
                        notificationObj.setBody(messageItem.getBody());
                        title = SendNotificationHelper.getStrongNotificationTitle(
                                AppHolder.getInstance().getContext(), notificationObj);
                        messageView.setText(title);

                        // 附件图片，语音
                        if (isMts && contentType == 43) {
                            // Image branch: the path is refreshed only for status 0 or 3, then
                            // showImageContent chooses between the picture and a placeholder.
                            int picSecResult = mapLocationData.getPicSecResult();
                            updateImagePath(messageItem, picSecResult);
                            audioPlayView.setVisibility(View.GONE);
                            showImageContent(picSecResult);
                        } else if (isMts && contentType == 44) {
                            // Audio branch: same pattern with the voice result and
                            // showAudioContent.
                            int voiSecResult = mapLocationData.getVoiSecResult();
                            updateAudioPath(messageItem, voiSecResult);
                            imageView.setVisibility(View.GONE);
                            showAudioContent(voiSecResult, messageItem);
                        } else {
                            // Storing the field here lets a later updateLayoutForOrientation use
                            // the new text result.
                            textSecResult = mapLocationData.getTextSecResult();
                            // 展示控制先隐藏图片和语音
                            imageView.setVisibility(View.GONE);
                            audioPlayView.setVisibility(View.GONE);
                            abnormalLayout.setVisibility(View.GONE);
                            showTextContent(textSecResult);
                        }
                        // The content may have changed height, so the line fitting runs again
                        // after the next layout pass.
                        postContentRefresh();
                    }
                    break;
                default:
                    LogUtils.info(TAG, "mCallBack default");
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which the base
            // Handler leaves empty.
            return false;
        };
        // Taps routed to onDuplicateClick do nothing. The phone and pad cancel layouts both finish
        // the activity.
        clickListener = new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                int id = view.getId();
                LogUtils.info(TAG, "onNormalClick");
                if (id == R.id.notification_confirm) {
                    HaHelper.onEvent("9541");
                    // Logs analytics event 9541, then opens the thread from the cache or from a
                    // worker-thread query.
                    dispatchThreadLoad();
                } else if (id == R.id.smc_strong_notification_cancel) {
                    if (activity != null) {
                        activity.finish();
                    }
                } else if (id == R.id.smc_strong_notification_cancel_pad) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        };
    }

    /**
     * Top margin of the button area. It is im_chat_margin_12dp when media or the placeholder is
     * shown. Otherwise it is im_chat_margin_16dp for a message of more than one line and the
     * preview margin for one line. Line count is only valid after layout, which is why the only
     * caller runs from messageView.post.
     */
    private int getMarginTop(Context context) {
        if (isMts || abnormalLayout.getVisibility() == View.VISIBLE) {
            return context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_12dp);
        } else {
            return messageView.getLineCount() > 1 ? context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_16dp) : context.getResources().getDimensionPixelSize(R.dimen.im_message_chat_msg_preview_margin);
        }
    }

    /**
     * Builds AudioPlayViewData from the duration and the wave list that showAudioView just parsed.
     * The bubble width is derived from the duration, and the played flag from the file item's play
     * state. Audio type 11 is passed as is.
     */
    private void initAudioPlayView(MessageFileItem messageFileItem, MessageItem messageItem, int duration, String audioPath) {
        AudioPlayViewData audioInfo = new AudioPlayViewData();
        audioInfo.setAudioType(11);
        audioInfo.setAudioDuration(duration);
        audioInfo.setAudioWaveDataList(audioWaveList);
        audioInfo.setAudioPath(audioPath);
        int waveMaxWidth = AudioPlayViewUtil.getWaveMaxWidth(getContext(), duration);
        LogUtils.info(TAG, "initAudioPlayView : waveMaxWidth is " + waveMaxWidth);
        audioInfo.setBubbleMaxWidth(waveMaxWidth);
        boolean isAudioPlayed = AudioVideoUtil.getAudioPlayFlag(messageFileItem.getPlayState());
        audioInfo.setIsPlayed(isAudioPlayed);
        audioPlayView.initPlayViewData(audioInfo);
    }

    /**
     * Gson needs a TypeToken subclass to keep the generic List<Short> type at runtime, so
     * showAudioView can parse the wave JSON into shorts.
     */
    private static class ShortListTypeToken extends TypeToken<List<Short>> {
    }

    /**
     * Announces the view as a Button when isClickAction is true and as a TextView otherwise. In
     * both cases it marks the view clickable and adds the click action.
     */
    private void initAccessibilityInfo(View v, AccessibilityNodeInfo info, boolean isClickAction) {
        if (v == null || info == null) {
            Log.e(TAG, "initializeAccessibilityNodeInfo, params is null!");
            return;
        }
        String type = isClickAction ? Button.class.getName() : TextView.class.getName();
        info.setClassName(type);
        info.setClickable(true);
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK;
        info.addAction(action);
    }

    /**
     * Sets notificationLayout's height to the computed button height. Margins are set only when
     * its parent is a LinearLayout: margin_s below when the reply line is visible, else
     * im_chat_margin_16dp.
     */
    private void adjustContentHeight(int buttonHeight, Context context) {
        if (notificationLayout != null) {
            ViewGroup.LayoutParams layoutParams = notificationLayout.getLayoutParams();
            layoutParams.height = buttonHeight;
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                int marginTop = getMarginTop(context);
                int marginBottom;
                if (replyTimeView.getVisibility() == View.VISIBLE) {
                    marginBottom = context.getResources().getDimensionPixelSize(R.dimen.margin_s);
                } else {
                    marginBottom = context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_16dp);
                }
                ((LinearLayout.LayoutParams) layoutParams).setMargins(0, marginTop, 0, marginBottom);
            }
            notificationLayout.setLayoutParams(layoutParams);
        }
    }

    private void onThreadItemReady(ThreadItem threadItem) {
        openThreadOrMain(threadItem);
    }

    /**
     * Reached from loadThreadItem, so openThreadOrMain runs on the worker thread on this path.
     */
    private void onThreadItemLoaded(ThreadItem threadItem) {
        openThreadOrMain(threadItem);
    }
    /**
     * Runs on a worker thread from dispatchThreadLoad. The result is cached in threadItemOptional,
     * and a missing thread row falls back to the main page's message tab.
     */
    private void loadThreadItem() {
        threadItemOptional = MessageDbManager.getInstance().queryThreadById(threadId);
        LogUtils.info(TAG, "queryThreadById " + threadItemOptional.isPresent());
        onThreadItemLoaded(threadItemOptional.orElse(null));
    }

    /**
     * Posted on container after content changes because it reads measured heights. It estimates
     * the height of everything except the message text, then lets the message use the remaining
     * screen height in whole lines.
     */
    private void refreshLayoutHeight() {
        Context context = getContext();
        // Returns until onCreateView has bound the views and the fragment has a context.
        if (context == null || context.getResources() == null || receiveTimeView == null || container == null || secondCard == null || bodyLayout == null || titleView == null || messageView == null || replyTimeView == null || confirmButton == null || nameView == null) {
            return;
        }
        float scale = DensityUtils.getFontSizeScale();
        applyFontScale(scale);
        // Fixed parts: title, body, two default end paddings and four margin_m. With assumed
        // values title 60, body 300, end 16 and margin 24 px, this is 60 + 300 + 32 + 96 = 488.
        int contentHeight = titleView.getHeight();
        contentHeight += bodyLayout.getHeight();
        contentHeight += context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_end) * 2;
        contentHeight += context.getResources().getDimensionPixelSize(R.dimen.margin_m) * 4;
        // The visible reply line adds its top spacing plus its font-scaled text size.
        if (replyTimeView.getVisibility() == View.VISIBLE) {
            contentHeight += context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_16dp);
            contentHeight += (int) (context.getResources().getDimensionPixelSize(R.dimen.emui_text_size_body3) * scale);
        }
        // With an assumed button of 120 px, the example total becomes 608. This call also posts
        // adjustContentHeight.
        contentHeight += computeButtonHeight(context, scale);
        int lineHeight = messageView.getLineHeight();
        lineHeight += context.getResources().getDimensionPixelSize(R.dimen.smc_notification_line_spacing_extra);
        int realScreenHeight = UiUtils.getScreenHeight(context, true);
        // In a magic window, that window's height replaces the real screen height.
        if (UiUtils.isInMagicWindow(context)) {
            realScreenHeight = UiUtils.getScreenHeightForMagic(context);
        }
        // A missing navigation bar counts as 0 through getNavigationBarHeight.
        int validScreenHeight = realScreenHeight - AppUtils.getStatusBarHeight(context) - getNavigationBarHeight(
                context);
        int lineCount = 1;
        if (abnormalLayout.getVisibility() == View.GONE) {
            lineCount = 3;
            if (lineHeight > 0) {
                lineCount = Math.max(lineCount,
                        (validScreenHeight - contentHeight - secondCard.getHeight()) / lineHeight);
            }
        }
        messageView.setMaxLines(lineCount);
        // The background is repainted at the current container size on every refresh, so size
        // changes get a matching bitmap.
        drawCardBackground(container, container.getWidth(), container.getHeight(), context);
    }

    private void setImagePath(String value) {
        imagePath = value;
    }

    private void setAudioPath(String value) {
        audioPath = value;
    }

    /**
     * Worker-thread prefetch started at the end of handleIntent. If it finishes before a confirm
     * tap, dispatchThreadLoad uses the cached row. It only stores the result and opens nothing.
     */
    private void refreshThreadItem() {
        threadItemOptional = MessageDbManager.getInstance().queryThreadById(threadId);
        LogUtils.info(TAG, "updateShow queryThreadById " + threadItemOptional.isPresent());
    }

    /**
     * The count comes from saved state on creation and is 0 from onNewIntent.
     */
    private void playEffect(int playNumFromIntent) {
        LogUtils.info(TAG, "playEffect playNum:" + playNumFromIntent);
        StrongNotificationEffectPlayer.getInstance().playBirdsongAndVibrate(playNumFromIntent);
    }

    /**
     * First card at 80% of the parent height with the phone second card shown and the pad card
     * hidden. Nothing changes unless the card uses ConstraintLayout params.
     */
    private void showCompactLayout() {
        if (firstCard.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstCard.getLayoutParams();
            params.matchConstraintPercentHeight = 0.8f;
            firstCard.setLayoutParams(params);
            secondCard.setVisibility(View.VISIBLE);
            secondPadCard.setVisibility(View.GONE);
        }
    }

    /**
     * Opposite of showCompactLayout: the first card takes the full height and the pad card
     * replaces the phone card.
     */
    private void showFullLayout() {
        if (firstCard.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstCard.getLayoutParams();
            params.matchConstraintPercentHeight = 1f;
            firstCard.setLayoutParams(params);
            secondCard.setVisibility(View.GONE);
            secondPadCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Base button height plus the extra text height, scaled by how far the font scale exceeds 1
     * and capped at one full text height. For example, base 120 and text 40 give 140 at scale 1.5
     * and 160 at scale 3.
     */
    private int computeButtonHeight(Context context, float scale) {
        int contentHeight = context.getResources().getDimensionPixelSize(R.dimen.smc_notification_button_height);
        if (scale > 1) {
            int textHeight = context.getResources().getDimensionPixelSize(R.dimen.smc_notification_button_text_height);
            contentHeight = (int) (contentHeight + textHeight * Math.min(DensityUtils.getFontSizeScale() - 1, 1));
        }
        if (messageView != null) {
            int finalContentHeight = contentHeight;
            // The copy is needed because the lambda captures only effectively final locals. The
            // post defers adjustContentHeight until messageView has a line count.
            messageView.post(() -> adjustContentHeight(finalContentHeight, context));
        }
        return contentHeight;
    }

    /**
     * Sends a single-entry map, event key to risk value as a string, under the given analytics
     * event id.
     */
    private void reportEvent(String event, int riskType, String pipelineId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(event, String.valueOf(riskType));
        HaHelper.onEvent(pipelineId, map);
    }

    private int getNavigationBarHeight(Context context) {
        if (!AppUtils.isNavigationBarExist(context)) {
            return 0;
        }
        return AppUtils.getNavigationHeight(context, false);
    }

    /**
     * Clearing pending what 1 messages keeps a single refresh queued. A delay of 0, as in
     * onResume, refreshes at once and then restarts the 60-second loop.
     */
    private void scheduleReplyTimer(long delayMillis) {
        if (refreshHandler.hasMessages(1)) {
            refreshHandler.removeMessages(1);
        }
        refreshHandler.sendEmptyMessageDelayed(1, delayMillis);
    }

    /**
     * Both cancel layouts are announced as buttons. The reply-time line is announced as text but
     * still gets a click action.
     */
    private void setupAccessibilityDelegates() {
        cancelLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                initAccessibilityInfo(v, info, true);
            }
        });
        cancelPadLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                initAccessibilityInfo(v, info, true);
            }
        });

        replyTimeView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                initAccessibilityInfo(host, info, false);
            }
        });
    }

    /**
     * Composites three drawables into one rounded bitmap. The background covers the container. The
     * first pattern is sized from patternHeight = width / 2 and patternWidth = two thirds of that,
     * and drawn at x = width − patternHeight. The second is a square of width / 3 (width / 5 on
     * tablets and unfolded foldables) at the bottom left. For width 900 these give 450, 300, and
     * 300 or 180.
     */
    private void drawCardBackground(View contentView, int containerWidth, int containerHeight, Context context) {
        Drawable patternDrawable = context.getResources().getDrawable(R.drawable.smc_strong_notification_pad_card_satellite, null);
        Drawable patternDrawable1 = context.getResources().getDrawable(R.drawable.smc_strong_notification_pad_card_circle, null);
        int patternHeight = containerWidth / 2;
        int patternWidth = patternHeight / 3 * 2;
        int patternWidth1 = containerWidth / 3;
        if (MessageColumnUtils.isFoldScreenAndUnfolded(activity) || MessageColumnUtils.IS_TABLET) {
            patternWidth1 = containerWidth / 5;
        }
        Bitmap patternBitmap = BitmapUtil.drawableToBitmap(context.getResources(), patternDrawable, patternHeight, patternWidth).orElse(null);
        Bitmap patternBitmap1 = BitmapUtil.drawableToBitmap(context.getResources(), patternDrawable1, patternWidth1, patternWidth1).orElse(null);
        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.smc_strong_notification_pad_card_bg, null);
        backgroundDrawable.setBounds(0, 0, containerWidth, containerHeight);
        Bitmap backgroundBitmap = BitmapUtil.drawableToBitmap(context.getResources(), backgroundDrawable, containerWidth, containerHeight).orElse(null);
        // If any drawable cannot be converted, the current background stays.
        if (backgroundBitmap == null || patternBitmap == null || patternBitmap1 == null) {
            return;
        }
        // The alpha config is used when the first pattern is not opaque, else RGB_565. Both layers
        // use the same config.
        Bitmap.Config config = (patternDrawable.getOpacity() != PixelFormat.OPAQUE) ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap firstLayerBitmap = Bitmap.createBitmap(containerWidth, containerHeight, config);
        Canvas firstCanvas = new Canvas(firstLayerBitmap);
        Paint firstPaint = new Paint();
        firstPaint.setColor(Color.BLACK);
        firstCanvas.drawBitmap(backgroundBitmap, 0, 0, firstPaint);
        firstCanvas.drawBitmap(patternBitmap, containerWidth - patternHeight, 0, firstPaint);
        firstCanvas.save();
        firstCanvas.restore();
        Bitmap finalBitmap = Bitmap.createBitmap(containerWidth, containerHeight, config);
        Canvas finalCanvas = new Canvas(finalBitmap);
        Paint finalPaint = new Paint();
        finalPaint.setColor(Color.BLACK);
        finalCanvas.drawBitmap(firstLayerBitmap, 0, 0, finalPaint);
        finalCanvas.drawBitmap(patternBitmap1, 0, containerHeight - patternWidth1, finalPaint);
        finalCanvas.save();
        finalCanvas.restore();
        // Rounds the result with the card corner radius before it becomes the view background.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), finalBitmap);
        drawable.setCornerRadius(context.getResources()
                .getDimensionPixelSize(com.huawei.message.R.dimen.emui_corner_radius_card));
        contentView.setBackground(drawable);
    }

    /**
     * Above a scale of 2.0, the texts get fixed dip sizes, which no longer grow with the font
     * scale. The button gets its own scaled size only when the large-font setting is on.
     */
    private void applyFontScale(float scale) {
        if (scale > 2.0f) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            replyTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            receiveTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        if (FontSizeUtils.isLargeFontSize()) {
            FontSizeUtils.setTextSizeScaled(confirmButton, 14.0F, 1.45F);
        }
    }

    /**
     * Same as showAbnormalMessage except that it also hides the audio player. The placeholder is
     * noimage for content type 43, novoice for 44 and notxt for non-media. Other media types keep
     * the previous image.
     */
    private void showAbnormalTextContent(String textContent) {
        imageView.setVisibility(View.GONE);
        audioPlayView.setVisibility(View.GONE);
        abnormalLayout.setVisibility(View.VISIBLE);
        MessageImageSizeUtils.calcStrongMinderAbnormalViewSize(activity, abnormalLayout, abnormalImage);
        abnormalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isMts) {
            if (contentType == 43) {
                abnormalImage.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.emptypage_noimage, null));
            }
            if (contentType == 44) {
                abnormalImage.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.emptypage_novoice, null));
            }
        } else {
            abnormalImage.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.emptypage_notxt, null));
        }

        abnormalText.setText(textContent);
        FontSizeUtils.setTextSize2(abnormalText, 12);
    }

    /**
     * Hides the picture and shows the placeholder with the given text. The audio player's
     * visibility is left to the caller.
     */
    private void showAbnormalMessage(String textContent) {
        imageView.setVisibility(View.GONE);
        abnormalLayout.setVisibility(View.VISIBLE);
        MessageImageSizeUtils.calcStrongMinderAbnormalViewSize(activity, abnormalLayout, abnormalImage);
        abnormalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isMts) {
            if (contentType == 43) {
                abnormalImage.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.emptypage_noimage, null));
            }
            if (contentType == 44) {
                abnormalImage.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.emptypage_novoice, null));
            }
        } else {
            abnormalImage.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.emptypage_notxt, null));
        }
        abnormalText.setText(textContent);
        FontSizeUtils.setTextSize2(abnormalText, 12);
    }

    /**
     * Parses the wave JSON and requires at least 9 samples. On every early return the player gets
     * no new data, and its visibility is left as the caller set it.
     */
    private void showAudioView(MessageItem item) {
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.info(TAG, "showAudioView messageFileItem is null");
            return;
        }
        // The old list is cleared first, so an early return below leaves an empty list rather than
        // stale samples.
        if (audioWaveList != null) {
            audioWaveList.clear();
        }
        String audioWave = fileItem.getFileSoundWave();
        if (TextUtils.isEmpty(audioWave)) {
            LogUtils.info(TAG, "showAudioView audioWave is null");
            return;
        }
        audioWaveList = JsonUtils.fromJson(audioWave, new ShortListTypeToken().getType());
        if (audioWaveList == null || audioWaveList.size() < 9) {
            LogUtils.info(TAG, "mAudioWaveDataList is null or mAudioWaveDataList size error");
            return;
        }

        LogUtils.info(TAG, "showAudio: audioWave is " + audioWave + ", mAudioWaveDataList size is " + audioWaveList.size());
        // This local path is the file item's own and is distinct from the audioPath field. When it
        // is empty, a download retry starts but the view is still set up with the empty path.
        String audioPath = fileItem.getFileLocalPath();
        if (TextUtils.isEmpty(audioPath)) {
            LogUtils.info(TAG, "showAudio: audioPath is null.");
            // 音频下载失败重试一次
            retryDownloadIfNeeded(item);
        }
        // A duration below one second hides the player instead of showing a zero-length bubble.
        int duration = (int) fileItem.getFileDuration();
        LogUtils.info(TAG, "showAudio: duration is " + duration);
        if (duration < 1) {
            LogUtils.info(TAG, "showAudioView duration less than one second");
            showAudioItemBody(false);
            return;
        }
        abnormalLayout.setVisibility(View.GONE);
        showAudioItemBody(true);
        initAudioPlayView(fileItem, item, duration, audioPath);
    }

    /**
     * Loads the row by the account id from AccountUtils; the other lookups use MessageDbManager's
     * current user id. If the body has no text content, isMts stays false and the local text
     * result stays 0, so the text branch shows the message and reports no risk. A missing row
     * leaves everything unchanged.
     */
    private void refreshMessageContent() {
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        MessageItem messageItem = MessageDbManager.getInstance()
                .queryMessageByMsgId(globalMsgId, accountId, false).orElse(null);
        isMts = false;
        int textSecResult = 0;
        int picSecResult = 0;
        int voiSecResult = 0;
        if (messageItem != null) {
            LogUtils.info(TAG, "show msg: " + messageItem.getId());
            NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(messageItem.getBody(),
                    NewPipelineMsgContent.class);
            if (newPipelineMsgContent != null && !TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
                isMts = newPipelineMsgContent.isMts();
                contentType = newPipelineMsgContent.getNewContentType();
                SmcMapLocationData mapLocationData = JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), SmcMapLocationData.class);
                if (mapLocationData != null) {
                    textSecResult = mapLocationData.getTextSecResult();
                    picSecResult = mapLocationData.getPicSecResult();
                    voiSecResult = mapLocationData.getVoiSecResult();
                    this.textSecResult = textSecResult;
                }
            }
            // Built before the branch because title and later body refreshes depend on it.
            notificationObj = NotificationUtils.getMessageObj(messageItem);
            notificationObj.setStrongNotificationFlag(true);
            title = SendNotificationHelper.getStrongNotificationTitle(
                    AppHolder.getInstance().getContext(), notificationObj);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(title);

            // 附件图片，语音
            if (isMts && contentType == 43) {
                updateImagePath(messageItem, picSecResult);
                audioPlayView.setVisibility(View.GONE);
                showImageContent(picSecResult);
            } else if (isMts && contentType == 44) {
                updateAudioPath(messageItem, voiSecResult);
                imageView.setVisibility(View.GONE);
                showAudioContent(voiSecResult, messageItem);
            } else {
                imageView.setVisibility(View.GONE);
                audioPlayView.setVisibility(View.GONE);
                abnormalLayout.setVisibility(View.GONE);
                showTextContent(textSecResult);
            }
        }
    }

    /**
     * The parameter carries the voice result. Statuses −2, −1, 1 and 2 show the machine
     * placeholder, 4 shows the manual one, and 0 and 3 show the player only if audioPath passes
     * the audio-path check. Other values only log. This method reports no analytics.
     */
    private void showAudioContent(int picRiskStatus, MessageItem messageItem) {
        messageView.setText(title);
        Context context = AppHolder.getInstance().getContext();
        switch (picRiskStatus) {
            case -2:
            case -1:
            case 1:
            case 2:
                showAbnormalTextContent(context.getResources().getString(R.string.im_chat_smc_audio_risk_machine2));
                break;
            case 0:
            case 3:
                if (AudioVideoUtil.isAudioMsgPath(audioPath)) {
                    abnormalLayout.setVisibility(View.GONE);
                    audioPlayView.setVisibility(View.VISIBLE);
                    showAudioView(messageItem);
                } else {
                    LogUtils.warn(TAG, "The image path is empty or has not been downloaded yet");
                    // The fallback shows the machine-reject text in the placeholder, leaving its
                    // image unchanged.
                    audioPlayView.setVisibility(View.GONE);
                    abnormalLayout.setVisibility(View.VISIBLE);
                    abnormalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    MessageImageSizeUtils.calcStrongMinderAbnormalViewSize(activity, abnormalLayout, abnormalImage);
                    abnormalText.setText(
                            context.getResources().getString(R.string.im_chat_smc_audio_risk_machine2));
                }
                break;
            case 4:
                showAbnormalTextContent(context.getResources().getString(R.string.im_chat_smc_audio_risk_manual));
                break;
            default:
                LogUtils.info(TAG, "picRiskStatus type is invalid");
                break;
        }
    }

    /**
     * Rejected statuses show a placeholder, report risk value 1 under event 9542 and return.
     * Statuses 0 and 3 fall through to display, and each reports one no-risk event: 3 sends value
     * 2 before display, and 0 sends value 1 after it. Unknown values only log.
     */
    private void showImageContent(int picRiskStatus) {
        messageView.setText(title);
        boolean isReported = false;
        switch (picRiskStatus) {
            case -2:
            case -1:
            case 1:
            case 2:
                showAbnormalMessage(getResources().getString(R.string.im_chat_smc_img_risk_machine2));
                reportEvent(IMG_RISK_CONTROL_EVENT, RISK_MACHINE_REPORT_TYPE, "9542");
                return;
            case 0:
                break;
            case 3:
                reportEvent(IMG_NO_RISK_EVENT, IMG_RISK_REPORT_TYPE, "9543");
                isReported = true;
                break;
            case 4:
                showAbnormalMessage(getResources().getString(R.string.im_chat_smc_img_risk_manual));
                reportEvent(IMG_RISK_CONTROL_EVENT, RISK_MACHINE_REPORT_TYPE, "9542");
                return;
            default:
                LogUtils.info(TAG, "picRiskStatus type is invalid");
                return;
        }
        // The file is decoded at full size, and the helper sizes imageView from the bitmap. An
        // invalid or not yet downloaded file shows the placeholder with the machine-reject text.
        if (FileUtils.isValidImg(imagePath)) {
            abnormalLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            MessageImageSizeUtils.calcStrongMinderImageviewSize(activity, bitmap, imageView);
            imageView.setImageBitmap(bitmap);
        } else {
            LogUtils.warn(TAG, "The image path is empty or has not been downloaded yet");
            imageView.setVisibility(View.GONE);
            abnormalLayout.setVisibility(View.VISIBLE);
            abnormalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MessageImageSizeUtils.calcStrongMinderAbnormalViewSize(activity, abnormalLayout, abnormalImage);
            abnormalText.setText(getResources().getString(com.huawei.message.R.string.im_chat_smc_img_risk_machine2));
        }
        if (!isReported) {
            reportEvent(IMG_NO_RISK_EVENT, IMG_NO_RISK_REPORT_TYPE, "9543");
        }
    }

    /**
     * The text itself stays in messageView in every case. Rejected statuses add the placeholder
     * and report under event 9542. Status 0 sends one no-risk event and status 3 sends two, values
     * 4 and 3.
     */
    private void showTextContent( int textRiskStatus) {
        LogUtils.info(TAG, "showContentText textRiskStatus: " + textRiskStatus);
        switch (textRiskStatus) {
            case -2:
            case -1:
            case 1:
            case 2:
                abnormalLayout.setVisibility(View.VISIBLE);
                showAbnormalMessage(getResources().getString(R.string.im_chat_smc_txt_risk_machine));
                reportEvent(TXT_RISK_CONTROL_EVENT, RISK_MACHINE_REPORT_TYPE, "9542");
                break;
            case 0:
                abnormalLayout.setVisibility(View.GONE);
                reportEvent(TXT_NO_RISK_EVENT, TXT_NO_RISK_REPORT_TYPE, "9543");
                break;
            case 3:
                abnormalLayout.setVisibility(View.GONE);
                reportEvent(TXT_NO_RISK_EVENT, TXT_RISK_REPORT_TYPE, "9543");
                reportEvent(TXT_NO_RISK_EVENT, TXT_NO_RISK_REPORT_TYPE, "9543");
                break;
            case 4:
                abnormalLayout.setVisibility(View.VISIBLE);
                showAbnormalMessage(getResources().getString(R.string.im_chat_smc_txt_risk_manual));
                reportEvent(TXT_RISK_CONTROL_EVENT, TXT_RISK_MANUAL_REPORT_TYPE, "9542");
                break;
            default:
                LogUtils.info(TAG, "textRiskStatus type is invalid");
                break;
        }
    }

    /**
     * A null thread or thread type opens the main page's message tab without finishing. A null
     * activity does nothing. Otherwise, when the ActivityStartUtils check returns true, the
     * activity is only finished. When it returns false, the chat for the thread opens first and
     * then the activity finishes without animation.
     */
    private void openThreadOrMain(ThreadItem threadItem) {
        if (threadItem == null || threadItem.getType() == null) {
            LogUtils.error(TAG, "invalid thread");
            MainPageUtils.goToMainActivity(AppHolder.getInstance().getContext(), IAppContract.TabsType.MESSAGE.getIndex());
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtils.error(TAG, "current activity is null");
            return;
        }
        if (ActivityStartUtils.isLoadingBeiDouFirstAuthorizationActivity(activity, threadItem, true)) {
            ActivityHelper.finishActivityNotAnimate(activity);
            LogUtils.info(TAG, "start smc guide activity");
        } else {
            LogUtils.info(TAG, "startSmcServiceActivity");
            ActivityStartUtils.startMessageChatActivity(AppHolder.getInstance().getContext(), threadItem);
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }

    /**
     * Both cards go to RingUtil to adjust their margins on curved screens.
     */
    private void adjustCurveScreen(View view) {
        List<View> list = new ArrayList<>();
        list.add(view.findViewById(R.id.smc_strong_notification_first));
        list.add(view.findViewById(R.id.smc_strong_notification_second));
        RingUtil.adjustMargin(getActivity(), list);
    }

    /**
     * Assigned in the constructor. startHandlerThread needs it before creating handler.
     */
    private final Handler.Callback handlerCallback;

    /**
     * Uses the cached thread if present. Otherwise it is queried on a worker thread, and a missing
     * row then opens the main page's message tab.
     */
    private void dispatchThreadLoad() {
        // The volatile field is read once into a local, so the present check and the use see the
        // same value even if a worker query replaces it in between.
        Optional<ThreadItem> cachedThreadItem = threadItemOptional;
        cachedThreadItem.ifPresent(threadItem -> onThreadItemReady(threadItem));
        if (!cachedThreadItem.isPresent()) {
            ThreadExecutor.getInstance().execute(this::loadThreadItem);
        }
    }

    private void postContentRefresh() {
        // Posting on container runs refreshLayoutHeight after the pending layout pass, when view
        // heights are measured.
        container.post(this::refreshLayoutHeight);
    }

    /**
     * Used on configuration change. The layout for the orientation is chosen first, from the
     * previous textSecResult; the content is then redrawn as in handlerCallback.
     */
    private void refreshContent() {
        updateLayoutForOrientation();
        Optional<MessageItem> messageItemOpt = MessageDbManager.getInstance()
                .queryMessageByMsgId(globalMsgId, MessageDbManager.getInstance().getCurrentUserId(), false);
        if (!messageItemOpt.isPresent()) {
            return;
        }
        MessageItem messageItem = messageItemOpt.get();
        NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(messageItem.getBody(),
                NewPipelineMsgContent.class);
        if (newPipelineMsgContent == null || TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
            return;
        }
        SmcMapLocationData mapLocationData = JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), SmcMapLocationData.class);
        if (mapLocationData == null) {
            return;
        }
        notificationObj.setBody(messageItem.getBody());
        title = SendNotificationHelper.getStrongNotificationTitle(
                AppHolder.getInstance().getContext(), notificationObj);
        messageView.setText(title);

        // 附件图片，语音
        if (isMts && contentType == 43) {
            int picSecResult = mapLocationData.getPicSecResult();
            updateImagePath(messageItem, picSecResult);
            audioPlayView.setVisibility(View.GONE);
            showImageContent(picSecResult);
        } else if (isMts && contentType == 44) {
            int voiSecResult = mapLocationData.getVoiSecResult();
            updateAudioPath(messageItem, voiSecResult);
            imageView.setVisibility(View.GONE);
            showAudioContent(voiSecResult, messageItem);
        } else {
            textSecResult = mapLocationData.getTextSecResult();
            // 展示控制先隐藏图片和语音
            imageView.setVisibility(View.GONE);
            audioPlayView.setVisibility(View.GONE);
            abnormalLayout.setVisibility(View.GONE);
            showTextContent(textSecResult);
        }
    }

    /**
     * Only statuses 0 and 3 change the path. The local file path is preferred, then the thumbnail
     * path; if both are empty, the previous path, possibly the intent's extra, stays.
     */
    private void updateAudioPath(MessageItem messageItem, int riskStatus) {
        switch (riskStatus) {
            case 3:
            case 0:
                break;
            default:
                return;
        }
        if (messageItem == null) {
            LogUtils.error(TAG, "updateMsgContentAudioPath messageItem is null");
            return;
        }
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        // A message without a file item keeps the old path, as in showAudioView.
        if (fileItem == null) {
            LogUtils.warn(TAG, "updateMsgContentAudioPath fileItem is null");
            return;
        }
        if (!TextUtils.isEmpty(fileItem.getFileLocalPath())) {
            LogUtils.error(TAG, "updateMsgContentAudioPath getFileLocalPath");
            audioPath = fileItem.getFileLocalPath();
        } else if (!TextUtils.isEmpty(fileItem.getThumbLocalPath())) {
            LogUtils.error(TAG, "updateMsgContentAudioPath getThumbLocalPath");
            audioPath = fileItem.getThumbLocalPath();
        } else {
            LogUtils.warn(TAG, "messageId-" + fileItem.getMessageId() + " file path is empty");
        }
    }

    /**
     * Same rule as updateAudioPath, applied to imagePath.
     */
    private void updateImagePath(MessageItem messageItem, int riskStatus) {
        switch (riskStatus) {
            case 3:
            case 0:
                break;
            default:
                return;
        }
        if (messageItem == null) {
            LogUtils.error(TAG, "updateMsgContentImgPath messageItem is null");
            return;
        }
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.warn(TAG, "updateMsgContentImgPath fileItem is null");
            return;
        }
        if (!TextUtils.isEmpty(fileItem.getFileLocalPath())) {
            LogUtils.error(TAG, "updateMsgContentImgPath getFileLocalPath");
            imagePath = fileItem.getFileLocalPath();
        } else if (!TextUtils.isEmpty(fileItem.getThumbLocalPath())) {
            LogUtils.error(TAG, "updateMsgContentImgPath getThumbLocalPath");
            imagePath = fileItem.getThumbLocalPath();
        } else {
            LogUtils.warn(TAG, "messageId-" + fileItem.getMessageId() + " file path is empty");
        }
    }

    private void adjustContainerWidth() {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Uses the grid column width when the helper says a grid is required, otherwise matches
        // the parent.
        layoutParams.width = MessageImageSizeUtils.judgeIsRequiredGrid(activity) ?
                MessageImageSizeUtils.initColumnSystem(activity) : ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(layoutParams);
    }

    /**
     * Reads the extras into fields, shows content and time, and starts the timer, effect and
     * thread prefetch. globalMsgId must be set before refreshMessageContent, which looks the
     * message up by it.
     */
    private void handleIntent(Intent intent, int playNumFromIntent) {
        msgDate = IntentHelper.getLongExtra(intent, "msgDate", 0);
        replyFlag = IntentHelper.getIntExtra(intent, "replyFlag", 0);
        if (msgDate == 0) {
            msgDate = System.currentTimeMillis();
        }
        threadId = IntentHelper.getLongExtra(intent, "threadId", 0L);
        Optional<String> textOptional = IntentHelper.getStringExtra(intent, "contentText");
        Optional<String> imgOptional = IntentHelper.getStringExtra(intent, "contentImage");
        Optional<String> audioOptional = IntentHelper.getStringExtra(intent, "contentAudio");
        Optional<String> globalMsgIdOptional = IntentHelper.getStringExtra(intent, "globalMsgId");
        // A missing id keeps the previous one, so a new intent without it shows the old message
        // again.
        if (globalMsgIdOptional.isPresent()) {
            globalMsgId = globalMsgIdOptional.get();
            LogUtils.info(TAG, "updateShow msg mGlobalMsgId: " + globalMsgId);
        }
        // The activity finishes when the text extra is absent and at least one of the image and
        // audio extras is absent. For example, no text with only an image finishes, while any text
        // continues.
        if (!textOptional.isPresent() && (!imgOptional.isPresent() || !audioOptional.isPresent())) {
            LogUtils.error(TAG, "updateShow content is empty");
            activity.finish();
            return;
        }
        imgOptional.ifPresent(value -> setImagePath(value));
        audioOptional.ifPresent(value -> setAudioPath(value));
        receiveTimeView.setText(MessageDateUtils.getSmcStrongAlarmDateToString(
                AppHolder.getInstance().getContext(), msgDate));
        // This runs after the time is set and before the reply line, so the title and media come
        // from the database row rather than the extras.
        refreshMessageContent();
        if (replyFlag == 1) {
            replyTimeView.setVisibility(View.VISIBLE);
            replyTimeView.setText(
                    getResources().getString(R.string.im_message_smc_reply_time, SmcEncryptor.getInstance().getReplyPeriod()));
        } else {
            replyTimeView.setVisibility(View.GONE);
        }
        LogUtils.info(TAG, "updateShow intent msgDate:" + msgDate + " threadId:" + threadId);
        scheduleReplyTimer(DELAY_TIME_60S);
        playEffect(playNumFromIntent);
        // Prefetches the thread row off the main thread so that confirm can use the cache.
        ThreadExecutor.getInstance().execute(this::refreshThreadItem);
    }

    /**
     * Width and content are updated now. Line fitting and the background wait for the new layout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustContainerWidth();
        refreshContent();
        postContentRefresh();
    }

    /**
     * startHandlerThread must run here, before onCreateView, because the observer it creates is
     * registered there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        activity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        // 预先创建播放器实例
        StrongNotificationEffectPlayer.getInstance();
        startHandlerThread();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smc_strong_notification_fragment, container, false);
        ConstraintLayout rootLayout = view.findViewById(R.id.smc_strong_notification_container);
        this.container = rootLayout;
        firstCard = view.findViewById(R.id.smc_strong_notification_first);
        secondCard = view.findViewById(R.id.smc_strong_notification_second);
        secondPadCard = view.findViewById(R.id.smc_strong_notification_second_pad);
        confirmButton = view.findViewById(R.id.notification_confirm);
        notificationLayout = view.findViewById(R.id.notification_layout);
        confirmButton.setOnClickListener(clickListener);
        cancelLayout = view.findViewById(R.id.smc_strong_notification_cancel);
        cancelPadLayout = view.findViewById(R.id.smc_strong_notification_cancel_pad);
        titleView = view.findViewById(R.id.notification_title);
        nameView = view.findViewById(R.id.name);
        bodyLayout = view.findViewById(R.id.smc_strong_notification_body);
        cancelLayout.setOnClickListener(clickListener);
        cancelPadLayout.setOnClickListener(clickListener);
        messageView = view.findViewById(R.id.notification_message);
        imageView = view.findViewById(R.id.notification_img);
        audioPlayView = view.findViewById(R.id.notification_audio_play_view);
        abnormalLayout = view.findViewById(R.id.notification_content_abnormal);
        abnormalImage = view.findViewById(R.id.notification_abnormal_img);
        abnormalText = view.findViewById(R.id.notification_abnormal_content);
        replyTimeView = view.findViewById(R.id.reply_24);
        receiveTimeView = view.findViewById(R.id.receive_time);
        // On pad products the container gets a minimum card height.
        if (AppUtils.isSmcPadProduct()) {
            int height = getResources().getDimensionPixelSize(R.dimen.smc_notification_card_height);
            this.container.setMinHeight(height);
        }
        adjustContainerWidth();
        adjustCurveScreen(view);
        secondCard = view.findViewById(R.id.smc_strong_notification_second);
        // Only a recreated fragment has a saved count. A positive count becomes the player's
        // default.
        if (savedInstanceState != null && activity != null) {
            playNum = BundleHelper.getInt(savedInstanceState, "play_num", 0);
        }
        if (playNum > 0) {
            StrongNotificationEffectPlayer.getInstance().setDefaultPlayNum(playNum);
        }
        HaHelper.onEvent("9540");
        // handleIntent reads the bound views, so it must come after all findViewById calls.
        handleIntent(activity.getIntent(), playNum);
        updateLayoutForOrientation();
        postContentRefresh();
        // Registration needs messageFileObserver, which startHandlerThread made in onCreate.
        registerMessageFileViewObserver();
        setupAccessibilityDelegates();
        return view;
    }

    /**
     * The destroyed flag is set before unregistering, so an observer message already queued is
     * ignored. Removing what 1 stops the refresh loop.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        LogUtils.info(TAG, "onDestroy");
        unregisterMessageFileViewObserver();
        if (refreshHandler.hasMessages(1)) {
            refreshHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This is not a Fragment callback; it runs only when called with the new intent. The
     * foreground flag is set even for a null intent, and the play count passed is 0.
     */
    public void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent");
        StrongNotificationEffectPlayer.getInstance().setActivityFront(true);
        if (intent == null) {
            LogUtils.error(TAG, "intent is null");
            return;
        }
        handleIntent(intent, 0);
        postContentRefresh();
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        // Refreshes the time at once on return to the foreground, then restarts the 60-second
        // loop.
        scheduleReplyTimer(0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The player's current count is saved so that onCreateView can restore it after
        // recreation.
        outState.putInt("play_num", StrongNotificationEffectPlayer.getInstance().getPlayNum());
    }

    @Override
    public void onStart() {
        LogUtils.info(TAG, "onStart");
        super.onStart();
        StrongNotificationEffectPlayer.getInstance().setActivityFront(true);
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop");
        super.onStop();
        // Leaving the foreground also stops the sound and vibration.
        StrongNotificationEffectPlayer.getInstance().setActivityFront(false);
        StrongNotificationEffectPlayer.getInstance().stop();
    }

    private void registerMessageFileViewObserver() {
        LogUtils.info(TAG, "registerMessageFileViewObserver.");
        // notifyForDescendants is true, so changes to URIs below MESSAGE_FILE_VIEW also reach the
        // observer.
        AppHolder.getInstance().getContext().getContentResolver()
                .registerContentObserver(MessageTable.Messages.MESSAGE_FILE_VIEW, true, messageFileObserver);
    }

    private void showAudioItemBody(boolean isShow) {
        audioPlayView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates a Handler on the activity's main looper, not a new thread, and the observer that
     * posts to it.
     */
    private void startHandlerThread() {
        handler = new Handler(activity.getMainLooper(), handlerCallback);
        messageFileObserver = new MessageDbRiskControlObserver(handler);
    }

    private void unregisterMessageFileViewObserver() {
        LogUtils.info(TAG, "unregisterMessageFileViewObserver.");
        AppHolder.getInstance().getContext().getContentResolver().unregisterContentObserver(messageFileObserver);
    }

    /**
     * Phones and portrait tablets always use the compact layout. In tablet landscape, media
     * messages use the full layout, and text uses compact only for results 0 or 3.
     */
    private void updateLayoutForOrientation() {
        if (!DisplayShareUtils.isTablet() || !DisplayShareUtils.isLandscape(activity)) {
            showCompactLayout();
            return;
        }
        if (isMts) {
            showFullLayout();
        } else {
            if (textSecResult == 0 || textSecResult == 3) {
                showCompactLayout();
            } else {
                showFullLayout();
            }
        }
    }

    private void retryDownloadIfNeeded(@NonNull MessageItem item) {
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.warn(TAG, "checkDownloadFailedFile messageFileItem is null.");
            return;
        }
        // A retry is requested only when the media, judged by the message date, has not expired.
        boolean isMediaExpire = CommonUtils.isMediaExpire(item.getDate());
        if (!isMediaExpire) {
            LogUtils.info(TAG, "checkDownloadFailedFile retry download audio file when show.");
            RetryDownloadFileUtils.retryWhenFileDisplay(fileItem.getMessageId(), fileItem.getFileUrl());
        }
    }
}

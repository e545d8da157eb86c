package com.huawei.message.chat.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.commonutils.MeetimeTextUtil;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.message.chat.ui.MessageChatFragmentHelper;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;

import java.util.List;

/**
 * Small helpers of the chat screen: text measuring, the file upload scenario, load progress
 * messages and opening a story from a chat.
 */
public final class MessageCommonUtils {
    private static final String TAG = "MessageCommonUtils";

    private static final String SCENARIO_FILE_UPLOAD = "mt_msg_fileUpload";

    private static final String STORY_VIEW_ACTIVITY = "com.huawei.story.view.ui.StoryViewActivity";

    private static final String EXTRA_STORY_VIEW_MODE = "storyViewMode";

    private static final String EXTRA_STORY_USER_ID = "storyUserId";

    private static final String EXTRA_START_TOPIC_ID = "startTopicId";

    private static final String EXTRA_LAUNCH_WITH_COMMENTS = "launchWithComments";

    /**
     * Largest font scale the new message counter follows, so that it stays inside its badge.
     */
    private static final float MAX_NEW_MESSAGE_FONT_SCALE = 1.45F;

    private MessageCommonUtils() {
    }

    /**
     * Width of a text drawn at a text size.
     *
     * @param text the text
     * @param textSize the text size in pixels
     * @return the width in pixels, 0 for an empty text
     */
    public static int getTextWidth(String text, float textSize) {
        return MeetimeTextUtil.getTextWidth(text, textSize);
    }

    /**
     * Keeps the chat's views clear of a display cutout.
     *
     * @param context the context
     * @param activity the activity
     * @param view the view to pad
     * @param inputBarWidgetHelper the input bar
     */
    public static void setDisplayCutoutAdapter(Context context, Activity activity, View view,
            InputBarWidgetHelper inputBarWidgetHelper) {
        MessageChatFragmentHelper.setDisplayCutoutAdapter(context, activity, view, inputBarWidgetHelper);
    }

    /**
     * Caps the new message counter's text at the largest font scale it has room for.
     *
     * @param textView the counter
     */
    public static void setNewMessageTextViewSize(TextView textView) {
        if (textView == null) {
            return;
        }
        float fontScale = textView.getResources().getConfiguration().fontScale;
        if (fontScale > MAX_NEW_MESSAGE_FONT_SCALE) {
            float size = textView.getTextSize() / fontScale * MAX_NEW_MESSAGE_FONT_SCALE;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Tells the chat handler of a file's upload or download progress.
     *
     * @param handler the chat handler
     * @param loadType the message kind: download or upload progress
     * @param position the message's adapter position
     * @param progress the progress
     */
    public static void sendLoadProgressMessage(Handler handler, int loadType, int position, int progress) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(loadType, position, progress));
    }

    /**
     * Opens the story viewer on the story a chat message refers to.
     *
     * @param context the context
     * @param storyLaunchInfo the story to show
     * @param activity the activity to start from, else the context is used
     * @return true if the viewer was started
     */
    public static boolean launchStoryFromChat(Context context, StoryLaunchInfo storyLaunchInfo, Activity activity) {
        Context starter = activity != null ? activity : context;
        if (starter == null || storyLaunchInfo == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(starter.getPackageName(), STORY_VIEW_ACTIVITY);
        intent.putExtra(EXTRA_STORY_VIEW_MODE, storyLaunchInfo.getStoryViewMode());
        intent.putExtra(EXTRA_STORY_USER_ID, storyLaunchInfo.getUserId());
        intent.putExtra(EXTRA_START_TOPIC_ID, storyLaunchInfo.getCurrentTopicId());
        intent.putExtra(EXTRA_LAUNCH_WITH_COMMENTS, storyLaunchInfo.isCommentsOpen());
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "launchStoryFromChat: no story viewer");
            return false;
        }
    }

    /**
     * Logs what is about to be sent.
     *
     * @param data a message of the batch
     * @param tag the caller's log tag
     */
    public static void printSendDataInfo(HwMessageData data, String tag) {
        if (data == null) {
            LogUtils.info(tag, "send data is null");
            return;
        }
        LogUtils.info(tag, "send data: threadId " + data.getThreadId() + ", sendType " + data.getSendType()
                + ", fileLength " + data.getFileLength() + ", msgCount " + data.getThreadMsgCount());
    }

    /**
     * Marks each message of a batch with the file upload scenario; null entries are skipped.
     *
     * @param sendList the messages
     */
    public static void updateScenario(List<HwMessageData> sendList) {
        if (CollectionHelper.isEmpty(sendList)) {
            return;
        }
        for (HwMessageData data : sendList) {
            if (data != null) {
                data.setScenario(SCENARIO_FILE_UPLOAD);
            }
        }
    }
}

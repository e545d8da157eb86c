/*
 * Handles a tap on an emoji in the emoticon panel. It logs an analytics event and may open the
 * related audio emoji window when the input field is empty. It then inserts the emoji's name text
 * at the cursor and re-renders the field with emoji spans. A line limit and a character limit can
 * each reject the insertion before the text changes; a rejection by the character limit posts an
 * InputMaxSizeEvent on the default EventBus instead. Setters configure the limits and the show
 * type, and pass the layout callback on to the conversion helper, which also receives stopPlay.
 */
package com.huawei.emoticons.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.adapter.EmojiItemAdapter;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiItemBean;
import com.huawei.emoticons.util.InputMaxSizeEvent;
import com.huawei.emoticons.util.SpanStringUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.widget.EmoticonsEditTextApi;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * OnClickListener of the emoji item view
 */
public class EmojiItemOnClickListener implements EmojiItemAdapter.OnItemClickListener {
    /**
     * Window modes from UiUtils.getCurrentWindowMode in which the audio emoji popup may open; any
     * other mode blocks it.
     */
    private static final int SCREEN_MODE_COMMON = 1;
    private static final int SCREEN_MODE_FREEDOM = 102;
    private static final int SCREEN_MODE_MAGIC = 103;
    private static final String TAG = "EmojiItemOnClickListener";
    private EmojiItemToAudioEmojiItemHelper mConvertHelper;
    private EditText mMessageEditText;
    /**
     * Starts at zero, and zero or below leaves the character limit off.
     */
    private int mMaxInputSize;
    /**
     * Integer.MAX_VALUE, the default, means no line limit is checked.
     */
    private int mMaxInputLineLimit = Integer.MAX_VALUE;
    private Context mContext;
    /**
     * Compared against 273 to decide whether a tap may open the audio emoji preview.
     */
    private int mEmoticonShowType;

    /**
     * Constructor
     *
     * @param messageEditText Message field of the current chat message input
     * @param context Activity context
     */
    public EmojiItemOnClickListener(@NonNull EditText messageEditText, @NonNull Context context) {
        mMessageEditText = messageEditText;
        mContext = context;
        // The helper is built once here with the same context and is never set back to null in
        // this class.
        if (mConvertHelper == null) {
            mConvertHelper = new EmojiItemToAudioEmojiItemHelper(mContext);
        }
    }

    /**
     * Only an Activity context can report a window mode, so any other context yields false.
     */
    private boolean isAllowScreenMode() {
        boolean isAllow = mContext instanceof Activity;
        if (isAllow) {
            int windowMode = UiUtils.getCurrentWindowMode((Activity) mContext);
            LogUtils.info(TAG, "windowMode: " + windowMode);
            isAllow = windowMode == SCREEN_MODE_COMMON || windowMode == SCREEN_MODE_FREEDOM
                || windowMode == SCREEN_MODE_MAGIC;
        }
        return isAllow;
    }

    /**
     * Preview is allowed only when the field is empty, the show type is 273 and the helper reports
     * it is not full screen.
     */
    private boolean isPermitPreviewMode(StringBuilder previousContent) {
        return previousContent.length() == 0 && mEmoticonShowType == 273
                && !EmojiItemToAudioEmojiItemHelper.isFullScree();
    }

    @Override
    public void onItemClick(EmojiItemBean emojiItemBean) {
        if (emojiItemBean == null) {
            return;
        }
        // Records the tapped emoji's name under analytics event 1050 on every non-null tap, even
        // when the insertion is later rejected.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("EmojiName", emojiItemBean.getName());
        HaHelper.onEvent("1050", data);

        StringBuilder content = new StringBuilder(mMessageEditText.getText().toString());
        // Opening the popup does not end the method; the emoji name is still inserted below.
        if (isAllowScreenMode() && isPermitPreviewMode(content)) {
            if (mConvertHelper != null) {
                mConvertHelper.setEditText(mMessageEditText);
                mConvertHelper.popUpRelatedAudioEmojiWindowAndSend(mMessageEditText, emojiItemBean);
            }
        }

        // The scale, requested with 1.45 as its value, is used both for the width estimate and for
        // rendering the spans.
        float scale = EmoticonsEditTextApi.create().getEmojiScale(1.45F,
            mMessageEditText);

        int lines = mMessageEditText.getLineCount();
        // Runs only once the field already reaches the line limit. Example: text size 40 and scale
        // 1.45 give an emoji width of 58; a last line measuring 950 in a field 1000 wide gives
        // 1008, which is at least 1000, so the tap is ignored.
        if (mMaxInputLineLimit != Integer.MAX_VALUE && lines >= mMaxInputLineLimit) {
            float emoticonWidth = mMessageEditText.getTextSize() * scale;
            Paint textPaint = mMessageEditText.getPaint();
            float maxTextWidth = mMessageEditText.getMeasuredWidth();
            // Measures line mMaxInputLineLimit - 1, the last allowed line, rather than the field's
            // current last line.
            int lastLineStart = mMessageEditText.getLayout().getLineStart(mMaxInputLineLimit - 1);
            int lastLineEnd = mMessageEditText.getLayout().getLineEnd(mMaxInputLineLimit - 1);
            float lastLineWidth = textPaint.measureText(mMessageEditText.getText()
                    .subSequence(lastLineStart, lastLineEnd).toString());
            if (lastLineWidth + emoticonWidth >= maxTextWidth) {
                LogUtils.info(TAG, "Line Limit reached");
                return;
            }
        }

        // Length counts the name's characters, not one per emoji. Example: limit 500, field length
        // 495 and a 7-character name give 502 > 500, so nothing is inserted and the event carries
        // 502.
        if (mMaxInputSize > 0 && (mMessageEditText.length() + emojiItemBean.getName().length() > mMaxInputSize)) {
            // When the copied string is longer than the field, the field is reset to that many
            // leading characters, rendered with spans.
            if (content.toString().length() > mMessageEditText.length() && mMessageEditText.length() > 0) {
                String tempText = content.toString().substring(0, mMessageEditText.length());
                mMessageEditText.setText(SpanStringUtils.getEmojiContent(mContext,
                    mMessageEditText, tempText, scale));
            }
            LogUtils.info(TAG, "Limit size = " + mMaxInputSize);
            InputMaxSizeEvent maxSizeEvent = new InputMaxSizeEvent(
                mMessageEditText.length() + emojiItemBean.getName().length());
            EventBus.getDefault().post(maxSizeEvent);
            return;
        }

        // Insert the emoji at the cursor position if the position is within the content
        int index = mMessageEditText.getSelectionStart();
        // A selection outside 0..length, such as -1 when the field has none, leaves the content
        // unchanged, yet the field is still re-rendered.
        if (index >= 0 && index <= content.length()) {
            content.insert(index, emojiItemBean.getName());
        }
        // Rebuilding the whole text re-applies emoji spans to every name in it, not only to the
        // new one.
        mMessageEditText.setText(SpanStringUtils.getEmojiContent(mContext, mMessageEditText,
                content.toString(), scale));
        // With index -1 the selection lands on the name length minus one, capped at the text end,
        // not after an inserted emoji.
        mMessageEditText.setSelection(Math.min(index + emojiItemBean.getName().length(),
                mMessageEditText.length()));
        // The recent list is updated only after an insertion attempt; rejected taps return
        // earlier.
        EmojiIconsManager.getInstance().updateRecentEmoji(emojiItemBean);
    }

    /**
     * Set emoticon display type
     *
     * @param emoticonType The emoticon display type is audioEmoticon and sticker image
     */
    public void setEmoticonShowType(int emoticonType) {
        mEmoticonShowType = emoticonType;
    }

    /**
     * Set layout callback
     *
     * @param layoutCall Callback of image layout and audioEmoticon layout switching
     */
    public void setLayoutCallBack(EmoticonsKeyboard.LayoutCallBack layoutCall) {
        // Does nothing when the helper is absent; otherwise the helper that opens the audio emoji
        // window gets the callback.
        if (mConvertHelper != null) {
            mConvertHelper.setLayoutCallBack(layoutCall);
        }
    }

    /**
     * Set the maximum number of text input rows
     *
     * @param maxInputLineLimit Maximum number of input lines
     */
    public void setMaxInputLineLimit(int maxInputLineLimit) {
        mMaxInputLineLimit = maxInputLineLimit;
    }

    public void setMaxInputSize(int maxSize) {
        mMaxInputSize = maxSize;
    }

    /**
     * Stop playing audioEmoticon
     */
    public void stopPlay() {
        if (mConvertHelper != null) {
            mConvertHelper.stopPlay();
        }
    }
}

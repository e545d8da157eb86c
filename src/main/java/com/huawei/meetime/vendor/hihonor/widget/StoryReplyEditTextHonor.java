/*
 * Creates StoryReplyEditText views for StoryReplyEditTextApi and keeps the last one in hwEditText
 * with a generated id. The back-listener and emoji-scale methods act on that stored view only
 * after a create call. Without one they log an error and do nothing, and getEditText logs and
 * returns null.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.StoryReplyEditTextApi;
import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;

/**
 * StoryReplyEditText
 */
@ApiDefine(uri = StoryReplyEditTextApi.class)
public class StoryReplyEditTextHonor implements StoryReplyEditTextApi {
    private static final String TAG = "StoryReplyEditTextHonor";
    /**
     * Replaced on every create call, so later setters affect only the newest view.
     */
    StoryReplyEditText hwEditText;

    @Override
    public EditText createEditText(Context context) {
        hwEditText = new StoryReplyEditText(context);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText createEditText(Context context, AttributeSet attrs) {
        hwEditText = new StoryReplyEditText(context, attrs);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText getEditText() {
        if (hwEditText == null) {
            Log.e(TAG, "need to create hwEditText.");
        }
        return hwEditText;
    }

    @Override
    public void setHandleViewIndicatorColor(int color) {

    }

    @Override
    public void setOnEditTextImeBackListener(MeeTimeStoryReplyEditText.EditTextKeyImeListener backClickListener) {
        // Without a created view, the listener is logged and dropped rather than kept for a later
        // view.
        if (hwEditText != null) {
            // A null backClickListener is ignored when the back key arrives.
            hwEditText.setOnEditTextImeBackListener(new StoryReplyEditText.EditTextKeyImeListener() {
                @Override
                public void onKeyIme() {
                    if (backClickListener != null) {
                        backClickListener.onKeyIme();
                    }
                }
            });
        } else {
            Log.e(TAG, "need to create hwEditText.");
        }
    }

    /**
     * Forwards the scale to the view's EmoticonsEditText setting; before creation the call is
     * logged and ignored.
     */
    @Override
    public void setEmojiScaleSize(float emojiScale) {
        if (hwEditText != null) {
            hwEditText.setEmojiScaleSize(emojiScale);
        } else {
            Log.e(TAG, "need to create hwEditText before setEmojiScaleSize.");
        }
    }
}

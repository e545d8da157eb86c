/*
 * Builds a StoryReplyEditText with a generated view id and stores it in hwEditText, which the
 * emoji-size, handle-color and back-key methods then operate on. Each createEditText call replaces
 * the stored view, so settings made afterwards reach only the newest one. Without a prior create
 * call, getEditText returns null, and every setter logs an error and does nothing.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.StoryReplyEditTextApi;
import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;

@ApiDefine(uri = StoryReplyEditTextApi.class)
public class StoryReplyEditTextEmui implements StoryReplyEditTextApi {
    private final static String TAG = "StoryReplyEditText";
    /**
     * Last view made by createEditText, or null before any.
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
            // Logging does not stop the null from being returned.
            Log.e(TAG, "need to create hwEditText.");
        }
        return hwEditText;
    }

    @Override
    public void setEmojiScaleSize(float editTextSize) {
        if (hwEditText != null) {
            // The value named editTextSize is passed straight into setEmojiScaleSize without
            // conversion.
            hwEditText.setEmojiScaleSize(editTextSize);
        } else {
            Log.e(TAG, "need to create hwEditText before setEmojiScaleSize.");
        }
    }

    @Override
    public void setHandleViewIndicatorColor(int color) {
        if (hwEditText != null) {
            hwEditText.setHandleViewIndicatorColor(color);
        } else {
            Log.e(TAG, "need to create hwEditText before setHandleViewIndicatorColor.");
        }
    }

    @Override
    public void setOnEditTextImeBackListener(MeeTimeStoryReplyEditText.EditTextKeyImeListener backClickListener) {
        if (hwEditText != null) {
            // The adapter turns the MeeTimeStoryReplyEditText listener into the widget's own
            // interface, so callers never deal with StoryReplyEditText directly. It fires only on
            // back key release, as StoryReplyEditText.onKeyPreIme filters for ACTION_UP.
            hwEditText.setOnEditTextImeBackListener(new StoryReplyEditText.EditTextKeyImeListener() {

                @Override
                public void onKeyIme() {
                    // A null backClickListener is ignored when the back key arrives.
                    if (backClickListener != null) {
                        backClickListener.onKeyIme();
                    }
                }
            });
        } else {
            // The listener is dropped here, not kept for a view created later.
            Log.e(TAG, "need to create hwEditText.");
        }
    }
}

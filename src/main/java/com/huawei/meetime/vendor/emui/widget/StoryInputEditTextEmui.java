/*
 * Builds a StoryInputEditText with a generated view id and keeps it in hwEditText, the one piece
 * of state that every other method reads. Each createEditText call replaces that field, so emoji
 * scaling, handle color and the key listener apply only to the latest view. A listener set earlier
 * stays attached to the older view. Before any create call, getEditText returns null,
 * getEmojiScale returns 0, and the setters only log an error.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.StoryInputEditTextApi;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;

@ApiDefine(uri = StoryInputEditTextApi.class)
public class StoryInputEditTextEmui implements StoryInputEditTextApi {
    private final static String TAG = "StoryInputEditText";
    /**
     * Null until createEditText runs; reassigned on every call.
     */
    StoryInputEditText hwEditText;

    @Override
    public EditText createEditText(Context context) {
        hwEditText = new StoryInputEditText(context);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText createEditText(Context context, AttributeSet attrs) {
        hwEditText = new StoryInputEditText(context, attrs);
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
    public float getEmojiScale() {
        if (hwEditText != null) {
            return hwEditText.getEmojiScale();
        } else {
            Log.e(TAG, "getEmojiScale,need to create hwEditText before getEmojiScale.");
            // 0 is returned in place of a scale while no view exists.
            return 0;
        }
    }

    @Override
    public void setEmojiScaleSize(float scaleSize) {
        if (hwEditText != null) {
            hwEditText.setEmojiScaleSize(scaleSize);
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
    public void setKeyImeChangeListener(MeeTimeStoryInputEditText.KeyImeChange listener) {
        if (hwEditText != null) {
            // Wraps the MeeTimeStoryInputEditText listener in the widget's own KeyImeChange type.
            // StoryInputEditText returns false from onKeyPreIme after the callback, so the key
            // event still goes on to normal handling.
            hwEditText.setKeyImeChangeListener(new StoryInputEditText.KeyImeChange() {

                @Override
                public void onKeyIme(int keyCode, KeyEvent event) {
                    // The null check runs on each event, so passing null just silences the
                    // callback.
                    if (listener != null) {
                        listener.onKeyIme(keyCode, event);
                    }
                }
            });
        } else {
            Log.e(TAG, "need init before setKeyImeChangeListener.");
        }
    }
}

/*
 * Creates StoryInputEditText views for StoryInputEditTextApi and adapts emoji scaling and the
 * key-IME listener onto the last view created. The create overloads store the view in hwEditText
 * with a generated id. The other methods check that field first; when no view exists yet they log
 * an error instead of acting, so create must be called first.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.StoryInputEditTextApi;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;

/**
 * StoryInputEditText
 */
@ApiDefine(uri = StoryInputEditTextApi.class)
public class StoryInputEditTextHonor implements StoryInputEditTextApi {
    private static final String TAG = "StoryInputEditTextHonor";
    /**
     * Most recently created view, replaced by each create call; every setter and getter acts on
     * it.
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
    public void setEmojiScaleSize(float emojiScale) {
        if (hwEditText != null) {
            hwEditText.setEmojiScaleSize(emojiScale);
        } else {
            Log.e(TAG, "need to create hwEditText before setEmojiScaleSize.");
        }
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
            Log.e(TAG, "need to create hwEditText before getEmojiScale.");
        }
        // Returns 0 after logging when no view exists.
        return 0;
    }

    @Override
    public void setHandleViewIndicatorColor(int color) {

    }

    /**
     * The listener is attached only if a view already exists. Called before createEditText, it is
     * logged and dropped, and it is not kept for a view created later.
     */
    @Override
    public void setKeyImeChangeListener(MeeTimeStoryInputEditText.KeyImeChange listener) {
        if (hwEditText != null) {
            setKeyImeListener(listener);
        } else {
            Log.e(TAG, "need init before setKeyImeChangeListener.");
        }
    }

    private void setKeyImeListener(MeeTimeStoryInputEditText.KeyImeChange listener) {
        // Bridges the view's own KeyImeChange to the MeeTime interface, passing the key code and
        // event through unchanged. A null listener is allowed and makes each callback a no-op.
        hwEditText.setKeyImeChangeListener(new StoryInputEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (listener != null) {
                    listener.onKeyIme(keyCode, event);
                }
            }
        });
    }

}

/*
 * Adapts EmoticonsEditText to EmoticonsEditTextApi. Each createEditText builds a new widget with a
 * generated view id and keeps it in hwEditText, replacing any earlier one. The setters act on that
 * widget and only log when none exists yet. Listener and sender types from
 * MeeTimeEmoticonsEditText are wrapped in anonymous EmoticonsEditText interfaces, so the widget
 * depends only on its own callback types.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.EmoticonsEditTextApi;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;

@ApiDefine(uri = EmoticonsEditTextApi.class)
public class EmoticonsEditTextEmui implements EmoticonsEditTextApi {

    private static final String TAG = "EmoticonsEditText";

    /**
     * Holds the most recently created widget, and stays null until createEditText runs.
     */
    EmoticonsEditText hwEditText;

    @Override
    public EditText createEditText(Context context) {
        hwEditText = new EmoticonsEditText(context);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText createEditText(Context context, AttributeSet attrs) {
        hwEditText = new EmoticonsEditText(context, attrs);
        hwEditText.setId(View.generateViewId());
        return hwEditText;
    }

    @Override
    public EditText getEditText() {
        if (hwEditText == null) {
            // Only logs here; null is still returned.
            Log.e(TAG, "need to create hwEditText.");
        }
        return hwEditText;
    }

    @Override
    public void setHandleViewIndicatorColor(int handleViewIndicatorColor) {
        if (hwEditText != null) {
            hwEditText.setHandleViewIndicatorColor(handleViewIndicatorColor);
        } else {
            Log.e(TAG, "need init before setHandleViewIndicatorColor");
        }
    }

    @Override
    public void setSelectionChangeListener(
            MeeTimeEmoticonsEditText.SelectionChangeListener selectionChangeListener) {
        if (hwEditText != null) {
            // A null listener clears the widget's listener instead of being wrapped, so no wrapper
            // is left forwarding to nothing.
            if (selectionChangeListener == null) {
                hwEditText.setSelectionChangeListener(null);
                return;
            }
            hwEditText.setSelectionChangeListener(
                    new EmoticonsEditText.SelectionChangeListener() {
                        @Override
                        public void onSelectionChanged(int selStart, int selEnd) {
                            selectionChangeListener.onSelectionChanged(selStart, selEnd);
                        }
                    });
        } else {
            Log.e(TAG, "need init before setSelectionChangeListener");
        }
    }

    @Override
    public void setEmojiScaleSize(float emojiScale) {
        if (hwEditText != null) {
            // The widget itself ignores zero or negative scales.
            hwEditText.setEmojiScaleSize(emojiScale);
        } else {
            Log.e(TAG, "need init before setEmojiScaleSize");
        }
    }

    @Override
    public float getEmojiScale(float def, EditText editText) {
        // Works on the passed view, not on hwEditText. A null view or any other EditText class
        // yields def, because instanceof is false for both.
        if (editText instanceof EmoticonsEditText) {
            return ((EmoticonsEditText) editText).getEmojiScale();
        }

        return def;
    }

    @Override
    public void setSendEmoticon(MeeTimeEmoticonsEditText.IEmoticonImageSender sender) {
        if (hwEditText != null) {
            // The wrapper is installed even for a null sender; the null check runs at each send,
            // so with no sender the URI is dropped.
            hwEditText.setSendEmoticon(new EmoticonsEditText.IEmoticonImageSender() {
                @Override
                public void sendEmoticon(Uri uri) {
                    if (sender != null) {
                        sender.sendEmoticon(uri);
                    }
                }
            });
        } else {
            Log.e(TAG, "need init before setSendEmoticon");
        }
    }
}

package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.huawei.meetime.vendor.api.widget.EmoticonsEditTextApi;

/**
 * MeeTimeEmoticonsEditText
 *
 */
public class MeeTimeEmoticonsEditText extends FrameLayout {
    /**
     * Not used by the shown methods.
     */
    private static final String TAG = "MeeTimeEmoticonsEditText";

    private final EmoticonsEditTextApi emoticonsEditTextApi;

    /**
     * Constructor MeeTimeEmoticonsEditText
     *
     * @param context Context
     */
    public MeeTimeEmoticonsEditText(Context context) {
        // Only one- and two-argument constructors exist, so a default style cannot be passed in.
        super(context);
        emoticonsEditTextApi = EmoticonsEditTextApi.create();
        addView(emoticonsEditTextApi.createEditText(context));
    }

    /**
     * Constructor MeeTimeEmoticonsEditText
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeEmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        emoticonsEditTextApi = EmoticonsEditTextApi.create();
        addView(emoticonsEditTextApi.createEditText(context, attrs));
    }

    /**
     * getDelegateEditText
     *
     * @return EditText
     */
    public EditText getDelegateEditText() {
        // Direct access to the inner edit text for what this wrapper does not forward.
        return emoticonsEditTextApi.getEditText();
    }

    /**
     * setEmojiScaleSize
     *
     * @param scale float
     * @return void
     */
    public void setEmojiScaleSize(float scale) {
        // The scale is passed unchanged; the api decides how emoji size follows it.
        emoticonsEditTextApi.setEmojiScaleSize(scale);
    }

    /**
     * setHandleViewIndicatorColor
     *
     * @param color int
     * @return void
     */
    public void setHandleViewIndicatorColor(int color) {
        emoticonsEditTextApi.setHandleViewIndicatorColor(color);
    }

    /**
     * setSelectionChangeListener
     *
     * @param listener SelectionChangeListener
     * @return void
     */
    public void setSelectionChangeListener(SelectionChangeListener listener) {
        // The listener is passed to the api, which decides when it is called.
        emoticonsEditTextApi.setSelectionChangeListener(listener);
    }

    /**
     * setSendEmoticon
     *
     * @param sender IEmoticonImageSender
     * @return void
     */
    public void setSendEmoticon(IEmoticonImageSender sender) {
        emoticonsEditTextApi.setSendEmoticon(sender);
    }

    /**
     * Set through setSendEmoticon; the api calls it with the picked image's uri.
     */
    public interface IEmoticonImageSender {
        /**
         * send selected image
         *
         * @param uri uri
         * @return void
         */
        void sendEmoticon(Uri uri);
    }

    /**
     * selection change listener
     */
    public interface SelectionChangeListener {
        /**
         * start and end are the new selection bounds; they are equal when only the cursor moved.
         */
        void onSelectionChanged(int start, int end);
    }

}

/*
 * Empty-state placeholder whose image and text are picked by an integer message type. The type
 * comes from the msgType XML attribute at construction, or later from setMsgType. Once inflation
 * has found the two child views, updateResources pushes the matching drawable and string into
 * them. setImage and setText skip a view that is not yet found, so a type set before
 * onFinishInflate is shown only by that later call.
 */
package com.huawei.hiim.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiim.R;

/**
 * Placeholder view shown when there are no messages to display.
 */
public class NoMessageView extends LinearLayout {
    private static final String TAG = "NoMessageView";

    /**
     * Values accepted for mMsgType; setMsgType maps any other int to MSG_TYPE_INVALID.
     */
    public static final int MSG_TYPE_INVALID = 0;
    public static final int MSG_TYPE_CONVERSATION = 1;
    public static final int MSG_TYPE_MESSAGE = 2;

    protected ImageView mImageView;
    protected TextView mTextView;
    protected int mMsgType = MSG_TYPE_INVALID;

    public NoMessageView(Context context) {
        this(context, null);
    }

    public NoMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoMessageView);
        // A missing attribute falls back to MSG_TYPE_INVALID; the XML value is stored without the
        // range check that setMsgType applies.
        mMsgType = a.getInt(R.styleable.NoMessageView_msgType, MSG_TYPE_INVALID);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.hint_image);
        mTextView = findViewById(R.id.hint_text);
        // The children exist only after inflation, so this is the first point where the stored
        // type can be shown.
        updateResources();
    }

    public void setMsgType(int msgType) {
        // Nothing happens when the type is unchanged. Passing 7 while already invalid does
        // nothing, but passing 7 while in the conversation type resets to invalid and refreshes.
        if (mMsgType != msgType) {
            if(msgType == MSG_TYPE_CONVERSATION || msgType == MSG_TYPE_MESSAGE){
                mMsgType = msgType;
            }else{
                mMsgType = MSG_TYPE_INVALID;
            }
            updateResources();
        }
    }

    protected void updateResources() {
        // Only the conversation type sets an image and text; any other value logs an error and
        // leaves both views as they are.
        switch (mMsgType) {
            case MSG_TYPE_CONVERSATION:
                setImage(R.drawable.ic_im_empty_message);
                setText(R.string.hiim_no_conversation);
                break;
            default:
                LogUtils.e(TAG, "updateResources, invalid msgType: " + mMsgType);
                break;
        }
    }

    protected void setImage(int id) {
        if (mImageView != null) {
            // The drawable is applied as the view background, not as its image content.
            mImageView.setBackgroundResource(id);
        }
    }

    protected void setText(int id) {
        if (mTextView != null) {
            mTextView.setText(id);
        }
    }
}

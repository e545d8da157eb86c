package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The end-call button of the cover screen: a tap on it ends the call through its listener.
 */
public class CoverEndView extends ImageView {
    private CoverEndListener mCoverEndListener;

    /**
     * Told when the user ends the call on the cover screen.
     */
    public interface CoverEndListener {
        void onCoverEnd();
    }

    public CoverEndView(Context context) {
        this(context, null);
    }

    public CoverEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            if (mCoverEndListener != null) {
                mCoverEndListener.onCoverEnd();
            }
        });
    }

    public void setCoverEndListener(CoverEndListener listener) {
        mCoverEndListener = listener;
    }
}

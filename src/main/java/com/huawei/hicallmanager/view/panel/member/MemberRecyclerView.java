/*
 * A RecyclerView with an optional height cap. The cap comes from the maxHeight XML attribute or
 * from setMaxHeight. onMeasure swaps the parent's height spec for an AT_MOST spec of that size, so
 * the list grows with its content up to the cap.
 */
package com.huawei.hicallmanager.view.panel.member;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

/**
 * RecyclerView for member panel.
 */
public class MemberRecyclerView extends RecyclerView {
    private static final String TAG = "MemberRecyclerView";

    /**
     * A value of 0 means no cap. The single-argument constructor leaves it at 0 until setMaxHeight
     * is called.
     */
    private int mMaxHeight;

    public MemberRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MemberRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MemberRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.MemberRecyclerView);
        try {
            // Defaults to 0 when the attribute is absent. The TypedArray is recycled in finally,
            // even if reading fails.
            mMaxHeight = typeArray.getDimensionPixelSize(R.styleable.MemberRecyclerView_maxHeight, 0);
        } catch (UnsupportedOperationException e) {
            Log.error(TAG, "unsupported operation");
        } finally {
            typeArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int hSpec = heightSpec;
        // A non-zero cap replaces the parent spec entirely, including an EXACTLY spec. For
        // example, with a cap of 600 and a parent EXACTLY 800, the list measures at most 600.
        if (mMaxHeight != 0) {
            hSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, hSpec);
    }

    /**
     * Takes effect on the next measure pass; this setter does not request a layout itself.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}

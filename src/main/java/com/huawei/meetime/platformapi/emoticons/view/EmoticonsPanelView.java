/*
 * Abstract FrameLayout base for an emoticon panel: it forwards the standard view constructors to
 * FrameLayout and leaves the column layout to subclasses through setColumnCount.
 */
package com.huawei.meetime.platformapi.emoticons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * EmoticonsPanelView
 *
 */
public abstract class EmoticonsPanelView extends FrameLayout {
    public EmoticonsPanelView(@NonNull Context context) {
        super(context);
    }

    public EmoticonsPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets subclasses pass a default style attribute; each constructor only delegates to the
     * matching FrameLayout constructor.
     */
    public EmoticonsPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置每行的Emoticon数量
     *
     * @param columnCount 每行Emoticon的数量
     */
    public abstract void setColumnCount(int columnCount);
}

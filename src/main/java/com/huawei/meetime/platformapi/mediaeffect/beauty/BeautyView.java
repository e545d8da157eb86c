/*
 * Abstract FrameLayout base for a beauty-level control: subclasses set a level, restore it to its
 * initial value, and report changes through a BeautyStateListener supplied by
 * setStateChangeListener.
 */
package com.huawei.meetime.platformapi.mediaeffect.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 美颜显示视图
 *
 */
public abstract class BeautyView extends FrameLayout {
    /**
     * 无效的水平内边距
     */
    public static final int BEAUTY_INVALID_HOR_PADDING = -1;

    /**
     * Only the context and the context-plus-attributes constructors are forwarded, so subclasses
     * cannot pass a default style attribute through this class.
     */
    public BeautyView(@NonNull Context context) {
        super(context);
    }

    public BeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 还原视图美颜等级到初始状态
     *
     */
    public abstract void restoreBeautifyLevel();

    /**
     * 设置美颜等级
     *
     * @param level 当前美颜值
     */
    public abstract void setBeautyLevel(int level);

    /**
     * 设置美颜等级变化监听
     *
     * @param beautyStateListener 美颜状态监听
     */
    public abstract void setStateChangeListener(BeautyStateListener beautyStateListener);

}

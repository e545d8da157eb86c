package com.huawei.emoticons.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.emoticons.EmoticonsKeyboard;

/**
 * 显示表情的fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * -1 is all bits set, so it is the same value as opaque white 0xFFFFFFFF. Fully opaque white
     * can't be told apart from no colour set.
     */
    protected static final int INVALID_COLOR = -1;
    /**
     * White RGB with zero alpha, which is fully transparent.
     */
    protected static final int PURE_COLOR = 0x00FFFFFF;

    /**
     * Stays INVALID_COLOR until a subclass assigns a colour.
     */
    protected int mTextColor = INVALID_COLOR;

    /**
     * 返回tab的图标
     *
     * @return icon 返回tab的图标
     */
    public abstract int getEmojiIconResId();

    /**
     * 返回菜单标题
     *
     * @return title 菜单标题
     */
    public abstract int getEmojiTitleResId();

    /**
     * 设置回调
     *
     * @param layoutCallBack 回调对象
     */
    public abstract void setLayoutCallBack(EmoticonsKeyboard.LayoutCallBack layoutCallBack);

    /**
     * 设置数据刷新时的行为，参数定义根据不同的fragment而不同
     *
     * @param bool 参数
     * @param index 参数
     * @param data 参数
     */
    public void refreshData(boolean bool, int index, String data) {
    }

    /**
     * 设置表情背景
     *
     * @param isDarkMode 是否处于深色状态
     */
    public void setBackgroundMode(boolean isDarkMode) {
    }

    /**
     * 设置列数
     *
     * @param column 列数
     */
    public void setColumnCount(int column) {
        // The base class only logs the column count; subclasses that lay out a grid must override
        // this.
        Log.i(TAG, "setColumnCount:" + column);
    }

    /**
     * 刷新
     */
    public void refresh() {
    }

    /**
     * 隐藏
     */
    public void hide() {
    }
}

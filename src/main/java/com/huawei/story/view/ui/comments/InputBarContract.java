package com.huawei.story.view.ui.comments;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;

/**
 * 输入框的契约类
 */
public interface InputBarContract {

    /**
     * 输入框的契约方法
     */
    interface Widget {

        /**
         * 当输入框内容改变时，可增加监听，以做更多处理
         *
         * @param watcher 文本监听者
         */
        void addTextChangeListener(TextWatcher watcher);

        /**
         * 隐藏扩展面板
         */
        void hideExtensionPanel();

        /**
         * 输入框的初始化
         *
         * @param context 应用上下文
         */
        void init(Context context);

        /**
         * 更新发送按钮状态
         *
         * @param enabled 发送按钮显示状态 true：可用; false：禁用
         */
        void updateSendBt(boolean enabled);

        /**
         * 显示键盘
         */
        void showKeyboard();

        /**
         * 显示 Emoji 表情面板
         */
        void showEmojiPanel();

        /**
         * 设置返回按钮点击监听
         *
         * @param editTextKeyImeListener 按键监听者
         */
        void setBackClickListener(MeeTimeStoryReplyEditText.EditTextKeyImeListener editTextKeyImeListener);

        /**
         * 获取当前输入框
         *
         * @return 当前输入框
         */
        EditText getCurrentInputEditText();

        /**
         * 设置发送监听
         *
         * @param sendListener 发送监听者
         */
        void setSendListener(SendListener sendListener);

        /**
         * 是否正在显示面板
         *
         * @return 是否正在显示面板
         */
        boolean isShowingPanel();

        /**
         * 获取编辑文本框内容
         *
         * @return 编辑文本框内容
         */
        String getEditTextContent();

        /**
         * 获取回复图标布局
         *
         * @return 回复图标布局
         */
        View getReplyContainer();

        /**
         * 重置发送消息输入框
         */
        void resetInputBar();

        /**
         * 获取故事相关表情按钮
         *
         * @return 表情按钮
         */
        View getStickerBtn();
    }

    /**
     * 发送按钮点击监听
     */
    interface SendListener {
        /**
         * 点击发送按钮，发送消息
         *
         * @param content 发送内容
         */
        void onClickSendButton(String content);
    }
}

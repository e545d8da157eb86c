package com.huawei.message.chat.ui.inputbar;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.himsg.model.AudioEntity;
import com.huawei.message.chat.ui.MessageChatFragment;

/**
 * 聊天消息页面输入框代码
 *
 */
public interface InputBarContract {

    /**
     * InputBar的Widget接口
     */
    public interface Widget {
        /**
         *  初始化
         */
        void init(final Context context);

        /**
         * 设置editText内容
         * @param text editText内容
         */
        void setEditTextContent(final CharSequence text, boolean replaceMode);

        /**
         * 获取editText内容
         * @return editText内容
         */
        String getEditTextContent();

        /**
         * 判断是否属于全屏模式
         *
         * @return true 全屏
         */
        boolean isFullScreenTypein();

        /**
         * 设置是否获取焦点
         * @param isFocus true 获取焦点
         */
        void changeEditTextFocus(final boolean isFocus);

        /**
         * 是否是阅后即焚模式
         * @return 阅后即焚是否可用
         */
        boolean isInStealthMode();

        /**
         * 是否处于回复模式
         * @return 是否处于回复模式
         */
        boolean isInReplyMode();

        /**
         * 是否处于菜单模式
         *
         * @return boolean
         */
        boolean isInMenuMode();

        /**
         * Whether the reply bar is currently shown; unlike isInReplyMode, this reports the bar's
         * visibility rather than the reply state.
         */
        boolean isReplyBarVisible();

        /**
         * 退出阅后即焚状态
         */
        void quitStealthMode();

        /**
         * 设置阅后即焚按钮状态
         * @param isBurning 按钮状态
         */
        void setIsBurningChecked(boolean isBurning);

        /**
         * 显示键盘
         */
        void showKeyboard();

        /**
         * 显示阅后即焚
         */
        void showStealthMode();

        /**
         * 显示语音输入模式
         */
        void showAudioMode();

        /**
         * 当前输入框
         * @return editText
         */
        EditText getCurrentInputEditText();

        /**
         * 隐藏输入面板
         */
        void hideInputPanel();

        /**
         * 获取输入栏容器高度变化
         * @return 高度变化
         */
        int getInputContainerHeightChange();

        /**
         * 语音输入模式
         * @return true, 语音输入模式开启，否则关闭。
         */
        boolean isInVoiceMode();

        /**
         * 是否正在显示面板
         * @return true, 表示正在显示面板
         */
        boolean isShowingPanel();

        /**
         * 工具条点击事件
         * @param tag 点击事件tag
         */
        void onToolbarClicked(int tag);

        /**
         * Updates the input hint from the stealth flag and the burning flag; the toolbar helper
         * passes the widget's current stealth-mode and burning-checked values after toggling
         * stealth mode.
         */
        void changeInputHintForBurning(boolean isPrivacyFlag, boolean isBurningFlag);

        /**
         * Input Bar 使用完成后，需要释放 Audio Record 资源并清缓存
         */
        void destroyAudioRecord();

        /**
         * 隐藏位置相关对话框
         */
        void dismissLocationDialog();

        /**
         * 发起分屏后，从fragment第一次赋值
         */
        void setFirstFromInitDraft();

        /**
         * 初始化会话的输入状态
         */
        void initThreadInputState(final String id_type, final String threadId);

        /**
         * 退出全屏模式输入框
         */
        void quitFullScreenModeTypein();

        /**
         * 输入框插入文字
         */
        void insertToEditText(final int atMeSpanWidthAtPop, final String atMeString);

        /**
         * 配置改变时调用
         */
        void onConfigurationChanged();

        /**
         * 输入框蒙层是否可见
         */
        boolean isInputBarMaskVisible();
    }


    /**
     * Contract the input bar uses to reach its hosting chat screen: layout access, message list
     * scrolling, sending, audio feedback and keyboard or panel callbacks.
     */
    public interface Fragment {

        /**
         * 修改底部输入栏的可用性
         *
         * @param fragment  fragment
         * @param mask      全屏遮罩层
         */
        void changeInputBarCapability(MessageChatFragment fragment, int mask);

        /**
         * 获取根布局
         *
         * @return constraintLayout
         */
        ConstraintLayout getRootView();

        /**
         * Basic information about the current chat, supplied by the hosting screen.
         */
        ChatBasicInfoEntity getChatBasicInfo();

        /**
         * 停止播放语音消息
         */
        void pauseAudioPlay();

        /**
         * 滑动消息列表到指定位置
         *
         * @param position 滑动到指定位置
         */
        void scrollMessageViewToPosition(int position);

        /**
         * 滑动消息列表到底部
         */
        void scrollMessageViewToBottom();

        /**
         * 发送消息状态
         *
         * @param sendFlag 发送消息状态
         */
        void setMsgSendFlag(boolean sendFlag);

        /**
         * 更新语音波形
         *
         * @param currAmplitude 幅度
         */
        void updateAudioWaveView(short currAmplitude);

        /**
         * 更新当前倒计时时间
         *
         * @param currentTime 当前时间
         */
        void updateCountDownTime(int currentTime);

        /**
         * 更改语音输入旁的提示界面可见性
         *
         * @param isInputBarShown 输入栏是否开启
         * @param visibility      可见性
         */
        void changeVoiceInputHintVisibility(boolean isInputBarShown, int visibility);

        /**
         * 设置窗口触摸状态
         */
        void setWindowTouchState();

        /**
         * 发送语音消息
         *
         * @param entity audioEntity
         */
        void handleMessageAudioResult(AudioEntity entity);

        /**
         * 发送文本消息
         *
         * @param message 消息
         */
        void onClickSendMessage(String message);

        /**
         * 发送输入状态
         *
         * @param state 输入状态
         */
        void sendComposingState(String state);

        /**
         * 正在输入中状态
         *
         * @param isShowComposingState 是否显示正在输入状态
         */
        void sendComposingState(boolean isShowComposingState);

        /** 获取消息列表 */
        View getMessageRecyclerView();

        /**
         * 显示阅后即焚tips
         */
        void showBurningTips();


        /**
         * Header view at the top of the chat screen.
         */
        View getTopHeaderView();

        /**
         * 设置@群成员弹窗是否处于编辑态
         *
         * @param addressedMemberEditFlag 是否处于编辑态
         */
        void setAddressedMemberEditFlag(boolean addressedMemberEditFlag);

        /**
         * 获取@群成员弹窗编辑态
         */
        boolean getAddressedMemberEditFlag();

        /**
         * 键盘弹起后操作
         */
        void afterKeyBoardShow();

        /**
         * 键盘或面板隐藏以后
         */
        void afterKeyboardOrPanelHide();

        /**
         * 面板展示后
         */
        void afterPanelShow(int type);

        /**
         * 设置是否来自工具栏的点击
         * @param isFromToolbarClick 是否来自工具栏的点击
         */
        void setIsFromToolbarClick(boolean isFromToolbarClick);
    }

    /**
     * Callback through which the input bar reports whether its mask layer is shown.
     */
    public interface OnInputBarStatusChangeListener {
        /**
         * 复合输入框的蒙层是否展示
         * @param isVisible 蒙层是否展示
         */
        void getInputBarMaskIsVisible(boolean isVisible);
    }
}

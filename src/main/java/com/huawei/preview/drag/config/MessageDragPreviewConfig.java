/*
 * Config for previewing an ordinary chat message. The constructor sets the type to NORMAL_MESSAGE,
 * so DragPreviewActivity installs MessageDragPreviewFragment, and it hides the bottom color block.
 * The class adds a reply-action flag and a stealth-mode flag, both false by default, and a
 * show-more action that stays null until set.
 */
package com.huawei.preview.drag.config;

import com.huawei.preview.action.Action;
import com.huawei.utils.PreviewType;

/**
 * 消息拖拽预览界面配置
 *
 */
public class MessageDragPreviewConfig extends DragPreviewConfig {
    /**
     * 是否需要回复动作，默认false
     */
    private boolean mIsNeedReplyAction = false;

    /**
     * 该信息是否来自隐身模式
     */
    private boolean isStealthMode = false;

    /**
     * 显示更多按钮
     */
    private Action mShowMoreAction;

    /**
     * 设置消息界面类型，不显示底部色块
     */
    public MessageDragPreviewConfig() {
        // super runs first so the base defaults exist before this constructor overrides the type
        // and the page-group flag.
        super();
        setPreviewType(PreviewType.NORMAL_MESSAGE);
        setShowPageGroup(false);
    }

    public Action getShowMoreAction() {
        return mShowMoreAction;
    }

    public boolean isNeedReplyAction() {
        return mIsNeedReplyAction;
    }

    public boolean isStealthMode() {
        return isStealthMode;
    }

    public void setIsNeedReplyAction(boolean needReplyAction) {
        mIsNeedReplyAction = needReplyAction;
    }

    public void setIsStealthMode(boolean stealthMode) {
        isStealthMode = stealthMode;
    }

    /**
     * Stored as given; null means no show-more action was supplied.
     */
    public void setShowMoreAction(Action showMoreAction) {
        mShowMoreAction = showMoreAction;
    }
}

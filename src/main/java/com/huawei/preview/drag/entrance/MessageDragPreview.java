package com.huawei.preview.drag.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.preview.action.Action;
import com.huawei.preview.drag.config.MessageDragPreviewConfig;
import com.huawei.utils.BaseConfig;

/**
 * MessageDragPreview
 */
public class MessageDragPreview extends BaseDragPreview<MessageDragPreviewConfig> {
    /**
     * MessageDragPreview构造方法
     *
     * @param activity 宿主Activity
     * @param fragment 宿主Fragment
     */
    public MessageDragPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Must be set here; the base setters and the message-only setters below all go through
        // mConfig.
        mConfig = new MessageDragPreviewConfig();
    }

    /**
     * 创建MessageDragPreview
     *
     * @param activity 宿主activity
     * @return MessageDragPreview
     */
    public static MessageDragPreview create(Activity activity) {
        return new MessageDragPreview(activity);
    }

    /**
     * 创建MessageDragPreview
     *
     * @param fragment 宿主Fragment
     * @return MessageDragPreview
     */
    public static MessageDragPreview create(Fragment fragment) {
        return new MessageDragPreview(fragment);
    }

    /**
     * 创建MessageDragPreview 构造方法
     *
     * @param activity 宿主Activity
     */
    public MessageDragPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * MessageDragPreview 构造方法
     *
     * @param fragment 宿主Fragment
     */
    public MessageDragPreview(Fragment fragment) {
        // A null fragment gives a null activity rather than an exception.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * getTargetActivity is not overridden, so this preview opens the base DragPreviewActivity.
     */
    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    /**
     * 设置是否需要回复操作
     *
     * @param flag 是否需要回复操作，true：多一项回复操作，false：不增加回复操作
     * @return MessageDragPreview
     */
    public MessageDragPreview setIsNeedReplyAction(boolean flag) {
        // true adds one extra reply entry; false leaves the actions unchanged.
        mConfig.setIsNeedReplyAction(flag);
        return this;
    }

    /**
     * 设置是否是隐身模式
     *
     * @param flag 是否是隐身模式
     * @return MessageDragPreview
     */
    public MessageDragPreview setIsStealthMode(boolean flag) {
        mConfig.setIsStealthMode(flag);
        return this;
    }

    /**
     * 设置点击更多弹框时的操作
     *
     * @param action 点击更多弹框时的操作
     * @return MessageDragPreview
     */
    public MessageDragPreview setShowMoreAction(Action action) {
        // Stored on the config and applied when the more dialog is tapped.
        mConfig.setShowMoreAction(action);
        return this;
    }
}

package com.huawei.preview.drag.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.preview.drag.DragPreviewActivity;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.utils.BaseConfig;

/**
 * drag preview
 */
public class DragPreview extends BaseDragPreview<DragPreviewConfig> {
    /**
     * DragPreview构造方法
     *
     * @param activity 宿主Activity
     * @param fragment 宿主Fragment
     */
    public DragPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Assigned after super(), which set a config of the same type.
        mConfig = new DragPreviewConfig();
    }

    /**
     * 创建DragPreview
     *
     * @param activity 宿主activity
     * @return DragPreview
     */
    public static DragPreview create(Activity activity) {
        return new DragPreview(activity);
    }

    /**
     * 创建DragPreview
     *
     * @param fragment 宿主Fragment
     * @return DragPreview
     */
    public static DragPreview create(Fragment fragment) {
        return new DragPreview(fragment);
    }

    /**
     * 创建DragPreview 构造方法
     *
     * @param activity 宿主Activity
     */
    public DragPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * DragPreview 构造方法
     *
     * @param fragment 宿主Fragment
     */
    public DragPreview(Fragment fragment) {
        // An unattached or null fragment passes a null activity on to the base class.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        // Same target as the base class, kept explicit next to the config type this class sets.
        return DragPreviewActivity.class;
    }
}

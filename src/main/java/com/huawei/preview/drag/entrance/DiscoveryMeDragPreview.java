package com.huawei.preview.drag.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.preview.drag.DragPreviewMeActivity;
import com.huawei.preview.drag.config.DiscoveryMeDragPreviewConfig;
import com.huawei.utils.BaseConfig;

/**
 * DiscoveryMeDragPreview
 */
public class DiscoveryMeDragPreview extends BaseDragPreview<DiscoveryMeDragPreviewConfig> {
    /**
     * DiscoveryMeDragPreview构造方法
     *
     * @param activity 宿主Activity
     * @param fragment 宿主Fragment
     */
    public DiscoveryMeDragPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Must follow super(): it replaces the base constructors' plain DragPreviewConfig, which
        // every inherited setter would otherwise write to.
        mConfig = new DiscoveryMeDragPreviewConfig();
    }

    /**
     * 创建DiscoveryMeDragPreview
     *
     * @param activity 宿主activity
     * @return DiscoveryMeDragPreview
     */
    public static DiscoveryMeDragPreview create(Activity activity) {
        return new DiscoveryMeDragPreview(activity);
    }

    /**
     * 创建DiscoveryMeDragPreview
     *
     * @param fragment 宿主Fragment
     * @return DiscoveryMeDragPreview
     */
    public static DiscoveryMeDragPreview create(Fragment fragment) {
        return new DiscoveryMeDragPreview(fragment);
    }

    /**
     * 创建DiscoveryMeDragPreview 构造方法
     *
     * @param activity 宿主Activity
     */
    public DiscoveryMeDragPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * DiscoveryMeDragPreview 构造方法
     *
     * @param fragment 宿主Fragment
     */
    public DiscoveryMeDragPreview(Fragment fragment) {
        // A null fragment gives a null activity; the config is still created by the two-argument
        // constructor.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * Same object as mConfig, exposed through the base config type.
     */
    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        // Opens DragPreviewMeActivity instead of the DragPreviewActivity the base class targets.
        return DragPreviewMeActivity.class;
    }

    /**
     * 设置动态详情
     *
     * @param dynamicDetails 动态详情信息
     * @return 图片预览配置对象
     */
    public DiscoveryMeDragPreview setDynamicDetails(String dynamicDetails) {
        // Works only because mConfig is the DiscoveryMeDragPreviewConfig assigned in the
        // constructor.
        mConfig.setDynamicDetails(dynamicDetails);
        return this;
    }
}

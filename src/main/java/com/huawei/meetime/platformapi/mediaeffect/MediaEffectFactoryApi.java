package com.huawei.meetime.platformapi.mediaeffect;

import android.content.Context;

import com.huawei.meetime.platformapi.PlatformApiFactory;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyView;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplacePolicy;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplaceView;

/**
 * 媒体能力工厂类
 */
public interface MediaEffectFactoryApi {
    /**
     * 模块常量
     */
     String MODULE_NAME = "MediaEffect";

    /**
     * 美颜视图显示类型
     */
    enum BeautyViewType {
        /**
         * 滚动条模式
         */
        TYPE_SEEK_BAR
    }

    /**
     * 场景显示类型
     */
    enum SceneReplaceViewType {
        /**
         * 列表模式
         */
        TYPE_LIST
    }

    /**
     * 实例化
     *
     * @return MediaEffectFactoryApi
     */
    static MediaEffectFactoryApi create() {
        // The instance comes from PlatformApiFactory under the same "MediaEffect" module as
        // MediaEffectClientApi, with the interface class telling them apart.
        return PlatformApiFactory.create(MODULE_NAME, MediaEffectFactoryApi.class);
    }

    /**
     * 根据指定类型构建{@link BeautyView}
     *
     * @param context 上下文
     * @param viewType 视图类型
     * @param defaultLevel 默认美颜等级
     * @param beautyStateListener 美颜监听
     * @return 特定类型的美颜视图
     */
    BeautyView obtainBeautyView(Context context, BeautyViewType viewType, int defaultLevel,
                                BeautyStateListener beautyStateListener);

    /**
     * 根据指定类型构建{@link BeautyView}
     *
     * @param context 上下文
     * @param viewType 视图类型
     * @param beautyStateListener 美颜监听
     * @return 特定类型的美颜视图
     */
    BeautyView obtainBeautyView(Context context, BeautyViewType viewType,
                                BeautyStateListener beautyStateListener);

    /**
     * 根据类型获取不同样式的场景视图
     *
     * @param context 上下文可能是Activity，也可能是Application
     * @param viewType 需要的场景视图类型
     * @param sceneReplacePolicy 场景切换策略
     * @return 场景视图
     */
    SceneReplaceView obtainSceneReplaceView(Context context, SceneReplaceViewType viewType,
                                            SceneReplacePolicy sceneReplacePolicy);
}

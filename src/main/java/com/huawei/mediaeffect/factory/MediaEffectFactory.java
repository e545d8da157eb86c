package com.huawei.mediaeffect.factory;

import android.content.Context;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.mediaeffect.beauty.SeekBarBeautyView;
import com.huawei.mediaeffect.scene.SceneReplaceListView;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectFactoryApi;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyView;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplacePolicy;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplaceView;

/**
 * Description: provides media special effect modular external capabilities <br>
 */
@Singleton
@ApiDefine(uri = MediaEffectFactoryApi.class)
public class MediaEffectFactory implements MediaEffectFactoryApi {
    /**
     * Get the Beauty View
     * @param context context
     * @param type type
     * @param listener listener
     * @return BeautyView
     */
    @Override
    public BeautyView obtainBeautyView(Context context, BeautyViewType type, BeautyStateListener listener) {
        // This passes -1 as the id, so callers that have no view id share one path with the
        // overload that takes an id.
        return obtainBeautyView(context, type, -1, listener);
    }

    /**
     * Get the Beauty View obtainBeautyView
     * @param context context
     * @param type type
     * @param id id
     * @param listener listener
     * @return BeautyView
     */
    @Override
    public BeautyView obtainBeautyView(Context context, BeautyViewType type, int id, BeautyStateListener listener) {
        // The view starts as null so that any type other than TYPE_SEEK_BAR returns null. Callers
        // must check the result.
        BeautyView view = null;
        switch (type) {
            case TYPE_SEEK_BAR:
                // 创建拖动条美颜样式
                view = new SeekBarBeautyView(context, id);
                // The listener is attached right after construction and before the view is
                // returned, so no caller can get a seek bar view without it. A null listener is
                // passed on unchanged.
                view.setStateChangeListener(listener);
                break;
            // An empty default falls through with view still null. Adding a new BeautyViewType
            // without a case here means it silently yields null.
            default:
        }
        return view;
    }

    /**
     * Get the SceneReplace View
     * @param context context
     * @param type type
     * @param enablePolicy enablePolicy
     * @return SceneReplaceView
     */
    @Override
    public SceneReplaceView obtainSceneReplaceView(Context context, SceneReplaceViewType type,
        SceneReplacePolicy enablePolicy) {
        // The view stays null for any type other than TYPE_LIST, so the method returns null for
        // types it does not handle.
        SceneReplaceView view = null;
        switch (type) {
            case TYPE_LIST:
                // 创建场景替换列表样式视图
                view = new SceneReplaceListView(context);
                // The enable policy is applied before the view is handed out, so the list view
                // never exists without the caller's policy. A null policy is passed on as is.
                view.setSceneEnablePolicy(enablePolicy);
                break;
            default:
        }
        return view;
    }
}

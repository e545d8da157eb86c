/*
 * Abstract FrameLayout base for a scene-replacement picker: subclasses take a SceneReplacePolicy,
 * load and reload scene resources, mark a selected background scene, and can return to a no-scene
 * state.
 */
package com.huawei.meetime.platformapi.mediaeffect.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 场景替换view
 *
 */
public abstract class SceneReplaceView extends FrameLayout {
    /**
     * 重新加载场景视图
     */
    public abstract void reloadSceneView();

    /**
     * 加载场景资源
     */
    public abstract void loadSceneRes();

    public SceneReplaceView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only two FrameLayout constructors are forwarded; inflation from XML uses this one, and attrs
     * may be null.
     */
    public SceneReplaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置场景策略
     *
     * @param sceneReplacePolicy 场景替换策略
     */
    public abstract void setSceneEnablePolicy(SceneReplacePolicy sceneReplacePolicy);

    /**
     * 设置背景场景
     *
     * @param selectedSceneName 选中的场景名称
     */
    public abstract void setSceneBackground(String selectedSceneName);

    /**
     * 恢复到无场景的视图状态
     */
    public abstract void resumeNoSceneView();
}

package com.huawei.meetime.platformapi.mediaeffect.scene;

/**
 * 场景替换策略，由当前类调用方调用，在合适的时候修改替换策略
 *
 */
public interface SceneReplacePolicy {

    /**
     * 获取上次缓存的场景
     */
    String obtainLastCacheScene();

    /**
     * 点击场景的响应事件
     */
    void onClickScene(String sceneName);

    /**
     * 判断当前的场景状态是否可用，用于外部控制(如美颜和场景互斥时候)
     */
    boolean isSceneReplaceEnable();

    /**
     * 当前场景设置后续的状态，仅在视图创建的时候生效，用于保证视图和缓存保持一致
     *
     * @param selectSceneName 选中状态的场景名称
     */
    void onSceneReplaceValidate(String selectSceneName);
}

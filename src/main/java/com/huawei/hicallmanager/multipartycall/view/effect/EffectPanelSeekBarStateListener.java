package com.huawei.hicallmanager.multipartycall.view.effect;

/**
 * Seek-Bar state Listener
 *
 */
public interface EffectPanelSeekBarStateListener {

    /**
     * When the Seek-Bar exit after show
     */
    void onSeekBarExit();

    /**
     * When the beautify level change
     *
     * @param level beautify level
     */
    void onLevelChanged(int level);
}

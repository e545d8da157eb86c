package com.huawei.hicallmanager.view.panel;

/**
 * The kinds of panel types
 */
public enum PanelType {
    /**
     * menu panel which show default
     */
    MENU_PANEL,
    /**
     * member management panel
     */
    MEMBER_PANEL,
    /**
     * effect panel
     */
    EFFECT_PANEL,
    /**
     * panel which appear before call is answered
     */
    ANSWER_PANEL,
    /**
     * audio emoji panel
     */
    AUDIO_EMOJI_PANEL
}

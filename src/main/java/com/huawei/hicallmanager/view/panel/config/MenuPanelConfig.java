/*
 * Defines fixed button lists for the menu panel in each call state, plus row-width constants. It
 * also defines a per-instance click listener that is set through ConfigBuilder. The lists are
 * built once in the static initializer when the class loads, and every caller shares them. Each
 * built MenuPanelConfig carries its own listener, which panelClickListener() wraps in an Optional.
 */
package com.huawei.hicallmanager.view.panel.config;

import com.google.common.collect.ImmutableList;
import com.huawei.hicallmanager.view.panel.listener.MenuPanelClickListener;
import com.huawei.hicallmanager.view.panel.menu.MenuPanelItem;

import java.util.List;
import java.util.Optional;

public class MenuPanelConfig {
    /**
     * Menu面板列表每行显示按钮数量
     */
    public static final int ITEMS_PER_ROW_TWO = 2;
    /**
     * Further values for the number of buttons per row, alongside ITEMS_PER_ROW_TWO.
     */
    public static final int ITEMS_PER_ROW_THREE = 3;
    public static final int ITEMS_PER_ROW_FOUR = 4;
    public static final int ITEMS_PER_ROW_FIVE = 5;

    /**
     * 正常通话状态列表按钮
     */
    public static final ImmutableList<MenuPanelItem> MENU_PANEL_DEFAULT_ITEMS;

    /**
     * 语音通话状态列表按钮
     */
    public static final ImmutableList<MenuPanelItem> MENU_PANEL_AUDIO_ITEMS;

    /**
     * 多方通话状态列表按钮
     */
    public static final List<MenuPanelItem> MENU_PANEL_MULTIPARTY_CALL_ITEMS;

    /**
     * 接听面板列表按钮
     */
    public static final List<MenuPanelItem> ANSWER_MENU_PANEL_ITEMS;

    /**
     * 接听面板列表按钮(不含美颜)
     */
    public static final List<MenuPanelItem> ANSWER_MENU_PANEL_ITEMS_NO_EFFECT;

    /**
     * 设备接听面板列表按钮
     */
    public static final List<MenuPanelItem> ANSWER_DEVICE_MENU_PANEL_ITEMS;

    /**
     * Three-item set: MUTE_BUTTON, HAND_UP_BUTTON and SPEAKER_BUTTON, with no answer buttons.
     */
    public static final List<MenuPanelItem> RECEPTION_DEVICE_MENU_PANEL_ITEMS;

    static {
        // ImmutableList.copyOf keeps the array order, so the order written here is the order of
        // the list. This default set has ten items.
        MENU_PANEL_DEFAULT_ITEMS = ImmutableList.copyOf(new MenuPanelItem[] {
            MenuPanelItem.MUTE_BUTTON,
            MenuPanelItem.HAND_UP_BUTTON,
            MenuPanelItem.SWITCH_CAMERA_BUTTON,
            MenuPanelItem.SPEAKER_BUTTON,
            MenuPanelItem.EFFECT_BUTTON,
            MenuPanelItem.CAMERA_BUTTON,
            MenuPanelItem.ADDING_MEMBER_BUTTON,
            MenuPanelItem.MESSAGE_BUTTON,
            MenuPanelItem.SCREEN_SHARING_BUTTON,
            MenuPanelItem.AUDIO_EMOJI_BUTTON});

        // Six items. It leaves out SWITCH_CAMERA_BUTTON, EFFECT_BUTTON, SCREEN_SHARING_BUTTON and
        // AUDIO_EMOJI_BUTTON from the default set, and puts MESSAGE_BUTTON before
        // ADDING_MEMBER_BUTTON and CAMERA_BUTTON.
        MENU_PANEL_AUDIO_ITEMS = ImmutableList.copyOf(new MenuPanelItem[] {
            MenuPanelItem.MUTE_BUTTON,
            MenuPanelItem.HAND_UP_BUTTON,
            MenuPanelItem.SPEAKER_BUTTON,
            MenuPanelItem.MESSAGE_BUTTON,
            MenuPanelItem.ADDING_MEMBER_BUTTON,
            MenuPanelItem.CAMERA_BUTTON});

        // Declared as List but still holds an ImmutableList, so add or remove calls on it throw
        // UnsupportedOperationException. The same holds for the answer and device lists below.
        MENU_PANEL_MULTIPARTY_CALL_ITEMS = ImmutableList.copyOf(new MenuPanelItem[] {
            MenuPanelItem.MUTE_BUTTON,
            MenuPanelItem.HAND_UP_BUTTON,
            MenuPanelItem.CAMERA_BUTTON,
            MenuPanelItem.SPEAKER_BUTTON,
            MenuPanelItem.EFFECT_BUTTON,
            MenuPanelItem.SWITCH_CAMERA_BUTTON,
            MenuPanelItem.ADDING_MEMBER_BUTTON,
            MenuPanelItem.SCREEN_SHARING_BUTTON});

        ANSWER_MENU_PANEL_ITEMS = ImmutableList.copyOf(new MenuPanelItem[] {
            MenuPanelItem.ANSWER_VOICE_BUTTON,
            MenuPanelItem.HAND_UP_BUTTON,
            MenuPanelItem.ANSWER_VIDEO_BUTTON,
            MenuPanelItem.EFFECT_BUTTON});

        // Same as ANSWER_MENU_PANEL_ITEMS without the trailing EFFECT_BUTTON, so it has three
        // items.
        ANSWER_MENU_PANEL_ITEMS_NO_EFFECT = ImmutableList.copyOf(new MenuPanelItem[] {
            MenuPanelItem.ANSWER_VOICE_BUTTON,
            MenuPanelItem.HAND_UP_BUTTON,
            MenuPanelItem.ANSWER_VIDEO_BUTTON});

        ANSWER_DEVICE_MENU_PANEL_ITEMS = ImmutableList.copyOf(new MenuPanelItem[] {
            MenuPanelItem.HAND_UP_BUTTON,
            MenuPanelItem.ANSWER_VIDEO_BUTTON});

        RECEPTION_DEVICE_MENU_PANEL_ITEMS = ImmutableList.copyOf(new MenuPanelItem[] {
            MenuPanelItem.MUTE_BUTTON,
            MenuPanelItem.HAND_UP_BUTTON,
            MenuPanelItem.SPEAKER_BUTTON});
    }

    /**
     * Per-instance listener, unlike the shared static lists. It stays null when no listener is
     * given.
     */
    private MenuPanelClickListener mMenuPanelClickListener;

    /**
     * A config made directly through this constructor has no listener, so panelClickListener()
     * returns Optional.empty().
     */
    public MenuPanelConfig() {

    }

    private static void setPanelClickListener(
            MenuPanelConfig config,
            MenuPanelClickListener listener) {
        config.mMenuPanelClickListener = listener;
    }

    /**
     * Menu面板点击事件监听器
     */
    public Optional<MenuPanelClickListener> panelClickListener() {
        return Optional.ofNullable(mMenuPanelClickListener);
    }

    public static class ConfigBuilder {
        private MenuPanelClickListener mPanelClickListener;

        private ConfigBuilder() {

        }

        public static ConfigBuilder builder() {
            return new ConfigBuilder();
        }

        /**
         * Menu面板点击事件监听器
         */
        public ConfigBuilder panelClickListener(MenuPanelClickListener listener) {
            this.mPanelClickListener = listener;
            return this;
        }

        /**
         * Returns a new config on each call, holding the builder's current listener reference.
         */
        public MenuPanelConfig build() {
            MenuPanelConfig config = new MenuPanelConfig();
            setPanelClickListener(config, this.mPanelClickListener);
            return config;
        }
    }
}

package com.huawei.meetime.official;

/**
 * Event that asks the main screen to drop the cached menus of the official accounts.
 */
public class ClearOfficialMenuCacheEvent {
}

package com.huawei.meetime.hismc.message.searchsatellite;

/**
 * Back Pressed Listener
 *
 */
public interface BackPressedListener {
    /**
     * on back pressed
     */
    void onBackPressed();
}

package com.huawei.hicallmanager.cover;

/**
 * Marks the in-call fragments that show on the phone cover's window, so that the main screen's
 * code leaves them out. HiCallCoverModeManager binds each to its presenter when the cover screen
 * shows and unbinds it when the screen goes.
 */
public interface CoverInterfaceListener {
    /**
     * The cover screen shows: bind the presenter.
     */
    void coverUiReady();

    /**
     * The cover screen goes: unbind the presenter.
     */
    void coverUiUnready();

    /**
     * Brings the cover screen up to the current call state.
     */
    void coverUpdateState();
}

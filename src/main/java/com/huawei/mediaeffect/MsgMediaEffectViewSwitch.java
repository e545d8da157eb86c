package com.huawei.mediaeffect;

/**
 * Interface used to request a view switch.
 */
interface MsgMediaEffectViewSwitch {
    /**
     * Switches the view.
     */
    void doSwitchView();
}

/*
 * Message holding one panel description, the same shape as SketchOpenMessage; panelDesc is null
 * until set.
 */
package com.huawei.caas.share.model;

public class SketchRequestMessage extends BaseMessage {
    private PanelDescription panelDesc;

    public PanelDescription getPanelDesc() {
        return this.panelDesc;
    }

    public void setPanelDesc(PanelDescription panelDescription) {
        this.panelDesc = panelDescription;
    }
}

/*
 * Message carrying only a panel description; panelDesc stays null until setPanelDesc is called.
 */
package com.huawei.caas.share.model;

public class SketchOpenMessage extends BaseMessage {
    private PanelDescription panelDesc;

    public PanelDescription getPanelDesc() {
        return this.panelDesc;
    }

    public void setPanelDesc(PanelDescription panelDescription) {
        this.panelDesc = panelDescription;
    }
}

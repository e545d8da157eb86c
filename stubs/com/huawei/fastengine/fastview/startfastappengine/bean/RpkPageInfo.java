/*
 * Stand-in for the quick app engine SDK (FastView cards and quick apps), which no registry serves:
 * there is no quick app engine here. Cards get a plain view that loads the card script through its
 * loader but runs no JavaScript; the engine reports version 0, cannot be downloaded, and opening
 * a quick app finds no engine.
 */
package com.huawei.fastengine.fastview.startfastappengine.bean;

/** A quick app page to open. */
public class RpkPageInfo {
    private String packageName;
    private String pageUri;
    private boolean isCreateShortCut;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public void setCreateShortCut(boolean isCreateShortCut) {
        this.isCreateShortCut = isCreateShortCut;
    }
}

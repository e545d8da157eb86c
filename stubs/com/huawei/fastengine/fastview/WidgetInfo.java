/*
 * Stand-in for the quick app engine SDK (FastView cards and quick apps), which no registry serves:
 * there is no quick app engine here. Cards get a plain view that loads the card script through its
 * loader but runs no JavaScript; the engine reports version 0, cannot be downloaded, and opening
 * a quick app finds no engine.
 */
package com.huawei.fastengine.fastview;

/** The card widget that a JS bundle belongs to. */
public class WidgetInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

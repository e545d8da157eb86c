package com.huawei.himsg.device;

import java.util.List;

/**
 * One entry of a device's chat menu (from the device's config JSON): its title, what it does and, for a sub menu, its entries.
 */
public class Menu {
    private String title;

    private String actionType;

    private String action;

    private List<Menu> subMenus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<Menu> getSubMenus() {
        return subMenus;
    }
}

/*
 * One item of an official account's menu tree: id, name, int type and url, with subMenu holding
 * further items of the same class, so a menu can nest to any depth. Scalar fields have getters and
 * setters.
 */
package com.huawei.himsg.official;

import java.util.List;

/**
 * One item of an official account's menu (from the menu JSON).
 */
public class OfficialAccountMenuInfoEntity {
    private String menuId;

    private String name;

    private int type;

    private String url;

    /**
     * Null until filled and without a setter here, so readers must handle null as well as an empty
     * list; the getter returns the held list itself.
     */
    private List<OfficialAccountMenuInfoEntity> subMenu;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<OfficialAccountMenuInfoEntity> getSubMenu() {
        return subMenu;
    }
}

/*
 * Models a chat menu configuration as fastjson-mapped data: a greeting, a list of call modes, a
 * chat mode with a default and a supported list, and two lists of menus. Menus form a recursive
 * tree, because each MenuEntity can carry its own subMenus list of the same type. Every field is
 * bound to its JSON key by @JSONField on the field and on both accessors, so key names match in
 * both directions. The toString methods build readable text by nesting the inner entities' own
 * toString output.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Any field can be null after parsing when its key is absent, and the getters return it as is with
 * no default.
 */
public class ChatMenuEntity {
    /**
     * atMenus and menus both use MenuEntity, so either list can hold a nested menu tree of any
     * depth.
     */
    @JSONField(name = "atMenus")
    public List<MenuEntity> mAtMenus;
    /**
     * callMode holds plain strings; the allowed values are neither defined nor checked here.
     */
    @JSONField(name = "callMode")
    public List<String> mCallMode;
    @JSONField(name = "chatMode")
    public ChatModeEntity mChatMode;
    @JSONField(name = "greeting")
    public String mGreeting;
    @JSONField(name = "menus")
    public List<MenuEntity> mMenus;

    @JSONField(name = "atMenus")
    public List<MenuEntity> getAtMenus() {
        return mAtMenus;
    }

    @JSONField(name = "callMode")
    public List<String> getCallMode() {
        return mCallMode;
    }

    @JSONField(name = "chatMode")
    public ChatModeEntity getChatMode() {
        return mChatMode;
    }

    @JSONField(name = "greeting")
    public String getGreeting() {
        return mGreeting;
    }

    @JSONField(name = "menus")
    public List<MenuEntity> getMenus() {
        return mMenus;
    }

    @JSONField(name = "atMenus")
    public void setAtMenus(List<MenuEntity> atMenus) {
        mAtMenus = atMenus;
    }

    @JSONField(name = "callMode")
    public void setCallMode(List<String> callMode) {
        mCallMode = callMode;
    }

    @JSONField(name = "chatMode")
    public void setChatMode(ChatModeEntity chatMode) {
        mChatMode = chatMode;
    }

    @JSONField(name = "greeting")
    public void setGreeting(String greeting) {
        mGreeting = greeting;
    }

    @JSONField(name = "menus")
    public void setMenus(List<MenuEntity> menus) {
        mMenus = menus;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so null fields print as "null", and the menu
        // lists print each MenuEntity through its own toString.
        return "ChatMenu{" +
                "gerrting=" + mGreeting +
                ", callMode=" + mCallMode +
                ", chatMode=" + mChatMode +
                ", menus=" + mMenus +
                ", atMenus=" + mAtMenus;
    }

    /**
     * One menu node, whose subMenus list holds more nodes of this same type, so nested JSON arrays
     * map onto a tree.
     */
    public static class MenuEntity {
        @JSONField(name = "action")
        public String mAction;
        @JSONField(name = "actionType")
        public String mActionType;
        /**
         * position is an int, so a missing key leaves it at 0; nothing here sorts the menus by it.
         */
        @JSONField(name = "position")
        public int mPosition;
        /**
         * subMenus is null for a node whose JSON has no subMenus key, so code that walks the tree
         * has to check for null before descending.
         */
        @JSONField(name = "subMenus")
        public List<MenuEntity> mSubMenus;
        @JSONField(name = "title")
        public String mTitle;

        @JSONField(name = "action")
        public String getAction() {
            return mAction;
        }

        @JSONField(name = "actionType")
        public String getActionType() {
            return mActionType;
        }

        @JSONField(name = "position")
        public int getPosition() {
            return mPosition;
        }

        @JSONField(name = "subMenus")
        public List<MenuEntity> getSubMenus() {
            return mSubMenus;
        }

        @JSONField(name = "title")
        public String getTitle() {
            return mTitle;
        }

        @JSONField(name = "action")
        public void setAction(String action) {
            mAction = action;
        }

        @JSONField(name = "actionType")
        public void setActionType(String actionType) {
            mActionType = actionType;
        }

        @JSONField(name = "position")
        public void setPosition(int position) {
            mPosition = position;
        }

        @JSONField(name = "subMenus")
        public void setSubMenus(List<MenuEntity> subMenus) {
            mSubMenus = subMenus;
        }

        @JSONField(name = "title")
        public void setTitle(String title) {
            mTitle = title;
        }

        @Override
        public String toString() {
            // subMenus prints through List.toString, which calls each child's toString, so the
            // whole subtree is printed recursively.
            return "{" +
                    "actionType=" + mActionType +
                    ", action=" + mAction +
                    ", title=" + mTitle +
                    ", position=" + mPosition +
                    ", subMenu=" + mSubMenus;
        }
    }

    /**
     * Chat mode settings. The JSON key default is mapped onto mDefualt because default is a Java
     * keyword and cannot name a field.
     */
    public static class ChatModeEntity {
        @JSONField(name = "default")
        public String mDefualt;
        /**
         * support is the list of chat modes as strings; nothing here checks that the default value
         * is one of them.
         */
        @JSONField(name = "support")
        public List<String> mSupportList;

        @JSONField(name = "default")
        public String getDefualt() {
            return mDefualt;
        }

        @JSONField(name = "support")
        public List<String> getSupportList() {
            return mSupportList;
        }

        @JSONField(name = "default")
        public void setDefualt(String defualt) {
            mDefualt = defualt;
        }

        @JSONField(name = "support")
        public void setSupportList(List<String> supportList) {
            mSupportList = supportList;
        }

        @Override
        public String toString() {
            return "{" +
                    "default=" + mDefualt +
                    ", support=" + mSupportList;
        }
    }
}

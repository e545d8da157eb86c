package com.huawei.hiassistant.voice.common.hotword;

import java.util.List;

/**
 * One hot word handed to the recognizer: the text to match, the name it stands for, its scene and actions, and how it matches.
 */
public class VisibleHotWord {
    private String name;

    private String normalName;

    private String scene;

    private List<String> actions;

    private boolean isPartMatch;

    private String matchMode;

    public String getName() {
        return name;
    }

    public String getScene() {
        return scene;
    }

    public boolean isPartMatch() {
        return isPartMatch;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalName(String normalName) {
        this.normalName = normalName;
    }

    public void setPartMatch(boolean isPartMatch) {
        this.isPartMatch = isPartMatch;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}

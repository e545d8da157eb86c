package com.huawei.hiassistant.voice.common.hotword;

import java.util.List;

/**
 * A group of visible hot words: the names on screen, their scene and the actions they trigger.
 */
public class VisionInfo {
    private List<HotwordBean> names;

    private String scenes;

    private List<String> actions;

    public List<String> getActions() {
        return actions;
    }

    public List<HotwordBean> getNames() {
        return names;
    }

    public String getScenes() {
        return scenes;
    }
}

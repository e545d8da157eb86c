/*
 * Holds visible-information data as plain fields: one VisionParams under visibleRecognition and
 * two separate VisionParams lists, appVisible and appVisibles, each with a simple getter and
 * setter.
 */
package com.huawei.hiassistant.voice.common.hotword;

import java.util.ArrayList;
import java.util.List;

public class VisibleInfo {
    private VisionParams visibleRecognition;

    /**
     * Starts as an empty mutable list, but the setter replaces the reference with whatever is
     * passed, so a caller holding the old list no longer sees this object's contents.
     */
    private List<VisionParams> appVisible = new ArrayList<>();

    private List<VisionParams> appVisibles = new ArrayList<>();

    public List<VisionParams> getAppVisible() {
        return appVisible;
    }

    public List<VisionParams> getAppVisibles() {
        return appVisibles;
    }

    public VisionParams getVisibleRecognition() {
        return visibleRecognition;
    }

    public void setAppVisible(List<VisionParams> appVisible) {
        this.appVisible = appVisible;
    }

    public void setAppVisibles(List<VisionParams> appVisibles) {
        this.appVisibles = appVisibles;
    }

    public void setVisibleRecognition(VisionParams visibleRecognition) {
        this.visibleRecognition = visibleRecognition;
    }

    @Override
    public String toString() {
        return "VisibleInfo{" + "appVisible=" + appVisible + ", appVisibles=" + appVisibles + ", visibleRecognition="
            + visibleRecognition + '}';
    }
}

/*
 * Wraps a list of VisionInfo entries under the name hotwords, empty by default and replaceable
 * through the setter.
 */
package com.huawei.hiassistant.voice.common.hotword;

import java.util.ArrayList;
import java.util.List;

public class VisionParams {

    private List<VisionInfo> hotwords = new ArrayList<>();

    public List<VisionInfo> getHotwords() {
        return hotwords;
    }

    public void setHotwords(List<VisionInfo> hotWords) {
        this.hotwords = hotWords;
    }
}

package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * Payload of the hint chips to show: one text per hint.
 */
public class HintChipsPayload extends Payload {
    private List<HintChipsData> hints;

    public List<HintChipsData> getHints() {
        return hints;
    }

    /**
     * One hint chip.
     */
    public static class HintChipsData {
        private String text;

        public String getText() {
            return text;
        }
    }
}

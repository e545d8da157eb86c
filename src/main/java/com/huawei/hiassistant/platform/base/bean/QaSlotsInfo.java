package com.huawei.hiassistant.platform.base.bean;

import java.util.List;

/**
 * A slot of a question-answer intention, with the tags found for it.
 */
public class QaSlotsInfo {
    private List<Tags> tags;

    public List<Tags> getTags() {
        return tags;
    }

    /**
     * One tag of the slot: the original value as said.
     */
    public static class Tags {
        private String origValue;

        public String getOrigValue() {
            return origValue;
        }
    }
}

package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import java.util.List;

/**
 * Result json of the local ASR engine: the candidate results, best first.
 */
public class AsrResult {
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    /**
     * One candidate: the recognized words.
     */
    public static class Result {
        private String word;

        public String getWord() {
            return word;
        }
    }
}

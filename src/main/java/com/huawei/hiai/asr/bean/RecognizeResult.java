/*
 * Client-facing recognition result that JsonFormatHandler fills from cloud directives and
 * serializes with Gson. The @Expose annotations decide which fields survive when the handler uses
 * a Gson built with excludeFieldsWithoutExposeAnnotation, as it does for source type 0. With that
 * Gson only the result list, result_type and, per item, ori_word, pinyin, word and confidence are
 * written. The other fields appear only when the handler's shared Gson is used.
 */
package com.huawei.hiai.asr.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * RecognizeResult
 */
public class RecognizeResult {
    @Expose
    @SerializedName("result")
    private List<Result> result;
    @SerializedName("isFinished")
    private boolean isFinished;

    @Expose
    @SerializedName("result_type")
    private String resultType;

    public boolean isFinished() {
        return isFinished;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public static class Result {
        /**
         * The string fields start as empty strings, so items with no text serialize them as ""
         * instead of leaving them out as nulls.
         */
        @Expose
        @SerializedName("ori_word")
        private String oriWord = "";
        @Expose
        @SerializedName("pinyin")
        private String pinyin = "";
        @Expose
        @SerializedName("word")
        private String word = "";
        @Expose
        @SerializedName("confidence")
        private double confidence;
        @SerializedName("translation")
        private String translation = "";

        /**
         * The start and end times are set only when the handler works with source type 1; in every
         * other case they stay 0.
         */
        @SerializedName("start_time")
        private int startTime;
        @SerializedName("end_time")
        private int endTime;
        /**
         * This holds the payload keys that remain after the handler strips isFinish, translation,
         * bg and ed.
         */
        private JsonObject extension;

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setOriWord(String oriWord) {
            this.oriWord = oriWord;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setConfidence(double confidence) {
            this.confidence = confidence;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setExtension(JsonObject extension) {
            this.extension = extension;
        }

        public JsonObject getExtension() {
            return extension;
        }

        public String getTranslation() {
            return translation;
        }
    }
}

/*
 * A Payload subclass that asks for text to be spoken. It adds an instance id, a package name and a
 * TtsConfig holding the speech settings. Every setting in TtsConfig is kept as a String, including
 * pitch, speed and volume, and this class does no parsing or range checks on them.
 */
package com.huawei.hiassistant.platform.base.bean.decision;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class TtsBroadcastPayload extends Payload {
    private String instanceId;
    private String packageName;
    /**
     * Null until setTtsResource is called.
     */
    private TtsConfig ttsResource;

    /**
     * An inner, non-static class, so each TtsConfig holds a reference to a TtsBroadcastPayload and
     * must be created from one, as payload.new TtsConfig().
     */
    public class TtsConfig {
        private String displayText;
        private String event;
        /**
         * Pitch, speed, stream type and volume are plain strings here; any conversion to numbers
         * is left to whatever reads them.
         */
        private String pitch;
        private String speed;
        private String streamType;
        private String tone;
        private String ttsText;
        private String volume;

        public TtsConfig() {
        }

        public String getDisplayText() {
            return this.displayText;
        }

        public String getEvent() {
            return this.event;
        }

        public String getPitch() {
            return this.pitch;
        }

        public String getSpeed() {
            return this.speed;
        }

        public String getStreamType() {
            return this.streamType;
        }

        public String getTone() {
            return this.tone;
        }

        public String getTtsText() {
            return this.ttsText;
        }

        public String getVolume() {
            return this.volume;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setPitch(String pitch) {
            this.pitch = pitch;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setStreamType(String streamType) {
            this.streamType = streamType;
        }

        public void setTone(String tone) {
            this.tone = tone;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public TtsConfig getTtsResource() {
        return this.ttsResource;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Stores the config as given; a TtsConfig built from another payload still refers to that
     * other payload.
     */
    public void setTtsResource(TtsConfig ttsConfig) {
        this.ttsResource = ttsConfig;
    }
}

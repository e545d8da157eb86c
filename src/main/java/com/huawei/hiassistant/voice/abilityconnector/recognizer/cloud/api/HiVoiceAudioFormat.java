/*
 * A mutable, string-valued description of an audio stream's format, with defaults preset for most
 * fields. Defaults: sampleRate "16000", bitRate "16", channel "1", format "pcm", compress "opus",
 * packageCycle "20". reserved, soundDistance and sourceLang start as null until a setter runs.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

public class HiVoiceAudioFormat {
    /**
     * The public constants offer ready values for callers: SOUND_DISTANCE_NEAR and
     * SOURCE_LANGUAGE_ZH_CN fit the soundDistance and sourceLang fields. LANGUAGE_MODE_CHINESE is
     * an int that no field here stores.
     */
    public static final int LANGUAGE_MODE_CHINESE = 2;

    public static final String SOUND_DISTANCE_NEAR = "near_field";

    public static final String SOURCE_LANGUAGE_ZH_CN = "zh_CN";

    /**
     * Numbers are kept as strings, so setters accept any text and nothing here parses or
     * range-checks them.
     */
    private String bitRate = "16";

    private String channel = "1";

    private String compress = "opus";

    private String format = "pcm";

    private String packageCycle = "20";

    /**
     * There is no default, so getReserved returns null unless setReserved was called.
     */
    private String reserved;

    private String sampleRate = "16000";

    private String soundDistance;

    private String sourceLang;

    public String getBitRate() {
        return this.bitRate;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getCompress() {
        return this.compress;
    }

    public String getFormat() {
        return this.format;
    }

    public String getPackageCycle() {
        return this.packageCycle;
    }

    public String getReserved() {
        return this.reserved;
    }

    public String getSampleRate() {
        return this.sampleRate;
    }

    public String getSoundDistance() {
        return this.soundDistance;
    }

    public String getSourceLang() {
        return this.sourceLang;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPackageCycle(String packageCycle) {
        this.packageCycle = packageCycle;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSoundDistance(String soundDistance) {
        this.soundDistance = soundDistance;
    }

    public void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }
}

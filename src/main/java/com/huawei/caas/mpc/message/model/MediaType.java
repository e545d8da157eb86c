package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * Media type
 */
public enum MediaType {
    /**
     * Audio type
     */
    @SerializedName("0")
    AUDIO(0),

    /**
     * Video type
     */
    @SerializedName("1")
    VIDEO(1);

    private final int value;

    /**
     * Instantiates a new Media type.
     *
     * @param typeValue type value
     */
    MediaType(int typeValue) {
        value = typeValue;
    }

    /**
     * Get media type enum media type.
     *
     * @param typeValue type value
     * @return media type
     */
    public static MediaType getMediaTypeEnum(int typeValue) {
        for (MediaType itemType : MediaType.values()) {
            if (itemType.getValue() == typeValue) {
                return itemType;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    /**
     * GetString
     *
     * @param mediaType value
     * @return String
     */
    public static String getString(int mediaType) {
        String rtnString;
        switch (mediaType) {
            case 0:
                rtnString = "audio";
                break;
            case 1:
                rtnString = "video";
                break;
            default:
                rtnString = "unknown media type";
                break;
        }

        return rtnString;
    }
}

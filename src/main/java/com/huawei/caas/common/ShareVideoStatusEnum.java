/*
 * Pairs each screen-video share state with its int code: 0 for paused, 1 for resumed.
 */
package com.huawei.caas.common;

public enum ShareVideoStatusEnum {
    SCREEN_VIDEO_SHARE_PAUSED(0),
    SCREEN_VIDEO_SHARE_RESUMED(1);
    
    private final int shareVideoStatus;

    private ShareVideoStatusEnum(int shareVideoStatus) {
        this.shareVideoStatus = shareVideoStatus;
    }

    public int value() {
        return this.shareVideoStatus;
    }

    /**
     * An unknown code such as 2 returns null rather than throwing.
     */
    public static ShareVideoStatusEnum getShareVideoStatusEnum(int shareVideoStatus) {
        for (ShareVideoStatusEnum shareVideoStatusEnum : values()) {
            if (shareVideoStatusEnum.value() == shareVideoStatus) {
                return shareVideoStatusEnum;
            }
        }
        return null;
    }
}

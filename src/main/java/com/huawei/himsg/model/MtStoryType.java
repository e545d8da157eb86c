package com.huawei.himsg.model;

import androidx.annotation.NonNull;

/**
 * Each constant carries a fixed int index, and the declaration order does not follow the index
 * values, so callers must map by index and not rely on ordinal().
 */
public enum MtStoryType {

    /**
     * text
     */
    TEXT(0),
    /**
     * single image
     */
    IMAGE(1),
    /**
     * grid image - one
     */
    IMAGE_ONE(11),
    /**
     * grid image - two
     */
    IMAGE_TWO(12),
    /**
     * grid image - three
     */
    IMAGE_THREE(13),
    /**
     * grid image - four
     */
    IMAGE_FOUR(14),
    /**
     * grid image - five
     */
    IMAGE_FIVE(15),
    /**
     * grid image - six
     */
    IMAGE_SIX(16),
    /**
     * grid image - seven
     */
    IMAGE_SEVEN(17),
    /**
     * grid image - eight
     */
    IMAGE_EIGHT(18),
    /**
     * grid image - nine
     */
    IMAGE_NINE(19),
    /**
     * video
     */
    VIDEO(2),
    /**
     * url
     */
    URL(3),
    /**
     * moment
     */
    STORY(4),
    STORY_LINK(41),
    /**
     * momentDetail
     */
    STORY_DETAIL(30),
    /**
     * list footer
     */
    FOOT(1000),
    /**
     * sleep
     */
    SLEEP(200),
    /**
     * add card
     */
    ADD_CARD(20),
    /**
     * year header
     */
    YEAR_HEADER(21),
    /**
     * ads card
     */
    ADS_CARD(22),
    /**
     * stranger card
     */
    STRANGER_CARD(23),
    /**
     * share product
     */
    SHARE_PRODUCT(5),
    /**
     * share quick video
     */
    SHARE_QUICK_VIDEO(6),
    /**
     * share web
     */
    SHARE_WEB(7),
    /**
     * share card
     */
    SHARE_CARD(8),
    /**
     * share music
     */
    SHARE_MUSIC(9),
    /**
     * share long video
     */
    SHARE_LONG_VIDEO(10),
    /**
     * retry download
     */
    RETRY_DOWNLOAD(-1);

    private int index;

    /**
     * Indexes must stay unique, because getEnumByIndex returns the first constant whose index
     * matches.
     */
    MtStoryType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public static MtStoryType getEnumByIndex(int index) {
        for (MtStoryType ele : MtStoryType.values()) {
            if (ele.getIndex() == index) {
                return ele;
            }
        }
        return TEXT;
    }

}

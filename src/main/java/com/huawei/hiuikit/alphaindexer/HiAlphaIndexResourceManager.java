package com.huawei.hiuikit.alphaindexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The letters an alpha index bar shows, complete or shortened with bullets for short bars.
 */
public final class HiAlphaIndexResourceManager {
    /**
     * Stands for the letters left out of a shortened bar.
     */
    public static final String BULLET = "\u2022";

    private static final List<String> ROOT_ALPHABET = Collections.unmodifiableList(Arrays.asList("A", "B", "C", "D",
        "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

    private static final HiAlphaIndexResourceManager INSTANCE = new HiAlphaIndexResourceManager();

    private HiAlphaIndexResourceManager() {
    }

    public static HiAlphaIndexResourceManager getInstance() {
        return INSTANCE;
    }

    public List<String> getPortraitCompleteAlphaIndex() {
        return new ArrayList<>(ROOT_ALPHABET);
    }

    public List<String> getLandscapeCompleteAlphaIndex() {
        return new ArrayList<>(ROOT_ALPHABET);
    }

    public List<String> getPortraitDisplayAlphaIndex() {
        return new ArrayList<>(ROOT_ALPHABET);
    }

    public List<String> getLandscapeDisplayAlphaIndex() {
        return new ArrayList<>(ROOT_ALPHABET);
    }

    public static List<String> getRootPortraitDisplayAlphaIndex() {
        return new ArrayList<>(ROOT_ALPHABET);
    }

    public static List<String> getRootLandscapeCompleteAlphaIndex() {
        return new ArrayList<>(ROOT_ALPHABET);
    }

    public static List<String> getRootLandscapeDisplayAlphaIndex() {
        return new ArrayList<>(ROOT_ALPHABET);
    }

    /**
     * Shortens a letter list to a number of entries: letters spread evenly, the first and the last
     * kept, a bullet standing between two kept letters.
     *
     * @param size number of entries the bar has room for
     * @param complete the full list
     * @return the shortened list, or the full list when it fits
     */
    public static List<String> populateBulletAlphaIndex(int size, List<String> complete) {
        if (complete == null || size <= 0) {
            return new ArrayList<>();
        }
        if (size >= complete.size() || complete.size() < 2) {
            return new ArrayList<>(complete);
        }
        if (size < 3) {
            return new ArrayList<>(complete.subList(0, 1));
        }
        int letters = (size + 1) / 2;
        List<String> result = new ArrayList<>();
        for (int i = 0; i < letters; i++) {
            int index = Math.round(i * (complete.size() - 1) / (float) (letters - 1));
            if (i > 0) {
                result.add(BULLET);
            }
            result.add(complete.get(index));
        }
        return result;
    }
}

package com.huawei.caasservice.hiutils;

import android.util.Log;

import com.huawei.caasservice.hwsdk.TransliteratorWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a contact name into segments for the pinyin search highlight: Han characters are read
 * through the primary transliterator (Han to Latin, name readings), other non-ASCII letters are
 * folded to ASCII through the secondary one.
 */
public class PinyinSegmenter {
    private static final String TAG = "PinyinSegmenter";

    /**
     * Surname readings that differ from the character's common reading.
     */
    public static final Map<String, String> POLYPHONES = new HashMap<>();

    private static volatile PinyinSegmenter sInstance;

    public TransliteratorWrapper primary;

    public TransliteratorWrapper secondary;

    static {
        POLYPHONES.put("\u5355", "SHAN");
        POLYPHONES.put("\u66fe", "ZENG");
        POLYPHONES.put("\u89e3", "XIE");
        POLYPHONES.put("\u4ec7", "QIU");
        POLYPHONES.put("\u6734", "PIAO");
        POLYPHONES.put("\u67e5", "ZHA");
        POLYPHONES.put("\u533a", "OU");
        POLYPHONES.put("\u8983", "QIN");
        POLYPHONES.put("\u7fdf", "ZHAI");
        POLYPHONES.put("\u90c7", "XI");
    }

    private PinyinSegmenter() {
        try {
            primary = TransliteratorWrapper.create("Han-Latin/Names; Latin-Ascii; Any-Upper");
            secondary = TransliteratorWrapper.create("Latin-Ascii");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "transliterator is not available");
        }
    }

    public static PinyinSegmenter getInstance() {
        if (sInstance == null) {
            synchronized (PinyinSegmenter.class) {
                if (sInstance == null) {
                    sInstance = new PinyinSegmenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Ends the buffered run: it becomes one segment of the given type and is joined to the name
     * string with a space after earlier segments.
     */
    public void flushBuffer(StringBuilder names, ArrayList<Segment> cache, int type, StringBuilder buffer) {
        String run = buffer.toString();
        if (cache.size() > 0) {
            names.append(' ');
        }
        names.append(run);
        cache.add(new Segment(type, run, run));
        buffer.setLength(0);
    }

    /**
     * One piece of a name: its type (1 Latin, 2 Han read as pinyin, 3 Han read as zhuyin, 4 left
     * as it is), the source text and its reading.
     */
    public static class Segment {
        public int type;

        public String text;

        public String pinyin;

        public Segment() {
        }

        public Segment(int type, String text, String pinyin) {
            this.type = type;
            this.text = text;
            this.pinyin = pinyin;
        }
    }
}

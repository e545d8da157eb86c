/*
 * Loads localized emoji display names from a JSON asset and turns them into a String array indexed
 * by each entry's index field. initEnNames and initZhNames pick the English or Chinese file.
 * initEmojiNames reads that file through getContentFromAsset, parses it into EmojiName objects
 * with JsonUtils.fromJsonArray, and places each name in its slot. A null context or an empty parse
 * result is logged and gives an empty array. Nothing is cached, so each call reads the asset
 * again.
 */
package com.huawei.emoticons.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Emoji名称获取工具类
 */
public class EmojiIconsNamesHelper {
    private static final String TAG = EmojiIconsNamesHelper.class.getSimpleName();

    private static final String EMOJI_ZH_FILE = "emoji_names_zh.json";

    private static final String EMOJI_EN_FILE = "emoji_names_en.json";

    private static final int MAX_BYTE_LENGTH = 1024;

    private static final int END = -1;

    private EmojiIconsNamesHelper() {
    }

    /**
     * Close failures are logged and swallowed so that cleanup in a finally block cannot throw.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
               LogUtils.error(TAG, "IOException");
            }
        }
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks. If a read fails partway, the error is
     * logged and the bytes gathered so far are still decoded and returned.
     */
    private static String getContentFromAsset(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[MAX_BYTE_LENGTH];
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            if (inputStream == null) {
                return "";
            }
            while (true) {
                int len = inputStream.read(buffer);
                if (len == END) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "getContentFromAsset IOException");
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toString below still sees the
            // buffered bytes.
            close(byteArrayOutputStream);
            close(inputStream);
        }
        try {
            return byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, "getContentFromAsset UnsupportedEncodingException");
            return "";
        }
    }

    private static String[] initEmojiNames(Context context, String fileName) {
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return new String[0];
        }
        String result = getContentFromAsset(context, fileName);
        List<EmojiName> emojiNames = JsonUtils.fromJsonArray(result, EmojiName.class);
        if (emojiNames == null || emojiNames.isEmpty()) {
            LogUtils.error(TAG, "init emoji names error");
            return new String[0];
        }
        LogUtils.info(TAG, "init emoji names size:" + emojiNames.size());
        // The array is sized to the entry count, so the indexes must fall within 0 to size-1. For
        // example, three entries with indexes 0, 1 and 2 fill every slot. A skipped null entry
        // leaves its slot null, and of two entries with the same index the later one wins.
        String[] emojis = new String[emojiNames.size()];
        for (EmojiName emojiName : emojiNames) {
            if (emojiName == null) {
                continue;
            }
            emojis[emojiName.getIndex()] = emojiName.getName();
        }
        return emojis;
    }

    /**
     * 获取英文的EmojiNames
     *
     * @param context 上下文
     * @return 英文的EmojiNames
     */
    public static String[] initEnNames(Context context) {
        return initEmojiNames(context, EMOJI_EN_FILE);
    }

    /**
     * 获取中文的EmojiNames
     *
     * @param context 上下文
     * @return 中文的EmojiNames
     */
    public static String[] initZhNames(Context context) {
        return initEmojiNames(context, EMOJI_ZH_FILE);
    }

    /**
     * 表情名称信息
     */
    public static class EmojiName {
        /**
         * Gives the array slot in which this entry's name is stored.
         */
        private int index;

        private String name;

        private EmojiName() {
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

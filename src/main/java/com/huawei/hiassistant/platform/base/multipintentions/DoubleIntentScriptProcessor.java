/*
 * Filters the spoken text of a two-intent round so the pair does not sound repetitive. The first
 * intent's text is returned unchanged and remembered. For the second, a leading simple phrase is
 * cropped; if both texts are simple, the second is dropped; and if only the second is simple and
 * the first text begins with it, it is swapped for another list entry. Each result is cached for
 * the round report.
 */
package com.huawei.hiassistant.platform.base.multipintentions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platformbase.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DoubleIntentScriptProcessor extends BaseScriptProcessor {
    private static final String PERIOD = "。";
    /**
     * Loaded from app resources when the class initialises, which the factory's static field
     * triggers, so the app context must already be set by then.
     */
    private static final List<String> SIMPLE_SPEAK_TEXT_LIST = Arrays.asList(IAssistantConfig.getInstance().getAppContext().getResources().getStringArray(R.array.simple_speak_text));

    /**
     * 第一个意图的playContent。启动场景下，可能和第二个意图的值一致。
     */
    private String lastSpeakText;

    /**
     * 裁剪掉一段复杂的tts内容，只保留意图可感知的简单文本，用来上报。
     *
     * @param oriText 原始文本
     * @return 裁剪后的文本
     */
    private String cropComplexSpeakText(String oriText) {
        if (TextUtils.isEmpty(oriText)) {
            return "";
        }
        String resultText = oriText;
        for (String item : SIMPLE_SPEAK_TEXT_LIST) {
            if (oriText.startsWith(item)) {
                // 文本只有简单前缀加一个标点，无需裁剪。
                if (oriText.length() <= item.length() + 1) {
                    return resultText;
                }
                // Drops the prefix plus the one character after it: a 2-char prefix on an 8-char
                // text leaves the last 5 chars. Only the first matching entry in list order is
                // used.
                resultText = oriText.substring(item.length() + 1);
                break;
            }
        }
        return resultText;
    }

    private boolean isSimpleSpeak(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // A text counts as simple only if it is a list entry followed by exactly one '。'; the
        // length check keeps a lone '。' out.
        if (text.length() > 1 && text.endsWith(PERIOD)) {
            String resultText = text.substring(0, text.length() - 1);
            return SIMPLE_SPEAK_TEXT_LIST.contains(resultText);
        } else {
            return false;
        }
    }

    /**
     * 第二个意图的简单tts与第一个意图的开头相同时，替换为列表中另一个简单文本。
     */
    private String transformSimpleSpeakText(String nextPlayText) {
        // Callers pass only texts that passed isSimpleSpeak, so the last character is the '。' and
        // this strips it.
        String simpleEndText = nextPlayText.substring(0, nextPlayText.length() - 1);
        if (TextUtils.isEmpty(lastSpeakText) || !lastSpeakText.startsWith(simpleEndText)) {
            return nextPlayText;
        }

        // Takes the first list entry that differs; if the list holds only this entry, the text
        // stays unchanged.
        for (String textItem : SIMPLE_SPEAK_TEXT_LIST) {
            if (!TextUtils.equals(textItem, simpleEndText)) {
                nextPlayText = textItem + PERIOD;
                break;
            }
        }
        return nextPlayText;
    }

    @Override
    public String process(String intentName, String intentId, String errorCode, String speakText, int currentIndex) {
        String filterText;
        // 第一个意图，全上报。
        if (currentIndex == MultiIntentConstant.FIRST_INDEX) {
            filterText = speakText;
            lastSpeakText = speakText;
        } else {
            // 第一个意图是简单文本
            boolean isFirstSimpleSpeak = isSimpleSpeak(lastSpeakText);
            // 第二个意图是简单文本
            boolean isSecondSimpleSpeak = isSimpleSpeak(speakText);
            if (!isSecondSimpleSpeak) {
                // 裁剪掉开头的简单文本
                filterText = cropComplexSpeakText(speakText);
            } else if (isFirstSimpleSpeak) {
                // 两个PlayContent都是简单tts，第二个文本置空。
                filterText = "";
            } else {
                // 第二个是简单的文本，做替换处理。
                filterText = transformSimpleSpeakText(speakText);
            }
        }

        cacheMultiIntentInfo(new MultiIntentInfo(String.valueOf(currentIndex),
            intentName, intentId, errorCode, filterText));
        return filterText;
    }
}

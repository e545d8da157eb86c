/*
 * Filters the spoken text of a round whose intent count is other than two. The first intent may
 * always play; later ones play only with a non-"0" response code or a whitelisted intent name. A
 * text already cached in the round is suppressed.
 */
package com.huawei.hiassistant.platform.base.multipintentions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;

public class MultiIntentScriptProcessor extends BaseScriptProcessor {
    private static final String TAG = "MultiIntentScriptProcessor";

    private static List<String> intentWhiteList = new ArrayList<>();

    static {
        intentWhiteList.add("CAR_STATUS_QA");
    }

    // 多意图播放场景下，前面所有能播放的意图都要播放。
    @Override
    public String process(String intentName, String intentId, String errorCode, String speakText, int currentIndex) {
        KitLog.info(TAG, "currentIndex:" + currentIndex + ", intentName:" + intentName + ", errorCode:" + errorCode);
        String filterText = "";
        // Example: index 2 with code "0" and a non-whitelisted name gives "", which is still
        // cached with empty text.
        boolean needPlay = !TextUtils.equals(errorCode, MultiIntentConstant.TTS_OK)
            || intentWhiteList.contains(intentName);
        if (currentIndex == MultiIntentConstant.FIRST_INDEX || needPlay) {
            // 不在中断逻辑中，可以播放。
            if (!interrupt(speakText)) {
                filterText = speakText;
            }
        }
        KitLog.debug(TAG, "oriText:{}, filterResult:{}.", speakText, filterText);
        cacheMultiIntentInfo(new MultiIntentInfo(String.valueOf(currentIndex),
            intentName, intentId, errorCode, filterText));
        return filterText;
    }
}

/*
 * Checks a response's skill token and intent name against fixed values. It returns true for the
 * clarify skill token paired with PLAY_MUSIC or SEARCH_LOCATION, or for CREATE_REMINDER,
 * CREATE_SCHEDULE or CREATE_TODO under any token, and false otherwise.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.condition.interceptor;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public class HiaiLowPriorityInterceptor {
    private static final String TAG = "HiaiLowPriorityInterceptor";

    /**
     * 判断端侧asr响应本地化拦截是否拦截
     *
     * @param response 端侧响应
     * @return true: 拦截， false: 不拦截
     */
    public static boolean intercept(VoiceKitMessage response) {
        if (response == null) {
            KitLog.info(TAG, "response is null");
            return false;
        }

        // A missing ids context yields empty strings, which match none of the fixed values, so the
        // result is false.
        String skillToken = Optional.ofNullable(response.getIdsContext())
                .map(HiaiLowPriorityInterceptor::getSkillToken).orElse("");
        String intentName = Optional.ofNullable(response.getIdsContext())
                .map(HiaiLowPriorityInterceptor::getIntentName).orElse("");

        // The clarify token alone is not enough; its intent must also be one of the two listed.
        if (TextUtils.equals(skillToken, "huawei.intent.clarify") &&
                (TextUtils.equals(intentName, "PLAY_MUSIC") || TextUtils.equals(intentName, "SEARCH_LOCATION"))) {
            KitLog.info(TAG, "active service.");
            return true;
        }
        // This check ignores the skill token, so a creation intent is flagged from any skill.
        if (TextUtils.equals(intentName,"CREATE_REMINDER") || TextUtils.equals(intentName,"CREATE_SCHEDULE")
                || TextUtils.equals(intentName,"CREATE_TODO")) {
            KitLog.info(TAG, "intentName=" + intentName);
            return true;
        }
        return false;
    }

    private static String getSkillToken(IdsContext context) { return context.getKvData().getSkillToken(); }

    private static String getIntentName(IdsContext context) { return context.getKvData().getIntentName();
    }
}

/*
 * Decides whether a cloud response falls outside an allowlist of skill token and intent pairs
 * loaded from a JSON asset. The list is read once in the static initializer, so the application
 * context in IAssistantConfig must be available before the class is first used. intercept answers
 * true only when the response names both a skill token and an intent and no list entry has that
 * token together with that intent.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.condition.interceptor;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.FileUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CloudOnlyDomainInterceptor {
    private static final String TAG = "CloudOnlyDomainInterceptor";

    private static final String FILE_NAME = "hiai_support_domain_list.json";

    private static List<SupportDomain> supportDomainList;

    static {
        supportDomainList = new ArrayList<>();

        KitLog.info(TAG, "load hiaiSupportDomainBeanList start.");

        String config = FileUtil.readConfigFromAsset(IAssistantConfig.getInstance().getAppContext(), FILE_NAME);
        supportDomainList = GsonUtils.getGson().fromJson(config, new TypeToken<List<SupportDomain>>() { }.getType());

        KitLog.info(TAG, "load hiaiSupportDomainBeanList end, size: " + supportDomainList.size());
    }

    /**
     * 判断当前云侧响应是否进行本地化纯云拦截
     *
     * @param response 云端响应
     * @return true: 拦截， false: 不拦截
     */
    public static boolean intercept(VoiceKitMessage response) {
        if (response == null) {
            KitLog.info(TAG, "response is null");
            return false;
        }

        // A missing ids context gives empty strings here, which the check below treats as no
        // interception.
        String skillToken = Optional.ofNullable(response.getIdsContext())
                .map(CloudOnlyDomainInterceptor::getSkillToken).orElse("");

        String intentName = Optional.ofNullable(response.getIdsContext())
                .map(CloudOnlyDomainInterceptor::getIntentName).orElse("");

        if (TextUtils.isEmpty(skillToken) || TextUtils.isEmpty(intentName)) {
            KitLog.info(TAG, "skillToken or intentName is empty.");
            return false;
        }

        // The first entry matching both token and intent ends the scan. With an entry for token
        // "A" listing intent "X", a response with "A"/"X" returns false and one with "A"/"Y"
        // returns true. Duplicate entries change nothing.
        for (SupportDomain domain : supportDomainList) {
            if (TextUtils.equals(domain.getSkillToken(), skillToken) && domain
                    .getIntentNames().contains(intentName)) {
                return false;
            }
        }

        KitLog.info(TAG, "intercept success: [skillToken: " + skillToken + ", intentName: "
                + intentName + "]");

        return true;
    }

    private static String getSkillToken(IdsContext idsContext) {
        return idsContext.getKvData().getSkillToken();
    }

    private static String getIntentName(IdsContext context) {
        return context.getKvData().getIntentName();
    }

    /**
     * One allowlist entry as deserialized by Gson from the asset. An entry without an intentNames
     * key keeps the empty list and so matches no intent.
     */
    public static class SupportDomain {
        @SerializedName("skillToken")
        private String skillToken;

        @SerializedName("intentNames")
        private List<String> intentNames = new ArrayList<>();

        public String getSkillToken() {
            return skillToken;
        }

        public List<String> getIntentNames() {
            return intentNames;
        }
    }
}

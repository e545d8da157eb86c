package com.huawei.scanner.codevalueplatform.business;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.scanner.codevalueplatform.coderule.bean.basebean.DeepLinkInfo;
import com.huawei.scanner.codevalueplatform.coderule.model.CodeRule;
import com.huawei.scanner.codevalueplatform.util.BaseAppUtil;
import com.huawei.scanner.codevalueplatform.util.DeeplinkRuleUtil;
import com.huawei.scanner.codevalueplatform.util.PackageManagerUtil;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Opens a scanned link in the app that a code rule names for it.
 */
public class CloudCodeRuleJumper {
    /**
     * The intent that opens the link in the app of the first matching rule whose app is installed;
     * null when no rule matches.
     */
    public Intent tryCreateJumpIntent(String url, List<CodeRule> rules) {
        if (TextUtils.isEmpty(url) || rules == null || rules.isEmpty()) {
            return null;
        }
        Optional<DeepLinkInfo> deepLinkInfo = DeeplinkRuleUtil.getDeepLinkInfo(url);
        if (!deepLinkInfo.isPresent() || !deepLinkInfo.get().isValid()) {
            return null;
        }
        String link = deepLinkInfo.get().getUrl();
        for (CodeRule rule : rules) {
            if (rule == null || TextUtils.isEmpty(rule.getRuleUrl()) || TextUtils.isEmpty(rule.getPackageName())) {
                continue;
            }
            if (link.startsWith(rule.getRuleUrl().toLowerCase(Locale.ROOT))
                    && PackageManagerUtil.isAppAvailable(BaseAppUtil.getContext(), rule.getPackageName())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(rule.getPackageName());
                return intent;
            }
        }
        return null;
    }
}

package com.huawei.scanner.codevalueplatform.coderule.model;

/**
 * One code rule of the code rule platform: scanned links that start with the rule's link (scheme,
 * host and path, lower case) open in the rule's app. Plain getters and setters.
 */
public class CodeRule {
    private String ruleUrl;

    private String packageName;

    public String getRuleUrl() {
        return this.ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

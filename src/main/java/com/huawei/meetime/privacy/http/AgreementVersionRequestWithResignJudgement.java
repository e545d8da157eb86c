package com.huawei.meetime.privacy.http;

/**
 * One agreement asked for in a version query: its type, the branch and the country. The answer
 * (ConsumerAgreementVersion) repeats these with the versions found.
 */
public class AgreementVersionRequestWithResignJudgement {
    private int agrType;

    private int branchId;

    private String country;

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}

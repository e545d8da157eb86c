/*
 * Carries one challengeValue returned by an interface, stored and read back unchanged. toString
 * passes it through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * RcsGetChallengeEntity
 *
 */

public class RcsGetChallengeEntity {

    // 接口返回的challengeValue
    private String challengeValue;

    /**
     * 获取接口返回的challengeValue。Get challengeValue.
     *
     * @return challengeValue 接口返回的challengeValue。challengeValue.
     */
    public String getChallengeValue() {
        return challengeValue;
    }

    /**
     * 设置接口返回的challengeValue。Set challengeValue.
     *
     * @param challengeValue 接口返回的challengeValue。challengeValue.
     */
    public void setChallengeValue(String challengeValue) {
        this.challengeValue = challengeValue;
    }

    @Override
    public String toString() {
        // The challenge value goes through MoreStrings.toSafeString here rather than being
        // appended directly, which matches how the other string fields in this package are
        // printed.
        return "RcsGetChallengeEntity{" +
                "challengeValue = " + MoreStrings.toSafeString(challengeValue) +
                '}';
    }
}

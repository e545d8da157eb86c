/*
 * Holds one entry of the agreement-version query response. On top of the request fields it
 * inherits, it carries the latest version, the main and sub version the user has signed, and the
 * newest main and sub version for re-signing. PostRequestRunnable builds a list of these from the
 * response's versionInfo JSON array and reads only the signed main version of the first entry.
 */
package com.huawei.meetime.privacy.http;

/**
 * 查询补订协议版本返回值
 */
public class ConsumerAgreementVersion extends AgreementVersionRequestWithResignJudgement {

    /**
     * 最新版本
     */
    private long latestVersion;

    /**
     * 用户已签署的子版本号
     */
    private long matchedSubVersion;

    /**
     * 用户已签署的主版本号
     */
    private long matchedVersion;

    /**
     * 协议补订子版本号
     */
    private long newestSubVersion;

    /**
     * 协议补订主版本号
     */
    private long newestVersion;

    public long getLatestVersion() {
        return latestVersion;
    }

    public long getMatchedSubVersion() {
        return matchedSubVersion;
    }

    /**
     * PostRequestRunnable reads this from the first parsed entry and passes it to its listener as
     * the queried version.
     */
    public long getMatchedVersion() {
        return matchedVersion;
    }

    public long getNewestSubVersion() {
        return newestSubVersion;
    }

    public long getNewestVersion() {
        return newestVersion;
    }

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMatchedSubVersion(long matchedSubVersion) {
        this.matchedSubVersion = matchedSubVersion;
    }

    public void setMatchedVersion(long matchedVersion) {
        this.matchedVersion = matchedVersion;
    }

    public void setNewestSubVersion(long newestSubVersion) {
        this.newestSubVersion = newestSubVersion;
    }

    public void setNewestVersion(long newestVersion) {
        this.newestVersion = newestVersion;
    }
}

/*
 * Carries three string flags from the extended part of the account configuration. Gson parsing or
 * the setters fill them, and the getters read them back, with no check on their values. A flag
 * that is absent stays null, and the TRS callback in this package stores "NOT_CONFIG" in its
 * place.
 */
package com.huawei.caas.login;

/**
 * 账号配置扩展字段
 *
 */
public class ExtendConfig {
    /**
     * Flag value meaning the feature is off; ENABLE below is the matching on value "1".
     */
    public static final String DISABLE = "0";

    public static final String ENABLE = "1";

    private static final String TAG = "ExtendConfig";

    /**
     * 是否在注册信令交互时做group->execute的登录
     */
    private String supportEarlyJoin;

    /**
     * 是否支持挂断之前预创建会话
     */
    private String supportTunCreatePre;

    /**
     * 是否支持挂断激活本端会话后释放连接
     */
    private String delayActive;

    /**
     * 获取挂断激活本端会话后释放连接标识
     *
     * @return 挂断激活本端会话后释放连接标识
     */
    public String getDelayActive() {
        return delayActive;
    }

    /**
     * 获取是否在注册信令交互时做group->execute的登录标识
     *
     * @return 是否在注册信令交互时做group->execute的登录标识
     */
    public String getSupportEarlyJoin() {
        return supportEarlyJoin;
    }

    /**
     * 获取是否支持挂断之前预创建会话标识
     *
     * @return 挂断之前预创建会话标识
     */
    public String getSupportTunCreatePre() {
        return supportTunCreatePre;
    }

    /**
     * 设置是否支持挂断激活本端会话后释放连接标识
     *
     * @param delayActive 是否支持挂断激活本端会话后释放连接标识
     */
    public void setDelayActive(String delayActive) {
        this.delayActive = delayActive;
    }

    /**
     * 设置是否在注册信令交互时做group->execute的登录标识
     *
     * @param supportEarlyJoin 是否支持在注册信令交互时做group->execute的登录标识
     */
    public void setSupportEarlyJoin(String supportEarlyJoin) {
        this.supportEarlyJoin = supportEarlyJoin;
    }

    /**
     * 设置是否支持挂断之前预创建会话标识
     *
     * @param supportTunCreatePre 是否支持挂断之前预创建会话标识
     */
    public void setSupportTunCreatePre(String supportTunCreatePre) {
        this.supportTunCreatePre = supportTunCreatePre;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, so an absent flag shows as 'null'
        // in the log line written by parseTrsConfig.
        return "ExtendConfig{" +
                "supportEarlyJoin='" + supportEarlyJoin + '\'' +
                ", supportTunCreatePre='" + supportTunCreatePre + '\'' +
                ", delayActive='" + delayActive + '\'' +
                '}';
    }
}

package com.huawei.user.utils;

/**
 * 照片实体类
 */
public class PhotoForceEntity {
    /**
     * 账号id
     */
    private String mAccountId;

    /**
     * 姓名
     */
    private String mName;

    /**
     * 场景id
     */
    private int mScenario;

    /**
     * 照片实体类 构造函数
     *
     * @param accountId 账号id
     * @param name 姓名
     * @param scenario 场景id
     */
    public PhotoForceEntity(String accountId, String name, int scenario) {
        // Plain mutable holder; any field may be null and the scenario is not checked against
        // AvatarConstants.isScenarioValid.
        mAccountId = accountId;
        mName = name;
        mScenario = scenario;
    }

    /**
     * 获取账号id
     *
     * @return 账号id
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getName() {
        return mName;
    }

    /**
     * 获取场景id
     *
     * @return 场景id
     */
    public int getScenario() {
        return mScenario;
    }

    /**
     * 设置账户id
     *
     * @param accountId 账户id
     */
    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    /**
     * 设置用户名
     *
     * @param name 用户名
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 设置场景id
     *
     * @param scenario 场景id
     */
    public void setScenario(int scenario) {
        // Accepts any int; callers wanting a valid value should check it with
        // AvatarConstants.isScenarioValid.
        mScenario = scenario;
    }
}

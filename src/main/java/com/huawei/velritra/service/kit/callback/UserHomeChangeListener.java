package com.huawei.velritra.service.kit.callback;

/**
 * 家庭信息监听接口
 */
public interface UserHomeChangeListener {
    /**
     * 家庭合并
     *
     * @param originalHomeID 本家庭ID
     * @param aimHomeID 新家庭ID
     */
    void onHomeMerged(String originalHomeID, String aimHomeID);

    /**
     * 家庭合并解散
     *
     * @param originalHomeID 本家庭ID
     * @param aimHomeID 新家庭ID
     */
    void onHomesDisband(String originalHomeID, String aimHomeID);
}

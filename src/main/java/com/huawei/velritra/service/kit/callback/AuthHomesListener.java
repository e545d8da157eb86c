package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.HomeInfo;

import java.util.List;

/**
 * 家庭变化回调
 */
public interface AuthHomesListener {
    /**
     * 被授权家庭列表变化
     *
     * @param homes 家庭列表
     */
    void onAuthHomesChanged(List<HomeInfo> homes);
}

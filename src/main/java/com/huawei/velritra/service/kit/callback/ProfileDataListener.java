package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.ProfileDataChangeEntity;

import java.util.List;

/**
 * 接口回调控制
 */
public interface ProfileDataListener {
    /**
     * 属性值变化
     *
     * @param data entity
     */
    void onProfileDataChange(ProfileDataChangeEntity data);

    /**
     * 属性值变化
     *
     * @param datas dataList
     */
    void onProfileDataChange(List<ProfileDataChangeEntity> datas);
}

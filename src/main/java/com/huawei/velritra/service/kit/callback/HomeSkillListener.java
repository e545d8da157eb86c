/*
 * Callback with eight methods for skill events: a skill is added or deleted, a skill profile is
 * updated or deleted, devices are added to or removed from a skill, and state or profile data
 * changes for a mode id and a device id. DeviceListener.Builder.addHomeSkillListener stores one of
 * these under the homeSkillChanged key.
 */
package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.ServiceDataEntity;
import com.huawei.velritra.service.kit.skill.HomeSkill;
import com.huawei.velritra.service.kit.skill.HomeSkillInfo;

import java.util.List;
import java.util.Map;

public interface HomeSkillListener {
    /**
     * 技能增加
     */
    void onHomeSkillAdd(HomeSkill homeSkillEntity);

    /**
     * 删除技能
     */
    void onHomeSkillDelete(String skillId, String message);

    /**
     * 技能实体变化
     */
    void onHomeSkillDataChange(String modeId, String deviceId, List<Map<String, String>> states);

    /**
     * 技能档案更新
     */
    void onHomeSkillProfileUpdate(HomeSkillInfo.SkillProfile result);

    /**
     * 技能档案删除
     */
    void onHomeSkillProfileDelete(HomeSkillInfo.SkillProfile result);

    /**
     * 技能增加设备
     */
    void onHomeSkillDeviceAdd(String modeId, String deviceId, List<String> subDeviceIds);

    /**
     * 技能删除设备
     */
    void onHomeSkillDeviceDelete(String modeId, String deviceId, List<String> subDeviceIds);

    /**
     * 档案变化
     */
    void onProfileChange(String modeId, ServiceDataEntity result);
}

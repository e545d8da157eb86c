/*
 * Builds a skill payload as a map, with each setter putting its value under a fixed key; calling a
 * setter again overwrites that key.
 */
package com.huawei.velritra.service.kit.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillDataEntity {
    public Map<String, Object> mData =new HashMap<>();

    /**
     * Returns the same map instance, so later setter calls change what a caller already holds.
     */
    public Map<String, Object> getData() {
        return mData;
    }

    public void setAction(String action) {
        mData.put("action",action);
    }

    public void setHomeSkillId(String skillId) {
        mData.put("skillServiceId",skillId);
    }

    public void setSequence(int sequence) {
        mData.put("sequence",sequence);
    }

    public void setSkillData(List<Map<String,String>> skillData) {
        mData.put("skillData",skillData);
    }
}

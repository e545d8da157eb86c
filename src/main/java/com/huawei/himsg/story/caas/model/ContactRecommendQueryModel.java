/*
 * Request model that adds a single comId string to the fields inherited from BaseModel.
 */
package com.huawei.himsg.story.caas.model;

/**
 * 服务请求信息
 */
public class ContactRecommendQueryModel extends BaseModel {
    private String comId;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }
}

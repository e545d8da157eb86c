/*
 * Request model for stopping recommendations, holding a list of account ids that is owned by the
 * model and filled by copying.
 */
package com.huawei.himsg.story.caas.model;

import com.huawei.base.utils.CollectionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 停止推荐model
 */
public class StopRecommendModel extends BaseModel {
    private List<String> accountIdList = new ArrayList<>();

    public List<String> getAccountIdList() {
        return accountIdList;
    }

    /**
     * Clears the list first, so null or empty input leaves it empty; the field itself is never
     * replaced, so a list returned earlier by the getter sees the new contents.
     */
    public void setAccountIdList(List<String> accountIdList) {
        this.accountIdList.clear();
        if (!CollectionHelper.isEmpty(accountIdList)) {
            this.accountIdList.addAll(accountIdList);
        }
    }
}

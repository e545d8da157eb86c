/*
 * Stands in for the IM store SDK's save filter (com.huawei.imstore.db.helper.IMSaveMessageProInf):
 * decides whether a message is kept in the local store.
 */
package com.huawei.imstore.db.helper;

import com.huawei.imstore.entity.SaveMessageEntity;

public interface IMSaveMessageProInf {
    boolean judgeIsNeedToSaveMessage(SaveMessageEntity entity);
}

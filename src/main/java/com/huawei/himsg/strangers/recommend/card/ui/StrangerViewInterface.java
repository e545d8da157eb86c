package com.huawei.himsg.strangers.recommend.card.ui;

import com.huawei.himsg.strangers.model.StrangersEntity;

import java.util.List;

/**
 * Common interface for stranger views.
 * To stop code duplication in strangers screen and recommend view.
 */
public interface StrangerViewInterface {
    /**
     * Returns the recommend entities currently held in memory by the implementing view.
     */
    List<StrangersEntity> getCachedData();

    /**
     * To delete contact from table.
     *
     * @param entity StrangersEntity to be deleted
     */
    void deleteRecommend(StrangersEntity entity);

    /**
     * Stop recommendation for entity.
     *
     * @param entity StrangersEntity to be stopped
     */
    void stopRecommend(StrangersEntity entity);

    /**
     * Getter for stranger recommendation card height.
     *
     * @return get card height on StrangerRecommendView
     */
    int getRecyclerViewHeight();
}

/*
 * Defines the three roles of the stranger recommendation card: a view that shows loaded entities
 * and failures, a model that loads, deletes and stops recommending strangers, and a presenter
 * between them that forwards the same actions. The model reports results through a
 * SuggestionLoadListener, while the view receives them as onLoadFinished calls.
 */
package com.huawei.himsg.strangers.recommend.card.logic;

import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.recommend.callback.SuggestionLoadListener;

import java.util.List;

public interface StrangerRecommendContract {
    /**
     * Implemented by the card UI and fed only through the presenter.
     */
    interface View {
        void onLoadFinished(List<StrangersEntity> strangersEntities);

        void handleStopRecommend(StrangersEntity entity);

        void deleteCard(StrangersEntity entity);

        void updateRequestFailed();

        List<StrangersEntity> getInMemoryData();
    }

    /**
     * Each list-changing operation reports its new list through the given listener rather than
     * returning it.
     */
    interface Model {
        void deleteStranger(StrangersEntity entity, SuggestionLoadListener listener);

        List<StrangersEntity> getInMemoryData();

        void handleStopRecommend(StrangersEntity entity, SuggestionLoadListener listener);

        void loadSuggestionData(SuggestionLoadListener listener);

        void updateRecommendSwitchPreference(int switchId, int state);
    }

    interface Presenter {
        void deleteStranger(StrangersEntity entity);

        List<StrangersEntity> getInMemoryData();

        void handleStopRecommend(StrangersEntity entity);

        void updateRecommendSwitchPreference(int switchId, int state);

        void updateRequestFailed();

        void loadSuggestionData();
    }
}

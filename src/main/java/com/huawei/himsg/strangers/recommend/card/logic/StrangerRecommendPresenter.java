/*
 * Links the recommendation card view to its model. User actions are passed to the model with the
 * presenter itself as the SuggestionLoadListener, so results come back through onSuggestionLoaded
 * and go to the view only while one is attached. The constructor creates the model, getModel
 * creates it again if it is null, and every forwarding method skips the call when no model exists.
 */
package com.huawei.himsg.strangers.recommend.card.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.recommend.callback.SuggestionLoadListener;
import com.huawei.himsg.strangers.recommend.card.ui.StrangerRecommendView;

import java.util.ArrayList;
import java.util.List;

public class StrangerRecommendPresenter extends BasePresenter<StrangerRecommendView, StrangerRecommendModel,
        StrangerRecommendContract.Presenter> implements StrangerRecommendContract.Presenter, SuggestionLoadListener {
    @NonNull
    @Override
    public StrangerRecommendContract.Presenter getContract() {
        return this;
    }

    @NonNull
    @Override
    public StrangerRecommendModel getModel() {
        // Creates the model on first access if it is missing, so callers always get one.
        if (model == null) {
            model = new StrangerRecommendModel(this);
        }
        return model;
    }

    /**
     * Creates the presenter together with its model.
     */
    public StrangerRecommendPresenter() {
        this.model = new StrangerRecommendModel(this);
    }

    @Override
    public void loadSuggestionData() {
        if (model != null) {
            model.loadSuggestionData(this);
        }
    }

    @Override
    public void updateRecommendSwitchPreference(int switchId, int state) {
        if (model != null) {
            model.updateRecommendSwitchPreference(switchId, state);
        }
    }

    @Override
    public void onSuggestionLoaded(List<StrangersEntity> strangersEntities) {
        // getView is an Optional, so results arriving after the view detaches are dropped.
        getView().ifPresent(view -> view.onLoadFinished(strangersEntities));
    }

    @Override
    public void deleteStranger(StrangersEntity strangerId) {
        if (model != null) {
            model.deleteStranger(strangerId, this);
        }
    }

    @Override
    public List<StrangersEntity> getInMemoryData() {
        if (model != null) {
            return model.getInMemoryData();
        }
        // Without a model, callers get an empty list instead of null.
        return new ArrayList<>();
    }

    @Override
    public void handleStopRecommend(StrangersEntity strangerId) {
        if (model != null) {
            model.handleStopRecommend(strangerId, this);
        }
    }

    @Override
    public void updateRequestFailed() {
        // Called by the model when a stop-recommend request fails; it does nothing if no view is
        // attached.
        getView().ifPresent(view -> {
            view.updateRequestFailed();
        });
    }
}

/*
 * Connects the suggestion fragment to its model. View requests for deleting, loading and
 * refreshing are forwarded to a lazily created model. Results come back through onLoadFinished,
 * either from the model's load callback or through onSuggestionLoaded, and are passed on to the
 * bound fragment. The onCreate and onDestroy lifecycle hooks do nothing.
 */
package com.huawei.himsg.strangers.recommend.list.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.recommend.callback.SuggestionLoadListener;
import com.huawei.himsg.strangers.recommend.list.ui.StrangerContactSuggestionFragment;

import java.util.List;

public class StrangerContactSuggestionPresenter extends BasePresenter<StrangerContactSuggestionFragment,
    StrangerContactSuggestionModel, StrangerContactSuggestionContract.Presenter>
    implements StrangerContactSuggestionContract.Presenter, SuggestionLoadListener {

    @NonNull
    @Override
    public StrangerContactSuggestionContract.Presenter getContract() {
        return this;
    }

    @Override
    public void bindView(@NonNull StrangerContactSuggestionFragment uiView) {
        super.bindView(uiView);
    }

    @NonNull
    @Override
    public StrangerContactSuggestionModel getModel() {
        // The first call creates the model with this presenter as its owner, and every later call
        // returns that same instance.
        if (model == null) {
            model = new StrangerContactSuggestionModel(this);
        }
        return model;
    }

    @Override
    public void deleteStranger(StrangersEntity strangersEntity) {
        getModel().deleteStranger(strangersEntity);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLoadFinished(List<StrangersEntity> contacts) {
        // When no view is bound, for example after unBindView, the loaded list is dropped.
        getView().ifPresent(view -> view.onLoadFinished(contacts));
    }

    @Override
    public void getStrangerContacts() {
        getModel().getStrangerContacts();
    }

    @Override
    public void onSuggestionLoaded(List<StrangersEntity> contacts) {
        // Results delivered through the listener take the same route as the model's load callback.
        onLoadFinished(contacts);
    }

    @Override
    public void refreshStrangerContactList(List<StrangersEntity> contacts) {
        getModel().refreshStrangerContactList(contacts);
    }

    @Override
    public void unBindView() {
        super.unBindView();
    }
}

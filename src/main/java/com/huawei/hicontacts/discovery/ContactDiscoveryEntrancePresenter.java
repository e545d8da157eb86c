/*
 * Relays between the fragment and the model: loadStories goes to the model this presenter creates,
 * and the model's results come back through updateStories to whichever view is bound at that
 * moment. The view is held through a WeakReference, so results that arrive after unBindView, or
 * after the view is collected, are dropped.
 */
package com.huawei.hicontacts.discovery;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * ContactDiscoveryEntrancePresenter, implement the funcation of
 * triggering model to load user's dynamic data
 */
public class ContactDiscoveryEntrancePresenter implements ContactDetailsDiscoveryContract.Presenter {
    private WeakReference<ContactDetailsDiscoveryContract.View> mView;
    private ContactDetailsDiscoveryContract.Model mModel;

    /**
     * Empty when no view was ever bound, after unBindView, or once the view has been collected.
     */
    private Optional<ContactDetailsDiscoveryContract.View> getView() {
        WeakReference<ContactDetailsDiscoveryContract.View> viewRef = mView;
        if (viewRef != null) {
            return Optional.ofNullable(viewRef.get());
        }
        return Optional.empty();
    }

    public ContactDiscoveryEntrancePresenter() {
        mModel = new ContactDiscoveryEntranceModel(this);
    }

    @Override
    public void bindView(ContactDetailsDiscoveryContract.View view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void loadStories(String accountId) {
        mModel.loadStories(accountId);
    }

    @Override
    public void unBindView() {
        // The view is only held weakly, so clearing the reference is enough
        if (mView != null) {
            mView.clear();
        }
    }

    @Override
    public void updateStories(List<String> storyList) {
        getView().ifPresent(view -> view.updateStories(storyList));
    }
}

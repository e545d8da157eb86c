/*
 * Relays between the view and the model. Commands go to a model built with this presenter, and the
 * model's results go to the view only if it is still bound.
 */
package com.huawei.hicontacts.stranger.settings;

import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * presenter implement specific for mvp pattern
 *
 */
public class StrangerContactSettingsPresenter implements StrangerContactSettingsContract.Presenter {
    /**
     * Held weakly so the presenter does not keep the view alive; results arriving after unbind or
     * collection are dropped.
     */
    private WeakReference<StrangerContactSettingsContract.View> mView;

    private StrangerContactSettingsContract.Model mModel;

    public StrangerContactSettingsPresenter() {
        mModel = new StrangerContactSettingsModel(this);
    }

    private Optional<StrangerContactSettingsContract.View> getView() {
        // Empty when bindView was never called, after unBindView, or once the view is collected.
        return (mView != null && mView.get() != null) ? Optional.of(mView.get()) : Optional.empty();
    }

    @Override
    public void bindView(StrangerContactSettingsContract.View view) {
        // A later call replaces the earlier view.
        mView = new WeakReference<>(view);
    }

    @Override
    public void processAcceptRequest(boolean result, Uri lookUpUri) {
        getView().ifPresent(view -> view.processAcceptRequest(result, lookUpUri));
    }

    @Override
    public void processSaveRequest(boolean serviceSave, Uri contactLookupUri) {
        getView().ifPresent(view -> view.processSaveRequest(serviceSave, contactLookupUri));
    }

    @Override
    public void processSendRequest(Bundle bundle, boolean serviceSend) {
        getView().ifPresent(view -> view.processSendRequest(bundle, serviceSend));
    }

    @Override
    public void saveToContact(Bundle contactData) {
        mModel.saveToContact(contactData);
    }

    @Override
    public void sendContactRequest(Bundle bundle) {
        mModel.sendContactRequest(bundle);
    }

    @Override
    public void sendContactRequestAnswer(Bundle bundle) {
        mModel.sendContactRequestAnswer(bundle);
    }

    @Override
    public void unBindView() {
        if (mView != null) {
            // Clearing leaves mView non-null but empty, which getView treats as unbound.
            mView.clear();
        }
    }

    @Override
    public void updatePrivacySetting(Bundle bundle) {
        mModel.updatePrivacySetting(bundle);
    }
}

/*
 * Connects BaseSelectModel to BaseSelectFragment. Each contract method runs a query on the model's
 * contract on the calling thread. If the view is still present and attached to an activity, the
 * result is posted to the view's contract on the UI thread. Contact, group and member results
 * carry a flag: false for a plain fetch, true for a search. Thread results go to one callback for
 * both cases. The model is built once in the constructor, and every contract wrapper shares it and
 * the view through the outer presenter.
 */
package com.huawei.himsg.selector.base;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.selector.bean.ContactQueryRequest;
import com.huawei.himsg.selector.bean.GroupMemberQueryRequest;
import com.huawei.himsg.selector.bean.GroupQueryRequest;
import com.huawei.himsg.selector.bean.ThreadQueryRequest;
import com.huawei.himsg.selector.bean.ThreadQueryResult;

import java.util.Map;
import java.util.Optional;

public class BaseSelectPresenter extends BasePresenter<BaseSelectFragment, BaseSelectModel, BaseSelectContract.Presenter> {
    public BaseSelectPresenter() {
        // The model is given this presenter and built only here, so every contract call and
        // getModel work on this one instance.
        model = new BaseSelectModel(this);
    }

    @Override
    @NonNull
    public BaseSelectContract.Presenter getContract() {
        // A new wrapper is returned on each call. It holds no state of its own, so any instance
        // reads the same model and view.
        return new BaseSelectContractPresenter();
    }

    @Override
    @NonNull
    public BaseSelectModel getModel() {
        return model;
    }

    private class BaseSelectContractPresenter implements BaseSelectContract.Presenter {

        @Override
        public void fetchContacts(@NonNull final ContactQueryRequest request) {
            LogUtils.info("BaseSelectPresenter fetchContacts ");
            // The query runs before the view is checked. If the fragment is gone, the work is
            // still done and only the delivery is dropped.
            Map contact = model.getContract().fetchContacts(request);
            // Delivery needs both a view and a live activity. runOnUiThread moves the callback to
            // the main thread, and false marks this as a fetch rather than a search.
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(() -> view. getContract().onContactsFetched(contact, false))));
        }

        @Override
        public void searchContacts(@NonNull final ContactQueryRequest request) {
            LogUtils.info("BaseSelectPresenter searchContacts ");
            Map contact = model.getContract().searchContacts(request);
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(() -> view. getContract().onContactsFetched(contact, true))));
        }

        @Override
        public void fetchGroups(@NonNull final GroupQueryRequest request) {
            Map groups = model.getContract().fetchGroups(request);
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity())
                .ifPresent(activity -> activity.runOnUiThread(() -> view. getContract().onGroupsFetched(groups, false))));
        }

        @Override
        public void searchGroups(@NonNull final GroupQueryRequest request) {
            Map groups = model.getContract().searchGroups(request);
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity())
                .ifPresent(activity -> activity.runOnUiThread(() -> view. getContract().onGroupsFetched(groups, true))));
        }

        @Override
        public void fetchGroupMembers(@NonNull final GroupMemberQueryRequest request) {
            Map groupMember = model.getContract().fetchGroupMembers(request);
            getView().ifPresent(view ->
                Optional.ofNullable(view.getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(() -> view. getContract().onGroupMemberFetched(groupMember, false))));
        }

        @Override
        public void searchGroupMembers(@NonNull final GroupMemberQueryRequest request) {
            Map searchGroupMember = model.getContract().searchGroupMembers(request);
            // When device search is asked for, device matches are merged into the member result.
            // On a shared key, putAll lets the device entry replace the group entry. The map
            // returned by searchGroupMembers must be mutable, or putAll throws
            // UnsupportedOperationException.
            if (request.isSearchAtDevice()) {
                Map searchDeviceMemberMember=model.getContract().searchDeviceMembers(request);
                searchGroupMember.putAll(searchDeviceMemberMember);
            }
            getView().ifPresent(view ->
                 Optional.ofNullable(view.getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(() -> view. getContract().onGroupMemberFetched(searchGroupMember, true))));
        }

        @Override
        public void fetchThreads(final boolean isDisappearingModeAvailable) {
            // Thread results carry no search flag, so onThreadFetched receives fetches and
            // searches alike.
            ThreadQueryResult thread = model.getContract().fetchThreads(isDisappearingModeAvailable);
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(() -> view.getContract().onThreadFetched(thread))));
        }

        @Override
        public void searchThreads(@NonNull final ThreadQueryRequest request) {
            // The one keyword is copied into both sub-requests so the contact and group parts of
            // the thread search match the same text. The sub-requests are changed in place, so the
            // caller's request keeps this text afterwards.
            String keyword = request.getSearchText();
            request.getContactRequest().setSearchText(keyword);
            request.getGroupRequest().setSearchText(keyword);
            ThreadQueryResult thread = model.getContract().searchThreads(request);
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(() -> view.getContract().onThreadFetched(thread))));
        }
    }
}

/*
 * Shows the recommended strangers in a vertical RecyclerView and hands all loading and deleting to
 * its presenter. onCreate binds the presenter and lets it start, and onCreateView builds the list
 * and then asks for the strangers. The presenter answers through onLoadFinished, which posts the
 * adapter update onto the root view so it runs on the UI thread. The adapter's delete requests
 * reach the presenter through deleteItem, and onDestroy stops the presenter before unbinding it,
 * after which mPresenter is null.
 */
package com.huawei.himsg.strangers.recommend.list.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.strangers.recommend.list.adapter.StrangerContactSuggestionAdapter;
import com.huawei.himsg.strangers.recommend.list.logic.StrangerContactSuggestionContract;
import com.huawei.himsg.strangers.recommend.list.logic.StrangerContactSuggestionPresenter;
import com.huawei.himsg.strangers.model.StrangersEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of recommended people: loaded through the presenter; the adapter asks it to delete one.
 */
public class StrangerContactSuggestionFragment extends Fragment implements
        BaseView<StrangerContactSuggestionPresenter, StrangerContactSuggestionContract.View>,
        StrangerContactSuggestionContract.View {
    private static final String TAG = "StrangerContactSuggestionFragment";

    private StrangerContactSuggestionPresenter mPresenter;

    private StrangerContactSuggestionAdapter mAdapter;

    private TextView mEmptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which calls it without a null check.
        bindPresenter();
        mPresenter.getContract().onCreate();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.msg_stranger_contact_suggestion_fragment, container, false);
        mEmptyView = rootView.findViewById(R.id.msg_stranger_suggestion_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.recommend_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new StrangerContactSuggestionAdapter(inflater.getContext());
        recyclerView.setAdapter(mAdapter);
        // Loading is requested only after the adapter is created and attached, so a reply finds
        // mAdapter already set.
        mPresenter.getContract().getStrangerContacts();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The null check keeps onDestroy from failing when the presenter has already been unbound.
        if (mPresenter != null) {
            mPresenter.getContract().onDestroy();
        }
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    public void bindPresenter() {
        // A second call does nothing, so the first presenter and its view binding are kept.
        if (mPresenter == null) {
            mPresenter = new StrangerContactSuggestionPresenter();
            mPresenter.bindView(this);
        }
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    @NonNull
    @Override
    public StrangerContactSuggestionContract.View getContract() {
        return this;
    }

    @Override
    public void onLoadFinished(List<StrangersEntity> contacts) {
        // A null result is treated as an empty list, which then shows the empty view.
        List<StrangersEntity> list = contacts == null ? new ArrayList<>() : contacts;
        LogUtils.info(TAG, "onLoadFinished size: " + list.size());
        View view = getView();
        // Without a view, before onCreateView or after the view is gone, the result is dropped.
        if (view == null) {
            return;
        }
        // post runs the update on the UI thread, so the adapter and empty view are only changed
        // there.
        view.post(() -> {
            mAdapter.setData(list);
            // Example: zero strangers shows the empty text and hides nothing else; three strangers
            // hide it.
            mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void deleteItem(StrangersEntity strangersEntity) {
        // Requests are ignored when the presenter is gone or the entity is null.
        if (mPresenter != null && strangersEntity != null) {
            mPresenter.getContract().deleteStranger(strangersEntity);
        }
    }
}

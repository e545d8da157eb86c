/*
 * Runs the stranger-list data work for the presenter. A deletion of one account is queued on
 * ThreadExecutor. Loading all strangers is also queued there, and its result is handed to
 * presenter.onLoadFinished from the loader's callback. A refresh skips empty input and otherwise
 * hands the contacts, along with the presenter as the receiver of results, to
 * StrangerRecommendUtils.
 */
package com.huawei.himsg.strangers.recommend.list.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.strangers.manager.StrangersDbManager;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;

import java.util.ArrayList;
import java.util.List;

public class StrangerContactSuggestionModel
    extends
    BaseModel<StrangerContactSuggestionPresenter, StrangerContactSuggestionContract.Model>
    implements StrangerContactSuggestionContract.Model {
    public StrangerContactSuggestionModel(
        @NonNull StrangerContactSuggestionPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public StrangerContactSuggestionContract.Model getContract() {
        return this;
    }

    @Override
    public void deleteStranger(StrangersEntity strangersEntity) {
        // The database call runs on the executor, so the caller returns before the row is deleted,
        // and the success log only means the call returned.
        ThreadExecutor.getInstance().execute(() -> {
            List<String> accountIds = new ArrayList<>();
            // deleteStrangerList takes a list, so the single account ID is wrapped in a
            // one-element list.
            accountIds.add(strangersEntity.getAccountId());
            StrangersDbManager.getInstance().deleteStrangerList(accountIds);
            LogUtils.info("StrangerRecommend", "deleteStranger : success");
        });
    }

    @Override
    public void getStrangerContacts() {
        LogUtils.info("StrangerRecommend", "getStrangerContacts called");
        ThreadExecutor.getInstance()
            .execute(() -> StrangerRecommendUtils.getAllStrangerData(strangersEntityList -> {
                // The callback can arrive after setup has changed, so results are forwarded only
                // while a presenter reference is held.
                if (presenter != null) {
                    LogUtils.info("StrangerRecommend", "getStrangerContacts : " + strangersEntityList.size());
                    presenter.onLoadFinished(strangersEntityList);
                }
            }));
    }

    @Override
    public void refreshStrangerContactList(List<StrangersEntity> contacts) {
        LogUtils.info("StrangerRecommend", "refreshStrangerContactList called");
        if (CollectionHelper.isEmpty(contacts)) {
            return;
        }
        // The presenter also implements SuggestionLoadListener, whose onSuggestionLoaded forwards
        // to onLoadFinished, so refreshed results reach the view by the same path as a full load.
        StrangerRecommendUtils.refreshStrangerData(contacts, presenter);
    }
}

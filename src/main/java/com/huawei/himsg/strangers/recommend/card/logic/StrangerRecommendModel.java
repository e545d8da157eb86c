/*
 * Keeps the current list of recommended strangers in memory and changes it on load, delete and
 * stop-recommend requests. Database, remote and preference work runs on ThreadExecutor, and each
 * change ends with the listener receiving the remaining list after
 * StrangerRecommendUtils.checkAndAddViewMoreEntry. A failed stop-recommend request is reported
 * through the presenter instead of the listener. Switch changes do not touch the list and only
 * record their outcome in shared preferences.
 */
package com.huawei.himsg.strangers.recommend.card.logic;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.story.caas.CaasApiCallManager;
import com.huawei.himsg.story.caas.callback.ResponseCallback;
import com.huawei.himsg.strangers.manager.StrangersDbManager;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.recommend.callback.SuggestionLoadListener;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StrangerRecommendModel extends BaseModel<StrangerRecommendPresenter, StrangerRecommendContract.Model>
        implements StrangerRecommendContract.Model {
    private static final String TAG = "StrangerRecommend";
    /**
     * Synchronized because executor tasks and remote callbacks change it; readers get copies from
     * getInMemoryData.
     */
    @NonNull
    private List<StrangersEntity> mCompleteRecommendation = Collections.synchronizedList(new ArrayList<>());

    @NonNull
    @Override
    public StrangerRecommendContract.Model getContract() {
        return this;
    }

    public StrangerRecommendModel(@NonNull StrangerRecommendPresenter presenter) {
        super(presenter);
    }

    @Override
    public void loadSuggestionData(SuggestionLoadListener listener) {
        StrangerRecommendUtils.getAllStrangerData(strangers -> {
            // Replaces the whole list with the latest load instead of merging, so removed
            // strangers disappear.
            mCompleteRecommendation.clear();
            mCompleteRecommendation.addAll(strangers);
            LogUtils.info(TAG, "loadSuggestionData : " + strangers.size());
            // Only a non-empty result is pushed to the shared in-memory list, so an empty load
            // empties this model but leaves that list as it was.
            if (!CollectionHelper.isEmpty(strangers)) {
                StrangerRecommendUtils.setInMemoryRecommendList(strangers);
            }
            notifyOnDataLoaded(listener, strangers);
        });
    }

    @Override
    public void updateRecommendSwitchPreference(int switchId, int state) {
        // Runs off the calling thread, and the result goes to MessageRequestCallback, not to any
        // listener.
        ThreadExecutor.getInstance().execute(() ->
                StrangerRecommendUtils.handleRcmdSwitchChange(switchId,
                        state, new MessageRequestCallback()));
    }

    /**
     * A null listener skips the report; otherwise the listener gets the list passed through
     * checkAndAddViewMoreEntry rather than the raw entities.
     */
    private void notifyOnDataLoaded(SuggestionLoadListener listener, List<StrangersEntity> strangerId) {
        if (listener != null) {
            listener.onSuggestionLoaded(StrangerRecommendUtils.checkAndAddViewMoreEntry(strangerId));
        }
    }

    @Override
    public void deleteStranger(StrangersEntity strangerId, SuggestionLoadListener listener) {
        // Deletes the database row by account id first, then drops the entity from memory, and
        // then reports a copy of what remains, all on one executor task.
        ThreadExecutor.getInstance().execute(() -> {
            List<String> list = new ArrayList<>();
            list.add(strangerId.getAccountId());
            StrangersDbManager.getInstance().deleteStrangerList(list);
            LogUtils.info(TAG, "deleteStranger : success");
            if (mCompleteRecommendation.contains(strangerId)) {
                mCompleteRecommendation.remove(strangerId);
            }
            notifyOnDataLoaded(listener, getInMemoryData());
        });
    }

    @Override
    public List<StrangersEntity> getInMemoryData() {
        // A copy, so callers cannot change the shared list or hit concurrent changes while
        // iterating.
        return new ArrayList<>(mCompleteRecommendation);
    }

    @Override
    public void handleStopRecommend(StrangersEntity strangerId, SuggestionLoadListener listener) {
        // A null entity or empty account id returns quietly, with no listener call and no failure
        // report.
        if (strangerId == null || TextUtils.isEmpty(strangerId.getAccountId())) {
            return;
        }
        LogUtils.info(TAG, "handleStopRecommend : called");
        List<String> accountId = new ArrayList<>(1);
        accountId.add(strangerId.getAccountId());
        ThreadExecutor.getInstance().execute(() ->
                CaasApiCallManager.setStopRecommendForAccount(accountId, new ResponseCallback() {
                    @Override
                    public void onSuccess(String requestId, Bundle result) {
                        LogUtils.info(TAG, "handleStopRecommend : Success");
                        // The stop mark is stored before the list changes, so it holds even if the
                        // entity is no longer listed.
                        StrangerRecommendUtils.markStrangeStopRecommend(strangerId, 1);
                        // Only an entity still in the list causes a report; if a delete or reload
                        // already removed it, the listener hears nothing.
                        if (getCompleteRecommendation(StrangerRecommendModel.this).contains(strangerId)) {
                            getCompleteRecommendation(StrangerRecommendModel.this).remove(strangerId);
                            dispatchDataLoaded(StrangerRecommendModel.this, listener,
                                    getInMemoryData());
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.info(TAG, "handleStopRecommend : Failed");
                        // Failure bypasses the listener and reaches the view through the
                        // presenter.
                        if (presenter != null) {
                            presenter.updateRequestFailed();
                        }
                    }
                }));
    }

    /**
     * Records the outcome of a switch change. Failure saves the banner flag under the encrypted
     * current account id, and success turns both recommend modes on whatever switch or state was
     * sent.
     */
    public static class MessageRequestCallback extends MsgRequestCallback {

        @Override
        public void onFailure(final int statusCode, final String reason) {
            LogUtils.info(TAG, "onFailure, statusCode: " + statusCode);
            String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            String encryptedAccountId = EncryptUtil.encrypt(accountId);
            SharedPreferencesUtils.saveNotificationBannerShow(
                    AppHolder.getInstance().getContext(), encryptedAccountId);
        }

        @Override
        public void onSuccess(final int statusCode, final Object rspObj) {
            LogUtils.info(TAG, "onSuccess, statusCode: " + statusCode);
            SharedPreferencesUtils.saveRecommendContactsToMeMode(AppHolder.getInstance().getContext(), true);
            SharedPreferencesUtils.saveRecommendMeToStrangerMode(AppHolder.getInstance().getContext(), true);
        }
    }

    /**
     * Gives the anonymous callback direct access to the live list, not a copy.
     */
    public static List getCompleteRecommendation(StrangerRecommendModel obj) {
        return obj.mCompleteRecommendation;
    }

    /**
     * Lets the anonymous callback reuse notifyOnDataLoaded, including its null listener check.
     */
    public static void dispatchDataLoaded(StrangerRecommendModel obj, SuggestionLoadListener listener,
                                          List strangersEntities) {
        obj.notifyOnDataLoaded(listener, strangersEntities);
    }
}

/*
 * Loads the assistant-type official accounts for the presenter's view, showing cached database
 * rows first and then refreshing them from the server. getMeeTimeHelperInfo reads the database and
 * starts paging through refreshA2pThread, which calls requestOfficialAccounts. That method's
 * callback handles each page on a ThreadExecutor task, saves it, and either requests the next page
 * or reloads the whole table for updateMeeTimeHelperInfo. updateMeeTimeHelperInfo filters the rows
 * and passes them to the presenter contract, and search errors go to the contract's
 * handlerQueryError. Pages are requested by start sequence and size, with the size carried in the
 * parameter named retryCount.
 */
package com.huawei.meetime.login.settings.helpermanager.model;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.himsg.callback.OfficialCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.manager.OfficialAccountSearhData;
import com.huawei.himsg.manager.OfficialAccountUtils;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.PreloadUtils;
import com.huawei.meetime.login.settings.helpermanager.MeeTimeHelperManagerContract;
import com.huawei.meetime.login.settings.helpermanager.presenter.MeeTimeHelperManagerPresenter;
import com.huawei.meetime.vendor.constant.CompileType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

import smc2.SmcEncryptor;

/**
 * MeeTimeHelperManagerModel
 */
public class MeeTimeHelperManagerModel extends
    BaseModel<MeeTimeHelperManagerPresenter, MeeTimeHelperManagerContract.Model> implements
    MeeTimeHelperManagerContract.Model {
    /**
     * Page size per search, carried through as retryCount; with a start of 0 and a sequence cap of
     * 30, at most two pages are requested, from 0 and from 20.
     */
    private static final int SEARCH_OFFICIAL_MAX_NUM = 20;
    private static final int SYNCHRONIZED_MAX_RETRY_TIMES = 3;
    private static final int FIRST_RETRY_TIMES = 1;
    private static final int FIRST_FROM_SEQUENCE = 0;
    /**
     * Paging stops once fromSequence plus the page size reaches this value, even if the page was
     * full.
     */
    private static final int SYNCHRONIZED_OFFICIAL_MAX_SEQ = 30;
    private static final String TAG = "MeeTimeHelperManagerModel";
    /**
     * Held weakly so the model does not keep the activity alive; it is read only in the offline
     * branch of refreshA2pThread.
     */
    private final WeakReference<FragmentActivity> mFragmentWeakReference;
    private final Optional<IGroupManager> mGroupManager;

    public MeeTimeHelperManagerModel(@NonNull MeeTimeHelperManagerPresenter presenter,
        @NonNull FragmentActivity activity) {
        super(presenter);
        mFragmentWeakReference = new WeakReference<>(activity);
        // May be empty, in which case requestOfficialAccounts sends nothing and no callback ever
        // fires.
        mGroupManager = HiMsgManagerFactory.getGroupInstance();
    }

    /**
     * Forwards an error to the presenter's contract; does nothing when presenter is null.
     */
    private void handlerQueryError(int errorCode, String description) {
        Optional.ofNullable(presenter).ifPresent(presenter ->
                presenter.getContract().handlerQueryError(errorCode, description));
    }

    /**
     * Requests one page of accounts starting at fromSequence with page size retryCount, handing
     * the search as a task to the group manager's tryLoginHmsBeforeOperation.
     */
    private void requestOfficialAccounts(int fromSequence, int retryCount, String tag) {
        LogUtils.info(TAG, "request official accounts");
        mGroupManager.ifPresent(group -> group.tryLoginHmsBeforeOperation(() -> {
            OfficialAccountDbManager.meetimeAccountSearch(fromSequence, retryCount, new OfficialCallback() {
                @Override
                public void error(int code, String description) {
                    handlerQueryError(code, description);
                }

                @Override
                public void success(int code, String description, Bundle extra) {
                    // A success without extras is dropped after a log, so neither a list nor an
                    // error reaches the presenter.
                    if (extra == null) {
                        LogUtils.warn(TAG, "extra is null");
                        return;
                    }
                    LogUtils.info(TAG, "onRequestSuccess queryOfficialAccounts");
                    // The page arrives as JSON under the result key and is parsed on the callback
                    // thread; the database writes happen later on the executor.
                    OfficialAccountSearhData officialAccountSearhData =
                            GsonUtils.parseObject(extra.getString("result"),
                            OfficialAccountSearhData.class);
                    ThreadExecutor.getInstance().execute(() -> {
                        // Unparsable JSON or a missing account list ends the refresh silently.
                        if (officialAccountSearhData == null || officialAccountSearhData.getOfficialAccountList() ==
                                null) {
                            return;
                        }
                        // a full page means more accounts may follow, so fetch the next page
                        if (officialAccountSearhData.getOfficialAccountList().size() >= retryCount
                                && fromSequence + retryCount < SYNCHRONIZED_OFFICIAL_MAX_SEQ) {
                            OfficialAccountMenuManager.getInstance().updateOfficialLstIntoDb(
                                    officialAccountSearhData.getOfficialAccountList());
                            // The next page starts right after this one, and retryTimes is passed
                            // as 1 again.
                            refreshA2pThread(fromSequence + retryCount, 1, retryCount, tag);
                        } else {
                            // A short page, or the last page allowed, ends paging: store it, then rebuild the list from
                            // the whole database, not just this page.
                            OfficialAccountMenuManager.getInstance().updateOfficialLstIntoDb(
                                    officialAccountSearhData.getOfficialAccountList());
                            // Example: a first page of 20 rows continues from 20; a second page of
                            // 20 stops here because 20 + 20 is not below 30.
                            List<OfficialAccountData> officialAccountList = OfficialAccountDbManager.queryAllOfficialAccount();
                            updateMeeTimeHelperInfo(officialAccountList);
                        }
                    });
                }
            });
        }, tag));
    }

    /**
     * Guards run in order: retry limit, network check; only then is a page
     * requested.
     */
    private void refreshA2pThread(int fromSequence, int retryTimes, int retryCount, String tag) {
        LogUtils.info(TAG, "refreshA2pThread tag = " + tag);
        // Beyond three tries the request is dropped without reporting an error.
        if (retryTimes > SYNCHRONIZED_MAX_RETRY_TIMES) {
            return;
        }

        // The H5 preload runs before the network check, so it happens even when offline, whenever
        // all SmcEncryptor switches are on.
        if (SmcEncryptor.getInstance().isAllSwitchOn()) {
            PreloadUtils.directPreloadH5(H5ProConstant.BEIDOU_PACKAGE_NAME);
        }
        // With no network the page is skipped in both branches and nothing reaches the presenter;
        // the branches differ only in the error log, written when the activity reference is
        // cleared.
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            if (mFragmentWeakReference != null && mFragmentWeakReference.get() != null) {
                return;
            }
            LogUtils.error(TAG, "refreshA2pThread mFragmentWeakReference is null");
            return;
        }

        requestOfficialAccounts(fromSequence, retryCount, tag);
    }

    /**
     * True only for the Beidou satellite service account while the stored sent-or-received flag is
     * false or absent; every other account gets false.
     */
    private boolean shouldSatelliteHide(OfficialAccountData off) {
        if (!OfficialAccountDbManager.isBeidouSatelliteServiceAccount(off)) {
            return false;
        }
        boolean hasReceivedSmc =
            MsgAutoClearSpUtils.getBoolean(AppHolder.getInstance().getContext(),
                "has_smc_received_or_sent_messages", false);
        LogUtils.info(TAG, "has received smc messages: " + hasReceivedSmc);
        return !hasReceivedSmc;
    }

    /**
     * Keeps only non-null rows of the assistants type, dropping pay service accounts on Honor
     * builds. A null or empty input returns without calling the presenter, but an input with no
     * matching rows still sends an empty list.
     */
    private void updateMeeTimeHelperInfo(List<OfficialAccountData> officialAccounts) {
        if (CollectionHelper.isEmpty(officialAccounts)) {
            LogUtils.info(TAG, "updateMeeTimeHelperInfo dataList is null");
            return;
        }
        List<OfficialAccountData> meetimeGroupLst = new ArrayList<>();
        for (int i = 0; i < officialAccounts.size(); i++) {
            if (officialAccounts.get(i) == null) {
                continue;
            }
            if (CompileType.isHonor() && OfficialAccountUtils.isPayServiceAccount(officialAccounts.get(i))) {
                LogUtils.info(TAG, "Shield PayServiceAccount for honor");
                continue;
            }
            if (officialAccounts.get(i).getOfficialAccountType() ==
                OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()) {
                meetimeGroupLst.add(officialAccounts.get(i));
            }
        }
        Optional.ofNullable(presenter).ifPresent(presenter ->
                presenter.getContract().updateMeeTimeHelperManagerList(meetimeGroupLst));
    }

    /**
     * Shows cached rows at once when the database has any, then starts the server refresh from
     * sequence 0 with first try 1 and page size 20, so the presenter may be updated twice.
     */
    @Override
    public void getMeeTimeHelperInfo(String tag) {
        List<OfficialAccountData> officialAccountList = OfficialAccountDbManager.queryAllOfficialAccount();
        if (!CollectionHelper.isEmpty(officialAccountList)) {
            updateMeeTimeHelperInfo(officialAccountList);
        }

        // Without a register service no refresh is attempted and code 10000 is reported with an
        // empty description, after any cached rows were already shown.
        if (CaasServicePoolAdapter.getInstance().getRegisterService() != null) {
            refreshA2pThread(FIRST_FROM_SEQUENCE, FIRST_RETRY_TIMES, SEARCH_OFFICIAL_MAX_NUM, tag);
        } else {
            handlerQueryError(10000, "");
        }
    }

    /**
     * The model serves as its own contract implementation.
     */
    @NonNull
    @NotNull
    @Override
    public MeeTimeHelperManagerContract.Model getContract() {
        return this;
    }

}

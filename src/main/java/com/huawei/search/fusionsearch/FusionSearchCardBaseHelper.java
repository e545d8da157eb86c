/*
 * Shared driver for a fusion-search card: subclasses supply the index entries, data URI, logo and
 * update rule, and this class turns each outcome into the next step. Once the index form is set,
 * onSetIndexFormSuccess calls setIndexData(false); a rebuild request arrives through
 * onNeedUpdateIndexData as setIndexData(true). onHandleFinished then records success and
 * disconnects, asks the subclass whether a no-update result still needs a rebuild, or hands the
 * error state to the manager for retry. The search service is fetched from the FusionSearchManager
 * singleton on each call rather than held here.
 */
package com.huawei.search.fusionsearch;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.search.utils.FusionSearchUtils;
import com.huawei.searchabilitymanager.client.SearchServiceAbility;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FusionSearchCardBaseHelper implements FusionSearchManager.FusionSearchCallback {
    protected Context mContext;

    protected String mPkgName;

    protected String mSearchCardName;

    private String mTag;

    /**
     * With a null context or an empty card name, FINISH_PARAMS_ERROR is reported at once and all
     * four fields stay null, so any later callback runs without a context, package, card name or
     * tag.
     */
    public FusionSearchCardBaseHelper(Context context, String searchCardName, String tag) {
        if (context == null || TextUtils.isEmpty(searchCardName)) {
            onHandleFinished(FusionSearchUtils.FinishState.FINISH_PARAMS_ERROR);
            return;
        }
        mContext = context;
        mPkgName = context.getPackageName();
        mSearchCardName = searchCardName;
        // The suffix marks log lines written by this base class.
        mTag = tag + "_Base";
    }

    public abstract String getDataUri();

    public abstract String getLogoUrl();

    public SearchServiceAbility getSearchService() {
        return FusionSearchManager.getInstance().getSearchService();
    }

    public abstract String isNeedUpdateIndexData();

    @Override
    public void onHandleFinished(FusionSearchUtils.FinishState state) {
        LogUtils.info(mTag, "handleFinishState state = " + state);
        if(state == null) {
            return;
        }
        // A null state is only logged and changes nothing.
        switch (state) {
            case FINISH_SUCCESS_DONE:
                FusionSearchUtils.saveUpdateTimeAndLanguage(mContext, mSearchCardName);
                FusionSearchUtils.saveIndexFormVersion(mContext);
                // The success event is reported only the first time this card succeeds.
                if (!FusionSearchUtils.isSuccessBefore(mContext, mSearchCardName)) {
                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                    paramMap.put("errorState", String.valueOf(state));
                    paramMap.put("cardName", mSearchCardName);
                    FusionSearchUtils.reportEvent("80302000", paramMap);
                }
                // The service connection for this card is released once indexing is finished.
                FusionSearchManager.getInstance().disconnectService(mSearchCardName);
                break;
            case FINISH_NO_UPDATE:
                // An empty tag means the index is current, so the connection is released instead.
                String ruleTag = isNeedUpdateIndexData();
                if (!TextUtils.isEmpty(ruleTag)) {
                    onNeedUpdateIndexData(ruleTag);
                } else {
                    FusionSearchManager.getInstance().disconnectService(mSearchCardName);
                }
                break;
            case FINISH_SET_DATA_ERROR:
            case FINISH_UPDATE_DATA_ERROR:
            case UNKNOW_ERROR:
            case FINISH_PARAMS_ERROR:
                // All four error states go to the manager's retry, with the state text and card
                // name.
                FusionSearchManager.getInstance().onRetry(mTag, String.valueOf(state), mSearchCardName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNeedUpdateIndexData(String ruleTag) {
        LogUtils.info(mTag, "onNeedUpdateIndexData " + ruleTag);
        setIndexData(true);
    }

    /**
     * onSetIndexData
     *
     * @param isUpdate whether existing index data is being updated
     * @return 返回的list 为更新失败数据
     */
    public abstract List<IndexData> onSetIndexData(boolean isUpdate);

    @Override
    public void onSetIndexDataSuccess() {
        LogUtils.info(mTag, "onSetIndexDataSuccess");
        onHandleFinished(FusionSearchUtils.FinishState.FINISH_SUCCESS_DONE);
    }

    @Override
    public void onSetIndexFormSuccess() {
        LogUtils.info(mTag, "onSetIndexFormSuccess");
        setIndexData(false);
    }

    @Override
    public void setIndexData(boolean isUpdate) {
        List<IndexData> list = onSetIndexData(isUpdate);
        if (CollectionHelper.isEmpty(list)) {
            onSetIndexDataSuccess();
        } else {
            LogUtils.info(mTag, "setIndexData failed isUpdate = " + isUpdate);
            if (isUpdate) {
                onHandleFinished(FusionSearchUtils.FinishState.FINISH_UPDATE_DATA_ERROR);
            } else {
                onHandleFinished(FusionSearchUtils.FinishState.FINISH_SET_DATA_ERROR);
            }
        }
    }
}

/*
 * Builds and refreshes one search-index entry for a satellite messaging card, whose logo is the
 * URL stored for the satellite official account. The base class drives the flow: onSetIndexData
 * builds the entry, pushes it through the search service update and saves the logo URL once that
 * succeeds. Later, isNeedUpdateIndexData checks the saved time and language state and compares the
 * saved logo URL with a fresh lookup to decide whether the entry must be rebuilt.
 */
package com.huawei.search.fusionsearch;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.search.R;
import com.huawei.search.utils.FusionSearchUtils;
import com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class FusionSearchBeiDouMsgCardHelper extends FusionSearchCardBaseHelper {
    public static final String CARD_NAME = "com.huawei.meetime.fusionsearch_smc_beidou_msg_card";

    private static final String DATA_URL = "meetime://com.huawei.meetime/smc/beidoucard?to_smc_message_chat=1&from_fa_scenario=2";

    private static final String INDEX_DATA_ID = "beidou_msg_card";

    private static final String TAG = "FusionSearchBeiDouMsgCardHelper";

    public FusionSearchBeiDouMsgCardHelper(Context context) {
        super(context, CARD_NAME, TAG);
    }

    /**
     * Returns an empty list when the search service or context is missing; setIndexData reads an
     * empty list handed back by onSetIndexData as success.
     */
    private List<IndexData> getBeiDouMsgCardIndexData(String logoUrl) {
        LogUtils.info(TAG, "getBeiDouMsgCardIndexData logoUrl is empry " + TextUtils.isEmpty(logoUrl));
        List<IndexData> indexDataList = new ArrayList<>();
        if (getSearchService() == null || this.mContext == null) {
            return indexDataList;
        }
        getSearchService().f("content");
        // The entry is built from the fixed INDEX_DATA_ID and this app's package name.
        SearchableItemAttributeSet set = getSearchService().g(INDEX_DATA_ID, mPkgName);
        set.j(this.mContext.getString(R.string.smc_usage_title_guide));
        set.e(this.mContext.getString(R.string.smc_usage_title_guide));
        set.g(new String[] {this.mContext.getString(R.string.smc_usage_title_guide),
                this.mContext.getString(R.string.launch_name)});
        set.b("application");
        // The logo may be an empty string when neither a fresh lookup nor a saved value gave a
        // URL.
        set.h(logoUrl);
        set.c(getDataUri());
        set.i(1.0F);
        set.d(this.mContext.getString(R.string.im_message_smc_suggestion));
        indexDataList.add(set);
        return indexDataList;
    }

    /**
     * Returns "" when the cache holds no satellite account or the database has no row for its id;
     * otherwise returns whatever URL that row holds.
     */
    private String getBeiDouSatelliteAccountUrl() {
        Optional<OfficialAccountData> satelliteAccountData = AccountDataCache.getInstance().getSatelliteAccountData();
        String logoUrl = "";
        if (satelliteAccountData == null || !satelliteAccountData.isPresent()) {
            return logoUrl;
        }
        OfficialAccountData officialAccountData =
                OfficialAccountDbManager.queryOfficialAccountByIdFromDb(satelliteAccountData.get()
                        .getOfficialAccountId()).orElse(null);
        if (officialAccountData != null) {
            logoUrl = officialAccountData.getUrl();
        }
        return logoUrl;
    }

    @Override
    public String getDataUri() {
        return DATA_URL;
    }

    @Override
    public String getLogoUrl() {
        String logoUrl = getBeiDouSatelliteAccountUrl();
        LogUtils.info(TAG, "getLogoUrl is empry " + TextUtils.isEmpty(logoUrl));
        return logoUrl;
    }

    /**
     * Returns a non-empty rule tag to ask for a rebuild, or "" for none. An empty current logo
     * never asks for one, so a failed lookup keeps the indexed logo. For example, saved "x" and
     * current "y" give "logo_changed", and an empty or missing saved URL with a non-empty current
     * URL also gives "logo_changed".
     */
    @Override
    public String isNeedUpdateIndexData() {
        if (FusionSearchUtils.isNeedUpdateByTimeOrLanguage(mContext, CARD_NAME)) {
            return "language_or_time_changed";
        }
        String logoUrl = FusionSearchUtils.getLogoUrl(mContext, CARD_NAME);
        String curLogoUrl = getLogoUrl();
        LogUtils.info(TAG, "savedLogoUrl is empry " + TextUtils.isEmpty(logoUrl) + ", curLogoUrl is empry "
                + TextUtils.isEmpty(curLogoUrl));
        if (TextUtils.isEmpty(curLogoUrl)) {
            return "";
        }
        if (!TextUtils.equals(logoUrl, curLogoUrl)) {
            return "logo_changed";
        }
        return "";
    }

    @Override
    public List<IndexData> onSetIndexData(boolean isUpdate) {
        // Falls back to the saved URL so that a failed lookup does not strip the logo from a
        // rebuilt entry.
        String logoUrl = getLogoUrl();
        if (TextUtils.isEmpty(logoUrl)) {
            logoUrl = FusionSearchUtils.getLogoUrl(mContext, mSearchCardName);
        }
        List<IndexData> indexDataList = getBeiDouMsgCardIndexData(logoUrl);
        if (getSearchService() != null) {
            // The returned list holds the entries that failed, so an empty list means the update
            // went through.
            indexDataList =
                    getSearchService().update("defaultGroup", mPkgName, indexDataList);
            // The logo is saved only after success, so isNeedUpdateIndexData compares against what
            // was indexed; an empty URL is never saved.
            if (CollectionHelper.isEmpty(indexDataList) && !TextUtils.isEmpty(logoUrl)) {
                FusionSearchUtils.saveLogoUrl(mContext, mSearchCardName, logoUrl);
            }
        }
        return indexDataList;
    }
}

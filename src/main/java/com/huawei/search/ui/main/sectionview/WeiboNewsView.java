/*
 * Loads a list of hot Weibo items as soon as the view is constructed, by sending a JSON request
 * through the CaaS register service. QueryWeiboNewsCallBack parses the reply into mWeiboNewsInfos,
 * mWeiboLink and mActivityId. Only if the list is non-empty does it inflate weibo_news_layout into
 * this layout on the Activity's UI thread, show the items in a RecyclerView with an optional
 * "more" link, and send a statistics report. Until then, and on any failure, the view has no
 * children.
 */
package com.huawei.search.ui.main.sectionview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.himsg.official.DeviceInfoEntity;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.search.R;
import com.huawei.search.ui.main.adapter.WeiboNewsRecyclerAdapter;
import com.huawei.search.ui.main.weibohotnewsentity.QueryWeiboNewsReq;
import com.huawei.search.ui.main.weibohotnewsentity.QueryWeiboNewsResp;
import com.huawei.search.ui.main.weibohotnewsentity.WeiboNewsInfo;
import com.huawei.search.ui.main.weibohotnewsentity.WeiboQueryLinkInfo;
import com.huawei.search.utils.WeiboLinkUtils;

import java.util.List;
import java.util.Locale;

public class WeiboNewsView extends RelativeLayout {
    private final Context mContext;
    private static final String TAG = "WeiboNewsView";
    /**
     * Passed to userCommonRequest both as the request URL and as its third argument.
     */
    private static final String URL_QUERY_NEWS = "/dsc-moam-service/v1/queryWeiboHotInfo";
    private static final int QUERY_NEWS_NUMBER = 10;
    /**
     * These three fields are written in QueryWeiboNewsCallBack and read afterwards by
     * initRecycleView; they stay null until a successful reply arrives.
     */
    private List<WeiboNewsInfo> mWeiboNewsInfos;

    private WeiboQueryLinkInfo mWeiboLink;

    private String mActivityId;

    public WeiboNewsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WeiboNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Construction itself starts the network request; nothing is drawn until the callback
     * succeeds.
     */
    private void init() {
        LogUtils.info(TAG, "init data");
        queryWeiboNews();
    }

    /**
     * Inflates with this view as root, so the layout is attached as children. Nested scrolling is
     * off so an enclosing scroller handles the scrolling, and the adapter receives the values the
     * callback stored.
     */
    private void initRecycleView() {
        LogUtils.info(TAG, "initRecycleView");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (inflater == null) {
            return;
        }
        View rootView = inflater.inflate(R.layout.weibo_news_layout, this);

        // 将适配器添加到recycleView中
        RecyclerView recyclerView = rootView.findViewById(R.id.weibo_news_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        WeiboNewsRecyclerAdapter adapter = new WeiboNewsRecyclerAdapter(mContext, mWeiboNewsInfos, mActivityId);
        recyclerView.setAdapter(adapter);

        RelativeLayout moreNewsLayout = rootView.findViewById(R.id.weibo_news_more);
        // Hides the "more" row when the reply had no link or WeiboQueryLinkInfo.isValid() rejects
        // it; otherwise a click opens that link with the activity id.
        if (mWeiboLink == null || !mWeiboLink.isValid()) {
            LogUtils.error(TAG, "get weibo news link failed");
            moreNewsLayout.setVisibility(GONE);
        } else {
            moreNewsLayout.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    WeiboLinkUtils.openWeiboLink(mContext, mWeiboLink, mActivityId);
                }
            });
        }
    }

    private void initWeiboNewsView() {
        LogUtils.info(TAG, "initWeiboNewsView");
        // Requires an Activity context that is not finishing and has resources, or nothing is
        // shown. runOnUiThread runs the inflation at once if already on the UI thread, and
        // otherwise posts it there.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing() || mContext.getResources() == null) {
            return;
        }
        ((Activity) mContext).runOnUiThread(() -> {
            initRecycleView();
        });
    }

    private void queryWeiboNews() {
        // Locale is built from the default locale's language and country, each lower-cased with
        // Locale.ENGLISH, so zh_CN becomes "zh_cn".
        QueryWeiboNewsReq req = new QueryWeiboNewsReq();
        req.setAccountId(AccountUtils.getAccountId(mContext));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        req.setDeviceType(AccountUtils.getDeviceType());
        req.setLimit(10);
        req.setLocale(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH) + "_"
                + Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));

        // App version and phone model are serialized to JSON and stored in the request as a string
        // field.
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setPrdVer(CaasUtil.getAppVersion(mContext));
        deviceInfoEntity.setPhoneType(TelephonyUtil.getSystemModel());
        req.setDeviceInfo(GsonUtils.parseJsonString(deviceInfoEntity));

        // With no register service available, no request is sent and the view stays empty without
        // a log; a RemoteException is only logged.
        ICaasRegisterService iCaasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (iCaasRegisterService != null) {
            try {
                iCaasRegisterService.userCommonRequest(URL_QUERY_NEWS,
                        GsonUtils.parseJsonString(req), URL_QUERY_NEWS, new QueryWeiboNewsCallBack());
            } catch (RemoteException exception) {
                LogUtils.error(TAG, "queryWeiboHotInfo remote exception");
            }
        }

    }

    /**
     * Its private constructor means only queryWeiboNews creates it, one per request.
     */
    public class QueryWeiboNewsCallBack extends IHwResponseCallback.Stub {
        private QueryWeiboNewsCallBack() {
        }

        @Override
        public void onRequestCallback(int resultCode, String resultMessage, Bundle bundle) {
            LogUtils.info(TAG, "QueryWeiboNewsCallBack resultCode = " + resultCode);
            // Any non-zero result code is treated as failure, and the stored fields are left
            // unchanged.
            if (resultCode != 0) {
                LogUtils.error(TAG, "query weibo news failed.");
                return;
            }
            if (bundle != null) {
                // The JSON body is read from the bundle's "result" key; a null parse result leaves
                // the fields as they were.
                QueryWeiboNewsResp resp = GsonUtils.parseObject(bundle.getString("result"),
                        QueryWeiboNewsResp.class);
                if (resp != null) {
                    mWeiboNewsInfos = resp.getHotContents();
                    mWeiboLink = resp.getWeiboUrl();
                    mActivityId = resp.getActivityId();
                } else {
                    LogUtils.error(TAG, "query weibo news resp null");
                }
            }
            // A null or empty list skips both the display and the statistics report.
            if (mWeiboNewsInfos != null && mWeiboNewsInfos.size() > 0) {
                initWeiboNewsView();
                WeiboLinkUtils.weiboStatisticsReport(mContext, 0, -1, mActivityId);
            }
        }
    }
}

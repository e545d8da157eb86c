/*
 * Shows the list of helper accounts and keeps it loaded. The fragment creates a presenter bound to
 * itself and to a main-looper UiHandler, and it requests the list when its view is created.
 * Results and errors arrive through the view contract, posted onto the UiHandler, and the list is
 * shown either in the recycler or as an empty layout. If the device is offline when loading, a
 * network listener is registered; when the network returns before a non-empty list has arrived, it
 * reloads and then unregisters itself. Phone-number changes also trigger a reload, and tapping an
 * item opens that account's chat settings screen.
 */
package com.huawei.meetime.login.settings.helpermanager.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.HiCallNoNumberDetectService;
import com.huawei.meetime.login.adapter.HiMeeTimeHelperManagerAdapter;
import com.huawei.meetime.login.settings.CommSettingBaseFragment;
import com.huawei.meetime.login.settings.helpermanager.MeeTimeHelperManagerContract;
import com.huawei.meetime.login.settings.helpermanager.presenter.MeeTimeHelperManagerPresenter;
import com.huawei.message.setting.single.SingleChatSettingActivity;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * This class is for MeeTime helper management Fragment.
 *
 */
public class HiMeeTimeHelperFragment extends CommSettingBaseFragment
    implements MeeTimeHelperManagerContract.View, HiMeeTimeHelperManagerAdapter.OnItemClickListener {
    private static final String TAG = HiMeeTimeHelperFragment.class.getSimpleName();

    /**
     * Message codes handled by UiHandler: MSG_LOAD_DATA reloads the list and
     * MSG_LOAD_DATA_REMOVE_CALLBACK unregisters the network listener.
     */
    private static final int MSG_LOAD_DATA = 1000;
    private static final int MSG_LOAD_DATA_REMOVE_CALLBACK = 1001;
    /**
     * Bundle key for mIsQueryComplete, so a recreated fragment still knows whether a non-empty
     * list was already received.
     */
    private static final String SAVE_INSTANCE_QUERY_COMPLETE = "save_device_query_complete";

    /**
     * Created at field initialisation so it already exists when bindPresenter hands it to the
     * presenter; it holds the fragment only weakly.
     */
    private UiHandler mHandler = new UiHandler(this);

    /**
     * Presenter of HiMeeTimeHelperFragment
     */
    private MeeTimeHelperManagerPresenter<UiHandler> mPresenter;

    private Context mContext;

    /**
     * List of helper information
     */
    private List<OfficialAccountData> mMeeTimeHelperList = new ArrayList<>();

    private HiMeeTimeHelperManagerAdapter mMeeTimeHelperManagerAdapter;

    private HwRecyclerView mMeeTimeHelperManagerRecycler;

    private View mMeeTimeHelpEmptyLayout;

    /**
     * Created lazily in restartCheckWhenNetAvailable and set back to null in
     * setMsgLoadDataRemoveNetworkListener; onDestroy uses null to mean there is nothing to
     * unregister.
     */
    private NetworkStatusManager.NetworkStatusListener mNetworkListener;

    /**
     * View of HiMeeTimeHelperFragment
     */
    private View mView;

    /**
     * Phone number changed listener.
     */
    private HiCallNoNumberDetectService.PhoneNumberChangeListener mPhoneNumberChangeListener = () -> mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    /**
     * Set only when a non-empty list arrives; an empty result leaves it false, so the network
     * listener may still trigger a reload.
     */
    private boolean mIsQueryComplete;

    @Override
    @NonNull
    public MeeTimeHelperManagerContract.View getContract() {
        return this;
    }

    private void clearMeeTimeHelperList() {
        mMeeTimeHelperList.clear();
    }

    private void initData(Bundle savedInstanceState) {
        // Restores the flag before loading, so after recreation the network-recovery path does not
        // reload once data had already arrived.
        if (savedInstanceState != null) {
            mIsQueryComplete = BundleHelper.getBoolean(savedInstanceState, SAVE_INSTANCE_QUERY_COMPLETE, false);
        }
        // Requires initView to have run first, since the adapter it creates is used on the next
        // line.
        loadMeeTimeHelperInfo(TAG + "_initData");
        mMeeTimeHelperManagerAdapter.setOnItemClickListener(this);
        // Each phone-number change sends MSG_LOAD_DATA, so the reload runs on the main thread
        // through UiHandler; the listener is removed again in onDestroyView.
        HiCallNoNumberDetectService.addPhoneNumberChangeListener(mPhoneNumberChangeListener);
    }

    private void initView(View view) {
        mMeeTimeHelpEmptyLayout = view.findViewById(R.id.meetime_helper_manager_empty_layout);
        // The cast assumes the layout declares this id as an HwRecyclerView.
        mMeeTimeHelperManagerRecycler = (HwRecyclerView) view.findViewById(R.id.meetime_helper_manager_recycler);
        LinearLayoutManagerFix linearLayoutManagerFix = new LinearLayoutManagerFix(mContext);
        mMeeTimeHelperManagerRecycler.setLayoutManager(linearLayoutManagerFix);
        mMeeTimeHelperManagerAdapter = new HiMeeTimeHelperManagerAdapter(mContext);
        mMeeTimeHelperManagerRecycler.setAdapter(mMeeTimeHelperManagerAdapter);
    }

    /**
     * 从网络加载数据并刷新界面
     *
     * @param traceInfo 日志追踪字符串
     */
    private void loadMeeTimeHelperInfo(String traceInfo) {
        FragmentActivity activity = getActivity();
        // Returns without loading when the fragment is detached or when unbindPresenter has
        // cleared mPresenter, so late handler messages do nothing.
        if (activity == null || mPresenter == null) {
            return;
        }
        // Even offline the query is still sent; the listener only adds a retry for when
        // connectivity returns.
        if (!NetworkUtil.checkConnectivityStatus(activity)) {
            restartCheckWhenNetAvailable();
        }
        mPresenter.getMeeTimeHelperInfo(traceInfo);
    }

    private void refreshMeeTimeHelper() {
        mMeeTimeHelperManagerAdapter.putManagerMap(mMeeTimeHelperList);
    }

    private void restartCheckWhenNetAvailable() {
        // One listener instance is created and then reused on later calls.
        if (mNetworkListener == null) {
            mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onNetworkTypeChange(int networkType) {
                }

                @Override
                public void onAvailableChange(boolean isAvailable) {
                    // Both messages go to the same handler and are handled in order: first the
                    // reload, then removal of the listener, so a recovery normally causes a single
                    // reload.
                    if (isAvailable && !mIsQueryComplete) {
                        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
                        mHandler.sendEmptyMessage(MSG_LOAD_DATA_REMOVE_CALLBACK);
                        LogUtils.info(TAG, "onAvailableChange");
                    }
                }
            };
        }
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
    }

    private void setMsgLoadDataRemoveNetworkListener() {
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
        mNetworkListener = null;
    }

    /**
     * 更新助手列表界面显示
     *
     * @param isEmptyLayout isEmptyLayout
     */
    private void updateHelperListLayout(boolean isEmptyLayout) {
        // Exactly one of the recycler and the empty layout is visible after each call.
        if (isEmptyLayout) {
            mMeeTimeHelperManagerRecycler.setVisibility(View.GONE);
            mMeeTimeHelpEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mMeeTimeHelpEmptyLayout.setVisibility(View.GONE);
            mMeeTimeHelperManagerRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindPresenter() {
        // Binds only while attached to an activity; otherwise mPresenter stays null and
        // loadMeeTimeHelperInfo becomes a no-op.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            mPresenter = new MeeTimeHelperManagerPresenter<>(mHandler, activity);
            mPresenter.bindView(HiMeeTimeHelperFragment.this);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity captured here serves as the context for the layout manager, the adapter and
        // the launch of the settings screen.
        mContext = getActivity();
        // Runs in onCreate, before onCreateView, so the presenter already exists when initData
        // starts the first load.
        bindPresenter();
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hi_meetime_helper_fragment, container, false);
        initView(mView);
        initData(savedInstanceState);
        RingUtil.adjustMargin(getActivity(), mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        // Clearing mPresenter here makes any handler-driven load that arrives later return early.
        unbindPresenter();
        if (mNetworkListener != null) {
            setMsgLoadDataRemoveNetworkListener();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in initData, which runs from onCreateView, so the listener
        // lives exactly as long as the view.
        HiCallNoNumberDetectService.removePhoneNumberChangeListener(mPhoneNumberChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onItemClickListener(OfficialAccountData officialAccountData, int position) {
        if (getActivity() == null || officialAccountData == null) {
            return;
        }
        HaHelper.onEvent("1417");
        //拉起IM聊天设置页面
        Bundle bundle = new Bundle();
        //聊天设置模式：标记入口来源
        bundle.putString("from", "is_express_setting");
        bundle.putString("official_account_id", officialAccountData.getOfficialAccountId());
        bundle.putParcelable("official_account_data", officialAccountData);

        // The settings screen receives the entry-source marker, the account id and the full
        // parcelable account data.
        Intent intent = new Intent(mContext, SingleChatSettingActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(mContext, intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(SAVE_INSTANCE_QUERY_COMPLETE, mIsQueryComplete);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void queryMeeTimeHelperInfoError(int resultCode, String message) {
        LogUtils.info(TAG, "queryMeeTimeHelperInfoError, resultCode: " + resultCode +
            "message:" + message);
        // Only a toast is shown; the current list and layout stay as they were.
        toast(R.string.txt_service_repuest_failure);
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    @Override
    public void updateMeeTimeHelperManagerList(List<OfficialAccountData> list) {
        LogUtils.info(TAG, "updateMeeTimeHelperManagerList" + list.size());
        // An empty result only switches to the empty layout; the previous list and
        // mIsQueryComplete are left unchanged.
        if (CollectionHelper.isEmpty(list)) {
            updateHelperListLayout(true);
            return;
        }
        // For example, a list of three accounts sets the flag, shows the recycler and passes all
        // three to the adapter.
        mIsQueryComplete = true;
        clearMeeTimeHelperList();
        updateHelperListLayout(false);
        // The incoming list is stored by reference, not copied.
        mMeeTimeHelperList = list;
        refreshMeeTimeHelper();
    }

    /**
     * Runs on the main looper and holds the fragment weakly, so queued messages do not keep a
     * destroyed fragment alive.
     */
    public static class UiHandler extends Handler {
        WeakReference<HiMeeTimeHelperFragment> fragmentWeakReference;

        public UiHandler(HiMeeTimeHelperFragment fragment) {
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            final HiMeeTimeHelperFragment fragment = fragmentWeakReference.get();
            // Drops the message once the fragment has been collected or is no longer added.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    fragment.loadMeeTimeHelperInfo(TAG + "_MSG_LOAD_DATA");
                    break;
                case MSG_LOAD_DATA_REMOVE_CALLBACK:
                    fragment.setMsgLoadDataRemoveNetworkListener();
                    break;
                default:
                    break;
            }
        }
    }
}

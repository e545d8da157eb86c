/*
 * Shows developer switches for three debug options, all held in one long mode value that only
 * DeveloperHelper reads and changes. When the view is created, a background thread loads the
 * stored mode and then posts a message to UiHandler, which binds every switch to its current
 * state. Until that message is handled, the mode is 0 and the switches have no listeners. Each
 * toggle updates a cached boolean, folds the change into the mode, and writes the whole mode back
 * on a background thread.
 */
package com.huawei.meetime.developer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.meetime.R;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.lang.ref.WeakReference;

public class DeveloperSettingOptionFragment extends Fragment {
    private static final String TAG = DeveloperSettingOptionFragment.class.getSimpleName();

    /**
     * Sent once the stored mode has been loaded, and removed in onDestroyView if it is still
     * pending.
     */
    private static final int QUERY_ABILITY_DEBUG_MODE = 1001;

    private View mView;

    // 质量打点test开关
    private HwSwitch mCaasQualityDebugSwitch;

    // 虚拟视频test开关
    private HwSwitch mCaasVirtualVideoDebugSwitch;

    // 短链接走http相关开关
    private HwSwitch mCloudShortConnectionHttpAccessSwitch;

    /**
     * Cached switch states mirror the mode so updateDebugSwitchEnable can ignore callbacks that
     * change nothing.
     */
    private boolean isCaasQualityDebugEnable = false;

    private boolean isCaasVirtualVideoDebugEnable = false;

    private boolean isCloudShortConnectionHttpAccessEnable = false;

    /**
     * Holds all three switch states. It is overwritten by the background query in onCreateView and
     * then by each toggle.
     */
    private long mAbilityDebugMode = 0L;

    /**
     * UiHandler keeps only a weak reference, so a queued message does not keep this fragment
     * reachable.
     */
    private Handler mHandler = new UiHandler(this);

    /**
     * Runs from UiHandler after mAbilityDebugMode is loaded. Each step re-reads its own state from
     * that value.
     */
    private void initAllSwitchViews() {
        initCaasQualityDebugSwitch();
        initCaasVirtualVideoDebugEnable();
        initCloudShortConnectionHttpAccessEnable();
    }

    private void initCaasQualityDebugSwitch() {
        // Without an inflated view there is nothing to bind, so the cached flag keeps its old
        // value.
        if (mView == null) {
            return;
        }

        mCaasQualityDebugSwitch = mView.findViewById(R.id.caas_quality_debug_switch);
        isCaasQualityDebugEnable = DeveloperHelper.isCaasDebugSwitchEnable(mAbilityDebugMode,
            DeveloperHelper.SwitchType.CAAS_QUALITY);
        if (mCaasQualityDebugSwitch != null) {
            // The checked state is set before the listener is attached, so this initial value does
            // not trigger a write back.
            mCaasQualityDebugSwitch.setChecked(isCaasQualityDebugEnable);
            mCaasQualityDebugSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateDebugSwitchEnable(mCaasQualityDebugSwitch, isChecked, DeveloperHelper.SwitchType.CAAS_QUALITY);
            });
        }
    }

    private void initCaasVirtualVideoDebugEnable() {
        if (mView == null) {
            return;
        }

        mCaasVirtualVideoDebugSwitch = mView.findViewById(R.id.caas_virtual_video_debug_switch);
        isCaasVirtualVideoDebugEnable = DeveloperHelper.isCaasDebugSwitchEnable(mAbilityDebugMode,
            DeveloperHelper.SwitchType.CAAS_VIRTUAL_VIDEO);
        if (mCaasVirtualVideoDebugSwitch != null) {
            mCaasVirtualVideoDebugSwitch.setChecked(isCaasVirtualVideoDebugEnable);
            mCaasVirtualVideoDebugSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateDebugSwitchEnable(mCaasVirtualVideoDebugSwitch, isChecked,
                    DeveloperHelper.SwitchType.CAAS_VIRTUAL_VIDEO);
            });
        }
    }

    private void initCloudShortConnectionHttpAccessEnable() {
        if (mView == null) {
            return;
        }

        mCloudShortConnectionHttpAccessSwitch = mView.findViewById(R.id.cloud_short_connection_http_access_switch);
        isCloudShortConnectionHttpAccessEnable = DeveloperHelper.isCaasDebugSwitchEnable(mAbilityDebugMode,
            DeveloperHelper.SwitchType.CLOUD_SHORT_CONNECTION_HTTP_ACCESS);
        if (mCloudShortConnectionHttpAccessSwitch != null) {
            mCloudShortConnectionHttpAccessSwitch.setChecked(isCloudShortConnectionHttpAccessEnable);
            mCloudShortConnectionHttpAccessSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateDebugSwitchEnable(mCloudShortConnectionHttpAccessSwitch, isChecked,
                    DeveloperHelper.SwitchType.CLOUD_SHORT_CONNECTION_HTTP_ACCESS);
            });
        }
    }

    /**
     * Returns early when the cached flag already equals isChecked. Otherwise it updates that flag,
     * recomputes the mode and persists it. For example, turning quality debugging on from a stored
     * 0 flips the cached flag from false to true, passes 0 to DeveloperHelper with that type
     * enabled, and then writes the result. An unknown type still reaches the recompute and write
     * steps.
     */
    private void updateDebugSwitchEnable(HwSwitch debugSwitch, boolean isChecked, DeveloperHelper.SwitchType type) {
        LogUtils.info(TAG, "updateCaasQualityDebugEnable: isChecked:" + isChecked + ",isCaasQualityDebugEnable:"
            + isCaasQualityDebugEnable + ",type:" + type);
        if (debugSwitch == null || type == null) {
            LogUtils.error(TAG, "setCaasQualityDebugSwitch: debugSwitch or type null");
            return;
        }
        switch (type) {
            case CAAS_QUALITY:
                if (isChecked == isCaasQualityDebugEnable) {
                    return;
                }
                isCaasQualityDebugEnable = isChecked;
                break;

            case CAAS_VIRTUAL_VIDEO:
                if (isChecked == isCaasVirtualVideoDebugEnable) {
                    return;
                }
                isCaasVirtualVideoDebugEnable = isChecked;
                break;

            case CLOUD_SHORT_CONNECTION_HTTP_ACCESS:
                if (isChecked == isCloudShortConnectionHttpAccessEnable) {
                    return;
                }
                isCloudShortConnectionHttpAccessEnable = isChecked;
                break;

            default:
                LogUtils.error(TAG, "updateDebugSwitchEnable unknown type:" + type);
                break;
        }
        mAbilityDebugMode = DeveloperHelper.setCaasDebugSwitchEnable(mAbilityDebugMode, isChecked, type);
        debugSwitch.setChecked(isChecked);
        // The lambda reads the field when it runs, not when it is queued, so a toggle made before
        // it runs is included in the value written.
        ThreadExecutor.getInstance().execute(() -> DeveloperHelper.writeHiCallAbilityDebugMode(mAbilityDebugMode));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.hi_meetime_developer_setting_option_fragment, container, false);
        // The query runs off the calling thread. The handler message then brings switch setup back
        // to the handler's own thread.
        ThreadExecutor.getInstance().execute(() -> {
            mAbilityDebugMode = DeveloperHelper.queryHiCallAbilityDebugMode();
            mHandler.sendEmptyMessage(QUERY_ABILITY_DEBUG_MODE);
        });
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        // Drops a load message that has not been handled yet, so switches are not bound after the
        // view is torn down.
        if (mHandler != null && mHandler.hasMessages(QUERY_ABILITY_DEBUG_MODE)) {
            mHandler.removeMessages(QUERY_ABILITY_DEBUG_MODE);
        }
        super.onDestroyView();
    }

    /**
     * Static so it holds no implicit reference to the fragment, and only the weak reference below.
     */
    public static class UiHandler extends Handler {
        private WeakReference<DeveloperSettingOptionFragment> fragmentRef;

        public UiHandler(DeveloperSettingOptionFragment developerSettingOptionFragment) {
            this.fragmentRef = new WeakReference<>(developerSettingOptionFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DeveloperSettingOptionFragment developerSettingOptionFragment = fragmentRef.get();
            // The fragment has already been collected, so there is nothing to bind.
            if (developerSettingOptionFragment == null) {
                LogUtils.error(TAG, "UiHandler handleMessage developerSettingOptionFragment null");
                return;
            }

            switch (msg.what) {
                case QUERY_ABILITY_DEBUG_MODE:
                    developerSettingOptionFragment.initAllSwitchViews();
                    break;

                default:
                    LogUtils.error(TAG, "mHandler handleMessage unknown msg.what");
                    break;
            }
        }
    }
}

/*
 * Shows a switch that turns usage data analysis reporting on or off. When the view is created, it
 * sizes the illustration, swaps in the usage-data texts for the Europe region, and loads the
 * current reporting state from HaHelper into the switch. A toggle is sent to the remote register
 * service when the message feature is supported and the HiCar screen is not shown; otherwise it is
 * applied locally. mIsMeeTimeUserExperienceEnable holds the last committed state. Success commits
 * the new value. A failure, a remote exception or the main-thread timeout message puts the switch
 * back to the committed value and enables it again.
 */
package com.huawei.meetime.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.settings.PersonalInfoManagerFragment;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.LinkedHashMap;

/**
 * Page with the user experience (usage data analysis) switch
 */
public class HiMeeTimeUserExperienceFragment extends Fragment {
    private static final String TAG = HiMeeTimeUserExperienceFragment.class.getSimpleName();

    /**
     * Largest font scale the guidance text follows: above 1.45 the text is fixed at 14 * 1.45 =
     * 20.3 dip, so it stops growing with the system font size.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    private static final float GUIDANCE_FONT_SIZE = 14;

    // 2: half divide
    private static final int HALF_DIVISOR = 2;

    // 0.8: illustration scale to maximum height and width
    private static final float PERCENT_DIVISOR = 0.8f;

    private static final int MSG_UPDATE_SWITCH_TIMEOUT = 1000;

    /**
     * Milliseconds to wait before the switch is flipped back after the no-network dialog is shown.
     */
    private static final long SWITCH_RESET_DELAY = 300L;

    /**
     * Main-looper handler whose only acting message is MSG_UPDATE_SWITCH_TIMEOUT; that message
     * fires when the register service has not answered in time and resets the switch through
     * updateSwitchError.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "msg: " + msg.what);
            if (msg.what == MSG_UPDATE_SWITCH_TIMEOUT) {
                updateSwitchError(100003, "MSG_UPDATE_SWITCH_TIMEOUT");
            }
        }
    };

    /**
     * Last committed reporting state: modifyExperienceStatus compares new switch values against
     * it, and updateSwitchError restores the switch to it.
     */
    private boolean mIsMeeTimeUserExperienceEnable;

    private View mView;

    /**
     * Host activity, taken in onCreate; initSwitchValue does nothing when it is null, and the
     * switch field then stays null.
     */
    private FragmentActivity mContext;

    private HwSwitch mHiMeeTimeUserExperienceBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mView = inflater.inflate(R.layout.hi_meetime_user_experience_fragment, container, false);
        TextView guideLessTextView = mView.findViewById(R.id.meetime_experience_text);
        // The text is resized only when the system font scale is larger than the cap; at or below
        // 1.45 the layout size applies.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            guideLessTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        calculateIllustrationHeight();
        RingUtil.adjustMargin(getActivity(), mView);
        initEuropeView();
        initSwitchValue();
        return mView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        calculateIllustrationHeight();
    }

    /**
     * Makes the portrait illustration square with side min(screenHeight / 2, screenWidth) * 0.8.
     * Example: height 2340 and width 1080 give min(1170, 1080) = 1080, times 0.8 = 864 px. The
     * halving is integer division and happens before the 0.8 factor. It runs again on every
     * configuration change and does nothing before the view exists.
     */
    private void calculateIllustrationHeight() {
        if (mView == null) {
            return;
        }
        ImageView portrait = mView.findViewById(R.id.hi_meetime_user_experience_Portrait);
        // In multi-window mode the height comes from the getScreenHeight overload with both flags
        // false, not the default one.
        int screenHeight = UiUtils.isInMultiWindowMode(mContext) ?
                UiUtils.getScreenHeight(mContext, false, false)
                : UiUtils.getScreenHeight(mContext);
        int screenWidth = UiUtils.getScreenWidth(mContext);
        float illustrationDimension = Math.min(screenHeight / HALF_DIVISOR, screenWidth)
                * PERCENT_DIVISOR;
        ViewGroup.LayoutParams params = portrait.getLayoutParams();
        // Only LinearLayout params are resized; any other parent layout leaves the illustration at
        // its layout size.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).width =
                    ((LinearLayout.LayoutParams) params).height =
                            (int) illustrationDimension;
            portrait.setLayoutParams(params);
        }
    }

    /**
     * Outside the Europe region the layout texts stay as inflated; inside it, the title,
     * description and switch label all switch to the usage-data-analysis strings.
     */
    private void initEuropeView() {
        if (LoginUtils.isEuropeRegion()) {
            TextView usageDataAnalysisTextView = mView.findViewById(R.id.hi_meetime_user_experience);
            usageDataAnalysisTextView.setText(R.string.hicall_usage_data_analysis);
            TextView usageDataAnalysisTextTextView = mView.findViewById(R.id.meetime_experience_text);
            usageDataAnalysisTextTextView.setText(R.string.hicall_usage_data_analysis_text);
            TextView usageDataAnalysisSwitchTextView = mView.findViewById(R.id.hi_meetime_join_user_experience);
            usageDataAnalysisSwitchTextView.setText(R.string.hicall_usage_data_analysis_switch_text);
        }
    }

    /**
     * The switch is set checked before the listener is attached, so the initial value does not
     * reach modifyExperienceStatus. The same value is pushed to HaHelper so analytics matches the
     * switch.
     */
    private void initSwitchValue() {
        if (mContext != null) {
            mHiMeeTimeUserExperienceBtn = mView.findViewById(R.id.hi_meetime_user_experience_btn);
            mIsMeeTimeUserExperienceEnable = HaHelper.isSupportHaOnReport();
            mHiMeeTimeUserExperienceBtn.setChecked(mIsMeeTimeUserExperienceEnable);
            HaHelper.setHaIsEnable(mIsMeeTimeUserExperienceEnable);
            // 设置值的监听
            mHiMeeTimeUserExperienceBtn.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> modifyExperienceStatus(isChecked));
        }
    }

    /**
     * Returns at once when the new value equals the committed state. This also absorbs the
     * setChecked calls that restore the switch after a failure or a missing network, because those
     * set the committed value back.
     */
    private void modifyExperienceStatus(boolean isChecked) {
        LogUtils.info(TAG, "modifyExperienceStatus, isChecked = "
                + isChecked + ", before = " + mIsMeeTimeUserExperienceEnable);
        if (isChecked == mIsMeeTimeUserExperienceEnable) {
            return;
        }
        // The server route runs only with the message feature on and outside the HiCar screen;
        // otherwise the change is committed locally with no network call.
        if (AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(mContext)) {
            modifyExperienceStatusOnline(isChecked);
        } else {
            onMeeTimeDataCheckChange(isChecked);
        }
    }

    /**
     * Without connectivity, the dialog is shown and the switch is flipped back after 300 ms. The
     * flipped value equals the committed state, so the listener returns with no further work.
     */
    private void modifyExperienceStatusOnline(boolean isChecked) {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            mHandler.postDelayed(() -> mHiMeeTimeUserExperienceBtn.setChecked(!isChecked), SWITCH_RESET_DELAY);
            return;
        }
        // The switch stays disabled until the callback succeeds, the timeout fires or an error
        // path re-enables it, so only one request is in flight at a time.
        mHiMeeTimeUserExperienceBtn.setEnabled(false);
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            try {
                // Any earlier timeout is cleared first, so only one timeout stays pending for the
                // current request.
                mHandler.removeMessages(MSG_UPDATE_SWITCH_TIMEOUT);
                // reset the switch if the service does not answer within 30 seconds
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SWITCH_TIMEOUT, 30000L);
                // Sends the privacy info built from the new switch value and the stored personal
                // ad status, with the privacy agree time as a decimal string.
                service.updatePriStatementInfoV2(true, null,
                        Long.toString(SharedPreferencesUtils.getPrivacyAgreeTime(mContext)),
                        PersonalInfoManagerFragment.getPrivacyInfo(isChecked,
                                SharedPreferencesUtils.getPersonalAdStatus(AppHolder.getInstance().getContext())),
                        new HwResponseCallback() {
                            @Override
                            public void processCallback(int ret, String msg, Bundle result) {
                                // A callback that arrives before the timeout cancels it, so the
                                // switch is not reset a second time.
                                if (mHandler.hasMessages(MSG_UPDATE_SWITCH_TIMEOUT)) {
                                    mHandler.removeMessages(MSG_UPDATE_SWITCH_TIMEOUT);
                                }
                                LogUtils.info(TAG, "updatePriStatement result:" + ret + ", msg: " + msg);
                                // A return code of 0 commits the new state and re-enables the
                                // switch through runOnUiThread; any other code restores the
                                // committed value.
                                if (ret == 0) {
                                    onMeeTimeDataCheckChange(isChecked);
                                    if (mHiMeeTimeUserExperienceBtn != null
                                            && ActivityHelper.isActivityActive(mContext)) {
                                        mContext.runOnUiThread(() ->
                                                mHiMeeTimeUserExperienceBtn.setEnabled(true));
                                    }
                                } else {
                                    updateSwitchError(ret, "modifyExperienceStatusOnline");
                                }
                            }
                        });
            } catch (RemoteException e) {
                // A failed remote call restores the switch in the same way as an error result.
                LogUtils.warn(TAG, "updateSwitch fail for remote exception");
                updateSwitchError(100001, "modifyExperienceStatusOnline");
            }
        } else {
            LogUtils.warn(TAG, "updateSwitch fail for remote service is null");
            updateSwitchError(10000, "modifyExperienceStatusOnline");
        }
    }

    /**
     * Commits the new state and sends event "1348". When turning off, selectType "0" is sent
     * before analytics is disabled; when turning on, selectType "1" is sent after it is enabled.
     */
    private void onMeeTimeDataCheckChange(boolean isChecked) {
        mIsMeeTimeUserExperienceEnable = isChecked;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (!mIsMeeTimeUserExperienceEnable) {
            map.put("selectType", "0");
            HaHelper.onEvent("1348", map);
        }
        HaHelper.setHaIsEnable(mIsMeeTimeUserExperienceEnable);
        if (mIsMeeTimeUserExperienceEnable) {
            map.put("selectType", "1");
            HaHelper.onEvent("1348", map);
        }
    }

    /**
     * Does nothing if the activity is no longer active. The switch is restored from
     * mIsMeeTimeUserExperienceEnable, the last committed state.
     */
    private void updateSwitchError(int errorCode, String tag) {
        if (mHiMeeTimeUserExperienceBtn != null && ActivityHelper.isActivityActive(mContext)) {
            LogUtils.info(TAG, "reset switch.");
            // The toast, the restore and the re-enable all run on the UI thread. Restoring the
            // checked state fires the listener, which returns because the value equals the
            // committed state.
            mContext.runOnUiThread(() -> {
                CodeConstants.UpdatePrivacyStatement.INSTANCE.toastPrompt(errorCode, TAG, tag);
                mHiMeeTimeUserExperienceBtn.setChecked(mIsMeeTimeUserExperienceEnable);
                mHiMeeTimeUserExperienceBtn.setEnabled(true);
            });
        }
    }

}

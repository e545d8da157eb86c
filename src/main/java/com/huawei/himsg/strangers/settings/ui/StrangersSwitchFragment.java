/*
 * Shows two switches, one for recommending contacts to me and one for recommending me to contacts,
 * and keeps them in step with SharedPreferences and a presenter. A user toggle sends an analytics
 * event and stores the new value. It then locks both switches and asks the presenter to submit
 * both values. The presenter answers through the success and failure callbacks, and a failure puts
 * back the old value and switch state. A preference change listener, registered in onCreateView
 * and removed in onDestroyView, mirrors stored values onto the switches. The presenter is bound in
 * onCreate and unbound in onDestroy.
 */
package com.huawei.himsg.strangers.settings.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.himsg.R;
import com.huawei.himsg.strangers.settings.logic.StrangerSwitchContract;
import com.huawei.himsg.strangers.settings.logic.StrangerSwitchPresenter;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * IM 陌生人推荐设置
 */
public class StrangersSwitchFragment extends HwBaseFragment implements BaseView<StrangerSwitchPresenter,
        StrangerSwitchContract.View>, StrangerSwitchContract.View {

    private static final String TAG = "StrangerRecommend";

    private static final String XROUTE_SWITCH_TYPE_ON = "1";

    private static final String XROUTE_SWITCH_TYPE_OFF = "0";

    private static final int STATUS_CODE_OK = 200;

    private Context mContext;

    private View mRootView;

    private HwSwitch mRcmdContactToMeSwitch;

    private HwSwitch mRcmdMeToContactSwitch;

    private SharedPreferences mSharedPreferences;

    private StrangerSwitchPresenter mStrangerSwitchPresenter;

    /**
     * Shared by both switches. The XOR means a request is sent only when the new checked state
     * differs from the stored one. For example, with stored true and the user switching off, true
     * ^ false is true, so false is saved and the switches are locked. A request is then sent with
     * this switch at 0. A programmatic setChecked that matches the stored value only logs and
     * records the analytics event.
     */
    private CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton switchButton, boolean newState) {
            if (mRcmdContactToMeSwitch == switchButton) {
                LogUtils.info(TAG, "recommend contact to me, switch state: " + newState);
                LinkedHashMap<String, String> eventParam = new LinkedHashMap<>();
                eventParam.put("switch_value", newState ? XROUTE_SWITCH_TYPE_ON : XROUTE_SWITCH_TYPE_OFF);
                HaHelper.onEvent("1902", eventParam);
                if (SharedPreferencesUtils.isRecommendContactsToMeEnabled(mContext) ^ newState) {
                    SharedPreferencesUtils.saveRecommendContactsToMeMode(mContext, newState);
                    // Both switches stay unclickable until the success or failure callback unlocks
                    // them, so only one request runs at a time.
                    setSwitchState(false);
                    handleRcmdContactsToMeSwitchChange(newState);
                }
            }
            if (mRcmdMeToContactSwitch == switchButton) {
                LogUtils.info(TAG, "recommend me to contact, switch state: " + newState);
                LinkedHashMap<String, String> eventParam = new LinkedHashMap<>();
                eventParam.put("switch_value", newState ? XROUTE_SWITCH_TYPE_ON : XROUTE_SWITCH_TYPE_OFF);
                HaHelper.onEvent("1903", eventParam);
                if (SharedPreferencesUtils.isRecommendMeToContactsEnabled(mContext) ^ newState) {
                    SharedPreferencesUtils.saveRecommendMeToStrangerMode(mContext, newState);
                    setSwitchState(false);
                    handleRcmdMeToContactSwitchChange(newState);
                }
            }
        }
    };

    /**
     * The changed switch takes its value from the argument and the other comes from stored
     * preferences. The flag true marks contact-to-me as the changed switch. No request is made
     * when the presenter is null.
     */
    private void handleRcmdContactsToMeSwitchChange(boolean contactSwitchState) {
        LogUtils.info(TAG, "handleRcmdContactsToMeSwitchChange");
        boolean isRcmdMeSwitchChecked = SharedPreferencesUtils.isRecommendMeToContactsEnabled(mContext);
        if (mStrangerSwitchPresenter != null) {
            mStrangerSwitchPresenter.handleRcmdSwitchChange(contactSwitchState ? 1 : 0, isRcmdMeSwitchChecked ? 1 : 0,
                    true);
        }
    }

    /**
     * Mirror of the contact-to-me handler, with flag false marking me-to-contact as the changed
     * switch.
     */
    private void handleRcmdMeToContactSwitchChange(boolean meSwitchState) {
        LogUtils.info(TAG, "handleRcmdMeToContactSwitchChange");
        boolean isRcmdContactSwitchChecked = SharedPreferencesUtils.isRecommendContactsToMeEnabled(mContext);
        if (mStrangerSwitchPresenter != null) {
            mStrangerSwitchPresenter.handleRcmdSwitchChange(isRcmdContactSwitchChecked ? 1 : 0, meSwitchState ? 1 : 0,
                    false);
        }
    }

    private void initView(View rootView) {
        mRcmdContactToMeSwitch = rootView.findViewById(R.id.hi_setting_contact_rec_to_me_switch);
        mRcmdContactToMeSwitch.setChecked(SharedPreferencesUtils.isRecommendContactsToMeEnabled(mContext));
        mRcmdContactToMeSwitch.setOnCheckedChangeListener(mListener);
        mRcmdMeToContactSwitch = rootView.findViewById(R.id.hi_setting_rec_me_to_contact_switch);
        mRcmdMeToContactSwitch.setChecked(SharedPreferencesUtils.isRecommendMeToContactsEnabled(mContext));
        mRcmdMeToContactSwitch.setOnCheckedChangeListener(mListener);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public StrangersSwitchFragment() {
    }

    private void setSwitchState(boolean isClickable) {
        mRcmdContactToMeSwitch.setClickable(isClickable);
        mRcmdMeToContactSwitch.setClickable(isClickable);
    }

    /**
     * The listener is detached while the switch is flipped back, so the revert does not store a
     * value, send analytics or start another request.
     */
    private void updateUiOnFailed(HwSwitch hwSwitch, boolean currentState) {
        hwSwitch.setOnCheckedChangeListener(null);
        hwSwitch.setChecked(!currentState);
        hwSwitch.setOnCheckedChangeListener(mListener);
        HiToast.makeHiText(mContext, R.string.txt_service_repuest_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bindPresenter() {
        // Creates and binds the presenter only once; repeated calls keep the existing one.
        if (mStrangerSwitchPresenter == null) {
            mStrangerSwitchPresenter = new StrangerSwitchPresenter();
            this.mStrangerSwitchPresenter.bindView(this);
        }
    }

    @Override
    public void handleOnFailureStateChanged(int errorCode, int state, boolean isContactToMeEnabled) {
        LogUtils.info(TAG, "handleOnFailureStateChanged");
        boolean currentState = state == 1;
        if (isContactToMeEnabled) {
            SharedPreferencesUtils.saveRecommendContactsToMeMode(mContext, !currentState);
        } else {
            SharedPreferencesUtils.saveRecommendMeToStrangerMode(mContext, !currentState);
        }
        // When the fragment has no activity the UI update is skipped, but the preference has
        // already been reverted.
        Optional.ofNullable(getActivity()).ifPresent(act -> act.runOnUiThread(() -> {
            setSwitchState(true);
            updateUiOnFailed(isContactToMeEnabled ? mRcmdContactToMeSwitch : mRcmdMeToContactSwitch, currentState);
        }));
    }

    @Override
    public void handleOnSuccessStateChanged(int statusCode, int state, boolean isContactToMeEnabled) {
        LogUtils.info(TAG, "handleOnSuccessStateChanged");
        Optional.ofNullable(getActivity()).ifPresent(act -> act.runOnUiThread(() -> setSwitchState(true)));
        if (statusCode != STATUS_CODE_OK) {
            handleOnFailureStateChanged(statusCode, state, isContactToMeEnabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as the context for preferences and toasts. It must be set
        // before onCreateView reads preferences.
        mContext = getActivity();
        bindPresenter();
    }

    /**
     * Does nothing once the context is no longer active. A matching key copies the stored value
     * onto its switch. That setChecked reaches mListener, but because the stored value already
     * matches, no new request is made.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mSpChangeListener = (preferences, key) -> {
        if (!ActivityHelper.isContextActive(mContext)) {
            return;
        }
        if ("recommend_contacts_to_me".equals(key)) {
            mRcmdContactToMeSwitch.setChecked(SharedPreferencesUtils.isRecommendContactsToMeEnabled(mContext));
        }
        if ("recommend_me_to_contacts".equals(key)) {
            mRcmdMeToContactSwitch.setChecked(SharedPreferencesUtils.isRecommendMeToContactsEnabled(mContext));
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.strangers_switch_settings_fragment, container, false);
        // The listener registered here is removed in onDestroyView, so it lives only as long as
        // the switch views.
        mSharedPreferences = SharedPreferencesUtils.getSharedPreferences(mContext);
        if (mSharedPreferences != null) {
            mSharedPreferences.registerOnSharedPreferenceChangeListener(mSpChangeListener);
        }
        // The switches take their initial checked state from preferences before their change
        // listener is attached, so setup fires no request.
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The presenter is unbound before the superclass teardown, so no later callback reaches
        // this fragment through it.
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSharedPreferences != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSpChangeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @NonNull
    @Override
    public StrangerSwitchContract.View getContract() {
        return this;
    }

    @Override
    public void unbindPresenter() {
        if (mStrangerSwitchPresenter != null) {
            mStrangerSwitchPresenter.unBindView();
            mStrangerSwitchPresenter = null;
        }
    }
}

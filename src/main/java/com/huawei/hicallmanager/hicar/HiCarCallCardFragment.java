/*
 * Adapts the shared call card to the car display. It inflates a portrait or landscape layout,
 * picked by HiCarUtils.isHiCarScreenPortrait, and reshapes the primary call info margins each time
 * the connected-call list is refilled. After the base view setup it looks up the child call-button
 * fragment once and keeps it in a field. VoIP quality warnings reported to this card are then also
 * passed on to that button fragment, and this is skipped while the field is null.
 */
package com.huawei.hicallmanager.hicar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicallmanager.BaseCallCardFragment;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Optional;

public class HiCarCallCardFragment extends BaseCallCardFragment {
    private static final String TAG = "HiCarCallCardFragment";
    private HiCarCallButtonFragment mHiCarCallButtonFragment;

    /**
     * Must run after the view hierarchy exists, because the child is resolved by its container id.
     * A missing child, or one of another type, leaves the field null, and both later uses check
     * for that.
     */
    private void initCallButtonFragment() {
        Fragment tempFragment = getChildFragmentManager().findFragmentById(R.id.callButtonFragment);
        mHiCarCallButtonFragment = (tempFragment instanceof HiCarCallButtonFragment)
                ? (HiCarCallButtonFragment) tempFragment : null;
    }

    @Override
    public void fillConnectedCallList(ArrayList<Call> conferenceList) {
        // The base fill runs first, then the margins are recomputed from the same list so the
        // layout matches single-call or multi-call mode.
        super.fillConnectedCallList(conferenceList);
        setPrimaryInfoForMultiCall(conferenceList);
    }

    @Override
    public void hideElapsedTimeLayout() {
        ViewUtils.setViewInvisible(mElapsedTimeLayout);
    }

    @Override
    public void hideElapsedTimeView() {
        ViewUtils.setViewInvisible(mElapsedTime);
    }

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container) {
        // A null inflater yields no view. Otherwise the layout is inflated without attaching it to
        // the container.
        if (inflater == null) {
            return null;
        }

        return inflater.inflate(HiCarUtils.isHiCarScreenPortrait()
                ? R.layout.call_card_fragment_mirrorlink : R.layout.call_card_fragment_mirrorlink_land,
                container, false);
    }

    @Override
    public void onCreateView(View view) {
        LogUtils.debug(TAG, "onCreateView");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCallButtonFragment();
    }

    public void setPrimaryInfoForMultiCall(ArrayList<Call> conferenceList) {
        // Returns without changes if either view is missing or either lacks margin layout
        // parameters, because the margins below are written through MarginLayoutParams casts.
        if (mPrimaryCallInfo == null || mPhoneNumberAndLocation == null) {
            return;
        }
        if (!(mPrimaryCallInfo.getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams primaryCallInfoLayoutParams =
                (MarginLayoutParams) mPrimaryCallInfo.getLayoutParams();
        if (!(mPhoneNumberAndLocation.getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        // The margin stays 0 for multi-call, so the phone number row loses its vertical margins.
        // With a null or empty list, the primary info sits flush at the top and the row gets the
        // orientation-specific margin above and below.
        int margin = 0;
        if (conferenceList == null || conferenceList.isEmpty()) {
            primaryCallInfoLayoutParams.topMargin = 0;
            margin = getDimensionPixelSize(HiCarUtils.isHiCarScreenPortrait()
                    ? R.dimen.hi_car_call_call_info_margin_vertical
                    : R.dimen.hi_car_call_call_info_margin_vertical_land);
        } else {
            primaryCallInfoLayoutParams.topMargin = getDimensionPixelSize(HiCarUtils.isHiCarScreenPortrait() ?
                            R.dimen.hi_car_call_primary_name_margin_top_multicall :
                            R.dimen.hi_car_call_primary_name_margin_top_land_multicall);
        }
        MarginLayoutParams phoneNumberAndLocationLayoutParams =
                (MarginLayoutParams) mPhoneNumberAndLocation.getLayoutParams();
        phoneNumberAndLocationLayoutParams.topMargin = margin;
        phoneNumberAndLocationLayoutParams.bottomMargin = margin;
        mPrimaryCallInfo.setLayoutParams(primaryCallInfoLayoutParams);
    }

    @Override
    public void setPrimaryNameForAutoSize(CharSequence charSequence) {
        mPrimaryName.setText(charSequence);
    }

    @Override
    public void updateMultiCallTextColor(TextView multiCallInfo, TextView secondCallName) {
        // The color is resolved against the activity theme, so with no attached activity nothing
        // is recoloured. Both views get the same color.
        if (getActivity() == null) {
            return;
        }
        final int colorActiveCallText = getResources().getColor(R.color.hicar_multi_active_color,
                getActivity().getTheme());
        multiCallInfo.setTextColor(colorActiveCallText);
        secondCallName.setTextColor(colorActiveCallText);
    }

    @Override
    public void updateVoipAudioQosLowState(boolean showVoipStatusView, boolean isMultiCall) {
        super.updateVoipAudioQosLowState(showVoipStatusView, isMultiCall);
        // The button fragment gets true for audio here and false in the video variant below, plus
        // the unchanged visibility and multi-call flags.
        Optional.ofNullable(mHiCarCallButtonFragment).ifPresent(
            fragment -> fragment.updateVoipQosLowView(showVoipStatusView, true, isMultiCall));
    }

    @Override
    public void updateVoipVideoQosLowState(boolean showVoipStatusView, boolean isMultiCall) {
        super.updateVoipVideoQosLowState(showVoipStatusView, isMultiCall);
        Optional.ofNullable(mHiCarCallButtonFragment).ifPresent(
            fragment -> fragment.updateVoipQosLowView(showVoipStatusView, false, isMultiCall));
    }
}

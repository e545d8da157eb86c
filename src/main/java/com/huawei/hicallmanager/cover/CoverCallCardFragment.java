/*
 * Shows the call card on the cover screen. It picks a horizontal or vertical content layout, or
 * one supplied by an optional customization object, and maps caller details onto a few cover
 * views. mCust is built only in inflaterView, so until that runs, isDotMatrixCover,
 * getCustCoverWindowBg and showCoverTip behave as if no customization exists. coverUiReady and
 * coverUiUnready attach and detach the presenter, and coverUpdateState replays the InCallPresenter
 * state change. In vertical mode, setPrimaryPhoneNumber and setNumberMarkLabel both write
 * mNumberLocationOrCompany, so a later call can overwrite the earlier text.
 */
package com.huawei.hicallmanager.cover;

import android.os.Bundle;
import android.telecom.DisconnectCause;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.CallCardFragment;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.meetime.vendor.api.utils.CustUtilsApi;

public class CoverCallCardFragment extends CallCardFragment implements CoverInterfaceListener {
    /**
     * Returned by getCustCoverWindowBg when no background applies, that is, on a vertical layout
     * without a customized cover.
     */
    public static final int INVALID_RESOURCE = -1;
    private static final String TAG = "CoverCallCardFragment";
    /**
     * Positions in the msgs array read by setNumberMarkLabel; any array whose length is not
     * NUMBER_MARKS_LENGTH is rejected.
     */
    private static final int NUMBER_MARKS_ALL_MSG_INDEX = 0;
    private static final int NUMBER_MARKS_MARK_NAME_MSG_INDEX = 1;
    private static final int NUMBER_MARKS_MARK_STATE_MSG_INDEX = 2;
    private static final int NUMBER_MARKS_LENGTH = 3;
    /**
     * The views below are looked up in onViewCreated and are null when the chosen layout lacks
     * their id; the setters check for this.
     */
    private TextView openCoverToSwitchView;
    private TextView mNumberLocationOrCompany;
    private TextView mMarkInfoOrTitle;
    /**
     * Rebuilt on each inflaterView call; null when CustUtilsApi returns anything other than an
     * HwCustCoverCallCardFragment.
     */
    private HwCustCoverCallCardFragment mCust = null;

    /**
     * Without a customization object the cover counts as not dot-matrix.
     */
    private boolean isDotMatrixCover() {
        if (mCust != null) {
            return mCust.isDotMatrixCoverEnable();
        } else {
            return false;
        }
    }

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container) {
        // Returning here skips rebuilding mCust, so any object from an earlier inflation stays in
        // place.
        if (inflater == null) {
            return null;
        }
        CustUtilsApi custUtils = CustUtilsApi.create();
        Object customObject = custUtils.createObj(HwCustCoverCallCardFragment.class,
                new Object[] { getActivity() });
        if (customObject instanceof HwCustCoverCallCardFragment) {
            mCust = (HwCustCoverCallCardFragment) customObject;
        } else {
            mCust = null;
        }
        boolean isCoverHor = CoverConstants.isCoverHor();
        // A horizontal, non-dot-matrix cover uses the horizontal branch, and every other cover
        // uses the vertical one; in each branch a customization reporting hasCustCover supplies
        // the view. For example, a horizontal dot-matrix cover with hasCustCover true gets
        // mCust.onCreateViewVer.
        if (isCoverHor && !isDotMatrixCover()) {
            if (mCust != null && mCust.hasCustCover()) {
                return mCust.onCreateViewHor(inflater, container, false);
            }
            return inflater.inflate(R.layout.cover_call_card_content_hor, container, false);
        } else {
            if (mCust != null && mCust.hasCustCover()) {
                return mCust.onCreateViewVer(inflater, container, false);
            }
            return inflater.inflate(R.layout.cover_call_card_content, container, false);
        }
    }

    /**
     * Mirrors inflaterView's branching: a customized background when hasCustCover is true,
     * otherwise cover_background_hor for horizontal, otherwise INVALID_RESOURCE so callers can
     * tell nothing was chosen.
     */
    public int getCustCoverWindowBg() {
        if (CoverConstants.isCoverHor() && !isDotMatrixCover()) {
            if (mCust != null && mCust.hasCustCover()) {
                return mCust.getCustCoverWindowBgHor();
            }
            return R.color.cover_background_hor;
        } else {
            if (mCust != null && mCust.hasCustCover()) {
                return mCust.getCustCoverWindowBgVer();
            }
            return INVALID_RESOURCE;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openCoverToSwitchView = view.findViewById(R.id.openCoverToSwitchView);
        mMarkInfoOrTitle = view.findViewById(R.id.markInfoOrTitle);
        // Replaces the inherited fraud alert reference with the cover layout's own view, which
        // updateFraudAlert then shows or hides.
        mFraudAlert = (ImageView) view.findViewById(R.id.cover_fraud_alert);
        mNumberLocationOrCompany = view.findViewById(R.id.numberLocationOrCompany);
        // The customization gets the view after the base class and this class have bound their
        // views.
        if (mCust != null) {
            mCust.init(view);
        }
    }

    @Override
    public void setCallState(int state, int callTypeSupports, int disconnectCause,
            DisconnectCause cause) {
        super.setCallState(state, callTypeSupports, disconnectCause, cause);
    }

    @Override
    public void coverUiReady() {
        getPresenter().onUiReady(this);
    }

    @Override
    public void coverUiUnready() {
        // Detaching also cancels the presenter's call timer.
        getPresenter().onUiUnready(this);
        getPresenter().cancelCallTimer();
    }

    /**
     * The QoS callbacks are empty, so these indicators never appear on the cover card.
     */
    @Override
    public void updateQosDebugState(boolean isShow, Bundle bundle,
            boolean callNetworkChange, boolean isFirstIn) {
    }

    @Override
    public void updateVoipAudioQosLowState(boolean isAudio, boolean isShow) {
    }

    @Override
    public void updateVoipVideoQosLowState(boolean isVideo, boolean isShow) {
    }

    @Override
    public void updateFraudAlert(boolean isVisible) {
        // Logs the view reference with the flag, so a layout without cover_fraud_alert shows up in
        // the log.
        Log.info(TAG, "updateFraudAlert isVisible:" + isVisible + ",mFraudAlert:" + mFraudAlert);
        ViewUtils.setViewVisibilityGone(mFraudAlert, isVisible);
    }

    @Override
    public void coverUpdateState() {
        getPresenter().onStateChange(InCallPresenter.getInstance().getOldInCallState(),
                InCallPresenter.getInstance().getInCallState(),
                InCallPresenter.getInstance().getCallList());
    }

    public void displayOpenCoverToSwitchView(boolean visible) {
        if (openCoverToSwitchView != null) {
            // Hiding uses GONE, so the hint takes no space; a layout without the view makes this a
            // no-op.
            openCoverToSwitchView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPrimary(String number, String name, boolean nameIsNumber, String label) {
        super.setPrimary(number, name, nameIsNumber, label);
    }

    @Override
    public void setPrimaryPhoneNumber(String number, boolean nameIsNumber, String label) {
        Log.info(TAG, "setPrimaryPhoneNumber nameIsNumber:" + nameIsNumber);
        if (mNumberLocationOrCompany == null) {
            Log.error(TAG, "mNumberLocationOrCompany is null");
            return;
        }
        // Shows the number only when it is non-empty and differs from the shown name. A caller
        // whose displayed name already is the number gets the field cleared and hidden.
        if (!TextUtils.isEmpty(number) && !nameIsNumber) {
            setTextAndVisibility(mNumberLocationOrCompany, number, true);
        } else {
            setTextAndVisibility(mNumberLocationOrCompany, "", false);
        }
    }

    public void showCoverTip(boolean show, CharSequence text) {
        // Forwarded only when a customization object exists and IS_WORD_LAND_COVER_SCREEN is set,
        // passing along the inherited primary name view.
        if (mCust != null && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
            mCust.showCoverTip(mPrimaryName, show, text);
        }
    }

    /**
     * Tolerates a null view. Hidden text uses GONE, so the line takes no space.
     */
    private void setTextAndVisibility(TextView textView, CharSequence text, boolean visibility) {
        if(textView != null) {
            textView.setText(text);
            textView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setNumberMarkLabel(String[] msgs, boolean isBrand, String number, String location) {
        // Vertical covers handle marks here, and horizontal covers fall through to the base card's
        // version.
        if (!CoverConstants.isCoverHor()) {
            if (mNumberLocationOrCompany == null || mMarkInfoOrTitle == null) {
                return;
            }
            // Any array without exactly three entries, or with an empty full text, hides only the
            // mark line and leaves the name and number fields as they were.
            if (msgs == null || msgs.length != NUMBER_MARKS_LENGTH) {
                setTextAndVisibility(mMarkInfoOrTitle, "", false);
                return;
            }
            String all = msgs[NUMBER_MARKS_ALL_MSG_INDEX];
            if (TextUtils.isEmpty(all)) {
                setTextAndVisibility(mMarkInfoOrTitle, "", false);
                return;
            }

            // Brand case: the full mark text replaces the primary name, the number moves to the
            // mark line, and the location fills the third field only when present.
            if (isBrand && !TextUtils.isEmpty(number)) {
                Log.info(TAG, "setNumberMarkLabel isBrand");
                setTextAndVisibility(mPrimaryName, all, true);
                setTextAndVisibility(mMarkInfoOrTitle, number, true);
                if (!TextUtils.isEmpty(location)) {
                    setTextAndVisibility(mNumberLocationOrCompany, location, true);
                }
            } else {
                Log.info(TAG, "setNumberMarkLabel not Brand or number isEmpty");
                // Name and state each override their view only when non-empty. For example, {"a",
                // "", "s"} keeps the current name and sets the mark line to s.
                String sub = msgs[NUMBER_MARKS_MARK_NAME_MSG_INDEX];

                if (!TextUtils.isEmpty(sub)) {
                    setTextAndVisibility(mPrimaryName, sub, true);
                }

                String state = msgs[NUMBER_MARKS_MARK_STATE_MSG_INDEX];
                if (!TextUtils.isEmpty(state)) {
                    setTextAndVisibility(mMarkInfoOrTitle, state, true);
                }

                // The builder holds either the number or nothing, so the third field shows the
                // number when one is given and is left unchanged otherwise; location is not used
                // on this path.
                StringBuilder result = new StringBuilder("");
                if (!TextUtils.isEmpty(number)) {
                    result.append(number);
                }
                if (!TextUtils.isEmpty(result.toString())) {
                    setTextAndVisibility(mNumberLocationOrCompany, result.toString(), true);
                }
            }
        } else {
            super.setNumberMarkLabel(msgs, isBrand, number, location);
        }
    }
}

/*
 * Caches the child views of one call-log detail row so callers can reach them without repeated
 * lookups. The constructor resolves the core views from rootView by id and, on the HiCar screen,
 * makes the item container focusable with a HiCar focus background and switches key texts to HiCar
 * sizes. Other views, such as the important, location, map, picture, subject, RCS, voice-duration
 * and post-call views, are not looked up here and stay null until their setters are called. The
 * holder also stores the call type and a flag for showing the detail entry.
 */
package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CallTypeIconsView;
import com.huawei.hicontacts.utils.CommonUtilMethods;

public class CallLogDetailHolder {
    private static final String TAG = "CallLogDetailHolder";
    /**
     * Container found by the id call_item_container; it is also the view given focus handling on
     * HiCar.
     */
    private final View mActionView;
    /**
     * Set only through setCallType, so it reads 0 until that is called.
     */
    private int mCallType;
    private CallTypeIconsView mCallTypeIconView;
    private TextView mCallTypeTextView;
    private ImageView mCardTypeImage;
    private TextView mDateView;
    private View mDivider;
    private TextView mDurationView;
    private TextView mEspacetext;
    /**
     * Like the location, map, picture, post-call, RCS, subject and voice-duration fields, this is
     * filled only by its setter, never by the constructor.
     */
    private ImageView mImportantImage;
    /**
     * Defaults to false; only setNeedShowDetailEntry changes it.
     */
    private boolean mIsNeedShowDetailEntry = false;
    private TextView mLocationText;
    private ImageView mMapImage;
    private TextView mPostCallText;
    private View mPostCallTextView;
    private View mPostCallVoiceButton;
    private View mPostCallVoiceView;
    private View mRcsView;
    private final View mRootView;
    private TextView mRingTimesView;
    private TextView mCallNumber;
    private ImageView mCallRecord;
    private ImageView mCallRecordButton;
    private ImageView mPictureImage;
    private TextView mSubject;
    private TextView mVoiceDuration;
    private RelativeLayout mCallLogDetailView;
    private TextView mCallMpcState;

    public CallLogDetailHolder(@NonNull View rootView, Context context) {
        this.mRootView = rootView;
        this.mActionView = this.mRootView.findViewById(R.id.call_item_container);
        // Focusable for key navigation but not in touch mode, so a touch does not leave the
        // container focused; the background is swapped to the HiCar focus drawable.
        if (HiCarUtils.isInHiCarScreen(context)) {
            this.mActionView.setFocusable(true);
            this.mActionView.setFocusableInTouchMode(false);
            this.mActionView.setBackgroundResource(R.drawable.hicar_with_focus_16dp_radius_bg_selector);
        }
        // Each cast assumes the layout declares the id with that view type; an id absent from the
        // row leaves the field null.
        this.mCallTypeIconView = (CallTypeIconsView) rootView.findViewById(R.id.call_type_icon);
        this.mCallTypeTextView = (TextView) rootView.findViewById(R.id.call_type_text);
        this.mDateView = (TextView) rootView.findViewById(R.id.contact_date);
        this.mDurationView = (TextView) rootView.findViewById(R.id.duration);
        this.mRingTimesView = (TextView) rootView.findViewById(R.id.ring_times);
        this.mCallRecord = (ImageView) rootView.findViewById(R.id.call_record);
        this.mCallRecordButton = (ImageView) rootView.findViewById(R.id.call_record_button);
        this.mCallNumber = (TextView) rootView.findViewById(R.id.call_number_text);
        this.mEspacetext = (TextView) rootView.findViewById(R.id.call_espace_text);
        this.mCardTypeImage = (ImageView) rootView.findViewById(R.id.call_type_image);
        this.mDivider = rootView.findViewById(R.id.call_detail_divider);
        this.mCallLogDetailView = (RelativeLayout) rootView.findViewById(R.id.contact_date_first);
        this.mCallMpcState = (TextView) rootView.findViewById(R.id.call_mpc_state_text);
        // This HiCar check takes no context, unlike the one above; each of the two checks gates
        // its own step.
        if (CommonUtilMethods.isInHiCarScreen()) {
            resetTextSizeForHiCar(context);
        }
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because it already returns
     * pixels, so the sizes are applied without further scaling. The date uses the main size; the
     * other six texts use the sub size. All seven views must be non-null here.
     */
    private void resetTextSizeForHiCar(Context context) {
        float mainTextSize = context.getResources().getDimension(R.dimen.hicar_contact_calllog_detail_main_text_size);
        float subTextSize = context.getResources().getDimension(R.dimen.hicar_contact_calllog_detail_sub_text_size);
        this.mDateView.setTextSize(0, mainTextSize);
        this.mCallTypeTextView.setTextSize(0, subTextSize);
        this.mDurationView.setTextSize(0, subTextSize);
        this.mRingTimesView.setTextSize(0, subTextSize);
        this.mCallNumber.setTextSize(0, subTextSize);
        this.mEspacetext.setTextSize(0, subTextSize);
        this.mCallMpcState.setTextSize(0, subTextSize);
    }

    public View getActionView() {
        return this.mActionView;
    }

    public RelativeLayout getCallLogDetailView() {
        return this.mCallLogDetailView;
    }

    public TextView getCallMpcState() {
        return this.mCallMpcState;
    }

    public TextView getCallNumber() {
        return this.mCallNumber;
    }

    public ImageView getCallRecord() {
        return this.mCallRecord;
    }

    public ImageView getCallRecordButton() {
        return this.mCallRecordButton;
    }

    /**
     * Returns whatever setCallType last stored, or 0 if it was never called.
     */
    public int getCallType() {
        return this.mCallType;
    }

    public CallTypeIconsView getCallTypeIconView() {
        return this.mCallTypeIconView;
    }

    public TextView getCallTypeTextView() {
        return this.mCallTypeTextView;
    }

    public ImageView getCardTypeImage() {
        return this.mCardTypeImage;
    }

    public TextView getDateView() {
        return this.mDateView;
    }

    public View getDivider() {
        return this.mDivider;
    }

    public TextView getDurationView() {
        return this.mDurationView;
    }

    public TextView getEspacetext() {
        return this.mEspacetext;
    }

    /**
     * Null unless setImportantImage has been called.
     */
    public ImageView getImportantImage() {
        return this.mImportantImage;
    }

    public TextView getLocationText() {
        return this.mLocationText;
    }

    public ImageView getMapImage() {
        return this.mMapImage;
    }

    public ImageView getPictureImage() {
        return this.mPictureImage;
    }

    public TextView getPostCallText() {
        return this.mPostCallText;
    }

    public View getPostCallTextView() {
        return this.mPostCallTextView;
    }

    public View getPostCallVoiceButton() {
        return this.mPostCallVoiceButton;
    }

    public View getPostCallVoiceView() {
        return this.mPostCallVoiceView;
    }

    public View getRcsView() {
        return this.mRcsView;
    }

    public TextView getRingTimesView() {
        return this.mRingTimesView;
    }

    public View getRootView() {
        return this.mRootView;
    }

    public TextView getSubject() {
        return this.mSubject;
    }

    public TextView getVoiceDuration() {
        return this.mVoiceDuration;
    }

    /**
     * Reads the flag that only setNeedShowDetailEntry sets; false by default.
     */
    public boolean isNeedShowDetailEntry() {
        return this.mIsNeedShowDetailEntry;
    }

    public void setCallType(int calltype) {
        this.mCallType = calltype;
    }

    public void setImportantImage(ImageView importantImage) {
        this.mImportantImage = importantImage;
    }

    public void setLocationText(TextView locationText) {
        this.mLocationText = locationText;
    }

    public void setMapImage(ImageView mapImage) {
        this.mMapImage = mapImage;
    }

    public void setNeedShowDetailEntry(boolean isNeedShowDetailEntry) {
        this.mIsNeedShowDetailEntry = isNeedShowDetailEntry;
    }

    public void setNumber(String number) {
    }

    public void setPictureImage(ImageView pictureImage) {
        this.mPictureImage = pictureImage;
    }

    public void setPostCallText(TextView postCallText) {
        this.mPostCallText = postCallText;
    }

    public void setPostCallTextView(View postCallTextView) {
        this.mPostCallTextView = postCallTextView;
    }

    public void setPostCallVoiceButton(View postCallVoiceButton) {
        this.mPostCallVoiceButton = postCallVoiceButton;
    }

    public void setPostCallVoiceView(View postCallVoiceView) {
        this.mPostCallVoiceView = postCallVoiceView;
    }

    public void setRcsView(View rcsView) {
        this.mRcsView = rcsView;
    }

    public void setSubject(TextView subject) {
        this.mSubject = subject;
    }

    public void setVoiceDuration(TextView voiceDuration) {
        this.mVoiceDuration = voiceDuration;
    }
}

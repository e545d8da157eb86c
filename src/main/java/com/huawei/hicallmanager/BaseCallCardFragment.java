/*
 * Shared base for the in-call card that shows the primary caller's name, number, number-mark
 * labels, call state and elapsed time, plus a lazily inflated list of up to two other connected
 * calls. Subclasses supply the layout and the auto-sizing, elapsed-time hiding, photo and layout
 * hooks, while CallCardPresenter pushes data in through the CallCardUi methods. View fields are
 * bound in initViews after the subclass inflates the layout, so most setters null-check them. A
 * weakly referenced UiHandler ticks once per second to refresh the time of the active row in the
 * connected-call list. It reads the call id and view that updateItemState records and
 * clearConnectedCallList resets.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.telecom.DisconnectCause;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.server.telecom.common.NumberMarkInfo;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicallmanager.cover.CoverCallCardFragment;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.sharescreen.ShareScreenUtils;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.InCallDateUtils;
import com.huawei.hicallmanager.utils.StringUtil;
import com.huawei.hicallmanager.utils.ToMessageContactBean;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.panel.listener.MenuPanelClickListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * View for call card fragment.
 */
public abstract class BaseCallCardFragment extends BaseFragment<CallCardPresenter, CallCardPresenter.CallCardUi>
        implements CallCardPresenter.CallCardUi, MenuPanelClickListener {
    /**
     * Blur radius in pixels for the text shadow applied to name, number and state label in the
     * Caas video layout; it is used with offsets dx 0 and dy 1.
     */
    protected static final int CAAS_SHADOW_RADIUS = 6;
    private static final String TAG = "BaseCallCardFragment";
    /**
     * Created once at class load; updateItemState uses the medium face for the row in state 3 and
     * the regular face for held rows.
     */
    private static final Typeface HW_CHINESE_MEDIUM = Typeface.create("HwChinese-medium", Typeface.NORMAL);
    private static final Typeface HW_CHINESE_REGULAR = Typeface.create("HwChinese-regular", Typeface.NORMAL);
    /**
     * Delay before the primary info gets the hover event, so the announcement fires after the card
     * has been laid out.
     */
    private static final long ACCESSIBILITY_ANNOUNCEMENT_DELAY_MS = 700;
    private static final int MSG_UPDATE_TIME = 10;
    /**
     * Read once at class load from a system property, defaulting to false; when true,
     * setPrimaryPhoneNumber hides the number even in the branches that would show it.
     */
    private static final boolean HIDE_CNAP_NUMBER_INCALLUI =
            SystemPropertiesApi.create().getBoolean("ro.config.hide_cnap_number", false);
    /**
     * setNumberMarkLabel rejects any mark array whose length is not exactly this value; the three
     * index constants below give the meaning of each slot.
     */
    private static final int NUMBER_MARKS_LENGTH = 3;
    private static final int NUMBER_MARKS_ALL_MSG_INDEX = 0;
    private static final int NUMBER_MARKS_MARK_NAME_MSG_INDEX = 1;
    private static final int NUMBER_MARKS_MARK_STATE_MSG_INDEX = 2;

    /**
     * Handler that holds the fragment only through a WeakReference, so queued timer messages do
     * not keep a destroyed fragment alive. The timer message is handled here and every other
     * message goes to dispatcherHandleMsg.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<BaseCallCardFragment> mRef;

        public UiHandler(BaseCallCardFragment target) {
            mRef = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A cleared reference means the fragment was collected; the message is dropped and no
            // further tick is scheduled.
            BaseCallCardFragment refObj = mRef.get();
            if (refObj == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    // A null id or view means clearConnectedCallList ran after this tick was
                    // queued, so the loop stops here without rescheduling.
                    if (getToUpdateCallId(refObj) == null || getToUpdateView(refObj) == null) {
                        return;
                    }
                    Call call = CallList.getInstance().getCallById(getToUpdateCallId(refObj));
                    if (call != null) {
                        long start = call.getConnectTimeMillis();
                        // Elapsed time is recomputed from the connect timestamp on every tick, so
                        // late ticks do not cause drift. For example, 65,000 ms becomes 65
                        // seconds, which formatElapsedTime renders as 01:05.
                        long duration = SystemClock.elapsedRealtime() - start;
                        getToUpdateView(refObj).setText(DateUtils.formatElapsedTime(duration / 1000));
                        getToUpdateView(refObj).setContentDescription(InCallDateUtils.formatDuration(duration));
                    }
                    // The next tick is queued even when the call id no longer resolves; the loop
                    // ends only through removeMessages or the null checks above.
                    sendMessageDelayed(Message.obtain(null, MSG_UPDATE_TIME), 1000);
                    break;
                default:
                    refObj.dispatcherHandleMsg(msg);
                    break;
            }
        }
    }

    /**
     * Views and call id for one row of the connected-call list; the id is read by the end button
     * at click time, so it always refers to the call last bound to the row.
     */
    public static class MultiListItem {
        String callId;
        ViewGroup group;
        ImageView fraudAlert;
        TextView nameView;
        TextView timeOrStateView;
        ImageButton endButton;

        /**
         * Hides the row and clears its texts and fraud alert, but leaves callId and the end-button
         * listener as they were; the next updateItemState overwrites both.
         */
        public void clear() {
            group.setVisibility(View.GONE);
            ViewUtils.setViewGone(fraudAlert);
            nameView.setText(null);
            timeOrStateView.setText(null);
        }
    }

    /**
     * Filled once by initConnectedCallList with one entry per row id, so it holds at most two
     * items and caps how many calls the list shows.
     */
    protected final ArrayList<MultiListItem> mListItems = new ArrayList<>();
    protected TextView mPrimaryName;
    protected LinearLayout mCallName;
    protected TextView mElapsedTime;
    protected ImageView mFraudAlert;
    protected ViewGroup mPrimaryCallInfo;
    protected View mPrimaryCallInfoContainer;
    protected View mPrimaryCallCardContainer;
    protected ViewGroup mPrimaryInfo;
    protected View mConnectedCallList;
    protected ViewGroup mPhoneNumberAndLocation;
    protected LinearLayout mElapsedTimeLayout;
    /**
     * Set while the Caas video arrangement from adjustCaasVideoPrimaryInfoChildLayout is applied,
     * and cleared by recoverCaasVideoPrimaryInfo; refreshCallCardUi uses it to decide whether to
     * undo that arrangement.
     */
    protected boolean mIsCaasVideoPrimaryLayout;
    private final UiHandler mHandler = new UiHandler(this);
    private boolean mIsLandscape;
    private TextView mPhoneNumber;
    private TextView mNumberMarkInfo;
    private ViewGroup mCallStateButtonLayout;
    private TextView mCallStateLabel;
    private TextView mElapsedTypeText;
    /**
     * Created in initViews only when the layout has a dialing container; it then also supplies
     * mCallStateLabel, so both stay null otherwise.
     */
    private DialingPoint mDialingPoint = null;
    private ViewStub mConnectedCallListStub;
    /**
     * Guards the one-time ViewStub inflation, because a ViewStub can be inflated only once.
     */
    private boolean mHasInitList;
    /**
     * Last known navigation-bar hidden state; the layout listener compares against it to report
     * only real changes.
     */
    private boolean mIsHiddenNavBar;
    /**
     * Target row view and call id of the once-per-second timer; both are set for the row in state
     * 3 and nulled by clearConnectedCallList.
     */
    private TextView mToUpdateView = null;
    private String mToUpdateCallId = null;

    @Override
    public CallCardPresenter createPresenter() {
        return new CallCardPresenter();
    }

    @Override
    public CallCardPresenter.CallCardUi getUi() {
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Trace.beginSection("BaseCallCardFragment onCreate");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        final View view = inflaterView(layoutInflater, viewGroup);
        mPrimaryInfo = view.findViewById(R.id.primaryInfo);
        Trace.endSection();
        // Records the starting navigation-bar state as the baseline for the layout-change listener
        // installed in initViews.
        mIsHiddenNavBar = CallUtils.isHiddenNavBar(InCallApp.getContext());
        registerListener();
        onCreateView(view);
        return view;
    }

    @Override
    public void init() {
        // Hands the presenter the activity and the first call of the global call list as its
        // starting call.
        getPresenter().init(getActivity(), CallList.getInstance().getFirstCall());
    }

    /**
     * Forward view create for subclass
     *
     * @param primaryView for root view.
     */
    public abstract void onCreateView(View primaryView);

    public void registerListener() {
        LogUtils.debug("registerListener");
    }

    public abstract View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    @Override
    public void onViewCreated(@NonNull View view, Bundle bundle) {
        // Views are bound before resetContainerLayout so that a subclass override of it can use
        // the fields.
        super.onViewCreated(view, bundle);
        initViews(view);
        resetContainerLayout();
    }

    private void initConnectedCallList() {
        Log.info(TAG, "initConnectedCallList");
        // Returns when the list was already built, the layout has no stub, or the fragment has no
        // view yet; in each of these cases mListItems is left unchanged.
        if (mHasInitList || mConnectedCallListStub == null || getView() == null) {
            return;
        }

        mConnectedCallList = mConnectedCallListStub.inflate();
        checkMultiCallListWidth(mConnectedCallList);
        // Two fixed row ids, so the list never holds more than two rows regardless of how many
        // calls are passed in.
        final int[] ids = {R.id.connectedItem1, R.id.connectedItem2};
        for (int id : ids) {
            final ViewGroup group = getView().findViewById(id);
            MultiListItem item = new MultiListItem();
            item.group = group;
            item.fraudAlert = group.findViewById(R.id.connected_list_fraud_alert);
            item.nameView = group.findViewById(R.id.name);
            // Names start from the view's start edge, so alignment follows the layout direction.
            item.nameView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            FontUtils.setTextViewFontFamily(item.nameView, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
            item.timeOrStateView = group.findViewById(R.id.timeOrState);
            FontUtils.setTextViewFontFamily(item.timeOrStateView, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
            item.endButton = group.findViewById(R.id.end);
            mListItems.add(item);
        }

        mHasInitList = true;
    }

    private void checkMultiCallListWidth(View callList) {
        // Cover fragments skip the column-width refresh and keep the width from their own layout.
        if (this instanceof CoverCallCardFragment) {
            return;
        }
        ColumnSystemApi.create().refreshLayoutWidth(callList, 1001);
    }

    public void initViews(View view) {
        mPhoneNumber = view.findViewById(R.id.phoneNumber);
        mPhoneNumberAndLocation = view.findViewById(R.id.phoneNumberAndLocation);
        mNumberMarkInfo = view.findViewById(R.id.number_mark_info);
        mCallStateButtonLayout = view.findViewById(R.id.callStateButton);
        mCallName = view.findViewById(R.id.call_name_layout);
        mFraudAlert = view.findViewById(R.id.fraud_alert);
        mPrimaryName = view.findViewById(R.id.name);
        mElapsedTimeLayout = view.findViewById(R.id.elapsed_ime_layout);
        mElapsedTypeText = view.findViewById(R.id.elapsed_type_text);
        mElapsedTime = view.findViewById(R.id.elapsedTime);
        mPrimaryCallCardContainer = view.findViewById(R.id.primary_call_info_container);
        mPrimaryCallInfo = view.findViewById(R.id.primary_call_banner);
        mPrimaryCallInfoContainer = view.findViewById(R.id.primary_call_info);
        mConnectedCallListStub = view.findViewById(R.id.connected_call_list);

        // Only layouts with a dialing container get the dot animation and a call-state label;
        // elsewhere mCallStateLabel stays null.
        ViewGroup dialingRoundContainer = view.findViewById(R.id.dialingContainer);
        if (dialingRoundContainer != null) {
            mDialingPoint = new DialingPoint(getActivity(), dialingRoundContainer);
            mCallStateLabel = mDialingPoint.getStateLable();
        }

        if (mPrimaryCallCardContainer != null) {
            mPrimaryCallCardContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                    oldBottom) -> {
                if (getActivity() == null) {
                    return;
                }
                // Reacts only to a bottom-edge change after the first layout (oldBottom 0 marks
                // the first pass), since that is when the navigation bar may have been shown or
                // hidden.
                if (bottom != oldBottom && oldBottom != 0) {
                    boolean hidden = CallUtils.isHiddenNavBar(InCallApp.getContext());
                    if (hidden != mIsHiddenNavBar) {
                        mIsHiddenNavBar = hidden;
                        Log.info(TAG, "isHiddenNavBar:" + hidden);
                        int height = CallUtils.getNavigationBarHeight(getContext());
                        // The dispatched value is the negative bar height when the bar has become
                        // visible and the positive height when it has been hidden; for a 120 px
                        // bar that becomes visible, -120 is sent.
                        InCallListenerDispatcher.getInstance().showNavigationBar(!mIsHiddenNavBar ? -height : height);
                    }
                }
            });
        }
        // Cover fragments and landscape screens keep the layout width; otherwise the width is
        // refreshed with a different column-system argument in multi-window mode.
        if (!(this instanceof CoverInterfaceListener)) {
            if (!AppUtils.isLandscape(getActivity())) {
                ColumnSystemApi.create().refreshLayoutWidth(mPrimaryCallInfo,
                        UiUtils.isInMultiWindowMode(getActivity()) ? 1003 : 1001);
            }
        }
    }

    @Override
    public void setVisible(boolean on) {
        if (getView() == null) {
            Log.error(TAG, "getView() == null");
            return;
        }
        // Uses INVISIBLE rather than GONE, so the card keeps its space in the parent layout while
        // hidden.
        getView().setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setAlpha(float alpha) {
        if (getView() != null) {
            getView().setAlpha(alpha);
        }
    }

    @Override
    public void setPrimary(String number, String name, boolean nameIsNumber, String extLabel) {
        Log.info(TAG, "Setting primary call, nameIsNumber = " + nameIsNumber);
        // When a number is present but the name view is still blank, a cover-capable fragment
        // shows a display name derived from the number straight away.
        if (!StringUtil.isTrimEmpty(number) && ViewUtils.isTrimEmpty(mPrimaryName)) {
            if (CoverConstants.isValidCoverVer(getActivity(), this)) {
                setPrimaryNameForAutoSize(
                        CallUtils.getDisplayPrimaryName(getActivity(), getPresenter().getPrimaryCall(), number));
            }
        }
        // Mark text is cleared unless this is an unknown contact with network marking enabled; in
        // that case setNumberMarkLabel supplies the mark line, which must not be wiped here.
        if (!(getPresenter().isUnknownContact() && (NumberMarkUtil.isUseNetworkMark(InCallApp.getContext())))) {
            setNumberMarkInfo(null);
        }
        // The fraud alert is hidden first; setPrimaryName below shows it again if the current call
        // still qualifies.
        ViewUtils.setViewGone(mFraudAlert);
        checkPrimaryPhoneNumberLength();
        setPrimaryPhoneNumber(number, nameIsNumber, extLabel);

        // With phone-number display disabled by device policy and the name being the number
        // itself, the name is masked before it reaches the view.
        if (NumberMarkUtil.getIsPhoneNumberShowDisabled() && nameIsNumber) {
            name = NumberMarkUtil.getMdmHidePhoneNumber(name, false);
        }
        setPrimaryName(name, nameIsNumber);
    }

    @Override
    public void updateQosDebugState(boolean voipVideoQosLow, Bundle callExtras,
            boolean isVideo, boolean isLocalReport) {
        // Hook that only logs here; subclasses that show a QoS debug band override it.
        LogUtils.debug(TAG, "updateQosDebugState,isCaasVideoCall"
                + ",isCaasVideoCall:" + voipVideoQosLow + ",isVideo:" + isVideo + ",isLocal:" + isLocalReport);
    }

    private void checkPrimaryPhoneNumberLength() {
        if (getActivity() == null) {
            return;
        }
        if (mPhoneNumber != null) {
            // Removes any width cap left over from a previous layout, so a long number is not
            // truncated by a stale limit.
            mPhoneNumber.setMaxWidth(Integer.MAX_VALUE);
        }
    }

    @Override
    public void updateVoipVideoQosLowState(boolean showBand, boolean isLocalReportPoor) {
        LogUtils.debug(TAG, "updateVoipVideoQosLowState：" + showBand);
    }

    @Override
    public void updateVoipAudioQosLowState(boolean showBand, boolean isLocalReportPoor) {
        LogUtils.debug(TAG, "updateVoipAudioQosLowState：" + showBand);
    }

    private void hidePhoneNumberVisibility(boolean isInvisible) {
        // Uses GONE so a hidden number takes no space in the number-and-location row.
        mPhoneNumber.setVisibility(isInvisible ? View.GONE : View.VISIBLE);
    }

    public int getDimensionPixelSize(int dimenResId) {
        return getResources().getDimensionPixelSize(dimenResId);
    }

    public abstract void setPrimaryNameForAutoSize(CharSequence name);

    @Override
    public void setPrimaryImage(Drawable imageDrawable) {
        LogUtils.debug("setPrimaryImage");
    }

    @Override
    public void setPrimaryPhoneNumber(String number, boolean nameIsNumber, String numberType) {
        // The number line is hidden when it would only repeat the name. It stays visible for
        // unknown-number calls and for calls whose mark info has a classification, where it adds
        // information.
        LogUtils.d("setPrimaryPhoneNumber");
        if (mPhoneNumber == null) {
            return;
        }

        // Display the new phone number
        if (TextUtils.isEmpty(number)) {
            mPhoneNumber.setText("");
            hidePhoneNumberVisibility(true);
        } else {
            final Call call = getPresenter().getPrimaryCall();
            final boolean isUnknown = CallUtils.isUnknownNumberCall(call);
            final boolean isMobileLocationLabel = call != null
                    && NumberMarkUtil.isMarkInfoClassifyExists(call.getNumberMarkInfo());
            if (nameIsNumber && !isUnknown && !isMobileLocationLabel) {
                mPhoneNumber.setText("");
                hidePhoneNumberVisibility(true);
            } else {
                mPhoneNumber.setText(number);
                // Even in the showing branch the number stays hidden when the system property
                // behind HIDE_CNAP_NUMBER_INCALLUI is set.
                hidePhoneNumberVisibility(HIDE_CNAP_NUMBER_INCALLUI);
            }
            // Forced left-to-right so digits and a leading plus sign keep their order in
            // right-to-left locales.
            mPhoneNumber.setTextDirection(View.TEXT_DIRECTION_LTR);
            final ContactInfoCache.ContactCacheEntry contact = getPresenter().getPrimaryContactInfo();
            // The presenter gets the last chance to change the number view for Caas calls, after
            // the default text has been set.
            getPresenter().setCaasPhoneNumberInfo(call, contact, mPhoneNumber);
        }
        updateVisibilityOfNumberLocationGroup();
    }

    @Override
    public void setPhoneNumberTextDirection(int direction) {
        if (mPhoneNumber != null) {
            mPhoneNumber.setTextDirection(direction);
        }
    }

    @Override
    public void setPhoneNumberVisibility(boolean isVisible) {
        if (mPhoneNumber != null) {
            mPhoneNumber.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPhoneNumberText(String text) {
        if (mPhoneNumber != null) {
            mPhoneNumber.setText(text);
        }
    }

    @Override
    public void setPrimaryName(String name, boolean nameIsNumber) {
        if (mPrimaryName != null) {
            if (TextUtils.isEmpty(name)) {
                setPrimaryNameForAutoSize("");
            } else {
                final Call call = getPresenter().getPrimaryCall();
                // The presenter decides the final display text; an empty Optional leaves the name
                // view as it was.
                Optional<CharSequence> displayNameOptional = getPresenter().showPhoneName(name, nameIsNumber, call);
                // Because && binds tighter than ||, the alert is shown either for a
                // fraud-classified call that is not from one of the user's own devices, or for an
                // unknown-number international call. This method only turns the alert on;
                // setPrimary hides it beforehand.
                if (call != null && NumberMarkUtil.isFraudClassify(call.getNumberMarkInfo())
                        && !CallUtils.isMyDevice(call)
                        || CallUtils.isUnknownNumberCall(call) && CallUtils.isInternationalToCn(call.getNumber())) {
                    updateFraudAlert(true);
                }
                displayNameOptional.ifPresent((CharSequence value) -> setPrimaryNameForAutoSize(value));
                setPhoneNameTextDirection(mPrimaryName, call, nameIsNumber);
            }
        }
    }

    private void setPhoneNameTextDirection(View primaryName, Call call, boolean nameIsNumber) {
        // Names that are numbers are forced left-to-right unless the call is a special Caas name;
        // other names inherit the direction of their parent.
        if (nameIsNumber && !checkIsSpecialCaasName(call)) {
            primaryName.setTextDirection(View.TEXT_DIRECTION_LTR);
        } else {
            primaryName.setTextDirection(View.TEXT_DIRECTION_INHERIT);
        }
    }

    @Override
    public void setNumberMarkLabel(String[] msg, boolean isNetMarked, String dataCard, String numberType) {
        LogUtils.d("setNumberMarkLabel");
        if (mPhoneNumber == null || msg == null || msg.length != NUMBER_MARKS_LENGTH) {
            setNumberMarkInfo(null);
            return;
        }

        final String allMsg = msg[NUMBER_MARKS_ALL_MSG_INDEX];
        if (TextUtils.isEmpty(allMsg)) {
            setNumberMarkInfo(null);
            return;
        }

        // Flag set to 1 when the primary contact is one of the user's own devices; such calls keep
        // their contact name and get no mark count.
        int domainMyDevice = 0;
        final ContactInfoCache.ContactCacheEntry contact = getPresenter().getPrimaryContactInfo();
        if (contact != null && contact.isMyDevice) {
            domainMyDevice = 1;
        }
        final Call call = getPresenter().getPrimaryCall();
        // Branded path, taken for a network-marked call that has a data card: the whole mark text
        // becomes the name, the data card replaces the number and the separate mark line is
        // cleared.
        if (isNetMarked && !TextUtils.isEmpty(dataCard)) {
            Log.info(TAG, "setNumberMarkLabel isBrand");
            if (domainMyDevice == 0) {
                final Optional<CharSequence> textOptional = getPresenter()
                        .showPhoneName(allMsg, false, call);
                textOptional.ifPresent((CharSequence value) -> setPrimaryNameForAutoSize(value));
            }
            mPrimaryName.setVisibility(View.VISIBLE);
            mPhoneNumber.setText(dataCard);
            hidePhoneNumberVisibility(false);
            setNumberMarkInfo(null);
        } else {
            Log.info(TAG, "setNumberMarkLabel not Brand or number isEmpty");
            // Non-branded path: the mark name, when present, replaces the name, the data card
            // replaces the number when present and slot 2 fills the mark line.
            final String numberMarkName = msg[NUMBER_MARKS_MARK_NAME_MSG_INDEX];
            if (!TextUtils.isEmpty(numberMarkName)) {
                if (domainMyDevice == 0) {
                    Log.info(TAG, "numberMarkName exists");
                    final Optional<CharSequence> textOptional =
                            getPresenter().showPhoneName(numberMarkName, false, call);
                    textOptional.ifPresent((CharSequence value) -> setPrimaryNameForAutoSize(value));
                }
                mPrimaryName.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(dataCard)) {
                mPhoneNumber.setText(dataCard);
                hidePhoneNumberVisibility(false);
            }

            final String numberMarkCount = msg[NUMBER_MARKS_MARK_STATE_MSG_INDEX];
            if (domainMyDevice == 0) {
                Log.info(TAG, "numberMarkCount exists");
                setNumberMarkInfo(numberMarkCount);
            }
        }
        // Same Caas adjustment as setPrimaryPhoneNumber, applied after the mark data has changed
        // the number view.
        if (call != null) {
            getPresenter().setCaasPhoneNumberInfo(call, contact, mPhoneNumber);
        }
        updateVisibilityOfNumberLocationGroup();
    }

    private void setNumberMarkInfo(String content) {
        if (mNumberMarkInfo == null) {
            return;
        }
        // Empty or null content hides the line with GONE, so no blank row takes up space.
        mNumberMarkInfo.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        mNumberMarkInfo.setText(content);
    }

    private boolean checkIsSpecialCaasName(Call call) {
        // Returns false when there is no call or the fragment is detached. Otherwise it returns
        // true for the user's own device or for any device type that CallUtils does not treat as
        // private.
        boolean isSpecialCaasName = false;
        if (call != null && getActivity() != null) {
            final ContactInfoCache.ContactCacheEntry contact =
                    ContactInfoCache.getInstance().getInfo(call.getId());
            final boolean isMyDevice = contact != null ? contact.isMyDevice : false;
            final boolean isDevicePrivate = CallUtils.isDevicePrivate(call.getVoipDeviceType());
            if (isMyDevice || !isDevicePrivate) {
                isSpecialCaasName = true;
            }
        }
        return isSpecialCaasName;
    }

    /**
     * Shows the number and location group when both it and the phone number view exist.
     */
    private void updateVisibilityOfNumberLocationGroup() {
        if (mPhoneNumberAndLocation == null || mPhoneNumber == null) {
            return;
        }
        mPhoneNumberAndLocation.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateVideoRingtoneView(boolean isCaasCall, String curRTRPath, boolean isRingContinue) {
        LogUtils.debug("updateVideoRingtoneView");
    }

    public void updateContactPhoto() {
        LogUtils.debug("updateContactPhoto");
    }

    @Override
    public void setPrimaryCallElapsedTime(boolean hasTimer, String content) {
        // Acts only on layouts without the combined time layout, which
        // setPrimaryCallElapsedTimeAndType serves instead. Empty content returns early without
        // hiding anything, so the previous time text stays.
        if (mElapsedTimeLayout != null || mElapsedTime == null || TextUtils.isEmpty(content)) {
            return;
        }
        // A false hasTimer hides the time view through the subclass hook instead of clearing its
        // text.
        if (hasTimer) {
            if (mElapsedTime.getVisibility() != View.VISIBLE) {
                mElapsedTime.setVisibility(View.VISIBLE);
            }
            mElapsedTime.setText(content);
        } else {
            hideElapsedTimeView();
        }
    }

    @Override
    public void setPrimaryCallElapsedTimeAndType(boolean hasTimer, String type, String duration) {
        // For layouts that show a type label next to the duration; any missing view makes the call
        // a no-op.
        if (mElapsedTimeLayout == null || mElapsedTypeText == null || mElapsedTime == null) {
            return;
        }
        if (hasTimer) {
            if (mElapsedTimeLayout.getVisibility() != View.VISIBLE) {
                mElapsedTimeLayout.setVisibility(View.VISIBLE);
            }
            if (mElapsedTime.getVisibility() != View.VISIBLE) {
                mElapsedTime.setVisibility(View.VISIBLE);
            }
            mElapsedTypeText.setText(type);
            mElapsedTime.setText(duration);
        } else {
            // Both the layout and the inner time view are hidden, so a later call with hasTimer
            // true must make both visible again, as the branch above does.
            hideElapsedTimeLayout();
            hideElapsedTimeView();
        }
    }

    @Override
    public void setPrimaryCallElapsedTimeLong(boolean hasTimer, long duration) {
        // Changes only the spoken description, not the visible text. The first call's type string
        // is put in front of the formatted duration, so the screen reader hears the call type
        // followed by the spoken duration.
        String formatDuration = InCallDateUtils.formatDuration(duration);
        if (hasTimer && mElapsedTime != null) {
            Call call = CallList.getInstance().getFirstCall();
            if (call != null) {
                mElapsedTime.setContentDescription(call.getCallTypeString() + formatDuration);
            }
        }
    }

    public abstract void hideElapsedTimeLayout();

    public abstract void hideElapsedTimeView();

    @Override
    public void showAudioCallPartyList(boolean shouldCallAlign) {
        Log.debug(TAG, "showAudioCallPartyList: " + shouldCallAlign);
        // Only a true flag changes anything: audio calls center the state label, video calls align
        // it to the start, and false leaves the label as it was.
        if (shouldCallAlign) {
            if (mCallStateLabel != null) {
                mCallStateLabel.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void showVideoCallPartyList(boolean shouldCallAlign) {
        Log.debug(TAG, "showVideoCallPartyList: " + shouldCallAlign);
        if (shouldCallAlign) {
            if (mCallStateLabel != null) {
                mCallStateLabel.setGravity(Gravity.START);
            }
        }
    }

    @Override
    public void startOpenCameraAnimation() {
        LogUtils.debug("startOpenCameraAnimation");
    }

    public void setCallState(int callState, int videoState, int sessionModificationState,
            DisconnectCause disconnectCause) {
        // Shorthand that passes false for noDomainPart.
        setCallState(callState, videoState, sessionModificationState, disconnectCause, false);
    }

    @Override
    public void setCallState(int callState, int videoState, int sessionModificationState,
            DisconnectCause disconnectCause, boolean noDomainPart) {
        // The label is built by the presenter from all four state inputs; the checks below only
        // decide whether the views need updating.
        final CharSequence callStateSequence = getPresenter().getCallStateLabelFromState(
                callState, videoState, sessionModificationState, disconnectCause, noDomainPart);
        Log.verbose(TAG, "videoState" + videoState + "setCallState " + callStateSequence);
        final boolean labelVisible = ViewUtils.isViewVisible(mCallStateLabel);
        final boolean elapsedTimeVisible = ViewUtils.isViewVisible(mElapsedTime);
        // Updating is skipped when the label text is unchanged, unless both the label and the time
        // are visible. The update always runs when there is no label view.
        if (mCallStateLabel == null || !TextUtils.equals(callStateSequence, mCallStateLabel.getText())
                || (labelVisible && elapsedTimeVisible)) {
            pointAnimation(callStateSequence);
            processCallStateLabel(callState, videoState, callStateSequence);
            // States 2, 6 and 7 clear the time text before the presenter sees it, so it receives
            // an empty string for them.
            if (callState == 2 || callState == 6 || callState == 7) {
                ViewUtils.setViewText(mElapsedTime, "");
            }

            // The presenter decides timer visibility from the state and the text now in the view,
            // so this must run after the text has been cleared.
            if (mElapsedTime != null) {
                getPresenter().setElapsedTimeVisibility(callState,
                        mElapsedTime.getText().toString(), 0);
            }
        }
    }

    @Override
    public void setCallCardInfoVisible(boolean isVisible) {
        if (mPrimaryCallInfoContainer != null) {
            // Before showing the card, it picks the Caas video arrangement or the default one, so
            // the card never appears with a stale arrangement.
            if (isVisible) {
                if (isRelayoutCaasPrimary()) {
                    relayoutCaasVideoPrimaryInfo();
                } else {
                    resetPrimaryInfo();
                }
            }
            mPrimaryCallInfoContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setElapsedTimeVisibility(int callState) {
        if (mElapsedTime != null) {
            mElapsedTime.setVisibility(callState);
        }
    }

    @Override
    public void setElapsedTimeLayoutVisibility(int callState) {
        if (mElapsedTimeLayout != null) {
            mElapsedTimeLayout.setVisibility(callState);
        }
    }

    public void updateRotation(int orientation) {
        // Only 90 and 270 degree rotations count as landscape, and only a change in orientation
        // triggers work.
        boolean isLandscape = orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270;
        if (isLandscape != mIsLandscape) {
            mIsLandscape = isLandscape;
            // Returning to portrait restores the default primary info; entering landscape leaves
            // it to the subclass.
            if (!isLandscape) {
                Log.info(TAG, "updateRotation resetPrimaryInfo");
                resetPrimaryInfo();
            }
        }
    }

    public boolean isRelayoutCaasPrimary() {
        CallList call = CallList.getInstance();
        // Third-party call type 1 never gets the Caas video arrangement.
        if (call.getThirdPartyCallType() == 1) {
            return false;
        }
        boolean isCaasOrMultiActive = call.hasMultiLiveCalls();
        // Because of the trailing ||, this value is true whenever the incoming call is a video
        // call, whatever the Caas check returns.
        boolean isCaasVideoCall =
                CallUtils.isActiveCaasVideoCall() && CallUtils.isVideoCall(call.getIncomingCall())
                        || CallUtils.isVideoCall(call.getIncomingCall());
        boolean isMultiActiveOrRinging = isCaasOrMultiActive && isCaasVideoCall;
        // True for a single live call whose first call is video, or for several live calls when
        // the incoming call is video. For example, one live video call and no incoming call gives
        // true through the first clause.
        return !isCaasOrMultiActive && CallUtils.isVideoCall(call.getFirstCall())
                || isMultiActiveOrRinging;
    }

    private void relayoutCaasVideoPrimaryInfo() {
        if (mPrimaryInfo == null) {
            return;
        }
        Log.debug(TAG, "relayoutCaasVideoPrimaryInfo ..");
        // The flag is set before the subclass reset, so an override of resetPrimaryInfo already
        // sees the Caas layout as active.
        mIsCaasVideoPrimaryLayout = true;
        resetPrimaryInfo();
        adjustCaasVideoPrimaryInfoChildLayout();
    }

    /**
     * Exact reverse of adjustCaasVideoPrimaryInfoChildLayout: it centers the name, number and
     * state label, restores their default text styles and removes the shadows. Any change to one
     * method must be mirrored in the other.
     */
    public void recoverCaasVideoPrimaryInfo() {
        Log.debug(TAG, "recoverCaasVideoPrimaryInfo ..");
        if (!AppUtils.isLandscape(getActivity())) {
            ColumnSystemApi.create().refreshLayoutWidth(mPrimaryCallInfo, 1001);
        }
        if (mCallName != null && (mCallName.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCallName.getLayoutParams();
            // The start alignment is removed before centering, because RelativeLayout would
            // otherwise keep both rules.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCallName.setLayoutParams(layoutParams);
        }
        if (mPrimaryName != null) {
            mPrimaryName.setGravity(Gravity.CENTER);
            // A zero radius removes the shadow that the Caas arrangement added.
            mPrimaryName.setShadowLayer(0, 0, 0, android.R.color.transparent);
        }
        if (mPhoneNumber != null && mPhoneNumberAndLocation != null
                && mPhoneNumberAndLocation instanceof LinearLayout) {
            ((LinearLayout) mPhoneNumberAndLocation).setGravity(Gravity.CENTER_HORIZONTAL);
            mPhoneNumber.setTextAppearance(R.style.phoneNumber_style);
            mPhoneNumber.setShadowLayer(0, 0, 0, android.R.color.transparent);
        }

        if (mCallStateLabel != null && mCallStateButtonLayout != null
                && mCallStateButtonLayout instanceof RelativeLayout) {
            ((RelativeLayout) mCallStateButtonLayout).setGravity(Gravity.CENTER);
            mCallStateLabel.setTextAppearance(R.style.callStateLabel_style);
            mCallStateLabel.setGravity(Gravity.CENTER);
            mCallStateLabel.setShadowLayer(0, 0, 0, android.R.color.transparent);
        }
        // The flag is cleared last, so refreshCallCardUi does not undo the arrangement a second
        // time.
        mIsCaasVideoPrimaryLayout = false;
    }

    /**
     * Moves the name block to the parent's start edge and gives the name, number and state label
     * the Caas text style with a shadow, so they stay readable over video. Each part is skipped
     * when its view or expected parent layout type is missing.
     */
    public void adjustCaasVideoPrimaryInfoChildLayout() {
        Log.info(TAG, "adjustCaasVideoPrimaryInfoChildLayout");
        if (mCallName != null && (mCallName.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCallName.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            mCallName.setLayoutParams(layoutParams);
        }
        if (mPrimaryName != null) {
            // The gravity is chosen from the default locale's text direction: END for
            // right-to-left locales and START otherwise.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                mPrimaryName.setGravity(Gravity.END);
            } else {
                mPrimaryName.setGravity(Gravity.START);
            }
            mPrimaryName.setShadowLayer(CAAS_SHADOW_RADIUS, 0, 1,
                    mPrimaryName.getContext().getColor(R.color.caas_text_shadow_color));
        }
        if (mPhoneNumber != null && mPhoneNumberAndLocation != null
                && mPhoneNumberAndLocation instanceof LinearLayout) {
            ((LinearLayout) mPhoneNumberAndLocation).setGravity(Gravity.START);
            mPhoneNumber.setTextAppearance(R.style.caas_phoneType);
            mPhoneNumber.setShadowLayer(CAAS_SHADOW_RADIUS, 0, 1,
                    mPhoneNumber.getContext().getColor(R.color.caas_text_shadow_color));
        }

        if (mCallStateLabel != null && mCallStateButtonLayout != null
                && mCallStateButtonLayout instanceof RelativeLayout) {
            ((RelativeLayout) mCallStateButtonLayout).setGravity(Gravity.START);
            mCallStateLabel.setTextAppearance(R.style.caas_phoneType);
            mCallStateLabel.setGravity(Gravity.START);
            mCallStateLabel.setShadowLayer(CAAS_SHADOW_RADIUS, 0, 1,
                    mCallStateLabel.getContext().getColor(R.color.caas_text_shadow_color));
        }
    }

    /**
     * Hook with no base behaviour; subclasses restore their own default primary info layout here.
     */
    public void resetPrimaryInfo() {
        LogUtils.debug("resetPrimaryInfo");
    }

    public void resetContainerLayout() {
        Log.info(TAG, "reset primary info container.");
    }

    @Override
    public void setSupportMultiFingerOperation(boolean isSupport) {
        if (mPrimaryCallCardContainer != null) {
            mPrimaryCallCardContainer.setClickable(isSupport);
        }
    }

    public void showPrimaryInfo() {
        // Shows the call-ended label on the card and fades the whole card to 30 percent opacity.
        if (mPrimaryName != null) {
            mPrimaryName.setVisibility(View.VISIBLE);
        }

        if (mCallStateLabel != null) {
            mCallStateLabel.setContentDescription(getString(R.string.card_title_call_ended));
            mCallStateLabel.setText(getString(R.string.card_title_call_ended));
            mCallStateLabel.setVisibility(View.VISIBLE);
        }
        if (getUi() != null) {
            getUi().setAlpha(0.3F);
        }
    }

    private void pointAnimation(CharSequence callStateSequence) {
        if (mDialingPoint == null) {
            return;
        }

        // The presenter decides whether the label is a dialing label; the dots animate only then
        // and are dismissed for every other label.
        boolean dialing = getPresenter().callStateLabelMatchString(callStateSequence);
        if (dialing) {
            mDialingPoint.startAnimation();
        } else {
            mDialingPoint.dismiss();
        }
    }

    private void processCallStateLabel(int callState, int videoState, CharSequence callStateLabel) {
        if (!TextUtils.isEmpty(callStateLabel)) {
            // For state 4 the time text is cleared and the label is written only for Caas primary
            // calls; other calls keep their previous label text.
            if (callState == 4) {
                ViewUtils.setViewText(mElapsedTime, "");
                if (mCallStateLabel != null && getPresenter().isPrimaryCaasCall()) {
                    mCallStateLabel.setContentDescription(callStateLabel);
                    mCallStateLabel.setText(callStateLabel);
                    mCallStateLabel.setVisibility(View.VISIBLE);
                }
            } else if (mCallStateLabel != null) {
                mCallStateLabel.setContentDescription(callStateLabel);
                mCallStateLabel.setText(callStateLabel);
                Activity curActivity = getActivity();
                // The label is hidden with GONE when it equals the in-call string, so an ongoing
                // call shows no redundant state line.
                boolean dialingFlag = callStateLabel.equals(curActivity.getString(R.string.card_title_in_call));
                mCallStateLabel.setVisibility(dialingFlag ? View.GONE : View.VISIBLE);
            }

            if (callState == 5) {
                ViewUtils.setViewText(mElapsedTime, "");
            }
            // On devices with video-call support, a video call in state 3 hides the label
            // entirely.
            if (CallUtils.isVTSupported() && CallUtils.isVideoCall(videoState)) {
                if (callState == 3) {
                    ViewUtils.setViewGone(mCallStateLabel);
                }
            }
        } else {
            // An empty label both clears and hides the view, so no empty line remains.
            if (mCallStateLabel != null) {
                mCallStateLabel.setContentDescription("");
                mCallStateLabel.setText("");
            }
            ViewUtils.setViewGone(mCallStateLabel);
        }

        if (callState == 2 || callState == 6 || callState == 7) {
            ViewUtils.setViewText(mElapsedTime, "");
        }
        setElapsedTimeVisibility(callState);
    }

    @Override
    public void removeCaasCallQuality() {
        LogUtils.debug(TAG, "removeCaasCallQuality");
    }

    @Override
    public void stopPlayVideoRingtone() {
        LogUtils.debug("stopPlayVideoRingtone");
    }

    /**
     * False until the stub has been inflated, and false while the list is hidden.
     */
    public boolean isShowConnectedList() {
        return mConnectedCallList != null && mConnectedCallList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void fillConnectedCallList(ArrayList<Call> calls) {
        // An empty or null list hides a shown list and refreshes the photo; if the list is not
        // shown, nothing happens.
        if (calls == null || calls.isEmpty()) {
            if (isShowConnectedList()) {
                clearConnectedCallList();
                mConnectedCallList.setVisibility(View.GONE);
                updateContactPhoto();
            }
            return;
        }

        initConnectedCallList();
        if (mConnectedCallList == null) {
            return;
        }
        // Layout adjustment runs before the list becomes visible; the timer is then stopped and
        // all rows cleared, so no row keeps data from a previous fill.
        updateConnectedCallListLayout();
        mConnectedCallList.setVisibility(View.VISIBLE);
        updateContactPhoto();
        mHandler.removeMessages(MSG_UPDATE_TIME);
        clearConnectedCallList();

        // Extra calls are dropped: with three calls and two rows, only the first two calls are
        // shown.
        for (int i = 0; i < calls.size() && i < mListItems.size(); ++i) {
            Call call = calls.get(i);
            updateItemData(mListItems.get(i), call);
        }
    }

    private void updateItemData(final MultiListItem item, final Call call) {
        if (getActivity() == null) {
            return;
        }
        // The id is recorded before the contact lookup, so the end button works even when no
        // cached contact exists and the name stays blank.
        item.callId = call.getId();
        boolean isMultiPartyCall = CallUtils.isMultiPartyCaasVoip(call);
        Context context = getContext();
        final ContactInfoCache.ContactCacheEntry contact = ContactInfoCache.getInstance().getInfo(call.getId());
        if (contact != null) {
            final String name = getNameFromMarkOrContact(call, contact, item);
            // The name counts as a number only when it equals the contact's number and the contact
            // is not an emergency number.
            boolean nameIsNumber = name != null && name.equals(contact.number)
                    && !contact.isEmergencyNumber;
            setPhoneNameTextDirection(item.nameView, call, nameIsNumber);
            // A multi-party Caas call shows a fixed label; otherwise a policy-masked number or the
            // presenter's display name is shown, each passed through the display-name formatter.
            if (isMultiPartyCall && context != null) {
                item.nameView.setText(context.getString(R.string.hicall_multiparty_call));
            } else if (NumberMarkUtil.getIsPhoneNumberShowDisabled() && nameIsNumber) {
                String hidePhoneNumber = NumberMarkUtil.getMdmHidePhoneNumber(name, false);
                item.nameView.setText(CallUtils.getDisplayPrimaryName(InCallApp.getContext(), call, hidePhoneNumber));
            } else {
                getPresenter().showPhoneName(name, nameIsNumber, call).ifPresent(value -> item.nameView
                        .setText(CallUtils.getDisplayPrimaryName(InCallApp.getContext(), call, value.toString())));
            }
        }
        updateItemState(item, call);
    }

    private void updateItemState(MultiListItem item, Call call) {
        // State 3 is the only state that gets a running timer; every other state shows the on-hold
        // text.
        boolean isActive = call.getState() == 3;
        if (isActive) {
            // Only one row can be timed. If more than one row is in state 3, the last one filled
            // becomes the timer target.
            mToUpdateCallId = call.getId();
            mToUpdateView = item.timeOrStateView;
            long start = call.getConnectTimeMillis();
            long duration = SystemClock.elapsedRealtime() - start;
            item.timeOrStateView.setText(DateUtils.formatElapsedTime(duration / 1000));
            item.timeOrStateView.setContentDescription(InCallDateUtils.formatDuration(duration));
            item.nameView.setTypeface(HW_CHINESE_MEDIUM);
        } else {
            item.timeOrStateView.setText(R.string.onHold);
            item.timeOrStateView.setContentDescription(item.timeOrStateView.getText());
            item.nameView.setTypeface(HW_CHINESE_REGULAR);
        }
        updateMultiCallTextSize(call, item.nameView, item.timeOrStateView);
        updateMultiCallTextColor(item.nameView, item.timeOrStateView);
        // The listener looks the call up by id at click time. It stops the timer only when that
        // call is still in state 3, asks telecom to disconnect it and clears the row at once
        // without waiting for a state update.
        item.endButton.setOnClickListener(v -> {
            Call itemCall = CallList.getInstance().getCallById(item.callId);
            if (itemCall != null && itemCall.getState() == 3) {
                mHandler.removeMessages(MSG_UPDATE_TIME);
            }
            TelecomAdapter.getInstance().disconnectCall(item.callId);
            item.clear();
        });
        if (isActive) {
            // Any pending tick is removed before scheduling, so exactly one tick is queued and the
            // first refresh comes one second later.
            mHandler.removeMessages(MSG_UPDATE_TIME);
            mHandler.sendMessageDelayed(Message.obtain(null, MSG_UPDATE_TIME), 1000);
        }
        item.group.setVisibility(View.VISIBLE);
    }

    /**
     * for subclass to update connected call list layout.
     */
    public void updateConnectedCallListLayout() {
        // Hook with no base behaviour, called just before the list is made visible.
        LogUtils.debug("setPrimaryInfoForMultiCall");
    }

    private String getNameFromMarkOrContact(Call call, ContactInfoCache.ContactCacheEntry contact,
            MultiListItem item) {
        Log.info(TAG, "getNameFromMarkOrContact");
        String markName = null;
        NumberMarkInfo markInfo = null;
        String name = null;
        if (call != null) {
            markInfo = call.getNumberMarkInfo();
            // A mark name is used only when the mark has a classification or a supplier.
            final boolean isMarkInfoExist =
                    markInfo != null && (markInfo.getClassify() != null || markInfo.getSupplier() != null);
            if (isMarkInfoExist) {
                Log.info(TAG, "Get markInfo.name");
                markName = markInfo.name;
            }
        }
        // Name priority is contact name, then mark name, then contact number. The fraud check runs
        // only when the contact has no name; named contacts keep the alert hidden by the earlier
        // clear().
        if (contact != null) {
            name = contact.name;
            boolean showFraudAlert = false;
            if (TextUtils.isEmpty(name)) {
                Log.info(TAG, "name isEmpty");
                if (!TextUtils.isEmpty(markName)) {
                    Log.info(TAG, "markName exists");
                    Log.info(TAG, "getNameFromMarkOrContact, set markName");
                    name = markName;
                } else {
                    Log.info(TAG, "markName isEmpty");
                    name = contact.number;
                }
                final boolean isFraudClassify = NumberMarkUtil.isFraudClassify(markInfo);
                // The international check is made only for unknown-number calls, and multi-party
                // Caas calls never show the alert.
                final boolean isInternationalCall = CallUtils.isUnknownNumberCall(call)
                        ? CallUtils.isInternationalToCn(call.getNumber()) : false;
                final boolean isMultiPartyCall = CallUtils.isMultiPartyCaasVoip(call);
                Log.info(TAG, "getNameFromMarkOrContact isMultiPartyCall:" + isMultiPartyCall
                        + ",isFraudClassify:" + isFraudClassify
                        + ",isInternational:" + isInternationalCall);
                if ((isFraudClassify || isInternationalCall) && !isMultiPartyCall) {
                    showFraudAlert = true;
                }
                ViewUtils.setViewVisibilityGone(item.fraudAlert, showFraudAlert);
            }
        }
        return name;
    }

    @Override
    public void updateFraudAlert(boolean isFraudAlertVisible) {
        Log.info(TAG, "updateFraudAlert isVisible:" + isFraudAlertVisible
                + ",mFraudAlert:" + mFraudAlert);
        // Unlike setPrimaryName, this helper can also hide the alert when passed false.
        ViewUtils.setViewVisibilityGone(mFraudAlert, isFraudAlertVisible);
    }

    private void clearConnectedCallList() {
        // The timer is stopped and its targets nulled together, so a tick already being handled
        // also finds null fields and stops rescheduling.
        mHandler.removeMessages(MSG_UPDATE_TIME);
        mToUpdateCallId = null;
        mToUpdateView = null;
        for (MultiListItem item : mListItems) {
            item.clear();
        }
    }

    /**
     * for subclass to update text size.
     *
     * @param call currend call.
     * @param nameView name view.
     * @param timeOrStateView time state view.
     */
    public void updateMultiCallTextSize(Call call, TextView nameView, TextView timeOrStateView) {
        LogUtils.debug("updateMultiCallTextSize");
    }

    /**
     * for subclass to update text color.
     *
     * @param nameView name view.
     * @param timeOrStateView time state view.
     */
    public void updateMultiCallTextColor(TextView nameView, TextView timeOrStateView) {
        LogUtils.debug("updateMultiCallTextColor");
    }

    /**
     * Lets the nested UiHandler read the timer targets on each tick; the fragment must not be
     * null.
     */
    public static String getToUpdateCallId(BaseCallCardFragment baseCallCardFragment) {
        return baseCallCardFragment.mToUpdateCallId;
    }

    /**
     * Receives every UiHandler message other than the timer, such as those queued through
     * sendEmptyMessageDelayed; subclasses override it to act on them.
     */
    public void dispatcherHandleMsg(@NonNull Message msg) {
        LogUtils.debug("dispatcherHandleMsg");
    }

    public static TextView getToUpdateView(BaseCallCardFragment baseCallCardFragment) {
        return baseCallCardFragment.mToUpdateView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDialingPoint != null) {
            mDialingPoint.resume();
        }
        // Re-reads the orientation from the configuration, so updateRotation compares against the
        // real current state after the fragment resumes.
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mPrimaryCallCardContainer != null && mPrimaryCallCardContainer.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mPrimaryCallCardContainer.getParent();
            ViewTreeObserver observer = parent.getViewTreeObserver();
            // The listener removes itself on its first callback. It switches to the parent's
            // current observer when the captured one is no longer alive, since a dead
            // ViewTreeObserver throws on use.
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.info(TAG, "onGlobalLayout");
                    ViewTreeObserver obs = observer.isAlive() ? observer : parent.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDialingPoint != null) {
            mDialingPoint.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Subclass listeners are released before the view hierarchy is torn down.
        unRegisterListener();
        super.onDestroyView();
    }

    public void unRegisterListener() {
        LogUtils.debug("unRegisterListener");
    }

    @Override
    public void onDestroy() {
        // Drops every pending message and posted runnable, including the list timer and a delayed
        // accessibility announcement, so none runs after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void sendAccessibilityAnnouncement() {
        Call call = getPresenter().getPrimaryCall();
        if (call == null) {
            return;
        }
        // Ordinary video calls are skipped, but third-party type 1 calls and smart-device calls
        // are still announced.
        if (CallUtils.isVideoCall(call) && !call.isThirdPartyCallByType(1) && !CallUtils
                .isSmartDeviceCall(call)) {
            // for normal video call, don't play AccessibilityAnnouncement
            return;
        }
        mHandler.postDelayed(() -> {
            // Accessibility is checked when the runnable runs, not when it is posted, so turning
            // the screen reader off during the delay cancels the effect.
            if (mPrimaryInfo != null && AccessibilityUtil.isEnabled(getContext())) {
                    mPrimaryInfo.setFocusableInTouchMode(true);
                    mPrimaryInfo.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    Log.info(TAG, "run: isAccessibilityEnabled = true");
            }
        }, ACCESSIBILITY_ANNOUNCEMENT_DELAY_MS);
    }

    /**
     * Adds the state label, name and number to the event in that fixed order. The helper gives
     * each view exactly one slot in the text list; the label is skipped entirely when it is null.
     */
    public void dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        if (mCallStateLabel != null) {
            dispatchPopulateAccessibilityEvent(event, mCallStateLabel);
        }
        dispatchPopulateAccessibilityEvent(event, mPrimaryName);
        dispatchPopulateAccessibilityEvent(event, mPhoneNumber);
    }

    /**
     * Call the View's {@link View#dispatchPopulateAccessibilityEvent(AccessibilityEvent)} if
     * the View is not {@code null}.
     * Note: if the view adds no text to the event, {@code null} is added to the list so that
     * every dispatched view keeps one entry.
     */
    public void dispatchPopulateAccessibilityEvent(AccessibilityEvent event, View view) {
        if (view == null) {
            return;
        }
        List<CharSequence> eventText = event.getText();
        int size = eventText.size();
        view.dispatchPopulateAccessibilityEvent(event);
        if (size == eventText.size()) {
            eventText.add(null);
        }
    }

    public void sendEmptyMessageDelayed(int event, long time) {
        mHandler.sendEmptyMessageDelayed(event, time);
    }

    @Override
    public void onShareScreenButtonClicked() {
        Log.info(TAG, "onShareScreenButtonClicked: ");
        // Marks the share as local and registers the disconnect and incoming-call listeners before
        // the overlay-permission check starts the sharing flow.
        ShareScreenManager.getInstance().setIsLocalShare(true);
        ShareScreenManager.getInstance().addDisconnectedCallListener();
        ShareScreenManager.getInstance().addIncomingCallListener();
        ShareScreenManager.getInstance().checkOverLayPermissionBeforeShareScreen(0);
    }

    @Override
    public void onMemberButtonClicked() {
        Log.info(TAG, "onMemberButtonClicked: ");
    }

    @Override
    public void onInviteToPartyButtonClicked() {
        Log.info(TAG, "onInviteToPartyButtonClicked: ");
    }

    @Override
    public void onInviteShareScreenButtonClicked() {
        Log.info(TAG, "onInviteShareScreenButtonClicked.");
        Call call = getPresenter().getPrimaryCall();
        // Shows a failure toast when there is no primary call or the remote side does not support
        // invite sharing.
        if (call == null || !call.isRemoteSupportInviteShare()) {
            ShareScreenUtils.showToast(InCallApp.getContext(), R.string.hicall_share_screen_invite_other_failed_tip);
            return;
        }
        ShareScreenManager.getInstance().inviteShare();
    }

    @Override
    public void onEffectButtonClicked() {
        // Works only inside InCallActivity with an added video fragment; otherwise it logs and
        // does nothing.
        FragmentActivity activity = getActivity();
        VideoCallFragment videoCallFragment = null;
        if (activity instanceof InCallActivity){
            videoCallFragment = ((InCallActivity) activity).getVideoCallFragment();
        }
        if (videoCallFragment == null || !videoCallFragment.isAdded()) {
            Log.error(TAG, "onEffectButtonClicked, videoFragment is not Added!");
            return;
        }
        videoCallFragment.switchMediaEffectView();
    }

    @Override
    public void onAudioEmojiButtonClicked() {
        LogUtils.debug("onAudioEmojiButtonClicked");
    }

    @Override
    public void onMessageButtonClicked() {
        if (getPresenter().getPrimaryCall() != null) {
            // The number is read up front; the message screen opens only when the call provides a
            // contact bean.
            String phoneNumber = getPresenter().getPrimaryCall().getNumber();
            getPresenter().getPrimaryCall().getToMessageContactBean().ifPresent(
                    (final ToMessageContactBean bean) -> CallUtils.startMessageChatActivity(getActivity(), phoneNumber,
                            bean));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.debug(TAG, "onActivityResult: requestCode: " + requestCode + "resultCode: " + resultCode);
        // Results arriving without a presenter or primary call are dropped; the rest go to the
        // add-member result handler.
        if (getPresenter() == null || getPresenter().getPrimaryCall() == null) {
            Log.error("FunctionOperator", "onActivityResult: call is not reachable");
            return;
        }
        CallUtils.handleResultFromAddMemberActivity(getPresenter().getPrimaryCall(), requestCode, resultCode, data);
    }

    @Override
    public void refreshCallCardUi() {
        // This dereference has no null check, so it must run only after initViews has bound the
        // view.
        mPrimaryCallInfo.setVisibility(View.VISIBLE);
        Call firstCall = CallList.getInstance().getFirstCall();
        // The layout is recovered and the photo refreshed unless the Caas arrangement is active
        // and the first call is still video (or missing); in that case the video arrangement is
        // kept.
        if (!mIsCaasVideoPrimaryLayout || firstCall != null && !CallUtils.isVideoCall(firstCall)) {
            if (mIsCaasVideoPrimaryLayout) {
                recoverCaasVideoPrimaryInfo();
            }
            updateContactPhoto();
        }
        // With no incoming call left, any answer-warning tip from the activity's tips fragment is
        // hidden.
        if (CallList.getInstance().getIncomingCall() == null && getActivity() instanceof InCallActivity) {
            Optional.ofNullable(((InCallActivity) getActivity()).getCallTipsFragment())
                    .ifPresent(fragment -> fragment.showCallAnswerWarningsTip(false, ""));
        }
    }

    public boolean isPhoneNumberOrMarkInfoVisible() {
        return ViewUtils.isViewVisible(mPhoneNumber) || ViewUtils.isViewVisible(mNumberMarkInfo);
    }

    public void clearContactBasicInfo() {
        // Skipped once the presenter has updated the primary contact info, so real data is not
        // hidden; otherwise the name, number and mark line are hidden after the subclass reset.
        if (getPresenter().hasUpdatePrimaryContactInfo()) {
            return;
        }
        resetPrimaryInfo();
        ViewUtils.setViewGone(mPrimaryName);
        ViewUtils.setViewGone(mPhoneNumber);
        ViewUtils.setViewGone(mNumberMarkInfo);
    }

    @Override
    public void showDoNotDisturbAlertingToast() {
        // Shown only while attached to an activity, at the bottom with the shared default vertical
        // offset.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            Toast toast = HiToast.makeHiText(activity, R.string.hicall_device_standby, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, ViewUtils.getToastDefaultOffsetY());
            toast.show();
        });
    }
}

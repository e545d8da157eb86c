/*
 * Drives the dialpad's online calling-search panel: a guide entry that offers to look up the typed
 * number, a progress indicator, and a result list backed by HiCallOnlineSearchAdapter. A click,
 * executeSearchAction or a HiCar centre key goes through clickHiCallGuideView, which checks
 * connectivity and number length and then starts HiCallContactOnlineSearchHelper. That helper
 * answers through the weakly held SearchCallback, which routes to setSearchResult or
 * setSearchTimeOut; these restore the guide and either show the list or an error dialog.
 * mQueryString and mIsFocusOnHiCallList are the state shared across these steps. The view also
 * sizes bottom margins for magic-window tablets and shows and centres a pinyin search guide in
 * split screen.
 */
package com.huawei.hicontacts.dialpad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.SmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.meetime.hicontacts.HiCallOnlineSearchAdapter;
import com.huawei.hicontacts.meetime.hicontacts.HiContactListItemView;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallContactOnlineSearchHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.PrefixHighlighter;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class HiCallSearchView implements IHicallSearchView, View.OnClickListener {

    private static final String TAG = HiCallSearchView.class.getSimpleName();

    private static final float BODY_FONT_SIZE = 16.0f;

    private static final String REFERENCE_IS_SHOW_GUIDE = "reference_is_show_guide";

    /**
     * Minimum length of a non-empty query before an online search starts; shorter queries get the
     * not-registered dialog instead.
     */
    private static final int AVAILABLE_DIGITS = 7;

    /**
     * Value ImmersionUtils.getControlColor returns when no control colour is set, which makes
     * initHighlightColor fall back to the theme colour.
     */
    public static final int UNSET_VALUE = 0;

    /**
     * Sentinel meaning "keep the current margin" in setMarginLayoutParams and "not read yet" for
     * the cached bottom margins.
     */
    private static final int INVALID_MARGIN = -1;

    private static final int SUB_FOCUS_ITEM_IDS_INIT_CAPACITY = 2;

    private static final float DEFAULT_MAXIMUM_FONT = 1.45F;

    private static final int HI_CALL_SEARCH_VIEW_DIVIDEND_HALF = 2;

    private final ProgressBar mProgressView;

    private final View mHicallGuideView;

    private final View mTryView;

    private final View mPinYinGuideView;

    private final View mGuideTextPlaceLayout;

    private final View mGuideBottomPlaceHolderView;

    private final ListView mOnlineSearchResultListView;

    private final FragmentActivity mActivity;

    private final SmartSearchPresenter.SmartSearchPresenterCallBack mCallBack;

    private final HiCallOnlineSearchAdapter mSearchAdapter;

    private final HiCallContactOnlineSearchHelper onlineSearchHelper =
        new HiCallContactOnlineSearchHelper();

    private HiCallGuideViewKeyListenerForHiCar keyListenerForHiCar = new HiCallGuideViewKeyListenerForHiCar(this);

    private SearchCallback searchCallback = new SearchCallback(this);

    /**
     * Last query shown or searched; formatted into the guide text, sent to the online search and
     * handed to the adapter as the phone number.
     */
    private String mQueryString = "";

    /**
     * Set by setMpcParams; when true the try view is never shown, the guide uses the MPC string
     * and the query reaches the adapter unformatted.
     */
    private boolean mIsSearchForMpc;

    private View mContainerView;

    private PrefixHighlighter mPrefixHighlighter;

    private boolean mIsInHiCarMode;

    // original bottom margins, read once on first refresh
    private int mTryViewOldMarginBottom = INVALID_MARGIN;

    private int mHiCallGuideOldMarginBottom = INVALID_MARGIN;

    /**
     * True only while a HiCar centre-key search is running, so that showHiCallListView moves focus
     * into the results; each failure path and a shown result reset it.
     */
    private boolean mIsFocusOnHiCallList = false;

    /**
     * Recorded once at construction; onConfigurationChanged hides the top placeholder layout only
     * when the view was first built in multi-window mode.
     */
    private boolean isShowedbyMultiWindowMode = false;

    /**
     * constructed function
     *
     * @param containerView                activity root view
     * @param activity                     activity
     * @param presenterSmartSearchCallBack presenter callback
     */
    public HiCallSearchView(@NonNull final View containerView, @NonNull final FragmentActivity activity,
        final SmartSearchPresenter.SmartSearchPresenterCallBack presenterSmartSearchCallBack) {
        // Views are looked up once here and kept for the object's lifetime; most later methods
        // assume these lookups succeeded.
        mActivity = activity;
        mCallBack = presenterSmartSearchCallBack;
        mContainerView = containerView;
        mIsInHiCarMode = HiCarUtils.isInHiCarScreen(activity);
        mHicallGuideView = containerView.findViewById(R.id.search_hicall_header);
        BaseWindow.Companion.setSideRegionSafePadding(mHicallGuideView);
        mGuideTextPlaceLayout = containerView.findViewById(R.id.fill_guide_top_layout);
        mGuideBottomPlaceHolderView = containerView.findViewById(R.id.guide_text_bottom_layout);
        mProgressView = containerView.findViewById(R.id.search_progress);
        mTryView = containerView.findViewById(R.id.hicall_try);
        mHicallGuideView.setOnClickListener(this);
        mOnlineSearchResultListView = containerView.findViewById(R.id.hicall_search_result_list);
        mSearchAdapter = new HiCallOnlineSearchAdapter(mActivity, activity.getSupportFragmentManager());
        mSearchAdapter.setIsSearchFromDialpad(true);
        mOnlineSearchResultListView.setAdapter(mSearchAdapter);
        mPinYinGuideView = mContainerView.findViewById(R.id.pinyin_search_tip_viewstub);
        initHighlightColor();
        // Runs before setMpcParams can be called, so mIsSearchForMpc is still false and the try
        // view's original margin is cached too.
        refreshMarginBottom(activity);
        // In HiCar mode the guide and list take key focus but not touch focus, and moving right
        // from either jumps to the dialpad's first key.
        if (mIsInHiCarMode) {
            mHicallGuideView.setBackgroundResource(R.drawable.hicar_with_focus_16dp_radius_bg_selector);
            mHicallGuideView.setFocusable(true);
            mHicallGuideView.setFocusableInTouchMode(false);
            mHicallGuideView.setOnKeyListener(keyListenerForHiCar);
            mHicallGuideView.setNextFocusRightId(R.id.contacts_dialpad_one);
            mOnlineSearchResultListView.setNextFocusRightId(R.id.contacts_dialpad_one);
            mOnlineSearchResultListView.setFocusable(true);
            mOnlineSearchResultListView.setFocusableInTouchMode(false);
            mOnlineSearchResultListView.setItemsCanFocus(true);
            setListViewKeyEventListenerForHiCar();
        }

        if (activity.isInMultiWindowMode()) {
            isShowedbyMultiWindowMode = true;
            Log.info(TAG, "Is Showed by Multi Window Mode has been set in cool start");
        }

        // Registers the weakly held callback, so search results reach this view only while it is
        // still reachable.
        if(searchCallback != null) {
            onlineSearchHelper.setOnlineSearchCallback(searchCallback);
        }

        Log.info(TAG, "View has been set");
    }

    /**
     * Applies only when the layout inflated the intercepting list subclass; any other ListView
     * keeps default key handling.
     */
    private void setListViewKeyEventListenerForHiCar() {
        if (!(mOnlineSearchResultListView instanceof KeyEventInterceptableListView)) {
            return;
        }
        KeyEventInterceptableListView listView = (KeyEventInterceptableListView) mOnlineSearchResultListView;
        // Within each contact_item_layout row, the video and voice buttons become the sub-views
        // that HiCar key events can move focus between.
        List<Integer> subViewFocusIds = new ArrayList<>(SUB_FOCUS_ITEM_IDS_INIT_CAPACITY);
        subViewFocusIds.add(R.id.hicall_video_button);
        subViewFocusIds.add(R.id.hicall_voice_button);
        listView.setDefaultInterceptKeyEventListenerForHiCar(mActivity, R.id.contact_item_layout, subViewFocusIds);
    }

    /**
     * setHiCallGuideVisibility
     *
     * @param isShow show or not view
     * @param search search content
     */
    @Override
    public void setHiCallGuideVisibility(final boolean isShow, final String search) {
        if (mHicallGuideView == null) {
            Log.error(TAG, "HicallGuideView is null");
            return;
        }
        // Here true hides both the guide and the results and just records the query; false decides
        // whether the guide entry must be rebuilt.
        if (isShow) {
            mHicallGuideView.setVisibility(View.GONE);
            mOnlineSearchResultListView.setVisibility(View.GONE);
            mQueryString = search;
        } else {
            // An empty or unchanged query rebuilds the guide only when guide and list are both
            // gone; e.g. re-sending "123" while results for "123" are visible returns here and
            // keeps the list, and that early return also skips the pinyin guide update below.
            if (TextUtils.isEmpty(search) || search.equals(mQueryString)) {
                mQueryString = search;
                if (!shouldShowGuideEntry()) {
                    return;
                }
            }
            // A changed query always rebuilds the guide, which also hides any results listed for
            // the previous query.
            showGuideEntry(search);
        }

        // The pinyin guide is offered only for an empty query; showPinYinGuideView applies further
        // conditions.
        if (TextUtils.isEmpty(search)) {
            showPinYinGuideView(true);
        } else {
            showPinYinGuideView(false);
        }
    }

    /**
     * True only when neither the guide entry nor the result list is on screen.
     */
    private boolean shouldShowGuideEntry() {
        return mHicallGuideView != null && mOnlineSearchResultListView != null
            && mHicallGuideView.getVisibility() == View.GONE
            && mOnlineSearchResultListView.getVisibility() == View.GONE;
    }

    private void showGuideEntry(String search) {
        // mQueryString is set before setGuideText, because that method formats the stored query
        // into the guide string.
        mQueryString = search;
        mOnlineSearchResultListView.setVisibility(View.GONE);
        setGuideText(search);
        mHicallGuideView.setVisibility(View.VISIBLE);
        mHicallGuideView.setClickable(true);
        if (!mIsSearchForMpc) {
            mTryView.setVisibility(View.VISIBLE);
        }
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * set Mpc view
     *
     * @param isSearchForMpc is Mpc view
     * @param lister          OnItemClickListener
     */
    public void setMpcParams(boolean isSearchForMpc, HiContactListItemView.OnItemClickListener lister) {
        // Only true switches the adapter to MPC mode; passing false clears the flag but leaves the
        // adapter's mode and listener as they were.
        mIsSearchForMpc = isSearchForMpc;
        if (mSearchAdapter != null && isSearchForMpc) {
            mSearchAdapter.setIsSearchFromMpc(true);
            mSearchAdapter.setIsSearchFromDialpad(false);
            mSearchAdapter.setItemClickListener(lister);
        }
    }

    public void executeSearchAction() {
        clickHiCallGuideView();
    }

    @Override
    public void setSearchResultListener(View.OnTouchListener onTouchListener) {
        if (mOnlineSearchResultListView == null) {
            return;
        }
        // The touch listener is attached only outside landscape; a later call in landscape leaves
        // any previously attached listener in place.
        Configuration config = mActivity.getResources().getConfiguration();
        if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mOnlineSearchResultListView.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void hideAllView() {
        if (mHicallGuideView != null) {
            mHicallGuideView.setVisibility(View.GONE);
        }
        if (mOnlineSearchResultListView != null) {
            mOnlineSearchResultListView.setVisibility(View.GONE);
        }
        // Clearing the query makes the next non-empty setHiCallGuideVisibility(false, ...) count
        // as a change and rebuild the guide.
        if (!TextUtils.isEmpty(mQueryString)) {
            mQueryString = "";
        }
    }

    private void clickHiCallGuideView() {
        // In a magic window at normal display density the dialpad is hidden first, whether or not
        // the search then starts.
        if (CommonUtilMethods.isInMagicWindow(mActivity) && ContactDpiAdapter.isNormalDisplay()
            && mCallBack != null) {
            mCallBack.hideDial();
        }

        // Each rejection resets the focus flag and shows a HiCallCheckDialog tagged with the
        // reason, without starting a search.
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            mIsFocusOnHiCallList = false;
            setDialog("NetWorkDisableNormal");
            return;
        }
        // An empty query passes this check; e.g. "12345" (5 < 7) is rejected while "1234567"
        // proceeds.
        if (!mQueryString.isEmpty() && mQueryString.length() < AVAILABLE_DIGITS) {
            mIsFocusOnHiCallList = false;
            setDialog("NotRegisterHicall");
            return;
        }
        // The guide stays unclickable until setSearchResult or setSearchTimeOut restores it, which
        // blocks a second concurrent search from repeat clicks.
        mHicallGuideView.setClickable(false);
        mProgressView.setVisibility(View.VISIBLE);
        if (!mIsSearchForMpc) {
            mTryView.setVisibility(View.GONE);
        }
        onlineSearchHelper.startQueryHiCallDevices(mActivity, mQueryString);

        // Usage is reported only once a search has actually been started.
        DialPadUsageReport.report(
            mActivity.getResources().getInteger(R.integer.ID_CALL_WITH_MEETIME),
            mActivity);
    }

    private void showHiCallListView(final List<HiCallContactListItemParam> params) {
        if (mOnlineSearchResultListView == null) {
            return;
        }
        mHicallGuideView.setVisibility(View.GONE);
        mOnlineSearchResultListView.setVisibility(View.VISIBLE);
        mSearchAdapter.setParams(params);
        // Outside MPC the adapter gets the query formatted by HiCallOverSeaHelper; in MPC it gets
        // the raw query.
        if (!mIsSearchForMpc) {
            mSearchAdapter
                .setPhoneNumber(HiCallOverSeaHelper.formatOnlineSearchNumber(mActivity, mQueryString));
        } else {
            mSearchAdapter.setPhoneNumber(mQueryString);
        }
        mSearchAdapter.notifyDataSetChanged();
        // Focus is requested only for searches started by the HiCar centre key through
        // setFocusHiCallList.
        if (mIsFocusOnHiCallList) {
            mOnlineSearchResultListView.requestFocus();
        }
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Margins are recomputed first because entering or leaving a magic window changes which
        // bottom margin applies.
        refreshMarginBottom(mActivity);
        // In multi-window the bottom placeholder is shown, otherwise hidden; the top placeholder
        // is hidden in both cases, but only when the view was created in multi-window mode.
        if (mActivity.isInMultiWindowMode()) {
            if (mGuideBottomPlaceHolderView != null) {
                mGuideBottomPlaceHolderView.setVisibility(View.VISIBLE);
                Log.info(TAG, "GuideBottomPlaceHolderView set VISIBLE has been call back");
            }
            if (isShowedbyMultiWindowMode && mGuideTextPlaceLayout != null) {
                mGuideTextPlaceLayout.setVisibility(View.GONE);
            }
        } else {
            if (mGuideBottomPlaceHolderView != null) {
                mGuideBottomPlaceHolderView.setVisibility(View.GONE);
                Log.info(TAG, "GuideBottomPlaceHolderView set GONE has been call back");
            }
            if (isShowedbyMultiWindowMode && mGuideTextPlaceLayout != null) {
                mGuideTextPlaceLayout.setVisibility(View.GONE);
            }
        }
    }

    private void refreshMarginBottom(Context context) {
        // Applies only to tablets at the source density; everywhere else the layout's margins are
        // left untouched.
        if (context == null || !Constants.IS_TABLET || ContactDpiAdapter.isNotSrcDpi()) {
            return;
        }
        if (!mIsSearchForMpc) {
            // The original margin is read once and reused, so leaving a magic window restores it
            // rather than the enlarged value.
            if (mTryViewOldMarginBottom == INVALID_MARGIN) {
                mTryViewOldMarginBottom = getOldMarginBottom(mTryView);
            }
            refreshSubViewMarginBottom(mTryView, context, mTryViewOldMarginBottom);
        }

        View hicallTextView = mHicallGuideView.findViewById(R.id.hicall_guide_text);
        // If the first read returned INVALID_MARGIN because the view or its margin params were
        // missing, the next refresh tries again.
        if (mHiCallGuideOldMarginBottom == INVALID_MARGIN) {
            mHiCallGuideOldMarginBottom = getOldMarginBottom(hicallTextView);
        }
        refreshSubViewMarginBottom(hicallTextView, context, mHiCallGuideOldMarginBottom);

    }

    /**
     * Returns the view's current bottom margin, or INVALID_MARGIN when the view is null or its
     * params carry no margins.
     */
    private int getOldMarginBottom(View view) {
        if (view == null) {
            return INVALID_MARGIN;
        }
        ViewGroup.LayoutParams chileParams = view.getLayoutParams();
        if (chileParams instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) chileParams).bottomMargin;
        }
        return INVALID_MARGIN;
    }

    private void refreshSubViewMarginBottom(View view, Context context, int oldMarginBottom) {
        if (context == null) {
            return;
        }
        Resources resource = context.getResources();
        // Inside a magic window the bottom margin becomes hicall_guide_content_margin_bottom;
        // otherwise the cached original is used, and a cached INVALID_MARGIN leaves the current
        // margin unchanged.
        int newTryViewMarginBottom =
            resource.getDimensionPixelSize(R.dimen.hicall_guide_content_margin_bottom);
        setMarginLayoutParams(view, INVALID_MARGIN, INVALID_MARGIN, INVALID_MARGIN
            , CommonUtilMethods.isInMagicWindow(context) ?
                newTryViewMarginBottom : oldMarginBottom);
    }

    private void setMarginLayoutParams(View chileView, int leftMargin, int topMargin
        , int rightMargin, int bottomMargin) {
        if (chileView == null) {
            return;
        }
        // When all four arguments are INVALID_MARGIN nothing is changed, and no layout pass is
        // requested.
        if (leftMargin == INVALID_MARGIN && rightMargin == INVALID_MARGIN
            && topMargin == INVALID_MARGIN && bottomMargin == INVALID_MARGIN) {
            return;
        }
        ViewGroup.LayoutParams chileParams = chileView.getLayoutParams();
        if (chileParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marLayoutParams =
                (ViewGroup.MarginLayoutParams) chileParams;
            // Each side set to INVALID_MARGIN keeps its current value, so a margin of exactly -1
            // pixel cannot be applied through this method.
            marLayoutParams.setMargins((leftMargin == INVALID_MARGIN ? marLayoutParams.leftMargin : leftMargin)
                , (topMargin == INVALID_MARGIN ? marLayoutParams.topMargin : topMargin)
                , (rightMargin == INVALID_MARGIN ? marLayoutParams.rightMargin : rightMargin)
                , (bottomMargin == INVALID_MARGIN ? marLayoutParams.bottomMargin : bottomMargin));
            // Re-setting the params is what makes the view lay out again with the new margins.
            chileView.setLayoutParams(marLayoutParams);
        } else {
            Log.warn(TAG, "Failed in getLayoutParams.");
        }
    }

    @Override
    public void onClick(View view) {
        clickHiCallGuideView();
    }

    /**
     * A timeout is treated like an unregistered number: the dialog is shown and the guide,
     * progress and try view return to their idle state.
     */
    private void setSearchTimeOut() {
        mIsFocusOnHiCallList = false;
        setDialog("NotRegisterHicall");
        mHicallGuideView.setClickable(true);
        mProgressView.setVisibility(View.GONE);
        if (!mIsSearchForMpc) {
            mTryView.setVisibility(View.VISIBLE);
        }
    }

    private void setSearchResult(final List<HiCallContactListItemParam> params, String number) {
        // The idle state is restored first so that every exit below leaves the guide clickable
        // again.
        mHicallGuideView.setClickable(true);
        mProgressView.setVisibility(View.GONE);
        if (!mIsSearchForMpc) {
            mTryView.setVisibility(View.VISIBLE);
        }
        if (params == null || params.isEmpty()) {
            setDialog("NotRegisterHicall");
            mIsFocusOnHiCallList = false;
            return;
        }
        // Only the first entry's mimetype id is checked; any value other than 3 shows the
        // not-registered dialog instead of the list.
        long mimetypeId = params.get(0).getMimetypeId();
        if (mimetypeId != 3) {
            setDialog("NotRegisterHicall");
            mIsFocusOnHiCallList = false;
            return;
        }
        showHiCallListView(params);
        // The flag is cleared after showHiCallListView has read it, so only this one result takes
        // the focus.
        mIsFocusOnHiCallList = false;
    }

    private void setDialog(String tag) {
        // Each call adds a new dialog fragment under the same tag and hides the soft keyboard
        // behind it.
        HiCallCheckDialog fragment = HiCallCheckDialog.newInstance(tag);
        CommonUtilMethods.showFragment(mActivity.getSupportFragmentManager(), fragment,
            "HiCallCheckDialog");
        KeyboardHelper.hideKeyboard(mActivity);
    }

    /**
     * The flag must be set before the search starts, since results may be delivered later through
     * SearchCallback.
     */
    private void setFocusHiCallList() {
        mIsFocusOnHiCallList = true;
        clickHiCallGuideView();
    }

    private void setGuideText(String queryString) {
        if (mActivity == null || mPrefixHighlighter == null) {
            return;
        }
        TextView contentView =
            mHicallGuideView.findViewById(R.id.hicall_guide_text);
        // Font scales above 1.45 are capped at 16 × 1.45 = 23.2 dip; at a scale of 1.3 the size in
        // the layout is kept.
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
        Resources resources = mActivity.getApplicationContext().getResources();
        String guideText;
        if (mIsSearchForMpc) {
            guideText = String.format(Locale.ROOT,
                resources.getString(R.string.mpc_search_phone_number),
                mQueryString);
        } else {
            guideText = String.format(Locale.ROOT,
                resources
                    .getString(R.string.hicall_try_use_Meetime),
                mQueryString);
        }
        // The stored query fills the format string while the argument's characters are
        // highlighted; showGuideEntry sets both to the same value.
        mPrefixHighlighter.setText(contentView, guideText,
            queryString.toCharArray());
        // In HiCar mode the text is always 28 dip, which overrides the cap above.
        boolean isHicarMode = HiCarUtils.isInHiCarScreen(mActivity);
        if (isHicarMode) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);

        }
    }

    private void initHighlightColor() {
        if (mActivity != null) {
            Resources resources = mActivity.getResources();
            int highlightColor = ImmersionUtils.getControlColor(resources);
            // When no control colour is set, the app's theme colour is used; the highlighter is
            // created once and reused by every setGuideText call.
            if (highlightColor == UNSET_VALUE) {
                highlightColor = resources.getColor(R.color.basic_theme_color,
                    mActivity.getApplicationContext().getTheme());
            }
            mPrefixHighlighter = new PrefixHighlighter(highlightColor);
        }
    }

    /**
     * Holds the view weakly so the listener does not keep it reachable after the activity goes
     * away.
     */
    public static class HiCallGuideViewKeyListenerForHiCar implements View.OnKeyListener {

        private final WeakReference<HiCallSearchView> hiCarWeakRef;

        public HiCallGuideViewKeyListenerForHiCar(HiCallSearchView hiCarRef) {
            hiCarWeakRef = new WeakReference<>(hiCarRef);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    HiCallSearchView searchViewRef = hiCarWeakRef.get();
                    // Acts on key release only; the case still returns false, so the event is not
                    // marked consumed.
                    if (searchViewRef != null && event.getAction() == KeyEvent.ACTION_UP) {
                        forwardFocusToHiCallList(searchViewRef);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left moves focus to whatever lies above the guide and consumes the key; if
                    // nothing is found the key falls through unhandled.
                    View nextFocusedView = v.focusSearch(View.FOCUS_UP);
                    if (nextFocusedView != null) {
                        nextFocusedView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down is always consumed, so focus never moves downward out of the guide by
                    // key.
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Forwards results from the search helper to the view through a weak reference; once the view
     * is collected, results and timeouts are dropped.
     */
    public static class SearchCallback implements HiCallContactOnlineSearchHelper.OnlineSearchCallback {

        private final WeakReference<HiCallSearchView> searchViewWeakRe;

        public SearchCallback(HiCallSearchView searchViewRef) {
            this.searchViewWeakRe = new WeakReference<>(searchViewRef);
        }

        @Override
        public void onSearchResult(List<HiCallContactListItemParam> params, String number) {
            Optional.ofNullable(searchViewWeakRe.get())
                    .ifPresent(hiCallSearchView -> forwardSearchResult(hiCallSearchView, params, number));

        }

        @Override
        public void onSearchTimeout(List<HiCallContactListItemParam> params, String number) {
            Optional.ofNullable(searchViewWeakRe.get())
                    .ifPresent(hiCallSearchView -> forwardSearchTimeOut(hiCallSearchView));
        }
    }

    private static void forwardFocusToHiCallList(HiCallSearchView outerRef) {
        outerRef.setFocusHiCallList();
    }

    private static void forwardSearchResult(HiCallSearchView outerRef, List<HiCallContactListItemParam> params, String number) {
        outerRef.setSearchResult(params, number);
    }

    private static void forwardSearchTimeOut(HiCallSearchView outerRef) {
        outerRef.setSearchTimeOut();
    }

    /**
     * Stops the online search helper and drops the listener and callback fields; the view is not
     * meant to be used after this.
     */
    public void onDestroy() {
        if (onlineSearchHelper != null) {
            onlineSearchHelper.onDestroy();
        }
        if (searchCallback != null) {
            searchCallback = null;
        }
        if (keyListenerForHiCar != null) {
            keyListenerForHiCar = null;
        }
    }

    @Override
    public void showPinYinGuideView(boolean isShow) {
        Log.info(TAG, "showPinYinGuideView isShow:" + isShow);
        // In split screen with a fragment reported by haveFragmentInSplit(1), the pinyin guide is
        // never shown, whatever the caller asked.
        if (DisplayShareUtils.isNeedSplitScreen(mActivity)
            && SplitScreenSelectedHelper.haveFragmentInSplit(1)) {
            isShow = false;
        }
        // The guide is hidden first, so every path except showSearchGuide leaves it gone.
        Optional.ofNullable(mPinYinGuideView).ifPresent(view -> view.setVisibility(View.GONE));
        boolean isShowGuide = false;
        // Outside China the preference is not read and the guide stays hidden; inside, a missing
        // preference counts as true.
        if (EmuiFeatureManager.isChinaArea()) {
            isShowGuide = SharedPreferencesUtils.getBoolean(mActivity, REFERENCE_IS_SHOW_GUIDE, true);
        }
        Log.info(TAG, "showPinYinGuideView isShowGuide:" + isShowGuide);
        if (isShow) {
            // All four must hold: the caller asked for it, the preference allows it, split screen
            // is needed and the stored query is empty.
            if (isShowGuide && DisplayShareUtils.isNeedSplitScreen(mActivity)
                && TextUtils.isEmpty(mQueryString)) {
                showSearchGuide();
            } else {
                Optional.ofNullable(mPinYinGuideView).ifPresent(view -> view.setVisibility(View.GONE));
            }
        } else {
            Optional.ofNullable(mPinYinGuideView).ifPresent(view -> view.setVisibility(View.GONE));
        }
    }

    private void showSearchGuide() {
        if (mPinYinGuideView != null) {
            mPinYinGuideView.setVisibility(View.VISIBLE);
            // Margin adjustment is posted to run after layout, because it needs the measured
            // heights of the container and the guide.
            resetPinyinSearchGuideMarginTop();
            // The theme colour goes in as its decimal integer text; the first template takes it
            // three times and the other three once each, inside HTML.
            String color = Integer.toString(mActivity.getColor(R.color.basic_theme_color));
            TextView guideContent = mPinYinGuideView.findViewById(R.id.guideContent);
            guideContent.setText(Html.fromHtml(String.format(Locale.ROOT,
                mActivity.getString(R.string.dialpad_guide_content),
                color, color, color)));

            TextView guideContent6 = mPinYinGuideView.findViewById(R.id.dialpad_guide_content6);
            guideContent6.setText(Html.fromHtml(String.format(Locale.ROOT,
                mActivity.getString(R.string.dialpad_guide_content6), color)));

            TextView guideContent7 = mPinYinGuideView.findViewById(R.id.dialpad_guide_content7);
            guideContent7.setText(Html.fromHtml(String.format(Locale.ROOT,
                mActivity.getString(R.string.dialpad_guide_content7), color)));

            TextView guideContent8 = mPinYinGuideView.findViewById(R.id.dialpad_guide_content8);
            guideContent8.setText(Html.fromHtml(String.format(Locale.ROOT,
                mActivity.getString(R.string.dialpad_guide_content8), color)));
            Optional.ofNullable((ScrollView) mPinYinGuideView.findViewById(R.id.search_guide_scrollview))
                .ifPresent(scrollView -> scrollView.setVerticalScrollBarEnabled(false));
        }
    }

    private void resetPinyinSearchGuideMarginTop() {
        Log.info(TAG, "resetPinyinSearchGuideMarginTop: ");
        if (mContainerView == null) {
            Log.error(TAG, "resetPinyinSearchGuideMarginTop: mContainerView is null");
            return;
        }
        View dialerContainer =
            mContainerView.findViewById(com.huawei.contacts.dialpadfeature.R.id.gravity_framelayout);
        if (dialerContainer == null) {
            Log.error(TAG, "resetPinyinSearchGuideMarginTop: dialerContainer is null");
            return;
        }
        // Usable height is the accurate screen height minus the navigation bar (when present) and
        // the status bar, computed before posting.
        int screenHeight = AppUtils.getAccurateScreenHeight(mActivity.getWindowManager());
        if (AppUtils.isNavigationBarExist(mActivity)) {
            screenHeight -= AppUtils.getNavigationHeight(mActivity, true);
        }
        screenHeight -= AppUtils.getStatusBarHeight(mActivity);
        int finalScreenHeight = screenHeight;
        // Posting defers the reads until the container has been laid out; a zero height skips the
        // update rather than setting a wrong margin.
        dialerContainer.post(() -> {
            int availableHeight = finalScreenHeight - SplitScreenSelectedHelper.getBottomMenuHeight();
            int containerHeight = dialerContainer.getHeight();
            int guideHeight = (mPinYinGuideView != null) ? mPinYinGuideView.getHeight() : 0;
            if (availableHeight > 0 && containerHeight > 0 && guideHeight > 0
                && mPinYinGuideView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mPinYinGuideView.getLayoutParams();
                // Centres the guide in the space left under the dialer container; e.g. 2000 − 100
                // nav − 80 status = 1820, minus a 120 bottom menu = 1700, then (1700 − 1000
                // container − 300 guide) / 2 = 200.
                layoutParams.topMargin =
                    (availableHeight - containerHeight - guideHeight) / HI_CALL_SEARCH_VIEW_DIVIDEND_HALF;
                mPinYinGuideView.setLayoutParams(layoutParams);
            }
        });
    }
}

/*
 * Shows the device's local music in a single-choice list so the user can pick and preview a
 * ringtone, and adds an action-bar search that filters the list. A loader made by onCreateLoader
 * delivers RingInfo rows to onLoadFinished, which refills the adapter and scrolls to the current
 * selection. onResume and every query change restart that loader, passing the keyword under
 * "search_text". Tapping a row stores its URI as the current ringtone, then requests audio focus,
 * redraws the rows and calls changeRingtone. Entering search puts a search view in the action bar
 * and lays a translucent cover over the list until text is typed; returnBackIntentUri either
 * leaves search or hands the chosen URI and vibration type back to the calling activity.
 */
package com.huawei.meetime.ringtone;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.List;
import java.util.Locale;

public class LocalMusicSettingFragment extends RingtoneFragment implements View.OnClickListener,
    SearchView.OnQueryTextListener {
    private static final int DEFAULT_INDEX = -1;
    /**
     * The one loader id this fragment uses: onResume and onQueryTextChange restart it, and
     * onDestroy destroys it.
     */
    private static final int LOADER_ID_DIY_MUSIC = 105;
    /**
     * Possible values of the secure setting read in isScreenReaderOn; a missing setting counts as
     * disabled.
     */
    private static final int SCREEN_READER_DISABLE = 0;
    private static final int SCREEN_READER_ENABLE = 1;
    /**
     * Used in setImageviewLocation: the empty-state icon is centred at 40% of the usable screen
     * height, and half the icon height is subtracted so its middle lands there.
     */
    private static final float HEIGHT_RATE = 0.4f;
    private static final float IMAGE_VIEW_RATE = 0.5f;
    private static final String ACCESSIBILITY_SCREEN_READER_ENABLED = "accessibility_screenreader_enabled";
    private static final String TAG = "LocalMusicSettingFragment";
    /**
     * Null means no filter. It is cleared on entering and leaving search, set by each query change
     * and kept across recreation under "search_text".
     */
    private String mSearchKeyWord;
    private MenuItem mSearchItem;
    private View mView;
    private View mCoverView;
    private ListView mLocalMusicListView;
    private TextView mNoResourceTextView;
    private HwAdvancedCardView mMusicCardView;
    private View mSearchBar;
    private HwSearchView mSearchView;
    private View mTransView;
    private LocalMusicListAdapter mLocalMusicListAdapter;
    private HwScrollbarView mScrollbarView;

    /**
     * Inner, non-static adapter, so each row reads the fragment's current URI, its
     * unsupportedMusics set and its search keyword every time it is drawn.
     */
    public class LocalMusicListAdapter extends LoaderAdapter<RingInfo> {
        private final String tag = LocalMusicListAdapter.class.getSimpleName();
        private LayoutInflater mInflater;

        public LocalMusicListAdapter(@NonNull Context context) {
            super(context, R.layout.hi_meetime_ringtone_music_item);
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Rows are built entirely in getView, so this hook is left empty.
         */
        @Override
        public void bindView(View view, RingInfo data, int position) {
        }

        // Colors every case-insensitive occurrence of the keyword in the target text
        private SpannableStringBuilder getKeywordColorText(Context context, String keyword, String targetText) {
            String text = targetText != null ? targetText.toLowerCase(Locale.ENGLISH) : "";
            // A null title gives an empty builder rather than a highlighted one; empty or null
            // keywords leave the title unhighlighted.
            if (keyword == null || targetText == null) {
                return new SpannableStringBuilder(targetText != null ? targetText : "");
            }
            if (TextUtils.isEmpty(keyword)) {
                return new SpannableStringBuilder(targetText);
            }
            if (context == null) {
                LogUtils.error(tag, "getKeywordColorText context null");
                return new SpannableStringBuilder(targetText);
            }
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(targetText);
            // The text and the keyword are both lowercased with Locale.ENGLISH, so their letters
            // case-map the same way.
            int pos = text.indexOf(keyword.toLowerCase(Locale.ENGLISH));
            // Each pass colors one match, then searches the rest of the text after that match and
            // shifts the index back to whole-text positions. For example, keyword "love" in "Love
            // Song Love" colors 0..4, then finds "love" at 6 in " song love", so pos becomes 10
            // and 10..14 is colored; the next search starts at 14, finds nothing, and the loop
            // ends.
            for (; pos != -1; ) {
                spanTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_music_text_word,
                    null)), pos, pos + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = pos + keyword.length();
                pos = text.substring(start, text.length()).indexOf(keyword.toLowerCase(Locale.ENGLISH));
                if (pos != -1) {
                    pos += start;
                }
            }
            return spanTxt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row inflates the layout and caches its two child views in the
            // tag. A recycled row reuses the cached views.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.hi_meetime_ringtone_music_item, null);
                holder = new ViewHolder();
                holder.checkedTextView = (CheckedTextView) convertView.findViewById(
                    R.id.ringtone_music_item_checkedtextview);
                holder.mDivider = convertView.findViewById(R.id.divider_line2);
                convertView.setTag(holder);
            } else {
                if (convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A recycled view that carries no ViewHolder tag is handed back unchanged instead
                // of being rebound.
                if (holder == null) {
                    LogUtils.error(tag, "getView holder null,pos:" + position);
                    return convertView;
                }
            }
            RingInfo ringInfo = getItem(position).orElse(null);
            if (ringInfo == null) {
                LogUtils.error(tag, "getView ringInfo null,pos:" + position);
                return convertView;
            }

            // The checked mark follows the fragment's current URI and not the ListView's own
            // choice state, so notifyDataSetChanged after a tap moves the check to the new row.
            if (getCurrentUri() != null && getCurrentUri().equals(ringInfo.getRingInfoUri())) {
                holder.checkedTextView.setChecked(true);
            } else {
                holder.checkedTextView.setChecked(false);
            }
            // The keyword-colored title is set first, so the unsupported title set below can
            // replace it.
            holder.checkedTextView.setText(getKeywordColorText(getActivity(),
                getSearchKeyWord(LocalMusicSettingFragment.this), ringInfo.getRingInfoTitle()));
            // Rows whose URI is in unsupportedMusics are always shown unchecked, even when they
            // are the current URI. Their title is swapped for the helper's spannable title when
            // the helper returns one.
            if (ringInfo.getRingInfoUri() != null && ringInfo.getRingInfoTitle() != null
                && unsupportedMusics.contains(ringInfo.getRingInfoUri())) {
                holder.checkedTextView.setChecked(false);
                SpannableString spannableText = RingtoneHelper.getSpannableTitle(getActivity(),
                    ringInfo).orElse(null);
                if (spannableText != null) {
                    holder.checkedTextView.setText(spannableText);
                }
            }
            // The bottom divider is hidden only on the last row, so the card ends without a
            // trailing line.
            if (position == getCount() - 1) {
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class ViewHolder {
            CheckedTextView checkedTextView;
            View mDivider;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<RingInfo>> loader, List<RingInfo> data) {
        // The views are created in onCreateView, so a load that finishes before that, or without
        // them, is dropped.
        if (this.mLocalMusicListAdapter == null || this.mLocalMusicListView == null) {
            LogUtils.error(TAG, "onLoadFinished Adapter or ListView null");
            return;
        }
        // The adapter is cleared before the new rows are set, so a filtered result fully replaces
        // the previous list.
        this.mLocalMusicListAdapter.clear();
        this.mLocalMusicListAdapter.setData(data);
        if (data != null && data.size() > 0) {
            this.mMusicCardView.setVisibility(View.VISIBLE);
            int size = data.size();
            for (int i = 0; i < size; i++) {
                // Scrolls to the first row whose URI equals the current one. The "no ringtone" URI
                // the helper recognises is skipped, so it never selects a row.
                if (this.mCurrentUri != null && !RingtoneHelper.isCaasVoipNoRingtone(this.mCurrentUri)
                    && this.mCurrentUri.equals(data.get(i).getRingInfoUri())) {
                    mLocalMusicListView.setSelection(i);
                    break;
                }
            }
        } else {
            // An empty or null result hides the whole card, and updateNoResource then shows the
            // empty-state text in its place.
            this.mMusicCardView.setVisibility(View.GONE);
        }
        updateNoResource();
    }

    private void clickSearchButton() {
        // The search bar goes into the action bar first. The cover is inflated once, on the first
        // search, and reused afterwards; tapping its translucent part reaches onClick, which
        // leaves search.
        displaySearchBar(true);
        if (this.mCoverView == null) {
            this.mCoverView = View.inflate(getActivity(), R.layout.hi_meetime_cover_view, null);
            this.mTransView = this.mCoverView.findViewById(R.id.cover_translucence_on_searching);
            this.mTransView.setOnClickListener(this);
        }
        // When the screen reader is on, the translucent view is kept out of accessibility focus so
        // it is not read out as a control.
        if (this.mTransView != null && isScreenReaderOn()) {
            this.mTransView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        showCoverView(true);
    }

    private void displaySearchBar(boolean mode) {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            LogUtils.error(TAG, "displaySearchBar actionBar null");
            return;
        }
        // The search bar layout is inflated once and reused. The lookups and listener setup below
        // run again on every call, so mSearchView always points at the view inside that bar.
        if (this.mSearchBar == null) {
            this.mSearchBar = getLayoutInflater().inflate(R.layout.hi_meetime_local_music_search, null);
        }
        this.mSearchView = (HwSearchView) this.mSearchBar.findViewById(R.id.local_music_search);
        this.mSearchView.setQueryHint(getString(R.string.search_local_music));
        this.mSearchView.setOnQueryTextListener(this);
        int color = getActivity().getColor(R.color.hi_cursor_color);
        this.mSearchView.setTextCursorColor(color);
        // Entering search shows the custom view in place of the title, hides the search menu item,
        // resets the keyword, then focuses the search view and toggles the soft keyboard for its
        // window.
        if (mode) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(this.mSearchBar);
            actionBar.setDisplayShowTitleEnabled(false);
            hideSearchMenu(true);
            this.mSearchKeyWord = null;
            this.mSearchView.requestFocus();
            getActivity().getApplicationContext().getSystemService(
                InputMethodManager.class).toggleSoftInputFromWindow(
                this.mSearchView.getWindowToken(), 0, 2);
        } else {
            // Leaving search reverses this. Setting the custom view to null is what makes
            // isSearchBarMode return false afterwards.
            this.mSearchView.clearFocus();
            actionBar.setCustomView(null);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            hideSearchMenu(false);
        }
    }

    /**
     * Callers must enter search first: mSearchView is only assigned in displaySearchBar. The query
     * is cleared while the bar is still the action bar's custom view, so isSearchBarMode still
     * holds if onQueryTextChange runs for that change.
     */
    private void exitSearch() {
        this.mSearchKeyWord = null;
        this.mSearchView.setQuery("", false);
        displaySearchBar(false);
        LogUtils.info(TAG, "exitSearch:" + this.mSearchView);
        showCoverView(false);
    }

    public static String getRingtoneTag() {
        return TAG;
    }

    /**
     * Reads the platform "status_bar_height" dimension and returns its pixel size, or 0 when the
     * activity, its resources or the resource id is missing.
     */
    private int getNotchInfos() {
        int extraHeight = 0;
        if (getActivity() == null || getActivity().getResources() == null) {
            LogUtils.error(TAG, "getNotchInfos getActivity or getResources null");
            return 0;
        }
        int resIdL = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resIdL > 0) {
            extraHeight = getActivity().getResources().getDimensionPixelSize(resIdL);
        }
        return extraHeight;
    }

    /**
     * Uses the real display metrics, which include system bar areas, and returns {width, height}
     * in pixels. It returns {0, 0} when the window service is not a WindowManager.
     */
    private int[] getScreenWidthHeight() {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Object service = getActivity().getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            ((WindowManager) service).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
            return new int[] {realDisplayMetrics.widthPixels, realDisplayMetrics.heightPixels};
        }
        return new int[] {0, 0};
    }

    /**
     * Static accessors such as this one, getSearchKeyWord and playSelectedMusic give the inner
     * adapter and the click listener access to the fragment's private state.
     */
    public static LocalMusicListAdapter getMusicListAdapter(LocalMusicSettingFragment localMusicSettingFragment) {
        return localMusicSettingFragment.mLocalMusicListAdapter;
    }

    /**
     * Hides the search menu item while search is active (mode true) and shows it again afterwards.
     * It does nothing before onCreateOptionsMenu has stored the item.
     */
    private void hideSearchMenu(boolean mode) {
        if (this.mSearchItem != null) {
            this.mSearchItem.setVisible(!mode);
        }
    }

    public static String getSearchKeyWord(LocalMusicSettingFragment localMusicSettingFragment) {
        return localMusicSettingFragment.mSearchKeyWord;
    }

    private void initLocalMusicItemClickListener() {
        this.mLocalMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getMusicListAdapter(LocalMusicSettingFragment.this) == null) {
                    LogUtils.error(getRingtoneTag(), "initLocalMusicItemClickListener mLocalMusicListAdapter null");
                    return;
                }
                RingInfo ringInfo = getMusicListAdapter(LocalMusicSettingFragment.this).getItem(
                    position).orElse(null);
                if (ringInfo == null) {
                    LogUtils.error(getRingtoneTag(),
                        "initLocalMusicItemClickListener ringInfo is null,pos:" + position);
                    return;
                }
                // A tap makes that row's URI the current ringtone. A "follow_system_ringtone"
                // vibration type is switched to "standard_vibrator" once the user picks a specific
                // song.
                LocalMusicSettingFragment.this.mCurrentUri = ringInfo.getRingInfoUri();
                if ("follow_system_ringtone".equals(LocalMusicSettingFragment.this.mVibType)) {
                    LocalMusicSettingFragment.this.mVibType = "standard_vibrator";
                }
                playSelectedMusic(LocalMusicSettingFragment.this);
            }
        });
    }

    private void initLocalMusicValues(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // On a fresh start the current URI and vibration type come from the launching intent.
            // After recreation they come from the keys written in onSaveInstanceState, and nothing
            // is restored when the intent is null.
            if (savedInstanceState == null) {
                this.mCurrentUri = intent.getData();
                this.mVibType = IntentHelper.getStringExtra(intent, "current_vib_type").orElse("");
                this.mSearchKeyWord = null;
            } else {
                this.mSearchKeyWord = savedInstanceState.getString("search_text");
                this.mCurrentUri = (Uri) savedInstanceState.getParcelable("last_ringtone_uri");
                this.mVibType = savedInstanceState.getString("last_vibrate_type");
            }
            LogUtils.info(TAG, "initLocalMusicCheckView ringUri:" + this.mCurrentUri + ",vibType:" + this.mVibType);
        }
    }

    private void initNoResourceText() {
        this.mNoResourceTextView = (TextView) this.mView.findViewById(R.id.no_resource_layout);
        if (this.mNoResourceTextView == null) {
            LogUtils.error(TAG, "initNoResourceText mNoResourceTextView null");
            return;
        }
        if (!isAdded()) {
            LogUtils.error(TAG, "initNoResourceText isAdded false");
            return;
        }
        // The icon is drawn above the text as a compound drawable. Its intrinsic height is also
        // used to place the text vertically.
        Drawable noResourceDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_thm_no_sound);
        if (noResourceDrawable == null) {
            LogUtils.error(TAG, "initNoResourceText noResourceDrawable null");
            return;
        }
        setImageviewLocation(noResourceDrawable.getIntrinsicHeight());
        TextView textView = this.mNoResourceTextView;
        if (textView != null) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, noResourceDrawable, null, null);
        }
    }

    private boolean isLandMode() {
        if (getActivity() == null) {
            LogUtils.error(TAG, "isLandMode getActivity null");
            return false;
        }
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True only when the secure setting reads exactly 1. A missing setting defaults to 0, which
     * counts as off.
     */
    private boolean isScreenReaderOn() {
        if (Settings.Secure.getInt(getActivity().getContentResolver(), ACCESSIBILITY_SCREEN_READER_ENABLED,
            SCREEN_READER_DISABLE) == SCREEN_READER_ENABLE) {
            return true;
        }
        return false;
    }

    private boolean isSearchBarMode() {
        ActionBar actionBar = getActivity().getActionBar();
        // Search mode is detected by the action bar holding a custom view, which only
        // displaySearchBar(true) sets and displaySearchBar(false) clears.
        return (actionBar == null || actionBar.getCustomView() == null) ? false : true;
    }

    /**
     * Requires a ViewGroup whose first child is also a ViewGroup. showCoverView uses this as its
     * precondition before attaching the cover to the content root.
     */
    private boolean isViewGroup(View view) {
        if (!(view instanceof ViewGroup)) {
            LogUtils.error(TAG, "isViewGroup view is not ViewGroup");
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getChildCount() == 0) {
            LogUtils.error(TAG, "isViewGroup viewGroup childCount 0");
            return false;
        }
        View viewGroupChild = viewGroup.getChildAt(0);
        if (!(viewGroupChild instanceof ViewGroup)) {
            LogUtils.error(TAG, "isViewGroup viewGroup childCount not");
            return false;
        }
        return true;
    }

    public static void playSelectedMusic(LocalMusicSettingFragment localMusicSettingFragment) {
        localMusicSettingFragment.playLocalMusicAndSetInfo();
    }

    /**
     * Audio focus is requested before playback starts. The redraw moves the check mark to the new
     * current URI before the ringtone is changed.
     */
    private void playLocalMusicAndSetInfo() {
        requestAudioFocus();
        notifyDataSetChanged();
        changeRingtone();
    }

    private void setGroupView(ViewGroup group, int statusBarHeight, LinearLayout.LayoutParams lps) {
        // The top margin shifts the translucent area down by the given height, so the action bar
        // with the search view stays uncovered. The cover itself is added to the root at full
        // size.
        lps.setMargins(0, statusBarHeight, 0, 0);
        this.mTransView.setLayoutParams(lps);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        group.addView(this.mCoverView, params);
    }

    private void setImageviewLocation(int intrinsicHeight) {
        if (!(this.mNoResourceTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mNoResourceTextView
            .getLayoutParams();
        if (layoutParams == null) {
            LogUtils.error(TAG, "setImageviewLocation layoutParams null");
            return;
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // In landscape the text is simply centred. In portrait it is placed with a computed top
        // margin, which needs a positive icon height.
        if (isLandMode()) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else {
            if (intrinsicHeight <= 0) {
                LogUtils.error(TAG, "setImageviewLocation height:" + intrinsicHeight);
                return;
            }
            // Example: screen height 2340 and status bar 80 give 2260 * 0.4 = 904; a 200 px icon
            // subtracts 100, giving 804; subtracting a 56 px padding gives a top margin of 748.
            // The cast drops any fraction.
            layoutParams.topMargin = (int) ((getScreenWidthHeight()[1] - getNotchInfos()) * HEIGHT_RATE
                - (intrinsicHeight * IMAGE_VIEW_RATE) - getActivity().getResources().getDimensionPixelOffset(
                R.dimen.padding_28x));
        }
        this.mNoResourceTextView.setLayoutParams(layoutParams);
    }

    private void showCoverView(boolean isShow) {
        if (this.mCoverView == null || this.mLocalMusicListView == null) {
            LogUtils.error(TAG, "showCoverView mCoverView or musicListView null");
            return;
        }
        if (this.mTransView == null) {
            this.mTransView = this.mCoverView.findViewById(R.id.cover_translucence_on_searching);
        }
        View rootView = getActivity().findViewById(android.R.id.content);
        if (!isViewGroup(rootView)) {
            LogUtils.error(TAG, "showCoverView isViewGroup false");
            return;
        }
        ViewGroup group = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        // The translucent area's top offset starts as status bar plus action bar height, for
        // example 80 + 150 = 230. It drops to the action bar height alone, 150, when the content
        // root's first child is a ViewGroup.
        int statusBarHeight = getNotchInfos();
        int actionbarHeight = getActivity().getActionBar().getHeight();
        int topHeight = statusBarHeight + actionbarHeight;
        int childCount = 0;
        if (group != null) {
            childCount = group.getChildCount();
        }
        if (childCount >= 1 && group.getChildAt(0) instanceof ViewGroup) {
            topHeight = actionbarHeight;
        }
        LogUtils.info(TAG, "showCoverView statusHeight:" + statusBarHeight + ",actionHeight:" + actionbarHeight
            + ",topHeight:" + topHeight + ",childCount:" + childCount);
        ViewParent parent = this.mCoverView.getParent();
        // The cover is attached to the content root on its first showing only; later calls just
        // switch its visibility. Hiding does nothing when it was never attached.
        if (isShow) {
            if (parent == null) {
                LinearLayout.LayoutParams lps = null;
                if (this.mTransView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    lps = (LinearLayout.LayoutParams) this.mTransView.getLayoutParams();
                }
                if (lps == null) {
                    LogUtils.error(TAG, "showCoverView layoutParams null");
                    return;
                }
                setGroupView(group, topHeight, lps);
            }
            this.mCoverView.setVisibility(View.VISIBLE);
            // While the cover is shown, the list and all its rows are hidden from accessibility
            // services. Hiding the cover sets the list back to IMPORTANT_FOR_ACCESSIBILITY_NO.
            this.mLocalMusicListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        } else {
            if (parent != null) {
                this.mCoverView.setVisibility(View.GONE);
                this.mLocalMusicListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    private void updateNoResource() {
        if (this.mNoResourceTextView == null) {
            LogUtils.error(TAG, "updateNoResource mNoResourceTextView null");
            return;
        }
        LoaderAdapter localMusicAdapter = this.mLocalMusicListAdapter;
        // INVISIBLE, not GONE, so the text keeps its place in the layout while rows are present.
        if (localMusicAdapter != null && !localMusicAdapter.getDatas().isEmpty()) {
            this.mNoResourceTextView.setVisibility(View.INVISIBLE);
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // Reading the arguments can throw BadParcelableException, which is caught and
                // logged. The text changes to the "no musics" string only when a "keyword"
                // argument exists; it is shown either way.
                if (bundle.containsKey("keyword")) {
                    this.mNoResourceTextView.setText(R.string.no_musics);
                }
            } catch (BadParcelableException e) {
                LogUtils.error(TAG, "updateNoResource BadParcelableException");
            }
        }
        this.mNoResourceTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyDataSetChanged() {
        if (this.mLocalMusicListAdapter != null) {
            this.mLocalMusicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            LogUtils.error(TAG, "onClick view null");
            return;
        }
        if (view.getId() == R.id.cover_translucence_on_searching) {
            exitSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The looper mode is set before initServiceHandler runs. setHasOptionsMenu makes the
        // fragment add the search menu item.
        this.mLooper = "music_loop";
        initServiceHandler();
        setHasOptionsMenu(true);
    }

    @Override
    public @NonNull Loader<List<RingInfo>> onCreateLoader(int id, @Nullable Bundle args) {
        return new MusicListLoader(getActivity(), args);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (menu == null || inflater == null) {
            LogUtils.error(TAG, "onCreateOptionsMenu menu or inflater null");
            return;
        }
        inflater.inflate(R.menu.hi_search_local_music, menu);
        // The item is stored so hideSearchMenu can hide it during search and show it again
        // afterwards.
        this.mSearchItem = menu.findItem(R.id.search_local_music_btn);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // The adapter is attached before the saved values are read, and getView reads the current
        // URI at draw time, so rows drawn later pick up the restored URI.
        super.onCreateView(inflater, container, savedInstanceState);
        this.mView = inflater.inflate(R.layout.hi_meetime_local_music_setting_fragment, container, false);
        this.mMusicCardView = (HwAdvancedCardView) this.mView.findViewById(R.id.local_music_cardview);
        this.mMusicCardView.setClickAnimationEnable(false);
        this.mLocalMusicListView = (ListView) this.mView.findViewById(R.id.local_music_listview);
        this.mScrollbarView = (HwScrollbarView) this.mView.findViewById(R.id.music_scrollbar);
        this.mLocalMusicListView.setSelector(R.drawable.list_selected);
        this.mLocalMusicListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mLocalMusicListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.mMusicCardView.setVisibility(View.VISIBLE);
        this.mLocalMusicListView.setVisibility(View.VISIBLE);
        this.mLocalMusicListAdapter = new LocalMusicListAdapter(getActivity());
        this.mLocalMusicListView.setAdapter(this.mLocalMusicListAdapter);
        initNoResourceText();
        initLocalMusicValues(savedInstanceState);
        initLocalMusicItemClickListener();
        HwScrollbarHelper.bindListView(this.mLocalMusicListView, this.mScrollbarView);
        return this.mView;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "LocalMusicSettingFragment:onDestroy");
        super.onDestroy();
        // The loader is destroyed after super.onDestroy, so no further onLoadFinished calls arrive
        // for it.
        getLoaderManager().destroyLoader(LOADER_ID_DIY_MUSIC);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<RingInfo>> loader) {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item == null) {
            return false;
        }
        // Only the search button is handled here, and returning true marks it as consumed. Any
        // other item returns false, after super has already run.
        if (item.getItemId() != R.id.search_local_music_btn) {
            return false;
        }
        clickSearchButton();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText == null) {
            LogUtils.error(TAG, "onQueryTextChange newText null");
            return false;
        }
        // Changes are ignored outside search mode, for example when the text changes while the bar
        // is not the action bar's custom view.
        if (!isSearchBarMode()) {
            LogUtils.error(TAG, "onQueryTextChange isSearchBarMode false");
            return false;
        }
        // An empty query keeps the cover over the full list, while any typed text removes it so
        // the filtered results can be seen. Every change, the empty one included, restarts the
        // loader with the keyword.
        if (TextUtils.isEmpty(newText)) {
            showCoverView(true);
        } else {
            showCoverView(false);
        }
        this.mSearchKeyWord = newText;
        Bundle args = new Bundle();
        args.putString("search_text", this.mSearchKeyWord);
        getLoaderManager().restartLoader(LOADER_ID_DIY_MUSIC, args, this);
        LogUtils.info(TAG, "onQueryTextChange restartLoader:" + this.mSearchKeyWord);
        // Returning false lets the search view go on with its own handling of the change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        try {
            // Reloads on every resume with the current keyword, which may be null for the
            // unfiltered list. restartLoader can throw IllegalStateException, which is caught and
            // logged.
            Bundle args = new Bundle();
            args.putString("search_text", this.mSearchKeyWord);
            getLoaderManager().restartLoader(LOADER_ID_DIY_MUSIC, args, this);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "LocalMusicSettingFragment:onResume exception");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones initLocalMusicValues reads after recreation.
        outState.putString("search_text", this.mSearchKeyWord);
        outState.putString("last_vibrate_type", this.mVibType);
        outState.putParcelable("last_ringtone_uri", this.mCurrentUri);
    }

    @Override
    public void playRing() {
        // Holding playRingLock while stopping and starting keeps two plays from overlapping. The
        // previous ring is always stopped first, and nothing new plays for a null URI or the
        // "caas_no_need_ring" URI.
        synchronized (playRingLock) {
            stopRing();
            if (this.mCurrentUri != null
                && !"caas_no_need_ring".equals(this.mCurrentUri.toString())) {
                LogUtils.info(TAG, "playRing ringUri:" + this.mCurrentUri + ",vibType:" + this.mVibType);
                mediaPlayRingtone(this.mCurrentUri, getActivity(), this.mVibType);
            }
        }
    }

    @Override
    public void requestAudioFocus() {
        // Returns early only when there is no activity, or when it is both finishing and
        // destroyed. Focus is requested without a listener as a transient gain on the music
        // stream.
        if (getActivity() == null || (getActivity().isFinishing() && getActivity().isDestroyed())) {
            return;
        }
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void returnBackIntentUri(Activity activity) {
        // In search mode, going back leaves search and the screen stays open.
        if (isSearchBarMode()) {
            exitSearch();
            return;
        }
        if (activity == null) {
            activity = getActivity();
        }
        Intent intent = new Intent();
        intent.setData(this.mCurrentUri);
        intent.putExtra("current_vib_type", this.mVibType);
        // -1 equals Activity.RESULT_OK. The result carries the chosen URI as the intent data and
        // the vibration type as the "current_vib_type" extra, the same extra initLocalMusicValues
        // reads. The URI is written after finish() returns, even if finish throws
        // BadParcelableException.
        activity.setResult(-1, intent);
        try {
            activity.finish();
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "finish BadParcelableException");
        }
        RingtoneHelper.writeRingtoneUri(this.mCurrentUri);
    }

    @Override
    public void stopRing() {
        stopRingtoneAndVibration();
    }
}

/*
 * Drives a slide-up emoji panel that is inflated lazily from a ViewStub the PanelHolder host
 * supplies: a ViewPager of GridView pages, a TabHost of category icons and a row of page-indicator
 * dots. showPanel inflates or clears the views, sizes the panel and its rows, builds a new pager
 * adapter, then restores the page saved under the "recent_emoji_pager" preference. Tabs and pages
 * keep each other in sync: a tab change moves the pager, and a page change selects the matching
 * tab and redraws the dots. The mIsPagerChange flag stops the tab callback from moving the pager
 * back. SmileyParser maps between page positions, categories and tab ids.
 */
package com.huawei.hiim.ui.attachment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.util.CommonUtils;
import com.huawei.hiim.ui.view.SignView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Smiley panel.
 */
public class SmileyPanel implements TabHost.OnTabChangeListener {
    /**
     * 表情类型图标共6种
     */
    private static final int[] CATEGORY_ICON_IDS = {
            R.drawable.ic_im_clock, R.drawable.ic_im_expression,
            R.drawable.ic_im_crown, R.drawable.ic_im_flower,
            R.drawable.ic_im_car, R.drawable.ic_im_figure
    };
    /**
     * Checked-state icons, indexed by the same category id as CATEGORY_ICON_IDS; updateTabIconView
     * swaps between the two arrays when the selected tab changes.
     */
    private static final int[] CATEGORY_ICON_IDS_CHECKEDS = {
            R.drawable.ic_im_clock_checked, R.drawable.ic_im_expression_checked,
            R.drawable.ic_im_crown_checked, R.drawable.ic_im_flower_checked,
            R.drawable.ic_im_car_checked, R.drawable.ic_im_figure_checked
    };

    /**
     * 表情类别字符串描述.
     */
    private static final int[] DESCRIPTION_RESOURCE_IDS_FOR_CATEGORIES = {
            R.string.spoken_descrption_emoji_category_recents,
            R.string.spoken_descrption_emoji_category_people,
            R.string.spoken_descrption_emoji_category_objects,
            R.string.spoken_descrption_emoji_category_nature,
            R.string.spoken_descrption_emoji_category_places,
            R.string.spoken_descrption_emoji_category_symbols
    };

    /**
     * Panel animation animation duration(ms).
     */
    private static final int PANEL_ANIMA_DURATION = 200;
    private static final String TAG = "SmileyPanel";
    /**
     * setPagerIndicatorView draws page dots only when a category spans at least this many pages,
     * so a one-page category shows none.
     */
    private static final int SHOW_SINGVIEW_LESS_PAGER_COUNT = 2;
    /**
     * Default for the saved pager position in the constructor when the preference has never been
     * written.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * Factor applied to the margin_m dimension before it is subtracted from the panel height in
     * setSmileyItemHeight.
     */
    private static final int DOUBLE = 2;
    private Context mContext;

    /**
     * Host that supplies the context, finds the stub by id, and provides the click listeners wired
     * into the delete key and every grid page.
     */
    private PanelHolder mHolder;

    private RelativeLayout mSmileyLayout;

    /**
     * Container for the page-indicator dots, cleared and refilled on every setPagerIndicatorView
     * call.
     */
    private ViewGroup mSignView;

    private ImageButton mDeleteKey;

    /**
     * Stays non-null after the first successful initView, which is how later calls know the views
     * already exist and skip inflation.
     */
    private ViewStub mSmileyFaceStub;
    private TabHost mTabHost;

    /**
     * Background of the selected tab icon; mEmojiTabIconColor is the background of unselected
     * ones.
     */
    private int mTabBackgroundColor;

    private int mEmojiTabIconColor;

    private ViewPager mPager;

    /**
     * Replaced by every setEmojiPagerAdapter call, so the grids and the recent-emoji adapter it
     * owns are rebuilt after each show or keyboard-height reset.
     */
    private SmileyPagerAdaptere mPagerAdapter;
    /**
     * Placeholder shown over the recent category when there is no emoji history.
     */
    private View mNoEmojiHistoryView;

    /**
     * Holds the "recent_emoji_pager" page position, which is written on every tab or page change
     * and read back by the constructor and showPanel.
     */
    private SharedPreferences mPrefs;
    /**
     * True while code moves the tab to match the pager, so onTabChanged ignores the callback that
     * TabHost.setCurrentTab fires.
     */
    private boolean mIsPagerChange;
    /**
     * Category whose tab icon is currently drawn checked; updateTabIconView restores it to the
     * unchecked look before checking the new one.
     */
    private int mLastCategoryId;

    /**
     * condition flag for SmileyFacePanel is shown or not.
     */
    private boolean mIsSmileyFaceShow = false;
    /**
     * Height last reported for the soft keyboard; setPanelHeight uses it in portrait only when it
     * is positive.
     */
    private int mSoftKeyboardHeight;

    /**
     * Row height in pixels for every grid item. It is computed from the panel height before the
     * pager adapter is built, because the new grids read it.
     */
    private int mSmileyItemHeight;
    /**
     * Translation fractions relative to the panel's own height. 0 is its resting place and 1 is
     * one full panel height below, so showing slides up from 1 to 0 and hiding slides down from 0
     * to 1.
     */
    private float mSmileyAnimationMove = 0;
    private float mSmileyAnimationMoved = 1;

    /**
     * Reads both tab colors once and seeds mLastCategoryId from the category of the saved page
     * position.
     */
    public SmileyPanel(@NonNull PanelHolder holder) {
        mHolder = holder;
        mContext = mHolder.getContext();

        mTabBackgroundColor = mContext
                .getResources()
                .getColor(R.color.compose_bottom_layout_background, mContext.getTheme());
        mEmojiTabIconColor = mContext
                .getResources()
                .getColor(R.color.color_im_foreground_tips_alpha, mContext.getTheme());

        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLastCategoryId = SmileyParser.getInstance(mContext)
                .getCategoryIdByPagerPosition(mPrefs.getInt(
                                "recent_emoji_pager", INVALID_VALUE),
                        mContext
                );
    }

    /**
     * Show the smiley panel.
     */
    public void showPanel() {
        // Builds or clears the views and recomputes both heights before the adapter is created,
        // since the new grids read mSmileyItemHeight.
        initView();
        // Set emoji pager adapter
        setEmojiPagerAdapter();
        // Only a hidden panel is animated, so calling showPanel again while it is visible just
        // rebuilds the content in place.
        if (!mIsSmileyFaceShow) {
            // Once the stub is inflated, setting its visibility is forwarded to the inflated
            // layout, which hidePanel later sets to GONE.
            mSmileyFaceStub.setVisibility(View.VISIBLE);
            TranslateAnimation showAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMove,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMove,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMoved,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMove);
            showAction.setDuration(PANEL_ANIMA_DURATION);
            mSmileyLayout.startAnimation(showAction);
            mIsSmileyFaceShow = true;
        }
        // Falls back to the parser's initial position when no page has been saved yet.
        int pagerPos = mPrefs.getInt("recent_emoji_pager",
                SmileyParser.getInstance(mContext).getInitPagerPostition(mContext));
        // Initialize the pagerView UI
        setPagerView(pagerPos);
        // Avoid pagerView onPageSelected method to modify CategoryId by reentrant is set true
        mIsPagerChange = true;
        setPagerIndicatorView(pagerPos);
        mIsPagerChange = false;
    }

    /**
     * Hide the smiley panel(default without listener).
     */
    public void hidePanel() {
        hidePanel(null);
    }

    /**
     * Hide the smiley panel.
     *
     * @param listener listener, called back when the panel is hidden.
     */
    public void hidePanel(final OnPanelStateChangedListener listener) {
        // Does nothing when the panel is not shown or was never inflated, and in that case the
        // listener is never called.
        if (mIsSmileyFaceShow && mSmileyFaceStub != null) {
            TranslateAnimation hiddleAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMove,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMove,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMove,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    mSmileyAnimationMoved);
            hiddleAction.setDuration(PANEL_ANIMA_DURATION);
            hiddleAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layout is hidden and the listener notified only after the slide-down
                    // finishes, while mIsSmileyFaceShow is already false from the moment the
                    // animation starts.
                    mSmileyFaceStub.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onPanelHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mSmileyLayout.startAnimation(hiddleAction);
            mIsSmileyFaceShow = false;
        }
    }

    /**
     * setSmileyItemHeight.
     */
    private void setSmileyItemHeight() {
        // Splits the panel height left after the dots row, the category tab row and the doubled
        // margin evenly over the rows. For example, a 900 px panel with 40, 120 and 2×20 px leaves
        // 700 px, which over 4 rows gives 175 px per item. This must run after setPanelHeight,
        // because it reads the height that method writes.
        boolean isLandscape = CommonUtils.isLandscape(mContext);
        int rowCount = getRowCount(isLandscape);
        int currentSignViewHeight = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.smiley_current_sign_view_height);
        int categoryPanelViewHeight = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.smiley_category_panel_height);
        int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m) * DOUBLE;
        mSmileyItemHeight = (getPanelHeight() - currentSignViewHeight
                - categoryPanelViewHeight - margin) / rowCount;
    }

    /**
     * Reads the height written by setPanelHeight, and returns 0 before the stub has been found.
     */
    private int getPanelHeight() {
        if (mSmileyFaceStub == null) {
            return 0;
        }
        return mSmileyFaceStub.getLayoutParams().height;
    }

    /**
     * isShowSmileyFace.
     *
     * @return mIsSmileyFaceShow
     */
    public boolean isShowSmileyFace() {
        return mIsSmileyFaceShow;
    }

    /**
     * setSoftKeyboardHeight.
     *
     * @param softKeyboardHeight softKeyboardHeight
     */
    public void setSoftKeyboardHeight(int softKeyboardHeight) {
        // Only stores the value; it takes effect the next time initView runs.
        mSoftKeyboardHeight = softKeyboardHeight;
    }

    /**
     * resetSoftKeyboardHeight.
     *
     * @param softKeyboardHeight softKeyboardHeight
     */
    public void resetSoftKeyboardHeight(int softKeyboardHeight) {
        // Rebuilds the views and pager at once only while the panel is visible; otherwise the new
        // height waits for the next showPanel.
        mSoftKeyboardHeight = softKeyboardHeight;
        if (mIsSmileyFaceShow) {
            initView();
            // Set emoji pager adapter
            setEmojiPagerAdapter();
        }
    }

    /**
     * The first call finds and inflates the stub, wires the delete key, creates one tab per parser
     * category and registers this panel as the tab listener. Later calls skip inflation, which a
     * ViewStub allows only once, and just clear the old pages and dots. Both paths then recompute
     * the panel and item heights, in that order.
     */
    private void initView() {
        if (mSmileyFaceStub == null) {
            View view = mHolder.findViewById(R.id.emoji_panel_view);
            if (view instanceof ViewStub) {
                mSmileyFaceStub = (ViewStub) view;
            }
            // Logs and returns with every view left unset when the host has no ViewStub under this
            // id.
            if (mSmileyFaceStub == null) {
                LogUtils.e(TAG, "setEmojiPagerAdapter failed, mSmileyFaceStub is null");
                return;
            }
            View smileyLayout = mSmileyFaceStub.inflate();
            mSmileyLayout = smileyLayout.findViewById(R.id.smiley_grid_view);
            mPager = smileyLayout.findViewById(R.id.smiley_grid_pager_emoji);
            mSignView = smileyLayout.findViewById(R.id.smiley_current_sign_view);
            mDeleteKey = smileyLayout.findViewById(R.id.emoji_keyboard_delete);
            mDeleteKey.setOnClickListener(mHolder.getDeleteKeyClickListener());
            mTabHost = smileyLayout.findViewById(R.id.emoji_category_tabhost);
            mTabHost.setup();
            int categoryCount = SmileyParser.getInstance(mContext).getCategoryCount();
            for (int category = 0; category < categoryCount; category++) {
                addTab(mTabHost, category);
            }
            mTabHost.setOnTabChangedListener(this);
            mNoEmojiHistoryView = smileyLayout.findViewById(R.id.no_emoji_history);
            final TabWidget tabWidget = mTabHost.getTabWidget();
            if (tabWidget != null) {
                // Set the suspension tab background color to transparency
                tabWidget.setBackgroundResource(android.R.color.transparent);
            }
        } else {
            // Drops the previous adapter's pages and the old dots before a new adapter and
            // indicator are built.
            mPager.removeAllViewsInLayout();
            mSignView.removeAllViews();
        }
        // set panel height
        setPanelHeight();
        // set smiley item height
        setSmileyItemHeight();
    }

    /**
     * set panel height
     */
    private void setPanelHeight() {
        // The stub's layout params are handed to the inflated layout, so changing their height
        // resizes the panel. In portrait, a non-positive keyboard height, such as the initial 0,
        // falls back to the smiley_panel_height dimension.
        ViewGroup.LayoutParams params = mSmileyFaceStub.getLayoutParams();
        if (CommonUtils.isLandscape(mContext)) {
            params.height = NumericUtils
                    .convertFloatToInt(mContext.getResources()
                            .getDimension(R.dimen.smiley_panel_height_land));
        } else {
            params.height = mSoftKeyboardHeight <= 0
                    ? NumericUtils.convertFloatToInt(mContext.getResources()
                    .getDimension(R.dimen.smiley_panel_height))
                    : mSoftKeyboardHeight;
        }
    }

    private void setEmojiPagerAdapter() {
        // A new adapter each time means the grids are rebuilt with the current orientation, row
        // and column counts, and item height.
        mPagerAdapter = new SmileyPagerAdaptere();
        mPager.setAdapter(mPagerAdapter);
    }

    private void addTab(final TabHost tabHost, int categoryId) {
        // Category ids outside the range of both the icon and description arrays are skipped and
        // get no tab.
        if (categoryId >= CATEGORY_ICON_IDS.length
                || categoryId >= DESCRIPTION_RESOURCE_IDS_FOR_CATEGORIES.length
                || categoryId < 0) {
            return;
        }
        // The tab tag is the category name from the parser, which onTabChanged turns back into a
        // category id through getCategoryIdByTabId.
        String categorName = SmileyParser.getInstance(mContext).getCategoryName(categoryId, 0);
        TabHost.TabSpec categorySpec = tabHost.newTabSpec(categorName);
        // Every tab shares one dummy content view; the pager, not the tab content, shows the
        // emoji.
        categorySpec.setContent(R.id.emoji_keyboard_dummy);
        View tabIcon = LayoutInflater.from(mContext)
                .inflate(R.layout.hi_im_emoji_tab_icon, null);
        if (tabIcon instanceof ImageView) {
            ImageView iconImageView = (ImageView) tabIcon;
            iconImageView.setBackgroundColor(mEmojiTabIconColor);
            iconImageView.setImageResource(CATEGORY_ICON_IDS[categoryId]);
            iconImageView.setContentDescription(
                    mContext.getResources().getString(
                            DESCRIPTION_RESOURCE_IDS_FOR_CATEGORIES[categoryId]
                    )
            );
            categorySpec.setIndicator(iconImageView);
        }
        tabHost.addTab(categorySpec);
    }

    /**
     * Handles a user tab switch. It asks the parser for the page position of the chosen category,
     * saves it and jumps the pager there; the pager's onPageSelected then redraws the dots.
     */
    @Override
    public void onTabChanged(String tabId) {
        // Avoid pagerView onPageSelected method to modify CategoryId by reentrant is set true.
        if (mIsPagerChange) {
            // Returning here keeps a tab change made by setPagerIndicatorView from jumping the
            // pager to the parser's page for that category.
            return;
        }
        // Get current emoji category
        int categoryId = SmileyParser.getInstance(mContext).getCategoryIdByTabId(tabId);
        // Get current pager emoji position
        int position = SmileyParser.getInstance(mContext)
                .getEmojiPagePosition(categoryId, mContext);
        // Put current pager position to share preference
        mPrefs.edit().putInt("recent_emoji_pager", position).apply();
        setPagerView(position);
        // If the category is recent, then refresh recent adapter
        if (categoryId == 0) {
            refreshRecentEmojiAdapter();
        }
        updateTabIconView(categoryId);
    }

    /**
     * Shows the no-history view when the refresh found no recent emoji, and hides it otherwise.
     */
    private void refreshRecentEmojiAdapter() {
        if (mPagerAdapter.refreshRecentEmojiAdatper()) {
            mNoEmojiHistoryView.setVisibility(View.GONE);
        } else {
            mNoEmojiHistoryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-runs showPanel only while the panel is visible, which rebuilds views and pages for the
     * new configuration without replaying the slide-in animation.
     */
    public void onActivityConfigurationChanged() {
        if (mIsSmileyFaceShow) {
            showPanel();
        }
    }

    private void updateTabIconView(int categoryId) {
        TabHost tabHost = mTabHost;
        if (tabHost == null) {
            return;
        }
        TabWidget tabWidget = tabHost.getTabWidget();
        if (tabWidget == null) {
            return;
        }
        // In order to avoid the pager switching judgment, the mLastCategoryId must be within the
        // range of the sub-tab
        if (mLastCategoryId >= tabWidget.getChildCount()) {
            mLastCategoryId = tabWidget.getChildCount() - 1;
        }
        // The previously checked tab gets back its unchecked background and icon before the new
        // tab is checked.
        View lastTab = tabWidget.getChildTabViewAt(mLastCategoryId);
        if (lastTab != null) {
            lastTab.setBackgroundColor(mEmojiTabIconColor);
        }
        if (lastTab instanceof ImageView) {
            ImageView lImageView = (ImageView) lastTab;
            lImageView.setImageResource(CATEGORY_ICON_IDS[mLastCategoryId]);
        }
        View tabView = tabWidget.getChildTabViewAt(categoryId);
        if (tabView instanceof ImageView) {
            // Only ids that have a checked icon are highlighted, but mLastCategoryId is updated
            // either way.
            if (categoryId >= 0 && categoryId < CATEGORY_ICON_IDS_CHECKEDS.length) {
                ImageView imageView = (ImageView) tabView;
                imageView.setBackgroundColor(mTabBackgroundColor);
                imageView.setImageResource(CATEGORY_ICON_IDS_CHECKEDS[categoryId]);
            }
        }
        mLastCategoryId = categoryId;
    }

    /**
     * Installed by setPagerView, and a new instance replaces the old one on each call.
     */
    private class SimpleOnPageChangeListenerImpl extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Hidden first; setPagerIndicatorView shows it again if the new page is the recent
            // category with no history.
            mNoEmojiHistoryView.setVisibility(View.GONE);
            // Avoid tab changed method to modify pager view, reentrant is set ture.
            mIsPagerChange = true;
            setPagerIndicatorView(position);
            // Put position into prefs for next use when click emoji button.
            mPrefs.edit().putInt("recent_emoji_pager", position).apply();
            mIsPagerChange = false;
        }
    }

    /**
     * Row count comes from integer resources chosen by orientation; it is used both for item
     * height and for page capacity.
     */
    private int getRowCount(boolean isLandScape) {
        int portraitRowCount = mContext.getResources().getInteger(R.integer.emoji_row);
        int landScapeRowCount = mContext.getResources().getInteger(R.integer.land_emoji_row);
        return isLandScape ? landScapeRowCount : portraitRowCount;
    }

    /**
     * Jumps without smooth scrolling. ViewPager calls onPageSelected only when the item actually
     * changes, which is why showPanel draws the indicator itself after calling this.
     */
    private void setPagerView(int position) {
        if (mSignView != null && mPager != null) {
            mSignView.setVisibility(View.VISIBLE);
            mPager.setOnPageChangeListener(new SimpleOnPageChangeListenerImpl());
            mPager.setCurrentItem(position, false);
        }
    }

    /**
     * Syncs everything to a pager position. It maps the position to a category, refreshes history
     * when that is category 0, selects and highlights the tab, then draws one dot per page of the
     * category with the dot at the parser's in-category index lit. Callers set mIsPagerChange
     * around it so that setCurrentTab does not re-enter onTabChanged.
     */
    private void setPagerIndicatorView(int position) {
        // get current category id by pager position
        int categoryId = SmileyParser.getInstance(mContext)
                .getCategoryIdByPagerPosition(position, mContext);
        // if categoryId is recent then refresh its EmojiAdapter
        if (categoryId == 0) {
            refreshRecentEmojiAdapter();
        }
        mTabHost.setCurrentTab(categoryId);
        updateTabIconView(categoryId);
        float signViewWidth = mContext.getResources()
                .getDimension(R.dimen.attachment_signview_width);
        float signViewHeight = mContext.getResources()
                .getDimension(R.dimen.attachment_signview_height);
        // Get which page dots need to be lit
        int pageIndicatorPosition = SmileyParser.getInstance(mContext)
                .getPageIndicatorPosition(categoryId, position, mContext);
        int pagerCount = SmileyParser.getInstance(mContext)
                .getCategoryPageCount(categoryId, mContext);
        if (mSignView == null) {
            return;
        }
        mSignView.removeAllViews();
        for (int sign = 0; sign < pagerCount; sign++) {
            // A category with fewer than two pages breaks out on the first pass and gets no dots.
            // For example, 3 pages with indicator index 1 gives dots off, on, off.
            if (pagerCount < SHOW_SINGVIEW_LESS_PAGER_COUNT) {
                break;
            }
            mSignView.addView(new SignView(mContext, pageIndicatorPosition == sign),
                    NumericUtils.convertFloatToInt(signViewWidth),
                    NumericUtils.convertFloatToInt(signViewHeight));
        }
    }

    /**
     * Holds methods for getting resources from the host.
     */
    public interface PanelHolder {
        /**
         * get delete key on click listener.
         *
         * @return delete key on click listener.
         */
        View.OnClickListener getDeleteKeyClickListener();

        /**
         * get smiley item click listener.
         *
         * @return emoji grid view item click listener
         */
        AdapterView.OnItemClickListener getSmileyItemClickListener();

        /**
         * get context.
         *
         * @return Context
         */
        Context getContext();

        /**
         * find view by id
         *
         * @param id id
         * @return View
         */
        View findViewById(int id);
    }

    /**
     * OnPanelStateChangedListener.
     */
    public interface OnPanelStateChangedListener {
        /**
         * The callback function which is called when the panel is hidden.
         */
        void onPanelHidden();
    }

    /**
     * Builds every page eagerly in its constructor and keeps the GridViews in a list for the
     * pager. Page 0's adapter doubles as the recent-emoji adapter that refreshRecentEmojiAdatper
     * rewrites.
     */
    private class SmileyPagerAdaptere extends PagerAdapter {
        private List<GridView> mGridViews;

        private SmileyListAdapter mRecentAdapter;

        SmileyPagerAdaptere() {
            mGridViews = createGridViewArrayList();
        }

        private List<GridView> createGridViewArrayList() {
            boolean isLandscape = mContext.getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int rowCount = getRowCount(isLandscape);
            int columCount = getColumCount(isLandscape);
            // Get All smiley item list.
            SmileyListAdapter smileyAdapter =
                    new SmileyListAdapter(mContext, R.layout.hi_im_emoji_smiley_item,
                            getSimleyData(), mSmileyItemHeight);
            int smileyItemCount = smileyAdapter.getCount();
            int singlePageEmoijMaxCount = rowCount * columCount;
            // Ceiling division of all emoji by page capacity: 100 emoji at 3 rows by 7 columns (21
            // per page) gives 100 % 21 = 16, so 4 + 1 = 5 pages, the last holding items 84 to 99.
            int pageCount = smileyItemCount % singlePageEmoijMaxCount == 0
                    ? smileyItemCount / singlePageEmoijMaxCount
                    : smileyItemCount / singlePageEmoijMaxCount + 1;
            List<GridView> gridViews = new ArrayList<>(pageCount);
            for (int page = 0; page < pageCount; page++) {
                // generate single grid view
                GridView gridView = createGridView(mContext, columCount);
                // get end position of every page, limited to the item count
                int endEmojiPagePositon =
                        (page + 1) * singlePageEmoijMaxCount < smileyItemCount
                                ? (page + 1) * singlePageEmoijMaxCount
                                : smileyItemCount;
                // get emoji list of every page
                List<SmileyListAdapter.SmileyListItem> singlePageEmojiDataList =
                        new ArrayList<>(singlePageEmoijMaxCount);
                // Copies the slice from page * capacity up to the end position out of the full
                // adapter into a per-page list.
                for (int emoji = page * singlePageEmoijMaxCount; emoji < endEmojiPagePositon;
                     emoji++) {
                    singlePageEmojiDataList.add(smileyAdapter.getItem(emoji));
                }
                // generate single page adapter
                SmileyListAdapter singlePageEmojiAdapter =
                        new SmileyListAdapter(mContext, R.layout.hi_im_emoji_smiley_item,
                                singlePageEmojiDataList, mSmileyItemHeight);
                // if it is recent emoji then initialize mRecentAdapter
                if (page == 0) {
                    // Page 0 starts with the first slice of all emoji until
                    // refreshRecentEmojiAdatper replaces its contents with history.
                    mRecentAdapter = singlePageEmojiAdapter;
                }
                // generate single grid view adapter
                gridView.setAdapter(singlePageEmojiAdapter);
                gridViews.add(gridView);
                // Every page shares the host's item click listener.
                gridView.setOnItemClickListener(
                        mHolder.getSmileyItemClickListener());
            }
            return gridViews;
        }

        /**
         * Plain GridView with a fixed column count, no overscroll effect and centered items; row
         * height comes from the item adapter.
         */
        private GridView createGridView(Context context, int columNum) {
            GridView gridView = new GridView(context);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setNumColumns(columNum);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            gridView.setGravity(Gravity.CENTER);
            return gridView;
        }

        /**
         * Wraps each emoji string from the parser as both the shown text and the accessibility
         * description.
         */
        private List<SmileyListAdapter.SmileyListItem> getSimleyData() {
            String[] emojiDataArray = SmileyParser.getInstance(mContext).getEmojiText(mContext);
            List<SmileyListAdapter.SmileyListItem> SmileyDataSource =
                    new ArrayList<>(emojiDataArray.length);
            for (String uri : emojiDataArray) {
                SmileyListAdapter.SmileyListItem item =
                        new SmileyListAdapter.SmileyListItem(uri, uri);
                SmileyDataSource.add(item);
            }
            return SmileyDataSource;
        }

        /**
         * Clears before loading, so an empty history leaves page 0 empty. It returns false in that
         * case, and true after adding items and notifying the grid.
         */
        public boolean refreshRecentEmojiAdatper() {
            // First clear recent adapter
            mRecentAdapter.clear();
            // Get recent emoji data
            List<SmileyListAdapter.SmileyListItem> recentAdapterContent = getRecentEmojiData();
            if (recentAdapterContent == null || recentAdapterContent.isEmpty()) {
                return false;
            }
            mRecentAdapter.addAll(recentAdapterContent);
            mRecentAdapter.notifyDataSetChanged();
            return true;
        }

        /**
         * Caps history at one page; for example, 30 recent emoji with a page capacity of 21 yields
         * the first 21.
         */
        private List<SmileyListAdapter.SmileyListItem> getRecentEmojiData() {
            String[] recentUrisArray =
                    SmileyParser.getInstance(mContext).getRecentSmiley(mPrefs);
            if (recentUrisArray == null || recentUrisArray.length == 0) {
                return Collections.emptyList();
            }
            int origincount = SmileyParser.getInstance(mContext)
                    .getSinglePageEmojiMaxCount(CommonUtils.isLandscape(mContext));
            int count = recentUrisArray.length < origincount ? recentUrisArray.length : origincount;
            List<SmileyListAdapter.SmileyListItem> singlePageEmojiDataList =
                    new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                String uri = recentUrisArray[i];
                SmileyListAdapter.SmileyListItem item =
                        new SmileyListAdapter.SmileyListItem(uri, uri);
                singlePageEmojiDataList.add(item);
            }
            return singlePageEmojiDataList;
        }

        /**
         * Column count comes from integer resources chosen by orientation, mirroring getRowCount.
         */
        private int getColumCount(boolean isLandScape) {
            int portraitColumCount = mContext.getResources().getInteger(R.integer.emoji_colum);
            int landScapeColumCount = mContext.getResources().getInteger(R.integer.land_emoji_colum);
            return isLandScape ? landScapeColumCount : portraitColumCount;
        }

        @Override
        public int getCount() {
            return mGridViews.size();
        }

        /**
         * With a right-to-left language the position is mirrored, so with 5 pages, pager position
         * 0 shows grid 4.
         */
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (CommonUtils.isDeviceUsingRtlLanguage()) {
                position = mGridViews.size() - position - 1;
            }
            if (position < 0 || position >= mGridViews.size()) {
                return null;
            }
            View currentPageView = mGridViews.get(position);
            container.addView(currentPageView);
            return currentPageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the GridView itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Only detaches the view; the GridView stays in mGridViews and is re-added if the page
            // is instantiated again.
            if (container instanceof ViewPager && object instanceof View) {
                ((ViewPager) container).removeView((View) object);
            }
        }
    }
}

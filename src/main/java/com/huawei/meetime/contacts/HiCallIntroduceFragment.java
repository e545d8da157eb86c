/*
 * Shows a swipeable introduction to calling and messaging features. onCreate decides whether the
 * device is a tablet in landscape, onCreateView inflates the matching layout, and initViewPager
 * fills an HwViewPager with pages built by getGuideViewPageList. Each page is added only when its
 * feature check passes, in a fixed order. In landscape tablet mode every page becomes a bare
 * drawable view, and a title/summary pair is appended beside it so that page index i and summary
 * index i stay aligned; a page change listener then copies that pair into the layout's text views.
 * The launching intent can preselect a page counted from 1.
 */
package com.huawei.meetime.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicaas.SupportCallFeature;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

public class HiCallIntroduceFragment extends Fragment {
    /**
     * Intent extra naming the page to open, counted from 1; onCreateView subtracts 1 before
     * handing it to the pager.
     */
    public static final String EXTRA_INTRODUCE_PAGE_INDEX = "extra_introduce_page_index";

    /**
     * Default value of that extra, which selects pager item 0.
     */
    public static final int INTRODUCE_PAGE_KEY_HICALL = 1;

    /**
     * Initial capacity of the guidance page list.
     */
    private static final int ALL_PAGE_SIZE = 13;

    /**
     * Initial capacity of the guide summary list.
     */
    private static final int PAGE_SIZE = 6;

    /**
     * Calculate the show size of illustration.
     */
    private static final float PERCENT_DIVISOR = 0.8f;

    /**
     * Calculate the show size of illustration.
     */
    private static final int HALF_DIVISOR = 2;

    private static final int VISIBLE_HOURS = 24;

    /**
     * Use in large font size
     */
    private static final float GUIDANCE_FONT_SIZE = 14.0f;

    /**
     * Use in large font size
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * save the view of guidance page.
     */
    private List<View> mViewList;

    /**
     * Created in initViewPager; onConfigurationChanged replaces its adapter on tablets.
     */
    private HwViewPager mViewPager;

    private View mView;

    /**
     * Captured in onCreate so that onCreateView can read the launching intent.
     */
    private Activity mHiCallIntroduceActivity;

    /**
     * Looked up only in landscape tablet mode and null otherwise; updatePageGuideSummary checks
     * both for null before writing.
     */
    private TextView mGuideTitleView = null;
    private TextView mGuideSummaryView = null;

    /**
     * Only ever set to true, in onCreate. Every page builder checks it, so it must be settled
     * before onCreateView builds the pages.
     */
    private boolean mIsInLandPadMode = false;

    /**
     * pad横屏模式下的功能引导摘要列表。
     */
    private List<HiCallGuideSummary> mHiCallGuideSummaryList = new ArrayList<>(PAGE_SIZE);

    /**
     * Holds the resolved title and summary text of one landscape-tablet page; entries are appended
     * in page order.
     */
    public static class HiCallGuideSummary {
        String funcTitle;
        String funcSummary;

        public HiCallGuideSummary(String title, String summary) {
            funcTitle = title;
            funcSummary = summary;
        }
    }

    /**
     * Resolves both string resources at once, so the list stores text rather than ids;
     * getResources needs the fragment to be attached.
     */
    private void addCallGuideSummary(int titleId, int summaryId) {
        mHiCallGuideSummaryList.add(new HiCallGuideSummary(
                getResources().getString(titleId), getResources().getString(summaryId)));
    }

    private void addCallGuideSummary(String title, String summary) {
        mHiCallGuideSummaryList.add(new HiCallGuideSummary(title, summary));
    }

    /**
     * 添加消息相关的功能引导页。
     * @param allViewList 功能引导页矩阵
     */
    private void addMessageFeatures(List<View> allViewList) {
        // Inflates all three message layouts up front, even those that the checks below leave out.
        LayoutInflater layoutInflater = getLayoutInflater();
        View messageView = layoutInflater.inflate(R.layout.hicall_guidance_page11, null);
        TextView messageTextView = (TextView) messageView.findViewById(R.id.hicall_guidance_page11_text);

        View messageNoticeView = layoutInflater.inflate(R.layout.hicall_guidance_page10, null);
        TextView messageNoticeTextView = (TextView) messageNoticeView.findViewById(R.id.hicall_guidance_page10_text);

        View messageStoryView = layoutInflater.inflate(R.layout.hicall_guidance_page8, null);
        TextView messageStoryTextView = (TextView) messageStoryView.findViewById(R.id.hicall_guidance_page8_text);

        // Above a 1.45x system font scale the text is pinned to 14 × 1.45 = 20.3 dip. Dip units do
        // not grow with font scale, so this caps the size instead of letting it keep scaling.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            messageNoticeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            messageStoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // The P2P transfer page is nested inside this check, so it needs both flags; the notice
        // page needs only the message flag.
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            // p2p文件传输
            if (AppConfig.getInstance().isSupportP2pTransfer()) {
                // In landscape tablet mode the inflated page is discarded in favour of a
                // drawable-only view, and its text goes to the summary list instead.
                allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page11) : messageView);
                if (mIsInLandPadMode) {
                    addCallGuideSummary(R.string.guidance_page9_title, R.string.guidance_page9_body);
                }
            }

            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page10) : messageNoticeView);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page8_title, R.string.guidance_page8_body);
            }
        }

        // The story page is gated independently of the message flag.
        if (AppConfig.getInstance().isSupportStoryFeature()) {
            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page8) : messageStoryView);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page10_title, R.string.guidance_page10_body);
            }
        }
    }

    /**
     * 添加个性化模板相关的功能引导页。
     * @param allViewList 功能引导页矩阵
     */
    private void addPersonifyFeatures(List<View> allViewList) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View personifyMsgView = layoutInflater.inflate(R.layout.hicall_guidance_page12, null);
        TextView personifyMsgTextView = (TextView) personifyMsgView.findViewById(R.id.hicall_guidance_page12_text);

        View personifyTimelyResponseView = layoutInflater.inflate(R.layout.hicall_guidance_page13, null);
        TextView personifyTimelyResponseTextView = (TextView) personifyTimelyResponseView.findViewById(R.id.hicall_guidance_page13_text);

        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            personifyMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            personifyTimelyResponseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }

        // Same swap-and-summary pattern as the message pages, so list positions stay paired.
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page12) : personifyMsgView);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page12_title, R.string.guidance_page12_body);
            }
        }

        // 仅国内版存在
        if (AppConfig.getInstance().isSupportMessageFeature()
                && PersonificationUtil.isSupportPersonification()
                && EmuiFeatureManager.isChinaArea()) {
            // Added only when message support, personification support and the China-area check
            // all hold.
            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page13) : personifyTimelyResponseView);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page13_title, R.string.guidance_page13_body);
            }
        }
    }

    /**
     * Shows the summary at the selected index. It does nothing outside landscape tablet mode,
     * before both text views are found, or for an index outside the list, so the previous text
     * stays.
     */
    private void updatePageGuideSummary(int index) {
        if (!mIsInLandPadMode || mGuideTitleView == null || mGuideSummaryView == null) {
            return;
        }

        if (mHiCallGuideSummaryList == null || mHiCallGuideSummaryList.size() <= 0) {
            return;
        }

        if (index > -1 && index < mHiCallGuideSummaryList.size()) {
            mGuideTitleView.setText(mHiCallGuideSummaryList.get(index).funcTitle);
            mGuideSummaryView.setText(mHiCallGuideSummaryList.get(index).funcSummary);
        }
    }

    /**
     * With no activity the metrics keep zero width and height, which makes the adapter skip
     * resizing the illustrations.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * A plain view whose only content is the drawable background; it stands in for an inflated
     * page in landscape tablet mode.
     */
    private View getGuideImageView(int drawableId) {
        View view = new View(getActivity());
        view.setBackgroundResource(drawableId);
        return view;
    }

    /**
     * get GuideView PageList.
     *
     * @return List save all guidance page views.
     */
    private List<View> getGuideViewPageList() {
        // 13 is only a starting capacity; the list holds however many pages pass their checks.
        List<View> allViewList = new ArrayList<>(ALL_PAGE_SIZE);
        LayoutInflater layoutInflater = getLayoutInflater();
        View page1View = layoutInflater.inflate(R.layout.hicall_message_guidance_page1, null);
        View page7View = layoutInflater.inflate(R.layout.hicall_guidance_page7, null);
        View page2View = layoutInflater.inflate(R.layout.hicall_guidance_page2, null);
        View page3View = layoutInflater.inflate(R.layout.hicall_guidance_page3, null);
        View page5View = layoutInflater.inflate(R.layout.hicall_guidance_page5, null);
        View page4View = layoutInflater.inflate(R.layout.hicall_guidance_page4, null);

        // Applies the same 20.3 dip cap to the six base pages; the message and personify builders
        // apply it to their own pages.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            TextView guidePage1TextView = (TextView) page1View.findViewById(R.id.hicall_message_page1_text);
            guidePage1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            TextView guidePage7TextView = (TextView) page7View.findViewById(R.id.hicall_guidance_page7_text);
            guidePage7TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            TextView guidePage2TextView = (TextView) page2View.findViewById(R.id.hicall_guidance_page2_text);
            guidePage2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            TextView guidePage3TextView = (TextView) page3View.findViewById(R.id.hicall_guidance_page3_text);
            guidePage3TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            TextView guidePage5TextView = (TextView) page5View.findViewById(R.id.hicall_guidance_page5_text);
            guidePage5TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            TextView guidePage4TextView = (TextView) page4View.findViewById(R.id.hicall_guidance_page4_text);
            guidePage4TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }

        // The call order below fixes the page order, and in landscape tablet mode the summary
        // order too: page 1, page 7, scene replace, call transfer, message pages, the two night
        // pages, personification pages.
        setImageAndText1(allViewList, page1View);
        setImageAndText7(allViewList, page7View);
        SupportCallFeature supportFeatures = SupportCallFeature.getSupportFeatures();

        setImageAndText2(supportFeatures, allViewList, page2View);
        // The call-transfer page is considered only from EMUI 10 onward, and even then only if
        // that feature is supported.
        if (!EmuiVersionUtil.isLessThanEmuiTen()) {
            setImageAndText3(supportFeatures, allViewList, page3View);
        }

        addMessageFeatures(allViewList);

        // Pages 5 and 4 both depend on the night flag and are added in that order, 5 before 4.
        setImageAndText5(supportFeatures, allViewList, page5View);
        setImageAndText4(supportFeatures, allViewList, page4View);

        addPersonifyFeatures(allViewList);

        return allViewList;
    }

    private void initViewPager(View view) {
        mViewPager = (HwViewPager) view.findViewById(R.id.hicall_introduce_pager);
        // Builds the pages first; it relies on mIsInLandPadMode already being set by onCreate.
        mViewList = getGuideViewPageList();
        if (mIsInLandPadMode) {
            mGuideTitleView = (TextView) view.findViewById(R.id.guide_title);
            mGuideSummaryView = (TextView) view.findViewById(R.id.guide_summary);
        }
        // The adapter takes the current display metrics so it can size illustrations as pages are
        // created.
        HiCallPagerAdapter pagerAdapter = new HiCallPagerAdapter(mViewList, getDisplayMetrics());
        mViewPager.setAdapter(pagerAdapter);
        HwDotsPageIndicator indicator = (HwDotsPageIndicator) view.findViewById(R.id.indicator);
        // Binds the dot indicator to the pager after the adapter is set, so the dots reflect the
        // page count.
        indicator.setViewPager(mViewPager);

        // The listener is needed only here, because only this layout has the title and summary
        // views.
        if (mIsInLandPadMode) {
            mViewPager.addOnPageChangeListener(new HiCallPageChangeListener());
        }
    }

    /**
     * Added unconditionally, so the list is never empty and page 1 is always item 0.
     */
    private void setImageAndText1(List<View> allViewList, View view) {
        allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page1) : view);
        if (mIsInLandPadMode) {
            addCallGuideSummary(R.string.enable_hicall_title, R.string.guidance_message_hicall_page1_body);
        }
    }

    private void setImageAndText2(SupportCallFeature supportFeatures, List<View> allViewList, View view) {
        if (supportFeatures.isSupportSceneReplace()) {
            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page2) : view);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page2_title, R.string.guidance_page2_body);
            }
        }
    }

    private void setImageAndText3(SupportCallFeature supportFeatures, List<View> allViewList, View view) {
        if (supportFeatures.isSupportCallTransfer()) {
            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page3) : view);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page3_title, R.string.guidance_page3_body_temp);
            }
        }
    }

    private void setImageAndText4(SupportCallFeature supportFeatures, List<View> allViewList, View view) {
        if (supportFeatures.isSupportNight()) {
            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page4) : view);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page4_title, R.string.guidance_page4_body);
            }
        }
    }

    private void setImageAndText5(SupportCallFeature supportFeatures, List<View> allViewList, View view) {
        if (supportFeatures.isSupportNight()) {
            allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page5) : view);
            if (mIsInLandPadMode) {
                addCallGuideSummary(R.string.guidance_page5_title, R.string.guidance_page5_body);
            }
        }
    }

    private void setImageAndText7(List<View> allViewList, View view) {
        allViewList.add(mIsInLandPadMode ? getGuideImageView(R.drawable.ic_hi_guidance_page7) : view);
        if (mIsInLandPadMode) {
            addCallGuideSummary(R.string.guidance_page11_title, R.string.guidance_page11_body);
        }
    }

    /**
     * Pager adapter of the guidance pages.
     */
    public static class HiCallPagerAdapter extends HwPagerAdapter {
        /**
         * Holds the same list object as the fragment rather than a copy.
         */
        private List<View> mPageViewList;
        private DisplayMetrics mDisplayMetrics;

        private HiCallPagerAdapter(List<View> pageViewList, DisplayMetrics displayMetrics) {
            mPageViewList = pageViewList;
            mDisplayMetrics = displayMetrics;
        }

        /**
         * instantiateItem returns the Integer position as the page key, and this parses it back.
         * For example, key 2 matches only the view at index 2, and a key that fails to parse
         * leaves -1 and yields false.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The return value instantiateItem method position.
            int position = -1;
            try {
                position = Integer.parseInt(object.toString());
            } catch (NumberFormatException e) {
                LogUtils.warn("initViewPager", "NumberFormatException");
            }

            return position > -1 && position < mPageViewList.size() && view == mPageViewList.get(position);
        }

        @Override
        public int getCount() {
            return mPageViewList.size();
        }

        // Initialize item
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An invalid position still returns that position as the key, but no view is attached;
            // isViewFromObject will then reject it.
            if (container == null || position <= -1 || position >= mPageViewList.size()) {
                return position;
            }

            View pageView = mPageViewList.get(position);
            // Resizes the illustration before attaching the view, so each creation uses the
            // adapter's current metrics.
            calculateIllustrationHeight(pageView);

            container.addView(pageView);
            return position;
        }

        // Destroy item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view for a valid position; out-of-range positions are ignored.
            if (container != null && position > -1 && position < mPageViewList.size()) {
                container.removeView(mPageViewList.get(position));
            }
        }

        /**
         * Makes the leading image square. Its side is the smaller of half the height and the full
         * width, times 0.8.
         */
        private void calculateIllustrationHeight(View view) {
            if (mDisplayMetrics == null || mDisplayMetrics.widthPixels <= 0 || mDisplayMetrics.heightPixels <= 0) {
                return;
            }

            // heightPixels / 2 is integer division. For a 1080x2340 screen: min(1170, 1080) × 0.8
            // = 864 px; in landscape, 2340x1080 gives min(540, 2340) × 0.8 = 432 px.
            float imgHeight = Math.min(mDisplayMetrics.heightPixels / HALF_DIVISOR, mDisplayMetrics.widthPixels)
                    * PERCENT_DIVISOR;
            // Landscape-tablet pages are bare views, not LinearLayouts, so they pass through
            // without resizing.
            if (!(view instanceof LinearLayout)) {
                return;
            }

            LinearLayout pageLayout = (LinearLayout) view;
            if (pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof ImageView) {
                ImageView imageView = (ImageView) pageLayout.getChildAt(0);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Width and height get the same truncated value, so the image becomes a square of,
                // say, 864 px.
                layoutParams.height = layoutParams.width = (int) imgHeight;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Declared as an inner class so that it can call the fragment's updatePageGuideSummary.
     */
    public class HiCallPageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int i) {
            updatePageGuideSummary(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // do nothing
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHiCallIntroduceActivity = getActivity();
        // Landscape tablet mode is decided once, at creation time; later rotation does not change
        // the flag.
        if (VendorUtils.IS_TABLET && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsInLandPadMode = true;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On pads the adapter is rebuilt with fresh metrics so illustration sizes follow the new
        // screen, and the former page is then reselected. The page list and the mode flag are
        // reused as they were built.
        if (DeviceTypeEnum.PAD.value() == VendorUtils.LOCAL_DEVICE_TYPE) {
            int currentItem = mViewPager.getCurrentItem();
            HiCallPagerAdapter pagerAdapter = new HiCallPagerAdapter(mViewList, getDisplayMetrics());
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setCurrentItem(currentItem);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The container is passed as the root with attachToRoot set to false. inflate
        // therefore returns the new layout rather than the container.
        mView = inflater.inflate(mIsInLandPadMode ? R.layout.hicall_introduce_table_land_fragment : R.layout.hicall_introduce_fragment, container, false);
        initViewPager(mView);

        // The activity captured in onCreate may be null; in that case the default page key is
        // used.
        Activity activity = mHiCallIntroduceActivity;
        Intent intent = (activity != null) ? activity.getIntent() : null;
        int pageIndex = (intent != null) ? IntentHelper.getIntExtra(intent, EXTRA_INTRODUCE_PAGE_INDEX, INTRODUCE_PAGE_KEY_HICALL) : INTRODUCE_PAGE_KEY_HICALL;

        // The extra counts from 1: the default 1 selects item 0, and 3 selects item 2. Values of 0
        // or below leave the pager on its first item.
        if (pageIndex > 0 && mViewPager != null) {
            mViewPager.setCurrentItem(pageIndex - 1);
        }
        return mView;
    }
}

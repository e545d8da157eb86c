/*
 * Builds the pages of the guide pager and wires up their sizing and autoplay behaviour.
 * getGuideViewPageList picks one of two page sets by AppConfig's message feature. It inflates each
 * layout, or makes a drawable-backed View, and enlarges the text when the font scale exceeds 1.45;
 * optional pages are added only when their feature flag is set. HiCallPagerAdapter keeps its own
 * copy of that list and sizes each page's illustration from the metrics given to setDisplayMetrics
 * as the page is instantiated, so those metrics should be set before pages are created.
 * HiCallPageChangeListener forwards selected positions and pauses indicator autoplay while the
 * user drags.
 */
package com.huawei.meetime.guide;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hicaas.SupportCallFeature;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.util.AppConfig;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * hicall guide helper
 */
public class HiCallGuideHelper {
    /**
     * handler message MSG_INDICATOR_START_AUTOPLAY
     */
    public static final int MSG_INDICATOR_START_AUTOPLAY = 9;

    /**
     * The button width is a quarter of the screen width; see adjustGuidanceButtonWidth.
     */
    private static final int SCREEN_WIDTH_DIVISOR = 4;

    private static final float GUIDANCE_FONT_SIZE = 14.0f;

    private static final float GUIDANCE_TITLE_FONT_SIZE = 18.0f;

    /**
     * Font scales above this threshold switch guide text to fixed enlarged sizes; at or below it
     * the layouts keep their inflated sizes.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Multiplier for those fixed sizes: body 14 × 1.45 = 20.3 dip, title 18 × 1.45 = 26.1 dip.
     */
    private static final float MULTI = 1.45f;

    /**
     * The illustration's side length is this fraction of the smaller of half the screen height and
     * the screen width.
     */
    private static final float ILLUSTRATION_LENGTH_RATIO = 0.8f;

    /**
     * This is only the initial capacity of page lists; the call guide branch can add up to six
     * pages, and the list grows past it.
     */
    private static final int PAGE_SIZE = 5;

    private static final float HALF_VALUE = 2.0f;

    /**
     * Quiet period after a drag before the autoplay restart message is delivered.
     */
    private static final long MSG_INDICATOR_START_AUTOPLAY_DELAY_TIME = 2000L;

    private HiCallGuideHelper() {
    }

    /**
     * adjust illustration view's width and height value
     *
     * @param illustrationView ：illustration View
     * @param metrics ：metrics value
     */
    public static void applyIllustrationHeight(View illustrationView, DisplayMetrics metrics) {
        // Resizes only when the metrics are valid and the view is a LinearLayout whose first child
        // is an ImageView; anything else is left untouched.
        calculateIllustrationHeight(illustrationView, metrics);
    }

    private static void addGuideViewPageList(Context context, boolean isBackgroundImg, List<View> pageViewList) {
        // Exactly one page set is built: the call guide when message features are off, the message
        // guide otherwise.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            addHiCallGuidanceView(context, isBackgroundImg, pageViewList);
        } else {
            addMessageGuidanceView(context, isBackgroundImg, pageViewList);
        }
    }

    private static void addHiCallGuidanceView(Context context, boolean isBackgroundImg, List<View> pageViewList) {
        // All six layouts are inflated up front, without a parent, whether or not they end up in
        // the list; when the font scale is large, the step below touches every one of them.
        LayoutInflater inflater = LayoutInflater.from(context);
        View hiCallGuidancePage1 = inflater.inflate(R.layout.hicall_guidance_page1, null);
        View hiCallGuidanceNewPage7 = inflater.inflate(R.layout.hicall_guidance_page7, null);
        View hiCallGuidanceNewPage2 = inflater.inflate(R.layout.hicall_guidance_page2, null);
        View hiCallGuidanceNewPage3 = inflater.inflate(R.layout.hicall_guidance_page3, null);
        View hiCallGuidanceNewPage5 = inflater.inflate(R.layout.hicall_guidance_page5, null);
        View hiCallGuidanceNewPage4 = inflater.inflate(R.layout.hicall_guidance_page4, null);

        float fontSizeScale = DensityUtils.getFontSizeScale();
        // Text is set in dip, which Android does not multiply by the user font scale, so at very
        // large scales guide text stays at 20.3 dip instead of growing further. Each findViewById
        // result is used without a null check, so each layout must contain its text id.
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            TextView guideTv1 = hiCallGuidanceNewPage7.findViewById(R.id.hicall_guidance_page7_text);
            guideTv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);
            TextView guideTv2 = hiCallGuidanceNewPage2.findViewById(R.id.hicall_guidance_page2_text);
            guideTv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);
            TextView guideTv3 = hiCallGuidanceNewPage3.findViewById(R.id.hicall_guidance_page3_text);
            guideTv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);
            TextView hdMode = hiCallGuidanceNewPage5.findViewById(R.id.hicall_guidance_page5_text);
            hdMode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);

            TextView roundV2Text1 = hiCallGuidanceNewPage4.findViewById(R.id.hicall_guidance_page4_text);
            roundV2Text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);
            TextView hiCallGuidance1 = hiCallGuidancePage1.findViewById(R.id.hicall_guidance_page1_text);
            hiCallGuidance1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);

            setGuidanceTitleFontSize(hiCallGuidancePage1);
            setGuidanceTitleFontSize(hiCallGuidanceNewPage7);
            setGuidanceTitleFontSize(hiCallGuidanceNewPage2);
            setGuidanceTitleFontSize(hiCallGuidanceNewPage3);
            setGuidanceTitleFontSize(hiCallGuidanceNewPage5);
            setGuidanceTitleFontSize(hiCallGuidanceNewPage4);
        }

        // Pages 1 and 7 always come first; the rest are appended in the order 2, 3, 5, 4 when
        // their features are present, so page positions shift with the device's feature set.
        pageViewList.add(isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_page1)
            : hiCallGuidancePage1);
        pageViewList.add(isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_page7)
            : hiCallGuidanceNewPage7);
        SupportCallFeature feature = SupportCallFeature.getSupportFeatures();
        if (feature.isSupportSceneReplace()) {
            pageViewList.add(
                isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_page2) : hiCallGuidanceNewPage2);
        }
        // The call transfer page also requires isLessThanEmuiTen to return false.
        if (!EmuiVersionUtil.isLessThanEmuiTen() && feature.isSupportCallTransfer()) {
            pageViewList.add(
                isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_page3) : hiCallGuidanceNewPage3);
        }
        if (feature.isSupportNight()) {
            pageViewList.add(
                isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_page5) : hiCallGuidanceNewPage5);
        }
        if (feature.isSupportResolution()) {
            pageViewList.add(
                isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_page4) : hiCallGuidanceNewPage4);
        }
    }

    private static void addMessageGuidanceView(Context context, boolean isBackgroundImg, List<View> pageViewList) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The message guide follows the same pattern: four layouts are inflated and font-adjusted,
        // three pages are always added, and the fourth depends on the story feature.
        View guidanceEnablePage1 = inflater.inflate(R.layout.hicall_guidance_enable_page1, null);
        View guidanceEnablePage2 = inflater.inflate(R.layout.hicall_guidance_enable_page2, null);
        View guidanceEnablePage3 = inflater.inflate(R.layout.hicall_guidance_enable_page3, null);
        View hiCallGuidanceNewPage4 = inflater.inflate(R.layout.hicall_guidance_enable_page4, null);

        float fontSizeScale = DensityUtils.getFontSizeScale();

        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            TextView guidanceEnablePage1Text = guidanceEnablePage1.findViewById(R.id.guidance_text1);
            guidanceEnablePage1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);
            TextView guidanceEnablePage2Text = guidanceEnablePage2.findViewById(R.id.guidance_enable_body);
            guidanceEnablePage2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);

            TextView guidanceEnablePage3Text = guidanceEnablePage3.findViewById(R.id.guidance_enable_body3);
            guidanceEnablePage3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);

            // Page 3 has a second body text view, which is enlarged too.
            TextView guidanceBodyText = guidanceEnablePage3.findViewById(R.id.guidance_enable_body_text);
            guidanceBodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);

            TextView guidanceEnablePage4Text = hiCallGuidanceNewPage4.findViewById(R.id.guidance_enable_body4);
            guidanceEnablePage4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_FONT_SIZE * MULTI);

            setGuidanceTitleFontSize(guidanceEnablePage1);
            setGuidanceTitleFontSize(guidanceEnablePage2);
            setGuidanceTitleFontSize(guidanceEnablePage3);
            setGuidanceTitleFontSize(hiCallGuidanceNewPage4);
        }

        pageViewList.add(isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_enable_page1)
            : guidanceEnablePage1);
        pageViewList.add(isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_enable_page2)
            : guidanceEnablePage2);
        pageViewList.add(isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_enable_page3)
            : guidanceEnablePage3);

        if (AppConfig.getInstance().isSupportStoryFeature()) {
            pageViewList.add(isBackgroundImg ? getGuideImageView(context, R.drawable.ic_hi_guidance_enable_page4)
                : hiCallGuidanceNewPage4);
        }
    }

    private static void calculateIllustrationHeight(View illustrationView, DisplayMetrics metrics) {
        // Missing or non-positive metrics leave the view at its layout size.
        if (metrics == null || metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
            return;
        }

        // Example: 1080 × 2340 pixels gives min(1170, 1080) = 1080, and 1080 × 0.8 = 864, so the
        // image becomes a square of 864 × 864 pixels that fits both the width and half the height.
        float iconMinLength = Math.min(metrics.heightPixels / HALF_VALUE, metrics.widthPixels);
        float illustrationViewLength = iconMinLength * ILLUSTRATION_LENGTH_RATIO;
        if (illustrationView instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) illustrationView;
            if (linearLayout.getChildCount() > 0 && linearLayout.getChildAt(0) instanceof ImageView) {
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The int cast truncates the float; setLayoutParams is called again so that the
                // new size triggers a layout pass.
                layoutParams.height = (int) illustrationViewLength;
                layoutParams.width = (int) illustrationViewLength;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    private static View getGuideImageView(Context context, int drawableResourceId) {
        // Returns null when the context is null; getGuideViewPageList already returns early in
        // that case, so the page builders never get null here.
        View guideImageView = null;
        Optional<Context> optionalContext = Optional.ofNullable(context);
        if (optionalContext.isPresent()) {
            // Drawable mode produces a bare View with the drawable as its background, not a
            // LinearLayout, so applyIllustrationHeight leaves such pages unchanged.
            guideImageView = new View(optionalContext.get());
            guideImageView.setBackgroundResource(drawableResourceId);
        }
        return guideImageView;
    }

    /**
     * get guide view pager list
     *
     * @param context to get view of context
     * @param isBackgroundImg if pages are plain views with drawable backgrounds instead of layouts
     * @return List<View> view list in guide view
     */
    public static List<View> getGuideViewPageList(Context context, boolean isBackgroundImg) {
        // A null context yields an empty list rather than null, so callers can pass the result
        // straight to setPageViewList.
        List<View> pageViewList = new ArrayList<>(PAGE_SIZE);
        if (context == null) {
            return pageViewList;
        }
        addGuideViewPageList(context, isBackgroundImg, pageViewList);
        return pageViewList;
    }

    private static void setGuidanceTitleFontSize(View view) {
        if (view == null) {
            return;
        }
        // Page layouts without R.id.guidance_title are skipped.
        TextView titleTxt = view.findViewById(R.id.guidance_title);
        if (titleTxt == null) {
            return;
        }
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GUIDANCE_TITLE_FONT_SIZE * MULTI);
    }

    /**
     * adjust guidance button width is available screen width / 4
     *
     * @param context to get screen
     * @param activateButton button to set width
     * @param isNormalButton the flag if hiCall is button mode
     */
    public static void adjustGuidanceButtonWidth(Context context, View activateButton, boolean isNormalButton) {
        if (context == null || activateButton == null || !isNormalButton) {
            return;
        }
        // Example: a screen 1080 pixels wide gives a 270-pixel button. Only
        // LinearLayout.LayoutParams are changed; other layout params types are left as they are.
        int width = UiUtils.getScreenWidth(context);

        if (activateButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activateButton.getLayoutParams();
            layoutParams.width = width / SCREEN_WIDTH_DIVISOR;
            activateButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * the callback of hicall guide summary changed
     *
     */
    public interface HiCallGuideSummaryChangedListener {
        /**
         * hicall guide summary change listener
         *
         * @param currentPos current position
         */
        void onGuideSummaryChanged(int currentPos);
    }

    /**
     * indicator page change listener
     *
     */
    public static class HiCallPageChangeListener implements HwViewPager.OnPageChangeListener {
        /**
         * Weak references let the indicator and handler be collected while this listener is still
         * registered with the pager; once either is gone, drags are ignored.
         */
        private WeakReference<HwDotsPageIndicator> mWeakRef;

        private WeakReference<Handler> mWeakRefHandler;

        /**
         * This reference is held strongly and may be null, in which case page selections are not
         * reported.
         */
        private HiCallGuideSummaryChangedListener mGuideSummaryChangedListener;

        /**
         * create page change listener
         *
         * @param pageIndicator HwDotsPageIndicator
         * @param guideHandler handler that restarts the indicator autoplay
         * @param listener listener to update summary text
         */
        public HiCallPageChangeListener(HwDotsPageIndicator pageIndicator, Handler guideHandler,
            HiCallGuideSummaryChangedListener listener) {
            mWeakRef = new WeakReference<>(pageIndicator);
            mWeakRefHandler = new WeakReference<>(guideHandler);
            mGuideSummaryChangedListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mGuideSummaryChangedListener != null) {
                mGuideSummaryChangedListener.onGuideSummaryChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1: the user started dragging the pager
            if (state == 1) {
                HwDotsPageIndicator hwDotsPageIndicator = mWeakRef.get();
                Handler handler = mWeakRefHandler.get();
                if (hwDotsPageIndicator == null || handler == null) {
                    return;
                }
                // On each drag start, autoplay is stopped, any pending restart message is dropped
                // so at most one stays queued, and a new one is posted 2000 ms later. Repeated
                // drags therefore push the restart back, and the handler's owner decides what the
                // message does.
                hwDotsPageIndicator.stopAutoPlay();
                if (handler.hasMessages(MSG_INDICATOR_START_AUTOPLAY)) {
                    handler.removeMessages(MSG_INDICATOR_START_AUTOPLAY);
                }
                handler.sendEmptyMessageDelayed(MSG_INDICATOR_START_AUTOPLAY,
                    MSG_INDICATOR_START_AUTOPLAY_DELAY_TIME);
            }
        }
    }

    /**
     * indicator page adapter
     *
     */
    public static class HiCallPagerAdapter extends HwPagerAdapter {
        /**
         * The adapter keeps its own list; setPageViewList copies entries in, so later changes to
         * the caller's list are not seen.
         */
        private List<View> mPageViewList = new ArrayList<>(PAGE_SIZE);

        /**
         * Null until setDisplayMetrics is called; while null, instantiateItem leaves illustration
         * sizes alone.
         */
        private DisplayMetrics mDisplayMetrics;

        @Override
        public int getCount() {
            return mPageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns each page as its own key, so an identity comparison matches
            // a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Out-of-range positions yield a placeholder Object that matches no view and that
            // destroyItem ignores.
            if (position <= -1 || mPageViewList == null || position >= mPageViewList.size()) {
                return new Object();
            }
            View itemView = mPageViewList.get(position);
            // The illustration is resized each time a page is instantiated, so new metrics take
            // effect the next time the page is created.
            applyIllustrationHeight(itemView, mDisplayMetrics);
            if (container != null) {
                // The same View instances are reused across instantiations, and a View can have
                // only one parent, so destroyItem must remove a page before it is added again.
                container.addView(itemView);
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View && container != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // -2: POSITION_NONE, pages are always recreated
            return -2;
        }

        /**
         * set display metrics used to size the illustrations
         *
         * @param displayMetrics display metrics value
         */
        public void setDisplayMetrics(DisplayMetrics displayMetrics) {
            mDisplayMetrics = displayMetrics;
        }

        /**
         * set page view
         *
         * @param pageViewList view of list
         */
        public void setPageViewList(List<View> pageViewList) {
            // Clearing first replaces the pages rather than appending; because getItemPosition
            // returns POSITION_NONE, the pager recreates every page after its data set changes.
            mPageViewList.clear();
            mPageViewList.addAll(pageViewList);
        }
    }
}

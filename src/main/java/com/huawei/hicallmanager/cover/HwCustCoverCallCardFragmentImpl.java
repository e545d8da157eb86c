/*
 * Adjusts the cover call card's layout according to which HwCustInCallUtils cover flag is set, and
 * picks the layouts and background resources the card uses. init walks the flags in a fixed order
 * and applies at most one branch. Most branches change margins, padding or a height on views
 * inside the already inflated card. The IS_COVER_234_2363 branch instead caches the tip view and
 * secondary info layout that showCoverTip later resizes. onCreateViewHor and onCreateViewVer try a
 * custom layout when haveCustCover holds and otherwise fall back to the bundled layout, so init
 * must run on the view they return.
 */
package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.HwCustInCallUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

public class HwCustCoverCallCardFragmentImpl extends HwCustCoverCallCardFragment {
    private static final String TAG = "HwCustCoverCallCardFragmentImpl";

    /**
     * True when the curved-side property reads back as anything other than its empty default. It
     * is read once when the class loads, so a later change to the property is not seen. It gates
     * the end margin in the 747X1920 and 762X2640 branches.
     */
    private static final boolean IS_SIDE_PROP =
            !"".equals(SystemPropertiesApi.create().get("ro.config.hw_curved_side_disp", ""));
    /**
     * Returned by the background getters when no resource applies, so callers get -1 rather than a
     * valid id.
     */
    private static final int INVALID_RESOURCE = -1;
    /**
     * Widths in dp, converted by CallUtils.dip2px in showCoverTip: the E_IST_TIP pair is used
     * while the tip is shown, and the NOT_E_IST_TIP pair otherwise.
     */
    private static final int NAME_WIDTH_E_IST_TIP = 188;
    private static final int SECONDARY_INFO_WIDTH_E_IST_TIP = 100;
    private static final int NAME_WIDTH_NOT_E_IST_TIP = 296;
    private static final int SECONDARY_INFO_WIDTH_NOT_E_IST_TIP = 120;
    /**
     * Both stay null unless init took the IS_COVER_234_2363 branch, and showCoverTip does nothing
     * while either is null.
     */
    private TextView mCoverTipView;
    private LinearLayout mSecondaryInfoLayout;

    public HwCustCoverCallCardFragmentImpl(Context context) {
        super(context);
    }

    /**
     * Returns the view's params as RelativeLayout.LayoutParams, or null when the view is null or
     * its parent uses another params type, so callers check both the view and the result before
     * writing margins.
     */
    private RelativeLayout.LayoutParams getRelLayoutParams(View view) {
        if (view == null) {
            return null;
        }
        RelativeLayout.LayoutParams layoutParams = null;
        ViewGroup.LayoutParams genericLayoutParams = view.getLayoutParams();
        if (genericLayoutParams instanceof RelativeLayout.LayoutParams) {
            layoutParams = (RelativeLayout.LayoutParams) genericLayoutParams;
        }
        return layoutParams;
    }

    /**
     * Sets only the start margin, and only when the view sits in a FrameLayout; other params types
     * are left as they are. Writing the params back through setLayoutParams requests a new layout
     * so the changed margin takes effect.
     */
    private void setFrameLayoutParams(View view, int startMargin) {
        ViewGroup.LayoutParams genericLayoutParams = view.getLayoutParams();
        if (genericLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) genericLayoutParams;
            layoutParams.setMarginStart(startMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets an end margin on the primary call info container and a start margin on the call button
     * fragment, each from its own dimension. A view that is missing, or whose params are of
     * another type, is skipped.
     */
    private void setViewLayoutParamsFor1048X1912(View mainView) {
        if (this.mContext == null) {
            return;
        }
        FrameLayout fl =
                (FrameLayout) mainView.findViewById(R.id.primary_call_info_container);
        int marginEnd = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.cover_primary_call_info_margin_end_1048x1912);
        if (fl != null) {
            ViewGroup.LayoutParams genericLayoutParams = fl.getLayoutParams();
            if (genericLayoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) genericLayoutParams;
                layoutParams.setMarginEnd(marginEnd);
                fl.setLayoutParams(layoutParams);
            }
        }

        View coverCallButtonLayout = mainView.findViewById(R.id.coverCallButtonFragment);
        int marginStart = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.cover_call_button_fragment_margin_start_1048x1912);
        if (coverCallButtonLayout != null) {
            setFrameLayoutParams(coverCallButtonLayout, marginStart);
        }
    }

    /**
     * Only the start margin of the primary call info container changes, and only when it has
     * RelativeLayout params.
     */
    private void setViewLayoutParamsFor1440X2560(View mainView) {
        if (this.mContext == null) {
            return;
        }
        FrameLayout fl =
                (FrameLayout) mainView.findViewById(R.id.primary_call_info_container);
        int marginStart = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.cover_primary_call_info_margin_start_1440x2560);
        RelativeLayout.LayoutParams relParams = getRelLayoutParams(fl);
        if (fl != null && relParams != null) {
            relParams.setMarginStart(marginStart);
            fl.setLayoutParams(relParams);
        }
    }

    /**
     * Pads the primary call info container: left and right come from their own dimensions while
     * top and bottom share one value. With no context the padding stays unchanged.
     */
    private void setViewLayoutParamsFor540X2560(View mainView) {

        RelativeLayout primaryCallContainerLayout =
                (RelativeLayout) mainView.findViewById(R.id.primary_call_info_container);
        if (primaryCallContainerLayout != null) {

            if (this.mContext != null) {
                int paddingTopBottom = this.mContext.getResources().getDimensionPixelSize(
                        R.dimen.cover_primary_call_info_padding_top_bottom_540x2560);
                // setPadding takes left, top, right, bottom, so the side paddings stay bound to
                // left and right in right-to-left layouts as well.
                primaryCallContainerLayout.setPadding(this.mContext.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.cover_primary_call_info_padding_left_540x2560),
                        paddingTopBottom,
                        this.mContext.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.cover_primary_call_info_padding_right_540x2560),
                        paddingTopBottom);

            }
        }
    }

    /**
     * Applies nothing unless a context exists and IS_SIDE_PROP is true; then only the container's
     * end margin changes.
     */
    private void setViewLayoutParamsFor747X1920(View mainView) {
        if (this.mContext == null) {
            return;
        }
        if (!IS_SIDE_PROP) {
            return;
        }
        // primary_call_info_container 747*1920
        RelativeLayout primaryCallContainerLayout =
                (RelativeLayout) mainView.findViewById(R.id.primary_call_info_container);
        int marginEnd = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.cover_primary_call_info_margin_end_747X1920);
        RelativeLayout.LayoutParams layoutParams =
                getRelLayoutParams(primaryCallContainerLayout);
        if (primaryCallContainerLayout != null && layoutParams != null) {
            layoutParams.setMarginEnd(marginEnd);
            primaryCallContainerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The primary container's end margin is applied only with IS_SIDE_PROP and uses the same
     * dimension as the 747X1920 branch. The name, secondary info and tip adjustments run whenever
     * a context exists.
     */
    private void setViewsLayoutParamsFor762X2640(View mainView) {
        if (this.mContext == null) {
            return;
        }
        if (IS_SIDE_PROP) {
            // primary_call_info_container 747*1920
            RelativeLayout primaryCallContainerLayout =
                    (RelativeLayout) mainView.findViewById(R.id.primary_call_info_container);
            int marginEndPrimary = this.mContext.getResources().getDimensionPixelSize(
                    R.dimen.cover_primary_call_info_margin_end_747X1920);
            // Held as MarginLayoutParams, which RelativeLayout.LayoutParams extends, since only
            // margin setters are needed here.
            ViewGroup.MarginLayoutParams relParamsPrimary =
                    getRelLayoutParams(primaryCallContainerLayout);
            if (primaryCallContainerLayout != null && relParamsPrimary != null) {
                relParamsPrimary.setMarginEnd(marginEndPrimary);
                primaryCallContainerLayout.setLayoutParams(relParamsPrimary);
            }
        }

        // call name top margin
        LinearLayout nameLayout=(LinearLayout) mainView.findViewById(R.id.name_layout);
        int marginTopName = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.cover_name_margin_top_762X2640);
        ViewGroup.MarginLayoutParams relParamsName = getRelLayoutParams(nameLayout);
        if (nameLayout != null && relParamsName != null) {
            // setMargins replaces all four margins, so any start, end or bottom margin from the
            // layout XML is reset to zero and only the top margin remains; the same holds for the
            // secondary info below.
            relParamsName.setMargins(0, marginTopName, 0, 0);
            nameLayout.setLayoutParams(relParamsName);
        }
        // secondary_call_info* NUMBER MARGINTOP
        ViewStub callInfo = (ViewStub) mainView.findViewById(R.id.secondary_call_info);
        int marginTopSecondaryCallInfo = this.mContext.getResources()
            .getDimensionPixelSize(R.dimen.cover_secondary_call_info_margin_top_762X2640);
        ViewGroup.MarginLayoutParams relParamsNumber = getRelLayoutParams(callInfo);
        if (callInfo != null && relParamsNumber != null) {
            relParamsNumber.setMargins(0, marginTopSecondaryCallInfo, 0, 0);
            callInfo.setLayoutParams(relParamsNumber);
        }
        // open cover to switch prompt height
        TextView openCoverTips = (TextView) mainView.findViewById(R.id.openCoverToSwitchView);
        int textHeightOpenCoverTips = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.open_cover_to_switch_view_height_762X2640);
        RelativeLayout.LayoutParams relParamsOpensTips = getRelLayoutParams(openCoverTips);
        if (openCoverTips != null && relParamsOpensTips != null) {
            // Only the height changes; the width from the layout is kept.
            relParamsOpensTips.height = textHeightOpenCoverTips;
            openCoverTips.setLayoutParams(relParamsOpensTips);
        }
    }

    /**
     * Flags are tested in order, so a device with a flag from the first group gets
     * cover_background_hor even if a flag from the second group is also set. Only the second group
     * alone yields INVALID_RESOURCE, and any other device falls through to cover_background_hor.
     */
    @Override
    public int getCustCoverWindowBgHor() {
        if (HwCustInCallUtils.IS_COVER_667_744 || HwCustInCallUtils.IS_COVER_1000_682
                || HwCustInCallUtils.IS_COVER_1040_741 || HwCustInCallUtils.IS_COVER_1047_1312
                || HwCustInCallUtils.IS_COVER_1080_1920) {
            return R.color.cover_background_hor;
        }
        if (HwCustInCallUtils.IS_COVER_983_703
                || HwCustInCallUtils.IS_COVER_1010_678
                || HwCustInCallUtils.IS_COVER_1020_744
                || HwCustInCallUtils.IS_COVER_1041_1041
                || HwCustInCallUtils.IS_COVER_1068_732
                || HwCustInCallUtils.IS_COVER_1080_1346) {
            return INVALID_RESOURCE;
        }
        return R.color.cover_background_hor;
    }

    /**
     * Order decides overlaps: the 401/500 color wins over the 570 color, which wins over the 747
     * blur drawable. A device with none of these flags gets INVALID_RESOURCE. The returned id may
     * be a color or a drawable.
     */
    @Override
    public int getCustCoverWindowBgVer() {
        if (HwCustInCallUtils.IS_COVER_401_1920 || HwCustInCallUtils.IS_COVER_500_2560) {
            return R.color.cover_background_ver_401x1920;
        }
        if (HwCustInCallUtils.IS_COVER_570_1251) {
            return R.color.cover_background_hor;
        }
        if (HwCustInCallUtils.IS_COVER_747_1920) {
            return R.drawable.cover_background_blur;
        }
        return INVALID_RESOURCE;
    }

    @Override
    public boolean hasCustCover() {
        return HwCustCoverInCallUtils.haveCustCover();
    }

    /**
     * Applies at most one branch, the first matching flag in the order shown, and ignores a null
     * view. Only the IS_COVER_234_2363 branch stores state for later calls; the other branches
     * adjust the given view once.
     */
    @Override
    public void init(View mainView) {
        if (mainView == null) {
            return;
        }
        if (HwCustInCallUtils.IS_COVER_234_2363) {
            mCoverTipView = (TextView) mainView.findViewById(R.id.coverTip);
            mSecondaryInfoLayout = (LinearLayout) mainView.findViewById(R.id.secondaryInfo);
            return;
        }
        if (HwCustInCallUtils.IS_COVER_540_2560) {
            setViewLayoutParamsFor540X2560(mainView);
            return;
        }
        if (HwCustInCallUtils.IS_COVER_1440_2560) {
            setViewLayoutParamsFor1440X2560(mainView);
            return;
        }
        if (HwCustInCallUtils.IS_COVER_1048_1912) {
            setViewLayoutParamsFor1048X1912(mainView);
            return;
        }
        if (HwCustInCallUtils.IS_COVER_747_1920) {
            setViewLayoutParamsFor747X1920(mainView);
            return;
        }
        if (HwCustInCallUtils.IS_COVER_762_2640) {
            setViewsLayoutParamsFor762X2640(mainView);
        }
    }

    /**
     * Reads the board name property on each call and reports true when it contains either
     * substring. If the property is unset, the default "NULL" contains neither, so the result is
     * false.
     */
    @Override
    public boolean isDotMatrixCoverEnable() {
        String name = SystemPropertiesApi.create().get("ro.board.boardname", "NULL");
        return name.contains("DAVINCE") || name.contains("EDISON");
    }

    /**
     * Tries the custom layout named cover_call_card_content_hor only when haveCustCover holds and
     * a context exists, and inflates it only if its id is positive. Any inflation failure is
     * logged and swallowed. In every failing case the bundled cover_call_card_content_hor layout
     * is inflated instead, so the result is null only for a null inflater. Views are inflated with
     * attachToRoot false, which leaves the caller to add them to the container.
     */
    @Override public View onCreateViewHor(LayoutInflater inflater, ViewGroup container,
            boolean skipCallScreen) {
        if (inflater == null) {
            return null;
        }
        View returnView = null;
        if (HwCustCoverInCallUtils.haveCustCover()) {
            if (this.mContext != null) {
                try {
                    int horLayoutCust = HwCustInCallUtils.
                            getCustomCoverLayout(this.mContext, "cover_call_card_content_hor");
                    if (horLayoutCust > 0) {
                        returnView = inflater.inflate(horLayoutCust, container, false);
                    }
                } catch (InflateException e) {
                    returnView = null;
                    Log.info(TAG, "onCreateViewHor InflateException Exception");
                } catch (Exception e) {
                    returnView = null;
                    Log.info(TAG, "onCreateViewHor Exception");
                }
            }
        }
        returnView = (returnView == null ? inflater.inflate(R.layout.cover_call_card_content_hor,
                container, false) : returnView);
        return returnView;
    }

    /**
     * Follows the same flow as onCreateViewHor, using cover_call_card_content both as the custom
     * layout name and as the fallback layout.
     */
    @Override public View onCreateViewVer(LayoutInflater inflater, ViewGroup container,
            boolean skipCallScreen) {
        if (inflater == null) {
            return null;
        }
        View returnView = null;
        if (HwCustCoverInCallUtils.haveCustCover()) {
            if (this.mContext != null) {
                try {
                    int verLayoutCust = HwCustInCallUtils.getCustomCoverLayout(mContext,
                            "cover_call_card_content");
                    if (verLayoutCust > 0) {
                        returnView = inflater.inflate(verLayoutCust, container, false);
                    }
                } catch (InflateException e) {
                    returnView = null;
                    Log.info(TAG, "onCreateViewVer InflateException Exception");
                } catch (Exception e) {
                    returnView = null;
                    Log.info(TAG, "onCreateViewVer Exception");
                }
            }
        }
        returnView = (returnView == null ? inflater.inflate(R.layout.cover_call_card_content,
                container, false) : returnView);
        return returnView;
    }

    /**
     * Resizes the number view and the secondary info layout and shows or hides the tip; it acts
     * only after init has cached the tip views. The tip appears only when isOpen is true and
     * displayName is non-empty, and it then shows displayName as its text.
     */
    @Override
    public void showCoverTip(TextView numbersView, boolean isOpen, CharSequence displayName) {
        if (numbersView == null || mCoverTipView == null || mSecondaryInfoLayout == null) {
            return;
        }
        boolean isOpenCoverToSwitchException = isOpen && !TextUtils.isEmpty(displayName);
        ViewGroup.LayoutParams params = mSecondaryInfoLayout.getLayoutParams();
        if (isOpenCoverToSwitchException) {
            // Example: with the tip shown, the number view is capped at dip2px(188) and the
            // secondary info is set to dip2px(100); without the tip they get dip2px(296) and
            // dip2px(120).
            numbersView.setMaxWidth(CallUtils.dip2px(NAME_WIDTH_E_IST_TIP));
            params.width = CallUtils.dip2px(SECONDARY_INFO_WIDTH_E_IST_TIP);
            mSecondaryInfoLayout.setLayoutParams(params);
            mCoverTipView.setText(displayName);
            mCoverTipView.setVisibility(View.VISIBLE);
        } else {
            numbersView.setMaxWidth(CallUtils.dip2px(NAME_WIDTH_NOT_E_IST_TIP));
            params.width = CallUtils.dip2px(SECONDARY_INFO_WIDTH_NOT_E_IST_TIP);
            mSecondaryInfoLayout.setLayoutParams(params);
            // GONE rather than INVISIBLE, so the hidden tip takes no space in the layout.
            mCoverTipView.setVisibility(View.GONE);
        }
    }
}

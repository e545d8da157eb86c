/*
 * Lets the user choose how an incoming call is announced, full screen (mode 0) or a banner
 * notification (mode 1), by tapping one of two cards. onCreateView inflates the layout and reads
 * the stored mode through NotificationUtils. It then puts in tablet or fold-screen images, sizes
 * the cards, their inner layouts, images and captions from the column grid, marks the stored card
 * and attaches one shared click listener. The sizing steps share mCardWidth, mCardHeight and
 * mLayoutMargin, so card size and margin must be set before the image parameters are computed. A
 * card tap clears both cards, selects the tapped one and saves the new mode at once.
 */
package com.huawei.meetime.login.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hiuikit.utils.TextSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.utils.DrawableUtils;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * To choose the mode of incoming call notification
 */
public class IncomingCallNotificationSettingFragment extends Fragment {
    private static final String TAG = IncomingCallNotificationSettingFragment.class.getName();

    /**
     * Mode values that NotificationUtils stores and returns; both the initial selection switch and
     * the click handler map cards onto these two numbers.
     */
    private static final int IC_FULL_SCREEN_MODE = 0;
    private static final int IC_BANNER_NOTIFICATION_MODE = 1;

    /**
     * Interval handed to NoDuplicateClickListener; a tap that lands within it goes to
     * onDuplicateClick, which does nothing, so rapid taps cannot save the mode twice.
     */
    private static final int IC_CARD_CLICK_EVENT_DELAY_TIME = 100;
    /**
     * Text size handed to TextSizeUtils.refreshTextSizeLevelTwo for both card captions.
     */
    private static final int NOTIFICATION_MODE_TEXT_SIZE = 12;

    // vertical position of the image centre, as a part of the card height
    private static final float UP_HALF_RATIO_PHONE = 0.4f;
    // the card height is its width divided by the numerator and multiplied by the denominator
    private static final int RATIO_NUMERATOR_PHONE = 2;
    private static final int RATIO_DENOMINATOR_PHONE = 3;
    private static final int RATIO_NUMERATOR_EXPAND_SCREEN = 4;
    private static final int RATIO_DENOMINATOR_EXPAND_SCREEN = 5;
    /**
     * Number of grid columns a card spans: two on phones, three on tablets or unfolded screens
     * that are not in multi-window mode.
     */
    private static final int CARD_WIDTH_COLUMN_COUNT_PHONE = 2;
    private static final int CARD_WIDTH_COLUMN_COUNT_EXPAND_SCREEN = 3;


    /**
     * Stays 0, the full-screen mode, when no activity is attached at startup, because an int field
     * defaults to 0.
     */
    private int mSelectMode;

    private HwAdvancedCardView mFullScreenCard;
    private HwAdvancedCardView mBannerCard;
    private HwCheckBox mFullScreenCheckBox;
    private HwCheckBox mBannerCheckBox;
    private View mView;
    /**
     * The host activity, captured in onCreateView; the sizing, the image loading and the saving of
     * the mode on click all read it.
     */
    private Context mContext;

    private RelativeLayout mBannerLayout;
    private RelativeLayout mFullScreenLayout;

    private ImageView mBannerImage;
    private ImageView mFullScreenImage;

    private TextView mBannerText;
    private TextView mFullScreenText;

    /**
     * Written by initCardViewSize and setRelativeLayoutParams and read by setImageViewParams,
     * which is why that order must hold.
     */
    private int mCardWidth = 0;
    private int mCardHeight = 0;
    private int mLayoutMargin = 0;

    /**
     * Constructor
     */
    public IncomingCallNotificationSettingFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hi_incoming_call_notification_setting_fragment, container,
                false);
        // May be null if the fragment is not attached; initCardViewParams and setImageViewDrawable
        // then log and skip their work.
        mContext = getActivity();

        mBannerCard = mView.findViewById(R.id.ic_mode_banner_notification_card);
        mFullScreenCard = mView.findViewById(R.id.ic_mode_full_screen_card);

        mBannerLayout = mView.findViewById(R.id.ic_mode_banner_layout);
        mFullScreenLayout = mView.findViewById(R.id.ic_mode_full_screen_layout);

        mBannerImage = mView.findViewById(R.id.ic_mode_banner_image);
        mFullScreenImage = mView.findViewById(R.id.ic_mode_full_screen_image);

        mBannerText = mView.findViewById(R.id.ic_mode_banner_text);
        mFullScreenText = mView.findViewById(R.id.ic_mode_full_screen_text);

        mBannerCheckBox = mView.findViewById(R.id.ic_mode_banner_notification_check);
        mFullScreenCheckBox = mView.findViewById(R.id.ic_mode_full_screen_check);

        TextSizeUtils.refreshTextSizeLevelTwo(mBannerText, NOTIFICATION_MODE_TEXT_SIZE);
        TextSizeUtils.refreshTextSizeLevelTwo(mFullScreenText, NOTIFICATION_MODE_TEXT_SIZE);

        // The mode must be read before initIncomingCallCardSelected uses it, and the listener is
        // attached last, after the views are fully set up.
        initIncomingCallSelectedMode();
        initDeviceImageView();
        initCardViewParams();
        initIncomingCallCardSelected();
        initCardViewsClickListener();

        return mView;
    }

    /**
     * when group or activity is finished,go back to previous activity
     * @param context context
     */
    public void returnback(Context context) {
        // A null context also fails this instanceof test and ends here. Otherwise the activity
        // reports RESULT_OK to its caller and finishes.
        if (!(context instanceof Activity)) {
            LogUtils.error(TAG, "returnback failed context error");
            return;
        }
        Activity activity = (Activity) context;
        if (activity == null) {
            activity = getActivity();
        }
        if (activity != null) {
            LogUtils.info(TAG, "returnback RESULT_OK");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Reads the saved incoming call notification mode.
     */
    private void initIncomingCallSelectedMode() {
        if (getActivity() != null) {
            // Loads the mode saved by earlier clicks; the value should be 0 or 1, and anything
            // else is logged later and leaves no card selected.
            mSelectMode = NotificationUtils.getIncomingCallSelectedMode(getActivity());
        } else {
            LogUtils.error(TAG, "initIncomingCallSelectedMode getActivity null");
        }
        LogUtils.info(TAG, "initIncomingCallSelectedMode mSelectMode:" + mSelectMode);
    }

    /**
     * Sets the card images for pads and unfolded screens.
     */
    private void initDeviceImageView() {
        // Phones keep the images from the layout. Tablets get the pad images and other
        // tablet-or-unfolded devices get the fold-screen images. Unlike the sizing code, this
        // check ignores multi-window mode.
        if (CallUtils.isTabletOrUnfoldedState()) {
            if (DeviceUtils.IS_TABLET) {
                setImageViewDrawable(mBannerImage,
                        R.drawable.ic_mode_banner_notification_pad);
                setImageViewDrawable(mFullScreenImage, R.drawable.ic_mode_full_screen_pad);
            } else {
                setImageViewDrawable(mBannerImage,
                        R.drawable.ic_mode_banner_notification_fold_screen);
                setImageViewDrawable(mFullScreenImage, R.drawable.ic_mode_full_screen_fold_screen);
            }
        }
    }

    private void initIncomingCallCardSelected() {
        // Both cards are cleared first so at most one appears selected; an unknown mode leaves
        // both cleared.
        clearAllCards();
        switch (mSelectMode) {
            case IC_FULL_SCREEN_MODE:
                setCardViewSelected(mFullScreenCard, mFullScreenCheckBox, true);
                break;
            case IC_BANNER_NOTIFICATION_MODE:
                setCardViewSelected(mBannerCard, mBannerCheckBox, true);
                break;
            default:
                LogUtils.error(TAG, "initIncomingCallCardSelected unknown selectMode:" + mSelectMode);
                break;
        }
    }

    private void clearAllCards() {
        setCardViewSelected(mBannerCard, mBannerCheckBox, false);
        setCardViewSelected(mFullScreenCard, mFullScreenCheckBox, false);
    }

    private void setCardViewSelected(HwAdvancedCardView cardView, HwCheckBox hwCheckBox,
                                     boolean isSelected) {
        // The card border, the checkbox visibility and the checked state all follow the same flag,
        // so a selected card always shows a visible, checked box.
        if (cardView != null) {
            setCardViewBound(cardView, isSelected);
        }
        if (hwCheckBox != null) {
            ViewUtils.setViewVisibility(hwCheckBox, isSelected);
            hwCheckBox.setChecked(isSelected);
        }
    }

    private void setCardViewBound(HwAdvancedCardView cardView, boolean isSelected) {
        if (getActivity() == null || getActivity().getResources() == null || cardView == null) {
            return;
        }
        Context hostContext = getActivity();
        int cardBg = hostContext.getColor(R.color.emui_card_panel_bg);
        int cardRadius = hostContext.getResources()
                .getDimensionPixelOffset(R.dimen.ic_mode_select_card_radius);
        // An unselected card gets a zero-width stroke in the panel background colour, so no
        // outline shows; a selected card gets the bound width and bound colour.
        int stroke = 0;
        int colorStroke = cardBg;

        if (isSelected) {
            stroke = hostContext.getResources()
                    .getDimensionPixelOffset(R.dimen.ic_mode_select_card_bound_width);
            colorStroke = hostContext.getColor(R.color.ic_mode_select_card_bound);
        }
        cardView.setBackground(
                DrawableUtils.getCustomDrawable(0, cardRadius, cardBg, stroke, colorStroke));
    }


    private void initCardViewsClickListener() {
        if (mBannerCard != null) {
            mBannerCard.setOnClickListener(mClickListener);
        }
        if (mFullScreenCard != null) {
            mFullScreenCard.setOnClickListener(mClickListener);
        }
    }

    /**
     * A single listener serves both cards; the clicked view's id, not the instance, decides which
     * mode is chosen.
     */
    private final NoDuplicateClickListener mClickListener =
            new NoDuplicateClickListener(IC_CARD_CLICK_EVENT_DELAY_TIME) {
                @Override
                public void onNormalClick(View view) {
                    if (view == null) {
                        return;
                    }
                    // Clearing both cards before marking the new one keeps the previous selection
                    // from staying highlighted.
                    clearAllCards();
                    int id = view.getId();
                    switch (id) {
                        case R.id.ic_mode_full_screen_card:
                            setCardViewSelected(mFullScreenCard, mFullScreenCheckBox,
                                    true);
                            mSelectMode = IC_FULL_SCREEN_MODE;
                            break;
                        case R.id.ic_mode_banner_notification_card:
                            setCardViewSelected(mBannerCard, mBannerCheckBox, true);
                            mSelectMode = IC_BANNER_NOTIFICATION_MODE;
                            break;
                        default:
                            LogUtils.error(TAG, "onNormalClick other view is clicked:" + view);
                            break;
                    }

                    LogUtils.info(TAG, "handleMessage mSelectMode:" + mSelectMode);
                    // Runs after every accepted click; if the id matched neither card, the
                    // unchanged mode is written again.
                    NotificationUtils.setIncomingCallSelectedMode(mContext, mSelectMode);
                }

                @Override
                public void onDuplicateClick() {
                }
            };

    private void initCardViewParams() {
        // Every sizing step reads resources or dimensions from mContext, so all four are skipped
        // together when it is unusable.
        if (mContext != null && mContext.getResources() != null) {
            initCardViewSize();
            initRelativeLayoutParams();
            initImageViewParams();
            initTextViewParams();
        } else {
            LogUtils.error(TAG, "initCardViewParams context or getResources null");
        }
    }

    private void initCardViewSize() {
        int ratioNumerator = RATIO_NUMERATOR_PHONE;
        int ratioDenominator = RATIO_DENOMINATOR_PHONE;
        int cardWidthColumn = CARD_WIDTH_COLUMN_COUNT_PHONE;

        // Multi-window mode falls back to phone proportions even on a tablet or unfolded screen.
        if (CallUtils.isTabletOrUnfoldedState() && !UiUtils.isInMultiWindowMode(mContext)) {
            LogUtils.info(TAG, "isTabletOrUnfoldedState and isNotInMultiWindowMode");
            ratioNumerator = RATIO_NUMERATOR_EXPAND_SCREEN;
            ratioDenominator = RATIO_DENOMINATOR_EXPAND_SCREEN;
            cardWidthColumn = CARD_WIDTH_COLUMN_COUNT_EXPAND_SCREEN;
        }

        mCardWidth = ColumnSystemApi.create().getWidthByColumnCount(mContext, cardWidthColumn);
        // Height is width ÷ numerator × denominator, truncated: with a width of 600 px a phone
        // gets 600 / 2 × 3 = 900, and an expanded screen gets 600 / 4 × 5 = 750.
        mCardHeight =
                (int) (mCardWidth / (float) ratioNumerator * ratioDenominator);

        LogUtils.info(TAG, "initCardViewSize mCardWidth:" + mCardWidth + ",mCardHeight:" + mCardHeight);

        setCardViewSize(mBannerCard, cardWidthColumn);
        setCardViewSize(mFullScreenCard, cardWidthColumn);
    }

    private void setCardViewSize(HwAdvancedCardView cardView, int cardWidthColumn) {
        if (cardView == null) {
            LogUtils.error(TAG, "setCardViewSize cardView is null");
            return;
        }
        // The column system sets the width; only the height is overridden afterwards from
        // mCardHeight.
        ColumnSystemApi.create().setViewWidthByColumnCount(cardView, cardWidthColumn);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (layoutParams != null){
            layoutParams.height = mCardHeight;
            LogUtils.info(TAG, "setCardViewSize layoutParams.width:" + layoutParams.width
                    + ",.height:" + layoutParams.height);
        }
        cardView.setLayoutParams(layoutParams);
    }

    private void initRelativeLayoutParams() {
        setRelativeLayoutParams(mBannerLayout);
        setRelativeLayoutParams(mFullScreenLayout);
    }

    private void setRelativeLayoutParams(RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            LogUtils.error(TAG, "setRelativeLayoutParams relativeLayout is null");
            return;
        }

        // Start and end margins need MarginLayoutParams. Without them the layout is left alone and
        // mLayoutMargin keeps its previous value, 0 at first, which then feeds the image height.
        if (!(relativeLayout
                .getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            LogUtils.error(TAG, "setRelativeLayoutParams not ViewGroup.LayoutParams");
            return;
        }

        // Picks one of three margins: pad, unfolded screen, or phone/multi-window. The same
        // conditions give the same value for both layouts.
        if (CallUtils.isTabletOrUnfoldedState() && !UiUtils.isInMultiWindowMode(mContext)) {
            LogUtils.info(TAG, "isTabletOrUnfoldedState and isNotInMultiWindowMode");
            if (DeviceUtils.IS_TABLET) {
                mLayoutMargin =
                        mContext.getResources()
                                .getDimensionPixelOffset(R.dimen.ic_mode_select_image_pad_margin);
                LogUtils.info(TAG, "IS_TABLET mLayoutMargin:" + mLayoutMargin);
            } else {
                mLayoutMargin =
                        mContext.getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.ic_mode_select_image_full_screen_margin);
                LogUtils.info(TAG, "UnfoldedState mLayoutMargin:" + mLayoutMargin);
            }
        } else {
            mLayoutMargin =
                    mContext.getResources().getDimensionPixelOffset(R.dimen.ic_mode_select_image_margin);
            LogUtils.info(TAG, "Handset or isInMultiWindowMode mLayoutMargin:" + mLayoutMargin);
        }

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
        // The same margin goes on both sides, so the image area is centred and its width is the
        // card width minus twice the margin.
        layoutParams.setMarginStart(mLayoutMargin);
        layoutParams.setMarginEnd(mLayoutMargin);
        relativeLayout.setLayoutParams(layoutParams);
    }

    private void initImageViewParams() {
        setImageViewParams(mBannerImage);
        setImageViewParams(mFullScreenImage);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setImageViewDrawable(ImageView imageView, int drawableId) {
        if (mContext == null || mContext.getResources() == null || imageView == null) {
            LogUtils.error(TAG, "setImageViewDrawable context or getResources or imageView null");
            return;
        }
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(drawableId, mContext.getTheme());
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    private void setImageViewParams(ImageView imageView) {
        if (imageView == null) {
            LogUtils.error(TAG, "setImageViewParams imageView is null");
            return;
        }

        if (!(imageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            LogUtils.error(TAG, "setImageViewParams not ViewGroup.MarginLayoutParams");
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

        // With a card width of 600, a margin of 40 and a height of 900, the image is 600 − 80 =
        // 520 tall, and its top margin is 900 × 0.4 − 260 = 100, centring it at 40% of the card
        // height. A negative result is applied as is.
        int drawableHeight = mCardWidth - mLayoutMargin * 2;
        int drawableMarginTop = (int) (mCardHeight * UP_HALF_RATIO_PHONE - drawableHeight / 2.0f);
        LogUtils.info(TAG,
                "setImageViewParams drawableHeight:" + drawableHeight + ",drawableMarginTop:"
                        + drawableMarginTop);
        layoutParams.height = drawableHeight;
        // Tablets keep the top margin defined in the layout and take only the computed height.
        if (!DeviceUtils.IS_TABLET) {
            layoutParams.topMargin = drawableMarginTop;
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void initTextViewParams() {
        setTextViewParams(mBannerText);
        setTextViewParams(mFullScreenText);
    }

    private void setTextViewParams(TextView textView) {
        // Only tablets reset the caption's top margin; on other devices the method returns before
        // the null and type checks.
        if (!DeviceUtils.IS_TABLET) {
            LogUtils.error(TAG, "setTextViewParams IS_NOT_TABLET");
            return;
        }

        if (textView == null) {
            LogUtils.error(TAG, "setTextViewParams textView is null");
            return;
        }

        if (!(textView
                .getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            LogUtils.error(TAG, "setTextViewParams not RelativeLayout.LayoutParams");
            return;
        }

        LogUtils.info(TAG, "setTextViewParams textView:" + textView);

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) textView.getLayoutParams();

        // Removes the caption's top margin so the text sits directly under its rule anchor in the
        // RelativeLayout.
        layoutParams.topMargin = 0;
        textView.setLayoutParams(layoutParams);
    }

}

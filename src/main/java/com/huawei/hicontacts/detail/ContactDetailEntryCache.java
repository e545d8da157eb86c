/*
 * Finds and caches the child views of one contact detail row, then sets up their icons, text
 * sizes, click listeners and visibility according to an integer mimeType and the entry's
 * properties. The constructor does all the work. It first computes the width limit for the primary
 * action area. For mimeType 1 with no custom mime type it takes the phone path and returns early.
 * Otherwise it picks the value 27 path, the path for values 17, 21, 22 and 23, or a default path.
 * Three click listeners are passed in and bundled into a DetailViewCacheListener. Each path
 * decides which buttons receive which listener. Each path also sets the final type and videoAction
 * fields, which every exit from the constructor must assign.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.meetime.vendor.resource.Resource;

/**
 * Beans for caching the view references (for frequent modifications).
 */
public class ContactDetailEntryCache {
    /**
     * Beans for caching the view references (for frequent modifications).
     */
    public static class DetailViewCache {
        /**
         * Weight given to the header container when the screen is shared with the tab area in
         * landscape; used with TAB_WEIGHT in setPrimaryActionViewInHicarScreen.
         */
        private static final double HEADER_CONTAINER_WEIGHT = 9.3;
        public final TextView data;
        public final TextView type;
        public final View actionsViewContainer;
        public final ImageView primaryActionButton;
        public final ImageView videoAction;
        public final View primaryActionView;
        public ImageView rcsCallAction;
        public ImageView icon;
        public final ImageView primaryActionCallButton;
        public ImageView hicallVideoAction;
        public ImageView hiCallSendSmsActionButton;

        public RelativeLayout hicallSubHeader;
        public View phoneSubHeader;
        public ImageView ivPhoneNumberIsBlackTips;
        public View dataSplitView;
        public TextView dataRecentText;
        public TextView dataRecentThirdLine;
        /**
         * Copied from the constructor argument before handleTypeInPhone runs, because that method
         * reads it to decide whether the video button is shown.
         */
        public boolean isVtLteStatusOn = false;
        /**
         * Pixel width available to the primary action area, computed once in
         * setPrimaryActionViewInHicarScreen; stays 0 when the context is null.
         */
        public double primaryActionMaxWidth = 0;
        /**
         * Weight of the tab area in landscape; the row gets TAB_WEIGHT / (TAB_WEIGHT +
         * HEADER_CONTAINER_WEIGHT) of the screen width, i.e. 14 / 23.3.
         */
        private static final int TAB_WEIGHT = 14;

        /**
         * The order of steps matters: primaryActionView and actionsViewContainer are looked up
         * before the helpers that read them. phoneSubHeader is set before setTextSizeInCarMode
         * searches inside it. isVtLteStatusOn is set before handleTypeInPhone. A mimeType of 1
         * with a non-null customMimeType skips the phone path; since 1 matches none of the later
         * values, it ends in handleDefaultType.
         */
        public DetailViewCache(Context context,
                @NonNull View view, Boolean isPrimaryActionHidden, int mimeType,
                ContactDetailEntry.DetailViewEntry entry, View.OnClickListener onClickListener1,
                View.OnClickListener onClickListener2, View.OnClickListener onClickListener3,
                boolean isVtLteSwitchOn) {
            actionsViewContainer = view.findViewById(R.id.actions_view_container);
            primaryActionView = view.findViewById(R.id.primary_action_view);
            boolean isInHiCar = HiCarUtils.isInHiCarScreen(context);
            setPrimaryActionViewInHicarScreen(context, isInHiCar);

            primaryActionCallButton = (ImageView) view.findViewById(R.id.primary_action_call_button);
            data = (TextView) view.findViewById(R.id.data);
            ivPhoneNumberIsBlackTips =
                    (ImageView) view.findViewById(R.id.phone_number_is_black_tips);
            ImageView sayHiAction = null;
            rcsCallAction = null;
            // Phone rows: the primary action button is kept only when
            // judgePrimaryActionInTypePhone allows it; otherwise the field stays null and the view
            // is hidden, so callers must check primaryActionButton for null.
            if (mimeType == 1) {
                phoneSubHeader =
                        view.findViewById(R.id.contacts_detail_phone_subheader_content);
                setTextSizeInCarMode(context, isInHiCar);

                if (entry.customMimeType == null) {
                    boolean isPrimaryActionDisplay = judgePrimaryActionInTypePhone(isPrimaryActionHidden, context, isInHiCar, entry);
                    if (isPrimaryActionDisplay) {
                        primaryActionButton = (ImageView) view.findViewById(R.id.primary_action_button);
                        ViewUtil.setStateListIcon(context, primaryActionButton, false);
                    } else {
                        primaryActionButton = null;
                        ImageView button = (ImageView) view.findViewById(R.id.primary_action_button);
                        if (button != null) {
                            button.setVisibility(View.GONE);
                        }
                    }
                    this.isVtLteStatusOn = isVtLteSwitchOn;
                    sayHiAction =
                            handleTypeInPhone(context, view, isInHiCar, isPrimaryActionHidden, entry);
                    type = (TextView) view.findViewById(R.id.type);
                    videoAction = sayHiAction;
                    // The early return skips the listener bundle entirely, so on this path none of
                    // the three click listeners is attached here.
                    return;
                }
            }
            DetailViewCacheListener listener = new DetailViewCacheListener(onClickListener1, onClickListener2, onClickListener3);
            // The remaining rows take one of three layouts: the value 27 row uses the dedicated
            // voice and video buttons, the values in judgeMimeTypeInOtherType use the generic
            // action buttons, and any other value gets only the icon with no action button.
            if (mimeType == 27) {
                primaryActionButton = (ImageView) view.findViewById(R.id.hicall_voice_action);
                type = (TextView) view.findViewById(R.id.type);
                sayHiAction = handleTypeInHwHiCall(view, context, listener, isInHiCar);
            } else if (judgeMimeTypeInOtherType(mimeType)) {
                primaryActionButton = (ImageView) view.findViewById(R.id.primary_action_button);
                type = null;
                sayHiAction = handleOtherType(view, context, listener, entry, mimeType);
            } else {
                primaryActionButton = null;
                type = (TextView) view.findViewById(R.id.type);
                handleDefaultType(view);
            }
            videoAction = sayHiAction;
        }

        private void setButtonVisibilityGone(ImageView imageView) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }

        /**
         * Returns true for mimeType 17, 21, 22 or 23 and false for any other value.
         */
        private boolean judgeMimeTypeInOtherType(int mimeType) {
            if (mimeType != 17) {
                switch (mimeType) {
                    case 21:
                    case 22:
                    case 23:
                        return true;
                    default:
                        return false;
                }
            }
            return true;
        }

        private void handleDefaultType(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            dataSplitView = null;
            dataRecentText = null;
            dataRecentThirdLine = null;
        }

        /**
         * Container taps go to the primary listener and the action button to the secondary
         * listener. Values 21 and 22 also bind the call button to the primary listener with the
         * entry as its tag, so the handler can read the entry back. Values 22 and 17 also enable
         * the video button with the tertiary listener. Value 23 gets neither extra, so the
         * returned video view is null for 21 and 23.
         */
        private ImageView handleOtherType(View view, Context context, DetailViewCacheListener listener,
                ContactDetailEntry.DetailViewEntry entry, int mimeType) {
            actionsViewContainer.setOnClickListener(listener.primaryActionClickListener);
            ViewUtil.setStateListIcon(context, primaryActionButton, false);
            ViewUtil.setStateListIcon(context, view.findViewById(R.id.primary_action_call_button), false);
            primaryActionButton.setOnClickListener(listener.secondaryActionClickListener);
            if (mimeType == 21
                    || mimeType == 22) {
                primaryActionCallButton.setTag(entry);
                primaryActionCallButton.setOnClickListener(listener.primaryActionClickListener);
            }
            icon = (ImageView) view.findViewById(R.id.icon);
            ImageView sayHiAction = null;
            dataSplitView = null;
            dataRecentText = null;
            dataRecentThirdLine = null;
            if (mimeType == 22
                    || mimeType == 17) {
                sayHiAction = (ImageView) view.findViewById(R.id.video_action);
                ViewUtil.setStateListIcon(context, sayHiAction, false);
                sayHiAction.setOnClickListener(listener.tertiaryActionClickListener);
            }
            return sayHiAction;
        }

        /**
         * For the value 27 row the voice button is wired to the tertiary listener, not the
         * secondary one, and the container to the primary listener. The video and SMS buttons get
         * their icons here, but no listener. On the car screen the voice and video icons are
         * enlarged.
         */
        private ImageView handleTypeInHwHiCall(View view, Context context, DetailViewCacheListener listener,
                boolean isInHiCar) {
            actionsViewContainer.setOnClickListener(listener.primaryActionClickListener);
            hicallSubHeader = (RelativeLayout) view.findViewById(R.id.contacts_detail_hicall_subheader_content);
            ViewUtil.setStateListIcon(context, primaryActionButton, false);
            ViewUtil.setStateListIcon(context, view.findViewById(R.id.primary_action_call_button), false);
            primaryActionButton.setOnClickListener(listener.tertiaryActionClickListener);
            icon = (ImageView) view.findViewById(R.id.icon);
            final ImageView sayHiAction = (ImageView) view.findViewById(R.id.hicall_video_action);
            ViewUtil.setStateListIcon(context, sayHiAction, false);
            hiCallSendSmsActionButton = (ImageView) view.findViewById(R.id.hicall_sms_button);
            ViewUtil.setStateListIcon(context, hiCallSendSmsActionButton, false);
            if (isInHiCar) {
                CommonUtilMethods.zoomInImg(primaryActionButton);
                CommonUtilMethods.zoomInImg(sayHiAction);
            }
            return sayHiAction;
        }

        /**
         * The video button is shown only when the VT/LTE switch is on and the primary action is
         * not hidden. When the switch is off but the action is not hidden, the hidden view is
         * still returned. When the action is hidden, null is returned. A yellow page Meetime entry
         * overrides all this: its own video button is shown and null is returned. Phone rows never
         * have an icon, but they do use the split line and recent text lines.
         */
        private ImageView handleTypeInPhone(Context context, View view, boolean isInHiCar,
                Boolean isPrimaryActionHidden, ContactDetailEntry.DetailViewEntry entry) {
            ImageView sayHiAction;
            initPrimaryActionCallButton(context, view, isInHiCar);
            setActionViewPadding(context, isPrimaryActionHidden);
            if (isVtLteStatusOn && !isPrimaryActionHidden) {
                sayHiAction = (ImageView) view.findViewById(R.id.video_action);
                if (isInHiCar) {
                    CommonUtilMethods.zoomInImg(sayHiAction);
                }
                sayHiAction.setVisibility(View.VISIBLE);
                ViewUtil.setStateListIcon(context, sayHiAction, false);
            } else {
                sayHiAction = (ImageView) view.findViewById(R.id.video_action);
                sayHiAction.setVisibility(View.GONE);
                if (isPrimaryActionHidden) {
                    sayHiAction = null;
                }
            }
            initRcsCallActionView(context, view, isInHiCar);
            final boolean isYellowPageMeetime = YellowPageMeetimeUtil
                    .isYellowPageMeetime(entry.isYellowPage, entry.getDeviceType(), entry.data);
            if (isYellowPageMeetime) {
                hicallVideoAction = initViewWithPhoneIsYellowPageMeetime(context, view);
                sayHiAction = null;
            }
            icon = null;
            dataSplitView = view.findViewById(R.id.data_split_line);
            dataRecentText = (TextView) view.findViewById(R.id.data_recent);
            dataRecentThirdLine = (TextView) view.findViewById(R.id.data_recent_thirdline);
            return sayHiAction;
        }

        private void initRcsCallActionView(Context context, @NonNull View view, boolean isInHiCar) {
            if (context != null) {
                ImageView rcsCallButton = (ImageView) view.findViewById(R.id.rcs_call_action);
                if (isInHiCar) {
                    CommonUtilMethods.zoomInImg(rcsCallButton);
                }
                ViewUtil.setStateListIcon(context, rcsCallButton, false);
            }
        }

        private boolean judgePrimaryActionInTypePhone(Boolean isPrimaryActionHidden, Context context,
                boolean isInHiCar, ContactDetailEntry.DetailViewEntry entry) {
            // Trace for a phone that is not a tablet, with ride mode off, not on the car screen
            // and SMS capable: every check passes, so the button is shown unless the entry is a
            // yellow page Meetime entry. Any single failing check hides it, including
            // isPrimaryActionHidden being true.
            boolean isPrimaryActionDisplay = !isPrimaryActionHidden && !EmuiFeatureManager.isRideModeEnabled();
            boolean isSupportCall = !Constants.IS_TABLET || !CommonUtilMethods.isWifiOnly(context);
            boolean isCaryMode = isPrimaryActionDisplay && isSupportCall && !isInHiCar;
            return (EmuiFeatureManager.isSystemSmsCapable() && isCaryMode)
                    && !YellowPageMeetimeUtil.isYellowPageMeetime(entry.isYellowPage, entry.getDeviceType(), entry.data);
        }

        /**
         * Shows the dedicated video button and hides the three generic buttons, so a Meetime
         * yellow page row offers only that one action; any of the hidden views may be absent
         * without error.
         */
        private ImageView initViewWithPhoneIsYellowPageMeetime(Context context, @NonNull View view) {
            ImageView sayHiAction;
            sayHiAction = (ImageView) view.findViewById(R.id.hicall_video_action);
            sayHiAction.setVisibility(View.VISIBLE);
            ViewUtil.setStateListIcon(context, sayHiAction, false);
            setButtonVisibilityGone((ImageView) view.findViewById(R.id.primary_action_button));
            setButtonVisibilityGone((ImageView) view.findViewById(R.id.primary_action_call_button));
            setButtonVisibilityGone((ImageView) view.findViewById(R.id.video_action));
            return sayHiAction;
        }

        /**
         * The call button is hidden on devices without voice capability and on Wi-Fi-only tablets,
         * the same device test used in judgePrimaryActionInTypePhone.
         */
        private void initPrimaryActionCallButton(Context context, @NonNull View view, boolean isInHiCar) {
            if (!EmuiFeatureManager.isSystemVoiceCapable() || (Constants.IS_TABLET && CommonUtilMethods.isWifiOnly(context))) {
                ImageView button = (ImageView) view.findViewById(R.id.primary_action_call_button);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            } else {
                if (isInHiCar) {
                    CommonUtilMethods.zoomInImg(primaryActionCallButton);
                }
                ViewUtil.setStateListIcon(context, primaryActionCallButton, false);
            }
        }

        /**
         * When the primary action is hidden, the container's end padding is widened to one action
         * button width; other paddings are preserved.
         */
        private void setActionViewPadding(Context context, Boolean isPrimaryActionHidden) {
            if (isPrimaryActionHidden && context != null) {
                actionsViewContainer.setPaddingRelative(actionsViewContainer.getPaddingStart(),
                        actionsViewContainer.getPaddingTop(),
                        context.getResources().getDimensionPixelSize(R.dimen.detail_item_action_button_width),
                        actionsViewContainer.getPaddingBottom());
            }
        }

        /**
         * Applies only on the car screen. Each of the three text views is resized in pixels from a
         * car-specific dimension and skipped if it is not in the layout.
         */
        private void setTextSizeInCarMode(Context context, boolean isInHiCar) {
            if (context == null) {
                return;
            }
            if (isInHiCar) {
                TextView phoneView = (TextView) phoneSubHeader.findViewById(R.id.phone_item);
                if (phoneView != null) {
                    phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                            .getDimension(R.dimen.hicar_contacts_detail_phone_subheader_content_text_size));
                }
                TextView dataView = (TextView) actionsViewContainer.findViewById(R.id.data);
                if (dataView != null) {
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.getResources().getDimension(R.dimen.hicar_contact_detail_item_data_hicall_text_size));
                }
                TextView typeView = (TextView) actionsViewContainer.findViewById(R.id.type);
                if (typeView != null) {
                    typeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                            .getDimension(R.dimen.hicar_contacts_detail_phone_subheader_content_text_size));
                }
            }
        }

        private void setPrimaryActionViewInHicarScreen(Context context, boolean isInCar) {
            if (primaryActionView != null && isInCar) {
                TextView dataTextView = (TextView) primaryActionView.findViewById(R.id.data);
                if (dataTextView != null) {
                    dataTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.getResources().getDimension(R.dimen.hicar_contact_detail_item_data_hicall_text_size));
                }
            }
            if (context != null) {
                Resources resources = context.getResources();
                // Trace: a landscape width of 2330 px becomes 2330 × 14 / 23.3 = 1400 px. With a
                // side margin of 24, PADDING_S of 8 and PADDING_M of 16, the result is 1400 − 24 −
                // 8 − 16 = 1352 px. In portrait the full width is the starting value.
                double dimensionPixelSize = resources.getDisplayMetrics().widthPixels;
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    dimensionPixelSize = dimensionPixelSize * TAB_WEIGHT / (TAB_WEIGHT + HEADER_CONTAINER_WEIGHT);
                }
                primaryActionMaxWidth = (dimensionPixelSize
                        - context.getResources().getDimensionPixelSize(R.dimen.contact_detail_item_side_margin_start))
                        - context.getResources().getDimensionPixelSize(Resource.Dimen.PADDING_S);
                primaryActionMaxWidth =
                        primaryActionMaxWidth - context.getResources().getDimensionPixelSize(Resource.Dimen.PADDING_M);
            }
        }

        /**
         * listener of button click for cache
         */
        public static class DetailViewCacheListener {
            /**
             * Bundles the three listeners passed to the outer constructor; which button receives
             * which listener depends on the row's mimeType path.
             */
            View.OnClickListener primaryActionClickListener;

            View.OnClickListener secondaryActionClickListener;
            View.OnClickListener tertiaryActionClickListener;
            public DetailViewCacheListener(View.OnClickListener primaryActionClickListener, View.OnClickListener secondaryActionClickListener, View.OnClickListener tertiaryActionClickListener) {

                this.primaryActionClickListener = primaryActionClickListener;
                this.secondaryActionClickListener = secondaryActionClickListener;
                this.tertiaryActionClickListener = tertiaryActionClickListener;
            }
        }
    }
}

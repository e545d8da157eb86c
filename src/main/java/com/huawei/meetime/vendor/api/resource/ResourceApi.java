/*
 * Returns integer resource values for themes, dialogs, icons, colors, animations, padding, margins
 * and text sizes, through an implementation that ApiFactory supplies under the "Vendor" key. Every
 * instance method returns an int, and only two of them take arguments, so callers see only these
 * ints and no resource classes.
 */
package com.huawei.meetime.vendor.api.resource;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

public interface ResourceApi {
    static ResourceApi create() {
        return ApiFactory.create("Vendor", ResourceApi.class);
    }

    int getDefaultCornerRadiusS();

    int getDefaultCornerRadiusM();

    int getDefaultCornerRadiusL();

    int getDarkEmphasizeLocationStyle();

    int getDialogLocationStyle();

    int getTextFontFamilyMedium();

    int getTextFontFamilyRegular();

    int getTextSpacerNoButtons();

    int getProgressDialogEmui();

    int getProgressPercent();

    int getThemeEmuiToast();

    int getThemeEmuiDialog();

    int getTheme();

    int getThemeDialogAlert();

    /**
     * Unlike the other theme getters, this one takes a Context, so its result can vary with that
     * Context.
     */
    int getThemeNoAnimationDialogAlert(Context context);

    int getThemeTranslucent();

    /**
     * The Context and the isDark flag together decide which dialog theme ID is returned.
     */
    int getDialogThemeIdForMirrorLink(Context context, boolean isDark);

    int getEmuiDialogHorizontalProgress();

    int getDialogHalfFoldedEnable();

    int getIcPublicFavorFilled();

    int getIcMeCardSpread();

    int getMeCardRetract();

    int getIcPublicFavor();

    /**
     * Padding comes from separate bottom, start and end getters, with default and maximum values
     * for start and end.
     */
    int defaultPaddingBottomFixed();

    int defaultPaddingStart();

    int defaultPaddingEnd();

    int maxPaddingStart();

    int maxPaddingEnd();

    int getAnswerByMoreRoundOptionDisable();

    int getAnswerByMoreRoundOptionNormal();

    int getSelectDialogSingleChoiceEmui();

    int getBtnDefaultEmuiTranslucent();

    int getProgress();

    int clickEffectColor();

    int emuiColorGray1();

    int emuiMasterBody2();

    int emuiColorGray10();

    int emuiColorGray7();

    int emuiFunctionAlRed();

    int fragmentOpenLeftOut();

    int fragmentCloseRightOut();

    int fragmentCloseLeftIn();

    int elementsMarginHorizontalL();

    int btnSplitLine();

    int getCancel();

    int getDarkEmphasize();

    int getCoverBackgroundBlur();

    int marginL();

    int colorConnected();

    int getWhiteCircleColor();

    int widgetEmuiSearchView();

    int marginXl();

    int textSizeBody1();

    int textSizeSubtitle2();

    int getFloatWindowTextViewBackground();

    int hwChipsBgNormal();

    int emuiHwchipsBg();

    int textSizeSubtitle3();

    int textSizeBody2();

    int marginM();

    int paddingS();

    int marginS();

    /**
     * Returns an int for the interpolator rather than an Interpolator object, like every other
     * getter here.
     */
    int getCubicBezierInterpolatorType2080();

    int paddingM();
}

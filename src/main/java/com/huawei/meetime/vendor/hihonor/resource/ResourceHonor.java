/*
 * Supplies resource ids for ResourceApi in three ways: R.drawable and R.style references from this
 * module's generated R class, theme ids looked up by name at run time through
 * Resources.getIdentifier, and hard-coded integers for everything else. No method caches anything,
 * so each call either repeats the lookup or returns the same constant. The lookup methods need a
 * Context whose resources can resolve the androidhnext package.
 */
package com.huawei.meetime.vendor.hihonor.resource;

import android.content.Context;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.resource.ResourceApi;
import com.huawei.meetime.vendor.hihonor.R;

/**
 * Resource ids for Honor devices; raw numbers refer to framework resources.
 */
@ApiDefine(uri = ResourceApi.class)
@Singleton
public class ResourceHonor implements ResourceApi {

    @Override
    public int getAnswerByMoreRoundOptionDisable() {
        // These drawable ids come from the module's R class, so the build checks that they exist
        // and their values follow whatever the resource compiler assigns.
        return R.drawable.ic_emui_answer_by_more_round_options_disable;
    }

    @Override
    public int getAnswerByMoreRoundOptionNormal() {
        return R.drawable.ic_emui_answer_by_more_round_options_normal;
    }

    @Override
    public int getFloatWindowTextViewBackground() {
        return R.drawable.float_window_text_view_bg;
    }

    /**
     * Picks the fully qualified style name by isMagic3. With null type and package arguments,
     * getIdentifier needs the package:type/name form used here, and it returns 0 when the name
     * does not resolve, so callers get 0 for a missing theme.
     */
    @Override
    public int getDialogThemeIdForMirrorLink(Context context, boolean isMagic3) {
        return context.getResources()
                .getIdentifier(isMagic3 ? "androidhnext:style/Theme.Magic.Dark.Emphasize.Dialog.Alert"
                        : "androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
    }

    @Override
    public int getMeCardRetract() {
        return R.drawable.ic_me_card_retract;
    }

    @Override
    public int getIcMeCardSpread() {
        return R.drawable.ic_me_card_spread;
    }

    @Override
    public int getThemeNoAnimationDialogAlert(Context context) {
        // Resolves the same style name as the false branch of getDialogThemeIdForMirrorLink, so
        // both give equal ids for the same Context.
        return context.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
    }

    @Override
    public int btnSplitLine() {
        // Unlike the R references, these literals are tied to no generated R class, so nothing
        // updates them if resource ids change; each must be edited by hand.
        return 33751581;
    }

    @Override
    public int clickEffectColor() {
        return 33620084;
    }

    @Override
    public int colorConnected() {
        return 33620155;
    }

    @Override
    public int defaultPaddingBottomFixed() {
        return 33620173;
    }

    @Override
    public int defaultPaddingEnd() {
        return 33620169;
    }

    @Override
    public int defaultPaddingStart() {
        return 33620167;
    }

    @Override
    public int elementsMarginHorizontalL() {
        return 33620186;
    }

    @Override
    public int emuiColorGray1() {
        return 33882529;
    }

    @Override
    public int emuiColorGray10() {
        return 33882538;
    }

    @Override
    public int emuiColorGray7() {
        return 33882535;
    }

    @Override
    public int emuiFunctionAlRed() {
        return 33882523;
    }

    @Override
    public int emuiHwchipsBg() {
        return 33620128;
    }

    @Override
    public int emuiMasterBody2() {
        return 34472236;
    }

    @Override
    public int fragmentCloseLeftIn() {
        return 34209794;
    }

    @Override
    public int fragmentCloseRightOut() {
        return 34209795;
    }

    @Override
    public int fragmentOpenLeftOut() {
        return 34209793;
    }

    @Override
    public int getBtnDefaultEmuiTranslucent() {
        return 33751763;
    }

    @Override
    public int getCancel() {
        return 34603132;
    }

    @Override
    public int getCoverBackgroundBlur() {
        return 33751075;
    }

    @Override
    public int getCubicBezierInterpolatorType2080() {
        return 34078893;
    }

    /**
     * Returns the same id as getDarkEmphasizeLocationStyle, 33948041, but the two are separate
     * literals, so changing one leaves the other as it was.
     */
    @Override
    public int getDarkEmphasize() {
        return 33948041;
    }

    @Override
    public int getDarkEmphasizeLocationStyle() {
        return 33948041;
    }

    @Override
    public int getDefaultCornerRadiusL() {
        return 33620211;
    }

    @Override
    public int getDefaultCornerRadiusM() {
        return 33620212;
    }

    @Override
    public int getDefaultCornerRadiusS() {
        return 33620213;
    }

    /**
     * Returns the same id as getThemeDialogAlert, 33947691, again as an independent literal.
     */
    @Override
    public int getDialogLocationStyle() {
        return 33947691;
    }

    @Override
    public int getEmuiDialogHorizontalProgress() {
        return 34013299;
    }

    @Override
    public int getIcPublicFavor() {
        return 33751108;
    }

    @Override
    public int getIcPublicFavorFilled() {
        return 33752073;
    }

    /**
     * Returns 34603131, the same literal as getProgressPercent.
     */
    @Override
    public int getProgress() {
        return 34603131;
    }

    @Override
    public int getProgressDialogEmui() {
        return 34013249;
    }

    @Override
    public int getProgressPercent() {
        return 34603131;
    }

    @Override
    public int getSelectDialogSingleChoiceEmui() {
        return 34013261;
    }

    @Override
    public int getTextFontFamilyMedium() {
        return 33620208;
    }

    @Override
    public int getTextFontFamilyRegular() {
        return 33620207;
    }

    @Override
    public int getTextSpacerNoButtons() {
        return 34603216;
    }

    @Override
    public int getTheme() {
        return 33947656;
    }

    @Override
    public int getThemeDialogAlert() {
        return 33947691;
    }

    @Override
    public int getThemeEmuiDialog() {
        return 33951760;
    }

    @Override
    public int getThemeEmuiToast() {
        return 33947680;
    }

    @Override
    public int getThemeTranslucent() {
        return 33947674;
    }

    @Override
    public int getWhiteCircleColor() {
        return 33882488;
    }

    @Override
    public int hwChipsBgNormal() {
        return 33751821;
    }

    @Override
    public int marginL() {
        return 34472223;
    }

    @Override
    public int marginM() {
        return 34472224;
    }

    @Override
    public int marginS() {
        return 34472225;
    }

    @Override
    public int marginXl() {
        return 34472222;
    }

    @Override
    public int maxPaddingEnd() {
        return 33620170;
    }

    @Override
    public int maxPaddingStart() {
        return 33620168;
    }

    @Override
    public int paddingM() {
        return 34472219;
    }

    @Override
    public int paddingS() {
        return 34472220;
    }

    @Override
    public int textSizeBody1() {
        return 33620200;
    }

    @Override
    public int textSizeBody2() {
        return 33620201;
    }

    @Override
    public int textSizeSubtitle2() {
        return 33620196;
    }

    @Override
    public int textSizeSubtitle3() {
        return 33620197;
    }

    @Override
    public int widgetEmuiSearchView() {
        return 33948063;
    }

    @Override
    public int getDialogHalfFoldedEnable() {
        // Unlike the literal ids above, this style comes from the module's own R class and is
        // therefore checked at build time.
        return R.style.Theme_Emui_Emphasize_DialogDemo_HalfFoldedEnable;
    }
}

/*
 * Fetches resource ids from a ResourceApi when classes load and exposes them as static final ints,
 * grouped into nested classes by resource kind. The static block builds one ResourceApi when
 * Resource is initialized, and every constant is then read from that instance through
 * getResourceApi. A nested class computes all its constants the first time any of its members is
 * used, and its initializer calls getResourceApi, which initializes Resource first, so the static
 * block has run before any getter is called. Because the values come from method calls, they are
 * not compile-time constants: they cannot serve as switch case labels, and each is fetched once
 * and never refreshed.
 */
package com.huawei.meetime.vendor.resource;

import com.huawei.meetime.vendor.api.resource.ResourceApi;

/**
 * resource ids supplied through the vendor resource api
 */
public class Resource {
    /**
     * Set only by the static initializer and has no setter, so every nested class reads the same
     * instance.
     */
    private static ResourceApi resourceApi;

    static {
        // Runs once, on first use of Resource or of any nested class; an exception here makes
        // Resource and every nested class unusable for the rest of the process.
        resourceApi = ResourceApi.create();
    }

    /**
     * Gives callers the same ResourceApi used for the constants, for resources not listed in the
     * nested classes.
     */
    public static ResourceApi getResourceApi() {
        return resourceApi;
    }

    /**
     * define resource of dimension
     */
    public static final class Dimen {

        /**
         * Reading PADDING_S first initializes Dimen, which then calls all seven dimension getters
         * in declaration order.
         */
        public static final int PADDING_S = Resource.getResourceApi().paddingS();

        public static final int PADDING_M = Resource.getResourceApi().paddingM();

        public static final int MARGIN_S = Resource.getResourceApi().marginS();

        public static final int MARGIN_M = Resource.getResourceApi().marginM();

        public static final int MARGIN_L = Resource.getResourceApi().marginL();

        public static final int MARGIN_XL = Resource.getResourceApi().marginXl();

        public static final int EMUI_MASTER_BODY2 = Resource.getResourceApi().emuiMasterBody2();
    }

    /**
     * define resource of animation
     */
    public static final class Anim {
        /**
         * The three fragment animation ids are fetched together when Anim is first used,
         * independent of when Dimen or the other groups load.
         */
        public static final int FRAGMENT_OPEN_LEFT_OUT = Resource.getResourceApi().fragmentOpenLeftOut();

        public static final int FRAGMENT_CLOSE_LEFT_IN = Resource.getResourceApi().fragmentCloseLeftIn();

        public static final int FRAGMENT_CLOSE_RIGHT_OUT = Resource.getResourceApi().fragmentCloseRightOut();
    }

    /**
     * define resource of id
     */
    public static final class Id {
        /**
         * The four view ids are fetched together the first time Id is used, even if only one of
         * them is needed.
         */
        public static final int PROGRESS = Resource.getResourceApi().getProgress();

        public static final int PROGRESS_PERCENT = Resource.getResourceApi().getProgressPercent();

        public static final int CANCEL = Resource.getResourceApi().getCancel();

        public static final int TEXT_SPACER_NO_BUTTONS = Resource.getResourceApi().getTextSpacerNoButtons();
    }

    /**
     * define resource of Interpolator
     */
    public static final class Interpolator {

        /**
         * Sole member of Interpolator, so touching this class triggers exactly one api call.
         */
        public static final int CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80 = Resource.getResourceApi()
                .getCubicBezierInterpolatorType2080();
    }

    /**
     * define resource of layout
     */
    public static final class Layout {

        /**
         * The three layout ids are final and set only at class initialization, so they keep the
         * first values read even if the api would later return different ones.
         */
        public static final int SELECT_DIALOG_SINGLE_CHOICE_EMUI =
                Resource.getResourceApi().getSelectDialogSingleChoiceEmui();

        // progress dialog layout
        public static final int PROGRESS_DIALOG_EMUI = Resource.getResourceApi().getProgressDialogEmui();

        // horizontal progress
        public static final int EMUI_DIALOG_HORIZONTAL_PROGRESS =
                Resource.getResourceApi().getEmuiDialogHorizontalProgress();
    }

    /**
     * define resource of Color
     */
    public static final class Color {
        //white
        public static final int EMUI_WHITE = Resource.getResourceApi().getWhiteCircleColor();

        /**
         * Color holds EMUI_WHITE, the gray shades and the red function color; all five values are
         * read the first time any Color member is used.
         */
        public static final int EMUI_COLOR_GRAY1 = Resource.getResourceApi().emuiColorGray1();

        public static final int EMUI_COLOR_GRAY7 = Resource.getResourceApi().emuiColorGray7();

        // 灰10
        public static final int EMUI_COLOR_GRAY10 = Resource.getResourceApi().emuiColorGray10();

        // 功能色_红
        public static final int EMUI_FUNCTION_AL_RED = Resource.getResourceApi().emuiFunctionAlRed();
    }

    /**
     * define resource of Drawable
     */
    public static final class Drawable {
        // ic_answer_by_more_round_options_disable
        public static final int IC_ANSWER_BY_MORE_ROUND_OPTIONS_DISABLE =
                Resource.getResourceApi().getAnswerByMoreRoundOptionDisable();

        // ic_answer_by_more_round_options_normal
        public static final int IC_ANSWER_BY_MORE_ROUND_OPTIONS_NORMAL =
                Resource.getResourceApi().getAnswerByMoreRoundOptionNormal();

        /**
         * Drawable ids are read in declaration order when Drawable loads, so a getter that throws
         * leaves the whole Drawable class unusable.
         */
        public static final int FLOAT_WINDOW_TEXT_VIEW_BACKGROUND =
                Resource.getResourceApi().getFloatWindowTextViewBackground();

        // btn_default_emui_translucent
        public static final int BTN_DEFAULT_EMUI_TRANSLUCENT = Resource.getResourceApi().getBtnDefaultEmuiTranslucent();

        //background for blur
        public static final int COVER_BACKGROUND_BLUR = Resource.getResourceApi().getCoverBackgroundBlur();

        // ic_public_favor
        public static final int IC_PUBLIC_FAVOR = Resource.getResourceApi().getIcPublicFavor();

        // ic_public_favor_filled
        public static final int IC_PUBLIC_FAVOR_FILLED = Resource.getResourceApi().getIcPublicFavorFilled();

        // split line
        public static final int BTN_SPLIT_LINE = Resource.getResourceApi().btnSplitLine();

        // me 名片收起
        public static final int IC_ME_CARD_RETRACT = Resource.getResourceApi().getMeCardRetract();

        // me名片展开
        public static final int IC_ME_CARD_SPREAD = Resource.getResourceApi().getIcMeCardSpread();

        /**
         * Chip background held under Drawable and fetched with a getter separate from
         * Attr.HWCHIPS_BG_NORMAL, so the two ids may differ.
         */
        public static final int EMUI_HW_CHIPS_BG = Resource.getResourceApi().emuiHwchipsBg();
    }


    /**
     * define resource of attr
     */
    public static final class Attr {
        // attr_text_font_medium
        public static final int TEXT_FONT_FAMILY_MEDIUM = Resource.getResourceApi().getTextFontFamilyMedium();

        // attr_text_font_regular
        public static final int TEXT_FONT_FAMILY_REGULAR = Resource.getResourceApi().getTextFontFamilyRegular();

        // 默认圆角
        public static final int DEFAULT_CORNER_RADIUS_M = Resource.getResourceApi().getDefaultCornerRadiusM();

        //默认圆角
        public static final int DEFAULT_CORNER_RADIUS_L = Resource.getResourceApi().getDefaultCornerRadiusL();

        /**
         * Small corner radius, alongside the M and L values above; each of the three comes from
         * its own getter.
         */
        public static final int DEFAULT_CORNER_RADIUS_S = Resource.getResourceApi().getDefaultCornerRadiusS();

        // 默认灰底
        public static final int CLICK_EFFECT_COLOR = Resource.getResourceApi().clickEffectColor();

        // 左内边距
        public static final int DEFAULT_PADDING_START = Resource.getResourceApi().defaultPaddingStart();

        // 右内边距
        public static final int DEFAULT_PADDING_END = Resource.getResourceApi().defaultPaddingEnd();

        // 左内边距
        public static final int MAX_PADDING_START = Resource.getResourceApi().maxPaddingStart();

        /**
         * End-side counterpart of MAX_PADDING_START, fetched by its own getter.
         */
        public static final int MAX_PADDING_END = Resource.getResourceApi().maxPaddingEnd();

        // 文字样式default主题字号
        public static final int TEXT_SIZE_BODY1 = Resource.getResourceApi().textSizeBody1();

        // 正文
        public static final int TEXT_SIZE_BODY2 = Resource.getResourceApi().textSizeBody2();

        //副标题
        public static final int TEXT_SIZE_SUB_TITLE2 = Resource.getResourceApi().textSizeSubtitle2();

        // sub title 3
        public static final int TEXT_SIZE_SUB_TITLE3 = Resource.getResourceApi().textSizeSubtitle3();

        /**
         * Though named like a color, it sits in Attr and is read with the other attribute ids when
         * Attr first loads.
         */
        public static final int COLOR_CONNECTED = Resource.getResourceApi().colorConnected();

        // me_default_padding_bottom_fixed
        public static final int DEFAULT_PADDING_BOTTOM_FIXED = Resource.getResourceApi().defaultPaddingBottomFixed();

        // me_elements_margin_horizontal
        public static final int ELEMENTS_MARGIN_HORIZONTAL_L = Resource.getResourceApi().elementsMarginHorizontalL();

        /**
         * Last Attr field, so it is fetched after every other Attr value when the class
         * initializes.
         */
        public static final int HWCHIPS_BG_NORMAL = Resource.getResourceApi().hwChipsBgNormal();
    }

    /**
     * define resource of style
     */
    public static final class Style {
        // emui theme
        public static final int THEME_EMUI = Resource.getResourceApi().getTheme();

        /**
         * The dialog alert and translucent theme ids sit beside THEME_EMUI in Style; each is a
         * separate api call when Style loads.
         */
        public static final int THEME_EMUI_DIALOG_ALERT = Resource.getResourceApi().getThemeDialogAlert();

        public static final int THEME_EMUI_TRANSLUCENT = Resource.getResourceApi().getThemeTranslucent();

        // darkEmphasize theme
        public static final int THEME_EMUI_DARK_EMPHASIZE = Resource.getResourceApi().getDarkEmphasize();

        public static final int THEME_EMUI_TOAST = Resource.getResourceApi().getThemeEmuiToast();

        public static final int THEME_EMUI_DIALOG = Resource.getResourceApi().getThemeEmuiDialog();

        /**
         * Search view widget style, grouped with the themes because both are style resources.
         */
        public static final int WIDGET_EMUI_SEARCHVIEW = Resource.getResourceApi().widgetEmuiSearchView();

        public static final int EMUI_DIALOG_LOCATION = Resource.getResourceApi().getDialogLocationStyle();

        /**
         * Location style for the dark emphasize theme, paired with EMUI_DIALOG_LOCATION; it is
         * wrapped across two lines only for length.
         */
        public static final int EMUI_DARK_EMPHASIZE_LOCATION =
                Resource.getResourceApi().getDarkEmphasizeLocationStyle();
    }


}

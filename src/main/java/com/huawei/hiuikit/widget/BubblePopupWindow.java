/*
 * Shows a speech-bubble popup beside an anchor view, with an arrow that points at a chosen spot on
 * the anchor. A caller sets the type and, for some types, the text, column count, vertical offset
 * and click listeners, then calls a show method. showBySelfAdaption builds the bubble content for
 * the current type and measures it. It then computes a horizontal offset kept inside the root
 * view's left and right edges, the arrow's position within the bubble and a vertical offset, and
 * shows the popup as a drop-down from the anchor. The gravity and both offset factors are saved so
 * update can repeat the same placement later, and the type also decides whether dismiss really
 * closes the window.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.hiuikit.R;
import com.huawei.hiuikit.utils.FloatWindowCameraImpl;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.TextSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.HashMap;
import java.util.Map;

// 气泡弹框，根据参照控件计算弹框左上角坐标和气泡箭头的相对位置
public class BubblePopupWindow extends PopupWindow {
    /**
     * Type codes stored in mCustType. They choose the layout built by initTextContentView, the
     * wrapper class in setBubbleView, whether empty text is rejected, the RTL offset corrections,
     * and whether dismiss closes the window.
     */
    public static final int TYPE_BASE = 0; // 默认文本气泡
    public static final int TYPE_PICTURE_SELECT = 1; // 图片选择引导气泡
    public static final int TYPE_STEALTH = 2; // 工作私密
    public static final int TYPE_CAMERA_FLOAT_WINDOW = 4; // 摄像头悬浮窗气泡
    public static final int TYPE_BURNING = 6;//阅后即焚
    public static final int TYPE_GROUP_SPACE = 7;//工作空间模板引导
    public static final int TYPE_GROUP_SLIDE = 8;//工作空间侧滑引导
    public static final int TYPE_INTERCOM = 9;
    public static final int TYPE_HICALL_VIDEO_RINGTONE_PLAY_TIP = 10; // 视频来电铃声播放提示
    public static final int TYPE_HICALL_VIDEO_RINGTONE_SETTING_TIP = 11; // 视频来电铃声设置提示
    public static final int TYPE_COLUMN_TIP = 13;
    public static final int TYPE_MENU_BUTTON_TIPS = 14; // 主界面三点按钮tips引导
    private static final String TAG = "BubblePopupWindow";
    /**
     * Regex for a literal dot, used with replaceAll to strip the dots from the version string
     * before it is parsed as one integer.
     */
    private static final String CHAR_DOT = "\\.";
    private static final String CHAR_EMPTY = "";
    /**
     * Applied through setTextSize(float), so in scaled pixels, when the font scale is at most
     * SCALE_MULTIPLE.
     */
    private static final float TITLE_FONT_SIZE = 14.0f;
    private static final int GROUP_TITLE_FONT_SIZE = 30;
    private static final int GROUP_NOTE_FONT_SIZE = 16;
    private static final int GROUP_BUTTON_FONT_SIZE = 14;
    private static final int MESSAGE_FONT_SIZE = 14;
    private static final int INDEX_COORDINATE_X = 0;
    private static final int INDEX_COORDINATE_Y = 1;
    private static final int BUBBLE_TEXT_INDEX_ONE = 1;
    private static final int BUBBLE_TEXT_INDEX_TWO = 2;
    /**
     * Centres the arrow: half the bubble width lines up with half the anchor width.
     */
    private static final float OFFSET_FACTOR_CENTER = 0.5f;
    /**
     * isPopupWindowOffsetX uses a strict greater-than against this, so "3.0.0" becomes 300 and
     * gives false, while "3.1.0" becomes 310 and gives true.
     */
    private static final int POPUP_WINDOW_OFFSETS_MIN_OS_VERSION = 300;
    /**
     * Font scale threshold above which large fixed text sizes apply; also used as the relative
     * size factor of the span in setMaxFontSize.
     */
    private static final int SCALE_MULTIPLE = 2;
    private static final int DEFAULT_MAP_SIZE = 4;
    private static final int DEFAULT_POSITION_ARRAY_SIZE = 2;
    private static final int TIPS_DEFAULT_MAX_COLUMN_COUNT = 4;
    /**
     * Maps the side of the anchor the bubble sits on to the edge its arrow is drawn on: a bubble
     * above the anchor points down, so TOP maps to BOTTOM. A gravity not in the map makes get
     * return null.
     */
    private static final Map<Integer, BubbleLayout.BubbleTipOrientation> GRAVITY_TRANS_MAP =
            new HashMap<>(DEFAULT_MAP_SIZE);

    static {
        GRAVITY_TRANS_MAP.put(Gravity.TOP, BubbleLayout.BubbleTipOrientation.BOTTOM);
        GRAVITY_TRANS_MAP.put(Gravity.BOTTOM, BubbleLayout.BubbleTipOrientation.TOP);
        GRAVITY_TRANS_MAP.put(Gravity.START,
                BubbleLayout.BubbleTipOrientation.END);
        GRAVITY_TRANS_MAP.put(Gravity.END,
                BubbleLayout.BubbleTipOrientation.START);
    }

    private Context mContext;
    private BubbleLayout mBubbleView;
    /**
     * Read when content is built, when the wrapper is chosen and on every dismiss; forced back to
     * TYPE_BASE by the text-id show overload, by the OK button handler and by dismissAnyway.
     */
    private int mCustType = TYPE_BASE;
    /**
     * Only values above zero replace the resource-based spacing in getOffsetY.
     */
    private int mOffsetY = 0;
    private String mTipContent = CHAR_EMPTY;
    /**
     * Read only by the menu-button tip layout to cap its text width.
     */
    private int mTipMaxColumnCount = TIPS_DEFAULT_MAX_COLUMN_COUNT;

    /**
     * Listeners fired from guide buttons; the stealth, burning and group-slide ones are skipped
     * when null.
     */
    private StealthTipOnClick mStealthTipOnClick;
    private CameraTipOnClick mCameraTipOnClick;
    private BurningTipOnClick mBurningTipOnClick;
    private GroupSlideGuidanceClick mGroupSlideGuidanceClickOnClick;

    /**
     * Saved by showBySelfAdaption after validation so update can recompute the same placement;
     * they stay zero until such a show has run.
     */
    private int mGravity;
    private float mTipOffsetFactor;
    private float mAnchorOffsetFactor;

    /**
     * Defaults: size wraps the content, the window takes focus and outside touches are not
     * delivered to it, clipping is off so the popup may extend past the screen bounds, and the
     * background is transparent so only the content shows. Some init methods later change focus
     * and outside touch, and those settings stay on this window for any later show.
     */
    public BubblePopupWindow(@NonNull Context context) {
        this.mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Only forwards to the group-slide listener; it does not close the window itself.
     */
    public static void dismissGroupSlideGuidanceOf(BubblePopupWindow obj) {
        obj.dismissGroupSlideGuidance();
    }

    private void dismissGroupSlideGuidance() {
        if (mGroupSlideGuidanceClickOnClick != null) {
            mGroupSlideGuidanceClickOnClick.onGroupSlideGuidanceClick();
        }
    }

    /**
     * 支持横竖屏显示
     * 在确定的控件的哪一个方位，弹出自适应的气泡，显示文本
     * 气泡的中点，和控件的中点对齐
     *
     * @param anchorView        参照控件
     * @param gravity           要显示的方向
     * @param tipOffsetFactor   气泡箭头在弹框中的偏移系数
     * @param anchorOffsetFactor 气泡箭头在参照控件上的偏移系数
     * @param text              要显示的文本
     */
    public void showBySelfAdaption(View anchorView, int gravity, float tipOffsetFactor,
                                   float anchorOffsetFactor, String text) {
        // A rejected call returns silently and leaves the gravity and factors from the previous
        // show in place.
        if (!isParamsValid(anchorView, gravity, tipOffsetFactor, anchorOffsetFactor, text)) {
            return;
        }
        this.mGravity = gravity;
        this.mTipOffsetFactor = tipOffsetFactor;
        this.mAnchorOffsetFactor = anchorOffsetFactor;
        int[] position = new int[2];
        anchorView.getLocationOnScreen(position);
        // The root edges are needed before the content is built, because the default layout caps
        // its text width at two thirds of the root width.
        int[] rootViewEdge = getRootViewEdge(anchorView);
        initTextContentView(text, rootViewEdge);
        boolean layoutRTL = UiUtils.isLayoutRTL(mContext);
        // Measured after the content exists. The arrow offset is a fraction of this width,
        // mirrored in RTL: width 300 with factor 0.25 gives 75 in LTR and 225 in RTL.
        int measuredWidth = getMeasuredWidth();
        int arrowOffsetNum = layoutRTL ? Math.round(measuredWidth * (1 - tipOffsetFactor))
                : Math.round(measuredWidth * tipOffsetFactor);
        OffsetXParams offsetXParams = getOffsetXParams(anchorView, arrowOffsetNum, anchorOffsetFactor, rootViewEdge,
                measuredWidth);
        // The vertical offset is relative to the anchor's bottom edge, the origin showAsDropDown
        // uses.
        int offsetY = getOffsetY(gravity, anchorView);
        BubbleLayout.BubbleTipOrientation orientation = GRAVITY_TRANS_MAP.get(gravity);
        // The arrow edge and its possibly clamped offset are set on the bubble before showing,
        // because the edge clamp may have moved the arrow away from the nominal fraction.
        mBubbleView.setBubbleParams(orientation, OffsetXParams.tipsOffsetOf(offsetXParams));
        UiUtils.correctLocale(mContext);
        // showAsDropDown takes x from the anchor's left edge and y from its bottom edge.
        showAsDropDown(anchorView, OffsetXParams.popupOffsetOf(offsetXParams), offsetY);
    }

    /**
     * Only TOP and BOTTOM pass, and both factors must lie between 0 and 1. A missing window token
     * means the anchor is not attached to a window. Null or empty text is refused only for
     * TYPE_BASE and TYPE_COLUMN_TIP, which put the text into the default layout; the other types
     * supply their own text.
     */
    private boolean isParamsValid(View anchorView, int gravity, float tipOffsetFactor, float anchorOffsetFactor,
                                  String text) {
        if (anchorView == null) {
            return false;
        }
        if (anchorView.getWindowToken() == null) {
            LogUtils.error(TAG, "window token null is not valid");
            return false;
        }
        if (gravity != Gravity.TOP && gravity != Gravity.BOTTOM) {
            return false;
        }
        if (tipOffsetFactor < 0 || tipOffsetFactor > 1
                || anchorOffsetFactor < 0 || anchorOffsetFactor > 1) {
            return false;
        }
        if ((mCustType == TYPE_BASE || mCustType == TYPE_COLUMN_TIP) && TextUtils.isEmpty(text)) {
            return false;
        }
        return true;
    }

    /**
     * Centres the arrow on both bubble and anchor. Unlike the text-id overload it keeps the
     * current type, so an earlier setType still chooses the layout.
     */
    public void showBySelfAdaption(View anchorView, int gravity, String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtils.warn(TAG, "showBySelfAdaption,string is empty,return");
            return;
        }
        showBySelfAdaption(anchorView, gravity, OFFSET_FACTOR_CENTER, OFFSET_FACTOR_CENTER, text);
    }

    /**
     * 支持横竖屏显示
     * 在确定的控件的哪一个方位，弹出自适应的气泡，显示文本
     * 气泡的中点，和控件的中点对齐
     *
     * @param view    参照控件
     * @param gravity 要显示的方向
     * @param textID  要显示的文本id
     */
    public void showBySelfAdaption(View view, int gravity, int textID) {
        String text;
        // Resolves the string first; a missing or empty resource returns without showing anything.
        try {
            text = mContext.getString(textID);
        } catch (Resources.NotFoundException e) {
            LogUtils.warn(TAG, "showBySelfAdaption,string resource id not found exception,return");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            LogUtils.warn(TAG, "showBySelfAdaption,string is empty,return");
            return;
        }
        // Overrides any earlier setType, so this overload always uses the default text layout.
        mCustType = TYPE_BASE;
        showBySelfAdaption(view, gravity, OFFSET_FACTOR_CENTER, OFFSET_FACTOR_CENTER, text);
    }

    /**
     * Shows the text bubble with its arrow up (the bubble below the anchor) or down (above it):
     * the arrow decides the side.
     */
    public void showBySelfAdaption(View view, int gravity, int textID, boolean isArrowUp) {
        // Only isArrowUp picks the side; the gravity parameter is not read.
        showBySelfAdaption(view, isArrowUp ? Gravity.BOTTOM : Gravity.TOP, textID);
    }

    /**
     * 支持横竖屏显示
     * 自定义View后，气泡的中点，和控件的中点对齐
     *
     * @param view    参照控件
     * @param gravity 要显示的方向
     */
    public void showCustomBySelfAdaption(View view, int gravity) {
        // Passes null text, which validation accepts only for types other than TYPE_BASE and
        // TYPE_COLUMN_TIP, so setType must first choose a type with its own layout.
        showBySelfAdaption(view, gravity, OFFSET_FACTOR_CENTER, OFFSET_FACTOR_CENTER, null);
    }

    /**
     * 不支持横竖屏显示，建议尽量替换到showBySelfAdaption显示
     * 默认在控件上方显示
     *
     * @param view 参照控件
     */
    public void show(View view) {
        // Measures the current content, so a bubble view must already be set; the arrow goes to
        // the bubble's horizontal middle.
        show(view, Gravity.TOP, getMeasuredWidth() / 2.0f);
    }

    /**
     * 不支持横竖屏显示，建议尽量替换到showBySelfAdaption显示
     *
     * @param view    参照控件
     * @param gravity 要显示的方向
     */
    public void show(View view, int gravity) {
        show(view, gravity, (float) getMeasuredWidth() / 2);
    }

    // 计算弹框相对参照控件的水平偏移量和气泡箭头的偏移量，超出根布局边界时修正
    public OffsetXParams getOffsetXParams(View view, int arrowOffsetNum, float anchorOffsetFactor, int[] rootViewEdge,
            int measuredWidth) {
        // All values are in screen pixels. viewOffset is the bubble's left edge relative to the
        // anchor's left edge, chosen so the point arrowOffsetNum into the bubble lands on the
        // point anchorOffsetFactor across the anchor. Example: an anchor at x 100 with width 200
        // and factor 0.5 gives viewWidth 100; a 300-wide bubble with its arrow at 150 gives
        // viewOffset -50, so the bubble's left edge is at 50.
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // Minimum gap kept between the bubble and each root edge.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.inner_guide_tips_margin);
        boolean layoutRTL = UiUtils.isLayoutRTL(mContext);
        int arrowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.guide_tips_pointer_height);

        // In RTL the anchor fraction is taken from the other side, matching the mirrored arrow
        // fraction the caller passes in.
        float factor = layoutRTL ? (1 - anchorOffsetFactor) : anchorOffsetFactor;
        int viewWidth = Math.round(view.getWidth() * factor);
        int viewOffset = viewWidth - arrowOffsetNum;
        int position1 = position[0];
        int realPosition = position1 + viewOffset;

        if (rootViewEdge.length > 0) {
            // Left clamp: the bubble moves right to start at edge + padding - arrowWidth, and the
            // arrow moves left by the same amount so it stays over the anchor point. With root
            // left 0, padding 16 and arrow 8, an anchor at 0 with width 40 and a 300-wide bubble
            // give realPosition -130. The shift is then 138, so viewOffset becomes 8 and the arrow
            // offset 12, putting the arrow at screen x 20, the anchor's centre.
            if (realPosition + arrowWidth < rootViewEdge[0] + padding) { // 左边超出了窗口的边界
                arrowOffsetNum -= (rootViewEdge[0] + padding - (realPosition + arrowWidth));
                viewOffset = rootViewEdge[0] + padding - arrowWidth - position1;
                realPosition = position1 + viewOffset;
            }
        }
        if (rootViewEdge.length > 1) {
            // Right clamp: the bubble moves left until its right side, less the arrow allowance,
            // meets the padded right edge, and the arrow offset grows by the overflow so the arrow
            // still points at the anchor.
            if (realPosition + measuredWidth - arrowWidth > rootViewEdge[1] - padding) { // 右边超出了窗口的长度
                arrowOffsetNum += (realPosition + measuredWidth - arrowWidth - (rootViewEdge[1] - padding));
                viewOffset = rootViewEdge[1] - padding + arrowWidth - measuredWidth - position1;
            }
        }
        if (layoutRTL) {
            // RTL-only shifts that move the popup left by one whole anchor width, applied after
            // clamping. They run for TYPE_COLUMN_TIP on API level 31 and above, and for
            // TYPE_MENU_BUTTON_TIPS when isPopupWindowOffsetX is true; the arrow offset is not
            // changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mCustType == TYPE_COLUMN_TIP) {
                viewOffset -= view.getWidth();
            }
            if (isPopupWindowOffsetX() && mCustType == TYPE_MENU_BUTTON_TIPS) {
                viewOffset -= view.getWidth();
            }
        }
        OffsetXParams offsetXParams = new OffsetXParams();
        offsetXParams.setPopupOffset(viewOffset);
        offsetXParams.setTipsOffset(arrowOffsetNum);
        return offsetXParams;
    }

    private boolean isPopupWindowOffsetX() {
        // Strips every dot and parses the remaining digits as one integer; an empty string or one
        // that fails to parse gives false.
        String harmonyVersion = SystemInfo.getHarmonyVersion();
        if (!TextUtils.isEmpty(harmonyVersion)) {
            String harmonyName = harmonyVersion.replaceAll(CHAR_DOT, CHAR_EMPTY);
            try {
                int version = Integer.parseInt(harmonyName);
                if (version > POPUP_WINDOW_OFFSETS_MIN_OS_VERSION) {
                    return true;
                }
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "harmonyVersion format error.");
            }

        }
        return false;
    }

    // 获取根布局在屏幕上的左右边界
    public int[] getRootViewEdge(View anchor) {
        // Returns a two-element array holding the root view's left and right screen x, which
        // callers read as index 0 and index 1. A root at x 0 with width 1080 gives [0, 1080].
        int[] rootViewEdge = new int[DEFAULT_POSITION_ARRAY_SIZE];
        View rootView = anchor.getRootView();
        int[] rootViewLocation = new int[DEFAULT_POSITION_ARRAY_SIZE];
        rootView.getLocationOnScreen(rootViewLocation);
        int rootView0 = rootViewLocation[0];
        int rootViewLeft = rootView0;
        int rootViewW = rootView.getWidth();
        int rootViewRight = rootView0 + rootViewW;
        rootViewEdge[0] = rootViewLeft;
        rootViewEdge[1] = rootViewRight;
        return rootViewEdge;
    }

    /**
     * 不支持横竖屏显示，建议尽量替换到showBySelfAdaption显示
     *
     * @param view    参照控件
     * @param gravity 要显示的方向
     * @param offset  气泡箭头的偏移量
     */
    public void show(View view, int gravity, float offset) {
        // Returns while already showing, so repeated calls do not move the bubble.
        if (isShowing()) {
            return;
        }
        if (view == null) {
            return;
        }
        // Needs mBubbleView, which only setBubbleView creates; offset goes straight to the bubble
        // as the arrow position.
        BubbleLayout.BubbleTipOrientation orientation = GRAVITY_TRANS_MAP.get(gravity);
        mBubbleView.setBubbleParams(orientation, offset);
        int[] position = new int[DEFAULT_POSITION_ARRAY_SIZE];
        view.getLocationOnScreen(position);
        // TOP and the two side cases use showAtLocation with no gravity, placing the bubble's
        // top-left at the computed screen point. BOTTOM drops down from the anchor with no offset,
        // and any other gravity shows nothing.
        switch (gravity) {
            case Gravity.TOP:
                // The bubble's bottom meets the anchor's top: y is the anchor's top minus the
                // measured bubble height.
                showAtLocation(view, 0, position[0],
                        position[1] - getMeasureHeight());
                break;
            case Gravity.BOTTOM:
                showAsDropDown(view);
                break;
            case Gravity.START:
                // To the left of the anchor; y is the anchor's top minus half its height.
                showAtLocation(view, 0,
                        position[0] - getMeasuredWidth(), position[1] - view.getHeight() / 2);
                break;
            case Gravity.END:
                // To the right of the anchor, with the same y as START.
                showAtLocation(view, 0,
                        position[0] + view.getWidth(), position[1] - view.getHeight() / 2);
                break;
            default:
        }
    }

    /**
     * 设置气泡文字
     *
     * @param content 气泡文字
     */
    public void setTipContent(String content) {
        // Read only by the video ringtone and menu-button layouts. Set it before showing, because
        // content is built at show time.
        mTipContent = content;
    }

    /**
     * 设置气泡文字最大占据的列数
     *
     * @param tipsMaxColumnCount 气泡文字最大占据的列数 - 默认4列
     */
    public void setTipsMaxColumnCount(int tipsMaxColumnCount) {
        mTipMaxColumnCount = tipsMaxColumnCount;
    }

    /**
     * Zero or negative values fall back to the spacing from resources in getOffsetY.
     */
    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    public void setType(int type) {
        mCustType = type;
    }

    /**
     * Each call creates a new wrapper and replaces the content view. The wrapper class depends on
     * the type at call time, so setType must run first. The passed view must not already have a
     * parent, or addView throws.
     */
    public void setBubbleView(View view) {
        if (mCustType == TYPE_HICALL_VIDEO_RINGTONE_PLAY_TIP || mCustType == TYPE_HICALL_VIDEO_RINGTONE_SETTING_TIP) {
            mBubbleView = new HiCallBubbleLayout(mContext);
        } else {
            mBubbleView = new BubbleLayout(mContext);
        }
        mBubbleView.setBackgroundColor(Color.TRANSPARENT);
        mBubbleView.addView(view);
        setContentView(mBubbleView);
    }

    /**
     * A font scale above 2 sets all three views to a fixed 28dp; otherwise they get 14sp.
     * Separately, a scale of 1.75 or more hides the divider and gives the button container fixed
     * margins, while lower scales show the divider with a minimum height. Example: scale 2.0 keeps
     * 14sp but still hides the divider.
     */
    private void adapterOlderPersonFont(View bubbleView, TextView tvTitle, TextView tvContent, TextView tvOk) {
        View divider = bubbleView.findViewById(R.id.guidance_ok_divider);
        View container = bubbleView.findViewById(R.id.guidance_ok_container);
        float scale = DensityUtils.getFontSizeScale();
        if (scale > SCALE_MULTIPLE) {
            float fontSize = 28f;
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            tvOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        } else {
            tvTitle.setTextSize(TITLE_FONT_SIZE);
            tvContent.setTextSize(TITLE_FONT_SIZE);
            tvOk.setTextSize(TITLE_FONT_SIZE);
        }
        if (scale >= 1.75f) {
            divider.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Margins are applied only when the container's parent is a LinearLayout; otherwise
            // this step is skipped.
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_4dp);
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_12dp);
                container.setLayoutParams(layoutParams);
            }
        } else {
            divider.setVisibility(View.VISIBLE);
            container.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.guide_tips_botton_height));
        }
    }

    /**
     * Turns focus off and outside touches on; these settings stay on the window for any later
     * show.
     */
    private void initGroupSpaceMsgContentView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View bubbleView = inflate.inflate(R.layout.group_space_tips_layout, null);
        TextView contentView = bubbleView.findViewById(R.id.guide_tips_group_sapce_content);
        contentView.setMaxWidth(UiUtils.getWidth(mContext));
        setBubbleView(bubbleView);
        setFocusable(false); // 不可聚焦
        setOutsideTouchable(true);
    }

    /**
     * Restores the constructor's focus-on and outside-touch-off settings, which an earlier
     * group-space show may have changed.
     */
    private void initBurningMsgContentView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View bubbleView = inflate.inflate(R.layout.burning_guidance_layout, null);
        TextView tvIntroduce = bubbleView.findViewById(R.id.guide_tips_burning_content);
        tvIntroduce.setMaxWidth(UiUtils.getWidth(mContext));
        TextSizeUtils.refreshTextSizeLevelTwo(tvIntroduce, MESSAGE_FONT_SIZE);
        TextView tvBusrningOk = bubbleView.findViewById(R.id.guidance_ok);
        TextSizeUtils.refreshTextSizeLevelTwo(tvBusrningOk, MESSAGE_FONT_SIZE);
        configTextButton(tvBusrningOk);
        setBubbleView(bubbleView);
        setFocusable(true); // 可聚焦
        setOutsideTouchable(false);
    }

    /**
     * The text width cap subtracts the start padding twice. Column tips use the column system's
     * suggested width for TIPS_DEFAULT_MAX_COLUMN_COUNT columns. Other types use two thirds of the
     * root width: a root of 1080 with padding 24 gives 720 - 48 = 672.
     */
    private void initDefaultContentView(String text, int[] rootViewEdge, Resources res) {
        LayoutInflater inflate = LayoutInflater.from(mContext); // 用于加载xml中配置好的布局
        View bubbleView = inflate.inflate(R.layout.default_tips_layout, null);
        TextView tvIntroduce = bubbleView.findViewById(R.id.guide_tips_content);
        int paddingStartDefault = res.getDimensionPixelSize(R.dimen.guide_tips_content_padding_start);
        if (mCustType == TYPE_COLUMN_TIP) {
            tvIntroduce.setMaxWidth(
                    new HwColumnSystem(mContext, TIPS_DEFAULT_MAX_COLUMN_COUNT).getSuggestWidth() - paddingStartDefault
                            * 2);
        } else {
            tvIntroduce.setMaxWidth(
                    (rootViewEdge[1] - rootViewEdge[0]) * 2 / 3 - paddingStartDefault * 2);
        }
        tvIntroduce.setText(text);
        setBubbleView(bubbleView);
    }

    /**
     * The OK button goes through configTextButton, which resets the type before closing the
     * window.
     */
    private void initIntercomMsgContentView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View bubbleView = inflate.inflate(R.layout.intercom_guidance_layout, null);
        TextView tvIntercomContent = bubbleView.findViewById(R.id.guide_tips_intercom_content);
        tvIntercomContent.setMaxWidth(UiUtils.getWidth(mContext));
        TextView tvIntercomOk = bubbleView.findViewById(R.id.intercom_ok);
        configTextButton(tvIntercomOk);
        setBubbleView(bubbleView);
    }

    /**
     * Starts a live camera preview in the SurfaceView as soon as the content is built; a tap on
     * the preview calls the camera listener.
     */
    private void initCameraFloatWindowTip(LayoutInflater inflate) {
        View bubbleView = inflate.inflate(R.layout.im_float_window_camera_tip_layout, null);
        SurfaceView textureView = bubbleView.findViewById(R.id.float_guid_texture_view);
        textureView.setOnClickListener(v -> mCameraTipOnClick.onCameraTipsClick());
        FloatWindowCameraImpl floatWindowCamera = new FloatWindowCameraImpl(mContext);
        floatWindowCamera.startCamera(textureView);
        setBubbleView(bubbleView);
    }

    /**
     * Runs on every self-adapting show, so each show gets fresh views for the current type. Any
     * type not listed, including TYPE_BASE, TYPE_COLUMN_TIP and TYPE_GROUP_SLIDE, falls through to
     * the default text layout. That branch is the only one that reads the text argument.
     */
    private void initTextContentView(String text, int[] rootViewEdge) {
        Resources res = mContext.getResources();
        LayoutInflater inflate = LayoutInflater.from(mContext); // 用于加载xml中配置好的布局
        View bubbleView;
        if (mCustType == TYPE_PICTURE_SELECT) {
            bubbleView = inflate.inflate(R.layout.picture_select_guidance_layout, null);
            TextView tvIntroduce = bubbleView.findViewById(R.id.picture_select_guidance_intrduce);
            // The string resource takes two format arguments, filled with 1 and 2.
            tvIntroduce.setText(mContext.getString(R.string.guide_tips_picture_select,
                    BUBBLE_TEXT_INDEX_ONE, BUBBLE_TEXT_INDEX_TWO));
            tvIntroduce.setMaxWidth(UiUtils.getWidth(mContext));
            TextView tvOk = bubbleView.findViewById(R.id.guidance_ok);
            configTextButton(tvOk);
            setBubbleView(bubbleView);
        } else if (mCustType == TYPE_STEALTH) {
            bubbleView = inflate.inflate(R.layout.stealth_guidance_layout, null);
            TextView tvTitle = bubbleView.findViewById(R.id.guide_tips_stealth_title);
            TextView tvIntroduce = bubbleView.findViewById(R.id.guide_tips_stealth_content);
            tvTitle.setMaxWidth(UiUtils.getWidth(mContext));
            tvIntroduce.setMaxWidth(UiUtils.getWidth(mContext));
            TextView tvOk = bubbleView.findViewById(R.id.guidance_ok);
            configTextButton(tvOk);
            setBubbleView(bubbleView);
            adapterOlderPersonFont(bubbleView, tvTitle, tvIntroduce, tvOk);
        } else if (mCustType == TYPE_CAMERA_FLOAT_WINDOW) {
            initCameraFloatWindowTip(inflate);
        } else if (mCustType == TYPE_HICALL_VIDEO_RINGTONE_PLAY_TIP
                || mCustType == TYPE_HICALL_VIDEO_RINGTONE_SETTING_TIP) {
            bubbleView = inflate.inflate(R.layout.hicall_video_ringtone_tip_layout, null);
            TextView tvIntroduce = bubbleView.findViewById(R.id.hicall_video_ringtone_tip_description);
            tvIntroduce.setText(mTipContent);
            tvIntroduce.setMaxWidth(UiUtils.getWidth(mContext));
            setBubbleView(bubbleView);
        } else if (mCustType == TYPE_BURNING) {
            initBurningMsgContentView();
        } else if (mCustType == TYPE_INTERCOM) {
            initIntercomMsgContentView();
        } else if (mCustType == TYPE_GROUP_SPACE) {
            initGroupSpaceMsgContentView();
        } else if (mCustType == TYPE_MENU_BUTTON_TIPS) {
            initMenuButtonTipContentView(inflate);
        }else {
            initDefaultContentView(text, rootViewEdge, res);
        }
    }

    /**
     * If inflation or the description view is missing, it returns without calling setBubbleView,
     * leaving the previous content view in place.
     */
    private void initMenuButtonTipContentView(LayoutInflater inflate) {
        if (inflate == null) {
            return;
        }
        View itemView = inflate.inflate(R.layout.menu_button_tips_layout, null);
        if (itemView == null) {
            return;
        }
        TextView description = itemView.findViewById(R.id.menu_button_tips_description);
        if (description != null) {
            // The width cap comes from mTipMaxColumnCount, 4 columns unless setTipsMaxColumnCount
            // changed it.
            ColumnSystemApi.create().setViewMaxWidthByColumnCount(description, mTipMaxColumnCount);
            description.setText(mTipContent);
            setBubbleView(itemView);
        }
    }

    /**
     * Full-screen guide shown at the top of the anchor's window with no offset. It sets the
     * inflated layout directly as the content, so no bubble wrapper or mBubbleView is created
     * here.
     */
    private void initGroupSlideGuidenceView(View anchorView) {
        // These replace the constructor's WRAP_CONTENT sizes and stay for any later show of this
        // window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View contentView = layoutInflater.inflate(R.layout.group_slide_guidence_layout, null);
        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(mContext, 1001);

        // 设置底部按钮的底部间距，宽度按栅格列宽和间距计算
        int groupSlideMaxWidth = 2008;
        Button okButton = contentView.findViewById(R.id.guide_slide_ok);
        ViewGroup.LayoutParams okButtonLayoutParams = okButton.getLayoutParams();
        ViewGroup.MarginLayoutParams okButtonContainerMargin;
        if (okButtonLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            okButtonContainerMargin = (ViewGroup.MarginLayoutParams) okButtonLayoutParams;
        } else {
            okButtonContainerMargin = new ViewGroup.MarginLayoutParams(okButtonLayoutParams);
        }
        // Bottom margin is the secondary text margin plus the navigation bar height. The bar
        // height is left out in multi-window mode and is zero when no bar exists.
        okButtonContainerMargin.bottomMargin = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.emui_dimens_text_margin_secondary)
                + (UiUtils.isInMultiWindowMode(mContext) ? 0 : getNavBarHeight());
        // Button width is two grid columns plus two gutters, taken from the column utility set up
        // by the init call above.
        okButtonContainerMargin.width = 2 * (messageColumnUtils.getWidth(groupSlideMaxWidth)
                + messageColumnUtils.getGutter(mContext));
        okButton.setLayoutParams(okButtonContainerMargin);
        // Both a normal and a repeated tap close the window and notify the group-slide listener.
        // dismissAnyway is used because dismiss ignores TYPE_GROUP_SLIDE.
        NoDuplicateClickListener noDuplicateClickListener = (new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                dismissAnyway();
                dismissGroupSlideGuidance();
            }

            @Override
            public void onNormalClick(View v) {
                dismissAnyway();
                dismissGroupSlideGuidance();
            }
        });
        okButton.setOnClickListener(noDuplicateClickListener);
        // In multi-window mode the image is made square after layout; the work is posted so the
        // image's size is known by then. The longer side is set to the shorter, so 300 wide by 200
        // high becomes 200 by 200.
        if (UiUtils.isInMultiWindowMode(mContext)) {
            View imageView = contentView.findViewById(R.id.guide_tips_group_slide_img);
            imageView.post(() -> {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int height = imageView.getHeight();
                int width = imageView.getWidth();
                if (height > width) { // 高大于宽
                    params.height = width;
                } else {
                    params.width = height;
                }
                imageView.setLayoutParams(params);
            });
        }
        setMaxFontSize(contentView, okButton);
        setContentView(contentView);
        showAtLocation(anchorView, Gravity.TOP, 0, 0);
    }

    private void setMaxFontSize(View contentView, Button okButton) {
        // 高适老适配
        float scale = DensityUtils.getFontSizeScale();
        // Only a font scale above 2 resizes the title, description and button; at lower scales the
        // layout's own sizes stay.
        if (scale > SCALE_MULTIPLE) {
            TextView groupSlideTitle = contentView.findViewById(R.id.guide_tips_group_slide_title);
            TextSizeUtils.refreshTextSizeLevelTwo(groupSlideTitle, GROUP_TITLE_FONT_SIZE);
            TextView groupSlideDescription = contentView.findViewById(R.id.guide_tips_group_slide_description);
            TextSizeUtils.refreshTextSizeLevelTwo(groupSlideDescription, GROUP_NOTE_FONT_SIZE);
            SpannableString str = new SpannableString(okButton.getText());
            str.setSpan(new RelativeSizeSpan(SCALE_MULTIPLE), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextSizeUtils.refreshTextSizeLevelTwo(okButton, GROUP_BUTTON_FONT_SIZE);
        }
    }

    private int getNavBarHeight() {
        int navHeight = 0;
        if (AppUtils.isNavigationBarExist(mContext)) {
            navHeight = AppUtils.getNavigationHeight(mContext, false);
        }
        return navHeight;
    }

    /**
     * Measures with no constraints, so the result is the content's natural size rather than its
     * laid-out size; a content view must be set.
     */
    private int getMeasureHeight() {
        View contentView = getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredHeight();
    }

    /**
     * Same unconstrained measure as getMeasureHeight. update instead uses the laid-out width,
     * which can differ when the window constrained the content.
     */
    public int getMeasuredWidth() {
        View contentView = getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }


    /**
     * The OK handler fires an analytics event and the matching optional listener for the stealth
     * and burning guides, or calls the intercom helper for the intercom guide. It then resets the
     * type to TYPE_BASE so the overridden dismiss really closes the window.
     */
    private void configTextButton(TextView tvOk) {
        tvOk.setMaxWidth(UiUtils.getWidth(mContext));
        tvOk.setOnClickListener(v -> {
            if (mCustType == TYPE_STEALTH) {
                HaHelper.onEvent("1099");
                if (mStealthTipOnClick != null) {
                    mStealthTipOnClick.onStealthTipsClick();
                }
            } else if (mCustType == TYPE_BURNING) {
                HaHelper.onEvent("1100");
                if (mBurningTipOnClick != null) {
                    mBurningTipOnClick.onBurningTipsClick();
                }
            } else if (mCustType == TYPE_INTERCOM) {
                GuideTipsPresenterKt.setIntercomTipsShown(mContext, "guide_tips_intercom_shown", false);
            } else {
                LogUtils.info(TAG, "configTextButton else.");
            }
            // Without this reset, dismiss would return early for these guide types.
            mCustType = TYPE_BASE;
            dismiss();
        });
    }

    public void setStealthTipClickListener(StealthTipOnClick onClick) {
        mStealthTipOnClick = onClick;
    }

    public void setCameraTipClickListener(CameraTipOnClick onClick) {
        mCameraTipOnClick = onClick;
    }

    public void setBurningTipClickListener(BurningTipOnClick onClick) {
        mBurningTipOnClick = onClick;
    }

    public void setGroupSlideGuidanceClickListener(GroupSlideGuidanceClick onClick) {
        mGroupSlideGuidanceClickOnClick = onClick;
    }

    @Override
    public void dismiss() {
        // Closes only for the listed types. For the other guide types (picture select, stealth,
        // burning, group space, group slide, intercom and any other code) it does nothing,
        // including when PopupWindow itself calls dismiss on a back press or an outside touch.
        // Those types close through their OK button, dismissAnyway or destroy.
        if (mCustType != TYPE_BASE && mCustType != TYPE_CAMERA_FLOAT_WINDOW
                && mCustType != TYPE_HICALL_VIDEO_RINGTONE_PLAY_TIP
                && mCustType != TYPE_HICALL_VIDEO_RINGTONE_SETTING_TIP
                && mCustType != TYPE_COLUMN_TIP
                && mCustType != TYPE_MENU_BUTTON_TIPS) {
            return;
        }
        super.dismiss();
    }

    // 重置类型后直接关闭，不受类型限制
    public void dismissAnyway() {
        // Resetting first means later dismiss calls also close this window, until setType is
        // called again.
        mCustType = TYPE_BASE;
        super.dismiss();
    }

    public void destroy() {
        // Closes without the type check and without changing the type, so a guide type stays set
        // afterwards.
        super.dismiss();
    }

    public void showFullScreenView(View anchorView) {
        // Does nothing for any other type.
        if (mCustType == TYPE_GROUP_SLIDE) {
            initGroupSlideGuidenceView(anchorView);
        }
    }

    /**
     * Repositions a bubble that is already showing, using the gravity and factors saved by the
     * last self-adapting show. mBubbleView must exist, so a show that built a bubble wrapper must
     * come first.
     */
    public void update(View anchorView) {
        if (anchorView == null) {
            return;
        }
        OffsetXParams offsetXParams = getOffsetXParams(anchorView);
        int offsetY = getOffsetY(mGravity, anchorView);
        BubbleLayout.BubbleTipOrientation orientation = GRAVITY_TRANS_MAP.get(mGravity);
        mBubbleView.setBubbleParams(orientation, OffsetXParams.tipsOffsetOf(offsetXParams));
        mBubbleView.invalidate();
        // Width and height of -1 tell PopupWindow to keep its current size.
        update(anchorView, OffsetXParams.popupOffsetOf(offsetXParams), offsetY, -1, -1);
    }

    // 按已显示弹框的宽度重新计算水平偏移量
    private OffsetXParams getOffsetXParams(View view) {
        // Uses the content's laid-out width instead of an unconstrained measure, so the arrow
        // fraction matches the bubble as drawn; the rest of the calculation is shared with the
        // public overload.
        boolean isLayoutRTL = UiUtils.isLayoutRTL(mContext);
        int[] rootViewEdge = getRootViewEdge(view);
        int measuredWidth = getContentView().getWidth();
        float factor = isLayoutRTL ? (1 - mTipOffsetFactor) : mTipOffsetFactor;
        int arrowOffsetNum = Math.round(measuredWidth * factor);
        return getOffsetXParams(view, arrowOffsetNum, mAnchorOffsetFactor, rootViewEdge, measuredWidth);
    }

    public int getOffsetY(int gravity, View anchorView) {
        int offsetY;
        // Returns a y offset for showAsDropDown, measured from the anchor's bottom edge; any
        // gravity other than TOP is treated as BOTTOM.
        int contentDistance = mContext.getResources().getDimensionPixelSize(
                R.dimen.guide_tips_content_distance);
        // Above the anchor, the offset climbs the bubble height plus the anchor height, then comes
        // back down by paddingTop - contentDistance, so the bubble ends contentDistance above the
        // anchor's content. Bubble 120, anchor 48, paddingTop 10 and distance 4 give -162. With
        // mOffsetY 10 the gap is measured from the anchor's outer top instead, giving -178.
        if (gravity == Gravity.TOP) {
            int paddingTop = anchorView.getPaddingTop();
            if (mOffsetY > 0) {
                offsetY = -(getMeasureHeight() + anchorView.getHeight() + mOffsetY);
            } else {
                offsetY = -(getMeasureHeight() + anchorView.getHeight() - (paddingTop - contentDistance));
            }
        } else {
            // Below the anchor, the offset is contentDistance - paddingBottom, so 4 - 10 gives -6,
            // pulling the bubble into the bottom padding; a positive mOffsetY replaces it.
            int paddingBottom = anchorView.getPaddingBottom();
            if (mOffsetY > 0) {
                offsetY = mOffsetY;
            } else {
                offsetY = contentDistance - paddingBottom;
            }
        }
        return offsetY;
    }

    public interface StealthTipOnClick { // 工作私密气泡点击事件
        void onStealthTipsClick();
    }

    /**
     * Called when the camera preview surface in a TYPE_CAMERA_FLOAT_WINDOW tip is tapped.
     */
    public interface CameraTipOnClick {
        void onCameraTipsClick();
    }

    public interface BurningTipOnClick {
        void onBurningTipsClick(); //阅后即焚气泡点击事件
    }

    public interface GroupSlideGuidanceClick {
        void onGroupSlideGuidanceClick(); //侧滑气泡点击事件
    }

    /**
     * Result of the horizontal placement. popupOffset is the x offset from the anchor's left edge
     * given to showAsDropDown or update, and tipsOffset is the arrow position given to the bubble.
     * Both are in pixels, and popupOffset is often negative.
     */
    public static class OffsetXParams {
        private int popupOffset;
        private int tipsOffset;

        /**
         * Static accessors that return the same fields as the instance getters.
         */
        public static int popupOffsetOf(OffsetXParams obj) {
            return obj.popupOffset;
        }

        public static int tipsOffsetOf(OffsetXParams obj) {
            return obj.tipsOffset;
        }

        public int getPopupOffset() {
            return popupOffset;
        }

        public void setPopupOffset(int popupOffset) {
            this.popupOffset = popupOffset;
        }

        public int getTipsOffset() {
            return tipsOffset;
        }

        public void setTipsOffset(int tipsOffset) {
            this.tipsOffset = tipsOffset;
        }
    }
}

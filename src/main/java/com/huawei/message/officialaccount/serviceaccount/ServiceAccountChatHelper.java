/*
 * Builds and runs the bottom menu bar of a service-account chat. refreshServiceAccountMenu loads a
 * position-keyed map of menu entries for the peer account and adds one clickable cell per entry to
 * the menu container. One debounced click listener handles taps on both cells and submenu rows. A
 * menu with children opens a popup list, which createSubMenu builds and showSubMenuPopupWindow
 * places. A leaf item opens an SMC page, a link or a deep link; if none of those applies, its name
 * is sent to the account as a menu message. Analytics events are reported along the way, and
 * mExpressShowMenuId records which top-level menu was last opened so submenu events can be
 * labelled.
 */
package com.huawei.message.officialaccount.serviceaccount;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.jscard.JsUniversalCardTemplateData;
import com.huawei.himsg.jscard.hag.helper.express.cplink.JumpLinkBean;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.ServiceAccountMenuInfoEntity;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.ServiceAccountChatFragment;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.officialaccount.OfficialSubItemScrollView;
import com.huawei.message.officialaccount.common.template.utils.OpenFastAppUtil;
import com.huawei.message.officialaccount.common.template.utils.OpenUtil;
import com.huawei.message.personification.utils.LayoutDimensUtil;
import com.huawei.ohos.localability.AbilityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

// 公众号菜单逻辑
public class ServiceAccountChatHelper {
    private static final String TAG = "ServiceAccountChatHelper";

    /**
     * Offset added to a top-level cell's position to form its view id. showSubPopUpMenu subtracts
     * it again to get the map key, so position 2 gets id 1002 and maps back to key 2.
     */
    private static final int PARENT_VIEW_ID = 1000;

    /**
     * Height of the vertical divider drawn in each cell, in dp; addDivideView converts it with
     * dp2px.
     */
    private static final float MENU_DIVIDER_HEIGHT = 24.0f;

    /**
     * Column count passed to getColumnWidth to get the starting width of the SMC submenu popup.
     */
    private static final int COLUMN_TWO = 2;

    /**
     * Width of the vertical divider line in dp, also converted with dp2px.
     */
    private static final float MENU_DIVIDER_WIDTH = 0.25f;

    /**
     * Indices into mMenuNamesList. sendMenuHaInfo uses them to pick a top-level event, and
     * sendSubMenuHaInfo compares mExpressShowMenuId against them.
     */
    private static final int MENU_FIRST = 0;

    private static final int MENU_SECOND = 1;

    private static final int MENU_THIRD = 2;

    /**
     * Menu ids for the four SMC submenu items built in showSubPopUpMenuSmc; jumpLinkUrlSmc matches
     * on them to choose what to open.
     */
    private static final String MENU_ID_GUIDE = "0";

    private static final String MENU_ID_FAQ = "1";

    private static final String MENU_ID_QUOTA = "2";

    private static final String MENU_ID_REMAINING_REWARD = "3";

    /**
     * Option type stamped on every menu message that sendMenuMessage builds.
     */
    private static final int MESSAGE_OFFICIAL_MENU_OPT_TYPE = 15;

    /**
     * Line limit for submenu item titles when the font scale is at least 1.75.
     */
    private static final int TWICE = 2;

    /**
     * Passed to NoDuplicateClickListener as its duplicate-click interval; taps inside that
     * interval go to onDuplicateClick.
     */
    private static final int DUPLICATE_CLICK_INTERVAL = 200;

    /**
     * Maximum width, in ems, of a top-level menu title before it is ellipsized.
     */
    private static final int MAX_TEXT_NUMBER = 7;

    /**
     * Title size of 16. It is read as sp in the large-font branch of createSubmenuItemText and
     * converted to pixels with dp2px everywhere else.
     */
    private static final int MENU_TITLE_SIZE = 16;

    /**
     * Menu type strings compared against getType(): LINK opens the entry's link, and SMC routes to
     * jumpLinkUrlSmc.
     */
    private static final String TYPE_LINK = "LINK";

    private static final String TYPE_WEBSERVICE = "WEBSERVICE";

    private static final String TYPE_SMC = "SMC";

    /**
     * The fragment and the context are held weakly, so every method re-reads them with get() and
     * returns early once they have been collected.
     */
    private WeakReference<MessageChatFragment> mFragment;

    private WeakReference<Context> mContext;

    /**
     * Names of the top-level menus, loaded from a string array in initServiceAccountMenu. It
     * starts empty, so the name-matching loops do nothing before init runs.
     */
    private List<String> mMenuNamesList = new ArrayList<>();

    /**
     * Menu entries for the current peer, read by position from 0 to size-1. The keys are therefore
     * expected to be contiguous; a missing key gives null, and that entry is skipped.
     */
    private Map<Integer, ServiceAccountMenuInfoEntity> mOfficialMenuInfos;

    private LinearLayout mOfficialMenuContainer;

    private View mMenuInputBar;

    private View mTextInputBar;

    private View mBottomToolbarContainer;

    /**
     * Index in mMenuNamesList of the top-level menu whose submenu was last opened. showPopuMenu
     * sets it and sendMenuMessage resets it to -1. It starts at 0, the same value as MENU_FIRST.
     */
    private int mExpressShowMenuId;

    /**
     * Copied from the fragment on each leaf click in jumpLinkUrl. When true, submenu item names
     * are matched against courier names from resources to choose a deep link.
     */
    private boolean mIsExpressHelper = false;

    /**
     * Width of each top-level cell, computed in refreshServiceAccountMenu from the entry count and
     * the safe-area padding.
     */
    private int mMenuWidth;

    /**
     * The submenu popup currently open, if any; dismissSubmenuPopupWindow clears it.
     */
    private PopupWindow mSubmenuPopupWindow;

    /**
     * Shared by top-level cells and submenu rows. Both set the menu entry as their tag, and
     * showPopuMenu dispatches on that tag.
     */
    private NoDuplicateClickListener mCustomClickListener = new NoDuplicateClickListener(
            DUPLICATE_CLICK_INTERVAL) {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }

            // Closing any open popup first means only one submenu is shown at a time, and picking
            // a submenu row closes the list it came from.
            dismissSubmenuPopupWindow();

            LogUtils.info(TAG, "onNormalClick get menu position id : " + view.getId());

            Object tag = view.getTag();
            // If the fragment has already been collected, the tap does nothing.
            WeakReference<MessageChatFragment> weakFragmentReference = mFragment;
            Optional.ofNullable(weakFragmentReference.get())
                    .ifPresent(fragment -> showPopuMenu(view, tag, fragment));
        }

        @Override
        public void onDuplicateClick() {
            // no work need to do.
        }
    };

    /**
     * The context is taken from the fragment only once, here. If the fragment is not yet attached,
     * the context is null and the init and click paths bail out.
     */
    public ServiceAccountChatHelper(@NonNull MessageChatFragment fragment) {
        mFragment = new WeakReference<>(fragment);
        mContext = new WeakReference<>(fragment.getContext());
    }

    /**
     * Public entry point. It must run with the chat root view before refreshServiceAccountMenu can
     * do anything, because the refresh needs mOfficialMenuContainer.
     */
    public void initServiceAccountBottomMenu(@NonNull View view) {
        Context context = mContext.get();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }

        if (view == null) {
            LogUtils.error(TAG, "officialMenuAdapter is null");
            return;
        }

        initServiceAccountMenu(view, context);
    }

    /**
     * Looks up the bottom-bar views and loads the menu names, then builds the menu. The names are
     * loaded before the container check, so name matching works even if the container is missing.
     */
    private void initServiceAccountMenu(@NonNull View view, Context context) {
        LogUtils.info(TAG, "initServiceAccountBottomMenu.");
        mOfficialMenuContainer = view.findViewById(R.id.official_menu_container);
        mMenuInputBar = view.findViewById(R.id.chat_bottom_menu_view);
        mBottomToolbarContainer = view.findViewById(R.id.chat_bottom_toolbar);
        mTextInputBar = view.findViewById(R.id.chat_bottom_editview);

        mMenuNamesList = Arrays.asList(context.getResources()
                .getStringArray(R.array.service_account_menu_name));

        if (mOfficialMenuContainer == null) {
            LogUtils.error(TAG, "official menu container is null");
            return;
        }

        WeakReference<MessageChatFragment> fragmentReference = mFragment;
        MessageChatFragment fragment = fragmentReference.get();

        // The menu is built only while the fragment is attached to an activity.
        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.warn(TAG, "initOfficialBottomMenu. Bound fragment is null.");
            return;
        }

        refreshServiceAccountMenu(context);
    }

    /**
     * addOfficialSubmenu
     *
     * @param view view
     * @param subMenuData subMenuData
     * @param isCardLastCol isCardLastCol
     * @param subMenuWidth subMenuWidth
     */
    private void createSubMenu(View view, List<ServiceAccountMenuInfoEntity> subMenuData, boolean isCardLastCol,
                                int subMenuWidth) {
        // Builds the vertical list of submenu rows, with a divider between rows. Along the way,
        // subMenuWidth grows to the widest measured title. For example, a start of 0 with titles
        // measuring 120 and 180 px ends at 180. The finished list is passed on to be wrapped and
        // shown.
        if (view == null || subMenuData == null || subMenuData.isEmpty()) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        LinearLayout subMenuLayout = new LinearLayout(context);
        subMenuLayout.setOrientation(LinearLayout.VERTICAL);

        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        // init runs before getWidth so that the column widths reflect the current context.
        messageColumnUtils.init(context, 1001);

        float textScale = DensityUtils.getFontSizeScale();

        int subMenuIndex = 0;
        for (ServiceAccountMenuInfoEntity subMenuInfo : subMenuData) {
            if (subMenuInfo == null) {
                continue;
            }
            ViewGroup subMenuItem = createSubmenuItem(context, textScale, subMenuInfo);
            TextView textView = createSubmenuItemText(context, subMenuInfo.getName());
            Paint textPaint = null;
            String regularTypeface =
                    context.getResources().getString(R.string.emui_text_font_family_regular);
            // At font scales of 1.75 and above, font padding is dropped and the paint comes from
            // the three-argument getPaint. Below that, the four-argument overload with 1f is used,
            // so measured widths follow the scale tier.
            if (textScale >= 1.75f) {
                textView.setIncludeFontPadding(false);
                textPaint =
                        LayoutDimensUtil.getPaint(context, regularTypeface, MENU_TITLE_SIZE)
                                .orElse(null);
            } else {
                textPaint =
                        LayoutDimensUtil.getPaint(
                                        context, regularTypeface, MENU_TITLE_SIZE, 1f)
                                .orElse(null);
            }
            subMenuItem.addView(textView);

            int itemTextWidth =
                    LayoutDimensUtil.getTextWidthInCustomPaint(
                            textPaint, subMenuInfo.getName());

            if (subMenuWidth < itemTextWidth) {
                subMenuWidth = itemTextWidth;
            }

            subMenuLayout.addView(subMenuItem);
            // The cap is re-applied after each row. At scale 3.2 or more, the width is forced to
            // the cap whatever the titles measure.
            if (subMenuWidth > messageColumnUtils.getWidth(2003)
                    || textScale >= 3.2f) {
                subMenuWidth = messageColumnUtils.getWidth(2003);
            }

            int subMenuDataSize = subMenuData.size();
            // Dividers go only between rows: with three items, one is added after index 0 and one
            // after index 1, and none after the last.
            if (subMenuDataSize > 1 && subMenuIndex < subMenuDataSize - 1) {
                View subMenuItemDivider = createSubmenuDivider(context);
                subMenuLayout.addView(subMenuItemDivider);
            }
            subMenuIndex++;
        }

        showSubMenu(view, isCardLastCol, subMenuLayout, subMenuWidth);
    }

    /**
     * Re-checks the view's context before the popup is built from it.
     */
    private void showSubMenu(View view, boolean isLastCol, LinearLayout subMenuLayout,
            int subMenuWidth) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        initSubMenuView(view, isLastCol, subMenuLayout, subMenuWidth, context);
    }

    /**
     * Wraps the row list in a scroll view whose background padding is read into padding, then
     * works out both the scroll view's width and the popup's width.
     */
    private void initSubMenuView(View view, boolean isLastCol, LinearLayout subMenuLayout,
            int subMenuWidth, Context context) {
        Rect padding = new Rect();

        OfficialSubItemScrollView officialSubItemScrollView =
                getOfficialSubItemScrollView(subMenuLayout, context, padding);
        LinearLayout parentLayer = new LinearLayout(context);
        int horizontalPadding = context.getResources().getDimensionPixelSize(
                R.dimen.official_chat_submenu_horizontal_padding);
        int scrollPaddingWidth = context.getResources().getDimensionPixelSize(
                R.dimen.official_chat_scroll_horizontal_padding_24dp);

        float textScale = DensityUtils.getFontSizeScale();

        boolean isCurveScene = UiUtils.isCurvedSide();

        // In the normal case (no curved screen, scale below 1.75), only the last column gets end
        // padding and the extra width. Otherwise the extra width is always added, and the end
        // padding goes only to the last column on a curved screen.
        if (!isCurveScene && textScale < 1.75f
                && textScale < 3.2f) {
            if (isLastCol) {
                parentLayer.setPaddingRelative(0, 0, horizontalPadding, 0);
                subMenuWidth += horizontalPadding;
            } else {
                LogUtils.info(TAG, "not handle padding relative");
            }
        } else {
            subMenuWidth += horizontalPadding;
            if (isCurveScene && isLastCol) {
                parentLayer.setPaddingRelative(0, 0, horizontalPadding, 0);
            }
        }

        // Adding the scroll view to parentLayer gives it default layout params, so the
        // getLayoutParams call below returns an object to edit.
        parentLayer.addView(officialSubItemScrollView);

        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(context, 1001);
        int secondColMaxWidth = messageColumnUtils.getWidth(2003);
        // Worked example: a content width of 180, horizontalPadding of 12 and background padding
        // of 8 on each side give 180 + 24 + 16 = 220 in the normal non-last case.
        subMenuWidth = subMenuWidth + horizontalPadding * 2 + padding.left + padding.right;
        ViewGroup.LayoutParams layoutParams = officialSubItemScrollView.getLayoutParams();
        // A scroll view measured wider than the column cap, or a scale of 3.2 or more, is pinned
        // to the cap. In the last column it is narrower by horizontalPadding, which parentLayer's
        // end padding takes up.
        if (officialSubItemScrollView.getMeasuredWidth() > secondColMaxWidth
                || textScale >= 3.2f) {
            layoutParams.width = secondColMaxWidth;
        } else if (isLastCol) {
            layoutParams.width = subMenuWidth - horizontalPadding;
        } else {
            layoutParams.width = subMenuWidth;
        }
        officialSubItemScrollView.setLayoutParams(layoutParams);

        showSubMenuPopupWindow(view, parentLayer, subMenuWidth, isLastCol, horizontalPadding);
    }

    /**
     * Creates a focusable popup of the computed width, with wrapped height, and places it relative
     * to the tapped view. The field keeps the popup so it can be dismissed later.
     */
    private void showSubMenuPopupWindow(View view, LinearLayout parentLayer, int popupWidth, boolean isLastCol,
            int horizontalPadding) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        mSubmenuPopupWindow = new PopupWindow(parentLayer, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSubmenuPopupWindow.setFocusable(true);
        mSubmenuPopupWindow.setAnimationStyle(R.style.Widget_AppCompat_ListPopupWindow);

        // center the popup horizontally over the clicked menu and place it above the menu bar
        Rect anchorRect = new Rect();
        view.getGlobalVisibleRect(anchorRect);
        // Example: an anchor from 100 to 300 with a popup of 220 gives (400 - 220) / 2 = 90. In
        // the last column, adding a horizontalPadding of 12 before halving gives 96.
        int offsetX = isLastCol
                ? (anchorRect.left + anchorRect.right - popupWidth + horizontalPadding) / 2
                : (anchorRect.left + anchorRect.right - popupWidth) / 2;
        int marginM = context.getResources().getDimensionPixelSize(R.dimen.margin_m);
        // With BOTTOM gravity the y offset counts up from the screen bottom. A screen of 2000, an
        // anchor top of 1800 and a margin of 16 give 216, which puts the popup's bottom edge 16 px
        // above the anchor.
        int offsetY = UiUtils.getScreenHeight(context) + marginM - anchorRect.top;
        MessageChatFragment fragment = mFragment.get();
        // In multi-window mode, the height from getScreenHeightForMagic is used in place of the
        // full screen height.
        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof Activity
                && fragment.getActivity().isInMultiWindowMode()) {
            offsetY = UiUtils.getScreenHeightForMagic(context) + marginM - anchorRect.top;
        }
        // In a magic window with a navigation bar, the bar's height, taken for the current
        // orientation, is subtracted so the popup is not pushed up by it.
        if (UiUtils.isInMagicWindow(context) && AppUtils.isNavigationBarExist(context)) {
            offsetY = offsetY - AppUtils.getNavigationHeight(context, AppUtils.isLandscape(context));
        }
        mSubmenuPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.START, offsetX, offsetY);
    }

    /**
     * Thin full-width line with start and end margins, placed between submenu rows.
     */
    private View createSubmenuDivider(Context context) {
        View dividerTextView = new View(context);
        int dividerHeight = context.getResources().getDimensionPixelSize(
                R.dimen.device_chat_submenu_list_divider_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        int horizontalPadding = context.getResources().getDimensionPixelSize(
                R.dimen.device_chat_submenu_horizontal_padding);
        layoutParams.setMarginStart(horizontalPadding);
        layoutParams.setMarginEnd(horizontalPadding);
        dividerTextView.setLayoutParams(layoutParams);
        dividerTextView.setBackgroundColor(
                context.getColor(R.color.emui_color_divider_horizontal));
        return dividerTextView;
    }

    /**
     * Large font scales get a two-line title in sp, so it follows the user's font size. Otherwise
     * the title is a single line with its size in pixels converted from dp, so the system font
     * scale does not enlarge it.
     */
    private TextView createSubmenuItemText(Context context, String title) {
        TextView textView = new TextView(context);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(title);
        textView.setTextColor(context.getColor(R.color.emui_color_primary));
        boolean isMaxFontSize = DensityUtils.getFontSizeScale() >= 1.75f;
        if (isMaxFontSize) {
            textView.setTextSize(MENU_TITLE_SIZE);
            textView.setMaxLines(TWICE);
        } else {
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context,
                    MENU_TITLE_SIZE));
        }

        String familyDefault =
                context.getResources().getString(R.string.emui_text_font_family_regular);
        Typeface defaultTypeface = Typeface.create(familyDefault, Typeface.NORMAL);
        textView.setTypeface(defaultTypeface);
        return textView;
    }

    /**
     * Builds one clickable row with a minimum height. Vertical padding grows in tiers: scale 3.2
     * or more uses the horizontal-padding dimension, 2.0 or more the 12dp dimension, 1.75 or more
     * the vertical-padding dimension, and anything lower uses 0.
     */
    private LinearLayout createSubmenuItem(Context context, float textScale, ServiceAccountMenuInfoEntity subMenuInfo) {
        LinearLayout subMenuLayout = new LinearLayout(context);
        int listItemMinimumHeight = context.getResources().getDimensionPixelSize(
                R.dimen.device_chat_submenu_list_item_minimum_height);
        subMenuLayout.setMinimumHeight(listItemMinimumHeight);
        subMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        subMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        int horizontalPadding = context.getResources().getDimensionPixelSize(
                R.dimen.official_chat_submenu_horizontal_padding);

        int verticalPadding = 0;
        if (textScale >= 3.2f) {
            verticalPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.official_chat_submenu_horizontal_padding);
        } else if (textScale >= 2.0f) {
            verticalPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.official_chat_submenu_vertical_padding_12dp);
        } else if (textScale >= 1.75f) {
            verticalPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.official_chat_submenu_vertical_padding);
        } else {
            LogUtils.info(TAG, "createSubmenuItem with default padding");
        }

        subMenuLayout.setPaddingRelative(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);
        subMenuLayout.setBackgroundResource(
                R.drawable.official_account_menu_list_single_click_effect);
        // The entry stored as the tag is what showPopuMenu reads when this row is tapped.
        subMenuLayout.setTag(subMenuInfo);
        subMenuLayout.setOnClickListener(mCustomClickListener);
        return subMenuLayout;
    }

    /**
     * The padding rect is an out-parameter, filled from the background drawable's padding, which
     * initSubMenuView adds to the popup width. The first argument is the row list, not an outer
     * layer.
     */
    @NonNull
    private OfficialSubItemScrollView getOfficialSubItemScrollView(LinearLayout parentLayer,
            Context context, Rect padding) {
        OfficialSubItemScrollView officialSubItemScrollView = new OfficialSubItemScrollView(context);

        officialSubItemScrollView.setBackgroundResource(
                R.drawable.official_spinner_menu_bg);
        officialSubItemScrollView.getBackground().getPadding(padding);
        officialSubItemScrollView.addView(parentLayer);
        return officialSubItemScrollView;
    }

    /**
     * showPopuMenu
     *
     * @param view view
     * @param tag tag
     * @param fragment fragment
     */
    private void showPopuMenu(View view, Object tag, MessageChatFragment fragment) {
        // Ignores views whose tag is not a menu entry. An entry with children opens its submenu; a
        // leaf is either a top-level menu without children or a submenu item.
        if (!(tag instanceof ServiceAccountMenuInfoEntity)) {
            return;
        }
        ServiceAccountMenuInfoEntity curMenuInfo = (ServiceAccountMenuInfoEntity) tag;
        List<ServiceAccountMenuInfoEntity> subMenuData = curMenuInfo.getSubMenu();
        String name = curMenuInfo.getName();
        if (subMenuData != null && subMenuData.size() != 0) {
            // When several names match, the last match wins. If none match, mExpressShowMenuId
            // keeps its previous value, which later decides the submenu analytics event.
            for (int i = 0; i < mMenuNamesList.size(); i++) {
                String menuName = CollectionHelper.getValueFromList(mMenuNamesList, i).orElse(null);
                if (menuName != null && TextUtils.equals(name, menuName)) {
                    mExpressShowMenuId = i;
                }
            }
            // showSubPopUpMenu looks the entry up again by view id rather than using the tag.
            showSubPopUpMenu(view);
        } else {
            // A leaf whose name equals the top-level name at its own menuOrder counts as a
            // top-level menu: the input switches to text and only an event is reported. For
            // example, order 1 with the second name in the list. Any other leaf goes to
            // handlesubMenuClick.
            int menuOrder = curMenuInfo.getMenuOrder();
            String menuName = CollectionHelper.getValueFromList(mMenuNamesList, menuOrder).orElse(null);
            if (!TextUtils.isEmpty(menuName) && TextUtils.equals(name, menuName)) {
                if (fragment instanceof ServiceAccountChatFragment) {
                    ((ServiceAccountChatFragment) fragment).switchMenuToText();
                }
                sendHaInfo(curMenuInfo);
            } else {
                handlesubMenuClick(curMenuInfo);
            }
        }
    }

    private void showSubPopUpMenu(View view) {
        if (view == null) {
            return;
        }
        // Recovers the position key from the cell id set in addMenuForA2pChat.
        int index = view.getId() - PARENT_VIEW_ID;
        if (mOfficialMenuInfos != null) {
            LogUtils.info(TAG, "showSubPopUpMenu id : " + index);
            ServiceAccountMenuInfoEntity menuInfo = mOfficialMenuInfos.get(index);
            if (menuInfo == null) {
                return;
            }
            sendHaInfo(menuInfo);
            List<ServiceAccountMenuInfoEntity> subMenuData = menuInfo.getSubMenu();
            if (subMenuData != null && subMenuData.size() > 0) {
                // The last position is flagged as the last column, which shifts the popup and its
                // padding.
                createSubMenu(view, subMenuData, index == mOfficialMenuInfos.size() - 1, 0);
            }
        }
    }

    /**
     * Public entry point that builds a fixed four-item SMC submenu with ids 0 to 3 and resource
     * names. It is always treated as the last column, and its starting width is two columns minus
     * the 40dp margin dimension.
     */
    public void showSubPopUpMenuSmc(View view) {
        if (view == null) {
            LogUtils.error(TAG, "showSubPopUpMenuSmc view is null");
            return;
        }
        Context context = mContext.get();
        if (context == null) {
            LogUtils.error(TAG, "showSubPopUpMenuSmc context is null");
            return;
        }
        List<ServiceAccountMenuInfoEntity> subMenuData = new ArrayList<>();
        ServiceAccountMenuInfoEntity guideMenu = new ServiceAccountMenuInfoEntity();
        guideMenu.setName(context.getResources().getString(R.string.im_beidou_account_setting_guide));
        guideMenu.setType(TYPE_SMC);
        guideMenu.setMenuId(MENU_ID_GUIDE);
        subMenuData.add(guideMenu);
        ServiceAccountMenuInfoEntity faqMenu = new ServiceAccountMenuInfoEntity();
        faqMenu.setName(context.getResources().getString(R.string.im_beidou_account_setting_faq));
        faqMenu.setType(TYPE_SMC);
        faqMenu.setMenuId(MENU_ID_FAQ);
        subMenuData.add(faqMenu);
        ServiceAccountMenuInfoEntity quotaMenu = new ServiceAccountMenuInfoEntity();
        quotaMenu.setName(context.getResources().getString(R.string.im_beidou_account_setting_quota));
        quotaMenu.setType(TYPE_SMC);
        quotaMenu.setMenuId(MENU_ID_QUOTA);
        subMenuData.add(quotaMenu);
        ServiceAccountMenuInfoEntity rewardMenu = new ServiceAccountMenuInfoEntity();
        rewardMenu.setName(context.getResources().getString(R.string.im_smc_quota_query_menu_zhongce));
        rewardMenu.setType(TYPE_SMC);
        rewardMenu.setMenuId(MENU_ID_REMAINING_REWARD);
        subMenuData.add(rewardMenu);
        createSubMenu(view, subMenuData, true,
                ColumnSystemApi.create().getColumnWidth(context, COLUMN_TWO)
                        - context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_40dp));
    }

    /**
     * Only a popup that is showing is dismissed and cleared. A popup closed some other way stays
     * referenced until the next show replaces it.
     */
    public void dismissSubmenuPopupWindow() {
        if (mSubmenuPopupWindow != null && mSubmenuPopupWindow.isShowing()) {
            mSubmenuPopupWindow.dismiss();
            mSubmenuPopupWindow = null;
        }
    }

    /**
     * Static helper that returns without action when given null.
     */
    public static void setInputTextHint(@NonNull InputBarWidget inputBarWidget, String hint) {
        if (inputBarWidget == null) {
            return;
        }
        inputBarWidget.setInputHintText(hint);
    }

    /**
     * Creates a cell with a press selector background; the last cell uses the top-right-corner
     * variant. The vertical divider is added first, so it sits before the label.
     */
    private LinearLayout getDivideLinearLayout(@NonNull Context context, boolean isLast) {
        LinearLayout divideLinearLayout = new LinearLayout(context);
        if (isLast) {
            divideLinearLayout.setBackground(
                    context.getDrawable(R.drawable.msg_device_chat_press_selector_top_right_corner));
        } else {
            divideLinearLayout.setBackground(
                    context.getDrawable(R.drawable.msg_device_chat_press_selector));
        }
        addDivideView(context, divideLinearLayout);
        return divideLinearLayout;
    }

    /**
     * Wrapper that fills the cell and centres the label inside it.
     */
    private LinearLayout getMenuLinearLayout(@NonNull Context context, TextView officialMenuTextView) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout menuLinearLayout = new LinearLayout(context);
        menuLinearLayout.setLayoutParams(layoutParams);
        menuLinearLayout.addView(officialMenuTextView);
        menuLinearLayout.setGravity(Gravity.CENTER);
        return menuLinearLayout;
    }

    /**
     * The label's id is the raw position, unlike the cell, whose id adds PARENT_VIEW_ID. The size
     * is in pixels converted from dp, so the font scale does not change it. The text is a single
     * line limited to MAX_TEXT_NUMBER ems and ellipsized.
     */
    private TextView getMenuTextView(@NonNull Context context, int index, ServiceAccountMenuInfoEntity menuInfo,
            String name) {
        TextView officialMenuTextView = new TextView(context);
        // menus with a submenu show an indicator icon before the title
        if (menuInfo.getSubMenu() != null && menuInfo.getSubMenu().size() > 0) {
            Drawable pickerDrawable = context.getDrawable(R.drawable.ic_sub_menu);
            if (pickerDrawable != null) {
                // In right-to-left layouts, the drawable's direction is set to RTL so it renders
                // in the mirrored layout.
                if (LanguageUtil.isLayoutRTL()) {
                    pickerDrawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                // Bounds must be set explicitly, because setCompoundDrawables does not size the
                // drawable itself.
                pickerDrawable.setBounds(
                        0, 0, pickerDrawable.getMinimumWidth(), pickerDrawable.getMinimumHeight());
                officialMenuTextView.setCompoundDrawables(pickerDrawable, null, null, null);
                officialMenuTextView.setCompoundDrawablePadding(
                        context.getResources().getDimensionPixelOffset(
                                R.dimen.radius_s));
            }
        }
        officialMenuTextView.setText(name);
        officialMenuTextView.setId(index);
        String officialFamilyDefault =
                context.getResources().getString(R.string.emui_text_font_family_regular);
        Typeface defaultTypeface = Typeface.create(officialFamilyDefault, Typeface.NORMAL);
        officialMenuTextView.setTypeface(defaultTypeface);
        officialMenuTextView.setTextColor(context.getResources()
                .getColor(R.color.emui_appbar_title, null));
        officialMenuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context,
                MENU_TITLE_SIZE));
        officialMenuTextView.setMaxEms(MAX_TEXT_NUMBER);
        officialMenuTextView.setSingleLine();
        officialMenuTextView.setEllipsize(TextUtils.TruncateAt.END);
        return officialMenuTextView;
    }

    /**
     * Public refresh, which does nothing until initServiceAccountMenu has found the container. It
     * reloads the map for the current peer. When the map is null or empty, the existing cells are
     * left unchanged.
     */
    public void refreshServiceAccountMenu(Context context) {
        LogUtils.info(TAG, "refresh menu 100");
        if (context != null && mFragment != null && mOfficialMenuContainer != null) {
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                // If the database manager instance is null, mOfficialMenuInfos keeps whatever it
                // held before.
                if (OfficialAccountDbManager.getInstance() != null) {
                    mOfficialMenuInfos = OfficialAccountMenuManager.getInstance()
                            .getServiceAccountMenuMap(fragment.getPeerAccountId());
                }
            });
            if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() != 0) {
                mOfficialMenuContainer.removeAllViews();
                // On curved screens, the left safe inset is reserved on both sides when splitting
                // the width among cells.
                int safePadding = UiUtils.isCurvedSide() ? getSafeLeftPadding() * 2 : 0;
                mMenuWidth = DensityUtils.getOfficialMenuWidth(context, mOfficialMenuInfos.size(), safePadding);
                LogUtils.info(TAG, "officialMenuInfos get size : " + mOfficialMenuInfos.size());
                // Positions run from 0 to size-1. A null or nameless entry is logged and skipped,
                // leaving no cell at that position.
                for (int menuIndex = 0; menuIndex < mOfficialMenuInfos.size(); menuIndex++) {
                    ServiceAccountMenuInfoEntity oneMenuEntity = mOfficialMenuInfos.get(menuIndex);
                    if (oneMenuEntity == null) {
                        LogUtils.error(TAG, "get menuInfo is null!");
                    } else if (TextUtils.isEmpty(oneMenuEntity.getName())) {
                        LogUtils.error(TAG, "menuTitle is null!");
                    } else {
                        // Lastness comes from the entry's menuOrder, not the loop index, so it
                        // depends on order values matching positions.
                        boolean isLast = oneMenuEntity.getMenuOrder() == mOfficialMenuInfos.size() - 1;
                        addMenuForA2pChat(context, menuIndex, oneMenuEntity, isLast);
                    }
                }
                // Any popup open from the previous menu set is closed, since its entries may no
                // longer exist.
                dismissSubmenuPopupWindow();
                return;
            }
            LogUtils.info(TAG, "express menu info is null");
            return;
        }
        LogUtils.info(TAG, "refresh menu 101");
    }

    /**
     * Builds one cell containing a divider and a centred label. On a curved screen, the last cell
     * is widened by the safe inset and its label padded at the end by the same amount; for
     * example, 300 plus 40 gives 340.
     */
    private void addMenuForA2pChat(@NonNull Context context, int menuIndex, ServiceAccountMenuInfoEntity oneMenuEntity,
            boolean isLast) {
        LogUtils.info(TAG, "add Menu For a2p Chat");
        LinearLayout divideLinearLayout = getDivideLinearLayout(context, isLast);
        TextView officialMenuTextView =
                getMenuTextView(context, menuIndex, oneMenuEntity,
                        oneMenuEntity.getName());
        int officialLayoutWidth = mMenuWidth;
        if (UiUtils.isCurvedSide() && isLast) {
            officialLayoutWidth = mMenuWidth + getSafeLeftPadding();
            officialMenuTextView.setPaddingRelative(
                    officialMenuTextView.getPaddingStart(),
                    officialMenuTextView.getPaddingTop(),
                    officialMenuTextView.getPaddingEnd() + getSafeLeftPadding(),
                    officialMenuTextView.getPaddingBottom());
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        officialMenuTextView.setLayoutParams(layoutParams);
        officialMenuTextView.setGravity(Gravity.CENTER);
        LinearLayout menuLinearLayout = getMenuLinearLayout(context, officialMenuTextView);
        FrameLayout.LayoutParams layoutParamsTmp = new FrameLayout.LayoutParams(
                officialLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        divideLinearLayout.setGravity(Gravity.CENTER);
        divideLinearLayout.setLayoutParams(layoutParamsTmp);
        divideLinearLayout.addView(menuLinearLayout);
        // the id encodes the menu position, read back in showSubPopUpMenu
        divideLinearLayout.setId(menuIndex + PARENT_VIEW_ID);
        // The click listener reads this entry to decide between opening a submenu and running a
        // leaf action.
        divideLinearLayout.setTag(oneMenuEntity);
        divideLinearLayout.setOnClickListener(mCustomClickListener);
        LogUtils.info(TAG, "addView");
        mOfficialMenuContainer.addView(divideLinearLayout);
    }

    /**
     * Returns the left value of RingUtil's safe insets, or 0 when there are none.
     */
    private int getSafeLeftPadding() {
        Rect safeInsets = RingUtil.getSafeInsets();
        if (safeInsets != null) {
            return safeInsets.left;
        }
        return 0;
    }

    /**
     * Tries the jump targets first and sends the item's name as a menu message only when none of
     * them handled the tap.
     */
    private void handlesubMenuClick(ServiceAccountMenuInfoEntity subMenuItem) {
        if (subMenuItem == null) {
            return;
        }

        Context context = mContext.get();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }

        if (jumpLinkUrl(context, subMenuItem)) {
            return;
        }

        sendMenuMessage(subMenuItem);
    }

    /**
     * Tries SMC items first, then LINK items, then courier-name matching. It returns true once one
     * of them has handled the item. For LINK, the result of OpenUtil is returned, so a failed open
     * falls back to sending a message.
     */
    private boolean jumpLinkUrl(Context context, ServiceAccountMenuInfoEntity subMenuItem) {
        String receivedSource = subMenuItem.getType();
        String menuId = subMenuItem.getMenuId();
        WeakReference<MessageChatFragment> fragmentReference = mFragment;
        MessageChatFragment fragment = fragmentReference.get();

        if (jumpLinkUrlSmc(receivedSource, menuId)) {
            return true;
        }
        if (fragment instanceof ServiceAccountChatFragment) {
            // If the fragment is not a ServiceAccountChatFragment, the flag keeps its previous
            // value.
            mIsExpressHelper = ((ServiceAccountChatFragment) fragment).ismIsExpressHelper();
        }
        JumpLinkBean link = subMenuItem.getLink();
        if (TextUtils.equals(receivedSource, TYPE_LINK) && link != null) {
            boolean jumpLink = OpenUtil.jumpLinkUrl(context, link);
            LogUtils.info(TAG, "send Express");
            sendHaInfo(subMenuItem);
            return jumpLink;
        } else if (mIsExpressHelper) {
            String menuName = subMenuItem.getName();
            String expressSf = context.getResources().getString(R.string.service_express_sf_name);
            String expressEms = context.getResources().getString(R.string.service_express_ems_name);
            String expressDada = context.getResources().getString(R.string.service_express_dada_name);
            String expressFcbox = context.getResources().getString(R.string.service_express_fcbox_name);
            String url = "";
            // The checks run in order and a later match overwrites an earlier one, so a name
            // containing two courier names uses the last of them.
            if (menuName.contains(expressSf)) {
                url = context.getResources().getString(R.string.service_express_sf_url);
            }
            if (menuName.contains(expressEms)) {
                url = context.getResources().getString(R.string.service_express_ems_url);
            }
            if (menuName.contains(expressDada)) {
                // This URL is built from two resource parts joined with "&".
                url = context.getResources().getString(R.string.service_express_dada_url_front) + "&"
                        + context.getResources().getString(R.string.service_express_dada_url_back);
            }
            if (menuName.contains(expressFcbox)) {
                url = context.getResources().getString(R.string.service_express_fcbox_url);
            }

            if (!TextUtils.isEmpty(url)) {
                // A non-empty url ends the tap here; an empty one falls through to return false,
                // and a message is sent instead.
                OpenFastAppUtil.deepLinkToApp(context, 1, null, null, url);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for items that are not SMC or that have an empty type or id. Every SMC item
     * returns true, including one with an unknown id, so no menu message is ever sent for SMC
     * items.
     */
    private boolean jumpLinkUrlSmc(String receivedSource, String menuId) {
        if (TextUtils.isEmpty(receivedSource) || TextUtils.isEmpty(menuId)) {
            return false;
        }

        if (!TextUtils.equals(receivedSource, TYPE_SMC)) {
            return false;
        }

        if (TextUtils.equals(MENU_ID_GUIDE, menuId)) {
            LogUtils.info(TAG, "smc tutoring");
            // The launch parameters carry the current SMC switch state with an empty params
            // string, and are serialized to JSON for the page.
            JsUniversalCardTemplateData.ParamsInfo paramsInfo =
                    new JsUniversalCardTemplateData.ParamsInfo(
                            SmcHelperApi.create().isSmcSwitchEnabled());
            paramsInfo.setParams("");
            LoadH5Utils.loadH5WithLaunchOption(
                    new WebbyH5ProLaunchOption(
                            H5ProConstant.BEIDOU_PACKAGE_NAME,
                            "2",
                            BeidouService.class,
                            JsonUtils.toJson(paramsInfo)));
        } else if (TextUtils.equals(MENU_ID_FAQ, menuId)) {
            LoadH5Utils.loadH5WithLaunchOption(new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME,
                    "0", BeidouService.class, ""));
        } else if (TextUtils.equals(MENU_ID_QUOTA, menuId)) {
            LoadH5Utils.loadH5WithLaunchOption(new WebbyH5ProLaunchOption(H5ProConstant.BEIDOU_PACKAGE_NAME,
                    "6", BeidouService.class, ""));
            // The event is reported after the page launch is requested.
            HaHelper.onEvent("9035");
            LogUtils.info(TAG, "HA reported EVENT_QUOTA_CARD_OPENED success.");
        } else if (TextUtils.equals(MENU_ID_REMAINING_REWARD, menuId)) {
            HaHelper.onEvent("1908");
            WeakReference<MessageChatFragment> fragmentReference = mFragment;
            // The dialog is shown only while the fragment still exists, using its child fragment
            // manager.
            Optional.ofNullable(fragmentReference.get()).ifPresent(fragment ->
                    SmcHelperApi.create().showQueryRemainingRewardDialog(
                            fragment.getChildFragmentManager()));
        } else {
            LogUtils.info(TAG, "jumpLinkUrlSmc fail");
        }

        return true;
    }

    /**
     * Builds a message whose text is the item name and whose extra JSON carries the menu id,
     * device id, locale and intent name. For example, language "zh" with country "CN" gives the
     * locale "zh_cn".
     */
    private void sendMenuMessage(ServiceAccountMenuInfoEntity menuInfo) {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            LogUtils.info(TAG, "send Menu Message ");
            HwMessageData messageData = MessageItemUtil.convertToMessageData(
                    fragment.createMessageObj(menuInfo.getName()), false, false, true);
            messageData.setMsgOptionType(MESSAGE_OFFICIAL_MENU_OPT_TYPE);
            MenuIdInfo menuIdInfo = new MenuIdInfo();
            menuIdInfo.setMenuId(menuInfo.getMenuId());
            menuIdInfo.setDeviceId(TelephonyUtil.getDeviceId());
            menuIdInfo.setLocale(Locale.getDefault().getLanguage() + "_"
                    + Locale.getDefault().getCountry().toLowerCase());
            menuIdInfo.setIntentName(menuInfo.getIntentName());
            String strJson = JsonUtils.toJson(menuIdInfo);
            messageData.setExtraMsg(strJson);
            // Without a recipient, the method returns before any event is reported or any send is
            // attempted.
            if (TextUtils.isEmpty(messageData.getRecipient())) {
                return;
            }
            LogUtils.info(TAG, "Sending message: threadId is:" + messageData.getThreadId() + "comId is:"
                    + LogUtils.toLogSafePhoneNumber(messageData.getRecipient()) + "strJson is:"
                    + LogUtils.toLogSafeString(strJson));
            // The event is reported before mExpressShowMenuId is reset, so the submenu event still
            // uses the menu that was opened. The reset to -1 matches neither branch of
            // sendSubMenuHaInfo.
            sendHaInfo(menuInfo);
            mExpressShowMenuId = -1;
            HiMsgManagerFactory.getMessageInstance().ifPresent(messageManager -> {
                // The event has already been reported when this check runs; the message is sent
                // only if the login attempt returns true.
                if (messageManager.tryLoginBeforeSendingMessage()) {
                    HwMsgManager.sendMessage(messageData);
                }
            });
        });
    }

    /**
     * A leaf whose name differs from the top-level name at its own menuOrder is reported as a
     * submenu item; every other entry is reported as a top-level menu. haMap is used only on the
     * submenu path.
     */
    private void sendHaInfo(ServiceAccountMenuInfoEntity menuInfo) {
        LinkedHashMap<String, String> haMap = new LinkedHashMap<>();
        List<ServiceAccountMenuInfoEntity> subMenuData = menuInfo.getSubMenu();
        if (subMenuData == null || subMenuData.size() == 0) {
            String menuName = CollectionHelper.getValueFromList(mMenuNamesList, menuInfo.getMenuOrder())
                    .orElse(null);
            // an item that is not one of the top-level menus is a submenu item
            if (!TextUtils.equals(menuInfo.getName(), menuName)) {
                sendSubMenuHaInfo(menuInfo, haMap);
                return;
            }
        }
        sendMenuHaInfo(menuInfo);
    }

    /**
     * Only the first three names have events. A name that matches a later index reports nothing.
     */
    private void sendMenuHaInfo(ServiceAccountMenuInfoEntity menuInfo) {
        String name = menuInfo.getName();
        for (int i = 0; i < mMenuNamesList.size(); i++) {
            if (TextUtils.equals(name, mMenuNamesList.get(i))) {
                if (i == MENU_FIRST) {
                    HaHelper.onEvent("1399");
                } else if (i == MENU_SECOND) {
                    HaHelper.onEvent("1404");
                } else if (i == MENU_THIRD) {
                    HaHelper.onEvent("1405");
                }
            }
        }
    }

    /**
     * Reports an event only when the opened top-level menu was the first or the third. The item
     * name is stored as the status for the first and as the type for the third, and serialized
     * under a key in haMap.
     */
    private void sendSubMenuHaInfo(ServiceAccountMenuInfoEntity menuInfo, LinkedHashMap<String, String> haMap) {
        if (mExpressShowMenuId == MENU_FIRST) {
            ExpressStatusInfo statusInfo = new ExpressStatusInfo();
            statusInfo.setExpressStatus(menuInfo.getName());
            haMap.put("EVENT_SUB_MENU_MY_COURIER", JsonUtils.toJson(statusInfo));
            HaHelper.onEvent("1403", haMap);
        } else if (mExpressShowMenuId == MENU_THIRD) {
            ExpressStatusInfo statusInfo = new ExpressStatusInfo();
            statusInfo.setExpressType(menuInfo.getName());
            haMap.put("EVENT_SUB_MENU_SEND_COURIER", JsonUtils.toJson(statusInfo));
            HaHelper.onEvent("1406", haMap);
        }
    }

    /**
     * Starts a component by bundle and ability name with the install-on-demand extra set. NEW_TASK
     * lets it start from a context that is not an activity. The listed exceptions are logged and
     * swallowed.
     */
    private void startHarmonyFa(String bundleName, String abilityName) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(abilityName)) {
            LogUtils.warn(TAG, "Can not start ablility");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(bundleName, abilityName));
            intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
            AbilityUtils.startAbility(mContext.get(), intent);
        } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
            LogUtils.warn(TAG, "Catch exception for start ability");
        }
    }

    /**
     * Adds a 0.25dp by 24dp vertical line to the cell, styled with the vertical divider
     * background.
     */
    private void addDivideView(@NonNull Context context, LinearLayout divideLinearLayout) {
        TextView divider = new TextView(context);
        divider.setWidth(DensityUtils.dp2px(context, MENU_DIVIDER_WIDTH));
        divider.setHeight(DensityUtils.dp2px(context, MENU_DIVIDER_HEIGHT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        divider.setGravity(Gravity.CENTER);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundResource(R.drawable.bg_official_menu_devider_vertical);
        divideLinearLayout.addView(divider);
    }

    /**
     * MenuIdInfo
     */
    public static class MenuIdInfo {
        /**
         * Payload for a menu message: sendMenuMessage fills every field and serializes it with
         * JsonUtils into the message's extra data.
         */
        private String menuId;

        private String locale;

        private String intentName;

        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public String getIntentName() {
            return intentName;
        }

        public String getLocale() {
            return locale;
        }

        public String getMenuId() {
            return menuId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setIntentName(String intentName) {
            this.intentName = intentName;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        /**
         * toString
         *
         * @return String
         */
        @Override
        public String toString() {
            return "{" + "MenuId" + "'menuId=" + menuId + '}';
        }
    }

    /**
     * ExpressStatusInfo
     */
    public static class ExpressStatusInfo {
        /**
         * Analytics payload: sendSubMenuHaInfo sets one of the two fields and serializes it into
         * the event map.
         */
        private String expressStatus;

        private String expressType;

        public String getExpressStatus() {
            return expressStatus;
        }

        public String getExpressType() {
            return expressType;
        }

        public void setExpressStatus(String expressStatus) {
            this.expressStatus = expressStatus;
        }

        public void setExpressType(String expressType) {
            this.expressType = expressType;
        }
    }
}

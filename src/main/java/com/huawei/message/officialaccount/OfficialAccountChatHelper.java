/*
 * Builds and drives the bottom menu bar of an official-account chat screen from per-account menu
 * entries. initOfficialBottomMenu binds the bottom views, refreshOfficialMenu loads the menu map
 * for the fragment's peer account and adds one tappable cell per entry, and every cell shares one
 * click listener. A click on an entry with no sub-entries either sends a menu command message or
 * opens its URL in a browser after a white-list check; an entry with sub-entries opens a popup of
 * sub-items sized to the widest title and placed above the tapped cell. The fragment and context
 * are held weakly, and only one popup reference is kept at a time.
 */
package com.huawei.message.officialaccount;

import android.app.Activity;
import android.content.Context;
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.official.OfficialAccountMenuInfoEntity;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.OfficialWhiteUrlCallback;
import com.huawei.himsg.official.OfficialWhiteUrlUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.OfficialAccountChatFragment;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.personification.utils.LayoutDimensUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 处理单公聊天界面聊天界面菜单功能
 *
 */
public class OfficialAccountChatHelper {
    private static final String TAG = OfficialAccountChatHelper.class.getSimpleName();

    /**
     * Passed to NoDuplicateClickListener for the shared menu listener; clicks that listener routes
     * to onDuplicateClick are ignored, because that override is empty.
     */
    private static final int DUPLICATE_CLICK_INTERVAL = 200;

    /**
     * 命令字
     */
    private static final int MESSAGE_OFFICIAL_MENU_OPT_TYPE = 15;

    /**
     * 菜单标题最大长度
     */
    private static final int MAX_TEXT_NUMBER = 7;

    /**
     * Divider thickness in dp, converted to pixels in addDivideView; 0.25dp rounds to about one
     * pixel on high-density screens.
     */
    private static final float MENU_DIVIDER_WIDTH = 0.25f;

    // 24dp
    private static final float MENU_DIVIDER_HEIGHT = 24f;
    private static final int COLUMN_FOUR = 4;
    /**
     * Offset between a cell's position and its container's view id: position 2 gets id 1002, and
     * showSubPopUpMenu subtracts this value to get back index 2.
     */
    private static final int PARENT_VIEW_ID = 1000;

    private static final int MENU_TITLE_SIZE = 16;
    private static final int TWICE = 2;

    /**
     * Menu entry type that sends a command message when tapped.
     */
    private static final int MENU_TYPE_CLICK = 0;

    /**
     * Menu entry type that opens the entry's URL when tapped.
     */
    private static final int MENU_TYPE_VIEW = 1;

    /**
     * Fragment的弱引用
     */
    private WeakReference<MessageChatFragment> mFragment;

    /**
     * 上下文
     */
    private WeakReference<Context> mContext;
    // 单公聊天界面菜单项宽度
    private int mMenuWidth;

    /**
     * 菜单的容器
     */
    private LinearLayout mOfficialMenuContainer;

    private View mMenuInputBar;
    private View mBottomToolbarContainer;
    private View mTextInputBar;

    /**
     * Maps each cell position to its menu entry; the loops read keys 0 to size minus 1, so
     * positions are assumed to be consecutive from zero.
     */
    private Map<Integer, OfficialAccountMenuInfoEntity> mOfficialMenuInfos;

    /**
     * The one sub-menu popup currently tracked; dismissSubmenuPopupWindow clears it only while it
     * is showing.
     */
    private PopupWindow mSubmenuPopupWindow;

    /**
     * Both references are weak, so this helper does not keep a closed fragment or its context
     * alive; every use re-reads them and handles null.
     */
    public OfficialAccountChatHelper(@NonNull MessageChatFragment fragment) {
        mFragment = new WeakReference<>(fragment);
        mContext = new WeakReference<>(fragment.getContext());
    }

    /**
     * Shared by top-level cells and popup sub-items; both store their menu entry as the view tag,
     * so one handler serves both levels.
     */
    private NoDuplicateClickListener mCustomClickListener = new NoDuplicateClickListener(DUPLICATE_CLICK_INTERVAL) {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            // Closes any open popup first, so tapping a sub-item or another cell never leaves a
            // stale popup on screen.
            dismissSubmenuPopupWindow();
            LogUtils.info(TAG, "get menu position id : " + view.getId());
            Object tag = view.getTag();
            // Does nothing if the fragment has been collected or the tag is not a menu entry.
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                if (tag instanceof OfficialAccountMenuInfoEntity) {
                    setMenuClick(view, (OfficialAccountMenuInfoEntity) tag, fragment);
                }
            });
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * The views are looked up before the fragment check because refreshOfficialMenu clears and
     * fills mOfficialMenuContainer and needs it assigned first.
     */
    private void initOfficialMenu(@NonNull View rootView, Context context) {
        LogUtils.info(TAG, "initOfficialBottomMenu.");
        mOfficialMenuContainer = rootView.findViewById(R.id.official_menu_container);
        mMenuInputBar = rootView.findViewById(R.id.chat_bottom_menu_view);
        mBottomToolbarContainer = rootView.findViewById(R.id.chat_bottom_toolbar);
        mTextInputBar = rootView.findViewById(R.id.chat_bottom_editview);
        MessageChatFragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.warn(TAG, "initOfficialBottomMenu. Bound fragment is null.");
            return;
        }
        refreshOfficialMenu(context);
        // Only an official-account chat with at least one menu entry swaps the normal toolbar and
        // text input for the menu bar; other chats keep their normal input even after the refresh
        // above.
        if (fragment instanceof OfficialAccountChatFragment) {
            if (mOfficialMenuInfos != null && (mOfficialMenuInfos).size() > 0) {
                LogUtils.info(TAG, "init menu");
                mBottomToolbarContainer.setVisibility(View.GONE);
                mTextInputBar.setVisibility(View.GONE);
                mMenuInputBar.setVisibility(View.VISIBLE);
                ConstraintLayout menuMessageContainer = rootView.findViewById(R.id.official_menu_message_container);
                menuMessageContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds every menu cell; it is public so callers can redraw after the menu data or screen
     * shape changes.
     */
    public void refreshOfficialMenu(Context context) {
        if (context == null) {
            return;
        }
        // The map is reloaded only when the database manager exists and the fragment is alive;
        // otherwise the previously loaded map, if any, is redrawn.
        if (OfficialAccountDbManager.getInstance() != null) {
            if (mFragment.get() != null) {
                mOfficialMenuInfos = OfficialAccountMenuManager.getInstance()
                        .getOfficialMenuMap(mFragment.get().getPeerAccountId());
            }
        }
        // With no entries this returns before removeAllViews, so any cells already on screen stay
        // as they are.
        if (mOfficialMenuInfos == null || mOfficialMenuInfos.size() == 0) {
            return;
        }
        mOfficialMenuContainer.removeAllViews();
        int curSidePadding = 0;
        // On a curved-edge screen, the left safe inset is doubled to reserve room on both sides
        // before widths are shared out. For example, an inset of 40px passes 80px to
        // getOfficialMenuWidth.
        if (UiUtils.isCurvedSide()) {
            curSidePadding = getSafeLeftPadding() * 2;
        }
        mMenuWidth = DensityUtils.getOfficialMenuWidth(context, mOfficialMenuInfos.size(), curSidePadding);
        LogUtils.info(TAG, "officialMenuInfos get size : " + mOfficialMenuInfos.size());
        for (int i = 0; i < mOfficialMenuInfos.size(); i++) {
            OfficialAccountMenuInfoEntity menuInfo = mOfficialMenuInfos.get(i);
            // Null or untitled entries are skipped, but their positions are still passed as ids,
            // so ids stay equal to map keys.
            if (menuInfo == null) {
                LogUtils.error(TAG, "get menuInfo is null!");
                continue;
            }
            if (TextUtils.isEmpty(menuInfo.getName())) {
                LogUtils.error(TAG, "menuTitle is null!");
                continue;
            }
            addMenuForA2pChat(context, i, menuInfo, i == mOfficialMenuInfos.size() - 1);
        }
        // Any popup opened for the old cells is closed, because its anchor view has just been
        // removed.
        dismissSubmenuPopupWindow();
    }

    /**
     * Each cell is a horizontal container holding a thin divider followed by the title; the last
     * cell gets a background with a rounded top-right corner to match the bar's edge.
     */
    private void addMenuForA2pChat(@NonNull Context context, int position, OfficialAccountMenuInfoEntity menuInfo,
        boolean isLastItem) {
        LogUtils.info(TAG, "add Menu For a2p Chat");
        LinearLayout linearLayout = new LinearLayout(context);
        if (isLastItem) {
            linearLayout.setBackground(context.getDrawable(R.drawable.msg_device_chat_press_selector_top_right_corner));
        } else {
            linearLayout.setBackground(context.getDrawable(R.drawable.msg_device_chat_press_selector));
        }
        addDivideView(context, linearLayout);

        String menuTitle = menuInfo.getName();
        TextView textMenu = new TextView(context);
        textMenu.setText(menuTitle);
        textMenu.setId(position);
        textMenu.setTypeface(
                Typeface.create(context.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        textMenu.setTextColor(context.getResources().getColor(R.color.emui_appbar_title, null));
        textMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, MENU_TITLE_SIZE));
        textMenu.setMaxEms(MAX_TEXT_NUMBER);
        textMenu.setSingleLine();
        textMenu.setEllipsize(TextUtils.TruncateAt.END);

        // On curved screens only the last cell is widened by one safe inset and padded at its end
        // by the same amount, keeping its text clear of the curve. With mMenuWidth 300 and an
        // inset of 40, the last cell is 340px wide.
        int menusWidth = mMenuWidth;
        if (UiUtils.isCurvedSide()) {
            if (isLastItem) {
                menusWidth = mMenuWidth + getSafeLeftPadding();
                textMenu.setPaddingRelative(textMenu.getPaddingStart(), textMenu.getPaddingTop(),
                        textMenu.getPaddingEnd() + getSafeLeftPadding(), textMenu.getPaddingBottom());
            }
        }
        // The same params object is set on both the container and the text, so the title fills the
        // cell's width and height and is centred in it.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(menusWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        textMenu.setLayoutParams(layoutParams);
        textMenu.setGravity(Gravity.CENTER);
        linearLayout.addView(textMenu);

        // The container id (position plus PARENT_VIEW_ID) and its tag are what the click path
        // later reads to find the entry and its sub-entries.
        linearLayout.setId(position + PARENT_VIEW_ID);
        linearLayout.setTag(menuInfo);
        linearLayout.setOnClickListener(mCustomClickListener);
        LogUtils.info(TAG, "addView");
        mOfficialMenuContainer.addView(linearLayout);
    }

    /**
     * Returns 0 when no safe insets are reported, so non-curved layouts get no extra padding.
     */
    private int getSafeLeftPadding() {
        Rect safeInsets = RingUtil.getSafeInsets();
        if (safeInsets != null) {
            return safeInsets.left;
        }
        return 0;
    }

    /**
     * Builds a thin vertical bar, drawn by a drawable background and sized in dp, that sits at the
     * start of each cell.
     */
    private void addDivideView(@NonNull Context context, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setWidth(DensityUtils.dp2px(context, MENU_DIVIDER_WIDTH));
        textView.setHeight(DensityUtils.dp2px(context, MENU_DIVIDER_HEIGHT));
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.bg_official_menu_devider_vertical);
        linearLayout.addView(textView);
    }

    /**
     * 菜单点击事件  菜单命令下发
     *
     */
    private void setMenuClick(View view, OfficialAccountMenuInfoEntity menuInfo, MessageChatFragment fragment) {
        // An entry with sub-entries always opens a popup, whatever its type; the type is checked
        // only for entries without sub-entries.
        List<OfficialAccountMenuInfoEntity> subMenuInfo = menuInfo.getSubMenu();
        if (subMenuInfo == null || subMenuInfo.size() == 0) {
            switch (menuInfo.getType()) {
                case MENU_TYPE_CLICK:
                    sendMenuMessage(menuInfo);
                    break;
                case MENU_TYPE_VIEW:
                    if (!TextUtils.isEmpty(menuInfo.getUrl())) {
                        startBrowserH5(fragment.getContext(), menuInfo.getUrl());
                        // After the browser launch is queued, the URL is reported under event id
                        // 1395; an empty URL skips both the launch and the report.
                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

                        params.put("url", menuInfo.getUrl());
                        HaHelper.onEvent("1395", params);
                    } else {
                        LogUtils.error(TAG, "current menu item url is empty.");
                    }
                    break;
                default:
                    LogUtils.error(TAG, "current menu item type is invalid. type = " + menuInfo.getType());
                    break;
            }
        } else {
            showSubPopUpMenu(view);
        }
    }

    /**
     * Runs on a background executor; nothing is started if the context is no longer active when
     * the task runs.
     */
    private void startBrowserH5(Context context, String url) {
        ThreadExecutor.getInstance().execute(() -> {
            if (ActivityHelper.isContextActive(context)) {
                String whiteUrl = HiSharedPreferencesUtils.getOfficialH5WhiteUrl(context);
                // The stored white-list value is used directly only when it is non-empty and still
                // valid; otherwise a fresh one is requested. On success the server value is used,
                // and on failure the stored value, which may be empty, is used.
                if (TextUtils.isEmpty(whiteUrl) || !OfficialWhiteUrlUtils.isWhiteUrlValid(context)) {
                    // do synchronize white url
                    OfficialWhiteUrlUtils.getOrRequestWhiteUrl(context, new OfficialWhiteUrlCallback() {
                        @Override
                        public void onSuccess(String whiteUrlValue) {
                            LogUtils.info(TAG, "sync white url success");
                            // 使用服务器白名单
                            startBrowserActivityWithWhiteUrl(context, whiteUrlValue, url);
                        }

                        @Override
                        public void onFailure() {
                            LogUtils.warn(TAG, "sync white url failed");
                            // 使用本地白名单
                            startBrowserActivityWithWhiteUrl(context, whiteUrl, url);
                        }
                    });
                } else {
                    // 使用本地白名单
                    startBrowserActivityWithWhiteUrl(context, whiteUrl, url);
                }
            }
        });
    }

    /**
     * The browser always opens; the white-list match only decides the boolean flag passed to
     * startBrowserActivityWithNoTitle.
     */
    private void startBrowserActivityWithWhiteUrl(Context context, String whiteUrl, String url) {
        boolean isValid = ActivityStartUtils.compWhiteListUrl(whiteUrl, url);
        if (isValid) {
            ActivityStartUtils.startBrowserActivityWithNoTitle(context, url, true, 0L);
        } else {
            ActivityStartUtils.startBrowserActivityWithNoTitle(context, url, false, 0L);
        }
    }

    /**
     * Builds the command message from a fresh message object for the fragment's chat: the text is
     * the menu name, the option type marks it as a menu command, and the extra field carries the
     * menu id as JSON.
     */
    private void sendMenuMessage(OfficialAccountMenuInfoEntity menuInfo) {
        if (menuInfo == null) {
            return;
        }
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            LogUtils.info(TAG, "send Menu Message ");
            HwMessageData msgData = MessageItemUtil.convertToMessageData(
                    fragment.createMessageObj(menuInfo.getName()), false, false, true);
            msgData.setTextContent(menuInfo.getName());
            msgData.setMsgOptionType(MESSAGE_OFFICIAL_MENU_OPT_TYPE);
            String menuId = menuInfo.getMenuId();
            MenuId menuIdObj = new MenuId();
            menuIdObj.setMenuId(menuId);
            String strJson = JsonUtils.toJson(menuIdObj);
            msgData.setExtraMsg(strJson);
            // The message is dropped if it has no recipient, before anything is logged or sent.
            String comId = msgData.getRecipient();
            if (TextUtils.isEmpty(comId)) {
                return;
            }
            LogUtils.info(TAG, "Sending message: threadId is:" + msgData.getThreadId() + "comId is:"
                    + LogUtils.toLogSafePhoneNumber(comId) + "strJson is:" + LogUtils.toLogSafeString(strJson));
            // Sending depends on a message manager being available and on
            // tryLoginBeforeSendingMessage returning true; otherwise the message is silently not
            // sent.
            HiMsgManagerFactory.getMessageInstance().ifPresent(iMessageManager -> {
                if (iMessageManager.tryLoginBeforeSendingMessage()) {
                    HwMsgManager.sendMessage(msgData);
                }
            });
        });
    }

    /**
     * Holder serialised by JsonUtils into a menu message's extra field, so its field name is the
     * key the JSON carries.
     */
    public static class MenuId {
        private String menuId;

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        @Override
        public String toString() {
            // For a menu id of "a1" this returns {MenuId'menuId=a1}.
            StringBuilder builder = new StringBuilder("{");
            builder.append("MenuId");
            builder.append("'menuId=").append(menuId);
            builder.append('}');
            return builder.toString();
        }
    }

    /**
     * Recovers the entry's position from the container id by subtracting PARENT_VIEW_ID, then
     * looks the entry up again in the current map rather than using the view tag.
     */
    private void showSubPopUpMenu(View view) {
        if (view == null) {
            return;
        }
        int index = view.getId() - PARENT_VIEW_ID;
        if (mOfficialMenuInfos == null) {
            return;
        }
        LogUtils.info(TAG, "showSubPopUpMenu id : " + index);
        OfficialAccountMenuInfoEntity menuInfo = mOfficialMenuInfos.get(index);
        if (menuInfo == null) {
            return;
        }
        List<OfficialAccountMenuInfoEntity> submenuList = menuInfo.getSubMenu();
        if (submenuList != null && submenuList.size() > 0) {
            // Whether this cell is the last one is passed on because the popup's padding and
            // horizontal position are handled differently at the right edge.
            createSubMenu(view, submenuList, (index == mOfficialMenuInfos.size() - 1));
        }
    }

    /**
     * Stacks one row per sub-entry in a vertical layout while tracking the widest title in pixels;
     * that width, capped by a column width, sizes the popup in showSubMenu.
     */
    private void createSubMenu(View anchorView, List<OfficialAccountMenuInfoEntity> submenuList, boolean isLast) {
        if (anchorView == null || submenuList == null || submenuList.isEmpty()) {
            return;
        }
        Context context = anchorView.getContext();
        if (context == null) {
            return;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(context, 1001);
        int maxSubMenuWidth = 0;
        float fontSizeScale = DensityUtils.getFontSizeScale();
        int dismiss_index = 0;
        for (OfficialAccountMenuInfoEntity menuInfo : submenuList) {
            if (menuInfo == null) {
                continue;
            }
            LinearLayout subMenuItem = createSubmenuItem(context, fontSizeScale, menuInfo);
            TextView menuTextItem = createSubmenuItemText(context, menuInfo.getName());
            String menuTextFontFamily = context.getResources().getString(R.string.emui_text_font_family_regular);
            Optional<Paint> normalPaint;
            Optional<Paint> menuTextPaint;
            Paint currentPaint;
            // At a font scale of 1.75 or above, titles are measured with a paint built without the
            // explicit 1.0 scale and drawn without font padding, matching the larger two-line text
            // created in createSubmenuItemText.
            if (fontSizeScale >= 1.75f) {
                menuTextItem.setIncludeFontPadding(false);
                menuTextPaint = LayoutDimensUtil.getPaint(context, menuTextFontFamily, MENU_TITLE_SIZE);
                currentPaint = menuTextPaint.orElse(null);
            } else {
                normalPaint = LayoutDimensUtil.getPaint(context, menuTextFontFamily, MENU_TITLE_SIZE, 1.0f);
                currentPaint = normalPaint.orElse(null);
            }
            subMenuItem.addView(menuTextItem);
            int currentMenuWidth = LayoutDimensUtil.getTextWidthInCustomPaint(currentPaint, menuInfo.getName());
            if (maxSubMenuWidth < currentMenuWidth) {
                maxSubMenuWidth = currentMenuWidth;
            }
            linearLayout.addView(subMenuItem);
            // The running maximum is capped at the width from messageColumnUtils. For the last
            // cell at a font scale of 3.2 or above, it is forced to that width even when every
            // title is narrower.
            if (maxSubMenuWidth > messageColumnUtils.getWidth(2003) || (isLast && fontSizeScale >= 3.2f)) {
                maxSubMenuWidth = messageColumnUtils.getWidth(2003);
            }
            int maxDismissIndex = submenuList.size();
            // Adds a divider after every row except the last: with three sub-entries, dividers
            // follow the first and second rows only.
            if (maxDismissIndex > 1 && dismiss_index < (maxDismissIndex - 1)) {
                linearLayout.addView(createSubmenuDivider(context));
            }
            dismiss_index++;
        }
        showSubMenu(anchorView, isLast, linearLayout, maxSubMenuWidth);
    }

    /**
     * Vertical padding grows with the font scale: at 3.2 or above it reuses the horizontal
     * padding, at 2.0 or above the 12dp value, at 1.75 or above the normal vertical value, and
     * below that none.
     */
    private LinearLayout createSubmenuItem(Context context, float fontSizeScale, OfficialAccountMenuInfoEntity info) {
        LinearLayout item = new LinearLayout(context);
        item.setMinimumHeight(context.getResources()
                .getDimensionPixelSize(R.dimen.device_chat_submenu_list_item_minimum_height));
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int scrollHorizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.official_chat_submenu_horizontal_padding);
        int scrollVerticalPadding = 0;
        if (fontSizeScale >= 3.2f) {
            scrollVerticalPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.official_chat_submenu_horizontal_padding);
        } else if (fontSizeScale >= 2.0f) {
            scrollVerticalPadding = context.getResources().getDimensionPixelSize(R.dimen.official_chat_submenu_vertical_padding_12dp);
        } else if (fontSizeScale >= 1.75f) {
            scrollVerticalPadding = context.getResources().getDimensionPixelSize(R.dimen.official_chat_submenu_vertical_padding);
        } else {
            LogUtils.info(TAG, "createSubmenuItem with default padding");
        }
        item.setPaddingRelative(scrollHorizontalPadding, scrollVerticalPadding, scrollHorizontalPadding,
                scrollVerticalPadding);
        item.setBackgroundResource(R.drawable.official_account_menu_list_single_click_effect);
        item.setTag(info);
        // Sub-items share the top-level listener and carry their entry as the tag, so a tap goes
        // through setMenuClick like a top-level cell.
        item.setOnClickListener(mCustomClickListener);
        return item;
    }

    private TextView createSubmenuItemText(Context context, String name) {
        TextView menuItemText = new TextView(context);
        menuItemText.setEllipsize(TextUtils.TruncateAt.END);
        menuItemText.setText(name);
        menuItemText.setTextColor(context.getColor(R.color.emui_color_primary));
        float fontSizeScale = DensityUtils.getFontSizeScale();
        // Large font scales switch to 28dp text wrapping onto up to two lines; otherwise the title
        // is a single 16dp line converted to pixels.
        if (fontSizeScale >= 1.75f) {
            menuItemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            menuItemText.setMaxLines(2);
        } else {
            menuItemText.setSingleLine();
            menuItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, MENU_TITLE_SIZE));
        }
        menuItemText
                .setTypeface(Typeface.create(context.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        return menuItemText;
    }

    /**
     * A full-width, fixed-height line inset by the sub-menu horizontal padding on both sides,
     * placed between sub-menu rows.
     */
    private View createSubmenuDivider(Context context) {
        View divider = new View(context);
        int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.device_chat_submenu_list_divider_height);
        LinearLayout.LayoutParams dividerParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        int dividerHorizontalPadding =
                context.getResources().getDimensionPixelSize(R.dimen.device_chat_submenu_horizontal_padding);
        dividerParams.setMarginStart(dividerHorizontalPadding);
        dividerParams.setMarginEnd(dividerHorizontalPadding);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(context.getColor(R.color.emui_color_divider_horizontal));
        return divider;
    }

    private void showSubMenu(View anchorView, boolean isLast, LinearLayout linearLayout, int maxSubMenuWidth) {
        Context context = anchorView.getContext();
        if (context == null) {
            return;
        }
        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(context, MessageColumnUtils.DEVICE_TYPE_PAD_OR_FOLDED);
        float fontSizeScale = DensityUtils.getFontSizeScale();
        Rect padding = new Rect();
        OfficialSubItemScrollView scrollView = new OfficialSubItemScrollView(context);
        scrollView.setBackgroundResource(R.drawable.official_spinner_menu_bg);
        Drawable background = scrollView.getBackground();
        // The background drawable's own padding is read into the padding rect so the popup width
        // can include it.
        background.getPadding(padding);
        scrollView.addView(linearLayout);
        int scrollHorizontalPadding =
                context.getResources().getDimensionPixelSize(R.dimen.official_chat_submenu_horizontal_padding);
        int scrollVerticalPadding =
                context.getResources().getDimensionPixelSize(R.dimen.official_chat_scroll_horizontal_padding_24dp);
        LinearLayout contentLayout = new LinearLayout(context);
        int endPadding = 0;
        // On non-curved screens, large fonts pad the content by the 24dp value on both sides, and
        // that value replaces the horizontal padding in the width sum; otherwise only an end
        // padding is added. Curved screens get neither.
        if (!UiUtils.isCurvedSide()) {
            if ((fontSizeScale >= 1.75f && !isLast) || fontSizeScale >= 3.2f) {
                contentLayout.setPaddingRelative(scrollVerticalPadding, 0, scrollVerticalPadding, 0);
                scrollHorizontalPadding = scrollVerticalPadding;
            } else {
                endPadding = context.getResources().getDimensionPixelSize(R.dimen.official_chat_submenu_vertical_padding_8dp);
                contentLayout.setPaddingRelative(0, 0, endPadding, 0);
            }
        }
        // The scroll view is added to contentLayout before its layout params are read below, so it
        // already has params supplied by that parent.
        contentLayout.addView(scrollView);
        int maxWidth = messageColumnUtils.getWidth(2003);
        if (scrollView.getMeasuredWidth() > maxWidth || fontSizeScale >= 3.2f) {
            ViewGroup.LayoutParams scrollViewParams = scrollView.getLayoutParams();
            scrollViewParams.width = maxWidth;
            scrollView.setLayoutParams(scrollViewParams);
        }
        // For example, titles up to 300px wide, horizontal padding 48, background padding 10 on
        // each side and end padding 24 give 300 + 96 + 20 + 24 = 440px.
        int width = maxSubMenuWidth + 2 * scrollHorizontalPadding + padding.left + padding.right + endPadding;
        mSubmenuPopupWindow = new PopupWindow(contentLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSubmenuPopupWindow.setFocusable(true);
        mSubmenuPopupWindow.setAnimationStyle(R.style.Widget_AppCompat_ListPopupWindow);
        showSubMenuPopupWindow(anchorView, context, width, isLast);
    }

    private void showSubMenuPopupWindow(View anchorView, Context context, int width, boolean isLast) {
        Rect location = new Rect();
        anchorView.getGlobalVisibleRect(location);
        // Centres the popup over the tapped cell: a cell spanning 600 to 840 with a 440px popup
        // gives x = (600 + 840 - 440) / 2 = 500.
        int xPos = (location.left + location.right - width) / 2;
        // With bottom gravity, y is measured up from the bottom edge, so this puts the popup's
        // bottom one margin above the cell's top. Screen height 2400, margin 16 and top 2200 give
        // 216.
        int yPos = UiUtils.getScreenHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.margin_m) - location.top;
        MessageChatFragment fragment = mFragment.get();
        if (fragment != null && fragment.getActivity() instanceof Activity
                && fragment.getActivity().isInMultiWindowMode()) {
            yPos = UiUtils.getScreenHeightForMagic(context) + context.getResources().getDimensionPixelSize(R.dimen.margin_m)
                    - location.top;
        }
        // 有虚拟导航栏 弹窗上移
        Context hostContext = mContext.get();
        // In a magic window with a navigation bar, the offset is reduced by the bar height.
        if (hostContext != null && UiUtils.isInMagicWindow(hostContext)) {
            if (AppUtils.isNavigationBarExist(hostContext)) {
                yPos -= AppUtils.getNavigationHeight(hostContext, AppUtils.isLandscape(hostContext));
            }
        }
        float fontSizeScale = DensityUtils.getFontSizeScale();
        // 右下角
        if (isLast && !UiUtils.isCurvedSide() && !(fontSizeScale >= 3.2f)) {
            xPos -= context.getResources().getDimensionPixelSize(R.dimen.official_chat_submenu_vertical_padding_8dp);
        }
        mSubmenuPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.BOTTOM, xPos, yPos);
    }

    /**
     * The reference is cleared only when the popup was showing; a popup that is already closed
     * keeps its reference until a later call finds it showing.
     */
    public void dismissSubmenuPopupWindow() {
        if (mSubmenuPopupWindow != null && mSubmenuPopupWindow.isShowing()) {
            mSubmenuPopupWindow.dismiss();
            mSubmenuPopupWindow = null;
        }
    }

    /**
     * Public entry point: it needs the context captured at construction to still be alive, then
     * delegates view binding and the first menu build to initOfficialMenu.
     */
    public void initOfficialBottomMenu(@NonNull View rootView) {
        Context context = mContext.get();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        if (rootView == null) {
            LogUtils.error(TAG, "officialMenuAdapter is null");
            return;
        }
        initOfficialMenu(rootView, context);
    }

}

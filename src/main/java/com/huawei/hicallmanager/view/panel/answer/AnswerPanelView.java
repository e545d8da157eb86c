/*
 * Incoming-call answer panel: the constructor only inflates the layout, and configPanelView must
 * run before the panel does anything useful, because it finds the child views, builds the
 * OperatorFactory from the configured listeners, lays out the menu row and optionally attaches an
 * effect content view. After that the bottom sheet drives it through onPanelStateChanged and
 * onPanelHeightChanged, which switch the effect area's visibility, the control button icon and the
 * effect button's selection, and shift the menu row. The mInflatedMenuItems map is rebuilt by
 * inflateMenuItems and read by updateEffectBtnStatus to find the effect button. Hiding resets the
 * panel to its anchored look before making it invisible.
 */
package com.huawei.hicallmanager.view.panel.answer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.uikit.HwBottomSheet.SheetState;
import com.huawei.hicallmanager.utils.OptionalX;
import com.huawei.hicallmanager.view.panel.BottomPanelView;
import com.huawei.hicallmanager.view.panel.config.AnswerPanelConfig;
import com.huawei.hicallmanager.view.panel.config.BottomSheetConfig;
import com.huawei.hicallmanager.view.panel.config.EffectPanelConfig;
import com.huawei.hicallmanager.view.panel.config.MenuPanelConfig;
import com.huawei.hicallmanager.view.panel.effect.EffectContentView;
import com.huawei.hicallmanager.view.panel.listener.AnswerCallEventListener;
import com.huawei.hicallmanager.view.panel.listener.MenuPanelClickListener;
import com.huawei.hicallmanager.view.panel.menu.DynamicMenuItemLayout;
import com.huawei.hicallmanager.view.panel.menu.MenuItemView;
import com.huawei.hicallmanager.view.panel.menu.MenuPanelItem;
import com.huawei.hicallmanager.view.panel.menu.builder.OperatorFactory;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * the answer panel view of meetime, display when call status in incoming
 *
 */
public class AnswerPanelView extends FrameLayout implements BottomPanelView {
    /**
     * Handler of AnswerPanelView
     */
    public static class UiHandler extends Handler {
        /**
         * Held weakly, so a queued message does not keep the panel strongly reachable.
         */
        private final WeakReference<AnswerPanelView> mRef;

        /**
         * UiHandler
         * @param panel panel
         */
        public UiHandler(AnswerPanelView panel) {
            mRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Wait in milliseconds before setIncomingVoiceBtnForce touches the menu row.
     */
    private static final long ACCESSIBILITY_ANNOUNCEMENT_DELAY_MS = 500;

    private static final String TAG = "AnswerPanelView";

    private final Context mContext;

    // control button on panel view
    private ImageView mMenuControlView;

    private DynamicMenuItemLayout mDynamicItemsLayout;

    private FrameLayout mEffectContentLayout;

    private EffectContentView mEffectContentView;

    /**
     * Created with the panel on the constructing thread's looper; delayed runnables from
     * setIncomingVoiceBtnForce run through it.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Maps each laid-out menu entry to its view; replaced on every inflateMenuItems call and left
     * empty when the items layout is missing.
     */
    private Map<MenuPanelItem, MenuItemView> mInflatedMenuItems = new HashMap<>();

    /**
     * Kept from configPanelView so reloadPanelItems can rebuild the row with the same listeners;
     * null before configuration.
     */
    private OperatorFactory mFactory;

    /**
     * AnswerPanelView
     * @param context context
     * @param attrs attrs
     */
    public AnswerPanelView(
            @NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is attached as this view's children here, but the child fields stay null
        // until inflateButtonViews looks them up.
        LayoutInflater.from(mContext).inflate(R.layout.bottom_answer_panel, this, true);
    }

    /**
     * A new effect view is built on each call; it is only shown if the effect layout was already
     * found, otherwise it is created but never attached.
     */
    private void configEffectContentView(@NonNull EffectPanelConfig config) {
        mEffectContentView = new EffectContentView(mContext, config.enableSceneView());
        config.beautyStateListener().ifPresent(listener -> mEffectContentView.addBeautyStateListener(listener));
        Optional.ofNullable(mEffectContentLayout).ifPresent(layout -> layout.addView(mEffectContentView));
    }

    private void inflateButtonViews() {
        mMenuControlView = findViewById(R.id.menu_control_button);
        mDynamicItemsLayout = findViewById(R.id.menu_items_linear_layout);
        mEffectContentLayout = findViewById(R.id.effect_content_panel_layout);
    }

    /**
     * The map is cleared first, then replaced by whatever the items layout reports, or by an empty
     * map when there is no layout.
     */
    private void inflateMenuItems(OperatorFactory factory) {
        mInflatedMenuItems.clear();
        boolean isOnlySupportedReception = CallUtils.isOnlySupportedReception(CallList.getInstance().getIncomingCall());
        boolean isEffectFeatureValid = CallUtils.isHwPhone() && MediaEffectClientApi.create().isSupportSkinBeauty();
        mInflatedMenuItems = Optional.ofNullable(mDynamicItemsLayout)
                .map(itemsLayout -> {
                    // Chooses item list and row count together: reception-only incoming call gives
                    // the device list with 2, otherwise an HW phone with skin beauty gives the
                    // full list with 4, and anything else the no-effect list with 3.
                    int rowCount = isOnlySupportedReception ? 2 : isEffectFeatureValid ? 4 : 3;
                    return itemsLayout.configLayout(factory,
                            isOnlySupportedReception
                                    ? MenuPanelConfig.ANSWER_DEVICE_MENU_PANEL_ITEMS
                                    : isEffectFeatureValid
                                            ? MenuPanelConfig.ANSWER_MENU_PANEL_ITEMS
                                            : MenuPanelConfig.ANSWER_MENU_PANEL_ITEMS_NO_EFFECT,
                            rowCount);
                })
                .orElse(new HashMap<>());
    }

    /**
     * config panel view, include menu panel, effect panel and answer panel
     *
     * @param config config
     */
    public void configPanelView(@NonNull BottomSheetConfig config) {
        // A missing menu or answer config leaves the listener null; it is still passed to the
        // factory builder.
        MenuPanelClickListener menuPanelListener = config
                .menuPanelConfig()
                .flatMap(MenuPanelConfig::panelClickListener)
                .orElse(null);

        AnswerCallEventListener answerPanelListener = config
                .answerPanelConfig()
                .flatMap(AnswerPanelConfig::callEventListener)
                .orElse(null);

        mFactory = OperatorFactory.FactorCreator.creator()
                .fragmentContext(mContext)
                .menuPanelClickListener(menuPanelListener)
                .answerPanelClickListener(answerPanelListener)
                .create();

        // Order matters: views must be found before items are laid out and the effect view is
        // attached, or those steps find null layouts and add nothing.
        inflateButtonViews();

        inflateMenuItems(mFactory);

        config.effectPanelConfig().ifPresent(effectConfig -> configEffectContentView(effectConfig));
    }

    @Override
    public float getAnchorPoint() {
        // Ratio of one row to the full panel height; for example 80 over 240 anchors the sheet at
        // one third of its height.
        return getResources().getDimension(R.dimen.meetime_bottom_panel_one_row_height)
                / getResources().getDimension(R.dimen.answer_panel_full_height);
    }

    /**
     * get panel height based on sheet state
     *
     * @param state sheet state
     * @return height value
     */
    public float getPanelHeight(SheetState state) {
        float oneRowHeight = getResources().getDimension(R.dimen.meetime_bottom_panel_one_row_height);
        float fullHeight = getResources().getDimension(R.dimen.answer_panel_full_height);

        // EXPANDED maps to the full height, ANCHORED to one row, and every other state, such as
        // collapsed or dragging, to 0.
        float height = 0f;
        if (SheetState.EXPANDED.equals(state)) {
            height = fullHeight;
        } else if (SheetState.ANCHORED.equals(state)) {
            height = oneRowHeight;
        }
        return height;
    }

    @Override
    public int getPanelSlideRange() {
        // Same dimension as the full height but as whole pixels, unlike the float used elsewhere.
        return getResources().getDimensionPixelSize(R.dimen.answer_panel_full_height);
    }

    @Override
    public boolean isCollapsedEnable() {
        // The answer panel never allows the sheet to collapse.
        return false;
    }

    /**
     * is effect content layout displayed
     *
     * @return true if displayed
     */
    public boolean isEffectContentLayoutShow() {
        return mEffectContentLayout != null && mEffectContentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onControlButtonClicked(OnClickListener listener) {
        if (mMenuControlView != null) {
            mMenuControlView.setOnClickListener(listener);
        }
    }

    @Override
    public void onPanelDisplay() {
        // The scene effect option is offered only when the call is not a multi-party CaaS VoIP
        // call and scene replacement is supported; this is rechecked every time the panel is
        // shown.
        boolean isVoipCaasCall = CallList.getInstance().isMultiPartyCaasVoip();
        Optional.ofNullable(mEffectContentView)
        .ifPresent(effectContentView -> {
            boolean showSceneEffectView = !isVoipCaasCall
                    && MediaEffectClientApi.create().isSupportSceneReplace();
            effectContentView.refreshEffectPanel(showSceneEffectView);
        });
        setVisibility(View.VISIBLE);
    }

    /**
     * perform on panel height changed
     *
     * @param height height value
     */
    public void onPanelHeightChanged(float height) {
        float oneRowHeightAnswer = getResources().getDimension(R.dimen.meetime_bottom_panel_one_row_height);
        float fullHeightAnswer = getResources().getDimension(R.dimen.answer_panel_full_height);
        // Exact float comparison: the effect area shows only when the height equals the full
        // height, so any intermediate height while sliding hides it.
        int visibility = (Float.compare(fullHeightAnswer, height) == 0) ? View.VISIBLE : View.GONE;
        Optional.ofNullable(mEffectContentLayout)
        .ifPresent(effectLayout -> effectLayout.setVisibility(visibility));
        // Moves the menu row down by the height above one row, clamped at 0; with one row 80 and
        // height 240 it moves 160, and heights below one row leave it unmoved.
        height = Math.max(height - oneRowHeightAnswer, 0f);
        mDynamicItemsLayout.setTranslationY(height);
    }

    @Override
    public void onPanelHide() {
        // Forces the anchored look (up icon, effect area gone, effect button deselected, row
        // unshifted) so the next display starts from it; INVISIBLE keeps the panel's layout space.
        onPanelStateChanged(SheetState.ANCHORED, SheetState.ANCHORED);
        float onRowHeight = getResources().getDimension(R.dimen.meetime_bottom_panel_one_row_height);
        onPanelHeightChanged(onRowHeight);
        setVisibility(View.INVISIBLE);
    }

    /**
     * on bottom sheet state changed
     *
     * @param oldState previous state
     * @param newState then new state currently
     */
    public void onPanelStateChanged(SheetState oldState, SheetState newState) {
        Log.info(TAG, "onPanelStateChanged: oldState " + oldState + " newState " + newState);
        Drawable controlDown = getResources().getDrawable(R.drawable.ic_panel_control_down, null);
        Drawable controlUp = getResources().getDrawable(R.drawable.ic_panel_control_up, null);

        // Only EXPANDED shows the effect area and the down icon; all other states hide it and show
        // the up icon. The old state is used only for logging.
        int visibility = newState == SheetState.EXPANDED ? View.VISIBLE : View.GONE;
        Drawable drawable = newState == SheetState.EXPANDED ? controlDown : controlUp;
        Optional.ofNullable(mMenuControlView).ifPresent(control -> control.setBackground(drawable));

        Optional.ofNullable(mEffectContentLayout)
        .ifPresent(effectLayout -> effectLayout.setVisibility(visibility));

        // The effect button is selected on EXPANDED, cleared on ANCHORED, and left as it was for
        // any other state.
        if (newState == SheetState.ANCHORED) {
            updateEffectBtnStatus(false);
        } else if (newState == SheetState.EXPANDED) {
            updateEffectBtnStatus(true);
        } else {
            Log.debug(TAG, "bottom sheet is other states");
        }
    }

    /**
     * reload menu panel when item list changed
     */
    public void reloadPanelItems() {
        // Without a factory, meaning configPanelView never ran, the row is only cleared and not
        // rebuilt.
        Optional.ofNullable(mDynamicItemsLayout)
        .ifPresent(DynamicMenuItemLayout::removeAllChildView);
        Optional.ofNullable(mFactory)
        .ifPresent(factory -> inflateMenuItems(factory));
    }

    /**
     * set menu panel alpha value
     *
     * @param isHidden whether is hidden.
     */
    public void setAnswerMenuPanelAlpha(boolean isHidden) {
        // Hides by alpha only, so the menu row, effect view and control button keep their layout
        // space while hidden.
        OptionalX.ofNullable(mDynamicItemsLayout)
                .ifPresent(menuView -> menuView.setAlpha(isHidden
                        ? 0.0f
                        : 1.0f))
                .ifNotPresent(() -> Log.debug(TAG, "Answer panel has a invalid layout"));

        OptionalX.ofNullable(mEffectContentView)
                .ifPresent(effectContentView -> effectContentView
                        .resetEffectContentViewAlpha(isHidden));

        Optional.ofNullable(mMenuControlView).ifPresent(view -> mMenuControlView
                .setAlpha(isHidden ? 0.0f : 1.0f));
    }

    /**
     * expand bottom sheet, show effect panel
     */
    public void setAnswerPanelToExpand() {
        Log.info(TAG, "setAnswerPanelToExpand: ");
        // Applies the expanded look and then the full height, which also makes the effect area
        // visible through the height check.
        onPanelStateChanged(SheetState.ANCHORED, SheetState.EXPANDED);
        float fullHeight = getResources().getDimension(R.dimen.answer_panel_full_height);
        onPanelHeightChanged(fullHeight);
    }

    /**
     * set incoming voice use btn force
     *
     * @param useCallerRingText caller ring text
     */
    public void setIncomingVoiceBtnForce(final String useCallerRingText) {
        // Runs after the delay, and only if the row has children by then; a row cleared meanwhile
        // is skipped.
        mHandler.postDelayed(() -> {
            if (mDynamicItemsLayout != null && mDynamicItemsLayout.getChildCount() > 0) {
                mDynamicItemsLayout.setIncomingVoiceBtnForce(useCallerRingText);
            }
        }, ACCESSIBILITY_ANNOUNCEMENT_DELAY_MS);
    }

    /**
     * Update effect button status
     *
     * @param isSelected is selected or not
     */
    public void updateEffectBtnStatus(boolean isSelected) {
        Log.info(TAG, "updateEffectBtnStatus: isSelected " + isSelected);
        // Does nothing when the current item map has no effect button entry.
        Optional.ofNullable(mInflatedMenuItems.get(MenuPanelItem.EFFECT_BUTTON))
                .ifPresent(menuItem -> menuItem.selectButton(isSelected));
    }
}

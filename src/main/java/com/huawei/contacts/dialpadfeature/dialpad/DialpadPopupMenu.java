/*
 * Builds and shows the dialpad overflow PopupMenu, anchored to the view DialerView supplies. Each
 * item's visibility and enabled state is set from the user, SIM, telecom accounts, feature flags,
 * the model and the optional call-log feature. mPopup holds the menu currently on screen. It is
 * cleared on any item click or dismiss, and showPopupMenu will not open a second menu while it is
 * set. The dialer-settings item is handled here by launching call settings; every other item is
 * passed to DialpadFeature.onOptionsItemSelected.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.hicontacts.utils.BlacklistCommonUtils;
import com.huawei.contacts.dialpadfeature.dialpad.facade.CallLogFeature;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.ResourceUtilsF;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.ExceptionCapture;
import com.huawei.contacts.dialpadfeature.dialpad.util.MeetimeFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telecom.TelecomManagerApi;
import com.huawei.simstate.SimFactoryManager;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public class DialpadPopupMenu {
    private static final String HW_INDIA_AREA = "356";
    /**
     * True only when the system property ro.config.hw_optb equals HW_INDIA_AREA (default "0"). It
     * is read once when the class loads, so later property changes are not seen.
     */
    private static final boolean IS_INDIA_AREA;
    private DialpadFeature mDialpadFeature;
    private DialerView mDialerView;
    private DialpadModel mDialpadModel;
    private PopupMenu mPopup = null;

    static {
        IS_INDIA_AREA = SystemPropertiesApi.create().get("ro.config.hw_optb", "0").equals(HW_INDIA_AREA);
    }

    public DialpadPopupMenu(DialpadFeature dialpadDependantApi, DialerView dialerView, DialpadModel dialpadFragmentModel) {
        this.mDialpadFeature = dialpadDependantApi;
        this.mDialerView = dialerView;
        this.mDialpadModel = dialpadFragmentModel;
    }

    /**
     * Returns null for a null context. The items are configured after inflation, on each
     * construction, so every opening reflects the current state.
     */
    private PopupMenu constructPopupMenu(final Context context, View view, final Optional<CallLogFeature> optional) {
        if (context == null) {
            return null;
        }
        final PopupMenu popupMenu = new PopupMenu(context, view);
        final Menu menu = popupMenu.getMenu();
        popupMenu.inflate(R.menu.dialpad_options);
        popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(popupMenu, context, menuItem));
        popupMenu.setOnDismissListener(dismissedMenu -> onPopupDismiss(dismissedMenu));
        setupMenuItems(menu, context, optional);
        return popupMenu;
    }

    private boolean onMenuItemClick(PopupMenu popupMenu, Context context, MenuItem menuItem) {
        // mPopup is cleared before the item is handled, so a new popup can be opened even if this
        // one is not dismissed.
        this.mPopup = null;
        if (menuItem.getItemId() == R.id.menu_settings_dialer) {
            popupMenu.dismiss();
            startCallSetting(context);
            return true;
        }
        return this.mDialpadFeature.onOptionsItemSelected(menuItem);
    }

    private void onPopupDismiss(PopupMenu popupMenu) {
        this.mPopup = null;
    }

    /**
     * Always false for the owner user or on dual SIM. Otherwise it is true when telecom reports
     * more than one phone account, or when SIP calling is supported and internet calls are
     * enabled.
     */
    private boolean isPhoneAccountSettingMenuItemEnable(Context context) {
        if (MultiUsersUtils.isCurrentUserOwner() || SimFactoryManager.isDualSim()) {
            return false;
        }
        Object systemService = context.getSystemService("telecom");
        boolean isVoipSupported = isVoipSupported(context);
        boolean isInternetCallsEnable = CallUtil.internetCallsEnable(context);
        if (systemService instanceof TelecomManager) {
            if (TelecomManagerApi.create().getAllPhoneAccountsCount((TelecomManager) systemService) > 1) {
                return true;
            }
        }
        return isVoipSupported && isInternetCallsEnable;
    }

    // SIP calling needs platform support, the built-in SIP phone, and voice capability or HiCall on a Wi-Fi-only tablet.
    private static boolean isVoipSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP_VOIP)
                && context.getResources().getBoolean(ResourceUtilsF.getInternalBool(context.getResources(), "config_built_in_sip_phone"))
                && (StandardAbilityManager.Companion.isSystemVoiceCapable(context)
                || MeetimeFeatureManager.Companion.isSupportHiCall(context) && CommonUtilMethods.isWifiOnlyTablet(context));
    }

    /**
     * Exactly one of dialer settings and phone-account settings is shown, and only when both items
     * exist in the menu.
     */
    private void setupMenuItems(Menu menu, Context context, Optional<CallLogFeature> optional) {
        MenuItem settingsItem = menu.findItem(R.id.menu_settings_dialer);
        MenuItem phoneAccountItem = menu.findItem(R.id.menu_phone_account_settings);
        if (settingsItem != null && phoneAccountItem != null) {
            if (isPhoneAccountSettingMenuItemEnable(context)) {
                settingsItem.setVisible(false);
                phoneAccountItem.setVisible(true);
                phoneAccountItem.setEnabled(true);
            } else {
                settingsItem.setVisible(true);
                settingsItem.setEnabled(MultiUsersUtils.isCurrentUserOwner());
                phoneAccountItem.setVisible(false);
            }
        }
        if (settingsItem != null) {
            // This overrides the enabled state set just above: settings are enabled only for the
            // owner user with ride mode off. For example, an owner in ride mode sees the item
            // greyed out.
            settingsItem.setEnabled(MultiUsersUtils.isCurrentUserOwner() && !EmuiFeatureManager.isRideModeEnabled());
        }
        setupDeleteMenu(menu, optional);
        MenuItem callRecordItem = menu.findItem(R.id.menu_call_record);
        if (callRecordItem != null) {
            // Under the area flag, visibility follows whether a call recorder is installed;
            // otherwise it follows the model's hasCallRecord. In both cases the item is disabled
            // in ride mode.
            if (IS_INDIA_AREA) {
                callRecordItem.setVisible(ContactsUtils.isCallRecorderInstalled(context));
            } else {
                callRecordItem.setVisible(this.mDialpadModel.hasCallRecord());
            }
            callRecordItem.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
        }
        MenuItem harassmentItem = menu.findItem(R.id.filter_harassment_dialpad);
        if (harassmentItem != null) {
            // Harassment filtering is shown only when interception is available, simplified mode
            // is off and the harassment setting is on. It is enabled only for the owner user.
            if (BlacklistCommonUtils.checkHarassInterceptAvailable() && !CommonUtilMethods.isSimplifiedModeEnabled()) {
                if (!PhoneCapabilityTester.isHarassmentEnabled(context)) {
                    harassmentItem.setVisible(false);
                } else {
                    harassmentItem.setVisible(true);
                    harassmentItem.setEnabled(MultiUsersUtils.isCurrentUserOwner());
                }
            } else {
                harassmentItem.setVisible(false);
            }
        }
        DialerView dialerView = this.mDialerView;
        if (dialerView != null) {
            // DialerView applies its own menu adjustments last, after all the changes above.
            dialerView.setupMenuItems(menu);
        }
    }

    public PopupMenu getPopup() {
        return this.mPopup;
    }

    public void setupDeleteMenu(Menu menu, Optional<CallLogFeature> optional) {
        boolean isDeleteVisible;
        // The call-log feature, when present, is told that content focus is gone before the menu
        // state is read.
        optional.ifPresent(CallLogFeature::notifyContentFocusGone);
        MenuItem dialerItem = menu.findItem(R.id.overflow_menu_dialer);
        if (dialerItem != null) {
            dialerItem.setVisible(true);
        }
        // The holder lets the lambda record the feature's content-empty flag. It stays false when
        // no call-log feature is present.
        final AtomicReference atomicReference = new AtomicReference(false);
        optional.ifPresent(feature -> atomicReference.set(feature.isContentEmpty()));
        MenuItem deleteItem = menu.findItem(R.id.overflow_menu_delete);
        boolean isDigitsEmpty = this.mDialpadFeature.isDigitsEmpty();
        if (deleteItem == null || !optional.isPresent()) {
            isDeleteVisible = false;
        } else {
            isDeleteVisible = EmuiFeatureManager.isMultiDeleteCallLogFeatureEnabled() && isDigitsEmpty;
            deleteItem.setVisible(isDeleteVisible);
            // Enabled only when the call log has content and no digits are typed. For example,
            // with content present and the digits empty it is enabled; typing one digit disables
            // it.
            deleteItem.setEnabled((((Boolean) atomicReference.get()).booleanValue() || !isDigitsEmpty) ? false : true);
        }
        MenuItem deleteAllItem = menu.findItem(R.id.delete_all);
        if (deleteAllItem == null || !optional.isPresent()) {
            return;
        }
        // The delete-all item stays hidden in both branches. Its enabled state is updated only
        // when the delete item is hidden and no digits are typed.
        if (isDeleteVisible || !isDigitsEmpty) {
            deleteAllItem.setVisible(false);
        } else {
            deleteAllItem.setVisible(false);
            deleteAllItem.setEnabled(!((Boolean) atomicReference.get()).booleanValue());
        }
    }

    public void showPopupMenu(Context context, boolean skipPopup, Optional<CallLogFeature> optional) {
        DialerView dialerView = this.mDialerView;
        if (dialerView == null) {
            return;
        }
        View overflowMenuAnchorView = dialerView.getOverflowMenuAnchorView();
        // Skips opening when the caller asks to skip, when there is no anchor, or while a popup is
        // already showing. mPopup is assigned even when construction returns null.
        if (skipPopup || overflowMenuAnchorView == null || this.mPopup != null) {
            return;
        }
        PopupMenu popupMenu = constructPopupMenu(context, overflowMenuAnchorView, optional);
        this.mPopup = popupMenu;
        if (popupMenu != null) {
            popupMenu.show();
        }
    }

    public void startCallSetting(Context context) {
        ExceptionCapture.reportScene(33);
        // The transition override runs only when startActivityWithToast reports that the settings
        // activity was started.
        if (ActivityStartHelper.startActivityWithToast(context, CallUtil.getCallSettingsIntent(), "anfe when start activity call settings")) {
            new AnimUtilReflection(context).overrideTransition(1);
        }
    }
}

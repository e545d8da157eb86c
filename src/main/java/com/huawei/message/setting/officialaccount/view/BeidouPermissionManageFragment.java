/*
 * Shows four privacy switches for a Beidou account (contacts, location, microphone and storage)
 * and keeps each switch's last accepted value in a boolean field. onCreate binds the presenter,
 * then onCreateView builds the toolbar, wires the switches and loads their values, from the saved
 * Bundle if there is one and from the presenter otherwise. Turning a switch on is accepted at
 * once. Turning one off opens a confirmation dialog: confirming accepts it, and cancelling flips
 * the switch back after a short delay. Every accepted change sends all four values to the
 * presenter as one list ordered by SwitchType index.
 */
package com.huawei.message.setting.officialaccount.view;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.setting.officialaccount.OfficialAccountMoreSettingContract;
import com.huawei.message.setting.officialaccount.presenter.OfficialAccountMoreSettingPresenter;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 北斗账号隐私权限Fragment
 */
public class BeidouPermissionManageFragment
    extends Fragment
    implements OfficialAccountMoreSettingContract.View {
    private static final String TAG = BeidouPermissionManageFragment.class.getSimpleName();

    /**
     * Bundle keys for the four fields. onSaveInstanceState writes them and initData reads them, so
     * each key must match in both places.
     */
    private static final String CONTACTS_STATUS = "contacts_status";
    private static final String LOCATION_STATUS = "location_status";
    private static final String MICROPHONE_STATUS = "microphone_status";
    private static final String STORAGE_STATUS = "storage_status";
    /**
     * Delay in milliseconds before a cancelled switch is flipped back.
     */
    private static final long SWITCH_RESET_DELAY = 300L;

    private View mView;

    /**
     * Assigned in initViews. Until then it is null, and initData checks for that before calling
     * setChecked.
     */
    private HwSwitch contactsSwitch;

    private HwSwitch locationSwitch;

    private HwSwitch microphoneSwitch;

    private HwSwitch storageSwitch;

    private OfficialAccountMoreSettingPresenter mPresenter;
    /**
     * Last accepted value of each switch. The listeners compare against these fields, so a
     * setChecked call that matches the field is ignored instead of being saved again or opening a
     * dialog.
     */
    private boolean isCheckedContacts;
    private boolean isCheckedLocation;
    private boolean isCheckedMicrophone;
    private boolean isCheckedStorage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onCreateView, because initData reads the first
        // values through it.
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.im_beidou_permission_manage_fragment, container, false);
        // initViews must run before initData so the switches exist when the loaded values are
        // applied to them.
        initToolbar(mView);
        initViews(mView);
        initData(savedInstanceState);
        return mView;
    }

    @Override
    public void onDestroy() {
        // Once mPresenter is null, every later presenter access in this class, made through
        // Optional, does nothing.
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the fields, which hold the last accepted state. A switch left off while its dialog
        // is open is saved as its previous value.
        outState.putBoolean(CONTACTS_STATUS, this.isCheckedContacts);
        outState.putBoolean(LOCATION_STATUS, this.isCheckedLocation);
        outState.putBoolean(MICROPHONE_STATUS, this.isCheckedMicrophone);
        outState.putBoolean(STORAGE_STATUS, this.isCheckedStorage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bindPresenter() {
        // A new presenter is bound on each onCreate, and unbindPresenter releases it in onDestroy.
        mPresenter = new OfficialAccountMoreSettingPresenter();
        mPresenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        LogUtils.info(TAG, "unbindPresenter");
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    @Override
    public @NonNull Object getContract() {
        // The fragment acts as its own contract object.
        return this;
    }

    /**
     * With a saved Bundle, only the four fields are restored. Without one, the values come from
     * the presenter, and absent keys read as false.
     */
    private void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.isCheckedContacts = savedInstanceState.getBoolean(CONTACTS_STATUS);
            this.isCheckedLocation = savedInstanceState.getBoolean(LOCATION_STATUS);
            this.isCheckedMicrophone = savedInstanceState.getBoolean(MICROPHONE_STATUS);
            this.isCheckedStorage = savedInstanceState.getBoolean(STORAGE_STATUS);
        } else {
            Optional.ofNullable(mPresenter)
                .ifPresent(
                    ftr -> {
                        final List<Boolean> switchList = new ArrayList<>();
                        // The presenter is handed an empty list, and the list is read by
                        // SwitchType index right after this call returns. A field changes only
                        // when getValueFromList yields a value for its index.
                        ftr.getBeidouSwitchThenUpdateView(switchList);
                        CollectionHelper.getValueFromList(switchList, SwitchType.CONTACTS.getIndex())
                            .ifPresent(
                                value -> {
                                    // The field is set before setChecked. The change listener then
                                    // finds the field equal to the new state and returns early, so
                                    // loading values neither opens a dialog nor writes back to the
                                    // model.
                                    this.isCheckedContacts = value;
                                    if (this.contactsSwitch == null) {
                                        return;
                                    }
                                    this.contactsSwitch.setChecked(this.isCheckedContacts);
                                });
                        CollectionHelper.getValueFromList(switchList, SwitchType.LOCATION.getIndex())
                            .ifPresent(
                                value -> {
                                    this.isCheckedLocation = value;
                                    if (this.locationSwitch == null) {
                                        return;
                                    }
                                    this.locationSwitch.setChecked(this.isCheckedLocation);
                                });
                        CollectionHelper.getValueFromList(switchList, SwitchType.MICROPHONE.getIndex())
                            .ifPresent(
                                value -> {
                                    this.isCheckedMicrophone = value;
                                    if (this.microphoneSwitch == null) {
                                        return;
                                    }
                                    this.microphoneSwitch.setChecked(this.isCheckedMicrophone);
                                });
                        CollectionHelper.getValueFromList(switchList, SwitchType.STORAGE.getIndex())
                            .ifPresent(
                                value -> {
                                    this.isCheckedStorage = value;
                                    if (this.storageSwitch == null) {
                                        return;
                                    }
                                    this.storageSwitch.setChecked(this.isCheckedStorage);
                                });
                    });
        }
    }

    /**
     * 初始化ActionBar
     */
    private void initToolbar(View view) {
        // Any missing piece (toolbar widget, delegate toolbar, activity or action bar) logs an
        // error and skips the rest of the setup.
        MeeTimeToolBar meetimeToolbar = view.findViewById(R.id.msg_hwtoolbar);
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar!");
            return;
        }

        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar!");
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.error(TAG, "can not find activity!");
            return;
        }

        // The title is passed as empty because the custom action bar view set below supplies the
        // visible title.
        UiUtils.initActionBar("", toolbar, activity, true);
        toolbar.setNavigationContentDescription(getText(R.string.im_message_delete_dialog_back));
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            LogUtils.error(TAG, "can not find actionBar.");
            return;
        }

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.msg_hwtoolbar_title_item_with_mute_layout);
        // The custom title layout also contains a mute control, which is hidden on this screen.
        actionBar.getCustomView().findViewById(R.id.chat_setting_mute).setVisibility(View.GONE);
        ((TextView)actionBar.getCustomView().findViewById(R.id.action_bar_title))
            .setText(R.string.im_beidou_account_setting_private_permissions);
    }

    /**
     * Each switch forwards its new state to its own dialog method. The contacts row's visibility
     * is left as the layout defines it.
     */
    private void initViews(View view) {
        this.contactsSwitch = view.findViewById(R.id.helper_more_setting_switch_contacts);
        this.contactsSwitch.setOnCheckedChangeListener(
            (compoundButton, isChecked) -> showDisableContactsDialog(isChecked));

        this.locationSwitch = view.findViewById(R.id.helper_more_setting_switch_location);
        this.locationSwitch.setOnCheckedChangeListener(
            (compoundButton, isChecked) -> showDisableLocationDialog(isChecked));

        this.microphoneSwitch = view.findViewById(R.id.helper_more_setting_switch_microphone);
        this.microphoneSwitch.setOnCheckedChangeListener(
            (compoundButton, isChecked) -> showDisableMicrophoneDialog(isChecked));

        this.storageSwitch = view.findViewById(R.id.helper_more_setting_switch_storage);
        this.storageSwitch.setOnCheckedChangeListener(
            (compoundButton, isChecked) -> showDisableStorageDialog(isChecked));

        // The location and storage rows show only when the SMC switch is enabled. The microphone
        // row also needs SMC audio sending, so it shows only when both checks pass.
        if (isSupportBeidouDevice()) {
            view.findViewById(R.id.helper_more_setting_switch_location_container).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.helper_more_setting_switch_location_container).setVisibility(View.GONE);
        }

        View layoutOfMicrophone = view.findViewById(R.id.helper_more_setting_switch_microphone_container);
        if (isSupportBeidouDevice()) {
            view.findViewById(R.id.helper_more_setting_switch_storage_container).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.helper_more_setting_switch_storage_container).setVisibility(View.GONE);
        }

        if (isSupportSmcSendAudioDevice() && isSupportBeidouDevice()) {
            layoutOfMicrophone.setVisibility(View.VISIBLE);
        } else {
            layoutOfMicrophone.setVisibility(View.GONE);
        }
    }

    private boolean isSupportBeidouDevice() {
        // Each query calls SmcHelperApi.create() again, so nothing is cached. The result is read
        // each time a view is built.
        return SmcHelperApi.create().isSmcSwitchEnabled();
    }

    private boolean isSupportSmcSendAudioDevice() {
        return SmcHelperApi.create().isSupportSmcSendAudio();
    }

    /**
     * The same flow runs for all four switches. If the new state equals the field, the change was
     * made by code and is ignored. Switching on is saved at once. Switching off waits for the
     * dialog.
     */
    private void showDisableContactsDialog(boolean isChecked) {
        if (this.isCheckedContacts == isChecked) {
            LogUtils.warn(TAG, "showDisableContactsDialog no need to show");
            return;
        }
        if (isChecked) {
            this.isCheckedContacts = true;
            updateBeidouSwitchToModel();
        } else {
            GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LogUtils.info(TAG, "contacts dialog, cancel called");
                    // Example: the user turns the switch off, so isChecked is false while the
                    // field is still true. On cancel, after 300 ms, setChecked(true) fires the
                    // listener again, which finds the field equal to true and returns.
                    new Handler().postDelayed(() -> contactsSwitch.setChecked(!isChecked), SWITCH_RESET_DELAY);
                }

                @Override
                public void onConfirm() {
                    LogUtils.info(TAG, "contacts dialog, confirm called");
                    // Guard so a repeated confirm does not save the same state twice.
                    if (isChecked != isCheckedContacts) {
                        isCheckedContacts = isChecked;
                        updateBeidouSwitchToModel();
                    }
                }
            };

            // Index 0 is left null. The message and the confirm and cancel labels fill indices 1
            // to 3.
            String[] textStrings = new String[4];
            // The notice text depends on whether the SMC switch is enabled.
            textStrings[1] = isSupportBeidouDevice() ?
                getString(R.string.im_beidou_account_setting_diable_contacts_notice) :
                getString(R.string.im_beidou_account_setting_diable_contacts_notice_receive);
            textStrings[2] = getString(android.R.string.ok);
            textStrings[3] = getString(android.R.string.cancel);
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                textStrings,
                this.getFragmentManager(),
                listener);
        }
    }

    /**
     * Same confirm and cancel flow as for contacts, but this dialog uses close and cancel labels.
     */
    private void showDisableLocationDialog(boolean isChecked) {
        if (this.isCheckedLocation == isChecked) {
            LogUtils.warn(TAG, "showDisableLocationDialog no need to show");
            return;
        }
        if (isChecked) {
            this.isCheckedLocation = true;
            updateBeidouSwitchToModel();
        } else {
            GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LogUtils.info(TAG, "location dialog, cancel called");
                    new Handler().postDelayed(() -> locationSwitch.setChecked(!isChecked), SWITCH_RESET_DELAY);
                }

                @Override
                public void onConfirm() {
                    LogUtils.info(TAG, "location dialog, confirm called");
                    if (isChecked != isCheckedLocation) {
                        isCheckedLocation = isChecked;
                        updateBeidouSwitchToModel();
                    }
                }
            };

            String[] textStrings = new String[4];
            textStrings[1] = getString(R.string.im_message_smc_diable_location_notice);
            textStrings[2] = getString(R.string.im_dialog_btn_close);
            textStrings[3] = getString(R.string.cancel_dialog);
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                textStrings,
                this.getFragmentManager(),
                listener);
        }
    }

    /**
     * Same flow as for contacts, with its own notice text.
     */
    private void showDisableMicrophoneDialog(boolean isChecked) {
        if (this.isCheckedMicrophone == isChecked) {
            LogUtils.warn(TAG, "showDisableMicrophoneDialog no need to show");
            return;
        }
        if (isChecked) {
            this.isCheckedMicrophone = true;
            updateBeidouSwitchToModel();
        } else {
            GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LogUtils.info(TAG, "microphone dialog, cancel called");
                    new Handler().postDelayed(() -> microphoneSwitch.setChecked(!isChecked), SWITCH_RESET_DELAY);
                }

                @Override
                public void onConfirm() {
                    LogUtils.info(TAG, "microphone dialog, confirm called");
                    if (isChecked != isCheckedMicrophone) {
                        isCheckedMicrophone = isChecked;
                        updateBeidouSwitchToModel();
                    }
                }
            };

            String[] textStrings = new String[4];
            textStrings[1] = getString(R.string.im_message_smc_diable_microphone_notice);
            textStrings[2] = getString(android.R.string.ok);
            textStrings[3] = getString(android.R.string.cancel);
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                textStrings,
                this.getFragmentManager(),
                listener);
        }
    }

    /**
     * Same flow as for contacts, with its own notice text.
     */
    private void showDisableStorageDialog(boolean isChecked) {
        if (this.isCheckedStorage == isChecked) {
            LogUtils.warn(TAG, "showDisableStorageDialog no need to show");
            return;
        }
        if (isChecked) {
            this.isCheckedStorage = true;
            updateBeidouSwitchToModel();
        } else {
            GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LogUtils.info(TAG, "storage dialog, cancel called");
                    new Handler().postDelayed(() -> storageSwitch.setChecked(!isChecked), SWITCH_RESET_DELAY);
                }

                @Override
                public void onConfirm() {
                    LogUtils.info(TAG, "storage dialog, confirm called");
                    if (isChecked != isCheckedStorage) {
                        isCheckedStorage = isChecked;
                        updateBeidouSwitchToModel();
                    }
                }
            };

            String[] textStrings = new String[4];
            textStrings[1] = getString(R.string.im_message_smc_diable_storage_notice);
            textStrings[2] = getString(android.R.string.ok);
            textStrings[3] = getString(android.R.string.cancel);
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                textStrings,
                this.getFragmentManager(),
                listener);
        }
    }

    /**
     * Sends a full snapshot of all four fields, not just the one that changed, and does nothing
     * once the presenter is unbound.
     */
    private void updateBeidouSwitchToModel() {
        Optional.ofNullable(mPresenter)
            .ifPresent(
                ftr -> {
                    final List<Boolean> switchList = new ArrayList<>();
                    // The adds must go in ascending index order on the empty list, so each one
                    // appends. Adding STORAGE (3) while the list holds 2 items would throw
                    // IndexOutOfBoundsException.
                    switchList.add(SwitchType.CONTACTS.getIndex(), this.isCheckedContacts);
                    switchList.add(SwitchType.LOCATION.getIndex(), this.isCheckedLocation);
                    switchList.add(SwitchType.MICROPHONE.getIndex(), this.isCheckedMicrophone);
                    switchList.add(SwitchType.STORAGE.getIndex(), this.isCheckedStorage);
                    ftr.getContract()
                        .updateBeidouSwitchToModel(switchList);
                });
    }

    /**
     * Fixed list positions of each switch, shared by the load in initData and the write in
     * updateBeidouSwitchToModel.
     */
    public enum SwitchType {
        CONTACTS(0),
        LOCATION(1),
        MICROPHONE(2),
        STORAGE(3);
        private int value;

        SwitchType(int value) {
            this.value = value;
        }

        public int getIndex() {
            return value;
        }
    }
}

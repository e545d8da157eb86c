/*
 * Reads and writes four Beidou permission flags (contacts, location, microphone, storage) through
 * SmcSpHelperApi, using the SwitchType indexes from BeidouPermissionManageFragment as positions in
 * a List<Boolean>. getBeidouSwitchThenUpdateView fills the caller's list in place instead of
 * returning a value, and updateBeidouSwitch reads the same positions back and passes each value to
 * the matching setter. The presenter hands the list through unchanged, so reading and writing both
 * depend on the same index layout.
 */
package com.huawei.message.setting.officialaccount.model;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.message.setting.officialaccount.OfficialAccountMoreSettingContract;
import com.huawei.message.setting.officialaccount.presenter.OfficialAccountMoreSettingPresenter;
import com.huawei.message.setting.officialaccount.view.BeidouPermissionManageFragment;

import java.util.List;

public class OfficialAccountMoreSettingModel extends BaseModel<OfficialAccountMoreSettingPresenter,
    OfficialAccountMoreSettingContract.Model> implements OfficialAccountMoreSettingContract.Model {
    private static final String TAG = OfficialAccountMoreSettingModel.class.getSimpleName();

    public OfficialAccountMoreSettingModel(@NonNull OfficialAccountMoreSettingPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public OfficialAccountMoreSettingContract.Model getContract() {
        return this;
    }


    @Override
    public void getBeidouSwitchThenUpdateView(List<Boolean> switchList) {
        // A null list is logged and ignored; no helper is queried.
        if (switchList == null) {
            LogUtils.error(TAG, "getBeidouSwitchThenUpdateView switchList is null");
            return;
        }
        boolean contactsAccess = SmcSpHelperApi.create().hasContactsAccess();
        boolean locationAccess = SmcSpHelperApi.create().hasLocationAccess();
        boolean microphoneAccess = SmcSpHelperApi.create().hasMicrophoneAccess();
        boolean storageAccess = SmcSpHelperApi.create().hasStorageAccess();
        // List.add(index, value) inserts rather than replaces: it shifts later elements right and
        // throws IndexOutOfBoundsException if the index exceeds the current size, so the list must
        // let each index be reached when added in this order, for example an empty list works when
        // the four indexes are 0, 1, 2 and 3.
        switchList.add(
                BeidouPermissionManageFragment.SwitchType.CONTACTS.getIndex(), contactsAccess);
        switchList.add(
                BeidouPermissionManageFragment.SwitchType.LOCATION.getIndex(), locationAccess);
        switchList.add(BeidouPermissionManageFragment.SwitchType.MICROPHONE.getIndex(),
                microphoneAccess);
        switchList.add(
                BeidouPermissionManageFragment.SwitchType.STORAGE.getIndex(), storageAccess);
    }

    @Override
    public void updateBeidouSwitch(List<Boolean> switchList) {
        LogUtils.info(TAG, "updateBeidouSwitch");
        // Each flag is written only when the lookup at its index yields a value; a missing value
        // leaves that stored flag unchanged.
        CollectionHelper.getValueFromList(switchList,
                BeidouPermissionManageFragment.SwitchType.CONTACTS.getIndex()).ifPresent(
                b -> SmcSpHelperApi.create().setContactsAccess(b));
        CollectionHelper.getValueFromList(switchList,
                BeidouPermissionManageFragment.SwitchType.LOCATION.getIndex()).ifPresent(
                b -> SmcSpHelperApi.create().setLocationAccess(b));
        CollectionHelper.getValueFromList(switchList,
                BeidouPermissionManageFragment.SwitchType.MICROPHONE.getIndex()).ifPresent(
                b -> SmcSpHelperApi.create().setMicrophoneAccess(b));
        CollectionHelper.getValueFromList(switchList,
                BeidouPermissionManageFragment.SwitchType.STORAGE.getIndex()).ifPresent(
                b -> SmcSpHelperApi.create().setStorageAccess(b));
    }
}

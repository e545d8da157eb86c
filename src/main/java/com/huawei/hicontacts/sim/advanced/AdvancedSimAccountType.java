/*
 * Builds a writable SIM account type that, after the base SIM setup, registers structured name,
 * display name, phone and ringtone data kinds, adding email only when the SIM config enables it.
 */
package com.huawei.hicontacts.sim.advanced;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.sim.SimAccountType;
import com.huawei.hicontacts.sim.SimConfig;

public class AdvancedSimAccountType extends SimAccountType {
    public AdvancedSimAccountType(@NonNull Context context, SimConfig simConfig, int subId, String accountName) throws AccountType.DefinitionException {
        super(context, simConfig, subId, accountName);
        // Fill in the DataKinds
        addDataKindStructuredName(context);
        addDataKindDisplayName(context);
        addDataKindPhone(context);
        // When email is disabled in the config, no email data kind is registered.
        if (simConfig.isEmailEnabled()) {
            addDataKindEmail(context);
        }
        addRingtone(context);
        mIsWritable = true;
    }
}

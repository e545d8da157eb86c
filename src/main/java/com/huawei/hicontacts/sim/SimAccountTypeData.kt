/*
 * Holds a map from strings to account type lists together with three account lists (all,
 * contact-writable and group-writable), so they can be passed around as one value.
 */
package com.huawei.hicontacts.sim

import com.huawei.hicontacts.model.account.AccountType
import com.huawei.hicontacts.model.account.AccountWithDataSet

data class SimAccountTypeData(
    val accountTypeMaps: Map<String, List<AccountType>>,
    val allAccounts: List<AccountWithDataSet>,
    val contactWritableAccounts: List<AccountWithDataSet>,
    val groupWritableAccounts: List<AccountWithDataSet>
)

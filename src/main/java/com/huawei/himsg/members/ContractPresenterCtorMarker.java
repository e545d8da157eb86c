package com.huawei.himsg.members;

/**
 * MembersContractPresenter构造方法访问标记类
 */
public final class ContractPresenterCtorMarker {
}

package com.huawei.himsg.members;

import com.huawei.base.mvp.BaseView;

/**
 * 成员管理基础View层
 *
 */
public interface MembersBaseView extends BaseView<MembersPresenter, MembersContract.View> {
}

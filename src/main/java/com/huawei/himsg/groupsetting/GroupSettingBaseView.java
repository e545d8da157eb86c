package com.huawei.himsg.groupsetting;

import com.huawei.base.mvp.BaseView;

/**
 * this is the base view interface for group setting, providing common operations
 */
public interface GroupSettingBaseView extends BaseView<GroupSettingPresenter, GroupSettingContract.View> {
    // group setting global group id
    String GROUP_SETTING_GLOBAL_GROUP_ID = "group setting global group ID";

    // group setting group id
    String GROUP_SETTING_GROUP_ID = "group setting group ID";

    // group setting group
    String GROUP_SETTING_GROUP = "group setting group";

    /**
     * Keys shared by the group setting screens for passing values through intent extras and
     * bundles. Their string values must stay stable between the sending and receiving sides.
     */
    String GROUP_LOG_TAG = "group log tag";

    // group type
    String GROUP_TYPE = "group type";

    // group feature
    String GROUP_FEATURE = "group feature";

    // group name
    String GROUP_NAME = "group name";

    // group local name
    String GROUP_LOCAL_NAME = "group local name";

    // group nickname
    String GROUP_NICKNAME = "group nickname";

    // whether is chairman
    String GROUP_SETTING_IS_CHAIRMAN = "group setting is chairman";

    // group announcement
    String GROUP_ANNOUNCEMENT = "group announcement";

    // join group by invitation
    String IS_GROUP_INVITATION = "join group by invitation";

    // join group by members limited
    String IS_GROUP_MEMBERS_NUM_LIMITED = "join group by members limited";

    // group qr code
    String GROUP_QR_CODE = "group qr code";

    // group qr code expiry time
    String GROUP_QR_CODE_EXPIRY_TIME = "group qr code expiry time";

    // bundle info whether is family group
    String IS_FAMILY = "group setting is family group";
}

/*
 * Empty reply body for the nickname change; it declares no fields.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.modifygroupnickname;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ModifyGroupNicknameResBody extends JsonBean {
    public ModifyGroupNicknameResBody() {
    }
}

/*
 * Request body carrying the notifications to delete; the list starts empty and non-null so
 * DelUserNotifyListReq can append to it directly.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.delusernotifylist;

import com.huawei.hms.support.api.im.entity.sns.DelUserNotify;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class DelUserNotifyListReqBody extends RequestBody {
    public List<DelUserNotify> delFrdAddNotifyList_ = new ArrayList<>();

    public DelUserNotifyListReqBody() {
    }
}

/*
 * JSON-mapped result of the friend-list call: a response header with error fields, and the body
 * kept as one raw string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getfriendlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

// 获取好友列表返回正文
public class GetFriendListResBody extends JsonBean {
    public ResHeader header_ = new ResHeader();
    public String body_;
}

package com.huawei.hms.support.api.im.fullsdkadapter.user.getfriendlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

// 获取好友列表请求正文
public class GetFriendListReqBody extends RequestBody {
    // 分页信息: 老的version
    public String oldVersion_; 

    // 分页信息: 新的version
    public String newVersion_;

    // 分页信息: 起始位置
    public Integer fromSeq_;

    // 分页信息: 每页上限
    public Integer maxNum_;

    // 分页信息：标识是否分页获取好友列表
    public boolean isPagination_;
}

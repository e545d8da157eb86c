/*
 * Body for the user-info request, adding no fields of its own to RequestBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.userinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UserInfoReqBody extends RequestBody {

}

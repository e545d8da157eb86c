/*
 * Holds the resource list returned by a multi-version resource query and gives callers one static
 * check, isValid, that rejects a missing response or an empty list before the list is read.
 */
package com.huawei.meetime.hismc.framework.templateresource.net;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;

import java.util.List;

/**
 * 接口返回类
 */
public class MultiVersionResourceQueryResp {
    private static final String TAG = "MultiVersionResourceQueryResp";

    /**
     * 资源表的信息封装
     */
    private List<ResourceInfo> resourceInfoList;

    /**
     * 校验响应非空且资源列表非空
     *
     * @param resp 查询响应
     * @return 有效时返回 true
     */
    public static boolean isValid(MultiVersionResourceQueryResp resp) {
        if (resp == null) {
            LogUtils.error(TAG, "resp is null");
            return false;
        }
        // Both failure cases log an error and return false, so callers need only test the boolean.
        if (CollectionHelper.isEmpty(resp.getResourceInfoList())) {
            LogUtils.error(TAG, "resourceInfoList is empty");
            return false;
        }
        return true;
    }

    public List<ResourceInfo> getResourceInfoList() {
        return resourceInfoList;
    }

    public void setResourceInfoList(List<ResourceInfo> resourceInfoList) {
        this.resourceInfoList = resourceInfoList;
    }
}

package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.databean.cloud.common.ResponseNameSpace;

import java.util.Collections;
import java.util.List;

/**
 * 云侧公有数据查询回调，当查询操作完成后通过该响应码通知调用方操作结果
 *
 */
public class QueryCloudPublicDataResponse {
    /**
     * 返回结果码
     */
    private int mRetCode;

    /**
     * 当云侧结果返回时的描述性文字
     */
    private String mDescription;

    /**
     * 返回查询成功后的场景列表，当查询失败时，默认为空列表
     */
    private List<ResponseNameSpace> mNameSpaces;

    /**
     * 返回只包含返回码的查询方法时使用
     *
     * @param retCode 返回码的内容
     */
    public QueryCloudPublicDataResponse(int retCode) {
        // Description defaults to an empty string, never null, and the list to an empty one.
        this(retCode, "");
    }

    /**
     * 返回包含返回码和描述的查询方法时使用
     *
     * @param retCode 返回码的内容
     * @param description 描述性文字
     */
    public QueryCloudPublicDataResponse(int retCode, String description) {
        // Collections.emptyList() is immutable, so a caller must call setNameSpaces rather than
        // add to the returned list.
        this(retCode, description, Collections.emptyList());
    }

    /**
     * 返回包含通用响应类的内容的方法，用于适配各种IDS云侧接口的响应内容
     *
     * @param cloudDataResponse 云侧接口返回的通用响应类
     */
    public QueryCloudPublicDataResponse(CloudDataResponse cloudDataResponse) {
        // Only code and description are taken from the cloud response; the namespace list is
        // always left empty here.
        this(cloudDataResponse.getRetCode(), cloudDataResponse.getDescription(), Collections.emptyList());
    }

    /**
     * 返回查询成功后的场景列表，当查询失败时，默认为空列表
     *
     * @param retCode 返回码的内容
     * @param nameSpaces 返回查询成功后的场景列表
     */
    public QueryCloudPublicDataResponse(int retCode, List<ResponseNameSpace> nameSpaces) {
        // Description is set to an empty string so that getDescription does not return null on
        // this path.
        this(retCode, "", nameSpaces);
    }

    /**
     * 全参数构造方法
     *
     * @param retCode 返回码的内容
     * @param description 描述性文字
     * @param nameSpaces 返回查询成功后的场景列表
     */
    public QueryCloudPublicDataResponse(int retCode, String description, List<ResponseNameSpace> nameSpaces) {
        mRetCode = retCode;
        mDescription = description;
        // The list is stored as given, with no copy and no null check, so a null argument makes
        // getNameSpaces return null.
        mNameSpaces = nameSpaces;
    }

    /**
     * 获取返回的描述信息
     *
     * @return 返回描述信息
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 获取返回查询成功后的场景列表
     *
     * @return 查询成功后的场景列表
     */
    public List<ResponseNameSpace> getNameSpaces() {
        return mNameSpaces;
    }

    /**
     * 返回完成结果的返回码
     *
     * @return 获取返回码内容
     */
    public int getRetCode() {
        return mRetCode;
    }

    /**
     * 设置返回的描述信息
     *
     * @param description 设置描述信息
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * 更新返回查询成功后的场景列表，当查询失败时，默认为空列表
     *
     * @param namespaces 设置查询成功后的场景列表
     */
    public void setNameSpaces(List<ResponseNameSpace> namespaces) {
        mNameSpaces = namespaces;
    }

    /**
     * 更新完成结果的返回码
     *
     * @param retCode 更新返回码
     */
    public void setRetCode(int retCode) {
        this.mRetCode = retCode;
    }
}

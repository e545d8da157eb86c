package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.outer.ResPackInfo;

import java.util.Collections;
import java.util.List;

/**
 * 查询云侧资源包版本信息的响应类
 *
 */
public class QueryCloudResPackResponse {
    /**
     * 返回结果码
     */
    private int mRetCode;

    /**
     * 当云侧结果返回时的描述性文字
     */
    private String mDescription;

    /**
     * 返回查询结果列表，当查询失败时，默认为空列表
     */
    private List<ResPackInfo> mResPackInfoList;

    /**
     * 返回只包含返回码查询方法时使用
     *
     * @param retCode 返回码的内容
     */
    public QueryCloudResPackResponse(int retCode) {
        // Same defaults as the public-data response: empty description and an immutable empty
        // list.
        this(retCode, "");
    }

    /**
     * 返回只包含返回码和描述的查询方法时使用
     *
     * @param retCode 返回码的内容
     * @param description 描述性文字
     */
    public QueryCloudResPackResponse(int retCode, String description) {
        this(retCode, description, Collections.emptyList());
    }

    /**
     * 返回查询结果的创建
     *
     * @param retCode 返回码的内容
     * @param resPackInfos 返回的查询结果
     */
    public QueryCloudResPackResponse(int retCode, List<ResPackInfo> resPackInfos) {
        // Used for a successful query; the description is left empty.
        this(retCode, "", resPackInfos);
    }

    /**
     * 全参数构造方法
     *
     * @param retCode 返回码的内容
     * @param description 描述性文字
     * @param resPackInfos 返回的查询结果
     */
    public QueryCloudResPackResponse(int retCode, String description, List<ResPackInfo> resPackInfos) {
        mRetCode = retCode;
        mDescription = description;
        // The list reference is kept as passed in; a later change to it by the caller shows up in
        // getResPackInfoList.
        mResPackInfoList = resPackInfos;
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
     * 获取返回的查询结果
     *
     * @return 返回的查询结果 {@link ResPackInfo}
     */
    public List<ResPackInfo> getResPackInfoList() {
        return mResPackInfoList;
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
     * 设置返回查询的结果
     *
     * @param resPackInfoList 设置查询的结果
     */
    public void setResPackInfoList(List<ResPackInfo> resPackInfoList) {
        mResPackInfoList = resPackInfoList;
    }

    /**
     * 设置完成结果的返回码
     *
     * @param retCode 设置返回码
     */
    public void setRetCode(int retCode) {
        this.mRetCode = retCode;
    }
}

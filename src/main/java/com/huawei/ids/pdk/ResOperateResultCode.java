/*
 * Integer result codes for resource operations. Several values repeat across groups: 0 is
 * DELETE_EMPTY_RESULT, QUERY_CLOUD_SUCCESS and RESULT_CODE_SUCCESS; 1 is DELETE_RES_SUCCESS and
 * UPDATE_SUCCESS; -1 is QUERY_CLOUD_UNKNOWN_ERROR and UPDATE_UNKNOWN, so a code has to be read
 * together with the operation that returned it. The RESULT_CODE_ERROR values are grouped by
 * hundreds: the -300s cover input, context and path, the -400s download, the -500s the query step
 * before download, and the -600s local data and file lookup, with -601 declared before -600.
 */
package com.huawei.ids.pdk;

/**
 * 资源操作结果码
 */
public final class ResOperateResultCode {
    /**
     * 删除结果为空
     */
    public static final int DELETE_EMPTY_RESULT = 0;

    /**
     * 删除资源成功
     */
    public static final int DELETE_RES_SUCCESS = 1;

    /**
     * 请求更新成功
     */
    public static final int QUERY_CLOUD_SUCCESS = 0;

    /**
     * 未知的错误
     */
    public static final int QUERY_CLOUD_UNKNOWN_ERROR = -1;

    // 通用错误，自定义的错误码

    /**
     * 请求更新时输入参数错误
     */
    public static final int QUERY_CLOUD_INVALID_INPUT_PARAM = -2;

    /**
     * 请求更新时出现网络错误
     */
    public static final int QUERY_CLOUD_NETWORK_ERROR = -3;

    /**
     * 更新成功
     */
    public static final int UPDATE_SUCCESS = 1;

    /**
     * 更新状态未知
     */
    public static final int UPDATE_UNKNOWN = -1;

    /**
     * 成功
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     * 资源id为空
     */
    public static final int RESULT_CODE_ERROR_INVALID_INPUT_PARAM_RES_ID = -301;

    /**
     * Context 为空
     */
    public static final int RESULT_CODE_ERROR_CONTEXT = -300;

    /**
     * 路径非法
     */
    public static final int RESULT_CODE_ERROR_CONTEXT_INVALID_PATH = -302;

    /**
     * 下载暂停
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_PAUSE = -400;

    /**
     * 下载停止
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_STOP = -401;

    /**
     * 返回码异常
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_RESPONSE_FAIL = -402;

    /**
     * 文件长度超过预设值
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_EXCEED_SIZE = -403;

    /**
     * 写文件失败
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_IO = -404;

    /**
     * 计算sha256值异常
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTENT_SHA256_CHECK = -405;

    /**
     * 解压文件异常
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTENT_FILE_UNZIP = -406;

    /**
     * 读取文件异常
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTENT_JSON = -407;

    /**
     * content为空
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTEXT = -408;

    /**
     * 下载url非法
     */
    public static final int RESULT_CODE_ERROR_INNER_INVALID_DOWNLOAD_URL = -409;

    /**
     * 缓存文件路径为空异常
     */
    public static final int RESULT_CODE_ERROR_CACHE_FILE_INVALID = -410;

    /**
     * 下载前查询资源流程时失败
     */
    public static final int RESULT_CODE_ERROR_INNER_DOWNLOAD_AFTER_QUERY = -500;

    /**
     * 无新资源可下载
     */
    public static final int RESULT_CODE_ERROR_INNER_NO_NEW_RESOURCE = -501;

    /**
     * 请求更新频率过高
     */
    public static final int RESULT_CODE_ERROR_INNER_REQUEST_FREQUENCY = -502;

    /**
     * 本地数据为空
     */
    public static final int RESULT_CODE_ERROR_INNER_DATABASE_DATA = -601;

    /**
     * 未在文件IO仓库比对到下载任务或更新后的资源
     */
    public static final int RESULT_CODE_ERROR_INNER_DOWNLOAD_FILE_NOT_FOUND = -600;

    /**
     * Private constructor, so the class only serves its constants and is never instantiated.
     */
    private ResOperateResultCode() {
    }
}

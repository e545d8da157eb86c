/*
 * Shared constants for the search module. They cover list and map capacities, result counts and
 * thresholds, a 300 ms search timeout, and message, thread and contact type codes. The rest are
 * intent extra keys, settings names and a few strings. Several values are copied from the vendor
 * Constants class, so they follow that class. The class has only static members and cannot be
 * instantiated.
 */
package com.huawei.search.base.common;

import com.huawei.meetime.vendor.constant.Constants;

/**
 * 公共常量
 */
public class SearchConstants {
    /**
     * 默认capacity大小
     */
    public static final int DEFAULT_LIST_CAPACITY = 1;
    /**
     * ArrayList大小
     */
    public static final int ARRAY_LIST_DEFAULT_CAPACITY = 10;
    /**
     * HashMap大小
     */
    public static final int HASH_MAP_DEFAULT_CAPACITY = 16;
    /**
     * 曲面屏标志
     */
    public static final String CURVED_SLIDE_FLAG = Constants.CONFIG_CURVED_SIDE_DISP;
    /**
     * Taken from the vendor Constants class, like CURVED_SLIDE_FLAG above.
     */
    public static final String THEME_EMUI_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;
    /**
     * 更换主题配置开关
     */
    public static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;
    /**
     * 不限制数量
     */
    public static final int NO_LIMIT = -1;
    /**
     * 默认分类搜索限制数量
     */
    public static final int GLOBAL_SEARCH_DEFAULT_LIMIT_COUNT = 4;
    /**
     * 消息类型常量
     */
    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;
    /**
     * More message content-type codes alongside MESSAGE_CONTENT_TYPE_TEXT (1); the numbers are
     * used as given.
     */
    public static final int MESSAGE_CONTENT_TYPE_SMC = 37;
    public static final int MESSAGE_CONTENT_TYPE_REPLY_SMC = 40;

    /**
     * 全局搜索显示的最大数量
     */
    public static final int DEFAULT_RESULT_SIZE = 3;

    /**
     * 显示“查看更多”的数量阈值
     */
    public static final int THRESHOLD_VALUE_SHOW_SEARCH_MORE = 3;

    /**
     * 主搜索类别数量
     */
    public static final int MAIN_SEARCH_CATEGORY_COUNT = 3;

    /**
     * 搜索超时时间(单位毫秒)
     */
    public static final int SEARCH_TIME_OUT = 300;

    /**
     * 搜索词
     */
    public static final String SEARCH_TEXT = "searchText";
    /**
     * Key for a search name, next to the SEARCH_TEXT key above.
     */
    public static final String SEARCH_NAME = "searchName";

    /**
     * Intent extra key that BaseSearchActivity.onCreate removes from its intent when the activity
     * is recreated from saved state.
     */
    public static final String BUNDLE = "bundle_args";

    public static final String THREAD_ID = "threadId";

    public static final int DARK_MODE_OPENED = 2;

    /**
     * Private constructor, so the class cannot be instantiated.
     */
    private SearchConstants() {}

    /**
     * 深色模式设置项
     */
    public static final String DARK_MODE = "ui_night_mode";

    /**
     * 错误下标
     */
    public static final int ERROR_INDEX = -1;
    /**
     * Same number as HASH_MAP_DEFAULT_CAPACITY (16), but declared separately.
     */
    public static final int DEFAULT_STRING_SIZE = 16;

    /**
     * 搜索Activity传入数据query标识
     */
    public static final String QUERY = "extra_data_query";

    /**
     * 撤回消息操作类型
     */
    public static final int WITHDRAW_MESSAGE_OPT_TYPE = 4;

    /**
     * 空字符串
     */
    public static final String EMPTY_STRING = "";

    /**
     * 个人短信
     */
    public static final int SINGLE_MESSAGE_SERVICE_TYPE = 11;

    /**
     * 群短信
     */
    public static final int GROUP_MESSAGE_SERVICE_TYPE = 7;
    /**
     * 飞信短信
     */
    public static final int SMC_MESSAGE_SERVICE_TYPE = 8;
    /**
     * 个人短信类型
     */
    public static final int SINGLE_MESSAGE_SERVICE_TYPE_NEW = 5;
    /**
     * 群聊会话
     */
    public static final int GROUP_THREAD_TYPE = 10;


    /**
     * 联系人匹配类型 -1:标题
     */
    public static final int CONTACTS_TYPE_TITLE = -1;
    /**
     * 联系人匹配类型 1：内容
     */
    public static final int CONTACTS_TYPE_CONTENT = 1;
    /**
     * +86
     */
    public static final String CHINESE_FORMAT_PHONE_PREFIX = "+86";
    /**
     * 联系人默认分页大小
     */
    public static final int CONTACTS_TITLE_SIZE = 2;

    /**
     * 单人会话
     */
    public static final int SINGLE_THREAD_TYPE = 0;
    /**
     * Same values as SINGLE_THREAD_TYPE (0) and GROUP_THREAD_TYPE (10) under other names; changing
     * one without its twin lets them diverge.
     */
    public static final int THREAD_TYPE_SINGLE = 0;
    public static final int THREAD_TYPE_GROUP = 10;

    /**
     * 默认的联系人显示的类型
     */
    public static final int CONTACTS_DEFAULT_MIMETYPE = -1;

    /**
     * 查找可拨打的电话号码
     */
    public static final String CHOOSE_SUB_ACTION = "com.android.contacts.action.CHOOSE_SUB";
    /**
     * 联系人排序名字
     */
    public static final String CONTACT_DISPLAY_NAME = "contact_display_name";
    /**
     * 呼叫记录结果key标识
     */
    public static final String EXTRA_DURATION = "EXTRA_DURATION";
    /**
     * More call-log result extra keys, each equal to its own name.
     */
    public static final String EXTRA_CALL_LOG_COUNTRY_ISO = "EXTRA_CALL_LOG_COUNTRY_ISO";
    public static final String EXTRA_NORMALIZED_NUMBER = "EXTRA_NORMALIZED_NUMBER";
    public static final String EXTRA_LOOKUP_URI = "EXTRA_LOOKUP_URI";

    /**
     * 拨号助手开关
     */
    public static final String EXTRA_IS_DIAL_ASSISTANT_ENABLE = "extra_is_dial_assistant_enable";

    /**
     * 多窗口模式
     */
    public static final String IS_MULTI_WINDOW_MODE = "extra_is_multi_window_mode";

    /**
     * 设置应用开启提示
     */
    public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    /**
     * Class names inside PACKAGE_NAME_SETTINGS. The wireless one uses the binary $ form of a
     * nested class, which is the form component names need.
     */
    public static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";
    public static final String CLASS_NAME_WIRELESS_SETTINGS = "com.android.settings.Settings$WirelessSettingsActivity";
    /**
     * One space character, unlike EMPTY_STRING above.
     */
    public static final String SPACE_STRING = " ";
}

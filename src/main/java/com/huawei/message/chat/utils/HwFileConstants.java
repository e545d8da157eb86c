package com.huawei.message.chat.utils;

import com.huawei.meetime.vendor.constant.Constants;

/**
 * 文件相关常量、工具类
 *
 */
public class HwFileConstants {
    /**
     * 初始文件夹：手机
     */
    public static final int FOLDER_TYPE_PHONE = 0;

    /**
     * 初始文件夹：sd卡
     */
    public static final int FOLDER_TYPE_SD = 1;

    /**
     * 初始文件夹：usb卡
     */
    public static final int FOLDER_TYPE_USB = 2;

    /**
     * 初始文件夹：云空间
     */
    public static final int FOLDER_TYPE_CLOUD = 3;

    /**
     * 文件选择器意图
     */
    public static final String FILE_PICK_INTENT = "hidisk.intent.action.PICK";

    /**
     * Key：选取文件数量
     */
    public static final String FILE_KEY_PICK_NUM = "key_pick_num";

    /**
     * Key：选取文件类型
     */
    public static final String FILE_KEY_PICK_TYPE = "key_pick_type";

    /**
     * Key：调用方包名
     */
    public static final String PATH_KEY_PACKAGE_NAME = "key_pick_package_name";

    /**
     * Key：初始目录类型
     */
    public static final String PATH_KEY_FOLDER_TYPES = "key_pick_folder_types";

    /**
     * Key：指定选取文件名
     */
    public static final String PATH_KEY_FILE_NAME = "key_pick_file_name";

    /**
     * 路径选择器意图
     */
    public static final String PATH_PICK_INTENT = Constants.PATH_PICK_INTENT;

    /**
     * 文件选择器返回Key
     */
    public static final String PATH_RESULT_KEY = "pick_path_return";
}

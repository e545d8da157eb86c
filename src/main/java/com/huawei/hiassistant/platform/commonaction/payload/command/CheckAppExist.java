package com.huawei.hiassistant.platform.commonaction.payload.command;

/**
 * 查看应用是否存在的payload类
 *
 */
public class CheckAppExist extends AppInfo {
}

package com.huawei.message.chat.group.privategroup.logic;

/**
 * PrivateGroup helper class
 */
public final class PrivateGroupHelper {

}

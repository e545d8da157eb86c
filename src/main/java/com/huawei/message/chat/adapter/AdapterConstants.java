/*
 * Empty final class with no constants or other members.
 */
package com.huawei.message.chat.adapter;

public final class AdapterConstants {
}

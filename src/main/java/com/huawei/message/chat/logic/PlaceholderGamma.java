/*
 * Empty final class that declares no fields or methods.
 */
package com.huawei.message.chat.logic;

public final class PlaceholderGamma {
}

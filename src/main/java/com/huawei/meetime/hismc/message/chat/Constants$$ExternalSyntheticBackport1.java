/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.huawei.meetime.hismc.message.chat;

public final class Constants$$ExternalSyntheticBackport1 {
}

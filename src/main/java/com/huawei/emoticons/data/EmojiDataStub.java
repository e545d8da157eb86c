/*
 * Empty final class in the data package, with no fields or methods.
 */
package com.huawei.emoticons.data;

public final class EmojiDataStub {
}

/*
 * Declares a final class with no members, which nothing can subclass.
 */
package com.huawei.emoticons;

public final class EmoticonsConstants {
}

/*
 * Declares an empty final class that has no members.
 */
package com.huawei.emoticons.fragment;

public final class EmptyFragment {
}

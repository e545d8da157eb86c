/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package com.huawei.hicontacts.utils;

public final class EmptyHolderH{

    public EmptyHolderH() {
    }
}

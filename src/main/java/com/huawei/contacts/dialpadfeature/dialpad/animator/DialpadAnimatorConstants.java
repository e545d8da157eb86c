/*
 * Declares an empty final class for dialpad animation constants, with no members yet.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator;

public final class DialpadAnimatorConstants {
}

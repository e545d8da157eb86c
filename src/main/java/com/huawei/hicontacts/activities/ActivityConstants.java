/*
 * Declares a final class with an empty body that holds no fields, constants or methods.
 */
package com.huawei.hicontacts.activities;

public final class ActivityConstants {
}

/*
 * Declares an empty class with no fields, methods or behavior of its own.
 */
package com.huawei.hicontacts.mpc;

public class LaunchConverseEvent {
}

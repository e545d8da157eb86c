/*
 * A final class that declares no constants or other members.
 */
package com.huawei.hicontacts.photo;

public final class PhotoConstants {
}

/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.huawei.hicontacts.meetime;

public final class PlaceholderMarkerSeventh {
}

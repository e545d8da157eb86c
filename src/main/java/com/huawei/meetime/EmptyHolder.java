/*
 * A final class that declares no fields or methods and cannot be extended.
 */
package com.huawei.meetime;

public final class EmptyHolder {

}

/*
 * Empty class with no fields or methods.
 */
package com.huawei.petalpaysdk;

public class PayPlaceholder {
}

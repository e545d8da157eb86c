/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hicontacts.calllog;

public final class CallLogMarkerThree {
    
}

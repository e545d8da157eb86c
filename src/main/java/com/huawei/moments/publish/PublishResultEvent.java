/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.huawei.moments.publish;

public class PublishResultEvent {
}

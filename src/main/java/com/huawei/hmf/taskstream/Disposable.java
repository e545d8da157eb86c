/*
 * Stands in for the maker's task stream library (com.huawei.hmf.taskstream.Disposable): ends a
 * subscription.
 */
package com.huawei.hmf.taskstream;

public interface Disposable {
}
